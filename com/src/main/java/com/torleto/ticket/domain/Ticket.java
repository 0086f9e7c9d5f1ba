/*
 * Represents one defect ticket: its text, its place in a project (milestone, test activity,
 * software version), the eight lookup values from the STicket classes, the people involved,
 * timestamps and product-version links. It is a plain serializable bean. The no-argument
 * constructor leaves every field null, and each setter stores its argument unchecked. Some links
 * are held twice, once as a uid string and once as a loaded object. Nothing here keeps the two in
 * step, so a caller that changes one must change the other too.
 */
package com.torleto.ticket.domain;

import com.torleto.domain.Milestone;
import com.torleto.domain.Person;
import com.torleto.domain.Project;
import com.torleto.product.domain.Product;
import com.torleto.product.domain.ProductVersion;
import com.torleto.product.domain.ProductVersionModule;
import com.torleto.test.domain.TestsActivity;
import java.util.Date;

/**
 * 缺陷（工单）
 */
public class Ticket implements java.io.Serializable {

	/**
	 * Serializing a Ticket also writes every non-null linked object, so each of their classes,
	 * such as Project or ProductVersion, must be serializable or the write throws
	 * NotSerializableException.
	 */
	private static final long serialVersionUID = 1L;

	private String uid;// 缺陷uid
	private String tag;// 缺陷编号
	private String title;// 标题
	private String problemDesc;// 问题描述
	private String environmentDesc;// 环境描述
	private Project project;// 所属项目
	private Milestone milestone;// 节点
	private TestsActivity testsActivity;// 测试活动
	private ReleaseVersion releaseVersion;// 软件版本
	/**
	 * Each lookup field has the same name as its type. In the setters the parameter shadows the
	 * field, so the assignment needs "this." to reach the field.
	 */
	private STicketType STicketType;
	private STicketSeverity STicketSeverity;
	private STicketPriority STicketPriority;
	private STicketSource STicketSource;
	private STicketResolution STicketResolution;
	private STicketStatus STicketStatus;
	private STicketCategory STicketCategory;
	private STicketFrequency STicketFrequency;
	/**
	 * Both people are held as whole Person objects. Setting the reporter never touches the
	 * disposer, and the reverse also holds.
	 */
	private Person personByReporterId;// 提交人
	private Person personByDisposerId;// 处理人
	/**
	 * finder is free text and is not linked to any Person object.
	 */
	private String finder;// 发现人
	/**
	 * sourceUnitId and sourceUnitName are stored separately. Setting the id does not update the
	 * name, so the two can describe different units until both are set.
	 */
	private Integer sourceUnitId;// 来源单元
	/**
	 * bornTime and disposeTime keep the caller's Date object, and the getters return that same
	 * object, so later changes to it show through here.
	 */
	private Date bornTime;// 提交时间
	private Date disposeTime;// 最近处理时间
	private String bornAddress;// 提交地址
	/**
	 * The two build strings are independent values with no link to the product-version fields
	 * below.
	 */
	private String foundBuild;
	private String resolveBuild;
	private Product product;// 产品
	/**
	 * Nothing in this class links these uid strings to the ProductVersion and ProductVersionModule
	 * objects below. For example, setProductVersionUid leaves getProductVersion returning whatever
	 * object was set before.
	 */
	private String productVersionUid;// 产品版本uid
	private String moduleUid;// 产品模块uid
	private String resolvedProductVersionUid;// 实际解决版本uid
	private String planResolvedProductVersionUid;// 计划解决版本uid
	/**
	 * These objects are independent of the uid strings above. Setting one here neither fills nor
	 * checks the matching uid.
	 */
	private ProductVersion productVersion;
	private ProductVersionModule productVersionModule;
	private ProductVersion resolvedProductVersion;
	private ProductVersion planResolvedProductVersion;
	/**
	 * These three names are copies kept beside the uids and objects. Changing a uid or an object
	 * field does not refresh them.
	 */
	private String planResolvedProductVersionName;// 计划解决版本名称（查询时填）
	private String sourceUnitName;// 来源单元名称（查询时填）
	private String moduleName;// 模块名称（查询时填）

	/** default constructor */
	public Ticket() {
	}

