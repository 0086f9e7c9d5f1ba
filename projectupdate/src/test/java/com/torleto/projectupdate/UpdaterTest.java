/*
 * Starts the database once for the class on a free port through the cmd command. Each test then
 * gets a fresh state: the service directory reduced to mysql, the test tables recreated with one
 * row, a temporary program tree with data folders and server.xml, and a local HTTP server that
 * records every tray message. Jobs start through runTray, which runs the tray's operation thread
 * on the test thread and returns its message and error fields. Each assertion checks that outcome
 * together with files, rows and service state.
 */
package com.torleto.projectupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.torleto.projectupdate.config.AutoBackupConfig;
import com.torleto.projectupdate.config.Config;
import com.torleto.projectupdate.config.OperationText;
import com.torleto.projectupdate.message.MessageSender;
import com.torleto.projectupdate.sqlupdate.ExecuteSql;
import com.torleto.projectupdate.update.OperationImpl;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The updater's jobs through the tray's own execute path (InnerThread's operation thread, which
 * calls the tray's business methods by reflection) and OperationImpl, against the cmd stand-in
 * (stubs/bin/cmd, first on PATH through surefire) and its service mysql, a MariaDB server of its own on
 * the database install $MYSQL_HOME (target/mysql) and a free port (scratch database torleto_updater).
 * No display is needed: the tray object is made without its constructor, which would open the tray.
 */
public class UpdaterTest {
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final String DB = "torleto_updater";
	/**
	 * MYSQL_HOME must be set, because new File(null) throws NullPointerException while the class
	 * loads.
	 */
	private static final File DB_HOME = new File(System.getenv("MYSQL_HOME"));
	/**
	 * Both are fixed once in database(); tearDown writes myIni back because the port test rewrites
	 * my.ini.
	 */
	private static String URL, myIni;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File project, data, dbInstall, services;
	private Config config;
	private OperationImpl operation;
	private JTrayIcon tray;
	private AutoBackupConfig autoConfig;
	private HttpServer web;
	/**
	 * The HttpServer dispatcher thread adds to this list while the test thread reads it.
	 */
	private final List<String> trayMessages = Collections.synchronizedList(new ArrayList<String>());

	@BeforeClass
	public static void database() throws Exception {
		// Port 0 lets the system choose a free port. The socket is closed before the server
		// starts, so the port is free for it.
		ServerSocket free = new ServerSocket(0);
		URL = "jdbc:mysql://127.0.0.1:" + free.getLocalPort() + "/" + DB + "?useSSL=false&useUnicode=true&characterEncoding=UTF-8";
		// The [client-server] group gives the client tools and the server the same port and
		// socket. innodb_file_per_table=0 keeps table data in the shared ibdata1, which
		// backupFromTheTray expects among the copied files.
		myIni = "[client-server]\nport=" + free.getLocalPort() + "\nsocket=" + DB_HOME + "/mysqld.sock\n[mysqld]\ndatadir=" + DB_HOME
				+ "/data\ninnodb_file_per_table=0\ninnodb_log_file_size=8M\n";
		free.close();
		write(new File(DB_HOME, "my.ini"), myIni);
		write(new File(DB_HOME, "my.cnf"), myIni);
		// Stopping first makes a server left running from an earlier run restart with the new
		// port.
		run("cmd", "/c", "net", "stop", "mysql");
		new File(DB_HOME, "bin").mkdirs();
		// An existing data/mysql folder marks an initialised data directory, so the install runs
		// only the first time.
		if (!new File(DB_HOME, "data/mysql").isDirectory()) {
			run("mariadb-install-db", "--defaults-file=" + DB_HOME + "/my.ini", "--user=" + System.getProperty("user.name"));
		}
		run("cmd", "/c", "net", "start", "mysql");
		// root through the socket, as run-updater.sh does
		run("mysql", "-uroot", "-e", "CREATE DATABASE IF NOT EXISTS " + DB + "; CREATE USER IF NOT EXISTS 'torleto'@'localhost' IDENTIFIED BY 'torleto';"
				+ " CREATE USER IF NOT EXISTS 'torleto'@'127.0.0.1' IDENTIFIED BY 'torleto';"
				+ " GRANT ALL ON " + DB + ".* TO 'torleto'@'localhost'; GRANT ALL ON " + DB + ".* TO 'torleto'@'127.0.0.1';");
	}

	@AfterClass
	public static void stopDatabase() throws Exception {
		// Stops the server started in database() once all tests have run.
		run("cmd", "/c", "net", "stop", "mysql");
	}

	@Before
	public void setUp() throws Exception {
		// CMD_STATE_DIR must be set. Every entry except mysql is deleted and mysql is started, so
		// each test begins with only the database running.
		services = new File(System.getenv("CMD_STATE_DIR"));
		services.mkdirs();
		for (File f : services.listFiles()) {
			if (!f.getName().equals("mysql")) {
				// File.delete removes a folder only when it is empty, as the apache folder made by
				// startNamesTheServicesThatDidNotStart is.
				f.delete();
			}
		}
		run("cmd", "/c", "net", "start", "mysql");
		// Each test starts with upd_t holding only (1, 'first'), an empty migration_record and no
		// p_updater procedure.
		sql("DROP PROCEDURE IF EXISTS p_updater", "DROP TABLE IF EXISTS upd_t", "DROP TABLE IF EXISTS migration_record",
				"CREATE TABLE migration_record(task varchar(200), running_time datetime)",
				"CREATE TABLE upd_t(id int, name varchar(20))", "INSERT INTO upd_t VALUES (1, 'first')");

		// The program sits under tomcat/webapps/ROOT of the temporary folder, and tmp/tomcat is
		// passed as the server path, so the server.xml written below is the one PortSetting reads.
		project = tmp.newFolder("tomcat", "webapps", "ROOT");
		data = tmp.newFolder("data");
		dbInstall = DB_HOME;
		write(new File(project, "index.jsp"), "v1");
		// jdbc.url carries 3306 rather than the real port, so the port test can see it rewritten.
		// The other keys point into data, whose files the backup tests expect under
		// dataBackup/upload, SVN and CONF.
		write(new File(project, "WEB-INF/classes/config.properties"), "jdbc.url=jdbc:mysql://127.0.0.1:3306/" + DB
				+ "\nfile.uploadPath=" + data + "/files\nsvn.realPath=" + data + "/svn\nsvn.accessFile=" + data + "/svnconf/accessfile\n");
		write(new File(project, "WEB-INF/classes/license.lic"), "installed licence file");
		write(new File(data, "files/upload/a.txt"), "attachment");
		write(new File(data, "svn/repo.txt"), "svn data");
		write(new File(data, "svnconf/accessfile"), "[/]\n* = r\n");
		// A single HTTP/1.1 Connector on 8080 matches PortSetting's pattern.
		write(new File(tmp.getRoot(), "tomcat/conf/server.xml"),
				"<Server><Service><Connector port=\"8080\" protocol=\"HTTP/1.1\" redirectPort=\"8443\"/></Service></Server>");

		// Port 0 gives a free port. The handler takes everything after the first = as the
		// trayMessage value, decodes it and answers success, so the sender clears its pending
		// list.
		web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		web.createContext("/sendTrayMessage.action", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				String body = new String(readAll(ex.getRequestBody()), UTF8);
				trayMessages.add(URLDecoder.decode(body.substring(body.indexOf('=') + 1), "UTF-8"));
				byte[] answer = "{\"success\":true,\"message\":null}".getBytes(UTF8);
				// The exact body length is sent, so the reply has a fixed length.
				ex.sendResponseHeaders(200, answer.length);
				ex.getResponseBody().write(answer);
				ex.close();
			}
		});
		web.start();
		// The last argument is the home page, which tests read through getHomePage; pointing it at
		// the local server sends tray messages to the handler above.
		config = new Config("com.mysql.jdbc.Driver", URL, "torleto", "torleto", dbInstall.getPath(), "127.0.0.1", DB,
				"openfire", project.getPath(), new File(tmp.getRoot(), "tomcat").getPath(), "WEB-INF/classes/db/update.jsql",
				"tomcat", "mysql", "apache", "upload", "Torleto", "http://127.0.0.1:" + web.getAddress().getPort());
		operation = new OperationImpl(config);
		// This settings file belongs to the test and lives in the temporary folder; set changes
		// only memory until save is called.
		autoConfig = new AutoBackupConfig(new File(tmp.getRoot(), "autoBackup.properties"));
		autoConfig.set("path", tmp.newFolder("auto").getPath());
		tray = newTray();
	}

	@After
	public void tearDown() throws IOException {
		web.stop(0);
		write(new File(dbInstall, "my.ini"), myIni);
	}

	// ---------------------------------------------------------------- services

	@Test
	public void startAndStopServicesFromTheTray() throws Exception {
		// start takes no arguments, and afterwards all three services should be recorded in the
		// state directory.
		String[] r = runTray("start");
		assertEquals("Torleto系统服务启动成功", r[0]);
		assertEquals(3, services.list().length);
		for (boolean up : operation.checkServiceStatus().values()) {
			assertTrue(up);
		}
		r = runTray("stop");
		assertEquals("Torleto系统服务停止成功", r[0]);
		for (boolean up : operation.checkServiceStatus().values()) {
			assertFalse(up);
		}
	}

	@Test
	public void startNamesTheServicesThatDidNotStart() throws Exception {
		// a folder in the state directory makes the stand-in unable to record apache as started
		new File(services, "apache").mkdirs();
		String[] r = runTray("start");
		// mysql still runs although apache did not start.
		assertEquals("系统服务 apache 未能正常启动", r[0]);
		Map<String, Boolean> status = operation.checkServiceStatus();
		assertFalse(status.get("apache"));
		assertTrue(status.get("mysql"));
	}

	// ---------------------------------------------------------------- backup and rollback

	@Test
	public void backupFromTheTray() throws Exception {
		File dir = tmp.newFolder("backup");
		// The arguments are the target folder and the clearing flag; false refuses a folder that
		// already holds a backup.
		String[] r = runTray("backup", new Class<?>[] { String.class, boolean.class }, dir.getPath(), false);
		assertEquals("Torleto系统完成备份", r[0]);
		assertEquals("v1", read(new File(dir, "projectBackup/index.jsp")));
		// The dump must include the routine section, so stored procedures are part of the script.
		assertTrue(read(new File(dir, "dataBackup/dbScript/" + DB + ".sql")).contains("Dumping routines for database '" + DB + "'"));
		assertTrue(new File(dir, "dataBackup/dataFiles/ibdata1").length() > 0);
		// Per-table .frm files under the database folder show that the raw data files were copied
		// too.
		assertTrue(new File(dir, "dataBackup/dataFiles/" + DB + "/upd_t.frm").isFile());
		assertEquals("attachment", read(new File(dir, "dataBackup/upload/a.txt")));
		assertEquals("svn data", read(new File(dir, "dataBackup/SVN/repo.txt")));
		assertEquals("[/]\n* = r\n", read(new File(dir, "dataBackup/CONF/accessfile")));
		// the services were stopped for the copy and are up again
		assertTrue(operation.checkServiceStatus().get("tomcat"));
	}

	@Test
	public void backupIntoAFolderWithABackupNeedsClearing() throws Exception {
		File dir = tmp.newFolder("backup");
		runTray("backup", new Class<?>[] { String.class, boolean.class }, dir.getPath(), false);
		// checkBackupFile is expected to recognise the folder now.
		assertTrue(operation.checkBackupFile(dir.getPath()));
		write(new File(dir, "notes.txt"), "kept");
		write(new File(project, "index.jsp"), "v2");

		String[] r = runTray("backup", new Class<?>[] { String.class, boolean.class }, dir.getPath(), false);
		// A refusal sets only the error, leaves message null and keeps the first backup intact.
		assertNull(r[0]);
		assertEquals("此目录下存在备份文件,请另选一个目录", r[1]);
		assertEquals("v1", read(new File(dir, "projectBackup/index.jsp")));

		// With clearing on, the backup is replaced by v2 while unrelated files in the folder stay.
		r = runTray("backup", new Class<?>[] { String.class, boolean.class }, dir.getPath(), true);
		assertEquals("Torleto系统完成备份", r[0]);
		assertEquals("v2", read(new File(dir, "projectBackup/index.jsp")));
		assertEquals("kept", read(new File(dir, "notes.txt")));
	}

	@Test
	public void rollbackFromTheTrayRestoresFilesDataAndRoutines() throws Exception {
		// The non-ASCII column alias lets the final check prove that the routine text came back
		// intact.
		sql("CREATE PROCEDURE p_updater() SELECT 42 AS '答案'", "INSERT INTO upd_t VALUES (2, 'second')");
		File dir = tmp.newFolder("backup");
		runTray("backup", new Class<?>[] { String.class, boolean.class }, dir.getPath(), false);

		sql("DROP PROCEDURE p_updater", "UPDATE upd_t SET name = 'changed' WHERE id = 1", "DELETE FROM upd_t WHERE id = 2");
		write(new File(project, "index.jsp"), "broken");
		// This file is absent from the backup, so the rollback is expected to remove it.
		new File(project, "extra.jsp").createNewFile();
		write(new File(data, "files/upload/a.txt"), "changed");
		write(new File(project, "WEB-INF/classes/license.lic"), "licence registered after the backup");

		String[] r = runTray("rollbackProj", new Class<?>[] { String.class }, dir.getPath());
		assertEquals("Torleto系统完成还原", r[0]);
		assertEquals("v1", read(new File(project, "index.jsp")));
		assertFalse(new File(project, "extra.jsp").exists());
		assertEquals("attachment", read(new File(data, "files/upload/a.txt")));
		// the rows are back as they were
		assertEquals(2, count("SELECT count(*) FROM upd_t WHERE id = 1 AND name = 'first' OR id = 2 AND name = 'second'"));
		// the installed configuration and licence stay
		assertEquals("licence registered after the backup", read(new File(project, "WEB-INF/classes/license.lic")));
		assertEquals(1, count("SELECT count(*) FROM information_schema.routines WHERE routine_schema='" + DB
				+ "' AND routine_name='p_updater' AND routine_definition LIKE '%答案%'"));
	}

	@Test
	public void rollbackFromAFolderWithoutBackupIsRefused() throws Exception {
		String[] r = runTray("rollbackProj", new Class<?>[] { String.class }, tmp.newFolder("empty").getPath());
		// Only the error is set, and the program files stay untouched.
		assertEquals("所选目录中没有备份文件!请重新选择", r[1]);
		assertEquals("v1", read(new File(project, "index.jsp")));
	}

	// ---------------------------------------------------------------- update

	@Test
	public void updateFromAPatchRunsItsScriptOnce() throws Exception {
		// Statements end with $go between $BeginTask and $EndTask, with a remark line between
		// them. The task name is what migration_record should hold afterwards.
		File patch = patch("app/", "v2", "$BeginTask add-second-row\ninsert into upd_t values (2, 'second')$go\n"
				+ "-- a remark\nupdate upd_t set name = 'patched' where id = 1$go\n$EndTask\n");
		// The arguments are the patch path, the backup flag and the backup folder, which goes
		// unused when the flag is false.
		String[] r = runTray("update", new Class<?>[] { String.class, boolean.class, String.class }, patch.getPath(), false, null);
		assertEquals("Torleto系统完成更新", r[0]);
		assertEquals("v2", read(new File(project, "index.jsp")));
		// the installed config.properties and licence replace the patch's
		assertEquals("installed licence file", read(new File(project, "WEB-INF/classes/license.lic")));
		// The installed file still names the data folder, not the patch's path.
		assertTrue(read(new File(project, "WEB-INF/classes/config.properties")).contains("file.uploadPath=" + data));
		assertEquals(2, count("SELECT count(*) FROM upd_t"));
		assertEquals(1, count("SELECT count(*) FROM upd_t WHERE name = 'patched'"));
		assertEquals(1, count("SELECT count(*) FROM migration_record WHERE task = 'add-second-row'"));
		// the services run again afterwards
		assertTrue(operation.checkServiceStatus().get("mysql"));

		// the same patch again: the recorded task does not run twice
		r = runTray("update", new Class<?>[] { String.class, boolean.class, String.class }, patch.getPath(), false, null);
		assertEquals("Torleto系统完成更新", r[0]);
		assertEquals(2, count("SELECT count(*) FROM upd_t"));
	}

	@Test
	public void updateKeepsDataStoredInsideTheProgramAndBacksUpFirstWhenAsked() throws Exception {
		// upload folder inside the program folder: it is wiped by the update and must come back
		write(new File(project, "WEB-INF/classes/config.properties"), "svn.realPath=" + data + "/svn\n");
		write(new File(project, "upload/inside.txt"), "inside");
		File backup = tmp.newFolder("before-update");
		// A patch with its files at the archive root and no script.
		File patch = patch("", "v2", null);
		String[] r = runTray("update", new Class<?>[] { String.class, boolean.class, String.class }, patch.getPath(), true,
				backup.getPath());
		assertEquals("Torleto系统完成更新", r[0]);
		assertEquals("v2", read(new File(project, "index.jsp")));
		assertEquals("inside", read(new File(project, "upload/inside.txt")));
		// The backup taken before the update should hold both the old page and the upload folder
		// from inside the program.
		assertEquals("v1", read(new File(backup, "projectBackup/index.jsp")));
		assertEquals("inside", read(new File(backup, "dataBackup/upload/inside.txt")));
	}

	@Test
	public void updateWithAPatchWithoutClassesFolderLeavesTheProgram() throws Exception {
		File patch = tmp.newFile("bad.jpp");
		// The archive holds only index.jsp, with no WEB-INF/classes, and is expected to be
		// rejected before the program changes.
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(patch));
		zip.putNextEntry(new ZipEntry("index.jsp"));
		zip.write("v2".getBytes(UTF8));
		zip.close();
		String[] r = runTray("update", new Class<?>[] { String.class, boolean.class, String.class }, patch.getPath(), false, null);
		assertEquals("请选择正确的补丁文件", r[1]);
		assertEquals("v1", read(new File(project, "index.jsp")));
	}

	// ---------------------------------------------------------------- licence

	@Test
	public void setLicenseCopiesTheChosenFile() throws Exception {
		File chosen = tmp.newFile("customer.lic");
		write(chosen, "file chosen by the user");
		String[] r = runTray("setLicense", new Class<?>[] { String.class }, chosen.getPath());
		assertEquals("Torleto系统许可证添加成功", r[0]);
		assertEquals("file chosen by the user", read(new File(project, "WEB-INF/classes/license.lic")));
		// tomcat runs again after the copy.
		assertTrue(operation.checkServiceStatus().get("tomcat"));

		// A missing licence file is refused, and the previously copied one stays.
		r = runTray("setLicense", new Class<?>[] { String.class }, new File(tmp.getRoot(), "missing.lic").getPath());
		assertEquals("未找到许可证", r[1]);
		assertEquals("file chosen by the user", read(new File(project, "WEB-INF/classes/license.lic")));
	}

	// ---------------------------------------------------------------- automatic backups

	@Test
	public void autoBackupDbDumpsTheDatabaseAndTellsTheWebProgram() throws Exception {
		// mysql is stopped first; the job must start it for the dump and stop it again afterwards.
		run("cmd", "/c", "net", "stop", "mysql");
		String[] r = runTray("autoBackupDb");
		assertNull(r[1]);
		// The folder and the dump file are both named autoBackupDB- plus today's date.
		String day = "autoBackupDB-" + new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		String dump = read(new File(autoConfig.getPath(), day + "/" + day + ".sql"));
		assertTrue(dump.contains("CREATE TABLE `upd_t`"));
		assertTrue(dump.contains("(1,'first')"));
		// The handler received exactly one post, so no earlier line was pending.
		assertEquals(1, trayMessages.size());
		assertTrue(trayMessages.get(0), trayMessages.get(0).startsWith("数据库自动备份成功"));
		assertTrue(trayMessages.get(0).contains(day));
		// mysql was down before, so it is stopped again
		assertFalse(operation.checkServiceStatus().get("mysql"));
	}

	@Test
	public void aFailedAutoBackupDbIsReportedAsADatabaseBackup() throws Exception {
		// the database install folder is not where the settings say
		Config moved = new Config("com.mysql.jdbc.Driver", URL, "torleto", "torleto", new File(tmp.getRoot(), "no-db-install").getPath(),
				"127.0.0.1", DB, "openfire", project.getPath(), new File(tmp.getRoot(), "tomcat").getPath(), "WEB-INF/classes/db/update.jsql",
				"tomcat", "mysql", "apache", "upload", "Torleto", "http://127.0.0.1:" + web.getAddress().getPort());
		set(tray, "operation", new OperationImpl(moved));
		// The tray now uses an operation whose database install folder does not exist.
		String[] r = runTray("autoBackupDb");
		assertEquals("备份数据库脚本错误", r[1]);
		// The failure is still reported, marked as a database backup.
		assertEquals(1, trayMessages.size());
		assertTrue(trayMessages.get(0), trayMessages.get(0).startsWith("数据库自动备份失败"));
	}

	@Test
	public void autoBackupsKeepOnlyTheNewestBackups() throws Exception {
		File root = new File(autoConfig.getPath());
		for (int i = 1; i <= 3; i++) {
			File old = new File(root, "autoBackupDB-2020-01-0" + i);
			old.mkdirs();
			// The folders were last modified 9, 8 and 7 days ago for i = 1, 2 and 3, so the third
			// is the newest.
			old.setLastModified(System.currentTimeMillis() - (10 - i) * 86400000L);
		}
		new File(root, "other-folder").mkdirs();
		autoConfig.set("clearDb", "true");
		autoConfig.set("clearDbType", "1");
		autoConfig.set("clearDbNum", "2");
		runTray("autoBackupDb");
		List<String> left = new ArrayList<String>(java.util.Arrays.asList(root.list()));
		Collections.sort(left);
		String day = "autoBackupDB-" + new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// The expected list holds the newest of the three old folders, today's backup and
		// other-folder, which lacks the autoBackupDB- prefix. clearDbType 1 with clearDbNum 2
		// keeps two backups, today's included.
		assertEquals(java.util.Arrays.asList("autoBackupDB-2020-01-03", day, "other-folder"), left);
	}

	@Test
	public void autoBackupAllBacksUpTheWholeSystem() throws Exception {
		String[] r = runTray("autoBackupAll");
		assertNull(r[1]);
		String day = "autoBackupAll-" + new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// The whole system backup uses the same layout as a manual backup, in a folder named
		// autoBackupAll- plus today's date.
		assertEquals("v1", read(new File(autoConfig.getPath(), day + "/projectBackup/index.jsp")));
		assertEquals(1, trayMessages.size());
		assertTrue(trayMessages.get(0).startsWith("系统自动备份成功"));
	}

	@Test
	public void messagesThatCouldNotBeSentGoWithTheNextOne() throws Exception {
		// Nothing is expected to listen on port 1 of the loopback host, so the post fails and the
		// line stays pending.
		MessageSender sender = new MessageSender("http://127.0.0.1:1");
		sender.send(new Date(), new Date(), "/b/1", true, 0);
		assertEquals(1, sender.getPending().size());
		Field home = MessageSender.class.getDeclaredField("homePage");
		home.setAccessible(true);
		// homePage is final, so reflection is used to point the same sender at the local server.
		home.set(sender, "http://127.0.0.1:" + web.getAddress().getPort());
		sender.send(new Date(), new Date(), "/b/2", false, 1);
		assertTrue(sender.getPending().isEmpty());
		// One post carried both lines, oldest first, split on the delimiter.
		String[] parts = trayMessages.get(0).split("\\$delimiter\\$");
		assertEquals(2, parts.length);
		assertTrue(parts[0].startsWith("数据库自动备份成功") && parts[0].endsWith("/b/1"));
		assertTrue(parts[1].startsWith("系统自动备份失败") && parts[1].endsWith("/b/2"));
	}

	@Test
	public void autoBackupSchedule() throws Exception {
		Method checkoutDay = JTrayIcon.class.getDeclaredMethod("checkoutDay", int.class, int[].class);
		checkoutDay.setAccessible(true);
		// days 0..6 are Monday..Sunday; the answer is Calendar's day of the week
		assertEquals(5, checkoutDay.invoke(tray, 4, new int[] { 3, 0 }));
		assertEquals(2, checkoutDay.invoke(tray, 2, new int[] { 0, 3 }));
		assertEquals(2, checkoutDay.invoke(tray, 6, new int[] { 0, 3 }));
		assertEquals(1, checkoutDay.invoke(tray, 2, new int[] { 6 }));

		java.util.Calendar next = java.util.Calendar.getInstance();
		// Day index 2 is Wednesday, so the next run must fall on a Wednesday at 02:30.
		next.setTime(tray.nextBackupTime(new int[] { 2 }, "02:30"));
		assertEquals(java.util.Calendar.WEDNESDAY, next.get(java.util.Calendar.DAY_OF_WEEK));
		assertEquals(2, next.get(java.util.Calendar.HOUR_OF_DAY));
		assertEquals(30, next.get(java.util.Calendar.MINUTE));
		assertTrue(next.getTimeInMillis() > System.currentTimeMillis());
		// The next run is later than now and at most seven days ahead.
		assertTrue(next.getTimeInMillis() <= System.currentTimeMillis() + 7 * 86400000L);

		autoConfig.set("autoBackupDb", "true");
		autoConfig.set("dbDays", "0,1,2,3,4,5,6");
		autoConfig.set("dbTime", "23:59");
		tray.runAutoBackupDB();
		// Two calls must leave one task, so rescheduling replaces the earlier task.
		tray.runAutoBackupDB();
		assertEquals(1, tray.getDbTasks().size());
		autoConfig.set("autoBackupDb", "false");
		// Turning the flag off must drop the database task. The whole system list stays empty
		// because autoBackupAll was never set.
		tray.runAutoBackupDB();
		assertTrue(tray.getDbTasks().isEmpty());
		assertTrue(tray.getAllTasks().isEmpty());
	}

	// ---------------------------------------------------------------- pages and ports

	@Test
	public void homeAndHelpPagesOpenInTheBrowser() throws Exception {
		operation.viewHomePage();
		operation.viewHelpPage();
		File log = new File(services, "opened-urls.log");
		// Polls up to 50 times at 100 ms intervals, about five seconds in all, until the log has
		// at least two lines.
		for (int i = 0; i < 50 && (!log.exists() || read(log).split("\n").length < 2); i++) {
			Thread.sleep(100);
		}
		String opened = read(log);
		// Each opened URL is logged after a space and ends with a newline.
		assertTrue(opened.contains(" " + config.getHomePage() + "\n"));
		assertTrue(opened.contains(" " + config.getHomePage() + "/help/index.html\n"));
	}

	@Test
	public void portsAreSavedWhereTheyAreRead() throws Exception {
		File configFile = new File(tmp.getRoot(), "config.properties");
		// The leading comment line checks that replaceLine keeps other lines.
		write(configFile, "# updater\ncom.torleto.projectupdate.homePage=" + config.getHomePage()
				+ "\ncom.torleto.projectupdate.dbUrl=" + URL + "\n");
		// setUp builds a new Config each time, so getInstance returns a fresh instance and
		// setConfigFile must come after it.
		PortSetting ports = PortSetting.getInstance(config);
		ports.setConfigFile(configFile.getPath());

		ports.setPort(0, "8090");
		assertEquals("http://127.0.0.1:8090", config.getHomePage());
		// Spaces around the number are trimmed.
		ports.setPort(1, " 3307 ");
		assertEquals("3307", ports.getPort(1));
		assertEquals(URL.replaceFirst(":\\d+/", ":3307/"), config.getDbUrl());
		String saved = read(configFile);
		assertTrue(saved.startsWith("# updater\n"));
		assertTrue(saved.contains("com.torleto.projectupdate.homePage=http://127.0.0.1:8090\n"));
		assertTrue(saved.contains("com.torleto.projectupdate.dbUrl=" + URL.replaceFirst(":\\d+/", ":3307/")));
		assertTrue(read(new File(project, "WEB-INF/classes/config.properties")).contains("jdbc.url=jdbc:mysql://127.0.0.1:3307/" + DB));
		// The database install's my.ini is changed too; tearDown restores it.
		assertTrue(read(new File(dbInstall, "my.ini")).contains("port=3307"));
		ports.setPort(2, "8181");
		assertEquals("8181", ports.getPort(2));

		// Each bad value is rejected before server.xml is written, so the port stays 8181.
		for (String bad : new String[] { "abc", "0", "70000" }) {
			try {
				ports.setPort(2, bad);
				fail(bad);
			} catch (IllegalArgumentException e) {
				// getPort(2) reads server.xml again on each call.
				assertEquals("8181", ports.getPort(2));
			}
		}
	}

	// ---------------------------------------------------------------- helpers

	/** The tray's execute path without the waiting window: answers {message, error shown}. */
	private String[] runTray(String method, Class<?>[] types, Object... params) throws Exception {
		// tray.new creates the inner class with this tray as its outer object.
		JTrayIcon.InnerThread inner = tray.new InnerThread(new OperationText());
		Thread thread = inner.getOperationThread(method, types, params);
		// Calling run, not start, executes the job on the test thread, so the fields below hold
		// their final values when read.
		thread.run();
		// Reads the private fields message and exceptionMessage of the InnerThread.
		return new String[] { (String) field(inner, "message"), (String) field(inner, "exceptionMessage") };
	}

	private String[] runTray(String method) throws Exception {
		// Jobs without arguments use an empty types array and no parameters.
		return runTray(method, new Class<?>[0]);
	}

	private JTrayIcon newTray() throws Exception {
		// allocateInstance runs no constructor and no field initializer, so every field the jobs
		// use is set below by name.
		Field f = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
		f.setAccessible(true);
		Object unsafe = f.get(null);
		JTrayIcon t = (JTrayIcon) unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, JTrayIcon.class);
		set(t, "config", config);
		set(t, "operation", operation);
		set(t, "autoBackupConfig", autoConfig);
		set(t, "messageSender", new MessageSender(config.getHomePage()));
		set(t, "timer", new Timer(true));
		set(t, "dbTasks", new ArrayList<TimerTask>());
		set(t, "allTasks", new ArrayList<TimerTask>());
		return t;
	}

	private File patch(String root, String version, String script) throws IOException {
		// nanoTime keeps names distinct, because TemporaryFolder.newFile fails when the file
		// already exists.
		File patch = tmp.newFile("patch-" + System.nanoTime() + ".jpp");
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(patch));
		zip.putNextEntry(new ZipEntry(root + "index.jsp"));
		zip.write(version.getBytes(UTF8));
		// The patch's config.properties points elsewhere, so tests can check that the installed
		// one wins.
		zip.putNextEntry(new ZipEntry(root + "WEB-INF/classes/config.properties"));
		zip.write("file.uploadPath=/from/the/patch\n".getBytes(UTF8));
		if (script != null) {
			// This is the same relative path as the script path given to Config.
			zip.putNextEntry(new ZipEntry(root + "WEB-INF/classes/db/update.jsql"));
			zip.write(script.getBytes(UTF8));
		}
		zip.close();
		return patch;
	}

	private static void sql(String... statements) throws Exception {
		// Registers the JDBC driver; setUp calls sql before any count.
		Class.forName("com.mysql.jdbc.Driver");
		Connection con = DriverManager.getConnection(URL, "torleto", "torleto");
		Statement st = con.createStatement();
		for (String s : statements) {
			st.execute(s);
		}
		con.close();
	}

	private static int count(String query) throws Exception {
		Connection con = DriverManager.getConnection(URL, "torleto", "torleto");
		ResultSet rs = con.createStatement().executeQuery(query);
		rs.next();
		// Returns the first column of the first row, so the query must return a row.
		int n = rs.getInt(1);
		con.close();
		return n;
	}

	private static void run(String... command) throws Exception {
		// Output and errors go to commands.log in DB_HOME, and the exit code is not checked.
		new ProcessBuilder(command).redirectErrorStream(true)
				.redirectOutput(ProcessBuilder.Redirect.appendTo(new File(DB_HOME, "commands.log"))).start().waitFor();
	}

	private static Object field(Object o, String name) throws Exception {
		// Looks up the field on the object's own class only, not on its superclasses.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	private static void set(Object o, String name, Object value) throws Exception {
		// The field is always looked up on JTrayIcon, whatever object is passed.
		Field f = JTrayIcon.class.getDeclaredField(name);
		f.setAccessible(true);
		f.set(o, value);
	}

	private static void write(File f, String text) throws IOException {
		// Parent folders are created first.
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes(UTF8));
	}

	private static String read(File f) throws IOException {
		return new String(Files.readAllBytes(f.toPath()), UTF8);
	}

	private static byte[] readAll(InputStream in) throws IOException {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		// Reads until read returns 0 or -1.
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	// ---------------------------------------------------------------- failing scripts, missing LDAP settings, occupied and new backup folders

	@Test
	public void updateWithAFailingScriptKeepsNoneOfItAndSaysSo() throws Exception {
		File patch = patch("app/", "v2", "$BeginTask bad-task\ninsert into upd_t values (2, 'second')$go\n"
				+ "insert into no_such_table values (1)$go\n$EndTask\n");
		String[] r = runTray("update", new Class<?>[] { String.class, boolean.class, String.class }, patch.getPath(), false, null);
		assertEquals("更新数据库错误", r[1]);
		assertEquals(1, count("SELECT count(*) FROM upd_t"));
		assertEquals(0, count("SELECT count(*) FROM migration_record"));
	}

	@Test(timeout = 60000)
	public void aScriptWithMuchOutputRunsToItsEnd() throws Exception {
		// more output than a pipe holds
		File script = tmp.newFile("select.sql");
		// The SELECT prints about 200000 characters before the insert, and the timeout ends the
		// test if the run stops.
		write(script, "SELECT REPEAT('x', 200000);\nINSERT INTO upd_t VALUES (2, 'second');\n");
		assertTrue(new ExecuteSql(operation).doRunScript(script.getPath()));
		assertEquals(2, count("SELECT count(*) FROM upd_t"));
	}

	@Test
	public void backupAndRollbackWithAWrongDatabasePasswordSaySo() throws Exception {
		File dir = tmp.newFolder("backup");
		runTray("backup", new Class<?>[] { String.class, boolean.class }, dir.getPath(), false);
		// the database password in the settings no longer holds
		Config wrong = new Config("com.mysql.jdbc.Driver", URL, "torleto", "not-the-password", dbInstall.getPath(), "127.0.0.1", DB,
				"openfire", project.getPath(), new File(tmp.getRoot(), "tomcat").getPath(), "WEB-INF/classes/db/update.jsql",
				"tomcat", "mysql", "apache", "upload", "Torleto", "http://127.0.0.1:" + web.getAddress().getPort());
		set(tray, "operation", new OperationImpl(wrong));
		// The backup folder is valid, but the operation now logs in with a wrong password.
		String[] r = runTray("rollbackProj", new Class<?>[] { String.class }, dir.getPath());
		assertNull(r[0]);
		assertEquals("执行数据库脚本错误", r[1]);
		File second = tmp.newFolder("second-backup");
		r = runTray("backup", new Class<?>[] { String.class, boolean.class }, second.getPath(), false);
		assertNull(r[0]);
		assertEquals("备份数据库脚本错误", r[1]);
		// A failed backup must leave no dump file behind.
		assertFalse(new File(second, "dataBackup/dbScript/" + DB + ".sql").exists());
		r = runTray("autoBackupDb");
		assertEquals("备份数据库脚本错误", r[1]);
		// The last message received reports the failed database backup.
		assertTrue(trayMessages.get(trayMessages.size() - 1).startsWith("数据库自动备份失败"));
	}

	@Test
	public void rollbackToABackupWithLdapSettingsWhereNoneAreInstalled() throws Exception {
		write(new File(project, "WEB-INF/classes/ldap.properties"), "ldap.isValidate=false\n");
		File dir = tmp.newFolder("backup");
		runTray("backup", new Class<?>[] { String.class, boolean.class }, dir.getPath(), false);
		// The backup holds ldap.properties, but the program no longer does.
		new File(project, "WEB-INF/classes/ldap.properties").delete();
		String[] r = runTray("rollbackProj", new Class<?>[] { String.class }, dir.getPath());
		assertEquals("Torleto系统完成还原", r[0]);
	}

	@Test
	public void updateBackingUpIntoAFolderHoldingABackupLeavesTheServicesRunning() throws Exception {
		File dir = tmp.newFolder("backup");
		runTray("backup", new Class<?>[] { String.class, boolean.class }, dir.getPath(), false);
		String[] r = runTray("update", new Class<?>[] { String.class, boolean.class, String.class }, patch("", "v2", null).getPath(), true,
				dir.getPath());
		assertEquals("此目录下存在备份文件,请另选一个目录", r[1]);
		// After the refusal, tomcat must still be running.
		assertTrue(operation.checkServiceStatus().get("tomcat"));
	}

	@Test
	public void firstAutoBackupDbIntoANewFolderClearingBefore() throws Exception {
		// The path does not exist yet, and clearDbType 0 clears before backing up, so clearing
		// meets a missing folder.
		autoConfig.set("path", new File(tmp.getRoot(), "new-auto").getPath());
		autoConfig.set("clearDb", "true");
		autoConfig.set("clearDbType", "0");
		String[] r = runTray("autoBackupDb");
		assertNull(r[1]);
		String day = "autoBackupDB-" + new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		assertTrue(new File(autoConfig.getPath(), day + "/" + day + ".sql").isFile());
	}
}
