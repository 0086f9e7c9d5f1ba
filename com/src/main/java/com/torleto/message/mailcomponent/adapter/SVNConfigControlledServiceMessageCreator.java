/*
 * Notifies reviewers after a submit-audit request is added. Native SQL selects the non-deleted
 * users who hold project operation 96 in the request's project, either directly or through a
 * project role, and one message is built per user. Each message carries the submit comment escaped
 * for HTML, names the submitter as sender and uses source 11. When no user matches, the result is
 * an empty list.
 */
package com.torleto.message.mailcomponent.adapter;

import com.torleto.configclasses.MessageConfig;
import com.torleto.dao.CommonDao;
import com.torleto.domain.Message;
import com.torleto.domain.SMessageType;
import com.torleto.domain.User;
import com.torleto.message.mailcomponent.AbstractMessageCreator;
import com.torleto.svnconfig.domain.SvnSubmitAudit;
import com.torleto.utils.WarningUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.aspectj.lang.ProceedingJoinPoint;
import org.hibernate.SQLQuery;
import org.springframework.stereotype.Component;

@SuppressWarnings({"rawtypes","unchecked",})
@Component("SVNConfigControlledService")
public class SVNConfigControlledServiceMessageCreator extends AbstractMessageCreator{

	@Resource
	private CommonDao commonDao;
	
	/**
	 * 入库申请提交后，给项目中拥有操作 96 权限的用户发送消息
	 */
	public List<Message> addSvnSubmitAuditAfter (ProceedingJoinPoint joinPoint, Object target, Object resultVal) throws Exception {

		SvnSubmitAudit svnSubmitAudit = (SvnSubmitAudit) joinPoint.getArgs()[0];
		Integer auditUserOperationId=96;
		Integer projectId = svnSubmitAudit.getProject().getId();
		
		List<User> auditUsers = new ArrayList<User>();
		if (auditUserOperationId != null && !"".equals(auditUserOperationId)) {
			// The union merges direct user grants with grants inherited from project roles. The
			// outer select filters users by membership in that set, so a user found both ways
			// still yields one row.
			SQLQuery sqlQuery = commonDao.findObjectsBySQL("select user.* from user,person where user.id in (select rus.user_id from r_user_projectauth rus where rus.operation_id =? and rus.project_id=?  union  select rus.user_id from r_role_projectauth rrs join project_role sr on rrs.role_id = sr.id join r_user_projectrole rus on rus.role_id = sr.id where rrs.operation_id =? and sr.project_id=? ) and user.person_id=person.id and person.is_deleted=0");
			// Positional parameters 0 to 3 bind operation, then project, for the direct branch,
			// and the same pair again for the role branch. addEntity maps each row to User.
			sqlQuery.setParameter(0, auditUserOperationId);
			sqlQuery.setParameter(1, projectId);
			sqlQuery.setParameter(2, auditUserOperationId);
			sqlQuery.setParameter(3, projectId);
			sqlQuery.addEntity(User.class);
			auditUsers = WarningUtil.getListByCast(sqlQuery.list());
		}
		if (auditUsers!=null && auditUsers.size()>0) {
			List<Message> messageList = new ArrayList<Message>();
			// Each reviewer gets a separate message, with their user id as recivePersonId and
			// their person name as recipient.
			for (User auditUser : auditUsers) {
				Integer auditUserId = auditUser.getId();
				Message message = new Message();
				message.setTitle("有新的入库申请需要审批");
		   		message.setContent("您有新的入库申请："+escapeHtml(svnSubmitAudit.getSubmitComm()));
		   		message.setRecipient(auditUser.getPerson().getName());
		   		message.setSMessageType(new SMessageType(MessageConfig.MESS_TYPE_OTHER));
		   		message.setCreateDate(new Date());
		   		message.setUser(svnSubmitAudit.getUserBySubmitUser());
		   		message.setRecivePersonId(auditUserId.toString());
		   		message.setSource(11);
				if(message!=null){messageList.add(message);}
			}
			return messageList;
		}
		return new ArrayList<Message>();
	}

	// Replaces <, >, &, double quotes and single quotes with entities, so a<b becomes a&lt;b. A
	// null value becomes the text "null".
	private static String escapeHtml(Object value) {
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '&': sb.append("&amp;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

}
