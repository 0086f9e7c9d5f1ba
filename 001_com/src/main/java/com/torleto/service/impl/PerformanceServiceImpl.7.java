package com.torleto.service.impl;

import com.torleto.Core.JsonPage;
import com.torleto.dao.CommonDao;
import com.torleto.domain.AssessmentApplicant;
import com.torleto.domain.AssessmentAspectResult;
import com.torleto.domain.AssessmentAspectResultId;
import com.torleto.domain.AssessmentExecutiveResult;
import com.torleto.domain.AssessmentExecutiveResultId;
import com.torleto.domain.AssessmentRecord;
import com.torleto.domain.AssessmentReport;
import com.torleto.domain.AssessmentSet;
import com.torleto.domain.Message;
import com.torleto.domain.Person;
import com.torleto.domain.User;
import com.torleto.service.PerformanceService;
import com.torleto.utils.CommonTools;
import com.torleto.utils.WarningUtil;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.JtyLogger;
import org.hibernate.Hibernate;
import org.hibernate.SQLQuery;
import org.springframework.stereotype.Service;

@Service("performanceService")
public class PerformanceServiceImpl implements PerformanceService {
	@Resource
	private CommonDao commonDao;

	private static JtyLogger logger = JtyLogger.getLogger(
			PerformanceService.class, "绩效管理模块");

	@SuppressWarnings("unchecked")
	private List<Message> buildFeedbackMessages(
			List<AssessmentApplicant> lstApplicant, String batchIds) {
		List<Message> lstMessage = new ArrayList<Message>();
		try {
			Message mesageInfo = null;
			String url = "";
			String title = "";
			List<User> lstUser = null;

			for (int i = 0; i < lstApplicant.size(); i++) {
				mesageInfo = new Message();
				// One feedback message per applicant, linking to its result page together with the
				// batch ids passed in.
				url = "personResultFeedback.action?applicantId="
						+ lstApplicant.get(i).getId() + "&batchIds=" + batchIds;
				title = "考核结果反馈单" + "(" + "考核批次："
						+ lstApplicant.get(i).getAssessmentPostRole()
								.getAssessmentSet().getName() + ")";
				lstUser = commonDao.findObjectsByQuery(
						"from User u where u.person.id=?", lstApplicant.get(i)
								.getPerson().getId(), 1);
				mesageInfo.setCreateDate(new Date());
				mesageInfo.setTitle(title);
				mesageInfo.setUrl(url);
				// Each applicant's person must have at least one User. Otherwise get(0) throws and
				// the whole method returns null, not a partial list.
				mesageInfo.setUser(lstUser.get(0));
				lstMessage.add(mesageInfo);
			}
			return lstMessage;
		} catch (Exception e) {
			logger.error("发布个人考核结果时出错!", e);
			return null;
		}
	}

	private int attachNewReports(List<AssessmentApplicant> lstApplicant) {
		int result = 0;
		try {
			List<AssessmentApplicant> lstAppPending = new ArrayList<AssessmentApplicant>();
			for (AssessmentApplicant tmpAssessmentApplicant : lstApplicant) {
				AssessmentReport report = new AssessmentReport();
				// 为执行人建立述职报告
				report.setCreateTime(new Date());
				report.setIsCommitted((byte) 0);
				// Each report is saved before it is linked, then all applicants are updated
				// together. Returns 1 on success, 0 on any error.
				commonDao.saveObject(report);
				tmpAssessmentApplicant.setAssessmentReport(report);
				lstAppPending.add(tmpAssessmentApplicant);
			}
			// 一起保存进objects
			commonDao.batchUpdate(lstAppPending);
			result = 1;
		} catch (Exception e) {
			result = 0;
			logger.error("添加述职报告时出错!", e);
		}
		return result;
	}

