package com.torleto.service.impl;

import com.torleto.Core.JsonPage;
import com.torleto.beans.AssessmentExecutiveAspect;
import com.torleto.dao.CommonDao;
import com.torleto.domain.AssessmentApplicant;
import com.torleto.domain.AssessmentEntryResult;
import com.torleto.domain.AssessmentRecord;
import com.torleto.domain.QuestionnaireAspect;
import com.torleto.domain.QuestionnaireEntry;
import com.torleto.domain.QuestionnaireOption;
import com.torleto.domain.SQuestionnaireAspect;
import com.torleto.domain.SQuestionnaireSubject;
import com.torleto.domain.User;
import com.torleto.service.PerformanceService;
import com.torleto.utils.CommonTools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import org.apache.log4j.JtyLogger;
import org.springframework.stereotype.Service;

/**
 * 绩效考核服务类
 */
@Service("performanceService")
public class PerformanceServiceImpl implements PerformanceService {

	private static JtyLogger logger = JtyLogger.getLogger(PerformanceService.class, "绩效管理模块");
	@Resource
	private CommonDao commonDao;

	@Override
	public int modifyQuestionnaireSubject(QuestionnaireEntry questionnaireEntry) {
		try {
			if (questionnaireEntry.getId() == null || questionnaireEntry.getId() == 0) {
				return 0;
			}

			QuestionnaireEntry o = (QuestionnaireEntry) commonDao.getObject(questionnaireEntry.getId(), QuestionnaireEntry.class);
			if (o == null) {
				return 0;
			}
			o.setContent(questionnaireEntry.getContent());
			o.setScore(questionnaireEntry.getScore());
			o.setComm(questionnaireEntry.getComm());

			// The subject is replaced only when an id is supplied; otherwise the stored subject
			// stays.
			if (questionnaireEntry.getSQuestionnaireSubject() != null && questionnaireEntry.getSQuestionnaireSubject().getId() != null) {
				o.setSQuestionnaireSubject((SQuestionnaireSubject) commonDao.getObject(questionnaireEntry.getSQuestionnaireSubject().getId(), SQuestionnaireSubject.class));
			}

			commonDao.updateObject(o);

			// For subject 2, any existing options are deleted first. Then one option is saved
			// whose value is the entry's score, so the entry ends up with exactly one option.
			if (o.getSQuestionnaireSubject().getId() == 2) {
				QuestionnaireOption qo = new QuestionnaireOption();
				qo.setQuestionnaireEntry(o);
				qo.setValue(o.getScore());
				List dltOptions = commonDao.findObjectsByQuery("from QuestionnaireOption q where q.questionnaireEntry.id=?", o.getId(), Integer.MAX_VALUE);
				commonDao.deleteAll(dltOptions);
				commonDao.saveObject(qo);
			}

			logger.jtyInfo("修改题目： " + questionnaireEntry.getContent());
			return 1;
		} catch (Exception e) {
			logger.error("修改题目时出错!", e);
			return 0;
		}
	}

	/**
	 * 获得有评分理由的结果
	 *
	 * @param assessmentRecordIds 以逗号分隔的考核记录ID
	 */
	private List<AssessmentEntryResult> findEntryResultsWithFeedback(String assessmentRecordIds) {
		try {
			// The condition feedback != '' excludes both empty and null feedback, because a
			// comparison with null is never true in SQL.
			String hql = "from AssessmentEntryResult a where a.feedback != :fb and a.assessmentRecord.id in (:ids) order by a.questionnaireEntry.questionnaireAspect.ord";
			Map params = new HashMap();
			params.put("fb", "");
			// The ids come from a comma-separated string, e.g. "3,7" becomes [3, 7].
			params.put("ids", CommonTools.stringToObjectArr(assessmentRecordIds, ",", Integer.class));
			return commonDao.findObjectsByQueryNamedParam(hql, params, Integer.MAX_VALUE);
		} catch (Exception e) {
			logger.error("得到考核结果对应的建议汇总", e);
			return null;
		}
	}

