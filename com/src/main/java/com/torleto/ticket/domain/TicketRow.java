/*
 * Mutable row holder with a string, a count starting at 0 and an int level, all set and read
 * without checks.
 */
package com.torleto.ticket.domain;

/**
 * TicketRow.java <br>
 * 
 */
public class TicketRow {

	// Fields

	private String tr;
	private int num = 0;
	private int leave; 			// 缺陷等级
	
	public String getTr() {
		return tr;
	}
	public void setTr(String tr) {
		this.tr = tr;
	}
	public int getNum() {
		return num;
	}
	public void setNum(int num) {
		this.num = num;
	}
	public int getLeave() {
		return leave;
	}
	public void setLeave(int leave) {
		this.leave = leave;
	}
	
}
