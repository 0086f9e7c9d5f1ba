/*
 * Records one directed link from a source document and edition to a target document and edition,
 * identified by a single Integer id rather than a composite key.
 */
package com.torleto.formatdoc.domain;

import java.io.Serializable;

public class RFormatDocs implements Serializable {

	private static final long serialVersionUID = -2544713189991193522L;

	/**
	 * Boxed Integer, so it is null until assigned; the class has no equals or hashCode override,
	 * so instances compare by reference.
	 */
	private Integer id;
	private FormatDoc formatDocByTargetDocUid;// 目标
	/**
	 * Each side keeps its document and its edition as separate references, and nothing in this
	 * class checks that an edition belongs to the document on the same side.
	 */
	private FormatEdition formatEditionByTargetEditionUid;// 目标
	private FormatEdition formatEditionBySourceEditionUid;// 源
	private FormatDoc formatDocBySourceDocUid;// 源

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public FormatDoc getFormatDocByTargetDocUid() {
		return formatDocByTargetDocUid;
	}

	public void setFormatDocByTargetDocUid(FormatDoc formatDocByTargetDocUid) {
		this.formatDocByTargetDocUid = formatDocByTargetDocUid;
	}

	public FormatEdition getFormatEditionByTargetEditionUid() {
		return formatEditionByTargetEditionUid;
	}

	public void setFormatEditionByTargetEditionUid(
			FormatEdition formatEditionByTargetEditionUid) {
		this.formatEditionByTargetEditionUid = formatEditionByTargetEditionUid;
	}

	public FormatEdition getFormatEditionBySourceEditionUid() {
		return formatEditionBySourceEditionUid;
	}

	public void setFormatEditionBySourceEditionUid(
			FormatEdition formatEditionBySourceEditionUid) {
		this.formatEditionBySourceEditionUid = formatEditionBySourceEditionUid;
	}

	public FormatDoc getFormatDocBySourceDocUid() {
		return formatDocBySourceDocUid;
	}

	public void setFormatDocBySourceDocUid(FormatDoc formatDocBySourceDocUid) {
		this.formatDocBySourceDocUid = formatDocBySourceDocUid;
	}

}
