/*
 * Manages the members of a project team and the roles and permissions they hold, running every
 * query through the shared CommonDao. A ProjectPerson row links a user to a project. A user gets
 * the project-management operation (SecurityConfig.PROJECT_AUTH_CODE) either directly through an
 * RUserProjectauth row or through a project role joined by RUserProjectrole and RRoleProjectauth.
 * Methods that remove members, roles or permissions call hasProjectManager at the end and throw
 * RuntimeException("projectManage") when nobody holds that operation any more. Whitelist entries
 * use the same member and permission tables with whiteList=true, and several ordinary-member
 * queries filter them out. Most write methods return a readable message built from the affected
 * names, or null when nothing matched.
 */
package com.torleto.service.impl;

import com.torleto.Core.JsonPage;
import com.torleto.beans.RoleAndAuth;
import com.torleto.configclasses.SecurityConfig;
import com.torleto.dao.CommonDao;
import com.torleto.domain.AclOperation;
import com.torleto.domain.Project;
import com.torleto.domain.ProjectPerson;
import com.torleto.domain.ProjectRole;
import com.torleto.domain.RRoleProjectauth;
import com.torleto.domain.RUserProjectauth;
import com.torleto.domain.RUserProjectrole;
import com.torleto.domain.SProjectPartake;
import com.torleto.domain.User;
import com.torleto.domain.ViewProjectRole;
import com.torleto.service.ProjectPersonService;
import com.torleto.utils.BlankUtil;
import com.torleto.utils.CommonTools;
import com.torleto.utils.JsonUtil;
import com.torleto.utils.WarningUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;
import org.hibernate.SQLQuery;
import org.springframework.stereotype.Service;

/**
 * 项目团队处理接口实现
 */
@Service("projectPersonService")
public class ProjectPersonServiceImpl implements ProjectPersonService {
	//公共数据访问接口
	@Resource
	private CommonDao commonDao;

	//判断指定的项目是否有负责人
	private boolean hasProjectManager(Integer projectId) throws Exception {
		// Counts holders of the management operation in two ways: direct non-whitelist grants,
		// plus users whose project role grants it. UNION ALL keeps duplicates, so a user who
		// qualifies both ways counts twice; this is harmless because only count > 0 is tested.
		String sql = "select count(*) from (" 
				+ "SELECT r_user_projectauth.user_id AS user_id " 
				+ "FROM r_user_projectauth WHERE r_user_projectauth.operation_id = :ope_id AND r_user_projectauth.project_id=:proj_id and r_user_projectauth.is_whitelist=0 "
				+ "UNION ALL " 
				+ "SELECT r_user_projectrole.user_id AS user_id "
				+ "FROM r_role_projectauth " 
				+ "JOIN r_user_projectrole ON r_role_projectauth.role_id = r_user_projectrole.role_id "
				+ "JOIN project_role ON r_user_projectrole.role_id = project_role.id " 
				+ "WHERE r_role_projectauth.operation_id = :ope_id AND project_role.project_id =:proj_id" 
				+ ") u";
		Map<String, Object> params = new HashMap<String, Object>();
		// The same ope_id and proj_id names are bound in both branches of the union.
		params.put("ope_id", SecurityConfig.PROJECT_AUTH_CODE);
		params.put("proj_id", projectId);
		// The count is read back through toString, so the check works whichever numeric class the
		// driver returns.
		Object count = commonDao.uniqueResultSQLNamedParam(sql, params);
		// Example: one direct grant and no role grants gives a count of 1, so the result is true.
		if(Integer.valueOf(count.toString()) > 0){
			return true;
		}
		return false;
	}
	
