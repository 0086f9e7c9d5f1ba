/*
 * Runs the contract-management actions end to end. Each test builds its data by calling actions
 * through the helper methods, then checks the stored entities with CommonDao queries, or the JSON
 * and page values the actions produced. Every action call goes through call, which flushes and
 * clears the shared Hibernate session, starts a new mock request with the administrator logged in,
 * and sets the parameters. The helpers chain: a customer's uid feeds addContract, and the version
 * it returns feeds the pay plan, pay record and permission helpers. All data stays inside the base
 * class's rolled-back transaction, except in versionListStoresNoVersionLabel, which commits and
 * deletes its own row.
 */
package com.torleto.parts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.util.List;

import javax.annotation.Resource;

import org.hibernate.SessionFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.data.category.CategoryDataset;
import org.junit.Test;
import org.springframework.test.context.transaction.TestTransaction;
import org.springframework.test.context.web.WebAppConfiguration;

import com.opensymphony.xwork2.util.ValueStack;
import com.torleto.ActionTestBase;
import com.torleto.contract.domain.ContactPerson;
import com.torleto.contract.domain.Contract;
import com.torleto.contract.domain.ContractCheckPoint;
import com.torleto.contract.domain.ContractPayPlan;
import com.torleto.contract.domain.ContractPayRecords;
import com.torleto.contract.domain.ContractRemind;
import com.torleto.contract.domain.CustomerProvider;
import com.torleto.contract.domain.Invoice;
import com.torleto.contract.domain.RCurrencyParities;
import com.torleto.stubs.OpenFireWebService;
import com.torleto.utils.ConfigUtil;

/**
 * Jobs of the contracts part (contracts, customers and providers, finance, monitoring, materials)
 * called through struts.xml, Spring and MariaDB. Each call is a new request with a fresh session.
 */
@WebAppConfiguration
public class ContractsTest extends ActionTestBase {

	/**
	 * This is the session factory whose current session the test transaction holds; call flushes
	 * and clears that session between requests.
	 */
	@Resource
	private SessionFactory sessionFactory;

	/** Runs one action in a new request of the logged-in administrator; pairs are name, value. */
	private String call(String action, String... params) throws Exception {
		// Flushing writes what the last request left pending, so the next action and any later raw
		// SQL see it. Clearing drops cached entities, so the next action loads rows from the
		// database rather than objects an earlier request changed in memory.
		sessionFactory.getCurrentSession().flush();
		sessionFactory.getCurrentSession().clear();
		// Gives a new request, response and session, so no parameter or session attribute of the
		// previous call leaks in; the admin must then be logged in again.
		initServletMockObjects();
		loginAsAdmin();
		// Parameters come as name, value pairs; an odd count makes params[i + 1] run past the end
		// and throw.
		for (int i = 0; i < params.length; i += 2) {
			request.setParameter(params[i], params[i + 1]);
		}
		// Returns the body that a JSON or stream result wrote; page results leave it empty and are
		// read through pageValue instead.
		return executeAction("/" + action + ".action");
	}

	/**
	 * Reads a value an action put into the value stack's context, found through the request
	 * attribute Struts sets. It works only after a call, and throws a NullPointerException if the
	 * attribute is absent.
	 */
	private Object pageValue(String key) {
		ValueStack stack = (ValueStack) request.getAttribute("struts.valueStack");
		return stack.getContext().get(key);
	}

	private String addCustomer(String name, String no) throws Exception {
		// The kind and credit level ids must name seeded rows.
		String out = call("addCustomerProvider", "customerProvider.name", name, "customerProvider.no", no,
				"customerProvider.SCustmorProviderKind.id", "1", "customerProvider.SCreditLevel.id", "2");
		assertTrue(out, out.contains("\"success\":true"));
		// The uid is read back by name among undeleted customers, so a soft-deleted customer with
		// the same name is not picked.
		return ((CustomerProvider) commonDao.uniqueResultHQL("from CustomerProvider c where c.name=? and c.deleted is false", name)).getCustomerUid();
	}

	/** Adds a contract through the action and returns its version. */
	private String addContract(String uid, String name, String role, String customerUid) throws Exception {
		// The test chooses the contract uid, but the action assigns the version. The amount 150000
		// and the expiration date 2030-01-10 are what later assertions compute from.
		String out = call("addContract", "contract.id.contractUid", uid, "contract.name", name, "contract.no", "NO-" + uid,
				"contract.SContractType.id", "1", "contract.SContractRole.id", role, "contract.SCurrency.id", "1",
				"contract.customerProvider.customerUid", customerUid, "contract.personByPersonId.id", "1",
				"contract.amountNum", "150000", "contract.effectiveDate", "2026-01-10", "contract.expirationDate", "2030-01-10",
				"contract.SResourceSecret.uid", "1", "contract.unit.id", "1");
		assertTrue(out, out.contains("\"success\":true"));
		// The version is read back after the add, because only the uid was sent.
		return contract(uid, null).getId().getContractVersion();
	}

	/**
	 * A null status matches any version of the uid. Otherwise the status number is appended into
	 * the HQL, so only a version in that status is returned, for example the draft that a change
	 * creates.
	 */
	private Contract contract(String uid, Short status) {
		return (Contract) commonDao.uniqueResultHQL(status == null ? "from Contract c where c.id.contractUid=?"
				: "from Contract c where c.id.contractUid=? and c.SContractStatus.id=" + status, uid);
	}

