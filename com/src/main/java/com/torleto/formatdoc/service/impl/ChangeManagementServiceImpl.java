/*
 * Spring service that tracks revision state for items of formatted documents, lists revised items
 * of a document's current edition, and builds side-by-side comparisons of item editions.
 * modifyItemChangeStatus parses a '#'-separated setting string and marks the matching section-item
 * rows as fully changed. It saves edition-change snapshots through updateItemChanges and then
 * hands every item uid to markInfluencedItems. That method flags the documents, editions and
 * section rows linked to those items and publishes an OkitEvent. The compare methods find the
 * nearest earlier edition by createTime and return a JsonPage holding a single CompareFormatItem.
 * All persistence goes through the injected formatDocDao.
 */
package com.torleto.formatdoc.service.impl;

import com.torleto.Core.JsonPage;
import com.torleto.beans.OkitEvent;
import com.torleto.domain.File;
import com.torleto.domain.Person;
import com.torleto.domain.User;
import com.torleto.formatdoc.beans.CompareFormatItem;
import com.torleto.formatdoc.beans.FormatItemBean;
import com.torleto.formatdoc.dao.FormatDocDao;
import com.torleto.formatdoc.domain.FormatDoc;
import com.torleto.formatdoc.domain.FormatEdition;
import com.torleto.formatdoc.domain.FormatItemChangedRecord;
import com.torleto.formatdoc.domain.FormatItemEdition;
import com.torleto.formatdoc.domain.FormatItemEditionAlteration;
import com.torleto.formatdoc.domain.FormatItemEditionChange;
import com.torleto.formatdoc.domain.RFormatSectionItem;
import com.torleto.formatdoc.domain.SFormatItemChange;
import com.torleto.formatdoc.domain.SFormatItemStatus;
import com.torleto.formatdoc.service.ChangeManagementService;
import com.torleto.message.mailcomponent.SendMessage;
import com.torleto.service.impl.CommonMethodInvoker;
import com.torleto.utils.BlankUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Hibernate;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.transform.Transformers;
import org.springframework.stereotype.Service;

/**
 * Registered under the bean name used for lookup; publish(), called in markInfluencedItems, is
 * inherited rather than declared here.
 */
@Service("changeManagementService")
public class ChangeManagementServiceImpl extends CommonMethodInvoker implements ChangeManagementService
{
	/**
	 * Every query, load and batch write in this class goes through this DAO.
	 */
	@Resource
	private FormatDocDao formatDocDao;

	public JsonPage loadChangeItem(String docUid, Integer pageIndex, Integer pageSize) throws Exception
	{
		// Only the edition flagged current is listed, so revisions recorded against older editions
		// of the same document are excluded.
		String currentEditionUid = (String) formatDocDao.uniqueResultHQL("SELECT fe.uid FROM FormatEdition fe WHERE fe.formatDoc.uid=? AND fe.current IS TRUE", docUid);
		// 已修订的
		String hql = "FROM ViewFormatItemBaseInfo vi WHERE vi.docUid=? AND vi.docEditionUid=? AND vi.alteredStatusId=2  ORDER BY vi.changeTypeId DESC";
		// Rows are ordered by changeTypeId descending, and the DAO cuts the page from pageIndex
		// and pageSize.
		JsonPage page = formatDocDao.getPageByHql(hql, new Object[] { docUid, currentEditionUid }, pageIndex, pageSize);
		return page;
	}

	public String getDocTagPrefix(String docUid) throws Exception
	{
		// Returns null for an unknown document instead of throwing.
		FormatDoc formatDoc = formatDocDao.getObject(docUid, FormatDoc.class);
		return formatDoc != null ? formatDoc.getTagPrefix() : null;
	}

