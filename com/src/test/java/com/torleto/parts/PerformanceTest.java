/*
 * Integration tests that drive the performance-part actions through their Struts action paths,
 * setting request parameters, calling executeAction, and then checking the returned JSON text, the
 * values the action put into the page context, or the database rows read back through commonDao
 * with HQL and SQL. Helpers build shared fixtures. seedPeople inserts two people on one post, each
 * with a login. seedBatch chains four actions into an assessment batch in which person 9101 is
 * assessed by 9102. seedRecurringReport inserts a recurring report with one personal report.
 * Between steps, newRequest flushes and clears the Hibernate session and rebuilds the mock request
 * with an admin login, so each action runs as in a fresh web request and later reads hit the
 * database. Tests that act as another user call loginAs after newRequest, because newRequest logs
 * in as admin.
 */
package com.torleto.parts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.hibernate.SessionFactory;
import org.junit.Test;
import org.springframework.test.util.ReflectionTestUtils;

import com.opensymphony.xwork2.util.ValueStack;
import com.torleto.ActionTestBase;
import com.torleto.domain.AssessmentSet;
import com.torleto.domain.Message;
import com.torleto.domain.Questionnaire;
import com.torleto.domain.QuestionnaireAspect;
import com.torleto.domain.QuestionnaireEntry;
import com.torleto.domain.QuestionnaireOption;
import com.torleto.domain.User;
import com.torleto.message.mailcomponent.MessageServerHub;
import com.torleto.message.mailcomponent.commonsender.CommonSender;
import com.torleto.personalinfo.domain.MessageTemplate;

/**
 * Jobs of the performance part (assessments, questionnaires, report questions, bonus batches,
 * personal information, daily reminder) called through struts.xml against MariaDB.
 */
public class PerformanceTest extends ActionTestBase {

	/** A value the action put into the action context for its page. */
	private Object pageValue(String key) {
		// The value stack is read from the request attribute Struts sets while running an action,
		// so this works only after executeAction. Its context map holds what the action exposed to
		// the page, and an absent key gives null.
		ValueStack stack = (ValueStack) request.getAttribute("struts.valueStack");
		return stack.getContext().get(key);
	}

	/**
	 * Each test passes its own name because the questionnaire is read back with uniqueResultHQL on
	 * that name, so two questionnaires sharing a name would break the lookup.
	 */
	private Questionnaire addQuestionnaire(String name) throws Exception {
		request.setParameter("questionnaire.name", name);
		// The questionnaire is created with type id 1, and the JSON success flag is asserted
		// before the row is looked up.
		request.setParameter("questionnaire.SQuestionnaireApp.id", "1");
		String out = executeAction("/addQuestionnaire.action");
		assertTrue(out, out.contains("\"success\":true"));
		return (Questionnaire) commonDao.uniqueResultHQL("from Questionnaire q where q.name = ?", name);
	}

	/**
	 * Gives newRequest the current session, which it flushes and clears between actions.
	 */
	@Resource
	private SessionFactory sessionFactory;

	/**
	 * The sender whose messageServerHub field selfAssessmentToDoComesWithAMessage swaps, so
	 * messages are captured instead of sent.
	 */
	@Resource
	private CommonSender commonSender;

	/** A new request, with a fresh Hibernate session as the web program has for each request. */
	private void newRequest() {
		// Flushing writes the previous action's pending changes so the next action and the SQL
		// checks see them. Clearing then drops cached entities, so getObject and HQL reads return
		// rows as stored rather than instances held in memory.
		sessionFactory.getCurrentSession().flush();
		sessionFactory.getCurrentSession().clear();
		// Rebuilding the mocks also drops the previous action's parameters and value stack. The
		// admin login has to be set up again on the new request.
		initServletMockObjects();
		loginAsAdmin();
	}


	/** Two people on one post, each with a login, as the org part would set them up. */
	private void seedPeople() {
		// Post 9101 sits in unit 1 and is not a leader post. The same number 9101 is reused below
		// as a person id and a user id.
		commonDao.excuteUpdateOrDeleteSQL("INSERT INTO post (id, name, unit_id, is_leader) VALUES (9101, '测试岗位', 1, 0)");
		// Two passes. With i = 0 the id is 9101, the person under assessment with login perftest0.
		// With i = 1 the id is 9102, the assessor with login perftest1. Person and user share an
		// id, and both people are put on post 9101.
		for (int i = 0; i < 2; i++) {
			int id = 9101 + i;
			commonDao.excuteUpdateOrDeleteSQL("INSERT INTO person (id, name, unit_id, ord, is_deleted, create_date) VALUES (?, ?, 1, 0, 0, NOW())", id, i == 0 ? "被考核人" : "考核人");
			commonDao.excuteUpdateOrDeleteSQL("INSERT INTO user (id, person_id, user_type_id, username, password, create_date) VALUES (?, ?, 0, ?, 'x', NOW())", id, id, "perftest" + i);
			commonDao.excuteUpdateOrDeleteSQL("INSERT INTO r_person_post (person_id, post_id) VALUES (?, 9101)", id);
		}
	}