	private String addPayPlan(String uid, String version, String name, String amount, String date) throws Exception {
		// The action assigns the plan's batch uid; it is read back by contract uid and plan name,
		// and a second plan with the same name is refused, as checkPointsAndPayPlans shows.
		String out = call("addContractPayPlan", "contractPayPlan.id.contract.id.contractUid", uid,
				"contractPayPlan.id.contract.id.contractVersion", version, "contractPayPlan.name", name,
				"contractPayPlan.amountNum", amount, "contractPayPlan.planFinishTime", date, "contractPayPlan.SPayment.id", "1");
		assertTrue(out, out.contains("\"success\":true"));
		return ((ContractPayPlan) commonDao.uniqueResultHQL("from ContractPayPlan p where p.id.contract.id.contractUid=? and p.name=?", uid, name)).getId().getBatchUid();
	}

	private String addPayRecord(String uid, String version, String batch, String amount) throws Exception {
		// Returns the raw JSON, so callers can assert on it or ignore it; every record is dated
		// 2026-02-03.
		return call("addPayRecords", "contractPayRecords.id.contractPayPlan.id.batchUid", batch,
				"contractPayRecords.id.contractPayPlan.id.contract.id.contractUid", uid,
				"contractPayRecords.id.contractPayPlan.id.contract.id.contractVersion", version,
				"contractPayRecords.amountNum", amount, "contractPayRecords.payTime", "2026-02-03");
	}

	private void grantAdmin(String uid, String version) throws Exception {
		// Grants person 1 privilege 2, for both contract and finance, on this version; several
		// actions below list or show a contract only after this grant.
		String json = "[{\"id\":{\"contract\":{\"id\":{\"contractUid\":\"" + uid + "\",\"contractVersion\":\"" + version
				+ "\"}}},\"person\":{\"id\":1},\"SContractPrivilege\":{\"id\":2},\"SFinancialPrivilege\":{\"id\":2},\"finaModule\":1,\"creatPerson\":3}]";
		// Calling this again with "[]" leaves the version with no permission rows, as
		// notesAndPermissionsOfAContract checks.
		String out = call("addContractPermissions", "jsonData", json, "contractUid", uid, "contractVersion", version);
		assertTrue(out, out.contains("\"success\":true"));
	}

	// ---- ContractAction: contracts ----

	@Test
	public void addedContractIsADraftOfItsRoleAndShowsInTheTree() throws Exception {
		String cu = addCustomer("测试客户甲", "T-KH-1");
		String v = addContract("cttest0000000000000000000000001", "测试合同甲", "1", cu);
		Contract c = contract("cttest0000000000000000000000001", null);
		// A new contract starts in status 1, the draft the test name speaks of.
		assertEquals(Short.valueOf((short) 1), c.getSContractStatus().getId());
		assertEquals("role 1 receives money", Short.valueOf((short) 2), c.getSMoneyCharacter().getId());
		assertEquals(150000.0, c.getAmount(), 0.001);
		// The tree filters by role and status, so the new role 1 draft appears under role 1 and
		// status 1.
		String out = call("loadContractTreeList", "contractRole", "1", "contractStatus", "1");
		assertTrue(out, out.contains(v));
		out = call("loadContract", "contractUid", "cttest0000000000000000000000001", "contractVersion", v);
		assertTrue(out, out.contains("测试合同甲"));

		String[] search = { "condition", "advance", "contract.SContractType.id", "1", "contract.name", "测试合同", "contract.no", "",
				"amountStrat", "100000", "amountFinish", "200000", "startDate", "2026-01-01", "finishDate", "2026-12-31",
				"contract.project.id", "", "contract.customerProvider.customerUid", cu, "contract.unit.id", "", "contract.personByPersonId.id", "" };
		out = call("loadContractTreeList", search);
		assertTrue(out, out.contains(v));
		// Index 9 holds the lower amount bound amountStrat. Raising it from 100000 to 160000 puts
		// the contract's 150000 below the range, so the search must no longer find it.
		search[9] = "160000";
		assertFalse("the amount is outside the range", call("loadContractTreeList", search).contains(v));

		// A second contract of role 2 for the same customer gets money character 1 instead of 2.
		addContract("cttest0000000000000000000000002", "测试合同乙", "2", cu);
		assertEquals("other roles pay", Short.valueOf((short) 1), contract("cttest0000000000000000000000002", null).getSMoneyCharacter().getId());
		// The lookup answers success true when a contract with that number exists, and false when
		// none does.
		assertTrue(call("loadContractNoIsExistOrNot", "contractNo", "NO-cttest0000000000000000000000002").contains("\"success\":true"));
		assertTrue(call("loadContractNoIsExistOrNot", "contractNo", "NO-none").contains("\"success\":false"));
	}

	@Test
	public void aContractsUnitCanBeCleared() throws Exception {
		String uid = "cttest0000000000000000000000017";
		String v = addContract(uid, "单位合同", "1", addCustomer("测试客户丑", "T-KH-18"));
		// An empty unitId clears the unit, and the reloaded contract then has no unit.
		String out = call("modifyContractUnit", "unitId", "", "contractUid", uid, "contractVersion", v);
		assertTrue(out, out.contains("\"success\":true"));
		assertEquals(null, contract(uid, null).getUnit());
	}

