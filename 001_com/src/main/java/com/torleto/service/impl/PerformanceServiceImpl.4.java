package com.torleto.service.impl;

import com.torleto.Core.JsonPage;
import com.torleto.Core.extTree.ExtJsonTree;
import com.torleto.dao.CommonDao;
import com.torleto.domain.AssessmentApplicant;
import com.torleto.domain.AssessmentExecutive;
import com.torleto.domain.AssessmentPostRole;
import com.torleto.domain.AssessmentRecord;
import com.torleto.domain.AssessmentReportTemplate;
import com.torleto.domain.AssessmentSet;
import com.torleto.domain.Questionnaire;
import com.torleto.domain.QuestionnaireAspect;
import com.torleto.domain.QuestionnaireEntry;
import com.torleto.domain.QuestionnaireOption;
import com.torleto.domain.RUserProjectrole;
import com.torleto.domain.RUserQuestionnaire;
import com.torleto.domain.SQuestionnaireApp;
import com.torleto.domain.TempTask;
import com.torleto.domain.User;
import com.torleto.service.PerformanceService;
import com.torleto.utils.CommonTools;
import com.torleto.utils.WarningUtil;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import net.sf.json.JSONArray;
import net.sf.json.JSONSerializer;
import net.sf.json.JsonConfig;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.JtyLogger;
import org.hibernate.SQLQuery;
import org.springframework.stereotype.Service;

/**
 * Performance-assessment service. Each method catches its own errors, logs them and returns null,
 * 0 or a page in place of throwing.
 */
@Service("performanceService")
public class PerformanceServiceImpl implements PerformanceService
{
	/**
	 * The logger is registered under the PerformanceService interface, not this class.
	 */
	private static JtyLogger  logger = JtyLogger.getLogger(PerformanceService.class, "绩效管理模块");
	
	@Resource
	private CommonDao commonDao;
	
	
	//根据单位Id和角色Id搜索人员
	@SuppressWarnings("unchecked")
	private JsonPage queryProjectRolePersons(String prolesId , Integer unitId, JsonPage jsonPage)
	{
		// Stays null on any error, so callers get null rather than a partial page.
		JsonPage jsonPage1  = null; //出错时返回null
		
		try
		{
			//所有单位Id
			List<Integer> unitIds = new ArrayList<Integer>();
			// The unit itself is always searched, whatever getSubUnitId adds to the list.
			unitIds.add(unitId);
			this.getSubUnitId(unitId ,unitIds);
			
			//查询出所有人员
			StringBuilder querySql = new StringBuilder();
			querySql.append("SELECT d.* FROM user b ,person c, r_user_projectrole d, project_role e ");
			querySql.append("WHERE d.user_id = b.id ");
			querySql.append("AND b.person_id = c.id and c.is_deleted=0 ");
			querySql.append("AND d.user_id = b.id ");
			querySql.append("AND d.role_id = e.id ");
			querySql.append("AND c.unit_id in (:unitIds) ");
			querySql.append("AND e.s_project_role in (:roleIds) ");
			// Grouping gives one row per user and role type, so a user reached through several
			// project_role rows of the same type is listed once.
			querySql.append(" GROUP BY d.user_id, e.s_project_role ");
			querySql.append("ORDER BY e.s_project_role, c.id");
			
			Map params = new HashMap();
			params.put("unitIds", unitIds);
			params.put("roleIds", CommonTools.stringToObjectArr(prolesId,",",Short.class));
			
			// The paged query fills the root. An unpaged run of the same SQL with the same
			// parameters gives the total, so both queries must stay identical apart from paging.
			SQLQuery q  = commonDao.findObjectsBySQL(querySql.toString(), jsonPage.getLimit(), jsonPage.getStart());
			q.setProperties(params);
			q.addEntity(RUserProjectrole.class);
			List<RUserProjectrole> userProrole = WarningUtil.getListByCast(q.list());
			jsonPage.setRoot(userProrole);
			
			//用于获得数量
			SQLQuery q1  = commonDao.findObjectsBySQL(querySql.toString());
			q1.setProperties(params);
			q1.addEntity(RUserProjectrole.class);
			List<RUserProjectrole> userProroleTemp = WarningUtil.getListByCast(q1.list());
			jsonPage.setTotalProperty(userProroleTemp.size());
			jsonPage1 = jsonPage;
		}catch(Exception ex){
			ex.printStackTrace();
			logger.error("检索接受考核的项目角色人员时出错!", ex);
			
		}
		

		return jsonPage1;
	}
	
