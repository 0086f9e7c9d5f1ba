/*
 * Composite key of itemUid, docEditionUid, sectionUid and itemEdition, with equals and hashCode
 * over those four fields in that order; the remaining methods are plain accessors.
 */
package com.torleto.formatdoc.domain;

import java.io.Serializable;

public class ViewFormatItemReferenceId implements Serializable {
	private static final long serialVersionUID = 3850281994614148974L;

	private String itemUid;
	private String docEditionUid;
	private String sectionUid;
	private Integer itemEdition;

	public String getItemUid() {
		return itemUid;
	}

	public void setItemUid(String itemUid) {
		this.itemUid = itemUid;
	}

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

	public Integer getItemEdition() {
		return itemEdition;
	}

	public void setItemEdition(Integer itemEdition) {
		this.itemEdition = itemEdition;
	}

	/**
	 * Equal only to itself, or to another instance whose four fields are all non-null and pairwise
	 * equal; a null field on either side makes the comparison false.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;

		if (o == null)
			return false;

		if (!(o instanceof ViewFormatItemReferenceId))
			return false;

		// 转换为ViewFormatItemReferenceId类型的变量
		ViewFormatItemReferenceId id = (ViewFormatItemReferenceId) o;

		// 对象的每个属性都应该equals
		return (this.getItemUid() != null
				&& id.getItemUid() != null
				&& this.getItemUid().equals(id.getItemUid())
				&& this.getDocEditionUid() != null
				&& id.getDocEditionUid() != null
				&& this.getDocEditionUid().equals(id.getDocEditionUid())
				&& this.getSectionUid() != null
				&& id.getSectionUid()!=null
				&& this.getSectionUid().equals(id.getSectionUid())
				&& this.getItemEdition()!=null
				&& id.getItemEdition()!=null
				&& this.getItemEdition().equals(id.getItemEdition())) ? true
				: false;
	}

	@Override
	public int hashCode() {
		// Seeds 17, then i = 37*i + hash per field with null as 0; all null gives 31860737, and
		// itemEdition 1 with the rest null gives 31860738 because an Integer's hash is its value.
		// The field order differs from ViewFormatItemInfoId, so the same four values can hash
		// differently there.
		int i = 17;
		i = 37 * i + (this.getItemUid() == null ? 0 : this.getItemUid().hashCode());
		i = 37 * i + (this.getDocEditionUid() == null ? 0 : this.getDocEditionUid().hashCode());
		i = 37 * i + (this.getSectionUid() == null ? 0 : this.getSectionUid().hashCode());
		i = 37 * i + (this.getItemEdition() == null ? 0 : this.getItemEdition().hashCode());
		return i;
	}
}
