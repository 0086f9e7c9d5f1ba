package com.torleto.service.impl;
import com.torleto.configclasses.SecurityConfig;
import com.torleto.dao.CommonDao;
import com.torleto.domain.AclOperation;
import com.torleto.domain.Project;
import com.torleto.domain.ProjectRole;
import com.torleto.domain.RRoleProjectauth;
import com.torleto.domain.RUserProjectauth;
import com.torleto.domain.User;
import com.torleto.plan.domain.Task;
import com.torleto.plan.domain.TaskPredecessorlink;
import com.torleto.project.beans.ProjectEventsNum;
import com.torleto.project.beans.ProjectForumNum;
import com.torleto.project.beans.ProjectMileStoneNum;
import com.torleto.project.beans.ProjectSVNConfigNum;
import com.torleto.project.beans.ProjectTaskNum;
import com.torleto.service.ProjectService;
import com.torleto.svnconfig.utils.SVNClientManipulator;
import com.torleto.utils.BeansUtil;
import com.torleto.utils.BlankUtil;
import com.torleto.utils.CommonTools;
import com.torleto.utils.WarningUtil;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.JtyLogger;
import org.hibernate.Hibernate;
import org.hibernate.SQLQuery;
import org.hibernate.transform.Transformers;
import org.springframework.stereotype.Service;

@Service("projectService")
public class ProjectServiceImpl implements ProjectService {
	private static JtyLogger logger = JtyLogger.getLogger(ProjectServiceImpl.class, "项目管理");

	@Resource
	private CommonDao commonDao;

	private void copyProjectTasks(Integer copyProjectId, Project newProject, User user) throws Exception {
		String hql = "from Task task where task.project.id=?";
		List tasks = commonDao.findObjectsByQuery(hql, copyProjectId, Integer.MAX_VALUE);
		if (BlankUtil.isBlank(tasks)) {
			return;
		}
		List<Task> taskList = (List<Task>) tasks;
		// Tasks are grouped by parent uid, then by their own uid. Top-level tasks with a null
		// parent uid share the null key, which HashMap allows.
		Map<String, Map<String, Task>> parentUidTasks = new HashMap<String, Map<String, Task>>();
		for (Task task : taskList) {
			if (parentUidTasks.containsKey(task.getParentUid())) {
				Map<String, Task> uidTask = parentUidTasks.get(task.getParentUid());
				uidTask.put(task.getUid(), task);
			} else {
				Map<String, Task> uidTaskMap = new HashMap<String, Task>();
				uidTaskMap.put(task.getUid(), task);
				parentUidTasks.put(task.getParentUid(), uidTaskMap);
			}
		}
		// result[0] holds the new tasks and result[1] maps each old task uid to its copy. The date
		// is taken once for the whole copy.
		Object[] result = copyTasks( new ProjectUserEntry(newProject, user, new  Date() ),parentUidTasks, new ArrayList<Task>(), new HashMap<String, Task>(), null, null);
		List<Task> newTasks = WarningUtil.getListByCast(result[0]);
		Map<String, Task> oldNewUidTask = WarningUtil.getMapByCast(result[1]);
		// The new tasks are saved before the links are built, so the copied links refer to
		// persisted tasks.
		commonDao.batchSave(newTasks);
		if( !BlankUtil.isBlank( oldNewUidTask ) ){
			// A link is fetched if either of its ends belongs to the copied tasks. The same uid
			// set is bound to both named parameters.
			String hqlT = "from TaskPredecessorlink tp where tp.taskByPredecessorUid.uid in (:taskUids1) or tp.taskByTaskUid.uid in (:taskUids2)";
			Map<String, Object> pnp = new HashMap<String, Object>();
			Set<String> uids = oldNewUidTask.keySet();
			pnp.put("taskUids1", uids );
			pnp.put("taskUids2", uids );
			List predecessorLinks = commonDao.findObjectsByQueryNamedParam( hqlT, pnp, Integer.MAX_VALUE); 
			List<TaskPredecessorlink> newPredecessorLinks = new ArrayList<TaskPredecessorlink>();
			for( Object linka : predecessorLinks ){
				TaskPredecessorlink link = (TaskPredecessorlink) linka ;
				TaskPredecessorlink newlink = (TaskPredecessorlink) BeansUtil.copyProperties(link, TaskPredecessorlink.class);
				// Clearing the uid makes the copy save as a new row instead of overwriting the
				// source link.
				newlink.setUid( null );
				newlink.setTaskByPredecessorUid( oldNewUidTask.get( link.getTaskByPredecessorUid().getUid() )  );
				newlink.setTaskByTaskUid( oldNewUidTask.get( link.getTaskByTaskUid().getUid() )  );
				newPredecessorLinks.add( newlink );
			}
			commonDao.batchSave( newPredecessorLinks );
		}else{
			return;
		}

	}

