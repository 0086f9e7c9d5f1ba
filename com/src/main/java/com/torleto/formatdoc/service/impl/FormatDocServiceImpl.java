/*
 * Manages the structured documents of a project: a folder tree of documents, their editions,
 * sections and items, the links between documents and between items, change records with
 * attachments, item templates, per-person watch settings, XML package import and flat export rows.
 * Every read and write goes through the injected commonDao, with HQL for mapped entities and
 * native SQL where database views, row-value comparisons or multi-table updates are needed. Import
 * runs in a fixed order: getDocument parses the package, checkDataForImportdoc decides whether it
 * may go ahead, and addAndDecodeXMLFile saves the document and edition before the sections, items,
 * links and images that refer to them. Documents, editions and folders are soft-deleted through
 * flags that record who deleted them, when and from where, while relation rows are physically
 * removed. Many public methods wrap any failure in a RuntimeException, so callers see one
 * unchecked type.
 */
package com.torleto.formatdoc.service.impl;

import com.torleto.Core.JsonPage;
import com.torleto.dao.CommonDao;
import com.torleto.domain.Person;
import com.torleto.domain.Project;
import com.torleto.domain.SFileType;
import com.torleto.domain.User;
import com.torleto.enums.FileType;
import com.torleto.formatdoc.beans.AttentionPersonBean;
import com.torleto.formatdoc.beans.DocRelationInfo;
import com.torleto.formatdoc.beans.ExtJsonChildrenTreeNode;
import com.torleto.formatdoc.beans.ExtJsonTreeNoCheckedNode;
import com.torleto.formatdoc.beans.FormatChangeRecordEffect;
import com.torleto.formatdoc.beans.SetAttentionPersonBean;
import com.torleto.formatdoc.beans.UpdateRelationBean;
import com.torleto.formatdoc.domain.FormatDoc;
import com.torleto.formatdoc.domain.FormatDocFloder;
import com.torleto.formatdoc.domain.FormatEdition;
import com.torleto.formatdoc.domain.FormatItemChangedRecord;
import com.torleto.formatdoc.domain.FormatItemEdition;
import com.torleto.formatdoc.domain.FormatItemEditionId;
import com.torleto.formatdoc.domain.FormatItemTemplate;
import com.torleto.formatdoc.domain.FormatSection;
import com.torleto.formatdoc.domain.FormatSectionId;
import com.torleto.formatdoc.domain.RFormatDocFloder;
import com.torleto.formatdoc.domain.RFormatDocFloderId;
import com.torleto.formatdoc.domain.RFormatDocItemType;
import com.torleto.formatdoc.domain.RFormatDocfile;
import com.torleto.formatdoc.domain.RFormatDocfileId;
import com.torleto.formatdoc.domain.RFormatDocs;
import com.torleto.formatdoc.domain.RFormatItemfile;
import com.torleto.formatdoc.domain.RFormatItemfileId;
import com.torleto.formatdoc.domain.RFormatItems;
import com.torleto.formatdoc.domain.RFormatItemsId;
import com.torleto.formatdoc.domain.RFormatRecordfile;
import com.torleto.formatdoc.domain.RFormatRecordfileId;
import com.torleto.formatdoc.domain.RFormatSectionItem;
import com.torleto.formatdoc.domain.RFormatSectionItemId;
import com.torleto.formatdoc.domain.RFormatTemplate;
import com.torleto.formatdoc.domain.RFormatTemplateId;
import com.torleto.formatdoc.domain.RUserFormatDoc;
import com.torleto.formatdoc.domain.RUserFormatDocAltered;
import com.torleto.formatdoc.domain.RUserFormatDocAlteredId;
import com.torleto.formatdoc.domain.RUserFormatDocStatus;
import com.torleto.formatdoc.domain.RUserFormatDocStatusId;
import com.torleto.formatdoc.domain.SFormatDocType;
import com.torleto.formatdoc.domain.SFormatItemChange;
import com.torleto.formatdoc.domain.SFormatItemStatus;
import com.torleto.formatdoc.domain.SFormatItemType;
import com.torleto.formatdoc.domain.ViewFormatItemAllInfo;
import com.torleto.formatdoc.domain.ViewFormatItemBaseInfo;
import com.torleto.formatdoc.domain.ViewFormatItemInfo;
import com.torleto.formatdoc.service.FormatDocService;
import com.torleto.utils.BlankUtil;
import com.torleto.utils.CommonTools;
import com.torleto.utils.ConfigUtil;
import com.torleto.utils.DateUtil;
import com.torleto.utils.FileUtil;
import com.torleto.utils.RandomUUID32;
import com.torleto.utils.WarningUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.URI;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Resource;

import net.sf.json.JSONObject;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.JtyLogger;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.hibernate.Hibernate;
import org.hibernate.SQLQuery;
import org.hibernate.transform.Transformers;
import org.springframework.stereotype.Service;

/**
 * FormatDocService接口的实现类
 */

@Service("formatDocService")
public class FormatDocServiceImpl implements FormatDocService {
	/**
	 * Shared logger used for error traces and, through jtyInfo, for the audit messages written
	 * after deletions, relation changes and change-record edits.
	 */
	private static JtyLogger logger = JtyLogger.getLogger(FormatDocServiceImpl.class,"需求管理", JtyLogger.PROJECT_LOG);
	
	/**
	 * 注入commonDao
	 */
	@Resource
	private CommonDao commonDao;

	/**
	 * Builds the HTML tooltip shown on a document tree node as a two-column table of tag prefix,
	 * type name, creator, creation time and description. The prefix and description pass through
	 * escapeHtml, while the type name and creator name are inserted as they are. The document's
	 * type, user, person and create time must be non-null, or this throws a NullPointerException.
	 */
	private static String buildDocTooltip(FormatDoc doc){
		StringBuffer qtip = new StringBuffer();
		qtip.append("<div style='padding:1px;width:286px;'>");
		qtip.append("<table style='padding:3px;border-collapse:collapse;border : solid grey 1px;width:100%;margin-top:2px;margin-bottom:2px;'><tr  style='border:solid grey 1px;'>");
		qtip.append("<td  style='padding:3px;border:solid grey 1px;width:70px;' align=center><b>条目前缀</b></td><td  style='border:solid grey 1px;padding:3px;'>");
		qtip.append(StringEscapeUtils.escapeHtml(doc.getTagPrefix()));
		qtip.append("</td></tr>");
		qtip.append("<tr  style='border:solid grey 1px;'><td  'padding:3px;border:solid grey 1px;width:70px;' align=center><b>类　　型</b></td><td  style='border:solid grey 1px;padding:3px;'>");
		qtip.append(doc.getSFormatDocType().getName());
		qtip.append("</td></tr>");
		qtip.append("<tr  style='border:solid grey 1px;'><td  'padding:3px;border:solid grey 1px;width:70px;' align=center><b>创 建 人</b></td><td  style='border:solid grey 1px;padding:3px;'>");
		qtip.append(doc.getUser().getPerson().getName());
		qtip.append("</td></tr>");
		qtip.append("<tr  style='border:solid grey 1px;'><td  'padding:3px;border:solid grey 1px;width:70px;' align=center><b>创建时间</b></td><td  style='border:solid grey 1px;padding:3px;'>");
		// SimpleDateFormat is not thread-safe, so a new instance is made on each call rather than
		// being shared between concurrent requests.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
		qtip.append(sdf.format(doc.getCreateTime()));
		qtip.append("</td></tr>");
		qtip.append("<tr  style='border:solid grey 1px;padding:3px;'><td  'padding:3px;border:solid grey 1px;width:70px;' align=center><b>描　　述</b></td><td  style='border:solid grey 1px;padding:3px;'>");
		// A blank description is replaced by a line break so the last table row still has height
		// in the tooltip.
		if(StringUtils.isNotBlank(doc.getComm())){
			qtip.append(StringEscapeUtils.escapeHtml(doc.getComm()));
		}else{
			qtip.append("<br/>");
		}
		qtip.append("</td></tr> </table></div>");
		return qtip.toString();
	}

	/**
	 * Builds the root level of the document tree. Top-level folders come first, sorted by name and
	 * each expanded recursively by loadChildrenFormatDocFloder, followed by non-deleted documents
	 * of the project that have no folder link. Documents without a folder are sorted by their
	 * type's ord and then by name.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public JsonPage loadFormatDocFloder(Integer projectId,Integer userId) throws RuntimeException {
		JsonPage jsonPage = new JsonPage();
		
		List<FormatDocFloder> fatherFloders= commonDao.findObjectsByQuery("" +
				"from FormatDocFloder f " +
				"where f.projectId=? and f.isDeleted =0 and f.fatherFloderUid is null order by f.name asc", projectId,0);
		// Each top-level folder node arrives with its whole subtree filled in, so the client
		// receives the complete tree in one response.
		for(FormatDocFloder fatherFloder : fatherFloders){
			ExtJsonChildrenTreeNode fatherNode= loadChildrenFormatDocFloder(projectId, fatherFloder);
			jsonPage.getRoot().add(fatherNode);
		}
		// A document counts as unfiled when its uid appears in no RFormatDocFloder row.
		// modifyFormatdocFloderTree keeps each document in at most one folder, so every document
		// shows up in one place only.
		List<FormatDoc> formatDocList = commonDao.findObjectsByQuery(" from FormatDoc fd " +
				"where fd.uid not in (select rf.id.formatDoc.uid from RFormatDocFloder rf) and " +
				"fd.deleted is false and fd.project.id =? " +
				" order by fd.SFormatDocType.ord,fd.name", projectId,0);
		for (FormatDoc formatDoc : formatDocList) {
			ExtJsonChildrenTreeNode docTreeNode = new ExtJsonChildrenTreeNode();
			docTreeNode.setId(formatDoc.getUid());
			docTreeNode.setFloder(false);   
			// Influenced documents get a red star appended to the display text, while originalText
			// keeps the plain name so the client can show or edit it without the marker.
			if (formatDoc.isBeInfluenced()) {
				docTreeNode.setText(new StringBuilder().append(formatDoc.getName()).append("<font color=red>★</font>").toString());
			}else{
				docTreeNode.setText(formatDoc.getName());
			}
			docTreeNode.setBeInfluenced(formatDoc.isBeInfluenced());
			docTreeNode.setOriginalText(formatDoc.getName());
			docTreeNode.setLeaf(true);  //设置为子节点
			docTreeNode.setUserId(formatDoc.getUser().getId());
			//设置类型信息Id
			docTreeNode.setTypeId(formatDoc.getSFormatDocType().getId());
			docTreeNode.setTypeName(formatDoc.getSFormatDocType().getName());
			docTreeNode.setProjectId(formatDoc.getProject().getId());
			docTreeNode.setProjectName(formatDoc.getProject().getName());
			docTreeNode.setPersonName(formatDoc.getUser().getPerson().getName());
			docTreeNode.setTagPrefix(formatDoc.getTagPrefix());
			Short typeId=formatDoc.getSFormatDocType().getId();
			//设置提示信息
			docTreeNode.setQtip(buildDocTooltip(formatDoc));
			String icon;
			// The icon is picked by type id range: 100–199, 200–299, 300–399, with everything else
			// getting the generic icon. For example, type id 205 falls into the second range and
			// gets the design document icon, while 450 gets the generic one.
			if(typeId>=100&&typeId<200){
				//需求条目文档
				icon="images/req/reqFormatDoc.gif";
			}else if(typeId>=200&&typeId<300){
				//设计条目文档
				icon="images/business/desginFormatdoc.gif";
			}else if(typeId>=300&&typeId<400){
				//测试条目文档
				icon="images/business/testFormattedoc.gif";
			}else{
				icon="images/business/other.gif";
			}
			docTreeNode.setIcon(icon);
			jsonPage.getRoot().add(docTreeNode);			
		}
		return jsonPage;
	}

	/**
	 * Builds one folder node recursively. Its non-deleted documents are added first, sorted by
	 * name, followed by its non-deleted child folders in the same project, each built by calling
	 * this method again. Recursion depth equals folder nesting depth, and the parent links are
	 * assumed to form a tree.
	 */
	@SuppressWarnings("unchecked")
	public ExtJsonChildrenTreeNode loadChildrenFormatDocFloder(Integer projectId,FormatDocFloder fatherFolder)
			throws RuntimeException {
		ExtJsonChildrenTreeNode fatherTreeNode = new ExtJsonChildrenTreeNode();
		fatherTreeNode.setIcon("images/business/folder.gif");
		fatherTreeNode.setId(fatherFolder.getFloderUid());
		fatherTreeNode.setText(fatherFolder.getName());
		fatherTreeNode.setExpanded(true);
		fatherTreeNode.setFloder(true);
		// Folder nodes carry a null user id, unlike document nodes, which carry the creator's id.
		fatherTreeNode.setUserId(null);
		List<ExtJsonChildrenTreeNode> floderTreeNodes = new ArrayList<ExtJsonChildrenTreeNode>();
		//加载文件夹下所有的子文档
		List<FormatDoc> formatDocList = commonDao.findObjectsByQuery("" +
				"select rf.id.formatDoc from RFormatDocFloder rf " +
				"where rf.id.formatDocFloder.floderUid=? and " +
				"rf.id.formatDoc.deleted=false " +
				"order by rf.id.formatDoc.name", fatherFolder.getFloderUid(),0);
		// The document nodes are filled exactly as in loadFormatDocFloder, so both builders must
		// be changed together to keep root-level and in-folder documents looking the same.
		for (FormatDoc formatDoc : formatDocList) {
			ExtJsonChildrenTreeNode docTreeNode = new ExtJsonChildrenTreeNode();
			docTreeNode.setId(formatDoc.getUid());
			docTreeNode.setFloder(false);
			if (formatDoc.isBeInfluenced()) {
				docTreeNode.setText(new StringBuilder().append(formatDoc.getName()).append("<font " 
						+ " color=red>★</font>").toString());
			}else{
				docTreeNode.setText(formatDoc.getName());
			}
			docTreeNode.setBeInfluenced(formatDoc.isBeInfluenced());
			docTreeNode.setOriginalText(formatDoc.getName());
			docTreeNode.setLeaf(true);  //设置为子节点
			docTreeNode.setUserId(formatDoc.getUser().getId());
			//设置类型信息Id
			docTreeNode.setTypeId(formatDoc.getSFormatDocType().getId());
			docTreeNode.setTypeName(formatDoc.getSFormatDocType().getName());
			docTreeNode.setProjectId(formatDoc.getProject().getId());
			docTreeNode.setProjectName(formatDoc.getProject().getName());
			docTreeNode.setPersonName(formatDoc.getUser().getPerson().getName());
			docTreeNode.setTagPrefix(formatDoc.getTagPrefix());
			//设置提示信息
			docTreeNode.setQtip(buildDocTooltip(formatDoc));			
			String icon;
			Short typeId=formatDoc.getSFormatDocType().getId();
			if(typeId>=100&&typeId<200){
				//需求条目文档
				icon="images/req/reqFormatDoc.gif";
			}else if(typeId>=200&&typeId<300){
				//设计条目文档
				icon="images/business/desginFormatdoc.gif";
			}else if(typeId>=300&&typeId<400){
				//测试条目文档
				icon="images/business/testFormattedoc.gif";
			}else{
				icon="images/business/other.gif";
			}
			docTreeNode.setIcon(icon);
			//加入到该文件下的子节点集合中
			floderTreeNodes.add(docTreeNode);
		}

		// Child folders are matched by parent uid and project only, with no ordering, so
		// subfolders keep database order, unlike the name-sorted top level.
		List<FormatDocFloder> formatDocFloderTree = commonDao.findObjectsByQuery("" +
				"from FormatDocFloder f " +
				"where f.projectId=? and " +
				"f.isDeleted =0 and " +
				"f.fatherFloderUid=?", new Object[]{projectId,fatherFolder.getFloderUid()},0);
		for (FormatDocFloder formatDocFloder : formatDocFloderTree) {
			ExtJsonChildrenTreeNode floderTreeNode = loadChildrenFormatDocFloder(projectId, formatDocFloder);
			//加入到该父文件下的子节点集合中
			floderTreeNodes.add(floderTreeNode);
		}
		// An empty folder goes out with no children list at all rather than an empty one.
		if (floderTreeNodes.isEmpty()) {
			return fatherTreeNode;
		} else {
			fatherTreeNode.setChildren(floderTreeNodes);
			fatherTreeNode.setExpanded(true);
		}
		return fatherTreeNode;
	}

	/*
	 * (non-Javadoc)
	 * @see com.torleto.formatdoc.service.FormatDocService#loadFormatdocFloderByUid(java.lang.String)
	 */
	@Override
	public JsonPage loadFormatdocFloderByUid(String floderUid) throws RuntimeException {
		// Returns the single folder entity with this uid as the only root element; no recursion
		// into children happens here.
		JsonPage jsonPage=new JsonPage();
		FormatDocFloder root=commonDao.getObject(floderUid, FormatDocFloder.class);
		jsonPage.getRoot().add(root);
		return jsonPage;
	}

	/**
	 * Creates a folder with a new RandomUUID32 uid, the current time, the given project and the
	 * not-deleted flag, then returns the new uid. A null folder returns null and saves nothing.
	 */
	@Override
	public String addFormatDocFloder(FormatDocFloder formatDocFloder,
			Integer projectId, User user) throws RuntimeException {
		if(formatDocFloder == null){
			return null;
		}
		formatDocFloder.setFloderUid(RandomUUID32.getUUID32());
		formatDocFloder.setCreateTime(new Date());
		formatDocFloder.setProjectId(projectId);
		formatDocFloder.setIsDeleted((byte) 0);
		// A blank parent uid is stored as null because the top-level query in loadFormatDocFloder
		// selects folders with `fatherFloderUid is null`. An empty string there would make the
		// folder appear nowhere in the tree.
		if(StringUtils.isBlank(formatDocFloder.getFatherFloderUid())){
			formatDocFloder.setFatherFloderUid(null);
		}
		commonDao.saveObject(formatDocFloder);
		return formatDocFloder.getFloderUid();
	}

	/**
	 * Copies only the name and comment onto the stored folder, leaving parent, project and delete
	 * fields untouched. Returns 0 after an update and 1 when the argument is null.
	 */
	@Override
	public int modifyFormatDocFloder(FormatDocFloder formatDocFloder)throws RuntimeException {
		if (formatDocFloder != null) {
			FormatDocFloder floder = commonDao.
				getObject(formatDocFloder.getFloderUid(), FormatDocFloder.class);
			floder.setName(formatDocFloder.getName());
			floder.setComm(formatDocFloder.getComm());
			commonDao.saveOrUpdate(floder);
			return 0;
		}
		return 1;
	}

