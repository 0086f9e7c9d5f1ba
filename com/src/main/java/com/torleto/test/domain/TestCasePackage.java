/*
 * Holds one node of the test-case package tree: its uid, parent uid, project id and name, display
 * text, sibling order and two item counts. Each field except serialVersionUID is read and written
 * only through plain accessors with no checks, so whoever builds the tree must fill in the parent
 * link and both counts.
 */
package com.torleto.test.domain;

import java.io.Serializable;

/**
 * 描述：测试用例封面目录包，这是用于在封面测试目录上显示用。<br>
 * 
 */
public class TestCasePackage implements Serializable {

	/**
	 * Kept fixed so instances serialized earlier still deserialize. Changing it makes those
	 * streams fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 3326333851388836647L;

	private String packageUid; // 包uid
	private Integer projectId; // 项目id
	private String fatherUid; // 父节点uid
	private String previewContent; // 节点内容
	private String projectName; // 项目名称
	private Integer ord; // 节点在同级的位置关系

	/**
	 * 记录其下包含测试用例的个数，或者是项目数量（只有第一级节点才有这项数据）。
	 * 显示在导航目录中。<br>
	 * 
	 */
	private Integer selfItemSum;

	/**
	 * 记录该包及其子包下包含的测试用例个数之和。<br>
	 * 记录一个包下包含的用例个数之和。<br>
	 * 在Ext JS Tree中，一个节点的容量大小并非是它直接下属子节点数量的个数。<br>
	 * 而是该节点下各级节点之和。
	 * 
	 */
	private Integer itemSum;

	public String getPackageUid() {
		return this.packageUid;
	}

	public void setPackageUid(String packageUid) {
		this.packageUid = packageUid;
	}

	public Integer getProjectId() {
		return this.projectId;
	}

	public void setProjectId(Integer projectId) {
		this.projectId = projectId;
	}

	public String getFatherUid() {
		return this.fatherUid;
	}

	public void setFatherUid(String fatherUid) {
		this.fatherUid = fatherUid;
	}

	public String getPreviewContent() {
		return this.previewContent;
	}

	public void setPreviewContent(String previewContent) {
		this.previewContent = previewContent;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public Integer getOrd() {
		return this.ord;
	}

	public void setOrd(Integer ord) {
		this.ord = ord;
	}

	public Integer getSelfItemSum() {
		return selfItemSum;
	}

	public void setSelfItemSum(Integer selfItemSum) {
		this.selfItemSum = selfItemSum;
	}

	public Integer getItemSum() {
		return itemSum;
	}

	/**
	 * Nothing here derives itemSum from selfItemSum. By the field comment, a package with
	 * selfItemSum 2 whose child package has itemSum 3 should be given itemSum 5 by the caller.
	 */
	public void setItemSum(Integer itemSum) {
		this.itemSum = itemSum;
	}

}
