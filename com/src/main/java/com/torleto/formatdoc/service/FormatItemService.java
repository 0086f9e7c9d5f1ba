/*
 * Declares item operations that are almost all keyed by some mix of document uid, edition uid,
 * section uid and item tag, and that mostly return a JsonPage. Write operations take the acting
 * User where one is needed, and the search-template group takes a FormatItemSearchs. Only
 * modifyItemChangeTag, findItemsBySearchStr and modifyItemsForReplace declare the checked
 * Exception, so their callers must catch or rethrow it; the rest declare RuntimeException or
 * nothing.
 */
package com.torleto.formatdoc.service;

import com.torleto.Core.JsonPage;
import com.torleto.domain.User;
import com.torleto.formatdoc.beans.FormatItemSearchs;
import com.torleto.formatdoc.beans.ItemHistoryInfoBean;
import com.torleto.formatdoc.beans.JsonStrsBean;
import com.torleto.formatdoc.domain.FormatItemComm;
import com.torleto.formatdoc.domain.FormatItemEdition;
import com.torleto.formatdoc.domain.FormatItemSearchTemplate;
import com.torleto.formatdoc.domain.RFormatSectionItem;

/**
 * 拟制项服务接口
 * 
 */
public interface FormatItemService {
	/**
	 * 加载拟制项条目标题
	 * 
	 * @param docUid
	 * @param parentUid
	 * @param docEditionUid
	 * @return
	 * @throws RuntimeException
	 */
	public JsonPage loadFormattedItemAsyncTree(String docUid, String parentUid,
			String docEditionUid) throws RuntimeException;

	/**
	 * 修改拟制项
	 * 
	 * @param itemTag
	 * @param editionUid
	 * @param jsonStr
	 * @param currentTag
	 * @param user
	 */
	public void modifyFormatItem(String itemTag, String editionUid, JsonStrsBean jsonStr,
			Integer currentTag, User user) throws RuntimeException;

	public JsonPage loadFormatItemsList(String docUid, String editionUid,
			String parentUid);

	/**
	 * Takes an existing JsonPage as input as well as returning one, with a boolean p after the
	 * section, document and edition uids.
	 */
	public JsonPage loadPlainViewItem(JsonPage jsonPage, String sectionUid,
			String docUid, String docEditionUid, boolean p);

	/**
	 * The search-template methods form a group: add and modify take the template, a boolean, the
	 * FormatItemSearchs and the User, modify reports an int, and delete needs only the template
	 * id.
	 */
	public void addFormatItemSearchTemplate(FormatItemSearchTemplate sfst,
			boolean type, FormatItemSearchs searchs, User user);

	public void modifyTemplateCondition(String templateId,
			FormatItemSearchs searchs);

	public int modifyFormatItemSearchTemplate(FormatItemSearchTemplate dbt,
			boolean flag, FormatItemSearchs searchs, User user);

	public void deleteFormatItemSearchTemplate(String tempId);

	/**
	 * The name check is scoped by both an edition uid and a User, while the listing method below
	 * takes the User alone.
	 */
	public boolean isExistTemplateName(String string, String docEditionUid,
			User user);

	public JsonPage loadFormatItemSearchTemplate(User user);

	public JsonPage loadSFormatItemType(Short type);

	public JsonPage loadHistoryOfItem(String itemUid, String editionUid);

	public JsonPage getItem(String docEditionUid, String sectionUid)
			throws RuntimeException;

	/**
	 * Unlike getItem, which returns a JsonPage for an edition and section, this returns the
	 * RFormatSectionItem itself and also needs the item edition number.
	 */
	public RFormatSectionItem getSectionItem(String docEditionUid,
			String sectionUid, Integer itemEdition) throws RuntimeException;

	public void modifyItemChangeTag(String sectionUid, String docUid,
			Integer tag) throws Exception;

	public FormatItemEdition getItemEdition(String contentString,
			String docEditionUid, Integer currentEdition)
			throws RuntimeException;