	/**
	 * Soft-deletes a folder. Returns 1 and changes nothing if the folder or any direct child
	 * folder still holds a non-deleted document. Otherwise it flags the folder and its direct
	 * child folders as deleted, stamping ip, person and time, and returns 0. A blank uid also
	 * returns 0 with no change. Only one level of child folders is checked and flagged.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public int deleteFormatdocFloder(String floderUid,String deleteIp,Integer deletePersonId) throws RuntimeException {
		//删除文件夹
		if (StringUtils.isNotBlank(floderUid)) {
			// The WHERE condition on fd.is_deleted keeps only links to documents that exist and
			// are not deleted, despite the LEFT JOIN.
			String sql = "SELECT * FROM r_format_doc_floder r LEFT JOIN format_doc fd ON (fd.uid = r.formatdoc_uid) WHERE r.floder_uid=:floderUid AND  fd.is_deleted=0 ";
			Map<String, Object> values=new HashMap<String, Object>();
			values.put("floderUid", floderUid);
			SQLQuery sqlQuery=commonDao.findObjectsBySQL(sql);
			sqlQuery.setProperties(values);
			sqlQuery.addEntity(RFormatDocFloder.class);
			//查询该文件夹下并没删除的文档，若有，则不可删除该文件夹
			List<RFormatDocFloder> list=sqlQuery.list();
			//查询该文件夹下的子文件夹
			List<FormatDocFloder> childrenFormatDocFolder=commonDao.findObjectsByQuery("" +
					"from FormatDocFloder f " +
					"where f.fatherFloderUid=? and  f.isDeleted=0 ", floderUid,0);

			if(!childrenFormatDocFolder.isEmpty()){
				//若有子文件夹
				for (FormatDocFloder fatherFolder : childrenFormatDocFolder) {
					// The same SQLQuery is reused by rebinding the floderUid parameter for each
					// child folder, and each result is appended to the running list.
					values.put("floderUid", fatherFolder.getFloderUid());
					sqlQuery.setProperties(values);
					list.addAll(sqlQuery.list());
				}
			}
			// A single remaining document anywhere in the checked folders blocks the whole
			// deletion.
			if(list.size() > 0){
				//若该文件夹及其子文件夹下还有未删除的文档，则不删除该文件夹
				return 1;
			}
			FormatDocFloder floder = commonDao.
				getObject(floderUid, FormatDocFloder.class);
			floder.setIsDeleted((byte) 1);
			floder.setDeleteIp(deleteIp);
			floder.setDeletePersonId(deletePersonId);
			floder.setDeleteTime(new Date());
			commonDao.updateObject(floder);
			// Child folders are re-queried after the parent is flagged, and all of them are
			// written with one batchUpdate.
			List<FormatDocFloder> formatDocFloderTree = commonDao.findObjectsByQuery("" +
					"from FormatDocFloder f " +
					"where f.fatherFloderUid=? and  " +
					"f.isDeleted=0", floder.getFloderUid(), 0);
			for (FormatDocFloder formatDocFloder : formatDocFloderTree) {
				formatDocFloder.setIsDeleted((byte) 1);		
				formatDocFloder.setDeleteIp(deleteIp);
				formatDocFloder.setDeletePersonId(deletePersonId);
				formatDocFloder.setDeleteTime(new Date());
			}
			commonDao.batchUpdate(formatDocFloderTree);

			return 0;
		}
		return 0;
	}

	/* (non-Javadoc)
	 * @see com.torleto.formatdoc.service.FormatDocService#modifyFormatdocFloderTree(java.lang.String, 
	 * boolean, java.lang.String, java.lang.String)
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void modifyFormatdocFloderTree(String sourceNodeId,
			boolean isLeaf, String targetNodeId, String appendTarget)
			throws RuntimeException {
		// 修改树
		if (isLeaf) {
			//若被移动的节点是文件夹
			if (appendTarget.equals("append")) {
				//移进了其他文件夹内，更新文件夹的父文件夹的Id
				FormatDocFloder floder = commonDao.
					getObject(sourceNodeId, FormatDocFloder.class);
				// When isLeaf is true, the source id is loaded as a folder. An "append" drop
				// re-parents it under the target folder. An "above" or "below" drop makes it
				// top-level by clearing its parent, whatever level the target is at. Any other
				// appendTarget value changes nothing, and a null appendTarget throws.
				floder.setFatherFloderUid(targetNodeId);
				commonDao.updateObject(floder);
			} else if (appendTarget.equals("above") || appendTarget.equals("below")) {
				//移到了同级的文件夹之间，则将其父文件夹Id字段置空
				FormatDocFloder floder = commonDao.
					getObject(sourceNodeId, FormatDocFloder.class);
				floder.setFatherFloderUid(null);
				commonDao.updateObject(floder);
			}
		} else if (!isLeaf) {
			//若被移动的节点是文档，先删之前可能存在的文档-文件夹关系，再新增
			commonDao.excuteUpdateOrDelete("" +
					"delete from RFormatDocFloder rf " +
					"where rf.id.formatDoc.uid=?", sourceNodeId);
			// When isLeaf is false, the source is a document. Its existing folder link is deleted
			// first so that a document sits in at most one folder, which getResult relies on when
			// it asks for a unique link. A new link to the target folder is then saved, so the
			// target id must be a folder uid.
			RFormatDocFloder rFormatDocFloder = new RFormatDocFloder();
			RFormatDocFloderId ID = new RFormatDocFloderId();
			ID.setFormatDocFloder(commonDao.
					getObject(targetNodeId, FormatDocFloder.class));
			ID.setFormatDoc(commonDao.
					getObject(sourceNodeId, FormatDoc.class));
			rFormatDocFloder.setId(ID);
			commonDao.saveObject(rFormatDocFloder);
		}

	}

	/**
	 * Returns all non-deleted documents of the project, newest first, each labelled with its
	 * first-level type name. Any failure is wrapped in a RuntimeException.
	 */
	@Override
	public JsonPage loadFormatdoc(Integer projectId,Integer userId)
	throws RuntimeException {
		JsonPage jsonPage = null;
		try {
			jsonPage = new JsonPage();
			List<FormatDoc> doclist = commonDao.findObjectsByQuery("" +
					"from FormatDoc f where f.project.id=? and f.deleted is false " +
					"order by f.createTime desc", projectId,Integer.MAX_VALUE);
			//文档格式分类
			String hqlDocTypes = "select stype.ord,stype.name from SFormatDocType stype where LENGTH(stype.ord) = 2 order by stype.ord";
			// Types whose ord is exactly two characters long are the first-level types. Their
			// labels are numbered by position in ord order, so ords "01" and "02" become labels
			// starting "1、" and "2、".
			List<Object[]> docTypes = commonDao.findObjectsByQuery(hqlDocTypes, null,Integer.MAX_VALUE);
			Map<String, String> firstTypeNames= new HashMap<String, String>(5);
			for(int i = 0; i < docTypes.size(); i++){
				Object[]tmp = docTypes.get(i);
				firstTypeNames.put((String)tmp[0],i+1+"、"+(String)tmp[1]);
			}
			//根据文档的类型给定文档的一级菜单
			if (doclist.size() > 0) {
				//读取文档格式类型信息表中的一级类型列表
				for (FormatDoc formatDoc : doclist) {
					// The first two characters of a document's type ord select its first-level
					// label. For example, ord "0203" looks up "02". An ord shorter than two
					// characters throws, and the exception is wrapped.
					String tmp = formatDoc.getSFormatDocType().getOrd();
					tmp = tmp.substring(0,2);
					String firstOrdName = firstTypeNames.get(tmp);
					formatDoc.setFirstTypeName(firstOrdName);
				}

			}
			jsonPage.setRoot(doclist);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return jsonPage;
	}

	/**
	 * Creates a document. Returns "failure" when the document, its name or its tag prefix is null,
	 * and "sameName" when a non-deleted document in the project already has the trimmed name.
	 * Otherwise it saves the document, an optional folder link, the document-to-item-type link and
	 * the current edition, then returns the new uid. The caller must set the type and user
	 * beforehand.
	 */
	@Override
	public String addDocGroup(Integer projectId, FormatDoc docGroup,
			String floderUid) throws RuntimeException {
		try {
			if (docGroup == null || 
				docGroup.getName() == null	|| 
				docGroup.getTagPrefix() == null) {
				return "failure";
			}

			//去掉名称前后空格
			docGroup.setName(docGroup.getName().trim());
			// The name is trimmed before the duplicate check, so " Spec " and "Spec" count as the
			// same name.
			docGroup.setTagPrefix(docGroup.getTagPrefix().trim());
			Object[] valueArray = {projectId, docGroup.getName(), false};
			List<FormatDoc> sameNameDocList = commonDao
					.findObjectsByQuery("" +
							"from FormatDoc as f " +
							"where f.project.id = ? and " +
							"f.name = ? and " +
							"f.deleted  = ?",
							valueArray,1);
			if (!sameNameDocList.isEmpty()) {
				return "sameName";
			}
			docGroup.setCreateTime(new Date());
			//获取实体
			Project projectEnity = commonDao.
				getObject(projectId, Project.class);
			docGroup.setProject(projectEnity);
			docGroup.setTagCount(0);
			docGroup.setUid(RandomUUID32.getUUID32());
			//插入
			commonDao.saveObject(docGroup);
			
			//如果有父文件夹则保存父文件夹与该文档之间的关联关系
			if(!BlankUtil.isBlank(floderUid)){
				// The folder link is made only when the folder uid is non-blank and names an
				// existing folder; otherwise the document stays at root level.
				FormatDocFloder formatDocFloder = commonDao.getObject(floderUid, FormatDocFloder.class);
				if(formatDocFloder != null){
					RFormatDocFloder rFormatDocFloder = new RFormatDocFloder();
					RFormatDocFloderId id = new RFormatDocFloderId();
					id.setFormatDoc(docGroup);
					id.setFormatDocFloder(formatDocFloder);
					rFormatDocFloder.setId(id);
					commonDao.saveObject(rFormatDocFloder);
				}
			}
			
			//创建了新的文档组，将该文档组可使用的文档条目的范围配置好
			SFormatDocType docType = commonDao.getObject(docGroup.getSFormatDocType().getId(), SFormatDocType.class);
			// The item type is the lowest-ord item type sharing the first two characters of the
			// document type's ord. If there is none, findItemTypeByOrd returns null and getId
			// throws, which is why isItemTypeExist checks the same rule beforehand.
			if(docType != null){
				RFormatDocItemType rFormatDocItemType = new RFormatDocItemType();
				rFormatDocItemType.setDocUid(docGroup.getUid());
				// After this link, createCurrentEdition runs with the document's user, so every
				// new document starts with one current edition.
				rFormatDocItemType.setItemTypeId(findItemTypeByOrd(docType.getOrd()).getId());
				commonDao.saveObject(rFormatDocItemType);
			}
			//创建当前版本
			createCurrentEdition(docGroup.getUser(),projectId,docGroup.getUid());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		return docGroup.getUid();
	}

	/**
	 * 根据文档类型的ord前两位查找第一个匹配的条目类型
	 */
	@SuppressWarnings("unchecked")
	private SFormatItemType findItemTypeByOrd(String ord) throws Exception{
		// Returns the item type with the smallest ord that starts with the first two characters of
		// the given ord, or null when none matches. For example, ord "0201" searches "02%" and, if
		// "02" and "0201" both exist, returns "02".
		try{
			SFormatItemType result = null;
			String temp = ord.substring(0, 2);
			String hql = "from SFormatItemType st where st.ord like ? order by st.ord";
			List<SFormatItemType> list = this.commonDao.findObjectsByQuery(hql, temp+"%", Integer.MAX_VALUE);
			if(list.size() > 0){
				result = list.get(0);
			}
			return result;
		}catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/* (non-Javadoc)
	 * @see com.torleto.formatdoc.service.FormatDocService#loadFormatdocType()
	 */
	@SuppressWarnings("unchecked")
	@Override
	public JsonPage loadFormatdocType() throws RuntimeException {
		// Returns the document types grouped by the two-character ord expression together with the
		// full ord. Because the full ord is part of the grouping, each distinct ord still yields
		// its own row.
		JsonPage jsonPage = null;
		jsonPage = new JsonPage();
		try {
			//去除同一类别中重复的文档类别。
			String sql = "from SFormatDocType s group by SUBSTRING(s.ord,0,2),s.ord";
			jsonPage.setRoot(commonDao.findObjectsByQuery(sql, null,Integer.MAX_VALUE));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return jsonPage;
	}
	
	/* (non-Javadoc)
	 * @see com.torleto.formatdoc.service.FormatDocService#loadFormatItemType()
	 */
	@Override
	public JsonPage loadFormatItemType() throws RuntimeException {
		JsonPage jsonPage = null;
		try{
			// Returns the item types whose ord is shorter than the longest ord in the table, so
			// the deepest level is left out. For example, with ord lengths 2, 4 and 6, only the
			// types of length 2 and 4 come back.
			jsonPage = commonDao.getPageByHql("FROM SFormatItemType WHERE LENGTH(ORD)<(SELECT MAX(LENGTH(ORD)) FROM SFormatItemType) ORDER BY ord",null,-1,-1);
		}catch (Exception e) {
			throw new RuntimeException(e);
		}
		return jsonPage;
	}
	
	/**
	 * 在文档管理中创建一个新的文档时创建的该文档的当前版本
	 * @param user == 添加者
	 * @param projectId = 关联的项目id
	 * @param docUid = 关联的文档uid
	 * @return = 0成功
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	private int createCurrentEdition(User user, Integer projectId,String docUid) throws Exception{
		
		// Creates the current edition only when the project has none for this document and user,
		// so a repeated call adds nothing. The new edition is labelled 当前版本, starts with zero
		// items and belongs to the document's own user and project. The method always returns 0
		// and re-throws any failure after logging it.
		try{	
			FormatDoc doc = this.commonDao.getObject(docUid, FormatDoc.class);
			String hql = "from FormatEdition f where f.project.id=? and " +
					"f.user.id=? and f.current=? and f.formatDoc.uid=?";
			Object[] values = {projectId, user.getId(), true, doc.getUid()};
			List<FormatEdition> list = this.commonDao.findObjectsByQuery(hql, values, 1);
			FormatEdition fe = null;
			// The lookup filters on the passed user's id, while the edition it creates takes its
			// user from the document.
			if(BlankUtil.isBlank(list)){
				fe = new FormatEdition();
				fe.setUser(doc.getUser());
				fe.setProject(doc.getProject());
				fe.setEdition("当前版本");
				fe.setCreateTime(new Date());
				fe.setComm("");
				fe.setCurrent(true);
				fe.setFormatDoc(doc);
				fe.setItemNum(0);
				fe.setUid(RandomUUID32.getUUID32());
				//保存到数据库中
				this.commonDao.saveObject(fe);
				
				//生成的该文档的默认版本与自身即生成自身关联关系
				RFormatDocs rfds=new RFormatDocs();
				// A self relation, with the edition as both source and target, is saved with the
				// edition. The relation loaders start from the current edition as a source, and
				// addAndCheckFormatRelacive recreates this row when it is missing.
				rfds.setFormatDocByTargetDocUid(doc);
				rfds.setFormatDocBySourceDocUid(doc);
				rfds.setFormatEditionBySourceEditionUid(fe);
				rfds.setFormatEditionByTargetEditionUid(fe);	
				this.commonDao.saveObject(rfds);
				
			}
			
			return 0;
		}catch(Exception e){
			logger.error("文档管理*********************", e);
			throw e;
		}
		
	}

	/**
	 * Soft-deletes a document by stamping deleted, ip, time and person, then flags every
	 * non-deleted edition of it as deleted. All document relations and item relations in which it
	 * appears on either side are physically removed. A null uid does nothing, and the person must
	 * be non-null.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void deleteFormatdoc(String docUid,String deleteIp, Person person) throws RuntimeException {
		try {
			if (docUid != null) {
				FormatDoc doc = commonDao.getObject(docUid, FormatDoc.class);
				Date deleteTime = new Date();
				doc.setDeleted(true);
				doc.setDeleteIp(deleteIp);
				doc.setDeleteDate(deleteTime);
				doc.setDeletePersonId(person.getId());
				commonDao.updateObject(doc);
				//将所有相关的版本标记为删除
				String hql = "from FormatEdition fe where fe.formatDoc.uid = ? and fe.deleted = ?";
				// The query parameters are the document uid and false, so only editions not yet
				// deleted are touched.
				Object[] obj = {docUid,false};
				List<FormatEdition> edition = this.commonDao.findObjectsByQuery(hql, obj, Integer.MAX_VALUE);
				for(int i = 0; i < edition.size(); i++){
					FormatEdition fe = edition.get(i);
					fe.setDeleted(true);
					this.commonDao.updateObject(fe);
				}
				//删除相关的绑定关系
				String docRelation="from RFormatDocs rf where rf.formatDocByTargetDocUid.uid =? or rf.formatDocBySourceDocUid.uid =?";
				Object[] relations = {docUid, docUid};
				List<RFormatDocs> docRelations=this.commonDao.findObjectsByQuery(docRelation, relations, Integer.MAX_VALUE);
				if(docRelations.size() > 0){
					commonDao.deleteAll(docRelations);
				}
				
				//删除相关的条目绑定关系
				String itemRelation="from RFormatItems rf where rf.id.referenceDocUid =? or rf.id.referencedbyDocUid =?";				
				// Item relations are matched on referencing or referenced document uid using the
				// same two-element parameter array as the document relations.
				List<RFormatItems> itemRelations=this.commonDao.findObjectsByQuery(itemRelation, relations, Integer.MAX_VALUE);
				if(itemRelations.size() > 0){
					commonDao.deleteAll(itemRelations);
				}
				
				
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Renames a document and updates its prefix and comment. Returns 1 when the document does not
	 * exist, 2 when another non-deleted document in the project already has the trimmed name, and
	 * 0 on success. Name, tag prefix and comment must be non-null because each one is trimmed.
	 */
	@Override
	public int modifyDoc(FormatDoc docGroup, Integer projectId)
			throws RuntimeException {
		try {
			FormatDoc docModify = commonDao.getObject(docGroup.getUid(), FormatDoc.class);
			//根据Id判断数据，若数据 不存在，则返回1
			if (docModify == null) {
				return 1;
			}
			//去掉空格  判断文档名是否同名
			Object[] valueArray = {docGroup.getName().trim(), projectId, docGroup.getUid(), false};
			// The `uid != ?` condition leaves the document itself out of the duplicate check, so
			// saving it under its own name is allowed.
			List<FormatDoc> doc = commonDao
					.findObjectsByQuery("" +
							"from FormatDoc as doc where doc.name=? and doc.project.id=? and doc" +
							".uid!=? and doc.deleted =?", valueArray,1);
			//若有同名 则返回2，失败
			if (!BlankUtil.isBlank(doc)) {
				return 2;
			} else {
				//修改
				docModify.setName(docGroup.getName().trim());
				// Only name, tag prefix and comment are copied, each trimmed; type, owner and
				// counters are left as stored.
				docModify.setTagPrefix(docGroup.getTagPrefix().trim());
				docModify.setComm(docGroup.getComm().trim());
				commonDao.updateObject(docModify);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return 0;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.torleto.formatdoc.service.FormatDocService#getDocument(java.io.File)
	 */
	@Override
	public Document getDocument(File file) throws RuntimeException{
		// Reads an XML package file into a dom4j Document. External general entities, external
		// parameter entities and external DTD loading are switched off before parsing, so the
		// package cannot make the parser read other files or URLs. Any error is wrapped, and the
		// stream is closed quietly in every case.
		FileInputStream in = null;
		try{
			in = new FileInputStream(file);
			SAXReader reader = new SAXReader();
			//禁止解析外部实体
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			Document doc = reader.read(in);
			return doc;
		}catch (Exception e) {
			throw new RuntimeException(e);
		}finally{
			// closeQuietly ignores a null stream, which covers a file that failed to open.
			IOUtils.closeQuietly(in);
		}
	}
    
	/**
	 * Decides whether a package may be imported. Returns null to allow it, a message to refuse it,
	 * or "editionExisting" when the exact edition already exists and is not deleted.
	 */
	@Override
	public String checkDataForImportdoc(Document doc, Integer projectId) throws RuntimeException{
		// A package whose current flag is true is always accepted, because importing the current
		// edition gives the document and edition fresh uids.
		String isCurrent = doc.selectSingleNode("/doc/formatDoc/current").getStringValue().trim();
		if(Boolean.valueOf(isCurrent)){
			//当前版本在导入时默认均可成功
			return null;
		}
		// History packages keep their uids, so an existing row with the same uid would collide on
		// the primary key; the checks below look for that.
		String uid = ((Element)doc.selectSingleNode("/doc/formatDoc/doc/uid")).getTextTrim();
		String editionUid = ((Element)doc.selectSingleNode("/doc/formatDoc/docEdition/uid")).getTextTrim();
		//文档可能被移走了,再导入将出现主键异常
		FormatDoc fd = commonDao.getObject(uid, FormatDoc.class);
		// A missing or soft-deleted document passes the check; addAndDecodeXMLFile later restores
		// a deleted document rather than inserting it again.
		if(fd != null && !fd.isDeleted()){
			Project p = fd.getProject();
			// When the document exists in another project, the message names that project. Within
			// the same project, only the edition is checked next.
			if(!projectId.equals(p.getId())){
				return "您要导入的文档版本在项目： "+p.getName()+" 下已经存在同样版本，不能重复导入";
			}
			//如果该文档存在，则检查文档版本
			FormatEdition edition = commonDao.getObject(editionUid, FormatEdition.class);
			if(edition != null && !edition.isDeleted()){
				return "editionExisting";
			}
		}
		return null;
	}

	/**
	 * Imports one unpacked package into the project. The order is document and edition first, then
	 * document relations, sections, the item-type link, files with items and their links,
	 * section-item rows and item relations, followed by image copying and a stored procedure call
	 * that recounts items for the edition. The later steps need the document and edition uids from
	 * the first step. mapStr may carry id maps, keyed by class name, from package type ids to
	 * local ones. Any failure is wrapped in a RuntimeException.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void addAndDecodeXMLFile(Document doc, String launchPath,
			JSONObject mapStr, String unzipDirName,Integer projectId,Integer userId)
			throws RuntimeException {
		try {
			// The current flag, document uid and edition uid are read once here and decide below
			// whether package uids are kept or replaced.
			boolean isCurrent = Boolean.valueOf(doc.selectSingleNode("/doc/formatDoc/current").getText());
			String uid = ((Element)doc.selectSingleNode("/doc/formatDoc/doc/uid")).getTextTrim();
			String editionUid =  ((Element)doc.selectSingleNode("/doc/formatDoc/docEdition/uid")).getTextTrim();
			//先导入导入类型信息,忽略已知的类型信息
			String docTypeNodesPath = "/doc/formatDocTypes/formatDocType";
			// Document type elements from the package are filtered against the types already in
			// the database, keyed by short id.
			List<Element> unknowDocTypes = WarningUtil.getListByCast(doc.selectNodes(docTypeNodesPath));
			
			List<SFormatDocType> knownDocTypes = commonDao.findObjectsByQuery("from SFormatDocType order by ord", null, Integer.MAX_VALUE);			
			String docTypeId = "docTypeId";
			Map<Short, SFormatDocType> knownDocTypesMap = new HashMap<Short, SFormatDocType>();
			// The known types are indexed by id so removeKnownDocTypes can look each package type
			// up in constant time.
			for(SFormatDocType docType : knownDocTypes){
				knownDocTypesMap.put(docType.getId(), docType);
			}
			//去除重复的文档类型信息
			unknowDocTypes = removeKnownDocTypes(unknowDocTypes, docTypeId, knownDocTypesMap);
			
			//先默认新导入的文档(或文档版本)在数据库中不存在
			//保存文档
			String docEditionUid = "";
			// A current-edition import always creates a new document and a new edition with fresh
			// uids. uid is reassigned so that every later step uses the new document.
			if(isCurrent){
				//如果当前版本在数据库中不存在,则uid重新生成,保存编辑时间为当前时间
				uid = saveImportedDoc(doc, projectId, userId,isCurrent, mapStr);
				docEditionUid = saveImportedEdition(doc, uid, projectId, userId, isCurrent);
			}else{
				// A history import reuses an existing document and restores it if it was
				// soft-deleted. A missing document is created under the package's uid.
				FormatDoc df = this.commonDao.getObject(uid, FormatDoc.class);
				if(df == null){
					//如果当前版本在数据库中不存在,则uid重新生成,保存编辑时间为当前时间		
					uid = saveImportedDoc(doc, projectId, userId,isCurrent, mapStr);					
				}else{
					//要导入的文档在数据库中存在
					if(df.isDeleted()){
						//如果文档在数据库中已经被删除,恢复为未删除
						df.setDeleted(false);
						this.commonDao.updateObject(df);
					}
				}
				// For the edition there are three cases: missing, so it is created; soft-deleted,
				// so it is restored and the import stops; present, so it is deleted and saved
				// again from the package under the same uid.
				FormatEdition edition = this.commonDao.getObject(editionUid, FormatEdition.class);
				if(edition == null){
					//该版本在数据库中不存在
					docEditionUid = saveImportedEdition(doc, uid, projectId, userId,	isCurrent);
				}else{
					// Restoring a deleted edition ends the import immediately, so sections, items,
					// links and the item-count procedure are all skipped for it.
					boolean del = edition.isDeleted();
					if(del){
						//如果版本在数据库中已经被删除,恢复该版本并结束导入
						edition.setDeleted(false);
						this.commonDao.updateObject(edition);
						// This return exits from inside the try block, and nothing below it runs.
						return;
					}else{
						//文档版本在数据库中存在,执行更新
						this.commonDao.deleteObject(edition);
						// The edition is deleted and then saved again from the package data under
						// the same uid.
						docEditionUid = saveImportedEdition(doc, uid, projectId, userId,	isCurrent);
						
					}
				}
			}
			
			//保存关联关系 docRalations--docRalation
			String docRelationPath="/doc/formatDoc/docRalations/docRalation";
			// Document relations are saved from the package; the source side is always the
			// imported document and edition.
			List<Element> relations=doc.selectNodes(docRelationPath);
			saveDocRelations(uid,docEditionUid,relations);
			
			//保存章节
			String sectionPath = "/doc/formatDoc/sections/section";
			// Sections are saved one by one through parseSection using the final document and
			// edition uids.
			List<Element> elements = doc.selectNodes(sectionPath);
			String docUid = uid;
			String docEdition = docEditionUid;
			// docUid and docEdition hold the uids chosen above, new ones for a current import and
			// package ones otherwise.
			for (int i = 0; i < elements.size(); i++) {
				Element section = elements.get(i);
				this.parseSection(section, docEdition, docUid, projectId, isCurrent);				
			}

			//保存文档使用条目类型信息
			String nodePath = "/doc/formatDoc/docItemType";
			// The single docItemType element decides which item type the imported document uses.
			Element formatDocNode = (Element)doc.selectSingleNode(nodePath);
			this.parseFormatDocItemType(docUid, formatDocNode);

			//导入文件,返回未保存的文档版本条目内容
			List<FormatItemEdition> items = this.importFilesAndItems(doc, docEditionUid, uid, projectId, isCurrent, launchPath+"/"+unzipDirName+"/"+"fileName", ConfigUtil.fileUploadPath);
			//保存章节条目
			String sectionItemsPath = "/doc/formatDoc/rsectionItems/rsectionItem";
			// Section-item rows are parsed first and then saved in one batch, after the items they
			// point at have been saved by importFilesAndItems.
			List<Element> rsis = doc.selectNodes(sectionItemsPath);
			List<RFormatSectionItem> sectionItems = null;
			sectionItems = new ArrayList<RFormatSectionItem>();
			// parseSectionItem rebinds each row to the new edition for a current import and
			// applies the type maps from mapStr.
			for(int i = 0; i < rsis.size(); i++){
				Element sectionItemNode = rsis.get(i);
				RFormatSectionItem rsi = parseSectionItem(sectionItemNode, docEditionUid, isCurrent,mapStr);
				sectionItems.add(rsi);
			}
			// Item relations are saved next, and then the images folder of the package is checked.
			this.commonDao.batchSave(sectionItems);
			
			//保存条目关系
			this.saveItemRelations(doc,docEditionUid,uid,isCurrent, projectId);
			
			//处理图片,复制图片
			File file = new File(launchPath+"/"+unzipDirName+"/"+"images");
			if(file.exists() && file.isDirectory()){
				//压缩文件中的有图片文件夹存在
				List<String> imageUrlList = extractImageUrls(items);
				// matchImages returns null when the directory is empty, and copyImages then copies
				// nothing. Once the images are handled, the stored procedure is called with the
				// edition uid to recount its items.
				Map<String, Object> imageUrls = matchImages(imageUrlList, file.listFiles());
				copyImages(imageUrls, ConfigUtil.fileUploadPath);
			}
			//修改文档的条目总数
			this.commonDao.callProcedure("pro_calc_section_item_count(?)", new Object[]{docEditionUid});
		} catch (Exception e) {
			throw new RuntimeException(e);
		}	
						
	}
	
	/**
	 * Builds the document relations of the import. Every relation takes the imported document and
	 * edition as its source. A package self relation, with source and target ids equal, becomes a
	 * self relation on the imported edition. Any other relation keeps the package's target ids and
	 * is saved only when both target rows exist locally, so links to documents missing from the
	 * database are dropped.
	 */
	@SuppressWarnings("unchecked")
	private void saveDocRelations(String uid, String docEditionUid,
			List<Element> relations)throws Exception {
		List<RFormatDocs> docRelations=new ArrayList<RFormatDocs>();
		for (Element relation : relations) {
			String sourceDocUid=relation.elementTextTrim("sourceDocUid");
			String sourceEditionUid=relation.elementTextTrim("sourceEditionUid");
			String targetDocUid=relation.elementTextTrim("targetDocUid");
			String targetDditionUid=relation.elementTextTrim("targetEditionUid");
			
			RFormatDocs rfds=new RFormatDocs();
			// The imported document and edition are loaded again for each relation element, so a
			// package with n relations makes 2n lookups here.
			FormatDoc doc = this.commonDao.getObject(uid, FormatDoc.class);
			FormatEdition edition=this.commonDao.getObject(docEditionUid, FormatEdition.class);
			rfds.setFormatDocBySourceDocUid(doc);
			rfds.setFormatEditionBySourceEditionUid(edition);
			//常规方式
			if(sourceDocUid.equals(targetDocUid)&&sourceEditionUid.equals(targetDditionUid)){
				// A self relation is rebound to the imported edition, which covers current imports
				// where the package uids were replaced.
				rfds.setFormatDocByTargetDocUid(doc);
				rfds.setFormatEditionByTargetEditionUid(edition);
				docRelations.add(rfds);
			}else{
				//非常规方式  sourceDocUid targetDocUid sourceEditionUid targetDditionUid
				FormatDoc targetDoc=this.commonDao.getObject(targetDocUid, FormatDoc.class);
				// For a link to another document, the target document and edition must both exist
				// under the package uids; otherwise the element is skipped silently.
				FormatEdition targetEdition=this.commonDao.getObject(targetDditionUid, FormatEdition.class);
				if(targetDoc!=null&&targetEdition!=null){
					rfds.setFormatDocByTargetDocUid(targetDoc);
					rfds.setFormatEditionByTargetEditionUid(targetEdition);
					docRelations.add(rfds);
				}	
			}			
		}
		this.commonDao.batchSave(docRelations);
	}

	/**
	 * 过滤掉数据库中已知的类型信息
	 * @param knownDocTypes  数据库中已知的类型信息
	 * @return 返回未知的类型信息
	 */
	private static List<Element> removeKnownDocTypes(List<Element> unkonwnDocTypes, String docTypeId, Map<Short, SFormatDocType> knownDocTypes) throws Exception{
		// Removes, in place, every package type element whose docTypeId child parses to a short
		// that is already a known id, and returns the same list. A missing or non-numeric
		// docTypeId throws a NumberFormatException.
		for(Iterator<Element> it = unkonwnDocTypes.iterator(); it.hasNext(); ){
			Element e = it.next();
			if(knownDocTypes.containsKey(
					Short.valueOf(
							e.elementTextTrim(docTypeId)
							)
						)
				){
				it.remove();
			}
		}
		return unkonwnDocTypes;
	}

	/**
	 * 在数据库中导入文档
	 * @throws Exception 
	 */
	private String saveImportedDoc(Document docDocument, Integer projectId, Integer userId, boolean isCurrent, JSONObject typeMap) throws Exception{
		// Saves the imported document and returns its uid. The name is made unique among
		// non-deleted documents of the project, the type id is remapped through mapStr when a map
		// is present, and the project and user are set as id-only objects. A history import keeps
		// the package uid; a current import gets a new one.
		FormatDoc fd = new FormatDoc();
		Map<String, String> map = null;
		// The map under the SFormatDocType class name translates package type ids, as strings,
		// into local type ids.
		if(!BlankUtil.isBlank(typeMap)){
			map = WarningUtil.getMapByCast(typeMap.get(SFormatDocType.class.getName()));
		}

		/*导入文档属性信息*/
		String name = docDocument.selectSingleNode("/doc/formatDoc/doc/name").getText();
		// Name, type, prefix, tag count and comment are read without null checks, so a package
		// lacking any of these elements throws. tagCount must be an integer.
		String docType = docDocument.selectSingleNode("/doc/formatDoc/doc/docType").getText();
		String tagPrefix = docDocument.selectSingleNode("/doc/formatDoc/doc/tagPrefix").getText();
		int tag = Integer.valueOf(docDocument.selectSingleNode("/doc/formatDoc/doc/tagCount").getText());
		String comm = docDocument.selectSingleNode("/doc/formatDoc/doc/comm").getText();

		fd.setComm(comm);
		fd.setCreateTime(new Date());
		//判断文档名有无重
		String hql = "from FormatDoc f where f.project.id=? and f.name=? and f.deleted=false";
		// The duplicate-name check covers only non-deleted documents in the target project.
		Object[] objs = {projectId, name};
		List<FormatDoc> l = this.commonDao.findObjectsByQuery(hql, objs, 1);
		//当重名时,复件名+(复件)
		if(l.size() != 0){
			// The suffix (复件) is appended until no non-deleted document has the name. For example,
			// if "Spec" and "Spec(复件)" both exist, the result is "Spec(复件)(复件)".
			String changeableName = name;	
			//当要导入的文档名在当前的项目中已存在,在要导入的名称后面加(复件)直到不重名
			while(l.size() != 0){
				changeableName += "(复件)";
				l = this.commonDao.findObjectsByQuery(hql, new Object[]{projectId, changeableName}, 1);
			}
			name = changeableName;
		}
		fd.setName(name);
		// Project and User are id-only instances, enough for the foreign keys when saving.
		Project project = new Project();
		project.setId(projectId);
		fd.setProject(project);
		
		fd.setTagPrefix(tagPrefix);
		fd.setTagCount(tag);
		// With a map, the type is set only when the package type id is one of its keys, so an
		// unmapped type leaves the document with no type. Without a map, the package id is parsed
		// directly.
		if(!BlankUtil.isBlank(map)){
			if(map.containsKey(docType)){
				String value = String.valueOf(map.get(docType));
				SFormatDocType formatDocType = new SFormatDocType();
				formatDocType.setId(Short.parseShort(value));
				fd.setSFormatDocType(formatDocType);
			}
		}else{
			if(!BlankUtil.isBlank(docType)){
				SFormatDocType formatDocType = new SFormatDocType();
				formatDocType.setId(Short.parseShort(docType));
				fd.setSFormatDocType(formatDocType);
				}
		}
		User u = new User();
		u.setId(userId);
		fd.setUser(u);	
		// Keeping the package uid for history imports is what lets saveImportedEdition and the
		// section and item rows keep their package references.
		if(!isCurrent){
			fd.setUid(((Element)docDocument.selectSingleNode("/doc/formatDoc/doc/uid")).getTextTrim());
		}else{
			fd.setUid(RandomUUID32.getUUID32());
		}
		
		this.commonDao.saveObject(fd);
		return fd.getUid();
	}
	
	/**
	 * 在数据库中保存文档版本
	 * @param docDocument
	 * @param docUid
	 * @return 保存的版本uid
	 * @throws ParseException 
	 * @throws Exception 
	 */
	private String saveImportedEdition(Document docDocument, String docUid, Integer projectId, Integer userId, boolean isCurrent	) throws ParseException, Exception{

		// Saves the imported edition and returns its uid. The comment, edition label and item
		// count come from the docEdition element, and the creation time is parsed as "yyyy-MM-dd
		// HH:mm:ss". The current flag follows the import type, and the project, document and user
		// are id-only objects.
		FormatEdition fe = new FormatEdition();
		Element e = (Element) docDocument.selectSingleNode("/doc/formatDoc/docEdition");
		// The variable named edition holds the comm text and is stored as the comment; the label
		// itself is read from the edition element on the next line.
		String edition = e.elementText("comm");
		String version = e.elementTextTrim("edition");
		int arNum = Integer.valueOf(e.elementTextTrim("itemNum"));
		
		fe.setComm(edition);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// A creation time in any other format throws a ParseException and fails the import.
		fe.setCreateTime(format.parse(e.elementTextTrim("createTime")));
		fe.setItemNum(arNum);
		fe.setEdition(version);
		fe.setCurrent(isCurrent);
		Project project = new Project();
		project.setId(projectId);
		fe.setProject(project);
		FormatDoc formatDoc = new FormatDoc();
		formatDoc.setUid(docUid);
		fe.setFormatDoc(formatDoc);
		User u = new User();
		u.setId(userId);
		fe.setUser(u);
		
		// As with the document, only a current import gets a fresh uid; a history edition keeps
		// the package uid that sections and section items refer to.
		if(!isCurrent){
			fe.setUid(e.elementTextTrim("uid"));
		}else{
			fe.setUid(RandomUUID32.getUUID32());
		}
		this.commonDao.saveObject(fe);
		return fe.getUid();
	}
	
	/**
	 * 提取文档条目信息
	 * @param itemEdition(节点)
	 * @param newDocUid 当前版本导入时使用的文档uid
	 * @param projectId
	 * @param isCurrent
	 * @return
	 */
	private static FormatItemEdition parseItemEdition(Element itemEdition, 
			String newDocUid, Integer projectId, boolean isCurrent	) throws RuntimeException{
		// Turns one docItem element into an unsaved item edition keyed by item uid, document uid
		// and edition number. The numbers and the editionTime must parse, and any failure is
		// wrapped in a RuntimeException.
		FormatItemEdition result = null;
		try{
			result = new FormatItemEdition();
			FormatItemEditionId id = new FormatItemEditionId();
			String itemUid = itemEdition.elementTextTrim("uid");
			Integer edition = Integer.parseInt(itemEdition.elementTextTrim("itemEdition"));
			String docUid = itemEdition.elementTextTrim("docUid");
			String previewContent = itemEdition.elementTextTrim("previewContent");
			String content = itemEdition.elementTextTrim("content");
			Integer tag = Integer.parseInt(itemEdition.elementTextTrim("tag"));
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date createTime = format.parse(itemEdition.elementTextTrim("editionTime"));
			boolean current = Boolean.valueOf(itemEdition.elementTextTrim("isCurrent"));

			// A current import binds the item to the new document uid; a history import keeps the
			// package's document uid.
			id.setUid(itemUid);
			//根据是当前版本还是历史版本来设置条目所属文档
			if(isCurrent){
				id.setDocUid(newDocUid);
			}else{
				id.setDocUid(docUid);
			}
			id.setEdition(edition);
			result.setContent(content);
			result.setCreateTime(createTime);
			result.setCurrent(current);
			result.setId(id);
			result.setPreviewContent(previewContent);
			result.setProjectId(projectId);
			result.setTag(tag);
		}catch (Exception e) {
			throw new RuntimeException(e);
		}
		
		return result;
	}

	/**
	 * 提取条目在某一章节中的信息
	 * @param sectionItem(节点)
	 * @param docEdition(文档版本号)
	 * @param isCurrent
	 *@param mapStr 
	 * @return 条目与章节的关联
	 */
	private static RFormatSectionItem parseSectionItem(Element sectionItem, 
			String docEdition, boolean isCurrent, JSONObject mapStr) throws RuntimeException{		
		// Turns one rsectionItem element into an unsaved section-item row keyed by section,
		// document edition, item and item edition. Status, change type and item type ids are
		// required numbers. Scale and workload default to 0, and the stability, difficulty and
		// expected-level ids default to null, when their text is blank or the literal word null.
		// Any parse failure is wrapped in a RuntimeException.
		RFormatSectionItem result = null;
		try{
			result = new RFormatSectionItem();
			RFormatSectionItemId id = new RFormatSectionItemId();
			String sectionUid = sectionItem.elementTextTrim("sectionUid");
			String docEditionUid = sectionItem.elementTextTrim("docEditionUid");
			String itemUid = sectionItem.elementTextTrim("itemUid");
			Integer itemEdition = Integer.parseInt(sectionItem.elementTextTrim("itemEdition"));
			Integer ord = Integer.parseInt(sectionItem.elementTextTrim("ord"));
			Integer priority = Integer.parseInt(sectionItem.elementTextTrim("priority"));
			Short itemTypeId = Short.parseShort(sectionItem.elementTextTrim("itemTypeId"));
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String tempStr = sectionItem.elementTextTrim("approveTime");
			String tempStr2 = sectionItem.elementTextTrim("createTime");
			Short statusId = Short.valueOf(sectionItem.elementTextTrim("status"));
			boolean isTest = Boolean.valueOf(sectionItem.elementTextTrim("isTest"));
			Short changeTypeId = Short.parseShort(sectionItem.elementTextTrim("changeType"));
			String productUid = sectionItem.elementTextTrim("productUid");
			String moduleUid = sectionItem.elementTextTrim("moduleUid");
			String productVersionUid = sectionItem.elementTextTrim("productVersionUid");
			String extContent = sectionItem.elementTextTrim("extContent");
			String changedRecordUid = sectionItem.elementTextTrim("changeRecordUid");
			String alteredStatusId = sectionItem.elementTextTrim("alteredStatusId");
			String alteredDateTime = sectionItem.elementTextTrim("alteredDateTime");
			// The literal text "null" is treated the same as a missing value for these optional
			// numbers.
			Float scale = 0f;
			if(StringUtils.isNotBlank(sectionItem.elementTextTrim("scale")) && !sectionItem.elementTextTrim("scale").equals("null")){
				scale = Float.valueOf(sectionItem.elementTextTrim("scale"));
			}
			
			Float workload = 0f;
			if(StringUtils.isNotBlank(sectionItem.elementTextTrim("workload")) && !sectionItem.elementTextTrim("workload").equals("null")){
				workload = Float.valueOf(sectionItem.elementTextTrim("workload"));
			}
			String planCompleteDateTime = sectionItem.elementTextTrim("planCompleteNode");
			String tenderer = sectionItem.elementTextTrim("tenderer");
			String itemSource = sectionItem.elementTextTrim("itemSource");
			
			Short stabilityId = null;
			if(StringUtils.isNotBlank(sectionItem.elementTextTrim("stabilityId")) && !sectionItem.elementTextTrim("stabilityId").equals("null")){
				stabilityId = Short.valueOf(sectionItem.elementTextTrim("stabilityId"));
			}
			Short difficultyId = null;
			if(StringUtils.isNotBlank(sectionItem.elementTextTrim("difficultyId")) && !sectionItem.elementTextTrim("difficultyId").equals("null")){
				difficultyId = Short.valueOf(sectionItem.elementTextTrim("difficultyId"));
			}
			Short expectedLevelId = null;
			if(StringUtils.isNotBlank(sectionItem.elementTextTrim("expectedLevelId")) && !sectionItem.elementTextTrim("expectedLevelId").equals("null")){
				expectedLevelId = Short.valueOf(sectionItem.elementTextTrim("expectedLevelId"));
			}
			
			
			// The item-type and change-type maps are read from mapStr under their class names and
			// stay null when mapStr is blank.
			Map<Object,Object> itemChangeTypemap = null;
			Map<Object,Object> itemTypemap = null;
			if(!BlankUtil.isBlank(mapStr)){
				itemChangeTypemap = WarningUtil.getMapByCast(mapStr.get(SFormatItemChange.class.getName()));
			}
			if(!BlankUtil.isBlank(mapStr)){
				itemTypemap = WarningUtil.getMapByCast(mapStr.get(SFormatItemType.class.getName()));
			}
			// The approve, create and altered times are parsed only when present, so a blank value
			// leaves the field unset instead of failing.
			if(!BlankUtil.isBlank(tempStr)){
				Date approveTime = format.parse(tempStr);
				result.setApproveTime(approveTime);
			}
			
			// A current import binds the row to the new edition uid passed in; a history import
			// keeps the package's docEditionUid.
			if(isCurrent){
				id.setDocEditionUid(docEdition);
			}else{
				id.setDocEditionUid(docEditionUid);
			}
			
			id.setItemEdition(itemEdition);
			id.setItemUid(itemUid);
			id.setSectionUid(sectionUid);
			result.setId(id);
			result.setStatusId(statusId);
			// The raw package change type is set first and is replaced below only when the
			// change-type map has a key for it.
			result.setChangeType(changeTypeId);
			if(StringUtils.isNotBlank(alteredStatusId)){
				result.setAlteredStatusId(Short.valueOf(alteredStatusId));
			}
			if(!BlankUtil.isBlank(alteredDateTime)){
				result.setAlterDatetime(format.parse(alteredDateTime));
			}
			if(!BlankUtil.isBlank(tempStr2)){
				Date createTime = format.parse(tempStr2);
				result.setCreateTime(createTime);
			}
			result.setExtContent(extContent);
			result.setChangedRecordUid(changedRecordUid);
			if(productUid != null){
				result.setProductUid(productUid);
			}
			if(productVersionUid != null){
				result.setProductVersionUid(productVersionUid);
			}
			if(moduleUid != null){
				result.setModuleUid(moduleUid);
			}			
			// Map keys are the package ids as strings. For example, itemTypeId 12 with map entry
			// "12" → "15" becomes 15, and ids without a key are kept.
			if(!BlankUtil.isBlank(itemTypemap)){
				String key = itemTypeId.toString();
				if(itemTypemap.containsKey(key)){
					itemTypeId = Short.parseShort(String.valueOf(itemTypemap.get(key)).toString());
				}
			}
			
			if(!BlankUtil.isBlank(itemChangeTypemap)){
				String key = changeTypeId.toString();
				if(itemChangeTypemap.containsKey(key)){
					result.setChangeType(Short.parseShort(String.valueOf(itemChangeTypemap.get(key)).toString()));
				}
			}
			result.setItemTypeId(itemTypeId);
			result.setOrd(ord);
			result.setPriority(priority);
			result.setTest(isTest);
			result.setScale(scale);
			result.setActualWorkload(workload);
			result.setStabilityId(stabilityId);
			result.setDifficultyId(difficultyId);
			result.setExpectedLevelId(expectedLevelId);
			if(StringUtils.isNotBlank(planCompleteDateTime)){
				result.setPlanCompleteNode(planCompleteDateTime);
			}
			
			if(StringUtils.isNotBlank(tenderer)){
				result.setTenderer(tenderer);
			}
			
			if(StringUtils.isNotBlank(itemSource)){
				result.setItemSource(itemSource);
			}
		}catch (Exception e) {
			throw new RuntimeException(e);
		}
		
		return result;
	}

	/**
	 * 导入文档条目属性及所有条目对应附件
	 * @throws Exception 
	 */
	@SuppressWarnings("unchecked")
	private List<FormatItemEdition> importFilesAndItems(Document docDocument,
			String docEdition, String docUid, Integer projectId,
			boolean isCurrent,String launchPath,String prefix) throws Exception {
		
		// Imports the package's file records, item editions, item-file links and document-file
		// links, then saves them in that order, and returns the items so their content can be
		// scanned for images. Files are saved before both link lists, which hold references to
		// those same File objects. launchPath is the unpacked attachment directory and prefix is
		// the upload root the attachments are copied into.
		List<FormatItemEdition> items = new ArrayList<FormatItemEdition>();
		List<RFormatItemfile> rifs = new ArrayList<RFormatItemfile>();
		List<RFormatDocfile> r = new ArrayList<RFormatDocfile>();
		List<com.torleto.domain.File> fs = new ArrayList<com.torleto.domain.File>();
		RFormatItemfile rf = null;
		Map<String, Object> idFilesMap = new HashMap<String, Object>();
		/*先导入文件*/
		String filePath = "/doc/files/file";
		// Each file element yields one unsaved File built from its name, suffix, type id, path,
		// size and creation time.
		List<Element> files = WarningUtil.getListByCast(docDocument.selectNodes(filePath));
		if(files.size() > 0){
			//导入文件
			for(int i = 0; i < files.size(); i++){
				Element tmp = files.get(i);
				com.torleto.domain.File file = new com.torleto.domain.File();
				file.setName(tmp.elementTextTrim("name"));
				file.setSuffix(tmp.elementTextTrim("suffix"));
				SFileType fileType = new SFileType();
				fileType.setId(Short.parseShort(tmp.elementTextTrim("typeId")));
				file.setType(fileType);
				file.setPath(tmp.elementTextTrim("path"));
				file.setSize(Long.valueOf(tmp.elementTextTrim("size")));
				file.setCreateDate(DateUtil.parse(tmp.elementTextTrim("createTime")));
				// For every file element, the attachment directory is listed again, and a file
				// named name.suffix is copied to prefix/path through copyFiles.
				File filePathFile = new File(launchPath);
				if(filePathFile.exists() && filePathFile.isDirectory()){
					//进入压缩包中的附件目录拷附件
					File[] savedFiles = filePathFile.listFiles();
					String path = tmp.elementTextTrim("path").toString();
					// A missing or empty listing leaves filesMap null, and nothing is copied for
					// that element.
					Map<String, Object> filesMap = (BlankUtil.isBlank(savedFiles) ? null : new HashMap<String, Object>());
					if(filesMap != null){
						Map<String, Object> uuidFiles = mapFilesByName(savedFiles);
						String fullName = tmp.elementTextTrim("name") + "." + tmp.elementTextTrim("suffix");
						if(uuidFiles.containsKey(fullName)){
							filesMap.put(path, uuidFiles.get(fullName));
							uuidFiles.remove(fullName);
						}
					}
					//执行拷贝操作
					if(filesMap != null){
						this.copyFiles(filesMap, prefix);
					}
				}
				fs.add(file);
				// The element's id attribute indexes the new File, so the link elements below can
				// refer to it by that id.
				idFilesMap.put(tmp.attributeValue("id"), file);
			}		
		}
		/*组成条目对象*/
		//查找doc/formatDoc/docItems/docItem 节点
		String substance = "/doc/formatDoc/docItems/docItem";
		// Each docItem is parsed into an item edition, which parseItemEdition binds to the new
		// document uid for current imports.
		List<Element> selectNodes = docDocument.selectNodes(substance);
		Map<String, String> uids = new HashMap<String, String>();
		// Links are found with an XPath predicate on itemUid, built by concatenating the item uid
		// into this prefix.
		String docItemFileRelation = "/doc/rItemFiles/itemFile[@itemUid='";
		for (int i = 0; i < selectNodes.size(); i++) {
			//综合条目属性信息以及条目在章节中的信息一并保存
			FormatItemEdition itemEdition = FormatDocServiceImpl.parseItemEdition(selectNodes.get(i), 
						docUid, projectId, isCurrent);
			items.add(itemEdition);
			//保存条目与文件的关联 /doc/rItemFiles/itemFile
			if(!uids.containsKey(itemEdition.getId().getUid())){
				uids.put(itemEdition.getId().getUid(), "");
				
				String xpath = docItemFileRelation+itemEdition.getId().getUid()+"']";

				List<Element> itemFileRelation = WarningUtil.getListByCast(docDocument.selectNodes(xpath));
				if(itemFileRelation.size() > 0){
					for(int flag = 0; flag<itemFileRelation.size();flag++){
						Element temp = itemFileRelation.get(flag);
						String fileId = temp.elementTextTrim("fileId");
						String edition = temp.elementTextTrim("edition");
						rf = new RFormatItemfile();
						RFormatItemfileId id = new RFormatItemfileId();
						// Item-file links are bound to the edition uid chosen by
						// addAndDecodeXMLFile, not to the package's edition.
						id.setDocEditionUid(docEdition);
						id.setFile((com.torleto.domain.File)idFilesMap.get(fileId));
						id.setItemUid(itemEdition.getId().getUid());
						if(StringUtils.isNotBlank(edition)){
							id.setEdition(Integer.parseInt(edition));
						}else{
							id.setEdition(itemEdition.getId().getEdition());
						}
						rf.setId(id);
						rifs.add(rf);
					}
				}
			}
		}
		//操作文档文件关联表记录
		String docFile = "/doc/rDocFiles/docFile";
		// Document-file links point at the imported document by an id-only FormatDoc.
		List<Element> docfiles = WarningUtil.getListByCast(docDocument.selectNodes(docFile));
		if(!BlankUtil.isBlank(docfiles)){
			for(Element temp : docfiles){
				String fileId = temp.elementTextTrim("fileId");
				RFormatDocfile docf = new RFormatDocfile();
				RFormatDocfileId docff = new RFormatDocfileId();
				// A fileId that matches no file element gives a null file in the link.
				docff.setFile((com.torleto.domain.File) idFilesMap.get(fileId));
				FormatDoc currentdoc = new FormatDoc();
				currentdoc.setUid(docUid);
				docff.setFormatDoc(currentdoc);
				docf.setId(docff);
				r.add(docf);
			}
		}
		// Items are saved first, then files, then the two link lists that reference those files.
		this.commonDao.batchSave(items);
		this.commonDao.batchSave(fs);
		this.commonDao.batchSave(rifs);
		this.commonDao.batchSave(r);
		return items;
	}
	
	/**
	 * 将一个文件列表的文件名文件对象映射。key为文件，值为文件对象
	 * @throws Exception 
	 */
	private static Map<String, Object> mapFilesByName(File[] files) throws Exception {
		// Maps each file's plain name, extension included, to the File; a later file with the same
		// name replaces an earlier one.
		Map<String, Object> fs = Collections.synchronizedMap(new HashMap<String, Object>());
		for(File file : files){
			fs.put(file.getName(), file);
		}
		return fs;
	}

	/**
	 * 拷贝附件
	 * 
	 */
	
	private boolean copyFiles(Map<String, Object> files,String filePath) throws Exception{
		// Copies each attachment to filePath/key, where the key is the relative path from the
		// package. A key that resolves outside filePath is logged and skipped, and a failed copy
		// is logged while the loop goes on to the next file. The method always returns true.
		Set<String> paths = files.keySet();
		for(String path : paths){
			String to = filePath+"/"+path;
			try{
				// For example, a key of "../x.bin" resolves outside the upload root and is never
				// written.
				if(!isInsideFolder(filePath, to)){
					logger.error("附件路径不在上传目录中：" + path);
					continue;
				}
				copyFile(to, (File)files.get(path));
			}catch (Exception e) {
				logger.error("拷贝附件到服务器上！", e);
			}
		}
		
		return true;
	}
	
	/**
	 * 导入文档 在新的文档 版本中保存条目关联关系
	 */
	private void saveItemRelations(Document docDocument, String docEditionUid, String docuid, boolean isCurrent, Integer projectId) throws Exception{
		// Saves the item relations listed in the package. For a current import, the referencing
		// side is rebound to the new document and edition. The referenced side is rebound too, but
		// only when the package showed both sides in the same edition, meaning the link is
		// internal to the document. For example, reference edition E1 and referenced edition E1
		// both become the new edition N, while a referenced edition E2 keeps E2. A history import
		// keeps all package ids.
		List<RFormatItems> rfis = new ArrayList<RFormatItems>();
		String path = "/doc/formatDoc/itemRalationShips/itemRalationShip";
		List<Element> tmp = docDocument.selectNodes(path);
		Iterator<Element> it = tmp.iterator();
		while(it.hasNext()){
			Element ittmp = it.next();
			//被关联条目的Uid
			String referencedbyItemUid = ittmp.elementTextTrim("referencedbyItemUid");
			//被关联条目的版本
			Integer referencedbyItemEdition = Integer.parseInt(ittmp.elementTextTrim("referencedbyItemEdition"));
			//关联条目的Uid
			String referenceItemUID = ittmp.elementTextTrim("referenceItemUID");
			//关联条目的版本
			Integer referenceItemEdition = Integer.parseInt(ittmp.elementTextTrim("referenceItemEdition"));
			//被关联条目的文档版本
			String referencedbyDocEditionUid = ittmp.elementTextTrim("referencedbyDocEditionUid");
			//关联条目的文档版本
			String referenceDocEditionUid = ittmp.elementTextTrim("referenceDocEditionUid");
			//被关联条目的文档Uid
			String referencedbyDocUid = ittmp.elementTextTrim("referencedbyDocUid");
			//关联条目的文档Uid
			String referenceDocUid = ittmp.elementTextTrim("referenceDocUid");
			//关联条目的备注信息
			String comm = ittmp.elementText("comm");
			
			RFormatItems rfi = new RFormatItems();
			RFormatItemsId rfiId = new RFormatItemsId();
			FormatEdition fe = new FormatEdition();
			fe.setUid(referencedbyDocEditionUid);
			Project project = new Project();
			project.setId(projectId);
			fe.setProject(project);
			
			rfiId.setReferencedbyDocEditionUid(referencedbyDocEditionUid);
			rfiId.setReferencedbyDocUid(referencedbyDocUid);
			rfiId.setReferencedbyEdition(referencedbyItemEdition);
			rfiId.setReferencedbyItemUid(referencedbyItemUid);
			// The referenced-by ids set above are replaced only in the internal-link case below.
			if(isCurrent){
				//如果是当前版本
				rfiId.setReferenceDocEditionUid(docEditionUid);
				rfiId.setReferenceDocUid(docuid);	
				if(referencedbyDocEditionUid.equals(referenceDocEditionUid)){
					//如果被关联条目与关联条目文档版本号相同,被关联条目也指向新的文档版本与文档
					rfiId.setReferencedbyDocEditionUid(docEditionUid);
					rfiId.setReferencedbyDocUid(docuid);	
				 
				}
			}else{
				rfiId.setReferenceDocEditionUid(referenceDocEditionUid);
				rfiId.setReferenceDocUid(referenceDocUid);	
			}
			rfiId.setReferenceEdition(referenceItemEdition);
			rfiId.setReferenceItemUid(referenceItemUID);
			rfi.setId(rfiId);
			rfi.setComm(comm);
			rfis.add(rfi);
			
		}
		// batchSaveOrUpdate is used, so a relation already present under the same composite key is
		// updated rather than duplicated.
		this.commonDao.batchSaveOrUpdate(rfis);
	}
	
	/**
	 * 提取整个文档的key为图片路径的图片地址
	 * @throws Exception 
	 */
	private static List<String> extractImageUrls(List<FormatItemEdition> items) throws Exception{
		// Captures the double-quoted src of each img tag; the (?i) flag makes the match
		// case-insensitive from the tag name onward. For example, `<IMG alt="a"
		// src="servlet/image?f=1.png">` yields `servlet/image?f=1.png`. Each item's content must
		// be non-null.
		String regex = "<(?i)img[^>]+?src=\"([^\">]+)\"";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = null;
		List<String> urls = new ArrayList<String>();
		for(int i = 0; i < items.size(); i++){
			FormatItemEdition fie = items.get(i);
			String content = fie.getContent();
			matcher = pattern.matcher(content);
			// Every match is kept, so an image used twice appears twice in the list.
			while(matcher.find()){
				String url = matcher.group(1);
				urls.add(url);
			}
		}
		return urls;
	}
	
	/**
	 * 将图片地址和图片文件对象映射
	 * @throws Exception 
	 */
	private Map<String, Object> matchImages(List<String> urls, File[] files) throws Exception{
		// Pairs image urls with files from the package's images directory by file name. Returns
		// null when the directory listing is empty.
		if(BlankUtil.isBlank(files)){
			return null;
		}
		Map<String, Object> imageUrls = new HashMap<String, Object>();
		Map<String, Object> uuidFiles = indexFilesByName(files);
		for(String url : urls){
			String fullName = null;
			// The name is the text after the last slash, and only when it contains a dot. For
			// example, "img/ab.png" gives "ab.png", and a url with no slash is skipped.
			int index = url.lastIndexOf("/");
			if(index >= 0){
				String temp = url.substring(index+1);
				if(temp.contains(".")){
					fullName = temp;
				}
			}
			//如果压缩文件中存在这文件
			if(fullName != null && uuidFiles.containsKey(fullName)){
				// A matched file is removed from the index, so each file is paired with at most
				// one url; later urls naming the same file are not copied.
				imageUrls.put(url, uuidFiles.get(fullName));
				uuidFiles.remove(fullName);
			}
		}
		
		return imageUrls;
	}
	
	/**
	 * 将一个文件列表的文件名和文件对象映射。key为文件名称，值为文件对象
	 */
	private static Map<String, Object> indexFilesByName(File[] files) throws Exception{
		// Same name-to-file index as mapFilesByName, used for the images directory.
		Map<String, Object> sonFiles = Collections.synchronizedMap(new HashMap<String, Object>());
		for(File file : files){
			String fileName = file.getName();
			sonFiles.put(fileName, file);
		}
		
		return sonFiles;
	}
	
	/**
	 * 拷贝图片到服务器上
	 */
	private boolean copyImages(Map<String, Object> imageUrls, String filePath) throws Exception{
		// Copies matched images into filePath. Only urls whose path ends with servlet/image are
		// used, and the target name is the query text between the first and second equals sign.
		// For example, servlet/image?file=123.png is copied to filePath/123.png. Returns false
		// when the map is null, otherwise true.
		boolean result = false;
		if(imageUrls != null){
			Set<String> urls = imageUrls.keySet();
			for(String url : urls){
				// The URI is built outside the per-url try, so a url that is not a valid URI
				// throws out of the loop and ends the copying.
				URI uri = new URI(url);
				String path = uri.getPath();
				String param = uri.getQuery();
				//使用GET提交参数一定是/path?param形式;
				if(path != null && path.endsWith("servlet/image")){
					try{
						// A query with no equals sign, or a null query, throws here and is logged
						// by the catch below.
						String recvFileName = param.split("=")[1];
						//新的copy
						String toNew = filePath+"/"+recvFileName;
						
						// As with attachments, a name that resolves outside the upload root is
						// skipped.
						if(!isInsideFolder(filePath, toNew)){
							logger.error("图片路径不在上传目录中：" + recvFileName);
							continue;
						}
						//拷贝到文档管理附件文件夹中
						copyFile(toNew, (File)imageUrls.get(url));
						
					}catch (Exception e) {
						logger.error("导入文档：拷贝压缩文件中的图片到服务器！", e);
					}
				}
			}
			result = true;
		}
				
		return result;
	}

	/**
	 * 判断目标路径是否位于指定文件夹之内
	 */
	private static boolean isInsideFolder(String folder, String target) throws IOException {
		// Canonicalises both paths and checks that the target starts with the folder plus a
		// separator. For example, folder /data/up and target /data/up/../x canonicalise to
		// /data/up/ and /data/x, so the result is false.
		String base = new File(folder + "/").getCanonicalPath();
		// The trailing separator stops a sibling such as /data/up2/x from matching the base
		// /data/up.
		if(!base.endsWith(File.separator)){
			base += File.separator;
		}
		String dest = new File(target).getCanonicalPath();
		return dest.startsWith(base);
	}

	/**复制文件,并且将不存在的文件路径创建
	 * 关闭流
	 */
	private static void copyFile(String to,File from) throws Exception {
		// Copies the from file to the to path, creating missing parent directories and overwriting
		// any existing file, then closes both streams. Errors during closing are ignored, and the
		// copy failure itself is re-thrown.
		InputStream is=null;
		OutputStream out=null;
		try {
			File desFile=new File(to);
			// mkdirs creates the whole missing directory chain, which the relative paths of the
			// package need.
			if(!desFile.getParentFile().exists()){
				desFile.getParentFile().mkdirs();
			}
			is = new FileInputStream(from);
			out = new FileOutputStream(to);					
			IOUtils.copy(is, out);					
		} catch (Exception e) {
			throw e;
		}finally{
				try {
					is.close();
				} catch (Exception e2) {
				}
				try {
					out.close();
				} catch (Exception e2) {
				}
		}
	}

	/**
	 * 保存 文档-条目-类型关联表
	 * @throws Exception 
	 */
	private void parseFormatDocItemType(String docUid, Element formatDocNode) throws Exception {
		// Saves the document's item-type link, keyed by document uid. If no row exists for the
		// imported uid, one is created with the package's item type. If a row exists and the
		// package names the same document, only a changed type is written. If the package names
		// another document, a new row is saved for that package uid.
		try {
			String tempUid = formatDocNode.elementTextTrim("docUid");
			// For a current import the document uid is new, so no row exists yet and the else
			// branch creates it.
			RFormatDocItemType doctype = this.commonDao.getObject(docUid, RFormatDocItemType.class);
			Short itemTypeId = Short.parseShort(formatDocNode.elementTextTrim("itemTypeId"));
			if(doctype != null){
				//两个uid相等且条目类型不同时更新
				if(docUid.equals(tempUid) && !doctype.getItemTypeId().equals(itemTypeId)){
					doctype.setItemTypeId(itemTypeId);
					this.commonDao.updateObject(doctype);
				}else if(!docUid.equals(tempUid)){
					doctype = new RFormatDocItemType();
					doctype.setDocUid(tempUid);
					doctype.setItemTypeId(itemTypeId);
					this.commonDao.saveObject(doctype);
				}			
			}else{				
				doctype = new RFormatDocItemType();
				doctype.setDocUid(docUid);
				doctype.setItemTypeId(itemTypeId);
				//将文档-条目关系保存
				this.commonDao.saveObject(doctype);
			}
			
		} catch (Exception e) {
			throw new RuntimeException(e);
		}		
	}

	/**
	 * 提取文档章节
	 * @throws Exception 
	 */
	private void parseSection(Element section, String docEdition,
			String docUid, Integer projectId, boolean isCurrent) throws Exception {
		
		// Saves one section with zero item counts. For a current import it is bound to the new
		// document and edition; otherwise to the package's. The section uid and ord come from the
		// package, and ord must be an integer.
		try {
			FormatSection fSection = new FormatSection();
			FormatSectionId fSectionId = new FormatSectionId();
			String uid = section.elementTextTrim("uid");
			String editionUid = section.elementTextTrim("docEditionUid");
			String docuid = section.elementTextTrim("docUid");
			String previewContent = section.elementTextTrim("previewContent");
			String parentNodeUid = section.elementTextTrim("parentNodeUid");
			Integer ord = Integer.parseInt(section.elementTextTrim("ord"));
			fSectionId.setUid(uid);
			fSection.setId(fSectionId);
			fSection.setItemSum(0);
			fSection.setOrd(ord);
			// A blank parent is left null, so collectSections later treats the section as
			// top-level.
			if(!BlankUtil.isBlank(parentNodeUid)){
				fSection.setParentNodeUid(parentNodeUid);
			}
			fSection.setPreviewContent(previewContent);
			fSection.setProjectId(projectId);
			fSection.setSelfItemSum(0);
			if(isCurrent){
				fSection.setDocUid(docUid);
				fSectionId.setEditionUid(docEdition);
			}else{
				fSection.setDocUid(docuid);
				fSectionId.setEditionUid(editionUid);
			}
			this.commonDao.saveObject(fSection);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	
	
	@SuppressWarnings("unchecked")
	@Override
	public void deletePackage(String dir) throws RuntimeException {
		// Deletes the files and subdirectories of dir recursively, then dir itself. A missing or
		// empty directory still reaches the final delete, and any failure is wrapped.
		try{
			File packageFile = new File(dir);
			File[] files = packageFile.listFiles();
			if (!BlankUtil.isBlank(files)) {
				for (int i = 0; i < files.length; i++) {
					// Files are deleted directly, while subdirectories are emptied by recursion
					// before being removed.
					if (files[i].isFile()) {
						// 删除子文件
						files[i].delete();
					} else if (files[i].isDirectory()) {
						// 递归删除子文件夹
						deletePackage(files[i].getPath());
					}
					if (files[i].length() == 0) {
						// 删除文件夹
						files[i].delete();					
					}
				}
			}		

			packageFile.delete();
		}catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void deleteFormatdocFile(String fileId, String docUid)
			throws RuntimeException {
		// Unlinks a file from a document, and deletes the File row and the file on disk only when
		// no item still links to the file. The fileId must parse as an integer, and the document
		// must exist for the log message.
		try{
			//删除绑定
			commonDao.excuteUpdateOrDelete("delete from RFormatDocfile rf where rf.id.file.id=? and rf.id.formatDoc.uid=?",Integer.valueOf(fileId), docUid);
			//删除附件
			List<String> fileItemUid = commonDao.findObjectsByQuery("select id.itemUid " +
																" from RFormatItemfile " +
																"where id.file.id=?", Integer.valueOf(fileId),1);
			// The file is loaded before the check so its name and path remain available for the
			// disk delete and the log.
			com.torleto.domain.File file = commonDao.getObject(Integer.valueOf(fileId), com.torleto.domain.File.class);
			// An empty result means no RFormatItemfile row references the file, so nothing else in
			// this service still uses it.
			if (BlankUtil.isBlank(fileItemUid)) {
				commonDao.deleteObject(file);
				FileUtil.deleteFileFromDisk(ConfigUtil.fileUploadPath +"/"
						+ file.getPath());
			}
			FormatDoc doc = commonDao.getObject(docUid, FormatDoc.class);
			logger.jtyInfo("删除了文档 "+doc.getName()+" 下的附件 "+file.getName()+"."+file.getSuffix());
		}catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public JsonPage loadFormattedDocFile(String docUid)
			throws RuntimeException {
		// Returns the files linked to the document, or an empty list when there are none.
		JsonPage jsonPage=new JsonPage();
		try{
			List<com.torleto.domain.File> fileList=commonDao.findObjectsByQuery("" +
					"select rf.id.file from RFormatDocfile rf where rf.id.formatDoc.uid=?", docUid,Integer.MAX_VALUE);
			jsonPage.setRoot(fileList);
		
		}catch (Exception e) {
			throw new RuntimeException(e);
		}
		return jsonPage;
	}

	@Override
	public String[] getFormatdocInfo(String docEditionUid,
			String currentNodeUid,Short tagPrefixLength)
			throws RuntimeException {
		
		// Returns null when the edition uid or node uid is null. Otherwise it returns seven
		// strings: "name/edition", document uid, tag prefix, current flag as "true" or "false",
		// item type id, item type name, and the link's item type id again. For example, document
		// Spec with edition V1 gives "Spec/V1" in slot 0.
		if(docEditionUid == null || currentNodeUid == null ){
			return null;
		}
		
		try {
			FormatEdition edition = commonDao.getObject(docEditionUid, FormatEdition.class);
			// currentNodeUid is used as the key of RFormatDocItemType, which addDocGroup and
			// parseFormatDocItemType store under the document uid.
			RFormatDocItemType rFormatDocItemType = commonDao.getObject(currentNodeUid, RFormatDocItemType.class);
			SFormatItemType sFormatItemType = commonDao.getObject(rFormatDocItemType.getItemTypeId(), SFormatItemType.class);
			
			String [] formatDocInfo = new String[7];
			formatDocInfo[0] = edition.getFormatDoc().getName()+"/"+edition.getEdition();
			formatDocInfo[1] = edition.getFormatDoc().getUid();
			formatDocInfo[2] = edition.getFormatDoc().getTagPrefix();
			formatDocInfo[3] = String.valueOf(edition.isCurrent());
			formatDocInfo[4] = sFormatItemType.getId().toString();
			formatDocInfo[5] = sFormatItemType.getName();
			formatDocInfo[6] = rFormatDocItemType.getItemTypeId().toString();
			return formatDocInfo;
			
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

	}

	@Override
	@SuppressWarnings("unchecked")
	public JsonPage loadFormatTemplate(Integer projectId, String docUid)
			throws RuntimeException {
		// Returns every template of the project. When a document uid is given, the template linked
		// to that document is marked default and all others are not; with no link, every flag is
		// cleared. Without a document uid, the flags are returned as stored.
		JsonPage jsonPage = new JsonPage();
		String hplTemp = "from FormatItemTemplate ft where ft.projectId=?";
		try {
			//读取该项目下的所有可用的条目模板
			List<FormatItemTemplate> temps = this.commonDao.findObjectsByQuery(
					hplTemp, projectId, Integer.MAX_VALUE);
			// The flags are set on the loaded objects so each response shows the default for the
			// requested document, not a project-wide one.
			if (StringUtils.isNotBlank(docUid) && temps.size() > 0) {
				String mhql = "from RFormatTemplate rt where rt.id.docUid =?";
				List<RFormatTemplate> rts = this.commonDao.findObjectsByQuery(
						mhql, docUid, Integer.MAX_VALUE);
				if (rts.size() > 0) {
					// Only the first link is used when a document has several.
					Integer templateId = rts.get(0).getId().getTemplateId();
					//读取所有的条目模板
					for (int i = 0; i < temps.size(); i++) {
						FormatItemTemplate t = temps.get(i);
						if (templateId.equals(t.getId())) {
							t.setDefaultFlag(true);
						} else {
							t.setDefaultFlag(false);
						}
					}
				} else {
					//如果没有默认的条目模板,则全部设置默认条目模板为false
					for (int i = 0; i < temps.size(); i++) {
						FormatItemTemplate t = temps.get(i);
						if (t.isDefaultFlag()) {
							t.setDefaultFlag(false);
						}
					}
				}
			}

			jsonPage.setRoot(temps);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return jsonPage;
	}

	@Override
	public void addDocRelative(String docUid, String editionId)
			throws RuntimeException {
		//取消添加
		if(BlankUtil.isBlank(editionId)){
			// Links the document's current edition to each target edition in a comma-separated
			// list. A blank list does nothing. The document must have a current edition, and every
			// uid must name an existing edition, or the call fails.
			return;
		}
		try {
			//现将待绑定的文档取出
			FormatDoc doc=commonDao.getObject(docUid, FormatDoc.class);
			//获取当前版本
			String hql="from FormatEdition fe where fe.formatDoc.uid= ? and fe.current=true";
			// get(0) assumes the current edition exists; createCurrentEdition guarantees that for
			// documents made by addDocGroup.
			List<FormatEdition> curentEdition = commonDao.findObjectsByQuery(hql, docUid,1);
			FormatEdition currentEd=curentEdition.get(0);
			List<RFormatDocs> relatives=new ArrayList<RFormatDocs>();
			List<String> rtnStr = new ArrayList<String>();
				if(!BlankUtil.isBlank(editionId))
				{
					// For example, "e1,e2" saves two relations sharing the current edition as
					// source, then writes one log line per link.
					String[] editionIds=editionId.split(",");
					for(int i=0;i<editionIds.length;i++){
						FormatEdition edition = this.commonDao.getObject(editionIds[i], FormatEdition.class);
						FormatDoc ed = edition.getFormatDoc();
						RFormatDocs rfd = new RFormatDocs();
						rfd.setFormatDocByTargetDocUid(ed);
						rfd.setFormatDocBySourceDocUid(doc);
						rfd.setFormatEditionBySourceEditionUid(currentEd);
						rfd.setFormatEditionByTargetEditionUid(edition);
						relatives.add(rfd);
						rtnStr.add(ed.getName() + " 的版本 "+edition.getEdition()+" 建立关联");
					}
					this.commonDao.batchSave(relatives);
					for(int i = 0; i < rtnStr.size(); i++){
						String str = rtnStr.get(i);
						logger.jtyInfo("文档 " + doc.getName()+" 的当前版本与 " + str);
					}
				}
		} catch (Exception e) {	
			throw new RuntimeException(e);
		}
	}
	
	@Override
	public boolean addAndCheckFormatRelacive(String docUid,boolean isCurrent) throws RuntimeException{
		//如果添加参照文档,只允许查看当前版本					
		//查询是否存在当前版本
		String hql="from FormatEdition as e where e.formatDoc.uid=? and e.current=?";
		// Finds the document's edition whose current flag equals isCurrent, and returns false
		// unless exactly one is found. Otherwise it makes sure that edition has its self relation,
		// creating it when missing, and returns true.
		List<FormatEdition> editionlist=commonDao.findObjectsByQuery(hql, new Object[]{docUid,isCurrent},1);
		if(BlankUtil.isBlank(editionlist)||editionlist.size()!=1){
			return false;
		}else{
			//对于当前版本进行关联时,可能会出现两个文档版本关联为空的情况
			String hql1="from RFormatDocs as rf where rf.formatEditionByTargetEditionUid.uid=? and rf.formatEditionBySourceEditionUid.uid=?";
			// The self relation has the same edition as source and target, the same row
			// createCurrentEdition writes.
			List<RFormatDocs> relList=commonDao.findObjectsByQuery(hql1, new Object[]{editionlist.get(0).getUid(),editionlist.get(0).getUid()},1);
			if(BlankUtil.isBlank(relList)){
				RFormatDocs rfs=new RFormatDocs();	
				//获取再关联之前打开的文档当前版本并进行关联,设置默认自身绑定			
				FormatDoc doc=commonDao.getObject(docUid, FormatDoc.class);
				rfs.setFormatDocBySourceDocUid(doc);
				rfs.setFormatDocByTargetDocUid(doc);		
				rfs.setFormatEditionBySourceEditionUid(editionlist.get(0));
				rfs.setFormatEditionByTargetEditionUid(editionlist.get(0));
				commonDao.saveObject(rfs);
			}	
			return true;
		}
		
	}

	@Override
	@SuppressWarnings("unchecked")
	public void deleteDocRelative(String sourceEditionId, String targetEditionId) throws RuntimeException {
		try {
			List<RFormatDocs> rfds = this.commonDao.findObjectsByQuery(
					"from RFormatDocs r where r.formatEditionByTargetEditionUid.uid=? and r.formatEditionBySourceEditionUid.uid=?",
					new Object[]{sourceEditionId,targetEditionId},Integer.MAX_VALUE);
			if(rfds.size() > 0){
				this.commonDao.deleteAll(rfds);
				// The first row's documents are read after deleteAll for the log message only.
				RFormatDocs d = rfds.get(0);
				logger.jtyInfo("解除了文档 "+d.getFormatDocBySourceDocUid().getName()+" 与文档 "+d.getFormatDocByTargetDocUid().getName()+" 的关联及文档下的条目关联");
			}
			//删除相关的条目关联关系
			List<RFormatItems> formatItems=this.commonDao
			.findObjectsByQuery("from RFormatItems rf where rf.id.referencedbyDocEditionUid =? and rf.id.referenceDocUid =?",
					new Object[]{sourceEditionId,this.commonDao.getObject(targetEditionId, FormatEdition.class).getFormatDoc().getUid()}
					,Integer.MAX_VALUE);
			// The item relations removed are those whose referenced-by edition is sourceEditionId
			// and whose reference document owns targetEditionId, so that edition must exist.
			if(formatItems.size() > 0){
				this.commonDao.deleteAll(formatItems);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	
	@Override
	@SuppressWarnings("unchecked")
	public JsonPage loadRelacivedFormatdocForLast(String docUid,String sourcEditionUid,boolean isCurrent) throws RuntimeException{
		JsonPage jsonPage=new JsonPage();
		List<FormatEdition> correctList = new ArrayList<FormatEdition>();
		try{
			// Lists the editions this edition links to as source, using the document's current
			// edition when isCurrent is true and the given edition otherwise. Target documents in
			// deleted projects, and deleted target documents or editions, are left out. A
			// non-current request with a blank edition uid returns an empty page.
			if(isCurrent){
				//当前版本为针对某一个文档的当前版本
				String hql = "from FormatEdition where formatDoc.uid=? and current=?";
				List<FormatEdition> listedition = commonDao.findObjectsByQuery(hql, new Object[]{docUid,true}, 1);

				// The edition entity itself is bound as the parameter, so the query compares the
				// relation's source edition with it.
				hql = "from RFormatDocs rf where rf.formatEditionBySourceEditionUid=?" +
						" and rf.formatDocByTargetDocUid.project.isDeleted = 0" +
						" and rf.formatDocByTargetDocUid.deleted = false" +
						" and rf.formatEditionByTargetEditionUid.deleted = false";
				List<RFormatDocs> formatDocList = commonDao.findObjectsByQuery(hql, listedition.get(0), Integer.MAX_VALUE);
				for(RFormatDocs temp:formatDocList){
					FormatEdition fs = temp.getFormatEditionByTargetEditionUid();
					//查找被关联文档的最新版本（不包括当前版本）
					String hql1 = "from FormatEdition fe where fe.createTime>? and fe.formatDoc.uid=?" +
							" and fe.deleted=false and fe.current=false order by fe.createTime desc";
					// Looks for the newest non-current, non-deleted edition of the target document
					// created after the linked one.
					List<FormatEdition> TEMP = commonDao.findObjectsByQuery(hql1, new Object[]{fs.getCreateTime(),fs.getFormatDoc().getUid()}, 1);
					if(TEMP.size() > 0){
						FormatEdition NewEditionTemp = TEMP.get(0);
						// When a newer edition exists, the label and uid become "old;new". For
						// example, V1 with uid a and newer V2 with uid b become "V1;V2" and "a;b",
						// so callers must split on the semicolon.
						fs.setEdition(fs.getEdition()+";"+NewEditionTemp.getEdition());
						fs.setUid(fs.getUid()+";"+NewEditionTemp.getUid());
					}else{
						//没有新版本时不变化
					}
					correctList.add(fs);
				}
				
				jsonPage.setRoot(correctList);
			}else{
				// The non-current branch repeats the current branch, with the source edition found
				// by document and edition uid.
				if(StringUtils.isNotBlank(sourcEditionUid)){
					//对于文档非当前版本
					FormatEdition sourceEditon=(FormatEdition) this.commonDao.
						uniqueResultHQL("from FormatEdition where formatDoc.uid=? and uid=?", docUid,sourcEditionUid);
					
					String hql="from RFormatDocs rf where rf.formatEditionBySourceEditionUid=?" +
							" and rf.formatDocByTargetDocUid.project.isDeleted = 0" +
							" and rf.formatDocByTargetDocUid.deleted = false" +
							" and rf.formatEditionByTargetEditionUid.deleted = false";
					List<RFormatDocs> formatDocList = commonDao.findObjectsByQuery(hql, sourceEditon, Integer.MAX_VALUE);
				
					for(RFormatDocs temp:formatDocList){
						FormatEdition fs = temp.getFormatEditionByTargetEditionUid();
						//查找被关联文档的最新版本（不包括当前版本）
						String hql1 = "from FormatEdition fe where fe.createTime>? and fe.formatDoc.uid=?" +
								" and fe.deleted=false and fe.current=false order by fe.createTime desc";
						List<FormatEdition> TEMP = commonDao.findObjectsByQuery(hql1, new Object[]{fs.getCreateTime(),fs.getFormatDoc().getUid()}, 1);
						if(TEMP.size() > 0){
							FormatEdition NewEditionTemp = TEMP.get(0);
							fs.setEdition(fs.getEdition()+";"+NewEditionTemp.getEdition());
							fs.setUid(fs.getUid()+";"+NewEditionTemp.getUid());
						}else{
							//没有新版本时不变化
						}
						correctList.add(fs);
					}
					jsonPage.setRoot(correctList);	
				}
			}
		}catch (Exception e) {
			throw new RuntimeException(e);
		}
		return jsonPage;		
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public JsonPage loadByRelacivedFormatdocForLast(String docUid,String sourcEditionUid,boolean isCurrent){
		JsonPage jsonPage=new JsonPage();
		List<FormatEdition> correctList = new ArrayList<FormatEdition>();
		try{
			if(isCurrent){
				//当前版本为针对某一个文档的当前版本
				String hql = "from FormatEdition where formatDoc.uid=? and current=?";
				List<FormatEdition> listedition = commonDao.findObjectsByQuery(hql, new Object[]{docUid,true}, 1);

				// Mirror of loadRelacivedFormatdocForLast: this edition is matched as the relation
				// target, and the source editions are returned with the same "old;new" marking for
				// newer editions.
				hql = "from RFormatDocs rf where rf.formatEditionByTargetEditionUid=?" +
						" and rf.formatDocBySourceDocUid.project.isDeleted = 0" +
						" and rf.formatDocBySourceDocUid.deleted = false" +
						" and rf.formatEditionBySourceEditionUid.deleted = false";
				List<RFormatDocs> formatDocList = commonDao.findObjectsByQuery(hql, listedition.get(0), Integer.MAX_VALUE);
				for(RFormatDocs temp:formatDocList){
					// Here the source edition of each relation is the one annotated and returned.
					FormatEdition fs = temp.getFormatEditionBySourceEditionUid();
					//查找被关联文档的最新版本（不包括当前版本）
					String hql1 = "from FormatEdition fe where fe.createTime>? and fe.formatDoc.uid=?" +
							" and fe.deleted=false and fe.current=false order by fe.createTime desc";
					List<FormatEdition> TEMP = commonDao.findObjectsByQuery(hql1, new Object[]{fs.getCreateTime(),fs.getFormatDoc().getUid()}, 1);
					if(TEMP.size() > 0){
						FormatEdition NewEditionTemp = TEMP.get(0);
						fs.setEdition(fs.getEdition()+";"+NewEditionTemp.getEdition());
						fs.setUid(fs.getUid()+";"+NewEditionTemp.getUid());
					}else{
						//没有新版本时不变化
					}
					correctList.add(fs);
				}
				
				jsonPage.setRoot(correctList);
			}else{
				if(StringUtils.isNotBlank(sourcEditionUid)){
					//对于文档非当前版本
					FormatEdition sourceEditon=(FormatEdition) this.commonDao.
						uniqueResultHQL("from FormatEdition where formatDoc.uid=? and uid=?", docUid,sourcEditionUid);
					
					String hql="from RFormatDocs rf where rf.formatEditionByTargetEditionUid=?" +
							" and rf.formatDocBySourceDocUid.project.isDeleted = 0" +
							" and rf.formatDocBySourceDocUid.deleted = false" +
							" and rf.formatEditionBySourceEditionUid.deleted = false";
					List<RFormatDocs> formatDocList = commonDao.findObjectsByQuery(hql, sourceEditon, Integer.MAX_VALUE);
				
					for(RFormatDocs temp:formatDocList){
						FormatEdition fs = temp.getFormatEditionBySourceEditionUid();
						//查找被关联文档的最新版本（不包括当前版本）
						String hql1 = "from FormatEdition fe where fe.createTime>? and fe.formatDoc.uid=?" +
								" and fe.deleted=false and fe.current=false order by fe.createTime desc";
						List<FormatEdition> TEMP = commonDao.findObjectsByQuery(hql1, new Object[]{fs.getCreateTime(),fs.getFormatDoc().getUid()}, 1);
						if(TEMP.size() > 0){
							FormatEdition NewEditionTemp = TEMP.get(0);
							fs.setEdition(fs.getEdition()+";"+NewEditionTemp.getEdition());
							fs.setUid(fs.getUid()+";"+NewEditionTemp.getUid());
						}else{
							//没有新版本时不变化
						}
						correctList.add(fs);
					}
					jsonPage.setRoot(correctList);	
				}
			}
		}catch (Exception e) {
			throw new RuntimeException(e);
		}
		return jsonPage;		
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public JsonPage loaddocRalationUpdate(String curEditionUid,
			String sourceEditionUid) {
		JsonPage page = new JsonPage();
		List<UpdateRelationBean> updateItemList = null;
		try {
			
			// Union of two lists over the item view. Items present and not deleted in
			// curEditionUid but absent from sourceEditionUid, matched by item uid and document uid
			// as a row value, get the delete label. Items in both editions with different item
			// editions get the modify label, with the source edition's preview as changeContent.
			String sql = "(select a.item_uid as itemUid,a.ord as ord,a.preview_content as content,"
					+ "'条目已删除' as changeContent,a.item_type_name as itemTypeName,"
					+ "a.item_type_id as itemTypeId,a.tag as tag,'删除' as changeTypeName "
					+ "from view_format_show_item_update as a "
					+ "where a.doc_edition_uid=:curEdition AND a.is_deleted IS FALSE "
					+ "and (a.item_uid ,a.doc_uid) not in "
					+ "(select b.item_uid,b.doc_uid from view_format_show_item_update b where b.doc_edition_uid=:editionUid AND b.is_deleted = FALSE)) "
					+ "union (select a.item_uid as itemUid,a.ord as ord,a.preview_content as content,"
					+ "b.preview_content as changeContent,a.item_type_name as itemTypeName,a.item_type_id as itemTypeId,a.tag as tag ,'修改' as changeTypeName "
					+ "from view_format_show_item_update  a join view_format_show_item_update b "
					+ "on (a.item_uid,a.doc_uid)=(b.item_uid,b.doc_uid)  "
					+ "where a.doc_edition_uid =:curEdition1 and b.doc_edition_uid =:editionUid2 and a.item_edition <> b.item_edition AND b.is_deleted = FALSE) ";
			// Each edition uid is bound under two names because each half of the union has its own
			// placeholders.
			Map<String,Object> map = new HashMap<String, Object>();
			map.put("curEdition", curEditionUid);
			map.put("editionUid", sourceEditionUid);
			map.put("curEdition1", curEditionUid);
			map.put("editionUid2", sourceEditionUid);
			SQLQuery SQLquery=commonDao.findObjectsBySQL(sql);
			SQLquery.setProperties(map);
			// aliasToBean fills UpdateRelationBean from the column aliases, and the addScalar
			// calls fix each alias's type.
			SQLquery.setResultTransformer(Transformers.aliasToBean(UpdateRelationBean.class));
			SQLquery.addScalar("itemUid", Hibernate.STRING);
			SQLquery.addScalar("ord", Hibernate.INTEGER);
			SQLquery.addScalar("content", Hibernate.STRING);
			SQLquery.addScalar("changeContent", Hibernate.STRING);
			SQLquery.addScalar("itemTypeName", Hibernate.STRING);
			SQLquery.addScalar("itemTypeId", Hibernate.SHORT);
			SQLquery.addScalar("tag", Hibernate.INTEGER);
			SQLquery.addScalar("changeTypeName", Hibernate.STRING);
			updateItemList = WarningUtil.getListByCast(SQLquery.list());
			page.setRoot(updateItemList);
		} catch (Exception e) {
			logger.error("查询关联的版本的条目和最新版本的条目的区别！",e);
			throw new RuntimeException(e);
		}
		return page;
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public JsonPage showRelactivedFormatItem(String sourceEdition,String afterEditionUid) throws RuntimeException {
		JsonPage jsonPage=new JsonPage();
		try{	
			//被关联的Uid  被关联的版本
			List<ViewFormatItemBaseInfo> showitems=commonDao.findObjectsByQuery("select vib " +
						"from RFormatItems rf,ViewFormatItemBaseInfo vib " +
						"where vib.itemUid=rf.id.referencedbyItemUid " +
						"and vib.itemEdition=rf.id.referencedbyEdition " +
						"and vib.docEditionUid=rf.id.referencedbyDocEditionUid " +
						"and vib.docUid=rf.id.referencedbyDocUid " +
						"and rf.id.referenceDocEditionUid=? " +
						"and rf.id.referencedbyDocEditionUid=? order by vib.ord",
						new Object[]{sourceEdition,afterEditionUid},Integer.MAX_VALUE);
			// A LinkedHashSet removes duplicate rows from the join while keeping the ord order.
			// Items are the referenced-by side of relations from sourceEdition into
			// afterEditionUid.
			Set<ViewFormatItemBaseInfo> data=new LinkedHashSet<ViewFormatItemBaseInfo>(showitems);
			List<ViewFormatItemBaseInfo> all=new ArrayList<ViewFormatItemBaseInfo>(data);	
			jsonPage.setRoot(all);
		}catch (Exception e) {
			throw new RuntimeException(e);
		} 
		return jsonPage;
	}

	@Override
	public JsonPage getItemBySection(String sectionUid,String docEditionUid) throws RuntimeException {
		if(sectionUid == null)
			return null;
		try {
			JsonPage jp = new JsonPage();
			Map<String, String> map = new HashMap<String, String>();
			map.put("sectionUid", sectionUid);
			map.put("editionUid", docEditionUid);
			// Returns null for a null section. Each row comes back as an array holding the view
			// entity, the change record (null when there is none, because of the left join) and
			// the document's tag prefix, ordered by ord.
			SQLQuery query = this.commonDao.findObjectsBySQL("select {view.*},{frecord.*},doc.tag_prefix tagPrefix "
					+ "from view_format_item_base_info view "
					+ "left join format_item_changed_record frecord on view.changed_record_uid=frecord.uid "
					+ "join format_doc doc on view.doc_uid= doc.uid "
					+ " where view.section_uid=:sectionUid and view.doc_edition_uid=:editionUid order by view.ord");
			query.setProperties(map);
			query.addEntity("view",ViewFormatItemBaseInfo.class);
			query.addEntity("frecord", FormatItemChangedRecord.class);
			query.addScalar("tagPrefix", Hibernate.STRING);
			// The rows are handed on as they come from the query; getListByCast only changes the
			// element type the compiler sees.
			List<ViewFormatItemBaseInfo> items = WarningUtil.getListByCast(query.list());
			jp.setRoot(items);
			return jp;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public int findDataPrivilegeByUserId(String docUid, Integer userId, Integer projectId) {
		int privilege = 0;
		String hql = "from RUserFormatDoc rr where rr.formatDoc.uid = ? and rr.user.id = ?";
		try{
			// Privilege starts at 0, and a document-specific grant for the user replaces it with
			// that grant's id.
			List<RUserFormatDoc> prus = this.commonDao.findObjectsByQuery(hql, new Object[]{docUid,userId},0);
			if(!prus.isEmpty()){
				//当前用户在文档中具有特别授权
				privilege = prus.get(0).getSDataPrivilege().getId();
			}
			
			//用户在项目中的权限
			Map<String, Object> values = new HashMap<String, Object>();
			values.put("projectId", projectId);
			values.put("userId", userId);
			// Collects the operation ids the user holds in the project, through roles or through
			// direct authorisations.
			String sql = "SELECT  DISTINCT operation_id FROM r_role_projectauth r," +
					"project_role p " +
					"WHERE  p.project_id=:projectId and p.id = r.role_id and p.s_project_role IN (SELECT op_role FROM view_project_auth_role WHERE user_id=:userId AND " +
					"project_id=:projectId AND type_name='role')" +
					" UNION " +
					" SELECT op_role FROM view_project_auth_role WHERE user_id=:userId AND " +
					"project_id=:projectId AND type_name='auth'";
			//当有文档全权限时需要将权限的基数提升为3
			SQLQuery sqlQuery = this.commonDao.findObjectsBySQL(sql);
			sqlQuery.setProperties(values);
			List<Integer> permissions = WarningUtil.getListByCast(sqlQuery.list());
			if(permissions.size() > 0){
				// If any returned id equals 138, the privilege becomes 3 whatever the document
				// grant was. For example, grant 1 plus operation 138 gives 3, grant 2 alone gives
				// 2, and no grant gives 0. A runtime failure is logged, and the value reached so
				// far is returned.
				for(Integer temp:permissions){
					if(temp.intValue() == 138){
						privilege = 3;
					}
				}
			}
		}catch(RuntimeException e){
			//可能此用户没有文档或者以上过程中出现错误
			logger.error("根据用户的id和文档的uid查找用户在文档中的权限时出现错误"+e);
		}
		
		return privilege;
	}
	
	
	@Override
	public void modifyEditionRelation(String referenceDocUid, String referencedbyEditonUid, String newEditionUid, 
			String docEditionUid, String docItemUids)throws RuntimeException{
		try{			
			//查找到当前文档的当前版本
			FormatEdition fe = (FormatEdition) this.commonDao.uniqueResultHQL("from FormatEdition where formatDoc.uid=? and current=?", referenceDocUid, true);
			//更改文档关系
			String removeHQL = "from RFormatDocs rfd where " +
					" rfd.formatEditionBySourceEditionUid.uid=? and rfd.formatEditionByTargetEditionUid.uid=?";
			// Moves the link from the reference document's current edition to a new edition of the
			// referenced document. First the document relation's target edition is switched to
			// newEditionUid.
			List<RFormatDocs> rFormatDocs = this.commonDao.findObjectsByQuery(removeHQL, new Object[]{fe.getUid(),referencedbyEditonUid}, 1);
			FormatEdition afterFE = this.commonDao.getObject(newEditionUid, FormatEdition.class);
			// If no relation exists, the item relations below are still updated.
			if(rFormatDocs.size() > 0){
				//被关联文档关联到当前文档
				RFormatDocs rfd = rFormatDocs.get(0);
				//更新文档关联的版本
				rfd.setFormatEditionByTargetEditionUid(afterFE);
				this.commonDao.updateObject(rfd);
			}
			//更新模板之间的关系
			//1.把关联了当前文档——文档版本关系的模板过滤出来
			String removeItemHQL = "SELECT * FROM r_format_items r WHERE r.reference_doc_uid=:docUid" +
					" AND r.reference_doc_edition_uid=:docEditionUid" +
					" AND r.referencedby_item_uid IN(:itemUids)" +
					" AND r.referencedby_doc_edition_uid=:byDocEditionUid";
			// The item relations from docEditionUid to the chosen items of the old referenced
			// edition are re-pointed at the item editions found in the new edition. This step must
			// run before the bulk update below, because its WHERE matches the old referenced
			// edition uid that the bulk update replaces.
			SQLQuery sql = this.commonDao.findObjectsBySQL(removeItemHQL);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("docUid", referenceDocUid);
			map.put("docEditionUid", docEditionUid);
			// The comma-separated uids are split, and the array is bound as the list for the IN
			// clause.
			map.put("itemUids", docItemUids.split(","));
			map.put("byDocEditionUid", referencedbyEditonUid);
			sql.setProperties(map);
			sql.addEntity(RFormatItems.class);
			List<RFormatItems> itemList = WarningUtil.getListByCast(sql.list());
			if(!itemList.isEmpty()){
				//修改需要更改的条目关联关系的被关联文档版本
				Map<String,Object> values = new HashMap<String, Object>();
				values.put("docEditionUid", newEditionUid);
				SQLQuery sqlQuery = this.commonDao.findObjectsBySQL("SELECT v.item_edition FROM view_format_show_item_update v " +
						"WHERE  v.doc_edition_uid=:docEditionUid AND v.item_uid=:itemUid");
				for(RFormatItems ri : itemList){
					String itemUid = ri.getId().getReferencedbyItemUid();				
					values.put("itemUid", itemUid);
					sqlQuery.setProperties(values);
					// An item missing from the new edition gives a null uniqueResult, so that
					// relation's referencedby_edition is set to null.
					Integer itemEdition = (Integer)sqlQuery.uniqueResult();
					ri.getId().setReferencedbyEdition(itemEdition);
					this.commonDao.excuteUpdateOrDeleteSQL("UPDATE r_format_items r SET r.referencedby_edition=?" +
							" WHERE r.reference_doc_edition_uid=? " +
							" AND r.referencedby_doc_edition_uid=? " +
							" AND r.referencedby_item_uid=?", itemEdition,docEditionUid,referencedbyEditonUid,itemUid);
				}
			}
			//2.更改被关联文档版本
			this.commonDao.excuteUpdateOrDeleteSQL("UPDATE r_format_items r SET r.referencedby_doc_edition_uid=?" +
					" WHERE r.reference_doc_uid=? " +
					" AND r.reference_doc_edition_uid=? " +
					" AND r.referencedby_doc_uid=?", newEditionUid,referenceDocUid,docEditionUid,afterFE.getFormatDoc().getUid());
		}catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Saves a change record and its uploaded attachments. A missing request time becomes now, the
	 * effect edition is the document's current edition when there is one, and the record starts
	 * active. fileFileName must run parallel to files.
	 */
	@Override
	public void addFormatItemChangedRecord(FormatItemChangedRecord record,File[] files,String [] fileFileName,String uploadFilePath) throws RuntimeException{
		try {
			//录入时间为空时系统为其设置为当前时间
			if(record.getRequestDatetime() == null){
				record.setRequestDatetime(new Date());
			}
			
			String docUid = record.getFormatDoc().getUid();
			//只有当前版本才可以有进行录入
			String hql ="from FormatEdition fe where fe.formatDoc.uid =? and fe.current =? ";
			// When the document has no current edition, the record is saved with no effect
			// edition.
			List list = commonDao.findObjectsByQuery(hql, new Object[]{docUid,true}, Integer.MAX_VALUE);
			if(list.size() > 0){
				FormatEdition fe = (FormatEdition) list.get(0);
				record.setEffectEdition(fe.getUid());
			}
			
			record.setInactive(false);
			this.commonDao.saveObject(record);
			
			if(! BlankUtil.isBlank(files)){
				// 保存文件记录到数据库
				for (int i = 0; i < files.length; i++) {
					com.torleto.domain.File file = new com.torleto.domain.File();
					Date uploadtime = new Date();
					String fullFileName = fileFileName[i];
					// The name is split at the last dot. For example, "spec.v2.docx" gives name
					// "spec.v2" and suffix "docx", while a name without a dot keeps all of it as
					// the name with a null suffix.
					int j = fullFileName.lastIndexOf(".");
					String suffix = null;
					String fileName = null;
					if (j >= 0) {
						fileName = fullFileName.substring(0, j);
						suffix = fullFileName.substring(j + 1);
					} else {
						fileName = fullFileName;
					}
					String newFileName = fileName;
					String path = FileUtil.uploadFileToServer(files[i],
							fullFileName, uploadFilePath);
					// A null path means the upload failed; no File row is saved, and the check
					// below skips the link.
					if (path != null) {
						// 新增附件到数据库
						file.setName(newFileName);
						file.setPath(path);
						file.setSize(files[i].length());
						FileType filetype;
						if (suffix != null) {
							file.setSuffix(suffix);
							suffix = suffix.toUpperCase();
						}
						// The enum is looked up by the upper-case suffix. An unknown suffix throws
						// IllegalArgumentException and a null suffix makes Enum.valueOf throw
						// NullPointerException, and both fall back to UNKNOW.
						try {
							filetype = FileType.valueOf(suffix);
						} catch (IllegalArgumentException e) {
							filetype = FileType.UNKNOW;
						} catch (NullPointerException npe) {
							filetype = FileType.UNKNOW;
						}
						Short typeId = filetype.getId();
						file.setType(this.commonDao.getObject(
								typeId, SFileType.class));
						file.setCreateDate(uploadtime);
						//附件
						commonDao.saveObject(file);
					}else{
						//上传失败，什么也不做
					}
					
					// Only a saved File has an id, so failed uploads never get a record link.
					if(file.getId() != null){
						//建立条目的变更依据与该文档的关系
						RFormatRecordfile rf = new RFormatRecordfile();
						RFormatRecordfileId id =new RFormatRecordfileId();
						id.setFile(file);
						id.setFormatItemChangedRecord(record);
						rf.setId(id);
						this.commonDao.saveObject(rf);
					}
				}
			}	
			FormatDoc doc=commonDao.getObject(record.getFormatDoc().getUid(), FormatDoc.class);
			logger.jtyInfo("在文档 "+doc.getName()+" 下添加变更依据:"+record.getTitle());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	
	
	@Override
	public JsonPage loadSFormatChangedManner() throws RuntimeException{
		JsonPage jsonPage=new JsonPage();
		return jsonPage=this.commonDao.getPageByHql("from SFormatChangedManner", null, -1, -1);
	}


	@Override
	@SuppressWarnings("unchecked")
	public JsonPage loadFormatItemChangedRecord(String docUid) throws Exception {

		// Returns an empty page for a blank document uid. Otherwise it returns all change records
		// of the non-deleted document, newest request first. Each record gets its attachment count
		// and the label of the edition it affects, found with one query and one lookup per record.
		JsonPage jsonPage=new JsonPage();
		if(BlankUtil.isBlank(docUid)){
			return jsonPage;
		}
		//变更依据相关
		String hql="from FormatItemChangedRecord r where r.formatDoc.uid=? and r.formatDoc.deleted=?  ORDER BY r.requestDatetime DESC";
		List<FormatItemChangedRecord> rList= commonDao.findObjectsByQuery(hql, new Object[]{docUid,false}, Integer.MAX_VALUE);
		//依据的附件
		String countHql = "select count(rf.id.file.id) from RFormatRecordfile rf where rf.id.formatItemChangedRecord.uid=?";
		for(FormatItemChangedRecord record:rList){
			//附件个数
			record.setFileNum(commonDao.findObjectsByQuery(countHql, record.getUid(), Integer.MAX_VALUE).get(0).toString());
			//依据影响的版本
			FormatEdition fe = commonDao.getObject(record.getEffectEdition(), FormatEdition.class);
			// The record's effect edition must exist; a record saved with no current edition makes
			// this lookup throw.
			record.setEffectEdtionNum(fe.getEdition());
		}
		jsonPage.setRoot(rList);	
		return jsonPage;
	}

	@Override
	@SuppressWarnings("unchecked")
	public JsonPage getFormatItemChangedRecord(String docUid) throws Exception {
		JsonPage jsonPage=new JsonPage();
		if(BlankUtil.isBlank(docUid)){
			return jsonPage;
		}
		// Like loadFormatItemChangedRecord but returns only active records and adds no counts or
		// edition labels.
		String hql="from FormatItemChangedRecord r where r.formatDoc.uid=? and r.formatDoc.deleted=? and r.inactive is false ORDER BY r.requestDatetime DESC";
		List<FormatItemChangedRecord> rList= commonDao.findObjectsByQuery(hql, new Object[]{docUid,false}, Integer.MAX_VALUE);
		jsonPage.setRoot(rList);
		return jsonPage;
	}

	@Override
	@SuppressWarnings("unchecked")
	public FormatItemChangedRecord deleteChangedRecord(String UID) throws RuntimeException {
		
		// Deletes the record's file links and then the record itself, returning the deleted
		// record. The File rows and files on disk are kept.
		try {
			FormatItemChangedRecord record=commonDao.getObject(UID, FormatItemChangedRecord.class);	
			//先删除绑定关系
			String sql="from RFormatRecordfile rf where rf.id.formatItemChangedRecord.uid=?";
			List<RFormatRecordfile>editionUids=commonDao.findObjectsByQuery(sql, UID,Integer.MAX_VALUE);
			commonDao.deleteAll(editionUids);
			//删除变更依据
			commonDao.deleteObject(record);
			return record;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void modifyChangedRecord(FormatItemChangedRecord record) throws RuntimeException {
		try {
			// Copies the editable fields onto the stored record; document, effect edition and the
			// active flag are not changed.
			FormatItemChangedRecord entity=commonDao.getObject(record.getUid(), FormatItemChangedRecord.class);
			entity.setAcceptor(record.getAcceptor());
			entity.setApprovePerson(record.getApprovePerson());
			entity.setComm(record.getComm());
			entity.setRequestAddress(record.getRequestAddress());
			entity.setRequestPerson(record.getRequestPerson());
			entity.setSFormatChangedManner(record.getSFormatChangedManner());
			entity.setTitle(record.getTitle());
			entity.setUser(record.getUser());
			entity.setRequestDatetime(record.getRequestDatetime());
			commonDao.updateObject(entity);
			logger.jtyInfo("修改了文档"+record.getFormatDoc().getUid().split("#@%@#")[1]+"下的变更依据:"+record.getTitle());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/*
	 * 查询某一版本的最终影响内容（即该文档的当前版本）
	 */
	@Override
	@SuppressWarnings("unchecked")
	public JsonPage loadFormatItemsForChangeRecord(String docEditionUid,
			String result_Type, String changedRecordUid, int pageSize, int pageNo) throws RuntimeException {
		// Pages the items a change touched in one edition, chosen by result_Type. An add request
		// lists current items with change type 2, and a mod request those with change type 3. A
		// del request lists the items deleted in the edition created exactly one second before
		// this one. An unknown type returns an empty page.
		JsonPage page=new JsonPage();
		try {
				//新增
				if("add_Result".equals(result_Type))
				{
					String hql="from  ViewFormatItemBaseInfo vbi where vbi.docEditionUid =? and vbi.current = true and vbi.changeTypeId = 2 order by vbi.ord";
					page=commonDao.getPageByHql(hql, docEditionUid, pageNo, pageSize);
				}
				//更新
				if("mod_Result".equals(result_Type))
				{
					String hql="from ViewFormatItemBaseInfo vbi where vbi.docEditionUid =? and vbi.current = true and vbi.changeTypeId = 3 order by vbi.ord";
					page=commonDao.getPageByHql(hql, docEditionUid, pageNo, pageSize);
				}
				//删除
				if("del_Result".equals(result_Type))
				{
					FormatEdition affectedEdition=commonDao.getObject(docEditionUid, FormatEdition.class);
					// The previous edition must have a creation time exactly one second earlier.
					// For example, an affected edition created at 10:00:05 looks for one created
					// at 10:00:04. A failed lookup counts as no previous edition.
					String previousEditionSQL = "select fe.uid from format_edition fe where fe.doc_uid=? "
							+ "and fe.create_time = DATE_ADD(?,INTERVAL - 1 SECOND)";
					String previousEditionUid = null;
					try{
						previousEditionUid = (String) commonDao.uniqueResultSQL(previousEditionSQL, affectedEdition.getFormatDoc().getUid(),affectedEdition.getCreateTime());		
					}catch (Exception e) {
						previousEditionUid = null;
					}
					if(previousEditionUid != null){
						//查询上一版本中被删除的条目，按照创建时间排序
						String deleteHql = "select new ViewFormatItemBaseInfo(fed.lastDocEditionUid,fed.id.uid,fed.id.edition,fed.content,fed.tag,fed.formatItemChangedRecord.uid,fed.previewContent,fed.id.docUid) " + 
								"from FormatItemEditionDeleted fed where fed.lastDocEditionUid=? order by fed.createTime";
						page=commonDao.getPageByHql(deleteHql, previousEditionUid, pageNo, pageSize);	
					}else{
						// A del request with no previous edition returns null instead of an empty
						// page.
						return null;
					}
				}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return page;
	}

	@Override
	public JsonPage loadChangeRecordDocFile(String UID) throws RuntimeException {
		JsonPage jsonPage=new JsonPage();
		try {
			List<com.torleto.domain.File> fileList=commonDao.findObjectsByQuery("" +
					"select rrf.id.file from RFormatRecordfile rrf where rrf.id.formatItemChangedRecord.uid=?", UID,Integer.MAX_VALUE);
			jsonPage.setRoot(fileList);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return jsonPage;
	}

	@Override
	public void deleteChangeRecordFile(String fileId, String UID) throws RuntimeException {
		try {
			// The file and record are loaded before the deletes so the log can still name them.
			// Only database rows are removed here: the link first, then the File row.
			com.torleto.domain.File file = commonDao.getObject(Integer.valueOf(fileId), com.torleto.domain.File.class);
			FormatItemChangedRecord record=commonDao.getObject(UID, FormatItemChangedRecord.class);
			
			//删除绑定
			commonDao.excuteUpdateOrDelete("delete from RFormatRecordfile rff where rff.id.file.id=? and rff.id.formatItemChangedRecord.uid=?", Integer.valueOf(fileId),UID);
			
			commonDao.excuteUpdateOrDelete("delete from File f where f.id =?", Integer.valueOf(fileId));
			
			logger.jtyInfo("删除了文档 "+record.getFormatDoc().getName()+" 的变更依据 "+record.getTitle()+" 下的附件 "+file.getName()+"."+file.getSuffix());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public JsonPage loadFormatdocTagPrefix(String UID) throws RuntimeException {
		// Returns the whole document entity as the only root element.
		JsonPage jsonPage=new JsonPage();
		try {
			FormatDoc doc=commonDao.getObject(UID, FormatDoc.class);
			jsonPage.getRoot().add(doc);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return jsonPage;
	}

	@Override
	public void addFormatTemplate(FormatItemTemplate template,	Integer projectId, String source, User user)
			throws RuntimeException {
		try {
			template.setCreateTime(new Date());
			template.setUser(user);
			template.setProjectId(projectId);
			commonDao.saveObject(template);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public void modifyFormatTemplate(Integer templateId, String docuid) throws RuntimeException {
		try {
			// Replaces every template link of the document with a single link to templateId and
			// marks that template default. The template that was linked before keeps its stored
			// default flag; loadFormatTemplate recalculates the flags per document when reading.
			List<RFormatTemplate> rfts = this.commonDao.findObjectsByQuery("from RFormatTemplate rft where rft.id.docUid = ?", docuid, Integer.MAX_VALUE);
			if(rfts.size() > 0){
				this.commonDao.deleteAll(rfts);
			}
			
			RFormatTemplate rft = new RFormatTemplate();
			RFormatTemplateId id = new RFormatTemplateId();
			id.setDocUid(docuid);
			id.setTemplateId(templateId);
			rft.setId(id);
			this.commonDao.saveObject(rft);
			
			// The template must exist, or setting the flag throws.
			FormatItemTemplate fit = this.commonDao.getObject(templateId, FormatItemTemplate.class);
			fit.setDefaultFlag(true);
			this.commonDao.updateObject(fit);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void modifyFormatTemplate(FormatItemTemplate template) throws RuntimeException {
		try {
			// Only content and name are copied onto the stored template.
			FormatItemTemplate temp = this.commonDao.getObject(template.getId(), FormatItemTemplate.class);
			temp.setContent(template.getContent());
			temp.setName(template.getName());
			this.commonDao.updateObject(temp);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void deleteFormatTemplate(Integer templateId) throws RuntimeException {
		try {
			// A bulk HQL delete of the template row; document links in RFormatTemplate are not
			// touched here.
			this.commonDao.excuteUpdateOrDelete("delete from FormatItemTemplate ft where ft.id=?", templateId);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public JsonPage loadAnalysisTree(String UID) throws RuntimeException {
		// Turns the rows of loadAnalysisGrid into tree nodes through buildEffectTree, replacing
		// the root list.
		try {
			//加载结果
			JsonPage jsonPage=loadAnalysisGrid(UID);
			//子节点生成
			List<ExtJsonTreeNoCheckedNode> childLists=buildEffectTree(jsonPage.getRoot());
			//重新加入数据
			jsonPage.setRoot(childLists);
			return jsonPage;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public JsonPage loadAnalysisGrid(String UID) throws RuntimeException {
		JsonPage jsonPage=new JsonPage();
		String hql="from ViewFormatItemBaseInfo vif where vif.changedRecordUid =? order by vif.createTime";
		try {
			// Items tagged with the change record, oldest first; the first one's edition is taken
			// as the affected edition.
			List<ViewFormatItemBaseInfo> list=commonDao.findObjectsByQuery(hql, UID, Integer.MAX_VALUE);
			if(list.size()>0){
				//搜索最新版本
				String affectEditiontUid=list.get(0).getDocEditionUid();  //影响的版本
				FormatEdition edition=commonDao.getObject(affectEditiontUid, FormatEdition.class);
				// Picks the newest non-current, non-deleted edition of the same document created
				// before the affected one. For example, with editions V1 two days earlier and V2
				// one day earlier, V2 is chosen. With no such edition, the page stays empty.
				List<FormatEdition> afterEditionList=commonDao.findObjectsByQuery("from FormatEdition fe where fe.createTime<? and fe.formatDoc.uid=?" +
						" and fe.deleted=false and fe.current=false order by fe.createTime desc", new Object[]{edition.getCreateTime(),edition.getFormatDoc().getUid()}, 1);
				if(afterEditionList.size()>0){
					//存在最新版本  影响的版本
					String afterEditonUid=afterEditionList.get(0).getUid();  //最新版本uid
					
					// Returns the rows of the chosen edition whose item uid is among the change
					// record's items in the affected edition, joined with project, document and
					// edition names.
					String sql="select vfi.item_uid as itemUid," +
							"vfi.ord as ord," +
							"vfi.tag as tag," +
							"vfi.doc_edition_uid as docEditionUid," +
							"vfi.doc_uid as formatdocUid," +
							"vfi.preview_content as previewContent," +
							"vfi.content as content," +
							"fd.name as formatdocName," +
							"fd.tag_prefix as tagPrefix," +
							"pj.name as projectName," +
							"fe.edition as docEdition " +
							"from view_format_item_base_info vfi  " +
							"join project pj on (vfi.project_id = pj.id)   " +
							"join format_doc fd on (vfi.doc_uid = fd.uid)    " +
							"join format_edition fe on (vfi.doc_edition_uid = fe.uid)   " +
							"where vfi.doc_edition_uid =:editionUid " +
							"and vfi.item_uid in (select fi.item_uid from view_format_item_base_info fi " +
							"where fi.changed_record_uid =:changeRecordUid " +
							"and fi.doc_edition_uid =:docEditionUid)";
					Map<String, String> map=new HashMap<String, String>();
					map.put("editionUid", afterEditonUid);
					map.put("changeRecordUid", UID);
					map.put("docEditionUid", edition.getUid());
					SQLQuery qSql=commonDao.findObjectsBySQL(sql);
					qSql.setProperties(map);
					// The aliases fill FormatChangeRecordEffect through aliasToBean with the
					// scalar types declared below.
					qSql.setResultTransformer(Transformers.aliasToBean(FormatChangeRecordEffect.class));
					qSql.addScalar("itemUid", Hibernate.STRING);
					qSql.addScalar("ord", Hibernate.INTEGER);
					qSql.addScalar("formatdocUid", Hibernate.STRING);
					qSql.addScalar("tag", Hibernate.INTEGER);
					qSql.addScalar("docEditionUid", Hibernate.STRING);
					qSql.addScalar("previewContent", Hibernate.STRING);
					qSql.addScalar("content", Hibernate.STRING);
					qSql.addScalar("formatdocName", Hibernate.STRING);
					qSql.addScalar("tagPrefix", Hibernate.STRING);
					qSql.addScalar("projectName", Hibernate.STRING);
					qSql.addScalar("docEdition", Hibernate.STRING);
					List<FormatChangeRecordEffect> vifs = WarningUtil.getListByCast(qSql.list());
					jsonPage.setRoot(vifs);
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
			
		}
		return jsonPage;
	}

	private List<ExtJsonTreeNoCheckedNode> buildEffectTree(List<FormatChangeRecordEffect> root) throws RuntimeException {
		try {
			List<ExtJsonTreeNoCheckedNode> childList=new ArrayList<ExtJsonTreeNoCheckedNode>();
			if(root.isEmpty()){
				return childList;
			}
			ExtJsonTreeNoCheckedNode node;
			Short docType = 0;
			FormatDoc doc = null;
			FormatEdition edition = null;
			//文档
			doc = commonDao.getObject(root.get(0).getFormatdocUid(), FormatDoc.class);
			String tagPrefix=doc.getTagPrefix();  //条目前缀
			String formatName=doc.getName();  //文档名称
			edition = commonDao.getObject(root.get(0).getDocEditionUid(), FormatEdition.class);
			for(FormatChangeRecordEffect change:root){
				node = new ExtJsonTreeNoCheckedNode();
				// Node ids join edition uid, item uid and a random uid, so the same item can
				// appear in several trees without id clashes.
				node.setId(change.getDocEditionUid()+","+change.getItemUid()+","+RandomUUID32.getUUID32());
				//提示信息  条目前预览内容+条目前缀+版本号
				node.setText(truncateText(change.getPreviewContent(), 10)+"("+tagPrefix+change.getTag().toString()+")");
				// The text is the first ten characters of the cleaned preview plus "(prefix+tag)".
				// For example, "<p>User login&nbsp;flow</p>" with prefix REQ- and tag 7 becomes
				// "User login(REQ-7)". The tooltip holds the whole cleaned preview.
				node.setQtip(formatName+"("+edition.getEdition()+")<br>"+truncateText(change.getPreviewContent(), change.getPreviewContent().length()));
				//遍历文档类型配图标,
				docType=doc.getSFormatDocType().getId();
				//系统建模
				if(docType<200){
					// Icons follow the document type id: below 200, below 300, and the rest.
					node.setIconCls("treeNode_reqItem");
				}else if(docType<300){
				//架构设计
					node.setIconCls("treeNode_designItem");
				}else{
					node.setIconCls("treeNode_testItem");
				}
				childList.add(node);
			}
			return childList;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 拿范围的条目简介
	 * @param text
	 * @param n
	 * @return
	 */
	private static String truncateText(String text,int n){
		// Strips tags, trims, removes &nbsp; and cuts to n characters. For example, "<b>
		// abc&nbsp;def</b>" with n 5 gives "abcde". Passing the raw length as n never cuts, since
		// the cleaned text is never longer.
		String result;
		String qtip=text.replaceAll("<[^>]*>", "").trim();
		result=qtip.replaceAll("&nbsp;", "");
		if(result.length()>n){
			result=result.substring(0,n);
		}
		return result;
	}
	
	/**
	 * 条目变更影响树的生成
	 * @param checkId
	 * @return
	 * @throws RuntimeException
	 */
	@Override
	public JsonPage loadItemChangeInfoTree(String checkId ,String typeName) throws RuntimeException{
		// Builds tree nodes for the items that link to one item, using the same id, text, tooltip
		// and icon rules as buildEffectTree but reading document data from each row. Returns null,
		// not an empty page, when nothing is found. typeName is passed as the edition uid.
		JsonPage jsonPage=new JsonPage();
		
		
		List<ViewFormatItemAllInfo> root=null;
		
		List<ExtJsonTreeNoCheckedNode> childLists=null;
		try {
			//查找影响的条目
			root=findImpactedItems(checkId,typeName);
			// findImpactedItems returns a list, possibly empty, so the blank check covers the case
			// with no rows.
			if(BlankUtil.isBlank(root)){
				return null;
			}
			childLists=new ArrayList<ExtJsonTreeNoCheckedNode>();
			ExtJsonTreeNoCheckedNode node;
			Short docType = 0;
			for(ViewFormatItemAllInfo change:root){
				node = new ExtJsonTreeNoCheckedNode();
				node.setId(change.getDocEditionUid()+","+change.getItemUid()+","+RandomUUID32.getUUID32());
				//提示信息  条目前预览内容+条目前缀+版本号
				node.setText(truncateText(change.getPreviewContent(), 10)+"("+change.getTagPrefix()+change.getTag().toString()+")");
				node.setQtip(change.getFormatdocName()+"("+change.getFormatEditionNum()+")<br>"+truncateText(change.getPreviewContent(), change.getPreviewContent().length()));
				//遍历文档类型配图标
				docType=change.getDocType();
				//系统建模
				if(docType<200){
					node.setIconCls("treeNode_reqItem");
				}else if(docType<300){
				//架构设计
					node.setIconCls("treeNode_designItem");
				}else{
					node.setIconCls("treeNode_testItem");
				}
				childLists.add(node);
			}
			
			jsonPage.setRoot(childLists);
		
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return jsonPage;
	}

	/**找到某条目在下一版本中对应条目对的影响条目集合
	 * @throws Exception 
	 * 
	 */
	@SuppressWarnings("unchecked")
	private List<ViewFormatItemAllInfo> findImpactedItems(String docItemAndEdtionUids, String edition) throws RuntimeException {
		List<ViewFormatItemAllInfo> vias = null;
		try {
			 // Finds the reference-side items of every relation whose referenced-by item and
			 // edition match the arguments, matching item uid and edition as a row value. The
			 // first argument is the item uid and the second the document edition uid.
			 vias =  this.commonDao.findObjectsByQuery("from ViewFormatItemAllInfo vif where(vif.itemUid,vif.docEditionUid) " +
					"in (select rf.id.referenceItemUid,rf.id.referenceDocEditionUid from RFormatItems as rf where rf.id.referencedbyItemUid =" +
					"? and rf.id.referencedbyDocEditionUid = ?)", new Object[]{docItemAndEdtionUids,edition}, Integer.MAX_VALUE);		 
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return vias;
	}

	/**
	 * 根据变更的id发起影响的条目集合
	 * @param UID
	 * @return
	 * @throws RuntimeException
	 */
	@SuppressWarnings("unchecked")
	public JsonPage loadChangeRecordImpactAnalysisGrid(String UID)
			throws RuntimeException {
		JsonPage jsonPage=new JsonPage();
		String hql="from ViewFormatItemBaseInfo vif where vif.changedRecordUid = ? order by vif.createTime";
		try {
			// Same steps as loadAnalysisGrid, but only the first tagged item is fetched and the
			// result is an HQL page of view rows.
			List<ViewFormatItemBaseInfo> list=commonDao.findObjectsByQuery(hql, UID, 1);
			if(list.size()>0){
				//搜索最新版本
				String affectEditiontUid=list.get(0).getDocEditionUid();  //影响的版本
				FormatEdition edition=commonDao.getObject(affectEditiontUid, FormatEdition.class);
				List<FormatEdition> afterEditionList=commonDao.findObjectsByQuery("from FormatEdition fe where fe.createTime<? and fe.formatDoc.uid=?" +
						" and fe.deleted=false and fe.current=false order by fe.createTime desc", new Object[]{edition.getCreateTime(),edition.getFormatDoc().getUid()}, 1);
				if(afterEditionList.size()>0){
					//存在最新版本  影响的版本
					String afterEditonUid=afterEditionList.get(0).getUid();  //最新版本uid
					// Rows of the chosen earlier edition whose item uid is among the record's
					// items in the affected edition.
					jsonPage=commonDao.getPageByHql("from ViewFormatItemBaseInfo vif where vif.docEditionUid =? and vif.itemUid in (select fi.itemUid from ViewFormatItemBaseInfo as fi where fi.changedRecordUid =? and fi.docEditionUid =?)",
							new Object[]{afterEditonUid,UID,edition.getUid()}, -1, -1);
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return jsonPage;
	}

	/**
	 * 变更影响
	 * @param checkId
	 * @param currentId
	 * @return 找到某个条目在下游版本的影响条目
	 */
	@Override
	public JsonPage loadItemChangeInfoList(String checkId,String currentId) throws RuntimeException {
		JsonPage jsonPage=new JsonPage();
		try {
			// The arguments are passed swapped: currentId is the item uid and checkId the edition
			// uid.
			List<ViewFormatItemAllInfo> list=findImpactedItems(currentId,checkId);
			jsonPage.setRoot(list);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return jsonPage;
	}

	/**
	 * True only when the edition exists and its stored item count is above 0.
	 */
	@Override
	public boolean isExitisItemNum(String docEditionUid) throws RuntimeException {
		try{
			FormatEdition fe = this.commonDao.getObject(docEditionUid, FormatEdition.class);
			if(fe != null && fe.getItemNum().intValue() > 0){
				return true;
			}else{
				return false;
			}
		}catch (Exception e) {
			throw new RuntimeException(e);
		}
		
	}

	/**
	 * Returns null for a null project id.
	 */
	@Override
	public String getProjectName(Integer projectId) throws RuntimeException {
		String result = null;
		try{
			if(projectId != null){
				Project p = this.commonDao.getObject(projectId, Project.class);
				result = p.getName();
			}
		}catch (Exception e) {
			throw new RuntimeException(e);
		}
		return result;
	}

	@Override
	public void addFormatAuth(List<RUserFormatDoc> ruserFormatDocList) throws RuntimeException {
		//删除文档已经分配的权限
		try{
			// Replaces all grants of the first entry's document with the given list, so every
			// entry must be for the same document. An empty list deletes nothing.
			if(!ruserFormatDocList.isEmpty()){
				this.deleteRUserFormatdoc(ruserFormatDocList.get(0).getFormatDoc().getUid());
			}
			this.commonDao.batchSave(ruserFormatDocList);
		}catch (Exception e) {
			throw new RuntimeException(e);
		}
		
	}

	@Override
	public void deleteRUserFormatdoc(String docUid) throws RuntimeException {
		// Bulk HQL delete of all grants for the document.
		String hql = "delete from RUserFormatDoc rf where rf.formatDoc.uid = ?";
		try{
			this.commonDao.excuteUpdateOrDelete(hql, docUid);
		}catch (RuntimeException e) {
			throw new RuntimeException(e);
		}
		
	}

	/**
	 * Returns all grants of the document.
	 */
	@Override
	public JsonPage findRUserFormatdoc(String docUid) throws RuntimeException {
		JsonPage jsonPage = new JsonPage();
		String hql = "from RUserFormatDoc rf where rf.formatDoc.uid = ?";
		try{
			List<RUserFormatDoc> ruserFormatDocList = this.commonDao.findObjectsByQuery(hql, docUid, 0);
			jsonPage.setRoot(ruserFormatDocList);
		}catch (RuntimeException e) {
			throw new RuntimeException(e);
		}
		return jsonPage;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void deleteDocTemplate(String docUid) throws RuntimeException {
		try {
			String hqlt = "from RFormatTemplate rft where rft.id.docUid =?";
			List<RFormatTemplate> lt = this.commonDao.findObjectsByQuery(hqlt, docUid, Integer.MAX_VALUE);
			if(lt.size() > 0){
				// Removes the document's template links and clears the default flag of the first
				// linked template, which must exist.
				int templateId = lt.get(0).getId().getTemplateId();
				this.commonDao.deleteAll(lt);
				FormatItemTemplate t = this.commonDao.getObject(templateId, FormatItemTemplate.class);
				t.setDefaultFlag(false);
				this.commonDao.updateObject(t);
			}else{
				//该文档下无模板
			}			
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public JsonPage showRelationResult(String sourceEdition,String undoTargetEdition) throws RuntimeException {
		// Both arguments are used as document uids: the first as the reference document and the
		// second as the referenced-by document, which is also looked up for its name. Returns one
		// DocRelationInfo with the linked item count, the coverage percentage and the document
		// name.
		JsonPage jsonPage=new JsonPage();
		try{
			DocRelationInfo result=new DocRelationInfo();
			//非当前版本的版本号
			FormatDoc doc=commonDao.getObject(undoTargetEdition, FormatDoc.class);
		
			List<RFormatItems> rfis=commonDao.findObjectsByQuery
			("from RFormatItems rfi where rfi.id.referenceDocUid=? " +
					"and rfi.id.referencedbyDocUid=?",
					new Object[]{sourceEdition,undoTargetEdition},Integer.MAX_VALUE);
			// Keying by referenced-by item uid counts each linked item once however many relations
			// point at it.
			Map<String, RFormatItems> itemNames=new HashMap<String, RFormatItems>();
			if(rfis.size()>0){
				for(RFormatItems rfi:rfis){
					//被关联条目的Uid
					itemNames.put(rfi.getId().getReferencedbyItemUid(), rfi);
				}
				//被关联文档的当前版本新
				RFormatItems rfi=rfis.get(0);
				// The referenced-by edition of the first relation supplies the item count used for
				// coverage.
				FormatEdition currentEdition=commonDao.getObject(rfi.getId().getReferencedbyDocEditionUid(), FormatEdition.class);
				//被关联文档的当前版本的条目总数
				int coutItem=currentEdition.getItemNum();
				// The cast makes the division floating point; integer division would give 0 for
				// any partial coverage. For example, 3 distinct items out of 8 gives 0.375.
				Float result2 = (float) itemNames.size()/coutItem;
				BigDecimal b = new BigDecimal(result2*100);
				// The percentage is rounded half-up to two decimals, so 0.375 becomes 37.5. An
				// item count of 0 gives an infinite or NaN value, which BigDecimal rejects, and
				// the error is wrapped.
				float v = Float.parseFloat(b.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
				result.setItemNum(itemNames.size());    //目的版本版本对原始版本关联条目数
				result.setCoverProportion(v);     //保持小数点后两位 
				result.setDocName(doc.getName());  //文档名称
			}else {
				//目标文档版本对应源版本关联条目
				result.setItemNum(0);
				result.setCoverProportion(0f);
				result.setDocName(doc.getName());
			}
			result.setItemNum(itemNames.size());
			jsonPage.getRoot().add(result);
		}catch (Exception e) {
			throw new RuntimeException(e);
		}
		return jsonPage;
	}

	@Override
	@SuppressWarnings("unchecked")
	public JsonPage loadChangeRecordEffectedItem(String docEditionUid,
			String result_Type, String changedRecordUid, int pageSize, int pageNo) throws RuntimeException {
		JsonPage page=new JsonPage();
		try {
			//新增
			if("add_Result".equals(result_Type))
			{
				String hql="from ViewFormatItemBaseInfo vbi where vbi.docEditionUid =? and vbi.changeTypeId = 2 and vbi.changedRecordUid=? order by vbi.ord";
				page=commonDao.getPageByHql(hql, new Object[]{docEditionUid,changedRecordUid}, pageNo, pageSize);
			}
			if("mod_Result".equals(result_Type))
			{
				String hql="from ViewFormatItemBaseInfo vbi where vbi.docEditionUid =? and vbi.changeTypeId = 3 and vbi.changedRecordUid=? order by vbi.ord";
				page=commonDao.getPageByHql(hql, new Object[]{docEditionUid,changedRecordUid}, pageNo, pageSize);
			}
			if("del_Result".equals(result_Type))
			{
				FormatEdition affectedEdition=commonDao.getObject(docEditionUid, FormatEdition.class);
				// Same as loadFormatItemsForChangeRecord but filtered by change record. For del,
				// the previous edition is the latest one of the document created before the
				// affected edition; with none, the query runs with a null edition uid.
				String hql1 = "from FormatEdition fe where fe.formatDoc.uid=? and fe.createTime < ? order by fe.createTime DESC";
				List<FormatEdition> editionList = this.commonDao.findObjectsByQuery(hql1,
						new Object[]{affectedEdition.getFormatDoc().getUid(), affectedEdition.getCreateTime()},
						Integer.MAX_VALUE);
				String previousEditionUid = null;
				if(editionList.size() > 0){
					previousEditionUid = editionList.get(0).getUid();
				}
			
				String deleteHql = "select new ViewFormatItemBaseInfo(fed.lastDocEditionUid,fed.id.uid,fed.id.edition,fed.content,fed.tag,fed.formatItemChangedRecord.uid,fed.previewContent,fed.id.docUid) " + 
						"from FormatItemEditionDeleted fed where fed.lastDocEditionUid=? and fed.formatItemChangedRecord.uid=? order by fed.createTime";
				// Deleted items are matched on both the previous edition and the change record,
				// oldest first.
				page=commonDao.getPageByHql(deleteHql, new Object[]{previousEditionUid,changedRecordUid}, pageNo, pageSize);	
			}
				
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return page;
	}

	@Override
	@SuppressWarnings("unchecked")
	public String getTemplateContent(String docUid,Integer projectId) throws RuntimeException {
		String content = null;
		try{
			String hql = "from RFormatTemplate  rt where rt.id.docUid=?";
			List<RFormatTemplate> templateList = this.commonDao.findObjectsByQuery(hql, docUid, Integer.MAX_VALUE);
			if(templateList.size() > 0){
				RFormatTemplate rt = templateList.get(0);
				Integer templateId = rt.getId().getTemplateId();
				String hql1 = "from FormatItemTemplate fit where fit.id =? and fit.projectId =? ";
				// Returns the content of the first template linked to the document only when that
				// template belongs to projectId; otherwise null.
				List<FormatItemTemplate> itemTemplateList = this.commonDao.findObjectsByQuery(hql1, new Object[]{templateId,projectId}, Integer.MAX_VALUE);
				if(itemTemplateList.size() > 0)
					content = itemTemplateList.get(0).getContent();
			}
		}catch (Exception e) {
			throw new RuntimeException(e);
		}
		return content;
	}

	/**
	 * True when at least one item type's ord starts with the first two characters of the document
	 * type's ord, the same rule findItemTypeByOrd uses, so a true result means addDocGroup will
	 * find an item type. The type must exist.
	 */
	@Override
	public boolean isItemTypeExist(Short docTypeId) throws Exception {
		boolean result = false;
		SFormatDocType formatDocType = this.commonDao.getObject(docTypeId, SFormatDocType.class);
		String temp = formatDocType.getOrd().substring(0, 2);
		String hql = "select count(st.id) from SFormatItemType st where st.ord like ? order by st.ord";
		long l = this.commonDao.getResultCountByHql(hql, temp+"%");
		if(l > 0){
			result = true;
		}
		return result;
	}

	@Override
	public JsonPage attentionPersonList(String docUid,Integer projectId) throws Exception {
		JsonPage jsonPage = null;
		List<SFormatItemStatus> attentionTypeList = this.commonDao
				.findObjectsByQuery("FROM SFormatItemStatus s ORDER BY s.ord ",
						null, 0);
		// Project members that are not deleted and not white-listed, in member order, form the
		// rows.
		List<Person> personList = this.commonDao
				.findObjectsByQuery(
						"select pp.user.person from ProjectPerson pp "
								+ "where pp.user.person.deleted=false and pp.project.id=? and pp.whiteList=? order by pp.ord",
						new Object[] { projectId, false },
						Integer.MAX_VALUE);
		// Each person maps to a status map in status order, every entry starting false.
		LinkedHashMap<Person, LinkedHashMap<Short, Boolean>> allPersonMap = new LinkedHashMap<Person, LinkedHashMap<Short, Boolean>>();
		if (!personList.isEmpty()) {
			// 遍历personList获得所有人员的未被选中的不同状态
			for (Person tempPerson : personList) {
				LinkedHashMap<Short, Boolean> statusMap = new LinkedHashMap<Short, Boolean>();
				for (SFormatItemStatus tempStatus : attentionTypeList) {
					statusMap.put(tempStatus.getId(), false);
				}
				allPersonMap.put(tempPerson, statusMap);
			}
		}
		// 遍历所有配置（包含已配置过的，放在最下面，为0 alteredStatus）
		List<RUserFormatDocStatus> rUserFormatStatusList = this.commonDao
				.findObjectsByQuery(
						"FROM RUserFormatDocStatus r WHERE r.id.formatDoc.uid=?",
						docUid, 0);
		List<RUserFormatDocAltered> rUserFormatAlteredList = this.commonDao
				.findObjectsByQuery(
						"FROM RUserFormatDocAltered r WHERE r.id.formatDoc.uid=?",
						docUid, 0);
		// Persons with an altered row get the extra status 0 set true.
		Map<Person, Boolean> alteredMap = new HashMap<Person, Boolean>();
		if (!rUserFormatAlteredList.isEmpty()) {
			for (RUserFormatDocAltered rUserFormatDocAltered : rUserFormatAlteredList) {
				alteredMap.put(rUserFormatDocAltered.getId().getPerson(), true);
			}
		}
		// 遍历rUserFormatStatusList
		if (!rUserFormatStatusList.isEmpty()) {
			for (RUserFormatDocStatus rUserFormatDocStatus : rUserFormatStatusList) {
				// Only status rows for persons already in the map are applied; matching depends on
				// Person equality.
				Person tempPerson = rUserFormatDocStatus.getId().getPerson();
				// 只处理项目中的人员
				if (allPersonMap.containsKey(tempPerson)) {
					SFormatItemStatus tempStatus = rUserFormatDocStatus.getId()
							.getSFormatItemStatus();
					LinkedHashMap<Short, Boolean> statusMap = allPersonMap
							.get(tempPerson);
					statusMap.put(tempStatus.getId(), true);
				}
			}
		}
		// 遍历allpersonMap
		SetAttentionPersonBean setAttentionPersonBean = new SetAttentionPersonBean();
		List<AttentionPersonBean> attentionBeanList = new ArrayList<AttentionPersonBean>();
		for (Map.Entry<Person, LinkedHashMap<Short, Boolean>> temp : allPersonMap
				.entrySet()) { // 所有人
			AttentionPersonBean attentionPersonBean = new AttentionPersonBean();
			Person tempPerson = temp.getKey();
			LinkedHashMap<Short, Boolean> tempMap = temp.getValue();
			attentionPersonBean.setPersonName(tempPerson.getName());
			attentionPersonBean.setPersonId(tempPerson.getId());
			// 遍历statusIdNameMap.
			List<String> statusList = new ArrayList<String>();
			Iterator<?> iterator = tempMap.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<Short, Boolean> entry = (Map.Entry<Short, Boolean>) iterator
						.next();
				Short statusId = entry.getKey();
				Boolean status = entry.getValue();
				// Each entry becomes "statusId###flag". For example, status 3 set for the person
				// gives "3###true".
				String iresult = statusId + "###" + status;
				statusList.add(iresult);
			}
			// 最后一个为0，变更状态
			if (alteredMap.containsKey(tempPerson)) {
				// The altered pseudo status 0 is always appended last, as "0###true" or
				// "0###false".
				String alteredResult = (short) 0 + "###" + true;
				statusList.add(alteredResult);
			} else {
				String alteredResult = (short) 0 + "###" + false;
				statusList.add(alteredResult);
			}
			attentionPersonBean.setStatusList(statusList);
			attentionBeanList.add(attentionPersonBean);
		}
		setAttentionPersonBean.setDataBeanList(attentionBeanList);
		// statusName
		SFormatItemStatus tempSFormatStatus = new SFormatItemStatus();
		tempSFormatStatus.setId((short) 0);
		tempSFormatStatus.setName("已变更");
		// A pseudo status with id 0 is appended to the name list, so the column names line up with
		// the entries built above.
		attentionTypeList.add(tempSFormatStatus);
		setAttentionPersonBean.setStatusNameList(attentionTypeList);
		jsonPage = new JsonPage();
		jsonPage.getRoot().add(setAttentionPersonBean);
		return jsonPage;
	}

	@Override
	public void addAttentionRelation(String docUid, Integer projectId,
			String personAttention_statusId,boolean result) throws Exception {	
		// The input has the form "personId_statusId", for example "12_3" for person 12 and status
		// 3. Both parts must be numeric.
		String[] personIdAndStatusId = personAttention_statusId.split("_");
		int personId = Integer.parseInt(personIdAndStatusId[0]);
		short statusId = Short.parseShort(personIdAndStatusId[1]);
		Person person = new Person();
		person.setId(personId);
		FormatDoc doc = new FormatDoc();
		doc.setUid(docUid);
		SFormatItemStatus itemStatus = new SFormatItemStatus();
		itemStatus.setId(statusId);
		// Status 0 is the altered flag kept in RUserFormatDocAltered; any other id is a watched
		// status in RUserFormatDocStatus. result true adds the row, and false deletes it when
		// present.
		if (statusId != (short) 0) {
			if (result) {
				RUserFormatDocStatus userFormatDocStatus = new RUserFormatDocStatus();
				RUserFormatDocStatusId id = new RUserFormatDocStatusId();
				id.setFormatDoc(doc);
				id.setPerson(person);
				id.setSFormatItemStatus(itemStatus);
				userFormatDocStatus.setId(id);
				this.commonDao.saveObject(userFormatDocStatus);
			} else {
				//条目状态
				RUserFormatDocStatus tempStatus = (RUserFormatDocStatus) this.commonDao
						.uniqueResultHQL(
								"FROM RUserFormatDocStatus r WHERE r.id.formatDoc.uid=? AND r.id.person.id=? AND r.id.SFormatItemStatus.id=?",
								new Object[] { docUid, personId, statusId });
				// Removing a row that does not exist does nothing.
				if (tempStatus != null) {
					this.commonDao.deleteObject(tempStatus);
				}
			}
		} else {
			//已变更
			if (result) {
				RUserFormatDocAltered altered = new RUserFormatDocAltered();
				RUserFormatDocAlteredId id = new RUserFormatDocAlteredId();
				id.setFormatDoc(doc);
				id.setPerson(person);
				altered.setId(id);
				this.commonDao.saveObject(altered);
			} else {
				RUserFormatDocAltered altered = (RUserFormatDocAltered) this.commonDao
						.uniqueResultHQL("FROM RUserFormatDocAltered r WHERE r.id.formatDoc.uid=? AND r.id.person.id=?",
								new Object[] { docUid, personId });
				if(altered != null){
					this.commonDao.deleteObject(altered);
				}
			}
		}
	}

	@Override
	public void modifyUnInfluence(String docUid) {
		FormatDoc doc = this.commonDao.getObject(docUid, FormatDoc.class);
		doc.setBeInfluenced(false);
		this.commonDao.updateObject(doc);
		//修改版本影响
		String editionHql = "update format_edition set be_influenced=false where doc_uid=?";
		// Clears the influenced flag on the document, on all its editions and on every
		// section-item row of those editions.
		this.commonDao.excuteUpdateOrDeleteSQL(editionHql, docUid);
		//修改章节影响
		String wordSectionHQL = "UPDATE r_format_section_item,format_edition SET r_format_section_item.be_influenced=false "
				+ "WHERE r_format_section_item.doc_edition_uid=format_edition.uid AND format_edition.doc_uid=?";
		// A multi-table UPDATE joins section items to editions so that only rows of this
		// document's editions are cleared.
		this.commonDao.excuteUpdateOrDeleteSQL(wordSectionHQL, docUid);
	}

	@Override
	public Object[] getResult(String docUid,String docEditionUid,String itemUtil,Integer projectId) {
		//导出
		//判断文档是否在文档文件夹中
		String hql = "FROM RFormatDocFloder f WHERE f.id.formatDoc.uid=?";
		// Builds the export path: the folder chain and document name joined by backslashes, or
		// just the name when the document is in no folder. For example, folders A then B holding
		// document D give "A\B\D". The lookup expects at most one folder link per document.
		RFormatDocFloder rFormatDocFloder = (RFormatDocFloder) this.commonDao.uniqueResultHQL(hql, docUid);
		String path = "";
		if(rFormatDocFloder != null){
			// The document's own folder and the document name come first, and buildFloderPath
			// prepends the ancestor folders.
			path += rFormatDocFloder.getId().getFormatDocFloder().getName() + "\\";
			path += rFormatDocFloder.getId().getFormatDoc().getName();
			String fatherFloderUid = rFormatDocFloder.getId().getFormatDocFloder().getFatherFloderUid();
			if(StringUtils.isNotBlank(fatherFloderUid)){
				String seachResult = buildFloderPath(path, fatherFloderUid);
				path = seachResult;
			}			
		}else{
			FormatDoc doc = this.commonDao.getObject(docUid, FormatDoc.class);
			path += doc.getName();
		}
		//条目文件夹
		String condition = path;
		// Sections come depth-first, each level ordered by ord. Every section adds a folder row
		// and then its non-deleted items, and the method returns the rows and the path.
		List<FormatSection> formatSectionList = collectSections(new ArrayList<FormatSection>(), null, docEditionUid);
		List<Object> alls = new ArrayList<Object>();
		if(!formatSectionList.isEmpty()){
			//查询section下的所有条目
			String hqlItem = "FROM ViewFormatItemInfo v WHERE v.docUid=? AND v.id.docEditionUid=? AND v.id.sectionUid=? AND v.deleted IS FALSE ORDER BY v.ord";
			for (FormatSection fs : formatSectionList) {
				//条目文件夹path
				String fspath = buildSectionPath(fs, "");
				ViewFormatItemInfo viewFormatItemInfo = new ViewFormatItemInfo();
				viewFormatItemInfo.setItemTypeName("文件夹");
				viewFormatItemInfo.setPreviewContent(fs.getPreviewContent());
				// The section path is split on backslashes to place the folder row one level above
				// its items. For example, "S1\S2" gives folder path "A\B\D\S1" and item path
				// "A\B\D\S1\S2".
				String para[] = fspath.split("\\\\");
				String conditiontemp = condition;
				if(para.length > 1){
					//判断条目文件夹level
					for(int i = 0; i < para.length - 1; i++){
						conditiontemp += "\\";
						conditiontemp += para[i];
					}
				}
				viewFormatItemInfo.setSectionPath(conditiontemp);
				alls.add(viewFormatItemInfo);
				Object[] values = {docUid,docEditionUid, fs.getId().getUid()};
				List<ViewFormatItemInfo> viewFormatItemInfoList = this.commonDao.findObjectsByQuery(hqlItem, values, 0);
				if(!viewFormatItemInfoList.isEmpty()){
					for (ViewFormatItemInfo v : viewFormatItemInfoList) {
						v.setSectionPath(path + "\\" + fspath);
						String href = "loadItemInfoPage.action?editionUid=";
						href += v.getId().getDocEditionUid();
						href += "&formatItemUid=";
						href += v.getId().getItemUid();
						href += "&project_id=";
						href += projectId;
						// itemUtil is prefixed to a relative action url built from the edition
						// uid, item uid and project id, which replaces the item content in the
						// export.
						v.setContent(itemUtil + href);
                        alls.add(v);
					}
				}
			}
		}
		return new Object[]{alls,path};
	}
	
	@Override
	public String[] getWorkBookName(String docUid,String docEditionUid)
	{
		// Returns "name(edition)" and the tag prefix for the given edition of the document, which
		// must exist.
		String workBook[] = new String[2];
		String hql = "FROM FormatEdition f WHERE f.formatDoc.uid=? AND f.uid=?";
		Object[] values = {docUid,docEditionUid};
		FormatEdition formatEdition = (FormatEdition) this.commonDao.uniqueResultHQL(hql, values);
		workBook[0] = formatEdition.getFormatDoc().getName()+"("+formatEdition.getEdition()+")";
		workBook[1] = formatEdition.getFormatDoc().getTagPrefix();
		return workBook;
	}
	
	/**
	 * 导出条目信息,递归查询条目路径
	 * @param sf
	 * @param path
	 * @return
	 */
	private String buildSectionPath(FormatSection sf,String path){
		// Builds a section's path by prepending the preview names of its ancestors in the same
		// edition, one lookup per level. For example, S2 under S1 gives "S1\S2". A parent that
		// cannot be found leaves a leading backslash.
		if(StringUtils.isNotBlank(path)){
			path = "\\" + path;
		}
		if(sf == null){
			return path;
		}else{
			String preview = sf.getPreviewContent() + path;
			// Recursion stops at a section with no parent uid.
			if(sf.getParentNodeUid() != null){
				String hql = "FROM FormatSection f WHERE f.id.editionUid=? AND f.id.uid=? ";
				Object[] params = {sf.getId().getEditionUid(),sf.getParentNodeUid()};
				sf = (FormatSection) this.commonDao.uniqueResultHQL(hql, params);
				preview = buildSectionPath(sf, preview);
			}
			return preview;
		}
	}
	
	
	/**
	 * Collects the sections of an edition in depth-first order, each level sorted by ord, making
	 * one query per section. Start with a null parent to get the whole tree.
	 */
	@SuppressWarnings("unchecked")
	private List<FormatSection> collectSections(List<FormatSection> list, String parentNodeUid, String editionUid){
		String hql = "";
		Object[] values = null;
		if(parentNodeUid != null){
			hql = "from FormatSection as fs where fs.parentNodeUid=? and fs.id.editionUid =? order by fs.ord";
			values = new Object[] {parentNodeUid, editionUid};
		}else{
			hql = "from FormatSection as fs where fs.parentNodeUid is null and fs.id.editionUid =? order by fs.ord";
			values = new Object[] {editionUid};
		}
		List<FormatSection> formatSectionList = this.commonDao.findObjectsByQuery(hql, values, Integer.MAX_VALUE);
		if(!formatSectionList.isEmpty()){
			for(FormatSection fs : formatSectionList){
				//将该父节点加入集合
				list.add(fs);
				
				//递归查询以该父节点UID为父节点UID的节点
				list = collectSections(list, fs.getId().getUid(), editionUid);
			}
			return list;
		}else{
			return list;
		}
	}
	/**
	 * 导出文档信息,递归查询文件夹名称
	 * @param path
	 * @param floderUid
	 * @return
	 */
	private String buildFloderPath(String path,String floderUid){
		// Prepends folder names up the parent chain. It stops when a folder is missing or has a
		// blank parent. For example, "B\D" with parent A becomes "A\B\D".
		FormatDocFloder floder = this.commonDao.getObject(floderUid, FormatDocFloder.class);
		if(floder == null){
			return path;
		}else{
			path = floder.getName() + "\\" + path;
			if(StringUtils.isNotBlank(floder.getFatherFloderUid())){
				String seachResult = buildFloderPath(path, floder.getFatherFloderUid());
				path = seachResult;
			}
			return path;
		}
	}

	
	@Override
	public String getProjectPath(Integer projectId) {
		// Builds the project's path from the top ancestor down. For example, Root, then Sub, then
		// Leaf gives "Root\Sub\Leaf".
		Project project = this.commonDao.getObject(projectId, Project.class);
		String projectPath = project.getName();
		projectPath = buildProjectPath(project,projectPath);
		return projectPath;
	}
	
	private String buildProjectPath(Project p, String projectPath) {
		Project tmp = null;
		if((tmp = p.getProject()) != null){
			projectPath = "\\" + projectPath;
			projectPath = tmp.getName() + projectPath;
			projectPath = buildProjectPath(tmp, projectPath);
		}
		return projectPath;
	}
	
	/**
	 * Returns currentDateDir plus a random 12-character name, without an extension.
	 */
	@Override
	public String getExcelFilePath(String currentDateDir){
		String uuid = CommonTools.getRandStr(12);
		//excel文件全路径
		uuid = currentDateDir + "/" + uuid;
		return uuid;
	}

	@Override
	public void addNewFormatDocForCopy(String docUid, User user,
			Integer projectId) throws RuntimeException {
			// Copying is done entirely by a stored procedure called with the document uid, user id
			// and project id. A blank uid or project does nothing, and the user must be non-null.
			if(!BlankUtil.isBlank(docUid) && !BlankUtil.isBlank(projectId)){
				commonDao.callProcedure("pro_formatDoc_copyDoc(?,?,?)", new Object[]{docUid,user.getId(),projectId});
			}
	}

	@SuppressWarnings("unchecked")
	public void addNewFormatDocFile(String docUid) throws RuntimeException {
		//找到文档的附件
		List<com.torleto.domain.File> files = this.commonDao.findObjectsByQuery("select rf.id.file from RFormatDocfile rf where rf.id.formatDoc.uid=?", docUid, 0);
		if(files.size() > 0){
			//为每个附件保存文档-附件关联
			for(com.torleto.domain.File f:files){
				RFormatDocfile df = new RFormatDocfile();
				RFormatDocfileId id = new RFormatDocfileId();
				id.setFormatDoc(this.commonDao.getObject(docUid, FormatDoc.class));
				id.setFile(f);
				df.setId(id);
				this.commonDao.saveObject(df);
			}
		}
	}
	
	
}
