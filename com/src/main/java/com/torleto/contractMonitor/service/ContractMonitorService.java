package com.torleto.contractMonitor.service;

import com.torleto.Core.JsonPage;
import com.torleto.contract.domain.Contract;
import com.torleto.contract.domain.ContractCheckPoint;
import com.torleto.contractMonitor.beans.ContPlanPayBeans;
import com.torleto.domain.User;

import java.util.List;

/**
 * 合同状态监控服务类
 *
 */
public interface ContractMonitorService {
	/**
	 * 加载合同状态
	 * @throws Exception
	 */
	JsonPage loadSContractType() throws Exception;
	/**
	 * 查询合同监控树需要的合同名
	 * @param contract
	 * @param typeIds
	 * @param chargePersonIds
	 * @param roleIds
	 * @param statusIds
	 * @param terminationTypeIds
	 * @param user
	 * @return
	 * @throws Exception
	 */
	JsonPage selectMonitorContractList(Contract contract, String typeIds, 
			String chargePersonIds, String roleIds, String statusIds,
			String terminationTypeIds,User user) throws Exception ;
	/**
	 * 加载监控合同
	 * @param contract
	 * @param user
	 * @param statusIds
	 * @return
	 * @throws Exception
	 */
	JsonPage loadMonitorContractList(Contract contract, User user, String statusIds) throws Exception;
	/**
	 * 查询当前合同所有的信息--监控
	 * @param contractUid
	 * @param contractVersion
	 * @return
	 * @throws Exception
	 */
	Contract loadContInfo(String contractUid, String contractVersion) throws Exception;
	/**
	 * 查询合同的检查点
	 * @param contractUid
	 * @param contractVersion
	 * @return
	 * @throws Exception
	 */
	JsonPage listContCheckPoint(String contractUid, String contractVersion) throws Exception;
	/**
	 * 多种查询合同，以Report形式展现
	 * @return
	 * @throws Exception
	 */
	Object[] openMultiContractReport(String typeIds,
			String roleIds, String statusIds, String startTime, String endTime, User user, Short periodType) throws Exception;
	/**
	 * 关于上面方法的数据集
	 * @param typeIds
	 * @param roleIds
	 * @param user
	 * @return
	 * @throws Exception
	 */
	Object[] getContractDataSet(String typeIds,
			String roleIds, String statusIds, String startTime, String endTime, User user, Short periodType) throws Exception;
	/**
	 * 合同财务进展情况统计
	 * @param contractUid
	 * @param contractVersion
	 * @return
	 * @throws Exception
	 */
	List<ContPlanPayBeans> contractMonitorPayStatistic(String contractUid,
			String contractVersion) throws Exception;
	/**
	 * 查询当前合同的计划收款计划
	 * @param contractUid
	 * @param contractVersion
	 * @return
	 */
	String getCurrentPlanPay(String contractUid, String contractVersion) throws Exception;
	/**
	 * 当前节点和下一节点并返回
	 * @param contractUid
	 * @param contractVersion
	 * @return
	 */
	List<ContractCheckPoint> contractCurrentNextPoint(String contractUid, String contractVersion) throws Exception;
	
	
}
