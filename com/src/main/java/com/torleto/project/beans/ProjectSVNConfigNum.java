/*
 * Statistics row for one configuration library of a project, identified by project id, project
 * name and library name, with eight long counters. Unlike the Integer counts in the other project
 * statistics beans here, these are primitive longs. An unset counter therefore reads as 0, and
 * callers cannot tell "not counted" apart from zero.
 */
package com.torleto.project.beans;

import java.io.Serializable;

/**
 * 项目配置库统计
 */
public class ProjectSVNConfigNum implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * The project id stays an Integer and may be null, even though every counter defaults to 0.
	 */
	private Integer projectId;
	private String projName;
	private String libraryName;
	private long configCount;
	private long folderCount;
	private long fileCount;
	/**
	 * The class fixes no unit for size; it holds whatever the filler stores. As a long it can hold
	 * totals beyond the int limit of 2147483647.
	 */
	private long size;
	private long alterCount;
	private long approvedCount;
	/**
	 * inCount and outCount are set independently, and nothing ties their sum to configCount or to
	 * any other counter.
	 */
	private long inCount;
	private long outCount;

	public ProjectSVNConfigNum() {
	}

	public Integer getProjectId() {
		return projectId;
	}

	public void setProjectId(Integer projectId) {
		this.projectId = projectId;
	}

	public String getProjName() {
		return projName;
	}

	public void setProjName(String projName) {
		this.projName = projName;
	}

	public String getLibraryName() {
		return libraryName;
	}

	public void setLibraryName(String libraryName) {
		this.libraryName = libraryName;
	}

	public long getConfigCount() {
		return configCount;
	}

	public void setConfigCount(long configCount) {
		this.configCount = configCount;
	}

	public long getFolderCount() {
		return folderCount;
	}

	public void setFolderCount(long folderCount) {
		this.folderCount = folderCount;
	}

	public long getFileCount() {
		return fileCount;
	}

	public void setFileCount(long fileCount) {
		this.fileCount = fileCount;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public long getAlterCount() {
		return alterCount;
	}

	public void setAlterCount(long alterCount) {
		this.alterCount = alterCount;
	}

	public long getApprovedCount() {
		return approvedCount;
	}

	public void setApprovedCount(long approvedCount) {
		this.approvedCount = approvedCount;
	}

	public long getInCount() {
		return inCount;
	}

	public void setInCount(long inCount) {
		this.inCount = inCount;
	}

	public long getOutCount() {
		return outCount;
	}

	public void setOutCount(long outCount) {
		this.outCount = outCount;
	}

}
