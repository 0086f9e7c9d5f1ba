/*
 * One row of a leader-view breakdown: a category id and name, a head count and a percentage.
 */
package com.torleto.beans;

/**
 * 领导视图中组织人员/项目结构统计的一行：分类、人数及所占百分比
 */
public class LeaderViewUnitPersonInfo {
	private Integer typeId;
	private String typeName;
	private Integer personNum;
	/**
	 * A primitive float, so an unset row reports 0 while the Integer fields report null.
	 */
	private float percent;

	public Integer getTypeId() {
		return typeId;
	}

	public void setTypeId(Integer typeId) {
		this.typeId = typeId;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public Integer getPersonNum() {
		return personNum;
	}

	public void setPersonNum(Integer personNum) {
		this.personNum = personNum;
	}

	public float getPercent() {
		return percent;
	}

	public void setPercent(float percent) {
		this.percent = percent;
	}
}
