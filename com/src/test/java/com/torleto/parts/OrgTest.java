/*
 * Runs the organisation administration actions against the database: units, persons and users,
 * posts, system and project roles with their rights, standard code tables and their import,
 * sortable report templates, the person popup, the tray message and LDAP login with
 * synchronisation. Requests go through fresh, which flushes and clears the Hibernate session and
 * drops the action context. call then logs in the administrator and sets the parameter pairs, and
 * callInProject does the same with a project id in the session. Tests create their data through
 * the actions or commonDao and read results back with HQL or SQL counts; names made here start
 * with T-Org- or t_org_ so lookups by name find only these rows.
 */
package com.torleto.parts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torleto.ActionTestBase;
import com.torleto.domain.Person;
import com.torleto.domain.Post;
import com.torleto.domain.Project;
import com.torleto.domain.ProjectRole;
import com.torleto.domain.RUserProjectrole;
import com.torleto.domain.SLevel;
import com.torleto.domain.SUnitType;
import com.torleto.domain.Unit;
import com.torleto.domain.User;
import com.torleto.ldap.dao.LDAPDao;
import com.torleto.ldap.domain.OkitEntry;
import com.torleto.sorttable.domain.UserReportConfig;
import com.torleto.stubs.InMemoryLdapServer;
import com.torleto.utils.LDAPLoginValidate;
import com.torleto.utils.LdapUtil;

import java.io.File;
import java.net.BindException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.hibernate.SessionFactory;
import org.junit.Test;
import org.springframework.test.context.transaction.TestTransaction;

import com.opensymphony.xwork2.ActionContext;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;

/** The organisation jobs: units, persons and users, posts, roles, standard tables, import, reports, tray, LDAP. */
public class OrgTest extends ActionTestBase {

	/**
	 * Used only by the LDAP test to search the directory.
	 */
	@Resource
	private LDAPDao lDAPDao;

	@Resource
	private SessionFactory sessionFactory;

	/**
	 * A fresh request as the browser sends it: the previous call's value stack (and its action) is not reused,
	 * and what it wrote is read back from the database, not from the objects its parameters made.
	 */
	private void fresh() {
		// Pending writes are flushed before the session is cleared, so the next request and the
		// assertions see stored rows rather than objects left in memory.
		sessionFactory.getCurrentSession().flush();
		sessionFactory.getCurrentSession().clear();
		// Dropping the action context makes the next execution build a new value stack instead of
		// reusing the previous action's objects.
		ActionContext.setContext(null);
		initServletMockObjects();
	}

	/**
	 * action is a full path such as /addUnit.action; params are name, value pairs, and an odd
	 * count throws on the last name.
	 */
	private String call(String action, String... params) throws Exception {
		fresh();
		loginAsAdmin();
		for (int i = 0; i < params.length; i += 2) {
			request.setParameter(params[i], params[i + 1]);
		}
		return executeAction(action);
	}

	private Unit unit(String name, Integer parentId) {
		// The parent id is pasted into the HQL as a literal and the condition is left out when
		// parentId is null; deleted units are never matched. Answers null when no unit fits.
		return (Unit) commonDao.uniqueResultHQL("from Unit u where u.name = ? and u.deleted = false" + (parentId == null ? "" : " and u.unit.id = " + parentId), name);
	}

	private Unit newUnit(String name) {
		Unit u = new Unit();
		u.setName(name);
		// Every helper unit is a child of unit 1 with type 1 and ord 99, so units made in one test
		// are siblings of each other.
		u.setSUnitType(new SUnitType((short) 1));
		u.setUnit(commonDao.getObject(1, Unit.class));
		u.setOrd(99);
		u.setCreateDate(new Date());
		commonDao.saveObject(u);
		return u;
	}

	private Post newPost(String name, Unit unit) {
		Post p = new Post();
		p.setName(name);
		p.setUnit(unit);
		commonDao.saveObject(p);
		return p;
	}

	// ---- units ----

	@Test
	public void addUnitShowsInTreeAndRefusesDuplicateName() throws Exception {
		// The unit is added under unit 1 and then found by name among that parent's children.
		String json = call("/addUnit.action", "unit.name", "T-Org-Unit", "typeid", "1", "parentId", "1");
		assertTrue(json, json.contains("\"success\":true"));
		Unit added = unit("T-Org-Unit", 1);
		assertNotNull(added);

		// Same name under the same parent with a different type is still refused, and no second
		// row is written.
		json = call("/addUnit.action", "unit.name", "T-Org-Unit", "typeid", "2", "parentId", "1");
		assertTrue(json, json.contains("单位名称已经存在"));
		assertEquals(1L, commonDao.getResultCountByHql("select count(u.id) from Unit u where u.name = 'T-Org-Unit'"));

		// The tree answers a JSON array of nodes; the tooltip search matches a name by its
		// beginning.
		json = call("/listUnitTree.action", "parentId", "1");
		assertTrue(json, json.startsWith("[") && json.contains("\"text\":\"T-Org-Unit\""));
		json = call("/searchUnitByNameForTooltip.action", "name", "T-Org-Un");
		assertTrue(json, json.contains("T-Org-Unit"));
	}

	@Test
	public void modifyUnitRefusesASiblingsName() throws Exception {
		Unit a = newUnit("T-Org-A");
		newUnit("T-Org-B");
		// Renaming a unit to a sibling's name is refused; a name not used by a sibling is saved
		// and read back from the database.
		String json = call("/modifyUnit.action", "unit.id", a.getId().toString(), "unit.name", "T-Org-B", "typeid", "1", "unit.unit.id", "1");
		assertTrue(json, json.contains("单位名称已经存在"));
		json = call("/modifyUnit.action", "unit.id", a.getId().toString(), "unit.name", "T-Org-A2", "typeid", "1", "unit.unit.id", "1");
		assertTrue(json, json.contains("\"success\":true"));
		assertEquals("T-Org-A2", commonDao.getObject(a.getId(), Unit.class).getName());
	}

