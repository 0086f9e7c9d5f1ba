/*
 * Builds one person's "for disposal" dashboard as HTML fragments stored in a ForDisposalView.
 * loadForDisposal fixes the current time, a horizon 7 days ahead and one a month ahead, then fills
 * the view through three loaders that all query the injected CommonDao. loadTodayTasks fills the
 * today column and then calls loadDelayedTasks and loadUpcomingTasks (once for the week, once for
 * the month). loadTickets and loadReports each split their items into a last-day, a previous-week
 * and an older window. Rows are assembled in StringBuffers; the static helpers buildStatusIcon,
 * daysBetween, buildTicketList and buildReportList keep no state, and the only shared objects are
 * the DAO and the view passed down.
 */
package com.torleto.dailyReminder.service.impl;

import com.torleto.dailyReminder.service.DailyReminderService;
import com.torleto.dailyReminder.service.beans.ColumnBean;
import com.torleto.dailyReminder.service.beans.ForDisposalView;
import com.torleto.dao.CommonDao;
import com.torleto.domain.TempTask;
import com.torleto.message.mailcomponent.SendMessage;
import com.torleto.plan.domain.Task;
import com.torleto.plan.domain.TaskAssignment;
import com.torleto.ticket.domain.Ticket;
import com.torleto.utils.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Service;

/**
 * Exposed as the Spring bean named dailyReminderService; besides the injected DAO it holds no
 * fields, and each call to loadForDisposal builds a fresh view object.
 */
@Service("dailyReminderService")
public class DailyReminderServiceImpl implements DailyReminderService {
	/**
	 * Every query in this class goes through this DAO, either with positional parameters
	 * (findObjectsByQuery) or with a name-to-value map (findObjectsByQueryNamedParam), always
	 * passing 0 as the last argument.
	 */
	@Resource
	private CommonDao commonDao;

	/**
	 * Returns the status image tag placed before each task link. Ids 8, 9 and 10 all reuse image
	 * 6.gif with a fixed title. Any other id picks the image named after the id and uses
	 * statusName as title and alt text; for example id 3 gives .../status/3.gif. The trailing
	 * space separates the icon from the next element.
	 */
	private static String buildStatusIcon(short statusId, String statusName) throws Exception {
		switch (statusId) {
		case 8:
			return "<img src='images/business/task/status/6.gif' title='已发布-暂停' alt='已发布-暂停'/> ";
		case 9:
			return "<img src='images/business/task/status/6.gif' title='已接受-暂停' alt='已接受-暂停'/> ";
		case 10:
			return "<img src='images/business/task/status/6.gif' title='完成-暂停' alt='完成-暂停'/> ";
		default:
			return new StringBuilder("<img src='images/business/task/status/").append(statusId).append(".gif' title='").append(statusName).append("' alt='").append(statusName).append("'/> ").toString();
		}
	}

