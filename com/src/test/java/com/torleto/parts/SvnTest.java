/*
 * Runs the svn part's struts actions end to end against Subversion repositories created under a
 * fresh temporary folder, and checks their JSON or HTML answers, the database and the files on
 * disk. Before each test, the five path settings of ConfigUtil are saved and pointed into that
 * folder, and a project with two owned products is stored (B is a child of A); after each test the
 * settings are put back. Every action runs through newRequest, which flushes and clears the
 * Hibernate session, resets the action context, rebuilds the servlet mocks, logs in as admin and
 * puts the project id in the session. The helpers build on one another: devItemWithFile uses
 * addConfig, call and upload, so its repository has revision 1 creating /trunk, revision 2 holding
 * "line1\n" and revision 3 holding "line1\nline2\n".
 */
package com.torleto.parts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.annotation.Resource;

import org.hibernate.SessionFactory;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionProxy;
import com.torleto.ActionTestBase;
import com.torleto.domain.Project;
import com.torleto.domain.User;
import com.torleto.product.domain.Product;
import com.torleto.product.domain.RProductProject;
import com.torleto.product.domain.RProductProjectId;
import com.torleto.product.domain.SProductLevel;
import com.torleto.svnconfig.action.SVNConfigDevelopAction;
import com.torleto.svnconfig.domain.RSvnUserconfigAuth;
import com.torleto.svnconfig.domain.SvnConfigDirectory;
import com.torleto.svnconfig.domain.SvnVersion;
import com.torleto.utils.ConfigUtil;

/**
 * Jobs of the svn part (development, controlled and product libraries, baselines, access rights,
 * other tools, reports) called through struts.xml against MariaDB and Subversion repositories
 * that svnkit creates in a temporary folder.
 */
public class SvnTest extends ActionTestBase {

	/**
	 * Used only by newRequest, to flush and clear the current session between simulated requests.
	 */
	@Resource
	private SessionFactory sessionFactory;

	/**
	 * Holds the five static ConfigUtil values in a fixed order; ownRepositoriesAndProducts fills
	 * it and restoreSettings reads it back by index, so both must keep the same order.
	 */
	private String[] svnSettings;
	/**
	 * Root of the temporary tree holding repos, temp, conf and files; upload sources and changed
	 * files are also written directly under it.
	 */
	private File svnRoot;
	private Project project;
	private Product productA;
	private Product productB;

	@Before
	public void ownRepositoriesAndProducts() throws Exception {
		// ConfigUtil's fields are static and shared by every test, so they are captured before
		// being overwritten and restored in restoreSettings.
		svnSettings = new String[] { ConfigUtil.svnUrl, ConfigUtil.svnRealPath, ConfigUtil.svnTempPath, ConfigUtil.svnAccessFile, ConfigUtil.fileUploadPath };
		svnRoot = Files.createTempDirectory("svn-test").toFile();
		// Only repos and temp are made here; the files folder is created by the test that writes
		// into it.
		new File(svnRoot, "repos").mkdirs();
		new File(svnRoot, "temp").mkdirs();
		// The trailing slash matters because callers append a repository name directly, as in
		// svnRealPath + getRepository() when checking the repository's format file.
		ConfigUtil.svnRealPath = svnRoot.getPath() + "/repos/";
		ConfigUtil.svnUrl = "file://" + ConfigUtil.svnRealPath;
		ConfigUtil.svnTempPath = svnRoot.getPath() + "/temp/";
		ConfigUtil.svnAccessFile = svnRoot.getPath() + "/conf/accessfile";
		ConfigUtil.fileUploadPath = svnRoot.getPath() + "/files/";

		// The project is saved before the products, because product() links each new product to it
		// through an RProductProject row.
		project = new Project();
		project.setName("ST-配置项目");
		project.setIsDeleted(0);
		project.setCreateDate(new Date());
		commonDao.saveObject(project);
		productA = product("ST-产品A", null, (short) 1);
		// B points at A's uid as its father and takes level 2, which product() also uses as its
		// ord.
		productB = product("ST-子产品B", productA.getProductUid(), (short) 2);
	}

	@After
	public void restoreSettings() {
		ConfigUtil.svnUrl = svnSettings[0];
		ConfigUtil.svnRealPath = svnSettings[1];
		ConfigUtil.svnTempPath = svnSettings[2];
		ConfigUtil.svnAccessFile = svnSettings[3];
		ConfigUtil.fileUploadPath = svnSettings[4];
	}

	/**
	 * Stores a product and an owned link between it and the test project, both carrying the same
	 * father uid and the level as ord.
	 */
	private Product product(String name, String fatherUid, short level) {
		Product p = new Product();
		// The uid is "st", then the name's hashCode, then zeros, cut to 32 characters; a hash that
		// prints as nine digits gives "st", those nine digits and 21 zeros.
		p.setProductUid(("st" + name.hashCode() + "00000000000000000000000000").substring(0, 32));
		p.setName(name);
		p.setFatherUid(fatherUid);
		p.setOrd((int) level);
		p.setDeleted(false);
		// The level is loaded by its id, so SProductLevel rows with ids 1 and 2 must already exist
		// in the database.
		p.setSProductLevel(commonDao.getObject(level, SProductLevel.class));
		commonDao.saveObject(p);
		RProductProjectId id = new RProductProjectId();
		id.setProject(project);
		id.setProduct(p);
		RProductProject rpp = new RProductProject();
		rpp.setId(id);
		rpp.setFatherUid(fatherUid);
		rpp.setOrd((int) level);
		// The link is marked as owned by the project.
		rpp.setIsOwned(true);
		commonDao.saveObject(rpp);
		return p;
	}

