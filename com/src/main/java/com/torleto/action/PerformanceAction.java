/*
 * Serves the web requests of a performance-assessment module. It covers questionnaires (aspects,
 * entries and options), assessment batches (posts, angles, applicants and executors), the
 * temporary tasks that run assessments and work reports, and the queries for results and feedback.
 * Request values arrive through the public setters into per-request fields, since the bean is
 * prototype-scoped. Each action method reads those fields and passes them to PerformanceService,
 * or to PostService for one list. It then either puts values into the action context for a page,
 * replaces jsonPage for a list request, or sets the success flag and message from the service's
 * return code. Many methods read the logged-in user from the session attribute "user".
 */
package com.torleto.action;

import com.torleto.Core.BaseAction;
import com.torleto.Core.JsonPage;
import com.torleto.domain.AssessmentApplicant;
import com.torleto.domain.AssessmentEntryResult;
import com.torleto.domain.AssessmentExecutive;
import com.torleto.domain.AssessmentPostRole;
import com.torleto.domain.AssessmentRecord;
import com.torleto.domain.AssessmentReport;
import com.torleto.domain.AssessmentReportTemplate;
import com.torleto.domain.AssessmentSet;
import com.torleto.domain.Questionnaire;
import com.torleto.domain.QuestionnaireAspect;
import com.torleto.domain.QuestionnaireEntry;
import com.torleto.domain.QuestionnaireOption;
import com.torleto.domain.RUserAssessmentSet;
import com.torleto.domain.TempTask;
import com.torleto.domain.User;
import com.torleto.service.PerformanceService;
import com.torleto.service.PostService;

import javax.annotation.Resource;

import org.apache.log4j.JtyLogger;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Controller
@Scope(value = "prototype")
public class PerformanceAction extends BaseAction {

	private static final long serialVersionUID = 4595488555179370008L;
	/**
	 * Module logger: jtyInfo records user operations such as editing, cancelling or ending a
	 * batch, and error records exceptions caught in actions.
	 */
	private static JtyLogger logger = JtyLogger.getLogger(PerformanceAction.class, "绩效管理模块");

	/**
	 * Holds the business logic; the action methods here only convert request values and map the
	 * returned codes to a success flag and message.
	 */
	@Resource
	private PerformanceService performanceService;
	
	@Resource
	private PostService postService;
	
	/**
	 * The domain objects below are filled from the request through their setters. Most actions
	 * pass one of them whole to the service, or read only its id.
	 */
	private Questionnaire questionnaire;  //问卷
	private QuestionnaireAspect questionnaireAspect; //方面
	private QuestionnaireOption questionnaireOption; //选项
	private AssessmentSet assessmentSet; //考核批次
	private AssessmentApplicant assessmentApplicant; //申请人
	private AssessmentExecutive assessmentExecutive; //考核角度
	private AssessmentPostRole assessmentPost; //考核批次岗位
	private QuestionnaireEntry questionnaireEntry; //题目
	private AssessmentRecord assessmentRecord; //考核执行人
	private AssessmentReport assessmentReport;  //述职评语
	private AssessmentEntryResult assessmentEntryResult; //问卷结果
	private AssessmentReportTemplate reportTemplate;  //述职模板
	private RUserAssessmentSet RUserAssessmentSet;//人员分组
	private TempTask tempTask; //临时任务
	
	private Integer deleteID;//删除的方面主键
	private String isMain;//是否主考核人
	/**
	 * Raw JSON text passed unparsed to the service for weights, applicants, entry results and
	 * authorisation; the service does the parsing.
	 */
	private String jsonDataStr;//JSON数据字符串
	/**
	 * Owning questionnaire for a new aspect, for aspect reordering and for loading one
	 * questionnaire.
	 */
	private Integer questionnaireID;  //问卷ID
	/**
	 * Kept as a string so that an empty value can be mapped to null in listOneQuestionnaire.
	 */
	private String assessmentID; //批次ID
	/**
	 * Numeric id in string form; several actions convert it with Integer.valueOf, which throws
	 * NumberFormatException if it is null or not a number.
	 */
	private String tempTaskUID; //临时任务UID
	/**
	 * The option's score bounds are passed as strings; lowScore and highScore are not converted
	 * here.
	 */
	private String lowScore;
	private String highScore;
	/**
	 * Numeric text: it becomes an option value in the option actions, and it is passed as text for
	 * a record's total score.
	 */
	private String score;//分值
	/**
	 * One field carries two meanings: the weight of an aspect or angle, or the score of an entry.
	 * It is always parsed with Float.parseFloat, so it must be numeric.
	 */
	private String weightOrValue; //方面权值、题目分数
	/**
	 * Some actions convert this with Integer.valueOf and others pass it to the service as text.
	 */
	private String assessmentSetId; //批次ID
	private String strPostIds;//岗位、范围或角度ID字符串
	private String strAspectIds;//岗位、范围或角度ID字符串
	private String strPostPersons;//岗位人员ID字符串
	private String applicantId; //申请人ID
	private String assessmentSetByInfo; //按信息查询考核批次
	private String methodForScore;//考核结果总分计算方法
	/**
	 * Id list used by the delete actions and by several assignment actions; the service splits it.
	 */
	private String tempIdsStr;//临时ID列表
	/**
	 * Read only by listPostForPerformance.
	 */
	private Integer unitId;
	private String parentId;//方面树的查询父节点
	/**
	 * dir, tarId and sourId are passed unchanged to the ordering and drag-and-drop services.
	 */
	private Integer dir;//方面、题目、选项顺序调整的移动方向
	private Integer tarId;//调整顺序时拖动到的目标节点
	private Integer sourId;//调整顺序时被拖动的源节点
	private String impowerObj;//授权对象类型

	public String getStrPostIds() {
		return strPostIds;
	}
	public void setStrPostIds(String strPostIds) {
		this.strPostIds = strPostIds;
	}
	public String getAssessmentSetId() {
		return assessmentSetId;
	}
	public void setAssessmentSetId(String assessmentSetId) {
		this.assessmentSetId = assessmentSetId;
	}
	
	public String getTempTaskUID() {
		return tempTaskUID;
	}
	public void setTempTaskUID(String tempTaskUID) {
		this.tempTaskUID = tempTaskUID;
	}
	
	public Questionnaire getQuestionnaire() {
		return questionnaire;
	}
	public void setQuestionnaire(Questionnaire questionnaire) {
		this.questionnaire = questionnaire;
	}
	//个人绩效
	public String openPerformance() {
		// Requires a logged-in session; the user's id goes to the page under "userId".
		User user = (User)getSession().getAttribute("user");
		getActionContext().put("userId", user.getId());
		return SUCCESS;
	}
	//个人绩效结果得分
	public String openResultScore() {
		return SUCCESS;
	}
	//岗位绩效结果得分
	public String openResultInfo() {
		return SUCCESS;
	}
	//绩效反馈
	public String openResultFeedback() {
		return SUCCESS;
	}
	
