/*
 * Takes one attachment upload for the formatted document import screen and hands the document uid,
 * changed-record uids, uploaded files, their file names and the save path to
 * FormatDocUploadService in a single call. The setters fill the fields before uploadFormatFile
 * runs. Prototype scope gives each request its own instance, so these fields are never shared
 * between requests.
 */
package com.torleto.formatdoc.action;

import com.torleto.Core.BaseAction;
import com.torleto.formatdoc.service.FormatDocUploadService;

import java.io.File;

import javax.annotation.Resource;

import org.apache.log4j.JtyLogger;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Controller
@Scope(value = "prototype")
/**
 * 文档格式化导入界面的附件功能 <link>需求管理：附件管理</link>
 * 
 */
public class FormatDocUploadAction extends BaseAction {

	private static JtyLogger logger = JtyLogger.getLogger(FormatDocUploadAction.class,"需求管理",JtyLogger.PROJECT_LOG);
	private static final long serialVersionUID = -2841192657153984388L;
	@Resource
	private FormatDocUploadService formatDocUploadService;
	private String formatDocUid;
	/**
	 * The class passes this array and attachmentsFileName to the service as a pair and never reads
	 * their lengths or contents itself.
	 */
	private File[] attachments;
	private String[] attachmentsFileName;
	private String changedRecordUids;
	private String savePath;
	

	public String getSavePath() {
		return savePath;
	}

	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}

	
	
	public String getFormatDocUid() {
		return formatDocUid;
	}

	public void setFormatDocUid(String formatDocUid) {
		this.formatDocUid = formatDocUid;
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

	/**
	 * 上传附件
	 * 
	 * @return
	 * @throws Exception
	 */
	public String uploadFormatFile() throws Exception {
		// Any exception from the service is caught here, so the method always returns SUCCESS and
		// the outcome is carried only by the success flag and the message set below.
		try {
			formatDocUploadService.addUploadFormatDocFile(formatDocUid, changedRecordUids,
					attachments, attachmentsFileName, savePath);
			setSuccess(true);
		} catch (Exception e) {
			setSuccess(false);
			setMessage("上传附件失败");
			logger.error("需求管理<附件管理：上传附件> 时发生异常：*********************",e);
		}
		return SUCCESS;
	}

	public String getChangedRecordUids() {
		return changedRecordUids;
	}

	public void setChangedRecordUids(String changedRecordUids) {
		this.changedRecordUids = changedRecordUids;
	}
}