	@Test
	public void checkPointsAndPayPlansOfAContract() throws Exception {
		String uid = "cttest0000000000000000000000003";
		String v = addContract(uid, "检查合同", "1", addCustomer("测试客户乙", "T-KH-2"));
		// the contract's person is another user, who takes contract messages (source 6) as instant messages only
		call("addUserAndPerson", "user.username", "t_ct_checker", "user.password", "p", "user.person.name", "合同负责人",
				"user.person.unit.id", "1", "user.SUserType.id", "0");
		// The new user's id is what the SQL below stores as person_id.
		Object person = commonDao.uniqueResultHQL("select u.id from User u where u.username=?", "t_ct_checker");
		// Raw SQL makes the new user the contract's person and sets their message routing:
		// template 1 switched off, and source 6 sent through outport 3.
		commonDao.excuteUpdateOrDeleteSQL("UPDATE contract SET person_id=? WHERE contract_uid=?", person, uid);
		commonDao.excuteUpdateOrDeleteSQL("INSERT INTO r_person_message_template_config (person_id, message_template_id, is_use_message_template) VALUES (?, 1, 0)", person);
		commonDao.excuteUpdateOrDeleteSQL("INSERT INTO r_message_source_person_outport (person_id, message_outport_id, message_source_id) VALUES (?, 3, 6)", person);
		String[] point = { "checkPoint.id.contract.id.contractUid", uid, "checkPoint.id.contract.id.contractVersion", v,
				"checkPoint.name", "到货验收", "checkPoint.planTime", "2026-03-01", "checkPoint.person.id", "1" };
		// The same point array is sent twice; the second add is refused because the name already
		// exists for this version.
		assertTrue(call("addCheckPoint", point).contains("\"success\":true"));
		String out = call("addCheckPoint", point);
		assertTrue(out, out.contains("检查计划名称已存在"));
		out = call("loadContractCheckPoint", "contractUid", uid, "contractVersion", v);
		// "未检查" is the status name a new check point gets, read from the listing's JSON.
		assertTrue("a new check point is unchecked", out.contains("\"name\":\"未检查\""));

		ContractCheckPoint cp = (ContractCheckPoint) commonDao.uniqueResultHQL("from ContractCheckPoint c where c.id.contract.id.contractUid=?", uid);
		// Opening a server socket on port 0 lets the system pick a free port; closing it frees the
		// port for the message service started below.
		ServerSocket free = new ServerSocket(0);
		int port = free.getLocalPort();
		free.close();
		// The configured port is a static field shared with every other test, so it is saved here
		// and restored in the finally block even when an assertion fails.
		String openFirePort = ConfigUtil.openfirePort;
		ConfigUtil.openfirePort = String.valueOf(port);
		// The service uses the configured token and collects the messages it receives, so the test
		// can see what recording the result sent.
		OpenFireWebService openFire = new OpenFireWebService(ConfigUtil.openfireToken, null).start(port);
		try {
			out = call("modifyCheckResult", "checkPoint.id.pointUid", cp.getId().getPointUid(), "checkPoint.id.contract.id.contractUid", uid,
					"checkPoint.id.contract.id.contractVersion", v, "checkPoint.name", "到货验收", "checkPoint.planTime", "2026-03-01",
					"checkPoint.person.id", "1", "checkPoint.resultNote", "验收通过", "checkPoint.SCheckpiontStatus.id", "1");
			assertTrue(out, out.contains("\"success\":true"));
			// Polls at most 50 times, 100 ms apart, about five seconds in all, so a message that
			// arrives after the action returns is still counted. An empty list after that fails
			// the next assertion.
			for (int i = 0; i < 50 && openFire.getMessages().isEmpty(); i++) {
				Thread.sleep(100);
			}
			assertEquals("the contract's person is told", 1, openFire.getMessages().size());
			// Element 1 of the received message holds the username of the user set up above.
			assertEquals("t_ct_checker", openFire.getMessages().get(0)[1]);
		} finally {
			openFire.stop();
			ConfigUtil.openfirePort = openFirePort;
		}
		// Queried again to see the values the action stored, which the earlier cp object does not
		// hold.
		cp = (ContractCheckPoint) commonDao.uniqueResultHQL("from ContractCheckPoint c where c.id.contract.id.contractUid=?", uid);
		assertEquals("a recorded result finishes the check point", 1, cp.getBeFinished());
		assertEquals("验收通过", cp.getResultNote());

		addPayPlan(uid, v, "首付款", "50000", "2026-02-01");
		// Only the name repeats, here with another amount and no date or payment kind, and the
		// action answers that the name already exists.
		out = call("addContractPayPlan", "contractPayPlan.id.contract.id.contractUid", uid,
				"contractPayPlan.id.contract.id.contractVersion", v, "contractPayPlan.name", "首付款", "contractPayPlan.amountNum", "1");
		assertTrue(out, out.contains("支付计划名称已存在"));
	}

	@Test
	public void unpaidFundsArePlanLessRecords() throws Exception {
		String uid = "cttest0000000000000000000000004";
		String v = addContract(uid, "付款合同", "1", addCustomer("测试客户丙", "T-KH-3"));
		String batch = addPayPlan(uid, v, "首付款", "50000", "2026-02-01");
		assertTrue(addPayRecord(uid, v, batch, "30000").contains("\"success\":true"));
		assertTrue(addPayRecord(uid, v, batch, "10000").contains("\"success\":true"));
		String out = call("unpaidFounds", "contractPayRecords.id.contractPayPlan.id.batchUid", batch,
				"contractPayRecords.id.contractPayPlan.id.contract.id.contractUid", uid,
				"contractPayRecords.id.contractPayPlan.id.contract.id.contractVersion", v);
		// The unpaid sum is the plan amount less its records: 50000 − 30000 − 10000 = 10000,
		// written as a double.
		assertEquals("{\"unpaidFounds\":10000.0}", out);
		out = call("loadContractPayRecords", "contractUid", uid, "contractVersion", v);
		assertTrue(out, out.contains("\"amount\":30000.0") && out.contains("\"amount\":10000.0"));
		call("deleteContractPayPlan", "contractPayPlan.id.batchUid", batch, "contractPayPlan.id.contract.id.contractUid", uid,
				"contractPayPlan.id.contract.id.contractVersion", v);
		// Flushes so the records removed with the plan are gone from the database before counting.
		sessionFactory.getCurrentSession().flush();
		assertEquals("its records go with the plan", 0L, commonDao.getResultCountByHql("select count(*) from ContractPayRecords r where r.id.contractPayPlan.id.batchUid=?", batch));
	}

