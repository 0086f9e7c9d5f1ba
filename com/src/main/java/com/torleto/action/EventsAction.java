/*
 * Handles web requests for event records and their attachments, templates, reports and zip
 * imports, and passes each call on to EventsService. Request values are bound into the fields
 * through the setters. An action method then reads the current "user" and often "projectId" from
 * the session, calls the service, and reports back through the inherited success flag, message and
 * jsonPage. It returns a result name: SUCCESS, INPUT, ERROR or "error". Most methods catch
 * failures and still return SUCCESS, so callers must check the success flag. The zip import runs
 * upload, unpack, existence check, XML parse, import and package removal in that order.
 */
package com.torleto.action;

import com.torleto.Core.BaseAction;
import com.torleto.Core.JsonPage;
import com.torleto.domain.Events;
import com.torleto.domain.EventsTemplate;
import com.torleto.domain.Project;
import com.torleto.domain.User;
import com.torleto.service.EventsService;
import com.torleto.utils.ConfigUtil;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.JtyLogger;
import org.dom4j.Document;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * Prototype scope gives each lookup a fresh instance, so the request-bound fields below are not
 * shared between requests.
 */
@Controller
@Scope("prototype")
public class EventsAction extends BaseAction {
	/**
	 * The second argument is a label attached to this logger's output.
	 */
	private static JtyLogger logger = JtyLogger.getLogger(EventsAction.class,
			"大事记");
	private static final long serialVersionUID = -3856023250915183738L;
	/**
	 * Filled by the container before any action method runs; each method depends on it.
	 */
	@Resource
	private EventsService eventsService;
	private String savePath;
	private String attachmentFileName; // 封装真实名称
	private File attachment; // 封装上传的文件
	/**
	 * Used only by findMilestoneEventList, which does nothing unless this and the session project
	 * are both set.
	 */
	private Date currentMilestoneDate; // 当前时间
	private Events events;
	private String more;
	private Project project;
	/**
	 * Primitive int, so it is 0 when the request does not send it; used by the report and
	 * project-name lookups.
	 */
	private int projectid;
	private Integer id; // 传递过来的eventsid
	private String typeIdStr; // 大事记的所属分类
	private String filesUid;
	/**
	 * Defaults to descending order unless the request overrides it; only listProjEvent passes it
	 * on as the page direction.
	 */
	private String dir = "DESC";
	private String startTime;
	private String endTime;
	/**
	 * modifyEvents accepts only "SAVE", "SAVE_NOTIFY" or "PUBLISH"; any other value, including
	 * null, leaves the result at 0 and reports failure.
	 */
	private String oprerationType; // 操作类型，保存，提交，保存并且通知
	private String title; // 标题
	private String creatorIds; // 创建人集合
	private String path;
	private String[] attachmentsFileName; // 文件名称
	private File[] attachments; // 上传的文件
	private String importPackage; // 导入的压缩包
	/**
	 * Request-bound project id used by importEvents; addEvents and listProjEvent declare a local
	 * of the same name taken from the session instead.
	 */
	private Integer projectId; // 项目id
	/**
	 * Passed to the import as its overwrite flag; it has only a setter.
	 */
	private boolean isCover; // 是否覆盖文档
	private EventsTemplate eventsTemplate;
	private String filePath;
	/**
	 * start and limit arrive as strings and are parsed in listProjEvent.
	 */
	private String start;
	private String limit;
	private String sort;
	//删除附件
	public String deleteEventFile(){
		// Any service failure is logged and turned into success=false, but the result name stays
		// SUCCESS.
		try {
			eventsService.deleteEventFile(filesUid);
			this.setSuccess(true);
		} catch (Exception e) {
			this.setSuccess(false);
			logger.error("删除大事记文件时出现错误！",e);
		}
		return SUCCESS;
	}
	/**
	 * 打开所有事件或者是某一项目的大事件列表
	 */
	public String openMilestoneEvent() {
		return SUCCESS;
	}
	/** 添加大事件 */
	public String addEvents() {
		// events must be bound from the request, and its title and member must be non-null,
		// because both are trimmed before saving.
		User user = (User) getSession().getAttribute("user");
		events.setUser(user);
		events.setTitle(events.getTitle().trim());
		events.setMember(events.getMember().trim());
		int result = 0;
		Integer projectId = (Integer) getSession().getAttribute("projectId");
		// A project id sent with the request takes precedence over the project stored in the
		// session.
		if(project!=null&&project.getId()!=null){
			events.setProjectId(project.getId());
		}else{
			events.setProjectId(projectId);
		}
		// The publish flag on the submitted event selects which service call stores it.
		if (events.isPublishStatus()) {
			result = eventsService.addPublishEvents(user, events, filesUid);
		} else {
			result = eventsService.addEvents(user, events, filesUid);
		}
		// Here a service result of 1 means saved; the id is read from events after the service
		// call and returned as the message.
		if (result == 1) {
			this.setSuccess(true);
			this.setMessage(events.getId().toString());
		} else {
			this.setSuccess(false);
			this.setMessage("保存失败");
		}
		return SUCCESS;
	}

