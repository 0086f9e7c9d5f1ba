/*
 * Manages two kinds of roles and the ACL operations linked to them: platform roles (SystemRole,
 * linked through RRoleSystemauth) and project posts (ProjectRole, linked through
 * RRoleProjectauth). All reads and writes go through the injected CommonDao, mostly as HQL, plus
 * one native SQL count. Platform operations are those whose resource type id is 1 or 5, and
 * project operations those with type 2 or 3. The toggle methods read roleIds, rightsId and mode
 * from the first element of a JSON array. The add and edit methods save the role first and then
 * replace its whole set of operation links. Project-side changes that can remove rights finish by
 * calling hasProjectManageAuth, and throw RuntimeException("projectManage") when no user of the
 * project still holds the management operation.
 */
package com.torleto.service.impl;

import com.torleto.Core.JsonPage;
import com.torleto.action.RoleAction;
import com.torleto.beans.RoleAndAuth;
import com.torleto.configclasses.SecurityConfig;
import com.torleto.dao.CommonDao;
import com.torleto.domain.AclOperation;
import com.torleto.domain.Project;
import com.torleto.domain.ProjectRole;
import com.torleto.domain.RRoleProjectauth;
import com.torleto.domain.RRoleSystemauth;
import com.torleto.domain.RUserProjectauth;
import com.torleto.domain.RUserProjectrole;
import com.torleto.domain.SProjectRole;
import com.torleto.domain.SystemRole;
import com.torleto.domain.User;
import com.torleto.service.RoleService;
import com.torleto.utils.BlankUtil;
import com.torleto.utils.CommonTools;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import net.sf.json.JSONSerializer;
import net.sf.json.JsonConfig;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.JtyLogger;
import org.springframework.stereotype.Service;

/**
 * @描述：角色管理
 */
@Service("roleService")
public class RoleServiceImpl implements RoleService {
	/**
	 * Shared DAO used for every query, save, update and delete in this service.
	 */
	@Resource
	private CommonDao commonDao;

	/**
	 * Audit logger registered under RoleAction and a category name; only deleteRoles and
	 * deleteProjectRolesByIds write to it.
	 */
	private static JtyLogger logger =  JtyLogger.getLogger(RoleAction.class, "角色管理");

	/*
	 * ************************************************** 任务分配（平台角色）
	 * Start ********************************************
	 */

	/*
	 * 系统管理--角色
	 */
	@Override
	public JsonPage listRole(JsonPage jsonPage) throws Exception
	{
		// Only limit and start are read from the incoming page; the method returns the page the
		// DAO builds, with roles ordered by their ord column.
		jsonPage = commonDao.getPageByHql("from SystemRole s order by s.ord", null, jsonPage.getLimit(), jsonPage.getStart());
		return jsonPage;
	}

	/*
	 * 系统管理--角色--权限列表
	 */
	@Override
	public JsonPage listSystemAuth(Integer roleId, JsonPage jsonPage) throws Exception
	{
		// Returns platform-type operations the given role does not hold yet, i.e. the candidates
		// to add. It is the complement of listRoleAuth, which uses the same filter with "in".
		jsonPage = commonDao.getPageByHql("from AclOperation s where s not in (select r.aclOperation from RRoleSystemauth r where r.systemRole.id=?) and (s.aclResources.SAclResourceType.id=1 or s.aclResources.SAclResourceType.id=5) order by s.ord", roleId, jsonPage.getLimit(), jsonPage.getStart());
		return jsonPage;
	}