	/** A batch with person 9101 assessed on post 9101 through questionnaire q by a superior (9102). Returns the batch. */
	private AssessmentSet seedBatch(Questionnaire q, String weight) throws Exception {
		// The people must exist before addAssessmentPostAndPerson binds person 9101 to post 9101.
		// newRequest then flushes these inserts.
		seedPeople();
		newRequest();
		request.setParameter("assessmentSet.name", "流程批次");
		request.setParameter("assessmentSet.startTime", "2026-01-01");
		request.setParameter("assessmentSet.endTime", "2026-12-31");
		executeAction("/addAssessmentBatch.action");
		// The batch is read back by its fixed name, so seedBatch can run only once per test.
		AssessmentSet set = (AssessmentSet) commonDao.uniqueResultHQL("from AssessmentSet a where a.name = ?", "流程批次");

		newRequest();
		// strPostPersons is a JSON list that binds person 9101 to post 9101 within the new batch,
		// with assessment-post type 1.
		request.setParameter("assessmentPost.SQuestionnaireAssessment.id", "1");
		request.setParameter("assessmentPost.assessmentSet.id", set.getId().toString());
		request.setParameter("strPostIds", "9101");
		request.setParameter("strPostPersons", "[{\"person\":{\"id\":9101},\"assessmentPostRole\":{\"post\":{\"id\":9101},\"assessmentSet\":{\"id\":" + set.getId() + "}}}]");
		String out = executeAction("/addAssessmentPostAndPerson.action");
		assertTrue(out, out.contains("\"success\":true"));
		// uniqueResultHQL expects exactly one post role for the batch, which holds because
		// strPostIds names a single post.
		Integer postRole = (Integer) commonDao.uniqueResultHQL("select a.id from AssessmentPostRole a where a.assessmentSet.id = ?", set.getId());

		newRequest();
		// The executive ties questionnaire q to that post role under angle 1 with the given
		// weight. Here strPostIds carries the post role id, not the post id. Most tests pass
		// weight "1", and executiveWeightsMustAddUpToOne passes "0.6".
		request.setParameter("assessmentExecutive.questionnaire.id", q.getId().toString());
		request.setParameter("assessmentExecutive.SQuestionnaireExecutive.id", "1");
		request.setParameter("weightOrValue", weight);
		request.setParameter("strPostIds", postRole.toString());
		out = executeAction("/addAssessmentExecutive.action");
		assertTrue(out, out.contains("\"success\":true"));

		// the superior (9102) assesses the applicant from that angle
		newRequest();
		// The applicant row was created by addAssessmentPostAndPerson for person 9101. The
		// executive is found through q, so each questionnaire has one executive.
		request.setParameter("assessmentRecord.assessmentApplicant.id", commonDao.uniqueResultHQL("select a.id from AssessmentApplicant a where a.person.id = 9101").toString());
		request.setParameter("assessmentRecord.assessmentExecutive.id", commonDao.uniqueResultHQL("select a.id from AssessmentExecutive a where a.questionnaire.id = ?", q.getId()).toString());
		request.setParameter("assessmentRecord.beginTime", "2026-01-01");
		request.setParameter("assessmentRecord.endTime", "2026-12-31");
		// tempIdsStr lists the assessor ids, here only 9102, who gets one record for the applicant
		// under this executive.
		request.setParameter("tempIdsStr", "9102");
		out = executeAction("/addAssessmentRecord.action");
		assertTrue(out, out.contains("\"success\":true"));
		return set;
	}

	// ---- PerformanceAction: assessment batches ----

	@Test
	public void addedAssessmentBatchIsListedForItsCreator() throws Exception {
		loginAsAdmin();
		request.setParameter("assessmentSet.name", "2026年度考核-测试");
		request.setParameter("assessmentSet.startTime", "2026-01-01");
		request.setParameter("assessmentSet.endTime", "2026-12-31");
		// The batch gets type 1, and the status is not sent.
		request.setParameter("assessmentSet.SAssessmentsetType.id", "1");
		String out = executeAction("/addAssessmentBatch.action");
		assertTrue(out, out.contains("\"success\":true"));
		AssessmentSet set = (AssessmentSet) commonDao.uniqueResultHQL("from AssessmentSet a where a.name = ?", "2026年度考核-测试");
		// A newly added batch takes status 1.
		assertEquals(Short.valueOf((short) 1), set.getSAssessmentsetStatus().getId());

		// The list runs in a fresh request as admin, the same user that created the batch.
		newRequest();
		out = executeAction("/listAssessmentBatch.action");
		assertTrue(out, out.contains("2026年度考核-测试"));
	}

	@Test
	public void modifyingABatchWithoutIdFails() throws Exception {
		loginAsAdmin();
		request.setParameter("assessmentSet.name", "无主键");
		String out = executeAction("/modifyAssessmentBatch.action");
		// With no assessmentSet.id the modify action returns success false and the text "保存出错".
		assertTrue(out, out.contains("\"success\":false"));
		assertTrue(out, out.contains("保存出错"));
	}

	@Test
	public void statusChangeToNewOnlyTouchesStatus() throws Exception {
		// The admin user is kept so the owner can be checked after the modify.
		User admin = loginAsAdmin();
		request.setParameter("assessmentSet.name", "状态批次");
		executeAction("/addAssessmentBatch.action");
		AssessmentSet set = (AssessmentSet) commonDao.uniqueResultHQL("from AssessmentSet a where a.name = ?", "状态批次");

		newRequest();
		request.setParameter("assessmentSet.id", set.getId().toString());
		// A new name is sent along with status 5, but the checks below show only the status is
		// written. The name stays "状态批次" and the owner stays admin.
		request.setParameter("assessmentSet.name", "改名不生效");
		request.setParameter("assessmentSet.SAssessmentsetStatus.id", "5");
		String out = executeAction("/modifyAssessmentBatch.action");
		assertTrue(out, out.contains("\"success\":true"));
		newRequest();
		// The batch is reloaded after the session was cleared, so the values come from the
		// database.
		set = commonDao.getObject(set.getId(), AssessmentSet.class);
		assertEquals("状态批次", set.getName());
		assertEquals(Short.valueOf((short) 5), set.getSAssessmentsetStatus().getId());
		assertEquals(admin.getId(), set.getUser().getId());
	}

	// ---- PerformanceAction: questionnaires, aspects, entries, options ----

