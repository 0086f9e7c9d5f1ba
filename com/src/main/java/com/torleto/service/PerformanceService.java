package com.torleto.service;

import com.torleto.Core.JsonPage;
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
import com.torleto.domain.TempTask;
import com.torleto.domain.User;

public interface PerformanceService {
	
	/**
	 * 品质能考核 问卷评定列表
	 * @param user
	 * @param jspType
	 * @return
	 */
	public JsonPage listQuestionnaire(User user, String jspType);
	
	/**
	 * 品质能考核 员工报告信息
	 * @param rootId
	 * @param typeId 
	 * @return
	 */
	public AssessmentApplicant getReportInfo(String rootId, String typeId);
	
	/**
	 * 任务管理 审核员工报告
	 * @param taskId
	 * @return
	 */
	public TempTask getTaskStatus(Integer taskId);
	
	/**
	 * 任务管理 审核员工报告
	 * @param applicantId
	 * @return
	 */
	public TempTask getTaskStatusByApp(Integer applicantId);
	
	/**
	 * 任务管理 审核员工报告
	 * @param setId
	 * @return
	 */
	public String getAssessmentSetName(Integer setId);
	
	/**
	 * 品质能考核 查看某份评定内容
	 * @param xRecord
	 * @param xSQuestionnaire
	 * @param user
	 * @return
	 */
	public JsonPage listOneQuestionnaire(Integer xRecord, Integer xSQuestionnaire, Integer od, User user);
	
	/**
	 * 品质能考核 列求某评定方面
	 * @param questId
	 * @param aspectId
	 * @return
	 */
	public JsonPage listQuestionnaireAspectTree(Integer questId, String aspectId);
	
	/**
	 * 品质能考核 列求某评定方面
	 * @param questionnaireId
	 * @return
	 */
	public JsonPage listQuestionnaireAspect(Integer questionnaireId);
	
	/**
	 * 品质能考核 列表其他评定方面
	 * @param questionnaireId
	 * @return
	 */
	public JsonPage listOtherAspect(Integer questionnaireId);
	
	/**
	 * 品质能考核 显示某方面内的评定题
	 * @param aspectId
	 * @return
	 */
	public JsonPage listQuestionnaireSubject(Integer aspectId);
	
	/**
	 * 品质能考核 评定题内容
	 * @param subjectId
	 * @return
	 */
	public JsonPage listSubjectContent(Integer subjectId);
	
	/**
	 * 品质能考核 根据岗位列表某考核集内人员列表
	 * @param postId
	 * @param assessmentRecId
	 * @param postRoleId
	 * @return
	 */
	public JsonPage listPersonByPost(String postId, Integer assessmentRecId, Integer postRoleId, JsonPage jp);
	
	/**
	 * 品质能考核 根据岗位列表某考核集内人员列表
	 * @param postList
	 * @param assSetId
	 * @param unitId
	 * @return
	 */
	public JsonPage listPersonByPostRole(String postList, Integer assSetId, Integer unitId);
	
	/**
	 * 品质能考核 根据项目角色列表某考核集内人员列表
	 * @param prolesId
	 * @param prolesUnitId
	 * @param unitId
	 * @return
	 */
	public JsonPage listPersonByProjRole(String prolesId, Integer prolesUnitId, Integer unitId, JsonPage page);
	
	/**
	 * 品质能考核 考核批次
	 * @return
	 */
	public JsonPage listAssessmentBatch(User user);
	
	/**
	 * 品质能考核 考核列表中列表某批次内容明细
	 * @param executive
	 * @return
	 */
	public JsonPage listQuestionnaireExecutive(AssessmentExecutive executive);

	/**
	 * 品质能考核 列表题目类型
	 * @return
	 */
	public JsonPage listSubjectType();
	
	/**
	 * 品质能考核 列表评定类型
	 * @return
	 */
	public JsonPage listAssessmentSetType();
	
	/**
	 * 品质能考核 考核评定方式
	 * @return
	 */
	public JsonPage listQuestionnaireApp();
	
	/**
	 * 品质能考核 设置评定主体岗位
	 * @param xBatch
	 * @return
	 */
	public JsonPage listAssessPost(Integer xBatch);
	
	/**
	 * 品质能考核 设置评定主体岗位角色
	 * @param xBatch
	 * @return
	 */
	public JsonPage listPostRole(Integer xBatch);
	
	/**
	 * 品质能考核 列表某个考核批次评定主体
	 * @param xPRole
	 * @return
	 */
	public JsonPage listAssessmentExecutive(Integer xPRole);
	
	/**
	 * 品质能考核 列表某个考核批次评定主体
	 * @param xPRole
	 * @return
	 */
	public JsonPage listAssessmentExecutiveNoSelf(Integer xPRole);
	
