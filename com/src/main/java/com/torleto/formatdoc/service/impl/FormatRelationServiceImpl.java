/*
 * Serves the grids and edits behind horizontal links between format items, and the change records
 * attached to those items, all through the injected FormatDocDao. Read methods run native SQL or
 * HQL and turn rows into view beans, either by hand from Object[] in the column order set by
 * addScalar or through aliasToBean. Each result list is wrapped in a JsonPage. The two grid
 * loaders take a key string joined by the #@@%# separator, query existing links, append rows named
 * in relationParams, then drop rows the caller asked to hide. Write methods build the composite
 * RFormatItemsId from string arguments, save or delete the link, and re-save the matching
 * RFormatDocs row, while the change-record pair keeps a counter on FormatItemChangedRecord in step
 * with the section items that point at it.
 */
package com.torleto.formatdoc.service.impl;

import com.torleto.Core.JsonPage;
import com.torleto.domain.Project;
import com.torleto.formatdoc.dao.FormatDocDao;
import com.torleto.formatdoc.domain.FormatDoc;
import com.torleto.formatdoc.domain.FormatEdition;
import com.torleto.formatdoc.domain.FormatItemChangedRecord;
import com.torleto.formatdoc.domain.FormatItemEditionChange;
import com.torleto.formatdoc.domain.RFormatDocs;
import com.torleto.formatdoc.domain.RFormatItems;
import com.torleto.formatdoc.domain.RFormatItemsId;
import com.torleto.formatdoc.domain.RFormatSectionItem;
import com.torleto.formatdoc.domain.ViewFormatItem;
import com.torleto.formatdoc.domain.ViewFormatItemBaseInfo;
import com.torleto.formatdoc.domain.ViewFormatItemInfo;
import com.torleto.formatdoc.domain.ViewFormatItemReference;
import com.torleto.formatdoc.domain.ViewFormatItemReferenceId;
import com.torleto.formatdoc.domain.ViewFormatItemReferencedby;
import com.torleto.formatdoc.domain.ViewFormatItemReferencedbyId;
import com.torleto.formatdoc.service.FormatRelationService;
import com.torleto.utils.BlankUtil;
import com.torleto.utils.WarningUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.hibernate.Hibernate;
import org.hibernate.SQLQuery;
import org.hibernate.transform.Transformers;
import org.springframework.stereotype.Service;

/**
 * Registered as the Spring bean named formatRelationService; its only field is the DAO, and its
 * synchronized methods lock on this bean instance.
 */
@Service("formatRelationService")
public class FormatRelationServiceImpl implements FormatRelationService {
	/**
	 * Injected by the container; every query, load, save, update and delete in this class goes
	 * through this DAO.
	 */
	@Resource
	private FormatDocDao formatDocDao;

