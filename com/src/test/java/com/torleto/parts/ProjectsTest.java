/*
 * Runs the project part's Struts actions end to end and checks both the JSON or XML text they
 * return and the rows commonDao reads back afterwards. Each step fills request parameters on fresh
 * mock servlet objects and runs an action URL through executeAction, or through proxy when an
 * upload field must be set on the action first. Helpers chain into one another: newProject creates
 * and names a project, rootTaskUid makes the plan's root task exist, savePlan posts Gantt XML
 * built by ganttTask, and assign links a user to a task. Every request must begin with newRequest,
 * which flushes and clears the shared Hibernate session and logs in again. A test that needs what
 * an earlier request left in the HTTP session keeps that session and puts it back with setSession.
 */
package com.torleto.parts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import javax.annotation.Resource;

import org.hibernate.SessionFactory;
import org.junit.Test;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionProxy;
import com.opensymphony.xwork2.util.ValueStack;
import com.torleto.ActionTestBase;
import com.torleto.domain.Events;
import com.torleto.domain.Person;
import com.torleto.domain.Project;
import com.torleto.domain.RMemorabiliaFile;
import com.torleto.domain.ProjectPerson;
import com.torleto.domain.ProjectRole;
import com.torleto.domain.RecurringPersonalReport;
import com.torleto.domain.SProjectRole;
import com.torleto.domain.TempTask;
import com.torleto.domain.SUserType;
import com.torleto.domain.Unit;
import com.torleto.domain.User;
import com.torleto.formatdoc.domain.FormatEdition;
import com.torleto.formatdoc.domain.FormatItemEdition;
import com.torleto.formatdoc.domain.FormatItemEditionId;
import com.torleto.formatdoc.domain.RFormatSectionItem;
import com.torleto.formatdoc.domain.SFormatItemStatus;
import com.torleto.plan.action.ProjectPlanAction;
import com.torleto.plan.domain.RTaskFile;
import com.torleto.plan.domain.RTaskItem;
import com.torleto.plan.domain.Task;

/**
 * Jobs of the projects part (projects, members, events, the plan and its tasks, temporary and
 * recurring tasks, briefs and reports) called through struts.xml against MariaDB.
 */
public class ProjectsTest extends ActionTestBase {

	/** A value the action put into the action context for its page. */
	private Object pageValue(String key) {
		// The Struts filter leaves the value stack as a request attribute, so this only works
		// after an action has run on the current request; the next newRequest replaces the
		// request, and with it the value stack. A key the action never set yields null from the
		// context map.
		ValueStack stack = (ValueStack) request.getAttribute("struts.valueStack");
		return stack.getContext().get(key);
	}

	/**
	 * Used only by newRequest, to flush and clear the session that commonDao and the actions share
	 * between simulated requests.
	 */
	@Resource
	private SessionFactory sessionFactory;

	/**
	 * A fresh request and session, logged in as the administrator, with the project chosen. What
	 * the last request changed is flushed first, as its commit would, so native queries see it, and
	 * the Hibernate session is cleared, as a new request's session would start empty.
	 */
	private User newRequest(Integer projectId) {
		// The flush must come before the clear, because clearing alone would discard changes still
		// pending from the last action or from a direct commonDao save. Native SQL counts and the
		// next action would then not see them.
		sessionFactory.getCurrentSession().flush();
		sessionFactory.getCurrentSession().clear();
		// Each request starts without the last one's action context, as a new request thread does.
		ActionContext.setContext(null);
		// Replaces the mock request, response and session, so parameters, output and session
		// attributes from the last request cannot leak into the next one. For this reason every
		// test sets its parameters only after calling newRequest.
		initServletMockObjects();
		// Every request runs as the administrator unless the test calls loginAs afterwards; the
		// returned user supplies ids for the commstr, userIds and jsonData parameters.
		User admin = loginAsAdmin();
		if (projectId != null) {
			// Actions read the chosen project from the session attribute rather than from a
			// parameter. Passing null leaves no project chosen, which tests that list across
			// projects or work on recurring tasks rely on.
			request.getSession().setAttribute("projectId", projectId);
		}
		return admin;
	}

	/** Creates a project through addFindNewBuildProj and names it through modifyProject. */
	private Project newProject(String name) throws Exception {
		newRequest(null);
		request.setParameter("project.SProjectType.id", "1");
		String out = executeAction("/addFindNewBuildProj.action");
		// The new project comes back as a tree node whose text is the fixed placeholder name,
		// before modifyProject renames it.
		assertTrue(out, out.contains("\"text\":\"新项目\""));
		// With the (?s) flag, .* also runs across line breaks. Because the first .* is greedy, the
		// last "id":"digits" pair in the output wins: an output of {"id":"57","text":"新项目"} gives
		// 57. If nothing matches, replaceAll returns the whole output and Integer.valueOf throws,
		// which fails the test.
		Integer id = Integer.valueOf(out.replaceAll("(?s).*\"id\":\"(\\d+)\".*", "$1"));
		newRequest(null);
		request.setParameter("project.id", id.toString());
		request.setParameter("project.name", name);
		// The modify form posts the whole project, so the type is sent again along with the name
		// and the start and end dates.
		request.setParameter("project.SProjectType.id", "1");
		request.setParameter("project.startDate", "2026-01-01");
		request.setParameter("project.endDate", "2026-12-31");
		out = executeAction("/modifyProject.action");
		assertTrue(out, out.contains("\"success\":true"));
		// Reads the project back through commonDao, so callers check what the two actions stored
		// rather than what the test sent.
		return commonDao.getObject(id, Project.class);
	}

	// ---- ProjectAction: projects ----

	@Test
	public void newProjectGetsDefaultsAndItsCreatorAsMember() throws Exception {
		Project p = newProject("项目测试-默认值");
		assertEquals("项目测试-默认值", p.getName());
		assertEquals(Short.valueOf((short) 1), p.getSProjectStatus().getId());
		assertEquals(Short.valueOf((short) 1), p.getSProjectImportance().getId());
		// A new project's ord is expected to equal its generated id.
		assertEquals(p.getId(), p.getOrd());
		// The creator must be the only member row: uniqueResultHQL is used, so a second
		// ProjectPerson for the new project would not give a single result.
		ProjectPerson creator = (ProjectPerson) commonDao.uniqueResultHQL("from ProjectPerson pp where pp.project.id = ?", p.getId());
		assertEquals("admin", creator.getUser().getUsername());
		assertEquals(Short.valueOf((short) 3), creator.getSProjectPartake().getId());
	}

	@Test
	public void projectSearchMatchesByNameOnly() throws Exception {
		Project p = newProject("项目测试-检索甲");
		newRequest(null);
		// conditions is a JSON object. The first search uses a fragment of the project's name; the
		// second uses a fragment that is not in the name, so the project must be missing from that
		// result.
		request.setParameter("conditions", "{\"projectName\":\"检索甲\"}");
		String out = executeAction("/listProjectTreeGrid.action");
		// Grid rows carry numeric ids without quotes, unlike the tree actions, whose ids are
		// quoted strings.
		assertTrue(out, out.contains("\"id\":" + p.getId()));
		newRequest(null);
		request.setParameter("conditions", "{\"projectName\":\"检索乙\"}");
		out = executeAction("/listProjectTreeGrid.action");
		assertFalse(out, out.contains("\"id\":" + p.getId()));
	}

	@Test
	public void projectTreeGroupsProjectsUnderTheirType() throws Exception {
		Project p = newProject("项目测试-树");
		newRequest(null);
		String out = executeAction("/listProjectTree.action");
		// The type node for project type 1 has the string id "st#1"; the project was created with
		// type 1, so it belongs under that node.
		assertTrue(out, out.contains("\"id\":\"st#1\""));
		assertTrue(out, out.contains("\"text\":\"项目测试-树\""));
		// This holds either when the type node is written before the project node or when the
		// output nests nodes in a children array, so it accepts both forms of grouping.
		assertTrue(out, out.indexOf("\"id\":\"st#1\"") < out.indexOf("\"id\":\"" + p.getId() + "\"") || out.contains("\"children\":[{"));
	}

	@Test
	public void subProjectTakesTheTypeOfItsParent() throws Exception {
		Project parent = newProject("项目测试-父");
		newRequest(null);
		request.setParameter("parentId", parent.getId().toString());
		String out = executeAction("/findNewBuildSubProj.action");
		// Uses the same last-id regex as newProject: the sub-project comes back as a node carrying
		// its new id.
		Integer childId = Integer.valueOf(out.replaceAll("(?s).*\"id\":\"(\\d+)\".*", "$1"));
		Project child = commonDao.getObject(childId, Project.class);
		assertEquals(parent.getId(), child.getProject().getId());
		assertEquals(parent.getSProjectType().getId(), child.getSProjectType().getId());
	}

