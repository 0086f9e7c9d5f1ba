/*
 * Serializable pairing of a person with their user account, together with the person, user and
 * unit names shown for them. The five-argument constructor fills every field except id and
 * expaned.
 */
package com.torleto.beans;

import java.io.Serializable;

/**
 * 人员及其用户
 */
public class PersonUser implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Separate from userId and personId, and left null by the constructor.
	 */
	private Integer id;
	private Integer userId;
	private Integer personId;
	private String personName;
	private String userName;
	private String unitName;
	/**
	 * The accessors isExpaned and setExpaned expose this flag as the bean property "expaned",
	 * spelled that way. It defaults to false.
	 */
	private boolean expaned;

	public PersonUser() {
	}

	public PersonUser(Integer userId, Integer personId, String personName, String userName, String unitName) {
		this.userId = userId;
		this.personId = personId;
		this.personName = personName;
		this.userName = userName;
		this.unitName = unitName;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public Integer getPersonId() {
		return personId;
	}

	public void setPersonId(Integer personId) {
		this.personId = personId;
	}

	public String getPersonName() {
		return personName;
	}

	public void setPersonName(String personName) {
		this.personName = personName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUnitName() {
		return unitName;
	}

	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}

	public boolean isExpaned() {
		return expaned;
	}

	public void setExpaned(boolean expaned) {
		this.expaned = expaned;
	}

}
