/*
 * Integration tests drive the ticket and test-management struts actions and three RTF export
 * servlets through mock requests, then check the JSON they answer, values on the struts value
 * stack, database rows and files written under ConfigUtil.fileUploadPath. setUpProject runs before
 * each test: it ensures persons 101 and 102 exist, saves a new project and opens the first
 * request. Every later call goes through newRequest, which flushes and clears the shared Hibernate
 * session and rebuilds the logged-in mock request with that project id in its session. Helpers
 * such as addTicket, workflowWith, addActivity and addCase chain several requests into one setup
 * step. Tests whose code reads through sessions of its own commit with TestTransaction and delete
 * those rows again in a finally block.
 */
package com.torleto.parts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.util.List;

import javax.annotation.Resource;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

import org.hibernate.SessionFactory;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.test.context.transaction.TestTransaction;
import org.springframework.web.context.WebApplicationContext;

import com.opensymphony.xwork2.ActionProxy;
import com.opensymphony.xwork2.util.ValueStack;
import com.torleto.ActionTestBase;
import com.torleto.domain.Project;
import com.torleto.domain.User;
import com.torleto.plan.domain.RTaskCase;
import com.torleto.plan.domain.STaskAssignmenttype;
import com.torleto.plan.domain.Task;
import com.torleto.plan.domain.TaskAssignment;
import com.torleto.servlet.TestActivityStageResultRTFServlet;
import com.torleto.servlet.TestCasePlanRTFServlet;
import com.torleto.servlet.TestCaseResultRTFServlet;
import com.torleto.stubs.OpenFireWebService;
import com.torleto.test.action.TestActivityAction;
import com.torleto.test.domain.TestActivityStage;
import com.torleto.test.domain.TestCase;
import com.torleto.test.domain.TestDescriptionCaseResult;
import com.torleto.test.domain.TestDescriptionCaseResultId;
import com.torleto.test.domain.TestsActivity;
import com.torleto.ticket.beans.TicketReportBean;
import com.torleto.ticket.domain.Ticket;
import com.torleto.ticket.domain.TicketHistory;
import com.torleto.ticket.domain.TicketWorkflows;
import com.torleto.utils.ConfigUtil;

/**
 * Jobs of the tickets-tests part (tickets, their workflows, templates, basic data, import/export and
 * statistics; test activities, descriptions, cases and case packages) called through struts.xml
 * against MariaDB.
 */
public class TicketsTestsTest extends ActionTestBase {

	/**
	 * Injected session factory whose current session newRequest flushes and clears; dropCommitted
	 * also runs its raw SQL deletes through it.
	 */
	@Resource
	private SessionFactory sessionFactory;

	/**
	 * Id of the project saved in setUpProject; newRequest stores it in each request's session, and
	 * tests also send it as a parameter.
	 */
	private Integer projectId;

	/**
	 * INSERT IGNORE lets this statement succeed when persons 101 and 102 already exist, so the
	 * setup can run before every test.
	 */
	@Before
	public void setUpProject() {
		// the disposers the tests hand tickets to
		commonDao.excuteUpdateOrDeleteSQL("INSERT IGNORE INTO person (id, name, unit_id, is_deleted) VALUES (101, '张三', 1, 0), (102, '李四', 1, 0)");
		Project project = new Project();
		project.setName("缺陷测试项目-TT");
		commonDao.saveObject(project);
		// The id is generated when the project is saved, so it can only be read after saveObject.
		projectId = project.getId();
		// Opening the first request here is what lets tests without their own setup use the
		// request and its projectId straight away.
		newRequest();
	}

	/** A new request: as the program's OpenSessionInViewFilter does, it starts with an empty Hibernate session. */
	private void newRequest() {
		// Flushing first writes out anything a helper or an earlier action changed; clearing
		// without it would drop those changes, and clearing makes the next action load entities
		// from the database rather than reuse cached ones.
		sessionFactory.getCurrentSession().flush();
		sessionFactory.getCurrentSession().clear();
		// The projectId attribute is set only after the mock objects and login are in place, so it
		// lands on the session of the request just built.
		initServletMockObjects();
		loginAsAdmin();
		request.getSession().setAttribute("projectId", projectId);
	}

	/**
	 * Reads a value an action put into the value stack context; the stack is taken from the
	 * current request, so an action must have run on it first. A key the action never set gives
	 * null.
	 */
	private Object pageValue(String key) {
		ValueStack stack = (ValueStack) request.getAttribute("struts.valueStack");
		return stack.getContext().get(key);
	}

	/**
	 * Creates a ticket of type 1 with disposer 101 through the action, then reloads it by title
	 * within the project, so titles must differ between calls in one test or the unique lookup
	 * fails.
	 */
	private Ticket addTicket(String title, String severity) throws Exception {
		newRequest();
		request.setParameter("projectId", projectId.toString());
		request.setParameter("ticket.title", title);
		request.setParameter("ticket.problemDesc", title + "的描述");
		request.setParameter("ticket.STicketType.id", "1");
		request.setParameter("ticket.STicketSeverity.id", severity);
		request.setParameter("ticket.personByDisposerId.id", "101");
		String out = executeAction("/addNewTicket.action");
		// The response text is the assertion message, so a failed creation shows what the action
		// answered.
		assertTrue(out, out.contains("\"success\":true"));
		return (Ticket) commonDao.uniqueResultHQL("from Ticket t where t.title = ? and t.project.id = ?", title, projectId);
	}

	/**
	 * Needs three requests in this order: the workflow must exist before its uid can be given to
	 * the status and project calls. statusIds is a comma-separated list of status ids, e.g.
	 * "1,2,3". The lookup by the fixed name allows only one such workflow per test.
	 */
	private TicketWorkflows workflowWith(String statusIds) throws Exception {
		newRequest();
		request.setParameter("ticketWorkflows.name", "流程-TT");
		executeAction("/addTicketWorkflows.action");
		TicketWorkflows w = (TicketWorkflows) commonDao.uniqueResultHQL("from TicketWorkflows w where w.name = ?", "流程-TT");
		newRequest();
		request.setParameter("workflowUid", w.getWorkflowUid());
		request.setParameter("statusIds", statusIds);
		executeAction("/addTicketWorkflowsStatus.action");
		newRequest();
		request.setParameter("workflowUid", w.getWorkflowUid());
		// This action reads the project id under the lower-case parameter name projectid, unlike
		// the ticket actions.
		request.setParameter("projectid", projectId.toString());
		executeAction("/setProjectWorkflow.action");
		return w;
	}

	/**
	 * Answers the action's raw output so callers can check either success or a specific refusal
	 * message.
	 */
	private String addTransition(TicketWorkflows w, String name, String from, String to) throws Exception {
		newRequest();
		request.setParameter("workflowUid", w.getWorkflowUid());
		request.setParameter("transition.name", name);
		request.setParameter("currentStatusId", from);
		request.setParameter("destinationId", to);
		return executeAction("/addTicketStatusTransition.action");
	}

	/**
	 * Adds an activity in status 1 and reloads it by name, so each test uses a name of its own.
	 */
	private TestsActivity addActivity(String name) throws Exception {
		newRequest();
		request.setParameter("testActivity.name", name);
		request.setParameter("testActivity.startTime", "2026-02-01");
		request.setParameter("testActivity.STestActivityStatus.id", "1");
		String out = executeAction("/addActivity.action");
		assertTrue(out, out.contains("\"success\":true"));
		return (TestsActivity) commonDao.uniqueResultHQL("from TestsActivity a where a.name = ?", name);
	}

	/**
	 * The stage with ord 0 is the one the activity receives when it is created; its composite id
	 * carries the activity.
	 */
	private TestActivityStage firstStage(TestsActivity a) {
		return (TestActivityStage) commonDao.uniqueResultHQL(
				"from TestActivityStage s where s.id.testActivity.uid = ? and s.ord = 0", a.getUid());
	}