	/**
	 * 系统管理-->角色管理-->添加&编辑平台角色权限列表（加强版）
	 */
	@Override
	public JsonPage listRoleAuthsByRoleIds(String roleIds) throws Exception
	{
		String hql;
		int roleLength = 0; // 记录多少个roleId
		// Counts the comma-separated entries, so "3,4,7" gives 3 and a blank string gives 0. This
		// count is later compared with how many distinct roles hold each operation. A repeated id
		// such as "3,3" counts 2 but can only add one distinct key, so such an operation never
		// reaches state 2.
		roleLength = BlankUtil.isBlank(roleIds) ? 0 : roleIds.split(",").length;
		// A blank list is passed on as null rather than as an empty string.
		roleIds = BlankUtil.isBlank(roleIds) ? null : roleIds;
		// 系统所有权限
		List<AclOperation> lAclOperations = commonDao.findObjectsByQuery("from AclOperation s where s.aclResources.SAclResourceType.id=1 or s.aclResources.SAclResourceType.id=5", null, Integer.MAX_VALUE);
		// 查询这些roles拥有的权限
		Map<String, Object> params = new HashMap<String, Object>();
		hql = "from RRoleSystemauth rsa where  rsa.systemRole.id in (:roleIds)";
		// The comma list becomes an Integer array to bind the IN parameter.
		params.put("roleIds", CommonTools.stringToObjectArr(roleIds, ",", Integer.class));
		List<RRoleSystemauth> roleSystemauths = commonDao.findObjectsByQueryNamedParam(hql, params, Integer.MAX_VALUE);
		// 这些roles的各种角色都有哪些Id
		Map<Integer, HashMap<Integer, Integer>> aclOperationIds = new HashMap<Integer, HashMap<Integer, Integer>>();
		// Builds operation id -> (role id -> 1); the inner map serves as a set of the listed roles
		// that hold that operation.
		for (RRoleSystemauth roleSystemauth : roleSystemauths)
		{
			Integer aclId = roleSystemauth.getAclOperation().getId();
			// When the operation was already seen, the role is added to its set and continue skips
			// the creation branch below.
			if (aclOperationIds.get(aclId) != null)
			{
				HashMap<Integer, Integer> aHashMap = aclOperationIds.get(aclId);
				aHashMap.put(roleSystemauth.getSystemRole().getId(), 1);
				continue;
			}

			// First link seen for this operation: start its role set.
			HashMap<Integer, Integer> aHashMap = new HashMap<Integer, Integer>();
			aHashMap.put(roleSystemauth.getSystemRole().getId(), 1);
			aclOperationIds.put(aclId, aHashMap);
		}

		List<RoleAndAuth> lRoleAndAuths = new ArrayList<RoleAndAuth>();

		// Walks every platform operation, not only held ones, so each row can be shown with its
		// check state.
		for (AclOperation aAclOperation : lAclOperations)
		{
			// 初始化赋值
			RoleAndAuth roleAndAuth = new RoleAndAuth();
			roleAndAuth.setName(aAclOperation.getName());
			roleAndAuth.setId(aAclOperation.getId());
			roleAndAuth.setResourceName(aAclOperation.getAclResources().getName());
			roleAndAuth.setComm(aAclOperation.getComm());
			// 0：未选中；1：部分角色拥有；2：全部角色拥有
			int checkStyle = 0;
			if (aclOperationIds.get(roleAndAuth.getId()) != null)
			{
				// Example: roleIds "3,4,7" gives roleLength 3; an operation held by roles 3 and 7
				// has a set of size 2, giving 1 (partial); held by all three gives 2; an operation
				// absent from the map keeps 0.
				checkStyle = aclOperationIds.get(roleAndAuth.getId()).size() == roleLength ? 2 : 1;
			}
			roleAndAuth.setCheckStyle(checkStyle);
			lRoleAndAuths.add(roleAndAuth);
		}

		// A fresh page carrying only the root list, with no paging values.
		JsonPage jsonPage = new JsonPage();
		jsonPage.setRoot(lRoleAndAuths);
		return jsonPage;
	}

	/**
	 * 系统管理--角色管理--权限修改（加强版）(单个追加修改)
	 * 
	 * @param roleIds, rightsId, mode ( 0 : 为未选中状态 ; 1 : 选中状态) 这里有个状态记录
	 *        用于撤销只需要恢复当前组件的状态，然后执行异步请求更新后台数据即可; 选择后不影响原先角色已经有的权限, 追加权限
	 * @throws Exception
	 */
	@Override
	public boolean modifySystemRolesAuth(String roleIds) throws Exception
	{
		// Despite its name, the parameter holds a JSON array; only element 0 is read, with keys
		// roleIds (a comma list), rightsId and mode.
		JSONArray jsonArray = JSONArray.fromObject(roleIds);
		JSONObject jsonObject = jsonArray.getJSONObject(0);
		roleIds = jsonObject.getString("roleIds");
		int rightsId = jsonObject.getInt("rightsId");
		int mode = jsonObject.getInt("mode");

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("authId", rightsId);
		String hql = "from RRoleSystemauth rsa where rsa.systemRole.id in(:roleIds) and rsa.aclOperation.id = :authId";
		params.put("roleIds", CommonTools.stringToObjectArr(roleIds, ",", Integer.class));
		// Existing links between the listed roles and this one operation. In mode 0 they are
		// deleted; in mode 1 they mark roles to skip.
		List<RRoleSystemauth> lAuths = commonDao.findObjectsByQueryNamedParam(hql, params, Integer.MAX_VALUE);
		// 删除权限pre判断，判断删除的权限是否存在
		if (mode == 0 && lAuths != null && lAuths.size() > 0)
		{
			// Mode 0 removes the operation from every listed role that has it; other operations of
			// those roles are untouched.
			commonDao.deleteAll(lAuths);
		}
		// 新增权限
		if (mode == 1)
		{
			// Mode 1 appends the operation only to listed roles that lack it, leaving the roles'
			// existing rights as they are.
			String[] roleIdsArr = roleIds.split(",");
			List<RRoleSystemauth> lRoleSystemauths = new ArrayList<RRoleSystemauth>();
			// One id-only AclOperation instance is shared by all new links; the SystemRole
			// instances likewise carry only an id.
			AclOperation aclOperation = new AclOperation();
			aclOperation.setId(rightsId);
			for (String aRoleId : roleIdsArr)
			{
				boolean held = false;
				for (RRoleSystemauth anAuth : lAuths)
				{
					// Integer ids are compared with equals, so values outside the small Integer
					// cache still match.
					if (anAuth.getSystemRole().getId().equals(Integer.valueOf(aRoleId)))
					{
						held = true;
					}
				}
				if (held)
				{
					continue;
				}
				SystemRole systemRole = new SystemRole();
				systemRole.setId(Integer.valueOf(aRoleId));
				RRoleSystemauth roleSystemauth = new RRoleSystemauth();
				roleSystemauth.setAclOperation(aclOperation);
				roleSystemauth.setSystemRole(systemRole);
				lRoleSystemauths.add(roleSystemauth);
			}
			// When every listed role already holds the operation, nothing is written.
			if (!lRoleSystemauths.isEmpty())
			{
				commonDao.batchSave(lRoleSystemauths);
			}
			return true;
		}
		// Returns true for every mode; a mode other than 0 or 1 changes nothing.
		return true;
	}

