package com.torleto.product.domain;

import com.torleto.domain.Person;
import java.util.Date;
import java.util.List;

/**
 * 产品
 */
public class Product implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private String productUid;
	private String name;
	private String tag;// 标识
	private String comm;
	private Date createTime;
	private String fatherUid;// 上级产品uid
	private Integer ord;
	private SProductLevel SProductLevel;// 产品级别
	private Person personByCreatorId;// 创建人
	private Person personByPmPersonId;// 产品经理
	private Person personByQmPersonId;// 质量负责人
	private Person personByRdPersonId;// 研发负责人
	private Person personByDeletePersonId;// 删除人
	private boolean deleted;
	private Date deleteDate;
	private String deleteIp;
	private String deleteReason;
	private String creatorName;// 创建人名称（不存储）
	private String pmPersonname;// （不存储）
	private String qmPersonname;// （不存储）
	private String rdPersonName;// （不存储）
	private String defaultVersionName;// 默认版本名称（不存储）
	private List<ProductVersion> productVersionList;// 产品版本（不存储）

	/** default constructor */
	public Product() {
	}

	public String getProductUid() {
		return this.productUid;
	}

	public void setProductUid(String productUid) {
		this.productUid = productUid;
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

	public SProductLevel getSProductLevel() {
		return this.SProductLevel;
	}

	public void setSProductLevel(SProductLevel SProductLevel) {
		this.SProductLevel = SProductLevel;
	}

	public Person getPersonByCreatorId() {
		return this.personByCreatorId;
	}

	public void setPersonByCreatorId(Person personByCreatorId) {
		this.personByCreatorId = personByCreatorId;
	}

	public Person getPersonByPmPersonId() {
		return this.personByPmPersonId;
	}

	public void setPersonByPmPersonId(Person personByPmPersonId) {
		this.personByPmPersonId = personByPmPersonId;
	}

	public Person getPersonByQmPersonId() {
		return this.personByQmPersonId;
	}

	public void setPersonByQmPersonId(Person personByQmPersonId) {
		this.personByQmPersonId = personByQmPersonId;
	}

	public Person getPersonByRdPersonId() {
		return this.personByRdPersonId;
	}

	public void setPersonByRdPersonId(Person personByRdPersonId) {
		this.personByRdPersonId = personByRdPersonId;
	}

	public Person getPersonByDeletePersonId() {
		return this.personByDeletePersonId;
	}

	public void setPersonByDeletePersonId(Person personByDeletePersonId) {
		this.personByDeletePersonId = personByDeletePersonId;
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

	public String getDeleteReason() {
		return this.deleteReason;
	}

	public void setDeleteReason(String deleteReason) {
		this.deleteReason = deleteReason;
	}

	public String getCreatorName() {
		return this.creatorName;
	}

	public void setCreatorName(String creatorName) {
		this.creatorName = creatorName;
	}

	public String getPmPersonname() {
		return this.pmPersonname;
	}

	public void setPmPersonname(String pmPersonname) {
		this.pmPersonname = pmPersonname;
	}

	public String getQmPersonname() {
		return this.qmPersonname;
	}

	public void setQmPersonname(String qmPersonname) {
		this.qmPersonname = qmPersonname;
	}

	public String getRdPersonName() {
		return this.rdPersonName;
	}

	public void setRdPersonName(String rdPersonName) {
		this.rdPersonName = rdPersonName;
	}

	public String getDefaultVersionName() {
		return this.defaultVersionName;
	}

	public void setDefaultVersionName(String defaultVersionName) {
		this.defaultVersionName = defaultVersionName;
	}

	public List<ProductVersion> getProductVersionList() {
		return this.productVersionList;
	}

	public void setProductVersionList(List<ProductVersion> productVersionList) {
		this.productVersionList = productVersionList;
	}

}
