/*
 * Builds notification messages for changes to project tasks: a file added to or removed from a
 * task, a task rename, and a report question added or removed. Each public method takes the
 * intercepted call's join point and reads its arguments by position. The ...Before methods load an
 * entity and return a property copy, which the ...After methods read back from one of their Object
 * parameters. Each after-handler fetches two audiences, the people listed with source 4 for the
 * project and the task's own people from an SQL union. It folds each audience into an id string
 * and a recipient string and emits up to one message per audience, tagged with source 4 or 2.
 */
package com.torleto.message.mailcomponent.adapter;

import com.torleto.configclasses.MessageConfig;
import com.torleto.domain.Message;
import com.torleto.domain.Person;
import com.torleto.domain.Project;
import com.torleto.domain.ReportQuestion;
import com.torleto.domain.SMessageType;
import com.torleto.domain.User;
import com.torleto.message.mailcomponent.AbstractMessageCreator;
import com.torleto.plan.domain.RTaskFile;
import com.torleto.plan.domain.Task;
import com.torleto.utils.DateUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.aspectj.lang.ProceedingJoinPoint;
import org.springframework.stereotype.Component;

/**
 * Registered under the bean name ProjectPlanService; reordering the advised service's parameters
 * breaks every positional cast below.
 */
@Component("ProjectPlanService") 
public class ProjectPlanMessageCreator extends AbstractMessageCreator {

	/**
	 * 
	 * addTaskFileAfter(添加任务文件后通知)
	 * 
	 * @param entry
	 * @param o
	 * @param returnObj
	 * @return
	 * @throws Exception
	 */
	public List<Message> addTaskFileAfter(ProceedingJoinPoint entry, Object o, Object returnObj) throws Exception {

		// The third argument must be the RTaskFile; a null file, or one whose task status id is 1,
		// yields null rather than a list.
		RTaskFile taskfile= (RTaskFile) entry.getArgs()[2];
		if (taskfile != null&&taskfile.getTask().getSTaskStatus().getId().shortValue()!=1) {
			List<Message> messagelist = new ArrayList<Message>();
			// 项目经理
			List<Person> personlist = super.listPersonBySourceAndAuth(4,
					taskfile.getTask().getProject().getId());
			if (personlist != null && personlist.size() > 0) {
				// getPersonInfos folds the list into strings: element 0 is used as the receiving
				// person id and element 1 as the recipient text.
				List<String> objlist = this.getPersonInfos(personlist,
						taskfile.getUser());
				// 当人员存在时
				if (objlist.size() > 0) {
					// Type 5 selects the upload wording, with the file's uploader named as the one
					// who added it.
					Message newMessage = this.buildTaskMessageWithRecipient(taskfile.getUser(), objlist.get(1).toString(),
							taskfile.getTask(), 5, null);
					if(newMessage!=null){
						newMessage.setSource(4);// 项目经理
						newMessage.setRecivePersonId(objlist.get(0));
						messagelist.add(newMessage);
					}
				}
			}

			// 项目责任人、计划员和计划监督员
			Message newMessage = this.buildTaskMessage(taskfile.getUser(), taskfile.getTask(), 5, null);
			// buildTaskMessage returns null when the union query finds nobody, so the list may
			// hold only the manager message, or nothing at all.
			if(newMessage!=null){
				newMessage.setSource(2);// 项目责任人、计划员和计划监督员
				messagelist.add(newMessage);
			}
			return messagelist;
		}
		return null;
	}
	
	/**
	 * 删除文件前调用
	 * 根据文件id获取实体对象
	 * @param entry
	 * @return
	 * @throws Exception
	 */
	public Object deleteTaskFileBefore(ProceedingJoinPoint entry) throws Exception {
		//删除对象
		String rfileUid = (String) entry.getArgs()[0];
		// The argument is the file id as a string, so Integer.valueOf throws NumberFormatException
		// on non-numeric input. BeanUtils.copyProperties(dest, orig) fills a new object from the
		// loaded one, and that copy is returned as the snapshot.
		RTaskFile object=(RTaskFile) commonDao.uniqueResultHQL("from RTaskFile t where t.file.id = ?", Integer.valueOf(rfileUid));
		if(object!=null){
			RTaskFile rtaskfile=new RTaskFile();
			BeanUtils.copyProperties(rtaskfile,object);
			return rtaskfile;
		}
		return null;
	}
	