	/** A fresh request in the project, logged in as the administrator; the last request's changes are flushed, as its commit would. */
	private User newRequest() {
		// Flushing writes the last action's pending changes, so the next action and later HQL
		// checks read them from the database.
		sessionFactory.getCurrentSession().flush();
		// Clearing drops cached entities, so later lookups such as the one in addConfig return
		// fresh state and not objects left over from the previous action.
		sessionFactory.getCurrentSession().clear();
		// Resets the previous action's context so its values cannot leak into the next request;
		// pageValue therefore has to be read before the next newRequest.
		ActionContext.setContext(null);
		initServletMockObjects();
		User admin = loginAsAdmin();
		// Actions take the current project from this session attribute; a test that needs another
		// project overwrites it after this call.
		request.getSession().setAttribute("projectId", project.getId());
		return admin;
	}

	/**
	 * Runs one action in a fresh request and answers the response text. The parameters come as
	 * name, value pairs, so an odd count throws ArrayIndexOutOfBoundsException on the last name.
	 */
	private String call(String action, String... params) throws Exception {
		newRequest();
		for (int i = 0; i < params.length; i += 2) {
			request.setParameter(params[i], params[i + 1]);
		}
		return executeAction("/" + action + ".action");
	}

	private void assertSuccess(String out) {
		// The check looks for the literal text "success":true with no space, so it depends on the
		// compact JSON the actions write; the whole response is the failure message.
		assertTrue(out, out.contains("\"success\":true"));
	}

	/** Adds a config item through addDirOrConfig and answers it as stored. */
	private SvnConfigDirectory addConfig(String name, Product product, String library) throws Exception {
		// The name is sent padded with spaces but looked up unpadded below, so the lookup finds
		// the item only when the action trims the name.
		assertSuccess(call("addDirOrConfig", "configDir.name", " " + name + " ", "configDir.product.productUid", product.getProductUid(),
				"configDir.SLibraryType.id", library, "configDir.project.id", project.getId().toString()));
		// The library arrives as text and is converted with Short.valueOf because the HQL compares
		// it with the library type's id.
		return (SvnConfigDirectory) commonDao.uniqueResultHQL("from SvnConfigDirectory d where d.project.id=? and d.name=? and d.SLibraryType.id=?",
				project.getId(), name, Short.valueOf(library));
	}

	/** Uploads a file into a folder of a repository as the development screen does. */
	private String upload(String repos, String path, String name, String content) throws Exception {
		newRequest();
		// A fixed name per uploaded file, so a second upload of the same name overwrites the local
		// source before sending it.
		File f = new File(svnRoot, "upload-" + name);
		FileOutputStream out = new FileOutputStream(f);
		out.write(content.getBytes(StandardCharsets.UTF_8));
		// The stream is closed before the action runs, so the action reads the complete content.
		out.close();
		request.setParameter("repos", repos);
		request.setParameter("path", path);
		request.setParameter("commitMessage", "上传" + name);
		// A proxy is used instead of call because the attachment is a File set on the action
		// object, not a request parameter.
		ActionProxy proxy = proxy("/addReposFile.action");
		SVNConfigDevelopAction action = (SVNConfigDevelopAction) proxy.getAction();
		action.setAttachment(f);
		// The repository entry takes this name, not the local file's "upload-" name.
		action.setAttachmentFileName(name);
		proxy.execute();
		return response.getContentAsString();
	}

	/** A value the last run action put into its action context for the page. */
	private Object pageValue(String key) {
		return ActionContext.getContext().get(key);
	}

	/** Downloads a file of a repository as the browser does, and answers its content. */
	private String download(String repos, String path, String name, String version) throws Exception {
		newRequest();
		// A browser User-Agent header is set for the download action.
		request.addHeader("User-Agent", "Mozilla/5.0");
		request.setParameter("repos", repos);
		request.setParameter("path", path);
		request.setParameter("fileName", name);
		request.setParameter("folder", "txt");
		// Tests pass "0" to get the newest content and a number to get a given revision; for
		// example "2" answers "line1\n".
		request.setParameter("version", version);
		executeAction("/downloadReposFile.action");
		return response.getContentAsString();
	}

	/** A development config item holding /trunk/a.txt in two revisions. */
	private SvnConfigDirectory devItemWithFile() throws Exception {
		SvnConfigDirectory dir = addConfig("ST-源代码", productA, "1");
		// Creating the folder is revision 1. The name is sent as " trunk " and the later uploads
		// into /trunk only work because the action trims it.
		assertSuccess(call("addReposDir", "repos", dir.getRepository(), "path", "", "folder", " trunk ", "commitMessage", "trunk"));
		assertSuccess(upload(dir.getRepository(), "/trunk", "a.txt", "line1\n"));
		// The two uploads are revisions 2 and 3, so revision 3 is the head and holds two lines.
		assertSuccess(upload(dir.getRepository(), "/trunk", "a.txt", "line1\nline2\n"));
		return dir;
	}

	// ---------------------------------------------------------------- development library