	/**
	 * Builds the grid of items on the referencedby side of links whose reference side is the item
	 * described by params, adds the items named in relationParams, and removes those listed in
	 * removeRelativeIds. params must have at least four parts joined by #@@%# in the order
	 * itemUid, itemEdition, docEditionUid, docUid, and the edition part must parse as an integer;
	 * otherwise the index or the parse fails and the error is rethrown wrapped in a
	 * RuntimeException.
	 */
	@Override
	public JsonPage loadHorizationRelativeGrid(String relationParams,
			String removeRelativeIds, String params)throws RuntimeException {
		JsonPage page = new JsonPage();
		// Declared outside the try so it can be set as the page root after the block; the root is
		// never set on failure, because the catch rethrows.
		List<ViewFormatItemReference> relativeItems = new ArrayList<ViewFormatItemReference>();
		try {
			// params is split again for each part; for example "i1#@@%#2#@@%#e1#@@%#d1" gives
			// itemUid i1, edition 2, docEditionUid e1 and docUid d1.
			String itemUid = params.split("#@@%#")[0];
			Integer itemEdition = Integer.parseInt(params.split("#@@%#")[1]);
			String docEditionUid = params.split("#@@%#")[2];
			String docUid = params.split("#@@%#")[3];
			// Joins each matching link row to the section item of its referencedby item, edition
			// and doc edition. The tuple join on format_item_edition also requires both the
			// edition's document and referencedby_doc_uid to equal the item's own document.
			// Product and version are left joins, so those two columns may be null, and rows come
			// back in section order rfsi.ord.
			final String u_sql = "SELECT pd.NAME productName,pv.version productVersion ,rfsi.item_uid itemUid,rfsi.doc_edition_uid docEditionUid,rfsi.item_edition itemEdition,rfsi.ord ord,fie.tag tag,fie.preview_content previewContent,pr.name name,fd.name docName,"
					+"fd.doc_type docType,fe.edition edition,fd.tag_prefix tagPrefix "
					+"FROM r_format_items rfi JOIN r_format_section_item rfsi ON rfsi.item_uid = rfi.referencedby_item_uid " 
					+"and rfi.referencedby_doc_edition_uid = rfsi.doc_edition_uid AND rfi.referencedby_edition = rfsi.item_edition " 
					+"JOIN format_edition fe ON rfsi.doc_edition_uid = fe.uid "
					+"LEFT JOIN product pd ON (pd.product_uid = rfsi.product_uid)"
					+"LEFT JOIN product_version pv ON (pv.product_version_uid = rfsi.product_version_uid)"
					+"JOIN format_item_edition fie ON(rfsi.item_uid,rfsi.item_edition,fe.doc_uid,rfi.referencedby_doc_uid) = (fie.uid,fie.edition,fie.doc_uid,fie.doc_uid) "
					+"JOIN project pr ON pr.id = fie.project_id JOIN format_doc fd ON fie.doc_uid = fd.uid  "
					+"where rfi.reference_item_uid =? and rfi.reference_doc_uid =? and rfi.reference_edition =? "
					+"and rfi.reference_doc_edition_uid =? order by rfsi.ord";
			// Positional parameters follow the ? order in the where clause: item uid, doc uid,
			// edition, then doc edition uid. This is not the order the parts have inside params.
			SQLQuery u_query = formatDocDao.findObjectsBySQL(u_sql,Integer.MAX_VALUE);
			u_query.setParameter(0, itemUid);
			u_query.setParameter(1, docUid);
			u_query.setParameter(2, itemEdition);
			u_query.setParameter(3, docEditionUid);
			// With scalars declared, each row is an Object[] in exactly this declaration order,
			// and the conversion loop below reads columns by those indexes. Adding or reordering a
			// scalar therefore means changing that loop as well.
			u_query.addScalar("productName", Hibernate.STRING);
			u_query.addScalar("productVersion", Hibernate.STRING);
			u_query.addScalar("itemUid", Hibernate.STRING);
			u_query.addScalar("docEditionUid", Hibernate.STRING);
			u_query.addScalar("itemEdition", Hibernate.INTEGER);
			u_query.addScalar("ord", Hibernate.INTEGER);
			u_query.addScalar("tag", Hibernate.INTEGER);
			u_query.addScalar("previewContent", Hibernate.STRING);
			u_query.addScalar("name", Hibernate.STRING);
			u_query.addScalar("docName", Hibernate.STRING);
			u_query.addScalar("docType", Hibernate.SHORT);
			u_query.addScalar("edition", Hibernate.STRING);
			u_query.addScalar("tagPrefix", Hibernate.STRING);
			List<?> itemsList = u_query.list();
			// Rows for relationParams are appended after these linked rows, so the grid is ordered
			// by ord within each group but not as a whole.
			List<Object[]> itemsRelativeList = WarningUtil.getListByCast(itemsList);
			// relationParams is a comma-separated list of keys, each made of itemUid,
			// docEditionUid, itemEdition and docUid joined by the separator; a blank value skips
			// the second query entirely.
			if (!BlankUtil.isBlank(relationParams)) {
				// Selects section items whose concatenated key, built from item uid, doc edition
				// uid, item edition and doc uid with nothing between them, is in the supplied
				// list; no link table is involved here.
				String r_sql = "SELECT pd.NAME  productName,pv.version productVersion,rfsi.item_uid itemUid,rfsi.doc_edition_uid docEditionUid,rfsi.item_edition itemEdition,rfsi.ord ord,"
						+"fie.tag tag,fie.preview_content previewContent,pj.name name,fdoc.name docName,fdoc.doc_type docType,fe.edition edition,fdoc.tag_prefix tagPrefix "
						+"FROM r_format_section_item rfsi LEFT JOIN product pd ON (pd.product_uid = rfsi.product_uid) LEFT JOIN product_version pv "
						+"ON (pv.product_version_uid = rfsi.product_version_uid) JOIN format_item_edition fie ON(rfsi.item_uid,rfsi.item_edition) = (fie.uid,fie.edition) "
						+"JOIN format_doc fdoc ON fie.doc_uid = fdoc.uid JOIN format_edition fe ON(fe.doc_uid,fe.uid) = (fdoc.uid,rfsi.doc_edition_uid) "
						+"JOIN project pj on fie.project_id =pj.id where concat(rfsi.item_uid, rfsi.doc_edition_uid,rfsi.item_edition,fie.doc_uid) in (:relationParams) order by rfsi.ord";
				String[] r_ItemsUidArray = relationParams.split(",");
				Map<String, Object> params1 = new HashMap<String, Object>();
				// delReferenceTemp strips the separators so each key has the same shape as the
				// concat expression in the query; the resulting array fills the in
				// (:relationParams) list.
				params1.put("relationParams", delReferenceTemp(r_ItemsUidArray));
				SQLQuery r_query = formatDocDao.findObjectsBySQL(r_sql,Integer.MAX_VALUE);
				r_query.addScalar("productName", Hibernate.STRING);
				r_query.addScalar("productVersion", Hibernate.STRING);
				r_query.addScalar("itemUid", Hibernate.STRING);
				r_query.addScalar("docEditionUid", Hibernate.STRING);
				r_query.addScalar("itemEdition", Hibernate.INTEGER);
				r_query.addScalar("ord", Hibernate.INTEGER);
				r_query.addScalar("tag", Hibernate.INTEGER);
				r_query.addScalar("previewContent", Hibernate.STRING);
				r_query.addScalar("name", Hibernate.STRING);
				r_query.addScalar("docName", Hibernate.STRING);
				r_query.addScalar("docType", Hibernate.SHORT);
				r_query.addScalar("edition", Hibernate.STRING);
				r_query.addScalar("tagPrefix", Hibernate.STRING);
				r_query.setProperties(params1);
				List<?> relativeList = r_query.list();
				itemsRelativeList.addAll(WarningUtil.getListByCast(relativeList));
			}
			// Copies each row into a ViewFormatItemReference: indexes 2 to 4 go into the composite
			// id, and the other columns go onto the bean itself.
			for(Object[] obj : itemsRelativeList){
			ViewFormatItemReference vfiReference = new ViewFormatItemReference();
			ViewFormatItemReferenceId id = new ViewFormatItemReferenceId();
			vfiReference.setProductName((String)obj[0]);
			vfiReference.setProductVersion((String)obj[1]);
			id.setItemUid((String)obj[2]);
			id.setDocEditionUid((String)obj[3]);
			id.setItemEdition((Integer)obj[4]);
			vfiReference.setId(id);
			vfiReference.setOrd((Integer)obj[5]);
			vfiReference.setTag((Integer)obj[6]);
			vfiReference.setPreviewContent((String)obj[7]);
			vfiReference.setProjectName((String)obj[8]);
			vfiReference.setFormatDocName((String)obj[9]);
			vfiReference.setDocType((Short)obj[10]);
			vfiReference.setFormatEdition((String)obj[11]);
			vfiReference.setTagPrefix((String)obj[12]);
			relativeItems.add(vfiReference);
			}
			// Each comma-separated entry of removeRelativeIds is split into itemUid,
			// docEditionUid, itemEdition and docUid, again in an order different from params.
			// Every grid row whose reference fields equal all four parts is dropped.
			if (!BlankUtil.isBlank(removeRelativeIds)) {
				String[] ids = removeRelativeIds.split(",");
				for(int i=0;i<ids.length;i++){
					String rRinto = ids[i];
					String itemUidRemove = rRinto.split("#@@%#")[0];
					String docEditionUidRemove = rRinto.split("#@@%#")[1];
					String itemEditionRemove = rRinto.split("#@@%#")[2];
					String docUidRemove = rRinto.split("#@@%#")[3];
				 // The helper edits the list in place and returns that same list, so the
				 // reassignment keeps the one list.
				 relativeItems = removeMatchingReferences(itemUidRemove, docEditionUidRemove, itemEditionRemove, docUidRemove, relativeItems);
				}
			}
		} catch (Exception e) {
			// Any failure, including a bad split index or a parse error, surfaces as a
			// RuntimeException wrapping the original exception.
			throw new RuntimeException(e);
		}
		// When nothing matches, the page root is still set, as an empty list.
		page.setRoot(relativeItems);
		return page;
	}
	 
	/**
	 * Removes every entry whose reference item uid, reference doc edition uid, reference edition
	 * and reference doc uid all equal the four arguments, then returns the same list it changed.
	 * The edition is compared as text, so an Integer 3 matches the string "3".
	 */
	private static List<ViewFormatItemReference> removeMatchingReferences(String itemUid, String docEditionUid, String itemEdition,String docUid,List<ViewFormatItemReference> viewFormatItemReferenceList) throws RuntimeException{
		 for (int i = 0; i < viewFormatItemReferenceList.size(); i++) {
			 ViewFormatItemReference viewFormatItemReference =viewFormatItemReferenceList.get(i);
	            boolean itemUidMatches = viewFormatItemReference.getReferenceItemUid().equals(itemUid);
	            boolean docEditionUidMatches = viewFormatItemReference.getReferenceDocEditionUid().equals(docEditionUid);
	            boolean itemEditionMatches = String.valueOf(viewFormatItemReference.getReferenceEdition()).equals(itemEdition);
	            boolean docUidMatches = viewFormatItemReference.getReferenceDocUid().equals(docUid);

	            if (docEditionUidMatches && docUidMatches && itemEditionMatches && itemUidMatches) {
	            	// remove(Object) drops the first element equal to this one, and the index
	            	// steps back so the element that slid into position i is checked next. For
	            	// example, removing index 1 of [a,b,c] moves c to index 1; i-- followed by i++
	            	// tests c instead of skipping it.
	            	viewFormatItemReferenceList.remove(viewFormatItemReference);
	            	i--;
	            }
	        }
		 return viewFormatItemReferenceList;
	 }


	
	/**
	 * Returns a new array of the same length in which every #@@%# separator is removed, leaving
	 * the input array unchanged. For example "a#@@%#e1#@@%#3#@@%#d1" becomes "ae13d1".
	 */
	private static String[] delReferenceTemp(String[] r_ItemsUidArray) throws RuntimeException{
		 String[] r_ArrayArray = new String[r_ItemsUidArray.length];
		 for(int i=0; i<r_ItemsUidArray.length; i++){
			 r_ArrayArray[i] = r_ItemsUidArray[i].replace("#@@%#", "");
		 }
		 return r_ArrayArray;
	}

