/*
 * Integration tests for the formatdoc part: they drive Struts actions, two services and two RTF
 * servlets through mock requests and check what the database ends up holding. Most tests build a
 * project with start() and then send one action per simulated request, calling newRequest() before
 * each. The helpers section() and item() build the JSON that the item-save action takes.
 * docWithItems() posts a two-level outline with three items, and relatedDocs() links two such
 * documents. Results are read from the JSON an action returns, from the Struts value stack, or
 * straight from HQL and SQL through commonDao.
 */
package com.torleto.parts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.annotation.Resource;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.struts2.ServletActionContext;
import org.hibernate.SessionFactory;

import org.junit.Test;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.test.context.transaction.TestTransaction;
import org.springframework.web.context.WebApplicationContext;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionProxy;
import com.opensymphony.xwork2.util.ValueStack;
import com.torleto.ActionTestBase;
import com.torleto.action.ImportStandardAction;
import com.torleto.domain.Project;
import com.torleto.formatdoc.action.FormatDocAction;
import com.torleto.formatdoc.action.FormatDocUploadAction;
import com.torleto.formatdoc.beans.FormatReportDocWithEdition;
import com.torleto.formatdoc.beans.IndirectEffectBean;
import com.torleto.formatdoc.domain.FormatDoc;
import com.torleto.formatdoc.domain.FormatEdition;
import com.torleto.formatdoc.domain.RFormatSectionItem;
import com.torleto.formatdoc.domain.SFormatItemStatus;
import com.torleto.formatdoc.service.FormatDocEditionService;
import com.torleto.formatdoc.service.FormatDocMergeService;
import com.torleto.formatdoc.utils.FormatDocRandom32UID_Tag;
import com.torleto.product.domain.Product;
import com.torleto.servlet.ExportWordServlet;
import com.torleto.servlet.RTFTemplateServlet;
import com.torleto.utils.ConfigUtil;

/**
 * Jobs of the formatdoc part (documents, folders, items, comments, relations, item page) called
 * through struts.xml against MariaDB.
 */
public class FormatdocTest extends ActionTestBase {

	/**
	 * Its current session is flushed and cleared between simulated requests, and the last test
	 * uses it to run its cleanup deletes.
	 */
	@Resource
	private SessionFactory sessionFactory;

	/**
	 * Called directly by the export test to build an export package without going through an
	 * action.
	 */
	@Resource
	private FormatDocEditionService formatDocEditionService;

	/**
	 * Only exercised by the test that looks up a tag for an edition uid that does not exist.
	 */
	@Resource
	private FormatDocRandom32UID_Tag formatDocRandomUid_Tag;

	/**
	 * Called directly with two edition uids, so the merge is tested without a request payload.
	 */
	@Resource
	private FormatDocMergeService formatDocMergeService;

	/**
	 * Id of the project that start() saved, and null until start() runs. newRequest() copies it
	 * into every new session. When start() is called a second time, later requests use the new
	 * project.
	 */
	private Integer projectId;

	/** A new request, with the Hibernate session flushed and cleared as the web program's per-request session would be. */
	private void newRequest() {
		// Flushing writes pending changes so SQL reads and the next action see them. Clearing
		// drops cached entities, so the next action loads fresh state instead of objects left over
		// from the previous request.
		sessionFactory.getCurrentSession().flush();
		sessionFactory.getCurrentSession().clear();
		initServletMockObjects();
		// without a value stack of its own the dispatcher would reuse the last request's one
		request.setAttribute(ServletActionContext.STRUTS_VALUESTACK_KEY, null);
		// Clears the thread-bound Struts context so the next dispatch builds one for this request
		// rather than reusing the old one.
		ActionContext.setContext(null);
		// The login is repeated because the mock objects were just renewed.
		loginAsAdmin();
		// The session attribute has to be set again after the renewal. Actions that read the
		// current project from the session then find the test's project.
		request.getSession().setAttribute("projectId", projectId);
	}

	/**
	 * Logs in, saves a new project that is not deleted and has a creation date, and stores its id
	 * both in the field and in the session. Call it before addDoc, because addDoc's read-back
	 * filters by projectId.
	 */
	private void start() {
		loginAsAdmin();
		Project p = new Project("格式化文档测试项目");
		p.setIsDeleted(0);
		p.setCreateDate(new Date());
		// saveObject returns the generated key, which is cast to Integer here.
		projectId = (Integer) commonDao.saveObject(p);
		request.getSession().setAttribute("projectId", projectId);
	}

	/**
	 * Posts addDocGroup with a name, a tag prefix and a document type, and asserts that the JSON
	 * reports success. It then reads the document back by project and name. Names are unique per
	 * project, as a later test checks, so the read-back finds exactly the new document.
	 */
	private FormatDoc addDoc(String name, String prefix, String floderUid) throws Exception {
		newRequest();
		request.setParameter("formatDoc.name", name);
		request.setParameter("formatDoc.tagPrefix", prefix);
		request.setParameter("formatDoc.SFormatDocType.id", "102");
		// With a null folder uid no folder parameter is sent at all, and the document is listed at
		// the root.
		if (floderUid != null) request.setParameter("floderUid", floderUid);
		String out = executeAction("/addDocGroup.action");
		assertTrue(out, out.contains("\"success\":true"));
		return (FormatDoc) commonDao.uniqueResultHQL("from FormatDoc d where d.project.id = ? and d.name = ?", projectId, name);
	}

	/**
	 * The edition flagged current. addDoc already creates one for every new document, as
	 * addedDocumentGetsACurrentEditionAndIsListed asserts.
	 */
	private FormatEdition currentEdition(FormatDoc doc) {
		return (FormatEdition) commonDao.uniqueResultHQL("from FormatEdition e where e.formatDoc.uid = ? and e.current = true", doc.getUid());
	}

	/**
	 * Builds one section object keyed by its uid and edition uid. The title goes in
	 * previewContent, and the parent is a quoted uid or JSON null for a top-level section. Values
	 * are concatenated without escaping, so they must not contain quotes or backslashes. For
	 * example, section("xS1","E","D","T",null) gives
	 * {"id":{"uid":"xS1","editionUid":"E"},"docUid":"D","previewContent":"T","parentNodeUid":null,"ord":0,"mark":true}.
	 */
	private static String section(String uid, String edition, String doc, String title, String parent) {
		return "{\"id\":{\"uid\":\"" + uid + "\",\"editionUid\":\"" + edition + "\"},\"docUid\":\"" + doc
				+ "\",\"previewContent\":\"" + title + "\",\"parentNodeUid\":" + (parent == null ? "null" : "\"" + parent + "\"")
				+ ",\"ord\":0,\"mark\":true}";
	}