	@Test
	public void questionnaireAspectEntryAndOptionsAreBuilt() throws Exception {
		loginAsAdmin();
		Questionnaire q = addQuestionnaire("测试问卷A");

		newRequest();
		request.setParameter("questionnaireAspect.questionnaire.id", q.getId().toString());
		// Aspect type 1 is sent. questionnaireID repeats the questionnaire id as its own
		// parameter, and the weight is 30.
		request.setParameter("questionnaireAspect.SQuestionnaireAspect.id", "1");
		request.setParameter("questionnaireID", q.getId().toString());
		request.setParameter("weightOrValue", "30");
		String out = executeAction("/addQuestionnaireAspect.action");
		assertTrue(out, out.contains("\"success\":true"));
		QuestionnaireAspect aspect = (QuestionnaireAspect) commonDao.uniqueResultHQL("from QuestionnaireAspect a where a.questionnaire.id = ?", q.getId());
		// The first aspect of a questionnaire gets the two-digit order "00".
		assertEquals("00", aspect.getOrd());

		newRequest();
		request.setParameter("questionnaire.id", q.getId().toString());
		out = executeAction("/listQuestionnaireAspectTree.action");
		// A tree node label is the aspect type's name followed by the weight as a float in
		// parentheses, so 30 shows as "工作业绩 (30.0)".
		assertTrue(out, out.contains("工作业绩 (30.0)"));

		newRequest();
		request.setParameter("questionnaireEntry.questionnaireAspect.id", aspect.getId().toString());
		request.setParameter("questionnaireEntry.SQuestionnaireSubject.id", "3");
		request.setParameter("questionnaireEntry.content", "按时完成任务");
		// The subject weight is 10.
		request.setParameter("weightOrValue", "10");
		out = executeAction("/addQuestionnaireSubject.action");
		assertTrue(out, out.contains("\"success\":true"));
		QuestionnaireEntry entry = (QuestionnaireEntry) commonDao.uniqueResultHQL("from QuestionnaireEntry e where e.questionnaireAspect.id = ?", aspect.getId());

		// a range subject (type 3) gets the score range appended, with trailing zeros cut
		for (String[] o : new String[][] { { "好", "8.50", "10.0" }, { "一般", "5", "8" } }) {
			newRequest();
			request.setParameter("questionnaireOption.questionnaireEntry.id", entry.getId().toString());
			request.setParameter("questionnaireOption.content", o[0]);
			// score is set to the high score. For the first option, low "8.50" and high "10.0"
			// become content "好 (8.5-10)".
			request.setParameter("score", o[2]);
			request.setParameter("lowScore", o[1]);
			request.setParameter("highScore", o[2]);
			out = executeAction("/addQuestionnaireOption.action");
			assertTrue(out, out.contains("\"success\":true"));
		}
		// Options are ordered by tag, and tags count up in two digits, so the second option added
		// gets "01".
		List<?> options = commonDao.findObjectsByQuery("from QuestionnaireOption o where o.questionnaireEntry.id = ? order by o.tag", entry.getId(), 0);
		assertEquals(2, options.size());
		assertEquals("好 (8.5-10)", ((QuestionnaireOption) options.get(0)).getContent());
		assertEquals("01", ((QuestionnaireOption) options.get(1)).getTag());

		newRequest();
		request.setParameter("questionnaireAspect.id", aspect.getId().toString());
		out = executeAction("/listQuestionnaireSubject.action");
		assertTrue(out, out.contains("按时完成任务"));

		// the aspect goes with its entry and the entry's options
		newRequest();
		// tempIdsStr carries the ids of the aspects to delete.
		request.setParameter("tempIdsStr", aspect.getId().toString());
		assertTrue(executeAction("/deleteQuestionnaireAspect.action").contains("\"success\":true"));
		newRequest();
		// Read after newRequest so the count reflects the cascade stored in the database and not
		// session objects.
		assertEquals(0, commonDao.findObjectsByQuery("from QuestionnaireOption o where o.questionnaireEntry.id = ?", entry.getId(), 0).size());
	}

	@Test
	public void scoreSubjectGetsOneOptionWithItsScore() throws Exception {
		loginAsAdmin();
		Questionnaire q = addQuestionnaire("测试问卷B");
		newRequest();
		request.setParameter("questionnaireAspect.questionnaire.id", q.getId().toString());
		// Aspect type 2 is used here with weight 50.
		request.setParameter("questionnaireAspect.SQuestionnaireAspect.id", "2");
		request.setParameter("questionnaireID", q.getId().toString());
		request.setParameter("weightOrValue", "50");
		executeAction("/addQuestionnaireAspect.action");
		QuestionnaireAspect aspect = (QuestionnaireAspect) commonDao.uniqueResultHQL("from QuestionnaireAspect a where a.questionnaire.id = ?", q.getId());

		newRequest();
		request.setParameter("questionnaireEntry.questionnaireAspect.id", aspect.getId().toString());
		// Subject type 2 takes the weight 20 as the score of a single option it creates.
		// uniqueResultHQL below fails if more than one option exists under the aspect.
		request.setParameter("questionnaireEntry.SQuestionnaireSubject.id", "2");
		request.setParameter("questionnaireEntry.content", "沟通能力");
		request.setParameter("weightOrValue", "20");
		executeAction("/addQuestionnaireSubject.action");
		QuestionnaireOption option = (QuestionnaireOption) commonDao.uniqueResultHQL("from QuestionnaireOption o where o.questionnaireEntry.questionnaireAspect.id = ?", aspect.getId());
		assertEquals(Float.valueOf(20f), option.getValue());
	}

	@Test
	public void copiedQuestionnaireKeepsItsAspects() throws Exception {
		loginAsAdmin();
		Questionnaire q = addQuestionnaire("原问卷");
		newRequest();
		request.setParameter("questionnaireAspect.questionnaire.id", q.getId().toString());
		request.setParameter("questionnaireAspect.SQuestionnaireAspect.id", "3");
		request.setParameter("questionnaireID", q.getId().toString());
		request.setParameter("weightOrValue", "40");
		executeAction("/addQuestionnaireAspect.action");

		newRequest();
		request.setParameter("questionnaire.id", q.getId().toString());
		// The copy is named by putting "复件 " before the original name, which is how it is found
		// next.
		String out = executeAction("/addQuestionnaireForCopy.action");
		assertTrue(out, out.contains("\"success\":true"));
		Questionnaire copy = (Questionnaire) commonDao.uniqueResultHQL("from Questionnaire q where q.name = ?", "复件 原问卷");
		assertNotNull(copy);
		// The copy gets its own aspect rows, one here, queried by the copy's id.
		assertEquals(1, commonDao.findObjectsByQuery("from QuestionnaireAspect a where a.questionnaire.id = ?", copy.getId(), 0).size());

		newRequest();
		request.setParameter("tempIdsStr", copy.getId().toString());
		// Deleting the copied questionnaire also removes its aspects. The result string is checked
		// after newRequest, which does not change it.
		out = executeAction("/deleteQuestionnaire.action");
		newRequest();
		assertTrue(out, out.contains("\"success\":true"));
		assertEquals(0, commonDao.findObjectsByQuery("from QuestionnaireAspect a where a.questionnaire.id = ?", copy.getId(), 0).size());
	}