	@Test
	public void versionListStoresNoVersionLabel() throws Exception {
		// A raw row with only a version, name and deleted flag, so the action reads a contract
		// that no action created.
		commonDao.excuteUpdateOrDeleteSQL("insert into contract (contract_uid, contract_version, name, deleted) values ('cttestro', 'cttestro-v1', '只读合同', 0)");
		// Committing and ending the test's transaction lets inView run each request as the web
		// program does, where only the services' own transactions store anything. From here on the
		// row is real and must be deleted.
		TestTransaction.flagForCommit();
		TestTransaction.end();
		try {
			// as the web program runs it: each request in a session of its own, the services in their transactions
			for (int i = 0; i < 2; i++) {
				// Two requests run in separate sessions. If loading the list stored the "(原始合同)"
				// label into the name, the second request would show the label twice and fail the
				// exact match.
				String out = inView(() -> call("loadChangeMgr", "contractUid", "cttestro", "contractVersion", "cttestro-v1", "start", "0", "limit", "10"));
				assertTrue(out, out.contains("\"name\":\"只读合同(原始合同)\""));
			}
		} finally {
			// Nothing rolls this row back after the commit, so it is removed here even when an
			// assertion fails.
			commonDao.excuteUpdateOrDeleteSQL("delete from contract where contract_uid = 'cttestro'");
		}
	}

	@Test
	public void changeCopiesTheVersionAndPushingItEndsTheOldOne() throws Exception {
		String uid = "cttest0000000000000000000000005";
		String v1 = addContract(uid, "变更合同", "1", addCustomer("测试客户丁", "T-KH-4"));
		String batch = addPayPlan(uid, v1, "季度款", "20000", "2026-06-01");
		addPayRecord(uid, v1, batch, "5000");
		// The change below is requested only after the version is moved to status 2.
		call("modifyContractStatus", "statusId", "2", "contractUid", uid, "contractVersion", v1);
		assertTrue(call("modifyContractChange", "contractUid", uid, "contractVersion", v1, "changeComm", "加量").contains("\"success\":true"));

		// The change leaves a new version in status 1 for the same uid; it is found by status,
		// since the uid alone now matches two rows.
		String v2 = contract(uid, (short) 1).getId().getContractVersion();
		assertFalse(v1.equals(v2));
		// The plan and its 5000 record were copied onto the new version.
		List<?> plans = commonDao.findObjectsByQuery("from ContractPayPlan p where p.id.contract.id.contractVersion=?", v2, 0);
		assertEquals(1, plans.size());
		List<?> records = commonDao.findObjectsByQuery("from ContractPayRecords r where r.id.contractPayPlan.id.contract.id.contractVersion=?", v2, 0);
		assertEquals(5000.0, ((ContractPayRecords) records.get(0)).getAmount(), 0.001);

		// Versions to compare are passed as comma-separated lists, paired by position with the
		// uids; the page result puts contract1 and planList2 on the value stack.
		call("compareContract", "contractUid", uid + "," + uid, "contractVersion", v1 + "," + v2);
		assertNotNull(pageValue("contract1"));
		assertEquals(1, ((List<?>) pageValue("planList2")).size());

		// Pushing the changed version ends the old one with status 3 and termination type 3, and
		// moves the new one to status 2.
		assertTrue(call("modifyPushChangeContract", "contractUid", uid, "contractVersion", v2, "changeComm", "生效").contains("\"success\":true"));
		Contract old = (Contract) commonDao.uniqueResultHQL("from Contract c where c.id.contractVersion=?", v1);
		assertEquals(Short.valueOf((short) 3), old.getSContractStatus().getId());
		assertEquals(Short.valueOf((short) 3), old.getSTerminationType().getId());
		assertEquals(v2, contract(uid, (short) 2).getId().getContractVersion());
	}

	@Test
	public void deletingAnEffectiveContractDeletesEveryVersion() throws Exception {
		String uid = "cttest0000000000000000000000006";
		String v1 = addContract(uid, "删除合同", "1", addCustomer("测试客户戊", "T-KH-5"));
		call("modifyContractStatus", "statusId", "2", "contractUid", uid, "contractVersion", v1);
		call("modifyContractChange", "contractUid", uid, "contractVersion", v1, "changeComm", "x");
		// Deleting by the first version also removes the changed copy, so no undeleted row with
		// this uid remains.
		assertTrue(call("deleteContract", "contractUid", uid, "contractVersion", v1).contains("\"success\":true"));
		assertEquals(0L, commonDao.getResultCountByHql("select count(*) from Contract c where c.id.contractUid=? and c.deleted is false", uid));
	}

	@Test
	public void stopEndsTheContractWithItsTerminationType() throws Exception {
		String uid = "cttest0000000000000000000000007";
		String v = addContract(uid, "终止合同", "1", addCustomer("测试客户己", "T-KH-6"));
		// Stopping takes the termination type from the request (2 here), unlike a pushed change,
		// which sets 3; the status becomes 3 either way.
		call("modifyStopContract", "contract.id.contractUid", uid, "contract.id.contractVersion", v,
				"contract.STerminationType.id", "2", "contract.stopDate", "2026-12-01", "contract.stopComm", "提前解约");
		Contract c = contract(uid, null);
		assertEquals(Short.valueOf((short) 3), c.getSContractStatus().getId());
		assertEquals(Short.valueOf((short) 2), c.getSTerminationType().getId());
		assertEquals("提前解约", c.getStopComm());
	}

