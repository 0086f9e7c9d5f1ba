package com.torleto.contract.service;

import com.torleto.Core.JsonPage;
import com.torleto.contract.beans.ContractCompareHistoryBean;

/**
 * 合同变更管理相关的业务逻辑接口
 * 
 */

public interface ChangeMgrService {

	/**
	 * 变更管理列表
	 * @param contractUid
	 * @param contractVersion
	 * @param start
	 * @param limit
	 * @return 
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public JsonPage loadChangeMgr(String contractUid ,String contractVersion,int start,int limit)throws Exception;
	
	/**
	 * 变更历史比对
	 *
	 * @param uid
	 * @param version
	 * @return
	 * @throws Exception
	 */
	public ContractCompareHistoryBean compareChangedContractInfo(String uid,String version)throws Exception;
	
	
}
