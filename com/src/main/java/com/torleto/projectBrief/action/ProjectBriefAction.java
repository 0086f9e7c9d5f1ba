/*
 * Handles project brief and brief-template requests by handing each one to ProjectBriefService,
 * with inputs taken from the fields the setters fill and from the HTTP session. Most action
 * methods wrap a single service call, set success only when it returns, and otherwise set a
 * message and log the exception. They return SUCCESS either way, so callers must read success and
 * message rather than the result name. uploadTemplateZip chains several steps: extension check,
 * upload, unpack, existence check, XML parse, import and cleanup. Every failure after unpacking
 * removes the unpacked directory through deleteUnpacked. Prototype scope gives each bean lookup a
 * fresh instance, so these per-call fields are not shared between instances.
 */
package com.torleto.projectBrief.action;

import com.torleto.Core.BaseAction;
import com.torleto.domain.User;
import com.torleto.projectBrief.service.ProjectBriefService;
import com.torleto.projectMonitor.domain.ProjectMonitorBrief;
import com.torleto.projectMonitor.domain.ProjectMonitorBriefTemplate;
import com.torleto.utils.ConfigUtil;

import java.io.File;
import java.util.Date;
import java.util.ResourceBundle;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.JtyLogger;
import org.dom4j.Document;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 项目简报Action
 * 
 */
@Controller
@Scope("prototype")
public class ProjectBriefAction extends BaseAction {

	private static final long serialVersionUID = 7484006127507708181L;

	private static JtyLogger logger = JtyLogger.getLogger(ProjectBriefAction.class,"项目监控");
	
	@Resource
	private ProjectBriefService projectBriefService;
	
	/**

	 *简报管理页
	 * @return
	 */
	public String openProjectBrief(){
		
		// The project id comes from the session, not from the projectId field; it is null if the
		// attribute is absent, and a non-Integer value throws ClassCastException.
		Integer projectId = (Integer)this.getSession().getAttribute("projectId");
		
		// Exposes the session id to the view under the same key.
		this.getActionContext().put("projectId", projectId);
		
		return SUCCESS;
	}
	
	/**
	 * 添加简报
	 * @return
	 */
	public String addBrief(){
		try {
			// The session user may be null and is passed through unchecked; reading it inside the
			// try means a bad attribute type ends up as the "添加失败" message.
			User user = (User) getSession().getAttribute("user");
			projectBriefService.addBrief(projectId,projectMonitorBrief,user,typeId,reportTime);
			setSuccess(true);
		} catch (Exception e) {
			setMessage("添加失败");
			logger.error("添加简报时发生异常", e);
		}
		return SUCCESS;
	}
	
	/**
	 * 修改简报
	 * @return
	 */
	public String modifyBrief(){
		// Unlike addBrief, the user is read outside the try, so a ClassCastException here escapes
		// the method instead of becoming a message.
		User user = (User) getSession().getAttribute("user");
		try {
			projectBriefService.modifyBrief(projectId, projectMonitorBrief,user,typeId,reportTime);
			setSuccess(true);
		} catch (Exception e) {
			setMessage("修改失败");
			logger.error("修改简报时发生异常", e);
		}
		return SUCCESS;
	}
	
	/**
	 * 加载简报列表
	 * @return
	 */
	public String loadbrief(){
		try {
			// Pages by limit and start; on failure no page is set and no message is given, so the
			// client gets an empty response with SUCCESS.
			setJsonPage(projectBriefService.loadbrief(projectId, limit,start));
		} catch (Exception e) {
			logger.error("加载简报列表时发生异常", e);
		}
		return SUCCESS;
	}
	
	/**
	 * 删除简报
	 * @return
	 */
	public String deleteBrief(){
		try {
			projectBriefService.deleteBrief(projectId, projectMonitorBrief);
			setSuccess(true);
		} catch (Exception e) {
			setMessage("删除失败");
			logger.error("删除项目简报时发生异常", e);
		}
		return SUCCESS;
	}
	
	/**
	 * 添加简报模板
	 * @return
	 */
	public String addTemplate(){
		try {
			projectBriefService.addTemplate(projectId, template);
			setSuccess(true);
		} catch (Exception e) {
			setMessage("新建模板出错！");
			logger.error("新建模板时发生异常", e);
		}
		return SUCCESS;
	}
	
	/**
	 * 编辑简报模板
	 * @return
	 */
	public String modifyTemplate(){
		try {
			projectBriefService.modifyTemplate(projectId, template);
			setSuccess(true);
		} catch (Exception e) {
			setMessage("修改模板出错！");
			logger.error("修改模板时发生异常", e);
		}
		return SUCCESS;
	}

	
	/**
	 * 删除简报模板
	 * @return
	 */
	public String deleteBriefTemplate(){
		try {
			projectBriefService.deleteBriefTemplate(projectId, template);
			setSuccess(true);
		} catch (Exception e) {
			setMessage("修改模板出错！");
			logger.error("修改模板时发生异常", e);
		}
		return SUCCESS;
	}
	
	
	/**
	 * 加载简报模板列表
	 * @return
	 */
	public String loadBriefTemplate(){
		try {
			setJsonPage(projectBriefService.loadBriefTemplate(projectId));
		} catch (Exception e) {
			logger.error("加载模板列表时发生异常", e);
		}
		return SUCCESS;
	}

	
	/**
	 * 加载简报模板默认设置
	 * @return
	 */
	public String loadDefaultBriefTemplate(){
		try {
			setJsonPage(projectBriefService.loadDefaultBriefTemplate(projectId));
		} catch (Exception e) {
			logger.error("加载模板列表时发生异常", e);
		}
		return SUCCESS;
	}
	

