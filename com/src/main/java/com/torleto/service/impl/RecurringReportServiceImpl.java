/*
 * Serves the recurring report screens. It lists report tasks and the personal reports submitted
 * under them, saves and logically deletes those reports, and builds Ext-style JSON trees of batch
 * times, projects and people for filter panels. Almost all persistence goes through CommonDao with
 * HQL or native SQL, and TempTaskDao creates and removes the to-do items tied to a personal
 * report. For a detail view, each section's text is appended to the parent RecurringReport's
 * sectionTitle fields with "@#$&" as the separator. That text can be saved content, content
 * inherited from an earlier batch through RecurringReportInherit rules, or template content. Many
 * public methods catch and log exceptions and return a status int (0 success, 1 failure) or an
 * empty or partial page instead of throwing.
 */
package com.torleto.service.impl;

import com.torleto.Core.JsonPage;
import com.torleto.Core.LeaderViewConfigContext;
import com.torleto.Core.extTree.ExtJsonCheckTreeForRecurringBatch;
import com.torleto.Core.extTree.ExtJsonCheckTreeNode;
import com.torleto.Core.extTree.ExtJsonChildrenTree;
import com.torleto.Core.extTree.ExtJsonTree;
import com.torleto.dao.CommonDao;
import com.torleto.dao.PersonReportPersonSelectDao;
import com.torleto.dao.TempTaskDao;
import com.torleto.domain.File;
import com.torleto.domain.Person;
import com.torleto.domain.PersonalReportTemplate;
import com.torleto.domain.Project;
import com.torleto.domain.RPersonalReportFile;
import com.torleto.domain.RPersonalReportFileId;
import com.torleto.domain.RRecurringreportSection;
import com.torleto.domain.RRecurringtaskProcessor;
import com.torleto.domain.RUserRecurringReport;
import com.torleto.domain.RecurringPersonalReport;
import com.torleto.domain.RecurringReport;
import com.torleto.domain.RecurringReportInherit;
import com.torleto.domain.RecurringTask;
import com.torleto.domain.SFileType;
import com.torleto.domain.STemptaskType;
import com.torleto.domain.TempTask;
import com.torleto.domain.User;
import com.torleto.enums.FileType;
import com.torleto.message.mailcomponent.SendMessage;
import com.torleto.service.RecurringReportService;
import com.torleto.utils.BlankUtil;
import com.torleto.utils.CommonTools;
import com.torleto.utils.ConfigUtil;
import com.torleto.utils.DateUtil;
import com.torleto.utils.FileUtil;
import com.torleto.utils.WarningUtil;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.JtyLogger;
import org.hibernate.Hibernate;
import org.hibernate.SQLQuery;
import org.springframework.stereotype.Service;

@Service("recurringReportService")
public class RecurringReportServiceImpl implements RecurringReportService {
	/**
	 * Logger bound to this class under the "定期报告" category; jtyWarn records task deletions and
	 * error records the failures the methods catch.
	 */
	private static JtyLogger logger = JtyLogger.getLogger(
			RecurringReportServiceImpl.class, "定期报告");
	/**
	 * Runs nearly every query, update and delete in this service, both HQL and native SQL.
	 */
	@Resource
	private CommonDao commonDao;
	/**
	 * Adds and deletes the TempTask to-do items that addPersonalReport attaches to a personal
	 * report.
	 */
	@Resource
	private TempTaskDao tempTaskDao;
	/**
	 * Used only by listReportProjectPerson for its filtered project-type query.
	 */
	@Resource
	private PersonReportPersonSelectDao personReportPersonSelectDao;

	/* 定期报告列表 根据用户ID查询自己创建的和共享给自己的报告 */
	@SuppressWarnings("unchecked")
	@Override
	public JsonPage listRecurringReport(Integer userId) {
		// Returned even when a query throws, in which case its root stays at the default set by
		// JsonPage rather than the report list.
		JsonPage _tpage = new JsonPage();

		// The first query returns the user's own reports whose task is not deleted (null also
		// counts as not deleted). The second returns reports shared to the user through
		// RUserRecurringReport, excluding tasks the user created so no report appears twice.
		String executor_sql = "from RecurringReport rr where rr.recurringTask.user.id = ? and (rr.recurringTask.isDeleted is null or rr.recurringTask.isDeleted = false) order by rr.recurringTask.createTime desc";
		String share_sql = "select distinct rr from RecurringReport rr,RUserRecurringReport rrr where rr.recurringTaskUid = rrr.recurringReport.recurringTaskUid and rrr.user.id = ? and rr.recurringTask.user.id != ? and rr.recurringTask.isDeleted = false order by rr.recurringTask.createTime desc";
		try {
			// Own reports come first, newest task first, and shared reports are appended after
			// them in their own newest-first order; the combined list is not re-sorted.
			List<RecurringReport> list_rr = (List<RecurringReport>) commonDao
					.findObjectsByQuery(executor_sql, new Object[] { userId },
							0);
			list_rr.addAll((List<RecurringReport>) commonDao
					.findObjectsByQuery(share_sql, new Object[] { userId,
							userId }, 0));
			// 将相关联的项目显示在责任人列上
			for (RecurringReport rr : list_rr) {
				RecurringTask rt = rr.getRecurringTask();
				// Loads every processor of this task whose person is not deleted;
				// Integer.MAX_VALUE is passed as the row cap so the list is not cut short.
				List<RRecurringtaskProcessor> vfriendlist = commonDao
						.findObjectsByQuery(
								"from RRecurringtaskProcessor rr where rr.recurringTask=? and rr.user.person.deleted=false",
								rt, Integer.MAX_VALUE);
				Iterator<RRecurringtaskProcessor> it = vfriendlist.iterator();
				// Builds the processor column text, for example users A on project P1 and B
				// without a project give "A【P1】,B," before the trailing comma is removed.
				StringBuffer sb = new StringBuffer();
				while (it.hasNext()) {
					RRecurringtaskProcessor pckg = it
							.next();
					sb.append(pckg.getUser().getPerson().getName());
					if (pckg.getProject() != null) {
						sb.append("【").append(pckg.getProject().getName())
								.append("】");
					}
					sb.append(",");
				}
				// Cuts the final comma; an empty builder is stored as "" so substring(0, -1) is
				// never reached when a task has no live processors.
				if (sb.length() > 0) {
					rt.setProcessors(sb.substring(0, sb.length() - 1));
				} else {
					rt.setProcessors(sb.toString());
				}

				// 转换星期为中文
				String weekday = rt.getRecurringWeekday();
				// Blank weekdays stay as they are; otherwise the stored weekday is replaced in
				// memory by the DateUtil.weekToChinese text for display.
				if (!BlankUtil.isBlank(weekday)) {
					rt.setRecurringWeekday(DateUtil.weekToChinese(weekday));
				}

			}
			_tpage.setRoot(list_rr);
		} catch (Exception e) {
			logger.error("查找周期性报告列表时出现错误", e);
		}
		return _tpage;
	}

	/* 删除周期性任务报告 */
	@Override
	public int deleteRecurringReport(RecurringReport recurringReport,
			Person loginPerson, String ip) {
		// Logically deletes a report task. It first removes the to-do items generated from any of
		// its personal reports, committed or not, then flags the RecurringTask with deletion time,
		// person id and ip. It returns 0 on success and 1 if any step throws. The personal report
		// rows themselves are not flagged here.
		String recurringTaskUid = recurringReport.getRecurringTaskUid();
		try {
			// 在删除周期性任务时，同时删除任务处理栏生成新待办生成的报告（所有报告，包含已提交的）
			String hql = "select t.uid from RecurringPersonalReport t where t.recurringReport.recurringTaskUid = ?";
			String uHql = "delete from TempTask t where t.sourceUid in(:uid)";
			Map<String, Object> map = new HashMap<String, Object>();
			List<String> ruids = commonDao.findObjectsByQuery(hql,
					recurringTaskUid, Integer.MAX_VALUE);
			// The TempTask delete runs only when the task has personal reports, so the named IN
			// parameter is never bound to an empty list.
			if (ruids.size() != 0) {
				map.put("uid", ruids);
				commonDao.excuteUpdateOrDeleteByNamedParam(uHql, map);
			}

			// The RecurringTask is looked up by the same uid as the report; setting isDeleted true
			// makes listRecurringReport, which filters on that flag, stop showing it.
			RecurringTask object = commonDao.getObject(recurringTaskUid,
					RecurringTask.class);
			object.setIsDeleted(true);
			// 设置删除日期，删除人id及删除人ip
			object.setDeleteDate(DateUtil.getDate());
			object.setPersonId(loginPerson.getId());
			object.setDeleteIp(ip);

			commonDao.updateObject(object);
			logger.jtyWarn("删除报告任务:" + object.getTitle());
		} catch (Exception e) {
			logger.error("删除周期性任务报告时出现错误", e);
			return 1;
		}
		return 0;
	}