	/**
	 * Builds one item: item edition 1 with its content wrapped in a paragraph tag and marked
	 * current, plus a sectionItem link that places it in a section of a document edition at
	 * position ord. Tests that edit an item change this text with String.replace on
	 * "\"mark\":false", "\"current\":true" and "\"ord\":0", so those fragments must keep their
	 * exact spelling.
	 */
	private static String item(String uid, String doc, String edition, String sectionUid, int tag, String title, int ord) {
		return "{\"mark\":false,\"itemEdition\":{\"id\":{\"uid\":\"" + uid + "\",\"edition\":1,\"docUid\":\"" + doc + "\"},\"content\":\"<p>"
				+ title + "</p>\",\"previewContent\":\"" + title + "\",\"tag\":" + tag + ",\"current\":true},\"sectionItem\":{\"id\":{\"sectionUid\":\""
				+ sectionUid + "\",\"itemUid\":\"" + uid + "\",\"itemEdition\":1,\"docEditionUid\":\"" + edition + "\"},\"ord\":" + ord
				+ ",\"itemTypeId\":2,\"statusId\":1,\"priority\":5000}}";
	}

	/** A document with section S1, its child S2, item 1 in S1 and items 2 and 3 in S2. */
	private FormatEdition docWithItems(String name, String prefix) throws Exception {
		FormatDoc doc = addDoc(name, prefix, null);
		FormatEdition e = currentEdition(doc);
		// Every uid is the lowercased prefix plus S1, S2, I1, I2 or I3, so prefix "ITM" gives
		// itmS1 and itmI2. Tests refer to these uids as literals.
		String p = prefix.toLowerCase();
		// addDoc's request is used up, so the save needs a fresh request.
		newRequest();
		request.setParameter("editionUid", e.getUid());
		request.setParameter("formatDocUid", doc.getUid());
		// Both sections go in one post, and S2 names S1 as its parent, which gives the outline 1
		// and 1.1.
		request.setParameter("jsonStrsBean.modifySectionStr", "[" + section(p + "S1", e.getUid(), doc.getUid(), "总体", null) + ","
				+ section(p + "S2", e.getUid(), doc.getUid(), "登录", p + "S1") + "]");
		// Item 1 has tag 1 and sits in S1. Items 2 and 3 have tags 2 and 3 and sit in S2 at
		// positions 0 and 1. The tags are chosen by the client here and are not assigned by the
		// server.
		request.setParameter("jsonStrsBean.modifyItemStr", "[" + item(p + "I1", doc.getUid(), e.getUid(), p + "S1", 1, "界面", 0) + ","
				+ item(p + "I2", doc.getUid(), e.getUid(), p + "S2", 2, "密码登录", 0) + ","
				+ item(p + "I3", doc.getUid(), e.getUid(), p + "S2", 3, "登录锁定", 1) + "]");
		String out = executeAction("/modifyFormatItem.action");
		assertTrue(out, out.contains("\"success\":true"));
		// Callers reach the document through getFormatDoc() on the returned edition.
		return e;
	}

	/**
	 * Reads a value that an action left in the value stack context. It is only valid right after
	 * executeAction and before the next newRequest() replaces the request.
	 */
	private Object pageValue(String key) {
		ValueStack stack = (ValueStack) request.getAttribute("struts.valueStack");
		return stack.getContext().get(key);
	}

	// ---- FormatDocAction: documents and folders ----

	@Test
	public void documentTypesAreListed() throws Exception {
		// start() has already logged in and set the project, so no newRequest() is needed before
		// the first action.
		start();
		String out = executeAction("/loadDocType.action");
		assertTrue(out, out.contains("系统需求") && out.contains("概要设计"));
	}

	@Test
	public void addedDocumentGetsACurrentEditionAndIsListed() throws Exception {
		start();
		FormatDoc doc = addDoc("需求规格说明", "SRS", null);
		// A newly added document has used no item tags yet.
		assertEquals(Integer.valueOf(0), doc.getTagCount());
		FormatEdition e = currentEdition(doc);
		assertNotNull(e);
		newRequest();
		String out = executeAction("/loadFormatdoc.action");
		assertTrue(out, out.contains("需求规格说明") && out.contains("1、需求"));
	}

	@Test
	public void documentNamesAreUniqueInAProjectAndNeedAPrefix() throws Exception {
		// The second post repeats the name and prefix, so the duplicate check is what refuses it.
		start();
		addDoc("重名文档", "DUP", null);
		newRequest();
		request.setParameter("formatDoc.name", "重名文档");
		request.setParameter("formatDoc.tagPrefix", "DUP");
		request.setParameter("formatDoc.SFormatDocType.id", "102");
		String out = executeAction("/addDocGroup.action");
		assertTrue(out, out.contains("\"success\":false") && out.contains("该文档已经存在"));

		// The second case leaves out tagPrefix. The count runs over every project, so no row with
		// that name may exist at all.
		newRequest();
		request.setParameter("formatDoc.name", "无前缀文档");
		request.setParameter("formatDoc.SFormatDocType.id", "102");
		out = executeAction("/addDocGroup.action");
		assertTrue(out, out.contains("\"success\":false"));
		assertEquals(0L, ((Number) commonDao.uniqueResultHQL("select count(*) from FormatDoc d where d.name = ?", "无前缀文档")).longValue());
	}

	@Test
	public void documentInAFolderIsListedUnderIt() throws Exception {
		start();
		request.setParameter("formatDocFloder.name", "需求文件夹");
		String out = executeAction("/addFormatDocFloder.action");
		assertTrue(out, out.contains("\"success\":true"));
		// The regex replaces the whole output with the hex uid that follows "message", so it
		// relies on the add action returning the new folder's uid there in lowercase hex.
		String floderUid = out.replaceAll(".*\"message\":\"([0-9a-f]+)\".*", "$1");
		addDoc("文件夹中的文档", "FLD", floderUid);
		addDoc("根下的文档", "ROOT", null);

		newRequest();
		out = executeAction("/loadFormatDocFloder.action");
		// The folder tree comes back as a root array of nodes, each with text and children. The
		// loop joins the top-level names with ';' and takes the folder's first child. The document
		// placed in the folder must appear under it and not among the top-level names.
		JSONArray root = JSONObject.fromObject(out).getJSONArray("root");
		String inFolder = null, atRoot = "";
		for (int i = 0; i < root.size(); i++) {
			JSONObject node = root.getJSONObject(i);
			atRoot += node.getString("text") + ";";
			if ("需求文件夹".equals(node.getString("text"))) inFolder = node.getJSONArray("children").getJSONObject(0).getString("text");
		}
		assertEquals(out, "文件夹中的文档", inFolder);
		assertTrue(atRoot, atRoot.contains("根下的文档;") && !atRoot.contains("文件夹中的文档;"));
	}

	// ---- FormatItemAction: items, status, comments, item page ----

