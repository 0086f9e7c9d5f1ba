/*
 * Manages the editions of a format document through CommonDao. It lists editions, checks and
 * releases a new edition number through a stored procedure, proposes the next number, and rolls
 * back an edition or clears influence flags. exportData packs a chosen set of sections of one
 * edition as XML files, images and attached files into a zip under the upload folder. The
 * remaining methods compare two editions or trace item references, reading views and relation
 * tables and returning rows in a JsonPage. Many public methods wrap failures in a
 * RuntimeException, the comparison methods declare Exception, and findItemContentByTag prints the
 * error and returns an empty page.
 */
package com.torleto.formatdoc.service.impl;

import com.torleto.Core.JsonPage;
import com.torleto.dao.CommonDao;
import com.torleto.domain.File;
import com.torleto.domain.User;
import com.torleto.formatdoc.beans.CompareFormatItem;
import com.torleto.formatdoc.beans.ExtJsonCheckedNode;
import com.torleto.formatdoc.domain.FormatDoc;
import com.torleto.formatdoc.domain.FormatEdition;
import com.torleto.formatdoc.domain.FormatItemEdition;
import com.torleto.formatdoc.domain.FormatSection;
import com.torleto.formatdoc.domain.RFormatDocItemType;
import com.torleto.formatdoc.domain.RFormatDocfile;
import com.torleto.formatdoc.domain.RFormatDocs;
import com.torleto.formatdoc.domain.RFormatItemfile;
import com.torleto.formatdoc.domain.RFormatItems;
import com.torleto.formatdoc.domain.RFormatSectionItem;
import com.torleto.formatdoc.domain.SFormatDifficulty;
import com.torleto.formatdoc.domain.SFormatDocType;
import com.torleto.formatdoc.domain.SFormatExpectedLevel;
import com.torleto.formatdoc.domain.SFormatItemChange;
import com.torleto.formatdoc.domain.SFormatItemStatus;
import com.torleto.formatdoc.domain.SFormatItemType;
import com.torleto.formatdoc.domain.SFormatStability;
import com.torleto.formatdoc.domain.ViewFormatItem;
import com.torleto.formatdoc.domain.ViewFormatItemAllInfo;
import com.torleto.formatdoc.service.FormatDocEditionService;
import com.torleto.formatdoc.utils.FormatDocUtil;
import com.torleto.utils.ApacheZipTool;
import com.torleto.utils.BlankUtil;
import com.torleto.utils.CommonTools;
import com.torleto.utils.ConfigUtil;
import com.torleto.utils.DateUtil;
import com.torleto.utils.FileUtil;
import com.torleto.utils.ImportAndExportUtil;
import com.torleto.utils.WarningUtil;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URI;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.JtyLogger;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.hibernate.Hibernate;
import org.hibernate.SQLQuery;
import org.hibernate.transform.Transformers;
import org.springframework.stereotype.Service;

/**
 * Registered with Spring under the name formatDocEditionService. Apart from the static logger it
 * holds only the injected DAO, so calls share no other state. addVersion is the only synchronized
 * method, which serializes releases made through this one instance.
 */
@Service("formatDocEditionService")
public class FormatDocEditionServiceImpl implements FormatDocEditionService {

	/**
	 * Shared by all instances and filed under the module label given here in the project log.
	 * exportData logs each finished export, and copyImagesToDir logs images it cannot copy.
	 */
	private static final JtyLogger	log	= JtyLogger.getLogger(
				FormatDocEditionServiceImpl.class, "需求文档版本管理", JtyLogger.PROJECT_LOG );
	/**
	 * Every query, update and stored-procedure call in this class goes through this injected DAO.
	 */
	@Resource private CommonDao	commonDao;

	/**
	 * Returns a page of FormatEdition rows ordered newest first in every mode, and wraps any DAO
	 * exception in a RuntimeException.
	 */
	@Override
	public JsonPage loadDocEdition(Integer projectId, String docId, Integer projectId2, String targetDocId, boolean isCheckByUser, Integer tempUserId) throws RuntimeException {
		 try{
			 // The first mode fills the root of this fresh page. The other two replace jp with the
			 // page built by getPageByHql, passing -1 for both paging arguments. The first mode
			 // filters on projectId2, while the other two filter on projectId.
			 JsonPage jp = new JsonPage();
			 // Three modes. With docId, all non-deleted editions of that document in projectId2.
			 // With isCheckByUser, editions of other documents in projectId that targetDocId does
			 // not already point to through a live relation, limited to documents linked to or
			 // owned by the user. Otherwise, the same exclusion but only non-current editions.
			 if(docId!=null)
			 	jp.setRoot(commonDao.findObjectsByQuery("from FormatEdition f where f.project.id=? and f.deleted is false and f.formatDoc.uid=?  order by f.createTime desc", new Object[] { projectId2,docId }, Integer.MAX_VALUE));
			 else if(isCheckByUser)
				jp = commonDao.getPageByHql("from FormatEdition f where f.project.id=?  and f.formatDoc.uid <> ? and f.deleted=? and (f.formatDoc.uid not in (select rf.formatDocByTargetDocUid.uid from RFormatDocs rf where rf.formatDocBySourceDocUid.uid =? and rf.formatEditionByTargetEditionUid.deleted=false)) and (f.formatDoc.uid in (select u.formatDoc.uid from RUserFormatDoc u where u.user.id=?) or f.formatDoc.user.id=?) order by f.createTime desc", new Object[] { projectId,targetDocId,false,targetDocId,tempUserId,tempUserId }, -1, -1);
			 else
				jp = commonDao.getPageByHql("from FormatEdition f where f.project.id=? and f.current =? and f.formatDoc.uid <> ? and f.deleted=? and f.formatDoc.uid not in (select rf.formatDocByTargetDocUid.uid from RFormatDocs rf where rf.formatDocBySourceDocUid.uid =? and rf.formatEditionByTargetEditionUid.deleted=false) order by f.createTime desc", new Object[] { projectId,false,targetDocId,false,targetDocId }, -1, -1);
			 return jp;
		 }catch(Exception e)
		 {
			 throw new RuntimeException(e);
		 }
	}
	
	/**
	 * add版本
	 * return 0 执行存储过程成功, 1添加一个重复的版本， 2添加一个更低排名的版本，3要发布的版本有变更了，请取消单据更新后再实施该操作，4要发布的版本有影响到的条目的变更，请尽快设法消除影响，
	 * 5要发布的版本版本有未记录的条目变更，请尽快设法消除影响
	 */
	@Override
	public synchronized int addVersion(FormatEdition docEdition,User user)
	{
		// savedEdition is the stored row for the given uid. The influence flag, edition string and
		// comment come from the caller's docEdition, while the uid, the document and the counts
		// come from the stored row. A missing row leaves savedEdition null, and the exception that
		// follows is rethrown wrapped.
		try{
			FormatEdition savedEdition=commonDao.getObject(docEdition.getUid(), FormatEdition.class);
			// When the edition is marked as influenced, release is refused while its items still
			// carry altered status 2 (code 3), or altered status 3 with no change record (code 5),
			// or both (code 4). An edition not marked influenced skips these checks.
			if(docEdition.isBeInfluenced()){
				// Both counts are native SQL COUNTs read as BigInteger. Example: two rows with
				// status 2 and no status 3 rows lacking a record give a1=2 and a2=0, so the method
				// returns 3.
				BigInteger b1=(BigInteger)commonDao.uniqueResultSQL("SELECT COUNT(r_format_section_item.item_uid)  FROM r_format_section_item WHERE r_format_section_item.altered_status_id=2 AND r_format_section_item.doc_edition_uid = ?", savedEdition.getUid());
				long a1=b1.longValue();
				
				BigInteger b2=(BigInteger)commonDao.uniqueResultSQL("SELECT COUNT(item_uid)  FROM r_format_section_item WHERE r_format_section_item.altered_status_id=3 AND r_format_section_item.changed_record_uid IS NULL AND r_format_section_item.doc_edition_uid = ?", savedEdition.getUid());
				long a2=b2.longValue();
				
				if(a1>0){
					if(a2>0)
						return 4;
					else
						return 3;
				}else{
					if(a2>0)
						return 5;
				}
			}
			// The number is trimmed before it is split and compared, so surrounding spaces never
			// reach the checks or the stored value.
			String edition = docEdition.getEdition();
			edition=edition.trim();
			String[] ss = edition.split("\\.");
			String uid = savedEdition.getUid();
			// Finds the newest other non-deleted edition of the same document, leaving out the one
			// being released, and only that edition is compared. When the document has no other
			// such edition, every check below is skipped and the number goes straight to the
			// procedure.
			List listEdition = commonDao.findObjectsByQuery("from FormatEdition e where e.formatDoc.uid=? and e.deleted=? and e.uid!=? order by e.createTime desc",new Object[]{savedEdition.getFormatDoc().getUid(), false,uid},1);
			List<String> list=null;
			if(!BlankUtil.isBlank(listEdition)){
				FormatEdition fe = (FormatEdition)listEdition.get(0);
				String oedition =fe.getEdition();
				// This is a plain string comparison, so "1.02" and "1.2" are not caught here. The
				// segment loop below treats them as equal and returns 2.
				if(oedition.equals(edition)) 
					return 1;
				String[] oeditions = oedition.split("\\.");
				int index=0;
				int count=0;
				
				// Compares the numbers segment by segment. A lower segment returns 2, and a higher
				// one accepts at once: old "1.2.3" against new "1.3.0" accepts at the second
				// segment, while old "2.0" against new "1.9" returns 2 at the first. When all
				// shared segments are equal, the new number passes only if it has more segments.
				// Old "1.2" with new "1.2.1" passes, and old "1.2.1" with new "1.2" returns 2.
				for(int i=0;i < oeditions.length && i< ss.length;i++){
					index=i;
					// Every segment must parse as an int. A segment such as "1a", or an empty one
					// from "1..2", throws, and the catch below rethrows it as a RuntimeException.
					int v1 = Integer.valueOf(oeditions[i]);
					int v2 = Integer.valueOf(ss[i]);
					
					// Segments compare as integers, so old "1.9" with new "1.10" accepts, because
					// 9 is less than 10 at the second segment.
					if(v1>v2)
						return 2;
					else if(v1<v2)
						break;
					else{
						if(i==(oeditions.length-1) && v2==v1)
							if(oeditions.length>=ss.length)
								return 2;
						if(i==(ss.length-1) && v2 ==v1)
							return 2;
					}
					
				}
			}
			// Rebuilds the number from parsed ints, which drops leading zeros. For example, "
			// 1.02.0 " is stored as "1.2.0".
			StringBuffer sb =new StringBuffer();
			// When no other edition exists, the comparison loop never ran, so this loop is where a
			// segment such as "1a" first throws.
			for(int i=0;i<ss.length;i++){
				sb.append(Integer.valueOf(ss[i]));
				if(i!=ss.length-1)
					sb.append(".");
			}
			// The release itself happens in pro_formatDoc_releaseVersion. It takes the stored
			// edition uid, the user id, the normalized number and the caller's comment, in that
			// order. The method returns 0 only after this call completes without error.
			commonDao.callProcedure("pro_formatDoc_releaseVersion(?,?,?,?)", new Object[]{savedEdition.getUid(),user.getId(),sb.toString(),docEdition.getComm()});
		}catch(Exception e)
		{
			throw new RuntimeException(e);
		}
		return 0;
	}
	
