/*
 * Builds in-app notices about format-document items, returned from AspectJ advice around calls
 * that change items. modifySectionItemStatusBefore reads an item's status, and
 * modifySectionItemStatusAfter casts its objBefore to Short and treats it as the old status when
 * it describes an old-to-new change; modifyFormatItemAfter makes one notice per unmarked item in a
 * submitted JSON batch. Both after-methods get recipients from collectRecipients and build HTML
 * bodies whose text fields go through escapeHtml, while the item content is appended as it is. The
 * sender is the User stored under "user" in the current ActionContext session, reloaded by id
 * through commonDao.
 */
package com.torleto.message.mailcomponent.adapter;

import com.torleto.domain.Message;
import com.torleto.domain.Person;
import com.torleto.domain.SMessageType;
import com.torleto.domain.User;
import com.torleto.formatdoc.beans.FormatItemBean;
import com.torleto.formatdoc.beans.JsonStrsBean;
import com.torleto.formatdoc.domain.FormatEdition;
import com.torleto.formatdoc.domain.RFormatSectionItem;
import com.torleto.formatdoc.domain.SFormatItemStatus;
import com.torleto.formatdoc.domain.ViewFormatItemAllInfo;
import com.torleto.message.mailcomponent.AbstractMessageCreator;
import com.torleto.utils.BlankUtil;
import com.opensymphony.xwork2.ActionContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONSerializer;
import net.sf.json.JsonConfig;

import org.aspectj.lang.ProceedingJoinPoint;
import org.springframework.stereotype.Component;

@Component("FormatItemService")
public class FormatItemMessageCreator extends AbstractMessageCreator {

	/**
	 * 修改条目状态前的一些动作(获取旧的statusId)
	 */
	public Object modifySectionItemStatusBefore(ProceedingJoinPoint pjp) {
		// Arguments are read by position, so the advised method must take the RFormatSectionItem
		// at index 4; another signature gives an index or ClassCastException.
		Object[] objs = pjp.getArgs();
		RFormatSectionItem sectionitem = (RFormatSectionItem) objs[4];
		// The status is read from the argument as it stands when this runs, and is returned as the
		// value the after-method expects as its old status.
		Short statusId = sectionitem.getStatusId();
		return statusId;
	}

	/**
	 * Returns an empty array when the document has no people for that status, else two buffers in
	 * query order: ids first, names second. Example: persons (3, "A") and (7, "B") give "3,7" and
	 * "A,B". Integer.MAX_VALUE is passed as the result limit.
	 */
	private StringBuffer[] collectRecipients(String docUid, Short statusId) {
		List<Person> persons = commonDao.findObjectsByQuery("SELECT r.id.person FROM RUserFormatDocStatus r WHERE r.id.formatDoc.uid=? and r.id.SFormatItemStatus.id=?",
				new Object[]{docUid, statusId}, Integer.MAX_VALUE);
		if (BlankUtil.isBlank(persons)) {
			return new StringBuffer[0];
		}
		StringBuffer recivePersonId = new StringBuffer();
		StringBuffer personName = new StringBuffer();
		for (int i = 0; i < persons.size(); i++) {
			recivePersonId.append(persons.get(i).getId());
			personName.append(persons.get(i).getName());
			// The comma goes after every entry but the last, so ids and names stay aligned
			// position by position.
			if (i != persons.size() - 1) {
				recivePersonId.append(",");
				personName.append(",");
			}
		}
		return new StringBuffer[]{recivePersonId, personName};
	}

