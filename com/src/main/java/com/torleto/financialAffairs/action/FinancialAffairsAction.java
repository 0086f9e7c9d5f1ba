/*
 * Backs the financial module pages. Three open/show methods only return "success". The others read
 * request values held in this prototype-scoped instance, call FinancialAffairsService, and publish
 * results through setJsonPage, the inherited jsonPage and success fields, or the action context.
 * Contract tree loading picks one of three service queries from the condition field, and the
 * payment and plan confirmations also pass the session user. Every method returns "success";
 * exceptions are logged and swallowed, and no failure message is set in any catch block.
 */
package com.torleto.financialAffairs.action;

import com.torleto.Core.BaseAction;
import com.torleto.contract.domain.Contract;
import com.torleto.contract.domain.RCurrencyParities;
import com.torleto.domain.User;
import com.torleto.financialAffairs.service.FinancialAffairsService;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.apache.log4j.JtyLogger;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 功能描述 :财务功能模块相关信息
 */
@Controller
@Scope("prototype")
public class FinancialAffairsAction extends BaseAction {
	private static final long serialVersionUID = 7603590763197746767L;

	// 日志记录
	private static final JtyLogger logger = JtyLogger.getLogger(FinancialAffairsAction.class, "财务功能模块", JtyLogger.PROJECT_LOG);
	
	//--------------------------------Service----------------------------------
	@Resource
	private FinancialAffairsService financialAffairsService;
	
	//-----------------------------------页面属性-----------------------------
	private String contractVersion;//合同版本
	private String contractUid;//合同ID
	private String invoiceId;//发票ID
	private String payRecordsUid;//付款记录ID
	private String payPlanBatchUid;//付款计划批次ID
	private Contract contract;//接收前台传来的值
	private String contractKey;//模糊查询条件
	/**
	 * Lower and upper bounds for the advanced amount search; both are boxed, so an unset bound
	 * stays null.
	 */
	private Double amountStrat;//高级搜索金额
	private Double amountFinish;//高级搜索金额
	/**
	 * Selects the tree query: null loads all contracts, "advance" runs the advanced search,
	 * "fuzzy" runs the keyword search, and any other value loads nothing.
	 */
	private String condition;//高级搜索和默认传入参数区分
	/**
	 * Read only by the full-tree load, when condition is null.
	 */
	private Short contractRole;//合同权限字段
	private Date invoiceDate;//发票确认日期
	private String invoiceNum;//发票号码
	//外汇属性
	private RCurrencyParities rcurrencyParities;
	
	/**
	 * 外汇属性get&set方法
	 */
	
	public RCurrencyParities getRcurrencyParities() {
		return rcurrencyParities;
	}

	public void setRcurrencyParities(RCurrencyParities rcurrencyParities) {
		this.rcurrencyParities = rcurrencyParities;
	}
	
	/**
	 * 功能描述 : 显示财务功能模块
	 */
	public String showFinancialAffairs() {

		return "success";
	}

	/**
	 * 功能描述 : 打开负责合同列表
	 */
	public String openMyHomePage() {

		return "success";
	}

	/**
	 * 功能描述 : 打开部门工作台
	 */
	public String openFinancial() {
		return "success";
	}

	/**
	 * 功能描述：接收到合同、发票等相关信息
	 */
	public String loadFinancialContractTree() {

		// Read outside the try block, so an exception while getting the session is not caught by
		// the handler below.
		User user = (User) getSession().getAttribute("user");

		try {
			if (condition != null) {
				// Example: condition="advance" with amountStrat=100.0 and amountFinish unset sends
				// the contract filter and the pair [100.0, null] to loadAdvancedContractTreeList.
				if (condition.equals("advance".toString())) {
					// 高级搜索

					setJsonPage(financialAffairsService.loadAdvancedContractTreeList(contract, new Object[] { amountStrat, amountFinish }, user));
				} else if (condition.equals("fuzzy".toString())) {
					// 模糊查询
					setJsonPage(financialAffairsService.loadFuzzyContractTreeList(contractKey, user));
				}
			} else {
				// 加载全部合同
				setJsonPage(financialAffairsService.loadContractTree(contractRole,user));
			}

		} catch (Exception e) {
			logger.error("加载财务里面合同树列表时发生错误", e);
		}

		return "success";
	}

	/**
	 * 功能描述：修改发票核实状态
	 */
	public String modifyInvoiceVerify() {

		try {
			// On failure only the log entry records it; success is never set to false here, so it
			// keeps its prior value.
			financialAffairsService.modifyInvoiceVerify(invoiceId, contractUid, contractVersion,invoiceDate,invoiceNum);

			setSuccess(true);
		} catch (Exception e) {
			logger.error("发票核实时发生错误", e);
		}

		return "success";
	}

	/**
	 * 功能描述：加载付款记录
	 */
	public String loadFinancialPayRecords() {

		try {

			// Keyed only by contract id and version; no session user is involved.
			setJsonPage(financialAffairsService.loadFinancialPayRecords(contractUid, contractVersion));
			setSuccess(true);
		} catch (Exception e) {
			logger.error("加载资金记录列表时发生错误", e);
		}

		return "success";
	}

