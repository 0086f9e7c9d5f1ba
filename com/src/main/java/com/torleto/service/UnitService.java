package com.torleto.service;

import com.torleto.Core.JsonPage;
import com.torleto.domain.Person;
import com.torleto.domain.Unit;

/**
 * 公司部门内部service
 *
 */
public interface UnitService {

	/**
	 * 新增部门
	 *
	 * @param unit
	 *            部门
	 * @param parentId
	 *            父部门id
	 * @return 状态码 保存成功返回state：1000，保存失败返回state：2000，regulation重复返回state：
	 *         3000。
	 * @throws Exception
	 */
	public int addUnit(Unit unit, Integer parentId) throws Exception;

	/**
	 * 部门树查询
	 *
	 * @param parentId
	 *            父部门id
	 * @param isRecursive
	 *            false时只显示部门树第一层，并且在页面展开部门结点即通过ajax调用该方法，
	 *            true时会递归读取部门树并显示所有部门信息。
	 * @return 部门树
	 * @throws Exception
	 */
	public JsonPage listUnitsByParentForTree(Integer parentId, boolean isRecursive) throws Exception;

	/**
	 * 部门树查询
	 *
	 * @param parentId
	 *            父部门id
	 * @param isRecursive
	 *            false时只显示部门树第一层，并且在页面展开部门点即通过ajax调用该方法，
	 *            true时会递归读取部门树并显示所有部门信息。
	 * @return 部门树
	 * @throws Exception
	 */
	public JsonPage listUnitsTreeForSelect(Integer parentId, boolean isRecursive) throws Exception;

	/**
	 *
	 * @param parentId
	 * @param isRecursive
	 * @return
	 * @throws Exception
	 */
	public JsonPage listUnitsTreeForCommonSelect(Integer parentId, boolean isRecursive)throws Exception;

	/**
	 * 部门列表查询
	 *
	 * @param parentId
	 *            父部门id
	 * @param isRecursive
	 *            false时只显示部门树第一层，并且在页面展开部门点即通过ajax调用该方法，
	 *            true时会递归读取部门树并显示所有部门信息。
	 * @param page
	 *            分页信息
	 * @return 部门树
	 * @throws Exception
	 */
	public JsonPage listUnitsByParentForGrid(Integer parentId,
			 boolean isRecursive,JsonPage page) throws Exception;

	/**
	 * 部门列表
	 *
	 * @param parentId
	 *            父部门id
	 * @return 部门树
	 * @throws Exception
	 */
	public JsonPage listUnitGridForSort(Integer parentId) throws Exception;

	/**
	 * 删除部门
	 *
	 * @param id
	 *            部门id
	 * @param person
	 * @param deleteReason
	 * @param remark
	 * @throws RuntimeException
	 */
	public int deleteUnitById(Integer id, Person person,
			String deleteReason, String remark) throws RuntimeException;

	/**
	 * 批量删除
	 *
	 * @param ids
	 *            部门id数组
	 * @param operator
	 * @param deleteReason
	 * @param remark
	 * @throws RuntimeException
	 */
	public int deleteUnits(String ids, Person operator,
			String deleteReason, String remark) throws RuntimeException;

	/**
	 * 根据id查询部门信息
	 *
	 * @param id
	 *            部门id
	 * @throws Exception
	 */
	public JsonPage findUnitById(Integer id) throws Exception;



	/**
	 * 编辑部门基本信息
	 *
	 * @param unit
	 *            部门
	 * @return 状态码 保存成功返回state：1000，保存失败返回state：2000，nickname重复返回state：
	 *         3000。
	 * @throws Exception
	 */
	public int modifyUnit(Unit unit) throws Exception;

	/**
	 * 修改部门排序：上移，下移
	 *
	 * @param id
	 *            操作节点id
	 * @param operatType
	 *            up:上移 down:下移
	 * @return 状态码 保存成功返回state：1000，保存失败返回state：2000。
	 * @throws Exception
	 */
	public int modifyMoveUpOrDown(Integer id, String operatType) throws Exception;

	/**
	 * 修改部门排序：置顶，置底
	 *
	 * @param id
	 *            操作节点id
	 * @param operatType
	 *            top:上移 bootom:下移
	 * @return 状态码 保存成功返回state：1000，保存失败返回state：2000。
	 * @throws Exception
	 */
	public int modifyMoveTopOrBottom(Integer id, String operatType)
			throws Exception;

	/**
	 * 增加父部门
	 *
	 * @param id
	 *            操作节点id
	 * @return 状态码 保存成功返回state：1000，保存失败返回state：2000。
	 * @throws Exception
	 */
	public int modifyMoveToParent(Integer id) throws Exception;

	/**
	 * 增加子部门
	 *
	 * @param id
	 *            操作节点id
	 * @return 状态码 保存成功返回state：1000，保存失败返回state：2000。
	 * @throws Exception
	 */
	public int modifyMoveToChild(Integer id) throws Exception;

	/**
	 * 拖拽操作前检测改部门状态
	 * @param id 部门id
	 * @return 状态码 可拖拽返回1,为无权父部门2，为无权子部门3
	 * @throws Exception
	 */
	public int getUnitState(Integer id)throws Exception;

	/**
	 * 拖拽操作
	 * @param unitId 部门id
	 * @param parentId 拖拽到（减或增）的部门id
	 * @param state 操作类型  0-子部门，1-父部门
	 * @return  执行成功返回true
	 * @throws Exception
	 */
	public boolean modifyDragAndDrop(String unitId, String parentId,int state)throws Exception;

	/**
	 * 判断同级节点名称是否已存在
	 * @param id 部门id
	 * @param parentId 父部门id
	 * @param unitName
	 * @return true-存在  false-不存在
	 * @throws Exception
	 */
	public boolean checkUnitNameIsExist(Integer id, Integer parentId,String unitName) throws Exception;

	/**
	 * 根据部门名称搜索（tooltip方式）
	 * @param unitName
	 * @return
	 * @throws Exception
	 */
	public JsonPage searchUnitByNameForTooltip(String unitName)throws Exception;

	/**
	 * Takes the ids as one String, as deleteUnits does. deleteUnitList instead takes a single
	 * Integer unit id plus an Integer flag, so callers cannot pass the same value to both. The
	 * result is a JsonPage rather than a state code, unlike the int codes (1000, 2000, 3000) that
	 * the add and modify methods return.
	 */
	public JsonPage getUnitInfoForDelete(String ids) throws Exception;

	/**
	 * 删除部门按钮
	 * @param unitId
	 * @param countPersonAndProj
	 * @return
	 * @throws Exception
	 */
	public JsonPage deleteUnitList(Integer unitId, Integer countPersonAndProj)throws Exception;
	/**
	 * 恢复回收站中的部门数据
	 * @param unit
	 * @throws Exception
	 */
	public void modifyRestoreUnit(Unit unit) throws Exception;

	/**
	 * 新增和修改时 验证是否存在同名人员--------恢复时使用
	 * @param unit
	 * @return
	 * @throws Exception
	 */
	public boolean valiUnitNameExist(Unit unit) throws Exception;
}