	@Test
	public void dragUnitUnderAnotherParent() throws Exception {
		Unit a = newUnit("T-Org-Parent");
		Unit b = newUnit("T-Org-Moved");
		// The parameter names, including targerId, are used as the action reads them; dragTypeId 2
		// places the source unit under the target, as the parent check after the call shows.
		String json = call("/dragUnitsFromGrid.action", "targerId", a.getId().toString(), "sourceIds", b.getId().toString(), "dragTypeId", "2");
		assertTrue(json, json.contains("\"success\":true"));
		assertEquals(a.getId(), unit("T-Org-Moved", null).getUnit().getId());
	}

	@Test
	public void removeUnitKeepsTheReasonAndRefusesAUnitWithStaff() throws Exception {
		Unit empty = newUnit("T-Org-Empty");
		// Removal marks the unit deleted rather than removing the row, and keeps the reason and
		// the id 1 of the administrator's person who removed it.
		String json = call("/removeUnit.action", "unit.id", empty.getId().toString(), "delReason", "merged away");
		assertTrue(json, json.contains("\"success\":true"));
		Unit gone = commonDao.getObject(empty.getId(), Unit.class);
		assertTrue(gone.isDeleted());
		assertEquals("merged away", gone.getDeleteReason());
		assertEquals(Integer.valueOf(1), gone.getDeletePersonId());
		// The list of deleted units shows the stored reason.
		json = call("/deleteUnitList.action", "start", "0", "limit", "100");
		assertTrue(json, json.contains("merged away"));

		Unit staffed = newUnit("T-Org-Staffed");
		// A unit with a person in it is refused and keeps its deleted flag false.
		call("/addUserAndPerson.action", "user.username", "t_org_staff", "user.password", "p1", "user.person.name", "T-Org-Staff",
				"user.person.unit.id", staffed.getId().toString(), "user.SUserType.id", "0");
		json = call("/removeUnit.action", "unit.id", staffed.getId().toString(), "delReason", "x");
		assertTrue(json, json.contains("该单位人员没有清空"));
		assertFalse(commonDao.getObject(staffed.getId(), Unit.class).isDeleted());
	}

	@Test
	public void listingDeletedUnitsAndPersonsKeepsTheirStoredUnit() throws Exception {
		// Inserted by SQL with fixed ids: a deleted unit, a deleted child of it, and a deleted
		// person with a user in the parent unit.
		commonDao.excuteUpdateOrDeleteSQL("insert into unit (id, name, father_id, type_id, is_deleted) values (9101, 'T-Org-Gone', 1, 1, 1), (9102, 'T-Org-Gone-Sub', 9101, 1, 1)");
		commonDao.excuteUpdateOrDeleteSQL("insert into person (id, name, unit_id, is_deleted) values (9101, 'T-Org-Gone-Staff', 9101, 1)");
		commonDao.excuteUpdateOrDeleteSQL("insert into user (id, person_id, user_type_id, username) values (9101, 9101, 0, 't_org_gone')");
		// The test transaction is committed and ended so the rows become visible to requests run
		// in their own sessions. After this nothing rolls back, so the finally block deletes the
		// rows itself.
		TestTransaction.flagForCommit();
		TestTransaction.end();
		try {
			// as the web program runs them: each request in a session of its own, the services in their transactions
			inView(() -> call("/deleteUnitList.action", "start", "0", "limit", "100"));
			inView(() -> call("/deletePersonList.action", "start", "0", "limit", "100"));
			// String.valueOf compares the raw SQL result whatever numeric type the driver returns.
			assertEquals("9101", String.valueOf(commonDao.uniqueResultSQL("select father_id from unit where id = 9102")));
			assertEquals("9101", String.valueOf(commonDao.uniqueResultSQL("select unit_id from person where id = 9101")));
		} finally {
			// Rows go in dependency order: user before person, person before its unit, child unit
			// before parent unit.
			commonDao.excuteUpdateOrDeleteSQL("delete from user where id = 9101");
			commonDao.excuteUpdateOrDeleteSQL("delete from person where id = 9101");
			commonDao.excuteUpdateOrDeleteSQL("delete from unit where id = 9102");
			commonDao.excuteUpdateOrDeleteSQL("delete from unit where id = 9101");
		}
	}

	// ---- persons and users ----

	@Test
	public void addUserAndPersonWithPostsThenLogin() throws Exception {
		Unit u = newUnit("T-Org-Staff-Unit");
		Post p1 = newPost("T-Org-Post1", u);
		Post p2 = newPost("T-Org-Post2", u);
		// The two post ids are joined with @ in theValuesOfPost; each becomes one person-post
		// link.
		String json = call("/addUserAndPerson.action", "user.username", "t_org_li", "user.password", "pw-1", "user.person.name", "T-Org-Li",
				"user.person.unit.id", u.getId().toString(), "user.SUserType.id", "0", "theValuesOfPost", p1.getId() + "@" + p2.getId());
		assertTrue(json, json.contains("\"success\":true"));
		User user = (User) commonDao.uniqueResultHQL("from User u where u.username = 't_org_li'");
		// The user and its person share one id, which later calls rely on when they pass a user id
		// as personIds.
		assertEquals(user.getId(), user.getPerson().getId());
		assertFalse("stored encrypted", "pw-1".equals(user.getPassword()));
		assertEquals(2L, commonDao.getResultCountByHql("select count(r.id) from RPersonPost r where r.person.id = ?", user.getId()));

		json = call("/listPersonByUnit.action", "unitId", u.getId().toString(), "start", "0", "limit", "10");
		assertTrue(json, json.contains("T-Org-Li") && json.contains("T-Org-Post1"));
		// The listing carries the person and post names but no password field.
		assertFalse("no password hash in the list", json.contains("\"password\""));

		// No administrator login here: only the new user's credentials are sent.
		fresh();
		request.setParameter("username", "t_org_li");
		request.setParameter("password", "pw-1");
		assertTrue(executeAction("/login.action").contains("\"success\":true"));
	}

