/*
 * Carries one row of a concern list: a resource's name, uid, creation and concern times, download
 * count, creator and type, plus its latest edition's name, uid and creation time. The nine core
 * values enter only through the single constructor, and the class has no no-argument constructor.
 * The three latest-edition fields are filled by setters afterwards.
 */
package com.torleto.resource.beans;

import java.util.Date;

public class ConcernResourceResultBean {
	private String resourceName;
	private String resourceUid;
	private Date createTime;
	private Date concernTime;
	private Integer downloads;
	private String creatorName;
	private Integer creatorId;
	/**
	 * The constructor does not set this field, latestEditionUid or latestCreateTime, so all three
	 * read as null until their setters are called.
	 */
	private String latestEdition;
	private String latestEditionUid;
	private Date latestCreateTime;
	
	private String resourceType;
	private String resourceTypeName;
	
	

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

	public String getLatestEdition() {
		return latestEdition;
	}

	public void setLatestEdition(String latestEdition) {
		this.latestEdition = latestEdition;
	}

	public String getLatestEditionUid() {
		return latestEditionUid;
	}

	public void setLatestEditionUid(String latestEditionUid) {
		this.latestEditionUid = latestEditionUid;
	}

	public Date getLatestCreateTime() {
		return latestCreateTime;
	}

	public void setLatestCreateTime(Date latestCreateTime) {
		this.latestCreateTime = latestCreateTime;
	}

	/**
	 * The parameter order differs from the field order: resourceType and resourceTypeName come
	 * last, after creatorId. Positional callers must follow this signature, not the field list. No
	 * argument is checked, so a null downloads or creatorId is stored as given.
	 */
	public ConcernResourceResultBean(String resourceName, String resourceUid, Date createTime,
			Date concernTime, Integer downloads,String creatorName,
			Integer creatorId,String resourceType,String resourceTypeName) {
		super();
		this.resourceName = resourceName;
		this.resourceUid = resourceUid;
		this.createTime = createTime;
		this.concernTime = concernTime;
		this.downloads = downloads;
		this.creatorName = creatorName;
		this.creatorId = creatorId;
		this.resourceType=resourceType;
		this.resourceTypeName=resourceTypeName;
	}
	

	public String getResourceName() {
		return resourceName;
	}
	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
	}
	public String getResourceUid() {
		return resourceUid;
	}
	public void setResourceUid(String resourceUid) {
		this.resourceUid = resourceUid;
	}
	public Date getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
	public Date getConcernTime() {
		return concernTime;
	}
	public void setConcernTime(Date concernTime) {
		this.concernTime = concernTime;
	}
	public Integer getDownloads() {
		return downloads;
	}
	public void setDownloads(Integer downloads) {
		this.downloads = downloads;
	}
	public String getCreatorName() {
		return creatorName;
	}
	public void setCreatorName(String creatorName) {
		this.creatorName = creatorName;
	}
	public Integer getCreatorId() {
		return creatorId;
	}
	public void setCreatorId(Integer creatorId) {
		this.creatorId = creatorId;
	}
}
