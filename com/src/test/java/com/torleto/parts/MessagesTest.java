/*
 * Integration tests that drive the messaging actions through the request helpers of ActionTestBase
 * and then check the results through commonDao queries or in the JSON the actions return. Each
 * call goes through callAs, which first flushes and clears the Hibernate session and resets the
 * servlet mocks, so every action sees earlier writes as a fresh request would. A GreenMail SMTP
 * server is shared by the whole class and is started and stopped once around it. The OpenFire
 * tests point ConfigUtil's static fields at a local OpenFireWebService before they run, and stop
 * that server in a finally block.
 */
package com.torleto.parts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torleto.ActionTestBase;
import com.torleto.domain.ExternalMailboxSetting;
import com.torleto.domain.Message;
import com.torleto.domain.Person;
import com.torleto.domain.SUserType;
import com.torleto.domain.Unit;
import com.torleto.domain.User;
import com.torleto.message.domain.MessageBuffer;
import com.torleto.message.mailcomponent.adapter.ItemChangeMessageCreator;
import com.torleto.message.mailcomponent.utils.OkitToOpenFireUtils;
import com.torleto.service.LoginService;
import com.torleto.stubs.OpenFireWebService;
import com.torleto.tray.service.TrayService;
import com.torleto.utils.ConfigUtil;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;
import javax.mail.internet.MimeMessage;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.aspectj.lang.ProceedingJoinPoint;
import org.hibernate.SessionFactory;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.test.context.transaction.TestTransaction;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.opensymphony.xwork2.ActionContext;

/** The messages jobs: internal mail boxes and folders, external mail through GreenMail, the OpenFire stand-in, the hub. */
public class MessagesTest extends ActionTestBase {

	/**
	 * One SMTP server for the whole class, created in startMailServer and stopped in
	 * stopMailServer; tests read the count of received messages before they send, because earlier
	 * tests may already have delivered mail.
	 */
	private static GreenMail greenMail;
	/**
	 * Port chosen at class start; the external mailbox tests pass it as the server port so the
	 * program sends to GreenMail.
	 */
	private static int smtpPort;

	@Resource
	private SessionFactory sessionFactory;

	@Resource
	private LoginService loginService;

	@Resource
	private TrayService trayService;

	@BeforeClass
	public static void startMailServer() throws Exception {
		smtpPort = freePort();
		greenMail = new GreenMail(new ServerSetup(smtpPort, "127.0.0.1", "smtp"));
		greenMail.setUser("okit@localhost", "okit", "okitpass");
		greenMail.start();
	}

	@AfterClass
	public static void stopMailServer() {
		greenMail.stop();
	}

	/**
	 * Opening a ServerSocket on port 0 lets the system pick an unused port; the socket is closed
	 * at once so the port can be given to another server, or left with no listener as in the
	 * failing connection check.
	 */
	private static int freePort() throws Exception {
		ServerSocket s = new ServerSocket(0);
		int port = s.getLocalPort();
		s.close();
		return port;
	}

	/**
	 * Flushing pushes pending entity changes to the database so the SQL and HQL run by the next
	 * action see them; clearing evicts cached entities, so later getObject calls read the current
	 * rows instead of stale instances; the context and mocks are reset so each call starts as a
	 * new request.
	 */
	private void fresh() {
		sessionFactory.getCurrentSession().flush();
		sessionFactory.getCurrentSession().clear();
		ActionContext.setContext(null);
		initServletMockObjects();
	}

	/**
	 * Runs one action as a given user: null means the administrator via loginAsAdmin, otherwise
	 * the user is reloaded by id after fresh() cleared the session and put into the "user" session
	 * attribute. Parameters come as name/value pairs, so ("boxType", "inbox") sets boxType=inbox;
	 * an odd count would fail on params[i + 1].
	 */
	private String callAs(User user, String action, String... params) throws Exception {
		fresh();
		if (user == null) {
			loginAsAdmin();
		} else {
			request.getSession().setAttribute("user", commonDao.getObject(user.getId(), User.class));
		}
		for (int i = 0; i < params.length; i += 2) {
			request.setParameter(params[i], params[i + 1]);
		}
		return executeAction(action);
	}

	/**
	 * Parses the action's returned text as one JSON object; every action called through here is
	 * expected to answer with JSON.
	 */
	private JSONObject json(User user, String action, String... params) throws Exception {
		return JSONObject.fromObject(callAs(user, action, params));
	}

	/**
	 * Saves a Person in unit 1 and then a User built with the person's id, so the two share one
	 * id; the username is "msgtest_" plus that id, which keeps it unique across tests.
	 */
	private User newUser(String name, String email) {
		Person p = new Person();
		p.setName(name);
		p.setEmail(email);
		p.setUnit(commonDao.getObject(1, Unit.class));
		p.setCreateDate(new Date());
		commonDao.saveObject(p);
		User u = new User(p.getId());
		u.setPerson(p);
		u.setUsername("msgtest_" + p.getId());
		u.setSUserType(new SUserType((short) 0));
		u.setCreateDate(new Date());
		commonDao.saveObject(u);
		return u;
	}

