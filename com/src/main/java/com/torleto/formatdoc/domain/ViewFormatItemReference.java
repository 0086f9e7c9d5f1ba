/*
 * Serializable record keyed by a ViewFormatItemReferenceId, carrying a second set of reference*
 * fields that identify another item by uid, document, document edition and edition number, plus
 * display values such as project, product, version, document name, edition and tag prefix. Every
 * member is a plain accessor or constructor with no checks or derived values; the one-argument
 * constructor sets only the key and leaves every other field null.
 */
package com.torleto.formatdoc.domain;

import java.io.Serializable;

public class ViewFormatItemReference implements Serializable {

	/**
	 * Read by Java serialization to match stored instances to this class; changing it breaks
	 * reading data written under the old value.
	 */
	private static final long serialVersionUID = 680636874246612399L;

	/** identifier field */
	private ViewFormatItemReferenceId id;

	private String docUid;
	/**
	 * ord is an Integer here and may be null, unlike the primitive int ord in ViewFormatItemInfo,
	 * which defaults to 0.
	 */
	private Integer ord;
	private String changeTypeName;
	private Integer tag;
	private String creatorName;
	private String content;
	private String previewContent;

	/**
	 * These four fields name a second item; nothing here checks that they are set together or that
	 * they differ from the key in id.
	 */
	private String referenceItemUid;
	private String referenceDocUid;
	private String referenceDocEditionUid;
	private Integer referenceEdition;
	private String projectName;
	private String productName;
	private String productVersion;
	private String formatDocName;
	/**
	 * docType is a Short wrapper and stays null until set.
	 */
	private Short docType;
	private String formatEdition;
	/**
	 * tagPrefix is stored apart from tag; no method here joins them.
	 */
	private String tagPrefix;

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

	public String getReferenceItemUid() {
		return referenceItemUid;
	}

	public void setReferenceItemUid(String referenceItemUid) {
		this.referenceItemUid = referenceItemUid;
	}

	public String getReferenceDocUid() {
		return referenceDocUid;
	}

	public void setReferenceDocUid(String referenceDocUid) {
		this.referenceDocUid = referenceDocUid;
	}

	public String getReferenceDocEditionUid() {
		return referenceDocEditionUid;
	}

	public void setReferenceDocEditionUid(String referenceDocEditionUid) {
		this.referenceDocEditionUid = referenceDocEditionUid;
	}

	public Integer getReferenceEdition() {
		return referenceEdition;
	}

	public void setReferenceEdition(Integer referenceEdition) {
		this.referenceEdition = referenceEdition;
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

	/** default constructor */
	public ViewFormatItemReference() {
	}

	/** minimal constructor */
	public ViewFormatItemReference(ViewFormatItemReferenceId id) {
		// Stores the given key as is, null included, without copying it.
		this.id = id;
	}

	/**
	 * Returns null after the no-argument constructor until setId is called.
	 */
	public ViewFormatItemReferenceId getId() {
		return this.id;
	}

	public void setId(ViewFormatItemReferenceId id) {
		this.id = id;
	}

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

}
