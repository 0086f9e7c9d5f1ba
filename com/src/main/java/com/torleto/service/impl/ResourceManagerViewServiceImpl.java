/*
 * Builds the resource-management views for tasks: pie and time-series chart datasets, Gantt XML,
 * HTML report fragments and ExtJS tree and grid pages. Most entry points turn comma-separated
 * person, project and status id strings, plus start and end strings in epoch milliseconds, into
 * HQL named parameters through findTaskAssignments or findTasks. They then walk the ordered rows
 * and close a group each time the grouping id changes. Work points come from calcWorkPoint,
 * clipped to the optional start and end strings, or from calcWorkPointInRange, clipped to one
 * week. Both multiply task duration, the person's level point and participation. Most methods
 * print exceptions and return partial data, empty datasets, empty strings or null.
 */
package com.torleto.service.impl;

import com.torleto.Core.JsonPage;
import com.torleto.Core.extTree.ExtJsonCheckTreeNode;
import com.torleto.beans.PieDataBean;
import com.torleto.dao.CommonDao;
import com.torleto.domain.LevelPoint;
import com.torleto.domain.Person;
import com.torleto.domain.SProjectType;
import com.torleto.domain.Unit;
import com.torleto.plan.domain.STaskSatisfaction;
import com.torleto.plan.domain.STaskStatus;
import com.torleto.plan.domain.Task;
import com.torleto.plan.domain.TaskAssignment;
import com.torleto.service.ResourceManagerViewService;
import com.torleto.utils.BlankUtil;
import com.torleto.utils.ChartUtil;
import com.torleto.utils.CommonTools;
import com.torleto.utils.DateUtil;
import com.torleto.utils.GanttXmlUtil;
import com.torleto.utils.WarningUtil;

import java.text.DecimalFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.annotation.Resource;

import org.hibernate.SQLQuery;
import org.jfree.data.general.PieDataset;
import org.jfree.data.time.Day;
import org.jfree.data.time.RegularTimePeriod;
import org.jfree.data.time.Second;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.time.Week;
import org.jfree.data.xy.XYDataset;
import org.springframework.stereotype.Service;

@Service("resourceManagerViewService")
public class ResourceManagerViewServiceImpl implements ResourceManagerViewService {

	/**
	 * Injected DAO that every query and lookup in this class goes through; it is the class's only
	 * state.
	 */
	@Resource
	private CommonDao commonDao;

