/*
 * Holds one pending, uncommitted-or-committed personal report row as plain strings plus a single
 * boolean, passed around as a serializable value. Callers fill it through setters and read it back
 * through getters; nothing here validates, converts or links the fields. The sixteen numbered
 * section fields are independent slots, so which slot holds which report section is decided
 * entirely by the code that fills them.
 */
package com.torleto.domain;

import java.io.Serializable;

public class TempRecurringPersonalReport implements Serializable {

	/**
	 * 周期性个人报表临时信息实体
	 */
	private static final long serialVersionUID = 4953706517402777727L;
	
	/**
	 * Kept as a String, not a number, so any identifier format the caller uses is stored
	 * unchanged.
	 */
	private String personalReportUid;
	
	private String projectName;
	
	private String projectTypeName;
	
	private String projectImportance;
	
	private String personName;
	
	/**
	 * Stored as free text; no date parsing or format check happens here, so comparing or sorting
	 * batches depends on the string format the caller writes.
	 */
	private String batchTime;
	
	/**
	 * A primitive boolean, so a new instance starts as false and the value can never be null,
	 * unlike every other field here.
	 */
	private boolean commited;
	
	/**
	 * Slots 0 through 15 are sixteen separate fields, not an array; adding a seventeenth section
	 * means a new field plus its own getter and setter, and any slot never set stays null.
	 */
	private String sectionContent0;//字符串
	private String sectionContent1;//字符串
	private String sectionContent2;//字符串
	private String sectionContent3;//字符串
	private String sectionContent4;//字符串
	private String sectionContent5;//字符串
	private String sectionContent6;//字符串
	private String sectionContent7;//字符串
	private String sectionContent8;//字符串
	private String sectionContent9;//字符串
	private String sectionContent10;//字符串
	private String sectionContent11;//字符串
	private String sectionContent12;//字符串
	private String sectionContent13;//字符串
	private String sectionContent14;//字符串
	private String sectionContent15;//字符串
	
	/**
	 * Plain String with no structure enforced; getFileArea returns whatever was last set, or null.
	 */
	private String fileArea;
	
	public String getProjectTypeName() {
		return projectTypeName;
	}

	public void setProjectTypeName(String projectTypeName) {
		this.projectTypeName = projectTypeName;
	}

	public String getProjectImportance() {
		return projectImportance;
	}

	public void setProjectImportance(String projectImportance) {
		this.projectImportance = projectImportance;
	}

	public String getPersonName() {
		return personName;
	}

	public void setPersonName(String personName) {
		this.personName = personName;
	}

	public String getSectionContent0() {
		return sectionContent0;
	}

	public void setSectionContent0(String sectionContent0) {
		this.sectionContent0 = sectionContent0;
	}

	public String getSectionContent1() {
		return sectionContent1;
	}

	public void setSectionContent1(String sectionContent1) {
		this.sectionContent1 = sectionContent1;
	}

	public String getSectionContent2() {
		return sectionContent2;
	}

	public void setSectionContent2(String sectionContent2) {
		this.sectionContent2 = sectionContent2;
	}

	public String getSectionContent3() {
		return sectionContent3;
	}

	public void setSectionContent3(String sectionContent3) {
		this.sectionContent3 = sectionContent3;
	}

	public String getSectionContent4() {
		return sectionContent4;
	}

	public void setSectionContent4(String sectionContent4) {
		this.sectionContent4 = sectionContent4;
	}

	public String getSectionContent5() {
		return sectionContent5;
	}

	public void setSectionContent5(String sectionContent5) {
		this.sectionContent5 = sectionContent5;
	}

	public String getSectionContent6() {
		return sectionContent6;
	}

	public void setSectionContent6(String sectionContent6) {
		this.sectionContent6 = sectionContent6;
	}

	public String getSectionContent7() {
		return sectionContent7;
	}

	public void setSectionContent7(String sectionContent7) {
		this.sectionContent7 = sectionContent7;
	}

	public String getSectionContent8() {
		return sectionContent8;
	}

	public void setSectionContent8(String sectionContent8) {
		this.sectionContent8 = sectionContent8;
	}

	public String getFileArea() {
		return fileArea;
	}

	public void setFileArea(String fileArea) {
		this.fileArea = fileArea;
	}

	public String getSectionContent9() {
		return sectionContent9;
	}

	public void setSectionContent9(String sectionContent9) {
		this.sectionContent9 = sectionContent9;
	}

	public String getSectionContent10() {
		return sectionContent10;
	}

	public void setSectionContent10(String sectionContent10) {
		this.sectionContent10 = sectionContent10;
	}

	public String getSectionContent11() {
		return sectionContent11;
	}

	public void setSectionContent11(String sectionContent11) {
		this.sectionContent11 = sectionContent11;
	}

	public String getSectionContent12() {
		return sectionContent12;
	}

	public void setSectionContent12(String sectionContent12) {
		this.sectionContent12 = sectionContent12;
	}

	public String getSectionContent13() {
		return sectionContent13;
	}

	public void setSectionContent13(String sectionContent13) {
		this.sectionContent13 = sectionContent13;
	}

	public String getSectionContent14() {
		return sectionContent14;
	}

	public void setSectionContent14(String sectionContent14) {
		this.sectionContent14 = sectionContent14;
	}

	public String getSectionContent15() {
		return sectionContent15;
	}

	public void setSectionContent15(String sectionContent15) {
		this.sectionContent15 = sectionContent15;
	}

	public String getBatchTime() {
		return batchTime;
	}

	public void setBatchTime(String batchTime) {
		this.batchTime = batchTime;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getPersonalReportUid() {
		return personalReportUid;
	}

	public void setPersonalReportUid(String personalReportUid) {
		this.personalReportUid = personalReportUid;
	}

	/**
	 * Follows the boolean getter convention with the field's own spelling, so property-based
	 * mappers see the property as commited.
	 */
	public boolean isCommited() {
		return commited;
	}

	public void setCommited(boolean commited) {
		this.commited = commited;
	}


}
