/*
 * Serializable product record that combines stored columns with display-only strings. Person
 * references sit beside separate name strings for the same roles, and a flag plus date, address,
 * reason and person fields describe a deletion. Every setter assigns one field only, so keeping
 * these related fields consistent is left to the callers. A product also holds a parent uid, an
 * owning Project and an optional list of ProductVersion objects, all null until set.
 */
package com.torleto.product.domain;

import com.torleto.domain.Person;
import com.torleto.domain.Project;
import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 产品
 */
public class Product implements Serializable {

	private static final long serialVersionUID = 1L;
	private String comm;
	private Date createTime;
	/**
	 * fatherUid and productUid are both plain Strings; nothing prevents a product from naming its
	 * own uid as its father, or a uid that matches no product.
	 */
	private String fatherUid;
	private String name;
	private Integer ord;
	/**
	 * Four Person references, while creatorName, pmPersonname, qmPersonname and rdPersonName hold
	 * names separately. Changing a Person through its setter does not update the matching name
	 * string, or the reverse.
	 */
	private Person personByCreatorId;
	private Person personByPmPersonId;
	private Person personByQmPersonId;
	private Person personByRdPersonId;
	private String productUid;
	/**
	 * The field shares its type's name, so inside this class the bare name SProductLevel means the
	 * field wherever a variable fits. Static members of the type then need the package-qualified
	 * name.
	 */
	private SProductLevel SProductLevel;
	private String tag;
	/**
	 * A primitive boolean, so a fresh Product reads as not deleted. It cannot hold null, unlike
	 * the other flags.
	 */
	private boolean deleted;
	private Project project;
	private String creatorName;
	private String defaultVersionName;
	/**
	 * deleteDate, deleteIp, deleteReason and personByDeletePersonId stay null until set one by
	 * one; none of them is checked against deleted.
	 */
	private Date deleteDate;
	private String deleteIp;
	private String deleteReason;
	private Person personByDeletePersonId;
	private String pmPersonname;
	/**
	 * Null until setProductVersionList is called. The list is kept by reference, so adding to the
	 * list a caller passed in, or to the one getProductVersionList returns, changes this product's
	 * list.
	 */
	private List<ProductVersion> productVersionList;
	private String qmPersonname;
	private String rdPersonName;

	public Product() {
	}

	public String getComm() {
		return comm;
	}

	public void setComm(String comm) {
		this.comm = comm;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getFatherUid() {
		return fatherUid;
	}

	public void setFatherUid(String fatherUid) {
		this.fatherUid = fatherUid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getOrd() {
		return ord;
	}

	public void setOrd(Integer ord) {
		this.ord = ord;
	}

	public Person getPersonByCreatorId() {
		return personByCreatorId;
	}

	public void setPersonByCreatorId(Person personByCreatorId) {
		this.personByCreatorId = personByCreatorId;
	}

	public Person getPersonByPmPersonId() {
		return personByPmPersonId;
	}

	public void setPersonByPmPersonId(Person personByPmPersonId) {
		this.personByPmPersonId = personByPmPersonId;
	}

	public Person getPersonByQmPersonId() {
		return personByQmPersonId;
	}

	public void setPersonByQmPersonId(Person personByQmPersonId) {
		this.personByQmPersonId = personByQmPersonId;
	}

	public Person getPersonByRdPersonId() {
		return personByRdPersonId;
	}

	public void setPersonByRdPersonId(Person personByRdPersonId) {
		this.personByRdPersonId = personByRdPersonId;
	}

	public String getProductUid() {
		return productUid;
	}

	public void setProductUid(String productUid) {
		this.productUid = productUid;
	}

	public SProductLevel getSProductLevel() {
		return SProductLevel;
	}

	public void setSProductLevel(SProductLevel SProductLevel) {
		this.SProductLevel = SProductLevel;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public boolean isDeleted() {
		return deleted;
	}

	/**
	 * Setting deleted to true here fills none of the delete date, address, reason or person
	 * fields; callers must set those themselves.
	 */
	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	/** The project that owns the product (r_product_project.is_owned). */
	public Project getProject() {
		return project;
	}

	public void setProject(Project project) {
		this.project = project;
	}

	public String getCreatorName() {
		return creatorName;
	}

	public void setCreatorName(String creatorName) {
		this.creatorName = creatorName;
	}

	public String getDefaultVersionName() {
		return defaultVersionName;
	}

	public void setDefaultVersionName(String defaultVersionName) {
		this.defaultVersionName = defaultVersionName;
	}

	public Date getDeleteDate() {
		return deleteDate;
	}

	public void setDeleteDate(Date deleteDate) {
		this.deleteDate = deleteDate;
	}

	public String getDeleteIp() {
		return deleteIp;
	}

	/**
	 * The address is stored as free text with no format check.
	 */
	public void setDeleteIp(String deleteIp) {
		this.deleteIp = deleteIp;
	}

	public String getDeleteReason() {
		return deleteReason;
	}

	public void setDeleteReason(String deleteReason) {
		this.deleteReason = deleteReason;
	}

	public Person getPersonByDeletePersonId() {
		return personByDeletePersonId;
	}

	public void setPersonByDeletePersonId(Person personByDeletePersonId) {
		this.personByDeletePersonId = personByDeletePersonId;
	}

	public String getPmPersonname() {
		return pmPersonname;
	}

	public void setPmPersonname(String pmPersonname) {
		this.pmPersonname = pmPersonname;
	}

	public List<ProductVersion> getProductVersionList() {
		return productVersionList;
	}

	public void setProductVersionList(List<ProductVersion> productVersionList) {
		this.productVersionList = productVersionList;
	}

	public String getQmPersonname() {
		return qmPersonname;
	}

	public void setQmPersonname(String qmPersonname) {
		this.qmPersonname = qmPersonname;
	}

	public String getRdPersonName() {
		return rdPersonName;
	}

	public void setRdPersonName(String rdPersonName) {
		this.rdPersonName = rdPersonName;
	}

}
