/*
 * Turns task-plan operations into lists of notification Message objects. Each intercepted call has
 * an optional xxxBefore method and an xxxAfter method. The Before method captures state from the
 * join point's arguments. The After method gets that capture as beforeResult, along with the
 * call's result, and returns the messages. For each task, an After method resolves two recipient
 * groups: the task's people, through findTaskPersons or findAssigneePersons, and a group from
 * listPersonBySourceAndAuth. It removes duplicates from each group and builds one message per
 * group. Change messages come from buildTaskChangeMessage, which compares a pre-call Task copy
 * with the current task and returns null when nothing worth sending changed.
 */
package com.torleto.message.mailcomponent.adapter;

import com.torleto.configclasses.MessageConfig;
import com.torleto.domain.Message;
import com.torleto.domain.Person;
import com.torleto.domain.Project;
import com.torleto.domain.SMessageType;
import com.torleto.domain.User;
import com.torleto.formatdoc.dao.FormatDocDao;
import com.torleto.formatdoc.domain.FormatEdition;
import com.torleto.formatdoc.domain.FormatItemEditionId;
import com.torleto.formatdoc.domain.RFormatSectionItem;
import com.torleto.formatdoc.domain.SFormatItemStatus;
import com.torleto.formatdoc.domain.ViewFormatItemAllInfo;
import com.torleto.message.mailcomponent.AbstractMessageCreator;
import com.torleto.plan.domain.RTaskItem;
import com.torleto.plan.domain.STaskImportant;
import com.torleto.plan.domain.STaskSatisfaction;
import com.torleto.plan.domain.STaskStatus;
import com.torleto.plan.domain.Task;
import com.torleto.plan.domain.TaskAcceptance;
import com.torleto.plan.domain.TaskAssignment;
import com.torleto.plan.domain.TaskRiskTip;
import com.torleto.utils.BlankUtil;
import com.torleto.utils.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.aspectj.lang.ProceedingJoinPoint;
import org.dom4j.Element;
import org.hibernate.Hibernate;
import org.hibernate.SQLQuery;
import org.springframework.stereotype.Component;

/**
 * Registered under the bean name GanttService. Each method reads the intercepted call's arguments
 * by fixed position and cast. A change to the argument order of the paired operation must be
 * mirrored in the index and the cast here.
 */
@Component(value = "GanttService")
public class GanttMessageCreator extends AbstractMessageCreator {

	/**
	 * Used only by deleteBatchTaskBefore, for the native SQL call that expands a task into child
	 * uids and for the projected Task query. Every other lookup goes through the inherited
	 * commonDao.
	 */
	@Resource
	private FormatDocDao formatDocDao;

	/**
	 * Captures the status id of the format document section item linked to the accepted task. The
	 * chain runs from the task uid to RTaskItem, then from its item edition and document edition
	 * to RFormatSectionItem. Returns null when either link is missing. addTaskAcceptanceAfter
	 * casts this value to Short and shows it as the old status.
	 */
	public Object addTaskAcceptanceBefore(ProceedingJoinPoint pJoinPoint) {
		Object[] args = pJoinPoint.getArgs();
		TaskAcceptance task = (TaskAcceptance) args[0];
		RTaskItem rTaskItem = (RTaskItem) commonDao.uniqueResultHQL("FROM RTaskItem r WHERE r.id.task.uid=?", task.getTaskUid());
		if (rTaskItem != null) {
			FormatItemEditionId itemEditionId = rTaskItem.getFormatItemEdition().getId();
			String hql = "FROM RFormatSectionItem r WHERE r.id.docEditionUid=? AND r.id.itemUid=? AND r.id.itemEdition=?";
			// The three values fill the three placeholders in order: document edition uid, item
			// uid, item edition.
			Object[] conditions = new Object[] { rTaskItem.getDocEditionUid(), itemEditionId.getUid(),
					itemEditionId.getEdition() };
			RFormatSectionItem rFormatSectionItem = (RFormatSectionItem) commonDao.uniqueResultHQL(hql, conditions);
			if (rFormatSectionItem != null) {
				return rFormatSectionItem.getStatusId();
			}
		}
		return null;
	}

