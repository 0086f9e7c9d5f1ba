/*
 * Declares the merge operations, each declared to throw RuntimeException, so callers are not
 * forced to catch anything.
 */
package com.torleto.formatdoc.service;

import com.torleto.Core.JsonPage;
import com.torleto.domain.User;
import com.torleto.formatdoc.domain.FormatDoc;

public interface FormatDocMergeService {
	public JsonPage loadCurrentDocEdition(Integer page, String docUid, Integer p)throws RuntimeException;
	public FormatDoc getFormatDocInfo(String docUid)throws RuntimeException;
	public JsonPage listItemsForMergeLeft(String docUid, String docEditionUid, String itemTag)	throws RuntimeException;
	public JsonPage listItemsForMergeRight(String section2Uid,
			String section1Uid, String itemTag, String leftSectionUid,
			String compareSearchStr) throws RuntimeException;
	/**
	 * Takes two user arguments, a String and a User, along with a boolean flag and a contents
	 * string, and returns a String rather than a JsonPage.
	 */
	public String modifyMergedItems(String section2Uid, String section1Uid, String docEditionUid,
			String docUid, String user, boolean flag, String contents,
			User user2) throws RuntimeException;
}
