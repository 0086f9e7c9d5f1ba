/*
 * Models a project event record whose stored fields sit beside search and display helpers.
 * Attached files live in a set that starts empty. filesCount and fileNames are separate fields
 * that nothing here keeps in step with that set.
 */
package com.torleto.domain;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * 项目大事记 (table memorabilia); startTime, endTime, typeIdStr, creatorIds, fileNames and filesCount are search and display values, not columns.
 */
public class Events implements Serializable {

	private static final long serialVersionUID = 1L;
	private Integer id;
	/**
	 * The project is a plain Integer id, unlike the User reference below, so no Project object is
	 * reachable from an event.
	 */
	private Integer projectId;
	private String title;
	private String content;
	private Date memoDate;
	private Date createDate;
	private SMemorabiliaType SMemorabiliaType;
	/**
	 * Primitive boolean, so it defaults to false and is never null; its JavaBeans getter is
	 * therefore isPublishStatus.
	 */
	private boolean publishStatus;
	private String member;
	private String place;
	private User user;
	/**
	 * Starts as an empty HashSet with initial capacity 0, so getFiles is non-null unless
	 * setFiles(null) is called; the element type is this package's File, not java.io.File.
	 */
	private Set<com.torleto.domain.File> files = new HashSet<com.torleto.domain.File>(0);
	private String fileNames;
	/**
	 * Primitive int defaulting to 0 and set independently; after two files are added to the set it
	 * still reads 0 unless setFilesCount(2) is called.
	 */
	private int filesCount;
	private Date startTime;
	private Date endTime;
	/**
	 * Id lists held as Strings; this class neither parses nor splits them.
	 */
	private String typeIdStr;
	private String creatorIds;

	public Events() {
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getProjectId() {
		return projectId;
	}

	public void setProjectId(Integer projectId) {
		this.projectId = projectId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Date getMemoDate() {
		return memoDate;
	}

	public void setMemoDate(Date memoDate) {
		this.memoDate = memoDate;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public SMemorabiliaType getSMemorabiliaType() {
		return SMemorabiliaType;
	}

	public void setSMemorabiliaType(SMemorabiliaType SMemorabiliaType) {
		this.SMemorabiliaType = SMemorabiliaType;
	}

	public boolean isPublishStatus() {
		return publishStatus;
	}

	public void setPublishStatus(boolean publishStatus) {
		this.publishStatus = publishStatus;
	}

	public String getMember() {
		return member;
	}

	public void setMember(String member) {
		this.member = member;
	}

	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public Set<com.torleto.domain.File> getFiles() {
		return files;
	}

	public void setFiles(Set<com.torleto.domain.File> files) {
		this.files = files;
	}

	public String getFileNames() {
		return fileNames;
	}

	public void setFileNames(String fileNames) {
		this.fileNames = fileNames;
	}

	public int getFilesCount() {
		return filesCount;
	}

	public void setFilesCount(int filesCount) {
		this.filesCount = filesCount;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public String getTypeIdStr() {
		return typeIdStr;
	}

	public void setTypeIdStr(String typeIdStr) {
		this.typeIdStr = typeIdStr;
	}

	public String getCreatorIds() {
		return creatorIds;
	}

	public void setCreatorIds(String creatorIds) {
		this.creatorIds = creatorIds;
	}

}
