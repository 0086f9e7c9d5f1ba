/*
 * Exposes recurring-task and recurring-report operations as request handlers and as no-argument
 * job methods that take no request data. Each job method makes one service call and logs any
 * exception instead of rethrowing it. Request handlers read fields bound before the call, set the
 * success flag and return SUCCESS even when the work failed. addRecurringTask turns raw form
 * fields (trigger time, weekday array, "&"-separated month spec, processor id lists) into the
 * task, builds processor links and then modifies or adds a report or adds a plain task. Every new
 * task or report then runs the two generation jobs in order.
 */
package com.torleto.action;

import com.torleto.Core.BaseAction;
import com.torleto.domain.Project;
import com.torleto.domain.RRecurringtaskProcessor;
import com.torleto.domain.RecurringReport;
import com.torleto.domain.RecurringTask;
import com.torleto.domain.RecurringTaskRunlist;
import com.torleto.domain.User;
import com.torleto.service.RecurringTaskService;
import com.torleto.utils.BlankUtil;
import com.torleto.utils.DateUtil;
import com.torleto.utils.RandomUUID32;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.JtyLogger;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 周期性任务访问控制action
 */
@Controller
@Scope("prototype")
@SuppressWarnings("unchecked")
public class RecurringTaskAction extends BaseAction {

	private static JtyLogger logger = JtyLogger.getLogger(RecurringTaskAction.class, "定期报告");
	private static final long serialVersionUID = -9129935952109956260L;
	@Resource
	private RecurringTaskService recurringTaskService;
	private RecurringTask recurringTask;
	private RecurringReport recurringReport;
	/**
	 * Identifies the task for checkNowReportExist, addRecurringTaskBatchAndReportNow and
	 * addRecurringTaskReportNow.
	 */
	private String recurringTaskUid;
	/**
	 * On an edit it goes to modifyRecurringReport; on an add it goes to addContentTemplate after
	 * the report is saved.
	 */
	private String templateJsonData;
	/**
	 * Parsed with pattern "HH:mm:ss", for example "08:30:00".
	 */
	private String triggerMoment;
	/**
	 * Comma-separated user ids; "3,7" yields two user-only processors.
	 */
	private String userids;
	/**
	 * "#"-separated groups of "userId,projectId,projectOrd"; "3,10,1#7,12,2" yields two processors
	 * tied to projects 10 and 12.
	 */
	private String userAndProjectIds;
	/**
	 * Joined with commas into recurringWeekday unless the recurrence id is 1.
	 */
	private String[] weekDay;
	private String inherits;// 报告针对项目的继承情况
	/**
	 * "&"-separated: the month comes first, then the day (id 3) or the week and weekday (id 4).
	 */
	private String monthWeekDay;
	private String regularDate;
	private RecurringTaskRunlist recurringTaskRunlist;

	/**
	 * Exceptions are only logged, so addRecurringTask still goes on to the next job and reports
	 * success.
	 */
	public void recurringTaskWork() {
		try {
			recurringTaskService.modifyRecurringTaskWork();
		} catch (Exception e) {
			logger.error("将周期性任务生成待执行的任务时出现错误！", e);
		}
	}

	/**
	 * This and the four timing methods below share one pattern: one service call per reporting
	 * period, with errors logged and never rethrown.
	 */
	public void timingOfWeekSendMessage() {
		try {
			recurringTaskService.addTimingOfWeekSendMessage();
		} catch (Exception e) {
			logger.error("通过邮件发布人员工作情况报告(每个星期)出现错误！", e);
		}
	}
	
	public void timingOfMonthSendMessage() {
		try {
			recurringTaskService.addTimingOfMonthSendMessage();
		} catch (Exception e) {
			logger.error("通过邮件发布人员工作情况报告(每月)出现错误！", e);
		}
	}

	public void timingQuarterOfYearSendMessage() {
		try {
			recurringTaskService.addTimingQuarterOfYearSendMessage();
		} catch (Exception e) {
			logger.error("通过邮件发布人员工作情况报告(每季度)出现错误！", e);
		}
	}
	
	public void timingHalfOfYearSendMessage() {
		try {
			recurringTaskService.addTimingHalfOfYearSendMessage();
		} catch (Exception e) {
			logger.error("通过邮件发布人员工作情况报告(每半年)出现错误！", e);
		}
	}
	
	public void timingOfYearSendMessage() {
		try {
			recurringTaskService.addTimingOfYearSendMessage();
		} catch (Exception e) {
			logger.error("通过邮件发布人员工作情况报告(每年)出现错误！", e);
		}
	}
	
	/**
	 * Second generation step, run after recurringTaskWork: it turns pending run entries into
	 * temporary tasks.
	 */
	public void recurringTaskRunListWork() {
		try {
			recurringTaskService.modifyRecurringTaskRunListWork();
		} catch (Exception e) {
			logger.error("将待执行的任务生成临时任务时出现错误！", e);
		}
	}

