/*
 * Lists a project's files grouped by the event or task they are linked to, turns such groups back
 * into file id lists, loads files by id, and answers two yes/no lookups for a user. listModuleFile
 * first reads the user's operation ids through listProjectOperationIds. Then, depending on which
 * ids are present and which module codes were requested, it calls listEventFile and the two
 * listTaskFile overloads, merges their ModelFileBeans and keeps one bean per modelUid. As
 * listModuleFile calls them, beans are tagged 2 for event groups, 3 for non-milestone task groups
 * and 4 for milestone task groups, and listFileUidsByModel accepts keys of the form id_tag using
 * the same tags. All database access goes through the injected commonDao, with HQL strings
 * assembled from whichever optional filters are set.
 */
package com.torleto.fileManage.service.impl;

import com.torleto.Core.JsonPage;
import com.torleto.dao.CommonDao;
import com.torleto.domain.File;
import com.torleto.domain.RMemorabiliaFile;
import com.torleto.domain.User;
import com.torleto.fileManage.beans.ModelFileBeans;
import com.torleto.fileManage.service.FileManageService;
import com.torleto.plan.domain.RTaskFile;
import com.torleto.utils.BlankUtil;
import com.torleto.utils.CommonTools;
import com.torleto.utils.WarningUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.hibernate.SQLQuery;
import org.springframework.stereotype.Service;

@Service("fileManageService")
public class FileManageServiceImpl implements FileManageService {

    @Resource
    private CommonDao commonDao;
    /**
     * RESULTTYPE and TASKTYPE are passed as the type argument of listTaskFile, where 2 restricts
     * to milestone tasks (beans tagged 4) and 1 to non-milestone tasks (beans tagged 3).
     */
    private static Short RESULTTYPE = 2;//成果文件
    private static Short TASKTYPE = 1;//任务文件
    /**
     * These two are task-file type ids compared with rtf.STaskFiletype.id by the ten-argument
     * listTaskFile; they share values with TASKTYPE and RESULTTYPE but filter a different column.
     */
    private static Short TASKACCORDFILETYPE = 1;//任务依据文件
    private static Short TASKACHIEVEMENTFILETYPE = 2;//任务成果文件

