package com.torleto.service;

import com.torleto.Core.JsonPage;
import com.torleto.domain.Person;
import com.torleto.domain.RUserRecurringReport;
import com.torleto.domain.RecurringPersonalReport;
import com.torleto.domain.RecurringReport;
import com.torleto.domain.User;

import java.io.File;
import java.util.Date;
import java.util.List;

/**
 * Report keys here are String uids (reportUid, reportId). Project ids are an Integer in
 * some methods and a String in others, so callers must pass the type each method declares.
 */
public interface RecurringReportService {


    /**
     * Lists by user id. No checked exception is declared, so any failure surfaces as an unchecked
     * exception.
     */
    public JsonPage listRecurringReport(Integer userId);

    /**
     * 删除周期汇报
     * @param recurringReport 周期汇报
     * @param loginPerson
     * @param ip
     * @return the int
     */
    public int deleteRecurringReport(RecurringReport recurringReport, Person loginPerson, String ip);


    /**
     * 列出周期汇报通过时间
     * @param recurringTaskUid
     * @param userId
     * @param withProcessor
     * @param page
     * @return the JsonPage
     */
    public JsonPage listReportByRecurringReport(String recurringTaskUid, Integer userId, boolean withProcessor, JsonPage page);


    /**
     *
     * @param reportUid 周期汇报id
     * @return
     * @throws Exception
     */
    public RecurringPersonalReport findRecurringPersonalReport(String reportUid) throws Exception;
    /**
     * 增加周期个人汇报
     * @param recurringPersonalReport 周期个人汇报
     * @param flag
     * @param user 人员
     * @param isRelatedTo
     * @param fileUid
     * @param oldFiles
     * @return the int
     */
    public int addPersonalReport(RecurringPersonalReport recurringPersonalReport, Integer flag, User user, boolean isRelatedTo, String fileUid, String oldFiles);


    /**
     * 查找个人汇报
     * @return
     */
    public List<RecurringPersonalReport> findReport(String recurringTaskUid, String userIds,String batchTimes, String projectIds, String sortKey);
    /**
     * top老大 查找0 或者 项目汇报 项目穿透
     * @return
     */
    public List<Object> findReportByBossFocus(String recurringTaskUid);
    /**
     * 给相应人员增加周期汇报权限
     * @param
     * @return
     */
    public int addRecurringReportPermissions(List<RUserRecurringReport> recurringReportPermissions);
    /**
     * 删除相应人员周期汇报权限
     * @param
     * @return
     */
    public int deleteRUserRecurringReport(String rUserRecurringReportId);
    /**
     * 查找周期汇报权限
     * @param
     * @return
     */
    public JsonPage findRUserRecurringReport(String reportId);

    /**
     * 查找数据权限
     * @param recurringTaskUid 周期汇报ID
     * @param userId
     * @return
     */
    public int findDataPrivilegeByUserId(String recurringTaskUid, Integer userId);

    /**
     * 根据参数查找批次时间分布
     * @param recurringTaskUid 所选周期汇报
     * @param withChecks
     * @return
     */
    public JsonPage findRecurringReportBatch(String recurringTaskUid, boolean withChecks) throws Exception;

    /**
     * 根据参数查找项目分布
     * @param recurringTaskUid
     * @param withChecked
     * @return
     */
    public JsonPage findRecurringReportProject(String recurringTaskUid, boolean withChecked);

    /**
     * 根据参数查找周期汇报
     * @param recurringTaskUid
     * @return
     */
    public boolean findRecurringProject(String recurringTaskUid) throws Exception;

    /**
     * 根据参数查找人员分布
     * @param selectIds
     * @param withChecked
     * @return
     */
    public JsonPage findRecurringReportPerson(String recurringTaskUid, boolean withChecked, String selectIds) throws Exception;


    /**
     * 通过时间查找汇报
     * @param recurringTaskUid
     * @param batchTime
     * @param page
     * @return the JsonPage
     */
    public JsonPage listReportByBatchTime(String recurringTaskUid, String batchTime, JsonPage page);


    /**
     * 点击切换周期汇报页面，展示项目
     * @param recurringTaskUid
     * @param projectId
     * @param page
     * @return the JsonPage
     */
    public JsonPage listReportByProject(String recurringTaskUid, Integer projectId, JsonPage page);


    /**
     * 切换周期汇报，名字展示
     * */
    public String getProjectNameByRecurringReport(String recurringTaskUid, int userId);

    /**
     * Looks a report up by its String uid. This is the same key type that
     * findRecurringPersonalReport, getInherits and getFileList take.
     */
    public RecurringReport loadRecurringReportByUid(String reportUid);

    /**
     * The recurring task uid is a String here. listReportProjectPerson also takes it as a String,
     * but adds an Integer user id.
     */
    public JsonPage listReportProjectAndUser(String recurringTaskUid);

    /**
     * The recurring task and the batch times are given as Strings. The Person comes before the ip,
     * in the same order as deleteRecurringReport and deleteRecurringPersonalReport.
     */
    public int deleteReportBatch(String recurringTaskUid, String batchTimes, Person person, String ip);

    /**
     * Removes the personal reports whose uids checkeds lists. loginPerson and ip come in the same order
     * as in the other delete methods of this interface.
     */
    public int deleteRecurringPersonalReport(String checkeds, Person loginPerson, String ip);

    /**
     * historyReport 获得历史周期汇报
     * @param userId    用户id
     * @param uid
     * @param startTime
     * @param endTime
     * @return      List<RecurringPersonalReport>
     */
    public List<RecurringPersonalReport> loadPersonalHistoryReport(Integer userId, String uid, Date startTime, Date endTime ) throws Exception;

    /**
     * 根据周期汇报层级关系，返回具体的周期汇报
     * @param recurringTaskUid  周期汇报id
     * @return String  aaa-bbb-ccc
     * @throws Exception
     */

    public String getInherits(String recurringTaskUid) throws Exception;

	/**
	 * Pairs a String recurring task uid with an Integer user id, so the two keys cannot be passed in the
	 * same form.
	 */
	public JsonPage listReportProjectPerson(String recurringTaskUid, Integer userId);

    /**
     * projectId is a primitive int, so it can never be null. The signature sets no range, so zero or
     * negative values still compile.
     */
    public JsonPage loadProjectReportLastBatch(String recurringTaskUid, int projectId) throws Exception;
    /**
     * 模板
     */
    public String addUploadAccessFile(File myfile, String accessFileName, String contentType) throws Exception;

    /**
     * The element type is fully qualified because java.io.File is imported in this file. A plain
     * File here would mean java.io.File, not the domain file record.
     */
    public List<com.torleto.domain.File> getFileList(String reportUid);

    /**
     * Keyed by a task id, not by a report uid.
     */
    public JsonPage loadTemplate(String taskId) throws Exception;
}
