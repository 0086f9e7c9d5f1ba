/*
 * Holds one contract's data: a composite key of uid and version, links to project, unit, several
 * Person objects, a CustomerProvider and S-prefixed reference objects, plus dates for visa,
 * effect, expiry, change and stop, money fields and soft-delete bookkeeping. Every member is a
 * plain field with a getter and setter except getAmount, which turns a missing amount into 0.0.
 * The class keeps Object's equals and hashCode, so two Contract instances are equal only when they
 * are the same object, and the composite id classes in this package inherit that when they compare
 * their contract part.
 */
package com.torleto.contract.domain;

import com.torleto.domain.Person;
import com.torleto.domain.Project;
import com.torleto.domain.Unit;
import com.torleto.resource.domain.SResourceSecret;

import java.io.Serializable;
import java.util.Date;

/**
 * 合同
 *
 * <p>Title：Contract.java</p>
 */

public class Contract implements Serializable {

	// Fields
	/** uid */
	private static final long serialVersionUID = 5002966413861975830L;
	/**
	 * Composite key object; ContractId compares uid and version, yet two Contract objects with
	 * equal ids still differ under Contract's own equals.
	 */
	private ContractId id;
	/**
	 * The field has the same name as its type; in expressions the simple name refers to the field,
	 * which is why the setters below can assign it without this.
	 */
	private SMoneyCharacter SMoneyCharacter;
	private SContractType SContractType;
	private SContractStatus SContractStatus;
	private Project project;
	/**
	 * personByOperatorId, personByPersonId and creatorId are three independent Person links;
	 * setting one never touches the others.
	 */
	private Person personByOperatorId;
	private CustomerProvider customerProvider;
	private SCurrency SCurrency;
	private Person personByPersonId;
	private Person creatorId;
	private SContractRole SContractRole;
	private STerminationType STerminationType;
	/**
	 * Written with the full package name although SResourceSecret is imported; it is the same type
	 * the getter and setter use.
	 */
	private com.torleto.resource.domain.SResourceSecret SResourceSecret;
	private Unit unit;
	/** 变更日期 */
	private Date changeDate;
	/** 变更生效日期 */
	private Date changeEffectiveDate;
	/** 合同名称 */
	private String name;
	/** 金额（数字）*/
	private Double amount;
	/** 合同编号 */
	private String no;
	/** 签证时间 */
	private Date visaDate;
	/** 生效时间 */
	private Date effectiveDate;
	/** 有效期至 */
	private Date expirationDate;
	/** 终止日期 */
	private Date stopDate;
	/** 终止备注 */
	private String stopComm;
	/** 变更备注 */
	private String changeComm;
	/** 金额（文字）*/
	private String moneyArticleContent;
	/** 印花税 */
	private Double tax;
	/** 备注 */
	private String comm;
	/** 删除标识 (0：未删除；1：已删除) */
	private boolean deleted;
	/** 删除人ID */
	private Integer deletePersonId;
	/** 删除IP */
	private String deleteIp;
	/** 删除时间 */
	private Date deleteDate;

	/**
	 * Display string of the amount; nothing in this class fills it from amount, so it stays null
	 * until setAmountNum is called and can drift from amount if only one of them is updated.
	 */
	private String amountNum;

	public ContractId getId() {
		return this.id;
	}

	public void setId(ContractId id) {
		this.id = id;
	}

	public SMoneyCharacter getSMoneyCharacter() {
		return this.SMoneyCharacter;
	}

	public void setSMoneyCharacter(com.torleto.contract.domain.SMoneyCharacter sMoneyCharacter) {
		// Assigns the field, not the type: the unqualified name resolves to the field here, and
		// the parameter's lower-case s keeps the two apart.
		SMoneyCharacter = sMoneyCharacter;
	}

	public SContractType getSContractType() {
		return this.SContractType;
	}

	public void setSContractType(com.torleto.contract.domain.SContractType sContractType) {
		SContractType = sContractType;
	}

	public SContractStatus getSContractStatus() {
		return this.SContractStatus;
	}

	public void setSContractStatus(com.torleto.contract.domain.SContractStatus sContractStatus) {
		SContractStatus = sContractStatus;
	}

	/** 终止日期 */
	public Date getStopDate() {
		return stopDate;
	}

	public void setStopDate(Date stopDate) {
		this.stopDate = stopDate;
	}

	/** 终止备注 */
	public String getStopComm() {
		return stopComm;
	}

	public void setStopComm(String stopComm) {
		this.stopComm = stopComm;
	}

	public Project getProject() {
		return this.project;
	}

	public void setProject(Project project) {
		this.project = project;
	}

	public Person getPersonByOperatorId() {
		return this.personByOperatorId;
	}

	public void setPersonByOperatorId(Person personByOperatorId) {
		this.personByOperatorId = personByOperatorId;
	}