	/**
	 * Fills the delayed column: open assignments whose task finish lies before today, grouped by
	 * assignment type, plus milestones of the person's projects whose start date is already past.
	 * The two HTML strings are stored in one ColumnBean on the view.
	 */
	private void loadDelayedTasks(int personId, Date today, ForDisposalView forDisposalView) throws Exception {
		StringBuffer nodeBuffer = new StringBuffer();
		StringBuffer checkBuffer = new StringBuffer();
		StringBuffer followBuffer = new StringBuffer();
		StringBuffer joinBuffer = new StringBuffer();
		StringBuffer chargeBuffer = new StringBuffer();
		// Finish must be strictly earlier than today's timestamp, and rows come newest-finish
		// first, so the most recently overdue task is numbered 1 in its group.
		String taskHql = "from TaskAssignment ta where  ta.user.id=?  and ta.task.STaskStatus.id in (2,3,4,6,8,9,10)  and  ta.task.finish<? order by ta.task.finish desc ";
		Object[] taskParams = new Object[] { personId, today };
		List<TaskAssignment> taskAssignments = commonDao.findObjectsByQuery(taskHql, taskParams, 0);
		// Each counter numbers rows within its own group and, while still zero, triggers that
		// group's bold heading, so a heading appears only when the group has at least one row.
		if (!taskAssignments.isEmpty()) {
			int check = 0;
			int join = 0;
			int charge = 0;
			int follow = 0;
			for (int i = 0; i < taskAssignments.size(); i++) {
				TaskAssignment taskAssignment = taskAssignments.get(i);
				Task task = taskAssignment.getTask();

				// Overdue days are the raw millisecond gap divided by one day and truncated, not a
				// calendar-day count: a finish 2 days and 20 hours before today gives 2, and a
				// finish 10 hours earlier gives 0.
				long days = (today.getTime() - task.getFinish().getTime()) / (24 * 60 * 60 * 1000);

				String stName = task.getSTaskImportant().getName();
				short sti = task.getSTaskImportant().getId();
				String tsName = task.getSTaskStatus().getName();
				short tsi = task.getSTaskStatus().getId();
				// The icon is built once per row and reused by whichever group branch takes the
				// row.
				String status = buildStatusIcon(tsi, tsName);

				// Assignment type 4 goes to the check group, 1 to charge, 2 to join, and any other
				// value falls into the follow group, so no row is dropped for an unknown type.
				short type = taskAssignment.getSTaskAssignmenttype().getId();
				if (type == 4) {
					if (check == 0) {
						checkBuffer.append("<b>验收：</b><br/>");
					}
					check++;
					checkBuffer.append(check + "、");
					// 任务类别
					checkBuffer.append("<img src='images/business/task/important/").append(sti).append(".gif' title='").append(stName).append("' alt='").append(stName).append("'/> ");
					// 任务状态
					checkBuffer.append(status);
					// 任务名称
					checkBuffer.append("<a style='color:black;' ");
					// The anchor opens the task detail page with the task uid and project id and
					// stays open until after the project name, so percent, delay, name, dates and
					// project name form one clickable link.
					checkBuffer.append(" href='taskDetail.action?taskUID=");
					checkBuffer.append(task.getUid());
					checkBuffer.append("&project_id=");
					checkBuffer.append(task.getProject().getId());
					checkBuffer.append("' target='_blank'>");
					checkBuffer.append(task.getPercentComplete() + "% | ");
					checkBuffer.append(new StringBuilder("<font title='已延期天数' alt='已延期天数'>").append(days).append("天</font> | ").toString());
					// Task and project names pass through escapeHtml, so markup characters in them
					// show as text instead of breaking the fragment.
					checkBuffer.append(StringEscapeUtils.escapeHtml(task.getName()));
					// 任务起止时间
					checkBuffer.append(new StringBuilder("(").append(DateUtil.format(task.getStart())).append("~").append(DateUtil.format(task.getFinish())).append(") ").toString());

					checkBuffer.append(new StringBuilder("[").append(StringEscapeUtils.escapeHtml(task.getProject().getName())).append("]</a> ").toString());
					checkBuffer.append("<br/>");
				} else if (type == 1) {
					if (charge == 0) {
						chargeBuffer.append("<b>负责：</b><br/>");
					}
					charge++;
					chargeBuffer.append(charge + "、");
					// 任务类别
					chargeBuffer.append(new StringBuilder("<img src='images/business/task/important/").append(sti).append(".gif' title='").append(stName).append("' alt='").append(stName).append("'/> ").toString());
					// 任务状态
					chargeBuffer.append(status);
					// 任务名称
					chargeBuffer.append("<a style='color:black;' ");
					chargeBuffer.append(" href='taskDetail.action?taskUID=");
					chargeBuffer.append(task.getUid());
					chargeBuffer.append("&project_id=");
					chargeBuffer.append(task.getProject().getId());
					chargeBuffer.append("' target='_blank'>");
					chargeBuffer.append(task.getPercentComplete() + "% | ");
					chargeBuffer.append(new StringBuilder("<font title='已延期天数' alt='已延期天数'>").append(days).append("天</font> | ").toString());
					chargeBuffer.append(StringEscapeUtils.escapeHtml(task.getName()));
					chargeBuffer.append(new StringBuilder("(").append(DateUtil.format(task.getStart())).append("~").append(DateUtil.format(task.getFinish())).append(") ").toString());

					chargeBuffer.append(new StringBuilder("[").append(StringEscapeUtils.escapeHtml(task.getProject().getName())).append("]</a> ").toString());
					chargeBuffer.append("<br/>");
				} else if (type == 2) {
					if (join == 0) {
						joinBuffer.append("<b>参与：</b><br/>");
					}
					join++;
					joinBuffer.append(join + "、");
					// 任务类别
					joinBuffer.append(new StringBuilder("<img src='images/business/task/important/").append(sti).append(".gif' title='").append(stName).append("' alt='").append(stName).append("'/> ").toString());
					// 任务状态
					joinBuffer.append(status);
					// 任务名称
					joinBuffer.append("<a style='color:black;' ");
					joinBuffer.append(" href='taskDetail.action?taskUID=");
					joinBuffer.append(task.getUid());
					joinBuffer.append("&project_id=");
					joinBuffer.append(task.getProject().getId());
					joinBuffer.append("' target='_blank'>");
					joinBuffer.append(task.getPercentComplete() + "% | ");
					joinBuffer.append(new StringBuilder("<font title='已延期天数' alt='已延期天数'>").append(days).append("天</font> | ").toString());
					joinBuffer.append(StringEscapeUtils.escapeHtml(task.getName()));
					joinBuffer.append(new StringBuilder("(").append(DateUtil.format(task.getStart())).append("~").append(DateUtil.format(task.getFinish())).append(") ").toString());

					joinBuffer.append(new StringBuilder("[").append(StringEscapeUtils.escapeHtml(task.getProject().getName())).append("]</a> ").toString());
					joinBuffer.append("<br/>");

				} else {
					if (follow == 0) {
						followBuffer.append("<b>关注：</b><br/>");
					}
					follow++;
					followBuffer.append(follow + "、");
					// 任务类别
					followBuffer.append(new StringBuilder("<img src='images/business/task/important/").append(sti).append(".gif' title='").append(stName).append("' alt='").append(stName).append("'/> ").toString());
					// 任务状态
					followBuffer.append(status);
					// 任务名称
					followBuffer.append("<a style='color:black;' ");
					followBuffer.append(" href='taskDetail.action?taskUID=");
					followBuffer.append(task.getUid());
					followBuffer.append("&project_id=");
					followBuffer.append(task.getProject().getId());
					followBuffer.append("' target='_blank'>");
					followBuffer.append(task.getPercentComplete() + "% | ");
					// 已延期天数
					followBuffer.append(new StringBuilder("<font title='已延期天数' alt='已延期天数'>").append(days).append("天</font> | ").toString());
					followBuffer.append(StringEscapeUtils.escapeHtml(task.getName()));
					// 任务起 止时间
					followBuffer.append(new StringBuilder("(").append(DateUtil.format(task.getStart())).append("~").append(DateUtil.format(task.getFinish())).append(") ").toString());

					followBuffer.append(new StringBuilder("[").append(StringEscapeUtils.escapeHtml(task.getProject().getName())).append("]</a> ").toString());
					followBuffer.append("<br/>");
				}
			}
		}
		// 这里是小于当前时间的里程碑类型的任务
		// 负责人所负责的项目
		List<Short> list = commonDao.findObjectsByQuery("select DISTINCT(pp.project.id) from ProjectPerson pp where pp.user.person.deleted=false and pp.user.person.id=?", Integer.valueOf(personId), 0);
		// Project ids come from the person's ProjectPerson rows, with deleted persons excluded.
		// Note the lookup is by person id, while the assignment query above matches user id with
		// the same personId value. With no projects the milestone query is skipped and the node
		// string stays empty.
		if (!list.isEmpty()) {
			// Milestones with status 1 whose start date, formatted as a 'yyyy-MM-dd' string, sorts
			// before today's formatted date. A milestone starting today is therefore not delayed
			// here; the project id array fills the IN list.
			String queryString = "from Task ta where ta.STaskStatus.id=1  and  DATE_FORMAT(ta.start,'%Y-%m-%d')<:startTime and ta.milestone=1 and ta.project.id in(:projectIds) order by ta.start desc";
			Map<String, Object> paramNamedMap = new HashMap<String, Object>();
			paramNamedMap.put("startTime", DateUtil.format(today));
			paramNamedMap.put("projectIds", list.toArray());
			List<Task> milestones = commonDao.findObjectsByQueryNamedParam(queryString, paramNamedMap, 0);
			for (int i = 0; i < milestones.size(); i++) {
				Task task = milestones.get(i);
				// Milestone delay counts from the start date, not the finish, using the same
				// truncating millisecond division as the task rows.
				long days = (today.getTime() - task.getStart().getTime()) / (24 * 60 * 60 * 1000);

				String stName = task.getSTaskImportant().getName();
				short sti = task.getSTaskImportant().getId();
				short tsi = task.getSTaskStatus().getId();

				// Milestone numbering uses the loop index, so it runs 1, 2, 3 across all
				// milestones, independent of the task group counters.
				nodeBuffer.append((i + 1) + "、");
				// 任务状态
				if (tsi == 1) {
					nodeBuffer.append("<img src='images/business/redDiamond.gif' alt='未完成' title='未完成'/> ");
				} else {
					nodeBuffer.append("<img src='images/business/grayDiamond.gif' alt='取消' title='取消'/> ");
				}
				// 任务类别
				nodeBuffer.append(new StringBuilder("<img src='images/business/task/important/").append(sti).append(".gif' title='").append(stName).append("' alt='").append(stName).append("'/> ").toString());
				// 任务名称
				nodeBuffer.append("<a style='color:black;' ");
				// Milestones link to the milestone detail page by uid and project id rather than
				// to the task detail page.
				nodeBuffer.append(" href='getMilestoneInfoDetail.action?uid=");
				nodeBuffer.append(task.getUid());
				nodeBuffer.append("&project_id=");
				nodeBuffer.append(task.getProject().getId());
				nodeBuffer.append("' target='_blank'>");
				// 已延期天数
				nodeBuffer.append(new StringBuilder("<font title='已延期天数' alt='已延期天数'>").append(days).append("天</font> | ").toString());

				nodeBuffer.append(StringEscapeUtils.escapeHtml(task.getName()));
				// 计划完成时间
				nodeBuffer.append(new StringBuilder(" <font title='计划完成时间' alt='计划完成时间'>(").append(DateUtil.format(task.getStart())).append(")</font> [").append(StringEscapeUtils.escapeHtml(task.getProject().getName())).append("]").toString());

				nodeBuffer.append("</a><br/>");
			}
		}

		ColumnBean delayTasks = new ColumnBean();

		// Groups are joined in the order check, join, charge, follow, which differs from the
		// branch order above. A "<br/>" follows each non-blank group except the last. For example,
		// with only join and follow rows the result is join + "<br/>" + follow.
		String result = checkBuffer.toString();
		if (StringUtils.isNotBlank(result)) {
			result += "<br/>";
		}
		result += joinBuffer.toString();
		if (StringUtils.isNotBlank(joinBuffer.toString())) {
			result += "<br/>";
		}
		result += chargeBuffer.toString();
		if (StringUtils.isNotBlank(chargeBuffer.toString())) {
			result += "<br/>";
		}
		result += followBuffer.toString();

		// The grouped tasks go to the forDisposal field and the milestones to node; the column
		// replaces any delayed column already on the view.
		delayTasks.setForDisposal(result);
		delayTasks.setNode(nodeBuffer.toString());
		forDisposalView.setDelayTaskColumn(delayTasks);
	}

