/*
 * One slice of pie-chart data: a name, an integer total, a float total and a perc value. Both
 * total fields exist side by side, and the caller decides which one a chart reads.
 */
package com.torleto.beans;

public class PieDataBean {
	private String name;
	private Integer total;
	private Float totalf;
	private Float perc;

	public Float getPerc() {
		return perc;
	}

	public void setPerc(Float perc) {
		this.perc = perc;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Float getTotalf() {
		return totalf;
	}

	public void setTotalf(Float totalf) {
		this.totalf = totalf;
	}

	public void setTotal(Integer total) {
		this.total = total;
	}

	public Integer getTotal() {
		return total;
	}
}