	/**
	 * 修改条目状态后的一些动作(发送邮件通知)
	 */
	public List<Message> modifySectionItemStatusAfter(ProceedingJoinPoint pjp, Object objReturn, Object objBefore) {
		Object[] objs = pjp.getArgs();
		RFormatSectionItem sectionitem = (RFormatSectionItem) objs[4];
		String editionUid = (String) objs[1];
		FormatEdition edition = commonDao.getObject(editionUid, FormatEdition.class);
		Short statusId = sectionitem.getStatusId();
		// Recipients are chosen by the item's new status, the same value as statusId.
		StringBuffer[] stringBuffers = collectRecipients(edition.getFormatDoc().getUid(), sectionitem.getStatusId());
		if (BlankUtil.isBlank(stringBuffers)) {
			return null;
		}
		StringBuffer recivePersonId = stringBuffers[0];
		StringBuffer personName = stringBuffers[1];
		// The view row is found by all four parts of the section item's composite id: item uid,
		// section uid, document edition uid and item edition.
		ViewFormatItemAllInfo itemEdition = commonDao.uniqueResultHQL(
				"from ViewFormatItemAllInfo where itemUid=? and sectionUid=? and docEditionUid=? and itemEdition=?",
				new Object[]{sectionitem.getId().getItemUid(), sectionitem.getId().getSectionUid(),
						sectionitem.getId().getDocEditionUid(), sectionitem.getId().getItemEdition()});
		SFormatItemStatus status = commonDao.getObject(statusId, SFormatItemStatus.class);
		// objBefore must be a Short; it names the status the item had before the change.
		SFormatItemStatus oldStaus = commonDao.getObject((Short) objBefore, SFormatItemStatus.class);
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append("文档名称:<b>").append(escapeHtml(edition.getFormatDoc().getName())).append("</b>");
		sBuilder.append("<br><br>");
		sBuilder.append("版本:<b>").append(escapeHtml(edition.getEdition())).append("</b>");
		sBuilder.append("<br><br>");
		sBuilder.append("标题为:<b>").append(escapeHtml(itemEdition.getPreviewContent())).append("</b>");
		sBuilder.append("<br><br>");
		// The link opens the item page for this edition and item uid; its label is the view's tag
		// prefix and tag, such as "REQ-12".
		sBuilder.append("标识为:<b>").append("<a target='_blank' href='loadItemInfoPage.action?editionUid=").append(escapeHtml(edition.getUid()))
				.append("&formatItemUid=").append(escapeHtml(sectionitem.getId().getItemUid())).append("'>")
				.append(escapeHtml(itemEdition.getTagPrefix())).append("-").append(escapeHtml(itemEdition.getTag())).append("</a></b>");
		sBuilder.append("<br><br>");
		sBuilder.append("条目状态由:<b>").append(escapeHtml(oldStaus.getName())).append("</b>\t变为:<b>").append(escapeHtml(status.getName())).append("</b>");
		sBuilder.append("<br><br>");
		sBuilder.append(itemEdition.getContent());
		Message message = new Message();
		// The title uses the raw names, unescaped, because it is not HTML.
		message.setTitle("“" + itemEdition.getTagPrefix() + "-" + itemEdition.getTag() + "”条目状态由:“" + oldStaus.getName()
				+ "”变为:“" + status.getName() + "”");
		message.setSMessageType(new SMessageType((short) 6));
		message.setCreateDate(new Date());
		message.setContent(sBuilder.toString());
		// The session must hold a User under "user"; only its id is used, to reload the entity.
		ActionContext ac = ActionContext.getContext();
		User user = (User) ac.getSession().get("user");
		message.setUser(commonDao.getObject(user.getId(), User.class));
		// Both lists come from the same buffers, so the nth id matches the nth name.
		message.setRecivePersonId(recivePersonId.toString());
		message.setRecipient(personName.toString());
		message.setSource(10);
		List<Message> messages = new ArrayList<Message>();
		messages.add(message);
		return messages;
	}