	/**
	 * Every case goes into section secTT with type 1 and case status 2; steps is a JSON array of
	 * steps, sent only when not null.
	 */
	private void addCase(String descUid, String caseUid, String name, int ord, String steps) throws Exception {
		newRequest();
		request.setParameter("testDescriptionCaseResult.id.descCaseUid", caseUid);
		request.setParameter("testDescriptionCaseResult.id.testDescUid", descUid);
		request.setParameter("testDescriptionCaseResult.sectionUid", "secTT");
		request.setParameter("testDescriptionCaseResult.name", name);
		request.setParameter("testDescriptionCaseResult.ord", String.valueOf(ord));
		request.setParameter("testDescriptionCaseResult.STestType.id", "1");
		request.setParameter("testDescriptionCaseResult.STestCaseStatus.id", "2");
		if (steps != null) request.setParameter("testCaseStepStr", steps);
		String out = executeAction("/addTestDescCaseTest.action");
		assertTrue(out, out.contains("\"success\":true"));
	}

	// ---- TicketAction: create, list, search, dispose ----

	@Test
	public void newTicketsGetNextTagAndAreListedForTheProject() throws Exception {
		Ticket a = addTicket("登录崩溃-TT", "2");
		Ticket b = addTicket("报表错位-TT", "4");
		// Tags follow one another: if the first tag reads as the number n, the second reads as n +
		// 1.
		assertEquals(Long.parseLong(a.getTag()) + 1, Long.parseLong(b.getTag()));
		// A 32-character tag that still parses as a long is padded with leading zeros, so the
		// counter sits at its right end.
		assertEquals(32, b.getTag().length());
		// A ticket created without directToStatus starts in status 1.
		assertEquals(Short.valueOf((short) 1), a.getSTicketStatus().getId());

		newRequest();
		request.setParameter("conditions", "nomessage");
		request.setParameter("ticketShowType", "3");
		String out = executeAction("/listPersonTickets.action");
		assertTrue(out, out.contains("登录崩溃-TT") && out.contains("报表错位-TT"));
		// totalProperty is the listed count, here the two tickets just added.
		assertTrue(out, out.contains("\"totalProperty\":2"));
	}

	@Test
	public void ticketMadeAndClosedAtOnceNotifiesItsDisposerAndRecordsItsStatus() throws Exception {
		// Binding port 0 lets the system pick a free port; closing the socket frees it for the
		// OpenFireWebService server started next.
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		OpenFireWebService openFire = new OpenFireWebService(ConfigUtil.openfireToken, null).start(port);
		// The configured port is saved and pointed at the local server so the program sends its
		// message there; the finally block restores it.
		String openFirePort = ConfigUtil.openfirePort;
		ConfigUtil.openfirePort = String.valueOf(port);
		try {
			// 张三 takes ticket messages (source 12) as instant messages
			commonDao.excuteUpdateOrDeleteSQL("INSERT IGNORE INTO user (id, person_id, user_type_id, username) VALUES (101, 101, 0, 'zhangsan_tt')");
			commonDao.excuteUpdateOrDeleteSQL("INSERT INTO r_person_message_template_config (person_id, message_template_id, is_use_message_template) VALUES (101, 1, 0)");
			commonDao.excuteUpdateOrDeleteSQL("INSERT INTO r_message_source_person_outport (person_id, message_outport_id, message_source_id) VALUES (101, 3, 12)");
			newRequest();
			request.setParameter("projectId", projectId.toString());
			request.setParameter("ticket.title", "即建即关-TT");
			request.setParameter("ticket.personByDisposerId.id", "101");
			// directToStatus 3 creates the ticket and moves it to status 3 within the same
			// request.
			request.setParameter("directToStatus", "3");
			assertTrue(executeAction("/addNewTicket.action").contains("\"success\":true"));
			// The history row for status 3 records the step from the new status to the closed one.
			TicketHistory h = (TicketHistory) commonDao.uniqueResultHQL("from TicketHistory h where h.ticket.title = ? and h.STicketStatus.id = 3", "即建即关-TT");
			assertTrue(h.getChangedRecord(), h.getChangedRecord().startsWith("状态：新建 → 已关闭"));
			// The message can arrive after the action has returned, so this polls up to 100 times
			// with 100 ms pauses, about ten seconds in all, and stops as soon as one arrives.
			for (int i = 0; i < 100 && openFire.getMessages().isEmpty(); i++) Thread.sleep(100);
			// Element 1 of the first message is the recipient, the username of user 101.
			assertEquals("zhangsan_tt", openFire.getMessages().get(0)[1]);
		} finally {
			openFire.stop();
			ConfigUtil.openfirePort = openFirePort;
		}
	}

	@Test
	public void ticketWithoutTitleIsNotCreated() throws Exception {
		// No newRequest is needed: setUpProject already built this request with the project in its
		// session.
		request.setParameter("projectId", projectId.toString());
		request.setParameter("ticket.problemDesc", "没有标题");
		String out = executeAction("/addNewTicket.action");
		assertTrue(out, out.contains("\"success\":false"));
		assertTrue(out, out.contains("新建缺陷失败"));
	}

	@Test
	public void searchFiltersByKeywordAndSeverity() throws Exception {
		addTicket("登录崩溃-TT", "2");
		addTicket("登录超时-TT", "3");
		newRequest();
		request.setParameter("conditions", "登录");
		request.setParameter("ticketShowType", "3");
		// otherConditions is a JSON object of extra filters; the keyword matches both titles, and
		// severityId 3 leaves only the ticket added with severity 3.
		request.setParameter("otherConditions", "{\"projectId\":\"" + projectId + "\",\"severityId\":\"3\"}");
		String out = executeAction("/listPersonTickets.action");
		assertTrue(out, out.contains("登录超时-TT"));
		assertTrue(out, !out.contains("登录崩溃-TT"));
	}

	@Test
	public void disposePageShowsTheTicketNumber() throws Exception {
		Ticket t = addTicket("处置页-TT", "3");
		newRequest();
		request.setParameter("ticketUID", t.getUid());
		executeAction("/disposeTicket.action");
		// Parsing the tag as an int drops its leading zeros, so a tag that ends in 5 after zeros
		// is shown as "#5".
		assertEquals("缺陷 #" + Integer.parseInt(t.getTag()), pageValue("ticketInfo"));
		// disporerId is the disposer addTicket set, person 101.
		assertEquals(101, pageValue("disporerId"));
	}

	@Test
	public void disposingMovesStatusAndRecordsWhatChanged() throws Exception {
		Ticket t = addTicket("处置-TT", "2");
		newRequest();
		request.setParameter("project_id", projectId.toString());
		request.setParameter("ticket.uid", t.getUid());
		request.setParameter("ticket.STicketStatus.id", "3");
		request.setParameter("ticket.STicketResolution.id", "1");
		request.setParameter("ticket.personByDisposerId.id", "102");
		// statusId is the status the caller believes the ticket has; it matches the new ticket's
		// status 1, so the change is accepted.
		request.setParameter("statusId", "1");
		String out = executeAction("/addTicketHistory.action");
		assertTrue(out, out.contains("\"success\":true"));
		Ticket after = commonDao.getObject(t.getUid(), Ticket.class);
		assertEquals(Short.valueOf((short) 3), after.getSTicketStatus().getId());
		assertEquals(Integer.valueOf(102), after.getPersonByDisposerId().getId());
		assertNotNull(after.getDisposeTime());
		TicketHistory h = (TicketHistory) commonDao.uniqueResultHQL(
				"from TicketHistory h where h.ticket.uid = ? and h.STicketStatus.id = 3", t.getUid());
		String record = h.getChangedRecord();
		// The history text names the new status, the resolution and the new disposer, person 102.
		assertTrue(record, record.contains("已关闭") && record.contains("已修复") && record.contains("李四"));
	}

	@Test
	public void disposingFromAStaleStatusIsRefused() throws Exception {
		Ticket t = addTicket("过期状态-TT", "2");
		newRequest();
		request.setParameter("project_id", projectId.toString());
		request.setParameter("ticket.uid", t.getUid());
		request.setParameter("ticket.STicketStatus.id", "3");
		// statusId 2 differs from the ticket's actual status 1, so the action refuses the change
		// as stale.
		request.setParameter("statusId", "2");
		String out = executeAction("/addTicketHistory.action");
		assertTrue(out, out.contains("缺陷变更历史添加失败"));
		// The refusal leaves the ticket in status 1.
		assertEquals(Short.valueOf((short) 1), commonDao.getObject(t.getUid(), Ticket.class).getSTicketStatus().getId());
	}

	// ---- TicketAction: workflows and transitions ----