	/**
	 * 两个日期相差的天数
	 * 
	 * @param beginDate
	 * @param endDate
	 * @return
	 * @throws Exception
	 */
	private static int daysBetween(Date beginDate, Date endDate) throws Exception {
		// Both dates are formatted to 'yyyy-MM-dd' and parsed back, dropping the time of day, so
		// the result counts calendar days. Begin at 23:00 and end at 01:00 the next day gives 1,
		// where the raw gap would give 0. A negative result means endDate falls on an earlier day.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		beginDate = sdf.parse(sdf.format(beginDate));
		endDate = sdf.parse(sdf.format(endDate));
		Calendar cal = Calendar.getInstance();
		cal.setTime(beginDate);
		long time1 = cal.getTimeInMillis();
		cal.setTime(endDate);
		long time2 = cal.getTimeInMillis();
		long between_days = (time2 - time1) / (1000 * 3600 * 24);

		// The long is converted through its string form, so a gap outside the int range makes
		// parseInt throw NumberFormatException.
		return Integer.parseInt(String.valueOf(between_days));
	}

	/**
	 * Fills the week or month column, depending on period, with open assignments and milestones
	 * whose start falls after today and before endDate. It builds the same grouped layout as the
	 * delayed column, but shows remaining days instead of delay.
	 */
	private void loadUpcomingTasks(int personId, Date today, ForDisposalView forDisposalView, Date endDate, String period) throws Exception {
		StringBuffer nodeBuffer = new StringBuffer();
		StringBuffer checkBuffer = new StringBuffer();
		// 关注的
		StringBuffer followBuffer = new StringBuffer();
		// 参与的
		StringBuffer joinBuffer = new StringBuffer();
		StringBuffer chargeBuffer = new StringBuffer();
		// 任务
		String taskHql = "from TaskAssignment ta where  ta.user.id=?  and ta.task.STaskStatus.id in (2,3,4,6,8,9,10)  and ta.task.start>? and ta.task.start<? order by ta.task.start ";
		Object[] taskParams = new Object[] { personId, today, endDate };
		List<TaskAssignment> taskAssignments = commonDao.findObjectsByQuery(taskHql, taskParams, 0);
		if (!taskAssignments.isEmpty()) {
			int check = 0;
			int join = 0;
			int charge = 0;
			int follow = 0;
			for (int i = 0; i < taskAssignments.size(); i++) {
				TaskAssignment taskAssignment = taskAssignments.get(i);
				Task task = taskAssignment.getTask();
				String stName = task.getSTaskImportant().getName();
				short sti = task.getSTaskImportant().getId();
				String tsName = task.getSTaskStatus().getName();
				short tsi = task.getSTaskStatus().getId();
				String status = buildStatusIcon(tsi, tsName);

				short type = taskAssignment.getSTaskAssignmenttype().getId();
				// Remaining days are measured in calendar days from the current clock, not from
				// the today argument. A task that starts 10 days from now shows 10 in both the
				// week and the month call.
				long remainDay = daysBetween(new Date(), task.getStart());
				if (type == 4) {
					if (check == 0) {
						checkBuffer.append("<b>验收：</b><br/>");
					}
					check++;
					checkBuffer.append(check + "、");
					// 任务类别
					checkBuffer.append(new StringBuilder("<img src='images/business/task/important/").append(sti).append(".gif' title='").append(stName).append("' alt='").append(stName).append("'/> ").toString());
					// 任务状态
					checkBuffer.append(status);
					// 任务名称
					checkBuffer.append("<a style='color:black;' ");
					checkBuffer.append(" href='taskDetail.action?taskUID=");
					checkBuffer.append(task.getUid());
					checkBuffer.append("&project_id=");
					checkBuffer.append(task.getProject().getId());
					checkBuffer.append("' target='_blank'>");
					checkBuffer.append(task.getPercentComplete() + "% | ");
					checkBuffer.append(new StringBuilder("<font title='剩余时间' alt='剩余时间'>").append(remainDay).append("天</font> | ").toString());
					checkBuffer.append(StringEscapeUtils.escapeHtml(task.getName()));
					// 任务起 止时间

					checkBuffer.append(new StringBuilder("(").append(DateUtil.format(task.getStart())).append("~").append(DateUtil.format(task.getFinish())).append(") ").toString());

					checkBuffer.append(new StringBuilder("[").append(StringEscapeUtils.escapeHtml(task.getProject().getName())).append("]</a> ").toString());
					checkBuffer.append("</br>");
				} else if (type == 1) {
					if (charge == 0) {
						chargeBuffer.append("<b>负责：</b><br/>");
					}
					charge++;
					chargeBuffer.append(charge + "、");
					// 任务类别
					chargeBuffer.append(new StringBuilder("<img src='images/business/task/important/").append(sti).append(".gif' title='").append(stName).append("' alt='").append(stName).append("'/> ").toString());
					// 任务状态
					chargeBuffer.append(status);
					// 任务名称
					chargeBuffer.append("<a style='color:black;' ");
					chargeBuffer.append(" href='taskDetail.action?taskUID=");
					chargeBuffer.append(task.getUid());
					chargeBuffer.append("&project_id=");
					chargeBuffer.append(task.getProject().getId());
					chargeBuffer.append("' target='_blank'>");
					chargeBuffer.append(task.getPercentComplete() + "% | ");
					chargeBuffer.append(new StringBuilder("<font title='剩余时间' alt='剩余时间'>").append(remainDay).append("天</font> | ").toString());
					chargeBuffer.append(StringEscapeUtils.escapeHtml(task.getName()));
					// 任务起 止时间
					chargeBuffer.append(new StringBuilder("(").append(DateUtil.format(task.getStart())).append("~").append(DateUtil.format(task.getFinish())).append(") ").toString());

					chargeBuffer.append(new StringBuilder("[").append(StringEscapeUtils.escapeHtml(task.getProject().getName())).append("]</a> ").toString());
					chargeBuffer.append("</br>");
				} else if (type == 2) {
					if (join == 0) {
						joinBuffer.append("<b>参与：</b><br/>");
					}
					join++;
					joinBuffer.append(join + "、");
					// 任务类别
					joinBuffer.append(new StringBuilder("<img src='images/business/task/important/").append(sti).append(".gif' title='").append(stName).append("' alt='").append(stName).append("'/> ").toString());
					// 任务状态
					joinBuffer.append(status);
					// 任务名称
					joinBuffer.append("<a style='color:black;' ");
					joinBuffer.append(" href='taskDetail.action?taskUID=");
					joinBuffer.append(task.getUid());
					joinBuffer.append("&project_id=");
					joinBuffer.append(task.getProject().getId());
					joinBuffer.append("' target='_blank'>");
					joinBuffer.append(task.getPercentComplete() + "% | ");
					joinBuffer.append(new StringBuilder("<font title='剩余时间' alt='剩余时间'>").append(remainDay).append("天</font> | ").toString());
					joinBuffer.append(StringEscapeUtils.escapeHtml(task.getName()));
					// 任务起 止时间
					joinBuffer.append(new StringBuilder("(").append(DateUtil.format(task.getStart())).append("~").append(DateUtil.format(task.getFinish())).append(") ").toString());

					joinBuffer.append(new StringBuilder("[").append(StringEscapeUtils.escapeHtml(task.getProject().getName())).append("]</a>").toString());
					joinBuffer.append("</br>");

				} else {
					if (follow == 0) {
						followBuffer.append("<b>关注：</b><br/>");
					}
					follow++;
					followBuffer.append(follow + "、");
					// 任务类别
					followBuffer.append(new StringBuilder("<img src='images/business/task/important/").append(sti).append(".gif' title='").append(stName).append("' alt='").append(stName).append("'/> ").toString());
					// 任务状态
					followBuffer.append(status);
					// 任务名称
					followBuffer.append("<a style='color:black;' ");
					followBuffer.append(" href='taskDetail.action?taskUID=");
					followBuffer.append(task.getUid());
					followBuffer.append("&project_id=");
					followBuffer.append(task.getProject().getId());
					followBuffer.append("' target='_blank'>");
					followBuffer.append(task.getPercentComplete() + "% | ");
					followBuffer.append(new StringBuilder("<font title='剩余时间' alt='剩余时间'>").append(remainDay).append("天</font> | ").toString());
					followBuffer.append(StringEscapeUtils.escapeHtml(task.getName()));
					// 任务起 止时间
					followBuffer.append(new StringBuilder("(").append(DateUtil.format(task.getStart())).append("~").append(DateUtil.format(task.getFinish())).append(") ").toString());

					followBuffer.append(new StringBuilder("[").append(StringEscapeUtils.escapeHtml(task.getProject().getName())).append("]</a>").toString());
					followBuffer.append("</br>");
				}
			}
		}
		// 这里是指定时间段内的里程碑类型的任务
		// 负责人所负责的项目
		List<Short> list = commonDao.findObjectsByQuery("select DISTINCT(pp.project.id) from ProjectPerson pp where pp.user.person.deleted=false and pp.user.person.id=?", Integer.valueOf(personId), 0);
		if (!list.isEmpty()) {
			// Milestones are compared by date string, exclusive of the start bound and inclusive of
			// the end bound. The bounds must be in the same 'yyyy-MM-dd' layout for this to hold.
			String queryString = "from Task ta where ta.STaskStatus.id=1  and DATE_FORMAT(ta.start,'%Y-%m-%d')>:startTime and DATE_FORMAT(ta.start,'%Y-%m-%d')<=:endTime and ta.milestone=1 and ta.project.id in(:projectIds)  order by ta.start ";
			Map<String, Object> paramNamedMap = new HashMap<String, Object>();
			// With a strict lower bound, a milestone dated today never shows here. It shows in the
			// today column only when its start and finish are both today.
			paramNamedMap.put("startTime", DateUtil.format(today));
			paramNamedMap.put("endTime", DateUtil.format(endDate));
			paramNamedMap.put("projectIds", list.toArray());
			List<Task> milestones = commonDao.findObjectsByQueryNamedParam(queryString, paramNamedMap, 0);
			for (int i = 0; i < milestones.size(); i++) {
				Task task = milestones.get(i);
				// Milestone remaining time also counts calendar days from the current clock to the
				// milestone start.
				long remainDay = daysBetween(new Date(), task.getStart());
				String stName = task.getSTaskImportant().getName();
				short sti = task.getSTaskImportant().getId();
				short tsi = task.getSTaskStatus().getId();

				nodeBuffer.append((i + 1) + "、");
				// 任务状态
				if (tsi == 1) {
					nodeBuffer.append("<img src='images/business/redDiamond.gif' alt='未完成' title='未完成'/> ");
				} else {
					nodeBuffer.append("<img src='images/business/grayDiamond.gif' alt='取消' title='取消'/> ");
				}
				// 任务类别
				nodeBuffer.append(new StringBuilder("<img src='images/business/task/important/").append(sti).append(".gif' title='").append(stName).append("' alt='").append(stName).append("'/>").toString());
				// 任务名称
				nodeBuffer.append("<a style='color:black;' ");
				nodeBuffer.append(" href='getMilestoneInfoDetail.action?uid=");
				nodeBuffer.append(task.getUid());
				nodeBuffer.append("&project_id=");
				nodeBuffer.append(task.getProject().getId());
				nodeBuffer.append("' target='_blank'> ");
				// 剩余天数
				nodeBuffer.append(new StringBuilder("<font title='剩余时间' alt='剩余时间'>").append(remainDay).append("天</font> | ").toString());
				nodeBuffer.append(StringEscapeUtils.escapeHtml(task.getName()));
				// 计划完成时间
				nodeBuffer.append(new StringBuilder(" <font title='计划完成时间' alt='计划完成时间'>(").append(DateUtil.format(task.getStart())).append(")</font> [").append(StringEscapeUtils.escapeHtml(task.getProject().getName())).append("]").toString());

				nodeBuffer.append("</a><br/>");
			}
		}
		ColumnBean upcomingTasks = new ColumnBean();

		// Groups are joined in the same order and with the same separator rule as in the delayed
		// column.
		String result = checkBuffer.toString();
		if (StringUtils.isNotBlank(result)) {
			result += "<br/>";
		}
		result += joinBuffer.toString();
		if (StringUtils.isNotBlank(joinBuffer.toString())) {
			result += "<br/>";
		}
		result += chargeBuffer.toString();
		if (StringUtils.isNotBlank(chargeBuffer.toString())) {
			result += "<br/>";
		}
		result += followBuffer.toString();

		upcomingTasks.setForDisposal(result);
		upcomingTasks.setNode(nodeBuffer.toString());

		// Only the exact string "WEEK" selects the next-week column; any other value, including
		// null, writes the next-month column.
		if ("WEEK".equals(period)) {
			forDisposalView.setNextWeekTaskColumn(upcomingTasks);
		} else {
			forDisposalView.setNextMonthTaskColumn(upcomingTasks);
		}

	}