	/**
	 * 品质能考核 列表某单位的人员
	 * @param setId
	 * @param page
	 * @return
	 */
	public JsonPage listAssessmentPerson(Integer setId, JsonPage page);
	
	/**
	 * 品质能考核 设置参考人岗位角色
	 * @param unitId
	 * @param batchId
	 * @return
	 */
	public JsonPage listUnitProjectRole(Integer unitId, Integer batchId);
	
	/**
	 * 品质能考核 自定义评定方面人员
	 * @param xUnit
	 * @param xAssApp
	 * @return
	 */
	public JsonPage listPersonForAspect(Integer xUnit, Integer xAssApp);
	
	/**
	 * 品质能考核 展示考核人员考核记录
	 * @param applicantId
	 * @param page
	 * @return
	 */
	public JsonPage listAssessmentRecord(Integer applicantId, JsonPage page);
	
	/**
	 * 品质能考核 删除问卷记录
	 * @param questionnaireId
	 * @return
	 */
	public boolean deleteQuestionnaire(String questionnaireId);
	
	/**
	 * 品质能考核 新增评定方面
	 * @param aspect
	 * @return
	 */
	public int addQuestionnaireAspect(QuestionnaireAspect aspect, String pid, Integer qid);
	
	
	/**
	 * 品质能考核 修改评定方面
	 * @param aspect
	 * @return
	 */
	public int modifyQuestionnaireAspect(QuestionnaireAspect aspect);
	
	
	/**
	 * 品质能考核 删除评定方面
	 * @param aspectId
	 * @return
	 */
	public boolean deleteQuestionnaireAspect(String aspectId);
	
	
	/**
	 * 品质能考核 新增评定题目
	 * @param subject
	 * @return
	 */
	public int addQuestionnaireSubject(QuestionnaireEntry subject);
	
	
	/**
	 * 品质能考核 修改评定题目
	 * @param subject
	 * @return
	 */
	public int modifyQuestionnaireSubject(QuestionnaireEntry subject);
	
	
	/**
	 * 品质能考核 删除评定题目
	 * @param subjectId
	 * @return
	 */
	public boolean deleteQuestionnaireSubject(String subjectId);
	
	
	/**
	 * 品质能考核 新增题目选项
	 * @param option
	 * @return
	 */
	public int addQuestionnaireOption(QuestionnaireOption option, String optionBegin, String optionEnd);
	
	
	/**
	 * 品质能考核 修改评定选项
	 * @param option
	 * @return
	 */
	public int modifyQuestionnaireOption(QuestionnaireOption option, String selectMin, String selectMax);
	
	
	/**
	 * 品质能考核 删除题目选项
	 * @param optionId
	 * @return
	 */
	public boolean deleteQuestionnaireOption(String optionId);
	
	
	/**
	 * 品质能考核 快速新增考核批次
	 * @param set
	 * @param user
	 * @return
	 */
	public int addAssessmentSetForCopy(AssessmentSet set, User user);
	
	
	/**
	 * 品质能考核 新增考核批次
	 * @param set
	 * @return
	 */
	public int addAssessmentBatch(AssessmentSet set, User user);
	
	
	/**
	 * 品质能考核 修改考核批次
	 * @param set
	 * @return
	 */
	public int modifyAssessmentBatch(AssessmentSet set);
	
	
	/**
	 * 品质能考核 删除考核批次
	 * @param setId
	 * @return
	 */
	public boolean deleteAssessmentBatch(String setId);
	
	
	/**
	 * 品质能考核 新增评定主体岗位
	 * @param postRole
	 * @return
	 */
	public int addAssessmentPost(AssessmentPostRole postRole);
	
	
	/**
	 * 品质能考核 新增评定主体岗位
	 * @param postRole
	 * @param postRoles
	 * @param applicants
	 * @return
	 */
	public int addAssessmentPostAndPerson(AssessmentPostRole postRole, String postRoles, String applicants);
	
	
	/**
	 * 品质能考核 修改评定主体岗位
	 * @param postRole
	 * @return
	 */
	public int modifyAssessmentPost(AssessmentPostRole postRole);
	
	
	/**
	 * 品质能考核 删除评定主体岗位
	 * @param postRoleId
	 * @return
	 */
	public boolean deleteAssessmentPost(String postRoleId);
	
	
	/**
	 * 品质能考核 新增评定主体
	 * @param executive
	 * @param postRoleIds
	 * @return
	 */
	public int addAssessmentExecutive(AssessmentExecutive executive, String postRoleIds);
	
	
	/**
	 * 品质能考核 修改评定主体
	 * @param executive
	 * @return
	 */
	public int modifyAssessmentExecutive(AssessmentExecutive executive);
	
	/**
	 * 品质能考核 修改评定主体权重
	 * @param weights
	 * @return
	 */
	public int modifyExecutiveWeight(String weights);
	