	/**
	 * 删除文件后调用
	 * 处理消息通知
	 * @param entry
	 * @param ret
	 * @param o
	 * @return
	 * @throws Exception
	 */
	public List<Message> deleteTaskFileAfter(ProceedingJoinPoint entry, Object ret, Object o) throws Exception {
		RTaskFile taskfile = null;
		// The snapshot arrives in the second parameter, which this handler names ret; a value that
		// is not an RTaskFile throws ClassCastException.
		if(ret != null){
			taskfile = (RTaskFile) ret;
		}
		//处理对象
		if (taskfile != null&& taskfile.getTask().getSTaskStatus().getId().shortValue() != 1) {
			List<Message> messagelist = new ArrayList<Message>();
			List<Person> personlist = super.listPersonBySourceAndAuth(4,
					taskfile.getTask().getProject().getId());
			if (personlist != null && personlist.size() > 0) {		
				
				List<String> objlist = this.getPersonInfos(personlist,
						taskfile.getUser());
				Message newMessage = this.buildTaskMessageWithRecipient(taskfile.getUser(),
						objlist.get(1).toString(), taskfile.getTask(), 6, null);
				if(newMessage!=null){
					newMessage.setSource(4);// 项目经理
					newMessage.setRecivePersonId(objlist.get(0));
					messagelist.add(newMessage);
				}
			}

			// The task-people message is sent as the task's last updater, falling back to the
			// task's owner when no updater is recorded.
			User u = taskfile.getTask().getUpdateUser() != null ?  taskfile.getTask().getUpdateUser() :  taskfile.getTask().getUser();
			// 项目责任人、计划员和计划监督员
			Message newMessage = this.buildTaskMessage(u,taskfile.getTask(), 6,null);
			if(newMessage!=null){
				newMessage.setSource(2);// 项目责任人、计划员和计划监督员
				messagelist.add(newMessage);
			}
			return messagelist;
		}
		return null;
	}

	/**
	 * modifyByPropertyBefore(保存任务前操作项)
	 * 
	 * @param entry 
	 * @return
	 */
	public Object modifyByPropertyBefore(ProceedingJoinPoint entry)throws Exception {
		// args[0] is the task uid; the property copy lets modifyByPropertyAfter compare the old
		// name with the new one.
		String uid = (String) entry.getArgs()[0];
		Task target = commonDao.getObject(uid, Task.class);
		Task temp = new Task();
		BeanUtils.copyProperties(temp, target);
		return temp;
	}

