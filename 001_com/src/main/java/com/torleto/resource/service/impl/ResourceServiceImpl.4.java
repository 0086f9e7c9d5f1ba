package com.torleto.resource.service.impl;

import com.torleto.Core.JsonPage;
import com.torleto.dao.CommonDao;
import com.torleto.domain.User;
import com.torleto.resource.domain.QualityReportDetail;
import com.torleto.resource.domain.RResourceRoleAuth;
import com.torleto.resource.domain.RResourceRoleAuthId;
import com.torleto.resource.domain.RResourceRoleFacet;
import com.torleto.resource.domain.RResourceRoleFacetId;
import com.torleto.resource.domain.RUserFacetAuth;
import com.torleto.resource.domain.RUserFacetAuthId;
import com.torleto.resource.domain.RUserResourceauth;
import com.torleto.resource.domain.RUserResourceauthId;
import com.torleto.resource.domain.RUserResourcerole;
import com.torleto.resource.domain.RUserResourceroleId;
import com.torleto.resource.domain.ResourceEdition;
import com.torleto.resource.domain.ResourceFacet;
import com.torleto.resource.domain.ResourceRole;
import com.torleto.resource.domain.SResourceAuth;
import com.torleto.resource.domain.SResourceFacetAuth;
import com.torleto.resource.service.ResourceService;
import com.torleto.utils.CommonTools;
import com.torleto.utils.WarningUtil;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Hibernate;
import org.hibernate.SQLQuery;
import org.springframework.stereotype.Service;

@Service("resourceService")
public class ResourceServiceImpl implements ResourceService {

	@Resource
	private CommonDao commonDao;
	
	
	/**
	 * 按ord排序后比较相邻两个QualityReportDetail的SResourceQualityAttribute对象的ord.length
	 * 1、当前的ord比下一个短，说明当前是group，开始计数
	 * 2、当前的ord比下一个长，说明group结束，把计数赋给group
	 * 3、其它情况下，如果处在group中则继续计数
	 */
	@Override
	public JsonPage loadQualityReportDetail(String resourceEditionUid,String userId) throws Exception {
		JsonPage jsonPage = new JsonPage();
		List list = commonDao.findObjectsByQuery("from QualityReportDetail qtd where qtd.id.resourceQualityReport.id.resourceEdition.uid=? and qtd.id.resourceQualityReport.id.user.id=? order by qtd.id.SResourceQualityAttribute.ord", new Object[]{resourceEditionUid,Integer.valueOf(userId)}, 0);
		if(!list.isEmpty()){
			// value counts the rows of the open group. For ords 01, 0101, 0102, 02, the 01 row
			// gets value 2. It starts the count at 1, 0101 adds one, and 0102, being longer than
			// 02, closes the group without adding.
			int value = 0;
			QualityReportDetail groupqtd = null;
			for	(int i = 0; i < list.size(); ++ i){
				int preOrdLength = ((QualityReportDetail)list.get(i)).getId().getSResourceQualityAttribute().getOrd().length();
				if(i + 1 < list.size() && preOrdLength < ((QualityReportDetail)list.get(i + 1)).getId().getSResourceQualityAttribute().getOrd().length()){
					groupqtd = (QualityReportDetail)list.get(i);
					value ++;
				}else if(i + 1 < list.size() && preOrdLength > ((QualityReportDetail)list.get(i + 1)).getId().getSResourceQualityAttribute().getOrd().length()){
					if(groupqtd != null){
						groupqtd.setValue(value);
						groupqtd = null;
					}
					value = 0;
				}else {
					if(groupqtd != null){
						value ++;
					}
				}
			}
			// The root holds the report header first, then the whole detail list. Both are added
			// only when details exist.
			jsonPage.getRoot().add(((QualityReportDetail)list.get(0)).getId().getResourceQualityReport());
			jsonPage.getRoot().add(list);
		}
		return jsonPage;
	}

