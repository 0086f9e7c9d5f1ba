/*
 * Holds one plan stage's planned and actual amounts, with counts and a completion rate. The bean
 * only stores these values and derives nothing from them.
 */
package com.torleto.contractMonitor.beans;

public class ContPlanPayBeans {

	private String planName;//阶段名称
	/**
	 * This is a boxed Double, so it may be null when no amount was set.
	 */
	private Double planMoney;//计划金额
	private Double realityMoney;//实际金额
	/**
	 * The rate is kept as a preformatted string and is not computed here from planMoney and
	 * realityMoney.
	 */
	private String rate;//完成度
	/**
	 * The counts are held as strings, not numbers.
	 */
	private String planMoneyNum;//个数
	private String realityMoneyNum;//实际个数
	
	public String getPlanMoneyNum() {
		return planMoneyNum;
	}
	public void setPlanMoneyNum(String planMoneyNum) {
		this.planMoneyNum = planMoneyNum;
	}
	public String getRealityMoneyNum() {
		return realityMoneyNum;
	}
	public void setRealityMoneyNum(String realityMoneyNum) {
		this.realityMoneyNum = realityMoneyNum;
	}
	public String getPlanName() {
		return planName;
	}
	public void setPlanName(String planName) {
		this.planName = planName;
	}
	public Double getPlanMoney() {
		return planMoney;
	}
	public void setPlanMoney(Double planMoney) {
		this.planMoney = planMoney;
	}
	public Double getRealityMoney() {
		return realityMoney;
	}
	public void setRealityMoney(Double realityMoney) {
		this.realityMoney = realityMoney;
	}
	public String getRate() {
		return rate;
	}
	public void setRate(String rate) {
		this.rate = rate;
	}
	
	
}
