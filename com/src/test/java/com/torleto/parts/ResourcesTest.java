/*
 * Integration tests for the resources part, driving Struts actions by name through `call` and
 * checking their JSON replies by substring or through `message`. Each simulated request starts
 * with `newRequest`, which flushes and clears the Hibernate session and logs in as the
 * administrator. Fixtures are built in a fixed order, because each step needs the uid the previous
 * one returned: `addFacet`, then `addResource` with that facet, then `publish` on that resource.
 * `ConfigUtil.fileUploadPath` is static shared state, so `useOwnUploadFolder` points it at a
 * temporary folder before every test and `restoreUploadFolder` puts it back afterwards. Other rows
 * (persons, units, projects, files, links) are saved directly through `commonDao`, and `reader`
 * supplies a plain user for access checks.
 */
package com.torleto.parts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torleto.ActionTestBase;
import com.torleto.domain.AclOperation;
import com.torleto.domain.Events;
import com.torleto.domain.Person;
import com.torleto.domain.Project;
import com.torleto.domain.RMemorabiliaFile;
import com.torleto.domain.RUserProjectauth;
import com.torleto.domain.SUserType;
import com.torleto.domain.Unit;
import com.torleto.domain.User;
import com.torleto.product.action.ProductAction;
import com.torleto.resource.domain.RResourceFile;
import com.torleto.resource.domain.ResourceEdition;
import com.torleto.resource.domain.SResourceFileUse;
import com.torleto.servlet.ShowImageServlet;
import com.torleto.utils.ConfigUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Resource;

import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.util.LittleEndian;
import org.hibernate.SessionFactory;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionProxy;
import com.opensymphony.xwork2.util.ValueStack;

/** The resources part: facets, resources, editions, rights, ratings, full-text search, products, files, images. */
public class ResourcesTest extends ActionTestBase {

	/**
	 * Used only to flush and clear the current Hibernate session between simulated requests, so
	 * each action reads what earlier ones wrote.
	 */
	@Resource
	private SessionFactory sessionFactory;

	private String uploadPath;
	/**
	 * The test's temporary upload folder; file tests write into it and the actions resolve stored
	 * paths against it.
	 */
	private File tempUpload;

	/** Uploaded files and the Lucene index go to a folder of the test's own. */
	@Before
	public void useOwnUploadFolder() throws Exception {
		// The old value must be saved before it is overwritten, or the restore would only write
		// back the temporary path.
		uploadPath = ConfigUtil.fileUploadPath;
		tempUpload = Files.createTempDirectory("resources-test").toFile();
		ConfigUtil.fileUploadPath = tempUpload.getPath();
	}

	@After
	public void restoreUploadFolder() {
		// Runs even when the test fails, so a later test never inherits this test's temporary
		// folder.
		ConfigUtil.fileUploadPath = uploadPath;
	}

	/** A fresh request logged in as the administrator; the last request's changes are flushed, as its commit would. */
	private User newRequest() {
		// Flush must come before clear: clearing first would drop pending inserts and updates that
		// the next action expects to find in the database.
		sessionFactory.getCurrentSession().flush();
		sessionFactory.getCurrentSession().clear();
		// Dropping the old context keeps values from the previous action out of the next one.
		ActionContext.setContext(null);
		initServletMockObjects();
		return loginAsAdmin();
	}

	/**
	 * Parameters come in name, value pairs, so their count must be even. An odd count makes
	 * `params[i + 1]` throw `ArrayIndexOutOfBoundsException`. Returns whatever `executeAction`
	 * produces for the `/NAME.action` path, which here is the JSON reply.
	 */
	private String call(String action, String... params) throws Exception {
		for (int i = 0; i < params.length; i += 2) {
			request.setParameter(params[i], params[i + 1]);
		}
		return executeAction("/" + action + ".action");
	}

	/**
	 * Takes the first `"message":"..."` value, up to the next double quote, so a message
	 * containing an escaped quote would be cut short. Fails the test with the whole reply as its
	 * text when there is no message field. The add actions place the new uid there, so the helpers
	 * below return it.
	 */
	private static String message(String json) {
		Matcher m = Pattern.compile("\"message\":\"([^\"]*)\"").matcher(json);
		assertTrue(json, m.find());
		return m.group(1);
	}

	/**
	 * Each helper opens its own request, so callers need no `newRequest` before them. The returned
	 * value is the uid of the new facet, taken from the message.
	 */
	private String addFacet(String name, String ord) throws Exception {
		newRequest();
		String out = call("addResourceFacet", "resourceFacet.name", name, "resourceFacet.ord", ord);
		assertTrue(out, out.contains("\"success\":true"));
		return message(out);
	}

	/**
	 * Always sends the description "说明"; tests that need a resource without a description call
	 * `addResource` directly instead. `facets` is the facet uid and `tags` a comma-separated list,
	 * for example "RT标签甲,RT标签乙".
	 */
	private String addResource(String name, String type, String secret, String facets, String tags) throws Exception {
		newRequest();
		String out = call("addResource", "resource.name", name, "resource.SResourceType.uid", type,
				"resource.SResourceSecret.uid", secret, "resource.facet", facets, "resource.tags", tags, "resource.comm", "说明");
		assertTrue(out, out.contains("\"success\":true"));
		return message(out);
	}

	/**
	 * Publishes edition `edition` of the resource with `content` as its text, passed in
	 * `commonStr`, and returns the new edition's uid.
	 */
	private String publish(String resourceUid, String edition, String content) throws Exception {
		newRequest();
		String out = call("addPublishedResource", "resource.uid", resourceUid, "resourceEdition.edition", edition,
				"resourceEdition.comm", "", "commonStr", content);
		assertTrue(out, out.contains("\"success\":true"));
		return message(out);
	}

