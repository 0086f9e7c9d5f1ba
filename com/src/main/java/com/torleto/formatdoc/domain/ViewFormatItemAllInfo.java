/*
 * Serializable row holder for an item edition together with its document and status details. Plain
 * getters and setters carry the data. equals and hashCode look only at itemUid, sectionUid,
 * docEditionUid and itemEdition. Two rows with the same values there but different content, tag or
 * name are therefore equal, and they collapse into one entry of a HashSet or HashMap key set.
 */
package com.torleto.formatdoc.domain;

import java.io.Serializable;

/**
 * One row of view view_format_item_all_info: an item edition in a document edition with its
 * document's name, type, tag prefix and edition number. The key is itemUid, sectionUid, docEditionUid and itemEdition.
 */
public class ViewFormatItemAllInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * itemUid, sectionUid, docEditionUid and itemEdition feed equals and hashCode. Changing one of
	 * them while the object sits in a HashSet or serves as a HashMap key leaves it filed under its
	 * old hash, and lookups then miss it.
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
	private String formatdocName;
	private Short docType;
	private String formatEditionNum;
	private Short statusId;
	private String statusName;
	private Short itemTypeId;
	private String itemTypeName;
	/**
	 * Primitive, so it defaults to false; every other field starts null.
	 */
	private boolean deleted;
	private Integer projectId;

	public ViewFormatItemAllInfo() {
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

	public String getFormatdocName() {
		return this.formatdocName;
	}

	public void setFormatdocName(String formatdocName) {
		this.formatdocName = formatdocName;
	}

	public Short getDocType() {
		return this.docType;
	}

	public void setDocType(Short docType) {
		this.docType = docType;
	}

	public String getFormatEditionNum() {
		return this.formatEditionNum;
	}

	public void setFormatEditionNum(String formatEditionNum) {
		this.formatEditionNum = formatEditionNum;
	}

	public Short getStatusId() {
		return this.statusId;
	}

	public void setStatusId(Short statusId) {
		this.statusId = statusId;
	}

	public String getStatusName() {
		return this.statusName;
	}

	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}

	public Short getItemTypeId() {
		return this.itemTypeId;
	}

	public void setItemTypeId(Short itemTypeId) {
		this.itemTypeId = itemTypeId;
	}

	public String getItemTypeName() {
		return this.itemTypeName;
	}

	public void setItemTypeName(String itemTypeName) {
		this.itemTypeName = itemTypeName;
	}

	public boolean isDeleted() {
		return this.deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public Integer getProjectId() {
		return this.projectId;
	}

	public void setProjectId(Integer projectId) {
		this.projectId = projectId;
	}

	/**
	 * instanceof rejects null and other types, and it accepts a subclass instance. After that, the
	 * four key fields are compared null-safely through eq, and all other fields are ignored.
	 */
	@Override
	public boolean equals(Object other) {
		if (this == other) return true;
		if (!(other instanceof ViewFormatItemAllInfo)) return false;
		ViewFormatItemAllInfo o = (ViewFormatItemAllInfo) other;
		return eq(itemUid, o.itemUid) && eq(sectionUid, o.sectionUid)
				&& eq(docEditionUid, o.docEditionUid) && eq(itemEdition, o.itemEdition);
	}

	/**
	 * Null-safe equality: eq(null, null) is true and eq("a", null) is false; otherwise a.equals(b)
	 * decides.
	 */
	private static boolean eq(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	/**
	 * Uses the same four fields as equals, so equal rows hash alike, as hash-based collections
	 * require. Each step multiplies the running value by 37 and adds the field's hash, with a null
	 * field counting as 0. When all four fields are null, the result is 17 × 37⁴ = 31860737.
	 */
	@Override
	public int hashCode() {
		// Later steps can overflow int, and overflow wraps silently, but the result stays the same
		// for equal field values.
		int result = 17;
		result = 37 * result + (itemUid == null ? 0 : itemUid.hashCode());
		result = 37 * result + (sectionUid == null ? 0 : sectionUid.hashCode());
		result = 37 * result + (docEditionUid == null ? 0 : docEditionUid.hashCode());
		result = 37 * result + (itemEdition == null ? 0 : itemEdition.hashCode());
		return result;
	}

}
