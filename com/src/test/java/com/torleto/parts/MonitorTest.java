/*
 * Runs the project-monitor actions end to end against the database and checks what they answer and
 * what they leave in the tables. Before each test a new project is saved, and its id scopes every
 * request and every count query. Tests build unit data packages as zip files, upload them through
 * the import action, then call the listing, report, chart, merge and configuration actions. Each
 * request first passes through fresh, which writes out and empties the Hibernate session, rebuilds
 * the servlet mocks, logs in the administrator and sets project_id. The call, page and upload
 * helpers differ only in what they return: the response text, one value from the action context,
 * or the action itself.
 */
package com.torleto.parts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torleto.ActionTestBase;
import com.torleto.domain.Project;
import com.torleto.projectMonitor.action.ProcessMonitorAction;
import com.torleto.projectMonitor.beans.ProcessMonitorResultBean;
import com.torleto.projectMonitor.beans.ProcessMonitorShowBean;
import com.torleto.projectMonitor.beans.ProjectMonitorReportBean;
import com.torleto.projectMonitor.beans.ShowTicketBean;
import com.torleto.projectMonitor.beans.TicketCountBean;
import com.torleto.projectMonitor.domain.ProjectMonitorBUnits;
import com.torleto.projectMonitor.domain.ProjectMonitorCaseResult;
import com.torleto.projectMonitor.domain.ProjectMonitorTeam;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.annotation.Resource;

import org.hibernate.SessionFactory;
import org.junit.Before;
import org.junit.Test;
import org.springframework.web.context.WebApplicationContext;

import com.opensymphony.xwork2.ActionProxy;

/**
 * The monitor jobs: monitored units, the import of a unit's monitor data package, the period overview
 * of reports, the search and analysis reports and charts, the unit merge and the monitor configuration.
 */
public class MonitorTest extends ActionTestBase {

	/**
	 * Used only to flush and clear the current session between requests, so each action reads what
	 * earlier steps stored rather than objects still cached in memory.
	 */
	@Resource
	private SessionFactory sessionFactory;

	/**
	 * Set by makeProject before every test and read by fresh, count and unitId. A test that calls
	 * makeProject again moves every later request and count to the newer project.
	 */
	private int projectId;

	/**
	 * Runs before each test, so no two tests share monitor rows through the same project.
	 */
	@Before
	public void makeProject() {
		Project p = new Project();
		p.setName("MonitorTest project");
		p.setIsDeleted(0);
		p.setCreateDate(new Date());
		commonDao.saveObject(p);
		// Read after saveObject, which must have given the entity its generated id; otherwise
		// every request would carry a null project id.
		projectId = p.getId();
	}

