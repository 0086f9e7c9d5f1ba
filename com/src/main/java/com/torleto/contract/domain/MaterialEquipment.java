/*
 * A material or equipment item, keyed by a String id, with a target-type entry, name, model and
 * remarks. firstTypeName is marked as not stored and is filled for display.
 */
package com.torleto.contract.domain;

import java.io.Serializable;

/**
 * 物资设备（产品与服务）
 */
public class MaterialEquipment implements Serializable {

	private static final long serialVersionUID = 1L;

	private String materialEquipmentUid;	//主键
	/**
	 * The accessors begin with two capitals, so the bean property is "STargetType", with that
	 * exact case.
	 */
	private STargetType STargetType;	//类别
	private String name;	//名称
	private String model;	//规格型号
	private String comm;	//备注
	/**
	 * Nothing in this class derives it from STargetType; it stays null unless a caller sets it.
	 */
	private String firstTypeName;	//一级类别名称（不存库）

	public MaterialEquipment() {
	}

	public String getMaterialEquipmentUid() {
		return this.materialEquipmentUid;
	}

	public void setMaterialEquipmentUid(String materialEquipmentUid) {
		this.materialEquipmentUid = materialEquipmentUid;
	}

	public STargetType getSTargetType() {
		return this.STargetType;
	}

	public void setSTargetType(STargetType STargetType) {
		this.STargetType = STargetType;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getModel() {
		return this.model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getComm() {
		return this.comm;
	}

	public void setComm(String comm) {
		this.comm = comm;
	}

	public String getFirstTypeName() {
		return this.firstTypeName;
	}

	public void setFirstTypeName(String firstTypeName) {
		this.firstTypeName = firstTypeName;
	}

}