    /**
     * moduleTypes is a comma list of module codes: 1 all, 2 events, 3 and 4 task files of file
     * type 1 or 2, 5 milestone task files. Exactly four codes, or a blank string, are handled like
     * code 1. Every listing is gated by the caller's operation ids: 94 for events, 115 or 15 for
     * task files, 134 for milestone files; without a matching id that part adds nothing.
     */
    @Override
    public JsonPage listModuleFile(String moduleTypes, Integer projectId, String keyword, String searchType, Date startDate, Date endDate, User user, String userIds, Integer onlyMine) throws Exception {
        JsonPage jsonPage = new JsonPage();
        List<ModelFileBeans> result = new ArrayList<ModelFileBeans>();
        List<ModelFileBeans> taskFileBeans = new ArrayList<>();
        // The same params map is handed to every listing call; each call puts the keys its own
        // query uses, and keys put by earlier calls stay in the map.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("projectId", projectId);
        List<Integer> projectAuth = listProjectOperationIds(projectId, user);
        String[] peojectAuthStrings = moduleTypes.split(",");
        // The listings run once per matching operation id, so a user holding both 115 and 15
        // fetches task files twice; the modelUid pass at the end removes the second copy.
        if (peojectAuthStrings.length == 4 || StringUtils.isBlank(moduleTypes)) {//全部
            for (Integer operationId : projectAuth) {
                if (operationId == 94)//94活动大事记
                {
                    result.addAll(listEventFile(params, keyword, searchType, startDate, endDate, userIds, onlyMine, user));
                }
                if (operationId == 115 || operationId == 15)//任务文件
                {
                    taskFileBeans = listTaskFile(params, keyword, searchType, startDate, endDate, userIds, onlyMine, user, TASKTYPE);
                    result.addAll(taskFileBeans);
                }
                if (operationId == 134)//成果文件
                {
                    result.addAll(listTaskFile(params, keyword, searchType, startDate, endDate, userIds, onlyMine, user, RESULTTYPE));
                }
            }
        } else {//筛选条件
            // m stays 1 until the combined task query has run once. taskNum counts entries equal
            // to 3 or 4 and decides whether those codes are served one file type at a time or by
            // one query without a file-type filter.
            int m = 1;
            int taskNum = 0;
            for (String strings : peojectAuthStrings) {//优化筛选循环，防止重复包含任务文件
                if ("3".equals(strings) || "4".equals(strings)) {
                    taskNum++;
                }
            }
            for (String strings : peojectAuthStrings) {
                // Integer.parseInt throws NumberFormatException on any entry that is not a plain
                // number, including one with a space after the comma.
                int type = Integer.parseInt(strings);
                if (type == 1)//全部文件
                {
                    for (Integer operationId : projectAuth) {
                        if (operationId == 94)//94活动大事记
                        {
                            result.addAll(listEventFile(params, keyword, searchType, startDate, endDate, userIds, onlyMine, user));
                        }
                        if (operationId == 115 || operationId == 15)//任务文件
                        {
                            taskFileBeans = listTaskFile(params, keyword, searchType, startDate, endDate, userIds, onlyMine, user, TASKTYPE);
                            result.addAll(taskFileBeans);
                        }
                        if (operationId == 134)//成果文件
                        {
                            result.addAll(listTaskFile(params, keyword, searchType, startDate, endDate, userIds, onlyMine, user, RESULTTYPE));
                        }
                    }
                }
                // The break stops after the first id 94, so code 2 adds the event groups once.
                if (type == 2)//活动大事记文件
                {
                    for (Integer operationId : projectAuth) {
                        if (operationId == 94)//94活动大事记
                        {
                            result.addAll(listEventFile(params, keyword, searchType, startDate, endDate, userIds, onlyMine, user));
                            break;
                        }
                    }
                }

                // Here code 3 or 4 assigns taskFileBeans the files of one task-file type. The
                // assignment replaces rather than appends, so if several 3 or 4 entries appear,
                // the last one processed decides the list.
                if (taskNum != 2) {
                    if (type == 3 && m == 1)//依据文件
                    {
                        for (Integer operationId : projectAuth) {
                            if (operationId == 115 || operationId == 15)//任务文件
                            {
                                taskFileBeans = listTaskFile(params, keyword, searchType, startDate, endDate, userIds, onlyMine, user, TASKTYPE, TASKACCORDFILETYPE);
                                break;
                            }
                        }
                    }
                    // Code 4 still passes TASKTYPE, so its beans come from non-milestone tasks and
                    // carry tag 3; only the file-type filter differs from code 3.
                    if (type == 4 && m == 1)//成果文件
                    {
                        for (Integer operationId : projectAuth) {
                            if (operationId == 115 || operationId == 15)//任务文件
                            {
                                taskFileBeans = listTaskFile(params, keyword, searchType, startDate, endDate, userIds, onlyMine, user, TASKTYPE, TASKACHIEVEMENTFILETYPE);
                                break;
                            }
                        }
                    }
                } else {
                    // With exactly two 3/4 entries, the first loop iteration, whatever its code,
                    // loads all non-milestone task files with no file-type filter and then clears
                    // m. Example: "2,3,4" has three entries, so it reaches this branch with
                    // taskNum 2. On entry 2 the events are added, the task files are loaded and m
                    // becomes 0, and entries 3 and 4 then add nothing.
                    if (m == 1) {
                        for (Integer operationId : projectAuth) {
                            if (operationId == 115 || operationId == 15)//任务文件
                            {
                                taskFileBeans = listTaskFile(params, keyword, searchType, startDate, endDate, userIds, onlyMine, user, TASKTYPE);
                                break;
                            }
                        }
                    }
                    m = 0;
                }

                // Code 5 is gated on operation 134 and lists milestone task files through
                // RESULTTYPE.
                if (type == 5)//成果文件
                {
                    for (Integer operationId : projectAuth) {
                        if (operationId == 134)//成果文件
                        {
                            result.addAll(listTaskFile(params, keyword, searchType, startDate, endDate, userIds, onlyMine, user, RESULTTYPE));
                            break;
                        }
                    }
                }
            }
            // taskFileBeans is added once after the loop, so a 3/4 query contributes a single
            // time. Under code 1 it was already added inside the loop, and the second copy is
            // removed by the pass below.
            result.addAll(taskFileBeans);

        }
        // Keeps the first bean for each modelUid. For each i the inner loop walks j backwards and
        // removes later matches, so a removal only shifts entries already checked. The test uses
        // modelUid alone, so an event bean and a task bean with equal uid strings also collapse
        // into one.
        if (!BlankUtil.isBlank(result)) {
            for (int i = 0; i < result.size() - 1; i++) {
                for (int j = result.size() - 1; j > i; j--) {
                    if (result.get(j).getModelUid().equals(result.get(i).getModelUid())) {
                        result.remove(j);
                    }
                }

            }
        }

        jsonPage.setRoot(result);
        return jsonPage;
    }