	/**
	 * 加载版本的时候获取最新版本的下一个版本号
	 */
	@Override
	public JsonPage loadVersion(String uid)
	{
		 try
		 {
			// The edition is loaded only to reach its document. Every non-deleted edition of that
			// document, this one included, is then considered.
			FormatEdition fed = commonDao.getObject(uid, FormatEdition.class);
			String docUid= fed.getFormatDoc().getUid();
			JsonPage jp = new JsonPage();
			
			List listEdition = commonDao.findObjectsByQuery("from FormatEdition f where f.formatDoc.uid=? and f.deleted=? order by f.createTime desc",new Object[]{ docUid, false},Integer.MAX_VALUE);
			
			FormatEdition edition = new FormatEdition();
			
			if(listEdition.size()==1&& ((FormatEdition)listEdition.get(0)).isCurrent()){
				edition.setEdition("1.0.0.0");
				jp.getRoot().add(edition);return jp;
			} 
			if(listEdition.size()>1){
				// Sort order: the current (working) edition comes first, then released editions in
				// descending numeric order, segment by segment. When one number is a prefix of the
				// other, the longer number sorts first; for example, "1.2.1" comes before
				// "1.2".
				Collections.sort(listEdition, new Comparator<FormatEdition>() {
					public final int compare(FormatEdition a,FormatEdition b){
						if(a.isCurrent()) return -1;
						if(b.isCurrent()) return 1;

						String[] sa1 = a.getEdition().split("\\.");
						String[] sa2 = b.getEdition().split("\\.");
						int count=0;
						for(int i=0;i<sa1.length && i<sa2.length;i++){
							count=i;
							// Each segment must parse as an integer. Otherwise the comparator
							// throws, and the whole call is rethrown as a RuntimeException.
							Integer x1 = Integer.valueOf(sa1[i]);
							Integer x2 = Integer.valueOf(sa2[i]);
							if(x1>x2) return -1;
							else if(x1<x2) return 1;
							else if(sa2.length > sa1.length){
								if(i==(sa1.length-1)||i==(sa2.length-1)) return 1;
							}
						}
						if(sa1.length > sa2.length) return -1;
						return 0;
					}
				}
				);
				String oeditionVersion=((FormatEdition)listEdition.get(1)).getEdition();
				String editionVersionTemp=oeditionVersion.substring(0,oeditionVersion.lastIndexOf(".")+1);
				editionVersionTemp+=(Integer.valueOf(oeditionVersion.substring(oeditionVersion.lastIndexOf(".")+1))+1);
				edition.setEdition(editionVersionTemp);
			} 
			// When no editions are found, or a single edition is not current, the page holds one
			// FormatEdition with no number set.
			jp.getRoot().add(edition);
			return jp;
		 } catch(Exception e)
		 {
			throw new RuntimeException(e);
		 }
		
	
	}
	/**
	 * 通过docEditionUid和条目节点导出数据
	 */
	@Override
	public String exportData(String sectionUids,String docEditionUid,String subDir) throws RuntimeException
	{
		// A blank section list returns null, and nothing is created on disk.
		if(BlankUtil.isBlank(sectionUids)) return null;
		try
		{
			// relativeUrl is the upload root. It is the source root when attached files are
			// copied, and the first part of the fileName folder path.
			String relativeUrl=ConfigUtil.fileUploadPath;
			FormatEdition fe =commonDao.getObject(docEditionUid, FormatEdition.class);
			FormatDoc doc = fe.getFormatDoc();
			// The item-type row is looked up with the document uid as its key. It is written to
			// the docItemType element later, so a document without such a row makes the export
			// throw at that step, wrapped in a RuntimeException.
			RFormatDocItemType rdoc = commonDao.getObject(doc.getUid(), RFormatDocItemType.class);
			//获取章节
			List sections =commonDao.findObjectsByQuery("from FormatSection fs where fs.id.editionUid=?", new Object[]{docEditionUid}, Integer.MAX_VALUE);

			//获取条目信息
			String sqlItem="select {fie.*} from format_item_edition AS fie join r_format_section_item AS rfsi on fie.uid = rfsi.item_uid where rfsi.doc_edition_uid=:editionUid and fie.doc_uid=:docUid and rfsi.section_uid in (:sectionUids)";
			// The item query joins item editions to their section links. Only items placed in the
			// chosen sections of this edition, and belonging to this document, are exported.
			// addEntity maps the {fie.*} columns onto FormatItemEdition.
			Map<String,Object> paramMap=new HashMap();
			paramMap.put("editionUid",docEditionUid);
			// sectionUids is a comma-separated list. Each query splits it into an array so it can
			// be bound to an IN list.
			paramMap.put("sectionUids", sectionUids.split(","));
			paramMap.put("docUid",doc.getUid());
			SQLQuery query= commonDao.findObjectsBySQL(sqlItem);
			query.setProperties(paramMap);
			query.addEntity("fie",FormatItemEdition.class);
			List items = WarningUtil.getListByCast(query.list());
			
			// Loads the section-item link rows for the same sections. These rows carry per-edition
			// attributes such as status, priority and item type, which appendSectionItems writes
			// out.
			String sqlSection = "select {rfsi.*} from r_format_section_item AS rfsi where rfsi.doc_edition_uid=:editionUid and rfsi.section_uid in (:sectionUids)";
			Map<String,Object> sectionItemParams=new HashMap();
			sectionItemParams.put("editionUid", docEditionUid);
			sectionItemParams.put("sectionUids", sectionUids.split(","));
			SQLQuery query1= commonDao.findObjectsBySQL(sqlSection);
			query1.setProperties(sectionItemParams);
			query1.addEntity("rfsi", RFormatSectionItem.class);
			List rsectionItems = WarningUtil.getListByCast(query1.list());
			//获取关联关系 
			String hql="select rfi from RFormatItems rfi,ViewFormatItem vfi where rfi.id.referenceItemUid=vfi.id.itemUid and rfi.id.referenceDocEditionUid=:referenceDocEditionUid and vfi.id.docEditionUid=:docEditionUid and vfi.id.sectionUid in (:sectionUids)";
			// Relations are chosen by their reference side: the referenced item must sit in one of
			// the chosen sections, and the relation's reference edition must be this edition. The
			// same edition uid is bound under two names because the HQL uses two parameters.
			Map<String,Object> itemRelationParams=new HashMap();
			itemRelationParams.put("sectionUids", sectionUids.split(","));
			itemRelationParams.put("docEditionUid",docEditionUid);
			itemRelationParams.put("referenceDocEditionUid",docEditionUid);
			List itemRalative=commonDao.findObjectsByQueryNamedParam(hql, itemRelationParams,Integer.MAX_VALUE);
			
			//获取文档关联
			String Hql="from RFormatDocs rf where rf.formatDocBySourceDocUid.uid=:docUid and rf.formatEditionBySourceEditionUid.uid=:editionUid";
			// Document relations in which this document and edition are the source. The document
			// uid is read again through the edition and equals doc.getUid().
			Map<String,Object> docRelationParams=new HashMap();
			docRelationParams.put("docUid", commonDao.getObject(docEditionUid, FormatEdition.class).getFormatDoc().getUid());
			docRelationParams.put("editionUid", docEditionUid);
			List rformatdocs=commonDao.findObjectsByQueryNamedParam(Hql, docRelationParams, Integer.MAX_VALUE);
			
			//文档的文件
			List rdocfiles= commonDao.findObjectsByQuery("from RFormatDocfile rfdf where rfdf.id.formatDoc.uid=?",doc.getUid(), 0);
			//条目的文件
			String sqlItemFile="from RFormatItemfile rfif where rfif.id.itemUid in (select rfsi.id.itemUid from  RFormatSectionItem  rfsi where rfsi.id.sectionUid in (:sectionUids) and rfsi.id.docEditionUid = :docEditionUid) and rfif.id.docEditionUid = :docEditionUidItem";
			// Item-file links are limited to items in the chosen sections of this edition and to
			// link rows of the same edition. The document files above are taken for the whole
			// document, whatever the edition or section.
			Map<String,Object> itemFileParams=new HashMap();
			itemFileParams.put("sectionUids", sectionUids.split(","));
			itemFileParams.put("docEditionUid", docEditionUid);
			itemFileParams.put("docEditionUidItem", docEditionUid);
			List ritemFiles=commonDao.findObjectsByQueryNamedParam(sqlItemFile, itemFileParams, 0);
			
			//获取文件
			String sql = "select {fi.*} from r_format_itemfile rfif left join file fi on(fi.id = rfif.file_id) where rfif.item_uid in (select rfsi.item_uid from  r_format_section_item  rfsi where rfsi.section_uid in (:sectionUids) and rfsi.doc_edition_uid = :docEditionUid) and rfif.doc_edition_uid=:docEditionUidItem union select {fi.*} from r_format_docfile rfdf left join file fi on(fi.id = rfdf.file_id) where rfdf.doc_uid = :docUid";
			// The file rows are the union of files attached to the selected items and files
			// attached to the document, matching the two link lists above. They feed both the XML
			// file part and the copy into the fileName folder.
			Map<String,Object> fileParams=new HashMap();
			fileParams.put("sectionUids", sectionUids.split(","));
			fileParams.put("docEditionUid", docEditionUid);
			fileParams.put("docEditionUidItem", docEditionUid);
			fileParams.put("docUid", doc.getUid());
			query= commonDao.findObjectsBySQL(sql);
			query.setProperties(fileParams);
			query.addEntity("fi",File.class);
			List fieles = query.list();
			
			// Each export works in its own folder, named by a 12-character random string under
			// fileUploadPath + subDir. This keeps concurrent exports apart.
			String randomFileName=CommonTools.getRandStr(12);
			//创建临时文件夹
			String formatDocFolder="formatDoc";
			String image="images";
			String fileName="fileName";
			String rootPath=ConfigUtil.fileUploadPath+subDir;
		    // Three folders are created. dir holds the XML files and is passed to doZip at the
		    // end, imgDir receives the item images, and filed receives the attached files.
		    String dir =FileUtil.mkDirs(new String[]{rootPath,randomFileName,formatDocFolder});
		    String imgDir = FileUtil.mkDirs(new String[]{rootPath,randomFileName,formatDocFolder,image});
		    String filed =FileUtil.mkDirs(new String[]{relativeUrl,subDir,randomFileName,formatDocFolder,fileName});
		    
			// The values array fixes an index for each part of the export, and the casts below
			// read it back by the same positions. Reordering one side means reordering the other.
			Object[] values = new Object[]{doc,fe,sections,items,rsectionItems,itemRalative,rdoc,rformatdocs};
			//导出xml文件
			Document xmlDoc = DocumentHelper.createDocument();
			// The XML root "doc" holds three children. formatDoc carries the document, the edition
			// and the content, while rItemFiles and rDocFiles carry the file links. The file rows
			// themselves are added by createFilePart just before saving.
			Element root = xmlDoc.addElement("doc");
			Element formatDocE=root.addElement("formatDoc");
			Element rItemFiles = root.addElement("rItemFiles");
			Element rDocFiles = root.addElement("rDocFiles");
			
			FormatDoc formatDoc = (FormatDoc)values[0];
			
				FormatEdition formatEdition = (FormatEdition)values[1];
				List formatSections = WarningUtil.getListByCast(values[2]);
				List formatItemEditions = WarningUtil.getListByCast(values[3]);
				List rformatSectionItems = WarningUtil.getListByCast(values[4]);
				List rformatItems = WarningUtil.getListByCast(values[5]);
				RFormatDocItemType rformatDocItemType = (RFormatDocItemType)values[6];
				List rformatDocs = WarningUtil.getListByCast(values[7]);
				
				// Document fields written through toString, such as projectId, userId and
				// createTime, need a non-null value. docType falls back to an empty element
				// instead.
				Element docE = formatDocE.addElement("doc");
				docE.addElement("uid").addText(formatDoc.getUid());
				docE.addElement("projectId").addText(formatDoc.getProject().getId().toString());
				docE.addElement("name").addText(formatDoc.getName());
				if(formatDoc.getSFormatDocType()!=null)
					docE.addElement("docType").addText(formatDoc.getSFormatDocType().getId().toString());
				else docE.addElement("docType");
				docE.addElement("userId").addText(formatDoc.getUser().getId().toString());
				docE.addElement("createTime").addText(formatDoc.getCreateTime().toString());
				docE.addElement("tagPrefix").addText(formatDoc.getTagPrefix());
				docE.addElement("tagCount").addText(String.valueOf(formatDoc.getTagCount()) );
				docE.addElement("comm").addCDATA(formatDoc.getComm());
				// A relative path inside the package. Images found in item content are copied into
				// that folder below.
				docE.addElement("imageUrl").addText(formatDocFolder+"/"+image);

				// current appears twice, directly under formatDoc and inside docEdition, and both
				// come from the same flag.
				formatDocE.addElement("current").addText(String.valueOf(formatEdition.isCurrent()));
				Element docEdition = formatDocE.addElement("docEdition");
				docEdition.addElement("uid").addText(formatEdition.getUid());
				docEdition.addElement("projectId").addText(formatEdition.getProject().getId().toString());
				docEdition.addElement("docUID").addText(formatEdition.getFormatDoc().getUid());
				docEdition.addElement("edition").addText(formatEdition.getEdition());
				docEdition.addElement("userId").addText(formatEdition.getUser().getId().toString());
				// The edition createTime is written as "yyyy-MM-dd HH:mm:ss", while the document
				// createTime above uses the value's toString.
				DateFormat dateFormat =	new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			    docEdition.addElement("createTime").addText(dateFormat.format(formatEdition.getCreateTime()));
			    docEdition.addElement("itemNum").addText(String.valueOf(formatEdition.getItemNum()));
			    docEdition.addElement("comm").addCDATA(formatEdition.getComm());
			    docEdition.addElement("deleted").addText(String.valueOf(formatEdition.isDeleted()));
			    docEdition.addElement("current").addText(String.valueOf(formatEdition.isCurrent()));
				
				// The sub-elements are appended in this order, so formatDoc lists doc, current,
				// docEdition, sections, rsectionItems, docItems, itemRalationShips, docItemType
				// and docRalations.
				appendSections(formatDocE,formatSections);
				appendSectionItems(formatDocE,rformatSectionItems);
				appendDocItems(formatDocE,formatItemEditions);
				appendItemRelations(formatDocE,rformatItems);
				
				Element docItemType = formatDocE.addElement("docItemType");
				docItemType.addElement("docUid").addText(rformatDocItemType.getDocUid());
				docItemType.addElement("itemTypeId").addText(String.valueOf(rformatDocItemType.getItemTypeId()));
				
				appendDocRelations(formatDocE,rformatDocs);
				
				appendDocFiles(rDocFiles,rdocfiles);
				appendItemFiles(rItemFiles,ritemFiles);
				ImportAndExportUtil.createFilePart(xmlDoc, fieles);
				// formatDoc.xml is written into dir before any of the dictionary files.
				ImportAndExportUtil.storeDoc(xmlDoc,dir+"/"+"formatDoc.xml");
			
			//导出的字典表	
			String editionUid = docEditionUid;
			
			//获取选中条目下涉及到的类型，状态等
			String sql1_1="SELECT DISTINCT s.id sid,s.name sname,s.ord sord,s.comm scom FROM s_format_doc_type s JOIN (SELECT f.doc_type as type FROM format_doc f WHERE f.uid=(SELECT doc_uid FROM format_edition WHERE uid=:editionUid)) f  ON f.type=s.id";
			Map<String,Object> docTypeParams = new HashMap<String,Object>();
			docTypeParams.put("editionUid", editionUid);
			query=commonDao.findObjectsBySQL(sql1_1);
			query.setProperties(docTypeParams);
			addSFormatScalars(query);
			List<Object[]> formatDocType=WarningUtil.getListByCast(query.list());
			// Each dictionary goes to its own XML file. The flag becomes "isLevel": true for
			// document and item types, false for the rest, and it matches the isOrd argument
			// passed to queryTypeRows.
			Document document = buildTypeDocument(SFormatDocType.class,formatDocType,true);
			ImportAndExportUtil.storeDoc(document,dir+"/"+"formatDocType.xml");
			
			// queryTypeRows receives the dictionary table and the column of r_format_section_item
			// that points to it, so only values used by items in the chosen sections are
			// collected. Item types pass true, so their whole ord branch is exported.
			formatDocType=queryTypeRows("s_format_item_type","item_type_id", editionUid, sectionUids,true); //条目
			document = buildTypeDocument(SFormatItemType.class,formatDocType,true);
			ImportAndExportUtil.storeDoc(document,dir+"/"+"formatItemType.xml");
			
			formatDocType=queryTypeRows("s_format_item_change","change_type", editionUid, sectionUids,false); //变化
			document = buildTypeDocument(SFormatItemChange.class,formatDocType,false);
			ImportAndExportUtil.storeDoc(document,dir+"/"+"formatItemChange.xml");
			
			formatDocType=queryTypeRows("s_format_item_status","status", editionUid, sectionUids,false); //状态
			document = buildTypeDocument(SFormatItemStatus.class,formatDocType,false);
			ImportAndExportUtil.storeDoc(document,dir+"/"+"formatItemStatus.xml");
			
			formatDocType=queryTypeRows("s_format_stability","stability_id", editionUid, sectionUids,false); //稳定性
			document = buildTypeDocument(SFormatStability.class,formatDocType,false);
			ImportAndExportUtil.storeDoc(document,dir+"/"+"formatItemStability.xml");
			
			formatDocType=queryTypeRows("s_format_difficulty","difficulty_id", editionUid, sectionUids,false); //难度
			document = buildTypeDocument(SFormatDifficulty.class,formatDocType,false);
			ImportAndExportUtil.storeDoc(document,dir+"/"+"formatItemDifficulty.xml");
			
			formatDocType=queryTypeRows("s_format_expected_level","expected_level_id", editionUid, sectionUids,false); //期望级
			document = buildTypeDocument(SFormatExpectedLevel.class,formatDocType,false);
			ImportAndExportUtil.storeDoc(document,dir+"/"+"formatItemExpectedlevel.xml");
			
			// These names must match the files stored above, because standardFiles.xml is the
			// index of the dictionary files in the package.
			List standardFiles=new ArrayList();
			standardFiles.add("formatDocType.xml");
			standardFiles.add("formatItemType.xml");
			standardFiles.add("formatItemChange.xml");
			standardFiles.add("formatItemStatus.xml");
			standardFiles.add("formatItemStability.xml");
			standardFiles.add("formatItemDifficulty.xml");
			standardFiles.add("formatItemExpectedlevel.xml");
			
			document=buildStandardFilesDocument(standardFiles);
			ImportAndExportUtil.storeDoc(document,dir+"/"+"standardFiles.xml");
			//复制文件到文件夹
			List<String> imageUrls = extractImageUrls(items);
			// Image URLs are taken from the content of every exported item. A failure to copy a
			// single image is logged inside copyImagesToDir and does not stop the export.
			copyImagesToDir(imageUrls,imgDir);
			ImportAndExportUtil.copyFileToDisk(fieles, relativeUrl, filed);
			
			// The zip is built after every XML file, image and attachment has been written, so any
			// new output must be written before this call.
			ApacheZipTool.doZip(dir, rootPath+"/"+randomFileName);
			// The log line names the document and its edition number. It is written only after the
			// zip call returns.
			log.jtyInfo("导出文档:"+doc.getName()+"("+fe.getEdition()+")");
			// The returned path is relative to fileUploadPath, since rootPath is fileUploadPath +
			// subDir.
			return subDir+"/"+randomFileName+"/"+formatDocFolder+".zip";
			
		}catch(Exception e)
		{
			 throw new RuntimeException(e);
		}
	}
	
	
	