	/*
	 * 根据报告ID和用户ID和sort和dir来返回用户提交的个人周期性报告列表
	 * withProcessor表示有无项目，true有，false无
	 */
	@SuppressWarnings("unchecked")
	@Override
	public JsonPage listReportByRecurringReport(String recurringTaskUid,
			Integer userId, boolean withProcessor, JsonPage _jTpage) {
		// Pages the personal reports of one task, for all users when userId is null or one user
		// otherwise. With withProcessor the query joins RRecurringtaskProcessor on project and
		// task so rows can be ordered by projectOrd after any user-chosen sort. Without it the
		// final tiebreak is newest commitTime. Any query failure is logged and null is returned.
		String sql_report = null;
		String sql_count = null;
		// Only the four known sort keys map to a property, and dir is reduced to asc or desc.
		// Example: sort "user" with dir " DESC" yields "order by rpr.user.person.name desc,
		// rrp.projectOrd asc"; an unknown key yields just the projectOrd ordering.
		String dir = sortDirection(_jTpage.getDir());
		String str = _jTpage.getSort();
		String sort = "";
		if ("user".equals(str))
			sort = "rpr.user.person.name";
		else if ("batchTime".equals(str)) {
			sort = "rpr.batchTime";
		} else if ("project".equals(str)) {
			sort = "rpr.project.name";
		} else if ("commitTime".equals(str)) {
			sort = "rpr.commitTime";
		}
		if (withProcessor == true) {
			// 关联rrecurringtaskprocessor表，按处理项目顺序排列
			if (userId != null) {
				// distinct keeps one row per report when several processor rows share its project
				// and task.
				sql_report = "select distinct rpr from RecurringPersonalReport rpr,RRecurringtaskProcessor rrp where rrp.project=rpr.project and rrp.recurringTask.uid=rpr.recurringReport.recurringTaskUid and rpr.recurringReport.recurringTaskUid = ? "
						+ "and (rpr.isDeleted is null or rpr.isDeleted = false)  and rpr.user.id = ? order by "
						+ (StringUtils.isNotBlank(sort) ? (sort + " " + dir + ",")
								: " ") + " rrp.projectOrd  asc";
				// The count query leaves out the processor join; it filters only on task, deletion
				// flag and user and reuses the same two-element parameter array.
				sql_count = "select count(distinct rpr.uid) "
						+ "from RecurringPersonalReport rpr where rpr.recurringReport.recurringTaskUid = ? "
						+ "and (rpr.isDeleted is null or rpr.isDeleted = false)  and rpr.user.id = ?";
				Object[] parameter = new Object[] { recurringTaskUid, userId };
				try {
					JsonPage rp = commonDao.getPageByHql(sql_report, parameter,
							_jTpage.getLimit(), _jTpage.getStart());
					if (StringUtils.isNotBlank(sql_count)) {
						rp.setTotalProperty((Long) commonDao.uniqueResultHQL(
								sql_count, parameter));
					}
					return rp;
				} catch (Exception e) {
					logger.error("查找周期性报告产生的个人周期报告列表时出现错误", e);
					return null;
				}
			}

			else {
				// Same joined query without the user filter; the count and the parameter array
				// shrink to the task uid alone.
				sql_report = "select distinct rpr from RecurringPersonalReport rpr,RRecurringtaskProcessor rrp where rrp.project=rpr.project and rrp.recurringTask.uid=rpr.recurringReport.recurringTaskUid and rpr.recurringReport.recurringTaskUid = ? "
						+ "and (rpr.isDeleted is null or rpr.isDeleted = false) order by "
						+ (StringUtils.isNotBlank(sort) ? (sort + " " + dir + ",")
								: " ") + " rrp.projectOrd  asc";
				sql_count = "select count(distinct rpr.uid) "
						+ "from RecurringPersonalReport rpr where rpr.recurringReport.recurringTaskUid = ? "
						+ "and (rpr.isDeleted is null or rpr.isDeleted = false)";
				Object[] parameter = new Object[] { recurringTaskUid };
				try {
					JsonPage rp = commonDao.getPageByHql(sql_report, parameter,
							_jTpage.getLimit(), _jTpage.getStart());
					if (StringUtils.isNotBlank(sql_count)) {
						rp.setTotalProperty((Long) commonDao.uniqueResultHQL(
								sql_count, parameter));
					}
					return rp;
				} catch (Exception e) {
					logger.error("查找周期性报告产生的个人周期报告列表时出现错误", e);
					return null;
				}
			}
		} else {
			// 不关联rrecurringtaskprocessor表，按填写时间逆序
			if (userId != null) {
				// Plain query without the processor join: rows are ordered by the optional sort
				// and then by newest commitTime.
				sql_report = "from RecurringPersonalReport rpr where rpr.recurringReport.recurringTaskUid = ? "
						+ "and (rpr.isDeleted is null or rpr.isDeleted = false)  and rpr.user.id = ? "
						+ "order by "
						+ (StringUtils.isNotBlank(sort) ? (sort + " " + dir + ",")
								: " ") + " rpr.commitTime desc";
				Object[] parameter = new Object[] { recurringTaskUid, userId };
				try {
					JsonPage rp = commonDao.getPageByHql(sql_report, parameter,
							_jTpage.getLimit(), _jTpage.getStart());
					if (StringUtils.isNotBlank(sql_count)) {
						rp.setTotalProperty((Long) commonDao.uniqueResultHQL(
								sql_count, parameter));
					}
					return rp;
				} catch (Exception e) {
					logger.error("查找周期性报告产生的个人周期报告列表时出现错误", e);
					return null;
				}
			} else {
				sql_report = "from RecurringPersonalReport rpr where rpr.recurringReport.recurringTaskUid = ? "
						+ "and (rpr.isDeleted is null or rpr.isDeleted = false)"
						+ " order by "
						+ (StringUtils.isNotBlank(sort) ? (sort + " " + dir + ",")
								: " ") + " rpr.commitTime desc";
				Object[] parameter = new Object[] { recurringTaskUid };
				try {
					JsonPage rp = commonDao.getPageByHql(sql_report, parameter,
							_jTpage.getLimit(), _jTpage.getStart());
					if (StringUtils.isNotBlank(sql_count)) {
						rp.setTotalProperty((Long) commonDao.uniqueResultHQL(
								sql_count, parameter));
					}
					return rp;
				} catch (Exception e) {
					logger.error("查找周期性报告产生的个人周期报告列表时出现错误", e);
					return null;
				}
			}
		}
	}

	/**
	 * Reduces a client sort direction to "desc" when it equals "desc" ignoring case and
	 * surrounding whitespace, and to "asc" for null, blank or any other value, so only those two
	 * words reach an ORDER BY.
	 */
	private static String sortDirection(String dir) {
		return "desc".equalsIgnoreCase(StringUtils.trim(dir)) ? "desc" : "asc";
	}

	/* 查看个人周期性报告的详情 */
	@SuppressWarnings("unchecked")
	@Override
	public RecurringPersonalReport findRecurringPersonalReport(String uid)
			throws Exception {
		// 个人提交的周期性任务详情
		RecurringPersonalReport report = commonDao.getObject(uid,
				RecurringPersonalReport.class);
		// An unknown uid returns null before any other query. Otherwise the report is decorated in
		// place: attachments and a download URL are set, and each section's text is appended to
		// the parent RecurringReport's titles for the page to split on "@#$&".
		if (report == null) {
			return null;
		}
		// 获取附件列表
		String hql = "select f.id.file from RPersonalReportFile f where f.id.recurringPersonalReport.uid=?";
		// Attachments come through the RPersonalReportFile link table; FileUtil turns the list
		// into the fileArea download markup stored on the parent report.
		List<File> list = commonDao.findObjectsByQuery(hql, uid, 0);
		String attachAddr = FileUtil.createDownloadFileUrl(list);
		report.getRecurringReport().setFileArea(attachAddr);
		report.setFileList(list);
		Map<Integer, String> inheritSet = null;
		// Inherited content is computed only when isCommitted is non-zero. The batch time is
		// passed as java.sql.Date, and the project id is passed only when the report has a
		// project.
		if (report.getIsCommitted() != 0) {
			Integer projectId = null;
			if (report.getProject() != null) {
				projectId = report.getProject().getId();
			}
			inheritSet = loadInheritedSections(report.getRecurringReport()
					.getRecurringTaskUid(), report.getUid(), report.getUser()
					.getId(), projectId, new Date(report.getBatchTime()
					.getTime()));
		}
		Set<RRecurringreportSection> set = report.getRRecurringreportSections();
		RecurringReport rr = report.getRecurringReport();
		// 继承上次报告内容
		if (set.isEmpty() && inheritSet != null && !inheritSet.isEmpty()) {
			appendSectionTitles(rr, inheritSet);
			// 使用已保存的节内容
		} else {
			appendSectionContents(set, rr, inheritSet);
		}
		String rtuid = report.getRecurringReport().getRecurringTask().getUid();
		List<PersonalReportTemplate> temps = commonDao.findObjectsByQuery(
				"from PersonalReportTemplate pr where pr.id.recurringReport.recurringTask.uid=?",
				rtuid, 0);
		// Maps each template's content by section order. The later append checks only inheritSet
		// and the title, not the saved sections.
		HashMap<Integer, Object> t = new HashMap<Integer, Object>();
		if (!temps.isEmpty()) {
			for (PersonalReportTemplate pr : temps) {
				t.put(pr.getId().getSectionOrd(), pr.getContent());
			}
		}
		appendSectionTitlesIfAbsent(rr, t, inheritSet);
		return report;
	}

	/**
	 * For section orders 0 to 15, appends "@#$&" plus the template content when a template exists
	 * for that order, inheritSet is null or has no entry for it, and the base title is non-blank.
	 * A section with a blank title never receives template text, and orders above 15 are ignored.
	 */
	private static void appendSectionTitlesIfAbsent(RecurringReport rr,
			HashMap<Integer, Object> t, Map<Integer, String> inheritSet) {
		if (t.get(0) != null && (inheritSet == null || inheritSet.get(0) == null)
				&& StringUtils.isNotBlank(rr.getSectionTitle0())) {
			rr.setSectionTitle0(rr.getSectionTitle0() + "@#$&" + t.get(0));
		}
		if (t.get(1) != null && (inheritSet == null || inheritSet.get(1) == null)
				&& StringUtils.isNotBlank(rr.getSectionTitle1())) {
			rr.setSectionTitle1(rr.getSectionTitle1() + "@#$&" + t.get(1));
		}
		if (t.get(2) != null && (inheritSet == null || inheritSet.get(2) == null)
				&& StringUtils.isNotBlank(rr.getSectionTitle2())) {
			rr.setSectionTitle2(rr.getSectionTitle2() + "@#$&" + t.get(2));
		}
		if (t.get(3) != null && (inheritSet == null || inheritSet.get(3) == null)
				&& StringUtils.isNotBlank(rr.getSectionTitle3())) {
			rr.setSectionTitle3(rr.getSectionTitle3() + "@#$&" + t.get(3));
		}
		if (t.get(4) != null && (inheritSet == null || inheritSet.get(4) == null)
				&& StringUtils.isNotBlank(rr.getSectionTitle4())) {
			rr.setSectionTitle4(rr.getSectionTitle4() + "@#$&" + t.get(4));
		}
		if (t.get(5) != null && (inheritSet == null || inheritSet.get(5) == null)
				&& StringUtils.isNotBlank(rr.getSectionTitle5())) {
			rr.setSectionTitle5(rr.getSectionTitle5() + "@#$&" + t.get(5));
		}
		if (t.get(6) != null && (inheritSet == null || inheritSet.get(6) == null)
				&& StringUtils.isNotBlank(rr.getSectionTitle6())) {
			rr.setSectionTitle6(rr.getSectionTitle6() + "@#$&" + t.get(6));
		}
		if (t.get(7) != null && (inheritSet == null || inheritSet.get(7) == null)
				&& StringUtils.isNotBlank(rr.getSectionTitle7())) {
			rr.setSectionTitle7(rr.getSectionTitle7() + "@#$&" + t.get(7));
		}
		if (t.get(8) != null && (inheritSet == null || inheritSet.get(8) == null)
				&& StringUtils.isNotBlank(rr.getSectionTitle8())) {
			rr.setSectionTitle8(rr.getSectionTitle8() + "@#$&" + t.get(8));
		}
		if (t.get(9) != null && (inheritSet == null || inheritSet.get(9) == null)
				&& StringUtils.isNotBlank(rr.getSectionTitle9())) {
			rr.setSectionTitle9(rr.getSectionTitle9() + "@#$&" + t.get(9));
		}
		if (t.get(10) != null && (inheritSet == null || inheritSet.get(10) == null)
				&& StringUtils.isNotBlank(rr.getSectionTitle10())) {
			rr.setSectionTitle10(rr.getSectionTitle10() + "@#$&" + t.get(10));
		}
		if (t.get(11) != null && (inheritSet == null || inheritSet.get(11) == null)
				&& StringUtils.isNotBlank(rr.getSectionTitle11())) {
			rr.setSectionTitle11(rr.getSectionTitle11() + "@#$&" + t.get(11));
		}
		if (t.get(12) != null && (inheritSet == null || inheritSet.get(12) == null)
				&& StringUtils.isNotBlank(rr.getSectionTitle12())) {
			rr.setSectionTitle12(rr.getSectionTitle12() + "@#$&" + t.get(12));
		}
		if (t.get(13) != null && (inheritSet == null || inheritSet.get(13) == null)
				&& StringUtils.isNotBlank(rr.getSectionTitle13())) {
			rr.setSectionTitle13(rr.getSectionTitle13() + "@#$&" + t.get(13));
		}
		if (t.get(14) != null && (inheritSet == null || inheritSet.get(14) == null)
				&& StringUtils.isNotBlank(rr.getSectionTitle14())) {
			rr.setSectionTitle14(rr.getSectionTitle14() + "@#$&" + t.get(14));
		}
		if (t.get(15) != null && (inheritSet == null || inheritSet.get(15) == null)
				&& StringUtils.isNotBlank(rr.getSectionTitle15())) {
			rr.setSectionTitle15(rr.getSectionTitle15() + "@#$&" + t.get(15));
		}
	}

