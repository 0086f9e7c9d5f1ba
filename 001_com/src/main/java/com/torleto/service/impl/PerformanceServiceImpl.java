package com.torleto.service.impl;

import com.torleto.dao.CommonDao;
import com.torleto.dao.MessageDao;
import com.torleto.dao.TempTaskDao;
import com.torleto.domain.AssessmentApplicant;
import com.torleto.domain.AssessmentExecutive;
import com.torleto.domain.AssessmentExecutiveUser;
import com.torleto.domain.AssessmentExecutiveUserId;
import com.torleto.domain.AssessmentPostRole;
import com.torleto.domain.AssessmentRecord;
import com.torleto.domain.AssessmentSet;
import com.torleto.domain.Person;
import com.torleto.domain.Post;
import com.torleto.domain.Questionnaire;
import com.torleto.domain.QuestionnaireAspect;
import com.torleto.domain.QuestionnaireEntry;
import com.torleto.domain.QuestionnaireOption;
import com.torleto.domain.SAssessmentsetStatus;
import com.torleto.domain.SProjectRole;
import com.torleto.domain.SQuestionnaireExecutive;
import com.torleto.domain.User;
import com.torleto.service.PerformanceService;
import com.torleto.utils.BeansUtil;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import net.sf.json.JSONArray;
import net.sf.json.JSONSerializer;
import net.sf.json.JsonConfig;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.JtyLogger;
import org.springframework.stereotype.Service;

@Service("performanceService")
public class PerformanceServiceImpl implements PerformanceService {
	private static JtyLogger logger = JtyLogger.getLogger(PerformanceService.class, "绩效管理模块");
	@Resource
	private CommonDao commonDao;
	@Resource
	private TempTaskDao tempTaskDao;
	@Resource
	private MessageDao messageDao;