	// 发布大事记
	public String publishEvent() {
		User user = (User) getSession().getAttribute("user");
		// No error handling: success is set true once the service call returns without throwing.
		eventsService.modifyPublishEvent(id, user);
		success = true;
		return SUCCESS;
	}

	// 增加大事记附件
	public String addEventsFiles() {
		User user = (User) getSession().getAttribute("user");
		String filesUid = null;
		// A non-null return is the stored file's uid, which is sent back as the message for the
		// client to reference.
		if ((filesUid = eventsService.addEventsFiles(id, attachment,
				attachmentFileName, savePath, user)) != null) {
			this.setSuccess(true);
			this.setMessage(filesUid);
		} else {
			this.setSuccess(false);
			this.setMessage("保存失败");
		}
		return SUCCESS;
	}

	/** 大事件 前台显示 */
	public String eventInfo() {
		String eventIdStr = getRequest().getParameter("eventId");
		// eventId must be a numeric request parameter, since a missing or non-numeric value makes
		// parseInt throw out of this method.
		Events events = eventsService.eventsInfo(Integer.parseInt(eventIdStr));
		this.getActionContext().put("event", events);
		return SUCCESS;
	}

	public String getEventInfo() {
		try {
			String eventIdStr = getRequest().getParameter("eventId");
			Events events = eventsService.eventsInfo(Integer
					.parseInt(eventIdStr));
			// A missing event yields the separate "error" result rather than SUCCESS with
			// success=false.
			if(events == null){
				return "error";
			}
			String projectName = eventsService.getProjectNameById(events
					.getProjectId());
			this.getActionContext().put("event", events);
			this.getActionContext().put("projectName", projectName);
		} catch (Exception e) {
			this.setMessage("大事记已被删除或系统异常");
			this.setSuccess(false);
			logger.error("查看大事记时发生异常",e);
		}
		return SUCCESS;
	}

	// 根据项目获得大事件的时间点。
	public String listProjEvent() {
		jsonPage = new JsonPage();
		int startAt = 0;
		int limitNum = 0;
		// A missing or empty start means offset 0, and a missing, empty or "0" limit means 50
		// rows; for example start="20", limit="" gives offset 20 with 50 rows.
		if (!(start == null || start.length() <= 0)) {
			startAt = Integer.parseInt(start);
		}
		if (!(limit == null || limit.length() <= 0)) {
			limitNum = Integer.parseInt(limit);
		}
		jsonPage = new JsonPage();
		jsonPage.setStart(startAt);
		jsonPage.setLimit(limitNum == 0 ? 50 : limitNum);
		jsonPage.setDir(dir);
		jsonPage.setSort(sort);
		Integer projectId = (Integer) getSession().getAttribute("projectId");
		User user = (User) getSession().getAttribute("user");
		// Without a project in the session the freshly built page is left unfilled and no query
		// runs.
		if (projectId == null)
			return SUCCESS;
		setJsonPage(eventsService
				.findEventsList(projectId, user, events, jsonPage));
		return SUCCESS;
	}

	// 获得时间轴信息
	public String findMilestoneEventList() {
		jsonPage = new JsonPage();
		Integer projectId = (Integer) getSession().getAttribute("projectId");
		if (projectId != null && currentMilestoneDate != null) {
			List list = eventsService.findMilestoneEventList(
					projectId, currentMilestoneDate);
			// The root is set only for a non-empty list, so an empty result leaves the new page
			// without rows.
			if (list != null && !list.isEmpty())
				jsonPage.setRoot(list);
			return SUCCESS;
		} else {
			return SUCCESS;
		}

	}