	/**
	 * Stores the request's questionnaire id in the session. When the parameter is absent the
	 * attribute is set to null, which removes it, so an id left from an earlier request does not
	 * carry over.
	 */
	public String questionnaireDetail(){
		String questionnaireId = null;
		if((questionnaireId = getRequest().getParameter("QuestionnaireID"))!=null){
			getSession().setAttribute("QuestionnaireID", questionnaireId);
		}else{
			getSession().setAttribute("QuestionnaireID", null);
		}
		return SUCCESS;
	}
	
	//进行绩效考核
	public String performanceExam() {
		
		// Passes the batch id and the temp task uid on to the exam page unchanged.
		getActionContext().put("assessmentID", assessmentID);
		getActionContext().put("tempTaskUID", tempTaskUID);
		return SUCCESS;
	}
	//查看绩效反馈
	public String feedbackView() {
		return SUCCESS;
	}

	public String personResultFeedback() {
		// Copies the applicantId and batchIds request parameters to the page without conversion.
		String applicantIdValue = getRequest().getParameter("applicantId");
		String batchIds = getRequest().getParameter("batchIds");
		getActionContext().put("applicantId", applicantIdValue);
		getActionContext().put("batchIds", batchIds);
		return SUCCESS;
	}
	
	//绩效结果
	public String openPerformanceResult() {
		return SUCCESS;
	}
	//查看考核完成情况
	public String openViewAssessmnetStatus() {
		// The batch id must be an integer string; the batch name is looked up so the page can show
		// it next to the id.
		getActionContext().put("assessmentSetId", assessmentSetId);
		String assessmentSetName = performanceService.getAssessmentSetName(Integer.valueOf(assessmentSetId));
		getActionContext().put("assessmentSetName", assessmentSetName);
		return SUCCESS;
	}
	//查看考核结果
	public String openViewAssessmnetResult() {
		// Same preparation as openViewAssessmnetStatus: the id and the looked-up name go to the
		// page.
		getActionContext().put("assessmentSetId", assessmentSetId);
		String assessmentSetName = performanceService.getAssessmentSetName(Integer.valueOf(assessmentSetId));
		getActionContext().put("assessmentSetName", assessmentSetName);
		return SUCCESS;
	}
	//考核反馈
	public String openAssessmnetFeedback() {
		// Same preparation as the two methods above, for the feedback page.
		getActionContext().put("assessmentSetId", assessmentSetId);
		String assessmentSetName = performanceService.getAssessmentSetName(Integer.valueOf(assessmentSetId));
		getActionContext().put("assessmentSetName", assessmentSetName);
		return SUCCESS;
	}
	//述职报告
	public String openWorkReport() {
		//获取角色人员标识
		String applicantIdValue = getRequest().getParameter("applicantID");
		User user = (User)getSession().getAttribute("user");
		getActionContext().put("applicantId", applicantIdValue);
		// The task is found by tempTaskUID. Its processor's id goes to the page together with the
		// current user's id.
		TempTask taskStatus = performanceService.getTaskStatus(Integer.valueOf(tempTaskUID));
		getActionContext().put("tempTaskUID", tempTaskUID);
		getActionContext().put("userId", user.getId());
		getActionContext().put("processor", taskStatus.getUserByProcessorId().getId());
		
		return SUCCESS;
	}
	
	/**
	 * 从邮件中打开工作报告
	 * @return
	 */
	public String openWorkReportFromMail() {
		//获取角色人员标识
		String applicantIdValue = getRequest().getParameter("applicantID");
		User user = (User)getSession().getAttribute("user");
		getActionContext().put("applicantId", applicantIdValue);
		// A request opened from mail carries no task uid. The task is found from the applicant id
		// instead, and its uid is passed on, so the page receives the same keys as in
		// openWorkReport.
		TempTask taskStatus = performanceService.getTaskStatusByApp(Integer.valueOf(applicantIdValue));
		
		getActionContext().put("tempTaskUID", taskStatus.getUid());
		getActionContext().put("userId", user.getId());
		getActionContext().put("processor", taskStatus.getUserByProcessorId().getId());
		
		return SUCCESS;
	}
	//考核结果汇总报表
	public String openAssessmentResultReport() {
		// The page keys here are batchId and batchName, not the assessmentSetId and
		// assessmentSetName used by the other batch pages.
		String assessmentSetName = performanceService.getAssessmentSetName(Integer.valueOf(assessmentSetId));
		getActionContext().put("batchId", assessmentSetId);
		getActionContext().put("batchName", assessmentSetName);
		return SUCCESS;
	} 
	
	public String workReport() {
		// The assignment inside the condition decides what reaches the service. Without the
		// parameter, the applicant id becomes null and the template id is read, e.g. (null, "7").
		// With applicantId=5 the call is ("5", ""), and the template parameter is ignored.
		String applicantIdValue = "",reportTemplateIdValue = "";
		if((applicantIdValue = getRequest().getParameter("applicantId"))==null||applicantIdValue.length() == 0) {
			reportTemplateIdValue = getRequest().getParameter("reportTemplateId");
		}
		AssessmentApplicant reportInfo = performanceService.getReportInfo(applicantIdValue,reportTemplateIdValue);
		getActionContext().put("applicant",reportInfo);
		return SUCCESS;
	}
	public String flowChart() {
		return SUCCESS;
	}
	//获取考核过程状态
	public String getAssessmentStatus() {
		User user = (User)getSession().getAttribute("user");
		String assessmentStatus = null;
		// The service returns entries joined by "◎", each written as key_value. For example,
		// "done_3◎total_10" puts done="3" and total="10" into the context. Only the text between
		// the first and second "_" becomes the value. An empty result adds nothing, and both
		// branches return SUCCESS.
		if((assessmentStatus = performanceService.getAssessmentStatus(Integer.valueOf(assessmentSetId),user)).length() > 0) {
			for(int i=0;i < assessmentStatus.split("◎").length; i++) {
				String key = assessmentStatus.split("◎")[i].split("_")[0];
				String value = assessmentStatus.split("◎")[i].split("_")[1];
				getActionContext().put(key, value);
			}
			return SUCCESS;
		} else {
			return SUCCESS;
		}
	}
	
	//ajax return action
	//根据批次、问卷及默认处理人获取问卷题目
	public String listOneQuestionnaire() {
		User user = (User)getSession().getAttribute("user");
		// Both strings must be non-null. An empty string becomes null, so the service can tell "no
		// task" and "no batch" apart from a real id.
		Integer tempTaskIdValue = tempTaskUID.length()>0?Integer.valueOf(tempTaskUID):null;
		Integer assessmentIdValue = assessmentID.length()>0?Integer.valueOf(assessmentID):null;
		jsonPage = performanceService.listOneQuestionnaire(assessmentIdValue,questionnaireID,tempTaskIdValue,user);
		return SUCCESS;
	}
	//列出问卷
	public String listQuestionnaire() {
		User user = (User)getSession().getAttribute("user");
		// The "method" request parameter is passed unchanged to choose how the list is filtered.
		String method = getRequest().getParameter("method");
		jsonPage = performanceService.listQuestionnaire(user,method);
		return SUCCESS;
	}
	
