/*
 * Keeps each user's home-page shortcut rows (RUserAclresource) and reads the user's to-do work,
 * all through CommonDao HQL calls. addWrapper asks isWrapper first, so a shortcut is stored at
 * most once per user and resource, or per user, resource and node path when a path is given;
 * deleteWrapper removes rows by the same keys. addOrfindUserWrapper returns the stored shortcuts
 * and, when the user has none, seeds up to nine from the resources the user's grants and roles
 * allow, saving each one. The two task readers return HQL constructor projections of Task and
 * TempTask rows.
 */
package com.torleto.common.service.impl;

import com.torleto.common.domain.RUserAclresource;
import com.torleto.common.service.HomeService;
import com.torleto.dao.CommonDao;
import com.torleto.domain.AclResources;
import com.torleto.domain.User;
import com.torleto.plan.domain.Task;
import com.torleto.utils.BlankUtil;

import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Service;

//通用服务接口实现
@Service("homeService")
public class HomeServiceImpl implements HomeService {
	@Resource
	private CommonDao commonDao;

	/**
	 * 用户资源节点唯一性验证
	 */
	public boolean isWrapper(RUserAclresource rUserAclResource) throws Exception{
		List<?> list;
		// A node path that is blank or the literal text "null" counts as absent, so only user and
		// resource are matched; otherwise the path must match too. One matching row is enough to
		// return true.
		if(BlankUtil.isBlank(rUserAclResource.getNodePath())||"null".equals(rUserAclResource.getNodePath())){
			list = commonDao
					.findObjectsByQuery(
							"from RUserAclresource r where r.user.id=? and r.aclResources.id=?",
							new Object[] { rUserAclResource.getUser().getId(),
									rUserAclResource.getAclResources().getId() },
							Integer.MAX_VALUE);
		}else{
		    list = commonDao
			.findObjectsByQuery(
					"from RUserAclresource r where r.user.id=? and r.nodePath=? and r.aclResources.id=?",
					new Object[] { rUserAclResource.getUser().getId(),
							rUserAclResource.getNodePath(),rUserAclResource.getAclResources().getId() },
					Integer.MAX_VALUE);
		}
	    if(list.size()>0)   return true;
		return false;
	}

	@Override
	public String toString() {
		return "HomeServiceImpl [commonDao=" + commonDao + "]";
	}

	@Override
	public int addWrapper(RUserAclresource rUserAclResource) throws Exception {
		// Returns 0 when the shortcut was saved and 1 when a matching row already existed and
		// nothing was written.
		if (!isWrapper(rUserAclResource)) {
			//排除重复添加资源项
			commonDao.saveObject(rUserAclResource);
			return 0;
		}
		return 1;
	}
	
	/**
	 * 删除用户快捷方式节点
	 * @param rUserAclResource
	 * @param user
	 * @return
	 * @throws Exception
	 */
	@Override
	public int deleteWrapper(RUserAclresource rUserAclResource, User user)
			throws Exception {
		int result = 0;
		// With a node path only the row for that path is deleted; without one every row of this
		// resource for the user is deleted, whatever its path. The user id comes from the user
		// argument, not from rUserAclResource, and the DAO's row count is returned.
		if(StringUtils.isNotBlank(rUserAclResource.getNodePath())){
			result =commonDao
		    .excuteUpdateOrDelete(
				"delete RUserAclresource t where t.aclResources.id = ? and t.user.id = ? and t.nodePath=?",
				rUserAclResource.getAclResources().getId(),user.getId(),rUserAclResource.getNodePath());
		}else{
			//快捷方式
			result =commonDao
			.excuteUpdateOrDelete(
					"delete RUserAclresource t where t.aclResources.id = ? and t.user.id = ?",
					rUserAclResource.getAclResources().getId(),user.getId());
		}
		
		return result;
	
	}

	/**
	 * 读取用户任务
	 */
	@Override
	public List<Task> findUserTodoTask(User user) throws Exception {
		
		// Assignments of type 4 count only when the task status is 4; every other assignment type
		// counts when the status is 2 or 3. Rows are ordered by importance rank, then finish date,
		// then name descending.
		return commonDao
				.findObjectsByQuery(
						"select new Task(ta.task.uid,ta.task.name,ta.task.STaskImportant.id,ta.task.STaskImportant.name," +
								"ta.task.finish,ta.task.percentComplete,ta.task.start,ta.task.project.name,ta.task.STaskStatus.id) " +
						"from TaskAssignment ta where ta.user.id = ? " +
						"and ((ta.STaskAssignmenttype.id!=4  and (ta.task.STaskStatus.id = 2 or ta.task.STaskStatus.id = 3)) or (ta.STaskAssignmenttype.id=4 and ta.task.STaskStatus.id = 4)) " +
						" order by ta.task.STaskImportant.ord,ta.task.finish,ta.task.name desc",
						user.getId(),0);
	}
	