	// ---- PerformanceAction: performing an assessment, results ----

	@Test
	public void assessmentIsPerformedScoredAndRanked() throws Exception {
		loginAsAdmin();
		Questionnaire q = addQuestionnaire("流程问卷");
		AssessmentSet set = seedBatch(q, "1");
		// The applicant row for person 9101 created by seedBatch.
		Integer applicant = (Integer) commonDao.uniqueResultHQL("select a.id from AssessmentApplicant a where a.person.id = 9101");

		newRequest();
		request.setParameter("assessmentSet.id", set.getId().toString());
		// Starting the assessment gives the assessor a to-do for each record.
		String out = executeAction("/addAssessmentTempTask.action");
		assertTrue(out, out.contains("\"success\":true"));
		Integer record = (Integer) commonDao.uniqueResultHQL("select a.id from AssessmentRecord a where a.assessmentApplicant.id = ?", applicant);
		// The to-do is found by its turn URL, which embeds the record id, and by processor 9102.
		Integer task = (Integer) commonDao.uniqueResultSQL("SELECT uid FROM temp_task WHERE turn_url = ? AND processor_id = 9102", "performanceExam.action?assessmentID=" + record);
		assertNotNull("the executive gets a to-do for the exam", task);

		newRequest();
		request.setParameter("assessmentID", record.toString());
		request.setParameter("tempTaskUID", task.toString());
		// The exam page forwards to page.jsp and exposes assessmentID as the string parameter it
		// was given.
		executeAction("/performanceExam.action");
		assertEquals("/WEB-INF/page.jsp", response.getForwardedUrl());
		assertEquals(record.toString(), pageValue("assessmentID"));

		newRequest();
		request.setParameter("assessmentRecord.id", record.toString());
		// The score is posted with the to-do uid, and the to-do is deleted once the record is
		// scored.
		request.setParameter("score", "86.5");
		request.setParameter("tempTaskUID", task.toString());
		out = executeAction("/addAssessmentRecordScore.action");
		assertTrue(out, out.contains("\"success\":true"));
		newRequest();
		assertEquals(0, ((Number) commonDao.uniqueResultSQL("SELECT count(*) FROM temp_task WHERE uid = ?", task)).intValue());

		// ending the assessment (status 5) computes each applicant's composite score and rank
		newRequest();
		request.setParameter("assessmentSet.id", set.getId().toString());
		request.setParameter("assessmentSet.SAssessmentsetStatus.id", "5");
		// Status 5 sent to deleteAssessmentTempTask ends the assessment and triggers the composite
		// scoring.
		out = executeAction("/deleteAssessmentTempTask.action");
		assertTrue(out, out.contains("\"success\":true"));
		newRequest();
		request.setParameter("assessmentSetId", set.getId().toString());
		// With one executive of weight 1 and one record scored 86.5, the listed score equals 86.5,
		// and the only applicant ranks 1.
		request.setParameter("methodForScore", "byPost");
		out = executeAction("/listResultByPerson.action");
		assertTrue(out, out.contains("\"score\":86.5"));
		assertTrue(out, out.contains("\"rank\":1"));

		// the batch goes with everything under it
		newRequest();
		request.setParameter("tempIdsStr", set.getId().toString());
		// Deleting the batch removes its records too, which is checked by SQL against the record
		// id.
		out = executeAction("/deleteAssessmentBatch.action");
		newRequest();
		assertTrue(out, out.contains("\"success\":true"));
		assertEquals(0, ((Number) commonDao.uniqueResultSQL("SELECT count(*) FROM assessment_record WHERE id = ?", record)).intValue());
	}

	@Test
	public void selfAssessmentToDoComesWithAMessage() throws Exception {
		loginAsAdmin();
		Questionnaire q = addQuestionnaire("自评问卷");
		AssessmentSet set = seedBatch(q, "1");
		// the angle 自我 (6), which no project role shares
		commonDao.excuteUpdateOrDeleteSQL("UPDATE assessment_executive SET questionnaire_executive = 6 WHERE questionnaire_id = ?", q.getId());
		final List<Message> sent = new ArrayList<Message>();
		// The original hub is saved so the finally block can put it back, and the CommonSender
		// bean then sends normally in later tests.
		Object hub = ReflectionTestUtils.getField(commonSender, "messageServerHub");
		// The replacement hub only collects the message list it receives.
		ReflectionTestUtils.setField(commonSender, "messageServerHub", new MessageServerHub() {
			@Override
			public void serverHub(List<Message> list) {
				sent.addAll(list);
			}
		});
		try {
			newRequest();
			request.setParameter("assessmentSet.id", set.getId().toString());
			assertTrue(executeAction("/addAssessmentTempTask.action").contains("\"success\":true"));
		} finally {
			ReflectionTestUtils.setField(commonSender, "messageServerHub", hub);
		}
		// One message goes out, addressed to person 9102 by the string id.
		assertEquals(1, sent.size());
		assertEquals("9102", sent.get(0).getRecivePersonId());
	}

	@Test
	public void assessorsAddedToAnAngleAssessForTheWholeBatch() throws Exception {
		loginAsAdmin();
		Questionnaire q = addQuestionnaire("角度问卷");
		AssessmentSet set = seedBatch(q, "1");
		newRequest();
		// strAspectIds carries the executive id, and tempIdsStr carries the user ids of the new
		// assessors, here user 1.
		request.setParameter("strAspectIds", commonDao.uniqueResultHQL("select a.id from AssessmentExecutive a where a.questionnaire.id = ?", q.getId()).toString());
		request.setParameter("tempIdsStr", "1");
		assertTrue(executeAction("/addAspectPerson.action").contains("\"success\":true"));
		newRequest();
		request.setParameter("assessmentSet.id", set.getId().toString());
		String out = executeAction("/listResultByExecutiveStatus.action");
		// Records created for the added assessor take the batch's end date as their end time. No
		// endTime in the output may equal the batch's start date.
		assertTrue(out, out.contains("\"endTime\":\"2026-12-31") && !out.contains("\"endTime\":\"2026-01-01"));
	}