	/**
	 * Arguments are the TaskAcceptance at index 0 and the acting User at index 1. Only a task
	 * whose status id is 5 (completed) or 3 (failed) produces messages. Any other status, or a
	 * missing task, returns an empty list. A completed task may also add a format item status
	 * message ahead of the acceptance messages.
	 */
	public List<Message> addTaskAcceptanceAfter(ProceedingJoinPoint pJoinPoint, Object beforeResult, Object result)
			throws Exception {
		Object[] args = pJoinPoint.getArgs();
		TaskAcceptance taskAcceptance = (TaskAcceptance) args[0];
		User user = (User) args[1];
		List<Message> messages = new ArrayList<Message>();

		// 向格式文档条目推送状态信息
		Task t = commonDao.getObject(taskAcceptance.getTaskUid(), Task.class);
		// The task is reloaded rather than taken from the argument, so the status tested is the
		// one stored when this method runs.
		if (t != null && t.getSTaskStatus().getId() == 5) {// 已完工任务
			RTaskItem rTaskItem = (RTaskItem) commonDao.uniqueResultHQL("FROM RTaskItem r WHERE r.id.task.uid=?",
					t.getUid());
			if (rTaskItem != null) {
				FormatItemEditionId itemEditionId = rTaskItem.getFormatItemEdition().getId();
				String hql = "FROM RFormatSectionItem r WHERE r.id.docEditionUid=? AND r.id.itemUid=? AND r.id.itemEdition=?";
				Object[] conditions = new Object[] { rTaskItem.getDocEditionUid(), itemEditionId.getUid(),
						itemEditionId.getEdition() };
				RFormatSectionItem rFormatSectionItem = (RFormatSectionItem) commonDao.uniqueResultHQL(hql, conditions);
				// Without a linked section item the whole method returns here. No acceptance
				// messages are sent either, even when project managers or responsible persons
				// exist.
				if (rFormatSectionItem == null) {
					return messages;
				}
				// Recipients are the persons whose RUserFormatDocStatus row links them to this
				// format document and to the item's current status id. Only people watching the
				// new status are told.
				FormatEdition formatEdition = commonDao.getObject(rTaskItem.getDocEditionUid(),
						FormatEdition.class);
				// 发起消息
				List<Person> notifiedPersons = commonDao
						.findObjectsByQuery(
								"SELECT r.id.person FROM RUserFormatDocStatus r WHERE r.id.formatDoc.uid=? and r.id.SFormatItemStatus.id=?",
								new Object[] { formatEdition.getFormatDoc().getUid(),
										rFormatSectionItem.getStatusId() }, Integer.MAX_VALUE);
				// Emptiness is checked before the names are joined. The message is still built
				// when nobody is subscribed, but it is added only when recipients exist.
				boolean noRecipients = BlankUtil.isBlank(notifiedPersons);
				StringBuffer personIds = new StringBuffer();
				StringBuffer personNames = new StringBuffer();
				// Ids and names are joined in the same order with commas and no trailing
				// separator. For persons 4 and 9 named A and B this gives 4,9 and A,B, which
				// become the receive id and recipient strings.
				for (int i = 0; i < notifiedPersons.size(); i++) {
					personIds.append(notifiedPersons.get(i).getId());
					personNames.append(notifiedPersons.get(i).getName());
					if (i != notifiedPersons.size() - 1) {
						personIds.append(",");
						personNames.append(",");
					}
				}
				ViewFormatItemAllInfo viewFormatItemAllInfo = (ViewFormatItemAllInfo) commonDao
						.uniqueResultHQL(
								"from ViewFormatItemAllInfo where itemUid=? and sectionUid=? and docEditionUid=? and itemEdition=?",
								rFormatSectionItem.getId().getItemUid(), rFormatSectionItem.getId().getSectionUid(),
								rFormatSectionItem.getId().getDocEditionUid(),
								rFormatSectionItem.getId().getItemEdition());
				// newStatus is the item's status as stored now; oldStatus is the id captured by
				// addTaskAcceptanceBefore. The title and body show the change between their names.
				SFormatItemStatus newStatus = commonDao.getObject(
						rFormatSectionItem.getStatusId(), SFormatItemStatus.class);
				SFormatItemStatus oldStatus = commonDao.getObject((Short) beforeResult,
						SFormatItemStatus.class);

				// The body is HTML: document name, edition, item preview, then a link to
				// loadItemInfoPage.action carrying the edition and item uids. The link text is the
				// tag prefix and tag joined by a dash, such as REQ-12. The status change and the
				// item content follow. Only the document name passes through escapeHtml.
				StringBuilder content = new StringBuilder();
				content.append("文档名称:").append("<b>").append(escapeHtml(formatEdition.getFormatDoc().getName()))
						.append("</b>");
				content.append("<br>").append("<br>文档版本:").append("<b>").append(formatEdition.getEdition())
						.append("</b>");
				content.append("<br>").append("<br>条目标题:").append("<b>")
						.append(viewFormatItemAllInfo.getPreviewContent()).append("</b>");
				content.append("<br>")
						.append("<br>条目标识:")
						.append("<b><a target='_blank' href='loadItemInfoPage.action?editionUid=")
						.append(rFormatSectionItem.getId().getDocEditionUid()).append("&formatItemUid=")
						.append(rFormatSectionItem.getId().getItemUid()).append("'>")
						.append(viewFormatItemAllInfo.getTagPrefix()).append("-")
						.append(viewFormatItemAllInfo.getTag()).append("</a></b>");
				content.append("\t").append("条目状态由：“").append("<b>").append(oldStatus.getName())
						.append("</b>").append("”").append("\t变为：“").append("<b>")
						.append(newStatus.getName()).append("</b>").append("”");
				content.append("<br>").append("<br>").append(viewFormatItemAllInfo.getContent());

				// Source 10 and message type 6 are set as literal values, unlike the MessageConfig
				// constants used by the other builders. The sender is the acting user reloaded by
				// id.
				Message statusMessage = new Message();
				statusMessage.setSource(10);
				statusMessage.setTitle("“" + viewFormatItemAllInfo.getTagPrefix() + "-"
						+ viewFormatItemAllInfo.getTag() + "”条目状态由“" + oldStatus.getName() + "”变为“"
						+ newStatus.getName() + "”");
				statusMessage.setSMessageType(new SMessageType((short) 6));
				statusMessage.setCreateDate(new Date());
				statusMessage.setContent(content.toString());
				statusMessage.setUser(commonDao.getObject(user.getId(), User.class));
				statusMessage.setRecivePersonId(personIds.toString());
				statusMessage.setRecipient(personNames.toString());
				if (!noRecipients) {
					messages.add(statusMessage);
				}
			}
			// Duplicates are removed by passing the list through a HashSet, which relies on Person
			// equality and drops the query order. The same list instance is refilled, so later
			// code keeps its reference.
			List<Person> sendPersons = findTaskPersons(t);
			Set<Person> hs = new HashSet<Person>(sendPersons);
			sendPersons.clear();
			sendPersons.addAll(hs);

			// The code checks isEmpty before reading this list. It then reads index 0 as the
			// comma-joined receive ids and index 1 as the recipient names.
			List<String> sendPersonInfo = getPersonInfos(sendPersons, null);

			// 去掉项目经理重复
			List<Person> sendPersonAuth = super.listPersonBySourceAndAuth(4, t.getProject().getId());
			Set<Person> hs1 = new HashSet<Person>(sendPersonAuth);
			sendPersonAuth.clear();
			sendPersonAuth.addAll(hs1);

			List<String> sendPersonsAuthInfo = getPersonInfos(sendPersonAuth, null);

			// A milestone task (milestone equal to 1) skips the project manager message; a null
			// milestone counts as an ordinary task. Each group gets its own Message from the
			// builder because the recipient fields differ.
			if (!sendPersonsAuthInfo.isEmpty() && (t.getMilestone() == null || t.getMilestone() != 1)) {
				Message msg = buildAcceptancePassMessage(t, user, taskAcceptance);
				if (msg != null) {
					msg.setSource(4);// 项目经理
					msg.setRecipient(sendPersonsAuthInfo.get(1).toString());
					msg.setRecivePersonId(sendPersonsAuthInfo.get(0).toString());

					messages.add(msg);
				}
			}

			if (!sendPersonInfo.isEmpty()) {
				Message msg = buildAcceptancePassMessage(t, user, taskAcceptance);
				if (msg != null) {
					msg.setSource(2);// 负责人
					msg.setRecipient(sendPersonInfo.get(1).toString());
					msg.setRecivePersonId(sendPersonInfo.get(0).toString());

					messages.add(msg);
				}
			}
		} else if (t != null && t.getSTaskStatus().getId() == 3) {// 不合格任务
			// Failed acceptance uses the same recipient logic as the completed branch. It has no
			// format item message, and its body carries no satisfaction rating or comment.
			List<Person> sendPersons = findTaskPersons(t);
			Set<Person> hs = new HashSet<Person>(sendPersons);
			sendPersons.clear();
			sendPersons.addAll(hs);
			List<String> sendPersonInfo = getPersonInfos(sendPersons, null);

			List<Person> sendPersonAuth = super.listPersonBySourceAndAuth(4, t.getProject().getId());
			Set<Person> hs1 = new HashSet<Person>(sendPersonAuth);
			sendPersonAuth.clear();
			sendPersonAuth.addAll(hs1);
			List<String> sendPersonsAuthInfo = getPersonInfos(sendPersonAuth, null);

			if (!sendPersonsAuthInfo.isEmpty() && (t.getMilestone() == null || t.getMilestone() != 1)) {
				Message msg = buildAcceptanceFailMessage(t, user);
				if (msg != null) {
					msg.setSource(4);// 项目经理
					msg.setRecipient(sendPersonsAuthInfo.get(1).toString());
					msg.setRecivePersonId(sendPersonsAuthInfo.get(0).toString());
					messages.add(msg);
				}
			}
			if (!sendPersonInfo.isEmpty()) {
				Message msg = buildAcceptanceFailMessage(t, user);
				if (msg != null) {
					msg.setSource(2);// 负责人
					msg.setRecipient(sendPersonInfo.get(1).toString());
					msg.setRecivePersonId(sendPersonInfo.get(0).toString());
					messages.add(msg);
				}
			}
		}

		return messages;
	}

	/**
	 * The body links to taskDetail.action by task uid and includes the satisfaction level name,
	 * looked up from the acceptance, and the escaped result comment. The caller fills in
	 * recipients and source.
	 */
	private Message buildAcceptancePassMessage(Task t, User u, TaskAcceptance taskAcceptance) {
		Message msg = new Message();
		Project project = commonDao.getObject(t.getProject().getId(), Project.class);
		STaskSatisfaction satisfactionStatus = commonDao.getObject(taskAcceptance
				.getSTaskSatisfaction().getId(), STaskSatisfaction.class);
		msg.setTitle(project.getName() + "中任务“" + t.getName() + "” 验收通知");
		msg.setContent(setColour(escapeHtml(project.getName())) + "中任务“<a href='taskDetail.action?taskUID=" + t.getUid()
				+ "' target='_blank'>" + setColour(escapeHtml(t.getName())) + "</a>”验收通过。完成质量：" + satisfactionStatus.getName()
				+ "。　评语：" + escapeHtml(taskAcceptance.getResultDesc()));
		msg.setSMessageType(new SMessageType(MessageConfig.MESS_TYPE_CHANGE));
		msg.setCreateDate(new Date());
		msg.setUser(u);
		return msg;
	}

	/**
	 * 验收不合格消息
	 */
	private Message buildAcceptanceFailMessage(Task t, User u) {
		Message msg = new Message();
		Project project = commonDao.getObject(t.getProject().getId(), Project.class);
		msg.setTitle(project.getName() + "中任务“" + t.getName() + "” 验收通知");
		// The project and task names are escaped before setColour in the body, while the title
		// above uses the raw names.
		msg.setContent("请注意！" + setColour(escapeHtml(project.getName())) + "中任务“<a href='taskDetail.action?taskUID=" + t.getUid()
				+ "' target='_blank'>" + setColour(escapeHtml(t.getName())) + "</a>”验收未通过。");
		msg.setSMessageType(new SMessageType(MessageConfig.MESS_TYPE_CHANGE));
		msg.setCreateDate(new Date());
		msg.setUser(u);
		return msg;
	}