	@Test
	public void remindDatesCreateRemindersBeforeTheDueDates() throws Exception {
		String uid = "cttest0000000000000000000000008";
		String v = addContract(uid, "提醒合同", "1", addCustomer("测试客户庚", "T-KH-7"));
		// The plan falls due 2027-02-01, so a payment reminder 7 days before it lands on
		// 2027-01-25.
		addPayPlan(uid, v, "首付款", "50000", "2027-02-01");
		// The grant is made first, so the admin holds privileges on this version when the
		// reminders are set.
		grantAdmin(uid, v);
		// This is the contract key embedded in each reminder row of the JSON.
		String c = "{\"id\":{\"contractUid\":\"" + uid + "\",\"contractVersion\":\"" + v + "\"}}";
		// Two reminder rows with fixed ids: SRemindDate 5 with type 1 for the due date, and
		// SRemindDate 3 with type 2 for payments.
		String json = "[{\"id\":{\"remindDateId\":\"rdtest00000000000000000000000001\",\"contract\":" + c
				+ "},\"SRemindDate\":{\"id\":5},\"SRemindType\":{\"id\":1},\"title\":\"到期\"},{\"id\":{\"remindDateId\":\"rdtest00000000000000000000000002\",\"contract\":"
				+ c + "},\"SRemindDate\":{\"id\":3},\"SRemindType\":{\"id\":2},\"title\":\"付款\"}]";
		String out = call("modifyRemindDate", "remindDateJson", json, "contractUid", uid, "contractVersion", v, "modifyType", "1,2,3");
		assertTrue(out, out.contains("\"success\":true"));
		ContractRemind due = (ContractRemind) commonDao.uniqueResultHQL("from ContractRemind r where r.id.contract.id.contractUid=? and r.SRemindType.id=1", uid);
		// Type 1 counts back from the expiration date: 2030-01-10 less 30 days is 2029-12-11, that
		// is, ten days back to December 31 and twenty more.
		assertEquals("30 days before 2030-01-10", "2029-12-11", String.format("%tF", due.getRemindDate()));
		ContractRemind pay = (ContractRemind) commonDao.uniqueResultHQL("from ContractRemind r where r.id.contract.id.contractUid=? and r.SRemindType.id=2", uid);
		assertEquals("7 days before the plan", "2027-01-25", String.format("%tF", pay.getRemindDate()));
		// There is one run-list entry per reminder date: the due date and the one payment plan
		// make two.
		assertEquals(2L, commonDao.getResultCountByHql("select count(*) from RContractRemindRunList r where r.contractRemind.id.contract.id.contractUid=?", uid));
		assertTrue(commonDao.getResultCountByHql("select count(*) from RRemindPerson p where p.id.contractRemind.id.contract.id.contractUid=?", uid) >= 2);
		out = call("loadRemindDate", "contractUid", uid, "contractVersion", v);
		assertTrue(out, out.contains("提前30天"));

		// the scheduled job sends the reminders that are due and drops them; a due one comes from a plan in the past
		addPayPlan(uid, v, "逾期款", "1000", "2026-01-01");
		// Setting the reminders again adds an entry for the new plan, whose date minus 7 days is
		// already past, so the count becomes three.
		call("modifyRemindDate", "remindDateJson", json, "contractUid", uid, "contractVersion", v, "modifyType", "1,2,3");
		assertEquals(3L, commonDao.getResultCountByHql("select count(*) from RContractRemindRunList r where r.contractRemind.id.contract.id.contractUid=?", uid));
		// The job sends what is due and drops it: the run list falls from three to two, and no
		// reminder dated before now is left.
		call("sendContractRemind");
		assertEquals(2L, commonDao.getResultCountByHql("select count(*) from RContractRemindRunList r where r.contractRemind.id.contract.id.contractUid=?", uid));
		assertEquals(0L, commonDao.getResultCountByHql("select count(*) from ContractRemind r where r.id.contract.id.contractUid=? and r.remindDate < ?", uid, new java.util.Date()));

		// setting the reminders again replaces the earlier ones
		assertTrue(call("modifyRemindDate", "remindDateJson", "[]", "contractUid", uid, "contractVersion", v, "modifyType", "1,2,3").contains("\"success\":true"));
		// An empty list with the same modifyType leaves the contract with no reminders at all.
		assertEquals(0L, commonDao.getResultCountByHql("select count(*) from ContractRemind r where r.id.contract.id.contractUid=?", uid));
	}

	@Test
	public void invoicesAreListedAndVerifiedByRole() throws Exception {
		String uid = "cttest0000000000000000000000009";
		// The contract has role 2, so verifying marks the invoice received (status 3).
		String v = addContract(uid, "发票合同", "2", addCustomer("测试客户辛", "T-KH-8"));
		String out = call("addOrUpdateInvoice", "invoice.id.contract.id.contractUid", uid, "invoice.id.contract.id.contractVersion", v,
				"invoice.amountNum", "20000", "invoice.SInvoiceType.id", "1", "invoice.SInvoiceStatus.id", "1", "invoice.invoiceTitle", "抬头");
		assertTrue(out, out.contains("\"success\":true"));
		out = call("loadInvoiceList", "contractUid", uid, "contractVersion", v, "start", "0", "limit", "10");
		assertTrue(out, out.contains("\"amount\":20000.0"));
		Invoice inv = (Invoice) commonDao.uniqueResultHQL("from Invoice i where i.id.contract.id.contractUid=?", uid);
		// Verification stores the invoice date and number given in the request.
		call("modifyInvoiceVerify", "invoiceId", inv.getId().getUid(), "contractUid", uid, "contractVersion", v,
				"invoiceDate", "2026-02-06", "invoiceNum", "NO1");
		inv = (Invoice) commonDao.uniqueResultHQL("from Invoice i where i.id.contract.id.contractUid=?", uid);
		assertEquals("a contract of role 2 gets its invoice received", Short.valueOf((short) 3), inv.getSInvoiceStatus().getId());
		assertEquals("NO1", inv.getInvoiceNum());
	}

	// ---- notes, permissions, change history ----