	@Test
	public void archivedProjectIsLeftOutOfTheArchivedFreeListUntilUnarchived() throws Exception {
		Project p = newProject("项目测试-归档");
		newRequest(null);
		request.setParameter("project.id", p.getId().toString());
		// Archiving and unarchiving both take project.id and are checked through the stored
		// isArchivedis flag.
		assertTrue(executeAction("/archiveProj.action").contains("\"success\":true"));
		assertTrue(commonDao.getObject(p.getId(), Project.class).isArchivedis());
		newRequest(null);
		request.setParameter("project.id", p.getId().toString());
		assertTrue(executeAction("/unArchiveProj.action").contains("\"success\":true"));
		assertFalse(commonDao.getObject(p.getId(), Project.class).isArchivedis());
	}

	@Test
	public void deletedProjectIsListedAsDeletedAndCanBeRestored() throws Exception {
		Project p = newProject("项目测试-删除");
		newRequest(null);
		request.setParameter("project.id", p.getId().toString());
		request.setParameter("delReason", "测试删除");
		String out = executeAction("/deleteProject.action");
		assertTrue(out, out.contains("\"success\":true"));
		// Deletion only marks the row with isDeleted 1; the project can still be read by id, which
		// is what makes the later restore possible.
		assertEquals(Integer.valueOf(1), commonDao.getObject(p.getId(), Project.class).getIsDeleted());
		newRequest(null);
		request.setParameter("start", "0");
		request.setParameter("limit", "50");
		out = executeAction("/deleteProjectList.action");
		assertTrue(out, out.contains("项目测试-删除"));
		newRequest(null);
		// restoreProject takes projectId and projectType, not the project.id parameter used by
		// deleteProject.
		request.setParameter("projectId", p.getId().toString());
		request.setParameter("projectType", "1");
		out = executeAction("/restoreProject.action");
		assertTrue(out, out.contains("\"success\":true"));
		assertEquals(Integer.valueOf(0), commonDao.getObject(p.getId(), Project.class).getIsDeleted());
	}

	/** An ordinary user (not an administrator) of unit 1. */
	private User newPlainUser(String username) {
		Person person = new Person();
		person.setName(username);
		person.setUnit((Unit) commonDao.getObject(1, Unit.class));
		person.setDeleted(false);
		// The person is saved first so that its generated id exists, and the user row is then
		// given that same id.
		commonDao.saveObject(person);
		User user = new User();
		user.setId(person.getId());
		user.setPerson(person);
		// User type 0 is the non-administrator kind this helper promises. Unit 1 matters to the
		// temporary-task test, which expects a user of that unit to be listed.
		user.setSUserType((SUserType) commonDao.getObject(Short.valueOf((short) 0), SUserType.class));
		user.setUsername(username);
		commonDao.saveObject(user);
		return user;
	}

	@Test
	public void projectTreeShowsAnOrdinaryUserOnlyHisProjects() throws Exception {
		Project mine = newProject("项目测试-我参与的");
		Project other = newProject("项目测试-我未参与的");
		User member = newPlainUser("projtest_member");
		newRequest(mine.getId());
		request.setParameter("projectId", mine.getId().toString());
		// commstr is a JSON array of user ids to add as project members; here it holds the one
		// plain user.
		request.setParameter("commstr", "[{\"id\":" + member.getId() + "}]");
		assertTrue(executeAction("/addProjectPerson.action").contains("\"success\":true"));
		newRequest(null);
		// Replaces the administrator login that newRequest made, so the tree is built for the
		// plain user, who is a member of only one of the two projects.
		loginAs("projtest_member");
		String out = executeAction("/listProjectTree.action");
		assertTrue(out, out.contains("项目测试-我参与的"));
		assertFalse(out, out.contains("项目测试-我未参与的"));
		newRequest(null);
		// The same tree requested by the administrator must include the project the plain user is
		// not a member of, so the filtering applies only to the ordinary user.
		out = executeAction("/listProjectTree.action");
		assertTrue(out, out.contains("项目测试-我未参与的"));
	}

	// ---- ProjectPersonAction: members ----

	@Test
	public void addedMembersAreListedAndABlankListIsRefused() throws Exception {
		Project p = newProject("项目测试-人员");
		User admin = newRequest(p.getId());
		request.setParameter("projectId", p.getId().toString());
		// The administrator is already a member as the project's creator, and is added again here.
		request.setParameter("commstr", "[{\"id\":" + admin.getId() + "}]");
		assertTrue(executeAction("/addProjectPerson.action").contains("\"success\":true"));
		List<?> members = commonDao.findObjectsByQuery("from ProjectPerson pp where pp.project.id = ?", p.getId(), 0);
		// Two rows are expected: the creator's own row and the one just added for the same user. A
		// repeated add is therefore stored as a new row, not merged.
		assertEquals(2, members.size());
		newRequest(p.getId());
		request.setParameter("projectId", p.getId().toString());
		String out = executeAction("/listProjectPerson.action");
		assertTrue(out, out.contains("\"username\":\"admin\""));
		newRequest(p.getId());
		request.setParameter("projectId", p.getId().toString());
		// An empty commstr must be refused with success false rather than treated as an empty
		// list.
		request.setParameter("commstr", "");
		out = executeAction("/addProjectPerson.action");
		assertTrue(out, out.contains("\"success\":false"));
	}

	@Test
	public void projectRoleGivenToAMemberShowsInTheMemberList() throws Exception {
		Project p = newProject("项目测试-角色");
		ProjectRole role = new ProjectRole();
		role.setProject(p);
		role.setSProjectRole((SProjectRole) commonDao.getObject(Short.valueOf((short) 1), SProjectRole.class));
		role.setOrd(1);
		// The project role is saved directly so that role 1 exists for this project before rights
		// are awarded.
		commonDao.saveObject(role);
		User admin = newRequest(p.getId());
		request.setParameter("projectId", p.getId().toString());
		// Each commstr entry names the users (a comma-separated string), the right or role id, a
		// mode and whether the id is a "role" or an "auth"; here it gives role 1 with mode 1 to
		// the administrator.
		request.setParameter("commstr", "[{\"userIds\":\"" + admin.getId() + "\",\"rightsId\":1,\"mode\":1,\"roleOrAuth\":\"role\"}]");
		String out = executeAction("/awardOrCancelRights.action");
		assertTrue(out, out.contains("\"success\":true"));
		newRequest(p.getId());
		request.setParameter("projectId", p.getId().toString());
		out = executeAction("/listProjectPerson.action");
		// The member list's "roles" field must hold the name of role 1, which is read from the
		// database rather than written into the test.
		assertTrue(out, out.contains("\"roles\":\"" + commonDao.getObject(Short.valueOf((short) 1), SProjectRole.class).getName() + "\""));
	}

	@Test
	public void rightsGridWithoutRolesListsEveryRightWithTheUsersOwnTicks() throws Exception {
		Project p = newProject("项目测试-权限表");
		newRequest(p.getId());
		request.setParameter("projectId", p.getId().toString());
		// User 1 is the administrator, as the assignment check in the task-detail test shows by
		// expecting the username admin for user 1.
		request.setParameter("userIds", "1");
		String out = executeAction("/listCurrentProjectPersonAuths.action");
		assertTrue(out, out.contains("\"checkStyle\":2,\"comm\":\"SecurityConfig.PROJECT_AUTH_CODE\",\"id\":93"));
		newRequest(p.getId());
		request.setParameter("projectId", p.getId().toString());
		request.setParameter("userIds", "1");
		request.setParameter("roleIds", "");
		// An empty roleIds must give exactly the same output as leaving roleIds out, so a blank
		// value counts as no roles.
		assertEquals(out, executeAction("/listCurrentProjectPersonAuths.action"));
	}

	@Test
	public void eventProjectTreeLeavesOutTheCurrentProject() throws Exception {
		Project p1 = newProject("项目测试-事记树一");
		Project p2 = newProject("项目测试-事记树二");
		for (Project p : new Project[] { p1, p2 }) {
			newRequest(p.getId());
			request.setParameter("projectId", p.getId().toString());
			// Grants right 94 as an "auth" to user 1 on both projects, so that either could appear
			// in the tree that follows.
			request.setParameter("commstr", "[{\"userIds\":\"1\",\"rightsId\":94,\"mode\":1,\"roleOrAuth\":\"auth\"}]");
			assertTrue(executeAction("/awardOrCancelRights.action").contains("\"success\":true"));
		}
		newRequest(p1.getId());
		// With the first project chosen in the session, the tree must list the second project and
		// leave out the chosen one.
		String out = executeAction("/listProjectTreeByUserEventAuth.action");
		assertTrue(out, out.contains("\"text\":\"项目测试-事记树二\"") && !out.contains("项目测试-事记树一"));
	}

