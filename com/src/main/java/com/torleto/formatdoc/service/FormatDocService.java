package com.torleto.formatdoc.service;

import com.torleto.Core.JsonPage;
import com.torleto.domain.Person;
import com.torleto.domain.User;
import com.torleto.formatdoc.domain.FormatDoc;
import com.torleto.formatdoc.domain.FormatDocFloder;
import com.torleto.formatdoc.domain.FormatItemChangedRecord;
import com.torleto.formatdoc.domain.FormatItemTemplate;
import com.torleto.formatdoc.domain.RUserFormatDoc;

import java.io.File;
import java.util.List;

import net.sf.json.JSONObject;

import org.dom4j.Document;

/**
 * 拟制文件服务接口
 * 
 */
public interface FormatDocService {

	/**
	 * userId is an Integer while docUid is a String.
	 */
	public void addAttentionRelation(String docUid, Integer userId,
			String status, boolean flag) throws Exception;

	public JsonPage attentionPersonList(String docUid, Integer page)
			throws Exception;

	/**
	 * 查询需求文件夹树
	 * 
	 * @param id
	 * @param projectId
	 * @return列表
	 */
	public JsonPage loadFormatDocFloder(Integer id, Integer projectId)
			throws RuntimeException;

	/**
	 * 根据节点id拟制文件目录节点
	 * 
	 * @param floderUid
	 * @return需求文件目录节点
	 */
	public JsonPage loadFormatdocFloderByUid(String floderUid)
			throws RuntimeException;

	/**
	 * 添加文件夹
	 * 
	 * @param requirementFloder
	 * @return保存文件成功个数
	 */
	public String addFormatDocFloder(FormatDocFloder requirementFloder,
			Integer currentId, User user) throws RuntimeException;

	/**
	 * 修改拟制文件文件夹
	 * 
	 * @param docFloder
	 * @return修改成功个数
	 */
	public int modifyFormatDocFloder(FormatDocFloder docFloder)
			throws RuntimeException;

	/**
	 * 删除拟制文件夹
	 * 
	 * @param floderUid
	 * @param searchStr
	 * @param currentId
	 * @return删除成功个数
	 */
	public int deleteFormatdocFloder(String floderUid, String searchStr,
			Integer currentId) throws RuntimeException;

	/**
	 * 拖动文件夹树
	 * 
	 * @param isClildren
	 * @param parentUid
	 * @param childUid
	 * @param docFloderId
	 * @throws RuntimeException
	 */
	public void modifyFormatdocFloderTree(String isClildren, boolean parentUid,
			String childUid, String docFloderId) throws RuntimeException;

	/**
	 * t is passed through as given.
	 */
	public void addNewFormatDocForCopy(String parentUid, User user, Integer t)
			throws RuntimeException;

	/**
	 * 获取所有的拟制文件
	 * 
	 * @param t
	 * @param docFloderId
	 * @throws RuntimeException
	 * @return
	 */
	public JsonPage loadFormatdoc(Integer t, Integer docFloderId)
			throws RuntimeException;

	/**
	 * projectId is an Integer while parentUid here is a String.
	 */
	public String addDocGroup(Integer projectId, FormatDoc formatDoc,
			String parentUid) throws RuntimeException;

	/**
	 * 加载拟制文件类型，生成json串
	 * 
	 * @return需求文件类型json串
	 * @throws RuntimeException
	 */
	public JsonPage loadFormatdocType() throws RuntimeException;

	/**
	 * 加载拟制项类型
	 * 
	 * @return JSON
	 * @throws RuntimeException
	 */
	public JsonPage loadFormatItemType() throws RuntimeException;

	/**
	 * 删除拟制文件
	 * 
	 * @param parentUid
	 * @param searchStr
	 * @throws RuntimeException
	 */
	public void deleteFormatdoc(String parentUid, String searchStr, Person p)
			throws RuntimeException;

	/**
	 * 拟制文件的修改
	 * 
	 * @param docInfo
	 * @param docType
	 * @throws RuntimeException
	 * @return int 成功保存的个数
	 */
	public int modifyDoc(FormatDoc docInfo, Integer docType)
			throws RuntimeException;

	/**
	 * Takes java.io.File, not com.torleto.domain.File. Reading and parsing failures surface as the
	 * checked Exception.
	 */
	public Document getDocument(File file) throws Exception;

