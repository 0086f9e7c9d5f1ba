/*
 * Composite key for a test description section, made of the section uid and the owning TestDesc.
 * It gives null-safe equality and a matching hash over both parts.
 */
package com.torleto.test.domain;

import java.io.Serializable;

/**
 * 详细描述：测试说明测试项的复合主键Id<br>
 * 
 */
public class TestDescSectionId implements Serializable {
	private static final long serialVersionUID = -3954028091993002760L;
	private String sectionUid; // 测试用例说明节点uid，主键 测试项主键标识

	/**
	 * 所属测试说明对象
	 */
	private TestDesc testDesc;

	public TestDescSectionId() {
	}

	public TestDescSectionId(String sectionUid, TestDesc testDesc) {
		this.sectionUid = sectionUid;
		this.testDesc = testDesc;
	}

	public String getSectionUid() {
		return this.sectionUid;
	}

	public void setSectionUid(String sectionUid) {
		this.sectionUid = sectionUid;
	}

	public TestDesc getTestDesc() {
		return this.testDesc;
	}

	public void setTestDesc(TestDesc testDesc) {
		this.testDesc = testDesc;
	}

	/**
	 * The uid part compares by String value. TestDesc does not override equals, so the testDesc
	 * part matches only for the same instance or two nulls, and two TestDesc objects with equal
	 * testDescUid still give different keys.
	 */
	public boolean equals(Object other) {
		if ((this == other))
			return true;
		if ((other == null))
			return false;
		if (!(other instanceof TestDescSectionId))
			return false;
		TestDescSectionId castOther = (TestDescSectionId) other;

		return ((this.getSectionUid() == castOther.getSectionUid()) || (this
				.getSectionUid() != null
				&& castOther.getSectionUid() != null && this.getSectionUid()
				.equals(castOther.getSectionUid())))
				&& ((this.getTestDesc() == castOther.getTestDesc()) || (this
						.getTestDesc() != null
						&& castOther.getTestDesc() != null && this
						.getTestDesc().equals(castOther.getTestDesc())));
	}

	/**
	 * Uses the same 17/37 fold, and the TestDesc part adds its identity hash. With two null parts
	 * it gives 23273.
	 */
	public int hashCode() {
		int result = 17;

		result = 37 * result
				+ (getSectionUid() == null ? 0 : this.getSectionUid()
						.hashCode());
		result = 37 * result
				+ (getTestDesc() == null ? 0 : this.getTestDesc().hashCode());
		return result;
	}

}