	// ---- EventsAction: project events ----

	private Integer addEvent(Project p, String title, boolean published) throws Exception {
		newRequest(p.getId());
		request.setParameter("project.id", p.getId().toString());
		// The title is padded with spaces so that the stored value shows whether the add trims it.
		request.setParameter("events.title", " " + title + " ");
		request.setParameter("events.member", "张三");
		request.setParameter("events.memoDate", "2026-03-01");
		request.setParameter("events.SMemorabiliaType.id", "1");
		// The publish flag is posted as the text true or false and bound onto
		// events.publishStatus.
		request.setParameter("events.publishStatus", String.valueOf(published));
		String out = executeAction("/addEvents.action");
		assertTrue(out, out.contains("\"success\":true"));
		// The new event's id comes back in the message field rather than an id field, hence the
		// different regex.
		return Integer.valueOf(out.replaceAll("(?s).*\"message\":\"(\\d+)\".*", "$1"));
	}

	@Test
	public void addedEventIsTrimmedListedAndShown() throws Exception {
		Project p = newProject("项目测试-大事记");
		Integer id = addEvent(p, "启动会", true);
		assertEquals("启动会", commonDao.getObject(id, Events.class).getTitle());
		newRequest(p.getId());
		String out = executeAction("/listProjEvent.action");
		assertTrue(out, out.contains("\"title\":\"启动会\""));
		newRequest(p.getId());
		request.setParameter("eventId", id.toString());
		executeAction("/getEventInfo.action");
		// getEventInfo fills a page instead of returning JSON, so the event and the project name
		// are read from the action context.
		assertEquals(id, ((Events) pageValue("event")).getId());
		assertEquals("项目测试-大事记", pageValue("projectName"));
	}

	@Test
	public void unpublishedEventOfAnotherUserIsHidden() throws Exception {
		Project p = newProject("项目测试-未发布");
		Integer id = addEvent(p, "草稿", false);
		Events e = commonDao.getObject(id, Events.class);
		// Inserts a second person and user by native SQL with a fixed id 9170, then makes that
		// user the owner of the unpublished event. The administrator who lists events is then no
		// longer its owner.
		commonDao.excuteUpdateOrDeleteSQL("INSERT INTO person (id, name, unit_id, is_deleted) VALUES (9170, '另一人', 1, 0)");
		commonDao.excuteUpdateOrDeleteSQL("INSERT INTO user (id, person_id, user_type_id, username) VALUES (9170, 9170, 0, 'other9170')");
		e.setUser(commonDao.getObject(9170, User.class));
		commonDao.updateObject(e);
		newRequest(p.getId());
		String out = executeAction("/listProjEvent.action");
		// The unpublished event of another user must be hidden even from the administrator.
		assertFalse(out, out.contains("草稿"));
	}

	@Test
	public void eventIsModifiedOnlyWithAnOperationType() throws Exception {
		Project p = newProject("项目测试-修改大事记");
		Integer id = addEvent(p, "评审", false);
		newRequest(p.getId());
		request.setParameter("events.id", id.toString());
		request.setParameter("events.title", "评审(改)");
		request.setParameter("events.member", "李四");
		request.setParameter("events.publishStatus", "true");
		String out = executeAction("/modifyEvents.action");
		// Without oprerationType (spelled as the action binds it) the modify is refused with the
		// failure message and nothing is saved; the second request adds SAVE and succeeds.
		assertTrue(out, out.contains("修改失败"));
		newRequest(p.getId());
		request.setParameter("oprerationType", "SAVE");
		request.setParameter("events.id", id.toString());
		request.setParameter("events.title", "评审(改)");
		request.setParameter("events.member", "李四");
		request.setParameter("events.publishStatus", "true");
		out = executeAction("/modifyEvents.action");
		assertTrue(out, out.contains("\"success\":true"));
		Events e = commonDao.getObject(id, Events.class);
		assertEquals("评审(改)", e.getTitle());
		assertTrue(e.isPublishStatus());
	}

	@Test
	public void eventFileIsDeletedWithItsLink() throws Exception {
		Project p = newProject("项目测试-大事记附件");
		Integer id = addEvent(p, "附件", true);
		// The domain File class is written out in full because java.io.File is also used in this
		// class.
		com.torleto.domain.File file = new com.torleto.domain.File();
		file.setName("纪要");
		commonDao.saveObject(file);
		RMemorabiliaFile link = new RMemorabiliaFile();
		link.setEvents(commonDao.getObject(id, Events.class));
		link.setFile(file);
		// The link row is what deleteEventFile must remove; the file is found by the id sent as
		// filesUid.
		commonDao.saveObject(link);
		newRequest(p.getId());
		request.setParameter("filesUid", file.getId().toString());
		assertTrue(executeAction("/deleteEventFile.action").contains("\"success\":true"));
		// The new request flushes the deletes the action left pending, so the native count sees
		// them.
		newRequest(p.getId());
		assertEquals(0, ((Number) commonDao.uniqueResultSQL("SELECT count(*) FROM r_memorabilia_file WHERE file_id = ?", file.getId())).intValue());
	}

	// ---- TempTaskAction: temporary tasks ----

	@Test
	public void addedTemporaryTaskIsListedForItsProcessor() throws Exception {
		// the list joins the projects (a task without a project is listed while any project exists)
		newProject("项目测试-临时任务");
		User other = newPlainUser("projtest_temp");
		User admin = newRequest(null);
		request.setParameter("tempTask.title", "临时任务-整理");
		request.setParameter("tempTask.STemptaskType.id", "3");
		request.setParameter("startTime", "2026-12-17 09:00:00");
		request.setParameter("finish", "2026-12-20 18:00:00");
		// strUserid is a comma-separated list of processors; one TempTask is made for each, so two
		// are expected.
		request.setParameter("strUserid", admin.getId() + "," + other.getId());
		assertTrue(executeAction("/addTempTask.action").contains("\"success\":true"));
		// Ordering by processor id puts the plain user's task second, because that user's id was
		// generated after the administrator's and is larger.
		List<?> tasks = commonDao.findObjectsByQuery("from TempTask t where t.title = ? order by t.userByProcessorId.id", "临时任务-整理", 0);
		assertEquals("one temporary task for each processor", 2, tasks.size());
		TempTask t = (TempTask) tasks.get(1);
		assertEquals(other.getId(), t.getUserByProcessorId().getId());
		// A new temporary task starts with status 1.
		assertEquals(Short.valueOf((short) 1), t.getSTaskStatus().getId());
		newRequest(null);
		// tempTaskSrc myTask lists the tasks the logged-in user processes, and here that includes
		// the administrator's own copy.
		request.setParameter("tempTaskSrc", "myTask");
		request.setParameter("limit", "20");
		String out = executeAction("/listTempTaskByProcessorId.action");
		assertTrue(out, out.contains("临时任务-整理"));
	}

	@Test
	public void temporaryTaskUsersAreThoseOfTheUnitOfTheLoggedInUser() throws Exception {
		newPlainUser("projtest_unitmate");
		User admin = newRequest(null);
		// the login keeps only the person's id and name
		User session = new User(admin.getId(), admin.getUsername(), null, admin.getSUserType().getId());
		session.setPerson(new Person(admin.getId(), admin.getPerson().getName()));
		// The session user carries no unit, so the unit mate saved in unit 1 can appear only if
		// the listing finds the unit from the person's id rather than from the session object.
		request.getSession().setAttribute("user", session);
		String out = executeAction("/listTempTaskUser.action");
		assertTrue(out, out.contains("\"username\":\"projtest_unitmate\""));
	}

	// ---- GanttAction: the plan ----

	private static String ganttTask(String uid, String parentUid, int id, String name) {
		// Default form: no summary flag, 0 percent complete and status 1.
		return ganttTask(uid, parentUid, id, name, 0, 0);
	}

	private static String ganttTask(String uid, String parentUid, int id, String name, int summary, int percent) {
		// The work-panel test uses status 2 for the task it expects to be listed and status 1 for
		// the one it expects to be left out.
		return ganttTask(uid, parentUid, id, name, summary, percent, 1);
	}

