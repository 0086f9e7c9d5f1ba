/*
 * Builds report data about formatted documents, their editions and the links between their items:
 * edition headers and status counts, coverage between linked editions, change record summaries,
 * item-by-item comparisons of two editions, impact analysis results and JFreeChart datasets. All
 * data access goes through the one injected DAO, using HQL, native SQL or entity lookups. Results
 * are copied into report beans, positional Object[] rows, numbered HTML snippets or category
 * datasets. The impact methods first call a stored procedure that fills temp_item_change_analysis
 * and temp_item_changed, then query those tables, so the procedure call must come before the
 * reads. Percentages are mostly a count over an edition's item count times 100, rounded to two
 * places HALF_UP. Many public methods wrap failures in a RuntimeException, while
 * showCompareChangeItem prints the exception and returns null.
 */
package com.torleto.formatdoc.service.impl;

import com.torleto.Core.JsonPage;
import com.torleto.domain.Project;
import com.torleto.formatdoc.beans.CompareFormatItem;
import com.torleto.formatdoc.beans.DocItemStatusBean;
import com.torleto.formatdoc.beans.DocRelationInfo;
import com.torleto.formatdoc.beans.EffectAnalysisReportBean;
import com.torleto.formatdoc.beans.FormatReportChangeRecord;
import com.torleto.formatdoc.beans.FormatReportDocInfo;
import com.torleto.formatdoc.beans.FormatReportDocWithEdition;
import com.torleto.formatdoc.beans.FormatReportEditionInfo;
import com.torleto.formatdoc.beans.IndirectEffectBean;
import com.torleto.formatdoc.beans.ItemRelationInfo;
import com.torleto.formatdoc.dao.FormatDocDao;
import com.torleto.formatdoc.domain.FormatDoc;
import com.torleto.formatdoc.domain.FormatEdition;
import com.torleto.formatdoc.domain.FormatItemChangedRecord;
import com.torleto.formatdoc.domain.FormatItemEdition;
import com.torleto.formatdoc.domain.RFormatDocs;
import com.torleto.formatdoc.domain.RFormatItems;
import com.torleto.formatdoc.domain.SFormatItemStatus;
import com.torleto.formatdoc.domain.ViewFormatItem;
import com.torleto.formatdoc.service.FormatReportService;
import com.torleto.utils.BlankUtil;
import com.torleto.utils.WarningUtil;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Hibernate;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.transform.Transformers;
import org.jfree.data.category.DefaultCategoryDataset;
import org.springframework.stereotype.Service;

/**
 * 分析报告
 */
@Service("formatReportService")
public class FormatReportServiceImpl implements FormatReportService {

	/**
	 * This DAO is the only data access in the class. The analysis methods run a stored procedure
	 * that fills temp_item_change_analysis and temp_item_changed, then read those tables back. The
	 * synchronized ones hold this bean's lock across both steps, so another such call cannot
	 * refill the tables in between.
	 */
	@Resource
	private FormatDocDao formatDocDao;

	/**
	 * Loads header data for one edition plus a count of its items per status. The counts are raw
	 * Object[] rows of [status name, count] as the native query returns them.
	 */
	@Override
	public FormatReportEditionInfo loadFormatEditionInfo(String editionUid) {
		// The loaded edition supplies every header field of the bean. Only the per-status counts
		// come from the native query that follows, which is bound to the same edition uid.
		FormatEdition fe = formatDocDao.getObject(editionUid, FormatEdition.class);
		// The edition filter sits inside the joined subquery, not in WHERE. That way every status
		// row survives the LEFT JOIN, and statuses with no items in this edition still appear with
		// count 0.
		SQLQuery query = formatDocDao.findObjectsBySQL("SELECT sfis.name,COUNT(rfsi.item_uid) FROM s_format_item_status sfis LEFT JOIN (SELECT * FROM r_format_section_item WHERE r_format_section_item.doc_edition_uid = ?) rfsi ON sfis.id=rfsi.status GROUP BY sfis.id");
		// The single positional parameter sits inside the joined subquery, so binding index 0 is
		// the only binding this query needs.
		query.setString(0, editionUid);
		// Integer.MAX_VALUE here and in the DAO calls below means no practical row limit.
		query.setMaxResults(Integer.MAX_VALUE);
		// No addScalar types are declared for this query. The Java type of the name and count
		// columns in each row is therefore left to the JDBC driver and the dialect.
		List list = query.list();
		// The doc name and the creator name are reached through the edition's formatDoc and
		// user.person associations. They are not read from columns of the edition row itself.
		FormatReportEditionInfo bean = new FormatReportEditionInfo();
		bean.setFormatDocName(fe.getFormatDoc().getName());// 文档名称
		bean.setEdition(fe.getEdition());// 版本
		bean.setPersonName(fe.getUser().getPerson().getName());// 创建人
		bean.setDateTime(fe.getCreateTime());// 创建时间
		bean.setItemNum(fe.getItemNum());// 条目数量
		bean.setStatusNums(list);// 状态统计
		bean.setComm(fe.getComm());
		return bean;
	}

	/**
	 * Lists editions linked to this one in both directions. Rows from the first query carry flag 1
	 * and cover editions this edition names as target. Rows from the second carry flag 0 and cover
	 * editions naming this one as target. Each row gets a distinct item count and a coverage
	 * percentage.
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public List<DocRelationInfo> loadRelationInfo(String editionUid)
			throws Exception {
		// Results keep query order: all editions this edition points to come first, then all
		// editions that point to it.
		List<DocRelationInfo> resultList = new ArrayList<DocRelationInfo>();
		// Counts distinct referencedby items, so an item linking to several reference items counts
		// once.
		String sql = "select count(distinct r_format_items.referencedby_item_uid) from r_format_items where r_format_items.reference_doc_edition_uid=:referenceEditionUid and r_format_items.referencedby_doc_edition_uid=:referencedbyEditionUid";
		// 与之关联的文档
		List<DocRelationInfo> relationRefes = formatDocDao
				.findObjectsByQuery(
						"select new com.torleto.formatdoc.beans.DocRelationInfo(rfd.formatDocByTargetDocUid.uid,rfd.formatDocByTargetDocUid.name,rfd.formatEditionByTargetEditionUid.uid,rfd.formatEditionByTargetEditionUid.edition,1)  from RFormatDocs rfd where rfd.formatEditionBySourceEditionUid.uid=?",
						editionUid, Integer.MAX_VALUE);
		// The constructor expression fills the target doc's uid and name and the target edition's
		// uid and edition. Item count and coverage are left for this loop to set.
		for (DocRelationInfo relationRefe : relationRefes) {// 当前版本参考版本
			// A fresh SQLQuery is built for each row because the two named parameters change on
			// every pass. The SQL text itself stays the same.
			SQLQuery query = formatDocDao.findObjectsBySQL(sql);
			Map<String, Object> param = new HashMap<String, Object>();
			// In r_format_items this edition is the reference side and the target edition is the
			// referencedby side, although in RFormatDocs this edition is the source.
			param.put("referenceEditionUid", editionUid);
			param.put("referencedbyEditionUid", relationRefe.getDocEditionUid());
			// setProperties binds each map entry to the :name placeholder of the same name in the
			// native SQL.
			query.setProperties(param);
			// The cast assumes the native COUNT comes back as BigInteger.
			int num = ( (BigInteger) query.uniqueResult()).intValue();
			FormatEdition targetEdition = formatDocDao.getObject( relationRefe.getDocEditionUid(), FormatEdition.class);// 取参考版本
			// The target edition's item count is unboxed once here and then checked for zero
			// before any division takes place.
			int itemnum = targetEdition.getItemNum().intValue();
			// Coverage is relative to the target edition's item count; zero items gives 0 instead
			// of a division.
			Float coverProportion = (itemnum == 0) ? 0F : (float) num
					/ targetEdition.getItemNum().intValue();
			// new BigDecimal(float) carries the float's binary error, so the value is rounded to
			// two places HALF_UP and parsed back. For example, 1 of 3 items gives about 33.3333,
			// stored as 33.33.
			BigDecimal bg = new BigDecimal(coverProportion * 100);
			float wildProportion = Float.parseFloat(bg.setScale(2,
					BigDecimal.ROUND_HALF_UP).toString());
			// itemNum now holds the distinct referencedby item count for this pair. It replaces
			// whatever value the constructor left in the bean.
			relationRefe.setItemNum(num);
			relationRefe.setCoverProportion(wildProportion);
			resultList.add(relationRefe);
		}
		// Here the constructor takes the source doc and source edition fields, so getDocEditionUid
		// on these beans returns the edition that links to this one.
		List<DocRelationInfo> relationedbys = formatDocDao
				.findObjectsByQuery(
						"select new com.torleto.formatdoc.beans.DocRelationInfo(rfd.formatDocBySourceDocUid.uid,rfd.formatDocBySourceDocUid.name,rfd.formatEditionBySourceEditionUid.uid,rfd.formatEditionBySourceEditionUid.edition,0)  from RFormatDocs rfd where rfd.formatEditionByTargetEditionUid.uid=?",
						editionUid, Integer.MAX_VALUE);
		for (DocRelationInfo relationedby : relationedbys) {// 当前版本被参考版本
			// The same count SQL as in the first loop is rebuilt for each row, with the reference
			// and referencedby roles swapped in the parameters.
			SQLQuery query = formatDocDao.findObjectsBySQL(sql);
			Map<String, Object> param = new HashMap<String, Object>();
			// The roles swap here: the linked edition is the reference side and this edition is
			// the referencedby side. Coverage is relative to this edition's item count.
			param.put("referenceEditionUid", relationedby.getDocEditionUid());
			param.put("referencedbyEditionUid", editionUid);
			query.setProperties(param);
			int num = ( (BigInteger) query.uniqueResult()).intValue();
			FormatEdition targetEdition = formatDocDao.getObject(editionUid, FormatEdition.class); // 版本
			// For example, 5 distinct linked items against an edition of 40 items gives 0.125.
			// After the scaling and rounding below, the stored coverage is 12.5.
			Float coverProportion = targetEdition.getItemNum() == 0 ? 0F : (float) num
					/ targetEdition.getItemNum();
			BigDecimal bg = new BigDecimal(coverProportion * 100);
			float wildProportion = Float.parseFloat(bg.setScale(2,
					BigDecimal.ROUND_HALF_UP).toString());
			relationedby.setItemNum(num);
			relationedby.setCoverProportion(wildProportion);
			resultList.add(relationedby);
		}
		// An edition with no links in either direction returns an empty list, since both loops
		// then add nothing.
		return resultList;
	}

	/**
	 * Returns pairs of linked items between a reference and a referencedby doc edition, matched on
	 * item uid, edition and doc uid on each side and sorted by reference tag. The joins are inner,
	 * so links whose item edition rows are missing are left out.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<ItemRelationInfo> showItemRelations(String referenceDocUid,
			String referenceDocEditionUid, String referencedbyDocUid,
			String referencedbyDocEditionUid) {
		// FormatDoc is joined twice so that each side's tag prefix comes back next to that side's
		// item tag and preview. Each FormatItemEdition join matches uid, edition and doc uid.
		String sql = "select new com.torleto.formatdoc.beans.ItemRelationInfo(referencdoc.tagPrefix,referenceitem.tag,referenceitem.previewContent,referencedbydoc.tagPrefix,referencedbyitem.tag,referencedbyitem.previewContent) from RFormatItems rfis,FormatDoc referencdoc,FormatDoc referencedbydoc,FormatItemEdition referenceitem,FormatItemEdition referencedbyitem where rfis.id.referenceDocUid=referencdoc.uid and rfis.id.referencedbyDocUid=referencedbydoc.uid and rfis.id.referenceItemUid=referenceitem.id.uid and rfis.id.referenceEdition=referenceitem.id.edition and rfis.id.referenceDocUid=referenceitem.id.docUid and rfis.id.referencedbyItemUid=referencedbyitem.id.uid and rfis.id.referencedbyEdition=referencedbyitem.id.edition and rfis.id.referencedbyDocUid=referencedbyitem.id.docUid and rfis.id.referenceDocUid=? and rfis.id.referenceDocEditionUid=? and rfis.id.referencedbyDocUid=? and rfis.id.referencedbyDocEditionUid=? order by referenceitem.tag";
		// The four positional values bind in the order reference doc, reference edition,
		// referencedby doc, referencedby edition. This matches the four trailing ? placeholders of
		// the HQL.
		List<ItemRelationInfo> list = formatDocDao.findObjectsByQuery(sql,
				new Object[] { referenceDocUid, referenceDocEditionUid,
						referencedbyDocUid, referencedbyDocEditionUid },
				Integer.MAX_VALUE);
		return list;
	}

	/**
	 * Returns the doc's name, or null when getObject yields no doc for the uid.
	 */
	@Override
	public String getFormatDocName(String docUid) {
		FormatDoc fd = formatDocDao.getObject(docUid, FormatDoc.class);
		if (fd != null) {
			return fd.getName();
		}
		return null;
	}

	/**
	 * docUids is a comma-separated list. Only docs with at least one edition get a bean, because
	 * the grouping runs over FormatEdition.
	 */
	@Override
	public List<FormatReportDocInfo> loadFormatDocInfo(String docUids)
			throws RuntimeException {
		// Beans are added only inside the loop, so a uid list that matches no edition of any doc
		// yields an empty list.
		List<FormatReportDocInfo> beans = new ArrayList<FormatReportDocInfo>();
		try {
			// count(fe.uid) per doc becomes versionNum, the number of editions the doc has. The
			// other columns repeat the doc's own fields, which are the same for every edition in
			// the group.
			String hql = "select fe.formatDoc.uid as formatdocUid,fe.formatDoc.name as formatdocName,"
					+ "fe.formatDoc.comm as comm,"
					+ "fe.formatDoc.user.person.name as ceatorName,"
					+ "fe.formatDoc.createTime as ceatorTime,"
					+ "count(fe.uid) as versionNum from FormatEdition fe "
					+ " where fe.formatDoc.uid in(:uids) " + " group by fe.formatDoc.uid";
			Map<String, Object> param = new HashMap<String, Object>();
			// split does not trim, so spaces around commas become part of the uid.
			param.put("uids", docUids.split(","));
			// The :uids placeholder receives the split array. setProperties binds an array value
			// as a parameter list for the IN clause.
			Query query = formatDocDao.findQureyByHQL(hql);
			query.setProperties(param);
			// aliasToBean fills FormatReportDocInfo by alias, so each alias, spelling included,
			// must match a property of the bean.
			query.setResultTransformer(Transformers.aliasToBean(FormatReportDocInfo.class));
			// The alias transformer turns each row into a FormatReportDocInfo, so the list holds
			// beans rather than Object[] rows.
			List<FormatReportDocInfo> list = WarningUtil.getListByCast(query.list());
			if (list.size() > 0) {
				FormatReportDocInfo bean;
				for (int i = 0, n = list.size(); i < n; i++) {
					bean = list.get(i);
					// A blank comment is replaced by the placeholder text "无", so the report shows
					// that text instead of an empty cell.
					if (StringUtils.isBlank(bean.getComm())) {
						bean.setComm("无");
					}
					// Linked doc names come from RFormatDocs rows where this doc is the source.
					// DISTINCT keeps a doc linked from several editions to a single entry.
					List<String> docNames = formatDocDao
							.findObjectsByQuery(
									"select DISTINCT  rfs.formatDocByTargetDocUid.name from RFormatDocs rfs where rfs.formatDocBySourceDocUid.uid = ?",
									bean.getFormatdocUid(), Integer.MAX_VALUE);
					// Builds a numbered HTML list such as "1.&nbsp;A<br>2.&nbsp;B", with no <br>
					// after the last entry. With no linked docs, relationDocName stays unset.
					if (docNames.size() > 0) {
						StringBuffer sb = new StringBuffer("");
						for (int d = 0; d < docNames.size(); d++) {
							// Numbering starts at 1 because the loop index is zero-based.
							sb.append(d+1);
							sb.append(".&nbsp;");
							sb.append(docNames.get(d));
							if (d < docNames.size() - 1) {
								sb.append("<br>");
							}
						}
						bean.setRelationDocName(sb.toString());
					}
					// Editions flagged current are skipped, and the first row of the descending
					// list is the newest of the rest. A doc with only a current edition leaves
					// both best-new fields unset.
					List<FormatEdition> formatEditions = formatDocDao
							.findObjectsByQuery(
									"from FormatEdition fe where fe.current = false and fe.formatDoc.uid=? order by fe.createTime DESC",
									bean.getFormatdocUid(), Integer.MAX_VALUE);// 倒序
					if (formatEditions.size() > 0) {
						// Only the edition name and its item count are copied from the newest
						// non-current edition.
						FormatEdition fe = formatEditions.get(0);
						bean.setBestNewEditionName(fe.getEdition());
						bean.setBestNewItemNum(fe.getItemNum());
					}
					// Each grouped doc is added whether or not its optional linked-doc and
					// best-new fields were filled.
					beans.add(bean);
				}
			}
		} catch (RuntimeException rsx) {
			// Wrapping keeps the original exception as the cause.
			throw new RuntimeException(rsx);
		}
		return beans;
	}

	/**
	 * Returns the project's name. Any runtime exception from the lookup or from the getName call
	 * is rethrown wrapped in a new RuntimeException.
	 */
	@Override
	public String loadProjectName(Integer projectUid) throws RuntimeException {
		try {
			Project project = formatDocDao.getObject(projectUid, Project.class);
			return project.getName();
		} catch (RuntimeException rsx) {
			throw new RuntimeException(rsx);
		}
	}

