/*
 * Composite key pairing a project with a product version; equality and hashing use only the ids of
 * the two referenced objects, so separately loaded instances of the same pair match.
 */
package com.torleto.product.domain;

import com.torleto.domain.Project;

import java.io.Serializable;
import java.util.Objects;

/**
 * 产品版本与项目的多对多联系表ID
 */
public class RProductVersionProjectId implements Serializable {

	private static final long serialVersionUID = -2175932423597988251L;
	/**
	 * Ids compare by project and version.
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

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof RProductVersionProjectId)) {
			return false;
		}
		RProductVersionProjectId other = (RProductVersionProjectId) o;
		// A missing project or version counts as a null id, so two keys that both lack a project
		// still match when their version ids agree.
		return Objects.equals(project == null ? null : project.getId(), other.project == null ? null : other.project.getId())
				&& Objects.equals(productVersion == null ? null : productVersion.getId(), other.productVersion == null ? null : other.productVersion.getId());
	}

	@Override
	public int hashCode() {
		// Built from the same two ids as equals, so equal keys always produce equal hashes.
		return Objects.hash(project == null ? null : project.getId(), productVersion == null ? null : productVersion.getId());
	}

}