	@Test
	public void configItemsMakeARepositoryAndShowUnderTheirProducts() throws Exception {
		SvnConfigDirectory dir = addConfig("ST-源代码", productA, "1");
		addConfig("ST-设计", productB, "1");
		// A newly created Subversion repository has a format file at its root, so its presence
		// shows the repository was made under svnRealPath.
		assertTrue(new File(ConfigUtil.svnRealPath + dir.getRepository(), "format").exists());
		// Creating an item grants exactly one write right on it.
		assertEquals(1, commonDao.findObjectsByQuery("from RSvnUserconfigAuth r where r.svnConfigDirectory.id=? and r.canwrite=true", dir.getId(), 0).size());
		// the name is unique per product and library, after trimming
		String out = call("addDirOrConfig", "configDir.name", "ST-源代码 ", "configDir.product.productUid", productA.getProductUid(),
				"configDir.SLibraryType.id", "1", "configDir.project.id", project.getId().toString());
		assertTrue(out, out.contains("存在同名配置项"));

		// The (?s) flag lets .* span line breaks in the tree JSON.
		out = call("loadSVNDirTree", "libraryId", "1", "showProduct", "true", "projectId", project.getId().toString());
		assertTrue(out, out.matches("(?s).*\"text\":\"ST-源代码\",\"type\":\"config\".*"));
		// the child product sits inside the product, with its own item inside it
		assertTrue(out, out.matches("(?s).*\"children\":\\[.*\"text\":\"ST-设计\".*\"text\":\"ST-子产品B\".*\"text\":\"ST-产品A\".*"));
		assertTrue(out, out.contains("\"configAuth\":\"1\""));
		// another library shows none of them
		assertFalse(call("loadSVNDirTree", "libraryId", "2", "showProduct", "true").contains("ST-源代码"));
		// the import tree: the project's top products, then a product's items and child products
		out = call("loadImportDirTree", "level", "2", "libraryId", "1");
		assertTrue(out, out.contains("\"text\":\"ST-产品A\"") && !out.contains("ST-子产品B"));
		// Level 3 for A answers A's own items and its child product, but not the item that sits
		// under B.
		out = call("loadImportDirTree", "level", "3", "libraryId", "1", "productUid", productA.getProductUid());
		assertTrue(out, out.contains("\"text\":\"ST-源代码\"") && out.contains("\"text\":\"ST-子产品B\"") && !out.contains("ST-设计"));

		assertSuccess(call("modifyDirOrConfig", "configDir.id", dir.getId().toString(), "configDir.name", "ST-新名", "configDir.comm", "c"));
		// The delete is keyed on the id; afterwards the tree still shows B's item.
		assertSuccess(call("deleteDirOrConfig", "configDir.id", dir.getId().toString(), "configDir.name", "ST-新名"));
		out = call("loadSVNDirTree", "libraryId", "1", "showProduct", "true");
		assertFalse(out, out.contains("ST-新名"));
		assertTrue(out, out.contains("ST-设计"));
	}

	@Test
	public void filesFoldersHistoryAndDownloadOfARepository() throws Exception {
		SvnConfigDirectory dir = devItemWithFile();
		String repos = dir.getRepository();
		// A second trunk folder is refused with the Subversion error text, which contains "already
		// exists".
		String out = call("addReposDir", "repos", repos, "path", "", "folder", "trunk", "commitMessage", "again");
		assertTrue(out, out.contains("\"success\":false") && out.contains("already exists"));

		out = call("loadReposGrid", "repos", repos, "path", "/trunk", "version", "0", "canwriteAuth", "1", "start", "0", "limit", "20");
		// a.txt last changed in revision 3, the second upload; JSON escapes the slashes in its
		// path.
		assertTrue(out, out.contains("\"name\":\"a.txt\"") && out.contains("\"path\":\"\\/trunk\\/a.txt\"") && out.contains("\"version\":3"));
		out = call("loadReposTree", "repos", repos, "path", "/", "version", "0", "canwriteAuth", "1");
		assertTrue(out, out.contains("\"text\":\"trunk\",\"type\":\"dir\""));

		out = call("loadSVNDocVersionGrid", "repos", repos, "path", "/trunk/a.txt", "version", "0", "start", "3", "limit", "20");
		assertTrue(out, out.contains("\"version\":3") && out.contains("\"version\":2") && out.contains("上传a.txt"));
		// the whole log reaches revision 0, which has no author
		out = call("loadSVNLogList", "repos", repos, "svnVersion.svnVersion", "3", "start", "0", "limit", "20", "version", "0");
		// The log holds four entries, revisions 0 to 3.
		assertTrue(out, out.contains("\"message\":\"trunk\"") && out.contains("\"totalProperty\":4"));

		out = call("diffSVNVersionPanel", "repos", repos, "path", "/", "version", "2", "svnVersion.svnVersion", "3");
		// Between revisions 2 and 3 only /trunk/a.txt changed, so the change count is 1.
		assertTrue(out, out.contains("\\/trunk\\/a.txt") && out.contains("修改数量：1"));

		assertEquals("line1\n", download(repos, "/trunk/a.txt", "a.txt", "2"));

		File changed = new File(svnRoot, "changed.txt");
		Files.write(changed.toPath(), "changed\n".getBytes(StandardCharsets.UTF_8));
		newRequest();
		request.setParameter("repos", repos);
		request.setParameter("path", "/trunk/a.txt");
		request.setParameter("fileName", "a.txt");
		request.setParameter("commitMessage", "modify");
		// The replacement file goes in as an attachment on the action object, like an upload, and
		// becomes revision 4.
		ActionProxy proxy = proxy("/modifyReposFile.action");
		((SVNConfigDevelopAction) proxy.getAction()).setAttachment(changed);
		proxy.execute();
		assertSuccess(response.getContentAsString());
		assertEquals("changed\n", download(repos, "/trunk/a.txt", "a.txt", "0"));

		// a file of the program's file store goes into the repository too
		File stored = new File(ConfigUtil.fileUploadPath + "doc/st.txt");
		stored.getParentFile().mkdirs();
		Files.write(stored.toPath(), "stored\n".getBytes(StandardCharsets.UTF_8));
		com.torleto.domain.File record = new com.torleto.domain.File();
		record.setName("st-doc");
		record.setSuffix("txt");
		record.setPath("doc/st.txt");
		record.setCreateDate(new Date());
		commonDao.saveObject(record);
		assertSuccess(call("addFileToSvn", "fileUids", record.getId().toString(), "repos", repos, "path", "/trunk"));
		// In the repository the file is named after the record: its name, a dot and its suffix.
		assertEquals("stored\n", download(repos, "/trunk/st-doc.txt", "st-doc.txt", "0"));
		// After the import, the record's import path is the repository name followed by the target
		// folder.
		assertEquals(repos + "/trunk", commonDao.getObject(record.getId(), com.torleto.domain.File.class).getImportPath());

		// Copies /trunk to /b1 at the repository root, so b1 gets a.txt and st-doc.txt as they
		// stand at the head.
		assertSuccess(call("createBranches", "repos", repos, "toUrl", "", "fromUrl", "/trunk", "folder", "b1", "version", "0"));
		// Unlike the other actions, the rename takes paths that start with the repository name.
		assertSuccess(call("fileAndFolderRename", "fromUrl", repos + "/b1/a.txt", "toUrl", repos + "/b1/b.txt", "version", "0", "commitMessage", "mv"));
		// Deleting trunk's a.txt leaves b1's renamed copy, which the two grid checks below show.
		assertSuccess(call("deleteReposDirOrFile", "repos", repos, "deletePath", "/trunk/a.txt", "commitMessage", "rm", "isFile", "true"));
		assertFalse(call("loadReposGrid", "repos", repos, "path", "/trunk", "version", "0", "canwriteAuth", "1", "start", "0", "limit", "9").contains("a.txt"));
		assertTrue(call("loadReposGrid", "repos", repos, "path", "/b1", "version", "0", "canwriteAuth", "1", "start", "0", "limit", "9").contains("\"name\":\"b.txt\""));
	}

