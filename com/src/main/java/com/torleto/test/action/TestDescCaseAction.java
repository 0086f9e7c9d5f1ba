/*
 * Handles the browser requests for the sections, test cases, step results, attachments and
 * requirement links of a test description document. The framework fills the private fields through
 * the setters from request parameters. An action method then passes those fields to
 * TestDescCaseService and reports the outcome through setSuccess/setMessage or the jsonPage.
 * Nearly every action catches any Exception, logs it and still returns "success", so clients must
 * check the success flag or message to detect failure. addNewTicketForTest also uses TicketService
 * to record a disposal history entry when a target status is requested.
 */
package com.torleto.test.action;

import com.torleto.Core.BaseAction;
import com.torleto.Core.JsonPage;
import com.torleto.domain.User;
import com.torleto.test.domain.TestDescSection;
import com.torleto.test.domain.TestDescriptionCaseResult;
import com.torleto.test.service.TestDescCaseService;
import com.torleto.ticket.domain.STicketResolution;
import com.torleto.ticket.domain.STicketStatus;
import com.torleto.ticket.domain.Ticket;
import com.torleto.ticket.service.TicketService;
import com.torleto.utils.BlankUtil;

import java.io.File;
import java.net.URLDecoder;
import java.util.List;

import javax.annotation.Resource;

import org.apache.log4j.JtyLogger;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 测试说明文档用例管理
 */
@Controller
@Scope("prototype")
public class TestDescCaseAction extends BaseAction {

	private static final long serialVersionUID = 1L;

	/**
	 * Logger tagged with this module's name and the project log category; it records caught
	 * exceptions and the info entry written after a ticket is disposed.
	 */
	private static final JtyLogger logger = JtyLogger.getLogger(TestDescCaseAction.class, "测试说明文档用例管理", JtyLogger.PROJECT_LOG);

	@Resource
	private TestDescCaseService testDescCaseService;

	/**
	 * Used only by addNewTicketForTest, to add a history entry and to reload the ticket.
	 */
	@Resource
	private TicketService ticketService;

	private TestDescSection testDescSection;

	/**
	 * Section identifier read by deleteDescSection, loadTestCaseBySection and loadDescTestCase,
	 * while sectionUid serves the other actions.
	 */
	private String descSectionUid;

	private String descCaseUid;

	/**
	 * Step identifiers to remove, passed only to modifyDescCaseTest.
	 */
	private String deleteStepUidStr;

	private String testDescUid;

	/**
	 * Step data passed as a single string to both addTestDescCaseTest and modifyDescCaseTest; the
	 * service interprets its format.
	 */
	private String testCaseStepStr;

	/**
	 * Identifiers of the cases to delete, passed to deleteDescTestCase together with sectionUid
	 * and testDescUid.
	 */
	private String caseUidStr;

	/**
	 * Section identifier used by deleteDescTestCase, addSectionTag, addNewTicketForTest and
	 * loadTestCaseList.
	 */
	private String sectionUid;

	private String sectionTag;

	private String stepUid;

	/**
	 * Ticket bound from the request; addNewTicketForTest dereferences it before the service call,
	 * so it must be present there.
	 */
	private Ticket ticket;

	private String filesUid;

	/**
	 * JSON payload shared by moveUpAndDown, modifyDescCaseTestResult and copyTestCase; each one
	 * hands it to a different service method.
	 */
	private String jsonArg;

	private TestDescriptionCaseResult testDescriptionCaseResult;

	// 上传的附件
	private File[] attachments;

	// 上传的附件的名称
	private String[] attachmentsFileName;

	// 上传附件的存储路径
	private String savePath;

	// 需要删除的文件
	private String deleteFileStr;

	// 更新是否记录测试结果
	private Boolean modifyFinishTime;

	// 更新是否记录实际测试时间
	private Boolean modifyTestTime;

	// 根据类型搜索条目前缀
	private String tagPrefix;