	@Test
	public void savedItemsAreCountedPerSection() throws Exception {
		start();
		FormatEdition e = docWithItems("条目文档", "ITM");
		// The two counts are joined as own items and subtree items. S1 holds 1 item directly and 3
		// in total (1 + the 2 in S2), giving "1/3". S2 has no children, giving "2/2".
		String counts = "select concat(self_item_sum, '/', item_sum) from format_section where uid = ? and edition_uid = ?";
		assertEquals("1/3", commonDao.uniqueResultSQL(counts, "itmS1", e.getUid()));
		assertEquals("2/2", commonDao.uniqueResultSQL(counts, "itmS2", e.getUid()));

		newRequest();
		request.setParameter("editionUid", e.getUid());
		String out = executeAction("/loadFormatItemTree.action");
		// The tree label is outline number, title and counts. JSON output escapes the slash as \/,
		// hence the doubled backslash in the Java literal.
		assertTrue(out, out.contains("1 总体 (1\\/3)"));

		newRequest();
		request.setParameter("editionUid", e.getUid());
		request.setParameter("sectionUid", "itmS1");
		// With a section uid and outline "1", the tree loads S1's children and numbers them under
		// 1, so S2 shows as 1.1.
		request.setParameter("outline", "1");
		out = executeAction("/loadFormatItemTree.action");
		assertTrue(out, out.contains("1.1 登录 (2\\/2)"));

		newRequest();
		// A section uid is passed as formatItemUid, and only the two items of S2 come back, not
		// item 1 of S1.
		request.setParameter("formatItemUid", "itmS2");
		request.setParameter("formattedEditionUid", e.getUid());
		request.setParameter("formatDocUid", e.getFormatDoc().getUid());
		out = executeAction("/loadItemListByPara.action");
		assertTrue(out, out.contains("密码登录") && out.contains("登录锁定") && !out.contains("界面"));

		// the plain view's third page of one item
		newRequest();
		request.setParameter("formatItemSearchs.formattedEditionUid", e.getUid());
		request.setParameter("formatItemSearchs.formatDocUid", e.getFormatDoc().getUid());
		// With start 2 and limit 1 the page is the third of three items in outline order (I1, I2,
		// I3), so only item 3 appears while the total stays 3.
		request.setParameter("start", "2");
		request.setParameter("limit", "1");
		out = executeAction("/loadPlainViewItem.action");
		assertTrue(out, out.contains("登录锁定") && !out.contains("密码登录") && !out.contains("界面") && out.contains("\"totalProperty\":3"));
	}

	@Test
	public void editedContentReplacesTheItemsContentAndIsLoggedAsAChange() throws Exception {
		start();
		FormatEdition e = docWithItems("修改文档", "MOD");
		String doc = e.getFormatDoc().getUid();
		newRequest();
		request.setParameter("editionUid", e.getUid());
		request.setParameter("formatDocUid", doc);
		// Only the edited item is sent, flagged as changed and with a new title. Its item edition
		// number stays 1.
		request.setParameter("jsonStrsBean.modifyItemStr", "[" + item("modI2", doc, e.getUid(), "modS2", 2, "密码加验证码登录", 0)
				.replace("\"mark\":false", "\"mark\":true,\"contentModified\":true") + "]");
		String out = executeAction("/modifyFormatItem.action");
		assertTrue(out, out.contains("\"success\":true"));
		// The content is read by item uid and document alone, and it holds the new text after the
		// save.
		assertEquals("<p>密码加验证码登录</p>", commonDao.uniqueResultSQL("select content from format_item_edition where uid = ? and doc_uid = ?", "modI2", doc));

		newRequest();
		request.setParameter("formatItemUid", "modI2");
		request.setParameter("formatDocUid", doc);
		out = executeAction("/loadChangeProcess.action");
		// The change log holds both the edit just made and the addition made by docWithItems.
		assertTrue(out, out.contains("\"changeName\":\"修改\"") && out.contains("\"changeName\":\"新增\""));
	}

	@Test
	public void editInAnOlderEditionKeepsTheItemsNewerEdition() throws Exception {
		start();
		FormatEdition e1 = docWithItems("旧版本文档", "OLD");
		String doc = e1.getFormatDoc().getUid();
		// a release as the release step leaves it: e1 frozen with its items, e2 the working edition on the same item editions
		String e2 = "oldE2" + System.nanoTime();
		commonDao.excuteUpdateOrDeleteSQL("INSERT INTO format_edition (uid, doc_uid, edition, project_id, user_id, create_time, is_current, is_deleted, be_influenced, item_num, comm)"
				+ " SELECT ?, doc_uid, edition, project_id, user_id, NOW(), 1, 0, 0, item_num, comm FROM format_edition WHERE uid = ?", e2, e1.getUid());
		commonDao.excuteUpdateOrDeleteSQL("UPDATE format_edition SET is_current = 0, edition = '1.0.0.0' WHERE uid = ?", e1.getUid());
		// The copied link rows are given e2's uid inside a temporary table before they are
		// inserted back. Doc edition uid is part of the link key, so they then sit beside e1's
		// rows instead of colliding with them.
		commonDao.excuteUpdateOrDeleteSQL("CREATE TEMPORARY TABLE old_rows SELECT * FROM r_format_section_item WHERE doc_edition_uid = ?", e1.getUid());
		commonDao.excuteUpdateOrDeleteSQL("UPDATE old_rows SET doc_edition_uid = ?", e2);
		commonDao.excuteUpdateOrDeleteSQL("INSERT INTO r_format_section_item SELECT * FROM old_rows");
		commonDao.excuteUpdateOrDeleteSQL("DROP TEMPORARY TABLE old_rows");
		// From here no item edition is current, and both doc editions point at item edition 1.
		// That is why the edit payload below also sets current to false.
		commonDao.excuteUpdateOrDeleteSQL("UPDATE format_item_edition SET is_current = 0 WHERE doc_uid = ?", doc);
		// item 2 edited in the working edition (its edition 2), then in the older edition
		String[][] edits = { { e2, "新版内容" }, { e1.getUid(), "旧版内容" } };
		for (String[] edit : edits) {
			newRequest();
			request.setParameter("editionUid", edit[0]);
			request.setParameter("formatDocUid", doc);
			request.setParameter("jsonStrsBean.modifyItemStr", "[" + item("oldI2", doc, edit[0], "oldS2", 2, edit[1], 0)
					.replace("\"mark\":false", "\"mark\":true,\"contentModified\":true").replace("\"current\":true", "\"current\":false") + "]");
			String out = executeAction("/modifyFormatItem.action");
			assertTrue(out, out.contains("\"success\":true"));
		}
		// Follows each doc edition's link to the item edition it uses. e2 must show the edit made
		// in it and e1 the later edit made in the older edition, so the second edit did not
		// overwrite the first.
		String sql = "select fie.content from format_item_edition fie join r_format_section_item r on r.item_uid = fie.uid and r.item_edition = fie.edition"
				+ " where fie.doc_uid = ? and r.doc_edition_uid = ? and fie.uid = 'oldI2'";
		assertEquals("<p>新版内容</p>", commonDao.uniqueResultSQL(sql, doc, e2));
		assertEquals("<p>旧版内容</p>", commonDao.uniqueResultSQL(sql, doc, e1.getUid()));
	}

