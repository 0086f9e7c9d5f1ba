package com.torleto.formatdoc.beans;

import java.io.Serializable;
import java.util.List;

/**
 * One person who follows a document: statusList holds "statusId###true|false" per item status,
 * the last entry (status 0) telling whether the person follows changes.
 */
public class AttentionPersonBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer personId;
	private String personName;
	private List<String> statusList;

	public AttentionPersonBean() {
	}

	public Integer getPersonId() {
		return this.personId;
	}

	public void setPersonId(Integer personId) {
		this.personId = personId;
	}

	public String getPersonName() {
		return this.personName;
	}

	public void setPersonName(String personName) {
		this.personName = personName;
	}

	public List<String> getStatusList() {
		return this.statusList;
	}

	public void setStatusList(List<String> statusList) {
		this.statusList = statusList;
	}

}