	@Test
	public void notesAndPermissionsOfAContract() throws Exception {
		String uid = "cttest0000000000000000000000010";
		String v = addContract(uid, "备忘合同", "1", addCustomer("测试客户壬", "T-KH-9"));
		assertTrue(call("addContractNote", "contractNote.id.contract.id.contractUid", uid, "contractNote.id.contract.id.contractVersion", v,
				"contractNote.name", "洽谈", "contractNote.content", "提前交货").contains("\"success\":true"));
		// loadContractNote is a page result, so the note count and the caller's permission are
		// read from the value stack.
		call("loadContractNote", "contractUid", uid, "contractVersion", v);
		assertEquals(1, pageValue("contractNoteCount"));
		// The admin created the contract and gets permission 2 on its notes.
		assertEquals("the creator may write", Short.valueOf((short) 2), pageValue("permis"));

		grantAdmin(uid, v);
		String out = call("loadContSmallPerPersonList", "contractUid", uid, "contractVersion", v);
		// The JSON shows the financial privilege as a nested object with an empty comm and id 2,
		// the one grantAdmin set.
		assertTrue(out, out.contains("\"SFinancialPrivilege\":{\"comm\":\"\",\"id\":2"));
		// "[]" leaves the version with no permission rows.
		call("addContractPermissions", "jsonData", "[]", "contractUid", uid, "contractVersion", v);
		assertEquals(0L, commonDao.getResultCountByHql("select count(*) from RContractAuth r where r.id.contract.id.contractUid=?", uid));
	}

	// ---- finance: affairs, work table, exchange rates ----

	@Test
	public void financeConfirmsPaymentsOfContractsItMayHandle() throws Exception {
		String uid = "cttest0000000000000000000000011";
		String v = addContract(uid, "财务合同", "1", addCustomer("测试客户癸", "T-KH-10"));
		String batch = addPayPlan(uid, v, "首付款", "50000", "2026-02-01");
		addPayRecord(uid, v, batch, "30000");
		call("modifyContractStatus", "statusId", "2", "contractUid", uid, "contractVersion", v);
		String out = call("loadContractPay");
		// Without a grant, the admin's work table does not show the plan, even though the contract
		// is in status 2.
		assertFalse("no permission, no row", out.contains(batch));
		grantAdmin(uid, v);
		out = call("loadContractPay");
		assertTrue(out, out.contains(batch));
		out = call("loadFinancialContractTree", "contractRole", "1");
		assertTrue(out, out.contains(v));

		ContractPayRecords r = (ContractPayRecords) commonDao.uniqueResultHQL("from ContractPayRecords r where r.id.contractPayPlan.id.batchUid=?", batch);
		// Confirming marks the record confirmed and stamps a settlement time; confirmed records
		// then no longer appear in the work table.
		call("modifyPayConfirm", "payRecordsUid", r.getId().getPayRecordsUid(), "payPlanBatchUid", batch, "contractUid", uid, "contractVersion", v);
		r = (ContractPayRecords) commonDao.uniqueResultHQL("from ContractPayRecords r where r.id.contractPayPlan.id.batchUid=?", batch);
		assertTrue(r.isConfirmed());
		assertNotNull(r.getSettlementTime());
		assertFalse("confirmed records leave the work table", call("loadContractPay").contains(batch));
	}

	@Test
	public void exchangeRatesAreListedAndChanged() throws Exception {
		// The seeded rates include the US dollar, so the listing contains its name.
		String out = call("loadExchangeRate");
		assertTrue(out, out.contains("美元"));
		// The parity row is keyed by id and currency together; 2 and 2 name a seeded row.
		assertTrue(call("modifyExchangeRate", "rcurrencyParities.id.id", "2", "rcurrencyParities.id.SCurrency.id", "2",
				"rcurrencyParities.currencyParities", "6.9").contains("\"success\":true"));
		RCurrencyParities p = (RCurrencyParities) commonDao.uniqueResultHQL("from RCurrencyParities r where r.id.SCurrency.id=?", (short) 2);
		// Refresh re-reads the row, so the session's copy shows what the action stored rather than
		// a value cached before the update.
		sessionFactory.getCurrentSession().refresh(p);
		assertEquals(6.9, p.getCurrencyParities(), 0.0001);
		// Ids 99 match no row, so the action answers success false.
		assertTrue("an unknown currency changes nothing", call("modifyExchangeRate", "rcurrencyParities.id.id", "99",
				"rcurrencyParities.id.SCurrency.id", "99", "rcurrencyParities.currencyParities", "1").contains("\"success\":false"));
	}

	// ---- monitoring ----

	@Test
	public void monitorsListTheContractAndItsPayments() throws Exception {
		String uid = "cttest0000000000000000000000012";
		String v = addContract(uid, "监控合同", "1", addCustomer("测试客户子", "T-KH-11"));
		String batch = addPayPlan(uid, v, "首付款", "50000", "2026-02-01");
		addPayRecord(uid, v, batch, "30000");
		// Statuses are given as a comma-separated list; 1 and 2 include the new draft.
		String out = call("loadMonitorContractList", "statusIds", "1,2");
		assertTrue(out, out.contains(v));
		call("contractMonitorPayStatistic", "contractUid", uid, "contractVersion", v);
		Object[] allPay = (Object[]) pageValue("allPay");
		// The total is shown in units of 10000 yuan to four places: 150000 / 10000 = 15.0000.
		assertEquals("15.0000万(元)", allPay[0]);
		assertEquals(1, ((List<?>) pageValue("payBeans")).size());
		call("createAllContractProcessChart", "statusIds", "1", "monitorrule", "2");
		// The chart action leaves a JFreeChart on the value stack; the column keys of its category
		// dataset include the contract's name.
		CategoryDataset bars = ((JFreeChart) ((ValueStack) request.getAttribute("struts.valueStack")).findValue("chart")).getCategoryPlot().getDataset();
		assertTrue("a bar of the contract's progress", bars.getColumnKeys().contains("监控合同"));
		out = call("listFiancialMonitorContract");
		// The contract appears here only after both steps below, status 2 and the grant.
		assertFalse("finance sees only contracts it may handle", out.contains(uid));
		call("modifyContractStatus", "statusId", "2", "contractUid", uid, "contractVersion", v);
		grantAdmin(uid, v);
		out = call("listFiancialMonitorContract");
		assertTrue(out, out.contains(uid));
	}