	/**
	 * Fills the today column with assignments whose task window covers today and milestones that
	 * both start and finish today. It then delegates the delayed, next-week and next-month
	 * columns, so one call fills all four task columns of the view.
	 */
	private void loadTodayTasks(int personId, ForDisposalView forDisposalView, Date today, Date endDateOfWeek, Date endDateOfMonth) throws Exception {
		StringBuffer nodeBuffer = new StringBuffer();
		StringBuffer checkBuffer = new StringBuffer();
		// 关注的
		StringBuffer followBuffer = new StringBuffer();
		// 参与的
		StringBuffer joinBuffer = new StringBuffer();
		// 负责
		StringBuffer chargeBuffer = new StringBuffer();
		// 任务
		String taskHql = "from TaskAssignment ta where  ta.user.id=?  and ta.task.STaskStatus.id in (2,3,4,6,8,9,10)   and ta.task.start<=? and ta.task.finish>=? order by ta.task.start desc";
		// The same timestamp bounds both ends: start at or before now and finish at or after now,
		// so a task that ends earlier today is already excluded and goes to the delayed column
		// instead.
		Object[] taskParams = new Object[] { personId, today, today };
		List<TaskAssignment> taskAssignments = commonDao.findObjectsByQuery(taskHql, taskParams, 0);
		if (!taskAssignments.isEmpty()) {
			int check = 0;
			int join = 0;
			int charge = 0;
			int follow = 0;
			for (int i = 0; i < taskAssignments.size(); i++) {
				TaskAssignment taskAssignment = taskAssignments.get(i);
				Task task = taskAssignment.getTask();
				String stName = task.getSTaskImportant().getName();
				short sti = task.getSTaskImportant().getId();
				String tsName = task.getSTaskStatus().getName();
				short tsi = task.getSTaskStatus().getId();

				short type = taskAssignment.getSTaskAssignmenttype().getId();
				// 任务状态
				String status = buildStatusIcon(tsi, tsName);
				// 当前时间-起始时间
				long startDays = daysBetween(task.getStart(), new Date());
				// 结束时间-当前时间
				long remainDays = daysBetween(new Date(), task.getFinish());
				// Used and remaining time are calendar-day counts around the current clock. A task
				// that started two days ago and finishes three days from now shows 2 used and 3
				// remaining; a task spanning only today shows 0 and 0.
				if (type == 4) {
					if (check == 0) {
						checkBuffer.append("<b>验收：</b><br/>");
					}
					check++;
					checkBuffer.append(check + "、");
					// 任务类别
					checkBuffer.append(new StringBuilder("<img src='images/business/task/important/").append(sti).append(".gif' title='").append(stName).append("' alt='").append(stName).append("'/> ").toString());
					// 任务状态
					checkBuffer.append(status);
					// 任务名称
					checkBuffer.append("<a style='color:black;' ");
					checkBuffer.append(" href='taskDetail.action?taskUID=");
					checkBuffer.append(task.getUid());
					checkBuffer.append("&project_id=");
					checkBuffer.append(task.getProject().getId());
					checkBuffer.append("' target='_blank'>");
					checkBuffer.append(task.getPercentComplete() + "% |");
					checkBuffer.append(new StringBuilder(" <font color=grey title='已用时间' alt='已用时间'>").append(startDays).append("天</font> |").toString());
					checkBuffer.append(new StringBuilder(" <font color=green  title='剩余时间' alt='剩余时间'>").append(remainDays).append("天</font> | ").toString());
					checkBuffer.append(StringEscapeUtils.escapeHtml(task.getName()));
					// 任务起 止时间
					checkBuffer.append(new StringBuilder("(").append(DateUtil.format(task.getStart())).append("~").append(DateUtil.format(task.getFinish())).append(") ").toString());

					checkBuffer.append(new StringBuilder("[").append(StringEscapeUtils.escapeHtml(task.getProject().getName())).append("]</a> ").toString());
					checkBuffer.append("</br>");
				} else if (type == 1) {
					if (charge == 0) {
						chargeBuffer.append("<b>负责：</b><br/>");
					}
					charge++;
					chargeBuffer.append(charge + "、");
					// 任务类别
					chargeBuffer.append(new StringBuilder("<img src='images/business/task/important/").append(sti).append(".gif' title='").append(stName).append("' alt='").append(stName).append("'/> ").toString());
					// 任务状态
					chargeBuffer.append(status);
					// 任务名称
					chargeBuffer.append("<a style='color:black;' ");
					chargeBuffer.append(" href='taskDetail.action?taskUID=");
					chargeBuffer.append(task.getUid());
					chargeBuffer.append("&project_id=");
					chargeBuffer.append(task.getProject().getId());
					chargeBuffer.append("' target='_blank'>");
					chargeBuffer.append(task.getPercentComplete() + "% |");
					chargeBuffer.append(new StringBuilder(" <font color=grey title='已用时间' alt='已用时间'>").append(startDays).append("天</font> |").toString());
					chargeBuffer.append(new StringBuilder(" <font color=green  title='剩余时间' alt='剩余时间'>").append(remainDays).append("天</font> | ").toString());
					chargeBuffer.append(StringEscapeUtils.escapeHtml(task.getName()));
					// 任务起 止时间
					chargeBuffer.append(new StringBuilder("(").append(DateUtil.format(task.getStart())).append("~").append(DateUtil.format(task.getFinish())).append(") ").toString());

					chargeBuffer.append(new StringBuilder("[").append(StringEscapeUtils.escapeHtml(task.getProject().getName())).append("]</a> ").toString());
					chargeBuffer.append("</br>");
				} else if (type == 2) {
					if (join == 0) {
						joinBuffer.append("<b>参与：</b><br/>");
					}
					join++;
					joinBuffer.append(join + "、");
					// 任务类别
					joinBuffer.append(new StringBuilder("<img src='images/business/task/important/").append(sti).append(".gif' title='").append(stName).append("' alt='").append(stName).append("'/> ").toString());
					// 任务状态
					joinBuffer.append(status);
					// 任务名称
					joinBuffer.append("<a style='color:black;' ");
					joinBuffer.append(" href='taskDetail.action?taskUID=");
					joinBuffer.append(task.getUid());
					joinBuffer.append("&project_id=");
					joinBuffer.append(task.getProject().getId());
					joinBuffer.append("' target='_blank'>");
					joinBuffer.append(task.getPercentComplete() + "% |");
					joinBuffer.append(new StringBuilder(" <font color=grey title='已用时间' alt='已用时间'>").append(startDays).append("天</font> |").toString());
					joinBuffer.append(new StringBuilder(" <font color=green  title='剩余时间' alt='剩余时间'>").append(remainDays).append("天</font> | ").toString());
					joinBuffer.append(StringEscapeUtils.escapeHtml(task.getName()));
					// 任务起 止时间
					joinBuffer.append(new StringBuilder("(").append(DateUtil.format(task.getStart())).append("~").append(DateUtil.format(task.getFinish())).append(") ").toString());

					joinBuffer.append(new StringBuilder("[").append(StringEscapeUtils.escapeHtml(task.getProject().getName())).append("]</a>").toString());
					joinBuffer.append("</br>");

				} else {
					if (follow == 0) {
						followBuffer.append("<b>关注：</b><br/>");
					}
					follow++;
					followBuffer.append(follow + "、");
					// 任务类别
					followBuffer.append(new StringBuilder("<img src='images/business/task/important/").append(sti).append(".gif' title='").append(stName).append("' alt='").append(stName).append("'/> ").toString());
					// 任务状态
					followBuffer.append(status);
					// 任务名称
					followBuffer.append("<a style='color:black;' ");
					followBuffer.append(" href='taskDetail.action?taskUID=");
					followBuffer.append(task.getUid());
					followBuffer.append("&project_id=");
					followBuffer.append(task.getProject().getId());
					followBuffer.append("' target='_blank'>");
					followBuffer.append(task.getPercentComplete() + "% |");
					followBuffer.append(new StringBuilder(" <font color=grey title='已用时间' alt='已用时间'>").append(startDays).append("天</font> |").toString());
					followBuffer.append(new StringBuilder(" <font color=green  title='剩余时间' alt='剩余时间'>").append(remainDays).append("天</font> | ").toString());
					followBuffer.append(StringEscapeUtils.escapeHtml(task.getName()));
					// 任务起 止时间
					followBuffer.append(new StringBuilder("(").append(DateUtil.format(task.getStart())).append("~").append(DateUtil.format(task.getFinish())).append(") ").toString());

					followBuffer.append(new StringBuilder("[").append(StringEscapeUtils.escapeHtml(task.getProject().getName())).append("]</a>").toString());
					followBuffer.append("</br>");
				}
			}
		}

		// 这里是今天的里程碑类型的任务
		// 负责人所负责的项目
		List<Short> list = commonDao.findObjectsByQuery("select DISTINCT(pp.project.id) from ProjectPerson pp where pp.user.person.deleted=false and pp.user.person.id=?", Integer.valueOf(personId), 0);
		if (!list.isEmpty()) {
			// Both dates are compared as 'yyyy-MM-dd' strings against today's formatted date, so
			// only milestones that both start and finish today qualify.
			String queryString = "from Task ta where   ta.STaskStatus.id=1  and DATE_FORMAT(ta.start,'%Y-%m-%d')=:startTime and DATE_FORMAT(ta.finish,'%Y-%m-%d')=:endTime and ta.milestone=1  and ta.project.id in(:projectIds) order by ta.start desc";
			Map<String, Object> paramNamedMap = new HashMap<String, Object>();
			paramNamedMap.put("startTime", DateUtil.format(today));
			paramNamedMap.put("endTime", DateUtil.format(today));
			paramNamedMap.put("projectIds", list.toArray());
			List<Task> milestones = commonDao.findObjectsByQueryNamedParam(queryString, paramNamedMap, 0);
			for (int i = 0; i < milestones.size(); i++) {
				Task task = milestones.get(i);
				String stName = task.getSTaskImportant().getName();
				short sti = task.getSTaskImportant().getId();
				short tsi = task.getSTaskStatus().getId();

				nodeBuffer.append((i + 1) + "、");
				// 任务状态
				if (tsi == 1) {
					nodeBuffer.append("<img src='images/business/redDiamond.gif' alt='未完成' title='未完成'/> ");
				} else {
					nodeBuffer.append("<img src='images/business/grayDiamond.gif' alt='取消' title='取消'/> ");
				}
				// 任务类别
				nodeBuffer.append(new StringBuilder("<img src='images/business/task/important/").append(sti).append(".gif' title='").append(stName).append("' alt='").append(stName).append("'/>").toString());
				// 任务名称
				nodeBuffer.append("<a  style='color:black;' ");
				nodeBuffer.append(" href='getMilestoneInfoDetail.action?uid=");
				nodeBuffer.append(task.getUid());
				nodeBuffer.append("&project_id=");
				nodeBuffer.append(task.getProject().getId());
				nodeBuffer.append("' target='_blank'>");
				nodeBuffer.append(StringEscapeUtils.escapeHtml(task.getName()));
				// 计划完成时间
				nodeBuffer.append(new StringBuilder(" <font title='计划完成时间' alt='计划完成时间'>(").append(DateUtil.format(task.getStart())).append(")</font> [").append(StringEscapeUtils.escapeHtml(task.getProject().getName())).append("]").toString());

				nodeBuffer.append("</a><br/>");
			}
		}

		ColumnBean todayTasks = new ColumnBean();

		// Groups are joined as check, join, charge, follow, with "<br/>" after each non-blank
		// group except follow.
		String result = "";
		result += checkBuffer.toString();
		if (StringUtils.isNotBlank(checkBuffer.toString())) {
			result += "<br/>";
		}
		result += joinBuffer.toString();
		if (StringUtils.isNotBlank(joinBuffer.toString())) {
			result += "<br/>";
		}
		result += chargeBuffer.toString();
		if (StringUtils.isNotBlank(chargeBuffer.toString())) {
			result += "<br/>";
		}
		result += followBuffer.toString();
		todayTasks.setForDisposal(result);
		todayTasks.setNode(nodeBuffer.toString());

		forDisposalView.setToDayTaskColumn(todayTasks);

		// These calls run only after the today column is stored. Each writes a different column of
		// the same view, and all of them share the today timestamp given to this method.
		loadDelayedTasks(personId, today, forDisposalView);
		loadUpcomingTasks(personId, today, forDisposalView, endDateOfWeek, "WEEK");
		// The month window starts at endDateOfWeek, where the week window ends. The task bounds
		// are strict, so a task that starts exactly at endDateOfWeek shows in neither column. The
		// column is chosen by period, so this call fills the month column.
		loadUpcomingTasks(personId, endDateOfWeek, forDisposalView, endDateOfMonth, "MONTH");

	}