	private void copyProjectRoles(Integer copyProjectId, Integer newProjectId) throws Exception {
		String hql = "from ProjectRole pr where pr.project.id=?";
		List roles = commonDao.findObjectsByQuery(hql, copyProjectId, Integer.MAX_VALUE);
		Project project = new Project();
		project.setId(newProjectId);

		Map<Integer, Integer> rolesMap = new HashMap<Integer, Integer>();
		for (ProjectRole role : (List<ProjectRole>) roles) {
			ProjectRole newRole = new ProjectRole();
			// BeanUtils.copyProperties takes the destination first, so newRole receives the values
			// of role.
			BeanUtils.copyProperties(newRole, role);
			newRole.setId(null);
			newRole.setProject(project);
			// Roles are saved one at a time, not batched, because each generated id must be in
			// rolesMap before the authorizations are remapped.
			commonDao.saveObject(newRole);
			rolesMap.put(role.getId(), newRole.getId());
		}

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("roles", roles);
		// With no roles the method stops here, so the IN clause is never bound to an empty list.
		if( !BlankUtil.isBlank( roles ) ){
			String roleHql = "from RRoleProjectauth rup where rup.projectRole in(:roles)";
			List authorizations = commonDao.findObjectsByQueryNamedParam(roleHql, params, Integer.MAX_VALUE);
			List<RRoleProjectauth> authorizationsList = new ArrayList<RRoleProjectauth>();
			for (RRoleProjectauth auth : (List<RRoleProjectauth>) authorizations) {
				RRoleProjectauth authorization = new RRoleProjectauth();
				BeanUtils.copyProperties(authorization, auth);
				authorization.setId(null);
				// A stub holding only the new id is enough for the association to point at the
				// copied role.
				ProjectRole role = new ProjectRole();
				role.setId(rolesMap.get(auth.getProjectRole().getId()));
				authorization.setProjectRole(role);
				authorizationsList.add(authorization);
			}
			commonDao.batchSave(authorizationsList);   
		}else{
			return;
		}


	}

	/**
	 * Gives u one RUserProjectauth on p per value in SecurityConfig.defaultProjectPowers, each
	 * with an AclOperation stub holding only the id. An empty map saves nothing, and true is
	 * returned either way.
	 */
	private boolean grantDefaultProjectPowers(User u, Project p) throws Exception { 
		List listRuserProAuth = new ArrayList(); 

		for( int operationId : SecurityConfig.defaultProjectPowers.values() ){
			RUserProjectauth uOra = new RUserProjectauth();
			uOra.setProject(p);
			uOra.setUser(u);
			AclOperation acl = new AclOperation();
			acl.setId(operationId);
			uOra.setAclOperation(acl);
			listRuserProAuth.add(uOra);
		}

		if (listRuserProAuth.size() > 0 ) {
			commonDao.batchSave(listRuserProAuth);
		}
		return true;
	}

	@Override
	public boolean modifyArchiveProject(Integer id) throws Exception { 
		return setProjectArchived(id, true);
	}

	@Override
	public boolean modifyUnarchiveProject(Integer id) throws Exception { 
		return setProjectArchived(id, false);
	}

