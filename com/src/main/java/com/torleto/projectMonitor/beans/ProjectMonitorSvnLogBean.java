/*
 * Holds one author's commit statistics within one unit: counts of added, modified, deleted and
 * replaced entries plus a commit count, each a boxed Integer. The bean does no arithmetic, so how
 * the counts relate is decided by whatever fills it.
 */
package com.torleto.projectMonitor.beans;

public class ProjectMonitorSvnLogBean {

	private Integer unitId;//推送单位表编号
	private String unitName;
	private String author;
	/**
	 * These counters are Integer, not int, so they read as null rather than 0 until set, and
	 * unboxing an unset one throws NullPointerException.
	 */
	private Integer addCount;
	private Integer modCount;
	private Integer delCount;
	private Integer repCount;
	private Integer commitCount;
	
	public Integer getUnitId() {
		return unitId;
	}
	public void setUnitId(Integer unitId) {
		this.unitId = unitId;
	}
	public String getUnitName() {
		return unitName;
	}
	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public Integer getAddCount() {
		return addCount;
	}
	public void setAddCount(Integer addCount) {
		this.addCount = addCount;
	}
	public Integer getModCount() {
		return modCount;
	}
	public void setModCount(Integer modCount) {
		this.modCount = modCount;
	}
	public Integer getDelCount() {
		return delCount;
	}
	public void setDelCount(Integer delCount) {
		this.delCount = delCount;
	}
	public Integer getRepCount() {
		return repCount;
	}
	public void setRepCount(Integer repCount) {
		this.repCount = repCount;
	}
	public Integer getCommitCount() {
		return commitCount;
	}
	public void setCommitCount(Integer commitCount) {
		this.commitCount = commitCount;
	}
	
}
