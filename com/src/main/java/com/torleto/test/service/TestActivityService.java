package com.torleto.test.service;

import com.torleto.Core.JsonPage;
import com.torleto.domain.User;
import com.torleto.test.beans.TestCountReportBean;
import com.torleto.test.domain.TestActivityStage;
import com.torleto.test.domain.TestDesc;
import com.torleto.test.domain.TestsActivity;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.jfree.data.category.DefaultCategoryDataset;

/**
 * Contract for test activities, their stages, and the tickets and test cases under them, plus
 * export and import packages. Deleting, status changes, stage edits, the statistic loaders, export
 * and import declare checked Exception, so callers must catch or rethrow. Most other methods
 * declare only RuntimeException.
 */
public interface TestActivityService {
	/**
	 * 增加测试活动
	 * 
	 * @param sessionUser
	 * @param testsActivity
	 * @param projectId
	 * @throws RuntimeException
	 */
	public void addActivity(User sessionUser, TestsActivity testsActivity,
			Integer projectId) throws RuntimeException;

	/**
	 * 加载测试活动
	 * 
	 * @param projectId
	 * @return
	 * @throws RuntimeException
	 */
	public JsonPage loadActivity(Integer projectId) throws RuntimeException;

	/**
	 * 修改测试活动
	 * 
	 * @param testsActivity
	 * @throws RuntimeException
	 */
	public void modifyActivity(TestsActivity testsActivity)
			throws RuntimeException;

	/**
	 * 删除测试活动，并删除测试单&并删除附件（物理删除）
	 * 
	 * @param testsActivityUid
	 * @throws Exception
	 */
	public void deleteActivity(String testsActivityUid) throws Exception;

	/**
	 * 加载所有的测试阶段
	 * 
	 * @return
	 * @throws RuntimeException
	 */
	public JsonPage loadTestStage(String testsActivityUid)
			throws RuntimeException;

	/**
	 * 保存测试活动与测试用例关系,并关联测试单
	 * 
	 * @param testsActivityUid
	 * @param testDescUid
	 * @throws RuntimeException
	 */
	public void modifyActivityTestDesc(String testsActivityUid,
			String testDescUid, String isRuPdate) throws RuntimeException;

	/**
	 * 增加测试阶段
	 * 
	 * @param testActivityStage
	 * @param testsActivityUid
	 * @throws RuntimeException
	 */
	public void addTestStage(TestActivityStage testActivityStage,
			String testsActivityUid, boolean isNew, User user, String baseurl)
			throws RuntimeException;

	/**
	 * 修改测试活动状态
	 * 
	 * @param testsActivityUid
	 * @param btnStatus
	 * @throws Exception
	 */
	public void modifyActivityStatus(String testsActivityUid, String btnStatus)
			throws Exception;

	/**
	 * 修改测试阶段状态
	 * 
	 * @param TestActivityStageUid
	 * @param status
	 * @param remark
	 * @throws Exception
	 */
	String modifyStageStatus(String TestActivityStageUid, String status,
			String remark) throws Exception;

	/**
	 * 修改测试阶段
	 * 
	 * @param testActivityStage
	 * @throws Exception
	 */
	public void modifyTestStage(TestActivityStage testActivityStage,
			String testsActivityUid) throws Exception;

	/**
	 * 删除测试阶段
	 * 
	 * @param testActivityStageUid
	 * @throws Exception
	 */
	public void deleteTestStage(String testActivityStageUid, String projectId)
			throws Exception;

	/**
	 * 通过uid获取TestDesc(测试描述)
	 * 
	 * @param uid
	 * @return
	 */
	public TestDesc getTestDescByUid(String uid) throws RuntimeException;

	/**
	 * 通过uid获取testActivity(测试活动)
	 * 
	 * @param uid
	 * @return
	 */
	public TestsActivity getTestActivityByUid(String uid)
			throws RuntimeException;

	/**
	 * Receives the stage both as stageUid and as a TestActivityStage object, together with a test
	 * description uid. Only unchecked exceptions are declared.
	 */
	public void deleteStageRelation(String stageUid, String testdesUid,
			TestActivityStage stage) throws RuntimeException;

	/**
	 * 判断名字是否重复
	 * 
	 * @param name
	 * @param projectId
	 * @return
	 * @throws RuntimeException
	 */
	public boolean checkActivityName(String name, Integer projectId)
			throws RuntimeException;

	/**
	 * 判断名字是否重复
	 * 
	 * @param name
	 * @param testActivityUid
	 * @return
	 * @throws RuntimeException
	 */
	public boolean checkActivityStageName(String name, String testActivityUid)
			throws RuntimeException;

	/**
	 * 根据测试阶段uid获取该测试阶段下测试单的状态统计结果
	 * 
	 * @param stageUid
	 * @return
	 * @throws Exception
	 */
	public Object[] loadStageTicketStatistic(String stageUid,
			String testActUid) throws Exception;

