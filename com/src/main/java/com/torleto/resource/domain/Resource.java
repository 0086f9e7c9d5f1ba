/*
 * Describes a resource: its type, two units, creator and leader users, SResourceSecret, name,
 * timestamps, download count and deletion details. It also holds several values that no
 * constructor sets, such as facet and tag strings, score, two authorization flags, edition text
 * and edition count. Each constructor fills a different subset and leaves every other field at its
 * Java default. The rest of the class is plain getters and setters, with no checks and no derived
 * values.
 */
package com.torleto.resource.domain;

import com.torleto.domain.Unit;
import com.torleto.domain.User;

import java.io.Serializable;
import java.util.Date;

public class Resource implements Serializable {
	private static final long	serialVersionUID	= 8092017368995555199L;
	/**
	 * String key. The Resource(String uid) constructor sets only this field and leaves all others
	 * null, false or 0.
	 */
	private String				uid;
	private SResourceType		SResourceType;
	private Unit				researchUnit;//设立单位
	private Unit				chiefUnit;//主管单位
	/*
	 * 资源创建者
	 */
	private User userByCreatorId;
	private SResourceSecret		SResourceSecret;
	/*
	 * 资源负责人
	 */
	private User				userByLeaderId;
	private String				name;
	/*
	 * 资源创建时间
	 */
	private Date				createTime;
	/*
	 * 资源更新时间
	 */
	private Date				updateTime;
	/*
	 * 资源下载
	 */
	private Integer				downloads;
	private String				comm;
	/**
	 * Boxed Byte, so it can be null as well as hold a stored value; only two constructors set it.
	 */
	private Byte				isDeleted;
	/*
	 *资源维度信息
	 */
	private String				facet;
	/*
	 *资源的标签
	 */
	private String				tags;
	/**
	 * A plain string, kept apart from userByCreatorId. No constructor sets it, and nothing here
	 * links the two.
	 */
	private String creator;
	//资源的详细介绍
	private String content;
	//关注度(是否关注）
	private Integer concern;
	//授权类型
	private Integer authType;
	//可信等级
	private String trustedGrade;
	//资源评分
	private float score;
	//是否拥有完整的维度授权
	private boolean haveAuth;
	//用户是否有不同维度的角色
	private boolean differentAuth;
	//资源版本
	private String edition;
	
	/**
	 * Boxed and set by no constructor, so it stays null until setEditionCount is called.
	 */
	private Integer editionCount;
	
	//删除人id
	private Integer deletePersonId;
	//删除操作ip
	private String deleteIp;
	//删除时间
	private Date deleteDate;
	
	/**
	 * Backed by a primitive boolean, so a resource whose flag was never set reports false.
	 */
	public boolean isHaveAuth() {
		return haveAuth;
	}

	public void setHaveAuth(boolean haveAuth) {
		this.haveAuth = haveAuth;
	}

	public boolean isDifferentAuth() {
		return differentAuth;
	}

	public void setDifferentAuth(boolean differentAuth) {
		this.differentAuth = differentAuth;
	}

	public Integer getAuthType() {
		return authType;
	}

	public void setAuthType(Integer authType) {
		this.authType = authType;
	}

	public Integer getConcern() {
		return concern;
	}

	public void setConcern(Integer concern) {
		this.concern = concern;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Resource() {
	}

	/**
	 * Leaves every field except uid at its default: null for objects, false for the two flags and
	 * 0.0 for score.
	 */
	public Resource(String uid) {
		this.uid = uid;
	}

	/**
	 * Sets type, creator, leader, name, create time and the deleted flag. Uid, secret, update
	 * time, downloads and comm stay null.
	 */
	public Resource(SResourceType SResourceType, User userByCreatorId, User userByLeaderId,
			String name, Date createTime, Byte isDeleted) {
		this.SResourceType = SResourceType;
		this.userByCreatorId = userByCreatorId;
		this.userByLeaderId = userByLeaderId;
		this.name = name;
		this.createTime = createTime;
		this.isDeleted = isDeleted;
	}

	/**
	 * Fills only uid, name and downloads; type, users and dates stay null.
	 */
	public Resource(String uid, String name, Integer downloads) {
		this.uid = uid;
		this.name = name;
		this.downloads = downloads;
	}

	/**
	 * Sets the ten given fields but not uid, so uid stays null until setUid is called.
	 */
	public Resource(SResourceType SResourceType,User userByCreatorId,
			SResourceSecret SResourceSecret,User userByLeaderId,
			String name, Date createTime, Date updateTime, Integer downloads, String comm,
			Byte isDeleted) {
		this.SResourceType = SResourceType;
		this.userByCreatorId = userByCreatorId;
		this.SResourceSecret = SResourceSecret;
		this.userByLeaderId = userByLeaderId;
		this.name = name;
		this.createTime = createTime;
		this.updateTime = updateTime;
		this.downloads = downloads;
		this.comm = comm;
		this.isDeleted = isDeleted;
	}

	public String getUid() {
		return this.uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
	public SResourceType getSResourceType() {
		return SResourceType;
	}

	public void setSResourceType(SResourceType sResourceType) {
		SResourceType = sResourceType;
	}

	public User getUserByCreatorId() {
		return userByCreatorId;
	}

	public void setUserByCreatorId(User userByCreatorId) {
		this.userByCreatorId = userByCreatorId;
	}

	public SResourceSecret getSResourceSecret() {
		return SResourceSecret;
	}

	public void setSResourceSecret(SResourceSecret sResourceSecret) {
		SResourceSecret = sResourceSecret;
	}

	public User getUserByLeaderId() {
		return userByLeaderId;
	}

	public void setUserByLeaderId(User userByLeaderId) {
		this.userByLeaderId = userByLeaderId;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Date getCreateTime() {
		return this.createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Date getUpdateTime() {
		return this.updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	public Integer getDownloads() {
		return this.downloads;
	}

	public void setDownloads(Integer downloads) {
		this.downloads = downloads;
	}

	public String getComm() {
		return this.comm;
	}

	public void setComm(String comm) {
		this.comm = comm;
	}

	public Byte getIsDeleted() {
		return this.isDeleted;
	}

	public void setIsDeleted(Byte isDeleted) {
		this.isDeleted = isDeleted;
	}

	public String getFacet() {
		return facet;
	}

	public void setFacet(String facet) {
		this.facet = facet;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public String getTrustedGrade() {
		return trustedGrade;
	}

	public void setTrustedGrade(String trustedGrade) {
		this.trustedGrade = trustedGrade;
	}

	/**
	 * Primitive float, so an unset score reads as 0.0 rather than null, unlike the boxed score on
	 * ResourceEdition.
	 */
	public float getScore() {
		return score;
	}

	public void setScore(float score) {
		this.score = score;
	}

	public Unit getResearchUnit() {
		return researchUnit;
	}

	public void setResearchUnit(Unit researchUnit) {
		this.researchUnit = researchUnit;
	}

	public Unit getChiefUnit() {
		return chiefUnit;
	}

	public void setChiefUnit(Unit chiefUnit) {
		this.chiefUnit = chiefUnit;
	}

	public String getEdition() {
		return edition;
	}

	public void setEdition(String edition) {
		this.edition = edition;
	}

	public Integer getEditionCount() {
		return editionCount;
	}

	public void setEditionCount(Integer editionCount) {
		this.editionCount = editionCount;
	}

	/**
	 * Boxed Integer holding a person id, separate from the User references kept for creator and
	 * leader.
	 */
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