	@Override
	public Integer deleteAssessmentTempTask(AssessmentSet assessmentSet)
			throws Exception {
		AssessmentSet storedSet = commonDao.getObject(assessmentSet.getId(),
				AssessmentSet.class);
		if (storedSet == null) {
			return 0;
		}
		String tempName = storedSet.getName();
		// The stored name overwrites the incoming one, so modifyAssessmentBatch receives the name
		// already on record.
		assessmentSet.setName(tempName);
		SQLQuery sqlQuery = null;
		List<Integer> lstAssessmentRecordID = new ArrayList<Integer>();
		String assessmentSql = "select a.id as recordId from assessment_record a join assessment_applicant b on a.applicant_id = b.id join assessment_post_role c on b.post_role = c.id join assessment_set s on c.assessment_set = s.id where c.assessment_set = ?";
		sqlQuery = commonDao.findObjectsBySQL(assessmentSql);
		sqlQuery.addScalar("recordId", Hibernate.INTEGER);
		sqlQuery.setParameter(0, assessmentSet.getId());
		List<Integer> lstRecord = (List<Integer>) WarningUtil.getListByCast(sqlQuery.list());
		for (Integer id : lstRecord) {
			lstAssessmentRecordID.add(id);
		}
		if (lstAssessmentRecordID.size() > 0) {
			String hql = null;
			String tempTaskUrl = null;
			List<String> lstTaskUrl = new ArrayList<String>();
			List<Integer> lstID = new ArrayList<Integer>();
			for (int i = 0; i < lstAssessmentRecordID.size(); i++) {
				tempTaskUrl = "performanceExam.action?assessmentID="
						+ lstAssessmentRecordID.get(i);
				lstTaskUrl.add(tempTaskUrl);
				// The status is the same on every pass, so lstID ends up holding either all record
				// ids or none.
				if (assessmentSet.getSAssessmentsetStatus().getId() == 1) {
					lstID.add(lstAssessmentRecordID.get(i));
				}
			}
			if (lstID.size() > 0) {
				// Only for status 1: clear record scores, then delete their entry results. Temp
				// tasks below are deleted whatever the status.
				hql = "update assessment_record set score = null where id in (:recordIds)";
				Map<String, List<Integer>> param = new HashMap<String, List<Integer>>();
				param.put("recordIds", lstID);
				SQLQuery q = commonDao.findObjectsBySQL(hql);
				q.setProperties(param);
				q.executeUpdate();

				hql = "delete from assessment_entry_result where assessment_entry_result.record_id in (:recordIds)";
				q = commonDao.findObjectsBySQL(hql);
				q.setProperties(param);
				q.executeUpdate();
			}
			hql = "delete from temp_task where temp_task.Type = 2 and temp_task.turn_url in (:taskUrls)";
			Map<String, List<String>> param = new HashMap<String, List<String>>();
			param.put("taskUrls", lstTaskUrl);
			SQLQuery q = commonDao.findObjectsBySQL(hql);
			q.setProperties(param);
			q.executeUpdate();
		}
		// Aggregate scores are only built after the batch update succeeds. A failure while
		// building them is logged, and the method still returns 1.
		if (modifyAssessmentBatch(assessmentSet) == 0) {
			return 0;
		}
		// 保存被考核人综合成绩
		if (assessmentSet.getSAssessmentsetStatus().getId()
				.equals(Short.valueOf("5"))) {
			Integer batchId = assessmentSet.getId();
			try {
				List<AssessmentApplicant> listUpdateApp = new ArrayList<AssessmentApplicant>();
				List<AssessmentExecutiveResult> listInsertExc = new ArrayList<AssessmentExecutiveResult>();
				List<AssessmentAspectResult> listInsertAsp = new ArrayList<AssessmentAspectResult>();
				// 员工归属对象综合成绩
				List<AssessmentRecord> list = aggregateRecordScores(batchId
						.toString(), null);
				listUpdateApp = updateApplicantComposite(list);

				// 员工归属对象各角度成绩
				List<AssessmentRecord> list1 = aggregateRecordScores(batchId
						.toString(), "byExecutive");
				listInsertExc = buildExecutiveResults(list1);

				List<AssessmentRecord> list2 = buildAspectRecords(batchId);
				listInsertAsp = buildAspectResults(list2);

				commonDao.batchUpdate(listUpdateApp);
				commonDao.batchSaveOrUpdate(listInsertExc);
				commonDao.batchSaveOrUpdate(listInsertAsp);
			} catch (Exception e) {
				logger.error("更新被考核人各方面成绩时出错!", e);
			}
		}
		return 1;
	}

