/*
 * Records one user's assessment of a resource edition at an SResourceAssessLevel and a time, with
 * an Integer id set only through setId.
 */
package com.torleto.resource.domain;

import com.torleto.domain.User;

import java.io.Serializable;
import java.util.Date;

public class ResourceEditionAssess implements Serializable {
	private static final long	serialVersionUID	= -7028391683170292393L;
	/**
	 * Null until setId is called; neither constructor takes it.
	 */
	private Integer				id;
	private SResourceAssessLevel SResourceAssessLevel;
	private ResourceEdition		resourceEdition;
	private User				user;
	private Date				assessTime;

	public ResourceEditionAssess() {
	}

	/**
	 * Leaves assessTime null; use the four-argument form or setAssessTime to record the time.
	 */
	public ResourceEditionAssess(SResourceAssessLevel sResourceAssessLevel, ResourceEdition resourceEdition,
			User user) {
		this.SResourceAssessLevel = sResourceAssessLevel;
		this.resourceEdition = resourceEdition;
		this.user = user;
	}

	/**
	 * Sets every field except id.
	 */
	public ResourceEditionAssess(SResourceAssessLevel sResourceAssessLevel, ResourceEdition resourceEdition,
			User user, Date assessTime) {
		this.SResourceAssessLevel = sResourceAssessLevel;
		this.resourceEdition = resourceEdition;
		this.user = user;
		this.assessTime = assessTime;
	}

	public Integer getId() {
		return this.id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public SResourceAssessLevel getSResourceAssessLevel() {
		return SResourceAssessLevel;
	}

	/**
	 * The parameter has exactly the field's name, so the this. prefix is what makes the assignment
	 * reach the field; without it, the parameter would be assigned to itself.
	 */
	public void setSResourceAssessLevel(SResourceAssessLevel SResourceAssessLevel) {
		this.SResourceAssessLevel = SResourceAssessLevel;
	}

	public ResourceEdition getResourceEdition() {
		return this.resourceEdition;
	}

	public void setResourceEdition(ResourceEdition resourceEdition) {
		this.resourceEdition = resourceEdition;
	}

	public User getUser() {
		return this.user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public Date getAssessTime() {
		return this.assessTime;
	}

	public void setAssessTime(Date assessTime) {
		this.assessTime = assessTime;
	}

}
