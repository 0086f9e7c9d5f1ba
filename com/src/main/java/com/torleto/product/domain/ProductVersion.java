/*
 * Describes one product version: its identity (a ProductVersionId made of product and version
 * uid), a status object, the version number and tag, and four Person references for the manager,
 * creator, quality and R&D leads. It also holds creation and release dates, release notes, and a
 * deleted flag with deletion details. A second group of fields holds display text, such as person
 * names and the default and status descriptions; nothing in the class derives these from the
 * objects above, so each must be set on its own. Every property is a plain field with a getter and
 * setter.
 */
package com.torleto.product.domain;

import com.torleto.domain.Person;

import java.io.Serializable;
import java.util.Date;

/**
 * 产品版本
 */
@SuppressWarnings("unused")
public class ProductVersion implements Serializable {

	private static final long serialVersionUID = 4855859856738000301L;

	/**
	 * Two ids compare equal only when product and uid are both set and equal. ProductVersion
	 * itself does not override equals or hashCode, so two ProductVersion objects are equal only
	 * when they are the same instance.
	 */
	private ProductVersionId id;
	/**
	 * The field, its type and the setter's parameter all share the name SProductVersionStatus, so
	 * the setter needs this. to reach the field.
	 */
	private SProductVersionStatus SProductVersionStatus;

	private String version; //版本号
	private String tag; //标签
	private Person personByPmPersonId; //产品版本经理
	private Person personByCreatorId; //创建人
	private Person personByQmPersonId; //质量管理人
	private Person personByRdPersonId; //研发负责人
	/**
	 * Primitive boolean, so a new version is non-default until setDefaultis(true) is called; its
	 * bean property is named defaultis because the getter is isDefaultis.
	 */
	private boolean defaultis; //是否默认版本
	private Date createTime; //创建时间
	private String releaseNotes; //发布说明
	/**
	 * Also primitive and false by default; the delete fields below stay null unless set
	 * separately, since no method here sets them together with this flag.
	 */
	private boolean deleted; //是否删除

	private Integer deletePersonId; //删除人
	private String deleteIp; //删除地址
	private Date deleteDate; //删除日期
	private String deleteReason; //删除原因

	private Date planReleaseDate; //计划发布时间
	private Date releaseDate; //实际发布时间

	//附加字段
	private String subproductsDesc; //卫星产品
	/**
	 * These names repeat data that the Person fields above already reference; setting a Person
	 * does not update the matching name, nor the reverse.
	 */
	private String creatorName; //创建人的名字
	private String pmPersonName; //产品负责人的名字
	private String qmPersonName; //质量负责人的名字
	private String rdPersonName; //负责开发的名字
	/**
	 * Exposed as bean property isShare through isIsShare and setIsShare; false by default.
	 */
	private boolean isShare; //是否共享
    /**
     * Text form of the default flag, kept apart from defaultis and not updated by setDefaultis.
     */
    private String isDefaultDesc; //是否默认
    /**
     * Status text; not derived from SProductVersionStatus.
     */
    private String statusDesc;
     
    
 	public String getIsDefaultDesc() {
		return isDefaultDesc;
	}

	public void setIsDefaultDesc(String isDefaultDesc) {
		this.isDefaultDesc = isDefaultDesc;
	}

	/**
	 * Leaves every reference null and every boolean false.
	 */
	public ProductVersion() {
	}

	/**
	 * Sets only the identity and the version number; status, persons, dates and flags remain
	 * unset.
	 */
	public ProductVersion(ProductVersionId id, String version) {
		this.id = id;
		this.version = version;
	}

	public ProductVersionId getId() {
		return this.id;
	}

	public void setId(ProductVersionId id) {
		this.id = id;
	}

	public SProductVersionStatus getSProductVersionStatus() {
		return this.SProductVersionStatus;
	}

	public void setSProductVersionStatus(
			SProductVersionStatus SProductVersionStatus) {
		this.SProductVersionStatus = SProductVersionStatus;
	}

	public String getVersion() {
		return this.version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getTag() {
		return this.tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public Date getCreateTime() {
		return this.createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getReleaseNotes() {
		return this.releaseNotes;
	}

	public void setReleaseNotes(String releaseNotes) {
		this.releaseNotes = releaseNotes;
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

	public String getDeleteReason() {
		return this.deleteReason;
	}

	public void setDeleteReason(String deleteReason) {
		this.deleteReason = deleteReason;
	}

	public Date getPlanReleaseDate() {
		return this.planReleaseDate;
	}

	public void setPlanReleaseDate(Date planReleaseDate) {
		this.planReleaseDate = planReleaseDate;
	}

	public Date getReleaseDate() {
		return releaseDate;
	}

	public void setReleaseDate(Date releaseDate) {
		this.releaseDate = releaseDate;
	}

	public String getSubproductsDesc() {
		return subproductsDesc;
	}

	public void setSubproductsDesc(String subproductsDesc) {
		this.subproductsDesc = subproductsDesc;
	}

	public boolean isDefaultis() {
		return defaultis;
	}

	public void setDefaultis(boolean defaultis) {
		this.defaultis = defaultis;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public String getStatusDesc() {
		return statusDesc;
	}

	public void setStatusDesc(String statusDesc) {
		this.statusDesc = statusDesc;
	}

	public void setIsShare(boolean isShare) {
		this.isShare = isShare;
	}

	public Person getPersonByPmPersonId() {
		return personByPmPersonId;
	}

	public void setPersonByPmPersonId(Person personByPmPersonId) {
		this.personByPmPersonId = personByPmPersonId;
	}

	public Person getPersonByCreatorId() {
		return personByCreatorId;
	}

	public void setPersonByCreatorId(Person personByCreatorId) {
		this.personByCreatorId = personByCreatorId;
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

	public boolean isIsShare() {
		return isShare;
	}

	public String getCreatorName() {
		return creatorName;
	}

	public void setCreatorName(String creatorName) {
		this.creatorName = creatorName;
	}

	public String getPmPersonName() {
		return pmPersonName;
	}

	public void setPmPersonName(String pmPersonName) {
		this.pmPersonName = pmPersonName;
	}

	public String getQmPersonName() {
		return qmPersonName;
	}

	public void setQmPersonName(String qmPersonName) {
		this.qmPersonName = qmPersonName;
	}

	public String getRdPersonName() {
		return rdPersonName;
	}

	public void setRdPersonName(String rdPersonName) {
		this.rdPersonName = rdPersonName;
	}

	 
	 

}