	/*
	 * 项目管理--岗位 根据项目ID查询所有任务管理
	 */
	@Override
	public JsonPage listProjectRole(Integer projectId) throws Exception
	{
		// All posts of one project in ord order, passing 0 for limit and start instead of caller
		// paging.
		return commonDao.getPageByHql("from ProjectRole p where p.project.id=? order by p.ord", projectId, 0, 0);
	}

	/*
	 * 任务分配角色列表（平台角色）
	 */
	@Override
	public JsonPage listAllSystemAuth(JsonPage jsonPage) throws Exception
	{

		// All platform-type operations; it uses the caller's limit and passes -1 as start.
		jsonPage = commonDao.getPageByHql("from AclOperation s where s.aclResources.SAclResourceType.id=1 or s.aclResources.SAclResourceType.id=5 order by s.ord", null, jsonPage.getLimit(), -1);
		return jsonPage;
	}

	/*
	 * 任务分配角色列表（平台角色）
	 */
	@Override
	public JsonPage listRoleAuth(Integer roleId, JsonPage jsonPage) throws Exception
	{
		// Operations the role holds, restricted to platform types; the counterpart of
		// listRoleAuth's complement at listSystemAuth.
		jsonPage = commonDao.getPageByHql("from AclOperation s where s in (select r.aclOperation from RRoleSystemauth r where r.systemRole.id=?) and (s.aclResources.SAclResourceType.id=1 or s.aclResources.SAclResourceType.id=5) order by s.ord", roleId, jsonPage.getLimit(), jsonPage.getStart());
		return jsonPage;
	}

	/**
	 * 项目岗位权限 权限分配中的角色权限（加强版）即勾选（或者取消勾选中的权限）
	 */
	@Override
	public JsonPage listProjectRoleAuthByRoleIds(String roleIds) throws Exception
	{
		String hql;
		int roleLength = 0; // 记录多少个roleId
		// Same counting as in listRoleAuthsByRoleIds: "5,6" gives 2, a blank string gives 0.
		roleLength = BlankUtil.isBlank(roleIds) ? 0 : roleIds.split(",").length;
		roleIds = BlankUtil.isBlank(roleIds) ? null : roleIds;
		// 系统所有权限
		List<AclOperation> lAclOperations = commonDao.findObjectsByQuery("from AclOperation s where s.aclResources.SAclResourceType.id=2 or s.aclResources.SAclResourceType.id=3 order by s.ord", null, Integer.MAX_VALUE);
		// 查询这些roles拥有的权限
		Map<String, Object> params = new HashMap<String, Object>();
		// Links between project operations and the listed post ids.
		hql = "from RRoleProjectauth r where r.projectRole.id in (:roleIds)";
		params.put("roleIds", CommonTools.stringToObjectArr(roleIds, ",", Integer.class));
		List<RRoleProjectauth> roleProjectauths = commonDao.findObjectsByQueryNamedParam(hql, params, Integer.MAX_VALUE);
		// 这些roles的各种角色都有哪些Id
		Map<Integer, HashMap<Integer, Integer>> aclOperationIds = new HashMap<Integer, HashMap<Integer, Integer>>();
		for (RRoleProjectauth roleProjectauth : roleProjectauths)
		{
			Integer aclId = roleProjectauth.getAclOperation().getId();
			if (aclOperationIds.get(aclId) != null)
			{
				HashMap<Integer, Integer> aHashMap = aclOperationIds.get(aclId);
				// Keys here are the project role ids given in roleIds, so each role counts once
				// against roleLength.
				aHashMap.put(roleProjectauth.getProjectRole().getId(), 1);
				continue;
			}
			HashMap<Integer, Integer> aHashMap = new HashMap<Integer, Integer>();
			aHashMap.put(roleProjectauth.getProjectRole().getId(), 1);
			aclOperationIds.put(aclId, aHashMap);
		}

		List<RoleAndAuth> lRoleAndAuths = new ArrayList<RoleAndAuth>();
		// Walks every project-type operation (resource type 2 or 3) so that each one gets a check
		// state.
		for (AclOperation aAclOperation : lAclOperations)
		{
			// 初始化赋值
			RoleAndAuth roleAndAuth = new RoleAndAuth();
			roleAndAuth.setName(aAclOperation.getName());
			roleAndAuth.setId(aAclOperation.getId());
			roleAndAuth.setResourceName(aAclOperation.getAclResources().getName());
			roleAndAuth.setComm(aAclOperation.getComm());
			// 0：未选中；1：部分角色拥有；2：全部角色拥有
			int checkStyle = 0;
			if (aclOperationIds.get(roleAndAuth.getId()) != null)
			{
				// For example, roleIds "5,6" where both roles hold the operation gives size 2
				// against roleLength 2, so 2.
				checkStyle = aclOperationIds.get(roleAndAuth.getId()).size() == roleLength ? 2 : 1;
			}
			roleAndAuth.setCheckStyle(checkStyle);
			lRoleAndAuths.add(roleAndAuth);
		}

		JsonPage jsonPage = new JsonPage();
		jsonPage.setRoot(lRoleAndAuths);
		return jsonPage;
	}