	/**
	 * 标记修改条目的影响文件
	 * 
	 * @param docEditionUid
	 *            条目所属文件的当前版本
	 * @param itemUids
	 *            修改条目集合
	 */
	private void markInfluencedItems(String docEditionUid, String itemUids) throws Exception
	{
		// 如果修改条目不为空
		if (StringUtils.isNotBlank(itemUids))
		{
			// itemUids is the comma-joined list built in modifyItemChangeStatus, for example
			// "A,B".
			String[] strItemUids = itemUids.split(",");
			// 避免重复累计标志（这些Map的key属性必须设置为唯一值，否则会出问题）
			Map<String, String> docEditionUids = new HashMap<String, String>();
			// These maps act as sets, with key and value equal, so each document, edition or
			// section row is loaded and flagged once even when many links lead to it.
			Map<String, String> docUids = new HashMap<String, String>();
			Map<String, String> referenceSections = new HashMap<String, String>();
			// Maps an edition uid to a comma-joined list of changed item uids; it becomes the
			// payload of the published event.
			Map<String, String> docEditionConfigItems = new HashMap<String, String>();
			// Flagged entities are gathered here and written in one batch per type after the loop.
			List<FormatDoc> updatedDocs = new ArrayList<FormatDoc>();
			List<FormatEdition> updatedDocEditions = new ArrayList<FormatEdition>();
			List<RFormatSectionItem> updatedReferenceSections = new ArrayList<RFormatSectionItem>();
			// 取得所有受影响的文件
			for (int i = 0; i < strItemUids.length; i++)
			{
				// 条目最近一次所在的版本，它的发布时间。
				String sql = "SELECT format_edition.create_time FROM r_format_section_item JOIN format_edition  ON r_format_section_item.doc_edition_uid = format_edition.uid "
						+ "WHERE r_format_section_item.item_uid =:itemUid AND r_format_section_item.doc_edition_uid !=:curEditionUid "
						+ "AND r_format_section_item.altered_status_id=3 ORDER BY format_edition.create_time DESC ";
				// The DESC order puts the most recent matching edition first, so only
				// pubDates.get(0) is used below; the current edition is excluded by curEditionUid.
				SQLQuery sqlQuery = formatDocDao.findObjectsBySQL(sql);
				Map<String, Object> props = new HashMap<String, Object>();
				props.put("itemUid", strItemUids[i]);
				props.put("curEditionUid", docEditionUid);
				sqlQuery.setProperties(props);
				List<Object> pubDates = sqlQuery.list();
				// The current edition is loaded only to reach its document, whose editions are
				// scanned next.
				FormatEdition docEdition = formatDocDao.getObject(docEditionUid, FormatEdition.class);
				List<Object> docEditionUidList = null;
				// 文件下每次修订版本的标识
				if (pubDates.isEmpty())
				{
					// The item has no earlier fully changed edition, so every edition of the
					// document is considered.
					docEditionUidList = formatDocDao.findObjectsByQuery("SELECT f.uid FROM FormatEdition f WHERE f.formatDoc.uid=?", docEdition.getFormatDoc().getUid(), 0);
				} else
				{
					// 只取条目最近一次修订之后的版本
					docEditionUidList = formatDocDao.findObjectsByQuery("SELECT f.uid FROM FormatEdition f WHERE f.formatDoc.uid=? AND f.createTime>=?",
							new Object[] { docEdition.getFormatDoc().getUid(), pubDates.get(0) }, 0);
				}

				// 每次修订的文件标识，及影响的条目引标识
				for (int j = 0; j < docEditionUidList.size(); j++)
				{
					// Appends the item to the edition's list. Items A then B that both reach
					// editions E1 and E2 give {E1:"A,B", E2:"A,B"}; a uid repeated in itemUids is
					// appended twice.
					if (docEditionConfigItems.containsKey(docEditionUidList.get(j)))
					{
						String olditems = docEditionConfigItems.get(docEditionUidList.get(j));
						olditems += ",";
						olditems += strItemUids[i];
						docEditionConfigItems.put((String) docEditionUidList.get(j), olditems);
					} else
					{
						String olditems = strItemUids[i].toString();
						docEditionConfigItems.put((String) docEditionUidList.get(j), olditems);
					}
				}
				// Reads the other end of each r_format_items link whose referencedby side is this
				// item in one of the collected editions; DISTINCT drops repeated triples.
				sql = "SELECT DISTINCT(r.reference_doc_edition_uid) AS docEditionUid ,r.reference_item_uid AS itemUid ,r.reference_doc_uid AS docUid FROM r_format_items r "
						+ "WHERE r.referencedby_doc_edition_uid in(:enitionUids) " + "AND r.referencedby_item_uid=:itemUid ORDER BY r.reference_item_uid";
				props.clear();
				// Avoids binding an empty list to the IN clause by supplying a single empty-string
				// value instead.
				if (docEditionUidList.isEmpty())
				{
					props.put("enitionUids", "");
				} else
				{
					// The array is bound as the value list of the IN clause.
					props.put("enitionUids", docEditionUidList.toArray());
				}
				props.put("itemUid", strItemUids[i]);
				sqlQuery = formatDocDao.findObjectsBySQL(sql);
				sqlQuery.setProperties(props);
				// Declaring the three scalars as strings makes each row an Object[] in the order
				// edition, item, doc, which the loop reads by index 0 to 2.
				sqlQuery.addScalar("docEditionUid", Hibernate.STRING);
				sqlQuery.addScalar("itemUid", Hibernate.STRING);
				sqlQuery.addScalar("docUid", Hibernate.STRING);
				List<Object[]> rs = sqlQuery.list();
				if (!rs.isEmpty())
				{
					for (int j = 0; j < rs.size(); j++)
					{
						// 被引用条目所在的文件版本
						String referenceDocEdition = (String) rs.get(j)[0];
						// 被引用条目
						String referencedItem = (String) rs.get(j)[1];
						// 被引用条目所在的文件
						String referenceDoc = (String) rs.get(j)[2];
						// 标志受影响的文件
						if (!docUids.containsKey(referenceDoc))
						{
							// Runs only the first time a document appears across all items, so
							// each FormatDoc is flagged and queued once.
							FormatDoc formatDoc = formatDocDao.getObject(referenceDoc, FormatDoc.class);
							formatDoc.setBeInfluenced(true);
							updatedDocs.add(formatDoc);
							docUids.put(referenceDoc, referenceDoc);
						}
						// 标志受影响文件所在的版本
						if (!docEditionUids.containsKey(referenceDocEdition))
						{
							// Same one-time rule for the edition that holds the linked item.
							FormatEdition formatEdition = formatDocDao.getObject(referenceDocEdition, FormatEdition.class);
							formatEdition.setBeInfluenced(true);
							updatedDocEditions.add(formatEdition);
							docEditionUids.put(referenceDocEdition, referenceDocEdition);
						}
						// 标志受影响文件所在的版本的影响章节
						String refSection = referenceDocEdition + "," + referencedItem;
						// The key joins edition and item uids with a comma, so a section row is
						// identified by both parts together.
						if (!referenceSections.containsKey(refSection))
						{
							// Expects exactly one section row for the edition and item pair.
							RFormatSectionItem section = (RFormatSectionItem) formatDocDao.uniqueResultHQL("FROM RFormatSectionItem r WHERE r.id.docEditionUid=? AND r.id.itemUid=?",
									referenceDocEdition, referencedItem);
							section.setBeInfluenced(true);
							updatedReferenceSections.add(section);
							referenceSections.put(refSection, refSection);
						}
					}
				}
			}
			// 批量更新受影响的文件
			if (!updatedDocs.isEmpty())
			{
				// The writes come after the whole loop, so an exception while collecting leaves
				// none of the flags stored.
				formatDocDao.batchUpdate(updatedDocs);
			}
			// 批量更新受影响的文件版本
			if (!updatedDocEditions.isEmpty())
			{
				formatDocDao.batchUpdate(updatedDocEditions);
			}
			// 批量更新受影响的文件版本中的引用章节情况
			if (!updatedReferenceSections.isEmpty())
			{
				formatDocDao.batchUpdate(updatedReferenceSections);
			}

			// docEditionConfigItems is filled before the reference query, so the event is
			// published even when no links were found, as long as some edition was collected.
			if (docEditionConfigItems.size() > 0)
			{
				OkitEvent event = new OkitEvent(docEditionConfigItems);
				publish(event);
			}

		}
	}

