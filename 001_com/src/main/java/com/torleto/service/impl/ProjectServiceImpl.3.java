package com.torleto.service.impl;

import com.torleto.Core.JsonPage;
import com.torleto.dao.CommonDao;
import com.torleto.domain.Project;
import com.torleto.domain.SProjectType;
import com.torleto.domain.User;
import com.torleto.project.beans.ExtProjectTreeNode;
import com.torleto.project.beans.ProjectModuleNum;
import com.torleto.project.beans.ProjectNodeBean;
import com.torleto.project.beans.ProjectPersonRoleNum;
import com.torleto.project.beans.ProjectRequirementNum;
import com.torleto.project.beans.ProjectSVNConfigNum;
import com.torleto.project.beans.ProjectTicketNum;
import com.torleto.service.ProjectService;
import com.torleto.ticket.domain.STicketStatus;
import com.torleto.utils.BlankUtil;
import com.torleto.utils.CommonTools;
import com.torleto.utils.WarningUtil;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import org.apache.commons.lang.StringUtils;
import org.hibernate.Hibernate;
import org.hibernate.SQLQuery;
import org.hibernate.transform.Transformers;
import org.springframework.stereotype.Service;
import org.tmatesoft.svn.core.SVNDirEntry;
import org.tmatesoft.svn.core.SVNNodeKind;
import org.tmatesoft.svn.core.io.SVNRepository;

@Service("projectService")
public class ProjectServiceImpl implements ProjectService {
    @Resource
    private CommonDao commonDao;

    /**
     * Holds a project, a user and a date, all set once in the constructor, with no setters. As a
     * non-static inner class, each instance keeps a reference to the enclosing service.
     */
    final class ProjectUserEntry {
        private User user;
        private Project project;

        public final User getUser() {
            return this.user;
        }

        private Date createDate;

        public final Date getCreateDate() {
            return this.createDate;
        }

        public ProjectUserEntry(final Project project, final User u, final Date d) {
            this.project = project;
            this.user = u;
            this.createDate = d;
        }

        public final Project getProject() {
            return this.project;
        }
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
        final List<?> pids = CommonTools.stringToObjectArr(projectIds, ",", Integer.class);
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
                pti.setProjectName(((Project) this.commonDao.getObject(Integer.parseInt(step[i]), Project.class)).getName());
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

}
