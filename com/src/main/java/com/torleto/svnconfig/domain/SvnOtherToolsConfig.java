/*
 * Serializable record of an external tool link for a project. It holds the display name, link
 * path, login user name, password and creation time, with the project kept as a plain id.
 */
package com.torleto.svnconfig.domain;

import java.io.Serializable;
import java.util.Date;

/**
 * 项目的其他配置工具链接
 */
public class SvnOtherToolsConfig implements Serializable {

	private static final long serialVersionUID = 1L;
	private Integer id;
	private String linkPath;
	private String name;
	/**
	 * Held as an ordinary String; the getter returns exactly what the setter received, and nothing
	 * in this class transforms it.
	 */
	private String passWord;
	private String userName;
	private Date createTime;
	/**
	 * A plain Integer id, while Baseline and SvnConfigDirectory hold a full Project object.
	 */
	private Integer projectId;

	public SvnOtherToolsConfig() {
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getLinkPath() {
		return linkPath;
	}

	public void setLinkPath(String linkPath) {
		this.linkPath = linkPath;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPassWord() {
		return passWord;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Integer getProjectId() {
		return projectId;
	}

	public void setProjectId(Integer projectId) {
		this.projectId = projectId;
	}

}
