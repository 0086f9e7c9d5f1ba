/*
 * Serializable row holder for a search hit on an item edition, carrying its text, preview and tag
 * prefix. Getters and setters move the data. equals and hashCode use only itemUid, sectionUid,
 * docEditionUid and itemEdition. Hits for the same item edition in the same section and document
 * edition therefore count as one in hash-based collections, however much their content differs.
 */
package com.torleto.formatdoc.domain;

import java.io.Serializable;

/**
 * One row of view view_format_item_search: item contents of a document edition, searched by text.
 */
public class ViewFormatItemSearch implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * These first four fields are the identity used by equals and hashCode. Changing one while the
	 * object is in a HashSet leaves it under its old hash, where contains and remove no longer
	 * find it.
	 */
	private String itemUid;
	private String sectionUid;
	private String docEditionUid;
	private Integer itemEdition;
	private String docUid;
	private Integer ord;
	private Integer tag;
	private String content;
	private String previewContent;
	private String tagPrefix;

	public ViewFormatItemSearch() {
	}

	public String getItemUid() {
		return this.itemUid;
	}

	public void setItemUid(String itemUid) {
		this.itemUid = itemUid;
	}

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

	public Integer getItemEdition() {
		return this.itemEdition;
	}

	public void setItemEdition(Integer itemEdition) {
		this.itemEdition = itemEdition;
	}

	public String getDocUid() {
		return this.docUid;
	}

	public void setDocUid(String docUid) {
		this.docUid = docUid;
	}

	public Integer getOrd() {
		return this.ord;
	}

	public void setOrd(Integer ord) {
		this.ord = ord;
	}

	public Integer getTag() {
		return this.tag;
	}

	public void setTag(Integer tag) {
		this.tag = tag;
	}

	public String getContent() {
		return this.content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPreviewContent() {
		return this.previewContent;
	}

	public void setPreviewContent(String previewContent) {
		this.previewContent = previewContent;
	}

	public String getTagPrefix() {
		return this.tagPrefix;
	}

	public void setTagPrefix(String tagPrefix) {
		this.tagPrefix = tagPrefix;
	}

	/**
	 * null is never an instance, so the instanceof test also returns false for null. Only the four
	 * key fields are then compared through eq.
	 */
	@Override
	public boolean equals(Object other) {
		if (this == other) return true;
		if (!(other instanceof ViewFormatItemSearch)) return false;
		ViewFormatItemSearch o = (ViewFormatItemSearch) other;
		return eq(itemUid, o.itemUid) && eq(sectionUid, o.sectionUid)
				&& eq(docEditionUid, o.docEditionUid) && eq(itemEdition, o.itemEdition);
	}

	/**
	 * Null-safe: two nulls match, a single null never matches, and otherwise Object.equals
	 * decides.
	 */
	private static boolean eq(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	/**
	 * Kept in step with equals so equal hits hash alike. Each field's hash is added after
	 * multiplying by 37, with null counting as 0. For example, all four fields null gives 17 × 37⁴
	 * = 31860737.
	 */
	@Override
	public int hashCode() {
		int result = 17;
		result = 37 * result + (itemUid == null ? 0 : itemUid.hashCode());
		result = 37 * result + (sectionUid == null ? 0 : sectionUid.hashCode());
		result = 37 * result + (docEditionUid == null ? 0 : docEditionUid.hashCode());
		result = 37 * result + (itemEdition == null ? 0 : itemEdition.hashCode());
		return result;
	}

}
