/*
 * Builds in-site notice messages about project milestone tasks being added or deleted, for callers
 * that pass a ProceedingJoinPoint. Each After method takes the Task and gathers the project's
 * recipients with listProjectPersons. It then removes duplicate Person objects through a HashSet,
 * joins their ids and names with splitPersonIdsAndNames, and hands the names to createTaskMessage
 * before setting the id list and source 13. deleteTaskBefore snapshots the stored Task into a new
 * object, and deleteTaskAfter reads its result argument as a Task, matching that return type. Both
 * After methods return null, not an empty list, when no recipient is found.
 */
package com.torleto.message.mailcomponent.adapter;

import com.torleto.configclasses.MessageConfig;
import com.torleto.domain.Message;
import com.torleto.domain.Person;
import com.torleto.domain.Project;
import com.torleto.domain.SMessageType;
import com.torleto.domain.User;
import com.torleto.message.mailcomponent.AbstractMessageCreator;
import com.torleto.plan.domain.STaskImportant;
import com.torleto.plan.domain.STaskStatus;
import com.torleto.plan.domain.Task;
import com.torleto.utils.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.aspectj.lang.ProceedingJoinPoint;
import org.springframework.stereotype.Component;

/**站内信处理
 * 
 *
 */
@Component("TaskService")
public class TaskMessageCreator extends AbstractMessageCreator{
	
public List<Message> addMilestoneAfter(ProceedingJoinPoint joinPoint,
	Object result, Object target) throws Exception {
	 // The milestone being added is the first argument of the intercepted call, and its own user
	 // becomes the sender.
	 Task task= (Task)joinPoint.getArgs()[0];
     List<Person> pers = listProjectPersons(task);//获取所有必须接收人
     // Deduplication relies on Person equality; after refilling, the list follows the HashSet's
     // iteration order, not the query order.
     HashSet<Person> h=new HashSet(pers);
     pers.clear();
     pers.addAll(h);
     List<String> str=splitPersonIdsAndNames(pers);
     List<Message> messages=new ArrayList<Message>();
     // An empty str means no recipients, so no message is built and null is returned.
     if(!str.isEmpty()){
    	 //信息接收人
     Message mess=createTaskMessage(task.getUser(),str.get(1).toString(),task,1);
     if (mess != null) {
         // Index 0 holds the matching comma-joined ids, in the same order as the names.
         mess.setRecivePersonId(str.get(0).toString());
         messages.add(mess);
         mess.setSource(13);
     }
     return messages;
     }else{
    	 return null;
     }
}	
 
 public Object deleteTaskBefore(ProceedingJoinPoint joinPoint)throws Exception {
		String id = (String) joinPoint.getArgs()[0];
		// Loads the stored task by the id in the first argument and copies its properties into a
		// fresh Task, giving a separate object that holds the values read before the call
		// proceeds.
		Task pwt = commonDao.getObject(id, Task.class);
		Task t=new Task();
		BeanUtils.copyProperties(t, pwt);
		return t;
	}

	public List<Message> deleteTaskAfter(ProceedingJoinPoint joinPoint,Object result, Object target) throws Exception {
		List<Message> messages=new ArrayList<Message>();
		// The second argument is the acting user, who becomes the sender of the delete notice.
		User mainUser = (User)joinPoint.getArgs()[1];
		 Task task =null;
	     // result is read as a Task, the type deleteTaskBefore returns.
	     if(result!=null){
	       task=(Task)result;
	     }
		    List<Person> pers = listProjectPersons(task);//获取所有必须接收人
            HashSet<Person> h=new HashSet(pers);
            pers.clear();
            pers.addAll(h);
            List<String> str=splitPersonIdsAndNames(pers);
         if(!str.isEmpty()){
        	 // methodType 2 selects the delete-notice wording and title.
        	 Message mess=createTaskMessage(mainUser,str.get(1).toString(),task,2);
             if (mess != null) { 
                 mess.setRecivePersonId(str.get(0).toString());
                 messages.add(mess);
                 mess.setSource(13);
             }
             return messages;
         }else{
        	 return null;
         }
	}