	// 修改条目状态：settingStr sectionUid,itemUid,itemEdition[,changedRecordUid]#...
	@SendMessage
	public void modifyItemChangeStatus(String docEditionUid, String settingStr, User user, String curtSelectDocUid, Integer docEditionNum) throws Exception
	{
		// Each '#' chunk is one item record of comma-separated fields, read by position below.
		String[] itemdata = settingStr.split("#");
		// Joins the section-item row to its item edition on uid and edition number; the aliases
		// sectionItem and itemEdition are copied into FormatItemBean by aliasToBean.
		String hql = "SELECT a as sectionItem ,b as itemEdition FROM RFormatSectionItem a,FormatItemEdition b WHERE a.id.itemUid=b.id.uid and a.id.itemEdition=b.id.edition and a.id.sectionUid=? AND a.id.itemUid=? AND a.id.itemEdition=? AND a.id.docEditionUid=? AND b.id.docUid=?";
		// One query object is reused, and its five positional parameters are reset for every
		// record.
		Query query = formatDocDao.findQureyByHQL(hql);
		query.setResultTransformer(Transformers.aliasToBean(FormatItemBean.class));
		// 彻底修改条目需处理的条目集合
		String up_doc_items = "";
		if (itemdata.length > 0)
		{
			List<RFormatSectionItem> updatedSectionItemes = new ArrayList<RFormatSectionItem>();
			List<FormatItemEditionChange> itemChanges = new ArrayList<FormatItemEditionChange>();
			for (int i = 0; i < itemdata.length; i++)
			{
				String sectionuid = itemdata[i].split(",")[0];
				String itemuid = itemdata[i].split(",")[1];
				String itemEdition = itemdata[i].split(",")[2];
				// A comma goes before every uid except the first, so records for A and B yield
				// "A,B", the format markInfluencedItems splits.
				if (StringUtils.isNotBlank(up_doc_items))
				{
					up_doc_items += ",";
				}
				// 当前的条目与下面的查询统计（修改彻底的条目个数）无关，主要记录所有有修改记录的条目编号，
				up_doc_items += itemuid;
				query.setParameter(0, sectionuid);
				query.setParameter(1, itemuid);
				// A non-numeric edition field throws NumberFormatException, which stops the call
				// before any batch write or influence marking.
				query.setParameter(2, Integer.parseInt(itemEdition));
				query.setParameter(3, docEditionUid);
				query.setParameter(4, curtSelectDocUid);
				// uniqueResult returns null when nothing matches, and that record is skipped; more
				// than one match makes Hibernate throw.
				FormatItemBean sectionItem = (FormatItemBean) query.uniqueResult();
				if (sectionItem != null)
				{
					RFormatSectionItem section = sectionItem.getSectionItem();
					// 条目彻底修改
					section.setAlteredStatusId((short) 3);
					section.setAlterDatetime(new Date());
					section.setAlterOperator(user.getId());
					// The optional fourth field links the row to a changed record and raises that
					// record's effectItemsum by one per matched item. A record at 2 that is named
					// by three matched items in one call ends at 5.
					if (itemdata[i].split(",").length > 3)
					{
						String recuid = itemdata[i].split(",")[3];
						section.setChangedRecordUid(recuid);
						// 取得修改记录
						FormatItemChangedRecord changedRecord = formatDocDao
								.getObject(recuid, FormatItemChangedRecord.class);
						// 修改影响条目数+1
						changedRecord.setEffectItemsum(changedRecord.getEffectItemsum() + 1);
						// Each record is updated at once, not batched, so the count accumulates
						// correctly across repeated uids.
						formatDocDao.updateObject(changedRecord);
					}
					// 添加更新变更记录
					if (section.getChangedRecordUid() != null)
					{
						// A snapshot is queued only when the row has a changed record, whether it
						// was set just above or was already stored on the row.
						Short changeId = Short.valueOf("3");
						updateItemChanges(changeId, user, sectionItem, itemChanges);
					}
					updatedSectionItemes.add(section);
				}
			}
			// 批量更新条目记录
			if (!updatedSectionItemes.isEmpty())
			{
				// Section rows are written together after all records are processed.
				formatDocDao.batchUpdate(updatedSectionItemes);
			}
			// 批量修改条目变更记录
			if (!BlankUtil.isBlank(itemChanges))
			{
				// Snapshots built by updateItemChanges are inserted in one batch.
				formatDocDao.batchSave(itemChanges);
			}
			// Receives every item uid from the input, including those whose row was not found.
			this.markInfluencedItems(docEditionUid, up_doc_items);
		}
	}