	/**
	 * 模糊查询特殊需求
	 * 
	 * @param searchs
	 * @param page
	 * @param type
	 * @return json
	 * @throws RuntimeException
	 */
	public JsonPage searchItemForCondition(FormatItemSearchs searchs,
			JsonPage page, boolean type) throws RuntimeException;

	/**
	 * 修改特殊需求管理信息
	 * 
	 * @param user
	 * @param sectionUid
	 * @param type
	 * @param property
	 * @param formatSectionItem
	 */
	public void modifySectionItemProperty(User user, String sectionUid,
			Integer type, String property, RFormatSectionItem formatSectionItem)
			throws RuntimeException;

	/**
	 * Has the same argument shape as modifySectionItemProperty, except that a Short change status
	 * replaces the String property, and it declares no exception.
	 */
	public void modifySectionItemStatus(User user, String sectionUid,
			Integer type, Short changeStatus, RFormatSectionItem formatSectionItem);

	/**
	 * Takes a FormatItemSearchs named prefix together with both a FormatItemEdition and an
	 * RFormatSectionItem and the acting User.
	 */
	public void modifyItemPlainView(FormatItemSearchs prefix,
			FormatItemEdition formatItemEdition,
			RFormatSectionItem sectionItem, User user)
			throws RuntimeException;

	public JsonPage loadChangeProcess(String docUid, String docEditionUid);

	/**
	 * Paging here uses explicit page and rows ints, whereas findItemsBySearchStr below takes only
	 * a page number plus an int type.
	 */
	public JsonPage loadDeletedItems(String editionUid, String docUid,
			int page, int rows);

	public JsonPage findItemsBySearchStr(String docEditionUid, String docUid,
			String searchStr, int type, int page) throws Exception;

	/**
	 * 批量替换
	 * 
	 * @param targetSectionUid
	 * @param docUid
	 * @param searchStr
	 * @param replaceStr
	 * @param currentUser
	 * 
	 * @throws Exception
	 */
	public void modifyItemsForReplace(String targetSectionUid, String docUid,
			String searchStr, String replaceStr, User currentUser)
			throws Exception;

	/**
	 * This docUid is an Integer, while every other docUid in this interface is a String.
	 */
	public String loadDefaultTemplate(Integer docUid) throws RuntimeException;

	public JsonPage findChangedRecord(String recordIds) throws RuntimeException;

	public JsonPage loadFormattedItemFile(String docUid, String docEditionUid,
			String sectionUid, String sectionUid2, String searchStr);

	public JsonPage showCOmpareItemContent(String docUid, String docEditionUid,
			String sectionUid, String string) throws RuntimeException;

	public void modifyItemProduct(String itemUid, String products);

	public JsonPage loadItemInfo(String sectionUid, String docEditionUid);

	public JsonPage loadReferencedbyItem(String itemtag, String docEditionUid);

	public JsonPage loadReferenceItem(String itemtag, String docEditionUid);

	/**
	 * The third argument is an Integer named booleans, not a boolean.
	 */
	public JsonPage loadReTestCase(String itemtag, String editionUid,
			Integer booleans);

	public JsonPage loadReTicket(String itemtag, String docEditionUid);

	public JsonPage loadReTask(String itemtag, String docEditionUid);

	public JsonPage loadReFile(String itemTag, String docEditionUid);

	public JsonPage loadItemHistory(String sectionUid, String editionUid);

	/**
	 * Returns an untyped Object array, so callers must know the type and order of each slot.
	 */
	public Object[] loadDocInfo(String sectionUid, String editionUid);

	public ItemHistoryInfoBean loadOneItemHistory(Integer historyUid);

	public String wrapperRequirementSectionParentUidPath(String parentUid,
			String editionUid);

	public JsonPage loadItemComm(String sectionUid, String editionUid);

	public void addItemComm(FormatItemComm formatItemComm, User newUser);

}
