package com.torleto.service.impl;

import com.torleto.Core.JsonPage;
import com.torleto.beans.RoleAndAuth;
import com.torleto.dao.CommonDao;
import com.torleto.domain.AclOperation;
import com.torleto.domain.Person;
import com.torleto.domain.RRoleSystemauth;
import com.torleto.domain.RUserSystemauth;
import com.torleto.domain.RUserSystemrole;
import com.torleto.domain.SUserType;
import com.torleto.domain.SystemRole;
import com.torleto.domain.User;
import com.torleto.service.UserService;
import com.torleto.utils.BlankUtil;
import com.torleto.utils.CommonTools;
import com.torleto.utils.MD5Crypt;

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
 * 用户管理模块
 * 
 */

@Service("userService")
public class UserServiceImpl implements UserService {

	/**
	 * Logger whose jtyInfo calls record user additions and edits under this module's label.
	 */
	private static JtyLogger logger = JtyLogger.getLogger(UserService.class,
			"用户管理模块");

	/**
	 * Injected data-access object; every query, save and delete in this service goes through it.
	 */
	@Resource
	private CommonDao commonDao;

	/**
	 * 判断用户姓名是否已经存在
	 */
	@Override
	public boolean isExistPerson(User user) throws Exception {
		// Returns true when no non-deleted user in the person's unit already carries this person
		// name, and false otherwise. When editing (id set), the user's own row is excluded so an
		// unchanged name still passes. A blank name skips the query and leaves count at 0, so it
		// returns true.
		String hql = "";
		Integer ouId = user.getId();
		Integer unitId = user.getPerson().getUnit().getId();
		String person_name = user.getPerson().getName();
		long count = 0;

		Object[] params = null;
		// The unit id and person name are read above without null checks, so
		// user.getPerson().getUnit() must be set before calling.
		if (StringUtils.isNotBlank(person_name)) {
			if (ouId == null) {
				hql = "select count(u.id) from User u where u.person.deleted=false and u.person.unit.id=? and u.person.name = ?";
				params = new Object[] { unitId, person_name };
			} else {
				hql = "select count(u.id) from User u where u.person.deleted=false and u.person.unit.id=? and u.person.name= ? and u.id != ?";
				params = new Object[] { unitId, person_name, ouId };
			}
			count = commonDao.getResultCountByHql(hql, params);
		}
		if (count == 0l) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 判断账号是否已经存在
	 */
	@Override
	public boolean isExistUser(User user) throws Exception {
		// Unlike isExistPerson, this returns true when a conflicting non-deleted user exists, and
		// false when the username is free or blank. The username is trimmed before matching, so "
		// bob " is checked as "bob".
		String hql = "";
		String userName = user.getUsername().trim();
		Integer userId = user.getId();
		long count = 0;

		Object[] params = null;
		if (StringUtils.isNotBlank(userName)) {
			// A null id means a new user, so any match conflicts; otherwise the user's own row is
			// excluded with u.id != ?.
			if (userId == null) {
				hql = "select count(u.id) from User u where u.person.deleted=false and u.username = ?";
				params = new Object[] { userName };
			} else {
				hql = "select count(u.id) from User u where u.person.deleted=false and u.username = ? and u.id != ?";
				params = new Object[] { userName, userId };
			}
			count = commonDao.getResultCountByHql(hql, params);
		}
		if (count > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 判断输入的用户原密码是否与数据库中的密码匹配
	 */
	@Override
	public boolean isMatchPwd(User user) throws Exception {

		// Projects only id, username and stored password through a User constructor, then asks
		// MD5Crypt.passwordValidate whether the plain password the caller submitted matches the
		// stored hash.
		String hql = "select new User(u.id,u.username,u.password) from User u"
				+ " where u.id = ?";
		// The limit of 1 is enough because the id identifies at most one row.
		List<User> list = commonDao.findObjectsByQuery(hql, user.getId(), 1);
		if (!list.isEmpty()) {
			User uuser = list.iterator().next();
			if (MD5Crypt.passwordValidate(user.getPassword(),
					uuser.getPassword())) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;// 数据库中不存在此id
		}
	}

	/**
	 * 添加一个用户
	 */
	@Override
	public int addUser(User user) throws Exception {
		// Result codes: 1 when the trimmed username is empty and nothing is saved, 0 after a
		// successful save. The trimmed value replaces the submitted one.
		String username = user.getUsername().trim();
		if (username.length() == 0) {
			return 1;
		} else {
			user.setUsername(username);
		}

		// 密码MD5加密
		String password = user.getPassword();
		// The submitted plain password is replaced by its MD5Crypt hash before saving, so the
		// plain text is never stored.
		String md5pwd = MD5Crypt.crypt(password);
		user.setPassword(md5pwd);
		// 把人员的id赋值为用户的id
		user.setId(user.getPerson().getId());
		// New accounts always get user type 0 and the current time as their creation date.
		user.setSUserType(new SUserType((short) 0));
		user.setCreateDate(new Date());
		commonDao.saveObject(user);

		// The person is reloaded by the shared id only to put its name into the log message.
		Person per = commonDao.getObject(user.getId(), Person.class);

		logger.jtyInfo("添加了用户:" + user.getUsername() + ";该用户对应的人员是: "
				+ per.getName() + "");

		return 0;
	}

	/**
	 * 修改一个用户
	 */
	@Override
	public int modifyUser(User user) throws Exception {

		// Edits the loaded persistent user rather than the submitted object, so fields the form
		// does not send stay untouched.
		User u = commonDao.getObject(user.getId(), User.class);

		if (StringUtils.isNotBlank(user.getUsername())) {
			u.setUsername(user.getUsername());
		}
		// An empty or null password keeps the current hash; any other value is re-hashed.
		if (user.getPassword() != null && user.getPassword().length() > 0) {
			u.setPassword(MD5Crypt.crypt(user.getPassword()));
		}
		// comm is copied unconditionally, so a null comment in the request clears the stored one.
		u.setComm(user.getComm());

		commonDao.saveOrUpdate(u);
		logger.jtyInfo("修改了" + user.getUsername() + "的用户信息");
		return 0;
	}

	/**
	 * 列出可以分配的全部权限
	 */
	@Override
	public JsonPage listSystemAuth(User user) throws Exception {

		List<AclOperation> auth = null;
		// Assignable permissions are operations whose resource type id is 1 or 5.
		String listAuthHql = "from AclOperation s where s.aclResources.SAclResourceType.id=1 or s.aclResources.SAclResourceType.id=5";
		auth = commonDao.findObjectsByQuery(listAuthHql, null, Integer.MAX_VALUE);

		/* 条件过滤，去掉已有的权限 */
		if (auth.size() > 0 && user.getId() != null) {
			// For an existing user, the operations already linked to them are removed, leaving
			// only what can still be added.
			List<RUserSystemauth> ru = commonDao
					.findObjectsByQuery(
							"from RUserSystemauth r where r.user.id = ?",
							user.getId(), Integer.MAX_VALUE);
			for (int i = 0; i < ru.size(); i++) {
				for (int j = 0; j < auth.size(); j++) {
					if (ru.get(i).getAclOperation().getId()
							.equals(auth.get(j).getId())) {
						// After remove(j) the next element shifts into index j, so j-- makes the
						// loop examine it too instead of skipping it.
						auth.remove(j);
						j--;
					}
				}
			}
		}

		JsonPage allAuth = new JsonPage();
		allAuth.setRoot(auth);
		return allAuth;
	}

	/**
	 * 列出所有的用户权限所包括的单据类型 查看用户权限
	 */
	@Override
	public JsonPage listAuthByUser(User user) throws Exception {
		// Returns null rather than an empty page when no user id is given.
		if (user.getId() == null) {
			return null;
		}
		String hql = "from RUserSystemauth r where r.user.id = ? and r.user.person.deleted=false";
		List<AclOperation> operations = new ArrayList<AclOperation>();
		List<RUserSystemauth> ru = commonDao.findObjectsByQuery(hql,
				user.getId(), Integer.MAX_VALUE);
		for (int i = 0; i < ru.size(); i++) {
			// Each linked operation is loaded separately by id so its resource type can be
			// checked.
			AclOperation r = commonDao.getObject(ru.get(i).getAclOperation()
					.getId(), AclOperation.class);
			// Only operations of resource type 1 are listed here, while listSystemAuth also offers
			// type 5.
			if (r.getAclResources().getSAclResourceType().getId().shortValue() == 1) {
				operations.add(r);
			}
		}
		JsonPage page = new JsonPage();
		page.setRoot(operations);
		return page;
	}

	/**
	 * 查看角色分配的视图
	 */
	@Override
	public JsonPage listRoleByUser(User user) throws Exception {
		// Returns null when no user id is given; otherwise it loads the full SystemRole for each
		// of the user's role links, in link order.
		if (user.getId() == null) {
			return null;
		}
		String hql = "from RUserSystemrole r where r.user.id = ? and r.user.person.deleted=false ";
		List<SystemRole> roles = new ArrayList<SystemRole>();
		List<RUserSystemrole> ru = commonDao.findObjectsByQuery(hql,
				user.getId(), Integer.MAX_VALUE);
		for (int i = 0; i < ru.size(); i++) {
			roles.add(commonDao.getObject(ru.get(i).getSystemRole().getId(),
					SystemRole.class));
		}
		JsonPage page = new JsonPage();
		page.setRoot(roles);
		return page;
	}

	/** 列出可以分配的全部角色 **/
	@Override
	public JsonPage listRole(User user) throws Exception {
		List<SystemRole> role = null;
		String listRoleHql = "from SystemRole";
		// All roles are candidates; for a given user the ones already assigned are dropped below.
		role = commonDao.findObjectsByQuery(listRoleHql, null, Integer.MAX_VALUE);

		/* 条件过滤，去掉已有的角色 */
		if (role.size() > 0 && user != null && user.getId() != null) {
			String hql = "from RUserSystemrole r where r.user.id = ? and r.user.person.deleted=false";
			List<RUserSystemrole> ru = commonDao.findObjectsByQuery(hql,
					user.getId(), Integer.MAX_VALUE);
			for (int i = 0; i < ru.size(); i++) {
				for (int j = 0; j < role.size(); j++) {
					if (ru.get(i).getSystemRole().getId()
							.equals(role.get(j).getId())) {
						// As in listSystemAuth, j-- re-checks the element that shifts into the
						// removed slot.
						role.remove(j);
						j--;
					}
				}
			}
		}

		JsonPage allRole = new JsonPage();
		allRole.setRoot(role);

		return allRole;
	}

	/**
	 * Deletes every permission link of the user and always returns 0; used when modifyAuth
	 * receives an empty id list.
	 */
	public int deleteRUserSystemauth(User user) {
		List<RUserSystemauth> rus = commonDao.findObjectsByQuery(
				"from RUserSystemauth u where u.user.id = ?", user.getId(),
				Integer.MAX_VALUE);
		if (!rus.isEmpty()) {
			commonDao.deleteAll(rus);// 删除本用户所有已有的权限
		}
		return 0;
	}

	/**
	 * 给用户指定权限
	 */
	@SuppressWarnings("unchecked")
	@Override
	public int modifyAuth(User user, String newAuthIdsJson) throws Exception {

		/** 分页查询 **/
		JsonPage jpInput = new JsonPage();
		// Loads the user's current permission links as a page using JsonPage's default limit and
		// start.
		String hql = "from RUserSystemauth r where r.user.id = ?";
		JsonPage rusa = commonDao.getPageByHql(hql, user.getId(),
				jpInput.getLimit(), jpInput.getStart());
		/** 把新的权限全部解析到newAuthIds */
		List<Integer> newAuthIds = parseIds(newAuthIdsJson);

		/** 如果newAuthIds为空，即去掉所有权限 **/
		if (newAuthIds.size() == 0) {
			// An empty JSON array such as "[]" means the user keeps no permissions, so all links
			// are deleted and the diff below is skipped.
			return deleteRUserSystemauth(user);
		}

		/** 与原有权限比较，找到需要删除的权限 **/
		StringBuffer deleteAuthIds = new StringBuffer();
		// Diff example: current links 1,2,3 and new ids [2,4] put "1,3" into deleteAuthIds, put 2
		// into retain, and after removeAll newAuthIds is [4], the only link saved.
		List<Integer> retain = new ArrayList<Integer>();
		int size = rusa.getRoot().size();
		for (int i = 0; i < size; i++) {
			RUserSystemauth userSystemauth = (RUserSystemauth) rusa.getRoot()
					.get(i);
			// aau is an int, so contains autoboxes it and compares by Integer value against the
			// parsed ids.
			int aau = Integer.valueOf(userSystemauth.getAclOperation().getId());
			if (!newAuthIds.contains(aau)) {
				deleteAuthIds.append(aau);
				deleteAuthIds.append(",");
			} else {
				retain.add(aau);
			}
		}
		if (deleteAuthIds.length() != 0) {
			deleteAuthIds = deleteAuthIds.deleteCharAt(deleteAuthIds.length() - 1);// 去除最后一个逗号
		}

		/** 去掉已有的权限，剩下的为需要添加的权限 **/
		newAuthIds.removeAll(retain);

		/** 删除无用权限 **/
		if (deleteAuthIds.length() != 0) {
			Map<String, Object> m = new HashMap<String, Object>();
			// The comma list is converted back into an Integer array to bind the IN (:oeni)
			// parameter of the bulk delete.
			m.put("oeni",
					CommonTools.stringToObjectArr(deleteAuthIds.toString(),
							",", Integer.class));
			m.put("userId", user.getId());
			String hqlDelete = "delete from RUserSystemauth u where u.user.id = :userId and u.aclOperation.id in(:oeni)";
			commonDao.excuteUpdateOrDeleteByNamedParam(hqlDelete, m);
		}

		/** 添加新的权限 **/
		List<RUserSystemauth> tobeAdd = buildUserAuths(newAuthIds, user);
		// Only the ids still left in newAuthIds are saved, so retained links are neither deleted
		// nor duplicated.
		commonDao.batchSave(tobeAdd);

		return 0;
	}

	/**
	 * Builds one unsaved permission link per id; the User and AclOperation inside carry only their
	 * ids, which is enough for the link's foreign keys.
	 */
	private static List<RUserSystemauth> buildUserAuths(List<Integer> newAuthIds, User user) {
		List<RUserSystemauth> rss = new ArrayList<RUserSystemauth>();
		for (int i = 0; i < newAuthIds.size(); i++) {
			RUserSystemauth rus = new RUserSystemauth();
			User u = new User();
			AclOperation s = new AclOperation();
			s.setId(Integer.valueOf(newAuthIds.get(i).toString()));
			u.setId(user.getId());
			rus.setUser(u);
			rus.setAclOperation(s);
			rss.add(rus);
		}
		return rss;
	}

	/**
	 * Turns JSON array text such as "[3,7]" into the list [3,7], using json-lib with object-array
	 * mode and Integer as the element class; "[]" gives an empty list.
	 */
	private static List<Integer> parseIds(String idsJson) {
		JSONArray jsonArray = JSONArray.fromObject(idsJson);
		JsonConfig jsonConfig = new JsonConfig();
		jsonConfig.setArrayMode(JsonConfig.MODE_OBJECT_ARRAY);// 将json转为对象数组
		jsonConfig.setRootClass(Integer.class);
		Integer[] idArray = (Integer[]) JSONSerializer.toJava(jsonArray, jsonConfig);
		List<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; i < idArray.length; i++) {
			ids.add(idArray[i]);
		}
		return ids;
	}

	/**
	 * 给用户指定角色
	 */
	@Override
	public int modifyRole(User user, String newRoleIds) throws Exception {
		/** 清除所有已有的角色 **/
		String hqlDelete = "delete from RUserSystemrole u where u.user.id = :userId";
		// Every role link of the user is deleted first, so the parsed list fully replaces the old
		// roles; an empty list leaves the user with no roles.
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("userId", user.getId());
		commonDao.excuteUpdateOrDeleteByNamedParam(hqlDelete, m);

		/** 把新的权限全部导入newRoleIds **/
		List<Integer> roleIds = parseIds(newRoleIds);

		/** 添加新的权限 **/
		return addRolesToUser(roleIds, user);
	}

	/**
	 * Saves one RUserSystemrole per role id with id-only User and SystemRole references, after
	 * deleting any existing links for those ids so a role already held is not linked twice. Always
	 * returns 0.
	 */
	private int addRolesToUser(List<Integer> roleIds, User user) {
		if (!roleIds.isEmpty()) {
			/** 删除该用户这些角色原有的分配 **/
			Map<String, Object> m = new HashMap<String, Object>();
			m.put("sysRoleIds", roleIds);
			m.put("userId", user.getId());
			String hqlDelete = "delete from RUserSystemrole u where u.user.id = :userId and u.systemRole.id in(:sysRoleIds)";
			commonDao.excuteUpdateOrDeleteByNamedParam(hqlDelete, m);
		}

		/** 添加新的角色 **/
		for (int i = 0; i < roleIds.size(); i++) {
			RUserSystemrole ur = new RUserSystemrole();
			User u = new User();
			SystemRole r = new SystemRole();
			r.setId(roleIds.get(i));
			u.setId(user.getId());
			ur.setUser(u);
			ur.setSystemRole(r);
			commonDao.saveObject(ur);
		}
		return 0;
	}

	@SuppressWarnings("unchecked")
	@Override
	public JsonPage listSystemAuthByUserIds(String userIdsStr,
			String sysRoleIdStr) throws Exception {

		String userIdStr = "";
		int selCount = 0;
		// userIdsStr is a comma-separated id list such as "1,2,3"; blank means no users are
		// selected.
		userIdStr = BlankUtil.isBlank(userIdsStr) ? null : userIdsStr;

		String[] userIds = null;
		if (BlankUtil.isBlank(userIdsStr)) {
			selCount = 0;
		} else {
			userIds = userIdsStr.split(",");
			// selCount is the number of selected users, for example 3 for "1,2,3"; buildAuthPage
			// compares holder counts against it.
			selCount = userIds.length;
		}
		// 查询所有的权限
		List<AclOperation> aclOps = commonDao.findObjectsByQuery(
				"from AclOperation auth where auth.aclResources.SAclResourceType.id=1 or auth.aclResources.SAclResourceType.id=5",
				null, Integer.MAX_VALUE);

		String auUserHQL = "from RUserSystemauth rusa where  rusa.user.id in (:userIds) and rusa.user.person.deleted=false";
		// 未选择用户时没有已分配的权限
		List<RUserSystemauth> rusas = new ArrayList<RUserSystemauth>();
		if (userIdStr != null) {
			Map<String, Object> mapUserIds = new HashMap<String, Object>();
			mapUserIds.put("userIds", CommonTools.stringToObjectArr(userIdStr,
					",", Integer.class));
			rusas = (List<RUserSystemauth>) commonDao
					.findObjectsByQueryNamedParam(auUserHQL, mapUserIds,
							Integer.MAX_VALUE);
		}
		// mapAuth maps an operation id to the set of selected user ids holding it; the value 1 is
		// only a marker, and repeated links for the same user collapse into one key.
		Map<Integer, Map<Integer, Integer>> mapAuth = new HashMap<Integer, Map<Integer, Integer>>();
		for (RUserSystemauth rusa : rusas) {
			int id = rusa.getAclOperation().getId();
			Map<Integer, Integer> mapUser = null;
			if (mapAuth.get(id) != null) {
				mapUser = mapAuth.get(id);
				mapUser.put(rusa.getUser().getId(), 1);
			} else {
				mapUser = new HashMap<Integer, Integer>();
				mapUser.put(rusa.getUser().getId(), 1);
				mapAuth.put(id, mapUser);
			}
		}

		// userIdStr is reused here to hold the comma-separated role ids from sysRoleIdStr.
		userIdStr = BlankUtil.isBlank(sysRoleIdStr) ? null : sysRoleIdStr;
		Map<String, Object> mapNames = new HashMap<String, Object>();
		String auRoleHQL = "from RRoleSystemauth rsa where  rsa.systemRole.id in (:roleIds)";
		mapNames.put("roleIds", CommonTools.stringToObjectArr(userIdStr,
				",", Integer.class));
		List<RRoleSystemauth> rrsas = (List<RRoleSystemauth>) commonDao
				.findObjectsByQueryNamedParam(auRoleHQL, mapNames,
						Integer.MAX_VALUE);
		// mapAuthRole maps an operation id to the ids of the given roles that grant it, built the
		// same way as mapAuth.
		HashMap<Integer, HashMap<Integer, Integer>> mapAuthRole = new HashMap<Integer, HashMap<Integer, Integer>>();
		for (RRoleSystemauth rrsa : rrsas) {
			int id = rrsa.getAclOperation().getId();
			HashMap<Integer, Integer> mapRole = null;
			if (mapAuthRole.get(id) != null) {
				mapRole = mapAuthRole.get(id);
				mapRole.put(rrsa.getSystemRole().getId(), 1);
			} else {
				mapRole = new HashMap<Integer, Integer>();
				mapRole.put(rrsa.getSystemRole().getId(), 1);
				mapAuthRole.put(id, mapRole);
			}
		}

		return buildAuthPage(aclOps, selCount, mapAuth, mapAuthRole);

	}

	private static JsonPage buildAuthPage(List<AclOperation> aclOps, int selCount,
			Map<Integer, Map<Integer, Integer>> mapAuth,
			HashMap<Integer, HashMap<Integer, Integer>> mapAuthRole) {
		JsonPage jp = new JsonPage();
		ArrayList<RoleAndAuth> recordAll = new ArrayList<RoleAndAuth>();
		for (AclOperation ao : aclOps) {
			RoleAndAuth raa = new RoleAndAuth();
			raa.setName(ao.getName());
			raa.setId(ao.getId());
			raa.setResourceName(ao.getAclResources().getName());
			raa.setComm(ao.getComm());
			int checkStyle = 0;
			if (mapAuth.get(raa.getId()) != null) {
				if (mapAuth.get(raa.getId()).size() == selCount) {
					checkStyle = 2;// 被选中
				} else {
					checkStyle = 1;// 部分选中
				}
			}
			if (mapAuthRole.get(raa.getId()) != null) {
				int size = mapAuthRole.get(raa.getId()).size();
				if (size > 0) {
					raa.setIsContain(true);// 包含相应权限的角色
				} else {
					raa.setIsContain(false);
				}
			}
			raa.setCheckStyle(checkStyle);
			recordAll.add(raa);
		}
		jp.setRoot(recordAll);
		return jp;
	}

	@SuppressWarnings("unchecked")
	@Override
	public JsonPage listSystemRoleByUserIds(String userIdsStr) throws Exception {
		String userIdStr = "";
		int selCount = 0;
		// Same selection handling as listSystemAuthByUserIds, applied to roles instead of
		// permissions.
		userIdStr = BlankUtil.isBlank(userIdsStr) ? null : userIdsStr;

		String[] userIds = null;
		if (BlankUtil.isBlank(userIdsStr)) {
			selCount = 0;
		} else {
			userIds = userIdsStr.split(",");
			selCount = userIds.length;
		}
		// 查询所有的角色
		List<SystemRole> systemRoles = commonDao.findObjectsByQuery(
				"from SystemRole", null, Integer.MAX_VALUE);

		String auUserHQL = "from RUserSystemrole rusr where rusr.user.id in (:userIds) and rusr.user.person.deleted=false";
		// 未选择用户时没有已分配的角色
		List<RUserSystemrole> rusas = new ArrayList<RUserSystemrole>();
		if (userIdStr != null) {
			Map<String, Object> mapUserIds = new HashMap<String, Object>();
			mapUserIds.put("userIds", CommonTools.stringToObjectArr(userIdStr,
					",", Integer.class));
			rusas = (List<RUserSystemrole>) commonDao
					.findObjectsByQueryNamedParam(auUserHQL, mapUserIds,
							Integer.MAX_VALUE);
		}
		// Despite its name, mapAuth here maps a role id to the set of selected user ids holding
		// that role.
		Map<Integer, Map<Integer, Integer>> mapAuth = new HashMap<Integer, Map<Integer, Integer>>();
		for (RUserSystemrole rusa : rusas) {
			int id = rusa.getSystemRole().getId();
			Map<Integer, Integer> mapUser = null;
			if (mapAuth.get(id) != null) {
				mapUser = mapAuth.get(id);
				mapUser.put(rusa.getUser().getId(), 1);
			} else {
				mapUser = new HashMap<Integer, Integer>();
				mapUser.put(rusa.getUser().getId(), 1);
				mapAuth.put(id, mapUser);
			}
		}

		return buildRolePage(systemRoles, selCount, mapAuth);
	}

	/**
	 * Mirrors buildAuthPage for roles; the role name fills both name and resourceName, and no
	 * isContain flag is set.
	 */
	private static JsonPage buildRolePage(List<SystemRole> systemRoles, int selCount,
			Map<Integer, Map<Integer, Integer>> mapAuth) {
		JsonPage jp = new JsonPage();
		ArrayList<RoleAndAuth> recordAll = new ArrayList<RoleAndAuth>();
		for (SystemRole ao : systemRoles) {
			RoleAndAuth raa = new RoleAndAuth();
			raa.setName(ao.getName());
			raa.setId(ao.getId());
			raa.setResourceName(ao.getName());
			raa.setComm(ao.getComm());
			int checkStyle = 0;
			// 由 mapAuth 获得权限被选中的状态
			if (mapAuth.get(raa.getId()) != null) {
				if (mapAuth.get(raa.getId()).size() == selCount) {
					checkStyle = 2;// 被选中
				} else {
					checkStyle = 1;// 部分选中
				}
			}
			raa.setCheckStyle(checkStyle);
			recordAll.add(raa);
		}
		jp.setRoot(recordAll);
		return jp;
	}

	/**
	 * 判断用户是否已拥有该系统角色
	 * 
	 * @param sysRoleId
	 * @param userId
	 */
	@SuppressWarnings("unchecked")
	private boolean isRoleAssigned(int sysRoleId, int userId) {
		// Returns true when the user has a link row for the role and the user's person is not
		// deleted; the projected row objects are only counted, never used.
		List<RUserSystemauth> list = (List<RUserSystemauth>) commonDao.findObjectsByQuery(
				"select new RUserSystemauth(rusr.id) from RUserSystemrole rusr where rusr.user.id = ? and rusr.systemRole.id = ? and rusr.user.person.deleted=false",
				new Object[] { userId, sysRoleId }, Integer.MAX_VALUE);
		boolean isHasOwnedSysRole = false;
		if (list != null && list.size() > 0) {
			isHasOwnedSysRole = true;
		}
		return isHasOwnedSysRole;
	}

	/**
	 * 左右选择器，为账户移除相关角色
	 * 
	 * @param userIdsStr
	 * @param sysRoleId
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	private String removeRoleFromUsers(String userIdsStr, int sysRoleId)
			throws Exception {
		// Finds the role's links for the listed users, projecting the user and role names for the
		// description text, then deletes them.
		Map<String, Object> mRoles = new HashMap<String, Object>();
		mRoles.put("roleId", sysRoleId);
		String hqls = "select new RUserSystemrole(rusr.id,rusr.user.id,rusr.user.person.name,"
				+ "rusr.systemRole.id,rusr.systemRole.name) from RUserSystemrole rusr where rusr.systemRole.id = :roleId and rusr.user.id in (:userIds)";
		mRoles.put("userIds", CommonTools.stringToObjectArr(userIdsStr,
				",", Integer.class));
		List<RUserSystemrole> rusrs = (List<RUserSystemrole>) commonDao
				.findObjectsByQueryNamedParam(hqls, mRoles, Integer.MAX_VALUE);
		if (!rusrs.isEmpty()) {
			StringBuffer descpt = new StringBuffer();
			descpt.append("对人员");
			for (RUserSystemrole rusr : rusrs) {
				descpt.append(rusr.getUser().getPerson().getName()).append(",");
			}
			// With links found for persons A and B, the text is the "对人员" prefix, then "A,B" with
			// the trailing comma dropped, then the role-removed suffix and the role name.
			descpt = descpt.deleteCharAt(descpt.length() - 1);// 去除最后一个逗号
			descpt.append("删除系统角色：").append(rusrs.get(0).getSystemRole().getName());
			commonDao.deleteAll(rusrs);
			return descpt.toString();
		}
		// null means none of the listed users held the role and nothing was deleted.
		return null;
	}

	/**
	 * 左右选择器，为账户添加相关权限
	 * 
	 * @param userIdsStr
	 * @param authOperId
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	private String addAuthToUsers(String userIdsStr, int authOperId)
			throws Exception {
		// Loads each listed user with id and person name only, for the description text.
		String hql = "select new User(u.id,u.person.name) from User u where u.id in(:userIds)";
		Map<String, Object> mu = new HashMap<String, Object>();
		mu.put("userIds", CommonTools.stringToObjectArr(userIdsStr,
				",", Integer.class));
		List<User> users = (List<User>) commonDao.findObjectsByQueryNamedParam(hql, mu, 0);
		AclOperation authOper = commonDao.getObject(authOperId, AclOperation.class);
		List<RUserSystemauth> tobesaved = new ArrayList<RUserSystemauth>();

		StringBuffer descpt = new StringBuffer();
		descpt.append("为人员");
		for (User u : users) {
			// A link is created only for users who do not already hold the operation, so repeating
			// the request adds no duplicates.
			if (commonDao.getResultCountByHql(
					"select count(rusa.id) from RUserSystemauth rusa where rusa.user.id = ? and rusa.aclOperation.id = ?",
					new Object[] { u.getId(), authOperId }) == 0) {
				RUserSystemauth r = new RUserSystemauth(u, authOper);
				tobesaved.add(r);
				descpt.append(u.getPerson().getName()).append(",");
			}
		}
		commonDao.batchSave(tobesaved);
		// The trailing comma is trimmed only when at least one name was appended; when nobody
		// needed the permission, the prefix is followed directly by the suffix and the operation
		// name.
		if (descpt.charAt(descpt.length() - 1) == ',') {
			descpt = descpt.deleteCharAt(descpt.length() - 1);// 去除最后一个逗号
		}
		descpt.append("添加系统权限：").append(authOper.getName());
		return descpt.toString();
	}

	/**
	 * 左右选择器，为账户移除相关权限
	 * 
	 * @param userIdsStr
	 * @param authOperId
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	private String removeAuthFromUsers(String userIdsStr, int authOperId)
			throws Exception {
		// Counterpart of removeRoleFromUsers for permission links: returns the description text
		// when links were deleted, or null when none matched.
		Map<String, Object> mRoles = new HashMap<String, Object>();
		mRoles.put("aclOpeId", authOperId);
		String hqls = "select new RUserSystemauth(rusa.id,rusa.user.id,rusa.user.person.name,"
				+ "rusa.aclOperation.id,rusa.aclOperation.name) from RUserSystemauth rusa where rusa.aclOperation.id = :aclOpeId and rusa.user.id in (:userIds)";
		mRoles.put("userIds", CommonTools.stringToObjectArr(userIdsStr,
				",", Integer.class));
		List<RUserSystemauth> rusas = (List<RUserSystemauth>) commonDao
				.findObjectsByQueryNamedParam(hqls, mRoles, Integer.MAX_VALUE);
		if (!rusas.isEmpty()) {
			StringBuffer descpt = new StringBuffer();
			descpt.append("对人员");
			for (RUserSystemauth rusa : rusas) {
				descpt.append(rusa.getUser().getPerson().getName()).append(",");
			}
			descpt = descpt.deleteCharAt(descpt.length() - 1);// 去除最后一个逗号
			descpt.append("删除系统权限：").append(
					rusas.get(0).getAclOperation().getName());
			commonDao.deleteAll(rusas);
			return descpt.toString();
		}
		return null;
	}

	/**
	 * 左右选择器，为账户添加或移除相关角色或权限
	 * 
	 * @param s
	 *            JSON格式参数：[{"roleOrAuth":"role","mode":-1,"userIds":"1,2,3","rightsId":1}]<br>
	 *            roleOrAuth：角色为role，否则为权限<br>
	 *            mode：添加为1，其他为删除<br>
	 *            userIds:多个人员ID用","分隔<br>
	 *            rightsId:可以是角色或权限的ID
	 */
	@SuppressWarnings("unchecked")
	@Override
	public String modifyUsersRights(String s) throws Exception {
		String returnDesc = null;

		// Only the first object of the JSON array is read; any further elements are ignored.
		JSONArray js = JSONArray.fromObject(s);
		JSONObject paramsJson = js.getJSONObject(0);
		String userIds = paramsJson.getString("userIds");
		int rightsId = paramsJson.getInt("rightsId");
		int mode = paramsJson.getInt("mode");
		String roleOrAuth = paramsJson.getString("roleOrAuth");
		// roleOrAuth "role" selects roles and any other value selects permissions; mode 1 adds and
		// every other value removes.
		if (roleOrAuth.equals("role")) {
			if (mode == 1) {
				String hql = "select new User(u.id,u.person.name) from User u where u.id in(:userIds)";
				Map<String, Object> mu = new HashMap<String, Object>();
				mu.put("userIds", CommonTools.stringToObjectArr(userIds,
						",", Integer.class));
				List<User> users = (List<User>) commonDao
						.findObjectsByQueryNamedParam(hql, mu, 0);
				SystemRole sysRole = commonDao.getObject(rightsId, SystemRole.class);
				List<RUserSystemrole> tobesaved = new ArrayList<RUserSystemrole>();
				StringBuffer descpt = new StringBuffer();
				descpt.append("为人员");
				// Users who already hold the role are skipped, and only names of users who
				// actually received it go into the description.
				for (User u : users) {
					if (!this.isRoleAssigned(rightsId, u.getId())) {
						RUserSystemrole r = new RUserSystemrole(u, sysRole);
						tobesaved.add(r);
						descpt.append(u.getPerson().getName()).append(",");
					}
				}
				commonDao.batchSave(tobesaved);
				// As in addAuthToUsers, the comma is trimmed only when a name was appended.
				if (descpt.charAt(descpt.length() - 1) == ',') {
					descpt = descpt.deleteCharAt(descpt.length() - 1);// 去除最后一个逗号
				}
				descpt.append("添加系统角色：").append(sysRole.getName());
				returnDesc = descpt.toString();
			} else {
				// 左右选择器，为账户移除相关角色
				returnDesc = this.removeRoleFromUsers(userIds, rightsId);
			}
		} else {
			if (mode == 1) {
				returnDesc = this.addAuthToUsers(userIds, rightsId);
			} else {
				// 左右选择器，为账户移除相关权限
				returnDesc = this.removeAuthFromUsers(userIds, rightsId);
			}
		}
		// null is returned when a removal request matched no existing links.
		return returnDesc;
	}

	/**
	 * Replaces both the user's permission links and role links: modifyAuth runs first, then
	 * modifyRole; each takes a JSON id array string parsed by parseIds.
	 */
	@Override
	public void modifyAuthAndRole(User user, String authIds, String roleIds)
			throws Exception {
		
		this.modifyAuth(user, authIds);

		this.modifyRole(user, roleIds);

	}

}