	@Test
	public void executiveWeightsMustAddUpToOne() throws Exception {
		loginAsAdmin();
		Questionnaire q = addQuestionnaire("权重问卷");
		// The executive's weight of 0.6 is the only one on the post, so the sum is not 1. The
		// check fails and names the post "测试岗位".
		AssessmentSet set = seedBatch(q, "0.6");
		newRequest();
		request.setParameter("assessmentSetId", set.getId().toString());
		String out = executeAction("/getWeightSummation.action");
		assertTrue(out, out.contains("\"success\":false"));
		assertTrue(out, out.contains("测试岗位"));
	}

	@Test
	public void workReportIsWrittenFromItsToDo() throws Exception {
		loginAsAdmin();
		Questionnaire q = addQuestionnaire("述职问卷");
		AssessmentSet set = seedBatch(q, "1");
		Integer applicant = (Integer) commonDao.uniqueResultHQL("select a.id from AssessmentApplicant a where a.person.id = 9101");

		newRequest();
		request.setParameter("assessmentSet.id", set.getId().toString());
		// Opening reports creates one to-do per applicant, found below by the turn URL that embeds
		// the applicant id.
		String out = executeAction("/addReportTempTask.action");
		assertTrue(out, out.contains("\"success\":true"));
		Integer task = (Integer) commonDao.uniqueResultSQL("SELECT uid FROM temp_task WHERE turn_url = ?", "openWorkReport.action?applicantID=" + applicant);

		newRequest();
		// The report is opened as perftest0, whose person is the applicant 9101.
		loginAs("perftest0");
		request.setParameter("applicantID", applicant.toString());
		request.setParameter("tempTaskUID", task.toString());
		executeAction("/openWorkReport.action");
		// The processor in the page context is compared as the Integer 9101.
		assertEquals(9101, pageValue("processor"));

		newRequest();
		request.setParameter("assessmentApplicant.id", applicant.toString());
		request.setParameter("assessmentApplicant.assessmentReport.content", "全年完成三个项目");
		// modType "submit" together with taskUID stores the content and deletes the to-do, as the
		// two checks below show.
		request.setParameter("modType", "submit");
		request.setParameter("taskUID", task.toString());
		out = executeAction("/modifyWorkReport.action");
		assertTrue(out, out.contains("\"success\":true"));
		newRequest();
		assertEquals("全年完成三个项目", commonDao.uniqueResultHQL("select a.assessmentReport.content from AssessmentApplicant a where a.id = ?", applicant));
		assertEquals(0, ((Number) commonDao.uniqueResultSQL("SELECT count(*) FROM temp_task WHERE uid = ?", task)).intValue());

		// cancelling the reports (back to status 1) deletes them and leaves the applicant without one
		newRequest();
		request.setParameter("assessmentSet.id", set.getId().toString());
		request.setParameter("assessmentSet.SAssessmentsetStatus.id", "1");
		// Going back to status 1 through deleteReportTempTask deletes the reports, leaving
		// report_id null on the applicant.
		out = executeAction("/deleteReportTempTask.action");
		assertTrue(out, out.contains("\"success\":true"));
		newRequest();
		assertNull(commonDao.uniqueResultSQL("SELECT report_id FROM assessment_applicant WHERE id = ?", applicant));
	}

	// ---- RecurringReportAction ----

	private static final String TASK = "perftesttask00000000000000000001";
	private static final String REPORT = "perftestreport000000000000000001";

	private void seedRecurringReport() {
		// Recurring task of type 2 created by user 1, with the report-view flag set.
		commonDao.excuteUpdateOrDeleteSQL("INSERT INTO recurring_task (uid, type_id, creator_id, title, content, create_time, is_deleted, is_view_report_auth) VALUES (?, 2, 1, '测试周报', '', NOW(), 0, 1)", TASK);
		// The report has two sections, titled "本周工作" and "下周计划".
		commonDao.excuteUpdateOrDeleteSQL("INSERT INTO recurring_report (recurring_task_uid, section_num, section_title0, section_title1) VALUES (?, 2, '本周工作', '下周计划')", TASK);
		// The seeded personal report is already committed (is_committed 1) and belongs to user 1.
		commonDao.excuteUpdateOrDeleteSQL("INSERT INTO recurring_personal_report (uid, recurringtask_uid, creator_id, batch_time, is_committed, is_deleted) VALUES (?, ?, 1, '2026-12-11 17:00:00', 1, 0)", REPORT, TASK);
	}

	@Test
	public void personalReportIsWrittenAndCommitted() throws Exception {
		loginAsAdmin();
		seedRecurringReport();
		request.setParameter("personalReportUid", REPORT);
		// The open action passes the uid through to the page context.
		executeAction("/openPersonalReport.action");
		assertEquals(REPORT, pageValue("personalReportUid"));

		com.torleto.domain.File file = new com.torleto.domain.File();
		file.setName("周报附件");
		// saveObject returns the generated id of the File row that is attached below.
		Integer fileId = (Integer) commonDao.saveObject(file);
		newRequest();
		request.setParameter("personalReport.uid", REPORT);
		// isCommitted 0 with commited false saves the report as a draft, and viewPersonalReport
		// then shows isCommitted 0 even though the row was seeded as 1.
		request.setParameter("personalReport.isCommitted", "0");
		request.setParameter("commited", "false");
		// Sections are separated by "&&&", and each is an ordinal, then "###", then the content.
		// Here section 0 gets "完成登录模块" and section 1 gets "开发报表".
		request.setParameter("jsonData", "0###完成登录模块&&&1###开发报表");
		request.setParameter("filesUid", fileId.toString());
		String out = executeAction("/addPersonalReport.action");
		assertTrue(out, out.contains("\"success\":true"));
		// filesUid links the file to the report through r_personal_report_file.
		assertEquals(fileId, commonDao.uniqueResultSQL("SELECT file_id FROM r_personal_report_file WHERE report_uid = ?", REPORT));

		newRequest();
		request.setParameter("personalReportUid", REPORT);
		out = executeAction("/viewPersonalReport.action");
		assertTrue(out, out.contains("完成登录模块"));
		assertTrue(out, out.contains("开发报表"));
		assertTrue(out, out.contains("\"isCommitted\":0"));

		// saving it again without the attachment drops the file
		newRequest();
		request.setParameter("personalReport.uid", REPORT);
		request.setParameter("personalReport.isCommitted", "0");
		request.setParameter("commited", "false");
		request.setParameter("jsonData", "0###完成登录模块&&&1###开发报表");
		// deleteFileUids removes the File row itself, not just its link, as the count by id shows.
		request.setParameter("deleteFileUids", fileId.toString());
		assertTrue(executeAction("/addPersonalReport.action").contains("\"success\":true"));
		assertEquals(0L, commonDao.getResultCountByHql("select count(*) from com.torleto.domain.File f where f.id = ?", fileId));
	}

