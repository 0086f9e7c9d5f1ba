/*
 * Models a person in a unit with personal details, coded attributes held as references,
 * soft-delete fields, and values computed for lists and tree grids. Four constructors build an
 * empty object, an id-only object, an id-and-name object, or a list row. The list-row form fills
 * placeholder reference objects that carry only names. Soft deletion is represented in place by
 * deleted plus the date, IP, deleting person id and reason.
 */
package com.torleto.domain;

import java.io.Serializable;
import java.util.Date;

/**
 * 人员
 */
public class Person implements Serializable {

	private static final long serialVersionUID = 7601645183273868542L;

	// Fields
	private Integer id;
	private String name;
	private Unit unit; // 所属单位
	private SGender SGender; // 性别
	private SLevel SLevel; // 级别
	private SEducation SEducation; // 学历
	private SPoliticalStatus SPoliticalStatus; // 政治面貌
	private SSpeciality SSpeciality; // 专业
	private String email;
	private String mobile;
	private String officePhone;
	private String homePhone;
	private String officeAddress;
	private String homeAddress;
	private String photoPath; // 照片路径
	/**
	 * Boxed Integer, so an unset order returns null and unboxing it throws NullPointerException.
	 */
	private Integer ord; // 单位内排序
	/**
	 * The list-row constructor reuses this field for the post name, so a Person built that way
	 * carries a post name here.
	 */
	private String comm;
	private Date createDate;
	/**
	 * Primitive boolean, so it defaults to false and is never null; the getter is isDeleted and
	 * the JavaBeans property is deleted.
	 */
	private boolean deleted;
	private Date deleteDate;
	private String deleteIp;
	private Integer deletePersonId;
	private String deleteReason;
	private String postNames; // 岗位名称 (not stored)
	/**
	 * postNames and postIds are separate strings; nothing here checks that they list the same
	 * posts in the same order.
	 */
	private String postIds; // 岗位id, comma separated (not stored)
	private boolean leaf; // tree grid row (not stored)
	/**
	 * Typed as Integer, the same type as id, so a parent row's id can be assigned here directly.
	 */
	private Integer parentUid; // tree grid parent row (not stored)
	private Integer ticketNum; // not stored
	private Integer taskNum; // not stored

	// Constructors

	/** default constructor */
	public Person() {
	}

	/** id constructor */
	public Person(Integer id) {
		this.id = id;
	}

	/** id and name */
	public Person(Integer id, String name) {
		this.id = id;
		this.name = name;
	}

	/** person list row: "select new Person(p.id,p.name,p.unit.name,po.name,sg.name,sl.name,se.name,sp.name)"; the post name goes to comm */
	public Person(Integer id, String name, String unitName, String postName, String genderName, String levelName, String educationName, String politicalStatusName) {
		this.id = id;
		this.name = name;
		// A fresh Unit is made for each row, so two persons from the same unit built here hold
		// distinct Unit objects.
		this.unit = new Unit();
		this.unit.setName(unitName);
		this.comm = postName;
		// SGender is built through its String constructor, while SLevel, SEducation and
		// SPoliticalStatus are built empty and then given a name through setName.
		this.SGender = new SGender(genderName);
		this.SLevel = new SLevel();
		this.SLevel.setName(levelName);
		this.SEducation = new SEducation();
		this.SEducation.setName(educationName);
		// The argument is passed on as given, so a null political status name still yields a
		// non-null SPoliticalStatus whose name was set to null.
		this.SPoliticalStatus = new SPoliticalStatus();
		this.SPoliticalStatus.setName(politicalStatusName);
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

	public SGender getSGender() {
		return this.SGender;
	}

	public void setSGender(SGender SGender) {
		this.SGender = SGender;
	}

	public SLevel getSLevel() {
		return this.SLevel;
	}

	public void setSLevel(SLevel SLevel) {
		this.SLevel = SLevel;
	}

	public SEducation getSEducation() {
		return this.SEducation;
	}

	public void setSEducation(SEducation SEducation) {
		this.SEducation = SEducation;
	}

	public SPoliticalStatus getSPoliticalStatus() {
		return this.SPoliticalStatus;
	}

	public void setSPoliticalStatus(SPoliticalStatus SPoliticalStatus) {
		this.SPoliticalStatus = SPoliticalStatus;
	}

	public SSpeciality getSSpeciality() {
		return this.SSpeciality;
	}

	public void setSSpeciality(SSpeciality SSpeciality) {
		this.SSpeciality = SSpeciality;
	}

	public String getEmail() {
		return this.email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMobile() {
		return this.mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getOfficePhone() {
		return this.officePhone;
	}

	public void setOfficePhone(String officePhone) {
		this.officePhone = officePhone;
	}

	public String getHomePhone() {
		return this.homePhone;
	}

	public void setHomePhone(String homePhone) {
		this.homePhone = homePhone;
	}

	public String getOfficeAddress() {
		return this.officeAddress;
	}

	public void setOfficeAddress(String officeAddress) {
		this.officeAddress = officeAddress;
	}

	public String getHomeAddress() {
		return this.homeAddress;
	}

	public void setHomeAddress(String homeAddress) {
		this.homeAddress = homeAddress;
	}

	public String getPhotoPath() {
		return this.photoPath;
	}

	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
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

	public String getPostNames() {
		return this.postNames;
	}

	public void setPostNames(String postNames) {
		this.postNames = postNames;
	}

	public String getPostIds() {
		return this.postIds;
	}

	public void setPostIds(String postIds) {
		this.postIds = postIds;
	}

	public boolean isLeaf() {
		return this.leaf;
	}

	public void setLeaf(boolean leaf) {
		this.leaf = leaf;
	}

	public Integer getParentUid() {
		return this.parentUid;
	}

	public void setParentUid(Integer parentUid) {
		this.parentUid = parentUid;
	}

	public Integer getTicketNum() {
		return this.ticketNum;
	}

	public void setTicketNum(Integer ticketNum) {
		this.ticketNum = ticketNum;
	}

	public Integer getTaskNum() {
		return this.taskNum;
	}

	public void setTaskNum(Integer taskNum) {
		this.taskNum = taskNum;
	}
}