	/**
	 * 将一个新的AssessmentRecord对象添加到tempAssessmentRecordList中
	 *
	 * @param opr        总成绩 方面 1：按考核人评分；2：计算总成绩；3：按方面评分
	 */
	private static void addScoredRecord(List<AssessmentRecord> templist, AssessmentRecord tempObject,
	                                    float totalScore, QuestionnaireAspect aspect, Integer opr) {
		try {
			// Rounds to three decimals. For example, 85.12345 becomes 85123 after rounding and
			// then 85.123.
			float score = Math.round(totalScore * 1000);
			AssessmentRecord assessmentRecord = new AssessmentRecord();
			assessmentRecord.setId(tempObject.getId());
			assessmentRecord.setAssessmentApplicant(tempObject.getAssessmentApplicant());
			assessmentRecord.setScore(score / 1000);
			if (opr == 1) {
				assessmentRecord.setAssessmentExecutive(tempObject.getAssessmentExecutive());
			} else if (opr == 3) {
				assessmentRecord.setQuestionnaireAspect(null);
			}
			templist.add(assessmentRecord);
		} catch (Exception e) {

			logger.error("将一个新的AssessmentRecord对象添加到tempAssessmentRecordList中", e);
		}
	}

	/**
	 * 计算总成绩
	 *
	 * @param assessmentRecordsByExecutive 按评分人分类的结果，已经过排序
	 */
	private List<AssessmentRecord> calculateTotalScores(List<AssessmentRecord> assessmentRecordsByExecutive) {
		List<AssessmentRecord> assessmentRecordByPostList = new ArrayList<AssessmentRecord>();
		try {
			// -1 is a sentinel that means no group has started yet, so the first record does not
			// emit anything.
			Integer curApplicantId = -1;
			Integer curPostId = -1;
			short curRoleId = -1;
			float sumScore = 0;
			for (int i = 0; i < assessmentRecordsByExecutive.size(); i++) {
				AssessmentRecord curObject = assessmentRecordsByExecutive.get(i);
				if (!curObject.getAssessmentApplicant().getId().equals(curApplicantId)) {
					if (curApplicantId != -1) {
						addScoredRecord(assessmentRecordByPostList, assessmentRecordsByExecutive.get(i - 1),
								sumScore, null, 2);
					}
					curApplicantId = curObject.getAssessmentApplicant().getId();
					if (curObject.getAssessmentApplicant().getAssessmentPostRole().getPost() != null) {
						curPostId = curObject
								.getAssessmentApplicant().getAssessmentPostRole().getPost().getId();
					} else {
						curRoleId = curObject.getAssessmentApplicant()
								.getAssessmentPostRole().getSProjectRole().getId();
					}
					sumScore = curObject.getScore() * curObject.getAssessmentExecutive().getWeight();
				} else { //按职位或按角色出结果
					if (curObject.getAssessmentApplicant().getAssessmentPostRole().getPost() != null) {
						if (curPostId.equals(curObject.getAssessmentApplicant()
								.getAssessmentPostRole().getPost().getId())) { //和前一个人是同一个职位
							sumScore += curObject.getScore() * curObject.getAssessmentExecutive().getWeight();
						} else {    //和前一个人的职位不同
							addScoredRecord(assessmentRecordByPostList, assessmentRecordsByExecutive.get(i - 1),
									sumScore, null, 2);
							curPostId = curObject.getAssessmentApplicant()
									.getAssessmentPostRole().getPost().getId();
							sumScore = curObject.getScore()
									* curObject.getAssessmentExecutive().getWeight();
						}
					} else {
						if (curRoleId == curObject.getAssessmentApplicant()
								.getAssessmentPostRole().getSProjectRole().getId()) {//和前一个人是同一个角色
							sumScore += curObject.getScore()
									* curObject.getAssessmentExecutive().getWeight();
						} else {//和前一个人的角色不同
							addScoredRecord(assessmentRecordByPostList, assessmentRecordsByExecutive.get(i - 1),
									sumScore, null, 2);
							curRoleId = curObject.getAssessmentApplicant().getAssessmentPostRole().getSProjectRole().getId();
							sumScore = curObject.getScore()
									* curObject.getAssessmentExecutive().getWeight();
						}
					}
				}
			}
			addScoredRecord(assessmentRecordByPostList, assessmentRecordsByExecutive.get(assessmentRecordsByExecutive.size() - 1),
					sumScore, null, 2);
		} catch (Exception e) {
			logger.error("获取总成绩时出错!", e);
			return null;
		}
		return assessmentRecordByPostList;
	}

