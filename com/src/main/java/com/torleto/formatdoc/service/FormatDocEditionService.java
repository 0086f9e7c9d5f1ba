package com.torleto.formatdoc.service;

import com.torleto.Core.JsonPage;
import com.torleto.domain.User;
import com.torleto.formatdoc.domain.FormatEdition;

/**
 * 拟制文件版本服务接口
 * 
 */
public interface FormatDocEditionService {

	/**
	 * 查询拟制文件版本信息
	 * 
	 * @param page
	 * @param p
	 * @param docUid
	 * @param searchStr
	 * @param isCurrent
	 * @param pageSize
	 * @return列表版本信息
	 */
	public JsonPage loadDocEdition(Integer page, String docUid, Integer p,
			String searchStr, boolean isCurrent, Integer pageSize)
			throws RuntimeException;

	/**
	 * 保存版本信息
	 * 
	 * @param formatEdition
	 * @return保存成功个数
	 */
	public int addVersion(FormatEdition formatEdition, User user)
			throws RuntimeException;

	/**
	 * 加载版本信息
	 * 
	 * @param docUid
	 * @return当前文档版本信息
	 */
	public JsonPage loadVersion(String docUid);

	/**
	 * 需求文件导出
	 * 
	 * @param docUid
	 * @param searchStr
	 * @param docEditionUid
	 * @return需求文件导出的需求信息json串
	 * @throws RuntimeException
	 */
	public String exportData(String docUid, String docEditionUid,
			String searchStr) throws RuntimeException;

	/***
	 * 系列树显示需求项树
	 * 
	 * @param docUid
	 * @param parent
	 * @param editionUid
	 * 
	 * @return
	 * @throws RuntimeException
	 */
	public JsonPage loadFormatItemCheckedAsyncTree(String docUid,
			String editionUid, String parent) throws RuntimeException;

	/**
	 * Declares the checked Exception, unlike most methods here, so callers must catch or rethrow
	 * it.
	 */
	public JsonPage loadselableEdition(String docUid, String editionUid)
			throws Exception;

	public FormatEdition getDocEdition(String docEditionUid);

	public String getFormatDocName(String docUid);
	
	/**
	 * The three showCompare methods share one signature. is is a boxed Boolean, so null can be
	 * passed; an implementation that unboxes it would throw NullPointerException.
	 */
	public JsonPage showCompareAddItem(String docEditionUid,
			String compareEdition, Boolean is) throws Exception ;
	
	public JsonPage showCompareUpdateItem(String docEditionUid,
			String compareEdition, Boolean is) throws Exception ;
	
	public JsonPage showCompareDelItem(String docEditionUid,
			String compareEdition, Boolean is) throws Exception ;
	/**
	 * 查询比较项时版本的ITEM TAG ：当前数rootTag为根目录，来源数由checkedNode决定。
	 * 
	 * @param docEditionUid
	 * @param checkedNode
	 * @return
	 * @throws Exception
	 */
	public Object[] loadCompareEditionInfo(String docEditionUid,
			String checkedNode) throws Exception;

	public JsonPage loadItemChangeInfoTree(String docUid, String docEditionUid);

	public JsonPage loadEditionChangeEffectTree(String docUid,
			String docEditionUid);

	public JsonPage loadItemChangeInfoList(String docUid, String docEditionUid);
	
	public JsonPage loadchangeEffectGrid(String docUid,String docEditionUid);

	/**
	 * Both arguments are Strings: docUid first, then docEditionUid.
	 */
	public void modifyRollbackVersion(String docUid, String docEditionUid)
			throws RuntimeException;

	public JsonPage findItemContentByTag(String sectionUid,
			String searchEditionUid, String itemTag) throws RuntimeException;
	/**
	 * The same signature is also declared on FormatDocService.
	 */
	public void modifyUnInfluence(String docEditionUid) throws RuntimeException ;
	
	/**
	 * Returns a long count rather than a boolean.
	 */
	public long checkEditionAltered(String uid);
}
