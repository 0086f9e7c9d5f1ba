/*
 * The two batch handlers turn the returned list of TempTask into one message per task. Each
 * message is sent from a fixed in-memory administrator user to the task's processor, with a link
 * to fill in the report. The five timing handlers do no work of their own: they return the advised
 * call's return value, which must be an ArrayList of messages or null.
 */
package com.torleto.message.mailcomponent.adapter;

import com.torleto.configclasses.MessageConfig;
import com.torleto.domain.Message;
import com.torleto.domain.Person;
import com.torleto.domain.SMessageType;
import com.torleto.domain.TempTask;
import com.torleto.domain.User;
import com.torleto.message.mailcomponent.AbstractMessageCreator;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.aspectj.lang.ProceedingJoinPoint;
import org.springframework.stereotype.Component;

@Component("RecurringTaskService")
public class RecurringTaskServiceMessageCreator extends AbstractMessageCreator {

	/**
	 * 批次模型启动后
	 * 
	 * @param entry
	 * @param o
	 * @param ret
	 * @return
	 * @throws Exception
	 */
	public List<Message> addRecurringTaskBatchAndReportNowAfter(
			ProceedingJoinPoint entry, Object o, Object ret) throws Exception {
		// Both batch handlers ignore entry and o and use only the returned list.
		return buildTempTaskMessages(ret);
	}

	/**
	 * 模型运行工作包
	 * 
	 * @param entry
	 * @param o
	 * @param ret
	 * @return
	 * @throws Exception
	 */
	public List<Message> modifyRecurringTaskRunListWorkAfter(
			ProceedingJoinPoint entry, Object o, Object ret) throws Exception {
		return buildTempTaskMessages(ret);
	}

	/**
	 * 创建消息
	 * 
	 * @param ret
	 * @return
	 */
	private List<Message> buildTempTaskMessages(Object ret) {
		// This is an unchecked cast: each element must be a TempTask, or the loop throws
		// ClassCastException. A null or empty list yields an empty result.
		List<TempTask> tempTaskList = (List<TempTask>) ret;
		List<Message> messagelist = new ArrayList<Message>();
		if (tempTaskList != null && tempTaskList.size() > 0) {
			// The sender's User and Person both get id 1, and this one instance is shared by every
			// message in the batch.
			User user = new User();
			user.setId(1);
			user.setUsername("admin");
			Person sender = new Person();
			sender.setId(1);
			sender.setName("系统管理员");
			user.setPerson(sender);
			for (TempTask tempTask : tempTaskList) {
				Message newMessage = new Message();
				newMessage.setTitle("有新报告需要填写："
						+ tempTask.getTitle());
				// turnUrl is joined with &tempTaskUID=, so it must already carry a query string:
				// fill.action?x=1 with uid T9 gives fill.action?x=1&tempTaskUID=T9.
				newMessage
						.setContent("您有新的报告：<a  target='_blank'  href='"
								+ tempTask.getTurnUrl()
								+ "&tempTaskUID="
								+ tempTask.getUid()
								+ "'>"
								+ escapeHtml(tempTask.getTitle())
								+ "</a>");
				newMessage.setRecipient(tempTask
						.getUserByProcessorId().getPerson()
						.getName());
				newMessage.setSMessageType(new SMessageType(MessageConfig.MESS_TYPE_OTHER));
				newMessage.setCreateDate(new Date());
				newMessage.setUser(user);
				// The processor's user id becomes the receiving id, so every TempTask needs a
				// processor that has a person.
				newMessage.setRecivePersonId(tempTask
						.getUserByProcessorId().getId().toString());
				//常开日报消息
				newMessage.setSource(8);
				messagelist.add(newMessage);
			}
		}
		return messagelist;
	}

	/**
	 * Replaces & first, so R&D becomes R&amp;D without double-escaping the entities added by the
	 * later replacements.
	 */
	private static String escapeHtml(String s) {
		if (s == null) {
			return null;
		}
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&#39;");
	}

	/**
	 * addTimingOfWeekSendMessageAfter(每周发送触发时间设置消息后Advice)
	 * 
	 * @param entry
	 * @param o 
	 * @param ret
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public List<Message> addTimingOfWeekSendMessageAfter(ProceedingJoinPoint entry,
			Object o, Object ret) throws Exception {
		// The cast is to ArrayList, not List, so any other List implementation throws
		// ClassCastException, while null passes through; the four handlers below behave the same.
		return (ArrayList<Message>) ret;
	}
	
	/**
	 * addTimingOfMonthSendMessageAfter(每月发送触发时间设置消息后Advice)
	 * 
	 * @param entry
	 * @param o 
	 * @param ret
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public List<Message> addTimingOfMonthSendMessageAfter(ProceedingJoinPoint entry,
			Object o, Object ret) throws Exception {
		return (ArrayList<Message>) ret;
	}

	/**
	 * addTimingQuarterOfYearSendMessageAfter(每季发送触发时间设置消息后Advice)
	 * 
	 * @param entry
	 * @param o 
	 * @param ret
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public List<Message> addTimingQuarterOfYearSendMessageAfter(ProceedingJoinPoint entry,
			Object o, Object ret) throws Exception {
		return (ArrayList<Message>) ret;
	}

	/**
	 * addTimingHalfOfYearSendMessageAfter(每半年发送触发时间设置消息后Advice)
	 * 
	 * @param entry 
	 * @param o
	 * @param ret
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public List<Message> addTimingHalfOfYearSendMessageAfter(ProceedingJoinPoint entry,
			Object o, Object ret) throws Exception {
		return (ArrayList<Message>) ret;
	}

	/**
	 * addTimingOfYearSendMessageAfter(每年发送触发时间设置消息后Advice)
	 * 
	 * @param entry
	 * @param o 
	 * @param ret
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public List<Message> addTimingOfYearSendMessageAfter(ProceedingJoinPoint entry,
			Object o, Object ret) throws Exception {
		return (ArrayList<Message>) ret;
	}
}
