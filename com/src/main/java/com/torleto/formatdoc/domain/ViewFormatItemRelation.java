/*
 * Mutable serializable bean carrying one row of item data: the item's own identifiers and edition,
 * its order and tag, display text, document and project names, and a second group of identifiers
 * prefixed "to" for another item. Callers fill it either through the eleven-argument constructor,
 * which sets a fixed subset, or through setters for the rest, and any field not set stays null. It
 * defines no equals or hashCode, so two instances holding the same values compare unequal and hash
 * by identity.
 */
package com.torleto.formatdoc.domain;

import java.io.Serializable;

public class ViewFormatItemRelation implements Serializable{
	private static final long serialVersionUID = -5198300800151226059L;
	private String itemUid;
	private String docEditionUid;
	private String sectionUid;
	private Integer itemEdition;
	private String docUid;
	private Integer ord;
	private String changeTypeName;
	private Integer tag;
	private String creatorName;
	private String content;
	private String previewContent;
	/**
	 * These four "to" fields mirror itemUid, docUid, docEditionUid and itemEdition for a second
	 * item, and no constructor sets them, so they are filled only through their setters.
	 */
	private String toItemUid;
	private String toDocUid;
	private String toDocEditionUid;
	private Integer toEdition;
	private String projectName;
	private String formatDocName;
	/**
	 * docType is a Short while formatEdition is a String, so this edition is text, unlike the
	 * Integer itemEdition and toEdition.
	 */
	private Short docType;
	private String formatEdition;
	private String tagPrefix;
	

	public ViewFormatItemRelation(String itemUid, String docEditionUid,
			Integer itemEdition, Integer ord,
			Integer tag, String previewContent,
			String projectName, String formatDocName, Short docType,
			String formatEdition, String tagPrefix) {

		this.itemUid = itemUid;
		this.docEditionUid = docEditionUid;
		this.itemEdition = itemEdition;
		this.ord = ord;
		this.tag = tag;
		this.previewContent = previewContent;
		this.projectName = projectName;
		this.formatDocName = formatDocName;
		this.docType = docType;
		this.formatEdition = formatEdition;
		this.tagPrefix = tagPrefix;
	}

	public ViewFormatItemRelation() {

	}

	/**
	 * Sets only itemUid, and every other field starts null.
	 */
	public ViewFormatItemRelation(String itemUid) {
		this.itemUid = itemUid;
	}

	public String getItemUid() {
		return itemUid;
	}

	public void setItemUid(String itemUid) {
		this.itemUid = itemUid;
	}

	public String getDocEditionUid() {
		return docEditionUid;
	}

	public void setDocEditionUid(String docEditionUid) {
		this.docEditionUid = docEditionUid;
	}

	public Integer getItemEdition() {
		return itemEdition;
	}

	public void setItemEdition(Integer itemEdition) {
		this.itemEdition = itemEdition;
	}

	public String getDocUid() {
		return docUid;
	}

	public void setDocUid(String docUid) {
		this.docUid = docUid;
	}

	public Integer getOrd() {
		return ord;
	}

	public void setOrd(Integer ord) {
		this.ord = ord;
	}

	public String getChangeTypeName() {
		return changeTypeName;
	}

	public void setChangeTypeName(String changeTypeName) {
		this.changeTypeName = changeTypeName;
	}

	public Integer getTag() {
		return tag;
	}

	public void setTag(Integer tag) {
		this.tag = tag;
	}

	public String getCreatorName() {
		return creatorName;
	}

	public void setCreatorName(String creatorName) {
		this.creatorName = creatorName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
	public String getPreviewContent() {
		return previewContent;
	}
	public void setPreviewContent(String previewContent) {
		this.previewContent = previewContent;
	}

	public String getToItemUid() {

		return toItemUid;
	}

	public void setToItemUid(String toItemUid) {
		this.toItemUid = toItemUid;
	}

	public String getToDocUid() {
		return toDocUid;
	}

	public void setToDocUid(String toDocUid) {
		this.toDocUid = toDocUid;
	}

	public String getToDocEditionUid() {
		return toDocEditionUid;
	}

	public void setToDocEditionUid(String toDocEditionUid) {
		this.toDocEditionUid = toDocEditionUid;
	}

	public Integer getToEdition() {
		return toEdition;
	}

	public void setToEdition(Integer toEdition) {
		this.toEdition = toEdition;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getFormatDocName() {
		return formatDocName;
	}

	public void setFormatDocName(String formatDocName) {
		this.formatDocName = formatDocName;
	}

	public Short getDocType() {
		return docType;
	}

	public void setDocType(Short docType) {
		this.docType = docType;
	}
	public String getFormatEdition() {
		return formatEdition;
	}

	public void setFormatEdition(String formatEdition) {
		this.formatEdition = formatEdition;
	}
	public String getTagPrefix() {
		return tagPrefix;
	}

	public void setTagPrefix(String tagPrefix) {
		this.tagPrefix = tagPrefix;
	}
	/**
	 * sectionUid is left out of every constructor, so it is null unless setSectionUid is called.
	 */
	public String getSectionUid() {
		return sectionUid;
	}

	public void setSectionUid(String sectionUid) {
		this.sectionUid = sectionUid;
	}
}
