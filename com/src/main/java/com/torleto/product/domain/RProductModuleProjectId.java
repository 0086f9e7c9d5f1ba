/*
 * Key pairing a Project with a ProductVersionModule. It has only the implicit no-arg constructor
 * and does not override equals or hashCode, so two keys are equal only when they are the same
 * object.
 */
package com.torleto.product.domain;

import com.torleto.domain.Project;

import java.io.Serializable;

/**
 * 产品模块与项目多对多关系ID
 */
public class RProductModuleProjectId implements Serializable {

	private static final long serialVersionUID = 7362878171547113050L;
	private Project project;
	private ProductVersionModule productVersionModule;

	public Project getProject() {
		return this.project;
	}

	public void setProject(Project project) {
		this.project = project;
	}

	public ProductVersionModule getProductVersionModule() {
		return this.productVersionModule;
	}

	public void setProductVersionModule(ProductVersionModule productVersionModule) {
		this.productVersionModule = productVersionModule;
	}

}
