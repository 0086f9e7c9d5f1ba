/*
 * Builds one HTML daily work reminder message for each person returned by the user query, and
 * returns the list to be sent. The bean name "DailyReminderService" is what CommonSenderImp looks
 * up from the simple name of the intercepted class. CommonSenderImp then calls sendReminderAfter
 * by reflection, because it appends "After" to the intercepted method name sendReminder. For each
 * person the class loads a ForDisposalView from DailyReminderService, renders three tables from it
 * (tasks and nodes, tickets by age, reports by age) and fills in the sender, the recipient and the
 * source. If building one person's message throws, the error is printed and that person is left
 * out.
 */
package com.torleto.message.mailcomponent.adapter;

import com.torleto.configclasses.MessageConfig;
import com.torleto.dailyReminder.service.DailyReminderService;
import com.torleto.dailyReminder.service.beans.ForDisposalView;
import com.torleto.domain.Message;
import com.torleto.domain.Person;
import com.torleto.domain.SMessageType;
import com.torleto.domain.User;
import com.torleto.message.mailcomponent.AbstractMessageCreator;
import com.opensymphony.xwork2.ActionContext;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.aspectj.lang.ProceedingJoinPoint;
import org.springframework.stereotype.Component;

/**
 * 
 * @ClassName: WorkReminderMessageCreator
 * @Description: 每日工作提醒信息的创建适配器
 *
 */
@Component("DailyReminderService")
public class WorkReminderMessageCreator extends AbstractMessageCreator{
	/**
	 * Gives the per-person ForDisposalView whose column getters fill every table cell below.
	 */
	@Resource private DailyReminderService dailyReminderService;
	