	@Test
	public void deletedPersonalReportIsOnlyMarked() throws Exception {
		User admin = loginAsAdmin();
		seedRecurringReport();
		request.setParameter("uids", REPORT);
		String out = executeAction("/deleteRecurringPersonalReport.action");
		assertTrue(out, out.contains("\"success\":true"));
		// The delete only marks the report and writes the deleting admin's person id into
		// person_id, so the row is still there.
		assertEquals(admin.getPerson().getId(), commonDao.uniqueResultSQL("SELECT person_id FROM recurring_personal_report WHERE uid = ?", REPORT));

		newRequest();
		request.setParameter("recurringTaskUid", TASK);
		// With project -1 the marked report is left out, giving a total of 0.
		request.setParameter("projectId", "-1");
		out = executeAction("/listReportByRecurringReport.action");
		assertTrue(out, out.contains("\"totalProperty\":0"));
	}

	// ---- PerformanceAction: pages ----

	@Test
	public void resultFeedbackPageGetsApplicantAndBatches() throws Exception {
		loginAsAdmin();
		// The page action copies applicantId and batchIds into the page context unchanged, as
		// strings.
		request.setParameter("applicantId", "7");
		request.setParameter("batchIds", "1,2");
		executeAction("/personResultFeedback.action");
		assertEquals("/WEB-INF/page.jsp", response.getForwardedUrl());
		assertEquals("7", pageValue("applicantId"));
		assertEquals("1,2", pageValue("batchIds"));
	}

	// ---- ReportQuestionAction ----

	@Test
	public void questionIsPostedAnsweredAndClosed() throws Exception {
		loginAsAdmin();
		// The smallest project id is put in the session as the current project for the question.
		Integer projectId = (Integer) commonDao.uniqueResultHQL("select min(p.id) from Project p");
		request.getSession().setAttribute("projectId", projectId);
		request.setParameter("question.title", "测试帖子");
		request.setParameter("question.content", "报告里的问题");
		request.setParameter("question.type.id", "1");
		String out = executeAction("/addQuestion.action");
		assertTrue(out, out.contains("\"success\":true"));
		Integer id = (Integer) commonDao.uniqueResultHQL("select q.id from ReportQuestion q where q.title = ?", "测试帖子");

		newRequest();
		request.setParameter("fatherId", id.toString());
		request.setParameter("question.title", "回复");
		request.setParameter("question.content", "这是回答");
		out = executeAction("/addAnswer.action");
		assertTrue(out, out.contains("\"success\":true"));

		newRequest();
		request.setParameter("fatherId", id.toString());
		// listAnswer exposes the answer count as num, which is 1 after the single answer.
		executeAction("/listAnswer.action");
		assertEquals(1, pageValue("num"));

		newRequest();
		request.setParameter("fatherId", id.toString());
		out = executeAction("/closeQuestion.action");
		assertTrue(out, out.contains("\"success\":true"));
	}

	/** Both people of seedPeople may use the forum (right 203); 被考核人 (perftest0) posts a question. Returns its id. */
	private Integer postAsPerftest0(String title) throws Exception {
		seedPeople();
		// Both seeded users get operation 203, and neither gets more rights here.
		commonDao.excuteUpdateOrDeleteSQL("INSERT INTO r_user_systemauth (user_id, operation_id) VALUES (9101, 203), (9102, 203)");
		newRequest();
		// Logged in after newRequest, because newRequest resets the login to admin.
		loginAs("perftest0");
		request.setParameter("question.title", title);
		request.setParameter("question.content", "别人的问题");
		String out = executeAction("/addQuestion.action");
		assertTrue(out, out.contains("\"success\":true"));
		return (Integer) commonDao.uniqueResultHQL("select q.id from ReportQuestion q where q.title = ?", title);
	}

	@Test
	public void onlyTheAuthorDeletesAPost() throws Exception {
		Integer id = postAsPerftest0("他人的帖子");

		newRequest();
		loginAs("perftest1");
		request.setParameter("reportId", id.toString());
		// A user other than the author gets success false, and the status stays 1.
		String out = executeAction("/deleteInvitation.action");
		assertTrue(out, out.contains("\"success\":false"));
		newRequest();
		assertEquals(Short.valueOf((short) 1), commonDao.uniqueResultHQL("select q.status.id from ReportQuestion q where q.id = ?", id));

		newRequest();
		loginAs("perftest0");
		request.setParameter("reportId", id.toString());
		out = executeAction("/deleteInvitation.action");
		assertTrue(out, out.contains("\"success\":true"));
		newRequest();
		// Deleting as the author only changes the status to 4, and the row stays.
		assertEquals(Short.valueOf((short) 4), commonDao.uniqueResultHQL("select q.status.id from ReportQuestion q where q.id = ?", id));
	}

