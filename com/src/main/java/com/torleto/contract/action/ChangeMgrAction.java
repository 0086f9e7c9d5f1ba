/*
 * Serves a contract's change history and a side-by-side comparison of two versions of the
 * contract. Request values arrive through the setters into the fields. Each action method passes
 * them to the injected ChangeMgrService and returns SUCCESS, or on any exception logs it and
 * returns ERROR. The bean is prototype-scoped, so each lookup gets its own instance and these
 * fields are not shared between requests.
 */
package com.torleto.contract.action;

import com.torleto.Core.BaseAction;
import com.torleto.contract.beans.ContractCompareHistoryBean;
import com.torleto.contract.service.ChangeMgrService;

import javax.annotation.Resource;

import org.apache.log4j.JtyLogger;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * @Description 变更/历史 ChangeMgr 分为加载JSON JSP 和 比较出合同父版本文件的合同内容 ,合同基本信息，收款依据,抽查条件
 */
@Controller
@Scope(value="prototype")
public class ChangeMgrAction extends BaseAction{
	
	private static final long serialVersionUID = -75297358255085145L;
	
	private static JtyLogger logger=JtyLogger.getLogger(ChangeMgrAction.class,"变更/历史");
	
	@Resource
	private ChangeMgrService changeMgrService;
	
	// -----分页信息------
	/** 结束条数 */
	private int limit;
	/** 开始条数 */
	private int start;
	/** 主合同uid */
	private String contractUid;
	/** 合同版本 */
	private String contractVersion;

	/**
	 * 加载合同的变更历史
	 * 
	 * @return success,json
	 */
	public String loadChangeMgr() {
		
		try {
			// The paging values are passed as limit then start, the order the service call takes.
			// If the call fails, the page is left unset and ERROR is returned.
			setJsonPage(this.changeMgrService.loadChangeMgr(contractUid, contractVersion, limit,start));
		} catch (Exception e) {
			logger.error("加载合同变更历史时发生异常", e);
			return ERROR;
		}
		return SUCCESS;
	}

	/**
	 * 比较出合同父版本文件的合同基本信息，合同的付款内容，收款依据，抽查条件
	 * 跟新版本的合同的所有数据，以便比较出哪点修改过。
	 * @return success,jsp
	 */
	public String compareContract() {
		
		try {
			ContractCompareHistoryBean changedInfo;
			// The returned bean holds each section twice, with suffixes 1 and 2, one per version.
			// Each pair is put into the action context under matching keys, and renaming a key
			// changes what the view receives.
			changedInfo = changeMgrService.compareChangedContractInfo(contractUid, contractVersion);
			
			//合同的基本信息比较
			this.getActionContext().put("contract1", changedInfo.getContract1());
			this.getActionContext().put("contract2", changedInfo.getContract2());
			//合同的付款内容比较
			this.getActionContext().put("targetList1",
					changedInfo.getTargetList1());
			this.getActionContext().put("targetList2",
					changedInfo.getTargetList2());
			//合同的收款条件比较（收款项目）
			this.getActionContext().put("pointList1",
					changedInfo.getCheckPointList1());
			this.getActionContext().put("pointList2",
					changedInfo.getCheckPointList2());
			//合同的收款依据比较 （根据月份去收款）
			this.getActionContext().put("planList1",
					changedInfo.getPayPlanList1());
			this.getActionContext().put("planList2",
					changedInfo.getPayPlanList2());
		} catch (Exception e) {
			logger.error("生成合同报表时出现错误", e);
			return ERROR;
		}

		return SUCCESS;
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

	
}
