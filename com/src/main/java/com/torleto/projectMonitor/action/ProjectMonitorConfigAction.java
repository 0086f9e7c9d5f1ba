/*
 * Serves the project monitor configuration screen: opening it, saving a configuration, loading the
 * current one and merging one unit into another. Handlers delegate to ProjectMonitorConfigService
 * and report through the success flag or the JSON page. The load and merge handlers take the
 * project from the session; save uses only the bound configuration entity.
 */
package com.torleto.projectMonitor.action;

import com.torleto.Core.BaseAction;
import com.torleto.projectMonitor.domain.ProjectMonitorConfig;
import com.torleto.projectMonitor.service.ProjectMonitorConfigService;

import javax.annotation.Resource;

import org.apache.log4j.JtyLogger;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 项目监控配置
 * 
 */
@Controller
@Scope("prototype")
public class ProjectMonitorConfigAction extends BaseAction {

	private static final long serialVersionUID = -7928178356328954477L;
	private static JtyLogger logger = JtyLogger.getLogger(ProjectMonitorConfigAction.class, "项目监控配置");

	/**
	 * Injected by Spring; all configuration reads and writes go through it.
	 */
	@Resource
	private ProjectMonitorConfigService projectMonitorConfigService;
	/**
	 * Bound from the request; the handlers read the session project into a local variable instead.
	 */
	private Integer projectId;
	// 监控配置实体
	private ProjectMonitorConfig projectMonitorConfig;
	private String sourceUnitId;
	private String targetUnitId;

	/**
	 * 进入项目监控配置
	 * 
	 * @return
	 */
	public String openProjectMonitorConfig() {
		Integer projectId = (Integer) getSession().getAttribute("projectId");
		getActionContext().put("projectId", projectId);
		return SUCCESS;
	}

	/**
	 * 添加或修改监控配置
	 * 
	 * @return
	 */
	public String addOrModifyMonitorConfig() {
		try {

			// The entity comes from request binding; the service decides between add and modify.
			projectMonitorConfigService.addOrModifyMonitorConfig(projectMonitorConfig);
			this.setSuccess(true);

		} catch (Exception e) {

			logger.error("添加监控配置时发生异常", e);
		}
		return "success";
	}

	/**
	 * 加载监控配置信息
	 * 
	 * @return
	 */
	public String findMonitorConfig() {
		try {
			// This local variable shadows the projectId field.
			Integer projectId = (Integer) getSession().getAttribute("projectId");
			setJsonPage(projectMonitorConfigService.findMonitorConfig(projectId));
			this.setSuccess(true);
		} catch (Exception e) {
			logger.error("加载监控配置时发生异常", e);
		}

		return SUCCESS;
	}

	/**
	 * 修改合并单位
	 * 
	 * @return
	 */
	public String modifyMergeUnit() {
		try {
			Integer projectId = (Integer) getSession().getAttribute("projectId");
			// Source and target unit ids are passed as raw strings with the session project.
			projectMonitorConfigService.modifyMergeUnit(sourceUnitId, targetUnitId, projectId);
			this.setSuccess(true);
		} catch (Exception e) {
			// Unlike the other handlers here, failure explicitly clears the success flag.
			this.setSuccess(false);
			logger.error("单位合并时发生异常", e);
		}
		return "success";
	}

	public Integer getProjectId() {
		return projectId;
	}

	public void setProjectId(Integer projectId) {
		this.projectId = projectId;
	}

	public ProjectMonitorConfig getProjectMonitorConfig() {
		return projectMonitorConfig;
	}

	public void setProjectMonitorConfig(ProjectMonitorConfig projectMonitorConfig) {
		this.projectMonitorConfig = projectMonitorConfig;
	}

	public String getSourceUnitId() {
		return sourceUnitId;
	}

	public void setSourceUnitId(String sourceUnitId) {
		this.sourceUnitId = sourceUnitId;
	}

	public String getTargetUnitId() {
		return targetUnitId;
	}

	public void setTargetUnitId(String targetUnitId) {
		this.targetUnitId = targetUnitId;
	}

}