	/**
	 * Appends inherited content to titles 0 to 15 when an entry exists and the title is non-blank;
	 * inheritSet is dereferenced directly, so callers pass it only when non-null. Example: title0
	 * "Progress" with {0:"done"} becomes "Progress@#$&done".
	 */
	private static void appendSectionTitles(RecurringReport rr,
			Map<Integer, String> inheritSet) {
		if (inheritSet.get(0) != null
				&& StringUtils.isNotBlank(rr.getSectionTitle0())) {
			rr.setSectionTitle0(rr.getSectionTitle0() + "@#$&" + inheritSet.get(0));
		}
		if (inheritSet.get(1) != null
				&& StringUtils.isNotBlank(rr.getSectionTitle1())) {
			rr.setSectionTitle1(rr.getSectionTitle1() + "@#$&" + inheritSet.get(1));
		}
		if (inheritSet.get(2) != null
				&& StringUtils.isNotBlank(rr.getSectionTitle2())) {
			rr.setSectionTitle2(rr.getSectionTitle2() + "@#$&" + inheritSet.get(2));
		}
		if (inheritSet.get(3) != null
				&& StringUtils.isNotBlank(rr.getSectionTitle3())) {
			rr.setSectionTitle3(rr.getSectionTitle3() + "@#$&" + inheritSet.get(3));
		}
		if (inheritSet.get(4) != null
				&& StringUtils.isNotBlank(rr.getSectionTitle4())) {
			rr.setSectionTitle4(rr.getSectionTitle4() + "@#$&" + inheritSet.get(4));
		}
		if (inheritSet.get(5) != null
				&& StringUtils.isNotBlank(rr.getSectionTitle5())) {
			rr.setSectionTitle5(rr.getSectionTitle5() + "@#$&" + inheritSet.get(5));
		}
		if (inheritSet.get(6) != null
				&& StringUtils.isNotBlank(rr.getSectionTitle6())) {
			rr.setSectionTitle6(rr.getSectionTitle6() + "@#$&" + inheritSet.get(6));
		}
		if (inheritSet.get(7) != null
				&& StringUtils.isNotBlank(rr.getSectionTitle7())) {
			rr.setSectionTitle7(rr.getSectionTitle7() + "@#$&" + inheritSet.get(7));
		}
		if (inheritSet.get(8) != null
				&& StringUtils.isNotBlank(rr.getSectionTitle8())) {
			rr.setSectionTitle8(rr.getSectionTitle8() + "@#$&" + inheritSet.get(8));
		}
		if (inheritSet.get(9) != null
				&& StringUtils.isNotBlank(rr.getSectionTitle9())) {
			rr.setSectionTitle9(rr.getSectionTitle9() + "@#$&" + inheritSet.get(9));
		}
		if (inheritSet.get(10) != null
				&& StringUtils.isNotBlank(rr.getSectionTitle10())) {
			rr.setSectionTitle10(rr.getSectionTitle10() + "@#$&"
					+ inheritSet.get(10));
		}
		if (inheritSet.get(11) != null
				&& StringUtils.isNotBlank(rr.getSectionTitle11())) {
			rr.setSectionTitle11(rr.getSectionTitle11() + "@#$&"
					+ inheritSet.get(11));
		}
		if (inheritSet.get(12) != null
				&& StringUtils.isNotBlank(rr.getSectionTitle12())) {
			rr.setSectionTitle12(rr.getSectionTitle12() + "@#$&"
					+ inheritSet.get(12));
		}
		if (inheritSet.get(13) != null
				&& StringUtils.isNotBlank(rr.getSectionTitle13())) {
			rr.setSectionTitle13(rr.getSectionTitle13() + "@#$&"
					+ inheritSet.get(13));
		}
		if (inheritSet.get(14) != null
				&& StringUtils.isNotBlank(rr.getSectionTitle14())) {
			rr.setSectionTitle14(rr.getSectionTitle14() + "@#$&"
					+ inheritSet.get(14));
		}
		if (inheritSet.get(15) != null
				&& StringUtils.isNotBlank(rr.getSectionTitle15())) {
			rr.setSectionTitle15(rr.getSectionTitle15() + "@#$&"
					+ inheritSet.get(15));
		}
	}

	/**
	 * Adds exactly one "@#$&" segment per saved section to the title matching its sectionOrd.
	 * Inherited text is used only when the saved content is blank and an inherited value exists
	 * for that order. Orders outside 0 to 15 hit the default case and are dropped. Unlike the two
	 * title helpers, this one does not test whether the title is blank.
	 */
	private static void appendSectionContents(
			Set<RRecurringreportSection> set, RecurringReport rr,
			Map<Integer, String> inheritSet) {
		for (RRecurringreportSection rrs : set) {
			String content = "";
			// 个人未填写该节时使用继承的内容
			if (inheritSet != null && !inheritSet.isEmpty()
					&& inheritSet.get(rrs.getId().getSectionOrd()) != null
					&& StringUtils.isBlank(rrs.getSectionContent())) {

				content = "@#$&" + inheritSet.get(rrs.getId().getSectionOrd());
			}
			// 个人提交报告
			else {
				content = "@#$&" + rrs.getSectionContent();
			}

			switch (rrs.getId().getSectionOrd()) {
			case 0:
				rr.setSectionTitle0(rr.getSectionTitle0() + content);
				break;
			case 1:
				rr.setSectionTitle1(rr.getSectionTitle1() + content);
				break;
			case 2:
				rr.setSectionTitle2(rr.getSectionTitle2() + content);
				break;
			case 3:
				rr.setSectionTitle3(rr.getSectionTitle3() + content);
				break;
			case 4:
				rr.setSectionTitle4(rr.getSectionTitle4() + content);
				break;
			case 5:
				rr.setSectionTitle5(rr.getSectionTitle5() + content);
				break;
			case 6:
				rr.setSectionTitle6(rr.getSectionTitle6() + content);
				break;
			case 7:
				rr.setSectionTitle7(rr.getSectionTitle7() + content);
				break;
			case 8:
				rr.setSectionTitle8(rr.getSectionTitle8() + content);
				break;
			case 9:
				rr.setSectionTitle9(rr.getSectionTitle9() + content);
				break;
			case 10:
				rr.setSectionTitle10(rr.getSectionTitle10() + content);
				break;
			case 11:
				rr.setSectionTitle11(rr.getSectionTitle11() + content);
				break;
			case 12:
				rr.setSectionTitle12(rr.getSectionTitle12() + content);
				break;
			case 13:
				rr.setSectionTitle13(rr.getSectionTitle13() + content);
				break;
			case 14:
				rr.setSectionTitle14(rr.getSectionTitle14() + content);
				break;
			case 15:
				rr.setSectionTitle15(rr.getSectionTitle15() + content);
				break;
			default:
				break;
			}

		}
	}

	// 获得继承后的节写入内容
	@SuppressWarnings("unchecked")
	private Map<Integer, String> loadInheritedSections(
			String recurringTaskUid, String personalReportUid,
			Integer userId, Integer projectId, Date batchTime)
			throws Exception {

		// Builds the inherited-content map for one report. Each key is a rule's thisSection, and
		// its value is the text of the rule's preSection taken from the same user's report in the
		// latest earlier batch, limited to the same project when projectId is given. Returns null
		// when the task has no inherit rules or the earlier batch has no section rows.
		List<Object[]> inheritList = commonDao
				.findObjectsByQuery(
						"select rri.thisSection,rri.preSection from RecurringReportInherit rri where rri.id.recurringReport.recurringTaskUid=? order by rri.thisSection",
						recurringTaskUid, 0);
		// Only the newest earlier batch is needed, so the query is capped at one row; it considers
		// batches strictly before the current batchTime and skips deleted reports.
		List<java.util.Date> lastBatchList = null;
		// 查询项目上次填报时间
		if (projectId == null) {
			lastBatchList = (List<java.util.Date>) commonDao
					.findObjectsByQuery(
							"select rpr.batchTime from RecurringPersonalReport rpr where rpr.recurringReport.recurringTaskUid=? and rpr.user.id=? and rpr.batchTime < ? and rpr.isDeleted=false order by rpr.batchTime desc",
							new Object[] { recurringTaskUid, userId, batchTime },
							1);
		} else {
			lastBatchList = (List<java.util.Date>) commonDao
					.findObjectsByQuery(
							"select rpr.batchTime from RecurringPersonalReport rpr where rpr.recurringReport.recurringTaskUid=? and rpr.user.id=? and rpr.batchTime < ? and "
									+ " rpr.project.id=? and rpr.isDeleted=false order by rpr.batchTime desc",
							new Object[] { recurringTaskUid, userId, batchTime,
									projectId }, 1);
		}
		// Section rows of that earlier batch, excluding the current report's uid, ordered by
		// sectionOrd so a row's position can be checked against its order.
		String sql = "select rrs.id.recurringPersonalReport.uid,rrs.id.sectionOrd,rrs.sectionContent from RRecurringreportSection rrs where rrs.id.recurringPersonalReport.recurringReport.recurringTaskUid=? "
				+ "and rrs.id.recurringPersonalReport.user.id=? and rrs.id.recurringPersonalReport.uid!=?  "
				+ "and rrs.id.recurringPersonalReport.batchTime=?";
		java.util.Date lastBatchTime = null;
		if (lastBatchList != null && lastBatchList.size() > 0) {
			lastBatchTime = lastBatchList.get(0);
		}
		// The parameter array must line up with the placeholders: projectId becomes the fifth
		// value only when the project clause is appended.
		Object[] ob = new Object[] { recurringTaskUid, userId,
				personalReportUid, lastBatchTime };
		if (projectId != null) {
			sql += " and rrs.id.recurringPersonalReport.project.id=?";
			ob = new Object[] { recurringTaskUid, userId, personalReportUid,
					lastBatchTime, projectId };
		}
		String sql2 = sql + " order by rrs.id.sectionOrd asc";
		List<Object[]> secontentList = commonDao.findObjectsByQuery(sql2,
				ob, 0);
		// Each rule reads the row at position preSection and accepts it only if that row's
		// sectionOrd equals preSection. Example: rule (thisSection 3, preSection 1) with earlier
		// orders [0,1,2] gives {3: text of section 1}. If only orders [0,2] were saved, position 1
		// holds order 2 and the rule is skipped.
		if (!inheritList.isEmpty() && !secontentList.isEmpty()) {
			Map<Integer, String> map = new HashMap<Integer, String>();
			for (Object[] object : inheritList) {
				int thisSection = Integer.parseInt(object[1].toString());
				// 判断预设节顺序是否正确
				if (thisSection >= 0 && thisSection < secontentList.size()) {
					Object[] content = secontentList.get(thisSection);
					if (content != null
							&& thisSection == Integer.parseInt(content[1]
									.toString())) {
						map.put(Integer.valueOf(object[0].toString()),
								content[2].toString());
					}
				}
			}
			return map;
		} else {
			return null;
		}

	}