	/**
	 * 模板默认设置修改
	 * @return
	 */
	public String modifyDefaultTemplate(){
		try {
			// Uses project_id, not projectId, together with templateUid and the defaults flag.
			projectBriefService.modifyDefaultTemplate(this.templateUid, this.project_id,this.defaults);
			setSuccess(true);
		} catch (Exception e) {
			setMessage("修改模板默认设置出错！");
			logger.error("修改模板默认设置时发生异常", e);
		}
		return SUCCESS;
	}

	
	/**
	 * 导出简报模板
	 * @return
	 */
	public String exportBriefTemplate(){
		try {
			// The service returns the written file path, which is exposed to the view; on failure
			// nothing is stored and SUCCESS is still returned.
			String filePath =  projectBriefService.exportBriefTemplate(path, project_id, templateUid);
			this.getActionContext().put("filePath", filePath);
		} catch (Exception e) {
			logger.error("导出模板时发生异常", e);
		}
		return SUCCESS;
	}
	
	/**
	 * 上传并读取压缩数据包，包括简报模板数据；
	 * 
	 * @return
	 */
	public String uploadTemplateZip() {
		try {
			//接收文件类型判断，防止将非zip包传入
			if(!"zip".equalsIgnoreCase(attachmentsFileName[0].substring(attachmentsFileName[0].lastIndexOf(".")+1))) {
				setSuccess(false);
				setMessage("文件类型错误！");
				return INPUT;
			}
			String uploadDataPackage = "";
			// A null return means the upload failed; otherwise the string holds comma-separated
			// parts, and the first two feed unPackingData.
			if ((uploadDataPackage = projectBriefService.uploadDataFile(attachments[0], attachmentsFileName[0], savePath)) == null) {
				setSuccess(false);
				setMessage("上传文件时发生错误！");
				return SUCCESS;
			}
			// A result without a comma makes fileInfo[1] throw inside the inner try;
			// deleteUnpacked then returns at once because unpackPath is still blank.
			String[] fileInfo = uploadDataPackage.split(",");
			String unpackPath = "";
			try {
				// A blank unpack path means nothing was extracted, so there is nothing to delete.
				if (StringUtils.isBlank(unpackPath = projectBriefService.unPackingData(fileInfo[0], fileInfo[1]))) {
					setMessage("文件错误！");
					setSuccess(false);
					return SUCCESS;
				}
				// The "importData" bundle supplies the directory name inside the archive and the
				// file that must exist; a missing key throws MissingResourceException, which the
				// catch below handles.
				ResourceBundle bundle = this.getTexts("importData");
				String className = bundle.getString("briefTemplate.import.package");
				// Stored in importPackage so the import call below gets the same directory name.
				importPackage = className;
				String fileName = bundle.getString("briefTemplate.import.fileName");
				String fName = unpackPath + "/" + className + "/" + fileName;
				try {
					// Throws when the expected file is absent; the extracted tree is removed
					// before reporting.
					projectBriefService.checkExitis(fName);
				} catch (Exception e) {
					deleteUnpacked(unpackPath);
					setSuccess(false);
					setMessage("文件错误！");
					return SUCCESS;
				}
				//封装解析xml 
				Document document = null;
				try {
					// Parses the fixed name briefTemplate.xml from the same directory, not the
					// bundle's fileName.
					document = projectBriefService.getDocument(new File(unpackPath + "/" + className + "/" + "briefTemplate.xml"));
				} catch (Exception e) {
					deleteUnpacked(unpackPath);
					setSuccess(false);
					setMessage("获取文件失败！");
					logger.error("导入简报模板<获取Document对象> 时发生异常：*********************",e);
					return ERROR;
				}
				//数据导入操作
				try {
					// Images are read from the archive's images folder and copied under
					// ConfigUtil.fileUploadPath for this projectId.
					projectBriefService.addTemplateByFile(document, unpackPath + "/" +className + "/" + "images", ConfigUtil.fileUploadPath, importPackage, projectId);
				} catch(Exception e) {
					deleteUnpacked(unpackPath);
					setSuccess(false);
					setMessage("导入文件时发生错误！");
					logger.error("导入简报模板数据时发生异常：*********************",e);
					return ERROR;
				}
			} catch (Exception e) {
				// Covers failures not caught by the nested blocks, such as a missing bundle key or
				// a short fileInfo.
				logger.error("导入简报模板<上传数据包>发生异常", e);
				deleteUnpacked(unpackPath);
				setSuccess(false);
				setMessage("非系统文件或文件数据已损坏！");
				return SUCCESS;
			}
			//删除服务器压缩文件
			try {
				//删除压缩文件：删除解压一级目录；
				projectBriefService.deletePackage(unpackPath);
			} catch (Exception e) {
				setSuccess(false);
				setMessage("删除压缩文件时发生错误！");
				logger.error("导入简报模板后<删除服务器上压缩文件> 时发生异常：*********************",e);
				return ERROR;
			}
			//返回前台信息操作；
			if (unpackPath == null) {
				setSuccess(false);
				setMessage("解压出错!");
				return SUCCESS;
			} else {
				// The service can signal failure with the literal string "false", which sends the
				// user back to INPUT.
				if(unpackPath.equals("false")) {
					return INPUT;
				}
				setSuccess(true);
				// On success the message carries the unpack path back to the client.
				setMessage(unpackPath);
				return SUCCESS;
			}
		} catch (Exception e) {
			logger.error("导入简报模板<上传数据包>时发生异常", e);
			setMessage("导入文件数据不正确");
			return SUCCESS;
		}
	}
	