	/**
	 * Writes one docFile element per document-file link, with the document uid as an attribute and
	 * the comment and file id as children. A blank comment or a missing file leaves out that child
	 * rather than writing an empty element. Returns the container it was given.
	 */
	private static Element appendDocFiles(Element rDocFiles, List rdocfiles) {
		Element rDocFile = null;
		for(int i=0;i<rdocfiles.size();i++){
			rDocFile=rDocFiles.addElement("docFile");
			RFormatDocfile temp = (RFormatDocfile)rdocfiles.get(i);
			if(temp.getId().getFormatDoc().getUid()!=null) rDocFile.setAttributeValue("docUid", temp.getId().getFormatDoc().getUid());
			if(!BlankUtil.isBlank(temp.getComm())) rDocFile.addElement("comm").addText(temp.getComm());
			if(temp.getId().getFile()!=null) rDocFile.addElement("fileId").addText(String.valueOf(temp.getId().getFile().getId()));
		}
		return rDocFiles;
	}
	
	/**
	 * Writes one itemFile element per item-file link, with the item uid as an attribute. Each
	 * child is skipped when its value is null or blank. Unlike docFile, it also carries
	 * docEditionUid and edition.
	 */
	private static Element appendItemFiles(Element rItemFiles, List itemFiles) {
		Element rItemFile = null;
		for(int i=0;i<itemFiles.size();i++){
			rItemFile=rItemFiles.addElement("itemFile");
			RFormatItemfile temp = (RFormatItemfile)itemFiles.get(i);
			if(temp.getId().getItemUid()!=null) rItemFile.setAttributeValue("itemUid", temp.getId().getItemUid());
			if(!BlankUtil.isBlank(temp.getComm()))rItemFile.addElement("comm").addText(temp.getComm());
			if(temp.getId().getFile()!=null)rItemFile.addElement("fileId").addText(String.valueOf(temp.getId().getFile().getId()));
			if(temp.getId().getDocEditionUid()!=null)rItemFile.addElement("docEditionUid").addText(String.valueOf(temp.getId().getDocEditionUid()));
			if(temp.getId().getEdition()!=null)rItemFile.addElement("edition").addText(String.valueOf(temp.getId().getEdition()));
			
		}
		return rItemFiles;
	}

