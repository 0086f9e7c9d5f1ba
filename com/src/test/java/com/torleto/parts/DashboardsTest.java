/*
 * Runs the leader-view statistics, the management platform and the chart actions. call is the
 * usual path: fresh flushes and clears the Hibernate session and drops the ActionContext and
 * mocks, then admin logs in, name/value parameter pairs are set and the action runs; json parses
 * the body it returns. unit and person save fixture rows, and row picks a statistics line out by
 * its typeName. Some tests read their result from the Struts value stack context or from the
 * action's chart rather than from the body.
 */
package com.torleto.parts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torleto.ActionTestBase;
import com.torleto.action.ResourceManagerViewAction;
import com.torleto.domain.BossFocusItem;
import com.torleto.domain.Person;
import com.torleto.domain.Post;
import com.torleto.domain.Project;
import com.torleto.domain.RPersonPost;
import com.torleto.domain.SGender;
import com.torleto.domain.SUnitType;
import com.torleto.domain.Unit;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.hibernate.SessionFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PiePlot;
import org.junit.Test;
import org.springframework.test.context.transaction.TestTransaction;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionProxy;
import com.opensymphony.xwork2.util.ValueStack;

/** The dashboards jobs: leader view statistics and focus items, the management platform, the charts as PNG images. */
public class DashboardsTest extends ActionTestBase {

	@Resource
	private SessionFactory sessionFactory;

	private void fresh() {
		// The flush writes pending saves so the action's queries see them. The clear drops cached
		// entities so later reads come from the database. Setting the ActionContext to null keeps
		// the previous action's context out of the next request.
		sessionFactory.getCurrentSession().flush();
		sessionFactory.getCurrentSession().clear();
		ActionContext.setContext(null);
		initServletMockObjects();
	}

	private String call(String action, String... params) throws Exception {
		fresh();
		loginAsAdmin();
		// params holds alternating names and values, so its length must be even.
		for (int i = 0; i < params.length; i += 2) {
			request.setParameter(params[i], params[i + 1]);
		}
		return executeAction(action);
	}

	private JSONObject json(String action, String... params) throws Exception {
		return JSONObject.fromObject(call(action, params));
	}

	private Unit unit(String name, Unit parent) {
		Unit u = new Unit();
		u.setName(name);
		// Every fixture unit has unit type 1 and ord 99, under the given parent.
		u.setSUnitType(new SUnitType((short) 1));
		u.setUnit(parent);
		u.setOrd(99);
		u.setCreateDate(new Date());
		commonDao.saveObject(u);
		return u;
	}

	private Person person(String name, Unit unit, Short gender) {
		Person p = new Person();
		p.setName(name);
		p.setUnit(unit);
		// A null gender leaves SGender unset. Such a person counts in the total but has no row of
		// its own in the gender table.
		p.setSGender(gender == null ? null : new SGender(gender));
		p.setPhotoPath("images/p.gif");
		p.setCreateDate(new Date());
		commonDao.saveObject(p);
		return p;
	}

