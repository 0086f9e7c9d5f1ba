/*
 * Computes what a user may do, from the database: operation ids, UI element ids and menu
 * resources, at system level or within one project. Each lookup combines operations granted to the
 * user directly with those granted through a role the user holds. The element lookups also follow
 * r_operations, so granting an operation also shows the elements tied to the operations it
 * includes. The methods do not depend on one another and share no state except the injected
 * CommonDao; addUserProjectDefaultPower is the only one that writes rows.
 */
package com.torleto.service.impl;

import com.torleto.configclasses.SecurityConfig;
import com.torleto.dao.CommonDao;
import com.torleto.domain.AclOperation;
import com.torleto.domain.AclResources;
import com.torleto.domain.Project;
import com.torleto.domain.RUserProjectauth;
import com.torleto.domain.User;
import com.torleto.service.SecurityControl;
import com.torleto.utils.BlankUtil;
import com.torleto.utils.WarningUtil;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.hibernate.Hibernate;
import org.hibernate.SQLQuery;
import org.springframework.stereotype.Service;

@Service("securityControl")
public class SecurityControlImpl implements SecurityControl {

    @Resource
    private CommonDao commonDao;

    /**
     * Returns the system-level operation ids granted to the user directly or through a system
     * role. An empty result gives an empty set.
     */
    @Override
    public Set<Integer> listSystemOperations(Integer userId) throws Exception {
        SQLQuery sqlQuery = this.commonDao.findObjectsBySQL("" +
        		"(select rus.operation_id from r_user_systemauth rus where rus.user_id =?) " +
        		"union " +
        		"(select rrs.operation_id from r_role_systemauth rrs " +
        		"join system_role sr on rrs.role_id = sr.id " +
        		"join r_user_systemrole rus on rus.role_id = sr.id " +
        		"where rus.user_id = ?)");
        // Both placeholders take the same userId: the first for the direct-grant branch, the
        // second for the role branch.
        sqlQuery.setParameter(0, userId);
        sqlQuery.setParameter(1, userId);
        List<Integer> tempList = WarningUtil.getListByCast(sqlQuery.list());
        return new HashSet<Integer>(tempList);
    }
    
    @Override
    public Set<Integer> listProjectOperations(Integer userId, Integer projectId) throws Exception {
        // The role branch is limited by pr.project_id, so only roles defined in this project
        // count, even if the user holds roles elsewhere.
        SQLQuery sqlQuery = this.commonDao.findObjectsBySQL("" +
        		"(select rup.operation_id from r_user_projectauth rup where rup.user_id = ? and rup.project_id =?) " +
        		"union " +
        		"(select operation_id from r_role_projectauth rrp " +
        		"join project_role pr on rrp.role_id = pr.id " +
        		"join r_user_projectrole rupr on rupr.role_id = pr.id " +
        		"where pr.project_id =? and rupr.user_id =?)");
        // Values follow placeholder order, which differs per branch: user then project in the
        // first, project then user in the second. Reordering these lines would compare ids against
        // the wrong columns.
        sqlQuery.setParameter(0, userId);
        sqlQuery.setParameter(1, projectId);
        sqlQuery.setParameter(2, projectId);
        sqlQuery.setParameter(3, userId);
        List<Integer> tempList = WarningUtil.getListByCast(sqlQuery.list());
        return new HashSet<Integer>(tempList);
    }
    
