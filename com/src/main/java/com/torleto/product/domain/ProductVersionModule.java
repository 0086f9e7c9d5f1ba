/*
 * Serializable record for one module of a product version. It is keyed by a ProductVersionModuleId
 * object and carries a name, tag, comm, creation time, ord, creator and Person references, plus a
 * deletion flag with its date, address, person id and reason. Modules can be arranged as a tree:
 * fatherUid points upward and subModuleList holds children. Every setter assigns a single field
 * without touching the others.
 */
package com.torleto.product.domain;

import com.torleto.domain.Person;
import java.util.Date;
import java.util.List;

/**
 * 产品版本的模块
 */
public class ProductVersionModule implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The key is a separate ProductVersionModuleId object, kept by reference rather than as a
	 * single number or string.
	 */
	private ProductVersionModuleId id;
	private String name;
	private String tag;
	private String comm;
	private Date createTime;
	private String fatherUid;// 上级模块uid
	private Integer ord;
	private Person personByCreatorId;
	private Person personByRdPersonId;
	/**
	 * Primitive boolean, false until setDeleted(true); the delete fields below are not filled
	 * automatically when it changes.
	 */
	private boolean deleted;
	private Date deleteDate;
	private String deleteIp;
	/**
	 * The deleting person is kept as a bare Integer id, while the creator and the other role are
	 * Person objects; unboxing a null id throws NullPointerException.
	 */
	private Integer deletePersonId;
	private String deleteReason;
	/**
	 * Not marked transient, so Java serialization writes the whole subModuleList tree along with
	 * this module. A very deep chain of submodules can exhaust the stack during that recursion.
	 */
	private List<ProductVersionModule> subModuleList;// 子模块（不存储）

	/** default constructor */
	public ProductVersionModule() {
	}

	public ProductVersionModuleId getId() {
		return this.id;
	}

	public void setId(ProductVersionModuleId id) {
		this.id = id;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTag() {
		return this.tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getComm() {
		return this.comm;
	}

	public void setComm(String comm) {
		this.comm = comm;
	}

	public Date getCreateTime() {
		return this.createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getFatherUid() {
		return this.fatherUid;
	}

	public void setFatherUid(String fatherUid) {
		this.fatherUid = fatherUid;
	}

	public Integer getOrd() {
		return this.ord;
	}

	public void setOrd(Integer ord) {
		this.ord = ord;
	}

	public Person getPersonByCreatorId() {
		return this.personByCreatorId;
	}

	public void setPersonByCreatorId(Person personByCreatorId) {
		this.personByCreatorId = personByCreatorId;
	}

	public Person getPersonByRdPersonId() {
		return this.personByRdPersonId;
	}

	public void setPersonByRdPersonId(Person personByRdPersonId) {
		this.personByRdPersonId = personByRdPersonId;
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

	public List<ProductVersionModule> getSubModuleList() {
		return this.subModuleList;
	}

	public void setSubModuleList(List<ProductVersionModule> subModuleList) {
		// Keeps the caller's list itself, so later changes to it alter this module's children.
		this.subModuleList = subModuleList;
	}

}