	@Test
	public void addUserAndPersonRefusesTakenOrChineseUsername() throws Exception {
		String first = call("/addUserAndPerson.action", "user.username", "t_org_dup", "user.password", "p", "user.person.name", "T-Org-Dup1",
				"user.person.unit.id", "1", "user.SUserType.id", "0");
		assertTrue(first, first.contains("\"success\":true"));
		assertNotNull(commonDao.uniqueResultHQL("from User u where u.username = 't_org_dup'"));
		// A username already taken is refused, as is one containing Chinese characters; neither
		// refused call leaves a person row behind.
		String json = call("/addUserAndPerson.action", "user.username", "t_org_dup", "user.password", "p", "user.person.name", "T-Org-Dup2",
				"user.person.unit.id", "1", "user.SUserType.id", "0");
		assertTrue(json, json.contains("\"success\":false"));
		json = call("/addUserAndPerson.action", "user.username", "t_org_中文", "user.password", "p", "user.person.name", "T-Org-Cn",
				"user.person.unit.id", "1", "user.SUserType.id", "0");
		assertTrue(json, json.contains("\"success\":false"));
		assertEquals(0L, commonDao.getResultCountByHql("select count(p.id) from Person p where p.name in ('T-Org-Dup2', 'T-Org-Cn')"));
	}

	@Test
	public void resetPasswordDisableAndEnableAUser() throws Exception {
		call("/addUserAndPerson.action", "user.username", "t_org_pw", "user.password", "old-pw", "user.person.name", "T-Org-Pw",
				"user.person.unit.id", "1", "user.SUserType.id", "0");
		Integer id = ((User) commonDao.uniqueResultHQL("from User u where u.username = 't_org_pw'")).getId();
		// modifyUsersPwd takes person ids; the user id works because the two ids are equal.
		assertTrue(call("/modifyUsersPwd.action", "personIds", id.toString(), "password", "new-pw").contains("\"success\":true"));
		assertTrue(login("t_org_pw", "new-pw"));
		assertFalse(login("t_org_pw", "old-pw"));

		// A deleted person can no longer log in; restoring the user lets the new password work
		// again.
		String json = call("/deletePersons.action", "personIds", id.toString(), "delReason", "left");
		assertTrue(json, json.contains("\"success\":true"));
		assertFalse("a deleted person cannot log in", login("t_org_pw", "new-pw"));
		json = call("/restorePerson.action", "user.id", id.toString(), "user.username", "t_org_pw", "user.person.unit.id", "1");
		assertTrue(json, json.contains("恢复成功"));
		assertTrue(login("t_org_pw", "new-pw"));
	}

	/**
	 * Success is judged by the user attribute the login puts into the session, not by the response
	 * text, and fresh ensures the session starts without it.
	 */
	private boolean login(String username, String password) throws Exception {
		fresh();
		request.setParameter("username", username);
		request.setParameter("password", password);
		executeAction("/login.action");
		return request.getSession().getAttribute("user") != null;
	}

	@Test
	public void userChecksItsOwnPasswordAndChangesIt() throws Exception {
		call("/addUserAndPerson.action", "user.username", "t_org_self", "user.password", "mine-1", "user.person.name", "T-Org-Self",
				"user.person.unit.id", "1", "user.SUserType.id", "0");
		fresh();
		// Logged in as the user itself, isMatchPwd compares the given password with that user's
		// stored one.
		loginAs("t_org_self");
		request.setParameter("user.password", "mine-1");
		String json = executeAction("/isMatchPwd.action");
		assertTrue(json, json.contains("\"success\":true"));
		fresh();
		loginAs("t_org_self");
		request.setParameter("user.password", "other");
		assertTrue(executeAction("/isMatchPwd.action").contains("\"success\":false"));
		fresh();
		loginAs("t_org_self");
		request.setParameter("user.password", "mine-2");
		// modifyPwd changes the password of the logged-in user, which the later login with the new
		// password confirms.
		assertTrue(executeAction("/modifyPwd.action").contains("\"success\":true"));
		assertTrue(login("t_org_self", "mine-2"));
	}

	// ---- posts ----

	@Test
	public void postsListedByUnitAndNotEachOthersParent() throws Exception {
		Unit u = newUnit("T-Org-Post-Unit");
		assertTrue(call("/addPost.action", "post.name", "T-Org-Boss", "post.unit.id", u.getId().toString()).contains("\"success\":true"));
		assertTrue(call("/addPost.action", "post.name", "T-Org-Clerk", "post.unit.id", u.getId().toString()).contains("\"success\":true"));
		// isExistPost answers true only for a name already used in that unit.
		assertTrue(call("/isExistPost.action", "post.name", "T-Org-Boss", "post.unit.id", u.getId().toString()).contains("\"success\":true"));
		assertTrue(call("/isExistPost.action", "post.name", "T-Org-None", "post.unit.id", u.getId().toString()).contains("\"success\":false"));

		String json = call("/listPost.action", "parentId", u.getId().toString(), "start", "0", "limit", "10");
		// The listing counts the unit's two posts in totalProperty.
		assertTrue(json, json.contains("T-Org-Boss") && json.contains("T-Org-Clerk") && json.contains("\"totalProperty\":2"));

		Post boss = (Post) commonDao.uniqueResultHQL("from Post p where p.name = 'T-Org-Boss'");
		Post clerk = (Post) commonDao.uniqueResultHQL("from Post p where p.name = 'T-Org-Clerk'");
		// The clerk is given the boss as parent, which succeeds; giving the boss the clerk as
		// parent would close a loop of two and is refused.
		json = call("/modifyPost.action", "post.id", clerk.getId().toString(), "post.name", "T-Org-Clerk", "post.unit.id", u.getId().toString(),
				"post.post.id", boss.getId().toString());
		assertTrue(json, json.contains("\"success\":true"));
		json = call("/modifyPost.action", "post.id", boss.getId().toString(), "post.name", "T-Org-Boss", "post.unit.id", u.getId().toString(),
				"post.post.id", clerk.getId().toString());
		assertTrue(json, json.contains("不能相互设置为上级岗位"));
	}