	public String getUid() {
		return this.uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getTag() {
		return this.tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getTitle() {
		return this.title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getProblemDesc() {
		return this.problemDesc;
	}

	public void setProblemDesc(String problemDesc) {
		this.problemDesc = problemDesc;
	}

	public String getEnvironmentDesc() {
		return this.environmentDesc;
	}

	public void setEnvironmentDesc(String environmentDesc) {
		this.environmentDesc = environmentDesc;
	}

	public Project getProject() {
		return this.project;
	}

	public void setProject(Project project) {
		this.project = project;
	}

	public Milestone getMilestone() {
		return this.milestone;
	}

	public void setMilestone(Milestone milestone) {
		this.milestone = milestone;
	}

	public TestsActivity getTestsActivity() {
		return this.testsActivity;
	}

	public void setTestsActivity(TestsActivity testsActivity) {
		this.testsActivity = testsActivity;
	}

	public ReleaseVersion getReleaseVersion() {
		return this.releaseVersion;
	}

	public void setReleaseVersion(ReleaseVersion releaseVersion) {
		this.releaseVersion = releaseVersion;
	}

	public STicketType getSTicketType() {
		return this.STicketType;
	}

	public void setSTicketType(STicketType STicketType) {
		this.STicketType = STicketType;
	}

	public STicketSeverity getSTicketSeverity() {
		return this.STicketSeverity;
	}

	public void setSTicketSeverity(STicketSeverity STicketSeverity) {
		this.STicketSeverity = STicketSeverity;
	}

	public STicketPriority getSTicketPriority() {
		return this.STicketPriority;
	}

	public void setSTicketPriority(STicketPriority STicketPriority) {
		this.STicketPriority = STicketPriority;
	}

	public STicketSource getSTicketSource() {
		return this.STicketSource;
	}

	public void setSTicketSource(STicketSource STicketSource) {
		this.STicketSource = STicketSource;
	}

	public STicketResolution getSTicketResolution() {
		return this.STicketResolution;
	}

	public void setSTicketResolution(STicketResolution STicketResolution) {
		this.STicketResolution = STicketResolution;
	}

	public STicketStatus getSTicketStatus() {
		return this.STicketStatus;
	}

	public void setSTicketStatus(STicketStatus STicketStatus) {
		this.STicketStatus = STicketStatus;
	}

	public STicketCategory getSTicketCategory() {
		return this.STicketCategory;
	}

	public void setSTicketCategory(STicketCategory STicketCategory) {
		this.STicketCategory = STicketCategory;
	}

	public STicketFrequency getSTicketFrequency() {
		return this.STicketFrequency;
	}

	public void setSTicketFrequency(STicketFrequency STicketFrequency) {
		this.STicketFrequency = STicketFrequency;
	}

	public Person getPersonByReporterId() {
		return this.personByReporterId;
	}

	public void setPersonByReporterId(Person personByReporterId) {
		this.personByReporterId = personByReporterId;
	}

	public Person getPersonByDisposerId() {
		return this.personByDisposerId;
	}

	public void setPersonByDisposerId(Person personByDisposerId) {
		this.personByDisposerId = personByDisposerId;
	}

	public String getFinder() {
		return this.finder;
	}

	public void setFinder(String finder) {
		this.finder = finder;
	}

	public Integer getSourceUnitId() {
		return this.sourceUnitId;
	}

	public void setSourceUnitId(Integer sourceUnitId) {
		this.sourceUnitId = sourceUnitId;
	}

	/**
	 * Returns the stored Date object itself rather than a copy.
	 */
	public Date getBornTime() {
		return this.bornTime;
	}

	public void setBornTime(Date bornTime) {
		this.bornTime = bornTime;
	}

	public Date getDisposeTime() {
		return this.disposeTime;
	}

	public void setDisposeTime(Date disposeTime) {
		this.disposeTime = disposeTime;
	}

	public String getBornAddress() {
		return this.bornAddress;
	}

	public void setBornAddress(String bornAddress) {
		this.bornAddress = bornAddress;
	}

	public String getFoundBuild() {
		return this.foundBuild;
	}

	public void setFoundBuild(String foundBuild) {
		this.foundBuild = foundBuild;
	}

	public String getResolveBuild() {
		return this.resolveBuild;
	}

	public void setResolveBuild(String resolveBuild) {
		this.resolveBuild = resolveBuild;
	}

	public Product getProduct() {
		return this.product;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	public String getProductVersionUid() {
		return this.productVersionUid;
	}

	/**
	 * Stores only the string. productVersion keeps its previous value until setProductVersion is
	 * called.
	 */
	public void setProductVersionUid(String productVersionUid) {
		this.productVersionUid = productVersionUid;
	}

	public String getModuleUid() {
		return this.moduleUid;
	}

	public void setModuleUid(String moduleUid) {
		this.moduleUid = moduleUid;
	}

	public String getResolvedProductVersionUid() {
		return this.resolvedProductVersionUid;
	}

	public void setResolvedProductVersionUid(String resolvedProductVersionUid) {
		this.resolvedProductVersionUid = resolvedProductVersionUid;
	}

	public String getPlanResolvedProductVersionUid() {
		return this.planResolvedProductVersionUid;
	}

	/**
	 * Like the other uid setters, this leaves planResolvedProductVersion and
	 * planResolvedProductVersionName unchanged.
	 */
	public void setPlanResolvedProductVersionUid(String planResolvedProductVersionUid) {
		this.planResolvedProductVersionUid = planResolvedProductVersionUid;
	}

	public ProductVersion getProductVersion() {
		return this.productVersion;
	}

	/**
	 * Stores only the object. productVersionUid is left as it was.
	 */
	public void setProductVersion(ProductVersion productVersion) {
		this.productVersion = productVersion;
	}

	public ProductVersionModule getProductVersionModule() {
		return this.productVersionModule;
	}

	public void setProductVersionModule(ProductVersionModule productVersionModule) {
		this.productVersionModule = productVersionModule;
	}

	public ProductVersion getResolvedProductVersion() {
		return this.resolvedProductVersion;
	}

	public void setResolvedProductVersion(ProductVersion resolvedProductVersion) {
		this.resolvedProductVersion = resolvedProductVersion;
	}

	public ProductVersion getPlanResolvedProductVersion() {
		return this.planResolvedProductVersion;
	}

	/**
	 * Replacing the planned version object does not update planResolvedProductVersionUid or
	 * planResolvedProductVersionName.
	 */
	public void setPlanResolvedProductVersion(ProductVersion planResolvedProductVersion) {
		this.planResolvedProductVersion = planResolvedProductVersion;
	}

	public String getPlanResolvedProductVersionName() {
		return this.planResolvedProductVersionName;
	}

	public void setPlanResolvedProductVersionName(String planResolvedProductVersionName) {
		this.planResolvedProductVersionName = planResolvedProductVersionName;
	}

	public String getSourceUnitName() {
		return this.sourceUnitName;
	}

	public void setSourceUnitName(String sourceUnitName) {
		this.sourceUnitName = sourceUnitName;
	}

	public String getModuleName() {
		return this.moduleName;
	}

	/**
	 * Stores the name as given, without checking it against moduleUid or productVersionModule.
	 */
	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

}