	/**
	 * Sets the archived flag on the project and its descendants. Any exception is printed and
	 * reported as false instead of being thrown.
	 */
	private boolean setProjectArchived(Integer id, boolean isArchive) throws Exception { 

		String prefix;
		if (isArchive) {
			prefix = "归档项目:";
		} else {
			prefix = "取消归档项目:";
		}   

		try { 
			Project p = commonDao.getObject(id, Project.class);
			p.setArchivedis(isArchive);

			commonDao.updateObject(p);

			logger.jtyInfo(prefix + p.getName());

			// Descendants are collected first and then written in one batch update.
			List<Project> projs = new ArrayList<Project>();
			setChildProjectsArchived(isArchive, id, projs);
			commonDao.batchUpdate(projs);
			return true;
		} catch (Exception e) { 
			e.printStackTrace();
			return false;
		}   
	}

	/**
	 * Depth-first. Only children whose flag still differs from isArchive are loaded, so a child
	 * already in the target state is skipped along with its whole subtree.
	 */
	private void setChildProjectsArchived(boolean isArchive, Integer projId, List<Project> projs) throws Exception { 
		String hql = "from Project as p where p.project.id=? and p.archivedis = ?";
		List children = commonDao.findObjectsByQuery(hql, new Object[] { projId, !isArchive }, Integer.MAX_VALUE);

		String prefix;
		if (isArchive) {
			prefix = "归档项目:";
		} else {
			prefix = "取消归档项目:";
		}   

		for (Project p : (List<Project>) children) { 
			p.setArchivedis(isArchive);
			projs.add(p);
			logger.jtyInfo(prefix + p.getName());
			setChildProjectsArchived(isArchive, p.getId(), projs);
		}   
	}

	/**
	 * Returns the names of non-deleted members in ord order, comma-joined. No members gives "".
	 */
	@Override
	public String getProjPersonNames(Integer objectId) throws Exception { 

		String hql="select pp.user.person.name from ProjectPerson pp where pp.user.person.deleted=false and pp.project.id=? order by pp.ord";

		List names = commonDao.findObjectsByQuery(hql, objectId,Integer.MAX_VALUE);
		StringBuffer reNames=new StringBuffer();
		for(String name:(List<String>)names){
			reNames.append(name).append(",");
		}
		String s = reNames.toString();
		if (StringUtils.isNotBlank(s)) {
			// Drops the trailing comma, e.g. "A,B," becomes "A,B".
			s = s.substring(0, s.length() - 1);
		} 
		return s;
	}

	/**
	 * 检测用户是否直接或经由系统角色拥有编号为120的系统权限
	 * @param userId 用户id
	 */
	private boolean hasSystemAdminAuth(Integer userId) {
		// The direct grant is checked first. The role query runs only when no direct grant exists.
		long countDirectGranted = commonDao.getResultCountByHql("select count(*) from RUserSystemauth t where t.user.id = ? and t.aclOperation.id = ?", userId, 120);
		if(countDirectGranted > 0)
			return true;

		long countGrantedThrough = commonDao.getResultCountByHql("select count(r.id) from RUserSystemrole r , RRoleSystemauth m where r.systemRole.id=m.systemRole.id and r.user.id=? and m.aclOperation.id=120",userId);
		if(countGrantedThrough > 0)
			return true;
		return false;
	}