	@Test
	public void fundsChartAndReportOfAContract() throws Exception {
		String uid = "cttest0000000000000000000000013";
		String v = addContract(uid, "图表合同", "1", addCustomer("测试客户卯", "T-KH-14"));
		addPayRecord(uid, v, addPayPlan(uid, v, "首付款", "50000", "2026-02-01"), "30000");
		call("createContractPayChart", "contractUid", uid, "contractVersion", v);
		// The chart comes back as a stream. The content type is compared without any suffix after
		// ";", and the size shows that a real image was written.
		assertEquals("image/png", response.getContentType().split(";")[0]);
		assertTrue(response.getContentAsByteArray().length > 1000);

		call("showContractReport", "contractUid", uid, "contractVersion", v);
		assertEquals(1, ((List<?>) pageValue("payList")).size());
		// The unconfirmed 30000 record, in units of 10000: 30000 / 10000 = 3.0.
		assertEquals("unconfirmed, in 万", 3.0, (Double) pageValue("unconfirmPay"), 0.0001);
		assertEquals(0, pageValue("payCount"));
	}

	@Test
	public void aChangedVersionKeepsItsCheckPointsEditableAndComparable() throws Exception {
		String uid = "cttest0000000000000000000000015";
		String v1 = addContract(uid, "变更检查合同", "1", addCustomer("测试客户巳", "T-KH-16"));
		assertTrue(call("addCheckPoint", "checkPoint.id.contract.id.contractUid", uid, "checkPoint.id.contract.id.contractVersion", v1,
				"checkPoint.name", "到货验收", "checkPoint.planTime", "2026-03-01", "checkPoint.person.id", "1").contains("\"success\":true"));
		call("modifyContractStatus", "statusId", "2", "contractUid", uid, "contractVersion", v1);
		assertTrue(call("modifyContractChange", "contractUid", uid, "contractVersion", v1, "changeComm", "延期").contains("\"success\":true"));
		String v2 = contract(uid, (short) 1).getId().getContractVersion();
		// The check point was copied to v2 under the same name as the one on v1.
		ContractCheckPoint cp = (ContractCheckPoint) commonDao.uniqueResultHQL("from ContractCheckPoint c where c.id.contract.id.contractVersion=?", v2);
		// The name stays the same, so this succeeds only if the duplicate-name check ignores the
		// copy on v1.
		String out = call("modifyCheckPoint", "checkPoint.id.pointUid", cp.getId().getPointUid(), "checkPoint.id.contract.id.contractUid", uid,
				"checkPoint.id.contract.id.contractVersion", v2, "checkPoint.name", "到货验收", "checkPoint.planTime", "2026-04-01", "checkPoint.person.id", "1",
				"checkPoint.SCheckpiontStatus.id", "3");
		assertTrue("the old version's copy is no duplicate: " + out, out.contains("\"success\":true"));

		// the changed version first, the original (no change date) second
		commonDao.excuteUpdateOrDeleteSQL("UPDATE contract SET change_date=? WHERE contract_version=?", new java.util.Date(), v2);
		commonDao.excuteUpdateOrDeleteSQL("UPDATE contract SET change_date=NULL WHERE contract_version=?", v1);
		call("compareContract", "contractUid", uid + "," + uid, "contractVersion", v2 + "," + v1);
		// contract1 is the changed version, though both versions were passed with the same uid.
		assertEquals(v2, ((Contract) pageValue("contract1")).getId().getContractVersion());
	}

	@Test
	public void periodChartsCountPaymentsOnTheLastDayUnderTheirLabels() throws Exception {
		String uid = "cttest0000000000000000000000016";
		String v = addContract(uid, "月末合同", "1", addCustomer("测试客户午", "T-KH-17"));
		// Both plans and both payments fall on the last day of a period, the case the test name
		// covers.
		String batch = addPayPlan(uid, v, "月末款", "50000", "2026-03-31");
		String batch2 = addPayPlan(uid, v, "年末款", "20000", "2026-12-31");
		for (String[] r : new String[][] { { batch, "30000", "2026-03-31" }, { batch2, "10000", "2026-12-31" } }) {
			assertTrue(call("addPayRecords", "contractPayRecords.id.contractPayPlan.id.batchUid", r[0],
					"contractPayRecords.id.contractPayPlan.id.contract.id.contractUid", uid,
					"contractPayRecords.id.contractPayPlan.id.contract.id.contractVersion", v,
					"contractPayRecords.amountNum", r[1], "contractPayRecords.payTime", r[2]).contains("\"success\":true"));
		}
		// Flushes the actions' inserts, so the raw SQL update below finds the record rows.
		sessionFactory.getCurrentSession().flush();
		// The records are confirmed directly in SQL, skipping the finance step, before the charts
		// are drawn.
		commonDao.excuteUpdateOrDeleteSQL("UPDATE contract_pay_records SET confirmed=1 WHERE contract_uid=?", uid);
		// Times are sent as millisecond strings of local midnight; the range ends at the start of
		// March 31, the day both the plan and the payment fall on.
		String march = String.valueOf(java.sql.Date.valueOf("2026-03-01").getTime());
		String marchEnd = String.valueOf(java.sql.Date.valueOf("2026-03-31").getTime());
		call("createPayPlanAndPayRecord", "typeIds", "1", "roleIds", "1", "statusIds", "1", "monitorrule", "2", "startTime", march, "endTime", marchEnd);
		CategoryDataset bars = ((JFreeChart) ((ValueStack) request.getAttribute("struts.valueStack")).findValue("chart")).getCategoryPlot().getDataset();
		// Values are in units of 10000. The 50000 plan gives 5.0 under 计划收入 and the 30000 payment
		// gives 3.0 under 实际收入, both in column 2026-03; a role 1 contract shows 0 planned payment.
		assertEquals("role 1 receives: its plan is planned income", 5.0, bars.getValue("计划收入", "2026-03").doubleValue(), 0.0001);
		assertEquals(3.0, bars.getValue("实际收入", "2026-03").doubleValue(), 0.0001);
		assertEquals(0.0, bars.getValue("计划支付", "2026-03").doubleValue(), 0.0001);

		// The uid and version lists end in a comma; with monitorrule 0 the columns are labelled by
		// year, as the lookup of "2026" expects.
		call("financialMonitorIncomeChart", "contractUid", uid + ",", "contractVersion", v + ",", "monitorrule", "0",
				"startTime", String.valueOf(java.sql.Date.valueOf("2026-12-01").getTime()), "endTime", String.valueOf(java.sql.Date.valueOf("2027-01-01").getTime()));
		bars = ((JFreeChart) ((ValueStack) request.getAttribute("struts.valueStack")).findValue("chart")).getCategoryPlot().getDataset();
		double year = 0;
		// Sums every row of the 2026 column: the December plan of 20000 and payment of 10000 give
		// 2.0 + 1.0 = 3.0.
		for (int row = 0; row < bars.getRowCount(); row++) {
			year += bars.getValue(row, bars.getColumnIndex("2026")).doubleValue();
		}
		assertEquals("the plan and the payment of December 31", 3.0, year, 0.0001);
	}

