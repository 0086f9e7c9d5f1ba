/*
 * Holds per-unit figures: a name, an Integer total, a Float count and an Integer person count. All
 * four are set together by the only constructor.
 */
package com.torleto.resource.beans;

public class UnitResourceBean {
	
	private String unitName;
	private Float count;
	private Integer personNum;
	private Integer total;
	
	
	
	public Integer getPersonNum() {
		return personNum;
	}
	public void setPersonNum(Integer personNum) {
		this.personNum = personNum;
	}
	public Integer getTotal() {
		return total;
	}
	public void setTotal(Integer total) {
		this.total = total;
	}

	/**
	 * The arguments come in the order name, total, count, personNum, which is not the declaration
	 * order. Positional callers must follow this signature; the types keep total and count from
	 * being swapped, but not total and personNum.
	 */
	public UnitResourceBean(String unitName,Integer total,Float count,Integer personNum) {
		super();
		this.unitName = unitName;
		this.total = total;
		this.count = count;
		this.personNum=personNum;
	}
	
	public String getUnitName() {
		return unitName;
	}
	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}
	public Float getCount() {
		return count;
	}
	public void setCount(Float count) {
		this.count = count;
	}
	
	
}