	/**
	 * Puts boxType and its value in front of any extra pairs, so box(b, "favoritebox",
	 * "favoriteId", "7") sends boxType=favoritebox&favoriteId=7, and returns the "root" array of
	 * the listing.
	 */
	private JSONArray box(User user, String boxType, String... more) throws Exception {
		String[] params = new String[more.length + 2];
		params[0] = "boxType";
		params[1] = boxType;
		System.arraycopy(more, 0, params, 2, more.length);
		return json(user, "/listMessages.action", params).getJSONArray("root");
	}

	/**
	 * Returns the first row whose title matches, or null when none does; optString yields an empty
	 * string for a row without a title instead of throwing.
	 */
	private static JSONObject byTitle(JSONArray rows, String title) {
		for (int i = 0; i < rows.size(); i++) {
			if (title.equals(rows.getJSONObject(i).optString("title"))) {
				return rows.getJSONObject(i);
			}
		}
		return null;
	}

	/**
	 * Looks up a message id by its exact title, so each test gives its messages titles that no
	 * other test uses.
	 */
	private Integer messageId(String title) {
		return (Integer) commonDao.uniqueResultHQL("select m.id from Message m where m.title = ?", title);
	}

	/**
	 * Builds the recipient list as "id:name," per user with a trailing comma, for example
	 * "12:收件乙," for one recipient, and sends the same text as both mess.recipient and
	 * recvPersonIds; the send must answer success.
	 */
	private void send(User from, String title, User... to) throws Exception {
		StringBuilder ids = new StringBuilder();
		for (User u : to) {
			ids.append(u.getId()).append(':').append(u.getPerson().getName()).append(',');
		}
		assertTrue(json(from, "/sendMailMessage.action", "mess.title", title, "mess.content", "<p>" + title + "</p>",
				"mess.recipient", ids.toString(), "recvPersonIds", ids.toString()).getBoolean("success"));
	}

	// ---------------------------------------------------------------- inbox, outbox, reading

	@Test
	public void sentMailLandsInTheRecipientsInboxUnreadAndReadingMarksIt() throws Exception {
		User a = newUser("发件甲", null);
		User b = newUser("收件乙", null);
		send(a, "会议通知", b);

		JSONObject row = byTitle(box(b, "inbox"), "会议通知");
		assertNotNull(row);
		// The inbox row starts with readStatus 1; after readMessageInfo the same row shows 2 and
		// the unread count drops from "1" to "0".
		assertEquals(1, row.getInt("readStatus"));
		assertNotNull(byTitle(box(a, "outbox"), "会议通知"));
		assertNull("the sender keeps no inbox copy", byTitle(box(a, "inbox"), "会议通知"));
		assertEquals("1", json(b, "/noReadMessageNumber.action").getString("message"));

		// Reading by id returns the message in the "root" array and, as the following asserts
		// show, marks it read for the reader.
		JSONObject read = json(b, "/readMessageInfo.action", "messageId", messageId("会议通知").toString());
		assertEquals("会议通知", read.getJSONArray("root").getJSONObject(0).getString("title"));
		assertEquals("0", json(b, "/noReadMessageNumber.action").getString("message"));
		assertEquals(2, byTitle(box(b, "inbox"), "会议通知").getInt("readStatus"));
	}

	@Test
	public void inboxFiltersBySearchAndReadStatusAndCountsByType() throws Exception {
		User a = newUser("发件丙", null);
		User b = newUser("收件丁", null);
		send(a, "周报提交提醒", b);
		send(a, "项目例会", b);
		// Marking one of the two mails read leaves exactly one unread, which the notRead filter
		// below must return.
		json(b, "/markupMessagesReaded.action", "messageIds", messageId("项目例会").toString());

		JSONArray unread = box(b, "inbox", "basicConditions", "{\"readStatus\":\"notRead\"}");
		assertEquals(1, unread.size());
		assertEquals("周报提交提醒", unread.getJSONObject(0).getString("title"));
		// The search conditions combine a keyword in the title, the sender's name and a time
		// range; only the second mail matches all three.
		JSONArray found = box(b, "inbox", "searchConditions", "{\"keywords\":\"例会\",\"personName\":\"发件丙\",\"timeRange\":\"7\"}");
		assertEquals(1, found.size());
		assertEquals("项目例会", found.getJSONObject(0).getString("title"));

		// The counts are grouped by label; the row labelled type_3 must count both mails and the
		// one still unread.
		JSONArray counts = json(b, "/getMessageCounts.action").getJSONArray("root");
		boolean seen = false;
		for (int i = 0; i < counts.size(); i++) {
			JSONObject c = counts.getJSONObject(i);
			if ("type_3".equals(c.getString("labelId"))) { // 邮件提醒
				assertEquals(2, c.getInt("allCount"));
				assertEquals(1, c.getInt("unReadCount"));
				seen = true;
			}
		}
		assertTrue(seen);
	}

