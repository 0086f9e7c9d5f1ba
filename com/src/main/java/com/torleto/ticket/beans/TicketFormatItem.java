/*
 * Plain holder for one format item reference: the document edition, section, item uid and item
 * edition that RTicketFormatItemId keys on, plus a tag, all set and read without checks.
 */
package com.torleto.ticket.beans;

/**
 *	TicketFormatItem
 */
public class TicketFormatItem {
	
	private String docEditionUid;
	private String sectionUid;
	private String itemUid;
	/**
	 * Boxed, so it can stay null when no edition is set.
	 */
	private Integer itemEdition;
	private String itemTag;
	
	public String getDocEditionUid() {
		return docEditionUid;
	}
	public void setDocEditionUid(String docEditionUid) {
		this.docEditionUid = docEditionUid;
	}
	public String getSectionUid() {
		return sectionUid;
	}
	public void setSectionUid(String sectionUid) {
		this.sectionUid = sectionUid;
	}
	public String getItemUid() {
		return itemUid;
	}
	public void setItemUid(String itemUid) {
		this.itemUid = itemUid;
	}
	public Integer getItemEdition() {
		return itemEdition;
	}
	public void setItemEdition(Integer itemEdition) {
		this.itemEdition = itemEdition;
	}
	public String getItemTag() {
		return itemTag;
	}
	public void setItemTag(String itemTag) {
		this.itemTag = itemTag;
	}
	
}
