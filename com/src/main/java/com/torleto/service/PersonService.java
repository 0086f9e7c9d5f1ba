package com.torleto.service;

import com.torleto.Core.JsonPage;
import com.torleto.domain.Person;
import com.torleto.domain.User;

/**
 * Person and user maintenance for units and projects. Ids arrive in mixed forms. unitId is an int
 * in most methods, while projectId, multi-id arguments and loginUserId in deletePersons are
 * Strings. Pass each in the form its signature names. deletePerson and deletePersons declare only
 * RuntimeException. listWorkPoint and addOrUpdateRLevelPoint declare nothing, and the rest declare
 * a checked Exception. Per its own doc, addOrUpdateRLevelPoint receives the point count as text,
 * so "390" becomes the Integer 390. Per its doc, chkPersonExistInUnit returns true when the login
 * name is not found in the unit's user table, and false when it is.
 */
public interface PersonService {

	/**
	 * M16 签核模块（算法计算判断之前） 查询出所有单位下人员列表（带所属项目和角色）
	 * @param unitId
	 * @param projectId 项目ID
	 * @return List<Object[]> 单位 人员 职位
	 */
	public JsonPage listPersonByUnitNotInProject(int unitId, String projectId)throws Exception;
	 
	/**
	 * M16 签核模块 通过personIds -> persons into table R_SELECTPERSON_PICK
	 * @param personIds
	 * @return
	 */
	public JsonPage listPersonsByPersonIds(String personIds) throws Exception;
	
	/**
	 * M11-a基本选人方法 提供grid组织的人员信息 模糊查询方式(用户信息ID 姓名)
	 * @param personName
	 * @param personListStatus
	 * @param type
	 * @return List<Map<String,String>>
	 * String key=id 主键 unitId 单位ID personName 人员姓名  postName岗位名称 projectRoleName项目角色名称
	 * personCode人员代码 status状态（0:未启用 1:启用）
	 */	
	public JsonPage listPersonsFromUserForCommon(String personName,
			int personListStatus, String type) throws Exception;
	
	/**
	 * 删除人员
	 * @param loginUserId
	 * @param position
	 * @param person
	 * @param type
	 * @return
	 * @throws RuntimeException
	 */
	public int deletePerson(Integer loginUserId, String position, Person person, String type)throws RuntimeException;
	
	/**
	 * 删除多个用户
	 * @param loginUserId
	 * @param person
	 * @param personInfo
	 * @param type
	 * @return
	 * @throws RuntimeException
	 */
	public int deletePersons(String loginUserId, String person, Person personInfo, String type) throws RuntimeException ;
	
	/**
	 * 移动人员到组织机构的首位和末位
	 * @param targetNodeId  点击的人员ID
	 * @param type  type为int. 0:移动到顶部    其他：移动到末尾
	 * @param unitId  组织机构ID
	 */
	public int modifyPersonMoveFirstLast(Integer targetNodeId, String type, String unitId) throws Exception;
	
	/**
	 * 根据用户上移或下移用户顺序
	 * @param personId
	 * @param type
	 * @return
	 * @throws Exception
	 */
	public int modifyPersonMoveUpDown(Integer personId, String type)throws Exception ;
	
	/**
	 * 
	 * 拖拽人员需要做的业务处理（目前没用战略级别编码 后期可能会用 需修改业务逻辑）
	 * @param sourceNodeId	拖的人员ID
	 * @param targetNodeId  放人员的机构ID
	 * @throws Exception 
	 */
	public boolean modifyDragAndDrop(String sourceNodeId, String targetNodeId) throws Exception;
	
	/**
	 * 输入登录用户名       查询 People 去判断人员是否存在withinuser table
	 * @param unitId
	 * @param loginName
	 * @return true  不在该机构下用户信息表内  false 在机构下用户信息表内
	 */
	public boolean chkPersonExistInUnit(int unitId, String loginName) throws Exception ;
	
	/**
	 * 根据用户ID查找出该用户信息 并添加到该关联用户的的人员信息中
	 * @param loginUser
	 * @param personInfo
	 * @throws Exception
	 */
	public void addUserAndPerson(User loginUser, String personInfo) throws Exception;

	/**
	 * 根据机构信息查询出机构信息下用户和人员信息
	 * @param unitId 机构ID
	 * @param type true 用户
	 * @return
	 */
	public JsonPage listPersonByUnit(int unitId, boolean type,
			int loginUserIsadmin, int personStatus, String personName,
			String getPostName) throws Exception;
	
	/**
	 * 修改用户密码
	 * @param id
	 * @param password
	 */
	public void modifyUsersPwd(String id,String password) throws Exception ;
	
	/**
	 * 修改用户及人员信息
	 * @param loginUser
	 * @param userId
	 * @throws Exception
	 */
	public void modifyUserAndPerson(User loginUser, String userId) throws Exception;
	
	/**
	 * 根据名称查询用户信息
	 * @param personName
	 * @return 考慮到 根题名稱查詢到的用戶並不只一個，沒法設置status翻譯類 故這邊只展現code
	 * @throws Exception
	 */
	public JsonPage searchPersonByName(String personName) throws Exception ;
	
	/**
	 * 根据用户ID查询用户信息
	 * @param userIds
	 * @param page
	 * @param loginUserId
	 * @return
	 * @throws Exception
	 */
	public JsonPage searchUserById(Integer[] userIds, int page, int loginUserId) throws Exception;
	
	/**
	 * M12 展现当前所有的职业级别配置
	 * @return
	 */
	public JsonPage listWorkPoint();

	/**
	 * M12 添加或更新职业级别配置(剩余未添加点数处理 前台传来字符串"390" -> [Integer]390) 389~0
	 * @param levelPoint
	 * @return
	 */
	public String addOrUpdateRLevelPoint(String levelPoint);
	
	/**
	 * M2-正式员工四类人员展现
	 * @param personId
	 * @param unitId
	 * @return
	 */
	public JsonPage deletePersonList(Integer personId, Integer unitId) throws Exception;
	
	/**
	 * M2-恢复工工
	 * @param user
	 */
	public void modifyRestorePerson(User user) throws Exception;
}