	@Test
	public void draftKeepsRecipientIdsAndShowsNames() throws Exception {
		// The draft is saved with one real user id and one id that has no user, and empty cc ids.
		User a = newUser("草稿人", null);
		User b = newUser("草稿收件人", null);
		assertTrue(json(a, "/sendMailMessage.action", "isDraft", "1", "mess.title", "未完成的草稿", "mess.content", "x",
				"recipient_ids", b.getId() + ",999999", "cc_ids", "").getBoolean("success"));
		Integer id = messageId("未完成的草稿");
		// The stored recipient keeps only the known id and pairs it with the person's name, in the
		// same "id:name" form that send builds.
		assertEquals("unknown ids are dropped, known ones get their names", b.getId() + ":草稿收件人",
				commonDao.getObject(id, Message.class).getRecipient());

		JSONObject info = json(a, "/getDraftMessageInfo.action", "messageId", id.toString());
		// getDraftMessageInfo returns the recipient ids in the conditions text and, in the row,
		// the names alone.
		assertTrue(info.getString("conditions"), info.getString("conditions").contains("'recipientIds':'" + b.getId() + ":草稿收件人'"));
		assertEquals("草稿收件人", info.getJSONArray("root").getJSONObject(0).getString("recipient"));

		JSONObject draft = byTitle(box(a, "draftbox"), "未完成的草稿");
		// Rows in the draft box carry readStatus 4, unlike the 1 and 2 seen in the inbox.
		assertEquals(4, draft.getInt("readStatus"));
		assertEquals("草稿收件人", draft.getString("recipient"));
		assertNull("a draft is sent to nobody", byTitle(box(b, "inbox"), "未完成的草稿"));
	}

	@Test
	public void openingADraftStoresNoRecipientNames() throws Exception {
		// Saved as the administrator with recipient id 1, so the stored recipient becomes
		// "1:系统管理员".
		assertTrue(json(null, "/sendMailMessage.action", "isDraft", "1", "mess.title", "只读草稿", "mess.content", "x",
				"recipient_ids", "1", "cc_ids", "").getBoolean("success"));
		Integer id = messageId("只读草稿");
		// Committing and ending the test transaction lets each action run in its own session and
		// transaction, as inView arranges; because the rows are committed they are not rolled
		// back, so the finally block deletes them by hand.
		TestTransaction.flagForCommit();
		TestTransaction.end();
		try {
			// as the web program runs them: each request in a session of its own, the services in their transactions
			inView(() -> json(null, "/getDraftMessageInfo.action", "messageId", id.toString()));
			inView(() -> box(null, "draftbox"));
			// After the draft has been opened and listed, the stored recipient column must still
			// hold exactly what was saved.
			assertEquals("1:系统管理员", commonDao.uniqueResultSQL("select recipient from message where id = ?", id));
		} finally {
			commonDao.excuteUpdateOrDeleteSQL("delete from r_message_draft where message_id = ?", id);
			commonDao.excuteUpdateOrDeleteSQL("delete from message where id = ?", id);
		}
	}

	// ---------------------------------------------------------------- folders

	@Test
	public void folderFiltersCatchNewMailByTitleOrSender() throws Exception {
		User a = newUser("周报发件人", null);
		User b = newUser("文件夹主人", null);
		// Filter 3 is given a titleList of keywords and filter 2 a senderList; the sender list
		// here holds 0 and the sender's id.
		assertTrue(json(b, "/addMessageFavorite.action", "favorite.folderName", "周报夹", "favorite.SMessageFilter.id", "3",
				"favorite.titleList", "周报,月报").getBoolean("success"));
		assertTrue(json(b, "/addMessageFavorite.action", "favorite.folderName", "来自周报发件人", "favorite.SMessageFilter.id", "2",
				"favorite.senderList", "0," + a.getId()).getBoolean("success"));
		Integer byTitleFolder = (Integer) commonDao.uniqueResultHQL("select f.id from MessageFavorfolder f where f.folderName = '周报夹'");
		Integer bySender = (Integer) commonDao.uniqueResultHQL("select f.id from MessageFavorfolder f where f.folderName = '来自周报发件人'");

		send(a, "第3周周报", b);   // both folders match: the newest folder (sender) takes it
		send(b, "第4周月报", b);   // only the title folder matches
		User c = newUser("其他人", null);
		send(c, "午餐", b);       // no folder matches

		// Mail matched by a folder goes into that folder and not into the inbox; mail matched by
		// none stays in the inbox.
		assertNotNull(byTitle(box(b, "favoritebox", "favoriteId", bySender.toString()), "第3周周报"));
		assertNotNull(byTitle(box(b, "favoritebox", "favoriteId", byTitleFolder.toString()), "第4周月报"));
		JSONArray inbox = box(b, "inbox");
		assertNotNull(byTitle(inbox, "午餐"));
		assertNull(byTitle(inbox, "第3周周报"));

		String tree = json(b, "/listUserFavoriteTree.action").getJSONArray("root").toString();
		// The folder tree is checked as markup text: the title folder's node must show 1/1 for the
		// one mail it received.
		assertTrue(tree, tree.contains("message_favorite_" + byTitleFolder + "'>1/1<"));
	}

