/*
 * Serializable node of a test description's section tree: a composite key, display text, parent
 * uid, sibling order, tag, two item counts, a level and a change mark. It has plain accessors
 * only, so the tree links, counts and mark are whatever callers set.
 */
package com.torleto.test.domain;

import java.io.Serializable;

/**
 * 详细描述：测试说明测试项<br>
 * 
 */
public class TestDescSection implements Serializable {
	private static final long serialVersionUID = -877007338442084518L;
	private TestDescSectionId id; // 测试用例说明节点uid
	private String previewContent; // 节点内容，测试项的名称。
	private String parentNodeUid; // 父节点uid
	private Integer ord; // 节点在同级的位置关系,排序
	private String tag; // 测试项标记，显示在树的左边，如aA.1。

	/**
	 * 记录其下包含测试用例的个数，显示在导航目录中。
	 */
	private Integer selfItemSum;

	/**
	 * 记录一个包下包含的用例个数之和。<br>
	 * 在Ext JS Tree中，一个节点的容量大小并非是它直接下属子节点数量的个数。<br>
	 * 而是该节点下各级节点之和。
	 */
	private Integer itemSum;

	/**
	 * A primitive, so it is 0 on a new node. No constructor sets it, nor tag or mark.
	 */
	private int level; // 级别
	/**
	 * Stored as given; nothing here limits it to the three letters in its comment, and it is null
	 * on a new node.
	 */
	private String mark; // 操作符 新增(A)，修改(U)，删除(D)

	public TestDescSection() {
	}

	public TestDescSection(TestDescSectionId id, String previewContent) {
		this.id = id;
		this.previewContent = previewContent;
	}

	/**
	 * Fills key, text, parent, order and both counts. Tag, level and mark keep null, 0 and null.
	 */
	public TestDescSection(TestDescSectionId id, String previewContent,
			String parentNodeUid, Integer ord, Integer selfItemSum,
			Integer itemSum) {
		this.id = id;
		this.previewContent = previewContent;
		this.parentNodeUid = parentNodeUid;
		this.ord = ord;
		this.selfItemSum = selfItemSum;
		this.itemSum = itemSum;
	}

	public TestDescSectionId getId() {
		return this.id;
	}

	public void setId(TestDescSectionId id) {
		this.id = id;
	}

	public String getPreviewContent() {
		return this.previewContent;
	}

	public void setPreviewContent(String previewContent) {
		this.previewContent = previewContent;
	}

	public String getParentNodeUid() {
		return this.parentNodeUid;
	}

	public void setParentNodeUid(String parentNodeUid) {
		this.parentNodeUid = parentNodeUid;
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
	 * itemSum is not computed from selfItemSum here. By the field comment it covers every level
	 * below, so a section counting 1 case whose two child sections total 2 and 4 should carry 7.
	 */
	public void setItemSum(Integer itemSum) {
		this.itemSum = itemSum;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public String getTag() {
		return this.tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

}
