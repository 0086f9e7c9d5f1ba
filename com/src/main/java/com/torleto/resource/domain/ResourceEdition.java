/*
 * Describes one edition of a Resource. It holds the user and resource it belongs to, its edition
 * string, creation time, comm, a descXml string, a trusted-grade reference, downloads, score,
 * content and deletion details. Each constructor fills a subset and leaves the rest null, and the
 * class has no logic beyond getters and setters. Resource keeps its own edition, score and
 * downloads fields, and no code here links them to these.
 */
package com.torleto.resource.domain;

import com.torleto.domain.User;

import java.io.Serializable;
import java.util.Date;

public class ResourceEdition implements Serializable {
	private static final long	serialVersionUID	= 5972393327898169215L;
	/**
	 * String key. Only the ResourceEdition(String uid) constructor sets it; the two longer
	 * constructors leave it null.
	 */
	private String				uid;
	private User				user;
	private Resource			resource;
	/*
	 * 资源版本号
	 */
	private String				edition;
	/*
	 * 版本创建时间
	 */
	private Date				createTime;
	private String				comm;
	private String				descXml;
	private Byte				isDeleted;
	/*
	 * 此版本可信等级
	 */
	private SResourceTrustedGrade SResourceTrustedGrade;
	//下载
	private Integer downloads;
	//评分
	private Float score;
	
	
	private String content;
	
	//删除人id
	private Integer deletePersonId;
	//删除操作ip
	private String deleteIp;
	//删除时间
	private Date deleteDate;
	
	
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public ResourceEdition() {
	}

	/**
	 * Sets only uid; every other field, including resource and user, stays null.
	 */
	public ResourceEdition(String uid) {
		this.uid = uid;
	}

	/**
	 * Sets user, resource, edition, create time and the deleted flag. Comm, descXml, grade,
	 * downloads and score stay null.
	 */
	public ResourceEdition(User user,
			Resource resource, String edition, Date createTime, Byte isDeleted) {
		this.user = user;
		this.resource = resource;
		this.edition = edition;
		this.createTime = createTime;
		this.isDeleted = isDeleted;
	}

	/**
	 * Same as the five-argument form but also stores comm and descXml; uid is still left null.
	 */
	public ResourceEdition(User user,
			Resource resource, String edition, Date createTime, String comm,
			String descXml, Byte isDeleted) {
		this.user = user;
		this.resource = resource;
		this.edition = edition;
		this.createTime = createTime;
		this.comm = comm;
		this.descXml = descXml;
		this.isDeleted = isDeleted;
	}

	public String getUid() {
		return this.uid;
	}

	/**
	 * Boxed, so it starts as null rather than 0; no constructor sets it.
	 */
	public Integer getDownloads() {
		return downloads;
	}

	public void setDownloads(Integer downloads) {
		this.downloads = downloads;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public User getUser() {
		return this.user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public Resource getResource() {
		return this.resource;
	}

	public void setResource(Resource resource) {
		this.resource = resource;
	}

	public String getEdition() {
		return this.edition;
	}

	public void setEdition(String edition) {
		this.edition = edition;
	}

	public Date getCreateTime() {
		return this.createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getComm() {
		return this.comm;
	}

	public void setComm(String comm) {
		this.comm = comm;
	}

	public String getDescXml() {
		return this.descXml;
	}

	public void setDescXml(String descXml) {
		this.descXml = descXml;
	}

	public Byte getIsDeleted() {
		return this.isDeleted;
	}

	public void setIsDeleted(Byte isDeleted) {
		this.isDeleted = isDeleted;
	}

	/**
	 * Boxed Float, so an unset score reads as null, not as the 0.0 that Resource.getScore gives.
	 */
	public Float getScore() {
		return score;
	}

	public void setScore(Float score) {
		this.score = score;
	}

	public SResourceTrustedGrade getSResourceTrustedGrade() {
		return SResourceTrustedGrade;
	}

	public void setSResourceTrustedGrade(
			SResourceTrustedGrade sResourceTrustedGrade) {
		SResourceTrustedGrade = sResourceTrustedGrade;
	}

	public Integer getDeletePersonId() {
		return deletePersonId;
	}

	public void setDeletePersonId(Integer deletePersonId) {
		this.deletePersonId = deletePersonId;
	}

	public String getDeleteIp() {
		return deleteIp;
	}

	public void setDeleteIp(String deleteIp) {
		this.deleteIp = deleteIp;
	}

	public Date getDeleteDate() {
		return deleteDate;
	}

	public void setDeleteDate(Date deleteDate) {
		this.deleteDate = deleteDate;
	}

}