	//树型展现方面
	public String listQuestionnaireAspectTree() {
		// A missing questionnaire gives a null id; parentId chooses which level of the aspect tree
		// is returned.
		jsonPage = performanceService.listQuestionnaireAspectTree(questionnaire == null?null:questionnaire.getId(),
				parentId);
		return SUCCESS;
	}

	//列出一个问卷具有的方面
	public String listQuestionnaireAspect() {
		jsonPage = performanceService.listQuestionnaireAspect(questionnaire == null?null:questionnaire.getId());
		return SUCCESS;
	}
	//列出其它方面
	public String listOtherAspect(){
		// Unlike the two methods above, this one requires the questionnaire to be bound.
		jsonPage = performanceService.listOtherAspect(questionnaire.getId());
		return SUCCESS;
	}
	
	//列出一个方面下的题目
	public String listQuestionnaireSubject() {
		// Requires an aspect with an id; the aspect's entries are returned.
		jsonPage = performanceService.listQuestionnaireSubject(questionnaireAspect.getId());
		return SUCCESS;
	}
	//列出一个题目下的选项
	public String listSubjectContent() {
		// The key passed to the service is the id carried by the bound questionnaireOption.
		jsonPage = performanceService.listSubjectContent(questionnaireOption.getId());
		return SUCCESS;
	}
	//列出问卷题目类别
	public String listSubjectType() {
		jsonPage = performanceService.listSubjectType();
		return SUCCESS;
	}
	//列出岗位下的员工
	public String listPersonByPost() {
		// The unit is optional and falls back to null. The page shell is preset with start and
		// size from the request, and the service then returns the page that replaces it. For
		// example, start=30 with no limit gives rows from 30, fifteen at a time.
		Integer unitIdValue = assessmentSet.getUnit()==null?null:assessmentSet.getUnit().getId();
		jsonPage = new JsonPage();
		jsonPage.setStart(getStart());
		jsonPage.setLimit(getPageSize());
		jsonPage = performanceService.listPersonByPost(strPostIds,assessmentSet.getId(),unitIdValue,jsonPage);
		return SUCCESS;
	}
	
	//列出岗位角色下的员工
	public String listPersonByPostRole() {
		Integer unitIdValue = assessmentSet.getUnit()==null?null:assessmentSet.getUnit().getId();
		// Not paged, unlike listPersonByPost; the unit again falls back to null.
		jsonPage = performanceService.listPersonByPostRole(strPostIds,assessmentSet.getId(),unitIdValue);
		return SUCCESS;
	}
	//列出项目角色下的员工
	public String listPersonByProjRole() {
		jsonPage = new JsonPage();
		jsonPage.setStart(getStart());
		jsonPage.setLimit(getPageSize());
		// Paged like listPersonByPost, but here the batch's unit must be set, because there is no
		// null fallback.
		jsonPage = performanceService.listPersonByProjRole(strPostIds,assessmentSet.getId(), assessmentSet.getUnit().getId(),jsonPage);
		return SUCCESS;
	}
	//列出按方面考核的申请人
	public String listPersonForAspect() {
		// A missing batch gives a null unit; a batch that is present must have a unit.
		Integer unitIdValue = assessmentSet==null?null:assessmentSet.getUnit().getId();
		Integer applicantIdValue = assessmentApplicant==null?null:assessmentApplicant.getId();
		jsonPage = performanceService.listPersonForAspect(unitIdValue,applicantIdValue);
		return SUCCESS;
	}
	
	//列出对申请人的执行人
	public String listQuestionnaireExecutive() {
		// The whole bound angle object is passed so that the service can read whichever of its
		// fields it needs.
		jsonPage = performanceService.listQuestionnaireExecutive(assessmentExecutive);
		return SUCCESS;
	}
	//列出批次下的岗位
	public String listAssessPost() {
		jsonPage = performanceService.listAssessPost(assessmentSet.getId());
		return SUCCESS;
	}
	//列出批次下的角色
	public String listPostRole() {
		jsonPage = performanceService.listPostRole(assessmentSet.getId());
		return SUCCESS;
	}
	//列出考核角度
	public String listAssessmentExecutive() {
		// The id read is that of the batch post or role, held in assessmentPost.
		jsonPage = performanceService.listAssessmentExecutive(assessmentPost.getId());
		return SUCCESS;
	}
	//列出非自考的考核角度
	public String listAssessmentExecutiveNoSelf() {
		jsonPage = performanceService.listAssessmentExecutiveNoSelf(assessmentPost.getId());
		return SUCCESS;
	}
	//列出考核批次下的人员及已执行该次考核人员
	public String listAssessmentPerson() {
		// Paged with getStart and getPageSize before the service fills the page.
		jsonPage = new JsonPage();
		jsonPage.setStart(getStart());
		jsonPage.setLimit(getPageSize());
		jsonPage = performanceService.listAssessmentPerson(assessmentSet.getId(),jsonPage);
		return SUCCESS;
	}
	//列出项目角色
	public String listUnitProjectRole() {
		jsonPage = performanceService.listUnitProjectRole(assessmentSet.getUnit().getId(),assessmentSet.getId());
		return SUCCESS;
	}
	//列出考核批次类型
	public String listAssessmentSetType() {
		jsonPage = performanceService.listAssessmentSetType();
		return SUCCESS;
	}
	//列出申请人分派的问卷
	public String listQuestionnaireApp() {
		jsonPage = performanceService.listQuestionnaireApp();
		return SUCCESS;
	}
	//列出考核执行人所负责考核的申请人
	public String listAssessmentRecord() {
		jsonPage = new JsonPage();
		jsonPage.setStart(getStart());
		jsonPage.setLimit(getPageSize());
		// With no applicant bound, the service receives null.
		Integer applicantIdValue = assessmentApplicant==null?null:assessmentApplicant.getId();
		jsonPage = performanceService.listAssessmentRecord(applicantIdValue,jsonPage);
		return SUCCESS;
	}
	//列出考核批次
	public String listAssessmentBatch() {
		User user = (User)getSession().getAttribute("user");
		jsonPage = performanceService.listAssessmentBatch(user);
		return SUCCESS;
	}
	//删除问卷
	public String deleteQuestionnaire() {
		// tempIdsStr holds the ids to delete. The service's boolean maps to the success flag, plus
		// a message on failure; each delete action below follows the same pattern.
		boolean delFlag = performanceService.deleteQuestionnaire(tempIdsStr);
		if(delFlag) {
			setSuccess(true);
		} else {
			setSuccess(false);
			setMessage("删除问卷失败");
		}
		return SUCCESS;
	}
	//新建方面
	public String addQuestionnaireAspect() {
		// The weight is parsed before saving, so a non-numeric weightOrValue throws before the
		// service runs. The result is the new id, and only a positive id counts as saved.
		questionnaireAspect.setWeight(Float.parseFloat(weightOrValue));
		int id = performanceService.addQuestionnaireAspect(questionnaireAspect,parentId,questionnaireID);
		if(id > 0) {
			setSuccess(true);
		} else {
			setSuccess(false);
			setMessage("保存出错！");
		}
		return SUCCESS;
	}
	//更改方面
	public String modifyQuestionnaireAspect() {
		// The same weight parsing as in addQuestionnaireAspect, applied to the aspect being
		// edited.
		questionnaireAspect.setWeight(Float.parseFloat(weightOrValue));
		int id = performanceService.modifyQuestionnaireAspect(questionnaireAspect);
		if(id > 0) {
			setSuccess(true);
		} else {
			setSuccess(false);
			setMessage("保存出错！");
		}
		return SUCCESS;
	}
	//删除方面
	public String deleteQuestionnaireAspect() {
		boolean delFlag = performanceService.deleteQuestionnaireAspect(tempIdsStr);
		if(delFlag) {
			setSuccess(true);
		} else {
			setSuccess(false);
			setMessage("删除方面失败");
		}
		return SUCCESS;
	}

