/*
 * Serves the process-monitoring screens of a project: opening the page, importing an uploaded zip
 * of monitoring data, listing participating units, querying monitor results and fetching briefs by
 * date. Request parameters are bound through the setters into fields, and each handler reads those
 * fields, delegates to ProcessMonitorService and reports back through the success/message flags,
 * the action context or the JSON page. The upload handler runs a fixed pipeline: suffix check,
 * store, unpack, check that the expected entry exists, parse the XML, import it, then delete the
 * working files. Failure branches inside the import steps delete the unpacked folder before
 * returning.
 */
package com.torleto.projectMonitor.action;

import com.torleto.Core.BaseAction;
import com.torleto.domain.User;
import com.torleto.projectMonitor.beans.ProcessMonitorResultBean;
import com.torleto.projectMonitor.service.ProcessMonitorService;
import com.torleto.utils.ConfigUtil;

import java.io.File;
import java.util.List;
import java.util.ResourceBundle;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.JtyLogger;
import org.dom4j.Document;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 过程监控
 * 
 */
@Controller
@Scope("prototype")
public class ProcessMonitorAction extends BaseAction {

	private static final long serialVersionUID = -7407063344383850956L;
	/**
	 * Logger tagged with the module label, shared by every instance of this prototype-scoped
	 * action.
	 */
	private static JtyLogger logger = JtyLogger.getLogger(ProcessMonitorAction.class, "过程监控");

	/**
	 * Injected by Spring; storing, unpacking, parsing, importing and querying are all done by this
	 * service.
	 */
	@Resource
	private ProcessMonitorService processMonitorService;

	private String path;

	// 文件存在服务器的临时文件夹
	private String savePath;
	// 附件（多个）参考资料
	private File[] attachments;
	// 附件名称（多个）
	private String[] attachmentsFileName;
	// 附件类型（多个）
	private String[] attachmentsContentType;
	// 压缩包名称
	private String importPackage;
	// 项目ID
	private Integer project_id;
	// 参研单位IDs
	private String unitIds;
	// 类别ID
	private short typeId;
	// 简报上报时间
	private String reportTime;
	// 显示形式（部/单位）
	private String searchType;
	// 参研单位ID
	private int unitId;
	// 项目ID指标中要用到的项目ID
	private String projectId;
	// 型号分类
	private String reportTypeId;

	/**
	 * 点击过程监控按钮
	 * 
	 * @return
	 */
	public String openProjectMonitorProcess() {
		// Copies the project chosen earlier in the session into the action context for the page;
		// if the session has no projectId, null is put.
		Integer projectId = (Integer) getSession().getAttribute("projectId");
		getActionContext().put("projectId", projectId);
		return SUCCESS;
	}

	/**
	 * 上传过程监控数据
	 * <pre>
	 * 1.判断文件类型必须为ZIP，否则返回错误信息
	 * 2.将上载的数据包放到savePath（服务器存放上传数据文件地址）
	 * 3.把zip包解压到相应的文件夹
	 * 4.将解压后的文件夹按照xml格式导入到数据库
	 * 5.删除解压后的包与压缩包
	 * </pre>
	 * 
	 * @return
	 */
	public String uploadProcessMonitorZip() {
		// The outer catch turns any exception not handled below, such as missing attachments, into
		// a logged error with the message set and SUCCESS returned.
		try {
			// Only the first uploaded file is processed. For "data.ZIP" the suffix is "ZIP", which
			// is accepted because the comparison ignores case; a name with no dot gives
			// lastIndexOf -1, so the whole name becomes the suffix and is rejected.
			String fileName = attachmentsFileName[0];
			String suffix = fileName.substring(fileName.lastIndexOf(".") + 1);
			// 文件类型必须为ZIP，否则返回错误信息
			if (!"zip".equalsIgnoreCase(suffix)) {
				this.setSuccess(false);
				this.setMessage("文件类型错误！");
				return INPUT;
			}

			// Holds the unpacked folder path; every later path and the final deletion are built
			// from it.
			String str; // 获取解压的名称并返回的参数
			// 将上载的数据包放到savePath（服务器存放上传数据文件地址）
			String fileId = processMonitorService.uploadDataFile(attachments[0], attachmentsFileName[0], savePath);

			// A null id means the store step failed; SUCCESS is still returned, so the client must
			// read the success flag.
			if (fileId == null) {
				this.setSuccess(false);
				this.setMessage("上传文件时发生错误！");
				return SUCCESS;
			}
			// 把zip包解压到相应的文件夹, 返回解压后的文件夹路径
			String[] ids = fileId.split(",");
			// fileId must hold two comma-separated parts; with fewer, ids[1] throws inside this
			// try and lands in the catch below as a corrupt-file message.
			try {
				str = processMonitorService.unPackingData(ids[0], ids[1]);
				// A blank path means unpacking produced nothing, so the stored package named by
				// ids[1] is removed.
				if (StringUtils.isBlank(str)) {
					this.setMessage("文件错误！");
					this.setSuccess(false);
					processMonitorService.deletePackage(ids[1]);
					return SUCCESS;
				}

				// Package and report names come from the importData bundle; a missing key throws
				// and is handled by the enclosing catch.
				ResourceBundle rb = getTexts("importData");
				// 获得包名
				importPackage = rb.getString("monitorReport.import.package");
				// 获得导入项目合成报表路径
				String fileNamePath = rb.getString("monitorReport.import.fileName");
				try {
					// Any exception from the existence check is treated as a wrong file, and the
					// unpacked folder is deleted.
					processMonitorService.checkExitis(str + "/" + importPackage + "/" + fileNamePath);
				} catch (Exception e) {
					this.setSuccess(false);
					this.setMessage("文件错误！");
					processMonitorService.deletePackage(str);

					return SUCCESS;
				}
				// 将解压后的文件夹按照xml格式导入到数据库
				Document document;
				try {
					// 获取xml文档对象
					File file = new File(str + "/" + this.importPackage + "/" + "projectMonitor.xml");
					document = processMonitorService.getDocument(file);

				} catch (Exception e) {
					this.setSuccess(false);
					this.setMessage("获取文件失败！");
					logger.error(new StringBuilder().append("导入项目数据").append("<获取Document对象>").append(" 时发生异常：")
							.append("*********************").toString(), e);
					processMonitorService.deletePackage(str);
					return ERROR;
				}
				try {
					// The session user is passed so the import can attribute the records to them.
					User user = (User) getSession().getAttribute("user");
					String result = processMonitorService.addMonitorDataByXMLFile(user, document,
							str + "/" + this.importPackage + "/" + "fileName", str + "/" + importPackage + "/" + "images", ConfigUtil.fileUploadPath, this.importPackage,
							this.project_id);
					// A non-null result is an error text from the import, shown to the client as
					// is.
					if (result != null) {
						this.setSuccess(false);
						this.setMessage(result);
						processMonitorService.deletePackage(str);
						return SUCCESS;
					}
				} catch (Exception e) {

					this.setSuccess(false);
					this.setMessage("导入文件时发生错误！");
					logger.error(new StringBuilder().append("导入项目数据").append("数据时发生异常：").append("*********************").toString(), e);
					processMonitorService.deletePackage(str);
					return SUCCESS;
				}

			} catch (Exception e) {

				this.setSuccess(false);
				this.setMessage("非系统文件或文件数据已损坏！");
				return SUCCESS;
			}
			// Deletion runs only after a successful import; if it fails, ERROR is returned
			// although the data is already in the database.
			try {
				// 删除压缩文件与解压后的文件夹
				processMonitorService.deletePackage(str);

			} catch (Exception e) {

				this.setSuccess(false);
				this.setMessage("删除压缩文件时发生错误！");
				logger.error(new StringBuilder().append("导入项目数据").append("后<删除服务器上压缩文件>").append(" 时发生异常：")
						.append("*********************").toString(), e);
				return ERROR;
			}
			// 根据解压结果返回
			if (str == null) {
				this.setSuccess(false);
				this.setMessage("解压出错!");

				return SUCCESS;
			} else if (str.equals("false")) {

				return INPUT;
			} else {
				// On success the message carries the folder path returned by unPackingData.
				this.setSuccess(true);
				this.setMessage(str);

				return SUCCESS;
			}

		} catch (Exception e) {
			logger.error(new StringBuilder().append("导入项目数据").append("<上传数据包>").append("时发生异常").toString(), e);
			this.setMessage("导入文件数据不正确");
			return SUCCESS;
		}

	}

