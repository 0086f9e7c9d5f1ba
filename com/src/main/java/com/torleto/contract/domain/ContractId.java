/*
 * Composite key of a contract made of a uid and a version string, so one uid can appear under
 * several versions as separate keys.
 */
package com.torleto.contract.domain;

import java.io.Serializable;

/**
 * 合同ID 
 *
 * <p>Title：ContractId.java</p>
 */
public class ContractId implements Serializable {

	// Fields
	/** uid */
	private static final long serialVersionUID = 6838970758762901639L;
	/** contract_uid */
	private String contractUid;
	/** contract_version */
	private String contractVersion;

	// Constructors

	/** default constructor */
	public ContractId() {
	}

	/** full constructor */
	public ContractId(String contractUid, String contractVersion) {
		// No checks: either part may be null, which makes equals fail against any other instance.
		this.contractUid = contractUid;
		this.contractVersion = contractVersion;
	}

	// Property accessors

	public String getContractUid() {
		return this.contractUid;
	}

	public void setContractUid(String contractUid) {
		this.contractUid = contractUid;
	}

	public String getContractVersion() {
		return this.contractVersion;
	}

	public void setContractVersion(String contractVersion) {
		this.contractVersion = contractVersion;
	}

	/** equals: both keys must be non-null and equal */
	public boolean equals(Object other) {
		if (this == other)
			return true;
		if ((other == null))
			return false;
		if (!(other instanceof ContractId))
			return false;
		ContractId castOther = (ContractId) other;

		// Both uid and version must be non-null and equal; for example ("u1","2") equals another
		// ("u1","2") but not ("u1","3"), and ("u1",null) equals no other instance.
		return this.getContractUid() != null && castOther.getContractUid() != null
				&& this.getContractUid().equals(castOther.getContractUid())
				&& this.getContractVersion() != null && castOther.getContractVersion() != null
				&& this.getContractVersion().equals(castOther.getContractVersion());
	}

	/** hashCode */
	public int hashCode() {
		int result = 17;

		// With null parts counting as 0 the hash is 23273 + 37*hash(uid) + hash(version), so equal
		// ids always hash alike.
		result = 37 * result + (getContractUid() == null ? 0 : this.getContractUid().hashCode());
		result = 37 * result + (getContractVersion() == null ? 0 : this.getContractVersion().hashCode());
		return result;
	}

}