	/**
	 * Arguments are the task uid, the submitted TaskAssignment list and the acting User. The
	 * submitted list is compared by user id with the task's assignments as stored when this runs,
	 * to find added and removed people. Their names go to the task log and to the task's people
	 * (source 1) and a source-3 group.
	 */
	public List<Message> addComparePersonAfter(ProceedingJoinPoint pJoinPoint, Object beforeResult, Object result)
			throws Exception {
		List<Message> messages = new ArrayList<Message>();
		String taskUid = (String) pJoinPoint.getArgs()[0];
		List<TaskAssignment> ta = (List<TaskAssignment>) pJoinPoint.getArgs()[1];
		User u = (User) pJoinPoint.getArgs()[2];
		Task t = commonDao.getObject(taskUid, Task.class);
		List<Person> sendPersons = findTaskPersons(t);

		Set<Person> hs = new HashSet<Person>(sendPersons);
		sendPersons.clear();
		sendPersons.addAll(hs);

		List<String> sendPersonInfo = getPersonInfos(sendPersons, null);

		List<Person> sendPersonsAuth = super.listPersonBySourceAndAuth(3, t.getProject().getId());
		// 去掉项目经理重复
		Set<Person> authSets = new HashSet<Person>(sendPersonsAuth);
		sendPersonsAuth.clear();
		sendPersonsAuth.addAll(authSets);
		List<String> sendPersonsAuthInfo = getPersonInfos(sendPersonsAuth, null);
		// The stored assignments are fetched twice because removeAssignments edits the list it is
		// given. tas is used up by the removal comparison, while ope stays whole for the addition
		// comparison.
		List<TaskAssignment> ope = findAssignmentsByTaskUid(taskUid);
		List<TaskAssignment> tas = findAssignmentsByTaskUid(taskUid);
		String addPersons = null;
		String delPersons = null;
		List<Person> removePersons = null;
		List<Person> addedPersons = null;
		// The list sizes give three cases. Only submitted entries means all of them are added.
		// Only stored entries means all of them are removed. Both non-empty means a comparison in
		// each direction. Both empty, or a null submitted list, leaves both name strings null.
		if (ta != null && ta.size() > 0 && tas != null && tas.size() == 0) {
			addedPersons = getAssignedPersons(ta);
			if (addedPersons.size() > 0) {

				// Only the names entry at index 1 is kept for the log and the message text.
				addPersons = getPersonInfos(addedPersons, null).get(1).toString();

				// 去掉重复

				Set<Person> auth = new HashSet<Person>(addedPersons);

				addedPersons.clear();

				addedPersons.addAll(auth);

				sendPersonInfo.addAll(getPersonInfos(addedPersons, null));
			}
		}

		if (ta != null && ta.size() == 0 && tas != null && tas.size() > 0) {
			removePersons = getAssignedPersons(tas);
			if (removePersons.size() > 0) {
				delPersons = getPersonInfos(removePersons, null).get(1).toString();
			}
		}

		if (ta != null && ta.size() > 0 && tas != null && tas.size() > 0) {
			// Example: stored users 3, 5 and 7 with submitted users 5 and 8 give removed users 3
			// and 7 from tas, then added user 8 from the copy of the submitted list.
			removePersons = getAssignedPersons(removeAssignments(tas, ta));
			if (removePersons.size() > 0) {
				delPersons = getPersonInfos(removePersons, null).get(1).toString();
			}
			List<TaskAssignment> add = new ArrayList<TaskAssignment>();
			// The submitted list is copied first so that removeAssignments does not shrink the
			// caller's argument.
			add.addAll(ta);
			addedPersons = getAssignedPersons(removeAssignments(add, ope));
			if (addedPersons.size() > 0) {
				addPersons = getPersonInfos(addedPersons, null).get(1).toString();
			}
		}
		Person p = u.getPerson();
		// Each non-empty name string writes one log row through the stored procedure. The row
		// holds the task uid, the actor's user id, a text naming the actor, and the literal 5 as
		// the fourth argument.
		if (StringUtils.isNotEmpty(addPersons)) {
			commonDao.callProcedure("pro_task_log(?,?,?,?)", new Object[] { taskUid, u.getId(),
					"添加参与人员：【" + p.getName() + "】添加了参与人员【" + addPersons + "】", 5 });
		}

		if (StringUtils.isNotEmpty(delPersons)) {
			commonDao.callProcedure("pro_task_log(?,?,?,?)", new Object[] { taskUid, u.getId(),
					"取消参与人员：【" + p.getName() + "】取消了参与人员【" + delPersons + "】", 5 });

		}

		// No message goes out for tasks in status 1, the status the builders treat as the one a
		// task is published from.
		if (!sendPersonInfo.isEmpty() && t.getSTaskStatus().getId() != 1) {
			Message msg = buildTaskChangeMessage(u, sendPersonInfo.get(1).toString(), t, 3, addPersons, delPersons,
					null, null);
			if (msg != null) {
				msg.setSource(1);// 计划编制
				msg.setRecivePersonId(sendPersonInfo.get(0).toString());
				messages.add(msg);
			}
		}
		if (!sendPersonsAuthInfo.isEmpty() && t.getSTaskStatus().getId() != 1) {

			Message msg = buildTaskChangeMessage(u, sendPersonsAuthInfo.get(1).toString(), t, 3, addPersons, delPersons,
					null, null);
			if (msg != null) {
				msg.setSource(3);// 项目经理
				msg.setRecivePersonId(sendPersonsAuthInfo.get(0).toString());
				messages.add(msg);
			}
		}
		return messages;
	}

	/**
	 * 任务置发布状态
	 */
	public Object modifyTaskStatusBefore(ProceedingJoinPoint pJoinPoint) throws Exception {
		// Takes the comma-separated task uids at index 0 and loads them in one named-parameter
		// query. It stores a separate Task copy per uid so the after method can compare pre-call
		// values. Returns null when no task matches.
		Object[] args = pJoinPoint.getArgs();
		String uids = (String) args[0];
		HashMap<String, String[]> pars = new HashMap<String, String[]>();
		pars.put("taskUids", uids.split(","));
		List<Task> taskList = commonDao.findObjectsByQueryNamedParam("from Task t where t.uid in(:taskUids)", pars, 0);
		HashMap<String, Task> taskMap = new HashMap<String, Task>();
		if (taskList != null && !taskList.isEmpty()) {
			Task oldTask;
			for (Task t : taskList) {
				oldTask = new Task();
				BeanUtils.copyProperties(oldTask, t);
				taskMap.put(t.getUid(), oldTask);
			}
			return taskMap;
		} else {
			return null;
		}
	}

	/**
	 * Arguments are the uid list, the new status id as Short, and an Integer at index 2 used as
	 * the acting user's id. Each task found notifies its own people, and non-milestone tasks also
	 * notify the source-4 group. Each message is a type-1 change message compared against the copy
	 * from modifyTaskStatusBefore.
	 */
	public List<Message> modifyTaskStatusAfter(ProceedingJoinPoint pJoinPoint, Object beforeResult, Object result)
			throws Exception {
		Object[] args = pJoinPoint.getArgs();
		String uid = (String) args[0];
		Short status = (Short) args[1];
		Integer beforeResultId = (Integer) args[2];
		HashMap<String, Task> oldTaskMap = null;
		if (beforeResult != null)
			oldTaskMap = (HashMap<String, Task>) beforeResult;
		List<Message> messages = new ArrayList<Message>();
		HashMap<String, String[]> pars = new HashMap<String, String[]>();
		pars.put("taskUids", uid.split(","));
		List<Task> taskList = commonDao.findObjectsByQueryNamedParam("from Task t where t.uid in(:taskUids)", pars, 0);
		List<Person> sendPersonsAuth;
		List<Person> sendPersons;
		List<String> sendPersonInfo;
		List<String> sendPersonsAuthInfo;
		Set<Person> hs;
		Task oldTask;
		Message msg;
		for (Task t : taskList) {
			// Milestone tasks skip the source-4 group but still notify their own people below.
			if (t.getMilestone() == null || t.getMilestone() != 1) {
				sendPersonsAuth = super.listPersonBySourceAndAuth(4, t.getProject().getId());
				hs = new HashSet<Person>(sendPersonsAuth);
				sendPersonsAuth.clear();
				sendPersonsAuth.addAll(hs);
				sendPersonsAuthInfo = getPersonInfos(sendPersonsAuth, null);
				if (sendPersonsAuthInfo != null && !sendPersonsAuthInfo.isEmpty()) {
					User u = commonDao.getObject(beforeResultId, User.class);
					msg = new Message();
					// A throwaway Message acts as a flag. Its content starts as "false", and
					// buildTaskChangeMessage sets it to "true" when it finds a change. A fresh
					// flag is made for each group so one result cannot carry over to the next.
					msg.setContent("false");
					// The requested status is written onto the loaded task, so the builder
					// compares that status with the copy taken before the call.
					t.setSTaskStatus(new STaskStatus(status));
					Message omsg = buildTaskChangeMessage(u, sendPersonsAuthInfo.get(1).toString(), t, 1, null, null,
							oldTaskMap.get(t.getUid()), msg);
					if (omsg != null) {
						omsg.setSource(4);// 项目经理
						omsg.setRecivePersonId(sendPersonsAuthInfo.get(0).toString());
						messages.add(omsg);
					}
				}
			}

			oldTask = oldTaskMap.get(t.getUid());
			sendPersons = findTaskPersons(t);
			hs = new HashSet<Person>(sendPersons);
			sendPersons.clear();
			sendPersons.addAll(hs);
			sendPersonInfo = getPersonInfos(sendPersons, null);
			Message newMsg = null;
			if (!sendPersonInfo.isEmpty()) {
				User u = commonDao.getObject(beforeResultId, User.class);
				msg = new Message();
				msg.setContent("false");
				t.setSTaskStatus(new STaskStatus(status));
				newMsg = buildTaskChangeMessage(u, sendPersonInfo.get(1).toString(), t, 1, null, null, oldTask, msg);
				if (newMsg != null) {
					newMsg.setSource(2);// to负责人
					newMsg.setRecivePersonId(sendPersonInfo.get(0).toString());
				}
			}

			if (newMsg != null) {
				messages.add(newMsg);
			}
		}
		return messages;
	}

	/**
	 * 检测任务变更信息记录变更日志
	 */
	public Object modifyTaskBefore(ProceedingJoinPoint pJoinPoint) throws Exception {
		// Reloads the stored task by the argument's uid and returns a separate copy of its
		// properties. modifyTaskAfter uses this copy as the old state.
		Task arg = (Task) pJoinPoint.getArgs()[0];
		Task ee = commonDao.getObject(arg.getUid(), Task.class);
		Task eeold = new Task();
		BeanUtils.copyProperties(eeold, ee);
		return eeold;
	}

