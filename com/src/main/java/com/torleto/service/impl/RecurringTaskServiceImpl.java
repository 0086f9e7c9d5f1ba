/*
 * Turns recurring-task settings into dated run-list rows, and turns due rows into to-do items
 * (TempTask) and, for report-type tasks, personal reports, one per assigned processor.
 * modifyRecurringTaskWork feeds computeTriggerDates through generateRunlists, and
 * modifyRecurringTaskRunListWork later consumes every row whose batch time has passed via
 * createTempTasks and then deletes it. Tasks with recurrence id 1 skip that scan and get rows
 * straight from their regularDate list in addRegularDateRunlists. Report create, copy and modify
 * calls rebuild processors, inherited sections, content templates and pending rows for one task. A
 * second group counts each unit's task and ticket work per status since a period start and packs
 * the result as HTML mail messages per unit.
 */
package com.torleto.service.impl;

import com.torleto.configclasses.MessageConfig;
import com.torleto.dao.CommonDao;
import com.torleto.dao.RecurringReportDao;
import com.torleto.domain.Message;
import com.torleto.domain.Person;
import com.torleto.domain.PersonalReportTemplate;
import com.torleto.domain.PersonalReportTemplateId;
import com.torleto.domain.RRecurringtaskProcessor;
import com.torleto.domain.RecurringPersonalReport;
import com.torleto.domain.RecurringReport;
import com.torleto.domain.RecurringReportInherit;
import com.torleto.domain.RecurringReportInheritId;
import com.torleto.domain.RecurringTask;
import com.torleto.domain.RecurringTaskRunlist;
import com.torleto.domain.SMessageType;
import com.torleto.domain.STemptaskType;
import com.torleto.domain.TempTask;
import com.torleto.domain.Unit;
import com.torleto.domain.User;
import com.torleto.message.mailcomponent.SendMessage;
import com.torleto.plan.domain.STaskStatus;
import com.torleto.service.RecurringTaskService;
import com.torleto.utils.BeansUtil;
import com.torleto.utils.BlankUtil;
import com.torleto.utils.DateUtil;
import com.torleto.utils.RandomUUID32;
import com.torleto.utils.WarningUtil;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import net.sf.json.JSONArray;
import net.sf.json.JSONSerializer;
import net.sf.json.JsonConfig;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.JtyLogger;
import org.hibernate.SQLQuery;
import org.springframework.stereotype.Service;

/**
 * Spring service bean registered under the name recurringTaskService; it keeps no per-call state,
 * and all persistence goes through the two injected DAOs.
 */
@Service("recurringTaskService")
public class RecurringTaskServiceImpl implements RecurringTaskService {

	/**
	 * Shared log channel, created under the service interface's class with the label 周期性任务, and
	 * used by the two physical delete methods.
	 */
	private static JtyLogger logger = JtyLogger.getLogger(RecurringTaskService.class,"周期性任务");

	/**
	 * Generic DAO used for every HQL and SQL query, save, batch save and delete in this class.
	 */
	@Resource
	private CommonDao commonDao;
	
	/**
	 * Report-specific DAO; it saves or updates a RecurringReport together with its processor
	 * links.
	 */
	@Resource
	private RecurringReportDao recurringReportDao;

