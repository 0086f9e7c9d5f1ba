/*
 * Handles requests for the test case library: creating, editing and deleting case packages,
 * loading the package tree, and creating, editing, loading and deleting test cases within a
 * package. Request values, including whole TestCase and TestCasePackage objects, are held in
 * fields with setters, and each action method makes one TestCasePackageService call. Every action
 * method returns "success". Write actions set the success flag to true, or to false with a
 * message, while load actions fill the JSON page and only log failures.
 */
package com.torleto.test.action;

import com.torleto.Core.BaseAction;
import com.torleto.test.domain.TestCase;
import com.torleto.test.domain.TestCasePackage;
import com.torleto.test.service.TestCasePackageService;

import javax.annotation.Resource;

import org.apache.log4j.JtyLogger;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Controller
@Scope("prototype")
public class TestCasePackageAction extends BaseAction{
	
	private static final long serialVersionUID = 1L;
	private static final JtyLogger logger = JtyLogger.getLogger(TestCasePackageAction.class, "用例库管理", JtyLogger.PROJECT_LOG);
	@Resource
	private TestCasePackageService testCasePackageService;
	private String parentNodeUid;
	private String packageUid;//用例包的编号
	private String previewContent;//用例包的预览内容
	private String projectName;//用例包所属项目
	/**
	 * testCaseUidStr is the uid list handed to deleteTestCase, and deleteStepUidStr is handed to
	 * modifyCaseTest; the format of both is parsed by the service.
	 */
	private String testCaseUidStr;
	private String deleteStepUidStr;
	
	private String testCaseUid;
	
	public String getTestCaseUid() {
		return testCaseUid;
	}

	public void setTestCaseUid(String testCaseUid) {
		this.testCaseUid = testCaseUid;
	}

	public String getTestCaseUidStr() {
		return testCaseUidStr;
	}

	public void setTestCaseUidStr(String testCaseUidStr) {
		this.testCaseUidStr = testCaseUidStr;
	}

	public String getTestCaseStepStr() {
		return testCaseStepStr;
	}

	public void setTestCaseStepStr(String testCaseStepStr) {
		this.testCaseStepStr = testCaseStepStr;
	}

	/**
	 * Steps of the case in string form, sent alongside testCase to both addCaseTest and
	 * modifyCaseTest; like testCase and casepackage, it is declared after its accessors.
	 */
	private String testCaseStepStr;
	
	public TestCase getTestCase() {
		return testCase;
	}

	public void setTestCase(TestCase testCase) {
		this.testCase = testCase;
	}

	/**
	 * Whole object taken from the request and passed directly to the service; it is null if the
	 * request does not supply it.
	 */
	private TestCase testCase;
	
	public TestCasePackage getCasepackage() {
		return casepackage;
	}

	public void setCasepackage(TestCasePackage casepackage) {
		this.casepackage = casepackage;
	}

	/**
	 * Used only by addTestCasePackage, which passes it to the service as is.
	 */
	private TestCasePackage casepackage;
	

	public String getParentNodeUid() {
		return parentNodeUid;
	}

	public void setParentNodeUid(String parentNodeUid) {
		this.parentNodeUid = parentNodeUid;
	}

	public String getPackageUid() {
		return packageUid;
	}

	public void setPackageUid(String packageUid) {
		this.packageUid = packageUid;
	}

	public String getPreviewContent() {
		return previewContent;
	}

	public void setPreviewContent(String previewContent) {
		this.previewContent = previewContent;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getDeleteStepUidStr() {
		return deleteStepUidStr;
	}

	public void setDeleteStepUidStr(String deleteStepUidStr) {
		this.deleteStepUidStr = deleteStepUidStr;
	}

	/**
	 * @describe 新建用例包
	 * @throws Exception
	 */
	public String addTestCasePackage() throws Exception{
		
		// Both branches set the success flag, with a message on failure, so a failed insert is
		// reported to the caller.
		try {
			testCasePackageService.addTestCasePackage(casepackage);
			setSuccess(true);
		} catch (Exception e) {
			setSuccess(false);
			setMessage("系统错误，操作失败");
			logger.error("添加用例包时发生异常", e);
		}	
		return "success";
	}
	
	/**
	 * @describe 加载测试用例库
	 * @throws Exception
	 */
	public String loadTestCasePackageTree() throws Exception{
		try {
			// Failures are only logged; neither the success flag nor a message is set in this
			// method.
			setJsonPage(testCasePackageService.loadTestCasePackageTree());
		} catch (Exception e) {
			logger.error("加载用例包树结构时发生异常", e);
		}
		return "success";
	}
	
	/**
	 * @describe 删除用例包
	 * @throws Exception
	 */
	public String deletePackage() throws Exception{
		// Like the add action, this action sets the flag explicitly on both paths, with a
		// message on failure.
		try {
			testCasePackageService.deletePackage(packageUid);
			setSuccess(true);
		} catch (Exception e) {
			setSuccess(false);
			setMessage("系统错误,删除失败！");
			logger.error("删除用例包时发生异常", e);
		}
		return "success";
	}
	
	/**
	 * @describes 修改用例包预览
	 * @throws Exception
	 */
	public String modifyTestCasePackage() throws Exception{
		try {
			// Passes the package uid together with the new preview content and project name in one
			// call.
			testCasePackageService.modifyTestCasePackage(packageUid,
					previewContent,projectName);
			setSuccess(true);
		} catch (Exception e) {
			setSuccess(false);
			setMessage("系统错误,删除失败！");
			logger.error("修改用例包时发生异常", e);
		}
		return  "success";
	}
	
	/**
	 * @describe 用例库下新建测试用例
	 * @throws Exception
	 */
	public String addCaseTest() throws Exception{
		try {
			// The case object and its step string go to the service in one call, so the flag
			// reflects both.
			testCasePackageService.addCaseTest(testCase,testCaseStepStr);
			setSuccess(true);
		} catch (Exception e) {
			setSuccess(false);
			setMessage("系统错误，操作失败");
			logger.error("新建测试用例时发生异常", e);
		}
		return "success";
	}
	
	/**
	 * @describe 修改测试用例
	 * @throws Exception
	 */
	public String modifyCaseTest() throws Exception{
		try {
			// Besides the case and its step string, the uids in deleteStepUidStr are passed in the
			// same call.
			testCasePackageService.modifyCaseTest(testCase,testCaseStepStr,deleteStepUidStr);
			setSuccess(true);
		} catch (Exception e) {
			setSuccess(false);
			setMessage("系统错误，操作失败");
			logger.error("修改测试用例时发生异常", e);
		}
		return "success";
	}
	
	/**
	 * @describe 加载测试用例
	 */
	public String loadTestCase(){
		try {
			// Both the package uid and the case uid are passed; the flag is set only after the
			// page is filled, and a failure leaves it untouched by this method.
			setJsonPage(testCasePackageService.loadTestCases(packageUid,testCaseUid));
			setSuccess(true);
		} catch (Exception e) {
			logger.error("加载测试用例：", e);
		}
		return "success";
	}
	
	/**
	 * @describe 删除测试用例
	 * @throws Exception
	 */
	public String deleteTestCase() throws Exception{
		try {
			// Deletion is scoped by packageUid together with the uid list in testCaseUidStr.
			testCasePackageService.deleteTestCase(packageUid,testCaseUidStr);
			setSuccess(true);
		} catch (Exception e) {
			setSuccess(false);
			setMessage("系统错误，删除失败");
			logger.error("删除测试用例时发生异常",e);
		}
		return "success";
	}
}
