/*
 * Holds one serializable record that joins a test case to a test description. It carries the
 * case's design data, its execution outcome, and denormalised labels for project, requirement and
 * execution. Its identity is a TestDescriptionCaseResultId built from two uid strings, either
 * passed in whole or assembled by the two-string constructor. Every other member is a plain field
 * with a getter and setter that store and return the value as given. There are no checks,
 * conversions or syncing between related fields, so callers must fill each field they later read.
 */
package com.torleto.test.domain;

import com.torleto.domain.Person;
import com.torleto.domain.User;
import com.torleto.product.domain.Product;
import com.torleto.product.domain.ProductVersionModule;

import java.io.Serializable;
import java.util.Date;

/**
 * The class overrides neither equals nor hashCode, so two instances compare by reference even when
 * their keys match; compare getId() values to decide whether two objects describe the same record.
 */
public class TestDescriptionCaseResult implements Serializable {

	/**
	 * A fixed serialVersionUID keeps instances serialized earlier readable after compatible field
	 * changes; changing this value makes those stored forms fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * The composite key stays null after the no-arg constructor until setId is called, and the
	 * three-argument constructor stores whatever id it receives, null included.
	 */
	private TestDescriptionCaseResultId id;
	private TestCase testCase;
	/**
	 * productVersionModule, product and productVersionUid are set independently; none is derived
	 * from or checked against another, so a caller that changes one must update the others itself.
	 */
	private ProductVersionModule productVersionModule;
	private Product product;
	private String productVersionUid;
	/**
	 * The Person reference and testPersonName are separate fields; setting one leaves the other
	 * unchanged, and the same holds for the monitor and designer pairs.
	 */
	private Person personByTestPersonId;
	/**
	 * This field has the same name as its type. Java keeps variables and types apart, but where a
	 * simple name could mean either, it is read as the variable. So inside this class a qualified
	 * use such as STestCaseStatus.x resolves against this field, not the type. The same applies to
	 * STestType below.
	 */
	private STestCaseStatus STestCaseStatus;
	private Person personByMonitorPersonId;
	private STestType STestType;
	private Person personByDesignerId;
	/**
	 * sectionUid is a plain string with no link to the section of any TestCase held above.
	 */
	private String sectionUid;
	/**
	 * Integer rather than int, so an unset order is null; sorting on it needs a null check before
	 * unboxing.
	 */
	private Integer ord;
	private String name;
	private String identifier;// 编号
	private String moduleName;// 功能模块
	private String moduleUid;// 功能模块
	/**
	 * This value and refRequirementsWithHtml are stored separately; updating one leaves the other
	 * as it was.
	 */
	private String refRequirements;// 参考需求
	private String comm;
	private String hardwareConfiguration;
	private String softwareConfiguration;
	private String testConfiguration; // 测试配置
	private String parameterConfiguration;
	private String preconditionRestriction;
	private String endCondition;
	private String evaluationStandard;
	private String designerName;
	private Date designDate;
	private String modifyPerson;
	private Date modifyDate;
	/**
	 * These Boolean wrappers have three states: null when never set, true and false. Unboxing a
	 * null into a boolean throws NullPointerException.
	 */
	private Boolean beRestart;
	private Boolean beRestartSuccess;
	private Boolean beInvalidate;
	private Integer recoverTime;
	private String result;
	private String monitorPersonName;
	private String testPersonName;
	private Date testDate;
	/**
	 * The setters do not check that runBegin precedes runFinish, and no duration is computed here.
	 */
	private Date runBegin;
	private Date runFinish;
	private Integer projectId;
	/**
	 * As a primitive this starts false and cannot be null, unlike the Boolean flags above.
	 */
	private boolean beInfluenced;
	// 步骤号
	private Integer stepNumber;
	private String fileStr;
	// 前阶段测试结果
	private String beforeStageResult;
	// 前阶段测试描述主键
	private String beforeStageTestDescUid;
	// 引用需求带HTML的
	private String refRequirementsWithHtml;
	// 执行人
	private User executor;

	/**
	 * docEditionUid and the item fields below are each set on their own; nothing here keeps them
	 * consistent with refRequirements.
	 */
	private String docEditionUid;
	// 引用需求 文档条目ID
	private String itemUid;
	// 引用需求 文档条目版次
	private Integer itemEdition;
	private String itemSectionUid;
	// 引用需求 条目编号
	private String itemTag;
	// 任务项
	private String taskName;
	// 标识
	private String tag;
	// 测试类别
	private String testType;
	// 项目名称
	private String projectName;
	// 项目标识
	private String projectTag;
	// 子项目名称
	private String subProjectName;
	// 子项目标识
	private String subProjectTag;
	// 测试需求
	private String testRequirement;
	// 测试需求标识
	private String testRequirementTag;

	//测试阶段
	private String testStageName;
	/**
	 * These three execution labels are plain strings copied in by callers; caseStatus is not tied
	 * to the STestCaseStatus reference above.
	 */
	private String caseTicketName;//测试用例执行              执行测试用例名称
   	private String caseTicketNum;//测试用例执行          编号
	private String caseStatus;//测试用例执行          执行状态
	/**
	 * Primitive, so it reads false until setRelationInfo(true) is called.
	 */
	private boolean relationInfo;