	/**
	 * 解析XML导入
	 * 
	 * @throws RuntimeException
	 */
	public String checkDataForImportdoc(Document document, Integer parentUid)
			throws RuntimeException;

	/**
	 * JSONObject is net.sf.json and Document is dom4j. edition and pro are Integers.
	 */
	public void addAndDecodeXMLFile(Document document, String documentUid,
			JSONObject object, String user, Integer edition, Integer pro)
			throws RuntimeException;

	/**
	 * @param parentUid 文件ID
	 * @throws RuntimeException
	 */
	public void deletePackage(String parentUid) throws RuntimeException;

	/**
	 * 删除拟制文件附件
	 */
	public void deleteFormatdocFile(String parentUid, String file)
			throws RuntimeException;

	public JsonPage loadFormattedDocFile(String id) throws RuntimeException;

	/**
	 * searchStr is a Short here, not a String.
	 */
	public String[] getFormatdocInfo(String docUid, String docEditionUid,
			Short searchStr) throws RuntimeException;

	public String getProjectName(Integer p) throws RuntimeException;

	/**
	 * isFormatItem is an Integer, not a boolean.
	 */
	public String getTemplateContent(String templateUid, Integer isFormatItem)
			throws RuntimeException;

	/**
	 * 加载内容模板。
	 * 
	 * @param docType
	 * @param searchItem
	 * @return
	 * @throws RuntimeException
	 *             加载出错
	 */
	public JsonPage loadFormatTemplate(Integer docType, String searchItem)
			throws RuntimeException;

	/**
	 * 添加拟制文件与需求文件的对应关系
	 * 
	 * @param documentUid
	 * @param id
	 * @throws RuntimeException
	 */
	public void addDocRelative(String documentUid, String id)
			throws RuntimeException;

	public void deleteDocRelative(String documentUid, String testObjectUid)
			throws RuntimeException;

	/**
	 * Name starts with add but returns a boolean result.
	 */
	public boolean addAndCheckFormatRelacive(String compareDocUid, boolean p)
			throws RuntimeException;

	public JsonPage loadRelacivedFormatdocForLast(String docUid,
			String docEditionUid, boolean floderType) throws RuntimeException;

	/**
	 * 根据文档UID，检索出文档被更新的版本的UID
	 * 
	 * @param compareDocUid
	 * @param docUid
	 * @return 拟制文档与被更新的版本
	 */
	public JsonPage loaddocRalationUpdate(String compareDocUid, String docUid)
			throws RuntimeException;

	public JsonPage showRelactivedFormatItem(String docUid, String docEditionUid)
			throws RuntimeException;

	public JsonPage getItemBySection(String docUid, String docEditionUid)
			throws RuntimeException;

	/**
	 * itemTag2 is a String here.
	 */
	public boolean isExitisItemNum(String itemTag2) throws RuntimeException;

	/**
	 * DOC_TYPE is an ordinary parameter, not a constant.
	 */
	public int findDataPrivilegeByUserId(String docUid, Integer projectId,
			Integer DOC_TYPE) throws RuntimeException;

	/**
	 * Five String arguments in a row; their order must match what the implementation expects.
	 */
	public void modifyEditionRelation(String docUidStr,
			String docEditionUidStr, String formatDocUidStr,
			String editionUidStr, String formatEditionUidStr)
			throws RuntimeException;

	/**
	 * 添加变更记录
	 * 
	 * @param record
	 * @param files
	 * @param filesFileNames
	 * @param des
	 */
	public void addFormatItemChangedRecord(FormatItemChangedRecord record,
			File[] files, String[] filesFileNames, String des)
			throws RuntimeException;

	public JsonPage loadSFormatChangedManner() throws RuntimeException;

	public JsonPage loadFormatItemChangedRecord(String docEditionUid)
			throws Exception;

	/**
	 * 查询某个变更记录
	 * 
	 * @param docEditionUid
	 * @return
	 */
	public JsonPage getFormatItemChangedRecord(String docEditionUid)
			throws Exception;

	/**
	 * Returns the record after deletion.
	 */
	public FormatItemChangedRecord deleteChangedRecord(String string)
			throws RuntimeException;

