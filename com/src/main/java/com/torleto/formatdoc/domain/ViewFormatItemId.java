/*
 * Identifies one item edition by sectionUid, docEditionUid, itemUid, itemEdition and docUid. Value
 * equality is defined over all five, so instances can serve as keys in maps or sets.
 */
package com.torleto.formatdoc.domain;

import java.io.Serializable;
import java.util.Arrays;

/**
 * 子章节配置文档修订信息
 */
public class ViewFormatItemId implements Serializable {

	private static final long serialVersionUID = -3803393628553887853L;
	//除去章节号的章节数据
	private String sectionUid;
	//文档唯一编号uuid
	private String docEditionUid;
	//文档条目
	private String itemUid;
	//条目改版
	private Integer itemEdition;

	private String docUid;

	public String getDocUid() {
		return docUid;
	}

	public void setDocUid(String docUid) {
		this.docUid = docUid;
	}

	// Constructors
    /** default constructor */
    public ViewFormatItemId(){
    }
	/**
	 * Leaves docUid null. Because key() includes docUid, setDocUid must be called before this
	 * instance can match one whose docUid is set.
	 */
	public ViewFormatItemId(String sectionUid, String docEditionUid, String itemUid, Integer itemEdition) {

        this.sectionUid = sectionUid;
		this.docEditionUid = docEditionUid;
		this.itemUid = itemUid;
		this.itemEdition = itemEdition;
	}
	// Property accessors
	public String getSectionUid() {
		return this.sectionUid;
	}

	public void setSectionUid(String sectionUid) {
		this.sectionUid = sectionUid;
	}
	public String getDocEditionUid() {
		return this.docEditionUid;
	}
	
	public void setDocEditionUid(String docEditionUid) {
		this.docEditionUid = docEditionUid;
	}
	public String getItemUid() {
		return this.itemUid;
	}
	
	public void setItemUid(String itemUid) {
		this.itemUid = itemUid;
	}
	public Integer getItemEdition() {
		return this.itemEdition;
	}
	
	public void setItemEdition(Integer itemEdition) {
		this.itemEdition = itemEdition;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof ViewFormatItemId && Arrays.equals(key(), ((ViewFormatItemId) other).key());
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(key());
	}

	/**
	 * Builds a fresh array in a fixed order on each call. Arrays.equals and Arrays.hashCode
	 * compare elements with null-safe equals, so two ids whose fields are all null are equal and
	 * hash alike.
	 */
	private Object[] key() {
		return new Object[] { getSectionUid(),
				getDocEditionUid(),
				getItemUid(),
				getItemEdition(),
				getDocUid() };
	}
}
