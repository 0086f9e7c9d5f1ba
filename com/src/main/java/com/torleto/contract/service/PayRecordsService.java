package com.torleto.contract.service;

import com.torleto.Core.JsonPage;
import com.torleto.contract.domain.ContractPayRecords;

/**
 * Pay record operations, keyed like the other contract services by contract uid plus contract
 * version.
 */
public interface PayRecordsService {

	
	@SuppressWarnings("unchecked")
	public JsonPage getRecordsPlanData(String contractUid ,String contractVersion)throws Exception;
	
	/**
	 * 查询款项记录
	 * @param contractUid 合同uid
	 * @param contractVersion 合同版本号
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public JsonPage loadContractPayRecords(String contractUid,String contractVersion)throws Exception;
	
	
	/**
	 * 添加款项记录
	 * @param records 款项记录
	 * @throws Exception
	 */
	public void addContractPayRecords(ContractPayRecords records)throws Exception;
	
	/**
	 * 删除款项
	 * @param records 款项记录
	 * @throws Exception
	 */
	public void deleteContractPayRecords(ContractPayRecords records)throws Exception;
	
	/**
	 * 计算未付金额
	 * @param records 款项记录
	 * @return 未付款金额
	 * @throws Exception
	 */
	public Double unpaidFounds(ContractPayRecords records)throws Exception;
}