	/**
	 * 是否具有项目下的项目管理权限
	 * 
	 * @param projectId
	 * @return
	 * @throws Exception
	 */
	private boolean hasProjectManageAuth(Integer projectId) throws Exception
	{
		boolean flag = false;
		// Counts users that hold the management operation in the project, either granted directly
		// (r_user_projectauth) or through a post of this project (role grant joined to user-post
		// membership). UNION ALL keeps duplicates, which does not matter because only a count
		// above zero is tested.
		String sql = "select count(*) from (SELECT r_user_projectauth.user_id AS user_id FROM r_user_projectauth WHERE r_user_projectauth.operation_id = :ope_id AND r_user_projectauth.project_id=:proj_id UNION ALL SELECT r_user_projectrole.user_id AS user_id FROM r_role_projectauth JOIN r_user_projectrole ON r_role_projectauth.role_id = r_user_projectrole.role_id JOIN project_role ON r_user_projectrole.role_id = project_role.id WHERE r_role_projectauth.operation_id = :ope_id AND project_role.project_id =:proj_id) u";
		Map<String, Object> params = new HashMap<String, Object>();
		// 93：项目管理权限的操作id
		params.put("ope_id", SecurityConfig.PROJECT_AUTH_CODE);
		params.put("proj_id", projectId);
		// The count comes back as an Object; converting it through toString and parsing works for
		// whichever numeric type the driver returns.
		Object obj = commonDao.uniqueResultSQLNamedParam(sql, params);
		flag = Integer.valueOf(obj.toString()) > 0 ? true : false;

		return flag;
	}