	/**
	 * 得到评分结果
	 *
	 * @param orderBy       结果排序方式
	 * @param assessmentSetId 批次
	 */
	@Override
	public JsonPage listResultByPerson(String assessmentSetId, String orderBy, JsonPage pager) {
		try {
			// All three orders go to the same loader. Any other orderBy returns pager unchanged.
			if ("byPost".equals(orderBy)) {
				pager = loadResultPage(assessmentSetId, orderBy, pager);
			} else if ("byExecutive".equals(orderBy)) {
				pager = loadResultPage(assessmentSetId, orderBy, pager);
			} else if ("byAspect".equals(orderBy)) {
				pager = loadResultPage(assessmentSetId, orderBy, pager);
			}
		} catch (Exception e) {
			logger.error("查询考核结果时出错!", e);
			return null;
		}
		return pager;
	}

	@Override
	public JsonPage listAssessmentSetForResult(String orderBy, User loginUser) {
		JsonPage pager = new JsonPage();
		try {
			String hql = null;
			// Score and feedback views list only sets with status 5. Other views also include
			// status 4. Newest end time comes first, and id breaks ties.
			if ("byScore".equals(orderBy) || "byFeedback".equals(orderBy)) {
				hql = "from AssessmentSet a where a.SAssessmentsetStatus.id=5 order by a.endTime desc,a.id";
			} else {
				hql = "from AssessmentSet a where a.SAssessmentsetStatus.id in (4, 5) order by a.endTime desc,a.id";
			}
			pager.setRoot(findAssessmentSetsForUser(hql, loginUser));
		} catch (Exception e) {
			logger.error("查询考核结果批次列表时出错!", e);
			return null;
		}
		return pager;
	}

	/**
	 * 获得考核结果，为了分页
	 */
	private JsonPage loadResultPage(String assessmentSetId, String orderBy, JsonPage pager) {
		try {
			String hql;
			// A null set id returns pager unchanged. A non-numeric id throws inside the try, so
			// the method returns null.
			if (assessmentSetId != null) {
				if ("byPost".equals(orderBy)) {
					hql = "from AssessmentApplicant a where a.assessmentPostRole.assessmentSet.id=?";
					pager = commonDao.getPageByHql(hql, Integer.valueOf(assessmentSetId), pager.getLimit(), pager.getStart());
					List objects = pager.getRoot();
					for (Object ap1 : objects) {
						AssessmentApplicant ap = (AssessmentApplicant) ap1;
						// Runs one extra query per applicant on the page to count the applicant's
						// non-empty feedback.
						hql = "from AssessmentEntryResult a where a.assessmentRecord.assessmentApplicant.id=? and a.feedback!=''";
						List l = commonDao.findObjectsByQuery(hql, ap.getId(), Integer.MAX_VALUE);
						ap.setFeedbackCount(l.size());
						l.clear();
					}
				} else if ("byExecutive".equals(orderBy)) {
					hql = "from AssessmentExecutiveResult a where a.id.assessmentApplicant.assessmentPostRole.assessmentSet.id=?";
					pager = commonDao.getPageByHql(hql, Integer.valueOf(assessmentSetId), pager.getLimit(), pager.getStart());
				} else if ("byAspect".equals(orderBy)) {
					hql = "from AssessmentAspectResult a where a.id.assessmentApplicant.assessmentPostRole.assessmentSet.id=?";
					pager = commonDao.getPageByHql(hql, Integer.valueOf(assessmentSetId), pager.getLimit(), pager.getStart());
				}
			}
		} catch (Exception e) {
			logger.error("获得考核结果时出错!", e);
			return null;
		}
		return pager;
	}

