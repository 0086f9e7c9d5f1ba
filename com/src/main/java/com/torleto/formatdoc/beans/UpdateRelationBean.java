/*
 * Carries the values for updating one related item as plain mutable fields with no logic and only
 * the default constructor. Every field starts null and is filled only through its setter.
 */
package com.torleto.formatdoc.beans;

/**
 * 相关条目更新所需参数
 */
public class UpdateRelationBean {

	private String itemUid;
	/**
	 * Boxed like every field here, so an order that was never set reads null, not 0.
	 */
	private Integer ord;
	
	private String content;
	
	private String changeContent;// 修订内容
	private String itemTypeName;// 关联条目类型
	private Short itemTypeId;// 条目类型ID
	
	/**
	 * Held as an Integer, whereas FormatItemEditionAlteration keeps its tag as a String.
	 */
	private Integer tag;
	
	private String changeTypeName;// 关联条目修订类型
	
	
	public String getChangeTypeName() {
		return changeTypeName;
	}

	public void setChangeTypeName(String changeTypeName) {
		this.changeTypeName = changeTypeName;
	}

	public String getItemUid() {
		return itemUid;
	}

	public void setItemUid(String itemUid) {
		this.itemUid = itemUid;
	}

	public Integer getOrd() {
		return ord;
	}

	public void setOrd(Integer ord) {
		this.ord = ord;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getChangeContent() {
		return changeContent;
	}

	public void setChangeContent(String changeContent) {
		this.changeContent = changeContent;
	}

	public String getItemTypeName() {
		return itemTypeName;
	}

	public void setItemTypeName(String itemTypeName) {
		this.itemTypeName = itemTypeName;
	}

	public Short getItemTypeId() {
		return itemTypeId;
	}

	public void setItemTypeId(Short itemTypeId) {
		this.itemTypeId = itemTypeId;
	}

	public Integer getTag() {
		return tag;
	}

	public void setTag(Integer tag) {
		this.tag = tag;
	}
	
}
