/*
 * Serves the test-case package tree and the test cases inside a package, with every read and write
 * going through the injected CommonDao. The tree is built top-down: loadTestCasePackageTree
 * queries the root packages and passes each node to loadChildNodes, which recursively queries
 * children by the node id, so one query runs per package. loadTestCases fetches cases joined with
 * their steps and, separately, with their files, groups each result by case in query order, and
 * assembles TestCaseBean rows. Step edits arrive as JSON arrays and are split into inserts and
 * updates by looking up each step uid. Every failure is rethrown wrapped in a RuntimeException.
 */
package com.torleto.test.service.impl;

import com.torleto.Core.JsonPage;
import com.torleto.dao.CommonDao;
import com.torleto.domain.File;
import com.torleto.test.beans.TestCaseBean;
import com.torleto.test.beans.TestExtJsonTreeNode;
import com.torleto.test.domain.TestCase;
import com.torleto.test.domain.TestCasePackage;
import com.torleto.test.domain.TestCaseStep;
import com.torleto.test.service.TestCasePackageService;
import com.torleto.utils.BlankUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import net.sf.json.JSONArray;
import net.sf.json.JSONSerializer;
import net.sf.json.JsonConfig;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Service;

@Service("testCasePackageService")
public class TestCasePackageServiceImpl implements TestCasePackageService {
	@Resource
	private CommonDao commonDao;