	@Test
	public void postsAndRolesInUseAreDeletedWithTheirLinks() throws Exception {
		Unit u = newUnit("T-Org-Del-Unit");
		Post p1 = newPost("T-Org-Del1", u);
		Post p2 = newPost("T-Org-Del2", u);
		call("/addUserAndPerson.action", "user.username", "t_org_del", "user.password", "p", "user.person.name", "T-Org-Del",
				"user.person.unit.id", u.getId().toString(), "user.SUserType.id", "0", "theValuesOfPost", p1.getId() + "@" + p2.getId());
		Integer user = ((User) commonDao.uniqueResultHQL("from User u where u.username = 't_org_del'")).getId();
		// Posts held by a person are still deleted, singly or in a batch, together with their
		// person-post links.
		assertTrue(call("/deletePost.action", "post.id", p1.getId().toString()).contains("\"success\":true"));
		assertTrue(call("/deleteBatchPost.action", "ids", p2.getId().toString()).contains("\"success\":true"));

		call("/addRole.action", "roleName", "T-Org-Del1", "roleComm", "d", "commStr", "[99]");
		call("/addRole.action", "roleName", "T-Org-Del2", "roleComm", "d", "commStr", "[99]");
		String roles = "select r.id from SystemRole r where r.name like 'T-Org-Del%' order by r.name";
		// Ordered by name, so index 0 is the first role and index 1 the second.
		List<?> ids = commonDao.findObjectsByQuery(roles, null, 0);
		// The first role is given to the user before deletion, so its user-role link must be
		// removed along with the role.
		call("/modifyUsersRights.action", "commStr", "[{\"userIds\":\"" + user + "\",\"rightsId\":" + ids.get(0) + ",\"mode\":1,\"roleOrAuth\":\"role\"}]");
		assertTrue(call("/deleteRole.action", "id", ids.get(0).toString()).contains("\"success\":true"));
		assertTrue(call("/deleteRoles.action", "ids", ids.get(1).toString()).contains("\"success\":true"));
		// Cleared again so the counts below read from the database.
		fresh();
		assertEquals(0L, commonDao.getResultCountByHql("select count(r.id) from RPersonPost r where r.person.id = ?", user));
		assertEquals(0L, commonDao.getResultCountByHql("select count(r.id) from RUserSystemrole r where r.user.id = ?", user));
		assertTrue(commonDao.findObjectsByQuery(roles, null, 0).isEmpty());

		// with the administrator as its manager, a project role holding a right and a user is deleted
		Project project = new Project();
		project.setName("T-Org-Del-Project");
		project.setIsDeleted(0);
		commonDao.saveObject(project);
		String pid = project.getId().toString();
		callInProject(pid, "/addProjectRole.action", "projRoleName", "1", "projRoleComm", "manager", "commStr", "[93]");
		callInProject(pid, "/addProjectRole.action", "projRoleName", "2", "projRoleComm", "developer", "commStr", "[99]");
		for (Object r : commonDao.findObjectsByQuery("from ProjectRole r where r.project.id = ?", project.getId(), 0)) {
			// Every role of the project is given to the administrator, whose user loginAsAdmin
			// returns; this includes the manager role that holds right 93.
			commonDao.saveObject(new RUserProjectrole(loginAsAdmin(), (ProjectRole) r));
		}
		Integer dev = (Integer) commonDao.uniqueResultHQL("select r.id from ProjectRole r where r.project.id = ? and r.comm = 'developer'", project.getId());
		// Deleting the developer role, which holds a right and a user, succeeds and removes its
		// role-right rows.
		String json = callInProject(pid, "/deleteProjectRole.action", "project_id", pid, "roleID", dev.toString());
		assertTrue(json, json.contains("\"success\":true"));
		assertEquals(0L, commonDao.getResultCountByHql("select count(r.id) from RRoleProjectauth r where r.projectRole.id = ?", dev));
	}

	// ---- roles ----

	@Test
	public void systemRolesAndTheirRights() throws Exception {
		// Removes every role's hold on operations 93 and 99 before the test's roles are built.
		commonDao.excuteUpdateOrDelete("delete from RRoleSystemauth r where r.aclOperation.id in (93, 99)");
		String json = call("/listAllAuth.action", "start", "0", "limit", "100");
		// Right 99 appears in the rights list with its id and name.
		assertTrue(json, json.contains("\"id\":99,\"name\":\"老板视图\""));
		json = call("/addRole.action", "roleName", "T-Org-Role1", "roleComm", "r1", "commStr", "[93]");
		assertTrue(json, json.contains("\"success\":true"));
		// A second role with an existing name is refused.
		json = call("/addRole.action", "roleName", "T-Org-Role1", "roleComm", "again", "commStr", "[]");
		assertTrue(json, json.contains("该系统角色已经存在"));
		call("/addRole.action", "roleName", "T-Org-Role2", "roleComm", "r2", "commStr", "[93,99]");
		Integer r1 = ((com.torleto.domain.SystemRole) commonDao.uniqueResultHQL("from SystemRole r where r.name = 'T-Org-Role1'")).getId();
		Integer r2 = ((com.torleto.domain.SystemRole) commonDao.uniqueResultHQL("from SystemRole r where r.name = 'T-Org-Role2'")).getId();

		// operation 93 held by both roles, 99 by one of them
		assertEquals(2L, commonDao.getResultCountByHql("select count(r.id) from RRoleSystemauth r where r.aclOperation.id = 93 and r.systemRole.id in (" + r1 + "," + r2 + ")"));
		// This action reads its JSON from commstr in lower case. Mode 1 grants and mode 0 takes
		// away: role 1 gains 99 and role 2 loses 93.
		call("/modifySystemRolesAuth.action", "commstr", "[{\"roleIds\":\"" + r1 + "\",\"rightsId\":99,\"mode\":1}]");
		call("/modifySystemRolesAuth.action", "commstr", "[{\"roleIds\":\"" + r2 + "\",\"rightsId\":93,\"mode\":0}]");
		assertEquals(1L, commonDao.getResultCountByHql("select count(r.id) from RRoleSystemauth r where r.systemRole.id = ? and r.aclOperation.id = 99", r1));
		assertEquals(0L, commonDao.getResultCountByHql("select count(r.id) from RRoleSystemauth r where r.systemRole.id = ? and r.aclOperation.id = 93", r2));

		// Renaming a role to another role's name is refused.
		json = call("/modifyRole.action", "roleID", r2.toString(), "roleName", "T-Org-Role1", "roleComm", "x", "commStr", "[]");
		assertTrue(json, json.contains("该系统角色已经存在"));
	}