	/**
	 * Builds one dictionary file. className records the entity class the rows belong to, and
	 * isLevel records the flag. These are followed by one type element per row.
	 */
	private Document buildTypeDocument(Class clz, List<Object[]> type,boolean flag) throws Exception {
		Document document=null;
		document = DocumentHelper.createDocument();
		Element rootElement = document.addElement("types");
		Element classN = rootElement.addElement("className");
		classN.addText(clz.getName());
		Element isLevel = rootElement.addElement("isLevel");
		isLevel.addText(String.valueOf(flag));
		Element typeE = null;
		// Each row is {id, name, ord, comm} as aliased in addSFormatScalars. A null column is
		// written as the text "null".
		for(Object[] row:type){
			typeE = rootElement.addElement("type");
			Element sid = typeE.addElement("id");
			sid.addText(String.valueOf(row[0]));
			Element sname = typeE.addElement("name");
			sname.addText(String.valueOf(row[1]));
			Element sord = typeE.addElement("ord");
			sord.addText(String.valueOf(row[2]));
			Element scom = typeE.addElement("comm");
			scom.addText(String.valueOf(row[3]));
		}
		return document;
	}
	/**
	 * Lists the dictionary file names in the order given, one file element each.
	 */
	private Document buildStandardFilesDocument(List list){
		Document document = DocumentHelper.createDocument();
		Element root = document.addElement("standardFiles");
		for(int i=0;i<list.size();i++){
			Element standardFile=root.addElement("file");
			standardFile.addText((String)list.get(i));
		}
		return document;
	}
	/**
	 * 获取标签中的src路径
	 * @param contents
	 * @return
	 * @throws Exception
	 */
	private static List<String> extractImageUrls(List<FormatItemEdition> contents) throws Exception
	{
		// Matches only img tags whose src is in double quotes; the tag name match ignores case.
		// Single-quoted or unquoted src values are not collected.
		String regex = "<(?i)img[^>]+?src=\"([^\">]+)\"";
		// Example: <IMG alt="x" src="servlet/image?f=a/b.png"> yields servlet/image?f=a/b.png. The
		// lazy [^>]+? lets other attributes come before src without crossing the end of the tag.
		// Every match in every item is collected, duplicates included.
		Pattern p = Pattern.compile(regex);
		Matcher m = null;
		List<String> imageUrls=new ArrayList();
		for(int i=0;i<contents.size();i++){
			m=p.matcher(contents.get(i).getContent());
			while(m.find())
			{
				imageUrls.add(m.group(1));
			}
		}
		return imageUrls;
	}
	/**
	 * 复制图片到imgPath下
	 * @param imageUrls
	 * @param imgPath
	 * @return
	 * @throws Exception
	 */
	private static boolean copyImagesToDir(List<String> imageUrls,String imgPath) throws Exception {
		java.io.File rFile = null;
		// Each URL is handled in its own try block. The method returns false in every case, so
		// callers cannot learn from it which images were copied.
		for (String imageUrl : imageUrls) {
			try {
				URI uri = new URI(imageUrl);
				String path = uri.getPath();
				// URI.getPath and getQuery return decoded text, so a percent-encoded name in the
				// query is resolved to its plain form. For a query such as "a=b=c", the split
				// keeps only "b".
				String query = uri.getQuery();
				if(path!=null&&path.endsWith("servlet/image")){
					// Only URLs whose path ends in "servlet/image" are copied. The file path is
					// the query text after the first "="; for example, "servlet/image?f=a/b.png"
					// resolves to fileUploadPath + "/a/b.png". A URL with no query throws, and
					// that URL is skipped.
					String targetPath = ConfigUtil.fileUploadPath+"/"+query.split("=")[1];
					rFile = new java.io.File(targetPath);
					java.io.File baseDir = new java.io.File(ConfigUtil.fileUploadPath+"/");
					// The file is copied only when it resolves inside the upload folder and
					// exists. Copies are flattened to their file name, so two images with the same
					// name under different folders end up as one file.
					if(isInsideFolder(baseDir, rFile) && rFile.exists()){
						FileUtil.saveFile2Disk(rFile,imgPath+"/"+rFile.getName() );
					}
				}
			} catch (Exception e) {
				log.error("打包过程找不到url指定的文件",e);
			}

		}
		return false;
	}

	private static boolean isInsideFolder(java.io.File baseDir, java.io.File file) throws java.io.IOException {
		// getCanonicalPath can throw IOException. In copyImagesToDir that lands in the per-URL
		// catch, so the image is skipped.
		String basePath = baseDir.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		// Canonical paths resolve ".." and links before the check. The trailing separator stops a
		// sibling such as "/upload2" from matching base "/upload".
		String prefix = basePath.endsWith(java.io.File.separator) ? basePath : basePath + java.io.File.separator;
		return filePath.startsWith(prefix);
	}

	/**
	 * Writes one docRalation per document relation, with the source and target document and
	 * edition uids. Each of the four related objects must be present, because their uids are read
	 * directly.
	 */
	private static Element appendDocRelations(Element formatDocE, List rformatDocs) throws Exception {
		Element docRalation = null;
		Element docRalations = formatDocE.addElement("docRalations");
		for(int i=0;i<rformatDocs.size();i++){
			docRalation=docRalations.addElement("docRalation");
			docRalation.addElement("sourceDocUid").addText(((RFormatDocs)rformatDocs.get(i)).getFormatDocBySourceDocUid().getUid());
			docRalation.addElement("sourceEditionUid").addText(((RFormatDocs)rformatDocs.get(i)).getFormatEditionBySourceEditionUid().getUid());
			docRalation.addElement("targetDocUid").addText(((RFormatDocs)rformatDocs.get(i)).getFormatDocByTargetDocUid().getUid());
			docRalation.addElement("targetEditionUid").addText(((RFormatDocs)rformatDocs.get(i)).getFormatEditionByTargetEditionUid().getUid());
		}
		return formatDocE;
	}

	/**
	 * Writes one section element per section. Every section of the edition is included, not only
	 * the selected ones, because the caller loaded all sections for the edition. Returns the
	 * sections container rather than formatDocE.
	 */
	private static Element appendSections(Element formatDocE,
			List formatSections) {
		Element section = null;
		Element sections = formatDocE.addElement("sections");
		for(int i=0;i<formatSections.size();i++){
			section=sections.addElement("section");
			section.addElement("uid").addText(((FormatSection)formatSections.get(i)).getId().getUid());
			section.addElement("docEditionUid").addText(((FormatSection)formatSections.get(i)).getId().getEditionUid());
			section.addElement("docUid").addText(((FormatSection)formatSections.get(i)).getDocUid());
			if(((FormatSection)formatSections.get(i)).getProjectId()!=null)
				section.addElement("projectId").addText(((FormatSection)formatSections.get(i)).getProjectId().toString());
			if(!BlankUtil.isBlank(((FormatSection)formatSections.get(i)).getPreviewContent()))
			section.addElement("previewContent").addText(((FormatSection)formatSections.get(i)).getPreviewContent());
			// A null parent is written as an empty element, which marks a top-level section.
			if(((FormatSection)formatSections.get(i)).getParentNodeUid()!=null)
					section.addElement("parentNodeUid").addText(((FormatSection)formatSections.get(i)).getParentNodeUid());
			else section.addElement("parentNodeUid");
			section.addElement("ord").addText(String.valueOf(((FormatSection)formatSections.get(i)).getOrd()));
			section.addElement("selfItemSum").addText(String.valueOf(((FormatSection)formatSections.get(i)).getSelfItemSum()));
			section.addElement("itemSum").addText(String.valueOf(((FormatSection)formatSections.get(i)).getItemSum()));
		}
		return sections;
	}