	@Test
	public void folderNamesAreUniquePerUserAndMessagesMoveBetweenFolders() throws Exception {
		User b = newUser("整理者", null);
		json(b, "/addMessageFavorite.action", "favorite.folderName", "甲夹", "favorite.SMessageFilter.id", "1");
		json(b, "/addMessageFavorite.action", "favorite.folderName", "乙夹", "favorite.SMessageFilter.id", "1");
		Integer f1 = (Integer) commonDao.uniqueResultHQL("select f.id from MessageFavorfolder f where f.folderName = '甲夹' and f.user.id = ?", b.getId());
		Integer f2 = (Integer) commonDao.uniqueResultHQL("select f.id from MessageFavorfolder f where f.folderName = '乙夹' and f.user.id = ?", b.getId());
		// The name check trims the given name, so " 甲夹 " is found as the existing 甲夹.
		assertEquals("true", json(b, "/isFolderNameExist.action", "favoriteName", " 甲夹 ").getString("message"));
		// Passing the folder's own id excludes that folder, so renaming a folder to its current
		// name is not reported as taken.
		assertEquals("false", json(b, "/isFolderNameExist.action", "favoriteName", "甲夹", "favoriteId", f1.toString()).getString("message"));
		// Asked as the administrator, the same name is free, because uniqueness is checked per
		// user.
		assertEquals("false", json(null, "/isFolderNameExist.action", "favoriteName", "甲夹").getString("message"));

		send(b, "待整理", b);
		String id = messageId("待整理").toString();
		json(b, "/markupMessagesReaded.action", "messageIds", id);
		// Dragging from the inbox names the source box by boxType; dragging between folders,
		// below, uses fromFavoriteId and toFavoriteId instead.
		assertEquals("true", json(b, "/dragMessagesToFavorite.action", "boxType", "inbox", "messageIds", id, "favoriteId", f1.toString()).getString("message"));
		assertNull(byTitle(box(b, "inbox"), "待整理"));
		assertEquals("the read status goes along", 2, byTitle(box(b, "favoritebox", "favoriteId", f1.toString()), "待整理").getInt("readStatus"));
		json(b, "/dragMessagesToFavorite.action", "fromFavoriteId", f1.toString(), "messageIds", id, "toFavoriteId", f2.toString());
		assertNull(byTitle(box(b, "favoritebox", "favoriteId", f1.toString()), "待整理"));
		assertNotNull(byTitle(box(b, "favoritebox", "favoriteId", f2.toString()), "待整理"));

		json(b, "/modifyMessageFavorite.action", "favorite.id", f2.toString(), "favorite.folderName", "丙夹");
		assertEquals("丙夹", commonDao.uniqueResultHQL("select f.folderName from MessageFavorfolder f where f.id = ?", f2));
		// Deleting a folder removes its row, and the mail it held then shows up in the trash box.
		json(b, "/deleteMessageFavorite.action", "favoriteId", f2.toString());
		assertNull(commonDao.uniqueResultHQL("from MessageFavorfolder f where f.id = ?", f2));
		assertNotNull("a deleted folder's messages go to the trash", byTitle(box(b, "trashbox"), "待整理"));
	}

	@Test
	public void aTitleFolderWithAnEmptyKeywordTakesOnlyMatchingMail() throws Exception {
		User b = newUser("空关键字", null);
		// The keyword list has an empty entry between the two commas; the asserts below show that
		// it does not make the folder take every mail.
		assertTrue(json(b, "/addMessageFavorite.action", "favorite.folderName", "周报月报", "favorite.SMessageFilter.id", "3",
				"favorite.titleList", "周报,,月报").getBoolean("success"));
		Integer folder = (Integer) commonDao.uniqueResultHQL("select f.id from MessageFavorfolder f where f.user.id = ?", b.getId());
		send(b, "第5周周报", b);
		send(b, "午餐", b);
		// The result feedback sent by publishResultTo must be sorted by the same folders, and
		// since its title holds neither keyword it stays in the inbox.
		publishResultTo(b, "空关键字批次");

		assertNotNull(byTitle(box(b, "favoritebox", "favoriteId", folder.toString()), "第5周周报"));
		JSONArray inbox = box(b, "inbox");
		assertNotNull(byTitle(inbox, "午餐"));
		assertNotNull("the result feedback goes by the same folders", byTitle(inbox, "考核结果反馈单(考核批次：空关键字批次)"));
	}

	@Test
	public void deletingAFolderAnswersSuccess() throws Exception {
		User b = newUser("删夹人", null);
		json(b, "/addMessageFavorite.action", "favorite.folderName", "待删夹", "favorite.SMessageFilter.id", "1");
		Integer f = (Integer) commonDao.uniqueResultHQL("select f.id from MessageFavorfolder f where f.user.id = ?", b.getId());
		assertTrue(json(b, "/deleteMessageFavorite.action", "favoriteId", f.toString()).getBoolean("success"));
	}