	@Test
	public void rightsGridMarksRightsHeldByAllOrSomeRoles() throws Exception {
		call("/addRole.action", "roleName", "T-Org-Grid1", "roleComm", "g1", "commStr", "[93]");
		call("/addRole.action", "roleName", "T-Org-Grid2", "roleComm", "g2", "commStr", "[]");
		Integer g1 = ((com.torleto.domain.SystemRole) commonDao.uniqueResultHQL("from SystemRole r where r.name = 'T-Org-Grid1'")).getId();
		Integer g2 = ((com.torleto.domain.SystemRole) commonDao.uniqueResultHQL("from SystemRole r where r.name = 'T-Org-Grid2'")).getId();
		// Places operation 93 under resource 1 before the grid is listed.
		commonDao.excuteUpdateOrDelete("update AclOperation a set a.aclResources.id = 1 where a.id = 93");

		String json = call("/listSystemRoleAuths.action", "roleIds", g1 + "," + g2);
		assertTrue(json, json.contains("{\"checkStyle\":1,\"comm\":\"SecurityConfig.PROJECT_AUTH_CODE\",\"id\":93"));
		json = call("/listSystemRoleAuths.action", "roleIds", g1.toString());
		assertTrue(json, json.contains("{\"checkStyle\":2,\"comm\":\"SecurityConfig.PROJECT_AUTH_CODE\",\"id\":93"));
	}

	@Test
	public void assignRolesAndRightsToUsers() throws Exception {
		call("/addRole.action", "roleName", "T-Org-UserRole", "roleComm", "u", "commStr", "[]");
		Integer role = ((com.torleto.domain.SystemRole) commonDao.uniqueResultHQL("from SystemRole r where r.name = 'T-Org-UserRole'")).getId();
		call("/addUserAndPerson.action", "user.username", "t_org_r1", "user.password", "p", "user.person.name", "T-Org-R1", "user.person.unit.id", "1", "user.SUserType.id", "0");
		call("/addUserAndPerson.action", "user.username", "t_org_r2", "user.password", "p", "user.person.name", "T-Org-R2", "user.person.unit.id", "1", "user.SUserType.id", "0");
		Integer u1 = ((User) commonDao.uniqueResultHQL("from User u where u.username = 't_org_r1'")).getId();
		Integer u2 = ((User) commonDao.uniqueResultHQL("from User u where u.username = 't_org_r2'")).getId();

		// One grant entry carries both user ids, comma-separated, and gives the role to each.
		String json = call("/modifyUsersRights.action", "commStr", "[{\"userIds\":\"" + u1 + "," + u2 + "\",\"rightsId\":" + role + ",\"mode\":1,\"roleOrAuth\":\"role\"}]");
		assertTrue(json, json.contains("\"success\":true"));
		json = call("/listSystemRoleByUserIds.action", "userIds", u1 + "," + u2);
		assertTrue(json, json.contains("{\"checkStyle\":2,\"comm\":\"u\",\"id\":" + role));

		// modifyAuthAndRole replaces the user's own rights and roles with the given lists: right
		// 99 and no roles.
		call("/modifyAuthAndRole.action", "user.id", u1.toString(), "authStr", "[99]", "roleStr", "[]");
		assertEquals(1L, commonDao.getResultCountByHql("select count(r.id) from RUserSystemauth r where r.user.id = ? and r.aclOperation.id = 99", u1));
		assertEquals(0L, commonDao.getResultCountByHql("select count(r.id) from RUserSystemrole r where r.user.id = ?", u1));
		json = call("/listSystemAuthByUserIds.action", "userIds", u1.toString());
		assertTrue(json, json.contains("{\"checkStyle\":2,\"comm\":\"SecurityConfig.BOSS_AUTH_CODE\",\"id\":99"));
		// The second call swaps them back, giving the role to the first user while the second
		// keeps it.
		call("/modifyAuthAndRole.action", "user.id", u1.toString(), "authStr", "[]", "roleStr", "[" + role + "]");
		assertEquals("given to u1, kept by u2", 2L, commonDao.getResultCountByHql("select count(r.id) from RUserSystemrole r where r.systemRole.id = ?", role));
	}

	@Test
	public void projectRolesAndTheProjectManageRight() throws Exception {
		Project project = new Project();
		project.setName("T-Org-Project");
		project.setIsDeleted(0);
		commonDao.saveObject(project);
		String pid = project.getId().toString();

		// callInProject puts the project id in the session; project roles are named per project,
		// so a second role with the same name is refused.
		String json = callInProject(pid, "/addProjectRole.action", "projRoleName", "1", "projRoleComm", "manager", "commStr", "[93]");
		assertTrue(json, json.contains("\"success\":true"));
		json = callInProject(pid, "/addProjectRole.action", "projRoleName", "1", "projRoleComm", "again", "commStr", "[]");
		assertTrue(json, json.contains("该项目角色已经存在"));
		// The project has exactly one role at this point, so a unique lookup by project finds it.
		ProjectRole role = (ProjectRole) commonDao.uniqueResultHQL("from ProjectRole r where r.project.id = ?", project.getId());
		json = callInProject(pid, "/listAllProjectAuth.action", "start", "0", "limit", "100");
		assertTrue(json, json.contains("\"id\":93,\"name\":\"项目授权\""));
		json = callInProject(pid, "/listProjectRole.action");
		assertTrue(json, json.contains("\"comm\":\"manager\""));

		// taking the project-manage right (93) from the only role that holds it is refused
		json = callInProject(pid, "/modifyRolesRights.action", "project_id", pid,
				"commStr", "[{\"roleIds\":\"" + role.getId() + "\",\"rightsId\":93,\"mode\":0}]");
		assertTrue(json, json.contains("请保证所选项目人员至少有一个角色或权限"));
		// Adding right 99 to the role is accepted and stored as one role-right row.
		json = callInProject(pid, "/modifyRolesRights.action", "project_id", pid,
				"commStr", "[{\"roleIds\":\"" + role.getId() + "\",\"rightsId\":99,\"mode\":1}]");
		assertTrue(json, json.contains("修改成功"));
		assertEquals(1L, commonDao.getResultCountByHql("select count(r.id) from RRoleProjectauth r where r.projectRole.id = ? and r.aclOperation.id = 99", role.getId()));
	}

