package com.torleto.service;

import com.torleto.Core.JsonPage;

/**
 * 静态表管理内部service层
 *
 */
public interface StableService {
	/**
	 * 列出所有静态表定义
	 *
	 * @return 静态表定义
	 */
	public JsonPage listStableName(String parentId) throws Exception;

	/**
	 * 列出所有排序方法
	 * @return 排序方式列表
	 * @throws Exception
	 */
	public JsonPage listSort() throws Exception;

	/**
	 * 新增静态表记录
	 *
	 * @param tableName
	 *            表名
	 * @param code
	 *            编码
	 * @param id
	 *            父记录id
	 * @param name
	 *            名称
	 * @param remark
	 *            备注
	 * @throws RuntimeException
	 *             事务控制
	 */
	public void addObj(String tableName, String code, String id, String name,
			String remark) throws RuntimeException;

	/**
	 * 检查名字是否重复
	 *
	 * @param modifyName
	 *            修改的名字
	 * @param name
	 *            旧名字
	 * @param stableId
	 *            父id 名字是否相同
	 */
	public boolean isExistName(String modifyName, String name, String stableId)
			throws Exception;

	/**
	 * 修改静态表记录
	 *
	 * @param tableName
	 *            表名
	 * @param code
	 *            编码
	 * @param id
	 *            父记录id
	 * @param name
	 *            名称
	 * @param remark
	 *            备注
	 */
	public void modifyObj(String tableName, String code, String id,
			String name, String remark) throws RuntimeException;

	/**
	 * 查询静态表记录
	 *
	 * @param tableName
	 *            表名
	 * @param id
	 *            静态表id
	 * @return 记录
	 */
	public JsonPage findObj(String tableName, String id) throws Exception;

	/**
	 * 删除静态表记录
	 *
	 * @param tableName
	 *            表名
	 * @param id
	 *            静态表id
	 */
	public void deleteObj(String tableName, String id,String identity) throws Exception;

	/**
	 * 静态表记录列表
	 *
	 * @param tableName
	 *            表名
	 * @param stableId
	 *            父记录id
	 * @return 静态表记录列表
	 * @throws Exception
	 */
	public JsonPage listRecords(String tableName, String stableId, boolean isRecursive)
			throws Exception;

	/**
	 * 新增层级静态表记录
	 *
	 * @param tableName
	 *            表名
	 * @param code
	 * @param stableId
	 *            父记录id
	 * @param level
	 * @param name
	 * @param remark
	 * @throws RuntimeException
	 */
	public void addLevelObj(String tableName, String code, String stableId,
			String level, String name, String remark) throws RuntimeException;

	/**
	 * 改变该项序号顺序
	 *
	 * @param tableName
	 * @param direction
	 *            上移：gt 下移：lt
	 * @param id
	 * @param currentId
	 * @throws RuntimeException
	 */
	public void modifyAdjustRecordOrder(String tableName, String direction, String id,
			boolean currentId) throws RuntimeException;

}