	/**
	 * 按哪些人员做饼形图数据
	 */
	@Override
	public PieDataset getPersonWorkPointDataSet(String personids,
			String projectids, String start, String end, String statusids,
			String groupId) {
		// The rows must arrive sorted by person id, because the loop below only closes a person's
		// total when the id changes from the previous row.
		String orderby = " order by ta.user.person.id";
		List<PieDataBean> pbs = new ArrayList<PieDataBean>();
		try {
			List<TaskAssignment> tas = findTaskAssignments(personids,
					projectids, start, end, statusids, orderby);

			String name = "";
			// -1 marks "no person seen yet", so the first row never closes an empty group. A real
			// person id of -1 would collide with this marker.
			Integer preid = -1;
			Float sum = 0f;
			for (TaskAssignment ta : tas) {

				// 同一个人相加
				if (!preid.equals(ta.getUser().getPerson().getId())
						&& !(-1 == preid)) {
					// The person id changed, so the finished person's total is emitted and the sum
					// restarts. Example: person ids 3,3,5 with points 2,4,1 give (name of 3, 6)
					// here and later (name of 5, 1).
					PieDataBean pb = new PieDataBean();
					pb.setName(name);
					pb.setTotalf(sum);
					pbs.add(pb);
					sum = 0f;
				}
				sum += calcWorkPoint(ta, start, end);

				name = ta.getUser().getPerson().getName();
				preid = ta.getUser().getPerson().getId();
			}
			// Closes the last open group. With no rows this still adds one entry with an empty
			// name and a zero sum.
			PieDataBean pb = new PieDataBean();
			pb.setName(name);
			pb.setTotalf(sum);
			pbs.add(pb);

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Also runs after a caught exception, so the chart shows whatever groups were collected
		// before the failure.
		return ChartUtil.getPieDatasetByFloat(pbs, ChartUtil.TOTAL_SUFFIX);

	}

	/**
	 * 按哪些单位/项目做饼形图数据
	 * 
	 */
	@Override
	public PieDataset getProjectWorkPointDataSet(String personids,
			String projectids, String start, String end, String statusids,
			String groupId) {
		String orderby;
		// groupId "1" groups by the person's unit; any other value groups by project. The order-by
		// chosen here must match the id read in the loop, or groups would split.
		if ("1".equals(groupId)) {
			// 按照单位显示
			orderby = " order by ta.user.person.unit.id";
		} else {
			// 按照项目显示
			orderby = " order by ta.task.project.id";
		}
		List<PieDataBean> pbs = new ArrayList<PieDataBean>();
		try {
			List<TaskAssignment> tas = findTaskAssignments(personids,
					projectids, start, end, statusids, orderby);

			String name = "";
			Float sum = 0f;
			Integer preid = -1;
			for (TaskAssignment ta : tas) {
				Integer id;
				// Same choice as the order-by, so consecutive rows with equal ids belong to one
				// group.
				if ("1".equals(groupId)) {
					id = ta.getUser().getPerson().getUnit().getId();
				} else {
					id = ta.getTask().getProject().getId();
				}
				// 同一个单位/项目相加
				if (!preid.equals(id) && !(-1 == preid)) {
					// The unit or project id changed, so the previous group's summed points are
					// emitted under the name remembered from its last row.
					PieDataBean pb = new PieDataBean();
					pb.setName(name);
					pb.setTotalf(sum);
					pbs.add(pb);
					sum = 0f;
				}
				sum += calcWorkPoint(ta, start, end);

				// Name and id are recorded after adding the points, so the next id change emits
				// this group under its own name.
				if ("1".equals(groupId)) {
					name = ta.getUser().getPerson().getUnit().getName();
					preid = ta.getUser().getPerson().getUnit().getId();
				} else {
					name = ta.getTask().getProject().getName();
					preid = ta.getTask().getProject().getId();
				}
			}
			// Final group flush. When the query returned nothing, the result is a single
			// empty-named zero entry.
			PieDataBean pb = new PieDataBean();
			pb.setName(name);
			pb.setTotalf(sum);
			pbs.add(pb);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ChartUtil.getPieDatasetByFloat(pbs, ChartUtil.TOTAL_SUFFIX);

	}

	@Override
	public XYDataset getResourceManagerDataSet(String personids,
			String projectids, String start, String end, String statusids) {
		// Without both person and project ids there is nothing to query, so the caller gets null
		// rather than an empty collection.
		if (BlankUtil.isBlank(personids) || BlankUtil.isBlank(projectids)) {
			return null;
		}
		TimeSeriesCollection dataset = new TimeSeriesCollection();
		try {

			// Sorted by person, then task start, so each user's assignments are contiguous and are
			// added to the date map in start order.
			List<TaskAssignment> tas = findTaskAssignments(personids,
					projectids, start, end, statusids,
					" order by ta.user.person.id, ta.task.start");

			// Maps each date to markers of the form "participation,S" for a task starting on that
			// date or "participation,E" for one finishing on it. The TreeMap keeps the dates
			// ascending for buildTimeSeries.
			TreeMap<Date, List<String>> tm = new TreeMap<Date, List<String>>();

			if (tas.size() > 0) {
				String name = tas.get(0).getUser().getPerson().getName();
				// The series key is the user id, read from the first row so the loop does not emit
				// an empty series before the first user.
				Integer preid = tas.get(0).getUser().getId();
				for (TaskAssignment ta : tas) {
					Float duration = 0f;
					Integer uid = ta.getUser().getId();
					// A null participation counts as 0, which still writes markers but never moves
					// the load line.
					if (ta.getParticipation() != null) {
						duration = ta.getParticipation();
					}
					// A new user begins: the previous user's markers become one series and a fresh
					// map starts.
					if (!uid.equals(preid)) {
						dataset.addSeries(buildTimeSeries(name, tm));
						tm = new TreeMap<Date, List<String>>();
						name = ta.getUser().getPerson().getName();
						preid = ta.getUser().getId();
					}
					Float dur = duration;
					TreeMap<Date, List<String>> tm2 = tm;
					TaskAssignment tt = ta;
					Date s = tt.getTask().getStart();
					Date e = tt.getTask().getFinish();
					// Tasks that start and finish at the same instant are skipped, since they add
					// no load over time.
					if (!s.equals(e)) {
						// Several tasks can share a date, so markers are appended to that date's
						// list. Example: a 0.5 task from 1 Mar to 5 Mar adds "0.5,S" under 1 Mar
						// and "0.5,E" under 5 Mar.
						if (tm2.containsKey(s)) {
							List<String> sd = tm2.get(s);
							sd.add(dur.toString() + ",S");
							tm2.put(s, sd);
						} else {
							List<String> sd = new ArrayList<String>();
							sd.add(dur.toString() + ",S");
							tm2.put(s, sd);
						}
						if (tm2.containsKey(e)) {
							List<String> ed = tm2.get(e);
							ed.add(dur.toString() + ",E");
							tm2.put(e, ed);

						} else {
							List<String> ed = new ArrayList<String>();
							ed.add(dur.toString() + ",E");
							tm2.put(e, ed);
						}
					}
				}
				// Emits the last user's series; the loop itself only emits on a change of user.
				dataset.addSeries(buildTimeSeries(name, tm));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return dataset;
	}

	@Override
	public Object[] getWorkPointInTimesDataSet(String personids,
			String projectids, String start, String end, String statusids) {
		if (BlankUtil.isBlank(personids) || BlankUtil.isBlank(projectids)) {
			return null;
		}
		TimeSeriesCollection dataset1 = new TimeSeriesCollection();
		TimeSeriesCollection dataset2 = new TimeSeriesCollection();

		try {
			// findTasks orders by task start, so tas.get(0) is the earliest task when no start
			// string is given.
			List<Task> tas = findTasks(personids, projectids, start, end,
					statusids);

			if (tas.size() > 0) {
				// Three weekly series: points go to dataset1, while task and person counts share
				// dataset2 because both are small whole numbers.
				TimeSeries prkp = new TimeSeries("工分", Week.class);
				TimeSeries prkp1 = new TimeSeries("任务数", Week.class);
				TimeSeries prkp2 = new TimeSeries("人员数", Week.class);
				// da and dc are new Date objects that the loop moves forward; dd is the end of the
				// first week, clipped to dc.
				Date da = resolveStartDate(tas.get(0).getStart(), start);
				Date dc = getLatestFinish(tas, end);
				Date dd = getWeekEnd(da, dc);
				DecimalFormat df = new DecimalFormat("#.00");
				// Inclusive loop over weeks. It ends once da passes dc, because computeWeekStats
				// clamps dd to dc on the last week.
				while (da.before(dc) || da.equals(dc)) {
					// wk holds {points, distinct persons, overlapping tasks} for the week from da
					// to dd.
					Float[] wk = computeWeekStats(tas, da, dd, dc, personids);
					// Rounds to two decimals by formatting and parsing again. Example: 3.456
					// becomes "3.46" and then 3.46.
					prkp.addOrUpdate(new Week(da),
							Float.parseFloat(df.format(wk[0])));
					prkp1.addOrUpdate(new Week(da),
							Math.round(wk[2].floatValue()));
					prkp2.addOrUpdate(new Week(da),
							Math.round(wk[1].floatValue()));
					// The next week starts 1 ms after the previous week's end, and the end moves
					// forward exactly seven days.
					da.setTime(dd.getTime() + 1);
					dd.setTime(dd.getTime() + 1 * 24 * 60 * 60 * 1000l * 7);
				}

				dataset1.addSeries(prkp);
				dataset2.addSeries(prkp1);
				dataset2.addSeries(prkp2);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return new Object[] { dataset1, dataset2 };
	}

	@SuppressWarnings("unchecked")
	@Override
	public String findAllTask(String personids, String projectids, String start,
			String end, String statusids) {
		String xml = "";
		if (BlankUtil.isBlank(personids) || BlankUtil.isBlank(projectids)) {
			// Blank filters yield the XML of an empty Gantt instead of an empty string.
			return GanttXmlUtil.newXMl(null, null, "outlinenumber");
		}
		try {
			// This assignment query filters by person only. The task list passed with it applies
			// the project, status and date filters.
			String hql = "from TaskAssignment ta where ta.user.person.id in(:personids) and  ta.task.milestone<>1";

			Map params = new HashMap();
			params.put("personids",
					CommonTools.stringToObjectArr(personids, ",", Integer.class));

			xml = GanttXmlUtil.newXMl(
					findTasks(personids, projectids, start, end, statusids),
					commonDao.findObjectsByQueryNamedParam(hql, params,
							Integer.MAX_VALUE), "outlinenumber");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return xml;
	}

	/**
	 * 根据提交的参数查询TaskAssignment对象s
	 * 
	 * @param personids
	 * @param projectids
	 * @param start
	 * @param end
	 * @param statusids
	 * @param orderby
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	private List<TaskAssignment> findTaskAssignments(String personids,
			String projectids, String start, String end, String statusids,
			String orderby) throws Exception {
		// Base filter shared by every caller: listed persons, listed projects, and milestone tasks
		// excluded.
		String hql = "from TaskAssignment ta where ta.user.person.id in(:personids) and ta.task.project.id in(:projectids) and ta.task.milestone<>1";

		Map params = new HashMap();
		// Comma-separated id strings become Integer arrays for the IN clauses. Status ids below
		// become Short arrays.
		params.put("personids",
				CommonTools.stringToObjectArr(personids, ",", Integer.class));
		params.put("projectids",
				CommonTools.stringToObjectArr(projectids, ",", Integer.class));

		// A blank status string means all statuses; no status clause is added.
		if (!BlankUtil.isBlank(statusids)) {
			hql += " and ta.task.STaskStatus.id in(:taskStatus)";
			params.put("taskStatus",
					CommonTools.stringToObjectArr(statusids, ",", Short.class));
		}
		// The clauses keep every task that overlaps the period. Example: start 1 Mar and end 31
		// Mar keep a task from 20 Feb to 5 Mar, because its finish is on or after the start and
		// its start is on or before the end.
		if (!BlankUtil.isBlank(start)) {
			// 和选定的时间段有交集的
			hql += " and ta.task.finish>=:start";
			// A non-numeric start string throws NumberFormatException, which reaches the caller's
			// catch block.
			params.put("start", new java.sql.Date(Long.parseLong(start)));
		}
		if (!BlankUtil.isBlank(end)) {
			// 和选定的时间段有交集的
			hql += " and ta.task.start<=:end";
			params.put("end", new java.sql.Date(Long.parseLong(end)));
		}
		// The order-by text is appended as given, so it must start with a space and use the alias
		// ta.
		hql += orderby;
		return (List<TaskAssignment>) commonDao.findObjectsByQueryNamedParam(
				hql, params, Integer.MAX_VALUE);
	}

	/**
	 * 根据提交的参数查询Task对象s
	 * 
	 * @param personids
	 * @param projectids
	 * @param start
	 * @param end
	 * @param statusids
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	private List<Task> findTasks(String personids, String projectids,
			String start, String end, String statusids) throws Exception {
		// A task qualifies when at least one listed person has an assignment on it; the subquery
		// removes duplicates that a join would create.
		String hql = "from Task t where t in (select ta.task from TaskAssignment ta where ta.user.person.id in(:personids)) and t.project.id in(:projectids) and t.milestone<>1";

		Map params = new HashMap();
		params.put("personids",
				CommonTools.stringToObjectArr(personids, ",", Integer.class));
		params.put("projectids",
				CommonTools.stringToObjectArr(projectids, ",", Integer.class));

		if (!BlankUtil.isBlank(statusids)) {
			hql += " and t.STaskStatus.id in(:taskStatus)";
			params.put("taskStatus",
					CommonTools.stringToObjectArr(statusids, ",", Short.class));
		}

		if (!BlankUtil.isBlank(start)) {
			// 和选定的时间段有交集的
			hql += " and t.finish>=:start";
			params.put("start", new java.sql.Date(Long.parseLong(start)));
		}
		if (!BlankUtil.isBlank(end)) {
			// 和选定的时间段有交集的
			hql += " and t.start<=:end";
			params.put("end", new java.sql.Date(Long.parseLong(end)));
		}
		// Callers depend on this ordering: resolveStartDate takes the first task's start as the
		// earliest one.
		hql += " order by t.start";
		return (List<Task>) commonDao.findObjectsByQueryNamedParam(hql, params,
				Integer.MAX_VALUE);
	}

	/**
	 * 生成所有任务的资源信息列表
	 */
	public List<Object[]> getAllTaskReport(List<Task> tas, String sd, String ed,
			String groupId) {
		try {
			List<Object[]> listAll = new ArrayList<Object[]>();

			List<TaskAssignment> ta;
			// For each task, DateUtil.getWork measures the time from now to the planned finish;
			// the row shows lp[0] as days and lp[1] as hours.
			for (Task t : tas) {

				// 剩余天数
				long[] lp = DateUtil.getWork(new Date(), t.getFinish());

				Float wp = 0f;
				// 计算工分;
				ta = commonDao
						.findObjectsByQuery(
								"from TaskAssignment ta where ta.task.uid=?  and ta.task.milestone<>1 order by ta.task.start",
								t.getUid(), Integer.MAX_VALUE);
				// Sums the clipped work points of every non-milestone assignment on this task,
				// read by a separate query per task.
				for (TaskAssignment taa : ta) {
					wp += calcWorkPoint(taa, sd, ed);
				}
				// 状态
				String status = t.getSTaskStatus() != null ? t.getSTaskStatus()
						.getName() : "&nbsp;";
				// 重要程度
				String important = t.getSTaskImportant() != null ? t
						.getSTaskImportant().getName() : "&nbsp;";
				// Missing values become "&nbsp;" so that HTML table cells keep their height.
				String pdes = t.getDeliverableDescription() != null ? t
						.getDeliverableDescription() : "&nbsp;";// 任务成果
				// Each row holds: name, project, status, satisfaction name, importance, percent,
				// planned and actual start, planned and actual finish, duration, remaining time,
				// points, assignee names, notes and deliverable.
				String tn = t.getNotes() != null ? t.getNotes() : "&nbsp;";
				// 任务备注
				listAll.add(new Object[] {
						t.getName(),
						t.getProject().getName(),
						status,
						getTaskSatisfaction(t.getUid())[1],
						important,
						t.getPercentComplete() + "%",
						t.getStart().toLocaleString(),
						t.getActualStart() != null ? t.getActualStart()
								.toLocaleString() : "",
						t.getFinish().toLocaleString(),
						t.getActualFinish() != null ? t.getActualFinish()
								.toLocaleString() : "",
						t.getDuration() + "天",
						lp[0] + "天" + lp[1] + "小时",
						wp,
						getTaskPersonNames(t), tn, pdes });
			}
			return listAll;
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception discards every row built so far and returns null.
			return null;
		}
	}

	/**
	 * 获取最晚finish
	 * 
	 * @param tasks
	 * @param end
	 * @return
	 */
	private static Date getLatestFinish(List<Task> tasks, String end) {
		// When no end string is given, the result is the later of the current time and the latest
		// task finish, so it is never earlier than now.
		Date dc = new Date();
		if (BlankUtil.isBlank(end)) {
			for (Task t : tasks) {
				if (dc.before(t.getFinish())) {
					dc.setTime(t.getFinish().getTime());
				}
			}
		} else {
			// An explicit end string is used as given, even if tasks finish later.
			dc.setTime(Long.parseLong(end));
		}
		return dc;
	}

	private static String getTaskPersonNames(Task t) {
		StringBuffer pnamesBuff = new StringBuffer();
		Set<TaskAssignment> aset = t.getTaskAssignments();
		// No assignments returns null, while assignments that all lack a person return an empty
		// string.
		if (aset.isEmpty()) {
			return null;
		} else {
			for (TaskAssignment a : aset) {
				TaskAssignment ass = a;
				Person p = ass.getUser().getPerson();
				// Output form is "Name(type),Name(type)"; assignments without a person are left
				// out.
				if (p != null) {
					pnamesBuff.append(p.getName()).append(
							"(" + ass.getSTaskAssignmenttype().getName() + ")")
							.append(",");
				}
			}
		}
		if (pnamesBuff.length() == 0) {
			return "";
		}
		// Removes the trailing comma left by the loop.
		return pnamesBuff.deleteCharAt(pnamesBuff.length() - 1).toString();
	}

	/**
	 * 计算开工日期
	 * 
	 * @param dfirst
	 * @param start
	 * @return
	 */
	private static Date resolveStartDate(Date dfirst, String start) {
		// Returns a new Date, so the week loops can move it forward without changing the task's
		// own start date.
		Date da = new Date();
		if (!BlankUtil.isBlank(start)) {
			da.setTime(Long.parseLong(start));
		} else {
			da.setTime(dfirst.getTime());
		}
		return da;
	}

	private List<Person> findPersonsInUnit(Integer uid, Integer unitId) {
		String hql1, hql2;
		// With no unitId, the starting unit is the unit of person uid. With a unitId, that unit is
		// used directly and is put in uid because it becomes the query parameter.
		if (BlankUtil.isBlank(unitId)) {
			// hql1 selects live persons in units whose parent is the starting unit; hql2 selects
			// the ids of those child units for the recursion.
			hql1 = "from Person as p where p.deleted = false and  p.unit.unit.id=(select ps.unit.id from Person ps where ps.id=? and ps.deleted=false)";
			hql2 = "select u.id from Unit as u where u.deleted=false and u.unit.id=(select ps.unit.id from Person ps where ps.id=? and ps.deleted=false)";
		} else {
			hql1 = "from Person as p where p.deleted=false and p.unit.unit.id=?";
			hql2 = "select u.id from Unit as u where u.deleted=false and u.unit.id=?";
			uid = unitId;
		}
		List<Person> allUnitPersons = commonDao.findObjectsByQuery(hql1, uid,
				Integer.MAX_VALUE);
		List<Integer> unids = commonDao.findObjectsByQuery(hql2, uid,
				Integer.MAX_VALUE);
		// Recurses into each child unit with unitId set, so the persons of every deeper level are
		// added. Persons of the starting unit itself are not included.
		for (Integer id : unids) {
			allUnitPersons.addAll(findPersonsInUnit(null, id));
		}
		return allUnitPersons;
	}

	private String[] getTaskSatisfaction(String taskid) {
		// Returns {id, name} of the task's first acceptance row, or {"0", "&nbsp;"} when there is
		// none or the query fails. Callers treat "0" as no rating.
		String sfid = "0";

		String sfname = "&nbsp;";
		try {
			List<?> taskSatisfactions = commonDao.findObjectsByQuery(
					"select ta.STaskSatisfaction.id,ta.STaskSatisfaction.name from TaskAcceptance ta where ta.taskUid=?",
					taskid, 1);
			if (taskSatisfactions.size() > 0) {
				// Each row is an Object[] holding the two selected columns, id and name.
				sfid = ((Object[]) taskSatisfactions.get(0))[0].toString();
				sfname = ((Object[]) taskSatisfactions.get(0))[1].toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new String[] { sfid, sfname };
	}

	/**
	 * 按人员或项目所有参与工作的任务列表
	 * 
	 * @param tas
	 * @param start
	 * @param end
	 * @param groupId
	 * @return
	 */
	private List<List<Object>> buildAssignmentRows(List<TaskAssignment> tas,
			String start, String end, String groupId) {
		// pid and pgid hold the person and group ids of the previous row; p1 and p2 count rows
		// since each group began; amount1 and amount2 hold their point totals.
		Integer pid = null, pgid = null;
		String pbufferName = null;
		String pgbufferName = null;
		int p1 = 0, p2 = 0;
		float allAmount = 0f, amount1 = 0f, amount2 = 0f;

		// Rows arrive sorted by group id, then person id; a change in either closes that group's
		// summary on its first row.
		List<List<Object>> output = new ArrayList<List<Object>>();
		if (tas.size() > 0) {
			int i = 1;
			for (TaskAssignment ta : tas) {
				List<Object> data = new ArrayList<Object>();
				Integer id;
				if ("1".equals(groupId)) {
					id = ta.getUser().getPerson().getUnit().getId();
				} else {
					id = ta.getTask().getProject().getId();
				}
				// 同一个单位/项目
				if (!(pgid == null) && !pgid.equals(id)) {
					// This block runs on a group change and closes both the person and the group,
					// because a person group never spans two unit or project groups.
					DecimalFormat df = new DecimalFormat("#0.00");
					// i equals the rows written plus one, so i - p1 - 1 is the index of the
					// current person's first row. Example: three rows for one person give i = 4
					// and index 0.
					List<Object> bufferSum1 = output.get(i - p1 - 1);
					// 将人员工作量统计加上
					bufferSum1.add(0, p1);
					// Two cells are inserted at the head of that first row: the row count and
					// "name(total)" with the raw float total.
					bufferSum1.add(1, pbufferName + "(" + amount1 + ")");
					p1 = 0;
					amount1 = 0f;

					// The group summary goes to the group's first row. When that row also heads a
					// person group, the group cells are inserted in front of the person cells.
					List<Object> bufferSum2 = output.get(i - p2 - 1);
					bufferSum2.add(0, p2);
					bufferSum2.add(1, pgbufferName + "(" + df.format(amount2)
							+ ")");

					p2 = 0;
					amount2 = 0f;

					// Clearing pid stops the person check below from closing the same person
					// again.
					pid = null;
				}
				// 同一个人
				if (!(pid == null) && !pid.equals(ta.getUser().getPerson().getId())) {
					// 将任务个数
					List<Object> bufferSum1 = output.get(i - p1 - 1);
					// 将人员工作量统计加上
					bufferSum1.add(0, p1);
					// The person changed within the same group, so only the person summary is
					// inserted; the group total keeps adding up.
					bufferSum1.add(1, pbufferName + "(" + amount1 + ")");
					p1 = 0;
					amount1 = 0f;
				}
				// Both counters include the current row, which is written at the index used by the
				// next flush.
				p1++;
				p2++;
				data.add(ta.getTask().getName());// 任务名称
				data.add(ta.getTask().getSTaskImportant() != null ? ta.getTask()
						.getSTaskImportant().getName() : "");// 重要性
				data.add(ta.getTask().getStart().toLocaleString());// 计划开始时间
				data.add(ta.getTask().getActualStart() != null ? ta.getTask()
						.getActualStart().toLocaleString() : "");
				data.add(ta.getTask().getFinish().toLocaleString());// 计划完成时间
				data.add(ta.getTask().getActualFinish() != null ? ta.getTask()
						.getActualFinish().toLocaleString() : "");
				data.add(ta.getSTaskAssignmenttype() != null ? ta
						.getSTaskAssignmenttype().getName() : "");// 人员角色

				data.add(ta.getTask().getDuration() + "天");
				// Each assignment contributes 13 cells: task name through satisfaction name. The
				// summary cells are inserted later in front of some rows.
				data.add(ta.getParticipation());
				// Points are clipped to the report period and added to the person, group and grand
				// totals.
				Float ATP = calcWorkPoint(ta, start, end);
				amount1 += ATP;
				amount2 += ATP;
				allAmount += ATP;
				data.add(ATP);
				data.add(ta.getTask().getPercentComplete() + "%");
				data.add(ta.getTask().getSTaskStatus().getName());
				data.add(getTaskSatisfaction(ta.getTask().getUid())[1]);

				i++;

				pbufferName = ta.getUser().getPerson().getName();
				pid = ta.getUser().getPerson().getId();

				pgbufferName = "1".equals(groupId) ? ta.getUser().getPerson()
						.getUnit().getName() : ta.getTask().getProject()
						.getName();
				pgid = "1".equals(groupId) ? ta.getUser().getPerson().getUnit()
						.getId() : ta.getTask().getProject().getId();

				output.add(data);
			}
			// Closes the last person and group. The same insertion order applies, so on a shared
			// first row the group cells come before the person cells.
			List<Object> bufferSum1 = output.get(i - p1 - 1);
			// 将人员工作量统计加上
			bufferSum1.add(0, p1);
			bufferSum1.add(1, pbufferName + "(" + amount1 + ")");

			// This final group total prints the raw float, while group totals closed inside the
			// loop are formatted to two decimals.
			List<Object> bufferSum2 = output.get(i - p2 - 1);
			bufferSum2.add(0, p2);
			bufferSum2.add(1, pgbufferName + "(" + amount2 + ")");
		}

		// The last element always holds the grand total alone, so an empty input still returns one
		// row, [0.0].
		List<Object> lastLine = new ArrayList<Object>();
		lastLine.add(allAmount);
		output.add(lastLine);
		return output;
	}

	/**
	 * 按人员分组（组内再按单位/项目）的所有参与工作的任务列表
	 * 
	 * @param tas
	 * @param start
	 * @param end
	 * @param groupId
	 * @return
	 */
	private List<List<Object>> buildPersonAssignmentRows(
			List<TaskAssignment> tas, String start, String end, String groupId) {
		Integer pid = null, pgid = null;
		String pbufferName = null;
		String pgbufferName = null;
		int p1 = 0, p2 = 0;
		float allAmount = 0f, amount1 = 0f, amount2 = 0f;

		List<List<Object>> output = new ArrayList<List<Object>>();
		if (tas.size() > 0) {
			int i = 1;
			for (TaskAssignment ta : tas) {
				List<Object> data = new ArrayList<Object>();
				// 换了一个人
				if (!(pid == null) && !pid.equals(ta.getUser().getId())) {
					// Here the person is the outer group, keyed by user id; a change closes the
					// inner group first and then the person.
					DecimalFormat df = new DecimalFormat("#0.00");
					// The group's first row receives its cells first. On a row shared by both
					// groups, the person cells inserted afterwards end up in front.
					List<Object> bufferSum2 = output.get(i - p2 - 1);
					bufferSum2.add(0, p2);
					bufferSum2.add(1, pgbufferName + "(" + amount2 + ")");

					// Person totals closed inside the loop are formatted to two decimals; the
					// final flush prints the raw float.
					List<Object> bufferSum1 = output.get(i - p1 - 1);
					// 将人员工作量统计加上
					bufferSum1.add(0, p1);
					bufferSum1.add(1, pbufferName + "(" + df.format(amount1)
							+ ")");

					p2 = 0;
					amount2 = 0f;
					p1 = 0;
					amount1 = 0f;

					// Clearing pgid stops the group check below from closing the group again for
					// the new person.
					pgid = null;
				}
				// The inner group is the unit when groupId is "1" and the project otherwise; the
				// rows must be sorted by person, then this id.
				int id = "1".equals(groupId) ? ta.getUser().getPerson()
						.getUnit().getId() : ta.getTask().getProject().getId();
				// 同一个人下换了单位/项目
				if (!(pgid == null) && !pgid.equals(id)) {
					// The person stayed the same but the unit or project changed, so only the
					// inner group's summary is inserted.
					List<Object> bufferSum2 = output.get(i - p2 - 1);
					bufferSum2.add(0, p2);
					bufferSum2.add(1, pgbufferName + "(" + amount2 + ")");
					p2 = 0;
					amount2 = 0f;
				}
				p1++;
				p2++;
				data.add(ta.getTask().getName());// 任务名称
				data.add(ta.getTask().getSTaskImportant() != null ? ta.getTask()
						.getSTaskImportant().getName() : "");// 重要性
				data.add(ta.getTask().getStart().toLocaleString());// 计划开始时间
				data.add(ta.getTask().getActualStart() != null ? ta.getTask()
						.getActualStart().toLocaleString() : "");
				data.add(ta.getTask().getFinish().toLocaleString());// 计划完成时间
				data.add(ta.getTask().getActualFinish() != null ? ta.getTask()
						.getActualFinish().toLocaleString() : "");
				data.add(ta.getSTaskAssignmenttype() != null ? ta
						.getSTaskAssignmenttype().getName() : "");// 人员角色

				data.add(ta.getTask().getDuration() + "天");
				data.add(ta.getParticipation());
				Float ATP = calcWorkPoint(ta, start, end);
				amount1 += ATP;
				amount2 += ATP;
				allAmount += ATP;
				data.add(ATP);
				data.add(ta.getTask().getPercentComplete() + "%");
				data.add(ta.getTask().getSTaskStatus().getName());
				data.add(getTaskSatisfaction(ta.getTask().getUid())[1]);

				i++;

				pbufferName = ta.getUser().getPerson().getName();
				pid = ta.getUser().getId();

				pgbufferName = "1".equals(groupId) ? ta.getUser().getPerson()
						.getUnit().getName() : ta.getTask().getProject()
						.getName();
				pgid = "1".equals(groupId) ? ta.getUser().getPerson().getUnit()
						.getId() : ta.getTask().getProject().getId();

				output.add(data);
			}
			// Final flush: the inner group first, then the person, matching the order used inside
			// the loop.
			List<Object> bufferSum2 = output.get(i - p2 - 1);
			bufferSum2.add(0, p2);
			bufferSum2.add(1, pgbufferName + "(" + amount2 + ")");

			// i - p1 - 1 again points at the first row of the last person.
			List<Object> bufferSum1 = output.get(i - p1 - 1);
			// 将人员工作量统计加上
			bufferSum1.add(0, p1);
			bufferSum1.add(1, pbufferName + "(" + amount1 + ")");
		}

		List<Object> lastLine = new ArrayList<Object>();
		lastLine.add(allAmount);
		output.add(lastLine);
		return output;
	}

	/**
	 * 构造周统计列表
	 * 
	 * @param tas
	 * @param start
	 * @param end
	 * @param personids
	 * @return
	 */
	private List<Object[]> buildWeeklyRows(List<Task> tas, String start,
			String end, String personids) {
		// da, db and dc play the same roles as in getWorkPointInTimesDataSet: week start, week
		// end, and overall end.
		Date da, db, dc;
		try {
			List<Object[]> listArrayObj = new ArrayList<Object[]>();
			Float totalFenFen = 0f;
			int size = tas.size();
			DecimalFormat df = new DecimalFormat("#0.00");
			if (size > 0) {
				Format sdf = new SimpleDateFormat("yyyy-MM-dd");
				// 计算开始和结束时间
				da = resolveStartDate(tas.get(0).getStart(), start);
				// The overall end is the later of now and the last finish when no end string is
				// given.
				dc = getLatestFinish(tas, end);
				// 周结束时间
				db = getWeekEnd(da, dc);
				// One row per week, from the start through dc inclusive.
				while (da.before(dc) || da.equals(dc)) {
					Float[] wk = computeWeekStats(tas, da, db, dc, personids);
					totalFenFen += wk[0];
					// Row: week start, week end clipped to dc, formatted points, task count,
					// distinct person count.
					listArrayObj.add(new Object[] {
							sdf.format(da),/* 开始 */
							sdf.format((db.after(dc) ? dc : db)),/* 结束时间 */
							df.format(wk[0]),/* 工分 */
							Integer.valueOf(Math.round(wk[2].floatValue())),/* 任务数 */
							Integer.valueOf(Math.round(wk[1].floatValue())) });/*
																				 * 人员数
																				 */
					da.setTime(db.getTime() + 1);
					db.setTime(db.getTime() + 1 * 24 * 60 * 60 * 1000l * 7);
				}
			}
			// A final one-cell row holds the total points; it is present even when there are no
			// tasks ("0.00").
			listArrayObj.add(new Object[] { df.format(totalFenFen) });
			return listArrayObj;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 构造报表头
	 * 
	 * @param start
	 * @param end
	 * @param statusids
	 * @param personids
	 * @param groupBy
	 * @return
	 * @throws Exception
	 */
	private String buildReportHeader(String start, String end,
			String statusids, String personids, String groupBy) throws Exception {
		StringBuffer praddition = new StringBuffer();
		// For groupBy "2", an h2 shows the unit of the first listed person.
		if ("2".equals(groupBy) && !BlankUtil.isBlank(personids)) {
			Person person = commonDao.getObject(
					Integer.parseInt(personids.split(",")[0]), Person.class);
			praddition.append("<h2 align=center>");
			praddition.append(escapeHtml(person.getUnit().getName()));
			praddition.append("</h2>");
		}

		praddition.append("<h4>");
		// The date line appears only when at least one bound is set; a missing bound prints "-",
		// and java.sql.Date prints as yyyy-mm-dd.
		if (!BlankUtil.isBlank(start) || !BlankUtil.isBlank(end)) {
			praddition.append("时间从：");
			if (!BlankUtil.isBlank(start)) {
				praddition.append(new java.sql.Date(Long.parseLong(start)));
			} else {
				praddition.append("-");
			}
			praddition.append(" 到 ");
			if (!BlankUtil.isBlank(end)) {
				praddition.append(new java.sql.Date(Long.parseLong(end)));
			} else {
				praddition.append("-");
			}
		}
		praddition.append(" 状态为：");
		// Status ids are resolved to names. A query failure prints the stack trace and leaves the
		// list empty.
		if (!BlankUtil.isBlank(statusids)) {
			List<STaskStatus> showStatuses = new ArrayList<STaskStatus>();
			String hqlsss = "from STaskStatus s where s.id in (:statusID)";
			try {
				Map params = new HashMap();
				params.put("statusID", CommonTools.stringToObjectArr(
						statusids.toString(), ",", Short.class));
				showStatuses = (List<STaskStatus>) commonDao
						.findObjectsByQueryNamedParam(hqlsss, params,
								Integer.MAX_VALUE);
			} catch (Exception e) {
				e.printStackTrace();
			}
			for (STaskStatus sts : showStatuses) {
				praddition.append(escapeHtml(sts.getName())).append(",");
			}
			// Removes the last character, which is the trailing comma when at least one status
			// name was appended.
			praddition.replace(praddition.length() - 1, praddition.length(), "");
		} else {
			praddition.append("全部状态");
		}
		praddition.append("</h4>");
		return praddition.toString();
	}

	/**
	 * 构造工作量的TimeSeries对象
	 * 
	 * @param wt
	 * @param map
	 * @return
	 */
	private static TimeSeries buildTimeSeries(String wt,
			TreeMap<Date, List<String>> map) {
		// The series steps at each marker date, holding a running load that starts at 0.
		TimeSeries ts = new TimeSeries(wt, Second.class);
		Float dataPoint = 0f;
		Iterator<Map.Entry<Date, List<String>>> iter = map.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<Date, List<String>> entry = iter.next();
			List<String> dates = entry.getValue();
			for (String date : dates) {
				String[] td = date.toString().split(",");
				// Before each change, the unchanged total is placed one second earlier, unless a
				// point is already there, so the chart draws a vertical step.
				RegularTimePeriod dr = new Second(entry.getKey()).previous();
				if (ts.getDataItem(dr) == null) {
					ts.addOrUpdate(dr, dataPoint);
				}
				// "S" adds the participation to the load and any other tag subtracts it. Example:
				// 0.5 S on 1 Mar, 0.3 S on 3 Mar and 0.5 E on 5 Mar give the values 0, 0.5, 0.5,
				// 0.8, 0.8, 0.3.
				if ("S".equals(td[1])) {
					dataPoint += Float.parseFloat(td[0]);
				} else {
					dataPoint -= Float.parseFloat(td[0]);
				}
				// Several markers on one date overwrite this point, so only the total after all of
				// them remains.
				ts.addOrUpdate(new Second(entry.getKey()), dataPoint);

			}
		}
		return ts;
	}

	/**
	 * 计算某一周内的任务数和人员数和工分
	 * 
	 * @param tas
	 * @param da
	 * @param db
	 * @param dc
	 * @param personids
	 * @return
	 * @throws Exception
	 */
	private Float[] computeWeekStats(List<Task> tas, Date da, Date db, Date dc,
			String personids) throws Exception {
		Float dfwp = 0f;// 工分总计
		Float fenpersonnum = 0f;// 该周任务分配人数
		Float tnums = 0f;// 该周任务数
		Set<String> dpersons = new HashSet<String>();// 该周参与任务的人员（去重）
		// Changes the caller's db in place. Both week loops rely on this clamp to end after the
		// final partial week.
		if (db.after(dc)) {
			db.setTime(dc.getTime());
		}
		for (Task t : tas) {
			// A task overlaps the week unless it finishes at or before da or starts at or after
			// db; touching at an edge does not count.
			if (!((t.getFinish().getTime() <= da.getTime()) || t.getStart()
					.getTime() >= db.getTime())) {
				// 该周工分统计
				List<TaskAssignment> assignments = new ArrayList<TaskAssignment>();
				// Assignments are copied from the task's set into a list before the loop.
				assignments.addAll(t.getTaskAssignments());
				for (TaskAssignment ta : assignments) {
					// The person test looks for the id as a whole entry of the comma-separated
					// personids.
					if (("," + personids + ",").indexOf(","
							+ ta.getUser().getPerson().getId() + ",") >= 0) {
						// Adds the part of this assignment's points that falls inside the week.
						dfwp += calcWorkPointInRange(ta, da, db);
						String pname = ta.getUser().getPerson().getName();
						// Persons are kept unique by name, so two people with the same name count
						// once.
						dpersons.add(pname);
					}
				}
				// A task counts for the week when it overlaps, even if none of its assignees is in
				// personids.
				tnums++;
			}
		}
		fenpersonnum = (float) dpersons.size();
		return new Float[] { dfwp, fenpersonnum, tnums };
	}

	private static Date getWeekEnd(Date da, Date dc) {
		Date db = new Date();
		Calendar cld = Calendar.getInstance();
		// The weekday comes from the default calendar, while the day start below is cut on whole
		// UTC days from the epoch.
		cld.setTime(da);
		long time = da.getTime();
		// Floors to the UTC day start, then adds 16 hours minus 1 ms. All three branches add whole
		// days to this time.
		time = (time - time % (1 * 24 * 60 * 60 * 1000l))
				+ (16 * 60 * 60 * 1000l) - 1;
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday).
		switch (cld.get(Calendar.DAY_OF_WEEK)) {
		// Saturday adds 8 days.
		case 7:
			db.setTime(time + 1 * 24 * 60 * 60 * 1000l * 8);
			break;
		// Sunday adds 7 days.
		case 1:
			db.setTime(time + 1 * 24 * 60 * 60 * 1000l * 7);
			break;
		// Other days add 8 - day days. Example: Wednesday (4) adds 4 days and Monday (2) adds 6,
		// both landing on the following Sunday.
		default:
			db.setTime(time + 1 * 24 * 60 * 60 * 1000l
					* (7 - cld.get(Calendar.DAY_OF_WEEK) + 1));
			break;
		}
		// 如果在一周以内，则周结束为最长完成的日期
		if (db.after(dc)) {
			// A final week shorter than seven days ends at dc.
			db.setTime(dc.getTime());
		}
		return db;
	}

	/**
	 * 计算第i个人，第j个任务的工作点（这里能判断此任务该人员是否应该做在当前统计时间段内）
	 * 
	 * @param assignment
	 * @param start
	 * @param end
	 * @return
	 */
	private Float calcWorkPoint(TaskAssignment assignment, String start,
			String end) {
		// Fixed multiplier of 1 in the product below.
		Float t = 1f;/* 时间周期段 */
		long gd = assignment.getTask().getStart().getTime();
		long dc = assignment.getTask().getFinish().getTime();
		// Full planned span in milliseconds; the steps below remove the parts outside the period.
		long range = dc - gd;
		long s;
		// The part before the period start is removed when the task starts earlier; s is reused
		// for the end bound below.
		if (!BlankUtil.isBlank(start) && gd < (s = Long.parseLong(start))) {
			range -= s - gd;
		}
		// The part after the period end is removed when the task finishes later.
		if (!BlankUtil.isBlank(end) && dc > (s = Long.parseLong(end))) {
			range -= dc - s;
		}
		// 根据重叠去掉的range减少工分
		Float duration = 0f;
		if (assignment.getTask().getDuration() != null) {
			// 生成去掉重叠部分的有效range的百分比
			float rangeP = range > 0 ? range / (float) (dc - gd) : 1;
			float duration0 = 0f;
			try {
				// 把duration字符串转为数字
				duration0 = Float.parseFloat(assignment.getTask().getDuration());
			} catch (NumberFormatException e) {
				// A duration that is not a number counts as 0, so the whole point value becomes 0.
				duration0 = 0f;
			}
			// 计算duration根据range过滤后实际参与的工期
			duration = duration0 * rangeP;
		}
		// 获取其人员对应的工分
		Float level = 0f;
		// A person without a level, or a level without a LevelPoint, gets 0 points.
		if (assignment.getUser().getPerson().getSLevel() != null) {
			LevelPoint lp = commonDao.getObject(assignment.getUser()
					.getPerson().getSLevel().getId(), LevelPoint.class);
			if (lp != null)
				level = (lp.getPoint());
		}
		DecimalFormat df = new DecimalFormat("#.00");// 取得小数点后面的两位数据
		// Example: duration "10", share 0.6, level point 2 and participation 0.5 give 10 × 0.6 × 2
		// × 0.5 = 6.00. The value is rounded to two decimals.
		return Float.parseFloat(df.format(t * duration * level
				* assignment.getParticipation()));
	}

	/**
	 * 计算第i个人，第j个任务的工作点（只统计落在da到db之间的部分）
	 * 
	 * @param assignment
	 * @param da
	 * @param db
	 * @return
	 */
	private Float calcWorkPointInRange(TaskAssignment assignment, Date da,
			Date db) {
		Float t = 1f;/* 时间周期段 */
		Date gd = assignment.getTask().getStart();
		Date dc = assignment.getTask().getFinish();
		// Same clipping as calcWorkPoint but against Date bounds; callers pass a week from
		// computeWeekStats.
		long range = dc.getTime() - gd.getTime();
		if (gd.before(da)) {
			range -= da.getTime() - gd.getTime();
		}
		if (dc.after(db)) {
			range -= dc.getTime() - db.getTime();
		}
		// 获取其人员对应的工分
		Float level = 0f;
		if (assignment.getUser().getPerson().getSLevel() != null) {
			LevelPoint lp = commonDao.getObject(assignment.getUser()
					.getPerson().getSLevel().getId(), LevelPoint.class);
			if (lp != null)
				level = (lp.getPoint());
		}

		// A zero or negative remaining span again counts as a share of 1.
		float rangeP = range > 0 ? range / (float) (dc.getTime() - gd.getTime())
				: 1;
		float duration0 = 0f;
		try {
			// 把duration字符串转为数字
			duration0 = Float.parseFloat(assignment.getTask().getDuration());
		} catch (NumberFormatException e) {
			duration0 = 0f;
		}
		// 计算duration根据range过滤后实际参与的工期
		Float duration = duration0 * rangeP;

		// Not rounded, unlike calcWorkPoint, so weekly sums keep their full float precision.
		return t * duration * level * assignment.getParticipation();

	}

	/**
	 * 取单位及人员树节点
	 */
	@Override
	public JsonPage listPersonsOfResourceManager(Integer uid, Integer unitId) {

		JsonPage jsonpage = new JsonPage();
		try {
			// The first call has no unitId: one expanded root node is returned for the unit of
			// person uid.
			if (unitId == null) {
				Person p = commonDao.getObject(uid, Person.class);
				Unit u = p.getUnit();
				ExtJsonCheckTreeNode tn = new ExtJsonCheckTreeNode();
				tn.setText(u.getName());
				// Unit nodes get ids prefixed with "-" so the tree can tell them apart from person
				// ids.
				tn.setId("-" + u.getId().toString());
				tn.setLeaf(false);
				tn.setDescription("unit");
				// Unit type id 1 uses the parent icon; any other type uses the department icon.
				if (u.getSUnitType().getId() == 1) {
					tn.setIconCls("unit_parent_icon");
				} else {
					tn.setIconCls("unit_department_icon");
				}
				tn.setExpandable(true);
				tn.setExpanded(true);
				jsonpage.getRoot().add(tn);
			} else {
				// unitId 0 returns an empty page.
				if (unitId != 0) {
					// The tree sends back the negative node id, so -unitId restores the real unit
					// id. Example: node "-12" arrives as -12 and the query uses 12.
					List<Person> list = commonDao
							.findObjectsByQuery(
									"from Person p where p.unit.id=? and p.deleted= false",
									-unitId, Integer.MAX_VALUE);
					if (list.size() > 0) {
						for (Person p : list) {
							ExtJsonCheckTreeNode tn = new ExtJsonCheckTreeNode();
							tn.setText(p.getName());
							tn.setId(p.getId().toString());
							tn.setLeaf(true);
							tn.setExpandable(false);
							if (p.getSGender().getId().equals((short) 1)) {
								tn.setIconCls("person_male_icon");
							} else {
								tn.setIconCls("person_female_icon");
							}
							jsonpage.getRoot().add(tn);
						}

					}

					// After the unit's persons, its live child units are added as expandable,
					// collapsed nodes.
					list = commonDao
							.findObjectsByQuery(
									"from Unit u where u.unit.id=? and u.deleted = false",
									-unitId, Integer.MAX_VALUE);
					if (list.size() > 0) {
						// The list variable is reused for units, hence the cast through Object.
						for (Unit u : (List<Unit>) (Object) list) {
							ExtJsonCheckTreeNode tn = new ExtJsonCheckTreeNode();
							tn.setText(u.getName());
							tn.setId("-" + u.getId().toString());
							tn.setLeaf(false);
							tn.setExpandable(true);
							tn.setExpanded(false);
							if (u.getSUnitType().getId() == 1) {
								tn.setIconCls("unit_parent_icon");
							} else {
								tn.setIconCls("unit_department_icon");
							}
							jsonpage.getRoot().add(tn);
						}
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonpage;
	}

	/**
	 * 取项目类型及项目树节点
	 * 
	 * @param uid
	 * @param ptype
	 * @param onlyWhite
	 * @return
	 */
	@Override
	public JsonPage listProjectsOfResourceManager(Integer uid, String ptype,
			boolean onlyWhite) {
		JsonPage jsonpage = new JsonPage();
		try {
			String hql;
			Object params[];
			// With no ptype, only the project type folders are returned, with ids "-typeId".
			if (ptype == null) {
				List<SProjectType> spts = commonDao
						.findObjectsByQuery(
								"from SProjectType s order by s.ord", null,
								Integer.MAX_VALUE);
				for (SProjectType spt : spts) {
					ExtJsonCheckTreeNode tn = new ExtJsonCheckTreeNode();
					tn.setId("-" + spt.getId().toString());
					tn.setText(spt.getName());
					tn.setIconCls("project_folder");
					tn.setLeaf(false);
					tn.setExpanded(true);
					jsonpage.getRoot().add(tn);

				}
				return jsonpage;
			} else if (Integer.valueOf(ptype) < 0) {
				// A negative ptype is a type folder id; "-3" becomes type 3.
				short pt = Short.valueOf(ptype.substring(1));
				// Both queries list projects of the type visible to the person's unit: top-level
				// ones, or ones whose parent is not in the unit's list. When onlyWhite is true the
				// archivedis=false filter is left out.
				if (onlyWhite) {
					hql = "select distinct(v.project.id),v.project.name,v.project.archivedis,v.project.SProjectImportance.id from ProjectPerson as v where  v.user.person.unit.id = (select p1.unit.id from Person as p1 where p1.id=?) and v.project.SProjectType.id = ? and v.user.person.deleted=false and v.project.isDeleted=0 and (v.project.project is null or (v.project.project.id not in (select v1.project.id from ProjectPerson as v1 where  v1.user.person.unit.id = (select p2.unit.id from Person as p2 where p2.id=?) and v1.project.isDeleted=0 and v1.whiteList=false))) and v.whiteList=false "
							+ " order by v.project.SProjectImportance.ord desc,v.project.name";
				} else {
					hql = "select distinct(v.project.id),v.project.name,v.project.archivedis,v.project.SProjectImportance.id from ProjectPerson as v where  v.user.person.unit.id = (select p1.unit.id from Person as p1 where p1.id=?) and v.project.SProjectType.id = ? and v.user.person.deleted=false and v.project.isDeleted=0 and (v.project.project is null or (v.project.project.id not in (select v1.project.id from ProjectPerson as v1 where   v1.user.person.unit.id = (select p2.unit.id from Person as p2 where p2.id=?) and v1.project.isDeleted=0 and v1.whiteList=false))) and v.project.archivedis=false and v.whiteList=false"
							+ " order by v.project.SProjectImportance.ord desc,v.project.name";
				}
				// uid appears twice because both the outer query and the subquery match on the
				// person's unit.
				params = new Object[] { uid, pt, uid };
			} else {
				// A non-negative ptype is a parent project id, so its child projects are listed.
				int pid = Integer.valueOf(ptype);
				if (onlyWhite) {
					hql = "select distinct(v.project.id),v.project.name,v.project.archivedis,v.project.SProjectImportance.id from ProjectPerson as v where v.user.person.deleted=false and v.project.isDeleted=0 and v.user.person.unit.id = (select p1.unit.id from Person as p1 where p1.id=?) and v.project.project.id = ?  and v.whiteList=false"
							+ " order by v.project.SProjectImportance.ord desc,v.project.name";
				} else {
					hql = "select distinct(v.project.id),v.project.name,v.project.archivedis,v.project.SProjectImportance.id from ProjectPerson as v where v.user.person.deleted=false and v.project.isDeleted=0 and v.user.person.unit.id = (select p1.unit.id from Person as p1 where p1.id=?) and v.project.project.id = ? and v.project.archivedis=false and v.whiteList=false"
							+ " order by v.project.SProjectImportance.ord desc,v.project.name";
				}
				// Positional parameters follow the order of the ? placeholders: person, then
				// parent project.
				params = new Object[] { uid, pid };
			}

			// Each row holds id, name, archivedis and importance id.
			List<Object[]> list = commonDao.findObjectsByQuery(hql, params,
					Integer.MAX_VALUE);
			for (Object[] objs : list) {
				ExtJsonCheckTreeNode tn = new ExtJsonCheckTreeNode();
				tn.setId(objs[0].toString());// 项目id
				tn.setText(objs[1].toString());// 项目名称
				// Importance id 2 selects project2.gif; any other value selects project1.gif.
				tn.setIcon("images/business/project/project"
						+ (((Short) objs[3]).shortValue() == 2 ? "2" : "1")
						+ ".gif");
				tn.setExpanded(true);
				// 是否是有子计划树
				if (Boolean.valueOf(objs[2].toString())) {
					// The icon class follows objs[2], the archivedis column.
					tn.setIconCls("project_parentMask_icon");
				} else {
					tn.setIconCls("project_parent_icon");
				}
				jsonpage.getRoot().add(tn);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonpage;
	}

	/**
	 * 资源管理视图报表
	 */
	@Override
	public Object[] openResManagerViewReport(String personids,
			String projectids, String start, String end, String statusids,
			String groupBy) {
		try {

			// 构造打印的表头
			String praddition = buildReportHeader(start, end, statusids,
					personids, groupBy);

			// Each report table needs its own sort order, so the same assignments are fetched
			// twice with different ordering.
			String orderby1, orderby2;
			// orderby1用于表一的order条件
			// orderby2用于表二的order条件
			if ("1".equals(groupBy)) {
				// 按照单位显示
				orderby1 = " order by ta.user.person.id, ta.user.person.unit.id";
				orderby2 = " order by ta.user.person.unit.id, ta.user.person.id";
			} else {
				// 按照项目显示
				orderby1 = " order by ta.user.person.id, ta.task.project.id";
				orderby2 = " order by ta.task.project.id, ta.user.person.id";
			}

			// 取占用资源任务
			List<TaskAssignment> tasaos1 = findTaskAssignments(personids,
					projectids, start, end, statusids, orderby1);
			// Sorted by group, then person, for the group-first table.
			List<TaskAssignment> tasaos2 = findTaskAssignments(personids,
					projectids, start, end, statusids, orderby2);

			// 按人员分组的任务列表
			List<List<Object>> allTaskNums = buildPersonAssignmentRows(
					tasaos1, start, end, groupBy);

			// 按单位/项目分组的任务列表
			List<List<Object>> groupTaskNums = buildAssignmentRows(tasaos2,
					start, end, groupBy);

			// 取所有任务
			List<Task> tas = findTasks(personids, projectids, start, end,
					statusids);

			List<Object[]> allTask = getAllTaskReport(tas, start, end,
					groupBy);

			List<Object[]> weekTime = buildWeeklyRows(tas, start, end,
					personids);

			// Result order: header HTML, person table, group table, task rows, weekly rows.
			return new Object[] { praddition, allTaskNums, groupTaskNums,
					allTask, weekTime };

		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including a bad date string, returns null for the whole report.
			return null;
		}
	}

	// 人员概况
	@Override
	public JsonPage listPersonInResManView(Integer uid) {
		JsonPage jsonpage = new JsonPage();
		List<Person> gridData = new ArrayList<Person>();
		try {
			// The first grid row is a pseudo-Person for the user's own unit, with id -unitId and
			// no parent.
			Person fp = commonDao.getObject(uid, Person.class);
			Integer unitId = null;
			if (fp != null) {
				unitId = fp.getUnit().getId();
				// The unit type id is carried in a stub Unit so the grid can choose the icon.
				Person fpp = new Person();
				fpp.setParentUid(null);
				fpp.setId(-fp.getUnit().getId());
				fpp.setLeaf(false);
				fpp.setName(fp.getUnit().getName());
				fpp.setUnit(new Unit(fp.getUnit().getSUnitType().getId()));
				gridData.add(fpp);
			}
			// Persons of the user's unit and of all its descendant units, each enriched with
			// counts and names.
			List<Person> persons = findUnitPersons(uid);
			for (Person p : persons) {
				p.setTicketNum(countTickets(p.getId()));
				p.setTaskNum(this.countTasks(p.getId()));
				p.setPostNames(this.getPostNames(p.getId()));
				p.setComm(this.getProjectNames(p.getId(), ","));

				p.setLeaf(true);
				// Persons point at their unit node through the negative unit id.
				p.setParentUid(-p.getUnit().getId());
			}

			gridData.addAll(persons);

			// Then the nodes of all descendant units, depth-first.
			gridData.addAll(findChildUnitsAndPersons(unitId));
			jsonpage.setRoot(gridData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonpage;
	}

	private List<Person> findChildUnitsAndPersons(Integer uid)
			throws RuntimeException {
		// One pseudo-Person per live child unit, with a negative id and a parent of -uid, followed
		// by its own descendant nodes.
		List<Person> pns = new ArrayList<Person>();
		try {
			List<Unit> units = commonDao
					.findObjectsByQuery(
							"from Unit u where u.unit.id =? and u.deleted = false",
							uid, Integer.MAX_VALUE);
			if (units.size() > 0) {
				for (int j = 0; j < units.size(); j++) {
					Unit u = units.get(j);
					Person pn = new Person();
					pn.setParentUid(-uid);
					pn.setName(u.getName());
					pn.setId(-u.getId());
					pn.setUnit(new Unit(u.getSUnitType().getId()));
					// Persons are loaded only to decide whether the unit node is a leaf.
					List<Person> persons = commonDao
							.findObjectsByQuery(
									"from Person p where p.unit.id =? and p.deleted = false",
									u.getId(), Integer.MAX_VALUE);
					List<Person> childAndPersons = findChildUnitsAndPersons(u
							.getId());
					// A unit is a leaf only when it has no live persons and no child units.
					if (persons.size() > 0 || !(childAndPersons.isEmpty())) {
						pn.setLeaf(false);
					} else {
						pn.setLeaf(true);
					}
					pns.add(pn);
					// Each unit node is directly followed by its subtree, which gives depth-first
					// order.
					pns.addAll(childAndPersons);
				}
			}
		} catch (Exception e) {
			// Failures are rethrown unchecked and end in the caller's catch.
			throw new RuntimeException(e);
		}
		return pns;
	}

	/**
	 * 获取项目名称
	 * 
	 * @param uid
	 * @param seperator
	 * @return
	 */
	private String getProjectNames(Integer uid, String seperator) {
		try {
			StringBuffer sb = new StringBuffer();
			List<String> names = commonDao
					.findObjectsByQuery(
							"select project.name from ProjectPerson where  project.isDeleted<>1 and user.person.id=? and whiteList=false",
							uid, Integer.MAX_VALUE);
			// The "<br />" separator marks HTML output, so names are escaped only then.
			boolean html = "<br />".equals(seperator);
			if (names.isEmpty()) {
				return "";
			} else if (names.size() == 1) {
				return html ? escapeHtml(names.get(0)) : names.get(0);
			}
			// A separator longer than one character also numbers the entries. Example: names A and
			// B with "<br />" give "1、A<br />2、B"; with "," they give "A,B".
			for (int i = 0; i < names.size(); i++) {
				if (seperator.length() != 1)
					sb.append(i + 1).append("、");
				sb.append(html ? escapeHtml(names.get(i)) : names.get(i))
						.append(seperator);
			}
			// Removes the trailing separator whatever its length.
			return sb.delete(sb.length() - seperator.length(), sb.length())
					.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 获取人员定制岗位
	 * 
	 * @param pid
	 * @return
	 */
	private String getPostNames(int pid) {
		String s = "";
		// Post names are joined with commas and are not escaped here.
		String hql = "select rpp.post.name from RPersonPost rpp where rpp.person.id = ?";

		@SuppressWarnings("unchecked")
		List<String> results = commonDao.findObjectsByQuery(hql, pid,
				Integer.MAX_VALUE);
		if (results != null && results.size() > 0) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < results.size(); i++) {
				sb.append(results.get(i));
				if (i < results.size() - 1) {
					sb.append(",");
				}
			}
			s = sb.toString();
		}
		return s;
	}

	// 某人任务数
	private Integer countTasks(Integer uid) {
		try {
			// Counts the person's non-milestone assignments with status 2, 3 or 4, except that
			// role type 4 counts only status 4. Returns 0 on any failure.
			return Integer
					.valueOf(commonDao
							.uniqueResultHQL(
									"select count(ta.uid) from TaskAssignment ta where ta.user.person.id=?  and ta.task.milestone<>1 and ((ta.STaskAssignmenttype.id != 4 and (ta.task.STaskStatus.id = 2 or ta.task.STaskStatus.id = 3 or ta.task.STaskStatus.id = 4)) or (ta.STaskAssignmenttype.id = 4 and ta.task.STaskStatus.id = 4))",
									uid).toString());

		} catch (Exception e) {

			e.printStackTrace();
			return 0;
		}
	}

	// 某人正在处理的缺陷数
	private Integer countTickets(Integer uid) {
		try {
			// Tickets disposed by this person whose status is not 3. Returns 0 on failure.
			return Integer
					.valueOf(commonDao
							.uniqueResultHQL(
									"select count(t.uid) from Ticket t where t.STicketStatus.id !=3 and t.personByDisposerId.id = ?",
									uid).toString());

		} catch (Exception e) {

			e.printStackTrace();
			return 0;
		}
	}

	@Override
	public String createPersonManageReportInResManView(Integer unitId,
			String types) {
		// types lists column codes 1 to 9 in display order. A non-numeric code throws before the
		// try block.
		String[] typeArr = types.split(",");
		StringBuffer sb = new StringBuffer();
		sb.append("<h3 align=center>人员报表</h3>");
		sb.append("<table style='border-collapse:collapse;' cellspacing='0' cellpadding='0'><tr align=center style='white-space: nowrap;'>");
		sb.append("<th>序号</th>");
		for (String type : typeArr) {
			// Each code opens a header cell with its width; the closing tag is appended after the
			// switch.
			switch (Integer.parseInt(type)) {
			case 1:// 姓名
				sb.append("<th width=60>");
				sb.append("姓名");
				break;
			case 2:// 缺陷数
				sb.append("<th width=60>");
				sb.append("缺陷数");
				break;
			case 3:// 任务数
				sb.append("<th width=60>");
				sb.append("任务数");
				break;
			case 4:// 性别
				sb.append("<th width=40>");
				sb.append("性别");
				break;
			case 5:// 级别
				sb.append("<th width=100>");
				sb.append("级别");
				break;
			case 6:// 部门
				sb.append("<th width=150>");
				sb.append("部门");
				break;
			case 7:// 岗位
				sb.append("<th width=100>");
				sb.append("岗位");
				break;
			case 8:// 当前参与的项目
				sb.append("<th width=200>");
				sb.append("当前参与的项目");
				break;
			case 9:// 参与项目/重点项目数量
				sb.append("<th width=100>");
				sb.append("参与项目/重点项目数量");
				break;
			}
			sb.append("</th>");
		}
		sb.append("</tr>");

		try {
			// Persons of the unit of person unitId and of its descendant units; the parameter is
			// passed to a person lookup.
			List<Person> persons = findUnitPersons(unitId);
			int sequence = 1;
			for (Person p : persons) {
				sb.append("<tr>");
				// Each cell is closed by the next one: every column starts with "</td><td>", and
				// the row ends with "</td></tr>".
				sb.append("<td>").append(sequence);
				for (String type : typeArr) {
					switch (Integer.parseInt(type)) {
					case 1:// 姓名
						// Names and other text are escaped; counts are numbers.
						sb.append("</td><td>").append(escapeHtml(p.getName()));
						break;
					case 2:// 缺陷数
						sb.append("</td><td>").append(countTickets(p.getId()));
						break;
					case 3:// 任务数
						sb.append("</td><td>").append(countTasks(p.getId()));
						break;
					case 4:// 性别
						sb.append("</td><td>").append(
								escapeHtml(p.getSGender().getName()));
						break;
					case 5:// 级别
						sb.append("</td><td>").append(
								p.getSLevel() != null ? escapeHtml(p.getSLevel()
										.getName()) : "&nbsp;");
						break;
					case 6:// 部门
						sb.append("</td><td>").append(
								escapeHtml(p.getUnit().getName()));
						break;
					case 7:// 岗位
						sb.append("</td><td>").append(
								escapeHtml(getPostNames(p.getId())));
						break;
					case 8:// 当前参与的项目
						// The "<br />" separator makes getProjectNames escape and number the names
						// itself.
						sb.append("</td><td>").append(
								getProjectNames(p.getId(), "<br />")
										.toString());
						break;
					case 9:// 参与项目/重点项目数量
						sb.append("</td><td>").append(
								getProjectCountText(p.getId()));
						break;
					}
				}
				sb.append("</td></tr>");
				sequence++;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		sb.append("</table>");
		return sb.toString();
	}

	private static String escapeHtml(Object value) {
		// null becomes the text "null". Only &, <, >, " and ' are replaced.
		String s = String.valueOf(value);
		StringBuilder out = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&':
				out.append("&amp;");
				break;
			case '<':
				out.append("&lt;");
				break;
			case '>':
				out.append("&gt;");
				break;
			case '"':
				out.append("&quot;");
				break;
			case '\'':
				out.append("&#39;");
				break;
			default:
				out.append(c);
			}
		}
		return out.toString();
	}

	private String getProjectCountText(Integer pid) {
		try {
			// Native SQL: total projects and how many have importance_id 2, for one person id.
			// Example output "5/2".
			SQLQuery query = commonDao
					.findObjectsBySQL("select count(p.id) total,SUM(CASE p.importance_id WHEN 2 THEN 1 ELSE 0 END) importanceCount FROM project p LEFT JOIN project_person pp on pp.project_id=p.id WHERE p.is_deleted<>1 and pp.user_id=? and pp.is_whitelist=false");
			query.setParameter(0, pid);
			List<Object[]> reports = WarningUtil.getListByCast(query.list());
			if (reports.isEmpty()) {
				return "";
			}
			String text = reports.get(0)[0].toString() + "/";
			if (reports.get(0).length > 1 && reports.get(0)[1] != null) {
				text += reports.get(0)[1].toString();
			} else {
				// SUM is null when no rows match, so 0 is printed instead.
				text += 0;
			}
			return text;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	@Override
	public String[] getProjectIdsAndUnitIds(Integer personId) {
		// Result: [0] the person's unit and all descendant unit ids, [1] the ids of live,
		// unarchived projects of persons in those units.
		Person person  =commonDao.getObject(personId, Person.class);
		Unit  unit = person.getUnit();
		List<Integer> unitIdList = new ArrayList<Integer>();
		unitIdList.add(unit.getId());
		// The person's own unit is added first, and the recursion appends the descendants.
		unitIdList   = collectUnitIds(unit.getId(),unitIdList);
		String []rtn = new String[2];
		rtn[0]=CommonTools.join(unitIdList, ",", false,false);
		
		String projectHql = "select project.id from ProjectPerson where  project.isDeleted=0 and project.archivedis=false and user.person.unit.id in (:unitIds) and whiteList=false group by project.id";
		Map<String, Object> params = new HashMap<String, Object>(1);
		params.put("unitIds", unitIdList);
		List<Integer> projectIdList = commonDao.findObjectsByQueryNamedParam(projectHql, params, Integer.MAX_VALUE);
		rtn[1] =  CommonTools.join(projectIdList, ",", false,false);
		return rtn;
	}
	/**
	 * 搜集所有的unit id，包括直接属于本unit的unit对应的子unit
	 * 
	 * @param unitId
	 * @param idList
	 * @return
	 */
	private List<Integer> collectUnitIds(Integer unitId, List<Integer> idList) {
		try {
			// No deleted filter here, so deleted child units are included.
			List<Integer> unitIds =  commonDao.findObjectsByQuery("select u.id from Unit as u where u.unit.id=?",
					unitId, Integer.MAX_VALUE);
			if(unitIds.size()==0)
			{
				return idList;
			}
			for (Integer id : unitIds) {
				idList.add(id);
				// Depth-first: each child id is followed by its own subtree.
				collectUnitIds(id,idList);
			}
			return idList;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}


	@SuppressWarnings("unchecked")
	@Override
	public PieDataset getAllTaskDataSet(String personids, String projectids,
			String start, String end, String statusids, String groupId) {
		List<PieDataBean> pbs = new ArrayList<PieDataBean>();
		try {
			List<Task> tas = findTasks(personids, projectids, start, end,
					statusids);
			List<Object[]> sts  = commonDao.findObjectsByQuery("select s.id,s.name from STaskStatus s order by s.id", null,Integer.MAX_VALUE);
			// Counts are indexed by status id minus 1, so status ids must run from 1 up to the
			// number of statuses.
			int sum[] = new int[sts.size()];
			for (Task t : tas) {
				sum[t.getSTaskStatus().getId() - 1]++;
			}
			// Status ids 6, 8, 9 and 10 are left out here and merged into one slice below.
			for (Object[] st : sts) {
				// 如果不是6,8,9,10，则增加到图表中
				if (!("6,8,9,10,".indexOf(st[0] + ",") >= 0)) {
					PieDataBean pb = new PieDataBean();
					Integer tn = sum[Integer.valueOf(st[0].toString()) - 1];
					pb.setName(st[1].toString());
					pb.setTotal(tn);
					pbs.add(pb);
				}
			}
			// 6,8,9,10合并为暂停
			PieDataBean pb = new PieDataBean();
			pb.setName("暂停");
			// Indexes 5, 7, 8 and 9 are status ids 6, 8, 9 and 10.
			pb.setTotal(sum[5] + sum[7] + sum[8] + sum[9]);
			pbs.add(pb);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return ChartUtil.getPieDataset(pbs, ChartUtil.TOTAL_SUFFIX);
	}

	@Override
	public String getPersonAnalysisReport(Integer unitId, String start,
			String end) {
		StringBuffer sb = new StringBuffer();
		sb.append("<h3 align=center>人员统计分析报告</h3>");
		sb.append("<h4>");
		if (!BlankUtil.isBlank(start) || !BlankUtil.isBlank(end)) {
			sb.append("时间从：");
			if (!BlankUtil.isBlank(start)) {
				sb.append(new java.sql.Date(Long.parseLong(start)));
			} else {
				sb.append("-");
			}
			sb.append(" 到 ");
			if (!BlankUtil.isBlank(end)) {
				sb.append(new java.sql.Date(Long.parseLong(end)));
			} else {
				sb.append("-");
			}
		}
		// One quality column per satisfaction row, with the same order used for counting below.
		List<STaskSatisfaction> satisfactions = commonDao.findObjectsByQuery(
				"from STaskSatisfaction", null, 0);
		sb.append("</h4>");
		sb.append("<table style='border-collapse:collapse;' cellspacing='0' cellpadding='0'><tr align=center style='white-space: nowrap;'>");
		// A two-row header: the quality columns span one heading, and each other column spans both
		// rows.
		sb.append(
				"<th rowSpan=2>序号</th><th width=60 rowSpan=2>姓名</th>"
						+ "<th width=60 rowSpan=2>已验收任务</th><th width=60 rowSpan=2>工作量</th><th width=60 rowSpan=2>工分</th>"
						+ "<th width=100 colSpan=").append(satisfactions.size()).append(">完成质量</th>")
				.append("<th width=60 rowSpan=2>延期数量</th><th width=60 rowSpan=2>延期比例</th></tr>");
		sb.append("<tr align=center style='white-space: nowrap;'>");
		for (STaskSatisfaction satisfaction : satisfactions) {
			sb.append("<th>").append(escapeHtml(satisfaction.getName()))
					.append("</th>");
		}
		sb.append("</tr>");
		try {
			// Persons of the unit of person unitId and of its descendant units.
			List<Person> persons = findUnitPersons(unitId);
			int sequence = 1;
			DecimalFormat df = new DecimalFormat("#0.0");
			float workload;
			for (Person p : persons) {

				// 按时间刷选TaskAssignments
				List<TaskAssignment> taskAssignments = findCompletedAssignments(
						p.getId().toString(), start, end);
				// Only accepted assignments of role type 1 or 2 with an actual finish inside the
				// period.
				int assignmentNum = taskAssignments.size();
				sb.append("<tr><td align=center>").append(sequence);
				sb.append("</td><td align=center>").append(
						escapeHtml(p.getName()));
				// 已验收的任务
				sb.append("</td><td align=right>").append(assignmentNum);
				// The real count was already printed, so 1 is used only as the divisor below,
				// which avoids dividing by zero.
				if (assignmentNum == 0) {
					assignmentNum = 1;
				}
				// 完成质量
				int satisfactionNum[] = new int[satisfactions.size()];
				int delayNum = 0;
				workload = 0f;
				for (TaskAssignment ta : taskAssignments) {

					String satisfactionID = getTaskSatisfaction(
							ta.getTask().getUid())[0];
					// "0" means no rating. Id n goes to column n - 1 and id 100 to the last
					// column.
					if (!"0".equals(satisfactionID))
						if (Integer.parseInt(satisfactionID) != 100)
							satisfactionNum[Integer.parseInt(satisfactionID) - 1]++;
						else
							satisfactionNum[satisfactions.size() - 1]++;
					// 判断延期
					if (ta.getTask().getActualFinish() != null
							&& ta.getTask().getActualFinish()
									.after(ta.getTask().getFinish())) {
						// Delayed means the actual finish is later than the planned finish.
						delayNum++;
					}
					// 统计工分
					workload += calcWorkPoint(ta, null, null);
				}
				// 工作量和工分
				sb.append("</td><td align=right>").append(
						df.format(sumWorkload(taskAssignments)));
				// Unclipped work points: both bounds are null.
				sb.append("</td><td align=right>").append(
						df.format(workload));

				// Each quality cell shows its count and its share of the accepted tasks. Example:
				// 1 of 4 shows "1 (25.0%)".
				for (int sum : satisfactionNum) {
					sb.append("</td><td align=right>").append(sum).append(" (")
							.append(df.format(sum * 100f / assignmentNum))
							.append("%)");
				}
				// Example: 1 delay in 4 tasks gives "1" and "25.0%".
				sb.append("</td><td align=right>").append(delayNum).append(
						"</td><td align=right>")
						.append(df.format(delayNum * 100f / assignmentNum))
						.append("%");
				sb.append("</td></tr>");
				sequence++;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		sb.append("</table>");
		// The chart image URL carries the same period; null bounds become the text "null".
		sb.append("<br/><br/><br/>").append("<img src='")
				.append("createUnitAnalysisChart.action?startTime=")
				.append(escapeHtml(start)).append("&endTime=")
				.append(escapeHtml(end)).append("'/>");

		return sb.toString();
	}

	// 动态计算工作量
	private static Float sumWorkload(List<TaskAssignment> taskAssignments) {
		// Sums duration × 1 × participation. Example: durations "10" and "4" at 0.5 and 1 give 9.
		// A non-numeric duration adds 0.
		Float wk = 0f;
		float planDuration = 0;
		Float taskDegree = 1.0f;
		float currentWorkload = 0;
		for (TaskAssignment ta : taskAssignments) {
			try {
				planDuration = Float.parseFloat(ta.getTask().getDuration());
			} catch (Exception e) {
				planDuration = 0;
			}

			currentWorkload = planDuration * taskDegree
					* ta.getParticipation();

			wk += currentWorkload;
		}

		return wk;
	}

	// 统计已经完成的taskAssignments
	@SuppressWarnings("unchecked")
	private List<TaskAssignment> findCompletedAssignments(String personids,
			String start, String end) throws Exception {
		// Role types 1 and 2 only, and only tasks with status id 5.
		String hql = "from TaskAssignment ta where ta.user.person.id in(:personids) and "
				+ "(ta.STaskAssignmenttype = 1 or ta.STaskAssignmenttype = 2 ) and ta.task.milestone<>1 and ta.task.STaskStatus.id = 5";

		Map params = new HashMap();
		params.put("personids",
				CommonTools.stringToObjectArr(personids, ",", Integer.class));

		// Bounds apply to the actual finish, not to the planned dates.
		if (!BlankUtil.isBlank(start)) {
			// 实际完成时间在选定时间段内
			hql += " and ta.task.actualFinish>=:start";
			params.put("start", new Date(Long.parseLong(start)));
		}
		if (!BlankUtil.isBlank(end)) {
			// 实际完成时间在选定时间段内
			hql += " and ta.task.actualFinish<=:end";
			params.put("end", new Date(Long.parseLong(end)));
		}
		// Sorted by planned finish, so getUnitAnalysisDataSet takes the first and last rows as the
		// range ends.
		hql += " order by ta.task.finish";
		return (List<TaskAssignment>) commonDao.findObjectsByQueryNamedParam(
				hql, params, Integer.MAX_VALUE);
	}

	private List<Person> findUnitPersons(Integer uid) {

		// Live persons in the unit of person uid.
		List<Person> persons = commonDao
				.findObjectsByQuery(
						"from Person as p where p.deleted=false and p.unit.id=(select ps.unit.id from Person ps where ps.id=? and ps.deleted = false)",
						new Object[] { uid }, Integer.MAX_VALUE);
		// Adds the persons of all descendant units to the list the DAO returned.
		persons.addAll(findPersonsInUnit(uid, null));
		return persons;
	}

	@Override
	public Object[] getUnitAnalysisDataSet(Integer unitId, String start,
			String end) {
		TimeSeriesCollection tsJobload = new TimeSeriesCollection();
		TimeSeriesCollection tsQuality = new TimeSeriesCollection();
		List<Person> units = null;
		List<TaskAssignment> tass;
		try {
			units = findUnitPersons(unitId);
			// Returns null when there are no persons, and two empty collections when there are
			// persons but no assignments.
			if (units.isEmpty()) {
				return null;
			}
			// Person ids are joined as "1,2,3" for findCompletedAssignments.
			StringBuffer sb = new StringBuffer();
			for (Person u : units) {
				sb.append(u.getId()).append(",");
			}
			sb.deleteCharAt(sb.length() - 1);
			int size;
			// 按时间刷选TaskAssignments
			tass = findCompletedAssignments(sb.toString(), start, end);
			if ((size = tass.size()) > 0) {
				Date ds = new Date();
				Date de = new Date();
				// The range is widened by one day on each side; without bounds it runs from the
				// first to the last planned finish.
				if (!BlankUtil.isBlank(start)) {
					ds.setTime(Long.parseLong(start) - (24 * 60 * 60 * 1000));
				} else {
					ds.setTime(tass.get(0).getTask().getFinish().getTime()
							- (24 * 60 * 60 * 1000));
				}
				if (!BlankUtil.isBlank(end)) {
					de.setTime(Long.parseLong(end) + (24 * 60 * 60 * 1000));
				} else {
					de.setTime(tass.get(size - 1).getTask().getFinish()
							.getTime()
							+ (24 * 60 * 60 * 1000));
				}

				// Index 0 holds workload and index 1 holds quality.
				TimeSeries[] series = buildWorkAndQualitySeries(tass, ds,
						de);
				tsJobload.addSeries(series[0]);

				tsQuality.addSeries(series[1]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return new Object[] { tsJobload, tsQuality };
	}

	/**
	 * 构造工作量和满意度的 TimeSeries 对象
	 * 
	 * @param tass
	 * @param ds
	 *            时间段的起始时间
	 * @param de
	 *            时间段的结束时间
	 * @return 0: 工作量 1:满意度
	 */
	private TimeSeries[] buildWorkAndQualitySeries(
			List<TaskAssignment> tass, Date ds, Date de) {
		int size = tass.size();
		TimeSeries tsJobload = new TimeSeries("工作量", Day.class);
		TimeSeries tsQuality = new TimeSeries("完成质量", Day.class);
		// 时间段前后各扩展3天，再分成若干个点
		ds.setTime(ds.getTime() - (3 * 24 * 60 * 60 * 1000));
		// The range is widened by a further 3 days on each side; both Date arguments are changed
		// in place.
		de.setTime(de.getTime() + (3 * 24 * 60 * 60 * 1000));
		// 15 evenly spaced points. Example: a 30-day range gives 2-day steps.
		int pointCount = 15;
		long secondCount = (de.getTime() - ds.getTime()) / pointCount;
		// j only moves forward, so each assignment counts at the first point after its planned
		// finish.
		for (int i = 0, j = 0; i < pointCount; i++) {

			float workload = 0;
			float qualityNum = 0;
			float qualityDegree = 0;
			Float taskDegree = 1.0f;
			float currentWorkload = 0;
			DecimalFormat df = new DecimalFormat("#0.00");

			// Values are reset for each point, so every point shows only the assignments newly
			// passed.
			while (j < size && tass.get(j).getTask().getFinish().before(ds)) {
				currentWorkload = DateUtil.workDays(
						tass.get(j).getTask().getStart(),
						tass.get(j).getTask().getFinish())
						* taskDegree * tass.get(j).getParticipation();
				// Workload is workdays × participation.
				workload += currentWorkload;
				// 满意度按工作量加权平均
				switch (Integer.parseInt(getTaskSatisfaction(
						tass.get(j).getTask().getUid())[0])) {
				case 1:
					qualityDegree = 100f;
					break;
				case 2:
					qualityDegree = 80f;
					break;
				case 3:
					qualityDegree = 60f;
					break;
				case 4:
					qualityDegree = 30f;
					break;
				case 5:
					qualityDegree = 0f;
					break;
				default:
					qualityDegree = 0f;
					break;
				}
				// Rating 1 scores 100, 2 scores 80, 3 scores 60, 4 scores 30, and anything else 0.
				// The average is weighted by workload.
				qualityNum += currentWorkload * qualityDegree;

				j++;

			}

			// Example: 3 days rated 1 and 1 day rated 3 give (300 + 60) / 4 = 90.00; with no work
			// the value is 0.
			qualityDegree = Float.parseFloat(df.format(qualityNum == 0 ? 0
					: qualityNum / workload));
			tsJobload.addOrUpdate(new Day(ds), Float.parseFloat(df
					.format(workload)));
			tsQuality.addOrUpdate(new Day(ds), qualityDegree);
			// ds moves by one step and is the date of the next point.
			ds.setTime(ds.getTime() + secondCount);

		}
		return new TimeSeries[] { tsJobload, tsQuality };
	}
}