    /**
     * Unions four branches: direct grant of the element's own operation, direct grant of an
     * operation that includes it, and the same two through project roles. UNION ALL keeps
     * duplicate rows; the HashSet at the end collapses them. The inner join on acl_operation drops
     * elements whose operation id has no acl_operation row.
     */
    @Override
    public Set<String> listProjectShowElements(Integer userId, Integer projectId) {
        SQLQuery sqlQuery = this.commonDao.findObjectsBySQL(
        		//分配"项目页面资源"的操作id并且直接添加用户
        		"SELECT" +
        			" acl_ui_resources.element_id AS element_id" +
        		" FROM" +
        			" acl_ui_resources" +
        			" JOIN r_user_projectauth ON acl_ui_resources.operation_id = r_user_projectauth.operation_id" +
        			" JOIN acl_operation ON acl_operation.id = acl_ui_resources.operation_id" +
        		" WHERE" +
        			" r_user_projectauth.user_id = ?" +
        		" AND r_user_projectauth.project_id=?" +
        		" UNION ALL" +
        		
        		//分配与“项目页面资源”相关联的操作id并且直接添加用户
        		" SELECT" +
        			" acl_ui_resources.element_id  AS element_id" +
        		" FROM" +
        			" acl_ui_resources" +
        			" JOIN acl_operation ON acl_operation.id = acl_ui_resources.operation_id" +
        			" JOIN r_operations ON r_operations.included_operation_id = acl_ui_resources.operation_id" +
        			" JOIN r_user_projectauth ON r_operations.operation_id = r_user_projectauth.operation_id" +
        		" WHERE" +
        			" r_user_projectauth.user_id = ?" +
        		" AND r_user_projectauth.project_id=?" +
        		" UNION ALL" +
        		
        		//分配"项目页面资源"的操作id并且分配用户角色
        		" SELECT" +
        			" acl_ui_resources.element_id   AS element_id" +
        		" FROM" +
        			" acl_ui_resources" +
        			" JOIN r_role_projectauth ON acl_ui_resources.operation_id = r_role_projectauth.operation_id" +
        			" JOIN r_user_projectrole ON r_role_projectauth.role_id = r_user_projectrole.role_id" +
        			" JOIN project_role ON r_user_projectrole.role_id = project_role.id" +
        			" JOIN acl_operation ON acl_operation.id = acl_ui_resources.operation_id" +
        		" WHERE" +
        			" r_user_projectrole.user_id = ?" +
        		" AND project_role.project_id =?" +
        		" UNION ALL" +

        		//分配与“项目页面资源”相关联的操作id并且分配用户角色
        		" SELECT" +
        			" acl_ui_resources.element_id    AS element_id" +
        		" FROM" +
        			" acl_ui_resources" +
        			" JOIN acl_operation ON acl_operation.id = acl_ui_resources.operation_id" +
        			" JOIN r_operations ON r_operations.included_operation_id = acl_ui_resources.operation_id" +
        			" JOIN r_role_projectauth ON r_operations.operation_id = r_role_projectauth.operation_id" +
        			" JOIN project_role ON r_role_projectauth.role_id = project_role.id" +
        			" JOIN r_user_projectrole ON r_user_projectrole.role_id = project_role.id" +
        		" WHERE" +
        			" r_user_projectrole.user_id = ?" +
        		" AND project_role.project_id =?");
        
        // Each branch takes one (userId, projectId) pair, in the same order, so the eight values
        // alternate.
        sqlQuery.setParameter(0, userId);
        sqlQuery.setParameter(1, projectId);
        sqlQuery.setParameter(2, userId);
        sqlQuery.setParameter(3, projectId);
        sqlQuery.setParameter(4, userId);
        sqlQuery.setParameter(5, projectId);
        sqlQuery.setParameter(6, userId);
        sqlQuery.setParameter(7, projectId);
        // Declaring element_id as a String scalar makes each list item a String, which the cast to
        // List<String> relies on.
        sqlQuery.addScalar("element_id", Hibernate.STRING);
        List<String> tempList = WarningUtil.getListByCast(sqlQuery.list());
        return new HashSet<String>(tempList);
	}

    @Override
    public Set<String> listSystemShowElements(Integer userId)
            throws Exception {
		// The catch only rethrows the same exception, so callers see exactly what the query
		// throws.
		try {
	    	SQLQuery sqlQuery = this.commonDao.findObjectsBySQL(
	    			//分配"系统管理页面资源"的操作id并且直接添加用户
	    			"SELECT" +
	    				" acl_ui_resources.element_id AS element_id" +
	    			" FROM" +
	    				" acl_ui_resources" +
	    				" JOIN r_user_systemauth ON acl_ui_resources.operation_id = r_user_systemauth.operation_id" +
	    				" JOIN acl_operation ON acl_operation.id = acl_ui_resources.operation_id" +
	    			" WHERE" +
	    				" r_user_systemauth.user_id=?" +
	    			" UNION ALL" +
	
	    			//分配与“系统管理页面资源”相关联的操作id并且直接添加用户
	    			" SELECT" +
	    				" acl_ui_resources.element_id AS element_id" +
	    			" FROM" +
	    				" acl_ui_resources" +
	    				" JOIN r_operations ON r_operations.included_operation_id = acl_ui_resources.operation_id" +
	    				" JOIN r_user_systemauth ON r_operations.operation_id = r_user_systemauth.operation_id" +
	    				" JOIN acl_operation ON acl_operation.id = acl_ui_resources.operation_id" +
	    			" WHERE" +
	    				" r_user_systemauth.user_id=?" +
	    			" UNION ALL" +
	
	    			//分配"系统管理页面资源"的操作并为用户分配角色
	    			" SELECT" +
	    				" acl_ui_resources.element_id AS element_id" +
	    			" FROM" +
	    				" r_user_systemrole" +
	    				" JOIN r_role_systemauth ON r_user_systemrole.role_id = r_role_systemauth.role_id" +
	    				" JOIN acl_ui_resources ON acl_ui_resources.operation_id = r_role_systemauth.operation_id" +
	    				" JOIN acl_operation ON acl_operation.id = acl_ui_resources.operation_id" +
	    			" WHERE" +
	    				" r_user_systemrole.user_id=?" +
	    			" UNION ALL" +
	
	    			//分配与“系统管理页面资源”相关联的操作并为用户分配角色
	    			" SELECT" +
	    				" acl_ui_resources.element_id AS element_id" +
	    			" FROM" +
	    				" r_user_systemrole" +
	    				" JOIN r_role_systemauth ON r_user_systemrole.role_id = r_role_systemauth.role_id" +
	    				" JOIN r_operations ON r_operations.operation_id = r_role_systemauth.operation_id" +
	    				" JOIN acl_ui_resources ON r_operations.included_operation_id = acl_ui_resources.operation_id" +
	    				" JOIN acl_operation ON acl_operation.id = acl_ui_resources.operation_id" +
	    			" WHERE" +
	    				" r_user_systemrole.user_id=?");
	    	
	        // All four branches filter on the same user, so the same id fills every placeholder.
	        sqlQuery.setParameter(0, userId);
	        sqlQuery.setParameter(1, userId);
	        sqlQuery.setParameter(2, userId);
	        sqlQuery.setParameter(3, userId);
	        sqlQuery.addScalar("element_id", Hibernate.STRING);
	        List<String> tempList = WarningUtil.getListByCast(sqlQuery.list());
	        Set<String> set = new HashSet<String>(tempList);
	        // Added after the query, so "project_manage" is in the result for every user, even one
	        // with no grants; the set is never empty.
	        set.add("project_manage");
	        return set;
		} catch (Exception e) {
			throw e;
		}
	}