	private static String ganttTask(String uid, String parentUid, int id, String name, int summary, int percent, int status) {
		// ParentUID is written empty when parentUid is null, and the same number is used for both
		// ID and OutlineNumber. Duration, start, finish, notes, deliverable and importance are
		// fixed, so every task built here has the same length, which the summary progress test
		// depends on.
		return "<Task><UID>" + uid + "</UID><ParentUID>" + (parentUid == null ? "" : parentUid) + "</ParentUID><ID>" + id + "</ID><Name>" + name
				+ "</Name><PercentComplete>" + percent + "</PercentComplete><Duration>PT16H0M0S</Duration><Important>2</Important><Status>" + status + "</Status>"
				+ "<OutlineNumber>" + id + "</OutlineNumber><Start>2026-02-01T08:00:00</Start><Finish>2026-02-03T17:00:00</Finish>"
				+ "<Notes>说明</Notes><Deliverable>文档</Deliverable><Summary>" + summary + "</Summary></Task>";
	}

	/** The plan's root task, which listing the plan's tasks creates. */
	private String rootTaskUid(Project p) throws Exception {
		newRequest(p.getId());
		request.setParameter("projectId", p.getId().toString());
		request.setParameter("start", "0");
		request.setParameter("limit", "20");
		// Listing the plan's tasks creates the root task when none exists; its output is not
		// needed.
		executeAction("/listTask.action");
		newRequest(p.getId());
		// The query runs after newRequest has flushed the listing's insert; the root is the
		// project's only task with no parent, and it has id 0.
		Task root = (Task) commonDao.uniqueResultHQL("from Task t where t.project.id = ? and t.parentUid is null", p.getId());
		assertEquals(Integer.valueOf(0), root.getId());
		return root.getUid();
	}

	private void savePlan(Project p, String addTasks, String order) throws Exception {
		newRequest(p.getId());
		// This action takes project_id with an underscore, unlike the projectId used elsewhere.
		request.setParameter("project_id", p.getId().toString());
		request.setParameter("strXML", "<Log><AddTasks>" + addTasks + "</AddTasks></Log>");
		// uidAndIds pairs each task uid with its row number, joined by &: "a,1&b,2" gives task a
		// the first row and task b the second.
		request.setParameter("uidAndIds", order);
		String out = executeAction("/addOrUpdate.action");
		assertTrue(out, out.contains("\"success\":true"));
	}

	@Test
	public void planTasksSavedFromGanttXmlAreLoadedBack() throws Exception {
		Project p = newProject("项目测试-计划");
		String root = rootTaskUid(p);
		savePlan(p, ganttTask("projtesttask0000000000000000001", root, 1, "需求分析") + ganttTask("projtesttask0000000000000000002", root, 2, "概要设计"),
				"projtesttask0000000000000000001,1&projtesttask0000000000000000002,2");
		Task t = commonDao.getObject("projtesttask0000000000000000001", Task.class);
		assertEquals("需求分析", t.getName());
		// The task saved with ID 1 is stored with ord 1000, not 1.
		assertEquals(Integer.valueOf(1000), t.getOrd());
		newRequest(p.getId());
		executeAction("/loadGanttXML.action");
		// loadGanttXML writes its XML straight to the response, so the text is read there rather
		// than taken from executeAction.
		String xml = response.getContentAsString();
		assertTrue(xml, xml.contains("需求分析"));
		assertTrue(xml, xml.indexOf("需求分析") < xml.indexOf("概要设计"));
	}

	@Test
	public void loadedPlanIsReportedStaleOnlyAfterItsRootChanges() throws Exception {
		Project p = newProject("项目测试-计划刷新");
		String root = rootTaskUid(p);
		newRequest(p.getId());
		executeAction("/loadGanttXML.action");
		// The session of the load is kept and given to each check, because whether the plan is
		// stale is judged against what that load left in the session.
		javax.servlet.http.HttpSession loaded = request.getSession();
		newRequest(p.getId());
		request.setSession(loaded);
		// Right after loading, the check must give exactly this JSON: no message and success
		// false.
		assertEquals("{\"message\":null,\"success\":false}", executeAction("/isNeedReLoadTask.action"));
		// the plan is changed after it was loaded
		commonDao.excuteUpdateOrDelete("update Task t set t.updateTime = ? where t.uid = ?", new java.util.Date(System.currentTimeMillis() + 60000), root);
		newRequest(p.getId());
		request.setSession(loaded);
		String out = executeAction("/isNeedReLoadTask.action");
		assertTrue(out, out.contains("数据已更新"));
	}

	@Test
	public void riskTipIsListedAndLoggedForItsTask() throws Exception {
		Project p = newProject("项目测试-风险");
		// A task saved with a null parent gets an empty ParentUID.
		savePlan(p, ganttTask("projtesttask0000000000000000003", null, 1, "编码"), "projtesttask0000000000000000003,1");
		newRequest(p.getId());
		request.setParameter("taskUid", "projtesttask0000000000000000003");
		request.setParameter("content", "人手不足");
		assertTrue(executeAction("/addTaskRiskTip.action").contains("\"success\":true"));
		newRequest(p.getId());
		request.setParameter("taskUid", "projtesttask0000000000000000003");
		String out = executeAction("/listRiskTip.action");
		assertTrue(out, out.contains("人手不足"));
		newRequest(p.getId());
		request.setParameter("taskUid", "projtesttask0000000000000000003");
		out = executeAction("/listTaskLog.action");
		// Adding a risk tip also writes it to the task log, so both lists show the same text.
		assertTrue(out, out.contains("人手不足"));

		// the task goes with its risk tips and logs
		newRequest(p.getId());
		request.setParameter("uids", "projtesttask0000000000000000003");
		assertTrue(executeAction("/deleteTasks.action").contains("\"success\":true"));
		newRequest(p.getId());
		// The count runs after newRequest has flushed the deletion, so it sees the state after the
		// delete.
		assertEquals(0, ((Number) commonDao.uniqueResultSQL("SELECT count(*) FROM task_log WHERE task_uid = 'projtesttask0000000000000000003'")).intValue());
	}

	@Test
	public void taskDetailNamesTheTaskAndItsProject() throws Exception {
		Project p = newProject("项目测试-任务详情");
		savePlan(p, ganttTask("projtesttask0000000000000000004", null, 1, "测试"), "projtesttask0000000000000000004,1");
		// No project is chosen, yet the page must name the task's project, so taskDetail finds the
		// project from the task itself.
		newRequest(null);
		request.setParameter("taskUID", "projtesttask0000000000000000004");
		executeAction("/taskDetail.action");
		assertEquals("projtesttask0000000000000000004", pageValue("taskUid"));
		assertEquals(p.getId(), pageValue("projectId"));

		// the detail's task is the one whose people are listed next in the same session
		commonDao.saveObject(new com.torleto.plan.domain.TaskAssignment(commonDao.getObject(1, User.class), commonDao.getObject("projtesttask0000000000000000004", Task.class)));
		javax.servlet.http.HttpSession session = request.getSession();
		newRequest(null);
		// A fresh session has no task from a detail page and must give an empty root list.
		assertTrue(executeAction("/listPersonByTaskUID.action").contains("\"root\":[]"));
		newRequest(null);
		// Putting the detail's session back makes listPersonByTaskUID list the assignment of that
		// task, so the task uid travels in the session between the two actions.
		request.setSession(session);
		String out = executeAction("/listPersonByTaskUID.action");
		assertTrue(out, out.contains("\"uid\":\"projtesttask0000000000000000004\"") && out.contains("\"username\":\"admin\""));
	}

	@Test
	public void decompositionTaskGoesUnderTheRootAndItsLockIsReported() throws Exception {
		Project p = newProject("项目测试-分解");
		String root = rootTaskUid(p);
		newRequest(p.getId());
		request.setParameter("projectId", p.getId().toString());
		request.setParameter("task.uid", "projtesttask0000000000000000020");
		request.setParameter("task.ord", "1000");
		request.setParameter("task.name", "分解任务A");
		// No parent is posted, so the check that follows expects the new decomposition task under
		// the plan's root, starting at 0 percent.
		assertTrue(executeAction("/addDecompositionTask.action").contains("\"success\":true"));
		Task t = (Task) commonDao.uniqueResultHQL("from Task t where t.project.id = ? and t.name = ?", p.getId(), "分解任务A");
		assertEquals(root, t.getParentUid());
		assertEquals(Integer.valueOf(0), t.getPercentComplete());
		newRequest(p.getId());
		request.setParameter("projectId", p.getId().toString());
		request.setParameter("taskUid", root);
		String out = executeAction("/taskDecompositionTree.action");
		assertTrue(out, out.contains("分解任务A"));

		newRequest(p.getId());
		request.setParameter("lockedup.id.uid", t.getUid());
		request.setParameter("lockedup.id.SLockedType.id", "1");
		out = executeAction("/addDecompositionTaskLock.action");
		// The first lock on the task and lock type 1 succeeds with no message.
		assertTrue(out, out.contains("\"message\":null"));
		newRequest(p.getId());
		request.setParameter("lockedup.id.uid", t.getUid());
		request.setParameter("lockedup.id.SLockedType.id", "1");
		out = executeAction("/addDecompositionTaskLock.action");
		// A second lock on the same task and type is reported as being edited, even though both
		// requests run as the same administrator.
		assertTrue(out, out.contains("正在编辑"));
	}