	@Test
	public void onlyTheAskerClosesAQuestion() throws Exception {
		Integer id = postAsPerftest0("他人的问题");

		newRequest();
		loginAs("perftest1");
		request.setParameter("fatherId", id.toString());
		String out = executeAction("/closeQuestion.action");
		// A user other than the asker cannot close the question, and the status stays 1.
		assertTrue(out, out.contains("\"success\":false"));
		newRequest();
		assertEquals(Short.valueOf((short) 1), commonDao.uniqueResultHQL("select q.status.id from ReportQuestion q where q.id = ?", id));

		newRequest();
		loginAs("perftest0");
		request.setParameter("fatherId", id.toString());
		out = executeAction("/closeQuestion.action");
		assertTrue(out, out.contains("\"success\":true"));
		newRequest();
		// Closing as the asker sets the status to 3.
		assertEquals(Short.valueOf((short) 3), commonDao.uniqueResultHQL("select q.status.id from ReportQuestion q where q.id = ?", id));
	}

	@Test
	public void tooLongQuestionIsRefused() throws Exception {
		loginAsAdmin();
		StringBuilder text = new StringBuilder();
		// Builds content of 2049 characters, which the action refuses with "问题内容过长" and does not
		// save.
		for (int i = 0; i < 2049; i++) {
			text.append('x');
		}
		request.setParameter("question.title", "过长");
		request.setParameter("question.content", text.toString());
		String out = executeAction("/addQuestion.action");
		assertTrue(out, out.contains("问题内容过长"));
		// The cast to Object selects assertEquals(Object, Object) for the Long count.
		assertEquals(Long.valueOf(0L), (Object) commonDao.uniqueResultHQL("select count(*) from ReportQuestion q where q.title = ?", "过长"));
	}

	// ---- PersonalInfoAction: message templates ----

	@Test
	public void newDefaultTemplateTakesOverTheDefault() throws Exception {
		loginAsAdmin();
		request.setParameter("messageTemplate.name", "测试模板");
		// The new template is marked default and not system.
		request.setParameter("messageTemplate.isDefault", "true");
		request.setParameter("messageTemplate.isSystem", "false");
		executeAction("/addMessageTemplate.action");
		MessageTemplate t = (MessageTemplate) commonDao.uniqueResultHQL("from MessageTemplate m where m.name = ?", "测试模板");
		assertTrue(t.getIsDefault());
		// After the add exactly one template is default, so the default flag moved to the new one.
		assertEquals(1, commonDao.findObjectsByQuery("from MessageTemplate m where m.isDefault = true", null, 0).size());

		newRequest();
		String out = executeAction("/messageTemplateList.action");
		assertTrue(out, out.contains("测试模板"));
		// The list also carries the system template "系统模板".
		assertTrue(out, out.contains("系统模板"));
	}

	@Test
	public void personalInfoPageShowsTheLoggedInPerson() throws Exception {
		User admin = loginAsAdmin();
		executeAction("/loadPersonInfo.action");
		assertNotNull(pageValue("person"));
		// The page's person is the logged-in admin's own person, compared by id.
		assertEquals(admin.getPerson().getId(), ((com.torleto.domain.Person) pageValue("person")).getId());
	}

	// ---- MoneyAction ----

	@Test
	public void bonusBatchIsAddedAndListed() throws Exception {
		loginAsAdmin();
		// Project 9180 is inserted by SQL so the batch has an existing project.
		commonDao.excuteUpdateOrDeleteSQL("INSERT INTO project (id, name, is_deleted, is_archived) VALUES (9180, '奖金测试项目', 0, 0)");
		Integer projectId = 9180;
		request.setParameter("projectId", String.valueOf(projectId));
		request.setParameter("name", "一季度奖金");
		request.setParameter("description", "测试批次");
		String out = executeAction("/addBatch.action");
		assertTrue(out, out.contains("\"success\":true"));

		newRequest();
		request.setParameter("projectId", String.valueOf(projectId));
		out = executeAction("/listMoneyBatch.action");
		assertTrue(out, out.contains("一季度奖金"));

		// a batch with amounts is deleted with them
		Integer batch = (Integer) commonDao.uniqueResultHQL("select b.id from DistributeBatch b where b.name = ?", "一季度奖金");
		newRequest();
		// str_update is a JSON list of amount changes. This one sets 1000 for project 9180 in the
		// new batch, from a previous amount of 0.
		request.setParameter("str_update", "[{\"projectId\":9180,\"batchId\":" + batch + ",\"preMoney\":0,\"money\":1000}]");
		executeAction("/modifyMoney.action");
		newRequest();
		request.setParameter("batchId", batch.toString());
		// Deleting the batch removes its distribute_money rows as well as the batch row.
		executeAction("/deleteBatch.action");
		newRequest();
		assertEquals(0, ((Number) commonDao.uniqueResultSQL("SELECT count(*) FROM distribute_money WHERE batch_id = ?", batch)).intValue());
		assertNull(commonDao.getObject(batch, com.torleto.domain.DistributeBatch.class));
	}

	// ---- DailyReminderAction ----

	@Test
	public void workReminderPageGetsTheView() throws Exception {
		loginAsAdmin();
		executeAction("/openWorkReminder.action");
		assertNotNull(pageValue("view"));
		// The page must not have ended in an HTTP error status, that is 400 or above.
		assertFalse(response.getStatus() >= 400);
	}

	// ---- empty report sections, noon report batches, milestone reminders, bonus batches without a project, applicants as their own assessors ----

	@Test
	public void reportSectionMayBeLeftEmpty() throws Exception {
		loginAsAdmin();
		seedRecurringReport();
		request.setParameter("personalReport.uid", REPORT);
		request.setParameter("personalReport.isCommitted", "0");
		request.setParameter("commited", "false");
		// The second section has nothing after "###", and it is stored as an empty string, not
		// null.
		request.setParameter("jsonData", "0###完成登录模块&&&1###");
		String out = executeAction("/addPersonalReport.action");
		assertTrue(out, out.contains("\"success\":true"));
		newRequest();
		assertEquals("", commonDao.uniqueResultSQL("SELECT section_content FROM r_recurringreport_section WHERE report_uid = ? AND section_ord = 1", REPORT));
	}

