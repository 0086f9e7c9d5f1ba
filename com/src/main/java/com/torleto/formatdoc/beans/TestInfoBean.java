/*
 * Holds two uids, a prefix, a tag and tdcrName, all as strings, in a plain serializable record.
 */
package com.torleto.formatdoc.beans;

import java.io.Serializable;

/**
 * A test case that covers an item (loadReTestCase).
 */
public class TestInfoBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String descCaseUid;
	private String testDescUid;
	private String prefix;
	/**
	 * Unlike the Integer tag in ItemInfoBean, this tag is a String, so it sorts and compares as
	 * text: "10" comes before "9".
	 */
	private String tag;
	private String tdcrName;

	public TestInfoBean() {
	}

	public String getDescCaseUid() {
		return this.descCaseUid;
	}

	public void setDescCaseUid(String descCaseUid) {
		this.descCaseUid = descCaseUid;
	}

	public String getTestDescUid() {
		return this.testDescUid;
	}

	public void setTestDescUid(String testDescUid) {
		this.testDescUid = testDescUid;
	}

	public String getPrefix() {
		return this.prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public String getTag() {
		return this.tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getTdcrName() {
		return this.tdcrName;
	}

	public void setTdcrName(String tdcrName) {
		this.tdcrName = tdcrName;
	}

}