	/**
	 * 查询考核记录
	 *
	 * @param assessmentSetId 批次
	 * @param byPerson        按人、按职位
	 */
	private List<AssessmentRecord> aggregateRecordScores(String assessmentSetId, String byPerson) {
		List<AssessmentRecord> assessmentRecordList = new ArrayList<AssessmentRecord>();
		try {
			// The ordering is what the grouping loop below depends on: each person, post or role,
			// and executive type must form one contiguous run.
			String hql = "from AssessmentRecord a where a.score is not null"
					+ " and a.assessmentApplicant.assessmentPostRole.assessmentSet.id=?"
					+ " order by a.assessmentApplicant.person.id,a.assessmentApplicant.assessmentPostRole.post.id,"
					+ "a.assessmentApplicant.assessmentPostRole.SProjectRole.id,a.assessmentExecutive.SQuestionnaireExecutive.id";
			List allArList = commonDao.findObjectsByQuery(hql, Integer.valueOf(assessmentSetId), Integer.MAX_VALUE);
			if (allArList.size() > 0) {
				//按人成绩计算
				Integer curPersonId = -1;
				Integer curPostId = -1;
				short curRoleId = -1;
				float curScore = 0;
				Integer count = 1;
				short curExecutiveId = -1;
				String curList = "";
				for (int i = 0; i < allArList.size(); i++) {
					if (!curPersonId.equals(((AssessmentRecord) allArList.get(i)).getAssessmentApplicant().getPerson().getId())) {
						if (curPersonId != -1) {
							addScoredRecord(assessmentRecordList, (AssessmentRecord) allArList.get(i - 1),
									curScore / count, null, 1);
						}
						curPersonId = ((AssessmentRecord) allArList.get(i)).getAssessmentApplicant().getPerson().getId();
						if (((AssessmentRecord) allArList.get(i)).getAssessmentApplicant().getAssessmentPostRole().getPost() != null) {
							curPostId = ((AssessmentRecord) allArList.get(i))
									.getAssessmentApplicant().getAssessmentPostRole().getPost().getId();
						} else {
							curRoleId = ((AssessmentRecord) allArList.get(i))
									.getAssessmentApplicant().getAssessmentPostRole().getSProjectRole().getId();
						}
						curExecutiveId = ((AssessmentRecord) allArList.get(i)).getAssessmentExecutive().getSQuestionnaireExecutive().getId();
						curScore = ((AssessmentRecord) allArList.get(i)).getScore();
						curList = ((AssessmentRecord) allArList.get(i)).getId().toString();
						count = 1;
					} else {//按个人成绩计算
						if (((AssessmentRecord) allArList.get(i)).getAssessmentApplicant()
								.getAssessmentPostRole().getPost() != null) { //按职位
							if ((curPostId.equals(((AssessmentRecord) allArList.get(i))
									.getAssessmentApplicant().getAssessmentPostRole().getPost().getId())
									&& curExecutiveId == ((AssessmentRecord) allArList.get(i)).getAssessmentExecutive().getSQuestionnaireExecutive().getId())) {
								curScore += ((AssessmentRecord) allArList.get(i)).getScore();
								curList += "," + ((AssessmentRecord) allArList.get(i)).getId().toString();
								count++;
							} else {
								addScoredRecord(assessmentRecordList, (AssessmentRecord) allArList.get(i - 1),
										curScore / count, null, 1);
								curPostId = ((AssessmentRecord) allArList.get(i))
										.getAssessmentApplicant().getAssessmentPostRole().getPost().getId();
								curExecutiveId = ((AssessmentRecord) allArList.get(i)).getAssessmentExecutive().getSQuestionnaireExecutive().getId();
								curScore = ((AssessmentRecord) allArList.get(i)).getScore();
								curList = (((AssessmentRecord) allArList.get(i)).getId()).toString();
								count = 1;
							}
						} else { //按角色
							if ((curRoleId == ((AssessmentRecord) allArList.get(i))
									.getAssessmentApplicant().getAssessmentPostRole().getSProjectRole().getId() && curExecutiveId == ((AssessmentRecord) allArList.get(i)).getAssessmentExecutive().getSQuestionnaireExecutive().getId())) {
								curScore += ((AssessmentRecord) allArList.get(i)).getScore();
								curList += "," + ((AssessmentRecord) allArList.get(i)).getId().toString();
								count++;
							} else {
								addScoredRecord(assessmentRecordList, (AssessmentRecord) allArList.get(i - 1),
										curScore / count, null, 1);
								curRoleId = ((AssessmentRecord) allArList.get(i))
										.getAssessmentApplicant().getAssessmentPostRole().getSProjectRole().getId();
								curExecutiveId = ((AssessmentRecord) allArList.get(i)).getAssessmentExecutive().getSQuestionnaireExecutive().getId();
								curScore = ((AssessmentRecord) allArList.get(i)).getScore();
								curList = (((AssessmentRecord) allArList.get(i)).getId()).toString();
								count = 1;
							}
						}
					}
				}
				Integer index = allArList.size() - 1;
				addScoredRecord(assessmentRecordList, (AssessmentRecord) allArList.get(index),
						curScore / count, null, 1);
				// The weight used downstream comes from the executive of the last record in each
				// averaged run, because addScoredRecord with opr 1 copies that executive.
				if (byPerson == null) {        //按职位
					List<AssessmentRecord> tempAssessmentRecordList = calculateTotalScores(assessmentRecordList);
					assessmentRecordList.clear();
					assessmentRecordList = tempAssessmentRecordList;
				}
				return assessmentRecordList;
			} else {
				return assessmentRecordList;
			}
		} catch (Exception e) {
			logger.error("查询考核结果时出错!", e);
			return null;
		}
	}

