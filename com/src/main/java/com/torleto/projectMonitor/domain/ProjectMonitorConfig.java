/*
 * Serializable bean that links one Project to a unit-name string under its own Integer id. The
 * class does not itself enforce a single config per project; its setters store whatever they are
 * given.
 */
package com.torleto.projectMonitor.domain;

import com.torleto.domain.Project;
import java.io.Serializable;

/**
 * 项目监控配置（每个项目一条：监控报告中的单位名称）
 */
public class ProjectMonitorConfig implements Serializable {

	private static final long serialVersionUID = 1L;
	private Integer id;
	private Project project;
	private String unitName;

	public ProjectMonitorConfig() {
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Project getProject() {
		return project;
	}

	public void setProject(Project project) {
		this.project = project;
	}

	public String getUnitName() {
		return unitName;
	}

	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}

}