	/**
	 * Arguments are the edited Task and the acting User. All message building is shared with the
	 * percent and milestone paths through buildTaskModifyMessages.
	 */
	public List<Message> modifyTaskAfter(ProceedingJoinPoint pJoinPoint, Object beforeResult, Object result)
			throws Exception {
		Task task = (Task) pJoinPoint.getArgs()[0];
		User user = (User) pJoinPoint.getArgs()[1];
		Task oldTask = null;
		if (beforeResult != null)
			oldTask = (Task) beforeResult;

		List<Message> messages = buildTaskModifyMessages(task, user, oldTask);
		return messages;
	}

	/**
	 * Same copy as modifyTaskBefore, for the percent-complete path.
	 */
	public Object modifyTaskPercentBefore(ProceedingJoinPoint pJoinPoint) throws Exception {
		Task arg = (Task) pJoinPoint.getArgs()[0];
		Task ee = commonDao.getObject(arg.getUid(), Task.class);
		Task eeold = new Task();
		BeanUtils.copyProperties(eeold, ee);
		return eeold;
	}

	public List<Message> modifyTaskPercentAfter(ProceedingJoinPoint pJoinPoint, Object beforeResult, Object result)
			throws Exception {
		Task task = (Task) pJoinPoint.getArgs()[0];
		User user = (User) pJoinPoint.getArgs()[1];
		Task oldTask = null;
		if (beforeResult != null)
			oldTask = (Task) beforeResult;

		List<Message> messages = buildTaskModifyMessages(task, user, oldTask);
		return messages;
	}

	/**
	 * Reloads the task by uid so the comparison uses stored values. It sends a type-2 change
	 * message to the source-3 group for non-milestone tasks, and to the task's people with source
	 * 1. The builder returns null when no listed field changed or the status rule rejects the
	 * message, and then nothing is added.
	 */
	private List<Message> buildTaskModifyMessages(Task task, User u, Task oldTask) throws Exception {
		List<Message> messages = new ArrayList<Message>();
		Task t = commonDao.getObject(task.getUid(), Task.class);
		List<Person> sendPersons = findTaskPersons(t);

		Set<Person> hs = new HashSet<Person>(sendPersons);
		sendPersons.clear();
		sendPersons.addAll(hs);

		List<String> sendPersonInfo = getPersonInfos(sendPersons, null);

		List<Person> sendPersonsAuth = super.listPersonBySourceAndAuth(3, t.getProject().getId());
		Set<Person> hssend = new HashSet<Person>(sendPersonsAuth);
		sendPersonsAuth.clear();
		sendPersonsAuth.addAll(hssend);
		List<String> sendPersonsAuthInfo = getPersonInfos(sendPersonsAuth, null);

		if (!sendPersonsAuthInfo.isEmpty()) {
			if (t.getMilestone() == null || t.getMilestone() != 1) {
				Message msg = new Message();
				// The Message created on the line above is only the change flag handed to the
				// builder. The variable is then replaced by the built message or by null.
				msg = buildTaskChangeMessage(u, sendPersonsAuthInfo.get(1).toString(), t, 2, null, null, oldTask, msg);
				if (msg != null) {
					msg.setSource(3);// 项目经理
					msg.setRecivePersonId(sendPersonsAuthInfo.get(0).toString());
					messages.add(msg);
				}
			}
		}

		if (!sendPersonInfo.isEmpty()) {
			Message msg = new Message();
			msg = buildTaskChangeMessage(u, sendPersonInfo.get(1).toString(), t, 2, null, null, oldTask, msg);
			if (msg != null) {
				msg.setSource(1);// 计划编制
				msg.setRecivePersonId(sendPersonInfo.get(0).toString());
				messages.add(msg);
			}
		}
		return messages;
	}

	/**
	 * 检测任务变更信息记录变更日志
	 */
	public Object modifyMilestoneBefore(ProceedingJoinPoint pJoinPoint) throws Exception {
		Task arg = (Task) pJoinPoint.getArgs()[0];
		Task ee = commonDao.getObject(arg.getUid(), Task.class);
		Task eeold = new Task();
		BeanUtils.copyProperties(eeold, ee);
		return eeold;
	}

	/**
	 * The edited task argument is not read; the uid comes from the copy. Without a copy the method
	 * returns null rather than an empty list.
	 */
	public List<Message> modifyMilestoneAfter(ProceedingJoinPoint pJoinPoint, Object beforeResult, Object result)
			throws Exception {
		User user = (User) pJoinPoint.getArgs()[1];
		Task oldTask = null;
		if (beforeResult != null)
			oldTask = (Task) beforeResult;

		if (oldTask != null) {
			Task newTask = commonDao.getObject(oldTask.getUid(), Task.class);
			List<Message> messages = buildTaskModifyMessages(newTask, user, oldTask);
			return messages;
		}
		return null;
	}

	/**
	 * Uses the tip at index 0, and tips on tasks in status 1 produce no messages. Only assignees
	 * are notified, even for milestone tasks, plus the source-4 group. The actor is the tip's
	 * user, or the task's user when the tip has none.
	 */
	public List<Message> addTaskRiskTipAfter(ProceedingJoinPoint pJoinPoint, Object beforeResult, Object result)
			throws Exception {
		TaskRiskTip vo = (TaskRiskTip) pJoinPoint.getArgs()[0];
		if (vo.getTask().getSTaskStatus().getId() == 1) {
			return null;
		}
		List<Person> allsendPersons = findAssigneePersons(vo.getTask());
		List<Person> sendPersonsAuth = super.listPersonBySourceAndAuth(4, vo.getTask().getProject().getId());
		Set<Person> sets = new HashSet<Person>(allsendPersons);
		allsendPersons.clear();
		allsendPersons.addAll(sets);
		List<String> sendPersonInfo = getPersonInfos(allsendPersons, null);
		List<String> sendPersonAuthInfo = getPersonInfos(sendPersonsAuth, null);
		List<Message> messages = new ArrayList<Message>();
		if (!sendPersonInfo.isEmpty()) {
			Message msg = buildRiskTipMessage(vo.getUser() != null ? vo.getUser() : vo.getTask().getUser(),
					sendPersonInfo.get(1).toString(), vo, 4);
			if (msg != null) {
				msg.setSource(2);// 负责人
				msg.setRecivePersonId(sendPersonInfo.get(0).toString());
				messages.add(msg);
			}
		}
		if (!sendPersonAuthInfo.isEmpty()) {
			Message msg = buildRiskTipMessage(vo.getUser() != null ? vo.getUser() : vo.getTask().getUser(),
					sendPersonAuthInfo.get(1).toString(), vo, 4);
			if (msg != null) {
				msg.setSource(4);// 项目经理
				msg.setRecivePersonId(sendPersonAuthInfo.get(0).toString());
				messages.add(msg);
			}
		}
		return messages;
	}

	/**
	 * Copies the tip so the after method still has its task and content to describe what was
	 * removed.
	 */
	public Object deleteTaskRiskTipBefore(ProceedingJoinPoint pJoinPoint) throws Exception {
		Integer args = (Integer) pJoinPoint.getArgs()[0];
		TaskRiskTip task = commonDao.getObject(args, TaskRiskTip.class);
		TaskRiskTip oldTask = new TaskRiskTip();
		BeanUtils.copyProperties(oldTask, task);
		return oldTask;
	}

	/**
	 * Builds type-7 (deleted) risk messages from the copy made by deleteTaskRiskTipBefore, with
	 * the User at index 1 as actor.
	 */
	public List<Message> deleteTaskRiskTipAfter(ProceedingJoinPoint pJoinPoint, Object beforeResult, Object result)
			throws Exception {
		User user = (User) pJoinPoint.getArgs()[1];
		TaskRiskTip oldTask = null;
		if (beforeResult != null)
			oldTask = (TaskRiskTip) beforeResult;
		if (oldTask.getTask().getSTaskStatus().getId() == 1) {
			return null;
		}
		List<Person> allsendPersons = findAssigneePersons(oldTask.getTask());
		List<Person> sendPersonsAuth = super.listPersonBySourceAndAuth(4, oldTask.getTask().getProject().getId());
		Set<Person> sets = new HashSet<Person>(allsendPersons);
		allsendPersons.clear();
		allsendPersons.addAll(sets);
		List<String> sendPersonInfo = getPersonInfos(allsendPersons, null);
		List<String> sendPersonAuthInfo = getPersonInfos(sendPersonsAuth, null);
		List<Message> messages = new ArrayList<Message>();
		if (!sendPersonInfo.isEmpty()) {
			Message msg = buildRiskTipMessage(user, sendPersonInfo.get(1).toString(), oldTask, 7);
			if (msg != null) {
				msg.setSource(2);// 负责人
				msg.setRecivePersonId(sendPersonInfo.get(0).toString());
				messages.add(msg);
			}
		}
		if (!sendPersonAuthInfo.isEmpty()) {
			Message msg = buildRiskTipMessage(user, sendPersonAuthInfo.get(1).toString(), oldTask, 7);
			if (msg != null) {
				msg.setSource(4);// 项目经理
				msg.setRecivePersonId(sendPersonAuthInfo.get(0).toString());
				messages.add(msg);
			}
		}
		return messages;
	}

