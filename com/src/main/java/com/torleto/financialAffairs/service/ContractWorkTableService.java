package com.torleto.financialAffairs.service;

import com.torleto.Core.JsonPage;
import com.torleto.domain.User;

import java.util.Date;

/**   
 * 合同工作台，对合同的业务进行财务确认涉及到的方法  
 */
public interface ContractWorkTableService {
	/**
	 * 加载开票信息
	 * @param user
	 * @return
	 * @throws Exception
	 */
	public JsonPage loadContractInvoice(User user) throws Exception;
	/**
	 * 加载收款信息
	 * @param user
	 * @return
	 * @throws Exception
	 */
	public JsonPage loadContractReceipts(User user) throws Exception;
	/**
	 * 加载付款信息
	 * @param user
	 * @return
	 * @throws Exception
	 */
	public JsonPage loadContractPay(User user) throws Exception;
	/**
	 * 修改开票记录状态
	 * @param uid
	 * @param contractUid
	 * @param contractVersion
	 * @param date
	 * @param invoiceNum
	 * @throws Exception
	 */
	public void modifyInvoiceStatus(String uid,String contractUid,String contractVersion,Date date,String invoiceNum) throws Exception;
	/**
	 * 修改付款,到款记录状态
	 * @param payRecordsUid
	 * @param batchUid
	 * @param contractUid
	 * @param contractVersion
	 * @param user
	 * @throws Exception
	 */
	public void modifyPayRecords(String payRecordsUid,String batchUid,String contractUid,String contractVersion, User user) throws Exception;
	
}
