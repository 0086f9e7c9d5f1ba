/*
 * Manages test activities, their ordered stages and the test description each stage points to,
 * through one CommonDao for every query and write. Creating an activity also creates its first
 * stage and an empty description, and adding a stage either deep-copies the previous stage's
 * description with copyTestDescription or creates an empty one. Statistic methods run native SQL
 * grouped per stage, pair the rows by position and fold them into per-activity totals, report
 * beans or chart datasets. Export writes the activity or stage tree as dom4j XML plus ticket XML
 * and copied attachments into a random folder under ConfigUtil.fileUploadPath and zips it. Import
 * reads that XML back in dependency order: importTestDescs returns an old-to-new description uid
 * map that every later step needs to re-key rows.
 */
package com.torleto.test.service.impl;

import com.torleto.Core.JsonPage;
import com.torleto.beans.OkitEventForProductExport;
import com.torleto.beans.OkitEventForProductImport;
import com.torleto.dao.CommonDao;
import com.torleto.domain.File;
import com.torleto.domain.Person;
import com.torleto.domain.Project;
import com.torleto.domain.SFileType;
import com.torleto.domain.User;
import com.torleto.formatdoc.domain.FormatEdition;
import com.torleto.product.domain.ProductVersionModule;
import com.torleto.service.impl.CommonMethodInvoker;
import com.torleto.test.beans.ActivityStatisticBean;
import com.torleto.test.beans.TestCountReportBean;
import com.torleto.test.domain.RTestDescCaseFile;
import com.torleto.test.domain.RTestDescCaseFileId;
import com.torleto.test.domain.RTestDescCaseItemEdition;
import com.torleto.test.domain.RTestDescCaseItemEditionId;
import com.torleto.test.domain.RTestDescStepTicket;
import com.torleto.test.domain.RTestDescStepTicketId;
import com.torleto.test.domain.STestActivityLevel;
import com.torleto.test.domain.STestActivityStatus;
import com.torleto.test.domain.STestCaseStatus;
import com.torleto.test.domain.STestType;
import com.torleto.test.domain.TestActivityStage;
import com.torleto.test.domain.TestActivityStageId;
import com.torleto.test.domain.TestDesc;
import com.torleto.test.domain.TestDescFormatDoc;
import com.torleto.test.domain.TestDescSection;
import com.torleto.test.domain.TestDescSectionId;
import com.torleto.test.domain.TestDescStepResult;
import com.torleto.test.domain.TestDescStepResultId;
import com.torleto.test.domain.TestDescriptionCaseResult;
import com.torleto.test.domain.TestDescriptionCaseResultId;
import com.torleto.test.domain.TestsActivity;
import com.torleto.test.service.TestActivityService;
import com.torleto.ticket.beans.TicketReportBean;
import com.torleto.ticket.domain.RTicketFile;
import com.torleto.ticket.domain.STicketPriority;
import com.torleto.ticket.domain.STicketResolution;
import com.torleto.ticket.domain.STicketSeverity;
import com.torleto.ticket.domain.STicketSource;
import com.torleto.ticket.domain.STicketStatus;
import com.torleto.ticket.domain.STicketType;
import com.torleto.ticket.domain.Ticket;
import com.torleto.ticket.domain.TicketHistory;
import com.torleto.utils.ApacheZipTool;
import com.torleto.utils.BlankUtil;
import com.torleto.utils.CommonTools;
import com.torleto.utils.ConfigUtil;
import com.torleto.utils.DateUtil;
import com.torleto.utils.FileUtil;
import com.torleto.utils.ImportAndExportUtil;
import com.torleto.utils.RandomUUID32;
import com.torleto.utils.Utils;
import com.torleto.utils.WarningUtil;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.URI;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map.Entry;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.annotation.Resource;
import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.hibernate.Hibernate;
import org.hibernate.SQLQuery;
import org.hibernate.transform.Transformers;
import org.jfree.data.category.DefaultCategoryDataset;
import org.springframework.stereotype.Service;