	/**
	 * Its signature must be exactly (ProceedingJoinPoint, Object, Object), because afterInvoke
	 * looks the method up with getMethod using those types. The messages come only from the query
	 * and the service, and the arguments do not change them.
	 */
	public List<Message> sendReminderAfter(ProceedingJoinPoint joinPoint,
			Object returnValue, Object bean) {
		//获取方法传入的参数
		joinPoint.getArgs();
		List<Message> items = new ArrayList<>();	//定义信息列表集合
		// The query returns each matching person once, even when the person is linked to several
		// such users, so each person gets one message.
		String hql = "SELECT DISTINCT u.person FROM User u WHERE u.SUserType.id !=1 AND u.person.deleted = 0";
		// The cast holds because the SELECT returns u.person, so each row is a Person entity.
		List<Person> persons = (List<Person>) commonDao.findObjectsByQuery(hql, null, 0);
		// An empty list returned here makes afterInvoke skip MessageServerHub.
		if(persons.isEmpty()) return items;
		for(int i = 0; i<persons.size(); i++){
			Person p = persons.get(i);
			Message it = null;
			// The try covers one person's message. An exception from loadForDisposal, from a null
			// column or from a null id stops the code before items.add, so that person gets no
			// message and the loop goes on to the next person.
			try {
				//获取每日提醒详细列表
				ForDisposalView forDisposal = dailyReminderService.loadForDisposal(p.getId());
				it = new Message();
				//设置信息标题
				it.setTitle("每日工作提醒");
				//设置订阅信息的类型
				it.setSMessageType(new SMessageType(MessageConfig.MESS_TYPE_OTHER));	
				//设置信息创建时间
				it.setCreateDate(new Date());
				StringBuffer content = new StringBuffer();
				// A null view gives a message whose body is a single line of plain text instead of
				// the tables.
				if(forDisposal != null){
					// The style strings are joined into inline style attributes. dStyle is for the
					// left-aligned, top-aligned data cells and dStyle1 is for the label and header
					// cells.
					String pStyle = "padding:1px;margin:20px 0 0 20px;border-collapse:collapse;borderColor:black;border:1px solid #000;";
					String dStyle = "text-align:left;vertical-align:top;padding:10px;border-collapse:collapse;borderColor:black;border:1px solid #000;";
					String pStyle1 = "padding:1px;margin:20px 0 0 20px;border-collapse:collapse;borderColor:black;border:1px solid #000;";
					String dStyle1 = "font-family: '黑体';padding:10px;border-collapse:collapse;borderColor:black;border:1px solid #000;";
					// This outer centered div stays open until the spacer that closes the content
					// after the third table.
					content.append("<div align='center'>");
					content.append("<div align='left' style='width:90%;font-weight: bold;margin-top:30px;margin-bottom:10px;'>一、待处置任务和节点</div>");
					content.append("<table style='width:90%;border-collapse:collapse;border:1px solid #000;'><tr style='"+pStyle+"'>");
					content.append("<td style='width:10%;"+dStyle1+"' align='center'>时间</td>"); 
					content.append("<td style='width:45%;"+dStyle1+"' align='center'>待处置任务 ( <a href='workPanel.action' target='_blank'><font color =blue>更多任务...</font></a> )</td>");
					content.append("<td style='width:45%;"+dStyle1+"' align='center'>节点</td>");
					content.append("</tr>");
					
					// Each time-window row takes one column object of the view: the today, delay,
					// next-week and next-month columns in that order. Each row fills its task cell
					// from getForDisposal and its node cell from getNode.
					content.append("<tr style='background-color:#CEFFE7;"+pStyle1+"'>");
					content.append("<td  style='text-align:center;"+dStyle1+";'>当　　前</td>");
					content.append("<td  style='"+dStyle+"'>"+forDisposal.getToDayTaskColumn().getForDisposal()+"</td>");
					content.append("<td  style='"+dStyle+"'>"+forDisposal.getToDayTaskColumn().getNode()+"</td>");
					
					content.append("</tr><tr style='background-color:#FAEDF3;"+pStyle1+"'>");
					content.append("<td  style='text-align:center;"+dStyle1+";'>延　　期</td>");
					content.append("<td  style='"+dStyle+"'>"+forDisposal.getDelayTaskColumn().getForDisposal()+"</td>");
					content.append("<td  style='"+dStyle+"'>"+forDisposal.getDelayTaskColumn().getNode()+"</td>");
					
					content.append("</tr><tr style='"+pStyle+"'>");
					content.append("<td  style='text-align:center;"+dStyle1+";'>未来一周</td>");
					content.append("<td  style='"+dStyle+"'>"+forDisposal.getNextWeekTaskColumn().getForDisposal()+"</td>");
					content.append("<td  style='"+dStyle+"'>"+forDisposal.getNextWeekTaskColumn().getNode()+"</td>");
					
					content.append("</tr><tr style='"+pStyle+"'>");
					content.append("<td  style='text-align:center;"+dStyle1+";'>未来一月</td>");
					content.append("<td  style='"+dStyle+"'>"+forDisposal.getNextMonthTaskColumn().getForDisposal()+"</td>");
					content.append("<td  style='"+dStyle+"'>"+forDisposal.getNextMonthTaskColumn().getNode()+"</td>");
					content.append("</tr></table>");

					// The ticket table has only two columns, so only getForDisposal is read from
					// the within-day, within-week and more-than-week ticket columns.
					content.append("<div align='left' style='width:90%;font-weight: bold;margin-top:30px;margin-bottom:10px;'>二、待处置缺陷</div>");
					content.append("<table style='width:90%;border-collapse:collapse;border:1px solid #000;'><tr style='"+pStyle+"'>");
					content.append("<td style='width:10%;"+dStyle1+"' align='center'>时间</td>"); 
					content.append("<td style='width:90%;"+dStyle1+"' align='center'>待处置缺陷</td>");
					content.append("</tr> ");
					content.append("<tr style='background-color:#CEFFE7;"+pStyle1+"'>");
					content.append("<td  style='text-align:center;"+dStyle1+";'>24小时内</td>");
					content.append("<td  style='"+dStyle+"'>"+forDisposal.getWithinDayTicketColumn().getForDisposal()+"</td>");
					content.append("</tr><tr style='background-color:#FAEDF3;"+pStyle1+"'>");
					content.append("<td  style='text-align:center;"+dStyle1+";'>一周内</td>");
					content.append("<td  style='"+dStyle+"'>"+forDisposal.getWithinWeekTicketColumn().getForDisposal()+"</td>");
					content.append("</tr><tr style='background-color:#FAEDF3;"+pStyle1+"'>");
					content.append("<td  style='text-align:center;"+dStyle1+";'>超过一周</td>");
					content.append("<td  style='"+dStyle+"'>"+forDisposal.getMoreThanWeekTicketColumn().getForDisposal()+"</td>");
					content.append("</tr></table>");
					content.append("<div align='left' style='width:90%;font-weight: bold;margin-top:50px;margin-bottom:10px;'>三、待处置报告</div>");

					
					// The report table uses the same three age rows as the ticket table and reads
					// the matching report columns.
					content.append("<table style='width:90%;border-collapse:collapse;border:1px solid #000;'><tr style='"+pStyle+"'>");
					content.append("<td style='width:10%;"+dStyle1+"' align='center'>时间</td>");
					content.append("<td style='width:90%;"+dStyle1+"' align='center'>待处置报告</td>");
					content.append("</tr> ");
					content.append("<tr style='background-color:#CEFFE7;"+pStyle1+"'>");
					content.append("<td  style='text-align:center;"+dStyle1+"'>24小时内</td>");
					content.append("<td  style='"+dStyle+"'>"+forDisposal.getWithinDayReportColumn().getForDisposal()+"</td>");
					content.append("</tr><tr style='background-color:#FAEDF3;"+pStyle1+"'>");
					content.append("<td  style='text-align:center;"+dStyle1+"'>一周内</td>");
					content.append("<td  style='"+dStyle+"'>"+forDisposal.getWithinWeekReportColumn().getForDisposal()+"</td>");
					
					content.append("</tr><tr style='background-color:#FAEDF3;"+pStyle1+"'>");
					content.append("<td  style='text-align:center;"+dStyle1+"'>超过一周</td>");
					content.append("<td  style='"+dStyle+"'>"+forDisposal.getMoreThanWeekReportColumn().getForDisposal()+"</td>");
					content.append("</tr></table>");
					// This line closes the outer centered div, after an empty div that adds a
					// bottom margin.
					content.append("<div style='margin-bottom:50px;' ></div></div>");
				}else{
					content.append("没有待处置的内容");
				}
				// The content is set after both branches, so every message added to the list has a
				// body.
				it.setContent(content.toString());			
				ActionContext.getContext();
				// The sender is the User that commonDao loads by id 1, fetched again for each
				// person.
				it.setUser(this.commonDao.getObject(1,User.class));
				// The recipient id is the person's id as a string. Its toString throws on a null
				// id, which skips that person.
				it.setRecivePersonId(p.getId().toString());	//设置信息接收人
				it.setRecipient(p.getName());				//设置信息接收人姓名
				// Every reminder from this creator gets the same fixed source value.
				it.setSource(17); //设置信息类型
				items.add(it);		//添加信息到集合
				
			} catch (Exception ex) {
				// After the error is printed, the loop goes on, so one failing person does not
				// stop the reminders for the others.
				ex.printStackTrace();
			}
		}
		return items;
	}

}
