/*
 * Holds one section record as a plain mutable bean: a composite FormatSectionId key, document and
 * project references, a preview text, a parent node uid and position, two item counters, a mark
 * flag and an outline string. Every accessor only reads or writes its own field, with no
 * validation or derived values, so callers must keep any agreement between itemSum and
 * selfItemSum, or between ord and sibling positions.
 */
package com.torleto.formatdoc.domain;

import java.io.Serializable;

public class FormatSection implements Serializable {
	//id、docUid、projectId、previewContent、parentNodeUid、ord、selfItemSum、itemSum、mark、outLine
	private static final long serialVersionUID = 6669848046830737027L;
	/**
	 * Null until setId runs, because there is no constructor that sets it.
	 */
	private FormatSectionId id;
	private String docUid;
	private Integer projectId;
	private String previewContent;
	private String parentNodeUid;
	/**
	 * Primitive int, so an unset position reads as 0 rather than null; the two counters below
	 * behave the same way.
	 */
	private int ord;
	private int selfItemSum;
	private int itemSum;
	/**
	 * Primitive boolean, so it is false until set.
	 */
	private boolean mark;
	private String outLine;
	public String getOutLine() {
		return outLine;
	}
	public void setOutLine(String outLine) {
		this.outLine = outLine;
	}
	public boolean isMark() {
		return mark;
	}
	public void setMark(boolean mark) {
		this.mark = mark;
	}
	public FormatSectionId getId() {
		return id;
	}
	public void setId(FormatSectionId id) {
		this.id = id;
	}
	public String getDocUid() {
		return docUid;
	}
	public void setDocUid(String docUid) {
		this.docUid = docUid;
	}
	public Integer getProjectId() {
		return projectId;
	}
	public void setProjectId(Integer projectId) {
		this.projectId = projectId;
	}
	public String getPreviewContent() {
		return previewContent;
	}
	public void setPreviewContent(String previewContent) {
		this.previewContent = previewContent;
	}
	public String getParentNodeUid() {
		return parentNodeUid;
	}
	public void setParentNodeUid(String parentNodeUid) {
		this.parentNodeUid = parentNodeUid;
	}
	public int getOrd() {
		return ord;
	}
	public void setOrd(int ord) {
		this.ord = ord;
	}
	public int getSelfItemSum() {
		return selfItemSum;
	}
	public void setSelfItemSum(int selfItemSum) {
		this.selfItemSum = selfItemSum;
	}
	public int getItemSum() {
		return itemSum;
	}
	public void setItemSum(int itemSum) {
		this.itemSum = itemSum;
	}
	
}