	/**
	 * modifyByPropertyAfter(保存任务属性后Advice)
	 * 
	 * @param entry 
	 * @param o 
	 * @param ret 
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public List<Message> modifyByPropertyAfter(ProceedingJoinPoint entry,
			Object o, Object ret) throws Exception {
		
		// Arguments are positional: uid, property name, new value and the acting user's id.
		String uid = (String) entry.getArgs()[0];
		String property = (String) entry.getArgs()[1];
		Object value = entry.getArgs()[2];
		Integer userId = (Integer) entry.getArgs()[3];
		//处理对象
		Task objectOrig = (Task) o;
		// o is cast to the pre-change Task snapshot, while object is reloaded to hold the current
		// values.
		Task object = commonDao.getObject(uid, Task.class);
		
		String methodSetName = null;
		if (object != null && value != null) {
			boolean flag = false;
			// Only the name property leads to messages; for any other property flag stays false
			// and the method returns null.
			if ("name".equals(property)) {
				flag = true;
				methodSetName = "setName";
			}
			if (flag && object.getSTaskStatus().getId().shortValue()!= 1) {
				//动态创建对象方法
				Method method = object.getClass().getMethod(methodSetName,
						value.getClass());
				// getMethod matches the exact runtime class of value, so a String finds
				// setName(String). The new name is set on the reloaded task, so that
				// buildTaskMessageWithRecipient sees it beside the old one: renaming A to B gives
				// a link to A followed by B.
				method.invoke(object, value);
				
				User user = null;
				// The acting user is rebuilt from its id alone, with a Person of the same id. When
				// userId is null, user stays null and the task's owner becomes the sender of the
				// task-people message.
				if(userId != null){
					user = new User();
					user.setId(userId);
					Person person = new Person();
					person.setId(userId);
					user.setPerson(person);
					object.setUpdateUser(user);
				}
				List<Message> messagelist = new ArrayList<Message>();

				// 项目经理
				List<Person> personlist = super.listPersonBySourceAndAuth(4,object.getProject().getId());
		    
				if (personlist != null && personlist.size() > 0) {	
					
					// Null is passed as the user argument here, where the file handlers pass the
					// file's uploader.
					List<String> objlist = this.getPersonInfos(personlist,null);
					// 当人员存在时
					Message newMessage = this.buildTaskMessageWithRecipient(user,
							objlist.get(1).toString(), object, 3,
							objectOrig);
					if(newMessage!=null){
						newMessage.setSource(4);// 项目经理
						newMessage.setRecivePersonId(objlist.get(0));
						messagelist.add(newMessage);
					}
				}

				// 项目责任人、计划员和计划监督员
				Message newMessage = this.buildTaskMessage(user!=null? user:object.getUser(),
						object, 3, objectOrig);
				if(newMessage!=null){
					newMessage.setSource(2);// 项目责任人、计划员和计划监督员
					messagelist.add(newMessage);
				}

				return messagelist;
			}
		}
		return null;
	}

	/**
	 * 日报问题回复-添加
	 * 
	 * @Fun addTaskReportQuestionAfter
	 * 
	 * @param entry
	 * @param o
	 * @param ret
	 * @return
	 * @throws Exception
	 */
	public List<Message> addTaskReportQuestionAfter(ProceedingJoinPoint entry,
			Object o, Object ret) throws Exception {
		// args[0] is the new question and args[4] the acting user; type 1 selects the added
		// wording.
		return buildReportQuestionMessages((ReportQuestion) entry.getArgs()[0], (User) entry.getArgs()[4], 1);
	}

	/**
	 * 删除报告与反馈
	 * @Fun deleteReportQuestionAfter
	 * @param entry
	 * @param o
	 * @param ret
	 * @return
	 * @throws Exception
	 */
	public List<Message> deleteReportQuestionAfter(ProceedingJoinPoint entry,
			Object o, Object ret) throws Exception {
		// The deleted question is the advised call's return value and args[1] is the acting user;
		// type 2 selects the deleted wording.
		return buildReportQuestionMessages((ReportQuestion) ret, (User) entry.getArgs()[1], 2);
	}
	
	/**
	 * 新增、删除日报问题消息消息
	 * @param reportQuestion
	 * @param user
	 * @param type 1:新增;2:删除
	 * @return
	 * @throws Exception
	 */
	private List<Message> buildReportQuestionMessages(ReportQuestion reportQuestion, User user, Integer type) throws Exception{
		// The method always returns a list. It is empty when the question or its task is missing,
		// when the task status id is 1, or when both audiences are empty.
		List<Message> messagelist = new ArrayList<Message>();
		if(reportQuestion != null && reportQuestion.getTask() != null){
			// The HashSet pass drops repeats by Person's equals and hashCode and does not keep the
			// order; it needs a mutable list, because persons is cleared and refilled.
			List<Person> persons = findTaskPersons(user, reportQuestion.getTask());
			//剔除重复用户
			HashSet h = new HashSet(persons);
			persons.clear();
			persons.addAll(h);
			List<String> objlist = this.getPersonInfos(persons, user);
			// The same clean-up runs on the list fetched with source 4 for the project.
			persons = listPersonBySourceAndAuth(4, reportQuestion.getTask().getProject().getId());
			//剔除重复用户
			h = new HashSet(persons);
			persons.clear();
			persons.addAll(h);
			final List<String> objlistPm = this.getPersonInfos(persons, user);
			//给任务参与者和任务人员-线上日报等
			if (reportQuestion.getTask().getSTaskStatus().getId().shortValue() != 1) {
				// Each non-empty audience gets its own freshly built message, with element 1 as
				// the recipient and element 0 as the receiving person id.
				if(!objlist.isEmpty()){
					Message message = buildReportQuestionMessage(user, reportQuestion, type);
					if(message != null ){
						message.setSource(2); //任务责任人-- to 班组、任务参与者
						message.setRecipient(objlist.get(1).toString());
						message.setRecivePersonId(objlist.get(0).toString());
						messagelist.add(message);
					}
				}
				if(!objlistPm.isEmpty()){
					Message message =buildReportQuestionMessage(user, reportQuestion, type);
					if(message !=null){
						message.setSource(4); //项目经理-- to 项目经理组
						message.setRecipient(objlistPm.get(1).toString());
						message.setRecivePersonId(objlistPm.get(0).toString());
						messagelist.add(message);
					}
				}
			}
		}
		return messagelist;
	}
	