	/**
	 * 拼装缺陷的字符串
	 * 
	 * @param list
	 * @param nowTime
	 * @param type 天 小时
	 * @return
	 */
	private static String buildTicketList(List<Ticket> list, Date nowTime, String type) throws Exception {
		// An empty list yields an empty string. Otherwise each ticket becomes one numbered link to
		// its dispose page, showing an age, the escaped title, the dispose date when set and the
		// escaped project name.
		StringBuffer sb = new StringBuffer();
		if (!list.isEmpty()) {
			//这里小于1天的算小时
			for (int i = 0; i < list.size(); i++) {
				Ticket ticket = list.get(i);
				Date disposeTime = ticket.getDisposeTime();
				sb.append((i + 1) + "、");
				sb.append("<a style='color:black;' ");
				sb.append(" href='disposeTicket.action?ticketUID=");
				sb.append(ticket.getUid());
				sb.append("&project_id=");
				sb.append(ticket.getProject().getId());
				sb.append("' target='_blank'>");
				// A ticket with no dispose time is aged from its bornTime and is marked as never
				// handled, whatever the type argument is.
				if (disposeTime == null) {
					// 到现在为止没有接触过这个缺陷
					// 区分天和小时
					Date max = null;
					Date min = null;
					// The earlier and later of now and bornTime are chosen first, so the age is
					// never negative, even for a bornTime later than nowTime.
					if (nowTime.after(ticket.getBornTime())) {
						max = nowTime;
						min = ticket.getBornTime();
					} else {
						max = ticket.getBornTime();
						min = nowTime;
					}
					// The gap is truncated to whole days; below one day it is shown in truncated
					// hours instead. Born 30 hours ago shows 1 day; born 5.5 hours ago shows 5
					// hours.
					long day = (max.getTime() - min.getTime()) / (24 * 60 * 60 * 1000);
					if (day < 1) {
						//小于1天 按小时
						Calendar cal = Calendar.getInstance();
						cal.setTime(max);
						Calendar cal2 = Calendar.getInstance();
						cal2.setTime(min);
						long hours = (cal.getTimeInMillis() - cal2.getTimeInMillis()) / ((1000 * 60 * 60));
						sb.append(hours + "小时 | ");
					} else {
						//大于等于1天
						sb.append(day + "天 | ");
					}
					sb.append("（未处置过）");
				} else {//当前时间和上次处置时间
					// For "DAY" the age since the last disposal is split into days or hours like
					// an undisposed ticket. A disposal 50 hours ago shows 2 days, and one 10 hours
					// ago shows 10 hours.
					if ("DAY".equals(type)) {//昨日，本周ticket 处置时间的天数
						long day = (nowTime.getTime() - ticket.getDisposeTime().getTime()) / (24 * 60 * 60 * 1000);
						if (day < 1) {
							//小于1天 按小时
							Calendar cal = Calendar.getInstance();
							cal.setTime(nowTime);
							Calendar cal2 = Calendar.getInstance();
							cal2.setTime(disposeTime);
							long hours = (cal.getTimeInMillis() - cal2.getTimeInMillis()) / ((1000 * 60 * 60));
							sb.append(hours + "小时 | ");
						} else {
							//大于等于1天
							sb.append(day + "天 | ");
						}
					} else {//当前时间和上次处置时间
						// Any type other than "DAY", including "HORUS", always shows whole hours,
						// so a disposal 50 hours ago shows 50 hours here.
						Calendar cal = Calendar.getInstance();
						cal.setTime(nowTime);
						Calendar cal2 = Calendar.getInstance();
						cal2.setTime(disposeTime);
						long hours = (cal.getTimeInMillis() - cal2.getTimeInMillis()) / ((1000 * 60 * 60));
						sb.append(hours + "小时 | ");
					}

				}
				// 缺陷标题
				sb.append(StringEscapeUtils.escapeHtml(ticket.getTitle()));
				// Only disposed tickets get the date of their last disposal after the title.
				if (disposeTime != null) {
					sb.append(new StringBuilder(" (").append(DateUtil.format(ticket.getDisposeTime())).append(")").toString());
				}
				sb.append(new StringBuilder(" [").append(StringEscapeUtils.escapeHtml(ticket.getProject().getName())).append("] ").toString());
				sb.append("</a><br/>");
			}
		}
		return sb.toString();
	}

