/*
 * A contract line item identified by a ContractTargetId, with a price, a remark and a price string
 * that is not stored.
 */
package com.torleto.contract.domain;

import java.io.Serializable;

/**
 * 合同标的
 */
public class ContractTarget implements Serializable {

	private static final long serialVersionUID = 1L;

	private ContractTargetId id;	//复合ID（物资设备＋合同）
	private Double price;	//价格
	private String comm;	//备注
	/**
	 * Independent of price; nothing in this class converts between the two.
	 */
	private String priceNum;	//价格（输入或展示的字符串，不存库）

	public ContractTarget() {
	}

	public ContractTargetId getId() {
		return this.id;
	}

	public void setId(ContractTargetId id) {
		this.id = id;
	}

	public Double getPrice() {
		return this.price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	public String getComm() {
		return this.comm;
	}

	public void setComm(String comm) {
		this.comm = comm;
	}

	public String getPriceNum() {
		return this.priceNum;
	}

	public void setPriceNum(String priceNum) {
		this.priceNum = priceNum;
	}

}
