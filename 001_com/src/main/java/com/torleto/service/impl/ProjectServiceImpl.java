package com.torleto.service.impl;

import com.torleto.Core.JsonPage;
import com.torleto.Core.extTree.ExtJsonTree;
import com.torleto.beans.PersonUser;
import com.torleto.dao.CommonDao;
import com.torleto.dao.PersonReportPersonSelectDao;
import com.torleto.domain.Person;
import com.torleto.domain.Project;
import com.torleto.domain.ProjectPerson;
import com.torleto.domain.SProjectImportance;
import com.torleto.domain.SProjectLevel;
import com.torleto.domain.SProjectPartake;
import com.torleto.domain.SProjectStatus;
import com.torleto.domain.SProjectType;
import com.torleto.domain.SResearchType;
import com.torleto.domain.Unit;
import com.torleto.domain.User;
import com.torleto.plan.domain.STaskStatus;
import com.torleto.plan.domain.Task;
import com.torleto.project.beans.ProjectMonitoringBean;
import com.torleto.service.ProjectService;
import com.torleto.utils.BeansUtil;
import com.torleto.utils.BlankUtil;
import com.torleto.utils.CommonTools;
import com.torleto.utils.RandomUUID32;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;
import org.apache.log4j.JtyLogger;
import org.springframework.stereotype.Service;

/**
 * 项目管理接口
 */
@SuppressWarnings("unchecked")
@Service("projectService")
public class ProjectServiceImpl implements ProjectService
{

    /**
     * 系统日志对象
     */
    private static JtyLogger logger = JtyLogger.getLogger(ProjectServiceImpl.class, "项目管理");
    @Resource
    private CommonDao commonDao;

    @Resource
    private PersonReportPersonSelectDao personReportPersonSelectDao;

    private List<SProjectType> findProjectTypes()
    {
        String hql = "from SProjectType s order by s.ord";
        return commonDao.findObjectsByQuery(hql, null, Integer.MAX_VALUE);
    }

    @Override
    public List<Project> findAuthProjects(Integer userId) throws Exception
    {
        String hql = null;
        // Admins see every non-deleted, non-archived project without any membership check.
        boolean hasSystemAdminAuth = hasSystemAdminAuth(userId);
        Map<String, Object> namedParams = new HashMap<String, Object>();

        namedParams.put("deleted", 0);
        namedParams.put("archived", false);
        if (hasSystemAdminAuth)
        {
            hql = "from Project p where p.isDeleted=:deleted and p.archivedis=:archived order by p.SProjectImportance.ord desc,p.name";
        } else
        {
            // distinct keeps one row per project when a user has several ProjectPerson rows for
            // it. White-listed rows give no access.
            hql = "select distinct p  from  Project as  p, ProjectPerson as pp where p.isDeleted=:deleted and p.archivedis=:archived and p = pp.project  and pp.user.id=:userId and pp.whiteList=false order by p.SProjectImportance.ord desc,p.name";
            namedParams.put("userId", userId);
        }
        return commonDao.findObjectsByQueryNamedParam(hql, namedParams, Integer.MAX_VALUE);
    }


    @Override
    public JsonPage loadProjectTreeGrid(String name, Integer parentId, Integer userId, boolean userProject) throws Exception
    {
        ProjectQueryBuilder projectQueryBuilder = new ProjectQueryBuilder(name, userId);
        List<ProjectMonitoringBean> list = (List<ProjectMonitoringBean>) projectQueryBuilder.findMonitoringAuthProjects(parentId, userId, userProject);
        // Group nodes are added only for a top-level load that returns at least one project. Only
        // types that occur in the result get a node, in SProjectType ord order, placed ahead of
        // the projects.
        if (parentId == null && !BlankUtil.isBlank(list))
        {
            Set<Short> types = projectQueryBuilder.getTypes();
            List<SProjectType> stypes = findProjectTypes();
            List<ProjectMonitoringBean> typeList = new ArrayList<ProjectMonitoringBean>(0);
            for (SProjectType sp : stypes)
            {
                if (types.contains(sp.getId()))
                {
                    ProjectMonitoringBean bean = new ProjectMonitoringBean();
                    // Type group nodes take the negated type id, e.g. type 2 becomes node -2.
                    bean.setId(- sp.getId().shortValue());
                    bean.setName(sp.getName());
                    bean.setLeaf(false);
                    bean.setParentId(null);
                    typeList.add(bean);
                }
            }
            list.addAll(0, typeList);
        }
        JsonPage page = new JsonPage();
        page.setRoot(list);
        return page;
    }