	/* 添加或修改个人周期性报告 */
	@Override
	@SendMessage
	public int addPersonalReport(RecurringPersonalReport recurringPersonalReport,
			Integer flag, User user, boolean isRelatedTo, String fileUid,
			String oldFiles) {
		// Saves a personal report's sections, commit state and attachments. A null flag means the
		// save came from the report's own page; otherwise flag is the id of a TempTask to delete
		// on final commit. Returns 0 on success and 1 on any exception. Returns 2 when, on the
		// flag path, the stored is_committed reads false.
		try {
			// 周期性任务，flag为null
			if (flag == null) {
				String mydoname = user.getPerson().getName();
				// isRelatedTo decides whether a state of 2 spawns a to-do, and whether a state
				// other than 2 clears existing to-dos and stamps commitTime.
				boolean isOfficial = isRelatedTo;
				// 先把原来的section删掉，防止section出现错乱
				commonDao
						.excuteUpdateOrDelete(
								"delete from RRecurringreportSection t where t.id.recurringPersonalReport.uid = ?",
								recurringPersonalReport.getUid());
				// 修改周期性个人任务详情的section
				RecurringPersonalReport reportTodo = commonDao.getObject(
						recurringPersonalReport.getUid(),
						RecurringPersonalReport.class);
				// The report is reloaded after its old section rows were deleted by HQL, so the
				// client's section set replaces them rather than mixing with stale rows.
				if (reportTodo != null) {
					reportTodo
							.setRRecurringreportSections(recurringPersonalReport
									.getRRecurringreportSections());
					// State 2 with isOfficial stores state 1, clears commitTime and creates a
					// TempTask. State 2 without isOfficial leaves the stored state unchanged and
					// only updates the sections.
					byte isCommitted = recurringPersonalReport.getIsCommitted();
					// isCommitted为2时，按需生成一个临时待办事项
					if (isCommitted == 2) {
						if (isOfficial) {
							reportTodo.setIsCommitted((byte) 1);
							reportTodo.setCommitTime(null);
							// 生成一个临时待办事项
							TempTask t = new TempTask();
							RecurringTask task = reportTodo.getRecurringReport()
									.getRecurringTask();
							t.setContent(task.getContent());
							t.setDeliverableDescription(task
									.getDeliverableDescription());
							t.setSTaskImportant(task.getSTaskImportant());
							t.setFinish(task.getFinish());
							t.setStart(reportTodo.getBatchTime());
							STemptaskType type = new STemptaskType();
							// 批次时间
							String batchTime = DateUtil.format(
									reportTodo.getBatchTime(),
									"yyyy-MM-dd HH:mm:ss");
							// Titles start with "(*name)" for the saving user. Example: user A on
							// task T with project P gives "(*A)T【P】(yyyy-MM-dd HH:mm:ss)".
							String people = "(*" + mydoname + ")";
							// 待办标题带上所属项目和批次时间，点入后都是个人周期性报告详情页的入口
							if (task.getSRecurringtaskType() != null
									&& task.getSRecurringtaskType().getId()
											.shortValue() == 2) {// 定期报告
								type.setId(Short.valueOf("4"));// type
								String project = "";
								if (reportTodo.getProject() != null) {
									project = "【"
											+ reportTodo.getProject().getName()
											+ "】";
								}
								t.setTurnUrl("openPersonalReport.action?personalReportUid="
										+ reportTodo.getUid());// 跳转url
								t.setSourceUid(reportTodo.getUid());
								t.setTitle(people
										+ task.getTitle() + project + "("
										+ batchTime + ")"); // 添加所属项目和当前批次时间
							} else {
								type.setId(Short.valueOf("5"));
								t.setTitle(people + task.getTitle());
							}
							t.setSTemptaskType(type);
							t.setUserByCreatorId(task.getUser());
							t.setUserByProcessorId(reportTodo.getUser());
							tempTaskDao.addTempTask(t);
						}
					} else {
						// For any state other than 2, a non-official save deletes every to-do
						// sourced from this report and stamps commitTime now; the given state is
						// then stored.
						if (!isOfficial) {
							// 删掉该报告生成的待办
							String uid = recurringPersonalReport.getUid();
							commonDao
									.excuteUpdateOrDelete(
											"delete from TempTask t where t.sourceUid=?",
											uid);
							reportTodo.setCommitTime(new java.util.Date());
						}
						reportTodo.setIsCommitted(isCommitted);
					}
					commonDao.updateObject(reportTodo);
				}
				// 把新添加的附件也保存一份
				saveReportFiles(fileUid, oldFiles, recurringPersonalReport);
				// The null-flag path returns here; the closing return 0 is reached only by the
				// flag path.
				return 0;
			}
			// 项目周期性任务，flag为临时待办的id
			else {
				// A native query reads the stored flag and casts it to Boolean. The flag path
				// continues only when that reads true, otherwise it returns 2 without touching
				// sections or files.
				boolean isCommitted = (Boolean) commonDao.uniqueResultSQL(
						"SELECT is_committed FROM recurring_personal_report WHERE uid = ?",
						recurringPersonalReport.getUid());
				if (isCommitted) {
					// 修改这个个人周期性任务详情的section跟提交信息
					commonDao
							.excuteUpdateOrDelete(
									"delete from RRecurringreportSection t where t.id.recurringPersonalReport.uid = ?",
									recurringPersonalReport.getUid());
					RecurringPersonalReport recurringPersonalReport2 = commonDao
							.getObject(recurringPersonalReport.getUid(),
									RecurringPersonalReport.class);
					if (recurringPersonalReport2 != null) {
						recurringPersonalReport2
								.setRRecurringreportSections(recurringPersonalReport
										.getRRecurringreportSections());
						// 正式提交时记录提交时间
						byte isCommitted2 = recurringPersonalReport
								.getIsCommitted();
						recurringPersonalReport2.setIsCommitted(isCommitted2);
						if (isCommitted2 == 0) {
							recurringPersonalReport2
									.setCommitTime(DateUtil.getDate());
							// 是待办，删掉它添加的临时待办事项
							tempTaskDao.deleteTempTask(flag);
						}
						commonDao.updateObject(recurringPersonalReport2);
					}
					// 把新添加的附件也保存一份
					saveReportFiles(fileUid, oldFiles, recurringPersonalReport2);
				} else {
					return 2;
				}
			}
		} catch (Exception e) {
			logger.error("添加周期性报告时出现错误", e);
			return 1;
		}
		return 0;
	}

	/**
	 * Links new files, given as a comma list of File ids, to the report in one batch save, then
	 * removes the files listed in oldFiles. A non-numeric id throws to the caller, where
	 * addPersonalReport turns it into status 1. Example: fileUid "12,15" adds two links; oldFiles
	 * "9" deletes the links to file 9 and then File 9.
	 */
	private void saveReportFiles(String fileUid, String oldFiles,
			RecurringPersonalReport recurringPersonalReport) throws Exception {
		String[] fileUids;
		// 附件与个人报告关联
		List<RPersonalReportFile> files = new ArrayList<RPersonalReportFile>();
		if (fileUid != null && fileUid.length() > 0) {
			fileUids = fileUid.split(",");
			for (int i = 0; i < fileUids.length; i++) {
				RPersonalReportFile rf = new RPersonalReportFile();
				RPersonalReportFileId rid = new RPersonalReportFileId();
				File file = commonDao.getObject(Integer.valueOf(fileUids[i]), File.class);
				rid.setFile(file);
				rid.setRecurringPersonalReport(recurringPersonalReport);
				rf.setId(rid);
				files.add(rf);
			}
		}

		if (!files.isEmpty()) {
			commonDao.batchSaveOrUpdate(files);
		}
		if (StringUtils.isNotBlank(oldFiles)) {
			// 删除附件关联数据,同时把file表中的数据删除
			String queryHql = "FROM RPersonalReportFile r WHERE r.id.file.id in (:fileUid)";
			HashMap<String, Object[]> map = new HashMap<String, Object[]>();
			map.put("fileUid", CommonTools.stringToObjectArr(oldFiles, ",", Integer.class));
			// 查询并删除对应的file信息
			List<RPersonalReportFile> noFiles = commonDao
					.findObjectsByQueryNamedParam(queryHql, map, 0);
			if (!noFiles.isEmpty()) {
				commonDao.deleteAll(noFiles);
			}
			queryHql = "FROM com.torleto.domain.File f WHERE f.id in (:fileUid)";
			noFiles = commonDao.findObjectsByQueryNamedParam(queryHql, map, 0);
			if (!noFiles.isEmpty()) {
				commonDao.deleteAll(noFiles);
			}
		}
	}