	//获得批次下面的接受考核角色中的人员
	public JsonPage listPersonByProjRole(String prolesId , Integer prolesUnitId, Integer unitId, JsonPage jsonPage)
{
		// Only prolesUnitId is checked. The search itself runs on unitId.
		if(prolesUnitId == null)
		{
			return null;
		}
		
		try
		{
			// On error the callee returns null, and that null replaces the page passed in.
			jsonPage = this.queryProjectRolePersons(prolesId, unitId , jsonPage);
		} catch (Exception e) {
			logger.error("添加接受考核的角色人员时出错!", e);
		}
		
		return jsonPage;
}
	
	//获取问卷库中所有问卷（包含共享问卷）
	@SuppressWarnings("unchecked")
	public JsonPage listQuestionnaire(User user, String jspType)
	{
		JsonPage jsonPage = new JsonPage();
		try
		{
			// Integer.MAX_VALUE as the limit means no practical row cap.
			List<Questionnaire> list = 	commonDao.findObjectsByQuery("from Questionnaire q where q.user.id=?", user.getId(), Integer.MAX_VALUE);
			String tempStr = "";
			// jspType must not be null. Any value other than "set" leaves out shares with
			// privilege id 2.
			if(jspType.equals("set")) //如果是问卷主界面，就选择所有问卷
			{
				tempStr = "";
			}else   //如果是问卷导入界面，此时不应选择只读问卷
			{
				tempStr = "and ru.SDataPrivilege.id != 2";
			}
			List<RUserQuestionnaire> shareQuest = 	commonDao.findObjectsByQuery("from RUserQuestionnaire ru where ru.user.id=? " + tempStr , user.getId(), Integer.MAX_VALUE);
			for(RUserQuestionnaire rUserQuestionnaire : shareQuest)
			{
				Questionnaire temp = rUserQuestionnaire.getQuestionnaire();
				// A shared questionnaire carries the privilege of the sharing record, not its own.
				temp.setSDataPrivilege(rUserQuestionnaire.getSDataPrivilege());
				list.add(temp);
			}
			jsonPage.setRoot(list);
		}catch(Exception e)
		{
			logger.error("查询问卷库时出错!", e);
		}
		return jsonPage;
	}
	
	
	//获得指定ID或是模板或是报告对象
	public AssessmentApplicant getReportInfo(String rootId, String typeId)
	{
		AssessmentApplicant assessmentApplicant = new AssessmentApplicant();
		String applicantString = "";
		try
		{
			// A non-blank rootId loads a saved report. Otherwise typeId must parse as an integer,
			// and an unsaved applicant is built that only wraps the template. A parse failure
			// returns null.
			if(rootId!=null && !rootId.equals(""))    //报告
			{
				applicantString = "述职报告";
				assessmentApplicant = commonDao.getObject(Integer.valueOf(rootId),  AssessmentApplicant.class);
			}else
			{
				applicantString = "述职报告模板";
				AssessmentReportTemplate assessmentReportTemplate = commonDao.getObject(Integer.valueOf(typeId),  AssessmentReportTemplate.class);
				AssessmentPostRole assessmentPostRole = new AssessmentPostRole();
				assessmentPostRole.setAssessmentReportTemplate(assessmentReportTemplate);
				assessmentApplicant.setAssessmentPostRole(assessmentPostRole);
			}
		}catch(Exception e)
		{
			logger.error("获得" + applicantString +"时出错!", e);
			return null;
		}
		
		return assessmentApplicant;
	}
	
	
	//获得指定ID的任务对象
	public TempTask getTaskStatus(Integer taskId)
	{
		// A null taskId yields an empty TempTask. Null is returned only when the lookup throws.
		TempTask tempTask = new TempTask();
		try
		{
			if(taskId != null)
			{
				tempTask = (TempTask)commonDao.getObject(taskId, TempTask.class);
			}
		}catch(Exception e)
		{
			logger.error("获得临时任务对象时出错!", e);
			return null;
		}
		
		return tempTask;
	}
	
	
	//根据述职人员ID获得对应的任务对象
	public TempTask getTaskStatusByApp(Integer appId)
	{
		TempTask tempTask = new TempTask();
		try
		{
			if(appId != null)
			{
				// The task is matched on its exact turnUrl text. For appId 42 that is
				// "openWorkReport.action?applicantID=42".
				String turnUrlString = "openWorkReport.action?applicantID=" + appId;
				tempTask = (TempTask)commonDao.uniqueResultHQL("from TempTask t where t.turnUrl=?", turnUrlString);
			}
		}catch(Exception e)
		{
			logger.error("获得临时任务对象时出错!", e);
			return null;
		}
		
		return tempTask;
	}
		
		
	//查询问卷用途集合
	@SuppressWarnings("unchecked")
	public JsonPage listQuestionnaireApp()
	{
		JsonPage jsonPage = new JsonPage();
		try
		{
			// Paging uses the limit and start of a freshly built JsonPage.
			jsonPage = commonDao.getPageByHql("from SQuestionnaireApp s order by s.ord", null, jsonPage.getLimit(), jsonPage.getStart());
		}catch(Exception e)
		{
			logger.error("获取问卷用途时出错!", e);
		}
		return jsonPage;		
	}
	