	/**
	 * Reverts the matched section rows to alteredStatusId 1 and stamps the time and operator. It
	 * creates no change snapshot, does not touch changed-record counts and does not mark
	 * influenced items.
	 */
	public void deleteItemChangeStatus(String docEditionUid, String settingStr, User user)
			throws Exception
	{
		// Uses the same record format as modifyItemChangeStatus; any fourth field is ignored.
		String[] itemdata = settingStr.split("#");
		String hql = "FROM RFormatSectionItem r WHERE r.id.sectionUid=? AND r.id.itemUid=? AND r.id.itemEdition=? AND r.id.docEditionUid=?";
		if (itemdata.length > 0)
		{
			List<RFormatSectionItem> updatedSectionItemes = new ArrayList<RFormatSectionItem>();
			for (int i = 0; i < itemdata.length; i++)
			{
				String sectionuid = itemdata[i].split(",")[0];
				String itemuid = itemdata[i].split(",")[1];
				String itemEdition = itemdata[i].split(",")[2];
				Object[] props = new Object[]
				{ sectionuid, itemuid, Integer.parseInt(itemEdition), docEditionUid };
				// Records with no matching row are skipped silently.
				RFormatSectionItem section = (RFormatSectionItem) formatDocDao.uniqueResultHQL(hql,
						props);
				if (section != null)
				{
					// 条目取消修改
					section.setAlteredStatusId((short) 1);
					section.setAlterDatetime(new Date());
					section.setAlterOperator(user.getId());
					updatedSectionItemes.add(section);
				}
			}
			// 批量更新条目记录
			if (!updatedSectionItemes.isEmpty())
			{
				formatDocDao.batchUpdate(updatedSectionItemes);
			}
		}

	}