	/** The administrator publishes an assessment result to the applicant, as the performance part does. */
	private void publishResultTo(User applicant, String batch) throws Exception {
		// Inserts an assessment set, a post role in it and an applicant for the person, all with
		// the fixed id 9401, so this helper can be called only once within a test's transaction;
		// the action then runs as the administrator.
		commonDao.excuteUpdateOrDeleteSQL("INSERT INTO assessment_set (id, name, user_id, create_time) VALUES (9401, ?, 1, NOW())", batch);
		commonDao.excuteUpdateOrDeleteSQL("INSERT INTO assessment_post_role (id, assessment_set) VALUES (9401, 9401)");
		commonDao.excuteUpdateOrDeleteSQL("INSERT INTO assessment_applicant (id, person_id, post_role, is_feedback) VALUES (9401, ?, 9401, 0)", applicant.getPerson().getId());
		assertTrue(json(null, "/addPersonResultTempTask.action", "applicantId", "9401", "assessmentSetId", "9401").getBoolean("success"));
	}

	@Test
	public void aPublishedResultReachesTheApplicantFromThePublisher() throws Exception {
		User b = newUser("考核对象", null);
		publishResultTo(b, "年度批次");
		String title = "考核结果反馈单(考核批次：年度批次)";
		assertNotNull(byTitle(box(b, "inbox"), title));
		// The feedback message belongs to user 1, the administrator who published it, so it shows
		// in the administrator's outbox with the applicant as recipient and not in the
		// administrator's inbox.
		assertEquals(Integer.valueOf(1), commonDao.uniqueResultHQL("select m.user.id from Message m where m.title = ?", title));
		assertEquals("考核对象", byTitle(box(null, "outbox"), title).getString("recipient"));
		assertNull(byTitle(box(null, "inbox"), title));
	}

	@Test
	public void aDraftWhoseRecipientIsGoneStillLists() throws Exception {
		User a = newUser("草稿主人", null);
		assertTrue(json(a, "/sendMailMessage.action", "isDraft", "1", "mess.title", "收件人已不在", "mess.content", "x",
				"recipient_ids", "1", "cc_ids", "").getBoolean("success"));
		// Rewrites the stored recipient to an id that matches no user; the draft box must still
		// list the draft, with an empty recipient name.
		commonDao.excuteUpdateOrDeleteSQL("update message set recipient = '99999999:旧同事' where id = ?", messageId("收件人已不在"));
		assertEquals("", byTitle(box(a, "draftbox"), "收件人已不在").getString("recipient"));
	}

	// ---------------------------------------------------------------- trash

	@Test
	public void deletingGoesThroughTheTrashAndFreesAnUnreferencedMessage() throws Exception {
		// The file record is attached through fileIds so the test can check that it is removed
		// together with the message.
		User b = newUser("清理者", null);
		com.torleto.domain.File file = new com.torleto.domain.File();
		file.setName("附件-清理");
		commonDao.saveObject(file);
		assertTrue(json(b, "/sendMailMessage.action", "mess.title", "自己给自己", "mess.content", "<p>x</p>", "recvPersonIds",
				b.getId() + ":清理者,", "fileIds", file.getId().toString()).getBoolean("success"));
		Integer id = messageId("自己给自己");
		// Deleting from the inbox moves the mail into the trash and keeps its readStatus of 1.
		json(b, "/deleteMessages.action", "boxType", "inbox", "messageIds", id.toString());
		assertNull(byTitle(box(b, "inbox"), "自己给自己"));
		assertEquals(1, byTitle(box(b, "trashbox"), "自己给自己").getInt("readStatus"));

		// Deleting from the trash removes the reader's copy, but the message row stays because the
		// sender's outbox still refers to it.
		json(b, "/deleteMessages.action", "boxType", "trashbox", "messageIds", id.toString());
		assertNull(byTitle(box(b, "trashbox"), "自己给自己"));
		assertNotNull("still in the outbox", commonDao.getObject(id, Message.class));

		// Emptying the outbox and then the trash removes the last references; fresh() makes the
		// next reads go to the database instead of the session cache.
		json(b, "/emptyMessageByType.action", "basicConditions", "{\"boxType\":\"outbox\"}");
		json(b, "/emptyMessageByType.action", "basicConditions", "{\"boxType\":\"trashbox\"}");
		fresh();
		assertNull("no box holds it any more", commonDao.getObject(id, Message.class));
		assertNull("its file went with it", commonDao.getObject(file.getId(), com.torleto.domain.File.class));
	}