	@Test
	public void configVersionsAreNumberedOncePerRevision() throws Exception {
		SvnConfigDirectory dir = devItemWithFile();
		String id = dir.getId().toString();
		assertEquals("0.0.0.0", call("findNewVersion", "repos", dir.getRepository(), "configDir.id", id).replaceAll(".*\"message\":\"([^\"]*)\".*", "$1"));
		// Without a version parameter the number is given to the head revision, 3.
		assertSuccess(call("addSVNConfigVersion", "repos", dir.getRepository(), "svnVersion.version", "1.0.0.1", "svnVersion.comm", "首版",
				"svnVersion.svnConfigDirectory.id", id));
		// The same version number for the same item is refused.
		String out = call("addSVNConfigVersion", "repos", dir.getRepository(), "svnVersion.version", "1.0.0.1", "svnVersion.svnConfigDirectory.id", id);
		assertTrue(out, out.contains("版本号已存在"));
		SvnVersion v = (SvnVersion) commonDao.uniqueResultHQL("from SvnVersion v where v.svnConfigDirectory.id=?", dir.getId());
		assertEquals(Integer.valueOf(3), v.getSvnVersion());
		// Asking for revision 3 again is refused as already released, so each revision takes one
		// version number.
		out = call("findNewVersion", "repos", dir.getRepository(), "configDir.id", id, "version", "3");
		assertTrue(out, out.contains("版本已发布"));
		out = call("listSVNVersion", "repos", dir.getRepository(), "configDir.id", id, "start", "0", "limit", "20", "libraryId", "1");
		// The list shows a current-version row as well as the released 1.0.0.1.
		assertTrue(out, out.contains("\"configVersion\":\"当前版本\"") && out.contains("\"configVersion\":\"1.0.0.1\""));
	}

	// ---------------------------------------------------------------- controlled and product libraries