	@Test
	public void facetsFormATreeAndRefuseDuplicatesAndBlankOrd() throws Exception {
		// The two later facets have ords 9701 and 9702, which both start with the first facet's
		// ord 97.
		String top = addFacet("RT-方式", "97");
		addFacet("RT-子类", "9701");
		addFacet("RT-子类二", "9702");

		newRequest();
		// Same name as an existing facet but a new ord: the duplicate is refused by name.
		String out = call("addResourceFacet", "resourceFacet.name", "RT-子类", "resourceFacet.ord", "9703");
		assertEquals("分类已经存在！", message(out));
		newRequest();
		// No ord parameter at all, so the add fails and the facet must not appear in the tree
		// below.
		out = call("addResourceFacet", "resourceFacet.name", "RT-无序号");
		assertEquals("添加失败！", message(out));

		newRequest();
		out = call("loadResourceFacet");
		// After facets with ords 9701 and 9702 were added, the facet with ord 97 is reported as
		// not a leaf, and its id is the uid `addFacet` returned.
		assertTrue(out, out.contains("\"id\":\"" + top + "\",\"leaf\":false,\"ord\":\"97\""));
		assertTrue(out, out.contains("\"text\":\"RT-子类\"") && out.contains("\"ord\":\"9702\""));
		assertFalse(out, out.contains("RT-无序号"));
	}

	@Test
	public void resourcesNeedAFacetAndAUniqueName() throws Exception {
		String facet = addFacet("RT-资源分类", "9801");
		addResource("RT-测试规范", "1", "1", facet, "RT标签甲,RT标签乙");

		newRequest();
		// The second add reuses the name, so the name check refuses it.
		assertEquals("资源名称已存在！", message(call("addResource", "resource.name", "RT-测试规范",
				"resource.SResourceType.uid", "1", "resource.facet", facet)));
		newRequest();
		// Without a `resource.facet` parameter, the same message comes back as for a facet uid
		// that does not exist.
		assertEquals("分类已经不存在！", message(call("addResource", "resource.name", "RT-无分类", "resource.SResourceType.uid", "1")));
		newRequest();
		assertEquals("分类已经不存在！", message(call("addResource", "resource.name", "RT-错分类",
				"resource.SResourceType.uid", "1", "resource.facet", "no-such-facet")));

		newRequest();
		// The list must show the tags and facet name of the stored resource, and nothing from the
		// refused adds.
		String out = call("loadMyResourceList", "start", "0", "limit", "50");
		assertTrue(out, out.contains("\"name\":\"RT-测试规范\""));
		assertTrue(out, out.contains("RT标签甲") && out.contains("RT-资源分类"));
		assertFalse(out, out.contains("RT-无分类"));
	}

	@Test
	public void editionsKeepTheirContentAndDownloadCounts() throws Exception {
		String facet = addFacet("RT-数据分类", "9802");
		String res = addResource("RT-性能数据", "4", "1", facet, "RT性能");
		String edition = publish(res, "V1", "吞吐量 1200 次每秒");

		newRequest();
		// Publishing a second edition with the same edition name on the same resource is refused.
		assertEquals("版本名称已存在！", message(call("addPublishedResource", "resource.uid", res, "resourceEdition.edition", "V1")));

		newRequest();
		String out = call("loadResourceEditionInfo", "commonStr", edition);
		assertTrue(out, out.contains("吞吐量 1200 次每秒") && out.contains("\"edition\":\"V1\""));

		newRequest();
		// Picks the file row linked to the edition under use uid '6'; the download below shows
		// that this is the file holding the published text.
		RResourceFile content = (RResourceFile) commonDao.uniqueResultHQL(
				"from RResourceFile r where r.resourceEdition.uid=? and r.SResourceFileUse.uid='6'", edition);
		// The download takes the file id, the edition uid and the resource uid together. The
		// response body is the stored text, read back as UTF-8.
		call("downLoadResourceFile", "commonStr", content.getFile().getId().toString(), "editionUid", edition, "resourceUid", res);
		assertEquals("吞吐量 1200 次每秒", new String(response.getContentAsByteArray(), StandardCharsets.UTF_8));

		newRequest();
		// The download above is recorded, so the resource now appears in the user's download list.
		out = call("loadMyDownLoadResourceList", "start", "0", "limit", "50");
		assertTrue(out, out.contains("\"resourceName\":\"RT-性能数据\""));

		newRequest();
		request.setParameter("resourceUid", res);
		request.setParameter("editionUid", edition);
		// `openResourceEditionInfo` needs both the resource uid and the edition uid;
		// `openResourceInfo` below needs only the resource uid.
		assertEquals("success", run("/openResourceEditionInfo.action"));
		newRequest();
		request.setParameter("resourceUid", res);
		assertEquals("success", run("/openResourceInfo.action"));
		// The opened resource is left in the action context as an `Object[]` row.
		assertTrue(ActionContext.getContext().get("resource") instanceof Object[]);
	}

	@Test
	public void deletedResourcesCanNoLongerBeViewed() throws Exception {
		String facet = addFacet("RT-删除分类", "9803");
		String res = addResource("RT-待删除", "1", "1", facet, "");
		String edition = publish(res, "V1", "待删除内容");
		// Only database rows are attached here; no file is written to disk, because this test
		// never reads the file.
		attachDoc(edition, "gone");

		newRequest();
		assertTrue(call("deleteResource", "commonStr", res).contains("\"success\":true"));
		// Deleting the resource also marks the file rows of its edition with `is_deleted` 1,
		// checked here with plain SQL.
		assertEquals(1, ((Number) commonDao.uniqueResultSQL("select is_deleted from r_resource_file where edition_uid = ?", edition)).intValue());
		newRequest();
		assertEquals("资源没有找到或者该资源已经不存在!", message(call("checkResourceCanView", "resourceUid", res)));
		newRequest();
		request.setParameter("resourceUid", res);
		// For a deleted resource, opening the page gives the result "none" instead of "success".
		assertEquals("none", run("/openResourceInfo.action"));
		newRequest();
		assertFalse(call("loadMyResourceList", "start", "0", "limit", "50").contains("RT-待删除"));
	}