	@Override
	public Integer deleteReportTempTask(AssessmentSet assessmentSet,
			boolean deleteReports) {
		try {
			AssessmentSet storedSet = commonDao.getObject(assessmentSet.getId(),
					AssessmentSet.class);
			if (storedSet == null) {
				return 0;
			}
			String tempName = storedSet.getName();
			assessmentSet.setName(tempName);
			SQLQuery sqlQuery = null;
			String assessmentSql = "select a.* from assessment_applicant a, assessment_post_role b where a.post_role = b.id and b.assessment_set = ?";
			sqlQuery = commonDao.findObjectsBySQL(assessmentSql);
			sqlQuery.setParameter(0, assessmentSet.getId());
			sqlQuery.addEntity(AssessmentApplicant.class);
			List<AssessmentApplicant> listApplicants = (List<AssessmentApplicant>) WarningUtil
					.getListByCast(sqlQuery.list());
			List<Integer> lstReportID = new ArrayList<Integer>();

			if (listApplicants != null && listApplicants.size() > 0) {
				StringBuffer addRedirectStr = new StringBuffer();
				for (int i = 0; i < listApplicants.size(); i++) {
					addRedirectStr.append("openWorkReport.action?applicantID=")
							.append(listApplicants.get(i).getId());
					if (i < listApplicants.size() - 1) {
						addRedirectStr.append(",");
					}

					if (listApplicants.get(i).getAssessmentReport() != null) {
						lstReportID.add(listApplicants.get(i).getAssessmentReport()
								.getId());
					}
				}
				// Reports are deleted when the caller asks for it or when the set is in status 1.
				// Temp tasks are deleted in either case.
				if (lstReportID.size() > 0
						&& (deleteReports || assessmentSet.getSAssessmentsetStatus()
								.getId() == 1)) {
					String hql = "delete from AssessmentReport r where r.id in (:ids)";
					Map<String, Object[]> param = new HashMap<String, Object[]>();
					param.put("ids", lstReportID.toArray());
					commonDao.excuteUpdateOrDeleteByNamedParam(hql, param);
				}

				if (addRedirectStr.length() != 0) {
					String hql = "delete from TempTask t where t.STemptaskType.id = 2 and t.turnUrl in (:ids)";
					Map<String, Object[]> param = new HashMap<String, Object[]>();
					// Applicant ids are plain integers and hold no comma, so splitting the joined
					// string gives back exactly one URL per applicant.
					param.put("ids", addRedirectStr.toString().split(","));// 此处要注意，要把字符串转化为字符串数组
					commonDao.excuteUpdateOrDeleteByNamedParam(hql, param);
				}
			}
			// When reports are being deleted, the batch itself is left unchanged.
			if (!deleteReports) {
				modifyAssessmentBatch(assessmentSet);
			}

		} catch (Exception e) {
			logger.error("删除述职的临时任务时出错!", e);
			return 0;
		}
		return 1;
	}

