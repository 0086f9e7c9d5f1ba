/*
 * Carries six raw strings, one per kind of edit: section changes, item changes, section deletions,
 * item deletions, relations to build and relations to delete. The class stores them as given and
 * never parses or validates them. Any structure inside each string is up to the code that writes
 * and reads it.
 */
package com.torleto.formatdoc.beans;

public class JsonStrsBean {

	private String modifySectionStr; // 得到sectionUid,sectionTitle,sortNum,returnSet
	private String modifyItemStr; // 得到formatItemUid,formatItemTitle,content,referenceUidNum,comm,returnSet
	private String deleteSectionStr; // 得到sectionUid,returnSet
	private String deleteItemStr; // 得到formatItemUid,returnSet
	/**
	 * buildRelationStr and delRelationStr are separate fields. The same pair of items may appear
	 * in both, and this class does nothing to reconcile them.
	 */
	private String buildRelationStr; // 得到itemUid0 方向 itemUid1
	private String delRelationStr; // 得到itemUid0 方向 itemUid1

	public String getModifySectionStr() {
		return modifySectionStr;
	}

	public void setModifySectionStr(String modifySectionStr) {
		this.modifySectionStr = modifySectionStr;
	}

	public String getModifyItemStr() {
		return modifyItemStr;
	}

	public void setModifyItemStr(String modifyItemStr) {
		this.modifyItemStr = modifyItemStr;
	}

	public String getDeleteSectionStr() {
		return deleteSectionStr;
	}

	public void setDeleteSectionStr(String deleteSectionStr) {
		this.deleteSectionStr = deleteSectionStr;
	}

	public String getDeleteItemStr() {
		return deleteItemStr;
	}

	public void setDeleteItemStr(String deleteItemStr) {
		this.deleteItemStr = deleteItemStr;
	}

	public String getBuildRelationStr() {
		return buildRelationStr;
	}

	public void setBuildRelationStr(String buildRelationStr) {
		this.buildRelationStr = buildRelationStr;
	}

	public String getDelRelationStr() {
		return delRelationStr;
	}

	public void setDelRelationStr(String delRelationStr) {
		this.delRelationStr = delRelationStr;
	}

}
