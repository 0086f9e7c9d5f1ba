/*
 * Spring controller action for test-case results within test description documents: the framework
 * fills the fields below from request parameters, an action method reads them and hands them to
 * TestDescCaseResultService, and the result goes into the inherited JSON page. Every action method
 * returns "success", so the caller learns the outcome from the inherited success flag and message
 * rather than from the result name. The two listing methods build a paging JsonPage from dir,
 * sort, limit and start and also read the logged-in "user" from the session.
 */
package com.torleto.test.action;

import com.torleto.Core.BaseAction;
import com.torleto.Core.JsonPage;
import com.torleto.domain.User;
import com.torleto.test.service.TestDescCaseResultService;

import javax.annotation.Resource;

import org.apache.log4j.JtyLogger;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * Prototype scope makes the container create a fresh instance each time it is looked up, which
 * these per-request fields depend on.
 */
@Controller
@Scope("prototype")
public class TestDescCaseResultAction extends BaseAction {

	private static final long serialVersionUID = 1L;
	private static final JtyLogger logger = JtyLogger.getLogger(TestDescCaseResultAction.class,"测试说明文档用例结果管理",JtyLogger.PROJECT_LOG);
	/**
	 * Injected by the container; every data-handling method below only delegates to this service.
	 */
	@Resource
	private TestDescCaseResultService testDescCaseResultService;
	/**
	 * Identifier parameters; each method reads only the ones it passes on, so a caller needs to
	 * set just those for the method it calls.
	 */
	private String descSectionUid;
	private String testDescUid;
	private String descCaseUid;
	private String stepUid;
	private String stageUid;
	private String ticketUid;
	private String oldRTicketUids;
	private Boolean isShowResult;
	private Integer userId;
	
	/**
	 * dir, sort, limit and start are copied into a JsonPage only by the two listing methods;
	 * caseStatusId is passed to them as a filter.
	 */
	private String dir;
	private String sort;
	private Integer limit;
	private Integer caseStatusId;
	private Integer start;
	private String descCaseName;
	private String sectionUid;
	
	private Integer projectId;
	
	public Integer getProjectId() {
		return projectId;
	}

	public void setProjectId(Integer projectId) {
		this.projectId = projectId;
	}

	public String getDescCaseName() {
		return descCaseName;
	}

	public void setDescCaseName(String descCaseName) {
		this.descCaseName = descCaseName;
	}

	public String getOldRTicketUids() {
		return oldRTicketUids;
	}

	public void setOldRTicketUids(String oldRTicketUids) {
		this.oldRTicketUids = oldRTicketUids;
	}

	
	/**
	 * Does no work; returning "success" only selects the mapped view.
	 */
	public String openExecutorTestCase(){
		return "success";
	}
	
	public String openMyTaskTestCase(){
		return "success";
	}

	/**
	 * Loads the cases of one section, document and stage; on failure it sets an error message and
	 * logs, leaving the success flag unset.
	 */
	public String loadDescTestCaseResult() throws Exception {		
		try {
			setJsonPage(testDescCaseResultService.loadDescTestCaseResult(descSectionUid, testDescUid, stageUid));
			setSuccess(true);
		} catch (Exception e) {
			setMessage("系统错误，加载失败");
			logger.error("加载节次下测试用例列表", e);
		}
		return "success";
	}
	
	/**
	 * 加载单个测试用例的结果
	 * @return
	 * @throws Exception
	 */
	public String loadSingleTestCaseResult() throws Exception {
		try {
			// The page is replaced only if the service returns normally.
			setJsonPage(testDescCaseResultService.loadSingleTestCaseResult(descCaseUid,testDescUid));
			setSuccess(true);
		} catch (Exception e) {
			setMessage("系统错误，加载失败");
			logger.error("加载单个测试用例信息", e);
		}
		return "success";
	}
	
	/**
	 * Unlike its neighbours, this method has no try/catch: a service exception propagates to the
	 * framework, and the success flag is never set here.
	 */
	public String deleteDescCaseStageTicket() throws Exception{
		testDescCaseResultService.deleteDescCaseStageTicket(testDescUid,descCaseUid,stepUid,ticketUid);	
		return "success";
	}
	
	public String deleteRTickets() throws Exception{
		try {
			// oldRTicketUids arrives as a single string; any splitting into separate ids happens
			// inside the service.
			testDescCaseResultService.deleteRTickets(testDescUid, descCaseUid, oldRTicketUids);			
			setSuccess(true);
		} catch (Exception e) {
			setMessage("系统错误，操作失败");
			logger.error("删除缺陷关联时发生异常", e);
		}
		return "success";	
	}
	