	@Test
	public void secretResourcesNeedARightGivenThroughARole() throws Exception {
		String facet = addFacet("RT-权限分类", "9804");
		// Secret uid "3", unlike the "1" used for open resources, is refused to a user who has no
		// right on it, as the check below shows.
		String res = addResource("RT-秘密资料", "1", "3", facet, "");

		User reader = reader("RT-读者", "rt_reader_");

		// These steps repeat `newRequest` but log in as the reader instead of the administrator.
		sessionFactory.getCurrentSession().flush();
		ActionContext.setContext(null);
		initServletMockObjects();
		loginAs(reader.getUsername());
		assertEquals("资源没有找到或者该资源已经不存在!", message(call("checkResourceCanView", "resourceUid", res)));

		newRequest();
		// The role name is sent with spaces around it, but the query below looks it up without
		// them, so the add must store the name trimmed for the lookup to find it.
		assertTrue(call("addResourceRole", "resourceRole.name", " RT-读者组 ", "resourceRole.comm", "").contains("\"success\":true"));
		String role = (String) commonDao.uniqueResultHQL("select r.uid from ResourceRole r where r.name=?", "RT-读者组");
		newRequest();
		// Gives the role right type "1" on the secret resource; `loadRResourceRoleAuth` later
		// lists that right as "查看".
		assertTrue(call("addRResourceRoleAuth", "roleUid", role, "resourceUid", res, "commonTypeUid", "1").contains("\"success\":true"));
		newRequest();
		// The reader joins the role by user id, so the reader gains the role's right on the
		// resource.
		assertTrue(call("addRUserResourcerole", "commonStr", reader.getId().toString(), "roleUid", role).contains("\"success\":true"));

		sessionFactory.getCurrentSession().flush();
		ActionContext.setContext(null);
		initServletMockObjects();
		loginAs(reader.getUsername());
		String out = call("checkResourceCanView", "resourceUid", res);
		assertTrue(out, out.contains("\"success\":true"));

		newRequest();
		out = call("loadRResourceRoleAuth", "roleUid", role);
		assertTrue(out, out.contains("RT-秘密资料") && out.contains("\"name\":\"查看\""));

		// a deleted role takes its rights and members along
		newRequest();
		// After the role is deleted, the reader's view check fails again, because neither the
		// role's right nor its membership remains.
		assertTrue(call("deleteResourceRole", "commonStr", role).contains("\"success\":true"));
		sessionFactory.getCurrentSession().flush();
		ActionContext.setContext(null);
		initServletMockObjects();
		loginAs(reader.getUsername());
		assertEquals("资源没有找到或者该资源已经不存在!", message(call("checkResourceCanView", "resourceUid", res)));
	}

	@Test
	public void aFileIsDownloadedOnlyWithItsOwnResourceAndEdition() throws Exception {
		String facet = addFacet("RT-下载分类", "9813");
		String open = addResource("RT-公开资料", "4", "1", facet, "");
		String openEdition = publish(open, "V1", "公开内容");
		String secret = addResource("RT-秘密数据", "4", "3", facet, "");
		String secretEdition = publish(secret, "V1", "秘密内容");
		// `uniqueResultHQL` expects exactly one file row per edition; each of these editions has
		// only the file created by `publish`.
		Integer openFile = (Integer) commonDao.uniqueResultHQL(
				"select r.file.id from RResourceFile r where r.resourceEdition.uid=?", openEdition);
		Integer secretFile = (Integer) commonDao.uniqueResultHQL(
				"select r.file.id from RResourceFile r where r.resourceEdition.uid=?", secretEdition);
		User reader = reader("RT-下载者", "rt_loader_");

		sessionFactory.getCurrentSession().flush();
		ActionContext.setContext(null);
		initServletMockObjects();
		loginAs(reader.getUsername());
		// The reader may download the open resource's file when file, edition and resource all
		// belong together; the body is the stored text.
		call("downLoadResourceFile", "commonStr", openFile.toString(), "editionUid", openEdition, "resourceUid", open);
		assertEquals("公开内容", new String(response.getContentAsByteArray(), StandardCharsets.UTF_8));

		// the open resource and edition do not open another resource's file
		ActionContext.setContext(null);
		initServletMockObjects();
		loginAs(reader.getUsername());
		// The file of the secret resource, asked for under the open resource and edition, gives an
		// empty body instead of the secret text.
		call("downLoadResourceFile", "commonStr", secretFile.toString(), "editionUid", openEdition, "resourceUid", open);
		assertEquals("", new String(response.getContentAsByteArray(), StandardCharsets.UTF_8));
	}

	@Test
	public void anEditionIsOpenedOnlyWithItsOwnResource() throws Exception {
		String facet = addFacet("RT-版本分类", "9814");
		String open = addResource("RT-公开版本资料", "4", "1", facet, "");
		String openEdition = publish(open, "V1", "公开版本内容");
		String secretEdition = publish(addResource("RT-秘密版本资料", "4", "3", facet, ""), "V1", "秘密版本内容");
		User reader = reader("RT-版本读者", "rt_edition_");

		sessionFactory.getCurrentSession().flush();
		ActionContext.setContext(null);
		initServletMockObjects();
		loginAs(reader.getUsername());
		// An edition is shown when it belongs to the resource named with it.
		String out = call("loadOneResourceEditionInfo", "editionUid", openEdition, "resourceUid", open);
		assertTrue(out, out.contains("公开版本内容"));

		// the open resource does not open another resource's edition
		ActionContext.setContext(null);
		initServletMockObjects();
		loginAs(reader.getUsername());
		// The secret resource's edition, paired with the open resource, must not reveal its
		// content.
		out = call("loadOneResourceEditionInfo", "editionUid", secretEdition, "resourceUid", open);
		assertFalse(out, out.contains("秘密版本内容"));
	}