    /**
     * Returns one bean per event of the project whose publishStatus is true, each holding that
     * event's matching files. The HQL runs twice: once for the rows, and once with select
     * DISTINCT(rmf.events.id) prepended for the group keys, so both results share the same
     * filters.
     */
    public List<ModelFileBeans> listEventFile(Map<String, Object> params, String keyword, String searchType,
                                              Date startDate, Date endDate, String userIds, Integer onlyMine, User user) throws Exception {
        List<ModelFileBeans> result = new ArrayList<ModelFileBeans>();
        String sql = "from RMemorabiliaFile rmf where rmf.events.projectId=:projectId and rmf.events.publishStatus=true  ";
        // keyword is wrapped in % for a substring LIKE. searchType "typeName" matches the event
        // title and any other non-blank value matches the file name; a blank searchType ignores
        // keyword.
        if (StringUtils.isNotBlank(searchType)) {
            params.put("condition", "%" + keyword + "%");
            if (searchType.equals("typeName")) {
                sql += " and rmf.events.title like :condition";
            } else {
                sql += " and rmf.file.name like :condition";
            }
        }
        // Both date bounds are inclusive and compare against the file's createDate.
        if (startDate != null) {
            params.put("startTime", startDate);
            sql += " and rmf.file.createDate>=:startTime";
        }
        if (endDate != null) {
            params.put("endTime", endDate);
            sql += " and rmf.file.createDate<=:endTime";
        }
        // userIds is a comma list turned into Integer values for the IN clause. onlyMine equal to
        // 1 further narrows to the current user's files, and both filters may apply together.
        if (StringUtils.isNotBlank(userIds)) {
            params.put("userIds", CommonTools.stringToObjectArr(userIds, ",", Integer.class));
            sql += " and rmf.file.user.id in (:userIds)";
        }
        if (null != onlyMine && onlyMine == 1) {
            params.put("userId", user.getId());
            sql += " and rmf.file.user.id=:userId";
        }
        sql += " order by rmf.file.createDate desc";
        List<RMemorabiliaFile> files = commonDao.findObjectsByQueryNamedParam(sql, params, 0);
        List<Integer> eventModels = commonDao.findObjectsByQueryNamedParam("select DISTINCT(rmf.events.id) " + sql, params, 0);
        // Groups by scanning the full row list once per event id, so the cost grows as events
        // times files. Within a group, files keep the newest-first order of the first query, and
        // rows is set to the group's file count.
        for (Integer id : eventModels) {
            ModelFileBeans mfb = new ModelFileBeans();
            int count = 0;
            List<File> fileBeans = new ArrayList<>();
            for (RMemorabiliaFile rmf : files) {
                if (rmf.getEvents().getId().equals(id)) {
                    count++;
                    mfb.setModel(rmf.getEvents().getTitle());
                    mfb.setModelUid(rmf.getEvents().getId().toString());
                    fileBeans.add(rmf.getFile());
                }
            }
            mfb.setRows(count);
            mfb.setBeans(fileBeans);
            // Tag 2 marks event groups; listFileUidsByModel uses it to query RMemorabiliaFile by
            // event id.
            mfb.setType(2);
            result.add(mfb);
        }
        return result;
    }