	/**
	 * For each doc, builds one entry per edition, newest first, with change records, linked docs,
	 * item deltas and per-status percentages.
	 */
	@Override
	public List<FormatReportDocWithEdition> loadDocWithEditionInfo(
			List<FormatReportDocInfo> formatDocInfos) throws RuntimeException {
		// One FormatReportDocWithEdition is built per input doc, in the same order as the input
		// list.
		List<FormatReportDocWithEdition> beans = new ArrayList<FormatReportDocWithEdition>();
		try {
			for (FormatReportDocInfo reportDoc : formatDocInfos) {
				FormatReportDocWithEdition frdwe = new FormatReportDocWithEdition();
				// 取版本信息
				String formatDocUid = reportDoc.getFormatdocUid();
				// All editions of the doc are included, current or not, with the newest first. The
				// per-edition list built below keeps this order.
				List<FormatEdition> fformatEditions = formatDocDao
						.findObjectsByQuery(
								"from FormatEdition fe where fe.formatDoc.uid =?  order by fe.createTime desc ",
								formatDocUid, Integer.MAX_VALUE);
				List<DocItemStatusBean> docItemStatusList; // 版本下条目各状态统计(数量及百分比)
				// Status order comes from ord and fixes the order of each edition's status list.
				// The same list is attached to the doc at the end.
				List<SFormatItemStatus> statusList = formatDocDao
						.findObjectsByQuery("FROM SFormatItemStatus s ORDER BY s.ord", null, 0);
				// Filled only when the doc has editions. A doc without editions still gets an
				// entry, with an empty editionInfo list and the shared status list.
				List<FormatReportEditionInfo> formatEditionInfos = new ArrayList<FormatReportEditionInfo>();
				if (fformatEditions.size() > 0) {
					for (FormatEdition f : fformatEditions) {
						FormatReportEditionInfo fredi = new FormatReportEditionInfo();
						// The doc uid is read back from the edition. Because the editions were
						// queried by formatDocUid, it is the same doc as reportDoc.
						String formatDocFormatDocUid = f.getFormatDoc().getUid();// 版本文档Uid
						fredi.setEdition(f.getEdition());
						fredi.setDateTime(f.getCreateTime());
						fredi.setPersonName(f.getUser().getPerson().getName());
						fredi.setItemNum(f.getItemNum());
						// A blank edition comment is shown as the placeholder text "无".
						fredi.setComm(StringUtils.isBlank(f.getComm()) ? "无" : f.getComm());
						// Change records are those of this doc whose effectEdition is this
						// edition.
						List<FormatItemChangedRecord> changeRecords = formatDocDao
								.findObjectsByQuery(
										"from FormatItemChangedRecord fcr where fcr.formatDoc.uid =? and fcr.effectEdition =?",
										new Object[] { formatDocFormatDocUid, f.getUid() },
										Integer.MAX_VALUE);
						if (changeRecords.size() == 0) {
							fredi.setChangeRecordName("");
						}
						// Entries read "n.&nbsp;title" joined by <br>. For example, two records
						// titled A and B give "1.&nbsp;A<br>2.&nbsp;B".
						StringBuffer sb = new StringBuffer("");
						for (int i = 0; i < changeRecords.size(); i++) {
							FormatItemChangedRecord fcr = changeRecords.get(i);
							sb.append(i+1);
							sb.append(".&nbsp;");
							sb.append(fcr.getTitle());
							if (i < changeRecords.size() - 1) {
								sb.append("<br>");
							}
						}
						// No change records gives "无".
						fredi.setChangeRecordName(sb.length() == 0 ? "无" : sb.toString());
						// These are the links where this edition is the source. Each is listed
						// with the target doc name and its edition in brackets, for example
						// "1.&nbsp;Spec&nbsp;(V2)".
						List<RFormatDocs> rfds = formatDocDao.findObjectsByQuery(
								"from RFormatDocs rfd where rfd.formatDocBySourceDocUid.uid=? and rfd.formatEditionBySourceEditionUid.uid =?",
								new Object[] { formatDocFormatDocUid, f.getUid() },
								Integer.MAX_VALUE);
						sb = new StringBuffer("");
						for (int i = 0; i < rfds.size(); i++) {
							RFormatDocs rf = rfds.get(i);
							sb.append(i+1);
							sb.append(".&nbsp;");
							sb.append(rf.getFormatDocByTargetDocUid().getName());
							sb.append("&nbsp;(");
							sb.append(rf.getFormatEditionByTargetEditionUid().getEdition());
							sb.append(")");
							if (i < rfds.size() - 1) {
								sb.append("<br>");
							}
						}
						// The built string is stored first and then replaced by "无" when the
						// edition has no outgoing links.
						fredi.setRelationDocWithEdition(sb.toString());
						if (rfds.size() == 0) {
							fredi.setRelationDocWithEdition("无");
						}
						// 获取变化条目数
						List<FormatEdition> prevEdition = formatDocDao
								.findObjectsByQuery(
										"from FormatEdition fe where fe.createTime < ? and fe.formatDoc.uid=?  and fe.current = false order by fe.createTime DESC",
										new Object[] { f.getCreateTime(),
												f.getFormatDoc().getUid() },
										Integer.MAX_VALUE); // 倒序
						if (prevEdition.size() == 0) { // 找不到该文档版本 的上个版本
							fredi.setChangeItemNum(0); // 初始版本变更条目数为0.
						} else {
							// The previous edition is the newest non-current edition of the doc
							// created strictly before this one, and its item count is the
							// baseline.
							FormatEdition prev = prevEdition.get(0);
							// This is a net difference, so it can be negative: 47 items after 50
							// gives -3.
							fredi.setChangeItemNum(f.getItemNum() - prev.getItemNum());
						}
						
						//变更条目数
						SQLQuery countAlterQuery = formatDocDao.findObjectsBySQL("SELECT COUNT(r.item_uid) AS NUM FROM " + "r_format_section_item r WHERE r.doc_edition_uid=? AND r.altered_status_id= 3");
						countAlterQuery.setParameter(0, f.getUid());
						// addScalar LONG makes uniqueResult a Long, which the cast for the setter
						// needs.
						countAlterQuery.addScalar("NUM", Hibernate.LONG);
						fredi.setAlterItemNum((Long) countAlterQuery.uniqueResult());
						// The LEFT JOIN keeps items whose status has no s_format_item_status row.
						// Their NAME is null and becomes the key "null" below, which no status
						// name matches, so they are counted in no bean.
						SQLQuery query = formatDocDao.findObjectsBySQL("SELECT s.name AS NAME," + "COUNT(s.id) AS NUM FROM r_format_section_item r " + "LEFT JOIN s_format_item_status s ON (r.status = s.id) " + "WHERE r.doc_edition_uid=? "
								+ " GROUP BY r.status");
						// Positional parameter 0 binds this edition's uid to the status-count
						// query.
						query.setParameter(0, f.getUid());
						query.addScalar("NAME", Hibernate.STRING);
						query.addScalar("NUM", Hibernate.LONG);
						// Each row is [status name, count], typed String and Long by the two
						// scalars declared above.
						List<Object[]> editionList = query.list(); // 各状态数统计
						// An edition with no items leaves stautsList unset rather than a list of
						// zeros.
						if (!editionList.isEmpty()) {
							// The map is keyed by status name so the ordered status list can look
							// up each count directly.
							Map<String, Object[]> editinStatusMap = new HashMap<String, Object[]>();
							for (int ella = 0; ella < editionList.size(); ella++) {
								Object[] objects = editionList.get(ella);
								String status = String.valueOf(objects[0]);
								editinStatusMap.put(status, objects);
							}
							// A new list is built for each edition, so editions never share
							// DocItemStatusBean instances.
							docItemStatusList = new ArrayList<DocItemStatusBean>();
							DocItemStatusBean bean;
							SFormatItemStatus sFormatItemStatus;
							for (int i = 0; i < statusList.size(); i++) {
								bean = new DocItemStatusBean();
								sFormatItemStatus = statusList.get(i);
								// Statuses are matched by name, so status names must be unique.
								if (editinStatusMap.containsKey(sFormatItemStatus.getName())) {// 判断是否存在该状态值
									Object[] os = editinStatusMap.get(sFormatItemStatus.getName());
									String status = (String) os[0];
									// The Long count from the scalar is unboxed here before it is
									// used in the percentage.
									long num = ((Long) os[1]).longValue();
									bean.setName(status);
									bean.setCount(num);
									// 计算百分比
									float div = Float.parseFloat(String.valueOf(num)) / f.getItemNum();
									float result = div * 100;
									if (result > 0) {
										// String.format without a locale uses the default locale,
										// so the decimal separator follows that setting.
										String resultStr = String.format("%.2f", result);
										StringBuilder sb1 = new StringBuilder(resultStr);
										sb1.append("%");
										bean.setPercent(sb1.toString());
									} else {
										bean.setPercent("0%");
									}

								} else {
									// A status absent from this edition gets only percent "0%";
									// name and count stay at the bean's defaults.
									bean.setPercent("0%");
								}
								// Every status in the ordered list gets one bean, present in this
								// edition or not, so all editions' lists line up by position.
								docItemStatusList.add(bean);
							}
							fredi.setStautsList(docItemStatusList);
						}
						formatEditionInfos.add(fredi);
					}
				}
				// The doc name and uid are copied from the input bean, not from the editions, so a
				// doc with no editions still carries them.
				frdwe.setFormatdocName(reportDoc.getFormatdocName());
				frdwe.setFormatdocUid(reportDoc.getFormatdocUid());
				frdwe.setEditionInfo(formatEditionInfos);
				frdwe.setStatusList(statusList);
				beans.add(frdwe);
			}
		} catch (Exception e) {
			// Checked and unchecked exceptions alike are wrapped, so callers see only a
			// RuntimeException.
			throw new RuntimeException(e);
		}
		return beans;
	}