	/**
	 * 按考核人汇总
	 *
	 * @param tempAssessmentEntryResultList 按指标评分排序的结果
	 */
	private static List<AssessmentExecutiveAspect> buildExecutiveAspects(List<AssessmentEntryResult> tempAssessmentEntryResultList) throws Exception {
		Float sumScore = 0f;
		Float sumPerScore = 0f;
		short curAspectId = -1;
		QuestionnaireAspect curAspect = new QuestionnaireAspect();
		List<AssessmentExecutiveAspect> executiveAspectList = new ArrayList<AssessmentExecutiveAspect>();
		if (tempAssessmentEntryResultList.size() == 0) {
			return executiveAspectList;
		}

		for (int i = 0; i < tempAssessmentEntryResultList.size(); i++) {
			if (curAspectId == tempAssessmentEntryResultList.get(i).getQuestionnaireEntry()
					.getQuestionnaireAspect().getSQuestionnaireAspect().getId()) {
				sumScore += tempAssessmentEntryResultList.get(i).getScore();
				sumPerScore += tempAssessmentEntryResultList.get(i).getQuestionnaireEntry().getScore();
			} else {
				if (curAspectId != -1) {
					curAspect = tempAssessmentEntryResultList.get(i - 1).getQuestionnaireEntry().getQuestionnaireAspect();
					// Converts the group to a percentage of its maximum, e.g. 18 earned out of 24
					// possible gives 18 / (24 / 100) = 75. If every maximum in the group is 0,
					// float division yields Infinity or NaN instead of throwing.
					Float sumAspectScore = sumScore / (sumPerScore / 100);
					// Multiplies by the weight of each level that has a parent, walking up to the
					// top-level aspect, whose own weight is never applied. For example, 75 under a
					// child aspect of weight 0.4 gives 30. The aspect id recorded is the top-level
					// one.
					while (curAspect.getQuestionnaireAspect() != null) {
						sumAspectScore = sumAspectScore * curAspect.getWeight();
						curAspect = curAspect.getQuestionnaireAspect();
					}
					AssessmentExecutiveAspect assessmentExecutiveAspect = new AssessmentExecutiveAspect();
					assessmentExecutiveAspect.setExecutiveId(tempAssessmentEntryResultList.get(i - 1).getAssessmentRecord().getAssessmentExecutive().getId());
					assessmentExecutiveAspect.setExecutiveWeight(tempAssessmentEntryResultList.get(i - 1).getAssessmentRecord().getAssessmentExecutive().getWeight());
					assessmentExecutiveAspect.setAspectId(curAspect.getSQuestionnaireAspect().getId()); //Level 1 面
					assessmentExecutiveAspect.setAspectScore(sumAspectScore);
					executiveAspectList.add(assessmentExecutiveAspect);
				}
				curAspectId = tempAssessmentEntryResultList.get(i).getQuestionnaireEntry().getQuestionnaireAspect().getSQuestionnaireAspect().getId();
				sumScore = tempAssessmentEntryResultList.get(i).getScore();
				sumPerScore = tempAssessmentEntryResultList.get(i).getQuestionnaireEntry().getScore();
			}
		}
		curAspect = tempAssessmentEntryResultList.get(tempAssessmentEntryResultList.size() - 1).getQuestionnaireEntry().getQuestionnaireAspect();
		Float sumAspectScore = sumScore / (sumPerScore / 100);
		while (curAspect.getQuestionnaireAspect() != null) {
			sumAspectScore = sumAspectScore * curAspect.getWeight();
			curAspect = curAspect.getQuestionnaireAspect();
		}
		AssessmentExecutiveAspect assessmentExecutiveAspect = new AssessmentExecutiveAspect();
		assessmentExecutiveAspect.setExecutiveId(tempAssessmentEntryResultList.get(tempAssessmentEntryResultList.size() - 1).getAssessmentRecord().getAssessmentExecutive().getId());
		assessmentExecutiveAspect.setExecutiveWeight(tempAssessmentEntryResultList.get(tempAssessmentEntryResultList.size() - 1).getAssessmentRecord().getAssessmentExecutive().getWeight());
		assessmentExecutiveAspect.setAspectId(curAspect.getSQuestionnaireAspect().getId()); //Level 1 面
		assessmentExecutiveAspect.setAspectScore(sumAspectScore);
		executiveAspectList.add(assessmentExecutiveAspect);
		return executiveAspectList;
	}


