/*
 * Serializable bean linking one user to a module or module operation, with that entry's path,
 * display title and sort order.
 */
package com.torleto.common.domain;

import com.torleto.domain.AclResources;
import com.torleto.domain.User;

import java.io.Serializable;

public class RUserAclresource implements Serializable{

	private static final long serialVersionUID = 6387183629226665855L;
	/**
	 * Identifier of the link; the two constructors that take a User leave it null.
	 */
	private Integer id;
	// 用户
	private User user;
	// 模块或模块操作
	private AclResources aclResources;
	// 模块或模块操作路径
	private String nodePath;
	// 显示界面的名称
	private String title;
	// 序号
	private Short ord;

	public RUserAclresource() {
	}

	/**
	 * Builds a new resource from modelId and modelName and stores iconCls as its action image id;
	 * the user stays null in this form.
	 */
	public RUserAclresource(Integer id, Integer modelId, String modelName,String iconCls, String nodePath, String title, Short ord) {
		this.id = id;
		this.aclResources = new AclResources(modelId, modelName);
		this.aclResources.setActionImageId(iconCls);
		this.nodePath = nodePath;
		this.title = title;
		this.ord = ord;
	}

	/**
	 * Same as the five-argument constructor below but leaves nodePath null.
	 */
	public RUserAclresource(User user, AclResources aclResources, String title, Short ord) {
		this.user = user;
		this.aclResources = aclResources;
		this.title = title;
		this.ord = ord;
	}

	public RUserAclresource(User user, AclResources aclResources,
			String nodePath, String title, Short ord) {
		this.user = user;
		this.aclResources = aclResources;
		this.nodePath = nodePath;
		this.title = title;
		this.ord = ord;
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

	public AclResources getAclResources() {
		return this.aclResources;
	}

	public void setAclResources(AclResources aclResources) {
		this.aclResources = aclResources;
	}

	public String getNodePath() {
		return this.nodePath;
	}

	public void setNodePath(String nodePath) {
		this.nodePath = nodePath;
	}

	public String getTitle() {
		return this.title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Short getOrd() {
		return this.ord;
	}

	public void setOrd(Short ord) {
		this.ord = ord;
	}

}
