package com.torleto.beans;

/**
 * One row of a rights grid: an operation (or a role) with how far the selected roles or users hold it.
 * checkStyle: 0 none, 1 some, 2 all; isContain: a selected role's right set holds it.
 */
public class RoleAndAuth {

	private Integer id;
	private String name;
	private String resourceName;
	private String comm;
	private int checkStyle;
	private boolean isContain;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getResourceName() {
		return resourceName;
	}

	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
	}

	public String getComm() {
		return comm;
	}

	public void setComm(String comm) {
		this.comm = comm;
	}

	public int getCheckStyle() {
		return checkStyle;
	}

	public void setCheckStyle(int checkStyle) {
		this.checkStyle = checkStyle;
	}

	public boolean getIsContain() {
		return isContain;
	}

	public void setIsContain(boolean isContain) {
		this.isContain = isContain;
	}
}
