/*
 * Serializable record for an organisational unit or department, kept as a tree through a reference
 * to its parent Unit and typed by an SUnitType. Besides contact details and an ordering, it
 * carries soft-delete data: a deleted flag with date, IP, person id and reason, so a removal is
 * recorded on the object itself. The constructors fill only small subsets: the id, the type alone,
 * or id, type and name.
 */
package com.torleto.domain;

import java.io.Serializable;
import java.util.Date;

/**
 * 单位/部门
 */
public class Unit implements Serializable {

	private static final long serialVersionUID = 6959715575663575175L;

	// Fields
	private Integer id;
	private String name;
	/**
	 * Points to the parent, so the chain of ancestors is reached by calling getUnit() repeatedly.
	 */
	private Unit unit; // 上级单位
	/**
	 * The field shares its name with its type, so inside this class SUnitType in an expression
	 * means the field, while after new or in a declaration it means the class.
	 */
	private SUnitType SUnitType; // 单位类型
	private Integer ord;
	private String uuid; // LDAP entry id
	private String address;
	private String phone;
	private String comm;
	private Date createDate;
	/**
	 * Primitive, so it starts false and a new unit counts as not deleted until setDeleted(true).
	 */
	private boolean deleted;
	private Date deleteDate;
	private String deleteIp;
	private Integer deletePersonId;
	private String deleteReason;
	/**
	 * Primitive, so it reads 0 on every new instance until set.
	 */
	private int flag; // not stored
	private String leaderPost; // 负责人岗位名称 (not stored)

	// Constructors

	/** default constructor */
	public Unit() {
	}

	/** id constructor */
	public Unit(Integer id) {
		this.id = id;
	}

	/** a row that only carries the unit type */
	public Unit(Short unitTypeId) {
		// Builds a new SUnitType holding only the given id; the unit's own id and name stay null.
		// Unit(Integer) and Unit(Short) are overloads, so the argument's static type decides which
		// one runs.
		this.SUnitType = new SUnitType(unitTypeId);
	}

	/** "select new Unit(u.id,u.SUnitType,u.name)" */
	public Unit(Integer id, SUnitType SUnitType, String name) {
		// Stores the given SUnitType reference as it is, not a copy.
		this.id = id;
		this.SUnitType = SUnitType;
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

	public SUnitType getSUnitType() {
		return this.SUnitType;
	}

	public void setSUnitType(SUnitType SUnitType) {
		this.SUnitType = SUnitType;
	}

	public Integer getOrd() {
		return this.ord;
	}

	public void setOrd(Integer ord) {
		this.ord = ord;
	}

	public String getUuid() {
		return this.uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getAddress() {
		return this.address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhone() {
		return this.phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getComm() {
		return this.comm;
	}

	public void setComm(String comm) {
		this.comm = comm;
	}

	public Date getCreateDate() {
		return this.createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public boolean isDeleted() {
		return this.deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public Date getDeleteDate() {
		return this.deleteDate;
	}

	public void setDeleteDate(Date deleteDate) {
		this.deleteDate = deleteDate;
	}

	public String getDeleteIp() {
		return this.deleteIp;
	}

	public void setDeleteIp(String deleteIp) {
		this.deleteIp = deleteIp;
	}

	public Integer getDeletePersonId() {
		return this.deletePersonId;
	}

	public void setDeletePersonId(Integer deletePersonId) {
		this.deletePersonId = deletePersonId;
	}

	public String getDeleteReason() {
		return this.deleteReason;
	}

	public void setDeleteReason(String deleteReason) {
		this.deleteReason = deleteReason;
	}

	public int getFlag() {
		return this.flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public String getLeaderPost() {
		return this.leaderPost;
	}

	public void setLeaderPost(String leaderPost) {
		this.leaderPost = leaderPost;
	}
}