	/*
	 * 生成周期性报告报表 根据userId(查看某个员工)和batchTimes(批次时间)和projectIds(项目)和sortKey(排序)
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<RecurringPersonalReport> findReport(String recurringTaskUid,
			String userIds, String batchTimes, String projectIds, String sortKey) {

		// Builds the report-sheet query from optional comma-separated user ids, batch times and
		// project ids plus a named sort. An error is logged and the empty list is returned.
		List<RecurringPersonalReport> list = new ArrayList<RecurringPersonalReport>();
		String personalWhereSql = "";// 人员条件
		String batchTimeWhereSql = "";// 批次时间条件
		String projectWhereSql = "";// 项目条件
		try {
			Map<String, Object> selectMap = new HashMap<String, Object>();
			selectMap.put("recurringTaskUid", recurringTaskUid);
			// Each filter is added only for non-blank input. Ids are parsed into Integer arrays,
			// and batch times are parsed with "yyyy-MM-dd HH:mm:ss" for the IN clause.
			if (!BlankUtil.isBlank(userIds)) {
				// 根据人员id查找数据
				personalWhereSql = " and rpr.user.id in(:userIds)";
				selectMap.put("userIds",
						CommonTools.stringToObjectArr(userIds, ",",
								Integer.class));
			}
			if (!BlankUtil.isBlank(batchTimes)) {
				// 根据固定批次时间段查找数据
				batchTimeWhereSql = " and rpr.batchTime in(:batchTimes)";
				selectMap.put("batchTimes", DateUtil.splitStr2Arr(batchTimes,
						",", "yyyy-MM-dd HH:mm:ss"));
			}

			if (!BlankUtil.isBlank(projectIds)) {
				// 根据项目列表来挑选出需要的数据
				projectWhereSql = " and rpr.project.id in(:projectIds)";
				selectMap.put("projectIds",
						CommonTools.stringToObjectArr(projectIds, ",",
								Integer.class));
			}

			String selectHql = "";
			String reportSortSql = "";
			// Five fixed sort orders are recognised; a blank or unknown key leaves the query
			// without an ORDER BY.
			if (!BlankUtil.isBlank(sortKey)) {
				if ("byNameBatchProject".equals(sortKey)) {
					// 根据人员排序
					reportSortSql = " order by convert_gbk(rpr.user.person.name) ASC,rpr.batchTime desc,rrp.projectOrd  asc";
				} else if ("byBatchProjectName".equals(sortKey)) {
					reportSortSql = " order by rpr.batchTime desc,rrp.projectOrd  asc,convert_gbk(rpr.user.person.name) ASC";
				} else if ("byProjectBatchName".equals(sortKey)) {
					reportSortSql = " order by rrp.projectOrd  asc,rpr.batchTime desc,convert_gbk(rpr.user.person.name) ASC";
				} else if ("byUser".equals(sortKey)) {
					reportSortSql = " order by convert_gbk(rpr.user.person.name) ASC,rpr.batchTime desc";
				} else if ("byBatch".equals(sortKey)) {
					reportSortSql = " order by rpr.batchTime desc,convert_gbk(rpr.user.person.name) ASC";
				} else {
					reportSortSql = "";
				}
			}
			// Without project ids there is no processor join, so the projectOrd fragments are
			// stripped. Example: byProjectBatchName becomes " order by rpr.batchTime
			// desc,convert_gbk(rpr.user.person.name) ASC". With project ids the distinct join on
			// project and task supplies rrp.
			if (BlankUtil.isBlank(projectIds)) {
				selectHql = "from RecurringPersonalReport rpr where rpr.isDeleted=false and rpr.recurringReport.recurringTaskUid =(:recurringTaskUid)";
				// 未关联处理人表时去掉按项目顺序的排序
				reportSortSql = reportSortSql.replace(",rrp.projectOrd  asc", "").replace("rrp.projectOrd  asc,", "");
			} else {
				selectHql = "select distinct rpr from RecurringPersonalReport rpr,RRecurringtaskProcessor rrp where rrp.project=rpr.project and rrp.recurringTask.uid=rpr.recurringReport.recurringTaskUid and rpr.isDeleted=false and rpr.recurringReport.recurringTaskUid =(:recurringTaskUid)";
			}
			// Filters precede the ORDER BY, so the sort text must come last in this concatenation.
			selectHql = selectHql + personalWhereSql + batchTimeWhereSql
					+ projectWhereSql + reportSortSql;

			list = (List<RecurringPersonalReport>) commonDao
					.findObjectsByQueryNamedParam(selectHql, selectMap,
							Integer.MAX_VALUE);
		} catch (Exception e) {
			logger.error("生成周期性报告报表时出现错误", e);
		}
		return list;

	}

	/**
	 * Finds the first "#"-separated entry that starts with key and returns its text between the
	 * first and second "@"; returns null when none matches. The test is a prefix match, so key
	 * "ab" also matches an entry "abc@...". Example: config "t1@u=3;b=;p=#t2@u=;b=;p=7" with key
	 * "t2" yields "u=;b=;p=7". An entry without "@" throws.
	 */
	private static String findConfigValue(String key, String config)
			throws Exception {
		String value = null;
		String lines[] = config.split("#");
		for (String line : lines) {
			if (line.indexOf(key) == 0) {
				value = line.split("@")[1];
				break;
			}
		}
		return value;
	}

	// 根据领导关注项查看生成的个人周期性报告的详情
	@SuppressWarnings("unchecked")
	@Override
	public List<Object> findReportByBossFocus(String recurringTaskUid) {
		// The result is [report list, attention]. attention always gets three slots; the first
		// holds the latest batch string only when the default view is used. On an exception the
		// result is left empty or partial.
		List<Object> result = new ArrayList<Object>();
		List<Object> attention = new ArrayList<Object>();// 领导关注项
		String personalWhereSql = "";// 人员条件
		String batchTimeWhereSql = "";// 批次时间条件
		String projectWhereSql = "";// 项目条件
		try {
			String lastConfig = null;
			String config = LeaderViewConfigContext
					.getApplicationConfig(Short.valueOf("8"));
			if (config != null) {
				lastConfig = findConfigValue(recurringTaskUid, config);
			}
			Map<String, Object> selectMap = new HashMap<String, Object>();
			selectMap.put("recurringTaskUid", recurringTaskUid);
			// With no saved view for this task, the reports are limited to the single most recent
			// batch time.
			if (lastConfig == null) {
				// 批次时间
				String selectHql = "select batchTime from RecurringPersonalReport rpr where rpr.recurringReport.recurringTaskUid = ? group by batchTime order by rpr.batchTime desc";
				List<java.util.Date> list = commonDao.findObjectsByQuery(selectHql,
						recurringTaskUid, 1);
				if (list.size() > 0) {
					java.util.Date selectBatchTime = list.get(0);
					batchTimeWhereSql = " and rpr.batchTime in(:batchTimes)";
					selectMap.put("batchTimes", DateUtil.splitStr2Arr(
							selectBatchTime.toString(), ",",
							"yyyy-MM-dd HH:mm:ss"));
					attention.add(selectBatchTime.toString());
				} else {
					attention.add(null);
				}
				attention.add(null);
				attention.add(null);
			} else {
				// A saved view has three ";" parts of the form "name=ids", and each non-empty list
				// becomes a NOT IN exclusion. Example: "u=3,5;b=;p=7" excludes users 3 and 5 and
				// project 7 with no batch exclusion. Fewer than three parts throws, and the catch
				// leaves the result empty.
				String userDelSql = lastConfig.split(";")[0];
				String batchDelSql = lastConfig.split(";")[1];
				String projectDelSql = lastConfig.split(";")[2];
				String userIds = userDelSql.split("=").length > 1 ? userDelSql
						.split("=")[1] : "";// 去除人员列表
				String batchTimes = batchDelSql.split("=").length > 1 ? batchDelSql
						.split("=")[1] : ""; // 去除批次时间列表
				String projectIds = projectDelSql.split("=").length > 1 ? projectDelSql
						.split("=")[1] : ""; // 去除项目列表
				attention.add(null);
				attention.add(null);
				attention.add(null);
				if (userIds != null && userIds.length() > 0) {
					// 根据人员来排除对应的数据
					personalWhereSql = " and rpr.user.id not in(:userIds)";
					selectMap.put("userIds", CommonTools.stringToObjectArr(
							userIds, ",", Integer.class));
				}
				if (batchTimes != null && batchTimes.length() > 0) {
					// 根据固定批次时间段来排除对应的数据
					batchTimeWhereSql = " and rpr.batchTime not in(:batchTimes)";
					selectMap.put("batchTimes", DateUtil.splitStr2Arr(
							batchTimes, ",", "yyyy-MM-dd HH:mm:ss"));
				}
				if (projectIds != null && projectIds.length() > 0) {
					// 根据项目列表来排除对应的数据
					projectWhereSql = " and rpr.project.id not in(:projectIds)";
					selectMap.put("projectIds", CommonTools.stringToObjectArr(
							projectIds, ",", Integer.class));
				}
			}

			// The rows are ordered by person name through the convert_gbk function in the query.
			String selectHql = "from RecurringPersonalReport rpr where rpr.isDeleted=false and rpr.recurringReport.recurringTaskUid = (:recurringTaskUid)"
					+ personalWhereSql
					+ batchTimeWhereSql
					+ projectWhereSql
					+ " ORDER BY  convert_gbk(rpr.user.person.name) ASC ";
			result.add(commonDao.findObjectsByQueryNamedParam(selectHql,
					selectMap, Integer.MAX_VALUE));
			result.add(attention);
		} catch (Exception e) {
			logger.error("根据领导关注项生成周期性报告报表时出现错误", e);
		}
		return result;
	}

	// 批量添加定期报告权限信息
	@Override
	public int addRecurringReportPermissions(List<RUserRecurringReport> list) {
		// Replaces the permissions of the report referenced by the first entry: all its existing
		// rows are deleted, then the list is batch-saved, so every entry is expected to share that
		// report. An empty list deletes nothing, and the delete's status code is not checked.
		try {
			if (!list.isEmpty()) {
				this.deleteRUserRecurringReport(list.get(0).getRecurringReport()
						.getRecurringTaskUid());
			}
			commonDao.batchSave(list);
			return 0;
		} catch (Exception e) {
			logger.error("批量添加周期性报告权限时出现错误", e);
			return 1;
		}
	}

	// 删除周期性报告权限信息
	@Override
	public int deleteRUserRecurringReport(String uid) {
		// Removes every permission row of one report; returns 0 or 1, and only RuntimeException is
		// caught.
		String hql = "delete from RUserRecurringReport rr where rr.recurringReport.recurringTaskUid = ?";
		try {
			commonDao.excuteUpdateOrDelete(hql, uid);
			return 0;
		} catch (RuntimeException e) {
			logger.error("删除周期性报告权限时出现错误", e);
			return 1;
		}
	}

	// 根据周期性报告的uid查看周期性报告的权限
	@SuppressWarnings("unchecked")
	@Override
	public JsonPage findRUserRecurringReport(String uid) {
		// Returns a page whose root lists all permission rows of the report; a failing query is
		// logged and the page keeps its default root.
		JsonPage jtpage = new JsonPage();
		String hql = "from RUserRecurringReport rr where rr.recurringReport.recurringTaskUid = ?";
		try {
			List<RUserRecurringReport> list = commonDao.findObjectsByQuery(hql,
					uid, 0);
			jtpage.setRoot(list);
		} catch (RuntimeException e) {
			logger.error("根据周期性任务报告的uid查找周期性报告权限时出现错误", e);
		}
		return jtpage;
	}

	// 根据用户的id和周期性报告的uid查找相应的权限
	@SuppressWarnings("unchecked")
	@Override
	public int findDataPrivilegeByUserId(String recurringTaskUid,
			Integer userId) {
		// Defaults to 0 when the user has no row or the query fails; otherwise it is the
		// SDataPrivilege id of the first matching row.
		int privilege = 0;
		String hql = "from RUserRecurringReport rr where rr.recurringReport.recurringTaskUid = ? and rr.user.id = ?";

		try {
			List<RUserRecurringReport> list = commonDao.findObjectsByQuery(hql,
					new Object[] { recurringTaskUid, userId }, 0);
			if (!list.isEmpty()) {
				privilege = list.get(0).getSDataPrivilege().getId();
			}
		} catch (RuntimeException e) {
			logger.error("根据用户的id和周期性报告的uid查找用在周期性报告中的权限时出现错误", e);
		}
		return privilege;
	}