	// ---- CustomerProviderAction ----

	@Test
	public void customerNamesAndNumbersAreUniqueAndDeletingIsSoft() throws Exception {
		String cu = addCustomer("测试客户丑", "T-KH-12");
		// A second customer with the same name but a new number is refused.
		String out = call("addCustomerProvider", "customerProvider.name", "测试客户丑", "customerProvider.no", "T-KH-99",
				"customerProvider.SCustmorProviderKind.id", "1");
		// The JSON output escapes the slash as \/, so the Java literal needs a doubled backslash.
		assertTrue(out, out.contains("客户\\/供应商的名称已存在"));
		out = call("addCustomerProvider", "customerProvider.name", "测试客户寅", "customerProvider.no", "T-KH-12",
				"customerProvider.SCustmorProviderKind.id", "1");
		assertTrue(out, out.contains("客户\\/供应商的编号已存在"));
		out = call("loadCustomerTreeList", "searchText", "测试客户丑");
		assertTrue(out, out.contains(cu));

		// The contact is tied to the customer by uid; its create date is filled in by the action,
		// not sent in the request.
		assertTrue(call("addCustomerPerson", "contactPerson.customerProvider.customerUid", cu, "contactPerson.name", "张经理").contains("\"success\":true"));
		out = call("loadCustomerPerson", "customerUid", cu, "limit", "10", "start", "0");
		assertTrue(out, out.contains("张经理"));
		ContactPerson p = (ContactPerson) commonDao.uniqueResultHQL("from ContactPerson p where p.customerProvider.customerUid=?", cu);
		assertNotNull(p.getCreateDate());

		// Deleting only flags the row and records who deleted it (person 1); the row stays, and
		// its name may then be used again.
		call("deleteCustomerProvider", "customerUid", cu);
		CustomerProvider c = (CustomerProvider) commonDao.uniqueResultHQL("from CustomerProvider c where c.customerUid=?", cu);
		assertTrue(c.isDeleted());
		assertEquals(Integer.valueOf(1), c.getDeletePersonId());
		assertTrue("the name is free again", call("addCustomerProvider", "customerProvider.name", "测试客户丑",
				"customerProvider.no", "T-KH-13", "customerProvider.SCustmorProviderKind.id", "1").contains("\"success\":true"));
	}

	// ---- MaterialEquipmentAction ----

	@Test
	public void materialsAreListedUnderTheirFirstLevelType() throws Exception {
		// Type 2 is listed under the first-level type "2、设备".
		assertTrue(call("addMaterialEquipment", "materialequipment.name", "测试服务器", "materialequipment.STargetType.id", "2").contains("\"success\":true"));
		// Names are unique across types: the same name with type 1 is refused.
		String out = call("addMaterialEquipment", "materialequipment.name", "测试服务器", "materialequipment.STargetType.id", "1");
		assertTrue(out, out.contains("产品\\/服务名称已存在"));
		out = call("loadMaterialEquipmentList", "searchText", "测试服务");
		assertTrue(out, out.contains("\"firstTypeName\":\"2、设备\""));

		String uid = "cttest0000000000000000000000014";
		String v = addContract(uid, "标的合同", "1", addCustomer("测试客户辰", "T-KH-15"));
		String m = (String) commonDao.uniqueResultHQL("select me.materialEquipmentUid from MaterialEquipment me where me.name=?", "测试服务器");
		assertTrue(call("addContractTarget", "contractTarget.id.materialEquipment.materialEquipmentUid", m, "contractTarget.id.contract.id.contractUid", uid,
				"contractTarget.id.contract.id.contractVersion", v, "contractTarget.price", "56000").contains("\"success\":true"));
		// Deleting a material removes the contract targets that name it; the flush makes that
		// reach the database before the count.
		call("deleteMaterialEquipment", "materialequipment.materialEquipmentUid", m);
		sessionFactory.getCurrentSession().flush();
		assertEquals("the targets that name it go with it", 0L, commonDao.getResultCountByHql("select count(*) from ContractTarget t where t.id.contract.id.contractUid=?", uid));
	}
}