	//添加新题目
	public String addQuestionnaireSubject() {
		// For entries, weightOrValue carries the score rather than a weight.
		questionnaireEntry.setScore(Float.parseFloat(weightOrValue));
		int id = performanceService.addQuestionnaireSubject(questionnaireEntry);
		if(id > 0) {
			setSuccess(true);
		} else {
			setSuccess(false);
			setMessage("保存出错！");
		}
		return SUCCESS;
	}
	//更改题目
	public String modifyQuestionnaireSubject() {
		// The score is parsed again before the edit; only a positive result means the change was
		// stored.
		questionnaireEntry.setScore(Float.parseFloat(weightOrValue));
		int id = performanceService.modifyQuestionnaireSubject(questionnaireEntry);
		if(id > 0) {
			setSuccess(true);
		} else {
			setSuccess(false);
			setMessage("保存出错！");
		}
		return SUCCESS;
	}
	//删除题目
	public String deleteQuestionnaireSubject() {
		boolean delFlag = performanceService.deleteQuestionnaireSubject(tempIdsStr);
		if(delFlag) {
			setSuccess(true);
		} else {
			setSuccess(false);
			setMessage("删除题目失败");
		}
		return SUCCESS;
	}
	//新建选项
	public String addQuestionnaireOption() {
		// An empty score leaves the option's bound value as it was. A non-empty score must be
		// numeric; score itself must not be null.
		if(score.length() > 0)
			questionnaireOption.setValue(Float.parseFloat(score));
		int id = performanceService.addQuestionnaireOption(questionnaireOption,lowScore,highScore);
		if(id > 0) {
			setSuccess(true);
		} else {
			setSuccess(false);
			setMessage("保存出错！");
		}
		return SUCCESS;
	}
	//更改选项
	public String modifyQuestionnaireOption() {
		// Same score handling as addQuestionnaireOption; the bounds pass through as text.
		if(score.length() > 0)
			questionnaireOption.setValue(Float.parseFloat(score));
		int id = performanceService.modifyQuestionnaireOption(questionnaireOption,lowScore,highScore);
		if(id > 0) {
			setSuccess(true);
		} else {
			setSuccess(false);
			setMessage("保存出错！");
		}
		return SUCCESS;
	}
	//删除选项
	public String deleteQuestionnaireOption() {
		boolean delFlag = performanceService.deleteQuestionnaireOption(tempIdsStr);
		if(delFlag) {
			setSuccess(true);
		} else {
			setSuccess(false);
			setMessage("删除选项失败");
		}
		return SUCCESS;
	}
	//添加批次
	public String addAssessmentBatch() {
		
		User user = (User)getSession().getAttribute("user");
		// The session user is handed to the service together with the bound batch; a positive
		// result means it was created.
		int add = performanceService.addAssessmentBatch(assessmentSet,user);
		
		if(add > 0) {
			setSuccess(true);
		} else {
			setSuccess(false);
			setMessage("保存出错！");
		}
		return SUCCESS;
	}
	//复制考核批次
	public String addAssessmentSetForCopy() {
		
		User user = (User)getSession().getAttribute("user");
		// The bound batch identifies the batch to copy; the session user goes along with it.
		int add = performanceService.addAssessmentSetForCopy(assessmentSet,user);
		
		if(add > 0) {
			setSuccess(true);
		} else {
			setSuccess(false);
			setMessage("考核复制出错！");
		}
		return SUCCESS;
	}
	//修改考核批次
	public String modifyAssessmentBatch() {
		// The batch name is logged only after a successful update.
		int modify = performanceService.modifyAssessmentBatch(assessmentSet);
		if(modify > 0) {
			setSuccess(true);
			logger.jtyInfo("修改考核批次： "+assessmentSet.getName());
		} else {
			setSuccess(false);
			setMessage("保存出错！");
		}
		return SUCCESS;
	}
	//删除考核批次
	public String deleteAssessmentBatch() {
		boolean delFlag = performanceService.deleteAssessmentBatch(tempIdsStr);
		if(delFlag) {
			setSuccess(true);
		} else {
			setSuccess(false);
			setMessage("删除批次失败");
		}
		return SUCCESS;
	}
	//保存岗位
	public String addAssessmentPost() {
		int saveFlag = performanceService.addAssessmentPost(assessmentPost);
		if(saveFlag > 0) {
			setSuccess(true);
		} else {
			setSuccess(false);
			setMessage("保存出错！");
		}		
		return SUCCESS;
	}
	//保存岗位及人员
	public String addAssessmentPostAndPerson() {
		// Saves the post together with the people from strPostPersons; strPostIds holds the post
		// ids.
		int saveFlag = performanceService.addAssessmentPostAndPerson(assessmentPost,strPostIds,strPostPersons);
		if(saveFlag > 0) {
			setSuccess(true);
		} else {
			setSuccess(false);
			setMessage("添加岗位及接受考核的人员时出错！");
		}		
		return SUCCESS;
	}
	//更改岗位
	public String modifyAssessmentPost() {
		int modFlag = performanceService.modifyAssessmentPost(assessmentPost);
		if(modFlag > 0) {
			setSuccess(true);
		} else {
			setSuccess(false);
			setMessage("保存出错！");
		}
		return SUCCESS;
	}
	//删除岗位
	public String deleteAssessmentPost() {
		boolean delFlag = performanceService.deleteAssessmentPost(tempIdsStr);
		if(delFlag) {
			setSuccess(true);
		} else {
			setSuccess(false);
			setMessage("删除岗位失败");
		}
		return SUCCESS;
	}
	//添加考核角度
	public String addAssessmentExecutive() {
		// The weight is parsed from weightOrValue; strPostIds holds the ids of the posts, ranges
		// or angles this angle applies to.
		assessmentExecutive.setWeight(Float.parseFloat(weightOrValue));
		int saveFlag = performanceService.addAssessmentExecutive(assessmentExecutive,strPostIds);
		if(saveFlag > 0) {
			setSuccess(true);
		} else {
			setSuccess(false);
			setMessage("保存出错！");
		}		
		return SUCCESS;
	}
	//更改考核角度
	public String modifyAssessmentExecutive() {
		// The angle weight is re-parsed from weightOrValue before the update.
		assessmentExecutive.setWeight(Float.parseFloat(weightOrValue));
		int modFlag = performanceService.modifyAssessmentExecutive(assessmentExecutive);
		if(modFlag > 0) {
			setSuccess(true);
		} else {
			setSuccess(false);
			setMessage("修改考核角度失败！");
		}
		return SUCCESS;
	}
	//修改考核角度权值
	public String modifyExecutiveWeight() {
		// Several angle weights arrive at once as JSON; a positive count means the update
		// succeeded.
		int modFlag = performanceService.modifyExecutiveWeight(jsonDataStr);
		if(modFlag > 0) {
			setSuccess(true);
		} else {
			setSuccess(false);
			setMessage("修改考核角度权值失败！");
		}
		return SUCCESS;
	}
	//删除考核角度
	public String deleteAssessmentExecutive() {
		boolean delFlag = performanceService.deleteAssessmentExecutive(tempIdsStr);
		if(delFlag) {
			setSuccess(true);
		} else {
			setSuccess(false);
			setMessage("删除考核角度失败");
		}
		return SUCCESS;
	}
	//删除考核执行人
	public String deleteAssessmentOperator() {
		boolean delFlag = performanceService.deleteAssessmentOperator(tempIdsStr);
		if(delFlag) {
			setSuccess(true);
		} else {
			setSuccess(false);
			setMessage("删除考核执行人失败");
		}
		return SUCCESS;
	}

