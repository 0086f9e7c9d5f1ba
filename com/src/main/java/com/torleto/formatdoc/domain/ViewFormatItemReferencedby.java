/*
 * Serializable record keyed by a ViewFormatItemReferencedbyId, carrying referencedby* fields that
 * identify another item by uid, document, document edition and edition number, plus display values
 * such as project, product, version, document name, edition and tag prefix. Its fields match those
 * of ViewFormatItemReference with referencedby* in place of reference*, and like it every member
 * is a plain accessor or constructor with no checks or derived values. The one-argument
 * constructor sets only the key; all other fields stay null.
 */
package com.torleto.formatdoc.domain;

import java.io.Serializable;

/**
 * View_FormatItemReferencedby entity.
 */

public class ViewFormatItemReferencedby implements Serializable {

	/**
	 * Java serialization compares this value on read; changing it stops previously written
	 * instances from deserializing.
	 */
	private static final long serialVersionUID = 7484762476544357798L;
	/** identifier field */
	private ViewFormatItemReferencedbyId id;

	// Fields
	private String docUid;
	/**
	 * Integer wrapper, so ord may be null; unboxing a null ord throws NullPointerException.
	 */
	private Integer ord;
	private String changeTypeName;
	private Integer tag;
	private String creatorName;
	private String content;
	private String previewContent;
	/**
	 * These four fields name a second item; they are set one by one and nothing here checks that
	 * they are complete or consistent with id.
	 */
	private String referencedbyItemUid;
	private String referencedbyDocUid;
	private String referencedbyDocEditionUid;
	private Integer referencedbyEdition;
	private String projectName;
	private String formatDocName;
	/**
	 * docType is a Short wrapper, null until set.
	 */
	private Short docType;
	private String formatEdition;
	private String tagPrefix;
	/**
	 * productName and productVersion are declared last here; declaration order has no effect on
	 * default serialization, which matches fields by name.
	 */
	private String productName;
	private String productVersion;

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductVersion() {
		return productVersion;
	}

	public void setProductVersion(String productVersion) {
		this.productVersion = productVersion;
	}

	// Property accessors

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

	public String getChangeTypeName() {
		return this.changeTypeName;
	}

	public void setChangeTypeName(String changeTypeName) {
		this.changeTypeName = changeTypeName;
	}

	public Integer getTag() {
		return this.tag;
	}

	public void setTag(Integer tag) {
		this.tag = tag;
	}

	public String getCreatorName() {
		return this.creatorName;
	}

	public void setCreatorName(String creatorName) {
		this.creatorName = creatorName;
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

	public String getReferencedbyItemUid() {
		return this.referencedbyItemUid;
	}

	public void setReferencedbyItemUid(String referencedbyItemUid) {
		this.referencedbyItemUid = referencedbyItemUid;
	}

	public String getReferencedbyDocUid() {
		return this.referencedbyDocUid;
	}

	public void setReferencedbyDocUid(String referencedbyDocUid) {
		this.referencedbyDocUid = referencedbyDocUid;
	}

	public String getReferencedbyDocEditionUid() {
		return this.referencedbyDocEditionUid;
	}

	public void setReferencedbyDocEditionUid(String referencedbyDocEditionUid) {
		this.referencedbyDocEditionUid = referencedbyDocEditionUid;
	}

	public Integer getReferencedbyEdition() {
		return this.referencedbyEdition;
	}

	public void setReferencedbyEdition(Integer referencedbyEdition) {
		this.referencedbyEdition = referencedbyEdition;
	}

	public String getProjectName() {
		return this.projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getFormatDocName() {
		return this.formatDocName;
	}

	public void setFormatDocName(String formatDocName) {
		this.formatDocName = formatDocName;
	}

	public Short getDocType() {
		return this.docType;
	}

	public void setDocType(Short docType) {
		this.docType = docType;
	}

	public String getFormatEdition() {
		return this.formatEdition;
	}

	public void setFormatEdition(String formatEdition) {
		this.formatEdition = formatEdition;
	}

	public String getTagPrefix() {
		return this.tagPrefix;
	}

	public void setTagPrefix(String tagPrefix) {
		this.tagPrefix = tagPrefix;
	}

	/** default constructor */
	public ViewFormatItemReferencedby() {
	}

	/** minimal constructor */
	public ViewFormatItemReferencedby(ViewFormatItemReferencedbyId id) {
		// Stores the given key as is, null included, without copying it.
		this.id = id;
	}

	/**
	 * Null after the no-argument constructor until setId is called.
	 */
	public ViewFormatItemReferencedbyId getId() {
		return this.id;
	}

	public void setId(ViewFormatItemReferencedbyId id) {
		this.id = id;
	}

}