	/** A new request of the administrator in this test's project; pairs are name, value. */
	private void fresh(String... params) {
		// Flush comes before clear so writes still pending from the previous step reach the
		// database instead of being dropped with the session contents.
		sessionFactory.getCurrentSession().flush();
		sessionFactory.getCurrentSession().clear();
		// A new mock request and response for each call, so parameters and output of an earlier
		// call do not carry into this one.
		initServletMockObjects();
		// the interceptors find Spring through the servlet context, as in the web program
		servletContext.setAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE, applicationContext);
		// Login happens before parameters are set; project_id is added on every request, and a
		// later pair with the same name replaces it.
		loginAsAdmin();
		request.setParameter("project_id", String.valueOf(projectId));
		// Parameters come as name, value pairs. An odd-length array throws
		// ArrayIndexOutOfBoundsException when it reads the value after the last name.
		for (int i = 0; i < params.length; i += 2) {
			request.setParameter(params[i], params[i + 1]);
		}
	}

	private String call(String action, String... params) throws Exception {
		fresh(params);
		// The action path is built as "/" + name + ".action"; the returned text is the response
		// body, which tests search for JSON fragments.
		return executeAction("/" + action + ".action");
	}

	/** Runs a page action and answers the value it put into the action context under key. */
	private Object page(String action, String key, String... params) throws Exception {
		fresh(params);
		// A proxy is used instead of executeAction so the invocation context can still be read
		// after execute returns.
		ActionProxy proxy = proxy("/" + action + ".action");
		// Any result other than "success" fails the test here, before the context value is read.
		assertEquals("success", proxy.execute());
		// Returns null when the action put nothing under key, so a wrong key shows up as a cast or
		// size failure in the test.
		return proxy.getInvocation().getInvocationContext().get(key);
	}

	/** Rows of an entity in this test's project; where names the project id with ?. */
	private long count(String entity, String where) {
		// entity and where are pasted into the HQL, and where must hold exactly one ? for the
		// project id. The Long result widens, so assertEquals(2, count(...)) compares as long
		// values.
		return (Long) commonDao.uniqueResultHQL("select count(*) from " + entity + " e where " + where, projectId);
	}

	/**
	 * Filter for entities whose composite id holds the project directly.
	 */
	private static final String ID = "e.id.project.id=?";
	/**
	 * Filter for case steps, which reach the project only through their case result and its test
	 * description.
	 */
	private static final String STEP = "e.id.projectMonitorCaseResult.id.projectMonitorTestDesc.id.project.id=?";

	private Integer unitId(String name) {
		// Matches on project and unit name together, so the same unit name in another project is
		// not found; gives null when the unit is missing or deleted.
		ProjectMonitorBUnits u = (ProjectMonitorBUnits) commonDao.uniqueResultHQL("from ProjectMonitorBUnits u where u.projectId=? and u.unitName=?", projectId, name);
		return u == null ? null : u.getBUnitId();
	}

	/** A data package as a unit exports it: projectMonitor/projectMonitor.xml; s makes its uids distinct. */
	private File zip(String unit, String s) throws Exception {
		// Uses the same suffix for briefs and every other uid, so two imports with the same s
		// collide on every uid and two with different s collide on none.
		return zip(unit, s, s);
	}

	/** The same package with b making the brief uids distinct and s the others. */
	private File zip(String unit, String b, String s) throws Exception {
		// The team list is itself XML and goes inside a CDATA section, so the importer receives it
		// as one text value. The second member's roles hold the text null, which the team report
		// later shows as the bare name.
		String team = "<team><teamInformation><personName>张三</personName><roles>总体</roles></teamInformation>"
				+ "<teamInformation><personName>李四</personName><roles>null</roles></teamInformation></team>";
		// One package holds two briefs in consecutive months, one memorabilia with id 1, one team
		// snapshot, two tickets (new with severity 2, closed with severity 1), two version-control
		// log entries, one plan, task, test description, activity and stage, two cases (passed and
		// failed), one step on the first case, and one test ticket linked to the second case.
		// Three attachment nodes hang off the memorabilia, the plan and the task. The counts
		// asserted after import follow from these numbers.
		String x = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><datas><unitName>" + unit + "</unitName><briefs>"
				+ "<brief><briefUid>b1" + b + "</briefUid><typeName>月报</typeName><reportTime>2026-11-05 10-00-00</reportTime><title>十一月</title><content>正常</content><createTime>2026-11-04 09-00-00</createTime><creator>张三</creator></brief>"
				+ "<brief><briefUid>b2" + b + "</briefUid><typeName>月报</typeName><reportTime>2026-12-03 10-00-00</reportTime><title>十二月</title><content>联调</content><createTime>2026-12-02 09-00-00</createTime><creator>李四</creator></brief></briefs>"
				+ "<memorabilias><memorabilia><id>1</id><title>评审</title><content>通过</content><userName>张三</userName><memoDate>2026-11-10 14-00-00</memoDate><createDate>2026-11-10 18-00-00</createDate><typeId>1</typeId><typeName>会议</typeName></memorabilia></memorabilias>"
				+ "<team><teamInformation><![CDATA[" + team + "]]></teamInformation><personNumber>2</personNumber><acquisitionTime>2026-11-01 08-00-00</acquisitionTime></team>"
				+ "<tickets><ticket><monitorTicketUid>t1" + s + "</monitorTicketUid><title>错位</title><problemDesc>错位</problemDesc><statusName>新建</statusName><statusId>1</statusId><severityId>2</severityId><bornTime>2026-11-12 10-00-00</bornTime></ticket>"
				+ "<ticket><monitorTicketUid>t2" + s + "</monitorTicketUid><title>崩溃</title><problemDesc>崩溃</problemDesc><statusName>已关闭</statusName><statusId>3</statusId><severityId>1</severityId><bornTime>2026-11-15 10-00-00</bornTime><disposeTime>2026-11-20 10-00-00</disposeTime></ticket></tickets>"
				+ "<svnLogs><svnLog><configurationItemUrl>svn://x/a.c</configurationItemUrl><configurationVersion>10</configurationVersion><author>zhangsan</author><operateDate>2026-11-11 11-00-00</operateDate><fileNumber>2</fileNumber><addCount>1</addCount><modifyCount>2</modifyCount><deleteCount>0</deleteCount><replaceCount>0</replaceCount></svnLog>"
				+ "<svnLog><configurationItemUrl>svn://x/b.c</configurationItemUrl><configurationVersion>11</configurationVersion><author>zhangsan</author><operateDate>2026-11-21 11-00-00</operateDate><fileNumber>1</fileNumber><addCount>3</addCount><modifyCount>0</modifyCount><deleteCount>1</deleteCount><replaceCount>0</replaceCount></svnLog></svnLogs>"
				+ "<plans><plan><planUid>p1" + s + "</planUid><planTime>2026-11-01 00-00-00</planTime><planContent>设计</planContent></plan></plans>"
				+ "<tasks><task><taskUid>k1" + s + "</taskUid><name>设计</name><planStartTime>2026-11-01 00-00-00</planStartTime><planFinishTime>2026-11-30 00-00-00</planFinishTime><updateTime>2026-11-30 00-00-00</updateTime><isMilestone>1</isMilestone></task></tasks>"
				+ "<testDescNode><testDesc><testDescUid>d1" + s + "</testDescUid><name>系统测试说明</name><tagCount>2</tagCount></testDesc></testDescNode>"
				+ "<activityNode><activity><uid>a1" + s + "</uid><name>系统测试</name><startTime>2026-11-05 00-00-00</startTime><dueTime>2026-12-20 00-00-00</dueTime></activity></activityNode>"
				+ "<stageNode><stage><activityUid>a1" + s + "</activityUid><stageUid>s1" + s + "</stageUid><name>第一轮</name><testDescUid>d1" + s + "</testDescUid><ord>1</ord></stage></stageNode>"
				+ "<caseNode><case><testDescUid>d1" + s + "</testDescUid><caseUid>c1" + s + "</caseUid><name>登录</name><ord>1</ord><status>测试完毕（通过）</status><testPersonName>王五</testPersonName><designer>王五</designer><designDate>2026-11-06 00-00-00</designDate><modifyDate>2026-11-06 00-00-00</modifyDate></case>"
				+ "<case><testDescUid>d1" + s + "</testDescUid><caseUid>c2" + s + "</caseUid><name>保存</name><ord>2</ord><status>测试完毕（未通过）</status><testPersonName>王五</testPersonName><designer>赵六</designer><designDate>2026-11-07 00-00-00</designDate><modifyDate>2026-11-18 00-00-00</modifyDate></case></caseNode>"
				+ "<stepNode><step><caseUid>c1" + s + "</caseUid><stepUid>st1" + s + "</stepUid><testDescUid>d1" + s + "</testDescUid><operation>点登录</operation><ord>1</ord></step></stepNode>"
				+ "<ticketNode><ticket><ticketUid>tt1" + s + "</ticketUid><STicketSeverityId>1</STicketSeverityId><personByReporter>王五</personByReporter><title>保存失败</title><bornTime>2026-11-18 00-00-00</bornTime></ticket></ticketNode>"
				+ "<rTicketNode><step><testDescUid>d1" + s + "</testDescUid><caseUid>c2" + s + "</caseUid><ticketUid>tt1" + s + "</ticketUid></step></rTicketNode>"
				+ "<memorabiliaFiles><rfile memorabiliaId=\"1\"><fileId>1</fileId></rfile></memorabiliaFiles><files>" + file(1) + "</files>"
				+ "<rPlanFiles><rfile planUid=\"p1" + s + "\"><fileId>2</fileId></rfile></rPlanFiles><planFiles>" + file(2) + "</planFiles>"
				+ "<rTaskFiles><rfile taskUID=\"k1" + s + "\"><fileId>3</fileId></rfile></rTaskFiles><taskFiles>" + file(3) + "</taskFiles></datas>";
		// The temporary file is not deleted here; each call leaves its own zip behind.
		File f = File.createTempFile("monitor", ".zip");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(f));
		// The package is expected to hold its data at this single entry path.
		out.putNextEntry(new ZipEntry("projectMonitor/projectMonitor.xml"));
		// Written as UTF-8 to match the XML declaration, since the contents include Chinese text.
		out.write(x.getBytes(StandardCharsets.UTF_8));
		// Closing writes the zip central directory; an unclosed archive cannot be read by the
		// import.
		out.close();
		return f;
	}

	/** An attachment's node in a package. */
	private static String file(int id) {
		// The id attribute is what the rfile fileId elements in zip refer to, tying each
		// attachment to its memorabilia, plan or task.
		return "<file id=\"" + id + "\"><name>纪要</name><suffix>doc</suffix><typeId>1</typeId><path>monitor/" + id + ".doc</path><size>10</size><createTime>2026-11-10 18:00:00</createTime></file>";
	}

	/** Uploads a package as the import screen does, and answers the action (success, message). */
	private ProcessMonitorAction upload(File file, String name) throws Exception {
		// Only project_id is set. The file arrives through setters on the action rather than as a
		// multipart request.
		fresh();
		ActionProxy proxy = proxy("/uploadProcessMonitorZip.action");
		// The action is fetched before execute so its file and file-name arrays can be filled
		// directly, standing in for what the upload interceptor would set.
		ProcessMonitorAction action = (ProcessMonitorAction) proxy.getAction();
		action.setAttachments(new File[] { file });
		action.setAttachmentsFileName(new String[] { name });
		// The result string is ignored; callers judge the outcome by the action's success flag and
		// message.
		proxy.execute();
		return action;
	}

	private Integer importUnit(String unit, String s) throws Exception {
		ProcessMonitorAction action = upload(zip(unit, s), "data.zip");
		// On failure the assertion shows the action's message, which explains the refusal.
		assertTrue(action.getMessage(), action.isSuccess());
		// Returns the id found by name, so a re-import that reuses the unit returns the same id as
		// before.
		return unitId(unit);
	}

	/**
	 * Start and end parameters wide enough to hold every dated record of the package.
	 */
	private static final String[] RANGE = { "startTime", "2026-11-01", "endTime", "2026-12-31" };

	/**
	 * Puts the range pairs first and the extra pairs after. For example, with("unitId", "5") gives
	 * startTime, its value, endTime, its value, unitId, 5: six elements.
	 */
	private String[] with(String... more) {
		String[] all = new String[RANGE.length + more.length];
		System.arraycopy(RANGE, 0, all, 0, RANGE.length);
		System.arraycopy(more, 0, all, RANGE.length, more.length);
		return all;
	}

	@Test
	public void unitsAreAddedListedRenamedAndDeletedWithUniqueNames() throws Exception {
		// A unit name already used in the project is refused with a message in the JSON rather
		// than an error result.
		assertTrue(call("addBunit", "projectMonitorBUnits.unitName", "一所", "projectMonitorBUnits.phone", "010").contains("\"success\":true"));
		assertTrue(call("addBunit", "projectMonitorBUnits.unitName", "一所").contains("单位已存在"));
		assertTrue(call("addBunit", "projectMonitorBUnits.unitName", "二所").contains("\"success\":true"));
		String list = call("loadBunit");
		// The listing is expected to show the later-added unit before the earlier one, so the
		// second name's index is the smaller.
		assertTrue(list, list.indexOf("二所") < list.indexOf("一所"));
		String second = String.valueOf(unitId("二所"));
		// Renaming a unit to another unit's name is refused; renaming it to an unused name keeps
		// its id.
		assertTrue(call("modifyBunit", "projectMonitorBUnits.BUnitId", second, "projectMonitorBUnits.unitName", "一所").contains("单位名称已存在"));
		assertTrue(call("modifyBunit", "projectMonitorBUnits.BUnitId", second, "projectMonitorBUnits.unitName", "三所").contains("\"success\":true"));
		assertEquals(Integer.valueOf(second), unitId("三所"));
		// deleteBunit takes the ids as BUnitIds; afterwards the name lookup finds nothing.
		call("deleteBunit", "BUnitIds", second);
		assertNull(unitId("三所"));
		// loadBunits is a different action from loadBunit and must still list the unit that was
		// not deleted.
		assertTrue(call("loadBunits").contains("一所"));
	}

	@Test
	public void packageImportFillsEveryTableAndReimportUpdatesInPlace() throws Exception {
		// One import fills every monitor table; each count equals the number of nodes of that kind
		// in the package built by zip.
		Integer unit = importUnit("一所", "a");
		assertEquals(2, count("ProjectMonitorBrief", ID));
		// The batch table carries a plain projectId column instead of a composite id; its two rows
		// come from the two briefs, which fall in different months.
		assertEquals(2, count("ProjectMonitorBatch", "e.projectId=?"));
		assertEquals(1, count("ProjectMonitorMemorabilia", ID));
		assertEquals(1, count("ProjectMonitorTeam", "e.project.id=?"));
		assertEquals(2, count("ProjectMonitorTicket", ID));
		assertEquals(2, count("ProjectMonitorSvnConfigLog", ID));
		assertEquals(1, count("ProjectMonitorPlan", ID));
		assertEquals(1, count("ProjectMonitorTask", ID));
		assertEquals(1, count("ProjectMonitorTestActivity", ID));
		// Stages reach the project through their activity's composite id.
		assertEquals(1, count("ProjectMonitorActivityStage", "e.id.projectMonitorTestActivity.id.project.id=?"));
		assertEquals(1, count("ProjectMonitorCaseStep", STEP));
		assertEquals(1, count("ProjectMonitorTestTicket", ID));
		// a status text without an id: passed gives 2, failed gives 1
		List<?> cases = commonDao.findObjectsByQuery("from ProjectMonitorCaseResult c where c.id.projectMonitorTestDesc.id.project.id=? order by c.ord", projectId, 0);
		assertEquals(Integer.valueOf(2), ((ProjectMonitorCaseResult) cases.get(0)).getStatusId());
		assertEquals(Integer.valueOf(1), ((ProjectMonitorCaseResult) cases.get(1)).getStatusId());

		// Importing the same package again must reuse the unit and update rows by uid, so the unit
		// id and the counts stay as they were.
		assertEquals(unit, importUnit("一所", "a"));
		assertEquals(2, count("ProjectMonitorBrief", ID));
		assertEquals(2, count("ProjectMonitorTicket", ID));
		// the same team text is not recorded twice
		assertEquals(1, count("ProjectMonitorTeam", "e.project.id=?"));
	}

	@Test
	public void importRefusesOtherFilesAndABriefOfAnotherUnit() throws Exception {
		// An empty file with a .txt name; the import refuses it by type before reading its
		// contents.
		File text = File.createTempFile("monitor", ".txt");
		ProcessMonitorAction action = upload(text, "data.txt");
		assertFalse(action.isSuccess());
		assertEquals("文件类型错误！", action.getMessage());

		importUnit("一所", "a");
		// This package names a different unit but carries the same uids as the first unit's
		// import, so it is refused and the message names the unit that owns them.
		action = upload(zip("三所", "a"), "data.zip");
		assertFalse(action.isSuccess());
		assertTrue(action.getMessage(), action.getMessage().contains("原单位名称：一所"));
		// the unit the refused package made is taken back
		assertNull(unitId("三所"));
	}

	@Test
	public void periodOverviewAndBriefOfAPeriod() throws Exception {
		Integer unit = importUnit("一所", "a");
		// BEFORE with a month asks for a run of six periods that ends at the requested month, so
		// the last entry of dateList is that month.
		ProcessMonitorResultBean result = (ProcessMonitorResultBean) page("searchProcessMonitor", "resultBean",
				"unitIds", String.valueOf(unit), "typeId", "3", "reportTime", "2026-12", "searchType", "BEFORE");
		assertEquals(6, result.getDateList().size());
		assertEquals("2026-12", result.getDateList().get(5));
		ProcessMonitorShowBean row = result.getShowList().get(0);
		assertEquals("一所", row.getUnitName());

		// Only the brief in the requested month is returned. A month with no brief gives an empty
		// root, as does a different report type for the same month.
		String brief = call("showBriefByDate", "unitIds", String.valueOf(unit), "projectId", String.valueOf(projectId), "reportTime", "2026-12", "reportTypeId", "3");
		assertTrue(brief, brief.contains("十二月") && !brief.contains("十一月"));
		assertTrue(call("showBriefByDate", "unitIds", String.valueOf(unit), "projectId", String.valueOf(projectId), "reportTime", "2026-10", "reportTypeId", "3").contains("\"root\":[]"));
		// a quarterly search finds no monthly batch
		assertTrue(call("showBriefByDate", "unitIds", String.valueOf(unit), "projectId", String.valueOf(projectId), "reportTime", "2026-12", "reportTypeId", "2").contains("\"root\":[]"));
	}

	@Test
	public void analysisReportsGroupBriefsTeamTicketsAndLogsByUnit() throws Exception {
		Integer unit = importUnit("一所", "a");
		String p = String.valueOf(projectId);
		// contentType 1 selects the brief report; both briefs fall inside RANGE, so the unit's row
		// counts two.
		List<?> briefs = (List<?>) page("getSearchAnalysisDataResult", "projectMonitorReportBean", with("contentType", "1", "reportTypeId", "3", "projectId", p, "unitIds", String.valueOf(unit)));
		assertEquals(2, ((ProjectMonitorReportBean) briefs.get(0)).getRows());
		// the brief of 2026-12-03 lies outside a range ending on 2026-12-01
		briefs = (List<?>) page("getSearchAnalysisDataResult", "projectMonitorReportBean", "contentType", "1", "reportTypeId", "3", "projectId", p, "startTime", "2026-11-01", "endTime", "2026-12-01");
		// With no unitIds the search still returns a row for the unit, now counting only the brief
		// inside the shorter range.
		assertEquals(1, ((ProjectMonitorReportBean) briefs.get(0)).getRows());

		// contentType 3 selects the team report; its range starts earlier than RANGE and still
		// covers the snapshot's acquisition time.
		List<?> team = (List<?>) page("getSearchAnalysisDataResult", "projectMonitorTeam", "contentType", "3", "projectId", p, "startTime", "2026-10-01", "endTime", "2026-12-31");
		ProjectMonitorTeam member = (ProjectMonitorTeam) ((ProjectMonitorReportBean) team.get(0)).getBeans().get(0);
		// Each member is shown as name plus roles in full-width parentheses, joined by commas; the
		// member whose roles are the text null appears without parentheses.
		assertEquals("张三（总体）,李四", member.getTeamInformation());

		// contentType 4 selects the ticket counts; the expected numbers in the three rows come
		// from the two tickets of the package.
		List<?> tickets = (List<?>) page("getSearchAnalysisDataResult", "showTicketBean", with("contentType", "4", "projectId", p));
		List<TicketCountBean> rows = ((ShowTicketBean) tickets.get(0)).getList();
		assertEquals(Integer.valueOf(1), rows.get(0).getCount1());
		assertEquals(Integer.valueOf(1), rows.get(0).getCount2());
		assertEquals(Integer.valueOf(1), rows.get(1).getCount1());
		assertEquals(Integer.valueOf(0), rows.get(2).getCount1());
		assertEquals(Integer.valueOf(1), rows.get(2).getCount2());

		// contentType 5 groups the log entries into one row for the unit, while showReportByUnit
		// lists both entries.
		List<?> logs = (List<?>) page("getSearchAnalysisDataResult", "showSvnLogBean", with("contentType", "5", "projectId", p));
		assertEquals(1, ((ProjectMonitorReportBean) logs.get(0)).getRows());
		assertEquals(2, ((List<?>) page("showReportByUnit", "logs", with("unitId", String.valueOf(unit)))).size());
		String u = String.valueOf(unit);
		// contentType 2 gives one memorabilia group, 6 gives two dates, 7 one task and 8 one
		// document.
		assertEquals(1, ((List<?>) page("getSearchAnalysisDataResult", "memorabiliaGroupList", with("contentType", "2", "projectId", p, "unitIds", u))).size());
		assertEquals(2, ((List<?>) page("getSearchAnalysisDataResult", "dateList", with("contentType", "6", "projectId", p, "unitIds", u))).size());
		assertEquals(1, ((List<?>) page("getSearchAnalysisDataResult", "taskList", with("contentType", "7", "projectId", p, "unitIds", u))).size());
		assertEquals(1, ((List<?>) page("getSearchAnalysisDataResult", "showDocBeanList", with("contentType", "8", "projectId", p, "unitIds", u))).size());
	}

	@Test
	public void ticketListsFollowKindSeverityAndTestLinks() throws Exception {
		String unit = String.valueOf(importUnit("一所", "a"));
		// Ticket uids carry the package suffix, so t1a and t2a are the new and the closed ticket.
		// The kind and severity filters must each keep one and drop the other.
		String news = call("showTicketInfoForType", with("unitId", unit, "type", "new", "severityId", "2"));
		assertTrue(news, news.contains("t1a") && !news.contains("t2a"));
		String closed = call("showTicketInfoForType", with("unitId", unit, "type", "close", "severityId", "1"));
		assertTrue(closed, closed.contains("t2a") && !closed.contains("t1a"));
		// The action name is used as it stands; without a kind filter both tickets of the unit are
		// listed.
		String open = call("showMonitorTickectReport", with("unitId", unit));
		assertTrue(open, open.contains("t1a") && open.contains("t2a"));
		// a test ticket carries the name of the test description its case belongs to
		String linked = call("showTicketByActivity", with("unitId", unit, "activityUid", "a1a", "type", "1"));
		assertTrue(linked, linked.contains("tt1a"));
		// Grouped counts label their rows with the test description name.
		assertTrue(call("showCountTicketInfo", with("unitId", unit, "type", "ALL", "group", "GROUP")).contains("系统测试说明"));
	}

	@Test
	public void groupedDetailsOfAProjectWithoutActivitiesLeaveOtherProjectsOut() throws Exception {
		// Two projects each get a unit of the same name; after makeProject runs again, projectId
		// and every later request refer to the second project.
		importUnit("一所", "a");
		makeProject();
		String unit = String.valueOf(importUnit("一所", "b"));
		// Flushed before the plain SQL deletes so the imported rows are already in the database
		// when the deletes run.
		sessionFactory.getCurrentSession().flush();
		// Stages are removed before the activities they name, leaving the second project with no
		// test activities.
		commonDao.excuteUpdateOrDeleteSQL("DELETE FROM project_monitor_activity_stage WHERE project_id = ?", projectId);
		commonDao.excuteUpdateOrDeleteSQL("DELETE FROM project_monitor_test_activity WHERE project_id = ?", projectId);
		// the other project's activity starts in the range: this project's details go by date alone
		assertTrue(call("showCountTicketInfo", with("unitId", unit, "type", "ALL", "group", "GROUP")).contains("tt1b"));
		// Both cases of this project are listed, and neither case of the first project is.
		assertEquals(2, ((List<?>) page("showTestCaseInfo", "caseList", with("unitId", unit, "type", "TEST", "group", "GROUP"))).size());
	}

	@Test
	public void caseReportsCarryTheirStepsAndCountAddedAndModified() throws Exception {
		String unit = String.valueOf(importUnit("一所", "a"));
		// Both cases were designed inside the range, so listing added cases returns both.
		List<?> added = (List<?>) page("showDescGroupCase", "caseList", with("unitId", unit, "testDescUid", "d1a", "type", "ADD"));
		assertEquals(2, added.size());
		for (Object c : added) {
			ProjectMonitorCaseResult result = (ProjectMonitorCaseResult) c;
			// The message is the case name. The expected value is whether this is the case that
			// has a step, and the actual value is whether its step text contains the first step's
			// label; the two must agree for each case.
			assertEquals(result.getName(), "登录".equals(result.getName()), result.getStepBuffer() != null && result.getStepBuffer().contains("步骤 1"));
		}
		// a case modified on another day than it was designed counts as modified too
		assertEquals(3, ((List<?>) page("showCaseInfoReport", "caseList", with("unitId", unit, "type", "ALL"))).size());
		// PAST with the activity uid returns one case.
		assertEquals(1, ((List<?>) page("showCaseExecuteByActivity", "caseList", with("unitId", unit, "activityUid", "a1a", "type", "PAST"))).size());
		// showAllEvents lists one entry for the unit's imported data.
		assertEquals(1, ((List<?>) page("showAllEvents", "list", with("unitId", unit))).size());
	}

	@Test
	public void chartsAreDrawnFromTheImportedData() throws Exception {
		String unit = String.valueOf(importUnit("一所", "a"));
		// Each chart action streams an image; the content type is compared without any charset
		// suffix.
		for (String chart : new String[] { "showTicketBarChart", "showUnitLogChart", "showUnitReportByDay", "showTicketTimeSeriesChart" }) {
			// One parameter set serves every chart; each action reads only the names it needs.
			fresh(with("projectId", String.valueOf(projectId), "unitIds", unit, "unitId", unit));
			executeAction("/" + chart + ".action");
			assertEquals(chart, "image/png", response.getContentType().split(";")[0]);
			// More than 1000 bytes is taken as evidence that a drawn chart was written rather than
			// an empty or error body.
			assertTrue(chart, response.getContentAsByteArray().length > 1000);
		}
	}

	@Test
	public void mergingAUnitMovesItsDataAndRemovesIt() throws Exception {
		// The two units use different suffixes, so none of their uids collide.
		Integer first = importUnit("一所", "a");
		Integer second = importUnit("二所", "b");
		// The source unit's rows move to the target and the source unit is removed.
		assertTrue(call("modifyMergeUnit", "sourceUnitId", String.valueOf(second), "targetUnitId", String.valueOf(first)).contains("\"success\":true"));
		assertNull(unitId("二所"));
		// Briefs and tickets are counted under the target unit only: the two from each unit give
		// four.
		assertEquals(2, count("ProjectMonitorCaseStep", STEP));
		assertEquals(4, count("ProjectMonitorBrief", "e.projectMonitorBUnits.BUnitId=" + first + " and e.id.project.id=?"));
		assertEquals(4, count("ProjectMonitorTicket", "e.id.projectMonitorBUnits.BUnitId=" + first + " and e.id.project.id=?"));
		// the memorabilia with the same id under both units is kept once, with the attachments of both
		assertEquals(1, count("ProjectMonitorMemorabilia", ID));
		assertEquals(2, count("RMonitorMemorabiliaFile", "e.id.projectMonitorMemorabilia.id.project.id=?"));
		// a unit whose test records have the uids of the target's, which have case results and steps of their own
		assertTrue(upload(zip("三所", "c", "a"), "data.zip").isSuccess());
		assertTrue(call("modifyMergeUnit", "sourceUnitId", String.valueOf(unitId("三所")), "targetUnitId", String.valueOf(first)).contains("\"success\":true"));
		assertNull(unitId("三所"));
		// The step count stays at two and the case results at four, so the colliding records are
		// not added again; the plan and task attachment links still grow to three.
		assertEquals(2, count("ProjectMonitorCaseStep", STEP));
		assertEquals(4, count("ProjectMonitorCaseResult", "e.id.projectMonitorTestDesc.id.project.id=?"));
		assertEquals(3, count("RProjectMonitorPlanFile", "e.id.projectMonitorPlan.id.project.id=?"));
		assertEquals(3, count("RProjectMonitorTaskFile", "e.id.projectMonitorTask.id.project.id=?"));
	}

	@Test
	public void monitorConfigIsOnePerProject() throws Exception {
		// The first save creates the project's configuration; the second save with another unit
		// name replaces it instead of adding a row.
		String p = String.valueOf(projectId);
		assertTrue(call("addOrModifyMonitorConfig", "projectMonitorConfig.project.id", p, "projectMonitorConfig.unitName", "总体部").contains("\"success\":true"));
		call("addOrModifyMonitorConfig", "projectMonitorConfig.project.id", p, "projectMonitorConfig.unitName", "总体室");
		String found = call("findMonitorConfig", "projectId", p);
		assertTrue(found, found.contains("总体室") && !found.contains("总体部"));
		// The configuration page action puts the project id into the action context.
		assertEquals(Integer.valueOf(projectId), page("openProjectMonitorConfig", "projectId"));
	}

	@Test
	public void logChartsGiveEveryUnitAPointForEveryPeriod() throws Exception {
		// Unit ids joined with @ form the unitIds list the chart actions read.
		String units = importUnit("一所", "a") + "@" + importUnit("二所", "b");
		for (String chart : new String[] { "showUnitLogTimeSeriesChart", "showUnitReportByDay" }) {
			fresh(with("projectId", String.valueOf(projectId), "unitIds", units));
			ActionProxy proxy = proxy("/" + chart + ".action");
			proxy.execute();
			// The action is cast to read the chart it built, and the values are checked on the
			// chart's category dataset rather than on the image bytes.
			org.jfree.data.category.CategoryDataset data = ((com.torleto.projectMonitor.action.ProjectSearchAnalysisAction) proxy.getAction()).getChart().getCategoryPlot().getDataset();
			// One row per unit; every cell must hold a value, so a unit with no log in some period
			// still gets a point for it.
			assertEquals(chart, 2, data.getRowCount());
			for (int r = 0; r < data.getRowCount(); r++) {
				for (int c = 0; c < data.getColumnCount(); c++) {
					assertTrue(chart + " " + data.getRowKey(r) + " " + data.getColumnKey(c), data.getValue(r, c) != null);
				}
			}
		}
	}
}