    /**
     * Same shape as listEventFile but over RTaskFile, grouped by task uid. A non-null type adds
     * the milestone filter, with 2 selecting milestone tasks and any other value non-milestone
     * ones. Example: RESULTTYPE 2 binds isMilestone 1 and its beans get tag 4.
     */
    public List<ModelFileBeans> listTaskFile(Map<String, Object> params, String keyword, String searchType,
                                             Date startDate, Date endDate, String userIds, Integer onlyMine, User user, Short type) throws Exception {
        List<ModelFileBeans> result = new ArrayList<ModelFileBeans>();
        String sql = "from RTaskFile rtf where rtf.task.project.id=:projectId ";
        if (type != null) {
            Byte isMilepost = 0;
            if (type == 2) {
                isMilepost = 1;
            }
            params.put("isMilestone", isMilepost);
            sql += " and rtf.task.milestone=:isMilestone";
        }

        if (StringUtils.isNotBlank(searchType)) {
            params.put("condition", "%" + keyword + "%");
            if (searchType.equals("typeName")) {
                sql += " and rtf.task.name like :condition";
            } else {
                sql += " and rtf.file.name like :condition";
            }
        }
        if (startDate != null) {
            params.put("startTime", startDate);
            sql += " and rtf.file.createDate>=:startTime";
        }
        if (endDate != null) {
            params.put("endTime", endDate);
            sql += " and rtf.file.createDate<=:endTime";
        }
        if (StringUtils.isNotBlank(userIds)) {
            params.put("userIds", CommonTools.stringToObjectArr(userIds, ",", Integer.class));
            sql += " and rtf.file.user.id in (:userIds)";
        }
        if (null != onlyMine && onlyMine == 1) {
            params.put("userId", user.getId());
            sql += " and rtf.file.user.id=:userId";
        }
        sql += " order by rtf.file.createDate desc";
        List<RTaskFile> files = commonDao.findObjectsByQueryNamedParam(sql, params, 0);
        // The DISTINCT task uid query reuses the filtered HQL and params, so each uid it returns
        // has matching rows in files.
        List<String> taskModels = commonDao.findObjectsByQueryNamedParam("select DISTINCT(rtf.task.uid) " + sql, params, 0);
        for (String uid : taskModels) {
            ModelFileBeans mfb = new ModelFileBeans();
            int count = 0;
            List<File> fileBeans = new ArrayList<>();
            for (RTaskFile rtf : files) {
                if (rtf.getTask().getUid().equals(uid)) {
                    count++;
                    mfb.setModel(rtf.getTask().getName());
                    mfb.setModelUid(rtf.getTask().getUid());
                    fileBeans.add(rtf.getFile());
                }
            }
            mfb.setRows(count);
            mfb.setBeans(fileBeans);
            // Type 1 beans are tagged 3 and all others 4. listFileUidsByModel resolves tags 2, 3
            // and 4.
            if (type == 1) {
                mfb.setType(3);
            } else {
                mfb.setType(4);
            }
            result.add(mfb);
        }
        return result;
    }


