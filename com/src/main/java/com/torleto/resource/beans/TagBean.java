/*
 * Holds up to five strings in fixed slots and has no logic. loadResourceTags fills the slots in
 * order from a sorted tag list, so the last bean can have null slots at the end.
 * loadTagResourceAnalysis fills only the first two.
 */
package com.torleto.resource.beans;

/**
 * 标签行（每行最多五个标签，统计时 tag1 为标签、tag2 为数量）
 */
public class TagBean {

	private String tag1;
	private String tag2;
	private String tag3;
	private String tag4;
	private String tag5;

	public TagBean() {
	}

	public String getTag1() {
		return this.tag1;
	}

	public void setTag1(String tag1) {
		this.tag1 = tag1;
	}

	public String getTag2() {
		return this.tag2;
	}

	public void setTag2(String tag2) {
		this.tag2 = tag2;
	}

	public String getTag3() {
		return this.tag3;
	}

	public void setTag3(String tag3) {
		this.tag3 = tag3;
	}

	public String getTag4() {
		return this.tag4;
	}

	public void setTag4(String tag4) {
		this.tag4 = tag4;
	}

	public String getTag5() {
		return this.tag5;
	}

	public void setTag5(String tag5) {
		this.tag5 = tag5;
	}
}
