/*
 * Builds in-site messages about defect tickets for callers that pass a ProceedingJoinPoint.
 * modifyTicketInfoBefore records the stored disposer id, and modifyTicketInfoAfter reads that id
 * from its result argument and reloads the ticket. When the disposer changed, it returns a notice
 * for the new disposer from createNewTicketMessage and a notice for other participants from
 * createTicketChangeMessage. addTicketHistoryAfter sends the same pair for every non-blank action
 * except addNew, and addNewTicketAfter sends only the new-disposer notice. Each public After
 * method returns a list, empty when nothing is sent.
 */
package com.torleto.message.mailcomponent.adapter;

import com.torleto.configclasses.MessageConfig;
import com.torleto.dao.CommonDao;
import com.torleto.domain.Message;
import com.torleto.domain.Person;
import com.torleto.domain.SMessageType;
import com.torleto.domain.User;
import com.torleto.message.mailcomponent.AbstractMessageCreator;
import com.torleto.ticket.domain.STicketPriority;
import com.torleto.ticket.domain.STicketSeverity;
import com.torleto.ticket.domain.STicketType;
import com.torleto.ticket.domain.Ticket;
import com.torleto.utils.BlankUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.aspectj.lang.ProceedingJoinPoint;
import org.springframework.stereotype.Component;

/**ticket相关站内信
 * 
 *
 */
@Component("TicketService")
public class TicketServiceMessageCreator  extends AbstractMessageCreator{
	/**
	 * Injected here, this is the DAO used for all lookups in this class, and it hides the
	 * inherited field of the same name.
	 */
	@Resource
	private CommonDao commonDao;
	

	/**修改缺陷前获得原处理人id
	 * 
	 * @param joinPoint
	 */
	public Integer modifyTicketInfoBefore(ProceedingJoinPoint joinPoint)throws Exception {
		// Returns null when the stored ticket is missing or has no disposer; the After method maps
		// that to -1.
		Ticket ticket = (Ticket)joinPoint.getArgs()[0];
		Ticket old = commonDao.getObject(ticket.getUid(), Ticket.class);
		Integer oldId = null;
		if(old != null && old.getPersonByDisposerId() != null){
			oldId = old.getPersonByDisposerId().getId();
		}
		return oldId;
	}
	
	/**发送修改缺陷后的信息
	 * 
	 * @param joinPoint
	 */
	public List<Message> modifyTicketInfoAfter(ProceedingJoinPoint joinPoint,Object result, Object target) throws Exception{
		List<Message> list = new ArrayList<Message>();

		Ticket ticket = (Ticket)joinPoint.getArgs()[0];
		User user = (User)joinPoint.getArgs()[1];
		if(StringUtils.isNotBlank(ticket.getUid())){
			if(user != null){
				// The ticket is reloaded so that the disposer reflects what the intercepted call
				// stored.
				ticket = commonDao.getObject(ticket.getUid(), Ticket.class);
				int newId = -1;
				if(ticket.getPersonByDisposerId() != null){
					newId = ticket.getPersonByDisposerId().getId();
				}
				
				// Both ids use -1 for no disposer. Old 5 and new 8 send both notices; old 5 and
				// new none send only the change notice; old and new both 5 send nothing.
				int oldId = -1;
				if(result != null){
					// result is read as an Integer, the type modifyTicketInfoBefore returns, and
					// is unboxed to int.
					oldId = (Integer) result;
				}
				if(newId != oldId){
					if(newId != -1){
						list.add(createNewTicketMessage(ticket, user));
					}
					Message changeMessage = createTicketChangeMessage(ticket, user);
					if(changeMessage != null){
						list.add(changeMessage);
					}
				}
			}
		}

		return list;
	}
	
	/**添加缺陷流程后，根据action不同，发送不同信息
	 * 
	 * @param joinPoint
	 */
	public List<Message> addTicketHistoryAfter(ProceedingJoinPoint joinPoint,Object result, Object target) throws Exception{
		// The third argument is the action name; blank or addNew actions produce no messages here.
		String action = (String)joinPoint.getArgs()[2];
		List<Message> list = new ArrayList<Message>();
		if(StringUtils.isNotBlank(action)){
			if(!"addNew".equals(action)){
				Ticket ticket = (Ticket)joinPoint.getArgs()[0];
				Person disposer = (Person)joinPoint.getArgs()[1];
				if(StringUtils.isNotBlank(ticket.getUid())){
					if(disposer != null){
						ticket = commonDao.getObject(ticket.getUid(), Ticket.class);
						// The sender is the User whose id equals the disposer Person's id.
						User user = commonDao.getObject(disposer.getId(), User.class);
						if(ticket.getPersonByDisposerId() != null){
							list.add(createNewTicketMessage(ticket, user));
						}
						Message changeMessage = createTicketChangeMessage(ticket, user);
						if(changeMessage != null){
							list.add(changeMessage);
						}
					}
				}
			}
		}
		return list;
	}
	
