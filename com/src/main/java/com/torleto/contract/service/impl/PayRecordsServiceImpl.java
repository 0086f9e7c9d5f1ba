/*
 * Reads, saves and deletes payment records of contract payment plans and works out how much of a
 * plan is still unpaid. Records and plans are looked up by contract uid plus version.
 * addContractPayRecords turns the text amount into the numeric amount before saving. unpaidFounds
 * subtracts the plan's recorded payments from its amount, so a caller can check whether another
 * payment fits.
 */
package com.torleto.contract.service.impl;

import com.torleto.Core.JsonPage;
import com.torleto.contract.domain.ContractPayRecords;
import com.torleto.contract.service.PayRecordsService;
import com.torleto.dao.CommonDao;

import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Service;

/**
 * 合同付款出款记录
 * 
 * @ClassName PayRecordsServiceImpl <br>
 */
@Service("payRecordsService")
public class PayRecordsServiceImpl implements PayRecordsService {

	@Resource
	private CommonDao commonDao;

	/**
	 * 获取合同流程出款信息
	 * 
	 * @param contract
	 * @param contractVersion
	 * @return
	 */
	@SuppressWarnings("unchecked")
	@Override
	public JsonPage loadContractPayRecords(String contract, String contractVersion) throws Exception {
		JsonPage page = new JsonPage();
		StringBuffer sql = new StringBuffer();
		sql.append("FROM ContractPayRecords cr WHERE cr.id.contractPayPlan.id.contract.id.contractUid=?");
		sql.append(" AND cr.id.contractPayPlan.id.contract.id.contractVersion=?");
		// Records come back in payment-time order.
		sql.append(" order by cr.payTime");
		List<ContractPayRecords> rows = commonDao.findObjectsByQuery(sql.toString(), new Object[] { contract, contractVersion }, 0);
		// With no matching records the root is left unset rather than set to an empty list.
		if (!rows.isEmpty())
			page.setRoot(rows);
		return page;
	}

	/**
	 * 添加付款出款信息
	 * 
	 * @param contractPayRecords
	 */
	@Override
	public void addContractPayRecords(ContractPayRecords contractPayRecords)
			throws Exception {
		String amountStr = contractPayRecords.getAmountNum();
		// A blank amount string leaves the numeric amount as it is; a non-numeric one makes
		// Double.parseDouble throw NumberFormatException before anything is saved.
		if(StringUtils.isNotBlank(amountStr)){
			contractPayRecords.setAmount(Double.parseDouble(amountStr));
		}
		commonDao.saveOrUpdate(contractPayRecords);
	}
	
	/**
	 * 统计该付款批次下所有付款记录中的总的付款容,用来判断是否能够再次付款
	 * 
	 * @param contractPayRecords
	 */
	@Override
	public Double unpaidFounds(ContractPayRecords contractPayRecords)
	throws Exception{
		// The right join keeps a plan that has no records, and null amounts count as 0. For
		// example, a plan of 1000 with records of 300 and 200 gives 500.
		Object unpaidFounds = commonDao.uniqueResultHQL("select cpp.amount-sum(case  when cpr.amount != null then cpr.amount else 0 end)" +
				" from ContractPayRecords cpr right join cpr.id.contractPayPlan cpp" +
				" where cpp.id.contract.id.contractUid = ? and cpp.id.contract.id.contractVersion = ?" +
				" and cpp.id.batchUid = ?",contractPayRecords.getId().getContractPayPlan().getId().getContract().getId().getContractUid()
				,contractPayRecords.getId().getContractPayPlan().getId().getContract().getId().getContractVersion(),contractPayRecords.getId().getContractPayPlan().getId().getBatchUid());
		// A null result from the query is returned as 0.
		return unpaidFounds!=null?(Double)unpaidFounds:0;
	}

	/**
	 * 查询出制定合同的所有付款计划,在计划中获得出款的计划
	 * 
	 * @return
	 */
	@Override
	public JsonPage getRecordsPlanData(String contractUid,
			String contractVersion) throws Exception {
		StringBuffer sql = new StringBuffer();
		sql.append("from ContractPayPlan c where c.id.contract.id.contractUid = ? ");
		// Only plans not yet verified are listed, ordered by planned finish time and then by name.
		sql.append("and c.id.contract.id.contractVersion = ? and c.verificationed is false");
		sql.append(" order by c.planFinishTime,c.name");
		return commonDao.getPageByHql(sql.toString(), new Object[]{contractUid,contractVersion}, -1, -1);
	}

	@Override
	public void deleteContractPayRecords(ContractPayRecords contractPayRecords)
			throws Exception {
		commonDao.deleteObject(contractPayRecords);
	}
}