	//添加考核人
	public String addAssessmentApplicant() {
		// Applicants arrive as JSON in jsonDataStr rather than through the assessmentApplicant
		// field.
		int addFlag = performanceService.addAssessmentApplicant(jsonDataStr);
		if(addFlag > 0) {
			setSuccess(true);
		} else {
			setSuccess(false);
			setMessage("保存出错！");
		}
		return SUCCESS;
	}
	//更改考核人
	public String modifyAssessmentApplicant() {
		int modFlag = performanceService.modifyAssessmentApplicant(assessmentApplicant);
		if(modFlag > 0) {
			setSuccess(true);
		} else {
			setSuccess(false);
			setMessage("保存出错！");
		}
		return SUCCESS;
	}
	//删除考核人
	public String deleteAssessmentApplicant() {
		boolean delFlag = performanceService.deleteAssessmentApplicant(tempIdsStr);
		if(delFlag) {
			setSuccess(true);
		} else {
			setSuccess(false);
			setMessage("删除考核人员失败");
		}
		return SUCCESS;
	}
	//保存考核执行人
	public String addAssessmentRecord() {
		// There are three outcomes: a positive value is success, 0 is a general failure, and any
		// negative value means the person has no registered user account. For example, -1 gives
		// the "not registered" message.
		int retVal = performanceService.addAssessmentRecord(assessmentRecord,tempIdsStr);
		if(retVal >0) {
			setSuccess(true);
		} else if(retVal == 0){
			setSuccess(false);
			setMessage("考核执行人员添加失败！");
		} else {
			setSuccess(false);
			setMessage("该人员尚未注册用户，不能执行此考核任务！");
		}
		return SUCCESS;
	}
	
	//添加问卷
	public String addQuestionnaire() {
		User user = (User)getSession().getAttribute("user");
		// The session user is set as the questionnaire's user before it is saved.
		questionnaire.setUser(user);
		int op = performanceService.addQuestionnaire(questionnaire);
		if(op > 0) {
			setSuccess(true);
		} else {
			setSuccess(false);
			setMessage("保存出错！");
		}
		return SUCCESS;
	}
	
//复制问卷
	public String addQuestionnaireForCopy() {
		User user = (User)getSession().getAttribute("user");
		// Only the id of the bound questionnaire is used; the copy is made for the session user.
		int op = performanceService.addQuestionnaireForCopy(questionnaire.getId(),user);
		if(op > 0) {
			setSuccess(true);
		} else {
			setSuccess(false);
			setMessage("复制问卷出错！");
		}
		return SUCCESS;
	}
	//修改问卷
	public String modifyQuestionnaire() {
		int op = performanceService.modifyQuestionnaire(questionnaire);
		if(op > 0) {
			setSuccess(true);
		} else {
			setSuccess(false);
			setMessage("保存出错！");
		}
		return SUCCESS;
	}
	//按个人显示考核结果
	public String listResultByPerson() {
		jsonPage = new JsonPage();
		jsonPage.setStart(getStart());
		jsonPage.setLimit(getPageSize());
		// methodForScore is passed unchanged and selects how the total score is calculated.
		jsonPage = performanceService.listResultByPerson(assessmentSetId,methodForScore,jsonPage);
		return SUCCESS;
	}
	//按信息查询考核批次
	public String listAssessmentSetForResult() {
		User user = (User)getSession().getAttribute("user");
		// The query text and the session user decide which batches are listed.
		jsonPage = performanceService.listAssessmentSetForResult(assessmentSetByInfo,user);
		return SUCCESS;
	}
	//按个人考核状态列出考核结果
	public String listResultByExecutiveStatus() {
		jsonPage = new JsonPage();
		jsonPage.setStart(getStart());
		jsonPage.setLimit(getPageSize());
		// A missing batch gives a null id.
		jsonPage = performanceService.listResultByExecutiveStatus(jsonPage,assessmentSet == null?null:assessmentSet.getId());
		return SUCCESS;
	}
	/**
	 * A missing or empty "start" gives 0. Any other text must be an integer, or parseInt throws
	 * NumberFormatException.
	 */
	public int getStart() {
		int i = 0;
		String sta = "";
		if((sta = getRequest().getParameter("start")) != null && sta.length() > 0)
			i = Integer.parseInt(sta);
		return i;
	}
	/**
	 * A missing, empty or zero "limit" falls back to 15 rows. For example, limit=0 gives 15 and
	 * limit=20 gives 20; a negative number is returned as it is.
	 */
	public int getPageSize() {
		int i = 0;
		String limit = "";
		if((limit = getRequest().getParameter("limit")) != null && limit.length() > 0)
			i = Integer.parseInt(limit);
		if(i == 0) i = 15;
		
		return i;
	}
	
	//保存问卷条目结果
	public String addAssessmentEntryResult() {
		// Entry results arrive as JSON; only a positive result counts as saved.
		int retVal =  performanceService.addAssessmentEntryResult(jsonDataStr);
		if(retVal > 0) {
			setSuccess(true);
		} else {
			setSuccess(false);
			setMessage("问卷条目结果添加失败！");
		}
		return SUCCESS;
	}
	
