/*
 * One flat row that describes either a product or a configuration item, with its depth and parent
 * uid, so a tree or report can be built from a plain list. Identity is the triple of id, type and
 * projectId: equals and hashCode use only these, so rows that differ only in name, depth, order or
 * repository count as one set element or map key.
 */
package com.torleto.svnconfig.beans;

/**
 * 产品与配置项的扁平记录，用于构造树和报表
 */
public class ProductReportForms {
	private String id;// 产品uid或配置目录id
	private String name;
	/**
	 * Primitive, so a new row defaults to false, the configuration-item side, until setType(true)
	 * is called.
	 */
	private boolean type;// true=产品 false=配置项
	private int depth;// 树中的层级
	private String repository;
	private String fatherId;// 上级产品uid
	private Integer projectId;
	private Short proLevelId;// 产品级别
	private Integer ord;
	private String belongSVN;// 所属配置项（报表合并行用）

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isType() {
		return type;
	}

	public void setType(boolean type) {
		this.type = type;
	}

	public int getDepth() {
		return depth;
	}

	public void setDepth(int depth) {
		this.depth = depth;
	}

	public String getRepository() {
		return repository;
	}

	public void setRepository(String repository) {
		this.repository = repository;
	}

	public String getFatherId() {
		return fatherId;
	}

	public void setFatherId(String fatherId) {
		this.fatherId = fatherId;
	}

	public Integer getProjectId() {
		return projectId;
	}

	public void setProjectId(Integer projectId) {
		this.projectId = projectId;
	}

	public Short getProLevelId() {
		return proLevelId;
	}

	public void setProLevelId(Short proLevelId) {
		this.proLevelId = proLevelId;
	}

	public Integer getOrd() {
		return ord;
	}

	public void setOrd(Integer ord) {
		this.ord = ord;
	}

	public String getBelongSVN() {
		return belongSVN;
	}

	public void setBelongSVN(String belongSVN) {
		this.belongSVN = belongSVN;
	}

	/**
	 * Starts at 17 and, for each of the three fields, multiplies by 37 and adds that field's part;
	 * a null adds 0 and type adds 1 or 0. With id and projectId null and type true: 17, 629,
	 * 23274, 861138.
	 */
	@Override
	public int hashCode() {
		int result = 17;
		result = 37 * result + (id == null ? 0 : id.hashCode());
		result = 37 * result + (type ? 1 : 0);
		result = 37 * result + (projectId == null ? 0 : projectId.hashCode());
		return result;
	}

	/**
	 * A null field matches only another null, and a null argument fails the instanceof check. A
	 * product and a configuration item that share an id string stay distinct because their type
	 * differs.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof ProductReportForms))
			return false;
		ProductReportForms other = (ProductReportForms) obj;
		return type == other.type && (id == null ? other.id == null : id.equals(other.id))
				&& (projectId == null ? other.projectId == null : projectId.equals(other.projectId));
	}
}
