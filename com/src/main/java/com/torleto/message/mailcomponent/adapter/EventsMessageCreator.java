/*
 * Produces notices when project events are added, modified or deleted. Each advice method takes
 * the acting user and the event from the join point arguments or the intercepted result. It passes
 * them to buildEventMessage with a kind code: 1 for modify, 2 for add, 3 for delete.
 * buildEventMessage gathers the project's recipients through the inherited person lookup, removes
 * duplicates, builds HTML content and a plain title, and fills the recipient fields.
 * deleteEventsForPublishBefore returns the event loaded by id.
 */
package com.torleto.message.mailcomponent.adapter;

import com.torleto.configclasses.MessageConfig;
import com.torleto.domain.Events;
import com.torleto.domain.Message;
import com.torleto.domain.Project;
import com.torleto.domain.SMessageType;
import com.torleto.domain.User;
import com.torleto.message.mailcomponent.AbstractMessageCreator;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;
import org.aspectj.lang.ProceedingJoinPoint;
import org.springframework.stereotype.Component;

@Component(value = "EventsService")
public class EventsMessageCreator extends AbstractMessageCreator {

	@SuppressWarnings("unchecked")
	public List<Message> addPublishEventsAfter(ProceedingJoinPoint p, Object result, Object input) throws Exception {
		User user = (User) p.getArgs()[0];
		Events events = (Events) p.getArgs()[1];
		Message m = buildEventMessage(user, events, 2);
		List<Message> ml = new ArrayList<Message>();
		ml.add(m);
		return ml;
	}

	/**
	 * Same as addPublishEventsAfter: the user comes from argument 0, the event from argument 1,
	 * and the notice reports an addition.
	 */
	@SuppressWarnings("unchecked")
	public List<Message> modifyEventsForPublishAfter(ProceedingJoinPoint p, Object result, Object input) throws Exception {
		User user = (User) p.getArgs()[0];
		Events events = (Events) p.getArgs()[1];
		Message m = buildEventMessage(user, events, 2);
		List<Message> ml = new ArrayList<Message>();
		ml.add(m);
		return ml;
	}

	// 修改大事记后执行
	@SuppressWarnings({ "unchecked" })
	public List<Message> modifyPublishEventAfter(ProceedingJoinPoint p, Object result, Object input) throws Exception {
		// Here the user is argument 1 and the event is the intercepted call's result; a null
		// result yields an empty list instead of a message.
		User user = (User) p.getArgs()[1];
		Events events = (Events) result;
		List<Message> ml = new ArrayList<Message>();
		if (events != null) {
			Message m = buildEventMessage(user, events, 2);
			ml.add(m);
		}
		return ml;
	}

	// 删除大事记之前
	public Object deleteEventsForPublishBefore(ProceedingJoinPoint p) {
		// The event id is argument 1; the stored Events for that id is returned so its title and
		// project id are at hand.
		Integer eventsId = (Integer) p.getArgs()[1];
		return super.commonDao.getObject(eventsId, Events.class);
	}

	@SuppressWarnings("unchecked")
	public List<Message> deleteEventsForPublishAfter(ProceedingJoinPoint p, Object result, Object input) throws Exception {
		User user = (User) p.getArgs()[0];
		// result is cast only when non-null; buildEventMessage reads the project id and title from
		// the event, so the delete notice needs a non-null result.
		Events events = null;
		if (result != null) {
			events = (Events) result;
		}
		Message m = buildEventMessage(user, events, 3);
		List<Message> ml = new ArrayList<Message>();
		ml.add(m);
		return ml;
	}

