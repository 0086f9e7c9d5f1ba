package com.torleto.test.service.impl;

import com.torleto.Core.JsonPage;
import com.torleto.dao.CommonDao;
import com.torleto.domain.File;
import com.torleto.domain.Project;
import com.torleto.domain.User;
import com.torleto.service.impl.CommonMethodInvoker;
import com.torleto.test.domain.RTestDescCaseFile;
import com.torleto.test.domain.RTestDescCaseItemEdition;
import com.torleto.test.domain.STestActivityStatus;
import com.torleto.test.domain.STestCaseStatus;
import com.torleto.test.domain.TestActivityStage;
import com.torleto.test.domain.TestActivityStageId;
import com.torleto.test.domain.TestDesc;
import com.torleto.test.domain.TestDescFormatDoc;
import com.torleto.test.domain.TestDescSection;
import com.torleto.test.domain.TestDescStepResult;
import com.torleto.test.domain.TestDescriptionCaseResult;
import com.torleto.test.domain.TestsActivity;
import com.torleto.test.service.TestActivityService;
import com.torleto.utils.ConfigUtil;
import com.torleto.utils.FileUtil;
import com.torleto.utils.RandomUUID32;
import com.torleto.utils.Utils;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Service;

/*
 * This file holds the first part of TestActivityServiceImpl. It covers the activity and stage
 * operations (add, load, modify, delete) and the copying of a test description into a new stage.
 * Member used here and declared in another part:
 *   public void deleteStageRelation(String activityUid, String stageUid, TestActivityStage stage) throws RuntimeException
 */
@Service("testActivityService")
public class TestActivityServiceImpl extends CommonMethodInvoker implements TestActivityService {
	@Resource
	private CommonDao commonDao;
    