	//保存个人结果总分
	public String addAssessmentRecordScore() {
		// The codes differ from most methods here. 1 means the record was not saved and 2 means
		// the temp task could not be removed; every other value, 0 included, is success.
		// tempTaskUID must be numeric.
		int retVal = performanceService.addAssessmentRecordScore(assessmentRecord,score,Integer.valueOf(tempTaskUID));
		if(retVal == 1) {
			setSuccess(false);
			setMessage("考核记录结果添加失败！");
		} else if(retVal == 2){
			setSuccess(false);
			setMessage("删除临时任务失败!");
		} else
			setSuccess(true);
		return SUCCESS;
	}
	
	//临时任务表的检索
	public String getTempTaskIsExist() {
		// A positive value means the task exists. -1 means it was cancelled or completed; 0 or any
		// other negative value means the lookup failed.
		int retVal = performanceService.getTempTaskIsExist(Integer.valueOf(tempTaskUID));
		if(retVal > 0) {
			setSuccess(true);
		} else if (retVal == -1){			
			setSuccess(false);
			setMessage("考核任务被取消或已完成，本次考核无效！");
		} else {
			setSuccess(false);
			setMessage("检索考核任务失败！");
		}
		return SUCCESS;
	}
	
	//为批次保存立即考核的临时任务表
	/**
	 * 启动批次的考核前，检查批次是否完整定义，包括被考核对象，考核执行人等
	 * @return
	 */
	public String addAssessmentTempTask() {
		User user = (User)getSession().getAttribute("user");
		// -1 means the batch has no assessed people or executors and 0 means the start failed.
		// Every other value, including other negatives, is success. The early return gives the
		// same result as falling through.
		int retVal = performanceService.addAssessmentTempTask(user,assessmentSet.getId());
		if(retVal == -1) {
			setSuccess(false);
			setMessage("尚未设定考核对象及执行人，不能进行任务创建！");
			return SUCCESS;
		} else if(retVal == 0) {
			setSuccess(false);
			setMessage("执行考核失败!");
		} else {
			setSuccess(true);
		}
		return SUCCESS;
	}
	
	//启动述职
	public String addReportTempTask() {
		User user = (User)getSession().getAttribute("user");
		
		// -1 and -2 mean no assessed people, -3 no angles, -4 no executors, and 0 a general
		// failure. Any other value, positive or below -4, counts as success.
		int retVal = performanceService.addReportTempTask(user,assessmentSet.getId());
		switch(retVal) {
			case -2:case -1:setSuccess(false);setMessage("请先设置被考核对象，再启动述职！");break;
			case 0:	setSuccess(false);setMessage("启动述职失败!");break;
			case -3:setSuccess(false);setMessage("请先设置考核角度，再启动述职！");break;
			case -4:setSuccess(false);setMessage("请先设置考核执行人，再启动述职！");break;
			default:setSuccess(true);
		}
		return SUCCESS;
	}
	
	
	/**
	 * 个人结果反馈
	 * @return
	 */
	public String addPersonResultTempTask() {
		User user = (User)getSession().getAttribute("user");
		// Unlike most actions, only 0 means success here; any other value, for example 1, reports
		// failure.
		int retVal = performanceService.addPersonResultMessage(applicantId,assessmentSetId,user);
		if(retVal == 0) {
			setSuccess(true);
			logger.jtyInfo("发布个人考核结果");
		} else{
			setSuccess(false);
			setMessage("发布个人考核结果失败!");
		}
		return SUCCESS;
	}
	
	//撤消临时任务
	public String deleteAssessmentTempTask() {
		// An exception from the service is logged and leaves the count at 0, so the user sees the
		// failure message rather than an error.
		Integer delTaskCount = 0;
		try {
			delTaskCount = performanceService.deleteAssessmentTempTask(assessmentSet);
		}catch(Exception e) {
			logger.error("取消临时任务时出错!",e);
		}
		if(delTaskCount > 0) {
			setSuccess(true);
			// Status id 1 on the bound batch is logged as cancelling the assessment; any other
			// status is logged as ending it.
			if(assessmentSet.getSAssessmentsetStatus().getId().equals(Short.valueOf("1")))
				logger.jtyInfo("批次："+assessmentSet.getName()+"取消考核");
			else
				logger.jtyInfo("批次："+assessmentSet.getName()+"结束考核");
		} else {
			setSuccess(false);
			setMessage("取消考核失败!");
		}
		return SUCCESS;
	}
	
	//取消或结束临时述职任务
	public String deleteReportTempTask() {
		// The service is called with false as its second argument. A positive count is success,
		// and the log line is chosen by status as in deleteAssessmentTempTask.
		Integer delTaskCount =  performanceService.deleteReportTempTask(assessmentSet,false);
		if(delTaskCount > 0) {
			setSuccess(true);
			if(assessmentSet.getSAssessmentsetStatus().getId().equals(Short.valueOf("1")))
				logger.jtyInfo("批次："+assessmentSet.getName()+" 取消述职");
			else
				logger.jtyInfo("批次："+assessmentSet.getName()+" 结束述职");
		} else {
			setSuccess(false);
			setMessage("删除述职任务失败!");
		}
		return SUCCESS;
	}
	
	//显示个人考核结果
	public String listFeedbackForPerson() {
		// applicantId must be an integer string here.
		jsonPage = performanceService.listFeedbackForPerson(Integer.valueOf(applicantId));
		return SUCCESS;
	}
	
	//列出考核角度权值
	public String listExecutiveWeight() {
		jsonPage = performanceService.listExecutiveWeight(assessmentPost.getId());
		return SUCCESS;
	}
	
	//针对某个考核批次列出考核人
	public String listPersonForReport() {
		jsonPage = performanceService.listPersonForReport(assessmentSetId);
		return SUCCESS;
	}
	
	//列出一个人的述职报告
	public String listWorkReportForPerson() {
		User user = (User)getSession().getAttribute("user");
		// The session user is passed along with the applicant and batch ids.
		jsonPage = performanceService.listWorkReportForPerson(applicantId,assessmentSetId,user);
		return SUCCESS;
	}
	
	//增加述职模板
	public String addReportTemplate() {
		User user = (User)getSession().getAttribute("user");
		// The template is saved with the session user; a positive result is success.
		int retVal = performanceService.addReportTemplate(user,reportTemplate);
		if(retVal > 0) {
			setSuccess(true);
		} else {
			setSuccess(false);
			setMessage("添加述职模板出错！");
		}
		return SUCCESS;
	}
	
	//为岗位选择述职模板
	public String addReportTemplateForPost() {
		// Assigns the bound template to each post listed in strPostIds.
		int retVal = performanceService.addReportTemplateForPost(strPostIds,reportTemplate);
		if(retVal > 0) {
			setSuccess(true);
		} else {
			setSuccess(false);
			setMessage("选择述职模板出错！");
		}
		return SUCCESS;
	}
	