	/**
	 * 替换原有角色内容
	 * 
	 * @param user
	 * @param rolesJson
	 * @throws Exception
	 */
	@Override
	public void modifyRolesRights(User user, String rolesJson, Integer projectId) throws Exception
	{
		// Same JSON shape as modifySystemRolesAuth: element 0 carries roleIds, rightsId and mode.
		JSONArray jsonArray = JSONArray.fromObject(rolesJson);
		JSONObject jsonObject = jsonArray.getJSONObject(0);
		String roleIds = jsonObject.getString("roleIds");
		int rightsId = jsonObject.getInt("rightsId"); // 只获取权限操作id
		int mode = jsonObject.getInt("mode");
		if (mode == 0)
		{
			Map<String, Object> params = new HashMap<String, Object>();
			// This bulk delete is only prepared here; it runs after the user's direct grant may
			// have been saved, so the user does not lose the management operation along with the
			// posts.
			String hql = "delete from RRoleProjectauth rpa where rpa.projectRole.id in (:roleIds) and rpa.aclOperation.id = :rightsId";
			params.put("roleIds", CommonTools.stringToObjectArr(roleIds, ",", Integer.class));
			params.put("rightsId", rightsId);

			// Checks whether the current user already holds the management operation directly in
			// this project.
			List<RUserProjectauth> lUserProjectauths = commonDao.findObjectsByQuery("from RUserProjectauth rpa where rpa.project.id = ? and rpa.user.id = ? and rpa.aclOperation.id = ?", new Object[] { projectId, user.getId(), SecurityConfig.PROJECT_AUTH_CODE }, Integer.MAX_VALUE);
			boolean hasProjectManageAuth = BlankUtil.isBlank(lUserProjectauths) ? false : true;
			if (!hasProjectManageAuth)
			{
				// Otherwise fetch the user's posts in this project, to see whether one of the
				// posts being stripped is the user's source of that right.
				List<RUserProjectrole> lUserProjectroles = commonDao.findObjectsByQuery("from RUserProjectrole rpr where rpr.user.id = ? and rpr.projectRole.project.id = ?", new Object[] { user.getId(), projectId }, Integer.MAX_VALUE);
				for (int j = 0; j < lUserProjectroles.size() && !hasProjectManageAuth; j++) // roleId到底属于哪一种角色，是否有缺失的权限,这里需要一个循环
				{
					// The comma list is split again on each outer iteration; each id is compared
					// as text with the post id.
					String[] roleIdsArr = roleIds.split(",");
					for (int i = 0; i < roleIdsArr.length && !hasProjectManageAuth; i++)
					{
						// At most one row is saved, however many listed roles the user holds.
						if (roleIdsArr[i].equals(lUserProjectroles.get(j).getProjectRole().getId().toString()) && rightsId == SecurityConfig.PROJECT_AUTH_CODE)
						{
							RUserProjectauth userProjectauth = new RUserProjectauth();
							// Loads the persistent operation, user and project rather than id-only
							// instances for the new direct grant.
							AclOperation aclOperation = commonDao.getObject(SecurityConfig.PROJECT_AUTH_CODE, AclOperation.class);
							User projectUser = commonDao.getObject(user.getId(), User.class);
							Project project = commonDao.getObject(projectId, Project.class);
							userProjectauth.setAclOperation(aclOperation);
							userProjectauth.setUser(projectUser);
							userProjectauth.setProject(project);
							commonDao.saveObject(userProjectauth);
							// Setting the local flag ends both loops; the flag shadows the private
							// method of the same name.
							hasProjectManageAuth = true;
						}
					}
				}
			}

			// The links are deleted only after the direct grant above was saved, if one was
			// needed.
			commonDao.excuteUpdateOrDeleteByNamedParam(hql, params);
			// 操作完毕前校验下，任务所属项目中是否还有拥有项目下的项目管理权限的岗位/用户
			if (!hasProjectManageAuth(projectId))
			{
				// The message "projectManage" tells the caller that the project would be left
				// without any manager.
				throw new RuntimeException("projectManage");
			}
		} else if (mode == 1)
		{
			// Mode 1 checks and saves per post, one query each, rather than in a batch.
			String[] roleIdsArr = roleIds.split(",");
			for (String roleId : roleIdsArr)
			{
				// A non-numeric entry, including one with spaces such as " 6", throws
				// NumberFormatException.
				int temp = Integer.parseInt(roleId);
				List<RRoleProjectauth> lRRoleProjectauths = commonDao.findObjectsByQuery("from RRoleProjectauth r where r.projectRole.id = ? and r.aclOperation.id = ?", new Object[] { temp, rightsId }, Integer.MAX_VALUE);
				boolean flag = lRRoleProjectauths.isEmpty() ? false : true;
				if (flag == false)
				{
					RRoleProjectauth roleProjectauth = new RRoleProjectauth();
					ProjectRole projectRole = new ProjectRole();
					projectRole.setId(temp);
					roleProjectauth.setProjectRole(projectRole);
					AclOperation aclOperation = new AclOperation();
					aclOperation.setId(rightsId);
					roleProjectauth.setAclOperation(aclOperation);
					commonDao.saveObject(roleProjectauth);
				}
			}
		}
	}

	/*
	 * 任务分配角色权限添加
	 */
	@Override
	public int addRole(String name, String comm, String autoIds) throws Exception
	{
		// Returns 0 on success, 1 when the trimmed name is taken, 2 on any exception or when
		// saving the operations fails, and 3 when name or comm is null.
		if (name != null && comm != null)
		{
			try
			{
				// Names are compared after trimming, and the match is exact.
				List<SystemRole> lSystemRoles = commonDao.findObjectsByQuery("from SystemRole as r where r.name = ?", name.trim(), 1);
				if (lSystemRoles.isEmpty())
				{
					SystemRole r = new SystemRole();
					r.setName(name.trim());
					r.setComm(comm);
					r.setCreateDate(new Date());
					// The role must be saved first to get its generated id, which is then copied
					// into ord and written back with a second update.
					commonDao.saveObject(r);
					r.setOrd(r.getId());
					commonDao.updateObject(r);
					// A non-zero result from saveSystemRoleAuths means linking the operations
					// failed.
					if (saveSystemRoleAuths(r.getId().toString(), autoIds) != 0)
					{
						return 2;
					}
				} else
				{
					return 1;
				}
			} catch (Exception ex)
			{
				// Exceptions are caught here, so the caller sees code 2 instead of an exception.
				ex.printStackTrace();
				return 2;
			}
		} else
		{
			return 3;
		}
		return 0;
	}

