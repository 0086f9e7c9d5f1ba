package com.torleto.test.service;

import com.torleto.Core.JsonPage;
import com.torleto.domain.User;
import com.torleto.test.domain.TestDescSection;
import com.torleto.test.domain.TestDescriptionCaseResult;
import com.torleto.ticket.domain.Ticket;

import java.io.File;
import java.util.List;

/**
 * Contract for test case sections, test cases and their step results under a test description, and
 * for horizontal relations between test cases. Methods that take File arrays pair each with a
 * String array of file names. Most relation and report methods declare no exception, so only
 * unchecked exceptions can escape them. The remaining methods declare either RuntimeException or
 * checked Exception.
 */
public interface TestDescCaseService {
	/**
	 * 在测试描述下增加测试用例目录
	 * @param testDescSection
	 * @throws RuntimeException
	 */
	public void addDescSection(TestDescSection testDescSection) throws RuntimeException;
	/**
	 * 修改测试用例目录信息
	 * @param testDescSection
	 * @throws RuntimeException
	 */
	public void modifyDescSection(TestDescSection testDescSection) throws RuntimeException;
	/**
	 * 加载测试描述下测试用例的目录
	 * @param testDescUid
	 * @return
	 * @throws RuntimeException
	 */
	public JsonPage loadDescSectionTree(String testDescUid) throws RuntimeException;
	/**
	 * 加载测试阶段+测试描述下的节点
	 * @param stageUid
	 * @return
	 * @throws RuntimeException
	 */
	public JsonPage loadTestActivityStageSectionTree(String stageUid) throws RuntimeException;
	/**
	 * 删除测试用例目录
	 * @param testDescUid
	 * @param sectionUid
	 * @throws RuntimeException
	 */
	public void deleteDescSection(String testDescUid,String sectionUid) throws RuntimeException;
	/**
	 * 添加测试用例信息
	 * @param testDescCaseTest 测试用例和测试用例步骤结果关系表的对象
	 * @param testDescUid 测试描述uid 
	 * @param fileArry 附件
	 * @param fileFileName 附件文件名
	 * @param isShared 是否是共享节点
	 * @throws RuntimeException
	 */
	public void addTestDescCaseTest(TestDescriptionCaseResult testDescCaseTest,String testDescUid,File[] fileArry,String[] fileFileName, String isShared) throws RuntimeException;
	/**
	 * 修改测试用例
	 * @param testDescCaseTest 测试用例和测试用例步骤结果关系表的对象
	 * @param forest 判断所属的节点
	 * @param testDescUid 测试描述uid 
	 * @param fileArry 附件
	 * @param fileFileName 附件文件名
	 * @param priority 原有测试用例优先级
	 * @throws RuntimeException
	 */
	public void modifyDescCaseTest(TestDescriptionCaseResult testDescCaseTest, String forest, String testDescUid, File[] fileArry,String[] fileFileName, String baseUrl, String priority, User user) throws RuntimeException;
	/**
	 * 根据节点加载该节点下的测试用例
	 * @param testDescUid
	 * @param sectionUid
	 * @return
	 * @throws Exception
	 */
	public JsonPage loadTestCaseBySection(String testDescUid,String sectionUid,Integer executor,JsonPage page) throws Exception;
	/**
	 * 加载测试用例步骤(加载测试用例结果，用户列表，关联等)
	 * @param testCaseUid
	 * @param sectionUid
	 * @param descUid
	 * @param isNeedAttach 是否需要附件
	 * @return
	 * @throws RuntimeException
	 */
	public JsonPage loadDescTestCase(String testCaseUid,String sectionUid, String descUid, Boolean isNeedAttach) throws RuntimeException;
	/**
	 * 删除测试用例
	 * @param testDescUid
	 * @param sectionUid
	 * @param testCaseUid
	 * @throws RuntimeException
	 */
	public void deleteDescTestCase(String testDescUid,String sectionUid, String testCaseUid) throws RuntimeException;
	/**
	 * 添加测试用例标签
	 * @param testDescUid
	 * @param sectionUid
	 * @param tagStr
	 * @throws RuntimeException
	 */
	public void addSectionTag(String testDescUid, String sectionUid,String tagStr) throws RuntimeException;
	/**
	 * 测试用例节点拖动
	 * @param sectionUid
	 * @param info
	 * @throws Exception 
	 */
	public void modifyDragTestDescCase(String sectionUid,String info) throws Exception;
	/**
	 * 测试用例顺序上移下移
	 * @param info
	 * @throws Exception 
	 */
	public void modifyMoveUpAndDown(String info) throws Exception;
	/**
	 * 加载测试步骤中重点加测略项内容
	 * @param descUid
	 * @param testCaseUid
	 * @param stepUid
	 * @return
	 * @throws Exception
	 */
	public JsonPage loadTestDescStepResultInfo(String descUid, String testCaseUid, String stepUid) throws Exception;	
	/**
	 * 增加测试用例步骤研发结果
	 * @param ticket
	 * @param projectId
	 * @param user
	 * @param resultSection
	 * @param testCaseSection
	 * @param oldTicket
	 * @param oldRelation
	 * @param resultType
	 * @param testCaseAndResultMap
	 * @param loadUrl
	 * @param attachUids
	 * @throws Exception
	 */
	public void addNewTicketForTest(Ticket ticket,Integer projectId,User user, String resultSection, String testCaseSection,String oldTicket, String oldRelation, String resultType, String testCaseAndResultMap, String loadUrl, String attachUids)
			throws Exception;
	/**
	 * 加载测试步骤下的测试单（包括原有的和新增的）
	 * @param stepDescUid
	 * @param testCaseDescUid
	 * @param resultDescUid
	 * @return
	 * @throws Exception
	 */
	public JsonPage loadTestDescStepTickets(String stepDescUid,String testCaseDescUid,String resultDescUid) throws Exception;
	/**
	 * 修改测试用例执行结果描述
	 * @param testDescCaseResult
	 * @param testDescUid
	 * @param isUpdateExe
	 * @param isLoad
	 * @throws RuntimeException
	 */
	public void modifyDescCaseTestResult(TestDescriptionCaseResult testDescCaseResult, String testDescUid,Boolean isUpdateExe, Boolean isLoad) throws RuntimeException;
	/**
	 * 重置业务逻辑含义的测试步骤结果差异
	 * @param testCaseUid 被影响的测试用例的标识
	 * @param descUid
	 * @throws Exception
	 */
	public void modifyTestCase(String testCaseUid, String descUid) throws Exception;
	/**
	 * 根据测试用例和结果节点标识查询附件列表
	 * @param testCaseUid
	 * @param testDescUid
	 * @return
	 * @throws Exception
	 */
	public JsonPage findAttachment(String testCaseUid,String testDescUid) throws Exception;
	/**
	 * 加载测试用例横向关联关系结果（可以选择性的保存在测试用例中）
	 */
	public JsonPage loadTestCaseList(String identity, String sectionUid, String descUid,String isQuote,String stageUid,String testActUid) throws Exception;
	/**
	 * 增加测试用例或者测试用例集关联关系
	 * @param origin 源(TestDescriptionCaseResult表标识或者含义)
	 * @param target 新增的测试用例标识集合
	 */
	public void addTestCaseItemsHorizonalRelative(String origin, String target, 
			String descUid, String versionUid, String editionUid, String conditionalPrecedence);
	
