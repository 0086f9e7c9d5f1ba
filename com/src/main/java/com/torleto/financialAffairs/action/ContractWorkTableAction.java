/*
 * Serves the contract workbench requests. Three load methods read the logged-in user from the
 * session attribute "user" and pass the service's list to setJsonPage. Two modify methods forward
 * the invoice or payment fields held on this instance to ContractWorkTableService and report the
 * outcome through setSuccess and setMessage. Every method returns "success" whether or not the
 * service call throws, so failures show only in the log and, for the modify methods, in the
 * success flag. Because the class is prototype-scoped, each instance holds its own copy of the
 * request fields.
 */
package com.torleto.financialAffairs.action;

import com.torleto.Core.BaseAction;
import com.torleto.domain.User;
import com.torleto.financialAffairs.service.ContractWorkTableService;

import java.util.Date;

import javax.annotation.Resource;

import org.apache.log4j.JtyLogger;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 功能描述 :合同情况管理 
 *
 */
@Controller
@Scope("prototype")
public class ContractWorkTableAction extends BaseAction {
	
	private static final long serialVersionUID = 1514736980645842061L;
	
	
	// 日志记录 
	private static final JtyLogger logger = JtyLogger.getLogger(ContractWorkTableAction.class,"财务功能模块",JtyLogger.PROJECT_LOG);

	/**
	 * Injected by Spring; all five actions hand their work to this service.
	 */
	@Resource
	private ContractWorkTableService contractWorkTableService;
	
	// 前台接收合同信息
	private String invoiceUid;
	private String contractUid;
	private String contractVersion;
	private String payRecordsUid;
	private String batchUid; //计划批次ID
	private Date invoiceDate;
	private String invoiceNum;
	
	public String getInvoiceNum() {
		return invoiceNum;
	}
	public void setInvoiceNum(String invoiceNum) {
		this.invoiceNum = invoiceNum;
	}
	public Date getInvoiceDate() {
		return invoiceDate;
	}
	public void setInvoiceDate(Date invoiceDate) {
		this.invoiceDate = invoiceDate;
	}
	public String getInvoiceUid() {
		return invoiceUid;
	}
	public String getPayRecordsUid() {
		return payRecordsUid;
	}
	public void setPayRecordsUid(String payRecordsUid) {
		this.payRecordsUid = payRecordsUid;
	}
	public String getBatchUid() {
		return batchUid;
	}
	public void setBatchUid(String batchUid) {
		this.batchUid = batchUid;
	}
	public void setInvoiceUid(String invoiceUid) {
		this.invoiceUid = invoiceUid;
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
	/**
	 * 功能描述 : 加载合同工作台-需要确认的发票
	 * @return
	 */
	public String loadContractInvoice() {
		// A missing session user is not checked here; the null reference is handed to the service
		// as is.
		try {
			User user = (User) getSession().getAttribute("user");
			setJsonPage(contractWorkTableService.loadContractInvoice(user));
		} catch (Exception e) {
			logger.error("加载需要确认的发票列表时发生异常",e);
		}
		return "success";
	}
	/**
	 * 功能描述 : 加载合同工作台-待处理的实际收款
	 * @return
	 */
	public String loadContractReceipts() {
		try {
			User user = (User) getSession().getAttribute("user");
			setJsonPage(contractWorkTableService.loadContractReceipts(user));
		} catch (Exception e) {
			logger.error("加载待处理的实际收款列表时发生异常",e);
		}
		return "success";
	}
	/**
	 * 功能描述 : 加载合同工作台-待处理的实际付款
	 * @return
	 */
	public String loadContractPay() {
		try {
			User user = (User) getSession().getAttribute("user");
			setJsonPage(contractWorkTableService.loadContractPay(user));
		} catch (Exception e) {
			logger.error("加载待处理的实际付款列表时发生异常",e);
		}
		return "success";
	}
	/**
	 * 功能描述 : 更改发票状态接口(确认发票)
	 * @return
	 */
	public String modifyInvoiceStatus() {
		try {
			// All five request fields are passed by position, and any field never set is passed as
			// null.
			contractWorkTableService.modifyInvoiceStatus(invoiceUid,  contractUid, contractVersion,invoiceDate,invoiceNum);
			setSuccess(true);
		} catch (Exception e) {
			// The flag and a fixed user-facing message are set before logging, so the caller sees
			// a failure even though the method still returns "success".
			setSuccess(false);
			setMessage("发票确认失败");
			logger.error("发票确认（更改发票状态）时发生异常",e);
		}
		return "success";
	}
	/**
	 * 功能描述 : 资金确认(更改实际收款状态接口/已更改付款状态)
	 * @return
	 */
	public String  modifyPayRecords() {
		try {
			User user = (User) getSession().getAttribute("user");
			// Unlike modifyInvoiceStatus, this call also passes the session user, after the
			// payment record, batch and contract identifiers.
			contractWorkTableService.modifyPayRecords(payRecordsUid,batchUid,contractUid,contractVersion,user);
			setSuccess(true);
		} catch (Exception e) {
			setSuccess(false);
			setMessage("操作失败");
			logger.error("资金确认时发生异常",e);
		}
		return "success";
	}
	
}