	// 根据项目获得大事件的时间点。
	public String listpopProjEvent() {
		String popProjectIdStr = getRequest().getParameter("popProjectId");
		// popProjectId comes from the raw request, not from the session project.
		if (popProjectIdStr == null)
			return SUCCESS;
		Integer popProjectId = Integer.parseInt(popProjectIdStr);
		List result = eventsService.findProjectLineEventsList(popProjectId,
				"more");
		// jsonPage is created only when rows were found, so otherwise it keeps whatever value it
		// held before.
		if (result != null && !result.isEmpty()) {
			jsonPage = new JsonPage();
			jsonPage.setRoot(result);
		}
		return SUCCESS;
	}

	// 删除大事记事件
	public String deleteEvents() {
		User user = (User) getSession().getAttribute("user");
		try {
			int result = 0;
			// events must be bound, since its publish flag picks the delete path, while the record
			// to delete is identified by the id field.
			if (events.isPublishStatus()) {
				result = eventsService.deleteEventsForPublish(user, this.id);
			} else {
				result = eventsService.deleteEvents(user, this.id);
			}
			// Unlike add and modify, a service result of 0 means the delete succeeded here.
			if (result == 0) {
				this.setSuccess(true);
			} else {
				this.setSuccess(false);
				this.setMessage("删除失败");
			}
		} catch (Exception e) {
			logger.error("删除大事记",e);
			this.setSuccess(false);
			this.setMessage("删除失败");
		}
		return SUCCESS;
	}

	// 加载大事记事件的信息
	public String loadEventsInfo() {
		// The id comes from the bound events object, not from the id field.
		Integer id = this.events.getId();
		jsonPage = eventsService.loadEventsInfo(id);
		return SUCCESS;
	}

	// 修改大事记事件
	public String modifyEvents() {
		try { 
			User user = (User) getSession().getAttribute("user");
			int result = 0;
			if ("SAVE".equals(oprerationType)) {
				// 修改保存，不通知
				result = eventsService.modifyEvents(user, this.events);
			} else if ("SAVE_NOTIFY".equals(oprerationType)) {
				// 修改保存并且通知
				result = eventsService.modifyEventsForNotify(user, this.events);
			} else if ("PUBLISH".equals(oprerationType)) {
				// 如果是提交其状态改为发布状态
				result = eventsService.modifyEventsForPublish(user, this.events);
			}
			if (result == 1) {
				this.setSuccess(true);
			} else {
				this.setSuccess(false);
				this.setMessage("修改失败");
			}
		} catch (Exception e) {
			logger.error("修改大事记出现异常！",e);
			this.setSuccess(false);
			this.setMessage("修改时出现异常！");
		}
		return SUCCESS;
	}
	
	/** 大事记统计报表 */
	public String getProjectEventReportData() {
		try {
			User user = (User) getSession().getAttribute("user");
			// All filters are passed through as raw request strings; the service interprets them.
			setJsonPage(eventsService.getProjectEventReportData(projectid, user, title, startTime, endTime, 
					typeIdStr, creatorIds));
		} catch (Exception e) {
			logger.error("获取当前项目的大事记信息出错！",e);
			this.setMessage("获取当前项目的大事记信息出错！");
			this.setSuccess(false);
		}
		return SUCCESS;
	}

	/** 大事记路径 */
	public String eventsPath() {
		Integer projectId = (Integer) getSession().getAttribute("projectId");
		User user = (User) getSession().getAttribute("user");
		// The service result is returned to the client as the message text.
		this.message = eventsService.eventsPath(projectId, user, events, path);
		return SUCCESS;
	}