	//取消岗位述职模板
	public String deleteReportTemplateForPost() {
		int retVal = performanceService.deleteReportTemplateForPost(strPostIds);
		if(retVal > 0) {
			setSuccess(true);
		} else {
			setSuccess(false);
			setMessage("取消述职模板出错！");
		}
		return SUCCESS;
	}
	
	//修改述职模板
	public String modifyReportTemplate() {
		int retVal = performanceService.modifyReportTemplate(reportTemplate);
		if(retVal > 0) {
			setSuccess(true);
		} else {
			setSuccess(false);
			setMessage("修改述职模板出错！");
		}
		return SUCCESS;
	}
	
	//删除述职模板
	public String deleteReportTemplate() {
		boolean delFlag = performanceService.deleteReportTemplate(tempIdsStr);
		if(delFlag) {
			setSuccess(true);
		} else {
			setSuccess(false);
			setMessage("删除述职模板失败");
		}
		return SUCCESS;
	}
	
	//修改述职报告
	public String modifyWorkReport() {
		// The request parameters "modType" and "taskUID" are read directly, and taskUID must be
		// numeric. The return codes follow addAssessmentRecordScore: 1 and 2 are failures and
		// anything else is success.
		String modType = getRequest().getParameter("modType");
		String taskUid = getRequest().getParameter("taskUID");
		int retVal = performanceService.modifyWorkReport(assessmentApplicant,modType,Integer.valueOf(taskUid));
		if(retVal == 1) {
			setSuccess(false);
			setMessage("述职报告添加失败！");
		} else if(retVal == 2){
			setSuccess(false);
			setMessage("删除临时任务失败!");
		} else
			setSuccess(true);
		
		return SUCCESS;
	}
	//列出述职模板或自定义框架
	public String listReportTemplateInfo() {
		// The applicant id comes from the "applicantID" request parameter.
		String applicantIdValue = getRequest().getParameter("applicantID");
		jsonPage = performanceService.listReportTemplateInfo(applicantIdValue);
		return SUCCESS;
	}
	
	//权值总和
	public String getWeightSummation(){

		String summation = null;
		// An empty string from the service means the weights add up, which is success. Any
		// non-empty text is the problem description and becomes the error message.
		if((summation = performanceService.getWeightSummation(Integer.valueOf(assessmentSetId))).length() == 0) {
			setSuccess(true);
		} else {
			setSuccess(false);
			setMessage(summation);
		}
		return SUCCESS;
	}
	
	//列出述职模板
	public String listReportTemplate() {
		jsonPage = performanceService.listReportTemplate();
		return SUCCESS;
	}
	
	//列出角度对应的执行人
	public String listPostAspectPerson() {
		// Paged; the bound angle selects which executors are listed.
		jsonPage = new JsonPage();
		jsonPage.setStart(getStart());
		jsonPage.setLimit(getPageSize());
		jsonPage = performanceService.listPostAspectPerson(assessmentExecutive,jsonPage);
		return SUCCESS;
	}
	
	//列出角度对应的执行人
	public String listUserForAspect() {
		// Both the batch and the angle are passed whole.
		jsonPage = performanceService.listUserForAspect(assessmentSet,assessmentExecutive);
		return SUCCESS;
	}
	//添加角度对应的执行人
	public String addAspectPerson() {
		// strAspectIds holds the angles and tempIdsStr the people to add to them.
		boolean addFlag = performanceService.addAspectPerson(strAspectIds,tempIdsStr);

		if(addFlag) {
			setSuccess(true);
		} else {
			setSuccess(false);
			setMessage("添加角度考核执行人员失败");
		}
		return SUCCESS;
	}
	
	public String deletePostAspectPerson() {
		// The angle comes from the "aspectId" request parameter, and the people to remove from
		// tempIdsStr.
		String aspectId = getRequest().getParameter("aspectId");
		boolean delFlag = performanceService.deletePostAspectPerson(tempIdsStr,aspectId);
		if(delFlag) {
			setSuccess(true);
		} else {
			setSuccess(false);
			setMessage("删除角度考核执行人员失败");
		}
		return SUCCESS;
	}
	
	//恢复默认设置
	public String modifyToDefaultRecord() {
		// Restores the default executor setup for the bound batch and applicant.
		boolean modifyFlag = performanceService.modifyToDefaultRecord(assessmentSet,assessmentApplicant);
		if(modifyFlag) {
			setSuccess(true);
		} else {
			setSuccess(false);
			setMessage("恢复默认设置失败");
		}
		return SUCCESS;
	}
	
	//列出未完成考核的人员信息
	public String getAssessmentResultInfo() {
		jsonPage = performanceService.getAssessmentResultInfo(assessmentSetId);
		return SUCCESS;
	}
	
	/**
	 * 列出授权人
	 * @return
	 */
	public String listImpowerPerson() {
		// The "id" parameter must be an integer; impowerObj says which kind of object the id
		// refers to.
		Integer id = Integer.valueOf(getRequest().getParameter("id"));
		jsonPage = performanceService.listImpowerPerson(impowerObj,id);
		return SUCCESS;
	}
	
	/**
	 * 列出单位及部门下面的人员
	 * @return
	 */
	public String listUnitUser() {
		User user = (User)getSession().getAttribute("user");
		// This local unitId hides the field of the same name; the value comes from the "unitId"
		// parameter and must be an integer.
		int unitId = Integer.parseInt(getRequest().getParameter("unitId")); 
		jsonPage = performanceService.listUnitUser(unitId,user);
		return SUCCESS;
	}
	
	/**
	 * 设置公司、部门及观察组领导的授权人
	 * @return
	 */
	public String modifyImpowerUser() {
		// jsonDataStr, tempIdsStr and impowerObj are all passed to the service; its boolean sets
		// the success flag.
		boolean modVal = performanceService.modifyImpowerUser(jsonDataStr,tempIdsStr,impowerObj);
		if(modVal) 
			setSuccess(true);
		else {
			setSuccess(false);
			setMessage("修改授权人员失败");
		}
		return SUCCESS;
	}
	
	/**
	 * 获得接受考核的岗位列表
	 * @return
	 */
	public String listPostForPerformance() {
		try{
			// On an exception the error is logged and the success flag of the jsonPage already
			// held is set to false.
			jsonPage = postService.listPostByUnitID(unitId,assessmentSetId);
		} catch(Exception e) {
			logger.error("获得接受考核的岗位列表时出现错误",e);
			jsonPage.setSuccess(false);
		}
		return SUCCESS;
	}

	//列出可查询考核结果的批次
	public String findPerformanceResultBatch() {
		User user = (User)getSession().getAttribute("user");
		jsonPage = performanceService.findPerformanceResultBatch(user);
		return SUCCESS;
	}

		/**
		 * 调整方面排序
		 * @return
		 */
	public String adjustOrd() {
			// The service's boolean becomes the success flag directly; no message is set on
			// failure.
			setSuccess(performanceService.modifyAspectOrds(questionnaireID,tarId,sourId,dir));
			return SUCCESS;
	}

