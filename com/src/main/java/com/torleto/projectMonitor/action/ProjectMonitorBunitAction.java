/*
 * Manages the participating units of the project stored in the session: add, load, modify and
 * delete. Each handler reads projectId from the session, passes it with the bound request fields
 * to ProjectMonitorBunitService and reports through the success and message flags. For add and
 * modify, a service result of 1 means a duplicate unit. Exceptions are only logged; the handler
 * still returns "success" without setting the flag itself.
 */
package com.torleto.projectMonitor.action;

import com.torleto.Core.BaseAction;
import com.torleto.projectMonitor.domain.ProjectMonitorBUnits;
import com.torleto.projectMonitor.service.ProjectMonitorBunitService;

import javax.annotation.Resource;

import org.apache.log4j.JtyLogger;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 项目监控-参研单位管理
 * 
 */
@Controller
@Scope("prototype")
public class ProjectMonitorBunitAction extends BaseAction {

	private static final long serialVersionUID = -7919023454393925827L;
	private static JtyLogger logger = JtyLogger.getLogger(ProjectMonitorBunitAction.class, "项目监控-参研单位管理");

	/**
	 * Injected by Spring; all unit persistence goes through it.
	 */
	@Resource
	private ProjectMonitorBunitService projectMonitorBunitService;
	
	// 参研单位
	private ProjectMonitorBUnits projectMonitorBUnits;
	private String commonStr;
	private int limit;
	private int start;
	// 参研单位ID
	private String  BUnitIds;
	
	
	/**
	 * 添加参研单位
	 * 
	 * @return
	 */
	public String addBunit() {

		try {
			Integer projectId = (Integer) getSession().getAttribute("projectId");
			// Any result other than 1 counts as success.
			int result = projectMonitorBunitService.addBunit(projectMonitorBUnits, projectId);
			if(result==1){
				this.setSuccess(false);
				this.setMessage("单位已存在！");
			}else{
				this.setSuccess(true);				
			}

		} catch (Exception e) {

			logger.error("添加参研单位时发生异常", e);
		}

		return "success";
	}

	/**
	 * 加载参研单位
	 * 
	 * @return
	 */
	public String loadBunit() {

		try {
			Integer projectId = (Integer) getSession().getAttribute("projectId");
			// The service result becomes the JSON page returned to the client.
			setJsonPage(projectMonitorBunitService.loadBunit(projectId));
			this.setSuccess(true);
		} catch (Exception e) {

			logger.error("加载参研单位时发生异常", e);
		}
		return "success";
	}

	/**
	 * 修改参研单位
	 * 
	 * @return
	 */
	public String modifyBunit() {
		Integer projectId = (Integer) getSession().getAttribute("projectId");
		try {
			// Here a result of 1 means another unit already has this name.
			int result = projectMonitorBunitService.modifyBunit(projectMonitorBUnits, projectId);
			if(result==1){
				this.setSuccess(false);
				this.setMessage("单位名称已存在！");
			}else{
				this.setSuccess(true);				
			}
		} catch (Exception e) {

			logger.error("修改参研单位时发生异常", e);
		}

		return "success";
	}

	/**
	 * 删除参研单位信息
	 * 
	 * @return
	 */
	public String deleteBunit() {
		Integer projectId = (Integer) getSession().getAttribute("projectId");
		try {
			// The selected ids are passed exactly as received, alongside the session project.
			projectMonitorBunitService.deleteBunit(BUnitIds, projectId);
			this.setSuccess(true);

		} catch (Exception e) {

			logger.error("删除参研单位时发生异常", e);

		}

		return "success";
	}

	public ProjectMonitorBUnits getProjectMonitorBUnits() {
		return projectMonitorBUnits;
	}

	public void setProjectMonitorBUnits(ProjectMonitorBUnits projectMonitorBUnits) {
		this.projectMonitorBUnits = projectMonitorBUnits;
	}

	public String getCommonStr() {
		return commonStr;
	}

	public void setCommonStr(String commonStr) {
		this.commonStr = commonStr;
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

	public String getBUnitIds() {
		return BUnitIds;
	}

	public void setBUnitIds(String bUnitIds) {
		BUnitIds = bUnitIds;
	}
	
}
