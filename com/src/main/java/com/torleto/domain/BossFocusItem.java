/*
 * Records one focus entry tying a Person to an SBossProgram, with an optional window key and a
 * window configuration string, under an Integer id assigned only through setId.
 */
package com.torleto.domain;

import java.io.Serializable;

public class BossFocusItem implements Serializable {

	// Fields

	private static final long serialVersionUID = 1007451523020326783L;
	private Integer id;
	private SBossProgram SBossProgram;
	private Person person;
	private String windowKey;
	/**
	 * Stored exactly as given; the class does not parse or check it.
	 */
	private String windowConfig;

	public String getWindowConfig() {
		return windowConfig;
	}

	public void setWindowConfig(String windowConfig) {
		this.windowConfig = windowConfig;
	}
	
	// Constructors

	/** default constructor */
	public BossFocusItem() {
	}

	/** minimal constructor */
	public BossFocusItem(
			com.torleto.domain.SBossProgram SBossProgram, Person person) {
		this.SBossProgram = SBossProgram;
		this.person = person;
	}
	
	/**
	 * Same as the two-argument form plus the window key and config, in that order; the id is still
	 * left null.
	 */
	public BossFocusItem(
			com.torleto.domain.SBossProgram SBossProgram, Person person, String windowKey,String windowConfig) {
		this.SBossProgram = SBossProgram;
		this.person = person;
		this.windowKey = windowKey;
		this.windowConfig = windowConfig;
	}

	// Property accessors

	public Integer getId() {
		return this.id;
	}

	public String getWindowKey() {
		return windowKey;
	}

	public void setWindowKey(String windowKey) {
		this.windowKey = windowKey;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public SBossProgram getSBossProgram() {
		return this.SBossProgram;
	}

	public void setSBossProgram(SBossProgram SBossProgram) {
		this.SBossProgram = SBossProgram;
	}

	public Person getPerson() {
		return this.person;
	}

	public void setPerson(Person person) {
		this.person = person;
	}

}