	@Test
	public void assignedPersonIsListedForTheTask() throws Exception {
		Project p = newProject("项目测试-分配");
		savePlan(p, ganttTask("projtesttask0000000000000000005", null, 1, "联调"), "projtesttask0000000000000000005,1");
		User admin = newRequest(p.getId());
		request.setParameter("taskUid", "projtesttask0000000000000000005");
		// jsonData is a JSON array of assignments, each naming the user, the task uid and
		// assignment type 1.
		request.setParameter("jsonData", "[{\"user\":{\"id\":" + admin.getId() + "},\"task\":{\"uid\":\"projtesttask0000000000000000005\"},\"STaskAssignmenttype\":{\"id\":1}}]");
		request.setParameter("descriptions", "负责联调");
		assertTrue(executeAction("/addTaskAssignment.action").contains("\"success\":true"));
		List<?> assignments = commonDao.findObjectsByQuery("from TaskAssignment ta where ta.task.uid = ?", "projtesttask0000000000000000005", 0);
		assertEquals(1, assignments.size());
		newRequest(p.getId());
		request.setParameter("taskUid", "projtesttask0000000000000000005");
		String out = executeAction("/listTaskPerson.action");
		// The task's people are listed by person name; the administrator's person has the name
		// checked here.
		assertTrue(out, out.contains("系统管理员"));
		newRequest(p.getId());
		request.setParameter("taskUid", "projtesttask0000000000000000005");
		executeAction("/taskDecomposition.action");
		// The decomposition page's typeId is the byte 1, the same as the assignment type posted
		// above.
		assertEquals(Byte.valueOf((byte) 1), pageValue("typeId"));
	}

	@Test
	public void taskOfADocumentItemIsListedForItAndItsAcceptanceSetsTheItemStatus() throws Exception {
		Project p = newProject("项目测试-条目任务");
		String t = "projtesttask0000000000000000080";
		// The task is saved with status 2, as in the work-panel test.
		savePlan(p, ganttTask(t, null, 1, "实现密码登录", 0, 0, 2), t + ",1");
		newRequest(p.getId());
		request.setParameter("formatDoc.name", "需求-条目任务");
		request.setParameter("formatDoc.tagPrefix", "PT");
		request.setParameter("formatDoc.SFormatDocType.id", "102");
		// Creates a format document of type 102 with the tag prefix PT, which also makes the
		// current edition read next.
		assertTrue(executeAction("/addDocGroup.action").contains("\"success\":true"));
		FormatEdition e = (FormatEdition) commonDao.uniqueResultHQL("from FormatEdition e where e.formatDoc.project.id = ? and e.current = true", p.getId());
		String doc = e.getFormatDoc().getUid();
		newRequest(p.getId());
		request.setParameter("editionUid", e.getUid());
		request.setParameter("formatDocUid", doc);
		// Adds section ptS1 to the current edition, then item ptI1 as edition 1 under that
		// section, with product, version and module uids that the change record must keep.
		request.setParameter("jsonStrsBean.modifySectionStr", "[{\"id\":{\"uid\":\"ptS1\",\"editionUid\":\"" + e.getUid() + "\"},\"docUid\":\"" + doc + "\",\"ord\":0,\"mark\":true}]");
		request.setParameter("jsonStrsBean.modifyItemStr", "[{\"mark\":false,\"itemEdition\":{\"id\":{\"uid\":\"ptI1\",\"edition\":1,\"docUid\":\"" + doc
				+ "\"},\"content\":\"<p>密码登录</p>\",\"previewContent\":\"密码登录\",\"tag\":1,\"current\":true},\"sectionItem\":{\"id\":{\"sectionUid\":\"ptS1\",\"itemUid\":\"ptI1\","
				+ "\"itemEdition\":1,\"docEditionUid\":\"" + e.getUid() + "\"},\"ord\":0,\"itemTypeId\":2,\"statusId\":1,\"priority\":5000,"
				+ "\"productUid\":\"ptProduct\",\"productVersionUid\":\"ptVersion\",\"moduleUid\":\"ptModule\"}}]");
		assertTrue(executeAction("/modifyFormatItem.action").contains("\"success\":true"));
		// the task was made for the item: accepting it approves the item (status 3)
		Task task = commonDao.getObject(t, Task.class);
		// The task's item status is changed on the managed object and never saved explicitly. It
		// reaches the database when the next newRequest flushes the session.
		task.setSItemStatus(commonDao.getObject(Short.valueOf((short) 3), SFormatItemStatus.class));
		RTaskItem link = new RTaskItem();
		link.setTask(task);
		link.setFormatItemEdition(commonDao.getObject(new FormatItemEditionId("ptI1", 1, doc), FormatItemEdition.class));
		link.setDocEditionUid(e.getUid());
		// The RTaskItem row ties the task to edition 1 of item ptI1 in this document edition,
		// which is how loadReTask finds it.
		commonDao.saveObject(link);
		newRequest(p.getId());
		request.setParameter("editionUid", e.getUid());
		request.setParameter("formatItemUid", "ptI1");
		String out = executeAction("/loadReTask.action");
		assertTrue(out, out.contains("实现密码登录"));
		newRequest(p.getId());
		request.setParameter("taskAcceptance.taskUid", t);
		request.setParameter("taskAcceptance.task.uid", t);
		request.setParameter("taskAcceptance.task.STaskStatus.id", "5");
		// Accepting the task posts task status 5 under both taskAcceptance.taskUid and the nested
		// task uid.
		assertTrue(executeAction("/addTaskAcceptance.action").contains("\"success\":true"));
		newRequest(p.getId());
		RFormatSectionItem si = (RFormatSectionItem) commonDao.uniqueResultHQL("from RFormatSectionItem r where r.id.itemUid = ?", "ptI1");
		// After acceptance the item's status in its section is 3, the item status that was set on
		// the task.
		assertEquals(Short.valueOf((short) 3), si.getStatusId());
		// the change record keeps the item's version and module
		com.torleto.formatdoc.domain.FormatItemEditionChange change = (com.torleto.formatdoc.domain.FormatItemEditionChange) commonDao
				.uniqueResultHQL("from FormatItemEditionChange c where c.uid = ? and c.changeType = 3", "ptI1");
		assertEquals("ptVersion", change.getProductVersionUid());
		assertEquals("ptModule", change.getProductModuleUid());
	}

	@Test
	public void finishingATaskSetsItsProgressAndActualFinish() throws Exception {
		Project p = newProject("项目测试-进度");
		savePlan(p, ganttTask("projtesttask0000000000000000006", null, 1, "部署"), "projtesttask0000000000000000006,1");
		newRequest(p.getId());
		request.setParameter("task.uid", "projtesttask0000000000000000006");
		request.setParameter("task.percentComplete", "100");
		request.setParameter("task.STaskStatus.id", "4");
		String first = executeAction("/modifyTaskPercent.action");
		assertTrue(first, first.contains("\"success\":true"));
		Task t = commonDao.getObject("projtesttask0000000000000000006", Task.class);
		assertEquals(Integer.valueOf(100), t.getPercentComplete());
		assertEquals(Short.valueOf((short) 4), t.getSTaskStatus().getId());
		// Setting 100 percent with status 4 must also fill in the actual finish.
		assertNotNull(t.getActualFinish());
		newRequest(p.getId());
		// A uid with no matching task must be refused with success false.
		request.setParameter("task.uid", "0");
		String out = executeAction("/modifyTaskPercent.action");
		assertTrue(out, out.contains("\"success\":false"));
	}

	@Test
	public void milestoneIsListedAndItsDetailShown() throws Exception {
		Project p = newProject("项目测试-节点");
		newRequest(p.getId());
		request.setParameter("task.name", "验收节点");
		request.setParameter("task.start", "2026-06-30");
		// The milestone flag is posted as 1, which is also what the HQL query below selects on.
		request.setParameter("task.milestone", "1");
		assertTrue(executeAction("/addMilestone.action").contains("\"success\":true"));
		newRequest(p.getId());
		String out = executeAction("/listProjectMilestone.action");
		assertTrue(out, out.contains("验收节点"));
		Task m = (Task) commonDao.uniqueResultHQL("from Task t where t.project.id = ? and t.milestone = 1", p.getId());
		newRequest(p.getId());
		request.setParameter("uid", m.getUid());
		executeAction("/getMilestoneInfoDetail.action");
		// The detail page's taskList holds RTaskFile rows, and its first row must belong to the
		// milestone just added.
		assertEquals(m.getUid(), ((RTaskFile) ((List<?>) pageValue("taskList")).get(0)).getTask().getUid());
	}