	/**
	 * Reloads the tip by the id at index 0. It returns null only when the task is in status 1 and
	 * the tip's close flag is 0. Otherwise type-8 (closed) messages go to the assignees and the
	 * source-4 group.
	 */
	public List<Message> modifyTaskRiskTipCloseAfter(ProceedingJoinPoint pJoinPoint, Object beforeResult, Object result)
			throws Exception {
		User user = (User) pJoinPoint.getArgs()[1];
		Integer id = (Integer) pJoinPoint.getArgs()[0];
		TaskRiskTip oldTask = commonDao.getObject(id, TaskRiskTip.class);
		if (oldTask.getTask().getSTaskStatus().getId() == 1 && oldTask.getIsClose() == 0) {
			return null;
		}
		List<Person> allsendPersons = findAssigneePersons(oldTask.getTask());
		List<Person> sendPersonsAuth = super.listPersonBySourceAndAuth(4, oldTask.getTask().getProject().getId());
		Set<Person> sets = new HashSet<Person>(allsendPersons);
		allsendPersons.clear();
		allsendPersons.addAll(sets);
		List<String> sendPersonInfo = getPersonInfos(allsendPersons, null);
		List<String> sendPersonAuthInfo = getPersonInfos(sendPersonsAuth, null);
		List<Message> messages = new ArrayList<Message>();
		if (!sendPersonInfo.isEmpty()) {
			Message msg = buildRiskTipMessage(user, sendPersonInfo.get(1).toString(), oldTask, 8);
			if (msg != null) {
				msg.setSource(2);// 负责人
				msg.setRecivePersonId(sendPersonInfo.get(0).toString());
				messages.add(msg);
			}
		}
		if (!sendPersonAuthInfo.isEmpty()) {
			Message msg = buildRiskTipMessage(user, sendPersonAuthInfo.get(1).toString(), oldTask, 8);
			if (msg != null) {
				msg.setSource(4);// 项目经理
				msg.setRecivePersonId(sendPersonAuthInfo.get(0).toString());
				messages.add(msg);
			}
		}
		return messages;
	}

	// 批量进度变更消息记录
	public Object modifyUpdateTasksListBefore(ProceedingJoinPoint pJoinPoint) throws Exception {
		// Index 0 is a list of dom4j elements, one per task, each with a UID child whose text is
		// the task uid. Each task is loaded and copied into a map keyed by that uid; a repeated
		// uid overwrites its earlier copy.
		List<Element> args = (List<Element>) pJoinPoint.getArgs()[0];
		Task task = null;
		Task oldTask = null;
		HashMap<String, Task> oldTaskMap = new HashMap<String, Task>();
		String uid = null;
		for (Element e : args) {
			uid = e.selectSingleNode("UID").getText();
			task = commonDao.getObject(uid, Task.class);
			oldTask = new Task();
			BeanUtils.copyProperties(oldTask, task);
			oldTaskMap.put(uid, oldTask);
		}
		return oldTaskMap;
	}

	/**
	 * The call's result is taken as the list of updated tasks. Only tasks with status id 2 produce
	 * type-2 change messages, sent to their people (source 1) and, for non-milestone tasks, to the
	 * source-3 group. When the User at index 1 is null, the task's own user is the sender. Returns
	 * null, not an empty list, when nothing is sent.
	 */
	public List<Message> modifyUpdateTasksListAfter(ProceedingJoinPoint pJoinPoint, Object beforeResult, Object result)
			throws Exception {
		User user = (User) pJoinPoint.getArgs()[1];
		HashMap<String, Task> oldTaskMap = null;
		if (beforeResult != null)
			oldTaskMap = (HashMap<String, Task>) beforeResult;
		List<Task> tasks = null;
		if (result != null)
			tasks = (List<Task>) result;
		List<Message> messages = new ArrayList<Message>();
		if (tasks != null) {
			for (Task t : tasks) {
				if (t.getSTaskStatus().getId() == 2) {
					List<Person> sendPersons = findTaskPersons(t);
					Set<Person> hs = new HashSet<Person>(sendPersons);
					sendPersons.clear();
					sendPersons.addAll(hs);
					List<String> sendPersonInfo = getPersonInfos(sendPersons, null);
					// 项目经理
					List<Person> sendPersonsAuth = super.listPersonBySourceAndAuth(3, t.getProject().getId());
					Set<Person> hsauth = new HashSet<Person>(sendPersonsAuth);
					sendPersonsAuth.clear();
					sendPersonsAuth.addAll(hsauth);
					List<String> sendPersonsAuthInfo = getPersonInfos(sendPersonsAuth, null);

					if (!sendPersonInfo.isEmpty()) {
						Message msg = new Message();
						// The empty add and delete strings have no effect for type 2, which reads
						// only the old and new task.
						msg = buildTaskChangeMessage(user != null ? user : t.getUser(), sendPersonInfo.get(1)
								.toString(), t, 2, "", "", oldTaskMap.get(t.getUid()), msg);
						if (msg != null) {
							msg.setSource(1);// 计划编制
							msg.setRecivePersonId(sendPersonInfo.get(0).toString());
							messages.add(msg);
						}
					}
					if (!sendPersonsAuthInfo.isEmpty()) {
						if (t.getMilestone() == null || t.getMilestone() != 1) {
							Message msg = new Message();
							msg = buildTaskChangeMessage(user != null ? user : t.getUser(), sendPersonsAuthInfo.get(1)
									.toString(), t, 2, "", "", oldTaskMap.get(t.getUid()), msg);
							if (msg != null) {
								msg.setSource(3);// 项目经理
								msg.setRecivePersonId(sendPersonsAuthInfo.get(0).toString());
								messages.add(msg);
							}
						}
					}
				}
			}
			if (messages.size() > 0) {
				return messages;
			}
		}
		return null;
	}

	// 批量队员分配
	public Object addTaskUserByBatchBefore(ProceedingJoinPoint pJoinPoint) throws Exception {
		// Groups copies of the existing assignments by task uid for the comma-separated uids at
		// index 1. Tasks with no assignments are absent from the map, and the result is null when
		// none of the tasks has any.
		Object[] args = pJoinPoint.getArgs();
		String taskUids = (String) args[1];
		String[] uids = taskUids.split(",");
		String hql = "from TaskAssignment t where t.task.uid in (:taskUids)";
		HashMap<String, String[]> pars = new HashMap<String, String[]>();
		pars.put("taskUids", uids);
		List<TaskAssignment> assigns = commonDao.findObjectsByQueryNamedParam(hql, pars, 0);
		HashMap<String, List<TaskAssignment>> assignMap = null;
		if (assigns != null && !assigns.isEmpty()) {
			List<TaskAssignment> tmp = null;
			assignMap = new HashMap<String, List<TaskAssignment>>();
			TaskAssignment task = null;
			for (TaskAssignment vo : assigns) {
				task = new TaskAssignment();
				BeanUtils.copyProperties(task, vo);
				if (assignMap.containsKey(vo.getTask().getUid())) {
					tmp = assignMap.get(vo.getTask().getUid());
					tmp.add(task);
				} else {
					tmp = new ArrayList<TaskAssignment>();
					tmp.add(task);
					assignMap.put(vo.getTask().getUid(), tmp);
				}
			}
			return assignMap;
		} else {
			return null;
		}
	}

