/*
 * Builds the finance workbench lists of unissued invoices, unconfirmed payments and unconfirmed
 * receipts, and confirms single invoices or pay records. Each loader runs the same steps. It reads
 * the user's RContractAuth rows, collects their contract uids, and binds them to the :uid IN
 * clause of an HQL query. It stamps each hit with the user's financial privilege for that
 * contract, then drops hits whose privilege is 1. The modify methods change the state that these
 * queries filter on, so a confirmed item drops out of later loads.
 */
package com.torleto.financialAffairs.service.impl;

import com.torleto.Core.JsonPage;
import com.torleto.contract.domain.ContractPayRecords;
import com.torleto.contract.domain.Invoice;
import com.torleto.contract.domain.RContractAuth;
import com.torleto.contract.domain.SInvoiceStatus;
import com.torleto.dao.CommonDao;
import com.torleto.domain.User;
import com.torleto.financialAffairs.service.ContractWorkTableService;
import com.torleto.message.mailcomponent.SendMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 合同工作台，对合同的业务进行财务确认涉及到的方法
 */
@Service("contractWorkTableService")
public class ContractWorkTableServiceImpl implements ContractWorkTableService {
	/**
	 * Injected by Spring; every query and update in this class goes through it.
	 */
	@Resource
	private CommonDao commonDao;

	@Override
	public JsonPage loadContractInvoice(User user) throws Exception {
		JsonPage p = new JsonPage();
		Map map = new HashMap();
		List<Invoice> invoiceList = null;
		// With no auth rows the query is skipped, invoiceList stays null, and the page root is
		// null rather than an empty list.
		List<RContractAuth> rauth = loadUserContractAuths(user);
		if (rauth.size() > 0) {
			// One uid per auth row, in rauth order; the array is passed whole as the value of the
			// named parameter uid.
			String[] contractUids = new String[rauth.size()];
			for (int i = 0; i < rauth.size(); i++) {
				contractUids[i] = rauth.get(i).getId().getContract().getId().getContractUid();
			}
			map.put("uid", contractUids);
			// Lists only invoices with status id 1 on contracts that are not deleted and whose
			// status id is not 3, newest time first.
			String hql = "FROM Invoice i WHERE i.id.contract.id.contractUid in(:uid) and i.SInvoiceStatus.id= 1 AND i.id.contract.deleted IS FALSE AND i.id.contract.SContractStatus.id !=3 ORDER BY i.time DESC";
			invoiceList = (List<Invoice>) commonDao.findObjectsByQueryNamedParam(hql, map, 0);
			if (invoiceList.size() > 0) {
				// Every returned invoice belongs to a contract uid taken from rauth, so each one
				// gets a privilege. If two auth rows name the same contract, the later row's
				// privilege wins because it overwrites the earlier one.
				for (RContractAuth r : rauth) {
					for (Invoice inv : invoiceList) {
						if (r.getId().getContract().getId().getContractUid()
								.equals(inv.getId().getContract().getId().getContractUid())) {
							inv.setInvoicePermis(r.getSFinancialPrivilege().getId());
						}
					}

				}
				// 财务权限为1的记录不予显示
				List<Invoice> noPermissionInvoiceList = new ArrayList<Invoice>();
				// Matches are collected first and removed afterwards, because removing inside this
				// index loop would shift the list and skip the next element.
				for (int i = 0; i < invoiceList.size(); i++) {
					if (invoiceList.get(i).getInvoicePermis().shortValue() == 1) {
						noPermissionInvoiceList.add(invoiceList.get(i));
					}
				}
				invoiceList.removeAll(noPermissionInvoiceList);
			}

		}
		p.setRoot(invoiceList);
		return p;
	}

	/** 查询所有的合同权限 */
	private List<RContractAuth> loadUserContractAuths(User user) throws Exception {
		// The positional parameter is bound to the user's id, so each auth row belongs to this
		// user.
		String hql = "from RContractAuth r where r.person.id =?";

		return (List<RContractAuth>) commonDao.findObjectsByQuery(hql, user.getId(), 0);
	}

	@Override
	public JsonPage loadContractPay(User user) throws Exception {
		JsonPage p = new JsonPage();
		Map map = new HashMap();
		List<ContractPayRecords> cprList = null;
		List<RContractAuth> rauth = loadUserContractAuths(user);

		// Same flow as loadContractInvoice, but over pay records of contracts whose
		// SMoneyCharacter id is 2, which are not yet confirmed.
		if (rauth.size() > 0) {
			String[] contractUids = new String[rauth.size()];
			for (int i = 0; i < rauth.size(); i++) {
				contractUids[i] = rauth.get(i).getId().getContract().getId().getContractUid();
			}
			map.put("uid", contractUids);

			String hql = "FROM ContractPayRecords cr WHERE cr.id.contractPayPlan.id.contract.id.contractUid in(:uid) and cr.id.contractPayPlan.id.contract.SMoneyCharacter.id=2"
					+ " AND cr.confirmed IS FALSE AND cr.id.contractPayPlan.id.contract.deleted IS FALSE AND cr.id.contractPayPlan.id.contract.SContractStatus.id !=3 ORDER BY cr.payTime DESC";
			cprList = (List<ContractPayRecords>) commonDao.findObjectsByQueryNamedParam(hql, map, 0);
			if (cprList.size() > 0) {
				for (RContractAuth r : rauth) {
					for (ContractPayRecords cpr : cprList) {
						if (r.getId().getContract().getId().getContractUid()
								.equals(cpr.getId().getContractPayPlan().getId().getContract().getId().getContractUid())) {
							cpr.setPermis(r.getSFinancialPrivilege().getId());
						}
					}
				}

				// Despite its name, this list collects pay records whose financial privilege is 1,
				// to be removed from the result.
				List<ContractPayRecords> noPermissionInvoiceList = new ArrayList<ContractPayRecords>();
				for (int i = 0; i < cprList.size(); i++) {
					if (cprList.get(i).getPermis().shortValue() == 1) {
						noPermissionInvoiceList.add(cprList.get(i));
					}
				}
				cprList.removeAll(noPermissionInvoiceList);
			}
		}
		p.setRoot(cprList);
		return p;
	}