	@Test
	public void tagsConcernsRatingsAndQualityReports() throws Exception {
		String facet = addFacet("RT-评价分类", "9805");
		String res = addResource("RT-评价资料", "1", "1", facet, "RT旧标签");
		String edition = publish(res, "V1", "");

		newRequest();
		// Renames tag `condition` to `commonStr`; the resource found below carries the new tag and
		// no longer the old one.
		call("modifyResourceTag", "commonStr", "RT新标签", "condition", "RT旧标签");
		newRequest();
		String out = call("findResource", "commonStr", res);
		assertTrue(out, out.contains("RT新标签") && !out.contains("RT旧标签"));

		newRequest();
		// A concern is added, listed, then removed, and the list no longer shows the resource.
		assertTrue(call("addConcernResource", "commonStr", res).contains("\"success\":true"));
		newRequest();
		assertTrue(call("loadMyConcernResourceList", "start", "0", "limit", "50").contains("\"resourceName\":\"RT-评价资料\""));
		newRequest();
		call("deleteConcernResource", "commonStr", res);
		newRequest();
		assertFalse(call("loadMyConcernResourceList", "start", "0", "limit", "50").contains("RT-评价资料"));

		// the score is twice the average level; a user's second rating replaces the first
		newRequest();
		// Worked example: the first rating at level 4 gives 2 × 4 = 8.0. The same user then rates
		// level 5, which replaces the 4, so the score is 2 × 5 = 10.0 and not 2 × 4.5 = 9.0.
		assertEquals("8.0", message(call("addResourceEditionAssess", "resourceId", edition, "levelId", "4")));
		newRequest();
		assertEquals("10.0", message(call("addResourceEditionAssess", "resourceId", edition, "levelId", "5")));

		newRequest();
		// A quality report is a comma-separated list of numbers in `commonStr`; a user's second
		// report on the same edition is refused whatever its content.
		assertTrue(call("addResourceQualityReport", "resourceQualityReport.id.resourceEdition.uid", edition,
				"commonStr", "0,1,4,2,3,3").contains("\"success\":true"));
		newRequest();
		assertEquals("每个人只能添加一次质量报告！", message(call("addResourceQualityReport",
				"resourceQualityReport.id.resourceEdition.uid", edition, "commonStr", "4,2")));
		newRequest();
		// Group "1" of the report gives back the values 4 and 3 that were sent in the list above.
		out = call("loadQualityReportDetail", "resourceEditionUid", edition, "commonStr", "1");
		assertTrue(out, out.contains("\"value\":4") && out.contains("\"value\":3"));

		newRequest();
		// Trusted grade type "2" on the edition shows up as "B级" in the edition list.
		assertTrue(call("addResourceTrustedGrade", "commonStr", edition, "commonTypeUid", "2").contains("\"success\":true"));
		newRequest();
		out = call("loadResourceEditionList", "commonStr", res);
		assertTrue(out, out.contains("\"name\":\"B级\""));
	}

	@Test
	public void lastQualityGroupGetsItsSize() throws Exception {
		String facet = addFacet("RT-质量分组", "9807");
		String edition = publish(addResource("RT-分组资料", "1", "1", facet, ""), "V1", "");
		newRequest();
		assertTrue(call("addResourceQualityReport", "resourceQualityReport.id.resourceEdition.uid", edition,
				"commonStr", "0,1,4,2,3,3,0,4,5,5,2,6,0,7,4,8").contains("\"success\":true"));
		newRequest();
		String out = call("loadQualityReportDetail", "resourceEditionUid", edition, "commonStr", "1");
		// Finds the entry with ord "03" and uid "7", then the first `"value"` number after it;
		// that value must be 1.
		Matcher last = Pattern.compile("\"ord\":\"03\",\"uid\":\"7\"\\}.*?\"value\":(\\d+)").matcher(out);
		assertTrue(out, last.find());
		assertEquals("1", last.group(1));
	}

	/** A plain user of unit 1, with no rights, named username + its person id. */
	private User reader(String name, String username) {
		// The person is saved first, because its generated id becomes both the user's id and the
		// suffix of the username.
		Person person = new Person();
		person.setName(name);
		person.setUnit(commonDao.getObject(1, Unit.class));
		person.setCreateDate(new Date());
		commonDao.saveObject(person);
		User reader = new User();
		reader.setId(person.getId());
		reader.setPerson(person);
		// For example, prefix "rt_reader_" and person id 42 give the username "rt_reader_42".
		// Repeated runs therefore create distinct usernames.
		reader.setUsername(username + person.getId());
		reader.setSUserType(new SUserType((short) 0));
		reader.setCreateDate(new Date());
		commonDao.saveObject(reader);
		return reader;
	}

	/**
	 * Saves a unit under `parent` with unit type 1 and ord 99; callers chain these calls to build
	 * a small unit tree.
	 */
	private Unit unit(String name, Unit parent) {
		Unit u = new Unit();
		u.setName(name);
		u.setSUnitType(new com.torleto.domain.SUnitType((short) 1));
		u.setUnit(parent);
		u.setOrd(99);
		u.setCreateDate(new Date());
		commonDao.saveObject(u);
		return u;
	}

	@Test
	public void unitAnalysisByChiefUnitCountsEachChildWithItsSubunits() throws Exception {
		String facet = addFacet("RT-单位分类", "9808");
		// Tree: the analysis unit has the children 一组 and 二组, and the group 小队 sits one level
		// below 二组.
		Unit top = unit("RT-分析部", commonDao.getObject(1, Unit.class));
		Unit c1 = unit("RT-一组", top);
		Unit g = unit("RT-小队", unit("RT-二组", top));
		int i = 0;
		// Two resources go to 一组 itself and two to 小队, so 二组 has none of its own.
		for (Unit u : new Unit[] { c1, c1, g, g }) {
			newRequest();
			assertTrue(call("addResource", "resource.name", "RT-单位资料" + (i++), "resource.SResourceType.uid", "1",
					"resource.SResourceSecret.uid", "1", "resource.facet", facet, "resource.chiefUnit.id", u.getId().toString()).contains("\"success\":true"));
		}
		newRequest();
		// Worked example: 一组 counts its 2 resources, and 二组 counts the 2 of its subunit 小队, so
		// both report a total of 2.
		String out = call("loadResourceUnitAnalysisData", "commonStr", top.getId().toString(), "commonTypeUid", "5", "type", "1");
		assertTrue(out, out.contains("\"total\":2,\"unitName\":\"RT-一组\"") && out.contains("\"total\":2,\"unitName\":\"RT-二组\""));
		newRequest();
		call("loadUnitResourceAnalysisChart", "commonStr", top.getId().toString(), "commonTypeUid", "5", "type", "1");
		// The chart action leaves a JFreeChart under "chart" on the value stack; its dataset has
		// one row for each of the two child units.
		assertEquals(2, ((org.jfree.chart.JFreeChart) ((com.opensymphony.xwork2.util.ValueStack) request.getAttribute("struts.valueStack")).findValue("chart"))
				.getCategoryPlot().getDataset().getRowCount());
	}