	//加载项目团队成员严格按ord值从小到大显示
	@Override
	public JsonPage listProjectPerson(Integer projectId) throws Exception {
		// Only ordinary members of non-deleted persons are loaded. They are sorted by ord, which
		// addProjectPerson seeds from the row id and modifyProjectPersonOrd rewrites.
		List<ProjectPerson> pps = commonDao.findObjectsByQuery("from ProjectPerson pp where pp.user.person.deleted=false and pp.project.id=? and pp.whiteList=? order by pp.ord",
				new Object[]{projectId, false}, Integer.MAX_VALUE);
		Project project = commonDao.getObject(projectId, Project.class);
		JsonPage pp = new JsonPage();
		StringBuffer objCondition = new StringBuffer();				
		// Builds a single-quoted, JSON-like string for the client. It carries the creator's user
		// id, the management operation code and the @-joined manager ids.
		objCondition.append("{'createUserId':'").append(project.getUser().getId()).append("',");
		objCondition.append("'projectManageAuthId':'").append(SecurityConfig.PROJECT_AUTH_CODE).append("',");
		// getManagerIds throws when the project has no manager, so this listing also fails in that
		// case.
		objCondition.append("'managerIds':'").append(getManagerIds(projectId)).append("'}");
		pp.setObjCondition(objCondition.toString());
		//取出每一个用户的所有角色的名称
		Map<Integer, String> map = new HashMap<Integer, String>();
		// A user can appear in several ViewProjectRole rows, so the loop below merges their role
		// strings into one entry per user id.
		List<ViewProjectRole> viewProjectRoleList = commonDao.findObjectsByQuery("select new ViewProjectRole(vpr.id.user.id,vpr.roles) from ViewProjectRole vpr where vpr.id.project.id=?",projectId,Integer.MAX_VALUE);
		for(ViewProjectRole vpr : viewProjectRoleList){
			// Appends to the existing entry. For example, rows "A" and "B,C" for the same user
			// give "A,B,C". Blank role strings are skipped in both branches, so no empty segments
			// appear.
			if(map.containsKey(vpr.getUserId()) && StringUtils.isNotBlank(vpr.getRoles())){
				map.put(vpr.getUserId(), new StringBuilder(map.get(vpr.getUserId())).append(",").append(vpr.getRoles()).toString());
			}else if(StringUtils.isNotBlank(vpr.getRoles())) {
				map.put(vpr.getUserId(), vpr.getRoles());
			}
		}
		for(ProjectPerson p : pps){
			if(map.containsKey(p.getUser().getId())){
				p.setRoles(map.get(p.getUser().getId()).toString());
			}
			// Post names are looked up with one extra query per member.
			p.getUser().getPerson().setPostNames(this.getPostNames(p.getUser().getPerson().getId()));
		}	
		pp.getRoot().addAll(pps);
		return pp;
	}
	//获取所有负责人ids，以@分隔
	private String getManagerIds(Integer projectId) throws Exception{
		// Manager ids come from the union of direct grants (here without the whiteList filter that
		// hasProjectManager applies) and grants through project roles. The project id and
		// operation code are written into the SQL as numbers rather than bound as parameters.
		String sql = new StringBuilder("select u.id from user u where  u.id in (")
			.append("select arupa.user_id from r_user_projectauth as arupa where  arupa.project_id =")
			.append(projectId)
			.append(" and arupa.operation_id =")
			.append(SecurityConfig.PROJECT_AUTH_CODE)
			.append(" union ")
			.append("select rupr.user_id from r_user_projectrole as rupr where rupr.role_id in (")
			.append("select pr.id from project_role as pr WHERE pr.project_id=")
			.append(projectId)
			.append(" and pr.id in (select role_id from r_role_projectauth as rrpa where rrpa.operation_id=")
			.append(SecurityConfig.PROJECT_AUTH_CODE)
			.append(")))")
			.toString();
		List<Integer> managerIdList = WarningUtil.getListByCast(commonDao.findObjectsBySQL(sql).list());
		StringBuffer sb = new StringBuffer();
		// Each id is followed by "@". For example, ids 3 and 7 give "3@7@".
		for(Integer i : managerIdList){
			sb.append(i.toString()).append("@");
		}
		String ids = sb.toString();
		// Drops the trailing "@", so the example becomes "3@7". With no rows the string is empty
		// and substring(0, -1) throws StringIndexOutOfBoundsException, so callers need at least
		// one manager.
		return ids.substring(0, ids.length() - 1);
	}

	//通过父机构ids获取该父机构下所有子机构的用户
	@Override
	public JsonPage listUserByParentUnitForGrid(JsonPage params) throws Exception {
		// Stays null when no unit ids are supplied, and the caller then receives null rather than
		// an empty page.
		JsonPage pp = null;				
		String sql_addition = ""; //条件字符串
		Object[] queryParams = null; //条件参数
		String unitids = "";
		if(params.getConditions() != null && params.getConditions().length() > 0){
			Map<String, String> condition = JsonUtil.getMapFromJson(params.getConditions());	//查询条件
			unitids = condition.get("ids") == null ? "" : condition.get("ids").toString().trim(); //父机构ids
			String bycomm = condition.get("bycomm") == null ? "" : condition.get("bycomm").toString().trim(); //通过comm来查询人员
			String byname = condition.get("byname") == null ? "" : condition.get("byname").toString().trim(); //通过名字来查询人员
			String bygender = condition.get("bygender") == null ? "" : condition.get("bygender").toString().trim(); //通过性别查询人员
			String bylevel = condition.get("bylevel") == null ? "" : condition.get("bylevel").toString().trim(); //通过级别查询人员 
			String byspeciality = condition.get("byspeciality") == null ? "" : condition.get("byspeciality").toString().trim(); //通过特长查询人员
			// Only the first non-empty filter applies, checked in the order comm, name, gender,
			// level, speciality. If byname and bygender are both given, only the name filter is
			// used.
			if(bycomm.length() > 0){
				sql_addition = " and  u.person.comm like ?";
				// The value is wrapped in % for a substring LIKE and bound as the single
				// positional parameter.
				queryParams = new Object[]{"%" + bycomm + "%"};
			}else if(byname.length() > 0){
				sql_addition = " and u.person.name like ?";
				queryParams = new Object[]{"%" + byname + "%"};
			}else if(bygender.length() > 0){
				sql_addition = " and u.person.SGender.name like ?";
				queryParams = new Object[]{"%" + bygender + "%"};
			}else if(bylevel.length() > 0){
				sql_addition = " and u.person.SLevel.name like ?";
				queryParams = new Object[]{"%" + bylevel + "%"};
			}else if(byspeciality.length() > 0){
				sql_addition = " and u.person.SSpeciality.name like ?";
				queryParams = new Object[]{"%" + byspeciality + "%"};
			}
		}		
		// Without unit ids no query runs at all.
		if(unitids.compareTo("") != 0){
			// toIdList reduces the ids to parsed numbers before they go into the HQL. queryParams
			// is still null here when no filter was set.
			String sql = new StringBuilder("from User u where u.person.unit.id in (")
			.append(toIdList(unitids))
			.append(") ")
			.append(sql_addition)
			.append(" order by u.person.ord asc")
			.toString();
			pp = commonDao.getPageByHql(sql, queryParams, params.getLimit(), params.getStart());
		}
		
		return pp;
	}
	