	//获取条目历史修订内容
	public JsonPage loadHistoryItemContent(String itemUid, String sectionDocEditionUid,
			String sectionUid, Integer itemEdition, String docUid) throws Exception
	{

		// 查询当前版本的上一个历史版本uid，可以取得条目历史修订内容
		List<String> docEditionUids = formatDocDao
				.findObjectsByQuery(
						"SELECT fe.uid FROM FormatEdition fe WHERE fe.formatDoc.uid=(SELECT d.formatDoc.uid FROM FormatEdition d WHERE d.uid=?) AND fe.createTime<(SELECT f.createTime FROM FormatEdition f WHERE f.uid=?) ORDER BY fe.createTime DESC",
						new Object[] { sectionDocEditionUid, sectionDocEditionUid }, 1);
		// Without an earlier edition, docEditionUid stays "" and histItemEdition stays null, so
		// the history lookups below can find nothing.
		String docEditionUid = "";
		Integer histItemEdition = null;

		// The query orders older editions newest first, so index 0 is the edition just before
		// sectionDocEditionUid.
		if (!docEditionUids.isEmpty())
		{
			docEditionUid = docEditionUids.get(0);

			// 根据条目编号，版本uid取得格式化文件修订的历史内容
			histItemEdition = (Integer) formatDocDao
					.uniqueResultHQL(
							"SELECT rf.id.itemEdition FROM RFormatSectionItem rf WHERE rf.id.itemUid=? AND rf.id.docEditionUid=?",
							itemUid, docEditionUid);
		}
		// 根据条目编号，版本uid取得格式化文件修订的历史内容
		String queryHql = "FROM FormatItemEdition f where f.id.uid=? AND f.id.edition=? AND f.id.docUid=?";

		// Side 1 is the requested item edition; it and currentSectionItem are used below without
		// null checks.
		FormatItemEdition itemEdition1 = (FormatItemEdition) formatDocDao
				.uniqueResultHQL(queryHql, itemUid, itemEdition, docUid);
		// Side 2 is looked up with the item edition the item had in the previous document edition,
		// which may be null.
		FormatItemEdition itemEdition2 = (FormatItemEdition) formatDocDao
				.uniqueResultHQL(queryHql, itemUid, histItemEdition, docUid);
		// 当前章节修订条目
		String hsql_temp = "FROM RFormatSectionItem r WHERE r.id.itemUid=? AND r.id.docEditionUid=?";
		Object[] props_temp = new Object[]
		{ itemUid, sectionDocEditionUid };
		// Current section row, matched by item and document edition only.
		RFormatSectionItem currentSectionItem = (RFormatSectionItem) formatDocDao.uniqueResultHQL(
				hsql_temp, props_temp);
		// 历史条目修订记录
		Object[] params = new Object[]
		{ itemUid, docEditionUid };
		String hsql = "FROM RFormatSectionItem r WHERE r.id.itemUid=? AND r.id.docEditionUid=?";
		// The section row from the previous document edition; its presence alone decides whether
		// side 2 is filled.
		RFormatSectionItem sectionItem = (RFormatSectionItem) formatDocDao.uniqueResultHQL(hsql,
				params);
		CompareFormatItem compareFormatItem = new CompareFormatItem();
		// Side 1 is filled unconditionally from the current edition.
		compareFormatItem.setContent1(itemEdition1.getContent());

		compareFormatItem.setCreateTime1(currentSectionItem.getCreateTime());
		compareFormatItem.setItemEdition1(itemEdition1.getId().getEdition());
		compareFormatItem.setTitle1(itemEdition1.getPreviewContent());
		compareFormatItem.setTag1(itemEdition1.getTag());
		compareFormatItem.setUid1(itemEdition1.getId().getUid());

		SFormatItemStatus status1 = formatDocDao.getObject(
				currentSectionItem.getStatusId(), SFormatItemStatus.class);
		compareFormatItem.setChangeTypeName1(formatDocDao.getObject(
				currentSectionItem.getChangeType(), SFormatItemChange.class).getName());
		// The change person is resolved only when an operator was recorded on the row.
		if (currentSectionItem.getAlterOperator() != null)
		{
			compareFormatItem.setChangePersonName(formatDocDao.getObject(
					currentSectionItem.getAlterOperator(), Person.class).getName());
		}
		compareFormatItem.setChangeDate(currentSectionItem.getAlterDatetime());
		compareFormatItem.setStatusName1(status1.getName());
		// Side 2 is filled only when the previous edition holds the item, leaving those fields
		// unset for a first appearance.
		if (sectionItem != null)
		{
			compareFormatItem.setContent2(itemEdition2.getContent());
			compareFormatItem.setCreateTime2(sectionItem.getCreateTime());
			compareFormatItem.setItemEdition2(itemEdition2.getId().getEdition());

			compareFormatItem.setTag2(itemEdition2.getTag());
			compareFormatItem.setUid2(itemEdition2.getId().getUid());

			compareFormatItem.setTitle2(itemEdition2.getPreviewContent());
			SFormatItemStatus status2 = formatDocDao.getObject(
					sectionItem.getStatusId(), SFormatItemStatus.class);
			compareFormatItem.setChangeTypeName2(formatDocDao.getObject(
					sectionItem.getChangeType(), SFormatItemChange.class).getName());
			compareFormatItem.setStatusName2(status2.getName());
		}
		// Document name and edition number come from docUid and sectionDocEditionUid rather than
		// from the looked-up rows.
		FormatDoc formatDoc = formatDocDao.getObject(docUid, FormatDoc.class);
		compareFormatItem.setDocName(formatDoc.getName());

		FormatEdition formatEdition = formatDocDao.getObject(sectionDocEditionUid,
				FormatEdition.class);
		compareFormatItem.setDocEditionNumber(formatEdition.getEdition());
		// The result is a JsonPage whose root holds this single comparison bean.
		JsonPage jsonPage = new JsonPage();
		jsonPage.getRoot().add(compareFormatItem);
		return jsonPage;
	}