	@Test
	public void oddQualityAttributesAreRefused() throws Exception {
		String facet = addFacet("RT-质量分类", "9806");
		String edition = publish(addResource("RT-质量资料", "1", "1", facet, ""), "V1", "");
		newRequest();
		// An odd count of numbers, three here, is refused with the error message instead of being
		// stored.
		assertEquals("添加质量报告错误！", message(call("addResourceQualityReport",
				"resourceQualityReport.id.resourceEdition.uid", edition, "commonStr", "1,2,3")));
	}

	/** A Word 97 file: a FIB that points at a one-piece table of 8-bit text. */
	private static byte[] wordFile(String text) throws Exception {
		// The main stream holds a header area before offset 0x800, where the text is copied as
		// ISO-8859-1 bytes, one byte per character. Its size is therefore 0x800 plus the text
		// length.
		byte[] doc = new byte[0x800 + text.length()];
		LittleEndian.putShort(doc, 0, (short) 0xA5EC);
		LittleEndian.putShort(doc, 0x0A, (short) 0x0200);
		LittleEndian.putInt(doc, 0x01A2, 0);
		// The value 21 written here matches the length of the `table` array built below.
		LittleEndian.putInt(doc, 0x01A6, 21);
		System.arraycopy(text.getBytes(StandardCharsets.ISO_8859_1), 0, doc, 0x800, text.length());
		byte[] table = new byte[21];
		table[0] = 2;
		LittleEndian.putInt(table, 1, 16);
		LittleEndian.putInt(table, 5, 0);
		// The text length written here is the only link between the table and the text; the text
		// must be ISO-8859-1 so that its byte count equals `text.length()`.
		LittleEndian.putInt(table, 9, text.length());
		LittleEndian.putInt(table, 15, (0x800 * 2) | 0x40000000);
		// Both arrays become streams of a new POIFS container, named "WordDocument" and "1Table",
		// and the container is written out as the bytes of the file.
		POIFSFileSystem fs = new POIFSFileSystem();
		fs.createDocument(new java.io.ByteArrayInputStream(doc), "WordDocument");
		fs.createDocument(new java.io.ByteArrayInputStream(table), "1Table");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		fs.writeFilesystem(out);
		return out.toByteArray();
	}

	/** The file /rt/NAME.doc of the upload folder attached to an edition. */
	private void attachDoc(String edition, String name) {
		// The path is relative to the upload folder and starts with a slash, for example
		// "/rt/plan.doc" for the name "plan".
		attachFile(edition, name, "doc", "/rt/" + name + ".doc");
	}

	/** The file at PATH of the upload folder attached to an edition. */
	private void attachFile(String edition, String name, String suffix, String path) {
		// The size is always stored as 1, whatever the file on disk holds. The file row is linked
		// to the edition with use uid "8" and is not marked deleted.
		com.torleto.domain.File file = new com.torleto.domain.File();
		file.setName(name);
		file.setSuffix(suffix);
		file.setPath(path);
		file.setSize(1L);
		file.setCreateDate(new Date());
		commonDao.saveObject(file);
		RResourceFile rrf = new RResourceFile();
		rrf.setFile(file);
		rrf.setResourceEdition(commonDao.getObject(edition, ResourceEdition.class));
		rrf.setSResourceFileUse(new SResourceFileUse("8"));
		rrf.setIsDeleted((byte) 0);
		commonDao.saveObject(rrf);
	}

	@Test
	public void fullTextSearchFindsContentWordFilesAndNewFacets() throws Exception {
		String facet = addFacet("RT-检索分类", "9807");
		String res = addResource("RT-检索资料", "4", "1", facet, "");
		String edition = publish(res, "V1", "quasar telemetry 报表");

		// a Word file attached to the edition
		new File(tempUpload, "rt").mkdirs();
		try (OutputStream os = new FileOutputStream(new File(tempUpload, "rt/plan.doc"))) {
			os.write(wordFile("Checklist for the zeppelin release\r"));
		}
		attachDoc(edition, "plan");
		// a resource without a description
		newRequest();
		// The description is left out on purpose; indexing must still handle this resource.
		assertTrue(call("addResource", "resource.name", "RT-无说明资料", "resource.SResourceType.uid", "1", "resource.SResourceSecret.uid", "1",
				"resource.facet", facet, "resource.tags", "").contains("\"success\":true"));

		newRequest();
		// A full index is built from scratch, covering the published text and the attached Word
		// file.
		call("createFullTextSearchIndexer");
		newRequest();
		String out = call("loadFullTextSearchResult", "commonStr", "quasar", "start", "0", "limit", "10");
		// Hits come back highlighted, with the matched word between markup tags, so the reply
		// contains ">quasar<".
		assertTrue(out, out.contains("\"resourceName\":\"RT-检索资料\"") && out.contains(">quasar<"));
		newRequest();
		out = call("loadFullTextSearchResult", "commonStr", "zeppelin", "start", "0", "limit", "10");
		assertTrue(out, out.contains("\"fileName\":\"plan\"") && out.contains(">zeppelin<"));
		newRequest();
		out = call("loadFullTextSearchResult", "commonStr", "nonexistentword", "start", "0", "limit", "10");
		// A word present nowhere gives a total of 0 and no failure.
		assertTrue(out, out.contains("\"totalProperty\":0"));

		// a facet added later reaches the index through the change queue
		String later = addFacet("RT-Xylophone", "9808");
		// Only the incremental update runs after this, so the new facet and resource must reach
		// the index through the queued rows.
		addResource("RT-木琴资料", "1", "1", later, "");
		newRequest();
		call("updateLuceneIndexer");
		// After the update no `FullTextSource` row is left unindexed.
		assertEquals(0L, ((Number) commonDao.uniqueResultHQL("select count(*) from FullTextSource f where f.isIndexed=0")).longValue());
		newRequest();
		// The lowercase query finds the resource by its facet name "RT-Xylophone", so matching
		// ignores case.
		out = call("loadFullTextSearchResult", "commonStr", "xylophone", "start", "0", "limit", "10");
		assertTrue(out, out.contains("\"resourceName\":\"RT-木琴资料\""));
	}