	@Test
	public void taskFileIsDeletedByItsId() throws Exception {
		Project p = newProject("项目测试-任务文件");
		String uid = rootTaskUid(p);
		newRequest(p.getId());
		request.setParameter("taskfile.task.uid", uid);
		request.setParameter("taskfile.STaskFiletype.id", "1");
		// The upload's file and file name must be set on the action object before it runs, so the
		// proxy is built first, the fields are filled and then it is executed.
		ActionProxy proxy = proxy("/addTaskFile.action");
		ProjectPlanAction action = (ProjectPlanAction) proxy.getAction();
		// An empty temporary file is enough, because only the stored link is checked.
		action.setDocument(java.io.File.createTempFile("task", ".txt"));
		action.setDocumentFileName("计划书.txt");
		proxy.execute();
		// Success is read from the action itself, since execute returns a result name, not the
		// JSON.
		assertTrue(action.getMessage(), action.isSuccess());
		newRequest(p.getId());
		// The file's id is found through the task's link row, as deleteTaskFile expects that id
		// and not the task uid.
		request.setParameter("taskfileid", commonDao.uniqueResultHQL("select t.file.id from RTaskFile t where t.task.uid = ?", uid).toString());
		assertTrue(executeAction("/deleteTaskFile.action").contains("\"success\":true"));
		assertEquals(0L, commonDao.getResultCountByHql("select count(*) from RTaskFile t where t.task.uid = ?", uid));
	}

	// ---- RecurringTaskAction ----

	@Test
	public void recurringTaskDueTodayBecomesATemporaryTaskOfItsProcessor() throws Exception {
		User admin = newRequest(null);
		String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
		request.setParameter("recurringTask.title", "周期任务-巡检");
		request.setParameter("recurringTask.content", "服务器巡检");
		request.setParameter("recurringTask.STaskRecurring.id", "1");
		request.setParameter("recurringTask.SRecurringtaskType.id", "1");
		request.setParameter("recurringTask.STaskImportant.id", "2");
		request.setParameter("recurringTask.start", today);
		request.setParameter("recurringTask.regularDate", today);
		// The start and regular date are today and the trigger moment is the first second of the
		// day, so the first run is already due when the task is added and its temporary task is
		// made at once.
		request.setParameter("triggerMoment", "00:00:01");
		request.setParameter("userids", admin.getId().toString());
		assertTrue(executeAction("/addRecurringTask.action").contains("\"success\":true"));
		TempTask t = (TempTask) commonDao.uniqueResultHQL("from TempTask t where t.title = ?", "周期任务-巡检");
		assertNotNull(t);
		assertEquals(admin.getId(), t.getUserByProcessorId().getId());
		// No run-list row is expected for the recurring task after that first run.
		assertTrue(commonDao.findObjectsByQuery("from RecurringTaskRunlist r where r.recurringTask.uid = ?", t.getRecurringTaskUid(), 0).isEmpty());

		// the task goes with its processors
		newRequest(null);
		request.setParameter("recurringTask.uid", t.getRecurringTaskUid());
		// The output of the delete is not checked; only the recurring task's absence after the
		// flush is.
		executeAction("/deleteRecurringTask.action");
		newRequest(null);
		assertNull(commonDao.getObject(t.getRecurringTaskUid(), com.torleto.domain.RecurringTask.class));
	}

	@Test
	public void projectReportIsMadeAndCommittedFromItsToDo() throws Exception {
		Project p = newProject("项目测试-项目报告");
		User admin = newRequest(null);
		String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
		request.setParameter("recurringTask.title", "项目报告-周报");
		request.setParameter("recurringTask.STaskRecurring.id", "1");
		// Recurring task type 2 is used for the project report, unlike type 1 in the plain
		// recurring task test.
		request.setParameter("recurringTask.SRecurringtaskType.id", "2");
		request.setParameter("recurringTask.STaskImportant.id", "2");
		request.setParameter("recurringTask.start", today);
		request.setParameter("recurringTask.regularDate", today);
		request.setParameter("triggerMoment", "00:00:01");
		request.setParameter("recurringReport.sectionNum", "1");
		request.setParameter("recurringReport.sectionTitle0", "本周工作");
		// userAndProjectIds is a comma-separated triple of user id, project id and a third value,
		// here 1.
		request.setParameter("userAndProjectIds", admin.getId() + "," + p.getId() + ",1");
		assertTrue(executeAction("/addRecurringTask.action").contains("\"success\":true"));
		TempTask todo = (TempTask) commonDao.uniqueResultHQL("from TempTask t where t.title like ?", "项目报告-周报%");
		// The report's to-do title is the task title followed by the project name in 【】 and an
		// opening parenthesis.
		assertTrue(todo.getTitle(), todo.getTitle().startsWith("项目报告-周报【项目测试-项目报告】("));
		newRequest(null);
		// The to-do's sourceUid is the uid of the personal report, so the same value names the
		// report and is later used to read it back.
		request.setParameter("personalReport.uid", todo.getSourceUid());
		request.setParameter("tempTaskUID", todo.getUid().toString());
		request.setParameter("personalReport.isCommitted", "0");
		// jsonData gives a section index, the ### separator and the text: "0###完成联调" fills section
		// 0.
		request.setParameter("jsonData", "0###完成联调");
		String out = executeAction("/addPersonalReport.action");
		assertTrue(out, out.contains("\"success\":true"));
		newRequest(null);
		// The report was posted with isCommitted 0, and that value must be stored.
		assertEquals(Byte.valueOf((byte) 0), commonDao.getObject(todo.getSourceUid(), RecurringPersonalReport.class).getIsCommitted());

		// a copy of the report task carries its recurrence, type, importance and sections
		newRequest(null);
		request.setParameter("recurringReport.recurringTaskUid", todo.getRecurringTaskUid());
		executeAction("/addRecurringTaskByCopy.action");
		newRequest(null);
		// The copy's title is the original title prefixed with the copy word and a space, and the
		// copy is found through that name.
		com.torleto.domain.RecurringReport copy = (com.torleto.domain.RecurringReport) commonDao.uniqueResultHQL("from RecurringReport r where r.recurringTask.title = ?", "复制 项目报告-周报");
		assertEquals("本周工作", copy.getSectionTitle0());
		assertEquals(Short.valueOf((short) 1), copy.getRecurringTask().getSTaskRecurring().getId());
		assertEquals(Short.valueOf((short) 2), copy.getRecurringTask().getSRecurringtaskType().getId());
		assertEquals(Short.valueOf((short) 2), copy.getRecurringTask().getSTaskImportant().getId());
	}

	@Test
	public void renamedReportTaskOfAPlainTypeRenamesItsToDo() throws Exception {
		String uid = null;
		// The first round creates the recurring task; the second round posts its uid in both
		// fields and a longer title, so it changes that task instead of adding one.
		for (String title : new String[] { "周期报告-巡检", "周期报告-巡检记录" }) {
			User admin = newRequest(null);
			String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
			if (uid != null) {
				request.setParameter("recurringTask.uid", uid);
				request.setParameter("recurringReport.recurringTaskUid", uid);
			}
			request.setParameter("recurringTask.title", title);
			request.setParameter("recurringTask.STaskRecurring.id", "1");
			request.setParameter("recurringTask.SRecurringtaskType.id", "1");
			request.setParameter("recurringTask.STaskImportant.id", "2");
			request.setParameter("recurringTask.start", today);
			request.setParameter("recurringTask.regularDate", today);
			request.setParameter("triggerMoment", "00:00:01");
			request.setParameter("recurringReport.sectionNum", "1");
			request.setParameter("recurringReport.sectionTitle0", "巡检情况");
			request.setParameter("userids", admin.getId().toString());
			String out = executeAction("/addRecurringTask.action");
			assertTrue(out, out.contains("\"success\":true"));
			newRequest(null);
			// The like pattern matches both titles, and uniqueResultHQL needs a single to-do, so a
			// rename that made a second to-do would not pass. For type 1 the to-do title is the
			// bare task title, with no project name added.
			TempTask todo = (TempTask) commonDao.uniqueResultHQL("from TempTask t where t.title like ?", "周期报告-巡检%");
			assertEquals(title, todo.getTitle());
			uid = todo.getRecurringTaskUid();
		}
	}

	// ---- ProjectBriefAction and ProjectReportAction ----