	//查询问卷方面树
	//问卷ID与问卷方面ID（对于独立问卷，aspect==null）
	@SuppressWarnings("unchecked")
	public JsonPage listQuestionnaireAspectTree(Integer questId, String aspectId)
	{
		if(questId == null)
		{
			return null;
		}
		
		JsonPage jsonPage = new JsonPage();
		List<ExtJsonTree> treeList = null;
		List<QuestionnaireAspect> list = null;
		
		try
		{
			// A blank aspectId lists the top-level aspects of the questionnaire, those with no
			// parent.
			if(StringUtils.isBlank(aspectId))// 只输入了问卷ID的情况
			{
				list = commonDao.findObjectsByQuery("from QuestionnaireAspect q where q.questionnaire.id=? and q.questionnaireAspect is null order by q.ord", questId, 0);
			}else
			{
				list = commonDao.findObjectsByQuery("from QuestionnaireAspect q where q.questionnaire.id=? and q.questionnaireAspect.id = ? order by q.ord", new Object[]{questId, Integer.valueOf(aspectId)}, 1000);
			}
			
			
			// No matching aspects gives null, not an empty page.
			if(list==null || list.isEmpty())
			{
				return null;
			}

			for(QuestionnaireAspect questionnaireAspect : list)
			{
				ExtJsonTree tree = new ExtJsonTree();
				tree.setId(questionnaireAspect.getId().toString());
				// Node text is the aspect name followed by its weight, e.g. "Name (30)".
				tree.setText(questionnaireAspect.getSQuestionnaireAspect().getName() + " (" + questionnaireAspect.getWeight().toString() + ")");
				Integer assId = questionnaireAspect.getId();
				@SuppressWarnings("rawtypes")
				List list2 = commonDao.findObjectsByQuery("select q.id from QuestionnaireAspect q where q.questionnaireAspect.id=?", assId, 0);
                // isLeaf is true when the aspect has children, so the node is a leaf only when
                // none were found.
                boolean isLeaf = list2.size()>0?true:false;
                tree.setLeaf(!isLeaf);
				tree.setIconCls("questionnaire_aspect_icon");
				tree.setExpandable(false);
				// Weight and comment are joined with "◎", e.g. "30◎text".
				tree.setDescription(questionnaireAspect.getWeight() + "◎" + questionnaireAspect.getComm());
				
				jsonPage.getRoot().add(tree);
			}		
		}catch(Exception e)
		{
			logger.error("获取问卷方面记录树时出错!", e);
		}
		return jsonPage;
	}
	
	
	//查询问卷方面列表
	@SuppressWarnings("unchecked")
	public JsonPage listQuestionnaireAspect(Integer questId)
	{
		if(questId == null)
		{
			return null;
		}
		
		JsonPage jsonPage = new JsonPage();
		
		try
		{
			jsonPage = commonDao.getPageByHql("from QuestionnaireAspect q where q.questionnaire.id=? order by q.ord", questId, jsonPage.getLimit(), jsonPage.getStart());
		}catch(Exception e)
		{
			logger.error("获取问卷方面列表时出错!", e);
		}
		return jsonPage;		
	}
	