	public void modifyChangedRecord(FormatItemChangedRecord record)
			throws RuntimeException;

	/**
	 * 查询基线下某个记录改变的所有某性质的特殊需求
	 * 
	 * @param docEditionUid
	 * @param searchStr
	 * @param tag
	 * @param type
	 * @param total
	 * @return json
	 * @throws RuntimeException
	 */
	public JsonPage loadFormatItemsForChangeRecord(String docEditionUid,
			String searchStr, String tag, int type, int total)
			throws RuntimeException;

	public JsonPage loadChangeRecordEffectedItem(String docUidStr,
			String docEditionUidStr, String recordId, int page, int rows)
			throws RuntimeException;

	public JsonPage loadChangeRecordDocFile(String recordId)
			throws RuntimeException;

	/**
	 * Has no throws clause but can still throw unchecked exceptions.
	 */
	public void deleteChangeRecordFile(String recordId, String fileId);

	public JsonPage loadFormatdocTagPrefix(String docUid)
			throws RuntimeException;

	/**
	 * 添加模板
	 * 
	 * @param formatTemplate
	 * @param docType
	 * @param templateName
	 * @param user
	 */
	public void addFormatTemplate(FormatItemTemplate formatTemplate,
			Integer docType, String templateName, User user)
			throws RuntimeException;

	/**
	 * Overloaded with modifyFormatTemplate(FormatItemTemplate); this form takes an id and a name.
	 */
	public void modifyFormatTemplate(Integer id, String name)
			throws RuntimeException;

	/**
	 * 删除该文档下的模板信息
	 * 
	 * @param docEditionUid
	 */
	public void deleteDocTemplate(String docEditionUid) throws RuntimeException;

	/**
	 * 编辑模板信息
	 * 
	 * @param requiTemplate
	 */
	public void modifyFormatTemplate(FormatItemTemplate requiTemplate)
			throws RuntimeException;

	/**
	 * templateUid is an Integer here, unlike the String uids elsewhere.
	 */
	public void deleteFormatTemplate(Integer templateUid);

	/**
	 * 构建评审意见树，显示评审意见分析结果
	 * 
	 * @param docEditionUid
	 *            版本uid
	 * @return 评审意见树
	 */
	public JsonPage loadAnalysisTree(String docEditionUid)
			throws RuntimeException;

	/**
	 * @param docUid
	 * @param docEditionUid
	 */
	public JsonPage loadItemChangeInfoTree(String docUid, String docEditionUid)
			throws RuntimeException;

	/**
	 * 构建评审意见Grid ，显示评审意见分析结果
	 * 
	 * @param docEditionUid
	 *            版本uid
	 * @return 评审意见Grid
	 */
	public JsonPage loadAnalysisGrid(String docEditionUid)
			throws RuntimeException;

	/**
	 * The same name and parameters are also declared on FormatDocEditionService.
	 */
	public JsonPage loadItemChangeInfoList(String docUid, String docEditionUid)
			throws RuntimeException;

	/***
	 * 为拟制文件添加授权信息
	 * 
	 * @param userAuths
	 * @throws RuntimeException
	 */
	public void addFormatAuth(List<RUserFormatDoc> userAuths)
			throws RuntimeException;

	public JsonPage findRUserFormatdoc(String docUid) throws RuntimeException;

	public void deleteRUserFormatdoc(String auth) throws RuntimeException;

	public JsonPage showRelationResult(String docUid, String docEditionUid)
			throws RuntimeException;

	/**
	 * type is a Short; callers must handle the checked Exception.
	 */
	public boolean isItemTypeExist(Short type) throws Exception;

	public JsonPage loadByRelacivedFormatdocForLast(String docUid,
			String docEditionUid, boolean floderType);

	/**
	 * The same signature is also declared on FormatDocEditionService.
	 */
	public void modifyUnInfluence(String docEditionUid) throws RuntimeException;

	/**
	 * Object[] carries no element types, so the entries' order and types are a contract with
	 * callers.
	 */
	public Object[] getResult(String docUid, String docEditionUid,
			String sectionUid, Integer projectId);

	/**
	 * Returns an array of names.
	 */
	public String[] getWorkBookName(String docUid, String sectionUid);

	public String getProjectPath(Integer projectId);

	public String getExcelFilePath(String fileName);

}
