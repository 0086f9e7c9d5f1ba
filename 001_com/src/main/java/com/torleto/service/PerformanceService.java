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
	 * @param projectId
	 * @return
	 */
	public JsonPage listQuestionnaire(User user, String projectId);
	
	/**
	 * 品质能考核 员工报告信息
	 * @param applicantId
	 * @param reportInfo 
	 * @return
	 */
	public AssessmentApplicant getReportInfo(String applicantId, String reportInfo);
	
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
	 * @param questionnaireId
	 * @param subjectId
	 * @param user
	 * @return
	 */
	public JsonPage listOneQuestionnaire(Integer questionnaireId, Integer subjectId, Integer optionId, User user);
	
	/**
	 * 品质能考核 列求某评定方面
	 * @param questionnaireId
	 * @param keyword
	 * @return
	 */
	public JsonPage listQuestionnaireAspectTree(Integer questionnaireId, String keyword);
	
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
	 * @param unitId
	 * @param setId
	 * @return
	 */
	public JsonPage listPersonByPost(String postId, Integer unitId, Integer setId, JsonPage page);
	
	/**
	 * 品质能考核 根据岗位列表某考核集内人员列表
	 * @param roleId
	 * @param unitId
	 * @param setId
	 * @return
	 */
	public JsonPage listPersonByPostRole(String roleId, Integer unitId, Integer setId);
	
	/**
	 * 品质能考核 根据项目角色列表某考核集内人员列表
	 * @param roleId
	 * @param unitId
	 * @param projectId
	 * @return
	 */
	public JsonPage listPersonByProjRole(String roleId, Integer unitId, Integer projectId, JsonPage page);
	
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
	 * @param executiveId
	 * @return
	 */
	public JsonPage listAssessPost(Integer executiveId);
	
	/**
	 * 品质能考核 设置评定主体岗位角色
	 * @param executiveId
	 * @return
	 */
	public JsonPage listPostRole(Integer executiveId);
	
	/**
	 * 品质能考核 列表某个考核批次评定主体
	 * @param setId
	 * @return
	 */
	public JsonPage listAssessmentExecutive(Integer setId);
	
	/**
	 * 品质能考核 列表某个考核批次评定主体
	 * @param setId
	 * @return
	 */
	public JsonPage listAssessmentExecutiveNoSelf(Integer setId);
	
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
	 * @param projectId
	 * @return
	 */
	public JsonPage listUnitProjectRole(Integer unitId, Integer projectId);
	
	/**
	 * 品质能考核 自定义评定方面人员
	 * @param aspectId
	 * @param userId
	 * @return
	 */
	public JsonPage listPersonForAspect(Integer aspectId, Integer userId);
	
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
	public int addQuestionnaireAspect(QuestionnaireAspect aspect, String aspPersonType, Integer userId);
	
	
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
	public int addQuestionnaireOption(QuestionnaireOption option, String assPostId, String delId);
	
	
	/**
	 * 品质能考核 修改评定选项
	 * @param option
	 * @return
	 */
	public int modifyQuestionnaireOption(QuestionnaireOption option, String assPostId, String assDecId);
	
	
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
	 * @param performancePerId
	 * @param postId
	 * @return
	 */
	public int addAssessmentPostAndPerson(AssessmentPostRole postRole, String performancePerId, String postId);
	
	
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
	 * @param operatorName
	 * @return
	 */
	public int addAssessmentExecutive(AssessmentExecutive executive, String operatorName);
	
	
	/**
	 * 品质能考核 修改评定主体
	 * @param executive
	 * @return
	 */
	public int modifyAssessmentExecutive(AssessmentExecutive executive);
	
	/**
	 * 品质能考核 修改评定主体权重
	 * @param applicantId
	 * @return
	 */
	public int modifyExecutiveWeight(String applicantId);
	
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
	 * @param applidentIds
	 * @return
	 */
	public int addAssessmentApplicant(String applidentIds);
	
	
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
	 * @param applicantId
	 * @return
	 */
	public int addAssessmentRecord(AssessmentRecord record, String applicantId);

	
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
	 * @param applicantId
	 * @param setId 
	 * @param page
	 * @return
	 */
	public JsonPage listResultByPerson(String applicantId, String setId, JsonPage page);
	
	/**
	 * 品质能考核 结果展现中展现批次信息
	 * @param postId
	 * @param user 
	 * @return
	 */
	public JsonPage listAssessmentSetForResult(String postId, User user);
	
	/**
	 * 品质能考核 根据执行情况展现评定结果
	 * @param page
	 * @param status
	 * @return
	 */
	public JsonPage listResultByExecutiveStatus(JsonPage page, Integer status);
	
	/**
	 * 品质能考核 启动结果查看
	 * @param applicantId
	 * @return
	 */
	public int addAssessmentEntryResult(String applicantId);
	
	/**
	 * 品质能考核 结果录入
	 * @param record
	 * @param postRoleId
	 * @param postId
	 * @return
	 */
	public int addAssessmentRecordScore(AssessmentRecord record, String postRoleId, Integer postId);
	
	
	/**
	 * 品质能考核 临时任务是否存在
	 * @param projectId
	 * @return
	 */
	public int getTempTaskIsExist(Integer projectId);
	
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
	public int  addPersonResultMessage(String applicantIds,  String rootPath, User user);
	
	
	/**
	 * 品质能考核 删除临时任务
	 * @param set
	 * @return
	 */
	public Integer deleteAssessmentTempTask(AssessmentSet set) throws Exception;
	
	/**
	 * 品质能考核 删除临时任务
	 * @param set
	 * @param flag
	 * @return
	 */
	public Integer deleteReportTempTask(AssessmentSet set, boolean flag);
	
	
	/**
	 * 品质能考核 人事考核反馈
	 * @param executiveId
	 * @return
	 */
	public JsonPage listFeedbackForPerson(Integer executiveId);
	
	/**
	 * 品质能考核 定性评定权重
	 * @param executiveId
	 * @return
	 */
	public JsonPage listExecutiveWeight(Integer executiveId);
	
	/**
	 * 品质能考核 定性评定权重
	 * @param setId
	 * @return
	 */
	public JsonPage listPersonForReport(String setId);
	
	/**
	 * 品质能考核 工作报告
	 * @param applicantId
	 * @param report
	 * @return
	 */
	public JsonPage listWorkReportForPerson(String applicantId, String report, User loginUser);
	
	/**
	 * 品质能考核 生成报告模板
	 * @param user
	 * @param template
	 * @return
	 */
	public int addReportTemplate(User user, AssessmentReportTemplate template);
	
	
	/**
	 * 品质能考核 生成报告模板
	 * @param postRoleId
	 * @param template
	 * @return
	 */
	public int addReportTemplateForPost(String postRoleId, AssessmentReportTemplate template);
	
	/**
	 * 品质能考核 删除关联岗位
	 * @param templateId
	 * @return
	 */
	public int deleteReportTemplateForPost(String templateId);
	
	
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
	 * @param report
	 * @param userId
	 * @return
	 */
	public int modifyWorkReport(AssessmentApplicant applicant, String report, Integer userId);
	
	/**
	 * 品质能考核 展现模板信息及其可用岗位
	 * @param templateId
	 * @return
	 */
	public JsonPage listReportTemplateInfo(String templateId);
	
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
	 * @param applicantId
	 * @param loginUser
	 * @return
	 */
	public String getAssessmentStatus(Integer applicantId, User loginUser);
	
	
	/**
	 * 品质能考核 增加评定方面人员到品质能考核方面
	 * @param setId
	 * @return
	 */
	public boolean addAspectPerson(String aspectId, String setId);
	
	
	/**
	 * 品质能考核 删除自定义评定方面人员
	 * @param delId
	 * @return
	 */
	public boolean deletePostAspectPerson(String tempId, String delId);
	
	
	/**
	 * 品质能考核 恢复单个品质能评定
	 * @param set
	 * @param applicant
	 * @return
	 */
	public boolean modifyToDefaultRecord(AssessmentSet set, AssessmentApplicant applicant);
	
	
	/**
	 * 品质能考核 展现评定详情
	 * @param applicantId
	 * @return
	 */
	public JsonPage getAssessmentResultInfo(String applicantId);
	
	
	/**
	 * 工作报告人员挂职管理
	 * @param unitId
	 * @param personId
	 * @return
	 */
	public JsonPage listImpowerPerson(String unitId, Integer personId);
	
	/**
	 * 品质能考核 单位用户展现
	 * @param unitId
	 * @param user
	 * @return
	 */
	public JsonPage listUnitUser(Integer unitId, User user);
	
	
	/**
	 * 工作报告人员挂职管理
	 * @param sId
	 * @param tId
	 * @param personId
	 * @return
	 */
	public boolean modifyImpowerUser(String sId, String tId, String personId);
	
	/**
	 * 品质能考核 评定结果批次列表
	 * @param user
	 * @return
	 */
	public JsonPage findPerformanceResultBatch(User user);
	
	/**
	 * 品质能考核 评定方面排序
	 * @param sourceAspectId
	 * @param targetAspectId
	 * @param sourcePerformOrd
	 * @param targetPerformOrd
	 * @return
	 */
	public boolean modifyAspectOrds(Integer sourceAspectId, Integer targetAspectId, Integer sourcePerformOrd,Integer targetPerformOrd);

	
	/**
	 * 品质能考核 评定题目展现在拖拽方面下
	 * @param subjectId 题目ID
	 * @param aspectId 方面ID
	 * @return
	 */
	public boolean modifySubjectAspect(Integer subjectId, String aspectId);

	
	/**
	 * 品质能考核 评定题目拖拽排序
	 * @param sourceQid
	 * @param targetQid
	 * @return
	 */
	public boolean modifyMoveSubjectOrd(Integer sourceQid, Integer targetQid);


	/**
	 * 品质能考核 评定选项拖拽排序
	 * @param sourceOptionId
	 * @param targetOptionId
	 * @return
	 */
	public boolean modifyMoveOptionOrd(Integer sourceOptionId, Integer targetOptionId);

}