	// 根据被考核人ID找到其所有考核记录，再查出对应的条目结果
	@Override
	@SuppressWarnings( { "unchecked", "unchecked" })
	public JsonPage listFeedbackForPerson(Integer applicantId) {
		JsonPage jsonPage = new JsonPage();
		try {
			// The set removes duplicate record ids. It keeps no order, so the id list passed on is
			// unordered.
			HashSet<Integer> set = new HashSet<Integer>();
			StringBuffer sb = new StringBuffer();
			String hql = "select a.id from AssessmentRecord a where a.assessmentApplicant.id=?";
			set.addAll((List<Integer>) commonDao.findObjectsByQuery(hql,
					applicantId, Integer.MAX_VALUE));
			for (Integer id : set) {
				sb.append(id).append(",");
			}
			// With no records the buffer is empty, substring(0, -1) throws, and the method returns
			// null instead of an empty page.
			jsonPage.setRoot(findEntryResultsWithFeedback(sb
					.substring(0, sb.length() - 1)));
		} catch (Exception e) {
			logger.error("查看对被考核人的建议时出错!", e);
			return null;
		}

		return jsonPage;
	}

	@Override
	@SuppressWarnings("unchecked")
	public JsonPage listExecutiveWeight(Integer postRoleId) {
		JsonPage jsonPage = new JsonPage();
		try {
			String hql = "from AssessmentExecutive a where a.assessmentPostRole.id=? order by a.id";
			jsonPage.setRoot(commonDao.findObjectsByQuery(hql, postRoleId,
					Integer.MAX_VALUE));
		} catch (Exception e) {
			logger.error("检索考核角度时出错!", e);
			return null;
		}
		return jsonPage;
	}

	@Override
	@SuppressWarnings("unchecked")
	public JsonPage listPersonForReport(String id) {
		JsonPage jsonPage = new JsonPage();
		try {
			String hql = "from AssessmentApplicant a where a.assessmentPostRole.assessmentSet.id=? order by a.assessmentPostRole.assessmentSet.id";
			List<AssessmentApplicant> applicants = commonDao
					.findObjectsByQuery(hql, Integer.valueOf(id), Integer.MAX_VALUE);
			for (AssessmentApplicant applicant : applicants) {
				if (applicant.getAssessmentReport() != null) {
					// Execution status is set only for applicants that have a report. A committed
					// flag of 0 means not yet executed.
					if (applicant.getAssessmentReport().getIsCommitted().equals(
							Byte.valueOf("0"))) {
						applicant.setExecuteStatus("未执行");
					} else {
						applicant.setExecuteStatus("已执行");
					}
				}
			}
			jsonPage.setRoot(applicants);
		} catch (Exception e) {
			logger.error("检索述职报告执行人时出错!", e);
			return null;
		}
		return jsonPage;
	}

	@SuppressWarnings("unchecked")
	private List<AssessmentSet> findAssessmentSetsForUser(String hqlSet,
			User user) throws Exception {
		List<AssessmentSet> lstBatch = commonDao.findObjectsByQuery(hqlSet,
				null, Integer.MAX_VALUE);
		List<AssessmentSet> listSqts = new ArrayList<AssessmentSet>();
		String rab = "from RUserAssessmentSet ru where ru.user.id=? and ru.assessmentSet.id=? and ru.SDataPrivilege.id != 2";
		List<?> tempList = null;
		for (AssessmentSet assessmentSet : lstBatch) {
			// The owner of a set sees it directly. Anyone else needs a RUserAssessmentSet row
			// whose privilege id is not 2.
			if (assessmentSet.getUser() != null
					&& assessmentSet.getUser().getId().equals(user.getId())) {
				listSqts.add(assessmentSet);
			} else {
				// R_user_assessment_set
				tempList = commonDao.findObjectsByQuery(rab, new Object[] {
						user.getId(), assessmentSet.getId() }, Integer.MAX_VALUE);
				if (tempList.size() > 0) {
					listSqts.add(assessmentSet);
				}
				tempList.clear();
			}
		}
		return listSqts;
	}

