/*
 * Records how one document edition (the effected side) bears on another (the affected side), with
 * names and uids for both and a running count of affecting items. add increments that count and
 * recomputes the percentage as count divided by total, so setTotal must be called before add is
 * used. The full constructor fills names, uids and a starting percentage. It leaves the count and
 * total at 0 and the two edition name fields null.
 */
package com.torleto.formatdoc.beans;

public class IndirectEffectBean {
	private String affectedDocName;
	private String affectedEdition;
	private String effectedEdition;
	private String effectedDocName;
	
	private String effectedDocUid;//产生作用的文档id
	private String affectedDocUid;//受影响的文档id
	
	private String effectedEditionUid;
	private String affectedEditionUid;
	/**
	 * effectNum and total both start at 0; total has a setter but no getter.
	 */
	private int effectNum;
	private float effectedPercentage;
	private float total;

	/**
	 * The parameters put the affected name before the effected name, but the uids come effected
	 * first, so callers must follow this order. The given percentage is only a starting value, and
	 * the next call to add overwrites it.
	 */
	public IndirectEffectBean(String affectedDocName, String effectedDocName, String effectedDocUid,
			String affectedDocUid, String effectedEditionUid,
			String affectedEditionUid, float effectPercentage) {
		super();
		this.affectedDocName = affectedDocName;
		this.effectedDocName = effectedDocName;
		this.effectedDocUid = effectedDocUid;
		this.affectedDocUid = affectedDocUid;
		this.effectedEditionUid = effectedEditionUid;
		this.affectedEditionUid = affectedEditionUid;
		this.effectedPercentage = effectPercentage;
	}
	public void add(){
		// The count is raised first and then divided. effectNum is an int and total a float, so
		// the division is done in float. With total 4 and effectNum 2, add makes the count 3 and
		// the percentage 0.75. If total is still 0, the result is positive infinity.
		this.effectNum++;
		this.effectedPercentage = effectNum/total;
	}
	/**
	 * Leaves every field at its default: null strings and zero numbers.
	 */
	public IndirectEffectBean(){
	}
	public String getAffectedDocName() {
		return affectedDocName;
	}
	public void setAffectedDocName(String affectedDocName) {
		this.affectedDocName = affectedDocName;
	}
	
	public String getEffectedDocName() {
		return effectedDocName;
	}
	public void setEffectedDocName(String effectedDocName) {
		this.effectedDocName = effectedDocName;
	}
	
	public String getEffectedEditionUid() {
		return effectedEditionUid;
	}
	public void setEffectedEditionUid(String effectedEditionUid) {
		this.effectedEditionUid = effectedEditionUid;
	}
	
	public String getAffectedEditionUid() {
		return affectedEditionUid;
	}
	public void setAffectedEditionUid(String affectedEditionUid) {
		this.affectedEditionUid = affectedEditionUid;
	}
	
	public int getEffectNum() {
		return effectNum;
	}
	public void setEffectNum(int effectNum) {
		this.effectNum = effectNum;
	}
	public void setTotal(float total) {
		this.total = total;
	}
	public float getEffectedPercentage() {
		return effectedPercentage;
	}
	public void setEffectedPercentage(float effectedPercentage) {
		this.effectedPercentage = effectedPercentage;
	}
	public String getEffectedDocUid() {
		return effectedDocUid;
	}
	public void setEffectedDocUid(String effectedDocUid) {
		this.effectedDocUid = effectedDocUid;
	}
	public String getAffectedDocUid() {
		return affectedDocUid;
	}
	public void setAffectedDocUid(String affectedDocUid) {
		this.affectedDocUid = affectedDocUid;
	}
	public String getAffectedEdition() {
		return affectedEdition;
	}
	public void setAffectedEdition(String affectedEdition) {
		this.affectedEdition = affectedEdition;
	}
	public String getEffectedEdition() {
		return effectedEdition;
	}
	public void setEffectedEdition(String effectedEdition) {
		this.effectedEdition = effectedEdition;
	}
	
	
	
}