	/*
	 * 任务分配角色权限删除
	 */
	@Override
	public String deleteRole(String id) throws Exception
	{
		// A null or empty id returns null without touching the store.
		if (id != null && !"".equals(id))
		{
			SystemRole r = commonDao.getObject(Integer.parseInt(id), SystemRole.class);
			// The name is read before deleting so that it can be returned to the caller.
			String roleName = r.getName();
			commonDao.deleteObject(r);
			return roleName;
		} else
		{
			return null;
		}
	}

	/*
	 * 删除多个角色
	 */
	@Override
	public boolean deleteRoles(String ids) throws Exception
	{
		// Loads the roles first so that their names can be logged before they are removed.
		String hql = "from SystemRole sr where sr.id in (:ids)";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("ids", CommonTools.stringToObjectArr(ids, ",", Integer.class));
		List<SystemRole> lSystemRoles = commonDao.findObjectsByQueryNamedParam(hql, params, Integer.MAX_VALUE);

		// 日志
		StringBuffer s = new StringBuffer();
		// Builds "a,b,c,"; the trailing comma is cut below with substring.
		for (SystemRole role : lSystemRoles)
		{
			s.append(role.getName()).append(",");
		}
		// The substring is safe here because both branches need at least one role, so the buffer
		// holds at least one comma.
		if (lSystemRoles.size() == 1)
		{
			logger.jtyInfo(new StringBuilder("删除了角色:").append(s.toString().substring(0, s.toString().length() - 1)).toString());
		} else if (lSystemRoles.size() > 1)
		{
			logger.jtyInfo(new StringBuilder("批量删除了角色:").append(s.toString().substring(0, s.toString().length() - 1)).toString());
		}

		// Returns false when no id matched any role.
		if (lSystemRoles.size() > 0)
		{
			commonDao.deleteAll(lSystemRoles);
			return true;
		}
		return false;
	}

	/*
	 * 任务分配角色编辑
	 */
	@Override
	public JsonPage loadRoleInfo(String id) throws Exception
	{
		// Wraps the lookup result in the root of a new page; a non-numeric id throws.
		List<SystemRole> lSystemRoles = commonDao.findObjectsByQuery("from SystemRole sr where sr.id = ?", Integer.parseInt(id), 1);
		JsonPage jsonPage = new JsonPage();
		jsonPage.setRoot(lSystemRoles);
		return jsonPage;
	}

	/*
	 * 任务分配角色编辑权限修改
	 */
	@Override
	public Integer modifyRole(String id, String name, String comm, String autoIds) throws Exception
	{
		// Returns 0 on success, 1 on an exception, 2 when another role has the name, and 3 when
		// name or comm is null or linking the operations failed.
		if (name != null && comm != null)
		{
			try
			{
				List<SystemRole> lSystemRoles = commonDao.findObjectsByQuery("from SystemRole as r where r.name = ?", name.trim(), 1);
				// Passes when the trimmed name is unused or belongs to this same role, so a role
				// can keep its own name.
				if (lSystemRoles.isEmpty() || (lSystemRoles.get(0)).getId().intValue() == Integer.parseInt(id))
				{
					SystemRole r = commonDao.getObject(Integer.parseInt(id), SystemRole.class);
					r.setName(name.trim());
					r.setComm(comm);
					commonDao.updateObject(r);
					// Replaces all of the role's operation links with those in autoIds.
					int i = saveSystemRoleAuths(id, autoIds);
					if (i != 0)
					{
						return 3;
					}
				} else
				{
					return 2;
				}
			} catch (Exception ex)
			{
				ex.printStackTrace();
				return 1;
			}
		} else
		{
			return 3;
		}
		return 0;
	}