	@Override
	public JsonPage loadOneResourceEditionInfo(String uid) throws Exception {
		JsonPage jsonPage = new JsonPage();
		ResourceEdition resourceEdition = commonDao.getObject(uid, ResourceEdition.class);
		// 资源类型为4时，从资源文件中加载content的值
		if("4".equals(resourceEdition.getResource().getSResourceType().getUid())){
			resourceEdition.setContent(loadEditionContentFile(uid).getContent());
		}
		jsonPage.getRoot().add(resourceEdition);
		return jsonPage;
	}
	/**
	 * 查询数据库中已有的 权限
	 */
	@Override
	public JsonPage loadResourceAuth() throws Exception {
		return commonDao.getPageByHql("from SResourceAuth sra order by sra.ord", null, -1, -1);
	}
	@Override
	public JsonPage loadSResourceFacetAuth() throws Exception {
		return commonDao.getPageByHql("from SResourceFacetAuth sra order by sra.ord", null, -1, -1);
	}
	/**
	 * 查询所有角色
	 */
	@Override
	public JsonPage loadResourceRole() throws Exception {
		return commonDao.getPageByHql("from ResourceRole", null, -1, -1);
	}
	/**
	 * 增加角色
	 */
	@Override
	public Boolean addResourceRole(ResourceRole resourceRole) throws Exception {
		resourceRole.setCreateTime(new Date());
		resourceRole.setName(resourceRole.getName().trim());
		commonDao.saveObject(resourceRole);
		return true;
	}

	/**
	 * 修改角色
	 */
	@Override
	public boolean modifyResourceRole(ResourceRole role) throws Exception {
		ResourceRole ro = commonDao.getObject(role.getUid(), ResourceRole.class);
		ro.setComm(role.getComm());
		ro.setName(role.getName().trim());
		commonDao.updateObject(ro);
		return true;
	}
	/**
	 * 保存权限
	 */
	@Override
	public Boolean addRResourceRoleAuth(String roleUid, String resourceUid,String sresourceAuthUid) throws Exception {
		//删除
		String hql_deleteroleauth = "delete from RResourceRoleAuth rrra where rrra.id.resourceRole.uid in (:roleUid) and rrra.id.resource.uid in(:resUids)";
		// Every pair of listed role and resource is deleted before inserting, so each pair ends
		// with exactly the one auth given.
		Map namedQuery = new HashMap<>();
		namedQuery.put("resUids", resourceUid.split(","));
		namedQuery.put("roleUid", roleUid.split(","));
		commonDao.excuteUpdateOrDeleteByNamedParam(hql_deleteroleauth,namedQuery);
		
		// This builds the cross product: 2 roles and 3 resources give 6 rows.
		List list = new ArrayList<>();
		for (String roid : roleUid.split(",")) {
			for (String resuid : resourceUid.split(",")) {
				RResourceRoleAuth rRoleauth = new RResourceRoleAuth(new RResourceRoleAuthId(new com.torleto.resource.domain.Resource(resuid), new SResourceAuth(sresourceAuthUid), new ResourceRole(roid)));
				list.add(rRoleauth);
			}
		}
		commonDao.batchSave(list);
		return true;
	}
	/**
	 * 删除角色
	 */	
	@Override
	public Boolean deleteResourceRole(String roleUid) throws Exception {
		// Blank input returns false without running the delete.
		if(StringUtils.isBlank(roleUid)){
			return false;
		}
		String hql = "delete from ResourceRole r where r.uid in(:roleUIDs)";
		Map namedQuery = new HashMap<>();
		namedQuery.put("roleUIDs", roleUid.split(","));
		commonDao.excuteUpdateOrDeleteByNamedParam(hql,namedQuery);
		return true;
	}
	/**
	 * 删除权限
	 */	
	@Override
	public Boolean deleteRResourceRoleAuth(String roleUid, String resourceUid) throws Exception {
		if(StringUtils.isBlank(roleUid) || StringUtils.isBlank(resourceUid)){
			return false;
		}
		String hql_deleteroleauth = "delete from RResourceRoleAuth rrra where rrra.id.resourceRole.uid in (:roleUid) and rrra.id.resource.uid in(:resUids)";
		Map namedQuery = new HashMap<>();
		namedQuery.put("resUids", resourceUid.split(","));
		namedQuery.put("roleUid", roleUid.split(","));
		commonDao.excuteUpdateOrDeleteByNamedParam(hql_deleteroleauth,namedQuery);
		return true;
	}
	/**
	 * 根据roleid查询权限
	 */
	@Override
	public JsonPage loadRResourceRoleAuth(String roleUid) throws Exception {
		return commonDao.getPageByHql("select rrra.id from RResourceRoleAuth rrra where rrra.id.resourceRole.uid=? and rrra.id.resource.isDeleted=0", roleUid, -1, -1);
	}
	