    /**
     * Adds a filter on rtf.STaskFiletype.id to the nine-argument overload; with a null
     * taskFileType it builds the same query.
     */
    public List<ModelFileBeans> listTaskFile(Map<String, Object> params, String keyword, String searchType,
                                             Date startDate, Date endDate, String userIds, Integer onlyMine, User user, Short type, Short taskFileType) throws Exception {
        List<ModelFileBeans> result = new ArrayList<ModelFileBeans>();
        String sql = "from RTaskFile rtf where rtf.task.project.id=:projectId ";

        if (type != null) {
            Byte isMilepost = 0;
            if (type == 2) {
                isMilepost = 1;
            }
            params.put("isMilestone", isMilepost);
            sql += " and rtf.task.milestone=:isMilestone";
        }

        if (taskFileType != null) {
            params.put("taskFileType", taskFileType);
            sql += " and rtf.STaskFiletype.id=:taskFileType";
        }

        if (StringUtils.isNotBlank(searchType)) {
            params.put("condition", "%" + keyword + "%");
            if (searchType.equals("typeName")) {
                sql += " and rtf.task.name like :condition";
            } else {
                sql += " and rtf.file.name like :condition";
            }
        }
        if (startDate != null) {
            params.put("startTime", startDate);
            sql += " and rtf.file.createDate>=:startTime";
        }
        if (endDate != null) {
            params.put("endTime", endDate);
            sql += " and rtf.file.createDate<=:endTime";
        }
        if (StringUtils.isNotBlank(userIds)) {
            params.put("userIds", CommonTools.stringToObjectArr(userIds, ",", Integer.class));
            sql += " and rtf.file.user.id in (:userIds)";
        }
        if (null != onlyMine && onlyMine == 1) {
            params.put("userId", user.getId());
            sql += " and rtf.file.user.id=:userId";
        }
        sql += " order by rtf.file.createDate desc";
        List<RTaskFile> files = commonDao.findObjectsByQueryNamedParam(sql, params, 0);
        List<String> taskModels = commonDao.findObjectsByQueryNamedParam("select DISTINCT(rtf.task.uid) " + sql, params, 0);
        for (String uid : taskModels) {
            ModelFileBeans mfb = new ModelFileBeans();
            int count = 0;
            List<File> fileBeans = new ArrayList<>();
            for (RTaskFile rtf : files) {
                if (rtf.getTask().getUid().equals(uid)) {
                    count++;
                    mfb.setModel(rtf.getTask().getName());
                    mfb.setModelUid(rtf.getTask().getUid());
                    fileBeans.add(rtf.getFile());
                }
            }
            mfb.setRows(count);
            mfb.setBeans(fileBeans);
            // Tagging follows the nine-argument overload, so calls with TASKTYPE give tag 3
            // whatever the file type.
            if (type == 1) {
                mfb.setType(3);
            } else {
                mfb.setType(4);
            }
            result.add(mfb);
        }
        return result;
    }


