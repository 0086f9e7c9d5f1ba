/*
 * Tree node that adds a checked flag, which starts false, and three plain string fields (ord,
 * originalText, spareField) that are only stored and returned here.
 */
package com.torleto.Core.extTree;

public class ExtJsonCheckTreeNode extends ExtJsonTree {
	/**
	 * Protected rather than private, so subclasses can read the flag directly; every new node
	 * starts unchecked.
	 */
	protected boolean checked = false;
	private String ord;
	private String originalText;
	private String spareField;

	public String getSpareField() {
		return spareField;
	}

	public void setSpareField(String spareField) {
		this.spareField = spareField;
	}

	public String getOriginalText() {
		return originalText;
	}

	public void setOriginalText(String originalText) {
		this.originalText = originalText;
	}

	public String getOrd() {
		return ord;
	}

	public void setOrd(String ord) {
		this.ord = ord;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

}