	/**
	 * Reads the uid list at index 1, a delete flag at index 5 and the acting User at index 6. The
	 * call's result is treated as the new assignments keyed by task uid, in the same shape as the
	 * before snapshot.
	 */
	public List<Message> addTaskUserByBatchAfter(ProceedingJoinPoint pJoinPoint, Object beforeResult, Object result)
			throws Exception {
		Object[] args = pJoinPoint.getArgs();
		String taskUids = (String) args[1];
		boolean deletePerson = (Boolean) args[5];
		User u = (User) args[6];

		HashMap<String, List<TaskAssignment>> assignMap = null;

		if (result != null)
			assignMap = (HashMap<String, List<TaskAssignment>>) result;

		HashMap<String, List<TaskAssignment>> oldAssignMap = null;
		if (beforeResult != null)
			oldAssignMap = (HashMap<String, List<TaskAssignment>>) beforeResult;

		String[] tmp = taskUids.split(",");
		List<Message> messages = null;
		if (!BlankUtil.isBlank(tmp)) {
			messages = new ArrayList<Message>();
			for (String uid : tmp) {
				Task task = commonDao.getObject(uid, Task.class);
				List<Person> sendPersons = findTaskPersons(task);
				Set<Person> hs = new HashSet<Person>(sendPersons);
				sendPersons.clear();
				sendPersons.addAll(hs);
				List<String> sendPersonInfo = getPersonInfos(sendPersons, u);

				List<Person> sendPersonsAuth = super.listPersonBySourceAndAuth(3, task.getProject().getId());
				Set<Person> hss = new HashSet<Person>(sendPersonsAuth);
				sendPersonsAuth.clear();
				sendPersonsAuth.addAll(hss);
				List<String> sendPersonAuthInfo = getPersonInfos(sendPersonsAuth, u);

				List<Person> oldPersons = null;
				List<TaskAssignment> oldAssigns = null;
				if (oldAssignMap != null) {
					oldAssigns = oldAssignMap.get(uid);
					if (oldAssigns != null)
						oldPersons = getAssignedPersons(oldAssigns);
				}
				List<Person> newPersons = null;
				List<TaskAssignment> newAssigns = null;
				if (assignMap != null) {
					newAssigns = assignMap.get(uid);
					if (newAssigns != null)
						newPersons = getAssignedPersons(newAssigns);
				}
				String addPersons = null;
				String delPersons = null;
				// No comparison is made here. When the delete flag is set, every previously
				// assigned person is reported as removed, and every person in the new map for this
				// task is reported as added. Example: old A and B, new C, flag set, reports A and
				// B removed and C added.
				if (oldPersons != null && !oldPersons.isEmpty() && deletePerson) {
					delPersons = getPersonInfos(oldPersons, task.getUser()).get(1).toString();
				}
				if (newPersons != null && !newPersons.isEmpty()) {
					addPersons = getPersonInfos(newPersons, task.getUser()).get(1).toString();
				}

				// A message needs a task status other than 1 and at least one non-blank name list,
				// so a task with no reported people is silent.
				if (!sendPersonInfo.isEmpty() && (task.getSTaskStatus().getId() != 1)
						&& (StringUtils.isNotBlank(addPersons) || StringUtils.isNotBlank(delPersons))) {
					Message msg = buildTaskChangeMessage(u, sendPersonInfo.get(1).toString(), task, 3, addPersons,
							delPersons, null, null);
					if (msg != null) {
						msg.setSource(1);// 计划编制
						msg.setRecivePersonId(sendPersonInfo.get(0).toString());
						messages.add(msg);
					}
				}
				if (!sendPersonAuthInfo.isEmpty() && (task.getSTaskStatus().getId() != 1)
						&& (StringUtils.isNotBlank(addPersons) || StringUtils.isNotBlank(delPersons))) {
					Message msg = buildTaskChangeMessage(u, sendPersonAuthInfo.get(1).toString(), task, 3, addPersons,
							delPersons, null, null);
					if (msg != null) {
						msg.setSource(3);// 项目经理
						msg.setRecivePersonId(sendPersonAuthInfo.get(0).toString());
						messages.add(msg);
					}
				}
			}
		}
		return messages;
	}

	/**
	 * Expands the task uid at index 0 into the uids returned by the database function
	 * getTaskChildrenUids and splits them on commas. Each task is loaded with a constructor
	 * projection of uid, name, parent, dates, project and milestone. Recipients are resolved now
	 * and stored per Task, because deleteBatchTaskAfter reads them from this map instead of
	 * querying.
	 */
	public Object deleteBatchTaskBefore(ProceedingJoinPoint pJoinPoint) throws Exception {
		String taskUid = (String) pJoinPoint.getArgs()[0];
		SQLQuery query = formatDocDao.findObjectsBySQL("select getTaskChildrenUids(?) uids");
		query.setString(0, taskUid);
		query.addScalar("uids", Hibernate.TEXT);
		String uids = (String) query.uniqueResult();
		String[] taskUids = uids.split(",");
		HashMap<String, String[]> pars = new HashMap<String, String[]>();
		pars.put("uids", taskUids);
		List<Task> tasks = formatDocDao
				.findObjectsByQueryNamedParam(
						"select new Task(uid,name,parentUid,start,finish,t.project,t.milestone)  from Task t where t.uid in(:uids)",
						pars, 0);
		// Keys are the projected Task objects, so lookups in the after method depend on Task
		// equality. Each value is the id and name list from getPersonInfos.
		HashMap<Task, List<String>> taskMap = new HashMap<Task, List<String>>();
		List<Person> sendPersons = null;
		if (tasks != null) {
			List<String> list = null;
			for (Task t : tasks) {
				sendPersons = findTaskPersons(t);
				Set<Person> hs = new HashSet<Person>(sendPersons);
				sendPersons.clear();
				sendPersons.addAll(hs);
				list = getPersonInfos(sendPersons, null);
				taskMap.put(t, list);
			}
			return taskMap;
		}
		return taskMap;
	}

	/**
	 * For each captured task, notifies its stored recipients with source 1, and the project's
	 * source-3 group, fetched now, with source 3. Both get the same deletion text.
	 */
	public List<Message> deleteBatchTaskAfter(ProceedingJoinPoint pJoinPoint, Object beforeResult, Object result)
			throws Exception {
		User user = (User) pJoinPoint.getArgs()[1];
		HashMap<Task, List<String>> taskMap = (HashMap<Task, List<String>>) beforeResult;
		List<Message> messages = new ArrayList<Message>();

		if (taskMap != null && !taskMap.isEmpty()) {
			Set<Task> keys = taskMap.keySet();
			List<Person> sendPersonsAuth = null;
			List<String> sendPersonAuthInfo = null;
			Set<Person> hs = null;
			List<String> sendPersonInfo = null;
			if (keys != null) {
				for (Task t : keys) {
					sendPersonsAuth = super.listPersonBySourceAndAuth(3, t.getProject().getId());
					hs = new HashSet<Person>(sendPersonsAuth);
					sendPersonsAuth.clear();
					sendPersonsAuth.addAll(hs);
					sendPersonAuthInfo = getPersonInfos(sendPersonsAuth, user);

					if ((sendPersonInfo = taskMap.get(t)) != null && !sendPersonInfo.isEmpty()) {

						Message msg = buildDeleteTaskMessage(t, user);
						if (msg != null) {
							msg.setSource(1);// 计划编制
							msg.setRecipient(sendPersonInfo.get(1).toString());
							msg.setRecivePersonId(sendPersonInfo.get(0).toString());
							messages.add(msg);
						}
					}
					if (!sendPersonAuthInfo.isEmpty()) {
						Message msg = buildDeleteTaskMessage(t, user);
						if (msg != null) {
							msg.setSource(3);// 项目经理
							msg.setRecipient(sendPersonAuthInfo.get(1).toString());
							msg.setRecivePersonId(sendPersonAuthInfo.get(0).toString());
							messages.add(msg);
						}
					}
				}
			}
		}
		return messages;
	}

	/**
	 * Only the body escapes the names. The type is MESS_TYPE_OTHER rather than the change type
	 * used by the other task messages.
	 */
	private Message buildDeleteTaskMessage(Task task, User u) {
		Message msg = new Message();
		Project project = commonDao.getObject(task.getProject().getId(), Project.class);
		msg.setTitle(setColour(project.getName()) + "中任务“" + task.getName() + "”被删除");
		msg.setContent(setColour(escapeHtml(project.getName())) + "中任务“" + escapeHtml(task.getName()) + "”被删除");
		msg.setSMessageType(new SMessageType(MessageConfig.MESS_TYPE_OTHER));
		msg.setCreateDate(new Date());
		msg.setUser(u);
		return msg;
	}

	/**
	 * Ordinary tasks resolve to their assignees: assignment rows joined through USER to person by
	 * ResourceUID, skipping persons flagged deleted. Milestone tasks resolve to the project's
	 * leader, quality leader and officer, plus its project_person members not on the whitelist.
	 * UNION drops rows repeated across those parts.
	 */
	private List<Person> findTaskPersons(Task task) throws Exception {
		String sql = "";
		Map<String, Object> params = new HashMap<String, Object>();
		if (task.getMilestone() == null || task.getMilestone() != 1) {
			sql = "(SELECT person.* FROM task_assignment,USER,person WHERE task_assignment.ResourceUID=USER.id AND USER.id=person.id AND task_assignment.TaskUID=:taskUid AND person.is_deleted=FALSE)";
			params.put("taskUid", task.getUid());
		} else {
			sql = "(SELECT person.* FROM project,person  WHERE project.leader_id=person.id AND project.id=:project1 AND person.is_deleted=FALSE)"
					+ "UNION"
					+ "(SELECT person.* FROM project,person WHERE project.quality_leader_id=person.id AND project.id=:project2 AND person.is_deleted=FALSE)"
					+ "UNION "
					+ "(SELECT person.* FROM project,person WHERE project.officer_id=person.id AND project.id=:project3 AND person.is_deleted=FALSE)"
					+ "UNION "
					+ "(SELECT person.* FROM project_person pro,person person WHERE pro.user_id =person.id AND pro.project_id=:project4 AND person.is_deleted=FALSE and pro.is_whitelist=false)";
			// The same project id is bound under four names, one for each UNION part.
			params.put("project1", task.getProject().getId());
			params.put("project2", task.getProject().getId());
			params.put("project3", task.getProject().getId());
			params.put("project4", task.getProject().getId());
		}
		List<Person> users = super.electSendPerson(sql, params);
		return users;
	}

