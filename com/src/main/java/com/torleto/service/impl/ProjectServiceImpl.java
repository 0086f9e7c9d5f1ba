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
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.annotation.Resource;
import org.apache.log4j.JtyLogger;
import org.springframework.stereotype.Service;
import com.torleto.configclasses.SecurityConfig;
import com.torleto.domain.AclOperation;
import com.torleto.domain.ProjectRole;
import com.torleto.domain.RRoleProjectauth;
import com.torleto.domain.RUserProjectauth;
import com.torleto.plan.domain.TaskPredecessorlink;
import com.torleto.project.beans.ProjectEventsNum;
import com.torleto.project.beans.ProjectForumNum;
import com.torleto.project.beans.ProjectMileStoneNum;
import com.torleto.project.beans.ProjectSVNConfigNum;
import com.torleto.project.beans.ProjectTaskNum;
import com.torleto.svnconfig.utils.SVNClientManipulator;
import com.torleto.utils.WarningUtil;
import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.StringUtils;
import org.hibernate.Hibernate;
import org.hibernate.SQLQuery;
import org.hibernate.transform.Transformers;
import com.torleto.project.beans.ExtProjectTreeNode;
import com.torleto.project.beans.ProjectModuleNum;
import com.torleto.project.beans.ProjectNodeBean;
import com.torleto.project.beans.ProjectPersonRoleNum;
import com.torleto.project.beans.ProjectRequirementNum;
import com.torleto.project.beans.ProjectTicketNum;
import com.torleto.ticket.domain.STicketStatus;
import java.util.Collection;
import java.util.Iterator;
import org.tmatesoft.svn.core.SVNDirEntry;
import org.tmatesoft.svn.core.SVNNodeKind;
import org.tmatesoft.svn.core.io.SVNRepository;
import com.torleto.beans.SvnEntryLogExportBean;
import com.torleto.domain.Events;
import com.torleto.domain.File;
import com.torleto.domain.LevelPoint;
import com.torleto.plan.domain.RTaskFile;
import com.torleto.plan.domain.TaskAssignment;
import com.torleto.plan.domain.TaskLog;
import com.torleto.projectplan.domain.Plan;
import com.torleto.projectplan.domain.RPlanFile;
import com.torleto.ticket.domain.Ticket;
import com.torleto.utils.ConfigUtil;
import com.torleto.utils.DateUtil;
import com.torleto.utils.ImportAndExportUtil;
import java.math.BigInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.dom4j.Document;
import org.dom4j.Element;
import com.torleto.domain.RMemorabiliaFile;
import com.torleto.project.beans.ExtProjectTreeNodeNoCheck;
import com.torleto.projectMonitor.domain.ProjectMonitorBrief;
import com.torleto.svnconfig.domain.SvnConfigDirectory;
import com.torleto.svnconfig.domain.SvnOtherToolsConfig;
import com.torleto.utils.FileUtil;
import com.torleto.utils.SvnOtherConfigUtil;
import java.util.Calendar;
import org.tmatesoft.svn.core.SVNLogEntry;
import org.tmatesoft.svn.core.SVNLogEntryPath;
import org.tmatesoft.svn.core.wc.SVNClientManager;
import com.torleto.domain.ViewProjectRole;
import com.torleto.projectMonitor.domain.ProjectMonitorConfig;
import com.torleto.test.domain.RTestDescStepTicket;
import com.torleto.test.domain.TestDescriptionCaseResult;
import com.torleto.utils.ApacheZipTool;
import org.dom4j.DocumentHelper;
import com.torleto.domain.ProjectSearchScheme;
import com.torleto.test.domain.TestActivityStage;
import com.torleto.test.domain.TestDesc;
import com.torleto.test.domain.TestDescStepResult;
import com.torleto.test.domain.TestsActivity;
import net.sf.json.JSONObject;
import net.sf.json.util.JSONUtils;
import java.util.HashSet;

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
        Project project = commonDao.getObject(id, Project.class);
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
            project = commonDao.getObject(projectId, Project.class);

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
        Project temp = commonDao.getObject(project.getId(), Project.class);
        Set<Unit> unit = new LinkedHashSet<Unit>();
        Set<Unit> unitTwo = new LinkedHashSet<Unit>();
        if (!BlankUtil.isBlank(chiefUnitIds))
        {
            // Ids are joined by "@", e.g. "3@7" loads units 3 and 7. A non-numeric part throws
            // NumberFormatException. The linked set keeps input order and drops repeats.
            String units[] = chiefUnitIds.split("@");
            for (int i = 0; i < units.length; i++)
            {
                unit.add(commonDao.getObject(Integer.parseInt(units[i]), Unit.class));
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
                unitTwo.add(commonDao.getObject(Integer.parseInt(units[i]), Unit.class));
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
        Project temp = commonDao.getObject(project.getId(), Project.class);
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
        try
        {
            Project destProject = null;
            Project sourceProject = commonDao.getObject(srcProjectId, Project.class);
            // The bean copy is shallow. Clearing the id makes saveObject insert a new row, and the
            // unit sets are rebuilt so the copy does not share the source's collection instances.
            Project destinationProject = (Project) BeansUtil.copyProperties(sourceProject, Project.class);
            destinationProject.setId(null);
            destinationProject.setChiefUnits(new LinkedHashSet<Unit>(sourceProject.getChiefUnits()));
            destinationProject.setResearchUnits(new LinkedHashSet<Unit>(sourceProject.getResearchUnits()));
            destinationProject.setUser(user);
            if (targetProjectId != null)
            {
                destProject = commonDao.getObject(targetProjectId, Project.class);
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
            destinationProject.setSProjectType(new SProjectType(projectTypeId));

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
            if (dataMode == 2 || dataMode == 4)
            {
                // Tasks are copied for mode 2 or 4 and roles for mode 3 or 4. Any other mode
                // copies the project alone. A null dataMode throws when unboxed in these tests.
                copyProjectTasks(srcProjectId, destinationProject, user);
            }
            if (dataMode == 3 || dataMode == 4)
            {
                copyProjectRoles(srcProjectId, destinationProject.getId());
            }
            //并给创建新项目用户相应权限
            grantDefaultProjectPowers(user, destinationProject);
            JSONObject copyResult = new JSONObject();
            copyResult.put("projectId", destinationProject.getId());
            copyResult.put("projectName", destinationProject.getName());
            return "[" + copyResult.toString() + "]";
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

    // Adds an entry for each library type (1, 2, 3) whose digit is missing from param
    private static void addSvnConfigLibraries(String param, final String projectName, final Integer projectId, final List<ProjectSVNConfigNum> list) {
        // param must not be null. Any three-character param returns here and leaves the list
        // unchanged, so "123" adds nothing.
        if (param.length() == 3) return;
        ProjectSVNConfigNum num;
        // Example: param "3" with list [X] becomes [type1, type2, X], each new entry going just
        // before X. A blank param appends all three in order 1, 2, 3.
        if (param.indexOf("1") < 0) {
            num = new ProjectSVNConfigNum();
            num.setProjName(projectName);
            num.setLibraryName("开发库");
            num.setProjectId(projectId);
            if ((StringUtils.isBlank(param) == false) && (param.length() < 3)) {
                // Inserts ahead of the current last element, so the list must hold at least one
                // entry whenever param is non-blank.
                list.add(list.size() - 1, num);
            } else {
                list.add(num);
            }
        }
        if (param.indexOf("2") < 0) {
            num = new ProjectSVNConfigNum();
            num.setProjName(projectName);
            num.setLibraryName("受控库");
            num.setProjectId(projectId);
            // When type 3 is already present and listed last, the type 2 entry goes just before
            // it.
            if ((param.indexOf("3") >= 0) && (list.isEmpty() == false)) {
                list.add(list.size() - 1, num);
            } else {
                list.add(num);
            }
        }
        if (param.indexOf("3") < 0) {
            num = new ProjectSVNConfigNum();
            num.setProjName(projectName);
            num.setLibraryName("产品库");
            num.setProjectId(projectId);
            // The type 3 entry always goes at the end.
            list.add(num);
        }
    }

    /**
     * Fills result in place and returns the same array. Each approval type t found for the project
     * and library lands at index 3 + t, so type 1 goes to index 4. Index 7 receives the audit
     * count, so the array needs at least eight slots.
     */
    private long[] fillApprovalCounts(final Integer pid, final Integer lid, final long[] result) throws Exception {
        // A null library id leaves result untouched.
        if (lid == null) {
            return result;
        }
        final SQLQuery sl = this.commonDao.findObjectsBySQL("SELECT approval_type type,COUNT(*) count FROM svn_approval s where s.project_id=? and s.library_type_id=? GROUP BY approval_type");
        sl.setParameter(0, pid);
        // library_type_id is bound as a Short. An id outside the short range makes Short.valueOf
        // throw NumberFormatException.
        sl.setParameter(1, Short.valueOf(lid.toString()));
        sl.addScalar("type", Hibernate.INTEGER);
        sl.addScalar("count", Hibernate.INTEGER);
        final List<Object[]> list = WarningUtil.getListByCast(sl.list());
        // Types with no approvals are not written, so their slots keep whatever the caller put
        // there.
        if (!list.isEmpty()) {
            for (final Object[] o : list) {
                result[3 + ((Integer) o[0]).intValue()] = ((Integer) o[1]).intValue();
            }
        }
        // This is written after the approval loop, so index 7 always ends up holding the audit
        // count.
        result[7] = this.commonDao.getResultCountByHql("select count(s.id) from SvnConfigAudit s where s.project.id=? and s.SLibraryType.id=?", pid, Short.valueOf(lid.toString()));
        return result;
    }

    // Returns {directory count, file count, total file size in KB}, recursing into subdirectories
    private long[] countRepoEntries(final SVNRepository repo, final String dir) throws Exception {
        @SuppressWarnings("unchecked")
        final Iterator<SVNDirEntry> it = (Iterator<SVNDirEntry>) repo.getDir(dir, repo.getLatestRevision(), null, (Collection<SVNDirEntry>) null).iterator();
        long[] result = new long[3];
        while (it.hasNext()) {
            final SVNDirEntry entry = it.next();
            if (entry.getKind() == SVNNodeKind.DIR) {
                ++result[0];
            } else {
                ++result[1];
                // Sizes are truncated per file before summing. Three 600-byte files add 0 KB, and
                // a 2047-byte file adds 1.
                result[2] += entry.getSize() / 1024L;
            }
            if (entry.getKind() == SVNNodeKind.DIR) {
                // Recursion depth equals the directory depth under dir, and each subdirectory
                // costs one more getDir call.
                final long[] subs = countRepoEntries(repo, dir + "/" + entry.getName());
                result[0] += subs[0];
                result[1] += subs[1];
                result[2] += subs[2];
            }
        }
        return result;
    }

    /**
     * Any value other than 1 or 2, including 0 or 4, yields the third library name. A null lt
     * throws NullPointerException on unboxing.
     */
    private static String getLibraryName(final Integer lt) {
        if (1 == lt.intValue()) {
            return "开发库";
        }
        if (2 == lt.intValue()) {
            return "受控库";
        }
        return "产品库";
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<ProjectPersonRoleNum> countProjectsPerson(final String projectIds) throws Exception {
        final List<?> pids = Arrays.asList(CommonTools.stringToObjectArr(projectIds, ",", Integer.class));
        // Joining both persons and roles multiplies the rows per project, which is why both counts
        // use distinct.
        String hql = "select project.name projectName,project.id projectId,count(distinct project_person.user_id) personNum,count(distinct project_role.id) roleNum from project ";

        hql += "left join project_person on project.id=project_person.project_id ";

        hql += "left join person p on project_person.user_id = p.id ";

        hql += "left join project_role on project.id=project_role.project_id ";

        // The is_deleted test sits in WHERE on a left-joined table. A project without any
        // non-deleted person therefore produces no row and is left out of the result.
        hql += "where project.id in (:ids) and p.is_deleted = 0 ";

        hql += "group by project.id order by project.id";

        final Map<String, Object> param = new HashMap<String, Object>();
        param.put("ids", pids);
        final SQLQuery sql = this.commonDao.findObjectsBySQL(hql);
        sql.setProperties(param);
        sql.addScalar("projectId", Hibernate.INTEGER);
        sql.addScalar("projectName", Hibernate.STRING);
        sql.addScalar("personNum", Hibernate.INTEGER);
        sql.addScalar("roleNum", Hibernate.INTEGER);
        sql.setResultTransformer(Transformers.aliasToBean(ProjectPersonRoleNum.class));
        final List<ProjectPersonRoleNum> pros = WarningUtil.getListByCast(sql.list());

        // Keep the results in the order the ids were given
        final String[] step = projectIds.split(",");
        final List<ProjectPersonRoleNum> results = new ArrayList<ProjectPersonRoleNum>();
        // Each requested id is matched on its own, so an id given twice appears twice and an id
        // with no row is skipped. parseInt throws on an id containing spaces or letters.
        for (String id : step) {
            for (final ProjectPersonRoleNum num : pros) {
                if (Integer.valueOf(Integer.parseInt(id)).equals(num.getProjectId())) {
                    results.add(num);
                    break;
                }
            }
        }
        return results;
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<ProjectModuleNum> countProjectsModule(final String projectIds) throws Exception {
        String hql = "SELECT project.name projectName,project.id projectId,COUNT(product.product_uid) moduleNum ";
        hql += " FROM project ";
        hql += "LEFT JOIN r_product_project ON (project.id = r_product_project.project_id) ";
        // The deleted filter is part of the join condition, so a project without live modules
        // still returns a row with moduleNum 0.
        hql += "LEFT JOIN product on(r_product_project.product_uid = product.product_uid AND product.is_deleted =:moduleDeleted) ";
        hql += "WHERE project.id IN (:ids) ";
        hql += " GROUP BY project.id ORDER BY project.id";

        final Map<String, Object> param = new HashMap<String, Object>();
        param.put("ids", CommonTools.stringToObjectArr(projectIds, ",", Integer.class));
        param.put("moduleDeleted", false);
        final SQLQuery sql = this.commonDao.findObjectsBySQL(hql);
        sql.setProperties(param);
        sql.addScalar("projectName", Hibernate.STRING);
        sql.addScalar("projectId", Hibernate.INTEGER);
        sql.addScalar("moduleNum", Hibernate.INTEGER);
        sql.setResultTransformer(Transformers.aliasToBean(ProjectModuleNum.class));
        final List<ProjectModuleNum> pros = WarningUtil.getListByCast(sql.list());

        // This reorders the rows to follow projectIds, with the same duplicate and missing-id
        // behaviour as countProjectsPerson.
        final String[] step = projectIds.split(",");
        final List<ProjectModuleNum> results = new ArrayList<ProjectModuleNum>();
        for (String id : step) {
            for (final ProjectModuleNum num : pros) {
                if (Integer.valueOf(Integer.parseInt(id)).equals(num.getProjectId())) {
                    results.add(num);
                    break;
                }
            }
        }
        return results;
    }

    @Override
    public List<ProjectTicketNum> countProjectsTicket(final String projectIds) throws Exception {
        // A blank projectIds returns an empty list.
        List<ProjectTicketNum> result = new ArrayList<ProjectTicketNum>();
        if (StringUtils.isNotBlank(projectIds)) {
            final List<STicketStatus> status = this.commonDao.findObjectsByQuery("from STicketStatus", null, 0);
            List<Integer> list;
            final String[] step = projectIds.split(",");
            // Runs one count query per project and status. For example, 5 projects and 6 statuses
            // make 30 count queries plus 5 project loads.
            for (int i = 0; i < step.length; ++i) {
                final ProjectTicketNum pti = new ProjectTicketNum();
                pti.setProjectId(Integer.parseInt(step[i]));
                pti.setProjectName(this.commonDao.getObject(Integer.parseInt(step[i]), Project.class).getName());
                int sum = 0;
                list = new ArrayList<Integer>();
                // Every entry shares the same status list. Its list holds the counts in status
                // order, and total is their sum.
                pti.setSList(status);
                for (int j = 0; j < status.size(); ++j) {
                    final String hql = "select COUNT(t.uid) AS total from ticket t where t.project_id=:projectId and t.status_id=:statusId";
                    final Map<String, Object> param = new HashMap<String, Object>();
                    param.put("projectId", step[i]);
                    param.put("statusId", status.get(j).getId());
                    final SQLQuery sql = this.commonDao.findObjectsBySQL(hql);
                    sql.setProperties(param);
                    sql.addScalar("total", Hibernate.INTEGER);
                    final List<Integer> ret = WarningUtil.getListByCast(sql.list());
                    list.add((ret.size() > 0) ? ret.get(0) : 0);
                    sum += (int) ret.get(0);
                }
                pti.setList(list);
                pti.setTotal(sum);
                result.add(pti);
            }
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<ProjectRequirementNum> countProjectsRequirement(final String projectIds) throws Exception {
        // project.is_deleted sits in the join condition, so a deleted project still gets a row,
        // but with zero documents, editions and items. IFNULL turns the empty SUM into 0. Editions
        // are counted per joined row, while documents use DISTINCT.
        final String hql = "SELECT project.name AS projectName,project.id AS projectId,COUNT(DISTINCT format_doc.uid) AS docNum,COUNT(format_edition.uid) AS editionNum,IFNULL(SUM(format_edition.item_num),0) AS itemNum FROM project LEFT JOIN format_doc ON (project.id = format_doc.project_id AND format_doc.is_deleted = :docDeleted AND project.is_deleted = :projectDeleted) LEFT JOIN format_edition ON (format_doc.uid = format_edition.doc_uid AND project.id = format_edition.project_id AND format_edition.is_deleted = :editionDeleted) WHERE project.id IN(:projectIds) GROUP BY project.id";
        final Map<String, Object> param = new HashMap<String, Object>();
        param.put("docDeleted", false);
        param.put("projectDeleted", false);
        param.put("editionDeleted", false);
        param.put("projectIds", CommonTools.stringToObjectArr(projectIds, ",", Integer.class));
        final SQLQuery sql = this.commonDao.findObjectsBySQL(hql);
        sql.addScalar("projectName", Hibernate.STRING);
        sql.addScalar("projectId", Hibernate.INTEGER);
        sql.addScalar("docNum", Hibernate.INTEGER);
        sql.addScalar("editionNum", Hibernate.INTEGER);
        sql.addScalar("itemNum", Hibernate.INTEGER);
        sql.setProperties(param);
        sql.setResultTransformer(Transformers.aliasToBean(ProjectRequirementNum.class));
        final List<ProjectRequirementNum> pros = WarningUtil.getListByCast(sql.list());

        // The query's ordering is not used; the loop below puts the rows in the order of
        // projectIds, skipping ids with no row.
        final String[] step = projectIds.split(",");
        final List<ProjectRequirementNum> results = new ArrayList<ProjectRequirementNum>();
        for (String id : step) {
            for (final ProjectRequirementNum num : pros) {
                if (Integer.valueOf(Integer.parseInt(id)).equals(num.getProjectId())) {
                    results.add(num);
                    break;
                }
            }
        }
        return results;
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<Integer> listAuthProjectIds(final Integer userId) {
        String sql ;
        // When hasSystemAdminAuth is true the query returns every non-deleted, non-archived
        // project. Otherwise it returns only those linked to the user through project_person.
        final boolean admin = this.hasSystemAdminAuth(userId);
        final Map<String, Object> param = new HashMap<String, Object>(0);
        param.put("deleted", false);
        param.put("archived", false);
        if (admin) {
            sql = "SELECT project.id projectId FROM project WHERE project.is_deleted = :deleted AND project.is_archived=:archived";
        } else {
            sql = "SELECT project.id projectId FROM project JOIN project_person ON project.id=project_person.project_id WHERE project.is_deleted=:deleted AND project.is_archived=:archived AND project_person.user_id=:userId";
            param.put("userId", userId);
        }
        final SQLQuery sl = this.commonDao.findObjectsBySQL(sql);
        sl.setProperties(param);
        sl.addScalar("projectId", Hibernate.INTEGER);

        final List<Integer> result = WarningUtil.getListByCast(sl.list());
        return result;
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<Project> listAuthProjects(final Integer userId, final String extraCondition, final Map<String, ? extends Object> extraParams, final boolean unArchivedis) throws Exception {
        String sql ;
        final boolean admin = this.hasSystemAdminAuth(userId);
        final Map<String, Object> param = new HashMap<String, Object>(0);
        param.put("deleted", 0);
        if (admin) {
            sql = "SELECT distinct project FROM Project project WHERE project.isDeleted = :deleted ";
            if (unArchivedis) {
                sql += " AND project.archivedis=:archived ";
            }
        } else {
            sql = "SELECT distinct project FROM Project project , ProjectPerson pp  " + " WHERE pp.user.id=:userId AND project=pp.project AND  project.isDeleted=:deleted";
            if (unArchivedis) {
                sql += " AND project.archivedis=:archived ";
            }
            param.put("userId", userId);
        }
        // The archived parameter is bound only when its clause was added, keeping the named
        // parameters and the query in step.
        if (unArchivedis) {
            param.put("archived", false);
        }
        // extraCondition is appended right after the built-in conditions and before the ordering,
        // so it must begin with its own connective such as " AND". Its named parameters come from
        // extraParams.
        if (!BlankUtil.isBlank(extraCondition)) {
            sql = sql + extraCondition;
        }
        if (!BlankUtil.isBlank(extraParams)) {
            // Added last, so extraParams replace built-in values of the same name (deleted,
            // archived, userId).
            param.putAll(extraParams);
        }
        // Results sort by project type order ascending, then by importance order descending.
        sql = sql + " order by project.SProjectType.ord Asc,project.SProjectImportance.ord Desc";
        final List<Project> ls = this.commonDao.findObjectsByQueryNamedParam(sql, param, Integer.MAX_VALUE);
        return ls;
    }

    @Override
    public Object[] findEarliestAndLastestDate(final Integer userId) throws Exception {
        String sqlStart;
        String sqlEnd;
        final boolean admin = this.hasSystemAdminAuth(userId);
        final Map<String, Object> param = new HashMap<String, Object>(0);
        param.put("deleted", false);
        param.put("archived", false);
        // result[0] gets the earliest non-null start date and result[1] the first end date in
        // descending order. Either stays null when no project matches.
        final Object[] result = new Object[2];

        if (admin) {
            sqlStart = "select project.start_date start from project where project.is_deleted=:deleted and project.is_archived=:archived AND project.start_date IS NOT NULL order by project.start_date";
            sqlEnd = "select project.end_date end from project where project.is_deleted=:deleted and project.is_archived=:archived order by project.end_date desc";
        } else {
            sqlStart = "select project.start_date start from project join project_person on project.id=project_person.project_id where project.is_deleted=:deleted and project.is_archived=:archived and project_person.user_id=:userId AND project.start_date IS NOT NULL order by project.start_date";
            sqlEnd = "select project.end_date end from project join project_person on project.id=project_person.project_id where project.is_deleted=:deleted and project.is_archived=:archived and project_person.user_id=:userId order by project.end_date desc";
            param.put("userId", userId);
        }
        final SQLQuery sl1 = this.commonDao.findObjectsBySQL(sqlStart, 1);
        sl1.setProperties(param);
        sl1.addScalar("start", Hibernate.DATE);
        final SQLQuery sl2 = this.commonDao.findObjectsBySQL(sqlEnd, 1);
        sl2.setProperties(param);
        sl2.addScalar("end", Hibernate.DATE);
        result[0] = sl1.uniqueResult();
        result[1] = sl2.uniqueResult();
        return result;
    }

    @SuppressWarnings("unchecked")
    @Override
    public JsonPage listProjectTreeForSumUp(final Integer userId) throws Exception {
        final JsonPage page = new JsonPage();

        final boolean admin = this.hasSystemAdminAuth(userId);
        List<ProjectNodeBean> nodes;
        // Administrators see every non-deleted project, archived ones included. Other users get
        // loadProjectNodes with false for both flags, the arguments listProjectTree passes as
        // includeArchived and excludeNoImId.
        if (admin) {
            final SQLQuery sql = this.commonDao.findObjectsBySQL("select project.id id,project.name name,project.type_id typeId,project.is_archived archived,project.father_id parentId,s_project_importance.id importanceId,s_project_importance.name importanceName,s_project_importance.ord importanceOrd from project  LEFT JOIN s_project_importance ON project.importance_id =s_project_importance.id where project.is_deleted = :deleted  order by s_project_importance.ord desc,project.name");
            final Map<String, Object> param = new HashMap<String, Object>();
            param.put("deleted", false);
            sql.setProperties(param);
            sql.addScalar("id", Hibernate.INTEGER);
            sql.addScalar("name", Hibernate.STRING);
            sql.addScalar("typeId", Hibernate.SHORT);
            sql.addScalar("archived", Hibernate.BOOLEAN);
            sql.addScalar("parentId", Hibernate.INTEGER);
            sql.addScalar("importanceId", Hibernate.SHORT);
            sql.addScalar("importanceName", Hibernate.STRING);
            sql.addScalar("importanceOrd", Hibernate.STRING);
            sql.setResultTransformer(Transformers.aliasToBean(ProjectNodeBean.class));
            nodes = WarningUtil.getListByCast(sql.list());
        } else {
            nodes = this.loadProjectNodes(userId, false, false);
        }

        final ProjectNodeIndex index = new ProjectNodeIndex(nodes);
        // A null parent id starts the build from the top-level projects.
        final List<ExtProjectTreeNode> converts = this.buildProjectTree(index, null);
        final List<SProjectType> allTypes = this.findProjectTypes();
        page.setRoot(buildProjectTypeFolders(allTypes, converts));
        return page;
    }

    @SuppressWarnings("unchecked")
    @Override
    public JsonPage listProjectTree(final Integer userId, final boolean includeArchived, final boolean excludeNoImId) throws Exception {
        final JsonPage page = new JsonPage();
        final List<ProjectNodeBean> nodes = this.loadProjectNodes(userId, includeArchived, excludeNoImId);
        final ProjectNodeIndex index = new ProjectNodeIndex(nodes);
        final List<ExtProjectTreeNode> converts = this.buildProjectTree(index, null);
        final List<SProjectType> allTypes = this.findProjectTypes();
        page.setRoot(buildProjectTypeFolders(allTypes, converts));
        return page;
    }

    // Groups the project nodes under one folder node per project type
    private static List<ExtProjectTreeNode> buildProjectTypeFolders(final List<SProjectType> allTypes, final List<ExtProjectTreeNode> converts) {
        final Map<Short, List<ExtProjectTreeNode>> nodeTypes = new HashMap<Short, List<ExtProjectTreeNode>>();
        final List<ExtProjectTreeNode> nodes = new ArrayList<ExtProjectTreeNode>(0);
        if (!BlankUtil.isBlank(converts)) {
            for (final ExtProjectTreeNode n : converts) {
                final Short type = n.getType();
                // Only top-level nodes are grouped here; children stay under their parent whatever
                // their type.
                if (nodeTypes.containsKey(type)) {
                    nodeTypes.get(type).add(n);
                } else {
                    final List<ExtProjectTreeNode> values = new ArrayList<ExtProjectTreeNode>();
                    values.add(n);
                    nodeTypes.put(type, values);
                }
            }
        }
        // One folder is built per type, in allTypes order, even when it is empty, in which case
        // children is null and leaf is true. Top-level nodes whose type is not in allTypes appear
        // in no folder.
        for (final SProjectType type2 : allTypes) {
            final ExtProjectTreeNode node = new ExtProjectTreeNode();
            node.setFolderis(true);
            // The "st#" prefix keeps folder ids apart from the numeric project ids.
            node.setId("st#" + type2.getId().toString());
            node.setText(type2.getName());
            node.setIconCls("project_folder");
            node.setChildren(nodeTypes.get(type2.getId()));
            node.setLeaf(BlankUtil.isBlank(node.getChildren()));
            node.setType(type2.getId());
            nodes.add(node);
        }
        return nodes;
    }

    // Builds the tree nodes for the children of the given parent id, recursively
    private List<ExtProjectTreeNode> buildProjectTree(final ProjectNodeIndex index, final Integer id) throws Exception {
        // Returns null rather than an empty list when the id has no children, so callers test the
        // result with BlankUtil.isBlank.
        List<ExtProjectTreeNode> results = null;
        final List<ProjectNodeBean> sons = index.get(id);
        if (!BlankUtil.isBlank(sons)) {
            results = new ArrayList<ExtProjectTreeNode>();
            for (final ProjectNodeBean p : sons) {
                final ExtProjectTreeNode node = new ExtProjectTreeNode();
                node.setId(p.getId().toString());
                node.setText(p.getName());
                // Importance 2 picks project2.gif and any other importance picks project1.gif.
                // importanceId must be non-null here.
                node.setIcon("images/business/project/project" + ((p.getImportanceId().shortValue() == 2) ? 2 : 1) + ".gif");
                if (p.isArchived()) {
                    node.setIconCls("project_parentMask_icon");
                }
                // The archived state travels as the text "true" or "false" in the description.
                node.setDescription(p.isArchived() ? "true" : "false");
                node.setFolderis(false);
                node.setType(p.getTypeId());
                // Parent ids must form a tree; a cycle would recurse until the stack overflows.
                node.setChildren(this.buildProjectTree(index, p.getId()));
                node.setLeaf(BlankUtil.isBlank(node.getChildren()));
                results.add(node);
            }
        }
        return results;
    }
	
	/*
	 * 项目、创建用户和创建时间
	 */
	final class ProjectCreation {
		private Project project;
		private User user;
		private Date createDate;

		public ProjectCreation(Project project, User user, Date createDate) {
			this.project = project;
			this.user = user;
			this.createDate = createDate;
		}

		public final Project getProject() {
			return project;
		}

		public final User getUser() {
			return user;
		}

		public final Date getCreateDate() {
			return createDate;
		}
	}
	
	/**
	 * 加载用户可见的项目节点
	 * 
	 * @param loginUserId   当前登陆用户的ID
	 * @param isArchived    是否包含已归档的项目
	 * @param isFiltered    为true且用户有系统管理权限时，不按用户过滤项目
	 * @return 项目节点列表
	 */
	private List<ProjectNodeBean> loadProjectNodes( Integer loginUserId, boolean isArchived, boolean isFiltered)
			throws Exception {
		Map<String,Object> queryParams = new HashMap<String, Object>();
		queryParams.put("deleted", false);
		String sqlQuery = "";
		
		// The default of true is never used on its own, because the test below also requires
		// isFiltered.
		boolean isAdmin = true;
		
		if(isFiltered){
			isAdmin = hasSystemAdminAuth(loginUserId);
		}
		
		
		// The unfiltered list is used only when isFiltered is true and the user has system admin
		// rights. Every other call returns just the user's own projects.
		if( isFiltered &&  isAdmin){ 
			//不按用户过滤项目; 
			if(!isArchived) { 
				/*======查询所有未归档的项目=======*/ 
				sqlQuery = "select project.id id,project.name name,project.type_id typeId," +
				"project.is_archived archived,project.father_id parentId " +
				",s_project_importance.id importanceId,s_project_importance.name importanceName,s_project_importance.ord importanceOrd " +
				"from project  join project_person  on project.id = project_person.project_id " +
				"LEFT JOIN s_project_importance ON project.importance_id = s_project_importance.id " +
				"where project.is_deleted = :deleted and project.is_archived = :archived " +
				 " GROUP BY id order by s_project_importance.ord desc,project.name";
				// Only the non-archived branches bind :archived. The archived branches have no
				// such placeholder and return archived and unarchived projects together.
				queryParams.put("archived", false);
			} else {
				sqlQuery = "select project.id id,project.name name,project.type_id typeId," +
				"project.is_archived archived,project.father_id parentId" +
				",s_project_importance.id importanceId,s_project_importance.name importanceName,s_project_importance.ord importanceOrd " +
				"from project  join project_person  on project.id = project_person.project_id " +
				"LEFT JOIN s_project_importance ON project.importance_id =s_project_importance.id " +
				"where project.is_deleted = :deleted   GROUP BY id order by s_project_importance.ord desc,project.name";
			}
		} else {
			/*=====查询用户自己项目=====*/
				queryParams.put("userId", loginUserId);
				if(!isArchived) { 
					sqlQuery = "select project.id id,project.name name,project.type_id typeId," +
							"project.is_archived archived,project.father_id parentId " +
							",s_project_importance.id importanceId,s_project_importance.name importanceName,s_project_importance.ord importanceOrd " +
							"from project  join project_person  on project.id = project_person.project_id " +
							"LEFT JOIN s_project_importance ON project.importance_id = s_project_importance.id " +
							"where project.is_deleted = :deleted and project.is_archived = :archived " +
							"and project_person.user_id=:userId  GROUP BY id order by s_project_importance.ord desc,project.name";
					queryParams.put("archived", false);
				} else {
					sqlQuery = "select project.id id,project.name name,project.type_id typeId," +
							"project.is_archived archived,project.father_id parentId" +
							",s_project_importance.id importanceId,s_project_importance.name importanceName,s_project_importance.ord importanceOrd " +
							"from project  join project_person  on project.id = project_person.project_id " +
							"LEFT JOIN s_project_importance ON project.importance_id =s_project_importance.id " +
							"where project.is_deleted = :deleted  and project_person.user_id=:userId  " +
							"GROUP BY id order by s_project_importance.ord desc,project.name";
				}
		
		}
		List<ProjectNodeBean> projectNodes = null;

		// The aliases in the SQL must match ProjectNodeBean properties for the aliasToBean
		// transformer to fill them.
		SQLQuery query = commonDao.findObjectsBySQL(sqlQuery);
		query.setProperties(queryParams);
		query.addScalar("id", Hibernate.INTEGER);
		query.addScalar("name", Hibernate.STRING);
		query.addScalar("typeId", Hibernate.SHORT);
		query.addScalar("archived", Hibernate.BOOLEAN);
		query.addScalar("parentId", Hibernate.INTEGER);
		// The importance columns come from a LEFT JOIN, so they are null for a project without an
		// importance.
		query.addScalar("importanceId", Hibernate.SHORT);
		query.addScalar("importanceName", Hibernate.STRING);
		query.addScalar("importanceOrd", Hibernate.STRING);
		query.setResultTransformer(Transformers.aliasToBean(ProjectNodeBean.class));
		projectNodes = WarningUtil.getListByCast(query.list());

		return projectNodes;
	}

	@Override
	public boolean checkProjectOperation(Integer _userId, Integer _projectId,Integer operId) {

		SQLQuery query = commonDao.findObjectsBySQL(
				"select count(rup.id) from r_user_projectauth rup where rup.user_id = ? and rup.project_id =? and rup.operation_id=?");
		query.setParameter(0, _userId);
		query.setParameter(1, _projectId);
		query.setParameter(2, operId);
		// The cast expects the native count to come back as BigInteger. Any other numeric type
		// throws ClassCastException.
		int roleOperCount  = ((BigInteger)query.uniqueResult()).intValue();
		// A direct user grant is checked first, and the role-based grant is queried only when
		// there is none. Either one is enough to allow the operation.
		if(roleOperCount > 0){
			return true;
		}else{//auth_for_role_operation
			query = commonDao.findObjectsBySQL(
					"select count(rrp.id) from r_role_projectauth rrp join project_role pr on rrp.role_id = pr.id "
					+ "join r_user_projectrole rupr on rupr.role_id = pr.id where pr.project_id =? and rupr.user_id =?"
					+ " and rrp.operation_id=?");
			// This query binds the project before the user, the opposite order to the first query.
			query.setParameter(0, _projectId);
			query.setParameter(1, _userId);
			query.setParameter(2, operId);
			int userRoleOperCount  = ((BigInteger)query.uniqueResult()).intValue();
			if(userRoleOperCount >0 ){
				return true;	
			}
		}
	
		return false;
	}

	@Override
	public void modifyProject(Integer projectId, Integer parentId,
			Short projectTypeId) {

		Project project = commonDao.getObject(projectId, Project.class);
		// A null parentId detaches the project to the top level. A null projectTypeId below leaves
		// the current type unchanged.
		if(parentId == null ){
			project.setProject(null);
		}else{
			project.setProject(commonDao.getObject(parentId, Project.class));
		}
		if(projectTypeId != null){
			project.setSProjectType(commonDao.getObject(projectTypeId, SProjectType.class));
		}
		commonDao.updateObject(project);
	}
	
	/*
	 * 获取一个干系人的所有职务信息,并拼接成 "职务名,职务名,职务名" 的格式
	 * 
	 */
	private String  getPersonPostNames(int personId) throws Exception{
		String hql = "select rpp.post.name from RPersonPost rpp where rpp.person.id = ?";
		
		StringBuffer rb = new StringBuffer();
		List<String> postNames = commonDao.findObjectsByQuery(hql,personId,Integer.MAX_VALUE);
		if(!BlankUtil.isBlank(postNames)){
			// Post names are joined with commas and no trailing comma, so ["A","B"] gives "A,B".
			// No posts gives "".
			for(int i=0;i<postNames.size();i++){
				rb.append(postNames.get(i));
				if(i<postNames.size()-  1){
					rb.append(",");
				}
			}
		}
		return rb.toString();
	}
	
	/*
     * 功能描述：通过正则表达式提取HTML中img src路径
     */
	private  static List<String> extractImageUrls(String _html) throws Exception {
	    // (?i) follows the '<', so "img" and "src" match in any case. Only double-quoted src
	    // values are taken, and the lazy [^>]+? stops at the first src in the tag. For example,
	    // <IMG class="a" src="x.png"> yields x.png.
	    final String regex = "<(?i)img[^>]+?src=\"([^\">]+)\"";
	    final Pattern pattern = Pattern.compile(regex);
	    final List<String> linkList = new ArrayList<String>();
	    // A null html string throws NullPointerException here.
	    final Matcher m = pattern.matcher(_html);
	    while (m.find()) linkList.add(m.group(1));
	    return linkList;
	}
	
	/*
     * 功能描述：循环日报列表获取所有的img src路径
     */
	private  static List<String> extractImageUrlsFromEvents(final List<Events> _eventList) throws Exception {
	    final String regex = "<(?i)img[^>]+?src=\"([^\">]+)\"";
	    final List<String> imageURLList = new ArrayList<String>();
	    for(Events _event:_eventList){
	    	// The pattern is recompiled for each event. URLs keep event order, and duplicates are
	    	// kept.
	    	Matcher m = Pattern.compile(regex).matcher(_event.getContent());
	    	while(m.find()){
	    		imageURLList.add(m.group(1));
	    	}
	    }
	    
	    return imageURLList;
	}
	
	@Override
	public void addEventToProject(Integer _projectId,Integer _eventId)
			throws Exception {
		String hql = "from Events e where e.id=? ";
		Events event = (Events) commonDao.uniqueResultHQL(hql,_eventId);
		// The loaded event is moved to the project and then saved.
		event.setProjectId(_projectId);
		commonDao.saveObject(event);
	
	}
	
	private Document appendTicketsToXml(Document _document,List<Ticket> _ticketList,String _uid,String _monitorValue) throws Exception{
		Element itemNode,ticketNode = _document.getRootElement();
		(itemNode = ticketNode.addElement("tickets")).addElement("imgPath").addText(_uid);
		for(Ticket ticket: _ticketList){
			Element _ticketNode = itemNode.addElement("ticket");
			_ticketNode.addElement("monitorTicketUid").addText(ticket.getUid());
			_ticketNode.addElement("title").addText(ticket.getTitle());
			_ticketNode.addElement("problemDesc").addText(ticket.getProblemDesc());
			if(ticket.getSTicketType() != null){
				_ticketNode.addElement("typeName").addText(ticket.getSTicketType().getName());
			}else{
				_ticketNode.addElement("typeName").addText("");
			}
			if(ticket.getSTicketStatus() != null){
				_ticketNode.addElement("statusName").addText(ticket.getSTicketStatus().getName());
			}else{
				_ticketNode.addElement("statusName").addText("");
			}
			_ticketNode.addElement("statusId").addText(ticket.getSTicketStatus() != null ? String.valueOf(ticket.getSTicketStatus().getId()) : "");
			_ticketNode.addElement("severityId").addText(ticket.getSTicketSeverity() != null ? String.valueOf(ticket.getSTicketSeverity().getId()) : "");
			if(ticket.getSTicketSeverity() != null){
				_ticketNode.addElement("severity").addText(ticket.getSTicketSeverity().getName());
			}else{
				_ticketNode.addElement("severity").addText("");
			}
			if(ticket.getPersonByDisposerId() != null){
				_ticketNode.addElement("disposer").addText(ticket.getPersonByDisposerId().getName());
			}else{
				_ticketNode.addElement("disposer").addText("");
			}
			if(ticket.getBornTime() != null){
				// Times are formatted with hyphens ("HH-mm-ss"), so readers of this XML must parse
				// that pattern and not colons.
				_ticketNode.addElement("bornTime").addText(DateUtil.format(ticket.getBornTime(), "yyyy-MM-dd HH-mm-ss"));
			}else{
				_ticketNode.addElement("bornTime").addText("");
			}
			if(ticket.getDisposeTime() != null){
				_ticketNode.addElement("disposeTime").addText(DateUtil.format(ticket.getDisposeTime(), "yyyy-MM-dd HH-mm-ss"));
			}else{
				_ticketNode.addElement("disposeTime").addText("");
			}
			if(ticket.getPersonByReporterId() != null){
				_ticketNode.addElement("reportor").addText(ticket.getPersonByReporterId().getName());
			}else{
				_ticketNode.addElement("reportor").addText("");
			}
			if(ticket.getProduct() != null){
				_ticketNode.addElement("moduleName").addText(ticket.getProduct().getName());
			}else{
				_ticketNode.addElement("moduleName").addText("");
			}
			// Image files referenced in each ticket's description are copied while that ticket's
			// node is built.
			List<String> list = extractImageUrls(ticket.getProblemDesc());
			ImportAndExportUtil.copyImageToFolder(list, ConfigUtil.fileUploadPath, _monitorValue);
		}
		return _document;
	}
	
	private static Document appendSvnLogsToXml(Document _document,List<SvnEntryLogExportBean> _svnEntryLogExportBeans) throws Exception{
		Element itemNode,svnLogNode = _document.getRootElement();
		itemNode = svnLogNode.addElement("svnLogs");
		for(SvnEntryLogExportBean svnEntryLogExportBean: _svnEntryLogExportBeans){
			Element svnEntryLogNode = itemNode.addElement("svnLog");
			svnEntryLogNode.addElement("configurationItemUrl").addText(svnEntryLogExportBean.getConfigurationItemUrl());
			svnEntryLogNode.addElement("configurationVersion").addText(String.valueOf(svnEntryLogExportBean.getConfigurationVersion()));
			svnEntryLogNode.addElement("operateType").addText(svnEntryLogExportBean.getOperateType());
			svnEntryLogNode.addElement("author").addText(svnEntryLogExportBean.getAuthor());
			svnEntryLogNode.addElement("operateDate").addText(DateUtil.format(svnEntryLogExportBean.getOperateDate(), "yyyy-MM-dd HH-mm-ss"));
			// A blank message is written as empty text, so the message element is always present.
			if(StringUtils.isNotBlank(svnEntryLogExportBean.getMessage())){
				svnEntryLogNode.addElement("message").addText(svnEntryLogExportBean.getMessage());
			}else{
				svnEntryLogNode.addElement("message").addText("");
			}
			svnEntryLogNode.addElement("fileNumber").addText(String.valueOf(svnEntryLogExportBean.getFileNumber()));
			svnEntryLogNode.addElement("configurationItem").addText(svnEntryLogExportBean.getConfigurationItem());
			svnEntryLogNode.addElement("fileInformation").addText(svnEntryLogExportBean.getFileInformation());
			svnEntryLogNode.addElement("addCount").addText(String.valueOf(svnEntryLogExportBean.getAddCount()));
			svnEntryLogNode.addElement("modifyCount").addText(String.valueOf(svnEntryLogExportBean.getModifyCount()));
			svnEntryLogNode.addElement("deleteCount").addText(String.valueOf(svnEntryLogExportBean.getDeleteCount()));
			svnEntryLogNode.addElement("replaceCount").addText(String.valueOf(svnEntryLogExportBean.getReplaceCount()));
			svnEntryLogNode.addElement("size").addText(String.valueOf(svnEntryLogExportBean.getSize()));
		}
		return _document;
	}
	
	private Document appendTasksToXml(Document _document,
			List<Task> _taskList,List<RTaskFile> _taskFileList,Integer _projectId)
			throws Exception {
		List<File> fileList = null;
		StringBuffer logsBuffer = null;
		List<TaskLog> taskLogsList = null;
		Element itemNode,taskNode = _document.getRootElement();
		itemNode = taskNode.addElement("tasks");
		String taskLogHql= "FROM TaskLog t WHERE t.task.uid=? AND t.task.project.id=?";
		for(Task task: _taskList){
			// Logs are matched by task uid together with the project id.
			taskLogsList = (List<TaskLog>) commonDao.findObjectsByQuery(taskLogHql, new Object[]{task.getUid(),_projectId}, 0);
			logsBuffer = new StringBuffer();
			if(!taskLogsList.isEmpty()){
				for(TaskLog _taskLog:taskLogsList){
					// Each log line reads date, person name, then "对计划 '<task>' 进行了操作：" and the
					// log content, and ends with <br>.
					logsBuffer.append(DateUtil.format(_taskLog.getCreateDate())+_taskLog.getUser().getPerson().getName());
					logsBuffer.append("对计划 '");
					logsBuffer.append(task.getName());
					logsBuffer.append("' 进行了操作：");
					logsBuffer.append(_taskLog.getContent());
					logsBuffer.append("<br>");
				}
			}
			Element taskNodez = itemNode.addElement("task");
			taskNodez.addElement("taskUid").addText(task.getUid());
			taskNodez.addElement("name").addText(task.getName());
			if(StringUtils.isNotBlank(task.getNotes())){
				taskNodez.addElement("comm").addText(task.getNotes());
			}else{
				taskNodez.addElement("comm").addText("");
			}  
			if(task.getSTaskImportant() != null){
				taskNodez.addElement("importantName").addText(task.getSTaskImportant().getName());
			}else{
				taskNodez.addElement("importantName").addText("");
			}
			if(task.getFinish() != null){
				taskNodez.addElement("planFinishTime").addText(DateUtil.format(task.getFinish(),
						"yyyy-MM-dd HH-mm-ss"));
			}else{
				taskNodez.addElement("planFinishTime").addText("");
			}
			if(task.getStart() != null){
				taskNodez.addElement("planStartTime").addText(DateUtil.format(task.getStart(),
						"yyyy-MM-dd HH-mm-ss"));
			}else{
				taskNodez.addElement("planStartTime").addText("");
			}
			if(task.getActualFinish() != null){
				taskNodez.addElement("actualFinishTime").addText(DateUtil.format(task.getActualFinish(),
						"yyyy-MM-dd HH-mm-ss"));
			}else{
				taskNodez.addElement("actualFinishTime").addText("");
			}
			if(task.getActualStart() != null){
				taskNodez.addElement("actualStartTime").addText(DateUtil.format(task.getActualStart(),
						"yyyy-MM-dd HH-mm-ss"));
			}else{
				taskNodez.addElement("actualStartTime").addText("");
			}
			if( task.getUpdateTime() != null ){
				taskNodez.addElement("updateTime").addText(DateUtil.format(task.getUpdateTime(),
						"yyyy-MM-dd HH-mm-ss"));
			}else{
				taskNodez.addElement("updateTime").addText("");
			}
			if(task.getPercentComplete() != null && task.getSTaskStatus() != null){
				taskNodez.addElement("planFinishStatus").addText(task.getName()+"("+task.getPercentComplete()+"%) 当前状态："+task.getSTaskStatus().getName());
			}else{
				taskNodez.addElement("planFinishStatus").addText("");
			}
			taskNodez.addElement("isMilestone").addText(String.valueOf(task.getMilestone()));
			if(task.getPriority() != null){
				taskNodez.addElement("priority").addText(String.valueOf(task.getPriority()));
			}else{
				taskNodez.addElement("priority").addText("");
			}
			if(task.getSTaskStatus() != null){
				// Status id 4 writes 完成, 1 writes 未完成, and any other id writes 取消.
				if(task.getSTaskStatus().getId().shortValue() == 4){
					taskNodez.addElement("processStatusName").addText("完成");
				}else if(task.getSTaskStatus().getId().shortValue() == 1){
					taskNodez.addElement("processStatusName").addText("未完成");
				}else{
					taskNodez.addElement("processStatusName").addText("取消");
				}

				taskNodez.addElement("processStatusName").addText(task.getSTaskStatus().getName());
			}else{
				taskNodez.addElement("processStatusName").addText("");
			}
			taskNodez.addElement("isSummary").addText(String.valueOf(task.getSummary()));
			
			Set<TaskAssignment> assignment = task.getTaskAssignments();
			// Work is the sum of level point times participation over all assignees, then times
			// the duration when it is set. Points 2 and 3 with participation 0.5 and 1.0 give 1.0
			// + 3.0 = 4.0, and duration "2" gives 8.0. A non-numeric duration throws
			// NumberFormatException.
			Double percentComplete = 0.0d;
			// personnelInvolved and taskWork are written only when the task has assignments, so a
			// task without any has neither element.
			if(!assignment.isEmpty()) {
				StringBuffer sb = new StringBuffer();
				for(TaskAssignment ta:assignment) {
					sb.append(ta.getUser().getPerson().getName());
					sb.append("(");
					sb.append(ta.getSTaskAssignmenttype().getName());
					sb.append(")");
					sb.append(" 参与度：");
					sb.append(ta.getParticipation());
					sb.append("  工作安排：");
					sb.append(ta.getDescription());
					sb.append("<br>");
					
					if(ta.getUser().getPerson().getSLevel() != null){						
						short levelId = ta.getUser().getPerson().getSLevel().getId();
						LevelPoint point = commonDao.getObject(levelId, LevelPoint.class);
						if(point != null) {
							percentComplete += point.getPoint() * ta.getParticipation();						
						}
					}
				}
				
				if(StringUtils.isNotBlank(task.getDuration())){
					percentComplete = Double.valueOf(task.getDuration()) * percentComplete;
				}
				
				taskNodez.addElement("personnelInvolved").addText(sb.toString());
				taskNodez.addElement("taskWork").addText(String.valueOf(percentComplete));
			}
		}
		// rTaskFiles and taskFiles are added to the root, beside the tasks element, not inside it.
		Element rTaskFiles = taskNode.addElement("rTaskFiles");//rTaskFiles(rfile节点（多个）)
		fileList = new ArrayList<File>();
		for(RTaskFile rTaskFile: _taskFileList){
			Element fileNode = rTaskFiles.addElement("rfile");
			fileNode.setAttributeValue("taskUID", String.valueOf(rTaskFile.getTask().getUid()));
			fileNode.addElement("taskUID").addText(rTaskFile.getTask().getUid());
			fileNode.addElement("fileId").addText(String.valueOf(rTaskFile.getFile().getId()));
			fileNode.addElement("typeName").addText(rTaskFile.getSTaskFiletype().getName());
			// A file linked to several tasks is added once per link, so it appears that many times
			// under taskFiles.
			fileList.add(rTaskFile.getFile());
		}
	
		Element tasksFiles = taskNode.addElement("taskFiles");
		for(File oneFile : fileList){
			Element _fileNode = tasksFiles.addElement("file");
			_fileNode.setAttributeValue("id", String.valueOf(oneFile.getId()));
			_fileNode.addElement("name").addText(oneFile.getName());
			_fileNode.addElement("suffix").addText(oneFile.getSuffix());
			_fileNode.addElement("typeId").addText(String.valueOf(oneFile.getType().getId()));
			_fileNode.addElement("path").addText(oneFile.getPath());
			_fileNode.addElement("size").addText(String.valueOf(oneFile.getSize()));		
			_fileNode.addElement("createTime").addText(String.valueOf(oneFile.getCreateDate()));		
		}
		return _document;
	}
	private Document appendPlansToXml(Document _document,
			List<Plan> _planList,List<RPlanFile> _palnFileList,String name,String basePath) throws Exception {
		// With no plans, the method returns before either file section is written, even if plan
		// files were passed.
		if(_planList.isEmpty()){
			return _document;
		}
		Element itemNode,planNode = _document.getRootElement();
		itemNode = planNode.addElement("plans");
		Element planNodez ;
		for(Plan plan: _planList){
			planNodez = itemNode.addElement("plan");
			planNodez.addElement("planUid").addText(plan.getId().getPlanUid());
			// Optional plan fields are left out when empty, unlike tickets and tasks, which always
			// write an element.
			if(plan.getPlanTime() != null){
				planNodez.addElement("planTime").addText(DateUtil.format(plan.getPlanTime(), "yyyy-MM-dd HH-mm-ss"));
			}
			if(StringUtils.isNotBlank(plan.getPlanContent())){
				planNodez.addElement("planContent").addText(plan.getPlanContent());
			}
			if(StringUtils.isNotBlank(plan.getPlanProgress()) ){
				planNodez.addElement("planProgress").addText(plan.getPlanProgress());
			}
			if(StringUtils.isNotBlank(plan.getPlanChanges())){
				planNodez.addElement("planChanges").addText(plan.getPlanChanges());
			}
			Person p = commonDao.getObject(plan.getPlanOperator(), Person.class);
			if(p != null) {
				planNodez.addElement("personName").addText(p.getName());				
			}
		}
		
		// Returning here skips the IN query, so it never runs with an empty id list.
		if(_palnFileList.isEmpty()){
			return _document;
		}
		List<String> fileIdList = new ArrayList<String>();
		Element rPlanFiles = planNode.addElement("rPlanFiles");
		for(RPlanFile rPlanFile: _palnFileList){
			Element fileNode = rPlanFiles.addElement("rfile");
			fileNode.setAttributeValue("planUid", String.valueOf(rPlanFile.getId().getPlanUid()));
			fileNode.addElement("planUid").addText(rPlanFile.getId().getPlanUid());
			fileNode.addElement("fileId").addText(rPlanFile.getId().getFileId());
			fileIdList.add(rPlanFile.getId().getFileId());
		}
		String sql = "select * from file f where f.id in(:fileId)";
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("fileId", fileIdList);
		SQLQuery query = commonDao.findObjectsBySQL(sql);
		query.setProperties(params);
		query.addEntity(File.class);
		List<File> list = WarningUtil.getListByCast(query.list());
		Element planFilesNode = planNode.addElement("planFiles");
		// planFiles follows the order the query returns, not the order of rPlanFiles.
		for(File _planFile : list){
			Element _fileNode = planFilesNode.addElement("file");
			_fileNode.setAttributeValue("id", String.valueOf(_planFile.getId()));
			_fileNode.addElement("name").addText(_planFile.getName());
			_fileNode.addElement("suffix").addText(_planFile.getSuffix());
			_fileNode.addElement("typeId").addText(String.valueOf(_planFile.getType().getId()));
			_fileNode.addElement("path").addText(_planFile.getPath());
			_fileNode.addElement("size").addText(String.valueOf(_planFile.getSize()));		
			_fileNode.addElement("createTime").addText(String.valueOf(_planFile.getCreateDate()));		
		}

		// Plan files are copied to disk only after their XML nodes are built.
		copyPlanFileToDisk(list,name,basePath);
		return _document;
	}

	// 项目、创建人及创建时间
	final class ProjectCreateContext {
		private Project project;
		private User user;
		private Date createDate;

		public ProjectCreateContext(Project project, User user, Date createDate) {
			this.project = project;
			this.user = user;
			this.createDate = createDate;
		}

		public final Project getProject() {
			return project;
		}

		public final User getUser() {
			return user;
		}

		public final Date getCreateDate() {
			return createDate;
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	// 创建树
	public JsonPage listProjectTreeByUserEventAuth(Integer userId,
			Integer unionId, boolean isAchived) throws Exception {
		JsonPage json = new JsonPage();
		//使用SQL查询
		List<ProjectNodeBean> projectNodeBeans = queryProjectNodes(userId, new Integer[]{94}, false, isAchived, unionId);
		List<ExtProjectTreeNodeNoCheck> projectNodes = buildProjectNodes( new ProjectNodeIndex(projectNodeBeans), null);
		List<SProjectType> sProjectTypes = findProjectTypes();
		List<ExtProjectTreeNodeNoCheck> projectTypeNodes = buildProjectTypeTree(sProjectTypes, projectNodes);
		json.setRoot(projectTypeNodes);
		return json;
	}

	@Override
	public JsonPage listProjectTreeByUserDocAuth(Integer userId,
			Integer unionId, boolean isAchived) throws Exception {
		JsonPage json = new JsonPage();
		List<ProjectNodeBean> projectNodeBeans = queryProjectNodes(userId, new Integer[]{89}, true, isAchived, null);
		List<ExtProjectTreeNodeNoCheck> projectNodes = buildProjectNodes(new ProjectNodeIndex(projectNodeBeans), null);
		List<SProjectType> sProjectTypes = findProjectTypes();
		List<ExtProjectTreeNodeNoCheck> projectTypeNodes = buildProjectTypeTree(sProjectTypes, projectNodes);
		json.setRoot(projectTypeNodes);
		return json;
	}

	// 创建项目资源树 包含项目类型
	private static List<ExtProjectTreeNodeNoCheck> buildProjectTypeTree(List<SProjectType> sProjectTypes, List<ExtProjectTreeNodeNoCheck> projectNodes) {
		// Groups projects by type id; projects whose type matches no SProjectType are dropped from
		// the tree.
		Map<Short, List<ExtProjectTreeNodeNoCheck>> projectNodeIndex = new HashMap<Short, List<ExtProjectTreeNodeNoCheck>>();
		List<ExtProjectTreeNodeNoCheck> projectTypeTrees = new ArrayList<ExtProjectTreeNodeNoCheck>(0);
		if (!BlankUtil.isBlank(projectNodes)) {
			// Only the top-level projects are grouped here, so a child project stays under its
			// parent even if its type differs.
			for (ExtProjectTreeNodeNoCheck projectNode : projectNodes) {
				Short typeId = projectNode.getType();
				if (projectNodeIndex.containsKey(typeId)) {
					projectNodeIndex.get(typeId).add(projectNode);
				} else {
					List<ExtProjectTreeNodeNoCheck> projectNodeTmp = new ArrayList<ExtProjectTreeNodeNoCheck>();
					projectNodeTmp.add(projectNode);
					projectNodeIndex.put(typeId, projectNodeTmp);
				}
			}
		}
		for (SProjectType sProjectType : sProjectTypes) {
			ExtProjectTreeNodeNoCheck projeTree = new ExtProjectTreeNodeNoCheck();
			projeTree.setFolderis(true);
			// The "st#" prefix keeps type node ids apart from project node ids, which are plain
			// numbers.
			projeTree.setId("st#" + sProjectType.getId().toString());
			projeTree.setText(sProjectType.getName());
			projeTree.setIconCls("project_folder");
			projeTree.setChildren(projectNodeIndex.get(sProjectType.getId()));
			// Every type gets a node, even one with no projects; its children are then null and it
			// is a leaf.
			projeTree.setLeaf(BlankUtil.isBlank(projeTree.getChildren()));
			projeTree.setType(sProjectType.getId());
			projectTypeTrees.add(projeTree);
		}
		return projectTypeTrees;
	}

	@SuppressWarnings("unchecked")
	private List<ProjectNodeBean> queryProjectNodes(Integer userId, Integer[] operationIds, boolean isRMPAS, boolean isAchived, Integer projectId) {
		List<ProjectNodeBean> result = new ArrayList<ProjectNodeBean>();
		Map<String,Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("operationIds", operationIds);
		// Access is the union of direct grants, whitelist entries and grants through project
		// roles, ordered by importance descending and then by name.
		String hql = "SELECT p.id id, p.name NAME, p.type_id typeId, p.is_archived archived, p.father_id parentId, spi.id importanceId, spi.name importanceName, spi.ord importanceOrd " +
				"FROM project p LEFT JOIN s_project_importance spi ON (spi.id = p.importance_id) " +
				"JOIN (" +
				"SELECT rua.project_id pid FROM r_user_projectauth rua " +
				"WHERE rua.user_id = :userId AND (rua.operation_id IN (:operationIds) OR rua.is_whitelist = TRUE) " +
				"UNION " +
				"SELECT pr.project_id pid FROM project_role pr LEFT JOIN r_user_projectrole rur ON (rur.role_id = pr.id) " +
				"LEFT JOIN r_role_projectauth rra ON (rra.role_id = pr.id)" +
				"WHERE rur.user_id = :userId AND rra.operation_id IN (:operationIds) " +
				"GROUP BY pr.project_id) ap ON (ap.pid = p.id)" +
				"WHERE p.is_deleted = FALSE ";
		// Archived projects are kept only when isAchived is true.
		if (!isAchived) {
			hql += "AND p.is_archived = FALSE ";
		}
		if (!isRMPAS) {
			hql += "AND p.id <> :projectId ";
			params.put("projectId", projectId == null ? 0 : projectId);
		}
		hql += "GROUP BY id ORDER BY importanceOrd DESC, NAME";
		SQLQuery query = commonDao.findObjectsBySQL(hql);
		// The array values are bound to the IN lists.
		query.setProperties(params);
		query.addScalar("id", Hibernate.INTEGER);
		query.addScalar("name", Hibernate.STRING);
		query.addScalar("typeId", Hibernate.SHORT);
		query.addScalar("archived", Hibernate.BOOLEAN);
		query.addScalar("parentId", Hibernate.INTEGER);
		query.addScalar("importanceId", Hibernate.SHORT);
		query.addScalar("importanceName", Hibernate.STRING);
		query.addScalar("importanceOrd", Hibernate.STRING);
		// The column aliases must match ProjectNodeBean property names for aliasToBean to fill
		// them.
		query.setResultTransformer(Transformers.aliasToBean(ProjectNodeBean.class));
		result = WarningUtil.getListByCast(query.list());
		return result;
	}

	// 以树结构的形式返回
	private List<ExtProjectTreeNodeNoCheck> buildProjectNodes(ProjectNodeIndex projectNodeIndex, Integer parenNode) throws Exception {
		List<ExtProjectTreeNodeNoCheck> nodes = null;
		List<ProjectNodeBean> projectNodes = projectNodeIndex.get(parenNode);
		if (!BlankUtil.isBlank(projectNodes)) {
			nodes = new ArrayList<ExtProjectTreeNodeNoCheck>();
			for (ProjectNodeBean projectNode : projectNodes) {
				ExtProjectTreeNodeNoCheck node = new ExtProjectTreeNodeNoCheck();
				node.setId(projectNode.getId().toString());
				node.setText(projectNode.getName());
				// 设置图标项目粗细
				node.setIcon(new StringBuilder("images/business/project/project").append( projectNode.getImportanceId().shortValue() == 2 ? 2 : 1).append(".gif").toString());
				// 归档项目显示半透
				if (projectNode.isArchived()) {
					node.setIconCls("project_parentMask_icon");
				}
				// The archived flag travels to the client as the string "true" or "false".
				node.setDescription(projectNode.isArchived() ? "true" : "false");
				node.setFolderis(false);
				node.setType(projectNode.getTypeId());
				List<ExtProjectTreeNodeNoCheck> children = buildProjectNodes( projectNodeIndex, projectNode.getId());
				node.setChildren(children);
				node.setLeaf(BlankUtil.isBlank(node.getChildren()));
				nodes.add(node);
			}
		}
		return nodes;
	}

	//追加团队信息
	private Document appendTeamInformation(Document root, List<ProjectPerson> listProjectPerson) throws Exception {
		StringBuffer sb = new StringBuffer();
		sb.append("<datas>");
		for(ProjectPerson pp : listProjectPerson){
			sb.append("<teamInformation>");
			sb.append("<personName>" + pp.getUser().getPerson().getName()+ "</personName>");
			sb.append("<roles>" + pp.getRoles()+ "</roles>");
			sb.append("<sProjectPartake>" + pp.getSProjectPartake().getName()+ "</sProjectPartake>");
			sb.append("<operationLog></operationLog>");//操作记录
			sb.append("</teamInformation>");
		}
		sb.append("</datas>");
		String tableName = sb.toString();
		Element element = root.getRootElement();
		Element team = element.addElement("team");
		Element teamInformation = team.addElement("teamInformation");
		teamInformation.addCDATA(tableName);
		Element personNumber = team.addElement("personNumber");
		// personNumber is the number of entries in the list.
		personNumber.addText(String.valueOf(listProjectPerson.size()));  //总人数
		Element acquisitionTime = team.addElement("acquisitionTime");
		acquisitionTime.addText(DateUtil.format(new Date(), "yyyy-MM-dd HH-mm-ss")); //设置服务器取数据的时间
		return root;
	}
	//追加项目简报
	private Document appendReportSections(Document root, List<ProjectMonitorBrief> briefList, List<RMemorabiliaFile> fileList2, List<Events> eventList, List<ProjectPerson> listProjectPerson, List<Ticket> tickets, List<SvnEntryLogExportBean> svnLogs, List<Task> tasks, List<Plan> listPlan, List<RPlanFile> listPlanFile, List<RTaskFile> listRTaskFile, String imgPath, String imgBasePath, Integer outputPlanFileFlag, String dataFormatString, String rowFormatString) throws Exception{
		Element element;
		Element briefs;
		element = root.getRootElement();
		briefs = element.addElement("briefs");
		Element imgPath2 = briefs.addElement("imgPath");
		imgPath2.addText(imgPath);

		// Each brief also copies the images found in its content into imgBasePath.
		for(ProjectMonitorBrief brief:briefList){
			Short typeId = brief.getProjectMonitorBatch().getSProjectMonitorReportType().getId();
			String typeName = brief.getProjectMonitorBatch().getSProjectMonitorReportType().getName();
			Date reportTime = brief.getProjectMonitorBatch().getReportTime();
			Element brief2 = briefs.addElement("brief");
			Element typeId2 = brief2.addElement("typeId");
			typeId2.addText(String.valueOf(typeId));
			Element typeName2 = brief2.addElement("typeName");
			typeName2.addText(typeName);
			Element reportTime2 = brief2.addElement("reportTime");
			reportTime2.addText(DateUtil.format(reportTime, "yyyy-MM-dd HH-mm-ss"));
			Element img = brief2.addElement("imgPath");
			img.addText(imgPath);
			Element briefUid2 = brief2.addElement("briefUid");
			briefUid2.addText(brief.getId().getBriefUid());
			Element title = brief2.addElement("title");
			title.addText(brief.getTitle());
			Element content = brief2.addElement("content");
			content.addText(brief.getContent());
			Element projectName = brief2.addElement("projectName");
			projectName.addText(brief.getId().getProject().getName());
			Element projectId = brief2.addElement("projectId");
			projectId.addText(String.valueOf(brief.getId().getProject().getId()));
			Element createTime = brief2.addElement("createTime");
			createTime.addText(DateUtil.format(brief.getCreateTime(), "yyyy-MM-dd HH-mm-ss"));
			Element creator = brief2.addElement("creator");
			creator.addText(brief.getCreator());
			if(brief.getProjectMonitorBUnits()!=null){
				Element bUnitId = brief2.addElement("bUnitId");
				bUnitId.addText(String.valueOf(brief.getProjectMonitorBUnits().getBUnitId()));
				Element bUnitName = brief2.addElement("bUnitName");
				bUnitName.addText(brief.getProjectMonitorBUnits().getUnitName());
			}

			// 将项目简报内容中的所有图片拷贝到项目简报文件夹下
			List<String> imageUrls = extractImageUrls(brief.getContent());
			@SuppressWarnings("static-access")
			String fileUploadPath = ConfigUtil.fileUploadPath;
			ImportAndExportUtil.copyImageToFolder(imageUrls, fileUploadPath, imgBasePath);
		}

		//回忆录
		Element memorabilias;
		memorabilias = element.addElement("memorabilias");
		Element imgPath21 = memorabilias.addElement("imgPath");
		imgPath21.addText(imgPath);
		//记录回忆录的附件
		List<File> fileList = new ArrayList<File>();
		// 从回忆录中分离出带有图片的列表
		List<Events> imgEvents = new ArrayList<Events>();
		// Every event goes into imgEvents; the image extraction decides which of them have images.
		for(Events events:eventList){
			imgEvents.add(events);
			org.dom4j.Element memorabilia = memorabilias.addElement("memorabilia");

			Element id = memorabilia.addElement("id");
			id.addText(String.valueOf(events.getId()));
			Element title = memorabilia.addElement("title");
			title.addText(events.getTitle());
			Element content = memorabilia.addElement("content");
			content.addText(events.getContent());

			Element userName = memorabilia.addElement("userName");
			userName.addText(events.getUser().getPerson().getName());

			if(StringUtils.isNotBlank(events.getMember())){
				Element member = memorabilia.addElement("member");
				member.addText(events.getMember());
			}
			if(StringUtils.isNotBlank(events.getPlace())){
				Element place = memorabilia.addElement("place");
				place.addText(events.getPlace());
			}

			Element userId = memorabilia.addElement("userId");
			userId.addText(String.valueOf(events.getUser().getId()));
			Element memoDate = memorabilia.addElement("memoDate");
			memoDate.addText(DateUtil.format(events.getMemoDate(), "yyyy-MM-dd HH-mm-ss"));
			Element createDate = memorabilia.addElement("createDate");
			createDate.addText(DateUtil.format(events.getCreateDate(), "yyyy-MM-dd HH-mm-ss"));
			Element typeId = memorabilia.addElement("typeId");
			typeId.addText(String.valueOf(events.getSMemorabiliaType().getId()));
			Element typeName = memorabilia.addElement("typeName");
			typeName.addText(String.valueOf(events.getSMemorabiliaType().getName()));
		}


		Element memorabiliaFiles = element.addElement("memorabiliaFiles"); //记录文件的id，一对多。
		for(RMemorabiliaFile file : fileList2){
			// Links without a file are skipped, so fileList and the rfile entries hold only
			// existing files.
			if(file.getFile() == null){
				//跳过
				continue;
			}
			Integer memorabiliaId = file.getEvents().getId();
			String fileId = String.valueOf(file.getFile().getId());
			Element memorabiliaFile = memorabiliaFiles.addElement("rfile");
			memorabiliaFile.setAttributeValue("memorabiliaId", String.valueOf(memorabiliaId));
			Element memorabiliaId2 = memorabiliaFile.addElement("memorabiliaId");
			memorabiliaId2.addText(String.valueOf(memorabiliaId));
			Element fileId2 = memorabiliaFile.addElement("fileId");
			fileId2.addText(fileId);
			//记录文件
			fileList.add(file.getFile());
		}

		// 从回忆录中分离出带有图片的列表
		List<String> imageUrls = extractImageUrlsFromEvents(imgEvents);
		// 将回忆录的所有图片copy到相应文件夹下
		ImportAndExportUtil.copyImageToFolder(imageUrls, ConfigUtil.fileUploadPath, imgBasePath);
		//生成文件部分
		ImportAndExportUtil.createFilePart(root,fileList);

		// The remaining sections are appended after the memorabilia and file parts, in this order:
		// team, tickets, svn, tasks, plans.
		root = this.appendTeamInformation(root, listProjectPerson);//追加团队信息

		root = this.appendTicketsToXml(root, tickets, imgPath, imgBasePath);//追加ticket

		root = this.appendSvnLogsToXml(root, svnLogs);//追加svn信息

		root = this.appendTasksToXml(root, tasks, listRTaskFile, outputPlanFileFlag);//追加项目任务
		root = this.appendPlansToXml(root, listPlan, listPlanFile, dataFormatString, rowFormatString);//追加计划

		return root;
	}

	// copy回忆录的附件
	public static void copyFileToDisk(List<RMemorabiliaFile> fileList, String oldPath, String newPath) {
		File file = null;
		for(RMemorabiliaFile rFile:fileList){
			file = rFile.getFile();
			try {
				FileUtil.saveFile2Disk(new java.io.File(oldPath, file.getPath()), newPath + "/" + file.getId() + "." + file.getSuffix());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// copy项目任务附件
	public static void copyTaskFileToDisk(List<RTaskFile> tFileList, String oldPath, String newPath) {
		File file = null;
		for(RTaskFile rFile:tFileList){
			file = rFile.getFile();
			try {
				FileUtil.saveFile2Disk(new java.io.File(oldPath, file.getPath()), newPath + "/" + file.getId() + "." + file.getSuffix());
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	// copy计划附件
	public static void copyPlanFileToDisk(List<File> fileList, String oldPath, String newPath) {
		for(File file:fileList){
			try {
				FileUtil.saveFile2Disk(new java.io.File(oldPath, file.getPath()), newPath + "/" + file.getId() + "." + file.getSuffix());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 获取指定项目、指定项目下所有发布目录的所有svn信息 ****传入为真实地址
	private List<SvnEntryLogExportBean> collectSvnLogs(SVNClientManager sRepositoryFactory, String sUrlPath, Date dStartDate, Date dEndDate, List<SvnEntryLogExportBean> svnLogs, String configurationName) throws Exception {
		// Moves the end one day later so that an end at midnight also covers every commit made
		// during that day.
		Calendar cal = Calendar.getInstance();
		cal.setTime(dEndDate);
		cal.add(Calendar.DATE, 1);  //为了取当前日
		dEndDate = cal.getTime();
		SVNRepository oRepository = SvnOtherConfigUtil.getRepositoryByRealPath(sRepositoryFactory,sUrlPath);
		//判断地址能否连接通
		try {
			oRepository.testConnection();
		} catch (Exception e1) {
			e1.printStackTrace();
			// An unreachable repository adds nothing and returns the list unchanged, so one bad
			// link does not stop the export of other repositories.
			return svnLogs;
		}
		// getDatedRevision gives the newest revision at or before each date, so the range is
		// widened to whole revisions around the two dates.
		long iStartRevision = oRepository.getDatedRevision(dStartDate);
		long iEndRevision = oRepository.getDatedRevision(dEndDate);

		@SuppressWarnings("unchecked")
		Collection<SVNLogEntry> oLogCollection = SvnOtherConfigUtil.getLog(oRepository, iStartRevision, iEndRevision, 0x7FFFFFFF, "");

		//由于oLogCollection得到是从recent -> old ，此处反转顺序
		Object[] oLogCollectionObjects = oLogCollection.toArray();
		//oldOrder: h e l l o
		Collection<SVNLogEntry> oLogCollectionNew = new ArrayList<SVNLogEntry>();
		// Copies the entries in reverse so later steps see the oldest commit first and svnLogs is
		// filled in commit order.
		for(int i = 0; i<oLogCollectionObjects.length ; i++){
			oLogCollectionNew.add((SVNLogEntry)oLogCollectionObjects[oLogCollectionObjects.length-i-1]);
		}
		//newOrder: o l l e h
		oLogCollectionObjects = oLogCollectionNew.toArray();

		for (int iIndex = 0; iIndex < oLogCollectionObjects.length; iIndex++) {
			SVNLogEntry oSVNLogEntry = (SVNLogEntry) oLogCollectionObjects[iIndex];
			Date oDateNode = oSVNLogEntry.getDate();
			// Keeps only commits strictly after the start date and skips revision 0.
			if (oDateNode.after(dStartDate) && 0<oSVNLogEntry.getRevision()) {
				Map<?,?> oChangePathMap = oSVNLogEntry.getChangedPaths();
				@SuppressWarnings("unchecked")
				Set<String> oChangePathKeySet = (Set<String>) oChangePathMap.keySet();
				Iterator<String> oChangePathIterator = oChangePathKeySet.iterator();

				// fileNumber counts every changed path, including types other than A, D, M and R,
				// and keeps counting after the path text stops growing.
				int fileNumber = 0;
				// Each change kind is named once, in the order first seen, with a trailing slash,
				// for example "添加/修改/".
				String operateType = "";
				String fileInformation = "";
				boolean over10000 = false;
				boolean isAdd = false, isModify = false, isDelete = false, isReplace = false;
				int addCount = 0,modifyCount = 0, deleteCount = 0, replaceCount = 0;
				while(oChangePathIterator.hasNext()) {
					fileNumber ++ ;
					String oChangePathKey = oChangePathIterator.next();
					SVNLogEntryPath oSVNLogEntryPath = (SVNLogEntryPath) oChangePathMap.get(oChangePathKey);
					if ('A' == oSVNLogEntryPath.getType()) {
						addCount++;
						if(!isAdd){
							operateType = operateType + "添加/";
							isAdd = true;
						}
						// Paths are appended only while the text is under 10000 characters, so the
						// result can pass 10000 by one entry; later paths are only counted.
						if(fileInformation.length()<10000){
							fileInformation = fileInformation + "(添加)" + oSVNLogEntryPath.getPath() + ";<br>";
						}else{
							over10000 = true;
						}
					} else if ('D' == oSVNLogEntryPath.getType()) {
						deleteCount++;
						if(!isDelete){
							operateType = operateType + "删除/";
							isDelete = true;
						}
						if(fileInformation.length()<10000){
							fileInformation = fileInformation + "(删除)" + oSVNLogEntryPath.getPath() + ";<br>";
						}else{
							over10000 = true;
						}
					} else if ('M' == oSVNLogEntryPath.getType()) {
						modifyCount++;
						if(!isModify){
							operateType = operateType + "修改/";
							isModify = true;
						}
						if(fileInformation.length()<10000){
							fileInformation = fileInformation + "(修改)" + oSVNLogEntryPath.getPath() + ";<br>";
						}else{
							over10000 = true;
						}
					} else if ('R' == oSVNLogEntryPath.getType()) {
						replaceCount++;
						if(!isReplace){
							operateType = operateType + "覆盖/";
							isReplace = true;
						}
						if(fileInformation.length()<10000){
							fileInformation = fileInformation + "(覆盖)" + oSVNLogEntryPath.getPath() + ";<br>";
						}else{
							over10000 = true;
						}
					}
				}
				if(over10000){  //限制字符
					fileInformation = fileInformation + "<br> ... ...";
				}

				// A revision whose root entry comes back null is left out of the export.
				SVNDirEntry infoDirEntry = oRepository.info("" ,oSVNLogEntry.getRevision());
				if (null != infoDirEntry) {
					SvnEntryLogExportBean oSvnEntryLogExportBean = new SvnEntryLogExportBean();

					String authorName = "";    //提交人姓名
					String authorId = "";
					List<User> userList = commonDao.findObjectsByQuery("from User user where user.username=?", oSVNLogEntry.getAuthor(), 1);
					if(!userList.isEmpty()){
						authorName = userList.get(0).getPerson().getName();
						authorId = userList.get(0).getId().toString();
					}

					// Uses the person's name when an account has the same username as the commit
					// author, and otherwise the raw author string.
					oSvnEntryLogExportBean.setAuthor(BlankUtil.isBlank(authorName)? oSVNLogEntry.getAuthor():authorName);
					oSvnEntryLogExportBean.setMessage(oSVNLogEntry.getMessage());
					oSvnEntryLogExportBean.setOperateDate(oSVNLogEntry.getDate());
					oSvnEntryLogExportBean.setOperateType(operateType);//操作类型
					oSvnEntryLogExportBean.setFileNumber(fileNumber);//文件数
					oSvnEntryLogExportBean.setFileInformation(fileInformation); // 文件信息


					oSvnEntryLogExportBean.setConfigurationVersion(oSVNLogEntry.getRevision());//配置项版本
					oSvnEntryLogExportBean.setConfigurationItemUrl(sUrlPath);//配置项链接
					oSvnEntryLogExportBean.setConfigurationItem(configurationName);//配置项名称
					oSvnEntryLogExportBean.setAddCount(addCount);  //添加
					oSvnEntryLogExportBean.setModifyCount(modifyCount);//修改
					oSvnEntryLogExportBean.setDeleteCount(deleteCount); //删除
					oSvnEntryLogExportBean.setReplaceCount(replaceCount); //覆盖
					svnLogs.add(oSvnEntryLogExportBean);
				}
			}
		}
		return svnLogs;
	}

	//获取指定项目、指定项目下所有发布目录的所有svn信息
	private List<SvnEntryLogExportBean> collectSvnLogsByProject(SVNClientManager sRepositoryFactory, Date dStartDate, Date dEndDate, Integer projectId ) throws Exception {

		List<SvnOtherToolsConfig> svnOtherToolsConfigs = commonDao.findObjectsByQuery("FROM SvnOtherToolsConfig stc WHERE stc.projectId=?", projectId,0);
		List<SvnEntryLogExportBean> svnLogs = new ArrayList<SvnEntryLogExportBean>();

		//有导入配置,导出此导入配置的svn信息
		if(!svnOtherToolsConfigs.isEmpty()){
			for(int i=0;i<svnOtherToolsConfigs.size();i++){
				String linkPath = svnOtherToolsConfigs.get(i).getLinkPath();
				String userName = svnOtherToolsConfigs.get(i).getUserName();
				String passWord = svnOtherToolsConfigs.get(i).getPassWord();
				String confName = svnOtherToolsConfigs.get(i).getName();

				// Each imported config connects with its own stored credentials rather than the
				// passed client manager.
				User user = new User();
				user.setUsername(userName);
				user.setPassword(passWord);
				SVNClientManager sRepositoryFactoryTemp = SvnOtherConfigUtil.getSVNClientManager(user, linkPath);

				// All configs append to the same list, so results are grouped by config in query
				// order.
				svnLogs =  this.collectSvnLogs(sRepositoryFactoryTemp, linkPath, dStartDate, dEndDate, svnLogs, confName);
			}
		}else{
			// Directories marked deleted are excluded, and those without a repository are skipped;
			// the rest are read through the passed client manager under ConfigUtil.svnUrl.
			List<SvnConfigDirectory> svnConfigDirectorys = commonDao.findObjectsByQuery("FROM SvnConfigDirectory sd WHERE sd.project.id=? AND sd.deleted =0", projectId,0);
			if(!svnConfigDirectorys.isEmpty()){
				for(int i=0;i<svnConfigDirectorys.size();i++){
					if(svnConfigDirectorys.get(i).getRepository() != null){
						String linkPath = ConfigUtil.svnUrl+svnConfigDirectorys.get(i).getRepository();
						String confName = svnConfigDirectorys.get(i).getName();
						svnLogs =  this.collectSvnLogs(sRepositoryFactory, linkPath, dStartDate, dEndDate, svnLogs, confName);
					}
				}
			}
		}
		return svnLogs;
	}

	// 根据用例结果加载关联数据
	private Object[] loadTestDescData(
			final List<TestDescriptionCaseResult> caseList, Integer projectId) {
		// 程序关联的object
		// TestDesc
		// TestActivity
		// TestActivityStage
		// TestDescStep
		List<String> lstUids = new ArrayList<String>();

		Map<String, String> map = new HashMap<String, String>();
		List lstTestDescs = null;
		List lstActivites = null;
		List lstActivityStage = null;
		if (!caseList.isEmpty()) {
			for (TestDescriptionCaseResult caseResult : caseList) {
				String uid = caseResult.getId().getTestDescUid();
				// The map works as a set: repeated test descriptions are dropped and first-seen
				// order is kept.
				if (map.containsKey(uid))
					continue;
				lstUids.add(uid);
				map.put(uid, uid);
			}
		}
		Map map2 = new HashMap();
		String hql = "FROM TestDesc t WHERE t.testDescUid in (:testDescUid) AND t.projectId=:projectId";
		map2.put("testDescUid", lstUids.toArray());
		map2.put("projectId", projectId);
		lstTestDescs = commonDao.findObjectsByQueryNamedParam(hql, map2, 0);
		List lstTestActivityUids = null;
		// Activities are looked up only when matching descriptions exist. Otherwise the activity
		// and stage slots of the result stay null.
		if (lstTestDescs != null && !lstTestDescs.isEmpty()) {
			hql = "SELECT  distinct(t.id.testActivity.uid) FROM TestActivityStage t WHERE t.testDesc.testDescUid in (:testDescUid) AND t.id.testActivity.project.id=:projectId";
			// This reuses map2, which already binds both testDescUid and projectId.
			lstTestActivityUids = commonDao.findObjectsByQueryNamedParam(hql,
					map2, 0);
		}

		if (lstTestActivityUids != null && !lstTestActivityUids.isEmpty()) {
			hql = "FROM TestsActivity t WHERE t.uid in (:activityUids)";
			// A fresh map is needed because these queries bind only activityUids.
			map2 = new HashMap();
			map2.put("activityUids", lstTestActivityUids.toArray());
			lstActivites = commonDao.findObjectsByQueryNamedParam(hql, map2, 0);
			// This returns every stage of the found activities that has a description, not only
			// stages of the exported descriptions.
			hql = "FROM TestActivityStage t WHERE t.id.testActivity.uid in (:activityUids) AND t.testDesc IS NOT NULL";
			lstActivityStage = commonDao.findObjectsByQueryNamedParam(hql,
					map2, 0);
		}
		// Not deduplicated; a repeated uid in the IN list does not change the result.
		List<String> lstCaseUids = new ArrayList<String>();
		for (TestDescriptionCaseResult caseResult : caseList) {
			lstCaseUids.add(caseResult.getId().getDescCaseUid());
		}

		List<RTestDescStepTicket> lstRTicket = null;
		List<Ticket> lstTickets = null;
		if (!lstCaseUids.isEmpty()) {
			hql = "FROM RTestDescStepTicket r WHERE r.id.testDescStepResult.id.testDescriptionCaseResult.id.descCaseUid in (:caseUids)";
			Map map3 = new HashMap();
			map3.put("caseUids", lstCaseUids.toArray());
			lstRTicket = commonDao.findObjectsByQueryNamedParam(hql, map3, 0);
			lstTickets = new ArrayList<Ticket>();
			// lstTickets parallels lstRTicket one-to-one, so a ticket linked to several steps
			// appears several times.
			for (RTestDescStepTicket rTicket : lstRTicket) {
				lstTickets.add(rTicket.getId().getTicket());
			}
		}

		List lstTestDescStep = null;
		// One query per case result, because a step result is keyed by the pair (descCaseUid,
		// testDescUid).
		if (caseList != null && !caseList.isEmpty()) {
			// key组合
			hql = "FROM TestDescStepResult t WHERE t.id.testDescriptionCaseResult.id.descCaseUid=? AND t.id.testDescriptionCaseResult.id.testDescUid=?";
			lstTestDescStep = new ArrayList();
			for (TestDescriptionCaseResult caseResult : caseList) {
				String descCaseUid = caseResult.getId().getDescCaseUid();
				String descUid = caseResult.getId().getTestDescUid();
				List memList2 = commonDao.findObjectsByQuery(hql, new Object[] {
						descCaseUid, descUid }, 0);
				lstTestDescStep.addAll(memList2);
			}
		}
		// Callers read this array by position: 0 descs, 1 activities, 2 stages, 3 step-ticket
		// links, 4 tickets, 5 steps. Keep that order.
		return (new Object[] { lstTestDescs, lstActivites, lstActivityStage,
				lstRTicket, lstTickets, lstTestDescStep });
	}

	/**
	 * Collects one project's data for d1..d2, writes it to projectMonitor.xml plus copied files,
	 * and zips the result. Returns {display file name, zip path relative to the upload root}.
	 */
	@Override
	public Object[] exportProjectData(String filePath, Integer proId, Date d1,
			Date d2, SVNClientManager clientManager) throws Exception {
		// 简报信息
		// 大事信息
		// 系统外信息
		// 当前人员
		// 工单信息
		// SVN信息
		// 任务信息
		String hql = "FROM ProjectMonitorBrief pb WHERE pb.id.project.id=? AND pb.projectMonitorBatch.reportTime>=? AND  pb.projectMonitorBatch.reportTime<=? AND pb.bunitBriefs IS FALSE ";
		// Brief report times are compared as full timestamps. The queries below compare day
		// strings instead, so they include the whole of d2's day.
		List lstBrief = commonDao.findObjectsByQuery(hql,
				new Object[] { proId, d1, d2 }, 0);
		// Zero-padded yyyy-MM-dd strings sort in the same order as dates, so the string
		// comparisons select a day range.
		hql = "FROM RMemorabiliaFile re WHERE re.events.projectId=? AND DATE_FORMAT(re.events.memoDate,'%Y-%m-%d') >= ? AND DATE_FORMAT(re.events.memoDate,'%Y-%m-%d') <=?";
		List lstMemo = commonDao.findObjectsByQuery(hql,
				new Object[] { proId, DateUtil.format(d1, "yyyy-MM-dd"),
						DateUtil.format(d2, "yyyy-MM-dd") }, 0);
		hql = "FROM Events e WHERE DATE_FORMAT(e.memoDate,'%Y-%m-%d')>=? AND DATE_FORMAT(e.memoDate,'%Y-%m-%d') <=? AND e.projectId=? and e.publishStatus=true";
		List lstEvent = commonDao.findObjectsByQuery(hql, new Object[] {
				DateUtil.format(d1, "yyyy-MM-dd"),
				DateUtil.format(d2, "yyyy-MM-dd"), proId }, 0);
		hql = "from ProjectPerson pp where pp.user.person.deleted=false and pp.project.id=? and pp.whiteList=? order by pp.user.id";
		List<ProjectPerson> lstPerson = commonDao.findObjectsByQuery(hql,
				new Object[] { proId, Boolean.valueOf(false) }, Integer.MAX_VALUE);
		// 按用户合并角色
		Map roleMap = new HashMap();
		hql = "select new ViewProjectRole(vpr.id.user.id,vpr.roles) from ViewProjectRole vpr where vpr.id.project.id=? order by vpr.id.user.id";
		List<ViewProjectRole> lstRole = commonDao.findObjectsByQuery(hql,
				proId, Integer.MAX_VALUE);
		// Merges all role rows of one user into a comma list, skipping blanks. Rows "A", "", "B"
		// give "A,B".
		for (ViewProjectRole role : lstRole) {
			if (roleMap.containsKey(role.getUserId())
					&& StringUtils.isNotBlank(role.getRoles())) {
				roleMap.put(role.getUserId(),
						(String) roleMap.get(role.getUserId()) + ","
								+ role.getRoles());
				continue;
			}
			if (StringUtils.isNotBlank(role.getRoles())) {
				roleMap.put(role.getUserId(), role.getRoles());
			}
		}
		for (ProjectPerson person : lstPerson) {
			if (roleMap.containsKey(person.getUser().getId())) {
				person.setRoles(((String) roleMap.get(person.getUser().getId()))
						.toString());
			}
			// Post names are loaded with one call per person.
			person.getUser().getPerson().setPostNames(
					getPersonPostNames(person.getUser().getPerson().getId()
							.intValue()));
		}
		hql = "SELECT * FROM ticket t WHERE DATE_FORMAT(t.born_time,'%Y-%m-%d')>=:startTime AND DATE_FORMAT(t.born_time,'%Y-%m-%d')<=:endTime AND t.project_id=:projectId";
		Map map = new HashMap();
		map.put("startTime", DateUtil.format(d1));
		map.put("endTime", DateUtil.format(d2));
		map.put("projectId", proId);
		// Native SQL mapped to Ticket through addEntity, filtered on the day of born_time.
		SQLQuery queryTotal = commonDao.findObjectsBySQL(hql);
		queryTotal.addEntity(Ticket.class);
		queryTotal.setProperties(map);
		List<Ticket> lstTicket = WarningUtil.getListByCast(queryTotal.list());

		List lstSvnLog = collectSvnLogsByProject(clientManager,
				d1, d2, proId);
		hql = "FROM Task t WHERE DATE_FORMAT(t.finish,'%Y-%m-%d')>=? AND DATE_FORMAT(t.finish,'%Y-%m-%d')<=? AND t.project.id=?";
		List lstRTaskStage = commonDao.findObjectsByQuery(hql,
				new Object[] { DateUtil.format(d1), DateUtil.format(d2), proId },
				0);
		// Unlike the Task query above, a task file needs its task's start on or after d1 and its
		// finish on or before d2. The {rf.*} alias must match addEntity("rf").
		hql = "SELECT {rf.*} from r_task_file rf LEFT JOIN task t ON (t.UID = rf.taskUID) WHERE DATE_FORMAT(t.Start,'%Y-%m-%d')>=:startTime AND DATE_FORMAT(t.Finish,'%Y-%m-%d')<=:endTime AND t.project_id=:projectId";
		Map map1 = new HashMap();
		map1.put("startTime", DateUtil.format(d1));
		map1.put("endTime", DateUtil.format(d2));
		map1.put("projectId", proId);

		SQLQuery query = commonDao.findObjectsBySQL(hql);
		query.addEntity("rf", RTaskFile.class);
		query.setProperties(map1);
		List<RTaskFile> lstRTaskFile = WarningUtil.getListByCast(query.list());

		hql = "FROM Plan p WHERE DATE_FORMAT(p.planTime,'%Y-%m-%d')>=? AND DATE_FORMAT(p.planTime,'%Y-%m-%d')<=? AND p.id.projectId=?";
		List lstPlans = commonDao.findObjectsByQuery(hql, new Object[] {
				DateUtil.format(d1), DateUtil.format(d2), proId }, 0);
		hql = "SELECT {rf.*} from r_plan_file rf LEFT JOIN plan p ON (p.plan_uid = rf.plan_uid) WHERE DATE_FORMAT(p.plan_time,'%Y-%m-%d')>=:startTime AND DATE_FORMAT(p.plan_time,'%Y-%m-%d')<=:endTime AND p.project_id=:projectId";
		map1 = new HashMap();
		map1.put("startTime", DateUtil.format(d1));
		map1.put("endTime", DateUtil.format(d2));
		map1.put("projectId", proId);

		query = commonDao.findObjectsBySQL(hql);
		query.addEntity("rf", RPlanFile.class);
		query.setProperties(map1);
		List<RPlanFile> lstRPlanFile = WarningUtil.getListByCast(query.list());
		// 查询存在统计的操作结果
		hql = "SELECT {t.*} FROM test_description_case_result t LEFT JOIN test_desc td ON (t.test_desc_uid = td.test_desc_uid) "
				+ "WHERE (( DATE_FORMAT(t.design_date,'%Y-%m-%d') >=:dStartTime AND  DATE_FORMAT(t.design_date,'%Y-%m-%d') <=:dEndTime ) OR ( DATE_FORMAT(t.modify_date,'%Y-%m-%d')>=:mStartTime AND  DATE_FORMAT(t.modify_date,'%Y-%m-%d') <=:mEndTime ) OR "
				+ "( DATE_FORMAT(t.test_date,'%Y-%m-%d') >=:tStartTime AND  DATE_FORMAT(t.test_date,'%Y-%m-%d') <=:tEndTime )) AND td.project_id=:projectId AND td.is_deleted =0";
		map = new HashMap();
		map.put("dStartTime", DateUtil.format(d1));
		map.put("dEndTime", DateUtil.format(d2));
		map.put("mStartTime", DateUtil.format(d1));
		map.put("mEndTime", DateUtil.format(d2));
		map.put("tStartTime", DateUtil.format(d1));
		map.put("tEndTime", DateUtil.format(d2));
		map.put("projectId", proId);

		query = commonDao.findObjectsBySQL(hql);
		query.setProperties(map);
		// The alias "t" must match {t.*} in the query.
		query.addEntity("t", TestDescriptionCaseResult.class);
		List<TestDescriptionCaseResult> lstDescCaseResult = query.list();
		List listTestDesc = null;
		List listActivity = null;
		List listActivityStage = null;
		List<RTestDescStepTicket> listRTest = null;
		List<Ticket> listTicket = null;
		List listStep = null;
		// With no case results, all test-related lists stay null and their XML sections are
		// skipped.
		if (!lstDescCaseResult.isEmpty()) {
			Object[] obj = loadTestDescData(lstDescCaseResult, proId);
			listTestDesc = (List) obj[0];
			listActivity = (List) obj[1];
			listActivityStage = (List) obj[2];
			listRTest = (List<RTestDescStepTicket>) obj[3];
			listTicket = (List<Ticket>) obj[4];
			listStep = (List) obj[5];
		}
		// A monitor config must exist for the project; its unit name is used for both the XML root
		// text and the file name.
		ProjectMonitorConfig projectConfig = (ProjectMonitorConfig) commonDao
				.uniqueResultHQL(
						"FROM ProjectMonitorConfig pc WHERE pc.project.id=?",
						proId);
		String imagesPath = "images";
		// The random segment gives each export its own directory under filePath.
		String randomVal = CommonTools.getRandStr(12);
		String fileName = projectConfig.getUnitName() + "("
				+ DateUtil.format(new Date(), "yyyy-MM-dd") + ")";
		String proUploadDir = "projectData";
		String dir = filePath + "/" + randomVal + "/" + proUploadDir;
		String dir2 = ConfigUtil.fileUploadPath + filePath;
		String fileDir = ConfigUtil.fileUploadPath;
		// 创建文件夹
		String imageDir = FileUtil.mkDirs(new String[] { dir2, randomVal,
				proUploadDir, imagesPath });
		// zip临时
		String zipDir = FileUtil.mkDirs(new String[] {
				ConfigUtil.fileUploadPath, dir });
		// 创建文件名文件夹
		String fileNameDir = FileUtil.mkDirs(new String[] {
				ConfigUtil.fileUploadPath, dir, "fileName" });
		// 注意使用相对路径
		String path = proUploadDir + "/" + imagesPath;
		Document doc = DocumentHelper.createDocument();
		doc.addElement("datas");
		Element rootElement = doc.getRootElement();
		Element nameElement = rootElement.addElement("unitName");
		nameElement.addText(projectConfig.getUnitName());

		// Sections are appended in call order, which fixes their order in the XML.
		Document docProject = appendReportSections(doc, lstBrief, lstMemo,
				lstEvent, lstPerson, lstTicket, lstSvnLog, lstRTaskStage,
				lstPlans, lstRPlanFile, lstRTaskFile, path, imageDir, proId,
				fileDir, fileNameDir);
		// 关联信息 统计
		if (!lstDescCaseResult.isEmpty()) {
			docProject = appendTestDescNodes(docProject, listTestDesc);
			docProject = appendActivityNodes(docProject, listActivity);
			docProject = appendStageNodes(docProject, listActivityStage);
			docProject = appendCaseNodes(docProject, lstDescCaseResult);
			docProject = appendStepNodes(docProject, listStep);
			docProject = appendTestStepTicketNodes(docProject, listRTest);
			docProject = appendTicketNodes(docProject, listTicket);
		}
		// Attachments are copied into fileNameDir, inside zipDir, so they end up in the archive.
		copyFileToDisk(lstMemo, fileDir, fileNameDir);
		copyTaskFileToDisk(lstRTaskFile, fileDir, fileNameDir);
		// 存储数据
		// 指定xml文件

		String xmlname = zipDir + "/projectMonitor.xml";
		// The XML must be written into zipDir before zipping, or it is left out of the archive.
		ImportAndExportUtil.storeDoc(docProject, xmlname);
		ApacheZipTool.doZip(zipDir, ConfigUtil.fileUploadPath + "/" + filePath
				+ "/" + randomVal);

		// The display name is the unit name plus today's date, e.g. "Unit(yyyy-MM-dd)".
		return (new Object[] { fileName, dir + ".zip" });
	}

	/**
	 * The ticketNode element is added even when list is null, so the document always contains it.
	 * Optional fields are omitted when null or blank. The project is read without a null check.
	 */
	private static Document appendTicketNodes(Document doc, List<Ticket> list)
			throws Exception {
		Element ticketNode = doc.getRootElement().addElement("ticketNode");
		if (list == null)
			return doc;
		Element t = null;
		for (Ticket rm : list) {
			t = ticketNode.addElement("ticket");
			t.addElement("ticketUid").addText(rm.getUid());
			if (rm.getSTicketType() != null) {
				t.addElement("STicketType").addText(rm.getSTicketType().getName());
				t.addElement("STicketTypeId").addText(String.valueOf(rm.getSTicketType().getId()));
			}
			if (rm.getReleaseVersion()!=null) {
				t.addElement("releaseVersion").addText(rm.getReleaseVersion().getName());
			}
			t.addElement("projectId").addText(String.valueOf(rm.getProject().getId()));
			t.addElement("projectName").addText(rm.getProject().getName());
			if (rm.getSTicketSource() != null) {
				t.addElement("STicketSource").addText(rm.getSTicketSource().getName());
			}
			if (rm.getTestsActivity() != null) {
				t.addElement("testsActivity").addText(rm.getTestsActivity().getName());
			}
			if (rm.getSTicketSeverity() != null) {
				t.addElement("STicketSeverity").addText(rm.getSTicketSeverity().getName());
				t.addElement("STicketSeverityId").addText(String.valueOf(rm.getSTicketSeverity().getId()));
			}
			if (StringUtils.isNotBlank(rm.getSourceUnitName()))
				t.addElement("sourceUnit").addText(rm.getSourceUnitName());
			if (rm.getPersonByReporterId() != null) {
				t.addElement("personByReporter")
						.addText(rm.getPersonByReporterId().getName());
			}
			if (rm.getSTicketResolution() != null) {
				t.addElement("STicketResolution").addText(rm.getSTicketResolution().getName());
			}
			if (rm.getPersonByDisposerId() != null) {
				t.addElement("personByDisposer").addText(rm.getPersonByDisposerId().getName());
			}
			if(rm.getSTicketStatus()!=null){
				t.addElement("STicketStatus").addText(rm.getSTicketStatus().getName());
				t.addElement("STicketStatusId").addText(String.valueOf(rm.getSTicketStatus().getId()));
			}
			if (rm.getMilestone() != null)
				t.addElement("milestone").addText(rm.getMilestone().getName());
			if (rm.getSTicketPriority() != null)
				t.addElement("STicketPriority").addText(rm.getSTicketPriority().getName());
			if (rm.getSTicketCategory() != null)
				t.addElement("STicketCategory").addText(rm.getSTicketCategory().getName());
			if (rm.getSTicketFrequency() != null)
				t.addElement("STicketFrequency").addText(rm.getSTicketFrequency().getName());
			if (StringUtils.isNotBlank(rm.getTag()))
				t.addElement("tag").addText(rm.getTag());
			if (StringUtils.isNotBlank(rm.getTitle()))
				t.addElement("title").addText(rm.getTitle());
			if (StringUtils.isNotBlank(rm.getProblemDesc()))
				t.addElement("problemDesc").addText(rm.getProblemDesc());
			if (StringUtils.isNotBlank(rm.getEnvironmentDesc()))
				t.addElement("environmentDesc")
						.addText(rm.getEnvironmentDesc());
			if (StringUtils.isNotBlank(rm.getPlanResolvedProductVersionName()))
				t.addElement("planResolvedProductVersionName").addText(rm.getPlanResolvedProductVersionName());
			if (rm.getDisposeTime() != null)
				t.addElement("disposeTime").addText(DateUtil.format(rm.getDisposeTime(), "yyyy-MM-dd HH-mm-ss"));
			if (StringUtils.isNotBlank(rm.getBornAddress()))
				t.addElement("bornAddress").addText(rm.getBornAddress());
			if (rm.getBornTime() != null)
				t.addElement("bornTime").addText(DateUtil.format(rm.getBornTime(), "yyyy-MM-dd HH-mm-ss"));
			if (StringUtils.isNotBlank(rm.getFoundBuild()))
				t.addElement("foundBuild").addText(rm.getFoundBuild());
			if (StringUtils.isNotBlank(rm.getResolveBuild()))
				t.addElement("resolveBuild").addText(rm.getResolveBuild());
			if (rm.getProduct() != null) {
				t.addElement("product").addText(rm.getProduct().getName());
			}
			if(rm.getProductVersion()!=null){
				t.addElement("productVersion").addText(rm.getProductVersion().getVersion());
			}
			if(rm.getProductVersionModule()!=null){
				t.addElement("productVersionModule").addText(rm.getProductVersionModule().getName());
			}
			if(rm.getResolvedProductVersion()!=null){
				t.addElement("resolvedProductVersion").addText(rm.getResolvedProductVersion().getVersion());
			}
			if(rm.getPlanResolvedProductVersion()!=null){
				t.addElement("planResolvedProductVersion").addText(rm.getPlanResolvedProductVersion().getVersion());
			}
			if(StringUtils.isNotBlank(rm.getFinder())){
				t.addElement("finder").addText(rm.getFinder());
			}
			if(StringUtils.isNotBlank(rm.getModuleName())){
				t.addElement("moduleName").addText(rm.getModuleName());
			}
		}
		return doc;
	}

	/**
	 * Writes one step element per link row. ticketUid matches the ticket elements; testDescUid and
	 * caseUid identify the case result. The rTicketNode element is present even for a null list.
	 */
	private static Document appendTestStepTicketNodes(Document doc,
			List<RTestDescStepTicket> list) throws Exception {
		Element ticketNode = doc.getRootElement().addElement("rTicketNode");
		if (list == null)
			return doc;
		Element t = null;
		for (RTestDescStepTicket rm : list) {
			t = ticketNode.addElement("step");
			t.addElement("testDescUid").addText(rm.getId().getTestDescStepResult().getId().getTestDescriptionCaseResult().getId().getTestDescUid());
			t.addElement("caseUid").addText(rm.getId().getTestDescStepResult().getId().getTestDescriptionCaseResult().getId().getDescCaseUid());
			t.addElement("ticketUid").addText(rm.getId().getTicket().getUid());
		}
		return doc;
	}
	
	/**
	 * <p>
	 * 获取本机所在单位名称
	 * </p>
	 * @param projectId
	 * @return
	 */
	@Override
	public String loadLoacalHostUnitName(Integer projectId) throws Exception{
		ProjectMonitorConfig projectMonitorConfig = (ProjectMonitorConfig)commonDao.uniqueResultHQL("FROM ProjectMonitorConfig pc WHERE pc.project.id=?", projectId);
		// Returns null when the project has no monitor config.
		if(projectMonitorConfig != null){
			return projectMonitorConfig.getUnitName();
		}
		return null;
	}
	
	
	
	/**
	 * <p>
	 * 管理单位
	 * </p>
	 * @param projectId
	 * @param unitName
	 * @throws Exception
	 */
	@Override
	public void modifyMonitorConfig(Integer projectId, String unitName)throws Exception{
		// Upsert: at most one config per project is expected, since uniqueResultHQL is used. A
		// missing config is created and linked to the project.
		ProjectMonitorConfig projectMonitorConfig = (ProjectMonitorConfig)commonDao.uniqueResultHQL("FROM ProjectMonitorConfig pc WHERE pc.project.id=?", projectId);
		if(projectMonitorConfig != null){
			projectMonitorConfig.setUnitName(unitName);
			commonDao.updateObject(projectMonitorConfig);
		}else{
			Project project = commonDao.getObject(projectId, Project.class);
			projectMonitorConfig = new ProjectMonitorConfig();
			projectMonitorConfig.setUnitName(unitName);
			projectMonitorConfig.setProject(project);
			commonDao.saveObject(projectMonitorConfig);
		}
	}
	
	
	
	@Override
	public JsonPage listProjectTreeForScheme(Integer userId, boolean selectorLevel, boolean myProject, String searchSchemeId) throws Exception {
		JsonPage jsonPage = new JsonPage();
		// Root projects are the index entries under a null parent; the tree is then grouped into
		// one folder per project type.
		List<ProjectNodeBean> projects = loadProjectNodes(userId, selectorLevel, myProject);
		ProjectNodeIndex index = new ProjectNodeIndex(projects);
		List<ExtProjectTreeNode> projectNodes = buildProjectTree(index, null, searchSchemeId);
		List<SProjectType> types = findProjectTypes();
		jsonPage.setRoot(buildProjectTypeFolders(types, projectNodes));
		return jsonPage;
	}
	
	
	
	/**
	 * Recursive: returns the children of projectId (null gives the roots), or null when there are
	 * none, which is what makes a node a leaf. The search scheme is loaded and parsed again at
	 * every level of the recursion.
	 */
	private List<ExtProjectTreeNode> buildProjectTree(ProjectNodeIndex index,Integer projectId, String searchSchemeId) throws Exception{
		List<ExtProjectTreeNode> list = null;
		List<ProjectNodeBean> children = index.get(projectId);
		String projectIds[] = null;
		
		if(StringUtils.isNotBlank(searchSchemeId)){
			// searchSchemeId must name an existing scheme whose jsonCondition is a JSON object.
			ProjectSearchScheme scheme = commonDao.getObject(searchSchemeId, ProjectSearchScheme.class);
			
			JSONObject jsonCondition = JSONObject.fromObject(scheme.getJsonCondition());
			// The projectId condition must be stored as a string; a numeric JSON value fails this
			// cast.
			String procjectId = (String)jsonCondition.get("projectId");
			if(StringUtils.isNotBlank(procjectId)){
				// Comma-separated ids: "3,7" checks the nodes with ids 3 and 7. Each entry must be
				// a bare integer, because " 7" or "" makes Integer.parseInt throw.
				projectIds = procjectId.split(",");
			}
		}
		
		
		if(!BlankUtil.isBlank(children)){
			list =  new ArrayList<ExtProjectTreeNode>();
			for (ProjectNodeBean child : children) {
				ExtProjectTreeNode node = new ExtProjectTreeNode();
				node.setId(child.getId().toString());
				node.setText(child.getName());
				
				StringBuilder icon = new StringBuilder("images/business/project/project");
				Short importanceId = child.getImportanceId();
				// importanceId must not be null; it is unboxed here. Importance 2 gives
				// project2.gif, any other value project1.gif.
				if(importanceId.shortValue() == 2){
					icon.append(2);
				}else{
					icon.append(1);
				}
				
				icon.append(".gif");
				node.setIcon(icon.toString());
				
				if(child.isArchived()){
					node.setIconCls("project_parentMask_icon");
				}
				
				// The archived flag is passed to the client as the string "true" or "false".
				node.setDescription(child.isArchived() ? "true" : "false");		
				
				node.setFolderis(false);
				
				node.setCls(child.getImportanceName());//用于记录每个节点的重要度
				
				node.setType(child.getTypeId());//项目类型
				
				if(projectIds!=null){
					for (String string : projectIds) {
						Integer i=Integer.parseInt(string);
						if(i.equals(child.getId())){
							node.setChecked(true);
						}
					}
				}
				
				// One type lookup per node; the type's name becomes the tooltip.
				SProjectType sProjectType = commonDao.getObject(child.getTypeId(), SProjectType.class);
				node.setQtip(sProjectType.getName());
				
				node.setChildren(buildProjectTree(index ,child.getId(), searchSchemeId));
				// Set after the recursive call, since the leaf flag depends on whether any
				// children were built.
				node.setLeaf(BlankUtil.isBlank(node.getChildren()));
				list.add(node);
			}
		}
		return list;
	}

	
	@Override
	public JsonPage deleteProjectList(Integer pageSize, Integer start) throws Exception {
		 JsonPage pageByHql  = commonDao.getPageByHql("from Project p where p.isDeleted=1", null, start, pageSize);
		 List<Project> projects = pageByHql.getRoot();
		 if(projects!=null&&!projects.isEmpty()){
			 for (Project project : projects) {
				 // A deleted project whose parent is also deleted is returned with no parent, so
				 // the page never points at another deleted project.
				 if(project.getProject()!=null&&project.getProject().getIsDeleted().intValue()==1){
					 project.setProject(null);
				 }
			}
		 }
		return pageByHql;
	}
	@Override
	public void modifyRestoreProject(Integer deleteProjectId,Integer parentProjectId,Short projectTypeId) throws Exception {
		Project deleteProject = commonDao.getObject(deleteProjectId, Project.class);
		 // An unknown id does nothing.
		 if(deleteProject!=null){
			 // The type is referenced by id only; a new SProjectType carrying just that id is
			 // attached.
			 SProjectType sProjectType = new SProjectType();
			 sProjectType.setId(projectTypeId);
			 deleteProject.setSProjectType(sProjectType);
			 // A null parentProjectId restores the project as a root.
			 if(parentProjectId!=null){
				 deleteProject.setProject(new Project(parentProjectId));
			 }else{
				 deleteProject.setProject(null);
			 }
			 // Restoring clears every deletion audit field and sets the deleted flag back to 0.
			 deleteProject.setDeleteDate(null);
			 deleteProject.setDeleteIp(null);
			 deleteProject.setDeletePersonId(null);
			 deleteProject.setDeleteReason(null);
			 deleteProject.setIsDeleted(0);
		 }
		 
	}
	
	/**
	 * <p>
	 * 统计未删除的子项目数量；非管理员只统计其参与（不在白名单中）的项目
	 * </p>
	 */
	static long countChildProjects(ProjectServiceImpl service, Integer userId, Integer parentId, boolean excludeArchived) throws Exception {
		// A static method, so the service instance supplies both the admin check and the DAO.
		boolean superAuth = service.hasSystemAdminAuth(userId);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("deleted", 0);
		params.put("parentId", parentId);
		String hql;
		// The named parameters must match the chosen HQL exactly. "archived" is added only with
		// excludeArchived, and "userId" only for non-admins.
		if(superAuth){
			if(excludeArchived){
				hql = "select count(p.id) from Project p where p.project.id=:parentId and p.isDeleted=:deleted and p.archivedis=:archived";
				params.put("archived", false);
			}else{
				hql = "select count(p.id) from Project p where p.project.id=:parentId and p.isDeleted=:deleted ";
			}
		}else{
			if(excludeArchived){
				// Non-admins count only children they are linked to through a ProjectPerson row
				// with whiteList false.
				hql = "select count(p.id)  from  Project as  p, ProjectPerson as pp where p.project.id=:parentId and p.isDeleted=:deleted and p.archivedis=:archived and p = pp.project  and pp.user.id=:userId and pp.whiteList=false";
				params.put("archived", false);
			}else{
				hql = "select count(p.id)  from  Project as  p, ProjectPerson as pp where p.project.id=:parentId and p.isDeleted=:deleted and p = pp.project  and pp.user.id=:userId and pp.whiteList=false";
			}
			params.put("userId", userId);
		}
		Object count = service.commonDao.uniqueResultHQLNamedParam(hql, params);
		// A missing count is reported as zero.
		if(count == null){
			return 0L;
		}
		return (Long)count;
	}

	/**
	 * Counts the undeleted sub-projects of a project that the user may see: all of them for a
	 * system administrator, otherwise those the user is a member of. With noArchived, archived
	 * sub-projects are left out.
	 */
	private long countSubProjectCU(Integer userId, Integer projectId, boolean noArchived) throws Exception {
		boolean all = hasSystemAdminAuth(userId);
		String sql = "select count(distinct project.id) from project";
		if (!all) {
			sql += " join project_person on project.id = project_person.project_id and project_person.user_id = :userId";
		}
		sql += " where project.father_id = :fatherId and project.is_deleted = false";
		if (noArchived) {
			sql += " and project.is_archived = false";
		}
		SQLQuery query = commonDao.findObjectsBySQL(sql);
		query.setParameter("fatherId", projectId);
		if (!all) {
			query.setParameter("userId", userId);
		}
		return ((Number) query.uniqueResult()).longValue();
	}


	
	/**
	 * <p>
	 * 导入测试步骤到xml
	 * </p>
	 * @param document
	 * @param list
	 * @return
	 */
	private static Document appendStepNodes(Document document, List<TestDescStepResult> list) throws Exception{
		Element root = document.getRootElement();
		// The container element is added even for a null list, so readers always find stepNode,
		// possibly empty.
		Element stepNode = root.addElement("stepNode");
		if(list == null){
			return document;
		}
		
		for (TestDescStepResult entry : list) {
			Element child = stepNode.addElement("step");
			child.addElement("testDescUid").addText(entry.getId().getTestDescriptionCaseResult().getId().getTestDescUid());
			child.addElement("caseUid").addText(entry.getId().getTestDescriptionCaseResult().getId().getDescCaseUid());
			child.addElement("stepUid").addText(entry.getId().getStepUid());
			if(StringUtils.isNotBlank(entry.getRefRequirements())){
				child.addElement("refRequirements").addText(entry.getRefRequirements());
			}
			child.addElement("ord").addText(String.valueOf(entry.getOrd()));
			if(StringUtils.isNotBlank(entry.getPreconditionRestriction())){
				child.addElement("preconditionRestriction").addText(entry.getPreconditionRestriction());
			}
			if(StringUtils.isNotBlank(entry.getTestPurpose())){
				child.addElement("testPurpose").addText(entry.getTestPurpose());
			}
			if(StringUtils.isNotBlank(entry.getInput())){
				child.addElement("input").addText(entry.getInput());
			}
			
			if(StringUtils.isNotBlank(entry.getOperation())){
				child.addElement("operation").addText(entry.getOperation());
			}
			if(StringUtils.isNotBlank(entry.getExpectedResult())){
				child.addElement("expectedResult").addText(entry.getExpectedResult());
			}
			if(StringUtils.isNotBlank(entry.getEvaluateStd())){
				child.addElement("evaluateStd").addText(entry.getEvaluateStd());
			}
			if(StringUtils.isNotBlank(entry.getComm())){
				child.addElement("comm").addText(entry.getComm());
			}
			if(StringUtils.isNotBlank(entry.getResult())){
				child.addElement("result").addText(entry.getResult());
			}
		}
		return document;
	}
	
	/**
	 * <p>
	 * 导入测试用例到xml
	 * </p>
	 * @param document
	 * @param list
	 * @return
	 */
	private static Document appendCaseNodes(Document document, List<TestDescriptionCaseResult> list) throws Exception{
		Element root = document.getRootElement();
		// The container element is added even for a null list, so readers always find caseNode,
		// possibly empty.
		Element caseNode = root.addElement("caseNode");
		if(list == null){
			return document;
		}
		
		for (TestDescriptionCaseResult entry : list) {
			Element child = caseNode.addElement("case");
			child.addElement("testDescUid").addText(entry.getId().getTestDescUid());
			child.addElement("caseUid").addText(entry.getId().getDescCaseUid());
			if(entry.getProductVersionModule() != null){
				child.addElement("module").addText(entry.getProductVersionModule().getName());
			}
			if(entry.getProduct() != null){
				child.addElement("product").addText(entry.getProduct().getName());
			}
			if(entry.getPersonByTestPersonId() != null){
				child.addElement("testPerson").addText(entry.getPersonByTestPersonId().getName());
			}
			if(entry.getSTestCaseStatus() != null){
				child.addElement("status").addText(entry.getSTestCaseStatus().getName());
				child.addElement("statusId").addText(String.valueOf(entry.getSTestCaseStatus().getId()));
			}
			if(entry.getPersonByMonitorPersonId() != null){
				child.addElement("monitorPerson").addText(entry.getPersonByMonitorPersonId().getName());
			}
			// Unlike the optional fields, the test type, section, ord, name and identifier are
			// written unguarded, so a case must have them.
			child.addElement("testType").addText(entry.getSTestType().getName());
			// A case can carry two designer elements, one from the linked person and one from
			// designerName.
			if(entry.getPersonByDesignerId() != null){
				child.addElement("designer").addText(entry.getPersonByDesignerId().getName());
			}
			if(StringUtils.isNotBlank(entry.getDesignerName())){
				child.addElement("designer").addText(entry.getDesignerName());
			}
			child.addElement("sectionUid").addText(entry.getSectionUid());
			child.addElement("ord").addText(entry.getOrd().toString());
			child.addElement("name").addText(entry.getName());
			child.addElement("identifier").addText(entry.getIdentifier());
			if(StringUtils.isNotBlank(entry.getModuleName())){
				child.addElement("moduleName").addText(entry.getModuleName());
			}
			if(StringUtils.isNotBlank(entry.getRefRequirements())){
				child.addElement("refRequirements").addText(entry.getRefRequirements());
			}
			if(StringUtils.isNotBlank(entry.getComm())){
				child.addElement("comm").addText(entry.getComm());
			}
			if(StringUtils.isNotBlank(entry.getHardwareConfiguration())){
				child.addElement("hardwareConfiguration").addText(entry.getHardwareConfiguration());
			}
			if(StringUtils.isNotBlank(entry.getSoftwareConfiguration())){
				child.addElement("softwareConfiguration").addText(entry.getSoftwareConfiguration());
			}
			if(StringUtils.isNotBlank(entry.getTestConfiguration())){
				child.addElement("testConfiguration").addText(entry.getTestConfiguration());
			}
			if(StringUtils.isNotBlank(entry.getParameterConfiguration())){
				child.addElement("parameterConfiguration").addText(entry.getParameterConfiguration());
			}
			if(StringUtils.isNotBlank(entry.getPreconditionRestriction())){
				child.addElement("preconditionRestriction").addText(entry.getPreconditionRestriction());
			}
			if(StringUtils.isNotBlank(entry.getEndCondition())){
				child.addElement("endCondition").addText(entry.getEndCondition());
			}
			if(StringUtils.isNotBlank(entry.getEvaluationStandard())){
				child.addElement("evaluationStandard").addText(entry.getEvaluationStandard());
			}
			if(entry.getDesignDate() != null){
				// Dates use hyphens in the time part as well ("HH-mm-ss"), so anything reading
				// this XML must parse the same pattern.
				child.addElement("designDate").addText(DateUtil.format(entry.getDesignDate(), "yyyy-MM-dd HH-mm-ss"));
			}
			if(entry.getModifyDate() != null){
				child.addElement("modifyDate").addText(DateUtil.format(entry.getModifyDate(), "yyyy-MM-dd HH-mm-ss"));
			}
			if(StringUtils.isNotBlank(entry.getModifyPerson())){
				child.addElement("modifyPerson").addText(entry.getModifyPerson());
			}
			if(entry.getBeRestart() != null){
				child.addElement("beRestart").addText(entry.getBeRestart().toString());
			}
			if(entry.getBeRestartSuccess() != null){
				child.addElement("beRestartSuccess").addText(entry.getBeRestartSuccess().toString());
			}
			if(entry.getBeInvalidate() != null){
				child.addElement("beInvalidate").addText(String.valueOf(entry.getBeInvalidate()));
			}
			if(entry.getRecoverTime() != null){
				child.addElement("recoverTime").addText(String.valueOf(entry.getRecoverTime()));
			}
			if(StringUtils.isNotBlank(entry.getResult())){
				child.addElement("result").addText(entry.getResult());
			}
			if(entry.getTestDate() != null){
				child.addElement("testDate").addText(DateUtil.format(entry.getTestDate(), "yyyy-MM-dd HH-mm-ss"));
			}
			if(entry.getRunBegin() != null){
				child.addElement("runBegin").addText(DateUtil.format(entry.getRunBegin(), "yyyy-MM-dd HH-mm-ss"));
			}
			if(entry.getRunFinish() != null){
				child.addElement("runFinish").addText(DateUtil.format(entry.getRunFinish(), "yyyy-MM-dd HH-mm-ss"));
			}
			if(entry.getProjectId() != null){
				child.addElement("projectId").addText(entry.getProjectId().toString());
			}
			child.addElement("beInfluenced").addText(String.valueOf(entry.getBeInfluenced()));
			// Product and module are written a second time under productName and versionModule, in
			// addition to product and module above.
			if(entry.getProduct() != null){
				child.addElement("productName").addText(entry.getProduct().getName());
			}
			if(entry.getProductVersionModule()!=null){
				child.addElement("versionModule").addText(entry.getProductVersionModule().getName());
			}
			if(StringUtils.isNotBlank(entry.getTestPersonName())){
				child.addElement("testPersonName").addText(entry.getTestPersonName());
			}
		}
		return document;
	}
	
	/**
	 * <p>
	 * 导入测试过程到xml
	 * </p>
	 * @param document
	 * @param list
	 * @return
	 */
	private static Document appendStageNodes(Document document, List<TestActivityStage> list) throws Exception{
		Element root = document.getRootElement();
		// The container element is added even for a null list, so readers always find stageNode,
		// possibly empty.
		Element stageNode = root.addElement("stageNode");
		if(list == null){
			return document;
		}
		
		for (TestActivityStage entry : list) {
			Element child = stageNode.addElement("stage");
			child.addElement("activityUid").addText(entry.getId().getTestActivity().getUid());
			child.addElement("stageUid").addText(entry.getId().getStageUid());
			// A stage must have a status, name, ord and createTime; these are written unguarded.
			child.addElement("status").addText(entry.getSTestActivityStatus().getName());
			child.addElement("name").addText(entry.getName());
			if(entry.getTestDesc() != null){
				child.addElement("testDescUid").addText(entry.getTestDesc().getTestDescUid());
				child.addElement("testDescName").addText(entry.getTestDesc().getName());
			}
			child.addElement("ord").addText(entry.getOrd().toString());
			if(entry.getStartTime() != null) {
				// Unlike the other appenders, a stage always emits startTime, dueTime and comm,
				// left empty when absent, so every stage has the same elements.
				child.addElement("startTime").addText(DateUtil.format(entry.getStartTime(), "yyyy-MM-dd HH-mm-ss"));
			}else{
				child.addElement("startTime").addText("");
			}
			if(entry.getDueTime() != null) {
				child.addElement("dueTime").addText(DateUtil.format(entry.getDueTime(), "yyyy-MM-dd HH-mm-ss"));
			}else{
				child.addElement("dueTime").addText("");
			}
			child.addElement("createTime").addText(DateUtil.format(entry.getCreateTime(), "yyyy-MM-dd HH-mm-ss"));
			if(StringUtils.isNotBlank(entry.getComm())){
				child.addElement("comm").addText(entry.getComm());
			}else{
				child.addElement("comm").addText("");
			}
		}
		return document;
	}
	
	/**
	 * <p>
	 * 导入测试活动到xml
	 * </p>
	 * @param document
	 * @param list
	 * @return
	 */
	private static Document appendActivityNodes(Document document, List<TestsActivity> list) throws Exception{
		Element root = document.getRootElement();
		// The container element is added even for a null list, so readers always find
		// activityNode, possibly empty.
		Element activityNode = root.addElement("activityNode");
		if(list == null){
			return document;
		}
		
		for (TestsActivity entry : list) {
			Element child = activityNode.addElement("activity");
			child.addElement("uid").addText(entry.getUid());
			if(entry.getProject()!=null){
				child.addElement("projectId").addText(entry.getProject().getId().toString());//项目的id
			    child.addElement("projectName").addText(entry.getProject().getName());//project name
			}
			if(entry.getPerson()!=null){
				child.addElement("creator").addText(entry.getPerson().getName());
			}
			if(entry.getSTestActivityLevel()!=null){
				child.addElement("STestActivityLevel").addText(entry.getSTestActivityLevel().getName());
				
			}
			if(entry.getSTestActivityStatus()!=null){
				child.addElement("status").addText(entry.getSTestActivityStatus().getName());
			}
			child.addElement("name").addText(entry.getName());
			child.addElement("ord").addText(String.valueOf(entry.getOrd()));
			if(entry.getStartTime()!=null){
				child.addElement("startTime").addText(DateUtil.format(entry.getStartTime(), "yyyy-MM-dd HH-mm-ss"));
			}
			if(entry.getCreateTime()!=null){
				child.addElement("createTime").addText(DateUtil.format(entry.getCreateTime(), "yyyy-MM-dd HH-mm-ss"));
			}
		
			if(entry.getDueTime()!=null){
				child.addElement("dueTime").addText(DateUtil.format(entry.getDueTime(), "yyyy-MM-dd HH-mm-ss"));
			}
			if(StringUtils.isNotBlank(entry.getComm())){
				child.addElement("comm").addText(entry.getComm());
			}
			// defaultis is always written, as "true" or "false".
			child.addElement("defaultis").addText(String.valueOf(entry.isDefaultis()));
		}
		return document;
	}
	/**
	 * <p>
	 * 导入测试说明到xml
	 * </p>
	 * @param document
	 * @param list
	 * @return
	 */
	private static Document appendTestDescNodes(Document document, List<TestDesc> list)throws Exception {
		Element root = document.getRootElement();
		// The container element is added even for a null list, so readers always find
		// testDescNode, possibly empty.
		Element testDescNode = root.addElement("testDescNode");
		if(list == null){
			return document;
		}
		
		for (TestDesc entry : list) {
			Element child = testDescNode.addElement("testDesc");
			child.addElement("testDescUid").addText(entry.getTestDescUid());
			if(entry.getPersonByUserId()!=null){
				child.addElement("personName").addText(entry.getPersonByUserId().getName());
			}
			if(StringUtils.isNotBlank(entry.getOperatorName())){
				child.addElement("operatorName").addText(entry.getOperatorName());//操作人名称
			}
			child.addElement("name").addText(entry.getName());
			if(StringUtils.isNotBlank(entry.getProjectName())){
				child.addElement("projectName").addText(entry.getProjectName());//项目名称
			}
			child.addElement("tagPrefix").addText(entry.getTagPrefix());
			// tagCount must not be null; it is written with toString.
			child.addElement("tagCount").addText(entry.getTagCount().toString());
			if(StringUtils.isNotBlank(entry.getCreatorName())){
				child.addElement("creatorName").addText(entry.getCreatorName());//测试说明创建人名称
			}
			child.addElement("createTime").addText(DateUtil.format(entry.getCreateTime(), "yyyy-MM-dd HH-mm-ss"));
			if(StringUtils.isNotBlank(entry.getComm())){
				child.addElement("comm").addText(entry.getComm());//备注
			}
			child.addElement("operateDate").addText(DateUtil.format(entry.getOperateDate(), "yyyy-MM-dd HH-mm-ss"));//操作时间
		}
		return document;
	}
	
	
	/**
	 * A non-static inner class, so it can call the outer service's hasSystemAdminAuth. It maps
	 * JSON condition keys to SQL columns (conditionMapping) and operators (conditionChar).
	 */
	final class ProjectQueryBuilder {
		private Map<String, String> conditionMapping = null;
		
		private Map<String, String> conditionValues = new HashMap<String, String>();
		
		private Map<String, String> conditionChar = null;
		
		private String conditionPart = null;
		
		private final Map<String, Object> queryParameters = new HashMap<String, Object>();
		
		private boolean haveCondition = false;
		
		private static final String CHIEF = "chiefUnitIds";
		private static final String RESEARCH = "researchUnitIds";
		
		private boolean superAuth = false;
		
		private Set<Short> types = null;
		
	
		public ProjectQueryBuilder(String condition) {
			if (!BlankUtil.isBlank(condition)) {
				conditionValues = JSONObject.fromObject(condition);
			}
			// The column and operator maps exist only when conditionValues is not JSON null.
			// Otherwise they stay null and haveCondition stays false.
			if (!JSONUtils.isNull(conditionValues)) {
				this.conditionMapping = new HashMap<String, String>();
				this.conditionChar = new HashMap<String, String>();
				// Targets are table columns such as project.importance_id, not entity properties,
				// so these keys feed SQL rather than HQL.
				conditionMapping.put("projectImportanceId", "project.importance_id");
				conditionChar.put("projectImportanceId", "in");
				conditionMapping.put("projectTypeId", "project.type_id");
				conditionChar.put("projectTypeId", "in");
				conditionMapping.put("projectStatusId", "project.status_id");
				conditionChar.put("projectStatusId", "in");
				conditionMapping.put("projectLevelId", "project.level_id");
				conditionChar.put("projectLevelId", "in");
				conditionMapping.put("personByLeaderId", "project.leader_id");
				conditionChar.put("personByLeaderId", "in");
				conditionMapping.put("personByOfficerId", "project.officer_id");
				conditionChar.put("personByOfficerId", "in");
				conditionMapping.put("personByQualityLeaderId", "project.quality_leader_id");
				conditionChar.put("personByQualityLeaderId", "in");
				conditionMapping.put("projectName", "project.name");
				conditionChar.put("projectName", "like");
				// Both date bounds are strict: the start date must be after the given value and
				// the end date before it.
				conditionMapping.put("projectStartDate", "project.start_date");
				conditionChar.put("projectStartDate", ">");
				conditionMapping.put("projectEndDate", "project.end_date");
				conditionChar.put("projectEndDate", "<");
				// The chief and research unit filters use columns of the link tables
				// r_project_chiefunit and r_project_researchunit, so those tables must be joined
				// in the query.
				conditionMapping.put(CHIEF, "r_project_chiefunit.unit_id");
				conditionChar.put(CHIEF, "in");
				
				conditionMapping.put(RESEARCH, "r_project_researchunit.unit_id");
				conditionChar.put(RESEARCH, "in");
				
				conditionMapping.put("projectId", "project.id");
				conditionChar.put("projectId", "in");
				

				haveCondition = true;
				applyConditions();
			}
		}

		public ProjectQueryBuilder(String condition, Integer userId)
				throws Exception {
			this(condition);
			// applyConditions already ran inside this(condition), before this line, so it always
			// sees superAuth false and types null.
			superAuth = hasSystemAdminAuth(userId);
		}

		/**
		 * Builds the AND fragment that goes after each WHERE and copies every condition value into
		 * queryParameters. For key "name" mapped to "project.name" with operator "like" and value
		 * "abc", it adds " AND project.name like (:name)" and binds "%abc%". Keys whose mapping is
		 * blank add no SQL, but their values are still copied. When haveCondition is true,
		 * conditionMapping and conditionChar must be non-null.
		 */
		private void applyConditions() {
			if (!haveCondition) {
				return;
			}

			final StringBuffer conditionSQLBuffer = new StringBuffer();

			final Set<Map.Entry<String, String>> entrySet = conditionValues
					.entrySet();
			for (final Map.Entry<String, String> entry : entrySet) {
				if (StringUtils.isNotBlank(conditionMapping.get(entry.getKey()))) {
					conditionSQLBuffer.append(" AND ");
					conditionSQLBuffer.append(conditionMapping.get(entry.getKey()));
					conditionSQLBuffer.append(" ");
					conditionSQLBuffer.append(conditionChar.get(entry.getKey()));
					conditionSQLBuffer.append(" (:");
					conditionSQLBuffer.append(entry.getKey());
					conditionSQLBuffer.append(")");
					
					// Replacing the value of an existing key is not a structural change to the
					// HashMap, so this put does not break the iteration over the entry set.
					if("like".equals(conditionChar.get(entry.getKey()))){
						conditionValues.put(entry.getKey(), "%" + entry.getValue() + "%");
					}					
				}
			}
			
			// Runs after the loop so that the like values are copied already wrapped in percent
			// signs.
			queryParameters.putAll(conditionValues);
			conditionPart = conditionSQLBuffer.toString();
		}

		/*
		 * 获取有权限查看的监控项目数据
		 */
		@SuppressWarnings("unchecked")
		public final List<?> findMonitoringAuthProjects(Integer fatherId, Integer userId, boolean archived) throws Exception {
			// Runs the main listing, then one query for chief unit names and one for research unit
			// names, and hands all three results to fillMonitoringBeans. When archived is true,
			// is_archived is bound to false, so archived projects are left out. Deleted projects
			// are always left out.
			List<ProjectMonitoringBean> monitoringBeans;
			if (this.superAuth) {
				// parentId falls back to the negated type id for projects without a father. For
				// example, type_id 3 gives parentId -3.
				String sql = "SELECT " 
						+ "project.id id,project.name name," 
						+ "leader.id leaderId,leader.name leaderName," 
						+ "officer.id officerId,officer.name officerName," 
						+ "quality_leader.id qualityLeaderId,quality_leader.name qualityLeaderName," 
						+ "project.start_date startDate,project.end_date endDate," 
						+ "project.project_source projectSource," 
						+ "s_project_status.id statusId,s_project_status.name statusName," 
						+ "s_project_importance.id importanceId,s_project_importance.name importanceName,"
						+ "s_project_type.id typeId,s_project_type.name typeName," 
						+ "project.comm comm,(CASE WHEN project.father_id IS NOT NULL THEN project.father_id ELSE -project.type_id END) parentId," 
						+ "project.is_archived archivedis" 
						+ " FROM project LEFT JOIN person leader ON project.leader_id = leader.id " 
						+ " LEFT JOIN person officer ON project.officer_id = officer.id " 
						+ " LEFT JOIN person quality_leader ON project.quality_leader_id = quality_leader.id " 
						+ " LEFT JOIN s_project_status ON project.status_id = s_project_status.id " 
						+ " LEFT JOIN s_project_importance ON project.importance_id = s_project_importance.id " 
						+ " LEFT JOIN s_project_type ON project.type_id = s_project_type.id";
				
				// An inner join drops projects that have no unit row, so it is added only when the
				// matching unit filter parameter is present.
				if (this.queryParameters.containsKey("chiefUnitIds")) {
					sql += " JOIN r_project_chiefunit ON project.id=r_project_chiefunit.project_id";
				}
				if (this.queryParameters.containsKey("researchUnitIds")) {
					sql += " JOIN r_project_researchunit ON project.id=r_project_researchunit.project_id";
				}
				
				// In this branch a null or negative fatherId lists projects without a parent
				// filter.
				if (fatherId != null && fatherId >= 0) {
					if (archived) {
						sql += " WHERE project.father_id=:fatherId AND project.is_archived = :archived AND project.is_deleted = :deleted";
						this.queryParameters.put("archived", false);
					} else {
						sql += " WHERE project.father_id=:fatherId AND project.is_deleted = :deleted";
					}
					this.queryParameters.put("fatherId", fatherId);
				} else {
					if (archived) {
						sql += " WHERE project.is_archived = :archived AND project.is_deleted = :deleted";
						this.queryParameters.put("archived", false);
					} else {
						sql += " WHERE "
								+ " project.is_deleted = :deleted";
					}
				}
				this.queryParameters.put("deleted", false);

				// The value must still be a comma separated String or null here; after this step
				// the same key holds an Integer array for an IN list.
				String tmp = (String) queryParameters.get("projectId");
				queryParameters.put("projectId",
						CommonTools.stringToObjectArr(tmp, ",", Integer.class));
				
				// conditionPart starts with " AND ", so it only fits after a WHERE clause, which
				// every branch adds first.
				if (this.haveCondition) {
					sql += this.conditionPart;
				}
								
				sql = sql + "  order by s_project_importance.ord desc,project.name";
				
				SQLQuery sqlquery = commonDao.findObjectsBySQL(sql);
				sqlquery.setProperties(this.queryParameters);
				sqlquery = addProjectScalars(sqlquery);
				sqlquery.setResultTransformer(Transformers.aliasToBean(ProjectMonitoringBean.class));
				monitoringBeans = WarningUtil.getListByCast(sqlquery.list());
			} else {
				// The inner join with project_person limits the rows to projects linked to userId.
				String sql = "SELECT " 
						+ "project.id id,project.name name," 
						+ "leader.id leaderId,leader.name leaderName," 
						+ "officer.id officerId,officer.name officerName," 
						+ "quality_leader.id qualityLeaderId,quality_leader.name qualityLeaderName," 
						+ "project.start_date startDate,project.end_date endDate," 
						+ "project.project_source projectSource," 
						+ "s_project_status.id statusId,s_project_status.name statusName," 
						+ "s_project_importance.id importanceId,s_project_importance.name importanceName,"
						+ "s_project_type.id typeId,s_project_type.name typeName," 
						+ "project.comm comm,(CASE WHEN project.father_id IS NOT NULL THEN project.father_id ELSE -project.type_id END) parentId," 
						+ "project.is_archived archivedis" 
						+ " FROM project JOIN project_person ON project.id = project_person.project_id" 
						+ " LEFT JOIN person leader ON project.leader_id = leader.id " 
						+ "LEFT JOIN person officer ON project.officer_id = officer.id " 
						+ "LEFT JOIN person quality_leader ON project.quality_leader_id = quality_leader.id " 
						+ "LEFT JOIN s_project_status ON project.status_id = s_project_status.id " 
						+ "LEFT JOIN s_project_importance ON project.importance_id = s_project_importance.id " 
						+ "LEFT JOIN s_project_type ON project.type_id = s_project_type.id";
				
				if (this.queryParameters.containsKey("chiefUnitIds")) {
					sql += " JOIN r_project_chiefunit ON project.id=r_project_chiefunit.project_id";
				}
				if (this.queryParameters.containsKey("researchUnitIds")) {
					sql += " JOIN r_project_researchunit ON project.id=r_project_researchunit.project_id";
				}
				
				if (fatherId == null) {
					if (archived) {
						sql += " WHERE project.is_archived = :archived  and  project_person.user_id=:userId AND project.is_deleted = :deleted";
						this.queryParameters.put("archived", false);
					} else {
						sql += " WHERE "
								+ "project.is_deleted = :deleted  and  project_person.user_id=:userId";
					}
				} else {
					if (archived) {
						sql += " WHERE project.father_id=:fatherId and  project_person.user_id=:userId AND project.is_archived = :archived AND project.is_deleted = :deleted";
						this.queryParameters.put("archived", false);
					} else {
						sql += " WHERE project.father_id=:fatherId "
								+ " and  project_person.user_id=:userId AND project.is_deleted = :deleted";
					}
					this.queryParameters.put("fatherId", fatherId);
				}
				this.queryParameters.put("deleted", false);
				this.queryParameters.put("userId", userId);

				String tmp = (String) queryParameters.get("projectId");
				queryParameters.put("projectId",
						CommonTools.stringToObjectArr(tmp, ",", Integer.class));
				
				if (this.haveCondition) {
					sql += this.conditionPart;
				}
				
				// A project linked to the user through several project_person rows would appear
				// more than once; grouping by id keeps one row per project.
				sql = sql + " group by id order by s_project_importance.ord desc,project.name";
				
				SQLQuery sqlquery = commonDao.findObjectsBySQL(sql);
				sqlquery.setProperties(this.queryParameters);
				sqlquery = addProjectScalars(sqlquery);
				sqlquery.setResultTransformer(Transformers.aliasToBean(ProjectMonitoringBean.class));
				monitoringBeans = WarningUtil.getListByCast(sqlquery.list());
			}

			// Only a call without a parent goes through ProjectNodeIndex, and only when rows were
			// found. The types it collects are kept in this.types, and the list becomes what it
			// returns for a null key.
			if (fatherId == null && !BlankUtil.isBlank(monitoringBeans)) {
				final ProjectNodeIndex projectNodeIndex = new ProjectNodeIndex(monitoringBeans, true);
				this.types = projectNodeIndex.getTypes();
				monitoringBeans = WarningUtil.getListByCast(projectNodeIndex.get(null));
			}
			
			Map<Integer, String> chiefUnitMap = null;
			Map<Integer, String> researchUnitMap = null;

			if (this.superAuth) {
				if (fatherId == null) {
					// Each unit query repeats the WHERE filters and conditionPart of the main
					// query so that its map covers the same projects. The LEFT JOINs keep projects
					// without units, and for those unitNames is null.
					String sql = "SELECT project.id id,GROUP_CONCAT(unit.name) unitNames"
							+ " FROM project LEFT JOIN r_project_chiefunit ON project.id = r_project_chiefunit.project_id"
							+ " LEFT JOIN unit ON r_project_chiefunit.unit_id = unit.id";
			
					// The research unit join is added only when a research unit filter is present,
					// as in the main query.
					if (this.queryParameters.containsKey("researchUnitIds")) {
						sql += " JOIN r_project_researchunit ON project.id=r_project_researchunit.project_id";
					}
					
					if (archived) {
						sql += " WHERE project.is_archived = :archived AND project.is_deleted = :deleted";
					} else {
						sql += " WHERE project.is_deleted = :deleted";
					}
					
					if (this.haveCondition) {
						sql += this.conditionPart;
					}
					
					sql += " GROUP BY project.id";
					
					final SQLQuery query = commonDao.findObjectsBySQL(sql);
					// These scalar types make cols[0] an Integer and cols[1] a String, which
					// matches the casts in toIdNameMap.
					query.addScalar("id", Hibernate.INTEGER);
					query.addScalar("unitNames", Hibernate.STRING);
					// Hibernate binds only the named parameters this query uses, so entries in the
					// shared map that this query does not use have no effect.
					query.setProperties(this.queryParameters);
					chiefUnitMap = toIdNameMap(WarningUtil.getListByCast(query.list()));
				} else {
					String sql = "SELECT project.id id,GROUP_CONCAT(unit.name) unitNames"
							+ " FROM project LEFT JOIN r_project_chiefunit ON project.id = r_project_chiefunit.project_id"
							+ " LEFT JOIN unit ON r_project_chiefunit.unit_id = unit.id";

					if (this.queryParameters.containsKey("researchUnitIds")) {
						sql += " JOIN r_project_researchunit ON project.id=r_project_researchunit.project_id";
					}
					
					if (archived) {
						sql += " WHERE project.father_id=:fatherId AND project.is_archived = :archived AND project.is_deleted = :deleted";
					} else {
						sql += " WHERE project.father_id=:fatherId AND project.is_deleted = :deleted";
					}
					
					if (this.haveCondition) {
						sql += this.conditionPart;
					}
					
					sql += " GROUP BY project.id";
					
					final SQLQuery query = commonDao.findObjectsBySQL(sql);
					query.addScalar("id", Hibernate.INTEGER);
					query.addScalar("unitNames", Hibernate.STRING);
					query.setProperties(this.queryParameters);
					chiefUnitMap = toIdNameMap(WarningUtil.getListByCast(query.list()));
				}
			} else {
				if (fatherId == null) {
					String sql = "SELECT project.id id,GROUP_CONCAT(unit.name) unitNames"
							+ " FROM project JOIN project_person ON project.id = project_person.project_id"
							+ " LEFT JOIN r_project_chiefunit ON project.id = r_project_chiefunit.project_id"
							+ " LEFT JOIN unit ON r_project_chiefunit.unit_id = unit.id";
					

					if (this.queryParameters.containsKey("researchUnitIds")) {
						sql += " JOIN r_project_researchunit ON project.id=r_project_researchunit.project_id";
					}
					
					if (archived) {
						sql += " WHERE project_person.user_id=:userId "
								+ " AND project.is_archived = :archived AND project.is_deleted = :deleted";
					} else {
						sql += " WHERE project_person.user_id=:userId AND project.is_deleted = :deleted";
					}
					
					if (this.haveCondition) {
						sql += this.conditionPart;
					}
					
					sql += " GROUP BY project.id";
					
					final SQLQuery query = commonDao.findObjectsBySQL(sql);
					query.addScalar("id", Hibernate.INTEGER);
					query.addScalar("unitNames", Hibernate.STRING);
					query.setProperties(this.queryParameters);
					chiefUnitMap = toIdNameMap(WarningUtil.getListByCast(query.list()));
				} else {
					String sql = "SELECT project.id id,GROUP_CONCAT(unit.name) unitNames"
							+ " FROM project JOIN project_person ON project.id = project_person.project_id"
							+ " LEFT JOIN r_project_chiefunit ON project.id = r_project_chiefunit.project_id"
							+ " LEFT JOIN unit ON r_project_chiefunit.unit_id = unit.id";

					if (this.queryParameters.containsKey("researchUnitIds")) {
						sql += " JOIN r_project_researchunit ON project.id=r_project_researchunit.project_id";
					}
					
					if (archived) {
						sql += " WHERE project_person.user_id=:userId "
								+ " AND project.father_id=:fatherId"
								+ " AND project.is_archived = :archived AND project.is_deleted = :deleted";
					} else {
						sql += " WHERE project_person.user_id=:userId "
								+ " AND project.father_id=:fatherId "
								+ " AND project.is_deleted = :deleted";
					}
					
					if (this.haveCondition) {
						sql += this.conditionPart;
					}
					
					sql += " GROUP BY project.id";
					
					final SQLQuery query = commonDao.findObjectsBySQL(sql);
					query.addScalar("id", Hibernate.INTEGER);
					query.addScalar("unitNames", Hibernate.STRING);
					query.setProperties(this.queryParameters);
					
					chiefUnitMap = toIdNameMap(WarningUtil.getListByCast(query.list()));
				}
			}
						
			if (this.superAuth) {
				if (fatherId == null) {
					String sql = "SELECT project.id id,GROUP_CONCAT(unit.name) unitNames"
							+ " FROM project LEFT JOIN r_project_researchunit ON project.id = r_project_researchunit.project_id"
							+ " LEFT JOIN unit ON r_project_researchunit.unit_id = unit.id";

					if (this.queryParameters.containsKey("chiefUnitIds")) {
						sql += " JOIN r_project_chiefunit ON project.id=r_project_chiefunit.project_id";
					}
					
					if (archived) {
						sql += " WHERE project.is_archived = :archived AND project.is_deleted = :deleted";
					} else {
						sql += " WHERE project.is_deleted = :deleted";
					}
					
					if (this.haveCondition) {
						sql += this.conditionPart;
					}
					
					sql += " GROUP BY project.id";
					
					final SQLQuery query = commonDao.findObjectsBySQL(sql);
					query.addScalar("id", Hibernate.INTEGER);
					query.addScalar("unitNames", Hibernate.STRING);
					query.setProperties(this.queryParameters);
					researchUnitMap = toIdNameMap(WarningUtil.getListByCast(query.list()));
				} else {
					String sql = "SELECT project.id id,GROUP_CONCAT(unit.name) unitNames"
							+ " FROM project LEFT JOIN r_project_researchunit ON project.id = r_project_researchunit.project_id"
							+ " LEFT JOIN unit ON r_project_researchunit.unit_id = unit.id";

					if (this.queryParameters.containsKey("chiefUnitIds")) {
						sql += " JOIN r_project_chiefunit ON project.id=r_project_chiefunit.project_id";
					}
										
					if (archived) {
						sql += " WHERE project.father_id=:fatherId AND project.is_archived = :archived AND project.is_deleted = :deleted";
					} else {
						sql += " WHERE project.father_id=:fatherId AND project.is_deleted = :deleted";
					}
					
					if (this.haveCondition) {
						sql += this.conditionPart;
					}
					
					sql += " GROUP BY project.id";
					
					final SQLQuery query = commonDao.findObjectsBySQL(sql);
					query.addScalar("id", Hibernate.INTEGER);
					query.addScalar("unitNames", Hibernate.STRING);
					query.setProperties(this.queryParameters);
					researchUnitMap = toIdNameMap(WarningUtil.getListByCast(query.list()));
				}
			} else {
				if (fatherId == null) {
					String sql = "SELECT project.id id,GROUP_CONCAT(unit.name) unitNames"
							+ " FROM project JOIN project_person ON project.id = project_person.project_id"
							+ " LEFT JOIN r_project_researchunit ON project.id = r_project_researchunit.project_id"
							+ " LEFT JOIN unit ON r_project_researchunit.unit_id = unit.id";
					

					if (this.queryParameters.containsKey("chiefUnitIds")) {
						sql += " JOIN r_project_chiefunit ON project.id=r_project_chiefunit.project_id";
					}
					
					if (archived) {
						sql += " WHERE project_person.user_id=:userId "
								+ " AND project.is_archived = :archived AND project.is_deleted = :deleted";
					} else {
						sql += " WHERE project_person.user_id=:userId"
								+ " AND project.is_deleted = :deleted";
					}
					
					if (this.haveCondition) {
						sql += this.conditionPart;
					}
					
					sql += " GROUP BY project.id";
					
					final SQLQuery query = commonDao.findObjectsBySQL(sql);
					query.addScalar("id", Hibernate.INTEGER);
					query.addScalar("unitNames", Hibernate.STRING);
					query.setProperties(this.queryParameters);
					researchUnitMap = toIdNameMap(WarningUtil.getListByCast(query.list()));
				} else {
					String sql = "SELECT project.id id,GROUP_CONCAT(unit.name) unitNames"
							+ " FROM project JOIN project_person ON project.id = project_person.project_id"
							+ " LEFT JOIN r_project_researchunit ON project.id = r_project_researchunit.project_id"
							+ " LEFT JOIN unit ON r_project_researchunit.unit_id = unit.id";


					if (this.queryParameters.containsKey("chiefUnitIds")) {
						sql += " JOIN r_project_chiefunit ON project.id=r_project_chiefunit.project_id";
					}
					
					if (archived) {
						sql += " WHERE project_person.user_id=:userId "
								+ " AND project.father_id=:fatherId"
								+ " AND project.is_archived = :archived AND project.is_deleted = :deleted";
					} else {
						sql += " WHERE project_person.user_id=:userId "
								+ " AND project.father_id=:fatherId "
								+ " AND project.is_deleted = :deleted";
					}
					
					if (this.haveCondition) {
						sql += this.conditionPart;
					}
					
					sql += " GROUP BY project.id";
					
					final SQLQuery query = commonDao.findObjectsBySQL(sql);
					query.addScalar("id", Hibernate.INTEGER);
					query.addScalar("unitNames", Hibernate.STRING);
					query.setProperties(this.queryParameters);
					
					researchUnitMap = toIdNameMap(WarningUtil.getListByCast(query.list()));
				}
			}
			
			fillMonitoringBeans(monitoringBeans, chiefUnitMap, researchUnitMap, userId, archived);
			
			return monitoringBeans;
		}

		/**
		 * Maps project id to the comma separated unit names. A blank list gives an empty map, and
		 * a repeated id keeps the last row.
		 */
		private Map<Integer,String> toIdNameMap(List<Object[]> list) {
			Map<Integer,String> map = new HashMap<Integer, String>();
			if (!BlankUtil.isBlank(list)) {
				for (Object[] cols : list) {
					map.put((Integer)cols[0], (String)cols[1]);
				}
			}
			return map;
		}

		// Registers the column aliases of the project list query with their Hibernate types
		private SQLQuery addProjectScalars(SQLQuery query) {
			// Each alias must match a column alias in the select, and is read back with the
			// Hibernate type given here.
			query.addScalar("id", Hibernate.INTEGER);
			query.addScalar("name", Hibernate.STRING);
			query.addScalar("leaderId", Hibernate.INTEGER);
			query.addScalar("leaderName", Hibernate.STRING);
			query.addScalar("officerId", Hibernate.INTEGER);
			query.addScalar("officerName", Hibernate.STRING);
			query.addScalar("qualityLeaderId", Hibernate.INTEGER);
			query.addScalar("qualityLeaderName", Hibernate.STRING);
			query.addScalar("startDate", Hibernate.DATE);
			query.addScalar("endDate", Hibernate.DATE);
			query.addScalar("projectSource", Hibernate.STRING);
			query.addScalar("statusId", Hibernate.SHORT);
			query.addScalar("statusName", Hibernate.STRING);
			query.addScalar("typeId", Hibernate.SHORT);
			query.addScalar("typeName", Hibernate.STRING);
			query.addScalar("importanceId", Hibernate.SHORT);
			query.addScalar("importanceName", Hibernate.STRING);
			query.addScalar("comm", Hibernate.STRING);
			query.addScalar("parentId", Hibernate.INTEGER);
			query.addScalar("archivedis", Hibernate.BOOLEAN);
			return query;
		}

		// Fills milestones, units and the leaf flag of each bean
		private void fillMonitoringBeans(List<ProjectMonitoringBean> beans, Map<Integer, String> chiefUnits, Map<Integer, String> researchUnits, Integer accessId, boolean leafOnly) throws Exception {
			for (ProjectMonitoringBean bean : beans) {
				String[][] milestone;
				List<Task> tasks = findTaskByProjectId(bean.getId());
				int size = tasks.size();
				// There is one row per task in the order returned, so a project without tasks gets
				// an empty array, not null.
				milestone = new String[size][];
				for (int i = 0; i < size; i++) {
					Task task = tasks.get(i);
					// Columns are name, formatted start, formatted actual finish, status id as
					// text (null without a status), and notes ("" when absent).
					milestone[i] = new String[5];
					milestone[i][0] = task.getName();
					milestone[i][1] = DateUtil.format(task.getStart());
					milestone[i][2] = DateUtil.format(task.getActualFinish());
					milestone[i][3] = task.getSTaskStatus() != null ? task.getSTaskStatus().getId().toString() : null;
					milestone[i][4] = task.getNotes() != null ? task.getNotes() : "";
				}
				bean.setMilestone(milestone);
				// Both maps are keyed by project id, and a project missing from a map gets null
				// units.
				bean.setChiefUnits(chiefUnits.get(bean.getId()));
				bean.setResearchUnits(researchUnits.get(bean.getId()));
				// A project is a leaf when it counts zero sub-projects for this access id and
				// leafOnly flag.
				bean.setLeaf(ProjectServiceImpl.this.countSubProjectCU(accessId, bean.getId(), leafOnly) == 0);
			}
		}

		public final Set<Short> getTypes() {
			return types;
		}
	}

	/**
	 * 项目、用户及创建时间
	 */
	final class ProjectMemberEntry {

		/**
		 * Holds a project, a user and a creation date, set once in the constructor and exposed
		 * only through getters.
		 */
		private Project project;
		private User user;
		private Date createDate;

		public ProjectMemberEntry(Project project, User user, Date createDate) {
			this.project = project;
			this.user = user;
			this.createDate = createDate;
		}

		public final Project getProject() {
			return project;
		}

		public final User getUser() {
			return user;
		}

		public final Date getCreateDate() {
			return createDate;
		}
	}

	final class ProjectNodeIndex {
		// 嵌套关系storage
		private Map<Integer, List<ProjectNodeBean>> storage;
		private Set<Short> types;

		public ProjectNodeIndex(List<? extends ProjectNodeBean> nodes) {
			this(nodes, false);
		}

		public ProjectNodeIndex(List<? extends ProjectNodeBean> nodes, boolean findType) {
			storage = new HashMap<>(0);
			// The null key holds the roots, so get(null) returns a list even when no node is a
			// root, until remove(null) or clear drops it.
			storage.put(null, new ArrayList<>(0));
			// In findType mode this rewrites parentId on the caller's beans, not on copies.
			organizeNodes((List<ProjectNodeBean>) nodes, findType);
		}

		// Nodes whose parent is not in the list become roots; with findType their parent id
		// is replaced by the negated type id and the type is collected
		private void organizeNodes(List<ProjectNodeBean> nodes, boolean findType) {
			if (findType) {
				types = new HashSet<>(0);
				Map<Integer, Integer> map;
				map = buildIdIndex(nodes);
				for (ProjectNodeBean node : nodes) {
					if (map.containsKey(node.getParentId()))
						addToGroup(node.getParentId(), node);
					else {
						// A node whose parent is outside the list gets the negated type id as
						// parent, e.g. type 3 becomes -3. It is still grouped under null, and a
						// node with a null parent keeps it.
						if (node.getParentId() != null)
							node.setParentId(-node.getTypeId());
						addToGroup(null, node);
					}
					// Negative parent ids mark the rewritten roots, and their types are collected.
					if (node.getParentId() < 0)
						types.add(node.getTypeId());
				}
			} else
				groupNodesByParent(nodes);
		}

		private void groupNodesByParent(List<ProjectNodeBean> nodes) {
			Map<Integer, Integer> map = buildIdIndex(nodes);
			for (ProjectNodeBean node : nodes) {
				if (map.containsKey(node.getParentId()))
					addToGroup(node.getParentId(), node);
				else
					addToGroup(null, node);
			}
		}

		private void addToGroup(Integer parentId, ProjectNodeBean node) {
			if (storage.containsKey(parentId))
				storage.get(parentId).add(node);
			else {
				List<ProjectNodeBean> nodes = new ArrayList<>(0);
				nodes.add(node);
				storage.put(parentId, nodes);
			}
		}

		private Map<Integer, Integer> buildIdIndex(List<ProjectNodeBean> nodes) {
			// Maps each id to itself and serves only as a set for membership checks.
			Map<Integer, Integer> map = new HashMap<>(0);
			for (ProjectNodeBean node : nodes)
				map.put(node.getId(), node.getId());
			return map;
		}

		public final Set<Short> getTypes() {
			return types;
		}

		public final List<ProjectNodeBean> get(Integer parentId) {
			// Returns null for a parent id that has no children.
			return storage.get(parentId);
		}

		public final void remove(Integer parentId) {
			storage.remove(parentId);
		}

		public final void clear() {
			storage.clear();
		}
	}
}
