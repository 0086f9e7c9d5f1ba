/*
 * Flat holder that places an item's identifiers (item uid, item edition, section uid, document uid
 * and document edition uid) next to display text such as tag, creator name, content and project
 * name, plus a second set of from-prefixed identifiers. Every field has a plain getter and setter
 * with no logic, and there is no key class, equals or hashCode, so instances compare by reference.
 * All fields are reference types, so any value never set reads as null.
 */
package com.torleto.formatdoc.domain;

import java.io.Serializable;

/**
 * ViewFormatItemAlreadyrelation entity.
 */

public class ViewFormatItemAlreadyrelation  implements Serializable {

    private static final long serialVersionUID = -3132268309009696945L;

 // Fields    

     private String itemUid;
     private String docEditionUid;
     private String sectionUid;
     private Integer itemEdition;
     private String docUid;
     /**
      * Integer rather than int, so an unset ord is null, and unboxing it for arithmetic or sorting
      * throws a NullPointerException.
      */
     private Integer ord;
     private String changeTypeName;
     private String tag;
     private String creatorName;
     private String content;
     /**
      * Stored apart from content; neither setter derives one value from the other.
      */
     private String previewContent;
     /**
      * fromItemUid, fromDocUid, fromDocEditionUid and fromEdition parallel itemUid, docUid,
      * docEditionUid and itemEdition as a second identifier set; nothing here keeps the two sets
      * consistent.
      */
     private String fromItemUid;
     private String fromDocUid;
     private String fromDocEditionUid;
     private Integer fromEdition;
     private String projectName;
     private String formatDocName;
     /**
      * A Short code held as given, with no range check.
      */
     private Short docType;
     private String formatEdition;
     /**
      * Independent of tag; this class never joins the prefix and the tag.
      */
     private String tagPrefix;
     
     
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
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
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
	public String getFromItemUid() {
		return fromItemUid;
	}
	public void setFromItemUid(String fromItemUid) {
		this.fromItemUid = fromItemUid;
	}
	public String getFromDocUid() {
		return fromDocUid;
	}
	public void setFromDocUid(String fromDocUid) {
		this.fromDocUid = fromDocUid;
	}
	public String getFromDocEditionUid() {
		return fromDocEditionUid;
	}
	public void setFromDocEditionUid(String fromDocEditionUid) {
		this.fromDocEditionUid = fromDocEditionUid;
	}
	public Integer getFromEdition() {
		return fromEdition;
	}
	public void setFromEdition(Integer fromEdition) {
		this.fromEdition = fromEdition;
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
	public String getSectionUid() {
		return sectionUid;
	}
	public void setSectionUid(String sectionUid) {
		this.sectionUid = sectionUid;
	}

	
     
     


}