	@Test
	public void analysisCountsTagsAndDrawsCharts() throws Exception {
		String facet = addFacet("RT-统计分类", "9809");
		addResource("RT-统计一", "1", "1", facet, "RT统计标签");
		addResource("RT-统计二", "1", "1", facet, "RT统计标签");

		newRequest();
		String out = call("loadTagResourceAnalysis", "start", "0", "limit", "100", "type", "1");
		assertTrue(out, out.contains("{\"tag1\":\"RT统计标签\",\"tag2\":\"2\""));

		newRequest();
		call("loadTagResourceAnalysisChart", "type", "1");
		byte[] png = response.getContentAsByteArray();
		assertEquals("image/png", response.getContentType());
		assertTrue(png.length > 8 && png[1] == 'P' && png[2] == 'N' && png[3] == 'G');
	}

	private Project project(String name) {
		Project p = new Project();
		p.setName(name);
		p.setIsDeleted(0);
		p.setCreateDate(new Date());
		commonDao.saveObject(p);
		return p;
	}

	@Test
	public void productsVersionsAndModulesOfAProject() throws Exception {
		Project project = project("RT-产品项目");
		String pid = project.getId().toString();

		newRequest();
		// The module actions read the current project from the session attribute "projectId", so
		// every such request sets it first.
		request.getSession().setAttribute("projectId", project.getId());
		String out = call("addModule", "rproductProject.id.product.name", "RT-产品", "rproductProject.id.product.tag", " RTP ",
				"rproductProject.id.product.SProductLevel.id", "1");
		assertTrue(out, out.contains("\"success\":true"));
		newRequest();
		out = call("loadModuleTree", "project_id", pid);
		// The tag was sent as " RTP " and is shown trimmed in brackets after the name.
		assertTrue(out, out.contains("RT-产品[RTP]"));
		// The leading `.*` is greedy, so the replacement keeps the last `"id"` value in the tree
		// reply, and the whole reply becomes that uid.
		String productUid = out.replaceAll("(?s).*\"id\":\"(\\w+)\".*", "$1");
		// saving the form keeps the product in the tree
		newRequest();
		request.getSession().setAttribute("projectId", project.getId());
		assertTrue(call("modifyModule", "rproductProject.id.product.productUid", productUid, "rproductProject.id.product.name", "RT-产品改",
				"rproductProject.id.product.tag", "RTP", "rproductProject.id.product.SProductLevel.id", "1").contains("\"success\":true"));
		newRequest();
		out = call("loadModuleTree", "project_id", pid);
		assertTrue(out, out.contains("RT-产品改[RTP]"));

		newRequest();
		request.getSession().setAttribute("projectId", project.getId());
		out = call("addProductVersion", "productVersion.id.product.productUid", productUid, "productVersion.version", "RT-1.0",
				"productVersion.SProductVersionStatus.id", "1");
		assertTrue(out, out.contains("\"success\":true"));
		newRequest();
		request.getSession().setAttribute("projectId", project.getId());
		out = call("loadProductVersionTree", "productUid", productUid);
		assertTrue(out, out.contains("RT-1.0"));
		// Only one version exists for this product at this point, so the unique-result query is
		// unambiguous.
		String versionUid = (String) commonDao.uniqueResultHQL(
				"select pv.id.productVersionUid from ProductVersion pv where pv.id.product.productUid=?", productUid);

		newRequest();
		request.getSession().setAttribute("projectId", project.getId());
		out = call("addProductVersionModule", "productVersionModule.id.productVersion.id.product.productUid", productUid,
				"productVersionModule.id.productVersion.id.productVersionUid", versionUid, "productVersionModule.name", "RT-模块",
				"productVersionModule.tag", "RTM");
		assertTrue(out, out.contains("\"success\":true"));
		newRequest();
		request.getSession().setAttribute("projectId", project.getId());
		out = call("loadProductVersionModuleTreeList", "productUid", productUid, "productVersionUid", versionUid);
		assertTrue(out, out.contains("RT-模块"));
		newRequest();
		request.getSession().setAttribute("projectId", project.getId());
		// For the tag already in use, the check replies success false, while the version and
		// module name checks below reply success true for names that exist.
		assertTrue(call("isExistModuleTag", "tag", "RTP").contains("\"success\":false"));
		newRequest();
		assertTrue(call("isExistVersionName", "productUid", productUid, "versionName", "RT-1.0").contains("\"success\":true"));
		newRequest();
		assertTrue(call("isExistModuleName", "productUid", productUid, "productVersionUid", versionUid, "moduleName", "RT-模块").contains("\"success\":true"));

		// its package goes again into this project and into a second one; both keep the product, its version and module
		newRequest();
		request.getSession().setAttribute("projectId", project.getId());
		executeAction("/exportModule.action");
		// The export leaves the file name under "filePath" in the value stack context; it is
		// relative to the upload folder.
		File zip = new File(ConfigUtil.fileUploadPath + "/" + ((ValueStack) request.getAttribute("struts.valueStack")).getContext().get("filePath"));
		Project second = project("RT-产品项目乙");
		for (Project p : new Project[] {project, second}) {
			newRequest();
			request.getSession().setAttribute("projectId", p.getId());
			// The action is taken from the proxy before it runs, so the zip can be set as an
			// attachment directly instead of through a multipart request.
			ActionProxy proxy = proxy("/uploadModuleZip.action");
			ProductAction action = (ProductAction) proxy.getAction();
			action.setAttachments(new File[] {zip});
			action.setAttachmentsFileName(new String[] {"module.zip"});
			proxy.execute();
			assertTrue(action.getMessage(), action.isSuccess());
			newRequest();
			// After each import, that project's tree shows the renamed product, and its version
			// still lists the module.
			assertTrue(call("loadModuleTree", "project_id", p.getId().toString()).contains("RT-产品改[RTP]"));
			newRequest();
			request.getSession().setAttribute("projectId", p.getId());
			assertTrue(call("loadProductVersionModuleTreeList", "productUid", productUid, "productVersionUid", versionUid).contains("RT-模块"));
		}

		newRequest();
		request.getSession().setAttribute("projectId", project.getId());
		assertTrue(call("deleteModule", "productUid", productUid, "delReason", "RT").contains("\"success\":true"));
		newRequest();
		// After deletion the project's tree no longer contains the product.
		assertFalse(call("loadModuleTree", "project_id", pid).contains("RT-产品"));
	}