	// 查询周期性任务的批次时间
	@SuppressWarnings("unchecked")
	@Override
	public JsonPage findRecurringReportBatch(String recurringTaskUid,
			boolean withChecks) throws Exception {

		// Distinct non-deleted batch times, newest first; exceptions from this method propagate to
		// the caller.
		List<java.util.Date> listTime = commonDao
				.findObjectsByQuery(
						"select batchTime from RecurringPersonalReport rpr where rpr.recurringReport.recurringTaskUid = ? and (rpr.isDeleted is null or rpr.isDeleted = false) group by batchTime order by rpr.batchTime desc",
						recurringTaskUid, 0);
		// 把这些批次时间放到树上
		JsonPage j = new JsonPage();
		// 按月份将批次时间列表的节点进行分类
		Map<String, List<ExtJsonTree>> timeMap = new HashMap<String, List<ExtJsonTree>>();
		for (java.util.Date date : listTime) {
			ExtJsonTree e = null;
			// Each batch becomes a leaf with id "yyyy-MM-dd HH:mm:ss" and text "MM-dd HH:mm:ss",
			// grouped under a month key "yyyy-MM" that is created on first use.
			String key = DateUtil.format(date, "yyyy-MM");
			String timeShow = DateUtil.format(date, "MM-dd HH:mm:ss");
			String timeFull = DateUtil.format(date, "yyyy-MM-dd HH:mm:ss");
			// 如果该月份没有创建，则创建一个分类
			if (timeMap.get(key) == null) {
				timeMap.put(key, new ArrayList<ExtJsonTree>());
			}
			if (withChecks) {
				e = new ExtJsonCheckTreeNode();
			} else {
				e = new ExtJsonTree();
			}

			e.setIconCls("batch_time_icon");
			// 完整批次时间
			e.setId(timeFull);
			// 显示的批次时间
			e.setText(timeShow);
			// 是叶子节点
			e.setLeaf(true);
			timeMap.get(key).add(e);
		}
		// 遍历批次时间列表的节点，创建结点
		for (String key : timeMap.keySet()) {
			ExtJsonTree e = null;
			if (withChecks) {
				e = new ExtJsonCheckTreeForRecurringBatch();
			} else {
				e = new ExtJsonChildrenTree();
			}
			// 批次图标
			e.setIconCls("batch_time_icon");
			// 月份
			e.setId(key);
			// 月份
			e.setText(key);
			List<ExtJsonTree> children = timeMap.get(key);
			sortTreesByText(children);
			// The children are set through a reflective call to setChildren(List) on the node's
			// runtime class; a class without that method throws here.
			e.getClass().getMethod("setChildren", List.class)
					.invoke(e, children);
			// 不是叶子
			e.setLeaf(false);
			j.getRoot().add(e);
		}
		// 对批次时间分类进行排序
		sortTreesByText(j.getRoot());

		// The "全部" node is added after sorting so it stays last; it is added only to the unchecked
		// tree and only when batches exist.
		if (!listTime.isEmpty() && !withChecks) {
			ExtJsonTree sub = new ExtJsonTree();
			// 全部图标
			sub.setIconCls("leaf_member");
			sub.setLeaf(true);
			sub.setId("batch_all");
			sub.setText("全部");
			j.getRoot().add(sub);
		}
		return j;
	}

	/* 按text倒序排序树 */
	private void sortTreesByText(List<ExtJsonTree> treeList) {
		// Sorts in place by text in descending order by negating String.compareTo. The zero-padded
		// "MM-dd HH:mm:ss" leaves and "yyyy-MM" months compare lexically in time order, so this
		// puts the newest first. A node with null text would throw.
		if (!BlankUtil.isBlank(treeList)) {

			Collections.sort(treeList, new Comparator<ExtJsonTree>() {
				@Override
				public final int compare(ExtJsonTree a, ExtJsonTree b) {
					String string1 = a.getText();
					String string2 = b.getText();
					return -string1.compareTo(string2);
				}
			});
		}
	}

	// 查找和周期性任务关联的项目
	@SuppressWarnings("unchecked")
	@Override
	public JsonPage findRecurringReportProject(String recurringTaskUid,
			boolean withChecked) {
		JsonPage j = new JsonPage();
		// Distinct projects of the task's processors through group by, ordered by projectOrd;
		// processor rows without a project are excluded.
		String hql = "select rp.project from RRecurringtaskProcessor rp where rp.recurringTask.uid = ? and rp.project != null group by rp.project order by rp.projectOrd asc";
		try {
			List<Project> list = commonDao.findObjectsByQuery(hql,
					recurringTaskUid, 0);
			for (int i = 0; i < list.size(); i++) {
				Project p = list.get(i);
				ExtJsonTree e = null;
				// In the checkbox variant every project starts checked.
				if (withChecked) {
					e = new ExtJsonCheckTreeNode();
					((ExtJsonCheckTreeNode) e).setChecked(true);
				} else {
					e = new ExtJsonTree();
				}
				// 项目图标
				e.setIconCls("project_parent_icon");
				// 项目的id
				e.setId(p.getId().toString());
				// 项目的名字
				e.setText(p.getName());
				// 是叶子节点
				e.setLeaf(true);
				j.getRoot().add(e);
			}
			// The unchecked tree gets a trailing "全部" node with id project_all when any project
			// exists.
			if (!list.isEmpty() && !withChecked) {
				ExtJsonTree sub = new ExtJsonTree();
				// 全部图标
				sub.setIconCls("leaf_member");
				sub.setLeaf(true);
				sub.setId("project_all");
				sub.setText("全部");
				j.getRoot().add(sub);
			}
		} catch (Exception e) {
			logger.error("根据周期性任务的uid查找和周期性任务关联的项目时出现错误", e);
		}
		return j;
	}

	// 查询和周期性任务相关的用户
	@SuppressWarnings("unchecked")
	@Override
	public JsonPage findRecurringReportPerson(String recurringTaskUid,
			boolean withChecked, String selectIds) throws Exception {

		// Only users who wrote a report appear. Those who are also current processors go under
		// "当前报告人" with a plain name; the rest go under "历史报告人" with a gray HTML name. selectIds,
		// when non-null, limits both user queries to those project ids. The queries run outside
		// the try, so their exceptions propagate.
		JsonPage j = new JsonPage();
		List<ExtJsonTree> revecheck = new ArrayList<ExtJsonTree>();
		List<ExtJsonTree> recnotcheck = new ArrayList<ExtJsonTree>();
		List<User> vuserr;
		List<User> vuserre;
		String hqlp;
		String hqlre;
		if (selectIds != null) {
			hqlp = "select rp.user from RRecurringtaskProcessor rp where rp.recurringTask.uid =:taskUid AND rp.project.id in(:projectIds) group by rp.user";
			hqlre = "select rpr.user from RecurringPersonalReport rpr where rpr.project.id in(:projectIds) AND rpr.recurringReport.recurringTaskUid =:taskUid group by rpr.user";
			Map<String, Object> selectMap = new HashMap<String, Object>();
			selectMap.put("projectIds",
					CommonTools.stringToObjectArr(selectIds, ",", Integer.class));
			selectMap.put("taskUid", recurringTaskUid);
			vuserr = commonDao.findObjectsByQueryNamedParam(hqlp, selectMap, 0);
			vuserre = commonDao.findObjectsByQueryNamedParam(hqlre, selectMap,
					0);
		} else {
			hqlp = "select rp.user from RRecurringtaskProcessor rp where rp.recurringTask.uid = ? group by rp.user";
			hqlre = "select rpr.user from RecurringPersonalReport rpr where rpr.recurringReport.recurringTaskUid = ? group by rpr.user";
			vuserr = commonDao
					.findObjectsByQuery(hqlp, recurringTaskUid, 0);
			vuserre = commonDao.findObjectsByQuery(hqlre, recurringTaskUid,
					0);
		}

		try {

			// 将处理人员，提交报告人员，分开显示
			Map<Integer, String> userId = new HashMap<Integer, String>();

			// The map serves as a set of current processor ids; only key presence is tested.
			for (int j1 = 0; j1 < vuserr.size(); j1++) {
				userId.put(vuserr.get(j1).getId(), "");
			}

			for (User u : vuserre) {
				User user = u;
				ExtJsonTree e = null;
				if (withChecked)
					e = new ExtJsonCheckTreeNode();
				else
					e = new ExtJsonTree();
				// 处理人员图标
				e.setIconCls("submenu_user");
				// 人员的id
				e.setId(user.getId().toString());
				// 是叶子
				e.setLeaf(true);

				// Membership decides the group, and in the checkbox variant also the initial
				// checked state.
				if (userId.get(user.getId()) != null) {
					// 人员的姓名
					e.setText(user.getPerson().getName());
					if (withChecked)
						((ExtJsonCheckTreeNode) e).setChecked(true);
					revecheck.add(e);
				} else {
					// 人员的姓名
					e.setText("<span style='color: gray;'>"
							+ user.getPerson().getName() + "</span>");
					if (withChecked)
						((ExtJsonCheckTreeNode) e).setChecked(false);
					recnotcheck.add(e);
				}
			}
			// 存在处理人员
			if (revecheck.size() > 0) {
				// 添加处理人员节点
				@SuppressWarnings("unused")
				ExtJsonTree processorNode = new ExtJsonCheckTreeForRecurringBatch();
				// Group nodes start as leaves and are switched to non-leaf after their children
				// are attached; the current group is expanded and the history group collapsed.
				ExtJsonTree processorNode1 = null;
				if (withChecked) {
					((ExtJsonCheckTreeForRecurringBatch) (processorNode1 = new ExtJsonCheckTreeForRecurringBatch()))
							.setChecked(true);
				} else {
					processorNode1 = new ExtJsonChildrenTree();
				}
				// 处理人节点的标题
				processorNode1.setText("当前报告人");
				// 处理人节点id
				processorNode1.setId("person_in");
				// 是叶子
				processorNode1.setLeaf(true);
				processorNode1.setExpanded(true);
				processorNode1.getClass().getMethod("setChildren", List.class)
						.invoke(processorNode1, revecheck);
				processorNode1.setLeaf(false);
				j.getRoot().add(processorNode1);
			}
			// 存在历史报告人数据
			if (recnotcheck.size() > 0) {
				// 添加历史报告人节点
				@SuppressWarnings("unused")
				ExtJsonTree processorNode = new ExtJsonCheckTreeForRecurringBatch();
				ExtJsonTree processorNode1 = null;
				if (withChecked) {
					((ExtJsonCheckTreeForRecurringBatch) (processorNode1 = new ExtJsonCheckTreeForRecurringBatch()))
							.setChecked(false);
				} else {
					processorNode1 = new ExtJsonChildrenTree();
				}
				// 处理人节点的标题
				processorNode1.setText("历史报告人");
				// 处理人节点id
				processorNode1.setId("person_notin");
				// 是叶子
				processorNode1.setLeaf(true);
				processorNode1.setExpanded(false);
				processorNode1.getClass().getMethod("setChildren", List.class)
						.invoke(processorNode1, recnotcheck);
				processorNode1.setLeaf(false);

				j.getRoot().add(processorNode1);
			}

			// "全部" appears only in the unchecked tree and only when the task has processors.
			if (!vuserr.isEmpty() && !withChecked) {
				ExtJsonTree sub = new ExtJsonTree();
				// 全部图标
				sub.setIconCls("leaf_member");
				sub.setLeaf(true);
				sub.setId("person_all");
				sub.setText("全部");
				j.getRoot().add(sub);
			}

		} catch (Exception e) {
			logger.error("据周期性任务的uid查找人员时出现错误", e);
		}
		return j;
	}

