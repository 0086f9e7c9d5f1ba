/*
 * Runs the core web actions end to end on ActionTestBase's mock servlet objects. Each test sets
 * request parameters, runs an action path and checks what it leaves: executeAction gives the
 * response text, and run gives the result name. When one test makes several requests,
 * initServletMockObjects must come first to reset the request and response, then a login helper
 * puts the user in the session, then the action runs. Fixture rows go in through commonDao.
 * Operation-log rows written by JtyLogger are read back and removed over a JDBC connection opened
 * from ConfigUtil's settings.
 */
package com.torleto.parts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torleto.ActionTestBase;
import com.torleto.domain.Log;
import com.torleto.domain.User;
import com.torleto.utils.ConfigUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Base64;

import javax.servlet.http.HttpSession;

import org.apache.log4j.JtyLogger;
import org.apache.log4j.MDC;
import org.junit.Test;

import com.opensymphony.xwork2.ActionProxy;

/** The core jobs: login, entry pages, access control, operation log, heartbeat locks, basic data. */
public class CoreTest extends ActionTestBase {

	@Test
	public void loginAcceptsTheRightPassword() throws Exception {
		// admin/admin123 must log in successfully, and the JSON answer must never echo the
		// submitted password.
		request.setParameter("username", "admin");
		request.setParameter("password", "admin123");
		String json = executeAction("/login.action");
		assertTrue(json, json.contains("\"success\":true"));
		assertFalse("the password is not sent back", json.contains("admin123"));
		// A successful login stores the User under the session attribute "user", which the
		// access-control checks in the later tests depend on.
		assertEquals("admin", ((User) request.getSession().getAttribute("user")).getUsername());
	}

	@Test
	public void loginRefusesAWrongPasswordOrAnEmptyName() throws Exception {
		request.setParameter("username", "admin");
		request.setParameter("password", "wrong");
		String json = executeAction("/login.action");
		// A wrong password gets the wrong-username-or-password message, and no user is stored.
		assertTrue(json, json.contains("用户名或密码不正确"));
		assertNull(request.getSession().getAttribute("user"));

		// The mocks are reset, so the empty-name attempt starts in a new session with no failure
		// history.
		initServletMockObjects();
		request.setParameter("username", "");
		request.setParameter("password", "admin123");
		json = executeAction("/login.action");
		// endsWith fixes the exact tail of the serialized result: the empty username is echoed
		// back, and width is 0.
		assertTrue(json, json.endsWith("\"success\":false,\"username\":\"\",\"width\":0}"));
		assertNull(request.getSession().getAttribute("user"));
	}

	@Test
	public void loginAsksForTheCodeAfterTwoFailuresOfTheSession() throws Exception {
		// a client that sends no failure-count cookie back
		HttpSession session = request.getSession();
		// Two wrong passwords in one session object; a null randCode leaves the parameter out
		// entirely.
		assertTrue(login(session, "wrong", null).contains("用户名或密码不正确"));
		assertTrue(login(session, "wrong", null).contains("用户名或密码不正确"));
		// The third attempt has the right password but an empty code, so it must fail on the code
		// check even though the client sent no cookie.
		String json = login(session, "admin123", "");
		assertTrue(json, json.contains("验证码不正确"));
		assertNull(session.getAttribute("user"));
	}

	@Test
	public void loginCodeServesOneLoginOnly() throws Exception {
		HttpSession session = request.getSession();
		login(session, "wrong", null);
		login(session, "wrong", null);
		// After two failures, the image action is called in the same session; width, height, font
		// size and code length set the picture it draws.
		initServletMockObjects();
		request.setSession(session);
		request.setParameter("width", "60");
		request.setParameter("height", "20");
		request.setParameter("fontSize", "18");
		request.setParameter("codeLength", "4");
		executeAction("/randImage.action");
		// The generated text is read from the session attribute "validateCode" rather than from
		// the image.
		String code = (String) session.getAttribute("validateCode");
		assertNotNull(code);
		// A wrong-password attempt with the valid code uses the code up, so sending the same code
		// again with the right password is refused.
		assertTrue(login(session, "wrong", code).contains("用户名或密码不正确"));
		String json = login(session, "admin123", code);
		assertTrue(json, json.contains("验证码不正确"));
		assertNull(session.getAttribute("user"));
	}

	@Test
	public void loginGivesTheSessionANewIdAndKeepsTheEarlierPage() throws Exception {
		HttpSession session = request.getSession();
		String before = session.getId();
		// "oldUrl" holds the page asked for before login; the JSON message returns it with the
		// slash escaped as \/.
		session.setAttribute("oldUrl", "/workPanel.action");
		String json = login(session, "admin123", null);
		assertTrue(json, json.contains("\"message\":\"\\/workPanel.action\""));
		// The session id must change at login while the same HttpSession still carries the user.
		assertFalse(before.equals(session.getId()));
		assertEquals("admin", ((User) session.getAttribute("user")).getUsername());
	}

