/*
 * Pairs a Project with one of its research units. With no id field, identity rests on the project
 * id and unit id, compared in equals and combined in hashCode the same way for both.
 */
package com.torleto.domain;

import java.io.Serializable;

/**
 * 项目与其研究单位的关系（项目的一个研究单位）
 */
public class RProjectResearchunit implements Serializable {

	private static final long serialVersionUID = 1L;

	private Project project;
	private Unit unit;

	public RProjectResearchunit() {
	}

	public Project getProject() {
		return project;
	}

	public void setProject(Project project) {
		this.project = project;
	}

	public Unit getUnit() {
		return unit;
	}

	public void setUnit(Unit unit) {
		this.unit = unit;
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) return true;
		if (!(other instanceof RProjectResearchunit)) return false;
		RProjectResearchunit o = (RProjectResearchunit) other;
		// Missing objects and missing ids both map to 0. As a result, two links whose project and
		// unit are both unsaved compare equal.
		return idOf(project) == idOf(o.project) && idOf(unit) == idOf(o.unit);
	}

	@Override
	public int hashCode() {
		// For example, project 5 with unit 2 gives 31*5+2 = 157. Because equals compares the same
		// two ids, equal links always share a hash.
		return 31 * idOf(project) + idOf(unit);
	}

	private static int idOf(Project p) {
		return p == null || p.getId() == null ? 0 : p.getId();
	}

	private static int idOf(Unit u) {
		return u == null || u.getId() == null ? 0 : u.getId();
	}
}
