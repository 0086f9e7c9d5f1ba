/*
 * Serves the item side of formatted documents: it loads section trees and item lists, applies
 * batched editor edits, searches and replaces item text, keeps per-item change history, and stores
 * per-user search templates. The main write path starts at modifyFormatItem, which turns the JSON
 * arrays in a JsonStrsBean into entities and hands them to updateSections, modifyItems,
 * deleteItems and a section-count stored procedure, in that order. modifyItems sorts beans into
 * new, moved, content-changed and attribute-changed groups, and passes each group to its own
 * helper. Every edit follows one versioning rule: a current item edition is overwritten in place,
 * while a non-current one gets a new edition numbered newest+1, and the reference, statistics and
 * section-item rows that pointed at the old number are moved to it. The injected DAO is the only
 * shared state, and change records are written before the rows they describe.
 */
package com.torleto.formatdoc.service.impl;

import com.torleto.Core.JsonPage;
import com.torleto.domain.File;
import com.torleto.domain.User;
import com.torleto.formatdoc.beans.CompareFormatItem;
import com.torleto.formatdoc.beans.ExtJsonTreeNoCheckedNode;
import com.torleto.formatdoc.beans.FileInfoBean;
import com.torleto.formatdoc.beans.FormatItemBean;
import com.torleto.formatdoc.beans.FormatItemSearchs;
import com.torleto.formatdoc.beans.ItemCommsBean;
import com.torleto.formatdoc.beans.ItemHistoryInfoBean;
import com.torleto.formatdoc.beans.ItemInfoBean;
import com.torleto.formatdoc.beans.JsonStrsBean;
import com.torleto.formatdoc.beans.TaskInfoBean;
import com.torleto.formatdoc.beans.TestInfoBean;
import com.torleto.formatdoc.beans.TicketInfoBean;
import com.torleto.formatdoc.dao.FormatDocDao;
import com.torleto.formatdoc.domain.FormatDoc;
import com.torleto.formatdoc.domain.FormatEdition;
import com.torleto.formatdoc.domain.FormatItemChangedRecord;
import com.torleto.formatdoc.domain.FormatItemComm;
import com.torleto.formatdoc.domain.FormatItemEdition;
import com.torleto.formatdoc.domain.FormatItemEditionChange;
import com.torleto.formatdoc.domain.FormatItemEditionId;
import com.torleto.formatdoc.domain.FormatItemSearchTemplate;
import com.torleto.formatdoc.domain.FormatItemTemplate;
import com.torleto.formatdoc.domain.FormatSection;
import com.torleto.formatdoc.domain.FormatSectionId;
import com.torleto.formatdoc.domain.RFormatDocItemType;
import com.torleto.formatdoc.domain.RFormatItemSearchTemplateUser;
import com.torleto.formatdoc.domain.RFormatItemSearchTemplateUserId;
import com.torleto.formatdoc.domain.RFormatItemfile;
import com.torleto.formatdoc.domain.RFormatItemfileId;
import com.torleto.formatdoc.domain.RFormatItems;
import com.torleto.formatdoc.domain.RFormatRecordfile;
import com.torleto.formatdoc.domain.RFormatSectionItem;
import com.torleto.formatdoc.domain.RFormatSectionItemId;
import com.torleto.formatdoc.domain.SFormatItemType;
import com.torleto.formatdoc.domain.ViewFormatItemInfo;
import com.torleto.formatdoc.domain.ViewFormatItemSearch;
import com.torleto.formatdoc.service.FormatItemService;
import com.torleto.formatdoc.utils.FormatDocUtil;
import com.torleto.message.mailcomponent.SendMessage;
import com.torleto.utils.BeansUtil;
import com.torleto.utils.BlankUtil;
import com.torleto.utils.CommonTools;
import com.torleto.utils.DateUtil;
import com.torleto.utils.RandomUUID32;
import com.torleto.utils.Utils;
import com.torleto.utils.WarningUtil;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Resource;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import net.sf.json.JSONSerializer;
import net.sf.json.JsonConfig;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.JtyLogger;
import org.hibernate.Hibernate;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.transform.Transformers;
import org.springframework.stereotype.Service;

/**
 * Spring bean registered under the name "formatItemService". Apart from the injected DAO it keeps
 * no instance state, so concurrent calls share only the DAO and the database.
 */
@Service("formatItemService") 
public class FormatItemServiceImpl implements FormatItemService{

	/**
	 * Every read and write in this class goes through this DAO: HQL, native SQL, batch saves and
	 * the stored procedure call.
	 */
	@Resource
	private FormatDocDao formatDocDao;
	
	/**
	 * Class-wide logger tagged with this class, a module label and the project log category.
	 */
	private static final JtyLogger log = JtyLogger.getLogger(FormatItemServiceImpl.class, "需求管理--条目操作", JtyLogger.PROJECT_LOG);

	/** 回收站分区的父节点标识 */
	private static final String DELETED_SECTION_UID = "DELETED_SECTION";

