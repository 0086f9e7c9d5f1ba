/*
 * Describes one item as a plain serializable record: a tag prefix and numeric tag, a title, the
 * uids of the item and its document edition, a deleted flag and a status name.
 */
package com.torleto.formatdoc.beans;

import java.io.Serializable;

/**
 * An item that references, or is referenced by, another item (loadReferenceItem, loadReferencedbyItem).
 */
public class ItemInfoBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The prefix and the numeric tag are stored apart; a display label such as prefix "REQ" with
	 * tag 12 has to be built by the caller.
	 */
	private String tagPrefix;
	private String title;
	/**
	 * Boxed Integer, so an item without a tag yields null, not 0.
	 */
	private Integer tag;
	private String docEditionUid;
	private String itemUid;
	/**
	 * Boxed Boolean gives three states; a null value must be checked before using it in a
	 * condition, or unboxing throws NullPointerException.
	 */
	private Boolean deleted;
	private String statusName;

	public ItemInfoBean() {
	}

	public String getTagPrefix() {
		return this.tagPrefix;
	}

	public void setTagPrefix(String tagPrefix) {
		this.tagPrefix = tagPrefix;
	}

	public String getTitle() {
		return this.title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Integer getTag() {
		return this.tag;
	}

	public void setTag(Integer tag) {
		this.tag = tag;
	}

	public String getDocEditionUid() {
		return this.docEditionUid;
	}

	public void setDocEditionUid(String docEditionUid) {
		this.docEditionUid = docEditionUid;
	}

	public String getItemUid() {
		return this.itemUid;
	}

	public void setItemUid(String itemUid) {
		this.itemUid = itemUid;
	}

	public Boolean getDeleted() {
		return this.deleted;
	}

	public void setDeleted(Boolean deleted) {
		this.deleted = deleted;
	}

	public String getStatusName() {
		return this.statusName;
	}

	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}

}
