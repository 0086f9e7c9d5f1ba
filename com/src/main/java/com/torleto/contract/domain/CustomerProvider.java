/*
 * A customer or provider record, keyed by a String id. It references a kind entry and a
 * credit-level entry, and holds name, number, address, phone and remarks. Deletion is recorded in
 * its own fields: a flag plus the deleting person's id, IP address and time.
 */
package com.torleto.contract.domain;

import java.io.Serializable;
import java.util.Date;

/**
 * 客户、厂商
 */
public class CustomerProvider implements Serializable {

	private static final long serialVersionUID = 1L;

	private String customerUid;	//主键
	/**
	 * The field shares its type's name. Because the accessor names begin with two capitals,
	 * JavaBeans keeps the property name as "SCustmorProviderKind", so property paths must use that
	 * exact case.
	 */
	private SCustmorProviderKind SCustmorProviderKind;	//类别
	/**
	 * Same naming rule: the bean property is "SCreditLevel", not "sCreditLevel".
	 */
	private SCreditLevel SCreditLevel;	//信用等级
	private String name;	//名称
	private String no;	//编号
	private String address;	//地址
	private String phone;	//电话
	private String comm;	//备注
	/**
	 * A primitive, so a new record starts as not deleted; the three delete fields below stay null
	 * until set.
	 */
	private boolean deleted;	//删除标识
	private Integer deletePersonId;	//删除人ID
	private String deleteIp;	//删除IP
	private Date deleteDate;	//删除时间

	public CustomerProvider() {
	}

	public String getCustomerUid() {
		return this.customerUid;
	}

	public void setCustomerUid(String customerUid) {
		this.customerUid = customerUid;
	}

	public SCustmorProviderKind getSCustmorProviderKind() {
		return this.SCustmorProviderKind;
	}

	public void setSCustmorProviderKind(SCustmorProviderKind SCustmorProviderKind) {
		this.SCustmorProviderKind = SCustmorProviderKind;
	}

	public SCreditLevel getSCreditLevel() {
		return this.SCreditLevel;
	}

	public void setSCreditLevel(SCreditLevel SCreditLevel) {
		this.SCreditLevel = SCreditLevel;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNo() {
		return this.no;
	}

	public void setNo(String no) {
		this.no = no;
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

	public boolean isDeleted() {
		return this.deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public Integer getDeletePersonId() {
		return this.deletePersonId;
	}

	public void setDeletePersonId(Integer deletePersonId) {
		this.deletePersonId = deletePersonId;
	}

	public String getDeleteIp() {
		return this.deleteIp;
	}

	public void setDeleteIp(String deleteIp) {
		this.deleteIp = deleteIp;
	}

	public Date getDeleteDate() {
		return this.deleteDate;
	}

	public void setDeleteDate(Date deleteDate) {
		this.deleteDate = deleteDate;
	}

}