	private String callInProject(String projectId, String action, String... params) throws Exception {
		fresh();
		loginAsAdmin();
		// The session attribute is what the project actions read as the current project.
		request.getSession().setAttribute("projectId", Integer.valueOf(projectId));
		for (int i = 0; i < params.length; i += 2) {
			request.setParameter(params[i], params[i + 1]);
		}
		return executeAction(action);
	}

	// ---- standard tables and their import ----

	@Test
	public void standardTableAddKeepsOneDefaultAndRefusesBlankName() throws Exception {
		// The standard-table categories and the tables of category 1 are listed, the latter by
		// class name.
		String json = call("/listSort.action");
		assertTrue(json, json.contains("\"text\":\"人员\""));
		json = call("/listStableName.action", "sortId", "1");
		assertTrue(json, json.contains("com.torleto.domain.SLevel"));

		// defaultis on makes the entry the default and deletable, its ord is set to its id as
		// text, and no other entry in the table stays default.
		json = call("/addStable.action", "tableName", "com.torleto.domain.SLevel", "fieldName", "T-Org-Level", "comms", "c", "defaultis", "on");
		assertTrue(json, json.contains("\"success\":true"));
		SLevel added = (SLevel) commonDao.uniqueResultHQL("from SLevel s where s.name = 'T-Org-Level'");
		assertTrue(added.isDefaultis() && added.isCandelete());
		assertEquals(added.getId().toString(), added.getOrd());
		assertEquals(1L, commonDao.getResultCountByHql("select count(s.id) from SLevel s where s.defaultis = true"));
		assertTrue(call("/isExistName.action", "tableName", "com.torleto.domain.SLevel", "fieldName", "T-Org-Level").contains("\"success\":true"));

		// A blank name is refused on add; modify with fieldId 0, which no row has, reports
		// failure.
		json = call("/addStable.action", "tableName", "com.torleto.domain.SLevel", "fieldName", " ", "comms", "c");
		assertTrue(json, json.contains("创建失败"));
		json = call("/modifyStable.action", "tableName", "com.torleto.domain.SLevel", "fieldId", "0", "fieldName", "x");
		assertTrue(json, json.contains("修改失败"));

		// Deleting by id removes the entry; the ord value sent has no effect on which row goes.
		json = call("/deleteStable.action", "tableName", "com.torleto.domain.SLevel", "fieldId", added.getId().toString(), "ord", "zz");
		assertTrue(json, json.contains("\"success\":true"));
		assertEquals(0L, commonDao.getResultCountByHql("select count(s.id) from SLevel s where s.name = 'T-Org-Level'"));
	}

	@Test
	public void importedStandardFileIsComparedWithTheTable() throws Exception {
		// Builds a folder as the import unpacks it: a standard subfolder with standardFiles.xml
		// listing one table file. That file holds one entry matching the stored table by id and
		// name, and one entry the table lacks.
		File dir = Files.createTempDirectory("org-import").toFile();
		File std = new File(dir, "standard");
		std.mkdirs();
		Files.write(new File(std, "standardFiles.xml").toPath(), "<standardFiles><file>SGender.xml</file></standardFiles>".getBytes(StandardCharsets.UTF_8));
		Files.write(new File(std, "SGender.xml").toPath(), ("<types><className>com.torleto.domain.SGender</className><isLevel>false</isLevel>"
				+ "<type><id>1</id><name>男</name><comm></comm><ord>00</ord></type>"
				+ "<type><id>77</id><name>T-Org-Other</name><comm>n</comm><ord>09</ord></type></types>").getBytes(StandardCharsets.UTF_8));

		fresh();
		loginAsAdmin();
		// The folder is given both through the session, as zipPath with packagePrefix, and as
		// urlPath.
		request.getSession().setAttribute("zipPath", dir.getPath());
		request.getSession().setAttribute("packagePrefix", "standard");
		request.setParameter("urlPath", dir.getPath());
		String json = executeAction("/checkStandardData.action");
		// The table is listed with its class name and display name, and standardStatus false
		// because the file and the table differ.
		assertTrue(json, json.contains("com.torleto.domain.SGender,性别") && json.contains("\"standardStatus\":\"false\""));

		fresh();
		loginAsAdmin();
		request.getSession().setAttribute("zipPath", dir.getPath());
		// Path separators are sent as @, the form the action reads them in.
		request.setParameter("xmlPath", new File(std, "SGender.xml").getPath().replace("/", "@"));
		json = executeAction("/getXmlStandardData.action");
		// An entry found in the table carries the stored id and name as quotedId and quotedName;
		// the extra entry has quotedId null.
		assertTrue(json, json.contains("\"id\":1,\"name\":\"男\",\"ord\":\"00\",\"quotedId\":1,\"quotedName\":\"男\""));
		assertTrue(json, json.contains("\"name\":\"T-Org-Other\",\"ord\":\"09\",\"quotedId\":null"));

		fresh();
		loginAsAdmin();
		request.getSession().setAttribute("zipPath", dir.getPath());
		// A path outside the zipPath folder gives an empty root.
		request.setParameter("xmlPath", "@etc@passwd");
		assertTrue(executeAction("/getXmlStandardData.action").contains("\"root\":[]"));
	}