	/**
	 * 获取参研单位信息
	 * 
	 * @return
	 */
	public String loadBunits() {
		try {
			// Units are listed for project_id from the request, not the session project.
			setJsonPage(processMonitorService.loadBunits(project_id));
		} catch (Exception e) {

			logger.error("查询参研单位时发生异常", e);
			// jsonPage is the inherited JSON holder; only its success flag is changed on failure.
			jsonPage.setSuccess(false);
		}
		return "success";
	}

	/**
	 * 查询过程监控
	 * 
	 * @return
	 */
	public String searchProcessMonitor() {

		try {
			// unitIds is passed as the raw string received.
			ProcessMonitorResultBean resultBean = processMonitorService.searchProcessMonitor(project_id, unitIds, typeId, reportTime, searchType);
			List<?> dateList = resultBean.getDateList();
			// firstDate and lastDate are the first and last entries of the service's date list,
			// and projectId is put only when that list is non-empty; resultBean is always put
			// unless the service throws.
			if (!dateList.isEmpty()) {
				this.getActionContext().put("firstDate", dateList.get(0));
				this.getActionContext().put("lastDate", dateList.get(dateList.size() - 1));
				this.getActionContext().put("projectId", project_id);
			}
			this.getActionContext().put("resultBean", resultBean);
		} catch (Exception e) {

			// On failure nothing is put in the context, yet SUCCESS is still returned.
			logger.error("查询过程监控时发生异常", e);
		}
		return SUCCESS;
	}

	/**
	 * 按照日期查看简报
	 * 
	 * @return
	 */
	public String showBriefByDate() {

		try {
			// Each string is parsed here, so unitIds must hold a single integer, for example "12";
			// a non-numeric value, or a reportTypeId above 32767, throws and sets the JSON success
			// flag to false.
			setJsonPage(processMonitorService.showBriefByDate(Integer.parseInt(unitIds), Integer.parseInt(projectId), reportTime, Short.parseShort(reportTypeId)));
		} catch (Exception e) {

			logger.error("按日期显示项目简报时发生异常", e);
			jsonPage.setSuccess(false);
		}
		return "success";
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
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

	public String getUnitIds() {
		return unitIds;
	}

	public void setUnitIds(String unitIds) {
		this.unitIds = unitIds;
	}

	public short getTypeId() {
		return typeId;
	}

	public void setTypeId(short typeId) {
		this.typeId = typeId;
	}

	public String getReportTime() {
		return reportTime;
	}

	public void setReportTime(String reportTime) {
		this.reportTime = reportTime;
	}

	public String getSearchType() {
		return searchType;
	}

	public void setSearchType(String searchType) {
		this.searchType = searchType;
	}

	public int getUnitId() {
		return unitId;
	}

	public void setUnitId(int unitId) {
		this.unitId = unitId;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public String getReportTypeId() {
		return reportTypeId;
	}

	public void setReportTypeId(String reportTypeId) {
		this.reportTypeId = reportTypeId;
	}

}
