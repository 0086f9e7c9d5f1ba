/*
 * Composite key of a contract and a File, serializable and compared by value. Build it with both
 * parts, or set them later through the setters.
 */
package com.torleto.contract.domain;

import com.torleto.domain.File;

import java.io.Serializable;

/**
 * 合同、文件复合id
 *
 */
public class RContractFileId implements Serializable {

	private static final long serialVersionUID = -318574511720058469L;
	
	private Contract contract;			//合同
	private File file;					//文件

	public RContractFileId() {
	}

	public RContractFileId(Contract contract, File file) {
		this.contract = contract;
		this.file = file;
	}

	public Contract getContract() {
		return this.contract;
	}

	public void setContract(Contract contract) {
		this.contract = contract;
	}

	public File getFile() {
		return this.file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	
	/**
	 * Both sides need a non-null, equal contract and file. Any null part leaves only identity
	 * equality.
	 */
	public boolean equals(Object other) {
		if (this == other)
		return true;
		if ( (other == null ) ) return false;
		if ( !(other instanceof RContractFileId) ) return false;
		RContractFileId castOther = ( RContractFileId ) other; 
		
		return ( this.getContract()!=null && castOther.getContract()!=null && this.getContract().equals(castOther.getContract()) )
		 && ( this.getFile()!=null && castOther.getFile()!=null && this.getFile().equals(castOther.getFile()) );
	}

	
	/**
	 * Computes 37*(37*17 + h(contract)) + h(file), counting nulls as 0. For example, a contract
	 * hash of 1 and a file hash of 2 give 37*630 + 2 = 23312.
	 */
	public int hashCode() {
		int result = 17;
		
		result = 37 * result + ( getContract() == null ? 0 : this.getContract().hashCode() );
		result = 37 * result + ( getFile() == null ? 0 : this.getFile().hashCode() );
		return result;
	}

}