	@Test
	public void tagLookupForAnUnknownEditionFails() {
		try {
			// An unknown edition must make the lookup throw. fail() throws an AssertionError,
			// which is not a RuntimeException, so the catch below does not swallow it.
			String uidTag = formatDocRandomUid_Tag.getUid_Tag("noSuchEdition");
			fail("an id without its tag: " + uidTag);
		} catch (RuntimeException expected) {
		}
	}

	@Test
	public void mergedDeletedItemIsRestoredInItsOwnSectionWithTheSourcesStatus() throws Exception {
		start();
		FormatEdition e1 = docWithItems("合并文档", "MRG");
		// a second working edition on the same item editions, in which item 2 is deleted; the first has item 2 approved
		String e2 = "mrgE2" + System.nanoTime();
		commonDao.excuteUpdateOrDeleteSQL("INSERT INTO format_edition (uid, doc_uid, edition, project_id, user_id, create_time, is_current, is_deleted, be_influenced, item_num, comm)"
				+ " SELECT ?, doc_uid, edition, project_id, user_id, NOW(), 1, 0, 0, item_num, comm FROM format_edition WHERE uid = ?", e2, e1.getUid());
		commonDao.excuteUpdateOrDeleteSQL("UPDATE format_edition SET is_current = 0, edition = '1.0.0.0' WHERE uid = ?", e1.getUid());
		commonDao.excuteUpdateOrDeleteSQL("CREATE TEMPORARY TABLE mrg_rows SELECT * FROM r_format_section_item WHERE doc_edition_uid = ?", e1.getUid());
		commonDao.excuteUpdateOrDeleteSQL("UPDATE mrg_rows SET doc_edition_uid = ?", e2);
		commonDao.excuteUpdateOrDeleteSQL("INSERT INTO r_format_section_item SELECT * FROM mrg_rows");
		commonDao.excuteUpdateOrDeleteSQL("DROP TEMPORARY TABLE mrg_rows");
		// Status 3 is set on e1's link, and e2's link is marked deleted, so the merge has a
		// difference to carry over.
		commonDao.excuteUpdateOrDeleteSQL("UPDATE r_format_section_item SET status = 3 WHERE item_uid = 'mrgI2' AND doc_edition_uid = ?", e1.getUid());
		commonDao.excuteUpdateOrDeleteSQL("UPDATE r_format_section_item SET is_deleted = 1 WHERE item_uid = 'mrgI2' AND doc_edition_uid = ?", e2);
		newRequest();
		// Merges item 2 of section S2 from e1 into e2 as the logged-in admin. The value
		// loginAsAdmin returns is passed on as the last argument.
		formatDocMergeService.modifyMergedItems(e2, e1.getUid(), "mrgS2", "", "mrgI2", false, "", loginAsAdmin());
		// A fresh request clears the session, so the read below hits the database instead of a
		// cached entity.
		newRequest();
		RFormatSectionItem si = (RFormatSectionItem) commonDao.uniqueResultHQL(
				"from RFormatSectionItem r where r.id.itemUid = ? and r.id.docEditionUid = ?", "mrgI2", e2);
		assertEquals(false, si.isDeleted());
		assertEquals(Short.valueOf((short) 3), si.getStatusId());
	}

	/**
	 * A real file on disk is all the upload needs, so the three bytes are arbitrary.
	 */
	private static java.io.File upload() throws Exception {
		java.io.File f = java.io.File.createTempFile("formatdoc", ".txt");
		java.nio.file.Files.write(f.toPath(), new byte[] {1, 2, 3});
		return f;
	}

	private Integer fileId(String name) {
		// The entity is fully qualified because the name File in this class refers to
		// java.io.File. The lookups in the test use the name without the .txt extension.
		return (Integer) commonDao.uniqueResultHQL("select f.id from com.torleto.domain.File f where f.name = ?", name);
	}

	@Test
	public void filesAreAttachedAndDeletedByTheirIds() throws Exception {
		start();
		FormatEdition e = docWithItems("附件文档", "FIL");
		String doc = e.getFormatDoc().getUid();
		newRequest();
		request.setParameter("formatDocUid", doc);
		// proxy() returns the action before it runs, so the file arrays are set on the action
		// directly instead of going through multipart parsing.
		ActionProxy proxy = proxy("/uploadFormatFile.action");
		FormatDocUploadAction uploadAction = (FormatDocUploadAction) proxy.getAction();
		uploadAction.setAttachments(new java.io.File[] {upload(), upload()});
		uploadAction.setAttachmentsFileName(new String[] {"附件甲-FD.txt", "附件乙-FD.txt"});
		proxy.execute();
		Integer a = fileId("附件甲-FD"), b = fileId("附件乙-FD");

		// the first goes with an item, and off it again
		String item = item("filI1", doc, e.getUid(), "filS1", 1, "界面", 0).replace("\"mark\":false", "\"mark\":true,\"attributeModified\":true,\"accessoryInfo\":\"%s\"");
		for (String change : new String[] {a + "_ADD", a + "_DEL"}) {
			newRequest();
			request.setParameter("editionUid", e.getUid());
			request.setParameter("formatDocUid", doc);
			request.setParameter("jsonStrsBean.modifyItemStr", "[" + String.format(item, change) + "]");
			assertTrue(executeAction("/modifyFormatItem.action").contains("\"success\":true"));
			// After _ADD the file is linked to one item, and after _DEL to none.
			assertEquals(change.endsWith("ADD") ? 1L : 0L, commonDao.getResultCountByHql("select count(*) from RFormatItemfile r where r.id.file.id = ?", a));
		}
		// the second is deleted from the document
		newRequest();
		// The file id is sent as formattedDocFileUid. The delete has to remove the File row
		// itself, not only its link.
		request.setParameter("formattedDocFileUid", b.toString());
		request.setParameter("formatDocUid", doc);
		assertTrue(executeAction("/deleteFormatdocFile.action").contains("\"success\":true"));
		assertEquals(0L, commonDao.getResultCountByHql("select count(*) from com.torleto.domain.File f where f.id = ?", b));

		// a change record's file
		newRequest();
		request.setParameter("changedRecord.formatDoc.uid", doc);
		request.setParameter("changedRecord.title", "附件依据-FD");
		proxy = proxy("/addFormatItemChangedRecord.action");
		((FormatDocAction) proxy.getAction()).setAttachments(new java.io.File[] {upload()});
		((FormatDocAction) proxy.getAction()).setAttachmentsFileName(new String[] {"附件丙-FD.txt"});
		proxy.execute();
		Integer c = fileId("附件丙-FD");
		newRequest();
		request.setParameter("formattedDocFileUid", c.toString());
		request.setParameter("changeRecordUids", (String) commonDao.uniqueResultHQL("select r.uid from FormatItemChangedRecord r where r.title = '附件依据-FD'"));
		// The output is not checked here; the test only requires the File row to be gone
		// afterwards.
		executeAction("/deleteChangeRecordFile.action");
		assertEquals(0L, commonDao.getResultCountByHql("select count(*) from com.torleto.domain.File f where f.id = ?", c));
	}