	@Test
	public void importedStandardFileMustNameATableTheImportLists() throws Exception {
		File dir = Files.createTempDirectory("org-import").toFile();
		File xml = new File(dir, "SEducation.xml");
		// A table file placed directly in the folder, with no standardFiles.xml listing it.
		Files.write(xml.toPath(), ("<types><className>com.torleto.domain.SEducation</className><isLevel>false</isLevel>"
				+ "<type><id>1</id><name>T-Org-Edu</name><comm></comm><ord>00</ord></type></types>").getBytes(StandardCharsets.UTF_8));
		fresh();
		loginAsAdmin();
		request.getSession().setAttribute("zipPath", dir.getPath());
		request.setParameter("xmlPath", xml.getPath().replace("/", "@"));
		String json = executeAction("/getXmlStandardData.action");
		// The action refuses it and returns none of its entries.
		assertTrue(json, json.contains("\"success\":false") && !json.contains("T-Org-Edu"));
	}

	// ---- sortable reports, person picker, tray ----

	@Test
	public void reportTemplatesAndTheConfigInUse() throws Exception {
		// Both templates below belong to the same table id.
		String[] base = { "userReportConfig.tableId", "t_org_grid" };
		call("/sorttable/addNewTemplate.action", "userReportConfig.configUid", "t-org-1", base[0], base[1], "userReportConfig.jsonConfig", "{\"a\":1}",
				"userReportConfig.title", "One", "userReportConfig.usedConfig", "true");
		call("/sorttable/addNewTemplate.action", "userReportConfig.configUid", "t-org-2", base[0], base[1], "userReportConfig.jsonConfig", "{\"b\":2}",
				"userReportConfig.title", "Two", "userReportConfig.usedConfig", "false");
		// Both templates of the table are listed, in use or not.
		String json = call("/sorttable/loadReportTemplate.action", "tableUid", "t_org_grid");
		assertTrue(json, json.contains("\"title\":\"One\"") && json.contains("\"title\":\"Two\""));

		// Saving a user config under the second template's uid replaces its JSON and makes it the
		// one in use; the first template loses its in-use flag, so only the second is loaded.
		call("/sorttable/addUserReportConfig.action", "userReportConfig.configUid", "t-org-2", base[0], base[1], "userReportConfig.jsonConfig", "{\"b\":3}");
		json = call("/sorttable/loadUserConfig.action", "tableUids", "t_org_grid");
		assertTrue(json, json.contains("\"configUid\":\"t-org-2\",\"jsonConfig\":\"{\\\"b\\\":3}\"") && !json.contains("t-org-1"));
		assertFalse(commonDao.getObject("t-org-1", UserReportConfig.class).isUsedConfig());

		// The deleted template no longer appears in the table's template list.
		call("/sorttable/deleteReportTemplate.action", "userReportConfig.configUid", "t-org-1", base[0], base[1]);
		json = call("/sorttable/loadReportTemplate.action", "tableUid", "t_org_grid");
		assertFalse(json, json.contains("t-org-1"));
	}

	@Test
	public void personPickerShowsThePerson() throws Exception {
		call("/popPersonInfo.action", "personId", "1");
		// The person is read from the value stack of the last action run; person 1 is the
		// administrator.
		assertEquals("系统管理员", ((Person) findValueAfterExecute("#person")).getName());
	}

	@Test
	public void trayMessageIsAccepted() throws Exception {
		assertTrue(call("/sendTrayMessage.action", "trayMessage", "backup done").contains("\"success\":true"));
	}

	// ---- unit selection tree, user edits, permission grants, post parents ----

	@Test
	public void unitSelectionTreeListsUnitsAndMarksChildlessOnesAsLeaves() throws Exception {
		newUnit("T-Org-Sel");
		// Without loop the new unit is listed; with loop true it is also marked a leaf, since it
		// has no children. The JSON field order is checked exactly.
		String json = call("/listUnitTreeForSel.action", "parentId", "1");
		assertTrue(json, json.contains("\"text\":\"T-Org-Sel\""));
		json = call("/listUnitTreeForSel.action", "parentId", "1", "loop", "true");
		assertTrue(json, json.contains("\"leaf\":true,\"qtip\":null,\"tag\":null,\"text\":\"T-Org-Sel\""));
	}

	@Test
	public void editingAUserWithABlankPasswordKeepsThePassword() throws Exception {
		call("/addUserAndPerson.action", "user.username", "t_org_keep", "user.password", "keep-1", "user.person.name", "T-Org-Keep",
				"user.person.unit.id", "1", "user.SUserType.id", "0");
		String id = ((User) commonDao.uniqueResultHQL("from User u where u.username = 't_org_keep'")).getId().toString();
		// An empty password in the edit leaves the stored password as it was, so the old one still
		// logs in.
		String json = call("/modifyUserAndPerson.action", "user.id", id, "user.username", "t_org_keep", "user.password", "",
				"user.person.id", id, "user.person.name", "T-Org-Keep2", "user.person.unit.id", "1");
		assertTrue(json, json.contains("\"success\":true"));
		assertTrue(login("t_org_keep", "keep-1"));
	}

	@Test
	public void grantingAPermissionTwiceStoresItOnce() throws Exception {
		call("/addUserAndPerson.action", "user.username", "t_org_twice", "user.password", "p", "user.person.name", "T-Org-Twice",
				"user.person.unit.id", "1", "user.SUserType.id", "0");
		Integer u = ((User) commonDao.uniqueResultHQL("from User u where u.username = 't_org_twice'")).getId();
		// Same grant sent twice; the second must not add another user-right row.
		String grant = "[{\"userIds\":\"" + u + "\",\"rightsId\":99,\"mode\":1,\"roleOrAuth\":\"auth\"}]";
		call("/modifyUsersRights.action", "commStr", grant);
		call("/modifyUsersRights.action", "commStr", grant);
		assertEquals(1L, commonDao.getResultCountByHql("select count(r.id) from RUserSystemauth r where r.user.id = ? and r.aclOperation.id = 99", u));
	}

