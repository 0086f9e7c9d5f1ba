/*
 * Loads requirement trace matrix data: showTraceMatrix passes the matrixParams string to
 * TraceMatrixService and keeps the returned string in matrixInfo, which getMatrixInfo exposes
 * after the call. Prototype scope keeps these fields per request.
 */
package com.torleto.formatdoc.action;

import com.torleto.Core.BaseAction;
import com.torleto.formatdoc.service.TraceMatrixService;

import javax.annotation.Resource;

import org.apache.log4j.JtyLogger;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 需求跟踪矩阵Action
 * 
 */
@Controller
@Scope(value = "prototype")
public class TraceMatrixAction extends BaseAction {

	private static final long serialVersionUID = -5733464903327393935L;
	private static JtyLogger logger = JtyLogger.getLogger(TraceMatrixAction.class, "需求跟踪矩阵", JtyLogger.PROJECT_LOG);
	@Resource
	private TraceMatrixService traceMatrixService;

	private String matrixParams;

	private String matrixInfo;
	private String projectId;

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public String getMatrixInfo() {
		return matrixInfo;
	}

	public void setMatrixInfo(String matrixInfo) {
		this.matrixInfo = matrixInfo;
	}

	public String getMatrixParams() {
		return matrixParams;
	}

	public void setMatrixParams(String matrixParams) {
		this.matrixParams = matrixParams;
	}

	/**
	 * 跟踪矩阵
	 * @return
	 */
	public String showTraceMatrix() {
		try {
			// On failure the error is logged, matrixInfo keeps its earlier value (null unless its
			// setter ran), and SUCCESS is still returned.
			matrixInfo = traceMatrixService.loadMatrixInfo(matrixParams);
		} catch (Exception e) {
			logger.error("显示需求跟踪矩阵时出错！", e);
		}
		return SUCCESS;
	}

}