	// 比较条目内容
	public JsonPage compareItemInfo(String itemUid, String sectionDocEditionUid, String sectionUid,
			Integer itemEdition, String docUid)
	{
		// Same comparison as loadHistoryItemContent, with more guards and an extra composite tag.
		String docEditionUid = null;
		Integer histItemEdition = null;
		CompareFormatItem compareFormatItem = new CompareFormatItem();
		// Older editions of the same document are listed newest first, and index 0 becomes the
		// history edition.
		List<String> docEditionUids = formatDocDao
				.findObjectsByQuery(
						"SELECT fe.uid FROM FormatEdition fe WHERE fe.formatDoc.uid=(SELECT d.formatDoc.uid FROM FormatEdition d WHERE d.uid=?) AND fe.createTime<(SELECT f.createTime FROM FormatEdition f WHERE f.uid=?) ORDER BY fe.createTime DESC",
						new Object[] { sectionDocEditionUid, sectionDocEditionUid }, 0);
		if (!docEditionUids.isEmpty())
		{
			docEditionUid = docEditionUids.get(0);
			histItemEdition = (Integer) formatDocDao
					.uniqueResultHQL(
							"SELECT rf.id.itemEdition FROM RFormatSectionItem rf WHERE  rf.id.itemUid=? AND rf.id.docEditionUid=?",
							itemUid, docEditionUid);
		}
		// Side 2 is built only when the item existed in the previous edition.
		if (histItemEdition != null)
		{

			FormatItemEdition itemEdition2 = (FormatItemEdition) formatDocDao
					.uniqueResultHQL(
							"FROM FormatItemEdition f where f.id.uid=? AND f.id.edition=? AND f.id.docUid=?",
							itemUid, histItemEdition, docUid);
			// 历史条目
			String hsql2 = "FROM RFormatSectionItem r WHERE  r.id.itemUid=? AND r.id.docEditionUid=? AND r.id.itemEdition=?";
			Object[] props2 = new Object[]
			{ itemUid, docEditionUid, histItemEdition };
			RFormatSectionItem sectionItem = (RFormatSectionItem) formatDocDao.uniqueResultHQL(
					hsql2, props2);
			if (sectionItem != null)
			{
				compareFormatItem.setContent2(itemEdition2.getContent());
				compareFormatItem.setCreateTime2(sectionItem.getCreateTime());
				compareFormatItem.setItemEdition2(itemEdition2.getId().getEdition());
				compareFormatItem.setTag2(itemEdition2.getTag());
				compareFormatItem.setUid2(itemEdition2.getId().getUid());
				compareFormatItem.setTitle2(itemEdition2.getPreviewContent());
				SFormatItemStatus status2 = formatDocDao.getObject(
						sectionItem.getStatusId(), SFormatItemStatus.class);
				compareFormatItem.setChangeTypeName2(formatDocDao.getObject(
						sectionItem.getChangeType(), SFormatItemChange.class).getName());
				compareFormatItem.setStatusName2(status2.getName());
			}
		}
		// Side 1 content is loaded here, but its fields are copied only when the current section
		// row exists.
		FormatItemEdition itemEdition1 = (FormatItemEdition) formatDocDao
				.uniqueResultHQL(
						"FROM FormatItemEdition f where f.id.uid=? AND f.id.edition=? AND f.id.docUid=?",
						itemUid, itemEdition, docUid);
		// 当前章节修订条目
		String hsql_temp = "FROM RFormatSectionItem r WHERE  r.id.itemUid=? AND r.id.docEditionUid=?";
		Object[] props_temp = new Object[]
		{ itemUid, sectionDocEditionUid };
		RFormatSectionItem currentSectionItem = (RFormatSectionItem) formatDocDao.uniqueResultHQL(
				hsql_temp, props_temp);
		// A missing current row leaves side 1 empty instead of failing.
		if (currentSectionItem != null)
		{
			compareFormatItem.setContent1(itemEdition1.getContent());
			compareFormatItem.setCreateTime1(currentSectionItem.getCreateTime());
			compareFormatItem.setItemEdition1(itemEdition1.getId().getEdition());
			compareFormatItem.setTag1(itemEdition1.getTag());
			compareFormatItem.setUid1(itemEdition1.getId().getUid());
			SFormatItemStatus status1 = formatDocDao.getObject(
					currentSectionItem.getStatusId(), SFormatItemStatus.class);
			compareFormatItem.setChangeTypeName1(formatDocDao.getObject(
					currentSectionItem.getChangeType(), SFormatItemChange.class).getName());
			compareFormatItem.setStatusName1(status1.getName());
			compareFormatItem.setTitle1(itemEdition1.getPreviewContent());
		}
		FormatDoc formatDoc = formatDocDao.getObject(docUid, FormatDoc.class);
		compareFormatItem.setDocName(formatDoc.getName());
		FormatEdition formatEdition = formatDocDao.getObject(sectionDocEditionUid,
				FormatEdition.class);
		compareFormatItem.setDocEditionNumber(formatEdition.getEdition());
		// The change date and person are taken from the current row only when it exists.
		compareFormatItem.setChangeDate(currentSectionItem != null ? currentSectionItem.getAlterDatetime() : null);
		if (currentSectionItem != null && currentSectionItem.getAlterOperator() != null)
		{
			compareFormatItem.setChangePersonName(formatDocDao.getObject(
					currentSectionItem.getAlterOperator(), Person.class).getName());
		}
		// The display tag joins the document prefix and the item tag, so prefix "REQ" and tag "12"
		// give "REQ-12".
		compareFormatItem.setTag(formatDoc.getTagPrefix() + "-" + itemEdition1.getTag());
		JsonPage jsonPage = new JsonPage();
		jsonPage.getRoot().add(compareFormatItem);
		return jsonPage;
	}