	/*复制机制*/
	public String addRecurringTaskByCopy() {
		// Needs recurringReport to be bound; if it is null the resulting exception is caught and
		// success becomes false.
		try {
			// The current user is read from the session attribute "user".
			User user = (User) getSession().getAttribute("user");
			recurringTaskService.addRecurringTaskByCopy(recurringReport.getRecurringTaskUid(), user);
			setSuccess(true);
		} catch (Exception e) {
			setSuccess(false);
			logger.error("复制周期性报告时出现错误！", e);
		}
		return SUCCESS;
	}
	public String addRecurringTask() {
		try {
			RecurringTask recurringTask = this.recurringTask;
			RecurringTaskAction _this = this;
			User user = (User) getSession().getAttribute("user");
			// The recurrence kind drives the parsing below. Id 1 skips both weekday and month
			// handling, and ids 3 and 4 pick the layout of monthWeekDay. A null id throws on
			// unboxing and ends in the catch.
			Short id = recurringTask.getSTaskRecurring().getId();
			recurringTask.setCreateTime(new Date());
			recurringTask.setUser(user);
			recurringTask.setIsDeleted(false);
			recurringTask.setTriggerMoment(DateUtil.parse(_this.triggerMoment, "HH:mm:ss"));
			// Defaults auto-delete to 0 when the form leaves it out.
			if (recurringTask.getIsAutodelete() == null) {
				recurringTask.setIsAutodelete((byte) 0);
			}
			if (!BlankUtil.isBlank(_this.weekDay) && id != 1) {
				//如果获取到了星期几,则需要把周内几天也一同添加。
				StringBuffer tmp = new StringBuffer();
				// ["1","3","5"] builds "1,3,5," and the substring below drops the trailing comma.
				for (int i = 0; i < _this.weekDay.length; i++ ) {
					String day = _this.weekDay[i];
					tmp.append(day).append(",");
				}
				recurringTask.setRecurringWeekday(tmp.substring(0, tmp.length() - 1));
			}
			if (!BlankUtil.isBlank(_this.monthWeekDay) && id != 1) {
				//如果是隔月的,需要设置 recurringMonth 和 recurringDay
				recurringTask.setRecurringMonth(_this.monthWeekDay.split("&")[0]);
				if (id == 3) {//具体执行的是，几号
					// For "2&15" the month is "2" and the day is "15".
					recurringTask.setRecurringDay(_this.monthWeekDay.split("&")[1]);
				//如果是按周的,需要把添加 recurringWeek 和 recurringWeekday(一周内的某一天)
				} else if (id == 4) {//具体执行第几周
					// For "1&3&5" the month is "1", the week is "3" and the weekday is "5". This
					// overwrites any weekday joined from the weekDay array.
					recurringTask.setRecurringWeek(_this.monthWeekDay.split("&")[1]);
					recurringTask.setRecurringWeekday(_this.monthWeekDay.split("&")[2]);//（7天中的某一天
				}
			}
			_this.recurringTask = recurringTask;
			//建立任务处理负责人关系
			List<RRecurringtaskProcessor> processors = buildRecurringTaskProcessors();
			//报告名
			String rTitle = this.recurringTask.getTitle();
			String logInfo = null;
			//保存
			if (recurringReport != null) {//同时添加报告
				recurringReport.setRecurringTask(this.recurringTask);
				// The log label depends only on whether userids was supplied.
				String tip = StringUtils.isNotBlank(userids) ? "报告任务:" : "项目报告任务:";
				String title = tip + "[" + rTitle + "]";
				// A task that already has a uid is treated as an edit; only the add path generates
				// a uid and runs the jobs.
				if (this.recurringTask.getUid() != null) {//修改
					recurringTaskService.modifyRecurringReport(recurringReport, processors, inherits, templateJsonData);
					logInfo = "修改"+title;
				} else {//添加
					// The uid is set before saving, and the processors share the task object, so
					// they carry the same uid.
					this.recurringTask.setUid(RandomUUID32.getUUID32());
					recurringTaskService.addRecurringReport(recurringReport, processors, inherits);
					// The order matters: task to pending entries first, then pending entries to
					// temporary tasks.
					recurringTaskWork(); // 生成待执行的定期任务
					recurringTaskRunListWork();
					logInfo = "添加"+title;
					//保存报告内容模板
					recurringTaskService.addContentTemplate(templateJsonData, recurringReport);
				}
			} else {//添加周期性任务
				// Without a report, the call always creates a new plain task, even if a uid was
				// bound.
				this.recurringTask.setUid(RandomUUID32.getUUID32());
				recurringTaskService.addRecurringTask(this.recurringTask, processors);
				recurringTaskWork(); // 生成待执行的定期任务
				recurringTaskRunListWork();
				logInfo = "添加周期性任务:["+rTitle+"]";
			}
			setSuccess(true);
			logger.jtyInfo(logInfo);
		} catch (Exception e) {
			setSuccess(false);
			logger.error("添加/修改周期性任务出错！", e);
		}
		return SUCCESS;
	}