	/**
	 * Ignores blank paths so early failures need no guard; deletion errors are only logged, so
	 * they never replace the message the caller has already set.
	 */
	private void deleteUnpacked(String unpackPath) {
		if (StringUtils.isBlank(unpackPath)) {
			return;
		}
		try {
			projectBriefService.deletePackage(unpackPath);
		} catch (Exception e) {
			logger.error("删除解压文件时发生异常", e);
		}
	}
	
	/**
	 * Project key used by the brief and template CRUD methods.
	 */
	private Integer projectId;

	private ProjectMonitorBrief projectMonitorBrief;
	
	private ProjectMonitorBriefTemplate template;
	
	/**
	 * Brief type passed to addBrief and modifyBrief.
	 */
	private short typeId;
	
	private Date reportTime;
	//分页条数
	private int limit;
	//分页起始点
	private int start;
	
	//导出模板保存路径
	private String path;
	
	//模板标识
	private String  templateUid;

	/**
	 * Directory where uploadDataFile stores the incoming archive.
	 */
	private String savePath;
	/**
	 * Parallel to attachmentsFileName; only index 0 is read.
	 */
	private File[] attachments;  
	private String[] attachmentsFileName;
	private String[] attachmentsContentType;
	/**
	 * Filled during upload from the resource bundle rather than from the request.
	 */
	private String importPackage;
	
	/**
	 * Separate project key read only by modifyDefaultTemplate and exportBriefTemplate.
	 */
	private Integer project_id;
	
	private String briefUid;
	
	private String unitName;
	
	private Date startTime;
	
	private Date endTime;
	
	/**
	 * Default-template flag sent to modifyDefaultTemplate; false unless set.
	 */
	private boolean defaults;
	
	public Integer getProjectId() {
		return projectId;
	}

	public void setProjectId(Integer projectId) {
		this.projectId = projectId;
	}

	public ProjectMonitorBrief getProjectMonitorBrief() {
		return projectMonitorBrief;
	}

	public void setProjectMonitorBrief(ProjectMonitorBrief projectMonitorBrief) {
		this.projectMonitorBrief = projectMonitorBrief;
	}


	public ProjectMonitorBriefTemplate getTemplate() {
		return template;
	}

	public void setTemplate(ProjectMonitorBriefTemplate template) {
		this.template = template;
	}

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public short getTypeId() {
		return typeId;
	}

	public void setTypeId(short typeId) {
		this.typeId = typeId;
	}

	public Date getReportTime() {
		return reportTime;
	}

	public void setReportTime(Date reportTime) {
		this.reportTime = reportTime;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getTemplateUid() {
		return templateUid;
	}

	public void setTemplateUid(String templateUid) {
		this.templateUid = templateUid;
	}

	public String getSavePath() {
		return savePath;
	}

	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}

	public File[] getAttachments() {
		return attachments;
	}

	public void setAttachments(File[] attachments) {
		this.attachments = attachments;
	}

	public String[] getAttachmentsFileName() {
		return attachmentsFileName;
	}

	public void setAttachmentsFileName(String[] attachmentsFileName) {
		this.attachmentsFileName = attachmentsFileName;
	}

	public String[] getAttachmentsContentType() {
		return attachmentsContentType;
	}

	public void setAttachmentsContentType(String[] attachmentsContentType) {
		this.attachmentsContentType = attachmentsContentType;
	}

	public String getImportPackage() {
		return importPackage;
	}

	public void setImportPackage(String importPackage) {
		this.importPackage = importPackage;
	}

	public Integer getProject_id() {
		return project_id;
	}

	public void setProject_id(Integer project_id) {
		this.project_id = project_id;
	}

	public String getBriefUid() {
		return briefUid;
	}

	public void setBriefUid(String briefUid) {
		this.briefUid = briefUid;
	}

	public String getUnitName() {
		return unitName;
	}

	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public boolean isDefaults() {
		return defaults;
	}

	public void setDefaults(boolean defaults) {
		this.defaults = defaults;
	}

}
