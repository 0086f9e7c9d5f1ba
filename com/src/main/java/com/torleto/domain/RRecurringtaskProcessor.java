/*
 * Links a RecurringTask to a User, optionally placed within a Project, with two Integer ordinals
 * kept alongside. The Integer id is never set by either constructor and stays null until setId is
 * called. No equals or hashCode is overridden, so two instances compare by identity.
 */
package com.torleto.domain;

import java.io.Serializable;

public class RRecurringtaskProcessor implements Serializable {
	private static final long serialVersionUID = 5639735426805006612L;

	// Fields

	private Integer id;
	private RecurringTask recurringTask;
	private User user;
	private Project project;
	/**
	 * Stored as given; nothing here checks its range or keeps it unique.
	 */
	private Integer projectOrd;
	private Integer processorOrd;

	// Constructors

	/** default constructor */
	public RRecurringtaskProcessor() {
	}

	/** minimal constructor */
	public RRecurringtaskProcessor(RecurringTask recurringTask, User user) {
		// project, projectOrd and processorOrd stay null with this constructor.
		this.recurringTask = recurringTask;
		this.user = user;
	}

	/** full constructor */
	public RRecurringtaskProcessor(RecurringTask recurringTask, User user,
			Project project, Integer projectOrd, Integer processorOrd) {
		this.recurringTask = recurringTask;
		this.user = user;
		this.project = project;
		this.projectOrd = projectOrd;
		this.processorOrd = processorOrd;
	}

	// Property accessors

	public Integer getId() {
		return this.id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public RecurringTask getRecurringTask() {
		return this.recurringTask;
	}

	public void setRecurringTask(RecurringTask recurringTask) {
		this.recurringTask = recurringTask;
	}

	public User getUser() {
		return this.user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public Project getProject() {
		return this.project;
	}

	public void setProject(Project project) {
		this.project = project;
	}

	public Integer getProjectOrd() {
		return this.projectOrd;
	}

	public void setProjectOrd(Integer projectOrd) {
		this.projectOrd = projectOrd;
	}

	public Integer getProcessorOrd() {
		return this.processorOrd;
	}

	public void setProcessorOrd(Integer processorOrd) {
		this.processorOrd = processorOrd;
	}

}