	@Test
	public void nextTransitionsFollowCurrentStatusAndPersonGrants() throws Exception {
		TicketWorkflows w = workflowWith("1,2,3");
		assertTrue(addTransition(w, "指派", "1", "2").contains("\"success\":true"));
		assertTrue(addTransition(w, "直接关闭", "1", "3").contains("\"success\":true"));
		// This transition starts from status 2, so it must not be listed for status 1.
		addTransition(w, "关闭", "2", "3");

		newRequest();
		request.setParameter("projectid", projectId.toString());
		request.setParameter("currentStatusId", "1");
		String out = executeAction("/listNextStatusTransition.action");
		// Matching the quoted name avoids a false hit, since the plain name is a substring of the
		// direct-close transition's name.
		assertTrue(out, out.contains("指派") && out.contains("直接关闭") && !out.contains("\"关闭\""));

		// once the administrator is granted status 2 only, closing directly is no longer offered
		newRequest();
		request.setParameter("projectid", projectId.toString());
		// conditions is a JSON array of grants; with person 1 granted only status 2, the
		// transition into status 3 is no longer offered.
		request.setParameter("conditions", "[{\"personId\":\"1\",\"statusId\":\"2\",\"checked\":true}]");
		assertTrue(executeAction("/addOrCancelPersonStatus.action").contains("\"success\":true"));
		newRequest();
		request.setParameter("projectid", projectId.toString());
		request.setParameter("currentStatusId", "1");
		out = executeAction("/listNextStatusTransition.action");
		assertTrue(out, out.contains("指派") && !out.contains("直接关闭"));
	}

	@Test
	public void transitionMustUseStatusesOfItsWorkflowAndAUniqueName() throws Exception {
		TicketWorkflows w = workflowWith("1,2");
		// Status 3 is not among the workflow's statuses 1 and 2, so the transition is refused.
		String out = addTransition(w, "关闭", "1", "3");
		assertTrue(out, out.contains("状态不属于该工作流"));
		addTransition(w, "指派", "1", "2");
		// The name is refused as a duplicate even though its statuses differ from the first
		// transition's.
		out = addTransition(w, "指派", "2", "1");
		assertTrue(out, out.contains("存在重名动作"));
	}

	@Test
	public void workflowStatusUsedByATransitionCannotBeDeleted() throws Exception {
		TicketWorkflows w = workflowWith("1,2");
		addTransition(w, "指派", "1", "2");
		newRequest();
		request.setParameter("workflowUid", w.getWorkflowUid());
		// Status 2 is the destination of the transition just added, so deleting it is refused.
		request.setParameter("statusId", "2");
		assertTrue(executeAction("/deleteWorkflowsStatus.action").contains("\"success\":false"));
		// a workflow that a project uses cannot be deleted either
		newRequest();
		request.setParameter("workflowUid", w.getWorkflowUid());
		// workflowWith made this the project's workflow, so deleting it is refused.
		assertTrue(executeAction("/deleteTicketWorkflows.action").contains("\"success\":false"));
	}

	// ---- TicketAction: templates and basic data ----

	@Test
	public void templatesAreFoundByTheirTicketTypes() throws Exception {
		request.setParameter("ticketTemplate.name", "缺陷模板-TT");
		request.setParameter("ticketTemplate.content", "【步骤】【期望】");
		// ticketTypeId takes a comma-separated list; the template is linked to types 1 and 2.
		request.setParameter("ticketTypeId", "1,2");
		assertTrue(executeAction("/addTicketTemplate.action").contains("\"success\":true"));
		newRequest();
		request.setParameter("ticketTypeId", "2");
		String out = executeAction("/listTemplateByTicketType.action");
		// Listing by type 2 finds the template, and its type names are shown joined by a comma.
		assertTrue(out, out.contains("缺陷模板-TT") && out.contains("缺陷,改进"));
		newRequest();
		request.setParameter("ticketTypeId", "3");
		// Type 3 was not linked, so the template must not appear.
		assertTrue(!executeAction("/listTemplateByTicketType.action").contains("缺陷模板-TT"));
	}

	@Test
	public void basicDataRefusesDuplicateAndEmptyNames() throws Exception {
		// type 1 is the kind of basic data that the milestone list shows with its due date.
		request.setParameter("type", "1");
		request.setParameter("name", "节点-TT");
		request.setParameter("duetime", "2026-12-31");
		assertTrue(executeAction("/addData.action").contains("\"success\":true"));
		newRequest();
		request.setParameter("type", "1");
		request.setParameter("name", "节点-TT");
		// A second item of type 1 with the same name is refused as a duplicate.
		assertTrue(executeAction("/addData.action").contains("存在重名节点"));
		newRequest();
		request.setParameter("type", "3");
		request.setParameter("name", "");
		// An empty name is refused with a general error.
		assertTrue(executeAction("/addData.action").contains("添加基础数据出错"));
		newRequest();
		String out = executeAction("/listMilestoneData.action");
		assertTrue(out, out.contains("节点-TT") && out.contains("2026-12-31"));
	}

	// ---- TicketAction: statistics, export and import ----

	@Test
	public void statisticsCountTicketsPerSeverity() throws Exception {
		// Two tickets of severity 2 and one of severity 4 give counts to check per severity.
		addTicket("统计一-TT", "2");
		addTicket("统计二-TT", "2");
		addTicket("统计三-TT", "4");
		newRequest();
		request.setParameter("datatype", "BugsPerSeverity");
		request.setParameter("projectid", projectId.toString());
		String out = executeAction("/getStatisticalData.action");
		assertTrue(out, out.contains("\"success\":true"));
		// rows carries the ticket total and the data type joined by two underscores: 3 tickets
		// give "3__BugsPerSeverity".
		assertTrue(out, out.contains("\"rows\":\"3__BugsPerSeverity\""));
		// The per-severity data is a JSON string inside the JSON answer, hence the escaped quotes;
		// the label for severity 2 must show count 2.
		assertTrue(out, out.contains("严重\\\",\\\"count\\\":2"));
	}

	@Test
	public void ticketChartIsAPngImage() throws Exception {
		addTicket("图表-TT", "2");
		newRequest();
		request.setParameter("type", "BugsPerStatus");
		request.setParameter("projectid", projectId.toString());
		executeAction("/ticketChart.action");
		// Only the part before ";" is compared, since a charset may follow the media type.
		assertEquals("image/png", response.getContentType().split(";")[0]);
		// More than 100 bytes only shows that an image was written, not an empty response.
		assertTrue(response.getContentAsByteArray().length > 100);
	}

	@Test
	public void exportWritesAZipAndImportAddsTheTicketsToTheProject() throws Exception {
		addTicket("导出-TT", "2");
		newRequest();
		request.setParameter("condition.projectId", projectId.toString());
		request.setParameter("condition.severityIds", "2");
		request.setParameter("savePath", "ticketExportTT");
		String out = executeAction("/exportTicketData.action");
		// Takes the value of the message field from the JSON and turns escaped "\/" back into "/",
		// giving the zip path relative to the upload folder.
		String path = out.replaceAll(".*\"message\":\"([^\"]*)\".*", "$1").replace("\\/", "/");
		assertTrue(out, path.endsWith(".zip") && new File(ConfigUtil.fileUploadPath + "/" + path).isFile());

		// nanoTime makes the folder name unique, so runs do not read each other's files.
		File dir = new File(System.getProperty("java.io.tmpdir"), "ttImport" + System.nanoTime());
		new File(dir, "ticket").mkdirs();
		// A ticket with a fixed uid, type 1, severity 3 and status 3, in the layout the import
		// reads from ticket/tickets.xml.
		FileOutputStream xml = new FileOutputStream(new File(dir, "ticket/tickets.xml"));
		xml.write(("<datas><tickets><ticket><uid>ttimport0000000000000000000001</uid><title>导入-TT</title>"
				+ "<typeId>1</typeId><severityId>3</severityId><statusId>3</statusId>"
				+ "<bornTime>2026-01-02 03:04:05</bornTime></ticket></tickets></datas>").getBytes("UTF-8"));
		xml.close();
		newRequest();
		// The import reads the unpacked folder from the session attribute zipPath rather than from
		// an upload.
		request.getSession().setAttribute("zipPath", dir.getPath());
		// sourceUnitId is stored on each imported ticket.
		request.setParameter("sourceUnitId", "1");
		out = executeAction("/checkTicketXMlData.action");
		assertTrue(out, out.contains("\"success\":true"));
		Ticket imported = commonDao.getObject("ttimport0000000000000000000001", Ticket.class);
		// The ticket joins the project held in the session, keeps its status 3 and has its XML
		// file removed after the import.
		assertEquals(projectId, imported.getProject().getId());
		assertEquals(Integer.valueOf(1), imported.getSourceUnitId());
		assertEquals(Short.valueOf((short) 3), imported.getSTicketStatus().getId());
		assertTrue(!new File(dir, "ticket/tickets.xml").exists());
	}