	/**
	 * Leaves every reference field null and both primitive booleans false.
	 */
	public TestDescriptionCaseResult() {
	}

	/**
	 * Sets only id, sectionUid and name; all other fields stay null or false.
	 */
	public TestDescriptionCaseResult(TestDescriptionCaseResultId id, String sectionUid, String name) {
		this.id = id;
		this.sectionUid = sectionUid;
		this.name = name;
	}

	/**
	 * Builds the key with descCaseUid first and testDescUid second, the order the id constructor
	 * takes. Swapping the arguments yields a key that does not equal the intended one.
	 */
	public TestDescriptionCaseResult(String descCaseUid, String testDescUid) {
		this.id = new TestDescriptionCaseResultId(descCaseUid, testDescUid);
	}

	public TestDescriptionCaseResultId getId() {
		return this.id;
	}

	public void setId(TestDescriptionCaseResultId id) {
		this.id = id;
	}

	//是否存在关联
	public boolean isRelationInfo() {
		return relationInfo;
	}

	public void setRelationInfo(boolean relationInfo) {
		this.relationInfo = relationInfo;
	}

	/**
	 * Returns the primitive flag, so it is false for any instance whose setter was never called.
	 */
	public boolean getBeInfluenced() {
		return this.beInfluenced;
	}

	public void setBeInfluenced(boolean beInfluenced) {
		this.beInfluenced = beInfluenced;
	}

	/**
	 * The stored reference itself is returned, so changes made through it are seen by every holder
	 * of this record.
	 */
	public TestCase getTestCase() {
		return this.testCase;
	}

	public void setTestCase(TestCase testCase) {
		this.testCase = testCase;
	}

	public ProductVersionModule getProductVersionModule() {
		return this.productVersionModule;
	}

	public void setProductVersionModule(ProductVersionModule productVersionModule) {
		this.productVersionModule = productVersionModule;
	}

	public Person getPersonByTestPersonId() {
		return this.personByTestPersonId;
	}

	public void setPersonByTestPersonId(Person personByTestPersonId) {
		this.personByTestPersonId = personByTestPersonId;
	}

	public STestCaseStatus getSTestCaseStatus() {
		return this.STestCaseStatus;
	}

	public void setSTestCaseStatus(STestCaseStatus STestCaseStatus) {
		this.STestCaseStatus = STestCaseStatus;
	}

	public Person getPersonByMonitorPersonId() {
		return this.personByMonitorPersonId;
	}

	public void setPersonByMonitorPersonId(Person personByMonitorPersonId) {
		this.personByMonitorPersonId = personByMonitorPersonId;
	}

	public STestType getSTestType() {
		return this.STestType;
	}

	public void setSTestType(STestType STestType) {
		this.STestType = STestType;
	}

	public Person getPersonByDesignerId() {
		return this.personByDesignerId;
	}

	public void setPersonByDesignerId(Person personByDesignerId) {
		this.personByDesignerId = personByDesignerId;
	}

	public String getSectionUid() {
		return this.sectionUid;
	}