    /**
     * Reads element ids from ViewProjectAuthElement, filtering on the three parts of its composite
     * id. Duplicates are not removed here, unlike the set-returning methods.
     */
    @Override
    @SuppressWarnings("unchecked")
    public List<String> listResShowElementsByResId(Integer userId,
            Integer projectId, Integer resourcesId) {
    	List<String> list = this.commonDao.findObjectsByQuery(
        		"SELECT ViewProjectAuthElement.id.elementId FROM ViewProjectAuthElement ViewProjectAuthElement" +
        		" WHERE ViewProjectAuthElement.id.userId=?" +
        		" and ViewProjectAuthElement.id.projectId=?" +
        		" and ViewProjectAuthElement.id.resourcesId=?",
        		new Object[]{userId, projectId ,resourcesId}, 0);
        return list;
    }

    @Override
    public void addUserProjectDefaultPower(Project project,User user) {
    	// 为用户添加项目默认权限
    	List<Integer> operationIds = new ArrayList<Integer>(SecurityConfig.defaultProjectPowers.values());
    	List<RUserProjectauth> userProjectauths = new ArrayList<RUserProjectauth>();
    	for (int operationId : operationIds) {
    		RUserProjectauth rUserProjectauth = new RUserProjectauth();
    		rUserProjectauth.setProject(project);
    		rUserProjectauth.setUser(user);
    		// Only the id is set on this AclOperation, so the saved row links to the operation by
    		// id alone.
    		AclOperation aclOperation = new AclOperation();
    		aclOperation.setId(operationId);
    		rUserProjectauth.setAclOperation(aclOperation);
    		userProjectauths.add(rUserProjectauth);
    	}
    	// With an empty defaults map there are no rows to save, and batchSave is not called.
    	if (userProjectauths.size() > 0) {
    		this.commonDao.batchSave(userProjectauths);
    	}
    }

	@Override
	public boolean isBossView(Integer userId) {
		// A native count comes back as BigInteger, hence the cast. The direct grant of
		// BOSS_AUTH_CODE is checked first; the role query runs only when that count is zero.
		long count = ((BigInteger)this.commonDao.uniqueResultSQL("select count(id) from r_user_systemauth where user_id = ? and operation_id = ?", userId , SecurityConfig.BOSS_AUTH_CODE)).longValue();
		if (count > 0) {
			return true;
		}else {
			// Counts the user's system-role links whose role carries BOSS_AUTH_CODE. Any count
			// above zero means true; otherwise the method falls through to false.
			count = ((BigInteger)this.commonDao.uniqueResultSQL("select count(r_user_systemrole.id) from r_role_systemauth JOIN r_user_systemrole ON r_role_systemauth.role_id=r_user_systemrole.role_id where r_user_systemrole.user_id=? and r_role_systemauth.operation_id=?", userId , SecurityConfig.BOSS_AUTH_CODE)).longValue();
			if (count > 0) {
				return true;
			}
		}
		return false;
	}	
	