	// ---- TestActivityAction: activities and stages ----

	@Test
	public void newActivityGetsAFirstStageWithItsOwnDescription() throws Exception {
		TestsActivity a = addActivity("系统测试-TT");
		TestActivityStage stage = firstStage(a);
		assertEquals("首轮测试", stage.getName());
		// The first stage's description is named from the activity and the stage, e.g. "系统测试-TT"
		// and "首轮测试" joined by "-".
		assertEquals("系统测试-TT-首轮测试", stage.getTestDesc().getName());
		newRequest();
		String out = executeAction("/loadActivity.action");
		assertTrue(out, out.contains("系统测试-TT"));
	}

	@Test
	public void stageStatusChangesOnlyOnceTheActivityHasStarted() throws Exception {
		TestsActivity a = addActivity("状态-TT");
		TestActivityStage stage = firstStage(a);
		newRequest();
		request.setParameter("activityUid", a.getUid());
		request.setParameter("stageUid", stage.getId().getStageUid());
		request.setParameter("activityStatus", "2");
		// While the activity has not been started, changing a stage's status is refused.
		assertTrue(executeAction("/modifyStageStatus.action").contains("还未启动"));
		newRequest();
		request.setParameter("activityUid", a.getUid());
		request.setParameter("activityStatus", "2");
		// Setting the activity to status 2 starts it, after which the same stage change succeeds.
		executeAction("/modifyActivityStatus.action");
		newRequest();
		request.setParameter("activityUid", a.getUid());
		request.setParameter("stageUid", stage.getId().getStageUid());
		request.setParameter("activityStatus", "2");
		assertTrue(executeAction("/modifyStageStatus.action").contains("\"success\":true"));
	}

	@Test
	public void nextStageCopiesTheLastDescriptionWithResultsReset() throws Exception {
		TestsActivity a = addActivity("复制-TT");
		String descUid = firstStage(a).getTestDesc().getTestDescUid();
		addCase(descUid, "caseTT1", "登录用例", 1, null);
		newRequest();
		request.setParameter("activityUid", a.getUid());
		request.setParameter("stage.name", "第二轮");
		// extend=true makes the new stage's description a copy of the last stage's description.
		request.setParameter("extend", "true");
		assertTrue(executeAction("/addTestStage.action").contains("\"success\":true"));
		TestActivityStage second = (TestActivityStage) commonDao.uniqueResultHQL(
				"from TestActivityStage s where s.id.testActivity.uid = ? and s.ord = 1", a.getUid());
		assertEquals("复制-TT-第二轮", second.getTestDesc().getName());
		TestDescriptionCaseResult copied = (TestDescriptionCaseResult) commonDao.uniqueResultHQL(
				"from TestDescriptionCaseResult r where r.id.testDescUid = ?", second.getTestDesc().getTestDescUid());
		assertEquals("登录用例", copied.getName());
		// The copied case keeps its name, but its status is reset to 3 and its result cleared.
		assertEquals(Integer.valueOf(3), copied.getSTestCaseStatus().getId());
		assertNull(copied.getResult());
	}

	/** The first stage of a new activity, whose case 空密码 has a step with a ticket raised from it. */
	private TestActivityStage stageWithStepTicket(String activity, String title) throws Exception {
		TestActivityStage stage = firstStage(addActivity(activity));
		String descUid = stage.getTestDesc().getTestDescUid();
		// The step's id nests the case's composite id (case uid and description uid), so the step
		// is saved under case caseTTs.
		addCase(descUid, "caseTTs", "空密码", 1, "[{\"id\":{\"stepUid\":\"stepTT1\",\"testDescriptionCaseResult\":{\"id\":"
				+ "{\"descCaseUid\":\"caseTTs\",\"testDescUid\":\"" + descUid + "\"}}},\"ord\":1,\"operation\":\"输入空密码\"}]");
		newRequest();
		request.setParameter("projectId", projectId.toString());
		request.setParameter("ticket.title", title);
		request.setParameter("ticket.STicketType.id", "1");
		request.setParameter("ticket.STicketSeverity.id", "2");
		request.setParameter("ticket.STicketPriority.id", "2");
		// stepUid, testDescUid and descCaseUid tie the new ticket to that step of that case.
		request.setParameter("stepUid", "stepTT1");
		request.setParameter("testDescUid", descUid);
		request.setParameter("descCaseUid", "caseTTs");
		assertTrue(executeAction("/addNewTicketForTest.action").contains("\"success\":true"));
		return stage;
	}

	@Test
	public void exportedActivityCarriesItsStagesCasesAndTickets() throws Exception {
		TestsActivity a = stageWithStepTicket("导出活动-TT", "导出缺陷-TT").getId().getTestActivity();
		newRequest();
		request.setParameter("activityUid", a.getUid());
		request.setParameter("path", "activityExportTT");
		executeAction("/exportTestActivity.action");
		// filePath is relative to the upload folder; the zip's unpacked folder lies beside it
		// under the same name without ".zip".
		String zip = (String) pageValue("filePath");
		assertTrue(zip, zip.endsWith("testActivity.zip") && new File(ConfigUtil.fileUploadPath + "/" + zip).isFile());
		String xml = org.apache.commons.io.FileUtils.readFileToString(new File(ConfigUtil.fileUploadPath + "/"
				+ zip.replace(".zip", "/testActivity.xml")), "UTF-8");
		assertTrue(xml.contains("导出活动-TT") && xml.contains("首轮测试") && xml.contains("空密码"));
		String tickets = org.apache.commons.io.FileUtils.readFileToString(new File(ConfigUtil.fileUploadPath + "/"
				+ zip.replace(".zip", "/tickets/tickets.xml")), "UTF-8");
		assertTrue(tickets, tickets.contains("导出缺陷-TT"));

		// the export writes "null" for the missing dispose time, which the import reads as none
		newRequest();
		request.setParameter("projectId", projectId.toString());
		// Going through the proxy lets the test hand the zip to the action as an attachment before
		// it runs.
		ActionProxy proxy = proxy("/importTestActivity.action");
		TestActivityAction action = (TestActivityAction) proxy.getAction();
		action.setAttachments(new File[] {new File(ConfigUtil.fileUploadPath + "/" + zip)});
		action.setAttachmentsFileName(new String[] {"testActivity.zip"});
		proxy.execute();
		assertTrue(action.getMessage(), action.isSuccess());
	}

	@Test
	public void stageTicketReportListsTheTicketsOfTheStage() throws Exception {
		TestActivityStage stage = stageWithStepTicket("阶段报告-TT", "阶段缺陷-TT");
		String stageUid = stage.getId().getStageUid(), descUid = stage.getTestDesc().getTestDescUid();
		newRequest();
		request.setParameter("stageUid", stageUid);
		request.setParameter("testDescUid", descUid);
		executeAction("/openStageTicketReport.action");
		// data is an array whose element 1 holds the report rows; the first row is the ticket
		// raised in the stage.
		List<?> rows = (List<?>) ((Object[]) pageValue("data"))[1];
		assertEquals("阶段缺陷-TT", ((TicketReportBean) rows.get(0)).getTitle());
		// unitName of a row carries the name of the stage the ticket was raised in.
		assertEquals("首轮测试", ((TicketReportBean) rows.get(0)).getUnitName());
	}

	// ---- TestDescCaseAction: cases, steps and their tickets ----