	@Test
	public void fullyDeletingAMessageKeepsTheKnowledgeBaseFileItLinked() throws Exception {
		User b = newUser("引用知识库者", null);
		// Places a real file under the upload path in a folder named by the user id, with a record
		// whose path points at it.
		File onDisk = new File(ConfigUtil.fileUploadPath + "/resource/" + b.getId() + "/规范.txt");
		onDisk.getParentFile().mkdirs();
		FileWriter w = new FileWriter(onDisk);
		w.write("知识库共享文件");
		w.close();
		try {
			com.torleto.domain.File file = new com.torleto.domain.File();
			file.setName("规范");
			file.setSuffix("txt");
			file.setPath("/resource/" + b.getId() + "/规范.txt");
			commonDao.saveObject(file);
			assertTrue(json(b, "/sendMailMessage.action", "mess.title", "附知识库文件", "mess.content", "<p>x</p>", "recvPersonIds",
					b.getId() + ":引用知识库者,", "fileIds", file.getId().toString()).getBoolean("success"));
			Integer id = messageId("附知识库文件");
			// The message is removed from inbox and outbox, each time through the trash, which
			// leaves no box holding it.
			json(b, "/deleteMessages.action", "boxType", "inbox", "messageIds", id.toString());
			json(b, "/deleteMessages.action", "boxType", "trashbox", "messageIds", id.toString());
			json(b, "/deleteMessages.action", "boxType", "outbox", "messageIds", id.toString());
			json(b, "/deleteMessages.action", "boxType", "trashbox", "messageIds", id.toString());
			fresh();
			assertNull("the message is gone", commonDao.getObject(id, Message.class));
			assertNotNull("the shared file's record stays", commonDao.getObject(file.getId(), com.torleto.domain.File.class));
			assertTrue("the shared file stays on disk", onDisk.exists());
		} finally {
			// Removes the file and then its folder; the folder delete succeeds only once the
			// folder is empty.
			onDisk.delete();
			onDisk.getParentFile().delete();
		}
	}

	// ---------------------------------------------------------------- change mail

	@Resource(name = "ChangeManagementService")
	private ItemChangeMessageCreator itemChangeMessageCreator;

