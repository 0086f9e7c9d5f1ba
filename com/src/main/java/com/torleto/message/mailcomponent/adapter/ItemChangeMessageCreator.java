/*
 * Records item changes and builds change notices for a document edition, as after-advice on a call
 * whose arguments are, in order, the edition uid, an encoded list of changed items, the acting
 * user, the document uid and a project id. For each listed item it saves a
 * FormatItemEditionAlteration snapshot built from the item edition and its section link, then
 * builds one HTML notice if anyone is to be told. Recipients are the document's change handlers,
 * fetched once, plus the people assigned through tasks with status 2, 3 or 4 that are linked to
 * the item. Each notice links to a change page carrying the previous document edition and the
 * item's edition there, when one exists.
 */
package com.torleto.message.mailcomponent.adapter;

import com.torleto.domain.Message;
import com.torleto.domain.SMessageType;
import com.torleto.domain.User;
import com.torleto.formatdoc.domain.FormatDoc;
import com.torleto.formatdoc.domain.FormatItemEdition;
import com.torleto.formatdoc.domain.FormatItemEditionAlteration;
import com.torleto.formatdoc.domain.RFormatSectionItem;
import com.torleto.message.mailcomponent.AbstractMessageCreator;
import com.torleto.utils.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.aspectj.lang.ProceedingJoinPoint;
import org.hibernate.SQLQuery;
import org.springframework.stereotype.Component;

@Component("ChangeManagementService")
public class ItemChangeMessageCreator extends AbstractMessageCreator {

