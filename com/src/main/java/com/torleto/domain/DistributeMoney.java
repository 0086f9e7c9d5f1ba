/*
 * Records the money given to one Project within one DistributeBatch, keeping the current figure
 * beside a preMoney figure.
 */
package com.torleto.domain;

import java.io.Serializable;

public class DistributeMoney implements Serializable {

	// Fields

	private static final long serialVersionUID = 6470271175739725823L;
	private Integer id;
	private DistributeBatch distributeBatch;
	private Project project;
	/**
	 * Primitive int, so it reads 0 rather than null after the default constructor, and amounts are
	 * whole numbers limited to the int range.
	 */
	private int money;
	/**
	 * Also primitive and set together with money by the full constructor; the class does not
	 * relate or check the two values.
	 */
	private int preMoney;

	// Constructors

	/** default constructor */
	public DistributeMoney() {
	}

	/** full constructor */
	public DistributeMoney(DistributeBatch distributeBatch, Project project,
			int money, int preMoney) {
		this.distributeBatch = distributeBatch;
		this.project = project;
		this.money = money;
		this.preMoney = preMoney;
	}

	// Property accessors

	public Integer getId() {
		return this.id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public DistributeBatch getDistributeBatch() {
		return this.distributeBatch;
	}

	public void setDistributeBatch(DistributeBatch distributeBatch) {
		this.distributeBatch = distributeBatch;
	}

	public Project getProject() {
		return this.project;
	}

	public void setProject(Project project) {
		this.project = project;
	}

	public int getMoney() {
		return this.money;
	}

	public void setMoney(int money) {
		this.money = money;
	}

	public int getPreMoney() {
		return this.preMoney;
	}

	public void setPreMoney(int preMoney) {
		this.preMoney = preMoney;
	}

}
