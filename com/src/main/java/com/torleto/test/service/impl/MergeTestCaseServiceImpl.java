/*
 * Compares the test cases of one test description with those of another, one section at a time,
 * and merges the chosen cases, steps and attachments from one into the other. Read paths load a
 * main description into a shared cache keyed by the pair of description uids. They then build
 * per-section merged beans whose status is 1 for unchanged, 2 for new or 3 for modified. Write
 * paths copy or overwrite rows through CommonDao and patch both cache entries in place, so later
 * merged loads show status 1 without a rebuild. Callers can drop a pair's entries with resetCache
 * to force a reload.
 */
package com.torleto.test.service.impl;

import com.torleto.Core.JsonPage;
import com.torleto.dao.CommonDao;
import com.torleto.domain.File;
import com.torleto.test.beans.DescriptionTestCaseBean;
import com.torleto.test.beans.MergedTestDescCaseBean;
import com.torleto.test.domain.RTestDescCaseFile;
import com.torleto.test.domain.TestDesc;
import com.torleto.test.domain.TestDescSection;
import com.torleto.test.domain.TestDescSectionId;
import com.torleto.test.domain.TestDescStepResult;
import com.torleto.test.domain.TestDescriptionCaseResult;
import com.torleto.test.domain.TestDescriptionCaseResultId;
import com.torleto.test.service.MergeTestCaseService;
import com.torleto.test.utils.Cache;
import com.torleto.test.utils.CacheManager;
import com.torleto.utils.BeansUtil;
import com.torleto.utils.BlankUtil;
import com.torleto.utils.ConfigUtil;
import com.torleto.utils.FileUtil;
import com.torleto.utils.WarningUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.StringUtils;
import org.hibernate.Hibernate;
import org.hibernate.SQLQuery;
import org.springframework.stereotype.Service;

/**
 * Spring service named mergeTestCaseService; all database access goes through the injected
 * CommonDao and all comparison state lives in the singleton CacheManager.
 */
@SuppressWarnings("rawtypes")
@Service("mergeTestCaseService")
public class MergeTestCaseServiceImpl implements MergeTestCaseService{
	
