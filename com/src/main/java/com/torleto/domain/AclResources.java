/*
 * Serializable permission resource: a name, an image id string, an Integer sort order and a
 * remark, with its resource type held as an SAclResourceType object rather than an id.
 */
package com.torleto.domain;

import java.io.Serializable;

/**
 * 权限资源 (模块)
 */
public class AclResources implements Serializable {

	private static final long serialVersionUID = 3616765409335970378L;

	// Fields
	private Integer id;
	private String name;
	/**
	 * The field shares its type's name; in an expression the name means this field, in a type
	 * position the class, and the bean property stays "SAclResourceType" because its first two
	 * letters are capitals.
	 */
	private SAclResourceType SAclResourceType; // 资源类型
	private String actionImageId; // 模块图标/标识
	private Integer ord;
	private String comm;

	// Constructors

	/** default constructor */
	public AclResources() {
	}

	/** id and name */
	public AclResources(Integer id, String name) {
		this.id = id;
		this.name = name;
	}

	// Property accessors

	public Integer getId() {
		return this.id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public SAclResourceType getSAclResourceType() {
		return this.SAclResourceType;
	}

	public void setSAclResourceType(SAclResourceType SAclResourceType) {
		this.SAclResourceType = SAclResourceType;
	}

	public String getActionImageId() {
		return this.actionImageId;
	}

	public void setActionImageId(String actionImageId) {
		this.actionImageId = actionImageId;
	}

	public Integer getOrd() {
		return this.ord;
	}

	public void setOrd(Integer ord) {
		this.ord = ord;
	}

	public String getComm() {
		return this.comm;
	}

	public void setComm(String comm) {
		this.comm = comm;
	}
}
