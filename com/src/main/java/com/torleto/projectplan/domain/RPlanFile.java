/*
 * Links one plan to one file through a composite RPlanFileId key; it holds nothing else.
 */
package com.torleto.projectplan.domain;

import java.io.Serializable;

/**
 * 计划和文件关系
 */
public class RPlanFile implements Serializable{

	private static final long serialVersionUID = 1279679282751489876L;
	
	private RPlanFileId id;//计划和文件主键

	public RPlanFile(){}
	
	public RPlanFile(RPlanFileId id){
		this.id = id;
	}
	
	public RPlanFileId getId() {
		return id;
	}

	public void setId(RPlanFileId id) {
		this.id = id;
	}
	
}