	// 查找负责人
	private List<Person> findAssigneePersons(Task task) throws Exception {
		// Unlike findTaskPersons, this always uses the assignment query, so milestone tasks get
		// only their assignees.
		String sql = "";
		Map<String, Object> params = new HashMap<String, Object>();
		sql = "(SELECT person.* FROM task_assignment,USER,person WHERE task_assignment.ResourceUID=USER.id AND USER.id=person.id AND task_assignment.TaskUID=:taskUid AND person.is_deleted=FALSE)";
		params.put("taskUid", task.getUid());
		List<Person> users = super.electSendPerson(sql, params);
		return users;
	}

	/**
	 * Loads the assignments of one task. The limit argument equals Integer.MAX_VALUE, the same
	 * bound used for the subscriber query.
	 */
	private List<TaskAssignment> findAssignmentsByTaskUid(String taskUids) {
		return commonDao.findObjectsByQuery("from TaskAssignment ta where  ta.task.uid =?", taskUids, 2147483647);
	}

	/**
	 * Maps each assignment to the Person sharing the assignment user's id and keeps those not
	 * flagged deleted, preserving order and repeats.
	 */
	private List<Person> getAssignedPersons(List<TaskAssignment> tas) {
		List<Person> tmp = new ArrayList<Person>();
		Person p = null;
		for (TaskAssignment t : tas) {
			p = commonDao.getObject(t.getUser().getId(), Person.class);
			if (!p.isDeleted()) {
				tmp.add(p);
			}
		}
		return tmp;
	}

	/**
	 * Removes from add, in place, every entry whose user id equals the id of any entry in del, and
	 * returns that same list. Ids are compared with equals after del's id is converted to Integer.
	 * Example: add users 3, 5, 7 with del user 5 leaves 3 and 7.
	 */
	private static List<TaskAssignment> removeAssignments(List<TaskAssignment> add,
			List<TaskAssignment> del) {
		for (TaskAssignment ta : del) {
			Integer id = Integer.valueOf(ta.getUser().getId().intValue());
			Iterator<TaskAssignment> it = add.iterator();
			while (it.hasNext()) {
				TaskAssignment t = it.next();
				if (id.equals(t.getUser().getId())) {
					it.remove();
				}
			}
		}
		return add;
	}

	/**
	 * msgType 1 covers status changes, 2 covers field edits and 3 covers people changes; cmsg is
	 * the change flag that each detected change sets to "true". Types 1 and 2 need cmsg and
	 * oldTask, while type 3 passes null for both. Returns null when the message is suppressed or
	 * blank; the caller sets the receive ids.
	 */
	private Message buildTaskChangeMessage(User user, String persons, Task task, int msgType, String addPerson,
			String delPerson, Task oldTask, Message cmsg) throws Exception {
		Message msg = new Message();

		Project project = commonDao.getObject(task.getProject().getId(), Project.class);
		STaskImportant important = commonDao.getObject(task.getSTaskImportant().getId(),
				STaskImportant.class);

		String content = "";
		switch (msgType) {
		// Publishing means the old copy is not a milestone, was in status 1, and the task is now
		// in status 2. That case lists name, planned start and finish, duration and importance.
		// Any other status difference is reported as the task being unpublished.
		case 1:
			// 是否是发布
			// 里程碑不发布
			if ((oldTask.getMilestone() == null || oldTask.getMilestone() != 1) && (oldTask.getSTaskStatus().getId() == 1)
					&& (task.getSTaskStatus().getId() == 2)) {
				content = setColour(escapeHtml(project.getName())) + "发布了新的任务" + ":<br>任务名称为:"
						+ "<a href='taskDetail.action?taskUID=" + task.getUid() + "' target='_blank'>"
						+ setColour(escapeHtml(task.getName())) + "</a>" + "<br>计划开始时间为:"
						+ setColour(DateUtil.format(task.getStart(), "yyyy-MM-dd HH:mm:ss")) + "<br>计划完成时间为："
						+ setColour(DateUtil.format(task.getFinish(), "yyyy-MM-dd HH:mm:ss")) + "<br>工期为:"
						+ setColour(task.getDuration() + "天") + "<br>重要度为：" + setColour(important.getName());
				cmsg.setContent("true");

			} else {
				content = setColour(escapeHtml(project.getName())) + "中的<a href='taskDetail.action?taskUID=" + oldTask.getUid()
						+ "' target='_blank'>" + escapeHtml(oldTask.getName()) + "</a>发生了变化：";
				// 状态
				if (task.getSTaskStatus() != null) {
					if (!task.getSTaskStatus().getId().equals(oldTask.getSTaskStatus().getId())) {
						content = content + "<br>" + setColour(escapeHtml(oldTask.getName())) + "任务取消发布";
						cmsg.setContent("true");
					}
				}

			}
			break;

		// A publish change is reported as in type 1 but without the task link. Otherwise each
		// field below is compared only when its new value is non-null. A difference appends one
		// HTML line and sets the flag, so a field cleared to null is not reported.
		case 2:
			content = setColour(escapeHtml(project.getName())) + "中的<a href='taskDetail.action?taskUID=" + oldTask.getUid()
					+ "' target='_blank'>" + escapeHtml(oldTask.getName()) + "</a>发生了变化：";

			// 发布
			if ((oldTask.getMilestone() == null || oldTask.getMilestone() != 1) && (oldTask.getSTaskStatus().getId() == 1)
					&& (task.getSTaskStatus().getId() == 2)) {
				content = setColour(escapeHtml(project.getName())) + "发布了新的任务" + ":<br>任务名称为:" + setColour(escapeHtml(task.getName()))
						+ "<br>计划开始时间为:" + setColour(DateUtil.format(task.getStart(), "yyyy-MM-dd HH:mm:ss"))
						+ "<br>计划完成时间为：" + setColour(DateUtil.format(task.getFinish(), "yyyy-MM-dd HH:mm:ss"))
						+ "<br>工期为:" + setColour(task.getDuration() + "天") + "<br>重要度为：" + setColour(important.getName());
				cmsg.setContent("true");

			} else {
				// 任务或者节点名称
				if (oldTask.getMilestone() != null && oldTask.getMilestone() == 1)
					content = setColour(escapeHtml(project.getName())) + "中的"
							+ "<a href='getMilestoneInfoDetail.action?uid=" + oldTask.getUid() + "&project_id="
							+ oldTask.getProject().getId() + "' target='_blank'>" + escapeHtml(oldTask.getName()) + "</a>发生了变化：";

				// For milestones the header is replaced with a link to
				// getMilestoneInfoDetail.action. The name line is labelled task or node by the new
				// milestone value. A milestone value other than null, 0 or 1 gets no line but
				// still sets the flag.
				if (!task.getName().equals(oldTask.getName())) {

					if (task.getMilestone() == null || task.getMilestone() == 0)
						content += "<br>任务名称修改为:" + setColour(escapeHtml(task.getName()));
					if (task.getMilestone() != null && task.getMilestone() == 1)
						content += "<br>节点名称修改为:" + setColour(escapeHtml(task.getName()));
					cmsg.setContent("true");
				}
				// 计划开始时间
				if (task.getStart() != null) {
					if (!task.getStart().equals(oldTask.getStart())) {
						if (task.getMilestone() == null || task.getMilestone() == 0)
							content += "<br>开始时间修改为:" + setColour(DateUtil.format(task.getStart(), "yyyy-MM-dd HH:mm:ss"));
						if (task.getMilestone() != null && task.getMilestone() == 1 && task.getStart() != null)
							content += "<br>开始时间修改为:" + setColour(DateUtil.format(task.getStart(), "yyyy-MM-dd HH:mm:ss"));
						cmsg.setContent("true");
					}
				}

				if (task.getActualStart() != null) {
					// 实际开始时间
					if (!task.getActualStart().equals(oldTask.getActualStart())) {
						content += "<br>实际开始时间修改为:<FONT color=#0000ff>"
								+ setColour(DateUtil.format(task.getActualStart(), "yyyy-MM-dd HH:mm:ss"));
						cmsg.setContent("true");
					}
				}

				// 计划完成时间
				if (task.getFinish() != null) {
					if (!task.getFinish().equals(oldTask.getFinish())) {
						content += "<br>结束时间修改为:<FONT color=#0000ff>"
								+ setColour(DateUtil.format(task.getFinish(), "yyyy-MM-dd HH:mm:ss"));
						cmsg.setContent("true");
					}
				}
				// 实际完成时间
				if (task.getActualFinish() != null) {
					if (!task.getActualFinish().equals(oldTask.getActualFinish())) {
						if (task.getMilestone() == null || task.getMilestone() == 0)
							content += "<br>实际结束时间修改为:<FONT color=#0000ff>"
									+ setColour(DateUtil.format(task.getActualFinish(), "yyyy-MM-dd HH:mm:ss"));

						if (task.getMilestone() != null && task.getMilestone() == 1 && task.getActualFinish() != null)
							content += "<br>实际结束时间修改为:"
									+ setColour(DateUtil.format(task.getActualFinish(), "yyyy-MM-dd HH:mm:ss"));
						cmsg.setContent("true");
					}
				}
				// 完成百分比
				if (task.getPercentComplete() != null) {
					// Both old and new percentages are shown, each passed through setColour. For
					// 40 becoming 60, the line reads from 40% to 60%.
					if (!task.getPercentComplete().equals(oldTask.getPercentComplete())) {
						content += "<br>完成比例从：" + setColour(oldTask.getPercentComplete().toString()) + "%"
								+ "修改为:" + setColour(task.getPercentComplete().toString()) + "%";
						cmsg.setContent("true");
					}
				}
				// 工期
				if (task.getDuration() != null) {
					if (!task.getDuration().equals(oldTask.getDuration())) {
						content += "<br>工期修改为:" + setColour(task.getDuration());
						cmsg.setContent("true");
					}
				}

				// 状态
				if (task.getSTaskStatus() != null) {
					// The status and importance names are looked up by id only for display; the
					// comparison uses the ids.
					if (!task.getSTaskStatus().getId().equals(oldTask.getSTaskStatus().getId())) {
						STaskStatus statuse = commonDao.getObject(task.getSTaskStatus().getId(),
								STaskStatus.class);
						content += "<br>状态修改为:" + setColour(statuse.getName());
						cmsg.setContent("true");
					}
				}
				// 重要度
				if (task.getSTaskImportant() != null) {
					if (!task.getSTaskImportant().getId().equals(oldTask.getSTaskImportant().getId())) {
						STaskImportant imports = commonDao.getObject(task.getSTaskImportant().getId(),
								STaskImportant.class);
						content += "<br>重要度修改为:" + setColour(imports.getName());
						cmsg.setContent("true");
					}
				}
				// 任务描述
				if (task.getNotes() != null) {
					if (!task.getNotes().equals(oldTask.getNotes())) {
						content += "<br>任务描述修改为:" + setColour(escapeHtml(task.getNotes()));
						cmsg.setContent("true");
					}
				}

				// 交付成果
				if (task.getDeliverableDescription() != null) {
					if (!task.getDeliverableDescription().equals(oldTask.getDeliverableDescription())) {
						content += "<br>交付成果修改为:" + setColour(escapeHtml(task.getDeliverableDescription()));
						cmsg.setContent("true");
					}
				}
			}
			break;
		// The body is built only when at least one name list is non-blank, with additions first.
		// Otherwise the content stays empty and the blank check below returns null.
		case 3:
			if (StringUtils.isNotBlank(delPerson) || StringUtils.isNotBlank(addPerson)) {
				content = setColour(escapeHtml(project.getName())) + "中的<a href='taskDetail.action?taskUID=" + task.getUid()
						+ "' target='_blank'>" + setColour(escapeHtml(task.getName())) + "</a>";
				if (StringUtils.isNotBlank(addPerson))
					content += "增加了人员：" + setColour(escapeHtml(addPerson)) + "<br>";
				if (StringUtils.isNotBlank(delPerson))
					content += "取消了人员：" + setColour(escapeHtml(delPerson));
			}
			break;
		}
		msg.setContent(content);
		// 人员变化消息之外，只有内容有变化且状态变化符合条件时才发送
		boolean isgoon = cmsg != null && "true".equals(cmsg.getContent())
				&& ((oldTask.getSTaskStatus().getId() != 1 && task.getSTaskStatus().getId() != 1)
						|| (oldTask.getSTaskStatus().getId() == 1 && task.getSTaskStatus().getId() == 2)
						|| (oldTask.getSTaskStatus().getId() != 1 && task.getSTaskStatus().getId() == 1) || task.getMilestone() != null && task
						.getMilestone() == 1);
		// Worked case: a draft edit with old and new status 1 on a non-milestone task matches none
		// of the status pairs. Types 1 and 2 then return null even when the flag is true, while
		// old 2 to new 3 passes. Type 3 ignores the flag, and since the null check on cmsg comes
		// first, the status pairs that read oldTask are never evaluated for it.
		if (!isgoon && msgType != 3)
			return null;
		// Types 1 and 2 always start with a header, so blank content here only comes from a type-3
		// call with no names.
		if (StringUtils.isNotBlank(msg.getContent())) {
			msg.setTitle(buildMessageTitle(task, msgType, oldTask));
			msg.setSMessageType(new SMessageType(MessageConfig.MESS_TYPE_CHANGE));
			msg.setCreateDate(new Date());
			msg.setUser(user);
			msg.setRecipient(persons);
		} else {
			msg = null;
		}
		return msg;
	}

