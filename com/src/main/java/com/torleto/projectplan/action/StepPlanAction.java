/*
 * Handles two step plan requests by passing request-bound fields to StepPlanService: one saves or
 * updates plans from a JSON string, the other loads plan rows for a project, the session user and
 * a time window into stepPlanList. Prototype scope makes Spring create a new instance per lookup,
 * so these fields are not shared between requests.
 */
package com.torleto.projectplan.action;

import com.torleto.Core.BaseAction;
import com.torleto.domain.User;
import com.torleto.projectplan.service.StepPlanService;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.apache.log4j.JtyLogger;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 阶段计划
 */
@Controller
@Scope(value = "prototype")
public class StepPlanAction extends BaseAction {

	private static final long serialVersionUID = 1L;

	// 初始化日志
	private static JtyLogger logger = JtyLogger.getLogger(StepPlanAction.class, "项目阶段计划", JtyLogger.PROJECT_LOG);

	@Resource
	private StepPlanService stepPlanService;

	private String stepPlanJsonStr;//阶段计划json字符串
	private List<List<String>> stepPlanList;//阶段计划列表
	private Integer projectId;//项目ID
	
	private Date startTime;//开始时间
	private Date endTime;//结束时间
	
	public String getStepPlanJsonStr() {
		return stepPlanJsonStr;
	}

	public void setStepPlanJsonStr(String stepPlanJsonStr) {
		this.stepPlanJsonStr = stepPlanJsonStr;
	}

	public List<List<String>> getStepPlanList() {
		return stepPlanList;
	}

	public void setStepPlanList(List<List<String>> stepPlanList) {
		this.stepPlanList = stepPlanList;
	}

	public Integer getProjectId() {
		return projectId;
	}

	public void setProjectId(Integer projectId) {
		this.projectId = projectId;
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

	/**
	 * 保存或更新阶段计划
	 * @return
	 */
	public String saveAndUpdateStepPlan(){
		try {
			stepPlanService.saveAndUpdateStepPlan(stepPlanJsonStr);
			// Reached only when the service call returns normally; a thrown exception is logged
			// and leaves success unchanged.
			success = true;
		} catch (Exception e) {
			logger.error("保存或更新阶段计划时出现错误！", e);
		}
		// The result name is "success" in both cases, so callers learn the outcome from the
		// success flag.
		return "success";
	}
	
	/**
	 * 查询阶段计划列表
	 * @return
	 */
	public String findStepPlanList(){
		try {
			// Reads the "user" session attribute; if none is stored, null is passed on to the
			// service.
			User user = (User) getSession().getAttribute("user");
			stepPlanList = stepPlanService.findStepPlanList(projectId,user,startTime,endTime);
		} catch (Exception e) {
			logger.error("查询阶段计划列表时出现错误！", e);
		}
		return "success";
	}
}