	//更新条目变更记录
	private void updateItemChanges(Short changeId, User user, FormatItemBean sectionItem,
			List<FormatItemEditionChange> itemChanges)
	{
		// Builds one FormatItemEditionChange snapshot that copies the item edition's content and
		// the section row's attributes.
		FormatItemEdition itemEdition = sectionItem.getItemEdition();
		RFormatSectionItem section = sectionItem.getSectionItem();
		FormatItemEditionChange itemChange = new FormatItemEditionChange();
		itemChange.setDocUid(itemEdition.getId().getDocUid());
		itemChange.setUid(itemEdition.getId().getUid());
		// The snapshot is tied to the section row's document edition and changed record, so it can
		// be traced to the revision that caused it.
		itemChange.setDocEditionUid(section.getId().getDocEditionUid());
		itemChange.setChangedRecordUid(section.getChangedRecordUid());
		itemChange.setContent(itemEdition.getContent());
		itemChange.setPreviewContent(itemEdition.getPreviewContent());
		// Creation time and creator describe when and by whom the snapshot was taken, not the
		// original item.
		itemChange.setCreateTime(new Date());
		itemChange.setCreator(user.getId());
		itemChange.setChangeType(changeId);
		itemChange.setDocUid(itemEdition.getId().getDocUid());
		itemChange.setTag(itemEdition.getTag());
		itemChange.setPriority(section.getPriority());
		itemChange.setTest(section.isTest());
		itemChange.setStatusId(section.getStatusId());
		itemChange.setOrd(section.getOrd());
		itemChange.setItemTypeId(section.getItemTypeId());
		itemChange.setProductUid(section.getProductUid());
		itemChange.setProductVersionUid(section.getProductVersionUid());
		itemChange.setProductModuleUid(section.getModuleUid());
		itemChange.setAuthor(section.getCreator());
		itemChange.setApprover(section.getApprover());
		// The snapshot is only added to the caller's list; modifyItemChangeStatus saves the list
		// in one batch.
		itemChanges.add(itemChange);
	}