	@Override
	public String getProjectName(Integer id) throws Exception{ 
		String s = null;
		// A null id returns null without querying.
		if(id != null){
			s = (String) commonDao.uniqueResultHQL("select name from Project where id = ?", id);
		}
		return s;
	}
	/**
	 * Blank projIds returns null. The LEFT JOIN keeps projects without milestones, with total and
	 * finishCount at 0.
	 */
	@Override
	public List<ProjectMileStoneNum> countProjectsMileStone(String projIds) throws Exception{
		if(StringUtils.isBlank(projIds))
			return null;
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("projectIds",CommonTools.stringToObjectArr( projIds, ",", Integer.class));
		StringBuffer sbf = new StringBuffer();
		sbf.append("select p.name projName,");
		sbf.append("p.id projectId,");
		sbf.append("COUNT(t.id) total,");
		sbf.append("SUM(CASE t.STATUS WHEN 4 THEN 1 ELSE 0 END) finishCount FROM project p ");
		sbf.append("LEFT JOIN task t ON t.Milestone=1 AND t.project_id = p.id ");
		sbf.append("WHERE p.id IN (:projectIds) ");
		sbf.append("GROUP BY p.id");
		SQLQuery sqlq = commonDao.findObjectsBySQL(sbf.toString());
		sqlq.setProperties(values);
		
		sqlq.addScalar("projName", Hibernate.STRING);
		sqlq.addScalar("projectId", Hibernate.INTEGER);
		sqlq.addScalar("total", Hibernate.INTEGER);
		sqlq.addScalar("finishCount", Hibernate.INTEGER);
		sqlq.setResultTransformer(Transformers.aliasToBean(ProjectMileStoneNum.class));
		List<ProjectMileStoneNum> gpnSet = WarningUtil.getListByCast(sqlq.list());
		// Reorders the rows to follow projIds. Each id takes at most its one row, and ids without
		// a row are dropped. Ids are parsed as given, so an id with spaces throws
		// NumberFormatException.
		String[] projectIds = projIds.split(",");
		List<ProjectMileStoneNum> result = new ArrayList<ProjectMileStoneNum>();
		for(String s:projectIds){
			for(ProjectMileStoneNum projectNum: gpnSet ){
				Integer projectId = Integer.parseInt(s);
				if(projectId.equals(projectNum.getProjectId())){
					result.add(projectNum);
					break;
				}
			}
		}
		return result;
	}

	/**
	 * The query starts from the task table, so a project without tasks having Summary=0 and
	 * Milestone=0 yields no row and is absent from the result.
	 */
	@Override
	public List<ProjectTaskNum> countProjectsTask(String projIds) throws Exception{
		if(StringUtils.isBlank(projIds))
			return null;
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("projectIds",CommonTools.stringToObjectArr( projIds, ",", Integer.class));
		StringBuffer sbf = new StringBuffer();
		sbf.append("SELECT p.name projName,p.id projectId, ");
		sbf.append("COUNT(t.uid) total, ");
		sbf.append("SUM(CASE t.STATUS WHEN 1 THEN 1 ELSE 0 END) noPublishCount, ");
		sbf.append("SUM(CASE t.STATUS WHEN 2 THEN 1 ELSE 0 END) publishedCount, ");
		sbf.append("SUM(CASE t.STATUS WHEN 3 THEN 1 ELSE 0 END) acceptedCount, ");
		sbf.append("SUM(CASE t.STATUS WHEN 4 THEN 1 ELSE 0 END) finishCount, ");
		sbf.append("SUM(CASE t.STATUS WHEN 5 THEN 1 ELSE 0 END) passedCount, ");
		// pauseedCount takes status 6 and every status above 7.
		sbf.append("SUM(CASE WHEN t.STATUS=6 OR t.STATUS>7 THEN 1 ELSE 0 END) pauseedCount, ");
		sbf.append("SUM(CASE t.STATUS WHEN 7 THEN 1 ELSE 0 END) canceledCount ");
		sbf.append("FROM task t ");
		sbf.append("LEFT JOIN project p ");
		sbf.append("ON t.project_id = p.id ");
		sbf.append("WHERE t.Summary = 0 AND t.Milestone=0 AND p.id IN (:projectIds) ");
		sbf.append("GROUP BY p.id");
		SQLQuery sqlq = commonDao.findObjectsBySQL(sbf.toString());
		sqlq.setProperties(values);
		sqlq.addScalar("projName", Hibernate.STRING);
		sqlq.addScalar("projectId", Hibernate.INTEGER);
		sqlq.addScalar("total", Hibernate.INTEGER);
		sqlq.addScalar("noPublishCount", Hibernate.INTEGER);
		sqlq.addScalar("publishedCount", Hibernate.INTEGER);
		sqlq.addScalar("acceptedCount", Hibernate.INTEGER);
		sqlq.addScalar("finishCount", Hibernate.INTEGER);
		sqlq.addScalar("passedCount", Hibernate.INTEGER);
		sqlq.addScalar("pauseedCount", Hibernate.INTEGER);
		sqlq.addScalar("canceledCount", Hibernate.INTEGER);
		sqlq.setResultTransformer(Transformers.aliasToBean(ProjectTaskNum.class));
		List<ProjectTaskNum> gpnSet = WarningUtil.getListByCast(sqlq.list());
		String[] projectIds = projIds.split(",");
		List<ProjectTaskNum> result = new ArrayList<ProjectTaskNum>();
		for(String s:projectIds){
			for(ProjectTaskNum projectNum: gpnSet ){
				Integer projectId = Integer.parseInt(s);
				if(projectId.equals(projectNum.getProjectId())){
					result.add(projectNum);
					break;
				}
			}
		}
		return result;
	}