    /**
     * synchronized serializes creations through this instance only.
     */
    @Override
    public synchronized JsonPage addFindNewBuildProj(Project project) throws Exception
    {
        //向数据库中新建项目
        project.setName("新项目");
        project.setCreateDate(new Date());

        setDefaultProjectAttributes(project);

        commonDao.saveObject(project);

        // ord can only be copied from the id after saveObject has assigned it, hence the second
        // write.
        project.setOrd(project.getId());
        //把项目ord与数据库中的项目id保持一致
        commonDao.updateObject(project);
        //创建树对象
        ExtJsonTree ejt = new ExtJsonTree();
        ejt.setId(project.getId().toString());
        ejt.setText(project.getName());
        //逻辑添加子节点到Page中
        JsonPage page = new JsonPage();
        page.getRoot().add(ejt);
        //把项目人员关系表中看部分进行添加
        ProjectPerson projectPerson = new ProjectPerson();
        projectPerson.setUser(project.getUser());
        projectPerson.setProject(project);
        SProjectPartake sProjectPartake = new SProjectPartake();
        // The creator is linked to the new project with partake type 3.
        sProjectPartake.setId((short) 3);
        projectPerson.setSProjectPartake(sProjectPartake);
        commonDao.saveObject(projectPerson);
        return page;
    }

    /**
     * All four classifications start at id 1. modifyProject falls back to the same ids.
     */
    private static void setDefaultProjectAttributes(Project project) throws Exception
    {
        project.setSProjectImportance(new SProjectImportance(Short.valueOf((short) 1)));
        project.setSProjectLevel(new SProjectLevel(Short.valueOf((short) 1)));
        project.setSProjectStatus(new SProjectStatus(Short.valueOf((short) 1)));
        project.setSResearchType(new SResearchType(Short.valueOf((short) 1)));
    }


    @Override
    public JsonPage addfindNewBuildSubProj(Project project, Integer parentId) throws Exception
    {
        //在项目结构库中新建项目
        Project mainProject = new Project();
        mainProject.setName("新项目");
        mainProject.setUser(project.getUser());

        // parentId must name an existing project, since its type is read below.
        Project parentProject = commonDao.getObject(parentId, Project.class);
        mainProject.setProject(parentProject);
        mainProject.setCreateDate(new Date());
        // 子项目的类型与父项目一致
        mainProject.setSProjectType(parentProject.getSProjectType());
        setDefaultProjectAttributes(mainProject);
        commonDao.saveObject(mainProject);
        //把项目人员关系表中看部分进行添加
        ProjectPerson projectPerson = new ProjectPerson();
        projectPerson.setUser(mainProject.getUser());
        projectPerson.setProject(mainProject);
        SProjectPartake sProjectPartake = new SProjectPartake();
        sProjectPartake.setId((short) 3);
        projectPerson.setSProjectPartake(sProjectPartake);
        commonDao.saveObject(projectPerson);
        // Same save-then-copy-id step as for top-level projects. Here the ProjectPerson row is
        // saved first.
        mainProject.setOrd(mainProject.getId());
        commonDao.updateObject(mainProject);
        //创建树节点
        ExtJsonTree ejt = new ExtJsonTree();
        ejt.setId(mainProject.getId().toString());
        ejt.setText(mainProject.getName());
        //把节点添加到Page中
        JsonPage page = new JsonPage();
        page.getRoot().add(ejt);
        return page;
    }

