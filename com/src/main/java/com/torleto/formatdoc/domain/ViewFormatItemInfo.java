/*
 * Holds one item row as a serializable bean: the composite key, the item's text and preview, type,
 * status and change-type codes with their display names, approval and creation data, reference and
 * file counts, product and module context, section and plan details, and several boolean flags.
 * Every method is a plain getter or setter over a single field, with no validation, defaulting or
 * derivation, so each value is exactly what the last setter stored or the Java default. The key
 * sits in a ViewFormatItemInfoId, while the same four key values are also kept in separate fields
 * here that are set independently of it.
 */
package com.torleto.formatdoc.domain;

import java.io.Serializable;
import java.util.Date;

/**
 * Implements Serializable with no custom readObject or writeObject, so default Java serialization
 * writes every non-transient field, including the nested id, which is also Serializable.
 */
public class ViewFormatItemInfo implements Serializable{
	/**
	 * Java serialization compares this value when reading a stored instance; changing it makes
	 * data written under the old value fail with InvalidClassException, so leave it as is unless
	 * that break is intended.
	 */
	private static final long serialVersionUID = 8806259674957370361L;
	/**
	 * Composite key; two ids compare equal only when all four of its parts are non-null and equal,
	 * so an id with a null part matches no other instance.
	 */
	private ViewFormatItemInfoId id;
	/**
	 * These four fields hold the same kinds of values as id, but setSectionUid, setDocEditionUid,
	 * setItemUid and setItemEdition write only here and setId writes only the key, so the two
	 * copies can differ unless both are set.
	 */
	private String sectionUid;
	private String docEditionUid;
	private String itemUid;
	private Integer itemEdition;
	private String docUid;
	/**
	 * Primitive int, so an ord that was never set reads as 0 rather than null, unlike the Integer
	 * and Short fields, which stay null until set.
	 */
	private int ord;
	private Integer priority;
	/**
	 * Each Short id field here has a matching name string beside it, such as itemTypeId and
	 * itemTypeName; no code here looks one up from the other, so each is set on its own.
	 */
	private Short itemTypeId;
	private String itemTypeName;
	/**
	 * Date fields are stored and returned as the same object reference with no copy, so mutating a
	 * Date taken from a getter also changes this record.
	 */
	private Date approveTime;
	private Integer approverId;
	private String approverName;
	private Date createTime;
	private Integer creatorId;
	private String creatorName;
	private String statusName;
	private Short statusId;
	/**
	 * Primitive boolean, so test, like current, deleted, beInfluenced, relationInfo and
	 * currentEdition, is false until set.
	 */
	private boolean test;
	private Short changeTypeId;
	private String changeTypeName;
	private String content;
	private Integer tag;
	private String changedRecordUid;
	private boolean current;
	private Integer projectId;
	/**
	 * The three counts are Long wrappers and stay null until set; unboxing a null one for
	 * arithmetic or comparison throws NullPointerException.
	 */
	private Long inCount;
	private Long outCount;
	private Long fileCount;
	private String previewContent;
	private Date editionTime;
	
	private String productName;
	private String productUid;
	private String productVersion;
	private String productVersionUid;
	private String productVersionModuleName;
	private String moduleTag;
	private String modulPerson;
	private String moduleUid;
	
	//此编号的条目是否收到其它条目挑战而影响其编号和内容
	private boolean beInfluenced;
	//该编号的条目是否已被删除
	private boolean deleted;
	//扩展字段
	private Short alteredStatusId;
	/**
	 * alteredStatusName and alteredStatusOrd go with alteredStatusId; alteredStatusOrd is a
	 * String, so ordering by it compares text and puts "10" before "9".
	 */
	private String alteredStatusName;
	private String alteredStatusOrd;
	//该编号的条目是否有联系信息
	private boolean relationInfo;
	
	private String docEditionVersion;
	
	private Date docEditionTime;
	
	private String sectionName;
	/**
	 * Float wrappers, null until set; unboxing a null scale or workload throws
	 * NullPointerException.
	 */
	private Float scale;
	private Float workload;
	private String  planNodeUid;
	private String  planNodeName;
	private Integer managerId;
	private String  managerName;
	private String 	tenderer;
	private Short stabilityId;
	private String stabilityName;
	private Short difficultyId;
	private String difficultyName;
	private Short expectedLevelId;
	private String expectedLevelName;
	
	private String itemSource;
	
	/**
	 * A flag separate from current; neither setter changes the other.
	 */
	private boolean currentEdition;
	
	private Integer docCreator;
	
	private Short docTypeId;
	private String sectionPath;
	
	public Short getDocTypeId() {
		return docTypeId;
	}
	public void setDocTypeId(Short docTypeId) {
		this.docTypeId = docTypeId;
	}
	public String getItemSource() {
		return itemSource;
	}
	public void setItemSource(String itemSource) {
		this.itemSource = itemSource;
	}
	public String getDocEditionVersion() {
		return docEditionVersion;
	}
	public void setDocEditionVersion(String docEditionVersion) {
		this.docEditionVersion = docEditionVersion;
	}
	public String getSectionPath() {
		return sectionPath;
	}
	public void setSectionPath(String sectionPath) {
		this.sectionPath = sectionPath;
	}
	public boolean isBeInfluenced() {
		return beInfluenced;
	}
	public void setBeInfluenced(boolean beInfluenced) {
		this.beInfluenced = beInfluenced;
	}
	
