/*
 * Serializable record of one download: generated id, the downloading User, the ResourceEdition
 * fetched and the time. addResourceDownLoader keeps one such row per user and edition and
 * refreshes downloadTime on a repeat, so the time is that of the latest download.
 */
package com.torleto.resource.domain;

import com.torleto.domain.User;
import java.io.Serializable;
import java.util.Date;

/**
 * 资料版本下载记录
 */
public class RResourceDownload implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private User user;
	private ResourceEdition resourceEdition;
	private Date downloadTime;

	public RResourceDownload() {
	}

	public Integer getId() {
		return this.id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public User getUser() {
		return this.user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public ResourceEdition getResourceEdition() {
		return this.resourceEdition;
	}

	public void setResourceEdition(ResourceEdition resourceEdition) {
		this.resourceEdition = resourceEdition;
	}

	public Date getDownloadTime() {
		return this.downloadTime;
	}

	public void setDownloadTime(Date downloadTime) {
		this.downloadTime = downloadTime;
	}
}