	@Test
	public void fileManagementListsTheFilesOfTheProjectsPublishedEvents() throws Exception {
		Project project = project("RT-文件项目");
		// Gives user 1 operation 94 on the new project, so the file list below covers it.
		RUserProjectauth auth = new RUserProjectauth();
		auth.setUser(commonDao.getObject(1, User.class));
		auth.setProject(project);
		auth.setAclOperation(commonDao.getObject(94, AclOperation.class));
		commonDao.saveObject(auth);
		Events shown = null;
		com.torleto.domain.File shownFile = null;
		// Creates one published and one draft event, each with its own file linked through
		// `RMemorabiliaFile`. Only the published pair is kept for the checks.
		for (boolean published : new boolean[] { true, false }) {
			Events event = new Events();
			event.setProjectId(project.getId());
			event.setTitle(published ? "RT-评审会" : "RT-草稿");
			event.setPublishStatus(published);
			event.setCreateDate(new Date());
			commonDao.saveObject(event);
			com.torleto.domain.File file = new com.torleto.domain.File();
			file.setName(published ? "RT-纪要" : "RT-草稿文件");
			file.setSuffix("txt");
			file.setPath("/rt/minutes.txt");
			file.setCreateDate(new Date());
			commonDao.saveObject(file);
			RMemorabiliaFile link = new RMemorabiliaFile();
			link.setEvents(event);
			link.setFile(file);
			commonDao.saveObject(link);
			if (published) {
				shown = event;
				shownFile = file;
			}
		}

		newRequest();
		request.getSession().setAttribute("projectId", project.getId());
		// Type "2" lists event files: only the published event and its file appear, and nothing
		// named after the draft.
		String out = call("listModuleFile", "type", "2");
		assertTrue(out, out.contains("\"model\":\"RT-评审会\"") && out.contains("\"name\":\"RT-纪要\""));
		assertFalse(out, out.contains("RT-草稿"));

		newRequest();
		request.getSession().setAttribute("projectId", project.getId());
		// A type-name filter whose key matches no event removes the published event from the list.
		out = call("listModuleFile", "type", "2", "typeName", "typeName", "typeNameKey", "不存在");
		assertFalse(out, out.contains("RT-评审会"));

		newRequest();
		// The model key is the event id followed by "_2"; it leads to the id of the file linked to
		// that event.
		assertEquals(shownFile.getId().toString(), message(call("listFileUidsByModel", "modelUids", shown.getId() + "_2")));
	}

	@Test
	public void fileListAndImageServletServeOnlyTheUploadFolder() throws Exception {
		File image = new File(tempUpload, "rt/pic.jpg");
		image.getParentFile().mkdirs();
		Files.write(image.toPath(), new byte[] { 1, 2, 3, 4 });
		com.torleto.domain.File file = new com.torleto.domain.File();
		file.setName("RT-图片");
		file.setSuffix("jpg");
		file.setPath("/rt/pic.jpg");
		file.setCreateDate(new Date());
		commonDao.saveObject(file);

		newRequest();
		// File info is fetched by file id, given as `fileUids`.
		String out = call("listFileInfoByIds", "fileUids", file.getId().toString());
		assertTrue(out, out.contains("\"name\":\"RT-图片\""));

		ShowImageServlet servlet = new ShowImageServlet();
		MockHttpServletRequest get = new MockHttpServletRequest("GET", "/servlet/image");
		// The parameter "f" is a path inside the upload folder, which at this point is the test's
		// temporary folder.
		get.setParameter("f", "rt/pic.jpg");
		MockHttpServletResponse answer = new MockHttpServletResponse();
		servlet.doGet(get, answer);
		assertEquals(4, answer.getContentAsByteArray().length);

		// A file is written next to the upload folder, not inside it. The "../" path below points
		// at it and must give an empty body.
		Files.write(new File(tempUpload.getParentFile(), "outside-" + tempUpload.getName()).toPath(), new byte[] { 9 });
		get.setParameter("f", "../outside-" + tempUpload.getName());
		answer = new MockHttpServletResponse();
		servlet.doGet(get, answer);
		assertEquals(0, answer.getContentAsByteArray().length);
	}