	/**
	 * 批量删除测试用例标签关联关系
	 * @param origin 源（TestDescriptionCaseResult表标识或者测试用例标签标识）
	 * @param target 要删除的实体（TestDescriptionCaseResult表标识或者测试用例标签标识）
	 */
	public void deleteTestCaseItemsHorizonalRelative(String origin, String target, String type, 
			String descUid, String versionUid, String editionUid);
	
	/**
	 * 查看项关联关系（）
	 * origin identity描述 type 用例或者分类 
	 */
	public JsonPage showRelactivedFormatItem(String origin, String type);
	
	/**
	 * Takes the sectionUid and sectionType pair that showTestcaseReportItemInfo also takes, plus a
	 * test description uid. No exception is declared.
	 */
	public JsonPage showTestcaseRelationResult(String sectionUid, String sectionType, String testDescUid);

	/**
	 * Each row is an untyped Object[], so callers must know the column order. Rows are selected by
	 * format document and edition uids rather than by a test description uid.
	 */
	public List<Object[]> relationTestcaseReport(String formatDocUid, String editionUid);
	
	/**
	 * Returns untyped rows like relationTestcaseReport, so callers must know the column order. No
	 * exception is declared.
	 */
	public List<Object[]> showTestcaseReportItemInfo(String sectionUid, String sectionType);
	/**
	 * //获取要编辑的测试用例名称
	 * @param identity 测试用例唯一标识
	 * @return 测试用例名称
	 */
	public String getNameForEdition(String identity);
	/**
	 * 查看测试用例关联格式化文档项的本实体对象
	 * @param identity 唯一标识
	 * @return 查看测试用例
	 * @throws Exception
	 */
	public TestDescriptionCaseResult showReportSingleTestcase(String identity, String sectionType) throws Exception;

	/**
	 * Takes a baseUrl alongside the uid and declares no exception, so only unchecked exceptions
	 * can reach the caller. modifyTestCase, by contrast, declares checked Exception.
	 */
	public void modifyBeInfluencedTestcase(String uid, String baseUrl);
}