	public CustomerProvider getCustomerProvider() {
		return this.customerProvider;
	}

	public void setCustomerProvider(CustomerProvider customerProvider) {
		this.customerProvider = customerProvider;
	}

	public SCurrency getSCurrency() {
		return this.SCurrency;
	}

	public void setSCurrency(com.torleto.contract.domain.SCurrency sCurrency) {
		SCurrency = sCurrency;
	}

	public Person getPersonByPersonId() {
		return this.personByPersonId;
	}

	public void setPersonByPersonId(Person personByPersonId) {
		this.personByPersonId = personByPersonId;
	}

	public SContractRole getSContractRole() {
		return this.SContractRole;
	}

	public void setSContractRole(com.torleto.contract.domain.SContractRole sContractRole) {
		SContractRole = sContractRole;
	}

	public STerminationType getSTerminationType() {
		return this.STerminationType;
	}

	public void setSTerminationType(com.torleto.contract.domain.STerminationType sTerminationType) {
		STerminationType = sTerminationType;
	}

	public Unit getUnit() {
		return unit;
	}

	public void setUnit(Unit unit) {
		this.unit = unit;
	}

	/** 变更日期 */
	public Date getChangeDate() {
		return changeDate;
	}

	public void setChangeDate(Date changeDate) {
		this.changeDate = changeDate;
	}

	/** 变更生效日期 */
	public Date getChangeEffectiveDate() {
		return changeEffectiveDate;
	}

	public void setChangeEffectiveDate(Date changeEffectiveDate) {
		this.changeEffectiveDate = changeEffectiveDate;
	}

	/** 合同名称 */
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** 金额（数字）*/
	public Double getAmount() {
		// The stored value may be null, but readers never see it: after setAmount(null) this
		// returns 0.0, the same as after setAmount(0.0), so a missing amount and a zero amount
		// look alike to callers.
		return amount == null ? 0.0 : amount;
	}

	public void setAmount(Double amount) {
		this.amount = amount;
	}

	/** 合同编号 */
	public String getNo() {
		return no;
	}

	public void setNo(String no) {
		this.no = no;
	}

	/** 签证时间 */
	public Date getVisaDate() {
		return visaDate;
	}

	public void setVisaDate(Date visaDate) {
		this.visaDate = visaDate;
	}

	/** 生效时间 */
	public Date getEffectiveDate() {
		return effectiveDate;
	}

	public void setEffectiveDate(Date effectiveDate) {
		this.effectiveDate = effectiveDate;
	}

	/** 有效期至 */
	public Date getExpirationDate() {
		return expirationDate;
	}

	public void setExpirationDate(Date expirationDate) {
		this.expirationDate = expirationDate;
	}

	/** 变更备注 */
	public String getChangeComm() {
		return changeComm;
	}

	public void setChangeComm(String changeComm) {
		this.changeComm = changeComm;
	}

	/** 金额（文字） */
	public String getMoneyArticleContent() {
		return moneyArticleContent;
	}

	public void setMoneyArticleContent(String moneyArticleContent) {
		this.moneyArticleContent = moneyArticleContent;
	}

	/** 印花税 */
	public Double getTax() {
		// Unlike getAmount, this hands back the raw field, so it can be null and unboxing it into
		// a double would throw NullPointerException.
		return tax;
	}

	public void setTax(Double tax) {
		this.tax = tax;
	}

	public String getComm() {
		return this.comm;
	}

	public void setComm(String comm) {
		this.comm = comm;
	}

	public boolean isDeleted() {
		// A primitive boolean, so a new contract starts as not deleted (false); true corresponds
		// to 1 in the field's 0/1 description.
		return this.deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public Integer getDeletePersonId() {
		// Stays null until setDeletePersonId is called.
		return this.deletePersonId;
	}

	public void setDeletePersonId(Integer deletePersonId) {
		this.deletePersonId = deletePersonId;
	}

	public String getDeleteIp() {
		return this.deleteIp;
	}

	public void setDeleteIp(String deleteIp) {
		this.deleteIp = deleteIp;
	}

	public Date getDeleteDate() {
		return this.deleteDate;
	}

	public void setDeleteDate(Date deleteDate) {
		this.deleteDate = deleteDate;
	}

	public SResourceSecret getSResourceSecret() {
		return SResourceSecret;
	}

	public void setSResourceSecret(SResourceSecret sResourceSecret) {
		SResourceSecret = sResourceSecret;
	}

	public Person getCreatorId() {
		// Returns the Person object itself, not a numeric id.
		return creatorId;
	}

	public void setCreatorId(Person creatorId) {
		this.creatorId = creatorId;
	}

	/** 金额（数字）保留两位小数字符串展示*/
	public String getAmountNum() {
		// Returns exactly what was last set; no rounding or formatting happens here.
		return amountNum;
	}

	public void setAmountNum(String amountNum) {
		this.amountNum = amountNum;
	}

}
