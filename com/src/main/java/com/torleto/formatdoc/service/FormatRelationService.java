/*
 * Declares operations on relations between items across documents and editions, mostly returning
 * JsonPage, plus lookups of a FormatDoc, a FormatEdition and a project name by id.
 */
package com.torleto.formatdoc.service;

import com.torleto.Core.JsonPage;
import com.torleto.formatdoc.domain.FormatDoc;
import com.torleto.formatdoc.domain.FormatEdition;
import com.torleto.formatdoc.domain.ViewFormatItem;

public interface FormatRelationService {

	public JsonPage loadHorizationRelativeGrid(String searchStr,
			String editionUid, String itemUid);

	public JsonPage loadRFormatdocGrid(String docEditionUid);

	public JsonPage showRelactivedFormatItem(String editionUid,
			String compareDocEditionUid, String itemUid);

	public JsonPage findRelationFormatItemForReq(String searchStr,
			String searchEditionUid);

	/**
	 * Returns an int rather than a boolean or a page, taking a uid and an edition uid on each side
	 * plus a search string.
	 */
	public int findRelactionFormatItemExits(String reqUid, String reqEditionUid, String searchStr, String searchEditionUid);
	
	public JsonPage loadHorizationRelatedGrid(String editionUid,
			String searchStr, String itemUid);

	public JsonPage loadRelacivedFormatdoc(String docEditionUid);

	public FormatDoc getFormatDoc(String uid);

	public FormatEdition getFormatEdition(String uid);

	public String findProjectName(Integer parentUid);

	public JsonPage loadFormatItemsForHorizontal(String docUid, String docEditionUid);

	public JsonPage loadFormatItemsByCurrentItem(String itemUid, String docUid,
			String docEditionUid, String sectionUid, String relationItemTag, String relationDocUid, String relationEditionUid);

	/**
	 * Add and delete take the same eight parameters in the same order, and only delete reports an
	 * int result.
	 */
	public void addItemsHorizonalRelative(String docUid, String docEditionUid,
			String sectionUid, String treeString, String string,
			String descr, String searchEditionUid, String currentDocUid);
	
	public int deleteItemsHorizonalRelative(String docUid, String docEditionUid,
			String sectionUid, String treeString, String string,
			String descr, String searchEditionUid, String currentDocUid);

	/**
	 * The change-record pair also shares one argument list, a ViewFormatItem plus record and
	 * edition uids, and these two are the only methods here that declare RuntimeException.
	 */
	public void addChangeRecordRelative(ViewFormatItem viewFormatItem,
			String reqRecordUid, String relatedEditionUid)throws RuntimeException;
 
	public void deleteChangeRecordRelative(ViewFormatItem viewFormatItem,
			String reqRecordUid, String relatedEditionUid) throws RuntimeException;
}
