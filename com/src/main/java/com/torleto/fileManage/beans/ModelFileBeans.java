/*
 * Holds one model name and its uid together with a list of File objects and two int values, rows
 * and type, all read and written through plain getters and setters that do no checking.
 */
package com.torleto.fileManage.beans;

import com.torleto.domain.File;
import java.util.List;

/**
 * 文件管理：一个模块（事件或任务）及其文件
 */
public class ModelFileBeans {

	private String model;
	private String modelUid;
	/**
	 * rows and type are primitive ints, so a bean that was never filled reports 0 for both rather
	 * than null.
	 */
	private int rows;
	private int type;
	private List<File> beans;

	public ModelFileBeans() {
	}

	public String getModel() {
		return this.model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getModelUid() {
		return this.modelUid;
	}

	public void setModelUid(String modelUid) {
		this.modelUid = modelUid;
	}

	public int getRows() {
		return this.rows;
	}

	public void setRows(int rows) {
		this.rows = rows;
	}

	public int getType() {
		return this.type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public List<File> getBeans() {
		return this.beans;
	}

	/**
	 * Stores the caller's list reference as given, so later changes to that list show through
	 * getBeans.
	 */
	public void setBeans(List<File> beans) {
		this.beans = beans;
	}
}
