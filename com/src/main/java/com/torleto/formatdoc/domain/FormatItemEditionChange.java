/*
 * Holds one change to an item within a document edition. It carries the edition number, two
 * content strings (previewContent and content), change type, creator and creation time, order,
 * priority, status and item type. It also holds product, version and module uids, author and
 * approver, and planning attributes such as scale, workload, stability, difficulty and expected
 * level. It has only the default constructor and no logic, so every value is read and written
 * through its getter and setter, and the two boolean flags are exposed through is-getters.
 */
package com.torleto.formatdoc.domain;

import java.io.Serializable;
import java.util.Date;

public class FormatItemEditionChange implements Serializable {

	private static final long serialVersionUID = 7128773418954933249L;
	/**
	 * Both an Integer id and a String uid are kept, and the class itself ties neither to the
	 * other.
	 */
	private Integer id;
	private String uid;
	private String docEditionUid;
	private Integer edition;// 条目版本号
	/**
	 * Nothing here copies or compares previewContent and content; each is set on its own.
	 */
	private String previewContent;
	private String content;
	/**
	 * An Integer tag, while FormatItemEditionAlteration keeps its tag as a String.
	 */
	private Integer tag;
	private Short changeType;// 修改方式
	private Integer creator;
	/**
	 * The setter stores the given Date object itself, so later changes to that object show up
	 * here.
	 */
	private Date createTime;
	private String docUid;
	private String changedRecordUid;
	private Integer ord;
	/**
	 * Boxed like ord, so a priority that was never set reads null rather than 0.
	 */
	private Integer priority;
	private Short statusId;
	
	
	/**
	 * A primitive boolean read through isTest, so it is false until set.
	 */
	private boolean test;
	private Short itemTypeId;// 条目类型
	/**
	 * The three product uids are independent Strings, and nothing here checks that the module and
	 * version belong to the product.
	 */
	private String productUid;
	private String productVersionUid;
	private String productModuleUid;
	/**
	 * Nothing here derives this flag from statusId. Whoever fills the object must set it, and it
	 * stays false until then.
	 */
	private boolean statusChanged;// 条目状态是否发生变更
	
	/**
	 * author, approver, creator and manager are all Integer values, while tenderer is a String.
	 */
	private Integer author;// 条目创建者
	private Integer approver;// 条目批准者
	
	/**
	 * Both Float fields are boxed, so null marks a value that was never set, as distinct from 0.0.
	 */
	private Float scale;// 里程碑规模系数
	private Float actualWorkload;// 实际工作量
	private String planCompleteNode;// 计划完成节点
	private Integer manager;// 业务负责人
	private String tenderer;// 测试执行人
	/**
	 * The three Short ids may each be null when never set.
	 */
	private Short stabilityId;// 特性稳定性
	private Short difficultyId;// 特性难度
	private Short expectedLevelId;// 特性预期级别
	private String itemSource;// 条目来源


	public String getItemSource() {
		return itemSource;
	}

	public void setItemSource(String itemSource) {
		this.itemSource = itemSource;
	}

	public Integer getAuthor() {
		return author;
	}

	public void setAuthor(Integer author) {
		this.author = author;
	}

	public Integer getApprover() {
		return approver;
	}

	public void setApprover(Integer approver) {
		this.approver = approver;
	}

	public boolean isStatusChanged() {
		return statusChanged;
	}

	public void setStatusChanged(boolean statusChanged) {
		this.statusChanged = statusChanged;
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

	public String getProductModuleUid() {
		return productModuleUid;
	}

	public void setProductModuleUid(String productModuleUid) {
		this.productModuleUid = productModuleUid;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getDocEditionUid() {
		return docEditionUid;
	}

	public void setDocEditionUid(String docEditionUid) {
		this.docEditionUid = docEditionUid;
	}

	public String getPreviewContent() {
		return previewContent;
	}

	public void setPreviewContent(String previewContent) {
		this.previewContent = previewContent;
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

	public Short getChangeType() {
		return changeType;
	}

	public void setChangeType(Short changeType) {
		this.changeType = changeType;
	}

	public Integer getCreator() {
		return creator;
	}

	public void setCreator(Integer creator) {
		this.creator = creator;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getDocUid() {
		return docUid;
	}

	public void setDocUid(String docUid) {
		this.docUid = docUid;
	}

	public String getChangedRecordUid() {
		return changedRecordUid;
	}

	public void setChangedRecordUid(String changedRecordUid) {
		this.changedRecordUid = changedRecordUid;
	}

	public Integer getOrd() {
		return ord;
	}

	public void setOrd(Integer ord) {
		this.ord = ord;
	}

	public Integer getPriority() {
		return priority;
	}

	public void setPriority(Integer priority) {
		this.priority = priority;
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

	public Short getItemTypeId() {
		return itemTypeId;
	}

	public void setItemTypeId(Short itemTypeId) {
		this.itemTypeId = itemTypeId;
	}

	public Float getScale() {
		return scale;
	}

	public void setScale(Float scale) {
		this.scale = scale;
	}

	public Float getActualWorkload() {
		return actualWorkload;
	}

	public void setActualWorkload(Float actualWorkload) {
		this.actualWorkload = actualWorkload;
	}

	public String getPlanCompleteNode() {
		return planCompleteNode;
	}

	public void setPlanCompleteNode(String planCompleteNode) {
		this.planCompleteNode = planCompleteNode;
	}

	public Integer getManager() {
		return manager;
	}

	public void setManager(Integer manager) {
		this.manager = manager;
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

	public Short getDifficultyId() {
		return difficultyId;
	}

	public void setDifficultyId(Short difficultyId) {
		this.difficultyId = difficultyId;
	}

	public Short getExpectedLevelId() {
		return expectedLevelId;
	}

	public void setExpectedLevelId(Short expectedLevelId) {
		this.expectedLevelId = expectedLevelId;
	}
	

	public Integer getEdition() {
		return edition;
	}

	public void setEdition(Integer edition) {
		this.edition = edition;
	}
}