	/**
	 * Writes one rsectionItem per link row. itemEdition, priority and itemTypeId are written with
	 * toString, so they must be set. Some optional values are left out entirely, such as the
	 * altered fields, product, module, manager, tenderer, stability, difficulty, expected level
	 * and source. Others are written as empty elements: approver, creator, status and changeType.
	 */
	private static Element appendSectionItems(Element formatDocE,
			List formatSectionItems) {
		Element rsectionItems = formatDocE.addElement("rsectionItems");
		Element rFormatSectionItem = null;
		for(int i=0;i<formatSectionItems.size();i++){
			rFormatSectionItem=rsectionItems.addElement("rsectionItem");
			rFormatSectionItem.addElement("sectionUid").addText(((RFormatSectionItem)formatSectionItems.get(i)).getId().getSectionUid());
			rFormatSectionItem.addElement("docEditionUid").addText(((RFormatSectionItem)formatSectionItems.get(i)).getId().getDocEditionUid());
			rFormatSectionItem.addElement("itemUid").addText(((RFormatSectionItem)formatSectionItems.get(i)).getId().getItemUid());
			rFormatSectionItem.addElement("itemEdition").addText(((RFormatSectionItem)formatSectionItems.get(i)).getId().getItemEdition().toString());
			rFormatSectionItem.addElement("ord").addText(String.valueOf(((RFormatSectionItem)formatSectionItems.get(i)).getOrd()));
			rFormatSectionItem.addElement("priority").addText(((RFormatSectionItem)formatSectionItems.get(i)).getPriority().toString());
			rFormatSectionItem.addElement("itemTypeId").addText(((RFormatSectionItem)formatSectionItems.get(i)).getItemTypeId().toString());
			
			if(((RFormatSectionItem)formatSectionItems.get(i)).getAlteredStatusId()!=null)
				rFormatSectionItem.addElement("alteredStatusId").addText(((RFormatSectionItem)formatSectionItems.get(i)).getAlteredStatusId().toString());
			
			// alteredDateTime uses the value's toString, while approveTime and createTime below
			// use yyyy-MM-dd HH:mm:ss.
			if(((RFormatSectionItem)formatSectionItems.get(i)).getAlterDatetime()!=null)
				rFormatSectionItem.addElement("alteredDateTime").addText(((RFormatSectionItem)formatSectionItems.get(i)).getAlterDatetime().toString());
			
			if(((RFormatSectionItem)formatSectionItems.get(i)).getAlterOperator()!=null)
				rFormatSectionItem.addElement("alteredOperator").addText(((RFormatSectionItem)formatSectionItems.get(i)).getAlterOperator().toString());
			
			// approveTime is written only together with an approver, and createTime only with a
			// creator. Otherwise both elements are left empty.
			if(((RFormatSectionItem)formatSectionItems.get(i)).getApprover()!=null){
				rFormatSectionItem.addElement("approver").addText(((RFormatSectionItem)formatSectionItems.get(i)).getApprover().toString());
				rFormatSectionItem.addElement("approveTime").addText(DateUtil.format(((RFormatSectionItem)formatSectionItems.get(i)).getApproveTime(), "yyyy-MM-dd HH:mm:ss"));
			} else {
				rFormatSectionItem.addElement("approver");
				rFormatSectionItem.addElement("approveTime");
			}
			
			if(((RFormatSectionItem)formatSectionItems.get(i)).getCreator()!=null){
				rFormatSectionItem.addElement("creator").addText(((RFormatSectionItem)formatSectionItems.get(i)).getCreator().toString());
				rFormatSectionItem.addElement("createTime").addText(DateUtil.format(((RFormatSectionItem)formatSectionItems.get(i)).getCreateTime(), "yyyy-MM-dd HH:mm:ss"));
			} else {
				rFormatSectionItem.addElement("creator");
				rFormatSectionItem.addElement("createTime");
			}
			
			if(((RFormatSectionItem)formatSectionItems.get(i)).getStatusId()!=null)
				rFormatSectionItem.addElement("status").addText(((RFormatSectionItem)formatSectionItems.get(i)).getStatusId().toString());
			else  rFormatSectionItem.addElement("status");
			rFormatSectionItem.addElement("isTest").addText(String.valueOf(((RFormatSectionItem)formatSectionItems.get(i)).isTest()));
			if(((RFormatSectionItem)formatSectionItems.get(i)).getChangeType()!=null)
				rFormatSectionItem.addElement("changeType").addText(((RFormatSectionItem)formatSectionItems.get(i)).getChangeType().toString());
			else rFormatSectionItem.addElement("changeType");
			
			if(!StringUtils.isBlank(((RFormatSectionItem)formatSectionItems.get(i)).getProductUid()))
				rFormatSectionItem.addElement("productUid").addText(((RFormatSectionItem)formatSectionItems.get(i)).getProductUid());
			
			if(!StringUtils.isBlank(((RFormatSectionItem)formatSectionItems.get(i)).getProductVersionUid()))
				rFormatSectionItem.addElement("productVersionUid").addText(((RFormatSectionItem)formatSectionItems.get(i)).getProductVersionUid());
			
			if(!StringUtils.isBlank(((RFormatSectionItem)formatSectionItems.get(i)).getModuleUid()))
				rFormatSectionItem.addElement("moduleUid").addText(((RFormatSectionItem)formatSectionItems.get(i)).getModuleUid());
			
			// extContent goes into CDATA, so markup inside it is kept as is. The workload element
			// is filled from the actual workload.
			rFormatSectionItem.addElement("extContent").addCDATA(((RFormatSectionItem)formatSectionItems.get(i)).getExtContent());
			rFormatSectionItem.addElement("scale").addText(String.valueOf(((RFormatSectionItem)formatSectionItems.get(i)).getScale()));
			rFormatSectionItem.addElement("workload").addText(String.valueOf(((RFormatSectionItem)formatSectionItems.get(i)).getActualWorkload()));
			
			if(((RFormatSectionItem)formatSectionItems.get(i)).getPlanCompleteNode()!=null)
				rFormatSectionItem.addElement("planCompleteNode").addText(((RFormatSectionItem)formatSectionItems.get(i)).getPlanCompleteNode());
			
			if(((RFormatSectionItem)formatSectionItems.get(i)).getManager()!=null)
				rFormatSectionItem.addElement("manager").addText(((RFormatSectionItem)formatSectionItems.get(i)).getManager()+"");
				
			if(!StringUtils.isBlank(((RFormatSectionItem)formatSectionItems.get(i)).getTenderer()))
				rFormatSectionItem.addElement("tenderer").addText(((RFormatSectionItem)formatSectionItems.get(i)).getTenderer());
			
			
			if(((RFormatSectionItem)formatSectionItems.get(i)).getStabilityId()!=null)
				rFormatSectionItem.addElement("stabilityId").addText(((RFormatSectionItem)formatSectionItems.get(i)).getStabilityId()+"");
			
			if(((RFormatSectionItem)formatSectionItems.get(i)).getDifficultyId()!=null)
				rFormatSectionItem.addElement("difficultyId").addText(((RFormatSectionItem)formatSectionItems.get(i)).getDifficultyId()+"");
			
			if(((RFormatSectionItem)formatSectionItems.get(i)).getExpectedLevelId()!=null)
				rFormatSectionItem.addElement("expectedLevelId").addText(((RFormatSectionItem)formatSectionItems.get(i)).getExpectedLevelId()+"");
			
			if(!StringUtils.isBlank(((RFormatSectionItem)formatSectionItems.get(i)).getItemSource()))
				rFormatSectionItem.addElement("itemSource").addText(((RFormatSectionItem)formatSectionItems.get(i)).getItemSource());
		}
		return rsectionItems;
	}

	/**
	 * Writes one docItem per exported item edition. content is wrapped in CDATA so its HTML stays
	 * intact, while previewContent is added as plain text. editionTime is formatted from the
	 * item's createTime.
	 */
	private static Element appendDocItems(Element formatDocE,
			List formatItemEditions) throws RuntimeException {
		Element docItems = formatDocE.addElement("docItems");
		Element docItem = null;

		for(int i=0;i<formatItemEditions.size();i++){
			docItem=docItems.addElement("docItem");
			docItem.addElement("uid").addText(((FormatItemEdition)formatItemEditions.get(i)).getId().getUid());
			docItem.addElement("itemEdition").addText(((FormatItemEdition)formatItemEditions.get(i)).getId().getEdition().toString());
			docItem.addElement("docUid").addText(((FormatItemEdition)formatItemEditions.get(i)).getId().getDocUid());
			docItem.addElement("previewContent").addText(((FormatItemEdition)formatItemEditions.get(i)).getPreviewContent());
			docItem.addElement("content").addCDATA(((FormatItemEdition)formatItemEditions.get(i)).getContent());
			docItem.addElement("tag").addText(((FormatItemEdition)formatItemEditions.get(i)).getTag().toString());
			docItem.addElement("editionTime").addText(DateUtil.format(((FormatItemEdition)formatItemEditions.get(i)).getCreateTime(), "yyyy-MM-dd HH:mm:ss"));
			docItem.addElement("isCurrent").addText(String.valueOf(((FormatItemEdition)formatItemEditions.get(i)).isCurrent()));

			if(((FormatItemEdition)formatItemEditions.get(i)).getProjectId()!=null){
				docItem.addElement("projectId").addText(String.valueOf(((FormatItemEdition)formatItemEditions.get(i)).getProjectId()));
			}else{
				docItem.addElement("projectId");
			}
		}
		return formatDocE;
	}
	/**
	 * itemRalationShip
	 */
	private static Element appendItemRelations(Element formatDocE,
			List rformatItems) throws RuntimeException {
		// Each relation is written with both sides. The referencedby side gives the item, edition,
		// document edition and document, and so does the reference side. All eight ids must be
		// set.
		Element itemRalations = formatDocE.addElement("itemRalationShips");
		Element itemRalationShip = null;

		for(int i=0;i<rformatItems.size();i++){
			itemRalationShip=itemRalations.addElement("itemRalationShip");
			itemRalationShip.addElement("referencedbyItemUid").addText(((RFormatItems)rformatItems.get(i)).getId().getReferencedbyItemUid());
			itemRalationShip.addElement("referencedbyItemEdition").addText(((RFormatItems)rformatItems.get(i)).getId().getReferencedbyEdition().toString());
			itemRalationShip.addElement("referenceItemUID").addText(((RFormatItems)rformatItems.get(i)).getId().getReferenceItemUid());
			itemRalationShip.addElement("referenceItemEdition").addText(((RFormatItems)rformatItems.get(i)).getId().getReferenceEdition().toString());
			itemRalationShip.addElement("referencedbyDocEditionUid").addText(((RFormatItems)rformatItems.get(i)).getId().getReferencedbyDocEditionUid());
			itemRalationShip.addElement("referenceDocEditionUid").addText((((RFormatItems)rformatItems.get(i))).getId().getReferenceDocEditionUid());
			itemRalationShip.addElement("referencedbyDocUid").addText(((RFormatItems)rformatItems.get(i)).getId().getReferencedbyDocUid());
			itemRalationShip.addElement("referenceDocUid").addText(((RFormatItems)rformatItems.get(i)).getId().getReferenceDocUid());
			// A null or empty comment gives an empty "comm" element.
			if(((RFormatItems)rformatItems.get(i)).getComm()!=null&&!"".equals(((RFormatItems)rformatItems.get(i)).getComm()))
				itemRalationShip.addElement("comm").addText(((RFormatItems)rformatItems.get(i)).getComm());
			else
				itemRalationShip.addElement("comm");
		}
		return formatDocE;
	}
	/**
	 * Every dictionary query must alias its columns as sid, sname, sord and scom. sord is read as
	 * a string so queryTypeRows can take its prefix.
	 */
	private static SQLQuery addSFormatScalars(SQLQuery query){
		// sid is read as a short, so dictionary ids appear as Short values in the rows and as map
		// keys in queryTypeRows.
		query.addScalar("sid", Hibernate.SHORT);
		query.addScalar("sname", Hibernate.STRING);
		query.addScalar("sord", Hibernate.STRING);
		query.addScalar("scom", Hibernate.STRING);
		return query;
	}
	private List<Object[]> queryTypeRows(String str,String idtype,String docEditionUid,String sectionUids,boolean isOrd) throws Exception{
		// list is the result. It stays empty when the first query finds nothing or when the branch
		// query finds nothing, and hashMap holds the ids already added.
		List list=new ArrayList();
		Map hashMap=new HashMap();
		// The table and column names are concatenated into the SQL, so only the fixed names used
		// by exportData may be passed. The edition and section uids are bound as parameters.
		String sql="select DISTINCT s.id sid,s.name sname,s.ord sord,s.comm scom from "+str+" s JOIN r_format_section_item f ON s.id=f."+idtype+" where f.doc_edition_uid=:editionUid and f.section_uid in (:parentNodes)";
		SQLQuery query=commonDao.findObjectsBySQL(sql);
		Map<String,Object> paramMap = new HashMap<String,Object>();
		paramMap.put("editionUid", docEditionUid);
		paramMap.put("parentNodes", sectionUids.split(","));
		query.setProperties(paramMap);
		 addSFormatScalars(query);
		List<Object[]> result =WarningUtil.getListByCast( query.list());
		// No match returns an empty list. Both branches keep only the first row per dictionary id.
		if(BlankUtil.isBlank(result)) return list;
		else{
			if(!isOrd){
				for(Object[] ob:result){
					if(!hashMap.containsKey(ob[0])){
						hashMap.put(ob[0], ob[0]);
						list.add(ob);
					}
				}
			}else{
				// For hierarchical dictionaries, the first two characters of the first matching
				// row's ord pick the branch, and the whole branch is exported in ord order; for
				// example, ord "0103" exports every row whose ord starts with "01". An ord shorter
				// than two characters throws.
				Object[] ob = result.get(0);
				String ord = String.valueOf(ob[2]);
				ord=ord.substring(0, 2);
				// The branch query reads the whole dictionary table with no edition or section
				// filter, so rows not used by any chosen item are exported too.
				sql="select s.id sid,s.name sname,s.ord sord,s.comm scom from "+str+" s where s.ord like :ord  order by s.ord";
				query=commonDao.findObjectsBySQL(sql);
				addSFormatScalars(query);
				Map hashMap1=new HashMap();
				hashMap1.put("ord", ord+"%");
				query.setProperties(hashMap1);
				result =WarningUtil.getListByCast( query.list());
				if(BlankUtil.isBlank(result)) return list;
				else{
					for(int i=0;i<result.size();i++){
						ob=result.get(i);
						if(!hashMap.containsKey(ob[0])){
							hashMap.put(ob[0], "");
							list.add(ob);
						}
					}
				}
			}
		}
		return list;
	}
	