	@SuppressWarnings("unchecked")
	public List<Message> modifyEventsForNotifyAfter(ProceedingJoinPoint p, Object result, Object input) throws Exception {
		User user = (User) p.getArgs()[0];
		Events events = (Events) p.getArgs()[1];
		// Reloads the event by id so the notice shows the stored state; if it is not found, the
		// method returns null rather than an empty list.
		Events newEvents = super.commonDao.getObject(events.getId(), Events.class);
		List<Message> ml = null;
		if (newEvents != null) {
			Message m = buildEventMessage(user, newEvents, 1);
			ml = new ArrayList<Message>();
			ml.add(m);
		}
		return ml;
	}

	/**
	 * 生成大事记变更通知消息
	 * 
	 * @param operateUser
	 *            操作人
	 * @param events
	 *            大事记
	 * @param kind
	 *            消息类型 1：修改通知 2:添加通知 3：删除通知
	 * @return <b>返回类型:</b>Message <br>
	 */
	@SuppressWarnings({ "unchecked" })
	private Message buildEventMessage(User operateUser, Events events, int kind) throws Exception {
		// Source 5 and the project id go to the inherited lookup; copying through a HashSet drops
		// duplicate persons but does not keep their order.
		List personList = super.listPersonBySourceAndAuth(5, events.getProjectId());
		HashSet h = new HashSet(personList);
		personList.clear();
		personList.addAll(h);
		List list = getPersonInfos(personList, operateUser);
		// Element 1 of the getPersonInfos list becomes the recipient text and element 0 the
		// recipient id below; an empty list leaves the recipient as an empty string.
		String reciverPersonId = list.size() > 0 ? ((String) list.get(1)).toString() : "";
		Message m = new Message();
		String content = "";
		
		Project project = commonDao.getObject(events.getProjectId(), Project.class);
		
		// kind: 1：修改通知 2:添加通知 3：删除通知
		switch (kind) {
		case 1:
			content = setColour(StringEscapeUtils.escapeHtml(project.getName()))+"的大事记发生了变化: 用户" + setColour(StringEscapeUtils.escapeHtml(operateUser.getPerson().getName())) + "修改了大事记“<a target='_blank' href='getEventInfo.action?eventId=" + events.getId()
				+ "' >" + setColour(StringEscapeUtils.escapeHtml(events.getTitle())) + "</a>”.<br>";
			break;
		case 2:
			content = setColour(StringEscapeUtils.escapeHtml(project.getName()))+"的大事记发生了变化: 用户" + setColour(StringEscapeUtils.escapeHtml(operateUser.getPerson().getName())) + "添加了大事记“<a target='_blank' href='getEventInfo.action?eventId=" + events.getId()
			+ "' >" + setColour(StringEscapeUtils.escapeHtml(events.getTitle())) + "</a>”.<br>";
			break;
		case 3:
			content = setColour(StringEscapeUtils.escapeHtml(project.getName()))+"的大事记发生了变化: 用户" + setColour(StringEscapeUtils.escapeHtml(operateUser.getPerson().getName())) + "删除了大事记“" + setColour(StringEscapeUtils.escapeHtml(events.getTitle())) + "”.<br>";
			break;
		default:
			break;
		}
		m.setContent(content);
		
		project = commonDao.getObject(events.getProjectId(), Project.class);
		String title = "";
		switch (kind) {
		case 1:
			title =project.getName()+"的大事记 “"+ events.getTitle() + "” 修改通知";
			break;
		case 2:
			title =project.getName()+"的大事记 “"+ events.getTitle() + "” 添加通知";
			break;
		case 3:
			title =project.getName()+"的大事记 “"+ events.getTitle() + "” 删除通知";
			break;
		}
		m.setTitle(title);
		m.setSMessageType(new SMessageType(MessageConfig.MESS_TYPE_OTHER));
		m.setCreateDate(new Date());
		m.setUser(operateUser);
		m.setRecipient(reciverPersonId);

		// Source 5 and the recipient id are set only when getPersonInfos returned entries;
		// otherwise the message keeps just the fields set above.
		if (m != null && list.size() > 0) {
			m.setSource(5);
			m.setRecivePersonId((String) list.get(0));
		}
		return m;
	}
}
