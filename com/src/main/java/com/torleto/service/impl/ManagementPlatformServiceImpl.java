/*
 * Serves the management platform's unit trees, project reports, recurring-report filters, ticket
 * charts and saved project search schemes, all through the inherited commonDao with HQL or native
 * SQL. Several methods change the entities handed to them rather than copying them: serial
 * numbers, person names and role text (comm), and a unit's address, comm and flag are all written
 * back onto those objects. The recurring-report methods read per-task settings from application
 * config 8 through findProjectRoles and turn them into checked or unchecked tree nodes. The plan
 * tracking table runs in a fixed order: showPlanTrackTable filters projects, then calls
 * getProjectPersonById and getInfoByProjectId for each one. getInfoByProjectId builds the month
 * range with organizePlanInfoByMonthBean, which also writes that range into the shared JsonPage.
 */
package com.torleto.service.impl;

import com.torleto.Core.JsonPage;
import com.torleto.Core.LeaderViewConfigContext;
import com.torleto.Core.extTree.ExtJsonCheckTreeNode;
import com.torleto.Core.extTree.ExtJsonTree;
import com.torleto.beans.PieDataBean;
import com.torleto.domain.Events;
import com.torleto.domain.File;
import com.torleto.domain.Person;
import com.torleto.domain.Project;
import com.torleto.domain.ProjectPerson;
import com.torleto.domain.ProjectSearchScheme;
import com.torleto.domain.RUserProjectScheme;
import com.torleto.domain.RUserProjectSchemeId;
import com.torleto.domain.RecurringReport;
import com.torleto.domain.Unit;
import com.torleto.domain.User;
import com.torleto.domain.ViewProjectRole;
import com.torleto.plan.domain.Task;
import com.torleto.project.beans.PlanByProjectBean;
import com.torleto.project.beans.PlanByTimeBean;
import com.torleto.project.beans.PlanInfoByMonthBean;
import com.torleto.project.beans.ProjectMonitoringReportBean;
import com.torleto.projectplan.domain.Plan;
import com.torleto.service.ManagementPlatformService;
import com.torleto.utils.BlankUtil;
import com.torleto.utils.ChartUtil;
import com.torleto.utils.CommonTools;
import com.torleto.utils.DateUtil;
import com.torleto.utils.JsonUtil;
import com.torleto.utils.RandomUUID32;
import com.torleto.utils.WarningUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.json.JSONObject;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.hibernate.Hibernate;
import org.hibernate.SQLQuery;
import org.jfree.data.general.PieDataset;
import org.springframework.stereotype.Service;

