/*
 * Composite key of a product version, made of the owning Product and the version's uid string,
 * with value equality and hashing over both parts.
 */
package com.torleto.product.domain;

import java.io.Serializable;

/**
 * 产品版本ID
 */
public class ProductVersionId implements Serializable {

	private static final long serialVersionUID = 5180866092868575337L;
	private Product product;
	private String productVersionUid;

	public ProductVersionId() {
	}

	public ProductVersionId(Product product, String productVersionUid) {
		this.product = product;
		this.productVersionUid = productVersionUid;
	}

	public Product getProduct() {
		return this.product;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	public String getProductVersionUid() {
		return this.productVersionUid;
	}

	public void setProductVersionUid(String productVersionUid) {
		this.productVersionUid = productVersionUid;
	}

	/**
	 * An id with either part null equals no other object, only itself through the this == other
	 * check; whether the products match is decided by Product.equals.
	 */
	@Override
	public boolean equals(Object other) {
		if (this == other)
			return true;
		if (other == null)
			return false;
		if (!(other instanceof ProductVersionId))
			return false;
		ProductVersionId castOther = (ProductVersionId) other;

		// both parts must be set and equal
		return this.getProduct() != null && castOther.getProduct() != null
				&& this.getProduct().equals(castOther.getProduct())
				&& this.getProductVersionUid() != null
				&& castOther.getProductVersionUid() != null
				&& this.getProductVersionUid().equals(
						castOther.getProductVersionUid());
	}

	@Override
	public int hashCode() {
		// Mixes both parts as 37*(37*17 + hp) + hu, which is 23273 + 37*hp + hu with int
		// wraparound, using 0 for a null part; for example, both parts null give 23273.
		int result = 17;

		result = 37
				* result
				+ (getProduct() == null ? 0 : this.getProduct()
						.hashCode());
		result = 37 * result
				+ (getProductVersionUid() == null ? 0 : this
						.getProductVersionUid().hashCode());
		return result;
	}

}