	@Test
	public void aPostCannotBeItsOwnParent() throws Exception {
		Unit u = newUnit("T-Org-Self-Unit");
		Post p = newPost("T-Org-Self", u);
		// Naming a post as its own parent is refused with the same message as a two-post loop, and
		// its parent stays null.
		String json = call("/modifyPost.action", "post.id", p.getId().toString(), "post.name", "T-Org-Self", "post.unit.id", u.getId().toString(),
				"post.post.id", p.getId().toString());
		assertTrue(json, json.contains("不能相互设置为上级岗位"));
		assertNull(commonDao.getObject(p.getId(), Post.class).getPost());
	}

	// ---- LDAP (the in-memory stand-in of stubs/) ----

	@Test
	public void ldapBindSearchAndLoginWithSynchronisation() throws Exception {
		InMemoryDirectoryServer server = null;
		try {
			// Starts the in-memory LDAP server on the configured port.
			server = InMemoryLdapServer.start(LdapUtil.ldapPort);
		} catch (Exception e) {
			// A port already in use, seen as a BindException, as its cause, or as a message
			// containing in use, means a server is already running, and the test goes on against
			// it with server left null; any other failure is rethrown.
			if (!(e.getCause() instanceof BindException) && !(e instanceof BindException) && !String.valueOf(e.getMessage()).contains("in use")) {
				throw e;
			} // the stand-in is already running on this port
		}
		// The static flag is global, so its value is saved here and put back in finally whatever
		// the outcome.
		boolean validate = LdapUtil.isLdapValidate;
		try {
			// Credentials are checked as name@domain: the right password passes, a wrong password
			// and an unknown name fail.
			assertTrue(LDAPLoginValidate.ldapValidate("ldapzhang@" + LdapUtil.dnsDomain, "zs-pass1"));
			assertFalse(LDAPLoginValidate.ldapValidate("ldapzhang@" + LdapUtil.dnsDomain, "wrong"));
			assertFalse(LDAPLoginValidate.ldapValidate("nobody@" + LdapUtil.dnsDomain, "zs-pass1"));

			// One-level search with groups filtered out finds the two top-level entries, each
			// mapped to a Unit with a uuid.
			List<OkitEntry> top = lDAPDao.find(LdapUtil.ldapQuery, 1, "(!(objectClass=group))");
			assertEquals(2, top.size());
			for (OkitEntry e : top) {
				assertTrue(e.getEntry() instanceof Unit);
				assertNotNull(((Unit) e.getEntry()).getUuid());
			}
			// Under the Sales unit the group is dropped and only the user entry remains.
			List<OkitEntry> sales = lDAPDao.find("ou=Sales," + LdapUtil.ldapQuery, 1, "(!(objectClass=group))");
			assertEquals("the group is filtered out", 1, sales.size());
			assertEquals("ldapwang", ((User) sales.get(0).getEntry()).getUsername());

			// With LDAP validation on, a failed login leaves no local user behind.
			LdapUtil.isLdapValidate = true;
			assertFalse(login("ldapzhang", "wrong"));
			assertNull(commonDao.uniqueResultHQL("from User u where u.username = 'ldapzhang'"));
			// A successful login synchronises the directory: the user gets its person name and
			// unit from LDAP, another directory user lands in a unit nested under its parent, and
			// local unit 1, absent from the directory, is marked deleted. The admin account stays
			// and still logs in with its local password.
			assertTrue(login("ldapzhang", "zs-pass1"));
			User zs = (User) commonDao.uniqueResultHQL("from User u where u.username = 'ldapzhang'");
			assertEquals("Zhang San", zs.getPerson().getName());
			assertEquals("Research", zs.getPerson().getUnit().getName());
			User ls = (User) commonDao.uniqueResultHQL("from User u where u.username = 'ldapli'");
			assertEquals("Testing", ls.getPerson().getUnit().getName());
			assertEquals("Research", ls.getPerson().getUnit().getUnit().getName());
			assertTrue("a local unit missing from LDAP is marked deleted", commonDao.getObject(1, Unit.class).isDeleted());
			assertFalse("admin stays", ((User) commonDao.uniqueResultHQL("from User u where u.username = 'admin'")).getPerson().isDeleted());
			assertTrue("admin still logs in locally", login("admin", "admin123"));
		} finally {
			LdapUtil.isLdapValidate = validate;
			// Only a server this test started is shut down.
			if (server != null) {
				server.shutDown(true);
			}
		}
	}

	// ---- sortable report configs: loading by table id, the template in use ----

	@Test
	public void userConfigsLoadBesideATableIdWithoutUnderscore() throws Exception {
		call("/sorttable/addNewTemplate.action", "userReportConfig.configUid", "t-org-3", "userReportConfig.tableId", "t_org_grid3", "userReportConfig.jsonConfig", "{\"c\":1}",
				"userReportConfig.title", "Three", "userReportConfig.usedConfig", "true");
		// tableUids is comma-separated; a second id without an underscore must not stop the first
		// table's config from loading.
		String json = call("/sorttable/loadUserConfig.action", "tableUids", "t_org_grid3,orggrid");
		assertTrue(json, json.contains("\"configUid\":\"t-org-3\""));
	}

	@Test
	public void aNewTemplateInUseReplacesTheOneInUse() throws Exception {
		// Two templates of one table are both added as in use.
		for (String uid : new String[] { "t-org-4", "t-org-5" }) {
			call("/sorttable/addNewTemplate.action", "userReportConfig.configUid", uid, "userReportConfig.tableId", "t_org_grid4", "userReportConfig.jsonConfig", "{}",
					"userReportConfig.title", uid, "userReportConfig.usedConfig", "true");
		}
		String json = call("/sorttable/loadUserConfig.action", "tableUids", "t_org_grid4");
		// Only the later template is loaded, so adding a template in use takes the flag from the
		// earlier one.
		assertTrue(json, json.contains("\"configUid\":\"t-org-5\"") && !json.contains("t-org-4"));
	}
}