	/**
	 * Returns the first row with the given typeName, or null; tests use null to show that a row is
	 * absent.
	 */
	private static JSONObject row(JSONArray rows, String typeName) {
		for (int i = 0; i < rows.size(); i++) {
			if (typeName.equals(rows.getJSONObject(i).optString("typeName"))) {
				return rows.getJSONObject(i);
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- leader view

	@Test
	public void unitStatisticsCountTheUnitAndItsSubUnits() throws Exception {
		// One man in top; two women and one person with no gender in sub. Statistics for top
		// include sub.
		Unit top = unit("统计单位", commonDao.getObject(1, Unit.class));
		Unit sub = unit("统计下级", top);
		person("统计甲", top, (short) 1);
		person("统计乙", sub, (short) 2);
		person("统计丙", sub, (short) 2);
		person("统计丁", sub, null);

		JSONArray tables = json("/listUnitPersonInfoStatistics.action", "unitId", top.getId().toString()).getJSONArray("root");
		// In root, table 2 is gender and table 0 is level. Two women out of four persons gives
		// 50.0 percent, and the total row is 4.
		JSONArray gender = tables.getJSONArray(2);
		assertEquals(1, row(gender, "男").getInt("personNum"));
		assertEquals(2, row(gender, "女").getInt("personNum"));
		assertEquals(50.0, row(gender, "女").getDouble("percent"), 0.01);
		assertNull("gender shows no 其他 row", row(gender, "其他"));
		assertEquals(4, row(gender, "合计").getInt("personNum"));
		JSONArray level = tables.getJSONArray(0);
		assertEquals("persons without a level", 4, row(level, "其他").getInt("personNum"));

		// Listing sub returns only its own three persons, not the one in top.
		JSONArray persons = json("/listUnitPersons.action", "unitId", sub.getId().toString()).getJSONArray("root");
		assertEquals(3, persons.size());
		assertTrue(persons.toString().contains("统计乙"));
		assertTrue(!persons.toString().contains("统计甲"));
	}

	@Test
	public void unitProjectsAreTheProjectsItLeadsOrResearches() throws Exception {
		Unit top = unit("项目单位", commonDao.getObject(1, Unit.class));
		Project p = new Project();
		p.setName("领导视图项目");
		p.setIsDeleted(0);
		p.setArchivedis(false);
		p.setStartDate(new Date());
		// The unit leads and researches the same project. The deleted project also names it as
		// chief unit but must not be counted.
		p.getChiefUnits().add(top);
		p.getResearchUnits().add(top);
		commonDao.saveObject(p);
		Project deleted = new Project();
		deleted.setName("已删除项目");
		deleted.setIsDeleted(1);
		deleted.getChiefUnits().add(top);
		commonDao.saveObject(deleted);

		// (listUnitProjects keeps Project rows in a LinkedHashSet, and Project.hashCode asserts: it runs without -ea only)
		JSONArray status = json("/listUnitProjectInfoStatistics.action", "unitId", top.getId().toString()).getJSONArray("root").getJSONArray(0);
		assertEquals("counted once although the unit leads and researches it; deleted projects left out", 1, row(status, "合计").getInt("personNum"));
		assertEquals("a project without a status", 1, row(status, "其他").getInt("personNum"));
	}

	@Test
	public void focusItemsReplaceTheirWindowAndFeedTheLeaderViewConfig() throws Exception {
		// INSERT IGNORE leaves program 6 as it is if it already exists.
		commonDao.excuteUpdateOrDeleteSQL("INSERT IGNORE INTO s_boss_program (id, name) VALUES (6, '组织管理矩阵')");
		// Two adds for the same person, program and window key. The second replaces the first, so
		// one row remains with "person=3;others=4".
		for (String config : new String[] { "person=1;others=2", "person=3;others=4" }) {
			JSONObject r = json("/addBossFocusItem.action", "bossFocusItem.SBossProgram.id", "6", "bossFocusItem.windowKey", "matrix",
					"bossFocusItem.windowConfig", config);
			assertTrue(r.getBoolean("success"));
		}
		fresh();
		assertEquals("one item a window", 1L, commonDao.getResultCountByHql(
				"select count(b.id) from BossFocusItem b where b.person.id = 1 and b.SBossProgram.id = 6 and b.windowKey = 'matrix'"));
		BossFocusItem item = (BossFocusItem) commonDao.uniqueResultHQL("from BossFocusItem b where b.person.id = 1 and b.windowKey = 'matrix'");
		assertEquals("person=3;others=4", item.getWindowConfig());

		// the interceptor hands the configuration kept in the session to the services
		fresh();
		loginAsAdmin();
		Map<Object, String> cfg = new HashMap<Object, String>();
		// The session map is keyed by the program id as a Short. The matrix answers the person and
		// others values from the config: 3 and 4.
		cfg.put(Short.valueOf((short) 6), item.getWindowConfig());
		request.getSession().setAttribute("leaderViewAppCfg", cfg);
		JSONArray matrix = JSONObject.fromObject(executeAction("/getBossFocusOrganizeMatrix.action")).getJSONArray("root");
		assertEquals("3", matrix.getString(0));
		assertEquals("4", matrix.getString(1));
	}

	// ---------------------------------------------------------------- management platform

	@Test
	public void searchSchemesAreSavedLoadedRenamedAndDeleted() throws Exception {
		assertTrue(json("/addSchemeData.action", "schemeName", "我的方案", "conditions", "{\"projectId\":\"1,2\"}").getBoolean("success"));
		// Saving under a name already in use fails.
		JSONObject again = json("/addSchemeData.action", "schemeName", "我的方案", "conditions", "{}");
		assertEquals("a name is used once", false, again.getBoolean("success"));
		fresh();
		// The schemeUid is created by the save and read back to address the scheme in the calls
		// that follow.
		String uid = (String) commonDao.uniqueResultHQL("select s.schemeUid from ProjectSearchScheme s where s.name = '我的方案'");
		assertNotNull(uid);

		JSONArray loaded = json("/loadSimpleScheme.action", "commonStr", uid).getJSONArray("root");
		// The loaded condition is the projectId value "1,2", not the whole JSON object.
		assertEquals("1,2", loaded.getJSONObject(0).getString("jsonCondition"));
		assertTrue(json("/loadProjectScheme.action").getJSONArray("root").toString().contains("我的方案"));

		assertTrue(json("/deleteSchemeData.action", "commonStr", uid).getBoolean("success"));
		fresh();
		assertNull(commonDao.uniqueResultHQL("from ProjectSearchScheme s where s.schemeUid = ?", uid));
	}

	@Test
	public void personAndUnitOverviews() throws Exception {
		Unit top = unit("概览单位", commonDao.getObject(1, Unit.class));
		Person p = person("概览人员", top, (short) 1);
		JSONArray info = json("/getPersonInfo.action", "personid", p.getId().toString()).getJSONArray("root");
		assertEquals("概览人员", info.getJSONArray(0).getJSONObject(0).getString("name"));

		Unit led = unit("有负责人单位", top);
		Post post = new Post();
		post.setName("经理");
		post.setUnit(led);
		// leaderis marks the leader post. RPersonPost ties the boss to it, and the boss's photo
		// path is null.
		post.setLeaderis(true);
		commonDao.saveObject(post);
		Person boss = person("无照片负责人", led, (short) 1);
		boss.setPhotoPath(null);
		commonDao.saveObject(new RPersonPost(boss, post));
		JSONArray units = json("/getUnitList.action", "unitIds", top.getId() + "," + led.getId(), "isDeploy", "false").getJSONArray("root");
		assertTrue(units.toString(), units.toString().contains("概览单位"));
		// top has no leader post and shows the no-leader text; led shows its leader as post:name,
		// even without a photo.
		assertTrue("a unit without a leader post says so", units.toString().contains("无负责人"));
		assertTrue("a leader without a photo", units.toString().contains("经理:无照片负责人"));
	}

	@Test
	public void taskStatusPieAndPersonReportOfTheResourceView() throws Exception {
		call("/createPersonManageReportInResManView.action", "personIds", "1,4");
		// The report HTML is put in the value stack context under personManageReport rather than
		// written to the body.
		String report = (String) ((ValueStack) request.getAttribute("struts.valueStack")).getContext().get("personManageReport");
		assertTrue("the administrator's row is whole", report.contains("<td>系统管理员</td><td>男</td></tr>"));

		// Person 9513's only project is one on which that person's user is white-listed.
		commonDao.excuteUpdateOrDeleteSQL("insert into person (id, name, unit_id, is_deleted) values (9513, '白名单人', 1, 0)");
		commonDao.excuteUpdateOrDeleteSQL("insert into user (id, person_id, user_type_id, username) values (9513, 9513, 0, 'p13')");
		commonDao.excuteUpdateOrDeleteSQL("insert into project (id, name, is_deleted, is_archived, importance_id) values (9502, '只看项目', 0, 0, 2)");
		commonDao.excuteUpdateOrDeleteSQL("insert into project_person (project_id, user_id, is_whitelist) values (9502, 9513, 1)");
		call("/createPersonManageReportInResManView.action", "personIds", "1,8,9");
		report = (String) ((ValueStack) request.getAttribute("struts.valueStack")).getContext().get("personManageReport");
		// The white-listed project is neither listed nor counted, so its count reads 0/0.
		assertTrue("a white-listed project is neither listed nor counted: " + report, report.contains("<td>白名单人</td><td></td><td>0/0</td></tr>"));

		fresh();
		loginAsAdmin();
		request.setParameter("personIds", "1");
		request.setParameter("projectIds", "0");
		ActionProxy proxy = proxy("/createAllTaskChart.action");
		proxy.execute();
		// The chart is read from the action after execution; its pie keys must include the paused
		// status.
		PiePlot pie = (PiePlot) ((ResourceManagerViewAction) proxy.getAction()).getChart().getPlot();
		assertTrue(pie.getDataset().getKeys().toString(), pie.getDataset().getKeys().toString().contains("暂停"));
	}

	@Test
	public void unitListAndLoadedSchemeStoreNothingTheyShow() throws Exception {
		Unit u = unit("只读单位", commonDao.getObject(1, Unit.class));
		assertTrue(json("/addSchemeData.action", "schemeName", "只读方案", "conditions", "{\"projectId\":\"1\"}").getBoolean("success"));
		String uid = (String) commonDao.uniqueResultHQL("select s.schemeUid from ProjectSearchScheme s where s.name = '只读方案'");
		// Commits the fixture and ends the test transaction, so the actions run in transactions of
		// their own. The finally block deletes the committed rows because nothing rolls them back.
		TestTransaction.flagForCommit();
		TestTransaction.end();
		try {
			// as the web program runs them: each request in a session of its own, the services in their transactions
			inView(() -> call("/getUnitList.action", "unitIds", u.getId().toString(), "isDeploy", "false"));
			inView(() -> call("/loadSimpleScheme.action", "commonStr", uid));
			// comm stays null and json_condition keeps its saved text, so the two reads wrote
			// nothing back.
			assertNull(commonDao.uniqueResultSQL("select comm from unit where id = ?", u.getId()));
			assertEquals("{\"projectId\":\"1\"}", commonDao.uniqueResultSQL("select json_condition from project_search_scheme where scheme_uid = ?", uid));
		} finally {
			commonDao.excuteUpdateOrDeleteSQL("delete from r_user_project_scheme where scheme_uid = ?", uid);
			commonDao.excuteUpdateOrDeleteSQL("delete from project_search_scheme where scheme_uid = ?", uid);
			commonDao.excuteUpdateOrDeleteSQL("delete from unit where id = ?", u.getId());
		}
	}

	@Test
	public void resourceReportTakesTasksWithoutImportanceAndCountsOnlyTheChosenPersons() throws Exception {
		commonDao.excuteUpdateOrDeleteSQL("insert into person (id, name, unit_id, is_deleted) values (9512, '十二号', 1, 0)");
		commonDao.excuteUpdateOrDeleteSQL("insert into user (id, person_id, user_type_id, username) values (9512, 9512, 0, 'p12')");
		// The project has no importance_id, yet its task must still appear in the report.
		commonDao.excuteUpdateOrDeleteSQL("insert into project (id, name, is_deleted, is_archived) values (9501, '资源项目', 0, 0)");
		commonDao.excuteUpdateOrDeleteSQL("INSERT INTO task (UID, Name, Status, Milestone, Start, Finish, Duration, project_id)"
				+ " VALUES ('dashtesttask00000000000000000002', '无重要性任务', 1, 0, NOW() - INTERVAL 3 DAY, NOW() + INTERVAL 3 DAY, '6', 9501)");
		// Both person 1 and person 9512 are assigned, but only 9512 is chosen, so the week count
		// must be 1.
		commonDao.excuteUpdateOrDeleteSQL("INSERT INTO task_assignment (ResourceUID, TaskUID, type, participation)"
				+ " VALUES (1, 'dashtesttask00000000000000000002', 1, 1), (9512, 'dashtesttask00000000000000000002', 1, 1)");
		call("/openResManagerViewReport.action", "personIds", "9512", "projectIds", "9501", "reportType", "2");
		Object[] report = (Object[]) ((ValueStack) request.getAttribute("struts.valueStack")).getContext().get("resManagerViewReport");
		assertNotNull("a task without importance is reported", report);
		// report[4] is the list of week rows, and week[4] is the count of chosen persons.
		Object[] week = (Object[]) ((java.util.List<?>) report[4]).get(0);
		assertEquals("person 9512 is counted, person 1 is not", 1, week[4]);
	}

	// ---------------------------------------------------------------- charts

	private void assertPng(String action, String... params) throws Exception {
		call(action, params);
		// The content type may carry parameters after ';', so only the media type is compared.
		assertEquals(action, "image/png", response.getContentType().split(";")[0]);
		byte[] b = response.getContentAsByteArray();
		// Bytes 1 to 3 of a PNG signature spell "PNG"; the length check requires more than an
		// empty header.
		assertTrue(action + " wrote " + b.length + " bytes", b.length > 100 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G');
	}

	@Test
	public void chartsArePngImages() throws Exception {
		assertPng("/resultChart.action", "title", "score", "YTitle", "points", "series", "A", "catagory", "Q1", "value", "3");
		assertPng("/moneyChart.action", "title", "money", "name", "Ag", "value", "30", "perc", "30");
		assertPng("/statisticsPieChart.action", "chartTitle", "persons", "chartName", "men", "chartData", "3");
		// A finished task (status 5, with ActualFinish) assigned to resource 1, so the unit
		// analysis draws its workload as one series in dataset 1.
		commonDao.excuteUpdateOrDeleteSQL("INSERT INTO task (UID, Name, Status, Milestone, Start, Finish, ActualFinish)"
				+ " VALUES ('dashtesttask00000000000000000001', '已完成任务', 5, 0, NOW() - INTERVAL 3 DAY, NOW(), NOW())");
		commonDao.excuteUpdateOrDeleteSQL("INSERT INTO task_assignment (ResourceUID, TaskUID, type, participation)"
				+ " VALUES (1, 'dashtesttask00000000000000000001', 1, 1)");
		assertPng("/createUnitAnalysisChart.action");
		// The action is taken from the ActionContext that the last call left in place.
		JFreeChart chart = ((ResourceManagerViewAction) ActionContext.getContext().getActionInvocation().getAction()).getChart();
		assertEquals("the workload of the finished task is drawn", 1, chart.getXYPlot().getDataset(1).getSeriesCount());
		assertPng("/createPersonWorkPointChart.action", "personIds", "1", "projectIds", "1", "reportType", "1");
	}

	@Test
	public void chartsWithoutATitleAreDrawn() throws Exception {
		// An empty title and an absent title must both still produce an image.
		assertPng("/spiderChart.action", "title", "", "series", "A", "catagory", "Q1", "value", "3");
		assertPng("/statisticsPieChart.action", "chartName", "men", "chartData", "3");
	}
}