	/**
	 * Works like loadHorizationRelativeGrid in the other direction: it lists items on the
	 * reference side of links whose referencedby side is the item in params, adds items named in
	 * relationParams, and removes rows whose item uid appears in removeRelatedIds. There is no try
	 * block, so split, parse and query errors propagate as thrown rather than wrapped.
	 */
	@Override
	public JsonPage loadHorizationRelatedGrid(String relationParams,
			String removeRelatedIds, String params) throws RuntimeException{
		// Uses the same column list as the relative grid, but the section item is joined through
		// the reference_* columns of the link, and the link is filtered by its referencedby_*
		// columns.
		final String u_sql = "SELECT pd.NAME productName,pv.version productVersion , rfsi.item_uid itemUid,rfsi.doc_edition_uid docEditionUid,"
				+"rfsi.item_edition itemEdition,rfsi.ord ord,fie.tag tag,fie.preview_content previewContent,"
				+"pr.name name,fd.name docName,fd.doc_type docType,fe.edition edition,fd.tag_prefix tagPrefix "
				+"FROM r_format_items rfi JOIN "
				+"r_format_section_item rfsi ON rfsi.item_uid = rfi.reference_item_uid " 
				+"and rfi.reference_doc_edition_uid = rfsi.doc_edition_uid AND rfi.reference_edition = rfsi.item_edition " 
				+"JOIN format_edition fe ON rfsi.doc_edition_uid = fe.uid "
				+"LEFT JOIN product pd ON (pd.product_uid = rfsi.product_uid)"
				+"LEFT JOIN product_version pv ON (pv.product_version_uid = rfsi.product_version_uid)"
				+"JOIN format_item_edition fie ON(rfsi.item_uid,rfsi.item_edition,fe.doc_uid,rfi.reference_doc_uid) = "
				+"(fie.uid,fie.edition,fie.doc_uid,fie.doc_uid) "
				+"JOIN project pr ON pr.id = fie.project_id "
				+"JOIN format_doc fd ON fie.doc_uid = fd.uid "
				+"where rfi.referencedby_item_uid =? and rfi.referencedby_doc_uid =?"
				+"and rfi.referencedby_edition =? and rfi.referencedby_doc_edition_uid=? "
				+" order by rfsi.ord";
		// params uses the same part order as in the relative grid: itemUid, itemEdition,
		// docEditionUid, docUid.
		String itemUid = params.split("#@@%#")[0];
		Integer itemEdition = Integer.parseInt(params.split("#@@%#")[1]);
		String docEditionUid = params.split("#@@%#")[2];
		String docUid = params.split("#@@%#")[3];
		SQLQuery u_query = formatDocDao.findObjectsBySQL(u_sql, Integer.MAX_VALUE);
		u_query.setParameter(0, itemUid);
		u_query.setParameter(1, docUid);
		u_query.setParameter(2, itemEdition);
		u_query.setParameter(3, docEditionUid);
		u_query.addScalar("productName", Hibernate.STRING);
		u_query.addScalar("productVersion", Hibernate.STRING);
		u_query.addScalar("itemUid", Hibernate.STRING);
		u_query.addScalar("docEditionUid", Hibernate.STRING);
		u_query.addScalar("itemEdition", Hibernate.INTEGER);
		u_query.addScalar("ord", Hibernate.INTEGER);
		u_query.addScalar("tag", Hibernate.INTEGER);
		u_query.addScalar("previewContent", Hibernate.STRING);
		u_query.addScalar("name", Hibernate.STRING);
		u_query.addScalar("docName", Hibernate.STRING);
		u_query.addScalar("docType", Hibernate.SHORT);
		u_query.addScalar("edition", Hibernate.STRING);
		u_query.addScalar("tagPrefix", Hibernate.STRING);
		List<?> itemsList = u_query.list();
		List<Object[]> itemsRelativedList = WarningUtil.getListByCast(itemsList);
		if (!BlankUtil.isBlank(relationParams)) {
			// This query is the same as the relation query in the relative grid, so keys in
			// relationParams must follow itemUid, docEditionUid, itemEdition, docUid.
			String r_sql = "SELECT pd.name productName,pv.version productVersion , "
					+"rfsi.item_uid itemUid,rfsi.doc_edition_uid docEditionUid,rfsi.item_edition itemEdition,rfsi.ord ord,"
					+"fie.tag tag,fie.preview_content previewContent,pj.name name,fdoc.name docName,fdoc.doc_type docType,fe.edition edition,fdoc.tag_prefix tagPrefix "
					+"FROM r_format_section_item rfsi LEFT JOIN product pd ON (pd.product_uid = rfsi.product_uid) "
					+"LEFT JOIN product_version pv ON (pv.product_version_uid = rfsi.product_version_uid) "
					+"JOIN format_item_edition fie ON(rfsi.item_uid,rfsi.item_edition) = (fie.uid,fie.edition) "
					+"JOIN format_doc fdoc ON fie.doc_uid = fdoc.uid JOIN format_edition fe ON(fe.doc_uid,fe.uid) = "
					+"(fdoc.uid,rfsi.doc_edition_uid) JOIN project pj on fie.project_id =pj.id "
					+"where concat(rfsi.item_uid, rfsi.doc_edition_uid,rfsi.item_edition,fie.doc_uid) in (:relationParams) order by rfsi.ord";
			String[] r_ItemsUidArray = relationParams.split(",");
			Map<String, Object> params1 = new HashMap<String, Object>();
			params1.put("relationParams", delReferenceTemp(r_ItemsUidArray));
			SQLQuery r_query = formatDocDao.findObjectsBySQL(r_sql, Integer.MAX_VALUE);
			r_query.addScalar("productName", Hibernate.STRING);
			r_query.addScalar("productVersion", Hibernate.STRING);
			r_query.addScalar("itemUid", Hibernate.STRING);
			r_query.addScalar("docEditionUid", Hibernate.STRING);
			r_query.addScalar("itemEdition", Hibernate.INTEGER);
			r_query.addScalar("ord", Hibernate.INTEGER);
			r_query.addScalar("tag", Hibernate.INTEGER);
			r_query.addScalar("previewContent", Hibernate.STRING);
			r_query.addScalar("name", Hibernate.STRING);
			r_query.addScalar("docName", Hibernate.STRING);
			r_query.addScalar("docType", Hibernate.SHORT);
			r_query.addScalar("edition", Hibernate.STRING);
			r_query.addScalar("tagPrefix", Hibernate.STRING);
			r_query.setProperties(params1);
			List<?> relativedList = r_query.list();
			itemsRelativedList.addAll(WarningUtil.getListByCast(relativedList));
		}
		// The Object[] indexes follow the addScalar order above, exactly as in the relative grid's
		// conversion loop.
		List<ViewFormatItemReferencedby> relativedItems = new ArrayList<ViewFormatItemReferencedby>();
		for(Object[] obj : itemsRelativedList){
			ViewFormatItemReferencedby vfiReferencedby = new ViewFormatItemReferencedby();
			ViewFormatItemReferencedbyId id = new ViewFormatItemReferencedbyId();
			vfiReferencedby.setProductName((String)obj[0]);
			vfiReferencedby.setProductVersion((String)obj[1]);
			id.setItemUid((String)obj[2]);
			id.setDocEditionUid((String)obj[3]);
			id.setItemEdition((Integer)obj[4]);
			vfiReferencedby.setId(id);
			vfiReferencedby.setOrd((Integer)obj[5]);
			vfiReferencedby.setTag((Integer)obj[6]);
			vfiReferencedby.setPreviewContent((String)obj[7]);
			vfiReferencedby.setProjectName((String)obj[8]);
			vfiReferencedby.setFormatDocName((String)obj[9]);
			vfiReferencedby.setDocType((Short)obj[10]);
			vfiReferencedby.setFormatEdition((String)obj[11]);
			vfiReferencedby.setTagPrefix((String)obj[12]);
			relativedItems.add(vfiReferencedby);
		}
		// removeRelatedIds is split without a blank check, so it must not be null. An empty string
		// yields one empty entry, which removes only rows whose item uid is empty.
		String[] r_UidArray = removeRelatedIds.split(",");
		// The map works as a set of item uids. Matching is on item uid alone, so every edition and
		// document of a listed item is removed.
		Map<String, String> referencedbyUids = new HashMap<String, String>(r_UidArray.length);
		for (String string : r_UidArray) {
			referencedbyUids.put(string, string);
		}
		// Removing through the iterator lets entries be dropped during the walk without a
		// ConcurrentModificationException.
		Iterator<ViewFormatItemReferencedby> ite = relativedItems.iterator();
		while(ite.hasNext()){
			if (referencedbyUids.containsKey(ite.next().getId().getItemUid())) {
				ite.remove();
			}
		}
		JsonPage page = new JsonPage();
		page.setRoot(relativedItems);
		return page;
	}
	