	/**
	 * 新增条目
	 */
	public List<Message> modifyFormatItemAfter(ProceedingJoinPoint pjp, Object objReturn, Object objBefore) {
		Object[] objs = pjp.getArgs();
		// Positions 0, 1 and 2 must hold the edition uid, document uid and JsonStrsBean.
		String editionUid = (String) objs[0];
		String docUid = (String) objs[1];
		JsonStrsBean jsonsBean = (JsonStrsBean) objs[2];
		// Recipients are the people tied to the document with status id 1, whatever status each
		// new item has; all messages share them.
		StringBuffer[] stringBuffers = collectRecipients(docUid, (short) 1);// 接收人
		if (BlankUtil.isBlank(stringBuffers)) {
			return null;
		}
		StringBuffer recivePersonId = stringBuffers[0];
		StringBuffer personName = stringBuffers[1];

		// 根据jsonsStr转化为条目列表
		JsonConfig jsConfig = new JsonConfig();
		// With object-array mode and FormatItemBean as root class, toJava returns an array of
		// beans, which is why the result can be cast to FormatItemBean[].
		jsConfig.setArrayMode(JsonConfig.MODE_OBJECT_ARRAY);
		JSONArray json = JSONArray.fromObject(jsonsBean.getModifyItemStr());
		jsConfig.setRootClass(FormatItemBean.class);
		FormatItemBean[] fbs = (FormatItemBean[]) JSONSerializer.toJava(json, jsConfig);
		List<FormatItemBean> formatItemBeans = Arrays.asList(fbs);
		List<FormatItemBean> unmarkedItemBeans = new ArrayList<FormatItemBean>();
		for (FormatItemBean itemBean : formatItemBeans) {
			// Null entries and items whose mark flag is set get no message.
			if (itemBean != null && !itemBean.isMark()) {
				unmarkedItemBeans.add(itemBean);
			}
		}

		List<Message> msgList = new ArrayList<Message>();

		// The edition is loaded once, outside the loop, since all items belong to it.
		FormatEdition edition = commonDao.getObject(editionUid, FormatEdition.class);
		for (FormatItemBean bean : unmarkedItemBeans) {// 循环每一个条目创建一个消息
			Short statusId = bean.getSectionItem().getStatusId();
			SFormatItemStatus status = commonDao.getObject(statusId, SFormatItemStatus.class);

			StringBuilder sBuilder = new StringBuilder();
			sBuilder.append("文档名称:<b>").append(escapeHtml(edition.getFormatDoc().getName())).append("</b>");
			sBuilder.append("<br><br>");
			sBuilder.append("版本:<b>").append(escapeHtml(edition.getEdition())).append("</b>");
			sBuilder.append("<br><br>");
			sBuilder.append("标题为:<b>").append(escapeHtml(bean.getItemEdition().getPreviewContent())).append("</b>");
			sBuilder.append("<br><br>");
			sBuilder.append("标识为:<b>").append("<a target='_blank' href='loadItemInfoPage.action?editionUid=").append(escapeHtml(edition.getUid()))
					.append("&formatItemUid=").append(escapeHtml(bean.getItemEdition().getId().getUid())).append("'>")
					.append(escapeHtml(edition.getFormatDoc().getTagPrefix())).append("-").append(escapeHtml(bean.getItemEdition().getTag())).append("</a></b>");
			sBuilder.append("<br><br>");
			sBuilder.append("状态为:<b>").append(escapeHtml(status.getName())).append("</b>");
			sBuilder.append("<br><br>");
			sBuilder.append(bean.getItemEdition().getContent());

			Message message = new Message();
			message.setTitle("添加了\t“" + edition.getFormatDoc().getTagPrefix() + "-" + bean.getItemEdition().getTag() + "”状态为“" + status.getName()
					+ "”的条目");
			message.setSMessageType(new SMessageType((short) 6));
			message.setCreateDate(new Date());
			message.setContent(sBuilder.toString());
			// The sender is looked up again for each message, from the same session user.
			ActionContext ac = ActionContext.getContext();
			User user = (User) ac.getSession().get("user");
			message.setUser(commonDao.getObject(user.getId(), User.class));
			message.setRecivePersonId(recivePersonId.toString());
			message.setRecipient(personName.toString());
			message.setSource(10);
			msgList.add(message);
		}
		// The list is empty, not null, when every item was marked or null.
		return msgList;

	}

	/**
	 * String.valueOf turns null into "null". The five HTML-special characters become entities; for
	 * example a<b & 'c' becomes a&lt;b &amp; &#39;c&#39;. Quotes are encoded so values are also
	 * safe inside the single-quoted href attributes.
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