	/**
	 * Returns the userids processors followed by the userAndProjectIds processors. A non-numeric
	 * id throws NumberFormatException and a group with fewer than three parts throws
	 * ArrayIndexOutOfBoundsException; addRecurringTask catches both.
	 */
	private List<RRecurringtaskProcessor> buildRecurringTaskProcessors() {
		List<RRecurringtaskProcessor> processors = new ArrayList<RRecurringtaskProcessor>();
		if (StringUtils.isNotBlank(this.userids)) {
			for (String userid : this.userids.split(",")) {
				User user = new User();
				user.setId(Integer.valueOf(userid));
				RRecurringtaskProcessor processor = new RRecurringtaskProcessor();
				processor.setUser(user);
				processor.setRecurringTask(this.recurringTask);
				processors.add(processor);
			}
		}
		if (!BlankUtil.isBlank(this.userAndProjectIds)) {
			String[] reportUserAndProjects = this.userAndProjectIds.split("#");
			for (String reportUserAndProject : reportUserAndProjects) {
				String[] strArray = reportUserAndProject.split(",");
				User user = new User();
				user.setId(Integer.valueOf(strArray[0]));
				RRecurringtaskProcessor processor = new RRecurringtaskProcessor();
				processor.setUser(user);
				Project project = new Project();
				project.setId(Integer.valueOf(strArray[1]));
				processor.setProject(project);
				processor.setProjectOrd(Integer.valueOf(strArray[2]));
				processor.setRecurringTask(this.recurringTask);
				processors.add(processor);
			}
		} else {
			return processors;
		}
		return processors;
	}

	/* 检查周期性任务是否存在 */
	public String checkNowReportExist() {
		try {
			// Success carries the existence answer, not whether the call worked; on an exception
			// it is not set here.
			boolean isExist = recurringTaskService.checkNowReportExist(recurringTaskUid);
			setSuccess(isExist);
		} catch (Exception e) {
			logger.error("检查报告是否存在时出现错误", e);
		}
		return SUCCESS;
	}

	public String addRecurringTaskBatchAndReportNow() {
		try {
			User user = (User) getSession().getAttribute("user");
			recurringTaskService.addRecurringTaskBatchAndReportNow(recurringTaskUid, user);
			setSuccess(true);
		} catch (Exception e) {
			setSuccess(false);
			logger.error("立即添加批次并生成报告时出现错误", e);
		}
		return SUCCESS;
	}

	/* 添加当前报告任务 */
	public String addRecurringTaskReportNow() {
		try {
			recurringTaskService.addRecurringTaskReportNow(recurringTaskUid);
			setSuccess(true);
		} catch (Exception e) {
			setSuccess(false);
			logger.error("添加周期性报告时出现错误", e);
		}
		return SUCCESS;
	}
	/*******************删除相关********************************/
	
	/**
	 * 删除指定的周期性任务
	 * 
	 * @return
	 */
	public String deleteRecurringTask() {
		// There is no try/catch, so service exceptions propagate to the framework instead of
		// setting success.
		recurringTaskService.deleteRecurringTask(recurringTask);
		return SUCCESS;
	}

	public RecurringTask getRecurringTask() {
		return recurringTask;
	}

	public void setRecurringTask(RecurringTask recurringTask) {
		this.recurringTask = recurringTask;
	}

	public String getTriggerMoment() {
		return triggerMoment;
	}

	public void setTriggerMoment(String triggerMoment) {
		this.triggerMoment = triggerMoment;
	}

	public String getUserids() {
		return userids;
	}

	public void setUserids(String userids) {
		this.userids = userids;
	}

	public String getMonthWeekDay() {
		return monthWeekDay;
	}

	public void setMonthWeekDay(String monthWeekDay) {
		this.monthWeekDay = monthWeekDay;
	}

	public String[] getWeekDay() {
		return weekDay;
	}

	public void setWeekDay(String[] weekDay) {
		this.weekDay = weekDay;
	}

	public RecurringTaskRunlist getRecurringTaskRunlist() {
		return recurringTaskRunlist;
	}

	public void setRecurringTaskRunlist(RecurringTaskRunlist recurringTaskRunlist) {
		this.recurringTaskRunlist = recurringTaskRunlist;
	}

	public RecurringReport getRecurringReport() {
		return recurringReport;
	}

	public void setRecurringReport(RecurringReport recurringReport) {
		this.recurringReport = recurringReport;
	}

	public String getUserAndProjectIds() {
		return userAndProjectIds;
	}

	public void setUserAndProjectIds(String userAndProjectIds) {
		this.userAndProjectIds = userAndProjectIds;
	}

	public String getRegularDate() {
		return regularDate;
	}

	public void setRegularDate(String regularDate) {
		this.regularDate = regularDate;
	}

	public String getRecurringTaskUid() {
		return recurringTaskUid;
	}

	public void setRecurringTaskUid(String recurringTaskUid) {
		this.recurringTaskUid = recurringTaskUid;
	}

	public String getInherits() {
		return inherits;
	}

	public void setInherits(String inherits) {
		this.inherits = inherits;
	}

	public String getTemplateJsonData() {
		return templateJsonData;
	}

	public void setTemplateJsonData(String templateJsonData) {
		this.templateJsonData = templateJsonData;
	}

}