	@Override
	public JsonPage loadFormatItemCheckedAsyncTree(String parentNodeId,String editionUid,String tag)
	{
		// Loads one level of the section tree for lazy expansion: the children of parentNodeId in
		// ord order. Each section becomes a checkable node through FormatDocUtil, which receives
		// the tag and the section's position i in the list.
		JsonPage jp = new JsonPage();
		
		 List listSection = null;
		 FormatSection formatSection0 = null;
		 String hql = null;
		 Object[] values = null;
		 try{
			 if(parentNodeId!=null){
					hql = "from FormatSection as fs where fs.parentNodeUid=? and fs.id.editionUid =? order by fs.ord";
					values = new Object[] { parentNodeId,editionUid};
				}
				else{
					hql = "from FormatSection as fs where fs.parentNodeUid is null and fs.id.editionUid =? order by fs.ord";
					values = new Object[] { editionUid	};
				}
				listSection = commonDao.findObjectsByQuery(hql, values,Integer.MAX_VALUE);
			
				// Returns null, not an empty page, when the node has no child sections. A null
				// parentNodeId loads the top-level sections.
				if(BlankUtil.isBlank(listSection)) return null;
				else{
					
					for(int i =0;i<listSection.size();i++){
						formatSection0 = (FormatSection)listSection.get(i);
						ExtJsonCheckedNode ejs = FormatDocUtil.encapsulateItem2CheckedTreeNode(formatSection0, tag, i, true);
						jp.getRoot().add(ejs);
					}
					return jp;
				}
				
		 }catch(Exception e)
		 {
			throw new RuntimeException(e);
		 }
	}
	/**
	 * 获取版本
	 */
	@Override
	public JsonPage loadselableEdition(String docUid, String editionUid) throws Exception {
		JsonPage jp = new JsonPage();
		// Other non-deleted editions of the same document, newest first.
		jp.setRoot(commonDao.findObjectsByQuery("from FormatEdition fe where fe.formatDoc.uid =? and fe.uid <>? and fe.deleted =? order by fe.createTime DESC", new Object[]{docUid,editionUid,false},Integer.MAX_VALUE));
		return jp;
	}
	
	@Override
	public FormatEdition getDocEdition(String uid) {
		
		// Returns whatever getObject gives for the uid, with no wrapping and no checks.
		return commonDao.getObject(uid, FormatEdition.class);
	}

	@Override
	public String getFormatDocName(String docUid) {
		String in = null;
		FormatDoc formatDoc0 = commonDao.getObject(docUid, FormatDoc.class);
		// Returns null when no document has that uid.
		if(formatDoc0!=null) in = formatDoc0.getName();
		return in;
	}
	
	//公共加载被引用条目信息
	private List<ViewFormatItemAllInfo> loadReferencedItems(String itemUid,String docEditionUid) throws RuntimeException{
		// Selects the items that itemUid references in the given document edition. The relation
		// rows whose referencedby side matches supply (item, edition, document) triples. The view
		// rows matching those triples are returned, merged by dedupeItemsByKey.
		try {
			List<ViewFormatItemAllInfo> list = commonDao.findObjectsByQuery(
					"from ViewFormatItemAllInfo as vfi where (vfi.itemUid,vfi.itemEdition,vfi.docUid) in " +
					"(select rfi.id.referenceItemUid,rfi.id.referenceEdition,rfi.id.referenceDocUid " +
					   "from RFormatItems as rfi " +
					   "where rfi.id.referencedbyItemUid=? and rfi.id.referencedbyDocEditionUid=?" +
					   ")" , new Object[] {itemUid,docEditionUid}, Integer.MAX_VALUE);
			list = dedupeItemsByKey(list);
			return list;
		 } catch(Exception e)
		 {
			 throw new RuntimeException(e);
		 }
	}
	
	/**
	 * 条目变更对文档集影响树
	 */
	@Override
	public JsonPage loadItemChangeInfoTree(String itemUid,String docEditionUid) throws RuntimeException{
		JsonPage jp = new JsonPage();
		List<ViewFormatItemAllInfo> list = null;
		ViewFormatItemAllInfo item = null;
		try{
			list = loadReferencedItems(itemUid,docEditionUid);
			// Returns null, not an empty page, when nothing is referenced.
			if(BlankUtil.isBlank(list)) return null;
			jp.setRoot(FormatDocUtil.convertItems2Nodes(list));
			return jp;
		} catch(Exception e)
		 {
			throw new RuntimeException(e);
		 }
	}

	/**
	 * 文档集版本变更对文档集的影响树
	 */
	@Override
	public JsonPage loadEditionChangeEffectTree(String docEditionUid1,String docEditionUid2) throws RuntimeException{
		JsonPage jp =new JsonPage();
		try{
			// Unlike loadItemChangeInfoTree, an empty change list is still passed to
			// convertItems2Nodes, and a page is returned rather than null.
			jp.setRoot(FormatDocUtil.convertItems2Nodes(loadEditionChangeItems(docEditionUid1,docEditionUid2)));
			return jp;
		}catch(Exception e){
			throw new RuntimeException(e);
		}
	}
	
	private List<ViewFormatItemAllInfo> loadEditionChangeItems(String docEditionUid1,String docEditionUid2) throws Exception
	{
		// Rows come from edition 1: items missing from edition 2, plus items in both editions
		// whose item edition differs. Items that exist only in edition 2 are not returned.
		String a1 = "(SELECT {f1.*} FROM view_format_item_all_info f1 where f1.doc_edition_uid=:edition3 AND (f1.item_uid,f1.doc_uid) NOT IN (SELECT f2.item_uid,f2.doc_uid FROM view_format_item_all_info f2 where f2.doc_edition_uid=:edition4))";
		String a2 = "(SELECT {f1.*}  FROM view_format_item_all_info f1 join view_format_item_all_info f2 on (f1.item_uid=f2.item_uid and f1.doc_uid=f2.doc_uid) where f1.doc_edition_uid =:edition1  AND f2.doc_edition_uid =:edition2  AND f1.item_edition<>f2.item_edition)";
		// UNION also drops rows that both selects return. Each edition uid is bound under two
		// names: edition1 and edition3 for the first edition, and edition2 and edition4 for the
		// second.
		String hql = a1+" UNION "+a2;
		Map<String,Object> paramMap=new HashMap<String,Object>();
		paramMap.put("edition1", docEditionUid1);
		paramMap.put("edition2", docEditionUid2);
		paramMap.put("edition3", docEditionUid1);
		paramMap.put("edition4", docEditionUid2);
		
		SQLQuery query=commonDao.findObjectsBySQL(hql);
		query.setProperties(paramMap);
		query.addEntity("f1",ViewFormatItemAllInfo.class);
		List list =WarningUtil.getListByCast( query.list());
		// An empty result is returned as it is, without the merge.
		if(BlankUtil.isBlank(list)) return list;
		list = dedupeItemsByKey(list);
		return list;
	}
	
	private List<ViewFormatItemAllInfo> dedupeItemsByKey(List<ViewFormatItemAllInfo> in)
	{
		// Returns the merged values of mapItemsByKey in first-seen order. The list shrinks by one
		// for every duplicate key.
		List<ViewFormatItemAllInfo> listx = new ArrayList<ViewFormatItemAllInfo>();
		Map<String,ViewFormatItemAllInfo> mapTemp = null;
		mapTemp = mapItemsByKey(in);
		for(Iterator i=mapTemp.entrySet().iterator();i.hasNext();)
		{
			Map.Entry<String, ViewFormatItemAllInfo> en =(Map.Entry<String, ViewFormatItemAllInfo>) i.next();
			listx.add(en.getValue());
		}
		
		return listx;
	}
	private static Map<String,ViewFormatItemAllInfo> mapItemsByKey(List<ViewFormatItemAllInfo> in)
	{
		Map<String,ViewFormatItemAllInfo> map = new LinkedHashMap<String,ViewFormatItemAllInfo>();
		String key = null;
		ViewFormatItemAllInfo viewFormatItem = null;
		ViewFormatItemAllInfo viewFormatItem0 = null;
		for(int i=0;i<in.size();i++)
		{
			viewFormatItem=in.get(i);
			// The key is the item uid followed by the item edition, so one item in two editions
			// stays as two entries.
			key = viewFormatItem.getItemUid() + viewFormatItem.getItemEdition();
			if(!map.containsKey(key))
			{
				map.put(key, viewFormatItem);
			}else{
				viewFormatItem0 = map.get(key);
				// For duplicates, the first occurrence is kept and the edition numbers are joined
				// with "/", for example "1.0/1.1". The first object is modified in place.
				// LinkedHashMap keeps first-seen order.
				viewFormatItem0.setFormatEditionNum(viewFormatItem0.getFormatEditionNum()+ "/"+viewFormatItem.getFormatEditionNum());
				map.put(key, viewFormatItem0);
			}
		}
		return map;
	}
	