	/**
	 * 品质能考核 删除评定主体
	 * @param excutiveId
	 * @return
	 */
	public boolean deleteAssessmentExecutive(String excutiveId);
	
	
	/**
	 * 品质能考核 删除评定主体参考人
	 * @param operatorId
	 * @return
	 */
	public boolean deleteAssessmentOperator(String operatorId);
	
	
	/**
	 * 品质能考核 新增评定主体参考人
	 * @param applicantJson
	 * @return
	 */
	public int addAssessmentApplicant(String applicantJson);
	
	
	/**
	 * 品质能考核 修改评定主体参考人
	 * @param applicant
	 * @return
	 */
	public int modifyAssessmentApplicant(AssessmentApplicant applicant);
	
	
	/**
	 * 品质能考核 删除评定主体参考人
	 * @param applicantId
	 * @return
	 */
	public boolean deleteAssessmentApplicant(String applicantId);
	
	
	/**
	 * 品质能考核 添加考核记录
	 * @param record
	 * @param showList
	 * @return
	 */
	public int addAssessmentRecord(AssessmentRecord record, String showList);

	
	/**
	 * 品质能考核 新增问卷
	 * @param questionnaire
	 * @return
	 */
	public int addQuestionnaire(Questionnaire questionnaire);
	
	
	/**
	 * 品质能考核 新增问卷（快速）
	 * @param questionnaireId
	 * @return
	 */
	public int addQuestionnaireForCopy(Integer questionnaireId, User user);
	
	
	/**
	 * 品质能考核 修改问卷
	 * @param questionnaire
	 * @return
	 */
	public int modifyQuestionnaire(Questionnaire questionnaire);
	
	/**
	 * 品质能考核 根据级别展现下级评定结果
	 * @param assessmentSetId
	 * @param orderBy 
	 * @param page
	 * @return
	 */
	public JsonPage listResultByPerson(String assessmentSetId, String orderBy, JsonPage page);
	
	/**
	 * 品质能考核 结果展现中展现批次信息
	 * @param orderBy
	 * @param user 
	 * @return
	 */
	public JsonPage listAssessmentSetForResult(String orderBy, User user);
	
	/**
	 * 品质能考核 根据执行情况展现评定结果
	 * @param page
	 * @param assessmentSetId
	 * @return
	 */
	public JsonPage listResultByExecutiveStatus(JsonPage page, Integer assessmentSetId);
	
	/**
	 * 品质能考核 启动结果查看
	 * @param result
	 * @return
	 */
	public int addAssessmentEntryResult(String result);
	
	/**
	 * 品质能考核 结果录入
	 * @param record
	 * @param score
	 * @param taskId
	 * @return
	 */
	public int addAssessmentRecordScore(AssessmentRecord record, String score, Integer taskId);
	
	
	/**
	 * 品质能考核 临时任务是否存在
	 * @param taskId
	 * @return
	 */
	public int getTempTaskIsExist(Integer taskId);
	
	/**
	 * 品质能考核 临时任务
	 * @param loginUser
	 * @param setId
	 * @return
	 */
	public int addAssessmentTempTask(User loginUser, Integer setId);
	
	/**
	 * 品质能考核 临时任务
	 * @param loginUser
	 * @param setId
	 * @return
	 */
	public int addReportTempTask(User loginUser, Integer setId);
	
	
	/**
	 * 单个考核生成报告
	 */
	public int  addPersonResultMessage(String assessmentApplicantId,  String result, User user);
	
	
	/**
	 * 品质能考核 删除临时任务
	 * @param set
	 * @return
	 */
	public Integer deleteAssessmentTempTask(AssessmentSet set) throws Exception;
	
	/**
	 * 品质能考核 删除临时任务
	 * @param set
	 * @param deleteReports
	 * @return
	 */
	public Integer deleteReportTempTask(AssessmentSet set, boolean deleteReports);
	
	
	/**
	 * 品质能考核 人事考核反馈
	 * @param applicantId
	 * @return
	 */
	public JsonPage listFeedbackForPerson(Integer applicantId);
	
	/**
	 * 品质能考核 定性评定权重
	 * @param postRoleId
	 * @return
	 */
	public JsonPage listExecutiveWeight(Integer postRoleId);
	
	/**
	 * 品质能考核 定性评定权重
	 * @param setId
	 * @return
	 */
	public JsonPage listPersonForReport(String setId);
	
	/**
	 * 品质能考核 工作报告
	 * @param applicantId
	 * @param batchs
	 * @return
	 */
	public JsonPage listWorkReportForPerson(String applicantId, String batchs, User loginUser);
	