   //查询问卷被考核角度
	@SuppressWarnings("unchecked")
	public JsonPage listQuestionnaireExecutive(AssessmentExecutive executive)
	{
		JsonPage jsonPage = new JsonPage();
		
		try
		{
			jsonPage = commonDao.getPageByHql("from SQuestionnaireExecutive s order by s.ord", null, jsonPage.getLimit(), jsonPage.getStart()); 

		}catch(Exception e)
		{
			logger.error("获取问卷角度时出错!", e);
		}
		return jsonPage;
	}

	//输入问卷方面id，查询其所有的方面及题目
	// 根据 问卷方面，查看这个方面下所有的题目
	@SuppressWarnings("unchecked")
	public JsonPage listQuestionnaireSubject(Integer aspectId)
	{
		if(aspectId == null)
		{
			return null;
		}
		
		JsonPage jsonPage = new JsonPage();
		
		try
		{
			jsonPage = commonDao.getPageByHql("from QuestionnaireEntry q where q.questionnaireAspect.id=? order by q.ord", aspectId, jsonPage.getLimit(), jsonPage.getStart());
	
		    //所有下级方面
			List<QuestionnaireAspect> aspects = commonDao.findObjectsByQuery("from QuestionnaireAspect q where  q.questionnaireAspect.id=?", aspectId, Integer.MAX_VALUE);
			 // Recurses into every child aspect, so the page holds this aspect's entries followed
			 // by each subtree's, depth first. Paging applies separately at each level, and the
			 // total is left as the top call's count.
			 for(int i=0;i<aspects.size();i++)
			 {
				 JsonPage jsonPage2 = this.listQuestionnaireSubject(aspects.get(i).getId());
				 jsonPage.getRoot().addAll(jsonPage2.getRoot());
			 }

		}catch(Exception e){
			logger.error("查询问卷题目时出错!", e);
		}
		return jsonPage;
	}
	
	//查询考核批次类型
	@SuppressWarnings("unchecked")
	public JsonPage listAssessmentSetType()
	{
		JsonPage jsonPage = new JsonPage();
		
		try
		{
			jsonPage = commonDao.getPageByHql("from SAssessmentsetType s order by s.ord", null, jsonPage.getLimit(), jsonPage.getStart());
		}catch(Exception e)
		{
			logger.error("查询考核批次类型时出错!", e);
		}
		
		return jsonPage;
	}
	
	//通过题目ID，查询所有选项
	@SuppressWarnings("unchecked")
	public JsonPage listSubjectContent(Integer subjectId)
	{
		if(subjectId == null)
		{
			return null;
		}
		
		JsonPage jsonPage = new JsonPage();
		
		try
		{
			jsonPage = commonDao.getPageByHql("from QuestionnaireOption q where  q.questionnaireEntry.id=? order by q.tag", subjectId, jsonPage.getLimit(), jsonPage.getStart());
		}catch(Exception e)
		{
			logger.error("查询题目选项时出错!", e);
		}
		return jsonPage;
	}
	
