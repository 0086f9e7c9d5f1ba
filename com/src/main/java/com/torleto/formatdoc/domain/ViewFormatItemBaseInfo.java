/*
 * Holds 51 independent, mutable fields that are filled through setters or through the
 * eight-argument constructor. The fields are strings, boxed numbers, dates and four primitive
 * flags. equals and hashCode both read every field through its getter, in the same order. As a
 * result, any two instances that are equal always produce the same hash code. No method validates,
 * copies or cross-links fields: each setter stores exactly what it is given, and the getters hand
 * back those same references.
 */
package com.torleto.formatdoc.domain;

import java.io.Serializable;
import java.util.Date;

public class ViewFormatItemBaseInfo implements Serializable {

	/**
	 * Fixes the version id of the serialized form. Java serialization rejects byte streams written
	 * under a different value, so keep this number for as long as previously serialized instances
	 * must still be read.
	 */
	private static final long serialVersionUID = 4572959977566723359L;
	/**
	 * Wrapper and String fields such as this one start as null. equals treats null as a value in
	 * its own right, so two nulls match, and hashCode counts a null as 0.
	 */
	private String sectionUid;
	private String docEditionUid;
	private String itemUid;
	private Integer itemEdition;
	private Integer ord;
	/**
	 * Primitive flags like this one start as false rather than null, so an instance built by
	 * either constructor reports false until it is set. equals compares the flags with ==, and
	 * hashCode mixes them in through Boolean.hashCode.
	 */
	private boolean deleted;
	private Integer priority;
	/**
	 * Each id field is stored separately from the name field beside it, as with statusId and
	 * statusName or stabilityId and stabilityName. No setter keeps such a pair in step, so a
	 * caller changing one must set the other too.
	 */
	private Short itemTypeId;
	private String itemTypeName;
	/**
	 * Unlike ord, this value is a String, so equals compares it as text: "01" and "1" count as
	 * different values.
	 */
	private String itemTypeOrd;
	/**
	 * Date fields are mutable objects stored by reference. Changing one obtained from a getter
	 * alters this bean's equality and hash without any setter being called.
	 */
	private Date approveTime;
	private Integer approverId;
	private String approverName;
	private Date createTime;
	private Integer creatorId;
	private String creatorName;
	private Short statusId;
	private String statusName;
	private boolean test;
	private Short changeTypeId;
	private String changeTypeName;
	private String docUid;
	private String content;
	private Integer tag;
	private String changedRecordUid;
	private boolean beInfluenced;
	private Short alteredStatusId;
	private boolean current;
	private Integer projectId;
	private Date editionTime;
	private String previewContent;
	private String productName;
	private String productVersion;
	private String productVersionModuleName;
	private String productVersionModuleTag;
	private String alteredStatusName;
	private String modulePerson;
	private Float scale;
	private Float workload;
	private String planNodeUid;
	private String planNodeName;
	private Integer managerId;
	private String managerName;
	private String tenderer;
	private Short stabilityId;
	private String stabilityName;
	private Short difficultyId;
	private String difficultyName;
	private Short expectedLevelId;
	private String expectedLevelName;
	private String itemSource;
	/**
	 * Getters return the stored reference itself, and setters store the argument as given. Every
	 * field therefore accepts null, and a Date passed in stays shared with the caller.
	 */
	public String getSectionUid() {
		return sectionUid;
	}
	public void setSectionUid(String sectionUid) {
		this.sectionUid = sectionUid;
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
	public Integer getItemEdition() {
		return itemEdition;
	}
	public void setItemEdition(Integer itemEdition) {
		this.itemEdition = itemEdition;
	}
	public Integer getOrd() {
		return ord;
	}
	public void setOrd(Integer ord) {
		this.ord = ord;
	}
	/**
	 * Boolean accessors use the is-prefix, which JavaBeans introspection maps to the properties
	 * deleted, test, beInfluenced and current.
	 */
	public boolean isDeleted() {
		return deleted;
	}
	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}
	public boolean isTest() {
		return test;
	}
	public void setTest(boolean test) {
		this.test = test;
	}
	public boolean isBeInfluenced() {
		return beInfluenced;
	}
	public void setBeInfluenced(boolean beInfluenced) {
		this.beInfluenced = beInfluenced;
	}
	public boolean isCurrent() {
		return current;
	}
	public void setCurrent(boolean current) {
		this.current = current;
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
	public String getItemTypeOrd() {
		return itemTypeOrd;
	}
	public void setItemTypeOrd(String itemTypeOrd) {
		this.itemTypeOrd = itemTypeOrd;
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
	public Short getStatusId() {
		return statusId;
	}
	public void setStatusId(Short statusId) {
		this.statusId = statusId;
	}
	public String getStatusName() {
		return statusName;
	}
	public void setStatusName(String statusName) {
		this.statusName = statusName;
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
	public String getDocUid() {
		return docUid;
	}
	public void setDocUid(String docUid) {
		this.docUid = docUid;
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
	public Short getAlteredStatusId() {
		return alteredStatusId;
	}
	public void setAlteredStatusId(Short alteredStatusId) {
		this.alteredStatusId = alteredStatusId;
	}
	public Integer getProjectId() {
		return projectId;
	}
	public void setProjectId(Integer projectId) {
		this.projectId = projectId;
	}
	public Date getEditionTime() {
		return editionTime;
	}
	public void setEditionTime(Date editionTime) {
		this.editionTime = editionTime;
	}
	public String getPreviewContent() {
		return previewContent;
	}
	public void setPreviewContent(String previewContent) {
		this.previewContent = previewContent;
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
	public String getProductVersionModuleTag() {
		return productVersionModuleTag;
	}
	public void setProductVersionModuleTag(String productVersionModuleTag) {
		this.productVersionModuleTag = productVersionModuleTag;
	}
	public String getAlteredStatusName() {
		return alteredStatusName;
	}
	public void setAlteredStatusName(String alteredStatusName) {
		this.alteredStatusName = alteredStatusName;
	}
	public String getModulePerson() {
		return modulePerson;
	}
	public void setModulePerson(String modulePerson) {
		this.modulePerson = modulePerson;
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
	public String getItemSource() {
		return itemSource;
	}
	public void setItemSource(String itemSource) {
		this.itemSource = itemSource;
	}
	
	
	/**
	 * Returns true only when o is a ViewFormatItemBaseInfo, or a subclass, whose 51 fields all
	 * match this one's. Identity is checked first, then null and foreign types are rejected. Each
	 * field test is then folded into result with &&, so after the first mismatch the remaining
	 * comparisons are not evaluated.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null) {
			return false;
		}
		// The check uses instanceof rather than a class comparison, so a subclass instance with
		// equal fields compares equal to a base instance. A subclass that adds its own fields to
		// equals would no longer be symmetric with this method.
		if (!(o instanceof ViewFormatItemBaseInfo)) {
			return false;
		}
		ViewFormatItemBaseInfo other = (ViewFormatItemBaseInfo) o;
		boolean result = true;
		// A field matches when both getters return the same reference, which covers both being
		// null, or when both are non-null and equals agrees. Because && binds tighter than ||,
		// comparing "a" with null fails the non-null check and yields false instead of throwing.
		result = result && (getSectionUid() == other.getSectionUid() || getSectionUid() != null &&
				other.getSectionUid() != null && getSectionUid().equals(other.getSectionUid()));
		result = result && (getDocEditionUid() == other.getDocEditionUid() || getDocEditionUid() != null &&
				other.getDocEditionUid() != null && getDocEditionUid().equals(other.getDocEditionUid()));
		result = result && (getItemUid() == other.getItemUid() || getItemUid() != null &&
				other.getItemUid() != null && getItemUid().equals(other.getItemUid()));
		// For Integer, Short and Float fields, == compares boxes by reference, so two distinct
		// boxes holding 500 fail the first test. The equals fallback then matches them, which is
		// what makes the numeric comparison value-based.
		result = result && (getItemEdition() == other.getItemEdition() || getItemEdition() != null &&
				other.getItemEdition() != null && getItemEdition().equals(other.getItemEdition()));
		result = result && (getOrd() == other.getOrd() || getOrd() != null &&
				other.getOrd() != null && getOrd().equals(other.getOrd()));
		// Primitive flags need no null handling and are compared directly.
		result = result && (isDeleted() == other.isDeleted());
		result = result && (getPriority() == other.getPriority() || getPriority() != null &&
				other.getPriority() != null && getPriority().equals(other.getPriority()));
		result = result && (getItemTypeId() == other.getItemTypeId() || getItemTypeId() != null &&
				other.getItemTypeId() != null && getItemTypeId().equals(other.getItemTypeId()));
		result = result && (getItemTypeName() == other.getItemTypeName() || getItemTypeName() != null &&
				other.getItemTypeName() != null && getItemTypeName().equals(other.getItemTypeName()));
		result = result && (getItemTypeOrd() == other.getItemTypeOrd() || getItemTypeOrd() != null &&
				other.getItemTypeOrd() != null && getItemTypeOrd().equals(other.getItemTypeOrd()));
		// Date.equals compares millisecond instants, so two different Date objects for the same
		// instant match.
		result = result && (getApproveTime() == other.getApproveTime() || getApproveTime() != null &&
				other.getApproveTime() != null && getApproveTime().equals(other.getApproveTime()));
		result = result && (getApproverId() == other.getApproverId() || getApproverId() != null &&
				other.getApproverId() != null && getApproverId().equals(other.getApproverId()));
		result = result && (getApproverName() == other.getApproverName() || getApproverName() != null &&
				other.getApproverName() != null && getApproverName().equals(other.getApproverName()));
		result = result && (getCreateTime() == other.getCreateTime() || getCreateTime() != null &&
				other.getCreateTime() != null && getCreateTime().equals(other.getCreateTime()));
		result = result && (getCreatorId() == other.getCreatorId() || getCreatorId() != null &&
				other.getCreatorId() != null && getCreatorId().equals(other.getCreatorId()));
		result = result && (getCreatorName() == other.getCreatorName() || getCreatorName() != null &&
				other.getCreatorName() != null && getCreatorName().equals(other.getCreatorName()));
		result = result && (getStatusId() == other.getStatusId() || getStatusId() != null &&
				other.getStatusId() != null && getStatusId().equals(other.getStatusId()));
		result = result && (getStatusName() == other.getStatusName() || getStatusName() != null &&
				other.getStatusName() != null && getStatusName().equals(other.getStatusName()));
		result = result && (isTest() == other.isTest());
		result = result && (getChangeTypeId() == other.getChangeTypeId() || getChangeTypeId() != null &&
				other.getChangeTypeId() != null && getChangeTypeId().equals(other.getChangeTypeId()));
		result = result && (getChangeTypeName() == other.getChangeTypeName() || getChangeTypeName() != null &&
				other.getChangeTypeName() != null && getChangeTypeName().equals(other.getChangeTypeName()));
		result = result && (getDocUid() == other.getDocUid() || getDocUid() != null &&
				other.getDocUid() != null && getDocUid().equals(other.getDocUid()));
		// content and previewContent take part in equality in full, so two records differing in a
		// single character of either are unequal.
		result = result && (getContent() == other.getContent() || getContent() != null &&
				other.getContent() != null && getContent().equals(other.getContent()));
		result = result && (getTag() == other.getTag() || getTag() != null &&
				other.getTag() != null && getTag().equals(other.getTag()));
		result = result && (getChangedRecordUid() == other.getChangedRecordUid() || getChangedRecordUid() != null &&
				other.getChangedRecordUid() != null && getChangedRecordUid().equals(other.getChangedRecordUid()));
		result = result && (isBeInfluenced() == other.isBeInfluenced());
		result = result && (getAlteredStatusId() == other.getAlteredStatusId() || getAlteredStatusId() != null &&
				other.getAlteredStatusId() != null && getAlteredStatusId().equals(other.getAlteredStatusId()));
		result = result && (isCurrent() == other.isCurrent());
		result = result && (getProjectId() == other.getProjectId() || getProjectId() != null &&
				other.getProjectId() != null && getProjectId().equals(other.getProjectId()));
		result = result && (getEditionTime() == other.getEditionTime() || getEditionTime() != null &&
				other.getEditionTime() != null && getEditionTime().equals(other.getEditionTime()));
		result = result && (getPreviewContent() == other.getPreviewContent() || getPreviewContent() != null &&
				other.getPreviewContent() != null && getPreviewContent().equals(other.getPreviewContent()));
		result = result && (getProductName() == other.getProductName() || getProductName() != null &&
				other.getProductName() != null && getProductName().equals(other.getProductName()));
		result = result && (getProductVersion() == other.getProductVersion() || getProductVersion() != null &&
				other.getProductVersion() != null && getProductVersion().equals(other.getProductVersion()));
		result = result && (getProductVersionModuleName() == other.getProductVersionModuleName() || getProductVersionModuleName() != null &&
				other.getProductVersionModuleName() != null && getProductVersionModuleName().equals(other.getProductVersionModuleName()));
		result = result && (getProductVersionModuleTag() == other.getProductVersionModuleTag() || getProductVersionModuleTag() != null &&
				other.getProductVersionModuleTag() != null && getProductVersionModuleTag().equals(other.getProductVersionModuleTag()));
		result = result && (getAlteredStatusName() == other.getAlteredStatusName() || getAlteredStatusName() != null &&
				other.getAlteredStatusName() != null && getAlteredStatusName().equals(other.getAlteredStatusName()));
		result = result && (getModulePerson() == other.getModulePerson() || getModulePerson() != null &&
				other.getModulePerson() != null && getModulePerson().equals(other.getModulePerson()));
		// scale and workload follow Float.equals: two NaN values count as equal, while 0.0f and
		// -0.0f do not.
		result = result && (getScale() == other.getScale() || getScale() != null &&
				other.getScale() != null && getScale().equals(other.getScale()));
		result = result && (getWorkload() == other.getWorkload() || getWorkload() != null &&
				other.getWorkload() != null && getWorkload().equals(other.getWorkload()));
		result = result && (getPlanNodeUid() == other.getPlanNodeUid() || getPlanNodeUid() != null &&
				other.getPlanNodeUid() != null && getPlanNodeUid().equals(other.getPlanNodeUid()));
		result = result && (getPlanNodeName() == other.getPlanNodeName() || getPlanNodeName() != null &&
				other.getPlanNodeName() != null && getPlanNodeName().equals(other.getPlanNodeName()));
		result = result && (getManagerId() == other.getManagerId() || getManagerId() != null &&
				other.getManagerId() != null && getManagerId().equals(other.getManagerId()));
		result = result && (getManagerName() == other.getManagerName() || getManagerName() != null &&
				other.getManagerName() != null && getManagerName().equals(other.getManagerName()));
		result = result && (getTenderer() == other.getTenderer() || getTenderer() != null &&
				other.getTenderer() != null && getTenderer().equals(other.getTenderer()));
		result = result && (getStabilityId() == other.getStabilityId() || getStabilityId() != null &&
				other.getStabilityId() != null && getStabilityId().equals(other.getStabilityId()));
		result = result && (getStabilityName() == other.getStabilityName() || getStabilityName() != null &&
				other.getStabilityName() != null && getStabilityName().equals(other.getStabilityName()));
		result = result && (getDifficultyId() == other.getDifficultyId() || getDifficultyId() != null &&
				other.getDifficultyId() != null && getDifficultyId().equals(other.getDifficultyId()));
		result = result && (getDifficultyName() == other.getDifficultyName() || getDifficultyName() != null &&
				other.getDifficultyName() != null && getDifficultyName().equals(other.getDifficultyName()));
		result = result && (getExpectedLevelId() == other.getExpectedLevelId() || getExpectedLevelId() != null &&
				other.getExpectedLevelId() != null && getExpectedLevelId().equals(other.getExpectedLevelId()));
		result = result && (getExpectedLevelName() == other.getExpectedLevelName() || getExpectedLevelName() != null &&
				other.getExpectedLevelName() != null && getExpectedLevelName().equals(other.getExpectedLevelName()));
		result = result && (getItemSource() == other.getItemSource() || getItemSource() != null &&
				other.getItemSource() != null && getItemSource().equals(other.getItemSource()));
		// Reached with true only if every one of the 51 field tests passed.
		return result;
	}
	
	/**
	 * Combines the same 51 fields in the same order as equals. It starts at 17, and for each field
	 * multiplies by 37, then adds that field's hash, with null counting as 0. int overflow wraps
	 * silently, which does no harm to a hash. For example, with sectionUid and docEditionUid both
	 * null, the first step gives 17*37+0 = 629 and the second gives 629*37+0 = 23273.
	 */
	@Override
	public int hashCode() {
		// The hash depends on mutable fields. While an instance sits as a key in a HashMap or
		// HashSet, none of its fields may change, or lookups will no longer find it.
		int hashcode = 17;
		hashcode = (hashcode * 37) + (getSectionUid() == null ? 0 : getSectionUid().hashCode());
		hashcode = (hashcode * 37) + (getDocEditionUid() == null ? 0 : getDocEditionUid().hashCode());
		hashcode = (hashcode * 37) + (getItemUid() == null ? 0 : getItemUid().hashCode());
		hashcode = (hashcode * 37) + (getItemEdition() == null ? 0 : getItemEdition().hashCode());
		hashcode = (hashcode * 37) + (getOrd() == null ? 0 : getOrd().hashCode());
		// Boolean.hashCode yields 1231 for true and 1237 for false, so a false flag still shifts
		// the result. A running value h becomes h*37+1237.
		hashcode = (hashcode * 37) + Boolean.valueOf(isDeleted()).hashCode();
		hashcode = (hashcode * 37) + (getPriority() == null ? 0 : getPriority().hashCode());
		hashcode = (hashcode * 37) + (getItemTypeId() == null ? 0 : getItemTypeId().hashCode());
		hashcode = (hashcode * 37) + (getItemTypeName() == null ? 0 : getItemTypeName().hashCode());
		hashcode = (hashcode * 37) + (getItemTypeOrd() == null ? 0 : getItemTypeOrd().hashCode());
		hashcode = (hashcode * 37) + (getApproveTime() == null ? 0 : getApproveTime().hashCode());
		hashcode = (hashcode * 37) + (getApproverId() == null ? 0 : getApproverId().hashCode());
		hashcode = (hashcode * 37) + (getApproverName() == null ? 0 : getApproverName().hashCode());
		hashcode = (hashcode * 37) + (getCreateTime() == null ? 0 : getCreateTime().hashCode());
		hashcode = (hashcode * 37) + (getCreatorId() == null ? 0 : getCreatorId().hashCode());
		hashcode = (hashcode * 37) + (getCreatorName() == null ? 0 : getCreatorName().hashCode());
		hashcode = (hashcode * 37) + (getStatusId() == null ? 0 : getStatusId().hashCode());
		hashcode = (hashcode * 37) + (getStatusName() == null ? 0 : getStatusName().hashCode());
		hashcode = (hashcode * 37) + Boolean.valueOf(isTest()).hashCode();
		hashcode = (hashcode * 37) + (getChangeTypeId() == null ? 0 : getChangeTypeId().hashCode());
		hashcode = (hashcode * 37) + (getChangeTypeName() == null ? 0 : getChangeTypeName().hashCode());
		hashcode = (hashcode * 37) + (getDocUid() == null ? 0 : getDocUid().hashCode());
		hashcode = (hashcode * 37) + (getContent() == null ? 0 : getContent().hashCode());
		hashcode = (hashcode * 37) + (getTag() == null ? 0 : getTag().hashCode());
		hashcode = (hashcode * 37) + (getChangedRecordUid() == null ? 0 : getChangedRecordUid().hashCode());
		hashcode = (hashcode * 37) + Boolean.valueOf(isBeInfluenced()).hashCode();
		hashcode = (hashcode * 37) + (getAlteredStatusId() == null ? 0 : getAlteredStatusId().hashCode());
		hashcode = (hashcode * 37) + Boolean.valueOf(isCurrent()).hashCode();
		hashcode = (hashcode * 37) + (getProjectId() == null ? 0 : getProjectId().hashCode());
		hashcode = (hashcode * 37) + (getEditionTime() == null ? 0 : getEditionTime().hashCode());
		hashcode = (hashcode * 37) + (getPreviewContent() == null ? 0 : getPreviewContent().hashCode());
		hashcode = (hashcode * 37) + (getProductName() == null ? 0 : getProductName().hashCode());
		hashcode = (hashcode * 37) + (getProductVersion() == null ? 0 : getProductVersion().hashCode());
		hashcode = (hashcode * 37) + (getProductVersionModuleName() == null ? 0 : getProductVersionModuleName().hashCode());
		hashcode = (hashcode * 37) + (getProductVersionModuleTag() == null ? 0 : getProductVersionModuleTag().hashCode());
		hashcode = (hashcode * 37) + (getAlteredStatusName() == null ? 0 : getAlteredStatusName().hashCode());
		hashcode = (hashcode * 37) + (getModulePerson() == null ? 0 : getModulePerson().hashCode());
		hashcode = (hashcode * 37) + (getScale() == null ? 0 : getScale().hashCode());
		hashcode = (hashcode * 37) + (getWorkload() == null ? 0 : getWorkload().hashCode());
		hashcode = (hashcode * 37) + (getPlanNodeUid() == null ? 0 : getPlanNodeUid().hashCode());
		hashcode = (hashcode * 37) + (getPlanNodeName() == null ? 0 : getPlanNodeName().hashCode());
		hashcode = (hashcode * 37) + (getManagerId() == null ? 0 : getManagerId().hashCode());
		hashcode = (hashcode * 37) + (getManagerName() == null ? 0 : getManagerName().hashCode());
		hashcode = (hashcode * 37) + (getTenderer() == null ? 0 : getTenderer().hashCode());
		hashcode = (hashcode * 37) + (getStabilityId() == null ? 0 : getStabilityId().hashCode());
		hashcode = (hashcode * 37) + (getStabilityName() == null ? 0 : getStabilityName().hashCode());
		hashcode = (hashcode * 37) + (getDifficultyId() == null ? 0 : getDifficultyId().hashCode());
		hashcode = (hashcode * 37) + (getDifficultyName() == null ? 0 : getDifficultyName().hashCode());
		hashcode = (hashcode * 37) + (getExpectedLevelId() == null ? 0 : getExpectedLevelId().hashCode());
		hashcode = (hashcode * 37) + (getExpectedLevelName() == null ? 0 : getExpectedLevelName().hashCode());
		hashcode = (hashcode * 37) + (getItemSource() == null ? 0 : getItemSource().hashCode());
		// Two instances that agree on all fields produce the same value here, as hash-based
		// collections require of objects that are equal.
		return hashcode;
	}
	
	/**
	 * Leaves every wrapper and String field null and every flag false, so an instance can be
	 * created empty and then filled through setters.
	 */
	public ViewFormatItemBaseInfo() {
	}

	/**
	 * Fills only eight fields. sectionUid, ord, priority, the status, people, product and plan
	 * fields all stay null, and the four flags stay false. The parameter order differs from the
	 * field declaration order, with docUid last after previewContent, so positional callers must
	 * follow exactly this order.
	 */
	public ViewFormatItemBaseInfo(String docEditionUid, String itemUid, Integer itemEdition,
								  String content, Integer tag, String changedRecordUid, String previewContent, String docUid) {

		// The arguments are stored as given, with no null checks or copying.
		this.docEditionUid = docEditionUid;
		this.itemUid = itemUid;
		this.itemEdition = itemEdition;
		this.content = content;
		this.tag = tag;
		this.changedRecordUid = changedRecordUid;
		this.previewContent = previewContent;
		// Fields not set here can be filled through their setters afterwards. Both equals and
		// hashCode include them, so whether they are set affects matching against other instances.
		this.docUid = docUid;
	}
	
	
	
}