	@Override
	public List<ProjectEventsNum> countProjectsEvents(String projIds) throws Exception{
		if(StringUtils.isBlank(projIds))
			return null;
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("projectIds",CommonTools.stringToObjectArr( projIds, ",", Integer.class));
		StringBuffer sbf = new StringBuffer();
		sbf.append("select p.name projName,");
		sbf.append("p.id projectId,");
		sbf.append("COUNT(m.id) total FROM project p ");
		sbf.append("LEFT JOIN memorabilia m ON m.project_id = p.id ");
		sbf.append("WHERE p.id IN (:projectIds) ");
		// This filter sits in WHERE, so a project without published entries loses its
		// null-extended row and is absent from the result.
		sbf.append("and m.publish_status=true ");
		sbf.append("GROUP BY p.id");
		
		SQLQuery sqlq = commonDao.findObjectsBySQL(sbf.toString());
		sqlq.setProperties(values);
		
		sqlq.addScalar("projName", Hibernate.STRING);
		sqlq.addScalar("projectId", Hibernate.INTEGER);
		sqlq.addScalar("total", Hibernate.INTEGER);
		sqlq.setResultTransformer(Transformers.aliasToBean(ProjectEventsNum.class));
		List<ProjectEventsNum> gpnSet = WarningUtil.getListByCast(sqlq.list());
		String[] projectIds = projIds.split(",");
		List<ProjectEventsNum> result = new ArrayList<ProjectEventsNum>();
		for(String s:projectIds){
			for(ProjectEventsNum projectNum: gpnSet ){
				Integer projectId = Integer.parseInt(s);
				if(projectId.equals(projectNum.getProjectId())){
					result.add(projectNum);
					break;
				}
			}
		}
		return result;
	}

	@Override
	public List<ProjectForumNum> countProjectsForum(String projIds) throws Exception{
		if(StringUtils.isBlank(projIds))
			return null;
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("projectIds",CommonTools.stringToObjectArr( projIds, ",", Integer.class));
		
		StringBuffer sbf = new StringBuffer();
		sbf.append("select p.name projName,");
		sbf.append("p.id projectId,");
		sbf.append("COUNT(rq.id) total,");
		// replyCount counts rows that have a father_id. The total includes these rows.
		sbf.append("SUM(CASE WHEN rq.father_id IS NULL THEN 0 ELSE 1 END) replyCount FROM project p ");
		sbf.append("LEFT JOIN report_question rq ON rq.project_id = p.id ");
		sbf.append("WHERE p.id IN (:projectIds) ");
		sbf.append("GROUP BY p.id");
		
		SQLQuery sqlq = commonDao.findObjectsBySQL(sbf.toString());
		sqlq.setProperties(values);
		
		sqlq.addScalar("projName", Hibernate.STRING);
		sqlq.addScalar("projectId", Hibernate.INTEGER);
		sqlq.addScalar("total", Hibernate.INTEGER);
		sqlq.addScalar("replyCount", Hibernate.INTEGER);
		sqlq.setResultTransformer(Transformers.aliasToBean(ProjectForumNum.class));
		List<ProjectForumNum> gpnSet = WarningUtil.getListByCast(sqlq.list());
		String[] projectIds = projIds.split(",");
		List<ProjectForumNum> result = new ArrayList<ProjectForumNum>();
		for(String s:projectIds){
			for(ProjectForumNum projectNum: gpnSet ){
				Integer projectId = Integer.parseInt(s);
				if(projectId.equals(projectNum.getProjectId())){
					result.add(projectNum);
					break;
				}
			}
		}
		return result;
	}