	/*
	 * 任务分配角色编辑权限修改
	 */
	private Integer saveSystemRoleAuths(String roleId, String autoIds) throws Exception
	{
		// Replace-all: deletes every existing link of the role, then saves one link per id in
		// autoIds, so "[]" leaves the role with no operations. Any exception, including malformed
		// JSON, returns 1; success returns 0.
		try
		{
			List<RRoleSystemauth> list = commonDao.findObjectsByQuery("from RRoleSystemauth r where r.systemRole.id = ?", Integer.parseInt(roleId), Integer.MAX_VALUE);
			if (list != null && list.size() > 0)
			{
				commonDao.deleteAll(list);
			}
			JSONArray jsonArray = JSONArray.fromObject(autoIds);
			JsonConfig jsonConfig = new JsonConfig();
			// Object-array mode with Integer as the root class makes JSONSerializer return
			// Integer[] instead of a list.
			jsonConfig.setArrayMode(JsonConfig.MODE_OBJECT_ARRAY);
			jsonConfig.setRootClass(Integer.class);
			Integer[] langs = (Integer[]) JSONSerializer.toJava(jsonArray, jsonConfig);
			for (int i = 0; i < langs.length; i++)
			{
				RRoleSystemauth ra = new RRoleSystemauth();
				SystemRole sr = new SystemRole();
				AclOperation ao = new AclOperation();
				// Each link gets its own id-only AclOperation and SystemRole instances.
				ao.setId(Integer.valueOf(langs[i].toString()));
				sr.setId(Integer.valueOf(roleId));
				ra.setSystemRole(sr);
				ra.setAclOperation(ao);
				commonDao.saveObject(ra);
			}
		} catch (Exception ex)
		{
			ex.printStackTrace();
			return 1;
		}
		return 0;
	}

	/*
	 * ************************************************** 任务分配（平台角色）
	 * End ********************************************
	 */

	/*
	 * ************************************************** 项目管理（岗位）
	 * Start ********************************************
	 */
	/*
	 * 任务分配角色列表（项目岗位）
	 */
	@Override
	public JsonPage listAllProjectAuth(JsonPage jsonPage) throws Exception
	{
		// All project-type operations; it uses the caller's limit and passes -1 as start.
		jsonPage = commonDao.getPageByHql("from AclOperation s where s.aclResources.SAclResourceType.id=2 or s.aclResources.SAclResourceType.id=3 order by s.ord", null, jsonPage.getLimit(), -1);
		return jsonPage;
	}

	/*
	 * 任务分配角色列表（项目岗位）
	 */
	@Override
	public JsonPage listProjectAuth(Integer projectRoleId, JsonPage jsonPage) throws Exception
	{
		// Project-type operations the post lacks; the complement of the links listed by
		// listProjectRoleAuth.
		jsonPage = commonDao.getPageByHql("from AclOperation s where s not in (select r.aclOperation from RRoleProjectauth r where r.projectRole.id=?) and (s.aclResources.SAclResourceType.id=2 or s.aclResources.SAclResourceType.id=3) order by s.ord", projectRoleId, jsonPage.getLimit(), jsonPage.getStart());
		return jsonPage;
	}

	/*
	 * 任务分配项目权限列表（项目岗位）
	 */
	@Override
	public JsonPage listProjectRoleAuth(Integer projectRoleId, JsonPage jsonPage) throws Exception
	{
		// Returns the link rows themselves, not AclOperation entities, ordered by the linked
		// operation's ord.
		jsonPage = commonDao.getPageByHql("from RRoleProjectauth r where r.projectRole.id=? order by r.aclOperation.ord", projectRoleId, jsonPage.getLimit(), jsonPage.getStart());
		return jsonPage;
	}

	/*
	 * 任务分配角色编辑信息查询
	 */
	@Override
	public JsonPage loadProjectRoleInfo(String id) throws Exception
	{
		// Integer.valueOf throws on a non-numeric id.
		return commonDao.getPageByHql("from ProjectRole p where p.id = ?", Integer.valueOf(id), 0, 0);
	}

	/*
	 * 任务分配角色添加权限
	 */
	@Override
	public int addProjectRole(Short sProjectRoleId, String comm, Integer projectId, String autoIds) throws Exception
	{
		try
		{
			// Returns 0 on success, 1 when the project already has a post from this template, 2 on
			// any exception, and 3 when the template id is null or 0, or comm is null.
			if (sProjectRoleId != null && sProjectRoleId != 0 && comm != null)
			{
				Object[] params = new Object[] { sProjectRoleId, projectId };
				// At most one post per template (SProjectRole) in each project.
				List<ProjectRole> lProjectRoles = commonDao.findObjectsByQuery("from ProjectRole as r where r.SProjectRole.id=? and r.project.id=?", params, 1);
				if (lProjectRoles.isEmpty())
				{
					ProjectRole r = new ProjectRole();
					Project p = new Project();
					p.setId(projectId);
					SProjectRole sProjectRole = new SProjectRole();
					sProjectRole.setId(sProjectRoleId);
					r.setComm(comm);
					r.setCreateDate(new Date());
					r.setProject(p);
					r.setSProjectRole(sProjectRole);
					commonDao.saveObject(r);
					// As with platform roles, ord is set to the generated id, so a second update
					// is needed after the save.
					r.setOrd(r.getId());
					commonDao.updateObject(r);
					// This helper throws rather than returning a code; its failures land in the
					// catch and give 2.
					saveProjectRoleAuths(r.getId(), autoIds);
				} else
				{
					return 1;
				}
			} else
			{
				return 3;
			}
		} catch (Exception ex)
		{
			ex.printStackTrace();
			return 2;
		}
		return 0;
	}