@Service("managementPlatformService")
public class ManagementPlatformServiceImpl extends CommonManagerPlatformServiceImpl implements
		ManagementPlatformService {

	
	
	/**
	 * Finds one key's settings in a '#'-separated config string whose entries look like
	 * "key@settings". An entry matches when it starts with key, so a key that is a prefix of
	 * another entry's key also matches that entry. Returns the text between the first and second
	 * '@' of the first match, or null when nothing matches. Callers then split that text on ';'
	 * into "name=value" settings. A null string throws, which is why callers check for null first.
	 */
	private static String findProjectRoles(String key,String _projectPerson) throws Exception{
		String projectPerson=null;
		String[] projectPersons=_projectPerson.split("#");
		for(String ppl:projectPersons){
			if(ppl.indexOf(key)==0){
				projectPerson=ppl.split("@")[1];
				break;
			}
		}
		return projectPerson;
	}
	

	/**
	 * 递归查找所有子结构的
	 * */
	@SuppressWarnings("unchecked")
	@Override
	public List<Integer> getSubUnitId(int unitId,List<Integer> ids) throws Exception {
		// Walks the tree depth first: each non-deleted direct child of unitId is appended to ids,
		// followed by its own descendants, so a parent always comes before its children. unitId
		// itself is not added. The same list is extended and returned. Example: unit 1 with
		// children 2 and 3, and unit 4 under 2, appends [2, 4, 3].
		List<Integer> unitObjList;
		unitObjList = (List<Integer>) commonDao.findObjectsByQuery(
				"select u.id from Unit as u where u.unit.id=? and u.deleted = false", unitId, Integer.MAX_VALUE);
		// A unit with no children ends this branch of the recursion.
		if (unitObjList.size()==0){
				return ids;
		}else{
			for (Integer unitObj:unitObjList){
				ids.add(unitObj);
				getSubUnitId(unitObj,ids);
			}
		}
		return ids;
	}

	// 查找直接下级机构ID
	@SuppressWarnings("unchecked")
	private List<Integer> getChildUnitIds(Integer id) throws Exception {
		// Returns only the direct, non-deleted children of id; unlike getSubUnitId it does not
		// recurse.
		List<Integer> idList;
		idList = (List<Integer>) commonDao.findObjectsByQuery("select u.id from Unit u where u.unit.id=? and u.deleted = false", id, 0);
		return idList;
	}

	/**
	 * unitId is a comma-separated list of unit ids. When ids is present it is either "plus:<id>",
	 * which expands a node by adding its direct children, or "minus:<id>", which collapses it by
	 * removing all of its descendants. When ids is absent, every given unit is expanded to all of
	 * its descendants. Each unit found is then filled in for display: address gets the leader's
	 * photo, comm gets "post:name", and flag records the node's expansion state.
	 */
	@SuppressWarnings("unchecked")
	@Override
	/**
	 * 获得机构主管
	 * @param unitId 机构ID,ids 子节点ID字符串
	 * @return 机构列表
	 */
	public JsonPage getUnitList(String unitId, String ids) throws Exception {
		JsonPage jPage = new JsonPage();
		List<Integer> unitIds = new ArrayList<Integer>();
		List<Integer> checkedUnits = new ArrayList<Integer>();

		// Example: "3,7" gives unitIds [3, 7].
		for(int i=0;i<unitId.split(",").length;i++){
			unitIds.add(Integer.valueOf(unitId.split(",")[i]));
		}

		if (!BlankUtil.isBlank(ids)) {
			if (ids.split(":")[0].equals("plus")) {
				checkedUnits = getChildUnitIds(Integer.valueOf(ids.split(":")[1]));

				for (Integer i : checkedUnits)
					unitIds.add(i);

			} else if (ids.split(":")[0].equals("minus")) {
				// checkedUnits receives every descendant of the collapsed unit, so any nested
				// expansions are removed along with it.
				getSubUnitId(Integer.valueOf(ids.split(":")[1]), checkedUnits);
				for (Integer i : checkedUnits)
					unitIds.remove(i);
			}
			checkedUnits.clear();
		}else {
			for (String id : unitId.split(",")) {
				getSubUnitId(Integer.valueOf(id), unitIds);
			}
		}

		// 按ID查询机构
		Map<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("unitIds", unitIds);
		List<Unit> unitObjList;
		// Ordering by parent id keeps siblings next to each other for the tree.
		unitObjList = (List<Unit>) commonDao.findObjectsByQueryNamedParam(
				"from Unit u where u.deleted = false and u.id in(:unitIds) order by u.unit.id", hashMap, Integer.MAX_VALUE);

		// 将人员照片与机构生成链接
		for (Unit unit : unitObjList) {
			List<Object[]> personAndPostList;
			// Only persons who hold a leader post in this unit count, and only the first row
			// returned is used.
			personAndPostList = (List<Object[]>) commonDao
					.findObjectsByQuery(
							"select rp.person.photoPath, rp.person.name,rp.post.name from RPersonPost rp where rp.person.deleted=false and rp.post.unit.id=? and rp.post.leaderis = 1",
							unit.getId(), 0);
			if (personAndPostList.isEmpty()) {
				// A unit with no leader gets a default picture and the "no leader" text.
				unit.setAddress("images/admin/person_noPersonPic_male.gif");
				unit.setComm("无负责人");
			} else {
				// A blank photo path falls back to the same default picture.
				unit.setAddress(BlankUtil.isBlank((String) personAndPostList.get(0)[0])?"images/admin/person_noPersonPic_male.gif":(String) personAndPostList.get(0)[0]);
				unit.setComm((personAndPostList.get(0)[2].toString()) + ":" + (personAndPostList.get(0)[1].toString()));
			}
			// flag 1 means the first direct child is already in the list, so the node is shown
			// expanded. 0 means it has children that are not shown, and -1 means it has none.
			// Checking only the first child is enough because plus and minus add or remove
			// children as a group.
			List<Integer> list = getChildUnitIds(unit.getId());
			if (!list.isEmpty()) {
				if (unitIds.contains(list.get(0))) {
					unit.setFlag(1);
				} else {
					unit.setFlag(0);
				}
			}else{
				unit.setFlag(-1);
			}
			list.clear();
		}

		jPage.setRoot(unitObjList);
		return jPage;
	}

	@Override
	public JsonPage getPersonInUnit(Integer id) throws Exception {
		JsonPage jPage = new JsonPage();
		// Returns every person-post link whose person belongs to unit id, ordered by
		// r.post.post.id.
		jPage.setRoot(commonDao.findObjectsByQuery(
				"from RPersonPost r where r.person.unit.id=? order by r.post.post.id", id, Integer.MAX_VALUE));
		return jPage;
	}

	/**
	 * Assigns outline numbers such as "1", "1.1", "1.2" and "2" to a list in which each child
	 * comes after its parent. During the first pass a parent's serialNum also works as a counter
	 * of the children numbered so far; the second pass strips that counter. Trace: top-level A
	 * gets "1.0". Its child B turns A into "1.1" and gets "1.1.0". Its child C turns A into "1.2"
	 * and gets "1.2.0". After stripping, A is "1", B is "1.1" and C is "1.2". The projects are
	 * changed in place.
	 */
	@Override
	public List<Project> setProjectSerialNum(List<Project> projectList) throws Exception {
		int serialNum = 0;
		for (int i = 0; i < projectList.size(); i++) {
			Project currentProject = projectList.get(i);
			if (currentProject.getProject() == null) {
				serialNum++;
				currentProject.setSerialNum(String.valueOf(serialNum) + ".0");
				continue;
			}

			// Looks back for the parent. A child whose parent is missing, or appears later in the
			// list, is numbered as a new top-level project.
			boolean hasSetSerialNum = false;
			for (int j = i - 1; j >= 0; j--) {
				if (currentProject.getProject().equals(projectList.get(j))) {
					hasSetSerialNum = true;
					break;
				}
			}

			if (hasSetSerialNum) {
				// Increments the last segment of the parent's number, so "1.1" becomes "1.2".
				int index = currentProject.getProject().getSerialNum().lastIndexOf(".");
				String prefix = currentProject.getProject().getSerialNum().substring(0, index);
				String last = currentProject.getProject().getSerialNum().substring(index + 1);
				String e_serialNum = prefix + "." + String.valueOf(Integer.valueOf(last).intValue() + 1);
				currentProject.setSerialNum(e_serialNum + ".0");
				currentProject.getProject().setSerialNum(e_serialNum);
			} else {
				serialNum++;
				currentProject.setSerialNum(String.valueOf(serialNum) + ".0");
			}
		}

		for (int i = 0; i < projectList.size(); i++) {
			Project currentProject = projectList.get(i);
			int index = currentProject.getSerialNum().lastIndexOf(".");
			// Drops the last segment: the trailing ".0" on projects with no children, and the
			// child counter on parents.
			if (index > 0) {
				currentProject.setSerialNum(currentProject.getSerialNum().substring(0, index));
			}
		}

		return projectList;
	}

	@Override
	public List<ProjectMonitoringReportBean> projectMonitoringReport(List<Project> projectList) throws Exception {
		List<ProjectMonitoringReportBean> resultList = new ArrayList<ProjectMonitoringReportBean>();
		for (int i = 0; i < projectList.size(); i++) {
			Project project = projectList.get(i);
			ProjectMonitoringReportBean report = new ProjectMonitoringReportBean();
			// If only one of the two dates is set, getProgressRate returns 0 and the cell reads
			// "0%". If neither is set, no progress is written. "%.0f" rounds the rate, so 49.6
			// gives "50%".
			if (project.getEndDate() != null || project.getStartDate() != null) {
				report.setProjectProgress(
						String.format("%.0f", getProgressRate(project.getStartDate(), project.getEndDate())) + "%");
			}
			report.setChiefUnits(joinUnitNames(project.getChiefUnits()));
			report.setComm(project.getComm());
			Project projectX = project;

			// The current stage and the next time node both come from the first milestone row:
			// column 0 holds its name and column 1 its date text, which DateUtil.parse converts.
			String[][] milestone = project.getMilestone();
			String milestoneName = " ";
			if (milestone != null) {
				milestoneName = milestone[0][0];
			}
			report.setCurrentStage(milestoneName);
			report.setDevelopTarget(project.getResearchContent());
			report.setEndDate(project.getEndDate());
			report.setLeaderName(
					project.getPersonByLeaderId() != null ? project.getPersonByLeaderId().getName() : "");
			Project projectY = project;

			String[][] milestoneSchedule = project.getMilestone();
			Date milestoneScheduleDate = null;
			if (milestoneSchedule != null) {
				milestoneScheduleDate = DateUtil.parse(milestoneSchedule[0][1]);
			}
			report.setNextTimeNode(milestoneScheduleDate);
			report.setOfficerName(
					project.getPersonByOfficerId() != null ? project.getPersonByOfficerId().getName() : "");
			report.setProjectCode(project.getProjectCode());
			report.setProjectName(project.getName());
			report.setProjectPersons(project.getPersonNames());
			report.setProjectProperties(
					project.getSProjectImportance() != null ? project.getSProjectImportance().getName() : "");
			report.setProjectStatus(project.getSProjectStatus() != null ? project.getSProjectStatus().getName() : "");
			report.setProjectType(project.getSProjectType() != null ? project.getSProjectType().getName() : "");
			report.setQualityLeaderName(
					project.getPersonByQualityLeaderId() != null ? project.getPersonByQualityLeaderId().getName() : "");
			report.setResearchUnits(joinUnitNames(project.getResearchUnits()));
			report.setResponsibleUnits(
					project.getResponsibleUnitId() != null ? project.getResponsibleUnitId().getName() : "");
			report.setStartDate(project.getStartDate());
			// While the rate is above 0, the remaining days run from today to the end date and are
			// clamped at 0 once the end has passed, so a finished project shows "0天". When the
			// rate is 0, the value is instead the whole planned length from start to end.
			if (project.getEndDate() != null && project.getStartDate() != null) {
				float rate = getProgressRate(project.getStartDate(), project.getEndDate());
				int offsetDays;
				if (rate > 0) {
					// 起止日期有效
					Date currentDate = DateUtil.getDate("yyyy-MM-dd");
					offsetDays = DateUtil.differenceOfDay(project.getEndDate(), currentDate);
					if (offsetDays < 0) {
						offsetDays = 0;
					}
				} else {
					// 起止日期无效 处理为 当前日期和结束日期相同
					offsetDays = DateUtil.differenceOfDay(project.getEndDate(), project.getStartDate());
				}
				report.setTimeRemaining(new StringBuilder().append(offsetDays).append("天").toString());
			}

			resultList.add(report);
		}
		return resultList;
	}

	/**
	 * Joins the unit names, putting a space after each one. A null or empty set gives a single
	 * full-width space so the report cell is never empty.
	 */
	private static String joinUnitNames(Set<Unit> set) {
		if (set != null && set.size() != 0) {
			StringBuffer sb = new StringBuffer();
			for (Unit unit : set) {
				sb.append(unit.getName());
				sb.append(" ");
			}
			return sb.toString();
		} else {
			return "　";
		}
	}

	/**
	 * Returns 0 to 100, the share of planned days already elapsed. As the existing comments read
	 * it, DateUtil.differenceOfDay(a, b) is a minus b in days. A past end date gives 100; a start
	 * still in the future, or a start not before the end, gives 0; a null date also gives 0.
	 * Example: a 10-day project on its 4th elapsed day gives 4 / 10 * 100 = 40.
	 */
	private static float getProgressRate(Date startDate, Date endDate) throws Exception {
		float rate = 0.0F;
		if (startDate != null && endDate != null) {
			// 判断起止日期是否有效
			Date currentDate = DateUtil.getDate("yyyy-MM-dd");
			if (DateUtil.differenceOfDay(endDate, currentDate) < 0) {
				// 项目结束日期早于当前日期 则项目进度为100%
				rate = 100;
			} else {
				if (DateUtil.differenceOfDay(currentDate, startDate) < 0) {
					// 项目开始日期晚于当前日期 则项目进度为0
					rate = 0;
				} else {
					int totalDay = DateUtil.differenceOfDay(startDate, endDate);
					if (totalDay >= 0) {
						rate = 0; // 开始日期不早于结束日期 则项目进度为0
					} else {
						// 比例=当前天数/总天数
						rate = (float) ((double) DateUtil.differenceOfDay(currentDate, startDate)
								/ DateUtil.differenceOfDay(endDate, startDate) * 100.0);
					}
				}
			}
		}
		return rate;
	}

	@Override
	public JsonPage setProjectParentInfo(List<Project> retList) throws Exception {
		JsonPage returnPage = null;
		returnPage = new JsonPage();
		return returnPage;
	}

	/**
	 * Builds the unit's full path with the root first, joined by "<br>": unit C under B under A
	 * yields "A<br>B<br>C".
	 */
	public String fillUnitName(Unit unit) throws Exception {
		Unit treeUnit = unit;
		String result = treeUnit.getName();
		boolean flag = true;
		while (flag) {
			treeUnit = treeUnit.getUnit();
			if (treeUnit != null) {
				result = treeUnit.getName() + "<br>" + result;
			} else {
				flag = false;
			}
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	@Override
	public JsonPage getPersonInfo(int personID) throws Exception {
		// The whole result list is added to root as a single element, so the page holds one entry
		// however many rows match.
		JsonPage jsonPage = new JsonPage();
		List<Person> personList = (List<Person>) commonDao.findObjectsByQuery("from Person p where p.id =?", personID, Integer.MAX_VALUE);
		jsonPage.getRoot().add(personList);
		return jsonPage;
	}

	/**
	 * Keeps the projects from allProjects that are linked to any of unitIds as chief units; for
	 * any other unitType it uses research units instead. The result is distinct and ordered by
	 * project type ord, then importance ord descending, then name. listProjProgressReport sorts it
	 * again, while showPlanTrackTable keeps this order.
	 */
	private List<Project> filterProjectsByUnits(List<Project> allProjects, List<Integer> unitIds, String unitType)
			throws Exception {
		String query;
		if (unitType.equals("chiefUnit")) {
			query = "select distinct rp.project from RProjectChiefunit rp ";
		} else {
			query = "select distinct rp.project from RProjectResearchunit rp ";
		}
		query += "where rp.unit.id in (:unitIds) and rp.project in (:projects) "
				+ "order by rp.project.SProjectType.ord, rp.project.SProjectImportance.ord desc,rp.project.name";

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("unitIds", unitIds);
		map.put("projects", allProjects);

		List<Project> result = commonDao.findObjectsByQueryNamedParam(query, map, Integer.MAX_VALUE);
		return result;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<Project> listProjProgressReport(List<Project> projectList, String unitId, List<Integer> chiefUnit,
			List<Integer> researchUnit) throws Exception {
		// A unit id narrows the list to projects whose chief or research unit is that unit or one
		// of its descendants. The string "null" is treated the same as a blank value.
		if (StringUtils.isNotBlank(unitId) && !unitId.equals("null")) {
			Integer integer = Integer.valueOf(unitId);
			List<Project> p = projectList;
			ManagementPlatformServiceImpl s = this;
			List<Integer> unitIds = new ArrayList<Integer>();
			unitIds.add(integer);
			s.getSubUnitId(integer, unitIds);
			Map<String, Object> m = new HashMap<String, Object>();
			m.put("unitIds", unitIds);
			List<Project> list = s.commonDao.findObjectsByQueryNamedParam(
					"select rp.project from RProjectChiefunit rp where rp.unit.id in(:unitIds)", m, Integer.MAX_VALUE);
			list.addAll(
					s.commonDao.findObjectsByQueryNamedParam(
							"select rp.project from RProjectResearchunit rp where rp.unit.id in(:unitIds)", m, Integer.MAX_VALUE));
			// retainAll keeps only projects that were in the input. The HashSet then removes
			// duplicates from projects linked to several units; this loses the order, which the
			// sort below restores.
			list.retainAll(p);
			Set<Project> de = new HashSet<Project>(list);
			list = new ArrayList<Project>(de);
			projectList = list;
		}

		// Blank input is returned unchanged, before any unit filter runs.
		if (BlankUtil.isBlank(projectList))
			return projectList;
		if (chiefUnit != null) {
			projectList = filterProjectsByUnits(projectList, chiefUnit, "chiefUnit");
		}
		if (researchUnit != null) {
			projectList = filterProjectsByUnits(projectList, researchUnit, "researchUnit");
		}
		// Sorts by status ord ascending, then importance ord descending, then name. Example: with
		// equal status, importance 3 sorts before 1. If reading the importance throws, that
		// project counts as importance 0 and the stack trace is printed.
		Collections.sort(projectList, new Comparator() {
			@Override
			public final int compare(Object obj1, Object obj2) {
				Project p1 = (Project) obj1;
				Project p2 = (Project) obj2;
				int ord1 = Integer.valueOf(p1.getSProjectStatus().getOrd());
				int ord2 = Integer.valueOf(p2.getSProjectStatus().getOrd());

				if (ord1 != ord2) {
					return ord1 - ord2;
				} else {
					int iord1 = 0;
					try {
						iord1 = Integer.valueOf(p1.getSProjectImportance().getOrd());
					} catch (Exception e) {
						e.printStackTrace();
					}
					int iord2 = 0;
					try {
						iord2 = Integer.valueOf(p2.getSProjectImportance().getOrd());
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (iord1 != iord2)
						return iord2 - iord1;
					else
						return p1.getName().compareTo(p2.getName());
				}
			}
		});
		return projectList;
	}

	@SuppressWarnings("unchecked")
	@Override
	public JsonPage listProjectSearchData(List<Integer> projectList, String st) throws Exception {
		JsonPage jsonPage = new JsonPage();
		List<Project> projectsList = null;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("projectIds", projectList);
		if (st.equals("leader")) {
			projectsList = (List<Project>) commonDao.findObjectsByQueryNamedParam(
					"select distinct p.personByLeaderId from Project p where  p.id in(:projectIds)  order by p.personByLeaderId.ord", map,
					Integer.MAX_VALUE);
			jsonPage.setRoot(projectsList);
		} else if (st.equals("quality")) {
			projectsList = (List<Project>) commonDao.findObjectsByQueryNamedParam(
					"select distinct p.personByQualityLeaderId from Project p where  p.id in(:projectIds)  order by p.personByQualityLeaderId.ord",
					map, Integer.MAX_VALUE);
			jsonPage.setRoot(projectsList);
		} else if (st.equals("officer")) {
			projectsList = (List<Project>) commonDao.findObjectsByQueryNamedParam(
					"select distinct p.personByOfficerId from Project p where  p.id in(:projectIds)  order by p.personByOfficerId.ord",
					map, Integer.MAX_VALUE);
			jsonPage.setRoot(projectsList);
		} else if (st.equals("ChiefUnit")) {
			List<Unit> unitlist = (List<Unit>) commonDao.findObjectsByQueryNamedParam(
					"from Unit u where u.id in (select rp.unit.id from RProjectChiefunit rp where rp.project.id in (:projectIds))",
					map, Integer.MAX_VALUE);
			jsonPage.setRoot(unitlist);
		} else if (st.equals("ResearchUnit")) {
			List<Unit> unitlist = (List<Unit>) commonDao.findObjectsByQueryNamedParam(
					"from Unit u where u.id in (select rp.unit.id from RProjectResearchunit rp where rp.project.id in (:projectIds))",
					map, Integer.MAX_VALUE);
			jsonPage.setRoot(unitlist);
		}
		return jsonPage;
	}

	@SuppressWarnings("unchecked")
	@Override
	public JsonPage listCollectReport(Integer id) throws Exception {
		// The native SQL takes the union of recurring tasks the user created and tasks shared with
		// the user through r_user_recurring_report. UNION also drops rows that both parts return.
		// Both positional parameters receive the same user id.
		JsonPage jsonPage = new JsonPage();
		List<Object[]> recurringTaskUids;
		SQLQuery sqlQuery = (SQLQuery) commonDao.findObjectsBySQL(
				"(select rr.recurring_task_uid as uid, rt.title as title from recurring_report rr, recurring_task rt "
						+ "where rt.is_deleted=0 and rr.recurring_task_uid = rt.uid and rt.creator_id = ? order by rt.create_time desc) "
						+ "union "
						+ "(select rr.recurring_task_uid as uid, rt.title as title from recurring_report rr,"
						+ "r_user_recurring_report rrr, recurring_task rt "
						+ "where rt.is_deleted=0 and rr.recurring_task_uid = rrr.recurring_report_id and rr.recurring_task_uid = rt.uid and rrr.user_id = ? order by rt.create_time desc) ")
				.setParameter(0, id);
		sqlQuery.setParameter(1, id);
		// addScalar types both columns as strings, so each row is a two-element array holding the
		// uid and the title.
		sqlQuery.addScalar("uid", Hibernate.STRING).addScalar("title", Hibernate.STRING);
		recurringTaskUids = WarningUtil.getListByCast(sqlQuery.list());
		List<RecurringReport> returnObjList = new ArrayList<RecurringReport>();
		if (!BlankUtil.isBlank(recurringTaskUids)) {
			RecurringReport recurringReportObj;
			for (int i = 0; i < recurringTaskUids.size(); i++) {
				recurringReportObj = new RecurringReport();
				// RecurringReport is used here only to carry the pair; requirement holds the task
				// title.
				recurringReportObj.setRecurringTaskUid(String.valueOf(recurringTaskUids.get(i)[0].toString()));
				recurringReportObj.setRequirement(String.valueOf(recurringTaskUids.get(i)[1].toString()));
				returnObjList.add(recurringReportObj);
			}
		}
		jsonPage.setRoot(returnObjList);
		return jsonPage;
	}

	@Override
	public JsonPage listProjectPersonInfo(String projectid, String userid) throws Exception {
		// Returns null when either id is missing. userid is a comma-separated id list, converted
		// to Integer values for the in clause. Rows are ordered by user id.
		if(projectid!=null &&userid!=null){
		JsonPage jsonPage = new JsonPage();
		List<ViewProjectRole> projectRoleList = null;
		String query = "select new ViewProjectRole(vpr.id,vpr.roles) from ViewProjectRole vpr where vpr.id.project.id =(:projectId) and vpr.id.user.id in (:userId) order by vpr.id.user.id";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("projectId", Integer.valueOf(projectid));
		map.put("userId", CommonTools.stringToObjectArr(userid, ",",Integer.class));
		projectRoleList = commonDao.findObjectsByQueryNamedParam(query, map, Integer.MAX_VALUE);
		jsonPage.setRoot(projectRoleList);
		return jsonPage;
		}else{return null;}
	}

	@SuppressWarnings("unchecked")
	@Override
	//根据recurringTaskUid 获取批次 checkable 有无checkbox状态
	public JsonPage findDefaultRecurringReportBatch(String recurringTaskUid, boolean checkable) throws Exception {
		// Builds one leaf tree node for each distinct batch time of a recurring task, newest
		// first. For this task, config 8 may hold a "batchTime=..." setting listing
		// comma-separated times in "yyyy-MM-dd HH:mm:ss" form. When checkable is set, those times
		// are shown unchecked and every other time is checked. When it is not set, plain nodes are
		// returned, followed by a final "all" node with id batch_all.
		JsonPage jsonPage = new JsonPage();
		String timeArray = null;
		String projectPerson = null;

		//截取默认的“batchTime”
        String p=LeaderViewConfigContext.getApplicationConfig(Short.valueOf("8"));
		if (p!= null) {
			projectPerson = findProjectRoles(recurringTaskUid,p);
			if(projectPerson!=null){
		    for(int i=0;i<projectPerson.split(";").length;i++){
		    	// The first setting whose text contains "batchTime" is used. A setting with no "="
		    	// leaves timeArray null, so every node stays checked.
		    	if (projectPerson.split(";")[i].indexOf("batchTime") >=0) {
		    		timeArray= projectPerson.split(";")[i].split("=").length>1?projectPerson.split(";")[i].split("=")[1]:null;
					break;
				}
		    }
			}
		}
	    
		List<Date> timeList = (List<Date>) commonDao.findObjectsByQuery(
				"select batchTime from RecurringPersonalReport rpr where rpr.recurringReport.recurringTaskUid = ? group by batchTime order by rpr.batchTime desc", recurringTaskUid, 0);
		for (int i = 0; i < timeList.size(); i++) {
			ExtJsonTree baseNode;
			Date date = timeList.get(i);
			if (checkable) {
				baseNode = new ExtJsonCheckTreeNode();
				((ExtJsonCheckTreeNode) baseNode).setChecked(true);
				//取出包含的批次
		        if(projectPerson!=null&&timeArray!=null){
				for(int c=0;c<timeArray.split(",").length;c++){
						// Matching compares formatted strings, so a stored time must use the same
						// pattern, down to the second.
						if (DateUtil.format( date,"yyyy-MM-dd HH:mm:ss").equals(timeArray.split(",")[c])) {
							((ExtJsonCheckTreeNode) baseNode).setChecked(false);
							break;
						}
					}
				}
			} else {
				baseNode = new ExtJsonTree();
			}
			baseNode.setIconCls("batch_time_icon");
			// The node id holds the full timestamp, while its text uses DateUtil.format's default
			// pattern.
			baseNode.setId(DateUtil.format(date,"yyyy-MM-dd HH:mm:ss"));
			baseNode.setText(DateUtil.format(date));
			baseNode.setLeaf(true);
			jsonPage.getRoot().add(baseNode);
		}
		if (!timeList.isEmpty() && !checkable) {
			// 如果不可选的并且不为空时，增加“全部”
			ExtJsonTree baseNode = new ExtJsonTree();
			baseNode.setIconCls("leaf_member");
			baseNode.setLeaf(true);
			baseNode.setId("batch_all");
			baseNode.setText("全部");
			jsonPage.getRoot().add(baseNode);
		}
		return jsonPage;
	}

	@SuppressWarnings("unchecked")
	@Override
	// 根据recurringTaskUid 获取项目， checkable 有无checkbox状态
	public JsonPage findDefaultRecurringReportProject(String recurringTaskUid, boolean checkable) throws Exception {
		// Works like findDefaultRecurringReportBatch, but for the distinct projects assigned to
		// the task's processors. Here the "projectIds" setting lists the project ids that start
		// unchecked, and the extra node's id is project_all.
		JsonPage jsonPage = new JsonPage();
		String query = "select rp.project from RRecurringtaskProcessor rp where rp.recurringTask.uid = ? and rp.project != null group by rp.project";
		String idsArray = null;
		String projectPerson = null;
		//截取默认的“projectIds”
		String p=LeaderViewConfigContext.getApplicationConfig(Short.valueOf("8"));
		if (p!= null) {
			projectPerson = findProjectRoles(recurringTaskUid,p);
			if(projectPerson!=null){
		    for(int i=0;i<projectPerson.split(";").length;i++){
		    	if (projectPerson.split(";")[i].indexOf("projectIds") >=0) {
					idsArray = projectPerson.split(";")[i].split("=").length>1?projectPerson.split(";")[i].split("=")[1]:null;
					break;
				}
		    }
			}
		}
		// The map serves as a set of string ids, so each node's id can be tested with containsKey.
		Map<String, Object> ids = new HashMap<String, Object>();
		if(projectPerson!=null&&idsArray!=null){
		for (int i = 0; i < idsArray.split(",").length; i++) {
			String id = idsArray.split(",")[i];
			ids.put(id, id);
		}
		}
		List<Project> projects = (List<Project>) commonDao.findObjectsByQuery(query, recurringTaskUid, 0);
		for (int i = 0; i < projects.size(); i++) {
			Project p1 = projects.get(i);
			ExtJsonTree baseNode;
			if (checkable) {
				baseNode = new ExtJsonCheckTreeNode();
				//判断ids中是否含有此id
				if (!ids.containsKey(p1.getId().toString())) {
					((ExtJsonCheckTreeNode) baseNode).setChecked(true);
				}
			} else {
				baseNode = new ExtJsonTree();
			}
			baseNode.setIconCls("project_parent_icon");
			baseNode.setId(p1.getId().toString());
			baseNode.setText(p1.getName());
			baseNode.setLeaf(true);
			jsonPage.getRoot().add(baseNode);
		}
		if (!projects.isEmpty() && !checkable) {
			// 如果不可选的并且不为空时，增加“全部”
			ExtJsonTree baseNode = new ExtJsonTree();
			baseNode.setIconCls("leaf_member");
			baseNode.setLeaf(true);
			baseNode.setId("project_all");
			baseNode.setText("全部");
			jsonPage.getRoot().add(baseNode);
		}
		return jsonPage;
	}

	@SuppressWarnings("unchecked")
	@Override
	// 根据recurringTaskUid 获取人员， checkable 有无checkbox状态
	public JsonPage findDefaultRecurringReportPerson(String recurringTaskUid, boolean checkable) throws Exception {
		// Works like findDefaultRecurringReportBatch, but for the distinct processor users. The
		// "userIds" setting lists the user ids that start unchecked, and each node's text is the
		// user's person name.
		JsonPage jsonPage = new JsonPage();
		String query = "select rp.user from RRecurringtaskProcessor rp where rp.recurringTask.uid = ? group by rp.user";
		String idsArray = null;
		String projectPerson = null;
		//截取默认的“userIds”
		String p=LeaderViewConfigContext.getApplicationConfig(Short.valueOf("8"));
		if (p!= null) {
			projectPerson = findProjectRoles(recurringTaskUid,p);
			if(projectPerson!=null){
		    for(int i=0;i<projectPerson.split(";").length;i++){
		    	if (projectPerson.split(";")[i].indexOf("userIds") >=0) {
					idsArray =  projectPerson.split(";")[i].split("=").length>1? projectPerson.split(";")[i].split("=")[1]:null;
					break;
				}
		    }
			}
		}
		Map<String, Object> ids = new HashMap<String, Object>();
		if(projectPerson!=null&&idsArray!=null){
		for (int i = 0; i < idsArray.split(",").length; i++) {
			String id = idsArray.split(",")[i];
			ids.put(id, id);
		}
		}

		List<User> users = (List<User>) commonDao.findObjectsByQuery(query, recurringTaskUid, 0);
		for (int i = 0; i < users.size(); i++) {
			User p1 = users.get(i);
			ExtJsonTree baseNode;
			if (checkable) {
				baseNode = new ExtJsonCheckTreeNode();
				if (!ids.containsKey(p1.getId().toString())) {
					((ExtJsonCheckTreeNode) baseNode).setChecked(true);
				} 
			} else {
				baseNode = new ExtJsonTree();
			}
			baseNode.setIconCls("submenu_user");
			baseNode.setId(p1.getId().toString());
			baseNode.setText(p1.getPerson().getName());
			baseNode.setLeaf(true);
			jsonPage.getRoot().add(baseNode);
		}
		if (!users.isEmpty() && !checkable) {
			// 如果不可选的并且不为空时，增加“全部”
			ExtJsonTree baseNode = new ExtJsonTree();
			baseNode.setIconCls("leaf_member");
			baseNode.setLeaf(true);
			baseNode.setId("person_all");
			baseNode.setText("全部");
			jsonPage.getRoot().add(baseNode);
		}
		return jsonPage;
	}

	// 获取项目人员

	@SuppressWarnings("unchecked")
	private Map<Integer, Person> collectProjectPersons(Project project) throws Exception {
		// Collects a project's people in display order, keyed by person id: leader, then quality
		// leader, then officer, then the project members from ViewProjectRole. Each Person's comm
		// is overwritten with its role text, so the returned entities carry that text. A person
		// holding several roles gets them joined by commas; for example, a leader who is also
		// quality leader reads "项目负责人, 质量负责人".
		Map<Integer, Person> list = new LinkedHashMap<Integer, Person>();
		String query = "select new ViewProjectRole(v.id,v.roles) from ViewProjectRole v where v.id.user.person.deleted=false and v.id.project.id=?";

		/*
		 * 1.项目负责人很好说 如果为空就不属于
		 */
		if (project.getPersonByLeaderId() != null) {
			project.getPersonByLeaderId().setComm("项目负责人");
			list.put(project.getPersonByLeaderId().getId(), project.getPersonByLeaderId());
		}

		/*
		 * 2.质量负责人 主管为空忽略 质量负责人为空忽略 主管与质量负责人为同一人注释中增加【主管（参谋），质量负责人】
		 */
		if (project.getPersonByQualityLeaderId() != null) {
			// A quality leader whose id is null or 0 is neither added nor annotated.
			if (list.containsKey(project.getPersonByQualityLeaderId().getId())) {
				if (project.getPersonByQualityLeaderId().getId() != null && project.getPersonByQualityLeaderId().getId() != 0) {
					if (list.get(project.getPersonByQualityLeaderId().getId()) != null) {
						list.get(project.getPersonByQualityLeaderId().getId())
								.setComm(list.get(project
										.getPersonByQualityLeaderId()
										.getId())
										.getComm()
										+ ", 质量负责人");
					}
				}
			} else {
				project.getPersonByQualityLeaderId().setComm("质量负责人");
				if (project.getPersonByQualityLeaderId().getId() != null
						&& project.getPersonByQualityLeaderId().getId() != 0) {
					if (list.get(project.getPersonByQualityLeaderId().getId()) == null) {
						list.put(project.getPersonByQualityLeaderId().getId(),
								project.getPersonByQualityLeaderId());
					}
				}
			}
		}

		/*
		 * 3.主管（参谋） 为空忽略 如果包含已经存在的人注释中增加【注释（主管（参谋）】
		 */
		if (project.getPersonByOfficerId() != null) {
			// An officer who is already listed keeps its place in the map. The officer object's
			// comm is set to the listed entry's text plus the officer role.
			if (list.containsKey(project.getPersonByOfficerId().getId())) {
				project.getPersonByOfficerId().setComm(list.get(
						project.getPersonByOfficerId().getId()).getComm()
						+ ",主管（参谋）");
			} else {
				project.getPersonByOfficerId().setComm("主管（参谋）");
				list.put(project.getPersonByOfficerId().getId(), project.getPersonByOfficerId());
			}
		}

		/* 4.项目组成员 */
		List<ViewProjectRole> vprList = (List<ViewProjectRole>) commonDao.findObjectsByQuery(query, project.getId(),
				Integer.MAX_VALUE);
		for (ViewProjectRole vpr : vprList) {
			Person v = vpr.getId().getUser().getPerson();
			// A member already listed with blank roles is left unchanged. Calling put on an
			// existing key keeps the entry's LinkedHashMap position while storing v.
			if (list.containsKey(v.getId()) && !BlankUtil.isBlank(vpr.getRoles())) {
				v.setComm(list.get(v.getId()).getComm() + "," + vpr.getRoles());
				list.put(v.getId(), v);
			} else if (!list.containsKey(v.getId())) {
				v.setComm(vpr.getRoles());
				list.put(v.getId(), v);
			}
		}
		return list;
	}

	// 构造项目人员
	private String buildPersonRows(Map<Integer, Person> pps, String projectName, int i) throws Exception {
		// Emits one HTML table row per person. The first row also opens the project number and
		// project name cells, with rowSpan equal to the person count so they span the project's
		// block. An empty map emits nothing, although the caller still advances the project
		// number.
		StringBuffer sb = new StringBuffer();
		int j = 1;
		for (Map.Entry<Integer, Person> person : pps.entrySet()) {
			Person p = person.getValue();
			if (j == 1) { // 第一行
				sb.append("<tr><td align=center rowSpan=");
				sb.append(pps.size()).append(">");
				sb.append(i); // 序号
				sb.append("</td><td align=left rowSpan=");
				sb.append(pps.size()).append(">");
				sb.append(projectName); // 项目名
				sb.append("</td><td align=center>");
			} else {
				sb.append("<tr><td align=center>");
			}
			sb.append(j);
			sb.append("</td><td align=center>");
			sb.append(p.getName());
			sb.append("</td><td align=center>");
			sb.append(p.getComm());
			sb.append("</td><td align=center>");
			// 提取岗位从岗位表中
			sb.append(getPostNames(p.getId()));
			// 增加级别
			sb.append("</td><td align=center>");
			// A missing level prints &nbsp; so the cell still renders.
			if (p.getSLevel() != null) {
				sb.append(p.getSLevel().getName());
			} else
				sb.append("&nbsp;");
			sb.append("</td></tr>");
			j++;
		}
		return sb.toString();
	}

	// 按照条件统计项目人员
	@Override
	public String createProjPersonReport(List<Project> list) throws Exception {
		// Builds a complete HTML report: a title, the generation time, a header row, and then each
		// project's person rows in list order, with projects numbered from 1.
		StringBuffer sb = new StringBuffer();
		sb.append("<h2 align=center>项目人员统计表</h2>");
		sb.append("<h5 align=center>统计时间：");
		sb.append(DateUtil.format(new Date(), "yyyy-MM-dd HH:mm:ss"));
		sb.append("</h5>");
		sb.append("<table style='border-collapse:collapse;' cellspacing='0' cellpadding='0'><tr align=center style='white-space: nowrap;'>");

		sb.append("<th>项目序号</th><th width=200>项目</th><th>人员序号</th><th width=80>人员</th><th width=300>项目角色</th><th width=100>岗位</th><th width=90>级别</th></tr>");
		try {
			int num = 1;
			for (Project project : list) {
				Map<Integer, Person> pps = collectProjectPersons(project);
				sb.append(buildPersonRows(pps, project.getName(), num));
				num++;
			}
			sb.append("</table>");
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return sb.toString();
	}

	// 岗位获取
	@SuppressWarnings("unchecked")
	private String getPostNames(int id) throws Exception {
		// Returns all of the person's post names, comma-joined in query order, or an empty string
		// when there are none.
		String names = "";
		List<String> pNames = (List<String>) commonDao.findObjectsByQuery(
				"select rpp.post.name from RPersonPost rpp where rpp.person.id = ?", id, Integer.MAX_VALUE);
		if (!pNames.isEmpty()) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < pNames.size(); i++) {
				sb.append(pNames.get(i));
				if (i < pNames.size() - 1) {
					sb.append(",");
				}
			}
			names = sb.toString();
		}
		return names;
	}

	@Override
	public Integer getTopedUnitId(Integer personId) {
		// Climbs the parent chain and returns the top-most unit's id, or 0 when the person has no
		// unit.
		Integer unitId = 0;
		Person p = commonDao.getObject(personId, Person.class);
		Unit unit = p.getUnit();
		while (unit != null) {
			unitId = unit.getId();
			unit = unit.getUnit();
		}
		return unitId;
	}

	@SuppressWarnings("unchecked")
	@Override
	// 按项目统计工单数量
	public List<Object[]> getProjectTicketScatterData(List<Integer> list) throws RuntimeException {

		// Native SQL counts tickets per project name across the given non-deleted, non-archived
		// projects, largest count first, with each row as [name, count]. An empty id list returns
		// null without running a query. Any failure is wrapped in a RuntimeException.
		try {
			if (list.isEmpty())
				return null;

			String hqlquery = "select name,count(ticket.uid) total from ticket,project where ticket.project_id = project.id "
					+ "and project.is_deleted = 0 " + "and project.id in (:projectUids) "
					+ "and project.is_archived = 0 " + "group by name order by total desc";

			Map<String, Object> map = new HashMap<String, Object>();
			// The ids are passed as an array so setProperties binds them as the list for the in
			// clause.
			map.put("projectUids", list.toArray());

			SQLQuery sqlQuery = commonDao.findObjectsBySQL(hqlquery);
			sqlQuery.setProperties(map);
			List<Object[]> ticketList = WarningUtil.getListByCast(sqlQuery.list());

			return ticketList;

		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	// 工单数量饼图
	public PieDataset getReportPieData(List<Integer> list) throws RuntimeException {
		// Runs the same query as getProjectTicketScatterData and turns each row into a
		// PieDataBean, with the project name as its name and the ticket count as its total. It
		// then passes the beans to ChartUtil with the total suffix. An empty id list returns null
		// before any query runs.
		PieDataset pieDataset = null;
		List<PieDataBean> pieList = new ArrayList<PieDataBean>();

		try {
			if (list.isEmpty())
				return null;

			String hqlquery = "select name,count(ticket.uid) total from ticket,project where ticket.project_id = project.id "
					+ "and project.is_deleted = 0 " + "and project.id in (:projectUids) "
					+ "and project.is_archived = 0 " + "group by name order by total desc";

			Map<String, Object> map = new HashMap<String, Object>();
			map.put("projectUids", list.toArray());

			SQLQuery sqlQuery = commonDao.findObjectsBySQL(hqlquery);
			sqlQuery.setProperties(map);
			List<Object[]> ticketList = WarningUtil.getListByCast(sqlQuery.list());

			for (int i = 0; i < ticketList.size(); i++) {
				Object[] str = ticketList.get(i);
				PieDataBean ibean = new PieDataBean();
				ibean.setName(str[0].toString());
				// The count is read through toString, which works whatever numeric type the driver
				// returns.
				ibean.setTotal(Integer.valueOf(str[1].toString()));
				pieList.add(ibean);
			}

		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		// 获取饼状图数据源
		pieDataset = ChartUtil.getPieDataset(pieList, ChartUtil.TOTAL_SUFFIX);
		return pieDataset;
	}

	@Override
	public JsonPage showPlanTrackTable(List<Project> projectList, List<Integer> chiefUnit, List<Integer> researchUnit,
			String startDate, String endDate, String type) throws Exception {
		// Produces the plan tracking table. Projects are first filtered by chief and research
		// units; each then gets its person names and one row per selected type across the month
		// range. startDate and endDate are "yyyy-MM" strings, and type is a comma-separated list
		// of codes 1 to 6. sort holds the project count, and the month range is written into jPage
		// once per project, with the same values each time.
		JsonPage jPage = new JsonPage();

		if (BlankUtil.isBlank(projectList))
			return jPage;

		if (chiefUnit != null) {
			projectList = filterProjectsByUnits(projectList, chiefUnit, "chiefUnit");
		}
		if (researchUnit != null) {
			projectList = filterProjectsByUnits(projectList, researchUnit, "researchUnit");
		}

		String[] checkedType = type.split(",");
		// rows counts every requested code, including unknown codes that add no row.
		int rows = checkedType.length;

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
		Date startMonth = sdf.parse(startDate);
		Date endMonth = sdf.parse(endDate);

		List<PlanByProjectBean> beanByProject = new ArrayList<PlanByProjectBean>();
		// 根据项目Id获取相应信息
		for (Project p : projectList) {
			// personNames is filled on the project before the project is stored in the bean.
			getProjectPersonById(p);
			PlanByProjectBean bean = new PlanByProjectBean();
			// 设置项目
			bean.setProject(p);
			// 设置总列数
			bean.setRows(rows);
			bean.setProjectType(p.getSProjectType().getId());
			bean.setImportanceId(p.getSProjectImportance().getId());
			bean.setList(getInfoByProjectId(p.getId(), startMonth, endMonth, jPage, checkedType));
			beanByProject.add(bean);
		}

		jPage.setSort(String.valueOf(projectList.size()));
		// 根据checkType和时间显示
		jPage.setRoot(beanByProject);

		return jPage;
	}

	@SuppressWarnings("unchecked")
	public List<PlanByTimeBean> getInfoByProjectId(Integer projectId, Date startDate, Date endDate, JsonPage jPage,
			String[] checkedType) throws Exception {
		// Returns the selected rows for one project. Each row has one cell per month from
		// organizePlanInfoByMonthBean, so all rows line up column by column. Plans, milestones and
		// events are loaded once for the whole range and then sorted into months.
		List<PlanByTimeBean> result = new ArrayList<PlanByTimeBean>();

		Calendar cal = Calendar.getInstance();
		cal.setTime(endDate);
		// 将月份加一
		cal.add(Calendar.MONTH, 1);
		Date nextMonth = cal.getTime();
		List<Plan> plans = findPlanBetweenDate(projectId, startDate, nextMonth);
		List<Task> milestones = findMilestoneByTime(projectId, startDate, nextMonth);
		List<Events> events = (List<Events>) commonDao
				.findObjectsByQuery(
						"from Events e where e.projectId = ? and e.memoDate>=? and e.memoDate<? order by e.memoDate",
						new Object[] { projectId, startDate, nextMonth }, 0);
		List<PlanInfoByMonthBean> listByMonth = organizePlanInfoByMonthBean(startDate, endDate, jPage);
		List<String> listByPlan = new ArrayList<String>();
		List<String> listByProgress = new ArrayList<String>();
		List<String> listByChange = new ArrayList<String>();
		List<String> listByNode = new ArrayList<String>();
		List<String> listByMemo = new ArrayList<String>();
		List<String> listByResult = new ArrayList<String>();

		int index = 1;
		for (PlanInfoByMonthBean months : listByMonth) {
			// 初始化年月下标，方便在下次循环到来之前
			index = 1;
			int currentYear;
			int currentMonth;
			String planStr = "";
			String progressStr = "";
			String changeStr = "";
			String nodeStr = "";
			String memoStr = "";
			String resultStr = "";
			List<File> files = new ArrayList<File>();
			// 循环Plan信息，将对应摸个月的添加到对应的列表项中
			for (Plan plan : plans) {
				currentYear = getYearOfDate(plan.getPlanTime());
				currentMonth = getMonthOfDate(plan.getPlanTime());
				// When several plans fall in the same month, the last one's content, changes and
				// progress fill the cells, but the files of all of them are kept.
				if (months.getYear() == currentYear && months.getMonth() == currentMonth) {
					planStr = plan.getPlanContent();
					changeStr = plan.getPlanChanges();
					progressStr = plan.getPlanProgress();
					List<File> planFiles = findResultFiles(1, plan.getId().getPlanUid());
					files.addAll(planFiles);
				}
			}
			// 循环Milestone 将对应摸个月的添加到对应的列表项中
			for (Task task : milestones) {
				currentYear = getYearOfDate(task.getStart());
				currentMonth = getMonthOfDate(task.getStart());
				if (months.getYear() == currentYear && months.getMonth() == currentMonth) {
					String endWrap = "</span>";
					String uid = "\"" + task.getUid() + "\"";
					String milestoneEvent = "onclick='jty.milestoneOperate.milestoneInfo(" + uid + ")' ";
					String responseStatus = "<span style='text-decoration:underline;color:#0000ff;cursor:pointer;' ";
					String milestoneComplete = "";
					// Status id 1 shows the text 未完成; any other status shows its own name.
					if (task.getSTaskStatus().getId() == 1) {
						// 未完成
						milestoneComplete = "未完成";
					} else
						milestoneComplete = task.getSTaskStatus().getName();
					// Task names, event titles and file names are HTML-escaped; the uid or id goes
					// into the onclick handler that opens the item.
					String milestoneName = index++ + "、" + responseStatus + milestoneEvent + ">" + StringEscapeUtils.escapeHtml(task.getName()) + endWrap + "【"
							+ milestoneComplete + "】<br/>";
					nodeStr += milestoneName;
					files.addAll(findResultFiles(3, task.getUid()));
				}
			}
			// 大事记Memo
			index = 1;
			for (Events events1 : events) {
				currentYear = getYearOfDate(events1.getMemoDate());
				currentMonth = getMonthOfDate(events1.getMemoDate());
				if (months.getYear() == currentYear && months.getMonth() == currentMonth) {
					String endWrap = "</span>";
					String responseStatus = "<span style='text-decoration:underline;color:#0000ff;cursor:pointer;' ";
					String eventsEvent = "onclick='jty.planTrackTable.eventInfo(" + events1.getId() + ")'";
					String title = index++ + "、" + responseStatus + eventsEvent + ">" + StringEscapeUtils.escapeHtml(events1.getTitle()) + endWrap
							+ "<br/>";
					memoStr += title;
					files.addAll(findResultFiles(2, events1.getId()));
				}
			}
			index = 1;
			// 成果Result
			for (File file : files) {
				String endWrap = "</span>";
				String downloadUrl = "\"" + file.getId() + "\"";
				String downloadFile = "onclick='jty.planTrackTable.downloadFile(" + downloadUrl + ")'>";
				String responseStatus = "<span style='text-decoration:underline;color:#0000ff;cursor:pointer;' ";
				String currentFile = index++ + "、" + responseStatus + downloadFile + StringEscapeUtils.escapeHtml(file.getName()) + "."
						+ StringEscapeUtils.escapeHtml(file.getSuffix()) + endWrap + "<br/>";
				resultStr += currentFile;
			}
			listByPlan.add(planStr);
			listByChange.add(changeStr);
			listByProgress.add(progressStr);
			listByNode.add(nodeStr);
			listByMemo.add(memoStr);
			listByResult.add(resultStr);
		}
		// 存储计划信息的列表
		PlanByTimeBean planByTimeBean = new PlanByTimeBean();
		planByTimeBean.setTitle("计划");
		planByTimeBean.setList(listByPlan);

		// 存储完成情况的列表
		PlanByTimeBean execution = new PlanByTimeBean();
		execution.setTitle("完成情况");
		execution.setList(listByProgress);

		// 存储变更信息
		PlanByTimeBean change = new PlanByTimeBean();
		change.setTitle("变更");
		change.setList(listByChange);

		// 存储节点信息
		PlanByTimeBean node = new PlanByTimeBean();
		node.setTitle("节点");
		node.setList(listByNode);

		// 存储大事记信息
		PlanByTimeBean memo = new PlanByTimeBean();
		memo.setTitle("大事记");
		memo.setList(listByMemo);

		// 存储结果信息
		PlanByTimeBean resultBean = new PlanByTimeBean();
		resultBean.setTitle("成果");
		resultBean.setList(listByResult);

		// Codes pick rows in the order given: 1 plan, 2 progress, 3 change, 4 node, 5 memo, 6
		// result. A repeated code adds its row twice, unknown numbers are ignored, and non-numeric
		// text throws NumberFormatException. Example: "4,1" gives the node row and then the plan
		// row.
		for (String type : checkedType) {
			switch (Integer.parseInt(type)) {
			case 1:
				result.add(planByTimeBean);
				break;
			case 2:
				result.add(execution);
				break;

			case 3:
				result.add(change);
				break;

			case 4:
				result.add(node);
				break;
			case 5:
				result.add(memo);
				break;

			case 6:
				result.add(resultBean);
				break;

			default:
				break;
			}
		}

		return result;
	}

	/**
	 * Lists every month from startDate's month through endDate's month inclusive, each tagged with
	 * its year. It also writes the range into jPage: start is the first month, limit the last
	 * month, dir the start year as text, and totalProperty the number of year boundaries crossed.
	 * Example: month 11 of year Y to month 2 of year Y+2 gives spanYear 2 and 16 entries: 11, 12,
	 * all twelve months of Y+1, then 1, 2.
	 */
	public List<PlanInfoByMonthBean> organizePlanInfoByMonthBean(Date startDate, Date endDate, JsonPage jPage)
			throws Exception {
		List<PlanInfoByMonthBean> milestoneInfoByMonthList = new ArrayList<PlanInfoByMonthBean>();
		int spanYear = getYearOfDate(endDate) - getYearOfDate(startDate);
		int startMonth = getMonthOfDate(startDate);
		int endMonth = getMonthOfDate(endDate);
		jPage.setStart(startMonth);
		jPage.setLimit(endMonth);
		jPage.setDir(String.valueOf(getYearOfDate(startDate)));

		// Within a single year, an end month earlier than the start month produces no entries.
		if (spanYear == 0) {
			for (int i = startMonth; i <= endMonth; i++) {
				PlanInfoByMonthBean milestone = new PlanInfoByMonthBean();
				milestone.setYear(getYearOfDate(startDate));
				milestone.setMonth(i);
				milestoneInfoByMonthList.add(milestone);
			}
			jPage.setTotalProperty(0);
		} else if (spanYear == 1) {
			for (int j = startMonth; j <= 12; j++) {
				PlanInfoByMonthBean milestone = new PlanInfoByMonthBean();
				milestone.setYear(getYearOfDate(startDate));
				milestone.setMonth(j);
				milestoneInfoByMonthList.add(milestone);
			}
			for (int k = 1; k <= endMonth; k++) {
				PlanInfoByMonthBean milestone = new PlanInfoByMonthBean();
				milestone.setYear(getYearOfDate(endDate));
				milestone.setMonth(k);
				milestoneInfoByMonthList.add(milestone);
			}
			jPage.setTotalProperty(1);
		} else {
			for (int j = startMonth; j <= 12; j++) {
				PlanInfoByMonthBean milestone = new PlanInfoByMonthBean();
				milestone.setYear(getYearOfDate(startDate));
				milestone.setMonth(j);
				milestoneInfoByMonthList.add(milestone);
			}
			// Adds every full year that lies strictly between the start year and the end year.
			for (int l = 1; l < spanYear; l++) {
				for (int m = 1; m <= 12; m++) {
					PlanInfoByMonthBean milestone = new PlanInfoByMonthBean();
					milestone.setYear(getYearOfDate(startDate) + l);
					milestone.setMonth(m);
					milestoneInfoByMonthList.add(milestone);
				}
			}
			for (int k = 1; k <= endMonth; k++) {
				PlanInfoByMonthBean milestone = new PlanInfoByMonthBean();
				milestone.setYear(getYearOfDate(endDate));
				milestone.setMonth(k);
				milestoneInfoByMonthList.add(milestone);
			}
			jPage.setTotalProperty(spanYear);
		}
		return milestoneInfoByMonthList;
	}

	@SuppressWarnings("unchecked")
	private List<Plan> findPlanBetweenDate(Integer projectId, Date startTime, Date endTime) throws Exception {
		// The dates are optional. When both are set, only plans with planTime in [startTime,
		// endTime) are returned; otherwise every plan of the project is returned.
		String hql = "from Plan p where p.id.projectId=:projectId ";

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("projectId", projectId);
		if (startTime != null && endTime != null) {
			map.put("startTime", startTime);
			map.put("endTime", endTime);
			hql += " and p.planTime>=:startTime and  p.planTime<:endTime";
		}
		List<Plan> planList = (List<Plan>) commonDao.findObjectsByQueryNamedParam(hql, map, 0);
		return planList;
	}

	@SuppressWarnings("unchecked")
	public List<Task> findMilestoneByTime(Integer projectId, Date startTime, Date endTime) throws Exception {
		// Returns milestone tasks that start in [startTime, endTime), earliest first.
		List<Task> tasks = new ArrayList<Task>();
		tasks = (List<Task>) commonDao
				.findObjectsByQuery(
						"from Task t where t.milestone = 1 and t.project.id = ? and t.start>=? and t.start <? order by t.start",
						new Object[] { projectId, startTime, endTime }, 0);
		return tasks;
	}

	@SuppressWarnings("unchecked")
	public List<File> findResultFiles(Integer type, Object id) throws Exception {
		// type selects the link table: 1 finds plan files by plan uid, 2 event files by event id,
		// and 3 task files by task uid. Any other type returns an empty list.
		List<File> files = new ArrayList<File>();
		// 将计划的成果文件添加到列表当中
		if (type == 1) {
			List<File> planFile = (List<File>) commonDao
					.findObjectsByQuery(
							"from File f where f.id in (select rpf.id.fileId from RPlanFile rpf where rpf.id.planUid=?)", id,
							0);
			if (planFile.size() > 0) {
				files.addAll(planFile);
			}
		}
		// 将Memo中的成果文件添加到列表中
		if (type == 2) {
			List<File> eventFile = (List<File>) commonDao
					.findObjectsByQuery(
							"from File f where f.id in (select rmf.file.id from RMemorabiliaFile rmf where rmf.events.id=?)",
							id, 0);
			if (eventFile.size() > 0) {
				files.addAll(eventFile);
			}
		}
		// Task的成果文件添加到列表当中
		if (type == 3) {
			List<File> fileList = (List<File>) commonDao
					.findObjectsByQuery(
							"from File f where f.id in (select rtf.file.id from RTaskFile rtf where rtf.task.uid=?)", id,
							0);
			if (fileList.size() > 0) {
				files.addAll(fileList);
			}
		}
		return files;
	}

	public int getYearOfDate(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar.get(Calendar.YEAR);
	}

	/**
	 * Calendar counts months from 0, so adding 1 gives 1 to 12.
	 */
	public int getMonthOfDate(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar.get(Calendar.MONTH) + 1;
	}

	@SuppressWarnings("unchecked")
	public List<Project> getUserProject(Integer userId) throws Exception {
		// A user with super authority, as haveSuperAuth decides, sees every non-deleted,
		// non-archived project. Other users see only such projects in which they are a
		// ProjectPerson, and distinct removes duplicate rows from the join.
		boolean superAuth = haveSuperAuth(userId);
		Map<String, Object> params = new HashMap<String, Object>(0);
		params.put("deleted", 0);
		params.put("archived", false);
		String hql;
		if (superAuth) {
			hql = "SELECT distinct project FROM Project project "
					+ "WHERE project.isDeleted = :deleted AND project.archivedis=:archived";
		} else {
			hql = "SELECT distinct project FROM Project project , ProjectPerson pp "
					+ "  WHERE pp.user.id=:userId AND project=pp.project AND "
					+ " project.isDeleted=:deleted AND project.archivedis=:archived ";
			params.put("userId", userId);
		}
		List<Project> list = commonDao.findObjectsByQueryNamedParam(hql, params, Integer.MAX_VALUE);
		return list;
	}

	@SuppressWarnings("unchecked")
	public void getProjectPersonById(Project p) throws Exception {
		// Sets personNames to the project's non-whitelisted members whose persons are not deleted,
		// in ord order and separated by commas. The leader's name is wrapped in bold blue font
		// tags. Example: members A and B with B as leader gives "A,<font
		// color=#0000ff><b>B</b></font>". A project with no such members keeps its current
		// personNames.
		List<ProjectPerson> pps = (List<ProjectPerson>) commonDao
				.findObjectsByQuery(
						"from ProjectPerson pp where pp.user.person.deleted=false and pp.project.id=? and pp.whiteList=? order by pp.ord",
						new Object[] { p.getId(), false }, Integer.MAX_VALUE);

		String s = "";
		for (ProjectPerson pp : pps) {
			if (p.getPersonByLeaderId() != null && pp.getUser().getPerson().getId().equals(p.getPersonByLeaderId().getId())) {
				s = s + "<font color=#0000ff><b>" + pp.getUser().getPerson().getName() + "</b></font>,";
			} else {
				s = s + pp.getUser().getPerson().getName() + ",";
			}
		}

		// Drops the trailing comma.
		if (s.length() > 0)
			p.setPersonNames(s.substring(0, s.length() - 1));
	}

	@SuppressWarnings("unchecked")
	@Override
	public int addSchemeData(String schemeName, String params, User user) throws Exception {
		// Returns 1 when a scheme with the trimmed name already exists; otherwise it saves the
		// scheme and links it to the user. It also returns 0 for a blank name, which saves
		// nothing. The scheme is saved before the link because the link refers to it.
		if (StringUtils.isNotBlank(schemeName)) {
			List<ProjectSearchScheme> l = (List<ProjectSearchScheme>) commonDao.findObjectsByQuery(
					"from ProjectSearchScheme ps where ps.name=?", schemeName.trim(), 0);
			if (l.size() > 0) {
				return 1;
			} else {
				ProjectSearchScheme ps = new ProjectSearchScheme();
				ps.setSchemeUid(RandomUUID32.getUUID32());
				ps.setCreateTime(new Date());
				ps.setName(schemeName);
				ps.setJsonCondition(params);
				commonDao.saveObject(ps);

				RUserProjectScheme r = new RUserProjectScheme();
				RUserProjectSchemeId rp = new RUserProjectSchemeId();
				rp.setProjectSearchScheme(ps);
				rp.setUser(user);
				r.setId(rp);
				commonDao.saveObject(r);
			}

		}
		return 0;
	}

	@SuppressWarnings("unchecked")
	@Override
	public JsonPage loadProjectScheme(User user, int index, int limit) throws Exception {
		// Returns one page of the user's schemes, newest createTime first; index and limit are
		// passed to getPageByHql.
		String hql = "select rps.id.projectSearchScheme from RUserProjectScheme rps where rps.id.user.id=? order by rps.id.projectSearchScheme.createTime desc ";
		JsonPage jsonPage = new JsonPage();
		jsonPage = commonDao.getPageByHql(hql, user.getId(), index, limit);

		return jsonPage;
	}

	@SuppressWarnings("unchecked")
	@Override
	public int deleteSchemeData(String schemeid) throws Exception {
		// Returns 0 whether or not anything was deleted.
		if (StringUtils.isNotBlank(schemeid)) {
			String hql = "delete from ProjectSearchScheme rps where rps.schemeUid=?";
			commonDao.excuteUpdateOrDelete(hql, schemeid);
		}
		return 0;
	}

	@SuppressWarnings("unchecked")
	@Override
	// 加载单个方案
	public JsonPage loadSimpleScheme(String schemeid) throws Exception {
		// On a match, the returned scheme's jsonCondition is replaced by the value of its
		// "projectId" key, so callers receive the id list rather than the whole JSON. A blank or
		// unknown id gives an empty page.
		JsonPage page = new JsonPage();
		List<ProjectSearchScheme> list = new ArrayList<ProjectSearchScheme>();
		if (StringUtils.isNotBlank(schemeid)) {
			list = commonDao.findObjectsByQuery("from ProjectSearchScheme pss where pss.schemeUid=?", schemeid, 0);
			if (list.size() > 0) {
				ProjectSearchScheme pss = list.get(0);
				Map m = JsonUtil.getMapFromJson(pss.getJsonCondition());
				String jsonCondition = (String) m.get("projectId");
				pss.setJsonCondition(jsonCondition);
				page.setRoot(list);
			}

		}
		return page;
	}

	@SuppressWarnings("unchecked")
	@Override
	public int modifySchemeData(String id, String params, String name) throws Exception {
		// Returns 1 when another scheme already uses the name. An update also resets createTime to
		// now, which moves the scheme to the top of loadProjectScheme's order.
		if (StringUtils.isNotBlank(id)) {
			List<ProjectSearchScheme> l = (List<ProjectSearchScheme>) commonDao.findObjectsByQuery(
					"from ProjectSearchScheme ps where ps.name=? and ps.schemeUid !=?", new Object[]{name.trim(),id}, 0);
			if (l.size() > 0) {
				return 1;
			} else {
				ProjectSearchScheme ps = commonDao.getObject(id, ProjectSearchScheme.class);
				ps.setCreateTime(new Date());
				ps.setJsonCondition(params);
				ps.setName(name);
				commonDao.updateObject(ps);
			}

		}
		return 0;
	}

	@SuppressWarnings("unchecked")
	@Override
	public JsonPage loadSchemeProjects(String schemeId,boolean full) throws Exception {
		// Reads the scheme's "projectId" value, a comma-separated id list, and loads each project
		// in that order. With full set to true every project is returned; otherwise archived
		// projects are left out.
		JsonPage page = new JsonPage();
		if (StringUtils.isNotBlank(schemeId)) {
			ProjectSearchScheme project = commonDao.getObject(schemeId, ProjectSearchScheme.class);
			JSONObject projectIds = JSONObject.fromObject(project.getJsonCondition());
			List<Project> projectList = new ArrayList<Project>();
			String sProjectids;
			if (!projectIds.isNullObject()
					&& StringUtils.isNotBlank(sProjectids = (String) projectIds.get("projectId"))) {
				String[] ids = sProjectids.split(",");
				for (int i = 0; i < ids.length; i++) {
					Project p = commonDao.getObject(Integer.parseInt(ids[i]), Project.class);
					if(full){
						projectList.add(p);
					}
					else{
					boolean archived=p.isArchivedis();
					// full is false on this branch, so only unarchived projects are added.
					if(archived==full){
						projectList.add(p);
					}
					}
				}

			}
			page.setRoot(projectList);
		}
		return page;
	}

}
