/*
 * Plain holder pairing a User with an Integer projectOrd; it declares no constructor, equality or
 * serialization.
 */
package com.torleto.domain;

public class ProcessorUser {
	private User user;
	private Integer projectOrd;
	public User getUser() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}
	public Integer getProjectOrd() {
		return projectOrd;
	}
	public void setProjectOrd(Integer projectOrd) {
		this.projectOrd = projectOrd;
	}
	
}