    /**
     * Unions three sources of operation ids for the user in the project. The first is operations
     * linked to project roles whose s_project_role appears as a 'role' row in
     * view_project_auth_role. The second is op_role values from that view's 'auth' rows. The
     * third, when the user's project_person row has is_whitelist=1, is every acl_operation whose
     * resource type is 2 or 3. UNION drops duplicates between the parts.
     */
    @SuppressWarnings("unchecked")
    private List<Integer> listProjectOperationIds(Integer projectId, User user) throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("projectId", projectId);
        params.put("userId", user.getId());
        SQLQuery sqlQuery = (SQLQuery) commonDao.findObjectsBySQL("SELECT  DISTINCT operation_id FROM r_role_projectauth r,project_role p WHERE p.project_id=:projectId and p.id = r.role_id and p.s_project_role IN " +
                "(SELECT op_role FROM view_project_auth_role WHERE user_id=:userId AND project_id=:projectId AND type_name='role') " +
                "UNION  SELECT op_role FROM view_project_auth_role WHERE user_id=:userId AND project_id=:projectId AND type_name='auth' " +
                "union select ao.id from acl_operation ao,acl_resources ar,project_person pp where (pp.is_whitelist=1 and pp.project_id=:projectId and pp.user_id=:userId) and (ao.resources_id=ar.id and (ar.resources_type_id=2 or ar.resources_type_id=3))").setProperties(params);
        List<Integer> opration = WarningUtil.getListByCast(sqlQuery.list());
        return opration;
    }

    /**
     * Example: "12_2,ab_3" runs one RMemorabiliaFile query for event 12 and one RTaskFile query
     * for task uid ab, then returns their file ids joined in that order, such as "5,7,9". Ids are
     * not deduplicated, and a blank input or no matches gives an empty string.
     */
    @SuppressWarnings("unchecked")
    @Override
    public String listFileUidsByModel(String modelKeys) throws Exception {
        if (StringUtils.isNotBlank(modelKeys)) {
            String str = "";
            List<String> fileIds = new ArrayList<String>();
            String[] keys = modelKeys.split(",");
            for (String key : keys) {
                // Each key must be "id_type" or indexing vs[1] throws. For type 2 the id is an
                // integer event id; for types 3 and 4 it is a task uid. Other types are ignored.
                String[] vs = key.split("_");
                //大事记
                int type = Integer.parseInt(vs[1]);
                if (type == 2) {
                    List<String> temFileIds = commonDao.findObjectsByQuery("select rmf.file.id from RMemorabiliaFile rmf where rmf.events.id=?", Integer.parseInt(vs[0]), 0);
                    if (temFileIds.size() > 0) {
                        fileIds.addAll(temFileIds);
                    }
                }
                //任务文件
                if (type == 3 || type == 4) {
                    // Tags 3 and 4 run the same query by task uid, so the file-type split used
                    // when listing is not applied here; every file of the task is returned.
                    List<String> temFileIds = commonDao.findObjectsByQuery("select rtf.file.id from RTaskFile rtf where rtf.task.uid=? ", vs[0], 0);
                    if (temFileIds.size() > 0) {
                        fileIds.addAll(temFileIds);
                    }
                }
            }

            for (Object s : fileIds) {
                str += s + ",";
            }

            // Drops the trailing comma added after the last id.
            if (str.length() > 0) {
                str = str.substring(0, str.length() - 1);
            }
            return str;
        }
        return "";
    }

    /**
     * Returns 1 when operation id 96 is among the user's project operation ids, otherwise 0.
     */
    @Override
    public int checkConfigAuth(Integer projectId, User user) throws Exception {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("projectId", projectId);
        List<Integer> projectOperationIds = this.listProjectOperationIds(projectId, user);
        for (Integer projectoperationid : projectOperationIds) {
            if (projectoperationid == 96) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * Loads each id with commonDao.getObject in input order, so the list order follows ids.
     * Integer.valueOf throws NumberFormatException on a non-numeric part, and blank ids return a
     * JsonPage whose root was never set.
     */
    @SuppressWarnings("unchecked")
    @Override
    public JsonPage listFileInfoByIds(String ids) throws Exception {
        JsonPage jsonPage = new JsonPage();
        if (StringUtils.isNotBlank(ids)) {
            String[] fileIds = ids.split(",");
            List<File> files = new ArrayList<>();
            for (String id : fileIds) {
                File f = commonDao.getObject(Integer.valueOf(id), File.class);
                files.add(f);
            }

            jsonPage.setRoot(files);
            return jsonPage;
        }
        return jsonPage;
    }

    /**
     * Looks for an applied, writable RSvnUserconfigAuth row for this user whose
     * svnConfigDirectory.repository equals uid and whose svnUrl is "/". It returns 1 when no such
     * row exists and 0 when at least one does.
     */
    @Override
    public int checkConfigDirectoryIsWrite(String uid, User user) throws Exception {
        List list = commonDao.findObjectsByQuery("from RSvnUserconfigAuth rs where rs.canwrite =true and rs.user.id=? and rs.svnConfigDirectory.repository=? and rs.svnUrl=? and rs.appliedis = true", new Object[]{user.getId(), uid, "/"}, 0);
        if (list.size() == 0) {
            return 1;
        } else {
            return 0;
        }

    }
}