	//查询题目类型
	@SuppressWarnings("unchecked")
	public JsonPage listSubjectType()
	{
		JsonPage jsonPage = new JsonPage();
		
		try
		{
			jsonPage = commonDao.getPageByHql("from SQuestionnaireSubject s order by s.ord", null, jsonPage.getLimit(), jsonPage.getStart());
		}catch(Exception e)
		{
			logger.error("查询题目类型时出错!", e);
		}
		
		return jsonPage;
	}
	
	public int modifyAssessmentApplicant(AssessmentApplicant assessmentApplicant)
	{
		try
		{
			// A null or 0 id counts as unsaved, and 0 is returned with nothing changed.
			if(assessmentApplicant.getId() == null || assessmentApplicant.getId() ==0)
			{
				return 0;
			}
			
			AssessmentApplicant tempApplicant = commonDao.getObject(assessmentApplicant.getId(), AssessmentApplicant.class);
			
			if(tempApplicant == null)
			{
				return 0;
			}
			
			tempApplicant.setComm(assessmentApplicant.getComm());
			
			commonDao.updateObject(tempApplicant);
			
			logger.jtyInfo("修改被考核人员： " + tempApplicant.getPerson().getName());
			
			return 1;
		}catch(Exception e)
		{
			logger.error("修改考核人员时出错!", e);
			return 0;
		}
	}
	
	//修改考核批次
	public int modifyAssessmentBatch(AssessmentSet assessmentSet)
	{
		try
		{
			if(assessmentSet.getId() == null || assessmentSet.getId() ==0)
			{
				return 0;
			}
			
			AssessmentSet tempSet = commonDao.getObject(assessmentSet.getId(), AssessmentSet.class);
			
			if(tempSet == null)
			{
				return 0;
			}
			
			// A null status means an edit of the set's own fields. A non-null status changes only
			// the status, and the name, dates, type and comment flags sent in are ignored.
			if(assessmentSet.getSAssessmentsetStatus() == null)
			{
				tempSet.setName(assessmentSet.getName());
				tempSet.setComm(assessmentSet.getComm());
				tempSet.setEndTime(assessmentSet.getEndTime());
				tempSet.setStartTime(assessmentSet.getStartTime());
				tempSet.setSAssessmentsetType(assessmentSet.getSAssessmentsetType());
				tempSet.setIsMustComment(assessmentSet.getIsMustComment());
				tempSet.setScoreMustComment(assessmentSet.getScoreMustComment());
			}else
			{
				//状态改为1时，若其下已存在报告，则改为状态3
				if(assessmentSet.getSAssessmentsetStatus().getId().equals((short)1))
				{
					List<?> reports = commonDao.findObjectsByQuery("select a.assessmentReport from AssessmentApplicant a where a.assessmentPostRole.assessmentSet.id=? and a.assessmentReport != null", assessmentSet.getId(), 0);
					if(reports.size() > 0)
					{
						assessmentSet.getSAssessmentsetStatus().setId((short)3);
					}
				}
				
				tempSet.setSAssessmentsetStatus(assessmentSet.getSAssessmentsetStatus());
			}
			// The stored name is copied back into the argument so the caller sees it even after a
			// status-only change.
			assessmentSet.setName(tempSet.getName());
			commonDao.updateObject(tempSet);
			
			return 1;
		}catch(Exception e)
		{
			logger.error("修改批次时出错!", e);
			return 0;
		}
	}
	