	@Test
	public void anItemChangeMailLinksThePreviousEditionOfTheItemsOwnDocument() throws Exception {
		// The change mail is expected to go to this person, who is registered below as following
		// document mtDocA.
		User b = newUser("变更关注人", null);
		// Flushing first makes the new person row visible to the plain SQL inserts that refer to
		// it.
		sessionFactory.getCurrentSession().flush();
		// Two documents, each with its own tag prefix, so an edition of one can be told apart from
		// an edition of the other.
		commonDao.excuteUpdateOrDeleteSQL("INSERT INTO format_doc (uid, name, tag_prefix, is_deleted, be_influenced) VALUES ('mtDocA', '需求甲', 'RA', 0, 0), ('mtDocB', '需求乙', 'RB', 0, 0)");
		// 甲 has editions 1.0 and 2.0; 乙's only edition was made between them
		commonDao.excuteUpdateOrDeleteSQL("INSERT INTO format_edition (uid, doc_uid, edition, create_time, is_current, is_deleted, be_influenced) VALUES "
				+ "('mtA1', 'mtDocA', '1.0', '2092-01-01', 0, 0, 0), ('mtB1', 'mtDocB', '1.0', '2092-06-01', 1, 0, 0), ('mtA2', 'mtDocA', '2.0', '2092-12-01', 1, 0, 0)");
		// One item edition of document 甲, numbered 1, which the relations below place in section
		// mtS1 of both of 甲's editions.
		commonDao.excuteUpdateOrDeleteSQL("INSERT INTO format_item_edition (uid, edition, doc_uid, content, preview_content, tag, is_current) VALUES ('mtI1', 1, 'mtDocA', '<p>登录</p>', '登录', 1, 1)");
		commonDao.excuteUpdateOrDeleteSQL("INSERT INTO r_format_section_item (section_uid, item_uid, item_edition, doc_edition_uid, ord, status, is_test, be_influenced, is_deleted) VALUES "
				+ "('mtS1', 'mtI1', 1, 'mtA1', 0, 1, 0, 0, 0), ('mtS1', 'mtI1', 1, 'mtA2', 0, 1, 0, 0, 0)");
		// Marks the person as following changes to document mtDocA.
		commonDao.excuteUpdateOrDeleteSQL("INSERT INTO r_user_format_doc_altered (person_id, doc_uid) VALUES (?, 'mtDocA')", b.getPerson().getId());
		fresh();

		// The advice arguments, in the order the creator reads them: current document edition
		// mtA2, the section, item and item edition joined by commas, the acting user, the document
		// uid and a last null.
		final Object[] args = { "mtA2", "mtS1,mtI1,1", commonDao.getObject(1, User.class), "mtDocA", null };
		// A dynamic proxy serves as the join point: getArgs returns the array above and every
		// other method returns null, so the creator can read only these arguments.
		ProceedingJoinPoint pjp = (ProceedingJoinPoint) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { ProceedingJoinPoint.class },
				(proxy, method, methodArgs) -> "getArgs".equals(method.getName()) ? args : null);
		// Called directly with the proxy; the result must be one mail whose link names mtA1, the
		// earlier edition of the same document, and not mtB1, which belongs to the other document.
		List<Message> mails = itemChangeMessageCreator.modifyItemChangeStatusAfter(pjp, null, null);
		assertEquals(1, mails.size());
		String content = mails.get(0).getContent();
		assertTrue(content, content.contains("&itemEditionId=1&docEditionUid=mtA1&"));
	}

	// ---------------------------------------------------------------- external mail (GreenMail)

	private String[] mailboxParams(int port, boolean open) {
		return new String[] { "externalMail.externalEmailHost", "127.0.0.1", "externalMail.externalEmailPort", String.valueOf(port),
				"externalMail.externalSenderEmail", "okit@localhost", "externalMail.externalSenderName", "oKit系统",
				"externalMail.externalEmailVerify", "true", "externalMail.externalSendEmailName", "okit",
				"externalMail.externalSendEmailPassword", "okitpass", "externalMail.externalSendIsopen", String.valueOf(open),
				"externalMail.externalLinkUrl", "127.0.0.1" };
	}

	/**
	 * Reads the single saved mailbox setting; the tests delete all settings first so that only one
	 * row exists.
	 */
	private ExternalMailboxSetting setting() {
		return (ExternalMailboxSetting) commonDao.uniqueResultHQL("from ExternalMailboxSetting e");
	}

	@Test
	public void externalMailboxIsTestedAgainstTheServerAndSaved() throws Exception {
		// The connection test succeeds against GreenMail's port and fails against a fresh free
		// port, on which nothing listens.
		JSONObject ok = json(null, "/testExternalMailBoxConnection.action", mailboxParams(smtpPort, true));
		assertTrue(ok.getString("message"), ok.getBoolean("success"));
		JSONObject bad = json(null, "/testExternalMailBoxConnection.action", mailboxParams(freePort(), true));
		assertFalse(bad.getBoolean("success"));

		// Removes any saved setting so that the next save creates a new one, whose id is then read
		// back from loadExternalMailBoxInfo.
		commonDao.excuteUpdateOrDelete("delete from ExternalMailboxSetting", null);
		assertTrue(json(null, "/setExternalMailBox.action", mailboxParams(smtpPort, true)).getBoolean("success"));
		JSONObject loaded = json(null, "/loadExternalMailBoxInfo.action").getJSONObject("externalMail");
		assertEquals(smtpPort, loaded.getInt("externalEmailPort"));
		assertTrue(loaded.getBoolean("externalSendIsopen"));

		// A second save passes the existing id with sending switched off and port 25; the assert
		// below checks that the stored port stays GreenMail's.
		String[] off = mailboxParams(25, false);
		String[] withId = new String[off.length + 2];
		System.arraycopy(off, 0, withId, 0, off.length);
		withId[off.length] = "externalMail.id";
		withId[off.length + 1] = String.valueOf(loaded.getInt("id"));
		json(null, "/setExternalMailBox.action", withId);
		fresh();
		assertFalse(setting().getExternalSendIsopen());
		assertEquals("switching off keeps the server settings", Integer.valueOf(smtpPort), setting().getExternalEmailPort());
	}

	/**
	 * Saves a message from the administrator and a buffer row for it with the given address and
	 * retry count; the tests set the count to choose which branch of the retry logic runs.
	 */
	private MessageBuffer buffer(String title, String address, int count) {
		Message m = new Message();
		m.setTitle(title);
		m.setContent("<b>" + title + "</b>");
		m.setUser(commonDao.getObject(1, User.class));
		m.setCreateDate(new Date());
		commonDao.saveObject(m);
		MessageBuffer b = new MessageBuffer();
		b.setMessage(m);
		b.setReceiveAddress(address);
		b.setCount(count);
		commonDao.saveObject(b);
		return b;
	}

	@Test
	public void bufferedMailIsSentOnDemandAndByTheScheduledRun() throws Exception {
		// Clears earlier buffer rows and settings so that the scheduled run only sees the three
		// rows made below and sends through GreenMail.
		commonDao.excuteUpdateOrDelete("delete from MessageBuffer", null);
		commonDao.excuteUpdateOrDelete("delete from ExternalMailboxSetting", null);
		json(null, "/setExternalMailBox.action", mailboxParams(smtpPort, true));
		// Counts mail already received, since the server is shared by every test in the class.
		int before = greenMail.getReceivedMessages().length;

		MessageBuffer one = buffer("补发邮件", "someone@localhost", 0);
		JSONObject sent = json(null, "/sendExternalMailAction.action", "bufferId", one.getId().toString());
		assertTrue(sent.getString("message"), sent.getBoolean("success"));
		MimeMessage[] got = greenMail.getReceivedMessages();
		assertEquals(before + 1, got.length);
		assertEquals("补发邮件", got[got.length - 1].getSubject());
		assertNull("a sent buffer row is removed", commonDao.getObject(one.getId(), MessageBuffer.class));
		// An id with no buffer row must be answered with failure.
		assertFalse(json(null, "/sendExternalMailAction.action", "bufferId", "99999999").getBoolean("success"));

		MessageBuffer good = buffer("定时补发", "other@localhost", 0);
		MessageBuffer stale = buffer("过期", "x@localhost", 8);
		MessageBuffer failing = buffer("发不出去", null, 6);
		// One scheduled run: the row with count 0 is sent, raising the received total by one more,
		// and its count is then 8; the row at 8 is dropped; the row at 6, which has no address,
		// goes to 7.
		callAs(null, "/sendBufferMessageAction.action");
		fresh();
		assertEquals(before + 2, greenMail.getReceivedMessages().length);
		assertNull("more than 7 tries: dropped", commonDao.getObject(stale.getId(), MessageBuffer.class));
		assertEquals(Integer.valueOf(8), commonDao.getObject(good.getId(), MessageBuffer.class).getCount());
		assertEquals(Integer.valueOf(7), commonDao.getObject(failing.getId(), MessageBuffer.class).getCount());
		@SuppressWarnings("unchecked")
		List<Message> notes = commonDao.findObjectsByQuery("from Message m where m.title = '发不出去' and m.content like '%sendExternalMail(" + failing.getId() + ")%'", (Object) null, 0);
		assertEquals("the sixth failure tells the sender in the inner mail", 1, notes.size());
	}

	// ---------------------------------------------------------------- OpenFire (stand-in) and the hub

	private OpenFireWebService openFire(File keys) throws Exception {
		// Writes the host, port and token into ConfigUtil's static fields, which the sending code
		// reads, and then starts the server on that port with the same token.
		int port = freePort();
		ConfigUtil.openfireIp = "127.0.0.1";
		ConfigUtil.openfirePort = String.valueOf(port);
		ConfigUtil.openfireToken = "test-token";
		return new OpenFireWebService("test-token", keys).start(port);
	}

	@Test
	public void openFireNotifiesAndTheClientKeyLogsInOnce() throws Exception {
		File keys = File.createTempFile("openfire", ".properties");
		FileWriter w = new FileWriter(keys);
		// Each key line maps a client key to a username and an address; here key-1 belongs to
		// admin.
		w.write("key-1=admin,admin@localhost\n");
		w.close();
		OpenFireWebService server = openFire(keys);
		try {
			Message m = new Message();
			m.setUser(commonDao.getObject(1, User.class));
			m.setRecipient("lisi");
			m.setContent("IM 内容");
			OkitToOpenFireUtils.sendMessageToOpenFire(m);
			assertEquals(1, server.getMessages().size());
			assertEquals("admin", server.getMessages().get(0)[0]);
			assertEquals("lisi", server.getMessages().get(0)[1]);

			// A login with an empty username and a client key resolves the key's user; the same
			// key then fails, as does a key not in the file.
			User user = loginService.login("", "key-1");
			assertNotNull(user);
			assertEquals("admin", user.getUsername());
			assertNull("a client key logs in once", loginService.login("", "key-1"));
			assertNull(loginService.login("", "no-such-key"));
		} finally {
			server.stop();
			keys.delete();
		}
	}

	@Test
	public void serviceEventsReachTheHubThroughTheAspect() throws Exception {
		// No key file is given, since this test only collects the messages the server receives.
		OpenFireWebService server = openFire(null);
		try {
			User b = newUser("备份通知人", null);
			sessionFactory.getCurrentSession().flush();
			// operation 140 receives the tray's backup messages (source 16); b takes them as instant messages only
			commonDao.excuteUpdateOrDeleteSQL("INSERT IGNORE INTO acl_operation (id, name) VALUES (140, '自动备份消息')", new Object[0]);
			commonDao.excuteUpdateOrDeleteSQL("INSERT INTO r_user_systemauth (user_id, operation_id) VALUES (?, 140)", new Object[] { b.getId() });
			commonDao.excuteUpdateOrDeleteSQL("INSERT INTO r_person_message_template_config (person_id, message_template_id, is_use_message_template) VALUES (?, 1, 0)", new Object[] { b.getId() });
			commonDao.excuteUpdateOrDeleteSQL("INSERT INTO r_message_source_person_outport (person_id, message_outport_id, message_source_id) VALUES (?, 3, 16)", new Object[] { b.getId() });
			sessionFactory.getCurrentSession().flush();

			// The tray text holds two parts split by $delimiter$; each part is expected to reach b
			// as its own instant message.
			trayService.sendTrayMessage("备份完成$delimiter$备份校验完成");
			List<String> toB = new java.util.ArrayList<String>();
			// Delivery happens outside this thread, so the server's messages are polled every 100
			// ms, at most 100 times, until two addressed to b are seen; the list is rebuilt on
			// each pass, so nothing is counted twice.
			for (int i = 0; i < 100 && toB.size() < 2; i++) {
				Thread.sleep(100);
				toB.clear();
				for (String[] m : server.getMessages()) {
					// In each received message, element 1 is compared with the recipient's
					// username and element 3 is kept as the text.
					if (b.getUsername().equals(m[1])) toB.add(m[3]);
				}
			}
			assertEquals("one instant message a part of the tray's text", 2, toB.size());
			assertTrue(toB.contains("备份校验完成"));
		} finally {
			server.stop();
		}
	}
}
