package com.torleto.contract.service;

import com.torleto.Core.JsonPage;
import com.torleto.contract.domain.RContractAuth;

import java.util.List;

/**
 * 合同权限相关的业务逻辑接口
 * 
 */

public interface ContractPermisService {

	/**
	 * @param contractUid 合同uid
	 * @param contractVersion 合同版本号
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public JsonPage loadContSmallPerPersonList(String contractUid,
			String contractVersion)throws Exception;
	
	/**
	 * 根据合同删除关系表
	 * @param contractUid 合同uid
	 * @param contractVersion 合同版本号
	 * @throws Exception
	 */
	public void deleteRUserContract(String contractUid,
			String contractVersion)throws Exception;

	
	/**
	 * 添加合同权限人
	 * @param rContractAuthList
	 * @throws Exception
	 */
	public void addRUserContractAuth(List<RContractAuth> rContractAuthList)throws Exception;

	
	/**
	 * 查询合同导入model中权限的数据
	 * @param value
	 *  @throws Exception
	 */
	public String selectUserModelPermis(String value)throws Exception;
	
}