	/**
	 * Identical to loadContractPay except that the contract's SMoneyCharacter id must be 1.
	 */
	@Override
	public JsonPage loadContractReceipts(User user) throws Exception {
		JsonPage p = new JsonPage();
		Map map = new HashMap();
		List<ContractPayRecords> cprList = null;
		List<RContractAuth> rauth = loadUserContractAuths(user);

		if (rauth.size() > 0) {
			String[] contractUids = new String[rauth.size()];
			for (int i = 0; i < rauth.size(); i++) {
				contractUids[i] = rauth.get(i).getId().getContract().getId().getContractUid();
			}
			map.put("uid", contractUids);

			String hql = "FROM ContractPayRecords cr WHERE cr.id.contractPayPlan.id.contract.id.contractUid in(:uid) and cr.id.contractPayPlan.id.contract.SMoneyCharacter.id=1"
					+ " AND cr.confirmed IS FALSE AND cr.id.contractPayPlan.id.contract.deleted IS FALSE and cr.id.contractPayPlan.id.contract.SContractStatus.id !=3 ORDER BY cr.payTime DESC";
			cprList = (List<ContractPayRecords>) commonDao.findObjectsByQueryNamedParam(hql, map, 0);
			if (cprList.size() > 0) {
				for (RContractAuth r : rauth) {
					for (ContractPayRecords cpr : cprList) {
						if (r.getId().getContract().getId().getContractUid()
								.equals(cpr.getId().getContractPayPlan().getId().getContract().getId().getContractUid())) {
							cpr.setPermis(r.getSFinancialPrivilege().getId());
						}
					}
				}

				List<ContractPayRecords> noPermissionInvoiceList = new ArrayList<ContractPayRecords>();
				for (int i = 0; i < cprList.size(); i++) {
					if (cprList.get(i).getPermis().shortValue() == 1) {
						noPermissionInvoiceList.add(cprList.get(i));
					}
				}
				cprList.removeAll(noPermissionInvoiceList);
			}
		}
		p.setRoot(cprList);
		return p;
	}

	@Override
	public void modifyInvoiceStatus(String uid, String contractUid, String contractVersion, Date date, String invoiceNum)
			throws Exception {
		// Finds the invoice by its own uid together with its contract's uid and version.
		String hql = "FROM Invoice i WHERE i.id.uid=? AND i.id.contract.id.contractUid=? and i.id.contract.id.contractVersion=?";
		Invoice invoice = (Invoice) commonDao.uniqueResultHQL(hql, uid, contractUid, contractVersion);
		// If no invoice matches, the method returns without error and changes nothing.
		if (null != invoice) {
			SInvoiceStatus invoiceStatus = new SInvoiceStatus();
			// A new SInvoiceStatus carrying only id 2 is attached. The invoice then leaves
			// loadContractInvoice, which lists status 1 only.
			invoiceStatus.setId((short) 2);
			invoice.setSInvoiceStatus(invoiceStatus);
			invoice.setTime(date);
			invoice.setInvoiceNum(invoiceNum);
			commonDao.updateObject(invoice);
		}
	}

	/**
	 * 功能描述：修改付款到款记录状态
	 * 
	 * @param payRecordsUid
	 * @param batchUid
	 * @param contractUid
	 * @param contractVersion
	 * @param user
	 */
	@Override
	@SendMessage
	public void modifyPayRecords(String payRecordsUid, String batchUid, String contractUid, String contractVersion,
			User user) throws Exception {

		// Finds the pay record by its uid, its plan's batch uid, and the contract's uid and
		// version.
		String hql = "FROM ContractPayRecords cp WHERE cp.id.payRecordsUid=? AND cp.id.contractPayPlan.id.batchUid=? "
				+ "AND cp.id.contractPayPlan.id.contract.id.contractUid=? AND cp.id.contractPayPlan.id.contract.id.contractVersion=?";
		ContractPayRecords cpr = (ContractPayRecords) commonDao.uniqueResultHQL(hql, payRecordsUid, batchUid, contractUid,
				contractVersion);
		if (null != cpr) {
			// Once confirmed is true, the record no longer matches loadContractPay or
			// loadContractReceipts, which both require confirmed to be false. The confirming
			// person comes from the user, and the settlement time is the server's current time.
			cpr.setConfirmed(true);
			cpr.setPerson(user.getPerson());
			cpr.setSettlementTime(new Date());
			commonDao.updateObject(cpr);
		}
	}
}