	@Override
	@SuppressWarnings("unchecked")
	public JsonPage listWorkReportForPerson(String applicantId, String batchs,
			User user) {
		if (applicantId.equals("")) {
			return null;
		}
		JsonPage jsonPage = new JsonPage();
		try {
			// 得到所有相关批次ID
			List<Object> list = new ArrayList<Object>();
			AssessmentApplicant applicant = commonDao.getObject(Integer
					.valueOf(applicantId), AssessmentApplicant.class);
			// The root list layout is: [0] this applicant, [1] the same person's applicants for
			// the same post or project role, [2] executive results, [3] aspect results.
			list.add(applicant);// 第一个元素放置被考核人
			Person person = applicant.getPerson();
			Integer postId = Integer.valueOf(-1);
			Short projectId = Short.valueOf((short) -1);
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("personId", person.getId());

			// With no batches given, every status 5 set the user may see is used, joined as
			// "3,7,9". If there are none, batchs stays blank.
			if (StringUtils.isBlank(batchs)) {
				String hqlSet = "from AssessmentSet a where a.SAssessmentsetStatus.id=5 order by a.endTime desc,a.id";
				List<AssessmentSet> listSets = findAssessmentSetsForUser(hqlSet,
						user);
				if (listSets.size() > 0) {
					batchs = "";
					for (AssessmentSet assessmentSet : listSets) {
						batchs += (assessmentSet.getId() + ",");
					}
					batchs = batchs.substring(0, batchs.length() - 1);
				}
			}
			String batch = " and a.assessmentPostRole.assessmentSet.id in (:batchIds) ";
			param.put("batchIds", CommonTools.stringToObjectArr(batchs, ",",
					Integer.class));

			String hql = null;
			List<AssessmentApplicant> applicants = null;
			if (applicant.getAssessmentPostRole().getPost() != null) {// 第二个元素放list<executor>
				postId = applicant.getAssessmentPostRole().getPost().getId();
				param.put("postId", postId);
				hql = "from AssessmentApplicant a where a.person.id=:personId "
						+ batch
						+ " and a.assessmentPostRole.post.id=:postId order by a.assessmentPostRole.assessmentSet.endTime DESC";
				applicants = commonDao.findObjectsByQueryNamedParam(hql, param,
						Integer.MAX_VALUE);
			} else if (applicant.getAssessmentPostRole().getSProjectRole() != null) {
				projectId = applicant.getAssessmentPostRole().getSProjectRole()
						.getId();
				param.put("roleId", projectId);
				hql = "from AssessmentApplicant a where a.person.id=:personId "
						+ batch
						+ " and a.assessmentPostRole.SProjectRole.id=:roleId order by a.assessmentPostRole.assessmentSet.endTime DESC";
				applicants = commonDao.findObjectsByQueryNamedParam(hql, param,
						Integer.MAX_VALUE);
			} else {
				return null;
			}

			if (applicants.size() == 0) {
				return null;
			}
			list.add(applicants);

			// 第三个元素放各角度结果，第四个元素放各方面结果
			Map<String, Object> map = new HashMap<String, Object>();
			List<Integer> lst = new ArrayList<Integer>();
			for (AssessmentApplicant a : applicants) {
				lst.add(a.getId());
			}
			map.put("applicantIds", lst);

			hql = "from AssessmentExecutiveResult a where a.id.assessmentApplicant.id in (:applicantIds) ";
			if (StringUtils.isNotBlank(batchs)) {
				hql += " and a.id.assessmentApplicant.assessmentPostRole.assessmentSet.id in (:batchIds) ";
				map.put("batchIds", CommonTools.stringToObjectArr(batchs, ",",
						Integer.class));
			}
			hql += " order by a.id.assessmentApplicant.assessmentPostRole.assessmentSet.id";
			list.add(commonDao.findObjectsByQueryNamedParam(hql, map,
					Integer.MAX_VALUE));
			hql = "from AssessmentAspectResult a where a.id.assessmentApplicant.id in (:applicantIds)";
			// This reuses map, which holds batchIds only under the same isNotBlank condition that
			// adds the clause here.
			if (StringUtils.isNotBlank(batchs)) {
				hql += " and a.id.assessmentApplicant.assessmentPostRole.assessmentSet.id in (:batchIds) ";
			}
			list.add(commonDao.findObjectsByQueryNamedParam(hql, map,
					Integer.MAX_VALUE));
			jsonPage.setRoot(list);
		} catch (Exception e) {
			logger.error("获得个人考核结果反馈信息时出错!", e);
			return null;
		}
		return jsonPage;
	}