	/** One login as admin in the given session, from a client that keeps the session and sends no cookies. */
	private String login(HttpSession session, String password, String randCode) throws Exception {
		// Mocks are reset on every call and the shared session is put back, so failures build up
		// on that one session.
		initServletMockObjects();
		request.setSession(session);
		request.setParameter("username", "admin");
		request.setParameter("password", password);
		if (randCode != null) {
			request.setParameter("randCode", randCode);
		}
		return executeAction("/login.action");
	}

	@Test
	public void logoutEndsTheSessionAndShowsTheLoginPage() throws Exception {
		loginAsAdmin();
		// Logout answers with the result name "login" and leaves no user in the session.
		assertEquals("login", run("/logout.action"));
		assertNull(request.getSession().getAttribute("user"));
	}

	@Test
	public void directLinkTakesTheEncodedUrl() throws Exception {
		loginAsAdmin();
		// The url parameter is the Base64 of the UTF-8 path; the action decodes it and redirects
		// to the plain path.
		request.setParameter("url", Base64.getEncoder().encodeToString("/workPanel.action".getBytes(StandardCharsets.UTF_8)));
		assertEquals("success", run("/directLink.action"));
		assertEquals("/workPanel.action", response.getRedirectedUrl());
	}

	@Test
	public void indexShowsLoginPageThenAdminHome() throws Exception {
		// With no user, index answers "login"; for the administrator it answers "admin".
		assertEquals("login", run("/index.action"));
		initServletMockObjects();
		loginAsAdmin();
		assertEquals("admin", run("/index.action"));
		initServletMockObjects();
		loginAsAdmin();
		assertEquals("success", run("/workPanel.action"));
	}

	@Test
	public void accessControlSendsStrangersToIndexAndRefusesUsersWithoutTheRight() throws Exception {
		// An anonymous page request is redirected to /index.action, while an anonymous JSON
		// request gets a log-in-again message in its body.
		assertEquals("index", run("/showLog.action"));
		assertEquals("/index.action", response.getRedirectedUrl());

		initServletMockObjects();
		String json = executeAction("/listLogs.action");
		assertTrue(json, json.contains("请重新登录"));

		initServletMockObjects();
		// A user of type 0 with no rights, given fixed ids so that the right can be granted to
		// user 9001 below.
		commonDao.excuteUpdateOrDeleteSQL("insert into person (id, name, unit_id, is_deleted) values (9001, 'plain', 1, 0)");
		commonDao.excuteUpdateOrDeleteSQL("insert into user (id, person_id, user_type_id, username) values (9001, 9001, 0, 'plain')");
		loginAs("plain");
		// Without the right, a page action answers "noAuth" and a JSON action answers
		// "jumpNoAuth".
		assertEquals("noAuth", run("/showLog.action"));
		initServletMockObjects();
		loginAs("plain");
		assertEquals("jumpNoAuth", run("/listLogs.action"));

		// the right that holds listLogs opens its screens to the user, and no others
		Object logRight = commonDao.uniqueResultSQL("select roa.operation_id from r_operation_action roa join acl_action a on a.id = roa.action_id where a.action = 'listLogs'");
		assertNotNull("the rights catalog names listLogs", logRight);
		commonDao.excuteUpdateOrDeleteSQL("insert into r_user_systemauth (user_id, operation_id) values (9001, ?)", logRight);
		initServletMockObjects();
		loginAs("plain");
		assertEquals("success", run("/showLog.action"));
		initServletMockObjects();
		loginAs("plain");
		assertEquals("jumpNoAuth", run("/listRole.action"));

		initServletMockObjects();
		loginAsAdmin();
		// The administrator gets in without any r_user_systemauth row.
		assertEquals("success", run("/showLog.action"));
	}

