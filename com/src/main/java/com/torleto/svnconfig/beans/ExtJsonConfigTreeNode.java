/*
 * Adds configuration fields to the generic tree node it extends, so library, product,
 * configuration and file nodes share one shape. The subclasses in this package add either a child
 * list or a repository path. No field depends on another.
 */
package com.torleto.svnconfig.beans;

import com.torleto.Core.extTree.ExtJsonTree;

/**
 * 配置管理树节点：库、产品、配置项的公共属性
 */
public class ExtJsonConfigTreeNode extends ExtJsonTree {
	private String type;// library/product/config/file
	private String repository;// svn仓库
	/**
	 * Kept as the text "1" or "0" rather than a boolean, so it has to be compared as a string.
	 */
	private String configAuth;// 写权限标识 1=可写 0=不可写
	private String product;// 产品uid
	/**
	 * Boxed types let the project id and library id stay null on nodes that are given neither.
	 */
	private Integer projectId;
	private Short libraryId;// 库类型

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getRepository() {
		return repository;
	}

	public void setRepository(String repository) {
		this.repository = repository;
	}

	public String getConfigAuth() {
		return configAuth;
	}

	public void setConfigAuth(String configAuth) {
		this.configAuth = configAuth;
	}

	public String getProduct() {
		return product;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	public Integer getProjectId() {
		return projectId;
	}

	public void setProjectId(Integer projectId) {
		this.projectId = projectId;
	}

	public Short getLibraryId() {
		return libraryId;
	}

	public void setLibraryId(Short libraryId) {
		this.libraryId = libraryId;
	}
}