	/**
	 * The second argument is matched against the target doc uid, not an edition uid. Each row is
	 * [source doc name, source edition, target doc name, target edition, 0, 0, source edition uid,
	 * target edition uid], oldest source edition first. Slots 4 and 5 are placeholders overwritten
	 * below.
	 */
	@Override
	public List<Object[]> relationDocReport(String referenceDocUid, String referencedbyDocEditionUid) throws RuntimeException {
		// The list stays null only when the query throws, and in that case the wrapped exception
		// propagates instead of a return value.
		List<Object[]> docRelationDocList = null;
		try {
			docRelationDocList = formatDocDao
					.findObjectsByQuery(
							" select rfs.formatDocBySourceDocUid.name,rfs.formatEditionBySourceEditionUid.edition, rfs.formatDocByTargetDocUid.name,rfs.formatEditionByTargetEditionUid.edition,0,0,  rfs.formatEditionBySourceEditionUid.uid,rfs.formatEditionByTargetEditionUid.uid  from RFormatDocs rfs  where rfs.formatDocBySourceDocUid.uid=? and rfs.formatDocByTargetDocUid.uid=?  order by rfs.formatEditionBySourceEditionUid.createTime ASC", new Object[] { referenceDocUid, referencedbyDocEditionUid }, Integer.MAX_VALUE);
			if (docRelationDocList.size() > 0) {
				Object[] object;
				for (int i = 0; i < docRelationDocList.size(); i++) {
					// Each row is updated in place, so the returned list carries the filled counts
					// in slots 4 and 5.
					object = docRelationDocList.get(i);
					// Item links are fetched per edition pair, using the uids carried in slots 6
					// and 7.
					List<RFormatItems> rFormatItems = formatDocDao.findObjectsByQuery("from RFormatItems rfi where rfi.id.referenceDocUid=?  and rfi.id.referenceDocEditionUid=? and rfi.id.referencedbyDocUid=? and rfi.id.referencedbyDocEditionUid=?", new Object[] { referenceDocUid, object[6], referencedbyDocEditionUid, object[7] },
							Integer.MAX_VALUE);
					int effectItem = 0; // 影响条目数
					float range = 0; // 影响范围
					if (rFormatItems.size() > 0) {
						// The map serves as a set, so a referencedby item with several links
						// counts once.
						Map<String, String> itemMap = new HashMap<String, String>();
						// Links from several reference items to the same referencedby item
						// collapse into one map key.
						for (RFormatItems rfi : rFormatItems) {
							itemMap.put(rfi.getId().getReferencedbyItemUid(), "");
						}
						effectItem = itemMap.size();
						RFormatItems rItems = rFormatItems.get(0);
						// All fetched links share the same referencedby edition, so its item
						// count, read via the first link, serves as denominator.
						FormatEdition targEdition = formatDocDao.getObject(rItems.getId().getReferencedbyDocEditionUid(), FormatEdition.class); // 取参考版本
						// effectItem is cast to float before the division, so the result keeps its
						// fraction; an int division would truncate it.
						Float coverProportion = (float) effectItem / targEdition.getItemNum(); // 去重后的条目数量 / 版本条目数
						// 计算百分比
						BigDecimal bg = new BigDecimal(coverProportion * 100);
						range = Float.parseFloat(bg.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
					}
					// range is a float, so the text has float formatting: 5 of 20 gives 25.0 and
					// "25.0%", and no links gives "0.0%".
					object[5] = range + "%"; // 知识域覆盖率
					object[4] = effectItem; // 放入影响条目数量
				}
			}
		} catch (RuntimeException rsx) {
			throw new RuntimeException(rsx);
		}
		// The same list the query returned is handed back, with the placeholder slots now filled.
		return docRelationDocList;
	}

	/**
	 * Rows are positional: reference doc uid, edition, item uid, tag and preview, then the same
	 * five for the referencedby item, then the reference and referencedby doc edition uids. They
	 * are sorted by reference tag.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<Object[]> showReportItemInfo(String referenceDocEditionUid, String referencedbyDocEditionUid) throws RuntimeException {
		List<Object[]> reportItemInfos = null;
		try {
			// Both FormatItemEdition joins match all three id parts, uid, edition and docUid, on
			// their own side of the link.
			String sql = "select fie.id.docUid,fie.id.edition,fie.id.uid, fie.tag,fie.previewContent,fin.id.docUid,fin.id.edition,fin.id.uid,fin.tag,fin.previewContent,rfis.id.referenceDocEditionUid, rfis.id.referencedbyDocEditionUid from RFormatItems rfis , FormatItemEdition fie,FormatItemEdition fin WHERE rfis.id.referencedbyItemUid = fin.id.uid AND rfis.id.referencedbyEdition = fin.id.edition AND rfis.id.referencedbyDocUid = fin.id.docUid  AND rfis.id.referenceItemUid = fie.id.uid AND rfis.id.referenceEdition = fie.id.edition AND rfis.id.referenceDocUid = fie.id.docUid AND rfis.id.referenceDocEditionUid =? AND rfis.id.referencedbyDocEditionUid =? ORDER BY fie.tag";
			// The two edition uids bind positionally, reference edition first, in the order of the
			// two ? placeholders.
			reportItemInfos = formatDocDao.findObjectsByQuery(sql, new Object[] { referenceDocEditionUid, referencedbyDocEditionUid }, Integer.MAX_VALUE);
		} catch (RuntimeException rsx) {
			throw new RuntimeException(rsx);
		}
		return reportItemInfos;
	}

	/**
	 * Returns "name,tagPrefix", so a doc name containing a comma is misread by anything splitting
	 * on the first comma.
	 */
	@Override
	public String getNameForEdition(String uid) throws RuntimeException {
		String result = null;
		FormatEdition f = null;
		try {
			f = formatDocDao.getObject(uid, FormatEdition.class);
			String formatDocName = f.getFormatDoc().getName();
			// For a doc named "Spec" with tag prefix "SP", the result is "Spec,SP".
			StringBuilder sb = new StringBuilder();
			sb.append(formatDocName);
			sb.append(",");
			sb.append(f.getFormatDoc().getTagPrefix());
			result = sb.toString();
		} catch (RuntimeException rsx) {
			throw new RuntimeException(rsx);
		}
		return result;
	}

	/**
	 * changeRecordUid is a comma-separated list. No matching record returns null rather than an
	 * empty list. Records are ordered by request time.
	 */
	@Override
	public List<FormatReportChangeRecord> changeRecordsReport(String changeRecordUid) throws RuntimeException {
		// The list is returned as built, except for the early return below, which gives null
		// instead.
		List<FormatReportChangeRecord> records = new ArrayList<FormatReportChangeRecord>();
		try {
			// Each piece between commas is used exactly as written, with no trimming or removal of
			// empty pieces.
			String[] changeRecordUids = changeRecordUid.split(",");
			String sql = "from FormatItemChangedRecord ficr where ficr.uid in (:changeRecordUids) order by ficr.requestDatetime";
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("changeRecordUids", changeRecordUids);
			// The array binds to the :changeRecordUids list parameter of the IN clause.
			List<FormatItemChangedRecord> list = formatDocDao.findObjectsByQueryNamedParam(sql, param, Integer.MAX_VALUE);
			if (list.size() == 0)
				return null;
			for (int i = 0; i < list.size(); i++) {
				FormatReportChangeRecord fcr = new FormatReportChangeRecord(); // 变更集报告
				FormatItemChangedRecord ficr = list.get(i);
				// The effect edition is loaded by the uid stored on the record, and its doc and
				// creation time drive the lookup below.
				FormatEdition formatEdition = formatDocDao.getObject(ficr.getEffectEdition(), FormatEdition.class);
				// This matches editions of the same doc whose createTime equals the effect
				// edition's. So itemsum is the item count of the effect edition itself, or of one
				// created at the same instant.
				String hqlPrev = "from FormatEdition fe where fe.createTime = ? and fe.formatDoc.uid=? order by fe.createTime DESC";
				Object param2[] = new Object[] { formatEdition.getCreateTime(), formatEdition.getFormatDoc().getUid() };
				List<FormatEdition> prevEditions = formatDocDao.findObjectsByQuery(hqlPrev, param2, Integer.MAX_VALUE);
				int itemsum = 0;
				if (prevEditions.size() > 0) {
					FormatEdition prevEdition = prevEditions.get(0);
					itemsum = prevEdition.getItemNum();
				}
				// summary holds the raw float percent before it is rounded into the proportion
				// text.
				float summary = 0;
				String proportion = "";
				if (itemsum > 0) {
					// 6 affected items out of 80 gives "7.50" and "7.50%". itemsum 0 leaves
					// proportion empty, which is shown as "0.00%".
					summary = Float.valueOf(ficr.getEffectItemsum()) / itemsum * 100;
					BigDecimal bg = new BigDecimal(summary);
					proportion = bg.setScale(2, BigDecimal.ROUND_HALF_UP).toString(); // 影响系数
				}
				// Uid, title, request time and effect item count are copied as they are; the text
				// fields below fall back to "无" when blank.
				fcr.setUid(ficr.getUid());
				// Blank text fields are shown as "无".
				fcr.setApprovePerson(StringUtils.isBlank(ficr.getApprovePerson()) ? "无" : ficr.getApprovePerson());
				fcr.setComm(StringUtils.isBlank(ficr.getComm()) ? "无" : ficr.getComm());

				fcr.setEffectEditionName(StringUtils.isBlank(formatEdition.getEdition()) ? "无" : formatEdition.getEdition());
				fcr.setEffectItemsum(ficr.getEffectItemsum());
				fcr.setRequestAddress(StringUtils.isBlank(ficr.getRequestAddress()) ? "无" : ficr.getRequestAddress());
				fcr.setRequestDatetime(ficr.getRequestDatetime());
				fcr.setRequestPerson(StringUtils.isBlank(ficr.getRequestPerson()) ? "无" : ficr.getRequestPerson());
				// The doc name and uid come from the record's own formatDoc association.
				fcr.setFormatdocName(ficr.getFormatDoc().getName());
				fcr.setFormatdocUid(ficr.getFormatDoc().getUid());
				fcr.setTitle(ficr.getTitle());
				// A blank proportion, which comes from an item sum of 0, is shown as "0.00%".
				if (StringUtils.isBlank(proportion)) {
					fcr.setEffectcorver("0.00%");
				} else {
					StringBuilder sb = new StringBuilder(proportion);
					sb.append("%");
					fcr.setEffectcorver(sb.toString());
				}
				// Records are added in requestDatetime order, as the query returned them.
				records.add(fcr);
			}
		} catch (RuntimeException rsx) {
			throw new RuntimeException(rsx);
		}
		return records;
	}

	/**
	 * Lists the items a change record touched, comparing its effect edition with the edition
	 * before it. An unknown record uid returns an empty list.
	 */
	@Override
	public List<CompareFormatItem> showChangeRecordReport(String changeRecordItemUid) throws RuntimeException {
		// The list stays empty when the record uid matches nothing, or when either query returns
		// no rows.
		List<CompareFormatItem> compareFormatItems = new ArrayList<CompareFormatItem>();
		try {
			// The query by uid can return at most the rows matching that uid, and only the first
			// is used.
			List<FormatItemChangedRecord> changeRecords = formatDocDao.findObjectsByQuery("from FormatItemChangedRecord ficr where ficr.uid=?", changeRecordItemUid, Integer.MAX_VALUE);
			if (changeRecords.size() > 0) {
				FormatItemChangedRecord changeRecord = changeRecords.get(0);
				// The after edition is the record's effect edition. Both its doc uid and its
				// creation time bound the search for the before edition.
				FormatEdition afterEdition = formatDocDao.getObject(changeRecord.getEffectEdition(), FormatEdition.class);
				// There is no current filter: the previous edition is the newest of the doc
				// created before the effect edition, whatever its flag.
				String hqlPrev = "from FormatEdition fe where fe.formatDoc.uid=? and fe.createTime< ? order by fe.createTime DESC"; // 获取变更集应用版本的上个版本
				Object param[] = new Object[] { afterEdition.getFormatDoc().getUid(), afterEdition.getCreateTime() };
				// Results are ordered newest first, so the first row is the closest earlier
				// edition.
				List<FormatEdition> beforeEditions = formatDocDao.findObjectsByQuery(hqlPrev, param, Integer.MAX_VALUE);
				if (beforeEditions.size() > 0) {
					FormatEdition beforeEdition = beforeEditions.get(0);
					// The before edition's uid fills every "before" placeholder of the UNION
					// query.
					String beforeEditionUid = beforeEdition.getUid();
					StringBuilder sql = new StringBuilder();
					// UNION pairs columns by position and takes names from the first branch, so
					// all three branches must list the twelve columns in the same order; UNION
					// also drops duplicate rows. Branch one holds items tagged with this record in
					// the after edition and absent from the before edition, on side 1 only. Branch
					// two holds items tagged with this record whose item_edition differs between
					// the two editions, on both sides. Branch three holds rows of the before
					// edition tagged with this record and marked is_deleted, on side 2 only.
					sql.append("(SELECT f1.item_uid AS uid1,f1.item_edition_time AS createTime1,f1.content AS content1,");
					sql.append("f1.preview_content AS previewContent1,f1.item_edition AS itemEdition1,f1.tag AS tag1, NULL AS uid2,");
					sql.append("NULL AS createTime2,NULL AS content2 ,NULL AS previewContent2,NULL AS itemEdition2,NULL AS tag2  ");
					sql.append("FROM view_format_item f1 WHERE  f1.doc_edition_uid = :edition1  AND f1.changed_record_uid =:add_changeRecordUid ");
					sql.append("AND f1.item_uid NOT IN ");
					sql.append("(SELECT f2.item_uid FROM   view_format_item f2  WHERE  f2.doc_edition_uid =:edition2 ) ) ");
					sql.append("UNION ");
					sql.append("(SELECT f1.item_uid AS uid1,f1.item_edition_time AS createTime1,f1.content AS content1,");
					sql.append("f1.preview_content AS previewContent1,f1.item_edition AS itemEdition1,f1.tag AS tag1, ");
					sql.append("f2.item_uid AS uid2,f2.item_edition_time AS createTime2,f2.content AS content2,");
					sql.append("f2.preview_content AS previewContent2,f2.item_edition AS itemEdition2,f2.tag AS tag2 ");
					sql.append("FROM view_format_item f1 JOIN view_format_item f2 ON (f1.item_uid=f2.item_uid AND f1.doc_uid=f2.doc_uid) ");
					sql.append("WHERE f1.changed_record_uid =:mod_changeRecordUid  AND f1.doc_edition_uid = :edition3 ");
					sql.append("AND f2.doc_edition_uid = :edition4 AND f1.item_edition<>f2.item_edition ) ");
					sql.append("UNION ");
					sql.append("(SELECT NULL as uid1,NULL as createTime1, NULL as content1,NULL AS previewContent1,NULL as itemEdition1,NULL as tag1,");
					sql.append("format_item_edition.uid as uid2,r_format_section_item.create_time as createTime2,");
					sql.append("format_item_edition.content as content2,format_item_edition.preview_content AS previewContent2, ");
					sql.append("format_item_edition.edition as itemEdition2,format_item_edition.tag as tag2  ");
					sql.append("FROM r_format_section_item ");
					sql.append("join format_item_edition on format_item_edition.uid=r_format_section_item.item_uid and ");
					sql.append("format_item_edition.edition=r_format_section_item.item_edition  ");
					sql.append("where r_format_section_item.changed_record_uid=:del_changeRecordUid ");
					sql.append("AND r_format_section_item.doc_edition_uid=:edition5 and r_format_section_item.is_deleted=true)");
					// edition1 and edition3 take the after edition, while edition2, edition4 and
					// edition5 take the before edition. All three record parameters take the same
					// uid.
					Map<String, Object> parameter = new HashMap<String, Object>();
					parameter.put("edition1", afterEdition.getUid());
					parameter.put("add_changeRecordUid", changeRecord.getUid());
					parameter.put("edition2", beforeEditionUid);
					parameter.put("edition3", afterEdition.getUid());
					parameter.put("mod_changeRecordUid", changeRecord.getUid());
					parameter.put("edition4", beforeEditionUid);
					parameter.put("del_changeRecordUid", changeRecord.getUid());
					parameter.put("edition5", beforeEditionUid);
					// Twelve aliases are declared in all three branches, so the scalar list below
					// covers every column the transformer sets.
					SQLQuery query = formatDocDao.findObjectsBySQL(sql.toString());
					query.setProperties(parameter);
					// aliasToBean sets CompareFormatItem properties by alias. The addScalar types
					// decide the Java types handed to the setters (tag as Integer, createTime as
					// Date).
					query.setResultTransformer(Transformers.aliasToBean(CompareFormatItem.class));
					query.addScalar("uid1", Hibernate.STRING);
					query.addScalar("uid2", Hibernate.STRING);
					query.addScalar("createTime1", Hibernate.DATE);
					query.addScalar("createTime2", Hibernate.DATE);
					query.addScalar("content1", Hibernate.STRING);
					query.addScalar("content2", Hibernate.STRING);
					query.addScalar("previewContent1", Hibernate.STRING);
					query.addScalar("previewContent2", Hibernate.STRING);
					query.addScalar("itemEdition1", Hibernate.INTEGER);
					query.addScalar("itemEdition2", Hibernate.INTEGER);
					query.addScalar("tag1", Hibernate.INTEGER);
					query.addScalar("tag2", Hibernate.INTEGER);
					// Each row becomes a CompareFormatItem with properties named after the
					// aliases.
					compareFormatItems = WarningUtil.getListByCast(query.list());
				} else {
					// No earlier edition of the doc exists, so every item of the effect edition
					// tagged with this record is listed on side 1 with side 2 empty. The SELECT
					// order differs from the branch above, which is harmless because aliasToBean
					// matches by alias and there is no UNION here.
					StringBuilder sql = new StringBuilder();
					sql.append("SELECT '' AS uid2,null AS createTime2,null AS content2,null AS previewContent2,'' AS itemEdition2,null AS tag2,  ");
					sql.append("vfi.item_uid AS uid1,vfi.item_edition_time AS createTime1,vfi.content AS content1,");
					sql.append("vfi.preview_content AS previewContent1,vfi.item_edition AS itemEdition1,vfi.tag AS tag1 ");
					// Only rows of the effect edition tagged with this record's uid are returned,
					// ordered by the view's ord column.
					sql.append("FROM view_format_item vfi WHERE vfi.doc_edition_uid =:edition AND vfi.changed_record_uid =:changeRecordUid ");
					sql.append("ORDER BY vfi.ord");
					Map<String, Object> parameter = new HashMap<String, Object>();
					parameter.put("edition", afterEdition.getUid());
					parameter.put("changeRecordUid", changeRecord.getUid());
					SQLQuery query = formatDocDao.findObjectsBySQL(sql.toString());
					query.setProperties(parameter);
					// The scalar declarations match those of the UNION branch, so the bean's
					// properties get the same Java types on both paths.
					query.setResultTransformer(Transformers.aliasToBean(CompareFormatItem.class));
					query.addScalar("uid1", Hibernate.STRING);
					query.addScalar("uid2", Hibernate.STRING);
					query.addScalar("createTime1", Hibernate.DATE);
					query.addScalar("createTime2", Hibernate.DATE);
					query.addScalar("content1", Hibernate.STRING);
					query.addScalar("content2", Hibernate.STRING);
					query.addScalar("previewContent1", Hibernate.STRING);
					query.addScalar("previewContent2", Hibernate.STRING);
					query.addScalar("itemEdition1", Hibernate.INTEGER);
					query.addScalar("itemEdition2", Hibernate.INTEGER);
					query.addScalar("tag1", Hibernate.INTEGER);
					query.addScalar("tag2", Hibernate.INTEGER);
					compareFormatItems = WarningUtil.getListByCast(query.list());
				}
			}
		} catch (RuntimeException rsx) {
			// Runtime exceptions from the lookups or queries are rethrown wrapped.
			throw new RuntimeException(rsx);
		}
		return compareFormatItems;
	}

	/**
	 * Returns the record's title. Exceptions from the lookup or the getter are rethrown wrapped.
	 */
	@Override
	public String getChangeRecordTitle(String changeRecordUid) {
		try {
			FormatItemChangedRecord changeRecord = formatDocDao.getObject(changeRecordUid, FormatItemChangedRecord.class);
			String title = changeRecord.getTitle();
			return title;
		} catch (RuntimeException rsx) {
			throw new RuntimeException(rsx);
		}
	}

	/**
	 * Returns the doc's tag prefix, rethrowing any runtime exception wrapped in a new one.
	 */
	@Override
	public String getTagPrefix(String formatDocUid) throws RuntimeException {
		try {
			FormatDoc doc = formatDocDao.getObject(formatDocUid, FormatDoc.class);
			return doc.getTagPrefix();
		} catch (RuntimeException rsx) {
			throw new RuntimeException(rsx);
		}
	}

	/**
	 * Returns {per edition pair, per reference edition}; callers read the two lists by position.
	 */
	@Override
	public synchronized Object[] readAllEffect(String referenceEditionUid, String referencedbyEditionUid, int threadNum) throws RuntimeException {
		try {
			// The edition is loaded only to supply its doc uid as the procedure's third argument.
			FormatEdition editionAfterChange = formatDocDao.getObject(referenceEditionUid, FormatEdition.class);
			// The last procedure argument selects the analysis mode. readUpdateEffect passes 1,
			// readDelEffect passes 2 and this method passes 3, while readEditionEffectReport and
			// readIntegratedEffect pass the caller's value. The doc uid passed here is that of the
			// reference edition.
			formatDocDao.callProcedure("pro_formatDoc_edition_change_analysis(?,?,?,?,?)", new Object[] { referenceEditionUid, referencedbyEditionUid, editionAfterChange.getFormatDoc().getUid(), threadNum, 3 });
			// Both loaders are synchronized on the same bean, and the current thread already holds
			// that lock, so the calls re-enter it without blocking.
			List<IndirectEffectBean> beans = loadIndirectEffects();
			List<IndirectEffectBean> editionBeans = loadEditionIndirectEffects();
			// Position 0 holds the per-pair list and position 1 the per-edition list.
			return new Object[] { beans, editionBeans };
		} catch (Exception e) {
			// Any exception, checked or not, leaves as a RuntimeException.
			throw new RuntimeException(e);
		}
	}

	/**
	 * 按影响版本汇总的间接影响统计
	 */
	@SuppressWarnings("unchecked")
	private synchronized List<IndirectEffectBean> loadEditionIndirectEffects() throws Exception {
		try {
			// Returned empty when the query yields no rows.
			List<IndirectEffectBean> beans = new ArrayList<IndirectEffectBean>();
			StringBuffer indirectEffects = new StringBuffer();
			indirectEffects.append("SELECT reference_doc.uid referenceDocUid,reference_doc.name referenceDocName,");
			indirectEffects.append("reference_edition.uid referenceEditionUid,reference_edition.edition referenceEdition,");
			indirectEffects.append("referencedby_doc.uid referencedbyDocUid,referencedby_doc.name referencedbyDocName,");
			indirectEffects.append("referencedby_edition.uid referencedbyEditionUid,referencedby_edition.edition referencedbyEdition,");
			// COUNT(distinct ...) counts each affected reference item once per group, even when
			// several analysis rows reach it.
			indirectEffects.append("COUNT(distinct(temp_item_change_analysis.reference_item_uid)) num,");
			// The reference edition's item_num is the denominator for the percentage computed
			// further down.
			indirectEffects.append("reference_edition.item_num itemNum ");
			indirectEffects.append("FROM temp_item_change_analysis JOIN format_edition reference_edition ON ");
			indirectEffects.append("(temp_item_change_analysis.reference_doc_edition_uid = reference_edition.uid) ");
			indirectEffects.append("JOIN format_edition referencedby_edition ON ");
			indirectEffects.append("(temp_item_change_analysis.referencedby_doc_edition_uid = referencedby_edition.uid) ");
			indirectEffects.append("JOIN format_doc reference_doc ON ");
			indirectEffects.append("(temp_item_change_analysis.reference_doc_uid = reference_doc.uid) JOIN format_doc referencedby_doc ON ");
			indirectEffects.append("(temp_item_change_analysis.referencedby_doc_uid = referencedby_doc.uid) ");
			// Grouping is by reference edition only. The referencedby columns in each row come
			// from one of the group's rows, so they name just one of possibly several referencedby
			// editions.
			indirectEffects.append("GROUP BY reference_edition.uid");
			SQLQuery query = formatDocDao.findObjectsBySQL(indirectEffects.toString());
			// The scalar types fix the Java types: uids and names as String, counts as Integer.
			// The casts in the loop rely on these types.
			query.addScalar("referenceDocUid", Hibernate.STRING);
			query.addScalar("referenceDocName", Hibernate.STRING);
			query.addScalar("referenceEditionUid", Hibernate.STRING);
			query.addScalar("referenceEdition", Hibernate.STRING);
			query.addScalar("referencedbyDocUid", Hibernate.STRING);
			query.addScalar("referencedbyDocName", Hibernate.STRING);
			query.addScalar("referencedbyEditionUid", Hibernate.STRING);
			query.addScalar("referencedbyEdition", Hibernate.STRING);
			query.addScalar("num", Hibernate.INTEGER);
			query.addScalar("itemNum", Hibernate.INTEGER);
			List<Object[]> editionInfos = WarningUtil.getListByCast(query.list());
			if (BlankUtil.isBlank(editionInfos)) {
				return beans;
			}
			IndirectEffectBean bean;
			// Each row's ten columns map by position onto one IndirectEffectBean.
			for (Object[] objs : editionInfos) {
				bean = new IndirectEffectBean();
				// The affected fields take the reference side of the row and the effected fields
				// take the referencedby side.
				bean.setAffectedDocUid((String) objs[0]);
				bean.setAffectedDocName((String) objs[1]);
				bean.setAffectedEditionUid((String) objs[2]);
				bean.setAffectedEdition((String) objs[3]);
				bean.setEffectedDocUid((String) objs[4]);
				bean.setEffectedDocName((String) objs[5]);
				bean.setEffectedEditionUid((String) objs[6]);
				bean.setEffectedEdition((String) objs[7]);
				bean.setEffectNum((Integer) objs[8]);
				bean.setTotal((Integer) objs[9]);
				// 9 distinct reference items out of 60 gives 0.15, stored as 15.0.
				float effect = Float.parseFloat(objs[8].toString()) / (Integer) objs[9];
				// setScale works on the exact binary value of the float. The rounded text is then
				// parsed back into a float for the bean.
				BigDecimal bDim = new BigDecimal(effect * 100);
				String perStr = bDim.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
				bean.setEffectedPercentage(Float.parseFloat(perStr));
				beans.add(bean);
			}
			return beans;
		} catch (Exception e) {
			// Rethrows unchanged; the public callers wrap it.
			throw e;
		}
	}

	/**
	 * 按影响版本与相关版本汇总的间接影响统计
	 */
	@SuppressWarnings("unchecked")
	private synchronized List<IndirectEffectBean> loadIndirectEffects() throws Exception {
		try {
			List<IndirectEffectBean> beans = new ArrayList<IndirectEffectBean>();
			StringBuffer indirectEffects = new StringBuffer();
			indirectEffects.append("SELECT reference_doc.uid referenceDocUid,reference_doc.name referenceDocName,");
			indirectEffects.append("reference_edition.uid referenceEditionUid,reference_edition.edition referenceEdition,");
			indirectEffects.append("referencedby_doc.uid referencedbyDocUid,referencedby_doc.name referencedbyDocName,");
			indirectEffects.append("referencedby_edition.uid referencedbyEditionUid,referencedby_edition.edition referencedbyEdition,");
			indirectEffects.append("COUNT(distinct(temp_item_change_analysis.reference_item_uid)) num,");
			indirectEffects.append("reference_edition.item_num itemNum ");
			indirectEffects.append("FROM temp_item_change_analysis JOIN format_edition reference_edition ON ");
			indirectEffects.append("(temp_item_change_analysis.reference_doc_edition_uid = reference_edition.uid) ");
			indirectEffects.append("JOIN format_edition referencedby_edition ON ");
			indirectEffects.append("(temp_item_change_analysis.referencedby_doc_edition_uid = referencedby_edition.uid) ");
			indirectEffects.append("JOIN format_doc reference_doc ON ");
			indirectEffects.append("(temp_item_change_analysis.reference_doc_uid = reference_doc.uid) JOIN format_doc referencedby_doc ON ");
			indirectEffects.append("(temp_item_change_analysis.referencedby_doc_uid = referencedby_doc.uid) ");
			// Grouping by both editions gives one row per reference and referencedby edition pair,
			// each with its own distinct count.
			indirectEffects.append("GROUP BY reference_edition.uid,referencedby_edition.uid");
			SQLQuery query = formatDocDao.findObjectsBySQL(indirectEffects.toString());
			query.addScalar("referenceDocUid", Hibernate.STRING);
			query.addScalar("referenceDocName", Hibernate.STRING);
			query.addScalar("referenceEditionUid", Hibernate.STRING);
			query.addScalar("referenceEdition", Hibernate.STRING);
			query.addScalar("referencedbyDocUid", Hibernate.STRING);
			query.addScalar("referencedbyDocName", Hibernate.STRING);
			query.addScalar("referencedbyEditionUid", Hibernate.STRING);
			query.addScalar("referencedbyEdition", Hibernate.STRING);
			query.addScalar("num", Hibernate.INTEGER);
			query.addScalar("itemNum", Hibernate.INTEGER);
			List<Object[]> editionInfos = WarningUtil.getListByCast(query.list());
			if (BlankUtil.isBlank(editionInfos)) {
				return beans;
			}
			IndirectEffectBean bean;
			for (Object[] objs : editionInfos) {
				bean = new IndirectEffectBean();
				bean.setAffectedDocUid((String) objs[0]);
				bean.setAffectedDocName((String) objs[1]);
				bean.setAffectedEditionUid((String) objs[2]);
				bean.setAffectedEdition((String) objs[3]);
				bean.setEffectedDocUid((String) objs[4]);
				bean.setEffectedDocName((String) objs[5]);
				bean.setEffectedEditionUid((String) objs[6]);
				bean.setEffectedEdition((String) objs[7]);
				bean.setEffectNum((Integer) objs[8]);
				bean.setTotal((Integer) objs[9]);
				// For example, 4 distinct items out of 16 gives 0.25, which is stored as 25.0
				// after rounding.
				float effect = Float.parseFloat(objs[8].toString()) / (Integer) objs[9];
				BigDecimal bDim = new BigDecimal(effect * 100);
				String perStr = bDim.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
				bean.setEffectedPercentage(Float.parseFloat(perStr));
				beans.add(bean);
			}
			return beans;
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Runs mode 2 and returns only the per-pair list.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public synchronized List<IndirectEffectBean> readDelEffect(String referenceEditionUid, String referencedbyEditionUid, int threadNum) {
		try {
			// Only its doc uid is used, as the procedure's third argument.
			FormatEdition editionAfterChange = formatDocDao.getObject(referenceEditionUid, FormatEdition.class);
			formatDocDao.callProcedure("pro_formatDoc_edition_change_analysis(?,?,?,?,?)", new Object[] { referenceEditionUid, referencedbyEditionUid, editionAfterChange.getFormatDoc().getUid(), threadNum, 2 });
			// The mode 2 results are read grouped per edition pair only, unlike readAllEffect,
			// which also returns the per-edition list.
			List<IndirectEffectBean> beans = loadIndirectEffects();
			return beans;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 只保留在给定版本中被标记为变更(altered_status_id=3)的对比条目
	 */
	@SuppressWarnings("unchecked")
	private JsonPage filterAlteredCompareItems(List<String> edistionUids, List<CompareFormatItem> compareFormatItems, JsonPage page) throws RuntimeException {
		// An empty input list leaves the page untouched, so its root stays unset.
		if (!compareFormatItems.isEmpty()) {
			List<CompareFormatItem> coms = new ArrayList<CompareFormatItem>();
			for (CompareFormatItem c : compareFormatItems) {
				// The side 1 uid is preferred. Rows that exist only on side 2 have uid1 null and
				// use uid2.
				String itemUid = c.getUid1() == null ? c.getUid2() : c.getUid1();
				// One count query runs per comparison row. The IN list binds the uids of the
				// editions in the range.
				SQLQuery query = formatDocDao.findObjectsBySQL("SELECT count(*) FROM " + "r_format_section_item r WHERE r.item_uid=:itemUid " + "AND r.doc_edition_uid in(:editionUids) AND r.altered_status_id=3");
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("itemUid", itemUid);
				// toArray gives an Object[], which setProperties binds as a parameter list.
				map.put("editionUids", edistionUids.toArray());
				query.setProperties(map);
				int count = ((BigInteger) query.uniqueResult()).intValue();
				if (count > 0) {
					coms.add(c);
				}
			}
			// Only items marked altered in at least one edition of the range are kept, in their
			// original order.
			page.setRoot(coms);
			return page;
		}
		return page;
	}


	/**
	 * Compares two editions of the doc of editionUid1, ignoring deleted rows. Side 1 holds
	 * editionUid1 and side 2 holds editionUid2. Branch one gives items only in editionUid1, branch
	 * two items in both with differing item_edition, and branch three items only in editionUid2.
	 * title1 and title2 carry preview_content. Any exception is printed and null is returned, so
	 * callers must handle null.
	 */
	@Override
	public JsonPage showCompareChangeItem(String editionUid1, String editionUid2, Boolean isAltered) throws RuntimeException {
		// Stays null if the query throws before it is assigned. The catch then returns null, not
		// the page.
		List<CompareFormatItem> list = null;
		JsonPage page = new JsonPage();
		try {
			FormatEdition edition1 = formatDocDao.getObject(editionUid1, FormatEdition.class);
			// Every docUid placeholder takes this doc, so both editions are read within
			// editionUid1's doc.
			String docUid = edition1.getFormatDoc().getUid();
			StringBuilder sql = new StringBuilder();
			sql.append("(SELECT f1.item_uid AS uid1,f1.item_edition_time AS createTime1,f1.content AS content1,f1.preview_content AS title1,");
			sql.append("f1.item_edition AS itemEdition1,f1.tag AS tag1, NULL AS uid2,NULL AS createTime2,NULL AS content2,NULL AS title2 ,NULL AS itemEdition2,NULL AS tag2  ");
			// deleted=false is applied inside the NOT IN subquery too, so an item that is deleted
			// in editionUid2 counts as absent there.
			sql.append("FROM view_format_item f1 WHERE  f1.doc_edition_uid = :edition1 AND f1.doc_uid=:docUid1 and f1.deleted=false AND f1.item_uid NOT IN ");
			sql.append("(SELECT f2.item_uid FROM   view_format_item f2  WHERE  f2.doc_edition_uid =:edition2 AND f2.doc_uid=:docUid2 and f2.deleted=false) ) ");
			// UNION pairs columns by position, so the three branches must keep the same column
			// order; it also drops duplicate rows.
			sql.append("UNION ");
			sql.append("(SELECT f1.item_uid AS uid1,f1.item_edition_time AS createTime1,f1.content AS content1,f1.preview_content AS title1,f1.item_edition AS itemEdition1,f1.tag AS tag1, ");
			sql.append("f2.item_uid AS uid2,f2.item_edition_time AS createTime2,f2.content AS content2,f2.preview_content AS title2,f2.item_edition AS itemEdition2,f2.tag AS tag2 ");
			sql.append("FROM view_format_item f1 JOIN view_format_item f2 ON (f1.item_uid=f2.item_uid AND f1.doc_uid=f2.doc_uid) ");
			// The <> on item_edition keeps only items whose version differs. Items unchanged
			// between the editions appear in no branch.
			sql.append("WHERE f1.doc_edition_uid = :edition3 AND f2.doc_edition_uid = :edition4 AND f1.item_edition<>f2.item_edition ");
			sql.append("AND f1.doc_uid=:docUid3 and f1.deleted=false and f2.deleted=false) ");
			sql.append("UNION (SELECT NULL AS uid1,NULL AS createTime1,NULL AS content1,NULL AS title1,NULL AS itemEdition1,NULL AS tag1, ");
			sql.append("f2.item_uid AS uid2,f2.item_edition_time AS createTime2,f2.content AS content2,f2.preview_content AS title2,f2.item_edition AS itemEdition2,f2.tag AS tag2 ");
			sql.append("FROM view_format_item f2 WHERE f2.doc_edition_uid = :edition5 AND f2.doc_uid=:docUid4 and f2.deleted=false AND f2.item_uid NOT IN ");
			sql.append("(SELECT f1.item_uid FROM view_format_item f1 WHERE f1.doc_edition_uid = :edition6 ");
			sql.append("AND f1.doc_uid=:docUid5 and f1.deleted=false) )");
			// Each placeholder has its own name, so the same uid value is put under several keys.
			Map<String, Object> parameter = new HashMap<>();
			parameter.put("edition1", editionUid1);
			parameter.put("edition2", editionUid2);
			parameter.put("edition3", editionUid1);
			parameter.put("edition4", editionUid2);
			parameter.put("edition5", editionUid2);
			parameter.put("edition6", editionUid1);
			parameter.put("docUid1", docUid);
			parameter.put("docUid2", docUid);
			parameter.put("docUid3", docUid);
			parameter.put("docUid4", docUid);
			parameter.put("docUid5", docUid);
			SQLQuery query = formatDocDao.findObjectsBySQL(sql.toString());
			query.setProperties(parameter);
			query.setResultTransformer(Transformers.aliasToBean(CompareFormatItem.class));
			query.addScalar("uid1", Hibernate.STRING);
			query.addScalar("uid2", Hibernate.STRING);
			query.addScalar("createTime1", Hibernate.DATE);
			query.addScalar("createTime2", Hibernate.DATE);
			query.addScalar("content1", Hibernate.STRING);
			query.addScalar("content2", Hibernate.STRING);
			query.addScalar("title1", Hibernate.STRING);
			query.addScalar("title2", Hibernate.STRING);
			query.addScalar("itemEdition1", Hibernate.INTEGER);
			query.addScalar("itemEdition2", Hibernate.INTEGER);
			query.addScalar("tag1", Hibernate.INTEGER);
			query.addScalar("tag2", Hibernate.INTEGER);
			// The rows are CompareFormatItem beans typed by the scalars above.
			list = WarningUtil.getListByCast(query.list());
			// A null isAltered counts as false, and the unfiltered list becomes the page root.
			if(isAltered!=null&&isAltered){
				FormatEdition edition2 = formatDocDao.getObject(editionUid2, FormatEdition.class);
				// Selects editions created after editionUid1 up to and including editionUid2, so
				// editionUid1 is expected to be the older. Reversed, the range is empty.
				String hql="SELECT e.uid FROM FormatEdition e WHERE e.createTime>? AND e.createTime <=? AND e.formatDoc.uid=? ORDER BY e.createTime DESC";
				Object[] params=new Object[]{edition1.getCreateTime(),edition2.getCreateTime(),docUid};
				List<String> edistionUids=formatDocDao.findObjectsByQuery(hql, params,0);
				// The page returned by the filter replaces the local one. It is the same object,
				// with its root set when the list was not empty.
				page=filterAlteredCompareItems(edistionUids,list,page);
			}else{
				page.setRoot(list);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return page;
	}

	/**
	 * A blank uid returns a new empty FormatEdition rather than null.
	 */
	@Override
	public FormatEdition getDocEdition(String uid) {
		FormatEdition edition = new FormatEdition();
		if (StringUtils.isNotBlank(uid))
			edition = formatDocDao.getObject(uid, FormatEdition.class);
		return edition;
	}

	/**
	 * Runs the analysis in mode 1 for the pair, then returns the per-pair counts read from the
	 * temp tables while still holding the lock.
	 */
	@Override
	public synchronized List<IndirectEffectBean> readUpdateEffect(String referenceEditionUid, String referencedbyEditionUid, int threadNum) {
		try {
			FormatEdition editionAfterChange = formatDocDao.getObject(referenceEditionUid, FormatEdition.class);
			formatDocDao.callProcedure("pro_formatDoc_edition_change_analysis(?,?,?,?,?)", new Object[] { referenceEditionUid, referencedbyEditionUid, editionAfterChange.getFormatDoc().getUid(), threadNum, 1 });
			List<IndirectEffectBean> list = loadIndirectEffects();
			return list;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Runs the edition analysis in the caller's mode, then lists source and affected item pairs
	 * from change types 3 and 4, one bean per distinct pair key.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public synchronized List<EffectAnalysisReportBean> readEditionEffectReport(String referenceEditionUid, String referencedbyEditionUid, String effectEditionUid, String affectEditionUid, int threadNum, int itemUpdate) throws RuntimeException {
		List<EffectAnalysisReportBean> effectAnalysisReportBeans = null;
		try {
			// The edition named by referencedbyEditionUid is loaded only for its doc uid.
			FormatEdition editionAfterChange = formatDocDao.getObject(referencedbyEditionUid, FormatEdition.class);
			// Here the doc uid passed to the procedure is that of referencedbyEditionUid, not of
			// the reference edition as in readAllEffect.
			formatDocDao.callProcedure("pro_formatDoc_edition_change_analysis(?,?,?,?,?)", new Object[] { referenceEditionUid, referencedbyEditionUid, editionAfterChange.getFormatDoc().getUid(), threadNum, itemUpdate });
			// The two queries differ only in the change_type_id they keep (3 here, 4 below). Their
			// SELECT lists must stay identical because both are read by the same indices.
			StringBuffer stEffectAnalysisReportBean = new StringBuffer();
			stEffectAnalysisReportBean.append("SELECT sourceItem.tag sourceTag,");// 相关条目标签
			stEffectAnalysisReportBean.append("sourceItem.preview_content sourceContent,");// 相关条目内容
			stEffectAnalysisReportBean.append("sourceItem.uid item_uid,");// 相关条目uid
			stEffectAnalysisReportBean.append("sourceItem.edition item_edition,");// 相关条目版本编号
			stEffectAnalysisReportBean.append("sourceItem.doc_uid,");// 相关条目所在文档uid
			stEffectAnalysisReportBean.append("referenceItem.tag referenceTag,");// 被影响条目标签
			stEffectAnalysisReportBean.append("referenceItem.preview_content,");// 被影响条目内容
			stEffectAnalysisReportBean.append("referenceItem.uid,");// 被影响条目uid
			stEffectAnalysisReportBean.append("referenceItem.edition,");// 被影响条目版本编号
			stEffectAnalysisReportBean.append("temp_item_change_analysis.reference_doc_uid,");// 参考文档
			stEffectAnalysisReportBean.append("referenceDoc.tag_prefix referencePrefix,");// 影响文档前缀
			stEffectAnalysisReportBean.append("referencedbyDoc.tag_prefix referencedbyPrefix ");// 相关文档前缀
			// sourceItem is the referencedby item version and referenceItem is the affected
			// reference item version. Both joins match uid, edition and doc uid.
			stEffectAnalysisReportBean.append("FROM temp_item_change_analysis JOIN format_item_edition sourceItem ON ");
			stEffectAnalysisReportBean.append("(temp_item_change_analysis.referencedby_item_uid = sourceItem.uid AND ");
			stEffectAnalysisReportBean.append("temp_item_change_analysis.referencedby_edition = sourceItem.edition AND ");
			stEffectAnalysisReportBean.append("temp_item_change_analysis.referencedby_doc_uid = sourceItem.doc_uid) ");
			stEffectAnalysisReportBean.append("JOIN format_item_edition referenceItem ON ");
			stEffectAnalysisReportBean.append("(temp_item_change_analysis.reference_item_uid = referenceItem.uid AND ");
			stEffectAnalysisReportBean.append("temp_item_change_analysis.reference_edition = referenceItem.edition AND ");
			stEffectAnalysisReportBean.append("temp_item_change_analysis.reference_doc_uid = referenceItem.doc_uid) ");
			// temp_item_changed ties each analysis row to the changed item it started from. That
			// item's change_type_id decides which of the two queries returns the row.
			stEffectAnalysisReportBean.append("JOIN temp_item_changed ON (temp_item_change_analysis.source_doc_edition_uid = temp_item_changed.doc_edition_uid ");
			stEffectAnalysisReportBean.append("AND temp_item_change_analysis.source_item_uid = temp_item_changed.item_uid ");
			stEffectAnalysisReportBean.append("AND temp_item_change_analysis.source_item_edition = temp_item_changed.item_edition) ");
			// No column of s_format_item_change is selected here. The inner join still keeps only
			// rows whose change type exists in that table.
			stEffectAnalysisReportBean.append("JOIN s_format_item_change ON (temp_item_changed.change_type_id = s_format_item_change.id) ");
			stEffectAnalysisReportBean.append("JOIN format_doc referenceDoc ON temp_item_change_analysis.reference_doc_uid = referenceDoc.uid ");
			stEffectAnalysisReportBean.append("JOIN format_doc referencedbyDoc ON temp_item_change_analysis.referencedby_doc_uid = referencedbyDoc.uid ");
			stEffectAnalysisReportBean.append("WHERE temp_item_change_analysis.referencedby_doc_edition_uid = :referencedbyEditionUid ");
			stEffectAnalysisReportBean.append("AND temp_item_change_analysis.reference_doc_edition_uid = :referenceEditionUid ");
			stEffectAnalysisReportBean.append("AND temp_item_changed.change_type_id = 3");
			
			StringBuffer stEffectAnalysisReportBean2 = new StringBuffer();
			stEffectAnalysisReportBean2.append("SELECT sourceItem.tag sourceTag,");// 相关条目标签
			stEffectAnalysisReportBean2.append("sourceItem.preview_content sourceContent,");// 相关条目内容
			stEffectAnalysisReportBean2.append("sourceItem.uid item_uid,");// 相关条目uid
			stEffectAnalysisReportBean2.append("sourceItem.edition item_edition,");// 相关条目版本编号
			stEffectAnalysisReportBean2.append("sourceItem.doc_uid,");// 相关条目所在文档uid
			stEffectAnalysisReportBean2.append("referenceItem.tag referenceTag,");// 被影响条目标签
			stEffectAnalysisReportBean2.append("referenceItem.preview_content,");// 被影响条目内容
			stEffectAnalysisReportBean2.append("referenceItem.uid,");// 被影响条目uid
			stEffectAnalysisReportBean2.append("referenceItem.edition,");// 被影响条目版本编号
			stEffectAnalysisReportBean2.append("temp_item_change_analysis.reference_doc_uid,");// 参考文档
			stEffectAnalysisReportBean2.append("referenceDoc.tag_prefix referencePrefix,");// 影响文档前缀
			stEffectAnalysisReportBean2.append("referencedbyDoc.tag_prefix referencedbyPrefix ");// 相关文档前缀
			stEffectAnalysisReportBean2.append("FROM temp_item_change_analysis JOIN format_item_edition sourceItem ON ");
			stEffectAnalysisReportBean2.append("(temp_item_change_analysis.referencedby_item_uid = sourceItem.uid AND ");
			stEffectAnalysisReportBean2.append("temp_item_change_analysis.referencedby_edition = sourceItem.edition AND ");
			stEffectAnalysisReportBean2.append("temp_item_change_analysis.referencedby_doc_uid = sourceItem.doc_uid) ");
			stEffectAnalysisReportBean2.append("JOIN format_item_edition referenceItem ON ");
			stEffectAnalysisReportBean2.append("(temp_item_change_analysis.reference_item_uid = referenceItem.uid AND ");
			stEffectAnalysisReportBean2.append("temp_item_change_analysis.reference_edition = referenceItem.edition AND ");
			stEffectAnalysisReportBean2.append("temp_item_change_analysis.reference_doc_uid = referenceItem.doc_uid) ");
			stEffectAnalysisReportBean2.append("JOIN temp_item_changed ON (temp_item_change_analysis.source_doc_edition_uid = temp_item_changed.doc_edition_uid ");
			stEffectAnalysisReportBean2.append("AND temp_item_change_analysis.source_item_uid = temp_item_changed.item_uid ");
			stEffectAnalysisReportBean2.append("AND temp_item_change_analysis.source_item_edition = temp_item_changed.item_edition) ");
			stEffectAnalysisReportBean2.append("JOIN s_format_item_change ON (temp_item_changed.change_type_id = s_format_item_change.id) ");
			stEffectAnalysisReportBean2.append("JOIN format_doc referenceDoc ON temp_item_change_analysis.reference_doc_uid = referenceDoc.uid ");
			stEffectAnalysisReportBean2.append("JOIN format_doc referencedbyDoc ON temp_item_change_analysis.referencedby_doc_uid = referencedbyDoc.uid ");
			stEffectAnalysisReportBean2.append("WHERE temp_item_change_analysis.referencedby_doc_edition_uid = :referencedbyEditionUid ");
			stEffectAnalysisReportBean2.append("AND temp_item_change_analysis.reference_doc_edition_uid = :referenceEditionUid ");
			stEffectAnalysisReportBean2.append("AND temp_item_changed.change_type_id = 4");

			SQLQuery query = formatDocDao.findObjectsBySQL(stEffectAnalysisReportBean.toString());
			Map<String, Object> param = new HashMap<String, Object>();
			// The filters bind affectEditionUid to the referencedby side and effectEditionUid to
			// the reference side. referenceEditionUid and referencedbyEditionUid only drive the
			// procedure.
			param.put("referencedbyEditionUid", affectEditionUid);
			param.put("referenceEditionUid", effectEditionUid);
			query.setProperties(param);
			// Tags and edition numbers come back as Integer. The toString calls and Integer casts
			// in the loops expect exactly these types.
			query.addScalar("sourceTag", Hibernate.INTEGER);
			query.addScalar("sourceContent", Hibernate.STRING);
			query.addScalar("item_uid", Hibernate.STRING);
			query.addScalar("item_edition", Hibernate.INTEGER);
			query.addScalar("doc_uid", Hibernate.STRING);
			query.addScalar("referenceTag", Hibernate.INTEGER);
			query.addScalar("preview_content", Hibernate.STRING);
			query.addScalar("uid", Hibernate.STRING);
			query.addScalar("edition", Hibernate.INTEGER);
			query.addScalar("reference_doc_uid", Hibernate.STRING);
			query.addScalar("referencePrefix", Hibernate.STRING);
			query.addScalar("referencedbyPrefix", Hibernate.STRING);
			List<Object[]> affectEffects = WarningUtil.getListByCast(query.list());
			
			// The second query reuses the same parameter map, so it filters on the same two
			// edition uids.
			SQLQuery query2 = formatDocDao.findObjectsBySQL(stEffectAnalysisReportBean2.toString());
			query2.setProperties(param);
			query2.addScalar("sourceTag", Hibernate.INTEGER);
			query2.addScalar("sourceContent", Hibernate.STRING);
			query2.addScalar("item_uid", Hibernate.STRING);
			query2.addScalar("item_edition", Hibernate.INTEGER);
			query2.addScalar("doc_uid", Hibernate.STRING);
			query2.addScalar("referenceTag", Hibernate.INTEGER);
			query2.addScalar("preview_content", Hibernate.STRING);
			query2.addScalar("uid", Hibernate.STRING);
			query2.addScalar("edition", Hibernate.INTEGER);
			query2.addScalar("reference_doc_uid", Hibernate.STRING);
			query2.addScalar("referencePrefix", Hibernate.STRING);
			query2.addScalar("referencedbyPrefix", Hibernate.STRING);
			List<Object[]> delAffectEffects = WarningUtil.getListByCast(query2.list());
			
			// One map merges the rows of both queries by pair key.
			Map<String, EffectAnalysisReportBean> map = new HashMap<String,EffectAnalysisReportBean>();
			EffectAnalysisReportBean effectAnalysisReportBean = null;
			
			if (!BlankUtil.isBlank(affectEffects)) {
				
				for (Object[] objs : affectEffects) {
					effectAnalysisReportBean = new EffectAnalysisReportBean();
					// Tags are shown as prefix-tag: a prefix "P" and tag 12 give "P-12". objs[11]
					// is the referencedby doc prefix for the source item and objs[10] is the
					// reference doc prefix for the affected item.
					effectAnalysisReportBean.setEffectItemTag(objs[11] + "-" + objs[0].toString());
					effectAnalysisReportBean.setEffectItemPreviewContent((String) objs[1]);
					effectAnalysisReportBean.setEffectItemUid((String) objs[2]);
					effectAnalysisReportBean.setEffectItemEdition((Integer) objs[3]);
					effectAnalysisReportBean.setEffectDocUid((String) objs[4]);
					effectAnalysisReportBean.setAffectItemTag(objs[10] + "-" + objs[5].toString());
					effectAnalysisReportBean.setAffectItemPreviewContent((String) objs[6]);
					effectAnalysisReportBean.setAffectItemUid((String) objs[7]);
					effectAnalysisReportBean.setAffectItemEdition((Integer) objs[8]);
					effectAnalysisReportBean.setAffectDocUid((String) objs[9]);
					// effectDocEditionUid gets affectEditionUid and affectDocEditionUid gets
					// effectEditionUid. Each follows the side its filter was bound to: the source
					// item is on the referencedby side and the affected item on the reference
					// side.
					effectAnalysisReportBean.setEffectDocEditionUid(affectEditionUid);
					effectAnalysisReportBean.setAffectDocEditionUid(effectEditionUid);
					// The key concatenates the source item's uid, edition and doc uid with the
					// affected item's, e.g. "a1"+"2"+"d1"+"b7"+"1"+"d2" gives "a12d1b71d2". A row
					// from the second query with the same key replaces the first. Result order
					// comes from HashMap and is unspecified.
					map.put(effectAnalysisReportBean.getEffectItemUid()+effectAnalysisReportBean.getEffectItemEdition()+effectAnalysisReportBean.getEffectDocUid()+effectAnalysisReportBean.getAffectItemUid()+effectAnalysisReportBean.getAffectItemEdition()+effectAnalysisReportBean.getAffectDocUid(), effectAnalysisReportBean);
				}
			}
			if (!BlankUtil.isBlank(delAffectEffects)) {
				for (Object[] bjs : delAffectEffects) {
					effectAnalysisReportBean = new EffectAnalysisReportBean();
					effectAnalysisReportBean.setEffectItemTag(bjs[11] + "-" + bjs[0].toString());
					effectAnalysisReportBean.setEffectItemPreviewContent((String) bjs[1]);
					effectAnalysisReportBean.setEffectItemUid((String) bjs[2]);
					effectAnalysisReportBean.setEffectItemEdition((Integer) bjs[3]);
					effectAnalysisReportBean.setEffectDocUid((String) bjs[4]);
					effectAnalysisReportBean.setAffectItemTag(bjs[10] + "-" + bjs[5].toString());
					effectAnalysisReportBean.setAffectItemPreviewContent((String) bjs[6]);
					effectAnalysisReportBean.setAffectItemUid((String) bjs[7]);
					effectAnalysisReportBean.setAffectItemEdition((Integer) bjs[8]);
					effectAnalysisReportBean.setAffectDocUid((String) bjs[9]);
					effectAnalysisReportBean.setEffectDocEditionUid(affectEditionUid);
					effectAnalysisReportBean.setAffectDocEditionUid(effectEditionUid);
					map.put(effectAnalysisReportBean.getEffectItemUid()+effectAnalysisReportBean.getEffectItemEdition()+effectAnalysisReportBean.getEffectDocUid()+effectAnalysisReportBean.getAffectItemUid()+effectAnalysisReportBean.getAffectItemEdition()+effectAnalysisReportBean.getAffectDocUid(), effectAnalysisReportBean);
				}
			}
			
			// Copying the map values gives an independent, modifiable ArrayList.
			effectAnalysisReportBeans = new ArrayList<>(map.values());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return effectAnalysisReportBeans;
	}

	/**
	 * Runs the analysis for one change record and its effect edition, and returns the same
	 * two-list shape as readAllEffect.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public synchronized Object[] readIndirectResult(Integer threadNum, String changeRecordUid) throws RuntimeException {
		try {
			// The record supplies its effect edition uid, which is the procedure's second
			// argument.
			FormatItemChangedRecord changeRecord = formatDocDao.getObject(changeRecordUid, FormatItemChangedRecord.class);
			// This procedure takes three arguments and has no mode argument, unlike the edition
			// analysis.
			formatDocDao.callProcedure("pro_formatDoc_changerecord_analysis(?,?,?)", new Object[] { changeRecordUid, changeRecord.getEffectEdition(), threadNum });
			List<IndirectEffectBean> beans = loadIndirectEffects();
			List<IndirectEffectBean> editionBeans = loadEditionIndirectEffects();
			return new Object[] { beans, editionBeans };
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Runs the change-record analysis, then collects affected pairs for change types 3, 2 and 4
	 * between the two given editions, keyed so that each pair appears once.
	 */
	@SuppressWarnings({ "unchecked" })
	@Override
	public synchronized List<EffectAnalysisReportBean> readIndirectEffectReport(String referencedbyDocEditionUid, String referenceDocEditionUid, String changeRecordUid, int threadNum) throws RuntimeException {
		List<EffectAnalysisReportBean> effectAnalysisReportBeans = null;
		try {
			// The record is loaded only to read its effect edition for the procedure call.
			FormatItemChangedRecord changeRecord = formatDocDao.getObject(changeRecordUid, FormatItemChangedRecord.class);
			formatDocDao.callProcedure("pro_formatDoc_changerecord_analysis(?,?,?)", new Object[] { changeRecordUid, changeRecord.getEffectEdition(), threadNum });
			
			// Three queries (change_type_id 3, 2 and 4) share one SELECT list of fifteen columns,
			// read by indices 0 to 12, so keep them aligned. Tags in this method are stored
			// without the doc prefix.
			StringBuffer sqlAffectUpdateItem = new StringBuffer();
			sqlAffectUpdateItem.append("SELECT sourceItem.tag sourceTag,");// 相关条目标签
			sqlAffectUpdateItem.append("sourceItem.doc_uid,");// 相关条目所在文档uid
			sqlAffectUpdateItem.append("sourceItem.uid item_uid,");// 相关条目uid
			// doc_edition_uid here is the analysis row's reference edition and
			// edition_after_change_uid is its referencedby edition, both taken from
			// temp_item_change_analysis.
			sqlAffectUpdateItem.append("temp_item_change_analysis.reference_doc_edition_uid doc_edition_uid, ");// 相关条目所在文档版本uid
			sqlAffectUpdateItem.append("temp_item_change_analysis.referencedby_doc_edition_uid edition_after_change_uid,");// 变更应用后文档版本uid
			sqlAffectUpdateItem.append("sourceItem.preview_content sourceContent,");// 相关条目内容
			sqlAffectUpdateItem.append("s_format_item_change.id, s_format_item_change.name, ");// 变更类型id，名称
			sqlAffectUpdateItem.append("referenceItem.tag referenceTag,");// 被影响条目标签
			sqlAffectUpdateItem.append("referenceItem.preview_content,");// 被影响条目内容
			sqlAffectUpdateItem.append("referenceItem.uid,");// 被影响条目uid
			sqlAffectUpdateItem.append("referenceItem.edition,");// 被影响条目版本
			sqlAffectUpdateItem.append("referenceItem.doc_uid referenceDocUid,");// 被影响条目所属文档uid
			sqlAffectUpdateItem.append("referenceDoc.tag_prefix referencePrefix,");// 影响文档前缀
			sqlAffectUpdateItem.append("referencedbyDoc.tag_prefix referencedbyPrefix "); // 相关文档前缀
			sqlAffectUpdateItem.append("FROM temp_item_change_analysis ");
			sqlAffectUpdateItem.append("JOIN temp_item_changed ON ");
			sqlAffectUpdateItem.append("(temp_item_change_analysis.source_doc_edition_uid = temp_item_changed.doc_edition_uid ");
			sqlAffectUpdateItem.append(" AND temp_item_change_analysis.source_item_uid = temp_item_changed.item_uid ");
			sqlAffectUpdateItem.append(" AND temp_item_change_analysis.source_item_edition = temp_item_changed.item_edition) ");
			sqlAffectUpdateItem.append("JOIN format_item_edition sourceItem ON ");
			sqlAffectUpdateItem.append("(temp_item_change_analysis.referencedby_item_uid = sourceItem.uid AND ");
			sqlAffectUpdateItem.append("temp_item_change_analysis.referencedby_edition = sourceItem.edition AND ");
			sqlAffectUpdateItem.append("temp_item_change_analysis.referencedby_doc_uid = sourceItem.doc_uid) ");
			sqlAffectUpdateItem.append("JOIN format_item_edition referenceItem ON ");
			sqlAffectUpdateItem.append("(temp_item_change_analysis.reference_item_uid = referenceItem.uid AND ");
			sqlAffectUpdateItem.append("temp_item_change_analysis.reference_edition = referenceItem.edition AND ");
			sqlAffectUpdateItem.append("temp_item_change_analysis.reference_doc_uid = referenceItem.doc_uid) ");
			sqlAffectUpdateItem.append("JOIN s_format_item_change ON (temp_item_changed.change_type_id = s_format_item_change.id) ");
			sqlAffectUpdateItem.append("JOIN format_doc referenceDoc ON temp_item_change_analysis.reference_doc_uid = referenceDoc.uid ");
			// In this query the referencedby doc is found through temp_item_changed.doc_uid, while
			// the delete query uses the analysis row's referencedby_doc_uid.
			sqlAffectUpdateItem.append("JOIN format_doc referencedbyDoc ON temp_item_changed.doc_uid = referencedbyDoc.uid ");
			sqlAffectUpdateItem.append("WHERE temp_item_change_analysis.referencedby_doc_edition_uid =:referencedbyEditionUid ");
			sqlAffectUpdateItem.append("AND temp_item_change_analysis.reference_doc_edition_uid =:referenceEditionUid  ");
			sqlAffectUpdateItem.append("AND temp_item_changed.change_type_id = 3");
			
			StringBuffer sqlAffectAddItem = new StringBuffer();
			sqlAffectAddItem.append("SELECT sourceItem.tag sourceTag,");// 相关条目标签
			sqlAffectAddItem.append("sourceItem.doc_uid,");// 相关条目所在文档uid
			sqlAffectAddItem.append("sourceItem.uid item_uid,");// 相关条目uid
			sqlAffectAddItem.append("temp_item_change_analysis.reference_doc_edition_uid doc_edition_uid, ");// 相关条目所在文档版本uid
			sqlAffectAddItem.append("temp_item_change_analysis.referencedby_doc_edition_uid edition_after_change_uid,");// 变更应用后文档版本uid
			sqlAffectAddItem.append("sourceItem.preview_content sourceContent,");// 相关条目内容
			sqlAffectAddItem.append("s_format_item_change.id, s_format_item_change.name, ");// 变更类型id，名称
			sqlAffectAddItem.append("referenceItem.tag referenceTag,");// 被影响条目标签
			sqlAffectAddItem.append("referenceItem.preview_content,");// 被影响条目内容
			sqlAffectAddItem.append("referenceItem.uid,");// 被影响条目uid
			sqlAffectAddItem.append("referenceItem.edition,");// 被影响条目版本
			sqlAffectAddItem.append("referenceItem.doc_uid referenceDocUid,");// 被影响条目所属文档uid
			sqlAffectAddItem.append("referenceDoc.tag_prefix referencePrefix,");// 影响文档前缀
			sqlAffectAddItem.append("referencedbyDoc.tag_prefix referencedbyPrefix "); // 相关文档前缀
			sqlAffectAddItem.append("FROM temp_item_change_analysis ");
			sqlAffectAddItem.append("JOIN temp_item_changed ON ");
			sqlAffectAddItem.append("(temp_item_change_analysis.source_doc_edition_uid = temp_item_changed.doc_edition_uid ");
			sqlAffectAddItem.append(" AND temp_item_change_analysis.source_item_uid = temp_item_changed.item_uid ");
			sqlAffectAddItem.append(" AND temp_item_change_analysis.source_item_edition = temp_item_changed.item_edition) ");
			sqlAffectAddItem.append("JOIN format_item_edition sourceItem ON ");
			sqlAffectAddItem.append("(temp_item_change_analysis.referencedby_item_uid = sourceItem.uid AND ");
			sqlAffectAddItem.append("temp_item_change_analysis.referencedby_edition = sourceItem.edition AND ");
			sqlAffectAddItem.append("temp_item_change_analysis.referencedby_doc_uid = sourceItem.doc_uid) ");
			sqlAffectAddItem.append("JOIN format_item_edition referenceItem ON");
			sqlAffectAddItem.append("(temp_item_change_analysis.reference_item_uid = referenceItem.uid AND ");
			sqlAffectAddItem.append("temp_item_change_analysis.reference_edition = referenceItem.edition AND ");
			sqlAffectAddItem.append("temp_item_change_analysis.reference_doc_uid = referenceItem.doc_uid) ");
			sqlAffectAddItem.append("JOIN s_format_item_change ON (temp_item_changed.change_type_id = s_format_item_change.id) ");
			sqlAffectAddItem.append("JOIN format_doc referenceDoc ON temp_item_change_analysis.reference_doc_uid = referenceDoc.uid ");
			sqlAffectAddItem.append("JOIN format_doc referencedbyDoc ON temp_item_changed.doc_uid = referencedbyDoc.uid ");
			sqlAffectAddItem.append("WHERE temp_item_change_analysis.referencedby_doc_edition_uid =:referencedbyEditionUid ");
			sqlAffectAddItem.append("AND temp_item_change_analysis.reference_doc_edition_uid =:referenceEditionUid  ");
			sqlAffectAddItem.append("AND temp_item_changed.change_type_id = 2");
			
			StringBuffer sqlAffectDeleteItem = new StringBuffer();
			sqlAffectDeleteItem.append("SELECT sourceItem.tag sourceTag,");// 相关条目标签
			sqlAffectDeleteItem.append("sourceItem.doc_uid,");// 相关条目所在文档uid
			sqlAffectDeleteItem.append("sourceItem.uid item_uid,");// 相关条目uid
			sqlAffectDeleteItem.append("temp_item_change_analysis.reference_doc_edition_uid doc_edition_uid, ");// 相关条目所在文档版本uid
			sqlAffectDeleteItem.append("temp_item_change_analysis.referencedby_doc_edition_uid edition_after_change_uid,");// 变更应用后文档版本uid
			sqlAffectDeleteItem.append("sourceItem.preview_content sourceContent,");// 相关条目内容
			sqlAffectDeleteItem.append("s_format_item_change.id, s_format_item_change.name, ");// 变更类型id，名称
			sqlAffectDeleteItem.append("referenceItem.tag referenceTag,");// 被影响条目标签
			sqlAffectDeleteItem.append("referenceItem.preview_content,");// 被影响条目内容
			sqlAffectDeleteItem.append("referenceItem.uid,");// 被影响条目uid
			sqlAffectDeleteItem.append("referenceItem.edition,");// 被影响条目版本
			sqlAffectDeleteItem.append("referenceItem.doc_uid referenceDocUid,");// 被影响条目所属文档uid
			sqlAffectDeleteItem.append("referenceDoc.tag_prefix referencePrefix,");// 影响文档前缀
			sqlAffectDeleteItem.append("referencedbyDoc.tag_prefix referencedbyPrefix  ");// 相关文档前缀
			// The joins come in a different order from the two queries above. Inner joins give the
			// same rows whatever their order.
			sqlAffectDeleteItem.append("FROM temp_item_change_analysis JOIN format_item_edition sourceItem ON ");
			sqlAffectDeleteItem.append("(temp_item_change_analysis.referencedby_item_uid = sourceItem.uid AND ");
			sqlAffectDeleteItem.append("temp_item_change_analysis.referencedby_edition = sourceItem.edition AND ");
			sqlAffectDeleteItem.append("temp_item_change_analysis.referencedby_doc_uid = sourceItem.doc_uid) ");
			sqlAffectDeleteItem.append("JOIN format_item_edition referenceItem ON ");
			sqlAffectDeleteItem.append("(temp_item_change_analysis.reference_item_uid = referenceItem.uid AND ");
			sqlAffectDeleteItem.append("temp_item_change_analysis.reference_edition = referenceItem.edition AND ");
			sqlAffectDeleteItem.append("temp_item_change_analysis.reference_doc_uid = referenceItem.doc_uid) ");
			sqlAffectDeleteItem.append("JOIN temp_item_changed ON (temp_item_change_analysis.source_doc_edition_uid = temp_item_changed.doc_edition_uid ");
			sqlAffectDeleteItem.append("AND temp_item_change_analysis.source_item_uid = temp_item_changed.item_uid ");
			sqlAffectDeleteItem.append("AND temp_item_change_analysis.source_item_edition = temp_item_changed.item_edition) ");
			sqlAffectDeleteItem.append("JOIN s_format_item_change ON (temp_item_changed.change_type_id = s_format_item_change.id) ");
			sqlAffectDeleteItem.append("JOIN format_doc referenceDoc ON temp_item_change_analysis.reference_doc_uid = referenceDoc.uid ");
			sqlAffectDeleteItem.append("JOIN format_doc referencedbyDoc ON temp_item_change_analysis.referencedby_doc_uid = referencedbyDoc.uid ");
			sqlAffectDeleteItem.append("WHERE temp_item_change_analysis.referencedby_doc_edition_uid = :referencedbyEditionUid ");
			sqlAffectDeleteItem.append("AND temp_item_change_analysis.reference_doc_edition_uid = :referenceEditionUid ");
			sqlAffectDeleteItem.append("AND temp_item_changed.change_type_id = 4");
			
			// referencedbyDocEditionUid filters the referencedby edition and
			// referenceDocEditionUid filters the reference edition.
			SQLQuery query = formatDocDao.findObjectsBySQL(sqlAffectUpdateItem.toString());
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("referencedbyEditionUid", referencedbyDocEditionUid);
			param.put("referenceEditionUid", referenceDocEditionUid);
			query.setProperties(param);
			query.addScalar("sourceTag", Hibernate.INTEGER);
			query.addScalar("doc_uid", Hibernate.STRING);
			query.addScalar("item_uid", Hibernate.STRING);
			query.addScalar("doc_edition_uid", Hibernate.STRING);
			query.addScalar("edition_after_change_uid", Hibernate.STRING);
			query.addScalar("sourceContent", Hibernate.STRING);
			// id is read as BYTE, so the change type ids returned here must fit in a Java byte.
			query.addScalar("id", Hibernate.BYTE);
			query.addScalar("name", Hibernate.STRING);
			query.addScalar("referenceTag", Hibernate.INTEGER);
			query.addScalar("preview_content", Hibernate.STRING);
			query.addScalar("uid", Hibernate.STRING);
			query.addScalar("edition", Hibernate.INTEGER);
			query.addScalar("referenceDocUid", Hibernate.STRING);
			query.addScalar("referencePrefix", Hibernate.STRING);
			query.addScalar("referencedbyPrefix", Hibernate.STRING);
			List<Object[]> affectEffects = WarningUtil.getListByCast(query.list());
			
			SQLQuery query2 = formatDocDao.findObjectsBySQL(sqlAffectAddItem.toString());
			query2.setProperties(param);
			param.put("referencedbyEditionUid", referencedbyDocEditionUid);
			param.put("referenceEditionUid", referenceDocEditionUid);
			query2.setProperties(param);
			query2.addScalar("sourceTag", Hibernate.INTEGER);
			query2.addScalar("doc_uid", Hibernate.STRING);
			query2.addScalar("item_uid", Hibernate.STRING);
			query2.addScalar("doc_edition_uid", Hibernate.STRING);
			query2.addScalar("edition_after_change_uid", Hibernate.STRING);
			query2.addScalar("sourceContent", Hibernate.STRING);
			query2.addScalar("id", Hibernate.BYTE);
			query2.addScalar("name", Hibernate.STRING);
			query2.addScalar("referenceTag", Hibernate.INTEGER);
			query2.addScalar("preview_content", Hibernate.STRING);
			query2.addScalar("uid", Hibernate.STRING);
			query2.addScalar("edition", Hibernate.INTEGER);
			query2.addScalar("referenceDocUid", Hibernate.STRING);
			query2.addScalar("referencePrefix", Hibernate.STRING);
			query2.addScalar("referencedbyPrefix", Hibernate.STRING);
			List<Object[]> addAffectEffects = WarningUtil.getListByCast(query2.list());
			
			SQLQuery query3 = formatDocDao.findObjectsBySQL(sqlAffectDeleteItem.toString());
			query3.setProperties(param);
			param.put("referencedbyEditionUid", referencedbyDocEditionUid);
			param.put("referenceEditionUid", referenceDocEditionUid);
			query3.setProperties(param);
			query3.addScalar("sourceTag", Hibernate.INTEGER);
			query3.addScalar("doc_uid", Hibernate.STRING);
			query3.addScalar("item_uid", Hibernate.STRING);
			query3.addScalar("doc_edition_uid", Hibernate.STRING);
			query3.addScalar("edition_after_change_uid", Hibernate.STRING);
			query3.addScalar("sourceContent", Hibernate.STRING);
			query3.addScalar("id", Hibernate.BYTE);
			query3.addScalar("name", Hibernate.STRING);
			query3.addScalar("referenceTag", Hibernate.INTEGER);
			query3.addScalar("preview_content", Hibernate.STRING);
			query3.addScalar("uid", Hibernate.STRING);
			query3.addScalar("edition", Hibernate.INTEGER);
			query3.addScalar("referenceDocUid", Hibernate.STRING);
			query3.addScalar("referencePrefix", Hibernate.STRING);
			query3.addScalar("referencedbyPrefix", Hibernate.STRING);
			List<Object[]> deleteAffectEffects = WarningUtil.getListByCast(query3.list());
			
			Map<String, EffectAnalysisReportBean> map = new HashMap<String,EffectAnalysisReportBean>();
			EffectAnalysisReportBean effectAnalysisReportBean = null;
			// Update rows go into the map first, so added and deleted rows with the same key
			// replace them.
			if (!BlankUtil.isBlank(affectEffects)) {
				for (Object[] objs : affectEffects) {
					effectAnalysisReportBean = new EffectAnalysisReportBean();
					effectAnalysisReportBean.setSourceTag(objs[0].toString());// 设置相关条目标签
					effectAnalysisReportBean.setSourceDocUid((String) objs[1]);// 设置相关条目所在文档uid
					effectAnalysisReportBean.setSourceItemUid((String) objs[2]);
					effectAnalysisReportBean.setSourceDocEditionUid((String) objs[3]);
					// String.valueOf turns a null edition uid into the text "null" instead of
					// leaving it null.
					effectAnalysisReportBean.setSourceAfterChangeEditionUid(String.valueOf(objs[4]));
					effectAnalysisReportBean.setAfterPreviewContent((String) objs[5]);
					// id is declared Hibernate.BYTE, so the column arrives as Byte; changing that
					// addScalar type breaks this cast.
					effectAnalysisReportBean.setChangeTypeId(((Byte) objs[6]).intValue());
					effectAnalysisReportBean.setChangeTypeName((String) objs[7]);
					effectAnalysisReportBean.setAffectItemTag(objs[8].toString());
					effectAnalysisReportBean.setAffectItemPreviewContent((String) objs[9]);
					effectAnalysisReportBean.setAffectItemUid((String) objs[10]);
					effectAnalysisReportBean.setAffectItemEdition((Integer) objs[11]);
					effectAnalysisReportBean.setAffectDocUid((String) objs[12]);
					// Only one row per key remains. Rows read later replace earlier ones with the
					// same key, in the order update, add, delete.
					map.put(effectAnalysisReportBean.getSourceItemUid()+effectAnalysisReportBean.getSourceItemEdition()+effectAnalysisReportBean.getSourceDocUid()+effectAnalysisReportBean.getAffectItemUid()+effectAnalysisReportBean.getAffectItemEdition()+effectAnalysisReportBean.getAffectDocUid(), effectAnalysisReportBean);
				}
			}
			if (!BlankUtil.isBlank(addAffectEffects)) {
				for (Object[] bjs : addAffectEffects) {
					effectAnalysisReportBean = new EffectAnalysisReportBean();
					effectAnalysisReportBean.setSourceTag(bjs[0].toString());// 设置相关条目标签
					effectAnalysisReportBean.setSourceDocUid((String) bjs[1]);// 设置相关条目所在文档uid
					effectAnalysisReportBean.setSourceItemUid((String) bjs[2]);
					effectAnalysisReportBean.setSourceDocEditionUid((String) bjs[3]);
					effectAnalysisReportBean.setSourceAfterChangeEditionUid(String.valueOf(bjs[4]));
					effectAnalysisReportBean.setAfterPreviewContent((String) bjs[5]);
					effectAnalysisReportBean.setChangeTypeId(((Byte) bjs[6]).intValue());
					effectAnalysisReportBean.setChangeTypeName((String) bjs[7]);
					effectAnalysisReportBean.setAffectItemTag(bjs[8].toString());
					effectAnalysisReportBean.setAffectItemPreviewContent((String) bjs[9]);
					effectAnalysisReportBean.setAffectItemUid((String) bjs[10]);
					effectAnalysisReportBean.setAffectItemEdition((Integer) bjs[11]);
					effectAnalysisReportBean.setAffectDocUid((String) bjs[12]);
					map.put(effectAnalysisReportBean.getSourceItemUid()+effectAnalysisReportBean.getSourceItemEdition()+effectAnalysisReportBean.getSourceDocUid()+effectAnalysisReportBean.getAffectItemUid()+effectAnalysisReportBean.getAffectItemEdition()+effectAnalysisReportBean.getAffectDocUid(), effectAnalysisReportBean);
				}
			}
			if (!BlankUtil.isBlank(deleteAffectEffects)) {
				for (Object[] objs : deleteAffectEffects) {
					effectAnalysisReportBean = new EffectAnalysisReportBean();
					effectAnalysisReportBean.setSourceTag(objs[0].toString());// 设置相关条目标签
					effectAnalysisReportBean.setSourceDocUid((String) objs[1]);// 设置相关条目所在文档uid
					effectAnalysisReportBean.setSourceItemUid((String) objs[2]);
					effectAnalysisReportBean.setSourceDocEditionUid((String) objs[3]);
					effectAnalysisReportBean.setSourceAfterChangeEditionUid(String.valueOf(objs[4]));
					effectAnalysisReportBean.setAfterPreviewContent((String) objs[5]);
					effectAnalysisReportBean.setChangeTypeId(((Byte) objs[6]).intValue());
					effectAnalysisReportBean.setChangeTypeName((String) objs[7]);
					effectAnalysisReportBean.setAffectItemTag(objs[8].toString());
					effectAnalysisReportBean.setAffectItemPreviewContent((String) objs[9]);
					effectAnalysisReportBean.setAffectItemUid((String) objs[10]);
					effectAnalysisReportBean.setAffectItemEdition((Integer) objs[11]);
					effectAnalysisReportBean.setAffectDocUid((String) objs[12]);
					map.put(effectAnalysisReportBean.getSourceItemUid()+effectAnalysisReportBean.getSourceItemEdition()+effectAnalysisReportBean.getSourceDocUid()+effectAnalysisReportBean.getAffectItemUid()+effectAnalysisReportBean.getAffectItemEdition()+effectAnalysisReportBean.getAffectDocUid(), effectAnalysisReportBean);
				}
			}
			// The map values become the result; their order is unspecified.
			effectAnalysisReportBeans = new ArrayList<>(map.values());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		return effectAnalysisReportBeans;
	}

	/**
	 * Returns an empty FormatItemEdition when no row matches the uid, doc and edition.
	 */
	@Override
    public FormatItemEdition showSingleItemInfo( String docUid,String itemUid,int itemEdtion ) throws RuntimeException
    {
        FormatItemEdition editionInfo = new FormatItemEdition();
        try
        {
           // All three id parts are bound, in the order uid, doc, edition.
           String hql = "from FormatItemEdition fe where fe.id.uid =? and fe.id.docUid=? and fe.id.edition=?";
           List<FormatItemEdition> fes = formatDocDao.findObjectsByQuery(hql, new Object[]{itemUid,docUid,itemEdtion}, Integer.MAX_VALUE);
           if ( fes.size() > 0 )
           {
               // Only the first match is used.
               editionInfo = fes.get( 0 );
           }
        }
        catch ( Exception rsx )
        {
            throw new RuntimeException( rsx );
        }
        return editionInfo;
    }

	
	/**
	 * Either side stays at the bean's defaults when the item is missing from that edition; both
	 * missing gives an empty bean.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public CompareFormatItem showCompareReportItem( String docUid, String editionUid1,String editionUid2,String itemUid ) throws RuntimeException
	{
		CompareFormatItem compareFormatItem = new CompareFormatItem();
		try
		{
			// An item belongs to an edition through RFormatSectionItem, matched on item uid and
			// item edition. The doc uid filter applies to the item version.
			String itemHql = "select fie from FormatItemEdition fie,RFormatSectionItem rfi" +
							"   where fie.id.uid = rfi.id.itemUid and fie.id.edition = rfi.id.itemEdition AND fie.id.docUid=? AND rfi.id.docEditionUid=? AND fie.id.uid=?";
			// The same HQL runs once for each edition, with only the edition uid changed.
			List<FormatItemEdition> editionItem1 = formatDocDao.findObjectsByQuery(itemHql, new Object[]{docUid,editionUid1,itemUid}, Integer.MAX_VALUE);
			List<FormatItemEdition> editionItem2 = formatDocDao.findObjectsByQuery(itemHql, new Object[]{docUid,editionUid2,itemUid}, Integer.MAX_VALUE);
			if ( editionItem1.size() > 0 )
			{
				FormatItemEdition fie = editionItem1.get( 0 );
				compareFormatItem.setContent1( fie.getContent() );
				compareFormatItem.setCreateTime1( fie.getCreateTime() );
				compareFormatItem.setItemEdition1( fie.getId().getEdition() );
				compareFormatItem.setTag1( fie.getTag() );
				compareFormatItem.setUid1( fie.getId().getUid() );
				compareFormatItem.setPreviewContent1( fie.getPreviewContent() );
			}
			if ( editionItem2.size()>0 )
			{
				FormatItemEdition fie = editionItem2.get( 0 );
				compareFormatItem.setContent2( fie.getContent() );
				compareFormatItem.setCreateTime2( fie.getCreateTime() );
				compareFormatItem.setItemEdition2( fie.getId().getEdition() );
				compareFormatItem.setTag2( fie.getTag() );
				compareFormatItem.setUid2( fie.getId().getUid() );
				compareFormatItem.setPreviewContent2( fie.getPreviewContent() );
			}
		}
		catch ( Exception e )
		{
			throw new RuntimeException(e);
		}
		return compareFormatItem;
	}
	
	/**
	 * Runs the edition analysis in the caller's mode, then lists the affected items of the
	 * reference edition sourceEditionUid for change types 3 and 4, in a plain list.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public synchronized List<EffectAnalysisReportBean> readIntegratedEffect( String referencedbyDocEditionUid, String targetEditionUid, String sourceEditionUid, int threadNum, int itemGlobal ) throws RuntimeException
	{
		List<EffectAnalysisReportBean> effectAnalysisReportBeans;
		try
		{
			// The target edition is loaded only for its doc uid, which is the procedure's third
			// argument.
			FormatEdition editionAfterChange = formatDocDao.getObject( targetEditionUid, FormatEdition.class );
			// The procedure gets referencedbyDocEditionUid, targetEditionUid and the doc of
			// targetEditionUid. The queries below then filter only on sourceEditionUid as the
			// reference edition.
			formatDocDao.callProcedure( "pro_formatDoc_edition_change_analysis(?,?,?,?,?)", new Object[] { referencedbyDocEditionUid, targetEditionUid, editionAfterChange.getFormatDoc().getUid(),  threadNum , itemGlobal } );
			
			StringBuffer stEffectAnalysisReportBean =  new StringBuffer();
			// sourceTag here is the changed item's tag as stored in temp_item_changed, not the tag
			// of the format_item_edition row.
			stEffectAnalysisReportBean.append("SELECT temp_item_changed.tag sourceTag,");//相关条目标签
			stEffectAnalysisReportBean.append("temp_item_changed.doc_uid,");//相关条目所在文档uid
			stEffectAnalysisReportBean.append("temp_item_changed.item_uid,");//相关条目uid
			stEffectAnalysisReportBean.append("temp_item_changed.doc_edition_uid,");//相关条目所在文档版本uid
			stEffectAnalysisReportBean.append("temp_item_changed.edition_after_change_uid,");//变更应用后文档版本uid 
			stEffectAnalysisReportBean.append("temp_item_changed.after_preview_content,");//相关条目内容
			stEffectAnalysisReportBean.append("s_format_item_change.id,s_format_item_change.name,");//变更类型id，名称
			stEffectAnalysisReportBean.append("temp_item_change_analysis.path,");//分析路径
			stEffectAnalysisReportBean.append("referenceItem.tag referenceTag,");//影响条目标签
			stEffectAnalysisReportBean.append("referenceItem.preview_content,");//影响条目内容
			stEffectAnalysisReportBean.append("referenceItem.uid,");//影响条目uid
			stEffectAnalysisReportBean.append("referenceItem.edition,");//影响条目版本
			stEffectAnalysisReportBean.append("temp_item_change_analysis.reference_doc_uid,");//影响条目所属文档uid
			stEffectAnalysisReportBean.append("referenceDoc.tag_prefix referencePrefix,");//影响文档前缀
			stEffectAnalysisReportBean.append("referencedbyDoc.tag_prefix referencedbyPrefix ");//相关文档前缀
			stEffectAnalysisReportBean.append("FROM temp_item_change_analysis ");
			// The sourceItem join requires that the changed item's version exists in
			// format_item_edition; rows without it drop out.
			stEffectAnalysisReportBean.append("JOIN temp_item_changed ON (temp_item_change_analysis.source_doc_edition_uid = temp_item_changed.doc_edition_uid AND temp_item_change_analysis.source_item_uid = temp_item_changed.item_uid AND temp_item_change_analysis.source_item_edition = temp_item_changed.item_edition) ");
			stEffectAnalysisReportBean.append("JOIN format_item_edition sourceItem ON (temp_item_changed.item_uid = sourceItem.uid AND temp_item_changed.item_edition = sourceItem.edition AND temp_item_changed.doc_uid = sourceItem.doc_uid) ");
			stEffectAnalysisReportBean.append("JOIN format_item_edition referenceItem ON (temp_item_change_analysis.reference_item_uid = referenceItem.uid AND temp_item_change_analysis.reference_edition = referenceItem.edition AND temp_item_change_analysis.reference_doc_uid = referenceItem.doc_uid) ");
			stEffectAnalysisReportBean.append("JOIN s_format_item_change ON (temp_item_changed.change_type_id = s_format_item_change.id) ");
			stEffectAnalysisReportBean.append("JOIN format_doc referenceDoc ON temp_item_change_analysis.reference_doc_uid = referenceDoc.uid ");
			stEffectAnalysisReportBean.append("JOIN format_doc referencedbyDoc ON temp_item_changed.doc_uid = referencedbyDoc.uid ");
			stEffectAnalysisReportBean.append("WHERE  temp_item_change_analysis.reference_doc_edition_uid = :referenceEditionUid ");
			stEffectAnalysisReportBean.append("AND temp_item_changed.change_type_id = 3 ");
			// Grouping by the affected item's key gives one row per affected item. The non-grouped
			// changed-item columns come from one of the grouped rows, not a chosen one.
			stEffectAnalysisReportBean.append("GROUP BY referenceItem.uid, referenceItem.edition, temp_item_change_analysis.reference_doc_uid");
			
			StringBuffer stEffectAnalysisReportBean2 = new StringBuffer();
			stEffectAnalysisReportBean2.append("SELECT temp_item_changed.tag sourceTag,");//相关条目标签
			stEffectAnalysisReportBean2.append("temp_item_changed.doc_uid,");//相关条目所在文档uid
			stEffectAnalysisReportBean2.append("temp_item_changed.doc_edition_uid,");//相关条目所在文档版本uid
			stEffectAnalysisReportBean2.append("temp_item_changed.edition_after_change_uid,");//变更应用后文档版本uid 
			stEffectAnalysisReportBean2.append("temp_item_changed.before_preview_content,");//相关条目内容
			stEffectAnalysisReportBean2.append("s_format_item_change.id,s_format_item_change.name,");//变更类型id，名称
			stEffectAnalysisReportBean2.append("temp_item_change_analysis.path,");//分析路径
			stEffectAnalysisReportBean2.append("referenceItem.tag referenceTag,");//影响条目标签
			stEffectAnalysisReportBean2.append("referenceItem.preview_content,");//影响条目内容
			stEffectAnalysisReportBean2.append("referenceItem.uid,");//影响条目uid
			stEffectAnalysisReportBean2.append("referenceItem.edition,");//影响条目版本
			stEffectAnalysisReportBean2.append("temp_item_change_analysis.reference_doc_uid,");//影响条目所属文档uid
			stEffectAnalysisReportBean2.append("referenceDoc.tag_prefix referencePrefix,");//影响文档前缀
			stEffectAnalysisReportBean2.append("referencedbyDoc.tag_prefix referencedbyPrefix,");//相关文档前缀
			stEffectAnalysisReportBean2.append("temp_item_changed.item_uid,");
			stEffectAnalysisReportBean2.append("sourceItem.edition sourceItemEdition ");
			stEffectAnalysisReportBean2.append("FROM temp_item_change_analysis ");
			stEffectAnalysisReportBean2.append("JOIN temp_item_changed ON (temp_item_change_analysis.source_doc_edition_uid = temp_item_changed.doc_edition_uid AND temp_item_change_analysis.source_item_uid = temp_item_changed.item_uid AND temp_item_change_analysis.source_item_edition = temp_item_changed.item_edition) ");
			stEffectAnalysisReportBean2.append("JOIN format_item_edition sourceItem ON (temp_item_changed.item_uid = sourceItem.uid AND temp_item_changed.item_edition = sourceItem.edition AND temp_item_changed.doc_uid = sourceItem.doc_uid) ");
			stEffectAnalysisReportBean2.append("JOIN format_item_edition referenceItem ON (temp_item_change_analysis.reference_item_uid = referenceItem.uid AND temp_item_change_analysis.reference_edition = referenceItem.edition AND temp_item_change_analysis.reference_doc_uid = referenceItem.doc_uid) ");
			stEffectAnalysisReportBean2.append("JOIN s_format_item_change ON (temp_item_changed.change_type_id = s_format_item_change.id) ");
			stEffectAnalysisReportBean2.append("JOIN format_doc referenceDoc ON temp_item_change_analysis.reference_doc_uid = referenceDoc.uid ");
			stEffectAnalysisReportBean2.append("JOIN format_doc referencedbyDoc ON temp_item_changed.doc_uid = referencedbyDoc.uid ");
			stEffectAnalysisReportBean2.append("WHERE temp_item_change_analysis.reference_doc_edition_uid = :referenceEditionUid ");
			stEffectAnalysisReportBean2.append("AND temp_item_changed.change_type_id = 4 ");
			stEffectAnalysisReportBean2.append("GROUP BY referenceItem.uid, referenceItem.edition, temp_item_change_analysis.reference_doc_uid");
			SQLQuery query = formatDocDao.findObjectsBySQL( stEffectAnalysisReportBean.toString() );
			Map<String, Object> param = new HashMap<String, Object>();
			// One parameter serves both queries: sourceEditionUid as the reference edition.
			param.put( "referenceEditionUid", sourceEditionUid );
			query.setProperties( param );
			// Tags are read as STRING here, while readEditionEffectReport reads them as INTEGER;
			// toString below works for both types.
			query.addScalar( "sourceTag", Hibernate.STRING );
			query.addScalar( "doc_uid", Hibernate.STRING );
			query.addScalar( "item_uid", Hibernate.STRING );
			query.addScalar( "doc_edition_uid", Hibernate.STRING );
			query.addScalar( "edition_after_change_uid", Hibernate.STRING );
			query.addScalar( "after_preview_content", Hibernate.STRING );
			query.addScalar( "id",Hibernate.BYTE );
			query.addScalar( "name", Hibernate.STRING );
			query.addScalar( "path", Hibernate.STRING );
			query.addScalar( "referenceTag", Hibernate.STRING );
			query.addScalar( "preview_content", Hibernate.STRING );
			query.addScalar( "uid", Hibernate.STRING );
			query.addScalar( "edition", Hibernate.INTEGER );
			query.addScalar( "reference_doc_uid", Hibernate.STRING );
			query.addScalar( "referencePrefix", Hibernate.STRING );
			query.addScalar( "referencedbyPrefix", Hibernate.STRING );
			List<Object[]> affectEffectInfos = WarningUtil.getListByCast(query.list());

			// The Object[] positions follow the order of the addScalar calls, not the SELECT list.
			// So item_uid, selected near the end of this query, still lands at index 2, and
			// sourceItemEdition lands at 16. Reordering these calls shifts every index read in the
			// loop below.
			SQLQuery query2 = formatDocDao.findObjectsBySQL( stEffectAnalysisReportBean2.toString() );
			query2.setProperties( param );
			query2.addScalar( "sourceTag", Hibernate.STRING );
			query2.addScalar( "doc_uid", Hibernate.STRING );
			query2.addScalar( "item_uid", Hibernate.STRING );
			query2.addScalar( "doc_edition_uid", Hibernate.STRING );
			query2.addScalar( "edition_after_change_uid", Hibernate.STRING );
			query2.addScalar( "before_preview_content", Hibernate.STRING );
			query2.addScalar( "id",Hibernate.BYTE );
			query2.addScalar( "name", Hibernate.STRING );
			query2.addScalar( "path", Hibernate.STRING );
			query2.addScalar( "referenceTag", Hibernate.STRING );
			query2.addScalar( "preview_content", Hibernate.STRING );
			query2.addScalar( "uid", Hibernate.STRING );
			query2.addScalar( "edition", Hibernate.INTEGER );
			query2.addScalar( "reference_doc_uid", Hibernate.STRING );
			query2.addScalar( "referencePrefix", Hibernate.STRING );
			query2.addScalar( "referencedbyPrefix", Hibernate.STRING );
			query2.addScalar( "sourceItemEdition",Hibernate.INTEGER);
			List<Object[]> delAffectEffectInfos = WarningUtil.getListByCast( query2.list() );
			// Rows are appended, not keyed, so an item affected under both change types appears
			// twice. All type-3 rows come first, then all type-4 rows.
			effectAnalysisReportBeans = new ArrayList<>();
			// A new bean is built per row; no bean is reused between rows.
			EffectAnalysisReportBean effectAnalysisReportBean = null;
			if ( !BlankUtil.isBlank( affectEffectInfos ) )
			{
				for ( Object[] objs : affectEffectInfos )
				{
					effectAnalysisReportBean = new EffectAnalysisReportBean();
					// objs[15] is the referencedby doc prefix and objs[14] the reference doc
					// prefix; prefix "P" and tag "12" give "P-12".
					effectAnalysisReportBean.setSourceTag( objs[15] + "-" + objs[ 0 ].toString() );//设置相关条目标签
					effectAnalysisReportBean.setSourceDocUid( (String) objs[ 1 ] );//设置相关条目所在文档uid
					effectAnalysisReportBean.setSourceItemUid( (String) objs[ 2 ] );
					effectAnalysisReportBean.setSourceDocEditionUid( (String) objs[ 3 ] );
					effectAnalysisReportBean.setSourceAfterChangeEditionUid( (String) objs[ 4 ] );
					// Type-3 rows store the changed item's after_preview_content as
					// afterPreviewContent.
					effectAnalysisReportBean.setAfterPreviewContent( (String) objs[ 5 ] );
					effectAnalysisReportBean.setChangeTypeId( ((Byte)objs[ 6 ]).intValue() );
					effectAnalysisReportBean.setChangeTypeName( (String) objs[ 7 ] );
					effectAnalysisReportBean.setAnalysisPath( (String) objs[ 8 ] );
					effectAnalysisReportBean.setAffectItemTag( objs[ 14 ] + "-" + objs[ 9 ].toString() );
					effectAnalysisReportBean.setAffectItemPreviewContent( (String) objs[ 10 ] );
					effectAnalysisReportBean.setAffectItemUid( (String) objs[ 11 ] );
					effectAnalysisReportBean.setAffectItemEdition( (Integer) objs[ 12 ] );
					effectAnalysisReportBean.setAffectDocUid( (String) objs[ 13 ] );
					// effectDocEditionUid is the caller's referencedbyDocEditionUid and
					// affectDocEditionUid is the edition the queries filtered on.
					effectAnalysisReportBean.setEffectDocEditionUid( referencedbyDocEditionUid );
					effectAnalysisReportBean.setAffectDocEditionUid( sourceEditionUid );
					effectAnalysisReportBeans.add( effectAnalysisReportBean );
				}
			}
			if ( !BlankUtil.isBlank( delAffectEffectInfos ) )
			{
				for ( Object[] bjs : delAffectEffectInfos )
				{
					effectAnalysisReportBean = new EffectAnalysisReportBean();
					effectAnalysisReportBean.setSourceTag( bjs[ 15 ]+ "-" + bjs[ 0 ].toString() );// 设置相关条目标签
					effectAnalysisReportBean.setSourceDocUid( (String) bjs[ 1 ] );// 设置相关条目所在文档uid
					effectAnalysisReportBean.setSourceItemUid( (String) bjs[ 2 ] );
					effectAnalysisReportBean.setSourceDocEditionUid( (String) bjs[ 3 ] );
					effectAnalysisReportBean.setSourceAfterChangeEditionUid( (String) bjs[ 4 ] );
					effectAnalysisReportBean.setBeforePreviewContent( (String) bjs[ 5 ] );
					effectAnalysisReportBean.setChangeTypeId( ((Byte) bjs[ 6 ]).intValue() );
					effectAnalysisReportBean.setChangeTypeName( (String) bjs[ 7 ] );
					effectAnalysisReportBean.setAnalysisPath( (String) bjs[ 8 ] );
					effectAnalysisReportBean.setAffectItemTag( bjs[ 14 ] + "-" + bjs[ 9 ].toString() );
					effectAnalysisReportBean.setAffectItemPreviewContent( (String) bjs[ 10 ] );
					effectAnalysisReportBean.setAffectItemUid( (String) bjs[ 11 ] );
					effectAnalysisReportBean.setAffectItemEdition( (Integer) bjs[ 12 ] );
					effectAnalysisReportBean.setAffectDocUid( (String) bjs[ 13 ] );
					// Only the type-4 query selects sourceItem.edition, so sourceItemEdition is
					// set for these rows alone, and their preview goes to beforePreviewContent.
					effectAnalysisReportBean.setSourceItemEdition( (Integer) bjs[ 16 ] );
					effectAnalysisReportBean.setEffectDocEditionUid( referencedbyDocEditionUid );
					effectAnalysisReportBean.setAffectDocEditionUid( sourceEditionUid );
					effectAnalysisReportBeans.add( effectAnalysisReportBean );
				}
			}
		}
		catch ( Exception e )
		{
			throw new RuntimeException(e);
		}
		// The list is empty, not null, when neither query returns rows.
		return effectAnalysisReportBeans;
	}

	/**
	 * Runs the change-record analysis, then lists the affected items of the reference edition for
	 * change types 3, 2 and 4, grouped to one row per affected item for each type.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public synchronized List<EffectAnalysisReportBean> readRecordCompositedEffect( String referencedDocEditionUid, String referencedByDocEditionUid,String changeRecordUid, int threadNum ) throws RuntimeException
	{
		List<EffectAnalysisReportBean> effectAnalysisReportBeans;
		try
		{
			// The record supplies the effect edition that the procedure analyses.
			FormatItemChangedRecord changeRecord = formatDocDao.getObject( changeRecordUid, FormatItemChangedRecord.class );
			// The procedure runs for the record and its effect edition; the queries then filter on
			// referencedByDocEditionUid as the reference edition.
			formatDocDao.callProcedure( "pro_formatDoc_changerecord_analysis(?,?,?)", new Object[] { changeRecordUid, changeRecord.getEffectEdition(),  threadNum  } );
			
			StringBuffer stEffectAnalysisReportBean = new StringBuffer();
			stEffectAnalysisReportBean.append("SELECT temp_item_changed.tag sourceTag,");//相关条目标签
			stEffectAnalysisReportBean.append("temp_item_changed.doc_uid, ");//相关条目所在文档uid
			stEffectAnalysisReportBean.append("temp_item_changed.item_uid, ");//相关条目uid
			stEffectAnalysisReportBean.append("temp_item_changed.doc_edition_uid, ");//相关条目所在文档版本uid
			stEffectAnalysisReportBean.append("temp_item_changed.edition_after_change_uid,");//变更应用后文档版本uid 
			stEffectAnalysisReportBean.append("temp_item_changed.after_preview_content,");//相关条目内容
			stEffectAnalysisReportBean.append("s_format_item_change.id, s_format_item_change.name, ");//变更类型id，名称
			stEffectAnalysisReportBean.append("temp_item_change_analysis.path,");//分析路径
			stEffectAnalysisReportBean.append("referenceItem.tag referenceTag,");//受影响条目标签
			stEffectAnalysisReportBean.append("referenceItem.preview_content,");//受影响条目内容
			stEffectAnalysisReportBean.append("referenceItem.uid,");//受影响条目uid
			stEffectAnalysisReportBean.append("referenceItem.edition,");//受影响条目版本
			stEffectAnalysisReportBean.append("temp_item_change_analysis.reference_doc_uid,");//受影响条目所属文档uid
			stEffectAnalysisReportBean.append("referenceDoc.tag_prefix referencePrefix,");//影响文档前缀
			stEffectAnalysisReportBean.append("referencedbyDoc.tag_prefix referencedbyPrefix, ");//相关文档前缀
			// rbDocEditonUid carries each analysis row's reference edition uid, which feeds
			// affectDocEditionUid.
			stEffectAnalysisReportBean.append("temp_item_change_analysis.reference_doc_edition_uid rbDocEditonUid ");//受影响条目所属文档版本
			stEffectAnalysisReportBean.append("FROM temp_item_change_analysis ");
			stEffectAnalysisReportBean.append("JOIN temp_item_changed ON ");
			stEffectAnalysisReportBean.append("(temp_item_change_analysis.source_doc_edition_uid = temp_item_changed.doc_edition_uid ");
			stEffectAnalysisReportBean.append(" AND temp_item_change_analysis.source_item_uid = temp_item_changed.item_uid ");
			stEffectAnalysisReportBean.append(" AND temp_item_change_analysis.source_item_edition = temp_item_changed.item_edition) ");
			stEffectAnalysisReportBean.append("JOIN format_item_edition sourceItem ON ");
			stEffectAnalysisReportBean.append("(temp_item_changed.item_uid = sourceItem.uid ");
			stEffectAnalysisReportBean.append(" AND temp_item_changed.item_edition = sourceItem.edition ");
			stEffectAnalysisReportBean.append(" AND temp_item_changed.doc_uid = sourceItem.doc_uid) ");
			stEffectAnalysisReportBean.append("JOIN format_item_edition referenceItem ON ");
			stEffectAnalysisReportBean.append("(temp_item_change_analysis.reference_item_uid = referenceItem.uid AND ");
			stEffectAnalysisReportBean.append("temp_item_change_analysis.reference_edition = referenceItem.edition AND ");
			stEffectAnalysisReportBean.append("temp_item_change_analysis.reference_doc_uid = referenceItem.doc_uid) ");
			stEffectAnalysisReportBean.append("JOIN s_format_item_change ON (temp_item_changed.change_type_id = s_format_item_change.id) ");
			stEffectAnalysisReportBean.append("JOIN format_doc referenceDoc ON temp_item_change_analysis.reference_doc_uid = referenceDoc.uid ");
			stEffectAnalysisReportBean.append("JOIN format_doc referencedbyDoc ON temp_item_changed.doc_uid = referencedbyDoc.uid ");
			stEffectAnalysisReportBean.append("WHERE  temp_item_change_analysis.reference_doc_edition_uid =:referenceEditionUid ");
			stEffectAnalysisReportBean.append(" AND temp_item_changed.change_type_id = 3 ");
			stEffectAnalysisReportBean.append(" GROUP BY referenceItem.uid, referenceItem.edition, temp_item_change_analysis.reference_doc_uid");
			
			StringBuffer stEffectAnalysisReportBean2 = new StringBuffer();
			stEffectAnalysisReportBean2.append("SELECT temp_item_changed.tag sourceTag, ");//相关条目标签
			stEffectAnalysisReportBean2.append("temp_item_changed.doc_uid, ");//相关条目所在文档uid
			stEffectAnalysisReportBean2.append("temp_item_changed.item_uid, ");//相关条目uid
			stEffectAnalysisReportBean2.append("temp_item_changed.doc_edition_uid, ");//相关条目所在文档版本uid
			stEffectAnalysisReportBean2.append("temp_item_changed.edition_after_change_uid,");//变更应用后文档版本uid 
			// The type-2 query selects after_preview_content, and its loop below stores that text
			// in beforePreviewContent.
			stEffectAnalysisReportBean2.append("temp_item_changed.after_preview_content,");//相关条目内容
			stEffectAnalysisReportBean2.append("s_format_item_change.id, s_format_item_change.name, ");//变更类型id，名称
			stEffectAnalysisReportBean2.append("temp_item_change_analysis.path, ");//分析路径
			stEffectAnalysisReportBean2.append("referenceItem.tag referenceTag,");//影响条目标签
			stEffectAnalysisReportBean2.append("referenceItem.preview_content,");//影响条目内容
			stEffectAnalysisReportBean2.append("referenceItem.uid,");//影响条目uid
			stEffectAnalysisReportBean2.append("referenceItem.edition,");//影响条目版本
			stEffectAnalysisReportBean2.append("referenceItem.doc_uid referenceDocUid, ");//影响条目所属文档uid
			stEffectAnalysisReportBean2.append("referenceDoc.tag_prefix referencePrefix,");//影响文档前缀
			stEffectAnalysisReportBean2.append("referencedbyDoc.tag_prefix referencedbyPrefix , ");//相关文档前缀
			stEffectAnalysisReportBean2.append("temp_item_change_analysis.reference_doc_edition_uid rbDocEditonUid ");//影响条目所属文档版本
			stEffectAnalysisReportBean2.append("FROM temp_item_change_analysis ");
			stEffectAnalysisReportBean2.append("JOIN temp_item_changed ON ");
			stEffectAnalysisReportBean2.append("(temp_item_change_analysis.source_doc_edition_uid = temp_item_changed.doc_edition_uid ");
			stEffectAnalysisReportBean2.append(" AND temp_item_change_analysis.source_item_uid = temp_item_changed.item_uid ");
			stEffectAnalysisReportBean2.append(" AND temp_item_change_analysis.source_item_edition = temp_item_changed.item_edition) ");
			stEffectAnalysisReportBean2.append("JOIN format_item_edition sourceItem ON ");
			stEffectAnalysisReportBean2.append("(temp_item_changed.item_uid = sourceItem.uid ");
			stEffectAnalysisReportBean2.append(" AND temp_item_changed.item_edition = sourceItem.edition ");
			stEffectAnalysisReportBean2.append(" AND temp_item_changed.doc_uid = sourceItem.doc_uid) ");
			stEffectAnalysisReportBean2.append("JOIN format_item_edition referenceItem ON");
			stEffectAnalysisReportBean2.append("(temp_item_change_analysis.reference_item_uid = referenceItem.uid AND ");
			stEffectAnalysisReportBean2.append("temp_item_change_analysis.reference_edition = referenceItem.edition AND ");
			stEffectAnalysisReportBean2.append("temp_item_change_analysis.reference_doc_uid = referenceItem.doc_uid) ");
			stEffectAnalysisReportBean2.append("JOIN s_format_item_change ON (temp_item_changed.change_type_id = s_format_item_change.id) ");
			stEffectAnalysisReportBean2.append("JOIN format_doc referenceDoc ON temp_item_change_analysis.reference_doc_uid = referenceDoc.uid ");
			stEffectAnalysisReportBean2.append("JOIN format_doc referencedbyDoc ON temp_item_changed.doc_uid = referencedbyDoc.uid ");
			stEffectAnalysisReportBean2.append("WHERE  temp_item_change_analysis.reference_doc_edition_uid =:referenceEditionUid ");
			stEffectAnalysisReportBean2.append(" AND temp_item_changed.change_type_id = 2 ");
			stEffectAnalysisReportBean2.append(" GROUP BY referenceItem.uid, referenceItem.edition, temp_item_change_analysis.reference_doc_uid");
			
			// The type-4 query also selects before_preview_content and sourceItem.edition, unlike
			// the other two.
			StringBuffer stb=new StringBuffer();
			stb.append("SELECT temp_item_changed.tag sourceTag,temp_item_changed.doc_uid, temp_item_changed.item_uid, ");
			stb.append("temp_item_changed.doc_edition_uid, temp_item_changed.edition_after_change_uid,");
			stb.append("temp_item_changed.before_preview_content,s_format_item_change.id, s_format_item_change.name, ");
			stb.append("temp_item_change_analysis.path,referenceItem.tag referenceTag,referenceItem.preview_content,");
			stb.append("referenceItem.uid,referenceItem.edition,temp_item_change_analysis.reference_doc_uid,");
			stb.append("referenceDoc.tag_prefix referencePrefix,referencedbyDoc.tag_prefix referencedbyPrefix,sourceItem.edition sourceItemEdition , ");
			stb.append("temp_item_change_analysis.reference_doc_edition_uid rbDocEditonUid ");
			stb.append("FROM temp_item_change_analysis ");
			stb.append("JOIN temp_item_changed ON ");
			stb.append("(temp_item_change_analysis.source_doc_edition_uid = temp_item_changed.doc_edition_uid AND ");
			stb.append("temp_item_change_analysis.source_item_uid = temp_item_changed.item_uid AND ");
			stb.append("temp_item_change_analysis.source_item_edition = temp_item_changed.item_edition) ");
			stb.append("JOIN format_item_edition sourceItem ON ");
			stb.append("(temp_item_changed.item_uid = sourceItem.uid AND ");
			stb.append("temp_item_changed.item_edition = sourceItem.edition AND ");
			stb.append("temp_item_changed.doc_uid = sourceItem.doc_uid) ");
			stb.append("JOIN format_item_edition referenceItem ON ");
			stb.append("(temp_item_change_analysis.reference_item_uid = referenceItem.uid AND ");
			stb.append("temp_item_change_analysis.reference_edition = referenceItem.edition AND ");
			stb.append("temp_item_change_analysis.reference_doc_uid = referenceItem.doc_uid) ");
			stb.append("JOIN s_format_item_change ON (temp_item_changed.change_type_id = s_format_item_change.id) ");
			stb.append("JOIN format_doc referenceDoc ON temp_item_change_analysis.reference_doc_uid = referenceDoc.uid ");
			stb.append("JOIN format_doc referencedbyDoc ON temp_item_changed.doc_uid = referencedbyDoc.uid ");
			stb.append("WHERE temp_item_change_analysis.reference_doc_edition_uid = :referenceEditionUid ");
			stb.append("AND temp_item_changed.change_type_id = 4 ");
			stb.append("GROUP BY referenceItem.uid, referenceItem.edition, temp_item_change_analysis.reference_doc_uid");
			
			// Positions in each row follow the addScalar order. For this query sourceItemEdition
			// is index 16 and rbDocEditonUid is index 17, while the two queries after it have
			// rbDocEditonUid at 16. The loops below read exactly those indices.
			SQLQuery query = formatDocDao.findObjectsBySQL( stb.toString() );
			Map<String, Object> param = new HashMap<String, Object>();
			// The single parameter binds referencedByDocEditionUid as the reference edition for
			// all three queries.
			param.put( "referenceEditionUid", referencedByDocEditionUid );
			query.setProperties( param );
			query.addScalar( "sourceTag", Hibernate.STRING );
			query.addScalar( "doc_uid", Hibernate.STRING );
			query.addScalar( "item_uid", Hibernate.STRING );
			query.addScalar( "doc_edition_uid", Hibernate.STRING );
			query.addScalar( "edition_after_change_uid", Hibernate.STRING );
			query.addScalar( "before_preview_content", Hibernate.STRING );
			query.addScalar( "id",Hibernate.BYTE );
			query.addScalar( "name", Hibernate.STRING );
			query.addScalar( "path", Hibernate.STRING );
			query.addScalar( "referenceTag", Hibernate.STRING );
			query.addScalar( "preview_content", Hibernate.STRING );
			query.addScalar( "uid", Hibernate.STRING );
			query.addScalar( "edition", Hibernate.INTEGER );
			query.addScalar( "reference_doc_uid", Hibernate.STRING );
			query.addScalar( "referencePrefix", Hibernate.STRING );
			query.addScalar( "referencedbyPrefix", Hibernate.STRING );
			query.addScalar("sourceItemEdition",Hibernate.INTEGER);
			query.addScalar( "rbDocEditonUid", Hibernate.STRING );
			// This is the type-4 list, run first but read last.
			List<Object[]> delAffectEffectInfos=WarningUtil.getListByCast( query.list() );
			
			// The type-3 query has seventeen scalars, ending with rbDocEditonUid at index 16.
			SQLQuery query2 = formatDocDao.findObjectsBySQL( stEffectAnalysisReportBean.toString() );
			query2.setProperties( param );
			query2.addScalar( "sourceTag", Hibernate.STRING );
			query2.addScalar( "doc_uid", Hibernate.STRING );
			query2.addScalar( "item_uid", Hibernate.STRING );
			query2.addScalar( "doc_edition_uid", Hibernate.STRING );
			query2.addScalar( "edition_after_change_uid", Hibernate.STRING );
			query2.addScalar( "after_preview_content", Hibernate.STRING );
			query2.addScalar( "id",Hibernate.BYTE );
			query2.addScalar( "name", Hibernate.STRING );
			query2.addScalar( "path", Hibernate.STRING );
			query2.addScalar( "referenceTag", Hibernate.STRING );
			query2.addScalar( "preview_content", Hibernate.STRING );
			query2.addScalar( "uid", Hibernate.STRING );
			query2.addScalar( "edition", Hibernate.INTEGER );
			query2.addScalar( "reference_doc_uid", Hibernate.STRING );
			query2.addScalar( "referencePrefix", Hibernate.STRING );
			query2.addScalar( "referencedbyPrefix", Hibernate.STRING );
			query2.addScalar( "rbDocEditonUid", Hibernate.STRING );
			List<Object[]> affectEffectInfos= WarningUtil.getListByCast( query2.list() );
			
			SQLQuery query3 = formatDocDao.findObjectsBySQL( stEffectAnalysisReportBean2.toString() );
			query3.setProperties( param );
			query3.addScalar( "sourceTag", Hibernate.STRING );
			query3.addScalar( "doc_uid", Hibernate.STRING );
			query3.addScalar( "item_uid", Hibernate.STRING );
			query3.addScalar( "doc_edition_uid", Hibernate.STRING );
			query3.addScalar( "edition_after_change_uid", Hibernate.STRING );
			query3.addScalar( "after_preview_content", Hibernate.STRING );
			query3.addScalar( "id",Hibernate.BYTE );
			query3.addScalar( "name", Hibernate.STRING );
			query3.addScalar( "path", Hibernate.STRING );
			query3.addScalar( "referenceTag", Hibernate.STRING );
			query3.addScalar( "preview_content", Hibernate.STRING );
			query3.addScalar( "uid", Hibernate.STRING );
			query3.addScalar( "edition", Hibernate.INTEGER );
			// referenceDocUid is this query's alias for the reference doc uid, so its scalar name
			// differs from the other two queries.
			query3.addScalar( "referenceDocUid", Hibernate.STRING );
			query3.addScalar( "referencePrefix", Hibernate.STRING );
			query3.addScalar( "referencedbyPrefix", Hibernate.STRING );
			query3.addScalar( "rbDocEditonUid", Hibernate.STRING );
				
			List<Object[]> addAffectEffectInfos=WarningUtil.getListByCast(query3.list());
			// Rows are appended, not keyed, so the same affected item can appear once per change
			// type.
			effectAnalysisReportBeans = new ArrayList<>();
			EffectAnalysisReportBean effectAnalysisReportBean = null;
			// The list is filled in the order type 3, type 2, type 4, which differs from the order
			// the queries run in.
			if ( !BlankUtil.isBlank( affectEffectInfos ) )
			{
				for ( Object[] objs : affectEffectInfos )
				{
					effectAnalysisReportBean = new EffectAnalysisReportBean();
					effectAnalysisReportBean.setSourceTag( objs[15] + "-" + objs[ 0 ].toString() );//设置相关条目标签
					effectAnalysisReportBean.setSourceDocUid( (String) objs[ 1 ] );//设置相关条目所在文档uid
					effectAnalysisReportBean.setSourceItemUid( (String) objs[ 2 ] );
					effectAnalysisReportBean.setSourceDocEditionUid( (String) objs[ 3 ] );
					effectAnalysisReportBean.setSourceAfterChangeEditionUid( (String) objs[ 4 ] );
					effectAnalysisReportBean.setAfterPreviewContent( (String) objs[ 5 ] );
					effectAnalysisReportBean.setChangeTypeId( ((Byte)objs[ 6 ]).intValue() );
					effectAnalysisReportBean.setChangeTypeName( (String) objs[ 7 ] );
					effectAnalysisReportBean.setAnalysisPath( (String) objs[ 8 ] );
					effectAnalysisReportBean.setAffectItemTag( objs[ 14 ] + "-" + objs[ 9 ].toString() );
					effectAnalysisReportBean.setAffectItemPreviewContent( (String) objs[ 10 ] );
					effectAnalysisReportBean.setAffectItemUid( (String) objs[ 11 ] );
					effectAnalysisReportBean.setAffectItemEdition( (Integer) objs[ 12 ] );
					effectAnalysisReportBean.setAffectDocUid( (String) objs[ 13 ] );
					effectAnalysisReportBean.setEffectDocEditionUid( referencedByDocEditionUid );
					// affectDocEditionUid comes from each row's rbDocEditonUid rather than from an
					// argument: index 16 here, 17 in the delete query.
					effectAnalysisReportBean.setAffectDocEditionUid( (String) objs[ 16 ] );
					effectAnalysisReportBeans.add( effectAnalysisReportBean );
				}
			}
			if(!BlankUtil.isBlank( addAffectEffectInfos )){
				for ( Object[] objs : addAffectEffectInfos )
				{
					effectAnalysisReportBean = new EffectAnalysisReportBean();
					effectAnalysisReportBean.setSourceTag( objs[15] + "-" + objs[ 0 ].toString() );//设置相关条目标签
					effectAnalysisReportBean.setSourceDocUid( (String) objs[ 1 ] );//设置相关条目所在文档uid
					effectAnalysisReportBean.setSourceItemUid( (String) objs[ 2 ] );
					effectAnalysisReportBean.setSourceDocEditionUid( (String) objs[ 3 ] );
					effectAnalysisReportBean.setSourceAfterChangeEditionUid( (String) objs[ 4 ] );
					// Type-2 rows put their preview text in beforePreviewContent.
					effectAnalysisReportBean.setBeforePreviewContent( (String) objs[ 5 ] );
					effectAnalysisReportBean.setChangeTypeId( ((Byte)objs[ 6 ]).intValue() );
					effectAnalysisReportBean.setChangeTypeName( (String) objs[ 7 ] );
					effectAnalysisReportBean.setAnalysisPath( (String) objs[ 8 ] );
					effectAnalysisReportBean.setAffectItemTag( objs[ 14 ] + "-" + objs[ 9 ].toString() );
					effectAnalysisReportBean.setAffectItemPreviewContent( (String) objs[ 10 ] );
					effectAnalysisReportBean.setAffectItemUid( (String) objs[ 11 ] );
					effectAnalysisReportBean.setAffectItemEdition( (Integer) objs[ 12 ] );
					effectAnalysisReportBean.setAffectDocUid( (String) objs[ 13 ] );
					effectAnalysisReportBean.setEffectDocEditionUid( referencedByDocEditionUid );
					// Index 16 holds rbDocEditonUid here too, since this query has no
					// sourceItemEdition column.
					effectAnalysisReportBean.setAffectDocEditionUid( (String) objs[ 16 ] );
					effectAnalysisReportBeans.add( effectAnalysisReportBean);
				}
			}
			if ( !BlankUtil.isBlank( delAffectEffectInfos ) )
			{
				for ( Object[] bjs : delAffectEffectInfos )
				{
					effectAnalysisReportBean = new EffectAnalysisReportBean();
					effectAnalysisReportBean.setSourceTag( bjs[ 15 ]+ "-" + bjs[ 0 ].toString() );// 设置相关条目标签
					effectAnalysisReportBean.setSourceDocUid( (String) bjs[ 1 ] );// 设置相关条目所在文档uid
					effectAnalysisReportBean.setSourceItemUid( (String) bjs[ 2 ] );
					effectAnalysisReportBean.setSourceDocEditionUid( (String) bjs[ 3 ] );
					effectAnalysisReportBean.setSourceAfterChangeEditionUid( (String) bjs[ 4 ] );
					effectAnalysisReportBean.setBeforePreviewContent( (String) bjs[ 5 ] );
					effectAnalysisReportBean.setChangeTypeId( ((Byte) bjs[ 6 ]).intValue() );
					effectAnalysisReportBean.setChangeTypeName( (String) bjs[ 7 ] );
					effectAnalysisReportBean.setAnalysisPath( (String) bjs[ 8 ] );
					effectAnalysisReportBean.setAffectItemTag( bjs[ 14 ] + "-" + bjs[ 9 ].toString() );
					effectAnalysisReportBean.setAffectItemPreviewContent( (String) bjs[ 10 ] );
					effectAnalysisReportBean.setAffectItemUid( (String) bjs[ 11 ] );
					effectAnalysisReportBean.setAffectItemEdition( (Integer) bjs[ 12 ] );
					effectAnalysisReportBean.setAffectDocUid( (String) bjs[ 13 ] );
					// Only type-4 rows carry sourceItemEdition, which is taken from the sourceItem
					// join.
					effectAnalysisReportBean.setSourceItemEdition( (Integer) bjs[ 16 ] );
					effectAnalysisReportBean.setEffectDocEditionUid( referencedByDocEditionUid );
					effectAnalysisReportBean.setAffectDocEditionUid( (String) bjs[ 17 ] );
					effectAnalysisReportBeans.add( effectAnalysisReportBean );
				}
			}
		}
		catch ( Exception e )
		{
			throw new RuntimeException(e);
		}
		return effectAnalysisReportBeans;
	}
	
	/**
	 * A blank uid returns null without a lookup.
	 */
	@Override
	public FormatItemChangedRecord getChangeRecord(String changeRecord)
			throws RuntimeException {
		try
		{
			// A blank uid returns null without a lookup.
			if(StringUtils.isBlank(changeRecord)){
				return null;
			}
			FormatItemChangedRecord formatItemChangedRecord=formatDocDao.getObject(changeRecord, FormatItemChangedRecord.class);
			return formatItemChangedRecord;
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	/**
	 * Finds the previous edition of the same doc by createTime, ignoring the current flag, limited
	 * to one row. Returns null for the first edition or an unknown uid.
	 */
	@Override
	public FormatEdition getLastDocEdition(String editionUid) {
		// The doc and the reference time both come from subqueries on the given edition uid, so
		// the one uid is bound twice.
		String hqlPrev = "from FormatEdition fe where fe.formatDoc.uid=(select formatDoc.uid from FormatEdition where uid=?)" +
						" and fe.createTime < (select afe.createTime from FormatEdition afe where afe.uid=?) order by fe.createTime DESC"; // 获取该版本的上个版本
		// A limit of 1 returns at most the newest earlier edition.
		List<FormatEdition> formatEditions = formatDocDao.findObjectsByQuery( hqlPrev, new Object[]{editionUid,editionUid}, 1 );
		if ( !BlankUtil.isBlank( formatEditions ) )
		{
			return formatEditions.get( 0 );
		}
		return null;
	}

	/**
	 * Plain lookup that returns getObject's result, with no exception wrapping.
	 */
	@Override
	public FormatDoc getFormatDocById(String docUid) throws RuntimeException
	{
		FormatDoc formatDoc = formatDocDao.getObject( docUid, FormatDoc.class );
		return formatDoc;
	}

	/**
	 * Adds one value per edition in creation order, with the edition name as column key. Editions
	 * sharing a name overwrite each other, because DefaultCategoryDataset replaces a value with
	 * the same keys.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public DefaultCategoryDataset getFormatdocCategoryDataset( String docUid ) throws RuntimeException
	{
		DefaultCategoryDataset mDefaultCategoryDataset = new DefaultCategoryDataset();
		try
		{
			// Oldest first, so the chart columns follow creation order.
			List<FormatEdition> editions = formatDocDao.findObjectsByQuery( "from FormatEdition fe where fe.formatDoc.uid=?  order by fe.createTime ", docUid, Integer.MAX_VALUE );
			if ( editions.size() > 0 )
			{
				FormatEdition f;
				for ( int i = 0, n = editions.size(); i < n; i++ )
				{
					f = editions.get( i );
					// The empty-string row key puts every value in one series.
					mDefaultCategoryDataset.addValue( f.getItemNum(), "", f.getEdition( ) );
				}
			}
		}
		catch ( Exception e )
		{
			throw new RuntimeException( e );
		}
		return mDefaultCategoryDataset;
	}

	/**
	 * 统计在给定版本中被标记为变更(altered_status_id=3)的条目数
	 */
	private int countAlteredItems(List<ViewFormatItem> viewFormatItems, List<String> editionUids) throws RuntimeException {
		// One count query runs per view row. An item counts once no matter how many editions in
		// the range mark it.
		int count = 0;
		if (!viewFormatItems.isEmpty()) {
			for (ViewFormatItem vf : viewFormatItems) {
				// Only the item uid of each view row is used to look up the marker.
				String itemUid = vf.getId().getItemUid();
				SQLQuery query = formatDocDao.findObjectsBySQL("SELECT count(*) FROM "
						+ "r_format_section_item r " + "WHERE r.item_uid=:itemUid "
						+ "AND r.doc_edition_uid in(:editionUids) AND r.altered_status_id=3");
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("itemUid", itemUid);
				map.put("editionUids", editionUids.toArray());
				query.setProperties(map);
				// The native COUNT is cast as a BigInteger, as in the altered filter above.
				int alter = ((BigInteger) query.uniqueResult()).intValue();
				if (alter > 0) {
					count++;
				}
			}
			return count;
		}
		return count;
	}

	/**
	 * Gives the percent with two decimals, HALF_UP: 1 of 3 gives "33.33" and total 0 gives "0.00".
	 */
	private static String formatPercentage(int num, int total)
			throws RuntimeException {
		// The percent is computed in float before rounding. For example, 1 of 8 gives 12.5, which
		// becomes "12.50".
		float precernt = 0;
		if (total != 0)
			precernt = (num * 100f) / total;
		BigDecimal bg = new BigDecimal(precernt);
		return bg.setScale(2, BigDecimal.ROUND_HALF_UP).toString();

	}

	@SuppressWarnings("unchecked")
	@Override
	public DefaultCategoryDataset getEditionPieData(String editionUid1,
			String editionUid2) throws RuntimeException {
		FormatEdition edition1 = formatDocDao.getObject(editionUid1,
				FormatEdition.class);
		FormatEdition edition2 = formatDocDao.getObject(editionUid2,
				FormatEdition.class);
		// Both editions are compared within the doc of editionUid1.
		String docUid = edition1.getFormatDoc().getUid();
		// Selects editions after editionUid1 up to and including editionUid2; the altered counts
		// look for the marker in these.
		String editionsOrderHQL = "SELECT e.uid FROM FormatEdition e WHERE e.createTime>? AND e.createTime <=? AND e.formatDoc.uid=? ORDER BY e.createTime DESC";
		Object[] params = new Object[] { edition1.getCreateTime(),
				edition2.getCreateTime(), docUid };
		// These are the uids of the editions created after editionUid1 up to editionUid2, used as
		// the IN list of each altered count.
		List<String> edistionUids = formatDocDao.findObjectsByQuery(
				editionsOrderHQL, params, 0);
		// addEntity maps each row of SELECT * to a ViewFormatItem. Only the row count and the item
		// uids are used below.
		String addRecordSql = "SELECT * "
				+ "  FROM view_format_item f1 WHERE  f1.doc_edition_uid = :edition1 And f1.doc_uid=:docUid1 and f1.deleted=false "
				+ "AND f1.item_uid NOT IN "
				+ " (SELECT f2.item_uid "
				+ " FROM   view_format_item f2  WHERE  f2.doc_edition_uid =:edition2  AND f2.doc_uid=:docUid2 and f2.deleted=false )";
		String modifyRecordSql = "SELECT * FROM view_format_item f1 JOIN view_format_item f2 "
				+ "ON (f1.item_uid=f2.item_uid AND f1.doc_uid=f2.doc_uid) "
				+ "WHERE f1.doc_edition_uid = :edition1 AND  f2.doc_edition_uid = :edition2 "
				+ "AND f1.item_edition<>f2.item_edition AND f1.doc_uid=:docUid1 AND f2.doc_uid=:docUid2 and f1.deleted=false and f2.deleted=false";
		String delRecordSql = "SELECT * "
				+ " FROM view_format_item f1 WHERE  f1.doc_edition_uid = :edition2 "
				+ "AND f1.doc_uid=:docUid1 and f1.deleted=false "
				+ "AND f1.item_uid NOT IN "
				+ "(SELECT f2.item_uid FROM   view_format_item f2  WHERE  f2.doc_edition_uid =:edition1 AND f2.doc_uid=:docUid2 and f2.deleted=false) ";
		Map<String, Object> docItemUid = new HashMap<String, Object>();
		// The names are crossed: :edition1 takes editionUid2 and :edition2 takes editionUid1. So
		// addRecordSql yields items present in editionUid2 but absent from editionUid1, and
		// delRecordSql yields the reverse. modifyRecordSql yields items in both with a differing
		// item_edition.
		docItemUid.put("edition2", editionUid1);
		docItemUid.put("edition1", editionUid2);
		docItemUid.put("docUid1", docUid);
		docItemUid.put("docUid2", docUid);

		SQLQuery sqlQuery = formatDocDao.findObjectsBySQL(addRecordSql);
		sqlQuery.setProperties(docItemUid);
		sqlQuery.addEntity(ViewFormatItem.class);
		List<ViewFormatItem> addItems = sqlQuery.list();
		// The added count is the number of rows the query returned.
		int addCount = addItems.size();
		// Counts how many of these rows also carry the altered marker somewhere in the edition
		// range.
		int addAterCount = countAlteredItems(addItems, edistionUids);

		SQLQuery sqlQuery2 = formatDocDao.findObjectsBySQL(modifyRecordSql);
		sqlQuery2.setProperties(docItemUid);
		sqlQuery2.addEntity(ViewFormatItem.class);
		List<ViewFormatItem> mdItems = sqlQuery2.list();
		int moddifyCount = mdItems.size();
		int mdAterCount = countAlteredItems(mdItems, edistionUids);

		SQLQuery sqlQuery3 = formatDocDao.findObjectsBySQL(delRecordSql);
		sqlQuery3.setProperties(docItemUid);
		sqlQuery3.addEntity(ViewFormatItem.class);
		List<ViewFormatItem> delItems = sqlQuery3.list();
		int delCount = delItems.size();
		int delAterCount = countAlteredItems(delItems, edistionUids);

		// All percentages are relative to editionUid1's item count: 4 added, 6 modified and 2
		// deleted out of 50 give 8.00, 12.00, 4.00 and 24.00.
		int editionitemNum = edition1.getItemNum();
		String addPrecern = formatPercentage(addCount, editionitemNum);
		String modifyPerent = formatPercentage(moddifyCount, editionitemNum);
		String delPrecern = formatPercentage(delCount, editionitemNum);
		String countAltered = formatPercentage(addCount + moddifyCount + delCount,
				editionitemNum);

		DefaultCategoryDataset defaultCategoryDataset = new DefaultCategoryDataset();
		String addAlteredPrecern = formatPercentage(addAterCount, editionitemNum);
		String modifyAlteredPercent = formatPercentage(mdAterCount, editionitemNum);
		String delAlteredPrecern = formatPercentage(delAterCount, editionitemNum);
		String countItemPrecern = formatPercentage(addAterCount + mdAterCount
				+ delAterCount, editionitemNum);

		// Each setValue uses its own label as row key, so each bar is its own series, and a
		// repeated label would overwrite.
		defaultCategoryDataset.setValue(
				addCount,
				new StringBuilder("(").append(addCount).append("条,变化比例：")
						.append(addPrecern).append("%)").toString(), "添加的条目（变化）");
		defaultCategoryDataset.setValue(moddifyCount, new StringBuilder("(")
				.append(moddifyCount).append("条,变化比例：").append(modifyPerent)
				.append("%)").toString(), "修改的条目（变化）");
		defaultCategoryDataset.setValue(delCount,
				new StringBuilder("(").append(delCount).append("条,变化比例：")
						.append(delPrecern).append("%)").toString(), "删除的条目（变化）");
		// The total bar is the sum of the three change counts, with its own percentage.
		defaultCategoryDataset.setValue(addCount + delCount + moddifyCount,
				new StringBuilder("(").append((addCount + delCount + moddifyCount))
						.append("条,变化比例：").append(countAltered).append("%)")
						.toString(), "合计（变化）");
		// The altered total is summed the same way from the three altered counts.
		int countItemPrecernCount = addAterCount + delAterCount + mdAterCount;
		defaultCategoryDataset.setValue(addAterCount,
				new StringBuilder("(").append(addAterCount).append("条,变更比例：")
						.append(addAlteredPrecern).append("%)").toString(),
				"添加的条目（变更）");
		defaultCategoryDataset.setValue(mdAterCount, new StringBuilder("(")
				.append(mdAterCount).append("条,变更比例：").append(modifyAlteredPercent)
				.append("%)").toString(), "修改的条目（变更）");
		defaultCategoryDataset.setValue(delAterCount,
				new StringBuilder("(").append(delAterCount).append("条,变更比例：")
						.append(delAlteredPrecern).append("%)").toString(),
				"删除的条目（变更）");
		defaultCategoryDataset.setValue(countItemPrecernCount,
				new StringBuilder("(").append(countItemPrecernCount)
						.append("条,变更比例：").append(countItemPrecern).append("%)")
						.toString(), "合计（变更）");
		// Eight bars are set, four for the raw changes and four for the altered items.
		return defaultCategoryDataset;
	}

	/**
	 * Runs no procedure: it charts whatever the last analysis left in temp_item_change_analysis.
	 * readRecordsReportCategoryData does the same.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public DefaultCategoryDataset readEditionReportCategoryData(
			String projectUid, String roleUid, Integer specRoleUid)
			throws RuntimeException {
		DefaultCategoryDataset defaultCategoryDataset = new DefaultCategoryDataset();
		try {
			// The lock is held only while the temp tables are read.
			List<IndirectEffectBean> list = loadEditionIndirectEffects();
			int size = 0;
			if ((size = list.size()) > 0) {
				IndirectEffectBean bean;
				for (int i = 0; i < size; i++) {
					bean = list.get(i);
					int num = bean.getEffectNum();
					float percern = bean.getEffectedPercentage();
					// The column key is "name(edition)", for example "Spec(V3)".
					String docName = new StringBuilder(String.valueOf(bean.getAffectedDocName()))
							.append("(").append(bean.getAffectedEdition()).append(")")
							.toString();
					// The row key is a label such as "9条,影响比例：15.0%", built from the count and the
					// float percentage.
					defaultCategoryDataset.setValue(num, new StringBuilder(String
							.valueOf(num)).append("条,影响比例：").append(percern).append("%")
							.toString(), docName);
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		// Returned empty when the temp tables hold no rows.
		return defaultCategoryDataset;
	}

	/**
	 * Follows the same list rules as changeRecordsReport, but the denominator here is the newest
	 * edition created strictly before the effect edition. No matching record returns null.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public DefaultCategoryDataset getChangeRecordData(String changeRecordUids)
			throws RuntimeException {
		DefaultCategoryDataset defaultCategoryDataset = new DefaultCategoryDataset();
		try {
			// The uids are split on commas as they are, as in changeRecordsReport.
			String[] changeRecordItem = changeRecordUids.split(",");
			String sql = "from FormatItemChangedRecord ficr where ficr.uid in (:changeRecordUids) order by ficr.requestDatetime";
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("changeRecordUids", changeRecordItem);
			List<FormatItemChangedRecord> list = formatDocDao
					.findObjectsByQueryNamedParam(sql, param, Integer.MAX_VALUE);
			if (list.size() == 0)
				return null;
			for (int i = 0; i < list.size(); i++) {
				FormatItemChangedRecord ficr = list.get(i);
				// The effect edition of the record gives the doc and the cutoff time for the
				// earlier edition.
				FormatEdition f = formatDocDao.getObject(ficr
						.getEffectEdition(), FormatEdition.class);
				// No current filter applies here, so the closest earlier edition counts whatever
				// its flag.
				String hqlPrev = "from FormatEdition fe where fe.createTime< ? and fe.formatDoc.uid=? order by fe.createTime DESC"; // 获取变更集应用版本的上个版本
				Object param2[] = new Object[] { f.getCreateTime(),
						f.getFormatDoc().getUid() };
				List<FormatEdition> prevFormatDocs = formatDocDao
						.findObjectsByQuery(hqlPrev, param2, Integer.MAX_VALUE);
				int prevItemNum = 0;
				if (prevFormatDocs.size() > 0) {
					FormatEdition prev = prevFormatDocs.get(0);
					prevItemNum = prev.getItemNum();
				}
				float summary = 0;
				String proportion = "";
				// 6 of 80 gives "7.50". With no earlier edition the text stays empty, so the label
				// shows nothing before "%)".
				if (prevItemNum > 0) { // 得上个版本的条目数量
					summary = Float.valueOf(ficr.getEffectItemsum()) / prevItemNum
							* 100;
					BigDecimal bg = new BigDecimal(summary);
					proportion = bg.setScale(2, BigDecimal.ROUND_HALF_UP)
							.toString(); // 影响系数
				}
				// The column key is the record title, so records with equal titles and equal
				// labels overwrite each other.
				defaultCategoryDataset.setValue(ficr.getEffectItemsum(),
						new StringBuilder("(").append(ficr.getEffectItemsum())
								.append("条,影响比例：").append(proportion).append("%)")
								.toString(), ficr.getTitle());
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return defaultCategoryDataset;
	}

	@SuppressWarnings("unchecked")
	@Override
	public DefaultCategoryDataset readRecordsReportCategoryData()
			throws RuntimeException {
		DefaultCategoryDataset defaultCategoryDataset = new DefaultCategoryDataset();
		try {
			// Reads the same per-edition summary as readEditionReportCategoryData and builds the
			// same kind of columns.
			List<IndirectEffectBean> list = loadEditionIndirectEffects();
			int size = 0;
			if ((size = list.size()) > 0) {
				IndirectEffectBean bean;
				for (int i = 0; i < size; i++) {
					bean = list.get(i);
					int num = bean.getEffectNum();
					float percern = bean.getEffectedPercentage();
					String docName = new StringBuilder(String.valueOf(bean.getAffectedDocName()))
							.append("(").append(bean.getAffectedEdition()).append(")")
							.toString();
					defaultCategoryDataset.setValue(num, new StringBuilder(String
							.valueOf(num)).append("条,影响比例：").append(percern).append("%")
							.toString(), docName);
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return defaultCategoryDataset;
	}

	/**
	 * Fills the caller's dataset with each doc's newest non-current item count and returns how
	 * many distinct doc names got a value. Docs sharing a name share one column and count once.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Integer getDocBarChartData(String formatDocUids,
			DefaultCategoryDataset defaultCategoryDataset)
			throws RuntimeException {
		// A set of names, so the returned count ignores docs that share a name.
		Set<String> docNames = new HashSet<String>();
		try {
			// The same aggregate HQL as loadFormatDocInfo; only the uid and name of each bean are
			// used here.
			String hql = "select fe.formatDoc.uid as formatdocUid,fe.formatDoc.name as formatdocName,"
					+ "fe.formatDoc.comm as comm,"
					+ "fe.formatDoc.user.person.name as ceatorName,"
					+ "fe.formatDoc.createTime as ceatorTime,"
					+ "count(fe.uid) as versionNum from FormatEdition fe "
					+ " where fe.formatDoc.uid in(:uids) " + " group by fe.formatDoc.uid";
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("uids", formatDocUids.split(","));
			Query query = formatDocDao.findQureyByHQL(hql);
			query.setProperties(param);
			query.setResultTransformer(Transformers
					.aliasToBean(FormatReportDocInfo.class));
			List<FormatReportDocInfo> list = WarningUtil.getListByCast(query.list());
			if (list.size() > 0) {
				FormatReportDocInfo bean;
				for (int i = 0, n = list.size(); i < n; i++) {
					bean = list.get(i);
					String docName = bean.getFormatdocName();
					// Only the createTime of the newest non-current edition is needed, so the
					// limit is 1.
					List<Date> dates = formatDocDao
							.findObjectsByQuery(
									"select createTime from FormatEdition WHERE formatDoc.uid=? and current = false order by createTime desc",
									bean.getFormatdocUid(), 1);
					FormatEdition best = null;
					if (!BlankUtil.isBlank(dates)) {
						// Works in two steps: the newest createTime is fetched with a limit of
						// one, then the edition with exactly that time.
						best = (FormatEdition) formatDocDao
								.uniqueResultHQL(
										"from FormatEdition fe where fe.formatDoc.uid=? and fe.current = false and fe.createTime = ?",
										bean.getFormatdocUid(), dates.get(0));// 只能得到一个相同创建时间的

					}
					// Docs without a non-current edition add nothing to the dataset or to the
					// count.
					if (best != null) {
						docNames.add(bean.getFormatdocName());
						// The row key "最新版本" puts all docs in one series, with the doc name as the
						// column.
						defaultCategoryDataset.setValue(best.getItemNum(),
								"最新版本", docName);
					}
				}
			}
		} catch (RuntimeException rsx) {
			throw new RuntimeException(rsx);
		}
		return docNames.size();
	}

	/**
	 * itemsJson is an array of objects with itemUid, itemEdition (int), docEditionUid and docUid,
	 * and json-lib throws on a missing key. Returns {per pair, per edition, item details}; the
	 * third is null, not empty, when nothing is affected.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public synchronized Object[] readItemsEffect(String itemsJson, int threadNum)
			throws Exception {
		// The table is emptied first, so rows from an earlier analysis do not join into this one.
		SQLQuery clearQuery = formatDocDao
				.findObjectsBySQL("DELETE FROM temp_item_changed");
		// The returned row count is not used.
		clearQuery.executeUpdate();
		String sqlTemp = "INSERT INTO temp_item_changed (item_uid,item_edition,doc_edition_uid,doc_uid) VALUES(?,?,?,?)";

		// The text is parsed as a JSON array; an empty array inserts no rows.
		JSONArray jsonArray = JSONArray.fromObject(itemsJson);
		// One statement is prepared once and rebound for every JSON entry.
		SQLQuery itemInsertQuery = formatDocDao.findObjectsBySQL(sqlTemp);
		for (int i = 0; i < jsonArray.size(); i++) {
			JSONObject jsonObj = jsonArray.getJSONObject(i);
			String itemUid = jsonObj.getString("itemUid");
			// getInt converts the itemEdition value to an int, which is boxed for binding.
			Integer itemEdition = jsonObj.getInt("itemEdition");
			String docEditionUid = jsonObj.getString("docEditionUid");
			String docUid = jsonObj.getString("docUid");
			itemInsertQuery.setParameter(0, itemUid);
			itemInsertQuery.setParameter(1, itemEdition);
			itemInsertQuery.setParameter(2, docEditionUid);
			itemInsertQuery.setParameter(3, docUid);
			// Each JSON entry becomes one row of temp_item_changed.
			itemInsertQuery.executeUpdate();
		}
		// Runs after the inserts; the detail query below joins the procedure's output with those
		// rows.
		formatDocDao
				.callProcedure("pro_formatDoc_items_change_analysis(?)", new Object[] { threadNum });
		// The per-pair and per-edition summaries read the tables this procedure run just filled.
		List<IndirectEffectBean> beans = loadIndirectEffects();
		List<IndirectEffectBean> editionBeans = loadEditionIndirectEffects();
		// The detail query has no WHERE clause, so it reports every row the procedure produced.
		SQLQuery query = formatDocDao
				.findObjectsBySQL("SELECT sourceItem.tag sourceTag,"
						+ "temp_item_changed.doc_uid,temp_item_changed.item_uid,"
						+ "temp_item_changed.doc_edition_uid,sourceItem.preview_content before_preview_content,"
						+ "temp_item_change_analysis.path,referenceItem.tag referenceTag,"
						+ "referenceItem.preview_content,referenceItem.uid,referenceItem.edition,"
						+ "temp_item_change_analysis.reference_doc_uid,referenceDoc.name effectDocName,"
						+ "referenceDocEdition.edition effectDocEdition,referenceDoc.tag_prefix referencePrefix,"
						+ "referencedbyDoc.tag_prefix referencedbyPrefix, "
						+ "temp_item_change_analysis.reference_doc_edition_uid rbDocEditonUid "
						+ "FROM temp_item_change_analysis JOIN temp_item_changed ON "
						+ "(temp_item_change_analysis.source_doc_edition_uid = temp_item_changed.doc_edition_uid "
						+ "AND temp_item_change_analysis.source_item_uid = temp_item_changed.item_uid "
						+ "AND temp_item_change_analysis.source_item_edition = temp_item_changed.item_edition) "
						+ "JOIN format_item_edition sourceItem ON "
						+ "(temp_item_changed.item_uid = sourceItem.uid AND temp_item_changed.item_edition = sourceItem.edition"
						+ " AND temp_item_changed.doc_uid = sourceItem.doc_uid) "
						+ "JOIN format_item_edition referenceItem ON "
						+ "(temp_item_change_analysis.reference_item_uid = referenceItem.uid AND "
						+ "temp_item_change_analysis.reference_edition = referenceItem.edition "
						+ "AND temp_item_change_analysis.reference_doc_uid = referenceItem.doc_uid) "
						+ "JOIN format_doc referenceDoc ON temp_item_change_analysis.reference_doc_uid = referenceDoc.uid "
						+ "JOIN format_doc referencedbyDoc ON temp_item_changed.doc_uid = referencedbyDoc.uid "
						+ "JOIN format_edition referenceDocEdition ON"
						+ " temp_item_change_analysis.reference_doc_edition_uid = referenceDocEdition"
						+ ".uid ");
		// The row positions follow the order of these addScalar calls, and the reads in the loop
		// use these positions.
		query.addScalar("sourceTag", Hibernate.STRING);
		query.addScalar("doc_uid", Hibernate.STRING);
		query.addScalar("item_uid", Hibernate.STRING);
		query.addScalar("doc_edition_uid", Hibernate.STRING);
		query.addScalar("before_preview_content", Hibernate.STRING);
		query.addScalar("path", Hibernate.STRING);
		query.addScalar("referenceTag", Hibernate.STRING);
		query.addScalar("preview_content", Hibernate.STRING);
		query.addScalar("uid", Hibernate.STRING);
		query.addScalar("edition", Hibernate.INTEGER);
		query.addScalar("reference_doc_uid", Hibernate.STRING);
		query.addScalar("effectDocName", Hibernate.STRING);
		query.addScalar("effectDocEdition", Hibernate.STRING);
		query.addScalar("referencePrefix", Hibernate.STRING);
		query.addScalar("referencedbyPrefix", Hibernate.STRING);
		query.addScalar("rbDocEditonUid", Hibernate.STRING);
		List<Object[]> affectEffectInfos = WarningUtil.getListByCast(query.list());
		// Stays null when the detail query returns nothing.
		List<EffectAnalysisReportBean> effectAnalysisReportBeans = null;
		if (!BlankUtil.isBlank(affectEffectInfos)) {
			EffectAnalysisReportBean effectAnalysisReportBean = null;
			effectAnalysisReportBeans = new ArrayList<EffectAnalysisReportBean>();
			for (Object[] objs : affectEffectInfos) {
				effectAnalysisReportBean = new EffectAnalysisReportBean();
				// objs[14] is the referencedby doc prefix and objs[13] the reference doc prefix.
				effectAnalysisReportBean.setSourceTag(objs[14] + "-"
						+ objs[0].toString());// 设置相关条目标签
				effectAnalysisReportBean.setSourceDocUid((String) objs[1]);// 设置相关条目所在文档uid
				effectAnalysisReportBean.setSourceItemUid((String) objs[2]);
				effectAnalysisReportBean.setSourceDocEditionUid((String) objs[3]);
				effectAnalysisReportBean
						.setAfterPreviewContent((String) objs[4]);
				effectAnalysisReportBean.setAnalysisPath((String) objs[5]);
				effectAnalysisReportBean.setAffectItemTag(objs[13] + "-"
						+ objs[6].toString());
				effectAnalysisReportBean
						.setAffectItemPreviewContent((String) objs[7]);
				effectAnalysisReportBean.setAffectItemUid((String) objs[8]);
				effectAnalysisReportBean.setAffectItemEdition((Integer) objs[9]);
				effectAnalysisReportBean.setAffectDocUid((String) objs[10]);
				// The reference doc's name and its edition, joined through format_edition, fill
				// the affect doc fields.
				effectAnalysisReportBean.setAffectDocName((String) objs[11]);
				effectAnalysisReportBean.setAffectDocEdition((String) objs[12]);
				effectAnalysisReportBean
						.setAffectDocEditionUid((String) objs[15]);
				effectAnalysisReportBeans.add(effectAnalysisReportBean);
			}
		}
		// Position 0 holds the per-pair list, 1 the per-edition list and 2 the item details.
		return new Object[] { beans, editionBeans, effectAnalysisReportBeans };

	}
}