	@Test
	public void noonBatchIsClearedAndTheLatestLiveBatchIsListed() throws Exception {
		loginAsAdmin();
		seedRecurringReport();
		// The seeded report is moved into a 12:30 batch, and a second live report in an earlier
		// 17:00 batch is added.
		commonDao.excuteUpdateOrDeleteSQL("UPDATE recurring_personal_report SET batch_time = '2026-12-11 12:30:00' WHERE uid = ?", REPORT);
		commonDao.excuteUpdateOrDeleteSQL("INSERT INTO recurring_personal_report (uid, recurringtask_uid, creator_id, batch_time, is_committed, is_deleted) VALUES ('perftestreport000000000000000002', ?, 1, '2026-12-04 17:00:00', 1, 0)", TASK);
		newRequest();
		request.setParameter("recurringTaskUid", TASK);
		request.setParameter("batchTime", "2026-12-11 12:30:00");
		// Deleting the batch by task and batch time marks its report with is_deleted 1.
		assertTrue(executeAction("/deleteReportBatch.action").contains("\"success\":true"));
		newRequest();
		assertEquals(1, ((Number) commonDao.uniqueResultSQL("SELECT count(*) FROM recurring_personal_report WHERE uid = ? AND is_deleted = 1", REPORT)).intValue());

		newRequest();
		request.setParameter("recurringTaskUid", TASK);
		request.setParameter("limit", "20");
		String out = executeAction("/listReportByBatchTime.action");
		// The listing shows only the remaining live batch: report 2 and a total of 1.
		assertTrue(out, out.contains("perftestreport000000000000000002") && out.contains("\"totalProperty\":1"));
	}

	@Test
	public void milestonesAWeekAndAMonthAheadAreReminded() throws Exception {
		User admin = loginAsAdmin();
		commonDao.excuteUpdateOrDeleteSQL("INSERT INTO project (id, name, is_deleted, is_archived) VALUES (9181, '提醒测试项目', 0, 0)");
		// Admin becomes a member of project 9181, so the project's milestones reach admin's
		// reminder view.
		commonDao.excuteUpdateOrDeleteSQL("INSERT INTO project_person (user_id, project_id) VALUES (?, 9181)", admin.getId());
		java.util.Calendar month = java.util.Calendar.getInstance();
		month.add(java.util.Calendar.MONTH, 1);
		// One date is 7 days ahead through DateUtil.addDate, and the other is one calendar month
		// ahead.
		String week = com.torleto.utils.DateUtil.format(com.torleto.utils.DateUtil.addDate(new java.util.Date(), 7));
		String[][] milestones = { { "perftestmilestone000000000000001", "一周后的里程碑", week },
				{ "perftestmilestone000000000000002", "一月后的里程碑", com.torleto.utils.DateUtil.format(month.getTime()) } };
		for (String[] m : milestones) {
			// Each milestone row has status 1, is important, and starts and finishes on its date
			// at 09:00.
			commonDao.excuteUpdateOrDeleteSQL("INSERT INTO task (UID, Name, Status, Important, Milestone, Start, Finish, project_id) VALUES (?, ?, 1, 1, 1, ?, ?, 9181)",
					m[0], m[1], m[2] + " 09:00:00", m[2] + " 09:00:00");
		}
		newRequest();
		executeAction("/openWorkReminder.action");
		com.torleto.dailyReminder.service.beans.ForDisposalView view = (com.torleto.dailyReminder.service.beans.ForDisposalView) pageValue("view");
		// The next-week column's node text must contain the first milestone's uid, and the
		// next-month column's must contain the second's. On failure the node text is shown.
		assertTrue(view.getNextWeekTaskColumn().getNode(), view.getNextWeekTaskColumn().getNode().contains(milestones[0][0]));
		assertTrue(view.getNextMonthTaskColumn().getNode(), view.getNextMonthTaskColumn().getNode().contains(milestones[1][0]));
	}

	@Test
	public void bonusBatchWithoutProjectIsRefused() throws Exception {
		loginAsAdmin();
		request.setParameter("name", "无项目批次");
		// With no projectId the add is refused, and no batch of that name is saved.
		String out = executeAction("/addBatch.action");
		assertTrue(out, out.contains("\"success\":false"));
		assertEquals(0L, commonDao.getResultCountByHql("select count(*) from DistributeBatch b where b.name = ?", "无项目批次"));
	}

	@Test
	public void applicantIsNotMadeHisOwnAssessor() throws Exception {
		loginAsAdmin();
		Questionnaire q = addQuestionnaire("自评排除问卷");
		seedBatch(q, "1");
		// the applicant's login has another id than his person
		commonDao.excuteUpdateOrDeleteSQL("INSERT INTO person (id, name, unit_id, ord, is_deleted, create_date) VALUES (9160, '另一被考核人', 1, 0, 0, NOW())");
		// User 9170 belongs to person 9160.
		commonDao.excuteUpdateOrDeleteSQL("INSERT INTO user (id, person_id, user_type_id, username, password, create_date) VALUES (9170, 9160, 0, 'perftest9170', 'x', NOW())");
		Integer applicant = (Integer) commonDao.uniqueResultHQL("select a.id from AssessmentApplicant a where a.person.id = 9101");
		// The applicant is moved to person 9160, so user 9170 becomes the applicant's own login.
		commonDao.excuteUpdateOrDeleteSQL("UPDATE assessment_applicant SET person_id = 9160 WHERE id = ?", applicant);
		newRequest();
		request.setParameter("strAspectIds", commonDao.uniqueResultHQL("select a.id from AssessmentExecutive a where a.questionnaire.id = ?", q.getId()).toString());
		// Both 9170 and user 1 are offered as assessors. The checks below show 9170 is skipped and
		// user 1 gets one record.
		request.setParameter("tempIdsStr", "9170,1");
		assertTrue(executeAction("/addAspectPerson.action").contains("\"success\":true"));
		newRequest();
		assertEquals(0, ((Number) commonDao.uniqueResultSQL("SELECT count(*) FROM assessment_record WHERE applicant_id = ? AND executive_user = 9170", applicant)).intValue());
		assertEquals(1, ((Number) commonDao.uniqueResultSQL("SELECT count(*) FROM assessment_record WHERE applicant_id = ? AND executive_user = 1", applicant)).intValue());
	}
}
