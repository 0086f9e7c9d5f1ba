/*
 * A Struts 2 action, created by Spring, that serves the requirement-document pages: folders,
 * documents, access rights, XML import, links between editions, change records, templates,
 * printing and Excel export. Request parameters are bound into the instance fields through the
 * setters. Each action method reads those fields and, in most cases, the projectId and user
 * session attributes, then delegates to FormatDocService. Results go back through the inherited
 * setJsonPage, setSuccess and setMessage, and most methods catch exceptions, log them and still
 * return SUCCESS. Import takes two requests in a fixed order: checkXMlData stores the buffer in
 * the session, and importXMLData reads it back later.
 */
package com.torleto.formatdoc.action;

import com.torleto.action.ImportStandardAction;
import com.torleto.domain.User;
import com.torleto.formatdoc.domain.FormatDoc;
import com.torleto.formatdoc.domain.FormatDocFloder;
import com.torleto.formatdoc.domain.FormatItemChangedRecord;
import com.torleto.formatdoc.domain.FormatItemTemplate;
import com.torleto.formatdoc.domain.RUserFormatDoc;
import com.torleto.formatdoc.domain.ViewFormatItemInfo;
import com.torleto.formatdoc.service.FormatDocService;
import com.torleto.utils.BlankUtil;
import com.torleto.utils.ConfigUtil;
import com.torleto.utils.FileUtil;
import com.opensymphony.xwork2.ActionContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Resource;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import net.sf.json.JSONSerializer;
import net.sf.json.JsonConfig;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.JtyLogger;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFRichTextString;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.dom4j.Document;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * Prototype scope makes Spring create a new instance each time the bean is obtained. Every
 * request's parameters are stored in the instance fields below, so a shared instance would mix
 * values between requests.
 */
@Controller
@Scope("prototype")
public class FormatDocAction extends ImportStandardAction {
	/**
	 * Logger tagged with the module label and the project log channel. jtyInfo calls in this class
	 * record completed document operations, and error calls record caught exceptions.
	 */
	private static JtyLogger logger = JtyLogger.getLogger(FormatDocAction.class, "需求管理", JtyLogger.PROJECT_LOG);
	private static final long serialVersionUID = -2841192657153984388L;

	@Resource
	private FormatDocService  formatDocService;
	
	private Short formatItemTypeId;
	/**
	 * Document bound from the form. addDocGroup sets its user from the session before saving, and
	 * modifyDoc passes it to the service as bound.
	 */
	private FormatDoc formatDoc;
	/**
	 * Document uid used by most actions. It is the key for permissions, attachments, templates,
	 * relations, change records and the Excel export.
	 */
	private String formatDocUid;
	// 关联的文档Uid
	private String relactionDocUid;
	/**
	 * deleteFormatdoc only writes this value to the log. openFormatItemPrintPage re-decodes it
	 * before using it as the print title.
	 */
	private String formatDocName;
	/**
	 * Any bound value is overwritten by checkXMlData and importXMLData with the doc.import.package
	 * entry from the importData text bundle. It names the folder inside the unpacked import that
	 * holds formatDoc.xml.
	 */
	private String importPackage;
	/**
	 * JSON text from the import page. checkXMlData keeps it in the session under bufferMap so that
	 * the later importXMLData request can parse it.
	 */
	private String buffer;
	private String formatItemUid;
	/**
	 * Passed to getFormatdocInfo when an item page opens, and checked by isItemTypeExist.
	 */
	private Short formatdocTypeId;
	/**
	 * Section used by loadFormatItemPrint and, when no change record uid is given, by the
	 * change-info tree and list.
	 */
	private String sectionUid;
	/**
	 * Set by checkXMlData: true when a check message should be shown as a tip, false when the
	 * edition already exists.
	 */
	private boolean tip;
	private String packPath;
	/**
	 * Attachment uid. It is used both for document attachments (deleteFormatdocFile) and for
	 * change-record attachments (deleteChangeRecordFile).
	 */
	private String formattedDocFileUid;
	// 已发布文档的ID
	private String formatEditionUid;
	// 关联分析时新的版本ID
	private String newEditionUid;
	// 关联分析时已关联的版本
	private String curEditionUid;
	/**
	 * Second edition paired with formatEditionUid in loaddocRalationUpdate and
	 * showRelactivedFormatItem.
	 */
	private String formatEditionUid_2;
	// 表示页面需要显示的关联分析的结果类型
	private String showResultType;
	// 已被选中的文档的ID
	private String formattedEditionUid;
	// 作者
	private String formatdoc_ItemAuthor;