	/**
	 * 加载缺陷
	 * 
	 * @param personId
	 * @param forDisposalView
	 * @param nowTime
	 * @throws Exception
	 */
	private void loadTickets(int personId, ForDisposalView forDisposalView, final Date nowTime) throws Exception {
		// Builds three ticket columns for tickets whose disposer is the person and whose status is
		// not 3: the last 24 hours, the 6 days before that, and anything older. Each window
		// matches either a never-disposed status-1 ticket by bornTime or any ticket by
		// disposeTime.
		Calendar cal = Calendar.getInstance();
		cal.setTime(nowTime);
		cal.add(Calendar.DAY_OF_MONTH, -1);
		Date daysOfMonth = cal.getTime();

		// 本日
		String hql = "FROM Ticket t WHERE t.personByDisposerId.id=? AND t.STicketStatus.id !=3 AND ((t.STicketStatus.id =1 AND t.disposeTime IS NULL  AND t.bornTime>=? AND t.bornTime<?) or (t.disposeTime>=? AND t.disposeTime<?)) ORDER BY t.disposeTime DESC";
		// The window runs from exactly 24 hours ago up to, but excluding, now; the same two bounds
		// are given twice, once for the bornTime test and once for the disposeTime test.
		Object[] allParams = new Object[] { personId, daysOfMonth, nowTime, daysOfMonth, nowTime };
		List<Ticket> daysOfLastMonth = commonDao.findObjectsByQuery(hql, allParams, 0);
		ColumnBean upcomingTickets = new ColumnBean();
		// The type "HORUS" is not "DAY", so this column always shows ages in hours.
		upcomingTickets.setForDisposal(buildTicketList(daysOfLastMonth, nowTime, "HORUS"));
		forDisposalView.setWithinDayTicketColumn(upcomingTickets);

		// 昨日至本周
		cal.setTime(nowTime);
		// The second window runs from 7 days ago up to 24 hours ago, reusing the same query, so
		// its lower bound is inclusive and its upper bound exclusive, and no ticket falls into
		// both windows.
		cal.add(Calendar.DAY_OF_MONTH, -7);
		Date daysOfWeek = cal.getTime();
		allParams = new Object[] { personId, daysOfWeek, daysOfMonth, daysOfWeek, daysOfMonth };
		List<Ticket> daysOfLastWeek = commonDao.findObjectsByQuery(hql, allParams, 0);
		ColumnBean upcomingTicketsOfWeek = new ColumnBean();
		upcomingTicketsOfWeek.setForDisposal(buildTicketList(daysOfLastWeek, nowTime, "DAY"));
		forDisposalView.setWithinWeekTicketColumn(upcomingTicketsOfWeek);

		// 本周以前
		hql = "FROM Ticket t WHERE t.personByDisposerId.id=? AND t.STicketStatus.id !=3 AND ((t.STicketStatus.id =1 AND t.disposeTime IS NULL AND t.bornTime<?) or (t.disposeTime<?))  ORDER BY t.disposeTime DESC";
		// Anything born or disposed before 7 days ago lands in the older column; both tests use
		// the same cut-off, passed twice.
		allParams = new Object[] { personId, daysOfWeek, daysOfWeek };
		List<Ticket> upcomingTicketsList = commonDao.findObjectsByQuery(hql, allParams, 0);
		ColumnBean upcomingTicketsListOfMonth = new ColumnBean();
		upcomingTicketsListOfMonth.setForDisposal(buildTicketList(upcomingTicketsList, nowTime, "DAY"));
		forDisposalView.setMoreThanWeekTicketColumn(upcomingTicketsListOfMonth);
	}

