package com.torleto.formatdoc.service;

import com.torleto.Core.JsonPage;
import com.torleto.domain.File;
import com.torleto.domain.User;
import com.torleto.formatdoc.domain.FormatItemChangedRecord;

import java.util.List;

/**
 * 变更管理服务接口
 * 
 */
public interface ChangeManagementService {

	/**
	 * p and q are passed through as given; callers must handle the checked Exception.
	 */
	public JsonPage loadChangeItem(String docEditionUid, Integer p, Integer q)
			throws Exception;

	public String getDocTagPrefix(String docUid) throws Exception;

	/**
	 * Pairs with deleteItemChangeStatus, which takes the same item, edition and user but no change
	 * type or tag.
	 */
	public void modifyItemChangeStatus(String itemUid, String docEditionUid,
			User user, String changeTypeName, Integer tag) throws Exception;

	public void deleteItemChangeStatus(String itemUid, String docEditionUid,
			User user) throws Exception;

	/**
	 * 加载特殊需求历史内容
	 * 
	 * @param docUid
	 * @param docEditionUid
	 * @param sectionUid
	 * @param itemTag
	 * @param changeRecordUid
	 * @return
	 * @throws Exception
	 */
	public JsonPage loadHistoryItemContent(String docUid, String docEditionUid,
			String sectionUid, Integer itemTag, String changeRecordUid)
			throws Exception;

	/***
	 * 与前一个版本比较内容
	 * 
	 * @param docUid
	 * @param docEditionUid
	 * @param itemTag
	 * @param edition
	 * @return
	 */
	public JsonPage compareHistoryContent(String sectionUid, String docUid,
			String docEditionUid, Integer itemEdition, String itemTag,
			Integer edition);

	/**
	 * 比较特殊属性
	 * 
	 * @param sectionUid
	 * @param docUid
	 * @param docEditionUid
	 * @param itemEdition
	 * @param tag
	 * @return
	 */
	public JsonPage compareItemInfo(String sectionUid, String docUid,
			String docEditionUid, Integer itemEdition, String tag);

	/**
	 * 加载变更记录
	 * @param recordUid
	 * @return
	 */
	public FormatItemChangedRecord loadChangeRecord(String recordUid);

	/**
	 * Returns com.torleto.domain.File, not java.io.File.
	 */
	public List<File> loadChangeRecordFiles(String recordUid);

}