	@Test
	public void submittedFolderIsApprovedIntoTheControlledLibrary() throws Exception {
		SvnConfigDirectory dev = devItemWithFile();
		SvnConfigDirectory ctrl = addConfig("ST-受控", productA, "2");
		String pid = project.getId().toString();
		// Submits the dev repository's /trunk at its head revision for entry into library 2.
		assertSuccess(call("addSvnSubmitAudit", "projectId", pid, "svnSubmitAudit.fromRepos", dev.getRepository(), "svnSubmitAudit.fromSvnUrl", "/trunk",
				"svnSubmitAudit.SLibraryType.id", "2", "svnSubmitAudit.submitComm", "入库", "version", "0"));
		String out = call("loadSvnSubmitAudit", "projectId", pid, "type", "0", "libraryId", "2");
		assertTrue(out, out.contains("\"name\":\"待审批\"") && out.contains("\"fromSvnUrl\":\"\\/trunk\""));
		// The audit id is cut out of the JSON, which relies on "id" following "fromSvnUrl"
		// directly.
		String auditId = out.replaceAll("(?s).*\"fromSvnUrl\":\"[^\"]*\",\"id\":(\\d+).*", "$1");

		// Type 2 approves the audit: the folder is copied to the root of the controlled
		// repository, and an approval record with form number ST-RK-1 is stored.
		assertSuccess(call("modifySvnSubmitAuditStatus", "type", "2", "commonId", auditId, "repos", ctrl.getRepository(), "path", "/", "fullpath", "/",
				"svnApproval.SApprovalType.id", "1", "svnApproval.SLibraryType.id", "2", "svnApproval.formNo", "ST-RK-1",
				"svnApproval.SApprovalStatus.id", "2"));
		out = call("loadReposGrid", "repos", ctrl.getRepository(), "path", "/trunk", "version", "0", "canwriteAuth", "1", "start", "0", "limit", "9");
		assertTrue(out, out.contains("\"name\":\"a.txt\""));
		assertFalse(call("loadSvnSubmitAudit", "projectId", pid, "type", "0", "libraryId", "2").contains("待审批"));

		// the approval record becomes the check-in of the controlled version
		out = call("listApprovalCfg", "libraryId", "2", "logType", "1", "start", "0", "limit", "20");
		assertTrue(out, out.contains("ST-RK-1") && out.contains("\"name\":\"入库\""));
		Integer approvalId = (Integer) commonDao.uniqueResultHQL("select a.id from SvnApproval a where a.formNo=?", "ST-RK-1");
		// The controlled version is tied to the approval record through logRecordIDS; reusing that
		// record for C1.1 is refused and leaves exactly one check-in row.
		assertSuccess(call("addControlSVNConfigVersion", "repos", ctrl.getRepository(), "svnVersion.version", "C1.0",
				"svnVersion.svnConfigDirectory.id", ctrl.getId().toString(), "logRecordIDS", approvalId.toString()));
		out = call("addControlSVNConfigVersion", "repos", ctrl.getRepository(), "svnVersion.version", "C1.1",
				"svnVersion.svnConfigDirectory.id", ctrl.getId().toString(), "logRecordIDS", approvalId.toString());
		assertTrue(out, out.contains("版本已发布"));
		assertEquals(1, commonDao.findObjectsByQuery("from SvnApprovalCheckin c where c.svnApproval.id=?", approvalId, 0).size());

		newRequest();
		request.setParameter("projectId", pid);
		request.setParameter("libraryId", "2");
		// run answers the result code rather than the response, so the report's lists are read
		// from the action context straight after.
		assertEquals("success", run("/openCtrlReport.action"));
		List<?> items = (List<?>) pageValue("configItemRecords");
		assertEquals(1, items.size());
		assertEquals(1, ((List<?>) pageValue("inRecords")).size());
		assertEquals(1, ((List<?>) pageValue("changeRecords")).size());

		// an approval record with a check-in is deleted with it
		assertSuccess(call("deleteControlLogRecord", "svnApproval.id", approvalId.toString()));
		assertTrue(commonDao.findObjectsByQuery("from SvnApprovalCheckin c where c.svnApproval.id=?", approvalId, 0).isEmpty());
	}

	@Test
	public void approvalRecordsAndAuditsOfALibrary() throws Exception {
		// Two records in library 2: type 1 with status 1, and type 2 with no status.
		assertSuccess(call("addNewLogRecord", "svnApproval.SApprovalType.id", "1", "svnApproval.SLibraryType.id", "2", "svnApproval.formNo", "ST-1",
				"svnApproval.SApprovalStatus.id", "1"));
		assertSuccess(call("addNewLogRecord", "svnApproval.SApprovalType.id", "2", "svnApproval.SLibraryType.id", "2", "svnApproval.formNo", "ST-2"));
		// logType filters by approval type, so only ST-2 appears.
		String out = call("listApprovalCfg", "libraryId", "2", "logType", "2", "start", "0", "limit", "20");
		assertTrue(out, out.contains("ST-2") && !out.contains("ST-1"));
		// Library 1 has no records, so the grid's root is empty.
		assertTrue(call("listApprovalCfg", "libraryId", "1", "start", "0", "limit", "20").contains("\"root\":[]"));
		Integer id = (Integer) commonDao.uniqueResultHQL("select a.id from SvnApproval a where a.formNo=?", "ST-2");
		assertTrue(call("findSvnApprovalInfor", "svnApproval.id", id.toString()).contains("\"formNo\":\"ST-2\""));
		assertSuccess(call("deleteControlLogRecord", "svnApproval.id", id.toString()));
		assertFalse(call("listApprovalCfg", "libraryId", "2", "start", "0", "limit", "20").contains("ST-2"));

		// A configuration audit with counts is stored, and loading it returns the same form number
		// and count.
		assertSuccess(call("addSvnConfigAudit", "svnConfigAudit.project.id", project.getId().toString(), "svnConfigAudit.formNo", "ST-SJ",
				"svnConfigAudit.unqualifiedNum", "2", "svnConfigAudit.closedNum", "1", "svnConfigAudit.SLibraryType.id", "2"));
		out = call("loadSvnConfigAudit", "projectId", project.getId().toString(), "libraryId", "2");
		assertTrue(out, out.contains("\"formNo\":\"ST-SJ\"") && out.contains("\"unqualifiedNum\":2"));
	}

	// ---------------------------------------------------------------- baselines