	/**
	 * Loads the target editions linked from one source edition through RFormatDocs, leaving out
	 * targets whose document, edition or project is flagged as deleted. Results are ordered by the
	 * target document's type name, descending.
	 */
	@Override
	public JsonPage loadRFormatdocGrid(String sourceEditionUid)throws RuntimeException {
		JsonPage jp = new JsonPage();
		try {
			String sql = "select " +
					"rf.formatEditionByTargetEditionUid " +
					"from RFormatDocs rf where rf.formatEditionBySourceEditionUid.uid =? and " +
					"rf.formatDocByTargetDocUid.project.isDeleted = 0 and " +
					"rf.formatDocByTargetDocUid.deleted = false and " +
					"rf.formatEditionByTargetEditionUid.deleted = false "+
					"order by rf.formatDocByTargetDocUid.SFormatDocType.name desc";
			int max = Integer.MAX_VALUE;
			List<?> rf = formatDocDao.findObjectsByQuery(sql, sourceEditionUid, max);
			jp.setRoot(rf);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return jp;
	}
	
	/**
	 * Lists the section items of one section in one document edition whose item edition belongs to
	 * docUid, ordered by ord. The inner joins to item type and change type drop section items
	 * whose ids have no row there. Approver, creator and statistics are left joins, so their
	 * fields may be null.
	 */
	@Override
	public JsonPage showRelactivedFormatItem(String docEditionUid, String sectionUid, String docUid)
			throws RuntimeException {
		JsonPage page = new JsonPage();
		try {
			String sql = "SELECT rfsi.section_uid AS sectionUid,rfsi.doc_edition_uid AS docEditionUid,"
					+"rfsi.item_uid AS itemUid,rfsi.item_edition AS itemEdition,"
					+"rfsi.ord AS ord,rfsi.priority AS priority,rfsi.item_type_id AS itemTypeId,"
					+"sfit.name AS itemTypeName,rfsi.approve_time AS approveTime,rfsi.approver AS approverId,"
					+"app.name AS approverName,rfsi.create_time AS createTime,rfsi.creator AS creatorId,"
					+"cre.name AS creatorName,rfsi.is_test AS test,rfsi.change_type AS changeTypeId,"
					+"sfic.name AS changeTypeName,fie.doc_uid AS docUid,fie.content AS content,fie.tag AS tag,"
					+"rfsi.changed_record_uid AS changedRecordUid,fie.is_current AS current,fie.project_id "
					+"AS projectId,fie.create_time AS editionTime,fie.preview_content AS previewContent,"
					+"statistics.be_referenced_sum AS inCount,statistics.reference_sum AS outCount,"
					+"statistics.attachment_sum AS fileCount "
					+"FROM ((((((((r_format_section_item rfsi JOIN format_item_edition fie ON(((rfsi.item_uid,rfsi.item_edition) "
					+"= (fie.uid,fie.edition)))) JOIN format_doc fdoc ON((fie.doc_uid = fdoc.uid)))"
					+" JOIN format_edition fe ON(((fe.doc_uid,fe.uid) = (fdoc.uid,rfsi.doc_edition_uid)))) JOIN s_format_item_type "
					+"sfit ON((rfsi.item_type_id = sfit.id))) JOIN s_format_item_change sfic FORCE INDEX (PRIMARY) ON((rfsi.change_type = "
					+"sfic.id))) LEFT JOIN person app ON((rfsi.approver = app.id))) LEFT JOIN person cre ON((rfsi.creator = cre.id))) "
					+"LEFT JOIN format_item_statistics statistics ON(((rfsi.doc_edition_uid,fie.uid,fie.edition) = "
					+"(statistics.doc_edition_uid,statistics.item_uid,statistics.item_edition)))) where fie.doc_uid=? and "
					+"rfsi.section_uid=? and rfsi.doc_edition_uid=? order by rfsi.ord";
			SQLQuery query = formatDocDao.findObjectsBySQL(sql,Integer.MAX_VALUE);
			query.setParameter(0, docUid);
			query.setParameter(1, sectionUid);
			query.setParameter(2, docEditionUid);
			query.addScalar("sectionUid",Hibernate.STRING).addScalar("docEditionUid",Hibernate.STRING)
			.addScalar("itemUid",Hibernate.STRING).addScalar("itemEdition",Hibernate.INTEGER)
			.addScalar("ord",Hibernate.INTEGER).addScalar("priority",Hibernate.INTEGER)
			.addScalar("itemTypeId",Hibernate.SHORT).addScalar("itemTypeName",Hibernate.STRING)
			.addScalar("approveTime",Hibernate.DATE).addScalar("approverId",Hibernate.INTEGER)
			.addScalar("approverName",Hibernate.STRING).addScalar("createTime",Hibernate.DATE)
			.addScalar("creatorId",Hibernate.INTEGER).addScalar("creatorName",Hibernate.STRING)
			.addScalar("test",Hibernate.BOOLEAN)
			.addScalar("changeTypeId",Hibernate.SHORT).addScalar("changeTypeName",Hibernate.STRING)
			.addScalar("docUid",Hibernate.STRING).addScalar("content",Hibernate.STRING)
			.addScalar("tag",Hibernate.INTEGER).addScalar("changedRecordUid",Hibernate.STRING)
			.addScalar("current",Hibernate.BOOLEAN).addScalar("projectId",Hibernate.INTEGER)
			.addScalar("editionTime",Hibernate.DATE).addScalar("previewContent", Hibernate.STRING)
			.addScalar("inCount", Hibernate.LONG).addScalar("outCount", Hibernate.LONG)
			.addScalar("fileCount", Hibernate.LONG);
			// aliasToBean fills ViewFormatItemInfo through properties named like the SQL aliases,
			// so each alias above needs a matching property. The addScalar types fix the Java
			// types handed over; for example, the three counts arrive as Long.
			query.setResultTransformer(Transformers.aliasToBean(ViewFormatItemInfo.class));
			List<?> list = query.list();
			page.setRoot(WarningUtil.getListByCast(list));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return page;
	}
	
	/**
	 * Returns every RFormatItems link whose referencedby item and doc edition match, across all
	 * reference targets. The parameter array puts referencedbyItemUid first to follow the query,
	 * not the signature order. No try block, so errors propagate unwrapped.
	 */
	@Override
	public JsonPage findRelationFormatItemForReq(String referencedbyDocEditionUid,String referencedbyItemUid)throws RuntimeException {
		JsonPage page = new JsonPage();
		final String hql_req = "from RFormatItems rfi where " +
				"rfi.id.referencedbyItemUid =? and rfi.id.referencedbyDocEditionUid =?";
		Object[] params = new Object[]{referencedbyItemUid,referencedbyDocEditionUid};
		List<?> list_req = formatDocDao.findObjectsByQuery(hql_req, params, Integer.MAX_VALUE);
		page.setRoot(list_req);
		return page;
	}

	/**
	 * Returns 1 when at least one link exists between the given referencedby item and doc edition
	 * and the given reference item and doc edition, otherwise 0. Item editions and document uids
	 * are not part of this test.
	 */
	@Override
	public int findRelactionFormatItemExits(String referencedbyItemUid, String referencedbyDocEditionUid,String referenceItemUid,String referenceDocEditionUid)throws RuntimeException {
		int flag = 0;
		try {
			String sql = "from RFormatItems rf where " +
					"rf.id.referencedbyItemUid =? and rf.id.referencedbyDocEditionUid =? and " +
					"rf.id.referenceItemUid =? and rf.id.referenceDocEditionUid =?";
			Object[] params = new Object[]{referencedbyItemUid, referencedbyDocEditionUid, referenceItemUid, referenceDocEditionUid};
			List<?> list_item_u = formatDocDao.findObjectsByQuery(sql, params, Integer.MAX_VALUE);
			if (list_item_u.size() > 0) {
				flag = 1;
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return flag;
	}

	/**
	 * Runs the same query as loadRFormatdocGrid without the ordering; the argument is matched
	 * against the source edition uid.
	 */
	@Override
	public JsonPage loadRelacivedFormatdoc(String targetEditionUid)throws RuntimeException {
		JsonPage page = new JsonPage();
		try {
			String sql = "select rf.formatEditionByTargetEditionUid from RFormatDocs rf where " +
					"rf.formatEditionBySourceEditionUid.uid =? and " +
					"rf.formatDocByTargetDocUid.project.isDeleted = 0 and " +
					"rf.formatDocByTargetDocUid.deleted = false and " +
					"rf.formatEditionByTargetEditionUid.deleted = false";
			int max = Integer.MAX_VALUE;
			List<?> list_r = formatDocDao.findObjectsByQuery(sql, targetEditionUid, max);
			page.setRoot(list_r);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return page;
	}

	/**
	 * Resolves the document through its edition, so the argument must be an edition uid, not a
	 * document uid.
	 */
	@Override
	public FormatDoc getFormatDoc(String docEditionUid)
			throws RuntimeException {
		FormatDoc fd = null;
		try {
			FormatEdition fe = formatDocDao.getObject(docEditionUid, FormatEdition.class);
			fd = fe.getFormatDoc();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return fd;
	}
	
	@Override
	public FormatEdition getFormatEdition(String docEditionUid)
			throws RuntimeException {
		FormatEdition fe = null;
		try {
			fe = formatDocDao.getObject(docEditionUid, FormatEdition.class);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return fe;
	}
	
	/**
	 * Loads the Project by id and returns its name; any failure in the lookup or the name access
	 * is rethrown as a RuntimeException.
	 */
	@Override
	public String findProjectName(Integer projectId) throws RuntimeException {
		String projectName = null;
		try {
			Project project = formatDocDao.getObject(projectId, Project.class);
			projectName = project.getName();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return projectName;
	}
	
	/**
	 * Uses the same select as showRelactivedFormatItem but without the document filter, so items
	 * of any document placed in that section of the edition are returned.
	 */
	@Override
	public JsonPage loadFormatItemsForHorizontal(String docEditionUid, String sectionUid) throws RuntimeException {
		JsonPage page = new JsonPage();
		try {
			String sql = "SELECT rfsi.section_uid AS sectionUid,rfsi.doc_edition_uid AS docEditionUid,"
					+"rfsi.item_uid AS itemUid,rfsi.item_edition AS itemEdition,"
					+"rfsi.ord AS ord,rfsi.priority AS priority,rfsi.item_type_id AS itemTypeId,"
					+"sfit.name AS itemTypeName,rfsi.approve_time AS approveTime,rfsi.approver AS approverId,"
					+"app.name AS approverName,rfsi.create_time AS createTime,rfsi.creator AS creatorId,"
					+"cre.name AS creatorName,rfsi.is_test AS test,rfsi.change_type AS changeTypeId,"
					+"sfic.name AS changeTypeName,fie.doc_uid AS docUid,fie.content AS content,fie.tag AS tag,"
					+"rfsi.changed_record_uid AS changedRecordUid,fie.is_current AS current,fie.project_id "
					+"AS projectId,fie.create_time AS editionTime,fie.preview_content AS previewContent,"
					+"statistics.be_referenced_sum AS inCount,statistics.reference_sum AS outCount,"
					+"statistics.attachment_sum AS fileCount "
					+"FROM ((((((((r_format_section_item rfsi JOIN format_item_edition fie ON(((rfsi.item_uid,rfsi.item_edition) "
					+"= (fie.uid,fie.edition)))) JOIN format_doc fdoc ON((fie.doc_uid = fdoc.uid)))"
					+" JOIN format_edition fe ON(((fe.doc_uid,fe.uid) = (fdoc.uid,rfsi.doc_edition_uid)))) JOIN s_format_item_type "
					+"sfit ON((rfsi.item_type_id = sfit.id))) JOIN s_format_item_change sfic FORCE INDEX (PRIMARY) ON((rfsi.change_type = "
					+"sfic.id))) LEFT JOIN person app ON((rfsi.approver = app.id))) LEFT JOIN person cre ON((rfsi.creator = cre.id))) "
					+"LEFT JOIN format_item_statistics statistics ON(((rfsi.doc_edition_uid,fie.uid,fie.edition) = "
					+"(statistics.doc_edition_uid,statistics.item_uid,statistics.item_edition)))) where rfsi.section_uid=? and rfsi.doc_edition_uid=? ORDER BY rfsi.ord";
			SQLQuery query = formatDocDao.findObjectsBySQL(sql,Integer.MAX_VALUE);
			query.setParameter(0, sectionUid);
			query.setParameter(1, docEditionUid);
			query.addScalar("sectionUid",Hibernate.STRING).addScalar("docEditionUid",Hibernate.STRING)
			.addScalar("itemUid",Hibernate.STRING).addScalar("itemEdition",Hibernate.INTEGER)
			.addScalar("ord",Hibernate.INTEGER).addScalar("priority",Hibernate.INTEGER)
			.addScalar("itemTypeId",Hibernate.SHORT).addScalar("itemTypeName",Hibernate.STRING)
			.addScalar("approveTime",Hibernate.DATE).addScalar("approverId",Hibernate.INTEGER)
			.addScalar("approverName",Hibernate.STRING).addScalar("createTime",Hibernate.DATE)
			.addScalar("creatorId",Hibernate.INTEGER).addScalar("creatorName",Hibernate.STRING)
			.addScalar("test",Hibernate.BOOLEAN)
			.addScalar("changeTypeId",Hibernate.SHORT).addScalar("changeTypeName",Hibernate.STRING)
			.addScalar("docUid",Hibernate.STRING).addScalar("content",Hibernate.STRING)
			.addScalar("tag",Hibernate.INTEGER).addScalar("changedRecordUid",Hibernate.STRING)
			.addScalar("current",Hibernate.BOOLEAN).addScalar("projectId",Hibernate.INTEGER)
			.addScalar("editionTime",Hibernate.DATE).addScalar("previewContent", Hibernate.STRING)
			.addScalar("inCount", Hibernate.LONG).addScalar("outCount", Hibernate.LONG)
			.addScalar("fileCount", Hibernate.LONG);
			query.setResultTransformer(Transformers.aliasToBean(ViewFormatItemInfo.class));
			List<?> list = query.list();
			List<ViewFormatItemInfo> list_r = WarningUtil.getListByCast(list);
			page.setRoot(list_r);
			// The total is the number of rows returned, since the query does no paging of its own.
			page.setTotalProperty(list_r.size());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return page;
	}
	
	/**
	 * Lists the section's items for one document, as showRelactivedFormatItem does. It then sets
	 * relationInfo on each listed item that the current item, given by the four referencedby
	 * arguments, already links to. When referencedbyItemUid is blank, no link query runs and no
	 * item is flagged.
	 */
	@Override
	public JsonPage loadFormatItemsByCurrentItem(String sectionUid, String docEditionUid, String docUid, String referencedbyItemUid, String referencedbyDocEditionUid,String referencedbyEdition,String referencedbyDocUid)throws RuntimeException {
		JsonPage page = new JsonPage();
		try {
			String sql = "SELECT rfsi.section_uid AS sectionUid,rfsi.doc_edition_uid AS docEditionUid,"
					+"rfsi.item_uid AS itemUid,rfsi.item_edition AS itemEdition,"
					+"rfsi.ord AS ord,rfsi.priority AS priority,rfsi.item_type_id AS itemTypeId,"
					+"sfit.name AS itemTypeName,rfsi.approve_time AS approveTime,rfsi.approver AS approverId,"
					+"app.name AS approverName,rfsi.create_time AS createTime,rfsi.creator AS creatorId,"
					+"cre.name AS creatorName,rfsi.is_test AS test,rfsi.change_type AS changeTypeId,"
					+"sfic.name AS changeTypeName,fie.doc_uid AS docUid,fie.content AS content,fie.tag AS tag,"
					+"rfsi.changed_record_uid AS changedRecordUid,fie.is_current AS current,fie.project_id "
					+"AS projectId,fie.create_time AS editionTime,fie.preview_content AS previewContent,"
					+"statistics.be_referenced_sum AS inCount,statistics.reference_sum AS outCount,"
					+"statistics.attachment_sum AS fileCount "
					+"FROM ((((((((r_format_section_item rfsi JOIN format_item_edition fie ON(((rfsi.item_uid,rfsi.item_edition) "
					+"= (fie.uid,fie.edition)))) JOIN format_doc fdoc ON((fie.doc_uid = fdoc.uid)))"
					+" JOIN format_edition fe ON(((fe.doc_uid,fe.uid) = (fdoc.uid,rfsi.doc_edition_uid)))) JOIN s_format_item_type "
					+"sfit ON((rfsi.item_type_id = sfit.id))) JOIN s_format_item_change sfic FORCE INDEX (PRIMARY) ON((rfsi.change_type = "
					+"sfic.id))) LEFT JOIN person app ON((rfsi.approver = app.id))) LEFT JOIN person cre ON((rfsi.creator = cre.id))) "
					+"LEFT JOIN format_item_statistics statistics ON(((rfsi.doc_edition_uid,fie.uid,fie.edition) = "
					+"(statistics.doc_edition_uid,statistics.item_uid,statistics.item_edition)))) where rfsi.section_uid=? and rfsi.doc_edition_uid=? and fie.doc_uid=? order by rfsi.ord";
			SQLQuery query = formatDocDao.findObjectsBySQL(sql,Integer.MAX_VALUE);
			query.setParameter(0, sectionUid);
			query.setParameter(1, docEditionUid);
			query.setParameter(2, docUid);
			query.addScalar("sectionUid",Hibernate.STRING).addScalar("docEditionUid",Hibernate.STRING)
			.addScalar("itemUid",Hibernate.STRING).addScalar("itemEdition",Hibernate.INTEGER)
			.addScalar("ord",Hibernate.INTEGER).addScalar("priority",Hibernate.INTEGER)
			.addScalar("itemTypeId",Hibernate.SHORT).addScalar("itemTypeName",Hibernate.STRING)
			.addScalar("approveTime",Hibernate.DATE).addScalar("approverId",Hibernate.INTEGER)
			.addScalar("approverName",Hibernate.STRING).addScalar("createTime",Hibernate.DATE)
			.addScalar("creatorId",Hibernate.INTEGER).addScalar("creatorName",Hibernate.STRING)
			.addScalar("test",Hibernate.BOOLEAN)
			.addScalar("changeTypeId",Hibernate.SHORT).addScalar("changeTypeName",Hibernate.STRING)
			.addScalar("docUid",Hibernate.STRING).addScalar("content",Hibernate.STRING)
			.addScalar("tag",Hibernate.INTEGER).addScalar("changedRecordUid",Hibernate.STRING)
			.addScalar("current",Hibernate.BOOLEAN).addScalar("projectId",Hibernate.INTEGER)
			.addScalar("editionTime",Hibernate.DATE).addScalar("previewContent", Hibernate.STRING)
			.addScalar("inCount", Hibernate.LONG).addScalar("outCount", Hibernate.LONG)
			.addScalar("fileCount", Hibernate.LONG);
			query.setResultTransformer(Transformers.aliasToBean(ViewFormatItemInfo.class));
			List<?> list = query.list();
			List<ViewFormatItemInfo> list_r = WarningUtil.getListByCast(list);
			List<?> list_req = null;
			if(!BlankUtil.isBlank(referencedbyItemUid)){
				// Finds links from the current item whose reference side is an item edition placed
				// in this section, and whose reference doc edition is the listed edition.
				final String hql = "select rf from RFormatItems rf ,RFormatSectionItem rfsi "
						+" where rf.id.referenceItemUid=rfsi.id.itemUid "
						+"and rf.id.referenceEdition=rfsi.id.itemEdition "
						+"and rfsi.id.sectionUid=? "
						+"and rf.id.referenceDocEditionUid=? "
						+"and rf.id.referencedbyItemUid =? "
						+"and rf.id.referencedbyDocEditionUid =? "
						+"and rf.id.referencedbyEdition =? "
						+"and rf.id.referencedbyDocUid =?";
				// referencedbyEdition must parse as an integer because the HQL compares it with
				// the numeric edition in the id. A bad value raises NumberFormatException, which
				// the catch wraps.
				Object[] params = new Object[]{sectionUid,docEditionUid,referencedbyItemUid,referencedbyDocEditionUid,Integer.parseInt(referencedbyEdition),referencedbyDocUid};
				list_req = formatDocDao.findObjectsByQuery(hql, params, Integer.MAX_VALUE);
			}
			if(!BlankUtil.isBlank(list_req)){
				// For each link, the first listed item with the same reference item uid and doc
				// edition uid is flagged, and the inner loop stops. Item edition is not compared,
				// and items with no link keep whatever relationInfo the bean starts with.
				for (RFormatItems rT : (List<RFormatItems>)list_req) {
					for (ViewFormatItemInfo vr : list_r) {
						boolean itemCheck = rT.getId().getReferenceItemUid().equals(vr.getItemUid());
						boolean docEditionCheck = rT.getId().getReferenceDocEditionUid().equals(vr.getDocEditionUid());
						if (itemCheck && docEditionCheck) {
							vr.setRelationInfo(true);
							break;
						}
					}
				}
			}
			page.setRoot(list_r);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return page;
	}
	
	/**
	 * Creates one item-level link from the eight key parts, parsing both editions as integers. It
	 * then re-saves the first RFormatDocs row that joins the same target document and edition to
	 * the same source edition and document. The referencedby side plays the target role and the
	 * reference side the source role in that lookup. When no such row exists, only the item link
	 * is saved.
	 */
	@Override
	public void addItemsHorizonalRelative(String referenceItemUid,
			String referenceEdition, String referenceDocEditionUid,String referenceDocUid,
			String referencedbyItemUid, String referencedbyEdition, String referencedbyDocEditionUid,String referencedbyDocUid) throws RuntimeException {
		try {
			RFormatItems rFormatItems = new RFormatItems();
			RFormatItemsId id = new RFormatItemsId();
			id.setReferencedbyItemUid(referencedbyItemUid);
			id.setReferencedbyEdition(Integer.parseInt(referencedbyEdition));
			id.setReferencedbyDocEditionUid(referencedbyDocEditionUid);
			id.setReferencedbyDocUid(referencedbyDocUid);
			id.setReferenceItemUid(referenceItemUid);
			id.setReferenceEdition(Integer.parseInt(referenceEdition));
			id.setReferenceDocEditionUid(referenceDocEditionUid);
			id.setReferenceDocUid(referenceDocUid);
			rFormatItems.setId(id);
			formatDocDao.saveObject(rFormatItems);

			String sql = "from RFormatDocs rfd where" +
					" rfd.formatDocByTargetDocUid.uid =?" +
					" and rfd.formatEditionByTargetEditionUid.uid =? " +
					"and rfd.formatEditionBySourceEditionUid.uid =? " +
					"and rfd.formatDocBySourceDocUid.uid =?";
			// Parameters follow the four ? in the HQL: target doc, target edition, source edition,
			// source doc, taken from the referencedby and reference arguments in that order.
			List<?> list = formatDocDao.findObjectsByQuery(sql, new Object[]{referencedbyDocUid, referencedbyDocEditionUid, referenceDocEditionUid, referenceDocUid}, Integer.MAX_VALUE);
			if (list.size() > 0) {
				RFormatDocs rfd = ((List<RFormatDocs>) list).get(0);
				// The found row is passed back through saveOrUpdate as loaded; no field of it is
				// changed here.
				formatDocDao.saveOrUpdate(rfd);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Deletes the item-level link identified by the same eight-part key that
	 * addItemsHorizonalRelative builds, then re-saves the matching RFormatDocs row if one exists.
	 * The returned flag stays 0 on every normal return, and failures are thrown as
	 * RuntimeException instead.
	 */
	@Override
	public int deleteItemsHorizonalRelative(String referenceItemUid,
			String referenceEdition, String referenceDocEditionUid,String referenceDocUid,
			String referencedbyItemUid, String referencedbyEdition, String referencedbyDocEditionUid,String referencedbyDocUid) throws RuntimeException {
		int flag = 0;
		try {
			RFormatItems rFormatItems = new RFormatItems();
			RFormatItemsId id = new RFormatItemsId();
			id.setReferencedbyItemUid(referencedbyItemUid);
			id.setReferencedbyEdition(Integer.parseInt(referencedbyEdition));
			id.setReferencedbyDocEditionUid(referencedbyDocEditionUid);
			id.setReferencedbyDocUid(referencedbyDocUid);
			id.setReferenceItemUid(referenceItemUid);
			id.setReferenceEdition(Integer.parseInt(referenceEdition));
			id.setReferenceDocEditionUid(referenceDocEditionUid);
			id.setReferenceDocUid(referenceDocUid);
			rFormatItems.setId(id);
			// The entity handed to deleteObject is a fresh instance carrying only the composite id
			// built above.
			formatDocDao.deleteObject(rFormatItems);
			String sql = "from RFormatDocs rfd where" +
					" rfd.formatDocByTargetDocUid.uid =?" +
					" and rfd.formatEditionByTargetEditionUid.uid =? " +
					"and rfd.formatEditionBySourceEditionUid.uid =? " +
					"and rfd.formatDocBySourceDocUid.uid =?";
			List<?> list = formatDocDao.findObjectsByQuery(sql, new Object[]{referencedbyDocUid, referencedbyDocEditionUid, referenceDocEditionUid, referenceDocUid}, Integer.MAX_VALUE);
			if (list.size() > 0) {
				RFormatDocs rfd = ((List<RFormatDocs>) list).get(0);
				formatDocDao.saveOrUpdate(rfd);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return flag;
	}
	
	/**
	 * Attaches the change record named on viewFormatItem to the item's section item in
	 * needAddItemsSectionId and raises the record's effectItemsum by one. It then stamps the
	 * record uid on the deleted-edition rows when the section id is del_Result, and otherwise on
	 * the newest edition change of the item. synchronized makes concurrent calls on this bean take
	 * turns, so within one JVM two calls cannot read the same counter value and both write the
	 * same result. If the view lookup finds nothing, nothing changes.
	 */
	@Override
	public synchronized void addChangeRecordRelative(ViewFormatItem viewFormatItem, String open_doc_edition_uid,String needAddItemsSectionId) throws RuntimeException {
		try {
			final String v_sql = "from ViewFormatItemBaseInfo vif where vif.itemUid=? and vif.docEditionUid=?";
			Object[] params = new Object[]{
					viewFormatItem.getId().getItemUid(), viewFormatItem.getId().getDocEditionUid()};
			List<?> list_v = formatDocDao.findObjectsByQuery(v_sql, params, Integer.MAX_VALUE);
			if (list_v.size() > 0) {
				// Only the first view row is used; its item uid, edition and doc edition uid
				// locate the section item in the requested section.
				ViewFormatItemBaseInfo viewInfo = (ViewFormatItemBaseInfo)list_v.get(0);
				final String r_sql = "FROM RFormatSectionItem r WHERE r.id.sectionUid=? AND r.id.itemUid=? AND r.id.itemEdition=? AND r.id.docEditionUid=?";
				Object[] params2 = new Object[]{needAddItemsSectionId,viewInfo.getItemUid(), viewInfo.getItemEdition(), viewInfo.getDocEditionUid()};
				RFormatSectionItem rfsi = (RFormatSectionItem) formatDocDao.uniqueResultHQL(r_sql, params2);
				// When no section item exists for that section, the method returns before the
				// record or any change rows are touched.
				if(rfsi==null){
					return;
				}
				// The section item takes the record uid from viewFormatItem itself, not from the
				// view row.
				rfsi.setChangedRecordUid(viewFormatItem.getChangedRecordUid());
				formatDocDao.saveOrUpdate(rfsi);
				FormatItemChangedRecord record = formatDocDao.<FormatItemChangedRecord>getObject(viewFormatItem.getChangedRecordUid(), FormatItemChangedRecord.class);
				// Read-modify-write of the counter: for example, 4 becomes 5, and
				// deleteChangeRecordRelative with the same arguments takes it back to 4.
				record.setEffectItemsum(record.getEffectItemsum()+1);
				formatDocDao.saveObject(record);
				// del_Result is a section id with a special meaning here. Its items are matched as
				// deleted editions by lastDocEditionUid, uid, edition and doc uid, in one bulk HQL
				// update.
				if("del_Result".equals(needAddItemsSectionId)){
					final String del_sql = "update FormatItemEditionDeleted fed set fed.formatItemChangedRecord.uid = ? " +
							" where fed.lastDocEditionUid=? and fed.id.uid=? and fed.id.edition=? and fed.id.docUid=?";
					Object[] params3 = new Object[]{viewFormatItem.getChangedRecordUid(), viewFormatItem.getId().getDocEditionUid(), viewFormatItem.getId().getItemUid(),viewFormatItem.getId().getItemEdition(),viewFormatItem.getId().getDocUid()};
					formatDocDao.excuteUpdateOrDelete(del_sql, params3);
				}else{
					// Ordered by createTime descending so the first row is the newest change for
					// that item uid and edition; only that row gets the record uid.
					final String c_sql = "from FormatItemEditionChange fiec where fiec.uid=? and fiec.edition=? order by fiec.createTime DESC";
					Object[] params3 = new Object[]{viewFormatItem.getId().getItemUid(), viewFormatItem.getId().getItemEdition()};
					List<?> list_chan = formatDocDao.findObjectsByQuery(c_sql, params3, Integer.MAX_VALUE);
					// Returning here leaves the section item and the counter already saved above.
					if (list_chan.size()<=0) {
						return;
					}
					FormatItemEditionChange change = (FormatItemEditionChange) list_chan.get(0);
					change.setChangedRecordUid(viewFormatItem.getChangedRecordUid());
					formatDocDao.updateObject(change);
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		
	}

	/**
	 * Undoes addChangeRecordRelative for the same arguments. It clears changedRecordUid on the
	 * section item and lowers effectItemsum by one. It then clears the record link on the
	 * deleted-edition rows or on the newest edition change. The record to decrement comes from
	 * viewFormatItem.getChangedRecordUid(), so the caller must still pass the uid that was
	 * attached.
	 */
	@Override
	public synchronized void deleteChangeRecordRelative(ViewFormatItem viewFormatItem, String open_doc_edition_uid,String needAddItemsSectionId) throws RuntimeException {
		try {
			final String v_sql = "from ViewFormatItemBaseInfo where id.itemUid=? and id.docEditionUid=?";
			Object[] params = new Object[]{
					viewFormatItem.getId().getItemUid(), viewFormatItem.getId().getDocEditionUid()
			};
			List<?> list_v = formatDocDao.findObjectsByQuery(v_sql, params, Integer.MAX_VALUE);
			if (list_v.size() > 0) {
				ViewFormatItemBaseInfo viewInfo = (ViewFormatItemBaseInfo)list_v.get(0);
				final String r_sql = "FROM RFormatSectionItem r WHERE r.id.sectionUid=? AND r.id.itemUid=? AND r.id.itemEdition=? AND r.id.docEditionUid=?";
				Object[] params2 = new Object[]{needAddItemsSectionId,viewInfo.getItemUid(), viewInfo.getItemEdition(), viewInfo.getDocEditionUid()};
				RFormatSectionItem rfsi = (RFormatSectionItem) formatDocDao.uniqueResultHQL(r_sql, params2);
				// A missing section item ends the call before the counter is touched, as in the
				// add path.
				if(rfsi==null){
					return;
				}
				rfsi.setChangedRecordUid(null);
				formatDocDao.updateObject(rfsi);
				FormatItemChangedRecord record = formatDocDao.<FormatItemChangedRecord>getObject(viewFormatItem.getChangedRecordUid(), FormatItemChangedRecord.class);
				// Mirrors the increment in addChangeRecordRelative; for example, 5 goes back to 4.
				record.setEffectItemsum(record.getEffectItemsum()-1);
				formatDocDao.saveObject(record);
				if("del_Result".equals(needAddItemsSectionId)){
					// The bulk update sets the record link to NULL for deleted-edition rows keyed
					// by last doc edition, item uid, edition and doc uid.
					final String del_sql = "update FormatItemEditionDeleted fed set formatItemChangedRecord.uid = NULL  " +
							"where fed.lastDocEditionUid=? and fed.id.uid=? and fed.id.edition=? and fed.id.docUid=?";
					Object[] params3 = new Object[]{viewFormatItem.getId().getDocEditionUid(), viewFormatItem.getId().getItemUid(),viewFormatItem.getId().getItemEdition(),viewFormatItem.getId().getDocUid()};
					formatDocDao.excuteUpdateOrDelete(del_sql, params3);
				}else{
					// The same newest-first ordering as the add path ensures that the change whose
					// link is cleared is the one that got it.
					final String c_sql = "from FormatItemEditionChange fiec where fiec.uid=? and fiec.edition=? order by fiec.createTime DESC";
					Object[] params3 = new Object[]{viewFormatItem.getId().getItemUid(),viewFormatItem.getId().getItemEdition()};
					List<?> list_chan = formatDocDao.findObjectsByQuery(c_sql, params3, Integer.MAX_VALUE);
					// As in the add path, returning here leaves the section item and counter
					// changes already made.
					if (list_chan.size() <= 0) {
						return;
					}
					FormatItemEditionChange change = (FormatItemEditionChange) list_chan.get(0);
					change.setChangedRecordUid(null);
					formatDocDao.updateObject(change);
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		
	}



}
