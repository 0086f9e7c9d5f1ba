/*
 * Pairs a user's id, name and gerderId with a resource count. It is built either empty, for
 * filling through setters, or in one call through the four-argument constructor.
 */
package com.torleto.resource.beans;

public class PersonResourceBean {
	private Integer userId;
	private String personName;
	private Short gerderId;
	private Integer resourceNum;
	
	public PersonResourceBean() {
		super();
	}

	/**
	 * The arguments follow the field order. None is checked, so any of them may be stored as null.
	 */
	public PersonResourceBean(Integer userId, String personName,
			Short gerderId, Integer resourceNum) {
		super();
		this.userId = userId;
		this.personName = personName;
		this.gerderId = gerderId;
		this.resourceNum = resourceNum;
	}

	public String getPersonName() {
		return personName;
	}

	public void setPersonName(String personName) {
		this.personName = personName;
	}

	public Integer getResourceNum() {
		return resourceNum;
	}

	public void setResourceNum(Integer resourceNum) {
		this.resourceNum = resourceNum;
	}

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public Short getGerderId() {
		return gerderId;
	}

	public void setGerderId(Short gerderId) {
		this.gerderId = gerderId;
	}
	
}