	/**
	 * 根据多条资源的uid,查询已有的角色权限
	 */
	@Override
	public JsonPage loadRResourceRoleAuthByResourceUid(String resourceUid) throws Exception {
		String hql = "select rrra.id from RResourceRoleAuth rrra where rrra.id.resource.uid in(:ruid) and rrra.id.resource.isDeleted=0";
		Map map = new HashMap<String,String[]>();
		map.put("ruid",resourceUid.split(","));
		return commonDao.getPageByHqlNamedParam(hql,map, -1, -1);
	}
	/**
	 * 查询角色的维面所有权限
	 */
	@Override
	public JsonPage loadRResourceRoleFacet(String roleUid) throws Exception {
		JsonPage jp = new JsonPage();
		if(StringUtils.isBlank(roleUid)){
			return jp;
		}
		/**
		 * 0代表没有，1代表全选，2代表部分选中
		 */
		String hql = "select rrrf.id.resourceFacet.uid,count(rrrf.id.SResourceFacetAuth) from RResourceRoleFacet rrrf where rrrf.id.resourceRole.uid in(:roleUids) group by rrrf.id.resourceFacet.uid order by rrrf.id.resourceFacet.ord";
		Map<String,String[]> map = new HashMap<>();
		map.put("roleUids",roleUid.split(","));
		List listF = commonDao.findObjectsByQueryNamedParam(hql, map, 0);
		
		List listResF = commonDao.findObjectsByQuery("from ResourceFacet as rf order by rf.ord", null,0);
		
		int listFindex=0;
		int c=roleUid.split(",").length;
		//存放父级
		Stack<String> parentFacetUid = new Stack<>();
		// Every facet is walked in ord order. An ord grows by two characters per level, so a
		// length-2 ord is a top-level facet.
		for(int i=0,j=listResF.size();i<j;++i){
			ResourceFacet temp = (ResourceFacet) listResF.get(i);
			//如果uid相同,设置commonUid
			if(!listF.isEmpty() && listFindex<listF.size() && ((Object[])listF.get(listFindex))[0].toString().equals(temp.getUid())){
				int sum=Integer.valueOf(((Object[])listF.get(listFindex))[1].toString());
				if(sum==0){
					temp.setCommonUid("0");
				}else if(sum==c){
					temp.setCommonUid("1");
				}else{
					temp.setCommonUid("2");
				}
				listFindex++;
			}
			
			int nowLength=temp.getOrd().length();
			if(nowLength==2){
				parentFacetUid.clear();
				parentFacetUid.push(temp.getUid());
			}else{
				// This pops until the stack holds nowLength/2 - 1 uids, so peek is the facet one
				// level up. For ord "010203" (length 6) the stack is cut to 2 entries, and the top
				// is the "0102" facet.
				if(parentFacetUid.size()>=(nowLength/2)){
					while (parentFacetUid.size()>=(nowLength/2)) {
						parentFacetUid.pop();
					}
					temp.setParentUid(parentFacetUid.peek());
				}else{
					// A shorter ord must come earlier in the list. On an empty stack, peek throws
					// EmptyStackException.
					temp.setParentUid(parentFacetUid.peek());
				}
				parentFacetUid.push(temp.getUid());
			}
			
			
			// A facet is a branch when the next ord is longer. The last facet is always a leaf.
			if(i+1 < j){
				int nextL = ((ResourceFacet)listResF.get(i+1)).getOrd().length();
				if(temp.getOrd().length() < nextL){
					temp.setLeaf(false);
				}else{
					temp.setLeaf(true);
				}
			}else{
				temp.setLeaf(true);
			}
		}
		
		jp.setRoot(listResF);
		return jp;
	}
	@Override
	public boolean addRResourceRoleFacet(String facetAuthUid, String facetUid,String roleUid,User user) throws Exception {
		if(StringUtils.isBlank(facetAuthUid) || StringUtils.isBlank(roleUid)){
			return false;
		}
		Map map = new HashMap<>();
		map.put("roleUids", roleUid.split(","));
		map.put("facetUids", facetUid.split(","));
		// "0" means remove the listed facets from the listed roles, and nothing is saved.
		if("0".equals(facetAuthUid)){
			String hql = "delete from RResourceRoleFacet rrrf where rrrf.id.resourceRole.uid in(:roleUids) and rrrf.id.resourceFacet.uid in(:facetUids)";
			commonDao.excuteUpdateOrDeleteByNamedParam(hql,map);
			return true;
		}
		List list = new ArrayList<>();
		for(String rid : roleUid.split(",")){
			for(String fid : facetUid.split(",")){
				// Every role gets every facet. The auth is part of the row id together with role
				// and facet.
				list.add(new RResourceRoleFacet(new RResourceRoleFacetId(new ResourceRole(rid), new ResourceFacet(fid), new SResourceFacetAuth(facetAuthUid)), user, new Date()));
			}
		}
		commonDao.batchSaveOrUpdate(list);
		return true;
	}
	@Override
	public String loadRUserResourcerole(String userId) throws Exception {
		String hql_roleuser = "select rur.id.resourceRole.uid,count(rur.id.user.id) from RUserResourcerole rur where rur.id.user.id in(:userIds) group by rur.id.resourceRole.uid";
		Map param = new HashMap<>();
		param.put("userIds", CommonTools.stringToObjectArr(userId, ",", Integer.class));
		List roleuser = commonDao.findObjectsByQueryNamedParam(hql_roleuser , param, 0);
		if(roleuser.isEmpty()){
			return null;
		}
		StringBuffer sb = new StringBuffer();
		// c counts the ids as given, so a repeated id raises it and keeps a role from reaching
		// "1".
		int c=userId.split(",").length;
		for(Object[] obj:(List<Object[]>)roleuser){
			sb.append(obj[0].toString());
			int sum=Integer.valueOf(obj[1].toString());
			if(sum==0){
				sb.append(":0,");
			}else if(sum==c){
				sb.append(":1,");
			}else{
				sb.append(":2,");
			}
		}
		// The output looks like "r1:1,r2:2" with the last comma dropped. Null means no listed user
		// has any role.
		return sb.deleteCharAt(sb.length()-1).toString();
	}
	@Override
	public int addRUserResourcerole(String userId, String roleUid)throws Exception {
		List list = new ArrayList<>();
		for (String i : userId.split(",")) {
			// Integer.valueOf throws NumberFormatException on a non-numeric user id.
			list.add(new RUserResourcerole(new RUserResourceroleId(new ResourceRole(roleUid), new User(Integer.valueOf(i)))));
		}
		commonDao.batchSaveOrUpdate(list);
		// This always returns 0.
		return 0;
	}
	@Override
	public int deleteRUserResourcerole(String userId, String roleUid)throws Exception {
		String hql = "delete from RUserResourcerole rur where rur.id.resourceRole.uid=:roleUid and rur.id.user.id in(:userIds)";
		Map param = new HashMap<>();
		param.put("roleUid", roleUid);
		param.put("userIds", CommonTools.stringToObjectArr(userId, ",", Integer.class));
		commonDao.excuteUpdateOrDeleteByNamedParam(hql,param);
		return 0;
	}
	
	
	@Override
	public JsonPage loadRUserFacetAuth(String userUid) throws Exception{
		JsonPage jp = new JsonPage();
		/**
		 * 0代表没有，1代表全选，2代表部分选中
		 */
		String hql = "select rufa.id.resourceFacet.uid,count(rufa.SResourceFacetAuth.uid) from RUserFacetAuth rufa where rufa.id.user.id in(:userIds) group by rufa.id.resourceFacet.uid order by rufa.id.resourceFacet.ord";
		Map param = new HashMap<>();
		param.put("userIds", CommonTools.stringToObjectArr(userUid, ",", Integer.class));

		List listF = commonDao.findObjectsByQueryNamedParam(hql, param, 0);
		List listResF = commonDao.findObjectsByQuery("from ResourceFacet as rf order by rf.ord", null,0);
		
		int listFindex=0;
		// c stays 0 for a blank list, so a facet can then only get "0" or "2".
		int c=0;
		if(StringUtils.isNotBlank(userUid)){
			c=userUid.split(",").length;
		}
		Stack<String> parentFacetUid = new Stack<>();
		// This is the same tree and flag walk as loadRResourceRoleFacet, counted over users
		// instead of roles.
		for(int i=0,j=listResF.size();i<j;++i){
			ResourceFacet temp = (ResourceFacet) listResF.get(i);
			//如果uid相同,设置commonUid
			if(!listF.isEmpty() && listFindex<listF.size() && ((Object[])listF.get(listFindex))[0].toString().equals(temp.getUid())){
				int sum=Integer.valueOf(((Object[])listF.get(listFindex))[1].toString());
				if(sum==0){
					temp.setCommonUid("0");
				}else if(sum==c){
					temp.setCommonUid("1");
				}else{
					temp.setCommonUid("2");
				}
				listFindex++;
			}
			int nowLength=temp.getOrd().length();
			if(nowLength==2){
				parentFacetUid.clear();
				parentFacetUid.push(temp.getUid());
			}else{
				if(parentFacetUid.size()>=(nowLength/2)){
					while (parentFacetUid.size()>=(nowLength/2)) {
						parentFacetUid.pop();
					}
					temp.setParentUid(parentFacetUid.peek());
				}else{
					temp.setParentUid(parentFacetUid.peek());
				}
				parentFacetUid.push(temp.getUid());
			}
			if(i+1 < j){
				int nextL = ((ResourceFacet)listResF.get(i+1)).getOrd().length();
				if(temp.getOrd().length() < nextL){
					temp.setLeaf(false);
				}else{
					temp.setLeaf(true);
				}
			}else{
				temp.setLeaf(true);
			}
		}
		jp.setRoot(listResF);
		return jp;
	}
	