	@Test
	public void operationLogListsSearchesAndDeletes() throws Exception {
		Log log = new Log();
		log.setUsername("admin");
		// The nanoTime suffix makes the content search match only this row. The fixed date lets a
		// same-day start and end range find it.
		log.setContent("core-test-marker " + System.nanoTime());
		log.setCreateDate(Timestamp.valueOf("2001-02-03 10:00:00"));
		Integer id = (Integer) commonDao.saveObject(log);

		loginAsAdmin();
		// conditions is a JSON object of search fields; limit sets the page size.
		request.setParameter("conditions", "{\"content\":\"core-test-marker\"}");
		request.setParameter("limit", "20");
		String json = executeAction("/listLogs.action");
		assertTrue(json, json.contains(log.getContent()));

		// the date search binds the dates to the query as parameters
		initServletMockObjects();
		loginAsAdmin();
		request.setParameter("conditions", "{\"startDate\":\"2001-02-03\",\"endDate\":\"2001-02-03\"}");
		request.setParameter("limit", "20");
		json = executeAction("/listLogs.action");
		assertTrue(json, json.contains(log.getContent()));

		initServletMockObjects();
		loginAsAdmin();
		// commStr is a JSON array of log ids; the HQL count then confirms the row is gone.
		request.setParameter("commStr", "[" + id + "]");
		executeAction("/deleteLog.action");
		assertEquals(0L, commonDao.getResultCountByHql("select count(*) from Log where id = ?", id));
	}

