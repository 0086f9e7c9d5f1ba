/*
 * Pairs two items in a reference relation, the one that references and the one it is referenced
 * by, each shown as a tag and a preview of its content.
 */
package com.torleto.formatdoc.beans;

public class ItemRelationInfo {
	
	
	private String referenceTag;
	private String referencePreviewContent;
	private String referencedbyTag;
	private String referencedbyPreviewContent;
	
	
	
	
	/**
	 * Leaves all four fields null for callers that fill them through the setters. Tags set that
	 * way need not follow the name-hyphen-number form.
	 */
	public ItemRelationInfo() {
		
	}
	/**
	 * Builds each tag by joining a name and a number with a hyphen, so name "Spec" and number 12
	 * give "Spec-12". A null name or number becomes the text "null" through string concatenation
	 * rather than throwing. The separate names and numbers are not kept.
	 */
	public ItemRelationInfo(String referenceName, Integer referenceNumber, String referencePreviewContent,
			String referencedbyName, Integer referencedbyNumber, String referencedbyPreviewContent) {
		super();
		this.referenceTag = referenceName + "-" + referenceNumber;
		this.referencePreviewContent = referencePreviewContent;
		this.referencedbyTag = referencedbyName + "-" + referencedbyNumber;
		this.referencedbyPreviewContent = referencedbyPreviewContent;
	}
	
	public String getReferenceTag() {
		return referenceTag;
	}
	public void setReferenceTag(String referenceTag) {
		this.referenceTag = referenceTag;
	}
	public String getReferencePreviewContent() {
		return referencePreviewContent;
	}
	public void setReferencePreviewContent(String referencePreviewContent) {
		this.referencePreviewContent = referencePreviewContent;
	}
	public String getReferencedbyTag() {
		return referencedbyTag;
	}
	public void setReferencedbyTag(String referencedbyTag) {
		this.referencedbyTag = referencedbyTag;
	}
	public String getReferencedbyPreviewContent() {
		return referencedbyPreviewContent;
	}
	public void setReferencedbyPreviewContent(String referencedbyPreviewContent) {
		this.referencedbyPreviewContent = referencedbyPreviewContent;
	}
	

}