	@Test
	public void statusChangeIsSavedAndShowsInHistory() throws Exception {
		start();
		FormatEdition e = docWithItems("状态文档", "STA");
		newRequest();
		request.setParameter("formatItemUid", "staI2");
		request.setParameter("formattedEditionUid", e.getUid());
		// Sets status 3 on item edition 1 of item 2 within this doc edition. The assertion below
		// reads it back from that edition's link row.
		request.setParameter("formatItemEdition", "1");
		request.setParameter("statusId", "3");
		String out = executeAction("/setItemStatus.action");
		assertTrue(out, out.contains("\"success\":true"));
		RFormatSectionItem si = (RFormatSectionItem) commonDao.uniqueResultHQL(
				"from RFormatSectionItem r where r.id.itemUid = ? and r.id.docEditionUid = ?", "staI2", e.getUid());
		assertEquals(Short.valueOf((short) 3), si.getStatusId());

		newRequest();
		request.setParameter("formatItemUid", "staI2");
		request.setParameter("formatDocUid", e.getFormatDoc().getUid());
		out = executeAction("/loadItemHistory.action");
		// The history has to show the new status by name next to the addition entry from
		// docWithItems.
		assertTrue(out, out.contains("已批准") && out.contains("新增"));
	}

	@Test
	public void fullyAlteredItemsChangeLogKeepsItsModule() throws Exception {
		start();
		FormatEdition e = docWithItems("模块文档", "MDL");
		String doc = e.getFormatDoc().getUid();
		newRequest();
		request.setParameter("changedRecord.formatDoc.uid", doc);
		request.setParameter("changedRecord.title", "变更依据-模块");
		assertTrue(executeAction("/addFormatItemChangedRecord.action").contains("\"success\":true"));
		String record = (String) commonDao.uniqueResultHQL("select r.uid from FormatItemChangedRecord r where r.title = '变更依据-模块'");
		// Only the link row of item 2 gets a product version and module, so the change log row can
		// only take its module from this link.
		commonDao.excuteUpdateOrDeleteSQL("update r_format_section_item set product_version_uid = 'mdlPV', module_uid = 'mdlM' where item_uid = 'mdlI2' and doc_edition_uid = ?", e.getUid());
		newRequest();
		request.setParameter("docEditionUid", e.getUid());
		request.setParameter("formatDocUid", doc);
		// params is section, item, item edition and change record, separated by commas, so none of
		// the uids may contain a comma.
		request.setParameter("params", "mdlS2,mdlI2,1," + record);
		String out = executeAction("/modifyItemChangeStatus.action");
		assertTrue(out, out.contains("\"success\":true"));
		assertEquals("mdlM", commonDao.uniqueResultSQL("select product_module_uid from format_item_edition_change where uid = 'mdlI2' and changed_record_uid = ?", record));
	}

	@Test
	public void commentsAreListedNewestFirst() throws Exception {
		start();
		FormatEdition e = docWithItems("评论文档", "COM");
		for (String c : new String[] { "第一条评论", "第二条评论" }) {
			newRequest();
			request.setParameter("formatItemComm.itemUid", "comI1");
			request.setParameter("formatItemComm.docEditionUid", e.getUid());
			request.setParameter("formatItemComm.comm", c);
			assertTrue(executeAction("/addItemComm.action").contains("\"success\":true"));
			// The pause of more than a second gives the two comments distinct timestamps even at
			// one-second precision, so newest-first ordering is deterministic.
			Thread.sleep(1100);
		}
		newRequest();
		request.setParameter("formatItemUid", "comI1");
		request.setParameter("editionUid", e.getUid());
		String out = executeAction("/loadItemComm.action");
		assertTrue(out, out.indexOf("第二条评论") >= 0 && out.indexOf("第二条评论") < out.indexOf("第一条评论"));
		// The listing also carries the author's display name.
		assertTrue(out, out.contains("系统管理员"));
	}

	@Test
	public void itemPageShowsItsDocument() throws Exception {
		start();
		FormatEdition e = docWithItems("页面文档", "PAG");
		newRequest();
		request.setParameter("editionUid", e.getUid());
		request.setParameter("formatItemUid", "pagI3");
		// The item page returns a view rather than JSON, so its result is read from the value
		// stack.
		executeAction("/loadItemInfoPage.action");
		assertEquals("页面文档", pageValue("docName"));
		assertEquals("PAG", pageValue("docTagPrefix"));
		// Item 3's tag was set to 3 in docWithItems.
		assertEquals(3, ((Number) pageValue("itemTag")).intValue());
		newRequest();
		request.setParameter("editionUid", e.getUid());
		request.setParameter("formatItemUid", "pagI3");
		String out = executeAction("/getItem.action");
		assertTrue(out, out.contains("登录锁定"));
	}