	@Test
	public void casesOfASectionAreNumberedInOrd() throws Exception {
		String descUid = firstStage(addActivity("编号-TT")).getTestDesc().getTestDescUid();
		// Cases are added in reverse order, so their identifiers must follow ord rather than
		// insertion order.
		addCase(descUid, "caseTTb", "第二个", 2, null);
		addCase(descUid, "caseTTa", "第一个", 1, null);
		newRequest();
		// newRequest cleared the session, so these reads come from the database; ord 1 gives
		// identifier "1" and ord 2 gives "2".
		assertEquals("1", commonDao.getObject(new com.torleto.test.domain.TestDescriptionCaseResultId("caseTTa", descUid),
				TestDescriptionCaseResult.class).getIdentifier());
		assertEquals("2", commonDao.getObject(new com.torleto.test.domain.TestDescriptionCaseResultId("caseTTb", descUid),
				TestDescriptionCaseResult.class).getIdentifier());
	}

	@Test
	public void executorCaseListStoresNoSectionPath() throws Exception {
		// Raw rows: a description with tag prefix RO, its section with tag 1, and a case with
		// identifier 7 and executor 1.
		commonDao.excuteUpdateOrDeleteSQL("INSERT INTO test_desc (test_desc_uid, project_id, tag_prefix, is_deleted, be_influenced) VALUES ('descTTro', ?, 'RO', 0, 0)", projectId);
		commonDao.excuteUpdateOrDeleteSQL("INSERT INTO test_desc_section (section_uid, test_desc_uid, tag, level) VALUES ('secTTro', 'descTTro', '1', 1)");
		commonDao.excuteUpdateOrDeleteSQL("INSERT INTO test_description_case_result (desc_case_uid, test_desc_uid, section_uid, identifier, executor, be_influenced) "
				+ "VALUES ('caseTTro', 'descTTro', 'secTTro', '7', 1, 0)");
		// Committing ends the test transaction so the rows are visible to the sessions inView
		// opens; it also commits the project from setUpProject, hence the deletes in finally.
		TestTransaction.flagForCommit();
		TestTransaction.end();
		try {
			// as the web program runs it: each request in a session of its own, the services in their transactions
			for (int i = 0; i < 2; i++) {
				String out = inView(() -> {
					newRequest();
					request.setParameter("projectId", projectId.toString());
					request.setParameter("start", "0");
					request.setParameter("limit", "20");
					return executeAction("/loadTestCaseByExecutor.action");
				});
				assertTrue(out, out.contains("\"identifier\":\"RO-1-7\""));
			}
		} finally {
			// Rows are deleted child tables first, then the project, since committed data stays
			// after the test.
			for (String table : new String[] {"test_description_case_result", "test_desc_section", "test_desc"}) {
				commonDao.excuteUpdateOrDeleteSQL("DELETE FROM " + table + " WHERE test_desc_uid = 'descTTro'");
			}
			commonDao.excuteUpdateOrDeleteSQL("DELETE FROM project WHERE id = ?", projectId);
		}
	}

	@Test
	public void ticketRaisedFromAStepIsListedForThatStep() throws Exception {
		TestsActivity a = addActivity("步骤缺陷-TT");
		String descUid = firstStage(a).getTestDesc().getTestDescUid();
		addCase(descUid, "caseTTs", "空密码", 1, "[{\"id\":{\"stepUid\":\"stepTT1\",\"testDescriptionCaseResult\":{\"id\":"
				+ "{\"descCaseUid\":\"caseTTs\",\"testDescUid\":\"" + descUid + "\"}}},\"ord\":1,\"operation\":\"输入空密码\"}]");
		newRequest();
		request.setParameter("projectId", projectId.toString());
		request.setParameter("ticket.title", "空密码未提示-TT");
		request.setParameter("stepUid", "stepTT1");
		request.setParameter("testDescUid", descUid);
		request.setParameter("descCaseUid", "caseTTs");
		assertTrue(executeAction("/addNewTicketForTest.action").contains("\"success\":true"));
		Ticket t = (Ticket) commonDao.uniqueResultHQL("from Ticket t where t.title = ?", "空密码未提示-TT");
		// A ticket raised from a step is linked to the activity owning the step's description.
		assertEquals(a.getUid(), t.getTestsActivity().getUid());

		newRequest();
		request.setParameter("stepUid", "stepTT1");
		request.setParameter("testDescUid", descUid);
		request.setParameter("descCaseUid", "caseTTs");
		String out = executeAction("/loadTestDescStepTickets.action");
		assertTrue(out, out.contains("空密码未提示-TT"));
	}

	@Test
	public void caseGivenToATaskIsAMyTaskCaseUntilDeleted() throws Exception {
		String descUid = firstStage(addActivity("任务用例-TT")).getTestDesc().getTestDescUid();
		addCase(descUid, "caseTTt", "任务用例", 1, null);
		newRequest();
		request.setParameter("testDescSection.id.sectionUid", "secTT");
		request.setParameter("testDescSection.id.testDesc.testDescUid", descUid);
		request.setParameter("testDescSection.ord", "0");
		// The section row for secTT is created here because addCase only names its uid.
		assertTrue(executeAction("/addDescSection.action").contains("\"success\":true"));
		// a task of the administrator's (he is its person in charge) that the case was given to
		Task task = new Task();
		task.setUid("ttTask00000000000000000000000001");
		task.setName("执行任务用例");
		task.setProject(commonDao.getObject(projectId, Project.class));
		commonDao.saveObject(task);
		TaskAssignment charge = new TaskAssignment();
		charge.setTask(task);
		charge.setUser(commonDao.getObject(1, User.class));
		charge.setSTaskAssignmenttype(commonDao.getObject(Short.valueOf((short) 1), STaskAssignmenttype.class));
		commonDao.saveObject(charge);
		TestDescriptionCaseResult c = commonDao.getObject(new TestDescriptionCaseResultId("caseTTt", descUid), TestDescriptionCaseResult.class);
		c.setDesignDate(new java.util.Date()); // as the page sends it: the list shows it
		// Links the case to the task within section secTT; this link is what puts the case in the
		// my-task list.
		commonDao.saveObject(new RTaskCase(c, task, "secTT"));
		newRequest();
		request.setParameter("projectId", projectId.toString());
		request.setParameter("start", "0");
		request.setParameter("limit", "20");
		String out = executeAction("/loadTestCaseByMyTask.action");
		// The listed case carries the name of its task.
		assertTrue(out, out.contains("\"taskName\":\"执行任务用例\""));
		newRequest();
		request.setParameter("caseUidStr", "caseTTt");
		request.setParameter("sectionUid", "secTT");
		request.setParameter("testDescUid", descUid);
		assertTrue(executeAction("/deleteDescTestCase.action").contains("\"success\":true"));
		newRequest();
		// newRequest emptied the session, so these checks read the database: the case and every
		// task link to it are gone.
		assertNull(commonDao.getObject(new TestDescriptionCaseResultId("caseTTt", descUid), TestDescriptionCaseResult.class));
		assertTrue(commonDao.findObjectsByQuery("from RTaskCase r where r.task.uid = ?", task.getUid(), 0).isEmpty());
	}

	// ---- TestDescriptionAction, TestDescCaseResultAction, MergeTestCaseAction ----

	@Test
	public void addedDescriptionIsListedForTheProject() throws Exception {
		request.setParameter("testDesc.name", "接口测试说明-TT");
		request.setParameter("testDesc.tagPrefix", "JK");
		assertTrue(executeAction("/addTestDescription.action").contains("\"success\":true"));
		newRequest();
		request.setParameter("projectId", projectId.toString());
		String out = executeAction("/loadTestDescription.action");
		assertTrue(out, out.contains("接口测试说明-TT"));
	}

	@Test
	public void stageResultsAndMergeListTheCasesOfASection() throws Exception {
		TestActivityStage stage = firstStage(addActivity("结果-TT"));
		String descUid = stage.getTestDesc().getTestDescUid();
		addCase(descUid, "caseTTr", "结果用例", 1, null);
		newRequest();
		// Stage results are read by description, section and stage.
		request.setParameter("testDescUid", descUid);
		request.setParameter("descSectionUid", "secTT");
		request.setParameter("stageUid", stage.getId().getStageUid());
		String out = executeAction("/loadDescTestCaseResult.action");
		assertTrue(out, out.contains("结果用例"));
		newRequest();
		request.setParameter("testDescUid", descUid);
		request.setParameter("sectionUid", "secTT");
		// The merge list of the same section shows the same case.
		out = executeAction("/loadMainTestCase.action");
		assertTrue(out, out.contains("结果用例"));
	}

