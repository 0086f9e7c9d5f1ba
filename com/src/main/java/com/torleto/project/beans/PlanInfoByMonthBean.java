/*
 * Holds the year and month that pick out one month of plan information.
 */
package com.torleto.project.beans;

import java.io.Serializable;

/**
 * 一个月的计划信息
 */
public class PlanInfoByMonthBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private int year;
	/**
	 * This is a primitive int, so an unset month reads as 0. The class sets no range on it, so
	 * callers decide whether months count from 0 or from 1.
	 */
	private int month;

	public PlanInfoByMonthBean() {
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

}
