/*
 * Holds a comment text, its creation date and a person's name as a plain serializable record.
 */
package com.torleto.formatdoc.beans;

import java.io.Serializable;
import java.util.Date;

/**
 * A comment on an item, with its writer's name (loadItemComm).
 */
public class ItemCommsBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String comm;
	/**
	 * The Date object is stored and returned as the same instance, so a caller that changes it
	 * changes this bean too.
	 */
	private Date createDate;
	private String personName;

	public ItemCommsBean() {
	}

	public String getComm() {
		return this.comm;
	}

	public void setComm(String comm) {
		this.comm = comm;
	}

	public Date getCreateDate() {
		return this.createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public String getPersonName() {
		return this.personName;
	}

	public void setPersonName(String personName) {
		this.personName = personName;
	}

}