	public boolean isRelationInfo() {
		return relationInfo;
	}
	public void setRelationInfo(boolean relationInfo) {
		this.relationInfo = relationInfo;
	}
	/**
	 * Returns the stored key object itself; it is null until setId is called, since the class has
	 * only the implicit no-argument constructor.
	 */
	public ViewFormatItemInfoId getId() {
		return id;
	}
	public void setId(ViewFormatItemInfoId id) {
		this.id = id;
	}
	
	public String getDocUid() {
		return docUid;
	}
	public void setDocUid(String docUid) {
		this.docUid = docUid;
	}
	
	public int getOrd() {
		return ord;
	}
	/**
	 * Accepts any int, including zero and negatives; no range is enforced here.
	 */
	public void setOrd(int ord) {
		this.ord = ord;
	}
	public Integer getPriority() {
		return priority;
	}
	public void setPriority(Integer priority) {
		this.priority = priority;
	}
	public Short getItemTypeId() {
		return itemTypeId;
	}
	public void setItemTypeId(Short itemTypeId) {
		this.itemTypeId = itemTypeId;
	}
	public String getItemTypeName() {
		return itemTypeName;
	}
	public void setItemTypeName(String itemTypeName) {
		this.itemTypeName = itemTypeName;
	}
	public Date getApproveTime() {
		return approveTime;
	}
	public void setApproveTime(Date approveTime) {
		this.approveTime = approveTime;
	}
	public Integer getApproverId() {
		return approverId;
	}
	public void setApproverId(Integer approverId) {
		this.approverId = approverId;
	}
	public String getApproverName() {
		return approverName;
	}
	public void setApproverName(String approverName) {
		this.approverName = approverName;
	}
	public Date getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
	public Integer getCreatorId() {
		return creatorId;
	}
	public void setCreatorId(Integer creatorId) {
		this.creatorId = creatorId;
	}
	public String getCreatorName() {
		return creatorName;
	}
	public void setCreatorName(String creatorName) {
		this.creatorName = creatorName;
	}
	public String getStatusName() {
		return statusName;
	}
	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}
	public Short getStatusId() {
		return statusId;
	}
	public void setStatusId(Short statusId) {
		this.statusId = statusId;
	}
	public boolean isTest() {
		return test;
	}
	public void setTest(boolean test) {
		this.test = test;
	}
	public Short getChangeTypeId() {
		return changeTypeId;
	}
	public void setChangeTypeId(Short changeTypeId) {
		this.changeTypeId = changeTypeId;
	}
	public String getChangeTypeName() {
		return changeTypeName;
	}
	public void setChangeTypeName(String changeTypeName) {
		this.changeTypeName = changeTypeName;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public Integer getTag() {
		return tag;
	}
	public void setTag(Integer tag) {
		this.tag = tag;
	}
	public String getChangedRecordUid() {
		return changedRecordUid;
	}
	public void setChangedRecordUid(String changedRecordUid) {
		this.changedRecordUid = changedRecordUid;
	}
	public boolean isCurrent() {
		return current;
	}
	public void setCurrent(boolean current) {
		this.current = current;
	}
	public Integer getProjectId() {
		return projectId;
	}
	public void setProjectId(Integer projectId) {
		this.projectId = projectId;
	}
	public Long getInCount() {
		return inCount;
	}
	public void setInCount(Long inCount) {
		this.inCount = inCount;
	}
	public Long getOutCount() {
		return outCount;
	}
	public void setOutCount(Long outCount) {
		this.outCount = outCount;
	}
	public Long getFileCount() {
		return fileCount;
	}
	public void setFileCount(Long fileCount) {
		this.fileCount = fileCount;
	}
	public String getPreviewContent() {
		return previewContent;
	}
	public void setPreviewContent(String previewContent) {
		this.previewContent = previewContent;
	}
	public Date getEditionTime() {
		return editionTime;
	}
	public void setEditionTime(Date editionTime) {
		this.editionTime = editionTime;
	}
	public String getSectionUid() {
		return sectionUid;
	}
	public void setSectionUid(String sectionUid) {
		this.sectionUid = sectionUid;
	}
	public String getDocEditionUid() {
		return docEditionUid;
	}
	/**
	 * Writes only this field; the docEditionUid inside id keeps its own value.
	 */
	public void setDocEditionUid(String docEditionUid) {
		this.docEditionUid = docEditionUid;
	}
	public String getItemUid() {
		return itemUid;
	}
	public void setItemUid(String itemUid) {
		this.itemUid = itemUid;
	}
	public Integer getItemEdition() {
		return itemEdition;
	}
	public void setItemEdition(Integer itemEdition) {
		this.itemEdition = itemEdition;
	}
	public String getProductName() {
		return productName;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public String getProductVersion() {
		return productVersion;
	}
	public void setProductVersion(String productVersion) {
		this.productVersion = productVersion;
	}
	public String getProductVersionModuleName() {
		return productVersionModuleName;
	}
	public void setProductVersionModuleName(String productVersionModuleName) {
		this.productVersionModuleName = productVersionModuleName;
	}
	public boolean isDeleted() {
		return deleted;
	}
	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}
	public Short getAlteredStatusId() {
		return alteredStatusId;
	}
	public void setAlteredStatusId(Short alteredStatusId) {
		this.alteredStatusId = alteredStatusId;
	}
	public String getAlteredStatusName() {
		return alteredStatusName;
	}
	public void setAlteredStatusName(String alteredStatusName) {
		this.alteredStatusName = alteredStatusName;
	}
	public String getAlteredStatusOrd() {
		return alteredStatusOrd;
	}
	public void setAlteredStatusOrd(String alteredStatusOrd) {
		this.alteredStatusOrd = alteredStatusOrd;
	}
	public String getProductUid() {
		return productUid;
	}
	public void setProductUid(String productUid) {
		this.productUid = productUid;
	}
	public String getProductVersionUid() {
		return productVersionUid;
	}
	public void setProductVersionUid(String productVersionUid) {
		this.productVersionUid = productVersionUid;
	}
	/**
	 * getModuleUid and setModuleUid, further down, are split by the moduleTag and modulPerson
	 * accessors but both act on moduleUid.
	 */
	public String getModuleUid() {
		return moduleUid;
	}
	public String getModuleTag() {
		return moduleTag;
	}
	public void setModuleTag(String moduleTag) {
		this.moduleTag = moduleTag;
	}
	public String getModulPerson() {
		return modulPerson;
	}
	public void setModulPerson(String modulPerson) {
		this.modulPerson = modulPerson;
	}
	public void setModuleUid(String moduleUid) {
		this.moduleUid = moduleUid;
	}
	public String getSectionName() {
		return sectionName;
	}
	public void setSectionName(String sectionName) {
		this.sectionName = sectionName;
	}
	public Date getDocEditionTime() {
		return docEditionTime;
	}
	public void setDocEditionTime(Date docEditionTime) {
		this.docEditionTime = docEditionTime;
	}
	public Float getScale() {
		return scale;
	}
	public void setScale(Float scale) {
		this.scale = scale;
	}
	public Float getWorkload() {
		return workload;
	}
	public void setWorkload(Float workload) {
		this.workload = workload;
	}
	public String getPlanNodeUid() {
		return planNodeUid;
	}
	public void setPlanNodeUid(String planNodeUid) {
		this.planNodeUid = planNodeUid;
	}
	public String getPlanNodeName() {
		return planNodeName;
	}
	public void setPlanNodeName(String planNodeName) {
		this.planNodeName = planNodeName;
	}
	public Integer getManagerId() {
		return managerId;
	}
	public void setManagerId(Integer managerId) {
		this.managerId = managerId;
	}
	public String getManagerName() {
		return managerName;
	}
	public void setManagerName(String managerName) {
		this.managerName = managerName;
	}
	public String getTenderer() {
		return tenderer;
	}
	public void setTenderer(String tenderer) {
		this.tenderer = tenderer;
	}
	public Short getStabilityId() {
		return stabilityId;
	}
	public void setStabilityId(Short stabilityId) {
		this.stabilityId = stabilityId;
	}
	public String getStabilityName() {
		return stabilityName;
	}
	public void setStabilityName(String stabilityName) {
		this.stabilityName = stabilityName;
	}
	public Short getDifficultyId() {
		return difficultyId;
	}
	public void setDifficultyId(Short difficultyId) {
		this.difficultyId = difficultyId;
	}
	public String getDifficultyName() {
		return difficultyName;
	}
	public void setDifficultyName(String difficultyName) {
		this.difficultyName = difficultyName;
	}
	public Short getExpectedLevelId() {
		return expectedLevelId;
	}
	public void setExpectedLevelId(Short expectedLevelId) {
		this.expectedLevelId = expectedLevelId;
	}
	public String getExpectedLevelName() {
		return expectedLevelName;
	}
	public void setExpectedLevelName(String expectedLevelName) {
		this.expectedLevelName = expectedLevelName;
	}
	/**
	 * Uses the is prefix because the field is a primitive boolean, which is how JavaBeans
	 * introspection names it as property currentEdition.
	 */
	public boolean isCurrentEdition() {
		return currentEdition;
	}
	public void setCurrentEdition(boolean currentEdition) {
		this.currentEdition = currentEdition;
	}
	public Integer getDocCreator() {
		return docCreator;
	}
	/**
	 * docCreator is an Integer held apart from creatorId and creatorName; setting it changes
	 * neither.
	 */
	public void setDocCreator(Integer docCreator) {
		this.docCreator = docCreator;
	}
	
}