	@Override
	public FormatItemChangedRecord loadChangeRecord(String changedRecordUid)
	{
		// Returns null when no record exists for the uid.
		FormatItemChangedRecord formatItemChangedRecord = formatDocDao
				.getObject(changedRecordUid, FormatItemChangedRecord.class);
		if (formatItemChangedRecord != null)
		{
			// Newlines in the comment text become <br/> so the text keeps its line breaks when
			// shown as HTML.
			formatItemChangedRecord.setComm(formatItemChangedRecord.getComm().replace("\n",
					"<br/>"));
		}
		return formatItemChangedRecord;
	}

	@Override
	public List<File> loadChangeRecordFiles(String changedRecordUid)
	{
		// Reads the File entities linked to the changed record through RFormatRecordfile.
		List<File> files = formatDocDao
				.findObjectsByQuery(
						"select rf.id.file  from RFormatRecordfile rf where rf.id.formatItemChangedRecord.uid=?",
						changedRecordUid, Integer.MAX_VALUE);
		return files;
	}

	@Override
	public JsonPage compareHistoryContent(String itemUid, String sectionDocEditionUid,
			String sectionUid,
			Integer itemEdition, String docUid, Integer alterationUid)
	{
		// Side 2 is the stored item edition within sectionDocEditionUid; with a null itemEdition
		// that side stays empty.
		FormatItemEdition itemEdition2 = null;
		CompareFormatItem compareFormatItem = new CompareFormatItem();
		if (itemEdition != null)
		{
			itemEdition2 = (FormatItemEdition) formatDocDao
					.uniqueResultHQL(
							"FROM FormatItemEdition f where f.id.uid=? AND f.id.edition=? AND f.id.docUid=?",
							itemUid, itemEdition, docUid);
			// 历史条目
			String hsql2 = "FROM RFormatSectionItem r WHERE  r.id.itemUid=? AND r.id.docEditionUid=? AND r.id.itemEdition=?";
			Object[] props2 = new Object[]
			{ itemUid, sectionDocEditionUid, itemEdition };
			RFormatSectionItem sectionItem = (RFormatSectionItem) formatDocDao.uniqueResultHQL(
					hsql2, props2);
			if (sectionItem != null)
			{
				compareFormatItem.setTitle2(itemEdition2.getPreviewContent());
				compareFormatItem.setContent2(itemEdition2.getContent());
				compareFormatItem.setCreateTime2(sectionItem.getCreateTime());
				compareFormatItem.setItemEdition2(itemEdition2.getId().getEdition());
				compareFormatItem.setTag2(itemEdition2.getTag());
				compareFormatItem.setUid2(itemEdition2.getId().getUid());
				SFormatItemStatus status2 = formatDocDao.getObject(
						sectionItem.getStatusId(), SFormatItemStatus.class);
				compareFormatItem.setChangeTypeName2(formatDocDao.getObject(
						sectionItem.getChangeType(), SFormatItemChange.class).getName());
				compareFormatItem.setStatusName2(status2.getName());
			}
		}
		// Side 1 comes from the alteration entity looked up by alterationUid rather than from a
		// stored item edition.
		FormatItemEditionAlteration alteration = formatDocDao
				.getObject(alterationUid,
						FormatItemEditionAlteration.class);
		compareFormatItem.setContent1(alteration.getContent());
		compareFormatItem.setItemEdition1(alteration.getItemEdition());
		compareFormatItem.setTag(alteration.getTag());
		SFormatItemStatus status1 = formatDocDao.getObject(
				alteration.getStatusId(), SFormatItemStatus.class);
		compareFormatItem.setChangeTypeName1(formatDocDao.getObject(
				alteration.getChangeId(), SFormatItemChange.class).getName());
		// The operator name is resolved without a null check, unlike the other compare methods.
		compareFormatItem.setChangePersonName(formatDocDao.getObject(
				alteration.getAlterOperator(), Person.class).getName());
		compareFormatItem.setChangeDate(alteration.getAlterDatetime());
		compareFormatItem.setStatusName1(status1.getName());
		compareFormatItem.setTitle1(alteration.getTitle());
		FormatDoc formatDoc = formatDocDao.getObject(docUid, FormatDoc.class);
		compareFormatItem.setDocName(formatDoc.getName());
		// The edition number shown is that of the alteration's own document edition, which may
		// differ from sectionDocEditionUid.
		FormatEdition formatEdition = formatDocDao.getObject(
				alteration.getDocEditionUid(), FormatEdition.class);
		compareFormatItem.setDocEditionNumber(formatEdition.getEdition());
		JsonPage jsonPage = new JsonPage();
		jsonPage.getRoot().add(compareFormatItem);
		return jsonPage;
	}
}
