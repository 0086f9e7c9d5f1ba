/*
 * Three-part key made of two uid strings and a File; equality needs all three to match, and
 * hashCode folds in the same three in the same order.
 */
package com.torleto.test.domain;

import com.torleto.domain.File;

import java.io.Serializable;

/**
 * 测试大纲中的测试项与文件的关联表
 */
public class RTestDescCaseFileId implements Serializable {

	// Fields

	private static final long serialVersionUID = -1804065540206982103L;
	private String testDescUid;
	private String descCaseUid;
	private File file;

	// Constructors

	/** default constructor */
	public RTestDescCaseFileId() {
	}

	/** full constructor */
	public RTestDescCaseFileId(String uid, String descItemUid, File file) {
		// Parameter uid goes to testDescUid and descItemUid goes to descCaseUid; both are plain
		// Strings, so passing them in swapped order still compiles.
		this.testDescUid = uid;
		this.descCaseUid = descItemUid;
		this.file = file;
	}

	// Property accessors

	public String getTestDescUid() {
		return this.testDescUid;
	}

	public void setTestDescUid(String uid) {
		this.testDescUid = uid;
	}

	public String getDescCaseUid() {
		return this.descCaseUid;
	}

	public void setDescCaseUid(String uid) {
		this.descCaseUid = uid;
	}

	public File getFile() {
		return this.file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	/**
	 * Strings compare by content here, so different String objects with the same characters still
	 * match; File is compared with its own equals.
	 */
	public boolean equals(final Object other) {
		if (this == other) {
			return true;
		}
		if ((other == null)) {
			return false;
		}
		if (!(other instanceof RTestDescCaseFileId)) {
			return false;
		}
		final RTestDescCaseFileId castOther = (RTestDescCaseFileId) other;

		return ((this.getTestDescUid() == castOther.getTestDescUid()) || (this
				.getTestDescUid() != null
				&& castOther.getTestDescUid() != null && this.getTestDescUid()
				.equals(castOther.getTestDescUid())))
				&& ((this.getDescCaseUid() == castOther.getDescCaseUid()) || (this
						.getDescCaseUid() != null
						&& castOther.getDescCaseUid() != null && this
						.getDescCaseUid().equals(castOther.getDescCaseUid())))
				&& ((this.getFile() == castOther.getFile()) || (this.getFile() != null
						&& castOther.getFile() != null && this.getFile()
						.equals(castOther.getFile())));
	}

	/**
	 * Each step multiplies by 37 and then adds the field hash, or 0 for null, so with all three
	 * null the result is 37 * 37 * 629 = 861101; field order matters, so swapping the two uids
	 * generally changes the hash.
	 */
	public int hashCode() {
		int result = 17;

		result = 37
				* result
				+ (getTestDescUid() == null ? 0 : this.getTestDescUid()
						.hashCode());
		result = 37
				* result
				+ (getDescCaseUid() == null ? 0 : this.getDescCaseUid()
						.hashCode());
		result = 37 * result
				+ (getFile() == null ? 0 : this.getFile().hashCode());
		return result;
	}

}