	@Test
	public void testsTemplateIsAddedAndListed() throws Exception {
		request.setParameter("testsTemplate.title", "简报模板-TT");
		request.setParameter("testsTemplate.content", "本轮结论");
		// testusecaseis is sent as false for this template.
		request.setParameter("testsTemplate.testusecaseis", "false");
		assertTrue(executeAction("/addTestsTemplate.action").contains("\"success\":true"));
		newRequest();
		request.setParameter("projectId", projectId.toString());
		assertTrue(executeAction("/loadTestsTemplate.action").contains("简报模板-TT"));
	}

	// ---- TestCasePackageAction and TestMainAction ----

	@Test
	public void caseInAPackageIsSavedWithItsStepsAtTheEnd() throws Exception {
		request.setParameter("casepackage.packageUid", "pkgTT");
		request.setParameter("casepackage.projectId", projectId.toString());
		request.setParameter("casepackage.previewContent", "登录用例包");
		// The package must exist before a case can name it as its package.
		executeAction("/addTestCasePackage.action");
		newRequest();
		request.setParameter("testCase.testCaseUid", "tcTT");
		request.setParameter("testCase.name", "密码长度");
		request.setParameter("testCase.ord", "1");
		request.setParameter("testCase.testCasePackage.packageUid", "pkgTT");
		request.setParameter("testCaseStepStr", "[{\"id\":{\"stepUid\":\"tcsTT\",\"testCase\":{\"testCaseUid\":\"tcTT\"}},"
				+ "\"ord\":1,\"operation\":\"输入31位密码\"}]");
		assertTrue(executeAction("/addCaseTest.action").contains("\"success\":true"));
		// The case was sent with ord 1 but is stored with ord 1000, at the end of the package.
		assertEquals(Integer.valueOf(1000), commonDao.getObject("tcTT", TestCase.class).getOrd());
		newRequest();
		request.setParameter("packageUid", "pkgTT");
		String out = executeAction("/loadTestCase.action");
		assertTrue(out, out.contains("密码长度"));

		// the package goes with its case and the case's steps
		newRequest();
		request.setParameter("packageUid", "pkgTT");
		out = executeAction("/deletePackage.action");
		// newRequest clears the session so the case lookup reads the database after the delete.
		newRequest();
		assertTrue(out, out.contains("\"success\":true"));
		assertNull(commonDao.getObject("tcTT", TestCase.class));
	}

	@Test
	public void testMainPageOpens() throws Exception {
		executeAction("/openTestManage.action");
		// The value stack exists only once the action has run, so its presence shows the page's
		// action executed.
		assertNotNull(request.getAttribute("struts.valueStack"));
	}

	// ---- RTF exports of a description (servlets) ----

	/** The table template a page posts: case fields in {{}}, one row per step from the [[]] row. */
	private static final String CASE_TABLE = "<table><tr><td>名称</td><td colspan=\"2\">{{name}}</td></tr><tr><td>阶段</td><td colspan=\"2\">{{testStageName}}</td></tr><tr><td>[[order]]</td>"
			+ "<td>[[operation]]</td><td>[[expectedResult]]</td></tr><tr><td>备注</td><td colspan=\"2\">{{comm}}</td></tr></table>";

	/**
	 * Set by committedDescription and read by dropCommitted, so the two must run in that order
	 * within one test.
	 */
	private TestsActivity rtfActivity;

	/**
	 * A description with section 1 (cases KAPPA, with two steps, a remark of two paragraphs and a run begin time, and SIGMA, with none) and below it
	 * sections down to 1.1.1.1, committed: the servlets read through Hibernate sessions of their own.
	 */
	private String committedDescription() throws Exception {
		// The activity's first stage supplies the description that all the sections and cases go
		// into.
		rtfActivity = addActivity("RTF导出-TT");
		String descUid = firstStage(rtfActivity).getTestDesc().getTestDescUid();
		String parent = null;
		// Each section after the first takes the previous one as parent, giving four levels
		// numbered 1, 1.1, 1.1.1 and 1.1.1.1.
		for (String uid : new String[] {"secTT", "secTT2", "secTT3", "secTT4"}) {
			newRequest();
			request.setParameter("testDescSection.id.sectionUid", uid);
			request.setParameter("testDescSection.id.testDesc.testDescUid", descUid);
			request.setParameter("testDescSection.previewContent", "节" + uid);
			request.setParameter("testDescSection.ord", "0");
			if (parent != null) request.setParameter("testDescSection.parentNodeUid", parent);
			assertTrue(executeAction("/addDescSection.action").contains("\"success\":true"));
			parent = uid;
		}
		// Format for one step of case caseTTk; the placeholders take step uid, ord, operation and
		// expected result.
		String step = "{\"id\":{\"stepUid\":\"%s\",\"testDescriptionCaseResult\":{\"id\":{\"descCaseUid\":\"caseTTk\",\"testDescUid\":\""
				+ descUid + "\"}}},\"ord\":%d,\"operation\":\"%s\",\"expectedResult\":\"%s\"}";
		addCase(descUid, "caseTTk", "KAPPA", 1, "[" + String.format(step, "stepTTk1", 1, "OPNU", "EXPXI") + ","
				+ String.format(step, "stepTTk2", 2, "OPPI", "EXPRHO") + "]");
		addCase(descUid, "caseTTg", "SIGMA", 2, null);
		// The loaded case is managed by the current session, so setting its remark and run begin
		// needs no save; the flush below writes them.
		commonDao.getObject(new com.torleto.test.domain.TestDescriptionCaseResultId("caseTTk", descUid),
				TestDescriptionCaseResult.class).setComm("<p>NOTEONE</p><p>NOTETWO</p>");
		commonDao.getObject(new com.torleto.test.domain.TestDescriptionCaseResultId("caseTTk", descUid),
				TestDescriptionCaseResult.class).setRunBegin(java.sql.Timestamp.valueOf("2026-03-04 05:06:07"));
		// The flush writes the pending changes before the commit ends the test transaction.
		sessionFactory.getCurrentSession().flush();
		// After this commit the servlets, reading through their own sessions, see the data.
		TestTransaction.flagForCommit();
		TestTransaction.end();
		return descUid;
	}

	/** Deletes what committedDescription committed. */
	private void dropCommitted(String descUid) {
		// committedDescription ended the test transaction, so a new one is started for the
		// deletes.
		TestTransaction.start();
		// Each row holds a table, a key column and a value; the order deletes children before
		// their parents, ending with the project.
		String[][] rows = {{"test_desc_step_result", "test_desc_uid", descUid}, {"test_description_case_result", "test_desc_uid", descUid},
				{"test_desc_section", "test_desc_uid", descUid}, {"test_activity_stage", "activity_uid", rtfActivity.getUid()},
				{"test_desc", "test_desc_uid", descUid}, {"test_activity", "uid", rtfActivity.getUid()}, {"project", "id", projectId.toString()}};
		for (String[] r : rows) {
			sessionFactory.getCurrentSession().createSQLQuery("delete from " + r[0] + " where " + r[1] + " = ?").setString(0, r[2]).executeUpdate();
		}
		TestTransaction.flagForCommit();
		TestTransaction.end();
	}

