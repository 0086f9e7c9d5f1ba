/*
 * Serializable record for one test description document: uid, project, creator and last operator,
 * layout edition, name, document-number parts, timestamps and soft-delete details. It has no
 * behaviour beyond accessors and does not check the number parts. Nothing keeps the Person
 * references in step with the separate creatorName and operatorName strings. It inherits
 * Object.equals and hashCode, which TestDescSectionId uses when it compares its testDesc part.
 */
package com.torleto.test.domain;

import com.torleto.domain.Person;
import com.torleto.formatdoc.domain.FormatEdition;

import java.io.Serializable;
import java.util.Date;

/**
 * 详细描述：测试说明<br>
 * 
 */
public class TestDesc implements Serializable {

	private static final long serialVersionUID = -9147976107038538826L;
	private String testDescUid;
	/**
	 * Creator and last operator are each held twice: as Person references here and as plain names
	 * in creatorName and operatorName. Each setter updates only its own field, so an edit must set
	 * both to keep them in agreement.
	 */
	private Person personByUserId; // 创建者用户Id
	private Integer projectId; // 项目id
	private Person personByOperatorId;
	private FormatEdition formatEdition; // 测试说明对应多版本排版设置对象
	private String name; // 文档的名字
	private String projectName; // 项目名字
	private String tagPrefix; // 文档档号的组成前缀部分
	/**
	 * Starts null. The set-to-1-on-creation rule in the comment is not applied here, so the code
	 * that creates a document has to call setTagCount(1).
	 */
	private Integer tagCount; // 文档号后部分流水号。（在建立新的文档后，该字段应等于1）
	private String creatorName; // 创建者名字
	private String docNameVersion; // 需求文档的名字和当前版本号的结合

	private Date createTime; // 创建日期时间
	private String comm; // 注释
	private String operatorName; // 操作人名字
	private Date operateDate; // 操作日期时间
	/**
	 * A primitive, so a new instance starts as not deleted. deleteIp and deleteReason stay null
	 * unless they are set along with it.
	 */
	private boolean deleted;
	private String deleteIp; // 删除操作的ip
	private String deleteReason; // 删除原因

	/**
	 * Also a primitive, so it is false on a new instance until setBeInfluenced is called.
	 */
	private boolean beInfluenced; // 被影响标识位(对于该文档中用例有变动时，用户之早已经执行过的测试步骤，将被置为true，而那些没有变动的测试步骤则保持原来的值)

	public TestDesc() {
	}

	/**
	 * Sets only the uid; the other fields stay null, or false for the two flags.
	 */
	public TestDesc(String testDescUid) {
		this.testDescUid = testDescUid;
	}

	public String getTestDescUid() {
		return this.testDescUid;
	}

	public void setTestDescUid(String testDescUid) {
		this.testDescUid = testDescUid;
	}

	public Person getPersonByUserId() {
		return this.personByUserId;
	}

	public void setPersonByUserId(Person personByUserId) {
		this.personByUserId = personByUserId;
	}

	public Integer getProjectId() {
		return this.projectId;
	}

	public void setProjectId(Integer projectId) {
		this.projectId = projectId;
	}

	public Person getPersonByOperatorId() {
		return this.personByOperatorId;
	}

	public void setPersonByOperatorId(Person personByOperatorId) {
		this.personByOperatorId = personByOperatorId;
	}

	public FormatEdition getFormatEdition() {
		return formatEdition;
	}

	public void setFormatEdition(FormatEdition formatEdition) {
		this.formatEdition = formatEdition;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getTagPrefix() {
		return this.tagPrefix;
	}

	public void setTagPrefix(String tagPrefix) {
		this.tagPrefix = tagPrefix;
	}

	public Integer getTagCount() {
		return this.tagCount;
	}

	public void setTagCount(Integer tagCount) {
		this.tagCount = tagCount;
	}

	public String getCreatorName() {
		return creatorName;
	}

	public void setCreatorName(String creatorName) {
		this.creatorName = creatorName;
	}

	public String getDocNameVersion() {
		return docNameVersion;
	}

	public void setDocNameVersion(String docNameVersion) {
		this.docNameVersion = docNameVersion;
	}

	/**
	 * Returns the stored Date object itself, so a caller that modifies it changes this record's
	 * creation time. The same holds for operateDate.
	 */
	public Date getCreateTime() {
		return this.createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Date getOperateDate() {
		return operateDate;
	}

	public void setOperateDate(Date operateDate) {
		this.operateDate = operateDate;
	}

	public boolean isDeleted() {
		return this.deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public String getComm() {
		return this.comm;
	}

	public void setComm(String comm) {
		this.comm = comm;
	}

	public String getOperatorName() {
		return operatorName;
	}

	public void setOperatorName(String operatorName) {
		this.operatorName = operatorName;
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

	public boolean getBeInfluenced() {
		return this.beInfluenced;
	}

	public void setBeInfluenced(boolean beInfluenced) {
		this.beInfluenced = beInfluenced;
	}

}