	/**缺陷新增后，返回消息
	 * 
	 * @param joinPoint
	 */
	public List<Message> addNewTicketAfter(ProceedingJoinPoint joinPoint,Object result, Object target) throws Exception{
        // The ticket is used as passed, not reloaded, and the acting user is the third argument.
        Ticket ticket = (Ticket)joinPoint.getArgs()[0];
        User user = (User)joinPoint.getArgs()[2];
		List<Message> list = new ArrayList<Message>();
		if(ticket != null){
			if(user != null){
				// Without a disposer there is no one to notify, so the list stays empty.
				if(ticket.getPersonByDisposerId() != null){
					Message message = createNewTicketMessage(ticket, user);
					list.add(message);
				}
			}
		}
		return list;
	}
	
	
	/**创建新缺陷新信息
	 * 
     * @param ticket
     * @param user
     */
	private Message createNewTicketMessage(Ticket ticket, User user) {
		Message message = new Message();
		// Severity, priority and type default to the not-set label when the ticket lacks them;
		// otherwise their names are reloaded by id.
		String ticketHigh = "未设置";
		String ticketFirst = "未设置";
		String ticketClass = "未设置";
		Person p = commonDao.getObject(ticket.getPersonByDisposerId().getId(), Person.class);
		if(ticket.getSTicketSeverity() != null){
			STicketSeverity sTicketSeverity = commonDao.getObject(ticket.getSTicketSeverity().getId(), STicketSeverity.class);
			ticketHigh = sTicketSeverity.getName();
		}
		if(ticket.getSTicketPriority() != null){
			STicketPriority sTicketPriority = commonDao.getObject(ticket.getSTicketPriority().getId(), STicketPriority.class);
			ticketFirst = sTicketPriority.getName();
		}
		if(ticket.getSTicketType() != null){
			STicketType sTicketType = commonDao.getObject(ticket.getSTicketType().getId(), STicketType.class);
			ticketClass = sTicketType.getName();
		}
		message.setTitle("您有新缺陷需要处理："+ticket.getTitle());

		// The ticket title is HTML-escaped in the link text, and the link carries the ticket uid
		// and project id.
		message.setContent("项目："+setColour(ticket.getProject().getName() )+"中，有新的缺陷需要您处理："+
				"<a  target='_blank'  href='disposeTicket.action?ticketUID="+ticket.getUid()+"&project_id="+ticket.getProject().getId()+"'>" +
				StringEscapeUtils.escapeHtml(ticket.getTitle())+"</a>" +
						"<br><br>" +
				"重要程度：<b>"+ticketHigh+"</b>"+
				"　优先级：<b>"+ticketFirst+"</b>"+
				"　类型：<b>"+ticketClass+"</b>");

		
		message.setRecipient(ticket.getPersonByDisposerId().getName());
		message.setSMessageType(new SMessageType(MessageConfig.MESS_TYPE_OTHER));
		message.setCreateDate(new Date());
		message.setUser(user);
		message.setRecivePersonId(ticket.getPersonByDisposerId().getId().toString());
		// This replaces the recipient set above with the name of the disposer Person loaded by id.
		message.setRecipient(p.getName());
		// Source 12 is used here, against 15 for change notices.
		message.setSource(12);
		return message;
	}
	
	/**修改缺陷信息和添加缺陷历史信息后，发送消息
	 * 
	 * @param ticket
	 * @param user
	 */
	private Message createTicketChangeMessage(Ticket ticket, User user) {
		Message message = new Message();
		String disposer = "无";
		List<Person> list = null;
		
		// With a disposer, the history query leaves that person out. The disposer already gets the
		// new-ticket notice from each caller, so they are not notified twice.
		if(ticket.getPersonByDisposerId() != null){
			Person p = commonDao.getObject(ticket.getPersonByDisposerId().getId(), Person.class);
			disposer = p.getName();
			// Grouping by person id gives one row per participant; Integer.MAX_VALUE is passed as
			// the result limit.
			list = commonDao.findObjectsByQuery("SELECT th.person FROM TicketHistory th WHERE th.ticket.uid=? and th.person.id != ? group by th.person.id", 
					new Object[]{ticket.getUid(),ticket.getPersonByDisposerId().getId()}, Integer.MAX_VALUE);
		}else{
			list = commonDao.findObjectsByQuery("SELECT th.person FROM TicketHistory th WHERE th.ticket.uid=?  group by th.person.id", 
					new Object[]{ticket.getUid()}, Integer.MAX_VALUE);
		}
			
		// No participants means null, which callers skip.
		if(!BlankUtil.isBlank(list)){
			StringBuffer ids = new StringBuffer();
			StringBuffer names = new StringBuffer();
			// Commas go between entries only; for example, persons 2 and 9 give ids "2,9".
			for (int i = 0; i < list.size(); i++) {
				ids.append(list.get(i).getId());
				names.append(list.get(i).getName());
				if(i != list.size()-1){
					ids.append(",");
					names.append(",");
				}
			}
			// Here the names come straight from the ticket's associations instead of being
			// reloaded by id.
			String ticketHigh = ticket.getSTicketSeverity()==null?"未设置":ticket.getSTicketSeverity().getName();
			String ticketFirst = ticket.getSTicketPriority()==null?"未设置":ticket.getSTicketPriority().getName();
			String ticketClass = ticket.getSTicketType()==null?"未设置":ticket.getSTicketType().getName();
			
			message.setTitle("您参与的缺陷有变化："+ticket.getTitle());
			
			message.setContent("项目："+setColour(ticket.getProject().getName() )+"中，您参与的缺陷有变化："+
					"<a  target='_blank'  href='disposeTicket.action?ticketUID="+ticket.getUid()+"&project_id="+ticket.getProject().getId()+"'>" +
							StringEscapeUtils.escapeHtml(ticket.getTitle())+"</a>" +
							"<br><br>" +
					"当前处置人：<b>"+disposer+"</b>" +
							"　状态：<b>"+ticket.getSTicketStatus().getName()+"</b><br>" +
					"重要程度：<b>"+ticketHigh+"</b>"+
					"　优先级：<b>"+ticketFirst+"</b>"+
					"　类型：<b>"+ticketClass+"</b>");
			message.setRecipient(names.toString());
			message.setSMessageType(new SMessageType(MessageConfig.MESS_TYPE_OTHER));
			message.setCreateDate(new Date());
			message.setUser(user);
			message.setRecivePersonId(ids.toString());
			message.setRecipient(names.toString());
			message.setSource(15);
			return message;
		}
		return null;
	}

}
