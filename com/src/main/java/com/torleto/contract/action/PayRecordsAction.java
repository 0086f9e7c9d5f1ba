/*
 * Lists, adds and deletes the payment records of a contract version, reports how much of one
 * payment plan is still unpaid, and lists plan ids and names for selection. Request values reach
 * the fields through setters, and each action method hands them to the injected PayRecordsService.
 * Every method returns SUCCESS, so failures show only in the log and, for unpaidFounds and
 * deletePayRecords, in a false success flag.
 */
package com.torleto.contract.action;

import com.torleto.Core.BaseAction;
import com.torleto.contract.domain.ContractPayRecords;
import com.torleto.contract.service.PayRecordsService;
import com.torleto.utils.RandomUUID32;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.JtyLogger;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * @Description 合同资金记录
 */
@Controller
@Scope(value="prototype")
public class PayRecordsAction extends BaseAction{
	
	private static final long serialVersionUID = -1600837241249673935L;
	
	private static JtyLogger logger=JtyLogger.getLogger(PayRecordsAction.class,"资金记录管理");
	
	@Resource
	private PayRecordsService payRecordsService;
	
	
	// -----分页信息------
	/** 结束条数 */
	private int limit;
	/** 开始条数 */
	private int start;
	/** 合同资金 */
	private ContractPayRecords contractPayRecords;
	/** 合同uid */
	private String contractUid;
	/** 合同版本 */
	private String contractVersion;
	/**
	 * Holds the result of unpaidFounds for the response. It stays null until that method runs
	 * successfully on this instance.
	 */
	private Double unpaidFounds;
	
	
	/**
	 * 加载合同资金纪录列表
	 * @return
	 */
	public String loadContractPayRecords(){
		
		try {
			setJsonPage(payRecordsService.loadContractPayRecords(contractUid, contractVersion));
		} catch (Exception e) {
			logger.error("加载资金记录时发生异常",e);
		}
		return SUCCESS;
	}
	
	public String addPayRecords(){
		
		try {
			// A blank record uid gets a generated one, while a supplied uid is kept as sent.
			if(StringUtils.isBlank(contractPayRecords.getId().getPayRecordsUid())){
				contractPayRecords.getId().setPayRecordsUid(RandomUUID32.getUUID32());
			}
			payRecordsService.addContractPayRecords(contractPayRecords);
			this.setSuccess(true);
		} catch (Exception e) {
			// Unlike unpaidFounds and deletePayRecords, this branch does not set the success flag
			// to false, so it keeps whatever value it had.
			logger.error("添加资金纪录时发生异常",e);
		}
		return SUCCESS;
	}
	
	public String unpaidFounds(){
		
		try {
			// The record sent with the request identifies the payment plan whose unpaid amount the
			// service computes. The value is read back through getUnpaidFounds.
			unpaidFounds=payRecordsService.unpaidFounds(contractPayRecords);
			setSuccess(true);
		} catch (Exception e) {
			logger.error("获取某一资金计划的未付资金！", e);
			setSuccess(false);
		}
		return SUCCESS;
	}
	
	
	/** 
	 *   访问资金计划id和name  
	 * @return
	 */
	public String getRecordsPlanData(){
		
		try {
			// Plan ids and names are stored directly as the JSON page. On error the page stays
			// unset and nothing else is reported.
			this.jsonPage=payRecordsService.getRecordsPlanData(contractUid, contractVersion);
		} catch (Exception e) {
			logger.error("访问资金计划id和name时出现错误", e);
		}
		
		return SUCCESS;
	}
	
	public String deletePayRecords(){
		
		try {
			payRecordsService.deleteContractPayRecords(contractPayRecords);
			setSuccess(true);
		} catch (Exception e) {
			logger.error("删除资金记录时发生异常",e);
			setSuccess(false);
		}
		return SUCCESS;
	}
	
	//--------------------set,get---------------------------
	
	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public String getContractUid() {
		return contractUid;
	}

	public void setContractUid(String contractUid) {
		this.contractUid = contractUid;
	}

	public String getContractVersion() {
		return contractVersion;
	}

	public void setContractVersion(String contractVersion) {
		this.contractVersion = contractVersion;
	}

	public ContractPayRecords getContractPayRecords() {
		return contractPayRecords;
	}

	public void setContractPayRecords(ContractPayRecords contractPayRecords) {
		this.contractPayRecords = contractPayRecords;
	}

	public Double getUnpaidFounds() {
		return unpaidFounds;
	}

	public void setUnpaidFounds(Double unpaidFounds) {
		this.unpaidFounds = unpaidFounds;
	}

	
	
	
}
