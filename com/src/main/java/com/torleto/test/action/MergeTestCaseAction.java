/*
 * Serves the requests for merging test cases from one test description document into another and
 * for selecting cases into a document. Request values are held in the string fields through their
 * setters, and each action method hands them to MergeTestCaseService. The result either goes onto
 * the JSON page or is put into the action context as TestDesc objects for a view. Every action
 * method returns "success"; in the methods with a try block, a service failure is caught, logged
 * and reported through the success flag and message rather than through a different result. The
 * prototype scope gives each bean lookup a fresh instance, so these per-request fields are not
 * shared between requests.
 */
package com.torleto.test.action;

import com.torleto.Core.BaseAction;
import com.torleto.test.domain.TestDesc;
import com.torleto.test.service.MergeTestCaseService;

import javax.annotation.Resource;

import org.apache.log4j.JtyLogger;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Controller
@Scope("prototype")
public class MergeTestCaseAction extends BaseAction{

	private static final long serialVersionUID = 1L;
	private static final JtyLogger logger = JtyLogger.getLogger(MergeTestCaseAction.class, "测试说明文档用例合并和选择", JtyLogger.PROJECT_LOG);
	
	@Resource
	private MergeTestCaseService mergeTestCaseService;
	
	/**
	 * Uid of the main document, paired with mergeTestDescUid as the other document;
	 * openComparePage exposes them as the main and merge documents respectively.
	 */
	private String testDescUid;
	private String sectionUid;
	private String testCaseUid;
	
	private String mergeTestDescUid;
	private String mergeSectionUid;
	
	/**
	 * Uid lists passed unchanged to the service by modifyMergeTestCase; how they are separated and
	 * parsed is left to the service.
	 */
	private String addCaseUidStr;
	private String modifyCaseUidStr;
	private String mergePrefix;
	private String prefix;
	/**
	 * Boxed, so it stays null when the request does not supply it and is then passed to the
	 * service as null.
	 */
	private Integer maxOrd;
	private String savePath;
	private String testCaseUidStr;
	private String stageTestDescUid;
	
	public String getStageTestDescUid() {
		return stageTestDescUid;
	}

	public void setStageTestDescUid(String stageTestDescUid) {
		this.stageTestDescUid = stageTestDescUid;
	}

	public String getTestCaseUidStr() {
		return testCaseUidStr;
	}

	public void setTestCaseUidStr(String testCaseUidStr) {
		this.testCaseUidStr = testCaseUidStr;
	}

	public String getSavePath() {
		return savePath;
	}

	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public Integer getMaxOrd() {
		return maxOrd;
	}

	public void setMaxOrd(Integer maxOrd) {
		this.maxOrd = maxOrd;
	}

	public String getMergePrefix() {
		return mergePrefix;
	}

	public void setMergePrefix(String mergePrefix) {
		this.mergePrefix = mergePrefix;
	}

	public String getAddCaseUidStr() {
		return addCaseUidStr;
	}

	public void setAddCaseUidStr(String addCaseUidStr) {
		this.addCaseUidStr = addCaseUidStr;
	}

	public String getModifyCaseUidStr() {
		return modifyCaseUidStr;
	}

	public void setModifyCaseUidStr(String modifyCaseUidStr) {
		this.modifyCaseUidStr = modifyCaseUidStr;
	}

	public String getMergeTestDescUid() {
		return mergeTestDescUid;
	}

	public void setMergeTestDescUid(String mergeTestDescUid) {
		this.mergeTestDescUid = mergeTestDescUid;
	}

	public String getMergeSectionUid() {
		return mergeSectionUid;
	}

	public void setMergeSectionUid(String mergeSectionUid) {
		this.mergeSectionUid = mergeSectionUid;
	}

	public String getTestDescUid() {
		return testDescUid;
	}

	public void setTestDescUid(String testDescUid) {
		this.testDescUid = testDescUid;
	}

	public String getSectionUid() {
		return sectionUid;
	}

	public void setSectionUid(String sectionUid) {
		this.sectionUid = sectionUid;
	}

	/**
	 * 说明: 测试文档选择用例
	 * @return "success"
	 * @throws Exception
	 */
	public String modifyTestCaseRelateTestDesc() throws Exception{
		// On success the flag is set to true; on failure only the message is set, the flag is not
		// touched here, and the request still ends with "success".
		try {
			mergeTestCaseService.modifyTestCaseRelateTestDesc(testDescUid, testCaseUidStr, stageTestDescUid,savePath);
			setSuccess(true);
		} catch (Exception e) {
			setMessage("系统错误，选择用例失败！");
			logger.error("选择测试用例时发生异常", e);
		}
		return "success";
	}
	