	/**
	 * 功能描述：付款(资金)确认
	 */
	public String modifyPayConfirm() {

		try {
			User user = (User) getSession().getAttribute("user");
			// Payment confirmation and plan confirmation below both pass the session user; invoice
			// verification does not.
			financialAffairsService.modifyPayConfirm(payRecordsUid, payPlanBatchUid, contractUid, contractVersion,user);

			setSuccess(true);
		} catch (Exception e) {
			logger.error("资金确认时发生错误", e);
		}

		return "success";
	}

	/**
	 * 功能描述：确认资金计划
	 */
	public String modifyPayPlanVer() {

		try {
			User user = (User) getSession().getAttribute("user");
			// Unlike modifyPayConfirm, no payRecordsUid is passed, only the batch and contract
			// identifiers and the user.
			financialAffairsService.modifyPayPlanVer(payPlanBatchUid, contractUid, contractVersion,user);

			setSuccess(true);
		} catch (Exception e) {
			logger.error("资金确认时发生错误", e);
		}

		return "success";
	}

	/**
	 * 功能描述：按照资金计划加载资金列表
	 */
	public String loadPlanPayList() {

		try {
			setJsonPage(financialAffairsService.loadPlanPayList(payPlanBatchUid, contractUid, contractVersion));

			setSuccess(true);

		} catch (Exception e) {
			logger.error("按照资金计划加载资金列表时发生错误！", e);
		}
		return "success";
	}
	
	/**
	 * 功能描述:加载资金汇率列表
	 */
	public String loadExchangeRate() {
		try {
			// Assigns the inherited jsonPage field directly instead of calling setJsonPage; no
			// request field is needed.
			jsonPage = financialAffairsService.loadExchangeRate();
		} catch (Exception e) {

			logger.error("加载资金汇率列表时发生错误！", e);
		}
		return "success";
	}
	
	/**
	 * 功能描述:修改币种汇率
	 */
	public String modifyExchangeRate() {

		try {
			// The service's return value becomes the success flag, so a false result reaches the
			// caller even without an exception.
			success = financialAffairsService.modifyExchangeRate(rcurrencyParities);
		} catch (Exception e) {
			logger.error("修改币种汇率时发生错误！", e);
		}
		return "success";
	}

	/**
	 * 功能描述：加载合同列表
	 */
	public String loadContractFinancialList() {
		try {
			User user = (User) getSession().getAttribute("user");
			setJsonPage(financialAffairsService.loadContractFinancialList(user));
			setSuccess(true);
		} catch (Exception e) {
			// The exception object is not passed to the logger, so its stack trace is not
			// recorded.
			logger.error("加载合同列表时发生错误！");
		}
		return "success";
	}

	/**
	 * 功能描述：按合同版本显示财务报表
	 */
	public String showFinancialReport() {

		try {

			// The contract list must be loaded first because the report is computed from it.
			List<Contract> contractList = financialAffairsService.loadContractInfo(this.contractUid, this.contractVersion);
			// --------------计算报表各项属性和金额--------------

			List<?> reportList = financialAffairsService.financialAffairsReport(contractList);
			// Both lists are put under the keys "contract" and "report" for the result view; if
			// either service call throws, neither key is set.
			getActionContext().put("contract", contractList);
			getActionContext().put("report", reportList);

		} catch (Exception e) {
			logger.error("生成财务报表时发生错误！", e);
		}
		return "success";
	}

	/** 封装get&set方法 */
	public String getContractVersion() {
		return contractVersion;
	}

	public void setContractVersion(String contractVersion) {
		this.contractVersion = contractVersion;
	}

	public String getContractUid() {
		return contractUid;
	}

	public void setContractUid(String contractUid) {
		this.contractUid = contractUid;
	}

	public String getInvoiceId() {
		return invoiceId;
	}

	public void setInvoiceId(String invoiceId) {
		this.invoiceId = invoiceId;
	}

	public String getPayRecordsUid() {
		return payRecordsUid;
	}

	public void setPayRecordsUid(String payRecordsUid) {
		this.payRecordsUid = payRecordsUid;
	}

	public String getPayPlanBatchUid() {
		return payPlanBatchUid;
	}
	
	public Date getInvoiceDate() {
		return invoiceDate;
	}

	public void setInvoiceDate(Date invoiceDate) {
		this.invoiceDate = invoiceDate;
	}

	public void setPayPlanBatchUid(String payPlanBatchUid) {
		this.payPlanBatchUid = payPlanBatchUid;
	}

	public Short getContractRole() {
		return contractRole;
	}

	public void setContractRole(Short contractRole) {
		this.contractRole = contractRole;
	}

	public Contract getContract() {
		return contract;
	}

	public void setContract(Contract contract) {
		this.contract = contract;
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public String getContractKey() {
		return contractKey;
	}

	public void setContractKey(String contractKey) {
		this.contractKey = contractKey;
	}

	public Double getAmountStrat() {
		return amountStrat;
	}

	public void setAmountStrat(Double amountStrat) {
		this.amountStrat = amountStrat;
	}

	public Double getAmountFinish() {
		return amountFinish;
	}

	public void setAmountFinish(Double amountFinish) {
		this.amountFinish = amountFinish;
	}
	
	public String getInvoiceNum() {
		return invoiceNum;
	}

	public void setInvoiceNum(String invoiceNum) {
		this.invoiceNum = invoiceNum;
	}

}