	@Test
	public void incrementalIndexShowsFileNamesAndReadsSheetsPastFormulas() throws Exception {
		String facet = addFacet("RT-增量分类", "9810");
		String edition = publish(addResource("RT-增量资料", "1", "1", facet, ""), "V1", "");
		newRequest();
		// The full index is built before the workbook exists, so only the incremental update below
		// can pick it up.
		call("createFullTextSearchIndexer");

		// a workbook whose first row holds a formula, attached after the index was built
		org.apache.poi.xssf.usermodel.XSSFWorkbook book = new org.apache.poi.xssf.usermodel.XSSFWorkbook();
		org.apache.poi.xssf.usermodel.XSSFSheet sheet = book.createSheet("s");
		// The formula in the first row comes before the text row; reading must not stop at the
		// formula, or "marimba" would never be indexed.
		sheet.createRow(0).createCell(0).setCellFormula("SUM(1,2)");
		sheet.createRow(1).createCell(0).setCellValue("marimba");
		new File(tempUpload, "rt").mkdirs();
		try (OutputStream os = new FileOutputStream(new File(tempUpload, "rt/sheet.xlsx"))) {
			book.write(os);
		}
		attachFile(edition, "orchid plan", "xlsx", "/rt/sheet.xlsx");
		newRequest();
		call("updateLuceneIndexer");

		newRequest();
		String out = call("loadFullTextSearchResult", "commonStr", "orchid", "start", "0", "limit", "10");
		// The file name "orchid plan" is indexed too, and the match appears highlighted inside the
		// `"fileName"` value.
		assertTrue(out, Pattern.compile("\"fileName\":\"[^\"]*>orchid<").matcher(out).find());
		newRequest();
		out = call("loadFullTextSearchResult", "commonStr", "marimba", "start", "0", "limit", "10");
		assertTrue(out, out.contains("\"resourceName\":\"RT-增量资料\"") && out.contains(">marimba<"));
	}

	@Test
	public void resourcesWithoutASecretLevelAreOpenToReaders() throws Exception {
		String facet = addFacet("RT-公开分类", "9811");
		newRequest();
		// No `resource.SResourceSecret.uid` parameter is sent, so the resource has no secret
		// level.
		String out = call("addResource", "resource.name", "RT-无密级资料", "resource.SResourceType.uid", "1", "resource.facet", facet);
		assertTrue(out, out.contains("\"success\":true"));
		String res = message(out);
		String edition = publish(res, "V1", "");

		User reader = reader("RT-访客", "rt_guest_");
		// Checks access once by resource uid and once by edition uid, each in a fresh request
		// logged in as the reader.
		for (String[] param : new String[][] { { "resourceUid", res }, { "editionUid", edition } }) {
			sessionFactory.getCurrentSession().flush();
			ActionContext.setContext(null);
			initServletMockObjects();
			loginAs(reader.getUsername());
			out = call("checkResourceCanView", param[0], param[1]);
			assertTrue(param[0] + " " + out, out.contains("\"success\":true"));
		}
	}

	@Test
	public void contributorAnalysisSortsWithoutADirection() throws Exception {
		addResource("RT-贡献资料", "1", "1", addFacet("RT-贡献分类", "9812"), "");
		newRequest();
		// Sorting by "resourceNum" with no direction parameter still returns a non-empty root
		// list.
		String out = call("loadPersonResourceAnalysis", "start", "0", "limit", "50", "sort", "resourceNum");
		assertTrue(out, out.contains("\"root\":[{"));
	}

	@Test
	public void milestoneTaskFilesAreFoundByTheirModelKey() throws Exception {
		Project project = project("RT-里程碑项目");
		com.torleto.plan.domain.Task task = new com.torleto.plan.domain.Task();
		// `System.nanoTime()` makes the task uid differ between runs.
		task.setUid("rtms" + System.nanoTime());
		task.setName("RT-里程碑");
		task.setProject(project);
		task.setMilestone((byte) 1);
		commonDao.saveObject(task);
		com.torleto.domain.File file = new com.torleto.domain.File();
		file.setName("RT-成果");
		file.setSuffix("txt");
		file.setPath("/rt/result.txt");
		file.setCreateDate(new Date());
		commonDao.saveObject(file);
		com.torleto.plan.domain.RTaskFile link = new com.torleto.plan.domain.RTaskFile();
		link.setTask(task);
		link.setFile(file);
		commonDao.saveObject(link);

		newRequest();
		// The model key is the task uid followed by "_4"; it leads to the file linked to the
		// milestone task.
		assertEquals(file.getId().toString(), message(call("listFileUidsByModel", "modelUids", task.getUid() + "_4")));
	}

	@Test
	public void deletedVersionsNameTheirDeleter() throws Exception {
		Project project = project("RT-删除产品项目");
		newRequest();
		request.getSession().setAttribute("projectId", project.getId());
		assertTrue(call("addModule", "rproductProject.id.product.name", "RT-删除产品", "rproductProject.id.product.tag", "RTD",
				"rproductProject.id.product.SProductLevel.id", "1").contains("\"success\":true"));
		String productUid = (String) commonDao.uniqueResultHQL(
				"select rpp.id.product.productUid from RProductProject rpp where rpp.id.project.id=?", project.getId());
		newRequest();
		request.getSession().setAttribute("projectId", project.getId());
		assertTrue(call("addProductVersion", "productVersion.id.product.productUid", productUid, "productVersion.version", "RT-D1",
				"productVersion.SProductVersionStatus.id", "1").contains("\"success\":true"));
		// `newRequest` returns the administrator it logged in, whose person id is compared below.
		User admin = newRequest();
		request.getSession().setAttribute("projectId", project.getId());
		assertTrue(call("deleteModule", "productUid", productUid, "delReason", "RT").contains("\"success\":true"));
		newRequest();
		// Deleting the product marks its version with the deleting user's person id instead of
		// removing the row.
		assertEquals(admin.getPerson().getId(), commonDao.uniqueResultHQL(
				"select pv.deletePersonId from ProductVersion pv where pv.id.product.productUid=?", productUid));
	}

	@Test
	public void editionContentKeepsItsLineBreaks() throws Exception {
		String res = addResource("RT-多行资料", "4", "1", addFacet("RT-多行分类", "9851"), "");
		String edition = publish(res, "V1", "第一行\n第二行");
		newRequest();
		String out = call("loadResourceEditionInfo", "commonStr", edition);
		// The JSON reply escapes the stored line break, so the content must contain the two
		// characters backslash and n between the lines.
		assertTrue(out, out.contains("第一行\\n第二行"));
	}
}