	//将逗号分隔的id串转换为数字id列表
	private String toIdList(String ids) {
		StringBuilder sb = new StringBuilder();
		for (String s : ids.split(",")) {
			if (StringUtils.isBlank(s)) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append(",");
			}
			sb.append(Long.parseLong(s.trim()));
		}
		return sb.toString();
	}

	//把指定的人员加入到指定的项目中，并返回成功添加的人员名
	@Override
	public String addProjectPerson(int projectId,String ids) throws Exception {
		// Blank input returns null before the project is loaded.
		if(StringUtils.isBlank(ids)){
			return null;
		}
		// ids is a JSON array of objects, each with a numeric "id", for example
		// [{"id":5},{"id":9}].
		JSONArray ja = JSONArray.fromObject(ids);
		Project project = commonDao.getObject(projectId, Project.class);
		StringBuffer resultNames = new StringBuffer();
		resultNames.append("为项目：").append(project.getName()).append(" 添加人员：");
		for(int i=0;i<ja.size();i++){
			JSONObject jo = ja.getJSONObject(i);
			// Adding never checks for an existing membership, so a user who is already on the team
			// gets another row.
			User user = commonDao.getObject(jo.getInt("id"), User.class);
			ProjectPerson pp = new ProjectPerson();
			pp.setProject(project);
			pp.setUser(user);
			SProjectPartake spp = new SProjectPartake();//默认为正常参与
			spp.setId((short)1);
			pp.setSProjectPartake(spp);
			// The save must come first so the generated id exists. ord then copies that id, which
			// needs the second update.
			commonDao.saveObject(pp);
			pp.setOrd(pp.getId());
			commonDao.updateObject(pp);
			resultNames.append(user.getPerson().getName()).append(",");
		}
		// Removes the trailing comma. With an empty array, the character removed is the last
		// character of the prefix instead.
		return resultNames.deleteCharAt(resultNames.length()-1).toString();
	}
	
	//修改项目团队成员的角色，角色权限
	/**
	 * 提交到服务端的数据格式为：
	 * [{ids:'10002,1009'},{id:1002,roleids:'1,2,3',authids:'6,7,8'},{id:1009,roleids:'1',authids:'7,8,6'}]
	 * 第一个json中ids为要删除的项目团队成员id,后面的json为具体的id对应的用户要添加的角色与权限的id
	 * 返回：0表示成功，1表示添加角色失败
	 */
	public int modifyProjectPerson(int projectId, String data) throws Exception {
		JSONArray ja = JSONArray.fromObject(data);
		// Element 0 must exist and hold "ids"; getString throws otherwise.
		JSONObject first = ja.getJSONObject(0);
		String personIds = first.getString("ids");
		//先删除数据库中的用户团队数据
		deleteProjectPerson(projectId, personIds);
		int flag;
		// Starts at 1 because element 0 is the deletion header.
		for(int i=1;i<ja.size();i++){
			JSONObject jo = ja.getJSONObject(i);
			int personid = jo.getInt("id");
			String roleidstr = jo.getString("roleids");
			String[] roleids = roleidstr.split(",");//得到用户所拥有的角色id
			for(int j=0;j<roleids.length;j++){
				// Splitting an empty roleids string gives [""], which is skipped here.
				if(roleids[j].compareTo("") == 0)//去掉id为空的情况
					continue;
				// addUserRole takes a ProjectRole primary key, not the SProjectRole id used by
				// addProjectRoleFromDomain. The method returns at the first failure, and rows
				// saved before it are not removed here.
				flag = addUserRole(personid, Integer.parseInt(roleids[j]));
				if(flag != 0){
					return flag;
				}
			}
			String authidstr = jo.getString("authids");
			String[] authids = authidstr.split(",");
			for(int k=0;k<authids.length;k++){
				if(BlankUtil.isBlank(authids[k]))//去掉id为空的情况
					continue;
				// addUserAuth always returns 0 and does not check for an existing grant.
				addUserAuth(personid, Integer.valueOf(authids[k]), projectId);
			}
		}
		return 0;
	}
	
	/**
	 * 设置项目团队成员的角色或权限，并返回修改了哪些用户及所做的操作
	 * @param projectId 项目id
	 * @param data 格式为：[{userIds:'10002,1009',rightsId:10,mode:0,roleOrAuth:'role'}]
	 * userIds为要修改的成员id字符串
	 * roleOrAuth 值为role 表示rightsId为项目角色id；其它值表示rightsId为权限id
	 * mode（0,1）， 1为添加，其它为删除
	 * 删除后项目缺少负责人时抛出projectManage异常；
	 * 当前用户删除自己的项目管理权限且没有通过角色获得该权限时抛出projectAuth异常
	 */
	@Override
	public String modifyProjectPersonRights(int projectId,String data,User currentUser) throws Exception{
		JSONArray ja = JSONArray.fromObject(data);
		JSONObject first = ja.getJSONObject(0);
		String personIds = first.getString("userIds");
		// Whether rightsId means a role or an operation is decided by roleOrAuth.
		int rightsId = first.getInt("rightsId");//表示权限id或者角色id视下一属性roleOrAuth来定
		int mode = first.getInt("mode");
		String roleOrAuth = first.getString("roleOrAuth").toString();
		// In this branch rightsId is an SProjectRole id, because both addProjectRoleFromDomain and
		// deleteUserRoles match on SProjectRole.id.
		if(roleOrAuth.equalsIgnoreCase("role")){
			if(mode == 1){
				return this.addProjectRoleFromDomain(projectId, rightsId, personIds);
			}else{
				String[] personids = personIds.split(",");
				for (int i = 0; i < personids.length; i++) {
					//当前用户在所选人员中且没有直接的项目管理权限时，为其添加该权限
					if(currentUser.getId().toString().equals(personids[i])){
						if(!hasUserAuth(currentUser.getId(), SecurityConfig.PROJECT_AUTH_CODE, projectId)){
							this.addUserAuth(currentUser.getId(), SecurityConfig.PROJECT_AUTH_CODE, projectId);
						}
					}
				}
				// Returns null when none of the listed users held the role.
				String result = this.deleteUserRoles(personIds, rightsId, projectId);
				// The manager check runs after the deletion has been issued.
				if(!hasProjectManager(projectId)){
					throw new RuntimeException("projectManage");
				}
				return result;
			}
		}else{
			if(mode == 1){
				// Adding skips users who already hold the permission directly.
				return this.addUserAuths(personIds, rightsId, projectId);
			}else{
				String[] personids = personIds.split(",");
				// Set once and never reset. Only the current user's own id can set it.
				boolean hasRoleManageAuth = false;
				for (int i = 0; i < personids.length; i++) {
					if(currentUser.getId().toString().equals(personids[i])){
						int userId = currentUser.getId();
						// Loads every role the current user holds in this project. Each role is
						// then tested for whether it grants the management operation.
						String hql = "from RUserProjectrole rpr where rpr.user.id = ? and rpr.projectRole.project.id = ?";
						List<RUserProjectrole> roleInfos = commonDao.findObjectsByQuery(hql, new Object[]{userId, projectId}, Integer.MAX_VALUE);
						if(roleInfos.size() > 0){
							for (int j = 0; j < roleInfos.size(); j++) {
								int roleId = roleInfos.get(j).getProjectRole().getId();
								String sql = "from RRoleProjectauth rrp where rrp.projectRole.id = ? and rrp.projectRole.project.id = ? and rrp.aclOperation.id = ?";
								List<RRoleProjectauth> roleAuthInfos = commonDao.findObjectsByQuery(sql, new Object[]{roleId, projectId, SecurityConfig.PROJECT_AUTH_CODE}, Integer.MAX_VALUE);
								if(!BlankUtil.isBlank(roleAuthInfos)){
									hasRoleManageAuth = true;
								}
							}
						}
					}
					// Throws "projectAuth" before anything is deleted when the current user
					// removes the management permission from themselves and no role gives it back.
					// Example: user 8 in "8,9", rightsId equal to PROJECT_AUTH_CODE, and no
					// granting role.
					if(!hasRoleManageAuth && currentUser.getId().toString().equals(personids[i]) && (rightsId == SecurityConfig.PROJECT_AUTH_CODE)){
						throw new RuntimeException("projectAuth");
					}
				}
				String result = this.deleteUserAuths(personIds, rightsId, projectId);
				if(!hasProjectManager(projectId)){
					throw new RuntimeException("projectManage");
				}
				return result;
			}
		}
	}
	
	//为多个用户添加项目中的某一角色，并返回成功添加的人员名
	private String addProjectRoleFromDomain(int projectId, int roleId, String personIds) throws Exception {
		String[] personids = personIds.split(",");
		// roleId is cast to short to match SProjectRole.id. The first matching ProjectRole in the
		// project is used, and null is returned when there is none.
		List<ProjectRole> roles = commonDao.findObjectsByQuery("from ProjectRole pr where pr.SProjectRole.id = ? and pr.project.id = ?",
				new Object[]{(short) roleId, projectId}, 0);
		if(roles.isEmpty()){
			return null;
		}
		ProjectRole role = roles.get(0);
		StringBuffer resultNames = new StringBuffer();
		resultNames.append("为项目：").append(role.getProject().getName()).append(" 中的人员 ");
		List<RUserProjectrole> userRoles = new ArrayList<RUserProjectrole>();
		for(String s : personids){
			int personId = Integer.parseInt(s);
			// Checks per user so that anyone who already holds the role is left out of the batch
			// and out of the message.
			List<RUserProjectrole> existRoles = commonDao.findObjectsByQuery("from RUserProjectrole rpr where rpr.projectRole.SProjectRole.id = ? and rpr.user.id = ? and rpr.projectRole.project.id = ?",
					new Object[]{Short.valueOf(String.valueOf(roleId)), personId, projectId}, Integer.MAX_VALUE);
			//用户还没有该角色时才添加
			if(existRoles == null || existRoles.size() <= 0){
				User user = commonDao.getObject(personId, User.class);
				userRoles.add(new RUserProjectrole(user, role));
				resultNames.append(user.getPerson().getName()).append(",");
			}
		}
		// All new links are saved together after the loop.
		commonDao.batchSave(userRoles);
		// If every user already had the role, the removed character is the prefix's trailing space
		// rather than a comma.
		resultNames.deleteCharAt(resultNames.length()-1).append(" 添加项目角色：").append(role.getSProjectRole().getName());
		return resultNames.toString();
	}
	
	//判断用户是否有指定的权限
	private boolean hasUserAuth(int personId, int rightsId, int projectId) throws Exception{
		// Only direct, non-whitelist grants count. Permissions that come through a role are not
		// seen here.
		String sql = "from RUserProjectauth rpa where rpa.project.id = ? and rpa.user.id = ? and rpa.aclOperation.id = ? and rpa.whiteList=false";
		List<RUserProjectauth> baList = commonDao.findObjectsByQuery(sql, new Object[]{projectId, personId, rightsId}, Integer.MAX_VALUE);
		if(BlankUtil.isBlank(baList)){
			return false;
		}
		return true;
	}
	
	/**
	 * ids are user ids, not ProjectPerson ids, separated by commas. One parameter map serves all
	 * four statements below.
	 */
	@Override
	//服务端删除项目用户团队成员,并返回删除成功的人员名,缺少项目管理负责人情况下抛出异常
	public String deleteProjectPerson(int projectId, String ids)	throws Exception {
		//删除指定的项目及id对应的用户所拥有的角色数据
		String roleHql = "delete from RUserProjectrole where projectRole.id in (select p.id from ProjectRole p where p.project.id =:projectId) and user.id in (:userIds)";
		Map<String, Object> namedParams = new HashMap<String, Object>();
		namedParams.put("projectId", projectId);
		namedParams.put("userIds", CommonTools.stringToObjectArr(ids, ",", Integer.class));
		commonDao.excuteUpdateOrDeleteByNamedParam(roleHql, namedParams);
		//删除指定的项目及id对应的用户所拥有的权限数据
		String authHql = "delete from RUserProjectauth where project.id =:projectId and whiteList=false and user.id in (:userIds)";
		commonDao.excuteUpdateOrDeleteByNamedParam(authHql, namedParams);
		//删除项目人员
		String hql = "select new ProjectPerson(pp.id,pp.user.id,pp.user.person.name,pp.project.id,pp.project.name) from ProjectPerson pp where pp.project.id=:projectId and pp.whiteList=false and pp.user.id in(:userIds)";
		List<ProjectPerson> pps = commonDao.findObjectsByQueryNamedParam(hql, namedParams, 0);	
		// If no ordinary member matched, this returns null. The role and permission deletes above
		// have already run, and the manager check is skipped.
		if(pps.isEmpty()){
			return null;
		}
		StringBuffer resultNames = new StringBuffer();
		resultNames.append("删除项目：").append(pps.get(0).getProject().getName()).append(" 中的人员 ");
		for(ProjectPerson pp : pps){//获取到要删除的人员名
			resultNames.append(pp.getUser().getPerson().getName()).append(",");
		}
		String ppDel = "delete from ProjectPerson pp where pp.project.id=:projectId and pp.whiteList=false and pp.user.id in(:userIds)";
		commonDao.excuteUpdateOrDeleteByNamedParam(ppDel, namedParams);
		// The manager check runs after all deletions.
		if(!hasProjectManager(projectId)){
			throw new RuntimeException("projectManage");
		}
		return resultNames.deleteCharAt(resultNames.length()-1).toString();
	}
	
	//添加用户角色，成功返回0，失败返回1
	private int addUserRole(int personID, int roleID) throws Exception {
		try {
			RUserProjectrole upr = new RUserProjectrole();			
			ProjectRole role = commonDao.getObject(roleID, ProjectRole.class);
			User user = commonDao.getObject(personID, User.class);
			upr.setProjectRole(role);
			upr.setUser(user);
			commonDao.saveObject(upr);
		} catch (Exception e) {
			e.printStackTrace();
			return 1;
		}
		return 0;
	}

	//给多个用户配置权限，并返回成功的人员名
	private String addUserAuths(String ids, int authId, int projectId) throws Exception {
		// An unknown operation id returns null and saves nothing.
		List<AclOperation> aos = commonDao.findObjectsByQuery("from AclOperation ao where ao.id = ?",authId, 0);
		if(aos.isEmpty()){
			return null;
		}
		AclOperation ao = aos.get(0);
		Project project = commonDao.getObject(projectId, Project.class);
		List<RUserProjectauth> userAuths = new ArrayList<RUserProjectauth>();
		StringBuffer resultNames = new StringBuffer();
		resultNames.append("为项目：").append(project.getName()).append(" 中的人员 ");
		for(String s : ids.split(",")){
			int personId = Integer.parseInt(s);
			// Users who already have a direct, non-whitelist grant are skipped.
			if(!hasUserAuth(personId, authId, projectId)){
				User user = commonDao.getObject(personId, User.class);
				userAuths.add(new RUserProjectauth(user, project, ao));
				resultNames.append(user.getPerson().getName()).append(",");
			}
		}
		commonDao.batchSave(userAuths); 
		resultNames.deleteCharAt(resultNames.length()-1).append(" 添加项目权限：").append(ao.getName());
		return resultNames.toString();
	}

	//批量删除多个用户在项目中的某一角色，并返回成功删除的人员名
	private String deleteUserRoles(String personids, int roleId, int projectId) throws Exception {
		String hql = "from RUserProjectrole rupr where rupr.user.id in(:userIds) and rupr.projectRole.SProjectRole.id =:roleId and rupr.projectRole.project.id =:projectId";
		Map<String, Object> namedParams = new HashMap<String, Object>();
		namedParams.put("userIds", CommonTools.stringToObjectArr(personids, ",", Integer.class));
		namedParams.put("roleId", (short)roleId);
		namedParams.put("projectId", projectId);
		List<RUserProjectrole> urps = commonDao.findObjectsByQueryNamedParam(hql, namedParams, 0);	
		if(urps.isEmpty()){
			return null;
		}
		StringBuffer resultNames = new StringBuffer();
		// The project and role names come from the first row, since all rows share them.
		resultNames.append("对项目：").append(urps.get(0).getProjectRole().getProject().getName()).append(" 中的人员 ");
		for(RUserProjectrole urp : urps){
			resultNames.append(urp.getUser().getPerson().getName()).append(",");
		}
		resultNames.deleteCharAt(resultNames.length()-1).append(" 删除项目角色：").append(urps.get(0).getProjectRole().getSProjectRole().getName());
		//批量删除人员在项目的某一角色
		String uprd = "delete from RUserProjectrole r where r.user.id in(:userIds) and r.projectRole.id in (select p.id from ProjectRole p where p.SProjectRole.id=:roleId and p.project.id =:projectId)";
		commonDao.excuteUpdateOrDeleteByNamedParam(uprd, namedParams);
		return  resultNames.toString();
	}
	
	//批量删除多个用户在项目中的某一权限，并返回成功删除的人员名
	private String deleteUserAuths(String personids, int authId, int projectId) throws Exception {
		// Only non-whitelist grants are listed and deleted, so whitelist permissions survive.
		String hql = "from RUserProjectauth rupa where rupa.user.id in(:userIds) and rupa.aclOperation.id =:authId and rupa.project.id =:projectId and rupa.whiteList=false";
		Map<String, Object> namedParams = new HashMap<String, Object>();
		namedParams.put("userIds", CommonTools.stringToObjectArr(personids, ",", Integer.class));
		namedParams.put("authId", authId);
		namedParams.put("projectId", projectId);
		List<RUserProjectauth> urps = commonDao.findObjectsByQueryNamedParam(hql, namedParams, 0);	
		if(urps.isEmpty()){
			return null;
		}
		StringBuffer resultNames = new StringBuffer();
		resultNames.append("对项目：").append(urps.get(0).getProject().getName()).append(" 中的人员 ");
		for(RUserProjectauth urp : urps){
			resultNames.append(urp.getUser().getPerson().getName()).append(",");
		}
		resultNames.deleteCharAt(resultNames.length()-1).append("删除项目权限：").append(urps.get(0).getAclOperation().getName());
		//批量删除人员在项目的某一权限
		String upra = "delete from RUserProjectauth rupa where rupa.user.id in(:userIds) and rupa.aclOperation.id =:authId and rupa.project.id =:projectId and rupa.whiteList=false";
		commonDao.excuteUpdateOrDeleteByNamedParam(upra, namedParams);
		return resultNames.toString();
	}

	//添加用户权限
	private int addUserAuth(int personId, int authId, int projectId) throws Exception {
		// Saves a new grant without checking for an existing one. whiteList is not set here.
		RUserProjectauth upa = new RUserProjectauth();
		AclOperation ao = commonDao.getObject(authId, AclOperation.class);
		User user = commonDao.getObject(personId, User.class);
		Project project = commonDao.getObject(projectId, Project.class);
		upa.setAclOperation(ao);
		upa.setUser(user);
		upa.setProject(project);
		commonDao.saveObject(upa);
		return 0;
	}

	//得到用户职务名称，以逗号分隔
	private String getPostNames(int personid) throws Exception {
		// Joins the names with commas and no trailing separator. Returns an empty string when the
		// person holds no posts.
		String hql = "select rpp.post.name from RPersonPost rpp where rpp.person.id = ?";
		StringBuffer sb = new StringBuffer();
		List<String> names = commonDao.findObjectsByQuery(hql, personid, Integer.MAX_VALUE);
		if (!BlankUtil.isBlank(names)) {
			for (int i = 0; i < names.size(); i++) {
				sb.append(names.get(i));
				if (i < names.size() - 1)
					sb.append(",");
			}
		}
		return sb.toString();
	}

	/**
	 * 得到项目团队人员的角色,包括是否有全选的问题
	 */
	@Override
	public JsonPage listProjectPersonRoles(int projectId, String personIds) throws Exception {
		// Number of selected users. For example, "3,5,9" gives 3, and a blank value gives 0.
		Integer selectPersonCount = (Integer) (BlankUtil.isBlank(personIds) ? 0 : personIds.split(",").length); // 所选用户的个数
		String roleSql = new StringBuilder("from ProjectRole pr where pr.project.id = ").append(projectId).toString(); // 查询项目下所有的角色
		List<ProjectRole> perRoles = commonDao.findObjectsByQuery(roleSql, null, Integer.MAX_VALUE);

		// Counts, for each role, how many of the selected users hold it. A blank selection becomes
		// IN (''), which matches no user.
		String authSql = new StringBuilder("select vpar.id.typeName,vpar.id.opRole,count(*) from ViewProjectAuthRole vpar where vpar.id.projectId = ? and vpar.id.userId in (")
				.append(BlankUtil.isBlank(personIds) ? "''" : toIdList(personIds)).append(") and vpar.id.typeName='role' group by vpar.id.typeName,vpar.id.opRole")
				.toString();
		List authGroupCountArr = commonDao.findObjectsByQuery(authSql, projectId, Integer.MAX_VALUE); // 根据视图，统计该项目中各个角色的被拥有的频度
		Map<Integer, Integer> freMap = new HashMap<Integer, Integer>();
		for (int i = 0; i < authGroupCountArr.size(); i++) {
			Object[] obj = (Object[]) authGroupCountArr.get(i);
			// obj[1] is the role key and obj[2] its holder count.
			freMap.put(Integer.parseInt(obj[1].toString()), Integer.parseInt(obj[2].toString()));
		}

		List<RoleAndAuth> ras = new ArrayList<RoleAndAuth>();
		for (ProjectRole entry : perRoles) {
			RoleAndAuth p = new RoleAndAuth();
			p.setName(entry.getSProjectRole().getName());
			p.setId((int) entry.getSProjectRole().getId());
			p.setComm(entry.getComm());
			int checkStyle;
			if (freMap.get(p.getId()) != null) {
				checkStyle = freMap.get(p.getId()).intValue() == selectPersonCount.intValue() ? 2 : 1;
			} else {
				checkStyle = 0; // 根据这个记录来进行角色全选问题的处理
			}
			p.setCheckStyle(checkStyle);
			ras.add(p);
		}
		JsonPage ja = new JsonPage();
		ja.setRoot(ras);
		return ja;
	}

	/**
	 * 得到当前项目的全部角色，均为未选中状态
	 */
	@Override
	public JsonPage listCurrentProjectPersonRoles(int projectId) throws Exception {
		String sql = "from ProjectRole pr where pr.project.id = ?";
		List<ProjectRole> perRoles = commonDao.findObjectsByQuery(sql, projectId, Integer.MAX_VALUE);
		List<RoleAndAuth> ras = new ArrayList<RoleAndAuth>();
		for (ProjectRole entry : perRoles) {
			RoleAndAuth p = new RoleAndAuth();
			p.setId((int) entry.getSProjectRole().getId());
			p.setName(entry.getSProjectRole().getName());
			p.setComm(entry.getComm());
			p.setCheckStyle(0);
			ras.add(p);
		}
		JsonPage ja = new JsonPage();
		ja.setRoot(ras);
		return ja;
	}

	@Override
	public JsonPage listProjectAuthByUserIds(String userIds, String roleIds,int projectId) throws Exception {
		int selectPersonCount = 0; //默认选择了0个人
		if(BlankUtil.isBlank(userIds)) {
			// The '' placeholder keeps the IN clause valid while matching no user, and
			// selectPersonCount stays 0.
			userIds="''";
		}else {
			selectPersonCount = userIds.split(",").length;
			userIds = toIdList(userIds);
		}
		// Candidate operations are those whose resource type id is 2 or 3.
		List<AclOperation> listAlls = commonDao.findObjectsByQuery("from AclOperation auth where auth.aclResources.SAclResourceType.id=2 or auth.aclResources.SAclResourceType.id=3",null,Integer.MAX_VALUE);
		String authSql = new StringBuilder("select vpar.id.typeName,vpar.id.opRole,count(*) from ViewProjectAuthRole vpar where vpar.id.projectId = ? and vpar.id.userId in (")
		.append(userIds)
		.append(") and vpar.id.typeName='auth' group by vpar.id.typeName,vpar.id.opRole")
		.toString();
		List authGroupCountArr = commonDao.findObjectsByQuery(authSql, projectId, Integer.MAX_VALUE);//根据视图，统计该项目中各个权限的被拥有的频度
		Map<Integer,Integer> freMap = new HashMap<Integer,Integer>();
		for(int i=0;i<authGroupCountArr.size();i++){
			Object[] obj = (Object[])authGroupCountArr.get(i);
			freMap.put(Integer.parseInt(obj[1].toString()), Integer.parseInt(obj[2].toString()));
		}
		//得到所选角色在项目中配置的权限
		Map<String,Object> parames = new HashMap<String,Object>();
		String hql = "from RRoleProjectauth r where r.projectRole.SProjectRole.id in (:roleIds) and r.projectRole.project.id=(:projectId)";
		// Role ids are parsed to Short because they are compared with SProjectRole.id.
		parames.put("roleIds", CommonTools.stringToObjectArr(roleIds, ",", Short.class));
		parames.put("projectId", projectId);
		List<RRoleProjectauth> aclInfos = commonDao.findObjectsByQueryNamedParam(hql,parames,Integer.MAX_VALUE);
		
		// Maps each operation id to the set of selected SProjectRole ids that grant it. The value
		// 1 is only a placeholder, so the inner map acts as a set.
		Map<Integer,HashMap<Integer,Integer>> tempMap = new HashMap<Integer,HashMap<Integer,Integer>>();
		for(RRoleProjectauth one:aclInfos){
			int authId=one.getAclOperation().getId();
			if(tempMap.get(authId)!=null){
				HashMap<Integer,Integer> obj = tempMap.get(authId);
				obj.put((int)one.getProjectRole().getSProjectRole().getId(),1);
			}else{
				HashMap<Integer,Integer> obj = new HashMap<Integer,Integer>();
				obj.put((int)one.getProjectRole().getSProjectRole().getId(),1);
				tempMap.put(authId, obj);
			}
		}
		
		List<RoleAndAuth> ras = new ArrayList<RoleAndAuth>();
		for(AclOperation entry : listAlls){
			RoleAndAuth p = new RoleAndAuth();
			p.setName(entry.getName());
			p.setId(entry.getId());
			p.setResourceName(entry.getAclResources().getName());
			p.setComm(entry.getComm());
			int checkStyle =0; //0表示无，1表示部分选择，2表示全选
			if(freMap.get(p.getId())!=null){  //所选用户中有人拥有该权限
				// The Integer from the map is unboxed for ==, so the counts are compared by value.
				// For example, 2 of 2 selected users gives 2, and 1 of 2 gives 1.
				checkStyle = freMap.get(p.getId())==selectPersonCount?2:1;
			}
			if(tempMap.get(p.getId())!=null){ //所选角色的权限集中配置了该权限
				// isContain is set to true only when a selected role grants this operation;
				// otherwise it is left unset.
				p.setIsContain(tempMap.get(p.getId()).size()>0?true:false);
			}
			p.setCheckStyle(checkStyle);
			ras.add(p);
		}
		
		JsonPage ja = new JsonPage();
		ja.setRoot(ras);
		return ja;
	}
	//更改项目人员表的排序字段
	@Override
	public void modifyProjectPersonOrd(String ids) throws Exception {
		if(StringUtils.isBlank(ids)) return;
		// MySQL FIND_IN_SET returns the 1-based position of each id in the list. For "12,7,30",
		// row 12 gets ord 1, row 7 gets 2 and row 30 gets 3. The string must match ids exactly, so
		// spaces in it would leave positions unmatched.
		String sql = "update project_person pp set pp.ord=find_in_set(pp.id,:ids1) where pp.id in (:ids2)";
		Map<String, Object> pns = new HashMap<String, Object>();
		pns.put("ids1", ids);
		pns.put("ids2", CommonTools.stringToObjectArr(ids, ",", Integer.class));
		// A native query is used so that find_in_set can run. setProperties binds both named
		// parameters from the map, with ids2 as a collection.
		SQLQuery query = commonDao.findObjectsBySQL(sql);
		query.setProperties(pns);
		query.executeUpdate();
	}

	@Override
	public String addProjectWhiteList(Integer projectId, String userIds) throws RuntimeException {
		if(StringUtils.isBlank(userIds)) return null;
		StringBuffer resultNames = new StringBuffer();
		boolean hasAdd=false;
		try{
			// The double cast views the parsed Object array as a List<Integer>.
			List<Integer> userIdList = (List<Integer>) (List<?>) Arrays.asList(CommonTools.stringToObjectArr(userIds, ",", Integer.class));
			
			// Every operation whose action is "whitelist" is granted to each new whitelist member.
			List<AclOperation> aos = commonDao.findObjectsByQuery("from AclOperation where action=?", "whitelist", Integer.MAX_VALUE);
			
			Project project = commonDao.getObject(projectId, Project.class);
			resultNames.append("为项目：").append(project.getName()).append(" 添加白名单人员：");
			
			for(int i=0,size=userIdList.size();i<size;i++){
				Integer userId = userIdList.get(i);
				// Only an existing whitelist row blocks the add; ordinary membership in the same
				// project does not.
				long de = commonDao.getResultCountByHql("select count(id) from ProjectPerson where project.id=? and user.id=? and whiteList=?",projectId,userId,true);
				if(de<=0){
					//将用户添加到项目人员表
					User user = commonDao.getObject(userId, User.class);
					ProjectPerson pp = new ProjectPerson();
					pp.setProject(project);
					pp.setUser(user);
					SProjectPartake spp = new SProjectPartake();//默认为正常参与
					spp.setId((short)1);
					pp.setSProjectPartake(spp);
					pp.setWhiteList(true);
					commonDao.saveObject(pp);
					pp.setOrd(pp.getId());
					commonDao.updateObject(pp);
					resultNames.append(user.getPerson().getName()).append(",");
					//批量添加白名单权限
					List<RUserProjectauth> userAuths = new ArrayList<RUserProjectauth>();
					// One whiteList-flagged grant is built per whitelist operation and saved as a
					// batch per user.
					for(int j=0,oSize=aos.size();j<oSize;j++){
						AclOperation one = aos.get(j);
						RUserProjectauth aupa = new RUserProjectauth();
						aupa.setProject(project);
						aupa.setUser(user);
						aupa.setAclOperation(one);
						aupa.setWhiteList(true);
						userAuths.add(aupa);
					}
					commonDao.batchSave(userAuths); 
					hasAdd=true;
				}
			}
		}catch(Exception e){
			// Checked exceptions are wrapped so that the method can declare only RuntimeException.
			throw new RuntimeException(e);
		}
		// Returns null when nobody new was added, which also keeps deleteCharAt off the prefix.
		return hasAdd?resultNames.deleteCharAt(resultNames.length()-1).toString():null;
	}

	@Override
	public String deleteProjectWhiteList(Integer projectId, String ppIds,String userIds) throws RuntimeException {
		try{
			// Grants are removed by user id, but member rows are removed by ProjectPerson id
			// (ppIds).
			List<Integer> userIdList = (List<Integer>) (List<?>) Arrays.asList(CommonTools.stringToObjectArr(userIds, ",", Integer.class));
			String hql = "delete from RUserProjectauth where user.id in(:users) and project.id=:projectId and whiteList=:flag";
			Map<String,Object> params = new HashMap<String,Object>();
			params.put("users", userIdList);
			params.put("projectId", projectId);
			params.put("flag", true);
			commonDao.excuteUpdateOrDeleteByNamedParam(hql, params);
			
			List<Integer> ppIdList = (List<Integer>) (List<?>) Arrays.asList(CommonTools.stringToObjectArr(ppIds, ",", Integer.class));
			// This delete has no project or whiteList filter, so any ProjectPerson id passed in is
			// removed.
			String hql2 = "delete from ProjectPerson where id in(:ids)";
			// The map is cleared so that the second statement binds only ids.
			params.clear();
			params.put("ids", ppIdList);
			commonDao.excuteUpdateOrDeleteByNamedParam(hql2,params);
			
			return	commonDao.getObject(projectId, Project.class).getName();		
		}catch(Exception e){
			throw new RuntimeException(e);
		}
	}

	@Override
	public JsonPage loadProjectWhiteList(Integer projectId) {
		// Loads only whitelist rows, the reverse of the filter in listProjectPerson. The paging
		// arguments are passed to the DAO as -1, -1.
		JsonPage jp = commonDao.getPageByHql("from ProjectPerson where project.id=? and whiteList=?",new Object[]{projectId,true},-1,-1);
		return jp;
	}
}