	private List<AssessmentApplicant> updateApplicantComposite(
			List<AssessmentRecord> lstRecord) {
		List<AssessmentApplicant> result = new ArrayList<AssessmentApplicant>();
		try {
			AssessmentApplicant applicant = null;
			List<Integer> lstPostId = new ArrayList<Integer>();
			// 计算lstRecord中有多少个岗位
			for (AssessmentRecord temp : lstRecord) {
				if (!lstPostId.contains(temp.getAssessmentApplicant()
						.getAssessmentPostRole().getId())) {
					lstPostId.add(temp.getAssessmentApplicant()
							.getAssessmentPostRole().getId());
				}
			}
			List<AssessmentRecord> lstTemp = new ArrayList<AssessmentRecord>();
			for (Integer id : lstPostId) {
				// 对每一个岗位排一次序
				for (AssessmentRecord temp : lstRecord) {
					if (id.equals(temp.getAssessmentApplicant()
							.getAssessmentPostRole().getId())) {
						lstTemp.add(temp);
					}
				}
				// This sets rank, total and average on the shared record objects, which the loop
				// below then copies. lstTemp is cleared so each post role is ranked only against
				// its own records.
				calculateRanks(lstTemp);// 在这里，是更改了对象的值
				lstTemp.clear();
			}
			// Each applicant is reloaded by id, and the ranked figures are copied onto it for the
			// caller's batch update. Returns null on any error.
			for (AssessmentRecord tempRecord : lstRecord) {
				applicant = commonDao.getObject(tempRecord.getAssessmentApplicant().getId(),
						AssessmentApplicant.class);
				applicant.setAverageScore(tempRecord.getAvgScore());
				applicant.setScore(tempRecord.getScore());
				applicant.setRank(tempRecord.getRank());
				applicant.setTotal(tempRecord.getTotal());
				result.add(applicant);
			}
		} catch (Exception e) {
			logger.error("更新被考核人综合成绩时出错!", e);
			return null;
		}

		return result;

	}

	private List<AssessmentExecutiveResult> buildExecutiveResults(
			List<AssessmentRecord> lstRecord) {
		List<AssessmentExecutiveResult> lstExecutiveResult = new ArrayList<AssessmentExecutiveResult>();
		try {
			List<Integer> lstID = new ArrayList<Integer>();
			for (AssessmentRecord temp : lstRecord) {
				if (!lstID.contains(temp.getAssessmentExecutive().getId())) {
					lstID.add(temp.getAssessmentExecutive().getId());
				}
			}
			List<AssessmentRecord> lstTemp = new ArrayList<AssessmentRecord>();
			// Records are ranked per executive, so rank and total count only within that
			// executive's records.
			for (Integer id : lstID) {
				for (AssessmentRecord temp : lstRecord) {
					if (id.equals(temp.getAssessmentExecutive().getId())) {
						lstTemp.add(temp);
					}
				}
				calculateRanks(lstTemp);
				lstTemp.clear();
			}

			for (AssessmentRecord record : lstRecord) {
				AssessmentExecutiveResult result = new AssessmentExecutiveResult();
				AssessmentExecutiveResultId resultId = new AssessmentExecutiveResultId();
				resultId.setAssessmentApplicant(record.getAssessmentApplicant());
				resultId.setAssessmentExecutive(record.getAssessmentExecutive());
				// The key is applicant plus executive, so the caller's saveOrUpdate replaces any
				// earlier result for that pair.
				result.setId(resultId);// 只此两项
				result.setScore(record.getScore());
				result.setAverageScore(record.getAvgScore());
				result.setRank(record.getRank());
				result.setTotal(record.getTotal());
				lstExecutiveResult.add(result);
			}
		} catch (Exception e) {
			logger.error("更新被考核人各角度考核结果时出错!", e);
			return null;
		}
		return lstExecutiveResult;
	}