	/**
	 * 根据测试阶段uid获取该测试阶段下用例的状态统计结果
	 * 
	 * @param stageUid
	 * @param testActUid
	 * @return
	 * @throws Exception
	 */
	public Object[] loadStageTestCaseStatistic(String stageUid,
			String testActUid) throws Exception;

	/**
	 * 根据测试活动uid加载此活动下所有测试单的统计信息
	 * 
	 * @param testActUid
	 * @return
	 * @throws Exception
	 */
	public Object[] loadActivityTicketStatistic(String testActUid, String status, String severity, String priority, String executor, String confirm, String category)
			throws Exception;

	/**
	 * 根据测试活动uid加载此活动的测试用例的统计信息
	 * 
	 * @param testActUid
	 * @return
	 * @throws Exception
	 */
	public List<TestCountReportBean> loadActivityTestCaseStatistic(
			String testActUid) throws Exception;

	/**
	 * 导出测试活动
	 * 
	 * @param testActUid
	 * @param baseUrl
	 * @return
	 * @throws Exception
	 */
	public String exportTestActivity(String testActUid, String baseUrl, Integer projectId) throws Exception;

	/**
	 * Returns a String for the uploaded File and the two path arguments. This method,
	 * unPackingData and checkExitis all declare checked Exception.
	 */
	public String uploadCaseFile(File file, String path, String rootPathUrl) throws Exception;

	/**
	 * Both arguments are path strings. The result is a String rather than a File.
	 */
	public String unPackingData(String rootPath, String tempFolder) throws Exception;

	/**
	 * Looks up by packageUid and returns a String rather than a boolean, so callers must interpret
	 * the text.
	 */
	public String checkExitis(String packageUid) throws Exception;

	/**
	 * 核对名字是否存在和数据文件操作
	 * 
	 * @param document
	 * @param activityName
	 * @param projectRelation
	 * @param type
	 * @param projectId
	 * @param filePath
	 * @return
	 * @throws Exception
	 */
	Map<String, String> addAndDecodeXMLFile(Document document, String activityName,
			String projectRelation, String type, Integer projectId,
			String filePath) throws Exception;

	/**
	 * 删除包操作
	 * 
	 * @param filePath
	 */
	public void deletePackage(String filePath) throws RuntimeException;

	/**
	 * Returns the dom4j Document that addAndDecodeXMLFile, addImportTestActivityStage,
	 * addImportTicketActivity and checkStageForProject accept. Only RuntimeException is declared
	 * here, while the same-named method in TestDescriptionService declares checked Exception.
	 */
	public Document getDocument(File uploadFile) throws RuntimeException;



	/**
	 * 导出测试阶段
	 * 
	 * @param stageUid
	 * @param activityId
	 * @param baseUrl
	 * @param projectId
	 * @return
	 */
	public String exportTestStage(String stageUid, String activityId,
			String baseUrl, Integer projectId) throws Exception;

	/**
	 * 导入测试阶段
	 * 
	 * @param document
	 * @param targetActivity
	 * @param stageRelation
	 * @param fileUrl
	 * @param type
	 * @param projectId
	 * @param testStageMove
	 * @return
	 */
	public Object[] addImportTestActivityStage(Document document,
			String targetActivity, String stageRelation, String fileUrl,
			String type, Integer projectId, String testStageMove) throws Exception;

	/**
	 * 导入或者移动测试单
	 * 
	 * @param document
	 * @param targetActivity
	 * @param stageRelation
	 * @param fileUrl
	 * @param projectId
	 * @param flag
	 * @param actualMap
	 */
	public void addImportTicketActivity(Document document,
			String targetActivity, String stageRelation, String fileUrl,
			Integer projectId, String flag, Map<String,String> actualMap) throws Exception;

	/**
	 * Returns an untyped Object[], as do addImportTestActivityStage and the stage and activity
	 * ticket statistic loaders. Callers must know the position and type of each element.
	 */
	public Object[] checkStageForProject(Document document, Integer projectId) throws Exception;

	/**
	 * 根据测试活动uid加载此活动的测试用例的统计信息
	 * @param testActUid
	 * @return
	 * @throws Exception
	 */
	public DefaultCategoryDataset getCountChartData(String testActUid) throws Exception;

	/**
	 * 根据测试活动uid加载此活动下所有测试单的统计信息
	 * @param testActUid
	 * @return
	 * @throws RuntimeException
	 */
	public DefaultCategoryDataset getTestTicketData(String testActUid) throws RuntimeException;

	/**
	 * 根据测试活动uid加载此活动下所有测试单的比例统计信息
	 * @param testActUid
	 * @return
	 * @throws RuntimeException
	 */
	public DefaultCategoryDataset getPercentChartData(String testActUid) throws RuntimeException;

	
	

}
