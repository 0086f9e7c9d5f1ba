/*
 * Declares the test description service: create, load, search, validate, modify and delete of test
 * descriptions; export, and an import path built from upload, unpacking, name check, XML parsing
 * and decoding; links between descriptions and format documents or their editions; and test
 * template management. Every load method returns a JsonPage. On the import side the types chain:
 * getDocument yields the dom4j Document that addAndDecodeXMLFile and addTemplateByFile take.
 */
package com.torleto.test.service;

import com.torleto.Core.JsonPage;
import com.torleto.domain.TestsTemplate;
import com.torleto.domain.User;
import com.torleto.formatdoc.domain.FormatDoc;
import com.torleto.formatdoc.domain.FormatEdition;
import com.torleto.test.domain.TestDesc;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;

import org.dom4j.Document;

public interface TestDescriptionService {
	/**
	 * 增加测试描述文档
	 * 
	 * @param testDesc
	 * @throws RuntimeException
	 */
	public void addTestDescription(TestDesc testDesc, User user)
			throws RuntimeException;

	/**
	 * 加载测试描述
	 * 
	 * @return
	 * @throws RuntimeException
	 */
	public JsonPage loadTestDescription(Integer projectId)
			throws RuntimeException;

	/**
	 * 加载测试描述文档树
	 * 
	 * @return
	 * @throws RuntimeException
	 */
	public JsonPage loadTestDescriptionTree(Integer projectId)
			throws RuntimeException;

	/**
	 * 模糊查询测试描述
	 * 
	 * @param name
	 * @return
	 * @throws RuntimeException
	 */
	public JsonPage findTestDesc(String name) throws RuntimeException;

	/**
	 * 判断名字是否重复
	 * 
	 * @param name
	 * @return
	 * @throws RuntimeException
	 */
	public int validateTestDescription(String name) throws RuntimeException;

	/**
	 * 删除测试描述
	 * 
	 * @param testDesc
	 * @throws RuntimeException
	 */
	public void deleteTestDescription(TestDesc testDesc)
			throws RuntimeException;

	/**
	 * 修改测试描述
	 * 
	 * @param testDesc
	 * @throws RuntimeException
	 */
	public void modifyTestDescription(TestDesc testDesc, Integer projectId)
			throws RuntimeException;

	/**
	 * 通过uid获取TestDesc(测试描述)
	 * 
	 * @param uid
	 * @return
	 */
	public TestDesc getTestDescByUid(String uid) throws RuntimeException;

	/*
	 * 导出测试描述文档
	 */
	public String exportTestDesc(String testDescUUid, String tempPath,
			Integer projectId) throws Exception;

	/**
	 * Takes the uploaded File and two path strings and reports its outcome only through the
	 * returned String; failures come as a checked Exception.
	 */
	public String uploadCaseFile(File uploadFile, String configPath,
			String rootPath) throws Exception; // 上传文件

	public String unPackingData(String unZipPath, String datafile)
			throws Exception; // 解压文件

	public String checkExitis(String baseUrl) throws Exception; // 检查数据包的名字是否重复

	/**
	 * The activity service's getDocument throws only RuntimeException, but this one declares a
	 * checked Exception.
	 */
	public Document getDocument(File uploadFile) throws Exception;

	/**
	 * Returns nothing and throws only RuntimeException, while the activity service's counterpart
	 * returns a Map of strings and declares Exception, so no mapping comes back to the caller
	 * here.
	 */
	public void addAndDecodeXMLFile(Document document, String testDescName,
			String projectRelation, String type, Integer projectId)
			throws RuntimeException; // 核对名字和数据操作

	public void deletePackage(String filePath) throws RuntimeException; // 删除包操作

	public JsonPage loadMergeTestDescs(Integer projectId, String testDescUid) throws Exception;
	// 修改测试描述文档信息
	public void modifyDescription(String testDescUid, Integer projectId,
			String remark) throws Exception;

	public JsonPage loadStageTestDescription(Integer projectId) throws Exception;

	/**
	 * Paired with deleteTestDescRelative: both take the description uid and the same identity
	 * string, and loadRelacivedTestDescFormatdocs lists the links for one description uid.
	 */
	public void addTestDescRelative(String testDescUid, String identity)
			throws Exception;

	public JsonPage loadRelacivedTestDescFormatdocs(String descUid)
			throws Exception;

	public void deleteTestDescRelative(String descUid, String identity)
			throws Exception;

	public JsonPage loadFormatDocEdition(Integer projectId,String testDescUid,String formatDocUid)
			throws Exception;

	/**
	 * Takes both the old and the new edition uid, so the caller must supply the edition currently
	 * linked as well as its replacement.
	 */
	public void modifyEditionRelation(String testDescUid, String oldEditionUid,
			String formatEditionUid) throws Exception;

	public FormatDoc getFormatDoc(String formatDocUid) throws Exception;

	public FormatEdition getFormatEdition(String editionUid) throws Exception;

	public String findProjectName(Integer projectId) throws Exception;

	/**
	 * 重置业务逻辑含义的测试用例集后的测试用例用例结果差异
	 * 
	 * @param modifyUid
	 */
	public void modifyBeInfluencedTestdesc(String modifyUid);

	/**
	 * 根据格式化文档加载的测试描述集合(横向关联关系)
	 * 
	 * @param identity
	 * @return
	 */
	public JsonPage loadTestDescByFormatdoc(String identity) throws Exception;
	
	/**
	 * 添加或修改测试用例模板
	 */
	
	public void addTestsTemplate(TestsTemplate testsTemplate,Integer projectId,User sessionUser);
    /**
     * 修改测试用例模板
     */
	public void modifyTestsTemplate(Integer projectId,TestsTemplate testsTemplate);
	/**
	 * 删除测试用例模板
	 */
	public void deleteTestsTemplate(Integer projectId,TestsTemplate testsTemplate);
	/**
	 * 加载测试用例模板
	 */
	public JsonPage loadTestsTemplate(Integer projectId, boolean withDefault);
	/**
	 * 加载默认测试用例模板
	 */
	
	public JsonPage loadDefaultTestsTemplate(Integer projectId,boolean defaultTemplate);
	
	/**
	 * 修改默认测试用例模板
	 */
	public void modifyDefaultTestsTemplate(String nowTemplateUid, Integer projectId, boolean defaultTemplate, boolean templateExisted);

	/**
	 * The only export here that declares IOException instead of Exception; like exportTestDesc, it
	 * takes a temp path and a project id and returns a String.
	 */
	public String exportTestsTemplate(String templateUid, Integer projectId,
			String tempPath) throws IOException;

	public void addTemplateByFile(Document document,String templateName,String projectRelation,String fileUrl,Integer projectId, boolean newTemplate) throws URISyntaxException;
	/**
	 * Unlike uploadCaseFile, declares no checked exception and takes a name string besides the
	 * file and base url.
	 */
	public String uploadDataFile(File uploadFile, String baseUrl, String name);
	
	//修改tag前缀，用来区分产品
	void modifyTestDescTagPrefix(String uid, String tagPrexfix) throws Exception;
}
