/*
 * Composite key pairing a Project with a Product. Equality and hashing use only the project's
 * getId() and the product's getProductUid(), never the object references. A missing side, or a
 * side whose identifier is null, matches only another null in that position.
 */
package com.torleto.product.domain;

import com.torleto.domain.Project;
import java.io.Serializable;

/**
 * 产品与项目关系复合主键
 */
public class RProductProjectId implements Serializable {

	private static final long serialVersionUID = 1L;

	private Project project;
	private Product product;

	public RProductProjectId() {
	}

	public Project getProject() {
		return this.project;
	}

	public void setProject(Project project) {
		this.project = project;
	}

	public Product getProduct() {
		return this.product;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (!(other instanceof RProductProjectId)) {
			return false;
		}
		RProductProjectId o = (RProductProjectId) other;
		// Distinct instances that carry the same project id and product uid compare equal.
		return eq((this.project == null ? null : this.project.getId()), (o.project == null ? null : o.project.getId())) && eq((this.product == null ? null : this.product.getProductUid()), (o.product == null ? null : o.product.getProductUid()));
	}

	@Override
	public int hashCode() {
		int h = 17;
		// Hashes the same two identifiers that equals compares, so equal keys get equal codes. A
		// null identifier adds 0: with both null, h goes 17, then 37*17 = 629, then 37*629 =
		// 23273.
		h = 37 * h + ((this.project == null ? null : this.project.getId()) == null ? 0 : (this.project == null ? null : this.project.getId()).hashCode());
		h = 37 * h + ((this.product == null ? null : this.product.getProductUid()) == null ? 0 : (this.product == null ? null : this.product.getProductUid()).hashCode());
		return h;
	}

	private static boolean eq(Object a, Object b) {
		// Two nulls are equal; a null and a non-null are not.
		return a == null ? b == null : a.equals(b);
	}
}