	/** 导入zip文件 */
	public String importEvents() {
		try {
			User user = (User) getSession().getAttribute("user");
			// The extension is the text after the last dot, compared without regard to case, so
			// "data.ZIP" passes; other names return INPUT.
			if (!("zip".equalsIgnoreCase(attachmentsFileName[0].substring(attachmentsFileName[0].lastIndexOf(".") +1)))){
				this.setSuccess(false);
				this.setMessage("文件类型错误！");
				return INPUT;
			}
			String path = eventsService.uploadCaseFile(attachments[0],
					attachmentsFileName[0], savePath);
			if (path == null) {
				this.setSuccess(false);
				this.setMessage("上传文件时发生错误！");
				return SUCCESS;
			}
			// The service returns a comma-joined pair, and both parts are read below; a shorter
			// string throws inside the following try and is reported as a damaged package.
			String[] paths = path.split(",");
			String packagePath = null;
			try {
				//解压		文件路径			保存位置
				packagePath = eventsService.unPackingData(paths[0], paths[1]);
				if(StringUtils.isBlank(packagePath)){
					this.setMessage("文件错误！");
					this.setSuccess(false);
					return SUCCESS;
				}
				// The folder name inside the package and the expected file name come from the
				// "importData" resource bundle.
				ResourceBundle texts = getTexts("importData");
				importPackage = texts.getString("events.import.package");//解压路径
				String fileName=texts.getString("events.import.fileName");//导入文件名

				String filePathStr=packagePath+"/"+importPackage+"/"+fileName;

				try{
					// The service signals a missing file by throwing, and the unpacked package is
					// removed before the error is reported.
					eventsService.checkExitis(filePathStr);
				}catch(Exception e){
					removePackageQuietly(packagePath);
					this.setSuccess(false);
					this.setMessage("文件错误！");
					return SUCCESS;
				}

				Document doc = null;
				try {
					// The XML is read from a fixed events.xml in the same folder as the checked
					// file.
					doc = eventsService.getDocument(new File(packagePath + "/"
							+ importPackage + "/" + "events.xml"));
				} catch (Exception e) {
					this.setSuccess(false);
					this.setMessage("获取文件失败！");
					logger.error("导入测试用例<获取Document对象> 时发生异常：*********************",e);
					removePackageQuietly(packagePath);
					return ERROR;
				}
				try {
					// Imports into the configured upload directory for the request-bound
					// projectId, with isCover as the overwrite flag.
					eventsService.addAndDecodeXMLFile(doc, user, packagePath + "/"
							+ importPackage + "/" + "fileName", ConfigUtil.fileUploadPath,
							projectId, isCover);
				} catch (Exception e) {
					this.setSuccess(false);
					this.setMessage("导入文件时发生错误！");
					logger.error("导入数据 时发生异常：*********************", e);
					removePackageQuietly(packagePath);
					return ERROR;
				}
			} catch (Exception e) {
				logger.error("导入测试用例-上传数据包时发生异常",e);
				removePackageQuietly(packagePath);
				this.setSuccess(false);
				this.setMessage("非系统文件或文件数据已损坏！");
				return SUCCESS;
			}
			try {
				// The unpacked package is removed only after a successful import; earlier exits
				// remove it through removePackageQuietly.
				eventsService.deletePackage(packagePath);
			} catch (Exception e) {
				this.setSuccess(false);
				this.setMessage("删除压缩文件时发生错误！");
				logger.error("导入测试用例<删除服务器上无用的压缩文件> 时发生异常：*********************", e);
				return ERROR;
			}
			if (packagePath == null) {
				this.setSuccess(false);
				this.setMessage("解压出错!");
				return SUCCESS;
			} else if (packagePath.equals("false")) {
				return INPUT;
			} else {
				// On success the message carries the unpacked package path.
				this.setSuccess(true);
				this.setMessage(packagePath);
				return SUCCESS;
			}
		} catch (Exception e) {
			// Failures before unpacking, such as no uploaded files being bound, end here with only
			// a message set.
			logger.error("导入测试用例-上传数据包时发生异常",e);
			this.setMessage("导入文件数据不正确");
			return SUCCESS;
		}
	}

	/**
	 * Cleanup helper: a blank path is ignored and delete failures are only logged, so the caller's
	 * own error message and result are not replaced.
	 */
	private void removePackageQuietly(String packagePath) {
		if (StringUtils.isBlank(packagePath))
			return;
		try {
			eventsService.deletePackage(packagePath);
		} catch (Exception e) {
			logger.error("删除服务器上无用的压缩文件时发生异常", e);
		}
	}

	// 根据项目id获得项目名
	public String getProjectNameById() {
		try {
			String pojectName;
			// A blank or null name leaves success and message untouched, so only a non-blank name
			// is reported.
			if(StringUtils.isNotBlank((pojectName = eventsService.getProjectNameById(this.projectid)))){
			this.setMessage(pojectName);
			this.setSuccess(true);
			}
		} catch (Exception e) {
			logger.error("获取当前项目的名称出错！",e);
			this.setMessage("获取当前项目的名称出错！");
			this.setSuccess(false);
		}
		return SUCCESS;
	}
	