	@Resource
	private CommonDao commonDao;
	/**
	 * Shared through CacheManager.getInstance(), so every caller sees the same "main…" and
	 * "merged…" entries built by loadMergedTestCase.
	 */
	private CacheManager<String, Object> cacheManager = CacheManager.getInstance();
	/**
	 * The step prefix marks per-case step maps stored in the same Cache as the cases themselves,
	 * so a key "step"+caseUid cannot collide with a bare case uid key.
	 */
	private final String stepKeyPrefix = "step";
	private final String mainKeyPrefix = "main";
	private final String mergedKeyPrefix = "merged";
	/**
	 * 加载主测试用例列表集
	 */
	@Override
	@SuppressWarnings("unchecked")
	public JsonPage loadMainTestCase(String testDescUid,String sectionUid)throws RuntimeException{
		// Returns the cases of one section in ord order, each with its step count; when the
		// section has no cases the page root is left as JsonPage created it.
		try {
			JsonPage jsonPage = new JsonPage();
			//查询规程下的用例数据和对应的步骤数
			String sql ="SELECT t.*,COUNT(s.step_uid) AS stepNumber FROM test_description_case_result t " +
					"LEFT JOIN test_desc_step_result s ON (t.desc_case_uid,t.test_desc_uid) = (s.desc_case_uid,s.test_desc_uid) " +
					"WHERE t.test_desc_uid =? and t.section_uid=? GROUP BY t.desc_case_uid ORDER BY t.ord";
			// The LEFT JOIN keeps cases without steps, so COUNT(s.step_uid) yields 0 for them
			// instead of dropping the row; grouping by desc_case_uid gives one row per case.
			SQLQuery sqlQuery=commonDao.findObjectsBySQL(sql);
			sqlQuery.setParameter(0,testDescUid);
			sqlQuery.setParameter(1, sectionUid);
			sqlQuery.addEntity(TestDescriptionCaseResult.class);
			sqlQuery.addScalar("stepNumber",Hibernate.INTEGER);
			// Each row is an Object[] because the query maps both an entity and a scalar: index 0
			// is the case entity and index 1 the stepNumber column.
			List<Object[]> list=WarningUtil.getListByCast(sqlQuery.list());
			if(!list.isEmpty()){
				List<TestDescriptionCaseResult> cases=new ArrayList<TestDescriptionCaseResult>();
				TestDescriptionCaseResult case_=null;
				for(Object[] obs:list){//循环赋值
					case_=(TestDescriptionCaseResult)obs[0];
					case_.setStepNumber((Integer)obs[1]);
					cases.add(case_);
				}
				jsonPage.setRoot(cases);
			}
			return jsonPage;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * 文件拼接字符串
	 */
	public String tissueFileStr(String testDescUid,String descCaseUid)throws Exception
	{
		// Joins every attachment of one case into a single string, one record per file, with
		// fields separated by "@##@" and records ended by "#%@%#".
		String hqlFile="from RTestDescCaseFile rf where rf.id.testDescUid=? and rf.id.descCaseUid=?";
		Object[] params={testDescUid,descCaseUid};
		List fileList = commonDao.findObjectsByQuery(hqlFile, params, Integer.MAX_VALUE);
		String fileStr="";
		if(!fileList.isEmpty())
		{
			for (Iterator iterator = fileList.iterator(); iterator.hasNext();) 
			{
				RTestDescCaseFile rd = (RTestDescCaseFile) iterator.next();
				File f=rd.getId().getFile();
				// For a file named "a" with suffix "txt", id 7 and path "/x" this appends
				// "a.txt@##@7@##@/x#%@%#"; with no files the result stays the empty string.
				fileStr=fileStr + f.getName()+"."+f.getSuffix()+ "@##@" + f.getId()+"@##@"+f.getPath()+"#%@%#";
			}	
		}
		return fileStr;	  		
	}
	
	/*
	 * 加载单个用例信息
	 */
	@Override
	public JsonPage loadTestCaseInfo(String descCaseUid,String testDescUid)throws RuntimeException{
		JsonPage jsonPage = new JsonPage();
		// Builds one DescriptionTestCaseBean holding the case, its attachment string and its steps
		// in ord order; the bean is added to the page even when the case is not found.
		try {
			DescriptionTestCaseBean bean = new DescriptionTestCaseBean();
			TestDescriptionCaseResult testCase = (TestDescriptionCaseResult) commonDao.uniqueResultHQL("from TestDescriptionCaseResult t where t.id.descCaseUid=? and t.id.testDescUid=?",descCaseUid,testDescUid);
			// The attachment string is only computed for an existing case, since it is stored on
			// the case object.
			if(testCase != null){
				bean.setTestCase(testCase);
				testCase.setFileStr(tissueFileStr(testDescUid,descCaseUid));
			}
			//步骤信息
			List<TestDescStepResult> steps = commonDao.findObjectsByQuery("from TestDescStepResult ts where ts.id.testDescriptionCaseResult.id.descCaseUid=? and ts.id.testDescriptionCaseResult.id.testDescUid=? order by ts.ord", new Object[]{descCaseUid,testDescUid}, Integer.MAX_VALUE);
			if(!steps.isEmpty()){
				bean.setTestCaseSteps(steps);
			}
			jsonPage.getRoot().add(bean);
			return jsonPage;
		} catch (Exception e) {
			throw new RuntimeException(e);
		} 
	}	
	
	/**
	 * 加载合并后的用例信息
	 * 1.加载主测试用例规程 
	 * 2.比对用例计算合并后的表现状态
	 */
	@Override
	public JsonPage loadMergedTestCase(String testDescUid,String otherTestDescUid,String sectionUid)throws Exception{
		/**
		 * 加载用例规程缓存数据
		 * 存储方式,键值为用例UID,值为用例对象
		 */
		String mainKey=mainKeyPrefix+testDescUid+otherTestDescUid;
		Cache<String, Object> cache=null;
		Map<String, MergedTestDescCaseBean> uidToBeanMap=null;
		// The main cache key joins both uids in order, e.g. testDescUid "A" and otherTestDescUid
		// "B" give "mainAB", so each ordered pair has its own copy of the main description's cases
		// and steps.
		if(!hasCache(mainKey)){
			cache=buildCache(testDescUid);
			cacheManager.put(mainKey, cache);
		}else{
			cache=cacheManager.get(mainKey);
		}
		/**
		 * 加载合并对应用例的数据并且计算对应的状态
		 * 键值为:目标用例规程uid
		 * 值为:所有合并用例集
		 */
		String mergedKey=mergedKeyPrefix+otherTestDescUid+testDescUid;
		// The merged key reverses the order ("mergedBA" for the same pair) and maps to a Cache
		// whose keys are section uids and whose values are the merged bean maps of that section.
		if(!hasCache(mergedKey)){//此用例规程对应的其他规程的合并用例集未创建
			uidToBeanMap=buildMergedBeans(otherTestDescUid,sectionUid,cache);
			Cache<String, Object> targetCache=new Cache<String, Object>();
			targetCache.put(sectionUid, uidToBeanMap);
			cacheManager.put(mergedKey, targetCache);
		}else{
			// The pair already has merged data for some sections; only the requested section is
			// built and added to that existing Cache.
			if(!cacheManager.get(mergedKey).containsKey(sectionUid)){//合并用例集没缓存
				uidToBeanMap=buildMergedBeans(otherTestDescUid, sectionUid,cache);
				cacheManager.get(mergedKey).put(sectionUid, uidToBeanMap);
			}else{//有缓存则从缓存里读取
				uidToBeanMap=(Map<String, MergedTestDescCaseBean>)cacheManager.get(mergedKey).get(sectionUid);
			}
		}
		//构造结果对象
		JsonPage jsonPage=new JsonPage();
		// The values keep the order of the LinkedHashMap built by buildMergedBeans, so the root
		// list follows the other description's ord order.
		if(!BlankUtil.isBlank(uidToBeanMap))jsonPage.setRoot(new ArrayList<MergedTestDescCaseBean>(uidToBeanMap.values()));
		return jsonPage;
	}
	
	/**
	 * 是否含有缓存数据
	 * @param key
	 * @return
	 */
	private boolean hasCache(String key){
		return cacheManager.containsKey(key);
	}
	/**
	 * 构建用例、步骤缓存
	 * @param descUid
	 * @return
	 * 键值为:测试用例uid
	 * 值为:测试用例信息对象
	 */
	private Cache<String, Object> buildCache(String descUid){
		// Holds every case of the description (all sections) under its case uid, plus one map per
		// case under "step"+caseUid from step uid to step; returns null when the description has
		// no cases.
		Cache<String, Object> cache=null;
		List<TestDescriptionCaseResult> cases=commonDao.findObjectsByQuery("from TestDescriptionCaseResult where id.testDescUid=?", descUid, Integer.MAX_VALUE);
		// With a null cache computeStatus finds no matching case, so every case of the other
		// description is reported as new (2).
		if(BlankUtil.isBlank(cases))return cache;
		cache=new Cache<String, Object>();
		for(TestDescriptionCaseResult testDescCase:cases){
			cache.put(testDescCase.getId().getDescCaseUid(), testDescCase);
		}
		//步骤信息
		List<TestDescStepResult> caseSteps=commonDao.findObjectsByQuery("from TestDescStepResult where id.testDescriptionCaseResult.id.testDescUid=?", descUid, Integer.MAX_VALUE);
		if(BlankUtil.isBlank(caseSteps))return cache;
		
		Map<String, Object> stepMap=null;
		// Steps are grouped by their owning case; the first step of a case creates its map and
		// later ones are added to it.
		for(TestDescStepResult step:caseSteps){
			String caseUid=step.getId().getTestDescriptionCaseResult().getId().getDescCaseUid();
			String stepUid=step.getId().getStepUid();
			String stepKey=stepKeyPrefix+caseUid;
			if(cache.containsKey(stepKey)){
				stepMap=(Map<String, Object>)cache.get(stepKey);
				stepMap.put(stepUid, step);
			}else{
				stepMap=new HashMap<String,Object>();
				stepMap.put(stepUid, step);
				cache.put(stepKey, stepMap);
			}
		}
		return cache;
	}
	
	/**
	 * 构建合并后的用例bean类集
	 */
	@SuppressWarnings("unchecked")
	private Map<String, MergedTestDescCaseBean> buildMergedBeans(String testDescUid,String sectionUid,Cache<String, Object> cases){
		// Loads the other description's cases of one section in ord order and turns each into a
		// MergedTestDescCaseBean keyed by case uid; returns null when the section has no cases.
		Map<String, MergedTestDescCaseBean> map=null;
		List<TestDescriptionCaseResult> otherCases=commonDao.findObjectsByQuery("from TestDescriptionCaseResult where id.testDescUid=? and sectionUid=? order by ord", new Object[]{testDescUid,sectionUid}, Integer.MAX_VALUE);
		if(BlankUtil.isBlank(otherCases))return map;
		//获取有测试用例的测试步骤集，并且放入map
		List<TestDescStepResult> otherSteps=commonDao.findObjectsByQuery("from TestDescStepResult where id.testDescriptionCaseResult.id.testDescUid=? and id.testDescriptionCaseResult.sectionUid=?", new Object[]{testDescUid,sectionUid}, Integer.MAX_VALUE);
		Map<String, List<TestDescStepResult>> testCaseStepResultMap=null;
		// Groups the section's steps by case uid once, so each case's step list is a map lookup
		// instead of a new query.
		if(!BlankUtil.isBlank(otherSteps)){
			testCaseStepResultMap=new HashMap<String, List<TestDescStepResult>>();
			for(TestDescStepResult otherStep:otherSteps){
				String testCaseUid=otherStep.getId().getTestDescriptionCaseResult().getId().getDescCaseUid();
				if(testCaseStepResultMap.containsKey(testCaseUid)){
					testCaseStepResultMap.get(testCaseUid).add(otherStep);
				}else{
					List<TestDescStepResult> testCaseStepResult = new ArrayList<TestDescStepResult>(1);
					testCaseStepResult.add(otherStep);
					testCaseStepResultMap.put(testCaseUid, testCaseStepResult);
				}
			}
		}
		//合并后的测试用例
		map=new LinkedHashMap<String, MergedTestDescCaseBean>();
		// Each bean carries the case's uid, name, identifier, ord, step count and the status
		// computed against the main description's cache.
		for(TestDescriptionCaseResult otherCase:otherCases){
			MergedTestDescCaseBean bean=new MergedTestDescCaseBean();
			String uid=otherCase.getId().getDescCaseUid();
			bean.setCaseUid(uid);
			bean.setName(otherCase.getName());
			//获取步骤
			List<TestDescStepResult> otherStepBeans=null;
			// A case with no steps gets a null list and a step count of 0.
			if(!BlankUtil.isBlank(testCaseStepResultMap))otherStepBeans=testCaseStepResultMap.get(uid);
			//计算步骤数
			int stepCount=0;
			if(!BlankUtil.isBlank(otherStepBeans))stepCount=otherStepBeans.size();
			bean.setIdentifier(otherCase.getIdentifier());
			bean.setOrd(otherCase.getOrd());
			bean.setStepCount(stepCount);
			bean.setStatus(computeStatus(otherCase, otherStepBeans, cases));
			map.put(uid, bean);
		}
		return map;
	}
	
	/**
	 * 计算合并状态: 1 未修改, 2 新增, 3 已修改
	 */
	@SuppressWarnings("unchecked")
	private int computeStatus(TestDescriptionCaseResult uidTestCase,List<TestDescStepResult> uidTestCaseSteps,Cache<String, Object> caseUidTestDescCases){
		// Matches the other description's case to the main description's case by the same case
		// uid, then compares fields in order; the first difference decides the result.
		String caseUid=uidTestCase.getId().getDescCaseUid();
		TestDescriptionCaseResult caseUidTestCase=null;
		if(null!=caseUidTestDescCases)caseUidTestCase=(TestDescriptionCaseResult)caseUidTestDescCases.get(caseUid);
		// No case with this uid exists in the main description, so the case counts as new.
		if(null==caseUidTestCase){//没有相同的
			return 2;
		}
		//对比用例,不同
		else if(
				isDifferent(uidTestCase.getName(), caseUidTestCase.getName()) || 
				isDifferent(uidTestCase.getComm(), caseUidTestCase.getComm()) ||
				isDifferent(uidTestCase.getPreconditionRestriction(), caseUidTestCase.getPreconditionRestriction()) ||
				isDifferent(uidTestCase.getEndCondition(), caseUidTestCase.getEndCondition()) ||
				isDifferent(uidTestCase.getRefRequirements(), caseUidTestCase.getRefRequirements()) ||
				!uidTestCase.getSTestType().getId().equals(caseUidTestCase.getSTestType().getId())
			)return 3;
		// The main description's steps for this case, keyed by step uid, as stored by buildCache.
		Map<String, TestDescStepResult> caseUidTestCaseSteps=(Map<String, TestDescStepResult>)caseUidTestDescCases.get(stepKeyPrefix+caseUid);
		//跟上面一个用例相同的情况下，都没有步骤
		if(BlankUtil.isBlank(uidTestCaseSteps) && BlankUtil.isBlank(caseUidTestCaseSteps)){
			return 1;
		}
		//步骤里有空的(正常来说步骤都有,出现这种情况说明数据错误了)
		else if(BlankUtil.isBlank(uidTestCaseSteps) || BlankUtil.isBlank(caseUidTestCaseSteps)){
			return 3;
		}
		//到此两者都有步骤集,且至少有一条步骤
		TestDescStepResult caseUidTestCaseStep=null;
		// Differing step counts mean modified without comparing fields, e.g. 3 steps against 2
		// gives 3.
		if(caseUidTestCaseSteps.size()!=uidTestCaseSteps.size())return 3;
		for(TestDescStepResult uidTestCaseStep:uidTestCaseSteps){
			// Steps are matched by step uid, not by position, so order changes alone do not count
			// as a modification; a step uid missing from the main side returns 3.
			caseUidTestCaseStep=caseUidTestCaseSteps.get(uidTestCaseStep.getId().getStepUid());
			if(
					caseUidTestCaseStep == null || 
					isDifferent(uidTestCaseStep.getPreconditionRestriction(), caseUidTestCaseStep.getPreconditionRestriction()) ||
					isDifferent(uidTestCaseStep.getTestPurpose(), caseUidTestCaseStep.getTestPurpose()) ||
					isDifferent(uidTestCaseStep.getInput(), caseUidTestCaseStep.getInput()) ||
					isDifferent(uidTestCaseStep.getComm(), caseUidTestCaseStep.getComm()) ||
					isDifferent(uidTestCaseStep.getOperation(), caseUidTestCaseStep.getOperation()) ||
					isDifferent(uidTestCaseStep.getExpectedResult(), caseUidTestCaseStep.getExpectedResult()) 
			)return 3;
		}
		return 1;
	}
	/**是否不同*/
	private static boolean isDifferent(Object obj1,Object obj2){
		// Null-safe inequality: two nulls are equal, a null against a value differs, otherwise
		// equals() decides.
		if(obj1==null){
			if(obj2!=null)return true;
			return false;
		}
		if(obj1.equals(obj2))return false;
		return true;
	}
	
	/**
	 * 转为uid与对象集的map
	 * 
	 * @param list 对象集
	 * @throws RuntimeException
	 */
	private static Map<String,TestDescriptionCaseResult> toUidMap(List<TestDescriptionCaseResult> list) throws RuntimeException{
		// When two cases share a descCaseUid, the later one in the list replaces the earlier one
		// in the map.
		Map<String,TestDescriptionCaseResult> map = new HashMap<String,TestDescriptionCaseResult>();
		try {
			for(TestDescriptionCaseResult tr : list){
				map.put(tr.getId().getDescCaseUid(), tr);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return map;
	}
	
	/**合并测试用例*/
	//另外还将合并决策上来的数据存入新的规程中
	@SuppressWarnings("unchecked")
	private void mergeCases(String uidTestDescKey, String caseTestDescKey,String sectionUid,String testCaseUidS)throws RuntimeException{
		try {
			// Overwrites the cases named in testCaseUidS in the uidTestDescKey description with
			// the fields of the same-uid cases from caseTestDescKey, then replaces their steps
			// with copies of the source steps.
			Map<String,TestDescriptionCaseResult> updateCaseIdToCaseMap=null;
			//字符串参数
			Map param=new HashMap();
			String sql="from TestDescriptionCaseResult t where t.id.testDescUid =:testDescUid and t.sectionUid =:sectionUid  and t.id.descCaseUid in(:uids)";
			param.put("testDescUid", caseTestDescKey);
			param.put("sectionUid", sectionUid);
			// Case uids arrive as one string separated by "#", e.g. "c1#c2" selects c1 and c2.
			param.put("uids", testCaseUidS.split("#"));
			List<TestDescriptionCaseResult>updateCases=commonDao.findObjectsByQueryNamedParam(sql, param, Integer.MAX_VALUE);
			if(!updateCases.isEmpty())updateCaseIdToCaseMap=toUidMap(updateCases);
			//更新旧的数据
			String sql2="from TestDescriptionCaseResult t where t.id.testDescUid =:testDescUid and t.id.descCaseUid in(:caseUids)";
			param.put("testDescUid", uidTestDescKey);
			param.put("caseUids", testCaseUidS.split("#"));
			// The target cases are looked up by uid alone, without a section filter.
			List<TestDescriptionCaseResult> oldUpdateCases=commonDao.findObjectsByQueryNamedParam(sql2, param, Integer.MAX_VALUE);
			TestDescriptionCaseResult updateCase=null,oldUpdateCase=null;
			//遍历修改用例,的属性
			String mergedUidTestDnDKey=mergedKeyPrefix+caseTestDescKey+uidTestDescKey;
			String uidTestDnDKey=mainKeyPrefix+uidTestDescKey+caseTestDescKey;
			Cache<String, Object> uidCacheMap=cacheManager.get(uidTestDnDKey);
			Map<String, MergedTestDescCaseBean> mergedUidTestDnDMap=null;
			if(!oldUpdateCases.isEmpty()){
				for(int index=0;index<oldUpdateCases.size();index++){
					oldUpdateCase=oldUpdateCases.get(index);
					String oldUpdateCaseUid=oldUpdateCase.getId().getDescCaseUid();
					// Only cases that have a same-uid source case in the chosen section are
					// changed; the others are skipped.
					if(updateCaseIdToCaseMap.containsKey(oldUpdateCaseUid)){
						updateCase= updateCaseIdToCaseMap.get(oldUpdateCaseUid);
						//合并用例属性
						oldUpdateCase.setName(updateCase.getName());
						oldUpdateCase.setDesignerName(updateCase.getDesignerName());
						oldUpdateCase.setRefRequirements(updateCase.getRefRequirements());
						oldUpdateCase.setDesignDate(updateCase.getDesignDate());
						oldUpdateCase.setSTestType(updateCase.getSTestType());
						oldUpdateCase.setPreconditionRestriction(updateCase.getPreconditionRestriction());
						oldUpdateCase.setProductVersionModule(updateCase.getProductVersionModule());
						oldUpdateCase.setEndCondition(updateCase.getEndCondition());
						oldUpdateCase.setEvaluationStandard(updateCase.getEvaluationStandard());
						oldUpdateCase.setComm(updateCase.getComm());
						//单测试用例已合并，改变缓存状态，该用例+状态改为没有修改（已合并）
						if(hasCache(mergedUidTestDnDKey)){
							mergedUidTestDnDMap=(Map<String, MergedTestDescCaseBean>)cacheManager.get(mergedUidTestDnDKey).get(sectionUid);
							MergedTestDescCaseBean beanTest=mergedUidTestDnDMap.get(oldUpdateCaseUid);
							if(beanTest!=null){
								beanTest.setStatus(1);
								mergedUidTestDnDMap.put(oldUpdateCaseUid, beanTest);
							}
						}
						//其他调用规程相对此规程
						if(uidCacheMap!=null){
							uidCacheMap.put(oldUpdateCaseUid, oldUpdateCase);
						}
					}else continue;
				}
				// The whole loaded list is sent to batchUpdate, including cases the loop skipped.
				commonDao.batchUpdate(oldUpdateCases);
			}
			String sql3="from TestDescStepResult ts where ts.id.testDescriptionCaseResult.id.testDescUid=:testDescUid and ts.id.testDescriptionCaseResult.id.descCaseUid in(:uids)";
			param.put("testDescUid", uidTestDescKey);
			param.put("uids", testCaseUidS.split("#"));
			List<TestDescStepResult>oldTestCaseSteps=commonDao.findObjectsByQueryNamedParam(sql3, param, Integer.MAX_VALUE);
			if(!oldTestCaseSteps.isEmpty()){
				// All existing steps of the chosen cases in the target description are deleted
				// before the source steps are copied in, so the target ends with exactly the
				// source's steps.
				commonDao.deleteAll(oldTestCaseSteps);
			}
			String sql4="from TestDescStepResult ts where ts.id.testDescriptionCaseResult.id.testDescUid=:testDescUid and ts.id.testDescriptionCaseResult.id.descCaseUid in(:uids)";
			param.put("testDescUid", caseTestDescKey);
			param.put("uids", testCaseUidS.split("#"));
			List<TestDescStepResult> otherTestCaseSteps=commonDao.findObjectsByQueryNamedParam(sql4, param,  Integer.MAX_VALUE);
			Map<String, Object> caseCacheMap=null;
			List<TestDescStepResult>saveList=null;
			//存储用例步骤集到新的流程
			if(!otherTestCaseSteps.isEmpty()){
				saveList= new ArrayList<TestDescStepResult>();
				for(TestDescStepResult otherTestCaseStep:otherTestCaseSteps){
					TestDescriptionCaseResultId reId=null;
					//保存新流程中步骤对应的用例
					TestDescStepResult TestDescStep = (TestDescStepResult) BeansUtil.copyProperties(otherTestCaseStep,TestDescStepResult.class);
					reId=TestDescStep.getId().getTestDescriptionCaseResult().getId();
					reId.setTestDescUid(uidTestDescKey);
					saveList.add(TestDescStep);
					//存入缓存
					String keyStepOther=TestDescStep.getId().getStepUid();//用例步骤编号
					// The copied step is also put into the main cache's step map for its case,
					// keyed by step uid, when that map exists.
					if(uidCacheMap!=null){
						caseCacheMap =(Map<String, Object>)uidCacheMap.get(stepKeyPrefix+reId.getDescCaseUid());
					}
					if(caseCacheMap!=null){
						caseCacheMap.put(keyStepOther, TestDescStep);
					}
				}
				//一个用例测试合并执行更新步骤.
				if(!saveList.isEmpty()){
					commonDao.batchSave(saveList);
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	//插入的用例排序号为原排序号加上flowUidCounter
	public void modifyMergeTestCase(String uidTestDescKey, String uidSectionUid,
			String caseTestDescKey, String caseSectionUid,
			String insertTestCaseUids,String testCaseUidS,Integer flowUidCounter,String uploadDir)throws RuntimeException{
			// Runs in three stages: inserts the cases listed in insertTestCaseUids with their
			// attachments and steps, then merges the cases in testCaseUidS through mergeCases,
			// then calls pro_test_update_case_identifier for the target description and section.
			try {
				if(StringUtils.isNotBlank(insertTestCaseUids)){
					try {
						String sql="from TestDescriptionCaseResult t where t.id.testDescUid =:testDescUid and t.sectionUid =:sectionUid  and t.id.descCaseUid in(:uids)";
						String sqlFile="select rFile,f from RTestDescCaseFile rFile left join rFile.id.file f where rFile.id.testDescUid=:testDescUid and rFile.id.descCaseUid in (:descCaseUid)";
						List<TestDescriptionCaseResult> insertCases=null;
						//加载uid字符串对应测试用例
						Map param=new HashMap();
						// The uid array is reused for both the case query and the attachment
						// query, so both select the same cases from caseTestDescKey.
						String[] caseUidsS = insertTestCaseUids.split("#");
						param.put("testDescUid", caseTestDescKey);
						param.put("sectionUid", caseSectionUid);
						param.put("uids", caseUidsS);
						insertCases=commonDao.findObjectsByQueryNamedParam(sql, param, Integer.MAX_VALUE);
						Map param2=new HashMap();
						param2.put("testDescUid", caseTestDescKey);
						param2.put("descCaseUid", caseUidsS);
						List<Object[]> files=commonDao.findObjectsByQueryNamedParam(sqlFile, param2, Integer.MAX_VALUE);
						
						String mergedUidCaseTestDnDKey=mergedKeyPrefix+caseTestDescKey+uidTestDescKey;
						String uidCaseTestDnDKey=mainKeyPrefix+uidTestDescKey+caseTestDescKey;
						Cache<String, Object> uidCacheMap=cacheManager.get(uidCaseTestDnDKey);
						Map<String, MergedTestDescCaseBean> mergedUidCaseTestDnDMap=null;
						TestDescriptionCaseResult insertCase=null,saveTestDescriptionCaseResult=null;
						TestDescriptionCaseResultId deId=null;
						// Each inserted case is a copy of the source case with its description uid
						// and section changed to the target's; its case uid stays the same.
						if(!insertCases.isEmpty()){
							for(int i=0;i<insertCases.size();i++){
								insertCase=insertCases.get(i);
								saveTestDescriptionCaseResult=(TestDescriptionCaseResult)BeansUtil.copyProperties(insertCase, TestDescriptionCaseResult.class);
								deId=saveTestDescriptionCaseResult.getId();
								deId.setTestDescUid(uidTestDescKey);
								saveTestDescriptionCaseResult.setId(deId);
								saveTestDescriptionCaseResult.setSectionUid(uidSectionUid);
								// The new ord is offset by flowUidCounter, e.g. counter 10 and
								// source ord 3 give ord 13.
								saveTestDescriptionCaseResult.setOrd(flowUidCounter+insertCase.getOrd().intValue());
								// The merged cache of the pair is looked up under caseSectionUid,
								// the section the merged list was built for, and the inserted case
								// is marked as unchanged there.
								if(hasCache(mergedUidCaseTestDnDKey)){
									mergedUidCaseTestDnDMap=(Map<String, MergedTestDescCaseBean>)cacheManager.get(mergedUidCaseTestDnDKey).get(caseSectionUid);
									MergedTestDescCaseBean beanTest=mergedUidCaseTestDnDMap.get(deId.getDescCaseUid());
									//用例已合并
									if(beanTest!=null){
										beanTest.setStatus(1);
										mergedUidCaseTestDnDMap.put(deId.getDescCaseUid(), beanTest);
									}
								}
								if(uidCacheMap!=null){
									uidCacheMap.put(deId.getDescCaseUid(), saveTestDescriptionCaseResult);
								}
								// The copy is also placed into the main cache under its case uid
								// before being saved, so later status checks find it.
								commonDao.saveObject(saveTestDescriptionCaseResult);
							}
							//附件
							
							if(files!=null&&files.size()>0){
								// Each row pairs a case-file relation (index 0) with its file
								// (index 1); every file is uploaded again from
								// ConfigUtil.fileUploadPath plus its stored path into uploadDir.
								for (Object[] os : files) {
									
									File f=new File();
									BeanUtils.copyProperties(f, os[1]);
									f.setPath(FileUtil.uploadFileToServer(new java.io.File(ConfigUtil.fileUploadPath+((File) os[1]).getPath()), new java.io.File(ConfigUtil.fileUploadPath+((File) os[1]).getPath()).getName(), uploadDir));
									// The copied file's id is cleared so the saved File is a
									// separate record from the source file.
									f.setId(null);
									commonDao.saveObject(f);
									// The relation is only written once the new file has an id to
									// point to.
									if(f.getId()!=null)
									{
										RTestDescCaseFile r=new RTestDescCaseFile();
										BeanUtils.copyProperties(r, os[0]);
										// The relation id is replaced by a clone so that setting
										// the target description and new file on it does not
										// change the loaded source relation's id.
										PropertyUtils.setProperty(r, "id", BeanUtils.cloneBean(((RTestDescCaseFile) os[0]).getId()));
										r.getId().setTestDescUid(uidTestDescKey);
										r.getId().setFile(f);
										commonDao.saveObject(r);
									}
									
									
								}
							}
						}
					
						String sql4="from TestDescStepResult ts where ts.id.testDescriptionCaseResult.id.testDescUid=:testDescUid and ts.id.testDescriptionCaseResult.id.descCaseUid in(:uids)";
						Map param3=new HashMap();
						param3.put("testDescUid", caseTestDescKey);
						param3.put("uids", insertTestCaseUids.split("#"));
					
						List<TestDescStepResult> insertCaseSteps=commonDao.findObjectsByQueryNamedParam(sql4, param3,  Integer.MAX_VALUE);
						String keyStepOther=null;
						Map<String, Object> insertCacheMap=null;
						List<TestDescStepResult>saveList=null;
						//存储用例步骤集到新的流程
						if(!insertCaseSteps.isEmpty()){
							saveList= new ArrayList<TestDescStepResult>();
							for(TestDescStepResult otherTestCaseStep:insertCaseSteps){
								TestDescriptionCaseResultId reId=null;
								//保存新流程中步骤对应的用例
								TestDescStepResult TestDescStep = (TestDescStepResult) BeansUtil.copyProperties(otherTestCaseStep,TestDescStepResult.class);
								reId=TestDescStep.getId().getTestDescriptionCaseResult().getId();
								reId.setTestDescUid(uidTestDescKey);
								saveList.add(TestDescStep);
								//存入缓存
								keyStepOther=TestDescStep.getId().getStepUid();
								if(uidCacheMap!=null){
									insertCacheMap =(Map<String, Object>)uidCacheMap.get(stepKeyPrefix+reId.getDescCaseUid());
								}
								if(insertCacheMap!=null){
								insertCacheMap.put(keyStepOther, TestDescStep);
								}
							}
						//一个用例测试合并执行更新步骤.
						if(!saveList.isEmpty()){
							commonDao.batchSave(saveList);
						}
					   }
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
				}
				
				// Merging runs after insertion, in the same outer try, so any failure in either
				// stage surfaces as a RuntimeException.
				if(StringUtils.isNotBlank(testCaseUidS)){
					mergeCases(uidTestDescKey,caseTestDescKey,caseSectionUid,testCaseUidS);
				}
				// Called whenever no earlier stage fails, even when both uid strings are blank.
				commonDao.callProcedure("pro_test_update_case_identifier(?,?)", new Object[]{uidTestDescKey,uidSectionUid});
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	
	/**
	 * 比较流程之间的测试用例
	 * @param descCaseUid 测试用例uid
	 * @param uidTestDescKey 主比较版测试规程
	 * @param caseTestDescKey 目标比较版测试规程
	 * @throws RuntimeException
	 */
	@Override
	public JsonPage compareTestCase(String descCaseUid,String uidTestDescKey, String caseTestDescKey) throws RuntimeException {
		// Loads the same case uid from both descriptions and returns two beans in order: first the
		// uidTestDescKey version, then the caseTestDescKey version, each with attachments and
		// steps in ord order.
		JsonPage jsonPage = new JsonPage();
		TestDescriptionCaseResult testCase=null;
		try {
			String hqlUid="from TestDescriptionCaseResult ts where ts.id.descCaseUid=? and ts.id.testDescUid=?";
			String hqlStep="from TestDescStepResult tr where tr.id.testDescriptionCaseResult.id.descCaseUid=? and  tr.id.testDescriptionCaseResult.id.testDescUid=? order by tr.ord";
			
			DescriptionTestCaseBean bean = new DescriptionTestCaseBean();
			testCase=(TestDescriptionCaseResult) commonDao.uniqueResultHQL(hqlUid, descCaseUid,uidTestDescKey);
			testCase.setFileStr(tissueFileStr(uidTestDescKey,descCaseUid));
			bean.setTestCase(testCase);
		    // 步骤加载
		    List<TestDescStepResult> testCaseSteps = commonDao.findObjectsByQuery(hqlStep, new Object[]{descCaseUid,uidTestDescKey}, Integer.MAX_VALUE);
		    bean.setTestCaseSteps(testCaseSteps);
		    
		    // The second bean repeats the same queries with caseTestDescKey, so both sides are
		    // built identically for side-by-side comparison.
		    DescriptionTestCaseBean bean2 = new DescriptionTestCaseBean();
			testCase=(TestDescriptionCaseResult) commonDao.uniqueResultHQL(hqlUid,descCaseUid,caseTestDescKey);
			testCase.setFileStr(tissueFileStr(caseTestDescKey,descCaseUid));
			bean2.setTestCase(testCase);
		    List<TestDescStepResult> testCaseSteps2 = commonDao.findObjectsByQuery(hqlStep, new Object[]{descCaseUid,caseTestDescKey}, Integer.MAX_VALUE);
		    bean2.setTestCaseSteps(testCaseSteps2);
		    jsonPage.getRoot().add(bean);
		    jsonPage.getRoot().add(bean2);
		    return jsonPage;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	
	@Override
	public TestDesc getTestDescByUid(String uid)throws RuntimeException{
		try {
			// Any DAO exception is wrapped so callers only see RuntimeException.
			return commonDao.getObject(uid, TestDesc.class);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	/**
	 * 当用例合并等操作时，重置缓存
	 */
	@Override
	public void resetCache(String uidTestDescKey,String caseTestDnDKey){
		// Key construction mirrors loadMergedTestCase, where uidTestDescKey is testDescUid and
		// caseTestDnDKey is otherTestDescUid, so the next load rebuilds both caches for that pair.
		String uidTestDnDKey=mainKeyPrefix+uidTestDescKey+caseTestDnDKey;//流程比较关系－主测试用例
		String mergedUidTestDnDKey=mergedKeyPrefix+caseTestDnDKey+uidTestDescKey;
		cacheManager.remove(uidTestDnDKey);
		cacheManager.remove(mergedUidTestDnDKey);
	}
	
	/**加载测试用例规程ByUID*/
	@Override
	public TestDesc loadTestDescByUid(String testDescUid)throws RuntimeException{
		TestDesc testDesc=null;
		try {
			// A blank uid skips the lookup and returns null.
			if(StringUtils.isNotBlank(testDescUid)){
				testDesc=commonDao.getObject(testDescUid, TestDesc.class);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return testDesc;
	}
	@Override
	@SuppressWarnings("unchecked")
	public void modifyTestCaseRelateTestDesc(String uidTestDescKey,String testCaseUidS,String caseTestDescKey,String uploadDir)throws Exception{
	// Copies the chosen cases from uidTestDescKey into caseTestDescKey: first any missing sections
	// on their parent chain, then the case itself with the current design date, its attachments
	// and its steps.
	if(StringUtils.isNotBlank(testCaseUidS)){
		// Unlike the merge methods, these case uids are separated by commas.
		String[] testCaseUids = testCaseUidS.split(",");
		String sql = "from TestDescriptionCaseResult td where td.id.testDescUid=:testDescUid and td.id.descCaseUid in (:testCaseUids)";
		Map param=new HashMap();
		param.put("testCaseUids", testCaseUids);
		param.put("testDescUid", uidTestDescKey);
		List<TestDescriptionCaseResult> updateCases=null;
		updateCases=commonDao.findObjectsByQueryNamedParam(sql, param, 0);
		if(updateCases.size()>0){
			// The list is shared across all chosen cases, so sections gathered for an earlier case
			// are checked again for later ones.
			List<TestDescSection> reSections=new ArrayList<TestDescSection>();//需要存入新规程中的节点
			TestDesc testDesc=null;String deUid=null;
			for(TestDescriptionCaseResult u:updateCases){
				deUid=u.getId().getDescCaseUid();
				TestDescSection testDescSection=(TestDescSection) commonDao.uniqueResultHQL("from TestDescSection tdc where tdc.id.sectionUid=? and tdc.id.testDesc.testDescUid=?", u.getSectionUid(),uidTestDescKey);
				
				if(testDescSection!=null){
					// Collects the case's section and all its ancestors in the source description,
					// the case's own section first.
					getParentSectionNode(testDescSection,uidTestDescKey,reSections);
				}
				//存入章节集
				List<TestDescSection> oldReSection=new ArrayList<TestDescSection>();
				// Walking the list backwards checks and creates the outermost ancestors before
				// their children.
				for(int i=reSections.size()-1;i>=0;i--){
					testDesc=commonDao.getObject(caseTestDescKey, TestDesc.class);
					String sectionR = reSections.get(i).getId().getSectionUid();
					TestDescSection section2=(TestDescSection)commonDao.uniqueResultHQL("from TestDescSection tdc where tdc.id.sectionUid=? and tdc.id.testDesc.testDescUid=?", sectionR,testDesc.getTestDescUid());
					// Only sections that do not yet exist in the target description are created,
					// each keeping its section uid under the target TestDesc.
					if(section2==null){
						TestDescSection testDescSection3 = new TestDescSection();
						TestDescSection reSection_=reSections.get(i);
						BeansUtil.copyProperties(reSection_, testDescSection3);
						TestDescSectionId id3 =new TestDescSectionId(reSection_.getId().getSectionUid(),testDesc);
						testDescSection3.setId(id3);
						oldReSection.add(testDescSection3);
					}
				}
				 if(!oldReSection.isEmpty()){
					 commonDao.batchSaveOrUpdate(oldReSection);
				 }
				
				TestDescriptionCaseResult temp2 = new TestDescriptionCaseResult();
				BeansUtil.copyProperties(u, temp2);
				// The copy keeps the case uid but gets the target description uid and today's
				// design date; saveOrUpdate writes over an existing copy with the same id.
				temp2.setDesignDate(new Date());
				TestDescriptionCaseResultId Id2 =new TestDescriptionCaseResultId(u.getId().getDescCaseUid(),caseTestDescKey);
				temp2.setId(Id2);
				commonDao.saveOrUpdate(temp2);
				
				//附件
				List<Object[]> files=commonDao.findObjectsByQuery("select rFile,f from RTestDescCaseFile rFile left join rFile.id.file f where rFile.id.testDescUid=? and rFile.id.descCaseUid=?", new Object[]{uidTestDescKey,deUid}, Integer.MAX_VALUE);
				if(files!=null&&files.size()>0){
					for (Object[] os : files) {
						RTestDescCaseFile r2=(RTestDescCaseFile)os[0];
						//将对应的关系表指向复制后的对象
						if(r2.getId().getDescCaseUid().equals(deUid)){
						File f1=new File();
						BeanUtils.copyProperties(f1, os[1]);
						f1.setPath(FileUtil.uploadFileToServer(new java.io.File(ConfigUtil.fileUploadPath+((File) os[1]).getPath()), new java.io.File(ConfigUtil.fileUploadPath+((File) os[1]).getPath()).getName(), uploadDir));
						f1.setId(null);
						commonDao.saveObject(f1);
						if(f1.getId()!=null){
							//存入中间表
							RTestDescCaseFile r_=new RTestDescCaseFile();
							BeanUtils.copyProperties(r_, os[0]);
							// The cloned relation id gets the copied case's description and case
							// uids and the new file, leaving the source relation's id as loaded.
							PropertyUtils.setProperty(r_, "id", BeanUtils.cloneBean(((RTestDescCaseFile) os[0]).getId()));
							r_.getId().setTestDescUid(temp2.getId().getTestDescUid());
							r_.getId().setDescCaseUid(temp2.getId().getDescCaseUid());
							r_.getId().setFile(f1);
							commonDao.saveOrUpdate(r_);
						}
						}
					}
				}
				
				// The case's steps in the source description are copied with a cloned id whose
				// owning case is the new copy temp2.
				List<TestDescStepResult> result2=commonDao.findObjectsByQuery("from TestDescStepResult tdsr where tdsr.id.testDescriptionCaseResult.id.testDescUid=? and tdsr.id.testDescriptionCaseResult.id.descCaseUid=?", new Object[]{uidTestDescKey,deUid}, 0);
				for(Iterator it2=result2.iterator();it2.hasNext();){
					TestDescStepResult tr2 = (TestDescStepResult)it2.next();
					// Only steps whose case uid matches the copied case are written.
					if(tr2.getId().getTestDescriptionCaseResult().getId().getDescCaseUid().equals(temp2.getId().getDescCaseUid())){
						TestDescStepResult temp3 = new TestDescStepResult();
						BeanUtils.copyProperties(temp3, tr2);
						PropertyUtils.setProperty(temp3, "id", BeanUtils.cloneBean(tr2.getId()));
						temp3.getId().setTestDescriptionCaseResult(temp2);
						commonDao.saveOrUpdate(temp3);
					}
				}
			}
		}
		}
	}
	/**
	 * 获取父节点集
	 * @param sn 某章节
	 * @param testDDnDKey	测试用例规程主键id
	 * @param reSections  父节点集
	 */
	public void  getParentSectionNode(TestDescSection sn,String testDDnDKey,List<TestDescSection> reSections)throws RuntimeException{
		// Adds the section if not already listed, then recurses through parent uids in the same
		// description until a parent lookup returns null, so the list ends up ordered from child
		// to root.
		if(reSections.contains(sn)==false){
			reSections.add(sn);
		}
		// Sections are matched by section uid together with the description uid, so a parent found
		// in another description is not followed.
		TestDescSection pNode = (TestDescSection) commonDao.uniqueResultHQL("from TestDescSection tdc where tdc.id.sectionUid=? and tdc.id.testDesc.testDescUid=?",sn.getParentNodeUid(),testDDnDKey);
		if(pNode!=null){
			getParentSectionNode(pNode,testDDnDKey,reSections);
		}
	}
}
