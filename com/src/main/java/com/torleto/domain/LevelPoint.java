/*
 * Assigns a Float point value and an optional comment to one SLevel, keyed by a Short levelId that
 * no constructor sets.
 */
package com.torleto.domain;

import java.io.Serializable;

public class LevelPoint implements Serializable {

	// Fields

	private static final long serialVersionUID = 1507218020909635455L;
	/**
	 * Short, so ids can only run from -32768 to 32767.
	 */
	private Short levelId;
	private SLevel SLevel;
	/**
	 * Boxed Float, so a level with no point reads null; float keeps only about seven significant
	 * digits.
	 */
	private Float point;
	private String comm;

	// Constructors

	/** default constructor */
	public LevelPoint() {
	}

	/**
	 * Leaves comm null; levelId still waits for setLevelId.
	 */
	public LevelPoint(com.torleto.domain.SLevel SLevel,
			Float point) { 
		this.SLevel = SLevel;
		this.point = point; 
	}
	/** full constructor */
	public LevelPoint(com.torleto.domain.SLevel SLevel,
			Float point, String comm) {
		this.SLevel = SLevel;
		this.point = point;
		this.comm = comm;
	}

	// Property accessors

	public Short getLevelId() {
		return this.levelId;
	}

	public void setLevelId(Short levelId) {
		this.levelId = levelId;
	}

	public SLevel getSLevel() {
		return this.SLevel;
	}

	public void setSLevel(SLevel SLevel) {
		this.SLevel = SLevel;
	}

	public Float getPoint() {
		return this.point;
	}

	public void setPoint(Float point) {
		this.point = point;
	}

	public String getComm() {
		return this.comm;
	}

	public void setComm(String comm) {
		this.comm = comm;
	}

}