	@Override
	public String findRUserFacetAuth(String userUid) throws Exception {
		String hql = "select rufa.id.resourceFacet.uid,count(rufa.SResourceFacetAuth.uid) from RUserFacetAuth rufa where rufa.id.user.id in(:userIds) group by rufa.id.resourceFacet.uid";
		Map param = new HashMap<>();
		param.put("userIds", CommonTools.stringToObjectArr(userUid, ",", Integer.class));

		List listF = commonDao.findObjectsByQueryNamedParam(hql, param, 0);
		if(listF.isEmpty()){
			return null;
		}

		StringBuffer sb = new StringBuffer();
		int c = userUid.split(",").length;
		for(Object[] obj:(List<Object[]>)listF){
			int sum=Integer.valueOf(obj[1].toString());
			sb.append(obj[0].toString());
			if(sum==0){
				sb.append(":0,");
			}else if(sum==c){
				sb.append(":1,");
			}else{
				sb.append(":2,");
			}
		}
		// The output looks like "f1:1,f2:2" with the last comma dropped. Null means no listed user
		// has any facet auth.
		return sb.deleteCharAt(sb.length()-1).toString();
	}
	@Override
	public String findRResourceRoleFacet(String roleUid) throws Exception {
		String hql = "select rrrf.id.resourceFacet.uid,count(rrrf.id.SResourceFacetAuth) from RResourceRoleFacet rrrf where rrrf.id.resourceRole.uid in (:roleUids) group by rrrf.id.resourceFacet.uid";
		Map param = new HashMap<>();
		param.put("roleUids", roleUid.split(","));
		
		List listF = commonDao.findObjectsByQueryNamedParam(hql, param, 0);
		if(listF.isEmpty()){
			return null;
		}

		StringBuffer sb = new StringBuffer();
		int c = roleUid.split(",").length;
		for(Object[] obj:(List<Object[]>)listF){
			int sum=Integer.valueOf(obj[1].toString());
			sb.append(obj[0].toString());
			if(sum==0){
				sb.append(":0,");
			}else if(sum==c){
				sb.append(":1,");
			}else{
				sb.append(":2,");
			}
		}
		return sb.deleteCharAt(sb.length()-1).toString();
	}
	@Override
	public int modifyRUserFacetAuth(String facetUid, String userUid,
			String sresourceAuthUid,User loginUser) throws Exception {
		Map param = new HashMap<>();
		param.put("userIds", CommonTools.stringToObjectArr(userUid, ",", Integer.class));
		param.put("facetUids", facetUid.split(","));

		// "0" means remove the listed facets from the listed users, and nothing is saved.
		if("0".equals(sresourceAuthUid)){
			String hql = "delete from RUserFacetAuth rufa where rufa.id.user.id in(:userIds) and rufa.id.resourceFacet.uid in(:facetUids)";
			commonDao.excuteUpdateOrDeleteByNamedParam(hql,param);
			return 0;
		}
		List listrufa = new ArrayList<>();
		for (String i : userUid.split(",")) {
			for(String j : facetUid.split(",")){
				// The id holds only user and facet, so saving a pair that already exists sets its
				// auth rather than adding a second row.
				listrufa.add(new RUserFacetAuth(new RUserFacetAuthId(new User(Integer.valueOf(i)), new ResourceFacet(j)), new SResourceFacetAuth(sresourceAuthUid), loginUser, new Date()));
			}
		}
		commonDao.batchSaveOrUpdate(listrufa);
		return 0;
	}

