/*
 * Extends the project type entry with a set of project records, which stays null until
 * setProjectList is called.
 */
package com.torleto.domain;

import java.util.Set;

public class SPrjectTypeForSelectPerson extends SProjectType {

	private static final long serialVersionUID = -2566179622286660771L;

	private Set<ProjectForSelectPerson> projectList;

	public Set<ProjectForSelectPerson> getProjectList() {
		return projectList;
	}

	public void setProjectList(Set<ProjectForSelectPerson> projectList) {
		this.projectList = projectList;
	}
}
