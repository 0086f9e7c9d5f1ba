package com.torleto.service;

import com.torleto.domain.Message;
import com.torleto.domain.RRecurringtaskProcessor;
import com.torleto.domain.RecurringReport;
import com.torleto.domain.RecurringTask;
import com.torleto.domain.RecurringTaskRunlist;
import com.torleto.domain.TempTask;
import com.torleto.domain.User;

import java.util.List;

/**
 * 周期任务、周期汇报
 *
 */
public interface RecurringTaskService {

    /**
     * Reports whether a report exists for this task id. It declares a checked Exception, while the
     * add methods below declare only RuntimeException.
     */
    public boolean checkNowReportExist(String taskId) throws Exception;

    /**
     * Declares only RuntimeException, so callers are not forced to handle failures. Any failure
     * propagates unchecked.
     */
    public void addRecurringTaskReportNow(String taskId) throws RuntimeException;

    /**
     * The task ids arrive as one String, not a list. The result is TempTask entities, the same
     * type modifyRecurringTaskRunListWork returns.
     */
    public List<TempTask> addRecurringTaskBatchAndReportNow(String recurringTaskIds, User user) throws RuntimeException;




    /**
     * 周期任务定时任务方法（每天一次）读取到期任务，根据重复方式生成临时任务。
     *
     * @return 成功读取的任务内容 int
     */
    public int modifyRecurringTaskWork();

    /**
     * 每周一向处理人发送第二周周报处理提示邮件和短信。
     *
     * @return
     */
    public List<Message> addTimingOfWeekSendMessage() throws Exception;

    /**
     * 每月月初向当月的办理人发送周期汇报处理提示邮件和短信。
     *
     * @return
     */
    public List<Message> addTimingOfMonthSendMessage() throws Exception;

    /**
     * 每季度初向办理人发送周期汇报处理提示邮件和短信
     *
     * @return
     */
    public List<Message> addTimingQuarterOfYearSendMessage() throws Exception;

    /**
     * 每半年度向办理人发送周期汇报处理提示邮件和短信
     *
     * @return
     */
    public List<Message> addTimingHalfOfYearSendMessage() throws Exception;

    /**
     * 每年度向办理人发送周期汇报处理提示邮件和短信
     *
     * @return
     */
    public List<Message> addTimingOfYearSendMessage() throws Exception;


    /**
     * 生成临时任务后，遍历周期任务定时执行表，如果有未超始日期和终止日期未超期的，修改其状态为运行。
     *
     * @return
     */
    public List<TempTask> modifyRecurringTaskRunListWork();


    /**
     * 输入框的重复模式、开始时间、结束时间、版本目标数据验证无误后，添加周期任务。
     *
     * @param recurringTask the recurring task
     * @param processors    the processors
     */
    public void addRecurringTask(RecurringTask recurringTask, List<RRecurringtaskProcessor> processors);

    /**
     * 删除周期任务，及周期任务处理人、周期汇报内容、执行表、模板、临时任务。
     *
     * @param id the id
     * @return
     */
    public int deleteRecurringTask(RecurringTask id);


    /**
     * Takes the run-list entity rather than an id. This matches deleteRecurringTask, whose
     * parameter is named id but is typed RecurringTask.
     */
    public int deleteRecurringTaskRunlist(RecurringTaskRunlist taskRunlist);


    /**
     * 周期汇报输入框的重复模式、开始时间、结束时间、版本目标数据验证无误后，添加周期汇报。
     *
     * @param recurringReport 周期汇报实体
     * @param processors      处理人
     * @param panelContent    周期汇报内容
     * @throws RuntimeException the exception
     */
    public void addRecurringReport(RecurringReport recurringReport, List<RRecurringtaskProcessor> processors, String panelContent) throws RuntimeException;

    /**
     * 根据周期任务id创建周期任务副本生成周期任务重复表记录
     *
     * @param taskId the task id
     * @param user   the user
     */
    public void addRecurringTaskByCopy(String taskId, User user) throws RuntimeException;

    /**
     * 根据周期汇报id查询相关内容保存至周期任务模板表
     *
     * @param taskId
     * @param recurringReport
     * @throws Exception
     */
    public void addContentTemplate(String taskId, RecurringReport recurringReport) throws Exception;

    /**
     * 修改（不包含周期任务），修改内容为周期任务内容、处理人、目标设置。
     *
     * @param recurringReport 周期汇报
     * @param processors    周期任务处理人
     * @param panelContent  目标设置内容
     * @param taskId        周期任务id
     * @throws RuntimeException the exception
     */
    public void modifyRecurringReport(RecurringReport recurringReport, List<RRecurringtaskProcessor> processors, String panelContent, String taskId) throws RuntimeException;


}