	/**
	 * 拼装日志 通知 字符串
	 * 
	 * @param list
	 * @param nowTime
	 * @param type
	 * @return
	 */
	private static String buildReportList(List<TempTask> list, Date nowTime, String type) throws Exception {
		// Empty input gives an empty string. Otherwise each TempTask becomes a numbered link to
		// its turnUrl, showing the age of its createTime and the escaped title.
		StringBuffer sb = new StringBuffer();
		if (!list.isEmpty()) {
			for (int i = 0; i < list.size(); i++) {
				TempTask tempTask = list.get(i);
				Date time = tempTask.getCreateTime();
				sb.append((i + 1) + "、");
				sb.append("<a style='color:black;' ");
				sb.append("href='");
				sb.append(tempTask.getTurnUrl());
				sb.append("' target='_blank'>");
				// For "DAY", ages of one day or more show whole days and shorter ones whole hours;
				// any other type, such as "HOURS", always shows hours. Created 26 hours ago shows
				// 1 day under "DAY" and 26 hours otherwise.
				if ("DAY".equals(type)) {
					// 昨日至本周以前的
					long day = (nowTime.getTime() - time.getTime()) / (24 * 60 * 60 * 1000);
					if (day < 1) {
						//小于1天 按小时
						Calendar cal = Calendar.getInstance();
						cal.setTime(nowTime);
						Calendar cal2 = Calendar.getInstance();
						cal2.setTime(time);
						long hours = (cal.getTimeInMillis() - cal2.getTimeInMillis()) / ((1000 * 60 * 60));
						sb.append(hours + "小时 | ");
					} else {
						//大于等于1天
						sb.append(day + "天 | ");
					}
				} else {
					//今日
					Calendar cal = Calendar.getInstance();
					cal.setTime(nowTime);
					Calendar cal2 = Calendar.getInstance();
					cal2.setTime(time);
					long hours = (cal.getTimeInMillis() - cal2.getTimeInMillis()) / ((1000 * 60 * 60));
					sb.append(hours + "小时 | ");
				}
				sb.append(StringEscapeUtils.escapeHtml(tempTask.getTitle()));
				sb.append("</a><br/>");
			}
		}
		return sb.toString();
	}