	@Override
	@SuppressWarnings("unchecked")
	public List<AclResources> getSysAuthResByUID(Integer userId) {
		// Loads resources of type 1 whose operations are granted to the user directly or through a
		// system role, sorted by ord. The same userId fills both placeholders.
		List<AclResources> aclResources = this.commonDao.findObjectsByQuery("FROM AclResources ar" +
				" WHERE ar.id IN " +
				"(SELECT ac.aclResources.id FROM AclOperation ac WHERE ac.id " +
				"IN (SELECT rus.aclOperation.id FROM RUserSystemauth rus WHERE rus.user.id = ?) OR ac.id " +
				"IN (SELECT rrs.aclOperation.id FROM RUserSystemrole rusr,SystemRole sr,RRoleSystemauth rrs" +
				" WHERE sr.id = rusr.systemRole.id AND rrs.systemRole.id = sr.id AND rusr.user.id = ?)) And (ar.SAclResourceType.id = 1) order by ar.ord", new Object[]{userId, userId}, Integer.MAX_VALUE);
		// Becomes true as soon as any loaded resource has actionImageId "projectManage".
		boolean b = false;
		for(AclResources aclResources2:aclResources) {
			if("projectManage".equals(aclResources2.getActionImageId())) {
				b = true;
				break;
			}
		}
		// Example: a user with no system grants who belongs to two non-deleted projects with
		// whiteList false gets a count of 2. The first "projectManage" resource is then placed at
		// index 0, giving a one-item list.
		if(!b) {
			//如果用户不具有项目管理权限，但是却是某些项目参与人，可以获取 项目管理 权限
			long projectCount = this.commonDao.getResultCountByHql("select count(pp.id) from ProjectPerson pp where  pp.user.id =? and pp.project.isDeleted = ? and pp.whiteList=false", userId, 0);
			if(projectCount>0) {
				List<AclResources> proManageRes = this.commonDao.findObjectsByQuery("FROM AclResources ar WHERE ar.actionImageId=?", "projectManage", Integer.MAX_VALUE);
				// If no "projectManage" resource exists, nothing is added and the list is returned
				// unchanged.
				if(!proManageRes.isEmpty()) {
					aclResources.add(0, proManageRes.get(0));
				}
			}
		}
		return aclResources;
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<AclResources> getProAuthResByUID(Integer userId, Integer projectId) {
		// Selects distinct resources of type 2 reached by the user's direct project grants or by
		// the user's roles in this project. Values run projectId, userId, userId, projectId to
		// match placeholder order.
		List<AclResources> aclResources = this.commonDao.findObjectsByQuery("SELECT DISTINCT ao.aclResources FROM AclOperation ao" +
									" WHERE ao.aclResources.SAclResourceType.id = 2 AND " +
									"(ao.id IN(SELECT rup.aclOperation.id FROM RUserProjectauth rup WHERE rup.project.id=? AND rup.user.id=?)" +
									" OR ao.id IN (SELECT rrp.aclOperation.id FROM RRoleProjectauth rrp,ProjectRole pr,RUserProjectrole rup" +
									" WHERE rrp.projectRole.id=pr.id AND rup.user.id=? AND rup.projectRole.id=pr.id AND pr.project.id=?)" +
									") order by ao.aclResources.ord", new Object[]{projectId, userId, userId, projectId}, Integer.MAX_VALUE);
		return aclResources;
	}

	@Override
	public Map<Integer, Set<String>> getAllOperationActions() {
		// LEFT JOINs keep operations that have no linked action, which show up as rows with a null
		// action.
		SQLQuery sqlQuery = this.commonDao.findObjectsBySQL("SELECT ao.id operationId,aa.action aclaction FROM acl_operation ao "+
															 "LEFT JOIN r_operation_action roa ON ao.id = roa.operation_id "+
															 "LEFT JOIN acl_action aa ON roa.action_id = aa.id");
		// Declaring the scalar types makes object[0] an Integer and object[1] a String or null,
		// which the map lookups and casts below rely on.
		sqlQuery.addScalar("operationId", Hibernate.INTEGER);
		sqlQuery.addScalar("aclaction", Hibernate.STRING);
		List<Object[]> list = WarningUtil.getListByCast(sqlQuery.list());
		Map<Integer, Set<String>> resultMap = new HashMap<Integer, Set<String>>();
		// 将结果封装到map
		if (!BlankUtil.isBlank(list)) {
			for(Object[]object : list) {
				// Example: rows (5,"view"), (5,"edit"), (7,null) give {5:{view,edit}, 7:{}}. A
				// null action still creates the key, but only with an empty set.
				if(resultMap.containsKey(object[0])) {
					if(object[1]!=null) {
						resultMap.get(object[0]).add((String)object[1]);
					}
				}else {
					Set<String> actions = new HashSet<String>();
					if(object[1]!=null) {
						actions.add((String)object[1]);
					}
					resultMap.put((Integer)object[0], actions);
				}
			}
		}
		// A blank result list leaves the map empty.
		return resultMap;
	}
}