	/**
	 * Posts the description to the servlet as a page does (UTF-8 bytes read as ISO-8859-1), with any further
	 * name and value pairs, and answers the RTF.
	 */
	private String exportRtf(HttpServlet servlet, String descUid, String... params) throws Exception {
		// Fresh mock objects leave no earlier action's state in the request the servlet reads.
		initServletMockObjects();
		// The servlet finds the Spring beans through the root application context in the servlet
		// context, so it must be set before init.
		servletContext.setAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE, applicationContext);
		servlet.init(new MockServletConfig(servletContext));
		request.setMethod("POST");
		request.addHeader("User-Agent", "Mozilla/5.0");
		request.setParameter("testDescUid", descUid);
		request.setParameter("tableType", new String(CASE_TABLE.getBytes("UTF-8"), "ISO-8859-1"));
		request.setParameter("testStageName", "ROUND2");
		// params are name and value pairs; setParameter replaces an earlier value, so a tableType
		// pair here overrides the default template.
		for (int i = 0; i < params.length; i += 2) {
			request.setParameter(params[i], params[i + 1]);
		}
		servlet.service(request, response);
		// The RTF comes back as the response body.
		return response.getContentAsString();
	}

	@Test
	public void caseResultRtfFillsTheTableOfEveryCaseAndHeadsDeepSections() throws Exception {
		String descUid = committedDescription();
		try {
			String rtf = exportRtf(new TestCaseResultRTFServlet(), descUid);
			// The RTF must begin with the rtf1 group and define a heading 4 style for the deepest
			// section.
			assertTrue(rtf, rtf.startsWith("{\\rtf1") && rtf.contains("heading 4;"));
			// section 1.1.1.1 in heading 4, one row per step, and the case without steps filled too
			assertTrue(rtf, rtf.matches("(?s).*\\\\s4\\\\[^ ]* 1\\.1\\.1\\.1\\. .*"));
			assertTrue(rtf, rtf.contains("OPNU") && rtf.contains("EXPXI") && rtf.contains("OPPI") && rtf.contains("EXPRHO"));
			// RTF escapes braces, so an unfilled {{name}} or {{comm}} would show as "name\}" or
			// "comm\}"; both must be gone.
			assertTrue(rtf, rtf.contains("KAPPA") && rtf.contains("SIGMA") && !rtf.contains("name\\}") && !rtf.contains("comm\\}"));
		} finally {
			dropCommitted(descUid);
		}
	}

	@Test
	public void stageResultRtfNamesTheStageInEachCaseTable() throws Exception {
		String descUid = committedDescription();
		try {
			String rtf = exportRtf(new TestActivityStageResultRTFServlet(), descUid);
			// ROUND2 is the stage name posted by exportRtf, which the stage table's
			// {{testStageName}} cell must show.
			assertTrue(rtf, rtf.contains("heading 4;") && rtf.contains("ROUND2") && rtf.contains("OPNU") && rtf.contains("SIGMA"));
		} finally {
			dropCommitted(descUid);
		}
	}

	@Test
	public void casePlanRtfListsTheCases() throws Exception {
		String descUid = committedDescription();
		try {
			String rtf = exportRtf(new TestCasePlanRTFServlet(), descUid);
			assertTrue(rtf, rtf.startsWith("{\\rtf1") && rtf.contains("KAPPA") && rtf.contains("SIGMA"));
			// the remark's paragraphs are parted by a line break, and none follows the last one
			assertTrue(rtf, rtf.matches("(?s).*NOTEONE[^N]*\\\\par[^N]*NOTETWO\\\\cell.*"));
		} finally {
			dropCommitted(descUid);
		}
	}

	@Test
	public void rtfOfOneSectionListsThatSectionAndItsCases() throws Exception {
		String descUid = committedDescription();
		try {
			for (HttpServlet servlet : new HttpServlet[] {new TestActivityStageResultRTFServlet(), new TestCaseResultRTFServlet()}) {
				// Exporting only section secTT with subSection false still lists both of its cases
				// and KAPPA's steps.
				String rtf = exportRtf(servlet, descUid, "sectionUid", "secTT", "subSection", "false");
				assertTrue(rtf, rtf.contains("KAPPA") && rtf.contains("SIGMA") && rtf.contains("OPNU"));
			}
		} finally {
			dropCommitted(descUid);
		}
	}

	@Test
	public void rowBelowTheStepsTakesTheRunBeginOfTheCase() throws Exception {
		String descUid = committedDescription();
		try {
			// A template with a row below the step row, whose {{runBegin}} cell must take the
			// case's run begin time.
			String rtf = exportRtf(new TestActivityStageResultRTFServlet(), descUid, "tableType",
					"<table><tr><td>[[order]]</td><td>[[operation]]</td></tr><tr><td>Begin</td><td>{{runBegin}}</td></tr></table>");
			// The time is written as text in its timestamp format and the placeholder is gone.
			assertTrue(rtf, rtf.contains("OPNU") && rtf.contains("2026-03-04 05:06:07") && !rtf.contains("runBegin\\}"));
		} finally {
			dropCommitted(descUid);
		}
	}

	@Test
	public void caseResultRtfFailsWhenItCannotFillTheTable() throws Exception {
		String descUid = committedDescription();
		try {
			// ord is the case's number, which the table's text fields cannot take
			exportRtf(new TestCaseResultRTFServlet(), descUid, "tableType", "<table><tr><td>No</td><td>{{ord}}</td></tr></table>");
			fail("the export answered a table left half filled");
		} catch (ServletException e) {
			// the failure reaches the servlet, which answers it as an error
		} finally {
			dropCommitted(descUid);
		}
	}

	// ---- TicketAction: closing to an unknown status, bar chart axis ----

	@Test
	public void ticketMadeAndClosedToAnUnknownStatusAnswersFailure() throws Exception {
		request.setParameter("projectId", projectId.toString());
		request.setParameter("ticket.title", "关到未知状态-TT");
		// Status 99 is not a status the action knows, so creation answers failure with the dispose
		// error.
		request.setParameter("directToStatus", "99");
		String out = executeAction("/addNewTicket.action");
		assertTrue(out, out.contains("\"success\":false") && out.contains("处置缺陷失败"));
	}

	@Test
	public void barChartAxisReachesCountsAboveAHundred() throws Exception {
		Project project = commonDao.getObject(projectId, Project.class);
		// 101 tickets are saved directly, without the action, so at least one count goes above
		// 100.
		for (int i = 0; i < 101; i++) {
			Ticket t = new Ticket();
			// The uid includes the project id so uids differ between runs that create new
			// projects.
			t.setUid("ttbar" + i + "-" + projectId);
			t.setTitle("柱图-TT" + i);
			t.setProject(project);
			commonDao.saveObject(t);
		}
		newRequest();
		request.setParameter("type", "OpenedBugsPerUser");
		request.setParameter("projectid", projectId.toString());
		ActionProxy proxy = proxy("/ticketChart.action");
		proxy.execute();
		org.jfree.chart.JFreeChart chart = ((com.torleto.ticket.action.TicketAction) proxy.getAction()).getChart();
		// The range axis must reach at least 101, the highest possible count here.
		assertTrue(chart.getCategoryPlot().getRangeAxis().getUpperBound() >= 101);
	}

	// ---- test services: case copies, export of every stage's attachments, listed dates ----

	@Test
	public void copiedCaseTakesTheStepsOfItsSource() throws Exception {
		String descUid = firstStage(addActivity("用例复制-TT")).getTestDesc().getTestDescUid();
		addCase(descUid, "caseTTc", "源用例", 1, "[{\"id\":{\"stepUid\":\"stepTTc\",\"testDescriptionCaseResult\":{\"id\":"
				+ "{\"descCaseUid\":\"caseTTc\",\"testDescUid\":\"" + descUid + "\"}}},\"ord\":1,\"operation\":\"输入空密码\"}]");
		newRequest();
		// jsonArg holds the JSON of the new cases, then "&&&", then the uid of the source case
		// whose steps are copied.
		request.setParameter("jsonArg", "[{\"id\":{\"descCaseUid\":\"caseTTc2\",\"testDescUid\":\"" + descUid
				+ "\"},\"sectionUid\":\"secTT\",\"ord\":2}]&&&caseTTc");
		assertTrue(executeAction("/copyTestCase.action").contains("\"success\":true"));
		newRequest();
		String hql = "select s.operation from TestDescStepResult s where s.id.testDescriptionCaseResult.id.testDescUid = ?"
				+ " and s.id.testDescriptionCaseResult.id.descCaseUid = ?";
		// The copy has the source's single step, and the source still has it.
		assertEquals(java.util.Arrays.asList("输入空密码"), commonDao.findObjectsByQuery(hql, new Object[] {descUid, "caseTTc2"}, Integer.MAX_VALUE));
		assertEquals(java.util.Arrays.asList("输入空密码"), commonDao.findObjectsByQuery(hql, new Object[] {descUid, "caseTTc"}, Integer.MAX_VALUE));
	}

	@Test
	public void exportedActivityCarriesTheCaseFilesOfEveryStage() throws Exception {
		TestsActivity a = addActivity("附件导出-TT");
		// A temporary file serves as the uploaded attachment of the case.
		File upload = File.createTempFile("attachTT", ".txt");
		org.apache.commons.io.FileUtils.writeStringToFile(upload, "附件", "UTF-8");
		newRequest();
		request.setParameter("testDescriptionCaseResult.id.descCaseUid", "caseTTf");
		request.setParameter("testDescriptionCaseResult.id.testDescUid", firstStage(a).getTestDesc().getTestDescUid());
		request.setParameter("testDescriptionCaseResult.sectionUid", "secTT");
		request.setParameter("testDescriptionCaseResult.name", "带附件");
		request.setParameter("testDescriptionCaseResult.ord", "1");
		request.setParameter("testDescriptionCaseResult.STestType.id", "1");
		// The proxy lets the test give the action the file and its name before it runs, as an
		// upload would.
		ActionProxy proxy = proxy("/addTestDescCaseTest.action");
		com.torleto.test.action.TestDescCaseAction action = (com.torleto.test.action.TestDescCaseAction) proxy.getAction();
		action.setAttachments(new File[] {upload});
		action.setAttachmentsFileName(new String[] {"附件.txt"});
		proxy.execute();
		assertTrue(action.getMessage(), action.isSuccess());
		// the second stage's description is a copy of the first, attachment and all
		newRequest();
		request.setParameter("activityUid", a.getUid());
		request.setParameter("stage.name", "第二轮");
		request.setParameter("extend", "true");
		// The second stage's description is a copy of the first, so the export holds the case and
		// its attachment twice.
		assertTrue(executeAction("/addTestStage.action").contains("\"success\":true"));
		newRequest();
		request.setParameter("activityUid", a.getUid());
		request.setParameter("path", "activityExportTT");
		executeAction("/exportTestActivity.action");
		String zip = (String) pageValue("filePath");
		String xml = org.apache.commons.io.FileUtils.readFileToString(new File(ConfigUtil.fileUploadPath + "/"
				+ zip.replace(".zip", "/testActivity.xml")), "UTF-8");
		// Splitting on the element name yields one piece more than its count, so 2 means two
		// caseFile elements, one per stage.
		assertEquals(xml, 2, xml.split("<caseFile ").length - 1);
		// imported again, each description's case takes its own attachment only
		newRequest();
		request.setParameter("projectId", projectId.toString());
		proxy = proxy("/importTestActivity.action");
		TestActivityAction importer = (TestActivityAction) proxy.getAction();
		importer.setAttachments(new File[] {new File(ConfigUtil.fileUploadPath + "/" + zip)});
		importer.setAttachmentsFileName(new String[] {"testActivity.zip"});
		proxy.execute();
		assertTrue(importer.getMessage(), importer.isSuccess());
		newRequest();
		// Imported descriptions have names ending in "[导入复件]"; two file links among them mean each
		// description got only its own attachment.
		assertEquals(Long.valueOf(2), commonDao.uniqueResultHQL("select count(*) from RTestDescCaseFile r, TestDesc d where"
				+ " r.id.testDescUid = d.testDescUid and d.projectId = ? and d.name like ?", projectId, "%[导入复件]"));
	}

	@Test
	public void casesOfASectionAreListedWithTheirDesignTime() throws Exception {
		String descUid = firstStage(addActivity("设计时间-TT")).getTestDesc().getTestDescUid();
		addCase(descUid, "caseTTd", "设计时间", 1, null);
		newRequest();
		request.setParameter("testDescSection.id.sectionUid", "secTT");
		request.setParameter("testDescSection.id.testDesc.testDescUid", descUid);
		assertTrue(executeAction("/addDescSection.action").contains("\"success\":true"));
		newRequest();
		// The case is loaded after a newRequest, and the next newRequest flushes the changed
		// design time to the database.
		commonDao.getObject(new TestDescriptionCaseResultId("caseTTd", descUid), TestDescriptionCaseResult.class)
				.setDesignDate(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2026-03-04 10:20:45"));
		newRequest();
		request.setParameter("testDescUid", descUid);
		request.setParameter("descSectionUid", "secTT");
		request.setParameter("start", "0");
		request.setParameter("limit", "20");
		String out = executeAction("/loadTestCaseBySection.action");
		// The listing writes the design time as an ISO local date-time with "T" between date and
		// time.
		assertTrue(out, out.contains("\"designDate\":\"2026-03-04T10:20:45\""));
	}

	// ---- test actions: success flags, an activity imported over its deleted self ----

	@Test
	public void removingATicketLinkOfACaseAnswersSuccess() throws Exception {
		String descUid = firstStage(addActivity("解除缺陷-TT")).getTestDesc().getTestDescUid();
		addCase(descUid, "caseTTd", "解除用例", 1, "[{\"id\":{\"stepUid\":\"stepTTd\",\"testDescriptionCaseResult\":{\"id\":"
				+ "{\"descCaseUid\":\"caseTTd\",\"testDescUid\":\"" + descUid + "\"}}},\"ord\":1,\"operation\":\"操作\"}]");
		// Two tickets are raised from the same step so that one link can be removed and the other
		// kept.
		for (String title : new String[] {"留下-TT", "解除-TT"}) {
			newRequest();
			request.setParameter("projectId", projectId.toString());
			request.setParameter("ticket.title", title);
			request.setParameter("stepUid", "stepTTd");
			request.setParameter("testDescUid", descUid);
			request.setParameter("descCaseUid", "caseTTd");
			assertTrue(executeAction("/addNewTicketForTest.action").contains("\"success\":true"));
		}
		Ticket kept = (Ticket) commonDao.uniqueResultHQL("from Ticket t where t.title = ?", "留下-TT");
		newRequest();
		request.setParameter("testDescUid", descUid);
		request.setParameter("descCaseUid", "caseTTd");
		// oldRTicketUids lists the links that stay: afterwards the kept ticket is listed for the
		// step and the other is not.
		request.setParameter("oldRTicketUids", kept.getUid());
		String out = executeAction("/deleteRTickets.action");
		// the action's own flag, not the one of its (empty) jsonPage
		assertTrue(out, net.sf.json.JSONObject.fromObject(out).getBoolean("success"));
		newRequest();
		request.setParameter("stepUid", "stepTTd");
		request.setParameter("testDescUid", descUid);
		request.setParameter("descCaseUid", "caseTTd");
		out = executeAction("/loadTestDescStepTickets.action");
		assertTrue(out, out.contains("留下-TT") && !out.contains("解除-TT"));
	}

	@Test
	public void addedCasePackageAnswersSuccessAndIsInTheTree() throws Exception {
		request.setParameter("casepackage.packageUid", "pkgTTs");
		request.setParameter("casepackage.projectId", projectId.toString());
		request.setParameter("casepackage.previewContent", "回归用例包-TT");
		String out = executeAction("/addTestCasePackage.action");
		// The parsed success field must be true, which a plain text search could not tell from a
		// nested flag.
		assertTrue(out, net.sf.json.JSONObject.fromObject(out).getBoolean("success"));
		newRequest();
		// The tree shows the package's preview content as its label.
		out = executeAction("/loadTestCasePackageTree.action");
		assertTrue(out, out.contains("回归用例包-TT"));
	}

	@Test
	public void activityImportedOverItsDeletedSelfTakesAFreeName() throws Exception {
		TestsActivity a = addActivity("导入活动(一)-TT");
		newRequest();
		request.setParameter("activityUid", a.getUid());
		request.setParameter("path", "activityImportTT");
		// The activity is exported while it exists, so its zip can be imported after the delete.
		executeAction("/exportTestActivity.action");
		String zip = (String) pageValue("filePath");
		newRequest();
		request.setParameter("activityUid", a.getUid());
		assertTrue(executeAction("/deleteActivity.action").contains("\"success\":true"));
		// the activity is in the recycle bin, so the import makes a new one, whose name must not be taken
		newRequest();
		request.setParameter("projectId", projectId.toString());
		ActionProxy proxy = proxy("/importTestActivity.action");
		TestActivityAction action = (TestActivityAction) proxy.getAction();
		action.setAttachments(new File[] {new File(ConfigUtil.fileUploadPath + "/" + zip)});
		action.setAttachmentsFileName(new String[] {"testActivity.zip"});
		proxy.execute();
		assertTrue(action.getMessage(), action.isSuccess());
		// Because the deleted activity still holds its name, the imported one gets the next free
		// name, with "-1" appended.
		assertNotNull(commonDao.uniqueResultHQL("from TestsActivity a where a.name = ?", "导入活动(一)-TT-1"));
	}
}
