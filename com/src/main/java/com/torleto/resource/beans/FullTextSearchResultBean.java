/*
 * Holds one full-text search hit flattened across three levels: a resource (uid, name, text, time,
 * downloads, facets, tags, type), one of its editions, and one file of that edition, plus matched
 * content, doc ids, match count, source and a person. Instances are filled only through setters,
 * since the class has just the default constructor. Three setters normalise null input: content
 * becomes an empty string and both download counts become 0. Every other field keeps null as
 * given, and a field never set stays null.
 */
package com.torleto.resource.beans;

import java.util.Date;

public class FullTextSearchResultBean {
	private String resourceUid;
	private String resourceName;
	private String resourceComm;
	private Date resourceTime;
	private Integer resourceDownCount;
	private String facets;
	private String tags;
	private String resourceType;
	private String resourceTypeName;
	private String editionUid;
	private String editionName;
	private String editionComm;
	private Date editionTime;
	private Integer editionDownCount;
	private String fileId;
	private String fileName;
	/**
	 * The file size is kept as a String, so no numeric range check or arithmetic applies to it
	 * here.
	 */
	private String fileSize;
	private String fileSuffix;
	private Date fileUploadTime;
	private String content;
	private String docIds;
	private String personName;
	private Integer personId;

	public String getPersonName() {
		return personName;
	}

	public void setPersonName(String personName) {
		this.personName = personName;
	}

	public Integer getPersonId() {
		return personId;
	}

	public void setPersonId(Integer personId) {
		this.personId = personId;
	}

	public String getDocIds() {
		return docIds;
	}

	public void setDocIds(String docIds) {
		this.docIds = docIds;
	}



	/**
	 * matchCount is declared further down, next to source, and has no initial value, so this
	 * returns null until setMatchCount is called.
	 */
	public Integer getMatchCount() {
		return matchCount;
	}

	public void setMatchCount(Integer matchCount) {
		this.matchCount = matchCount;
	}

	public String getEditionUid() {
		return editionUid;
	}

	public void setEditionUid(String editionUid) {
		this.editionUid = editionUid;
	}

	public String getEditionName() {
		return editionName;
	}

	public void setEditionName(String editionName) {
		this.editionName = editionName;
	}

	/**
	 * Declared between methods but visible to the whole class; both fields start as null.
	 */
	private Integer matchCount;
	private String source;

	public String getContent() {
		return content;
	}

	/**
	 * Maps null to an empty string, so getContent returns "" after setContent(null). A bean whose
	 * content was never set still returns null.
	 */
	public void setContent(String content) {
		if (content == null)
			content = "";
		this.content = content;
	}

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getEditionComm() {
		return editionComm;
	}

	public void setEditionComm(String editionComm) {
		this.editionComm = editionComm;
	}

	public String getFacets() {
		return facets;
	}

	public void setFacets(String facets) {
		this.facets = facets;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public String getFileSuffix() {
		return fileSuffix;
	}

	public void setFileSuffix(String fileSuffix) {
		this.fileSuffix = fileSuffix;
	}

	public Date getResourceTime() {
		return resourceTime;
	}

	public void setResourceTime(Date resourceTime) {
		this.resourceTime = resourceTime;
	}

	public Date getEditionTime() {
		return editionTime;
	}

	public void setEditionTime(Date editionTime) {
		this.editionTime = editionTime;
	}

	public Date getFileUploadTime() {
		return fileUploadTime;
	}

	public void setFileUploadTime(Date fileUploadTime) {
		this.fileUploadTime = fileUploadTime;
	}

	public Integer getResourceDownCount() {
		return resourceDownCount;
	}

	/**
	 * Maps null to 0: setResourceDownCount(null) makes getResourceDownCount return 0, while a bean
	 * that never had this setter called still returns null.
	 */
	public void setResourceDownCount(Integer resourceDownCount) {
		if (resourceDownCount == null)
			resourceDownCount = 0;
		this.resourceDownCount = resourceDownCount;
	}

	public Integer getEditionDownCount() {
		return editionDownCount;
	}

	/**
	 * Applies the same null-to-0 rule as the resource download count, this time to the edition's
	 * count.
	 */
	public void setEditionDownCount(Integer editionDownCount) {
		if (editionDownCount == null)
			editionDownCount = 0;
		this.editionDownCount = editionDownCount;
	}

	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getResourceUid() {
		return resourceUid;
	}

	public void setResourceUid(String resourceUid) {
		this.resourceUid = resourceUid;
	}

	public String getResourceName() {
		return resourceName;
	}

	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
	}

	public String getResourceComm() {
		return resourceComm;
	}

	public void setResourceComm(String resourceComm) {
		this.resourceComm = resourceComm;
	}

	public String getResourceType() {
		return resourceType;
	}

	public void setResourceType(String resourceType) {
		this.resourceType = resourceType;
	}

	public String getResourceTypeName() {
		return resourceTypeName;
	}

	public void setResourceTypeName(String resourceTypeName) {
		this.resourceTypeName = resourceTypeName;
	}
}
