/*
 * Builds the organize-matrix data for three views: the units involved and the project-role rows of
 * users in those units, returned as a JsonPage whose root is the list [units, roles]. Each view
 * takes its role rows either for all projects (findProjectRoles) or only for projects the user
 * belongs to (findProjectRolesForUser), decided by haveSuperAuth and, in two views, an authFlag of
 * "haveSuperAuth". A shared tail then orders units by their ord path, rewrites each unit name to
 * its full ancestor path, prefixes project names with hierarchical serial numbers, and sorts the
 * roles by those numbers. numberProjects must therefore run before ProjectNameComparator is
 * applied.
 */
package com.torleto.service.impl;

import com.torleto.Core.JsonPage;
import com.torleto.Core.LeaderViewConfigContext;
import com.torleto.dao.CommonDao;
import com.torleto.domain.Project;
import com.torleto.domain.Unit;
import com.torleto.domain.User;
import com.torleto.domain.ViewProjectRole;
import com.torleto.service.CommonManagerPlatformService;
import com.torleto.utils.BlankUtil;
import com.torleto.utils.CommonTools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class CommonManagerPlatformServiceImpl implements
		CommonManagerPlatformService {
	@Resource
	protected CommonDao commonDao;
	 
	/**
	 * 管理平台组织项目矩阵信息
	 */
	@Override
	public JsonPage getManagerPlatformOrganizeMatrix(User user,String projectIds,
			String unitIds,String authFlag) throws Exception {
		JsonPage jsonPage =new JsonPage();
		// projectIds and unitIds are comma-separated id lists such as "3,7", converted to Integer
		// arrays for the IN parameters.
		Object[] projectIdsS=CommonTools.stringToObjectArr(projectIds, ",", Integer.class);
		boolean systemAuth=false;
		systemAuth=haveSuperAuth(user.getId());
		boolean superAuth=false;
		
		// Super rights need both the system permission and the caller asking for them with
		// authFlag "haveSuperAuth"; a permitted user without the flag goes down the restricted
		// path.
		if(systemAuth&&StringUtils.isNotBlank(authFlag)&&"haveSuperAuth".equals(authFlag)){
			superAuth=true;
		}
		//单位信息
		List<Unit> units=null;
		//项目相关联个用户
		List<ViewProjectRole> projectRole=null;
		Map map=new HashMap();
		map.put("unitIds", CommonTools.stringToObjectArr(unitIds, ",", Integer.class));
		//查询
		StringBuilder hql=new StringBuilder();
		hql.append("from Unit u where u.id in (:unitIds)");
			units=commonDao.findObjectsByQueryNamedParam(hql.toString(),map,0);
		
		// The restricted query matches roles against the Unit objects just loaded rather than the
		// raw ids. When nothing matches, it returns the page before setRoot is ever called.
		if(!superAuth){
		hql=new StringBuilder();
		hql.append("select new ViewProjectRole(v.id,v.roles) from ");
		hql.append("ViewProjectRole as v where v.id.user.person.deleted=false and v.id.project.id in(:projectIds) ");
		hql.append("and v.id.user.person.unit in (:units) order by v.id.project.id,v.id.user.person.unit.ord,v.id.user.id");
		 map=new HashMap();
		map.put("projectIds", projectIdsS);
		map.put("units", units);
		projectRole=commonDao.findObjectsByQueryNamedParam(hql.toString(),map, Integer.MAX_VALUE);
		//没有数据结束
		if(projectRole==null||projectRole.isEmpty()){
			return jsonPage;
		}
	}else{
		//拥有超级权限
		projectRole=findProjectRoles(projectIds,unitIds);
	}
		// The unit list here is exactly the units named in unitIds, whether or not any role row
		// refers to them.
		units=sortUnitsByOrd(units);
		// Sorting puts ancestors before descendants, so walking from the end renames each unit
		// before its ancestors. Each full name is therefore built from the ancestors' plain names,
		// not from names this loop has already expanded.
		for(int i=units.size()-1;i>=0;i--){
			Unit unit=units.get(i);
			unit.setName(getUnitFullName(unit));
		}
		//对项目按顺序赋值
		hql=new StringBuilder();
		// Projects are numbered in id order, independently of the order of the role rows.
		hql.append("from Project where id in (:projectIds) order by id");
		map=new HashMap(1);
		map.put("projectIds", projectIdsS);
		List<Project> projects=commonDao.findObjectsByQueryNamedParam(hql.toString(),map,Integer.MAX_VALUE);
		// ProjectNameComparator reads each name through a role row's project and parses its
		// leading number. The projects reached that way must carry the prefix written here.
		numberProjects(projects);
		//按项目序号排序
		Collections.sort(projectRole, new ProjectNameComparator());
		// 放入返回结果集
		List returnData=new ArrayList();
		returnData.add(units);
		returnData.add(projectRole);
		jsonPage.setRoot(returnData);
		return jsonPage;
	}
	/**
	 * 获取领导视图组织项目矩阵信息
	 */
	@Override
	public JsonPage getLeaderViewOrganizeMatrixInfo(User user, String projectIds, String unitIds,
			String authFlag) throws Exception {
		JsonPage jsonPage =new JsonPage();
		// Configuration entry 6 is read as "key=projectIds;key=unitIds": "p=1,2;u=5" gives
		// projectIds "1,2" and unitIds "5", and a segment with nothing after "=" leaves that
		// filter empty. The entry is used only when the caller passed neither filter.
		String config=LeaderViewConfigContext.getApplicationConfig(Short.valueOf("6"));
		if(config!=null){
			if(BlankUtil.isBlank(projectIds)&&BlankUtil.isBlank(unitIds)){
                String projectId="";
				String unitId="";
				if(config.split(";")[0].split("=").length>1){
                	projectId=config.split(";")[0].split("=")[1];//设置的项目
                }
                if(config.split(";")[1].split("=").length>1){
                	unitId=config.split(";")[1].split("=")[1];//设置的单位
                }
                projectIds=projectId;
                unitIds=unitId;
            }
		}
		
		//默认
		 List<Project> projects=new ArrayList<Project>();
		 List<ViewProjectRole> projectRoleUsers=null;
		 //先判断当前用户是否为系统超级管理员
		 boolean superAuth=false;
		 superAuth=haveSuperAuth(user.getId());
		 // In this view super rights come from haveSuperAuth alone. In both branches
		 // collectUnitsAndProjects fills projects as a side effect, in role-row order, and that
		 // order drives the numbering.
		 if(superAuth){
			//项目相关联个用户
			List<ViewProjectRole> projectRole=findProjectRoles(projectIds,unitIds);
			//多个项目
			Set<Unit> unitsSet=collectUnitsAndProjects(projectRole,  projects);
			//结果合并
			List<Unit> unitList=new ArrayList<Unit>();
			unitList.addAll(unitsSet);
			//根据单位排序
			unitList=sortUnitsByOrd(unitList);
			for(int i=unitList.size()-1;i>=0;i--){
				Unit unit=unitList.get(i);
				unit.setName(getUnitFullName(unit));
			}
			numberProjects(projects);
			//按项目序号排序
			Collections.sort(projectRole, new ProjectNameComparator());
			// 放入返回结果集
			List returnData=new ArrayList();
			returnData.add(unitList);
			returnData.add(projectRole);
			jsonPage.setRoot(returnData);
			}else{
			//当前用户所在项目的人员角色
			projectRoleUsers=findProjectRolesForUser(projectIds,unitIds,user);
			// A user with no matching project membership gets null from findProjectRolesForUser
			// and receives a page with no root set.
			if(projectRoleUsers==null||projectRoleUsers.isEmpty()){
				return jsonPage;
			}
		//多个项目
		Set<Unit> unitsSet=collectUnitsAndProjects(projectRoleUsers,  projects);
		
		//结果合并
		List<Unit> unitList=new ArrayList<Unit>();
		unitList.addAll(unitsSet);
		//根据单位排序
		unitList=sortUnitsByOrd(unitList);
		for(int i=unitList.size()-1;i>=0;i--){
			Unit unit=unitList.get(i);
			unit.setName(getUnitFullName(unit));
		}
		numberProjects(projects);
		//按项目序号排序
		Collections.sort(projectRoleUsers, new ProjectNameComparator());
		// 放入返回结果集
		List returnData=new ArrayList();
		returnData.add(unitList);
		returnData.add(projectRoleUsers);
		jsonPage.setRoot(returnData);
			
		}
		return jsonPage;
	}
	
	/**
	 * 项目管理的组织项目矩阵
	 */
	@Override
	public JsonPage getProjectMonitorOrganizeMatrixInfo(User user,String projectIds,
			String unitIds,String authFlag) throws Exception {
		JsonPage jsonPage =new JsonPage();
		
		//默认
		 List<Project> projects=new ArrayList<Project>();
		 List<ViewProjectRole> projectRoleUsers=null;
		 //先判断当前用户是否为系统超级管理员
		 boolean superAuth=false;
		 superAuth=haveSuperAuth(user.getId());
		 
		 // Same rule as the management platform view: the permission counts only when authFlag
		 // asks for it.
		 if(superAuth&&StringUtils.isNotBlank(authFlag)&&"haveSuperAuth".equals(authFlag)){
			 superAuth=true;
		}else{
			superAuth=false;//有权限但不是超级权限
		}
		 
		 // The two branches differ only in which query supplies the role rows; the processing
		 // after that is identical.
		 if(!superAuth){//非超级权限
			//当前用户所在项目的人员角色
			projectRoleUsers=findProjectRolesForUser(projectIds,unitIds,user);
			if(projectRoleUsers==null||projectRoleUsers.isEmpty()){
				return jsonPage;
			}
		//多个项目
		Set<Unit> unitsSet=collectUnitsAndProjects(projectRoleUsers,  projects);
		
		//结果合并
		List<Unit> unitList=new ArrayList<Unit>();
		unitList.addAll(unitsSet);
		//根据单位排序
		unitList=sortUnitsByOrd(unitList);
		for(int i=unitList.size()-1;i>=0;i--){
			Unit unit=unitList.get(i);
			unit.setName(getUnitFullName(unit));
		}
		numberProjects(projects);
		//按项目序号排序
		Collections.sort(projectRoleUsers, new ProjectNameComparator());
		// 放入返回结果集
		List returnData=new ArrayList();
		returnData.add(unitList);
		returnData.add(projectRoleUsers);
		jsonPage.setRoot(returnData);
			
		}else{//有超级权限
			//项目相关联个用户
			List<ViewProjectRole> projectRole=findProjectRoles(projectIds,unitIds);
			//多个项目
			Set<Unit> unitsSet=collectUnitsAndProjects(projectRole,  projects);
			//结果合并
			List<Unit> unitList=new ArrayList<Unit>();
			unitList.addAll(unitsSet);
			//根据单位排序
			unitList=sortUnitsByOrd(unitList);
			for(int i=unitList.size()-1;i>=0;i--){
				Unit unit=unitList.get(i);
				unit.setName(getUnitFullName(unit));
			}
			numberProjects(projects);
			//按项目序号排序
			Collections.sort(projectRole, new ProjectNameComparator());
			// 放入返回结果集
			List returnData=new ArrayList();
			returnData.add(unitList);
			returnData.add(projectRole);
			jsonPage.setRoot(returnData);
		}
		return jsonPage;
	}
	
	/**
	 * 判断当前用户是否拥有系统超级管理权限用户的权限
	 * @param userId
	 * @return 拥有返回true，否则返回false
	 */
	protected boolean haveSuperAuth(Integer userId) throws Exception{
		//验证是否拥有权限
		StringBuilder hql=new StringBuilder();
		// Checks first for a direct grant of operation 120 to the user, then for the same
		// operation held through any of the user's system roles. A count above zero from either
		// query gives true.
		hql.append("select count(*) from RUserSystemauth t ");//用户权限
		hql.append("where t.user.id = ? and t.aclOperation.id = ?");//系统管理员权限，系统管理员的权限
		long c=commonDao.getResultCountByHql(hql.toString(), userId, 120);
		if(c>0){
			return true;
		}else{
			hql=new StringBuilder();
			hql.append("select count(r.id) from RUserSystemrole r , ");//用户角色
			hql.append("RRoleSystemauth m where ");
			hql.append("r.systemRole.id=m.systemRole.id and ");
			hql.append("r.user.id=? and ");
			hql.append("m.aclOperation.id=120");
			//查询用户系统角色权限数量
			c=commonDao.getResultCountByHql(hql.toString(),userId);
			if(c>0){
				return true;
			}else{
				return false;
			}
		}
	}
	
    /**
     * 根据用户所在项目与单位条件查询项目人员角色
     * @param projectIds
     * @param unitIds
     * @param user
     * @return 用户没有符合条件的项目时返回null
     * @throws Exception 
     */
	@SuppressWarnings("unchecked")
	private  List<ViewProjectRole> findProjectRolesForUser(String projectIds,String unitIds,User user) throws Exception{
		StringBuilder hql=new StringBuilder();
		// The first query narrows to ids of projects where the user is a non-deleted member,
		// excluding deleted and archived projects and, if given, projects outside projectIds.
		hql.append("select pp.project.id from ProjectPerson pp where pp.user.person.deleted=false and  pp.user=(:user) ");
		hql.append("and pp.project.isDeleted = 0 "); // 排除已删除的项目
		hql.append(" and pp.project.archivedis = 0 ");// 排除已归档的项目
		if(!BlankUtil.isBlank(projectIds)){
			hql.append(" and pp.project.id in (:projectId) ");
		}
		Map map=new HashMap();
		map.put("user", user);
		if(!BlankUtil.isBlank(projectIds)){
			map.put("projectId", CommonTools.stringToObjectArr(projectIds, ",", Integer.class));
		}
		//查询
		List<Integer> result=commonDao.findObjectsByQueryNamedParam(hql.toString(),map,Integer.MAX_VALUE);
		List<ViewProjectRole> projectRoleUsers=null;
		// Without any membership the role query is skipped and null is returned, which both
		// callers treat like an empty result.
		if(result.size()>0){
		if(BlankUtil.isBlank(unitIds)){
			hql=new StringBuilder();
			hql.append("select new ViewProjectRole(v.id,v.roles) from ");
			hql.append("ViewProjectRole as v where v.id.user.person.deleted=false and v.id.project.id in(:projectIds) ");
			// Ordering by parent project and then project name is what puts rows of the same
			// project next to each other for collectUnitsAndProjects; only users who have a unit
			// are kept.
			hql.append("and v.id.user.person.unit <> null order by v.id.project.project.id,v.id.project.name,v.id.user.person.unit.ord,v.id.user.id");
			 map=new HashMap();
			map.put("projectIds", result);
			projectRoleUsers=commonDao.findObjectsByQueryNamedParam(hql.toString(),map,Integer.MAX_VALUE);
		}else{
			hql=new StringBuilder();
			hql.append("select new ViewProjectRole(v.id,v.roles) from ");
			hql.append("ViewProjectRole as v where v.id.user.person.deleted=false and v.id.project.id in(:projectIds) ");
			hql.append("and v.id.user.person.unit.id in (:unitId) and v.id.user.person.unit <> null order by v.id.project.project.id,v.id.project.name,v.id.user.person.unit.ord,v.id.user.id");
			 map=new HashMap();
			map.put("projectIds", result);
			map.put("unitId", CommonTools.stringToObjectArr(unitIds, ",", Integer.class));
			projectRoleUsers=commonDao.findObjectsByQueryNamedParam(hql.toString(),map,Integer.MAX_VALUE);
		}
	}
		return projectRoleUsers;
	}
	
	
	/**
     * 根据项目id与单位ids个按条件查询符合条件的用户
     * @param projectIds
     * @param unitIds
     * @return
     * @throws Exception 
     */
	@SuppressWarnings("unchecked")
	private List<ViewProjectRole> findProjectRoles(String projectIds,
			String unitIds) throws Exception {
		// With both filters blank it returns roles across every non-deleted, non-archived project.
		// Each non-blank filter adds an IN clause together with its named parameter, so the map
		// holds only the parameters the HQL uses.
		StringBuilder hql=new StringBuilder();
		hql.append("select new ViewProjectRole(v.id,v.roles) from  ");
		hql.append("ViewProjectRole as v where v.id.user.person.deleted=false  ");
		hql.append(" and v.id.project.isDeleted = 0 "); // 排除已删除的项目
		hql.append(" and v.id.project.archivedis = 0 ");// 排除已归档的项目
		hql.append(" and v.id.user.person.unit <> null ");
		//构造查询语句
		Map map=new HashMap();
		if(!BlankUtil.isBlank(projectIds)){
			hql.append(" and v.id.project.id in (:projectId)");
			map.put("projectId", CommonTools.stringToObjectArr(projectIds, ",", Integer.class));
		}
		if(!BlankUtil.isBlank(unitIds)){
			hql.append(" and v.id.user.person.unit.id in (:unitId)");
			 map.put("unitId", CommonTools.stringToObjectArr(unitIds, ",", Integer.class));
		}
		hql.append(" order by v.id.project.project.id,v.id.project.name,v.id.user.person.unit.ord,v.id.user.id");
		List<ViewProjectRole> projectRole=commonDao.findObjectsByQueryNamedParam(hql.toString(),map, Integer.MAX_VALUE);
		return projectRole;
	}

	/**
	 * 从用户关联的角色中获取存在的项目列表与用户集合
	 * @param projectRoleUsers
	 * @param projects
	 * @return
	 */
	private static Set<Unit> collectUnitsAndProjects(List<ViewProjectRole> projectRoleUsers,List<Project> projects){
	    //顺序项目id
		Integer previousProjectId = 0;
		//用户所属单位集合
		Set<Unit> units=new HashSet<Unit>();
		// A project is appended only when its id differs from the previous row's. With rows
		// grouped by project, each project is added once; rows of one project split by another
		// project would add it twice. Units collapse according to Unit's equals and hashCode.
		for(ViewProjectRole viewProjectRole:projectRoleUsers){
			Project project=viewProjectRole.getId().getProject();
			 //控制树形结构
			if (!previousProjectId.equals(project.getId())) {
				projects.add(project);
				previousProjectId = project.getId();
			}
			// 添加单位信息
			units.add(viewProjectRole.getId().getUser().getPerson().getUnit());
		}
		return units;
	}
	/**
	 * 获取单位全程名称（从顶级名称至当前级名称）
	 * @param unit
	 * @return
	 */
	private  static String getUnitFullName(Unit unit)throws Exception{
		// Walks the parent links upward, prepending each ancestor and a "<br>": unit C under B
		// under A gives "A<br>B<br>C".
		StringBuilder sb=new StringBuilder();
		sb.append(unit.getName());
	      Unit u=unit.getUnit();
		while(u!=null){
			sb.insert(0,"<br>").insert(0, u.getName());
			 u=u.getUnit();
		}
		return sb.toString();
	}
	
	/**
	 * 对项目设置序列号(如.1 2 3...)
	 * @param projects
	 */
	private static void numberProjects(List<Project> projects)throws Exception{
	     // counter numbers the top-level entries. A child whose parent object appears earlier in
	     // the list, compared by reference, derives its number from the parent instead. Example:
	     // the parent gets name "2 P" and serial "2.0". Its first child splits "2.0" into "2" and
	     // "0", takes "2.1", and gets name "2.1 C" and serial "2.1.0". The parent's serial becomes
	     // "2.1", so the next child gets "2.2". A child of "2.1 C" derives "2.1.1" from "2.1.0".
	     int counter=0;
		for(int i=0;i<projects.size();i++){
			Project proj=projects.get(i);
			
			// A project whose parent is missing from the list, or appears only after it, is
			// numbered as a top-level entry.
			if(proj.getProject()!=null){
				boolean hasParent=false;
				for(int j=i-1;j>=0;j--){
					if(proj.getProject()==projects.get(j)){
						hasParent=true;
						break;
					}
				}
				if(hasParent){
					int pind=proj.getProject().getSerialNum().lastIndexOf(".");
					String x1=proj.getProject().getSerialNum().substring(0,pind);
					String x2=proj.getProject().getSerialNum().substring(pind+1);
					StringBuilder b=new StringBuilder();
					b.append(x1).append(".");
					x2=String.valueOf(Integer.valueOf(x2).intValue()+1);
					b.append(x2);
					proj.setName(new StringBuilder().append(b.toString()).append(" ").append(proj.getName()).toString());
					proj.setSerialNum(new StringBuilder().append(b.toString()).append(".0").toString());
					proj.getProject().setSerialNum(b.toString());
				}else{
					counter++;
					proj.setName(new StringBuilder().append(counter).append(" ").append(proj.getName()).toString());
					proj.setSerialNum(new StringBuilder().append(counter).append(".0").toString());
				}
			}else{
				counter++;
				proj.setName(new StringBuilder().append(counter).append(" ").append(proj.getName()).toString());
				proj.setSerialNum(new StringBuilder().append(counter).append(".0").toString());
			}
		}
	}
	
	/**
	 * 单位按照顺序码排序
	 * @param units
	 * @return
	 */
	private List<Unit> sortUnitsByOrd(List<Unit> units){
		List result=new ArrayList();
		for(Unit unit:units){
			StringBuilder sb=new StringBuilder();
			// Builds the ord path from the root down: ords 1, 3, 2 along the chain give comm
			// "1.3.2", which is stored on the unit for UnitCommComparator.
			sb.append(unit.getOrd());
			Unit parent=unit.getUnit();
			while(parent!=null){
				sb.insert(0, ".").insert(0, parent.getOrd());
				parent=parent.getUnit();
			}
			unit.setComm(sb.toString());
			result.add(unit);
		}
		UnitCommComparator comparator=new UnitCommComparator();
		Collections.sort(result,comparator);
		return result;
	}
	
	/**
	  * 按点分十进制顺序码逐段比较
	  *
	  */
     final class UnitCommComparator implements Comparator<Unit>{
	  /**
	   * Compares segments numerically, so "1.10" sorts after "1.9", and a prefix sorts first, so
	   * "1.3" comes before "1.3.2" and each parent precedes its descendants. Every segment must
	   * parse as an integer.
	   */
	  public final int compare(Unit unit1,Unit unit2){
		 String[] u1=unit1.getComm().split("\\.");
		 String[] u2=unit2.getComm().split("\\.");
		 
		 int l=u1.length<u2.length?u1.length:u2.length;
		 for(int i=0;i<l;i++){
			 if(Integer.valueOf(u1[i])>Integer.valueOf(u2[i])){
				 return 1;
			 }else if(Integer.valueOf(u1[i])<Integer.valueOf(u2[i])){
				 return -1;
			 }
		 }
		 if(u1.length<u2.length){
			 return -1;
		 }
		 return u1.length>u2.length?1:0;
	  }
    }
	/**
	  * 按项目名称前的点分十进制序号逐段比较
	  *
	  */
	final class ProjectNameComparator implements Comparator<ViewProjectRole> {
		public final int compare(ViewProjectRole projectRole1,ViewProjectRole projectRole2) {
			// Takes the text before the first space of the name, such as "2.1" from "2.1 Build",
			// and compares it as UnitCommComparator does; a name without a numeric prefix makes
			// Integer.valueOf throw NumberFormatException.
			String[] u1=projectRole1.getId().getProject().getName().split(" ")[0].split("\\.");
			String[] u2=projectRole2.getId().getProject().getName().split(" ")[0].split("\\.");
			int l=u1.length<u2.length?u1.length:u2.length;
			for(int i=0;i<l;i++){
				 if(Integer.valueOf(u1[i])>Integer.valueOf(u2[i])){
					 return 1;
				 }else if(Integer.valueOf(u1[i])<Integer.valueOf(u2[i])){
					 return -1;
				 }
			 }
			 if(u1.length<u2.length){
				 return -1;
			 }
			 return u1.length>u2.length?1:0;
		}
	}
}