	@Test
	public void documentPackageIsUnpackedAndItsStandardTablesListed() throws Exception {
		start();
		File zip = File.createTempFile("formatDoc", ".zip");
		// Entries: the document XML, a standardFiles list that names docType.xml, and docType.xml,
		// which names a reference-data class and sets isLevel to false.
		String[][] entries = { { "formatDoc.xml", "<doc/>" }, { "standardFiles.xml", "<standardFiles><file>docType.xml</file></standardFiles>" },
				{ "docType.xml", "<types><className>com.torleto.formatdoc.domain.SFormatDocType</className><isLevel>false</isLevel></types>" } };
		// try-with-resources closes the stream, which writes the zip's central directory before
		// the upload reads the file. Each putNextEntry closes the previous entry.
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			for (String[] entry : entries) {
				// Each entry is placed in a formatDoc/ folder inside the archive.
				out.putNextEntry(new ZipEntry("formatDoc/" + entry[0]));
				out.write(entry[1].getBytes("UTF-8"));
			}
		}
		newRequest();
		request.setParameter("packgePrefix", "doc");
		ActionProxy proxy = proxy("/uploadModuleAndUnzip.action");
		ImportStandardAction upload = (ImportStandardAction) proxy.getAction();
		upload.setAttachments(new File[] { zip });
		upload.setAttachmentsFileName(new String[] { "formatDoc.zip" });
		proxy.execute();
		// On success the action's message is the path the package was unpacked to, which lies
		// under an import folder.
		assertTrue(upload.getMessage(), upload.isSuccess() && upload.getMessage().contains("/import/"));
		newRequest();
		// The check reads the unpacked path both from the session and from urlPath. The request
		// parameter is spelled packgePrefix and the session key packagePrefix; keep each as
		// written.
		request.getSession().setAttribute("zipPath", upload.getMessage());
		request.getSession().setAttribute("packagePrefix", "doc");
		request.setParameter("urlPath", upload.getMessage());
		String out = executeAction("/checkStandardData.action");
		assertTrue(out, out.contains("\"importAction\":\"checkXMlData\"") && out.contains("文档类型"));
	}

	@Test
	public void exportedDocumentIsImportedWithItsStandardTables() throws Exception {
		start();
		FormatEdition e = docWithItems("导出文档", "EXP");
		newRequest();
		// Exports sections S1 and S2 of the edition. The returned path is relative to
		// ConfigUtil.fileUploadPath, as the upload below shows.
		String zip = formatDocEditionService.exportData("expS1,expS2", e.getUid(), "export");
		// A second project is started, so the import lands in a new project and projectId now
		// refers to it.
		start();
		newRequest();
		request.setParameter("packgePrefix", "doc");
		ActionProxy proxy = proxy("/uploadModuleAndUnzip.action");
		ImportStandardAction upload = (ImportStandardAction) proxy.getAction();
		upload.setAttachments(new File[] { new File(ConfigUtil.fileUploadPath + zip) });
		upload.setAttachmentsFileName(new String[] { "formatDoc.zip" });
		proxy.execute();
		assertTrue(upload.getMessage(), upload.isSuccess());
		newRequest();
		request.getSession().setAttribute("zipPath", upload.getMessage());
		request.getSession().setAttribute("packagePrefix", "doc");
		request.setParameter("urlPath", upload.getMessage());
		String out = executeAction("/checkStandardData.action");
		// The export carries reference-data tables, and the check has to list three of them by
		// label.
		assertTrue(out, out.contains("条目类型") && out.contains("变更类型") && out.contains("期望等级"));
		newRequest();
		request.getSession().setAttribute("zipPath", upload.getMessage());
		out = executeAction("/checkXMlData.action");
		assertTrue(out, out.contains("\"success\":true"));
		// All three items of docWithItems (type 2, status 1) must arrive in an edition of the new
		// project, each with change type 2.
		assertEquals(3, ((Number) commonDao.uniqueResultHQL("select count(*) from RFormatSectionItem r, FormatEdition fe where r.id.docEditionUid = fe.uid"
				+ " and fe.project.id = ? and r.itemTypeId = 2 and r.statusId = 1 and r.changeType = 2", projectId)).intValue());
	}

	@Test
	public void searchTemplateIsDeletedWithItsUsersLink() throws Exception {
		start();
		newRequest();
		request.setParameter("formatItemSearchTemplate.name", "查询模板-删除");
		assertTrue(executeAction("/addFormatItemSearchTemplate.action").contains("\"success\":true"));
		String uid = (String) commonDao.uniqueResultHQL("select t.templateUid from FormatItemSearchTemplate t where t.name = ?", "查询模板-删除");
		newRequest();
		request.setParameter("templateUid", uid);
		// The template is deleted by the uid read back above, and the row count confirms that it
		// is gone.
		assertTrue(executeAction("/deleteFormatItemSearchTemplate.action").contains("\"success\":true"));
		assertEquals(0, ((Number) commonDao.uniqueResultSQL("SELECT count(*) FROM format_item_search_template WHERE template_uid = ?", uid)).intValue());
	}

	// ---- FormatRelationAction: relations between items ----

	@Test
	public void relatedItemsAreShownFromBothSides() throws Exception {
		start();
		FormatEdition req = docWithItems("需求文档", "REQ");
		FormatEdition des = docWithItems("设计文档", "DES");
		newRequest();
		// Item 2 of REQ, edition 1, is recorded as referencing item 3 of DES. docWithItems gives
		// both documents the same titles, so each check pairs a title with the other document's
		// prefix.
		request.setParameter("curItemUid", "reqI2");
		request.setParameter("curItemEdition", "1");
		request.setParameter("curEditionUid", req.getUid());
		request.setParameter("curFormatdocUid", req.getFormatDoc().getUid());
		request.setParameter("referencedbyItemUid", "desI3");
		request.setParameter("referencedbyItemEdition", "1");
		request.setParameter("formatEditionUid", des.getUid());
		request.setParameter("formatDocUid", des.getFormatDoc().getUid());
		String out = executeAction("/addItemsHorizonalRelative.action");
		assertTrue(out, out.contains("\"success\":true"));

		newRequest();
		request.setParameter("formatItemUid", "reqI2");
		request.setParameter("editionUid", req.getUid());
		out = executeAction("/loadReferenceItem.action");
		// From REQ's side, the referenced item shows DES's prefix and item 3's title.
		assertTrue(out, out.contains("\"tagPrefix\":\"DES\"") && out.contains("登录锁定"));

		newRequest();
		request.setParameter("formatItemUid", "desI3");
		request.setParameter("editionUid", des.getUid());
		out = executeAction("/loadReferencedbyItem.action");
		// From DES's side, the referencing item shows REQ's prefix and item 2's title.
		assertTrue(out, out.contains("\"tagPrefix\":\"REQ\"") && out.contains("密码登录"));
	}

	/** REQ item 2 depends on DES item 3: a change of DES-3 affects REQ-2. */
	private FormatEdition[] relatedDocs() throws Exception {
		FormatEdition req = docWithItems("需求文档", "REQ");
		FormatEdition des = docWithItems("设计文档", "DES");
		newRequest();
		request.setParameter("curItemUid", "reqI2");
		request.setParameter("curItemEdition", "1");
		request.setParameter("curEditionUid", req.getUid());
		request.setParameter("curFormatdocUid", req.getFormatDoc().getUid());
		request.setParameter("referencedbyItemUid", "desI3");
		request.setParameter("referencedbyItemEdition", "1");
		request.setParameter("formatEditionUid", des.getUid());
		request.setParameter("formatDocUid", des.getFormatDoc().getUid());
		String out = executeAction("/addItemsHorizonalRelative.action");
		assertTrue(out, out.contains("\"success\":true"));
		// Index 0 is REQ's edition and index 1 is DES's.
		return new FormatEdition[] { req, des };
	}

	// ---- TraceMatrixAction ----

	@Test
	public void traceMatrixListsTheItemsThatDependOnEachItem() throws Exception {
		start();
		FormatEdition[] e = relatedDocs();
		newRequest();
		// The matrix parameter is a semicolon-separated string built from REQ's edition and DES's
		// edition and document. This test uses the longer form that ends in false.
		request.setParameter("matrixParams", e[0].getUid() + ",;,;" + e[1].getUid() + ";" + e[1].getFormatDoc().getUid() + ";false");
		String out = executeAction("/showTraceMatrix.action");
		// Items are labelled as prefix-tag, so both sides of the single relation must appear.
		assertTrue(out, out.contains("(DES-3)") && out.contains("(REQ-2)") && out.contains("需求文档"));
	}

	@Test
	public void traceMatrixIsShownWithoutTestPlansAndTicketFlag() throws Exception {
		start();
		FormatEdition[] e = relatedDocs();
		newRequest();
		// The same matrix with the shorter parameter form, which has no trailing flag.
		request.setParameter("matrixParams", e[0].getUid() + ";;" + e[1].getUid() + ";" + e[1].getFormatDoc().getUid());
		String out = executeAction("/showTraceMatrix.action");
		assertTrue(out, out.contains("(DES-3)") && out.contains("(REQ-2)"));
	}

	// ---- FormatReportAction: effect analysis ----

	@Test
	public void changedItemAffectsTheItemsThatDependOnIt() throws Exception {
		start();
		FormatEdition[] e = relatedDocs();
		newRequest();
		request.setParameter("deep", "2");
		// One key identifies item 3 of DES in its edition, and deep gives the analysis depth.
		request.setParameter("itemKey", "[{\"itemUid\":\"desI3\",\"itemEdition\":1,\"docEditionUid\":\"" + e[1].getUid()
				+ "\",\"docUid\":\"" + e[1].getFormatDoc().getUid() + "\"}]");
		executeAction("/showItemsEffect.action");
		Object[] effects = (Object[]) pageValue("indirectEffects");
		assertNotNull(effects);
		// indirectEffects is an array whose first element is a list of effect beans. Its JSON must
		// name the affected document with one effect.
		String perPair = String.valueOf(net.sf.json.JSONArray.fromObject(effects[0]));
		assertTrue(perPair, perPair.contains("需求文档") && perPair.contains("\"effectNum\":1"));
		// The analysis also writes its pairs to a table, where DES item 3 maps to REQ item 2.
		assertEquals("reqI2", commonDao.uniqueResultSQL("select reference_item_uid from temp_item_change_analysis where source_item_uid = ?", "desI3"));
		// one more effect is counted as a share of the affected edition's items
		IndirectEffectBean bean = (IndirectEffectBean) ((List<?>) effects[0]).get(0);
		Integer items = (Integer) commonDao.uniqueResultSQL("select item_num from format_edition where uid = ?", bean.getAffectedEditionUid());
		bean.add();
		// The percentage is the effect count divided by the affected edition's item_num. After
		// add() raises the count from 1 to 2, an edition with 3 items gives 2/3 ≈ 0.6667.
		assertEquals(2f / items, bean.getEffectedPercentage(), 0.0001f);
	}

	@Test
	public void changeRecordReportListsTheItemsAffectedByAnAddedItem() throws Exception {
		start();
		FormatEdition[] e = relatedDocs();
		newRequest();
		request.setParameter("changedRecord.formatDoc.uid", e[1].getFormatDoc().getUid());
		request.setParameter("changedRecord.title", "变更依据-综合");
		assertTrue(executeAction("/addFormatItemChangedRecord.action").contains("\"success\":true"));
		String record = (String) commonDao.uniqueResultHQL("select r.uid from FormatItemChangedRecord r where r.title = '变更依据-综合'");
		// The record is attached to DES item 3's link directly, so the report has an item to start
		// from.
		commonDao.excuteUpdateOrDeleteSQL("update r_format_section_item set changed_record_uid = ? where item_uid = ? and doc_edition_uid = ?",
				record, "desI3", e[1].getUid());
		newRequest();
		request.setParameter("changeRecordUids", record);
		request.setParameter("referencedbyEditionUid", e[0].getUid());
		// The report follows the record's items into REQ's edition, up to the given level count.
		request.setParameter("levelNum", "2");
		executeAction("/cRCompositeEffectReport.action");
		String affected = String.valueOf(JSONArray.fromObject(pageValue("affectItemInfos")));
		// affectItemInfos pairs each affected item's tag with the tag of its source.
		assertTrue(affected, affected.contains("\"affectItemTag\":\"REQ-2\"") && affected.contains("\"sourceTag\":\"DES-3\""));
	}

	@Test
	public void replaceChangesTextWithPercentAndDollarSigns() throws Exception {
		start();
		FormatEdition e = docWithItems("替换文档", "RPL");
		String doc = e.getFormatDoc().getUid();
		newRequest();
		request.setParameter("editionUid", e.getUid());
		request.setParameter("formatDocUid", doc);
		request.setParameter("jsonStrsBean.modifyItemStr", "[" + item("rplI2", doc, e.getUid(), "rplS2", 2, "折扣50%登录", 0)
				.replace("\"mark\":false", "\"mark\":true,\"contentModified\":true") + "]");
		assertTrue(executeAction("/modifyFormatItem.action").contains("\"success\":true"));
		// The first step replaces text containing %. The second inserts a literal "$1". A regex
		// replacement such as String.replaceAll would read "$1" as a group reference, so the
		// stored text shows it was copied as it stands.
		String[][] steps = { { "50%", "60%", "<p>折扣60%登录</p>" }, { "折扣", "$1折扣", "<p>$1折扣60%登录</p>" } };
		for (String[] step : steps) {
			newRequest();
			request.setParameter("formattedEditionUid", e.getUid());
			// The search runs over the whole edition. Only item 2 contains the searched strings.
			request.setParameter("serchString", step[0]);
			request.setParameter("replaceString", step[1]);
			assertTrue(executeAction("/updateItemsForReplace.action").contains("\"success\":true"));
			assertEquals(step[2], commonDao.uniqueResultSQL("select content from format_item_edition where uid = ? and doc_uid = ?", "rplI2", doc));
		}
	}

	@Test
	public void copiedDocumentHasItsOwnEditionWithTheSameItems() throws Exception {
		start();
		FormatEdition e = docWithItems("复制源文档", "CPY");
		newRequest();
		request.setParameter("formatDocUid", e.getFormatDoc().getUid());
		// The target project is passed as a parameter and is the same project here, so the copy is
		// found by its suffixed name.
		request.setParameter("projectId", String.valueOf(projectId));
		assertTrue(executeAction("/addNewFormatDocForCopy.action").contains("\"success\":true"));
		FormatDoc copy = (FormatDoc) commonDao.uniqueResultHQL("from FormatDoc d where d.project.id = ? and d.name = ?", projectId, "复制源文档(副本)");
		assertNotNull(copy);
		FormatEdition ce = currentEdition(copy);
		// The copy's own current edition has all three links, and its item count agrees.
		assertEquals(3L, ((Number) commonDao.uniqueResultSQL("select count(*) from r_format_section_item where doc_edition_uid = ?", ce.getUid())).longValue());
		assertEquals(Integer.valueOf(3), ce.getItemNum());
	}

	@Test
	public void formatdocReportCountsTheItemsOfEachStatus() throws Exception {
		start();
		FormatEdition e = docWithItems("报表文档", "RPT");
		newRequest();
		request.setParameter("formatdocUids", e.getFormatDoc().getUid());
		executeAction("/showFormatdocReport.action");
		List<?> report = (List<?>) pageValue("formatReportDocWithEditions");
		assertNotNull(report);
		List<SFormatItemStatus> statuses = ((FormatReportDocWithEdition) report.get(0)).getStatusList();
		// The status list must hold six entries, starting with the named first status.
		assertEquals(6, statuses.size());
		assertEquals("新建", statuses.get(0).getName());
	}

	// ---- RTF exports (servlets) ----

	/** Text as the servlets get it from the container: UTF-8 bytes read as ISO-8859-1. */
	private static String posted(String text) throws Exception {
		// Each character is turned into its UTF-8 bytes, and each byte then becomes one Latin-1
		// character, so a three-byte character arrives as three characters that the servlet has to
		// decode back.
		return new String(text.getBytes("UTF-8"), "ISO-8859-1");
	}

	@Test
	public void exportWordTurnsThePostedHtmlIntoRtf() throws Exception {
		// The servlet is called directly with no project or database setup.
		request.setMethod("POST");
		request.addHeader("User-Agent", "Mozilla/5.0");
		request.setParameter("content", posted("<p>报表ZETA</p><div class=\"unexport\">HIDDEN</div><p>THETA</p>"));
		new ExportWordServlet().doPost(request, response);
		String rtf = response.getContentAsString();
		// centred, the Chinese text decoded, the unexport part dropped, a line break between the paragraphs and none after the last
		assertTrue(rtf, rtf.contains("\\qc") && rtf.contains("\\u25253?\\u-30616?ZETA") && !rtf.contains("HIDDEN"));
		// (?s) lets the dot match line breaks. [^T]* keeps the match from skipping past THETA, and
		// the closing brace must follow THETA's \par directly.
		assertTrue(rtf, rtf.matches("(?s).*ZETA[^T]*\\\\par[^T]*THETA\\\\par\\}.*"));
	}

	@Test
	public void documentRtfHeadsEachSectionByItsDepthAndHoldsTheItems() throws Exception {
		start();
		// Four nested sections give depths 1 to 4, and the only item sits in the deepest one.
		FormatDoc doc = addDoc("RTF导出文档", "RTF", null);
		FormatEdition e = currentEdition(doc);
		newRequest();
		request.setParameter("editionUid", e.getUid());
		request.setParameter("formatDocUid", doc.getUid());
		request.setParameter("jsonStrsBean.modifySectionStr", "[" + section("rtfS1", e.getUid(), doc.getUid(), "LVONE", null) + ","
				+ section("rtfS2", e.getUid(), doc.getUid(), "LVTWO", "rtfS1") + "," + section("rtfS3", e.getUid(), doc.getUid(), "LVTHREE", "rtfS2")
				+ "," + section("rtfS4", e.getUid(), doc.getUid(), "LVFOUR", "rtfS3") + "]");
		// "\"ord\":0" occurs once in item(), inside sectionItem, so the product uid is added to
		// the link.
		request.setParameter("jsonStrsBean.modifyItemStr", "[" + item("rtfI1", doc.getUid(), e.getUid(), "rtfS4", 1, "ITEMBODY", 0)
				.replace("\"ord\":0", "\"ord\":0,\"productUid\":\"rtfP1\"") + "]");
		assertTrue(executeAction("/modifyFormatItem.action").contains("\"success\":true"));
		Product product = new Product();
		product.setProductUid("rtfP1");
		product.setName("PRODX");
		commonDao.saveObject(product);
		// committed: the servlet reads through a Hibernate session of its own
		sessionFactory.getCurrentSession().flush();
		TestTransaction.flagForCommit();
		TestTransaction.end();
		try {
			initServletMockObjects();
			// The servlet looks up Spring beans through the root web application context stored in
			// the servlet context.
			servletContext.setAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE, applicationContext);
			RTFTemplateServlet servlet = new RTFTemplateServlet();
			servlet.init(new MockServletConfig(servletContext));
			request.setMethod("POST");
			// Every optional field is switched off first. productName is then set again to true;
			// the second setParameter replaces the first value.
			for (String name : new String[] {"creatorName", "formatEdition", "formatDocName", "projectName", "formatDocTypeName", "test",
					"itemStatus", "priority", "createTime", "creatorPerson", "approver", "itemType", "productName", "productVersion",
					"productModule", "beInfluenced", "alteredStatus", "scale", "workload", "plan", "manager", "tenderer", "stability",
					"difficulty", "expectedLevel", "itemSource"}) {
				request.setParameter(name, "false");
			}
			request.setParameter("productName", "true");
			request.setParameter("formatEditionUid", e.getUid());
			// The item tag is switched on, which is where the "RTF1" the test checks for comes
			// from.
			request.setParameter("tag", "true");
			servlet.service(request, response);
			String rtf = response.getContentAsString();
			// The depth-4 section must use the fourth heading style and be numbered 1.1.1.1.
			assertTrue(rtf, rtf.contains("heading 4;") && rtf.matches("(?s).*\\\\s4\\\\[^ ]* 1\\.1\\.1\\.1 LVFOUR.*"));
			assertTrue(rtf, rtf.contains("ITEMBODY") && rtf.contains("RTF1") && rtf.contains(" :PRODX"));
		} finally {
			// The committed rows are outside any rollback, so a new transaction deletes them even
			// if an assertion failed. The list runs from links and item rows up to the document,
			// project and product, so rows that point at the document go before it.
			TestTransaction.start();
			String[][] rows = {{"r_format_section_item", "doc_edition_uid", e.getUid()}, {"format_item_edition_change", "doc_uid", doc.getUid()},
					{"format_item_edition", "doc_uid", doc.getUid()}, {"format_section", "doc_uid", doc.getUid()},
					{"r_format_doc_item_type", "doc_uid", doc.getUid()}, {"r_format_docs", "target_doc_uid", doc.getUid()},
					{"format_edition", "doc_uid", doc.getUid()},
					{"format_doc", "uid", doc.getUid()}, {"project", "id", projectId.toString()}, {"product", "product_uid", "rtfP1"}};
			for (String[] r : rows) {
				// Every key is bound as a string, which is why the project id is converted with
				// toString().
				sessionFactory.getCurrentSession().createSQLQuery("delete from " + r[0] + " where " + r[1] + " = ?").setString(0, r[2]).executeUpdate();
			}
			TestTransaction.flagForCommit();
			TestTransaction.end();
		}
	}
}