	@Override
	public String getAssessmentSetName(Integer id) {
		// Stays null if the lookup or getName throws.
		String name = null;
		try {
			name = commonDao.getObject(id, AssessmentSet.class).getName();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return name;
	}

	@Override
	public int addAssessmentApplicant(String applicantJson) {
		try {
			JSONArray jsonArray = JSONArray.fromObject(applicantJson);
			JsonConfig jsonConfig = new JsonConfig();
			// The cast below expects toJava to yield an AssessmentApplicant array, given this
			// array mode and AssessmentApplicant as the root class.
			jsonConfig.setArrayMode(2);
			jsonConfig.setRootClass(AssessmentApplicant.class);
			List<AssessmentApplicant> applicants = Arrays.asList((AssessmentApplicant[]) JSONSerializer.toJava(jsonArray, jsonConfig));
			String str = "";
			for (AssessmentApplicant a : applicants) {
				if (a.getAssessmentPostRole() != null) {
					// The post path needs both a post id and a batch id on the shell. Otherwise a
					// project role, if present, is used instead, and it also reads the batch id.
					if ((a.getAssessmentPostRole().getPost() != null) && 
						(a.getAssessmentPostRole().getPost().getId() != null) && 
						(a.getAssessmentPostRole().getAssessmentSet().getId() != null)){
						List<AssessmentPostRole> sl = new ArrayList<AssessmentPostRole>();
						// The incoming post role is only a shell holding a post id and a batch id.
						// It is replaced by the stored row for that post in that batch, with at
						// most one row fetched. If none matches, the shell is kept as is.
						sl = commonDao.findObjectsByQuery("from AssessmentPostRole a where  a.post.id=? and a.assessmentSet.id=?", new Object[]{a.getAssessmentPostRole().getPost().getId(),a.getAssessmentPostRole().getAssessmentSet().getId()},1);
						if (sl.size() > 0) {
							a.setAssessmentPostRole(sl.get(0));
						}
					} else if (a.getAssessmentPostRole().getSProjectRole() != null) {
						List<AssessmentPostRole> sl = new ArrayList<AssessmentPostRole>();
						sl = commonDao.findObjectsByQuery("from AssessmentPostRole a where  a.SProjectRole.id=? and a.assessmentSet.id=?", new Object[]{a.getAssessmentPostRole().getSProjectRole().getId(),a.getAssessmentPostRole().getAssessmentSet().getId()},1);
						if (sl.size() > 0) {
							a.setAssessmentPostRole(sl.get(0));
						}
					}
				}

				// Every applicant added here starts with feedback flag 0.
				a.setIsFeedback(Byte.valueOf("0"));
				commonDao.saveObject(a);

				Person person = commonDao.getObject(a.getPerson().getId(), Person.class);
				str = str + person.getName() + ",";
			}
			// Names are joined with a trailing comma, which is cut off here. An empty array leaves
			// str empty, so substring(0, -1) throws and the method returns 0.
			logger.jtyInfo("添加接受考核人员：" + str.substring(0, str.length() - 1));
			return 1;
		} catch (Exception e) {
			logger.error("添加考核人员时出错!", e);
		}
		return 0;
	}

	/**
	 * Saves a copy of the batch under a prefixed name, with the current time, status id 1 and the
	 * given user. Returns the new id, or 0 if saving fails.
	 */
	private int copyAssessmentSet(AssessmentSet assessmentSet, User u) {
		try {
			SAssessmentsetStatus s = new SAssessmentsetStatus();
			s.setId(Short.valueOf((short) 1));
			AssessmentSet a = (AssessmentSet) BeansUtil.copyProperties(assessmentSet, AssessmentSet.class);
			a.setName("复件 " + assessmentSet.getName());
			a.setCreateTime(new Date());
			a.setSAssessmentsetStatus(s);
			a.setUser(u);
			commonDao.saveObject(a);
			return a.getId().intValue();
		} catch (Exception e) {
			logger.error("添加批次时出错!", e);
		}
		return 0;
	}

	private void copyAssessmentRecords(Integer oldAssessmentSetId,
			Map<Integer, Integer> applicantMap, Map<Integer, Integer> executiveMap) {
		// Records are selected through the applicant's post role batch, the same path
		// copyAssessmentApplicants uses, so every old applicant id here has an entry in
		// applicantMap.
		List<AssessmentRecord> assessmentRecords = commonDao.findObjectsByQuery("from AssessmentRecord a where a.assessmentApplicant.assessmentPostRole.assessmentSet.id=?", oldAssessmentSetId, Integer.MAX_VALUE);
		
		List<AssessmentRecord> assessmentRecordList = new ArrayList<AssessmentRecord>();
		for (AssessmentRecord old : assessmentRecords) {
			Integer oldApplicantId = old.getAssessmentApplicant().getId();
			Integer newApplicantId = (Integer)applicantMap.get(oldApplicantId);
			AssessmentApplicant applicant = new AssessmentApplicant();
			applicant.setId(newApplicantId);

			Integer oldExecutiveId = old.getAssessmentExecutive().getId();
			Integer newExecutiveId = (Integer)executiveMap.get(oldExecutiveId);
			AssessmentExecutive executive = new AssessmentExecutive();
			executive.setId(newExecutiveId);

			AssessmentRecord newRecord = new AssessmentRecord();
			newRecord.setAssessmentApplicant(applicant);
			newRecord.setAssessmentExecutive(executive);
			newRecord.setBeginTime(old.getBeginTime());
			newRecord.setEndTime(old.getEndTime());
			newRecord.setUser(old.getUser());
			newRecord.setComm(old.getComm());
			assessmentRecordList.add(newRecord);
		}
		commonDao.batchSave(assessmentRecordList);
	}

	private void copyAssessmentExecutiveUsers(Integer oldAssessmentSetId,
			Map<Integer, Integer> executiveMap) {
		// An executive user is keyed by the pair (executive, user). The copy keeps the user and
		// swaps in the copied executive.
		List<AssessmentExecutiveUser> assessmentExecutiveUsers = commonDao.findObjectsByQuery("from AssessmentExecutiveUser a where a.id.assessmentExecutive.assessmentPostRole.assessmentSet.id=?", oldAssessmentSetId, Integer.MAX_VALUE);
		
		List<AssessmentExecutiveUser> assessmentExecutiveUserList = new ArrayList<AssessmentExecutiveUser>();
		for (AssessmentExecutiveUser old : assessmentExecutiveUsers) {
			Integer oldExecutiveId = old.getId().getAssessmentExecutive().getId();
			Integer newExecutiveId = (Integer)executiveMap.get(oldExecutiveId);
			AssessmentExecutive executive = new AssessmentExecutive();
			executive.setId(newExecutiveId);

			AssessmentExecutiveUser newExecutiveUser = new AssessmentExecutiveUser();
			AssessmentExecutiveUserId newId = new AssessmentExecutiveUserId();
			newId.setAssessmentExecutive(executive);
			newId.setUser(old.getId().getUser());
			newExecutiveUser.setId(newId);
			assessmentExecutiveUserList.add(newExecutiveUser);
		}
		commonDao.batchSave(assessmentExecutiveUserList);
	}

	private Map<Integer, Integer> copyAssessmentExecutives(Integer oldAssessmentSetId, Map<Integer, Integer> postRoleMap)
			throws Exception {
		Map<Integer, Integer> executiveMap = new HashMap<Integer, Integer>();
		// Executives are matched by their post role's batch, so every old post role id read here
		// has an entry in postRoleMap.
		List<AssessmentExecutive> assessmentExecutives = commonDao.findObjectsByQuery("from AssessmentExecutive a where a.assessmentPostRole.assessmentSet.id=?", oldAssessmentSetId, Integer.MAX_VALUE);
		for (AssessmentExecutive old : assessmentExecutives) {
			Integer oldPostRoldId = old.getAssessmentPostRole().getId();
			Integer newPostRoleId = (Integer)postRoleMap.get(oldPostRoldId);

			AssessmentPostRole postRole = new AssessmentPostRole();
			postRole.setId(newPostRoleId);

			AssessmentExecutive newExecutive = new AssessmentExecutive();
			// Commons BeanUtils takes the destination first, which is the reverse of
			// BeansUtil.copyProperties(source, class) used elsewhere.
			BeanUtils.copyProperties(newExecutive, old);
			newExecutive.setAssessmentPostRole(postRole);
			commonDao.saveObject(newExecutive);
			executiveMap.put(old.getId(), newExecutive.getId());
		}
		return executiveMap;
	}

	private Map<Integer, Integer> copyAssessmentApplicants(Integer oldAssessmentSetId, Map<Integer, Integer> postRoleMap)
			throws Exception {
		Map<Integer, Integer> applicantMap = new HashMap<Integer, Integer>();
		List<AssessmentApplicant> assessmentApplicants = commonDao.findObjectsByQuery("from AssessmentApplicant a where a.assessmentPostRole.assessmentSet.id=?", oldAssessmentSetId, Integer.MAX_VALUE);
		for (AssessmentApplicant old : assessmentApplicants) {
			Integer oldPostRoleId = old.getAssessmentPostRole().getId();
			Integer newPostRoleId = (Integer)postRoleMap.get(oldPostRoleId);
			AssessmentPostRole applicantPostRole = new AssessmentPostRole();
			applicantPostRole.setId(newPostRoleId);
			// The copied applicant starts unscored: its feedback flag is reset and score, average,
			// rank and report are cleared.
			AssessmentApplicant newApplicant = (AssessmentApplicant)BeansUtil.copyProperties(old, AssessmentApplicant.class);
			newApplicant.setAssessmentPostRole(applicantPostRole);
			newApplicant.setIsFeedback(Byte.valueOf("0"));
			newApplicant.setScore(null);
			newApplicant.setAverageScore(null);
			newApplicant.setRank(null);
			newApplicant.setAssessmentReport(null);
			commonDao.saveObject(newApplicant);
			applicantMap.put(old.getId(), newApplicant.getId());
		}
		return applicantMap;
	}

	@Override
	public int addAssessmentSetForCopy(AssessmentSet assessmentSet, User u) {
		try {
			AssessmentSet old = commonDao.getObject(assessmentSet.getId(), AssessmentSet.class);
			int newId = copyAssessmentSet(old, u);
			
			// The old id comes from the argument, not from the loaded entity; both refer to the
			// same batch.
			Integer oldAssessmentSetId = assessmentSet.getId();
			Integer newAssessmentSetId = Integer.valueOf(newId);

			// copy the post roles of the old batch onto the new batch, remembering old id -> new id
			Map<Integer, Integer> postRoleMap = new HashMap<Integer, Integer>();
			// Only the id is set; the new post roles reference the copied batch through this
			// shell.
			AssessmentSet newAssessmentSet = new AssessmentSet();
			newAssessmentSet.setId(newAssessmentSetId);
			// A limit of Integer.MAX_VALUE fetches all post roles of the old batch.
			List<AssessmentPostRole> assessmentPostRoles = commonDao.findObjectsByQuery("from AssessmentPostRole a where a.assessmentSet.id=?", oldAssessmentSetId, Integer.MAX_VALUE);
			for (AssessmentPostRole oldPostRole : assessmentPostRoles) {
				AssessmentPostRole newPostRole = (AssessmentPostRole)BeansUtil.copyProperties(oldPostRole, AssessmentPostRole.class);
				newPostRole.setAssessmentSet(newAssessmentSet);
				commonDao.saveObject(newPostRole);
				// The generated id is read right after saveObject, so the map pairs each old post
				// role id with its copy's id.
				postRoleMap.put(oldPostRole.getId(), newPostRole.getId());
			}

			// The copy steps must run in this order: applicants and executives need postRoleMap,
			// while executive users and records need the old-to-new ids that those two steps
			// return.
			Map<Integer, Integer> applicantMap = copyAssessmentApplicants(assessmentSet.getId(), postRoleMap);
			Map<Integer, Integer> executiveMap = copyAssessmentExecutives(assessmentSet.getId(), postRoleMap);
			copyAssessmentExecutiveUsers(assessmentSet.getId(), executiveMap);
			copyAssessmentRecords(assessmentSet.getId(), applicantMap, executiveMap);
			
			logger.jtyInfo("复制考核批次" + old.getName() + "，并重命名为：复件 " + old.getName());
			return 1;
		} catch (Exception e) {
			logger.error("复制考核批次时出错!", e);
		}
		return 0;
	}

	@Override
	public int addAssessmentBatch(AssessmentSet assessmentSet, User u) {
		try {
			SAssessmentsetStatus s = new SAssessmentsetStatus();
			// New batches, like copied ones, always start with status id 1.
			s.setId(Short.valueOf((short) 1));
			assessmentSet.setSAssessmentsetStatus(s);
			assessmentSet.setCreateTime(new Date());
			assessmentSet.setUser(u);
			commonDao.saveObject(assessmentSet);
			logger.jtyInfo("添加考核批次：" + assessmentSet.getName());
			return 1;
		} catch (Exception e) {
			logger.error("添加批次时出错!", e);
		}
		return 0;
	}

	@Override
	public int addAssessmentExecutive(AssessmentExecutive assessmentExecutive, String postRoleIds) {
		try {
			// A blank id list saves nothing and returns 0.
			if (StringUtils.isBlank(postRoleIds)) {
				return 0;
			}
			String hql = "select a.SQuestionnaireExecutive.id from AssessmentExecutive a where a.assessmentPostRole.id=?";
			StringBuilder executiveIdStr = new StringBuilder();
			SQuestionnaireExecutive executive = assessmentExecutive.getSQuestionnaireExecutive();
			// postRoleIds is a comma-separated list of integer post role ids. A post role that
			// already has this executive type gets no new row, so each type appears at most once
			// per post role.
			for (int i = 0; i < postRoleIds.split(",").length; i++) {
				List<Short> result = commonDao.findObjectsByQuery(hql, Integer.valueOf(postRoleIds.split(",")[i]), 0);
				if (!result.contains(executive.getId())) {
					AssessmentPostRole postRole = commonDao.getObject(Integer.valueOf(postRoleIds.split(",")[i]), AssessmentPostRole.class);
					AssessmentExecutive temp = new AssessmentExecutive();
					temp.setAssessmentPostRole(postRole);
					temp.setQuestionnaire(assessmentExecutive.getQuestionnaire());
					temp.setSQuestionnaireExecutive(executive);
					temp.setWeight(assessmentExecutive.getWeight());
					temp.setComm(assessmentExecutive.getComm());
					commonDao.saveObject(temp);

					executiveIdStr.append(temp.getId()).append(",");
				}
			}
			// Only executive type id 6 passes the new executive ids, joined by commas, to
			// createExecutiveRecords.
			if (executive.getId().equals(Short.valueOf("6"))) {
				createExecutiveRecords(executiveIdStr.deleteCharAt(executiveIdStr.length() - 1).toString());
			}
			SQuestionnaireExecutive ex = (SQuestionnaireExecutive)commonDao.getObject(executive.getId(), SQuestionnaireExecutive.class);
			logger.jtyInfo("添加考核角度：" + ex.getName());
			return 1;
		} catch (Exception e) {
			logger.error("添加考核角度时出错!", e);
		}
		return 0;
	}

	@Override
	public int addAssessmentPost(AssessmentPostRole assessmentPostRole) {
		try {
			commonDao.saveObject(assessmentPostRole);
			// The log name comes from the project role when no post is set, so a post role needs
			// one or the other.
			logger.jtyInfo("添加考核岗位/角色：" + (assessmentPostRole.getPost()==null?assessmentPostRole.getSProjectRole().getName():assessmentPostRole.getPost().getName()));
			return 1;
		} catch (Exception e) {
			logger.error("添加岗位时出错!", e);
		}
		return 0;
	}

	@Override
	public int addAssessmentPostAndPerson(AssessmentPostRole assessmentPostRole, String postRoles, String applicants) {
		try {
			StringBuffer s = new StringBuffer();
			for (int i = 0; i < postRoles.split(",").length; i++) {
				AssessmentPostRole t = new AssessmentPostRole();
				// Assessment id 1 means postRoles holds Post ids, and 2 means it holds short
				// SProjectRole ids. Any other value saves a post role with neither a post nor a
				// role set.
				if (assessmentPostRole.getSQuestionnaireAssessment().getId().shortValue() == 1) {
					Post p = new Post();
					p.setId(Integer.valueOf(postRoles.split(",")[i]));
					t.setPost(p);
					s.append(((Post)commonDao.getObject(p.getId(), Post.class)).getName())
							.append(" ");
				} else if (assessmentPostRole.getSQuestionnaireAssessment().getId()
						.shortValue() == 2) {
					SProjectRole p = new SProjectRole();
					p.setId(Short.valueOf(postRoles.split(",")[i]));
					t.setSProjectRole(p);
					s.append(((SProjectRole)commonDao.getObject(p.getId(), SProjectRole.class)).getName())
							.append(" ");
				}
				t.setAssessmentSet(assessmentPostRole.getAssessmentSet());
				t.setSQuestionnaireAssessment(assessmentPostRole.getSQuestionnaireAssessment());
				commonDao.saveObject(t);
			}

			JSONArray jsonArray = JSONArray.fromObject(applicants);
			JsonConfig jsonConfig = new JsonConfig();
			jsonConfig.setArrayMode(2);
			jsonConfig.setRootClass(AssessmentApplicant.class);
			List<AssessmentApplicant> applicantList = Arrays.asList((AssessmentApplicant[]) JSONSerializer.toJava(jsonArray, jsonConfig));
			StringBuffer ss = new StringBuffer();
			for (AssessmentApplicant a : applicantList) {
				// Any applicant without a post is matched by project role, so each applicant must
				// carry a post role with a batch id and either a post or a project role.
				if (a.getAssessmentPostRole().getPost() != null) {
					List<AssessmentPostRole> sl = new ArrayList<AssessmentPostRole>();
					sl = commonDao.findObjectsByQuery("from AssessmentPostRole a where  a.post.id=? and a.assessmentSet.id=?", new Object[]{a.getAssessmentPostRole().getPost().getId(),a.getAssessmentPostRole().getAssessmentSet().getId()},1);
					if ((sl.size() > 0)) {
						a.setAssessmentPostRole(sl.get(0));
					}
				} else {
					List<AssessmentPostRole> sl = new ArrayList<AssessmentPostRole>();
					sl = commonDao.findObjectsByQuery("from AssessmentPostRole a where  a.SProjectRole.id=? and a.assessmentSet.id=?", new Object[]{a.getAssessmentPostRole().getSProjectRole().getId(),a.getAssessmentPostRole().getAssessmentSet().getId()},1);
					if (sl.size() > 0) {
						a.setAssessmentPostRole(sl.get(0));
					}
				}

				ss.append(((Person)commonDao.getObject(a.getPerson().getId(), Person.class)).getName())
						.append(" ");
				a.setIsFeedback(Byte.valueOf("0"));
				commonDao.saveObject(a);
			}
			logger.jtyInfo("添加考核岗位：" + s.toString() + ",添加接受考核人员：" + ss.toString());
			return 1;
		} catch (Exception e) {
			logger.error("添加考核岗位及接受考核的人员!", e);
		}
		return 0;
	}

	@Override
	public int addQuestionnaire(Questionnaire questionnaire) {
		try {
			questionnaire.setCreateDate(new Date());
			commonDao.saveObject(questionnaire);
			logger.jtyInfo("添加问卷：" + questionnaire.getName());
			return 1;
		} catch (Exception e) {
			logger.error("添加问卷时出错!", e);
		}
		return 0;
	}

	private void copyQuestionnaireOptions(Integer oldQuestionnaireId, Map<Integer, Integer> questionnaireEntryMap)
			throws Exception {
		// Options are reached through entry, aspect and questionnaire. Each one is pointed at its
		// copied entry, so the entries must be copied first and the map must cover all of them.
		List<QuestionnaireOption> questionnaireOptions = commonDao.findObjectsByQuery("from QuestionnaireOption q where q.questionnaireEntry.questionnaireAspect.questionnaire.id=?", oldQuestionnaireId, Integer.MAX_VALUE);
		List<QuestionnaireOption> newQuestionnaireOptions = new ArrayList<QuestionnaireOption>();
		for (QuestionnaireOption old : questionnaireOptions) {
			Integer oldQuestionnaireEntryId = old.getQuestionnaireEntry().getId();
			Integer newQuestionnaireEntryId = (Integer)questionnaireEntryMap.get(oldQuestionnaireEntryId);
			QuestionnaireEntry entry = new QuestionnaireEntry();
			entry.setId(newQuestionnaireEntryId);
			QuestionnaireOption option = (QuestionnaireOption)BeansUtil.copyProperties(old, QuestionnaireOption.class);
			option.setQuestionnaireEntry(entry);
			newQuestionnaireOptions.add(option);
		}
		commonDao.batchSave(newQuestionnaireOptions);
	}

	private Map<Integer, Integer> copyQuestionnaireEntries(Integer oldQuestionnaireId, Map<Integer, Integer> questionnaireAspectMap)
			throws Exception {
		Map<Integer, Integer> questionnaireEntryMap = new HashMap<Integer, Integer>();

		// Each copied entry is linked to the copied aspect by id, and its own new id is recorded
		// so options can be re-linked later.
		List<QuestionnaireEntry> questionnaireEntries = commonDao.findObjectsByQuery("from QuestionnaireEntry q where q.questionnaireAspect.questionnaire.id=?", oldQuestionnaireId, Integer.MAX_VALUE);
		for (QuestionnaireEntry old : questionnaireEntries) {
			Integer oldQuestionnaireAspectId = old.getQuestionnaireAspect().getId();
			Integer newQuestionnaireAspectId = (Integer)questionnaireAspectMap.get(oldQuestionnaireAspectId);
			QuestionnaireAspect aspect = new QuestionnaireAspect();
			aspect.setId(newQuestionnaireAspectId);
			QuestionnaireEntry entry = (QuestionnaireEntry)BeansUtil.copyProperties(old, QuestionnaireEntry.class);
			entry.setQuestionnaireAspect(aspect);
			commonDao.saveObject(entry);
			questionnaireEntryMap.put(old.getId(), entry.getId());
		}
		return questionnaireEntryMap;
	}

	/**
	 * Copies only the questionnaire row under a prefixed name, with the current date and the given
	 * user. Returns the new id, or 0 on failure.
	 */
	private int copyQuestionnaire(Questionnaire questionnaire, User user) {
		try {
			Questionnaire newQuestionnaire = (Questionnaire)BeansUtil.copyProperties(questionnaire, Questionnaire.class);
			newQuestionnaire.setName("复件 " + questionnaire.getName());
			newQuestionnaire.setCreateDate(new Date());
			newQuestionnaire.setUser(user);
			commonDao.saveObject(newQuestionnaire);
			return newQuestionnaire.getId().intValue();
		} catch (Exception e) {
			logger.error("复制问卷时出错!", e);
		}
		return 0;
	}

}