	@Override
	public List<ProjectSVNConfigNum> countProjectsSVNConfig(String projIds,SVNClientManipulator manipulator) throws Exception {
		if(StringUtils.isBlank(projIds))
			return null;
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("projectIds",CommonTools.stringToObjectArr( projIds, ",", Integer.class));
		
		StringBuffer sbf = new StringBuffer();
		sbf.append("select s.id configId,p.id projId,");
		sbf.append("p.name projName,");
		sbf.append("s.repository repository,");
		sbf.append("s.library_type type FROM project p ");
		sbf.append("LEFT JOIN svn_config_directory s ON s.is_deleted=0 AND s.repository IS NOT NULL AND s.library_type IS NOT NULL and s.project_id = p.id ");
		sbf.append("WHERE p.id IN (:projectIds) ");
		sbf.append("order BY s.project_id,s.library_type");
		
		SQLQuery sqlq = commonDao.findObjectsBySQL(
				sbf.toString());
		sqlq.setProperties(values);
		
		sqlq.addScalar("configId", Hibernate.INTEGER);
		sqlq.addScalar("projId", Hibernate.INTEGER);
		sqlq.addScalar("projName", Hibernate.STRING);
		sqlq.addScalar("repository", Hibernate.STRING);
		sqlq.addScalar("type", Hibernate.INTEGER);
		
		List<Object[]> list = WarningUtil.getListByCast(sqlq.list());
		// The LEFT JOIN yields at least one row per existing project, so an empty list means none
		// of the ids matched a project.
		if(list.isEmpty()){
			return null;
		}
		List<ProjectSVNConfigNum> result = new ArrayList<ProjectSVNConfigNum>();
		// 记录当前项目的统计(小计)
		long[] totalNums = new long[8];
		// 记录所有项目的统计(总计)
		long[] subTotalNums = new long[8];
		// 记录当前项目当前资源库类型的统计
		long[] typeNums = new long[8]; 
		// 记录本项目下已统计的资源库类型
		String libraryTypeIds = "";
		// The type is taken from the first row only when that row has a config. A project without
		// configs starts with a null type.
		Integer type = null;
		if(list.get(0)[0]!=null){
			type = Integer.valueOf(list.get(0)[4].toString());
		}
		Integer projId = Integer.valueOf(list.get(0)[1].toString());
		String projName = list.get(0)[2].toString();
		// Rows arrive ordered by project, then library type, so this loop is a control break. A
		// change of type closes the current type group. A change of project also closes the
		// project and emits its subtotal.
		for(Object[] l :list){
			// l[1] and l[4] are Integer scalars, so equals compares values with projId and type. A
			// row with a null configId (a project without matching config) never opens a new type
			// group.
			if(!l[1].equals(projId) || (l[0]!=null && !l[4].equals(type))){
				if(type!=null){
					typeNums = fillApprovalCounts(projId, type, typeNums);
					result.add(buildSvnConfigNum(getLibraryName(type), projName, projId, typeNums));
					libraryTypeIds = libraryTypeIds+type;
				}
				// typeNums is added to the project totals even when type is null, so a project
				// without configs contributes its zero counts.
				totalNums = addCounts(totalNums, typeNums);
				if(!l[1].equals(projId)){
					// libraryTypeIds joins the already emitted type ids without a separator, e.g.
					// types 1 then 3 give "13".
					addSvnConfigLibraries(libraryTypeIds, projName, projId, result);
					ProjectSVNConfigNum total = buildSvnConfigNum("小计", projName, projId, totalNums);
					result.add(total);
					projName = l[2].toString();
					projId = Integer.valueOf(l[1].toString());
					libraryTypeIds = "";
					// The finished project's sums go into the grand total before totalNums is
					// reset for the next project.
					subTotalNums = addCounts(subTotalNums, totalNums);
					totalNums = new long[8];
				}
				if(l[0]!=null){
					type = Integer.valueOf(l[4].toString());
				}else{
					type = null;
				}
				typeNums = new long[8];
			}
			// Only a row with a real config counts toward slot 0.
			if(l[0]!=null){
				typeNums[0] += 1;
			}
			// An unreadable repository adds nothing to slots 1 to 3 and does not stop the
			// statistics. For a row without config, l[3] is null and the resulting exception is
			// swallowed here as well.
			try{
				// 计算文件夹数、文件数和大小
				long[] fileSize = countRepoEntries(manipulator.getRepository(l[3].toString()), "");
				typeNums[1] +=fileSize[0];
				typeNums[2] +=fileSize[1];
				typeNums[3] +=fileSize[2];
			}catch(Exception e){
				//if can not connect to svn,do ignore
			}
		}
		// Flushes the last group, which the loop never closes because no following row differs.
		if(type!=null){
			typeNums = fillApprovalCounts(projId, type, typeNums);
			result.add(buildSvnConfigNum(getLibraryName(type), projName, projId, typeNums));
			libraryTypeIds = libraryTypeIds+type;
		}
		totalNums = addCounts(totalNums, typeNums);
		addSvnConfigLibraries(libraryTypeIds, projName, projId, result);
		ProjectSVNConfigNum total = buildSvnConfigNum("小计", projName, projId, totalNums);
		result.add(total);
		subTotalNums = addCounts(subTotalNums, totalNums);
		String[] projectIds = projIds.split(",");
		List<ProjectSVNConfigNum> r = new ArrayList<ProjectSVNConfigNum>();
		// Unlike the other count methods there is no break here. Every type row and the subtotal
		// of a project are kept, in projIds order. An id repeated in projIds repeats its rows.
		for(String s:projectIds){
			for(ProjectSVNConfigNum projectnum: result ){
				Integer projectId = Integer.parseInt(s);
				if(projectnum.getProjectId() != null && projectId.equals(projectnum.getProjectId())){
					r.add(projectnum);
				}
			}
		}
		// The grand total has no project id and is appended after the filter, so it is always the
		// last element.
		ProjectSVNConfigNum tot = buildSvnConfigNum("总计", "", null, subTotalNums);
		r.add(tot);
		return r;
	}