	@Test
	public void baselinesCollectVersionsAndPackThem() throws Exception {
		SvnConfigDirectory dir = devItemWithFile();
		// The version is pinned to revision 2, where a.txt holds "line1\n", so the baseline
		// package below holds that content rather than the head's.
		assertSuccess(call("addSVNConfigVersion", "repos", dir.getRepository(), "svnVersion.version", "1.0", "svnVersion.svnConfigDirectory.id", dir.getId().toString(),
				"version", "2"));
		Integer versionId = (Integer) commonDao.uniqueResultHQL("select v.id from SvnVersion v where v.svnConfigDirectory.id=?", dir.getId());
		assertSuccess(call("addBaseLine", "baseLine.name", "ST-BL", "baseLine.comm", "基线", "baseLine.SLibraryType.id", "1"));
		// A second baseline with the same name in the same project and library is refused.
		assertTrue(call("addBaseLine", "baseLine.name", "ST-BL", "baseLine.SLibraryType.id", "1").contains("存在同名基线"));
		String out = call("listBaseLineGrid", "libraryId", "1");
		assertTrue(out, out.contains("\"name\":\"ST-BL\""));
		Integer blId = (Integer) commonDao.uniqueResultHQL("select b.id from Baseline b where b.name=? and b.project.id=?", "ST-BL", project.getId());
		String bl = blId.toString();

		assertSuccess(call("addConfig2BaseLine", "baseLine.id", bl, "svnVersion.id", versionId.toString()));
		// Adding the same version to the baseline twice is refused.
		assertTrue(call("addConfig2BaseLine", "baseLine.id", bl, "svnVersion.id", versionId.toString()).contains("已存在"));
		out = call("listbaseLinConfigVersionGrid", "commonId", bl);
		assertTrue(out, out.contains("\"configVersion\":\"1.0\"") && out.contains("\"name\":\"ST-源代码\"") && out.contains("\"productName\":\"ST-产品A\""));

		// the package holds the files of the baseline's revision
		out = call("compressBaseLine", "baseLine.id", bl, "baseLine.name", "ST-BL");
		assertSuccess(out);
		// The message holds a path with JSON-escaped slashes; un-escaping it gives the folder
		// where the package named after the baseline is written.
		String packed = out.replaceAll(".*\"message\":\"([^\"]*)\".*", "$1").replace("\\/", "/");
		// ISO-8859-1 decodes any byte sequence, so reading the entry names cannot fail on their
		// encoding.
		ZipFile zip = new ZipFile(new File(packed.substring(0, packed.lastIndexOf('/')) + "/ST-BL.zip"), StandardCharsets.ISO_8859_1);
		// The size stays -1 when no entry ends with /trunk/a.txt, which fails the check below.
		long size = -1;
		for (ZipEntry e : Collections.list(zip.entries())) {
			if (e.getName().endsWith("/trunk/a.txt")) {
				size = e.getSize();
			}
		}
		zip.close();
		// "line1\n" is 6 bytes, the revision 2 content; the head's "line1\nline2\n" would be 12.
		assertEquals("line1\n".length(), size);

		newRequest();
		request.setParameter("commonId", bl);
		assertEquals("success", run("/createBaseLineReport.action"));
		assertTrue(String.valueOf(pageValue("baseLineReport")).contains("ST-源代码"));

		assertSuccess(call("addBaseLine", "baseLine.name", "ST-BL2", "baseLine.SLibraryType.id", "1"));
		Integer bl2 = (Integer) commonDao.uniqueResultHQL("select b.id from Baseline b where b.name=? and b.project.id=?", "ST-BL2", project.getId());
		// Renaming ST-BL2 to the name of an existing baseline in the project is refused, while a
		// new name is accepted.
		assertTrue(call("modifyBaseLine", "baseLine.id", bl2.toString(), "baseLine.name", "ST-BL", "baseLine.SLibraryType.id", "1").contains("存在同名基线"));
		assertSuccess(call("modifyBaseLine", "baseLine.id", bl2.toString(), "baseLine.name", "ST-BL3", "baseLine.SLibraryType.id", "1"));
		assertSuccess(call("deleteBaseLine", "commonId", bl2.toString()));
		out = call("listBaseLineGrid", "libraryId", "1");
		assertTrue(out, out.contains("\"name\":\"ST-BL\"") && !out.contains("ST-BL3"));
		// a baseline that holds a version is deleted with it
		assertSuccess(call("deleteBaseLine", "commonId", bl));
		assertFalse(call("listBaseLineGrid", "libraryId", "1").contains("ST-BL"));
	}

	// ---------------------------------------------------------------- access rights