	/*
	 * 任务分配角色编辑权限添加
	 */
	@Override
	public void modifyProjectRole(String id, Short sProjectRoleId, String comm, String autoIds) throws Exception
	{
		// Only comm is changed here; the post keeps its template and its project.
		ProjectRole r = commonDao.getObject(Integer.parseInt(id), ProjectRole.class);
		r.setComm(comm);
		commonDao.updateObject(r);
		// Replaces all operation links, after which the project is checked for a remaining
		// manager.
		saveProjectRoleAuths(Integer.valueOf(id), autoIds);
		// 操作完毕前校验下，任务所属项目中是否还有拥有项目下的项目管理权限的岗位/用户
		if (!hasProjectManageAuth(r.getProject().getId()))
		{
			throw new RuntimeException("projectManage");
		}
	}

	/*
	 * 任务分配角色删除
	 */
	@Override
	public String deleteProjectRole(String id, Integer projectId) throws Exception
	{
		if (StringUtils.isNotBlank(id))
		{
			ProjectRole r = commonDao.getObject(Integer.parseInt(id), ProjectRole.class);
			// A post's display name comes from its template, and it is read before the row is
			// deleted.
			String projectRoleName = r.getSProjectRole().getName();
			// A bulk HQL delete by id, rather than deleting the loaded entity.
			commonDao.excuteUpdateOrDelete("delete from ProjectRole pr where pr.id=?", Integer.valueOf(id));
			// 操作完毕前校验下，任务所属项目中是否还有拥有项目下的项目管理权限的岗位/用户
			if (!hasProjectManageAuth(projectId))
			{
				throw new RuntimeException("projectManage");
			}
			return projectRoleName;
		} else
		{
			return null;
		}
	}

	/*
	 * 批量删除岗位
	 */
	@Override
	public void deleteProjectRolesByIds(String ids, Integer projectId) throws Exception
	{
		String hql = "from ProjectRole pr where pr.id in (:roleIds)";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("roleIds", CommonTools.stringToObjectArr(ids, ",", Integer.class));
		List<ProjectRole> lProjectRoles = commonDao.findObjectsByQueryNamedParam(hql, params, Integer.MAX_VALUE);
		// When no id matches, nothing is logged or deleted and no manager check runs.
		if (!lProjectRoles.isEmpty())
		{
			// 日志
			StringBuffer s = new StringBuffer();
			for (ProjectRole role : lProjectRoles)
			{
				// The log lists each post's comm text, trimmed of the trailing comma below.
				s.append(role.getComm()).append(",");
			}
			logger.jtyInfo(new StringBuilder("批量删除了岗位:").append(s.toString().substring(0, s.toString().length() - 1)).toString());
			// Reuses the same params map, so the delete targets exactly the ids that were loaded
			// and logged.
			commonDao.excuteUpdateOrDeleteByNamedParam("delete from ProjectRole pr where pr.id in (:roleIds)", params);
			// 操作完毕前校验下，任务所属项目中是否还有拥有项目下的项目管理权限的岗位/用户
			if (!hasProjectManageAuth(projectId))
			{
				throw new RuntimeException("projectManage");
			}
		}
	}

	/*
	 * 任务分配角色编辑权限删除
	 */
	private void saveProjectRoleAuths(Integer projectRoleId, String autoIds) throws Exception
	{
		// Replace-all like saveSystemRoleAuths, but the old links go in one bulk delete and no
		// exception is caught here, so failures reach the caller.
		commonDao.excuteUpdateOrDelete("delete from RRoleProjectauth r where r.projectRole.id = ?", projectRoleId);
		JSONArray jsonArray = JSONArray.fromObject(autoIds);
		JsonConfig jsonConfig = new JsonConfig();
		jsonConfig.setArrayMode(JsonConfig.MODE_OBJECT_ARRAY);
		jsonConfig.setRootClass(Integer.class);
		// Parsed into Integer[] in the same way as in saveSystemRoleAuths; each id becomes one
		// link row.
		Integer[] langs = (Integer[]) JSONSerializer.toJava(jsonArray, jsonConfig);
		for (int i = 0; i < langs.length; i++)
		{
			RRoleProjectauth ra = new RRoleProjectauth();
			ProjectRole pr = new ProjectRole();
			AclOperation ao = new AclOperation();
			ao.setId(Integer.valueOf(langs[i].toString()));
			pr.setId(projectRoleId);
			ra.setProjectRole(pr);
			ra.setAclOperation(ao);
			commonDao.saveObject(ra);
		}
	}
	/*
	 * ************************************************** 项目管理（岗位）
	 * End ********************************************
	 */

}
