package com.torleto.service.impl;

import com.torleto.Core.JsonPage;
import com.torleto.beans.AssessmentExecutiveStatus;
import com.torleto.beans.AssessmentRecordInfo;
import com.torleto.dao.CommonDao;
import com.torleto.dao.MessageDao;
import com.torleto.dao.TempTaskDao;
import com.torleto.domain.AssessmentApplicant;
import com.torleto.domain.AssessmentEntryResult;
import com.torleto.domain.AssessmentRecord;
import com.torleto.domain.AssessmentSet;
import com.torleto.domain.Message;
import com.torleto.domain.SAssessmentsetStatus;
import com.torleto.domain.TempTask;
import com.torleto.domain.User;
import com.torleto.message.mailcomponent.SendMessage;
import com.torleto.service.PerformanceService;
import com.torleto.utils.CommonTools;
import com.torleto.utils.DateUtil;
import com.torleto.utils.WarningUtil;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import net.sf.json.JSONArray;
import net.sf.json.JSONSerializer;
import net.sf.json.JsonConfig;
import org.apache.log4j.JtyLogger;
import org.hibernate.Hibernate;
import org.hibernate.SQLQuery;
import org.springframework.stereotype.Service;

/**
 * 绩效Service的实现层
 *
 */
@Service("performanceService")
public class PerformanceServiceImpl implements PerformanceService {
	// 日志记录对象
	private static JtyLogger logger = JtyLogger.getLogger(PerformanceService.class,
			"绩效管理模块");

	@Resource
	private CommonDao commonDao;

	@Resource
	private TempTaskDao tempTaskDao;

	@Resource
	private MessageDao messageDao;

	/**
	 * 根据批次查询该批次考核计划的考核人员的执行情况及进展情况
	 */
	@Override
	public JsonPage listResultByExecutiveStatus(JsonPage page, Integer assessmentSetId) {
		// A null batch id returns the page untouched. Any error returns null instead of the page.
		if (assessmentSetId == null) {
			return page;
		}
		SQLQuery sqlQuery;
		try {
			AssessmentSet assessmentSet = (AssessmentSet) commonDao.getObject(assessmentSetId, AssessmentSet.class);
			// The subquery counts only this executive's scored records in the same batch, so
			// executiveNum is null when none are scored yet. Both placeholders take the same batch
			// id.
			String strSql = "SELECT a.executive_user userID, " + "COUNT(a.executive_user) totalNum, "
					+ "e.name personName, " + "( " + "SELECT " + "COUNT(a.executive_user) "
					+ "FROM assessment_record a, " + "assessment_applicant b, " + "assessment_post_role c "
					+ "WHERE a.applicant_id = b.id AND b.post_role = c.id " + "AND c.assessment_set = ? "
					+ "AND a.score IS NOT NULL " + "AND a.executive_user = userID "
					+ "GROUP BY a.executive_user) executiveNum, "
					+ "a.begin_time beginTime, a.end_time endTime FROM " + "assessment_record a, "
					+ "assessment_applicant b, " + "assessment_post_role c, " + "user d, " + "person e "
					+ "WHERE a.applicant_id = b.id " + "AND b.post_role = c.id " + "AND a.executive_user = d.id "
					+ "AND d.person_id = e.id " + "AND c.assessment_set = ? " + "GROUP BY a.executive_user";
			sqlQuery = commonDao.findObjectsBySQL(strSql);
			sqlQuery.addScalar("userID", Hibernate.INTEGER);
			sqlQuery.addScalar("totalNum", Hibernate.INTEGER);
			sqlQuery.addScalar("personName", Hibernate.STRING);
			sqlQuery.addScalar("executiveNum", Hibernate.INTEGER);
			sqlQuery.addScalar("beginTime", Hibernate.DATE);
			sqlQuery.addScalar("endTime", Hibernate.DATE);
			sqlQuery.setParameter(0, assessmentSetId);
			sqlQuery.setParameter(1, assessmentSetId);

			List list = WarningUtil.getListByCast(sqlQuery.list());
			AssessmentExecutiveStatus assessment;
			List<AssessmentExecutiveStatus> assessments = new ArrayList<AssessmentExecutiveStatus>();
			int i = 0;
			Iterator iterator = list.iterator();
			Object[] object;
			while (iterator.hasNext()) {
				i++;
				object = (Object[]) iterator.next();
				Integer executiveNum = (Integer) object[3];
				assessment = new AssessmentExecutiveStatus();
				Integer totalNum = (Integer) object[1];
				assessment.setBeginTime((Date) object[4]);
				assessment.setEndTime((Date) object[5]);
				// Status ids: 1 in progress, 2 finished, 3 not executed. An executiveNum above
				// totalNum matches neither branch and leaves the status unset.
				if (executiveNum == null) {// 说明还没有人执行
					assessment.setExecutiveStatusId(3);
					assessment.setExecutiveStatusName("未执行");
				} else {
					assessment.setExecutiveNum(executiveNum);
					if (executiveNum.intValue() < totalNum.intValue()) { // 说明没有全部执行完
						// A partly scored executive shows as not executed, instead of in progress,
						// while the batch status id is 5.
						if (assessmentSet.getSAssessmentsetStatus().getId().shortValue() == 5) {
							assessment.setExecutiveStatusId(3);
							assessment.setExecutiveStatusName("未执行");
						} else {
							assessment.setExecutiveStatusId(1);
							assessment.setExecutiveStatusName("正在执行");
						}
					} else if (executiveNum.equals(totalNum)) {// 说明所有人都执行完了
						assessment.setExecutiveStatusId(2);
						assessment.setExecutiveStatusName("执行完毕");
					}
				}
				assessment.setTotalNum(totalNum);
				assessment.setExecutantName((String) object[2]);
				// The row id is just a 1-based position in this result, not a database key.
				assessment.setId(i);
				assessments.add(assessment);
			}
			page.setRoot(assessments);
			return page;
		} catch (Exception e) {
			logger.error("查询考核进展统计信息时出错!", e);
			return null;
		}
	}