	/**
	 * Slot layout shared by all count arrays: 0 configs, 1 folders, 2 files, 3 size, 4 in, 5 out,
	 * 6 alter, 7 approved. A null projectId leaves the id unset, as for the grand total.
	 */
	private static ProjectSVNConfigNum buildSvnConfigNum(String name,String projName,Integer projectId,long[] numArr){
		ProjectSVNConfigNum subTotal = new ProjectSVNConfigNum();
		subTotal.setProjName(projName);
		subTotal.setLibraryName(name);
		subTotal.setAlterCount(numArr[6]);
		subTotal.setApprovedCount(numArr[7]);
		subTotal.setConfigCount(numArr[0]);
		subTotal.setFileCount(numArr[2]);
		subTotal.setFolderCount(numArr[1]);
		subTotal.setOutCount(numArr[5]);
		subTotal.setInCount(numArr[4]);
		subTotal.setSize(numArr[3]);
		if(projectId != null){
			subTotal.setProjectId(projectId);
		}
		return subTotal;
	}





	/**
	 * Adds numArr2 into numArr1 in place and returns numArr1. Both arrays need at least 8 slots.
	 */
	private static long[] addCounts(long[] numArr1,long[] numArr2){
		numArr1[0] +=numArr2[0];
		numArr1[1] +=numArr2[1];
		numArr1[2] +=numArr2[2];
		numArr1[3] +=numArr2[3];
		numArr1[4] +=numArr2[4];
		numArr1[5] +=numArr2[5];
		numArr1[6] +=numArr2[6];
		numArr1[7] +=numArr2[7];
		return numArr1;

	}

	//----------------------------------内部类--------------------------------------
	final class ProjectUserEntry{
		private Project project ;
		private User user ;
		private Date createDate ;
		/**
		 * Bundles the new project, the acting user and the creation time passed to copyTasks.
		 */
		public ProjectUserEntry( Project p , User u , Date d ){
			this.project = p ;
			this.user = u ;
			this.createDate = d ;
		}
		/**
		 * @return the project
		 */
		public final Project getProject() {
			return project;
		}
		/**
		 * @return the user
		 */
		public final User getUser() {
			return user;
		}
		/**
		 * @return the createDate
		 */
		public final Date getCreateDate() {
			return createDate;
		}
	}
}