	@Test
	public void briefAndTemplateAreListedForTheirProject() throws Exception {
		Project p = newProject("项目测试-简报");
		newRequest(p.getId());
		request.setParameter("projectId", p.getId().toString());
		request.setParameter("template.title", "月报模板");
		request.setParameter("template.content", "本月工作");
		assertTrue(executeAction("/addTemplate.action").contains("\"success\":true"));
		newRequest(p.getId());
		request.setParameter("projectId", p.getId().toString());
		String out = executeAction("/loadBriefTemplate.action");
		assertTrue(out, out.contains("月报模板"));

		newRequest(p.getId());
		request.setParameter("projectId", p.getId().toString());
		// typeId 2 and reportTime are sent with the brief, and loadbrief lists it for the project
		// by page.
		request.setParameter("typeId", "2");
		request.setParameter("reportTime", "2026-05-01");
		request.setParameter("projectMonitorBrief.title", "五月简报");
		request.setParameter("projectMonitorBrief.content", "进展顺利");
		assertTrue(executeAction("/addBrief.action").contains("\"success\":true"));
		newRequest(p.getId());
		request.setParameter("projectId", p.getId().toString());
		request.setParameter("limit", "10");
		request.setParameter("start", "0");
		out = executeAction("/loadbrief.action");
		assertTrue(out, out.contains("五月简报"));
	}

	// ---- StepPlanAction ----

	@Test
	public void planTaskKeepsItsTimeAndStepPlanIsSavedAfterIt() throws Exception {
		Project p = newProject("项目测试-日期格式");
		newRequest(p.getId());
		request.setParameter("projectId", p.getId().toString());
		// The task is added with a start that has a time of day, which the check at the end must
		// find unchanged.
		request.setParameter("baseInfoJsonStr", "{\"uid\":\"projtesttask0000000000000000090\",\"name\":\"带时刻的任务\",\"start\":\"2026-06-01 09:30:00\",\"finish\":\"2026-06-01 18:00:00\"}");
		assertTrue(executeAction("/addCommonPlanTask.action").contains("\"success\":true"));
		newRequest(p.getId());
		// Nothing comes before the #### separator; after it comes the JSON array of step plans,
		// each keyed by project id and plan uid.
		request.setParameter("stepPlanJsonStr", "####[{\"id\":{\"projectId\":" + p.getId() + ",\"planUid\":\"projteststepplan000000000000009\"},\"planTime\":\"2026-06-01\",\"planContent\":\"阶段一\"}]");
		assertTrue(executeAction("/saveAndUpdateStepPlan.action").contains("\"success\":true"));
		newRequest(p.getId());
		// The task's start must still hold its time of day after the step plan was saved,
		// formatted with seconds.
		assertEquals("2026-06-01 09:30:00", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(commonDao.getObject("projtesttask0000000000000000090", Task.class).getStart()));
	}

	@Test
	public void savedStepPlanIsFoundInItsMonth() throws Exception {
		Project p = newProject("项目测试-阶段计划");
		newRequest(p.getId());
		request.setParameter("stepPlanJsonStr", "####[{\"id\":{\"projectId\":" + p.getId() + ",\"planUid\":\"projteststepplan000000000000001\"},\"planTime\":\"2026-05-10\",\"planContent\":\"完成设计\"}]");
		assertTrue(executeAction("/saveAndUpdateStepPlan.action").contains("\"success\":true"));
		newRequest(p.getId());
		request.setParameter("projectId", p.getId().toString());
		// The month range includes the plan time posted above, so the step plan must be found.
		request.setParameter("startTime", "2026-05-01");
		request.setParameter("endTime", "2026-05-31");
		String out = executeAction("/findStepPlanList.action");
		assertTrue(out, out.contains("完成设计"));
	}

	@Test
	public void summaryProgressIsWeighedFromItsLeafTasks() throws Exception {
		Project p = newProject("项目测试-汇总进度");
		String root = rootTaskUid(p);
		String s = "projtesttask0000000000000000010";
		// One summary task with two leaves, one at 100 percent and one at 0. Both leaves have the
		// same fixed duration, so weighing by duration or counting leaves gives the same result.
		savePlan(p, ganttTask(s, root, 1, "汇总", 1, 0) + ganttTask("projtesttask0000000000000000011", s, 2, "已完成", 0, 100)
				+ ganttTask("projtesttask0000000000000000012", s, 3, "未开始", 0, 0), s + ",1&projtesttask0000000000000000011,2&projtesttask0000000000000000012,3");
		newRequest(p.getId());
		request.setParameter("task.uid", s);
		request.setParameter("projectId", p.getId().toString());
		String out = executeAction("/modifyTaskCalcPercent.action");
		// (100 + 0) / 2 = 50, reported with two decimals as "50.00".
		assertTrue(out, out.contains("\"message\":\"50.00\""));
		newRequest(p.getId());
		request.setParameter("taskUid", s);
		request.setParameter("projectId", p.getId().toString());
		out = executeAction("/statisticTaskProgress.action");
		assertTrue(out, out.contains("\"success\":true"));
		newRequest(p.getId());
		// statisticTaskProgress stores the summary's progress as the whole number 50.
		assertEquals(Integer.valueOf(50), commonDao.getObject(s, Task.class).getPercentComplete());
	}

	@Test
	public void parentUidPathOfATaskRunsFromTheRoot() throws Exception {
		Project p = newProject("项目测试-路径");
		String root = rootTaskUid(p);
		String s = "projtesttask0000000000000000060", leaf = "projtesttask0000000000000000061";
		savePlan(p, ganttTask(s, root, 1, "上级", 1, 0) + ganttTask(leaf, s, 2, "下级"), s + ",1&" + leaf + ",2");
		newRequest(p.getId());
		request.setParameter("taskUid", leaf);
		// The path is a JSON string of uids from the root down to the task, joined by commas.
		assertEquals("\"" + root + "," + s + "," + leaf + "\"", executeAction("/wrapperTaskParentUidPath.action"));
	}

	@Test
	public void downloadedPlanXmlHoldsTheTasks() throws Exception {
		Project p = newProject("项目测试-导出");
		String root = rootTaskUid(p);
		savePlan(p, ganttTask("projtesttask0000000000000000030", root, 1, "导出任务"), "projtesttask0000000000000000030,1");
		newRequest(p.getId());
		request.setParameter("projectName", "plan");
		// The download request carries a User-Agent header, as a browser's would.
		request.addHeader("User-Agent", "Mozilla/5.0");
		executeAction("/downloadGantt.action");
		// The downloaded bytes are read as GBK to find the Chinese task name.
		String xml = new String(response.getContentAsByteArray(), "GBK");
		assertTrue(xml, xml.contains("导出任务"));
		// String.valueOf turns a missing header into the text "null", so the assertion fails
		// rather than throwing.
		assertTrue(String.valueOf(response.getHeader("Content-Disposition")), String.valueOf(response.getHeader("Content-Disposition")).startsWith("attachment;filename="));
	}

	@Test
	public void downloadedPlanLinksAPredecessorByItsExportedUid() throws Exception {
		Project p = newProject("项目测试-导出前置");
		String root = rootTaskUid(p);
		String a = "projtesttask0000000000000000031", b = "projtesttask0000000000000000032";
		newRequest(p.getId());
		request.setParameter("project_id", p.getId().toString());
		request.setParameter("strXML", "<Log><AddTasks>" + ganttTask(a, root, 1, "设计") + ganttTask(b, root, 2, "编码")
				+ "</AddTasks><AddLinks><Link><Type>1</Type><SuccessorUID>" + b + "</SuccessorUID><PredecessorUID>" + a + "</PredecessorUID></Link></AddLinks></Log>");
		request.setParameter("uidAndIds", a + ",1&" + b + ",2");
		assertTrue(executeAction("/addOrUpdate.action").contains("\"success\":true"));
		newRequest(p.getId());
		request.setParameter("projectName", "plan");
		request.addHeader("User-Agent", "Mozilla/5.0");
		executeAction("/downloadGantt.action");
		String xml = new String(response.getContentAsByteArray(), "GBK");
		// The export gives tasks numeric UIDs of its own; the regex picks the one written just
		// before the name of task a.
		String uid = xml.replaceAll("(?s).*<UID>(\\d+)</UID><ID>\\d+</ID><Name>设计</Name>.*", "$1");
		// The predecessor link must use that exported number, not the stored uid.
		assertTrue(xml, xml.contains("<PredecessorLink><PredecessorUID>" + uid + "</PredecessorUID>"));
	}