	public void setSectionUid(String sectionUid) {
		this.sectionUid = sectionUid;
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
		return this.identifier;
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

	public String getModuleUid() {
		return moduleUid;
	}

	public void setModuleUid(String moduleUid) {
		this.moduleUid = moduleUid;
	}

	public String getRefRequirements() {
		return this.refRequirements;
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

	public String getModifyPerson() {
		return this.modifyPerson;
	}

	public void setModifyPerson(String modifyPerson) {
		this.modifyPerson = modifyPerson;
	}

	public Date getModifyDate() {
		return this.modifyDate;
	}

	public void setModifyDate(Date modifyDate) {
		this.modifyDate = modifyDate;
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
		return this.designerName;
	}

	public void setDesignerName(String designerName) {
		this.designerName = designerName;
	}

	public Date getDesignDate() {
		return this.designDate;
	}

	public void setDesignDate(Date designDate) {
		this.designDate = designDate;
	}

	/**
	 * May return null; a direct test such as if (r.getBeRestart()) throws NullPointerException
	 * when the flag was never set.
	 */
	public Boolean getBeRestart() {
		return this.beRestart;
	}

	public void setBeRestart(Boolean beRestart) {
		this.beRestart = beRestart;
	}

	public Boolean getBeRestartSuccess() {
		return this.beRestartSuccess;
	}

	public void setBeRestartSuccess(Boolean beRestartSuccess) {
		this.beRestartSuccess = beRestartSuccess;
	}

	public Boolean getBeInvalidate() {
		return this.beInvalidate;
	}

	public void setBeInvalidate(Boolean beInvalidate) {
		this.beInvalidate = beInvalidate;
	}

	/**
	 * May return null when no recovery time was recorded; callers that do arithmetic must check
	 * before unboxing.
	 */
	public Integer getRecoverTime() {
		return this.recoverTime;
	}

	public void setRecoverTime(Integer recoverTime) {
		this.recoverTime = recoverTime;
	}

	public String getResult() {
		return this.result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getMonitorPersonName() {
		return this.monitorPersonName;
	}

	public void setMonitorPersonName(String monitorPersonName) {
		this.monitorPersonName = monitorPersonName;
	}

	public String getTestPersonName() {
		return this.testPersonName;
	}

	public void setTestPersonName(String testPersonName) {
		this.testPersonName = testPersonName;
	}

	/**
	 * java.util.Date is mutable and the stored object itself is returned, so a caller that
	 * modifies it changes this record's value too.
	 */
	public Date getTestDate() {
		return this.testDate;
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

	public Integer getProjectId() {
		return projectId;
	}

	public void setProjectId(Integer projectId) {
		this.projectId = projectId;
	}

	public String getFileStr() {
		return fileStr;
	}

	public void setFileStr(String fileStr) {
		this.fileStr = fileStr;
	}

	/**
	 * Null when no step number was set; the value is not checked against any range.
	 */
	public Integer getStepNumber() {
		return this.stepNumber;
	}

	public void setStepNumber(Integer stepNumber) {
		this.stepNumber = stepNumber;
	}

	public String getProductVersionUid() {
		return productVersionUid;
	}

	public void setProductVersionUid(String productVersionUid) {
		this.productVersionUid = productVersionUid;
	}

	public String getRefRequirementsWithHtml() {
		return refRequirementsWithHtml;
	}

	public void setRefRequirementsWithHtml(String refRequirementsWithHtml) {
		this.refRequirementsWithHtml = refRequirementsWithHtml;
	}

	public String getBeforeStageResult() {
		return beforeStageResult;
	}

	public void setBeforeStageResult(String beforeStageResult) {
		this.beforeStageResult = beforeStageResult;
	}

	public String getBeforeStageTestDescUid() {
		return beforeStageTestDescUid;
	}

	public void setBeforeStageTestDescUid(String beforeStageTestDescUid) {
		this.beforeStageTestDescUid = beforeStageTestDescUid;
	}

	/**
	 * Returns the stored User reference; nothing here ties it to testPersonName or
	 * personByTestPersonId.
	 */
	public User getExecutor() {
		return executor;
	}

	public void setExecutor(User executor) {
		this.executor = executor;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getTestType() {
		return testType;
	}

	public void setTestType(String testType) {
		this.testType = testType;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getProjectTag() {
		return projectTag;
	}

	public void setProjectTag(String projectTag) {
		this.projectTag = projectTag;
	}

	public String getSubProjectName() {
		return subProjectName;
	}

	public void setSubProjectName(String subProjectName) {
		this.subProjectName = subProjectName;
	}

	public String getSubProjectTag() {
		return subProjectTag;
	}

	public void setSubProjectTag(String subProjectTag) {
		this.subProjectTag = subProjectTag;
	}

	public String getTestRequirement() {
		return testRequirement;
	}

	public void setTestRequirement(String testRequirement) {
		this.testRequirement = testRequirement;
	}

	public String getTestRequirementTag() {
		return testRequirementTag;
	}

	public void setTestRequirementTag(String testRequirementTag) {
		this.testRequirementTag = testRequirementTag;
	}

	public Product getProduct() {
		return product;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	public String getTestStageName() {
		return testStageName;
	}

	public void setTestStageName(String testStageName) {
		this.testStageName = testStageName;
	}

	public String getCaseTicketName() {return caseTicketName; }

	public void setCaseTicketName(String caseTicketName) { this.caseTicketName = caseTicketName; }

	public String getCaseTicketNum() {
		return caseTicketNum;
	}

	public void setCaseTicketNum(String caseTicketNum) {
		this.caseTicketNum = caseTicketNum;
	}

	public String getCaseStatus() {
		return caseStatus;
	}

	public void setCaseStatus(String caseStatus) {
		this.caseStatus = caseStatus;
	}

	public String getDocEditionUid() {
		return docEditionUid;
	}

	public void setDocEditionUid(String docEditionUid) {
		this.docEditionUid = docEditionUid;
	}

	public String getItemUid() {
		return itemUid;
	}

	public void setItemUid(String itemUid) {
		this.itemUid = itemUid;
	}

	/**
	 * Null until set; the edition is stored as given and not compared with docEditionUid.
	 */
	public Integer getItemEdition() {
		return itemEdition;
	}

	public void setItemEdition(Integer itemEdition) {
		this.itemEdition = itemEdition;
	}

	public String getItemSectionUid() {
		return itemSectionUid;
	}

	public void setItemSectionUid(String itemSectionUid) {
		this.itemSectionUid = itemSectionUid;
	}

	public String getItemTag() {
		return itemTag;
	}

	public void setItemTag(String itemTag) {
		this.itemTag = itemTag;
	}

	/* 任务项 */
	public String getTaskName() {
		return taskName;
	}

	/**
	 * Stored as given; taskName is not derived from the test case or the requirement fields.
	 */
	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

}