	//修改考核角度
	public int modifyAssessmentExecutive(AssessmentExecutive assessmentExecutive)
	{
		try
		{
			if(assessmentExecutive.getId() == null || assessmentExecutive.getId() ==0)
			{
				return 0;
			}
			
			AssessmentExecutive tempExecutive = commonDao.getObject(assessmentExecutive.getId(), AssessmentExecutive.class);
			
			if(tempExecutive == null)
			{
				return 0;
			}
			
			// The set id is read before the executive is changed.
			Integer setId = tempExecutive.getAssessmentPostRole().getAssessmentSet().getId();
			tempExecutive.setComm(assessmentExecutive.getComm());
			tempExecutive.setQuestionnaire(assessmentExecutive.getQuestionnaire());
			tempExecutive.setSQuestionnaireExecutive(assessmentExecutive.getSQuestionnaireExecutive());
			tempExecutive.setWeight(assessmentExecutive.getWeight());
			
			commonDao.updateObject(tempExecutive);

			//批次状态为5时，修改角度后需重新计算考核人员的综合得分
			AssessmentSet tempSet = commonDao.getObject(setId, AssessmentSet.class);
			
			// Composite scores are recomputed only while the set is in status 5.
			if(tempSet.getSAssessmentsetStatus().getId().equals((short)5))
			{
				 //取得各考核人员的综合得分
				 List<AssessmentRecord> recordList = this.aggregateRecordScores(tempSet.getId().toString() ,null);
				 
				 List<AssessmentApplicant> applicantList = this.updateApplicantComposite(recordList);
				 
				 commonDao.batchUpdate(applicantList);
			}
			
			logger.jtyInfo("修改考核角度： " + tempExecutive.getSQuestionnaireExecutive().getName());
			
			return 1;
		}catch(Exception e)
		{
			logger.error("修改考核角度时出错!", e);
			return 0;
		}
	}
	
	//修改考核角度的权值
	public int modifyExecutiveWeight(String weights)
	{
		try
		{
			JSONArray jsonarray = JSONArray.fromObject(weights);
			
			JsonConfig cfg = new JsonConfig();
			// The cast to AssessmentExecutive[] below depends on this mode producing an array.
			cfg.setArrayMode(2);   //转换为对象数组
			cfg.setRootClass(AssessmentExecutive.class);
			
			List<AssessmentExecutive> executives = Arrays.asList((AssessmentExecutive[]) JSONSerializer.toJava(jsonarray, cfg));
			// -1 marks that no set id has been read yet, so only the first executive's set is used
			// for the rescore. With an empty array it stays -1 and "-1" is what gets aggregated.
			Integer setId = -1;
			for(int i=0;i<executives.size();i++)
			{
				AssessmentExecutive executive = commonDao.getObject(executives.get(i).getId(), AssessmentExecutive.class);
				executive.setWeight(executives.get(i).getWeight());
				
				//获得考核批次Id
				if(setId.equals(-1))
				{
					setId = executive.getAssessmentPostRole().getAssessmentSet().getId();
				}
			}
			
			//取得各考核人员的综合得分
			List<AssessmentRecord> recordList = new ArrayList<AssessmentRecord>();
			recordList = this.aggregateRecordScores(setId.toString() ,null);
			
			List<AssessmentApplicant> applicantList = this.updateApplicantComposite(recordList);
			 
			commonDao.batchUpdate(applicantList);
			
		}catch(Exception e)
		{
			logger.error("修改考核角度的权值时出错!", e);
			return 0;
		}
		return 1;
	}
	
	//修改考核岗位
	public int modifyAssessmentPost(AssessmentPostRole assessmentPostRole)
	{
		try
		{
			if(assessmentPostRole.getId() == null || assessmentPostRole.getId() == 0)
			{
				return 0;
			}
			
			AssessmentPostRole tempRole = (AssessmentPostRole)commonDao.getObject(assessmentPostRole.getId(), AssessmentPostRole.class);
			if(tempRole == null)
			{
				return 0;
			}
			
			tempRole.setComm(assessmentPostRole.getComm());
			
			commonDao.updateObject(tempRole);
			
			// The log shows the project role name when the role has no post.
			logger.jtyInfo("修改考核岗位/角色： " + (tempRole.getPost() == null ? tempRole.getSProjectRole().getName() : tempRole.getPost().getName()));
			return 1;
		}catch(Exception e)
		{
			logger.error("修改岗位时出错!", e);
			return 0;
		}
	}
	