	/**
	 * 说明: 加载测试用例
	 * @return "success"
	 * @throws Exception
	 */
	public String loadMainTestCase() throws Exception{
		// Neither the success flag nor a message is set in this method; a failure is only logged,
		// and the JSON page is not set by this call.
		try {
			setJsonPage(mergeTestCaseService.loadMainTestCase(testDescUid, sectionUid));
		} catch (Exception e) {
			logger.error("加载主文档节次下的用例列表时发生异常", e);
		}
		return "success";
	}
	
	/**
	 * 说明: 加载被合并文档
	 * @return "success"
	 */
	public String loadMergedTestCase(){
		try {
			// The main document uid goes to the service together with the merged document's uid
			// and section uid.
			setJsonPage(mergeTestCaseService.loadMergedTestCase(testDescUid, mergeTestDescUid, mergeSectionUid));
		} catch (Exception e) {
			setMessage("系统错误，加载被合并文档失败！");
			logger.error("加载被合并文档", e);
		}
		return "success";
	}
	
	public String loadTestCaseInfo() throws Exception{
		try {
			setJsonPage(mergeTestCaseService.loadTestCaseInfo(testCaseUid,testDescUid));
			setSuccess(true);
		} catch (Exception e) {
			logger.error("加载测试用例详细信息时发生异常", e);
		}
		return "success";
	}
	
	public String modifyMergeTestCase() throws Exception{
		try {
			// Both documents and both sections go with the add and modify uid lists, maxOrd and
			// savePath in a single service call, so either the call returns and the flag is set or
			// it throws and the message is set.
			mergeTestCaseService.modifyMergeTestCase(testDescUid,sectionUid,
					mergeTestDescUid,mergeSectionUid,addCaseUidStr,modifyCaseUidStr
					,maxOrd,savePath);
			setSuccess(true);
		} catch (Exception e) {
			setMessage("系统错误，合并失败！");
			logger.error("合并测试用例时发生异常", e);
		}
		return "success";
	}
	
	public String compareTestCase() throws Exception{
		try {
			// The case uid is sent with both document uids; failures are only logged, with no flag
			// or message set.
			setJsonPage(mergeTestCaseService.compareTestCase(testCaseUid,testDescUid,mergeTestDescUid));
		} catch (Exception e) {
			logger.error("加载对比用例信息时发生异常", e);
		}
		return "success";
	}
	
	/**
	 * 说明: 加载测试说明文档
	 * @return "success"
	 */
	public String openMergeTestDesc(){
		// The cache for both uids is reset before either document is read, so the two reads below
		// run after the reset; there is no try block, so any exception propagates to the caller.
		mergeTestCaseService.resetCache(testDescUid,mergeTestDescUid);
		// testDescByUid holds the merge document and testDescByUid1 the main one; the keys below
		// map them to mergeDesc and mainTestDesc.
		TestDesc testDescByUid = mergeTestCaseService.getTestDescByUid(mergeTestDescUid);
		TestDesc testDescByUid1 = mergeTestCaseService.getTestDescByUid(testDescUid);
		getActionContext().put("mainTestDesc", testDescByUid1);
		getActionContext().put("mergeDesc", testDescByUid);
		return "success";
	}
	
	/**
	 * 说明: 选择测试文档
	 * @return "success"
	 */
	public String openSelectTestDesc(){
		// Same sequence as openMergeTestDesc, but the view receives the main document under
		// stageTestDesc and the other under selectTestDesc.
		mergeTestCaseService.resetCache(testDescUid,mergeTestDescUid);
		TestDesc testDescByUid = mergeTestCaseService.getTestDescByUid(mergeTestDescUid);
		TestDesc testDescByUid1 = mergeTestCaseService.getTestDescByUid(testDescUid);
		getActionContext().put("stageTestDesc", testDescByUid1);
		getActionContext().put("selectTestDesc", testDescByUid);
		return "success";
	}
	
	/**
	 * 说明: 合并选择文档页面
	 * @return "success"
	 * @throws Exception
	 */
	public String openComparePage() throws Exception{
		TestDesc mainDesc = null;
		// The lookup is assigned inside the condition; when a document is not found, its name and
		// prefix keys are simply not put, and unlike the two methods above no cache reset runs
		// first.
		if((mainDesc = mergeTestCaseService.loadTestDescByUid(testDescUid)) != null){
			getActionContext().put("mainTestDescName", mainDesc.getName());
			getActionContext().put("mainPrefix", mainDesc.getTagPrefix());
		}
		
		TestDesc mergeDesc = null;
		if((mergeDesc = mergeTestCaseService.loadTestDescByUid(mergeTestDescUid)) != null){
			getActionContext().put("mergeTestDescName", mergeDesc.getName());
			getActionContext().put("mergePrefix", mergeDesc.getTagPrefix());
		}
		return "success";
	}

	public String getTestCaseUid() {
		return testCaseUid;
	}

	public void setTestCaseUid(String testCaseUid) {
		this.testCaseUid = testCaseUid;
	}

}