	@Test
	public void accessRightsAreWrittenToTheAccessFile() throws Exception {
		SvnConfigDirectory dir = devItemWithFile();
		// Gives user id 1 a read-only right on /trunk; the access-file check below expects that
		// user under the name admin.
		assertSuccess(call("addSvnCfgAuthUser", "commonId", "1", "repos", dir.getRepository(), "path", "/trunk", "rsvnUserconfigAuth.canwrite", "false",
				"libraryId", "1"));
		String out = call("listAuthUserGrid", "svnConfigDirectory.repository", dir.getRepository(), "path", "/trunk", "libraryId", "1");
		assertTrue(out, out.contains("\"svnUrl\":\"\\/trunk\"") && out.contains("\"canwrite\":false"));
		assertTrue(call("loadAuthDirTree", "notFile", "true").contains("\"text\":\"ST-源代码\""));
		assertTrue(call("loadAuthDirTree", "repos", dir.getRepository(), "path", "/").contains("\"filePath\":\"\\/trunk\""));

		assertTrue(call("writeConfigFile").contains("\"success\":true"));
		String file = new String(Files.readAllBytes(new File(ConfigUtil.svnAccessFile).toPath()), StandardCharsets.UTF_8);
		// The file has a section per repository path: the root keeps the write grant made when the
		// item was created, and /trunk gets the new read grant.
		assertTrue(file, file.contains("[" + dir.getRepository() + ":/]\nadmin=rw") && file.contains("[" + dir.getRepository() + ":/trunk]\nadmin=r\n"));

		// a changed right stays out of the file until it is applied again
		RSvnUserconfigAuth trunk = (RSvnUserconfigAuth) commonDao.uniqueResultHQL(
				"from RSvnUserconfigAuth r where r.svnConfigDirectory.id=? and r.svnUrl=?", dir.getId(), "/trunk");
		assertSuccess(call("modifySvnCfgAuthUser", "svnConfigDirectory.id", trunk.getId().toString(), "rsvnUserconfigAuth.canwrite", "true"));
		// The result of this write is not checked; only the file content is.
		call("writeConfigFile");
		file = new String(Files.readAllBytes(new File(ConfigUtil.svnAccessFile).toPath()), StandardCharsets.UTF_8);
		assertFalse(file, file.contains(":/trunk]"));
		assertSuccess(call("deleteSvnCfgAuthUser", "commonId", trunk.getId().toString()));
		assertFalse(call("listSvnCfgUserAuth", "rsvnUserconfigAuth.user.id", "1").contains("\\/trunk"));
	}

	// ---------------------------------------------------------------- other tools and reports

	@Test
	public void otherToolsAreSavedOnlyWhenTheirRepositoryAnswers() throws Exception {
		SvnConfigDirectory dir = addConfig("ST-外部", productA, "1");
		// Points at the test's own repository, so the connection test can reach it; the "-none"
		// suffix names a repository that does not exist.
		String url = ConfigUtil.svnUrl + dir.getRepository();
		assertTrue(call("testOtherSvnConnect", "user.username", "admin", "user.password", "x", "svnPath", url).contains("测试成功"));
		assertTrue(call("testOtherSvnConnect", "user.username", "admin", "user.password", "x", "svnPath", url + "-none").contains("测试失败"));
		// A tool whose repository cannot be reached is not saved.
		assertTrue(call("addOtherToolsConfig", "user.username", "admin", "user.password", "x", "svnPath", url + "-none", "svnOtherToolsConfig.name", "x", "svnOtherToolsConfig.linkPath", url + "-none")
				.contains("\"success\":false"));
		assertSuccess(call("addOtherToolsConfig", "user.username", "admin", "user.password", "x", "svnPath", url, "svnOtherToolsConfig.name", "ST-工具", "svnOtherToolsConfig.linkPath", url));
		// A second tool with the same link is refused.
		assertTrue(call("addOtherToolsConfig", "user.username", "admin", "user.password", "x", "svnPath", url, "svnOtherToolsConfig.name", "again", "svnOtherToolsConfig.linkPath", url).contains("已存在"));
		String out = call("loadOtherToolsConfig");
		assertTrue(out, out.contains("\"name\":\"ST-工具\""));
		// The id is cut out of the JSON, which relies on "id" coming just before "linkPath".
		String id = out.replaceAll("(?s).*\"id\":(\\d+),\"linkPath\".*", "$1");
		assertSuccess(call("deleteOtherToolsConfig", "svnOtherToolsConfig.id", id));
		assertTrue(call("loadOtherToolsConfig").contains("\"root\":[]"));
	}