	/**
	 * Returns 0 on every path. The runlistDate written after generation is what stops the same
	 * task from being expanded again until that stamp falls before the current moment.
	 */
	@Override
	public int modifyRecurringTaskWork() {
		Date curDate = new Date();
		// Selects tasks of any recurrence except id 1 that have started by
		// DateUtil.getLastDay(now) and have no finish or finish on or after the first day of this
		// month. Tasks already stamped with a runlistDate that is not yet before now are left out.
		List<RecurringTask> recurringTasks = commonDao.findObjectsByQuery(
				"from RecurringTask rt where rt.start <= ? and rt.STaskRecurring.id !=1 and (rt.finish = null or rt.finish >= ?)" +
				" and (rt.runlistDate = null or rt.runlistDate < ?)",
				new Object[] { DateUtil.getLastDay(curDate),DateUtil.parse(DateUtil.getFirstDayOfMonth(curDate)),curDate}, 0);
		// With no matching task, neither the stamp update nor the auto-delete runs.
		if (recurringTasks.size() > 0) {
			generateRunlists(recurringTasks);
			// Rows are generated first and the stamp is written after, so every selected task gets
			// the same stamp in one bulk HQL update over the whole list.
			Date flagDate=DateUtil.getLastDay(curDate);
			String hql="update RecurringTask rt set rt.runlistDate = :date where rt in (:rtList)";
			Map<String,Object> params=new HashMap<String, Object>();
			params.put("date", flagDate);
			params.put("rtList", recurringTasks);
			commonDao.excuteUpdateOrDeleteByNamedParam(hql, params);
			//删除当月任务结束时间在待执行时间以前的周期性任务
			String delHql="delete from RecurringTask rt where rt.isAutodelete = 1 and rt.finish != null and rt.STaskRecurring.id != 1 " +
					"and year(rt.finish) = year(rt.runlistDate) and month(rt.finish) = month(rt.runlistDate) and rt.runlistDate < ?";
			// Removes auto-delete tasks whose finish falls in the same year and month as their
			// runlistDate, once that runlistDate is before the current moment.
			commonDao.excuteUpdateOrDelete(delHql, curDate);
		}
		return 0;
	}
	/**
	 * 得到统计起始日期，1为六天前，2为本月一日，3、4、5分别为两个月前、五个月前、十一个月前的一日
	 * @return
	 */
	public Date everyWeekDay(int type){
		 // Type 1 goes back six days, which Calendar.add applies as plain days. Types 2 to 5 go to
		 // the first day of this month, or 2, 5 or 11 months back. Hour, minute and second are
		 // zeroed but milliseconds are not. Any other type returns the current moment. Example on
		 // day 15 of month 3: type 1 gives day 9 at 00:00:00, type 3 gives day 1 of month 1, type
		 // 4 day 1 of month 10 of the previous year.
		 Date date=new Date();
		 Calendar cal = Calendar.getInstance(); 
		 if(type==1){
			 // Adding to DAY_OF_WEEK moves the date by whole days and can cross into the previous
			 // month.
			 cal.add(Calendar.DAY_OF_WEEK, -6);
			 cal.set(Calendar.HOUR_OF_DAY, 0);
			 cal.set(Calendar.MINUTE, 0);
			 cal.set(Calendar.SECOND, 0);
			 date=cal.getTime();
		 }
		 if(type==2){
			 cal.set(Calendar.DATE, 1);
			 cal.set(Calendar.HOUR_OF_DAY, 0);
			 cal.set(Calendar.MINUTE, 0);
			 cal.set(Calendar.SECOND, 0);
			 date=cal.getTime();
		 }
		 if(type==3){
			  cal.add(Calendar.MONTH, -2);
			  cal.set(Calendar.DATE, 1);
			  cal.set(Calendar.HOUR_OF_DAY, 0);
			  cal.set(Calendar.MINUTE, 0);
			  cal.set(Calendar.SECOND, 0);
			 date=cal.getTime();
		 }
		 if(type==4){//半年时
			 cal.add(Calendar.MONTH, -5);
			 cal.set(Calendar.DATE, 1);
			 cal.set(Calendar.HOUR_OF_DAY, 0);
 		 	 cal.set(Calendar.MINUTE, 0);
			 cal.set(Calendar.SECOND, 0);
			 date=cal.getTime();
		 }
		 if(type==5){//一年时
			  cal.add(Calendar.MONTH, -11);
			  cal.set(Calendar.DATE, 1);
			  cal.set(Calendar.HOUR_OF_DAY, 0);
			  cal.set(Calendar.MINUTE, 0);
			  cal.set(Calendar.SECOND, 0);
			 date=cal.getTime();
		 }
		 return date;
	}
	/**
	 * 定期统计参与工作情况
	 * @return
	 * @throws Exception 
	 */
	public String statisticsWork(int type,List<Integer> unitIds) throws Exception{
		// Builds two HTML tables: task assignments per status and distinct tickets per status for
		// every non-deleted person in the given units. Each count runs from everyWeekDay(type) on.
		// Header cells are written only while the first person is processed. This relies on each
		// query returning the same status list, in id order, for every person.
		Map<String,Object>params=new HashMap<String,Object>();
		Date date=this.everyWeekDay(type);		 
		List<Person> perList=null;
		StringBuffer buffer=new StringBuffer();
		// buffer holds the task table header; bufferbot collects the task rows; buffer2 and
		// buffer2bot do the same for tickets. They are joined in order at the end.
		buffer.append("<div align='center'><table width='660Px' border='1' style='border-collapse:collapse;'"+
				" cellspacing='0' cellpadding='0'><tr style='white-space: nowrap;'><td width='60px'><div align='center'>姓名</div></td>");
		StringBuffer buffer2=new StringBuffer();
		buffer2.append("<div align='center'><table width='600Px' border='1' style='border-collapse:collapse;'"+
				" cellspacing='0' cellpadding='0'><tr style='white-space: nowrap;'><td width='100px'><div align='center'>姓名</div></td>");
		StringBuffer bufferbot=new StringBuffer();
		bufferbot.append("<tr>");
		StringBuffer buffer2bot=new StringBuffer();
		buffer2bot.append("<tr>");
		// True only during the first person's iteration, when header cells are added from that
		// person's status names.
		boolean bol=true;
		String hql = "from Person p where p.deleted=false and p.unit.id in (:ids)";
		params.put("ids", unitIds);
		perList=commonDao.findObjectsByQueryNamedParam(hql,params,0);
		
		// An empty person list yields tables that hold only the 姓名 header cell.
		for(Person per:perList){
			int num=0;
			int num2=0;
			bufferbot.append("<td><div align='center'>").append(per.getName())
			.append("</div></td>");
			buffer2bot.append("<td><div align='center'>").append(per.getName())
			.append("</div></td>");
			// The first branch counts the person's assignments per status, excluding status 1 and
			// summary, recurring and milestone tasks. The UNION adds every other status except 1
			// with a count of 0, so each person gets one column per status.
			StringBuffer sb = new StringBuffer("(SELECT s.id AS id,s.name AS NAME ,COUNT(*) AS num FROM task_assignment t , task task,s_task_status s " +
					" WHERE  t.ResourceUID=:userId AND task.ActualStart>=:startTime  AND task.Summary=0 AND task.Recurring=0 AND task.Milestone=0" +
					" AND s.id!=1" +
					" AND task.UID=t.TaskUID AND s.id=task.Status  GROUP BY s.id) ");
			sb.append("UNION (SELECT s.id AS id,s.name AS NAME ,0 AS num FROM s_task_status s WHERE s.id!=1 AND s.id NOT IN (SELECT s.id " +
					" FROM task_assignment t , task task,s_task_status s " +
					" WHERE  t.ResourceUID=:userId AND task.ActualStart>=:startTime  AND task.Summary=0 AND task.Recurring=0 AND task.Milestone=0" +
					" AND s.id!=1" +
					" AND task.UID=t.TaskUID AND s.id=task.Status  GROUP BY s.id))");
			sb.append("ORDER BY id");
			SQLQuery query = commonDao.findObjectsBySQL(sb.toString());
			// Lifts any row limit so every status row comes back.
			query.setMaxResults(Integer.MAX_VALUE);
			query.setParameter("userId",per.getId());
			query.setParameter("startTime", date);
			List<Object[]> listCount=WarningUtil.getListByCast(query.list());
			if(!listCount.isEmpty()){
				for (Object[] objects : listCount) {
					String name=objects[1].toString();//状态名字
					// Counts are cast to BigInteger, the type this SQL count column is read as; a
					// row of another numeric type would fail the cast.
					int count=((BigInteger)objects[2]).intValue();
					num+=count;
					// num accumulates the per-status counts so the final 总和 cell is their sum.
					// Example: counts 2, 0 and 3 give 5.
					if(bol){
						buffer.append("<td width='60px'><div align='center'>");
						buffer.append(name).append("</div></td>");
					}
					bufferbot.append("<td><div align='center'>")
					.append(count).append("</div></td>");
					
				}
			}
			if(bol){
				buffer.append("<td width='60px'><div align='center'>")
				.append("总和").append("</div></td>");
			}
			bufferbot.append("<td><div align='center'>")
			.append(num).append("</div></td></tr>");
			
			// Counts distinct tickets per status among those the person disposed of since the
			// start date. The UNION adds every remaining status with 0, so tickets handled twice
			// count once.
			StringBuilder sql = new StringBuilder("(SELECT s.id AS id, s.name AS NAME ,COUNT(DISTINCT t.uid)  AS num FROM ticket_history th"+
			",ticket t,s_ticket_status s WHERE  th.disposer_id=:userId AND th.dispose_time>=:startTime AND th.ticket_uid=t.uid AND t.status_id=s.id " +
			" GROUP BY t.status_id )");
			sql.append(" UNION  (SELECT s.id AS id,s.name AS NAME,0 AS num FROM s_ticket_status s WHERE s.id NOT IN (SELECT s.id AS id FROM ticket_history th"+
				",ticket t,s_ticket_status s WHERE  th.disposer_id=:userId AND th.dispose_time>=:startTime AND th.ticket_uid=t.uid AND t.status_id=s.id " +
				" GROUP BY t.status_id ))");
			sql.append(" ORDER BY id");
			SQLQuery query2 = commonDao.findObjectsBySQL(sql.toString());
			query2.setParameter("userId", per.getId());
			query2.setParameter("startTime", date);
			// Unlike the task query, no max-results override is set here.
			List<Object[]> listCount2=WarningUtil.getListByCast(query2.list());
			if(!listCount2.isEmpty()){
				for (Object[] objects : listCount2) {
					String name=objects[1].toString();//状态名字
					int count=((BigInteger)objects[2]).intValue();
					num2+=count;
					if(bol){
						buffer2.append("<td width='80'><div align='center'>");
						buffer2.append(name).append("</div></td>");
					}
					buffer2bot.append("<td><div align='center'>")
					.append(count).append("</div></td>");
					
				}
			}
			if(bol){
				buffer2.append("<td width='80'><div align='center'>")
				.append("总和").append("</div></td></tr>");
			}
			buffer2bot.append("<td><div align='center'>")
			.append(num2).append("</div></td></tr>");
			// Cleared after the first person so later rows add only their value cells.
			bol=false;
		}
		bufferbot.append("</table></div><br>");
		buffer2bot.append("</table></div>");
		// The task-table title goes in front of the header. The section title, ticket header and
		// ticket rows follow the task rows in that order.
		buffer.insert(0,"<div align='center' style='font-size: 32px'>参与任务情况统计</div><br>");
		buffer.append(bufferbot);
		buffer.append("<br><div align='center' style='font-size: 32px'>参与缺陷情况统计</div><br>");
		buffer.append(buffer2);
		buffer.append(buffer2bot);
		
		return buffer.toString();
	}
	/**
	 * 标题
	 * @param type
	 * @return
	 */
	public String setTitle(int type){
		// Maps types 1 to 5 to weekly, monthly, quarterly, half-year and yearly titles, then
		// appends the date range. Other types leave title null, which string concatenation turns
		// into the text null.
		String title=null;
		switch (type) {
		case 1:
			title="每周工作情况报告";
			break;
		case 2:
			title="每月工作情况报告";
			break;
		case 3:
			title="每季度工作情况报告";
			break;
		case 4:
			title="半年工作情况报告";
			break;
		case 5:
			title="每年工作情况报告";
			break;
		default:
			break;
		}
		return title+setStartTime(type);
	}
	/**
	 * 设置时间
	 */
	public String setStartTime(int type){
		Date date= everyWeekDay(type);
		// Date.getMonth is zero-based, hence the +1. Example: type 2 on day 15 of month 3 gives
		// (3月1号至3月15号).
		int startMonth=date.getMonth() + 1;
		String year_1 = startMonth+ "月"+ date.getDate() + "号";
		Date date2= new Date();
		int endMonth=date2.getMonth() + 1;
		String year_2 = endMonth + "月"+ date2.getDate() + "号";
		// The start is recomputed here through everyWeekDay, separately from the call in
		// statisticsWork.
		String dateRange = "("+ year_1+ "至"+ year_2+ ")";
		return dateRange;
	}
	/**
	 * 添加邮件消息
	 * @param recipient
	 * @return 
	 * @throws Exception 
	 */
	public Message addMailMessage(String content,String recivePersonId,String recipient,int type,String unitName) throws Exception {
		// Builds an unsaved Message whose title is the unit name plus setTitle(type). The
		// recipient strings are passed through unchanged.
		Message message=new Message();
		message.setRecipient(recipient);
		message.setTitle(unitName+ setTitle(type));
		message.setContent(content);
		// The sender is always the User with id 1.
		User user= commonDao.getObject(1, User.class);
		message.setRecivePersonId(recivePersonId);
		// Every report mail uses the MESS_TYPE_OTHER message type.
		SMessageType sMessageType= commonDao.getObject(MessageConfig.MESS_TYPE_OTHER, SMessageType.class);
		message.setCreateDate(new Date());
		message.setUser(user);
		message.setSMessageType(sMessageType);
		return message;
	}
	/**
	 * 消息列表，每周工作情况
	 * @return
	 * @throws Exception 
	 */
	@Override
	@SendMessage
	public List<Message> addTimingOfWeekSendMessage() throws Exception {
		
		// Weekly report (type 1) per non-deleted unit. Recipients are the unit's persons who hold
		// operation 136. Units with no such person produce no message.
		Integer operationId = 136;
		String content=null;
		String sql="from Unit u where u.deleted=false";
		List<Unit> unitList=(List<Unit>)commonDao.findObjectsByQuery(sql,null, 0);
		List<Message>  messageList=new ArrayList<Message>();
		for(Unit unit:unitList)
		{
			// The id list holds only the current unit, so both the recipients and the statistics
			// are limited to that one unit.
			List<Unit> directSubUnitList = new ArrayList<Unit>();
			List<Integer> directSubUnitIdList = new ArrayList<Integer>();
			directSubUnitList.add(unit);
			for (Unit unit2 : directSubUnitList)
				directSubUnitIdList.add(unit2.getId());
			
			// Returns null when nobody holds the operation, which is why the next check tests for
			// null as well as size.
			List<Person> personList = findAuthorizedPersons(operationId, directSubUnitIdList);
			String recivePersonId="";
			String recipient="";
			if(personList!=null&&personList.size()>0){
				// The HTML report is built only for units that have at least one recipient.
				content=statisticsWork(1,directSubUnitIdList);
				for(Person p:personList){
					// Ids and names are joined with a trailing comma. Example: persons 5 and 9
					// give 5,9,.
					recivePersonId=recivePersonId+p.getId()+",";
					recipient=recipient+p.getName()+",";
					
				}
				Message message=addMailMessage(content, recivePersonId,recipient,1,unit.getName());
				if(message!=null){
					// Source 14 marks the message as a scheduled report mail.
					message.setSource(14);//表示定时定期邮件1
					messageList.add(message);
				}
				
				
			}
		}
		 return messageList;
		
	}
	private List<Person> findAuthorizedPersons(Integer operationId,
			List<Integer> directSubUnitIdList) {
		// Collects user ids that hold the operation directly or through a role. The UNION removes
		// ids that qualify both ways.
		String sql = "(select rus.user_id"
				+ " from r_user_systemauth rus"
				+ " where rus.operation_id =?) "
				+ "union "
				+ "(select rus.user_id"
				+ " from r_role_systemauth rrs join system_role sr on rrs.role_id = sr.id "
				+ "join r_user_systemrole rus on rus.role_id = sr.id"
				+ " where rrs.operation_id = ?)";
		SQLQuery query = 
				commonDao.findObjectsBySQL(sql);
		// Both positional parameters receive the same operation id, one for each branch of the
		// UNION.
		query.setParameter(0, operationId);
		query.setParameter(1, operationId);
		List<Object[]> listUser = WarningUtil.getListByCast(query.list());
		// Stays null when no user holds the operation; callers must check for null.
		List<Person> personList = null;
		if(listUser != null && listUser.size() > 0){
			Map<String, Object> params;
			// Person ids are matched directly against the collected user ids, and only non-deleted
			// persons of the given units are kept.
			String hql = "from Person p where p.deleted=false and p.unit.id in (:ids) and p.id in (:personIds)";
			params = new HashMap<String, Object>();
			params.put("ids", directSubUnitIdList);
			params.put("personIds", listUser);
			personList =commonDao.findObjectsByQueryNamedParam(hql,params,0);
		}
		return personList;
	}
	/**
	 * 消息列表,每月工作情况报告
	 * @return
	 * @throws Exception 
	 */
	@Override
	@SendMessage
	public List<Message> addTimingOfMonthSendMessage() throws Exception {
		// Same per-unit flow as the weekly method, with type 2: from the first day of the current
		// month.
		Integer operationId = 136;
		String content=null;
		Message lg=null;
		String sql="from Unit u where u.deleted=false";
		List<Unit> unitList=(List<Unit>)commonDao.findObjectsByQuery(sql,null, 0);
		List<Message>  messageList=new ArrayList<Message>();
		for(Unit unit:unitList)
		{
			List<Unit> directSubUnitList = new ArrayList<Unit>();
			List<Integer> directSubUnitIdList = new ArrayList<Integer>();
			directSubUnitList.add(unit);
			for (Unit unit2 : directSubUnitList)
				directSubUnitIdList.add(unit2.getId());
			
			List<Person> personList = findAuthorizedPersons(operationId, directSubUnitIdList);
			String recivePersonId="";
			String recipient="";
			if(personList!=null&&personList.size()>0){
				content=statisticsWork(2,directSubUnitIdList);
				for(Person p:personList){
					recivePersonId=recivePersonId+p.getId()+",";
					recipient=recipient+p.getName()+",";
				}
				Message message=addMailMessage(content, recivePersonId,recipient,2,unit.getName());
				if(message!=null){
					message.setSource(14);//表示定时定期邮件1
					messageList.add(message);
				}
			}
		}
		return messageList;
	}
	/**
	 *消息列表,每季度工作情况报告
	 * @return
	 * @throws Exception 
	 */
	@Override
	@SendMessage
	public List<Message> addTimingQuarterOfYearSendMessage() throws Exception {
		// Same per-unit flow, with type 3: from the first day of the month two months back.
		Integer operationId = 136;
		String content=null;
		Message lg=null;
		String sql="from Unit u where u.deleted=false";
		List<Unit> unitList=(List<Unit>)commonDao.findObjectsByQuery(sql,null, 0);
		List<Message>  messageList=new ArrayList<Message>();
		for(Unit unit:unitList)
		{
			List<Unit> directSubUnitList = new ArrayList<Unit>();
			List<Integer> directSubUnitIdList = new ArrayList<Integer>();
			directSubUnitList.add(unit);
			for (Unit unit2 : directSubUnitList)
				directSubUnitIdList.add(unit2.getId());
			
			List<Person> personList = findAuthorizedPersons(operationId, directSubUnitIdList);
			String recivePersonId="";
			String recipient="";
			if(personList!=null&&personList.size()>0){
				content=statisticsWork(3,directSubUnitIdList);
				for(Person p:personList){
					recivePersonId=recivePersonId+p.getId()+",";
					recipient=recipient+p.getName()+",";
				}
				Message message=addMailMessage(content, recivePersonId,recipient,3,unit.getName());
				if(message!=null){
					message.setSource(14);//表示定时定期邮件1
					messageList.add(message);
				}
			}
		}
		return messageList;
	}
	/**
	 * 消息列表，每半年工作情况报告
	 * @return
	 * @throws Exception 
	 */
	@Override
	@SendMessage
	public List<Message> addTimingHalfOfYearSendMessage() throws Exception {
		// Same per-unit flow, with type 4: from the first day of the month five months back.
		Integer operationId = 136;
		String content=null;
		Message lg=null;
		String sql="from Unit u where u.deleted=false";
		List<Unit> unitList=(List<Unit>)commonDao.findObjectsByQuery(sql,null, 0);
		List<Message>  messageList=new ArrayList<Message>();
		for(Unit unit:unitList)
		{
			List<Unit> directSubUnitList = new ArrayList<Unit>();
			List<Integer> directSubUnitIdList = new ArrayList<Integer>();
			directSubUnitList.add(unit);
			for (Unit unit2 : directSubUnitList)
				directSubUnitIdList.add(unit2.getId());
			
			List<Person> personList = findAuthorizedPersons(operationId, directSubUnitIdList);
			String recivePersonId="";
			String recipient="";
			if(personList!=null&&personList.size()>0){
				content=statisticsWork(4,directSubUnitIdList);
				for(Person p:personList){
					recivePersonId=recivePersonId+p.getId()+",";
					recipient=recipient+p.getName()+",";
				}
				Message message=addMailMessage(content, recivePersonId,recipient,4,unit.getName());
				if(message!=null){
					message.setSource(14);//表示定时定期邮件1
					messageList.add(message);
				}
			}
		}
		return messageList;
	}
	/**
	 * 消息列表，一年工作情况报告
	 * @return
	 * @throws Exception 
	 */
	@Override
	@SendMessage
	public List<Message> addTimingOfYearSendMessage() throws Exception {
		// Same per-unit flow, with type 5: from the first day of the month eleven months back.
		Integer operationId = 136;
		String content=null;
		Message lg=null;
		String sql="from Unit u where u.deleted=false";
		List<Unit> unitList=(List<Unit>)commonDao.findObjectsByQuery(sql,null, 0);
		List<Message>  messageList=new ArrayList<Message>();
		for(Unit unit:unitList)
		{
			List<Unit> directSubUnitList = new ArrayList<Unit>();
			List<Integer> directSubUnitIdList = new ArrayList<Integer>();
			directSubUnitList.add(unit);
			for (Unit unit2 : directSubUnitList)
				directSubUnitIdList.add(unit2.getId());
			
			List<Person> personList = findAuthorizedPersons(operationId, directSubUnitIdList);
			String recivePersonId="";
			String recipient="";
			if(personList!=null&&personList.size()>0){
				content=statisticsWork(5,directSubUnitIdList);
				for(Person p:personList){
					recivePersonId=recivePersonId+p.getId()+",";
					recipient=recipient+p.getName()+",";
				}
				Message message=addMailMessage(content, recivePersonId,recipient,5,unit.getName());
				if(message!=null){
					message.setSource(14);//表示定时定期邮件1
					messageList.add(message);
				}
			}

		}

		return messageList;
	}
	