    @Override
    public JsonPage loadProjectInfo(Integer id) throws Exception
    {
        Project project = (Project) commonDao.getObject(id, Project.class);
        JsonPage page = new JsonPage();
        page.getRoot().add(project);
        return page;
    }

    @Override
    public Project projectInfo(Integer projectId) throws Exception
    {
        // A null id returns null without querying.
        Project project = null;
        if (projectId != null)
        {
            project = (Project) commonDao.getObject(projectId, Project.class);

            // Only people who are not deleted and not on the white list are named, in pp.ord
            // order.
            String hql = "select pp.user.person.name from ProjectPerson pp where pp.user.person.deleted=false and pp.project.id=? and pp.whiteList=false order by pp.ord";
            List<String> peopleList = commonDao.findObjectsByQuery(hql, projectId, Integer.MAX_VALUE);
            StringBuffer peopleNames = new StringBuffer();
            for (String name : peopleList)
            {
                peopleNames.append(name).append(",");
            }
            // Names are joined as "A,B," and the trailing comma is cut to give "A,B". With no
            // names, personNames keeps whatever the entity holds.
            if (!peopleNames.toString().equals(""))
            {
                project.setPersonNames(peopleNames.toString().trim().substring(0, peopleNames.toString().trim().length() - 1));
            }
        }
        return project;
    }

    @Override
    public Project modifyProject(Project project, String chiefUnitIds, String researchUnitIds) throws Exception
    {
        Project temp = (Project) commonDao.getObject(project.getId(), Project.class);
        Set<Unit> unit = new LinkedHashSet<Unit>();
        Set<Unit> unitTwo = new LinkedHashSet<Unit>();
        if (!BlankUtil.isBlank(chiefUnitIds))
        {
            // Ids are joined by "@", e.g. "3@7" loads units 3 and 7. A non-numeric part throws
            // NumberFormatException. The linked set keeps input order and drops repeats.
            String units[] = chiefUnitIds.split("@");
            for (int i = 0; i < units.length; i++)
            {
                unit.add((Unit) commonDao.getObject(Integer.parseInt(units[i]), Unit.class));
            }
        }

        // An empty id list clears the units rather than keeping the old ones.
        if (!unit.isEmpty())
        {
            temp.setChiefUnits(unit);
        } else
        {
            temp.setChiefUnits(null);
        }
        if (!BlankUtil.isBlank(researchUnitIds))
        {
            String units[] = researchUnitIds.split("@");
            for (int i = 0; i < units.length; i++)
            {
                unitTwo.add((Unit) commonDao.getObject(Integer.parseInt(units[i]), Unit.class));
            }
        }
        if (!unitTwo.isEmpty())
        {
            temp.setResearchUnits(unitTwo);
        } else
        {
            temp.setResearchUnits(null);
        }

        temp.setComm(project.getComm());
        temp.setEndDate(project.getEndDate());
        temp.setName(project.getName());
        temp.setProjectCode(project.getProjectCode());
        temp.setProjectSource(project.getProjectSource());
        temp.setResearchContent(project.getResearchContent());
        temp.setShortName(project.getShortName());
        if (project.getResponsibleUnitId() != null && project.getResponsibleUnitId().getId() != null)
        {
            temp.setResponsibleUnitId(project.getResponsibleUnitId());
        } else
        {
            temp.setResponsibleUnitId(null);
        }
        // A missing level, status, research type or importance falls back to id 1. A missing
        // project type leaves the stored one unchanged.
        if (project.getSProjectLevel() != null && project.getSProjectLevel().getId() != null)
        {
            temp.setSProjectLevel(project.getSProjectLevel());
        } else
        {
            temp.setSProjectLevel(new SProjectLevel(Short.valueOf((short) 1)));
        }
        if (project.getSProjectStatus() != null && project.getSProjectStatus().getId() != null)
        {
            temp.setSProjectStatus(project.getSProjectStatus());
        } else
        {
            temp.setSProjectStatus(new SProjectStatus(Short.valueOf((short) 1)));
        }
        if (project.getSProjectType() != null && project.getSProjectType().getId() != null)
        {
            temp.setSProjectType(project.getSProjectType());
        }
        if (project.getSResearchType() != null && project.getSResearchType().getId() != null)
        {
            temp.setSResearchType(project.getSResearchType());
        } else
        {
            temp.setSResearchType(new SResearchType(Short.valueOf((short) 1)));
        }
        if (project.getSProjectImportance() != null && project.getSProjectImportance().getId() != null)
        {
            temp.setSProjectImportance(project.getSProjectImportance());
        } else
        {
            temp.setSProjectImportance(new SProjectImportance(Short.valueOf((short) 1)));
        }
        temp.setStartDate(project.getStartDate());


        // A missing leader, officer or quality leader clears the stored person.
        if (project.getPersonByLeaderId() != null && project.getPersonByLeaderId().getId() != null)
        {
            temp.setPersonByLeaderId(project.getPersonByLeaderId());
        } else
        {
            temp.setPersonByLeaderId(null);
        }
        if (project.getPersonByOfficerId() != null && project.getPersonByOfficerId().getId() != null)
        {
            temp.setPersonByOfficerId(project.getPersonByOfficerId());
        } else
        {
            temp.setPersonByOfficerId(null);
        }
        if (project.getPersonByQualityLeaderId() != null && project.getPersonByQualityLeaderId().getId() != null)
        {
            temp.setPersonByQualityLeaderId(project.getPersonByQualityLeaderId());
        } else
        {
            temp.setPersonByQualityLeaderId(null);
        }
        temp.setArchivedNum(project.getArchivedNum());
        temp.setByTask(project.getByTask());
        temp.setByTaskNum(project.getByTaskNum());
        commonDao.updateObject(temp);
        return temp;
    }