	@Override
	@SuppressWarnings("unchecked")
	public JsonPage loadTestCasePackageTree() throws RuntimeException{
		JsonPage jsonPage = new JsonPage();
		List<TestExtJsonTreeNode> children = new ArrayList<TestExtJsonTreeNode>();
		try {
			// Root packages are those with a null fatherUid, ordered by ord; Integer.MAX_VALUE as
			// the limit means no row cap.
			List<TestCasePackage> testCasePackages = this.commonDao.findObjectsByQuery("FROM TestCasePackage t WHERE t.fatherUid IS NULL  ORDER BY t.ord ", null, Integer.MAX_VALUE);
			// With no root packages the root is never set, so the returned page carries no tree.
			if (!testCasePackages.isEmpty()) {
				TestExtJsonTreeNode testExtJsonTreeNode = null;
				for (TestCasePackage testCasePackage : testCasePackages) {
					testExtJsonTreeNode = new TestExtJsonTreeNode();
					testExtJsonTreeNode.setText(testCasePackage.getPreviewContent());
					testExtJsonTreeNode.setTreeText(testCasePackage.getPreviewContent());
					testExtJsonTreeNode.setId(testCasePackage.getPackageUid());
					testExtJsonTreeNode.setLeaf(false);
					testExtJsonTreeNode.setExpandable(true);
					testExtJsonTreeNode.setOrd(testCasePackage.getOrd());
					testExtJsonTreeNode.setProjectId(testCasePackage.getProjectId());
					testExtJsonTreeNode.setProjectName(testCasePackage.getProjectName());
					testExtJsonTreeNode.setItemSum(testCasePackage.getItemSum());
					testExtJsonTreeNode.setSelfItemSum(testCasePackage.getSelfItemSum());
					testExtJsonTreeNode.setExpanded(true);
					testExtJsonTreeNode.setIconCls("test_package_node");
					//追溯加载包含的子节点
					testExtJsonTreeNode = loadChildNodes(testExtJsonTreeNode);
					children.add(testExtJsonTreeNode);
				}
				jsonPage.setRoot(children);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return jsonPage;
	}
	
	/**
	 * Queries packages whose fatherUid equals the node id, builds a node per child and recurses
	 * depth-first into it, so the whole subtree is loaded before the parent's children are set. A
	 * node with no children is turned into a non-expandable leaf, although callers create it as
	 * expandable.
	 */
	private TestExtJsonTreeNode loadChildNodes(TestExtJsonTreeNode testExtJsonTreeNode) throws RuntimeException{
		List<TestExtJsonTreeNode> children = new ArrayList<TestExtJsonTreeNode>();
		try {
			List<TestCasePackage> childPackages = this.commonDao.findObjectsByQuery("FROM TestCasePackage t WHERE t.fatherUid = ? ORDER BY t.ord", testExtJsonTreeNode.getId(),Integer.MAX_VALUE);
			if (!childPackages.isEmpty()) {
				TestExtJsonTreeNode element = null;
				for (TestCasePackage childPackage : childPackages) {
					// Unlike root nodes, child nodes get no projectId.
					element = new TestExtJsonTreeNode();
					element.setText(childPackage.getPreviewContent());
					element.setTreeText(childPackage.getPreviewContent());
					element.setId(childPackage.getPackageUid());
					element.setProjectName(childPackage.getProjectName());
					element.setLeaf(false);
					element.setOrd(childPackage.getOrd());
					element.setItemSum(childPackage.getItemSum());
					element.setSelfItemSum(childPackage.getSelfItemSum());
					element.setExpandable(true);
					element.setExpanded(true);
					element.setIconCls("test_package_node");
					//追溯加载子节点
					element = loadChildNodes(element);
					children.add(element);
				}
				testExtJsonTreeNode.setChildren(children);
			} else {
				testExtJsonTreeNode.setLeaf(true);
				testExtJsonTreeNode.setExpandable(false);
			}
			return testExtJsonTreeNode;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	/**
	 * Both counters are zeroed before saving, so a new package starts with no items whatever the
	 * caller passed.
	 */
	@Override
	public void addTestCasePackage(TestCasePackage tcp)
			throws RuntimeException {
		try {
			tcp.setItemSum(0);
			tcp.setSelfItemSum(0);
			this.commonDao.saveObject(tcp);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void deletePackage(String packgeUid) throws RuntimeException {
		try {
			// An unknown uid is a silent no-op rather than an error.
			TestCasePackage testCasePackage = this.commonDao.getObject(packgeUid, TestCasePackage.class);
			if (testCasePackage == null)
				return;
			this.commonDao.deleteObject(testCasePackage);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void modifyTestCasePackage(String packgeUid, String previewContent,String projectName) throws RuntimeException {
		try {
			TestCasePackage testCasePackage = this.commonDao.getObject(packgeUid, TestCasePackage.class);
			if (testCasePackage == null)
				return;
			// Only the label and project name change; all other package fields keep their stored
			// values.
			testCasePackage.setPreviewContent(previewContent);
			testCasePackage.setProjectName(projectName);
			this.commonDao.updateObject(testCasePackage);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public JsonPage loadTestCases(String packageUid, String testCaseUid)
			throws Exception {
		List<Object[]> listAll = null;
		//根据用例包和用例获取用例所有信息
		if(StringUtils.isNotBlank(testCaseUid)){
			listAll = this.commonDao.findObjectsByQuery("select tcase,step from TestCaseStep step right join step.id.testCase tcase where tcase.testCasePackage.packageUid=? and tcase.testCaseUid=? order by tcase.ord,step.ord"
					,new Object[]{packageUid,testCaseUid},Integer.MAX_VALUE);
		}else{// 根据用例包获取用例所有信息
			listAll = this.commonDao.findObjectsByQuery("select tcase,step from TestCaseStep step right join step.id.testCase tcase where tcase.testCasePackage.packageUid=? order by tcase.ord,step.ord"
				,packageUid,Integer.MAX_VALUE);
		}
		// An empty result returns null, not an empty page, so callers must handle null.
		if (BlankUtil.isBlank(listAll)) {
			return null;
		}
		// LinkedHashMap keeps first-seen order, which is tcase.ord order from the query; grouping
		// relies on TestCase equality to collect rows of the same case.
		Map<TestCase, List<TestCaseStep>> map = new LinkedHashMap<TestCase, List<TestCaseStep>>(0);
		if (!BlankUtil.isBlank(listAll)) {
			// 获取获取用例下所有步骤
			for (Object[] objArr : listAll) {
				// Rows (A,s1),(A,s2),(B,null) become A:[s1,s2] and B:[null]; a case without steps
				// thus gets a list holding one null entry.
				if (map.containsKey(objArr[0])) {
					List<TestCaseStep> steps = map.get(objArr[0]);
					steps.add((TestCaseStep) objArr[1]);
				} else {
					List<TestCaseStep> steps = new ArrayList<TestCaseStep>(1);
					steps.add((TestCaseStep) objArr[1]);
					map.put((TestCase) objArr[0], steps);
				}
			}
		}
		// Files are always fetched for the whole package, even when one testCaseUid was given.
		// Only the keys present in map are read.
		List<Object[]> fileObjectArrays = this.commonDao.findObjectsByQuery("select tcase,file from RTestCaseFile caseFile join caseFile.id.testCase tcase join caseFile.id.file file where tcase.testCasePackage.packageUid=? order by tcase.ord,file.createDate desc"
				,packageUid,Integer.MAX_VALUE);
		
		// A case with no files is absent from this map, so get returns null and that bean's file
		// list is null, not empty.
		Map<TestCase, List<File>> caseAndFileMap = groupFilesByTestCase(fileObjectArrays);
		Iterator<Map.Entry<TestCase, List<TestCaseStep>>> it  = map.entrySet().iterator();

		List<TestCaseBean> beans = new ArrayList<TestCaseBean>();
		// 将所有信息集合到TestCaseBean 对象中
		while (it.hasNext()) {
			Map.Entry<TestCase, List<TestCaseStep>> entry = it.next();
			TestCaseBean bean = new TestCaseBean();
			bean.setTestCase(entry.getKey());
			bean.setTestCaseSteps(entry.getValue());
			
			bean.setTestCaseFiles(caseAndFileMap.get(entry.getKey()));
			beans.add(bean);
		}
		JsonPage jsonPage = new JsonPage();
		jsonPage.setRoot(beans);
		return jsonPage;
	}
	/**
	 * Groups (case, file) rows the same way steps are grouped; within a case, files stay newest
	 * first because of the createDate desc ordering. Blank input yields an empty map, never null.
	 */
	@SuppressWarnings("unchecked")
	private static Map<TestCase, List<File>> groupFilesByTestCase(List<Object[]> fileObjectArrays){
		Map<TestCase, List<File>> testCaseFiles = new LinkedHashMap<TestCase, List<File>>(0);
		if(!BlankUtil.isBlank(fileObjectArrays)){
			for(Object[] objArr : fileObjectArrays){
				if(testCaseFiles.containsKey(objArr[0])){
					List<File> fileList = testCaseFiles.get(objArr[0]);
					fileList.add((File)objArr[1]);
				}else{
					List<File> fileList = new ArrayList<File>(1);
					fileList.add((File)objArr[1]);
					testCaseFiles.put((TestCase)objArr[0], fileList);
				}
			}
			return testCaseFiles;
		}else{
			return testCaseFiles;
		}
	}	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void addCaseTest(TestCase tc, String strStepArr)
			throws RuntimeException {
		JsonConfig cfg = null;
		cfg = new JsonConfig();
		// Object-array mode with TestCaseStep as root class makes toJava return a TestCaseStep[],
		// which the cast below relies on.
		cfg.setArrayMode(JsonConfig.MODE_OBJECT_ARRAY);
		try {
			// Every new case is given ord 1000, overriding any value the caller set.
			tc.setOrd(1000);
			// The case is saved before the steps are checked, so a blank or "[]" step string still
			// stores the case.
			this.commonDao.saveObject(tc);
			if ((BlankUtil.isBlank(strStepArr)) || (strStepArr.equals("[]")))
				return;
			// Tabs and line breaks are removed everywhere, including inside string values, so
			// multi-line step text loses its line breaks.
			strStepArr = strStepArr.replace("\t", "").replace("\r", "").replace("\n", "");
			JSONArray jsonArr = JSONArray.fromObject(strStepArr);
			cfg.setRootClass(TestCaseStep.class);
			TestCaseStep[] steps = (TestCaseStep[]) JSONSerializer.toJava(jsonArr, cfg);
			List<TestCaseStep> list = Arrays.asList(steps);
			this.commonDao.batchSave(list);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public void modifyCaseTest(TestCase tc, String strSteps, String toBeDeleteUids) throws RuntimeException {
		JsonConfig cfg = null;
		cfg = new JsonConfig();
		cfg.setArrayMode(JsonConfig.MODE_OBJECT_ARRAY);
		try {
			//修改更新用例
			TestCase tc1 = (TestCase)this.commonDao.uniqueResultHQL("from TestCase c where c.testCaseUid=? and c.testCasePackage.packageUid=?", tc.getTestCaseUid(), tc.getTestCasePackage().getPackageUid());
			// If no case matches, step changes below are still applied.
			if (tc1 != null) {
				tc1.setComm(tc.getComm());
				tc1.setDesignerName(tc.getDesignerName());
				tc1.setEndCondition(tc.getEndCondition());
				tc1.setEvaluationStandard(tc.getEvaluationStandard());
				tc1.setHardwareConfiguration(tc.getHardwareConfiguration());
				tc1.setIdentifier(tc.getIdentifier());
				tc1.setModuleName(tc.getModuleName());
				tc1.setName(tc.getName());
				tc1.setParameterConfiguration(tc.getParameterConfiguration());
				tc1.setRefRequirements(tc.getRefRequirements());
				tc1.setPreconditionRestriction(tc.getPreconditionRestriction());
				tc1.setSoftwareConfiguration(tc.getSoftwareConfiguration());
				tc1.setTestConfiguration(tc.getTestConfiguration());
				tc1.setTestDescription(tc.getTestDescription());
				tc1.setSTestType(tc.getSTestType());
				this.commonDao.updateObject(tc1);//更新用例
			}
			//修改更新用例步骤（步骤不为空直接操作）
			if (!BlankUtil.isBlank(strSteps)) {
				if (!strSteps.equals("[]")) {
					strSteps = strSteps.replace("\t", "").replace("\r", "").replace("\n", "");
					JSONArray jsonArr = JSONArray.fromObject(strSteps);
					cfg.setRootClass(TestCaseStep.class);
					TestCaseStep[] steps = (TestCaseStep[]) JSONSerializer.toJava(jsonArr,cfg);
					List<TestCaseStep> tempStepList = Arrays.asList(steps);
					//查询用例步骤条语句
					String sql = "from TestCaseStep ts where ts.id.stepUid =? and ts.id.testCase.testCaseUid =?";
					List<TestCaseStep> addLs = new ArrayList<TestCaseStep>();//需要新增的步骤列表
					List<TestCaseStep> updateLs = new ArrayList<TestCaseStep>();//需要修改的步骤列表
					for (int i = 0; i < tempStepList.size(); ++i) {
						TestCaseStep step = tempStepList.get(i);
						//通过用例id和用例步骤id检查数据库中是否存在该条用例步骤
						TestCaseStep step2 = (TestCaseStep)this.commonDao.uniqueResultHQL(sql, step.getId().getStepUid(),tc.getTestCaseUid());
						// 如果存在该用例步骤，那么修改更新数据（根据提供对应的修改字段进行一一修改）
						// 不存在的用例步骤，将其加入上面新增数据的列表中
						if (step2 != null) {
							// Only these fields are copied onto the stored step; its other fields
							// keep their values.
							step2.setComm(step.getComm());
							step2.setEvaluateStd(step.getEvaluateStd());
							step2.setExpectedResult(step.getExpectedResult());
							step2.setInput(step.getInput());
							step2.setOperation(step.getOperation());
							step2.setPreconditionRestriction(step.getPreconditionRestriction());
							step2.setRefRequirements(step.getRefRequirements());
							step2.setTestPurpose(step.getTestPurpose());
							updateLs.add(step2);
						} else {
							addLs.add(step);
						}
					}
					// New steps are saved before existing ones are updated.
					this.commonDao.batchSave(addLs);//批量保存
					this.commonDao.batchUpdate(updateLs);//批量更新
				}
			}
			//删除步骤记录，如果uid为空，则直接返回
			if (!StringUtils.isNotBlank(toBeDeleteUids))
				return;
			String schl = "from TestCaseStep ts where ts.id.stepUid in(:stepUids) and ts.id.testCase.testCaseUid =:testCaseUid";
			//封装查询参数
			Map map = new HashMap();
			// A comma-separated list such as "a,b" binds as ["a","b"]; nothing is trimmed, so "a,
			// b" yields " b", which matches no step. Deletion is limited to steps of this case.
			map.put("stepUids", toBeDeleteUids.split(","));
			map.put("testCaseUid", tc.getTestCaseUid());
			List<TestCaseStep> stps = this.commonDao.findObjectsByQueryNamedParam(schl, map, Integer.MAX_VALUE);
			if (stps.isEmpty())
				return;
			this.commonDao.deleteAll(stps);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void deleteTestCase(String packageUid, String testCaseUids) throws RuntimeException {
		try {
			String hql = "FROM TestCase t WHERE t.testCasePackage.packageUid=:packageUid and t.testCaseUid in(:testCaseUids)";
			Map param = new HashMap();
			param.put("testCaseUids", testCaseUids.split(","));
			param.put("packageUid", packageUid);
			List<TestCase> testCaseList = this.commonDao.findObjectsByQueryNamedParam(hql, param, Integer.MAX_VALUE);
			if (testCaseList.isEmpty())
				return;
			this.commonDao.deleteAll(testCaseList);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
