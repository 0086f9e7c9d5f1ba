/*
 * Composite key of a module within a product version: the ProductVersion object plus the module's
 * uid string, with equality and hashing over both parts.
 */
package com.torleto.product.domain;

import java.io.Serializable;

/**
 * 产品版本模块ID
 */
@SuppressWarnings("unused")
public class ProductVersionModuleId implements Serializable {

	private static final long serialVersionUID = 3692573578451691459L;
	private ProductVersion productVersion;
	private String moduleUid;

	public ProductVersionModuleId() {
	}

	public ProductVersionModuleId(ProductVersion productVersion, String moduleUid) {
		this.productVersion = productVersion;
		this.moduleUid = moduleUid;
	}

	public ProductVersion getProductVersion() {
		return this.productVersion;
	}

	public void setProductVersion(ProductVersion productVersion) {
		this.productVersion = productVersion;
	}

	public String getModuleUid() {
		return this.moduleUid;
	}

	public void setModuleUid(String moduleUid) {
		this.moduleUid = moduleUid;
	}

	/**
	 * Requires both parts to be set, as in ProductVersionId. ProductVersion does not override
	 * equals, so the version part matches only when both keys reference the very same
	 * ProductVersion instance; two distinct ProductVersion objects with equal ids give unequal
	 * keys.
	 */
	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (other == null) {
			return false;
		}
		if (!(other instanceof ProductVersionModuleId)) {
			return false;
		}
		ProductVersionModuleId castOther = (ProductVersionModuleId) other;

		// both parts must be set and equal
		return this.getProductVersion() != null
				&& castOther.getProductVersion() != null
				&& this.getProductVersion().equals(castOther.getProductVersion())
				&& this.getModuleUid() != null
				&& castOther.getModuleUid() != null
				&& this.getModuleUid().equals(castOther.getModuleUid());
	}

	@Override
	public int hashCode() {
		// Same 17/37 scheme as ProductVersionId: 23273 + 37*hv + hm, where hv is the
		// ProductVersion's identity hash, since that class keeps Object.hashCode, and a null part
		// counts as 0.
		int result = 17;

		result = 37
				* result
				+ (getProductVersion() == null ? 0 : this
						.getProductVersion().hashCode());
		result = 37 * result
				+ (getModuleUid() == null ? 0 : this.getModuleUid().hashCode());
		return result;
	}

}