	/**
	 * 创建消息
	 * @param sender
	 * @param reportQuestion
	 * @param type 1:添加;2:删除
	 * @return
	 * @throws Exception
	 */
	private Message buildReportQuestionMessage(User sender, ReportQuestion reportQuestion,Integer type) throws Exception{
		Message message = new Message();
		String content = "";
		// Only types 1 and 2 set content and title; any other value still returns a message with
		// neither set.
		switch (type) {
		case 1:  //新增
			// The added wording prints the question's own create date, while case 2 prints the
			// current time.
			content = new StringBuilder().append(setColour(reportQuestion.getTask().getProject().getName())).append("中“<a href='taskDetail.action?taskUID=").append(reportQuestion.getTask().getUid())
			.append("'  target='_blank'>").append(setColour(reportQuestion.getTask().getName()))
			.append("</a>”里“").append(setColour(sender.getPerson().getName())).append("”在“").append(DateUtil.format(reportQuestion.getCreateDate(), "yyyy-MM-dd HH:mm:ss"))
			.append("”增加了报告与反馈【").append(setColour(reportQuestion.getTitle())).append("】").toString();
			message.setContent(content);
			message.setTitle("“" + reportQuestion.getTask().getName() + "”添加报告与反馈通知");
			break;
		case 2: //删除
			content = new StringBuilder().append(setColour(reportQuestion.getTask().getProject().getName())).append("中“<a href='taskDetail.action?taskUID=").append(reportQuestion.getTask().getUid())
		.append("'  target='_blank'>").append(setColour(reportQuestion.getTask().getName()))
		.append("</a>”里“").append(setColour(sender.getPerson().getName())).append("”在“").append(DateUtil.format(new Date(), "yyyy-MM-dd HH:mm:ss"))
		.append("”删除了报告与反馈【").append(setColour(reportQuestion.getTitle())).append("】").toString();
			message.setContent(content);
			message.setTitle("“" + reportQuestion.getTask().getName() +"”删除报告与反馈通知");
			break;
		}
		
		message.setSMessageType(new SMessageType(MessageConfig.MESS_TYPE_CHANGE));
		message.setCreateDate(new Date());
		message.setUser(sender);
		return message;
	}		
	
	/**
	 *  任务人员组=责任人、监测人员、计划人员、参与人员
	 * @Fun findTaskPersons
	 * @param sender 发送人
	 * @param task
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings({  "unchecked" })
	private  List<Person> findTaskPersons(User sender,Task task) throws Exception{
		// Four SELECTs are joined by UNION: the project's leader, quality leader and officer, plus
		// every task assignee other than the sender. All four skip persons flagged is_deleted, and
		// UNION drops identical rows.
		StringBuffer buffer = new StringBuffer();
		buffer.append("(SELECT person.* FROM project,person ")
		.append(" WHERE project.leader_id=person.id AND project.id=:project1 AND person.is_deleted=FALSE)")
		
		.append("UNION(SELECT person.* FROM project,person")
		.append(" WHERE project.quality_leader_id=person.id AND project.id=:project2 AND person.is_deleted=FALSE)")
		
		.append("UNION (SELECT person.* FROM project,person")
		.append(" WHERE project.officer_id=person.id AND project.id=:project3 AND person.is_deleted=FALSE)")
		
		.append("UNION (SELECT person.* FROM task_assignment,USER,person")
		.append(" WHERE task_assignment.ResourceUID=USER.id AND USER.id=person.id AND task_assignment.TaskUID=:taskUid AND person.is_deleted=FALSE and person.id<> :userId )");
		
		// project1 to project3 all hold the same project id. userId filters only the assignment
		// branch, so a sender who is also leader, quality leader or officer is still returned.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("project1", task.getProject().getId());
		map.put("project2", task.getProject().getId());
		map.put("project3", task.getProject().getId());
		map.put("taskUid", task.getUid());
		map.put("userId", sender.getId());
		List<Person> personlist = super.electSendPerson(buffer.toString(),map);
		return personlist;
	}
	
	/**
	 *  构建任务类型消息
	 *  
	 * @param sender
	 * @param task
	 * @param sourceType
	 * @param oldTask
	 * @return
	 * @throws Exception
	 */
	private  Message buildTaskMessage(User sender, Task task,int sourceType,Task oldTask) throws Exception {
		// Returns null when the query finds nobody; otherwise element 1 becomes the recipient and
		// element 0 the receiving person id.
		List<Person> personlist = findTaskPersons(sender, task);
		if (personlist.size() > 0) {
			List<String> objlist = this.getPersonInfos(personlist,sender);
			Message message= this.buildTaskMessageWithRecipient(sender,objlist.get(1).toString(), task,sourceType, oldTask);
			if(message!=null){
				message.setRecivePersonId(objlist.get(0));
			}
			return message;
		}
		return null;
	}

