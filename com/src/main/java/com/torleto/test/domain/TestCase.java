/*
 * Holds one test case, with its uid, test type, person, owning TestCasePackage, module placement
 * and order, outline identifier, and free-text fields for configuration, conditions, evaluation
 * and description. It declares no equals or hashCode, so instances compare by reference. As a
 * result, key classes that hold a TestCase, such as RTestCaseFileId and RTestCaseItemEditionId,
 * match only when they point at the same object. Every field starts null except those the minimal
 * constructor sets.
 */
package com.torleto.test.domain;

import com.torleto.domain.Person;

import java.io.Serializable;
import java.util.Date;

/**
 * 测试用例与测试项是对应的关系，每条测试项都对应一条测试用例
 * */
public class TestCase implements Serializable {

	// Fields

	private static final long serialVersionUID = 6492640347893549491L;
	/**
	 * Neither constructor sets it; it stays null until setTestCaseUid is called.
	 */
	private String testCaseUid;
	private STestType STestType;// 测试方法的种类
	private Person person;
	private TestCasePackage testCasePackage;
	/**
	 * Set independently of moduleName, so setting one does not update the other.
	 */
	private String moduleUid;// 如果有模块id这里没有设置模块名,测试用例所在的模块。可能为根结点，表明不在任何一个模块树中
	/**
	 * Boxed Integer, so it is null after the default constructor.
	 */
	private Integer ord;// 在模块中的次序
	private String name;// 建议是相关测试项的名称
	/**
	 * Plain String with no format or uniqueness check here.
	 */
	private String identifier;// 测试项标识，每个测试用例包的测试用例通过这个来对应一份测试大纲中的测试项
	private String moduleName;
	private String refRequirements;// 测试用例相关联的需求项
	private String comm;
	private String hardwareConfiguration;
	private String softwareConfiguration;
	private String testConfiguration;
	private String parameterConfiguration;
	private String preconditionRestriction;
	private String endCondition;
	private String evaluationStandard;
	private String designerName;// 设计者
	private Date designDate;//设计日期

	private String testDescription;// 测试描述

	public String getTestDescription() {
		return testDescription;
	}

	public void setTestDescription(String testDescription) {
		this.testDescription = testDescription;
	}

	// Constructors

	/** default constructor */
	public TestCase() {
	}

	/** minimal constructor */
	public TestCase(Integer ord, String name) {
		// Sets only ord and name; the uid, type, package, module fields and all text fields stay
		// null.
		this.ord = ord;
		this.name = name;
	}

	// Property accessors

	public String getTestCaseUid() {
		return this.testCaseUid;
	}

	public void setTestCaseUid(String testCaseUid) {
		this.testCaseUid = testCaseUid;
	}

	public STestType getSTestType() {
		return this.STestType;
	}

	public void setSTestType(STestType STestType) {
		this.STestType = STestType;
	}

	public Person getPerson() {
		return this.person;
	}

	public void setPerson(Person person) {
		this.person = person;
	}

	public TestCasePackage getTestCasePackage() {
		return this.testCasePackage;
	}

	public void setTestCasePackage(TestCasePackage testCasePackage) {
		this.testCasePackage = testCasePackage;
	}

	public String getModuleUid() {
		return this.moduleUid;
	}

	/**
	 * The parameter is named uid, but it writes only moduleUid.
	 */
	public void setModuleUid(String uid) {
		this.moduleUid = uid;
	}

	public Integer getOrd() {
		return this.ord;
	}

	public void setOrd(Integer ord) {
		this.ord = ord;
	}

	public String getName() {
		return this.name;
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

	public String getModuleName() {
		return this.moduleName;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	public String getRefRequirements() {
		return refRequirements;
	}

	public void setRefRequirements(String refRequirements) {
		this.refRequirements = refRequirements;
	}

	public String getComm() {
		return this.comm;
	}

	public void setComm(String comm) {
		this.comm = comm;
	}

	public String getHardwareConfiguration() {
		return this.hardwareConfiguration;
	}

	public void setHardwareConfiguration(String hardwareConfiguration) {
		this.hardwareConfiguration = hardwareConfiguration;
	}

	public String getSoftwareConfiguration() {
		return this.softwareConfiguration;
	}

	public void setSoftwareConfiguration(String softwareConfiguration) {
		this.softwareConfiguration = softwareConfiguration;
	}

	public String getTestConfiguration() {
		return this.testConfiguration;
	}

	public void setTestConfiguration(String testConfiguration) {
		this.testConfiguration = testConfiguration;
	}

	public String getParameterConfiguration() {
		return this.parameterConfiguration;
	}

	public void setParameterConfiguration(String parameterConfiguration) {
		this.parameterConfiguration = parameterConfiguration;
	}

	public String getPreconditionRestriction() {
		return this.preconditionRestriction;
	}

	public void setPreconditionRestriction(String preconditionRestriction) {
		this.preconditionRestriction = preconditionRestriction;
	}

	public String getEndCondition() {
		return this.endCondition;
	}

	public void setEndCondition(String endCondition) {
		this.endCondition = endCondition;
	}

	public String getEvaluationStandard() {
		return this.evaluationStandard;
	}

	public void setEvaluationStandard(String evaluationStandard) {
		this.evaluationStandard = evaluationStandard;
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

	/**
	 * Stores the given Date reference as is, so a caller that later changes that Date also changes
	 * this case's designDate.
	 */
	public void setDesignDate(Date designDate) {
		this.designDate = designDate;
	}

}
