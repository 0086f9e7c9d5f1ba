package com.torleto.financialAffairs.service;

import com.torleto.Core.JsonPage;
import com.torleto.contract.domain.Contract;
import com.torleto.contract.domain.RCurrencyParities;
import com.torleto.domain.User;
import com.torleto.financialAffairs.beans.FinancialAffairsReport;

import java.util.Date;
import java.util.List;

/**
 * 功能描述:财务事务
 * 
 */
public interface FinancialAffairsService {
     
    /**
     * 功能描述:加载合同树形结构
     * 
     * @param roleId
     * @param user
     * @return
     */
	public JsonPage loadContractTree(Short roleId,User user)throws Exception;
	/**
     * 功能描述:加载查询合同数据
     * 
     * @param c
     * @param objs
     * @param user
     * @return
     */
	public JsonPage loadAdvancedContractTreeList(Contract c,final Object[] objs,User user) throws Exception;
	/**
	 * 根据关键字查询合同
	 * @param key
	 * @param user
	 * @return
	 * @throws Exception
	 */
	public JsonPage loadFuzzyContractTreeList(String key,User user) throws Exception;
	/**
	 * 修改开票记录状态
	 * @param uid
	 * @param cUid
	 * @param verison
	 * @param date
	 * @param invoiceNum
	 * @throws Exception
	 */
	public void modifyInvoiceVerify(String uid,String cUid,String verison,Date date,String invoiceNum)throws Exception;
	
	
	/**
	 * 加载付款计划列表
	 * */
	public JsonPage loadFinancialPayRecords(String contractUid,String contractVersion)throws Exception;
	
	/**
	 * 加载合同列表
	 * 如果用户拥有的权限为合同管理员，加载全部财务合同信息
	 * */
	public JsonPage loadContractFinancialList(User user)throws Exception;
	/**
	 * 修改付款确认状态
	 * 修改付款记录，并将付款计划状态设为完结
	 * @param payRecordsUid
	 * @param batchUid
	 * @param contractUid
	 * @param contractVersion
	 * @param user
	 * @throws Exception
	 */
	public void modifyPayConfirm(String payRecordsUid,String batchUid,String contractUid,String contractVersion,User user) throws Exception;
	
	/**
	 * 修改付款计划状态,将未确认状态的付款计划设为无效计划
	 * */
	public void modifyPayPlanVer(String batchUid,String contractUid,String contractVersion,User user) throws Exception;
	
	
	/**
	 *按合同UID、合同版本和阶段UID查找付款计划 
	 */
	public JsonPage loadPlanPayList(String contractUid,String contractVersion,String batchUid) throws Exception;
	/**
	 * 功能说明 查询子合同从合同机构传递过来的财务信息，连同本身信息一起返回给前端
	 * @param contractUid
	 * @param contractVersion
	 * @return
	 */
	public List<Contract> loadContractInfo(String contractUid,String contractVersion) throws Exception;
	/**
	 * 功能说明 查询子合同从合同机构传递过来的财务信息，连同本身信息一起返回给前端
	 * 返回封装数据的集合
	 * @param ct
	 * @return
	 */
	public List<FinancialAffairsReport> financialAffairsReport(List<Contract> ct) throws Exception;
	/**
	 * 功能说明 查询汇率
	 * @return
	 */
	public JsonPage loadExchangeRate() throws Exception;
	/**
	 * 功能说明 修改汇率
	 * @param rc
	 * @return
	 */
	public boolean modifyExchangeRate(RCurrencyParities rc) throws Exception;
	
}
