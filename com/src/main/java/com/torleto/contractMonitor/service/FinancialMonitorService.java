package com.torleto.contractMonitor.service;

import com.torleto.Core.JsonPage;
import com.torleto.domain.User;

import org.jfree.chart.JFreeChart;

/**
 * 合同财务监控服务类
 *
 */
public interface FinancialMonitorService {

	/**
	 * 加载合同列表
	 * @return
	 * @throws Exception 
	 */
	JsonPage listFiancialMonitorContract(String typeIds, String roleIds,
			String statusIds, Short contractRole, User user) throws Exception;

	/**
	 * 加载合同财务进展状况
	 * @param contractUid
	 * @param contractVersion
	 * @param monitorrule
	 * @param typeIds
	 * @param statusIds
	 * @param roleIds
	 * @param startTime
	 * @param endTime
	 * @param user
	 * @return
	 */
	JFreeChart financialMonitorProcessChart(String contractUid, String contractVersion,
			Short monitorrule, String typeIds, String statusIds,
			String roleIds, String startTime, String endTime, User user) throws Exception;

	/**
	 * 加载总体收入情况柱状图
	 * @param contractUid
	 * @param contractVersion
	 * @param monitorrule
	 * @param typeIds
	 * @param statusIds
	 * @param roleIds
	 * @param startTime
	 * @param endTime
	 * @param user
	 */
	JFreeChart financialMonitorIncomeChart(String contractUid, String contractVersion,
			Short monitorrule, String typeIds, String statusIds,
			String roleIds, String startTime, String endTime, User user) throws Exception;
	

	
}