		/**
		 * 拖动题目到某一个方面后修改其中间表
		 * @return
		 */
	public String dragoverSubject() {
			// tarId is the aspect that the entries in tempIdsStr are moved under; a failure adds a
			// message.
			boolean modVal = performanceService.modifySubjectAspect(tarId,tempIdsStr);
			setSuccess(modVal);
			if(!modVal) setMessage("调整题目所属方面时出错");
			return SUCCESS;
	}
		
		/**
		 * 拖动题目修改某一个题目的排序
		 * @return
		 */
	public String moveSubjectOrd() {
			// Moves the entry sourId in the direction dir; the result becomes the success flag.
			setSuccess(performanceService.modifyMoveSubjectOrd(sourId,dir));
			return SUCCESS;
	}
		
	public String moveOptionOrd() {
			// Same as moveSubjectOrd, but for an option.
			setSuccess(performanceService.modifyMoveOptionOrd(sourId,dir));
			return SUCCESS;
	}

	
	public Integer getDeleteID() {
		return deleteID;
	}
	public void setDeleteID(Integer deleteID) {
		this.deleteID = deleteID;
	}

	public QuestionnaireAspect getQuestionnaireAspect() {
		return questionnaireAspect;
	}
	public void setQuestionnaireAspect(QuestionnaireAspect questionnaireAspect) {
		this.questionnaireAspect = questionnaireAspect;
	}

	public QuestionnaireOption getQuestionnaireOption() {
		return questionnaireOption;
	}
	public void setQuestionnaireOption(QuestionnaireOption questionnaireOption) {
		this.questionnaireOption = questionnaireOption;
	}

	public String getIsMain() {
		return isMain;
	}
	public void setIsMain(String isMain) {
		this.isMain = isMain;
	}

	public AssessmentSet getAssessmentSet() {
		return assessmentSet;
	}
	public void setAssessmentSet(AssessmentSet assessmentSet) {
		this.assessmentSet = assessmentSet;
	}
	public AssessmentPostRole getAssessmentPost() {
		return assessmentPost;
	}
	public void setAssessmentPost(AssessmentPostRole assessmentPost) {
		this.assessmentPost = assessmentPost;
	}
	public AssessmentApplicant getAssessmentApplicant() {
		return assessmentApplicant;
	}
	public void setAssessmentApplicant(AssessmentApplicant assessmentApplicant) {
		this.assessmentApplicant = assessmentApplicant;
	}
	public AssessmentExecutive getAssessmentExecutive() {
		return assessmentExecutive;
	}
	public void setAssessmentExecutive(AssessmentExecutive assessmentExecutive) {
		this.assessmentExecutive = assessmentExecutive;
	}
	public QuestionnaireEntry getQuestionnaireEntry() {
		return questionnaireEntry;
	}
	public void setQuestionnaireEntry(QuestionnaireEntry questionnaireEntry) {
		this.questionnaireEntry = questionnaireEntry;
	}
	public AssessmentRecord getAssessmentRecord() {
		return assessmentRecord;
	}
	public void setAssessmentRecord(AssessmentRecord assessmentRecord) {
		this.assessmentRecord = assessmentRecord;
	}
	
	public AssessmentEntryResult getAssessmentEntryResult() {
		return assessmentEntryResult;
	}
	public void setAssessmentEntryResult(AssessmentEntryResult assessmentEntryResult) {
		this.assessmentEntryResult = assessmentEntryResult;
	}
	public Integer getQuestionnaireID() {
		return questionnaireID;
	}
	public void setQuestionnaireID(Integer questionnaireID) {
		this.questionnaireID = questionnaireID;
	}
	public String getAssessmentID() {
		return assessmentID;
	}
	public void setAssessmentID(String assessmentID) {
		this.assessmentID = assessmentID;
	}
	public String getWeightOrValue() {
		return weightOrValue;
	}
	public void setWeightOrValue(String weightOrValue) {
		this.weightOrValue = weightOrValue;
	}

	public String getLowScore() {
		return lowScore;
	}

	public void setLowScore(String lowScore) {
		this.lowScore = lowScore;
	}

	public String getHighScore() {
		return highScore;
	}

	public void setHighScore(String highScore) {
		this.highScore = highScore;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getStrPostPersons() {
		return strPostPersons;
	}

	public void setStrPostPersons(String strPostPersons) {
		this.strPostPersons = strPostPersons;
	}

	public String getApplicantId() {
		return applicantId;
	}

	public void setApplicantId(String applicantId) {
		this.applicantId = applicantId;
	}

	public String getAssessmentSetByInfo() {
		return assessmentSetByInfo;
	}

	public void setAssessmentSetByInfo(String assessmentSetByInfo) {
		this.assessmentSetByInfo = assessmentSetByInfo;
	}

	public String getMethodForScore() {
		return methodForScore;
	}

	public void setMethodForScore(String methodForScore) {
		this.methodForScore = methodForScore;
	}

	public String getJsonDataStr() {
		return jsonDataStr;
	}

	public void setJsonDataStr(String jsonDataStr) {
		this.jsonDataStr = jsonDataStr;
	}

	public AssessmentReportTemplate getReportTemplate() {
		return reportTemplate;
	}

	public void setReportTemplate(AssessmentReportTemplate reportTemplate) {
		this.reportTemplate = reportTemplate;
	}

	public AssessmentReport getAssessmentReport() {
		return assessmentReport;
	}

	public void setAssessmentReport(AssessmentReport assessmentReport) {
		this.assessmentReport = assessmentReport;
	}

	public TempTask getTempTask() {
		return tempTask;
	}

	public void setTempTask(TempTask tempTask) {
		this.tempTask = tempTask;
	}

	public String getStrAspectIds() {
		return strAspectIds;
	}

	public void setStrAspectIds(String strAspectIds) {
		this.strAspectIds = strAspectIds;
	}

	public String getTempIdsStr() {
		return tempIdsStr;
	}

	
	public Integer getTarId() {
		return tarId;
	}

	public void setTarId(Integer tarId) {
		this.tarId = tarId;
	}

	public void setTempIdsStr(String tempIdsStr) {
		this.tempIdsStr = tempIdsStr;
	}

	public RUserAssessmentSet getRUserAssessmentSet() {
		return RUserAssessmentSet;
	}

	/**
	 * The field has the same name as its type; in this assignment the name refers to the field.
	 */
	public void setRUserAssessmentSet(RUserAssessmentSet set) {
		RUserAssessmentSet = set;
	}

	public Integer getUnitId() {
		return unitId;
	}

	public void setUnitId(Integer unitId) {
		this.unitId = unitId;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
	public Integer getDir() {
		return dir;
	}

	public void setDir(Integer dir) {
		this.dir = dir;
	}

	public Integer getSourId() {
		return sourId;
	}

	public void setSourId(Integer sourId) {
		this.sourId = sourId;
	}

	public String getImpowerObj() {
		return impowerObj;
	}

	public void setImpowerObj(String impowerObj) {
		this.impowerObj = impowerObj;
	}
	
}