    /**
     * 添加测试活动计划
     * @param activity
     * @param projectId
     * @throws RuntimeException
     */
	@Override
	public void addActivity(User user,TestsActivity activity, Integer projectId)
			throws RuntimeException {
		try {
			//此方法要获取已有测试活动中order最大的值，进行加1处理
			Integer maxOrd = (Integer) commonDao.uniqueResultHQL("select Max(t.ord) from TestsActivity t");
			int ord =1;//默认添加第一个为1
			if(maxOrd!=null){
				ord = maxOrd+1;
			}
			
			Project project = commonDao.getObject(projectId, Project.class);
			project.setId(projectId);
			activity.setProject(project);
			
			activity.setUid(RandomUUID32.getUUID32());
			activity.setCreateTime(new Date());
			activity.setPerson(user.getPerson());
			activity.setOrd(ord);
			commonDao.saveObject(activity);
			//封装测试轮次初始化实体信息
			TestActivityStage stage = createInitialStage(activity);

            TestDesc testDesc = new TestDesc();  //创建首轮测试时的测试说明
            testDesc.setTestDescUid(RandomUUID32.getUUID32());
            testDesc.setOperatorName(user.getPerson().getName());
            testDesc.setPersonByOperatorId(user.getPerson());
            testDesc.setPersonByUserId(user.getPerson());
            testDesc.setCreateTime(new Date());
            testDesc.setCreatorName(user.getPerson().getName());
            testDesc.setOperateDate(new Date());
            testDesc.setTagCount(0);
            testDesc.setProjectName(project.getName());
            testDesc.setName(activity.getName()+"-"+stage.getName());     //测试说明名称规则：测试活动名称+"-"+测试轮次名称
            testDesc.setTagPrefix(Utils.random4()+"WD");    //默认是4位数字加字符串"WD"
            testDesc.setProjectId(project.getId());
            commonDao.saveObject(testDesc);

            // The description is saved before the stage so that the stage refers to a persisted
            // description.
            stage.setTestDesc(testDesc);

			commonDao.saveObject(stage);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	/**
	 * 新增测试活动时初始化测试轮次
	 * @param activity
	 * @return
	 * @throws RuntimeException
	 */
	private static TestActivityStage createInitialStage(TestsActivity activity)throws RuntimeException {
		TestActivityStage stage = new TestActivityStage();
		try {
			//默认首轮测试时间与活动时间一致
			Date startTime = activity.getStartTime();
			Date dueTime = activity.getDueTime();
			TestActivityStageId stageId = new TestActivityStageId();
			
			STestActivityStatus stageStatus = new STestActivityStatus();
			
			stage.setStartTime(startTime);
			stage.setDueTime(dueTime);
			//设置测试轮次的初始状态
			stageStatus.setId((short)1);
			stage.setSTestActivityStatus(stageStatus);
            //初始化测试轮次ID
			stageId.setStageUid(RandomUUID32.getUUID32());
			stageId.setTestActivity(activity);
			stage.setId(stageId);
			// The first stage gets ord 0. addTestStage also uses 0 when an activity has no live
			// stage. The stage is only built here; the caller saves it.
			stage.setOrd(0);
			stage.setCreateTime(new Date());
			stage.setName("首轮测试");
			
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return stage;
	}

    /**
     * 加载活动计划
     * @param projectId
     * @return
     * @throws RuntimeException
     */
	@Override
	public JsonPage loadActivity(Integer projectId) throws RuntimeException {
		JsonPage page = new JsonPage();
		try {
			// Deleted activities are excluded, and the newest ord comes first.
			List<TestsActivity> list = (List<TestsActivity>) commonDao.findObjectsByQuery("from TestsActivity t where t.project.id=?  and t.deleted is false order by t.ord DESC", projectId, Integer.MAX_VALUE);
			// For an empty result the page's root is left unset rather than set to an empty list.
			if(!list.isEmpty()){
				page.setRoot(list);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return page;
	}

    /**
     * 修改测试活动计划
     * @param activityVO
     * @throws RuntimeException
     */
	@Override
	public void modifyActivity(TestsActivity activityVO) throws RuntimeException {
		try {
			
			TestsActivity activity = null;
			if(activityVO != null){ 
				activity = commonDao.getObject(activityVO.getUid(), TestsActivity.class);
				// A null VO or an unknown uid does nothing. Only the fields below are copied; ord,
				// project, person and the deleted flag keep their stored values.
				if(activity == null) return;
				activity.setComm(activityVO.getComm());
				activity.setDefaultis(activityVO.isDefaultis());
				activity.setDueTime(activityVO.getDueTime());
				activity.setName(activityVO.getName());
				activity.setStartTime(activityVO.getStartTime());
				//活动计划-层次维护
				activity.setSTestActivityLevel(activityVO.getSTestActivityLevel());
				//活动计划-状态维护
				activity.setSTestActivityStatus(activityVO.getSTestActivityStatus());
				commonDao.updateObject(activity);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		
	}

    /**
     * 删除活动计划
     * @param activityUid
     * @throws Exception
     */
	@Override
	public void deleteActivity(String activityUid)
			throws Exception {
		// 软删除活动计划，并删除各轮次的关联关系
		List<Object[]> lis = commonDao
				.findObjectsByQuery(
						"select testActivity,stage from TestActivityStage stage right join stage.id.testActivity testActivity where testActivity.uid = ?",
						activityUid, Integer.MAX_VALUE);
		// The right join returns the activity even when it has no stage, with a null stage column.
		// The activity is flagged as deleted on every row.
		for (Object[] objects : lis) {
			if (objects[0] != null)
				((TestsActivity) objects[0]).setDeleted(true);
			if (objects[1] != null) {
				TestActivityStage stage = (TestActivityStage) objects[1];
				deleteStageRelation(activityUid,stage.getId().getStageUid(),stage);
			}
		}
       
	}

    /**
     * 加载测试轮次
     * @param activityUid
     * @return
     * @throws RuntimeException
     */
	@Override
	public JsonPage loadTestStage(String activityUid) throws RuntimeException {
		JsonPage page = new JsonPage();
		try {
			// A blank uid returns an empty page without querying.
			if(StringUtils.isNotBlank(activityUid)){
				// Stages come back in ascending ord, so the first stage comes first.
				List<TestActivityStage> list = (List<TestActivityStage>) commonDao
						.findObjectsByQuery(
								"from TestActivityStage ts where ts.id.testActivity.uid=? and ts.deleted is false order by ts.ord",
								activityUid, Integer.MAX_VALUE);
				if(!list.isEmpty()){

					page.setRoot(list);
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return page;
	}

    /**
     * 修改计划测试说明
     * @param activityUid
     * @param testStageId
     * @param testDescUid
     * @throws RuntimeException
     */
	@Override
	public void modifyActivityTestDesc(String activityUid,String testStageId,String testDescUid)throws RuntimeException {
		try {
			TestActivityStage stage = (TestActivityStage) commonDao
					.uniqueResultHQL(
							"from TestActivityStage t where t.id.testActivity.uid=? and t.id.stageUid=?",
							activityUid, testStageId);
			// An unknown activity/stage pair is ignored.
			if (stage == null) return;
			// Only the uid is set, so the stage refers to the description by key. Whether that
			// description exists is not checked here.
			TestDesc testDesc = new TestDesc();
			testDesc.setTestDescUid(testDescUid);
			stage.setTestDesc(testDesc);
			commonDao.updateObject(stage);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

	}

    /**
     * 增加测试轮次
     * @param stage  测试轮次实例
     * @param activityId   活动ID
     * @param detailedDescription   测试说明模式：true从上一轮复制；false：重新创建
     * @param user  当前用户
     * @param noAppendPath  复制附件时使用的上传路径
     */
	@Override
	public void addTestStage(TestActivityStage stage, String activityId,
			boolean detailedDescription, User user,String noAppendPath) throws RuntimeException {
		try {
			TestsActivity act = commonDao.getObject(activityId,
					TestsActivity.class);
			stage.setId(new TestActivityStageId(act, RandomUUID32.getUUID32()));
			stage.setCreateTime(new Date());
			if (user != null) {
				stage.setCreatorId(user.getPerson().getId());
			}
			//根据最大的orderid获取对象
			TestActivityStage existedStage = (TestActivityStage) commonDao
					.uniqueResultHQL(
							"from TestActivityStage ta where ta.ord =(select Max(t.ord) from TestActivityStage t where t.id.testActivity.uid=? and t.deleted is false) and ta.id.testActivity.uid=? and ta.deleted is false",
							activityId, activityId);
			//若最大值存在则ordid加1，否则置0
			if (existedStage != null) {
				// The query ignores deleted stages, so the new ord is one past the highest live
				// stage, or 0 when none is left. A new stage can therefore take the ord of a
				// deleted one.
				stage.setOrd(existedStage.getOrd()+1);
			}else{
				stage.setOrd(0);
			}
			// The previous description is copied only when copy mode is requested and the last
			// live stage has a description. Otherwise a fresh one is created.
			if (detailedDescription) { // 详细说明
				if (existedStage != null) {
					if (existedStage.getTestDesc() != null) {
						TestDesc lastStageDesc = commonDao.getObject(existedStage.getTestDesc().getTestDescUid(),TestDesc.class);
						String  name=act.getName() + "-"+ stage.getName();//测试说明名称规则：测试活动名称+"-"+测试轮次名称
						TestDesc testDesc=copyTestDescription(lastStageDesc.getTestDescUid(),act.getProject().getId(),noAppendPath,name);
					    stage.setTestDesc(testDesc);
					} else {
						saveNewTestDesc(user, act, stage);
					}
				} else {
					saveNewTestDesc(user, act, stage);
				}

			} else { //重新说明                
				saveNewTestDesc(user, act, stage);
			}
			commonDao.saveObject(stage);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * 新增测试说明
	 * @param user
	 * @param act
	 * @param actStage
	 * @throws Exception
	 */
	public void saveNewTestDesc(User user, TestsActivity act, TestActivityStage actStage) throws Exception {
		TestDesc testDesc = new TestDesc();
		testDesc.setTestDescUid(RandomUUID32.getUUID32());
		testDesc.setOperatorName(user.getPerson().getName());
		testDesc.setPersonByOperatorId(user.getPerson());
		testDesc.setPersonByUserId(user.getPerson());
		testDesc.setCreateTime(new Date());
		testDesc.setCreatorName(user.getPerson().getName());
		testDesc.setOperateDate(new Date());
		testDesc.setTagCount(0);
		testDesc.setProjectName(act.getProject().getName());
		testDesc.setName(act.getName() + "-"+ actStage.getName());     //测试说明名称规则：测试活动名称+"-"+测试轮次名称
		testDesc.setTagPrefix(Utils.random4() + "WD");     //默认是4位数字加字符串"WD"

		testDesc.setProjectId(act.getProject().getId());
		// The description is attached to the stage here, but the stage itself is saved by the
		// caller.
		actStage.setTestDesc(testDesc);
		commonDao.saveObject(testDesc);
	}
	
	/**
	 * 从上一轮测试说明复制
	 * @param testDescUid  上一轮测试说明Uid
	 * @param projectId    项目ID
	 * @param absolutePath    附件上传路径
	 * @param newDescName   新测试说明名称
	 * @return
	 * @throws Exception
	 */
	public TestDesc copyTestDescription(String testDescUid, Integer projectId, String absolutePath,String newDescName) throws Exception {
		// Returns null when no TestDesc has the given uid. All source rows are read before any
		// copy is saved.
		TestDesc newDesc = null;            //新测试说明
		String testDescHQL = "from TestDesc testDesc where testDesc.testDescUid=?";
		String descSectionHQL = "from TestDescSection tds where tds.id.testDesc.testDescUid=?";
		String descCaseResultHQL = "from TestDescriptionCaseResult tdcr where tdcr.id.testDescUid=?";
		String descStepResultHQL = "from TestDescStepResult tdsr where tdsr.id.testDescriptionCaseResult.id.testDescUid=?";
		String caseFileHQL = "select rFile,f from RTestDescCaseFile rFile left join rFile.id.file f where rFile.id.testDescUid=?";
		//格式化文档
		String docSectionHQL = "from TestDescFormatDoc tdfd where tdfd.id.testDesc.testDescUid = ?";
		//用例文档自定义区域项
		String descCaseItemEditionHql = "select tdie from RTestDescCaseItemEdition tdie,RFormatSectionItem rfsi,TestDescFormatDoc tdfc"
			+" where tdie.id.testDescriptionCaseResult.id.descCaseUid"
			+" in (select tdcr.id.descCaseUid from TestDescriptionCaseResult tdcr where tdcr.id.testDescUid=?)"  
			+" and tdie.id.formatItemEdition.id.uid=rfsi.id.itemUid and tdie.id.formatItemEdition.id.edition=rfsi.id.itemEdition and rfsi.id.docEditionUid =  tdfc.formatEdition.uid and tdfc.testDesc.testDescUid=? order by tdie.id.formatItemEdition.tag";
		List<TestDesc> list = commonDao.findObjectsByQuery(testDescHQL, testDescUid, 0);
		List<TestDescSection> sectionList = commonDao.findObjectsByQuery(descSectionHQL, testDescUid, 0);
		List<TestDescriptionCaseResult> caseResultList = commonDao.findObjectsByQuery(descCaseResultHQL, testDescUid, 0);
		List<TestDescStepResult> stepResultList = commonDao.findObjectsByQuery(descStepResultHQL, testDescUid, 0);
		List<Object[]> caseFileList = commonDao.findObjectsByQuery(caseFileHQL, testDescUid, Integer.MAX_VALUE);
		//格式化文档
		List<TestDescFormatDoc> docSectionList = commonDao.findObjectsByQuery(docSectionHQL, testDescUid, 0);
		List<RTestDescCaseItemEdition> descCaseItemList = commonDao.findObjectsByQuery(descCaseItemEditionHql, new Object[]{testDescUid,testDescUid},0);
			
		// One uid is generated before any row is written and reused by the copied description, its
		// case results and its case-file links, so every copied row points at the same new
		// description.
		String newTestDescUid = RandomUUID32.getUUID32(); //新测试说明Uid

		for (TestDesc desc : list) {
			newDesc = new TestDesc();
			BeanUtils.copyProperties(newDesc, desc);
			newDesc.setTestDescUid(newTestDescUid);
			newDesc.setProjectId(projectId);
			newDesc.setName(newDescName);			
			newDesc.setCreateTime(new Date());      //create new的测试说明，需将创建时间更新为最近时间
			newDesc.setOperateDate(new Date());     //create new的测试说明，需将最近时间更新为最近时间
			
			commonDao.saveObject(newDesc);

			//格式化文档
			if(docSectionList!=null&&docSectionList.size()>0){
				for(TestDescFormatDoc doc:docSectionList){
					if(doc.getTestDesc().getTestDescUid().equals(desc.getTestDescUid())){
						TestDescFormatDoc tdfd = new TestDescFormatDoc();
						PropertyUtils.copyProperties(tdfd, doc);
						tdfd.setTestDesc(newDesc);
						commonDao.saveObject(tdfd);
					}
				}
			}
		}

		for (TestDescSection section : sectionList) {
			TestDescSection newSection = new TestDescSection();
			BeanUtils.copyProperties(newSection, section);
			newSection.getId().setTestDesc(newDesc);
			commonDao.saveObject(newSection);
		}

		for (TestDescriptionCaseResult caseResult : caseResultList) {
			String descCaseUid = caseResult.getId().getDescCaseUid();
			TestDescriptionCaseResult newCaseResult = new TestDescriptionCaseResult();
			BeanUtils.copyProperties(newCaseResult, caseResult);
			// Only the description uid in the key changes; descCaseUid is kept, so a copied case
			// has the same case uid as its source. The step and item matching below relies on
			// this.
			newCaseResult.getId().setTestDescUid(newTestDescUid);
			STestCaseStatus status = new STestCaseStatus();
			// Copied cases get status id 3 and have result, people, dates and run times cleared,
			// so nothing from the previous round's run carries over into the new round.
			status.setId(3);
			newCaseResult.setSTestCaseStatus(status); // 重置复制出的用例状态与执行结果
			newCaseResult.setRecoverTime(null);
			newCaseResult.setResult(null);
			newCaseResult.setMonitorPersonName(null);
			newCaseResult.setTestPersonName(null);
			newCaseResult.setTestDate(null);
			newCaseResult.setRunBegin(null);
			newCaseResult.setRunFinish(null);
            
			commonDao.saveObject(newCaseResult);
			//保存用例文档自定义区域项
			for(RTestDescCaseItemEdition descCaseItem:descCaseItemList){
				// Items are matched on both the source description uid and the case uid, because
				// the item query joins through several tables rather than filtering on one key.
				if(descCaseItem.getId().getTestDescriptionCaseResult().getId().getTestDescUid().equals(caseResult.getId().getTestDescUid())
						&&(descCaseItem.getId().getTestDescriptionCaseResult().getId().getDescCaseUid().equals(caseResult.getId().getDescCaseUid()))){
				   RTestDescCaseItemEdition  newItem=new RTestDescCaseItemEdition();
				   PropertyUtils.copyProperties(newItem, descCaseItem);
				   newItem.getId().setTestDescriptionCaseResult(newCaseResult);
				   commonDao.saveObject(newItem);
			   }
			}
			
			if (caseFileList != null && caseFileList.size() > 0) {
				for (Object[] o : caseFileList) {
					RTestDescCaseFile cFile = (RTestDescCaseFile) o[0];
					if (cFile.getId().getDescCaseUid().equals(descCaseUid)) {
						File file = new File();
						BeanUtils.copyProperties(file, o[1]);
						// The attachment is copied as a file, from ConfigUtil.fileUploadPath plus
						// the stored relative path into absolutePath, and the new File row records
						// the path that the upload returns.
						file.setPath(FileUtil.uploadFileToServer(new java.io.File(ConfigUtil.fileUploadPath +  ((File) o[1]).getPath()), new java.io.File(ConfigUtil.fileUploadPath + ((File) o[1]).getPath()).getName(), absolutePath));
						// The id copied from the source is cleared so that saving inserts a new
						// File row instead of pointing at the old one.
						file.setId(null);
						commonDao.saveObject(file);
						// The link row is written only when saving the File produced an id.
						if(file.getId() != null){
							RTestDescCaseFile newCaseFile = new RTestDescCaseFile();
							BeanUtils.copyProperties(newCaseFile, cFile);
							newCaseFile.getId().setTestDescUid(newTestDescUid);
							newCaseFile.getId().setDescCaseUid(newCaseResult.getId().getDescCaseUid());
							newCaseFile.getId().setFile(file);
							commonDao.saveObject(newCaseFile);
						}
					}
				}
			}
			
			for (TestDescStepResult stepResult : stepResultList) {
				// Matching on descCaseUid alone is enough because stepResultList was already
				// limited to the source description.
				if (stepResult.getId().getTestDescriptionCaseResult().getId().getDescCaseUid().equals(newCaseResult.getId().getDescCaseUid())) {
					TestDescStepResult newStepResult = new TestDescStepResult();
					BeanUtils.copyProperties(newStepResult,stepResult);
					newStepResult.getId().setTestDescriptionCaseResult(newCaseResult);
					commonDao.saveObject(newStepResult);
				}
			}
		}

		return newDesc;
	}
	
	/**
	 * 修改计划状态
	 * @param activityId
	 * @param sTestActivityStatus
	 * @throws Exception 
	 */
	@Override
	public void modifyActivityStatus(String activityId, String sTestActivityStatus)
			throws Exception {
       if (StringUtils.isNotBlank(activityId)) {
			TestsActivity act=commonDao.getObject(activityId, TestsActivity.class);
			STestActivityStatus status=new STestActivityStatus();
			// The current status is copied into a new object and only its id is changed. The
			// activity then refers to another status by id, and the status instance it held before
			// is left unmodified.
			BeanUtils.copyProperties(status, act.getSTestActivityStatus());
			status.setId(Short.parseShort(sTestActivityStatus));
			
			act.setSTestActivityStatus(status);
		}
		
	}
	
	/**
	 * 修改轮次状态
	 * @param testStageId
	 * @param activityId
	 * @param sTestActivityStatus
	 * @throws Exception 
	 */
	@Override
	public String modifyStageStatus(String testStageId, String activityId,
			String sTestActivityStatus) throws Exception {
       
		String isNoSat="未启动";
		String success="success";
		
      if (StringUtils.isNotBlank(activityId) && StringUtils.isNotBlank(testStageId)) {
		TestActivityStage act=(TestActivityStage) commonDao.uniqueResultHQL("from TestActivityStage tas where tas.id.testActivity.uid=? and tas.id.stageUid=?",activityId,testStageId);
		if(act!=null){
			// The check is on the owning activity's status name, not the stage's. The method
			// returns "success" only when the stage exists and that activity is not "未启动"; in
			// every other case it returns null.
			if(!act.getId().getTestActivity().getSTestActivityStatus().getName().equals(isNoSat)){
			STestActivityStatus status=new STestActivityStatus();
			BeanUtils.copyProperties(status, act.getSTestActivityStatus());
			status.setId(Short.parseShort(sTestActivityStatus));
			act.setSTestActivityStatus(status); 
			
			return success;
			}
			
		}
		
		}
		return null;
		
	}
	
	/**
	 * 修改测试轮次
	 * @param testActivityStage
	 * @param activityUid
	 * @throws Exception 
	 */
	@Override
	public void modifyTestStage(TestActivityStage testActivityStage,
			String activityUid) throws Exception {
      if (StringUtils.isNotBlank(activityUid)) {
		 TestsActivity activity = new  TestsActivity();
		 activity.setUid(activityUid);
		 // The caller's stage is saved in full. Its activity is replaced by an object holding only
		 // the uid, so only the key relation is taken from activityUid.
		 testActivityStage.getId().setTestActivity(activity);
		 commonDao.updateObject(testActivityStage);
	  }
		
	}
	
	/**
	 * 删除该测试轮次已经所关联测试说明
	 * @param testStageId
	 * @param activityId
	 * @throws Exception 
	 */
	@Override
	public void deleteTestStage(String testStageId, String activityId) throws Exception {
		// Blank ids or an unknown stage do nothing.
		if (StringUtils.isNotBlank(testStageId) && StringUtils.isNotBlank(activityId)) {
			TestActivityStage act=(TestActivityStage) commonDao.uniqueResultHQL("from TestActivityStage tas where tas.id.testActivity.uid=? and tas.id.stageUid=?",activityId,testStageId);
			if (act != null) {
			deleteStageRelation(activityId,testStageId,act);
			}
		}
		
	}

	/**
	 * 根据Uid获取测试说明
	 * @param testDescUid
	 * @return
	 * @throws RuntimeException
	 */
	@Override
	public TestDesc getTestDescByUid(String testDescUid) throws RuntimeException {
		try {
			return commonDao.getObject(testDescUid, TestDesc.class);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

}