    @Override
    public int quickModifyProjNode(Project project) throws Exception
    {
        int flag;
        Project temp = (Project) commonDao.getObject(project.getId(), Project.class);
        // Return codes: 0 project not found, 3 blank name, 2 name already used by a non-deleted
        // project, 1 renamed. The name must be non-null.
        if (temp == null)
        {
            flag = 0;
        } else if (project.getName().trim().length() <= 0)
        {
            flag = 3;
        } else
        {
            // The check includes the project itself, so resubmitting its current name returns 2.
            // The trimmed name is checked, but the untrimmed one is stored.
            String hql = "from Project as p where p.name = ? and p.isDeleted = ?";
            List<Project> list = commonDao.findObjectsByQuery(hql, new Object[]{project.getName().trim(), Integer.valueOf(0)}, Integer.MAX_VALUE);
            if (list.isEmpty())
            {
                temp.setName(project.getName());
                commonDao.updateObject(temp);
                flag = 1;
            } else
            {
                flag = 2;
            }
        }
        return flag;
    }

    @Override
    public int deleteProject(Integer projectId, Person person, String ip, String reason) throws RuntimeException
    {
        // Deletion is logical. Descendants not yet deleted are flagged with the same person, ip,
        // reason and date. The return value is always 0.
        String hql = "from Project as p where p.project.id = ? and p.isDeleted = 0";
        Project project = commonDao.getObject(projectId, Project.class);
        List<Project> list = commonDao.findObjectsByQuery(hql, project.getId(), Integer.MAX_VALUE);
        markProjectDeleted(project, list, person, ip, reason, new Date());
        return 0;
    }