	/**列出大事记附件*/
	public String listProjEventFile(){
		try {
			// id is the event whose attachments are listed.
			setJsonPage(eventsService.listProjEventFile(this.id));
			this.setSuccess(true);
		} catch (Exception e) {			
			logger.error("获取大事记附件错误！",e);
			this.setSuccess(false);
			this.setMessage("获取大事记附件错误！");
		}
		return SUCCESS;
	}
	// 增加大事件模板
	public String addEventsTemplate() {
		Integer projectId = (Integer) getSession().getAttribute("projectId");
		User user = (User) getSession().getAttribute("user");
		// The template is stored against the session project and user; success is set true
		// whenever the call returns without throwing.
		eventsService.addEventsTemplate(eventsTemplate,projectId,user);
		success = true;
		return SUCCESS;
	}

	// 查询大事件模板
	public String listEventsTemplate() {
		// No project or user is passed, so the listing does not depend on the session.
		jsonPage = eventsService.listEventsTemplate();
		return SUCCESS;
	}
	// 修改大事件模板
	public String modifyEventsTemplate(){
		eventsService.modifyEventsTemplate(eventsTemplate);
		success = true;
		return SUCCESS;
	}
	// 删除大事件模板
	public String deleteEventsTemplate(){
		// The whole bound template object is handed to the service to identify what to delete.
		eventsService.deleteEventsTemplate(eventsTemplate);
		success = true;
		return SUCCESS;
	}
	/**
	 * The accessors below let request binding fill the fields and let result views read them back.
	 */
	public Events getEvents() {
		return events;
	}

	public void setEvents(Events events) {
		this.events = events;
	}

	public String getMore() {
		return more;
	}

	public String getAttachmentFileName() {
		return attachmentFileName;
	}

	public void setAttachmentFileName(String attachmentFileName) {
		this.attachmentFileName = attachmentFileName;
	}

	public File getAttachment() {
		return attachment;
	}

	public void setAttachment(File attachment) {
		this.attachment = attachment;
	}

	public void setMore(String more) {
		this.more = more;
	}

	public String getSavePath() {
		return savePath;
	}

	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}

	public Project getProject() {
		return project;
	}

	public void setProject(Project project) {
		this.project = project;
	}

	public int getProjectid() {
		return projectid;
	}

	public void setProjectid(int projectid) {
		this.projectid = projectid;
	}

	public Date getCurrentMilestoneDate() {
		return currentMilestoneDate;
	}

	public void setCurrentMilestoneDate(Date currentMilestoneDate) {
		this.currentMilestoneDate = currentMilestoneDate;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getFilesUid() {
		return filesUid;
	}

	public void setFilesUid(String filesUid) {
		this.filesUid = filesUid;
	}

	public String getDir() {
		return dir;
	}

	public void setDir(String dir) {
		this.dir = dir;
	}

	public String getTypeIdStr() {
		return typeIdStr;
	}

	public void setTypeIdStr(String typeIdStr) {
		this.typeIdStr = typeIdStr;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String isOprerationType() {
		return oprerationType;
	}

	public void setOprerationType(String oprerationType) {
		this.oprerationType = oprerationType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCreatorIds() {
		return creatorIds;
	}

	public void setCreatorIds(String creatorIds) {
		this.creatorIds = creatorIds;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String[] getAttachmentsFileName() {
		return attachmentsFileName;
	}

	public void setAttachmentsFileName(String[] attachmentsFileName) {
		this.attachmentsFileName = attachmentsFileName;
	}

	public File[] getAttachments() {
		return attachments;
	}

	public void setAttachments(File[] attachments) {
		this.attachments = attachments;
	}

	public String getImportPackage() {
		return importPackage;
	}

	public void setImportPackage(String importPackage) {
		this.importPackage = importPackage;
	}

	public Integer getProjectId() {
		return projectId;
	}

	public void setProjectId(Integer projectId) {
		this.projectId = projectId;
	}

	public void setIsCover(boolean isCover) {
		this.isCover = isCover;
	}

	public EventsTemplate getEventsTemplate() {
		return eventsTemplate;
	}

	public void setEventsTemplate(EventsTemplate eventsTemplate) {
		this.eventsTemplate = eventsTemplate;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	public String getStart() {
		return start;
	}
	public void setStart(String start) {
		this.start = start;
	}
	public String getLimit() {
		return limit;
	}
	public String getSort() {
		return sort;
	}
	public void setSort(String sort) {
		this.sort = sort;
	}
	public void setLimit(String limit) {
		this.limit = limit;
	}
	
}