	public List<Message> modifyItemChangeStatusAfter(ProceedingJoinPoint pjp, Object objReturn, Object objBefore) throws Exception {
		String docEditionUid = (String) pjp.getArgs()[0];
		String alterationType = (String) pjp.getArgs()[1];
		User user = (User) pjp.getArgs()[2];
		String docUid = (String) pjp.getArgs()[3];
		Integer projectId = (Integer) pjp.getArgs()[4];

		FormatDoc formatDoc = super.commonDao.getObject(docUid, FormatDoc.class);
		// Entries are "#"-separated and each is "sectionUid,itemUid,edition"; for example
		// "s1,i9,3#s2,i4,1" gives two entries, the first with section s1, item i9, edition 3.
		String[] arr = alterationType.split("#");
		// 获得当前文档的变更接收人
		List<Object[]> handlerList = commonDao
				.findObjectsByQuery(
						"SELECT r.id.person.id,r.id.person.name FROM RUserFormatDocAltered r WHERE r.id.formatDoc.uid=?",
						docUid, 0);
		List<Message> messageList = new ArrayList<Message>();
		String sql = " FROM RFormatSectionItem r WHERE r.id.itemUid=? AND r.id.itemEdition=? AND r.id.docEditionUid=? AND r.id.sectionUid=? ";
		if (arr.length > 0) {
			for (int i = 0; i < arr.length; i++) {
				String hql = "FROM FormatItemEdition r WHERE r.id.uid=? AND r.id.edition=? AND r.id.docUid=? ";
				// Each entry is split again per field; fewer than three comma parts throws
				// ArrayIndexOutOfBoundsException.
				String sectionUid = arr[i].split(",")[0];
				String uid = arr[i].split(",")[1];
				String edition = arr[i].split(",")[2];
				// The edition must be numeric for both queries; otherwise NumberFormatException
				// stops the run before that entry is saved.
				Object[] os = {uid, Integer.valueOf(edition), docUid};
				FormatItemEdition formatItemEdition = commonDao.uniqueResultHQL(hql, os);
				// The section link gives the change record uid, status and change type for the
				// snapshot.
				RFormatSectionItem rf = commonDao.uniqueResultHQL(sql, uid, Integer.parseInt(edition), docEditionUid,
						sectionUid);
				FormatItemEditionAlteration formatItemEditionAlteration = new FormatItemEditionAlteration();
				formatItemEditionAlteration.setAlterDatetime(new Date());
				formatItemEditionAlteration.setAlterOperator(user.getId());
				formatItemEditionAlteration.setChangedRecordUid(rf.getChangedRecordUid());
				formatItemEditionAlteration.setContent(formatItemEdition.getContent());
				formatItemEditionAlteration.setDocEditionUid(docEditionUid);
				formatItemEditionAlteration.setItemEdition(Integer.parseInt(edition));
				formatItemEditionAlteration.setItemUid(uid);
				formatItemEditionAlteration.setDocUid(docUid);
				formatItemEditionAlteration.setSectionUid(sectionUid);
				formatItemEditionAlteration.setStatusId(rf.getStatusId());
				formatItemEditionAlteration.setChangeId(rf.getChangeType());
				formatItemEditionAlteration.setTag(formatDoc.getTagPrefix() + "-" + formatItemEdition.getTag());
				formatItemEditionAlteration.setTitle(formatItemEdition.getPreviewContent());
				// The snapshot is saved before recipients are checked, so it is stored even when
				// no message follows, and its id is read later for the link.
				commonDao.saveObject(formatItemEditionAlteration);
				// 根据条目找到其进行中任务的分配人员
				String queryHql = "SELECT person.id,person.name " +
						"FROM r_task_item " +
						"JOIN task  ON r_task_item.task_uid = task.UID " +
						"JOIN task_assignment ON task.UID = task_assignment.TaskUID " +
						"JOIN person ON task_assignment.ResourceUID=person.id " +
						"WHERE r_task_item.doc_uid=? " +
						"AND r_task_item.uid=? " +
						"AND task.Status IN (2,3,4)";
				// The native query takes positional parameters 0 and 1: document uid and item uid.
				SQLQuery query = commonDao.findObjectsBySQL(queryHql);
				query.setParameter(0, docUid);
				query.setParameter(1, uid);
				List<Object[]> taskResult = query.list();
				// Handlers come first, then task assignees; the two lists are joined as they are.
				List<Object[]> personList = new ArrayList<Object[]>(handlerList.size() + taskResult.size());
				// 邮件接收者信息
				String personIds = "";
				String personNames = "";
				personList.addAll(handlerList);
				personList.addAll(taskResult);

				if (!personList.isEmpty()) {
					for (int j = 0; j < personList.size(); j++) {
						// Ids and names are comma-joined in the same order; rows (5, "Li") and (8,
						// "Wang") give "5,8" and "Li,Wang".
						personIds += personList.get(j)[0];
						personNames += personList.get(j)[1];
						if(j < personList.size() - 1){
							personIds += ",";
							personNames += ",";
						}
					}

					// The previous edition is the newest one of this document created strictly
					// before the current edition; the limit of 1 keeps only that one.
					String docEditionQueryHql = "SELECT fe.uid FROM FormatEdition fe " +
							"WHERE fe.formatDoc.uid=? AND fe.createTime<(SELECT f.createTime FROM FormatEdition f WHERE f.uid=?) " +
							"ORDER BY fe.createTime DESC";
					List<String> previousDocEditionUids = commonDao.findObjectsByQuery(docEditionQueryHql, new Object[]{docUid, docEditionUid}, 1);
					String previousDocEditionUid = null;
					Integer previousItemEditionId = null;
					if(!previousDocEditionUids.isEmpty()) {
						previousDocEditionUid = previousDocEditionUids.get(0);
						String itemEditionQuery = "SELECT rf.id.itemEdition FROM RFormatSectionItem rf " +
								"WHERE  rf.id.itemUid=? AND rf.id.docEditionUid=?";
						// The item's edition number in that previous document edition; it stays
						// null when there is no previous edition.
						previousItemEditionId = commonDao.uniqueResultHQL(itemEditionQuery, uid, previousDocEditionUid);
					}


					Message message = new Message();
					StringBuffer associate = new StringBuffer();
					associate.append("需求文档“");
					associate.append(escapeHtml(formatDoc.getName()));
					associate.append("” 下的条目“");
					associate.append("<a style='color:blue;' href='openChangeMsgInfo.action?formatDocUid=");
					associate.append(escapeHtml(docUid));
					associate.append("&sectionUid=");
					associate.append(escapeHtml(sectionUid));
					associate.append("&itemUid=");
					associate.append(escapeHtml(uid));
					// Each optional parameter is appended only when it was found, so a first
					// edition's link has neither.
					if (previousItemEditionId != null) {
						associate.append("&itemEditionId=");
						associate.append(previousItemEditionId);
					}
					if (previousDocEditionUid != null) {
						associate.append("&docEditionUid=");
						associate.append(escapeHtml(previousDocEditionUid));
					}
					associate.append("&alterationUid=");
					associate.append(formatItemEditionAlteration.getId());
					associate.append("&changeRecordUid=");
					associate.append(escapeHtml(rf.getChangedRecordUid()));
					associate.append("&project_id=");
					associate.append(projectId);
					associate.append("' target='_blank'>");
					associate.append(escapeHtml(formatDoc.getTagPrefix()));
					associate.append("-");
					associate.append(escapeHtml(formatItemEdition.getTag()));
					associate.append("</a>”,于");
					// The time shown is when the message is built, not a stored change time.
					associate.append(DateUtil.format(new Date(), "yyyy-MM-dd HH:mm:ss"));
					associate.append("发生变更，变更操作人：<FONT color=#0000ff>");
					associate.append(escapeHtml(user.getPerson().getName()));
					associate.append("</FONT>");
					// The title is plain text and uses the names unescaped.
					message.setTitle("需求文档“" + formatDoc.getName() + "”" + " 下的条目“" + formatDoc.getTagPrefix() + "-" + formatItemEdition.getTag()
							+ "”发生了变更");
					message.setContent(associate.toString());
					// 邮件接收者名字
					message.setRecipient(personNames);
					message.setSMessageType(new SMessageType((short) 6));
					message.setCreateDate(new Date());
					message.setSource(10);
					// The sender is the User with id 1, not the acting user from the arguments.
					User friendUser = super.commonDao.getObject(1, User.class);
					message.setUser(friendUser);
					message.setRecivePersonId(personIds);
					messageList.add(message);
					}
			}
		}
		// Empty when the list held no entries or no entry had recipients.
		return messageList;
	}

	/**
	 * The same escaping as the other creators: null becomes "null", and &, <, >, " and ' become
	 * entities.
	 */
	private static String escapeHtml(Object value) {
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