/*
 * TestActivityServiceImpl: the activity and stage operations (add, load, modify, delete), the
 * copying of a test description into a new stage, statistics, and the export and import of
 * activities.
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
			// Example: existing ords 1, 4 and 7 give maxOrd 7 and the new activity gets ord 8; an
			// empty table gives null and ord stays 1.
			int ord =1;//默认添加第一个为1
			if(maxOrd!=null){
				ord = maxOrd+1;
			}
			
			// The loaded project becomes the activity's owner and also supplies the project name
			// and id that are copied into the first description below.
			Project project = commonDao.getObject(projectId, Project.class);
			project.setId(projectId);
			activity.setProject(project);
			
			// The uid, creation time, creator person and ord are set here, so any values the
			// caller put in these fields are replaced.
			activity.setUid(RandomUUID32.getUUID32());
			activity.setCreateTime(new Date());
			activity.setPerson(user.getPerson());
			activity.setOrd(ord);
			// The activity is saved before its first stage is built, because the stage's composite
			// id embeds this activity and the stage row refers to it.
			commonDao.saveObject(activity);
			//封装测试轮次初始化实体信息
			TestActivityStage stage = createInitialStage(activity);

            // The first description is owned and operated by the caller's person and starts with
            // tag count 0; user and user.getPerson() must be non-null.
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
            // Example: activity "Release A" and the initial stage name give the description name
            // "Release A-" followed by that stage name.
            testDesc.setName(activity.getName()+"-"+stage.getName());     //测试说明名称规则：测试活动名称+"-"+测试轮次名称
            // The tag prefix is Utils.random4() followed by the literal "WD"; the existing comment
            // says four digits, which depends on what Utils.random4 returns.
            testDesc.setTagPrefix(Utils.random4()+"WD");    //默认是4位数字加字符串"WD"
            testDesc.setProjectId(project.getId());
            // The description is saved before being attached so the stage saved next refers to a
            // stored description row.
            commonDao.saveObject(testDesc);

            stage.setTestDesc(testDesc);

			commonDao.saveObject(stage);
		} catch (Exception e) {
			// Any exception, checked or not, is rethrown wrapped in RuntimeException. Rows already
			// saved are only undone if the surrounding transaction rolls back on it.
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
		// Builds an unsaved first stage for a new activity. It copies the activity's start and due
		// dates, gets status id 1, ord 0, the current time and the fixed first-round name, and its
		// composite id pairs the activity with a new uid. Nothing is written to the database here.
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
			// Ord 0 matches addTestStage, which gives the first stage ord 0 and later stages the
			// current highest ord plus one.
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
		// Returns the project's non-deleted activities in descending ord. When none match, root is
		// left unset instead of being given an empty list, so callers see JsonPage's default root.
		JsonPage page = new JsonPage();
		try {
			List<TestsActivity> list = (List<TestsActivity>) commonDao.findObjectsByQuery("from TestsActivity t where t.project.id=?  and t.deleted is false order by t.ord DESC", projectId, Integer.MAX_VALUE);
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
		// Only comm, defaultis, dates, name, level and status are copied from the incoming value
		// object; uid, project, person, ord, createTime and deleted keep their stored values.
		try {
			
			TestsActivity activity = null;
			// A null value object, or a uid with no stored activity, returns without any change or
			// error.
			if(activityVO != null){ 
				activity = commonDao.getObject(activityVO.getUid(), TestsActivity.class);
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
				// The loaded entity is updated in place, so the value object itself is never
				// written.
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
		// The right join returns the activity even when it has no stages, as one row with a null
		// stage. With n stages the activity appears in n rows and is flagged deleted in each.
		for (Object[] objects : lis) {
			// The deleted flag is set on the loaded activity without an update call, so it
			// persists through the session flush only. The activity is kept as a row, which is a
			// soft delete.
			if (objects[0] != null)
				((TestsActivity) objects[0]).setDeleted(true);
			if (objects[1] != null) {
				TestActivityStage stage = (TestActivityStage) objects[1];
				// Passing the already loaded stage makes deleteStageRelation also set the stage's
				// deleted flag, detach its description and clear that description's results and
				// step-ticket links.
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
		// A blank activity uid skips the query and returns an empty page. Stages come back in
		// ascending ord, so the first round, ord 0, is listed first; deleted stages are left out.
		JsonPage page = new JsonPage();
		try {
			if(StringUtils.isNotBlank(activityUid)){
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
			// The stage is found by the two parts of its composite key, activity uid and stage
			// uid. No match returns silently.
			TestActivityStage stage = (TestActivityStage) commonDao
					.uniqueResultHQL(
							"from TestActivityStage t where t.id.testActivity.uid=? and t.id.stageUid=?",
							activityUid, testStageId);
			if (stage == null) return;
			// The new TestDesc carries only the given uid, so only the stage's link changes; the
			// referenced description is neither loaded nor modified here.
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
			// The activity is loaded to build the stage's composite key and later to name the new
			// description and find its project.
			TestsActivity act = commonDao.getObject(activityId,
					TestsActivity.class);
			// A new stage uid is generated, so any id on the incoming stage is replaced; the
			// caller supplies the name, dates and status.
			stage.setId(new TestActivityStageId(act, RandomUUID32.getUUID32()));
			stage.setCreateTime(new Date());
			// The creator id is set only when a user is given, but saveNewTestDesc reads
			// user.getPerson(), so a user is required whenever a new empty description is created.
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
				// With no live stage the new stage gets ord 0, the same ord createInitialStage
				// gives a first round.
				stage.setOrd(existedStage.getOrd()+1);
			}else{
				stage.setOrd(0);
			}
			// Copy mode applies only when a previous live stage exists and has a description. With
			// no previous stage, a previous stage without a description, or detailedDescription
			// false, a new empty description is created.
			if (detailedDescription) { // 详细说明
				if (existedStage != null) {
					if (existedStage.getTestDesc() != null) {
						// The previous description is reloaded by uid so the copy starts from a
						// fully loaded entity rather than from the stage's association.
						TestDesc lastStageDesc = commonDao.getObject(existedStage.getTestDesc().getTestDescUid(),TestDesc.class);
						// The copy's name follows the same rule as new descriptions: activity
						// name, a hyphen, then the new stage's name.
						String  name=act.getName() + "-"+ stage.getName();//测试说明名称规则：测试活动名称+"-"+测试轮次名称
						// noAppendPath is the directory copied attachment files are uploaded into;
						// copyTestDescription saves the new description and all its child rows
						// before returning it.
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
			// The stage is saved last; in both branches its description has already been saved, by
			// copyTestDescription or by saveNewTestDesc.
			commonDao.saveObject(stage);
		} catch (Exception e) {
			// Failures are wrapped in RuntimeException; any description copy already saved is
			// undone only if the enclosing transaction rolls back.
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
		// Builds and saves an empty description for the given stage, owned and operated by the
		// user's person, with tag count 0 and project id and name taken from the activity. The
		// description is attached to the stage, but the stage itself is not saved here;
		// addTestStage saves it afterwards.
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
		// Example: activity "Release A" with stage "Round 2" gives the description name "Release
		// A-Round 2".
		testDesc.setName(act.getName() + "-"+ actStage.getName());     //测试说明名称规则：测试活动名称+"-"+测试轮次名称
		testDesc.setTagPrefix(Utils.random4() + "WD");     //默认是4位数字加字符串"WD"

		testDesc.setProjectId(act.getProject().getId());
		// Attaching before the save means the stage refers to this object, which becomes a stored
		// row when saveObject runs on the next line.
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
		// Deep-copies one description. All source rows are loaded first by the source uid, then a
		// new description with a new uid is saved along with re-keyed copies of its format docs,
		// sections, case results, custom item editions, attachment files and links, and step
		// results. Returns null when no description has testDescUid.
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
		// Each row pairs a case-file link with its File; the left join keeps links whose file is
		// absent, giving a null second element.
		List<Object[]> caseFileList = commonDao.findObjectsByQuery(caseFileHQL, testDescUid, Integer.MAX_VALUE);
		//格式化文档
		List<TestDescFormatDoc> docSectionList = commonDao.findObjectsByQuery(docSectionHQL, testDescUid, 0);
		List<RTestDescCaseItemEdition> descCaseItemList = commonDao.findObjectsByQuery(descCaseItemEditionHql, new Object[]{testDescUid,testDescUid},0);
			
		// One new uid is generated for the whole copy and reused as the description part of every
		// copied composite key, so all child rows point at the same new description.
		String newTestDescUid = RandomUUID32.getUUID32(); //新测试说明Uid

		// Matching on the uid yields the single source description; newDesc stays set after the
		// loop and is used as the parent for the sections copied below.
		for (TestDesc desc : list) {
			newDesc = new TestDesc();
			// BeanUtils.copyProperties(dest, orig) copies every readable property onto newDesc,
			// associations included as shared references; uid, project, name and both dates are
			// overwritten just after.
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

		// Each section keeps its sectionUid; only the description part of the composite key
		// changes to newDesc.
		for (TestDescSection section : sectionList) {
			TestDescSection newSection = new TestDescSection();
			BeanUtils.copyProperties(newSection, section);
			newSection.setId(new TestDescSectionId(section.getId().getSectionUid(), newDesc));
			commonDao.saveObject(newSection);
		}

		// Each case result keeps its descCaseUid and is re-keyed to the new description uid, then
		// its execution data is cleared below so the new stage starts with untested cases.
		for (TestDescriptionCaseResult caseResult : caseResultList) {
			String descCaseUid = caseResult.getId().getDescCaseUid();
			TestDescriptionCaseResult newCaseResult = new TestDescriptionCaseResult();
			BeanUtils.copyProperties(newCaseResult, caseResult);
			TestDescriptionCaseResultId newCaseResultId = new TestDescriptionCaseResultId();
			newCaseResultId.setDescCaseUid(descCaseUid);
			newCaseResultId.setTestDescUid(newTestDescUid);
			newCaseResult.setId(newCaseResultId);
			// Every copied case gets status id 3 in place of its old status, together with null
			// result, testers, test date and run times.
			STestCaseStatus status = new STestCaseStatus();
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
				if(descCaseItem.getId().getTestDescriptionCaseResult().getId().getTestDescUid().equals(caseResult.getId().getTestDescUid())
						&&(descCaseItem.getId().getTestDescriptionCaseResult().getId().getDescCaseUid().equals(caseResult.getId().getDescCaseUid()))){
				   RTestDescCaseItemEdition  newItem=new RTestDescCaseItemEdition();
				   PropertyUtils.copyProperties(newItem, descCaseItem);
				   newItem.setId(new RTestDescCaseItemEditionId(newCaseResult, descCaseItem.getId().getFormatItemEdition()));
				   commonDao.saveObject(newItem);
			   }
			}
			
			// Attachments are copied as files as well as rows: the source file under
			// ConfigUtil.fileUploadPath plus its stored path is uploaded into absolutePath, and
			// the value FileUtil.uploadFileToServer returns becomes the new File's path.
			if (caseFileList != null && caseFileList.size() > 0) {
				for (Object[] o : caseFileList) {
					RTestDescCaseFile cFile = (RTestDescCaseFile) o[0];
					if (cFile.getId().getDescCaseUid().equals(descCaseUid)) {
						File file = new File();
						BeanUtils.copyProperties(file, o[1]);
						file.setPath(FileUtil.uploadFileToServer(new java.io.File(ConfigUtil.fileUploadPath +  ((File) o[1]).getPath()), new java.io.File(ConfigUtil.fileUploadPath + ((File) o[1]).getPath()).getName(), absolutePath));
						// Clearing the id makes saveObject store the copied File as a new row
						// instead of reusing the source row's id.
						file.setId(null);
						commonDao.saveObject(file);
						// The link row is written only when saving the File produced an id, so a
						// link never refers to an unsaved file.
						if(file.getId() != null){
							RTestDescCaseFile newCaseFile = new RTestDescCaseFile();
							BeanUtils.copyProperties(newCaseFile, cFile);
							// The new link is keyed by the new description uid, the unchanged case
							// uid and the new File.
							newCaseFile.setId(new RTestDescCaseFileId(newTestDescUid, newCaseResult.getId().getDescCaseUid(), file));
							commonDao.saveObject(newCaseFile);
						}
					}
				}
			}
			
			// Step results are matched by case uid only; every step in stepResultList was queried
			// by the source description uid, so this selects exactly this case's steps.
			for (TestDescStepResult stepResult : stepResultList) {
				if (stepResult.getId().getTestDescriptionCaseResult().getId().getDescCaseUid().equals(newCaseResult.getId().getDescCaseUid())) {
					TestDescStepResult newStepResult = new TestDescStepResult();
					BeanUtils.copyProperties(newStepResult,stepResult);
					// Each step keeps its stepUid and is re-keyed to the saved case copy. Unlike
					// the case fields, step fields such as result are copied unchanged.
					newStepResult.setId(new TestDescStepResultId(newCaseResult, stepResult.getId().getStepUid()));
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
       // A blank activity uid does nothing. Otherwise a new status object is filled from the
       // current one and given the parsed id; no update call follows, so the change relies on the
       // session flush, and a non-numeric status string throws NumberFormatException.
       if (StringUtils.isNotBlank(activityId)) {
			TestsActivity act=commonDao.getObject(activityId, TestsActivity.class);
			STestActivityStatus status=new STestActivityStatus();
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
       
		// The stage status changes only when the owning activity's status name differs from the
		// isNoSat literal; the method then returns "success". Blank ids, an unknown stage or an
		// activity in that state return null.
		String isNoSat="未启动";
		String success="success";
		
      if (StringUtils.isNotBlank(activityId) && StringUtils.isNotBlank(testStageId)) {
		TestActivityStage act=(TestActivityStage) commonDao.uniqueResultHQL("from TestActivityStage tas where tas.id.testActivity.uid=? and tas.id.stageUid=?",activityId,testStageId);
		if(act!=null){
			// The check reads the parent activity's status name, not the stage's own, so the
			// activity must have a status with a name.
			if(!act.getId().getTestActivity().getSTestActivityStatus().getName().equals(isNoSat)){
			STestActivityStatus status=new STestActivityStatus();
			BeanUtils.copyProperties(status, act.getSTestActivityStatus());
			status.setId(Short.parseShort(sTestActivityStatus));
			// The new status is set on the loaded stage without an update call, so it is written
			// only when the session flushes.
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
      // A blank activity uid does nothing. Otherwise the incoming stage is re-pointed at a
      // placeholder activity holding only the uid and passed whole to updateObject, so its stage
      // uid must already be set and every field it carries is written as given.
      if (StringUtils.isNotBlank(activityUid)) {
		 TestsActivity activity = new  TestsActivity();
		 activity.setUid(activityUid);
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
		// Blank ids or no matching stage do nothing. Because the loaded stage is passed on,
		// deleteStageRelation also sets its deleted flag.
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
			// Wraps any DAO exception in RuntimeException so callers deal with one unchecked type.
			return commonDao.getObject(testDescUid, TestDesc.class);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}



    @Override
	@SuppressWarnings("unchecked")
	public List<TestCountReportBean> loadActivityTestCaseStatistic(String testActivityIds) throws Exception{
		// The name query only checks that at least one of the comma-separated activity uids
		// exists; when none does, null is returned and no statistics are queried.
		String hql="select ta.name from TestsActivity ta where ta.uid in(:uids)";
		Map<String,Object> param=new HashMap<String,Object>();
		// Example: "a,b" is bound as the array {"a","b"} to the name check and to both native
		// queries below.
		param.put("uids", testActivityIds.split(","));
		List<String> activityNames=commonDao.findObjectsByQueryNamedParam(hql,  param, Integer.MAX_VALUE);
		if(activityNames.isEmpty()){
			return null;
		}
		// One row per live stage. The chain of left joins from stage to section, case result, step
		// result, step-ticket link and ticket lets the CASE sums count linked tickets with type_id
		// 1 by severity_id 1 to 4, plus those with status_id other than 3 as leave counts; other
		// type ids feed the improve counts. Stages without tickets get zeros.
		StringBuilder sb=new StringBuilder()
											.append("SELECT {ta.*}, ")
											.append("tas.stage_uid AS stageUid,")
											.append("tas.stage_name AS stageName,")
											.append("tas.start_time    AS startTime,")
											.append("tas.due_time      AS dueTime,")
											.append(" SUM(CASE WHEN t.severity_id=1 AND t.type_id=1 THEN 1 ELSE 0 END) AS ticketCount1,")
											.append(" SUM(CASE WHEN t.severity_id=1 AND t.type_id=1 AND t.status_id!=3 THEN 1 ELSE 0 END) AS leaveCount1,")
											.append(" SUM(CASE WHEN t.severity_id=2 AND t.type_id=1 THEN 1 ELSE 0 END) AS ticketCount2,")
											.append(" SUM(CASE WHEN t.severity_id=2 AND t.type_id=1 AND t.status_id!=3 THEN 1 ELSE 0 END) AS leaveCount2,")
											.append(" SUM(CASE WHEN t.severity_id=3 AND t.type_id=1 THEN 1 ELSE 0 END) AS ticketCount3,")
											.append(" SUM(CASE WHEN t.severity_id=3 AND t.type_id=1 AND t.status_id!=3 THEN 1 ELSE 0 END) AS leaveCount3,")
											.append(" SUM(CASE WHEN t.severity_id=4 AND t.type_id=1 THEN 1 ELSE 0 END) AS ticketCount4,")
											.append(" SUM(CASE WHEN t.severity_id=4 AND t.type_id=1 AND t.status_id!=3 THEN 1 ELSE 0 END) AS leaveCount4,")
											.append(" SUM(CASE WHEN t.type_id!=1 THEN 1 ELSE 0 END) AS improveCount,")
											.append(" SUM(CASE WHEN t.type_id!=1 AND t.status_id!=3 THEN 1 ELSE 0 END) AS improveLeaveCount")
											.append(" FROM test_activity_stage tas LEFT JOIN test_activity ta ON (tas.activity_uid = ta.uid)")
											.append(" LEFT JOIN test_desc_section tds")
											.append(" ON tds.test_desc_uid = tas.test_desc_uid")
											.append(" LEFT JOIN test_description_case_result td") 
											.append(" ON td.test_desc_uid = tds.test_desc_uid AND td.section_uid=tds.section_uid") 
											.append(" LEFT JOIN test_desc_step_result tdsr")
											.append(" ON tdsr.test_desc_uid = td.test_desc_uid")
											.append(" AND tdsr.desc_case_uid = td.desc_case_uid")
											.append(" LEFT JOIN r_test_desc_step_ticket rt")
											.append(" ON rt.step_uid = tdsr.step_uid")
											.append(" AND rt.desc_case_uid = tdsr.desc_case_uid")
											.append(" AND rt.test_desc_uid = tdsr.test_desc_uid")
											.append(" LEFT JOIN ticket t")
											.append(" ON t.uid = rt.ticket_uid")
											.append(" WHERE tas.activity_uid in(:uids) AND tas.is_deleted=0")
											.append(" GROUP BY tas.stage_uid")
											.append(" ORDER BY ta.ord desc,tas.ord asc");
		// {ta.*} lets addEntity map the activity columns to a TestsActivity under alias ta, and
		// aliasToBean then copies ta and every scalar alias into the same-named
		// ActivityStatisticBean properties.
		SQLQuery query=commonDao.findObjectsBySQL(sb.toString());
		query.setProperties(param);
		query.addEntity("ta", TestsActivity.class);
		query.addScalar("stageUid", Hibernate.STRING);
		query.addScalar("stageName", Hibernate.STRING);
		query.addScalar("startTime",Hibernate.DATE);
		query.addScalar("dueTime",Hibernate.DATE);
		query.addScalar("ticketCount1",Hibernate.INTEGER);
		query.addScalar("ticketCount2",Hibernate.INTEGER);
		query.addScalar("ticketCount3",Hibernate.INTEGER);
		query.addScalar("ticketCount4",Hibernate.INTEGER);
		query.addScalar("leaveCount1",Hibernate.INTEGER);
		query.addScalar("leaveCount2",Hibernate.INTEGER);
		query.addScalar("leaveCount3",Hibernate.INTEGER);
		query.addScalar("leaveCount4",Hibernate.INTEGER);
		query.addScalar("improveCount",Hibernate.INTEGER);
		query.addScalar("improveLeaveCount",Hibernate.INTEGER);
		query.setResultTransformer(Transformers.aliasToBean(ActivityStatisticBean.class));
		List<ActivityStatisticBean> stages=WarningUtil.getListByCast(query.list());
		// Case counts use a separate query without the step and ticket joins, which would repeat
		// each case once per step and ticket. COUNT gives cases, status_id 2 counts as accepted,
		// and status_id 1 or 2 as tested.
		SQLQuery query2=commonDao.findObjectsBySQL("SELECT tas.test_desc_uid,COUNT(td.desc_case_uid) caseCount,SUM(CASE " +
				" WHEN td.status_id = 2 THEN 1 ELSE 0 END) AS acceptCount," +
				"SUM(CASE WHEN td.status_id=1 OR td.status_id=2 THEN 1 ELSE 0 END) AS testedCount " +
				"FROM test_activity_stage tas LEFT JOIN test_activity ta ON (tas.activity_uid = ta.uid) " +
				" LEFT JOIN test_desc_section tds ON tds.test_desc_uid = tas.test_desc_uid" +
				" LEFT JOIN test_description_case_result td ON td.test_desc_uid = tds.test_desc_uid " +
				"AND td.section_uid = tds.section_uid " +
				"WHERE tas.activity_uid in(:uids) AND tas.is_deleted=0 " +
				"GROUP BY tas.stage_uid " +
				"ORDER BY ta.ord desc, tas.ord asc");
		query2.setProperties(param);
		// Both queries share the same WHERE, GROUP BY and ORDER BY, so row i of each belongs to
		// the same stage; buildTestCountReport pairs them purely by index and depends on that.
		return buildTestCountReport(stages, WarningUtil.getListByCast(query2.list()));
	}

	/**
	 * Pairs stage rows with case-count rows by position, fills per-stage percentages and ticket
	 * sums, groups stages by activity, orders the activities by ord ascending, appends one totals
	 * row per activity and wraps each group in a TestCountReportBean.
	 */
	private List<TestCountReportBean> buildTestCountReport(List<ActivityStatisticBean> sbs, List<Object[]> objectBeans){
		List<TestCountReportBean> tcs=new ArrayList<TestCountReportBean>();
		Map<TestsActivity,List<ActivityStatisticBean>> map=new HashMap<TestsActivity, List<ActivityStatisticBean>>();
		Map<TestsActivity,List<ActivityStatisticBean>> result=new LinkedHashMap<TestsActivity, List<ActivityStatisticBean>>();
		for(int i=0;i<sbs.size();i++){
			ActivityStatisticBean as=sbs.get(i);
			Object[] o=objectBeans.get(i);
			// The Object[] holds test_desc_uid at index 0, then caseCount, acceptCount and
			// testedCount; the length checks guard each index and the values are parsed from their
			// string forms.
			if(o.length>1){
				as.setCaseCount(Integer.valueOf(o[1].toString()));
			}
			if(o.length>2){
				as.setAcceptCount(Integer.valueOf(o[2].toString()));
			}
			if(o.length>3){
				as.setTestedCount(Integer.valueOf(o[3].toString()));
			}
			//计算接受率
			if(as.getTestedCount()>0){//测试过的用例数量
				// Example: 9 accepted of 12 tested gives 0.75, times 100 is 75.0. For 2 of 3 the
				// float 0.6666667 times 100 is about 66.66667, and scale 2 with HALF_UP gives
				// 66.67.
				Float f=(float)as.getAcceptCount()/as.getTestedCount();
				BigDecimal bb=new BigDecimal(f*100);
				bb=bb.setScale(2, BigDecimal.ROUND_HALF_UP);
				as.setAcceptPercent(Float.parseFloat(bb.toString()));
			}
			// ticketSumNum adds only the four severity counts; improveCount stays separate.
			as.setTicketSumNum(as.getTicketCount1()+as.getTicketCount2()+as.getTicketCount3()+as.getTicketCount4());
			//计算测试进度
			if(as.getCaseCount()>0){//用例总数
				// Example: 12 tested of 40 cases gives testedPercent 30.0. With zero cases the
				// percentage is not set and keeps the bean's default.
				Float f=(float)as.getTestedCount()/as.getCaseCount();
				BigDecimal bb=new BigDecimal(f*100);
				bb=bb.setScale(2, BigDecimal.ROUND_HALF_UP);
				as.setTestedPercent(Float.parseFloat(bb.toString()));
			}
			// Stages are grouped with their TestsActivity entity as HashMap key, so grouping
			// depends on how that entity compares for equality.
			if(map.containsKey(as.getTa())){
				List<ActivityStatisticBean> stages=map.get(as.getTa());
				stages.add(as);
				map.put(as.getTa(), stages);
			}else {
				List<ActivityStatisticBean> stages=new ArrayList<ActivityStatisticBean>();
				stages.add(as);
				map.put(as.getTa(), stages);
			}
		}
		//对计划进行排序
		List<TestsActivity> ts=new ArrayList<TestsActivity>();
		// Keys are copied out of the unordered HashMap so they can be sorted; the LinkedHashMap
		// result then keeps the sorted order for the loop below.
		CollectionUtils.addAll(ts, map.keySet().toArray());

		// Activities are ordered by ord ascending here, the reverse of the SQL's ord descending,
		// so lower ords come first in the report.
		Collections.sort(ts, new Comparator<TestsActivity>(){

			@Override
			public int compare(TestsActivity arg0, TestsActivity arg1) {
				if(arg0.getOrd()>arg1.getOrd())
					return 1;
				else if(arg0.getOrd()==arg1.getOrd())
					return 0;
				else
					return -1;
			}});
		for(int i=0;i<ts.size();i++){
			TestsActivity key=ts.get(i);
			result.put(key, map.get(key));
		}
		// The totals row sums every count over the activity's stages and recomputes both
		// percentages from the sums. Example: stages with 1 of 2 and 3 of 8 cases tested give 4 of
		// 10, 40.0, not the mean of 50.0 and 37.5.
		for(Map.Entry<TestsActivity, List<ActivityStatisticBean>> entry:result.entrySet()){
			ActivityStatisticBean ss=new ActivityStatisticBean();
			List<ActivityStatisticBean> stages=entry.getValue();
			for(int i=0;i<stages.size();i++){
				ActivityStatisticBean as=stages.get(i);
				ss.setAcceptCount(ss.getAcceptCount()+as.getAcceptCount());
				ss.setCaseCount(ss.getCaseCount()+as.getCaseCount());
				ss.setTestedCount(ss.getTestedCount()+as.getTestedCount());
				ss.setImproveCount(ss.getImproveCount()+as.getImproveCount());
				ss.setImproveLeaveCount(ss.getImproveLeaveCount()+as.getImproveLeaveCount());
				ss.setLeaveCount1(ss.getLeaveCount1()+as.getLeaveCount1());
				ss.setLeaveCount2(ss.getLeaveCount2()+as.getLeaveCount2());
				ss.setLeaveCount3(ss.getLeaveCount3()+as.getLeaveCount3());
				ss.setLeaveCount4(ss.getLeaveCount4()+as.getLeaveCount4());
				ss.setTicketCount1(ss.getTicketCount1()+as.getTicketCount1());
				ss.setTicketCount2(ss.getTicketCount2()+as.getTicketCount2());
				ss.setTicketCount3(ss.getTicketCount3()+as.getTicketCount3());
				ss.setTicketCount4(ss.getTicketCount4()+as.getTicketCount4());
			}
			ss.setTicketSumNum(ss.getTicketCount1()+ss.getTicketCount2()+ss.getTicketCount3()+ss.getTicketCount4());
			//接受率
			if(ss.getTestedCount()>0){
				Float f=(float)ss.getAcceptCount()/ss.getTestedCount();
				BigDecimal bb=new BigDecimal(f*100);
				bb=bb.setScale(2, BigDecimal.ROUND_HALF_UP);
				ss.setAcceptPercent(Float.parseFloat(bb.toString()));
			}
			//测试用例过完率
			if(ss.getCaseCount()>0){
				Float f=(float)ss.getTestedCount()/ss.getCaseCount();
				BigDecimal bb=new BigDecimal(f*100);
				bb=bb.setScale(2, BigDecimal.ROUND_HALF_UP);
				ss.setTestedPercent(Float.parseFloat(bb.toString()));
			}
			// The totals row is appended to the activity's own stage list, so rows is the stage
			// count plus one and the totals come last.
			stages.add(ss);
			{//测试计划实体
				TestCountReportBean tc=new TestCountReportBean();
				tc.setActivityName(entry.getKey().getName());
				tc.setRows(stages.size());
				tc.setBeans(stages);
				tcs.add(tc);
			}
		}
		return tcs;
	}

	@Override
	@SuppressWarnings("unchecked")
	public Object[] loadActivityTicketStatistic(String activityUid,
			String priorityIds, String severityIds, String statusIds,
			String typeIds, String moduleUids, String stageUid) throws Exception {
		// Returns null for an unknown activity. Otherwise returns the activity name, the
		// TicketReportBean list and a four-slot Integer array whose slot 0 holds the number of
		// ticket links found.
		List<String> names=commonDao.findObjectsByQuery("select ta.name from TestsActivity ta where ta.uid=?", activityUid, Integer.MAX_VALUE);
		if(names.isEmpty()){
			return null;
		}
		// HQL, despite the variable name. Each row is a linked ticket, the name of the stage whose
		// description owns the step, and the case identifier; the description uid ties each link
		// to its stage.
		String sql="select rt.id.ticket,tas.name,rt.id.testDescStepResult.id.testDescriptionCaseResult.identifier FROM RTestDescStepTicket rt,TestActivityStage tas WHERE rt.id.testDescStepResult.id.testDescriptionCaseResult.id.testDescUid = tas.testDesc.testDescUid and tas.id.testActivity.uid=:activityUid";
		Map<String, Object> map=new HashMap<String,Object>();
		map.put("activityUid", activityUid);
		// Each filter is appended only when its argument is non-blank, and the named parameter is
		// added to the map in the same branch so the query and map stay in step. stageUid is bound
		// as one string.
		if(StringUtils.isNotBlank(stageUid)){
			sql+=" AND tas.id.stageUid IN(:stageUid) ";
			map.put("stageUid", stageUid);
		}
		if(StringUtils.isNotBlank(priorityIds)){
			sql+=" AND rt.id.ticket.STicketPriority.id IN(:priorityIds)  ";
			// Priority, type, status and severity ids arrive '@'-separated and are converted by
			// CommonTools.stringToObjectArr with Short.class before binding to their IN lists.
			map.put("priorityIds", CommonTools.stringToObjectArr(priorityIds, "@", Short.class));
		}
		if(StringUtils.isNotBlank(typeIds)){
			sql+=" AND rt.id.ticket.STicketType.id IN(:typeIds) ";
			map.put("typeIds", CommonTools.stringToObjectArr(typeIds, "@", Short.class));
		}
		if(StringUtils.isNotBlank(statusIds)){
			sql+=" AND rt.id.ticket.STicketStatus.id IN (:statusIds) ";
			map.put("statusIds", CommonTools.stringToObjectArr(statusIds, "@", Short.class));
		}
		if(StringUtils.isNotBlank(severityIds)){
			sql+=" AND rt.id.ticket.STicketSeverity.id IN(:sercerityIds) ";
			map.put("sercerityIds", CommonTools.stringToObjectArr(severityIds, "@", Short.class));
		}
		if(StringUtils.isNotBlank(moduleUids)){
			sql+="  AND rt.id.ticket.product.productUid IN(:moduleUids) ";
			// Module uids are split on '@' as plain strings: "m1@m2" binds {"m1","m2"} against the
			// ticket's product uid.
			map.put("moduleUids", moduleUids.split("@"));
		}

		// Ordering by stage ord first keeps each stage's rows together, which buildTicketReport
		// relies on to group them; within a stage rows follow ticket status id.
		sql+=" ORDER BY tas.ord ASC,rt.id.ticket.STicketStatus.id ASC ";

		List<Object[]> tds=commonDao.findObjectsByQueryNamedParam(sql, map, Integer.MAX_VALUE);
		// Slot 0 gets the total; buildTicketReport then increments the slot at each ticket's type
		// id, so slots 1 to 3 count tickets by type id.
		Integer[] statistic=new Integer[]{0,0,0,0};
		statistic[0]=tds.size();
		 return new Object[]{names.get(0),buildTicketReport(tds,statistic),statistic};
	}

	@Override
	@SuppressWarnings("unchecked")
	public Object[] loadStageTestCaseStatistic(String stageUid,String testDescUid)
			throws Exception {
		// names.get(0) is the pair of activity name and stage name; an unknown stage uid returns
		// null.
		List<Object[]> names=commonDao.findObjectsByQuery("select tas.id.testActivity.name,tas.name from TestActivityStage tas where tas.id.stageUid=?", stageUid, Integer.MAX_VALUE);
		if(names.isEmpty()){
			return null;
		}
		// Cases are selected by the testDescUid argument rather than through the stage, so the
		// caller must pass the stage's own description uid.
		List<TestDescriptionCaseResult> tdcrs=commonDao.findObjectsByQuery("from TestDescriptionCaseResult tdc where tdc.id.testDescUid =?", testDescUid, Integer.MAX_VALUE);
		// i[0] is the total. A case with no status is counted in i[3] and gets a display-only
		// status built from the literal; otherwise i[statusId] is incremented, so status ids must
		// lie in 0 to 3. Example: statuses 1, 1, 2 and none give {4, 2, 1, 1}.
		Integer[] i=new Integer[]{0,0,0,0};
		i[0]=tdcrs.size();
		for(TestDescriptionCaseResult tcd:tdcrs){
			if(tcd.getSTestCaseStatus()==null){
				i[3]+=1;
				tcd.setSTestCaseStatus(new STestCaseStatus("未测完"));
			}else {
				int id=tcd.getSTestCaseStatus().getId();
				i[id]++;
			}

		}
		return new Object[]{names.get(0),tdcrs,i};
	}

	@Override
	@SuppressWarnings({"unchecked", "rawtypes"})
	public Object[] loadStageTicketStatistic(String stageUid,String testDescUid)
			throws Exception {
		// Returns null for an unknown stage; otherwise the array holds the name pair, the report
		// beans and the ticket counts by type id.
		List<Object[]> names=commonDao.findObjectsByQuery("select tas.id.testActivity.name,tas.name from TestActivityStage tas where tas.id.stageUid=?", stageUid, Integer.MAX_VALUE);
		if(names.isEmpty()){
			return null;
		}
		// The links and the stage are not joined to each other: links are filtered by description
		// uid and the stage by stage uid, so every row carries this one stage's name.
		List tds=commonDao.findObjectsByQuery("select rt.id.ticket,tas.name,rt.id.testDescStepResult.id.testDescriptionCaseResult.identifier FROM RTestDescStepTicket rt,TestActivityStage tas WHERE rt.id.testDescStepResult.id.testDescriptionCaseResult.id.testDescUid =? and tas.id.stageUid=? order by rt.id.ticket.STicketStatus.id ASC", new Object[]{testDescUid, stageUid}, Integer.MAX_VALUE);
		Integer[] statistic=new Integer[]{0,0,0,0};
		statistic[0]=tds.size();
		 return new Object[]{names.get(0),buildTicketReport(tds,statistic),statistic};
	}
	
	/**
	 * Turns rows of ticket, stage name and case identifier into report beans in order. The first
	 * bean of each run of equal stage names gets that name as unitName and the run length as
	 * sourceUnitId. Example: stages A, A, B give bean 0 unitName A with 2, and bean 2 unitName B
	 * with 1.
	 */
	private static List<TicketReportBean> buildTicketReport(List<Object[]> tis,Integer[] statistic){
		List<TicketReportBean> rs=new ArrayList<TicketReportBean>();
		// An empty input returns at once, before tis.get(0) would be read.
		if(tis.isEmpty()){
			return rs;
		}
		String currentStageName=tis.get(0)[1].toString();
		int index=0;
		for(int i=0;i<tis.size();i++){
			Object[] v=tis.get(i);
			String stageName=v[1].toString();
			// A new stage name closes the previous run: its first bean, at index, gets the name
			// and the count i minus index, then the new run starts at i.
			if(!currentStageName.equals(stageName)&&rs.size()>index){
				rs.get(index).setUnitName(currentStageName);
				rs.get(index).setSourceUnitId(i-index);
				v[1].toString();
				currentStageName=stageName;
				index=i;
			}
			Ticket ti=(Ticket)v[0];
			TicketReportBean tr=new TicketReportBean();
			tr.setBornTime(ti.getBornTime());
			tr.setDisposeTime(ti.getDisposeTime());
			if(ti.getProduct()!=null){
				tr.setModuleName(ti.getProduct().getName());
				tr.setModuleTag(ti.getProduct().getTag());
			}
			if(ti.getPersonByReporterId()!=null){
				tr.setPersonByReporterName(ti.getPersonByReporterId().getName());
			}
			tr.setProblemDesc(ti.getProblemDesc());
			tr.setSticketPriorityName(ti.getSTicketPriority().getName());
			tr.setSticketSeverityName(ti.getSTicketSeverity().getName());
			tr.setSticketStatusName(ti.getSTicketStatus().getName());
			tr.setSticketTypeName(ti.getSTicketType().getName());
			// The ticket's type id indexes the caller's four-slot array, so type ids must be 1 to
			// 3 to fit beside the total in slot 0.
			statistic[ti.getSTicketType().getId()]++;
			tr.setTag(ti.getTag());
			tr.setTitle(ti.getTitle());
			// When the row carries a case identifier, it replaces the ticket tag set just above,
			// so the report shows the case identifier.
			if(v.length>2 && v[2]!=null){
				tr.setTag(v[2].toString());
			}
			rs.add(tr);
		}
		// The last run has no following name change, so it is closed here with the remaining
		// count.
		if(rs.size()>index){
			rs.get(index).setUnitName(currentStageName);
			rs.get(index).setSourceUnitId(tis.size()-index);
		}
		return rs;
	}

	@Override
	public boolean checkActivityName(String name,Integer projectId) throws RuntimeException
	{
		try
		{
			// True when a non-deleted activity in the project already has this name.
			// uniqueResultHQL is used, so at most one such activity is expected.
			TestsActivity obj = (TestsActivity) commonDao.uniqueResultHQL("from TestsActivity t where t.name=? and t.project.id=? and t.deleted is false", name,projectId);
			if(null == obj)
				return false;
			else
				return true;
		}
		catch(Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	@Override
	public boolean checkActivityStageName(String name,String activityUid) throws RuntimeException
	{
		try
		{
			// True when a non-deleted stage of the activity already has this name; stages of other
			// activities may share it.
			TestActivityStage obj = (TestActivityStage) commonDao.uniqueResultHQL("from TestActivityStage t where t.name=? and t.id.testActivity.uid=? and t.deleted is false", name,activityUid);
			if(null == obj)
				return false;
			else
				return true;
		}
		catch(Exception e)
		{
			throw new RuntimeException(e);
		}
	}


	
	/**
	 * Builds the export package. Under a random folder it writes testActivity.xml with the
	 * activity, its live stages and their descriptions, sections, case results, step results, case
	 * files, file records and step-ticket links; exportTickets adds the tickets folder;
	 * attachments are copied; the folder is zipped. Returns the relative path
	 * userUid/zipName/testActivity.zip.
	 */
	@Override
	public String exportTestActivity(String activityUid, String userUid,Integer exportType) throws Exception
	{
	  
		// 1.数据收集和拷贝到指定文件夹：先生成zip包相关的文件夹目录
        
		String zipName=CommonTools.getRandStr(12);//生成zip包文件名称
		
		//用于生成zip的文件夹
		String testActivityZipFolder=userUid+"/"+zipName+"/"+"testActivity";
		//zip包的源文件夹
		String activityZipName=FileUtil.mkDirs(new String[]{ConfigUtil.fileUploadPath,testActivityZipFolder});
		//文件的文件夹					           												  		
		String fileNamePath=FileUtil.mkDirs(new String[]{ConfigUtil.fileUploadPath,testActivityZipFolder,"fileName"});
				
		//TestsActivity类，测试活动对象 
		TestsActivity testActivity = this.commonDao.getObject(activityUid,TestsActivity.class);
				
		//TestActivityStage
		String query = "from TestActivityStage tstep where tstep.id.testActivity.uid=? AND tstep.deleted IS FALSE";
		// Only non-deleted stages are exported here, while the queries below select rows of every
		// stage of the activity through the subquery on TestActivityStage.
		List<TestActivityStage> testActivityStageLsit =  this.commonDao.findObjectsByQuery(query,activityUid,Integer.MAX_VALUE);
				
		//RTestDescCaseFile
		query = "select rt.id.file from RTestDescCaseFile rt where rt.id.testDescUid in (select ts.testDesc.testDescUid from TestActivityStage ts where ts.id.testActivity.uid=?)";
		List<File> files = this.commonDao.findObjectsByQuery(query,activityUid,Integer.MAX_VALUE);
		
		String filesPath=ConfigUtil.fileUploadPath;//文件的路径 
		
		//TestDesc
		List<TestDesc> testDescList = extractTestDescs(testActivityStageLsit);
		
		//TestDescSection
		query = "from TestDescSection where id.testDesc.testDescUid in (select ts.testDesc.testDescUid from TestActivityStage ts where ts.id.testActivity.uid=?)";
		List<TestDescSection> testDescSectionList = this.commonDao.findObjectsByQuery(query,activityUid,Integer.MAX_VALUE);
				
		//TestDescriptionCaseResult
		query = "from TestDescriptionCaseResult where id.testDescUid in (select ts.testDesc.testDescUid from TestActivityStage ts where ts.id.testActivity.uid=?)";
		List<TestDescriptionCaseResult> testCaseResultList = this.commonDao.findObjectsByQuery(query,activityUid,Integer.MAX_VALUE);
				
		//RTestDescCaseFile
		List<RTestDescCaseFile> uploadFilesList  =findCaseFiles(testCaseResultList);
		
		//TestDescStepResult
		query = "from   TestDescStepResult step where step.id.testDescriptionCaseResult.id.testDescUid in (select ts.testDesc.testDescUid from TestActivityStage ts where ts.id.testActivity.uid=?)";
		List<TestDescStepResult> testDescStepResultList = this.commonDao.findObjectsByQuery(query,activityUid,Integer.MAX_VALUE);
				
		//RTestDescStepTicket
		query = "from RTestDescStepTicket rtds where rtds.id.testDescStepResult.id.testDescriptionCaseResult.id.testDescUid in (select ts.testDesc.testDescUid from TestActivityStage ts where ts.id.testActivity.uid=?)";
		List<RTestDescStepTicket> testDescStepTicketList = this.commonDao.findObjectsByQuery(query,activityUid,Integer.MAX_VALUE);
				
		//Ticket
		query = "from Ticket t where t.uid in (select rtds.id.ticket.uid from RTestDescStepTicket rtds where rtds.id.testDescStepResult.id.testDescriptionCaseResult.id.testDescUid in (select ts.testDesc.testDescUid from TestActivityStage ts where ts.id.testActivity.uid=?))";
		List<Ticket> TicketList = this.commonDao.findObjectsByQuery(query,activityUid,Integer.MAX_VALUE);
		
		//生成zip包相关的文件夹目录
		String packageDocFolder=activityZipName;//存放testActivity的文件夹
				
		//2.导出testActivity.xml并放入生成的文件夹中
		Document doc = DocumentHelper.createDocument();
		// Every section hangs under the root element datas, matching the /datas/... paths the
		// import methods select.
		Element root = doc.addElement("datas");
		Element testactivityElement=root.addElement("testActivity");
		// uid and name are written unconditionally; optional fields are added only when present,
		// and the import methods check for blank text before using a value.
		testactivityElement.addElement("uid").addText(testActivity.getUid());
		testactivityElement.addElement("name").addText(testActivity.getName());
		if(testActivity.getProject()!=null && StringUtils.isNotBlank(String.valueOf(testActivity.getProject().getId()))){testactivityElement.addElement("projectId").addText(String.valueOf(testActivity.getProject().getId()));};
		
		if(testActivity.getProject()!=null && StringUtils.isNotBlank(testActivity.getProject().getName())){testactivityElement.addElement("projectName").addText(testActivity.getProject().getName());};
		
		if(testActivity.getSTestActivityLevel()!=null && !BlankUtil.isBlank(testActivity.getSTestActivityLevel().getId())){testactivityElement.addElement("activityLevelId").addText(String.valueOf(testActivity.getSTestActivityLevel().getId()));};
		if(testActivity.getSTestActivityLevel()!=null && !BlankUtil.isBlank(testActivity.getSTestActivityLevel().getName())){testactivityElement.addElement("activityLevelName").addText(testActivity.getSTestActivityLevel().getName());};
		if(testActivity.getSTestActivityStatus()!=null && !BlankUtil.isBlank(testActivity.getSTestActivityStatus().getId())){testactivityElement.addElement("activitystatusId").addText(String.valueOf(testActivity.getSTestActivityStatus().getId()));};
		if(testActivity.getSTestActivityStatus()!=null && !BlankUtil.isBlank(testActivity.getSTestActivityStatus().getName())){testactivityElement.addElement("activitystatusName").addText(testActivity.getSTestActivityStatus().getName());};
		
		// Dates use the pattern yyyy-MM-dd HH-mm-ss, with hyphens in the time as well;
		// importTestActivity parses with the same pattern, so the two must change together.
		testactivityElement.addElement("startTime").addText(DateUtil.format(testActivity.getStartTime(), "yyyy-MM-dd HH-mm-ss"));
		testactivityElement.addElement("createTime").addText(DateUtil.format(testActivity.getCreateTime(), "yyyy-MM-dd HH-mm-ss"));
		testactivityElement.addElement("dueTime").addText(DateUtil.format(testActivity.getDueTime(), "yyyy-MM-dd HH-mm-ss"));
		
		if(testActivity.getPerson()!=null && !BlankUtil.isBlank(testActivity.getPerson().getId())){testactivityElement.addElement("personId").addText(String.valueOf(testActivity.getPerson().getId()));};
		if(testActivity.getPerson()!=null && !BlankUtil.isBlank(testActivity.getPerson().getName())){testactivityElement.addElement("personName").addText(testActivity.getPerson().getName());};
		 
		if(!BlankUtil.isBlank(testActivity.getComm())){testactivityElement.addElement("comm").addText(testActivity.getComm());};
		// String.valueOf of a boolean is "true" or "false", never blank, so the deleted element is
		// written whenever this line runs.
		if(!BlankUtil.isBlank(String.valueOf(testActivity.isDeleted()))){testactivityElement.addElement("deleted").addText(String.valueOf(testActivity.isDeleted()));};
		if(!BlankUtil.isBlank(String.valueOf(testActivity.getOrd()))){testactivityElement.addElement("ord").addText(String.valueOf(testActivity.getOrd()));};
		
		// An OkitEventForProductExport carrying the document and export type is published before
		// the remaining sections are appended, so listeners receive the same document that is
		// written out.
		this.publish(new OkitEventForProductExport(new Object[]{doc,exportType}));
		
		// The order of these append calls sets the order of the sections in the XML; import
		// selects each section by XPath, so that order does not affect it.
		appendTestActivityStages(doc, testActivityStageLsit);
		
		appendTestDescs(doc, testDescList);
		
		appendTestDescSections(doc, testDescSectionList);
		
		appendTestDescCaseResults(doc, testCaseResultList);
		
		appendTestDescStepResults(doc, testDescStepResultList);
		 
		appendCaseFiles(doc, uploadFilesList);
		
		// File records for the attachments are added by ImportAndExportUtil.createFilePart, beside
		// the caseFiles links that refer to them by fileId.
		ImportAndExportUtil.createFilePart(doc, files);
		
		appendStageTickets(doc, testDescStepTicketList);
		
		// Tickets are written into their own tickets.xml inside the same export folder, not into
		// testActivity.xml.
		exportTickets(TicketList, testActivityZipFolder);
		
		// Attachment files are copied from the upload root into the fileName subfolder, where
		// import later looks for them by name.
		ImportAndExportUtil.copyFileToDisk(files, filesPath, fileNamePath);//复制文件
		
		//doc文件存储路径
		String fileDocPath=packageDocFolder+"/testActivity.xml";
		
		// The XML is stored before zipping so the archive includes it.
		ImportAndExportUtil.storeDoc(doc, fileDocPath);//存储文件
		
		//zip包的源文件夹及zip包的目标文件夹
		String activityZipPathName=ConfigUtil.fileUploadPath+"/"+userUid+"/"+zipName;//组织压缩路径名称		
		ApacheZipTool.doZip(activityZipName,activityZipPathName);//生成zip包
				
		//返回zip包文件名称
		String ActivityZipFile = testActivityZipFolder+".zip";
		return  ActivityZipFile;
	}
	
	/**
	 * Loads the case-file links of the given case results: it gathers their case uids and distinct
	 * description uids and selects links whose description uid and case uid each occur in those
	 * lists.
	 */
	private List<RTestDescCaseFile> findCaseFiles(List<TestDescriptionCaseResult> testCaseResultList)
	{
		String testDescCaseUids = "";
		List<String> testDescUids = new ArrayList<String>(Collections.singletonList(""));
		for(int i=0;i<testCaseResultList.size();i++)
		{
			TestDescriptionCaseResult testDescriptionCaseResult = testCaseResultList.get(i);
			// Case uids are joined with commas and split again when bound; example: cases c1 and
			// c2 give "c1,c2" and then the array {"c1","c2"}.
			testDescCaseUids += testDescriptionCaseResult.getId().getDescCaseUid();
			
			if(!testDescUids.contains(testDescriptionCaseResult.getId().getTestDescUid()))
				testDescUids.add(testDescriptionCaseResult.getId().getTestDescUid());
			if(i<testCaseResultList.size()-1)
				testDescCaseUids += ",";
		}
			
			String query = "from RTestDescCaseFile rt where "
					+ " rt.id.testDescUid in (:testDescUids) and rt.id.descCaseUid in (:descCaseUids)";
			
			Map<String, Object> namesMap = new HashMap<String, Object>(1);
			namesMap.put("descCaseUids", testDescCaseUids.split(","));
			namesMap.put("testDescUids", testDescUids);
			List<RTestDescCaseFile> uploadFiles = this.commonDao.findObjectsByQueryNamedParam(query, namesMap, Integer.MAX_VALUE);
		
		return uploadFiles;
	}
	
	/**
	 * Writes the ticket part of an export into zipFolder: tickets/tickets.xml with ticket,
	 * history, ticket-file and file sections, one XML per ticket dictionary class, images
	 * referenced from problem and history text, and ticket attachment files. A blank ticket list
	 * writes nothing.
	 */
	private void exportTickets(List<Ticket> TicketList,String zipFolder)throws Exception
	{
		Document doc,tipsdoc;
	    if(!BlankUtil.isBlank(TicketList))
	    {
		//将工单中的图片及相关文件导出到xml文档中，并按要求整理文件结构
		
		List<Ticket> Ticket = TicketList;//工单
		
		//RTicketFile
		String query = "from RTicketFile rt where rt.ticket in (:tickets)";	 
		// The ticket entities themselves are bound as a collection parameter, so links and
		// histories are selected for exactly these tickets.
		Map<String, Object> namesMap = new HashMap<String, Object>(1);
		namesMap.put("tickets", Ticket);
		List<RTicketFile> RTicketFile = this.commonDao.findObjectsByQueryNamedParam(query, namesMap, Integer.MAX_VALUE);
				
		//TicketHistory		
		query = "from TicketHistory th where th.ticket in (:tickets)";
		namesMap = new HashMap<String, Object>(1);
		namesMap.put("tickets", Ticket);
		List<TicketHistory>  TicketHistory= this.commonDao.findObjectsByQueryNamedParam(query, namesMap, Integer.MAX_VALUE);
		
		//TicketFile
		query = "select rt.file from RTicketFile rt where rt.ticket in (:tickets)";
		namesMap = new HashMap<String, Object>(1);
		namesMap.put("tickets", Ticket);
		List<File> TicketFile = this.commonDao.findObjectsByQueryNamedParam(query, namesMap, Integer.MAX_VALUE);
						 	 
		//文件夹名生成
		String TicketImg="tickets";
		String TicketImgImg="images";
		String TicketfileName="fileName";
							 
		//存放tickets的文件夹
		String TicketFolder=FileUtil.mkDirs(new String[]{ConfigUtil.fileUploadPath,zipFolder,"tickets"});//文件的路径
						
		//存放图片的文件夹
		String tipsImgFolderImg=FileUtil.mkDirs(new String[]{ConfigUtil.fileUploadPath,zipFolder,"images"});
		
		//文件的文件夹													  		
		String fileNameFolder=FileUtil.mkDirs(new String[]{ConfigUtil.fileUploadPath,zipFolder,"fileName"});
				 
	    // The xmlPath and imgPath text written into tickets.xml is tickets/fileName and
	    // tickets/images, relative strings built from the three folder-name variables.
	    String xmlPathtickets=TicketImg+"/"+TicketfileName;
	    String imgPathtickets=TicketImg+"/"+TicketImgImg;
	    
	    doc = DocumentHelper.createDocument();
		Element root = doc.addElement("datas");
		Element ticketDoc=root.addElement("tickets");//Ticket相关的东西
		ticketDoc.addElement("xmlPath").addText(xmlPathtickets);
		ticketDoc.addElement("imgPath").addText(imgPathtickets);
		
		
		Element TicketHistoryDoc=root.addElement("ticketHistories");//TicketHistory历史相关的东西
		Element RTicketFileDoc=root.addElement("ticketFiles");//RTicketFile文件相关的东西
		Element fileDoc=root.addElement("files");//files文件相关的东西
		
		// Tickets, histories, ticket-file links and file records go into four sibling sections,
		// linked by ticketUid attributes and fileId values that importTickets follows.
		addTicketElements(ticketDoc, Ticket);	 
		
		appendTicketHistories(TicketHistoryDoc, TicketHistory);

		appendTicketFiles(RTicketFileDoc, RTicketFile);
		
		appendFiles(fileDoc, TicketFile);
		
		String fileDocPathtickets=TicketFolder+"/"+"tickets.xml";
		
		ImportAndExportUtil.storeDoc(doc, fileDocPathtickets);//存储tickets文件
	    
		//工单的基本类型实体，各存为一个xml
		List<Object[]> listSTicketType=queryTypeRows(STicketType.class);
		tipsdoc=buildTypesDocument(STicketType.class,listSTicketType,false);
		String fileDocPathSTicketType=TicketFolder+"/"+"STicketType.xml";
		ImportAndExportUtil.storeDoc(tipsdoc, fileDocPathSTicketType);//存储
		
		List<Object[]> listSTicketPriority=queryTypeRows(STicketPriority.class);
		tipsdoc=buildTypesDocument(STicketPriority.class,listSTicketPriority,false);
		String fileDocPathSTicketPriority=TicketFolder+"/"+"STicketPriority.xml";
		ImportAndExportUtil.storeDoc(tipsdoc, fileDocPathSTicketPriority);//存储
		
		List<Object[]>  listSTicketSeverity=queryTypeRows(STicketSeverity.class);
		tipsdoc=buildTypesDocument(STicketSeverity.class,listSTicketSeverity,false);
		String fileDocPathSTicketSeverity=TicketFolder+"/"+"STicketSeverity.xml";
		ImportAndExportUtil.storeDoc(tipsdoc, fileDocPathSTicketSeverity);//存储
		
		List<Object[]>  listSTicketSource=queryTypeRows(STicketSource.class);
		tipsdoc=buildTypesDocument(STicketSource.class,listSTicketSource,false);
		String fileDocPathSTicketSource=TicketFolder+"/"+"STicketSource.xml";
		ImportAndExportUtil.storeDoc(tipsdoc, fileDocPathSTicketSource);//存储
		
		List<Object[]>  listSTicketResolution=queryTypeRows(STicketResolution.class);
		tipsdoc=buildTypesDocument(STicketResolution.class,listSTicketResolution,false);
		String fileDocPathSTicketResolution=TicketFolder+"/"+"STicketResolution.xml";
		ImportAndExportUtil.storeDoc(tipsdoc, fileDocPathSTicketResolution);//存储
		
		List<Object[]>  listSTicketStatus=queryTypeRows(STicketStatus.class);
		tipsdoc=buildTypesDocument(STicketStatus.class,listSTicketStatus,false);
		String fileDocPathSTicketStatus=TicketFolder+"/"+"STicketStatus.xml";
		ImportAndExportUtil.storeDoc(tipsdoc, fileDocPathSTicketStatus);//存储
		
		
		//拷贝tickets的图片和文件
		
        String uploadPath=ConfigUtil.fileUploadPath;
        
		// Image sources are taken from the HTML in each ticket's problem description and copied
		// from the upload root into the images folder.
		List<String> problemRelatedImages=extractProblemImageSrcs(Ticket);
		ImportAndExportUtil.copyImageToFolder(problemRelatedImages, uploadPath, tipsImgFolderImg);
		// History comments are scanned the same way, so images referenced only in history are
		// exported too.
		List<String> detailedRelatedImages = extractHistoryImageSrcs(TicketHistory);
		ImportAndExportUtil.copyImageToFolder(detailedRelatedImages, uploadPath, tipsImgFolderImg);
		
		ImportAndExportUtil.copyFileToDisk(TicketFile, uploadPath, fileNameFolder);//复制文件
	   }	
	}
		
	/**
	 * Collects the src value of every img tag found in the histories' comm text. Example: <IMG
	 * alt="x" src="a/b.png"> yields a/b.png, since (?i) makes the match case-insensitive after the
	 * opening angle bracket.
	 */
	private static List<String> extractHistoryImageSrcs(List<TicketHistory> TicketHistory) throws Exception 
	{
	   List<String> imageSrcs = new ArrayList<String>();
	   try 
	   {
		// The lazy [^>]+? stays inside one tag and stops at the first src=" it reaches; the group
		// captures characters up to the closing quote, excluding quotes and '>'.
		String regExp = "<(?i)img[^>]+?src=\"([^\">]+)\"";
        Pattern p_html = null;
        Matcher matcher = null;
        p_html = Pattern.compile(regExp);
           
        for (int i = 0; i < TicketHistory.size(); i++) 
           {
                String detaileddesc = TicketHistory.get(i).getComm();
                if (StringUtils.isNotBlank(detaileddesc))
                    matcher = p_html.matcher(detaileddesc);
                if (matcher != null)
                    while (matcher.find())
                        imageSrcs.add(matcher.group(1));
           }
        return imageSrcs;
	   } 
	   catch (Exception e)
	   {
	     // A failure is printed and the sources collected so far are returned.
	     e.printStackTrace();
	   }
	   
	   return imageSrcs;	
	    }
	
	/**
	 * Same pattern as extractHistoryImageSrcs, applied to each ticket's problemDesc; blank
	 * descriptions are skipped.
	 */
	private static List<String> extractProblemImageSrcs(List<Ticket> Ticket) throws Exception 
	{
		String regExp = "<(?i)img[^>]+?src=\"([^\">]+)\"";
        Pattern p_html = null;
        Matcher matcher =null;
       
        p_html = Pattern.compile(regExp);
        List<String> imageSrcs = new ArrayList<String>();
        
        for (int i = 0; i < Ticket.size(); i++)
        {
                String problemdesc = Ticket.get(i).getProblemDesc();
                if (StringUtils.isNotBlank(problemdesc))
                {
                    matcher = p_html.matcher(problemdesc);
                    while (matcher.find())
                        imageSrcs.add(matcher.group(1));
                }
        }
        return imageSrcs;	
	}
	
	private static Element appendFiles(Element files,List<File> TicketFile)
	{
	  Element FilesElement=null;
	  for(File filesc:TicketFile) 
	  {
		    FilesElement=files.addElement("file");
		    FilesElement.setAttributeValue("id", String.valueOf(filesc.getId()));
		    FilesElement.addElement("name").addText(filesc.getName());
		    FilesElement.addElement("suffix").addText(filesc.getSuffix());
		    FilesElement.addElement("typeId").addText(String.valueOf(filesc.getType().getId()));
		    FilesElement.addElement("path").addText(filesc.getPath());
		    FilesElement.addElement("size").addText(String.valueOf(filesc.getSize()));
		    FilesElement.addElement("createTime").addText(String.valueOf(filesc.getCreateDate()));  
	  } 
	return files;
	 }
	
	private static Element appendTicketFiles(Element ticketFiles,List<RTicketFile> TicketFileList)
	{
	  Element TicketFileDoc=null;
	  for(RTicketFile ticketFiles1:TicketFileList) 
	  {
		  TicketFileDoc=ticketFiles.addElement("ticketFile");
		  
		  if(ticketFiles1.getTicket()!=null){TicketFileDoc.setAttributeValue("ticketUid", ticketFiles1.getTicket().getUid());};
		  
		  if(!BlankUtil.isBlank(ticketFiles1.getComm())){TicketFileDoc.addElement("comm").addText(ticketFiles1.getComm());};
		  
		  if(!BlankUtil.isBlank( String.valueOf(ticketFiles1.getUploadTime()))){TicketFileDoc.addElement("uploadTime").addText(String.valueOf(ticketFiles1.getUploadTime()));};
		  
		  if(ticketFiles1.getFile()!=null){TicketFileDoc.addElement("fileId").addText(String.valueOf(ticketFiles1.getFile().getId()));};
		     
	  } 
	return ticketFiles;
	 }
	
	/**
	 * A null history list leaves the section empty. Each history carries its ticket uid as an
	 * attribute, which importTickets uses to select a ticket's histories.
	 */
	private static Element appendTicketHistories(Element ticketHistories,List<TicketHistory>  TicketHistory) 
	{
	  Element TicketHistoryDoc=null;
	  if(TicketHistory==null) return ticketHistories;
	  for(TicketHistory ticketHistory:TicketHistory) 
	  {
		    TicketHistoryDoc=ticketHistories.addElement("ticketHistory");
		    
		    if(!BlankUtil.isBlank(ticketHistory.getUid())){TicketHistoryDoc.addElement("uid").addText(ticketHistory.getUid());};
		    if(ticketHistory.getTicket()!=null){TicketHistoryDoc.setAttributeValue("ticketUid", ticketHistory.getTicket().getUid());};
		    if(!BlankUtil.isBlank(ticketHistory.getComm())){TicketHistoryDoc.addElement("comm").addText(ticketHistory.getComm());};
		    if(!BlankUtil.isBlank(ticketHistory.getChangedRecord())){TicketHistoryDoc.addElement("changedRecord").addText(ticketHistory.getChangedRecord());};
		    if(!BlankUtil.isBlank(String.valueOf(ticketHistory.getDisposeTime()))){TicketHistoryDoc.addElement("disposeTime").addText(String.valueOf(ticketHistory.getDisposeTime()));};
		    if(ticketHistory.getSTicketStatus()!=null){TicketHistoryDoc.addElement("statusId").addText(String.valueOf(ticketHistory.getSTicketStatus().getId()));};
		    if(ticketHistory.getSTicketResolution()!=null){TicketHistoryDoc.addElement("resolutionId").addText(String.valueOf(ticketHistory.getSTicketResolution().getId()));};
		    if(!BlankUtil.isBlank(ticketHistory.getProcessAddress())){TicketHistoryDoc.addElement("processAddress").addText(ticketHistory.getProcessAddress());};
	   } 
	return ticketHistories;
	 }


	
	
	/**
	 * Writes one ticket element per ticket. problemDesc goes into CDATA so its HTML markup stays
	 * as written in the file; the image sources in it are what exportTickets copies.
	 */
	private static Element addTicketElements(Element root, List<Ticket> ticketList) {
		Element ticketEle = null;
		for(Ticket ticket : ticketList){
			ticketEle = root.addElement("ticket");
			ticketEle.addElement("uid").addText(ticket.getUid());
			ticketEle.addElement("tag").addText(ticket.getTag());
			ticketEle.addElement("title").addText(ticket.getTitle());
			ticketEle.addElement("problemDesc").addCDATA(ticket.getProblemDesc());
			ticketEle.addElement("environmentDesc").addText(ticket.getEnvironmentDesc());
			if(ticket.getMilestone() != null){
				ticketEle.addElement("sticketMilestoneUid").addText(String.valueOf(ticket.getMilestone().getUid()));
			}
			if(ticket.getTestsActivity() != null){
				ticketEle.addElement("sticketTestActivityId").addText(String.valueOf(ticket.getTestsActivity().getUid()));
			}
			if(ticket.getReleaseVersion() != null){
				ticketEle.addElement("sticketVersionId").addText(String.valueOf(ticket.getReleaseVersion().getUid()));
			}
			if(ticket.getProductVersionModule() != null){
				// The module is identified by module uid, product version uid and product uid
				// together; importTickets looks up a local module with all three plus the target
				// project.
				ticketEle.addElement("targetModleId").addText(String.valueOf(ticket.getProductVersionModule().getId().getModuleUid()));
				ticketEle.addElement("targetProductVersionUid").addText(String.valueOf(ticket.getProductVersionModule().getId().getProductVersion().getId().getProductVersionUid()));
				ticketEle.addElement("targetProductUid").addText(String.valueOf(ticket.getProductVersionModule().getId().getProductVersion().getId().getProduct().getProductUid()));
			}
			if(ticket.getSTicketType() != null){
				ticketEle.addElement("typeId").addText(String.valueOf(ticket.getSTicketType().getId()));
			}
			if(ticket.getSTicketSeverity() != null){
				ticketEle.addElement("severityId").addText(String.valueOf(ticket.getSTicketSeverity().getId()));
			}
			if(ticket.getSTicketSource() != null){
				ticketEle.addElement("sourceId").addText(String.valueOf(ticket.getSTicketSource().getId()));
			}
			if(ticket.getSTicketPriority() != null){
				ticketEle.addElement("priorityId").addText(String.valueOf(ticket.getSTicketPriority().getId()));
			}
			if(ticket.getSTicketStatus() != null){
				ticketEle.addElement("statusId").addText(String.valueOf(ticket.getSTicketStatus().getId()));
			}
			if(ticket.getSTicketResolution() != null){
				ticketEle.addElement("resolutionId").addText(String.valueOf(ticket.getSTicketResolution().getId()));
			}
			if(StringUtils.isNotBlank(String.valueOf(ticket.getDisposeTime()))){
				ticketEle.addElement("disposeTime").addText(String.valueOf(ticket.getDisposeTime()));
			}
			ticketEle.addElement("bornAddress").addText(ticket.getBornAddress());
			ticketEle.addElement("bornTime").addText(String.valueOf(ticket.getBornTime()));
			if(!BlankUtil.isBlank(ticket.getFoundBuild())){
				ticketEle.addElement("foundBuild").addText(ticket.getFoundBuild());
			}
			if(!BlankUtil.isBlank(ticket.getResolveBuild())){
				ticketEle.addElement("resolveBuild").addText(ticket.getResolveBuild());
			}
		}
		return root;
	}
	
	/**
	 * 查询小类信息
	 * @param tableClass 小类表
	 */
	private List<Object[]> queryTypeRows(Class<?> tableClass){
		// HQL over the entity class name selecting four columns; each row is an Object[] of id,
		// name, ord and comm in that order, which buildTypesDocument reads by index.
		StringBuilder sqlBuilder = new StringBuilder();
		sqlBuilder.append("select id,name,ord,comm from ").append(tableClass.getName());
		return commonDao.findObjectsByQuery(sqlBuilder.toString(), null, Integer.MAX_VALUE);
	}
	
	/**
	 * 构建小类树  // types[className/isLevel]/type[*id,name,ord,comm]
	 * @param tableClass 小类表
	 * @param obRows	小类记录
	 * @param isLevel	是否含有level字段
	 * @throws Exception
	 */
	private Document buildTypesDocument(Class<?> tableClass, List<Object[]> obRows, boolean isLevel) throws Exception{
		// Writes types with className and one type element per row; String.valueOf turns each
		// column into text, and importDictionary reads id, name, ord and comm back from these
		// elements.
		Document document = null;
		Element root = null;
		Element type = null;
		document = DocumentHelper.createDocument();
		root = document.addElement("types");
		root.addElement("className").addText(tableClass.getName());
		root.addElement("isLevel").addText(String.valueOf(false));
		for(Object[] ob : obRows){
			type = root.addElement("type");
			type.addElement("id").addText(String.valueOf(ob[0]));
			type.addElement("name").addText(String.valueOf(ob[1]));
			type.addElement("ord").addText(String.valueOf(ob[2]));
			type.addElement("comm").addText(String.valueOf(ob[3]));
		}
		return document;
	}
	
	
	/**
	 * 添加测试活动阶段缺陷关联
	 * @param parentDocument  // root / testActivityStageTickets/testActivityStageTicket [testDescUid/descCaseUid/stageUid/ticketUid/comm]
	 * @param testDescStepTickets
	 */
	private static void appendStageTickets(Document parentDocument, List<RTestDescStepTicket> testDescStepTickets) {
		// Writes one element per step-ticket link with the description, case, step and ticket uids
		// that saveStageTickets reads back. The step uid is written under the name stageUid, and
		// saveStageTickets reads it from that same name.
		if(BlankUtil.isBlank(testDescStepTickets)) {
			return;
		}
		Element parentElement = parentDocument.getRootElement();//root element
		Element elementTasTickets = parentElement.addElement("testActivityStageTickets");
		for(RTestDescStepTicket rTestDescStepTicket: testDescStepTickets){
			Element eleStageTicket = elementTasTickets.addElement("testActivityStageTicket");
			eleStageTicket.addElement("testDescUid").addText(rTestDescStepTicket.getId().getTestDescStepResult().getId().getTestDescriptionCaseResult().getId().getTestDescUid());
			eleStageTicket.addElement("descCaseUid").addText(rTestDescStepTicket.getId().getTestDescStepResult().getId().getTestDescriptionCaseResult().getId().getDescCaseUid());
			eleStageTicket.addElement("stageUid").addText(rTestDescStepTicket.getId().getTestDescStepResult().getId().getStepUid());//用例步骤序号
			eleStageTicket.addElement("ticketUid").addText(rTestDescStepTicket.getId().getTicket().getUid());
			if (StringUtils.isNotBlank(rTestDescStepTicket.getComm())) {
				eleStageTicket.addElement("comm").addText(rTestDescStepTicket.getComm());
			}
		}
	}

	/**
	 * 
	 * @param parentDocument  // root / testActivityStages/ testActivityStage[activityUid/stageUid/name/statusId/statusName/baselineId/baselineName/startTime/dueTime/createTime/comm/deleted/ord/testDescUid]
	 * @param testActivityStageList
	 */
	private static Document appendTestActivityStages(Document parentDocument, List<TestActivityStage> testActivityStageList) {
		// A blank list adds nothing. Each stage element carries the exported activity and stage
		// uids, which importActivityStages uses to find or recreate the stage.
		if(BlankUtil.isBlank(testActivityStageList)) {
			return parentDocument;
		}
		Element parentElement = parentDocument.getRootElement();//root element
		Element testActivityStagesElement = parentElement.addElement("testActivityStages");
		for(TestActivityStage testActivityStage: testActivityStageList){
			Element eleTestActivityStage = testActivityStagesElement.addElement("testActivityStage");
			eleTestActivityStage.addElement("activityUid").addText(testActivityStage.getId().getTestActivity().getUid());//测试活动号	
			eleTestActivityStage.addElement("stageUid").addText(testActivityStage.getId().getStageUid());//测试活动阶段号
			eleTestActivityStage.addElement("name").addText(testActivityStage.getName());//测试活动阶段名称
			if (testActivityStage.getSTestActivityStatus() != null && StringUtils.isNotBlank(String.valueOf(testActivityStage.getSTestActivityStatus().getId()))) {
				eleTestActivityStage.addElement("statusId").addText(String.valueOf(testActivityStage.getSTestActivityStatus().getId()));//测试活动状态
			}
			if (testActivityStage.getSTestActivityStatus() != null && StringUtils.isNotBlank(testActivityStage.getSTestActivityStatus().getName())) {
				eleTestActivityStage.addElement("statusName").addText(String.valueOf(testActivityStage.getSTestActivityStatus().getName()));//测试活动状态名称
			}
			if (testActivityStage.getBaseline() != null && StringUtils.isNotBlank(String.valueOf(testActivityStage.getBaseline().getId()))) {
				eleTestActivityStage.addElement("baselineId").addText(String.valueOf(testActivityStage.getBaseline().getId()));//基线ID
			}
			if (testActivityStage.getBaseline() != null && StringUtils.isNotBlank(testActivityStage.getBaseline().getName())) {
				eleTestActivityStage.addElement("baselineName").addText(String.valueOf(testActivityStage.getBaseline().getName()));//基线名称
			}
			eleTestActivityStage.addElement("startTime").addText(DateUtil.format(testActivityStage.getStartTime(), "yyyy-MM-dd HH-mm-ss"));//计划开始日期
			eleTestActivityStage.addElement("dueTime").addText(DateUtil.format(testActivityStage.getDueTime(), "yyyy-MM-dd HH-mm-ss"));//计划到期日期
			eleTestActivityStage.addElement("createTime").addText(DateUtil.format(testActivityStage.getCreateTime(), "yyyy-MM-dd HH-mm-ss"));//创建日期
			if (!BlankUtil.isBlank(testActivityStage.getComm())) {
				eleTestActivityStage.addElement("comm").addText(testActivityStage.getComm());//备注描述
			}
			if (!BlankUtil.isBlank(String.valueOf(testActivityStage.isDeleted()))) {
				eleTestActivityStage.addElement("deleted").addText(String.valueOf(testActivityStage.isDeleted()));//逻辑删除标志
			}
			if (!BlankUtil.isBlank(String.valueOf(testActivityStage.getOrd()))) {
				eleTestActivityStage.addElement("ord").addText(String.valueOf(testActivityStage.getOrd()));//排序序号
			}
			if (testActivityStage.getTestDesc() != null && !BlankUtil.isBlank(testActivityStage.getTestDesc().getTestDescUid())) {
				// This is the exported description uid; importActivityStages turns it into the new
				// uid through the map built by importTestDescs.
				eleTestActivityStage.addElement("testDescUid").addText(testActivityStage.getTestDesc().getTestDescUid());//测试设计说明号
			}
		}
		return parentDocument;
	}

	
	/**
	 * 
	 * @param parentDocument  // root / testDescs / testDesc[testDescUid/name/projectName/projectId/tagPrefix/tagCount/creatorName/personId/docNameVersion/formatEditionUid/createTime/comm/operatorName/operatorId/operateDate/deleted/deleteIp/deleteReason]
	 * @param testDescList
	 */
	private static Document appendTestDescs(Document parentDocument, List<TestDesc> testDescList) throws Exception {
		// Writes one element per description; uid, name, tagPrefix, createTime and deleted are
		// written unconditionally, the rest only when present. importTestDescs reads the same
		// element names.
		if(BlankUtil.isBlank(testDescList)) {
			return parentDocument;
		}
		Element parentElement = parentDocument.getRootElement();//root element
		Element testDescsElement = parentElement.addElement("testDescs");
		for(TestDesc testDesc: testDescList){
			Element elementTestDesc = testDescsElement.addElement("testDesc");
			elementTestDesc.addElement("testDescUid").addText(testDesc.getTestDescUid());//测试设计说明号
			elementTestDesc.addElement("name").addText(testDesc.getName());//名称-测试设计说明名称
			if (!BlankUtil.isBlank(testDesc.getProjectName())) {
				elementTestDesc.addElement("projectName").addText(testDesc.getProjectName());//所属项目名称
			}
			if (testDesc.getProjectId() != null) {
				elementTestDesc.addElement("projectId").addText(String.valueOf(testDesc.getProjectId()));//所属项目ID
			}
			elementTestDesc.addElement("tagPrefix").addText(testDesc.getTagPrefix());//标识前缀
			if (testDesc.getTagCount() != null) {
				elementTestDesc.addElement("tagCount").addText(String.valueOf(testDesc.getTagCount()));//标识数
			}
			if (!BlankUtil.isBlank(testDesc.getCreatorName())) {
				elementTestDesc.addElement("creatorName").addText(testDesc.getCreatorName());//创建人名称
			}
			if (testDesc.getPersonByUserId() != null && testDesc.getPersonByUserId().getId() != null) {
				elementTestDesc.addElement("personId").addText(String.valueOf(testDesc.getPersonByUserId().getId()));//创建人工号
			}
			if (testDesc.getDocNameVersion() != null) {
				elementTestDesc.addElement("docNameVersion").addText(testDesc.getDocNameVersion());//文档名称/版本
			}
			if (testDesc.getFormatEdition() != null && testDesc.getFormatEdition().getUid() != null) {
				elementTestDesc.addElement("formatEditionUid").addText(testDesc.getFormatEdition().getUid());//文档规范号
			}
			elementTestDesc.addElement("createTime").addText(DateUtil.format(testDesc.getCreateTime(), "yyyy-MM-dd HH-mm-ss"));//创建时间
			if (!BlankUtil.isBlank(testDesc.getComm())) {
				elementTestDesc.addElement("comm").addText(testDesc.getComm());//备注描述
			}
			if (!BlankUtil.isBlank(testDesc.getOperatorName())) {
				elementTestDesc.addElement("operatorName").addText(testDesc.getOperatorName());//操作人名称
			}
			if (testDesc.getPersonByOperatorId() != null && testDesc.getPersonByOperatorId().getId() != null) {
				elementTestDesc.addElement("operatorId").addText(String.valueOf(testDesc.getPersonByOperatorId().getId()));//操作人工号
			}
			if (testDesc.getOperateDate() != null) {
				elementTestDesc.addElement("operateDate").addText(DateUtil.format(testDesc.getOperateDate(), "yyyy-MM-dd HH-mm-ss"));//操作日期
			}
			elementTestDesc.addElement("deleted").addText(String.valueOf(testDesc.isDeleted()));//逻辑删除标志
			if (!BlankUtil.isBlank(testDesc.getDeleteIp())) {
				elementTestDesc.addElement("deleteIp").addText(testDesc.getDeleteIp());//删除ip
			}
			if (!BlankUtil.isBlank(testDesc.getDeleteReason())) {
				elementTestDesc.addElement("deleteReason").addText(testDesc.getDeleteReason());//删除理由
			}
		}
		return parentDocument;
	}
	
	/**
	 * 
	 * @param parentDocument  // root / testDescSections / testDescSection[testDescUid/sectionUid/previewContent/tag/parentNodeUid/ord/selfItemSum/itemSum]
	 * @param testDescSectionList
	 */
	private static Document appendTestDescSections(Document parentDocument, List<TestDescSection> testDescSectionList) throws Exception {
		// Writes one element per section, keyed by the exported description uid and sectionUid;
		// importTestDescSections maps that description uid to the new one.
		if(BlankUtil.isBlank(testDescSectionList)) {
			return parentDocument;
		}
		Element parentElement = parentDocument.getRootElement();//root element
		Element testDescSectionsElement = parentElement.addElement("testDescSections");
		for(TestDescSection tds: testDescSectionList){
			Element eleTestDescSection = testDescSectionsElement.addElement("testDescSection");
			eleTestDescSection.addElement("testDescUid").addText(tds.getId().getTestDesc().getTestDescUid());//测试设计说明
			eleTestDescSection.addElement("sectionUid").addText(tds.getId().getSectionUid());//章节号
			if (!BlankUtil.isBlank(tds.getPreviewContent())) {
				eleTestDescSection.addElement("previewContent").addText(tds.getPreviewContent());//描述预览内容
			}
			if (!BlankUtil.isBlank(tds.getTag())) {
				eleTestDescSection.addElement("tag").addText(tds.getTag());//末端标识
			}
			if (!BlankUtil.isBlank(tds.getParentNodeUid())) {
				eleTestDescSection.addElement("parentNodeUid").addText(tds.getParentNodeUid());//父节点号
			}
			if (tds.getOrd() != null) {
				eleTestDescSection.addElement("ord").addText(String.valueOf(tds.getOrd()));//顺序
			}
			if (tds.getSelfItemSum() != null) {
				eleTestDescSection.addElement("selfItemSum").addText(String.valueOf(tds.getSelfItemSum()));//本级试验项数目
			}
			if (tds.getItemSum() != null) {
				eleTestDescSection.addElement("itemSum").addText(String.valueOf(tds.getItemSum()));//下级试验项目数目
			}
		}
		return parentDocument;
	}
	
	/**
	 * 
	 * @param parentDocument  // root / testDescCaseResults /testDescCaseResult [testDescUid/descCaseUid/sectionUid/ord/name/identifier/moduleName/moduleUid/productVersionUid/productUid/typeId/refRequirements/comm/preconditionRestriction/endCondition/evaluationStandard/designerName/designerId/designDate/testPersonName/monitorPersonName/testDate/testCaseStatusId/testCaseStatusName/runBegin/runFinish]
	 * @param testDescriptionCaseResultList
	 */
	private static Document appendTestDescCaseResults(Document parentDocument, List<TestDescriptionCaseResult> testDescriptionCaseResultList) throws Exception {
		// Writes one element per case result. typeId is written unconditionally and
		// importTestDescCaseResults parses it with Short.valueOf without a blank check, so every
		// case needs a test type.
		if(BlankUtil.isBlank(testDescriptionCaseResultList)) {
			return parentDocument;
		}
		Element parentElement = parentDocument.getRootElement();//root element
		Element testDescCaseResultsElement = parentElement.addElement("testDescCaseResults");
		for(TestDescriptionCaseResult tdcr: testDescriptionCaseResultList){
			
			Element eleTestDescCaseResult = testDescCaseResultsElement.addElement("testDescCaseResult");
		
			eleTestDescCaseResult.addElement("testDescUid").addText(tdcr.getId().getTestDescUid());//测试设计说明
			eleTestDescCaseResult.addElement("descCaseUid").addText(tdcr.getId().getDescCaseUid());//设计用例uid
			eleTestDescCaseResult.addElement("sectionUid").addText(tdcr.getSectionUid());//章节号
			if(tdcr.getOrd() != null) {
				eleTestDescCaseResult.addElement("ord").addText(String.valueOf(tdcr.getOrd()));//序号
			}
			eleTestDescCaseResult.addElement("name").addText(tdcr.getName());//测试用例名称
			if(!BlankUtil.isBlank(tdcr.getIdentifier())) {
				eleTestDescCaseResult.addElement("identifier").addText(tdcr.getIdentifier());//标识
			}
			if(!BlankUtil.isBlank(tdcr.getModuleName())) {
				eleTestDescCaseResult.addElement("moduleName").addText(tdcr.getModuleName());//模块名称
			}
			// The three module uids are written only when the whole chain is present, because the
			// import lookup needs all three.
			if (tdcr.getProductVersionModule() != null && tdcr.getProductVersionModule().getId().getModuleUid() != null
					&& tdcr.getProductVersionModule().getId().getProductVersion() != null && tdcr.getProductVersionModule().getId().getProductVersion().getId().getProductVersionUid() != null
					&& tdcr.getProductVersionModule().getId().getProductVersion().getId().getProduct() != null && tdcr.getProductVersionModule().getId().getProductVersion().getId().getProduct().getProductUid() != null) {
				eleTestDescCaseResult.addElement("moduleUid").addText(tdcr.getProductVersionModule().getId().getModuleUid());//模块UID
				eleTestDescCaseResult.addElement("productVersionUid").addText(tdcr.getProductVersionModule().getId().getProductVersion().getId().getProductVersionUid());//产品版本UID
				eleTestDescCaseResult.addElement("productUid").addText(tdcr.getProductVersionModule().getId().getProductVersion().getId().getProduct().getProductUid());//产品UID
			}
			eleTestDescCaseResult.addElement("typeId").addText(String.valueOf(tdcr.getSTestType().getId()));//试验类别ID
			if(!BlankUtil.isBlank(tdcr.getRefRequirements())) {
				eleTestDescCaseResult.addElement("refRequirements").addText(tdcr.getRefRequirements());//相关需求关联
			}
						
			if(!BlankUtil.isBlank(tdcr.getComm())) {
				eleTestDescCaseResult.addElement("comm").addText(tdcr.getComm());//备注描述
			}
			if(!BlankUtil.isBlank(tdcr.getPreconditionRestriction())) {
				eleTestDescCaseResult.addElement("preconditionRestriction").addText(tdcr.getPreconditionRestriction());//前提约束
			}
			if(!BlankUtil.isBlank(tdcr.getEndCondition())) {
				eleTestDescCaseResult.addElement("endCondition").addText(tdcr.getEndCondition());//终止条件
			}
			if(!BlankUtil.isBlank(tdcr.getEvaluationStandard())) {
				eleTestDescCaseResult.addElement("evaluationStandard").addText(tdcr.getEvaluationStandard());//评估通过标准
			}
			if(!BlankUtil.isBlank(tdcr.getDesignerName())) {
				eleTestDescCaseResult.addElement("designerName").addText(tdcr.getDesignerName());//设计人名称
			}
			if(tdcr.getPersonByDesignerId() != null && tdcr.getPersonByDesignerId().getId() != null) {
				eleTestDescCaseResult.addElement("designerId").addText(String.valueOf(tdcr.getPersonByDesignerId().getId()));//设计人工号
			}
			if(tdcr.getDesignDate() != null) {
				eleTestDescCaseResult.addElement("designDate").addText(DateUtil.format(tdcr.getDesignDate(), "yyyy-MM-dd HH-mm-ss"));//设计完成日期
			}
			if(StringUtils.isNotBlank(tdcr.getTestPersonName())) {
				eleTestDescCaseResult.addElement("testPersonName").addText(tdcr.getTestPersonName());//测试人名称
			}
			if(StringUtils.isNotBlank(tdcr.getMonitorPersonName())) {
				eleTestDescCaseResult.addElement("monitorPersonName").addText(tdcr.getMonitorPersonName());//监督人名称
			}
			if(tdcr.getTestDate() != null) {
				eleTestDescCaseResult.addElement("testDate").addText(DateUtil.format(tdcr.getTestDate(), "yyyy-MM-dd HH-mm-ss"));//测试日期
			}
			if(tdcr.getSTestCaseStatus() != null && !BlankUtil.isBlank(tdcr.getSTestCaseStatus().getId())) {
				eleTestDescCaseResult.addElement("testCaseStatusId").addText(String.valueOf(tdcr.getSTestCaseStatus().getId()));//测试用例状态ID
			}
			if(tdcr.getSTestCaseStatus() != null && !BlankUtil.isBlank(tdcr.getSTestCaseStatus().getName())) {
				eleTestDescCaseResult.addElement("testCaseStatusName").addText(tdcr.getSTestCaseStatus().getName());//测试用例状态名称
			}
			if(tdcr.getRunBegin() != null) {
				eleTestDescCaseResult.addElement("runBegin").addText(DateUtil.format(tdcr.getRunBegin(), "yyyy-MM-dd HH-mm-ss"));//运行开始时间
			}
			if(tdcr.getRunFinish() != null) {
				eleTestDescCaseResult.addElement("runFinish").addText(DateUtil.format(tdcr.getRunFinish(), "yyyy-MM-dd HH-mm-ss"));//运行结束时间
			}
		}
		return parentDocument;
	}

	/**
	 * 
	 * @param parentDocument // root / testDescStepResults / testDescStepResult [testDescUid/descCaseUid/stepUid/ord/preconditionRestriction/testPurpose/input/operation/expectedResult/comm/result/ticketNum]
	 * @param testDescStepResultList
	 * @throws Exception
	 */
	private static Document appendTestDescStepResults(Document parentDocument, List<TestDescStepResult> testDescStepResultList) throws Exception {
		// These fields use null checks rather than blank checks, so empty strings are exported as
		// empty elements and importTestDescStepResults, which also checks for null, restores them
		// as empty strings.
		if(BlankUtil.isBlank(testDescStepResultList)) {
			return parentDocument;
		}
		Element parentElement = parentDocument.getRootElement();//root element
		Element testDescStepResultsElement = parentElement.addElement("testDescStepResults");
		for(TestDescStepResult tdsr: testDescStepResultList){
			Element eleTestDescStepResult = testDescStepResultsElement.addElement("testDescStepResult");
			eleTestDescStepResult.addElement("testDescUid").addText(tdsr.getId().getTestDescriptionCaseResult().getId().getTestDescUid());//测试设计说明
			eleTestDescStepResult.addElement("descCaseUid").addText(tdsr.getId().getTestDescriptionCaseResult().getId().getDescCaseUid());//设计用例uid
			eleTestDescStepResult.addElement("stepUid").addText(tdsr.getId().getStepUid());//用例步骤序号
			if(tdsr.getOrd() != null) {
				eleTestDescStepResult.addElement("ord").addText(String.valueOf(tdsr.getOrd()));//序号
			}
			if(tdsr.getPreconditionRestriction() != null) {
				eleTestDescStepResult.addElement("preconditionRestriction").addText(tdsr.getPreconditionRestriction());//前提约束
			}
			if(tdsr.getTestPurpose() != null) {
				eleTestDescStepResult.addElement("testPurpose").addText(tdsr.getTestPurpose());//测试目的
			}
			if(tdsr.getInput() != null) {
				eleTestDescStepResult.addElement("input").addText(tdsr.getInput());//输入
			}
			if(tdsr.getOperation() != null) {
				eleTestDescStepResult.addElement("operation").addText(tdsr.getOperation());//操作
			}
			if(tdsr.getExpectedResult() != null) {
				eleTestDescStepResult.addElement("expectedResult").addText(tdsr.getExpectedResult());//预期结果
			}
			if(tdsr.getComm() != null) {
				eleTestDescStepResult.addElement("comm").addText(tdsr.getComm());//备注描述
			}
			if(tdsr.getResult() != null) {
				eleTestDescStepResult.addElement("result").addText(tdsr.getResult());//执行结果
			}
			if(tdsr.getTicketNum() != null) {
				eleTestDescStepResult.addElement("ticketNum").addText(tdsr.getTicketNum().toString());//关联缺陷数
			}
		}
		return parentDocument;
	}
	
	/**
	 * @param parentDocument // root / caseFiles / caseFile [descCaseUid+testDescUid/fileId]
	 * @param rTestDescCaseFileList
	 */
	private static Document appendCaseFiles(Document parentDocument, List<RTestDescCaseFile> rTestDescCaseFileList) {
		// Unlike the other append methods there is no blank-list guard: the caseFiles element is
		// always added and the list must not be null. descCaseUid is an attribute and testDescUid
		// a child element, matching the XPath in importTestDescCaseResults.
		Element parentElement = parentDocument.getRootElement();//root element
		Element caseFilesElement = parentElement.addElement("caseFiles");
		for(RTestDescCaseFile rtdcf : rTestDescCaseFileList){
			Element eleRTestDescCaseFile = caseFilesElement.addElement("caseFile"); 
			if(rtdcf.getId().getDescCaseUid() != null) {
				eleRTestDescCaseFile.setAttributeValue("descCaseUid", rtdcf.getId().getDescCaseUid());//属性
			}
			if(!BlankUtil.isBlank(rtdcf.getId().getTestDescUid())) {
				eleRTestDescCaseFile.addElement("testDescUid").addText(rtdcf.getId().getTestDescUid());
			}
			if(rtdcf.getId().getFile() != null) {
				eleRTestDescCaseFile.addElement("fileId").addText(String.valueOf(rtdcf.getId().getFile().getId()));
			}
		}
		return parentDocument;
	}
	
	/**
	 * 提取测试活动阶段列表关联的测试用例设计说明
	 * @param testActivityStageList2
	 * @return 列表为空时返回null
	 */
	private static List<TestDesc> extractTestDescs(List<TestActivityStage> testActivityStageList2) {
		// Returns null for a blank stage list; null stages and stages without a description are
		// skipped, so the result can be shorter than the input.
		if(BlankUtil.isBlank(testActivityStageList2)) {
			return null;
		}
		List<TestDesc> testDescList = new ArrayList<TestDesc>();
		TestDesc testDesc = null;
		for(TestActivityStage tas : testActivityStageList2){
			if(tas == null) {
				continue;
			}
			testDesc = tas.getTestDesc();
			if(testDesc != null) {
				testDescList.add(testDesc);
			}
		}
		return testDescList;
	}


  
  /**
   * 上传测试活动压缩文件
   * @param file
   * @param fileFileName
   * @param folder
   * @return
   * @throws Exception
   */
  @Override
  public String uploadCaseFile(java.io.File file, String fileFileName, String folder) throws Exception {
	// The saved name keeps the uploaded name's part before the last dot and adds .zip:
	// "plan.tar.gz" becomes "plan.tar.zip" and "plan" becomes "plan.zip". Wrapping it in
	// java.io.File and taking getName() drops any directory part.
	String zipPath = null;
	String packingFileName = new java.io.File((fileFileName.lastIndexOf(".") >= 0 ? fileFileName.substring(0, fileFileName.lastIndexOf(".")) : fileFileName)+".zip").getName();
	try{
	  // A null upload returns an empty string, the same value used for failure.
	  if(file==null)
	    return "";
	  String rand = CommonTools.getRandStr(12);
	  // A random folder under the given folder keeps uploads with the same name apart.
	  zipPath = folder+"/"+rand+"/" + packingFileName;
	  String url = ConfigUtil.fileUploadPath+zipPath;
 	  FileUtil.saveFile2Disk(file, url );
	  // Returns two comma-separated paths, the saved zip and its random folder. No separator is
	  // inserted after ConfigUtil.fileUploadPath, so folder must begin with one or the configured
	  // path must end with one.
	  return ConfigUtil.fileUploadPath+zipPath+","
		 +ConfigUtil.fileUploadPath+folder+"/"+rand;
	}catch(Exception e){
	  // On failure FileUtil is asked to delete zipPath and an empty string is returned.
	  FileUtil.deleteFileFromDisk(zipPath);
	  return "";
	}
	
  }
  
  
  
  /**
   * 解析导入的测试活动压缩包
   * @param zipPath
   * @param targetPath
   * @throws Exception
   */
  @Override
  public String unPackingData(String zipPath,String targetPath) throws Exception
  {
	// Returns targetPath after unzipping, or null if unzipping throws; the exception is printed.
	try{
	   ApacheZipTool.unZip(zipPath ,targetPath);
	}catch(Exception ex){
	   ex.printStackTrace();
	   return null;
	}
    return targetPath;
  }
  
  @Override
  public String checkExitis(String filePath) throws Exception
  {
	// Returns an empty string when the XML at filePath parses; a file that cannot be read or
	// parsed surfaces as the exception reader.read throws.
	try {
		Document mDocument = null;
		if((mDocument=loadDocument(filePath))!=null)
		 return "";
		else
		 return null;
	} catch (Exception e) {
		throw e;
	}
  }
  
  private static Document loadDocument(String filePath) throws Exception
  {
    try{
    	// The three features turn off external general entities, external parameter entities and
    	// loading of external DTDs, so parsing reads only the given file.
    	SAXReader reader = new SAXReader();
    	//禁用外部实体
    	reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
    	reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    	reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        return reader.read(new java.io.File(filePath));
    }catch(Exception ex){
    	throw ex;
    }
  }
  
  /**
  * 获取文档对象
  * @param templateFile
  * @return
  */
 @Override
 public Document getDocument(java.io.File templateFile) throws RuntimeException{
  // Same parser settings as loadDocument, reading from a stream that is closed quietly in finally
  // whether or not parsing succeeds; failures are wrapped in RuntimeException.
  FileInputStream fileInput = null;
  try{
   fileInput = new FileInputStream(templateFile);
   SAXReader reader = new SAXReader();
   //禁用外部实体
   reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
   reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
   reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
   return reader.read(fileInput);
  }catch (Exception e){
   throw new RuntimeException(e);
  }finally{
   IOUtils.closeQuietly(fileInput);
  }
  
 }
  
  
  /**
   * 导入测试活动
   * @param document
   * @param rootPath
   * @param moduleName
   * @param folderName
   * @param project_id
   * @param activityUid
   * @throws Exception
   */
  @Override
  public Map<String,String> addAndDecodeXMLFile(Document document,String rootPath
		  ,String moduleName,String folderName,Integer project_id,String activityUid) throws Exception {
	// Publishes an import event with the document and project id, then imports in dependency
	// order: descriptions, giving the old-to-new uid map, sections, case results with attachments,
	// step results, the activity, and stages. importTestActivity may give the activity a new uid
	// and record it in the document for importActivityStages, so the activity must come before the
	// stages.
	OkitEventForProductImport event = new OkitEventForProductImport(new Object[]{document,project_id});
	this.publish(event);
	//1、导入所有'测试用例'
	Map<String,String> testDescIds = this.importTestDescs(document, project_id,"/datas/testDescs/testDesc");
	//2、导入'测试用例目录'
	this.importTestDescSections(document, project_id,testDescIds);
	//3,复制测试活动用例附件
	String path = rootPath+"/"+folderName+"/"+"fileName";
	// Attachments are taken from the unzipped fileName folder, and moduleName is passed as the
	// folder they are copied into.
	this.importTestDescCaseResults(document,path, moduleName, testDescIds);
	//4、恢复'测试用例执行步骤'和'本次测试结果'
	this.importTestDescStepResults(document,testDescIds);
	//5,恢复测试活动内容
	this.importTestActivity(document, project_id);
	//6,保存测试活动阶段
	this.importActivityStages(document,activityUid,"/datas/testActivityStages/testActivityStage", testDescIds);
	// The uid map is returned so addImportTicketActivity can re-key the step-ticket links after
	// the tickets exist.
	return testDescIds;
  }
  
  /**
   * 导入缺陷
   * @param document
   * @param testDescIds 已导入的用例编号
   * @throws Exception
   */
  @Override
  public void addImportTicketActivity(Document document,String rootPath
		  ,String moduleName,String folderName,Integer project_id,String activityUid,Map<String,String> testDescIds) throws Exception {
	// importTickets fills allTicketids with each exported ticket uid mapped to the uid it is
	// stored under; saveStageTickets then uses it with testDescIds, so tickets must be imported
	// before the links.
	HashMap<String, String> allTicketids = new HashMap<String, String>();
	String path = rootPath+"/"+folderName+"/"+"images";
	String filePath = rootPath+"/"+folderName+"/"+"fileName";
	List<Ticket> tickets = this.importTickets(project_id,path,filePath, moduleName,rootPath,folderName,allTicketids,activityUid);
	java.io.File imagePath = new java.io.File(path);
	//复制缺陷图片
	if(imagePath.exists()&&imagePath.isDirectory()){
	    Map<String, Object> fileMaps2 = this.matchFilesByName(moduleName,extractProblemImageSrcs(tickets),imagePath.listFiles());
	    this.copyImageFiles(fileMaps2,moduleName);
	}
	//恢复测试活动用例的阶段及缺陷关联
	this.saveStageTickets(document,allTicketids,testDescIds);
  }
  
  /**
   * 导入基础字典
   * @param clazz 字典类
   * @param rootPath
   * @param folderName
   * @param dictMaps 导入文件中的编号与库中编号的对应
   */
  private void importDictionary(Class<?> clazz,String rootPath
		  ,String folderName,HashMap<String,Short> dictMaps){
	  // For each exported dictionary row, a local row with the same name is reused; otherwise a
	  // new instance is created by reflection and saved. dictMaps records exported id to local id,
	  // e.g. exported type "2" named X matching local id 5 gives "2" → 5.
	  Document doc = null;
	  try{
		  // The file name is the class's simple name inside tickets, matching what exportTickets
		  // writes.
		  doc = this.getDocument(new java.io.File(rootPath+"/"+folderName+"/tickets/"+clazz.getSimpleName()+".xml"));
	  }catch(Exception ex){
		  doc=null;
	  }
	  List<Element> elements =  WarningUtil.getListByCast(doc.selectNodes("/types/type"));
	  String queryHql = "from "+clazz.getName()+" t where t.name = ?";
	  try{
		  List dicts = null;
		  Object o = null;
	  	  for(Element ele : elements)
	  	  {
	  		  o = clazz.newInstance();
	  		  String id = ele.elementText("id");
	  		  String name = ele.elementText("name");
	  		  String ord = ele.elementText("ord");
	  		  String comm = ele.elementText("comm");
	 		 if(!BlankUtil.isBlank(dicts = commonDao.findObjectsByQuery(queryHql, name,Integer.MAX_VALUE))){
	 			Object dd = dicts.get(0);
	 			// getId is cast to Short, so every dictionary class handled here must use a Short
	 			// id.
	 			dictMaps.put(id,(Short)clazz.getMethod("getId").invoke(dd));
	 			 continue;
	 		 }
	  		 if(StringUtils.isNotBlank(name))
	  			 clazz.getMethod("setName",String.class).invoke(o,name);
	  		
	  		 if(StringUtils.isNotBlank(ord))
	  			 clazz.getMethod("setOrd",String.class).invoke(o,ord);
	  		
		  	 if(StringUtils.isNotBlank(comm))
		  		 clazz.getMethod("setComm",String.class).invoke(o,comm);
		  	 
		  	 commonDao.saveObject(o);
		  	 dictMaps.put(id,(Short)clazz.getMethod("getId").invoke(o));
	    }
	  }catch(Exception ex){
		 // Reflection and save failures are printed and the map keeps the entries made so far.
		 ex.printStackTrace();
	  }
  }

  /**
   * 导入缺陷及其历史、附件
   * @param projectId
   * @param imagePath_t2 缺陷图片目录
   * @param filePath2 缺陷附件目录
   * @param moduleName
   * @return 导入的缺陷
   * @throws Exception
   */
  private List<Ticket> importTickets(Integer projectId,String imagePath_t2
		  ,String filePath2,String moduleName,String rootPath,String folderName
		  ,HashMap<String,String> allTicketids,String activityUid) throws Exception
  {
	  // Reads tickets.xml, maps dictionary ids, then for each ticket element reuses the stored
	  // ticket with that uid or creates one with the next tag. It sets project, activity, module,
	  // dictionaries and text, collects histories, files and links, and saves the four lists in
	  // batches at the end.
	  List<TicketHistory> tHistorys = new ArrayList<TicketHistory>();
	  List<Ticket> allTickets = new ArrayList<Ticket>();
	  List<File> files = new ArrayList<File>();
	  List<RTicketFile>  rTicketFiles = new ArrayList<RTicketFile>();
	  String curTicketTag = null;
	  Document doc = null;
	  try{
		  // An unreadable tickets.xml leaves doc null, so nothing is imported and an empty list is
		  // returned.
		  doc = this.getDocument(new java.io.File(rootPath+"/"+folderName+"/tickets/tickets.xml"));
	  }catch(Exception ex){
		  doc=null;
	  }
	  if(doc!=null){
		  /**
		   * 获取缺陷等级类型
		   */
		  HashMap<String,Short> priorityMaps = new HashMap<String,Short>();
		  // Dictionaries are imported first so the six maps are ready before any ticket refers to
		  // them.
		  this.importDictionary(STicketPriority.class,rootPath,folderName,priorityMaps);
		  HashMap<String,Short> resolutionMaps = new HashMap<String,Short>();
		  this.importDictionary(STicketResolution.class,rootPath,folderName,resolutionMaps);
		  HashMap<String,Short> severityMaps = new HashMap<String,Short>();
		  this.importDictionary(STicketSeverity.class,rootPath,folderName,severityMaps);
		  HashMap<String,Short> sourceMaps = new HashMap<String,Short>();
		  this.importDictionary(STicketSource.class,rootPath,folderName,sourceMaps);
		  HashMap<String,Short> statusMaps = new HashMap<String,Short>();
		  this.importDictionary(STicketStatus.class,rootPath,folderName,statusMaps);
		  HashMap<String,Short> typeMaps = new HashMap<String,Short>();
		  this.importDictionary(STicketType.class,rootPath,folderName,typeMaps);
		  List<Element> elements =  WarningUtil.getListByCast(doc.selectNodes("/datas/tickets/ticket"));
		  // The module lookup is limited to the target project and to non-deleted modules.
		  String findModuleHql = "from ProductVersionModule m where m.id.moduleUid = ? and m.id.productVersion.id.productVersionUid=? and m.id.productVersion.id.product.productUid=?  and m.id.productVersion.id.product.project.id=? and m.deleted = false";
		  if(elements!=null){
			    for(int i=0;i<elements.size();i++)
			    {
			 	   Element ele = elements.get(i);
			 	   String uid = ele.elementTextTrim("uid");
			 	   List ts = null; 
			 	   Ticket ticket = null;
			 	   // A stored ticket with the same uid is updated and keeps its tag; only new
			 	   // tickets get a tag from nextTag.
			 	   if((ts = commonDao.findObjectsByQuery("from Ticket t where t.uid=? ",uid,0))!=null
			 			   &&ts.size()>0){
			 		   ticket = (Ticket)ts.get(0);
			 	   }else{
			 		   ticket = new Ticket();
			 		   ticket.setUid(uid);
			 		   // curTicketTag threads through the loop: the first new ticket starts from
			 		   // the highest stored tag, later ones increment the previous tag without
			 		   // querying again.
			 		   curTicketTag=this.nextTag(curTicketTag);
			 		   ticket.setTag(curTicketTag);
			 	   }
			 	   //所属项目
			 	   Project prl = new  Project();
			 	   prl.setId(projectId);
			 	   ticket.setProject(prl);
			 	   // Milestone and release version are set to null on every imported ticket.
			 	   ticket.setMilestone(null);
			 	   //导入测试活动
			 	   TestsActivity curTestsActivity = null;
			 	   String testActivityUid = null;
			 	   // The ticket links to the exported activity when it exists here; otherwise to a
			 	   // placeholder holding activityUid when that is given, else to no activity.
			 	   if(StringUtils.isNotBlank(ele.elementTextTrim("sticketTestActivityId"))){
			 		   testActivityUid = ele.elementTextTrim("sticketTestActivityId");
			 		   curTestsActivity = commonDao.getObject(testActivityUid, TestsActivity.class);
			 	   }
			 	   if(curTestsActivity!=null)
			 	   {
			 		   ticket.setTestsActivity(curTestsActivity);
			 	   }else{
			 		  if(StringUtils.isNotBlank(activityUid)){
			 			  TestsActivity curTestsActivity2 = new TestsActivity();
			 			  curTestsActivity2.setUid(activityUid);
				 		  ticket.setTestsActivity(curTestsActivity2); 
			 		  }else{
			 			 ticket.setTestsActivity(null); 
			 		  }
			 	   }

			 	   ticket.setReleaseVersion(null);
			 	   
			 	   String testModuleUid = ele.elementTextTrim("targetModleId");
			 	   String testProductVersionUid = ele.elementTextTrim("targetProductVersionUid");
			 	   String testProductUid = ele.elementTextTrim("targetProductUid");
			 	   if(StringUtils.isNotBlank(testModuleUid)
			 			  &&StringUtils.isNotBlank(testProductVersionUid)
			 			  &&StringUtils.isNotBlank(testProductUid)){
			 		   // The module is set from the lookup result, which can be null when no local
			 		   // module matches.
			 		   ProductVersionModule pVersionModule = (ProductVersionModule) commonDao.uniqueResultHQL(findModuleHql, testModuleUid, testProductVersionUid,testProductUid,projectId);
			 		   ticket.setProductVersionModule(pVersionModule);
			 	   }
			 	   String typeId,severityId,priorityId,sourceId,reslutionId,statusId;
			 	   if(StringUtils.isNotBlank(typeId=ele.elementTextTrim("typeId"))){
			 		   STicketType type = new STicketType();
			 		   // Exported dictionary ids are replaced by local ones through the maps built
			 		   // above.
			 		   type.setId(typeMaps.get(typeId));
			 		   ticket.setSTicketType(type);
			 	   }
			 	   if(StringUtils.isNotBlank(severityId=ele.elementTextTrim("severityId"))){
			 		   STicketSeverity severity = new STicketSeverity();
			 		   severity.setId(severityMaps.get(severityId));
			 		   ticket.setSTicketSeverity(severity);
			 	   }
			 	   if(StringUtils.isNotBlank(priorityId=ele.elementTextTrim("priorityId"))){
			 		   STicketPriority prioroty = new STicketPriority();
			 		   prioroty.setId(priorityMaps.get(priorityId));
			 		   ticket.setSTicketPriority(prioroty);
			 	   }
			 	   if(StringUtils.isNotBlank(sourceId=ele.elementTextTrim("sourceId"))){
			 		   STicketSource source = new STicketSource();
			 		   source.setId(sourceMaps.get(sourceId));
			 		   ticket.setSTicketSource(source);
			 	   }
			 	   if(StringUtils.isNotBlank(reslutionId=ele.elementTextTrim("resolutionId"))){
			 		   STicketResolution resolution = new STicketResolution();
			 		   resolution.setId(resolutionMaps.get(reslutionId));
			 		   ticket.setSTicketResolution(resolution);
			 	   }
			 	   if(StringUtils.isNotBlank(statusId=ele.elementTextTrim("statusId"))){
			 		   STicketStatus status = new STicketStatus();
			 		   status.setId(statusMaps.get(statusId));
			 		   ticket.setSTicketStatus(status);
			 	   }
			 	   
			 	   String title = ele.elementTextTrim("title");
			 	   String problemDesc = ele.elementTextTrim("problemDesc");
			 	   String envionmentDesc = ele.elementTextTrim("environmentDesc");
			 	   // Dispose and born times are parsed by DateUtil.parse with the pattern
			 	   // yyyy-MM-dd HH:mm:ss.
			 	   Date disposeTime = DateUtil.parse( ele.elementTextTrim("disposeTime") ,"yyyy-MM-dd HH:mm:ss");
			 	   String bornAddress = ele.elementTextTrim("bornAddress");
			 	   Date bornTime =  DateUtil.parse( ele.elementTextTrim("bornTime") ,"yyyy-MM-dd HH:mm:ss");
			 	   String foundBuild = ele.elementTextTrim("foundBuild");
			 	   String resolveBuild = ele.elementTextTrim("resolveBuild");
			 	   
			 	   ticket.setTitle(title);
			 	   ticket.setProblemDesc(problemDesc);
			 	   ticket.setEnvironmentDesc(envionmentDesc);
			 	   ticket.setDisposeTime(disposeTime);
			 	   ticket.setBornTime(bornTime);
			 	   ticket.setBornAddress(bornAddress);
			 	   ticket.setFoundBuild(foundBuild);
			 	   ticket.setResolveBuild(resolveBuild);
			 	   // The exported uid maps to the ticket's uid, which is the same value since
			 	   // tickets keep their exported uid.
			 	   allTicketids.put(uid, ticket.getUid());
			 	   allTickets.add(ticket);
			 	   //恢复'缺陷历史'
			 	   List<Element> tHolderEle = WarningUtil.getListByCast(doc.selectNodes("/datas/ticketHistories/ticketHistory[@ticketUid='"+uid+"']"));
			 	   // parseTicketHistories returns null when no history element matched, which both
			 	   // null checks below rely on.
			 	   List<TicketHistory> tHolder = this.parseTicketHistories(tHolderEle,ticket.getUid());
			 	   java.io.File imagePath = new java.io.File(imagePath_t2);
			 	   if(imagePath.exists()&&imagePath.isDirectory()){
			 		   if(tHolder!=null){
			 			   Map<String, Object> fileMaps2 = this.matchFilesByName(moduleName,extractHistoryImageSrcs(tHolder),imagePath.listFiles());
			 			   this.copyImageFiles(fileMaps2,moduleName);
			 		   }
			 	   }
			 	   if(tHolder!=null){
			 		  tHistorys.addAll(tHolder);
			 	   }
			 	  List<Element> tHolderEle2=null;
			 	  List<RTicketFile>  rTicketFiles2 = new ArrayList<RTicketFile>();
			 	 	  // This ticket's file links are selected by ticketUid; each fileId is looked
			 	 	  // up in the files section, and the first file element with that id fills the
			 	 	  // new File.
			 	 	  if((tHolderEle2 =WarningUtil.getListByCast(doc.selectNodes("/datas/ticketFiles/ticketFile[@ticketUid='"+uid+"']"))).size()>0){
			 	 		   for(int t=0;t<tHolderEle2.size();t++){
			 	 			 Element rfileEle = tHolderEle2.get(t);
			 	 			 String fileId = tHolderEle2.get(t).elementTextTrim("fileId");
			 	 			 List<Element> fileHolder = WarningUtil.getListByCast(doc.selectNodes("/datas/files/file[@id='"+fileId+"']"));
			 	 			 File file = new File();
			 	 			 if(fileHolder.size()>0){
			 	 				Element fileEle = fileHolder.get(0);
			 	 				file.setName(fileEle.elementTextTrim("name"));
			 	 				file.setSuffix(fileEle.elementTextTrim("suffix"));
			 	 				SFileType curType = new SFileType();
			 	 				curType.setId(Short.parseShort(fileEle.elementTextTrim("typeId")));
			 	 				file.setType(curType);
			 	 				file.setPath(fileEle.elementTextTrim("path"));
			 	 				file.setSize(Long.valueOf(fileEle.elementTextTrim("size")));
			 	 				file.setCreateDate(DateUtil.parse(fileEle.elementTextTrim("createTime")));
			 	 				java.io.File caseFilePath = new java.io.File(filePath2);
			 			 		  if(caseFilePath.exists()&&caseFilePath.isDirectory()){
			 			  		    if(tHolder!=null){
			 			  		       Map<String, Object> fileMaps = this.matchCaseFiles(fileEle,caseFilePath.listFiles());
			 			  		       this.copyFiles(fileMaps,moduleName);
			 			  		    }
			 			 		  }
			 	 				files.add(file);
			 	 			 }
			 	 			 RTicketFile  rTicketFile = new RTicketFile();
			 	 			 rTicketFile.setComm(rfileEle.elementText("comm"));
			 	 			 rTicketFile.setFile(file);
			 	 			 rTicketFile.setTicket(ticket);
			 	 			 rTicketFile.setUploadTime(DateUtil.parse(rfileEle.elementTextTrim("uploadTime")));
			 	 			 rTicketFiles2.add(rTicketFile);
			 	 		   }
			 	 		 rTicketFiles.addAll(rTicketFiles2);
			 	 	  }
			 	 }
		  }
		  // Saved in dependency order: tickets, then files, then the links that refer to both,
		  // then histories that refer to tickets.
		  commonDao.batchSaveOrUpdate(allTickets);
		  commonDao.batchSaveOrUpdate(files);
		  commonDao.batchSaveOrUpdate(rTicketFiles);
		  commonDao.batchSaveOrUpdate(tHistorys);
	  }
	 return allTickets;
  }
  
  /**
   * 生成下一个缺陷编号，左补零至32位
   * @param curTag 当前编号，为空时取库中最大编号
   * @return
   */
  private String nextTag(String curTag)
  {
	  // Returns the next ticket tag as a 32-character zero-padded decimal string. The base is
	  // curTag, or when that is blank the highest stored tag, or "1000" if neither is available;
	  // leading zeros are stripped before incrementing.
	  String tag = "1000";
	  try{
		  if(BlankUtil.isBlank(curTag)){
			  List maxTags = null;
			  if(!BlankUtil.isBlank(maxTags = commonDao.findObjectsByQuery("SELECT MAX(ticket.tag) AS tag FROM Ticket ticket",null,1))){
				  tag = Utils.removeAllLeftZero((String)maxTags.get(0),'0');
			  }
		  }else{
			  tag = Utils.removeAllLeftZero(curTag,'0');
		  }
	  }catch(Exception ex){
		  // A failed lookup is printed and the default base "1000" is used.
		  ex.printStackTrace();
	  }
	  char[] digits = tag.toCharArray();
	  //末位加一，逢十进位
	  for(int i=digits.length-1;i>=0;i--){
		  if(digits[i]<='8'){
			  digits[i]++;
			  break;
		  }
		  digits[i]='0';
	  }
	  // A leading zero after the carry means every digit rolled over, so "1" is prefixed.
	  String tagValue = (digits[0]=='0'&&digits.length<32?"1":"")+String.valueOf(digits,0,digits.length);
	  return leftPad(tagValue,32,"0");
  }
  
  /**
   * 左补齐至32位
   */
  private static String leftPad(String value,int length,String padStr)
  {
	  // Pads to 32 characters. Example: "1300" gets 28 copies of padStr in front; a value of 32 or
	  // more characters is returned unchanged.
	  int padCount = 32-value.length()>0?32-value.length():0;
	  StringBuffer buffer = new StringBuffer();
	  for(int i=0;i<padCount;i++){
		  buffer.append(padStr);
	  }
	  return buffer.toString()+value;
  }
  
  /**
   * 复制图片到模块目录
   * @param fileMaps 图片地址与图片文件的对应
   * @param moduleName
   * @return
   * @throws Exception
   */
  private boolean copyImageFiles(Map<String, Object> fileMaps,String moduleName) throws Exception
  {
	  // Handles only sources whose URI path ends with servlet/image. The image name is the text
	  // after the first '=' in the query, e.g. "...servlet/image?name=a.png" gives "a.png", copied
	  // to moduleName/a.png. The method returns true in every case.
	  if(!BlankUtil.isBlank(fileMaps)){
		  Set<String> srcs = fileMaps.keySet();
		  for(String src : srcs){
			  // A src that is not a valid URI throws URISyntaxException, which propagates to the
			  // caller.
			  URI uri = new URI(src);
			  String path = uri.getPath();
			  String query = uri.getQuery();
			  if(path!=null&&path.endsWith("servlet/image")){
				  try{
					  String imageName = query.split("=")[1];
					  // Names that would resolve outside moduleName are skipped.
					  if(!isRelativeInside(imageName)){
						  continue;
					  }
					  String targetPath = moduleName+"/"+imageName;
					  // Failures for a single image are ignored so the remaining images are still
					  // copied.
					  this.copyImageFile(targetPath,(java.io.File)fileMaps.get(src));
				  }catch(Exception ex){
					  //单张图片复制失败时忽略
				  }
			  }
		  }
		  return true;
	  }
	  return true;
  }
  
  /**
   * 复制一张图片到目标路径
   */
  private void copyImageFile(String targetPath,java.io.File source) throws Exception
  {
	  // A null source, meaning no unzipped file matched, is skipped.
	  if(source!=null){
		  copyFile(targetPath,source);
	  }
  }
  
  /**
   * 按文件名索引文件
   */
  private Map<String, java.io.File> indexFilesByName(java.io.File[] files)
  {
	  // Only regular files are indexed; when two files share a name the later one wins.
	  Map<String, java.io.File> nameMaps = new HashMap<String, java.io.File>();
	  for(java.io.File file : files){
		  if(file.isFile()){
			  nameMaps.put(file.getName(),file);
		  }
	  }
	  return nameMaps;
  }
  
  /**
   * 判断相对路径是否停留在所在目录内
   */
  private static boolean isRelativeInside(String name)
  {
	  // Example: "a/../b.png" normalizes to "b.png" and passes; "../x.png" starts with ".." and
	  // "/etc/x" is absolute, so both fail.
	  Path p = Paths.get(name).normalize();
	  return p.getRoot()==null && !p.isAbsolute() && !p.startsWith("..");
  }
  
  /**
   * 按文件名匹配图片地址与图片文件
   * @param moduleName
   * @param srcs 图片地址
   * @param sourceFiles 待匹配文件
   * @return
   * @throws Exception
   */
  private Map<String, Object> matchFilesByName(String moduleName,List<String> srcs,java.io.File[] sourceFiles) throws Exception
  {
	  // Returns null when there are no source files. Each src is matched by the last path
	  // component of new File(moduleName, src), e.g. src "pics/a.png" matches a file named a.png;
	  // a matched file is removed from the index so it is used once.
	  if(BlankUtil.isBlank(sourceFiles)){
		  return null;
	  }
	  Map<String, Object> fileMaps = new HashMap<String, Object>();
	  Map<String, ?> nameMaps = this.indexFilesByName(sourceFiles);
	  for(String src : srcs){
		  String name = new java.io.File(moduleName,src).getName();
		  if(name!=null&&nameMaps.containsKey(name)){
			  fileMaps.put(src,nameMaps.get(name));
			  nameMaps.remove(name);
		  }
	  }
	  return fileMaps;
  }
  
  /**
   * 解析缺陷历史
   * @param tHolderEle
   * @param ticketUid
   * @return
   * @throws Exception
   */
  private static List<TicketHistory> parseTicketHistories(List<Element> tHolderEle,String ticketUid) 
		  throws Exception
  {
	  // A null element list gives an empty list, while an empty list gives null, which callers
	  // test for. Each history points at its ticket through a placeholder holding only the ticket
	  // uid.
	  try{
		  List<TicketHistory> tHistorys = new ArrayList<TicketHistory>();
		  if(tHolderEle==null){
			  return tHistorys;
		  }else if(tHolderEle.size()==0){
			 return null;
		  }
		  for(int i=0;i<tHolderEle.size();i++)
		  {
			  Element ele = tHolderEle.get(i);
			  TicketHistory tHistory = new TicketHistory();
			  String comm = ele.elementText("comm");
			  String changedRecord = ele.elementTextTrim("changedRecord");
			  Date disposeTime = DateUtil.parse( ele.elementTextTrim("disposeTime"));
			  String address = ele.elementTextTrim("processAddress");
			  tHistory.setUid(ele.elementTextTrim("uid"));
			  tHistory.setComm(comm);
			  tHistory.setChangedRecord(changedRecord);
			  tHistory.setProcessAddress(address);
			  // Status and resolution ids are used as given, without the dictionary maps
			  // importTickets builds for tickets.
			  if(!BlankUtil.isBlank(ele.elementTextTrim("statusId"))){
				  short dictTypeId = Short.valueOf(ele.elementTextTrim("statusId"));
				  STicketStatus dictType = new STicketStatus();
				  dictType.setId(dictTypeId);
				  tHistory.setSTicketStatus(dictType);
			  }
			  if(!BlankUtil.isBlank(ele.elementTextTrim("resolutionId"))){
				  short reslutionId = Short.valueOf(ele.elementTextTrim("resolutionId"));
				  STicketResolution curReslution = new STicketResolution();
				  curReslution.setId(reslutionId);
				  tHistory.setSTicketResolution(curReslution);
			  }
			  tHistory.setDisposeTime(disposeTime);
			  Ticket ticket = new Ticket();
			  ticket.setUid(ticketUid);
			  tHistory.setTicket(ticket);
			  tHistorys.add(tHistory);
		  }
		 return tHistorys;
	 }catch(Exception ex){
		throw new Exception(ex);
	 }
}



	// 保存step与ticket的关系
	private void saveStageTickets(Document document,
			HashMap<String, String> ticketUidsHashMap,
			Map<String, String> testDescMap) {
		// Rebuilds step-ticket links from the exported elements. The description uid is mapped to
		// its new uid, case and step uids are kept, the ticket uid goes through the ticket map,
		// and the composite keys are built from placeholder objects holding only ids.
		String path = "/datas/testActivityStageTickets/testActivityStageTicket";
		List stageTicketsList = document.selectNodes(path);
		List<RTestDescStepTicket> stageTicketsListAfter = new ArrayList<RTestDescStepTicket>();
		if (!BlankUtil.isBlank(stageTicketsList)) {
			for (int i = 0; i < stageTicketsList.size(); i++) {
				Element stageTicketsElement = (Element) stageTicketsList.get(i);
				String oldTestDescUidString = stageTicketsElement
						.elementTextTrim("testDescUid");
				// An exported description uid absent from the map gives null here.
				String sTestDescUidString = testDescMap
						.get(oldTestDescUidString);
				String sDescCaseUidString = stageTicketsElement
						.elementTextTrim("descCaseUid");
				String sStepUidString = stageTicketsElement
						.elementTextTrim("stageUid");
				String sTicketUidString = stageTicketsElement
						.elementTextTrim("ticketUid");
				String sCommString = stageTicketsElement.elementText("comm");

				RTestDescStepTicket stageTicket = new RTestDescStepTicket();
				TestDescriptionCaseResult descCase = new TestDescriptionCaseResult();
				TestDescriptionCaseResultId descCaseId = new TestDescriptionCaseResultId();
				descCaseId.setDescCaseUid(sDescCaseUidString);
				descCaseId.setTestDescUid(sTestDescUidString);
				descCase.setId(descCaseId);
				TestDescStepResult step = new TestDescStepResult();
				TestDescStepResultId stepId = new TestDescStepResultId();
				stepId.setStepUid(sStepUidString);
				stepId.setTestDescriptionCaseResult(descCase);
				step.setId(stepId);
				RTestDescStepTicketId sticketId = new RTestDescStepTicketId();
				Ticket ticket = new Ticket();
				ticket.setUid(ticketUidsHashMap.get(sTicketUidString));
				sticketId.setTestDescStepResult(step);
				sticketId.setTicket(ticket);
				stageTicket.setId(sticketId);
				if (StringUtils.isNotBlank(sCommString)) {
					stageTicket.setComm(sCommString);
				}

				stageTicketsListAfter.add(stageTicket);
			}
		}
		// All links are saved in one batch; an empty document writes nothing.
		if (!stageTicketsListAfter.isEmpty()) {
			commonDao.batchSaveOrUpdate(stageTicketsListAfter);
		}
	}

	/**
	 * Updates the stored activity when the exported uid exists and is not deleted; otherwise
	 * creates one. Example: the uid exists but is deleted, so a new uid U2 is generated and
	 * written into the document as testActivityUid, and importActivityStages then places the
	 * stages under U2.
	 */
	public void importTestActivity(Document document, Integer projectId)
			throws Exception {
		String path = "/datas/testActivity";
		Element testActivityElement = (Element) document.selectSingleNode(path);

		if (testActivityElement != null) {
			String uid = testActivityElement.elementTextTrim("uid");
			String nameString = testActivityElement.elementTextTrim("name");
			String activityLevelIdString = testActivityElement
					.elementTextTrim("activityLevelId");
			String activitystatusIdString = testActivityElement
					.elementTextTrim("activitystatusId");
			String startTimeString = testActivityElement
					.elementTextTrim("startTime");
			String dueTimeString = testActivityElement
					.elementTextTrim("dueTime");
			String createTimeString = testActivityElement
					.elementTextTrim("createTime");
			String personIdString = testActivityElement
					.elementTextTrim("personId");
			// Same pattern as export, yyyy-MM-dd HH-mm-ss, with hyphens in the time.
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
			String commString = testActivityElement.elementText("comm");
			String deleteString = testActivityElement
					.elementTextTrim("deleted");
			String ordString = testActivityElement.elementTextTrim("ord");
			TestsActivity testActivity = commonDao.getObject(uid,
					TestsActivity.class);
			if (testActivity != null && !testActivity.isDeleted()) {// 如果存在，更新
				if (StringUtils.isNotBlank(nameString)) {
					testActivity.setName(nameString);
				}
				// The activity is moved to the target project, whatever project it was exported
				// from.
				if (!BlankUtil.isBlank(projectId)) {
					Project project = new Project();
					project.setId(projectId);
					testActivity.setProject(project);
				}
				if (StringUtils.isNotBlank(activityLevelIdString)) {
					STestActivityLevel activityLevel = new STestActivityLevel();
					activityLevel.setId(Short
							.parseShort(activityLevelIdString));
					testActivity.setSTestActivityLevel(activityLevel);
				}
				if (StringUtils.isNotBlank(activitystatusIdString)) {
					STestActivityStatus activityStatus = new STestActivityStatus();
					activityStatus.setId(Short.parseShort(activitystatusIdString));
					testActivity.setSTestActivityStatus(activityStatus);
				}
				if (StringUtils.isNotBlank(startTimeString)) {
					testActivity.setStartTime(df.parse(startTimeString));
				}
				if (StringUtils.isNotBlank(dueTimeString)) {
					testActivity.setDueTime(df.parse(dueTimeString));
				}
				if (StringUtils.isNotBlank(createTimeString)) {
					testActivity.setCreateTime(df.parse(createTimeString));
				}
				if (StringUtils.isNotBlank(personIdString)) {
					testActivity.setPerson(commonDao.getObject(Integer
							.parseInt(personIdString), Person.class));
				}
				if (StringUtils.isNotBlank(commString)) {
					testActivity.setComm(commString);
				}
				if (StringUtils.isNotBlank(deleteString)) {
					testActivity.setDeleted(Boolean.parseBoolean(deleteString));
				}
				if (StringUtils.isNotBlank(ordString)) {
					// The text "null" is skipped, so an ord exported as String.valueOf of a null
					// value leaves the stored ord unchanged.
					if(!"null".equals(ordString)){
						testActivity.setOrd(Integer.parseInt(ordString));
					}
				}
				// An updated activity is made live even if the package marked it deleted; the
				// create branch keeps the exported flag.
				if (testActivity.isDeleted()) {
					testActivity.setDeleted(false);
				}
				commonDao.updateObject(testActivity);
			} else {
				TestsActivity activity = new TestsActivity();
				if(testActivity!=null && testActivity.isDeleted()){
					//若导入的活动在回收站中，新建此活动并使用新的uid
					String newUid = RandomUUID32.getUUID32();
					// The new uid is written into the document so importActivityStages can find it
					// without a return value.
					testActivityElement.addElement("testActivityUid").addText(newUid);
					activity.setUid(newUid);
				}else{
					activity.setUid(uid);
				}

				if (StringUtils.isNotBlank(nameString)) {
					// The name is passed through Utils.generateImportName with the test_activity
					// table and name column; the update branch keeps the exported name as is.
					activity.setName(Utils.generateImportName(nameString,
							"test_activity", "name", commonDao));
				}
				if (!BlankUtil.isBlank(projectId)) {
					Project project = new Project();
					project.setId(projectId);
					activity.setProject(project);
				}
				if (StringUtils.isNotBlank(activityLevelIdString)) {
					STestActivityLevel activityLevel = new STestActivityLevel();
					activityLevel.setId(Short
							.parseShort(activityLevelIdString));
					activity.setSTestActivityLevel(activityLevel);
				}
				if (StringUtils.isNotBlank(activitystatusIdString)) {
					STestActivityStatus activityStatus = new STestActivityStatus();
					activityStatus
							.setId(Short.parseShort(activitystatusIdString));
					activity.setSTestActivityStatus(activityStatus);
				}
				if (StringUtils.isNotBlank(startTimeString)) {
					activity.setStartTime(df.parse(startTimeString));
				}
				if (StringUtils.isNotBlank(dueTimeString)) {
					activity.setDueTime(df.parse(dueTimeString));
				}
				if (StringUtils.isNotBlank(createTimeString)) {
					activity.setCreateTime(df.parse(createTimeString));
				}
				if (StringUtils.isNotBlank(personIdString)) {
					activity.setPerson(commonDao.getObject(Integer
							.parseInt(personIdString), Person.class));
				}
				if (StringUtils.isNotBlank(commString)) {
					activity.setComm(commString);
				}
				if (StringUtils.isNotBlank(deleteString)) {
					activity.setDeleted(Boolean.parseBoolean(deleteString));
				}
				if (StringUtils.isNotBlank(ordString)) {
					if(!"null".equals(ordString)){
						activity.setOrd(Integer.parseInt(ordString));
					}
				}
				commonDao.saveObject(activity);
			}
		}
	}

	// 导入活动的阶段
	@SuppressWarnings({ "unchecked", "deprecation" })
	private String importActivityStages(Document document, String activityUid,
			String path,
			Map<String, String> testDescMap) throws Exception {
		// For each stage element it looks up the stage and its activity by exported uids, unlinks
		// any stage already using the new description, then creates the stage, updates it, or
		// falls back to activityUid. New stages are saved in one batch; a message is built only
		// when path is /datas/testActivityStage.
		String message = "";
		List testActivityStagesList = document.selectNodes(path);
		List<TestActivityStage> tStepList = new ArrayList<TestActivityStage>();
		String testActivityUid = "";
		Element stageActivityElement = (Element) document
				.selectSingleNode("/datas/testActivity");
		if(stageActivityElement!=null){
			// testActivityUid is present only when importTestActivity gave the activity a new uid.
			testActivityUid = stageActivityElement.elementTextTrim("testActivityUid");
		}
		if (testActivityStagesList != null) {
			for (int i = 0; i < testActivityStagesList.size(); i++) {
				Element testActivityStageElement = (Element) testActivityStagesList
						.get(i);
				String sActivityUIdString = testActivityStageElement
						.elementTextTrim("activityUid");
				String sStageUidString = testActivityStageElement
						.elementTextTrim("stageUid");
				String sActivityNameString = testActivityStageElement
						.elementTextTrim("activityName");
				String sNameString = testActivityStageElement
						.elementTextTrim("name");
				String sStatusidString = testActivityStageElement
						.elementTextTrim("statusId");
				String sStarttimeString = testActivityStageElement
						.elementTextTrim("startTime");
				String sDuetimeString = testActivityStageElement
						.elementTextTrim("dueTime");
				String sCreateTimeString = testActivityStageElement
						.elementTextTrim("createTime");
				DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
				String deletedString = testActivityStageElement
						.elementTextTrim("deleted");
				String ordString = testActivityStageElement
						.elementTextTrim("ord");
				String commString = testActivityStageElement
						.elementText("comm");
				// 测试描述
				String oldTestDescUidString = testActivityStageElement
						.elementTextTrim("testDescUid");
				// The stage's exported description uid is replaced by the new uid from
				// importTestDescs.
				String sTestDescUidString = testDescMap
						.get(oldTestDescUidString);

				// 阶段（步骤）
				List tStageList = null;
				// 步骤查询准备
				String stageHql = "from TestActivityStage td where td.id.testActivity.uid=? and td.id.stageUid=?";
				// 活动查询
				TestsActivity testActivity = null;
				// When the activity got a new uid, the lookups by exported uids are skipped and
				// tStageList and testActivity stay null.
				if (StringUtils.isBlank(testActivityUid)) {
					tStageList = commonDao
							.findObjectsByQuery(stageHql, new Object[] {
									sActivityUIdString, sStageUidString },
									Integer.MAX_VALUE);
					//活动查询准备
					testActivity = commonDao.getObject(sActivityUIdString,
							TestsActivity.class);
				}
				// 如果导入的描述同其他阶段用的描述为同一个，需要将以前的描述移除
				if (StringUtils.isNotBlank(sTestDescUidString)) {
					String desuidHql = "from TestActivityStage t where t.testDesc.testDescUid=?";
					List tStageList2 = commonDao.findObjectsByQuery(desuidHql,
							sTestDescUidString, Integer.MAX_VALUE);
					// The first stage found with this description is unlinked, so the description
					// ends up attached to the imported stage.
					if (!BlankUtil.isBlank(tStageList2)) {
						TestActivityStage stage = (TestActivityStage) tStageList2
								.get(0);
						stage.setTestDesc(null);
					}
				}
				// A new stage is created when the activity got a new uid, or when the exported
				// activity exists and is live, and in either case the stage was not found under
				// it.
				if (((testActivityUid !=null && StringUtils.isNotBlank(testActivityUid)) || (testActivity != null && !testActivity
						.isDeleted()))
						&& BlankUtil.isBlank(tStageList)) {
					// 导入的活动和所属阶段需要在同一个活动下，若不存在，新建
					TestActivityStage tStage = new TestActivityStage();
					TestsActivity testsActivity = new TestsActivity();
					// The new stage goes under the new activity uid when one was assigned,
					// otherwise under the exported activity uid.
					if(StringUtils.isNotBlank(testActivityUid)){
						testsActivity.setUid(testActivityUid);
					}else{
						testsActivity.setUid(sActivityUIdString);
					}
					TestActivityStageId id = new TestActivityStageId();
					id.setTestActivity(testsActivity);
					id.setStageUid(sStageUidString);
					tStage.setId(id);
					if (StringUtils.isNotBlank(sNameString)) {
						tStage.setName(sNameString);
					}
					if (StringUtils.isNotBlank(sStatusidString)) {
						STestActivityStatus s = new STestActivityStatus();
						s.setId(Short.parseShort(sStatusidString));
						tStage.setSTestActivityStatus(s);
					}
					if (StringUtils.isNotBlank(sStarttimeString)) {
						tStage.setStartTime(df.parse(sStarttimeString));
					}
					if (StringUtils.isNotBlank(sDuetimeString)) {
						tStage.setDueTime(df.parse(sDuetimeString));
					}
					if (StringUtils.isNotBlank(sCreateTimeString)) {
						tStage.setCreateTime(df.parse(sCreateTimeString));
					}
					if (StringUtils.isNotBlank(deletedString)) {
						tStage.setDeleted(Boolean.parseBoolean(deletedString));
					}
					if (StringUtils.isNotBlank(ordString)) {
						tStage.setOrd(Integer.parseInt(ordString));
					}
					if (StringUtils.isNotBlank(sTestDescUidString)) {
						TestDesc testDesc = new TestDesc();
						testDesc.setTestDescUid(sTestDescUidString);
						tStage.setTestDesc(testDesc);
					}
					if (StringUtils.isNotBlank(commString)) {
						tStage.setComm(commString);
					}
					tStepList.add(tStage);
					// Messages are built only for a single-stage package, whose stage sits at
					// /datas/testActivityStage; activity imports return an empty string.
					if("/datas/testActivityStage".equals(path)){
						message = "阶段\""+sNameString+"\" 导入到活动\""+sActivityNameString+"\"下了";
					}
				} else if (testActivity != null
						&& !testActivity.isDeleted()) {
					// 更新阶段
					updateActivityStage(sNameString, sStatusidString,
							sStarttimeString, sDuetimeString, sCreateTimeString,
							df, deletedString, ordString, sTestDescUidString,
							tStageList,commString);
					if("/datas/testActivityStage".equals(path)){
						message = "阶段\""+sNameString+"\"存在于活动\""+sActivityNameString+"\"下,只更新该阶段的用例结果。";
					}
				}else if(StringUtils.isNotBlank(activityUid)){
					//判断当前选中的活动下是否还没有此阶段
					List tStageList2 = commonDao.findObjectsByQuery(stageHql, new Object[] { activityUid, sStageUidString },Integer.MAX_VALUE);
					if(BlankUtil.isBlank(tStageList2)){
						TestActivityStage tStage = new TestActivityStage();
						TestsActivity testsActivity = new TestsActivity();
						testsActivity.setUid(activityUid);
						TestActivityStageId id = new TestActivityStageId();
						id.setTestActivity(testsActivity);
						id.setStageUid(sStageUidString);
						tStage.setId(id);
						if (StringUtils.isNotBlank(sNameString)) {
							tStage.setName(sNameString);
						}
						if (StringUtils.isNotBlank(sStatusidString)) {
							STestActivityStatus s = new STestActivityStatus();
							s.setId(Short.parseShort(sStatusidString));
							tStage.setSTestActivityStatus(s);
						}
						if (StringUtils.isNotBlank(sStarttimeString)) {
							tStage.setStartTime(df.parse(sStarttimeString));
						}
						if (StringUtils.isNotBlank(sDuetimeString)) {
							tStage.setDueTime(df.parse(sDuetimeString));
						}
						if (StringUtils.isNotBlank(sCreateTimeString)) {
							tStage.setCreateTime(df.parse(sCreateTimeString));
						}
						if (StringUtils.isNotBlank(deletedString)) {
							tStage.setDeleted(Boolean.parseBoolean(deletedString));
						}
						if (StringUtils.isNotBlank(ordString)) {
							tStage.setOrd(Integer.parseInt(ordString));
						}
						if (StringUtils.isNotBlank(oldTestDescUidString)) {
							TestDesc testDesc = new TestDesc();
							testDesc.setTestDescUid(sTestDescUidString);
							tStage.setTestDesc(testDesc);
						}
						if (StringUtils.isNotBlank(commString)) {
							tStage.setComm(commString);
						}
						tStepList.add(tStage);
						if("/datas/testActivityStage".equals(path)){
							message = "阶段\""+sNameString+"\" 导入到当前选中的活动下了。";
						}
					}else{
						updateActivityStage(sNameString, sStatusidString,
								sStarttimeString, sDuetimeString, sCreateTimeString,
								df, deletedString, ordString, sTestDescUidString,
								tStageList2,commString);
						if("/datas/testActivityStage".equals(path)){
							message = "阶段\""+sNameString+"\"存在于当前选中活动下,只更新该阶段的用例结果。";
						}
					}
				}
			}
			if (!tStepList.isEmpty()) {
				// All new stages are saved together after the loop; updated stages were written
				// one by one inside updateActivityStage.
				commonDao.batchSave(tStepList);
			}
		}
		return message;
	}

	private void updateActivityStage(String sNameString,
			String sStatusidString, String sStarttimeString,
			String sDuetimeString, String sCreateTimeString, DateFormat df,
			String deletedString, String ordString, String sTestDescUidString,
			List<TestActivityStage> tStageList,String commString) throws ParseException {
		// Updates the first stage in the list with every non-blank imported value, then clears its
		// deleted flag, so an updated stage always becomes live.
		TestActivityStage tStage = null;
		tStage = tStageList.get(0);
		if (StringUtils.isNotBlank(sNameString)) {
			tStage.setName(sNameString);
		}
		if (StringUtils.isNotBlank(sStatusidString)) {
			STestActivityStatus s = new STestActivityStatus();
			s.setId(Short.parseShort(sStatusidString));
			tStage.setSTestActivityStatus(s);
		}
		if (StringUtils.isNotBlank(sStarttimeString)) {
			tStage.setStartTime(df.parse(sStarttimeString));
		}
		if (StringUtils.isNotBlank(sDuetimeString)) {
			tStage.setDueTime(df.parse(sDuetimeString));
		}
		if (StringUtils.isNotBlank(sCreateTimeString)) {
			tStage.setCreateTime(df.parse(sCreateTimeString));
		}
		if (StringUtils.isNotBlank(deletedString)) {
			tStage.setDeleted(Boolean.parseBoolean(deletedString));
		}
		if (StringUtils.isNotBlank(ordString)) {
			tStage.setOrd(Integer.parseInt(ordString));
		}
		if (StringUtils.isNotBlank(sTestDescUidString)) {
			TestDesc testDesc = new TestDesc();
			testDesc.setTestDescUid(sTestDescUidString);
			tStage.setTestDesc(testDesc);
		}
		if (StringUtils.isNotBlank(commString)) {
			tStage.setComm(commString);
		}
		if (tStage.isDeleted()) {
			tStage.setDeleted(false);
		}
		commonDao.updateObject(tStage);
	}


	
	/**
	 * 导入测试说明
	 * @param document 导入XML文档树节点
	 * @param projectId 导入项目id
	 * @param xpath 导入xpath
	 * @return 导入测试说明原uid与现uid map
	 * @throws RuntimeException 
	 */
	private Map<String, String> importTestDescs(Document document,
			Integer projectId,String xpath) throws RuntimeException{
		// Creates one new description per element with a new uid from
		// CommonTools.getRandomNumberStr(32) and records exported uid to new uid. Nothing is
		// updated in place; every imported description is a new row.
		try {
			List elements = document.selectNodes(xpath);
			List<TestDesc> testDescs = new ArrayList<TestDesc>();
			Map<String, String> testDescIdMap = new HashMap<String, String>();
			if(elements!=null){
				for (int i = 0; i < elements.size(); i++) {
					Element element = (Element) elements.get(i);
					String testDescUid = element.elementTextTrim("testDescUid");
					String name = element.elementTextTrim("name");
					String projectName = element.elementTextTrim("projectName") ;
					String tagPrefix = element.elementTextTrim("tagPrefix");
					String tagCount = element.elementTextTrim("tagCount") ;
					String creatorName= element.elementTextTrim("creatorName");
					String personId = element.elementTextTrim("personId");
					String docNameVersion = element.elementTextTrim("docNameVersion");
					String formatEditionUid = element.elementTextTrim("formatEditionUid");
					DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss") ;
					String comm = element.elementText("comm");
					
					String operatorName = element.elementTextTrim("operatorName");
					String operatorId = element.elementTextTrim("operatorId");
					String operateDate = element.elementTextTrim("operateDate");
					String deleted = element.elementTextTrim("deleted");
					String deleteIp = element.elementTextTrim("deleteIp");
					String deleteReason = element.elementTextTrim("deleteReason");
					TestDesc testDesc = new TestDesc();
					String newTestDescUid = CommonTools.getRandomNumberStr(32);
					testDesc.setTestDescUid(newTestDescUid);
					String query = "from TestDesc td where td.name =? and td.projectId=? ";
					List resultList = commonDao.findObjectsByQuery(query, new Object[]{name,projectId} ,Integer.MAX_VALUE);
					// The name is made unique in the project by appending the copy suffix until no
					// match: "Plan" becomes "Plan" plus the suffix, then the suffix twice, and so
					// on.
					while(resultList.size()!=0){
						name = name+"[导入复件]";
						resultList = commonDao.findObjectsByQuery(query, new Object[]{name,projectId} ,Integer.MAX_VALUE);
					}
					if(StringUtils.isNotBlank(name)){
						testDesc.setName(name);
					}
					if(StringUtils.isNotBlank(formatEditionUid)){
						FormatEdition formatEdition = new FormatEdition();
						formatEdition.setUid(formatEditionUid);
						testDesc.setFormatEdition(formatEdition);
					}
					if(StringUtils.isNotBlank(operatorId)){
						Person operator = commonDao.getObject(
								Integer.parseInt(operatorId), Person.class);
						testDesc.setPersonByOperatorId(operator);
					}
					
					
					if(StringUtils.isNotBlank(personId)){
						Person person = commonDao.getObject(
								Integer.parseInt(personId), Person.class);
						testDesc.setPersonByUserId(person);
					}
					if((projectId != null)){
						testDesc.setProjectId(projectId);
					}
					if(StringUtils.isNotBlank(tagPrefix)){
						testDesc.setTagPrefix(tagPrefix);
					}
					if(StringUtils.isNotBlank(tagCount)){
						testDesc.setTagCount(Integer.valueOf(tagCount));
					}
					if(StringUtils.isNotBlank(projectName)){
						testDesc.setProjectName(projectName);
					}
					if(StringUtils.isNotBlank(comm)){
						testDesc.setComm(comm);
					}
					// createTime is set to the import time instead of the exported value;
					// operateDate is parsed from the package.
					testDesc.setCreateTime(new Date());
					if(StringUtils.isNotBlank(creatorName)){
						testDesc.setCreatorName(creatorName);
					}
					
					if(StringUtils.isNotBlank(deleted)){
						testDesc.setDeleted(Boolean.valueOf(deleted));
					}
					if(StringUtils.isNotBlank(deleteIp)){
						testDesc.setDeleteIp(deleteIp);
					}
					if(StringUtils.isNotBlank(deleteReason)){
						testDesc.setDeleteReason(deleteReason);
					}
					
					if(StringUtils.isNotBlank(docNameVersion)){
						testDesc.setDocNameVersion(docNameVersion);
					}
					if(StringUtils.isNotBlank(operatorName)){
						testDesc.setOperatorName(operatorName);
					}
					if(StringUtils.isNotBlank(operateDate)){
						testDesc.setOperateDate(simpleDateFormat.parse(operateDate));
					}
					
					testDescs.add(testDesc);
					testDescIdMap.put(testDescUid, newTestDescUid);
				}
			}
			if(!testDescs.isEmpty()){
				// All descriptions are saved in one batch, after the loop has built the uid map.
				commonDao.batchSave(testDescs);
			}
			return testDescIdMap;
		} catch (Exception e) {
			throw new RuntimeException(e); 
		}
	}
	/**
	 * 导入目录节点
	 * @param document 导入XML文档树节点
	 * @param projectId 导入项目id
	 * @param testDescIdMap 导入测试说明原uid与现uid map
	 */
	private void importTestDescSections(Document document,
			Integer projectId,Map<String, String> testDescIdMap) throws RuntimeException{
		// For each section, the description uid is mapped to the new one, and the section is added
		// only when none exists with the same section uid, description uid and project. The
		// description is referenced by a placeholder holding only the uid.
		try {
			List elements = document.selectNodes("/datas/testDescSections/testDescSection");
			List<TestDescSection> testDescSections = new ArrayList<TestDescSection>();
			String queryTestDescSections = "from TestDescSection t where t.id.sectionUid=? and t.id.testDesc.testDescUid=? and t.id.testDesc.projectId=?";
			if(elements!=null){
				for (int i = 0; i < elements.size(); i++) {
					Element element = (Element) elements.get(i);
					String testDescUid = testDescIdMap.get(element.elementTextTrim("testDescUid"));
					String sectionUid = element.elementTextTrim("sectionUid");
					//目录节点去掉重复的
					List sectionList = commonDao.findObjectsByQuery(queryTestDescSections, 
							new Object[]{sectionUid,testDescUid,projectId}, Integer.MAX_VALUE);
					if(BlankUtil.isBlank(sectionList)){
						String previewContent = element.elementTextTrim("previewContent");
						String tag = element.elementTextTrim("tag");
						String parentNodeUid = element.elementTextTrim("parentNodeUid");
						String ord = element.elementTextTrim("ord");
						String selfItemSum = element.elementTextTrim("selfItemSum");
						String itemSum = element.elementTextTrim("itemSum");
						
						TestDescSection testDescSection = new TestDescSection();
						TestDescSectionId id = new TestDescSectionId();
						TestDesc testDesc = new TestDesc();
						testDesc.setTestDescUid(testDescUid);
						id.setSectionUid(sectionUid);
						id.setTestDesc(testDesc);
						testDescSection.setId(id);
						
						if(StringUtils.isNotBlank(itemSum)){
							testDescSection.setItemSum(Integer.valueOf(itemSum));
						}
						
						if(StringUtils.isNotBlank(ord)){
							testDescSection.setOrd(Integer.valueOf(ord));
						}
						
						testDescSection.setPreviewContent(previewContent);
						if(StringUtils.isNotBlank(selfItemSum)){
							testDescSection.setSelfItemSum(Integer.valueOf(selfItemSum));
						}
						if(StringUtils.isNotBlank(parentNodeUid)){
							testDescSection.setParentNodeUid(parentNodeUid);
						}
						if(StringUtils.isNotBlank(tag)){
							testDescSection.setTag(tag);
						}
						testDescSections.add(testDescSection);
					}
				}
			}
			if(!testDescSections.isEmpty()){
				// All new sections are saved in one batch at the end.
				commonDao.batchSave(testDescSections);
			}
		} catch (Exception e) {
			throw new RuntimeException(e); 
		}
	}
	
	/**
	 * 导入测试说明测试用例执行情况节点
	 * @param document 导入XML文档树节点
	 * @param tempFileFolder 临时文件路径
	 * @param saveFolder 文件实际路径
	 * @param testDescIdMap 导入测试说明原uid与现uid map
	 */
	private void importTestDescCaseResults(Document document,
			String tempFileFolder, String saveFolder,
			Map<String, String> testDescIdMap) throws Exception {
		// For each case element, when no case exists with the same case uid, new description uid
		// and section uid, a full case and its attachment links are built; otherwise only
		// execution fields are updated. Updates are written first, then new cases, then links.
		List elements = document.selectNodes("/datas/testDescCaseResults/testDescCaseResult");
		List<TestDescriptionCaseResult> testDescriptionCaseResults = new ArrayList<TestDescriptionCaseResult>();
		List<TestDescriptionCaseResult> updateTestDescriptionCaseResults = new ArrayList<TestDescriptionCaseResult>();
		List<RTestDescCaseFile> rTestDescCaseFiles = new ArrayList<RTestDescCaseFile>();
		String _queryResult = "from TestDescriptionCaseResult testCaseResult where testCaseResult.id.descCaseUid=? and testCaseResult.id.testDescUid=? and testCaseResult.sectionUid=?";
		String queryModule = "from ProductVersionModule m where m.id.moduleUid = ? and m.id.productVersion.id.productVersionUid=? and m.id.productVersion.id.product.productUid=? and m.deleted = false";
		if(elements!=null){
			for (int i = 0; i < elements.size(); i++) {
				Element element = (Element) elements.get(i);
				
				String testDescUid = testDescIdMap.get(element.elementTextTrim("testDescUid"));
				String descCaseUid = element.elementTextTrim("descCaseUid");
				String sectionUid = element.elementTextTrim("sectionUid");
				String testPersonName = element.elementTextTrim("testPersonName");
				String monitorPersonName = element.elementTextTrim("monitorPersonName");
				String testDate = element.elementTextTrim("testDate");
				String testCaseStatusId = element.elementTextTrim("testCaseStatusId");
				String runBegin = element.elementTextTrim("runBegin");
				String runFinish = element.elementTextTrim("runFinish");
				DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss") ;
				
				// The lookup uses the new description uid, so it finds rows only when this same
				// package already imported the case.
				List result = commonDao.findObjectsByQuery(_queryResult, new Object[]{descCaseUid,testDescUid,sectionUid} ,Integer.MAX_VALUE);
				
				if(BlankUtil.isBlank(result)){
					String ord = element.elementTextTrim("ord");
					String name = element.elementTextTrim("name");
					String identifier = element.elementTextTrim("identifier");
					String moduleName = element.elementTextTrim("moduleName");
					String moduleUid = element.elementTextTrim("moduleUid");
					
					String productVersionUid = element.elementTextTrim("productVersionUid");
					String productUid = element.elementTextTrim("productUid");

					// typeId has no blank check, so every case element must carry a numeric
					// typeId.
					Short typeId = Short.valueOf(element.elementTextTrim("typeId"));
					String refRequirements = element.elementTextTrim("refRequirements");
					String comm = element.elementText("comm");
					String preconditionRestriction = element.elementTextTrim("preconditionRestriction");
					String endCondition = element.elementTextTrim("endCondition");
					String evaluationStandard = element.elementTextTrim("evaluationStandard");
					String designerName = element.elementTextTrim("designerName");
					String designerId = element.elementTextTrim("designerId");
					String designDate = element.elementTextTrim("designDate");
					
					TestDescriptionCaseResult testDescriptionCaseResult = new TestDescriptionCaseResult();
					TestDescriptionCaseResultId id = new TestDescriptionCaseResultId();
					STestType sTestType = new STestType();
					sTestType.setId(typeId);
					id.setDescCaseUid(descCaseUid);
					id.setTestDescUid(testDescUid);
					testDescriptionCaseResult.setId(id);
					testDescriptionCaseResult.setSectionUid(sectionUid);
					if(StringUtils.isNotBlank(ord)){
						testDescriptionCaseResult.setOrd(Integer.valueOf(ord));
					}
					testDescriptionCaseResult.setName(name);
					testDescriptionCaseResult.setIdentifier(identifier);
					testDescriptionCaseResult.setSTestType(sTestType);
					
					
					if(StringUtils.isNotBlank(designDate)){
						testDescriptionCaseResult.setDesignDate(simpleDateFormat.parse(designDate));
					}
					
					
					if(StringUtils.isNotBlank(moduleName)){
						testDescriptionCaseResult.setModuleName(moduleName);
					}
					
					if(StringUtils.isNotBlank(refRequirements)){
						testDescriptionCaseResult.setRefRequirements(refRequirements);
					}
					
					if(StringUtils.isNotBlank(comm)){
						testDescriptionCaseResult.setComm(comm);
					}
					
					if(StringUtils.isNotBlank(preconditionRestriction)){
						testDescriptionCaseResult.setPreconditionRestriction(preconditionRestriction);
					}
					if(StringUtils.isNotBlank(endCondition)){
						testDescriptionCaseResult.setEndCondition(endCondition);
					}
					if(StringUtils.isNotBlank(evaluationStandard)){
						testDescriptionCaseResult.setEvaluationStandard(evaluationStandard);
					}
					if(StringUtils.isNotBlank(designerName)){
						testDescriptionCaseResult.setDesignerName(designerName);
					}
					
					//添加模块
					if(StringUtils.isNotBlank(moduleUid)&&StringUtils.isNotBlank(productVersionUid)&&StringUtils.isNotBlank(productUid)){
						// The module is looked up by its three uids among non-deleted modules and
						// may be null when none matches.
						ProductVersionModule module = (ProductVersionModule) commonDao.uniqueResultHQL(queryModule, new Object[]{moduleUid,productVersionUid,productUid});
						testDescriptionCaseResult.setProductVersionModule(module);
					}
					
					if(StringUtils.isNotBlank(designerId)){
						Person pseron = commonDao.getObject(
								Integer.parseInt(designerId), Person.class);
						testDescriptionCaseResult.setPersonByDesignerId(pseron);
					}
					
					if(StringUtils.isNotBlank(testPersonName)){
						testDescriptionCaseResult.setTestPersonName(testPersonName);
					}
					if(StringUtils.isNotBlank(monitorPersonName)){
						testDescriptionCaseResult.setMonitorPersonName(monitorPersonName);
					}
					
					if(StringUtils.isNotBlank(testCaseStatusId)){
						STestCaseStatus status = new STestCaseStatus();
						status.setId(Integer.parseInt(testCaseStatusId));
						testDescriptionCaseResult.setSTestCaseStatus(status);
					}
					
					if(StringUtils.isNotBlank(testDate)){
						testDescriptionCaseResult.setTestDate(simpleDateFormat.parse(testDate));
					}
					if(StringUtils.isNotBlank(runBegin)){
						testDescriptionCaseResult.setRunBegin(simpleDateFormat.parse(runBegin));
					}
					if(StringUtils.isNotBlank(runFinish)){
						testDescriptionCaseResult.setRunFinish(simpleDateFormat.parse(runFinish));
					}
					
					testDescriptionCaseResults.add(testDescriptionCaseResult);
					
					// Case files are selected by their descCaseUid attribute and their description. Each one names a
					// file element by id, and only the first file element with that id is used.
					List<Element> caseFileElements = WarningUtil.getListByCast(document.selectNodes("/datas/caseFiles/caseFile[@descCaseUid='"+descCaseUid+"' and testDescUid='"+element.elementTextTrim("testDescUid")+"']"));
					for (int j = 0; j < caseFileElements.size(); j++) {
						Element caseFileElement = caseFileElements.get(j);
						String fileId = caseFileElement.elementTextTrim("fileId");
						List<Element> fileElements = WarningUtil.getListByCast(document.selectNodes("/datas/files/file[@id='"+fileId+"']"));
						File file = new File();
						if(fileElements.size()>0){
							Element fileElement = fileElements.get(0);
							file.setName(fileElement.elementTextTrim("name"));
							file.setSuffix(fileElement.elementTextTrim("suffix"));
							SFileType type = new SFileType();
							type.setId(Short.parseShort(fileElement.elementTextTrim("typeId")));
							
							file.setType(type);
							file.setPath(fileElement.elementTextTrim("path"));
							file.setSize(Long.valueOf(fileElement.elementTextTrim("size")));
							file.setCreateDate(DateUtil.parse(fileElement.elementTextTrim("createTime")));
							
							// Attachment bytes are copied from tempFileFolder into saveFolder by
							// matching name and suffix, and the File row is saved at once so the
							// link added below refers to a stored file.
							java.io.File folder = new java.io.File(tempFileFolder);
							if(folder.exists()&&folder.isDirectory()){
								java.io.File[] files = folder.listFiles();
								copyFiles(matchCaseFiles(fileElement,files), saveFolder);
							}
							commonDao.saveObject(file);
						}
						
						RTestDescCaseFile caseFile = new RTestDescCaseFile();
						RTestDescCaseFileId caseFileId = new RTestDescCaseFileId();
						caseFileId.setDescCaseUid(descCaseUid);
						caseFileId.setFile(file);
						caseFileId.setTestDescUid(testDescUid);
						caseFile.setId(caseFileId);
						rTestDescCaseFiles.add(caseFile);
					}
				}else{
					// For a case already present, only testers, status, test date and run times
					// are taken from the package.
					TestDescriptionCaseResult descriptionCaseResult = (TestDescriptionCaseResult) result.get(0);
					if(StringUtils.isNotBlank(testPersonName)){
						descriptionCaseResult.setTestPersonName(testPersonName);
					}
					if(StringUtils.isNotBlank(monitorPersonName)){
						descriptionCaseResult.setMonitorPersonName(monitorPersonName);
					}
					if(StringUtils.isNotBlank(testCaseStatusId)){
						STestCaseStatus status = new STestCaseStatus();
						status.setId(Integer.parseInt(testCaseStatusId));
						descriptionCaseResult.setSTestCaseStatus(status);
					}
					
					if(StringUtils.isNotBlank(testDate)){
						descriptionCaseResult.setTestDate(simpleDateFormat.parse(testDate));
					}
					if(StringUtils.isNotBlank(runBegin)){
						descriptionCaseResult.setRunBegin(simpleDateFormat.parse(runBegin));
					}
					if(StringUtils.isNotBlank(runFinish)){
						descriptionCaseResult.setRunFinish(simpleDateFormat.parse(runFinish));
					}
					updateTestDescriptionCaseResults.add(descriptionCaseResult);
				}
			}
		}
		// Batches run in this order: updates, new cases, then the case-file links that refer to
		// the new cases.
		if(!updateTestDescriptionCaseResults.isEmpty()){
			commonDao.batchUpdate(updateTestDescriptionCaseResults);
		}
		if(!testDescriptionCaseResults.isEmpty()){
			commonDao.batchSave(testDescriptionCaseResults);
		}
		if(rTestDescCaseFiles.size()>0){
			commonDao.batchSave(rTestDescCaseFiles);
		}
	}
	
	
	
	/**
	 * 
	 * 方法描述：将测试文件资源和元素一一对应<br>
	 * 
	 * @param _fileElement
	 * @param files
	 * @return Map<String, Object>
	 * @throws Exception 
	 */
	private Map<String, Object> matchCaseFiles(Element _fileElement,java.io.File[] files) throws Exception{
		// Maps the exported path to the unzipped file named name + "." + suffix, e.g. name
		// "report" and suffix "pdf" match report.pdf. Returns null for no files, otherwise a map
		// of zero or one entries.
		String path = _fileElement.elementTextTrim("path").toString();
		if(BlankUtil.isBlank(files)){
			return null ;
		}else{
			Map<String, Object> map = new HashMap<String, Object>();
			Map<String, Object> fileMap = mapFilesByName(files) ;
			String _fullName = _fileElement.elementTextTrim("name")+"."+_fileElement.elementTextTrim("suffix");
			if(fileMap.containsKey(_fullName)){
				//如果文件全名匹配
				map.put(path, fileMap.get(_fullName)) ;
				fileMap.remove(_fullName) ;
			}
			return map ;
		}
	}
	private static Map<String, Object> mapFilesByName(java.io.File[] _files)  throws Exception{
		// Indexes every entry of the folder by name, directories included.
		Map<String, Object> fileNameFileMap = Collections.synchronizedMap(new HashMap<String, Object>());
		for (java.io.File file : _files) {
			fileNameFileMap.put(file.getName(), file);
		}
		return fileNameFileMap;
	}
	/**
	 * 方法描述：复制文件<br>
	 * 
	 * @param fileNameFileMap
	 * @param _targetPath
	 * @return boolean (始终返回true)
	 */
	private boolean copyFiles(Map<String, Object> fileNameFileMap,String _targetPath) throws Exception{
		// Copies each mapped file to _targetPath/<key>, where the key is the exported path.
		// Entries that would land outside the target folder are skipped, a single failed copy is
		// ignored, and true is returned in every case.
		String targetFile = null;
		String targetPath = null ;
		java.io.File sourceFile = null;
		Set<String> fileNames = fileNameFileMap.keySet();
		for (String fileName : fileNames) {
			targetPath = _targetPath+"/"+fileName;
			try {
				if(!isInsideFolder(_targetPath, targetPath)){
					continue;
				}
				sourceFile = (java.io.File) fileNameFileMap.get(fileName);
				targetFile = targetPath;
				copyFile(targetFile, sourceFile);
			} catch (Exception e) {
			}
		}
		return true;
	}
	private static boolean isInsideFolder(String _folderPath, String _filePath) throws java.io.IOException{
		// Both paths are made canonical, resolving ".." and links; the target must lie strictly
		// below base. Example with base /data/m: /data/m/a/b.png passes, while /data/m/../x and
		// /data/m itself fail.
		java.io.File base = new java.io.File(_folderPath + "/").getCanonicalFile();
		java.io.File target = new java.io.File(_filePath).getCanonicalFile();
		return !target.equals(base) && target.toPath().startsWith(base.toPath());
	}
	/**
	 * 
	 * 方法描述：复制文件实现<br>
	 * 
	 * @param save
	 * @param temp
	 * @throws Exception void
	 */
	private static void copyFile(String save,java.io.File temp)throws Exception{
		InputStream inputStream = null;
		OutputStream outputStream = null;
		try {
			// Parent directories are created before the output stream opens the target.
			java.io.File targetFile = new java.io.File(save);
			if(!targetFile.getParentFile().exists())targetFile.getParentFile().mkdirs();
			inputStream = new FileInputStream(temp);
			outputStream = new FileOutputStream(save);
			//IOUtils是common-io的工具类
			IOUtils.copy(inputStream, outputStream);
		}catch(Exception e){
			throw e;
		}finally{
			// Each stream is closed in its own try, so a null stream left by a failed open, or a
			// failing close, does not stop the other from closing.
			try {
				inputStream.close();
			} catch (Exception e) {
			}
			try {
				outputStream.close();
			} catch (Exception e) {
			}
		} 
		
	}


             
    private void importTestDescStepResults(Document document,Map<String, String> idMap)throws Exception{
		// Each step is found by case uid, new description uid and step uid. New steps get every
		// exported field, existing steps only the result; updates are written before inserts.
		List nodes=document.selectNodes("/datas/testDescStepResults/testDescStepResult");
		List<TestDescStepResult> insertStepResults=new ArrayList<TestDescStepResult>();
	    List<TestDescStepResult> updateStepResults=new ArrayList<TestDescStepResult>();
		String oldTestDescUid,stepUid,descCaseUid, result,ord,refRequirements,preconditionRestriction
		,ticketNum,testPurpose,input,operation,expectedResult,evaluateStd,comm ;
		TestDescStepResult stepResult;
		String hql="from TestDescStepResult stepResult where stepResult.id.testDescriptionCaseResult.id." +
				"descCaseUid=? and stepResult.id.testDescriptionCaseResult.id.testDescUid=? and stepResult.id.stepUid=?";
		if(nodes!=null){
		   for(int i=0;i<nodes.size();i++){
		     Element testDescStepResult=(Element)nodes.get(i);
		     oldTestDescUid=testDescStepResult.elementTextTrim("testDescUid");
		     descCaseUid=testDescStepResult.elementTextTrim("descCaseUid");
		     stepUid=testDescStepResult.elementTextTrim("stepUid");
		     result=testDescStepResult.elementTextTrim("result");
		     ticketNum=testDescStepResult.elementTextTrim("ticketNum");
		     // The exported description uid is replaced with the new one before the lookup and
		     // before building new keys.
		     oldTestDescUid=idMap.get(oldTestDescUid);
		     List items=this.commonDao.findObjectsByQuery(hql, new Object[]{descCaseUid,oldTestDescUid,stepUid}, Integer.MAX_VALUE);
		     if(BlankUtil.isBlank(items)){
		    	  ord=testDescStepResult.elementTextTrim("ord");
			      refRequirements=testDescStepResult.elementTextTrim("refRequirements");
			      preconditionRestriction=testDescStepResult.elementTextTrim("preconditionRestriction");
			      testPurpose=testDescStepResult.elementTextTrim("testPurpose");
			      input=testDescStepResult.elementTextTrim("input");
			      operation=testDescStepResult.elementTextTrim("operation");
			      expectedResult=testDescStepResult.elementTextTrim("expectedResult");
			      evaluateStd=testDescStepResult.elementTextTrim("evaluateStd");
			      comm=testDescStepResult.elementText("comm");
		    	 stepResult=new TestDescStepResult();
		    	 TestDescStepResultId id=new TestDescStepResultId();
		    	 
		    	 TestDescriptionCaseResult caseResult=new TestDescriptionCaseResult();
		    	 TestDescriptionCaseResultId caseResultId=new TestDescriptionCaseResultId();
		    	 caseResultId.setTestDescUid(oldTestDescUid);
		    	 caseResultId.setDescCaseUid(descCaseUid);
		    	 caseResult.setId(caseResultId);
		    	 
		    	 
		    	 id.setTestDescriptionCaseResult(caseResult);
		    	 id.setStepUid(stepUid);
		    	 stepResult.setId(id);
		    	 
		    	 if(comm!=null){
		    		 stepResult.setComm(comm);
		    	 }
		    	 if(evaluateStd!=null){
		    		 stepResult.setEvaluateStd(evaluateStd);
		    	 }
		    	 if(refRequirements!=null){
		    		 stepResult.setRefRequirements(refRequirements);
		    	 }
		    	 if(result!=null){
		    		 stepResult.setResult(result);
		    	 }
		    	 if(operation!=null){
		    		 stepResult.setOperation(operation);
		    	 }
		    	 if(expectedResult!=null){
		    		 stepResult.setExpectedResult(expectedResult);
		    	 }
		    	 if(input!=null){
		    		 stepResult.setInput(input);
		    	 }
		    	 if(testPurpose!=null){
		    		 stepResult.setTestPurpose(testPurpose);
		    	 }
		    	 if(preconditionRestriction!=null){
		    		 stepResult.setPreconditionRestriction(preconditionRestriction);
		    	 }
		    	 // ord uses a blank check since Integer.valueOf needs digits; the text fields use
		    	 // null checks and keep empty strings.
		    	 if(StringUtils.isNotBlank(ord)){
		    		 stepResult.setOrd(Integer.valueOf(ord));
		    	 }
		    	 if(ticketNum!=null){
		    		 // A non-numeric ticketNum throws NumberFormatException and stops the import.
		    		 stepResult.setTicketNum(Long.parseLong(ticketNum)); 
		    	   }
		    	 insertStepResults.add(stepResult);
		     }else{
		    	 stepResult=(TestDescStepResult) items.get(0);
		    	 if(result!=null){
		    		 stepResult.setResult(result);
		    	 }
		    	 updateStepResults.add(stepResult);
		      }
			}
		}
		if(!updateStepResults.isEmpty()){
		  this.commonDao.batchUpdate(updateStepResults);
		}
		if(!insertStepResults.isEmpty()){
		  this.commonDao.batchSave(insertStepResults);
		}
      }
	
	/**
	 * 删除测试执行导出包
	 */
	@Override
	public void deletePackage(String dirPath) throws RuntimeException
	{
		// Deletes everything under dirPath recursively: files directly, subdirectories by a
		// recursive call that removes them once emptied. Errors are wrapped in RuntimeException.
		try
		{
			java.io.File f=new java.io.File(dirPath);
			java.io.File files[]=f.listFiles();
			String abPath=null;
			if(!BlankUtil.isBlank(files)){
				for(int i=0;i<files.length;i++){
					if(files[i].isFile()){
						//删除文件
						files[i].delete();
					}else if(files[i].isDirectory()){
						//递归直到目录下没有文件
						abPath=files[i].getPath();
						deletePackage(abPath);
					}
					// An entry reporting length 0 is deleted again; for an entry already removed
					// the call has no effect.
					if(files[i].length()==0)
					{
						files[i].delete();
					}
				}
			}
			// a folder's length is not 0: each call removes its own folder once it is emptied
			f.delete();
		}catch(Exception e){
			throw new RuntimeException(e);
		}
	}
	/**
	 * 导出测试执行集信息
	 */
	@Override
	public String exportTestStage(String stageUid, String testActivityId, final String randStrDir,Integer projectId) throws Exception 
	{
		// Exports one stage into ConfigUtil.fileUploadPath/randStrDir/<random>/testActivityStage:
		// testActivityStage.xml with the stage, its description and their child rows, a tickets
		// folder and copied attachments; then zips it. Returns
		// randStrDir/<random>/testActivityStage.zip, or null when the stage is not found.
		String hql = "from TestActivityStage t where t.id.testActivity.uid=? and t.id.stageUid = ?" ;
		List stages = this.commonDao.findObjectsByQuery(hql, new Object[]{testActivityId,stageUid}, Integer.MAX_VALUE);
		if(!BlankUtil.isBlank(stages))
		{
			String randStr=CommonTools.getRandStr(12);
			String exportDir=randStrDir+"/"+randStr+"/"+"testActivityStage";
			String path=FileUtil.mkDirs(new String[]{ConfigUtil.fileUploadPath,exportDir});
			String newFileDirName=FileUtil.mkDirs(new String[]{ConfigUtil.fileUploadPath,exportDir,"fileName"});
			TestActivityStage  testActivityStage = (TestActivityStage)stages.get(0);
			String fileHql="select rt.id.file from RTestDescCaseFile rt " +
					"where rt.id.testDescUid in (select ts.testDesc.testDescUid from TestActivityStage ts where ts.id.stageUid=? and ts.id.testActivity.uid=?)";
			List files= this.commonDao.findObjectsByQuery(fileHql, new Object[]{stageUid,testActivityId}, Integer.MAX_VALUE);
			String uploadPath =ConfigUtil.fileUploadPath;
			TestDesc stageTestDesc=testActivityStage.getTestDesc();
			
			String hqlDesSection="from TestDescSection where id.testDesc.testDescUid in (select ts.testDesc.testDescUid from TestActivityStage ts where ts.id.stageUid=? and ts.id.testActivity.uid=?)";
			List marksection=this.commonDao.findObjectsByQuery(hqlDesSection, new Object[]{stageUid,testActivityId}, Integer.MAX_VALUE);
			String caseResultHql="from TestDescriptionCaseResult where id.testDescUid in (select ts.testDesc.testDescUid from TestActivityStage ts where ts.id.stageUid=? and ts.id.testActivity.uid=?)";
			List descCaseResults=this.commonDao.findObjectsByQuery(caseResultHql, new Object[]{stageUid,testActivityId}, Integer.MAX_VALUE);
			List caseFiles = this.findCaseFiles(descCaseResults);
			String stepResultHql="from   TestDescStepResult step where step.id.testDescriptionCaseResult.id.testDescUid in (select ts.testDesc.testDescUid from TestActivityStage ts where ts.id.testActivity.uid=? and ts.id.stageUid=?)";
			List testDescStepResults= this.commonDao.findObjectsByQuery(stepResultHql, new Object[]{testActivityId,stageUid},Integer.MAX_VALUE);
			
			String sql="from RTestDescStepTicket rtds where rtds.id.testDescStepResult.id.testDescriptionCaseResult.id.testDescUid in (select ts.testDesc.testDescUid from TestActivityStage ts where ts.id.testActivity.uid=? and ts.id.stageUid = ?)";
			List descStepTickets=this.commonDao.findObjectsByQuery(sql, new Object[]{testActivityId,stageUid}, Integer.MAX_VALUE);
			
			String tickeHql="from Ticket t where t.uid in (select rtds.id.ticket.uid from RTestDescStepTicket rtds where rtds.id.testDescStepResult.id.testDescriptionCaseResult.id.testDescUid in (select ts.testDesc.testDescUid from TestActivityStage ts where ts.id.testActivity.uid=? and ts.id.stageUid=?))";				
			List tickets=this.commonDao.findObjectsByQuery(tickeHql, new Object[]{testActivityId,stageUid}, Integer.MAX_VALUE);
			final String expdir=exportDir;
			final Integer proId=projectId;
			final List descTickets=tickets;
			final List rdescstepTickets=descStepTickets;
			final List dfiles=files;
			final List dcaseFiles=caseFiles;
			final List dStepResults=testDescStepResults;
			final List mcaseResults=descCaseResults;
			final List mdescSection=marksection;
			final TestDesc testdesc=stageTestDesc;
			final TestActivityStage actStage=testActivityStage;
			final TestActivityServiceImpl parent=this;
			Document testAcStageDoc = DocumentHelper.createDocument();
			testAcStageDoc.addElement("datas");
			//周期数据导出
			Document doc=testAcStageDoc;
			if(actStage!=null){
				 Element root = doc.getRootElement();
			     // The stage element sits at /datas/testActivityStage, the path
			     // checkStageForProject and addImportTestActivityStage read, and includes the
			     // activity name that importActivityStages uses in its messages.
			     Element element=root.addElement("testActivityStage");
			     Element activityUidElement = element.addElement("activityUid");
			     activityUidElement.addText(actStage.getId().getTestActivity().getUid());
			     
			     Element activityNameElement = element.addElement("activityName");
			     activityNameElement.addText(actStage.getId().getTestActivity().getName());
			     
			     Element stageUidElement = element.addElement("stageUid");
			     stageUidElement.addText(actStage.getId().getStageUid());
					
			     Element nameElement = element.addElement("name");
				 nameElement.addText(actStage.getName());
				 
				 if(actStage.getSTestActivityStatus()!=null&&StringUtils.isNotBlank(String.valueOf(actStage.getSTestActivityStatus().getId()))){
					 Element statusIdElement = element.addElement("statusId");
					 statusIdElement.addText(String.valueOf(actStage.getSTestActivityStatus().getId()));
				 }
				 if(actStage.getSTestActivityStatus()!=null&&StringUtils.isNotBlank(actStage.getSTestActivityStatus().getName())){
					 Element statusNameElement = element.addElement("statusName");
					 statusNameElement.addText(String.valueOf(actStage.getSTestActivityStatus().getName()));
				 }
				 if(actStage.getBaseline()!=null&&StringUtils.isNotBlank(String.valueOf(actStage.getBaseline().getId()))){
					 Element baseLineIdElement = element.addElement("baselineId");
					 baseLineIdElement.addText(String.valueOf(actStage.getBaseline().getId()));
				 }
				 if(actStage.getBaseline()!=null&&StringUtils.isNotBlank(actStage.getBaseline().getName())){
					 Element baseLineNameElement = element.addElement("baselineName");
					 baseLineNameElement.addText(String.valueOf(actStage.getBaseline().getName()));
				 }
				 
			     Element starttimeElement = element.addElement("startTime");
			     starttimeElement.addText(DateUtil.format(actStage.getStartTime(), "yyyy-MM-dd HH-mm-ss"));
			     
			     Element duetimeElement = element.addElement("dueTime");
			     duetimeElement.addText(DateUtil.format(actStage.getDueTime(), "yyyy-MM-dd HH-mm-ss"));
			     
			     Element createtimeElement = element.addElement("createTime");
			     createtimeElement.addText(DateUtil.format(actStage.getCreateTime(), "yyyy-MM-dd HH-mm-ss"));
			     
			     if(!BlankUtil.isBlank(actStage.getComm())){
			     Element commElement = element.addElement("comm");
			     commElement.addText(actStage.getComm());
			     }
			     
			     if(!BlankUtil.isBlank(String.valueOf(actStage.isDeleted()))){
			     Element deleteElement = element.addElement("delete");
			     deleteElement.addText(String.valueOf(actStage.isDeleted()));
			     }
			     
			     
			     if(!BlankUtil.isBlank(String.valueOf(actStage.getOrd()))){
			     Element ordElement = element.addElement("ord");
			     ordElement.addText(String.valueOf(actStage.getOrd()));
			     }
			     
			     if(actStage.getTestDesc()!=null
			    		 &&(!BlankUtil.isBlank(actStage.getTestDesc().getTestDescUid()))){
			     Element testDescUidElement = element.addElement("testDescUid");
			     testDescUidElement.addText(actStage.getTestDesc().getTestDescUid());
			     }
			     // projectId is written for checkStageForProject, which compares it with the
			     // target project before import.
			     if(proId!=null)
			     {
			    	 Element projectIdElement = element.addElement("projectId");
			    	 projectIdElement.addText(String.valueOf(proId));
			     }
			}
			//事件通知
			parent.publish(new OkitEventForProductExport(new Object[]{doc, projectId}));
			
			//测试说明模块导出
			Document testDescDoc=testAcStageDoc;
			if(testdesc!=null){
			    Element root = testDescDoc.getRootElement();
			    // The description goes to /datas/testDesc, singular, which is the XPath
			    // addImportTestActivityStage passes to importTestDescs.
			    Element testDesc=root.addElement("testDesc");
			    Element uidElement = testDesc.addElement("testDescUid");
			    uidElement.addText(testdesc.getTestDescUid());
			    
			    Element nameElement = testDesc.addElement("name");
			    nameElement.addText(testdesc.getName());
			    
			     if(!BlankUtil.isBlank(testdesc.getProjectName())){
			    	 Element projectNameElement = testDesc.addElement("projectName");
			    	 projectNameElement.addText(testdesc.getProjectName());
				 }
			     if(testdesc.getProjectId()!=null){
			    	 Element projectIdElement = testDesc.addElement("projectId");
			    	 projectIdElement.addText(String.valueOf(testdesc.getProjectId()));
				 }
			    
			    Element tagPrefixElement = testDesc.addElement("tagPrefix");
			    tagPrefixElement.addText(testdesc.getTagPrefix());
			    
			    if(testdesc.getTagCount()!=null){
			    Element tagCountElement = testDesc.addElement("tagCount");
			    tagCountElement.addText(String.valueOf(testdesc.getTagCount()));
			    }
			    
			    if(!BlankUtil.isBlank(testdesc.getCreatorName())){
			    Element creatorNameElement = testDesc.addElement("creatorName");
			    creatorNameElement.addText(testdesc.getCreatorName());
			    }
			    if(testdesc.getPersonByUserId()!=null && testdesc.getPersonByUserId().getId()!=null){
				    Element userIdElement = testDesc.addElement("personId");
				    userIdElement.addText(String.valueOf(testdesc.getPersonByUserId().getId()));
				}
			    
			    if(testdesc.getDocNameVersion() != null){
			    Element docNamElement = testDesc.addElement("docNameVersion");
			    docNamElement.addText(testdesc.getDocNameVersion());
			    }
			    if(testdesc.getFormatEdition()!=null && testdesc.getFormatEdition().getUid()!=null){
				    Element formatEdioonUidElement = testDesc.addElement("formatEditionUid");
				    formatEdioonUidElement.addText(testdesc.getFormatEdition().getUid());
				}
			    
			    Element createtimeElement = testDesc.addElement("createTime");
			    createtimeElement.addText(DateUtil.format(testdesc.getCreateTime(), "yyyy-MM-dd HH-mm-ss"));
			    
			    if(!BlankUtil.isBlank(testdesc.getComm())){
			    Element commElement = testDesc.addElement("comm");
			    commElement.addText(testdesc.getComm());
			    }
			    if(!BlankUtil.isBlank(testdesc.getOperatorName())){
				Element operatorNameElement=testDesc.addElement("operatorName");
				operatorNameElement.addText(testdesc.getOperatorName());
				}
			    if(testdesc.getPersonByOperatorId()!=null 
			    		&& testdesc.getPersonByOperatorId().getId()!=null){
				    Element operatorIdElement = testDesc.addElement("operatorId");
				    operatorIdElement.addText(String.valueOf(testdesc.getPersonByOperatorId().getId()));
				}
			    if(testdesc.getOperateDate()!=null){
				    Element operateElement = testDesc.addElement("operateDate");
				    operateElement.addText(DateUtil.format(testdesc.getOperateDate(), "yyyy-MM-dd HH-mm-ss"));
				}
			    
			    Element deletedElement = testDesc.addElement("deleted");
			    deletedElement.addText(String.valueOf(testdesc.isDeleted()));
			    
			    if(!BlankUtil.isBlank(testdesc.getDeleteIp())){
			    Element ipElement = testDesc.addElement("deleteIp");
			    ipElement.addText(testdesc.getDeleteIp());
			    }
			    
			    if(!BlankUtil.isBlank(testdesc.getDeleteReason())){
			    Element reasonElement = testDesc.addElement("deleteReason");
			    reasonElement.addText(testdesc.getDeleteReason());
			    }
			}
			
			//测试说明章节导出
			appendTestDescSections(testDescDoc, mdescSection);
			//测试说明用例结果导出
			appendTestDescCaseResults(testDescDoc, mcaseResults);
			//测试说明测试步骤结果导出
			appendTestDescStepResults(testDescDoc, dStepResults);
			
			//附件导出
			appendCaseFiles(testDescDoc, dcaseFiles);
			ImportAndExportUtil.createFilePart(testDescDoc, dfiles);
			//缺陷导出
			appendStageTickets(testDescDoc,rdescstepTickets);
			// Tickets are written into the same export folder as the stage XML.
			parent.exportTickets(descTickets, expdir);
			//附件复制
			ImportAndExportUtil.copyFileToDisk(files, uploadPath, newFileDirName);
			ImportAndExportUtil.storeDoc(testDescDoc, path+"/testActivityStage.xml");
			// The zip target is the random folder, and the returned path adds .zip to exportDir.
			ApacheZipTool.doZip(path, ConfigUtil.fileUploadPath+"/"+randStrDir+"/"+randStr);
			return exportDir+".zip";
		}
		return null;
	}
	

	/**
	 * 导入测试执行集数据
	 */
	@Override
	public Object[] addImportTestActivityStage(Document testAcStageDoc,
			String dir, String actUid, String stageUid,String currentActivityUid,Integer enterProjectId,String zipName)  throws Exception{
		// Stage-only import, in the same order as addAndDecodeXMLFile but reading the single
		// /datas/testDesc and skipping the activity. actUid and stageUid are passed as the
		// temporary and target attachment folders, and zipName as the fallback activity uid;
		// returns the message and the uid map.
		this.publish(new OkitEventForProductImport(new Object[]{testAcStageDoc,enterProjectId}));
		//测试说明模块导入
		Map<String, String> idMap = this.importTestDescs(testAcStageDoc,enterProjectId,"/datas/testDesc");
		this.importTestDescSections(testAcStageDoc,enterProjectId,idMap);
		this.importTestDescCaseResults(testAcStageDoc,actUid,stageUid,idMap);
		this.importTestDescStepResults(testAcStageDoc,idMap);
		String tempPath = this.importActivityStages(testAcStageDoc,zipName,"/datas/testActivityStage", idMap);
		Object obj[]=new Object[]{tempPath,idMap};	
		return obj;
	}
	
	
	
	
	/**
	 * 删除活动集关联 
	 */
	@Override
	public void deleteStageRelation(String testActivityId,String stageUid,TestActivityStage testActivityStage) throws RuntimeException {
	   // A stage passed in is marked deleted; a stage looked up here is only detached from its
	   // description. Then the description's step-ticket links are deleted and its case execution
	   // fields and step results cleared, while the description and its cases remain.
	   boolean b=true;
	   if(testActivityStage==null){
	      testActivityStage=(TestActivityStage) this.commonDao.uniqueResultHQL("from TestActivityStage t where t.id.testActivity.uid=? and t.id.stageUid=?", testActivityId,stageUid);
	      b=false;
	   }
	   TestDesc testdesc=null;
	   String testDescUid=null;
	   if(testActivityStage!=null){
		 testdesc=testActivityStage.getTestDesc();
		 if(testdesc!=null){
			 testDescUid=testdesc.getTestDescUid();
		 }
		 testActivityStage.setTestDesc(null);
		 if(b){
		 testActivityStage.setDeleted(true);
		 }
		 this.commonDao.updateObject(testActivityStage);
      }
	  // A stage without a description, or no stage at all, stops here.
	  if(testDescUid==null){//所执行集中没有测试说明
		 return;
	   }
	  String sql="from RTestDescStepTicket r where r.id.testDescStepResult.id.testDescriptionCaseResult.id.testDescUid =?";
	  List stepTicket=this.commonDao.findObjectsByQuery(sql, testDescUid, Integer.MAX_VALUE);
	  if(!stepTicket.isEmpty()){
	    this.commonDao.deleteAll(stepTicket);
	  }
	  
	  String sqlStep="from TestDescStepResult ts where ts.id.testDescriptionCaseResult.id.testDescUid =?";
	  List stepResults=this.commonDao.findObjectsByQuery(sqlStep, testDescUid, Integer.MAX_VALUE);
	  if(!stepResults.isEmpty()){
		  List<TestDescriptionCaseResult> updateCaseResults = new ArrayList<TestDescriptionCaseResult>();
		  TestDescStepResult testDescStepResult;
		  TestDescriptionCaseResult desCR;
	      // A case result is added once per step, so a case with 3 steps appears 3 times in
	      // updateCaseResults before the batch update.
	      for(Iterator it=stepResults.iterator();it.hasNext();){
		      testDescStepResult=(TestDescStepResult) it.next();
		      desCR=testDescStepResult.getId().getTestDescriptionCaseResult();
		      desCR.setTestPersonName("");
		      desCR.setMonitorPersonName("");
		      desCR.setRunBegin(null);
		      desCR.setRunFinish(null);
		      desCR.setTestDate(null);
		      desCR.setSTestCaseStatus(null);
		      updateCaseResults.add(desCR);
		      
		      testDescStepResult.setResult("");
		   }
		    this.commonDao.batchUpdate(updateCaseResults);
		    this.commonDao.batchUpdate(stepResults);
	    }
	}

    /**
     * 根据id得到活动集
     */
	@Override
	public TestsActivity getTestActivityByUid(String testActivityUid)throws RuntimeException {
	    // Returns getObject's result for the uid without checking the deleted flag.
	    TestsActivity testActivity=this.commonDao.getObject(testActivityUid, TestsActivity.class);
		return testActivity;
	}

	@Override
	public Object[] checkStageForProject(Document testAcDoc,
			Integer enterProjectId) throws Exception {
		// Returns null when the package has no stage element or its projectId equals the target
		// project. Otherwise, when the same stage exists here under a live activity, returns the
		// activity name and project name; projectId must be numeric.
		Element actStageElement=(Element)(testAcDoc.selectSingleNode("/datas/testActivityStage"));
		if(actStageElement!=null){
			String stageUid=actStageElement.elementTextTrim("stageUid");
			String activityUid=actStageElement.elementTextTrim("activityUid");
			String stageProjectId=actStageElement.elementTextTrim("projectId");
			Integer proId=Integer.parseInt(stageProjectId);
			if(proId.equals(enterProjectId)){
				return null;
			}
			else{
				TestActivityStage actStage=(TestActivityStage)this.commonDao.uniqueResultHQL("from TestActivityStage t where t.id.testActivity.uid=? and t.id.stageUid=? "+
				" and t.id.testActivity.deleted is false",activityUid,stageUid);
				if(actStage!=null){
					TestsActivity act=actStage.getId().getTestActivity();
					return new String[]{act.getName()
							,act.getProject().getName()};
				}
			}	
		}	
		return null;
	}



	/**
	 * 组装用例相关数据集
	 * 
	 * @param beanList
	 * @param srcList
	 */
	private DefaultCategoryDataset buildCaseStatsDataset(
			List<ActivityStatisticBean> beanList, List<Object[]> srcList) {
		// Pairs stage rows with case-count rows by index, as buildTestCountReport does, groups
		// them by activity sorted by uid, and adds three series per activity name: case total,
		// tested total and accepted total.
		DefaultCategoryDataset dataset = new DefaultCategoryDataset();
		// 相同taName挂在一起
		Map<TestsActivity, List<ActivityStatisticBean>> activityMap = new LinkedHashMap<TestsActivity, List<ActivityStatisticBean>>();
		Map<TestsActivity, List<ActivityStatisticBean>> activity = new LinkedHashMap<TestsActivity, List<ActivityStatisticBean>>();
		ActivityStatisticBean temp = null;
		Object[] arr = null;
		for (int i = 0; i < beanList.size(); i++) {
			// 按位置把统计数放入bean中
			temp = beanList.get(i);
			arr = srcList.get(i);
			if (arr.length > 1) {
				temp.setCaseCount(Integer.valueOf(arr[1].toString()));
			}
			if (arr.length > 2) {
				temp.setAcceptCount(Integer.valueOf(arr[2].toString()));
			}
			if (arr.length > 3) {
				temp.setTestedCount(Integer.valueOf(arr[3].toString()));
			}
			if (temp.getTestedCount() > 0) {
				Float f = (float) temp.getAcceptCount() / temp.getTestedCount();
				BigDecimal b = new BigDecimal(f * 100);
				temp.setAcceptPercent(Float.parseFloat(b
						.setScale(2, BigDecimal.ROUND_HALF_UP).toString()));
			}
			if (temp.getCaseCount() > 0) {
				Float f = (float) temp.getTestedCount() / temp.getCaseCount();
				BigDecimal b = new BigDecimal(f * 100);
				temp.setTestedPercent(Float.parseFloat(b
						.setScale(2, BigDecimal.ROUND_HALF_UP).toString()));
			}
			// taName挂在一起
			if (activityMap.containsKey(temp.getTa())) {
				activityMap.get(temp.getTa()).add(temp);
			} else {
				List<ActivityStatisticBean> list = new ArrayList<ActivityStatisticBean>();
				list.add(temp);
				activityMap.put(temp.getTa(), list);
			}
		}
		List<TestsActivity> activityList = new ArrayList<TestsActivity>();
		CollectionUtils.addAll(activityList, activityMap.keySet().toArray());
		// Activities are ordered by uid string here, unlike the ord order of buildTestCountReport.
		Collections.sort(activityList, new Comparator<TestsActivity>() {
			@Override
			public int compare(TestsActivity o1, TestsActivity o2) {
				return o1.getUid().compareTo(o2.getUid());
			}
		});
		for (int i = 0; i < activityList.size(); i++) {
			TestsActivity activity1 = activityList.get(i);
			activity.put(activity1, activityMap.get(activity1));
		}
		for (Entry<TestsActivity, List<ActivityStatisticBean>> entry : activity
				.entrySet()) {
			ActivityStatisticBean bean = new ActivityStatisticBean();
			List<ActivityStatisticBean> value = entry.getValue();
			for (int i = 0; i < value.size(); i++) {
				ActivityStatisticBean b = value.get(i);
				// acceptCount testdesc用例
				bean.setAcceptCount(bean.getAcceptCount() + b.getAcceptCount());
				// caseCount testdesc下用例
				bean.setCaseCount(bean.getCaseCount() + b.getCaseCount());
				// testedCount testdesc下测试过的用例
				bean.setTestedCount(bean.getTestedCount() + b.getTestedCount());
			}
			if (bean.getTestedCount() > 0) {
				Float f = (float) bean.getAcceptCount() / bean.getTestedCount();
				BigDecimal b = new BigDecimal(f * 100);
				bean.setAcceptPercent(Float.parseFloat(b
						.setScale(2, BigDecimal.ROUND_HALF_UP).toString()));
			}
			if (bean.getCaseCount() > 0) {
				Float f = (float) bean.getTestedCount() / bean.getCaseCount();
				BigDecimal b = new BigDecimal(f * 100);
				bean.setTestedPercent(Float.parseFloat(b
						.setScale(2, BigDecimal.ROUND_HALF_UP).toString()));
			}
			// Categories are activity names, and the series keys are the three literals on these
			// lines.
			dataset.setValue(bean.getCaseCount(), "用例总数", entry.getKey()
					.getName());
			dataset.setValue(bean.getTestedCount(), "测试总数", entry.getKey()
					.getName());
			dataset.setValue(bean.getAcceptCount(), "通过总数", entry.getKey()
					.getName());
		}
		return dataset;
	}

	@Override
	public DefaultCategoryDataset getCountChartData(String uids)
			throws Exception {
		// Returns null when none of the comma-separated uids exists. The first query selects only
		// {ta.*}, so aliasToBean fills only the bean's ta property and the counts come from the
		// second query.
		String hql = "select ta.name from TestsActivity ta where ta.uid in(:uids)";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uids", uids.split(","));
		List<?> activities = commonDao
				.findObjectsByQueryNamedParam(hql, params,
						Integer.MAX_VALUE);
		if (activities.isEmpty()) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		sb.append("SELECT {ta.*}");
		sb.append(" FROM test_activity_stage tas LEFT JOIN test_activity ta ON (tas.activity_uid = ta.uid)");
		sb.append(" WHERE tas.activity_uid in(:uids) AND tas.is_deleted=0");
		sb.append(" GROUP BY tas.stage_uid");
		sb.append(" ORDER BY ta.ord desc,tas.ord asc");
		SQLQuery sq = commonDao.findObjectsBySQL(sb.toString());
		sq.setProperties(params);
		sq.addEntity("ta", TestsActivity.class);
		sq.setResultTransformer(Transformers.aliasToBean(ActivityStatisticBean.class));
		List<ActivityStatisticBean> objects = WarningUtil
				.getListByCast(sq.list());
		String caseSql = "SELECT tas.test_desc_uid,COUNT(td.desc_case_uid) caseCount,SUM(CASE "
				+ " WHEN td.status_id = 2 THEN 1 ELSE 0 END) AS acceptCount,"
				+ "SUM(CASE WHEN td.status_id=1 OR td.status_id=2 THEN 1 ELSE 0 END) AS testedCount "
				+ "FROM test_activity_stage tas LEFT JOIN test_activity ta ON (tas.activity_uid = ta.uid) "
				+ " LEFT JOIN test_desc_section tds ON tds.test_desc_uid = tas.test_desc_uid "
				+ "LEFT JOIN test_description_case_result td ON td.test_desc_uid = tds.test_desc_uid AND td.section_uid = tds.section_uid "
				+ "WHERE tas.activity_uid in(:uids) AND tas.is_deleted=0 "
				+ "GROUP BY tas.stage_uid "
				+ "ORDER BY ta.ord desc, tas.ord asc";
		sq = commonDao.findObjectsBySQL(caseSql);
		// Both native queries share WHERE, GROUP BY and ORDER BY, so buildCaseStatsDataset can
		// pair their rows by index.
		sq.setProperties(params);
		@SuppressWarnings("unchecked")
		List<Object[]> arrList = WarningUtil.getListByCast(sq.list());
		DefaultCategoryDataset dataset = buildCaseStatsDataset(objects, arrList);
		return dataset;
	}

	/**
	 * 组装缺陷相关的数据集
	 * 
	 * @param objects
	 */
	private DefaultCategoryDataset buildTicketSeverityDataset(
			List<ActivityStatisticBean> objects) {
		// Groups stage rows by activity, orders activities by uid, sums the four severity counts
		// and four leave counts, and adds the four severity totals and their sum as series per
		// activity name.
		DefaultCategoryDataset dataset = new DefaultCategoryDataset();
		// 相同taName挂在一起
		Map<TestsActivity, List<ActivityStatisticBean>> activityMap = new LinkedHashMap<TestsActivity, List<ActivityStatisticBean>>();
		Map<TestsActivity, List<ActivityStatisticBean>> activity = new LinkedHashMap<TestsActivity, List<ActivityStatisticBean>>();
		ActivityStatisticBean temp = null;
		for (int i = 0; i < objects.size(); i++) {
			temp = objects.get(i);
			// 缺陷总数
			temp.setTicketSumNum(temp.getTicketCount1() + temp.getTicketCount2()
					+ temp.getTicketCount3() + temp.getTicketCount4());
			if (activityMap.containsKey(temp.getTa())) {
				activityMap.get(temp.getTa()).add(temp);
			} else {
				List<ActivityStatisticBean> list = new ArrayList<ActivityStatisticBean>();
				list.add(temp);
				activityMap.put(temp.getTa(), list);
			}
		}
		List<TestsActivity> activityList = new ArrayList<TestsActivity>();
		CollectionUtils.addAll(activityList, activityMap.keySet().toArray());
		Collections.sort(activityList, new Comparator<TestsActivity>() {
			@Override
			public int compare(TestsActivity o1, TestsActivity o2) {
				return o1.getUid().compareTo(o2.getUid());
			}
		});
		for (int i = 0; i < activityList.size(); i++) {
			TestsActivity activity1 = activityList.get(i);
			activity.put(activity1, activityMap.get(activity1));
		}
		for (Entry<TestsActivity, List<ActivityStatisticBean>> entry : activity
				.entrySet()) {
			ActivityStatisticBean bean = new ActivityStatisticBean();
			List<ActivityStatisticBean> value = entry.getValue();
			for (int i = 0; i < value.size(); i++) {
				ActivityStatisticBean b = value.get(i);
				// 1级遗留缺陷数
				bean.setLeaveCount1(bean.getLeaveCount1() + b.getLeaveCount1());
				// 2级遗留缺陷数
				bean.setLeaveCount2(bean.getLeaveCount2() + b.getLeaveCount2());
				// 3级遗留缺陷数
				bean.setLeaveCount3(bean.getLeaveCount3() + b.getLeaveCount3());
				// 4级遗留缺陷数
				bean.setLeaveCount4(bean.getLeaveCount4() + b.getLeaveCount4());
				// 1级缺陷数
				bean.setTicketCount1(bean.getTicketCount1()
						+ b.getTicketCount1());
				// 2级缺陷数
				bean.setTicketCount2(bean.getTicketCount2()
						+ b.getTicketCount2());
				// 3级缺陷数
				bean.setTicketCount3(bean.getTicketCount3()
						+ b.getTicketCount3());
				// 4级缺陷数
				bean.setTicketCount4(bean.getTicketCount4()
						+ b.getTicketCount4());
			}
			bean.setTicketSumNum(bean.getTicketCount1() + bean.getTicketCount2()
					+ bean.getTicketCount3() + bean.getTicketCount4());
			dataset.setValue(bean.getTicketCount1(), "致命", entry.getKey()
					.getName());
			dataset.setValue(bean.getTicketCount2(), "严重", entry.getKey()
					.getName());
			dataset.setValue(bean.getTicketCount3(), "一般", entry.getKey()
					.getName());
			dataset.setValue(bean.getTicketCount4(), "轻微", entry.getKey()
					.getName());
			dataset.setValue(bean.getTicketSumNum(), "缺陷总数", entry.getKey()
					.getName());
		}
		return dataset;
	}

	@Override
	public DefaultCategoryDataset getTestTicketData(String uids)
			throws RuntimeException {
		// Returns null when none of the uids exists. The native query is the ticket half of
		// loadActivityTestCaseStatistic, with type_id 1 tickets counted by severity_id 1 to 4 and
		// leave counts for status_id other than 3.
		String hql = "select ta.name from TestsActivity ta where ta.uid in(:uids)";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uids", uids.split(","));
		List<?> activities = commonDao
				.findObjectsByQueryNamedParam(hql, params,
						Integer.MAX_VALUE);
		if (activities.isEmpty()) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		sb.append("SELECT {ta.*},");
		sb.append(" SUM(CASE WHEN t.severity_id=1 AND t.type_id=1 THEN 1 ELSE 0 END) AS ticketCount1,");
		sb.append(" SUM(CASE WHEN t.severity_id=1 AND t.type_id=1 AND t.status_id!=3 THEN 1 ELSE 0 END) AS leaveCount1,");
		sb.append(" SUM(CASE WHEN t.severity_id=2 AND t.type_id=1 THEN 1 ELSE 0 END) AS ticketCount2,");
		sb.append(" SUM(CASE WHEN t.severity_id=2 AND t.type_id=1 AND t.status_id!=3 THEN 1 ELSE 0 END) AS leaveCount2,");
		sb.append(" SUM(CASE WHEN t.severity_id=3 AND t.type_id=1 THEN 1 ELSE 0 END) AS ticketCount3,");
		sb.append(" SUM(CASE WHEN t.severity_id=3 AND t.type_id=1 AND t.status_id!=3 THEN 1 ELSE 0 END) AS leaveCount3,");
		sb.append(" SUM(CASE WHEN t.severity_id=4 AND t.type_id=1 THEN 1 ELSE 0 END) AS ticketCount4,");
		sb.append(" SUM(CASE WHEN t.severity_id=4 AND t.type_id=1 AND t.status_id!=3 THEN 1 ELSE 0 END) AS leaveCount4");
		sb.append(" FROM test_activity_stage tas LEFT JOIN test_activity ta ON (tas.activity_uid = ta.uid)");
		sb.append(" LEFT JOIN test_desc_section tds");
		sb.append(" ON tds.test_desc_uid = tas.test_desc_uid");
		sb.append(" LEFT JOIN test_description_case_result td");
		sb.append(" ON td.test_desc_uid = tds.test_desc_uid AND td.section_uid=tds.section_uid");
		sb.append(" LEFT JOIN test_desc_step_result tdsr");
		sb.append(" ON tdsr.test_desc_uid = td.test_desc_uid");
		sb.append(" AND tdsr.desc_case_uid = td.desc_case_uid");
		sb.append(" LEFT JOIN r_test_desc_step_ticket rt");
		sb.append(" ON rt.step_uid = tdsr.step_uid");
		sb.append(" AND rt.desc_case_uid = tdsr.desc_case_uid");
		sb.append(" AND rt.test_desc_uid = tdsr.test_desc_uid");
		sb.append(" LEFT JOIN ticket t");
		sb.append(" ON t.uid = rt.ticket_uid");
		sb.append(" WHERE tas.activity_uid in(:uids) AND tas.is_deleted=0");
		sb.append(" GROUP BY tas.stage_uid");
		sb.append(" ORDER BY ta.ord desc,tas.ord asc");
		SQLQuery sq = commonDao.findObjectsBySQL(sb.toString());
		sq.setProperties(params);
		sq.addEntity("ta", TestsActivity.class);
		sq.addScalar("ticketCount1", Hibernate.INTEGER);
		sq.addScalar("ticketCount2", Hibernate.INTEGER);
		sq.addScalar("ticketCount3", Hibernate.INTEGER);
		sq.addScalar("ticketCount4", Hibernate.INTEGER);
		sq.addScalar("leaveCount1", Hibernate.INTEGER);
		sq.addScalar("leaveCount2", Hibernate.INTEGER);
		sq.addScalar("leaveCount3", Hibernate.INTEGER);
		sq.addScalar("leaveCount4", Hibernate.INTEGER);
		sq.setResultTransformer(Transformers.aliasToBean(ActivityStatisticBean.class));
		List<ActivityStatisticBean> objects = WarningUtil
				.getListByCast(sq.list());
		DefaultCategoryDataset dataset = buildTicketSeverityDataset(objects);
		return dataset;
	}

	/**
	 * 组装用例测试覆盖比率和通过比率的数据集
	 * 
	 * @param beanList
	 * @param srcList
	 */
	private DefaultCategoryDataset buildPercentDataset(
			List<ActivityStatisticBean> beanList, List<Object[]> srcList) {
		// Same pairing, grouping and uid ordering as buildCaseStatsDataset, but adds two
		// percentage series per activity, tested over cases and accepted over tested, each
		// recomputed from summed counts and rounded to two decimals HALF_UP.
		DefaultCategoryDataset dataset = new DefaultCategoryDataset();
		// 相同taName挂在一起
		Map<TestsActivity, List<ActivityStatisticBean>> activityMap = new LinkedHashMap<TestsActivity, List<ActivityStatisticBean>>();
		Map<TestsActivity, List<ActivityStatisticBean>> activity = new LinkedHashMap<TestsActivity, List<ActivityStatisticBean>>();
		ActivityStatisticBean temp = null;
		Object[] arr = null;
		for (int i = 0; i < beanList.size(); i++) {
			// 按位置把统计数放入bean中
			temp = beanList.get(i);
			arr = srcList.get(i);
			if (arr.length > 1) {
				temp.setCaseCount(Integer.valueOf(arr[1].toString()));
			}
			if (arr.length > 2) {
				temp.setAcceptCount(Integer.valueOf(arr[2].toString()));
			}
			if (arr.length > 3) {
				temp.setTestedCount(Integer.valueOf(arr[3].toString()));
			}
			if (temp.getTestedCount() > 0) {
				Float f = (float) temp.getAcceptCount() / temp.getTestedCount();
				BigDecimal b = new BigDecimal(f * 100);
				temp.setAcceptPercent(Float.parseFloat(b
						.setScale(2, BigDecimal.ROUND_HALF_UP).toString()));
			}
			if (temp.getCaseCount() > 0) {
				Float f = (float) temp.getTestedCount() / temp.getCaseCount();
				BigDecimal b = new BigDecimal(f * 100);
				temp.setTestedPercent(Float.parseFloat(b
						.setScale(2, BigDecimal.ROUND_HALF_UP).toString()));
			}
			// taName挂在一起
			if (activityMap.containsKey(temp.getTa())) {
				activityMap.get(temp.getTa()).add(temp);
			} else {
				List<ActivityStatisticBean> list = new ArrayList<ActivityStatisticBean>();
				list.add(temp);
				activityMap.put(temp.getTa(), list);
			}
		}
		List<TestsActivity> activityList = new ArrayList<TestsActivity>();
		CollectionUtils.addAll(activityList, activityMap.keySet().toArray());
		Collections.sort(activityList, new Comparator<TestsActivity>() {
			@Override
			public int compare(TestsActivity o1, TestsActivity o2) {
				return o1.getUid().compareTo(o2.getUid());
			}
		});
		for (int i = 0; i < activityList.size(); i++) {
			TestsActivity activity1 = activityList.get(i);
			activity.put(activity1, activityMap.get(activity1));
		}
		for (Entry<TestsActivity, List<ActivityStatisticBean>> entry : activity
				.entrySet()) {
			ActivityStatisticBean bean = new ActivityStatisticBean();
			List<ActivityStatisticBean> value = entry.getValue();
			for (int i = 0; i < value.size(); i++) {
				ActivityStatisticBean b = value.get(i);
				// acceptCount testdesc用例
				bean.setAcceptCount(bean.getAcceptCount() + b.getAcceptCount());
				// caseCount testdesc下用例
				bean.setCaseCount(bean.getCaseCount() + b.getCaseCount());
				// testedCount testdesc下测试过的用例
				bean.setTestedCount(bean.getTestedCount() + b.getTestedCount());
			}
			if (bean.getTestedCount() > 0) {
				Float f = (float) bean.getAcceptCount() / bean.getTestedCount();
				BigDecimal b = new BigDecimal(f * 100);
				bean.setAcceptPercent(Float.parseFloat(b
						.setScale(2, BigDecimal.ROUND_HALF_UP).toString()));
			}
			if (bean.getCaseCount() > 0) {
				Float f = (float) bean.getTestedCount() / bean.getCaseCount();
				BigDecimal b = new BigDecimal(f * 100);
				bean.setTestedPercent(Float.parseFloat(b
						.setScale(2, BigDecimal.ROUND_HALF_UP).toString()));
			}
			dataset.setValue(bean.getTestedPercent(), "测试覆盖比率", entry.getKey()
					.getName());
			dataset.setValue(bean.getAcceptPercent(), "测试通过比率", entry.getKey()
					.getName());
		}
		return dataset;
	}

	@Override
	public DefaultCategoryDataset getPercentChartData(String uids)
			throws RuntimeException {
		// Same two queries as getCountChartData, passed to buildPercentDataset; returns null when
		// none of the comma-separated uids exists.
		String hql = "select ta.name from TestsActivity ta where ta.uid in(:uids)";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uids", uids.split(","));
		List<?> activities = commonDao
				.findObjectsByQueryNamedParam(hql, params,
						Integer.MAX_VALUE);
		if (activities.isEmpty()) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		sb.append("SELECT {ta.*}");
		sb.append(" FROM test_activity_stage tas LEFT JOIN test_activity ta ON (tas.activity_uid = ta.uid)");
		sb.append(" WHERE tas.activity_uid in(:uids) AND tas.is_deleted=0");
		sb.append(" GROUP BY tas.stage_uid");
		sb.append(" ORDER BY ta.ord desc,tas.ord asc");
		SQLQuery sq = commonDao.findObjectsBySQL(sb.toString());
		sq.setProperties(params);
		sq.addEntity("ta", TestsActivity.class);
		sq.setResultTransformer(Transformers.aliasToBean(ActivityStatisticBean.class));
		List<ActivityStatisticBean> objects = WarningUtil
				.getListByCast(sq.list());
		String caseSql = "SELECT tas.test_desc_uid,COUNT(td.desc_case_uid) caseCount,SUM(CASE "
				+ " WHEN td.status_id = 2 THEN 1 ELSE 0 END) AS acceptCount,"
				+ "SUM(CASE WHEN td.status_id=1 OR td.status_id=2 THEN 1 ELSE 0 END) AS testedCount "
				+ "FROM test_activity_stage tas LEFT JOIN test_activity ta ON (tas.activity_uid = ta.uid) "
				+ " LEFT JOIN test_desc_section tds ON tds.test_desc_uid = tas.test_desc_uid "
				+ "LEFT JOIN test_description_case_result td ON td.test_desc_uid = tds.test_desc_uid AND td.section_uid = tds.section_uid "
				+ "WHERE tas.activity_uid in(:uids) AND tas.is_deleted=0 "
				+ "GROUP BY tas.stage_uid "
				+ "ORDER BY ta.ord desc, tas.ord asc";
		sq = commonDao.findObjectsBySQL(caseSql);
		sq.setProperties(params);
		@SuppressWarnings("unchecked")
		List<Object[]> arrList = WarningUtil.getListByCast(sq.list());
		DefaultCategoryDataset dataset = buildPercentDataset(objects, arrList);
		return dataset;
	}
}