	/**
	 * 读取用户临时任务
	 */
	@Override
	public List<Task> findUserTodoTempTask(User user) throws Exception {

		// Temp tasks of any type but 1 are read with their own status; type 1 temp tasks are
		// joined to their source Ticket so the ticket's status is shown, and tickets with status 3
		// or in a deleted project are left out.
		List tempTaskList = commonDao
				.findObjectsByQuery(
						"select new TempTask(uid,title,turnUrl,t.STemptaskType.id,t.STemptaskType.name,t.STaskStatus.id,t.STaskStatus.name,t.priority) from TempTask t "
								+ "where t.userByProcessorId.id = ? and t.STemptaskType.id!=1 "
								+ "order by t.STemptaskType.id desc,t.createTime desc",
						user.getId(), 0);

		List ticketTaskList = commonDao
				.findObjectsByQuery(
						"select new TempTask(t.uid,t.title,t.turnUrl,t.STemptaskType.id,t.STemptaskType.name,tic.STicketStatus.id,tic.STicketStatus.name,t.priority) from TempTask t,Ticket tic "
								+ " where t.userByProcessorId.id = ? and t.STemptaskType.id=1 and t.sourceUid is not null and t.sourceUid=tic.uid and tic.project.isDeleted=0 "
								+ "and tic.STicketStatus.id!=3 order by tic.STicketPriority.ord,t.createTime desc",
						user.getId(), 0);
		// Ticket rows are appended after the ordinary rows, so each group keeps its own query
		// order and the result is not re-sorted. If either list is null nothing is merged and the
		// first list is returned as it came.
		if(tempTaskList !=null && ticketTaskList !=null){
			//合并临时任务
		    tempTaskList.addAll(ticketTaskList);
		}

		return tempTaskList;
	}

	/**
	 * 查询登录用户快捷方式
	 * @throws Exception 
	 */
	@Override
	public List<RUserAclresource> addOrfindUserWrapper(User user) throws Exception {
		List<RUserAclresource> userList = commonDao
				.findObjectsByQuery(
						"select new RUserAclresource(id,aclResources.id,aclResources.name,aclResources.actionImageId,nodePath,title,ord)"
								+ " from RUserAclresource t where t.user.id = ?",
						user.getId(), 0);
		//用户仅默认加载9项资源
		if (userList.size() == 0) {
			//根据用户权限和角色加载导航栏快捷方式
			List<AclResources> groupList = commonDao.findObjectsByQuery(
					"FROM AclResources ar WHERE ar.id "
						+ "IN (SELECT ac.aclResources.id "
						+ "FROM AclOperation ac "
						+ "WHERE ac.id IN (SELECT rus.aclOperation.id "
						+ "FROM RUserSystemauth rus WHERE rus.user.id = ?) "
						+ "OR ac.id "
						+ "IN (SELECT rrs.aclOperation.id "
						+ "FROM RUserSystemrole rusr,SystemRole sr,RRoleSystemauth rrs "
						+ "WHERE sr.id = rusr.systemRole.id "
						+ "AND rrs.systemRole.id = sr.id AND rusr.user.id = ?)) "
						+ "And (ar.SAclResourceType.id = 1) order by ar.ord",
					new Object[] { user.getId(), user.getId() },
					Integer.MAX_VALUE);
			// groupList holds the type 1 resources the user reaches through a direct
			// RUserSystemauth grant or through a role's RRoleSystemauth, ordered by ord;
			// isProjectMg records whether the one with action image id "projectManage" is among
			// them.
			boolean isProjectMg = false;
			for(AclResources aclGopup:groupList){
				if("projectManage".equals(aclGopup.getActionImageId())){
					//判断是否拥有项目管理权限
					isProjectMg=true;
					break;
				}	
			}
			
			// Without that resource the user still gets it, put at position 0, when they have at
			// least one ProjectPerson row in a non-deleted project that is not a white-list entry;
			// only the first resource with that action image id is used.
			if(!isProjectMg){
				long result = commonDao.getResultCountByHql(
						"select count(pp.id) from ProjectPerson pp where  pp.user.id =? and pp.project.isDeleted = ? and pp.whiteList=false", user.getId(), 0);
				if(result >0){
					List<AclResources>  projectMgGroups = commonDao.findObjectsByQuery("FROM AclResources ar WHERE ar.actionImageId=?", "projectManage",
							Integer.MAX_VALUE);
					if(!projectMgGroups.isEmpty()){
						//用户只要参与项目，便拥有项目权限
						groupList.add(0, projectMgGroups.get(0));
					}
				}
			}
			
			
			// Seeding stops once index 9 is reached, so at most nine shortcuts are saved with ord
			// equal to their index; e.g. eleven resources give ords 0 to 8 and the last two are
			// dropped. Each saved row is also added to the returned list, and later calls find the
			// rows through the first query instead of seeding again.
			for (int i = 0; i < groupList.size(); i++) {
				if( i >=9){
					//最多显示9个资源项
					break;
				}
				//为登录用户绑定默认的资源项
				RUserAclresource rua = new RUserAclresource();
				rua.setAclResources(groupList.get(i));
				rua.setOrd((short) (i));
				rua.setTitle(groupList.get(i).getName());
				rua.setUser(user);
				commonDao.saveObject(rua);
				userList.add(rua);
			}
		}
		return userList;
	}
}
