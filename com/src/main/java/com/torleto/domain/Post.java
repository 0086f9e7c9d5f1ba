/*
 * Holds one position: its owning Unit, an optional parent Post that builds a hierarchy of posts, a
 * code, an authorised headcount, a leader flag, appointment conditions and a note, plus a run-time
 * count of people in the post. All state sits in private fields behind paired getters and setters.
 * No method validates or derives anything, so any rule about these values is enforced by whoever
 * fills them in.
 */
package com.torleto.domain;

import java.io.Serializable;

/**
 * 岗位
 */
public class Post implements Serializable {

	/**
	 * Serialization version. If it changes, instances serialized under the old value no longer
	 * deserialize into this class.
	 */
	private static final long serialVersionUID = 8375574019374678526L;

	// Fields
	private Integer id;
	private String name;
	private Unit unit; // 所属单位
	private Post post; // 上级岗位
	private String postCode; // 岗位编号
	private Integer num; // 编制人数
	/**
	 * Primitive, so a new Post reads false until set, while the boxed fields start out null.
	 */
	private boolean leaderis; // 是否领导岗位
	private String conditions; // 任职条件
	private String comm;
	private Integer personNum; // 在岗人数 (not stored)

	// Constructors

	/** default constructor */
	public Post() {
	}

	/** id and name */
	public Post(Integer id, String name) {
		// Only id and name are filled; unit, parent post, code, counts, conditions and note stay
		// null and the leader flag stays false.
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

	public Unit getUnit() {
		return this.unit;
	}

	public void setUnit(Unit unit) {
		this.unit = unit;
	}

	public Post getPost() {
		return this.post;
	}

	public void setPost(Post post) {
		this.post = post;
	}

	public String getPostCode() {
		return this.postCode;
	}

	public void setPostCode(String postCode) {
		this.postCode = postCode;
	}

	public Integer getNum() {
		return this.num;
	}

	public void setNum(Integer num) {
		this.num = num;
	}

	public boolean isLeaderis() {
		return this.leaderis;
	}

	public void setLeaderis(boolean leaderis) {
		this.leaderis = leaderis;
	}

	public String getConditions() {
		return this.conditions;
	}

	public void setConditions(String conditions) {
		this.conditions = conditions;
	}

	public String getComm() {
		return this.comm;
	}

	public void setComm(String comm) {
		this.comm = comm;
	}

	public Integer getPersonNum() {
		return this.personNum;
	}

	public void setPersonNum(Integer personNum) {
		this.personNum = personNum;
	}
}