	/**
	 * Passed through unchanged to ticketService.addTicketHistory.
	 */
	private Short statusId;

	// 根据测试结果状态搜索测试结果
	private Integer caseStatusId;
	// 标识执行人查看的结果，还是浏览者查看的结果
	private boolean isOperator;

	/**
	 * dir, sort, limit and start are read only by loadTestCaseBySection to build the paging
	 * request.
	 */
	private String dir;

	private String sort;

	private Integer limit;

	private Integer start;

	// 根据来源条目信息查关联测试用例
	private String fromItemUid;

	private String fromItemEdition;

	// 关联的条目的版本
	private String formatEditionUid;

	private String formatDocUid;

	// 测试说明文档名称
	private String testDescName;

	// 用例名称
	private String descCaseName;

	/**
	 * Drag description consumed only by dragDescCaseTestTree.
	 */
	private String nodeArg;

	public boolean getIsOperator() {
		return isOperator;
	}

	public Integer getCaseStatusId() {
		return caseStatusId;
	}

	public void setCaseStatusId(Integer caseStatusId) {
		this.caseStatusId = caseStatusId;
	}

	public void setIsOperator(boolean isOperator) {
		this.isOperator = isOperator;
	}

	public String getDescCaseName() {
		return descCaseName;
	}

	public void setDescCaseName(String descCaseName) {
		this.descCaseName = descCaseName;
	}

	public String getTestDescName() {
		return testDescName;
	}

	public void setTestDescName(String testDescName) {
		this.testDescName = testDescName;
	}

	public String getFromItemUid() {
		return fromItemUid;
	}

	public void setFromItemUid(String fromItemUid) {
		this.fromItemUid = fromItemUid;
	}

	public String getFromItemEdition() {
		return fromItemEdition;
	}

	public void setFromItemEdition(String fromItemEdition) {
		this.fromItemEdition = fromItemEdition;
	}

	public String getFormatEditionUid() {
		return formatEditionUid;
	}

	public void setFormatEditionUid(String formatEditionUid) {
		this.formatEditionUid = formatEditionUid;
	}

	public String getFormatDocUid() {
		return formatDocUid;
	}

	public void setFormatDocUid(String formatDocUid) {
		this.formatDocUid = formatDocUid;
	}

	public String getTagPrefix() {
		return tagPrefix;
	}

	public void setTagPrefix(String tagPrefix) {
		this.tagPrefix = tagPrefix;
	}

	public Boolean getModifyTestTime() {
		return modifyTestTime;
	}

	public void setModifyTestTime(Boolean modifyTestTime) {
		this.modifyTestTime = modifyTestTime;
	}

	public Boolean getModifyFinishTime() {
		return modifyFinishTime;
	}

	public void setModifyFinishTime(Boolean modifyFinishTime) {
		this.modifyFinishTime = modifyFinishTime;
	}

	public String getDeleteFileStr() {
		return deleteFileStr;
	}

	public void setDeleteFileStr(String deleteFileStr) {
		this.deleteFileStr = deleteFileStr;
	}

	public File[] getAttachments() {
		return attachments;
	}

	public void setAttachments(File[] attachments) {
		this.attachments = attachments;
	}

	public String[] getAttachmentsFileName() {
		return attachmentsFileName;
	}

	public void setAttachmentsFileName(String[] attachmentsFileName) {
		this.attachmentsFileName = attachmentsFileName;
	}