	/**
	 * JSON array of permission rows that addFormatdocPermissions turns into RUserFormatDoc
	 * objects.
	 */
	private String jsonData;
	private String outline;
	private String initFormatItemUid;
	/**
	 * Passed as raw text to addDocRelative. This class never parses it.
	 */
	private String toEditionArray;
	private FormatItemChangedRecord changedRecord; // 依据对象
	private File[] attachments; // 依据附件
	private String[] attachmentsFileName; // 依据附件名
	/**
	 * Passed unchanged to the service by the delete, attachment and item-list actions for change
	 * records.
	 */
	private String changeRecordUids;
	private String savePath; // 依据附件存放路径
	private FormatItemTemplate formatItemTemplate; // 文档模板
	private Integer formatItemTemplateId; // 条目模板ID
	private String changeRecordUid; // 变更依据UID
	private String changeRecordStr;
	/**
	 * Folder used by loadFormatdocFloderByUid and deleteFormatdocFloder, and as the containing
	 * folder when addDocGroup creates a document.
	 */
	private String floderUid;
	private FormatDocFloder formatDocFloder;
	private String  userIds;
	/**
	 * Paging offset. Together with limit it is passed to the two change-record item lists.
	 */
	private int start;
	private int limit;
	/**
	 * Together with currentType, destUid and point, describes a drag in the document tree. All
	 * four go unchanged to modifyFormatdocFloderTree.
	 */
	private String currentUid;
	private boolean currentType;
	private String destUid;
	private String params;//多组人员UID及关注状态
	private boolean checked;//关注状态
	private boolean current;//是否以最新版本的状态查询关联文档
	private String sourceDocEditionUid;// 源文档
    private String targetDocEditionUid;// 目标文档
    private boolean inactived;// 是否影响分析 ，false表示不影响，true表示已影响
    private String itemUidStr;
    private String point;
    /**
     * Passed to getExcelFilePath by exportItemToExcel. Inside that method a local named path (the
     * folder path returned by getResult) hides this field.
     */
    private String path;//导出的excel保存的路径
    /**
     * Request value used only by addNewFormatDocForCopy and findEditAuth. The other methods read
     * projectId from the session into locals of the same name, which hide this field.
     */
    private Integer projectId;//应用于获取文档的项目Id
    /**
     * Compared with the session user's id in findEditAuth. loadFormatDocFloder, loadFormatdoc and
     * importXMLData declare locals of the same name.
     */
    private Integer userId;//查看文档时获取当前用户的权限
    public Integer getUserId() {
		return userId;
	}
	public void setUserId(Integer userId) {
		this.userId = userId;
	}
	public Integer getProjectId() {
		return projectId;
	}
	public void setProjectId(Integer projectId) {
		this.projectId = projectId;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public String getPoint() {
		return point;
	}
	public void setPoint(String point) {
		this.point = point;
	}
	public String getSourceDocEditionUid() {
		return sourceDocEditionUid;
	}
	public String getItemUidStr() {
		return itemUidStr;
	}
	public void setItemUidStr(String itemUidStr) {
		this.itemUidStr = itemUidStr;
	}
	public void setSourceDocEditionUid(String sourceDocEditionUid) {
		this.sourceDocEditionUid = sourceDocEditionUid;
	}
	public String getTargetDocEditionUid() {
		return targetDocEditionUid;
	}
	
	public String getCurEditionUid() {
		return curEditionUid;
	}
	public void setCurEditionUid(String curEditionUid) {
		this.curEditionUid = curEditionUid;
	}
	public void setTargetDocEditionUid(String targetDocEditionUid) {
		this.targetDocEditionUid = targetDocEditionUid;
	}
	public boolean isCurrent() {
		return current;
	}
	public void setCurrent(boolean current) {
		this.current = current;
	}
	public boolean isChecked() {
		return checked;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
	public String getParams() {
		return params;
	}
	public void setParams(String params) {
		this.params = params;
	}
	public String getCurrentUid() {
		return currentUid;
	}
	public void setCurrentUid(String currentUid) {
		this.currentUid = currentUid;
	}
	public boolean isCurrentType() {
		return currentType;
	}
	public void setCurrentType(boolean currentType) {
		this.currentType = currentType;
	}
	public String getDestUid() {
		return destUid;
	}
	public void setDestUid(String destUid) {
		this.destUid = destUid;
	}
	public FormatDocFloder getFormatDocFloder() {
		return formatDocFloder;
	}
	public void setFormatDocFloder(FormatDocFloder formatDocFloder) {
		this.formatDocFloder = formatDocFloder;
	}
	public String getFloderUid() {
		return floderUid;
	}
	public void setFloderUid(String floderUid) {
		this.floderUid = floderUid;
	}
	public int getStart() {
		return start;
	}
	public void setStart(int start) {
		this.start = start;
	}
	public int getLimit() {
		return limit;
	}
	public void setLimit(int limit) {
		this.limit = limit;
	}
	public FormatItemChangedRecord getChangedRecord() {
		return changedRecord;
	}
	public void setChangedRecord(FormatItemChangedRecord changedRecord) {
		this.changedRecord = changedRecord;
	}
	@Override
	public File[] getAttachments() {
		return attachments;
	}
	@Override
	public void setAttachments(File[] attachments) {
		this.attachments = attachments;
	}
	@Override
	public String[] getAttachmentsFileName() {
		return attachmentsFileName;
	}
	@Override
	public void setAttachmentsFileName(String[] attachmentsFileName) {
		this.attachmentsFileName = attachmentsFileName;
	}
	@Override
	public String getSavePath() {
		return savePath;
	}
	@Override
	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}
	public String getFormatEditionUid() {
		return formatEditionUid;
	}
	public void setFormatEditionUid(String formatEditionUid) {
		this.formatEditionUid = formatEditionUid;
	}
	public String getFormatdoc_ItemAuthor() {
		return formatdoc_ItemAuthor;
	}
	public void setFormatdoc_ItemAuthor(String formatdoc_ItemAuthor) {
		this.formatdoc_ItemAuthor = formatdoc_ItemAuthor;
	}
	public FormatDoc getFormatDoc() {
		return formatDoc;
	}
	public boolean isInactived() {
		return inactived;
	}
	public void setInactived(boolean inactived) {
		this.inactived = inactived;
	}
	public void setFormatDoc(FormatDoc formatDoc) {
		this.formatDoc = formatDoc;
	}
	public String getFormatDocUid() {
		return formatDocUid;
	}
	public void setFormatDocUid(String formatDocUid) {
		this.formatDocUid = formatDocUid;
	}
	public String getBuffer() {
		return buffer;
	}
	public void setBuffer(String buffer) {
		this.buffer = buffer;
	}
	public boolean isTip() {
		return tip;
	}
	public void setTip(boolean tip) {
		this.tip = tip;
	}
	public Short getFormatItemTypeId() {
		return formatItemTypeId;
	}
	public void setFormatItemTypeId(Short formatItemTypeId) {
		this.formatItemTypeId = formatItemTypeId;
	}
	
	public void setDocService(FormatDocService formatDocService) {
		this.formatDocService = formatDocService;
	}
	public String getUserIds() {
		return userIds;
	}
	public void setUserIds(String userIds) {
		this.userIds = userIds;
	}
	public String  addAttentionRelation(){
		// Stores the follow state: the document, the session project, the params text with people
		// and states, and the checked flag are passed together to the service.
		try {
			Integer	projectId = (Integer)getSession().getAttribute("projectId");
			formatDocService.addAttentionRelation(formatDocUid,projectId,params,checked);
		}  catch (Exception e) {
			logger.error("加载项目人员与关注条目状态时发生异常：", e);
		}
		setSuccess(true);
		return SUCCESS;
	}
	
	// 需求人员关注列表
		public String attentionPersonList(){
			// Returns the project's people with their follow state for formatDocUid as a JSON
			// page.
			try {
				Integer	projectId = (Integer)getSession().getAttribute("projectId");
				setJsonPage(formatDocService.attentionPersonList(formatDocUid,projectId));
			}  catch (Exception e) {
				logger.error("加载项目人员与关注条目状态时发生异常：", e);
			}
			return SUCCESS;
		}
	
	
	/**加载文挡树
	 * @return
	 */
	public String loadFormatDocFloder(){
		try {
			// Builds the folder tree for the session project as seen by the logged-in user's id.
			// If there is no user in the session, the NullPointerException is caught here and only
			// logged.
			Integer	projectId = (Integer)getSession().getAttribute("projectId");
			User  currentUser = (User)getSession().getAttribute("user");
			Integer	userId = currentUser.getId();
			setJsonPage(formatDocService.loadFormatDocFloder(projectId,userId));
		} catch (Exception e) {
			logger.error("加载文档树时发生异常：", e);
		}
		
		return SUCCESS;
	}
	
	/**根据文件夹Uid加载文件夹
	 * @return
	 */
	public String loadFormatdocFloderByUid(){
		try {
			setJsonPage(formatDocService.loadFormatdocFloderByUid(floderUid));
		} catch (Exception e) {
			logger.error("加载文件夹时发生异常：", e);
		}
		return SUCCESS;
	}
	
	/**添加文件夹
	 * @return
	 */
	public String addFormatDocFloder(){
		try {
			// Any non-null service result counts as success and is sent back as the message. Null
			// means the folder was not added.
			Integer projectId = (Integer)getSession().getAttribute("projectId");
			User user = (User)getSession().getAttribute("user");
			String result =  formatDocService.addFormatDocFloder(formatDocFloder,projectId,user);
			if(result!=null){
				setMessage(result);
				setSuccess(true);
			}else{
				setSuccess(false);
				setMessage("添加文件夹失败！");
			}
		} catch (Exception e) {
			logger.error("添加文件夹发生异常：", e);
		}
		return SUCCESS;
	}
	// 修改文件夹
		public String modifyFormatDocFloder(){
			try {
				// The service signals success with 0. Any other value is reported as failure.
				int success = formatDocService.modifyFormatDocFloder(formatDocFloder);
				if(success==0){
					setSuccess(true);
				}else{
					setSuccess(false);
					setMessage("修改文件夹失败！");
				}
			} catch (Exception e) {
				logger.error("修改文件夹时发生异常：", e);
			}
			return SUCCESS;
		}
		/**删除文件夹
		 * @return
		 */
		public String deleteFormatdocFloder(){
			try {
				// 获取登录用户
				User user = (User) getSession().getAttribute("user");
				// The client IP and the person id of the logged-in user go to the service together
				// with the folder uid.
				String ipAddr = getIpAddr();
				int flag = formatDocService.deleteFormatdocFloder(floderUid,ipAddr,user.getPerson().getId());
				// A non-zero flag is always reported as the folder still holding requirement
				// documents, whatever its value.
				if(flag==0){
					setSuccess(true);
				}else{
					setSuccess(false);
					setMessage("文件夹下含有需求文档，不能删除！");
				}
			} catch (Exception e) {
				logger.error("删除文件夹时发生异常：", e);
			}
			return SUCCESS;
		}
		/**拖拽文档树节点
			 * @return
			 */
			public String modifyFormatdocFloderTree(){
				try {
					// Only marks success when the service returns without an exception. On failure
					// the flags are left as they were.
					formatDocService.modifyFormatdocFloderTree(currentUid,currentType,destUid,point);
					setSuccess(true);
				} catch (Exception e) {
					logger.error("拖拽文档树节点时发生异常：", e);
				}
				return SUCCESS;
			}
		// 文档拷贝
			public String  addNewFormatDocForCopy(){
				try {
					User currentUser = (User)getSession().getAttribute("user");
					// Uses the projectId bound from the request, not the session attribute, as the
					// project of the copy.
					formatDocService.addNewFormatDocForCopy(formatDocUid,currentUser,projectId);
					setSuccess(true);
				} catch (Exception e) {
					logger.error("复制文档时发生异常：", e);
				}
				return SUCCESS;
			}
	/**
	 * 保存文档权限
	 * @return
	 */
	public String addFormatdocPermissions(){
		// Parsing runs outside both try blocks, so malformed jsonData throws out of the action
		// instead of producing a failure message.
		JSONArray  jsonArray = JSONArray.fromObject(jsonData); 
        JsonConfig jsonConfig = new JsonConfig();
        jsonConfig.setArrayMode(JsonConfig.MODE_OBJECT_ARRAY);//设置为这种数组模式可以使用RUserFormatDoc数组类型接受，否则数组类型不匹配
		jsonConfig.setRootClass(RUserFormatDoc.class);
		// With object-array mode and RUserFormatDoc as root class, toJava yields an
		// RUserFormatDoc[] that this cast can accept. Arrays.asList then wraps it as a fixed-size
		// list.
		RUserFormatDoc[] userFormatDocs=(RUserFormatDoc[])JSONSerializer.toJava(jsonArray,jsonConfig);
		List<RUserFormatDoc> formatAuthList=Arrays.asList(userFormatDocs);
		// When BlankUtil treats the parsed list as blank, deleteRUserFormatdoc is called for
		// formatDocUid instead of saving. Sending an empty array is therefore how the page removes
		// the document's access rows.
		if(BlankUtil.isBlank(formatAuthList)){
			try {
				formatDocService.deleteRUserFormatdoc(formatDocUid);
				setSuccess(true);
			} catch (Exception e) {
				setSuccess(false);
				setMessage("保存失败");
				logger.error("删除文档权限时发生异常：", e);
			}
			return SUCCESS;
		}else{
			// 保存操作
			try {
				formatDocService.addFormatAuth(formatAuthList);
				setSuccess(true);
			} catch (Exception e) {
				setSuccess(false);
				setMessage("保存失败");
				logger.error("添加文档权限时发生异常：", e);
			}
			return SUCCESS;	
		}
	}
	/**
	 * 查询文档权限
	 * @return
	 */
	public String findRUserFormatdoc(){
		try {
			setJsonPage(formatDocService.findRUserFormatdoc(formatDocUid));
			setSuccess(true);
		} catch (Exception e) {
			logger.error("查询文档权限时出现异常：", e);
		}
		return SUCCESS;
	}
	/**
	 * 打开文档页面
	 */
	public String openFormatDoc(){
		return  SUCCESS;
	}
	
	/**查询当前用户是否对文档是否有权限
	 * @return
	 */
	public String findAuthUserId(){
		// The service's privilege value for the session user on formatDocUid is sent back as text
		// in the message. Both session lookups run outside any try.
		User user= (User)getSession().getAttribute("user");
		Integer projectId = (Integer)getSession().getAttribute("projectId");
		this.setMessage(String.valueOf(formatDocService.findDataPrivilegeByUserId(formatDocUid, user.getId(),projectId)));
		return SUCCESS;
	}
	/**底层 查询用户对文档的编辑权限
	 * @return
	 */
	public String findEditAuth(){
		User user= (User)getSession().getAttribute("user");
		// If the requested userId is the logged-in user, the message is 1 without asking the
		// service. Integer.equals is false for a null userId, so that case falls through to the
		// service check, which uses the request projectId.
		if(user.getId().equals(userId))
			this.setMessage(String.valueOf(1));
		else
			this.setMessage(String.valueOf(formatDocService.findDataPrivilegeByUserId(formatDocUid, user.getId(),projectId)));
		return SUCCESS;
	}
	
	
	/**
	 * 加载文档
	 * @return
	 * @throws Exception 
	 */
	public String loadFormatdoc() throws Exception {
		// The session lookups sit before the try, so a missing user makes this action throw
		// instead of logging.
		Integer projectId = (Integer) getSession().getAttribute("projectId");
		
		User  currentUser = (User)getSession().getAttribute("user");
		Integer	userId = currentUser.getId();
		try {
			setJsonPage(formatDocService.loadFormatdoc(projectId,userId));
		} catch (Exception e) {
			logger.error("需求管理<加载文档> 时发生异常：*********************", e);
		}
		
		return SUCCESS;
	}

	/**
	 * 添加文档
	 * @return
	 */
	public String addDocGroup() {
		User user = (User) getSession().getAttribute("user");
		// The owner is set from the session user before the project check runs.
		formatDoc.setUser(user);

		Object projectIdAttr = getSession().getAttribute("projectId");
		// Going through toString accepts any stored object whose text is a number. A missing
		// attribute gives null, and the request is then rejected with a prompt to choose a
		// project.
		Integer projectId = projectIdAttr == null ? null : Integer.valueOf(projectIdAttr.toString());
		if(projectId == null){
			this.setSuccess(false);
			this.setMessage("请选择项目");
			return SUCCESS;
		}
		String result = null;
		try {
			result = formatDocService.addDocGroup(projectId, formatDoc, floderUid);
		} catch (Exception e) {
			logger.error("需求管理<新建文档> 时发生异常：*********************", e);
			// On a service exception the action returns without setting success or a message.
			return SUCCESS;
		}
		// The service answers sameName for a duplicate name and failure for a refused save. Any
		// other value means success and is passed back as the message, so the page can use it.
		if ("sameName".equals(result)) {
			this.setSuccess(false);
			this.setMessage("该文档已经存在");
		} else if ("failure".equals(result)) {
			this.setSuccess(false);
		} else {
			this.setSuccess(true);
			this.setMessage(result);
			logger.jtyInfo("添加文档："+formatDoc.getName());
		}
		return SUCCESS;
	}
	
	/**加载文档类型树
	 * @return
	 */
	public String loadDocType() {
		try {
			setJsonPage(formatDocService.loadFormatdocType());
		} catch (Exception e) {
			logger.error("需求管理<加载文档类型> 时发生异常：*********************", e);
		}
		return SUCCESS;
		
	}
	
	/**加载条目类型树
	 * @return
	 */
	public String loadItemType() {
		try {
			setJsonPage(formatDocService.loadFormatItemType());
		} catch (Exception e) {
			logger.error("需求管理<加载条目类型> 时发生异常：*********************", e);
		}
		return SUCCESS;
		
	}

	/**删除文档
	 * @return
	 * @throws Exception 
	 */
	public String deleteFormatdoc() throws Exception {
		// 获取登录用户
		User user = (User) getSession().getAttribute("user");
		String ipAddr = getIpAddr();
		try {
			// The whole Person of the session user goes to the service, while
			// deleteFormatdocFloder passes only its id.
			formatDocService.deleteFormatdoc(formatDocUid,ipAddr,user.getPerson());
			logger.jtyInfo("删除文档:"+formatDocName);
		} catch (Exception e) {
			setSuccess(false);
			setMessage("删除文档失败!");
			logger.error("需求管理<删除文档> 时发生异常：*********************", e);
		} 
		return SUCCESS;

		
	}
	/**
	 * 修改文档
	 * @return
	 */
	public String modifyDoc() {
		Integer projectId = (Integer) getSession().getAttribute("projectId");
		// Starts at 1 and is only replaced by a real service result. Codes: 0 saved, 1 document
		// not found, 2 same name already in the project. Any other code leaves success and message
		// untouched.
		int result = 1;
		try {
			result = formatDocService.modifyDoc(formatDoc,projectId);
		} catch (Exception e) {
			setSuccess(false);
			setMessage("系统错误，请稍候再试");
			logger.error("需求管理<修改文档> 时发生异常：*********************", e);
			return SUCCESS;
		}
		switch (result) {
		case 0:
			setSuccess(true);
			logger.jtyInfo("修改文档:"+formatDoc.getName());
			break;
		case 1:
			setSuccess(false);
			setMessage("没有找到对应需求文档");
			break;
		case 2:
			setSuccess(false);
			setMessage("此项目下存在同名文档");
			break;
		}
		return SUCCESS;	
	}
	/**
	 * 导入数据准备
	 * 
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public String checkXMlData() {
		String result=null;
			try {
				// First import step. It drops any standardFiles entry left in the session, keeps
				// the buffer for the next step, then checks formatDoc.xml under
				// zipPath/importPackage against the project.
				getACSession().remove("standardFiles");
				String zipPath = String.valueOf(getSession().getAttribute("zipPath"));
				// A missing projectId becomes the text null and fails Integer.valueOf. The catch
				// below reports that as a system error.
				Integer projectId = Integer.valueOf(String.valueOf(getSession().getAttribute("projectId")));
				importPackage = getTexts("importData").getString("doc.import.package");
				// bufferMap is always written, as null when buffer is blank. A buffer left by an
				// earlier import is therefore never carried into importXMLData.
				if(!BlankUtil.isBlank(buffer)){
					getACSession().put("bufferMap", buffer);
				}else{
					getACSession().put("bufferMap", null);
				}
				Document formatDoc = formatDocService.getDocument(new File(zipPath
						+ "/" + importPackage +  "/"
						+ "formatDoc.xml")); 
				// A null check result means the data can be imported, and the importXmlData result
				// is returned. editionExisting maps to the editionExist result with tip off. Any
				// other text is shown to the user with tip on.
				result = formatDocService.checkDataForImportdoc(formatDoc,projectId);
				if (result == null) { 
					return "importXmlData";
				} else {
					setSuccess(false);
					if ("editionExisting".equals(result)) {
						setMessage("本项目中存在相同已发布文档版本，不能重复导入。");
						setTip(false);
						return "editionExist";
					} else {
						setMessage(result);
						setTip(true);
						return "success";
					}
				}
			} catch (Exception e) {
				logger.error("需求管理：导入文档(检查导入的XML数据)", e);
				setSuccess(false);
				setMessage("系统错误！");
				return "success";
			}
	}

	
	/**
	 * 导入XML文档文件信息
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public String importXMLData() {
		// Second import step, which must follow checkXMlData. It reads the same zipPath and
		// projectId from the session and the bufferMap that step saved.
		String zipPath = String.valueOf(getSession().getAttribute("zipPath"));
		Integer projectId = Integer.parseInt(getSession().getAttribute("projectId").toString());
		User  currentUser = (User)getSession().getAttribute("user");
		Integer	userId = currentUser.getId();

		Document formatDoc;
		JSONObject bufferMap = null;
		importPackage = getTexts("importData").getString("doc.import.package");
		// Parsed into a JSONObject only when not blank. Otherwise a null map is passed to
		// addAndDecodeXMLFile.
		String buffer = (String) getSession().getAttribute("bufferMap");
		if (!BlankUtil.isBlank(buffer)) {
			bufferMap = JSONObject.fromObject(buffer);
		}
		// Three stages run in this order: read formatDoc.xml, import the items and their
		// relations, then delete the unpacked package under zipPath. Each of the first two stages
		// returns early with its own message when it fails.
		try {
			formatDoc = formatDocService.getDocument(new File(zipPath + "/"
					+ importPackage + "/"
					+ "formatDoc.xml"));
		} catch (Exception e) {
			setSuccess(false);
			setMessage("获取文件失败！");
			logger.error("导入文档<获取Document对象> 时发生异常：*********************", e);
			return SUCCESS;
		}
		try {
			formatDocService.addAndDecodeXMLFile(formatDoc,zipPath, bufferMap, importPackage, projectId, userId);
		} catch (Exception e) {
			setSuccess(false);
			setMessage("系统错误！");
			logger.error(
					"导入文档<导入条目的内容和各种关联关系> 时发生异常：*********************", e);
			return SUCCESS;
		}
		try {
			formatDocService.deletePackage(zipPath);
		} catch (Exception e) {
			setSuccess(false);
			setMessage("系统错误！");
			logger.error("导入文档<删除服务器上无用的压缩文件> 时发生异常：*********************", e);
		}
		setSuccess(true);
		// The logged document name is read from the /doc/formatDoc/doc/name node of the imported
		// XML.
		logger.jtyInfo("导入文档:"+formatDoc.selectSingleNode("/doc/formatDoc/doc/name").getText());
		return SUCCESS;
		
	}

	/**删除文档附件
	 * @return
	 * @throws Exception
	 */
	public String deleteFormatdocFile() throws Exception {
		try {
			// Removes one attachment, given by formattedDocFileUid, from the document given by
			// formatDocUid.
			formatDocService.deleteFormatdocFile(formattedDocFileUid,formatDocUid);
			setSuccess(true);
		} catch (Exception e) {
			setSuccess(false);
			setMessage("删除附件失败！");
			logger.error("需求管理<删除附件> 时发生异常。", e);
		}
		return SUCCESS;
	}

	/**
	 * 加载文档附件
	 * 
	 * @return
	 * @throws Exception
	 */
	public String loadFormattedDocFile() throws Exception {
		try {
			// Lists the attachments of formatDocUid as a JSON page. Failures are only logged.
			setJsonPage(formatDocService.loadFormattedDocFile(formatDocUid));
		} catch (Exception e) {
			logger.error("需求管理<加载附件列表> 时发生异常：*********************", e);
		}
		return SUCCESS;
	}

	/**
	 * 打开条目编辑页面
	 * @return
	 * @throws Exception
	 */
	public String openFormatItem() throws Exception {
		// 获取上下文
		ActionContext ctx = getActionContext();
		//当前项目用户
		User currentUser = (User) ctx.getSession().get("user");
		// 获取当前项目Id
		Integer projectId = (Integer) getSession().getAttribute("projectId");
		String[] formatdocInfo = null;
		String projectName = null;
		// If getFormatdocInfo throws, the exception is rethrown, because every line below indexes
		// formatdocInfo. If only getProjectName throws, the page still opens, with a null project
		// name.
		try {
			// The array is read by position: 0 title, 1 uid, 2 tag prefix, 3 boolean text, 4 and 5
			// item type id and name, 6 paragraph item type id. isPublished receives the negation
			// of element 3, so the text true yields false.
			formatdocInfo = formatDocService.getFormatdocInfo(formatEditionUid,formatDocUid,formatdocTypeId);
			projectName = formatDocService.getProjectName(projectId);
		} catch (Exception e) {
			logger.error("需求管理<获取文档名> 时发生异常：*********************", e);
			if (formatdocInfo == null) {
				throw e;
			}
		}
		// 返回文档的名称
		ctx.put("formatdocTitle", formatdocInfo[0]);
		// 返回文档的UID
		ctx.put("formatdocUID", formatdocInfo[1]);
		// 返回文档标识前缀
		ctx.put("formatdocTagPrefix", formatdocInfo[2]);
		// 返回文档是否发布
		ctx.put("isPublished", !Boolean.valueOf(formatdocInfo[3]));
		//返回文档类型ID
		ctx.put("itemTypeId", formatdocInfo[4]);
		//返回文档类型名称
		ctx.put("itemTypeName", formatdocInfo[5]);
		//返回段落条目类型ID
		ctx.put("paraItemTypeId", formatdocInfo[6]);
		//返回当前的用户
		ctx.put("userName", currentUser.getUsername());
		//返回当前文档的所属人
		ctx.put("formatdocItem_author", formatdoc_ItemAuthor);
		//项目名称
		ctx.put("projectName", projectName);
		return SUCCESS;
	}
	/**
	 * 打开条目只读视图页面
	 * @return
	 * @throws Exception
	 */
	public String openEditionPlainView() throws Exception {
		// 获取上下文
		ActionContext ctx = getActionContext();
		//当前项目用户
		User currentUser = (User) ctx.getSession().get("user");
		// 获取当前项目Id
		Integer projectId = (Integer) getSession().getAttribute("projectId");
		String[] formatdocInfo = null;
		String projectName = null;
		// Fills the same context keys as openFormatItem and adds projectId and userid. Here the
		// catch only logs and does not rethrow.
		try {
			formatdocInfo = formatDocService.getFormatdocInfo(formatEditionUid,formatDocUid,formatdocTypeId);
			projectName = formatDocService.getProjectName(projectId);
		} catch (Exception e) {
			logger.error("需求管理<获取文档名> 时发生异常：*********************", e);
		}
		// 返回文档的名称
		ctx.put("formatdocTitle", formatdocInfo[0]);
		// 返回文档的UID
		ctx.put("formatdocUID", formatdocInfo[1]);
		// 返回文档标识前缀
		ctx.put("formatdocTagPrefix", formatdocInfo[2]);
		// 返回文档是否发布
		ctx.put("isPublished", !Boolean.valueOf(formatdocInfo[3]));
		//返回文档类型ID
		ctx.put("itemTypeId", formatdocInfo[4]);
		//返回文档类型名称
		ctx.put("itemTypeName", formatdocInfo[5]);
		//返回段落条目类型ID
		ctx.put("paraItemTypeId", formatdocInfo[6]);
		//返回当前的用户
		ctx.put("userName", currentUser.getUsername());
		//返回当前文档的所属人
		ctx.put("formatdocItem_author", formatdoc_ItemAuthor);
		//项目名称
		ctx.put("projectName", projectName);
		//项目id
		ctx.put("projectId", projectId);
		//用户id
		ctx.put("userid", currentUser.getId());
		return SUCCESS;
	}
	/**
	 * 获取模板的内容
	 * 
	 * @return
	 * @throws Exception
	 */
	public String getTemplateContent() throws Exception{
		try {
			Integer	projectId = (Integer)getSession().getAttribute("projectId");
			String templateContent = formatDocService.getTemplateContent(formatDocUid,projectId);
			// Success and message are set only when the service returns content. A document
			// without template content leaves both as they were.
			if(templateContent!=null){
				setMessage(templateContent);
				setSuccess(true);
			}
		} catch (Exception e) {
			logger.error("加载条目页面获取模板时发生异常：", e);
		}
		return SUCCESS;
	}
	/**
	 * 加载文档模板
	 * 
	 * @return
	 * @throws Exception
	 */
	public String loadFormatTemplate() throws Exception {
		try {
			Integer	projectId = (Integer)getSession().getAttribute("projectId");
			// Lists the templates available to formatDocUid within the session project.
			setJsonPage(formatDocService.loadFormatTemplate(projectId,formatDocUid));
		} catch (Exception e) {
			logger.error("需求管理<加载模板列表> 时发生异常：*********************", e);
		}
		return SUCCESS;
	}

	/**
	 * 关联目标文档
	 * @return
	 * @throws Exception
	 */
	public String buildDocRelative() throws Exception {
		try {
			// Links formatDocUid to the editions named in toEditionArray. Any failure sets success
			// to false without a message.
			formatDocService.addDocRelative(formatDocUid,toEditionArray);
			setSuccess(true);
		} catch (Exception e) {
			setSuccess(false);
			logger.error("需求管理<建立文档关联> 时发生异常：*********************", e);
		}
		return SUCCESS;
	}
	
	/**
	 * 解除文档关联
	 * @return
	 * @throws Exception 
	 */
	public String delDocRelative() throws Exception {
	    try {
            // The target edition is passed first and the source edition second, in the order the
            // service takes them.
            formatDocService.deleteDocRelative(targetDocEditionUid,sourceDocEditionUid);
        }  catch (Exception e) {
            setSuccess(false);
            logger.error("需求管理<解除文档关联> 时发生异常：*********************",e);
            return SUCCESS;
        }
	    setSuccess(true);
		return SUCCESS;
	}
	
	/**
	 * 查询已关联的文档和版本信息
	 * @return
	 * @throws Exception
	 */
	public String loadRelacivedFormatdocs() throws Exception {
		try {
			// current comes from the request and is forwarded as the third argument.
			// loadByRelacivedFormatdocs below calls the matching By-method with the same three
			// inputs.
			setJsonPage(formatDocService.loadRelacivedFormatdocForLast(formatDocUid,formatEditionUid,current));
		} catch (Exception e) {
			logger.error("需求管理<查询已关联的文档和最新版本信息> 时发生异常：*********************", e);
		}
		return SUCCESS;
	}
	
	/**
	 * 查询已被关联的文档和版本信息
	 * @return
	 * @throws Exception
	 */
	public String loadByRelacivedFormatdocs() throws Exception {
		try {
			setJsonPage(formatDocService.loadByRelacivedFormatdocForLast(formatDocUid,formatEditionUid,current));
		} catch (Exception e) {
			logger.error("需求管理<查询已关联的文档和最新版本信息> 时发生异常：*********************", e);
		}
		return SUCCESS;
	}
	
	/**
	 * 加载关联更新有变化的条目
	 * @return
	 * @throws Exception
	 */
	public String loaddocRalationUpdate() throws Exception {
		try {
			// Lists the changed items between the edition pair formatEditionUid and
			// formatEditionUid_2.
			setJsonPage(formatDocService.loaddocRalationUpdate(formatEditionUid,formatEditionUid_2));
		} catch (Exception e) {
			logger.error("需求管理<加载关联更新有变化的条目> 时发生异常：*********************", e);
		}
		return SUCCESS;
	}
	
	/**
	 * 加载关联文档下的已关联条目
	 * 
	 * @return
	 * @throws Exception
	 */
	public String showRelactivedFormatItem() throws Exception {
		try {
			setJsonPage(formatDocService.showRelactivedFormatItem(formatEditionUid,formatEditionUid_2));
		} catch (Exception e) {
			logger.error("需求管理<加载关联文档下已关联的条目> 时发生异常：*********************", e);
		}
		return SUCCESS;
	}

	/**
	 * 打开条目打印页面
	 * @return
	 * @throws Exception
	 */
	public String openFormatItemPrintPage() throws Exception {
		// 获取上下文
		ActionContext ctx = getActionContext();
		// Re-decodes the name: its characters are turned back into ISO-8859-1 bytes and those
		// bytes are read as UTF-8. This restores text whose UTF-8 bytes were decoded as Latin-1 on
		// the way in.
		ctx.put("formatDocTitle", new String(formatDocName.getBytes("iso8859-1"), "UTF-8"));
		boolean isExitItemNum = false;
		try {
			// isItem is stored as the text true or false. A service exception counts as no items.
			isExitItemNum =formatDocService.isExitisItemNum(formattedEditionUid);
		} catch (Exception e) {
			logger.error("文档打印输出<转发时判断文档是否有条目存在> 时发生异常：*********************", e);
		}
		if(isExitItemNum){
			ctx.put("isItem", "true");
		}else{
			ctx.put("isItem", "false");
			
		}
		return SUCCESS;
	}
	/**
	 * 加载可打印的条目 
	 * @return
	 * @throws Exception
	 */
	public String loadFormatItemPrint() throws Exception {
		try {
			// Returns the printable items of one section in formatEditionUid.
			setJsonPage(formatDocService.getItemBySection(sectionUid,formatEditionUid));
		} catch (Exception e) {
			logger.error("文档打印输出<加载节次下条目> 时发生异常：*********************", e);
		}
		return SUCCESS;
	}

	/**
	 * 更新到最新版本，并保持关联关系
	 * @return
	 * @throws Exception 
	 */
	public String updateEditionRelation() throws Exception{
		try {
			// Five request values go to the service in this order: document, published edition,
			// new edition, currently linked edition and the itemUidStr list.
			formatDocService.modifyEditionRelation(formatDocUid,formatEditionUid,newEditionUid,curEditionUid,itemUidStr);	
			} catch (Exception e) {
				setSuccess(false);
				setMessage("更新失败！");
				logger.error("关联更新<更新到最新版本> 时发生异常：*********************", e);
				return SUCCESS;
				}
		setSuccess(true);
		return SUCCESS;
	}
	
	/**
	 *  添加变更依据
	 * @return
	 * @throws Exception
	 */
	public String addFormatItemChangedRecord() throws Exception{
		try {
			// 获取当前登录用户
			User currentUser = (User) getSession().getAttribute("user");
			// The logged-in user becomes the record's owner. When the form bound no document, a
			// stub FormatDoc holding only the curRequirementUid session value is attached. If that
			// attribute is missing, the NullPointerException is reported as a failed add.
			changedRecord.setUser(currentUser);
			if(changedRecord.getFormatDoc()==null){
				FormatDoc formatDoc = new FormatDoc();
				formatDoc.setUid(getSession().getAttribute("curRequirementUid").toString());
				changedRecord.setFormatDoc(formatDoc);
			}
			// The uploaded files and their names are parallel arrays matched by index, as Struts 2
			// binds them. savePath is passed along for storing them.
			formatDocService.addFormatItemChangedRecord(changedRecord,attachments,attachmentsFileName,savePath);
		} catch (Exception e) {
			setSuccess(false);
			setMessage("添加失败！");
			logger.error("需求管理<添加变更依据> 时发生异常：*********************", e);
			return SUCCESS;
		}
		setSuccess(true);
		return SUCCESS;
	}
	/**
	 * 加载变更依据提出方式列表
	 * @return
	 * @throws Exception
	 */
	public String loadSFormatChangedManner() throws Exception{
		try {
			setJsonPage(formatDocService.loadSFormatChangedManner());
		} catch (Exception e) {
			logger.error("需求管理<加载变更依据提出方式列表> 时发生异常：*********************", e);
		}
		return SUCCESS;
	}
	/**
	 * 加载变更依据列表
	 * @return
	 * @throws Exception
	 */
	public String loadFormatItemChangedRecord() throws Exception{
		try {
			// inactived true selects getFormatItemChangedRecord, and false selects
			// loadFormatItemChangedRecord. Both list the records of formatDocUid.
			if(inactived){
				setJsonPage(formatDocService.getFormatItemChangedRecord(formatDocUid));
			}else{
				setJsonPage(formatDocService.loadFormatItemChangedRecord(formatDocUid));
			}
			setSuccess(true);
		} catch (Exception e) {
			setSuccess(false);
			setMessage("加载变更依据失败！");
			logger.error("需求管理<加载变更依据列表> 时发生异常：*********************", e);
		}
		return SUCCESS;
	}
	
	/**
	 * 删除变更依据  
	 * @return
	 * @throws Exception
	 */
	public String deleteFormatItemChangedRecord() throws Exception{
		try {
			// The service returns the deleted record so that its document name and title can be
			// logged. A null return would end in the catch and be reported as a failed delete.
			FormatItemChangedRecord record = formatDocService.deleteChangedRecord(changeRecordUids);
			logger.jtyInfo("删除了文档 "+record.getFormatDoc().getName()+"  下的变更依据:"+record.getTitle());
		} catch (Exception e) {
			setSuccess(false);
			setMessage("删除变更依据失败！");
			logger.error("需求管理<删除变更依据> 时发生异常：*********************", e);
			return SUCCESS;
		}
		setSuccess(true);
		return SUCCESS;
	}
	
	/**
	 * 修改变更依据 
	 * @return
	 * @throws Exception
	 */
	public String modFormatItemChangedRecord() throws Exception{
		try {
			//设置当前用户为变更依据的所有人
			User currentUser = (User) getSession().getAttribute("user");
			// The editing user replaces the previous owner, and the same stub-document rule as in
			// addFormatItemChangedRecord applies.
			changedRecord.setUser(currentUser);
			if(changedRecord.getFormatDoc()==null){
				FormatDoc formatDoc = new FormatDoc();
				formatDoc.setUid(getSession().getAttribute("curRequirementUid").toString());
				changedRecord.setFormatDoc(formatDoc);
			}
			formatDocService.modifyChangedRecord(changedRecord);
		} catch (Exception e) {
			setSuccess(false);
			setMessage("修改变更依据失败！");
			logger.error("需求管理<修改变更依据> 时发生异常：*********************", e);
			return SUCCESS;
		}
		setSuccess(true);
		return SUCCESS;
	}
	/**
	 * 管理影响条目加载条目列表
	 * @return
	 */
	public String loadFormatItemsForChangeRecord(){
		try {
			// Paged by start and limit. showResultType chooses which kind of result the service
			// returns for the edition and change record.
			setJsonPage(formatDocService.loadFormatItemsForChangeRecord(formatEditionUid,showResultType,changeRecordUids,start,limit));
		} catch (Exception e) {
			setSuccess(false);
			setMessage("加载条目列表失败！");
			logger.error("需求管理<管理影响条目加载条目列表> 时发生异常：*********************", e);
		}
		setSuccess(true);
		return SUCCESS;
	}
	
	/**
	 * 加载变更依据已影响条目列表（根据不同类型来加载）
	 * @return
	 */
	public String loadChangeRecordEffectedItem(){
		try {
			// Same inputs as loadFormatItemsForChangeRecord, but asks for the items already
			// affected.
			setJsonPage(formatDocService.loadChangeRecordEffectedItem(formatEditionUid,showResultType,changeRecordUids,start,limit));
		} catch (Exception e) {
			setSuccess(false);
			setMessage("加载条目列表失败！");
			logger.error("加载变更依据已影响条目列表（根据不同类型来加载） 时发生异常：*********************", e);
		}
		setSuccess(true);
		return SUCCESS;
	}
	
	/**
	 *  加载变更依据附件 
	 * @return
	 * @throws Exception
	 */
	public String loadChangeRecordDocFile() throws Exception{
		try {
			// Lists the attachments of the change record named by changeRecordUids.
			setJsonPage(formatDocService.loadChangeRecordDocFile(changeRecordUids));
		} catch (Exception e) {
			setSuccess(false);
			setMessage("加载附件失败！");
			logger.error("需求管理<变更依据加载附件> 时发生异常：*********************", e);
		}
		setSuccess(true);
		return SUCCESS;
	}
	/**
	 * 删除变更依据的附件
	 * @return
	 * @throws Exception
	 */
	public String deleteChangeRecordFile() throws Exception{
		try {
			 // Removes one attachment, given by formattedDocFileUid, from the change record named
			 // by changeRecordUids.
			 formatDocService.deleteChangeRecordFile(formattedDocFileUid,changeRecordUids);
		} catch (Exception e) {
			setSuccess(false);
			setMessage("删除附件失败！");
			logger.error("需求管理<变更依据删除附件> 时发生异常：*********************", e);
			return SUCCESS;
		}
		setSuccess(true);
		return SUCCESS;
	}
	
	/**
	 * 加载文档中需求条目前缀 
	 * @return
	 */
	public String loadFormatdocTagPrefix() throws Exception{
		try {
			// Returns the tag prefixes used by items of formatDocUid.
			setJsonPage(formatDocService.loadFormatdocTagPrefix(formatDocUid));
		} catch (Exception e) {
			setSuccess(false);
			setMessage("加载文档标识前缀时出错！");
			logger.error("需求管理<加载文档标识前缀时出错> 时发生异常：*********************", e);
		}
		setSuccess(true);
		return SUCCESS;
	}
	

	
	/**
	 * 添加文档模板
	 * @return 
	 */
	public String addFormatTemplate() throws Exception{
		try {
			// 获取当前登录用户
			User currentUser = (User) getSession().getAttribute("user");
			//获取当前项目Id
			Integer	projectId = (Integer)getSession().getAttribute("projectId");
			// Creates the template within the session project for formatDocUid, with the logged-in
			// user passed as the creator.
			formatDocService.addFormatTemplate(formatItemTemplate,projectId,formatDocUid,currentUser);
		} catch (Exception e) {
			setSuccess(false);
			setMessage("添加失败！");
			logger.error("需求管理<新建文档模板> 时发生异常：*********************", e);
			return SUCCESS;
		}
		setSuccess(true);
		return SUCCESS;
	}

	/**
	 * 设置当前文档的默认模板
	 * @return 
	 */
	public String setFormatTemplate() {
		// Uses the modifyFormatTemplate overload that takes a template id and a document uid.
		// modifyFormatTemplate below calls the overload that takes a whole template object.
		try {
			// 设置文档的默认模板
			formatDocService.modifyFormatTemplate(formatItemTemplateId,formatDocUid);
		} catch (Exception e) {
			setSuccess(false);
			setMessage("设置失败！");
			logger.error("需求管理<设置文档的默认模板> 时发生异常：*********************", e);
			return SUCCESS;
		}
		setSuccess(true);
		return SUCCESS;
	}
	/**
	 * 功能说明 ：取消模板
	 * @return
	 */
	public String deleteDocTemplate(){
		try {
			// Clears the template setting of the document itself. deleteFormatTemplate removes a
			// template by its id instead.
			formatDocService.deleteDocTemplate(formatDocUid);
			setSuccess(true);
		} catch (Exception e) {
			setSuccess(false);
			logger.error("取消模板时发生异常：",e);
		}
		return SUCCESS;
	}

	
	/**
	 * 修改文档模板
	 * @return
	 * @throws Exception 
	 */
	public String modifyFormatTemplate() throws Exception{
		try {
			formatDocService.modifyFormatTemplate(formatItemTemplate);
		} catch (Exception e) {
			setSuccess(false);
			setMessage("修改失败！");
			logger.error("需求管理<修改文档模板> 时发生异常：*********************", e);
			return SUCCESS;
		}
		setSuccess(true);
		return SUCCESS;
	}
	
	/**
	 * 删除文档模板
	 * @return
	 * @throws Exception
	 */
	public String deleteFormatTemplate() throws Exception{
		try {
			// Removes the template named by formatItemTemplateId. The failure log text reuses the
			// wording for deleting a document.
			formatDocService.deleteFormatTemplate(formatItemTemplateId);
		} catch (Exception e) {
			setSuccess(false);
			setMessage("删除失败！");
			logger.error("需求管理<删除文档> 时发生异常：*********************", e);
			return SUCCESS;
		}
		setSuccess(true);
		return SUCCESS;
	}
	
	/**
	 * 加载变更记录树
	 * @return
	 * @throws Exception 
	 */
	public String loadRecordChangeInfoTree() throws Exception{
		try {
			// A non-blank changeRecordUid gives the analysis tree for that change record.
			// Otherwise the tree is built from sectionUid and formatEditionUid.
			if(StringUtils.isNotBlank(changeRecordUid)){
				setJsonPage(formatDocService.loadAnalysisTree(changeRecordUid));
			}else{
				setJsonPage(formatDocService.loadItemChangeInfoTree(sectionUid,formatEditionUid));
			}
			setSuccess(true);
		} catch (Exception e) {
			setMessage("加载失败！");
			logger.error("需求管理<加载变更记录影响分析树> 时发生异常：*********************", e);
		}
		return SUCCESS;
	}
	
	public String loadRecordChangeInfoList() throws Exception{
		try {
			// Same choice as loadRecordChangeInfoTree, but returns grid rows instead of tree
			// nodes.
			if(StringUtils.isNotBlank(changeRecordUid)){
				setJsonPage(formatDocService.loadAnalysisGrid(changeRecordUid));
			}else{
				setJsonPage(formatDocService.loadItemChangeInfoList(sectionUid,formatEditionUid));
			}
			setSuccess(true);
		} catch (Exception e) {
			setMessage("加载失败！");
			logger.error("需求管理<加载变更记录影响分析列表> 时发生异常：*********************", e);
		}
		return SUCCESS;
	}
	
	public String isItemTypeExist(){
		// Starts as true, so a failing service call reports that the type exists. The answer is
		// returned as the text true or false in the message.
		boolean result = true;
		try {
			result = formatDocService.isItemTypeExist(formatdocTypeId);  
		} catch (Exception e) {
			logger.error("isItemTypeExist！", e);
		}
		setMessage(String.valueOf(result));
		setSuccess(true);
		return SUCCESS;
	}
	/**
	 * 统计依赖关联信息
	 * @return
	 * @throws Exception 
	 */
	public String  showRelationResult() throws Exception{
		try {
			// Counts dependency relations between formatDocUid and relactionDocUid.
			setJsonPage(formatDocService.showRelationResult(formatDocUid,relactionDocUid));
		} catch (Exception e) {
			logger.error("统计依赖关联信息时发生异常：*********************", e);
		}
		return SUCCESS;
	}
	
	 /**
     * 获取下载文件名
     * 
     * @return
     */
    public String getFileName() {
        return fileName;
    }
 
    /**
     * 设置下载文件名
     * 
     * @param fileName
     */
    public void setFileName(String fileName){
        try {
			// The name is encoded for the browser named in the User-Agent header before it is
			// stored. If the encoding is not supported, the raw name is kept.
			fileName = FileUtil.encodeDownFileName(fileName, getRequest().getHeader("User-Agent"));
		} catch (UnsupportedEncodingException e) {
			logger.error("设置下载文件名时出现错误！",e);
		}
        this.fileName = fileName;
    }
 
    private String fileName;
    /**
     * Stream to be sent to the browser. This class only stores it through the setter.
     */
    private InputStream downloadStream;
     
    public InputStream getDownloadStream() {
        return downloadStream;
    }
 
    public void setDownloadStream(InputStream downloadStream) {
        this.downloadStream = downloadStream;
    }
    
    // 返回字符串中第occur个反斜杠的位置
    private static int findBackslashPosition(String str,int occur) {
        // The regex written as "\\\\" matches one backslash character. For "A\B\C\\" and occur 2,
        // the second match begins at index 3.
        Pattern p = Pattern.compile("\\\\");
        Matcher m = p.matcher(str);
        int index = 0;
        while(m.find()){
            index++;
            if(index==occur)break;
        }
        return m.start();
    }
    /**
     * 导出条目内容数据到Excel中
     * @return
     * @throws IOException
     */
    public String exportItemToExcel() throws IOException{
        // Writes one sheet: a header row, then a row per level of the document's folder path, then
        // a row per item or group. The file is saved under the upload area, and its stored path
        // and download name are returned in the message.
        String excelPath = formatDocService.getExcelFilePath(path);
        String docUrl = getRequest().getRequestURL().toString();
        // The last segment of the request URL is cut off, so a/b/c becomes a/b/. replace removes
        // every copy of that segment text, not just the last one.
        String docUrlArray[] = docUrl.split("/");
        docUrl = docUrl.replace(docUrlArray[docUrlArray.length-1], "");
        // Unboxing requires projectId in the session. Without it the cast throws before any sheet
        // is built.
        int pjId = (Integer)getSession().getAttribute("projectId");
        // getResult returns the item rows at index 0 and the folder path, with backslash
        // separators, at index 1.
        Object[] obj = formatDocService.getResult(formatDocUid, formatEditionUid,docUrl,pjId);
        List<ViewFormatItemInfo> results = (List<ViewFormatItemInfo>)obj[0];
        String path = (String)obj[1];
        // Element 0 is used as the download file name, and element 1 as the prefix of each item
        // name in column 2.
        String[] docNameAndTitle = formatDocService.getWorkBookName(formatDocUid, formatEditionUid);
        String projectPath=formatDocService.getProjectPath(pjId);
        //创建 WorkBook
        XSSFWorkbook workbook = new XSSFWorkbook();
        //创建Excel表格的单元格样式
        XSSFCellStyle centerCellStyleForTitle = workbook.createCellStyle();
        centerCellStyleForTitle.setAlignment(XSSFCellStyle.ALIGN_LEFT);
        centerCellStyleForTitle.setVerticalAlignment(XSSFCellStyle.VERTICAL_CENTER);
        centerCellStyleForTitle.setWrapText(true);
        // The second setAlignment call overrides the first, so this style ends up centered.
        XSSFCellStyle centerCellStyle = workbook.createCellStyle();
        centerCellStyle.setAlignment(XSSFCellStyle.ALIGN_LEFT);
        centerCellStyle.setAlignment(XSSFCellStyle.ALIGN_CENTER);
        
        //创建表格Sheet
        XSSFSheet sheet = workbook.createSheet("条目详细信息");
        // Row 0 holds the twelve column titles, columns 0 to 11.
        XSSFRow row = sheet.createRow(0);
        XSSFCell cell = row.createCell(0);
        cell.setCellValue(new XSSFRichTextString("需求类型"));
        cell.setCellStyle(centerCellStyle);
        // POI widths are in 1/256 of a character, so 3000 is about 11.7 characters.
        sheet.setColumnWidth(0, 3000);
        cell = row.createCell(1);
        cell.setCellValue("Path(层级）");
        cell.setCellStyle(centerCellStyle);
        sheet.setColumnWidth(1, 12000);
        cell = row.createCell(2);
        cell.setCellValue("需求名称");
        cell.setCellStyle(centerCellStyle);
        sheet.setColumnWidth(2, 3000);
        cell = row.createCell(3);
        cell.setCellValue("产品（项目名称/子项名称/产品）");
        cell.setCellStyle(centerCellStyle);
        sheet.setColumnWidth(3, 12000);
        cell = row.createCell(4);
        cell.setCellValue("描述");
        cell.setCellStyle(centerCellStyle);
        sheet.setColumnWidth(4, 9000);
        cell = row.createCell(5);
        cell.setCellValue("优先级");
        cell.setCellStyle(centerCellStyle);
        sheet.setColumnWidth(5, 2000);
        cell = row.createCell(6);
        cell.setCellValue("是否可测");
        cell.setCellStyle(centerCellStyle);
        sheet.setColumnWidth(6, 2000);
        cell = row.createCell(7);
        cell.setCellValue("条目状态");
        cell.setCellStyle(centerCellStyle);
        sheet.setColumnWidth(7, 3000);
        cell = row.createCell(8);
        cell.setCellValue("作者");
        cell.setCellStyle(centerCellStyle);
        sheet.setColumnWidth(8, 3000);
        cell = row.createCell(9);
        cell.setCellValue("批准人");
        cell.setCellStyle(centerCellStyle);
        sheet.setColumnWidth(9, 3000);
        cell = row.createCell(10);
        cell.setCellValue("创建时间");
        cell.setCellStyle(centerCellStyle);
        sheet.setColumnWidth(10, 5500);
        cell = row.createCell(11);
        cell.setCellValue("详细信息");
        cell.setCellStyle(centerCellStyle);
        sheet.setColumnWidth(11, 8000);
        // Index of the last row written before the item rows. Items start at row_position + 1.
        int row_position=0;
        // The path is split on single backslashes. "A\B\C" gives A, B, C; row 1 shows A with an
        // empty path, row 2 shows B under A, and row 3 shows C under A\B.
        String[] names = path.split("\\\\");
        if(names.length>0){
                XSSFCellStyle xcs = workbook.createCellStyle();
                xcs.setAlignment(XSSFCellStyle.ALIGN_CENTER);
                xcs.setFillBackgroundColor((short) 22);
                xcs.setFillForegroundColor((short) 22);
                xcs.setFillPattern(XSSFCellStyle.SOLID_FOREGROUND);
                xcs.setWrapText(true);
                XSSFCellStyle xcs1 = workbook.createCellStyle();
                xcs1.setAlignment(XSSFCellStyle.ALIGN_LEFT);
                xcs1.setFillBackgroundColor((short) 22);
                xcs1.setFillForegroundColor((short) 22);
                xcs1.setFillPattern(XSSFCellStyle.SOLID_FOREGROUND);
                xcs1.setWrapText(true);
                // Row 1 is the top folder. Its path cell is empty, and its name cell finishes with
                // the left-aligned style because the later setCellStyle replaces xcs.
                row = sheet.createRow(1);
                cell = row.createCell(0);
                cell.setCellValue("文件夹");
                cell.setCellStyle(xcs);
                cell = row.createCell(1);
                cell.setCellValue("");
                cell.setCellStyle(xcs1);
                cell = row.createCell(2);
                cell.setCellStyle(xcs);
                cell.setCellValue(names[0]);
                cell.setCellStyle(xcs1);
                cell = row.createCell(3);
                cell.setCellStyle(xcs);
                cell = row.createCell(4);
                cell.setCellStyle(xcs);
                cell = row.createCell(5);
                cell.setCellStyle(xcs);
                cell = row.createCell(6);
                cell.setCellStyle(xcs);
                cell = row.createCell(7);
                cell.setCellStyle(xcs);
                cell = row.createCell(8);
                cell.setCellStyle(xcs);
                cell = row.createCell(9);
                cell.setCellStyle(xcs);
                cell = row.createCell(10);
                cell.setCellStyle(xcs);
                cell = row.createCell(11);
                cell.setCellStyle(xcs);
                row_position++;
            
                // One row per deeper level. With three names, i runs 0 to 1 and writes rows 2 and
                // 3, leaving row_position at 3, so items start at row 4.
                for(int i=0;i<names.length-1;i++){
                    row = sheet.createRow(i+2);
                    row_position = i+2;
                    cell = row.createCell(0);
                    cell.setCellValue("文件夹");
                    cell.setCellStyle(xcs);
                    cell = row.createCell(1);
                    // The appended backslashes give the search a match after the path's own
                    // separators. For "A\B\C" and i=1 this yields the prefix "A\B".
                    cell.setCellValue(path.substring(0,findBackslashPosition(path+"\\\\",i+1)));
                    cell.setCellStyle(xcs1);
                    cell = row.createCell(2);
                    cell.setCellStyle(xcs);
                    cell.setCellValue(names[i+1]);
                    cell.setCellStyle(xcs1);
                    cell = row.createCell(3);
                    cell.setCellStyle(xcs);
                    cell = row.createCell(4);
                    cell.setCellStyle(xcs);
                    cell = row.createCell(5);
                    cell.setCellStyle(xcs);
                    cell = row.createCell(6);
                    cell.setCellStyle(xcs);
                    cell = row.createCell(7);
                    cell.setCellStyle(xcs);
                    cell = row.createCell(8);
                    cell.setCellStyle(xcs);
                    cell = row.createCell(9);
                    cell.setCellStyle(xcs);
                    cell = row.createCell(10);
                    cell.setCellStyle(xcs);
                    cell = row.createCell(11);
                    cell.setCellStyle(xcs);
                }
                
            }
            for (int i=0;i<results.size();i++) {
                ViewFormatItemInfo formatItemInfo = results.get(i);
                row = sheet.createRow(row_position+i+1);
                // Rows without an id are group headings. They get fresh styles with the same fill
                // as the folder rows and fill only type, section path and preview.
                if(formatItemInfo.getId()==null){
                    //分组行使用灰色背景
                    XSSFCellStyle xcs = workbook.createCellStyle();
                    xcs.setAlignment(XSSFCellStyle.ALIGN_CENTER);
                    xcs.setFillBackgroundColor((short) 22);
                    xcs.setFillForegroundColor((short) 22);
                    xcs.setFillPattern(XSSFCellStyle.SOLID_FOREGROUND);
                    xcs.setWrapText(true);
                    XSSFCellStyle xcs1 = workbook.createCellStyle();
                    xcs1.setAlignment(XSSFCellStyle.ALIGN_LEFT);
                    xcs1.setFillBackgroundColor((short) 22);
                    xcs1.setFillForegroundColor((short) 22);
                    xcs1.setFillPattern(XSSFCellStyle.SOLID_FOREGROUND);
                    xcs1.setWrapText(true);
                    cell = row.createCell(0);
                    cell.setCellValue(formatItemInfo.getItemTypeName());
                    cell.setCellStyle(xcs);
                    cell = row.createCell(1);
                    cell.setCellValue(formatItemInfo.getSectionPath());
                    cell.setCellStyle(xcs1);
                    cell = row.createCell(2);
                    cell.setCellStyle(xcs);
                    cell.setCellValue(formatItemInfo.getPreviewContent());
                    cell.setCellStyle(xcs1);
                    cell = row.createCell(3);
                    cell.setCellStyle(xcs);
                    cell = row.createCell(4);
                    cell.setCellStyle(xcs);
                    cell = row.createCell(5);
                    cell.setCellStyle(xcs);
                    cell = row.createCell(6);
                    cell.setCellStyle(xcs);
                    cell = row.createCell(7);
                    cell.setCellStyle(xcs);
                    cell = row.createCell(8);
                    cell.setCellStyle(xcs);
                    cell = row.createCell(9);
                    cell.setCellStyle(xcs);
                    cell = row.createCell(10);
                    cell.setCellStyle(xcs);
                    cell = row.createCell(11);
                    cell.setCellStyle(xcs);
                }else{
                    cell = row.createCell(0);
                    cell.setCellValue(formatItemInfo.getItemTypeName());
                    cell.setCellStyle(centerCellStyle);
                    cell = row.createCell(1);
                    cell.setCellValue(formatItemInfo.getSectionPath());
                    cell.setCellStyle(centerCellStyleForTitle);
                    cell = row.createCell(2);
                    // The item name combines the document title with the item tag, joined by a
                    // hyphen.
                    cell.setCellValue(docNameAndTitle[1]+"-"+formatItemInfo.getTag());
                    cell.setCellStyle(centerCellStyle);
                    cell = row.createCell(3);
                    String productName = "";
                    if(StringUtils.isNotBlank(formatItemInfo.getProductName())){
                        productName  = formatItemInfo.getProductName();
                    }
                    // The cell first gets the project path. A non-blank product name then replaces
                    // it with projectPath\productName.
                    cell.setCellValue(projectPath);
                    if(StringUtils.isNotBlank(productName)){
                        cell.setCellValue(projectPath+"\\"+productName);
                    }
                    cell.setCellStyle(centerCellStyleForTitle);
                    cell = row.createCell(4);
                    cell.setCellValue(formatItemInfo.getPreviewContent());
                    cell.setCellStyle(centerCellStyleForTitle);
                    cell = row.createCell(5);
                    if(formatItemInfo.getPriority()!=null)
                        cell.setCellValue(PriorityLevel.getText(formatItemInfo.getPriority().intValue()));
                    cell.setCellStyle(centerCellStyle);
                    cell = row.createCell(6);
                    // Shows Y for a testable item and N otherwise.
                    cell.setCellValue(formatItemInfo.isTest()?"Y":"N");
                    cell.setCellStyle(centerCellStyle);
                    cell = row.createCell(7);
                    cell.setCellValue(formatItemInfo.getStatusName());
                    cell.setCellStyle(centerCellStyle);
                    cell = row.createCell(8);
                    cell.setCellValue(formatItemInfo.getCreatorName());
                    cell.setCellStyle(centerCellStyle);
                    cell = row.createCell(9);
                    cell.setCellValue(formatItemInfo.getApproverName());
                    cell.setCellStyle(centerCellStyle);
                    cell = row.createCell(10);
                    if(formatItemInfo.getCreateTime()!=null){
                        // toLocaleString formats the date in the JVM's default locale. A missing
                        // date gives an empty cell.
                        cell.setCellValue(formatItemInfo.getCreateTime().toLocaleString());
                    }else{
                        cell.setCellValue("");
                    }
                    cell.setCellStyle(centerCellStyle);
                    cell = row.createCell(11);
                    cell.setCellValue(formatItemInfo.getContent());
                    cell.setCellStyle(centerCellStyleForTitle);
                }
            }
            String excelBookPath ="";
            try {
            	// The target directories are created from the upload root, excelPath and
            	// exportExcel. If that fails, the export stops with a failure message and nothing
            	// is written.
            	excelBookPath = FileUtil.mkDirs(new String[]{ConfigUtil.fileUploadPath, excelPath, "exportExcel"});
			} catch (Exception e) {
				e.printStackTrace();
				setSuccess(false);
				setMessage("导出失败！");
				return SUCCESS;
			}
            // The workbook goes to the returned path plus .xls, and the stream is closed in
            // finally even when write throws.
            FileOutputStream fileOutputStream = new FileOutputStream(excelBookPath+".xls");
            try {
                workbook.write(fileOutputStream);
            } finally {
                fileOutputStream.close();
            }
            // The stored relative path and the download name are joined with the ##@## marker so
            // the page can separate them.
            setMessage(excelPath+"/exportExcel.xls"+"##@##"+docNameAndTitle[0]+".xls");
            setSuccess(true);
        return SUCCESS;
    }
    
    // 优先级数值区间与对应文字
    static final class PriorityLevel{
		/**
		 * Each row is [low, high, text], with inclusive bounds and ascending order. Together the
		 * rows cover every int with no gap or overlap, which getText relies on.
		 */
		private static final Object[][] ranges ={
			{Integer.MIN_VALUE,2999,"低"},
			{3000,4999,"中"},
			{5000,6999,"高"},
			{7000,8999,"非常高"},
			{9000,Integer.MAX_VALUE,"紧急"}
		};
		private PriorityLevel(){}
		/**
		 * Binary search over the ranges. For 4500: mid 2 (5000 to 6999) is too high, then mid 0
		 * (up to 2999) is too low, then mid 1 (3000 to 4999) matches and gives 中. Because the
		 * ranges cover every int, the loop always stops on a match.
		 */
		public static String getText(int priority){
			Object[] range=null;
			int low = 0;  
	        int high = ranges.length - 1;  
	        int mid = 0;  
	        while(low<=high) {  
	        	mid = (low+high)/2;  
	            range = ranges[mid];
	            if(priority<(Integer)range[0]){  
	            	high = mid-1;  
	            }else if(priority>(Integer)range[1]){  
	               low=mid+1;
	            }else{  
	                break;
	            }
	        }
	        return (String)range[2];
		}
	}

    /**
	 * 设置当前文档的影响分析状态为未影响
	 * @return
	 */
	public String doUnInfluence() {
		// Has no try, so a service exception leaves this action uncaught.
		formatDocService.modifyUnInfluence(formatDocUid);
		setSuccess(true);
		return SUCCESS;
	}
	/**
	 * @return the packPath
	 */
	public String getPackPath() {
		return packPath;
	}
	/**
	 * @param packPath the packPath to set
	 */
	public void setPackPath(String packPath) {
		this.packPath = packPath;
	}
	/**
	 * @return the formattedDocFileUid
	 */
	public String getFormattedDocFileUid() {
		return formattedDocFileUid;
	}
	/**
	 * @param formattedDocFileUid the formattedDocFileUid to set
	 */
	public void setFormattedDocFileUid(String formattedDocFileUid) {
		this.formattedDocFileUid = formattedDocFileUid;
	}
	/**
	 * @return the initFormatItemUid
	 */
	public String getInitFormatItemUid() {
		return initFormatItemUid;
	}
	/**
	 * @param initFormatItemUid the initFormatItemUid to set
	 */
	public void setInitFormatItemUid(String initFormatItemUid) {
		this.initFormatItemUid = initFormatItemUid;
	}
	/**
	 * @return the toEditionArray
	 */
	public String getToEditionArray() {
		return toEditionArray;
	}
	/**
	 * @param toEditionArray the toEditionArray to set
	 */
	public void setToEditionArray(String toEditionArray) {
		this.toEditionArray = toEditionArray;
	}
	/**
	 * @return the formatEditionUid_2
	 */
	public String getFormatEditionUid_2() {
		return formatEditionUid_2;
	}
	/**
	 * @param formatEditionUid_2 the formatEditionUid_2 to set
	 */
	public void setFormatEditionUid_2(String formatEditionUid_2) {
		this.formatEditionUid_2 = formatEditionUid_2;
	}
	/**
	 * @return the formatDocName
	 */
	public String getFormatDocName() {
		return formatDocName;
	}
	/**
	 * @param formatDocName the formatDocName to set
	 */
	public void setFormatDocName(String formatDocName) {
		this.formatDocName = formatDocName;
	}
	/**
	 * @return the outline
	 */
	public String getOutline() {
		return outline;
	}
	/**
	 * @param outline the outline to set
	 */
	public void setOutline(String outline) {
		this.outline = outline;
	}
	/**
	 * @return the formatItemUid
	 */
	public String getFormatItemUid() {
		return formatItemUid;
	}
	/**
	 * @param formatItemUid the formatItemUid to set
	 */
	public void setFormatItemUid(String formatItemUid) {
		this.formatItemUid = formatItemUid;
	}
	/**
	 * @return the sectionUid
	 */
	public String getSectionUid() {
		return sectionUid;
	}
	/**
	 * @param sectionUid the sectionUid to set
	 */
	public void setSectionUid(String sectionUid) {
		this.sectionUid = sectionUid;
	}
	/**
	 * @return the importPackage
	 */
	@Override
	public String getImportPackage() {
		return importPackage;
	}
	/**
	 * @param importPackage the importPackage to set
	 */
	@Override
	public void setImportPackage(String importPackage) {
		this.importPackage = importPackage;
	}
	/**
	 * @return the newEditionUid
	 */
	public String getNewEditionUid() {
		return newEditionUid;
	}
	/**
	 * @param newEditionUid the newEditionUid to set
	 */
	public void setNewEditionUid(String newEditionUid) {
		this.newEditionUid = newEditionUid;
	}
	/**
	 * @return the changeRecordUids
	 */
	public String getChangeRecordUids() {
		return changeRecordUids;
	}
	/**
	 * @param changeRecordUids the changeRecordUids to set
	 */
	public void setChangeRecordUids(String changeRecordUids) {
		this.changeRecordUids = changeRecordUids;
	}
	/**
	 * @return the formatItemTemplate
	 */
	public FormatItemTemplate getFormatItemTemplate() {
		return formatItemTemplate;
	}
	/**
	 * @param formatItemTemplate the formatItemTemplate to set
	 */
	public void setFormatItemTemplate(FormatItemTemplate formatItemTemplate) {
		this.formatItemTemplate = formatItemTemplate;
	}
	/**
	 * @return the formatItemTemplateId
	 */
	public Integer getFormatItemTemplateId() {
		return formatItemTemplateId;
	}
	/**
	 * @param formatItemTemplateId the formatItemTemplateId to set
	 */
	public void setFormatItemTemplateId(Integer formatItemTemplateId) {
		this.formatItemTemplateId = formatItemTemplateId;
	}
	/**
	 * @return the changeRecordUid
	 */
	public String getChangeRecordUid() {
		return changeRecordUid;
	}
	/**
	 * @param changeRecordUid the changeRecordUid to set
	 */
	public void setChangeRecordUid(String changeRecordUid) {
		this.changeRecordUid = changeRecordUid;
	}
	/**
	 * @return the changeRecordStr
	 */
	public String getChangeRecordStr() {
		return changeRecordStr;
	}
	/**
	 * @param changeRecordStr the changeRecordStr to set
	 */
	public void setChangeRecordStr(String changeRecordStr) {
		this.changeRecordStr = changeRecordStr;
	}
	/**
	 * @return the formattedEditionUid
	 */
	public String getFormattedEditionUid() {
		return formattedEditionUid;
	}
	/**
	 * @param formattedEditionUid the formattedEditionUid to set
	 */
	public void setFormattedEditionUid(String formattedEditionUid) {
		this.formattedEditionUid = formattedEditionUid;
	}
	/**
	 * @return the formatdocTypeId
	 */
	public Short getFormatdocTypeId() {
		return formatdocTypeId;
	}
	/**
	 * @param formatdocTypeId the formatdocTypeId to set
	 */
	public void setFormatdocTypeId(Short formatdocTypeId) {
		this.formatdocTypeId = formatdocTypeId;
	}
	/**
	 * @return the jsonData
	 */
	public String getJsonData() {
		return jsonData;
	}
	/**
	 * @param jsonData the jsonData to set
	 */
	public void setJsonData(String jsonData) {
		this.jsonData = jsonData;
	}
	/**
	 * @return the relactionDocUid
	 */
	public String getRelactionDocUid() {
		return relactionDocUid;
	}
	/**
	 * @param relactionDocUid the relactionDocUid to set
	 */
	public void setRelactionDocUid(String relactionDocUid) {
		this.relactionDocUid = relactionDocUid;
	}
	/**
	 * @return the showResultType
	 */
	public String getShowResultType() {
		return showResultType;
	}
	/**
	 * @param showResultType the showResultType to set
	 */
	public void setShowResultType(String showResultType) {
		this.showResultType = showResultType;
	}

}
