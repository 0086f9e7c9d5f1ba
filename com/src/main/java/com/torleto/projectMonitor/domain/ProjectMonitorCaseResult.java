/*
 * Holds the record of one executed test case for project monitoring as a serializable bean. Its
 * key is a ProjectMonitorCaseResultId, and it also carries descriptive text, the people and dates
 * involved, configuration texts, restart flags and the run outcome. Every property is a private
 * field whose getter and setter store and return the value as given, with no validation and no
 * derived values. ProjectMonitorCaseStepId points back at an instance of this class and reads its
 * getId() for its own equality, so this object's key also decides the identity of its steps.
 */
package com.torleto.projectMonitor.domain;

import java.io.Serializable;
import java.util.Date;

/**
 * 项目监控的测试用例执行结果
 */
public class ProjectMonitorCaseResult implements Serializable {

	/**
	 * The serialized form stays compatible only while the field layout does. Changing fields
	 * without changing this number can make older serialized instances fail to load or lose
	 * values.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * This class does not override equals or hashCode, so two results are equal only if they are
	 * the same object. Matching by key goes through this id, whose equals compares the test
	 * description's id and the case uid.
	 */
	private ProjectMonitorCaseResultId id;
	private String module;
	private String moduleName;
	private String name;
	private String identifier;
	/**
	 * A boxed Integer that may be null. Unboxing it for arithmetic or a comparison would then
	 * throw NullPointerException.
	 */
	private Integer ord;
	private String sectionUid;
	/**
	 * status and statusId are set by separate setters, and nothing here keeps them in agreement.
	 */
	private String status;
	private Integer statusId;
	private String testType;
	private String testPersonName;
	private String monitorPersonName;
	private String designerName;
	/**
	 * Each Date setter keeps the caller's Date object itself. Mutating that object later changes
	 * this record too.
	 */
	private Date designDate;
	private Date modifyDate;
	private String modifyPerson;
	private String productName;
	private String refRequirements;
	private String hardwareConfiguration;
	private String softwareConfiguration;
	private String testConfiguration;
	private String parameterConfiguration;
	private String preconditionRestriction;
	private String endCondition;
	private String evaluationStandard;
	/**
	 * These flags are Boolean, not boolean, so null means "not recorded" and is distinct from
	 * false. Testing a null flag directly in a condition throws NullPointerException.
	 */
	private Boolean beRestart;
	private Boolean beRestartSuccess;
	private Boolean beInvalidate;
	/**
	 * A plain nullable Integer; this class fixes no unit or range for it.
	 */
	private Integer recoverTime;
	private String result;
	private Date testDate;
	/**
	 * runBegin and runFinish are not checked against each other. Either may be null, and a finish
	 * earlier than the begin is accepted.
	 */
	private Date runBegin;
	private Date runFinish;
	private String comm;
	/**
	 * Stored only as a string. This class neither parses it nor ties it to ProjectMonitorCaseStep
	 * objects.
	 */
	private String stepBuffer;

	/**
	 * Leaves every field null, including id, so a result built this way has no key until setId is
	 * called.
	 */
	public ProjectMonitorCaseResult() {
	}

	/**
	 * Returns the live key object, not a copy. Changing its fields changes this result's identity
	 * and that of every step key that references this result.
	 */
	public ProjectMonitorCaseResultId getId() {
		return id;
	}

	/**
	 * Step keys call getId() each time they compare or hash, so after a replacement they use the
	 * new key. Any step key already stored in a hashed collection then sits under a stale hash.
	 */
	public void setId(ProjectMonitorCaseResultId id) {
		this.id = id;
	}

	public String getModule() {
		return module;
	}

	public void setModule(String module) {
		this.module = module;
	}