	@Test
	public void exportedLogReadsInTheEncodingItDeclares() throws Exception {
		Log log = new Log();
		log.setUsername("admin");
		log.setPerson("管理员");
		log.setIp("127.0.0.1");
		log.setContent("导出日志内容");
		log.setCreateDate(Timestamp.valueOf("2001-02-03 10:00:00"));
		Integer id = (Integer) commonDao.saveObject(log);
		loginAsAdmin();
		request.setParameter("commStr", "[" + id + "]");
		executeAction("/exportLog.action");
		// The XML parser reads the raw bytes and takes the encoding from the XML declaration, so
		// the Chinese content only comes back intact if the declaration matches the bytes.
		org.w3c.dom.Document xml = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new java.io.ByteArrayInputStream(response.getContentAsByteArray()));
		assertEquals("导出日志内容", xml.getElementsByTagName("content").item(0).getTextContent());
	}

	@Test
	public void jtyLoggerWritesTheOperationLogRow() throws Exception {
		String marker = "jdbc-appender " + System.nanoTime();
		// getLogger takes a class and a module name. jtyInfo with no type writes a log row whose
		// source is the module and whose type_id is 2.
		JtyLogger.getLogger(CoreTest.class, "测试模块").jtyInfo(marker);
		try (Connection c = DriverManager.getConnection(ConfigUtil.jdbcUrl, ConfigUtil.jdbcUsername, ConfigUtil.jdbcPassword)) {
			PreparedStatement ps = c.prepareStatement("select source, type_id from log where content = ?");
			ps.setString(1, marker);
			ResultSet rs = ps.executeQuery();
			assertTrue(rs.next());
			assertEquals("测试模块", rs.getString(1));
			assertEquals(2, rs.getInt(2));
			c.prepareStatement("delete from log where content = '" + marker + "'").executeUpdate();
		}
	}

	@Test
	public void heartLockKeepsOthersOut() throws Exception {
		// A uid unique to each run, so no lock left from another run can collide.
		String uid = "lock-" + System.nanoTime();
		loginAsAdmin();
		// A lock is keyed by uid plus locked-type id. The first add answers with a null message,
		// and the JSON must hold no password.
		request.setParameter("lockedup.id.uid", uid);
		request.setParameter("lockedup.id.SLockedType.id", "1");
		String json = executeAction("/addHeartLock.action");
		assertTrue(json, json.contains("\"message\":null") && !json.contains("password"));

		initServletMockObjects();
		loginAsAdmin();
		request.setParameter("lockedup.id.uid", uid);
		request.setParameter("lockedup.id.SLockedType.id", "1");
		// A second add on the same key, from a new request, is refused with the
		// currently-being-edited message.
		assertTrue(executeAction("/addHeartLock.action").contains("正在编辑"));
	}

	@Test
	public void imageUploadAndDownloadByPath() throws Exception {
		File image = File.createTempFile("core", ".png");
		// The upload is judged only by success and the stored file; the download is judged by its
		// length of 3 bytes.
		Files.write(image.toPath(), new byte[] { 1, 2, 3 });
		loginAsAdmin();
		request.setParameter("fileDirectory", "coretest");
		// The action is reached through its proxy so the attachment and its file name can be set
		// on it before execution.
		ActionProxy proxy = proxy("/uploadImageToServer.action");
		com.torleto.action.BasicAction action = (com.torleto.action.BasicAction) proxy.getAction();
		action.setAttachment(image);
		action.setAttachmentFileName("a.png");
		proxy.execute();
		assertTrue(action.getMessage(), action.isSuccess());
		// On success, the message is the stored path relative to ConfigUtil.fileUploadPath; the
		// download takes it back with a leading slash.
		assertTrue(new File(ConfigUtil.fileUploadPath + "/" + action.getMessage()).exists());

		initServletMockObjects();
		loginAsAdmin();
		request.setParameter("filePath", "/" + action.getMessage());
		request.addHeader("User-Agent", "Mozilla/5.0");
		executeAction("/downloadFileByPath.action");
		assertEquals(3, response.getContentAsByteArray().length);

		initServletMockObjects();
		loginAsAdmin();
		// A directory that climbs out with ".." must fail and come back with a message.
		request.setParameter("fileDirectory", "../x");
		proxy = proxy("/uploadImageToServer.action");
		action = (com.torleto.action.BasicAction) proxy.getAction();
		action.setAttachment(image);
		action.setAttachmentFileName("a.png");
		proxy.execute();
		assertFalse(action.isSuccess());
		assertNotNull(action.getMessage());
	}

	@Test
	public void standardFileIsDownloadedByIdWithItsName() throws Exception {
		// The entity's path is relative to fileUploadPath; the name and suffix make the download
		// name "standard.txt".
		File stored = new File(ConfigUtil.fileUploadPath + "/coretest/standard.txt");
		stored.getParentFile().mkdirs();
		Files.write(stored.toPath(), "standard".getBytes(StandardCharsets.UTF_8));
		com.torleto.domain.File file = new com.torleto.domain.File();
		file.setName("standard");
		file.setSuffix("txt");
		file.setPath("/coretest/standard.txt");
		Integer id = (Integer) commonDao.saveObject(file);
		loginAsAdmin();
		request.setParameter("fileId", String.valueOf(id));
		request.addHeader("User-Agent", "Mozilla/4.0 (compatible; MSIE 8.0)");
		// executeAction returns the body, here the file's text; with an MSIE 8 User-Agent,
		// Content-Disposition carries the plain quoted name.
		assertEquals("standard", executeAction("/downloadFileById.action"));
		assertEquals("attachment;filename=\"standard.txt\"", response.getHeader("Content-Disposition"));
	}

	@Test
	public void standardTablesAreListedForComboBoxes() throws Exception {
		loginAsAdmin();
		// Names are split on semicolons, and each one becomes a JSON key holding that table's
		// rows.
		request.setParameter("standardTableNames", "STaskStatus;SLevel");
		String json = executeAction("/getComboxData.action");
		assertTrue(json, json.contains("\"STaskStatus\":[") && json.contains("\"SLevel\":[") && json.contains("已完成"));
	}

	/** A column of the operation-log row that holds marker, read over a connection of its own; the row is removed. */
	private static String logged(String column, String marker) throws Exception {
		try (Connection c = DriverManager.getConnection(ConfigUtil.jdbcUrl, ConfigUtil.jdbcUsername, ConfigUtil.jdbcPassword)) {
			PreparedStatement ps = c.prepareStatement("select " + column + " from log where content = ?");
			ps.setString(1, marker);
			ResultSet rs = ps.executeQuery();
			// Fails if no row holds the marker. The row is deleted after the read, so each marker
			// can be read only once.
			assertTrue(rs.next());
			String value = rs.getString(1);
			ps = c.prepareStatement("delete from log where content = ?");
			ps.setString(1, marker);
			ps.executeUpdate();
			return value;
		}
	}

	@Test
	public void jtyLoggersOfOneClassKeepTheirOwnModules() throws Exception {
		// as ContractAction and UserAction both name UserAction.class, each with its own module
		String marker = "jdbc-appender " + System.nanoTime();
		JtyLogger mine = JtyLogger.getLogger(CoreTest.class, "测试模块");
		// A second logger for the same class with another module must not change the module the
		// first one writes.
		JtyLogger.getLogger(CoreTest.class, "其他模块");
		mine.jtyInfo(marker);
		assertEquals("测试模块", logged("source", marker));
	}

	@Test
	public void projectLogAfterASystemLogKeepsTheProjectName() throws Exception {
		// as LogInterceptor puts it for a request
		MDC.put("project_name", "测试项目");
		String system = "jdbc-appender " + System.nanoTime(), project = system + " project";
		try {
			// The system-log row must get an empty project_name even while MDC holds one; only the
			// PROJECT_LOG row stores the MDC value.
			JtyLogger.getLogger(CoreTest.class, "测试模块").jtyInfo(system, JtyLogger.SYSTEM_LOG);
			JtyLogger.getLogger(CoreTest.class, "测试模块").jtyInfo(project, JtyLogger.PROJECT_LOG);
		} finally {
			// Removed in finally so that later logging on this thread does not pick up the project
			// name.
			MDC.remove("project_name");
		}
		assertEquals("", logged("project_name", system));
		assertEquals("测试项目", logged("project_name", project));
	}
}