	@Test
	public void reportsCountTheRepositoryContents() throws Exception {
		SvnConfigDirectory dir = devItemWithFile();
		String out = call("loadReportDirTree");
		assertTrue(out, out.contains("\"text\":\"ST-源代码\"") && out.contains("\"type\":\"library\""));
		// This report takes the item's id, not its repository name, in the repos parameter, and
		// writes the name as decimal character references.
		out = call("createProjectReposDirReport", "repos", dir.getId().toString());
		assertTrue(out, out.contains("ST-&#28304;&#20195;&#30721;") && out.contains("配置项数量"));
		assertTrue(out, out.contains(">1<\\/div><\\/td><td width='100px' style='BORDER: #020408 1px solid;'><div align='center'>1<"));
		out = call("createReposDirReport", "repos", dir.getRepository());
		// The repository holds one folder, trunk, and one file, a.txt.
		assertTrue(out, out.contains("\\/trunk\\/a.txt") && out.contains("共1个文件夹，共1个文件"));
		// items under two top-level products share one detail table, which totals both
		SvnConfigDirectory other = addConfig("ST-文档", product("ST-产品C", null, (short) 1), "1");
		assertSuccess(call("addReposDir", "repos", other.getRepository(), "path", "", "folder", "docs", "commitMessage", "docs"));
		// Two repository names joined by '-' ask for one report over both; together they hold
		// trunk and docs, with a.txt as the only file.
		out = call("createReposDirReport", "repos", dir.getRepository() + "-" + other.getRepository());
		assertTrue(out, out.contains(">总计<\\/td><td colSpan=4 align='left' style='BORDER: #020408 1px solid;'>共2个文件夹，共1个文件"));
		// An empty repos parameter answers an empty message.
		assertTrue(call("createProjectReposDirReport", "repos", "").contains("\"message\":\"\""));

		// The message is a list of label, value pairs; the content type is split on ';' to drop
		// any charset parameter.
		call("createLineChart", "message", "2026/11,3,2026/12,5");
		assertEquals("image/png", response.getContentType().split(";")[0]);
		call("createCommitsChart", "message", "admin,5");
		byte[] b = response.getContentAsByteArray();
		// A PNG file starts with a signature whose bytes 1 to 3 are the letters P, N and G.
		assertTrue(b.length > 100 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G');
	}

	// ---------------------------------------------------------------- last grant, baseline and item names, approval without record, single-file zip

	@Test
	public void deletingTheLastGrantEmptiesTheAccessFile() throws Exception {
		SvnConfigDirectory dir = addConfig("ST-源代码", productA, "1");
		assertSuccess(call("writeConfigFile"));
		// Creating an item makes exactly one grant, the one uniqueResultHQL finds here.
		RSvnUserconfigAuth root = (RSvnUserconfigAuth) commonDao.uniqueResultHQL("from RSvnUserconfigAuth r where r.svnConfigDirectory.id=?", dir.getId());
		assertSuccess(call("deleteSvnCfgAuthUser", "commonId", root.getId().toString()));
		assertSuccess(call("writeConfigFile"));
		String file = new String(Files.readAllBytes(new File(ConfigUtil.svnAccessFile).toPath()), StandardCharsets.UTF_8);
		// With its only grant deleted, the rewritten file has no section for that repository.
		assertFalse(file, file.contains(dir.getRepository()));
	}

	@Test
	public void baselineTakesANameThatOnlyAnotherProjectUses() throws Exception {
		Project other = new Project();
		other.setName("ST-别的项目");
		other.setIsDeleted(0);
		other.setCreateDate(new Date());
		commonDao.saveObject(other);
		newRequest();
		// Replaces the project id that newRequest set, so this baseline belongs to the other
		// project; executeAction is used directly because call would reset the session.
		request.getSession().setAttribute("projectId", other.getId());
		request.setParameter("baseLine.name", "ST-BL");
		request.setParameter("baseLine.SLibraryType.id", "1");
		assertSuccess(executeAction("/addBaseLine.action"));
		assertSuccess(call("addBaseLine", "baseLine.name", "ST-BL2", "baseLine.SLibraryType.id", "1"));
		Integer bl2 = (Integer) commonDao.uniqueResultHQL("select b.id from Baseline b where b.name=? and b.project.id=?", "ST-BL2", project.getId());
		// Renaming this project's ST-BL2 to ST-BL succeeds, because only the other project uses
		// that name.
		assertSuccess(call("modifyBaseLine", "baseLine.id", bl2.toString(), "baseLine.name", "ST-BL", "baseLine.SLibraryType.id", "1"));
	}

	@Test
	public void configItemKeepsItsNameWhenSentWithSpaces() throws Exception {
		SvnConfigDirectory dir = addConfig("ST-源代码", productA, "1");
		// The padded name trims to the item's own name, so the rename must not clash with the item
		// itself.
		assertSuccess(call("modifyDirOrConfig", "configDir.id", dir.getId().toString(), "configDir.name", " ST-源代码 ", "configDir.comm", "c"));
	}

	@Test
	public void submittedFolderIsApprovedWithoutAnApprovalRecord() throws Exception {
		SvnConfigDirectory dev = devItemWithFile();
		SvnConfigDirectory ctrl = addConfig("ST-受控", productA, "2");
		String pid = project.getId().toString();
		assertSuccess(call("addSvnSubmitAudit", "projectId", pid, "svnSubmitAudit.fromRepos", dev.getRepository(), "svnSubmitAudit.fromSvnUrl", "/trunk",
				"svnSubmitAudit.SLibraryType.id", "2", "svnSubmitAudit.submitComm", "入库", "version", "0"));
		String auditId = call("loadSvnSubmitAudit", "projectId", pid, "type", "0", "libraryId", "2").replaceAll("(?s).*\"fromSvnUrl\":\"[^\"]*\",\"id\":(\\d+).*", "$1");
		// No approval record fields are sent, yet the folder is still copied into the controlled
		// repository.
		assertSuccess(call("modifySvnSubmitAuditStatus", "type", "2", "commonId", auditId, "repos", ctrl.getRepository(), "path", "/", "fullpath", "/"));
		assertTrue(call("loadReposGrid", "repos", ctrl.getRepository(), "path", "/trunk", "version", "0", "canwriteAuth", "1", "start", "0", "limit", "9")
				.contains("\"name\":\"a.txt\""));
	}

	@Test
	public void downloadZipOfASingleFileHoldsTheFile() throws Exception {
		// The file is written straight into svnTempPath; tempPath names it relative to that
		// folder.
		File note = new File(ConfigUtil.svnTempPath, "ST-readme.txt");
		Files.write(note.toPath(), "read me".getBytes(StandardCharsets.UTF_8));
		newRequest();
		request.addHeader("User-Agent", "Mozilla/5.0");
		request.setParameter("tempPath", "ST-readme.txt");
		request.setParameter("fileName", "/trunk/readme.txt");
		executeAction("/downloadZip.action");
		java.util.zip.ZipInputStream zip = new java.util.zip.ZipInputStream(new java.io.ByteArrayInputStream(response.getContentAsByteArray()));
		// The single entry takes the temp file's name with a leading slash, not the path given in
		// fileName.
		assertEquals("/ST-readme.txt", zip.getNextEntry().getName());
		// getNextEntry positions the stream at the entry's data, and IOUtils reads up to the end
		// of that entry.
		assertEquals("read me", new String(org.apache.commons.io.IOUtils.toByteArray(zip), StandardCharsets.UTF_8));
	}
}