	public String getModuleName() {
		return moduleName;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public Integer getOrd() {
		return ord;
	}

	public void setOrd(Integer ord) {
		this.ord = ord;
	}

	public String getSectionUid() {
		return sectionUid;
	}

	public void setSectionUid(String sectionUid) {
		this.sectionUid = sectionUid;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Integer getStatusId() {
		return statusId;
	}

	public void setStatusId(Integer statusId) {
		this.statusId = statusId;
	}

	public String getTestType() {
		return testType;
	}

	public void setTestType(String testType) {
		this.testType = testType;
	}

	public String getTestPersonName() {
		return testPersonName;
	}

	public void setTestPersonName(String testPersonName) {
		this.testPersonName = testPersonName;
	}

	public String getMonitorPersonName() {
		return monitorPersonName;
	}

	public void setMonitorPersonName(String monitorPersonName) {
		this.monitorPersonName = monitorPersonName;
	}

	public String getDesignerName() {
		return designerName;
	}

	public void setDesignerName(String designerName) {
		this.designerName = designerName;
	}

	public Date getDesignDate() {
		return designDate;
	}

	public void setDesignDate(Date designDate) {
		this.designDate = designDate;
	}

	public Date getModifyDate() {
		return modifyDate;
	}

	public void setModifyDate(Date modifyDate) {
		this.modifyDate = modifyDate;
	}

	public String getModifyPerson() {
		return modifyPerson;
	}

	public void setModifyPerson(String modifyPerson) {
		this.modifyPerson = modifyPerson;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getRefRequirements() {
		return refRequirements;
	}

	public void setRefRequirements(String refRequirements) {
		this.refRequirements = refRequirements;
	}

	public String getHardwareConfiguration() {
		return hardwareConfiguration;
	}

	public void setHardwareConfiguration(String hardwareConfiguration) {
		this.hardwareConfiguration = hardwareConfiguration;
	}

	public String getSoftwareConfiguration() {
		return softwareConfiguration;
	}

	public void setSoftwareConfiguration(String softwareConfiguration) {
		this.softwareConfiguration = softwareConfiguration;
	}

	public String getTestConfiguration() {
		return testConfiguration;
	}

	public void setTestConfiguration(String testConfiguration) {
		this.testConfiguration = testConfiguration;
	}

	public String getParameterConfiguration() {
		return parameterConfiguration;
	}

	public void setParameterConfiguration(String parameterConfiguration) {
		this.parameterConfiguration = parameterConfiguration;
	}

	public String getPreconditionRestriction() {
		return preconditionRestriction;
	}

	public void setPreconditionRestriction(String preconditionRestriction) {
		this.preconditionRestriction = preconditionRestriction;
	}

	public String getEndCondition() {
		return endCondition;
	}

	public void setEndCondition(String endCondition) {
		this.endCondition = endCondition;
	}

	public String getEvaluationStandard() {
		return evaluationStandard;
	}

	public void setEvaluationStandard(String evaluationStandard) {
		this.evaluationStandard = evaluationStandard;
	}

	public Boolean getBeRestart() {
		return beRestart;
	}

	public void setBeRestart(Boolean beRestart) {
		this.beRestart = beRestart;
	}

	public Boolean getBeRestartSuccess() {
		return beRestartSuccess;
	}

	public void setBeRestartSuccess(Boolean beRestartSuccess) {
		this.beRestartSuccess = beRestartSuccess;
	}

	public Boolean getBeInvalidate() {
		return beInvalidate;
	}

	public void setBeInvalidate(Boolean beInvalidate) {
		this.beInvalidate = beInvalidate;
	}

	public Integer getRecoverTime() {
		return recoverTime;
	}

	public void setRecoverTime(Integer recoverTime) {
		this.recoverTime = recoverTime;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public Date getTestDate() {
		return testDate;
	}

	public void setTestDate(Date testDate) {
		this.testDate = testDate;
	}

	public Date getRunBegin() {
		return runBegin;
	}

	public void setRunBegin(Date runBegin) {
		this.runBegin = runBegin;
	}

	public Date getRunFinish() {
		return runFinish;
	}

	public void setRunFinish(Date runFinish) {
		this.runFinish = runFinish;
	}

	public String getComm() {
		return comm;
	}

	public void setComm(String comm) {
		this.comm = comm;
	}

	public String getStepBuffer() {
		return stepBuffer;
	}

	public void setStepBuffer(String stepBuffer) {
		this.stepBuffer = stepBuffer;
	}

}