	// 通过周期性任务报告的uid和报表批次时间查找提交的报告
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public JsonPage listReportByBatchTime(String recurringTaskUid,
			String batchTime, JsonPage _jTpage) {

		// Native SQL joins project, person and processor rows, with columns aliased for scalar
		// mapping. A blank batchTime limits rows to the latest non-deleted batch through a LIMIT 1
		// subquery. Otherwise it matches LIKE "%batchTime%", so a partial value such as "yyyy-MM"
		// matches every batch in that month.
		String hql = null;
		String projectName = null;
		java.util.Date commitTime = null;
		String dir = sortDirection(_jTpage.getDir());
		String str = _jTpage.getSort();
		String sort = "";
		// Sort keys map to column names rather than properties because this is native SQL; dir is
		// already reduced to asc or desc.
		if ("user".equals(str))
			sort = "ps.name";
		else if ("batchTime".equals(str)) {
			sort = "rpr.batch_time";
		} else if ("project".equals(str)) {
			sort = "proj.name";
		} else if ("commitTime".equals(str)) {
			sort = "rpr.commit_time";
		}
		if (BlankUtil.isBlank(batchTime)) // 没有选时间
			hql = "select distinct rpr.uid as uid,ps.name as pname,ps.id as pid,proj.name as projName,rpr.commit_time as ctime,rpr.is_committed as commit,rpr.batch_time as btime from recurring_personal_report rpr left join project proj on proj.id=rpr.project_id left join person ps on ps.id=rpr.creator_id left join r_recurringtask_processor rrp on rrp.recurring_uid=rpr.recurringtask_uid AND rrp.project_id= rpr.project_id where ps.is_deleted = 0 and rpr.recurringtask_uid = ? and (rpr.is_deleted is null or rpr.is_deleted = 0) "
					+ "and rpr.batch_time = (select t.batch_time from recurring_personal_report t where t.recurringtask_uid = ? and (t.is_deleted is null or t.is_deleted = 0) order by t.batch_time desc limit 1)"
					+ " order by "
					+ (StringUtils.isNotBlank(sort) ? (sort + " " + dir + ",")
							: " ") + " rrp.project_ord asc";
		else
			// 选了时间
			hql = "select distinct rpr.uid as uid,ps.name as pname,ps.id as pid,proj.name as projName,rpr.commit_time as ctime,rpr.is_committed as commit,rpr.batch_time as btime from recurring_personal_report rpr left join project proj on proj.id=rpr.project_id left join person ps on ps.id=rpr.creator_id left join r_recurringtask_processor rrp on rrp.recurring_uid=rpr.recurringtask_uid AND rrp.project_id= rpr.project_id where ps.is_deleted = 0 and rpr.recurringtask_uid = ? and (rpr.is_deleted is null or rpr.is_deleted = 0) "
					+ "and rpr.batch_time like ? order by "
					+ (StringUtils.isNotBlank(sort) ? (sort + " " + dir + ",")
							: " ") + " rrp.project_ord asc";
		try {
			// Both branches bind exactly two positional parameters after the query is created,
			// matching the two "?" in either SQL text.
			SQLQuery sQLQuery = commonDao.findObjectsBySQL(hql,
					_jTpage.getLimit(), _jTpage.getStart());
			String sql_count = "";
			Long count = null;
			if (StringUtils.isNotBlank(batchTime)) { // 选了时间
				String batchTimePattern = "%" + batchTime + "%";
				sQLQuery.setParameter(0, recurringTaskUid);
				sQLQuery.setParameter(1, batchTimePattern);
				sql_count = "select count(rpr.uid) from recurring_personal_report rpr where rpr.recurringtask_uid = ? and (rpr.is_deleted is null or rpr.is_deleted = 0) "
						+ "and rpr.batch_time like ? order by rpr.commit_time desc";
				count = Long
						.valueOf(commonDao.uniqueResultSQL(sql_count,
								recurringTaskUid, batchTimePattern).toString());
			} else {// 没选时间
				sQLQuery.setParameter(0, recurringTaskUid);
				sQLQuery.setParameter(1, recurringTaskUid);
				sql_count = "select count(rpr.uid) from recurring_personal_report rpr where rpr.recurringtask_uid = ? and (rpr.is_deleted is null or rpr.is_deleted = 0) "
						+ "and rpr.batch_time = (select t.batch_time from recurring_personal_report t where t.recurringtask_uid = ? and (t.is_deleted is null or t.is_deleted = 0) order by t.batch_time desc limit 1)";
				count = Long
						.valueOf(commonDao.uniqueResultSQL(sql_count,
								recurringTaskUid, recurringTaskUid).toString());
			}
			// The scalar types fix each column's Java type; os[0] to os[6] below follow this
			// declaration order.
			sQLQuery.addScalar("uid", Hibernate.STRING)
					.addScalar("pname", Hibernate.STRING)
					.addScalar("pid", Hibernate.INTEGER)
					.addScalar("projName", Hibernate.STRING)
					.addScalar("ctime", Hibernate.TIMESTAMP)
					.addScalar("commit", Hibernate.BYTE)
					.addScalar("btime", Hibernate.TIMESTAMP);
			List<Object[]> listTo = WarningUtil.getListByCast(sQLQuery.list());
			for (Iterator iterator = listTo.iterator(); iterator.hasNext();) {
				// Rows become lightweight RecurringPersonalReport objects; a null project name
				// becomes "" and a null commitTime stays null.
				Object[] os = (Object[]) iterator.next();
				if (os[3] == null) {
					projectName = "";
				} else {
					projectName = os[3].toString();
				}
				if (os[4] == null) {
					commitTime = null;
				} else {
					commitTime = (java.util.Date) os[4];
				}
				RecurringPersonalReport rpr = new RecurringPersonalReport(
						os[0].toString(), os[1].toString(), (Integer) os[2],
						projectName, commitTime, (Byte) os[5],
						(java.util.Date) os[6]);
				_jTpage.getRoot().add(rpr);
			}
			// The total comes from the separate count query, not from the size of the page.
			_jTpage.setTotalProperty(count);
			return _jTpage;
		} catch (Exception e) {
			logger.error("根据周期性任务报告的uid和报告批次时间查找报告时出现错误", e);
		}
		// On failure the caller's page is returned with whatever rows were already added.
		return _jTpage;
	}

	// 通过周期性任务报告的uid和项目查找报告
	@SuppressWarnings("unchecked")
	@Override
	public JsonPage listReportByProject(String recurringTaskUid,
			Integer projectId, JsonPage _jTpage) {
		// Uses the page settings only for sort and paging; a failure returns this new empty page
		// instead of the caller's.
		JsonPage result = new JsonPage();
		String hql = null;

		String dir = sortDirection(_jTpage.getDir());
		String str = _jTpage.getSort();
		String sort = "";
		if ("user".equals(str))
			sort = "rpr.user.person.name";
		else if ("batchTime".equals(str)) {
			sort = "rpr.batchTime";
		} else if ("project".equals(str)) {
			sort = "rpr.project.name";
		} else if ("commitTime".equals(str)) {
			sort = "rpr.commitTime";
		}
		hql = "from RecurringPersonalReport rpr where rpr.recurringReport.recurringTaskUid = ? and rpr.project !=null and rpr.project.id = ?  and (rpr.isDeleted is null or rpr.isDeleted = false) order by "
				+ (StringUtils.isNotBlank(sort) ? (sort + " " + dir + ",")
						: " ") + "  rpr.commitTime desc";

		try {
			result = commonDao.getPageByHql(hql, new Object[] {
					recurringTaskUid, projectId }, _jTpage.getLimit(),
					_jTpage.getStart());
		} catch (Exception e) {
			logger.error("根据周期性任务报告的uid和所属项目查找报告时出现错误", e);
		}
		return result;
	}

	// 根据周期性任务和用户的id查找关联的项目
	@SuppressWarnings("unchecked")
	@Override
	public String getProjectNameByRecurringReport(String recurringTaskUid,
			int userId) {
		// Takes the first processor row for this task and user, with max results 1; returns ""
		// when there is none, the query fails or the row has no project.
		String hql = "from RRecurringtaskProcessor rpr where rpr.recurringTask.uid = ? and rpr.user.id = ?";
		List<RRecurringtaskProcessor> list = new ArrayList<RRecurringtaskProcessor>();
		try {
			list = commonDao.findObjectsByQuery(hql, new Object[] {
					recurringTaskUid, userId }, 1);
		} catch (RuntimeException e) {
			logger.error("根据周期性任务和用户的id查找项目的名字时出现错误", e);
		}
		if (list.isEmpty()) {
			return "";
		}
		RRecurringtaskProcessor rr = list.get(0);

		Project project = rr.getProject();
		if (project != null) {
			return project.getName();
		} else {
			return "";
		}
	}

	// 根据uid加载定期报告
	@Override
	public RecurringReport loadRecurringReportByUid(String uid) {
		// Returns null when the report is missing or the load throws.
		RecurringReport recurringReport = null;
		try {
			recurringReport = commonDao.getObject(uid, RecurringReport.class);
		} catch (Exception e) {
			logger.error("根据周期任务的uid加载周期性报告时出现错误", e);
		}
		return recurringReport;
	}

	@SuppressWarnings("unchecked")
	@Override
	public JsonPage listReportProjectAndUser(String recurringTaskUid) {
		JsonPage jtPage = new JsonPage();
		// Processors of non-deleted persons for the task, ordered by projectOrd; exceptions
		// propagate.
		String processor_sql = "from RRecurringtaskProcessor rp where rp.user.person.deleted = false and rp.recurringTask.uid = ? order by rp.projectOrd asc";
		jtPage.setRoot(commonDao.findObjectsByQuery(processor_sql,
				recurringTaskUid, 0));
		return jtPage;
		
	}
	@Override
	public JsonPage listReportProjectPerson(
			String recurringTaskUid, Integer userId) {
		JsonPage jtPage = new JsonPage();
		// Named parameters are added only when non-null.
		Map<String,Object> para=new HashMap<String,Object>();
		if(userId!=null)
		para.put("userId",userId);
		if(recurringTaskUid!=null)
		para.put("recurringTaskUid", recurringTaskUid);
		String sql ="" ;
		sql = "from SPrjectTypeForSelectPerson spp where spp.id in (select rp.project.SProjectType.id from RRecurringtaskProcessor rp where rp.recurringTask.uid = :recurringTaskUid)"
			+" order by spp.ord"; 
		jtPage.setRoot(personReportPersonSelectDao.findObjectsByQueryNamedParamFilter(sql, para, 0));
		return jtPage;		
	}