	/**
	 * 保存考核记录
	 */
	@Override
	@SuppressWarnings("unchecked")
	public int addAssessmentRecord(AssessmentRecord assessmentRecord, String showList) {
		try {
			String sqlSql = "INSERT INTO assessment_record (applicant_id,executive_user,assessment_executive,begin_time,end_time) VALUES (?,?,?,?,?)";
			String sqlReason = "insert into assessment_executive_user(executive_user,executive_id)values(?,?)";
			Integer assessmentApplicantId = assessmentRecord.getAssessmentApplicant().getId();
			Integer assessmentExecutiveId = assessmentRecord.getAssessmentExecutive().getId();
			Date beginTime = assessmentRecord.getBeginTime();
			Date endTime = assessmentRecord.getEndTime();
			User user = null;
			Integer userId = 0;
			final String hqlLoading = "select a.id from AssessmentRecord a where a.assessmentApplicant.id=? and a.assessmentExecutive.id=? and a.user.id=?";
			final String hqlExecutiveUser = "select count(*) from AssessmentExecutiveUser a where a.id.user.id=? and a.id.assessmentExecutive.id=?";
			String[] ids = showList.split(",");
			for (int i = 0; i < ids.length; i++) {
				// showList is a comma-separated list of user ids. A non-numeric entry throws,
				// which returns 0, and rows written for earlier ids stay.
				userId = Integer.valueOf(showList.split(",")[i]);
				user = (User) commonDao.getObject(userId, User.class);
				Long executiveUser = (Long) commonDao.uniqueResultHQL(hqlExecutiveUser, userId,
						assessmentExecutiveId);
				// The executive-user link is written for every listed id before the user lookup is
				// checked, and only when no such link exists yet.
				if (executiveUser == null || executiveUser <= 0) {
					commonDao.excuteUpdateOrDeleteSQL(sqlReason, userId, assessmentExecutiveId);
				}
				if (user != null) {
					List executiveId = commonDao.findObjectsByQuery(hqlLoading,
							new Object[] { assessmentApplicantId, assessmentExecutiveId, userId }, 0);
					// A record is inserted once per applicant, executive and user triple, so
					// repeating the same list adds no duplicates.
					if (executiveId.size() == 0) {
						commonDao.excuteUpdateOrDeleteSQL(sqlSql, assessmentApplicantId, userId,
								assessmentExecutiveId, DateUtil.format(beginTime, "yyyy-MM-dd"),
								DateUtil.format(endTime, "yyyy-MM-dd"));
					}
				}
			}
			logger.jtyInfo("添加考核执行人员");
			return 1;
		} catch (Exception e) {
			logger.error("添加考核执行人员时出错!", e);
			return 0;
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public int addAssessmentEntryResult(String result) {
		try {
			JSONArray jsons = JSONArray.fromObject(result);
			JsonConfig config = new JsonConfig();
			// The cast below relies on this array mode making toJava return an object array rather
			// than a list.
			config.setArrayMode(2);
			config.setRootClass(AssessmentEntryResult.class);
			List obj = Arrays.asList((AssessmentEntryResult[]) JSONSerializer.toJava(jsons, config));
			for (int i = 0; i < obj.size(); i++) {
				AssessmentEntryResult assessmentEntryResult = new AssessmentEntryResult();
				assessmentEntryResult.setAssessmentRecord(((AssessmentEntryResult) obj.get(i)).getAssessmentRecord());
				assessmentEntryResult.setFeedback(((AssessmentEntryResult) obj.get(i)).getFeedback());
				assessmentEntryResult.setQuestionnaireEntry(((AssessmentEntryResult) obj.get(i)).getQuestionnaireEntry());
				// The option is copied only when it carries an id. A missing option object throws
				// and the method returns 0.
				if (((AssessmentEntryResult) obj.get(i)).getQuestionnaireOption().getId() != null) {
					assessmentEntryResult
							.setQuestionnaireOption(((AssessmentEntryResult) obj.get(i)).getQuestionnaireOption());
				}
				assessmentEntryResult.setScore(((AssessmentEntryResult) obj.get(i)).getScore());
				commonDao.saveObject(assessmentEntryResult);
			}
			return 1;
		} catch (Exception e) {
			logger.error("问卷条目结果添加时出错!", e);
			return 0;
		}
	}

	@Override
	public int addAssessmentRecordScore(AssessmentRecord record, String score, Integer taskId) {
		try {
			int id = record.getId();
			// The record is reloaded by id, so only the score from the argument is applied.
			record = (AssessmentRecord) commonDao.getObject(id, AssessmentRecord.class);
			Float assessmentScore = Float.parseFloat(score);
			record.setScore(assessmentScore);
			commonDao.updateObject(record);
		} catch (Exception e) {
			logger.error("问卷条目结果添加时出错!", e);
			return 1;
		}
		try {
			tempTaskDao.deleteTempTask(taskId);
		} catch (Exception e) {
			logger.error("删除临时任务时失败!", e);
			return 2;
		}
		return 0;
	}

	@Override
	public int getTempTaskIsExist(Integer taskId) {
		try {
			TempTask tempTask = (TempTask) commonDao.getObject(taskId, TempTask.class);
			if (tempTask != null) {
				return 1;
			}
			return -1;
		} catch (Exception e) {
			logger.error("问卷条目结果添加时出错!", e);
		}
		return 0;
	}

	private List<Object[]> createTempTasks(List<AssessmentRecordInfo> infoList) {
		List<Object[]> tasks = new ArrayList<Object[]>();
		try {
			String sqlSql = "INSERT INTO temp_task (title,content,Start,Finish,Type,Status,processor_id,turn_url,create_time,update_time) VALUES (?,?,?,?,?,?,?,?,?,?)";
			for (int i = 0; i < infoList.size(); i++) {
				Date date = new Date();
				Object[] task = new Object[10];
				task[0] = infoList.get(i).getTitle();
				task[1] = infoList.get(i).getContent();
				task[2] = DateUtil.format(infoList.get(i).getBeginTime(), "yyyy-MM-dd");
				task[3] = DateUtil.format(infoList.get(i).getEndTime(), "yyyy-MM-dd");
				// Every task gets Type 2 and Status 1. Creation and update times share one
				// timestamp.
				task[4] = 2;
				task[5] = 1;
				task[6] = infoList.get(i).getExecutiveUser();
				task[7] = infoList.get(i).getTurnUrl();
				task[8] = date;
				task[9] = date;
				commonDao.excuteUpdateOrDeleteSQL(sqlSql, task);
			}
		} catch (Exception e) {
			logger.error("创建临时任务时出错!", e);
			// The returned list is never filled, so callers get an empty list on success and null
			// on failure.
			return null;
		}
		return tasks;
	}

	/**
	 *
	 * 根据批次id得到所有的考核记录。<br/>
	 * 
	 * @param assessmentSet
	 * @return
	 */
	private List<AssessmentRecordInfo> queryRecordInfosByBatch(Integer assessmentSet) {
		List<AssessmentRecordInfo> recordInfoList = new ArrayList<AssessmentRecordInfo>();
		try {
			// The left joins let ifnull take the post name, or the project role name when there is
			// no post. Task dates come from the batch, not from each record.
			String sql = "select CONCAT('performanceExam.action?assessmentID=', a.id) as turnUrl, CONCAT(q.name, '(考核对象：', p.name, ')') as title, a.executive_user as executiveUser, s.start_time as beginTime, s.end_time as endTime, CONCAT('考核批次：', s.name, '； 岗位/项目角色', ifnull(e.name, f.name), '； 考核角度', sp.name) as content from assessment_record a join assessment_applicant b on a.applicant_id = b.id join person p on b.person_id = p.id join assessment_executive d on a.assessment_executive = d.id join questionnaire q on d.questionnaire_id = q.id join assessment_post_role c on b.post_role = c.id join s_project_role sp on d.questionnaire_executive = sp.id join assessment_set s on c.assessment_set = s.id left JOIN post e on c.post_id = e.id left JOIN s_project_role f on c.role_id = f.id where c.assessment_set = ?";
			SQLQuery sqlQuery = commonDao.findObjectsBySQL(sql);
			sqlQuery.addScalar("turnUrl", Hibernate.STRING);
			sqlQuery.addScalar("title", Hibernate.STRING);
			sqlQuery.addScalar("executiveUser", Hibernate.INTEGER);
			sqlQuery.addScalar("beginTime", Hibernate.DATE);
			sqlQuery.addScalar("endTime", Hibernate.DATE);
			sqlQuery.addScalar("content", Hibernate.STRING);
			sqlQuery.setParameter(0, assessmentSet);
			List list = WarningUtil.getListByCast(sqlQuery.list());
			Iterator iterator = list.iterator();
			Object[] object;
			while (iterator.hasNext()) {
				// Array positions follow the addScalar order: turnUrl, title, executiveUser,
				// beginTime, endTime, content.
				object = (Object[]) iterator.next();
				AssessmentRecordInfo ari = new AssessmentRecordInfo();
				ari.setBeginTime((Date) object[3]);
				ari.setEndTime((Date) object[4]);
				ari.setExecutiveUser((Integer) object[2]);
				ari.setTitle((String) object[1]);
				ari.setContent((String) object[5]);
				ari.setTurnUrl((String) object[0]);
				recordInfoList.add(ari);
			}
		} catch (Exception e) {
			logger.error("得到批次对应的考核记录时出错!", e);
			return null;
		}
		return recordInfoList;
	}

	@Override
	@SendMessage
	public int addAssessmentTempTask(User user, Integer assessmentSetId) {
		try {
			// A null result from the query throws on isEmpty and returns 0. Returns -1 when the
			// batch has no records and 1 after the status change.
			List<AssessmentRecordInfo> infoList = queryRecordInfosByBatch(assessmentSetId);
			if (!infoList.isEmpty()) {
				// A failure inside createTempTasks is logged there and does not stop the status
				// change below.
				createTempTasks(infoList);
				final SAssessmentsetStatus status = new SAssessmentsetStatus();
				final AssessmentSet assessment = new AssessmentSet();
				// Only the id and status are set on this batch object before it is handed to
				// modifyAssessmentBatch.
				status.setId((short) 4);
				assessment.setSAssessmentsetStatus(status);
				assessment.setId(assessmentSetId);
				// 修改批次所处的状态。
				modifyAssessmentBatch(assessment);
				logger.jtyInfo("对批次: " + assessment.getName() + " 执行考核");
				return 1;
			}
		} catch (Exception e) {
			logger.error("执行考核时出错!", e);
			return 0;
		}
		return -1;

	}

	public boolean getQuestionnaireExecutive(Integer assessmentSetId) {
		// True when the number of executive rows, excluding questionnaire_executive 6, equals the
		// number of executives with at least one linked user.
		final String str = "SELECT ae.questionnaire_executive FROM assessment_post_role apr,assessment_executive ae WHERE apr.assessment_set=? AND apr.id=ae.post_role  and ae.questionnaire_executive  != 6";
		SQLQuery query = commonDao.findObjectsBySQL(str);
		query.setParameter(0, assessmentSetId);
		List list = WarningUtil.getListByCast(query.list());
		List list1 = commonDao.findObjectsByQuery(
				"select count(aeu.id.user.id) from AssessmentExecutiveUser aeu left join aeu.id.assessmentExecutive ae left join ae.assessmentPostRole apr left join apr.assessmentSet aset where aset.id=?  group by ae.id",
				assessmentSetId, 0);

		if (list.size() == list1.size()) {
			return true;
		}
		return false;
	}

	@Override
	@SendMessage
	public int addReportTempTask(User user, Integer assessmentSetId) {
		try {
			String str = "SELECT a.assessmentPostRole.id FROM AssessmentApplicant a WHERE a.assessmentPostRole.assessmentSet.id =? GROUP BY a.assessmentPostRole.id";
			final List assessmentApplicants = commonDao.findObjectsByQuery(str, assessmentSetId, 0);
			int result = 0;
			// Check order: -1 no applicants, -2 some post roles lack applicants, -3 some post
			// roles lack executives, -4 per getQuestionnaireExecutive. The first failing check
			// wins.
			if (assessmentApplicants.isEmpty()) {
				result = -1;
			} else {
				List list = commonDao.findObjectsByQuery(
						"SELECT b.id FROM AssessmentPostRole b WHERE b.assessmentSet.id =?", assessmentSetId, 0);
				List list1 = null;
				if (assessmentApplicants.size() < list.size()) {
					result = -2;
				} else if ((list1 = commonDao.findObjectsByQuery(
						"select a.assessmentPostRole.id from AssessmentExecutive a where a.assessmentPostRole.assessmentSet.id =? GROUP BY a.assessmentPostRole.id",
						assessmentSetId, 0)).size() < list.size()) {
					result = -3;
				} else if (!getQuestionnaireExecutive(assessmentSetId)) { // 判断问卷类绩效考核是否设置可执行人员
					result = -4;
				}
			}
			if (result < 0) {
				return result;
			}
			String sql = "select a.* from assessment_applicant a, assessment_post_role b where a.post_role = b.id and b.assessment_set = ?";
			SQLQuery sqlQuery = commonDao.findObjectsBySQL(sql);
			sqlQuery.setParameter(0, assessmentSetId);
			sqlQuery.addEntity(AssessmentApplicant.class);
			List<AssessmentApplicant> assessmentApplicantList = WarningUtil.getListByCast(sqlQuery.list());
			this.attachNewReports(assessmentApplicantList);
			// Failures while creating report tasks are only logged. The batch status is still set
			// to 2 afterward.
			try {
				String title = "填写述职报告";
				String sqlSql = "INSERT INTO temp_task (title,content,START,Finish,TYPE,STATUS,processor_id,turn_url,create_time,update_time) VALUES (?,?,?,?,?,?,?,?,?,?)";
				for (int i = 0; i < assessmentApplicantList.size(); i++) {
					Date date = new Date();
					User person = (User) commonDao.getObject(assessmentApplicantList.get(i).getPerson().getId(),
							User.class);
					if (person != null) {
						StringBuffer buffer = new StringBuffer();
						buffer.append("openWorkReport.action?applicantID=").append(assessmentApplicantList.get(i).getId());
						String content = "";
						// The post name takes precedence over the project role name. If neither is
						// set, only the requirement line is written.
						if (assessmentApplicantList.get(i).getAssessmentPostRole().getPost() != null) {
							content = "述职岗位：" + (assessmentApplicantList.get(i).getAssessmentPostRole().getPost().getName()) + "<br>";
						} else if ((assessmentApplicantList.get(i).getAssessmentPostRole().getSProjectRole()) != null) {
							content = "述职项目角色：" + (assessmentApplicantList.get(i).getAssessmentPostRole().getSProjectRole().getName()) + "<br>";
						}
						if (assessmentApplicantList.get(i).getAssessmentPostRole().getAssessmentReportTemplate() == null) {
							content += "述职要求：无";
						} else {
							content += "述职要求："
									+ assessmentApplicantList.get(i).getAssessmentPostRole().getAssessmentReportTemplate()
											.getRequirement();
						}
						Object[] paramArray = new Object[10];
						paramArray[0] = title;
						paramArray[1] = content;
						// The task start comes from the applicant's report creation time, and the
						// finish from the batch end time.
						paramArray[2] = DateUtil.format(assessmentApplicantList.get(i).getAssessmentReport().getCreateTime(),
								"yyyy-MM-dd");
						paramArray[3] = DateUtil.format(assessmentApplicantList.get(i).getAssessmentPostRole()
								.getAssessmentSet().getEndTime(), "yyyy-MM-dd");
						paramArray[4] = 2;
						paramArray[5] = 1;
						// The person id is stored as processor_id, and a task is written only when
						// a User is found under that id.
						paramArray[6] = assessmentApplicantList.get(i).getPerson().getId();
						paramArray[7] = buffer.toString();
						paramArray[8] = date;
						paramArray[9] = date;
						commonDao.excuteUpdateOrDeleteSQL(sqlSql, paramArray);
					}
				}
			} catch (Exception e) {
				logger.error("创建临时任务时出错!", e);
			}
			// 修改批次所处的状态。
			final SAssessmentsetStatus status = new SAssessmentsetStatus();
			final AssessmentSet assessmentSet = new AssessmentSet();
			status.setId((short) 2);
			assessmentSet.setSAssessmentsetStatus(status);
			assessmentSet.setId(assessmentSetId);
			modifyAssessmentBatch(assessmentSet);
			// get(0) assumes a non-empty list, which the -1 check above provides when both queries
			// return the same applicants.
			logger.jtyInfo(
					"对批次： " + assessmentApplicantList.get(0).getAssessmentPostRole().getAssessmentSet().getName()
							+ " 执行述职。");
			return 1;
		} catch (Exception e) {
			logger.error("启动述职时出错!", e);
			return 0;
		}
	}

	/**
	 * 
	 * 给每一个员工发送消息。<br/>
	 * 
	 * @param assessmentApplicantId
	 *            考核对象的id。
	 * @param result
	 *            发送的消息内容。
	 * @param user
	 *            发送消息的用户
	 * @return 0:添加成功;1:添加失败
	 */
	@Override
	public int addPersonResultMessage(String assessmentApplicantId, String result, User user) {
		try {
			// 1.查出对应考核对象
			String hql = "from AssessmentApplicant a where a.id in (:ids)";
			Map<String, Object> map = new HashMap<String, Object>();
			// ids is a comma-separated string parsed into Integers. The same string is parsed
			// again when marking feedback.
			Object[] ids = CommonTools.stringToObjectArr(assessmentApplicantId, ",", Integer.class);
			map.put("ids", ids);
			// Integer.MAX_VALUE places no practical limit on the number of applicants loaded.
			List list = commonDao.findObjectsByQueryNamedParam(hql, map, Integer.MAX_VALUE);
			List<Message> messageList = new ArrayList<Message>();
			messageList = buildFeedbackMessages(list, result);
			for (Message message : messageList) {
				messageDao.addSendOne2OneMessage(message.getUser(), user, message);
			}
			// Messages are sent before the applicants are marked, so sent messages remain even if
			// marking fails and this returns 1.
			return markApplicantsFeedback(assessmentApplicantId);
		} catch (Exception e) {
			logger.error("发布个人考核结果时出错!", e);
			return 1;
		}
	}

	/**
	 * 修改考核对象的状态。<br/>
	 * 
	 * @param assessmentApplicantId
	 * @return 0 :成功 <br/>
	 *         1 :失败
	 */
	private int markApplicantsFeedback(String assessmentApplicantId) {
		try {
			// Sets isFeedback to 1 for every listed applicant in one bulk update. Returns 0 on
			// success and 1 on error.
			String stringToObjectArr = "update AssessmentApplicant as a set a.isFeedback=1 where a.id in(:ids)";
			Map<String, Object> map = new HashMap<String, Object>();
			Object[] ids = CommonTools.stringToObjectArr(assessmentApplicantId, ",", Integer.class);
			map.put("ids", ids);
			commonDao.excuteUpdateOrDeleteByNamedParam(stringToObjectArr, map);
			return 0;
		} catch (Exception e) {
			logger.error("修改考核对象的状态时出错!", e);
			return 1;
		}
	}

}
