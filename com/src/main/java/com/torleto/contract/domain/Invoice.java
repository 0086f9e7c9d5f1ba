/*
 * Holds one invoice record keyed by an InvoiceId (a user ID plus a contract), with its type,
 * status, amount, actual and planned dates, number, title, a permission value and a business
 * serial number. It is a plain serializable holder: the accessors store and return references
 * exactly as given, with no checks. Nulls pass straight through, and the Date fields are shared
 * with the caller rather than copied.
 */
package com.torleto.contract.domain;

import java.io.Serializable;
import java.util.Date;

/**
 * 开票对象
 *
 */
public class Invoice implements Serializable {

	private static final long serialVersionUID = -4386232960860131957L;
	
	/**
	 * Identity lives only in this composite key. Invoice itself does not override equals or
	 * hashCode, so two Invoice instances compare by reference.
	 */
	private InvoiceId id;					//复合ID
	/**
	 * Each field has the same name as its type. Inside the setters, the bare name refers to this
	 * field, because the parameter is spelled with a lowercase s.
	 */
	private SInvoiceType SInvoiceType;		//发票类型
	private SInvoiceStatus SInvoiceStatus;	//发票状态
	/**
	 * Boxed Double, so an unset amount is null rather than 0.0.
	 */
	private Double amount;					//金额
	private Date time;						//时间
	private Date planInvoiceTime;			//计划开票时间
	private String invoiceNum;				//发票号码
	private String invoiceTitle;			//发票抬头
	/**
	 * Boxed Short, so it stays null until a value is set.
	 */
	private Short invoicePermis;			//发票权限
	private String amountNum;				//业务流水号
	
	public InvoiceId getId() {
		return id;
	}
	public void setId(InvoiceId id) {
		this.id = id;
	}
	public SInvoiceType getSInvoiceType() {
		return SInvoiceType;
	}
	public void setSInvoiceType(SInvoiceType sInvoiceType) {
		SInvoiceType = sInvoiceType;
	}
	public SInvoiceStatus getSInvoiceStatus() {
		return SInvoiceStatus;
	}
	public void setSInvoiceStatus(SInvoiceStatus sInvoiceStatus) {
		SInvoiceStatus = sInvoiceStatus;
	}
	public Double getAmount() {
		return amount;
	}
	public void setAmount(Double amount) {
		this.amount = amount;
	}
	public Date getTime() {
		return time;
	}
	public void setTime(Date time) {
		this.time = time;
	}
	public String getInvoiceNum() {
		return invoiceNum;
	}
	public void setInvoiceNum(String invoiceNum) {
		this.invoiceNum = invoiceNum;
	}
	public String getInvoiceTitle() {
		return invoiceTitle;
	}
	public void setInvoiceTitle(String invoiceTitle) {
		this.invoiceTitle = invoiceTitle;
	}
	public Short getInvoicePermis() {
		return invoicePermis;
	}
	public void setInvoicePermis(Short invoicePermis) {
		this.invoicePermis = invoicePermis;
	}
	public String getAmountNum() {
		return amountNum;
	}
	public void setAmountNum(String amountNum) {
		this.amountNum = amountNum;
	}
	public Date getPlanInvoiceTime() {
		return planInvoiceTime;
	}
	public void setPlanInvoiceTime(Date planInvoiceTime) {
		this.planInvoiceTime = planInvoiceTime;
	}
	

}