	/**
	 * Builds one level of the section tree. With pnuid null it loads the root sections of the
	 * edition (parentNodeUid IS NULL), otherwise the children of pnuid, sorted by ord in both
	 * cases. The recycle-bin section created by deleteItems has DELETED_SECTION_UID as its parent,
	 * so it only comes back when that value is passed as pnuid.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public JsonPage loadFormattedItemAsyncTree(String pnuid,
			String editionUid, String docUid) throws RuntimeException {
		JsonPage p =new JsonPage();
		List<FormatSection> objs=null; 
		String hql=null;
		Object[] params =null;
		try {
			if (pnuid != null) {//** 子节点分区
				hql="from FormatSection as fs where fs.parentNodeUid=? and fs.id.editionUid =? order by fs.ord";
				params =new Object[] { pnuid, editionUid };
			} else {
				hql="from FormatSection as fs where fs.parentNodeUid is null and fs.id.editionUid =? order by fs.ord";
				params=new Object[] {editionUid };
			}
			objs = (List<FormatSection>) formatDocDao.findObjectsByQuery(hql, params, Integer.MAX_VALUE);
			// An edition with no sections at this level returns null, not an empty page, so
			// callers must check for null.
			if(BlankUtil.isBlank(objs)) return null;
			for (int i = 0; i < objs.size(); i++) {
				// The list index i is passed on as the node's position. With three children, for
				// example, they get positions 0, 1 and 2 in ord order.
				ExtJsonTreeNoCheckedNode node = FormatDocUtil.encapsulateItem2TreeNode(objs.get(i),docUid, i, true);
				p.getRoot().add(node);
			}
		} catch (Exception e) {
			// Every checked or unchecked failure is wrapped in a RuntimeException, and this is the
			// pattern used throughout the class.
			throw new RuntimeException(e);
		}
		return p;
	}

	/**
	 	* 根据分区UID、文档版本UID和文档UID查找分区下的条目信息
	 */
	@Override
	@SuppressWarnings("unchecked")
	public JsonPage loadFormatItemsList(String sectionUid,String docEditionUid,String docUid) throws RuntimeException {
		// A null section uid returns null before any query runs. Blank or unknown uids still run
		// the query and return null if it finds no rows.
		if(sectionUid==null)return null;
		try {
			JsonPage p=new JsonPage();
			// One native query returns every display column for the section's items. The inner
			// joins to item edition, doc, edition, status, type and change type drop any row that
			// lacks one of those rows. The left joins to person, statistics, difficulty,
			// stability, expected level and task only leave the matching names and counts null.
			SQLQuery sqlQuery=formatDocDao.findObjectsBySQL(
								"SELECT " +
										"rfsi.be_influenced AS beInfluenced," +
										"rfsi.section_uid AS sectionUid," +
										"rfsi.doc_edition_uid AS docEditionUid," +
										"rfsi.item_uid AS itemUid," +
										"rfsi.item_edition AS itemEdition," +
										"rfsi.ord AS ord," +
										"rfsi.priority AS priority," +
										"rfsi.item_type_id AS itemTypeId," +
										"sfit.name AS itemTypeName," +
										"rfsi.approve_time AS approveTime," +
										"rfsi.approver AS approverId," +
										"app.name AS approverName," +
										"rfsi.create_time AS createTime," +
										"rfsi.creator AS creatorId," +
										"cre.name AS creatorName," +
										"sfis.name AS statusName," +
										"sfis.id AS statusId," +
										"rfsi.is_test AS test," +
										"rfsi.change_type AS changeTypeId," +
										"sfic.name AS changeTypeName," +
										"fie.doc_uid AS docUid," +
										"fie.content AS content," +
										"fie.tag AS tag," +
										"rfsi.changed_record_uid AS changedRecordUid," +
										"fie.is_current AS current," +
										"fie.project_id AS projectId," +
										"fie.create_time AS editionTime," +
										"fie.preview_content AS previewContent," +
										"statistics.be_referenced_sum AS inCount," +
										"statistics.reference_sum AS outCount," +
										"statistics.attachment_sum AS fileCount," +
										"rfsi.scale AS scale," +
										"rfsi.actual_workload AS workload," +
										"rfsi.plan_complete_node AS planNodeUid," +
										"pcn.name AS planNodeName," +
										"rfsi.manager AS managerId," +
										"mger.name AS managerName," +
										"rfsi.tenderer AS tenderer," +
										"rfsi.stability_id AS stabilityId," +
										"sfs.name AS stabilityName," +
										"rfsi.difficulty_id AS difficultyId," +
										"sfd.name AS difficultyName," +
										"rfsi.expected_level_id AS expectedLevelId," +
										"sfel.name AS expectedLevelName," +
										"rfsi.item_source AS itemSource " +
		            			  "FROM " +
			        					"r_format_section_item rfsi " +
									"JOIN format_item_edition fie ON (rfsi.item_uid,rfsi.item_edition) = (" +
										"fie.uid," +
										"fie.edition" +
									") " +
									"JOIN format_doc fdoc ON (fie.doc_uid = fdoc.uid) " +
									"JOIN format_edition fe ON (fe.doc_uid,fe.uid) = (" +
										"fdoc.uid," +
										"rfsi.doc_edition_uid" +
									") " +
									"JOIN s_format_item_status sfis ON rfsi.status=sfis.id " +
									"JOIN s_format_item_type sfit ON(rfsi.item_type_id = sfit.id) " +
									"JOIN s_format_item_change sfic FORCE INDEX (PRIMARY) ON(" +
										"rfsi.change_type = sfic.id" +
									") " +
									"LEFT JOIN person app ON (" +
										"rfsi.approver = app.id" +
									") " +
									"LEFT JOIN person cre ON (" +
										"rfsi.creator = cre.id" +
									") " +
									"LEFT JOIN format_item_statistics statistics ON (" +
										"rfsi.doc_edition_uid," +
										"fie.uid," +
										"fie.edition" +
									") = (" +
										"statistics.doc_edition_uid," +
										"statistics.item_uid," +
										"statistics.item_edition" +
										") " +
									"LEFT JOIN s_format_difficulty sfd ON rfsi.difficulty_id = sfd.id " +
									"LEFT JOIN s_format_stability sfs ON rfsi.stability_id = sfs.id " +
									"LEFT JOIN s_format_expected_level sfel ON rfsi.expected_level_id = sfel.id " +
									"LEFT JOIN person mger ON rfsi.manager = mger.id " +
									"LEFT JOIN task pcn ON rfsi.plan_complete_node = pcn.uid " +
									" where " +
										"rfsi.section_uid=? and rfsi.doc_edition_uid=? and fie.doc_uid=?  " +
									"order by rfsi.ord",Integer.MAX_VALUE);
			
			// The positional parameters follow the three ? marks in the WHERE clause in order:
			// section, doc edition, then doc uid.
			sqlQuery.setParameter(0, sectionUid);
			sqlQuery.setParameter(1, docEditionUid);
			sqlQuery.setParameter(2, docUid);
			
			// addScalar gives each SQL alias a Java type so that aliasToBean can call the
			// ViewFormatItemInfo setter with the same name. Adding a column to the SELECT without
			// a matching scalar and bean property would break the mapping.
			sqlQuery.addScalar("beInfluenced",Hibernate.BOOLEAN);
			sqlQuery.addScalar("sectionUid",Hibernate.STRING).addScalar("docEditionUid",Hibernate.STRING);
			sqlQuery.addScalar("itemUid",Hibernate.STRING).addScalar("itemEdition",Hibernate.INTEGER);
			sqlQuery.addScalar("ord",Hibernate.INTEGER).addScalar("priority",Hibernate.INTEGER);
			sqlQuery.addScalar("itemTypeId",Hibernate.SHORT).addScalar("itemTypeName",Hibernate.STRING);
			sqlQuery.addScalar("approveTime",Hibernate.DATE).addScalar("approverId",Hibernate.INTEGER);
			sqlQuery.addScalar("approverName",Hibernate.STRING).addScalar("createTime",Hibernate.DATE);
			sqlQuery.addScalar("creatorId",Hibernate.INTEGER).addScalar("creatorName",Hibernate.STRING);
			sqlQuery.addScalar("statusName",Hibernate.STRING).addScalar("statusId",Hibernate.SHORT);
			sqlQuery.addScalar("test",Hibernate.BOOLEAN);
			sqlQuery.addScalar("changeTypeId",Hibernate.SHORT).addScalar("changeTypeName",Hibernate.STRING);
			sqlQuery.addScalar("docUid",Hibernate.STRING).addScalar("content",Hibernate.STRING);
			sqlQuery.addScalar("tag",Hibernate.INTEGER);//** 序号
			sqlQuery.addScalar("changedRecordUid",Hibernate.STRING);//** 变化记录id
			sqlQuery.addScalar("current",Hibernate.BOOLEAN);
			sqlQuery.addScalar("projectId",Hibernate.INTEGER);
			sqlQuery.addScalar("editionTime",Hibernate.DATE);
			sqlQuery.addScalar("previewContent", Hibernate.STRING);//** 预览内容
			// The three counts come from the left-joined statistics row, so they are null rather
			// than 0 for items that have no statistics row yet.
			sqlQuery.addScalar("inCount", Hibernate.LONG);
			sqlQuery.addScalar("outCount", Hibernate.LONG);
			sqlQuery.addScalar("fileCount", Hibernate.LONG);
			sqlQuery.addScalar("scale", Hibernate.FLOAT);
			sqlQuery.addScalar("workload", Hibernate.FLOAT);
			sqlQuery.addScalar("planNodeUid", Hibernate.STRING);
			sqlQuery.addScalar("planNodeName", Hibernate.STRING);
			sqlQuery.addScalar("managerId", Hibernate.INTEGER);
			sqlQuery.addScalar("managerName", Hibernate.STRING);
			sqlQuery.addScalar("tenderer", Hibernate.STRING);
			sqlQuery.addScalar("stabilityId", Hibernate.SHORT);
			sqlQuery.addScalar("stabilityName", Hibernate.STRING);
			sqlQuery.addScalar("difficultyId", Hibernate.SHORT);
			sqlQuery.addScalar("difficultyName", Hibernate.STRING);
			sqlQuery.addScalar("expectedLevelId", Hibernate.SHORT);
			sqlQuery.addScalar("expectedLevelName", Hibernate.STRING);
			sqlQuery.addScalar("itemSource",Hibernate.STRING);
			
			// Rows are returned in rfsi.ord order, as set by the SQL.
			sqlQuery.setResultTransformer(Transformers.aliasToBean(ViewFormatItemInfo.class));
			List<ViewFormatItemInfo> listInfo = WarningUtil.getListByCast((List<ViewFormatItemInfo>) sqlQuery.list());
			// As in the tree loader, an empty section yields null instead of a page with an empty
			// root.
			if(listInfo.size() <=0) return null;
			p.setRoot(listInfo);
			return p;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Applies one save batch from the editor in a fixed order: delete relations, build relations,
	 * update sections, modify items, delete items, then delete sections together with their items.
	 * After that a stored procedure recalculates section item counts for the edition. Each part is
	 * skipped when its string is blank or exactly "[]", and a null bean does nothing.
	 */
	@Override
	@SendMessage
	public void modifyFormatItem(String editionUID, String docUid, JsonStrsBean strBeans, Integer projectId, User user) throws RuntimeException{
		if(strBeans==null)return;
		try {
			FormatSection[] nodes=null;
			FormatItemBean[] itemBeans =null;
			RFormatItems[] rnodes=null;
			JSONArray jsonArr =null;
			// One JsonConfig is reused for every conversion. In object-array mode JSONSerializer
			// returns an array typed by the current root class, so the root class is reset before
			// each toJava call. Leaving an old root class in place would break the array casts.
			JsonConfig config =new JsonConfig();
			config.setArrayMode(JsonConfig.MODE_OBJECT_ARRAY);//**数组格式的指定
			List<RFormatItems> relactions=null;//** 需要删除的关联关系
			List<FormatItemBean> itemBeanList=null;//** 条目对应的 Bean

			String buildNodes= strBeans.getBuildRelationStr();
			String delNodes= strBeans.getDelRelationStr();
			// Relations are deleted before new ones are saved, so a relation that is both removed
			// and re-added in the same batch ends up present.
			if(!BlankUtil.isBlank(delNodes) && !delNodes.equals("[]")){
				jsonArr =JSONArray.fromObject(delNodes);
				config.setRootClass(RFormatItems.class);
				relactions=Arrays.asList((RFormatItems[])JSONSerializer.toJava(jsonArr,config));
				formatDocDao.deleteAll(relactions);
			}
			if(!BlankUtil.isBlank(buildNodes) && !buildNodes.equals("[]")){
				jsonArr =JSONArray.fromObject(buildNodes);
				config.setRootClass(RFormatItems.class);
				rnodes =(RFormatItems[])JSONSerializer.toJava(jsonArr,config);
				formatDocDao.batchSave(Arrays.asList(rnodes));
			}
			String modifyNodes= strBeans.getModifySectionStr();
			String delSectionUids = strBeans.getDeleteSectionStr();
			if(!BlankUtil.isBlank(modifyNodes) && !modifyNodes.equals("[]")){
				jsonArr =JSONArray.fromObject(modifyNodes);
				config.setRootClass(FormatSection.class);
	   			// The sections go through updateSections, which stores marked sections whole and
	   			// merges only order, parent and preview into the unmarked ones.
	   			nodes= (FormatSection[])JSONSerializer.toJava(jsonArr,config);
				updateSections(Arrays.asList(nodes));
			}
			//** 需要修改的条目
			String modifyItems= strBeans.getModifyItemStr();
			if(!BlankUtil.isBlank(modifyItems) && !modifyItems.equals("[]")){
				//** 去掉制表符和换行，并把控制字符 (char)1 替换为空格
				String codeStr = modifyItems.replace("\t", "").replace("\r", "").replace("\n", "").replace((char)1, ' ');
				jsonArr = JSONArray.fromObject(codeStr);
				config.setRootClass(FormatItemBean.class);
				itemBeans =(FormatItemBean[])JSONSerializer.toJava(jsonArr,config);
				itemBeanList = Arrays.asList(itemBeans);
				modifyItems(itemBeanList,projectId,user);
			}
			String deleteItems =strBeans.getDeleteItemStr();
			if(!BlankUtil.isBlank(deleteItems) && !deleteItems.equals("[]")){
				// The delete string is passed on as it is, and deleteItems splits it on commas
				// into item uids.
				deleteItems(deleteItems, editionUID,user ,docUid);
			}
			if(!BlankUtil.isBlank(delSectionUids) && !delSectionUids.equals("[]")){
				//** 删除分区节点时，连同其下所有子分区一起删除
				String uidsStr = (String)formatDocDao.uniqueResultSQL("select findAllChildrenSections(?) f",delSectionUids);
				Map<String,Object> params =new HashMap<String, Object>();
				params.put("uids",uidsStr.split(","));
				params.put("edition",editionUID);
				//** del section item first
				String getCurrentDeletedItemStr = "select rfsi.id.itemUid from RFormatSectionItem as rfsi where rfsi.id.docEditionUid =:edition and rfsi.id.sectionUid in (:uids)";
				// The items in those sections are collected and pseudo-deleted first, which moves
				// them to the recycle bin and logs them as change type 4. This has to happen
				// before the HQL delete removes their sections, or the items would be left
				// pointing at sections that no longer exist.
				List  currentDeletedItems =formatDocDao.findObjectsByQueryNamedParam(getCurrentDeletedItemStr, params, Integer.MAX_VALUE);
				deleteItems(CommonTools.join(currentDeletedItems, ",", false, false), editionUID, user , docUid);// add format_item_change 记录 删除标记
				//** then del section
				String delSections ="delete from FormatSection as fs where fs.id.editionUid =:edition and fs.id.uid in (:uids)";
				// A bulk HQL delete that bypasses entity loading, limited to this edition and to
				// the expanded uid list.
				formatDocDao.excuteUpdateOrDeleteByNamedParam(delSections, params);
			}
			//**	call 存储过程
	  			formatDocDao.callProcedure("pro_calc_section_item_count(?)", new Object[]{editionUID});   
	  			
		} catch (Exception e) {
			// Any failure in the batch is wrapped and rethrown, so no later step in this method
			// runs after it.
			throw new RuntimeException(e);
		}
	}

	/**
	* @Title: deleteItems
	* @Description: 伪删除条目，移入回收站分区
	* @param deleteItems   
	* @return void
	* @throws
	 */
	private void deleteItems(String deleteItems,String editionUID,User user,String docUid) throws RuntimeException{
		// Item uids come as one comma-separated string, for example "U1,U2" gives ["U1","U2"]. An
		// empty string gives a single empty uid, which matches nothing.
		String [] arrUids=deleteItems.split(",");
	try{
		// Each section-item row is paired with its item edition row, and the aliases sectionItem
		// and itemEdition fill the two properties of FormatItemBean. Only rows in the given doc
		// edition are loaded.
		String strHql="SELECT a as sectionItem ,b as itemEdition FROM RFormatSectionItem a,FormatItemEdition b WHERE" +
		" a.id.itemUid=b.id.uid and a.id.itemEdition=b.id.edition and a.id.itemUid in (:itemUids) and a.id.docEditionUid =:edition";
		Map<String,Object> param=new HashMap<String, Object>();
		param.put("edition", editionUID);
		param.put("itemUids", arrUids);
		Query query = formatDocDao.findQureyByHQL(strHql);
		query.setProperties(param);
		query.setResultTransformer(Transformers.aliasToBean(FormatItemBean.class));
		List<FormatItemBean> itemLib = WarningUtil.getListByCast(query.list());
		List<FormatItemEditionChange> itemChanges =new ArrayList<FormatItemEditionChange>();
		// A change record of type 4 is built for every matched item before the rows are changed,
		// so the record keeps the item's attributes from before the delete.
		for(FormatItemBean bean:itemLib){
			itemChanges.add(buildItemChange(bean, user, Short.valueOf("4")));
		}
		formatDocDao.batchSave(itemChanges);//** 更新item change表
		//若存在回收站直接更新，否则新建一个
		Map<String,Object> map =new HashMap<String, Object>();
		map.put("edition",editionUID);
		map.put("itemUids", arrUids);
		// The recycle bin of an edition is the section whose parentNodeUid is DELETED_SECTION_UID.
		// The first delete in an edition creates it with a random uid and the document's uid, and
		// later deletes reuse it.
		FormatSection formatSection=(FormatSection) formatDocDao.uniqueResultHQL("from FormatSection where parentNodeUid=? and id.editionUid=?",DELETED_SECTION_UID,editionUID);
		if(formatSection==null){
			formatSection=new FormatSection();
			FormatSectionId secId=new FormatSectionId();
			secId.setEditionUid(editionUID);
			secId.setUid(RandomUUID32.getUUID32());
			formatSection.setParentNodeUid(DELETED_SECTION_UID);
			formatSection.setId(secId);
			formatSection.setDocUid(docUid);
			formatDocDao.saveObject(formatSection);
		}
		/**
		 * 删除条目，只是改变对应的值
		 */
		String updateRrFormatSectionItem="update r_format_section_item set is_deleted=1,altered_status_id=2,change_type=4,delete_person_id=:personId,delete_date=now()" +
				",section_uid=:sectionUid where doc_edition_uid=:edition and item_uid in(:itemUids)";
		// The native update below sets is_deleted, altered status 2, change type 4, the deleter
		// and the time, and moves the rows into the recycle-bin section. It is not limited by
		// item_edition, so every row of the listed items in this doc edition is moved.
		map.put("personId", user.getId());
		map.put("sectionUid", formatSection.getId().getUid());
		SQLQuery slqQuery=formatDocDao.findObjectsBySQL(updateRrFormatSectionItem);
		slqQuery.setProperties(map);
		slqQuery.executeUpdate();
		}catch(Exception e){
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * 更新节点
	* @Title: updateSections
	* @param nodes
	* @throws RuntimeException   
	* @return void
	* @throws
	 */
	private void updateSections(List<FormatSection> nodes) throws RuntimeException{
		// Splits incoming sections on the mark flag. Unmarked sections only have ord, parent and
		// preview merged into their stored rows through updateSectionOrders. Marked sections are
		// saved whole with both item counters reset to 0, and the stored procedure run at the end
		// of modifyFormatItem recalculates those counts.
		List<FormatSection> itemContainers=new ArrayList<FormatSection>();
		List<FormatSection> others=new ArrayList<FormatSection>();
		List<String> intcludeIds=new ArrayList<String>();
		for(FormatSection node:nodes){
			if(!node.isMark()){
				itemContainers.add(node);
				intcludeIds.add(node.getId().getUid());
			}else {//是否修改过
				node.setItemSum(0);
				node.setSelfItemSum(0);//自有条目
				others.add(node);
			}
		}
		// Marked sections are saved before the order merge. Both lists come from the same input,
		// and each section lands in exactly one of them.
		formatDocDao.batchSave(others);
		others.size();
		updateSectionOrders(itemContainers,intcludeIds);
	}
	
	/**
	 * @Title: modifyItems
	 * @Description: 每批条目处理 过来
	 * @param itemBeans    
	 * @return void
	 * @throws
	 */
	private void modifyItems(List<FormatItemBean> itemBeans,Integer projectId,User user) throws RuntimeException{
		// Sorts every incoming bean into a work list. An unmarked bean is new. A marked bean with
		// oldParentUid is a move, and moveSectionItems handles its content and attributes too.
		// Otherwise, contentModified sends it to createItemEditions, and separately
		// attributeModified sends it to updateSectionItems when its edition is current or its
		// content is unchanged. A current, content- and attribute-modified bean therefore goes
		// into both lists.
		List<FormatItemBean> userModifiableItems =new ArrayList<FormatItemBean>();
		List<RFormatSectionItemId> userModifiableItemsIds=new ArrayList<RFormatSectionItemId>();
		List<FormatItemBean> movedItems=new ArrayList<FormatItemBean>();
		List<RFormatSectionItemId> movedItemsIds =new ArrayList<RFormatSectionItemId>();
		List<FormatItemBean> others =new ArrayList<FormatItemBean>();
		List<FormatItemBean> removedItems =new ArrayList<FormatItemBean>();
		List<RFormatSectionItemId> removeItems =new ArrayList<RFormatSectionItemId>();
		// Holds the beans that get a type-3 change record here. The same bean object added twice
		// is stored once, and insertion order is kept.
		Set<FormatItemBean> changes=new LinkedHashSet<FormatItemBean>();
		Date now = new Date();
		for(FormatItemBean bean:itemBeans){
			try {
				// Image and author URLs are rewritten in every bean's content before it is
				// classified, including beans that only had attributes changed.
				bean.setItemEdition(replaceImageUrls(bean.getItemEdition()));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			if(!bean.isMark()){
				others.add(prepareNewItem(bean,projectId, user, now));
				continue;
			}else if(bean.getOldParentUid() != null){//** 当前被移动了的  itemLib 内容块
				// A moved bean's stored row is still keyed by its old section, so the lookup key
				// is rebuilt with oldParentUid in place of the new section uid. For example, a
				// bean now in S2 that came from S1 is looked up as (edition, item edition, item,
				// S1).
				RFormatSectionItemId parentId =new RFormatSectionItemId();
				parentId.setDocEditionUid(bean.getSectionItem().getId().getDocEditionUid());
				parentId.setItemEdition(bean.getSectionItem().getId().getItemEdition());
				parentId.setItemUid(bean.getSectionItem().getId().getItemUid());
				parentId.setSectionUid(bean.getOldParentUid());
				movedItemsIds.add(parentId);
				movedItems.add(bean);
				continue;
			}else if(bean.isMark() && bean.isContentModified()){
				userModifiableItemsIds.add(bean.getSectionItem().getId());
				userModifiableItems.add(bean);
				changes.add(bean);
			}if((bean.getItemEdition().isCurrent() || !bean.isContentModified()) &&  bean.isAttributeModified()){
				RFormatSectionItemId secItemId=bean.getSectionItem().getId();
				removeItems.add(secItemId);
				removedItems.add(bean);
				changes.add(bean);
			}
		}
		// Change records are saved before any row is touched, and they record the incoming bean
		// values. Moved beans are not in this set; moveSectionItems writes their records.
		if(!BlankUtil.isBlank(changes)){
			this.saveItemChangeRecords(changes,user);
		}
		// The helpers run in a fixed order: new items, moves, content edits, then attribute edits.
		// A bean in both the content and the attribute list has its current edition overwritten
		// first, and its attributes are then applied again by updateSectionItems.
		if(others.size()>0){
			this.saveItemChanges(others, user);//** 保存 新增的条目
		}
		if(movedItems.size()>0){
			this.moveSectionItems(movedItems, movedItemsIds, user);//** 条目的分区移动了
		}
		if(userModifiableItems.size()>0){
			this.createItemEditions(userModifiableItems, userModifiableItemsIds);//** 用户编辑出不同内容的条目  
		}
		if(removedItems.size()> 0){
			this.updateSectionItems(removedItems, removeItems);//** 用户修改了别的属性 --- 看看这些属性有没有变化  有则修改
		}
	}
	
	/**
	 * Turns content edits into stored editions. For each id it reloads the stored (section item,
	 * edition) pair and finds the incoming bean by the docUid+edition+uid key. A current edition
	 * has its content and attributes overwritten under change type 3. A non-current one gets a new
	 * current edition numbered newest+1, and everything that pointed at the old edition in this
	 * doc edition is moved to the new number.
	 */
	private void createItemEditions(List<FormatItemBean> itemBeans,List<RFormatSectionItemId> sectionItemIds) throws RuntimeException {
		try{
		if(BlankUtil.isBlank(itemBeans))return;
		List<RFormatSectionItem>sectionItems=new ArrayList<RFormatSectionItem>();
		List<RFormatSectionItem>newSectionItems=new ArrayList<RFormatSectionItem>();
		List<FormatItemEdition>itemEditions=new ArrayList<FormatItemEdition>();
		List<FormatItemEdition> newItems=new ArrayList<FormatItemEdition>();
		//利用批量查询，查询出现存的条目与条目关系对象FormatItemBean
		String strHql="SELECT a as sectionItem ,b as itemEdition FROM RFormatSectionItem a,FormatItemEdition b WHERE a.id.itemUid=b.id.uid " +
		"and a.id.itemEdition=b.id.edition and a.id =:id and b.id.docUid=:formatdocUid";
		Query query =formatDocDao.findQureyByHQL(strHql);
		query.setResultTransformer(Transformers.aliasToBean(FormatItemBean.class));
		Map<String,Object> param=new HashMap<String, Object>();
		// All beans in a batch are taken to belong to the same document. The doc uid of the first
		// bean filters every lookup, so beans from another document would not be found.
		param.put("formatdocUid", itemBeans.get(0).getItemEdition().getId().getDocUid());
		List<FormatItemBean> sectionItemBeans=new ArrayList<FormatItemBean>(0);
		// One Query object is reused and rebound for each id. Ids with no stored pair are skipped,
		// and a single lookup error aborts the whole method.
		for(RFormatSectionItemId id:sectionItemIds){
			param.put("id",id);
			query.setProperties(param);
			try {
				FormatItemBean found = (FormatItemBean)query.uniqueResult();
				if(found != null) sectionItemBeans.add(found);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		if(BlankUtil.isBlank(sectionItemBeans))return;
		Map<String,FormatItemBean> itemBeanMap=indexItemsByKey(itemBeans);
		Date now =new Date();
		FormatItemEdition newOne = null;
		RFormatSectionItem si = null;
		Integer newEdition = null;
		//比较出真正有内容修改的条目
		for (FormatItemBean sectionItemBean : sectionItemBeans) {
			FormatItemEditionId preEditionId = sectionItemBean.getItemEdition().getId();
			// Builds the same key as indexItemsByKey by concatenating doc uid, edition and uid
			// with no separator. For example D1, 3 and U9 give "D13U9".
			String previewId = new StringBuilder(String.valueOf(preEditionId.getDocUid())).append(preEditionId.getEdition()).append(preEditionId.getUid()).toString();
			FormatItemBean changedBean = itemBeanMap.get(previewId);
			if(changedBean != null && changedBean.isContentModified()){
				// newOne starts from the stored edition's properties, so fields the editor does
				// not send, such as tag and projectId, carry over.
				newOne = (FormatItemEdition) BeansUtil.copyProperties(sectionItemBean.getItemEdition(),FormatItemEdition.class);
				if(sectionItemBean.getItemEdition().isCurrent()){
					FormatItemEdition formatItemEdition = changedBean.getItemEdition();
					newOne.setContent(formatItemEdition.getContent());
					newOne.setPreviewContent(formatItemEdition.getPreviewContent());
					itemEditions.add(newOne);
					si = copySectionItemAttributes(changedBean, sectionItemBean.getSectionItem());
					si.setChangeType(Short.valueOf("3"));
					sectionItems.add(si);
				}else{
					FormatItemEdition oldEditionItem = (FormatItemEdition) BeansUtil.copyProperties(newOne, FormatItemEdition.class);
					
					//复制itemEdition 对象，id取该条目最新版本号+1,content值更新，设置成当前版本
					FormatItemEditionId newEditionItemId=new FormatItemEditionId();
					newEditionItemId.setDocUid(newOne.getId().getDocUid());
					newEditionItemId.setUid(newOne.getId().getUid());
					// The new number comes from the newest stored edition, not from the edited
					// one. If edition 2 is edited while editions 1 to 5 exist, the new edition is
					// 6, so later editions are never overwritten.
					newEdition = nextItemEdition(sectionItemBean.getItemEdition().getId());
					newEditionItemId.setEdition(newEdition);
					newOne.setId(newEditionItemId);
					newOne.setCreateTime(now);
					newOne.setContent(changedBean.getItemEdition().getContent());
					newOne.setPreviewContent(changedBean.getItemEdition().getPreviewContent());
					newOne.setCurrent(true);
					//更新其他表的版本号
					SQLQuery rFormatItemsRef=formatDocDao.findObjectsBySQL("update r_format_items rf set rf.reference_edition=:newEdition where rf.reference_item_uid=:itemUid " +
													"and rf.reference_edition=:itemEdition and rf.reference_doc_edition_uid=:docEditionUid");
					Map<String,Object> map=new HashMap<String,Object>();
					map.put("itemUid", oldEditionItem.getId().getUid());
					map.put("itemEdition", oldEditionItem.getId().getEdition());
					map.put("docEditionUid", sectionItemBean.getSectionItem().getId().getDocEditionUid());
					map.put("newEdition", newOne.getId().getEdition());
					rFormatItemsRef.setProperties(map);
					rFormatItemsRef.executeUpdate();
					
					SQLQuery formatItemStatistics=formatDocDao.findObjectsBySQL(
							"update format_item_statistics set item_edition=:newEdition where item_uid=:itemUid " +
													"and item_edition=:itemEdition and doc_edition_uid=:docEditionUid");
					formatItemStatistics.setProperties(map);
					formatItemStatistics.executeUpdate();
					
					SQLQuery rFormatItemsDep=formatDocDao.findObjectsBySQL(
							"update r_format_items rf set rf.referencedby_edition=:newEdition where rf.referencedby_item_uid=:itemUid " +
													"and rf.referencedby_edition=:itemEdition and rf.referencedby_doc_edition_uid=:docEditionUid");
					rFormatItemsDep.setProperties(map);
					rFormatItemsDep.executeUpdate();
					//更新r_format_section_item表的条目版本号
					si = sectionItemBean.getSectionItem();
					// The section-item row is rekeyed in place to the new edition. newSi below
					// uses that same key, so saveOrUpdate at the end updates this row instead of
					// adding a second one.
					formatDocDao.excuteUpdateOrDeleteSQL("update r_format_section_item set item_edition=? where section_uid=? and doc_edition_uid=? and item_uid=? and item_edition=?",
														newEdition,si.getId().getSectionUid(),si.getId().getDocEditionUid(),si.getId().getItemUid(),si.getId().getItemEdition());
					//创建一条新的版本内容表
					RFormatSectionItemId newItemId=new RFormatSectionItemId();
					newItemId.setItemUid(newEditionItemId.getUid());
					newItemId.setItemEdition(newEdition);
					newItemId.setSectionUid(si.getId().getSectionUid());
					newItemId.setDocEditionUid(si.getId().getDocEditionUid());
					RFormatSectionItem newSi=new RFormatSectionItem();
					newSi.setId(newItemId);
					newSi.setChangeType((short) 3);
					// Changed attributes are taken from the bean, but the stored approve and
					// create times are kept. File links are written under the new edition number.
					// Without attribute changes the stored row's fields are copied across
					// unchanged.
					if(changedBean.isAttributeModified()){
						RFormatSectionItem change= changedBean.getSectionItem();
						newSi.setStatusId(change.getStatusId());
						newSi.setPriority(change.getPriority());
						newSi.setOrd(change.getOrd());
						newSi.setTest(change.isTest());
						newSi.setApprover(change.getApprover());
						newSi.setCreator(change.getCreator());
						newSi.setItemTypeId(change.getItemTypeId());
						newSi.setApproveTime(sectionItemBean.getSectionItem().getApproveTime());
						newSi.setCreateTime(sectionItemBean.getSectionItem().getCreateTime());
						newSi.setScale(change.getScale());
						newSi.setActualWorkload(change.getActualWorkload());
						newSi.setDifficultyId(change.getDifficultyId());
						newSi.setStabilityId(change.getStabilityId());
						newSi.setExpectedLevelId(change.getExpectedLevelId());
						newSi.setPlanCompleteNode(change.getPlanCompleteNode());
						newSi.setManager(change.getManager());
						newSi.setTenderer(change.getTenderer());
						//更新FILE关联关系
						this.updateItemFiles(changedBean, newOne.getId().getEdition());
					}else{
						this.copySectionItemFields(newSi,sectionItemBean.getSectionItem());
					}
					newSi.setChangeType(Short.valueOf("3"));
					newItems.add(newOne);
					newSectionItems.add(newSi);
				}
			}
		}
			// In both groups the section-item rows are saved before the item editions they point
			// at.
			if(itemEditions.size()>0){
				formatDocDao.batchSaveOrUpdate(sectionItems);
				formatDocDao.batchSaveOrUpdate(itemEditions);
			}
			if(newItems.size()>0){
				formatDocDao.batchSaveOrUpdate(newSectionItems);
				formatDocDao.batchSaveOrUpdate(newItems);
			}
		}catch(Exception e){
			throw new RuntimeException(e);
		}
	}
	/**
	 * Applies attribute-only changes. It reloads each stored (section item, edition) pair by id,
	 * copies the bean's attributes onto the stored row and updates it, then applies the bean's
	 * file-link changes under the bean's current edition number.
	 */
	private void updateSectionItems(List<FormatItemBean> removedItems,List<RFormatSectionItemId> removeItems) throws RuntimeException {
		List<RFormatSectionItem> sectionItems=new ArrayList<RFormatSectionItem>();
		try{
			if(BlankUtil.isBlank(removedItems))return;
			Map<String,FormatItemBean> itemBeanMap=indexItemsByKey(removedItems);
			//利用批量查询，查询出现存的条目与条目关系对象FormatItemBean
			List<FormatItemBean> sectionItemBeans=new ArrayList<FormatItemBean>();
			String strHql="SELECT a as sectionItem ,b as itemEdition FROM RFormatSectionItem a,FormatItemEdition b WHERE a.id.itemUid=b.id.uid " +
			"and a.id.itemEdition=b.id.edition and a.id = :id and b.id.docUid=:formatdocUid";
			Map<String,Object> param=new HashMap<String, Object>();
			// As in createItemEditions, the first bean's doc uid is used for every lookup in the
			// batch.
			param.put("formatdocUid", removedItems.get(0).getItemEdition().getId().getDocUid());
			Query query =formatDocDao.findQureyByHQL(strHql);
			query.setResultTransformer(Transformers.aliasToBean(FormatItemBean.class));
			for(RFormatSectionItemId id:removeItems){
				param.put("id",id);
				query.setProperties(param);
				try {
					// A failing lookup is ignored, and a lookup with no match adds null. The null
					// check in the loop below skips those entries.
					sectionItemBeans.add((FormatItemBean)query.uniqueResult());
				} catch (Exception e) {
				}
			}
			if(BlankUtil.isBlank(sectionItemBeans))return;
			RFormatSectionItem newSi=null;
			FormatItemBean item=null;
			for (FormatItemBean sectionItem : sectionItemBeans) {
				if ((item = sectionItem) != null) {
					FormatItemEditionId id = item.getItemEdition().getId();
					FormatItemBean changedBean=itemBeanMap.get(new StringBuilder(String.valueOf(id.getDocUid()))
							.append(id.getEdition())
							.append(id.getUid()).toString());
					if (changedBean != null) {
						newSi=copySectionItemAttributes(changedBean, sectionItem.getSectionItem());
						sectionItems.add(newSi);
						if(sectionItems.size() >0){
							formatDocDao.batchUpdate(sectionItems);
						}
						//更新文件关联关系
						this.updateItemFiles(changedBean, null);
					}
				}
			}
		}catch(Exception e){
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * 批量移动条目
	 * @throws RuntimeException
	 */
	private void moveSectionItems(List<FormatItemBean> movedItems,List<RFormatSectionItemId> movedItemsIds,User user) throws RuntimeException{
		// Moves items between sections. Each moved row is rebuilt under its target section. If
		// content also changed, createNewEdition either overwrites the current edition or makes a
		// new one. The stored row is then rekeyed in place by native SQL, attributes are applied
		// when changed, and finally change records, rows and editions are saved in that order.
		List<RFormatSectionItem> sectionItems=new ArrayList<RFormatSectionItem>();
		List<FormatItemEdition>itemEditions=new ArrayList<FormatItemEdition>();
		Set<FormatItemBean> conentChange = new LinkedHashSet<FormatItemBean>();
		try{
			if(BlankUtil.isBlank(movedItems))return;
			//利用批量查询，查询出现存的条目与条目关系对象FormatItemBean
			List<FormatItemBean> sectionItemBeans=new ArrayList<FormatItemBean>(0);
			String strHql="SELECT a as sectionItem ,b as itemEdition FROM RFormatSectionItem a,FormatItemEdition b WHERE a.id.itemUid=b.id.uid " +
			"and a.id.itemEdition=b.id.edition and a.id=:id and b.id.docUid=:formatdocUid";
			Map<String,Object> param=new HashMap<String, Object>();
			// The first moved bean's doc uid filters every lookup in the batch.
			param.put("formatdocUid", movedItems.get(0).getItemEdition().getId().getDocUid());
			Query query =formatDocDao.findQureyByHQL(strHql);
			query.setResultTransformer(Transformers.aliasToBean(FormatItemBean.class));
			for(RFormatSectionItemId id:movedItemsIds){
				param.put("id",id);
				query.setProperties(param);
				try {
					sectionItemBeans.add((FormatItemBean)query.uniqueResult());
				} catch (Exception e) {
				}
			}
			if(BlankUtil.isBlank(sectionItemBeans))return;
			Map<String,FormatItemBean> itemBeanMap=indexItemsByKey(movedItems);
			RFormatSectionItem newSi=null;
			for (FormatItemBean sectionItem : sectionItemBeans) {
				FormatItemEditionId id = sectionItem.getItemEdition().getId();
				FormatItemBean changedBean=itemBeanMap.get(new StringBuilder(String.valueOf(id.getDocUid()))
						.append(id.getEdition())
						.append(id.getUid()).toString());
				if (changedBean != null) {
					newSi = null;
					// Returns {stored row, copy keyed by the target section}. The copy keeps the
					// stored attributes and takes only ord from the bean.
					Object[] condition=buildSectionItemCopy(sectionItem,changedBean);
					if(condition.length > 0){
						//更新RFormatSectionItem实体对象
						newSi = (RFormatSectionItem)condition[1];
						RFormatSectionItem si = (RFormatSectionItem) condition[0];//移动前的数据对象
						Object[] ob=new Object[]{};
						if(changedBean.isContentModified()){
							// createNewEdition may change newSi's item edition to a new number. It
							// returns the row to save in slot 0 and the edition to save in slot 1.
							ob = createNewEdition(sectionItem, changedBean, newSi);
							itemEditions.add((FormatItemEdition)ob[1]);
							newSi = (RFormatSectionItem)ob[0];
							conentChange.add(changedBean);
						}
						// Rekeys the stored row in place: the WHERE clause uses the old section
						// and edition, and SET uses the target section and the edition of newSi.
						// After this, saving newSi updates the moved row instead of inserting a
						// duplicate.
						formatDocDao.excuteUpdateOrDeleteSQL("update r_format_section_item set section_uid=?,item_edition=? where section_uid=? and doc_edition_uid=? and item_uid=? and item_edition=?",
												newSi.getId().getSectionUid(),newSi.getId().getItemEdition(),
												si.getId().getSectionUid(),si.getId().getDocEditionUid(),si.getId().getItemUid(),si.getId().getItemEdition());
						
						if(changedBean.isAttributeModified()){
							if(ob.length>0){
								newSi = copySectionItemAttributes(changedBean, (RFormatSectionItem)ob[0]);
							}else{
								newSi = copySectionItemAttributes(changedBean, newSi);
							}
							// An attribute-only move keeps the stored altered-status id, time and
							// operator, because copySectionItemAttributes does not touch them and
							// newSi was built without them.
							if(!changedBean.isContentModified()){
								newSi.setAlteredStatusId(sectionItem.getSectionItem().getAlteredStatusId());
								newSi.setAlterDatetime(sectionItem.getSectionItem().getAlterDatetime());
								newSi.setAlterOperator(sectionItem.getSectionItem().getAlterOperator());
							}
							conentChange.add(changedBean);
							//更新文件关联关系
							this.updateItemFiles(changedBean, null);
							
						}
					}
					sectionItems.add(newSi);
				}
			}
			// One type-3 change record per bean whose content or attributes changed during the
			// move. A pure move writes no record.
			if(conentChange.size()>0){
				//保存条目修改记录表
				this.saveItemChangeRecords(conentChange,user);
			}
			if(sectionItems.size() >0){
				formatDocDao.batchSaveOrUpdate(sectionItems);
			}
			if(itemEditions.size()>0){
				formatDocDao.batchSaveOrUpdate(itemEditions);
			}
		}catch(Exception e){
			throw new RuntimeException(e);
		}
	}

	/**
	 * 用于移动条目的时候，如果当前这个条目有内容更新，复制一条老版本内容，和修改当前条目基本信息
	* @Title: createNewEdition
	* @param sectionItem
	* @param changedBean
	* @param si 更新该次操作的 (section_uid, doc_edition_uid, item_uid, item_edition) 
	* @return Object[] 需要更新的条目关联关系结构  和 FormatItemEdition 结构
	* @throws
	 */
	private Object[] createNewEdition(FormatItemBean sectionItem,FormatItemBean changedBean,RFormatSectionItem si)throws RuntimeException{
		// Works on a copy built from the stored edition. If the stored edition is current, only
		// content and preview are replaced, attributes are copied onto si, and file links stay on
		// the current number. Otherwise the copy becomes a new current edition numbered newest+1,
		// si's key is moved to that number, references and statistics are moved, and a fresh row
		// takes its fields from si.
		FormatItemEdition oldEdition=null;
		FormatItemEdition oldOne = null;
		RFormatSectionItem newSi=null;
		try{
		oldEdition = sectionItem.getItemEdition();
		oldOne = (FormatItemEdition) BeansUtil.copyProperties(oldEdition,FormatItemEdition.class);
		if(sectionItem.getItemEdition().isCurrent()){	//更新当前最新版本
			FormatItemEdition formatItemEdition = changedBean.getItemEdition();
			oldOne.setContent(formatItemEdition.getContent());
			oldOne.setPreviewContent(formatItemEdition.getPreviewContent());
			newSi = copySectionItemAttributes(changedBean, si);
			//更新文件关联关系
			this.updateItemFiles(changedBean, null);
		}else{//非当前版本：id取该条目最新版本号+1
			FormatItemEditionId newEditionItemId=new FormatItemEditionId();
			newEditionItemId.setDocUid(oldOne.getId().getDocUid());
			newEditionItemId.setUid(oldOne.getId().getUid());
			Integer newEdition = nextItemEdition(oldEdition.getId());
			newEditionItemId.setEdition(newEdition);
			oldOne.setId(newEditionItemId);
			oldOne.setCreateTime(new Date());
			oldOne.setContent(changedBean.getItemEdition().getContent());
			oldOne.setPreviewContent(changedBean.getItemEdition().getPreviewContent());
			oldOne.setCurrent(true);
			// This changes the caller's row key, so the native rekey in moveSectionItems writes
			// the new edition number into item_edition.
			si.getId().setItemEdition(newEdition);
			
			//更新其他表的版本号
			SQLQuery rFormatItemsRef=formatDocDao.findObjectsBySQL("update r_format_items rf set rf.reference_edition=:newEdition where rf.reference_item_uid=:itemUid " +
																"and rf.reference_edition=:itemEdition and rf.reference_doc_edition_uid=:docEditionUid");
			Map<String,Object> map=new HashMap<String,Object>();
			map.put("itemUid", oldEdition.getId().getUid());
			map.put("itemEdition", oldEdition.getId().getEdition());
			map.put("docEditionUid", si.getId().getDocEditionUid());
			map.put("newEdition", oldOne.getId().getEdition());
			rFormatItemsRef.setProperties(map);
			rFormatItemsRef.executeUpdate();
			
			SQLQuery formatItemStatistics=formatDocDao.findObjectsBySQL(
											"update format_item_statistics set item_edition=:newEdition where item_uid=:itemUid " +
																"and item_edition=:itemEdition and doc_edition_uid=:docEditionUid");
			formatItemStatistics.setProperties(map);
			formatItemStatistics.executeUpdate();
			
			SQLQuery rFormatItemsDep=formatDocDao.findObjectsBySQL(
										"update r_format_items rf set rf.referencedby_edition=:newEdition where rf.referencedby_item_uid=:itemUid " +
																"and rf.referencedby_edition=:itemEdition and rf.referencedby_doc_edition_uid=:docEditionUid");
			rFormatItemsDep.setProperties(map);
			rFormatItemsDep.executeUpdate();
			
			//更新r_format_section_item表的条目版本号
			RFormatSectionItemId newItemId=new RFormatSectionItemId();
			newItemId.setItemUid(newEditionItemId.getUid());
			newItemId.setItemEdition(newEdition);
			newItemId.setSectionUid(si.getId().getSectionUid());
			newItemId.setDocEditionUid(si.getId().getDocEditionUid());
			newSi=new RFormatSectionItem();
			newSi.setId(newItemId);
			newSi.setChangeType((short) 3);
			newSi.setItemTypeId(changedBean.getSectionItem().getItemTypeId());
			// The fields are copied from si, so the new row keeps the item type stored on si
			// rather than the one set just above.
			newSi = this.copySectionItemFields(newSi,si);
			//更新文件关联关系
			this.updateItemFiles(changedBean, oldOne.getId().getEdition());
		}
		}catch(Exception e){
			throw new RuntimeException(e);
		}
		return new Object[]{newSi,oldOne};
	}
	
	/**
	 * 在非当前版本上修改时新版本的版本号：该条目已有的最新版本号+1（不能覆盖已有的更新版本）
	 */
	private Integer nextItemEdition(FormatItemEditionId id) throws RuntimeException{
		// Finds the highest stored edition of the item in the document and adds 1. For example,
		// editions 1, 2 and 4 give 5. If there are no rows, get(0) throws, and the callers wrap
		// that.
		List<?> newest = formatDocDao.findObjectsByQuery("from FormatItemEdition fie where fie.id.docUid=? and fie.id.uid=? order by fie.id.edition desc", new Object[]{id.getDocUid(),id.getUid()}, 1);
		return ((FormatItemEdition)newest.get(0)).getId().getEdition()+1;
	}
	
	/**
	 * 构造批量移动操作   新建的  条目关联关系结构
	* @Title: buildSectionItemCopy
	* @param sectionItem
	* @param changedBean
	* @return Object[] {移动前的关联关系, 新建的关联关系}
	* @throws
	 */
	private static Object[] buildSectionItemCopy(FormatItemBean sectionItem,FormatItemBean changedBean)throws RuntimeException{
		// Builds the moved copy: the key keeps doc edition, item and edition but takes the section
		// from the bean. The attributes and change type come from the stored row, and ord comes
		// from the bean. The stored row itself is returned unchanged in slot 0.
		RFormatSectionItem protocol =sectionItem.getSectionItem();
		RFormatSectionItem newSi=new RFormatSectionItem();
		try{
		RFormatSectionItemId si = new RFormatSectionItemId();
		si.setDocEditionUid(protocol.getId().getDocEditionUid());
		si.setItemEdition(protocol.getId().getItemEdition());
		si.setItemUid(protocol.getId().getItemUid());
		si.setSectionUid(changedBean.getSectionItem().getId().getSectionUid());
		newSi.setId(si);
		newSi.setStatusId(protocol.getStatusId());
		newSi.setTest(protocol.isTest());
		newSi.setPriority(protocol.getPriority());
		newSi.setItemTypeId(protocol.getItemTypeId());
		newSi.setCreator(protocol.getCreator());
		newSi.setApprover(protocol.getApprover());
		newSi.setApproveTime(protocol.getApproveTime());
		newSi.setChangeType(protocol.getChangeType());// item change 类型
		newSi.setCreateTime(protocol.getCreateTime());
		newSi.setOrd(changedBean.getSectionItem().getOrd());
		}catch(Exception e){
			throw new RuntimeException(e);
		}
		return new Object[]{protocol,newSi};
	}
	
	/**
	 * 整理新建的条目，补全创建时间、创建者和变更类型
	* @Title: prepareNewItem
	* @param bean    
	* @return FormatItemBean
	* @throws
	 */
	private FormatItemBean prepareNewItem(FormatItemBean bean,Integer projectId,User user,Date now) throws RuntimeException{
		// Fills in a new item in place and returns the same bean. It sets the project, rewrites
		// image URLs, gives both records the shared timestamp of the batch, sets change type 2,
		// and sets the creator to the user's person id only when the bean has none.
		FormatItemBean targetObj = bean;
		FormatItemEdition itemEdt = bean.getItemEdition();
		RFormatSectionItem secItem=bean.getSectionItem();
		itemEdt.setProjectId(projectId);
		try {
			 itemEdt=replaceImageUrls(itemEdt);
		} catch (Exception e) {
			 throw new RuntimeException(e);
		}
		//修正条目属性
		secItem.setCreateTime(now);
		if(secItem.getCreator() ==null) secItem.setCreator(user.getPerson().getId());
		secItem.setChangeType((short) 2);//新增条目
		targetObj.setSectionItem(secItem);
		itemEdt.setCreateTime(now);//修正条目创建时间
		targetObj.setItemEdition(itemEdt);
		return targetObj;
	}
	/**
	 * Runs the content through Utils.replaceImageAndAuthorUrl and returns the same edition object.
	 * Only content is rewritten, not the preview.
	 */
	private static FormatItemEdition replaceImageUrls(FormatItemEdition fitem) throws Exception{
		fitem.setContent(Utils.replaceImageAndAuthorUrl(fitem.getContent()));
		return fitem;
	}
	/**
	 * Indexes sections by uid. If two sections share a uid, the later one wins.
	 */
	private static Map<String,FormatSection> mapSectionsByUid(List<FormatSection> nodes)throws RuntimeException{
		Map<String,FormatSection> newSections =new HashMap<String, FormatSection>();
		for(FormatSection section : nodes){
			newSections.put(section.getId().getUid(), section);
		}
		return newSections;
	}
	
	/**
	 * Saves new items. Each edition is forced to current, each row is given change type 2, a
	 * type-2 change record is built, and file links are written under the bean's own edition
	 * number. Change records are saved first, then section-item rows, then editions.
	 */
	private void saveItemChanges(List<FormatItemBean> others,User user) throws RuntimeException{
		List<FormatItemEdition> items =new ArrayList<FormatItemEdition>();
		List<RFormatSectionItem> itemOthers=new ArrayList<RFormatSectionItem>();
		List<FormatItemEditionChange> chanegs=new ArrayList<FormatItemEditionChange>();
		if(others.size() > 0){
			for(FormatItemBean bean:others){
				if(!bean.getItemEdition().isCurrent()){
					bean.getItemEdition().setCurrent(true);
				}
				bean.getSectionItem().setChangeType((short) 2);
				items.add(bean.getItemEdition());
				itemOthers.add(bean.getSectionItem());
				chanegs.add(buildItemChange(bean,user,Short.valueOf((short)2)));// 新增条目
				//更新文件关联关系
				this.updateItemFiles(bean, null);
			}
			formatDocDao.batchSave(chanegs);
			formatDocDao.batchSave(itemOthers);
			formatDocDao.batchSave(items);
		}
	}
	
	/**
	 * 更新文件关联关系（ 先删除 在增加）
	* @Title: updateItemFiles
	* @param itemBean
	* @param editionCode 为空时使用条目当前版本号
	* @return void
	* @throws
	 */
	private void updateItemFiles(FormatItemBean itemBean,Integer editionCode) throws RuntimeException{
		// accessoryInfo is a comma list of "fileId_ACTION" tokens. For example "12_ADD,7_DEL"
		// links file 12 to the given or the bean's edition, and removes every existing link to
		// file 7 for this item in the doc edition, whatever its edition. Other actions are
		// ignored. All deletes run before the saves.
		List<RFormatItemfile> saveList =new ArrayList<RFormatItemfile>();
		List<RFormatItemfile> delList =new ArrayList<RFormatItemfile>();
		RFormatItemfile itemFile = null;
		try {
			if(!BlankUtil.isBlank(itemBean.getAccessoryInfo())){
				String strings[] = itemBean.getAccessoryInfo().split(",");
				String attribute;
				for(int i=0;i<strings.length;i++){
					// A token without "_" throws an index error, and a non-numeric file id throws
					// NumberFormatException. Both are wrapped below.
					attribute = strings[i].split("_")[1];
					if(attribute.equals("ADD")){//添加文件关联关系
						String fId = strings[i].split("_")[0];
						itemFile = new RFormatItemfile();
						RFormatItemfileId fileId=new RFormatItemfileId();
						if(editionCode!=null){
							fileId.setEdition(editionCode);
						}else{
							fileId.setEdition(itemBean.getItemEdition().getId().getEdition());
						}
						fileId.setDocEditionUid(itemBean.getSectionItem().getId().getDocEditionUid());
						fileId.setItemUid(itemBean.getItemEdition().getId().getUid());
						fileId.setFile(formatDocDao.getObject(Integer.valueOf(fId), File.class));
						itemFile.setId(fileId);
						saveList.add(itemFile);
					}else if(attribute.equals("DEL")){//删除文件关联关系
						FormatItemEdition itemEdt = itemBean.getItemEdition();
						String rFitemfileHql="from RFormatItemfile rfi where rfi.id.itemUid =? and rfi.id.docEditionUid =? and rfi.id.file.id =?";
						String itemUid = strings[i].split("_")[0];
						Object[] rFitemfileParams ={itemEdt.getId().getUid(),itemBean.getSectionItem().getId().getDocEditionUid(),Integer.valueOf(itemUid)};
						List<RFormatItemfile> l = formatDocDao.findObjectsByQuery(rFitemfileHql, rFitemfileParams, Integer.MAX_VALUE);
						if(!BlankUtil.isBlank(l)){
							delList.addAll(l);
						}
					}
				}
				//删除关联关系
				if(delList.size() >0)formatDocDao.deleteAll(delList);
				//增加关联关系
				if(saveList.size()>0)formatDocDao.batchSave(saveList);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		
	}
	/**
	 * 构造条目修改记录
	 * @param bean
	 * @throws RuntimeException
	 */
	
	private static FormatItemEditionChange buildItemChange(FormatItemBean bean,User user,Short state) throws RuntimeException{
		// Takes a snapshot for the change log: edition identity and content, plus the section-item
		// attributes, stamped with the current time and the given change type. The modifier is the
		// acting user's id, while author is the section item's creator.
		FormatItemEditionChange change =new FormatItemEditionChange();
		FormatItemEdition edition=bean.getItemEdition();
		RFormatSectionItem sectionItem =bean.getSectionItem();
		//*********************************
		change.setDocUid(edition.getId().getDocUid());
		change.setUid(edition.getId().getUid());
		change.setEdition(edition.getId().getEdition());
		change.setDocEditionUid(sectionItem.getId().getDocEditionUid());
		change.setContent(edition.getContent());
		change.setPreviewContent(edition.getPreviewContent());
		//*********************************
		change.setCreateTime(new Date());
		change.setCreator(user.getId());// 修改者
		change.setChangeType(state);
		//*********************************
		change.setDocUid(edition.getId().getDocUid());
		change.setTag(edition.getTag());//** 文档内tag编号
		//*********************************
		change.setPriority(sectionItem.getPriority());
		change.setTest(sectionItem.isTest());
		change.setStatusId(sectionItem.getStatusId());
		change.setOrd(sectionItem.getOrd());
		change.setItemTypeId(sectionItem.getItemTypeId());
		change.setProductUid(sectionItem.getProductUid());
		change.setProductVersionUid(sectionItem.getProductVersionUid());
		change.setProductModuleUid(sectionItem.getModuleUid());
		change.setAuthor(sectionItem.getCreator());//** 原始创建者
		change.setApprover(sectionItem.getApprover());
		change.setScale(sectionItem.getScale());
		change.setActualWorkload(sectionItem.getActualWorkload());
		change.setDifficultyId(sectionItem.getDifficultyId());
		change.setStabilityId(sectionItem.getStabilityId());
		change.setExpectedLevelId(sectionItem.getExpectedLevelId());
		change.setPlanCompleteNode(sectionItem.getPlanCompleteNode());
		change.setManager(sectionItem.getManager());
		change.setTenderer(sectionItem.getTenderer());
		change.setItemSource(sectionItem.getItemSource());
		return change;
	}
	
	/**
	 * 处理 前端传来的分区数据
	 * @Title: updateSectionOrders
	 * @param itemLibBeans    
	 * @return int 更新的分区数量
	 * @throws
	 */
	@SuppressWarnings("unchecked")
	private int updateSectionOrders(List<FormatSection> itemLibBeans,List<String> findIds) throws RuntimeException {
		// Merges ord, parent and preview from the incoming sections into the stored rows with the
		// same uid, looked up in the edition of the first incoming section. All other stored
		// fields are kept. For example, incoming A (ord 2, parent P) sets stored A to ord 2 under
		// P. Returns how many stored rows were updated.
		if(BlankUtil.isBlank(itemLibBeans))return 0;
		List<FormatSection> sections=null ;
		String findMergeSectionsStr="from FormatSection as fs where fs.id.uid in(:uids) and fs.id.editionUid=:editionUid";
		Map<String,Object> params =new HashMap<String, Object>();
		params.put("uids",findIds.toArray());
		if(itemLibBeans.size() > 0){
			params.put("editionUid",itemLibBeans.get(0).getId().getEditionUid());	
		}else{
			params.put("editionUid",null);	
		}
		
		List<?> mergeSections = formatDocDao.findObjectsByQueryNamedParam(findMergeSectionsStr,params, Integer.MAX_VALUE);
		//update
		FormatSection itemLib=null;
		if(!BlankUtil.isBlank(mergeSections)){
			sections=new ArrayList<FormatSection>();
			Map<String, FormatSection> newSections = mapSectionsByUid(itemLibBeans);
			for (FormatSection section : (List<FormatSection>)mergeSections) {
				if ((itemLib = newSections.get(section.getId().getUid())) != null) {
					section.setOrd(itemLib.getOrd());
					section.setParentNodeUid(itemLib.getParentNodeUid());
					section.setPreviewContent(itemLib.getPreviewContent());
					sections.add(section);
				}
			}
			formatDocDao.batchUpdate(sections);
		}
		return BlankUtil.isBlank(sections)?0:sections.size();
	}
	/**
	 * Writes one change record of type 3 per bean. Nothing is written for an empty collection.
	 */
	private void saveItemChangeRecords(Collection<FormatItemBean> beans,User user){
		if(beans.size() > 0){
			List<FormatItemEditionChange> items =new ArrayList<FormatItemEditionChange>();
			for(FormatItemBean bean:beans){
				items.add(buildItemChange(bean, user,Short.valueOf("3")));
			}
			formatDocDao.batchSave(items);
		}
	}

	/**
	 * Copies the editable attributes from the bean's section item onto the target and returns the
	 * target. The key, change type, create time and altered-status fields are not copied, so the
	 * target keeps its own values for them.
	 */
	private static RFormatSectionItem copySectionItemAttributes(FormatItemBean changedBean,RFormatSectionItem sectionItem){
		RFormatSectionItem changed = changedBean.getSectionItem();
		sectionItem.setStatusId(changed.getStatusId());
		sectionItem.setTest(changed.isTest());
		sectionItem.setPriority(changed.getPriority());
		sectionItem.setItemTypeId(changed.getItemTypeId());
		sectionItem.setCreator(changed.getCreator());
		sectionItem.setApprover(changed.getApprover());
		sectionItem.setApproveTime(changed.getApproveTime());
		sectionItem.setOrd(changed.getOrd());
		sectionItem.setProductUid(changed.getProductUid());
		sectionItem.setProductVersionUid(changed.getProductVersionUid());
		sectionItem.setModuleUid(changed.getModuleUid());
		sectionItem.setScale(changed.getScale());
		sectionItem.setActualWorkload(changed.getActualWorkload());
		sectionItem.setDifficultyId(changed.getDifficultyId());
		sectionItem.setStabilityId(changed.getStabilityId());
		sectionItem.setExpectedLevelId(changed.getExpectedLevelId());
		sectionItem.setPlanCompleteNode(changed.getPlanCompleteNode());
		sectionItem.setManager(changed.getManager());
		sectionItem.setTenderer(changed.getTenderer());
		sectionItem.setItemSource(changed.getItemSource());
		return sectionItem;
	}

	/**
	 * Copies the stored attributes, including create time, into a new row and returns it. Unlike
	 * copySectionItemAttributes it does not copy the product, version or module uids.
	 */
	private static RFormatSectionItem copySectionItemFields(RFormatSectionItem newSi,RFormatSectionItem sectionItem){
		newSi.setStatusId(sectionItem.getStatusId());
		newSi.setTest(sectionItem.isTest());
		newSi.setPriority(sectionItem.getPriority());
		newSi.setCreator(sectionItem.getCreator());
		newSi.setCreateTime(sectionItem.getCreateTime());
		newSi.setApprover(sectionItem.getApprover());
		newSi.setApproveTime(sectionItem.getApproveTime());
		newSi.setOrd(sectionItem.getOrd());
		newSi.setScale(sectionItem.getScale());
		newSi.setActualWorkload(sectionItem.getActualWorkload());
		newSi.setDifficultyId(sectionItem.getDifficultyId());
		newSi.setStabilityId(sectionItem.getStabilityId());
		newSi.setExpectedLevelId(sectionItem.getExpectedLevelId());
		newSi.setPlanCompleteNode(sectionItem.getPlanCompleteNode());
		newSi.setManager(sectionItem.getManager());
		newSi.setTenderer(sectionItem.getTenderer());
		newSi.setItemSource(sectionItem.getItemSource());
		newSi.setItemTypeId(sectionItem.getItemTypeId());
		return newSi;
	}

	/**
	 * Keys each bean by doc uid + edition + uid concatenated, the same format as the lookups in
	 * the edit helpers. A later bean with the same key replaces an earlier one.
	 */
	private static Map<String,FormatItemBean> indexItemsByKey(List<FormatItemBean> items){
		Map<String,FormatItemBean> changeMap =new HashMap<String, FormatItemBean>();
		FormatItemBean item =null;
		for(FormatItemBean bean:items){
			item= bean;
			FormatItemEditionId id=item.getItemEdition().getId();
			changeMap.put(new StringBuilder(String.valueOf(id.getDocUid()))
					.append(id.getEdition())
					.append(id.getUid()).toString(), item);
		}
		return changeMap;
	}
	
	@Override
	public JsonPage loadSFormatItemType(Short id) throws RuntimeException {
		// Loads a type and every type whose ord starts with its ord, sorted by ord. For example
		// ord "01" also returns "0101" and "0102". An unknown id leaves sft null and the call
		// throws.
		JsonPage p=new JsonPage();
		try {
			SFormatItemType sft = formatDocDao.getObject(id, SFormatItemType.class);
			List<?> sftList = formatDocDao
					.findObjectsByQuery(
							"from SFormatItemType as st where st.ord like ? and length(st.ord)>= length(?) order by st.ord",
							new Object[] { sft.getOrd() + "%", sft.getOrd() }, Integer.MAX_VALUE);
			p.setRoot(sftList);
			return p;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public JsonPage loadHistoryOfItem(String itemUid,String docEditionUid) throws RuntimeException {
		JsonPage p =new JsonPage();
		try {
			// Lists every section-item row of the item whose change type is not 1, oldest edition
			// first. The second argument is compared with fie.doc_uid. Unlike loadFormatItemsList,
			// an empty result gives a page with an empty root.
			SQLQuery sqlQuery=formatDocDao.findObjectsBySQL(
					"SELECT rfsi.section_uid AS sectionUid,rfsi.doc_edition_uid AS docEditionUid,rfsi.item_uid AS itemUid,rfsi.item_edition AS itemEdition,rfsi.ord AS ord,rfsi.priority AS priority," +
					"rfsi.item_type_id AS itemTypeId,sfit.name AS itemTypeName," +
					"rfsi.approve_time AS approveTime,rfsi.approver AS approverId," +
					"app.name AS approverName," +
					"rfsi.create_time AS createTime," +
					"rfsi.creator AS creatorId," +
					"cre.name AS creatorName," +
					"rfsi.is_test AS test," +
					"rfsi.change_type AS changeTypeId," +
					"sfic.name AS changeTypeName," +
					"fie.doc_uid AS docUid," +
					"fie.content AS content," +
					"fie.tag AS tag," +
					"rfsi.changed_record_uid AS changedRecordUid," +
					"fie.is_current AS current," +
					"fie.project_id AS projectId," +
					"fie.create_time AS editionTime," +
					"fie.preview_content AS previewContent," +
					"statistics.be_referenced_sum AS inCount," +
					"statistics.reference_sum AS outCount," +
					"statistics.attachment_sum AS fileCount " +
					"FROM ((((((((r_format_section_item rfsi " +
					"JOIN format_item_edition fie ON(((rfsi.item_uid," +
					"rfsi.item_edition) = (fie.uid,fie.edition)))) " +
					"JOIN format_doc fdoc ON((fie.doc_uid = fdoc.uid))) " +
					"JOIN format_edition fe ON(((fe.doc_uid," +
					"fe.uid) = (fdoc.uid,rfsi.doc_edition_uid)))) " +
					"JOIN s_format_item_type sfit ON((rfsi.item_type_id = sfit.id))) " +
					"JOIN s_format_item_change sfic FORCE INDEX (PRIMARY) ON((rfsi.change_type = sfic.id))) " +
					"LEFT JOIN person app ON((rfsi.approver = app.id))) " +
					"LEFT JOIN person cre ON((rfsi.creator = cre.id))) " +
					"LEFT JOIN format_item_statistics statistics ON(((rfsi.doc_edition_uid," +
					"fie.uid,fie.edition) = (" +
						"statistics.doc_edition_uid,statistics.item_uid," +
						"statistics.item_edition)))) " +
				"where rfsi.item_uid=? and fie.doc_uid=? and rfsi.change_type<>1 order by fie.create_time",
				Integer.MAX_VALUE);
			sqlQuery.setParameter(0,itemUid);
			sqlQuery.setParameter(1,docEditionUid);
			
			sqlQuery.addScalar("sectionUid",Hibernate.STRING).addScalar("docEditionUid",Hibernate.STRING);
			sqlQuery.addScalar("itemUid",Hibernate.STRING).addScalar("itemEdition",Hibernate.INTEGER);
			sqlQuery.addScalar("ord",Hibernate.INTEGER).addScalar("priority",Hibernate.INTEGER);
			sqlQuery.addScalar("itemTypeId",Hibernate.SHORT).addScalar("itemTypeName",Hibernate.STRING);
			sqlQuery.addScalar("approveTime",Hibernate.DATE).addScalar("approverId",Hibernate.INTEGER);
			sqlQuery.addScalar("approverName",Hibernate.STRING).addScalar("createTime",Hibernate.DATE);
			sqlQuery.addScalar("creatorId",Hibernate.INTEGER).addScalar("creatorName",Hibernate.STRING);
			sqlQuery.addScalar("test",Hibernate.BOOLEAN);
			sqlQuery.addScalar("changeTypeId",Hibernate.SHORT).addScalar("changeTypeName",Hibernate.STRING);
			sqlQuery.addScalar("docUid",Hibernate.STRING).addScalar("content",Hibernate.STRING);
			sqlQuery.addScalar("tag",Hibernate.INTEGER).addScalar("changedRecordUid",Hibernate.STRING);
			sqlQuery.addScalar("current",Hibernate.BOOLEAN).addScalar("projectId",Hibernate.INTEGER);
			sqlQuery.addScalar("editionTime",Hibernate.DATE).addScalar("previewContent", Hibernate.STRING);
			sqlQuery.addScalar("inCount", Hibernate.LONG);
			sqlQuery.addScalar("outCount", Hibernate.LONG);
			sqlQuery.addScalar("fileCount", Hibernate.LONG);
			
			sqlQuery.setResultTransformer(Transformers.aliasToBean(ViewFormatItemInfo.class));
			List<ViewFormatItemInfo> listInfo = WarningUtil.getListByCast((List<ViewFormatItemInfo>) sqlQuery.list());
			p.setRoot(listInfo);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return p;
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public JsonPage getItem(String itemUid, String docEditionUid)
			throws RuntimeException {
		JsonPage p =new JsonPage();
		try {
			// Looks up by item uid and doc edition without an edition filter, so every row of the
			// item in that doc edition is returned. The inner join to status drops rows with no
			// status.
			SQLQuery sqlQuery=formatDocDao.findObjectsBySQL(
					"SELECT rfsi.section_uid AS sectionUid,rfsi.doc_edition_uid AS docEditionUid,rfsi.item_uid AS itemUid,rfsi.item_edition AS itemEdition,rfsi.ord AS ord,rfsi.priority AS priority," +
					"rfsi.item_type_id AS itemTypeId,sfit.name AS itemTypeName," +
					"rfsi.approve_time AS approveTime,rfsi.approver AS approverId," +
					"app.name AS approverName," +
					"rfsi.create_time AS createTime," +
					"rfsi.creator AS creatorId," +
					"cre.name AS creatorName," +
					"sfis.id AS statusId," +
					"sfis.name AS statusName," +
					"rfsi.is_test AS test," +
					"rfsi.change_type AS changeTypeId," +
					"sfic.name AS changeTypeName," +
					"fie.doc_uid AS docUid," +
					"fie.content AS content," +
					"fie.tag AS tag," +
					"rfsi.changed_record_uid AS changedRecordUid," +
					"fie.is_current AS current," +
					"fie.project_id AS projectId," +
					"fie.create_time AS editionTime," +
					"fie.preview_content AS previewContent," +
					"statistics.be_referenced_sum AS inCount," +
					"statistics.reference_sum AS outCount," +
					"statistics.attachment_sum AS fileCount " +
					"FROM (((((((((r_format_section_item rfsi " +
					"JOIN format_item_edition fie ON(((rfsi.item_uid," +
					"rfsi.item_edition) = (fie.uid,fie.edition)))) " +
					"JOIN format_doc fdoc ON((fie.doc_uid = fdoc.uid))) " +
					"JOIN format_edition fe ON(((fe.doc_uid," +
					"fe.uid) = (fdoc.uid,rfsi.doc_edition_uid)))) " +
					"JOIN s_format_item_status sfis ON (rfsi.status = sfis.id)) " +
					"JOIN s_format_item_type sfit ON((rfsi.item_type_id = sfit.id))) " +
					"JOIN s_format_item_change sfic FORCE INDEX (PRIMARY) ON((rfsi.change_type = sfic.id))) " +
					"LEFT JOIN person app ON((rfsi.approver = app.id))) " +
					"LEFT JOIN person cre ON((rfsi.creator = cre.id))) " +
					"LEFT JOIN format_item_statistics statistics ON(((rfsi.doc_edition_uid," +
					"fie.uid,fie.edition) = (" +
						"statistics.doc_edition_uid,statistics.item_uid," +
						"statistics.item_edition)))) " +
				"where rfsi.item_uid=? and rfsi.doc_edition_uid=?",
				Integer.MAX_VALUE);
			sqlQuery.setParameter(0,itemUid);
			sqlQuery.setParameter(1,docEditionUid);
			
			sqlQuery.addScalar("sectionUid",Hibernate.STRING).addScalar("docEditionUid",Hibernate.STRING);
			sqlQuery.addScalar("itemUid",Hibernate.STRING).addScalar("itemEdition",Hibernate.INTEGER);
			sqlQuery.addScalar("ord",Hibernate.INTEGER).addScalar("priority",Hibernate.INTEGER);
			sqlQuery.addScalar("itemTypeId",Hibernate.SHORT).addScalar("itemTypeName",Hibernate.STRING);
			sqlQuery.addScalar("approveTime",Hibernate.DATE).addScalar("approverId",Hibernate.INTEGER);
			sqlQuery.addScalar("approverName",Hibernate.STRING).addScalar("createTime",Hibernate.DATE);
			sqlQuery.addScalar("creatorId",Hibernate.INTEGER).addScalar("creatorName",Hibernate.STRING);
			sqlQuery.addScalar("statusId",Hibernate.SHORT);
			sqlQuery.addScalar("statusName",Hibernate.STRING).addScalar("test",Hibernate.BOOLEAN);
			sqlQuery.addScalar("changeTypeId",Hibernate.SHORT).addScalar("changeTypeName",Hibernate.STRING);
			sqlQuery.addScalar("docUid",Hibernate.STRING).addScalar("content",Hibernate.STRING);
			sqlQuery.addScalar("tag",Hibernate.INTEGER).addScalar("changedRecordUid",Hibernate.STRING);
			sqlQuery.addScalar("current",Hibernate.BOOLEAN).addScalar("projectId",Hibernate.INTEGER);
			sqlQuery.addScalar("editionTime",Hibernate.DATE).addScalar("previewContent", Hibernate.STRING);
			sqlQuery.addScalar("inCount", Hibernate.LONG);
			sqlQuery.addScalar("outCount", Hibernate.LONG);
			sqlQuery.addScalar("fileCount", Hibernate.LONG);
			
			sqlQuery.setResultTransformer(Transformers.aliasToBean(ViewFormatItemInfo.class));
			List<ViewFormatItemInfo> listInfo = WarningUtil.getListByCast((List<ViewFormatItemInfo>) sqlQuery.list());
			p.setRoot(listInfo);
		}catch(Exception e){
			throw new RuntimeException(e);
		}
		return p;
	}

	@Override
	public RFormatSectionItem getSectionItem(String itemUid,
			String docEditionUid, Integer itemEdition)throws RuntimeException {
		RFormatSectionItem fitem=null;
		try {
			// Returns the first matching row, or null when there is none.
			List<?> list = formatDocDao.findObjectsByQuery("from RFormatSectionItem as rf where  rf.id.itemUid=? and rf.id.docEditionUid=? and rf.id.itemEdition =?", new Object[]{itemUid,docEditionUid,itemEdition}, 1);
			if(list.size() >0){
				fitem=(RFormatSectionItem)list.get(0);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return fitem;
	}

	@Override
	public JsonPage loadChangeProcess(String itemUid, String frmtEditionUid) {
		// The view rows are filtered by item uid and by the second argument as doc uid, in
		// change-id order. The page settings -1,-1 are passed straight to the DAO.
		JsonPage p = formatDocDao.getPageByHql("from ViewFormatItemHistory vi where vi.uid = ? and vi.docUid = ? order by vi.itemChangeId", 
				new Object[]{itemUid,frmtEditionUid}, -1,-1);
		
		return p;
	}

	@Override
	public JsonPage loadDeletedItems(String iId, String eId, int start, int limit) {
		
		// Lists change records of type 4, the value deleteItems writes, filtered by iId as doc uid
		// in id order. limit and start are passed to the DAO in that order.
		JsonPage p = formatDocDao.getPageByHql("from FormatItemEditionChange as fiec where fiec.docUid =? and fiec.changeType = 4 order by fiec.id", iId, limit,start);
		
		return p;
	}

	@Override
	public JsonPage findItemsBySearchStr(String feId,String searchTxt,String color,int limit,int start) throws Exception {
		JsonPage jpg=new JsonPage();
		try{
		// The edition is loaded only to find its document uid. Content is matched with MySQL's
		// "binary ... like", a byte-wise and therefore case-sensitive substring match. Rows whose
		// content is exactly the fixed placeholder text are skipped.
		FormatEdition fe=formatDocDao.getObject(feId, FormatEdition.class);
		FormatDoc fdoc=fe.getFormatDoc();
		// Escapes "%" so it is matched literally. For example "50%" becomes "50\%" inside the
		// pattern "%50\%%".
		String escapedText = searchTxt.replace("%", "\\%");
		String selectSql = "select vfi.*";
		String whereClause = " from view_format_item_search vfi where vfi.doc_edition_uid=:editionUid and vfi.doc_uid=:docUid and vfi.content!=:emptyStr and binary vfi.content like :searchStr";
		String countSql = "select count(vfi.item_uid)";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("editionUid", feId);
		map.put("docUid", fdoc.getUid());
		map.put("emptyStr","双击此处进行编辑...");
		map.put("searchStr","%" + escapedText +"%");
		SQLQuery query=formatDocDao.findObjectsBySQL((selectSql+whereClause),limit);
		query.setProperties(map);
		// Paging uses the limit given to findObjectsBySQL and, when start is 0 or more,
		// setFirstResult. The count below runs without paging but with the same WHERE clause.
		if(start >=0) query.setFirstResult(start);
		query.addEntity(ViewFormatItemSearch.class);
		List<ViewFormatItemSearch> list = WarningUtil.getListByCast(query.list());
		jpg.setRoot(highlightSearchResults(CommonTools.escapeRegSpecial(escapedText),list, color));
		jpg.setLimit(limit);
		jpg.setStart(start);
		
		SQLQuery cquery=formatDocDao.findObjectsBySQL(countSql+whereClause);
		cquery.setProperties(map);
		// A native COUNT comes back as BigInteger here and is narrowed to int.
		jpg.setTotalProperty(((BigInteger)cquery.uniqueResult()).intValue());
		
		}catch(Exception e){
			throw new RuntimeException(e);
		}
		return jpg;
	}
	/**
	 * Wraps each match of the regex-escaped search text in a colored span, but only outside HTML
	 * tags. The second lookahead rejects a match that is followed by a ">" before any "<". For
	 * example, in "<b title=foo>foo</b>" only the second "foo" is wrapped. The group reference $1
	 * keeps the matched text as it was.
	 */
	private static List<ViewFormatItemSearch> highlightSearchResults(String searchText,List<ViewFormatItemSearch>list,String taintColor) throws Exception{
		List<ViewFormatItemSearch> finalView=null;
		ViewFormatItemSearch v=null;
		finalView = new ArrayList<ViewFormatItemSearch>();
		//** 只匹配标签以外的文本
		Pattern pattern = Pattern.compile("(?!<[^>]*)("+searchText+")(?![^<]*>)");
		Matcher m = null;
		String result=null;
		// The color is HTML-escaped and then quoted for Matcher replacement, so quotes cannot
		// break the style attribute and "$" or "\" are not read as group references.
		String colorAttr = Matcher.quoteReplacement(StringEscapeUtils.escapeHtml(String.valueOf(taintColor)));
		String tempStr= "<span style=\"color:#"+colorAttr+"\">$1</span>";
		for (ViewFormatItemSearch vf : list) {
			v=vf;
			m=pattern.matcher(v.getContent());
			result=m.replaceAll(tempStr);
			v.setContent(result);
			finalView.add(v);
		}
		// finalView is empty only when the input list was empty, and then the original list is
		// returned.
		if(BlankUtil.isBlank(finalView))return list;
		return finalView;
	}
	
	@Override
	public void modifyItemsForReplace(String itemUids,
			String oldItemContent, String newItemContent, String editionUid, User user) throws RuntimeException {
		String selectSql =null;
		Map<String, Object> map =null;
		SQLQuery query=null;
		FormatItemEdition fie=null;
		List<?> selectForUpdate =null;
		try {
			// Does nothing when old and new text are equal. With blank itemUids it targets every
			// row in the edition whose content contains the old text. Otherwise it targets the
			// listed uids. Current editions are edited in place. Non-current ones get a new
			// current edition numbered newest+1 with references moved. A type-3 change record is
			// then written for each row found by a second query.
			if(oldItemContent.equals(newItemContent))return;
			String	escapedText= oldItemContent.replace("%", "\\%");
			FormatEdition fe=formatDocDao.getObject(editionUid, FormatEdition.class);
			FormatDoc fdoc=fe.getFormatDoc();
		if(BlankUtil.isBlank(itemUids)){// 查询全部替换
			selectSql = "select {fie.*},{rfsi.*} from format_item_edition AS fie join r_format_section_item AS rfsi on (fie.uid = rfsi.item_uid and fie.edition=rfsi.item_edition) where rfsi.doc_edition_uid=:editionUid and fie.doc_uid=:docUid and  fie.content !=:emptyStr and binary fie.content like :searchStr";
			map = new HashMap<String, Object>();
			map.put("editionUid", editionUid);
			map.put("docUid", fdoc.getUid());
			map.put("emptyStr","双击此处进行编辑...");
			map.put("searchStr","%" + escapedText +"%");
			query=formatDocDao.findObjectsBySQL(selectSql);
			query.setProperties(map);
			query.addEntity("fie",FormatItemEdition.class);
			query.addEntity("rfsi",RFormatSectionItem.class);
			selectForUpdate=WarningUtil.getListByCast(query.list());
		}else{ // 查询选定
			selectSql = "select {fie.*},{rfsi.*} from format_item_edition AS fie join r_format_section_item AS rfsi on (fie.uid = rfsi.item_uid and fie.edition=rfsi.item_edition) where rfsi.doc_edition_uid=:editionUid and fie.doc_uid=:docUid and  fie.uid in (:id)";
			map = new HashMap<String, Object>();
			map.put("id", itemUids.split(","));
			map.put("editionUid",editionUid);
			map.put("docUid", fdoc.getUid());
			query=formatDocDao.findObjectsBySQL(selectSql);
			query.setProperties(map);
			query.addEntity("fie",FormatItemEdition.class);
			query.addEntity("rfsi",RFormatSectionItem.class);
			selectForUpdate=WarningUtil.getListByCast(query.list());
		}
		RFormatSectionItem rfsi=null;
		List<FormatItemEdition>feItems =new ArrayList<FormatItemEdition>();//** 已经是最新 如果在此基础上进行修改
		List<RFormatSectionItem>rfsiItems =new ArrayList<RFormatSectionItem>();//** 已经是最新
		List<FormatItemEdition> newFeItems=new ArrayList<FormatItemEdition>(); //** 需要生成 非最新的条目  旧的条目
		for(Object tempArr:selectForUpdate){
			Object []arr=(Object[])tempArr;
			fie=(FormatItemEdition)arr[0];
			rfsi=(RFormatSectionItem)arr[1];
			// A current edition is collected to be edited in place, and its row is marked with
			// change type 3.
			if(fie.isCurrent()){ 
				feItems.add(fie);
				rfsi.setChangeType(Short.valueOf("3"));
				rfsiItems.add(rfsi);
			}else // 在老版本上更改 ， 需要在数据库 复制未更改前的 版本并插入  此时 条目的 uid 和 版本 号 也需要更新
			{
				Date now = new Date();
				FormatItemEdition newOne= (FormatItemEdition)BeansUtil.copyProperties(fie, FormatItemEdition.class);
				FormatItemEditionId id=new FormatItemEditionId();
				id.setDocUid(fie.getId().getDocUid());
				// For an edition behind the newest one the new number is newest+1. For example,
				// editing edition 3 of an item with editions up to 7 produces 8.
				id.setEdition(nextItemEdition(fie.getId()));
				id.setUid(fie.getId().getUid());
				newOne.setId(id);
				newOne.setCurrent(true);
				newOne.setCreateTime(now);
				newFeItems.add(newOne);
				
				SQLQuery rFormatItemsRef=formatDocDao.findObjectsBySQL("update r_format_items rf set rf.reference_edition=:newEdition where rf.reference_item_uid=:itemUid " +
												"and rf.reference_edition=:itemEdition and rf.reference_doc_edition_uid=:docEditionUid");
				Map<String,Object> mapRnptf=new HashMap<String,Object>();
				mapRnptf.put("itemUid", newOne.getId().getUid());
				mapRnptf.put("itemEdition", fie.getId().getEdition());
				mapRnptf.put("docEditionUid", rfsi.getId().getDocEditionUid());
				mapRnptf.put("newEdition", newOne.getId().getEdition());
				rFormatItemsRef.setProperties(mapRnptf);
				rFormatItemsRef.executeUpdate();
				
				SQLQuery formatItemStatistics=formatDocDao.findObjectsBySQL(
						"update format_item_statistics set item_edition=:newEdition where item_uid=:itemUid " +
											"and item_edition=:itemEdition and doc_edition_uid=:docEditionUid");
				formatItemStatistics.setProperties(mapRnptf);
				formatItemStatistics.executeUpdate();
				
				SQLQuery rFormatItemsDep=formatDocDao.findObjectsBySQL(
							"update r_format_items rf set rf.referencedby_edition=:newEdition where rf.referencedby_item_uid=:itemUid " +
											"and rf.referencedby_edition=:itemEdition and rf.referencedby_doc_edition_uid=:docEditionUid");
				rFormatItemsDep.setProperties(mapRnptf);
				rFormatItemsDep.executeUpdate();
				
				// The row is moved to the new edition number and given change type 3 right away by
				// native SQL, before the new edition row is saved below.
				formatDocDao.excuteUpdateOrDeleteSQL("update r_format_section_item set item_edition=?,change_type=? where section_uid=? and doc_edition_uid=? and item_uid=? and item_edition=?",
														id.getEdition(),Short.valueOf("3"),
														rfsi.getId().getSectionUid(),rfsi.getId().getDocEditionUid(),rfsi.getId().getItemUid(),rfsi.getId().getItemEdition());
			}
		}
			// 保存已经是最新的条目 的修改
			if(!BlankUtil.isBlank(feItems)){
				// Content is replaced on the loaded entities. All loaded current rows and editions
				// are then updated, including those where the pattern did not match.
				replaceContentInEditions(feItems, oldItemContent, newItemContent);
				formatDocDao.batchUpdate(rfsiItems);
				formatDocDao.batchUpdate(feItems);
			}
			
			if(!BlankUtil.isBlank(newFeItems)){
				// Only new editions whose content actually matched are saved.
				List<FormatItemEdition> changedItems=replaceContentInEditions(newFeItems, oldItemContent, newItemContent);
				formatDocDao.batchSave(changedItems);
			}
			
			List<?> afterSelectedForUpdate =null;
			if(BlankUtil.isBlank(itemUids)){
				// The selection is run again after the replacement to build the change records
				// from the stored state.
				selectSql = "select {fie.*} ,{rfsi.*}  from format_item_edition AS fie join r_format_section_item AS rfsi on (fie.uid = rfsi.item_uid and fie.edition=rfsi.item_edition) where rfsi.doc_edition_uid=:editionUid and fie.doc_uid=:docUid and  fie.content !=:emptyStr and binary fie.content like :searchStr";
				map = new HashMap<String, Object>();
				map.put("editionUid", editionUid);
				map.put("docUid", fdoc.getUid());
				map.put("emptyStr","双击此处进行编辑...");
				map.put("searchStr","%" + escapedText +"%");
				query=formatDocDao.findObjectsBySQL(selectSql);
				query.addEntity("fie",FormatItemEdition.class);
				query.addEntity("rfsi",RFormatSectionItem.class);
				query.setProperties(map);
				afterSelectedForUpdate=WarningUtil.getListByCast(query.list());
			}else{
				selectSql = "select {fie.*} ,{rfsi.*}  from format_item_edition AS fie join r_format_section_item AS rfsi on (fie.uid = rfsi.item_uid and fie.edition=rfsi.item_edition) where rfsi.doc_edition_uid=:editionUid and fie.doc_uid=:docUid and  fie.uid in (:id)";
				map = new HashMap<String, Object>();
				map.put("id", itemUids.split(","));
				map.put("editionUid",editionUid);
				map.put("docUid", fdoc.getUid());
				query=formatDocDao.findObjectsBySQL(selectSql);
				query.addEntity("fie",FormatItemEdition.class);
				query.addEntity("rfsi",RFormatSectionItem.class);
				query.setProperties(map);
				afterSelectedForUpdate=WarningUtil.getListByCast(query.list());
			}
			if(!BlankUtil.isBlank(afterSelectedForUpdate)){
				List<FormatItemEditionChange> changes=new ArrayList<FormatItemEditionChange>(afterSelectedForUpdate.size());
				for(Object tempFeItemValues:afterSelectedForUpdate){
					FormatItemEditionChange change=new FormatItemEditionChange();
					Object[] temp=(Object[])tempFeItemValues;
					FormatItemEdition fieTemp=(FormatItemEdition)temp[0];
					RFormatSectionItem rfsiTemp=(RFormatSectionItem)temp[1];
					change.setDocUid(fieTemp.getId().getDocUid());
					change.setUid(fieTemp.getId().getUid());
					change.setDocEditionUid(rfsiTemp.getId().getDocEditionUid());
					change.setContent(fieTemp.getContent());
					change.setPreviewContent(fieTemp.getPreviewContent());
					change.setCreateTime(new Date());
					change.setCreator(user.getId());// 修改者
					change.setChangeType(Short.valueOf("3"));
					change.setDocUid(fieTemp.getId().getDocUid());
					change.setTag(fieTemp.getTag());//** 文档内tag编号
					change.setPriority(rfsiTemp.getPriority());
					change.setTest(rfsiTemp.isTest());
					change.setStatusId(rfsiTemp.getStatusId());
					change.setOrd(rfsiTemp.getOrd());
					change.setItemTypeId(rfsiTemp.getItemTypeId());
					change.setProductUid(rfsiTemp.getProductUid());
					change.setProductVersionUid(rfsiTemp.getProductVersionUid());
					change.setProductModuleUid(rfsiTemp.getModuleUid());
					change.setAuthor(rfsiTemp.getCreator());//** 原始创建者
					change.setApprover(rfsiTemp.getApprover());
					changes.add(change);
				}
				formatDocDao.batchSave(changes);
			}
		}catch(Exception e){
			throw new RuntimeException(e);
		}
	}
	/**
	 * Replaces the old text only outside HTML tags, using the same tag-avoiding regex as the
	 * highlighter. The replacement is quoted, so text such as "a $1 b" is inserted literally.
	 * Returns only the editions whose content contained a match.
	 */
	private static List<FormatItemEdition> replaceContentInEditions(List<FormatItemEdition> feItems,String searchText,String newItemContent) throws Exception{
		List<FormatItemEdition> changedItems=new ArrayList<FormatItemEdition>();
		Pattern pattern = Pattern.compile("(?!<[^>]*)("+CommonTools.escapeRegSpecial(searchText)+")(?![^<]*>)");
		FormatItemEdition fe=null;
		Matcher m =null;
		for(FormatItemEdition tempFe:feItems){
			fe=tempFe;
			m=pattern.matcher(fe.getContent());
			if(m.find()){
				fe.setContent(m.replaceAll(Matcher.quoteReplacement(newItemContent)));
				changedItems.add(fe);
			}
		}
		return changedItems;
	}

	@Override
	@SuppressWarnings("unchecked")
	public JsonPage loadFormattedItemFile(String itemUid,
			String editionUid,String itemEdition,String newIds,String removeIds)
			throws RuntimeException {
		// Previews pending attachment edits: the files currently linked to the item in the doc
		// edition, minus those in removeIds, plus the files listed in newIds. Both id lists are
		// comma-separated and parsed as Integers.
		JsonPage jpg =new JsonPage();
		String cl ="";
		try {
			//先在"格式化文档条目关联附件表"找某条目与关联的附件,再将传递过来的修改的附件对象一起返回给页面
			String hql = "select rf.id.file from RFormatItemfile rf where rf.id.itemUid=:fuid and rf.id.docEditionUid=:docEditionUid ";
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("fuid", itemUid);
			param.put("docEditionUid", editionUid);
			if(!BlankUtil.isBlank(removeIds)){
				cl = " and rf.id.file.id not in (:ids)";
				param.put("ids",CommonTools.stringToObjectArr(removeIds, ",", Integer.class));
			}
			hql+=cl;
			List<File> l = formatDocDao.findObjectsByQueryNamedParam(hql, param, Integer.MAX_VALUE);
			if(!BlankUtil.isBlank(newIds)){
				hql = "from File f where f.id in (:uids)";
				Map<String, Object> paramIds = new HashMap<String, Object>();
				paramIds.put("uids", CommonTools.stringToObjectArr(newIds, ",", Integer.class));
				l.addAll((Collection<? extends File>) formatDocDao.findObjectsByQueryNamedParam(hql, paramIds, Integer.MAX_VALUE));
			}
			jpg.setRoot(l);
		}catch(Exception e){
			throw new RuntimeException(e);
		}
		return jpg;
	}

	@Override
	public String loadDefaultTemplate(Integer projectId) {
		// Returns the content of the first default template of the project, or "" when the project
		// has none.
		String template="";
		try {
			String hql = "from FormatItemTemplate ft where ft.defaultFlag = ? and ft.projectId =?";
			Object[] arr={true,projectId};
			List<FormatItemTemplate> l=formatDocDao.findObjectsByQuery(hql, arr, Integer.MAX_VALUE);
			if(l.size() >0){
				FormatItemTemplate formatItemTemplate=l.get(0);
				template=formatItemTemplate.getContent();
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return template;
	}

	@Override
	@SuppressWarnings("unchecked")
	public JsonPage findChangedRecord(String changedRecordUid)   throws RuntimeException {
		// A null uid or a missing record returns an empty page. Otherwise the record is returned
		// with relative set to the linked files as id, separator, name.suffix, separator, and so
		// on.
		try {
			JsonPage j =new JsonPage();
			if(changedRecordUid ==null) return j;
			String hql="from RFormatRecordfile rf where rf.id.formatItemChangedRecord.uid=?";
			FormatItemChangedRecord record=formatDocDao.getObject(changedRecordUid, FormatItemChangedRecord.class);
			if(record ==null) return j;
			List<RFormatRecordfile> list=(List<RFormatRecordfile>) formatDocDao.findObjectsByQuery(hql, record.getUid(), Integer.MAX_VALUE);
			if(list.size() >0){
				StringBuffer buffer =new StringBuffer();
				for(RFormatRecordfile temp:list){ // format  ---- 1*&^%$#@web版方案.docx*&^%$#@2*&^%$#@web版方案 (2).docx
					buffer.append(temp.getId().getFile().getId());
					buffer.append("*&^%$#@");
					buffer.append(temp.getId().getFile().getName());
					buffer.append(".");
					buffer.append(temp.getId().getFile().getSuffix());
					buffer.append("*&^%$#@");
				}
				// The buffer always ends with the separator, and dropping the last 7 characters
				// (the separator's length) removes it. For example, files (1, a.docx) and (2,
				// b.txt) give 1, a.docx, 2 and b.txt joined by the separator.
				record.setRelative(buffer.substring(0, buffer.length()-7));
			}
			j.getRoot().add(record);
			return j;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public JsonPage showCOmpareItemContent(String uid, String changType,String compareType,String modifyId) throws RuntimeException {
		
		JsonPage pager=new JsonPage();
		CompareFormatItem content=new CompareFormatItem();
		try {
			// Loads the change being viewed by its numeric id, then the newest earlier change of
			// the same item and document to compare it with.
			FormatItemEditionChange formatItemEditionChange = formatDocDao.getObject(Integer.parseInt(modifyId), FormatItemEditionChange.class);
			String hqll="from FormatItemEditionChange fec where  fec.uid=? and fec.createTime < ? and fec.docUid =? order by fec.createTime DESC";
			Object [] itemPara={uid,formatItemEditionChange.getCreateTime(),formatItemEditionChange.getDocUid()};
			List<FormatItemEditionChange> list=(List<FormatItemEditionChange>) formatDocDao.findObjectsByQuery(hqll, itemPara, Integer.MAX_VALUE);
			if(list.size() > 0){
				FormatItemEditionChange change=list.get(0);
				// "MOD" shows the earlier content beside this change's content. Any other type
				// with an earlier change shows the earlier content beside the fixed "deleted"
				// text.
				if("MOD".equals(compareType)){
					content.setContent1(change.getContent());
					content.setContent2(formatItemEditionChange.getContent());
				}else{
					content.setContent1(change.getContent());
					content.setContent2("已删除");
				}
			}else{ // 可能是新增的条目
				// With no earlier change only "ADD" fills the comparison, with fixed "no info"
				// text on the left. Other types return an empty CompareFormatItem.
				if("ADD".equals(compareType)){
					content.setContent1("无信息");
					content.setContent2(formatItemEditionChange.getContent());
				}
			}
			pager.getRoot().add(content);
			return pager;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void modifyItemPlainView(FormatItemSearchs itemSearch,
			FormatItemEdition fie, RFormatSectionItem si,User user)
			throws RuntimeException {
		try {
			// Unlike modifyFormatItem, which turns control character 1 into a space, this removes
			// it. Tabs and line breaks are removed too. The search title becomes the preview
			// content.
			String content=itemSearch.getContent().replace("\t", "").replace("\r", "").replace("\n", "").replace(String.valueOf((char)1), "");
			String previewContent=itemSearch.getTitle();
			String previewContentFromDoc=fie.getContent();
			
			RFormatSectionItem argSi=null;
			FormatItemEdition argFe=null;
			// A current edition is overwritten in place. Otherwise a new current edition numbered
			// newest+1 is built, references, statistics and the section-item row are moved to it,
			// and the moved row is reloaded by doc edition and item uid.
			if(fie.isCurrent()){//update
				fie.setContent(content);
				fie.setPreviewContent(previewContent);
				argFe=fie;
				argSi=si;
			}else{
				//** 基于旧版本进行 变更 一个新版本出来
				argFe = (FormatItemEdition)BeansUtil.copyProperties(fie, FormatItemEdition.class);
				FormatItemEditionId id=new FormatItemEditionId();
				id.setDocUid(fie.getId().getDocUid());
				id.setUid(fie.getId().getUid());
				id.setEdition(nextItemEdition(fie.getId()));
				argFe.setId(id);
				argFe.setContent(content);
				argFe.setPreviewContent(previewContent);
				argFe.setCurrent(true);
				argFe.setCreateTime(new Date());
				
				//更新其他表的版本号
				SQLQuery rFormatItemsRef=formatDocDao.findObjectsBySQL("update r_format_items rf set rf.reference_edition=:newEdition where rf.reference_item_uid=:itemUid " +
							"and rf.reference_edition=:itemEdition and rf.reference_doc_edition_uid=:docEditionUid");
				Map<String,Object> map=new HashMap<String,Object>();
				map.put("itemUid", id.getUid());
				map.put("itemEdition", fie.getId().getEdition());
				map.put("docEditionUid", si.getId().getDocEditionUid());
				map.put("newEdition", id.getEdition());
				rFormatItemsRef.setProperties(map);
				rFormatItemsRef.executeUpdate();
				
				SQLQuery formatItemStatistics=formatDocDao.findObjectsBySQL(
						"update format_item_statistics set item_edition=:newEdition where item_uid=:itemUid " +
								"and item_edition=:itemEdition and doc_edition_uid=:docEditionUid");
				formatItemStatistics.setProperties(map);
				formatItemStatistics.executeUpdate();
				
				SQLQuery rFormatItemsDep=formatDocDao.findObjectsBySQL(
						"update r_format_items rf set rf.referencedby_edition=:newEdition where rf.referencedby_item_uid=:itemUid " +
								"and rf.referencedby_edition=:itemEdition and rf.referencedby_doc_edition_uid=:docEditionUid");
				rFormatItemsDep.setProperties(map);
				rFormatItemsDep.executeUpdate();
				
				//更新r_format_section_item表的条目版本号
				formatDocDao.excuteUpdateOrDeleteSQL("update r_format_section_item set item_edition=? where section_uid=? and doc_edition_uid=? and item_uid=? and item_edition=?",
						id.getEdition(),si.getId().getSectionUid(),si.getId().getDocEditionUid(),si.getId().getItemUid(),si.getId().getItemEdition());
				argSi=(RFormatSectionItem) formatDocDao.uniqueResultHQL("from RFormatSectionItem where id.docEditionUid=? and id.itemUid=?", si.getId().getDocEditionUid(),si.getId().getItemUid());
			}
			// Priority is always overwritten, even with null. Type, status, test flag, approver
			// and creator change only when the search bean provides them.
			argSi.setPriority(itemSearch.getPriority());
			argSi.setChangeType(Short.valueOf("3"));
			if(itemSearch.getFormatItemTypeIds() !=null){
				argSi.setItemTypeId(Short.valueOf(itemSearch.getFormatItemTypeIds()));
			}
			if(itemSearch.getItemStatusStr()!=null){
				argSi.setStatusId(Short.valueOf(itemSearch.getItemStatusStr()));
			}
			if(itemSearch.getItemTest()!=null){
				argSi.setTest(Boolean.valueOf(itemSearch.getItemTest()));
			}
			if(itemSearch.getApproverId()!=null){
				argSi.setApprover(itemSearch.getApproverId());
			}
			if(itemSearch.getCreatorId()!=null){
				argSi.setCreator(itemSearch.getCreatorId());
			}
			List<RFormatSectionItem> listArr=new ArrayList<RFormatSectionItem>();
			listArr.add(argSi);
			formatDocDao.batchSaveOrUpdate(listArr);
			formatDocDao.saveOrUpdate(argFe);
			// Compares against the content held before the edit. When the text is unchanged no
			// change record is written, though attribute edits have already been saved.
			if(previewContentFromDoc.equals(argFe.getContent()))return;
			
			//**保存条目变更记录
			FormatItemEditionChange change=new FormatItemEditionChange();
			//*********************************
			change.setDocUid(argFe.getId().getDocUid());
			change.setUid(argFe.getId().getUid());
			change.setDocEditionUid(argSi.getId().getDocEditionUid());
			change.setContent(argFe.getContent());
			change.setPreviewContent(argFe.getPreviewContent());
			//*********************************
			change.setCreateTime(new Date());
			change.setCreator(user.getId());// 修改者
			change.setChangeType(Short.valueOf("3"));
			//*********************************
			change.setDocUid(argFe.getId().getDocUid());
			change.setTag(argFe.getTag());//** 文档内tag编号
			//*********************************
			change.setPriority(argSi.getPriority());
			change.setTest(argSi.isTest());
			change.setStatusId(argSi.getStatusId());
			change.setOrd(argSi.getOrd());
			change.setItemTypeId(argSi.getItemTypeId());
			change.setProductUid(argSi.getProductUid());
			change.setProductVersionUid(argSi.getProductVersionUid());
			change.setProductModuleUid(argSi.getModuleUid());
			change.setAuthor(argSi.getCreator());
			change.setApprover(argSi.getApprover());
			formatDocDao.saveObject(change);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void modifySectionItemProperty(User user, String docEditionUid, Integer edition, String json,RFormatSectionItem rfsi) throws RuntimeException {
		try{
		// Expects a one-entry object such as {"statusId":"5"}. Each pass of the loop takes the
		// first key from a new iterator, so with more keys only the first is used. An empty object
		// leaves name null and getDeclaredField throws.
		JSONObject obj = JSONObject.fromObject(json);
		String name = null;
		Object value = null;
		for(int i=0;i<obj.keySet().size();i++){
			name = (String)obj.keys().next();
			value = obj.get(name);
		}
		//** 通过反射写入对应属性
		Field f = rfsi.getClass().getDeclaredField(name);
		PropertyDescriptor pd = new PropertyDescriptor(f.getName(),RFormatSectionItem.class);
		if(f.getType()==Short.class){
			pd.getWriteMethod().invoke(rfsi, Short.valueOf(value.toString()));
		}else if(f.getType() == Float.class){
			pd.getWriteMethod().invoke(rfsi, Float.valueOf(value.toString()));
		}else{
			pd.getWriteMethod().invoke(rfsi, value);
		}
		formatDocDao.updateObject(rfsi);
		// The row is reloaded with its edition to build a type-3 change record. uniqueResult fails
		// if the item has more than one row in the doc edition.
		String hql = "SELECT a as sectionItem ,b as itemEdition FROM RFormatSectionItem a,FormatItemEdition b WHERE" +
				" a.id.itemUid=b.id.uid and a.id.itemEdition=b.id.edition and a.id.itemUid = :itemUid and a.id.docEditionUid=:docEditionUid";
		Map<String,Object> param=new HashMap<String, Object>();
		param.put("itemUid", rfsi.getId().getItemUid());
		param.put("docEditionUid", docEditionUid);
		Query query = formatDocDao.findQureyByHQL(hql);
		query.setProperties(param);
		query.setResultTransformer(Transformers.aliasToBean(FormatItemBean.class));
		FormatItemBean fib = (FormatItemBean) query.uniqueResult();
		FormatItemEditionChange change = buildItemChange(fib, user,Short.valueOf("3"));
		formatDocDao.saveObject(change);
		}catch(Exception e){
			throw new RuntimeException(e);
		}
	}

	@Override
	@SendMessage
	public void modifySectionItemStatus(User user, String docEditionUid,
			Integer edition, Short statusId,RFormatSectionItem rfsi)
			throws RuntimeException {
		//状态未变化则不处理
		if(rfsi.getStatusId().equals(statusId))return;
		rfsi.setStatusId(statusId);
		FormatEdition newFormatEdition=formatDocDao.getObject(docEditionUid, FormatEdition.class);
		// On the current edition only this row changes. On an older edition the new status is
		// copied forward to the item's rows in this and later editions, stopping before a later
		// edition whose row for this item has altered status 3.
		if(newFormatEdition.isCurrent()){
			formatDocDao.updateObject(rfsi);
		}else{
			// 查看提交版本后，是否有新提交过来的版本，如果有，只改变存在的状态
			String selectMinNewVersion="select format_edition.create_time from format_edition join r_format_section_item on format_edition.uid=r_format_section_item.doc_edition_uid " +
					"where r_format_section_item.altered_status_id=3 and format_edition.create_time>?  and format_edition.doc_uid=? and r_format_section_item.item_uid=?";
			// Looks for the creation time of a later edition of the document in which this item's
			// row has altered status 3. For example, with editions E1<E2<E3 and E3 matching,
			// changing E1 updates E1 and E2 only. With no match every edition from E1 onward is
			// updated.
			Object minNewVersion=formatDocDao.uniqueResultSQL(selectMinNewVersion,newFormatEdition.getCreateTime(),newFormatEdition.getFormatDoc().getUid(),rfsi.getId().getItemUid());
			String updateStatus=null;
			Object[] params=null;
			if(minNewVersion ==null){
				updateStatus="update r_format_section_item,format_edition set r_format_section_item.status=? where r_format_section_item.doc_edition_uid=format_edition.uid and format_edition.create_time>=? " +
						"and format_edition.doc_uid=? and r_format_section_item.item_uid=?";
				params = new Object[]{statusId,newFormatEdition.getCreateTime(),newFormatEdition.getFormatDoc().getUid(),rfsi.getId().getItemUid()};	
			}else{
				updateStatus="update r_format_section_item,format_edition set r_format_section_item.status=? where r_format_section_item.doc_edition_uid=format_edition.uid and format_edition.create_time>=? " +
						"and format_edition.create_time<? and format_edition.doc_uid=? and r_format_section_item.item_uid=?";
				params = new Object[]{statusId,newFormatEdition.getCreateTime(),minNewVersion,newFormatEdition.getFormatDoc().getUid(),rfsi.getId().getItemUid()};
			}
			formatDocDao.excuteUpdateOrDeleteSQL(updateStatus, params);
		}
		String hql = "SELECT a as sectionItem ,b as itemEdition FROM RFormatSectionItem a,FormatItemEdition b WHERE" +
		" a.id.itemUid=b.id.uid and a.id.itemEdition=b.id.edition and a.id.itemUid = :itemUid and a.id.docEditionUid=:docEditionUid and b.id.docUid=:formatdocUid";
		Map<String,Object> param=new HashMap<String, Object>();
		param.put("itemUid", rfsi.getId().getItemUid());
		param.put("docEditionUid", docEditionUid);
		param.put("formatdocUid", newFormatEdition.getFormatDoc().getUid());
		Query query = formatDocDao.findQureyByHQL(hql);
		query.setProperties(param);
		query.setResultTransformer(Transformers.aliasToBean(FormatItemBean.class));
		FormatItemBean fib = (FormatItemBean) query.uniqueResult();
		FormatItemEditionChange change = buildItemChange(fib, user,Short.valueOf("3"));
		// The change record is flagged as a status change, which loadItemHistory returns as
		// statusChanged.
		change.setStatusChanged(true);
		formatDocDao.saveObject(change);
	}

	@Override
	public FormatItemEdition getItemEdition(String itemUid, String docUid,Integer edition)
			throws RuntimeException {
		// Looks up one edition by item uid, edition number and document, and returns null when
		// there is none.
		FormatItemEdition fie=null;
		try {
			List<?> list = formatDocDao.findObjectsByQuery("from FormatItemEdition fie where fie.id.uid=? and fie.id.edition=? and fie.id.docUid=?", new Object[]{itemUid,edition,docUid}, 1);
			if(list.size() >0){
				fie=(FormatItemEdition)list.get(0);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return fie;
	}

	@Override
	public JsonPage loadPlainViewItem(JsonPage info, String sectionUid,
			String docEditionUid, String docUid, boolean showUnselectedSection)
			throws RuntimeException {
		// Sort handling: a blank sort means v.ord ascending, and the altered-status name sorts by
		// its ord column. Any value with characters outside letters, digits, "_" and "." falls
		// back to v.ord, so "v.tag desc" becomes v.ord. The direction becomes DESC only for "desc"
		// in any case, and ASC otherwise.
		String orderType=info.getSort();
		String orderStr=info.getDir();
		if(StringUtils.isBlank(orderType)){
			orderStr = "ASC";
			orderType="v.ord";
		}else if(orderType.equals("v.altered_status_name"))
		{
			orderType = "v.altered_status_ord";
		}
		//** 排序字段和方向直接拼进 SQL，只允许列名和 ASC/DESC
		if(!orderType.matches("[A-Za-z0-9_.]+")){
			orderType="v.ord";
		}
		orderStr = "DESC".equalsIgnoreCase(orderStr) ? "DESC" : "ASC";
		try {
			String countSql,selectSql =null;
			Map<String, Object> map =new HashMap<String, Object>();
			// showUnselectedSection treats sectionUid as a comma list matched with IN. Otherwise
			// it is one section, and a blank sectionUid covers the whole edition. Rows marked
			// deleted are always excluded.
			if(StringUtils.isNotBlank(sectionUid)){
				//所有分区
				if(showUnselectedSection){
					countSql = "SELECT COUNT(*) FROM view_format_item_info v WHERE v.section_uid in(:sectionUid) AND v.doc_edition_uid=:docEditionUid AND v.doc_uid=:docUid and v.is_deleted=0";
					selectSql = "SELECT v.* FROM view_format_item_info v WHERE v.section_uid in(:sectionUid) AND v.doc_edition_uid=:docEditionUid AND v.doc_uid=:docUid and v.is_deleted=0 ORDER BY "+orderType+" "+orderStr;
					map.put("sectionUid", sectionUid.split(","));
					map.put("docEditionUid", docEditionUid);
					map.put("docUid", docUid);
				}else{
					countSql = "SELECT COUNT(*) FROM view_format_item_info v WHERE v.section_uid=:sectionUid AND v.doc_edition_uid=:docEditionUid AND v.doc_uid=:docUid and v.is_deleted=0";
					selectSql = "SELECT v.* FROM view_format_item_info v WHERE v.section_uid=:sectionUid AND v.doc_edition_uid=:docEditionUid AND v.doc_uid=:docUid and v.is_deleted=0 ORDER BY "+orderType+" "+orderStr;
					map.put("sectionUid", sectionUid);
					map.put("docEditionUid", docEditionUid);
					map.put("docUid", docUid);
				}
			}else{
				countSql = "SELECT COUNT(*) FROM view_format_item_info v WHERE  v.doc_edition_uid=:docEditionUid AND v.doc_uid=:docUid and v.is_deleted=0";
				selectSql = "SELECT v.* FROM view_format_item_info v WHERE  v.doc_edition_uid=:docEditionUid AND v.doc_uid=:docUid and v.is_deleted=0 ORDER BY "+orderType+" "+orderStr;
				map.put("docEditionUid", docEditionUid);
				map.put("docUid", docUid);
			}
			SQLQuery countQuery = formatDocDao.findObjectsBySQL(countSql);
			countQuery.setProperties(map);
			// The total comes from the count query with the same filters, and the page of rows
			// then comes from info's limit and start.
			info.setTotalProperty(((BigInteger)countQuery.uniqueResult()).longValue());
			SQLQuery sqlQuery =formatDocDao.findObjectsBySQL(selectSql, info.getLimit(),info.getStart());
			sqlQuery.setProperties(map);
			sqlQuery.addEntity(ViewFormatItemInfo.class);
			info.setRoot(WarningUtil.getListByCast(sqlQuery.list()));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return info;
	}
	@Override
	public JsonPage searchItemForCondition(FormatItemSearchs searchs,JsonPage pageInfo, boolean modeFlag)
			throws RuntimeException {
		// Builds the count and select from the same base WHERE and the same optional filters, so
		// the total matches the rows being paged. The sort is cleaned the same way as in
		// loadPlainViewItem, and modeFlag chooses IN over a comma list or a single section.
		String baseCountSql=null;
		String baseSelectSql =null;
		StringBuffer finalSearch = new StringBuffer();
		StringBuffer finalOrderBy=new StringBuffer();
		String orderType=pageInfo.getSort();
		String orderStr=pageInfo.getDir();
		if(StringUtils.isBlank(orderType)){
			orderStr = "ASC";
			orderType="v.ord";
		}else if(orderType.equals("v.altered_status_name"))
		{
			orderType = "v.altered_status_ord";
		}
		//** 排序字段和方向直接拼进 SQL，只允许列名和 ASC/DESC
		if(!orderType.matches("[A-Za-z0-9_.]+")){
			orderType="v.ord";
		}
		orderStr = "DESC".equalsIgnoreCase(orderStr) ? "DESC" : "ASC";
		try{
			Map<String, Object> map =new HashMap<String, Object>();
			if(StringUtils.isNotBlank(searchs.getSectionUid())){
				if(modeFlag){
					baseCountSql ="SELECT COUNT(*) FROM view_format_item_info v WHERE v.section_uid  in(:sectionUid) AND v.doc_edition_uid= :docEditionUid  AND v.doc_uid= :docUid and v.is_deleted=0";
					baseSelectSql="SELECT v.* FROM view_format_item_info v WHERE v.section_uid in(:sectionUid) AND v.doc_edition_uid= :docEditionUid  AND v.doc_uid= :docUid and v.is_deleted=0";
					map.put("sectionUid", searchs.getSectionUid().split(","));
					map.put("docEditionUid", searchs.getFormattedEditionUid());
					map.put("docUid", searchs.getFormatDocUid());
				}else{
					baseCountSql ="SELECT COUNT(*) FROM view_format_item_info v WHERE v.section_uid= :sectionUid AND v.doc_edition_uid= :docEditionUid  AND v.doc_uid= :docUid and v.is_deleted=0";
					baseSelectSql="SELECT v.* FROM view_format_item_info v WHERE v.section_uid= :sectionUid AND v.doc_edition_uid= :docEditionUid  AND v.doc_uid= :docUid and v.is_deleted=0";
					map.put("sectionUid", searchs.getSectionUid());
					map.put("docEditionUid", searchs.getFormattedEditionUid());
					map.put("docUid", searchs.getFormatDocUid());
				}
			}else{
				baseCountSql ="SELECT COUNT(*) FROM view_format_item_info v WHERE  v.doc_edition_uid= :docEditionUid  AND v.doc_uid= :docUid and v.is_deleted=0";
				baseSelectSql="SELECT v.* FROM view_format_item_info v WHERE  v.doc_edition_uid= :docEditionUid  AND v.doc_uid= :docUid and v.is_deleted=0";
				map.put("docEditionUid", searchs.getFormattedEditionUid());
				map.put("docUid", searchs.getFormatDocUid());
			}
			if(searchs.getPriorityMin() !=null){
				// priorityMin is applied as an upper bound (<=) and priorityMax as a lower bound
				// (>=).
				finalSearch.append(" AND v.priority <= :priorityMin");
				map.put("priorityMin",searchs.getPriorityMin());
			}
			if(searchs.getPriorityMax()!=null){
				finalSearch.append(" AND v.priority >= :priorityMax");
				map.put("priorityMax",searchs.getPriorityMax());
			}
			String formatItemTag = searchs.getFormatItemTag();
			if(StringUtils.isNotBlank(formatItemTag)){
				finalSearch.append(" AND v.tag = :itemTag");
				FormatDoc fd=formatDocDao.getObject(searchs.getFormatDocUid(),FormatDoc.class);
				String tagPrefix = fd.getTagPrefix();
				// Every occurrence of the document's tag prefix is removed from the entered tag
				// before the exact match. For example, prefix "P-" and input "P-12 " give "12".
				formatItemTag=formatItemTag.replace(tagPrefix, "").trim();
				map.put("itemTag",formatItemTag);
			}
			String formatItemTitle = searchs.getFormatItemTitle();
			if(StringUtils.isNotBlank(formatItemTitle)){
				// One title term matches if it appears in the preview, in the content, or equals
				// the tag exactly.
				finalSearch.append(" AND (v.preview_content like :itemTitle OR  v.tag = :itemTitleTag or v.content like :itemContent)");
				map.put("itemTitle","%" + formatItemTitle.trim()+"%");
				map.put("itemTitleTag",formatItemTitle.trim());
				map.put("itemContent","%" + formatItemTitle.trim()+"%");
			}
			if(StringUtils.isNotBlank(searchs.getApproverStr())){
				finalSearch.append(" AND v.approver_id in (:approvers)");
				map.put("approvers", searchs.getApproverStr().split(","));
			}
			if(StringUtils.isNotBlank(searchs.getCreatorStr())){
				finalSearch.append(" AND v.creator_id in (:creators)");
				map.put("creators", searchs.getCreatorStr().split(","));
			}
			if(StringUtils.isNotBlank(searchs.getFormatItemTypeIds())){
				finalSearch.append(" AND v.item_type_id in (:itemTypeIds)");
				map.put("itemTypeIds", CommonTools.stringToObjectArr(searchs.getFormatItemTypeIds(), ",",Short.class));
			}
			if(searchs.getCreatorTimeStart() !=null){
				// Only the date part of create_time is compared, against DateUtil.format of the
				// given bounds.
				finalSearch.append(" AND Date(v.create_time) >= :createTimeStart");
				map.put("createTimeStart", DateUtil.format(searchs.getCreatorTimeStart()));
			}
			if(searchs.getCreatorTimeEnd()!=null){
				finalSearch.append(" AND Date(v.create_time) <= :createTimeEnd");
				map.put("createTimeEnd", DateUtil.format(searchs.getCreatorTimeEnd()));
			}
			if(StringUtils.isNotBlank(searchs.getItemStatusStr())){
				finalSearch.append(" AND v.status_id  in (:status)");
				map.put("status", CommonTools.stringToObjectArr(searchs.getItemStatusStr(), ",",Short.class));
			}
			if(StringUtils.isNotBlank(searchs.getChangeTypeStr())){
				finalSearch.append(" AND v.altered_status_id  in (:alteredStatus)");
				map.put("alteredStatus", CommonTools.stringToObjectArr(searchs.getChangeTypeStr(), ",",Short.class));
			}
			// A single boolean is bound to the IN clause, so this is an equality test.
			if(searchs.getInfluenced()!=null){
				finalSearch.append(" AND v.be_influenced  in (:beInfluenced)");
				map.put("beInfluenced", searchs.getInfluenced());
			}
			if(StringUtils.isNotBlank(searchs.getItemTest())){
				finalSearch.append(" AND v.is_test =:test");
				map.put("test", Boolean.valueOf(searchs.getItemTest()));
			}
			if(StringUtils.isNotBlank(searchs.getProductUid())){
				finalSearch.append(" AND v.product_uid =:product_uid");
				map.put("product_uid", searchs.getProductUid());
			}
			if(StringUtils.isNotBlank(searchs.getProductVersionUid())){
				finalSearch.append(" AND v.product_version_uid =:product_version_uid");
				map.put("product_version_uid", searchs.getProductVersionUid());
			}
			if(StringUtils.isNotBlank(searchs.getProductModuleUid())){
				finalSearch.append(" AND v.module_uid =:module_uid");
				map.put("module_uid", searchs.getProductModuleUid());
			}
			finalOrderBy.append(" ORDER BY ");
			finalOrderBy.append(orderType);
			finalOrderBy.append(" "+orderStr);
			// The filters go into both queries, and only the select gets ORDER BY.
			baseCountSql+=finalSearch.toString();
			baseSelectSql+=(finalSearch.toString()+finalOrderBy.toString());
			SQLQuery countQuery = formatDocDao.findObjectsBySQL(baseCountSql);
			countQuery.setProperties(map);
			pageInfo.setTotalProperty(((BigInteger)countQuery.uniqueResult()).longValue());
			SQLQuery sqlQuery =formatDocDao.findObjectsBySQL(baseSelectSql, pageInfo.getLimit(),pageInfo.getStart());
			sqlQuery.setProperties(map);
			sqlQuery.addEntity(ViewFormatItemInfo.class);
			pageInfo.setRoot(WarningUtil.getListByCast(sqlQuery.list()));
		}catch(Exception e){
			throw new RuntimeException(e);
		}
		return pageInfo;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void modifyItemChangeTag(String docUid, String sectionItemUid,Integer itemEdition) throws Exception {
		// docUid is used as a doc edition uid here: it filters the row and is loaded as a
		// FormatEdition. The item's influenced flag is cleared in this edition, the edition and
		// document flags are cleared when nothing remains flagged, and the same is then done for
		// the item's rows in every earlier edition of the document.
		RFormatSectionItem rfsi = (RFormatSectionItem)this.formatDocDao.uniqueResultHQL("FROM RFormatSectionItem r WHERE r.id.itemUid=? AND r.id.itemEdition=? AND r.id.docEditionUid=?",
								sectionItemUid,itemEdition,docUid);
		if(rfsi != null) {
			rfsi.setBeInfluenced(false);
			formatDocDao.updateObject(rfsi);
		}
		this.clearInfluencedFlags(docUid);
		
		FormatEdition src = this.formatDocDao.getObject(docUid, FormatEdition.class);
		// Selects the editions of the same document that were created strictly before this one.
		String eIdSql = "SELECT f.uid FROM format_edition f WHERE f.create_time < (SELECT fe.create_time FROM format_edition fe WHERE fe.uid=:uid) AND f.doc_uid=:docUid";
		SQLQuery eIdQuery = formatDocDao.findObjectsBySQL(eIdSql);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uid", docUid);
		params.put("docUid", src.getFormatDoc().getUid());
		eIdQuery.setProperties(params);
		List<String> editionIds = eIdQuery.list();
		
		// With no earlier editions the work ends after this edition's flags are handled.
		if(editionIds.isEmpty()) return;
		String hql = "SELECT * FROM r_format_section_item r WHERE r.doc_edition_uid IN (:docEditionUids) AND r.item_uid=:itemUid AND r.be_influenced  IS TRUE";
		SQLQuery updatedItemQuery = formatDocDao.findObjectsBySQL(hql);
		params.clear();
		params.put("docEditionUids", editionIds.toArray());
		params.put("itemUid", sectionItemUid);
		updatedItemQuery.setProperties(params);
		updatedItemQuery.addEntity(RFormatSectionItem.class);
		List<RFormatSectionItem> updateList = updatedItemQuery.list();
		
		if(!updateList.isEmpty()) {
			for(RFormatSectionItem r : updateList) {
				r.setBeInfluenced(false);
			}
			formatDocDao.batchUpdate(updateList);
		}
		for(String id : editionIds) {
			this.clearInfluencedFlags(id);
		}
	}
	
	/**
	 * Clears flags upward: if no row in the edition is still influenced, the edition's flag is
	 * cleared, and if no edition of the document is still influenced, the document's flag is
	 * cleared too. For example, clearing the last flagged row in the only flagged edition clears
	 * all three levels.
	 */
	private void clearInfluencedFlags(String docEditionUid) throws Exception {
		List<RFormatSectionItem> flags = this.formatDocDao.findObjectsByQuery("FROM RFormatSectionItem r WHERE r.id.docEditionUid=? AND r.beInfluenced IS TRUE", docEditionUid, 0);
		if(flags.isEmpty()) {
			FormatEdition src = this.formatDocDao.getObject(docEditionUid, FormatEdition.class);
			src.setBeInfluenced(false);
			formatDocDao.updateObject(src);
			flags = this.formatDocDao.findObjectsByQuery("FROM FormatEdition f WHERE f.formatDoc.uid=? AND f.beInfluenced IS TRUE", 
							src.getFormatDoc().getUid(), 0);
			if(flags.isEmpty()) {
				FormatDoc doc = this.formatDocDao.getObject(src.getFormatDoc().getUid(), FormatDoc.class);
				doc.setBeInfluenced(false);
				formatDocDao.updateObject(doc);
			}
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public JsonPage loadItemInfo(String docEditionUid, String sectionItemUid) {
		// The edition is loaded only to find its document. Every row of the item across all
		// editions of that document is returned, newest edition first.
		try{
			JsonPage page = new JsonPage();
			FormatEdition fe = this.formatDocDao.getObject(docEditionUid, FormatEdition.class);
			SQLQuery sqlQuery=formatDocDao.findObjectsBySQL(
					"SELECT rfsi.section_uid AS sectionUid,fs.preview_content AS sectionName,rfsi.doc_edition_uid AS docEditionUid,fe.edition AS docEditionVersion,"
					+"fe.create_time docEditionTime,fe.is_current currentEdition,fdoc.user_id docCreator,"
					+"fdoc.doc_type docTypeId,rfsi.item_uid AS itemUid,rfsi.item_edition AS itemEdition,rfsi.ord AS ORD,rfsi.priority AS priority," 
					+"rfsi.item_type_id AS itemTypeId,sfit.name AS itemTypeName,rfsi.approve_time AS approveTime,rfsi.approver AS approverId,app.name AS approverName,"
					+"rfsi.create_time AS createTime,rfsi.creator AS creatorId,cre.name AS creatorName,"
					+"rfsi.is_test AS test,rfsi.change_type AS changeTypeId,sfic.name AS changeTypeName,"
					+"fie.doc_uid AS docUid,fie.content AS content,fie.tag AS tag,rfsi.changed_record_uid AS changedRecordUid,"
					+"fie.is_current AS current,fie.project_id AS projectId,fie.create_time AS editionTime,fie.preview_content AS previewContent,"
					+"product.name AS productName,product.product_uid AS productUid,"
					+"product_version.version AS productVersion,product_version.product_version_uid AS productVersionUid,"
					+"product_version_module.name AS productVersionModuleName,product_version_module.module_uid AS moduleUid,"
					+"s_format_altered_status.name AS alteredStatusName,s_format_altered_status.id AS alteredStatusId,s_format_altered_status.ord AS alteredStatusOrd,"
					+"s_format_item_status.name AS statusName,s_format_item_status.id AS statusId,"
					+"rfsi.scale AS scale,rfsi.actual_workload AS workload,rfsi.tenderer AS tenderer,"
					+"rfsi.item_source AS itemSource,task.Name AS planNodeName,"
					+"mng.name AS managerName,s_format_stability.name AS stabilityName,s_format_difficulty.name AS difficultyName,"
					+"s_format_expected_level.name AS expectedLevelName "
					+"FROM r_format_section_item rfsi "
					+"JOIN format_item_edition fie ON((rfsi.item_uid,rfsi.item_edition) = (fie.uid,fie.edition))"
					+" LEFT JOIN format_section fs ON (rfsi.section_uid=fs.uid AND rfsi.doc_edition_uid=fs.edition_uid)"
					+" JOIN format_doc fdoc ON (fie.doc_uid = fdoc.uid)"
					+" JOIN format_edition fe ON ((fe.doc_uid,fe.uid) = (fdoc.uid,rfsi.doc_edition_uid))"
					+" JOIN s_format_item_type sfit ON (rfsi.item_type_id = sfit.id)"
					+" JOIN s_format_item_change sfic FORCE INDEX (PRIMARY) ON (rfsi.change_type = sfic.id)"
					+" LEFT JOIN person app ON(rfsi.approver = app.id)"
					+" LEFT JOIN person cre ON(rfsi.creator = cre.id)"
					+" LEFT JOIN `product` ON(`rfsi`.`product_uid` = `product`.`product_uid`)"
					+" LEFT JOIN `product_version` ON(`rfsi`.`product_version_uid` = `product_version`.`product_version_uid` AND product_version.product_uid= product.product_uid)"
					+" LEFT JOIN `product_version_module` ON(`rfsi`.`module_uid` = `product_version_module`.`module_uid` AND `product_version_module`.product_version_uid= product_version.product_version_uid AND product_version_module.product_uid=product.product_uid)"
		            +" LEFT JOIN `s_format_altered_status` ON(`rfsi`.`altered_status_id` = `s_format_altered_status`.`id`)"
					+" LEFT JOIN s_format_item_status on (rfsi.status = s_format_item_status.id)"
					+" LEFT JOIN task ON (rfsi.plan_complete_node = task.UID)"
					+" LEFT JOIN person mng ON rfsi.manager = mng.id"
					+" LEFT JOIN s_format_stability ON rfsi.stability_id = s_format_stability.id"
					+" LEFT JOIN s_format_difficulty ON rfsi.difficulty_id = s_format_difficulty.id"
					+" LEFT JOIN s_format_expected_level ON rfsi.expected_level_id = s_format_expected_level.id "
					+" WHERE rfsi.item_uid=? AND fie.doc_uid=? ORDER BY fe.create_time desc",
				Integer.MAX_VALUE);
			sqlQuery.setParameter(0,sectionItemUid);
			sqlQuery.setParameter(1,fe.getFormatDoc().getUid());
			
			sqlQuery.addScalar("sectionUid",Hibernate.STRING).addScalar("sectionName", Hibernate.STRING);
			sqlQuery.addScalar("docEditionUid",Hibernate.STRING).addScalar("docEditionVersion",Hibernate.STRING);
			sqlQuery.addScalar("docEditionTime",Hibernate.TIMESTAMP).addScalar("currentEdition",Hibernate.BOOLEAN);
			sqlQuery.addScalar("docCreator",Hibernate.INTEGER).addScalar("docTypeId",Hibernate.SHORT);
			sqlQuery.addScalar("itemUid",Hibernate.STRING).addScalar("itemEdition",Hibernate.INTEGER);
			sqlQuery.addScalar("ord",Hibernate.INTEGER).addScalar("priority",Hibernate.INTEGER);
			sqlQuery.addScalar("itemTypeId",Hibernate.SHORT).addScalar("itemTypeName",Hibernate.STRING);
			sqlQuery.addScalar("approveTime",Hibernate.DATE).addScalar("approverId",Hibernate.INTEGER);
			sqlQuery.addScalar("approverName",Hibernate.STRING).addScalar("createTime",Hibernate.DATE);
			sqlQuery.addScalar("creatorId",Hibernate.INTEGER).addScalar("creatorName",Hibernate.STRING);
			sqlQuery.addScalar("test",Hibernate.BOOLEAN);
			sqlQuery.addScalar("changeTypeId",Hibernate.SHORT).addScalar("changeTypeName",Hibernate.STRING);
			sqlQuery.addScalar("docUid",Hibernate.STRING).addScalar("content",Hibernate.STRING);
			sqlQuery.addScalar("tag",Hibernate.INTEGER).addScalar("changedRecordUid",Hibernate.STRING);
			sqlQuery.addScalar("current",Hibernate.BOOLEAN).addScalar("projectId",Hibernate.INTEGER);
			sqlQuery.addScalar("editionTime",Hibernate.DATE).addScalar("previewContent", Hibernate.STRING);
			sqlQuery.addScalar("productName", Hibernate.STRING).addScalar("productUid",Hibernate.STRING);
			sqlQuery.addScalar("productVersion", Hibernate.STRING).addScalar("productVersionUid",Hibernate.STRING);
			sqlQuery.addScalar("productVersionModuleName", Hibernate.STRING).addScalar("moduleUid",Hibernate.STRING);
			sqlQuery.addScalar("alteredStatusName", Hibernate.STRING).addScalar("alteredStatusId",Hibernate.SHORT);
			sqlQuery.addScalar("alteredStatusOrd", Hibernate.STRING);
			sqlQuery.addScalar("statusName", Hibernate.STRING).addScalar("statusId",Hibernate.SHORT);
			sqlQuery.addScalar("scale",Hibernate.FLOAT).addScalar("workload",Hibernate.FLOAT);
			sqlQuery.addScalar("tenderer",Hibernate.STRING).addScalar("itemSource",Hibernate.STRING);
			sqlQuery.addScalar("planNodeName",Hibernate.STRING).addScalar("managerName",Hibernate.STRING);
			sqlQuery.addScalar("stabilityName",Hibernate.STRING).addScalar("difficultyName",Hibernate.STRING);
			sqlQuery.addScalar("expectedLevelName",Hibernate.STRING);
			
			sqlQuery.setResultTransformer(Transformers.aliasToBean(ViewFormatItemInfo.class));
			List<ViewFormatItemInfo> listInfo = WarningUtil.getListByCast((List<ViewFormatItemInfo>) sqlQuery.list());
			page.setRoot(listInfo);
			return page;
		}catch(Exception e){
			throw new RuntimeException(e);
		}
	}

	@Override
	public void modifyItemProduct(String param, String productStr) {
		// productStr holds "product,version,module", and missing parts stay null. For example "P1"
		// sets only the product and clears version and module.
		String[] productUids = productStr.split(",");
		String product = productUids[0];
		String version = null;
		if(productUids.length>1) version = productUids[1];
		String module = null;
		if(productUids.length>2) module = productUids[2];
		
		if(StringUtils.isNotBlank(param)){
			String uid;
			int itemEdition;
			RFormatSectionItem rfsi;
			List<RFormatSectionItem> listArr =new ArrayList<RFormatSectionItem>();
			String hql="FROM RFormatSectionItem r WHERE r.id.itemUid =? AND r.id.itemEdition=? AND r.id.docEditionUid=?";
			// Items are separated by "#@@@#" and each one is "docEditionUid,itemUid,itemEdition".
			// Only the first item's doc edition is used for all of them.
			Object [] items = param.split("#@@@#");
			FormatEdition fe = null;
			String docEdition = null;
			if(items.length >0){
				String firstItem[] = ((String)items[0]).split(",");
				docEdition = firstItem[0];
				fe = this.formatDocDao.getObject(docEdition, FormatEdition.class);
			}
			
			for(int i=0;i<items.length;i++){
				String itemFields[] = ((String)items[i]).split(",");
				uid = itemFields[1];
				itemEdition = Integer.valueOf(itemFields[2]);
				Object p[] = new Object[]{uid,itemEdition,docEdition};
				rfsi = (RFormatSectionItem) this.formatDocDao.uniqueResultHQL(hql, p);
				
				rfsi.setProductUid(product);
				rfsi.setProductVersionUid(version);
				rfsi.setModuleUid(module);
				// Older editions copy the product fields forward to later editions in the same way
				// as the status copy in modifySectionItemStatus. Rows of the current edition are
				// collected and batch-updated at the end.
				if(!fe.isCurrent()){
					String selectMinNewVersion="select format_edition.create_time from format_edition join r_format_section_item on format_edition.uid=r_format_section_item.doc_edition_uid " +
							"where r_format_section_item.altered_status_id=3 and format_edition.create_time>?  and  format_edition.doc_uid=?  and r_format_section_item.item_uid=?";
					Object minNewVersion=formatDocDao.uniqueResultSQL(selectMinNewVersion,fe.getCreateTime(),fe.getFormatDoc().getUid(),uid);
					String updateStatus=null;
					Object[] params=null;
					if(minNewVersion ==null){
						updateStatus="update r_format_section_item,format_edition set r_format_section_item.product_uid=?, r_format_section_item.product_version_uid=?, r_format_section_item.module_uid=? where r_format_section_item.doc_edition_uid=format_edition.uid and format_edition.create_time>=? " +
								"and  format_edition.doc_uid=? and r_format_section_item.item_uid=?";
						params = new Object[]{product,version,module,fe.getCreateTime(),fe.getFormatDoc().getUid(),uid};	
					}else{
						updateStatus="update r_format_section_item,format_edition set r_format_section_item.product_uid=?, r_format_section_item.product_version_uid=?, r_format_section_item.module_uid=? where r_format_section_item.doc_edition_uid=format_edition.uid and format_edition.create_time>=? " +
								"and format_edition.create_time<? and format_edition.doc_uid=? and r_format_section_item.item_uid=?";
						params = new Object[]{product,version,module,fe.getCreateTime(),minNewVersion,fe.getFormatDoc().getUid(),uid};
					}
					formatDocDao.excuteUpdateOrDeleteSQL(updateStatus, params);
				}else{
					listArr.add(rfsi);
				}
			}
			if(!listArr.isEmpty()){
				formatDocDao.batchUpdate(listArr);
			}
		}
	}

	@Override
	public JsonPage loadItemHistory(String docUid, String itemUid) {
		// The item's change history in a document, newest first. The inner joins drop changes
		// whose creator, change type or doc edition has no matching row, and status is optional.
		String sql = "SELECT format_item_edition_change.id id, person.name personName,format_item_edition_change.create_time changeTime,format_item_edition_change.changed_record_uid recordUid,"
			+ "s_format_item_change.name changeName,format_item_edition_change.is_status_changed statusChanged,"
			+ "s_format_item_status.name statusName,format_edition.edition docVersion,format_edition.create_time docVersionTime "
			+ "FROM format_item_edition_change JOIN person ON format_item_edition_change.creator=person.id "
			+ "JOIN s_format_item_change ON format_item_edition_change.change_type=s_format_item_change.id "
			+ "LEFT JOIN s_format_item_status ON format_item_edition_change.status=s_format_item_status.id "
			+ "JOIN format_edition ON format_item_edition_change.doc_edition=format_edition.uid "
			+ "WHERE format_item_edition_change.doc_uid=:docUid AND format_item_edition_change.uid=:itemUid "
			+ "ORDER BY format_item_edition_change.create_time desc";
		SQLQuery sqlQuery = this.formatDocDao.findObjectsBySQL(sql, Integer.MAX_VALUE);
		sqlQuery.addScalar("id", Hibernate.INTEGER);
		sqlQuery.addScalar("personName", Hibernate.STRING);
		sqlQuery.addScalar("changeTime", Hibernate.TIMESTAMP);
		sqlQuery.addScalar("recordUid", Hibernate.STRING);
		sqlQuery.addScalar("changeName", Hibernate.STRING);
		sqlQuery.addScalar("statusChanged", Hibernate.BOOLEAN);
		sqlQuery.addScalar("statusName", Hibernate.STRING);
		sqlQuery.addScalar("docVersion", Hibernate.STRING);
		sqlQuery.addScalar("docVersionTime", Hibernate.TIMESTAMP);
		Map<String,Object> params = new HashMap<String, Object>();
		params.put("docUid", docUid);
		params.put("itemUid", itemUid);
		sqlQuery.setProperties(params);
		sqlQuery.setResultTransformer(Transformers.aliasToBean(ItemHistoryInfoBean.class));
		List<?> list = sqlQuery.list();
		JsonPage page = new JsonPage();
		page.setRoot(list);
		return page;
	}

	@Override
	public JsonPage loadReFile(String docEditionUid, String itemUid) {
		// Files linked to the item in one doc edition. fileId is read as a string.
		String sql="SELECT file.id fileId,file.name fileName,file.suffix fileSuffix,file.size fileSize FROM r_format_itemfile JOIN file ON(r_format_itemfile.file_id=file.id) WHERE r_format_itemfile.doc_edition_uid=:docEditionUid AND r_format_itemfile.item_uid=:itemUid";
		SQLQuery sqlQuery = this.formatDocDao.findObjectsBySQL(sql, Integer.MAX_VALUE);
		sqlQuery.addScalar("fileId", Hibernate.STRING);
		sqlQuery.addScalar("fileName", Hibernate.STRING);
		sqlQuery.addScalar("fileSuffix", Hibernate.STRING);
		sqlQuery.addScalar("fileSize", Hibernate.LONG);
		Map<String,Object> params = new HashMap<String, Object>();
		params.put("docEditionUid", docEditionUid);
		params.put("itemUid", itemUid);
		sqlQuery.setProperties(params);
		sqlQuery.setResultTransformer(Transformers.aliasToBean(FileInfoBean.class));
		List<?> list = sqlQuery.list();
		JsonPage page = new JsonPage();
		page.setRoot(list);
		return page;
	}

	@Override
	public JsonPage loadReTask(String docEditionUid, String itemUid) {
		// Tasks linked to the item in one doc edition, most recently updated first. A task without
		// a status row keeps null status fields.
		String sql = "SELECT task.UID taskUid, task.Name title, s_task_status.id statusId,s_task_status.name statusName "
			+ "FROM r_task_item JOIN task ON(r_task_item.task_uid = task.UID) "
			+ "LEFT JOIN s_task_status ON task.status=s_task_status.id "
			+ "WHERE r_task_item.doc_edition_uid=:docEditionUid AND r_task_item.uid=:itemUid "
			+ "ORDER BY task.update_time desc";
		SQLQuery sqlQuery = this.formatDocDao.findObjectsBySQL(sql, Integer.MAX_VALUE);
		sqlQuery.addScalar("taskUid", Hibernate.STRING);
		sqlQuery.addScalar("title", Hibernate.STRING);
		sqlQuery.addScalar("statusId", Hibernate.SHORT);
		sqlQuery.addScalar("statusName", Hibernate.STRING);
		Map<String,Object> params = new HashMap<String, Object>();
		params.put("docEditionUid", docEditionUid);
		params.put("itemUid", itemUid);
		sqlQuery.setProperties(params);
		sqlQuery.setResultTransformer(Transformers.aliasToBean(TaskInfoBean.class));
		List<?> list = sqlQuery.list();
		JsonPage page = new JsonPage();
		page.setRoot(list);
		return page;
	}

	@Override
	public JsonPage loadReTestCase(String docUid, String itemUid, Integer itemEdition) {
		// Test cases linked to one exact edition of the item within a document, with the test
		// description's tag prefix.
		String sql="SELECT r_test_desc_case_item_edition.desc_case_uid descCaseUid,r_test_desc_case_item_edition.test_desc_uid testDescUid, "
			+ "test_desc.tag_prefix prefix,test_description_case_result.identifier tag,test_description_case_result.name tdcrName "
			+ "FROM r_test_desc_case_item_edition "
			+ "JOIN test_description_case_result ON (r_test_desc_case_item_edition.desc_case_uid=test_description_case_result.desc_case_uid "
			+ "AND r_test_desc_case_item_edition.test_desc_uid=test_description_case_result.test_desc_uid) "
			+ "JOIN test_desc ON test_description_case_result.test_desc_uid=test_desc.test_desc_uid "
			+ " WHERE r_test_desc_case_item_edition.doc_uid=:docUid AND r_test_desc_case_item_edition.item_uid=:itemUid AND r_test_desc_case_item_edition.edition=:itemEdition";
		SQLQuery sqlQuery = this.formatDocDao.findObjectsBySQL(sql, Integer.MAX_VALUE);
		sqlQuery.addScalar("descCaseUid", Hibernate.STRING);
		sqlQuery.addScalar("testDescUid", Hibernate.STRING);
		sqlQuery.addScalar("prefix", Hibernate.STRING);
		sqlQuery.addScalar("tag", Hibernate.STRING);
		sqlQuery.addScalar("tdcrName", Hibernate.STRING);
		Map<String,Object> params = new HashMap<String, Object>();
		params.put("docUid", docUid);
		params.put("itemUid", itemUid);
		params.put("itemEdition", itemEdition);
		sqlQuery.setProperties(params);
		sqlQuery.setResultTransformer(Transformers.aliasToBean(TestInfoBean.class));
		List<?> list = sqlQuery.list();
		JsonPage page = new JsonPage();
		page.setRoot(list);
		return page;
	}

	@Override
	public JsonPage loadReTicket(String docEditionUid, String itemUid) {
		// Tickets linked to the item in one doc edition. Status is optional.
		String sql = "SELECT ticket.uid ticketUid,ticket.tag tag,ticket.title title,s_ticket_status.id statusId,s_ticket_status.name statusName "
			+ "FROM r_ticket_format_item JOIN ticket ON ticket.uid=r_ticket_format_item.ticket_uid "
			+ "LEFT JOIN s_ticket_status ON ticket.status_id=s_ticket_status.id "
			+ "WHERE r_ticket_format_item.item_uid=:itemUid AND r_ticket_format_item.doc_edition_uid=:docEditionUid";
		SQLQuery sqlQuery = this.formatDocDao.findObjectsBySQL(sql, Integer.MAX_VALUE);
		sqlQuery.addScalar("ticketUid", Hibernate.STRING);
		sqlQuery.addScalar("tag", Hibernate.STRING);
		sqlQuery.addScalar("title", Hibernate.STRING);
		sqlQuery.addScalar("statusId", Hibernate.SHORT);
		sqlQuery.addScalar("statusName", Hibernate.STRING);
		Map<String,Object> params = new HashMap<String, Object>();
		params.put("docEditionUid", docEditionUid);
		params.put("itemUid", itemUid);
		sqlQuery.setProperties(params);
		sqlQuery.setResultTransformer(Transformers.aliasToBean(TicketInfoBean.class));
		List<?> list = sqlQuery.list();
		JsonPage page = new JsonPage();
		page.setRoot(list);
		return page;
	}

	@Override
	public JsonPage loadReferenceItem(String docEditionUid, String itemUid) {
		// Finds relations whose reference side is this item in this doc edition, and returns the
		// item on their referencedby side, with its tag, title, deleted flag and status.
		String sql = "SELECT  format_doc.tag_prefix tagPrefix,format_item_edition.preview_content title,format_item_edition.tag tag,r_format_section_item.doc_edition_uid docEditionUid,"
			+ "r_format_section_item.item_uid itemUid,r_format_section_item.is_deleted deleted,s_format_item_status.name statusName FROM r_format_items "
			+ "JOIN r_format_section_item ON (r_format_items.referencedby_doc_edition_uid = r_format_section_item.doc_edition_uid "
			+ "AND r_format_items.referencedby_item_uid = r_format_section_item.item_uid) "
			+ "JOIN format_item_edition ON (r_format_items.referencedby_doc_uid = format_item_edition.doc_uid "
			+ "AND r_format_items.referencedby_edition = format_item_edition.edition "
			+ "AND r_format_section_item.item_uid = format_item_edition.uid "
			+ "AND r_format_section_item.item_edition = format_item_edition.edition) "
			+ "JOIN format_doc ON (r_format_items.referencedby_doc_uid = format_doc.uid) "
			+ "JOIN s_format_item_status ON r_format_section_item.status=s_format_item_status.id "
			+ "WHERE r_format_items.reference_doc_edition_uid=:docEditionUid AND r_format_items.reference_item_uid=:itemUid";
		SQLQuery sqlQuery = this.formatDocDao.findObjectsBySQL(sql, Integer.MAX_VALUE);
		sqlQuery.addScalar("tagPrefix", Hibernate.STRING);
		sqlQuery.addScalar("title", Hibernate.STRING);
		sqlQuery.addScalar("tag", Hibernate.INTEGER);
		sqlQuery.addScalar("docEditionUid", Hibernate.STRING);
		sqlQuery.addScalar("itemUid", Hibernate.STRING);
		sqlQuery.addScalar("deleted", Hibernate.BOOLEAN);
		sqlQuery.addScalar("statusName", Hibernate.STRING);
		Map<String,Object> params = new HashMap<String, Object>();
		params.put("docEditionUid", docEditionUid);
		params.put("itemUid", itemUid);
		sqlQuery.setProperties(params);
		sqlQuery.setResultTransformer(Transformers.aliasToBean(ItemInfoBean.class));
		List<?> list = sqlQuery.list();
		JsonPage page = new JsonPage();
		page.setRoot(list);
		return page;
	}

	@Override
	public JsonPage loadReferencedbyItem(String docEditionUid, String itemUid) {
		// The mirror of loadReferenceItem: relations whose referencedby side is this item,
		// returning the item on their reference side.
		String sql = "SELECT  format_doc.tag_prefix tagPrefix,format_item_edition.preview_content title,format_item_edition.tag tag,r_format_section_item.doc_edition_uid docEditionUid,"
			+ "r_format_section_item.item_uid itemUid,r_format_section_item.is_deleted deleted,s_format_item_status.name statusName FROM r_format_items "
			+ "JOIN r_format_section_item ON (r_format_items.reference_doc_edition_uid = r_format_section_item.doc_edition_uid "
			+ "AND r_format_items.reference_item_uid = r_format_section_item.item_uid) "
			+ "JOIN format_item_edition ON (r_format_items.reference_doc_uid = format_item_edition.doc_uid "
			+ "AND r_format_items.reference_edition = format_item_edition.edition "
			+ "AND r_format_section_item.item_uid = format_item_edition.uid "
			+ "AND r_format_section_item.item_edition = format_item_edition.edition) "
			+ "JOIN format_doc ON (r_format_items.reference_doc_uid = format_doc.uid) "
			+ "JOIN s_format_item_status ON r_format_section_item.status=s_format_item_status.id "
			+ "WHERE r_format_items.referencedby_doc_edition_uid=:docEditionUid AND r_format_items.referencedby_item_uid=:itemUid";
		SQLQuery sqlQuery = this.formatDocDao.findObjectsBySQL(sql, Integer.MAX_VALUE);
		sqlQuery.addScalar("tagPrefix", Hibernate.STRING);
		sqlQuery.addScalar("title", Hibernate.STRING);
		sqlQuery.addScalar("tag", Hibernate.INTEGER);
		sqlQuery.addScalar("docEditionUid", Hibernate.STRING);
		sqlQuery.addScalar("itemUid", Hibernate.STRING);
		sqlQuery.addScalar("deleted", Hibernate.BOOLEAN);
		sqlQuery.addScalar("statusName", Hibernate.STRING);
		Map<String,Object> params = new HashMap<String, Object>();
		params.put("docEditionUid", docEditionUid);
		params.put("itemUid", itemUid);
		sqlQuery.setProperties(params);
		sqlQuery.setResultTransformer(Transformers.aliasToBean(ItemInfoBean.class));
		List<?> list = sqlQuery.list();
		JsonPage page = new JsonPage();
		page.setRoot(list);
		return page;
	}

	@Override
	public Object[] loadDocInfo(String editionUid, String itemUid) {
		String sql1="SELECT format_doc.name,format_doc.tag_prefix,format_doc.project_id,format_doc.uid,format_doc.user_id FROM format_edition "
			+ " JOIN format_doc ON format_edition.doc_uid=format_doc.uid WHERE format_edition.uid=?";
		// docInfo holds name, tag_prefix, project_id, uid and user_id in that order. Its slot 3,
		// the doc uid, is used to load the document's item type.
		Object[] docInfo = (Object[])this.formatDocDao.uniqueResultSQL(sql1, editionUid);
		RFormatDocItemType rdir = this.formatDocDao.getObject((String)docInfo[3], RFormatDocItemType.class);
		String sql2="SELECT DISTINCT format_item_edition.tag,format_item_edition.uid FROM format_item_edition "
			+ " JOIN format_doc ON format_item_edition.doc_uid=format_doc.uid JOIN format_edition ON format_edition.doc_uid=format_doc.uid "
			+ "WHERE format_edition.uid=? and format_item_edition.uid=?";
		Object[] itemInfo = (Object[])this.formatDocDao.uniqueResultSQL(sql2, editionUid,itemUid);
		// The result is [name, tag_prefix, project_id, doc uid, user_id, tag, null, itemTypeId].
		// Only the tag is copied from itemInfo, and the last slot holds the item type.
		Object[] objects = new Object[docInfo.length+itemInfo.length+1];
		System.arraycopy(docInfo, 0, objects, 0, docInfo.length);
		System.arraycopy(itemInfo, 0, objects, docInfo.length, itemInfo.length-1);
		objects[objects.length-1] = rdir.getItemTypeId();
		return objects;
	}

	@Override
	public String wrapperRequirementSectionParentUidPath(String sectionUid,String editionUid) {
		// Returns the database function's section path for the section in the edition, read as
		// TEXT.
		SQLQuery sqlQuery=formatDocDao.findObjectsBySQL("select findFormatSectionPath(?,?) uids");
		sqlQuery.setParameter(0, sectionUid);
		sqlQuery.setParameter(1, editionUid);
		sqlQuery.addScalar("uids",Hibernate.TEXT);
		return (String)sqlQuery.uniqueResult();
	}

	@Override
	public ItemHistoryInfoBean loadOneItemHistory(Integer id) {
		// Loads a single history entry by change id, with content and title. Returns null when
		// there is no such id.
		String sql = "SELECT format_item_edition_change.preview_content title,format_item_edition_change.content ,format_item_edition_change.tag tag, person.name personName,format_item_edition_change.create_time changeTime,format_item_edition_change.changed_record_uid recordUid,"
			   +"s_format_item_change.name changeName,format_item_edition_change.is_status_changed statusChanged,s_format_item_status.name statusName "
			   +"FROM format_item_edition_change JOIN person ON format_item_edition_change.creator=person.id"
			   +" JOIN s_format_item_change ON format_item_edition_change.change_type=s_format_item_change.id "
			   +"LEFT JOIN s_format_item_status ON format_item_edition_change.status=s_format_item_status.id "
			   +"WHERE format_item_edition_change.id=:id";
		SQLQuery sqlQuery = this.formatDocDao.findObjectsBySQL(sql, Integer.MAX_VALUE);
		sqlQuery.addScalar("title", Hibernate.STRING);
		sqlQuery.addScalar("content", Hibernate.STRING);
		sqlQuery.addScalar("tag", Hibernate.INTEGER);
		sqlQuery.addScalar("personName", Hibernate.STRING);
		sqlQuery.addScalar("changeTime", Hibernate.TIMESTAMP);
		sqlQuery.addScalar("recordUid", Hibernate.STRING);
		sqlQuery.addScalar("changeName", Hibernate.STRING);
		sqlQuery.addScalar("statusChanged", Hibernate.BOOLEAN);
		sqlQuery.addScalar("statusName", Hibernate.STRING);
		Map<String,Object> params = new HashMap<String, Object>();
		params.put("id", id);
		sqlQuery.setProperties(params);
		sqlQuery.setResultTransformer(Transformers.aliasToBean(ItemHistoryInfoBean.class));
		return (ItemHistoryInfoBean) sqlQuery.uniqueResult();
	}

	@Override
	public JsonPage loadItemComm(String itemUid, String docEditionUid) {
		// Comments on the item in one doc edition, newest first. The left join keeps comments
		// whose creator has no person row.
		String sql = "SELECT format_item_comm.comm comm,format_item_comm.create_time createDate,person.name personName "
			+ "FROM format_item_comm LEFT JOIN person ON format_item_comm.creator = person.id "
			+ "WHERE format_item_comm.item_uid=:itemUid AND format_item_comm.doc_edition_uid=:docEditionUid "
			+ "ORDER BY format_item_comm.create_time DESC";
		SQLQuery sqlQuery = this.formatDocDao.findObjectsBySQL(sql, Integer.MAX_VALUE);
		sqlQuery.addScalar("comm", Hibernate.STRING);
		sqlQuery.addScalar("createDate", Hibernate.TIMESTAMP);
		sqlQuery.addScalar("personName", Hibernate.STRING);
		Map<String,Object> params = new HashMap<String, Object>();
		params.put("docEditionUid", docEditionUid);
		params.put("itemUid", itemUid);
		sqlQuery.setProperties(params);
		sqlQuery.setResultTransformer(Transformers.aliasToBean(ItemCommsBean.class));
		List<?> list = sqlQuery.list();
		JsonPage page = new JsonPage();
		page.setRoot(list);
		return page;
	}
    

	/**
	 *
	 * @Title: addFormatItemSearchTemplate
	 * @param template
	 * @param defaultTemplate
	 * @param itemSearch    
	 * @return void
	 * @throws
	 */
	@Override
	public void addFormatItemSearchTemplate(FormatItemSearchTemplate template,
			boolean defaultTemplate, FormatItemSearchs itemSearch,User user) {
		// Does nothing for a null template. Otherwise it gets a new uid and timestamp, the
		// criteria are stored as JSON, the template is saved, and then the link row to the user is
		// saved. A default template first clears the default flag on all of the user's templates,
		// so at most one is marked default.
		if(template != null){
			template.setLastModifyTime(new Date());
			template.setTemplateUid(RandomUUID32.getUUID32());
			if(defaultTemplate){
				clearUserDefaultTemplates(user);
				template.setIsDefault((byte)1);
			}else{
				template.setIsDefault((byte)0);
			}
			if(itemSearch != null){
				String jsonStr = JSONObject.fromObject(itemSearch).toString();
				template.setTemplateJsonCondition(jsonStr);
			}
			formatDocDao.saveObject(template);
		
			RFormatItemSearchTemplateUser rfst = new RFormatItemSearchTemplateUser();
			RFormatItemSearchTemplateUserId id = new RFormatItemSearchTemplateUserId();
			id.setUser(user);
			id.setFormatItemSearchTemplate(template);
			rfst.setId(id);
			formatDocDao.saveObject(rfst);
		}
	}

	private void clearUserDefaultTemplates(User user){
		// Sets every template linked to the user to non-default, one update per template.
		List<FormatItemSearchTemplate> owned = formatDocDao.findObjectsByQuery("select rf.id.formatItemSearchTemplate from RFormatItemSearchTemplateUser rf where rf.id.user.id =?", new Object[]{user.getId()}, 0);
		for(FormatItemSearchTemplate t : owned){
			t.setIsDefault((byte)0);
			formatDocDao.updateObject(t);
		}
	}

	@Override
	public boolean isExistTemplateName(String name, String templateUid,User user) {
		// With templateUid set, that template is excluded, so renaming a template to its own name
		// is not reported as a clash.
		List<RFormatItemSearchTemplateUser> l = new ArrayList<RFormatItemSearchTemplateUser>();
		if(StringUtils.isNotBlank(templateUid)){
			l = formatDocDao.findObjectsByQuery("from RFormatItemSearchTemplateUser rf where rf.id.user.id=? and rf.id.formatItemSearchTemplate.name=? and rf.id.formatItemSearchTemplate.templateUid !=?", new Object[]{user.getId(),name,templateUid},0);
		}else{
			l = formatDocDao.findObjectsByQuery("from RFormatItemSearchTemplateUser rf where rf.id.user.id=? and rf.id.formatItemSearchTemplate.name=?", new Object[]{user.getId(),name},0);
		}
		if(l.size() >0 ){
			return true;
		}
		return false;
	}

	@Override
	public JsonPage loadFormatItemSearchTemplate(User user) {
		// The first entry is a placeholder with an empty uid. Each of the user's templates with
		// stored JSON criteria gets them parsed back into a FormatItemSearchs.
		List<FormatItemSearchTemplate> l= new ArrayList<FormatItemSearchTemplate>();
		FormatItemSearchTemplate fst = new FormatItemSearchTemplate();
		fst.setName("请选择模板");
		fst.setTemplateUid("");
		fst.setTemplateJsonCondition("");
		l.add(fst);
		
		List<FormatItemSearchTemplate> o = formatDocDao.findObjectsByQuery("select rf.id.formatItemSearchTemplate from RFormatItemSearchTemplateUser rf where rf.id.user.id =?", 
				new Object[]{user.getId()}, 0);
		if(o.size() >0){
			for(FormatItemSearchTemplate temp : o){
				String jsonStr = temp.getTemplateJsonCondition();
				if(StringUtils.isNotBlank(jsonStr)){
					JSONObject obj = JSONObject.fromObject(jsonStr);
					FormatItemSearchs condition = (FormatItemSearchs) JSONObject.toBean(obj, FormatItemSearchs.class);
					temp.setFormatItemSearchs(condition);
				}
			}
		}
		l.addAll(o);
		JsonPage json = new JsonPage();
		json.setRoot(l);
		return json;
	}

	@Override
	public void deleteFormatItemSearchTemplate(String uId) {
		if(StringUtils.isNotBlank(uId)){
			// A bulk HQL delete by template uid. Blank uids do nothing.
			formatDocDao.excuteUpdateOrDelete("delete from FormatItemSearchTemplate f where f.templateUid=?", uId);
		}
	}

	@Override
	public int modifyFormatItemSearchTemplate(FormatItemSearchTemplate template,
			boolean defaultTemplate, FormatItemSearchs itemSearch, User user) {
		// Overwrites name, comment, default flag and time, and the criteria when given. The same
		// single-default rule as in add applies. The returned changeNum stays 0.
		int changeNum = 0;
		if(template != null){
			FormatItemSearchTemplate fis = formatDocDao.getObject(template.getTemplateUid(), FormatItemSearchTemplate.class);
			fis.setName(template.getName());
			fis.setLastModifyTime(new Date());
			if(defaultTemplate){
				clearUserDefaultTemplates(user);
				fis.setIsDefault((byte)1);
			}else{
				fis.setIsDefault((byte)0);
			}
			if(itemSearch != null){
				String jsonStr = JSONObject.fromObject(itemSearch).toString();
				fis.setTemplateJsonCondition(jsonStr);
			}
			fis.setComm(template.getComm());
			formatDocDao.updateObject(fis);
		}
		return changeNum;
	}

	@Override
	public void modifyTemplateCondition(String uid, FormatItemSearchs itemSearch) {
		// A null search bean clears the stored criteria, and a blank uid does nothing.
		if(StringUtils.isNotBlank(uid)){
			FormatItemSearchTemplate fst = formatDocDao.getObject(uid, FormatItemSearchTemplate.class);
			if(itemSearch != null){
				String jsonStr = JSONObject.fromObject(itemSearch).toString();
				fst.setTemplateJsonCondition(jsonStr);
			}else{
				fst.setTemplateJsonCondition(null);
			}
			formatDocDao.updateObject(fst);
		}
	}

	@Override
	public void addItemComm(FormatItemComm itemComm, User u) {
		// Sets the creator from the user and the current time, then saves the comment.
		itemComm.setCreator(u.getId());
		itemComm.setCreateTime(new Date());
		formatDocDao.saveObject(itemComm);
	}
}