	@Override
	public JsonPage loadRUserResourceauth(String resourceUid,String userUid) throws Exception {
		Map param = new HashMap<>();
		JsonPage jsonPage = new JsonPage();
		if(StringUtils.isBlank(resourceUid)){
			// The inner query gives one row per resource and auth, with how many user rows hold
			// it. The outer query sums those per resource (num) and counts the auth groups
			// (authNum).
			String sql="SELECT f1.user_id,  f1.resource_uid,  f1.auth_uid,  SUM(f1.c) num ,  COUNT(f1.rau) authNum  FROM (SELECT rur.*,COUNT(r.uid)  c,COUNT(rur.auth_uid)  rau FROM r_user_resourceauth rur  LEFT JOIN resource r ON (rur.resource_uid = r.uid) WHERE rur.user_id IN(:userId) AND r.is_deleted = 0 GROUP BY r.uid,rur.auth_uid) f1 group by f1.resource_uid";			
			param.put("userId", CommonTools.stringToObjectArr(userUid, ",", Integer.class));
			SQLQuery query =  commonDao.findObjectsBySQL(sql);
			query.setProperties(param);
			// Each result row is the entity, then num, then authNum, matching the casts below.
			query.addEntity("f1", RUserResourceauth.class);
			query.addScalar("num", Hibernate.INTEGER);
			query.addScalar("authNum", Hibernate.INTEGER);
			List listF=WarningUtil.getListByCast(query.list());
			String[] userUids = userUid.split(",");
			if(!listF.isEmpty()){
				List userResourceAuth = new ArrayList<>();
				for(Object[] groupObj:(List<Object[]>)listF){
					//如果当前资源的拥有权人等于选择人个数,当前资源设为全部人都有权
					int authSum=0,AuSum=0;
					// A null entity ends the loop, and any later rows are dropped.
					if(groupObj[0]==null){
						break;
					}
					RUserResourceauth rur = (RUserResourceauth)groupObj[0];
					com.torleto.resource.domain.Resource r=rur.getId().getResource();
					authSum=(Integer)groupObj[1];
					AuSum=(Integer)groupObj[2];
					// haveAuth is set only when every selected user holds the resource and more
					// than one user is selected. A single user never sets it.
					if(authSum==userUids.length && userUids.length>1){
						r.setHaveAuth(true);
					}else{
						r.setHaveAuth(false);
					}
					// More than one auth group for a resource means the users hold it with
					// different auths.
					if(AuSum>1){
						r.setDifferentAuth(true);
					}else{
						r.setDifferentAuth(false);
					}
					userResourceAuth.add(rur);
				}
				jsonPage.setRoot(userResourceAuth);
			}
		}else{
			// When resources are given, this returns their raw auth rows and userUid is not used.
			String hql = "from RUserResourceauth rur where rur.id.resource.uid in(:ruid) and rur.id.resource.isDeleted=0 ";
			param.put("ruid", resourceUid.split(","));
			return  commonDao.getPageByHqlNamedParam(hql,param, -1, -1);
		}
		return jsonPage;
	}
	@Override
	public int addRUserResourceauth(String userUid, String authUid,
			String resourceUid) throws Exception {
		// Every listed user and resource pair is cleared first, so each ends with authUid only.
		String hql = "delete from RUserResourceauth rur where rur.id.resource.uid in(:resUid) and rur.id.user.id in(:userIds)";
		Map param = new HashMap<>();
		param.put("resUid", resourceUid.split(","));
		param.put("userIds", CommonTools.stringToObjectArr(userUid, ",", Integer.class));
		commonDao.excuteUpdateOrDeleteByNamedParam(hql,param);
		
		List list = new ArrayList<>();
		for (String i : userUid.split(",")) { 
			for (String resuid : resourceUid.split(",")) {
				RUserResourceauth rRoleauth = new RUserResourceauth(new RUserResourceauthId(new User(Integer.valueOf(i)), new SResourceAuth(authUid), new com.torleto.resource.domain.Resource(resuid)));
				list.add(rRoleauth);
			}
		}
		commonDao.batchSave(list);
		return 0;
	}


}
