/*
 * Tells the submitter the outcome after a submit-audit status change. Argument 0 is the new status
 * text and argument 1 the audit id. The audit is loaded by id, and one message is built, addressed
 * to the submitting user, sent in the approving user's name and given source 11. Status "3"
 * produces the rejection wording, and any other status, including null, produces the approval
 * wording.
 */
package com.torleto.message.mailcomponent.adapter;

import com.torleto.configclasses.MessageConfig;
import com.torleto.domain.Message;
import com.torleto.domain.SMessageType;
import com.torleto.message.mailcomponent.AbstractMessageCreator;
import com.torleto.svnconfig.domain.SvnSubmitAudit;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.aspectj.lang.ProceedingJoinPoint;
import org.springframework.stereotype.Component;

@Component("SVNConfigProductService")
public class SVNConfigProductServiceMessageCreator extends AbstractMessageCreator{

	public List<Message> modifySvnSubmitAuditStatusAfter (ProceedingJoinPoint joinPoint, Object target, Object resultVal) throws Exception {
		String status = (String) joinPoint.getArgs()[0];
		Integer svnSubmitAuditId = (Integer) joinPoint.getArgs()[1];
		
		SvnSubmitAudit svnSubmitAudit = this.commonDao.getObject(svnSubmitAuditId, SvnSubmitAudit.class);
		String _status = status;
		SvnSubmitAudit _svnSubmitAudit = svnSubmitAudit;
		Message message = new Message();
		// Both the title and the content prefix switch on the same status test, so they always
		// agree on the outcome.
		message.setTitle(("3".equals(_status)?"您的入库申请审批被拒绝":"您的入库申请审批通过"));
		message.setContent(("3".equals(_status)?"您的入库申请审批被拒绝：":"您的入库申请审批通过：")+escapeHtml(_svnSubmitAudit.getSubmitComm()));
		message.setRecipient(_svnSubmitAudit.getUserBySubmitUser().getPerson().getName());
		// The recipient is identified by the submitter's user id, with the submitter's person name
		// as the display name.
		message.setRecivePersonId(_svnSubmitAudit.getUserBySubmitUser().getId().toString());
		message.setSMessageType(new SMessageType(MessageConfig.MESS_TYPE_OTHER));
		message.setCreateDate(new Date());
		message.setUser(_svnSubmitAudit.getUserByApprovalUser());
		message.setSource(11);
		List<Message> messageList = new ArrayList<Message>();
		
		if(message!=null){messageList.add(message);}
		return messageList;
	}

	/**
	 * Uses the same entity escaping as the other creators, so a<b in the submit comment becomes
	 * a&lt;b and a null comment becomes "null".
	 */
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