	/**
	 * 品质能考核 生成报告模板
	 * @param user
	 * @param template
	 * @return
	 */
	public int addReportTemplate(User user, AssessmentReportTemplate template);
	
	
	/**
	 * 品质能考核 生成报告模板
	 * @param postIds
	 * @param template
	 * @return
	 */
	public int addReportTemplateForPost(String postIds, AssessmentReportTemplate template);
	
	/**
	 * 品质能考核 删除关联岗位
	 * @param postIds
	 * @return
	 */
	public int deleteReportTemplateForPost(String postIds);
	
	
	/**
	 * 品质能考核 生成报告模板
	 * @param template
	 * @return
	 */
	public int modifyReportTemplate(AssessmentReportTemplate template);
	
	/**
	 * 品质能考核 删除模板
	 * @param templateId
	 * @return
	 */
	public boolean deleteReportTemplate(String templateId);
	
	/**
	 * 品质能考核 工作报告修改
	 * @param applicant
	 * @param action
	 * @param taskId
	 * @return
	 */
	public int modifyWorkReport(AssessmentApplicant applicant, String action, Integer taskId);
	
	/**
	 * 品质能考核 展现模板信息及其可用岗位
	 * @param assessmentApplicantId
	 * @return
	 */
	public JsonPage listReportTemplateInfo(String assessmentApplicantId);
	
	/**
	 * 品质能考核 展现模板
	 * @return
	 */
	public JsonPage listReportTemplate();
	
	
	/**
	 * 品质能考核 自定义人员到评定方面概率
	 * M15
	 */
	public JsonPage listPostAspectPerson(AssessmentExecutive executive, JsonPage page);
	
	/**
	 * 品质能考核 自定义人员中人员展现
	 * @param set
	 * @param executive
	 * @return
	 */
	public JsonPage listUserForAspect(AssessmentSet set, AssessmentExecutive executive);
	
	
	/**
	 * 品质能考核 权重相加
	 * @param setId
	 * @return
	 */
	public String getWeightSummation(Integer setId);
	
	/**
	 * 品质能考核 获取各个状态下综合得分
	 * @param assessmentSetId
	 * @param loginUser
	 * @return
	 */
	public String getAssessmentStatus(Integer assessmentSetId, User loginUser);
	
	
	/**
	 * 品质能考核 增加评定方面人员到品质能考核方面
	 * @param personId
	 * @return
	 */
	public boolean addAspectPerson(String assessmentExecutiveId, String personId);
	
	
	/**
	 * 品质能考核 删除自定义评定方面人员
	 * @param assessmentExecutiveId
	 * @return
	 */
	public boolean deletePostAspectPerson(String personId, String assessmentExecutiveId);
	
	
	/**
	 * 品质能考核 恢复单个品质能评定
	 * @param set
	 * @param applicant
	 * @return
	 */
	public boolean modifyToDefaultRecord(AssessmentSet set, AssessmentApplicant applicant);
	
	
	/**
	 * 品质能考核 展现评定详情
	 * @param assessmentSetId
	 * @return
	 */
	public JsonPage getAssessmentResultInfo(String assessmentSetId);
	
	
	/**
	 * 工作报告人员挂职管理
	 * @param className
	 * @param foreignId
	 * @return
	 */
	public JsonPage listImpowerPerson(String className, Integer foreignId);
	
	/**
	 * 品质能考核 单位用户展现
	 * @param unitId
	 * @param user
	 * @return
	 */
	public JsonPage listUnitUser(Integer unitId, User user);
	
	
	/**
	 * 工作报告人员挂职管理
	 * @param impowerUserList
	 * @param idsDel
	 * @param className
	 * @return
	 */
	public boolean modifyImpowerUser(String impowerUserList, String idsDel, String className);
	
	/**
	 * 品质能考核 评定结果批次列表
	 * @param user
	 * @return
	 */
	public JsonPage findPerformanceResultBatch(User user);
	
	/**
	 * 品质能考核 评定方面排序
	 * @param questionnaireId
	 * @param aspectMoveId
	 * @param aspectMoveToId
	 * @param flag
	 * @return
	 */
	public boolean modifyAspectOrds(Integer questionnaireId, Integer aspectMoveId, Integer aspectMoveToId,Integer flag);

	
	/**
	 * 品质能考核 评定题目展现在拖拽方面下
	 * @param aspectId 方面ID
	 * @param entryIds 题目ID
	 * @return
	 */
	public boolean modifySubjectAspect(Integer aspectId, String entryIds);

	
	/**
	 * 品质能考核 评定题目拖拽排序
	 * @param entryId
	 * @param flag
	 * @return
	 */
	public boolean modifyMoveSubjectOrd(Integer entryId, Integer flag);


	/**
	 * 品质能考核 评定选项拖拽排序
	 * @param sourceOptionId
	 * @param flag
	 * @return
	 */
	public boolean modifyMoveOptionOrd(Integer sourceOptionId, Integer flag);

}