	/**
	 * 扫描待执行周期性任务表，创建个人日志及待办
	 */
	@Override
	@SendMessage
	public List<TempTask> modifyRecurringTaskRunListWork(){
		// Returns null, not an empty list, when no run-list row is due.
		Date curDate = new Date();
		//批次时间在当前时刻之前的待执行周期性任务
		List<RecurringTaskRunlist> runlists = commonDao.findObjectsByQuery("from RecurringTaskRunlist rtl where rtl.batchTime < ?", curDate, 0);
		List<TempTask> tasks = null;
		// Rows are deleted only after their to-dos are built, so the next scan does not turn the
		// same rows into to-dos again.
		if (runlists.size() > 0) {
			//创建TempTask
			tasks = createTempTasks(runlists);
			//删除待执行周期性任务表内容
			commonDao.deleteAll(runlists);
		}
		return tasks;
	}
	
	/**
	 * 添加周期性任务
	 * @param rt 新的周期性任务
	 * @param rps 周期性任务责任人
	 */
	@Override
	public void addRecurringTask(RecurringTask rt, List<RRecurringtaskProcessor> rps) throws RuntimeException {
		// Tasks with recurrence id 1 get their run-list rows at once from regularDate. All others
		// wait for modifyRecurringTaskWork. Any failure is rethrown wrapped in a RuntimeException.
		try {
			commonDao.saveObject(rt);
			commonDao.batchSave(rps);
			// The task and processors are already saved when this check returns early.
			if (rt.getSTaskRecurring().getId().shortValue() != 1) {
				return;
			}
			addRegularDateRunlists(rt);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 保存周期性日志存在继承关系的章节
	 * @param sectionJoinedStr
	 * @param rr
	 * @throws Exception 
	 */
	private void saveInheritedSections(String sectionJoinedStr, RecurringReport rr) throws Exception {
		// Parses this,pre pairs separated by #. Example: 3,1#4,2 saves two rows, 3 inherits 1 and
		// 4 inherits 2. A pair without a comma throws ArrayIndexOutOfBoundsException, and a
		// non-number throws NumberFormatException.
		List<RecurringReportInherit> rris = new ArrayList<RecurringReportInherit>();
		for (String sections : sectionJoinedStr.split("#")) {
			String[] sectionArr = sections.split(",");
			// Each row gets a fresh 32-character id paired with the report, so repeated pairs
			// become separate rows.
			RecurringReportInheritId id = new RecurringReportInheritId(rr, RandomUUID32.getUUID32());
			rris.add(new RecurringReportInherit(id, Integer.valueOf(sectionArr[0]), Integer.valueOf(sectionArr[1])));
		}
		commonDao.batchSave(rris);
	}

	/**
	 * 为传入的周期性任务生成待执行记录，跳过今天以前的触发时间
	 */
	private void generateRunlists(List<RecurringTask> recurringTasks) {
		// All rows for all given tasks are collected and saved in one batch at the end.
		List<RecurringTaskRunlist> runlists = new ArrayList<RecurringTaskRunlist>();
		Date now = DateUtil.getDate();		
		for (RecurringTask rt : recurringTasks) {
			List<Date> triggerDates = computeTriggerDates(rt);
			for (Iterator<Date> it = triggerDates.iterator(); it.hasNext();) {
				Date triggerDate = it.next();
				// A trigger on today's date is always kept, even if its time has passed. Example:
				// run at 14:00, a 09:00 trigger today is kept and is due at the next scan, while
				// yesterday's trigger is skipped.
				if (!DateUtil.format(triggerDate, "yyyy-MM-dd").equals(DateUtil.format(now, "yyyy-MM-dd"))) {
					if (now.getTime() > triggerDate.getTime()) {
						continue;
					}
				}
				RecurringTaskRunlist rtl = new RecurringTaskRunlist();
				rtl.setRecurringTask(rt);
				rtl.setCreateTime(now);
				rtl.setBatchTime(triggerDate);
				runlists.add(rtl);
			}
		}
		saveRunlists(runlists);
	}
	
	/**
	 * 批量保存周期性运行待定表
	 * @param runlists
	 */
	private void saveRunlists(List<RecurringTaskRunlist> runlists) {
		commonDao.batchSave(runlists);
	}
	
	/**计算每个周期性任务配置应该生成的待办
	 * @param rt 有效的周期性任务
	 * @return 按周期性任务配置生成待办的日期列表
	 */
	private static List<Date> computeTriggerDates(RecurringTask rt) {
		// Expands one task's settings into dated triggers, each carrying the task's trigger
		// moment. Period 1 is a one-off, 2 is weekly, 3 is days of listed months, and 4 is nth
		// weekday of listed months. Any other period yields an empty list.
		List<Date> dates = new ArrayList<Date>();
		Date date = null;
		
		String month = rt.getRecurringMonth();
		String week = rt.getRecurringWeek();
		String weekDay = rt.getRecurringWeekday();
		String monthDay = rt.getRecurringDay();
		short period = rt.getSTaskRecurring().getId();
		Date randomDate = rt.getStart();
		Date toDate = rt.getFinish();
		Date moment = rt.getTriggerMoment();

		// A one-off task yields its start date only while it has no runlistDate stamp.
		if (period == 1) {
			if (rt.getRunlistDate() != null) {
				return dates;
			}
			dates.add(DateUtil.getDateTime(randomDate, moment));
			return dates;
		} 
		// The finish date is passed as the end bound only when it lies in the current month and
		// year; otherwise null is passed.
		if (period == 2) {
			//结束日期在本月
			if (toDate != null && toDate.getMonth() == DateUtil.getDate().getMonth() && toDate.getYear() == DateUtil.getDate().getYear()) {
				date = toDate;
			}
			// recurringWeekday is a comma-separated list of integers; a non-number throws
			// NumberFormatException.
			String[] weekdays = weekDay.split(",");
			int[] weeks = new int[weekdays.length];
			for (int i = 0; i < weekdays.length; i++) {
				weeks[i] = Integer.parseInt(weekdays[i]);
			}
			dates.addAll(DateUtil.getDayOfWeekDay(randomDate, date, weeks, moment));
			return dates;
		} 
		// recurringMonth holds one-based month numbers. If the current month is not listed,
		// nothing is generated this month.
		if (period == 3) {
			String[] months = month.split(",");
			String[] days = monthDay.split(",");
			Date date1 = DateUtil.getDate();
			boolean flag = false;
			for (String s : months) {
				if (s.equals(date1.getMonth() + 1 + "")) {
					flag = true;
					break;
				}
			}
			if (!flag) {
				return dates;
			}
			Calendar cal = Calendar.getInstance();
			// Month length comes from a fresh Calendar, which matches the current month that date1
			// also holds.
			int maxDayOfMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
			boolean isLast=false;
			for (String day : days) {
				// Day 32 means the last day of the month. A listed day equal to the month's length
				// maps to the same date, so only the first of the two is used. Example with 28
				// days and days 15,28,30,32: 15 and 28 are kept, 30 is too large, and 32
				// duplicates 28.
				if (Integer.parseInt(day) == maxDayOfMonth || Integer.parseInt(day) == 32) {
					if(isLast){
						continue;
					}
					isLast=true;
				}else if(Integer.parseInt(day) > maxDayOfMonth){
					continue;
				}
				// setDate changes only the day of the current date, so the time of day is replaced
				// later by the trigger moment.
				if (Integer.parseInt(day) == 32) {
					date1.setDate(maxDayOfMonth);
				} else {
					date1.setDate(Integer.parseInt(day));
				}
				// Only days after the task start qualify. The finish check compares at day level,
				// so a day equal to the finish date is kept.
				if (date1.after(randomDate)) {
					if (toDate != null) {
						if (DateUtil.parse(DateUtil.format(date1)).compareTo(toDate) > 0) {
							continue;
						}
					}
					dates.add(DateUtil.getDateTime(date1, moment));
				}
				
			}
			return dates;
		}
		// Period 4 needs recurringWeek and recurringWeekday as comma-separated integer lists.
		if (period == 4) {
			String[] months = month.split(",");
			String[] weeks = week.split(",");	
			String[] weekDays = weekDay.split(",");
			Date date1 = DateUtil.getDate();
			boolean flag = false;
			for (String s : months) {
				if (s.equals(date1.getMonth() + 1 + "")) {
					flag = true;
					break;
				}
			}
			if (!flag) {
				return dates;
			}
			// Only the current month is passed, so just this month's matches are produced even
			// when several months are listed.
			int[] monArr = new int[] { date1.getMonth() + 1 };
			int[] weekArr = new int[weeks.length];
			int[] dayArr = new int[weekDays.length];
			for (int i = 0; i < weeks.length; i++) {
				weekArr[i] = Integer.parseInt(weeks[i]);
			}
			for (int i = 0; i < weekDays.length; i++) {
				dayArr[i] = Integer.parseInt(weekDays[i]);
			}
			// The same after-start and not-after-finish filter as in period 3 follows.
			List<Date> dateList = DateUtil.getDayOfWeekMonth(monArr, weekArr, dayArr);
			for (Date date2 : dateList) {
				if (date2.after(randomDate)) {
					if (toDate != null) {
						if (DateUtil.parse(DateUtil.format(date2)).compareTo(toDate) > 0) {
							continue;
						}
					}
					dates.add(DateUtil.getDateTime(date2, moment));
				}

			}
			return dates;
		}
		// Unknown periods produce no triggers.
		return dates;
	}
	
	/**
	 * 物理删除周期性任务
	 */
	@Override
	public int deleteRecurringTask(RecurringTask rt){
		// Reloads the task by uid before deleting it. Returns 0 on success and 1 when a
		// RuntimeException was caught and logged.
		try {
			rt = commonDao.getObject(rt.getUid(), RecurringTask.class);
			commonDao.deleteObject(rt);
			logger.jtyWarn("删除了周期任务："+rt.getTitle());
			return 0;
		} catch (RuntimeException e) {
			logger.error("删除周期任务时出现错误", e);
			return 1;
		}
	}

		
	/**
	 *物理删除待执行周期性任务 
	 */
	@Override
	public int deleteRecurringTaskRunlist(RecurringTaskRunlist rtr) {
		// Returns 0 on success and 1 when a RuntimeException was caught and logged.
		try {
			commonDao.deleteObject(rtr);
			return 0;
		} catch (RuntimeException e) {
			logger.error("删除待执行周期任务时出现错误", e);
			return 1;
		}
	}

	/**
	 * 保存周期性日志
	 * @param rr
	 * @param rps
	 * @param inheritSections 
	 * @throws RuntimeException
	 */
	@Override
	public void addRecurringReport(RecurringReport rr, List<RRecurringtaskProcessor> rps, String inheritSections) throws RuntimeException {
		// The DAO saves the report and processors first, because addRegularDateRunlists and
		// saveInheritedSections both attach rows to them.
		try {
			RecurringTask rt = rr.getRecurringTask();
			recurringReportDao.addRecurringReport(rr, rps);			
			// Only tasks with recurrence id 1 get rows here; others are picked up by the next
			// modifyRecurringTaskWork scan.
			if (rt.getSTaskRecurring().getId().shortValue() == 1) {
				addRegularDateRunlists(rt);
			}
			// A null or blank section string, as joinInheritSections returns when there are none,
			// skips saving inherited sections.
			if (!StringUtils.isNotBlank(inheritSections)) {
				return;
			}
			saveInheritedSections(inheritSections, rr);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 添加复制的周期性任务及日志
	 * @param recurringTaskUid
	 * @param user
	 * @throws RuntimeException
	 */
	@Override
	public void addRecurringTaskByCopy(String recurringTaskUid, User user) throws RuntimeException {
		// The uid is looked up as a RecurringReport id, so reports share their task's uid. The
		// copy gets a new uid for both and keeps processors, inherited sections and content
		// templates.
		try {
			String newRecurringTaskUid = RandomUUID32.getUUID32();
			RecurringReport oldRecurringReport = null;
			// An unknown uid returns no report, and the next line then fails; the error is
			// rethrown wrapped in a RuntimeException.
			oldRecurringReport = commonDao.getObject(recurringTaskUid, RecurringReport.class);
			RecurringReport newRecurringReport = new RecurringReport();
			RecurringTask oldRecurringTask = oldRecurringReport.getRecurringTask();
			RecurringTask newRecurringTask = new RecurringTask();
			List<RRecurringtaskProcessor> newProcessors = new ArrayList<RRecurringtaskProcessor>();
			//复制周期性任务归属
			BeansUtil.copyProperties(oldRecurringReport, newRecurringReport);
			//复制周期性任务主体信息
			BeansUtil.copyProperties(oldRecurringTask, newRecurringTask);
			//将所有的周期任务与处理人关系设置
			List<RRecurringtaskProcessor> rtps = commonDao.findObjectsByQuery("from RRecurringtaskProcessor where recurringTask=?", oldRecurringTask, Integer.MAX_VALUE);
			
			// New processor links keep the old user and project but point to the new task.
			for (RRecurringtaskProcessor rt : rtps) {
				RRecurringtaskProcessor rp2 = new RRecurringtaskProcessor();
				rp2.setRecurringTask(newRecurringTask);
				rp2.setProject(rt.getProject());
				rp2.setUser(rt.getUser());
				newProcessors.add(rp2);	
			}	
			newRecurringReport.setRecurringTaskUid(newRecurringTaskUid);
			newRecurringTask.setUid(newRecurringTaskUid);
			newRecurringTask.setUser(user);
			// The prefixed title is cut to 127 characters.
			String title = "复制 "+newRecurringTask.getTitle();
			if (title.length()>127) {
				title = title.substring(0,127);
			}			
			newRecurringTask.setTitle(title);						
			// Clearing the stamp lets the next modifyRecurringTaskWork scan generate rows for the
			// copy.
			newRecurringTask.setRunlistDate(null);
			newRecurringTask.setCreateTime(DateUtil.getDate());
			newRecurringReport.setRecurringTask(newRecurringTask);
			// The old task's sections are joined into the this,pre#... format that
			// saveInheritedSections parses for the new report.
			addRecurringReport(newRecurringReport, newProcessors,joinInheritSections(recurringTaskUid));
			//复制思考题
			List<PersonalReportTemplate> templates = commonDao.findObjectsByQuery("FROM PersonalReportTemplate p WHERE p.id.recurringReport.recurringTask.uid=?", recurringTaskUid, 0);
			List<PersonalReportTemplate> templates2 = new ArrayList<PersonalReportTemplate>();
			if (!templates.isEmpty()) {
				// Each template keeps its section order but is keyed to the new report, which
				// addRecurringReport has already saved.
				for(PersonalReportTemplate t:templates){
					PersonalReportTemplate template2 = new PersonalReportTemplate();
					PersonalReportTemplateId id = new PersonalReportTemplateId();
					id.setSectionOrd(t.getId().getSectionOrd());
					id.setRecurringReport(newRecurringReport);
					template2.setId(id);
					template2.setContent(t.getContent());
					templates2.add(template2);
				}
			}
			if(!templates2.isEmpty()){
				commonDao.batchSave(templates2);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 返回章节继承关系字符串
	 * @param recurringTaskUid
	 * @return
	 * @throws Exception 
	 */
	private String joinInheritSections(String recurringTaskUid) throws Exception {
		// Builds the this,pre#this,pre string ordered by thisSection, the inverse of
		// saveInheritedSections.
		StringBuilder sb = new StringBuilder();
		List<String> sections = commonDao.findObjectsByQuery("select concat(rri.thisSection,',',rri.preSection) from RecurringReportInherit rri where rri.id.recurringReport.recurringTaskUid=? order by rri.thisSection", recurringTaskUid, 0);
		// Returns null, not an empty string, when the task has no inherited sections.
		if (sections.isEmpty()) {
			return null;
		}
		for (String section : sections) {
			sb.append(section).append("#");
		}
		// Drops the trailing #. Example: rows 3,1 and 4,2 give 3,1#4,2.
		sb.deleteCharAt(sb.length()-1);
		return sb.toString();
	}
	
	/**
	 * 保存思考题
	 * @param recurringReport
	 * @param jsonstr
	 * @throws RuntimeException 
	 */
	private void saveContentTemplates(RecurringReport recurringReport, String jsonstr) throws RuntimeException {
		// The stored templates are deleted before the blank check, so a blank or [] string leaves
		// the task with no templates.
		List<PersonalReportTemplate> templates = commonDao.findObjectsByQuery("from PersonalReportTemplate  p where p.id.recurringReport.recurringTask.uid=?", recurringReport.getRecurringTask().getUid(), 0);
		//已经存在的内容模板都删除
		commonDao.deleteAll(templates);
		List<PersonalReportTemplate> tempaltes = null;
		JsonConfig config = new JsonConfig();
		config.setArrayMode(JsonConfig.MODE_OBJECT_ARRAY);
		// The JsonConfig above only takes effect if parsing continues.
		if (BlankUtil.isBlank(jsonstr) || jsonstr.equals("[]")) {
			return;
		}
		// Tabs, CR and LF are removed and character 1 becomes a space before parsing.
		jsonstr = jsonstr.replace("\t", "").replace("\r", "").replace("\n", "").replace((char) 1, ' ');
		JSONArray json = JSONArray.fromObject(jsonstr);
		config.setRootClass(PersonalReportTemplate.class);
		tempaltes = Arrays.asList((PersonalReportTemplate[]) JSONSerializer.toJava(json, config));
		if (tempaltes.isEmpty()) {
			return;
		}
		// The stored report is loaded by task uid and set on each parsed id. Each element must
		// carry an id object, or the loop throws NullPointerException.
		RecurringReport rp = commonDao.getObject(recurringReport.getRecurringTask().getUid(), RecurringReport.class);
		for (PersonalReportTemplate t : tempaltes) {
			PersonalReportTemplateId id = t.getId();
			id.setRecurringReport(rp);
		}
		commonDao.batchSave(tempaltes);
	}
	
	/**
	 * 更改周期性日志的内容
	 * @param rr
	 * @throws RuntimeException 
	 */
	@Override
	public void modifyRecurringReport(RecurringReport rr, List<RRecurringtaskProcessor> rps, String inheritSections, String jsonstr) throws RuntimeException {
		// Order matters: pending rows are dropped, the report and templates are saved, rows are
		// regenerated, past-due rows are removed, sections are replaced only when given, and
		// existing to-do titles are refreshed.
		try {
			Date now = new Date();
			RecurringTask rt = rr.getRecurringTask();
			String rtUid = rt.getUid();
			//删除待执行周期性任务
			commonDao.excuteUpdateOrDelete("delete from RecurringTaskRunlist rtr where rtr.recurringTask.uid = ?", rtUid);
			// All pending rows for the task were deleted above, so regeneration starts from an
			// empty set.
			recurringReportDao.modifyRecurringReport(rr, rps);
			//保存思考题
			saveContentTemplates(rr, jsonstr);
			// Tasks with recurrence id 1 regenerate from regularDate. Others rerun the general
			// scan, which covers every task that qualifies, not just this one.
			if (rt.getSTaskRecurring().getId().shortValue() == 1) {
				addRegularDateRunlists(rt);
			} else {
				// modifyRecurringTaskWork may also stamp and auto-delete other tasks.
				modifyRecurringTaskWork();
			}
			//不保存当前时刻之前（即当前批次）将要产生的待执行周期性任务
			commonDao.excuteUpdateOrDelete("delete from RecurringTaskRunlist rtr where rtr.recurringTask.uid = ? and rtr.batchTime < ?", rt.getUid(), now);
			if (StringUtils.isNotBlank(inheritSections)) {
				//更改前先删除
				rr.setRecurringTaskUid(rr.getRecurringTask().getUid());
				// Replaces existing sections only when a non-blank string is given; a blank string
				// keeps the old ones.
				commonDao.excuteUpdateOrDelete("delete from RecurringReportInherit rri where rri.id.recurringReport.recurringTaskUid=?", rr.getRecurringTaskUid());
				saveInheritedSections(inheritSections, rr);
			}
			//更新临时任务标题
			RecurringTask update_rt = rr.getRecurringTask();
			// Rebuilds every to-do created from this task whose title differs from the new one.
			List<TempTask> ttList = commonDao.findObjectsByQuery("from TempTask tm where tm.recurringTaskUid=?", update_rt.getUid(), 0);
			List<TempTask> ttList2 = new ArrayList<TempTask>();
			if (!ttList.isEmpty()) {
				for (TempTask tt : ttList) {
					// Titles that already equal the new plain title are left alone.
					if (tt.getTitle().equals(update_rt.getTitle())) {
						continue;
					}
					// Without a turnUrl (task type other than 2) createTempTasks gave the plain title.
					if (tt.getTurnUrl() == null) {
						tt.setTitle(update_rt.getTitle());
						ttList2.add(tt);
						continue;
					}
					// The part after = in openPersonalReport.action?personalReportUid=... is the
					// personal report uid. Project suffix and batch time are taken from that
					// report, giving the same format createTempTasks writes.
					String[] turls = tt.getTurnUrl().split("=");
					String recurringPersonalReportUid = turls[1];
					RecurringPersonalReport recurringPersonalReport = commonDao.getObject(recurringPersonalReportUid, RecurringPersonalReport.class);
					String sutffix = "";
					if(recurringPersonalReport.getProject()!=null){
						sutffix = "【"+recurringPersonalReport.getProject().getName()+"】";
					}
					tt.setTitle(update_rt.getTitle()+sutffix+"("+DateUtil.format(recurringPersonalReport.getBatchTime(), "yyyy-MM-dd HH:mm:ss")+")");
					ttList2.add(tt);
				}
				if(!ttList2.isEmpty()){
					commonDao.batchUpdate(ttList2);
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * 依据待执行周期性任务创建临时任务及个人日志
	 * @param runlists
	 * @return 
	 */
	private List<TempTask> createTempTasks(List<RecurringTaskRunlist> runlists){
		// For each row of a non-deleted task, makes one to-do per processor. Report-type tasks
		// also get a personal report. Reports are batch-saved before tasks, and the returned list
		// is the same one that was saved.
		List<RecurringPersonalReport> reports = new ArrayList<RecurringPersonalReport>();//日志
		List<TempTask> tasks = new ArrayList<TempTask>();
		for (RecurringTaskRunlist rtl : runlists) {
			RecurringTask rt = rtl.getRecurringTask();
			if (rt.getIsDeleted()) {
				continue;
			}
			List<RRecurringtaskProcessor> rps = commonDao.findObjectsByQuery("from RRecurringtaskProcessor where recurringTask=?", rt, Integer.MAX_VALUE);
			
			for (RRecurringtaskProcessor p : rps) {
				// 同一请求中刚保存的责任人(会话仍持有)只带id：换成存储的用户和项目
				p.setUser(commonDao.getObject(p.getUser().getId(), User.class));
				p.setProject(p.getProject() == null ? null : commonDao.getObject(p.getProject().getId(), com.torleto.domain.Project.class));
				//生成日志
				RecurringPersonalReport rp = new RecurringPersonalReport();//日志
				// The uid is generated first so the to-do can link to the report through turnUrl
				// and sourceUid.
				String personalReportUid = RandomUUID32.getUUID32();
				rp.setUid(personalReportUid);
				Date batchTime = rtl.getBatchTime();
				rp.setBatchTime(batchTime);
				rp.setUser(p.getUser());
				// The report is created already marked committed (1) and not deleted.
				rp.setIsCommitted((byte)1);
				RecurringReport rr = new RecurringReport();
				rr.setRecurringTask(rtl.getRecurringTask());
				rr.setRecurringTaskUid(rtl.getRecurringTask().getUid());
				rp.setRecurringReport(rr);
				rp.setProject(p.getProject());
				rp.setIsDeleted(false);
				//生成待办
				TempTask task = new TempTask();
				task.setRecurringTaskUid(rt.getUid());
				task.setTitle(rt.getTitle());
				task.setContent(rt.getContent());
				task.setDeliverableDescription(rt.getDeliverableDescription());
				task.setCreateTime(new Date());
				task.setUpdateTime(DateUtil.getDate());
				task.setSTaskImportant(rt.getSTaskImportant());
				task.setStart(batchTime);
				task.setFinish(rt.getFinish());
				STemptaskType tType = new STemptaskType();
				// Only task type 2 keeps the personal report and uses temp type 4. Its title
				// becomes task title, 【project】 when a project is set, and (batch time).
				if (rt.getSRecurringtaskType() != null && rt.getSRecurringtaskType().getId().shortValue() == 2) {
					reports.add(rp);
					String batchTimeStr = DateUtil.format(batchTime, "yyyy-MM-dd HH:mm:ss");
					String projectSuffix = "";
					if (p.getProject() != null) {
						projectSuffix = "【"+p.getProject().getName()+"】";
					}
					tType.setId(Short.valueOf("4"));
					task.setTitle(rt.getTitle() + projectSuffix + "("+batchTimeStr+")");
					// modifyRecurringReport later splits this URL at = to find the personal
					// report.
					task.setTurnUrl("openPersonalReport.action?personalReportUid="+personalReportUid);
					task.setSourceUid(personalReportUid);						
				} else {
					// Any other type, including a null type, makes a plain to-do of temp type 5
					// and drops the report built above.
					tType.setId(Short.valueOf("5"));
				}
				STaskStatus status = new STaskStatus();
				// Every new to-do starts in status 1.
				status.setId(Short.valueOf("1"));
				task.setSTaskStatus(status);
				task.setSTemptaskType(tType);
				task.setUserByCreatorId(rt.getUser());
				task.setUserByProcessorId(p.getUser());
				tasks.add(task);
			}
		}		
		// Empty lists are not passed to batchSave.
		if (!reports.isEmpty()) {
			commonDao.batchSave(reports);
		}
		if (!tasks.isEmpty()) {
			commonDao.batchSave(tasks);
		}
		return tasks;
	}

	/**
	 * 重新生成日期型周期性任务的待执行周期性任务表
	 * @param rt
	 */
	private void addRegularDateRunlists(RecurringTask rt) {
		// regularDate is a comma-separated list of dates readable by DateUtil.parse. Each date at
		// or after the cutoff becomes one row at that date plus the trigger moment.
		String dateStrs = rt.getRegularDate();
		List<RecurringTaskRunlist> runlists = new ArrayList<RecurringTaskRunlist>();
		for (String dateStr : dateStrs.split(",")) {
			Date date = DateUtil.parse(dateStr);
			Calendar cal = Calendar.getInstance();
			// The cutoff comes from the current moment with the half-day hour field set to -12 and
			// minutes, seconds and milliseconds cleared. Calendar resolves the negative value
			// leniently.
			cal.set(Calendar.HOUR, -12);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);
			if (date.compareTo(cal.getTime()) < 0) {
				continue;
			}
			RecurringTaskRunlist rtl = new RecurringTaskRunlist();
			rtl.setRecurringTask(rt);
			rtl.setCreateTime(DateUtil.getDate());
			// The batch time joins the stored date with the task's trigger moment.
			rtl.setBatchTime(DateUtil.getDateTime(date, rt.getTriggerMoment()));
			runlists.add(rtl);
		}
		saveRunlists(runlists);
	}
	/**
	 * 立即生成批次和日志
	 * @param recurringTaskUid
	 * @param user
	 * @return 
	 * @throws RuntimeException
	 */
	@Override
	@SendMessage
	public List<TempTask> addRecurringTaskBatchAndReportNow(String recurringTaskUid,User user) throws RuntimeException {
		try{
			// The row is never persisted; it only carries the task and the current moment into
			// createTempTasks. A deleted task yields an empty list.
			RecurringTask rt = commonDao.getObject(recurringTaskUid, RecurringTask.class);
			RecurringTaskRunlist rtl = new RecurringTaskRunlist();
			Date batchTime = new Date();
			rtl.setRecurringTask(rt);
			rtl.setBatchTime(batchTime); 
			rtl.setCreateTime(batchTime);
			// The initial capacity is 0 but the list still grows to hold the one row.
			List<RecurringTaskRunlist> runlists = new ArrayList<RecurringTaskRunlist>(0);
			runlists.add(rtl);
			List<TempTask> tasks = createTempTasks(runlists);
			return tasks;	
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	/**
	 * 立即生成该批次和日志
	 * @param recurringTaskUid
	 * @throws RuntimeException 
	 */
	@Override
	public void addRecurringTaskReportNow(String recurringTaskUid) throws RuntimeException{
		// Consumes today's pending rows early. Their batch time is moved to now, to-dos are built,
		// and the rows are deleted so the scheduled scan cannot process them again.
		try{
			Date now = new Date();
			// DATE(...) compares calendar days only, so every row dated today matches whatever its
			// time.
			String queryHql = " from RecurringTaskRunlist rtr where rtr.recurringTask.uid =? and DATE(rtr.batchTime)=DATE(?)";
			List<RecurringTaskRunlist> rtrList = commonDao.findObjectsByQuery(queryHql, new Object[]{recurringTaskUid,now}, Integer.MAX_VALUE);
			// With no matching row, createTempTasks and deleteAll receive an empty list and
			// nothing is created.
			for(RecurringTaskRunlist rtr:rtrList){
				rtr.setBatchTime(now);
			}
			
			//生成待办
			createTempTasks(rtrList);
			//删除自动生成记录
			commonDao.deleteAll(rtrList);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	

	/**
	 * 检查该日是否已生成周期性日志
	 * @param recurringTaskUid
	 * @return
	 * @throws Exception 
	 */
	@Override
	public boolean checkNowReportExist(String recurringTaskUid)
			throws Exception {
		// Counts pending rows dated today. Rows already consumed and deleted by a scan or by
		// addRecurringTaskReportNow no longer count.
		Date now = new Date();
		long hasBatchCount = commonDao.getResultCountByHql("select count(rtr.id) from RecurringTaskRunlist rtr where rtr.recurringTask.uid =? and DATE(rtr.batchTime)=DATE(?)",recurringTaskUid,now);
		return hasBatchCount > 0?true:false;
	}

	@Override
	public void addContentTemplate(String jsonstr, RecurringReport recurringReport) throws Exception {
		// Same parsing as saveContentTemplates, but existing templates are kept and the given
		// report is bound directly without reloading. A blank or [] string returns before parsing.
		JsonConfig config = new JsonConfig();
		config.setArrayMode(JsonConfig.MODE_OBJECT_ARRAY);
		if (BlankUtil.isBlank(jsonstr) || jsonstr.equals("[]")) {
			return;
		}
		jsonstr = jsonstr.replace("\t", "").replace("\r", "").replace("\n", "").replace((char) 1, ' ');
		JSONArray json = JSONArray.fromObject(jsonstr);
		config.setRootClass(PersonalReportTemplate.class);
		List<PersonalReportTemplate> tempaltes = Arrays.asList((PersonalReportTemplate[]) JSONSerializer.toJava(json, config));
		if (tempaltes.isEmpty()) {
			return;
		}
		// Each element must carry an id object, or setting the report throws NullPointerException.
		for (PersonalReportTemplate t : tempaltes) {
			PersonalReportTemplateId id = t.getId();
			id.setRecurringReport(recurringReport);
		}
		commonDao.batchSave(tempaltes);
	}
}