	// 周期性报告报表列表中，选择某个批次，点击清除，数据库中is_deleted的值更新为true
	@SuppressWarnings("unchecked")
	@Override
	public int deleteReportBatch(String recurringTaskUid, String batchTimes,Person loginPerson,String ip) {
		// A null or empty batch string returns 0 without running the update.
		if (batchTimes == null || "".equals(batchTimes))
			return 0;
		Map<String, Object> map = new HashMap<String, Object>();
		// 只给出年月时，按月清除
		boolean isMonth = batchTimes.matches("[1-9][0-9]{3}-[0-9]{2}");
		map.put("recurringTaskUid", recurringTaskUid);
		map.put("batchTime", isMonth ? batchTimes.replace("-0", "-") : DateUtil.parse(batchTimes, "yyyy-MM-dd HH:mm:ss"));
		map.put("isDeleted", true);
		map.put("personId", loginPerson.getId());
		map.put("ip", ip);
		map.put("deleteDate", DateUtil.getDate());
		// 更新语句
		String updateHql = "update RecurringPersonalReport rpr set rpr.isDeleted = :isDeleted,rpr.personId=:personId,rpr.deleteIp=:ip,rpr.deleteDate=:deleteDate where rpr.recurringReport.recurringTaskUid = :recurringTaskUid and "+(isMonth ? " year(rpr.batchTime)||'-'||month(rpr.batchTime)" : " rpr.batchTime ")+" =:batchTime ";
		try {
			commonDao.excuteUpdateOrDeleteByNamedParam(updateHql, map);
		} catch (Exception e) {
			e.printStackTrace();
			return 1;
		}
		return 0;
	}

	
	// 删除指定周期性任务报表中勾选的周期性报告(报告逻辑删除)
	@Override
	public int deleteRecurringPersonalReport(String checkeds, Person loginPerson,String ip) {
		Map<String, Object> map = new HashMap<String, Object>();
		// A comma list of personal report uids is bound as an array for the IN clause.
		map.put("uids", checkeds.split(","));
		map.put("isDeleted", true);
		map.put("personId", loginPerson.getId());
		map.put("ip", ip);
		map.put("deleteDate", DateUtil.getDate());
		String sql = "update RecurringPersonalReport rpr set rpr.isDeleted = :isDeleted,rpr.personId=:personId,rpr.deleteIp=:ip,rpr.deleteDate=:deleteDate where rpr.uid in(:uids)";
		try {
			commonDao.excuteUpdateOrDeleteByNamedParam(sql, map);
		} catch (Exception e) {
			e.printStackTrace();
			return 1;
		}
		return 0;
	}

	// 加载个人历史报告
	@SuppressWarnings("unchecked")
	@Override
	public List<RecurringPersonalReport> loadPersonalHistoryReport(Integer userId,
			String uid, java.util.Date startTime, java.util.Date endTime) throws Exception {
		String sql = "";
		int limit = 0;
		Object ob[] = null;
		// With both bounds, batches between them (inclusive) are returned with 0 as the limit.
		// Otherwise only the newest 20 are returned. Either way, only isCommitted = 0 and
		// non-deleted rows count.
		if (startTime!=null && endTime!=null) {
			sql = " and t.batchTime between ? and ?";
			ob = new Object[] { uid ,userId, startTime, endTime };
		} else {
			limit = 20;
			ob = new Object[] { uid ,userId };
		}
		String hql = "from RecurringPersonalReport t where t.recurringReport.recurringTask.uid = ? and t.user.id = ?"
				+ sql
				+ " and t.isCommitted = 0 and t.isDeleted=false order by t.batchTime desc";
		List<RecurringPersonalReport> personalReports = commonDao
				.findObjectsByQuery(hql, ob, limit);
		return personalReports;
	}
	
	// 加载继承节顺序
	@SuppressWarnings("unchecked")
	@Override
	public String getInherits(String recurringTaskUid) throws Exception {
		// Returns the task's inherit rules as "this,pre" pairs joined by "#", for example rules
		// (2,0) and (3,1) give "2,0#3,1", or null when the task has none.
		String hql="from RecurringReportInherit rri where rri.id.recurringReport.recurringTaskUid=?";
		List<RecurringReportInherit> list=commonDao.findObjectsByQuery(hql, recurringTaskUid, 0);
		if(list.isEmpty()){
			return null;
		}else{
			StringBuilder sb=new StringBuilder();
			for(RecurringReportInherit st:list){
				sb.append(st.getThisSection()+","+st.getPreSection()).append("#");
			}
			return sb.deleteCharAt(sb.length()-1).toString();
		}
		
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean findRecurringProject(String recurringTaskUid)
			throws Exception {
		// Returns true when any processor row of the task carries a project.
		String hql = "select rp.project from RRecurringtaskProcessor rp where rp.recurringTask.uid = ? and rp.project != null group by rp.project order by rp.projectOrd asc";
		List<Project> list = commonDao.findObjectsByQuery(hql, recurringTaskUid, 0);
		if(list.isEmpty()){
			return false;
		}else{
			return true;
		}
	}

	
	// 获得继承后的节写入内容
	@SuppressWarnings("unchecked")
	private Map<Integer, String> loadLatestInheritedSections(
			String recurringTaskUid, String personalReportUid,
			Integer userId, Integer projectId) throws Exception {

		// Uses the same rule mapping as loadInheritedSections, but reads the sections of the given
		// report itself instead of an earlier batch.
		List<Object[]> inheritList = commonDao
				.findObjectsByQuery(
						"select rri.thisSection,rri.preSection from RecurringReportInherit rri where rri.id.recurringReport.recurringTaskUid=? order by rri.thisSection",
						recurringTaskUid, 0);
		String sql = "select rrs.id.recurringPersonalReport.uid,rrs.id.sectionOrd,rrs.sectionContent from RRecurringreportSection rrs where rrs.id.recurringPersonalReport.recurringReport.recurringTaskUid=? "
				+ "and rrs.id.recurringPersonalReport.user.id=? and rrs.id.recurringPersonalReport.uid=?";
		Object[] ob = new Object[] { recurringTaskUid, userId,
				personalReportUid };
		if (projectId != null) {
			sql += " and rrs.id.recurringPersonalReport.project.id=?";
			ob = new Object[] { recurringTaskUid, userId, personalReportUid,
					projectId };
		}
		String sql2 = sql + " order by rrs.id.sectionOrd asc";
		List<Object[]> secontentList = commonDao.findObjectsByQuery(sql2,
				ob, 0);
		if (!inheritList.isEmpty() && !secontentList.isEmpty()) {
			Map<Integer, String> map = new HashMap<Integer, String>();
			for (Object[] object : inheritList) {
				int thisSection = Integer.parseInt(object[1].toString());
				// 判断预设节顺序是否正确
				if (thisSection >= 0 && thisSection < secontentList.size()) {
					Object[] content = secontentList.get(thisSection);
					if (content != null
							&& thisSection == Integer.parseInt(content[1]
									.toString())) {
						map.put(Integer.valueOf(object[0].toString()),
								content[2].toString());
					}
				}
			}
			return map;
		} else {
			return null;
		}
	}
	// 根据项目人员查找上次的周期性报告
	@SuppressWarnings("unchecked")
	@Override
	public JsonPage loadProjectReportLastBatch(String recurringTaskUid,
			int projectId) throws Exception {
		// Finds committed, non-deleted reports of one project, newest batch first with ties broken
		// by newest commit. Only the first is decorated and returned.
		JsonPage jsonPage = new JsonPage();
		String sql = "SELECT *  FROM recurring_personal_report t WHERE t.project_id =:projectId AND t.recurringtask_uid=:recurringTaskUid AND t.is_deleted=0  " +
				"AND t.is_committed =0 ORDER BY t.batch_time DESC,t.commit_time desc";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("projectId", projectId);
		map.put("recurringTaskUid", recurringTaskUid);
		
		SQLQuery sQLQuery = commonDao.findObjectsBySQL(sql);
		sQLQuery.setProperties(map);
		sQLQuery.addEntity(RecurringPersonalReport.class);
		
		Map<Integer, String> inheritSet = null;
		List<RecurringPersonalReport> list = sQLQuery.list();
		
		if (!list.isEmpty()) {
			// 有提交报告
			RecurringPersonalReport rprt = list.get(0);
			// projectId is taken from the found report's project before loading its sections.
			if (rprt.getProject() != null) {
				projectId = rprt.getProject().getId();
			}
			// 加载该报告的节内容
			inheritSet = loadLatestInheritedSections(rprt.getRecurringReport()
					.getRecurringTaskUid(), rprt.getUid(), rprt.getUser()
					.getId(), projectId);
			
			RecurringReport rr = rprt.getRecurringReport();
			// 继承上次报告内容
			if (inheritSet != null) {
				appendSectionTitles(rr, inheritSet);
			}
			// 周期性任务绑定报告模板
			String rtuid = rprt.getRecurringReport().getRecurringTask()
					.getUid();
			// 加载报告模板
			List<PersonalReportTemplate> temps = commonDao.findObjectsByQuery(
					"from PersonalReportTemplate pr where pr.id.recurringReport.recurringTask.uid=?",
					rtuid, 0);
			HashMap<Integer, Object> t = new HashMap<Integer, Object>();
			if (!temps.isEmpty()) {
				for (PersonalReportTemplate pr : temps) {
					t.put(pr.getId().getSectionOrd(), pr.getContent());
				}
			}
			appendSectionTitlesIfAbsent(rr, t, inheritSet);
			jsonPage.getRoot().add(rprt);
		}
		return jsonPage;
	}

	@Override
	public String addUploadAccessFile(java.io.File file, String fileName,
			String contentType) throws Exception {
		// Uploads a file, records a File row and returns its generated id as a string. It returns
		// "" for a null file, a failed upload or any exception.
		String path = null;
		File file1 = new File();
		try {
			if(file==null){
				return "";
			}
			java.util.Date now = new java.util.Date();
			// Name and suffix split at the last dot, for example "plan.v2.docx" gives name
			// "plan.v2" and stored suffix "docx"; the uppercase "DOCX" is used for the FileType
			// lookup.
			String filename2 = fileName.substring(0, fileName.lastIndexOf("."));
			String suffix = fileName.substring(fileName.lastIndexOf(".") + 1);
			path = FileUtil.uploadFileToServer(file, fileName, contentType);
			if(path==null){
				return "";
			}
			file1.setName(filename2);
			file1.setPath(path);
			file1.setSize(file.length());
			// 文件后缀
			if (suffix != null) {
				file1.setSuffix(suffix);
				suffix = suffix.toUpperCase();
			}
			FileType ft;
			Short id;
			try {
				// A suffix with no matching FileType constant, or a null one, falls back to
				// FileType.UNKNOW.
				ft = FileType.valueOf(suffix);
			} catch (IllegalArgumentException | NullPointerException e) {
				ft = FileType.UNKNOW;
			}
			id = ft.getId();
			file1.setType(commonDao.getObject(id, SFileType.class));
			file1.setCreateDate(now);
			// The id returned by saveObject becomes the method's result.
			path = "" + commonDao.saveObject(file1);
		} catch (Exception e) {
			logger.error("定期报告上传附件失败*********************", e);
			// On failure the file at the upload path is removed from disk before "" is returned.
			FileUtil.deleteFileFromDisk(ConfigUtil.fileUploadPath + path);
			return "";
		}
		return path;
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<File> getFileList(String uid) {
		// Attachments of one personal report through the link table; exceptions propagate.
		String hql = "select f.id.file from RPersonalReportFile f where f.id.recurringPersonalReport.uid=?";
		List<File> list = (List<File>) commonDao.findObjectsByQuery(
				hql, uid, 0);
		return list;
	}

	// 加载报告模板
	@SuppressWarnings("unchecked")
	@Override
	public JsonPage loadTemplate(String recurringTaskUid)
			throws Exception {
		// Pages all template rows of the task with limit 0 and start 0; exceptions propagate.
		return commonDao.getPageByHql("from PersonalReportTemplate p where p.id.recurringReport.recurringTask.uid=?",recurringTaskUid, 0, 0);
	}

}