	private Message createTaskMessage(User mainUser, String form, Task task,int methodType) throws Exception {
		Message message = new Message();
		 // Project, importance and status are reloaded by id so that their names are available for
		 // the content text.
		 Project p = commonDao.getObject(task.getProject().getId(), Project.class);
	     STaskImportant st = 	commonDao.getObject(task.getSTaskImportant().getId(), STaskImportant.class);
	     STaskStatus ss = commonDao.getObject(task.getSTaskStatus().getId(), STaskStatus.class);
	     String contentstr = "";
		      // Only methodType 1 and 2 fill the content; any other value leaves both content and
		      // title empty.
		      switch (methodType) { 
			         case 1:
			        	 // Add notice: the project name and a link to the milestone detail page
			        	 // carrying the task uid and project id. It then lists the start time
			        	 // formatted as yyyy-MM-dd HH:mm:ss, importance, status, deliverables and
			        	 // notes.
			        	 contentstr = super.setColour(p.getName() ) + "中节点: <a href='getMilestoneInfoDetail.action?uid="+ task.getUid() + "&project_id=" + task.getProject().getId()+ "'" + " target='_blank'>"+ super.setColour(task.getName()) + "</a> 发布通知:" + "<br>发布时间：" + super.setColour(DateUtil.format(task.getStart(), "yyyy-MM-dd HH:mm:ss"))+ "<br>重要程度：" + super.setColour(st.getName())+ "<br>状态：" + super.setColour(ss.getName())+ "<br>交付成果：" + super.setColour(task.getDeliverableDescription())+ "<br>描述：" + super.setColour(task.getNotes());
			        	 break;
			         case 2:
			        	 contentstr = super.setColour(p.getName() ) + "中节点"+ super.setColour(task.getName()) + "删除通知:" + "<br>发布时间：" + super.setColour(DateUtil.format(task.getStart(), "yyyy-MM-dd HH:mm:ss"))+ "<br>重要程度：" + super.setColour(st.getName());
			        	 // The actual-finish line appears only when that date is set, placed
			        	 // between importance and status.
			        	 if(task.getActualFinish() != null){
			        		 contentstr = contentstr + "<br>结束时间为:" +super.setColour(DateUtil.format(task.getActualFinish(), "yyyy-MM-dd HH:mm:ss"));
			        	 }
						 contentstr = contentstr + "<br>状态为：" + super.setColour(ss.getName())+ "<br>交付成果：" + super.setColour(task.getDeliverableDescription())+ "<br>描述：" + super.setColour(task.getNotes());
			        	 break; 
		      }
		 message.setContent(contentstr);
		 
		 String title = "";
		 switch(methodType){
		     case 1:
		    	 if(task != null){
		    		 title = "添加节点“"+task.getName()+"”通知";
		    	 }
		    	 break;
		     case 2:
		    	 if(task != null){
		    		 title = "删除节点“"+task.getName()+"”通知";
		    	 }
		    	 break;
		 }
		 message.setTitle(title);	
		 message.setSMessageType(new SMessageType(MessageConfig.MESS_TYPE_OTHER));
		 message.setCreateDate(new Date());
		 message.setUser(mainUser); 
		 // form is the comma-joined recipient names from the caller; the matching ids are set by
		 // the caller after this returns.
		 message.setRecipient(form);
		 return message;
	}

	/**
	 * 查出项目相关的接收人
	 * @param task
	 * @return
	 */
	private List<Person> listProjectPersons(Task task) throws Exception{
		// Four selects joined by UNION: the project's leader, quality leader and officer, plus
		// project_person members whose is_whitelist is false, each excluding deleted persons;
		// UNION also drops duplicate rows.
		String sql = "(SELECT person.* FROM project,person  WHERE project.leader_id=person.id AND project.id=:project1 AND person.is_deleted=FALSE) "
				+ "UNION"
				+ "(SELECT person.* FROM project,person WHERE project.quality_leader_id=person.id AND project.id=:project2 AND person.is_deleted=FALSE)"
				+ "UNION"
				+ "(SELECT person.* FROM project,person WHERE project.officer_id=person.id AND project.id=:project3 AND person.is_deleted=FALSE)"
				+ "UNION"
				+ "(SELECT p.* FROM project_person pro,person p WHERE pro.user_id =p.id AND pro.project_id=:project4 AND p.is_deleted=FALSE and pro.is_whitelist=false)";
		Map<String,Object> map=new HashMap();
		// The same project id is bound to all four named parameters, one per select.
		map.put("project1", task.getProject().getId());
		map.put("project2", task.getProject().getId());
		map.put("project3", task.getProject().getId());
		map.put("project4", task.getProject().getId());
		List<Person> pers= super.electSendPerson(sql,map);
		return pers;
	}
	
	
	   /**
	    * Returns [ids, names]; for example, persons (3, Li) and (7, Wang) give "3,7" and
	    * "Li,Wang", with the final comma cut by substring. An empty input gives an empty list,
	    * which callers treat as no recipients.
	    */
	   private static List<String> splitPersonIdsAndNames(List<Person> pers){
		 List<String> personIdsAndNames = new ArrayList<String>();//第一项为逗号分隔的id，第二项为逗号分隔的名字
		 StringBuffer names = new StringBuffer();
		 StringBuffer ids = new StringBuffer();
		 if(pers.size()>0){
			 for(Person p:pers){
			     names.append(p.getName()).append(",");
				 ids.append(p.getId()).append(",");
				 	}
			personIdsAndNames.add(ids.substring(0, ids.length()-1));
		 	 personIdsAndNames.add(names.substring(0, names.length()-1));
		 	 return personIdsAndNames;
		 	}else{
		 		return personIdsAndNames;
		 	}
	 }
		
}
