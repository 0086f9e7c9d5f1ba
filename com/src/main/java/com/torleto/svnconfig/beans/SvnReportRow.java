/*
 * Holds one report table row: the row content string plus four int counters, each starting at zero
 * and changed only through its setter.
 */
package com.torleto.svnconfig.beans;

/**
 * 表格中的行对象
 */
public class SvnReportRow {
	private String tr;//行内容
	/**
	 * The counters are plain int, so a total above Integer.MAX_VALUE wraps around to a negative
	 * value.
	 */
	private int fileAll = 0; 
	private int sizeAll = 0;
	private int allSVNNum = 0;  
	private int fileNum = 0;

	public String getTr() {
		return tr;
	}

	public void setTr(String tr) {
		this.tr = tr;
	}

	public int getFileAll() {
		return fileAll;
	}

	public void setFileAll(int fileAll) {
		this.fileAll = fileAll;
	}

	public int getSizeAll() {
		return sizeAll;
	}

	public void setSizeAll(int sizeAll) {
		this.sizeAll = sizeAll;
	}

	public int getAllSVNNum() {
		return allSVNNum;
	}

	public void setAllSVNNum(int allSVNNum) {
		this.allSVNNum = allSVNNum;
	}

	public int getFileNum() {
		return fileNum;
	}

	public void setFileNum(int fileNum) {
		this.fileNum = fileNum;
	}
}
