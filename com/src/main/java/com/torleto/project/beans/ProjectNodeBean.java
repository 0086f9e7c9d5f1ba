/*
 * Flat record for one project-tree node: parentId points at the id of the parent node, so a tree
 * can be rebuilt by matching ids, and the importance and type names travel with the node for
 * display.
 */
package com.torleto.project.beans;

/**
 * 
 * 类说明： 项目树节点Bean
 */
public class ProjectNodeBean {

	/** 节点id */
	private Integer id;

	/** 节点名称 */
	private String name;

	/** 结点类型Id（项目类或项目） */
	private Short typeId;

	/** 是否已经归档 */
	private boolean archived;

	/** 项目父结点Id */
	private Integer parentId;

	/** 项目重要性Id */
	private Short importanceId;

	/** 项目类别编码 */
	private String importanceOrd;

	/** 项目重要性名称 */
	private String importanceName;
	
	/** 类型名称 */
	private String typeName;

	public String getImportanceName() {
		return importanceName;
	}

	public void setImportanceName(String importanceName) {
		this.importanceName = importanceName;
	}

	/**
	 * id and parentId are Integer wrappers, so a null parentId is possible and callers must check
	 * it before unboxing.
	 */
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Short getTypeId() {
		return typeId;
	}

	public void setTypeId(Short typeId) {
		this.typeId = typeId;
	}

	/**
	 * archived is a primitive boolean, so it reads false when never set, while the Short and
	 * String fields read null.
	 */
	public boolean isArchived() {
		return archived;
	}

	public void setArchived(boolean archived) {
		this.archived = archived;
	}

	public Integer getParentId() {
		return parentId;
	}

	public void setParentId(Integer parentId) {
		this.parentId = parentId;
	}

	public String getImportanceOrd() {
		return importanceOrd;
	}

	public void setImportanceOrd(String importanceOrd) {
		this.importanceOrd = importanceOrd;
	}

	public Short getImportanceId() {
		return importanceId;
	}

	public void setImportanceId(Short importanceId) {
		this.importanceId = importanceId;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

}