	/**
	 *  构建任务类型消息
	 * 
	 * @param sender
	 * @param recipient
	 * @param task
	 * @param sourceType
	 * @param oldTask
	 * @return
	 * @throws Exception
	 */
	private  Message buildTaskMessageWithRecipient(User sender,
			String recipient, Task task, int sourceType, Task oldTask) throws Exception {
		Message newMessage = new Message();
		Project taskPro = commonDao.getObject(task.getProject().getId(), Project.class);
		String content = "";
		switch (sourceType) {
		case 3:
			// Type 3 dereferences oldTask, so it must be non-null. Content is written only when
			// the name changed, and the rename line is added only when the milestone value is 0.
			if (!task.getName().equals(oldTask.getName())) {
				StringBuilder sb = new StringBuilder();	
				sb.append(this.setColour(taskPro.getName())).append("中的<a href='taskDetail.action?taskUID=" + oldTask.getUid() + "' target='_blank'>").append(oldTask.getName()).append("</a>发生了变化：");
				content = sb.toString();
				//作业计划修改
				if (task.getMilestone().byteValue() == 0) {
					if (!task.getName().equals(oldTask.getName())) {
						content += "<br>任务名称修改为:" + this.setColour(task.getName());
					}
				}
			}
			break;
		case 5:
			// Types 5 and 6 differ only in the closing verb, upload or delete, and both read the
			// sender's person name, so sender and its person must be set.
			StringBuilder sb = new StringBuilder();
			sb.append(this.setColour(taskPro.getName())).append("中<a href='taskDetail.action?taskUID=" + task.getUid() + "' target='_blank'>").append(this.setColour(task.getName())).append("</a>")
			.append("任务文件发生了变化:").append(this.setColour(sender.getPerson().getName())).append("上传了文件");
			content = sb.toString();
			break;
		case 6:
			StringBuilder sb2 = new StringBuilder();
			sb2.append(this.setColour(taskPro.getName())).append("中<a href='taskDetail.action?taskUID=" + task.getUid() + "' target='_blank'>").append(this.setColour(task.getName())).append("</a>")
			.append("任务文件发生了变化:").append(this.setColour(sender.getPerson().getName())).append("删除了文件");
			content = sb2.toString();
			break;
		}

		newMessage.setContent(content);
		String title = "";
		switch (sourceType) {
		case 3:
			//作业计划修改								
			if (task != null && oldTask.getSTaskStatus().getId().shortValue() != 1
					&& task.getSTaskStatus().getId().shortValue() != 1 ) {								
				title = "“" + oldTask.getName() + "”变化通知";
			}
			break;
		case 5:
			if (task != null) {
				title = "“" + task.getName() + "”添加文件通知";
			}
			break;
		case 6:
			if (task != null) {
				title = "“" + task.getName() + "”删除文件通知";
			}
			break;
		}
		newMessage.setTitle(title);
		newMessage.setSMessageType(new SMessageType(MessageConfig.MESS_TYPE_CHANGE));
		newMessage.setCreateDate(new Date());
		newMessage.setUser(sender);
		// The recipient string is used as given; the receiving person id is left for callers to
		// set.
		newMessage.setRecipient(recipient);		
		return newMessage;
	}
	 
}