	private List<AssessmentAspectResult> buildAspectResults(
			List<AssessmentRecord> lstRecord) {
		List<AssessmentAspectResult> lstAspectResult = new ArrayList<AssessmentAspectResult>();
		try {
			List<Integer> lstPostId = new ArrayList<Integer>();
			for (AssessmentRecord temp : lstRecord) {
				if (!lstPostId.contains(temp.getAssessmentApplicant()
						.getAssessmentPostRole().getId())) {
					lstPostId.add(temp.getAssessmentApplicant()
							.getAssessmentPostRole().getId());
				}
			}
			List<Short> lstAspectId = new ArrayList<Short>();
			for (AssessmentRecord temp : lstRecord) {
				if (!lstAspectId.contains(temp.getSQuestionnaireAspect().getId())) {
					lstAspectId.add(temp.getSQuestionnaireAspect().getId());
				}
			}
			List<AssessmentRecord> lstTemp = new ArrayList<AssessmentRecord>();
			// Aspects are ranked separately inside each post role. Groups with no records make
			// calculateRanks do nothing.
			for (Integer postId : lstPostId) {
				// 按岗位和方面分组排名
				for (Short aspectId : lstAspectId) {
					for (AssessmentRecord temp : lstRecord) {
						if (postId.equals(temp.getAssessmentApplicant()
								.getAssessmentPostRole().getId())
								&& aspectId.equals(temp.getSQuestionnaireAspect()
										.getId())) {
							lstTemp.add(temp);
						}
					}
					calculateRanks(lstTemp);
					lstTemp.clear();
				}
			}
			for (AssessmentRecord record : lstRecord) {
				AssessmentAspectResult result = new AssessmentAspectResult();
				AssessmentAspectResultId resultId = new AssessmentAspectResultId();
				resultId.setAssessmentApplicant(record.getAssessmentApplicant());
				resultId.setSQuestionnaireAspect(record.getSQuestionnaireAspect());
				// The key is applicant plus aspect.
				result.setId(resultId);// 只此两项
				result.setScore(record.getScore());
				result.setAverageScore(record.getAvgScore());
				result.setRank(record.getRank());
				result.setTotal(record.getTotal());
				lstAspectResult.add(result);
			}
		} catch (Exception e) {
			logger.error("更新被考核人各方面考核结果时出错!", e);
			return null;
		}
		return lstAspectResult;
	}

	// 按分数从高到低计算名次（同分同名次），并写入总人数和平均分
	private static void calculateRanks(List<AssessmentRecord> lstRecord) {
		try {
			List<Float> lstSocre = new ArrayList<Float>();
			float total = 0f;
			Map<Float, Integer> mapResult = new HashMap<Float, Integer>();
			for (AssessmentRecord temp : lstRecord) {
				lstSocre.add(temp.getScore());
				total += temp.getScore();
			}
			Collections.sort(lstSocre, Collections.reverseOrder());
			Float tempScore = -1f;
			int rank = 0;
			for (Float f : lstSocre) {
				// Float keys match by equals, so tied scores share one map entry and one rank.
				boolean contains = tempScore.equals(f);
				if (!contains) {
					tempScore = f;
					rank += 1;
					mapResult.put(f, rank);
				} else {
					rank += 1;
				}
			}
			for (AssessmentRecord temp : lstRecord) {
				temp.setRank(mapResult.get(temp.getScore()));
				temp.setTotal(lstRecord.size());
				temp.setAvgScore(total / lstRecord.size());
			}
		} catch (Exception e) {
			logger.error("计算成绩排名时出错!", e);
		}
	}

}
