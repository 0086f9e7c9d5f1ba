/*
 * Turns a reply to a report question into one message for the author of the parent question, with
 * the parent's title and the reply text HTML-escaped before they enter the content.
 */
package com.torleto.message.mailcomponent.adapter;

import com.torleto.configclasses.MessageConfig;
import com.torleto.domain.Message;
import com.torleto.domain.ReportQuestion;
import com.torleto.domain.SMessageType;
import com.torleto.domain.User;
import com.torleto.message.mailcomponent.AbstractMessageCreator;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.aspectj.lang.ProceedingJoinPoint;
import org.springframework.stereotype.Component;

@Component("QuestionService")
public class QusetionServiceMessageCreator extends AbstractMessageCreator {

	/**
	 * 日报问题添加回复
	 * 
	 * @param entry
	 * @param o
	 * @param returnObj
	 * @return
	 * @throws Exception
	 */
	public List<Message> addAnswerOfQuestionAfter(ProceedingJoinPoint entry, Object o, Object returnObj) throws Exception {

		//获取参数列表
		ReportQuestion answer = (ReportQuestion) entry.getArgs()[0];
		// args[0] is the reply and args[1] the sender; the reply's father, its user and that
		// user's person must all be set.
		User sender = (User) entry.getArgs()[1];
		List<Message> messagelist = new ArrayList<Message>();
		Message newMessage = new Message();
		newMessage.setTitle("论坛/报告/反馈有新的回复：" + answer.getTitle());
		newMessage.setContent("论坛/报告/反馈:“" + escapeHtml(answer.getFather().getTitle())
				+ "”回复内容：" + escapeHtml(answer.getContent()));
		newMessage.setSMessageType(new SMessageType(MessageConfig.MESS_TYPE_OTHER));
		newMessage.setCreateDate(new Date());
		newMessage.setUser(sender);
		// The receiving id is the parent author's user id and the recipient text is that user's
		// person name.
		newMessage.setRecivePersonId(answer.getFather().getUser().getId().toString());
		newMessage.setRecipient(answer.getFather().getUser().getPerson().getName());
		//日报消息
		newMessage.setSource(9);
		if (newMessage != null) {
			messagelist.add(newMessage);
		}
		return messagelist;
	}

	/**
	 * Escapes the five HTML-special characters one at a time, so an existing entity such as &lt;
	 * becomes &amp;lt;; null stays null.
	 */
	private static String escapeHtml(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
