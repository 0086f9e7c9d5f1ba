/*
 * Creates a message asking a personal report's owner to revise it when the report arrives with an
 * is-committed state of 2, and none for other states. The report is reloaded by uid to read its
 * batch time, task title and owner. The sender comes from the third argument.
 */
package com.torleto.message.mailcomponent.adapter;

import com.torleto.configclasses.MessageConfig;
import com.torleto.domain.Message;
import com.torleto.domain.RecurringPersonalReport;
import com.torleto.domain.SMessageType;
import com.torleto.domain.User;
import com.torleto.message.mailcomponent.AbstractMessageCreator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.aspectj.lang.ProceedingJoinPoint;
import org.springframework.stereotype.Component;

/**
 * 
 * @Description 个人报告消息通知
 */
@Component("RecurringReportService")
public class RecurringReportMessageCreator extends AbstractMessageCreator {

	/**
	 * 报告反馈消息
	 * 
	 * @Fun addPersonalReportAfter
	 * @param entry
	 * @param o
	 * @param returnObj
	 * @return
	 * @throws Exception
	 */
	public  List<Message> addPersonalReportAfter(ProceedingJoinPoint entry,
			Object o, Object returnObj) throws Exception {
		
		// The argument supplies only the uid and the state; every other field is read from the
		// reloaded personl, which must exist in case 2.
		RecurringPersonalReport recuringPerReport=(RecurringPersonalReport) entry.getArgs()[0];
		RecurringPersonalReport personl= commonDao.getObject(recuringPerReport.getUid(), RecurringPersonalReport.class);
		User sender=(User) entry.getArgs()[2];
		Byte state=recuringPerReport.getIsCommitted();
		List<Message> messagelist = new ArrayList<Message>();
		Message newMessage;
		// The switch unboxes the Byte, so a null state throws NullPointerException; any state
		// other than 2 returns an empty list.
		switch (state) {
		case 2: //验收不通过
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
			String batchTime= df.format(personl.getBatchTime());
			newMessage = new Message();
			newMessage.setTitle("有报告需要您修改 : "
					+personl.getRecurringReport().getRecurringTask().getTitle() +"  ("+batchTime+")");
			
			newMessage.setContent("您需要修改的报告："
					+ "<a  target='_blank'  href='openPersonalReport.action?personalReportUid="
					+ personl.getUid() + "'>"
					+ escapeHtml(personl.getRecurringReport().getRecurringTask().getTitle()) +"("+batchTime+")"
					+ "</a>"+"<br>反馈人："
					+ sender.getPerson().getName());
			newMessage.setSMessageType(new SMessageType(MessageConfig.MESS_TYPE_OTHER));
			newMessage.setCreateDate(new Date());
			newMessage.setUser(sender);
			newMessage.setRecipient(personl.getUser().getPerson().getName());
			//定期日报消息
			newMessage.setSource(19);
			// The receiving id here is the owner's person id, not the user id.
			newMessage.setRecivePersonId(personl.getUser().getPerson().getId().toString());
			messagelist.add(newMessage);
			break;

		}
		return messagelist;
	}

	/**
	 * Replaces & first, so entities added by later replacements are not escaped again; for
	 * example, <& becomes &lt;&amp;.
	 */
	private static String escapeHtml(String s) {
		if (s == null) {
			return null;
		}
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&#39;");
	}
}
