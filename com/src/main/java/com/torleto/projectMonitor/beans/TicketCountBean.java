/*
 * One ticket-count row for a unit, labelled by ticketType, holding five counts and five link
 * strings. Counts and links pair by their number suffix, so countN goes with countLinkN for N from
 * 1 to 5. There is no array or loop: each slot has its own getter and setter, so code that fills
 * or reads a row must name all five.
 */
package com.torleto.projectMonitor.beans;

import java.io.Serializable;

/**
 * 按单位统计的问题单数目（新发现、已解决、遗留），各严重程度一列，含链接
 */
public class TicketCountBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private Integer unitId;
	private String unitName;
	/**
	 * A free-form string; the class does not restrict which values appear here.
	 */
	private String ticketType;
	/**
	 * Each count is an Integer that stays null until set, so a missing slot can be told apart from
	 * a real 0.
	 */
	private Integer count1;
	private Integer count2;
	private Integer count3;
	private Integer count4;
	private Integer count5;
	/**
	 * Each link is set independently of its count, so a row may carry a count without a link, or a
	 * link without a count.
	 */
	private String countLink1;
	private String countLink2;
	private String countLink3;
	private String countLink4;
	private String countLink5;

	public TicketCountBean() {
	}

	public Integer getUnitId() {
		return unitId;
	}

	public void setUnitId(Integer unitId) {
		this.unitId = unitId;
	}

	public String getUnitName() {
		return unitName;
	}

	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}

	public String getTicketType() {
		return ticketType;
	}

	public void setTicketType(String ticketType) {
		this.ticketType = ticketType;
	}

	public Integer getCount1() {
		return count1;
	}

	public void setCount1(Integer count1) {
		this.count1 = count1;
	}

	public Integer getCount2() {
		return count2;
	}

	public void setCount2(Integer count2) {
		this.count2 = count2;
	}

	public Integer getCount3() {
		return count3;
	}

	public void setCount3(Integer count3) {
		this.count3 = count3;
	}

	public Integer getCount4() {
		return count4;
	}

	public void setCount4(Integer count4) {
		this.count4 = count4;
	}

	public Integer getCount5() {
		return count5;
	}

	public void setCount5(Integer count5) {
		this.count5 = count5;
	}

	public String getCountLink1() {
		return countLink1;
	}

	public void setCountLink1(String countLink1) {
		this.countLink1 = countLink1;
	}

	public String getCountLink2() {
		return countLink2;
	}

	public void setCountLink2(String countLink2) {
		this.countLink2 = countLink2;
	}

	public String getCountLink3() {
		return countLink3;
	}

	public void setCountLink3(String countLink3) {
		this.countLink3 = countLink3;
	}

	public String getCountLink4() {
		return countLink4;
	}

	public void setCountLink4(String countLink4) {
		this.countLink4 = countLink4;
	}

	public String getCountLink5() {
		return countLink5;
	}

	public void setCountLink5(String countLink5) {
		this.countLink5 = countLink5;
	}

}