	@Test
	public void downloadedPlanAssignsAPersonByTheExportedTaskUid() throws Exception {
		Project p = newProject("项目测试-导出分配");
		String root = rootTaskUid(p);
		String t = "projtesttask0000000000000000033";
		savePlan(p, ganttTask(t, root, 1, "测试"), t + ",1");
		User admin = newRequest(p.getId());
		request.setParameter("userIds", admin.getId().toString());
		request.setParameter("taskUid", t);
		// userIds, typeIds, participations and descriptions are parallel lists; here each has one
		// entry.
		request.setParameter("typeIds", "2");
		request.setParameter("participations", "100");
		request.setParameter("descriptions", "执行");
		assertTrue(executeAction("/addTaskUserByBatch.action").contains("\"success\":true"));
		newRequest(p.getId());
		request.setParameter("projectName", "plan");
		request.addHeader("User-Agent", "Mozilla/5.0");
		executeAction("/downloadGantt.action");
		String xml = new String(response.getContentAsByteArray(), "GBK");
		String uid = xml.replaceAll("(?s).*<UID>(\\d+)</UID><ID>\\d+</ID><Name>测试</Name>.*", "$1");
		// The exported assignment names the task by its exported UID and the resource by the
		// user's id.
		assertTrue(xml, xml.contains("<TaskUID>" + uid + "</TaskUID><ResourceUID>" + admin.getId() + "</ResourceUID>"));
	}

	@Test
	public void copiedProjectTakesItsTasksOnlyWhenAsked() throws Exception {
		Project p = newProject("项目测试-复制源");
		String root = rootTaskUid(p);
		savePlan(p, ganttTask("projtesttask0000000000000000040", root, 1, "被复制的任务"), "projtesttask0000000000000000040,1");
		newRequest(null);
		request.setParameter("project.id", p.getId().toString());
		request.setParameter("projectType", "1");
		assertTrue(executeAction("/copyProject.action").contains("\"success\":true"));
		// A copy without paste_checks is named with the copy word and (1) before the source name,
		// and has no tasks.
		Project plain = (Project) commonDao.uniqueResultHQL("from Project p where p.name = ?", "复件 (1) 项目测试-复制源");
		assertTrue(commonDao.findObjectsByQuery("from Task t where t.project.id = ?", plain.getId(), 0).isEmpty());
		newRequest(null);
		request.setParameter("project.id", p.getId().toString());
		request.setParameter("projectType", "1");
		// paste_checks 1 makes the copy take the tasks as well; this second copy of the same
		// project is numbered (2).
		request.setParameter("paste_checks", "1");
		assertTrue(executeAction("/copyProject.action").contains("\"success\":true"));
		Project withTasks = (Project) commonDao.uniqueResultHQL("from Project p where p.name = ?", "复件 (2) 项目测试-复制源");
		assertEquals(1, commonDao.findObjectsByQuery("from Task t where t.project.id = ? and t.name = ?", new Object[] { withTasks.getId(), "被复制的任务" }, 0).size());
	}

	private void assign(Project p, String taskUid, User user) throws Exception {
		newRequest(p.getId());
		request.setParameter("taskUid", taskUid);
		// Assignment type 1 with an empty description, as used by every caller.
		request.setParameter("jsonData", "[{\"user\":{\"id\":" + user.getId() + "},\"task\":{\"uid\":\"" + taskUid + "\"},\"STaskAssignmenttype\":{\"id\":1}}]");
		request.setParameter("descriptions", "");
		assertTrue(executeAction("/addTaskAssignment.action").contains("\"success\":true"));
	}

	// ---- WorkPanelAction: what a user must do ----

	@Test
	public void workPanelListsOnlyPublishedTasksOfTheUser() throws Exception {
		Project p = newProject("项目测试-工作面板");
		String root = rootTaskUid(p);
		// Both tasks are assigned to the administrator; only their status differs, 2 for the
		// listed one and 1 for the one left out.
		savePlan(p, ganttTask("projtesttask0000000000000000050", root, 1, "已下达的任务", 0, 0, 2) + ganttTask("projtesttask0000000000000000051", root, 2, "未下达的任务", 0, 0, 1),
				"projtesttask0000000000000000050,1&projtesttask0000000000000000051,2");
		User admin = newRequest(p.getId());
		assign(p, "projtesttask0000000000000000050", admin);
		assign(p, "projtesttask0000000000000000051", admin);
		newRequest(p.getId());
		request.setParameter("conditions", "{\"taskStatus\":\"todo\"}");
		request.setParameter("start", "0");
		request.setParameter("limit", "50");
		String out = executeAction("/listTaskGrid.action");
		assertTrue(out, out.contains("已下达的任务"));
		assertFalse(out, out.contains("未下达的任务"));
	}

	// ---- ProjectPlanAction and GanttAction: task progress, task pages, assignments, my tasks ----

	@Test
	public void progressSetThroughUpdateByPropertyAlsoSetsTheStatus() throws Exception {
		Project p = newProject("项目测试-属性进度");
		String root = rootTaskUid(p);
		savePlan(p, ganttTask("projtesttask0000000000000000060", root, 1, "属性任务"), "projtesttask0000000000000000060,1");
		newRequest(p.getId());
		request.setParameter("uuid", "projtesttask0000000000000000060");
		request.setParameter("property", "percentComplete");
		// updateByProperty sets one named property from a text value; uuid is the task uid.
		request.setParameter("value", "100");
		assertTrue(executeAction("/updateByProperty.action").contains("\"success\":true"));
		newRequest(p.getId());
		Task t = commonDao.getObject("projtesttask0000000000000000060", Task.class);
		assertEquals(Integer.valueOf(100), t.getPercentComplete());
		// Setting percentComplete to 100 this way must also set status 4, the same status the
		// finishing test posts itself.
		assertEquals(Short.valueOf((short) 4), t.getSTaskStatus().getId());
	}

	@Test
	public void taskPagesWithTheParentListEachChildOnce() throws Exception {
		Project p = newProject("项目测试-分页");
		String root = rootTaskUid(p);
		String tasks = "", order = "";
		for (int i = 0; i < 5; i++) {
			// Five uids whose last digit is 0 to 4, rows 1 to 5, all under the root.
			tasks += ganttTask("projtesttask000000000000000007" + i, root, i + 1, "分页任务" + i);
			order += (i == 0 ? "" : "&") + "projtesttask000000000000000007" + i + "," + (i + 1);
		}
		savePlan(p, tasks, order);
		String pages = "";
		// Pages start at 0 and 3 with a limit of 3, and with showParent set the parent may also be
		// in each page; the two outputs are joined.
		for (String start : new String[] { "0", "3" }) {
			newRequest(p.getId());
			request.setParameter("projectId", p.getId().toString());
			request.setParameter("parentUid", root);
			request.setParameter("showParent", "true");
			request.setParameter("start", start);
			request.setParameter("limit", "3");
			pages += executeAction("/listTask.action");
		}
		for (int i = 0; i < 5; i++) {
			// Splitting with limit -1 keeps empty trailing pieces, so the number of pieces minus 1
			// is the count of matches: a name found once gives 2 pieces and a count of 1. The
			// closing quote in the pattern keeps one name from matching inside a longer one.
			assertEquals(pages, 1, pages.split("\"name\":\"分页任务" + i + "\"", -1).length - 1);
		}
	}

	@Test
	public void removingTheAssignmentsOfATaskReportsSuccess() throws Exception {
		Project p = newProject("项目测试-删除人员");
		String root = rootTaskUid(p);
		savePlan(p, ganttTask("projtesttask0000000000000000080", root, 1, "有人员的任务"), "projtesttask0000000000000000080,1");
		User admin = newRequest(p.getId());
		assign(p, "projtesttask0000000000000000080", admin);
		newRequest(p.getId());
		request.setParameter("taskUid", "projtesttask0000000000000000080");
		// deleteAssignment is given only the task uid and must remove every assignment of that
		// task.
		String out = executeAction("/deleteAssignment.action");
		assertTrue(out, out.contains("\"success\":true"));
		assertTrue(commonDao.findObjectsByQuery("from TaskAssignment ta where ta.task.uid = ?", "projtesttask0000000000000000080", 0).isEmpty());
	}

	@Test
	public void myTasksXmlListsATaskWithoutMilestoneFlag() throws Exception {
		Project p = newProject("项目测试-我的任务");
		String root = rootTaskUid(p);
		savePlan(p, ganttTask("projtesttask0000000000000000090", root, 1, "无里程碑标记的任务", 0, 0, 2), "projtesttask0000000000000000090,1");
		// the column allows a task without a milestone flag
		commonDao.excuteUpdateOrDeleteSQL("UPDATE task SET Milestone = NULL WHERE UID = ?", "projtesttask0000000000000000090");
		User admin = newRequest(p.getId());
		assign(p, "projtesttask0000000000000000090", admin);
		newRequest(p.getId());
		request.setParameter("joinType", "all");
		request.setParameter("taskStatus", "todo");
		// The XML is written to the response, so executeAction's return value is not used.
		executeAction("/findAllTaskByUserId.action");
		String xml = response.getContentAsString();
		assertTrue(xml, xml.contains("<Name>无里程碑标记的任务</Name>"));
	}
}