	/**
	 * Builds a risk message for type 4 (added), 7 (deleted) or 8 (closed), with the current time
	 * in the text and the actor named from user's person. Any other type leaves the content null.
	 * Uses MESS_TYPE_RISK and the shared title helper, which ignores oldTask for these types.
	 */
	private Message buildRiskTipMessage(User user, String persons, TaskRiskTip tip, int type) throws Exception {
		Message msg = new Message();
		Project project = commonDao.getObject(tip.getTask().getProject().getId(), Project.class);
		String string = null;
		switch (type) {
		case 4:
			string = setColour(escapeHtml(project.getName())) + "中<a href='taskDetail.action?taskUID=" + tip.getTask().getUid()
					+ "' target='_blank'>" + setColour(escapeHtml(tip.getTask().getName())) + "</a>在　"
					+ setColour(DateUtil.format(new Date(), "yyyy-MM-dd HH:mm:ss")) + "　"
					+ setColour(escapeHtml(user.getPerson().getName())) + "　"
					+ "添加了风险:" + setColour(escapeHtml(tip.getContent()));
			break;
		// In the deletion text the task link displays the actor's name, and the task name follows
		// outside the link.
		case 7:
			string = setColour(escapeHtml(project.getName())) + "　中　<a href='taskDetail.action?taskUID="
					+ tip.getTask().getUid() + "' target='_blank'>" + setColour(escapeHtml(user.getPerson().getName()))
					+ " </a>　在　" + setColour(DateUtil.format(new Date(), "yyyy-MM-dd HH:mm:ss")) + "　删除了　“"
					+ setColour(escapeHtml(tip.getTask().getName())) + "”　任务中的风险:" + setColour(escapeHtml(tip.getContent()));
			break;
		case 8:
			string = setColour(escapeHtml(project.getName())) + "　中　" + setColour(escapeHtml(user.getPerson().getName())) + "　在　"
					+ setColour(DateUtil.format(new Date(), "yyyy-MM-dd HH:mm:ss")) + "　关闭了　“"
					+ setColour(escapeHtml(tip.getTask().getName())) + "”　任务中的风险:" + setColour(escapeHtml(tip.getContent()));
			break;
		}
		msg.setContent(string);
		msg.setTitle(buildMessageTitle(tip.getTask(), type, null));
		msg.setSMessageType(new SMessageType(MessageConfig.MESS_TYPE_RISK));// 风险消息类型为2
		msg.setCreateDate(new Date());
		msg.setUser(user);
		msg.setRecipient(persons);
		return msg;
	}

	/**
	 * Delegates to commons-lang, which turns characters such as < and & into entities so user text
	 * shows as text inside the HTML bodies; for example a<b becomes a&lt;b.
	 */
	private static String escapeHtml(String text) {
		return StringEscapeUtils.escapeHtml(text);
	}

	/**
	 * For type 1, old status 1 to new 2 gives a publish title, and any old status other than 1
	 * gives a change title; old 1 to anything but 2 leaves the title empty. For type 2 a milestone
	 * title takes precedence over those two. Types 3, 4, 7 and 8 use only the task name, so
	 * oldTask may be null for them.
	 */
	private static String buildMessageTitle(Task task, int type, Task oldTask) {
		String msg = "";
		switch (type) {
		case 1:
			if ((oldTask.getSTaskStatus().getId() == 1) && (task.getSTaskStatus().getId() == 2)) {
				msg = "“" + oldTask.getName() + "”发布通知";
			}
			if (oldTask.getSTaskStatus().getId() != 1) {
				msg = "“" + oldTask.getName() + "”变化通知";
			}
			break;
		case 2:
			if (task.getMilestone() != null && task.getMilestone() == 1) {
				msg = "修改节点“" + task.getName() + "”通知";
				break;
			} else if ((oldTask.getSTaskStatus().getId() == 1) && (task.getSTaskStatus().getId() == 2)) {
				msg = "“" + oldTask.getName() + "”发布通知";
				break;
			} else if (oldTask.getSTaskStatus().getId() != 1) {
				msg = "“" + oldTask.getName() + "”变化通知";
				break;
			}
			break;
		case 3:
			msg = "“" + task.getName() + "”人员变化通知";
			break;

		case 4:
			msg = "“" + task.getName() + "”添加风险通知";
			break;
		case 7:
			msg = "“" + task.getName() + "”删除风险通知";
			break;
		case 8:
			msg = "“" + task.getName() + "”关闭风险通知";
			break;

		}

		return msg;
	}

}