    /**
     * Children are flagged before their parent, with one child query per node. Any failure is
     * rethrown as RuntimeException.
     */
    private void markProjectDeleted(Project project, List<Project> projects, Person person, String ip, String reason, Date deleteDate) throws RuntimeException
    {
        try
        {
            if (!projects.isEmpty())
            {
                for (int i = 0; i < projects.size(); i++)
                {
                    List<Project> list = commonDao.findObjectsByQuery("from Project as p where p.project.id = ? and p.isDeleted = 0", projects.get(i).getId(), Integer.MAX_VALUE);
                    markProjectDeleted(projects.get(i), list, person, ip, reason, deleteDate);
                }
            }

            project.setIsDeleted(1);
            project.setDeleteIp(ip);
            project.setDeletePersonId(person.getId());
            project.setDeleteDate(deleteDate);
            project.setDeleteReason(reason);
            commonDao.updateObject(project);
            logger.jtyInfo("删除项目:" + project.getName());
        } catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    @Override
    public List<Task> findTaskByProjectId(Integer projectId) throws Exception
    {
        // Only milestone tasks are read, in start order.
        String hql = "select t.name,t.start,t.actualFinish,t.STaskStatus,t.notes from Task t where t.project.id = ?  and  t.milestone = 1 order by t.start asc";
        List<Task> taskList = new ArrayList<Task>();
        List<Object[]> tasks = commonDao.findObjectsByQuery(hql, projectId, 0);
        for (Object[] t : tasks)
        {
            Task task = new Task();
            task.setName(t[0].toString());
            task.setStart((Date) t[1]);
            task.setActualFinish((Date) t[2]);
            task.setSTaskStatus((STaskStatus) t[3]);
            // Null notes become an empty string. A null name would throw at toString.
            if (t[4] == null)
            {
                task.setNotes("");
            } else
            {
                task.setNotes(t[4].toString());
            }
            taskList.add(task);
        }
        return taskList;
    }

    @Override
    public List<Object[]> findCurMilestoneByProjectId(Integer projectId) throws Exception
    {
        String hql = "select t.name,t.start from Task t where  t.project.id = ? and t.milestone = 1  order by t.start asc";
        return commonDao.findObjectsByQuery(hql, projectId, 1);
    }

    @Override
    public JsonPage listPersonsFromProjectForCommon(String projectIds) throws Exception
    {
        JsonPage page = new JsonPage();
        if (!BlankUtil.isBlank(projectIds))
        {
            Map<Integer, String> temp = new HashMap<Integer, String>();
            String hql = "select pp.user from ProjectPerson pp where pp.user.person.deleted=false and pp.whiteList=false and pp.project.id in(:projId) order by pp.ord";
            Map<String, Object> map = new HashMap<String, Object>();
            // Ids come as a comma list such as "4,9".
            map.put("projId", CommonTools.stringToObjectArr(projectIds, ",", Integer.class));
            List<User> userList = commonDao.findObjectsByQueryNamedParam(hql, map, Integer.MAX_VALUE);
            PersonUser pUser;
            for (User user : userList)
            {
                pUser = new PersonUser();
                pUser.setPersonId(user.getPerson().getId());
                pUser.setPersonName(user.getPerson().getName());
                pUser.setUserId(user.getId());
                pUser.setUserName(user.getUsername());
                pUser.setUnitName(user.getPerson().getUnit().getName());
                // A user linked to several of the projects is listed once, at the first row in
                // pp.ord order. The person must have a unit.
                if (!temp.containsKey(pUser.getUserId()))
                {
                    temp.put(pUser.getUserId(), pUser.getPersonName());
                    page.getRoot().add(pUser);
                }
            }
        }
        return page;
    }

    @Override
    public JsonPage listPersonsByProject(String projectIds) throws Exception
    {
        JsonPage jsonPage = new JsonPage();
        if (!BlankUtil.isBlank(projectIds))
        {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("projId", CommonTools.stringToObjectArr(projectIds, ",", Integer.class));
            // Unlike listPersonsFromProjectForCommon, white-listed rows are included and no
            // de-duplication is made.
            List<ProjectPerson> pro = commonDao.findObjectsByQueryNamedParam("from ProjectPerson pp where pp.user.person.deleted=false and pp.project.id in(:projId) order by pp.ord", map, Integer.MAX_VALUE);
            jsonPage.getRoot().addAll(pro);
        }

        return jsonPage;
    }

    @Override
    public JsonPage listSelectPersonsByProject(Short projectTypeIds[], Integer[] projectIds, String[] partakeTypeIds, Integer year) throws Exception
    {
        JsonPage jsonPage = new JsonPage();
        // Both type ids and project ids are required, or the page stays empty. Partake ids are
        // passed under userIdArr only when given.
        if (!BlankUtil.isBlank(projectTypeIds) && !BlankUtil.isBlank(projectIds))
        {
            Map<String, Object> map = new HashMap<String, Object>();
            String hql = " from SPrjectTypeForSelectPerson pp where pp.id in (:typeId) order by pp.ord";
            map.put("typeId", projectTypeIds);
            map.put("projectIdArr", projectIds);
            if (!BlankUtil.isBlank(partakeTypeIds))
            {
                map.put("userIdArr", partakeTypeIds);
            }
            jsonPage.setRoot(personReportPersonSelectDao.findObjectsByQueryNamedParamFilter(hql, map, Integer.MAX_VALUE));
        }
        return jsonPage;
    }

    @Override
    public String addCopyProject(Integer targetProjectId, Integer srcProjectId, User user, Integer dataMode, Short projectTypeId) throws RuntimeException
    {
        User copyProjectUser = user;
        Integer copyProjectId = srcProjectId;
        Integer destProjectId = targetProjectId;
        Integer copyMode = dataMode;
        Short projectTypeSourceId = projectTypeId;
        try
        {
            Project destProject = null;
            Project sourceProject = commonDao.getObject(copyProjectId, Project.class);
            // The bean copy is shallow. Clearing the id makes saveObject insert a new row, and the
            // unit sets are rebuilt so the copy does not share the source's collection instances.
            Project destinationProject = (Project) BeansUtil.copyProperties(sourceProject, Project.class);
            destinationProject.setId(null);
            destinationProject.setChiefUnits(new LinkedHashSet<Unit>(sourceProject.getChiefUnits()));
            destinationProject.setResearchUnits(new LinkedHashSet<Unit>(sourceProject.getResearchUnits()));
            destinationProject.setUser(copyProjectUser);
            if (destProjectId != null)
            {
                destProject = commonDao.getObject(destProjectId, Project.class);
                destinationProject.setProject(destProject);
            }
            Integer destProjectIdForQuery =  destProject == null ? null : destProject.getId();
            String sourceProjectName = sourceProject.getName();
            // 项目名作为查询参数传入
            List<Project> queryOfSametName = commonDao.findObjectsByQuery("" +
                            "from Project p where p.isDeleted = 0 and " +
                            (destProjectIdForQuery == null ? "p.project is null" : "p.project.id = " + destProjectIdForQuery) +
                            " and p.name like ?",
                    "%" + sourceProjectName,
                    Integer.MAX_VALUE);
            // The suffix counts non-deleted siblings whose name ends with the source name. For
            // example, source "A" with siblings "A" and "复件 A" gives "复件 (2) A". With no match the
            // copy is named "复件 A".
            destinationProject.setName(BlankUtil.isBlank(queryOfSametName) ? "复件 " + sourceProjectName : "复件 ("+queryOfSametName.size()+") " + sourceProjectName);
            destinationProject.setArchivedis(false);
            // The copy takes the requested project type, not the source's.
            destinationProject.setSProjectType(new SProjectType(projectTypeSourceId));

            // Saved before tasks and roles are copied, so the new project already has its id.
            commonDao.saveObject(destinationProject);
            //把项目人员关系表中看部分进行添加
            ProjectPerson projectPerson = new ProjectPerson();
            projectPerson.setUser(destinationProject.getUser());
            projectPerson.setProject(destinationProject);
            SProjectPartake sProjectPartake = new SProjectPartake();
            sProjectPartake.setId((short) 3);
            projectPerson.setSProjectPartake(sProjectPartake);
            commonDao.saveObject(projectPerson);
            logger.jtyInfo("拷贝项目:" + destinationProject.getName());

            //级联复制
            if (copyMode == 2 || copyMode == 4)
            {
                // Tasks are copied for mode 2 or 4 and roles for mode 3 or 4. Any other mode
                // copies the project alone. A null dataMode throws when unboxed in these tests.
                copyProjectTasks(copyProjectId, destinationProject, user);
            }
            if (copyMode == 3 || copyMode == 4)
            {
                copyProjectRoles(copyProjectId, destinationProject.getId());
            }
            //并给创建新项目用户相应权限
            grantDefaultProjectPowers(user, destinationProject);
            return "[{'projectId':" + destinationProject.getId() + ",'projectName':'" + destinationProject.getName() + "'}]";
        } catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * Copies the subtree under sourceParentUid, depth first. projectTaskMap maps a parent uid to
     * its children keyed by uid. Each copy gets a fresh uid, status 1, 0 percent complete, no
     * actual start and the new parent's uid. newUidTaskMap maps each old uid to its new task. The
     * returned array holds the same list and map that were passed in. A uid cycle would recurse
     * without end.
     */
    private Object[] copyTasks(final ProjectUserEntry sourceProjectUserEntry, Map<String, Map<String, Task>> projectTaskMap, List<Task> newTaskList, Map<String, Task> newUidTaskMap, String sourceParentUid, String destParentUid)
    {
        Object[] result = null;
        try
        {
            if (projectTaskMap.containsKey(sourceParentUid))
            {
                Map<String, Task> taskUidMap = projectTaskMap.get(sourceParentUid);
                for (Object uid : taskUidMap.keySet())
                {
                    Task sourceTask = taskUidMap.get(uid);
                    Task newTask = (Task) BeansUtil.copyProperties(sourceTask, Task.class);
                    String oldUid = sourceTask.getUid();
                    String newUid = RandomUUID32.getUUID32();
                    newTask.setUid(newUid);
                    newTask.setSTaskStatus(new STaskStatus((short) 1));
                    newTask.setPercentComplete(0);
                    newTask.setActualStart(null);
                    newTask.setParentUid(destParentUid);
                    newTask.setProject(sourceProjectUserEntry.getProject());
                    // New sets are built, but their elements are shared with the source task.
                    newTask.setTaskAssignments(new LinkedHashSet<>(sourceTask.getTaskAssignments()));
                    newTask.setTaskPredecessorlinksForTaskUid(new LinkedHashSet<>(sourceTask.getTaskPredecessorlinksForTaskUid()));
                    newTask.setTaskRiskTips(new LinkedHashSet<>(sourceTask.getTaskRiskTips()));
                    newTask.setUpdateUser(sourceProjectUserEntry.getUser());
                    newTask.setUpdateTime(sourceProjectUserEntry.getCreateDate());
                    newTask.setUser(sourceProjectUserEntry.getUser());
                    newUidTaskMap.put(oldUid, newTask);

                    newTaskList.add(newTask);

                    copyTasks(sourceProjectUserEntry, projectTaskMap, newTaskList, newUidTaskMap, oldUid, newUid);
                }
            }

        } catch (Exception e)
        {
            throw new RuntimeException(e);
        }
        result = new Object[]{newTaskList, newUidTaskMap};
        return result;
    }


    /**
     * Immutable holder for the project, user and date stamped on copied tasks.
     */
    final class ProjectUserEntry
    {
        private Project project;
        private User user;
        private Date createDate;

        public ProjectUserEntry(Project project, User user, Date CreateDate)
        {
            this.project = project;
            this.user = user;
            this.createDate = CreateDate;
        }

        public final Project getProject()
        {
            return project;
        }

        public final User getUser()
        {
            return user;
        }

        public final Date getCreateDate()
        {
            return createDate;
        }


    }

}
