/*
 * Serves the contract financial monitoring screens as a Spring controller with prototype scope, so
 * each lookup gets a new instance holding its own request parameters. Request values reach the
 * fields through the setters, and each action reads them and passes them to
 * FinancialMonitorService together with the session "user". The tree action puts the service's
 * JsonPage into the page and always returns "success". The two chart actions store the built
 * JFreeChart in chart, which getChart exposes, and return "error" when the service throws.
 * requestFiancialMonitorContract builds nothing and only copies the contract and time parameters
 * into the action context.
 */
package com.torleto.contractMonitor.action;

import com.torleto.Core.BaseAction;
import com.torleto.action.UserAction;
import com.torleto.contractMonitor.service.FinancialMonitorService;
import com.torleto.domain.User;

import javax.annotation.Resource;

import org.apache.log4j.JtyLogger;
import org.jfree.chart.JFreeChart;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 
 *合同监控 财务监控
 */
@Controller
@Scope("prototype")
public class FinancialMonitorAction extends BaseAction{

	private static final long serialVersionUID = 1807098786355456515L;
	private static JtyLogger logger = JtyLogger.getLogger(UserAction.class,"合同监控模块");
	
	@Resource
	private FinancialMonitorService financialMonitorService;
	/**
	 * Only the tree action reads this value.
	 */
	private Short contractRole;//会签身份
	private JFreeChart chart;
	private String contractUid;
	private String contractVersion;
	private String startTime;
	private String endTime;
    /**
     * Both chart calls take this value, and requestFiancialMonitorContract passes it on as text
     * under the key "rule".
     */
    private Short monitorrule;//财务监控视图
    private String typeIds;
    private String roleIds;
    private String statusIds;
    
    /**
     * 加载财务监控合同树
     * @return
     */
    public String listFiancialMonitorContract() {
    	// If the session has no "user" attribute, the cast yields null and that null goes to the
    	// service.
    	User user = (User)getSession().getAttribute("user");
    	try{
	    	// If the service throws, the error is only logged, no JsonPage is set, and the action
	    	// still returns "success".
	    	setJsonPage(financialMonitorService.listFiancialMonitorContract(typeIds, roleIds, statusIds, contractRole, user));
		}catch(Exception e){
			logger.error("财务监控了加载合同列表tree时出现错误", e);
		}
    	return "success";
    }
    
    /**
     * 加载合同财务进展状况
     * @return
     */
    public String financialMonitorProcessChart() {
    	User user = (User)getSession().getAttribute("user");
    	try{
    		// The argument order here is typeIds, statusIds, roleIds, unlike the tree call. On
    		// failure the chart stays null and error is returned.
    		chart = financialMonitorService.financialMonitorProcessChart(contractUid, contractVersion, monitorrule, 
    				typeIds, statusIds, roleIds, startTime, endTime, user);
    	}catch(Exception e){
    		logger.error("财务监控里加载合同财务进展状况时出现错误",e);
    		return "error";
    	}
    	return "success";
    }
    /**
     * 请求加载财务监控总资金统计图形，传递合同及时间参数
     * @return
     */
    public String requestFiancialMonitorContract() {
    	try{
    		// The context keys differ from the field names: startTime becomes "startDate", endTime
    		// becomes "endDate", and monitorrule becomes "rule", so a Short of 3 is stored as "3".
    		this.getActionContext().put("contractUid", contractUid);
    		this.getActionContext().put("contractVersion", contractVersion);
    		// If monitorrule was not sent, rule is stored as null and the dates are still put.
    		this.getActionContext().put("rule", monitorrule == null ? null : monitorrule.toString());
    		this.getActionContext().put("endDate", endTime);
    		this.getActionContext().put("startDate", startTime);
    	}catch(Exception e){
    		logger.error("请求加载财务监控 总资金统计图形时出错", e);
    	}
    	// An exception while filling the context is only logged, so this action always returns
    	// "success".
    	return "success";
    }
    
    /**
     * 加载财务监控的收支状况柱状图形
     * @return
     */
    public String financialMonitorIncomeChart() {
    	// The user lookup follows the same null rule as the tree action.
    	User user = (User)getSession().getAttribute("user");
    	try{
    		// This call uses the same argument order as the process chart: typeIds, statusIds,
    		// roleIds.
    		chart = financialMonitorService.financialMonitorIncomeChart(contractUid, contractVersion, monitorrule, 
    				typeIds, statusIds, roleIds, startTime, endTime, user);
    	}catch(Exception e){
    		logger.error("加载财务监控 收支状况柱状图形时出错", e);
    		return "error";
    	}
    	return "success";
    }
    
	public Short getContractRole() {
		return contractRole;
	}
	public void setContractRole(Short contractRole) {
		this.contractRole = contractRole;
	}

	/**
	 * Returns the chart built by the last chart action on this instance, or null if that call
	 * threw or no chart action has run.
	 */
	public JFreeChart getChart() {
		return chart;
	}

	public void setChart(JFreeChart chart) {
		this.chart = chart;
	}
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public String getTypeIds() {
		return typeIds;
	}
	public void setTypeIds(String typeIds) {
		this.typeIds = typeIds;
	}
	public String getStatusIds() {
		return statusIds;
	}
	public void setStatusIds(String statusIds) {
		this.statusIds = statusIds;
	}
	public String getRoleIds() {
		return roleIds;
	}
	public void setRoleIds(String roleIds) {
		this.roleIds = roleIds;
	}
	public Short getMonitorrule() {
		return monitorrule;
	}
	public void setMonitorrule(Short monitorrule) {
		this.monitorrule = monitorrule;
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
    
    
}