	/**
	 * 修改测试用例的执行人
	 * @return
	 * @throws Exception
	 */
	public String modifyTestCaseUser() throws Exception {
		try {
			// On failure this only logs: no message is set and success stays unset.
			testDescCaseResultService.modifyTestCaseUser(userId,testDescUid,descCaseUid);
			setSuccess(true);
		} catch (Exception e) {
			logger.error("测试用例指定执行人时发生异常", e);
		}
		return "success";
	}
	
	/**
	 * 根据执行人加载测试用例(测试活动)
	 * @return
	 * @throws Exception
	 */
	public String loadTestCaseByExecutor() throws Exception {
		// Read before the try; if the session holds no user, thisUser.getId() throws inside the
		// try, so the error is logged and success stays unset.
		User thisUser = (User) getSession().getAttribute("user");
		try {
			// A new page is built so that paging and sorting come from this request's parameters
			// rather than from any inherited page.
			jsonPage = new JsonPage();
			jsonPage.setDir(dir);
			jsonPage.setSort(sort);
			jsonPage.setLimit(limit);
			jsonPage.setStart(start);
			// The service returns a page that replaces the one just built, so the response carries
			// the service's object.
			jsonPage = testDescCaseResultService.loadTestCaseByExecutor(thisUser.getId(),jsonPage,projectId,caseStatusId);
			setSuccess(true);
		} catch (Exception e) {
			logger.error("加载执行人测试用例时发生异常",e);
		}
		return "success";
	}
	
	public String loadTestCaseByUid() throws Exception {
		try {
			// Uses sectionUid, not descSectionUid, which only loadDescTestCaseResult reads.
			jsonPage = testDescCaseResultService.loadTestCaseByUid(testDescUid,descCaseUid,sectionUid);
			setSuccess(true);
		} catch (Exception e) {
			logger.error("根据用例id加载测试用例时发生异常",e);
		}
		return "success";
	}
	/**
	 * 根据当前用户的任务加载测试用例
	 * @return
	 * @throws Exception
	 */
	public String loadTestCaseByMyTask() throws Exception {
		User thisUser = (User) getSession().getAttribute("user");
		try {
			jsonPage = new JsonPage();
			jsonPage.setDir(dir);
			jsonPage.setSort(sort);
			jsonPage.setLimit(limit);
			jsonPage.setStart(start);
			// Passes the whole User, whereas the executor variant passes only the user's id.
			jsonPage = testDescCaseResultService.loadTestCaseByMyTask(thisUser,projectId,jsonPage,caseStatusId);
			setSuccess(true);
		} catch (Exception e) {
			logger.error("根据用例id加载测试用例时发生异常",e);
		}
		return "success";
	}
	
	public String getDescSectionUid() {
		return descSectionUid;
	}

	public void setDescSectionUid(String descSectionUid) {
		this.descSectionUid = descSectionUid;
	} 
	
	public String getTestDescUid() {
		return testDescUid;
	}

	public void setTestDescUid(String testDescUid) {
		this.testDescUid = testDescUid;
	}

	public String getDescCaseUid() {
		return descCaseUid;
	}

	public void setDescCaseUid(String descCaseUid) {
		this.descCaseUid = descCaseUid;
	}

	public String getTicketUid() {
		return ticketUid;
	}

	public void setTicketUid(String ticketUid) {
		this.ticketUid = ticketUid;
	}

	public String getStepUid() {
		return stepUid;
	}

	public void setStepUid(String stepUid) {
		this.stepUid = stepUid;
	}

	public String getStageUid() {
		return stageUid;
	}

	public void setStageUid(String stageUid) {
		this.stageUid = stageUid;
	}

	public void setIsShowResult(Boolean isShowResult) {
		this.isShowResult = isShowResult;
	}

	public Boolean getIsShowResult() {
		return isShowResult;
	}

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public String getDir() {
		return dir;
	}

	public void setDir(String dir) {
		this.dir = dir;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public Integer getLimit() {
		return limit;
	}

	public void setLimit(Integer limit) {
		this.limit = limit;
	}

	public Integer getStart() {
		return start;
	}

	public void setStart(Integer start) {
		this.start = start;
	}

	public String getSectionUid() {
		return sectionUid;
	}

	public void setSectionUid(String sectionUid) {
		this.sectionUid = sectionUid;
	}

	public Integer getCaseStatusId() {
		return caseStatusId;
	}

	public void setCaseStatusId(Integer caseStatusId) {
		this.caseStatusId = caseStatusId;
	}
}
