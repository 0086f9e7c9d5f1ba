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
 * Report keys here are String uids (reportUid, batchId, reportId). Project ids are an Integer in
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
     * @param user 被删人员
     * @param remark 删除原因
     * @return the int
     */
    public int deleteRecurringReport(RecurringReport recurringReport, Person user, String remark);


    /**
     * 列出周期汇报通过时间
     * @param batchId 周期汇报批次
     * @param projectId 项目
     * @param isLevelReport 子孙级汇报
     * @param page
     * @return the JsonPage
     */
    public JsonPage listReportByRecurringReport(String batchId, Integer projectId, boolean isLevelReport, JsonPage page);


    /**
     *
     * @param reportUid 周期汇报id
     * @return
     * @throws Exception
     */
    public RecurringPersonalReport findRecurringPersonalReport(String reportUid) throws Exception;
    /**
     * 增加周期个人汇报
     * @param recurringReport 周期个人汇报
     * @param projectId 项目
     * @param user 人员
     * @param isSubmit 提交
     * @param panelContent
     * @param processorIds 查看权限
     * @return the int
     */
    public int addPersonalReport(RecurringPersonalReport recurringReport, Integer projectId, User user, boolean isSubmit, String panelContent, String processorIds);


    /**
     * 查找个人汇报
     * @return
     */
    public List<RecurringPersonalReport> findReport(String projectId, String personId,String findType, String reportUid, String time);
    /**
     * top老大 查找0 或者 项目汇报 项目穿透
     * @return
     */
    public List<Object> findReportByBossFocus(String projectId);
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
     * @param reportId 周期汇报ID
     * @param projectId 项目ID
     * @return
     */
    public int findDataPrivilegeByUserId(String reportId, Integer projectId);

    /**
     * 根据参数查找批次时间分布
     * @param recurringReportIds 所选周期汇报
     * @param isLevelReport 是否穿透
     * @return
     */
    public JsonPage findRecurringReportBatch(String recurringReportIds, boolean isLevelReport) throws Exception;

    /**
     * 根据参数查找项目分布
     * @param findTime 选择的批次
     * @param tag
     * @return
     */
    public JsonPage findRecurringReportProject(String findTime, boolean tag);

    /**
     * 根据参数查找周期汇报
     * @param projectId  项目
     * @return
     */
    public boolean findRecurringProject(String projectId) throws Exception;

    /**
     * 根据参数查找人员分布
     * @param reportUid 周期汇报
     * @param projectId 项目
     * @return
     */
    public JsonPage findRecurringReportPerson(String batchId, boolean projectId, String reportUid) throws Exception;


    /**
     * 通过时间查找汇报
     * @param projectId 项目
     * @param reportId 周期汇报
     * @param page
     * @return the JsonPage
     */
    public JsonPage listReportByBatchTime(String projectId, String reportId, JsonPage page);


    /**
     * 点击切换周期汇报页面，展示项目
     * @param findTime 查找时间
     * @param isLevelReport 子孙级汇报
     * @param page
     * @return the JsonPage
     */
    public JsonPage listReportByProject(String findTime, Integer isLevelReport, JsonPage page);


    /**
     * 切换周期汇报，名字展示
     * */
    public String getProjectNameByRecurringReport(String projectId, int type);

    /**
     * Looks a report up by its String uid. This is the same key type that
     * findRecurringPersonalReport, getInherits and getFileList take.
     */
    public RecurringReport loadRecurringReportByUid(String reportUid);

    /**
     * The project id is a String here. listReportProjectPerson also takes the project as a String,
     * but adds an Integer user id.
     */
    public JsonPage listReportProjectAndUser(String projectId);

    /**
     * Both the batch and the project are identified by String. The Person comes before the remark,
     * in the same order as deleteRecurringReport and deleteRecurringPersonalReport.
     */
    public int deleteReportBatch(String batchId, String projectId, Person person, String remark);

    /**
     * Removes one personal report by its String uid. dealPerson and remark come in the same order
     * as in the other delete methods of this interface.
     */
    public int deleteRecurringPersonalReport(String reportUid, Person dealPerson, String remark);

    /**
     * historyReport 获得历史周期汇报
     * @param userId    用户id
     * @param summing
     * @param date1
     * @param date2
     * @return      List<RecurringPersonalReport>
     */
    public List<RecurringPersonalReport> loadPersonalHistoryReport(Integer userId, String summing, Date date1, Date date2 ) throws Exception;

    /**
     * 根据周期汇报层级关系，返回具体的周期汇报
     * @param reportUid  周期汇报id
     * @return String  aaa-bbb-ccc
     * @throws Exception
     */

    public String getInherits(String reportUid) throws Exception;

	/**
	 * Pairs a String project id with an Integer user id, so the two keys cannot be passed in the
	 * same form.
	 */
	public JsonPage listReportProjectPerson(String projectId, Integer userId);

    /**
     * days is a primitive int, so it can never be null. The signature sets no range, so zero or
     * negative values still compile.
     */
    public JsonPage loadProjectReportLastBatch(String projectId, int days) throws Exception;
    /**
     * 模板
     */
    public String addUploadAccessFile(File myfile, String accessFileName, String selTaskId) throws Exception;

    /**
     * The element type is fully qualified because java.io.File is imported in this file. A plain
     * File here would mean java.io.File, not the domain file record.
     */
    public List<com.torleto.domain.File> getFileList(String reportUid);

    /**
     * Keyed by a task id, like the selTaskId passed to addUploadAccessFile, not by a report uid.
     */
    public JsonPage loadTemplate(String taskId) throws Exception;
}
