/*
 * Serves file and attachment requests for a project. Each action method reads its inputs from
 * fields filled through the setters, along with the "user" and "projectId" session attributes, and
 * passes them to FileManageService. It reports back through the inherited setJsonPage, setSuccess
 * and setMessage. The setters must therefore run before the action method that reads those fields.
 * Service failures inside the try blocks are logged rather than propagated.
 */
package com.torleto.fileManage.action;

import com.torleto.Core.BaseAction;
import com.torleto.Core.JsonPage;
import com.torleto.domain.User;
import com.torleto.fileManage.service.FileManageService;

import java.util.Date;

import javax.annotation.Resource;

import org.apache.log4j.JtyLogger;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * Prototype scope gives each lookup its own instance, so field values set for one request are not
 * shared with another.
 */
@Controller
@Scope ("prototype")
public class FileManageAction extends BaseAction {
	private static final long serialVersionUID = 459358954263119264L;
	// One logger shared by all instances. Every catch block writes its exception here, and that is
	// the only record of the failure.
	private static final JtyLogger logger = JtyLogger.getLogger(FileManageAction.class,"附件管理模块", JtyLogger.PROJECT_LOG);
	
	// Injected by the container. Every action method except openFileManage delegates its work to
	// this service.
	@Resource
	private FileManageService fileManageService;
	// These are inputs for listModuleFile. type, typeNameKey, typeName, startTime, endTime,
	// userIds and conditionType go to the service unchanged. They are passed in that order, with
	// the session project after type and the session user before userIds.
	private String type;
	private Integer projectId;
	// Read only by listFileInfoByIds and passed whole as one string. Any splitting of it is left
	// to the service.
	private String fileUids;
	// Read only by checkConfigDirectoryIsWrite, which sends it to the service together with the
	// session user.
	private String repos;
	private String path;
	private String condition;
	private Date startTime;
	private Date endTime;
	private String fileName;
	private String typeName;
	private String typeNameKey;
	// Read only by listFileUidsByModel and passed whole as one string.
	private String modelUids;
	private String userIds;
	private Integer conditionType;
	
	
	// The project comes from the session, not the projectId field. If the service throws, success
	// is never set to true.
	public String listModuleFile(){
		try{
			// If a session attribute holds another type, these casts throw ClassCastException,
			// which the catch below logs.
			User user =(User) getSession().getAttribute("user");
			Integer sessionProjectId =(Integer) getSession().getAttribute("projectId");
			JsonPage page = fileManageService.listModuleFile(type, sessionProjectId, typeNameKey, typeName,startTime,endTime,user,userIds,conditionType);
			setJsonPage(page);
			setSuccess(true);
		}catch (Exception e){
			logger.error("加载文件错误！",e);
		}
		return "success";
	}
	
	// The uids come back in the message text. On failure success is false and no message is set.
	public String listFileUidsByModel(){
		try{
			String uids = fileManageService.listFileUidsByModel(modelUids);
			setSuccess(true);
			setMessage(uids);
		}catch (Exception e){
			setSuccess(false);
			logger.error("加载模块附件错误！",e);
		}
		return "success";
	}
	
	public String checkConfigAuth(){
		// These session reads sit outside the try, so a ClassCastException here propagates out of
		// the action instead of being logged.
		User user =(User) getSession().getAttribute("user");
		Integer sessionProjectId =(Integer) getSession().getAttribute("projectId");
		int result = 0;
		try{
			// Only a result of 1 grants access; any other value is treated as denied.
			if((result = fileManageService.checkConfigAuth(sessionProjectId, user)) == 1){
				setSuccess(true);
			}else {
				setSuccess(false);
				setMessage("对不起，你没有该操作权限！");
			}
		}catch (Exception e){
			logger.error("检查是否有配置管理权限错误！",e);
		}
		return "success";
	}
	
	public String checkConfigDirectoryIsWrite(){
		// Unlike checkConfigAuth, this check ignores the session projectId. Only repos and the
		// session user reach the service, and an exception again leaves success and message unset.
		User user =(User) getSession().getAttribute("user");
		int result = 0;
		try{
			// Here 0 means allowed, the opposite of checkConfigAuth, where 1 means allowed.
			if((result = fileManageService.checkConfigDirectoryIsWrite(repos, user)) == 0){
				setSuccess(true);
			}else {
				setSuccess(false);
				setMessage("对不起，你没有该配置项操作的权限！");
			}
		}catch (Exception e){
			logger.error("检查是否有配置项权限错误！",e);
		}
		return "success";
	}
	
	// This is the only action that returns "none" on failure; the others always return "success".
	public String listFileInfoByIds(){
		try{
			JsonPage jsonPage = fileManageService.listFileInfoByIds(fileUids);
			setJsonPage(jsonPage);
			return "success";
		}catch(Exception e){
			logger.error("加载文件列表错误！",e);
			return "none";
		}
	}
	public Integer getProjectId() {
		return projectId;
	}

	public void setProjectId(Integer projectId) {
		this.projectId = projectId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}


	// Reads no input and calls nothing; it only yields the success result name.
	public String openFileManage(){
		return "success";
	}


	public String getFileUids() {
		return fileUids;
	}


	public void setFileUids(String fileUids) {
		this.fileUids = fileUids;
	}


	public String getRepos() {
		return repos;
	}


	public void setRepos(String repos) {
		this.repos = repos;
	}


	public String getPath() {
		return path;
	}


	public void setPath(String path) {
		this.path = path;
	}


	public String getCondition() {
		return condition;
	}


	public void setCondition(String condition) {
		this.condition = condition;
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


	public String getFileName() {
		return fileName;
	}


	public void setFileName(String fileName) {
		this.fileName = fileName;
	}


	public String getTypeName() {
		return typeName;
	}


	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}


	public String getModelUids() {
		return modelUids;
	}


	public void setModelUids(String modelUids) {
		this.modelUids = modelUids;
	}


	public String getUserIds() {
		return userIds;
	}


	public void setUserIds(String userIds) {
		this.userIds = userIds;
	}


	public String getTypeNameKey() {
		return typeNameKey;
	}


	public void setTypeNameKey(String typeNameKey) {
		this.typeNameKey = typeNameKey;
	}


	public Integer getConditionType() {
		return conditionType;
	}


	public void setConditionType(Integer conditionType) {
		this.conditionType = conditionType;
	}

}
