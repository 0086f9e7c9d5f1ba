package com.torleto.product.domain;

import com.torleto.domain.Project;

import java.io.Serializable;

/**
 * 产品版本与项目的多对多联系表ID
 */
public class RProductVersionProjectId implements Serializable {

	private static final long serialVersionUID = -2175932423597988251L;
	/**
	 * Without equals or hashCode overrides, ids compare by instance, not by project and version.
	 */
	private Project project;
	private ProductVersion productVersion;

	public Project getProject() {
		return this.project;
	}

	public void setProject(Project project) {
		this.project = project;
	}

	public ProductVersion getProductVersion() {
		return this.productVersion;
	}

	public void setProductVersion(ProductVersion productVersion) {
		this.productVersion = productVersion;
	}

}
