/*
 * Holds one row of a user's download history: which edition of which resource was fetched, when
 * the resource was created and when it was downloaded, who created it, and its type uid and name.
 * It has no logic of its own. The nine-argument constructor is what loadMyDownLoadResourceList
 * calls through its HQL select new, and the no-argument one leaves every field null.
 */
package com.torleto.resource.beans;

import java.util.Date;

/**
 * 我下载的资料的结果行
 */
public class DownloadResourceResultBean {

	private String edition;
	private String resourceName;
	private String resourceUid;
	private Date createTime;
	private Date downloadTime;
	private String creatorName;
	private Integer creatorId;
	private String resourceType;
	private String resourceTypeName;

	public DownloadResourceResultBean() {
	}

	/**
	 * The argument order and types must match the select new list in loadMyDownLoadResourceList:
	 * edition label, resource name and uid, resource create time, download time, the creator's
	 * person name and user id, then type uid and type name. Reordering either side breaks that
	 * query.
	 */
	public DownloadResourceResultBean(String edition, String resourceName, String resourceUid, Date createTime, Date downloadTime, String creatorName, Integer creatorId, String resourceType, String resourceTypeName) {
		this.edition = edition;
		this.resourceName = resourceName;
		this.resourceUid = resourceUid;
		this.createTime = createTime;
		this.downloadTime = downloadTime;
		this.creatorName = creatorName;
		this.creatorId = creatorId;
		this.resourceType = resourceType;
		this.resourceTypeName = resourceTypeName;
	}

	public String getEdition() {
		return this.edition;
	}

	public void setEdition(String edition) {
		this.edition = edition;
	}

	public String getResourceName() {
		return this.resourceName;
	}

	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
	}

	public String getResourceUid() {
		return this.resourceUid;
	}

	public void setResourceUid(String resourceUid) {
		this.resourceUid = resourceUid;
	}

	public Date getCreateTime() {
		return this.createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Date getDownloadTime() {
		return this.downloadTime;
	}

	public void setDownloadTime(Date downloadTime) {
		this.downloadTime = downloadTime;
	}

	public String getCreatorName() {
		return this.creatorName;
	}

	public void setCreatorName(String creatorName) {
		this.creatorName = creatorName;
	}

	public Integer getCreatorId() {
		return this.creatorId;
	}

	public void setCreatorId(Integer creatorId) {
		this.creatorId = creatorId;
	}

	public String getResourceType() {
		return this.resourceType;
	}

	public void setResourceType(String resourceType) {
		this.resourceType = resourceType;
	}

	public String getResourceTypeName() {
		return this.resourceTypeName;
	}

	public void setResourceTypeName(String resourceTypeName) {
		this.resourceTypeName = resourceTypeName;
	}
}