	/**
	 * 加载日志、通知
	 * 
	 * @param personId
	 * @param forDisposalView
	 * @param nowTime
	 * @throws Exception
	 */
	private void loadReports(int personId, ForDisposalView forDisposalView, final Date nowTime) throws Exception {
		// Builds three columns of type-4 TempTask entries processed by the person, split by
		// createTime into the last 24 hours, the 6 days before that, and anything older, using the
		// same boundaries as loadTickets.
		Calendar cal = Calendar.getInstance();
		cal.setTime(nowTime);
		cal.add(Calendar.DAY_OF_MONTH, -1);
		Date daysOfMonth = cal.getTime();

		// 本日
		String hql = " from TempTask t  where t.userByProcessorId.id = ? and t.STemptaskType.id=4  and t.createTime >=? and   t.createTime<? order by t.STemptaskType.id desc,t.createTime desc";
		// The lower bound is inclusive and the upper bound exclusive. Because the query fixes the
		// type to 4, the ordering effectively rests on createTime, newest first.
		Object[] allParams = new Object[] { personId, daysOfMonth, nowTime };
		List<TempTask> upcomingTicketsList = commonDao.findObjectsByQuery(hql, allParams, 0);
		ColumnBean upcomingTickets = new ColumnBean();
		upcomingTickets.setForDisposal(buildReportList(upcomingTicketsList, nowTime, "HOURS"));
		forDisposalView.setWithinDayReportColumn(upcomingTickets);

		// 昨日至本周
		cal.setTime(nowTime);
		cal.add(Calendar.DAY_OF_MONTH, -7);
		Date daysOfWeek = cal.getTime();
		// The week window reuses the day query with shifted bounds, so an entry created exactly 24
		// hours ago counts only in the week column.
		allParams = new Object[] { personId, daysOfWeek, daysOfMonth };
		List<TempTask> tickets = commonDao.findObjectsByQuery(hql, allParams, 0);
		ColumnBean ticketColumn = new ColumnBean();
		ticketColumn.setForDisposal(buildReportList(tickets, nowTime, "DAY"));
		forDisposalView.setWithinWeekReportColumn(ticketColumn);

		// 本周以前
		hql = " from TempTask t  where t.userByProcessorId.id = ? and t.STemptaskType.id=4  and   t.createTime<? order by t.STemptaskType.id desc,t.createTime desc";
		// Everything created before the 7-day cut-off is listed with day-based ages.
		allParams = new Object[] { personId, daysOfWeek };
		List<TempTask> ticketsList = commonDao.findObjectsByQuery(hql, allParams, 0);
		ColumnBean ticketColumnList = new ColumnBean();
		ticketColumnList.setForDisposal(buildReportList(ticketsList, nowTime, "DAY"));
		forDisposalView.setMoreThanWeekReportColumn(ticketColumnList);
	}

	@Override
	public ForDisposalView loadForDisposal(int personId) throws Exception {
		// A single timestamp is taken once and passed to every loader, so all columns share the
		// same "now" for their query bounds. Day and hour counts are still measured against the
		// clock at the moment each row is built.
		Date nowTime = new Date();
		Calendar cal = Calendar.getInstance();
		cal.setTime(nowTime);
		// Calendar.add moves to the same day next month and clamps the day when it does not exist,
		// so the 31st of a month lands on the last day of a shorter month.
		cal.add(Calendar.MONTH, 1);
		Date nextMonth = cal.getTime();
		Calendar cal2 = Calendar.getInstance();
		cal2.setTime(nowTime);
		cal2.add(Calendar.DAY_OF_MONTH, 7);
		Date endDateOfWeek = cal2.getTime();

		ForDisposalView forDisposalView = new ForDisposalView();
		// Task columns are filled first (today, delayed, week, month), then tickets and then
		// reports; each loader writes different view fields, so the order does not change the
		// result.
		loadTodayTasks(personId, forDisposalView, nowTime, endDateOfWeek, nextMonth);
		loadTickets(personId, forDisposalView, nowTime);
		loadReports(personId, forDisposalView, nowTime);
		return forDisposalView;
	}

	/**
	 * The body is empty and the method carries the SendMessage annotation; calling it runs no code
	 * of this class.
	 */
	@Override
	@SendMessage
	public void sendReminder() {

	}
}
