/*
 * Holds reference, referenced-by and attachment counts for one item edition. They are keyed by a
 * FormatItemStatisticsId, together with a document uid that lives outside that key.
 */
package com.torleto.formatdoc.domain;

import java.io.Serializable;

public class FormatItemStatistics implements Serializable {
	
	private static final long serialVersionUID = 293914279506622469L;
	/**
	 * The composite key. Its equality comes from FormatItemStatisticsId, which needs all three
	 * parts to be non-null to match.
	 */
	private FormatItemStatisticsId id;
	private String docUid;
	/**
	 * The counts are boxed, so a count that was never set reads null, not 0.
	 */
	private Integer referenceSum;
	private Integer beReferencedSum;
	private Integer attachmentSum;

	public FormatItemStatistics(){
		
	}
	/**
	 * Sets only the key; docUid and the three counts stay null.
	 */
	public FormatItemStatistics(FormatItemStatisticsId id) {
		this.id = id;
	}
	public FormatItemStatistics(FormatItemStatisticsId id, String docUid,
			Integer referenceSum, Integer beReferencedSum, Integer attachmentSum) {
		this.id = id;
		this.docUid = docUid;
		this.referenceSum = referenceSum;
		this.beReferencedSum = beReferencedSum;
		this.attachmentSum = attachmentSum;
	}
	public FormatItemStatisticsId getId() {
		return id;
	}
	public void setId(FormatItemStatisticsId id) {
		this.id = id;
	}
	public String getDocUid() {
		return docUid;
	}
	public void setDocUid(String docUid) {
		this.docUid = docUid;
	}
	public Integer getReferenceSum() {
		return referenceSum;
	}
	public void setReferenceSum(Integer referenceSum) {
		this.referenceSum = referenceSum;
	}
	public Integer getBeReferencedSum() {
		return beReferencedSum;
	}
	public void setBeReferencedSum(Integer beReferencedSum) {
		this.beReferencedSum = beReferencedSum;
	}
	public Integer getAttachmentSum() {
		return attachmentSum;
	}
	public void setAttachmentSum(Integer attachmentSum) {
		this.attachmentSum = attachmentSum;
	}

}