	//修改问卷
	public int modifyQuestionnaire(Questionnaire questionnaire)
	{
		try
		{
			if(questionnaire.getId() == null || questionnaire.getId() == 0)
			{
				return 0;
			}
			
			Questionnaire tempQuestionnaire = (Questionnaire)commonDao.getObject(questionnaire.getId(), Questionnaire.class);
			if(tempQuestionnaire == null)
			{
				return 0;
			}
			
			// A null name keeps the stored name, but the comment is always overwritten, even with
			// null.
			if(questionnaire.getName()!=null)
			{
				tempQuestionnaire.setName(questionnaire.getName());
			}
			tempQuestionnaire.setComm(questionnaire.getComm());
			
			//更改其用途
			if(questionnaire.getSQuestionnaireApp()!=null && questionnaire.getSQuestionnaireApp().getId() != null )
			{
				SQuestionnaireApp app = commonDao.getObject(questionnaire.getSQuestionnaireApp().getId(), SQuestionnaireApp.class);
				tempQuestionnaire.setSQuestionnaireApp(app);
			}
			
			commonDao.updateObject(tempQuestionnaire);
			
			logger.jtyInfo("修改问卷： " + tempQuestionnaire.getName());
			return 1;
			
		}catch(Exception e)
		{
			logger.error("修改问卷时出错!", e);
			return 0;
		}
	}
	
	//修改问卷方面
	public int modifyQuestionnaireAspect(QuestionnaireAspect questionnaireAspect)
	{
		try
		{
			if(questionnaireAspect.getId() == null || questionnaireAspect.getId() == 0)
			{
				return 0;
			}
			
			QuestionnaireAspect tempQuestionnaireAspect = (QuestionnaireAspect)commonDao.getObject(questionnaireAspect.getId(), QuestionnaireAspect.class);
			if(tempQuestionnaireAspect == null)
			{
				return 0;
			}
			
			tempQuestionnaireAspect.setComm(questionnaireAspect.getComm());
			tempQuestionnaireAspect.setWeight(questionnaireAspect.getWeight());
			
			commonDao.updateObject(tempQuestionnaireAspect);
			
			logger.jtyInfo("修改问卷方面： " + tempQuestionnaireAspect.getSQuestionnaireAspect().getName());
			
			return 1;
			
		}catch(Exception e)
		{
			logger.error("修改问卷方面时出错!", e);
			return 0;
		}
	}
	
	//修改选项
	public int modifyQuestionnaireOption(QuestionnaireOption questionnaireOption, String selectMin, String selectMax)
	{
		try
		{
			if(questionnaireOption.getId() == null || questionnaireOption.getId() == 0)
			{
				return 0;
			}
			
			QuestionnaireOption tempQuestionnaireOption = (QuestionnaireOption)commonDao.getObject(questionnaireOption.getId(), QuestionnaireOption.class);
			if(tempQuestionnaireOption == null)
			{
				return 0;
			}
			
			// The suffix is always added to the content sent in, not to the stored content.
			String tempContent = questionnaireOption.getContent();
			QuestionnaireEntry qe = (QuestionnaireEntry)commonDao.getObject(tempQuestionnaireOption.getQuestionnaireEntry().getId(), QuestionnaireEntry.class);
			// Subject type 3 appends " (min-max)" to the new content, each bound passed through
			// trimTrailingZeros.
			if(qe.getSQuestionnaireSubject().getId() == 3)   //题目类型为3时，在内容后追加取值范围
			{
				String temp1 = " (" + trimTrailingZeros(selectMin);
				String aiderString = temp1 + "-" + trimTrailingZeros(selectMax) + ")";   //副标题
				tempQuestionnaireOption.setContent(tempContent + aiderString);
			}else
			{
				tempQuestionnaireOption.setContent(tempContent);
			}
			
			
			tempQuestionnaireOption.setValue(questionnaireOption.getValue());
			
			commonDao.updateObject(tempQuestionnaireOption);
			
			logger.jtyInfo("修改题目选项： " + tempQuestionnaireOption.getContent());
			
			return 1;
		}catch(Exception e)
		{
			logger.error("修改选项时出错!", e);
			return 0;
		}
	}
}