	@Override
	public JsonPage loadItemChangeInfoList(String docEditionUid,String itemUid) throws RuntimeException{
		// Returns the same items as loadItemChangeInfoTree, but as a flat list, and an empty
		// result gives a page rather than null. The parameters arrive as edition then item and are
		// passed on as item then edition.
		JsonPage jp = new JsonPage();
		try {
			jp.setRoot(loadReferencedItems(itemUid, docEditionUid));
			return jp;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		
	}

	
	@Override
	public JsonPage loadchangeEffectGrid(String docEditionUid1,String docEditionUid2)
			throws RuntimeException
	{
		// The flat-list form of loadEditionChangeEffectTree, over the same rows from
		// loadEditionChangeItems.
		JsonPage jp = new JsonPage();
		try{
			jp.setRoot(loadEditionChangeItems(docEditionUid1,docEditionUid2));
			return jp;
		}catch(Exception e){
			throw new RuntimeException(e);
		}
	}

	@Override
	public void modifyRollbackVersion(String editionUid,String docUid) throws RuntimeException {
		try{
			// Arguments are passed in the order edition uid, then document uid.
			commonDao.callProcedure("pro_formatDoc_rollback_version(?,?)", new String[]{editionUid,docUid});
		}catch(Exception e){
			throw new RuntimeException(e);
		}
		
	}
	
	private int countAlteredItems(List<ViewFormatItem> items, List<String> docEditionUids) throws Exception
	{
		// Counts how many of the given items have at least one row with altered status 3 in any of
		// the listed editions. An empty item list returns 0 without querying. Example: three
		// items, one of them altered in two editions, give 1.
		int count = 0;
		if(!items.isEmpty())
		{
			for(ViewFormatItem item : items)
			{
				String itemUid = item.getId().getItemUid();
				// Runs one count query per item. An item counts once no matter how many of its
				// rows have altered status 3.
				String querySQL = "SELECT count(*) FROM r_format_section_item r WHERE r.item_uid=:itemUid AND r.doc_edition_uid in(:editionUids) AND r.altered_status_id=3";
				SQLQuery query=commonDao.findObjectsBySQL(querySQL);
				Map<String, Object> paraMap = new HashMap<String,Object>(); 
				paraMap.put("itemUid", itemUid);
				paraMap.put("editionUids", docEditionUids.toArray());
				query.setProperties(paraMap);
				BigInteger b1=(BigInteger) query.uniqueResult(); 
				int e1=b1.intValue();
				if(e1 > 0) count+=1;
			}
		}
		return count;
	}
	
	private static String formatPercent(int e1,int a1) throws Exception
	{
		// A zero denominator gives "0.00" instead of dividing. Otherwise the float is rounded
		// half-up to two places; for example, 3 of 8 gives "37.50" and 1 of 3 gives "33.33".
		float change = 0;
		// The float is widened to double for the BigDecimal constructor, so the exact binary value
		// of the quotient is what gets rounded.
		if(a1!=0) change = e1*100.0F/a1; 
		BigDecimal b1=new BigDecimal(change);
		return b1.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
	}
	
	@Override
	public Object[] loadCompareEditionInfo(String docEditionUid1, String docEditionUid2) throws Exception {
		// Both editions are loaded. Only edition 1 supplies the document uid and the item count
		// used as the percentage base, and both supply the creation times that bound
		// docEditionUids.
		FormatEdition format1=commonDao.getObject(docEditionUid1, FormatEdition.class);
		FormatEdition format2=commonDao.getObject(docEditionUid2, FormatEdition.class);
		String docUid = format1.getFormatDoc().getUid();
		// Picks the editions created after edition 1, up to and including edition 2. This assumes
		// edition 1 is the older one; if it is not, the list is empty.
		String queryEditionName = "SELECT e.uid FROM FormatEdition e WHERE e.createTime>? AND e.createTime <=? AND e.formatDoc.uid=? ORDER BY e.createTime DESC";
		Object[] paras = new Object[]{format1.getCreateTime(),format2.getCreateTime(),docUid};
		// docEditionUids is the list that the altered counts are checked against. Only editions in
		// this time range count toward the second table.
		List<String> docEditionUids = commonDao.findObjectsByQuery(queryEditionName, paras, 0);
		 
		String addSQL="SELECT *   FROM view_format_item f1 WHERE  f1.doc_edition_uid = :edition1 And f1.doc_uid=:docUid1 and f1.deleted=false AND f1.item_uid NOT IN  (SELECT f2.item_uid  FROM   view_format_item f2  WHERE  f2.doc_edition_uid =:edition2  AND f2.doc_uid=:docUid2 and f2.deleted=false )";
		String modifySQL = "SELECT * FROM view_format_item f1 JOIN view_format_item f2 ON (f1.item_uid=f2.item_uid AND f1.doc_uid=f2.doc_uid) WHERE f1.doc_edition_uid = :edition1 AND  f2.doc_edition_uid = :edition2 AND f1.item_edition<>f2.item_edition AND f1.doc_uid=:docUid1 AND f2.doc_uid=:docUid2 and f1.deleted=false and f2.deleted=false";
		String delSQL = "SELECT *  FROM view_format_item f1 WHERE  f1.doc_edition_uid = :edition2 AND f1.doc_uid=:docUid1 and f1.deleted=false AND f1.item_uid NOT IN (SELECT f2.item_uid FROM   view_format_item f2  WHERE  f2.doc_edition_uid =:edition1 AND f2.doc_uid=:docUid2 and f2.deleted=false) ";
		// One parameter map serves all three queries, and each query uses all four keys, so every
		// key is bound in each.
		Map<String,Object> parasMap = new HashMap<String,Object>();
		// The names are swapped on purpose. ":edition1" is docEditionUid2 and ":edition2" is
		// docEditionUid1. So addSQL finds items in edition 2 that are missing from edition 1
		// (added), and delSQL finds items in edition 1 that are missing from edition 2 (deleted).
		parasMap.put("edition2", docEditionUid1);
		parasMap.put("edition1", docEditionUid2);
		parasMap.put("docUid1", docUid);
		parasMap.put("docUid2", docUid);
		
		SQLQuery query1 = commonDao.findObjectsBySQL(addSQL);
		query1.setProperties(parasMap);
		query1.addEntity(ViewFormatItem.class);
		List<ViewFormatItem> addList = query1.list();
		// The add, modify and delete lists match what showCompareAddItem, showCompareUpdateItem
		// and showCompareDelItem return for the same two editions. The counts here therefore agree
		// with those grids.
		int add_num = addList.size();
		int add_num_e=0;
		add_num_e=countAlteredItems(addList, docEditionUids);
		
		query1 = commonDao.findObjectsBySQL(modifySQL);
		query1.setProperties(parasMap);
		query1.addEntity(ViewFormatItem.class);
		List<ViewFormatItem> updateList = query1.list();
		int modify_num = updateList.size();
		int modify_num_e=0;
		modify_num_e=countAlteredItems(updateList, docEditionUids);
		
		query1 = commonDao.findObjectsBySQL(delSQL);
		query1.setProperties(parasMap);
		query1.addEntity(ViewFormatItem.class);
		List<ViewFormatItem> delList = query1.list();
		int del_num = delList.size();
		int del_num_e=0;
		del_num_e=countAlteredItems(delList, docEditionUids);
		
		// All percentages are taken against the item count of edition 1, so the total can go above
		// 100.
		int itemNum = format1.getItemNum();
		// Example: with 40 items in edition 1, 2 added, 5 modified and 1 deleted give 5.00, 12.50
		// and 2.50. The total of 8 gives 20.00.
		String add_num_per = formatPercent(add_num,itemNum);
		String modify_num_per = formatPercent(modify_num,itemNum);
		String del_num_per = formatPercent(del_num,itemNum);
		String all_num_per = formatPercent(add_num+modify_num+del_num,itemNum);
		
		List<Object[]> itemNum_common = new ArrayList<Object[]>();
		itemNum_common.add(new Object[]{"添加的条目数量",add_num,"add",add_num_per+"%"});
		itemNum_common.add(new Object[]{"修改的条目数量",modify_num,"update",modify_num_per+"%"});
		itemNum_common.add(new Object[]{"删除的条目数量",del_num,"del",del_num_per+"%"});
		itemNum_common.add(new Object[]{"合计",add_num+modify_num+del_num,"all",all_num_per+"%"});
		
		String add_num_e_per = formatPercent(add_num_e,itemNum);
		String modify_num_e_per = formatPercent(modify_num_e,itemNum);
		String del_num_e_per = formatPercent(del_num_e,itemNum);
		String all_num_e_per = formatPercent(add_num_e+modify_num_e+del_num_e,itemNum);
		
		List<Object[]> itemNum_effect = new ArrayList<Object[]>();
		itemNum_effect.add(new Object[]{"添加的条目数量",add_num_e,"add",add_num_e_per+"%"});
		itemNum_effect.add(new Object[]{"修改的条目数量",modify_num_e,"update",modify_num_e_per+"%"});
		itemNum_effect.add(new Object[]{"删除的条目数量",del_num_e,"del",del_num_e_per+"%"});
		itemNum_effect.add(new Object[]{"合计",add_num_e+modify_num_e+del_num_e,"all",all_num_e_per+"%"});
		
		// Element 0 holds all changes and element 1 only those with altered status 3. Each row is
		// {label, count, key "add"/"update"/"del"/"all", percent with "%"}.
		return new Object[]{itemNum_common,itemNum_effect};
		
	}
	/**
	 * 
	 * @param editionUids 先按编辑日期过滤之后的版本号
	 * @param compareItems 封装之后的compareItem
	 * @param page 返回json
	 */
	private JsonPage filterAlteredCompareItems(List<String> editionUids, List<Object> compareItems, JsonPage page) throws Exception
	{
		// An empty input leaves the page root untouched.
		if(!compareItems.isEmpty())
		{
			// Keeps only the compare rows whose item has an altered status 3 row in one of the
			// editions, running one count query per row. When none match, the root becomes an
			// empty list.
			List<Object> result = new ArrayList<Object>();
			for(Object rawItem : compareItems)
			{
				CompareFormatItem item = (CompareFormatItem)rawItem;
				// Added-item rows have no uid1, so the uid falls back to uid2. An item is kept
				// when any row for it in the given editions has altered status 3.
				String itemUid = item.getUid1() == null ? item.getUid2() : item.getUid1();
				String querySQL = "SELECT count(*) FROM r_format_section_item r WHERE r.item_uid=:itemUid AND r.doc_edition_uid in(:editionUids) AND r.altered_status_id=3";
				SQLQuery query=commonDao.findObjectsBySQL(querySQL);
				Map<String, Object> paraMap = new HashMap<String,Object>(); 
				paraMap.put("itemUid", itemUid);
				paraMap.put("editionUids", editionUids.toArray());
				query.setProperties(paraMap);
				BigInteger b1=(BigInteger) query.uniqueResult(); 
				int e1=b1.intValue();
				if(e1 > 0) result.add(rawItem);
			}
			page.setRoot(result);
		}
		
		return page;
	}
	
	@Override
	public JsonPage showCompareDelItem(String docEditionUid1, String docEditionUid2,Boolean isAltered)
			throws Exception {
		// The document uid comes from edition 1 and is bound as both docUid1 and docUid2, so both
		// sides of the comparison stay within that document.
		String docUid = commonDao.getObject(docEditionUid1, FormatEdition.class).getFormatDoc().getUid();
		// Items present in edition 1 but not in edition 2. The "...2" columns are NULL so the row
		// shape matches the add and update queries.
		String hql = "SELECT f1.item_uid AS uid1,f1.item_edition_time AS createTime1,f1.content AS content1,f1.preview_content AS title1,f1.item_edition AS itemEdition1,f1.tag AS tag1, NULL AS uid2,NULL AS createTime2,NULL AS content2,NULL AS title2,NULL AS itemEdition2,NULL AS tag2 "
				+ " FROM view_format_item f1 WHERE  f1.doc_edition_uid = :edition1 And f1.doc_uid=:docUid1 and f1.deleted=false AND f1.item_uid NOT IN (SELECT f2.item_uid FROM   view_format_item f2 "
				+ " WHERE  f2.doc_edition_uid =:edition2  AND f2.doc_uid=:docUid2 and f2.deleted=false)";
		SQLQuery query = commonDao.findObjectsBySQL(hql);
		Map<String, Object> paraMap = new HashMap<String,Object>(); 
		paraMap.put("edition2", docEditionUid2);
		paraMap.put("edition1", docEditionUid1);
		paraMap.put("docUid1", docUid);
		paraMap.put("docUid2", docUid);
		
		query.setProperties(paraMap);
		// The aliases in the SQL must match the CompareFormatItem property names, and every alias
		// needs a scalar type, or aliasToBean cannot fill the bean.
		query.setResultTransformer( Transformers.aliasToBean(CompareFormatItem.class));
		query.addScalar("uid1",Hibernate.STRING);
		query.addScalar("uid2",Hibernate.STRING);
		query.addScalar("createTime1",Hibernate.DATE);
		query.addScalar("createTime2",Hibernate.DATE);
		query.addScalar("content1",Hibernate.STRING);
		query.addScalar("content2",Hibernate.STRING);
		query.addScalar("title1",Hibernate.STRING);
		query.addScalar("title2",Hibernate.STRING);
		query.addScalar("itemEdition1",Hibernate.INTEGER);
		query.addScalar("itemEdition2",Hibernate.INTEGER);
		query.addScalar("tag1",Hibernate.INTEGER);
		query.addScalar("tag2",Hibernate.INTEGER);
		List<CompareFormatItem> result = WarningUtil.getListByCast(query.list());
		JsonPage page = new JsonPage();
		// A null isAltered counts as false and returns every row unfiltered.
		if(isAltered != null && isAltered){
			// The altered filter uses the editions created after edition 1, up to and including
			// edition 2. This is the same range that loadCompareEditionInfo uses.
			FormatEdition format1=commonDao.getObject(docEditionUid1, FormatEdition.class);
			FormatEdition format2=commonDao.getObject(docEditionUid2, FormatEdition.class);
			String queryEditionName = "SELECT e.uid FROM FormatEdition e WHERE e.createTime>? AND e.createTime <=? AND e.formatDoc.uid=? ORDER BY e.createTime DESC";
			Object[] paras = new Object[]{format1.getCreateTime(),format2.getCreateTime(),docUid};
			List<String> docEditionUids = commonDao.findObjectsByQuery(queryEditionName, paras, 0);
			// The raw List cast lets the typed result be passed where a List<Object> is expected.
			page = filterAlteredCompareItems(docEditionUids, (List)result, page);
		}
		else page.setRoot(result);
		return page;
	}
	
	@Override
	public JsonPage showCompareAddItem(String docEditionUid1, String docEditionUid2,Boolean isAltered)
			throws Exception {
		// Unlike the update query, the edition names are not swapped here: edition1 and edition2
		// are bound to the first and second uid as named.
		String docUid = commonDao.getObject(docEditionUid1, FormatEdition.class).getFormatDoc().getUid();
		// Items present in edition 2 but not in edition 1. The "...1" columns are NULL.
		String hql = "SELECT NULL AS uid1,NULL AS createTime1,NULL AS content1,NULL AS title1,NULL AS itemEdition1,NULL AS tag1, f2.item_uid AS uid2,f2.item_edition_time AS createTime2,f2.content AS content2,f2.preview_content AS title2,f2.item_edition AS itemEdition2,f2.tag AS tag2 "
				+ " FROM view_format_item f2 WHERE f2.doc_edition_uid = :edition2 AND f2.doc_uid=:docUid2 and f2.deleted=false AND f2.item_uid NOT IN (SELECT f1.item_uid FROM view_format_item f1 "
				+ " WHERE f1.doc_edition_uid = :edition1 AND f1.doc_uid=:docUid1 and f1.deleted=false) ";
		SQLQuery query = commonDao.findObjectsBySQL(hql);
		Map<String, Object> paraMap = new HashMap<String,Object>(); 
		paraMap.put("edition1", docEditionUid1);
		paraMap.put("edition2", docEditionUid2);
		paraMap.put("docUid1", docUid);
		paraMap.put("docUid2", docUid);
		
		query.setProperties(paraMap);
		query.setResultTransformer( Transformers.aliasToBean(CompareFormatItem.class));
		query.addScalar("uid1",Hibernate.STRING);
		query.addScalar("uid2",Hibernate.STRING);
		query.addScalar("createTime1",Hibernate.DATE);
		query.addScalar("createTime2",Hibernate.DATE);
		query.addScalar("content1",Hibernate.STRING);
		query.addScalar("content2",Hibernate.STRING);
		query.addScalar("title1",Hibernate.STRING);
		query.addScalar("title2",Hibernate.STRING);
		query.addScalar("itemEdition1",Hibernate.INTEGER);
		query.addScalar("itemEdition2",Hibernate.INTEGER);
		query.addScalar("tag1",Hibernate.INTEGER);
		query.addScalar("tag2",Hibernate.INTEGER);
		List<CompareFormatItem> result = WarningUtil.getListByCast(query.list());
		JsonPage page = new JsonPage();
		// Same filter and edition range as in showCompareDelItem.
		if(isAltered != null && isAltered){
			FormatEdition format1=commonDao.getObject(docEditionUid1, FormatEdition.class);
			FormatEdition format2=commonDao.getObject(docEditionUid2, FormatEdition.class);
			String queryEditionName = "SELECT e.uid FROM FormatEdition e WHERE e.createTime>? AND e.createTime <=? AND e.formatDoc.uid=? ORDER BY e.createTime DESC";
			Object[] paras = new Object[]{format1.getCreateTime(),format2.getCreateTime(),docUid};
			List<String> docEditionUids = commonDao.findObjectsByQuery(queryEditionName, paras, 0);
			page = filterAlteredCompareItems(docEditionUids, (List)result, page);
		}
		else page.setRoot(result);
		return page;
	}
	
	@Override
	public JsonPage showCompareUpdateItem(String docEditionUid1, String docEditionUid2,Boolean isAltered)
			throws Exception {
		// Each row pairs the two editions of an item whose item edition changed.
		// filterAlteredCompareItems reads uid1, which here is the same item uid as uid2.
		String docUid = commonDao.getObject(docEditionUid1, FormatEdition.class).getFormatDoc().getUid();
		String hql = "SELECT f1.item_uid AS uid1,f1.item_edition_time AS createTime1,f1.content AS content1,f1.preview_content AS title1,f1.item_edition AS itemEdition1,f1.tag AS tag1, f2.item_uid AS uid2,f2.item_edition_time AS createTime2,f2.content AS content2,f2.preview_content AS title2,f2.item_edition AS itemEdition2,f2.tag AS tag2 "
				+ " FROM view_format_item f1 JOIN view_format_item f2 ON (f1.item_uid=f2.item_uid AND f1.doc_uid=f2.doc_uid) "
				+ " WHERE f1.doc_edition_uid = :edition1 AND  f2.doc_edition_uid = :edition2 AND f1.item_edition<>f2.item_edition AND f1.doc_uid=:docUid1 and f1.deleted=false and f2.deleted=false";
		SQLQuery query = commonDao.findObjectsBySQL(hql);
		Map<String, Object> paraMap = new HashMap<String,Object>(); 
		// Swapped as in loadCompareEditionInfo: the "...1" bean fields come from docEditionUid2
		// and the "...2" fields from docEditionUid1. Only docUid1 is bound, because the join
		// already ties f2 to the same document.
		paraMap.put("edition1", docEditionUid2);
		paraMap.put("edition2", docEditionUid1);
		paraMap.put("docUid1", docUid);
		
		query.setProperties(paraMap);
		query.setResultTransformer( Transformers.aliasToBean(CompareFormatItem.class));
		query.addScalar("uid1",Hibernate.STRING);
		query.addScalar("uid2",Hibernate.STRING);
		query.addScalar("createTime1",Hibernate.DATE);
		query.addScalar("createTime2",Hibernate.DATE);
		query.addScalar("content1",Hibernate.STRING);
		query.addScalar("content2",Hibernate.STRING);
		query.addScalar("title1",Hibernate.STRING);
		query.addScalar("title2",Hibernate.STRING);
		query.addScalar("itemEdition1",Hibernate.INTEGER);
		query.addScalar("itemEdition2",Hibernate.INTEGER);
		query.addScalar("tag1",Hibernate.INTEGER);
		query.addScalar("tag2",Hibernate.INTEGER);
		List<CompareFormatItem> result = WarningUtil.getListByCast(query.list());
		JsonPage page = new JsonPage();
		if(isAltered != null && isAltered){
			FormatEdition format1=commonDao.getObject(docEditionUid1, FormatEdition.class);
			FormatEdition format2=commonDao.getObject(docEditionUid2, FormatEdition.class);
			String queryEditionName = "SELECT e.uid FROM FormatEdition e WHERE e.createTime>? AND e.createTime <=? AND e.formatDoc.uid=? ORDER BY e.createTime DESC";
			Object[] paras = new Object[]{format1.getCreateTime(),format2.getCreateTime(),docUid};
			List<String> docEditionUids = commonDao.findObjectsByQuery(queryEditionName, paras, 0);
			page = filterAlteredCompareItems(docEditionUids, (List)result, page);
		}
		else page.setRoot(result);
		return page;
	}
	
	@Override
	public JsonPage findItemContentByTag(String docEditionUid, String docUid, String tag) {
		JsonPage jp = new JsonPage();
		int tag0 = 0;
		List<ViewFormatItem> listResult = null;
		try{
			// A tag that does not parse, or a failed query, is printed and gives an empty page.
			// Only the first matching item is returned.
			tag0 =Integer.parseInt(tag);
			// The tag, the document and the edition all narrow the view. With more than one match,
			// the list order decides which row is returned.
			listResult = commonDao.findObjectsByQuery("from ViewFormatItem vfi where vfi.tag = ? and vfi.id.docUid=? and vfi.id.docEditionUid=?", new Object[]{tag0,docUid,docEditionUid}, Integer.MAX_VALUE);
			if(listResult.size()>0){
				ViewFormatItem viewFormatItem = listResult.get(0);
				jp.getRoot().add(viewFormatItem);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return jp;
	}
	
	@Override
	public void modifyUnInfluence(String docEditionUid) throws RuntimeException{
		// There is no try block here, so a failed lookup or update reaches the caller unwrapped.
		// An unknown uid leaves docEdition null, and the next line throws.
		FormatEdition docEdition = commonDao.getObject(docEditionUid, FormatEdition.class);
		docEdition.setBeInfluenced(false);
		commonDao.updateObject(docEdition);
		// Clears the flag on every item row of this edition, not only the changed ones.
		String hql="UPDATE r_format_section_item SET r_format_section_item.be_influenced=false WHERE r_format_section_item.doc_edition_uid=?";
		commonDao.excuteUpdateOrDeleteSQL(hql,docEditionUid);
		// Runs after this edition has been cleared. The document flag is reset only when none of
		// its editions is still marked influenced.
		List<FormatEdition> docEditions=commonDao.findObjectsByQuery("FROM FormatEdition f WHERE f.formatDoc.uid=? AND f.beInfluenced IS TRUE", docEdition.getFormatDoc().getUid(),0);
		if(docEditions.isEmpty()){
			FormatDoc formatDoc = commonDao.getObject(docEdition.getFormatDoc().getUid(), FormatDoc.class);
			formatDoc.setBeInfluenced(false);
			commonDao.updateObject(formatDoc);
		}
	}
	/**
	 * The HQL count is cast to Long, while the native SQL counts in this class are cast to
	 * BigInteger. Moving this query to SQL would need the other cast.
	 */
	@Override
	public long checkEditionAltered(String docEditionUid) {
		// Counts the same altered status 2 rows that make addVersion return 3 or 4.
		return (Long)commonDao.uniqueResultHQL("select count(id.itemUid) from RFormatSectionItem where id.docEditionUid=? and alteredStatusId=2", docEditionUid);
	}
}
