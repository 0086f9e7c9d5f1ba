/*
 * Holds read statistics for one message label: the unread and total counts, and a flag for whether
 * the per-category count is shown.
 */
package com.torleto.beans;

public class MessReadCounts {
	private String labelId;
	private long unReadCount;
	private long allCount;
	private boolean isShowAll;// 是否显示分类计数
	public MessReadCounts() {
		
	}
	/**
	 * The counts arrive as int and are widened into the long fields, while the setters take long
	 * directly.
	 */
	public MessReadCounts(String labelId, int unReadCount, int allCount, boolean isShowAll) {
		this.labelId = labelId;
		this.unReadCount = unReadCount;
		this.allCount = allCount;
		this.isShowAll = isShowAll;
	}
	public String getLabelId() {
		return labelId;
	}
	public void setLabelId(String labelId) {
		this.labelId = labelId;
	}
	public long getAllCount() {
		return allCount;
	}
	public void setAllCount(long allCount) {
		this.allCount = allCount;
	}
	/**
	 * Together with setShowAll, this gives the bean property the name showAll.
	 */
	public boolean isShowAll() {
		return isShowAll;
	}
	public void setShowAll(boolean isShowAll) {
		this.isShowAll = isShowAll;
	}
	public long getUnReadCount() {
		return unReadCount;
	}
	public void setUnReadCount(long unReadCount) {
		this.unReadCount = unReadCount;
	}
	
}
