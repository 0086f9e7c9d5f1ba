/*
 * A contact person belonging to a customer or provider. It is keyed by a String id and holds the
 * CustomerProvider object itself, along with name, post, phones, email, remarks and creation time.
 * Deletion is recorded in its own fields: a flag plus the deleting person's id, IP address and
 * time.
 */
package com.torleto.contract.domain;

import java.io.Serializable;
import java.util.Date;

/**
 * 客户、厂商联系人
 */
public class ContactPerson implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * No constructor assigns it; it stays null until it is set.
	 */
	private String contactPersonId;	//主键
	/**
	 * Holds the CustomerProvider object rather than its id, and is null until set.
	 */
	private CustomerProvider customerProvider;	//所属客户、厂商
	private String name;	//姓名
	private String post;	//职务
	private String phone;	//电话
	private String mobile;	//手机
	private String email;	//电子邮件
	private String comm;	//备注
	private Date createDate;	//创建时间
	/**
	 * A primitive, so a new contact starts as not deleted.
	 */
	private boolean deleted;	//删除标识
	/**
	 * This and the other delete fields stay null until a deletion is recorded.
	 */
	private Integer deletePersonId;	//删除人ID
	private String deleteIp;	//删除IP
	private Date deleteDate;	//删除时间

	public ContactPerson() {
	}

	public String getContactPersonId() {
		return this.contactPersonId;
	}

	public void setContactPersonId(String contactPersonId) {
		this.contactPersonId = contactPersonId;
	}

	public CustomerProvider getCustomerProvider() {
		return this.customerProvider;
	}

	public void setCustomerProvider(CustomerProvider customerProvider) {
		this.customerProvider = customerProvider;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPost() {
		return this.post;
	}

	public void setPost(String post) {
		this.post = post;
	}

	public String getPhone() {
		return this.phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getMobile() {
		return this.mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEmail() {
		return this.email;
	}

	public void setEmail(String email) {
		this.email = email;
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
