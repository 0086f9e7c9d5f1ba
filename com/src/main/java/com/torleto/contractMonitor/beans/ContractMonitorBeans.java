/*
 * Serializable carrier for one row of the contract monitoring tree. String id and parentId place
 * the row, a leaf flag marks it, and the remaining fields hold contract details as ids paired with
 * display names. Nothing here validates or links fields: every setter stores its argument as given
 * and every getter returns the stored reference, so arrays and dates are shared with the caller.
 */
package com.torleto.contractMonitor.beans;

import java.io.Serializable;
import java.util.Date;

/**
 * 合同监控树表的一行（合同类型或合同）
 */
public class ContractMonitorBeans implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Both id and parentId are plain strings; nothing here checks that a parentId matches another
	 * row's id.
	 */
	private String id;
	private String parentId;
	private String name;
	/**
	 * Primitive boolean, so it reads false until set and is never null, unlike every other field;
	 * isLeaf follows the JavaBean rule for boolean getters.
	 */
	private boolean leaf;
	private String contractUid;
	private String contractVersion;
	private String contractNo;
	/**
	 * Each id is stored apart from its name (typeId/typeName, statusId/statusName, roleId/role);
	 * setting one never updates the other, so both must be set to stay consistent.
	 */
	private Short typeId;
	private String typeName;
	private Short statusId;
	private String statusName;
	private Short roleId;
	private String role;
	private String custProvName;
	/**
	 * Integer rather than Short, so person keys may exceed 32767.
	 */
	private Integer personId;
	private String personName;
	private String unitName;
	private String projectName;
	private String secretName;
	/**
	 * java.util.Date is mutable and the getters hand out the stored object, so changing a returned
	 * date changes this row.
	 */
	private Date visaDate;
	private Date startDate;
	private Date endDate;
	private String comm;
	/**
	 * Two-dimensional arrays, null until set; inner arrays may differ in length, and their columns
	 * mean whatever the code that fills them puts there.
	 */
	private String[][] checkPoint;	//检查点
	private String[][] financialPlan;	//付款计划

	public ContractMonitorBeans() {
	}

	public String getId() {
		return this.id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getParentId() {
		return this.parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isLeaf() {
		return this.leaf;
	}

	public void setLeaf(boolean leaf) {
		this.leaf = leaf;
	}

	public String getContractUid() {
		return this.contractUid;
	}

	public void setContractUid(String contractUid) {
		this.contractUid = contractUid;
	}

	public String getContractVersion() {
		return this.contractVersion;
	}

	public void setContractVersion(String contractVersion) {
		this.contractVersion = contractVersion;
	}

	public String getContractNo() {
		return this.contractNo;
	}

	public void setContractNo(String contractNo) {
		this.contractNo = contractNo;
	}

	public Short getTypeId() {
		return this.typeId;
	}

	public void setTypeId(Short typeId) {
		this.typeId = typeId;
	}

	public String getTypeName() {
		return this.typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public Short getStatusId() {
		return this.statusId;
	}

	public void setStatusId(Short statusId) {
		this.statusId = statusId;
	}

	public String getStatusName() {
		return this.statusName;
	}

	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}

	public Short getRoleId() {
		return this.roleId;
	}

	public void setRoleId(Short roleId) {
		this.roleId = roleId;
	}

	public String getRole() {
		return this.role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getCustProvName() {
		return this.custProvName;
	}

	public void setCustProvName(String custProvName) {
		this.custProvName = custProvName;
	}

	public Integer getPersonId() {
		return this.personId;
	}

	public void setPersonId(Integer personId) {
		this.personId = personId;
	}

	public String getPersonName() {
		return this.personName;
	}

	public void setPersonName(String personName) {
		this.personName = personName;
	}

	public String getUnitName() {
		return this.unitName;
	}

	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}

	public String getProjectName() {
		return this.projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getSecretName() {
		return this.secretName;
	}

	public void setSecretName(String secretName) {
		this.secretName = secretName;
	}

	public Date getVisaDate() {
		return this.visaDate;
	}

	public void setVisaDate(Date visaDate) {
		this.visaDate = visaDate;
	}

	public Date getStartDate() {
		return this.startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return this.endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public String getComm() {
		return this.comm;
	}

	public void setComm(String comm) {
		this.comm = comm;
	}

	/**
	 * Returns the array itself, not a copy: writes into it show up in this bean and in any
	 * serialised form made afterwards.
	 */
	public String[][] getCheckPoint() {
		return this.checkPoint;
	}

	public void setCheckPoint(String[][] checkPoint) {
		this.checkPoint = checkPoint;
	}

	public String[][] getFinancialPlan() {
		return this.financialPlan;
	}

	public void setFinancialPlan(String[][] financialPlan) {
		this.financialPlan = financialPlan;
	}

}