	public String getSavePath() {
		return savePath;
	}

	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}

	public String getDeleteStepUidStr() {
		return deleteStepUidStr;
	}

	public void setDeleteStepUidStr(String deleteStepUidStr) {
		this.deleteStepUidStr = deleteStepUidStr;
	}

	public String getDescCaseUid() {
		return descCaseUid;
	}

	public void setDescCaseUid(String descCaseUid) {
		this.descCaseUid = descCaseUid;
	}

	public String getCaseUidStr() {
		return caseUidStr;
	}

	public void setCaseUidStr(String caseUidStr) {
		this.caseUidStr = caseUidStr;
	}

	public String getSectionUid() {
		return sectionUid;
	}

	public void setSectionUid(String sectionUid) {
		this.sectionUid = sectionUid;
	}

	public String getTestCaseStepStr() {
		return testCaseStepStr;
	}

	public void setTestCaseStepStr(String testCaseStepStr) {
		this.testCaseStepStr = testCaseStepStr;
	}

	public TestDescriptionCaseResult getTestDescriptionCaseResult() {
		return testDescriptionCaseResult;
	}

	public void setTestDescriptionCaseResult(
			TestDescriptionCaseResult testDescriptionCaseResult) {
		this.testDescriptionCaseResult = testDescriptionCaseResult;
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

	public TestDescSection getTestDescSection() {
		return testDescSection;
	}

	public void setTestDescSection(TestDescSection testDescSection) {
		this.testDescSection = testDescSection;
	}

	public String getSectionTag() {
		return sectionTag;
	}

	public void setSectionTag(String sectionTag) {
		this.sectionTag = sectionTag;
	}

	public String getNodeArg() {
		return nodeArg;
	}

	public void setNodeArg(String nodeArg) {
		this.nodeArg = nodeArg;
	}

	public String getJsonArg() {
		return jsonArg;
	}

	public void setJsonArg(String jsonArg) {
		this.jsonArg = jsonArg;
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

	/**
	 * 添加节次信息
	 * 
	 * @return
	 * @throws Exception
	 */
	public String addDescSection() throws Exception {
		// success becomes true only when the service returns normally; otherwise only the message
		// and log change.
		try {
			testDescCaseService.addDescSection(testDescSection);
			setSuccess(true);
		} catch (Exception e) {
			setMessage("系统错误，操作失败");
			logger.error("添加用例节次时发生异常", e);
		}
		return "success";
	}

	/**
	 * 修改测试用例节次信息
	 * 
	 * @return
	 */
	public String modifyDescSection() {
		try {
			testDescCaseService.modifyDescSection(testDescSection);
			setSuccess(true);
		} catch (Exception e) {
			setMessage("系统错误，操作失败");
			logger.error("修改用例节次发生异常", e);
		}
		return "success";
	}

	/**
	 * 加载节次树
	 * 
	 * @return
	 * @throws Exception
	 */
	public String loadDescSectionTree() throws Exception {
		// On failure this action sets neither a message nor the success flag, so the client sees
		// only a missing page.
		try {
			setJsonPage(testDescCaseService.loadDescSectionTree(testDescUid));
		} catch (Exception e) {
			logger.error("加载节次树时发生异常", e);
		}
		return "success";
	}

	/**
	 * 测试活动底下的测试阶段的测试用例分类树
	 * 
	 * @return
	 * @throws Exception
	 */
	public String loadTestActivityStageSectionTree() throws Exception {
		try {
			setJsonPage(testDescCaseService
					.loadTestActivityStageSectionTree(testDescUid));
		} catch (Exception e) {
			logger.error("加载节次树时发生异常", e);
		}
		return "success";
	}

	/**
	 * 删除节次
	 * 
	 * @return
	 * @throws Exception
	 */
	public String deleteDescSection() throws Exception {
		try {
			// The document identifier is sent with the section identifier, so the service can
			// locate the section within its document.
			testDescCaseService.deleteDescSection(testDescUid, descSectionUid);
			setSuccess(true);
		} catch (Exception e) {
			setMessage("系统异常，删除失败");
			logger.error("删除节次时发生异常", e);
		}
		return "success";
	}

	/**
	 * 新建测试用例结果
	 * 
	 * @return
	 * @throws Exception
	 */
	public String addTestDescCaseTest() throws Exception {
		// Runs outside the try: a null testDescriptionCaseResult causes a NullPointerException
		// that escapes the action instead of setting the error message.
		Integer projectId = (Integer) getSession().getAttribute("projectId");
		testDescriptionCaseResult.setProjectId(projectId);
		try {
			testDescCaseService.addTestDescCaseTest(testDescriptionCaseResult,
					testCaseStepStr, attachments, attachmentsFileName,
					savePath);
			setSuccess(true);
		} catch (Exception e) {
			setMessage("系统异常，操作失败");
			logger.error("新建测试说明用例结果时发生异常", e);
		}
		return "success";
	}

	/**
	 * 修改测试用例结果
	 * 
	 * @return
	 * @throws Exception
	 */
	public String modifyDescCaseTest() throws Exception {
		// The logged-in user is passed on so the service can attribute the change.
		User user = (User) getSession().getAttribute("user");
		try {
			testDescCaseService.modifyDescCaseTest(testDescriptionCaseResult,
					testCaseStepStr, deleteStepUidStr, attachments,
					attachmentsFileName, savePath, deleteFileStr, user);
			setSuccess(true);
		} catch (Exception e) {
			setMessage("系统异常，操作失败");
			logger.error("修改测试说明用例结果时发生异常", e);
		}
		return "success";
	}

	/**
	 * 目录树的节点拖动方法
	 */
	public String dragDescCaseTestTree() throws Exception {
		try {
			testDescCaseService.modifyDragTestDescCase(nodeArg, testDescUid);
			setSuccess(true);
		} catch (Exception e) {
			setMessage("系统异常，操作失败");
			logger.error("拖动时发生异常", e);
		}
		return "success";
	}

	/**
	 * 上移下移
	 */
	public String moveUpAndDown() throws Exception {
		try {
			testDescCaseService.modifyMoveUpAndDown(jsonArg);
			setSuccess(true);
		} catch (Exception e) {
			setMessage("系统异常，操作失败");
			logger.error("上移或下移时发生异常", e);
		}
		return "success";
	}

	/**
	 * 分页加载节次下的测试用例结果
	 * 
	 * @return
	 * @throws Exception
	 */
	public String loadTestCaseBySection() throws Exception {
		try {
			// A fresh page carries the client's sort direction, sort field, page size and offset.
			// The service then returns the page that replaces it.
			jsonPage = new JsonPage();
			jsonPage.setDir(dir);
			jsonPage.setSort(sort);
			jsonPage.setLimit(limit);
			jsonPage.setStart(start);
			jsonPage = testDescCaseService.loadTestCaseBySection(testDescUid,
					descSectionUid, caseStatusId, jsonPage);
			setSuccess(true);
		} catch (Exception e) {
			setMessage("系统错误，加载失败");
			logger.error("加载节次下测试用例列表", e);
		}
		return "success";
	}

	/**
	 * 加载测试用例
	 * 
	 * @return
	 * @throws Exception
	 */
	public String loadDescTestCase() throws Exception {
		try {
			// isOperator makes the service distinguish the executor's view of results from a
			// viewer's.
			setJsonPage(testDescCaseService.loadDescTestCase(descSectionUid,
					testDescUid, descCaseUid, isOperator));
			setSuccess(true);
		} catch (Exception e) {
			setMessage("系统错误，加载失败");
			logger.error("加载节次下测试用例列表", e);
		}
		return "success";
	}

	/**
	 * 删除选中的测试用例
	 * 
	 * @return
	 * @throws Exception
	 */
	public String deleteDescTestCase() throws Exception {
		try {
			testDescCaseService.deleteDescTestCase(caseUidStr, sectionUid,
					testDescUid);
			setSuccess(true);
		} catch (Exception e) {
			setMessage("系统错误，删除失败");
			logger.error("删除测试用例时发生异常", e);
		}
		return "success";
	}

	/**
	 * 编辑节次节点，添加节次信息前缀
	 * 
	 * @return
	 * @throws Exception
	 */
	public String addSectionTag() throws Exception {
		try {
			testDescCaseService.addSectionTag(sectionUid, testDescUid,
					sectionTag);
			setSuccess(true);
		} catch (Exception e) {
			setMessage("系统错误，设置失败");
			logger.error("设置节次标识时发生异常", e);
		}
		return "success";
	}

	/**
	 * 加载测试用例步骤信息
	 * 
	 * @return
	 */
	public String loadTestDescStepResultInfo() {
		try {
			setJsonPage(testDescCaseService.loadTestDescStepResultInfo(stepUid,
					testDescUid, descCaseUid));
			setSuccess(true);
		} catch (Exception e) {
			setMessage("系统错误，加载测试用例步骤信息");
			logger.error(" 加载测试用例步骤信息出错！", e);
		}
		return "success";
	}

	/**
	 * 根据测试结果步骤编制新缺陷
	 * 
	 * @return
	 */
	public String addNewTicketForTest() {
		// Parsed before the try, so a missing or non-numeric projectId parameter throws
		// NumberFormatException out of the action without being caught.
		Integer projectId = Integer.valueOf(getRequest().getParameter(
				"projectId"));
		String directToStatus = getRequest().getParameter("directToStatus");
		String closeResolution = getRequest().getParameter("closeResolution");
		User user = (User) getSession().getAttribute("user");
		try {
			// 保留新建前的处置人，用于记录处置历史
			Ticket oldTicket = new Ticket();
			// Copied before the service call so the disposer can be compared with the ticket's
			// state after creation.
			oldTicket.setPersonByDisposerId(ticket.getPersonByDisposerId());
			testDescCaseService.addNewTicketForTest(ticket, projectId, user,
					filesUid, stepUid, testDescUid, descCaseUid,
					formatEditionUid, sectionUid, fromItemUid, fromItemEdition);
			setSuccess(true);
			// History is recorded only when a target status was requested. For example,
			// directToStatus "3" becomes status id 3, and closeResolution is applied only inside
			// this branch.
			if (!BlankUtil.isBlank(directToStatus)) {
				STicketStatus ticketStatus = new STicketStatus();
				ticketStatus.setId(Integer.valueOf(directToStatus).shortValue());
				oldTicket.setSTicketStatus(ticketStatus);
				if (!BlankUtil.isBlank(closeResolution)) {
					STicketResolution ticketResolution = new STicketResolution();
					ticketResolution.setId(Integer.valueOf(closeResolution)
							.shortValue());
					oldTicket.setSTicketResolution(ticketResolution);
				}
				oldTicket.setProject(ticket.getProject());
				// The uid is read from ticket after addNewTicketForTest, so the history entry and
				// the lookup below use whatever uid the ticket holds at that point.
				oldTicket.setUid(ticket.getUid());
				oldTicket.setSTicketPriority(ticket.getSTicketPriority());
				oldTicket.setResolvedProductVersionUid(ticket
						.getResolvedProductVersionUid());
				Integer result = ticketService.addTicketHistory(oldTicket,
						user.getPerson(), "add", user, projectId, statusId);
				Ticket selectTicket = ticketService.getTicket(ticket
						.getUid());
				// A result of zero or less overrides the earlier setSuccess(true), even though the
				// ticket itself has already been created.
				if (result > 0) {
					// The tag must be numeric: a tag "0012" is logged as 12, and a non-numeric tag
					// throws into the general catch below.
					logger.jtyInfo(new StringBuilder("处置了缺陷【")
							.append(Long.parseLong(selectTicket.getTag()))
							.append("】 ").append(selectTicket.getTitle())
							.toString());
				} else {
					setSuccess(false);
					setMessage("处置缺陷失败");
				}
			}
		} catch (SecurityException e) {
			setMessage(e.getMessage());
			setSuccess(false);
		} catch (Exception e) {
			logger.error("新建缺陷时出现错误！", e);
			setMessage("新建缺陷时出现错误！");
			setSuccess(false);
		}
		return "success";
	}

	/**
	 * 加载步骤的缺陷，根据步骤标识和用例标识、文档标识来加载
	 * 
	 * @return
	 */
	public String loadTestDescStepTickets() {
		try {
			setJsonPage(testDescCaseService.loadTestDescStepTickets(stepUid,
					descCaseUid, testDescUid));
			setSuccess(true);
			// The only action that returns "error" on failure instead of "success".
			return "success";
		} catch (Exception e) {
			logger.error("加载步骤的缺陷错误！", e);
			return "error";
		}
	}

	/**
	 * 记录测试结果和步骤执行结果
	 * 
	 * @return
	 */
	public String modifyDescCaseTestResult() {
		try {
			// Both Boolean switches are null when the request omits them; the service decides how
			// null is handled.
			testDescCaseService.modifyDescCaseTestResult(
					testDescriptionCaseResult, jsonArg, modifyFinishTime,
					modifyTestTime);
			setSuccess(true);
		} catch (Exception e) {
			// Failure is only logged, with no message or flag for the client.
			logger.error("录入测试结果", e);
		}
		return "success";
	}

	/**
	 * 复用测试用例
	 * 
	 * @return
	 */
	public String copyTestCase() {
		try {
			// Case reuse goes through modifyTestCase, which gets the JSON description and the
			// attachment save path.
			testDescCaseService.modifyTestCase(jsonArg, savePath);
			setSuccess(true);
		} catch (Exception e) {
			logger.error("录入测试结果", e);
		}
		return "success";
	}

	/**
	 * 查询测试用例所有附件
	 * 
	 * @return
	 */
	public String findAttachment() {
		try {
			setJsonPage(testDescCaseService.findAttachment(descCaseUid,
					testDescUid));
			setSuccess(true);
		} catch (Exception e) {
			logger.error("录入测试结果", e);
		}
		return "success";
	}

	/**
	 * 管理测试用例结果打开界面前要加载当前登录人的名称
	 * 
	 * @return
	 */
	public String openManageTestResult() {
		// There is no try here, so an absent "user" session attribute raises a
		// NullPointerException out of the action.
		User user = (User) getSession().getAttribute("user");
		getActionContext().put("personName", user.getPerson().getName());
		return "success";
	}

	/**
	 * 获取用例的列表
	 * 
	 * @return
	 */
	public String loadTestCaseList() {
		try {
			// jsonPage is assigned directly; if the service throws, the field keeps whatever it
			// held before.
			jsonPage = testDescCaseService.loadTestCaseList(testDescUid,
					sectionUid, tagPrefix, fromItemUid, fromItemEdition,
					formatDocUid);
		} catch (Exception e) {
			logger.error("查找用例列表时出现错误！", e);
		}
		return "success";
	}

	/**
	 * 添加测试用例和需求条目的关联
	 * 
	 * @return
	 */
	public String addTestCaseItemsHorizonalRelative() {
		try {
			testDescCaseService.addTestCaseItemsHorizonalRelative(descCaseUid,
					testDescUid, fromItemUid, fromItemEdition,
					formatEditionUid, formatDocUid);
			setSuccess(true);
		} catch (Exception e) {
			setMessage("系统错误，操作失败");
			logger.error("添加测试用例和需求条目的关联时出现错误！", e);
		}
		return "success";
	}

	/**
	 * 删除测试用例和需求条目的关联
	 * 
	 * @return
	 */
	public String deleteTestCaseItemsHorizonalRelative() {
		try {
			testDescCaseService.deleteTestCaseItemsHorizonalRelative(
					descCaseUid, testDescUid, fromItemUid, fromItemEdition,
					formatEditionUid, formatDocUid);
			setSuccess(true);
		} catch (Exception e) {
			setMessage("系统错误，操作失败");
			logger.error("解除测试用例和需求条目的关联时出现错误！", e);
		}
		return "success";
	}

	/**
	 * 根据关联的参考文档查询条目列表
	 * 
	 * @return
	 */
	public String showTestCaseRelactivedFormatItem() {
		try {
			jsonPage = testDescCaseService.showRelactivedFormatItem(
					testDescUid, formatEditionUid);
		} catch (Exception e) {
			logger.error("解除测试用例和需求条目的关联时出现错误！", e);
		}
		return "success";
	}

	/**
	 * 依赖关联信息统计
	 * 
	 * @return
	 */
	public String showTestcaseRelationResult() {
		try {
			jsonPage = testDescCaseService.showTestcaseRelationResult(
					testDescUid, formatDocUid, formatEditionUid);
		} catch (Exception e) {
			logger.error("被依赖关联信息统计时出现错误！", e);
		}
		return "success";
	}

	/** 点击依赖文档报表中的被影响测试用例数跳转到关联条目标识页面 **/
	public String relationTestcaseReport() {
		try {
			// The still-encoded name is stored before decoding, so the page gets both the raw
			// parameter form and the readable name.
			getActionContext().put("testDescNameParams",
					this.getTestDescName());
			// Standard URL decoding with UTF-8; for example "a%20b" or "a+b" becomes "a b".
			testDescName = URLDecoder.decode(testDescName, "UTF-8");
			getActionContext().put("testDescName", testDescName);
			List rformatdocs = testDescCaseService
					.relationTestcaseReport(testDescUid, formatEditionUid);
			getActionContext().put("rformatdocs", rformatdocs);
		} catch (Exception e) {
			logger.error("参考文档报表分析", e);
		}
		return "success";
	}

	/**
	 * 点击依赖文档报表的关联条目跳转到关联条目信息页面
	 * 
	 * @return
	 */
	public String showTestcaseReportItemInfo() {
		try {
			// 返回值格式为 "名称,前缀"
			String testCaseName = testDescCaseService
					.getNameForEdition(formatEditionUid);
			// The result is split on commas: "Spec,REQ" gives name "Spec" and prefix "REQ". A
			// result without a comma makes index 1 throw, and that exception is caught and logged.
			String referenceByName = testCaseName.split(",")[0];
			String referenceByPrefix = testCaseName.split(",")[1];
			// A null testDescName makes decode throw; the catch only logs it, so the remaining
			// attributes are never set.
			testDescName = URLDecoder.decode(testDescName, "UTF-8");
			getActionContext().put("testDescName", testDescName);

			getActionContext().put("referenceByName", referenceByName);
			getActionContext().put("referenceByPrefix", referenceByPrefix);
			List list = testDescCaseService
					.showTestcaseReportItemInfo(testDescUid, formatEditionUid);
			getActionContext().put("relationItemInfos", list);
		} catch (Exception e) {
			logger.error("点击依赖文档报表的关联条目跳转到关联条目信息页面", e);
		}
		return "success";
	}

	/**
	 * 取消被影响的测试用例的影响标志
	 * 
	 * @return
	 */
	public String cancelBeInfluencedTestcase() {
		try {
			testDescCaseService.modifyBeInfluencedTestcase(descCaseUid,
					testDescUid);
			// Writes the inherited fields directly; this has the same effect as setSuccess and
			// setMessage in the other actions.
			success = true;
		} catch (Exception e) {
			message = "操作失败！";
			logger.error("取消被影响的测试用例的影响标志时出错!", e);
		}
		return "success";
	}

	public String getStepUid() {
		return stepUid;
	}

	public void setStepUid(String stepUid) {
		this.stepUid = stepUid;
	}

	public Ticket getTicket() {
		return ticket;
	}

	public void setTicket(Ticket ticket) {
		this.ticket = ticket;
	}

	public String getFilesUid() {
		return filesUid;
	}

	public void setFilesUid(String filesUid) {
		this.filesUid = filesUid;
	}

	public Short getStatusId() {
		return statusId;
	}

	public void setStatusId(Short statusId) {
		this.statusId = statusId;
	}

}