	/**
	 * 计算方面成绩
	 *
	 * @param aspectScore         方面成绩
	 */
	private static List<Short> computeAspectScores(List<AssessmentExecutiveAspect> executiveAspectList,
	                                               Map<Short, Float> aspectScore) throws Exception {
		Float curScore = 0f;
		Float curWeight = 0f;
		List<Short> curAspectIdList = new ArrayList<Short>(); //存放已经计算过的方面
		Integer curExecutiveId = 0;
		Float sumExecutiveAspectScore = 0f;
		Float sumExecutiveAspectWeight = 0f;
		Float sumAspectScore = 0f;

		for (int i = 0; i < executiveAspectList.size(); i++) {
			Short curAspectId = executiveAspectList.get(i).getAspectId();
			if (!curAspectIdList.contains(curAspectId)) {
				curExecutiveId = executiveAspectList.get(i).getExecutiveId();
				sumExecutiveAspectScore = (float) 0;
				sumExecutiveAspectWeight = (float) 0;
				sumAspectScore = (float) 0;
				for (int j = 0; j < executiveAspectList.size(); j++) {
					if (curAspectId.equals(executiveAspectList.get(j).getAspectId())) {
						// Sums one executive's entries for this aspect only while they are
						// consecutive. If the same executive appears again later, its weight is
						// counted a second time.
						if (curExecutiveId.equals(executiveAspectList.get(j).getExecutiveId())) {
							curScore = executiveAspectList.get(j).getAspectScore();
							sumExecutiveAspectScore += curScore;
							curWeight = executiveAspectList.get(j).getExecutiveWeight();
						} else {
							sumAspectScore += sumExecutiveAspectScore * curWeight;
							sumExecutiveAspectWeight += curWeight;
							curExecutiveId = executiveAspectList.get(j).getExecutiveId();
							sumExecutiveAspectScore = executiveAspectList.get(j).getAspectScore();
							curWeight = executiveAspectList.get(j).getExecutiveWeight();
						}
					}
				}
				sumAspectScore += sumExecutiveAspectScore * curWeight;
				sumExecutiveAspectWeight += curWeight;
				// A total weight of 0 gives NaN or Infinity rather than an exception.
				aspectScore.put(curAspectId, sumAspectScore / sumExecutiveAspectWeight);
				curAspectIdList.add(curAspectId);
			}
		}
		return curAspectIdList;
	}

	/**
	 * 按方面汇总
	 *
	 * @param assessmentSetId 批次
	 */
	private List<AssessmentRecord> buildAspectRecords(Integer assessmentSetId) {
		List<AssessmentRecord> aspectAssessmentRecordList = new ArrayList<AssessmentRecord>();
		try {
			String hql = "from AssessmentApplicant a where a.assessmentPostRole.assessmentSet.id=?";
			List allApList = commonDao.findObjectsByQuery(hql, assessmentSetId, 0);
			for (Object ap1 : allApList) {
				AssessmentApplicant ap = (AssessmentApplicant) ap1;
				hql = "from AssessmentEntryResult a where a.assessmentRecord.assessmentApplicant.id=?"
						+ " order by a.assessmentRecord.assessmentExecutive.id, a.questionnaireEntry.questionnaireAspect.ord";
				// Ordered by executive and then aspect ord, which is the order
				// buildExecutiveAspects expects.
				List list1 = commonDao.findObjectsByQuery(hql, ap.getId(), 0);
				List<AssessmentExecutiveAspect> executiveAspectList = buildExecutiveAspects(list1);

				// Applicants with no entry results produce no records.
				if (executiveAspectList.size() == 0) {
					continue;
				}
				Map<Short, Float> aspectScore = new HashMap<Short, Float>();
				List<Short> aspectIdList = computeAspectScores(executiveAspectList, aspectScore);

				for (int i = 0; i < aspectIdList.size(); i++) {
					AssessmentRecord temp = new AssessmentRecord();
					// Loads each aspect type once per applicant. The records built here carry no
					// id.
					SQuestionnaireAspect tempAspect = (SQuestionnaireAspect) commonDao.getObject((Serializable) aspectIdList.get(i), SQuestionnaireAspect.class);
					temp.setAssessmentApplicant(ap);
					temp.setSQuestionnaireAspect(tempAspect);
					temp.setScore(aspectScore.get(aspectIdList.get(i)));
					aspectAssessmentRecordList.add(temp);
				}
			}
			return aspectAssessmentRecordList;
		} catch (Exception e) {

			logger.error("按方面计算考核结果时出错!", e);
			return null;

		}
	}

}
