/*
 * Implements the performance-assessment service. It builds assessment batches (AssessmentSet) from
 * post or project-role entries, the applicants under them, the executive angles that rate them and
 * the per-rater AssessmentRecord rows. It also builds questionnaires as trees of aspects, entries
 * and options, kept in order by two-character ord and tag strings. Launching a batch inserts
 * temp_task rows whose turn_url points back at a record or applicant, and the delete and
 * status-change methods find those tasks again by rebuilding the same URL strings. When a batch
 * reaches status 5, record scores are averaged per angle, weighted into totals, ranked and written
 * to the applicant and result tables. Copy methods save parents first and pass old-id to new-id
 * maps down to the children, and nearly every public method catches its own exceptions, logs them
 * and returns a code, false or null, so callers must check the result.
 */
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
import com.torleto.Core.JsonPage;
import com.torleto.Core.extTree.ExtJsonCheckTreeNode;
import com.torleto.Core.extTree.ExtJsonTree;
import com.torleto.beans.AssessmentExecutiveAspect;
import com.torleto.beans.AssessmentExecutiveStatus;
import com.torleto.beans.AssessmentRecordInfo;
import com.torleto.beans.PersonUser;
import com.torleto.beans.PostAndRolePerson;
import com.torleto.domain.AssessmentAspectResult;
import com.torleto.domain.AssessmentAspectResultId;
import com.torleto.domain.AssessmentEntryResult;
import com.torleto.domain.AssessmentExecutiveResult;
import com.torleto.domain.AssessmentExecutiveResultId;
import com.torleto.domain.AssessmentReport;
import com.torleto.domain.AssessmentReportTemplate;
import com.torleto.domain.Message;
import com.torleto.domain.RPersonPost;
import com.torleto.domain.RUserAssessmentSet;
import com.torleto.domain.RUserProjectrole;
import com.torleto.domain.RUserQuestionnaire;
import com.torleto.domain.SDataPrivilege;
import com.torleto.domain.SQuestionnaireApp;
import com.torleto.domain.SQuestionnaireAspect;
import com.torleto.domain.SQuestionnaireSubject;
import com.torleto.domain.TempTask;
import com.torleto.domain.Unit;
import com.torleto.message.mailcomponent.SendMessage;
import com.torleto.utils.CommonTools;
import com.torleto.utils.DateUtil;
import com.torleto.utils.WarningUtil;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import org.hibernate.Hibernate;
import org.hibernate.SQLQuery;

@Service("performanceService")
public class PerformanceServiceImpl implements PerformanceService {
	/**
	 * Static logger tagged with the module name; jtyInfo writes a readable line after a successful
	 * change, and error records a failure together with its exception.
	 */
	private static JtyLogger logger = JtyLogger.getLogger(PerformanceService.class, "绩效管理模块");
	@Resource
	private CommonDao commonDao;
	@Resource
	private TempTaskDao tempTaskDao;
	@Resource
	private MessageDao messageDao;

	/**
	 * Returns the batch name. Any exception, including one from calling getName when no batch
	 * matches the id, is printed, and null is returned.
	 */
	@Override
	public String getAssessmentSetName(Integer id) {
		String name = null;
		try {
			name = commonDao.getObject(id, AssessmentSet.class).getName();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return name;
	}

	/**
	 * Parses a JSON array of applicants with json-lib and swaps each client-side post role for the
	 * persisted AssessmentPostRole of the same batch. It then saves the applicant and logs the
	 * collected person names. Returns 1 on success and 0 on any exception; applicants saved before
	 * a failing element are not removed by this method.
	 */
	@Override
	public int addAssessmentApplicant(String applicantJson) {
		try {
			JSONArray jsonArray = JSONArray.fromObject(applicantJson);
			JsonConfig jsonConfig = new JsonConfig();
			jsonConfig.setArrayMode(JsonConfig.MODE_OBJECT_ARRAY);
			jsonConfig.setRootClass(AssessmentApplicant.class);
			// MODE_OBJECT_ARRAY together with AssessmentApplicant as root class makes toJava
			// return a typed array instead of dynamic beans, which is why the cast to
			// AssessmentApplicant[] holds.
			List<AssessmentApplicant> applicants = Arrays.asList((AssessmentApplicant[]) JSONSerializer.toJava(jsonArray, jsonConfig));
			String str = "";
			for (AssessmentApplicant a : applicants) {
				if (a.getAssessmentPostRole() != null) {
					// A post id takes precedence over a project role. getAssessmentSet() is
					// dereferenced here without a check, so the client has to send the batch id
					// inside the post role.
					if ((a.getAssessmentPostRole().getPost() != null) && 
						(a.getAssessmentPostRole().getPost().getId() != null) && 
						(a.getAssessmentPostRole().getAssessmentSet().getId() != null)){
						List<AssessmentPostRole> sl = new ArrayList<AssessmentPostRole>();
						// The client only knows the post id and batch id, so the stored
						// AssessmentPostRole is looked up with a limit of one and replaces the
						// transient object. When nothing matches, the client object is kept as
						// sent.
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

				// Every new applicant starts with isFeedback 0; markApplicantsFeedback sets it to
				// 1 once result feedback has been sent.
				a.setIsFeedback(Byte.valueOf("0"));
				commonDao.saveObject(a);

				// The person is reloaded only to get a name for the log line, because the JSON
				// carries just the person id.
				Person person = commonDao.getObject(a.getPerson().getId(), Person.class);
				str = str + person.getName() + ",";
			}
			// Drops the trailing comma. An empty array leaves str empty, so the substring call
			// throws and the method returns 0 without having saved anything.
			logger.jtyInfo("添加接受考核人员：" + str.substring(0, str.length() - 1));
			return 1;
		} catch (Exception e) {
			logger.error("添加考核人员时出错!", e);
		}
		return 0;
	}

	/**
	 * Saves a copy of the batch with the copy marker in front of the name, a fresh creation time,
	 * status id 1 and u as owner. Returns the new generated id, or 0 when the save fails.
	 */
	private int copyAssessmentSet(AssessmentSet assessmentSet, User u) {
		try {
			SAssessmentsetStatus s = new SAssessmentsetStatus();
			s.setId(Short.valueOf((short) 1));
			// BeansUtil.copyProperties takes the source and the target class and returns a new
			// instance, so the loaded original is not changed.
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

	/**
	 * Recreates the rating records of the old batch, pointing each copy at the new applicant and
	 * new executive through the two id maps. It must run after copyAssessmentApplicants and
	 * copyAssessmentExecutives have filled those maps. Only times, rater and comment are carried
	 * over, so the copied records start without a score.
	 */
	private void copyAssessmentRecords(Integer oldAssessmentSetId,
			Map<Integer, Integer> applicantMap, Map<Integer, Integer> executiveMap) {
		List<AssessmentRecord> assessmentRecords = commonDao.findObjectsByQuery("from AssessmentRecord a where a.assessmentApplicant.assessmentPostRole.assessmentSet.id=?", oldAssessmentSetId, Integer.MAX_VALUE);
		
		List<AssessmentRecord> assessmentRecordList = new ArrayList<AssessmentRecord>();
		for (AssessmentRecord old : assessmentRecords) {
			Integer oldApplicantId = old.getAssessmentApplicant().getId();
			Integer newApplicantId = applicantMap.get(oldApplicantId);
			// A bare entity holding only the new id is enough to set the foreign key; nothing else
			// of the applicant is loaded.
			AssessmentApplicant applicant = new AssessmentApplicant();
			applicant.setId(newApplicantId);

			Integer oldExecutiveId = old.getAssessmentExecutive().getId();
			Integer newExecutiveId = executiveMap.get(oldExecutiveId);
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
		// All new records are written together once the list is complete.
		commonDao.batchSave(assessmentRecordList);
	}

	/**
	 * Duplicates the rater links of the old batch. The composite key is rebuilt from the new
	 * executive found in executiveMap and the same user, so every copied angle keeps its raters.
	 */
	private void copyAssessmentExecutiveUsers(Integer oldAssessmentSetId,
			Map<Integer, Integer> executiveMap) {
		List<AssessmentExecutiveUser> assessmentExecutiveUsers = commonDao.findObjectsByQuery("from AssessmentExecutiveUser a where a.id.assessmentExecutive.assessmentPostRole.assessmentSet.id=?", oldAssessmentSetId, Integer.MAX_VALUE);
		
		List<AssessmentExecutiveUser> assessmentExecutiveUserList = new ArrayList<AssessmentExecutiveUser>();
		for (AssessmentExecutiveUser old : assessmentExecutiveUsers) {
			// The old link's key still names the old executive; its id is translated through
			// executiveMap.
			Integer oldExecutiveId = old.getId().getAssessmentExecutive().getId();
			Integer newExecutiveId = executiveMap.get(oldExecutiveId);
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

	/**
	 * Copies every executive angle of the old batch onto the matching new post role, saving each
	 * one to obtain its id. Returns the old-to-new executive id map that the later copy steps rely
	 * on.
	 */
	private Map<Integer, Integer> copyAssessmentExecutives(Integer oldAssessmentSetId, Map<Integer, Integer> postRoleMap)
			throws Exception {
		Map<Integer, Integer> executiveMap = new HashMap<Integer, Integer>();
		List<AssessmentExecutive> assessmentExecutives = commonDao.findObjectsByQuery("from AssessmentExecutive a where a.assessmentPostRole.assessmentSet.id=?", oldAssessmentSetId, Integer.MAX_VALUE);
		for (AssessmentExecutive old : assessmentExecutives) {
			Integer oldPostRoldId = old.getAssessmentPostRole().getId();
			Integer newPostRoleId = postRoleMap.get(oldPostRoldId);

			AssessmentPostRole postRole = new AssessmentPostRole();
			postRole.setId(newPostRoleId);

			AssessmentExecutive newExecutive = new AssessmentExecutive();
			// Commons BeanUtils.copyProperties takes the destination first and the source second,
			// the reverse argument order of the project's BeansUtil call used elsewhere in this
			// class.
			BeanUtils.copyProperties(newExecutive, old);
			// The copied post role still points into the old batch, so it is replaced by a stub
			// carrying the new post role id taken from postRoleMap.
			newExecutive.setAssessmentPostRole(postRole);
			commonDao.saveObject(newExecutive);
			// The save has to come before this put, because the new id is only assigned by the
			// save.
			executiveMap.put(old.getId(), newExecutive.getId());
		}
		return executiveMap;
	}

	/**
	 * Copies every applicant of the old batch onto its new post role and returns the old-to-new
	 * applicant id map. The feedback flag, score, average, rank and report are cleared, so the
	 * copy begins unscored and without a report.
	 */
	private Map<Integer, Integer> copyAssessmentApplicants(Integer oldAssessmentSetId, Map<Integer, Integer> postRoleMap)
			throws Exception {
		Map<Integer, Integer> applicantMap = new HashMap<Integer, Integer>();
		List<AssessmentApplicant> assessmentApplicants = commonDao.findObjectsByQuery("from AssessmentApplicant a where a.assessmentPostRole.assessmentSet.id=?", oldAssessmentSetId, Integer.MAX_VALUE);
		for (AssessmentApplicant old : assessmentApplicants) {
			Integer oldPostRoleId = old.getAssessmentPostRole().getId();
			Integer newPostRoleId = postRoleMap.get(oldPostRoleId);
			AssessmentPostRole applicantPostRole = new AssessmentPostRole();
			applicantPostRole.setId(newPostRoleId);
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

	/**
	 * Deep-copies a batch in this order: the set, its post roles, applicants, executives, rater
	 * links and records. Each step resolves its foreign keys through the id map built by the step
	 * before. Returns 1 on success and 0 on any exception; rows saved before the exception are not
	 * removed by this method.
	 */
	@Override
	public int addAssessmentSetForCopy(AssessmentSet assessmentSet, User u) {
		try {
			AssessmentSet old = commonDao.getObject(assessmentSet.getId(), AssessmentSet.class);
			int newId = copyAssessmentSet(old, u);
			
			Integer oldAssessmentSetId = assessmentSet.getId();
			Integer newAssessmentSetId = Integer.valueOf(newId);

			// copy the post roles of the old batch onto the new batch, remembering old id -> new id
			Map<Integer, Integer> postRoleMap = new HashMap<Integer, Integer>();
			// Post roles only need the new batch id as their foreign key, so one stub
			// AssessmentSet is shared by all copies.
			AssessmentSet newAssessmentSet = new AssessmentSet();
			newAssessmentSet.setId(newAssessmentSetId);
			List<AssessmentPostRole> assessmentPostRoles = commonDao.findObjectsByQuery("from AssessmentPostRole a where a.assessmentSet.id=?", oldAssessmentSetId, Integer.MAX_VALUE);
			for (AssessmentPostRole oldPostRole : assessmentPostRoles) {
				AssessmentPostRole newPostRole = (AssessmentPostRole)BeansUtil.copyProperties(oldPostRole, AssessmentPostRole.class);
				newPostRole.setAssessmentSet(newAssessmentSet);
				commonDao.saveObject(newPostRole);
				postRoleMap.put(oldPostRole.getId(), newPostRole.getId());
			}

			// The copy helpers query by the old batch id; the maps they return carry the link to
			// the new rows.
			Map<Integer, Integer> applicantMap = copyAssessmentApplicants(assessmentSet.getId(), postRoleMap);
			Map<Integer, Integer> executiveMap = copyAssessmentExecutives(assessmentSet.getId(), postRoleMap);
			copyAssessmentExecutiveUsers(assessmentSet.getId(), executiveMap);
			// Records come last because they reference both applicants and executives.
			copyAssessmentRecords(assessmentSet.getId(), applicantMap, executiveMap);
			
			logger.jtyInfo("复制考核批次" + old.getName() + "，并重命名为：复件 " + old.getName());
			return 1;
		} catch (Exception e) {
			logger.error("复制考核批次时出错!", e);
		}
		return 0;
	}

	/**
	 * Creates a batch in status id 1, stamped with the current time and owned by u; returns 1 on
	 * success and 0 on failure.
	 */
	@Override
	public int addAssessmentBatch(AssessmentSet assessmentSet, User u) {
		try {
			SAssessmentsetStatus s = new SAssessmentsetStatus();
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

	/**
	 * Adds one executive angle to each post role in postRoleIds, a comma-separated id list,
	 * copying questionnaire, weight and comment from the template argument. A post role that
	 * already has an angle of the same SQuestionnaireExecutive type is skipped, so repeated calls
	 * add no duplicates. For angle type 6 the new angles get their records built at once. Returns
	 * 1 on success, and 0 for a blank list or any exception.
	 */
	@Override
	public int addAssessmentExecutive(AssessmentExecutive assessmentExecutive, String postRoleIds) {
		try {
			if (StringUtils.isBlank(postRoleIds)) {
				return 0;
			}
			// Selects the angle types already present on one post role, keeping at most one
			// executive per type and post role.
			String hql = "select a.SQuestionnaireExecutive.id from AssessmentExecutive a where a.assessmentPostRole.id=?";
			StringBuilder executiveIdStr = new StringBuilder();
			SQuestionnaireExecutive executive = assessmentExecutive.getSQuestionnaireExecutive();
			for (int i = 0; i < postRoleIds.split(",").length; i++) {
				List<Short> result = commonDao.findObjectsByQuery(hql, Integer.valueOf(postRoleIds.split(",")[i]), 0);
				// result holds Short angle-type ids, which contains compares with the template's
				// Short id by value.
				if (!result.contains(executive.getId())) {
					AssessmentPostRole postRole = commonDao.getObject(Integer.valueOf(postRoleIds.split(",")[i]), AssessmentPostRole.class);
					AssessmentExecutive temp = new AssessmentExecutive();
					temp.setAssessmentPostRole(postRole);
					temp.setQuestionnaire(assessmentExecutive.getQuestionnaire());
					temp.setSQuestionnaireExecutive(executive);
					temp.setWeight(assessmentExecutive.getWeight());
					temp.setComm(assessmentExecutive.getComm());
					commonDao.saveObject(temp);

					// The new ids are gathered as "12,13," for createExecutiveRecords.
					executiveIdStr.append(temp.getId()).append(",");
				}
			}
			// Angle type 6 builds its records right away, one per applicant rating themselves,
			// through createExecutiveRecords and rebuildRecords. If every post role was skipped,
			// the builder is empty, so deleteCharAt(-1) throws and the method returns 0.
			if (executive.getId().equals(Short.valueOf("6"))) {
				createExecutiveRecords(executiveIdStr.deleteCharAt(executiveIdStr.length() - 1).toString());
			}
			// The angle type is reloaded only for its name in the log.
			SQuestionnaireExecutive ex = commonDao.getObject(executive.getId(), SQuestionnaireExecutive.class);
			logger.jtyInfo("添加考核角度：" + ex.getName());
			return 1;
		} catch (Exception e) {
			logger.error("添加考核角度时出错!", e);
		}
		return 0;
	}

	/**
	 * Saves a post role as sent and logs its post name, or the project-role name when no post is
	 * set. An exception in the log line still returns 0, after the save has already happened.
	 */
	@Override
	public int addAssessmentPost(AssessmentPostRole assessmentPostRole) {
		try {
			commonDao.saveObject(assessmentPostRole);
			logger.jtyInfo("添加考核岗位/角色：" + (assessmentPostRole.getPost()==null?assessmentPostRole.getSProjectRole().getName():assessmentPostRole.getPost().getName()));
			return 1;
		} catch (Exception e) {
			logger.error("添加岗位时出错!", e);
		}
		return 0;
	}

	/**
	 * Creates one AssessmentPostRole per id in postRoles and then saves the applicants from the
	 * JSON array onto them. SQuestionnaireAssessment id 1 reads the ids as Post ids and id 2 as
	 * SProjectRole ids; any other id creates post roles with neither set. Post roles are saved
	 * before the applicants so the lookups further down can find them.
	 */
	@Override
	public int addAssessmentPostAndPerson(AssessmentPostRole assessmentPostRole, String postRoles, String applicants) {
		try {
			StringBuffer s = new StringBuffer();
			for (int i = 0; i < postRoles.split(",").length; i++) {
				AssessmentPostRole t = new AssessmentPostRole();
				if (assessmentPostRole.getSQuestionnaireAssessment().getId().shortValue() == 1) {
					Post p = new Post();
					p.setId(Integer.valueOf(postRoles.split(",")[i]));
					t.setPost(p);
					s.append(commonDao.getObject(p.getId(), Post.class).getName())
							.append(" ");
				} else if (assessmentPostRole.getSQuestionnaireAssessment().getId()
						.shortValue() == 2) {
					SProjectRole p = new SProjectRole();
					// Project-role ids are Short, so the token is parsed with Short.valueOf; a
					// value outside the short range throws NumberFormatException and the method
					// returns 0.
					p.setId(Short.valueOf(postRoles.split(",")[i]));
					t.setSProjectRole(p);
					s.append(commonDao.getObject(p.getId(), SProjectRole.class).getName())
							.append(" ");
				}
				// All new post roles share the batch and assessment kind of the template argument.
				t.setAssessmentSet(assessmentPostRole.getAssessmentSet());
				t.setSQuestionnaireAssessment(assessmentPostRole.getSQuestionnaireAssessment());
				commonDao.saveObject(t);
			}

			JSONArray jsonArray = JSONArray.fromObject(applicants);
			JsonConfig jsonConfig = new JsonConfig();
			jsonConfig.setArrayMode(JsonConfig.MODE_OBJECT_ARRAY);
			jsonConfig.setRootClass(AssessmentApplicant.class);
			List<AssessmentApplicant> applicantList = Arrays.asList((AssessmentApplicant[]) JSONSerializer.toJava(jsonArray, jsonConfig));
			StringBuffer ss = new StringBuffer();
			for (AssessmentApplicant a : applicantList) {
				// Each applicant must carry a post role. Without a post it is resolved by project
				// role, and a missing post role throws and returns 0.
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

				// Person names are gathered with spaces between them for the single log line at
				// the end.
				ss.append(commonDao.getObject(a.getPerson().getId(), Person.class).getName())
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

	/**
	 * Saves a questionnaire stamped with the current date; returns 1 on success and 0 on failure.
	 */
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

	/**
	 * Copies every option of the old questionnaire onto the copied entry found through
	 * questionnaireEntryMap, so it must run after copyQuestionnaireEntries. All options are
	 * written together with batchSave.
	 */
	private void copyQuestionnaireOptions(Integer oldQuestionnaireId, Map<Integer, Integer> questionnaireEntryMap)
			throws Exception {
		List<QuestionnaireOption> questionnaireOptions = commonDao.findObjectsByQuery("from QuestionnaireOption q where q.questionnaireEntry.questionnaireAspect.questionnaire.id=?", oldQuestionnaireId, Integer.MAX_VALUE);
		List<QuestionnaireOption> newQuestionnaireOptions = new ArrayList<QuestionnaireOption>();
		for (QuestionnaireOption old : questionnaireOptions) {
			Integer oldQuestionnaireEntryId = old.getQuestionnaireEntry().getId();
			Integer newQuestionnaireEntryId = questionnaireEntryMap.get(oldQuestionnaireEntryId);
			QuestionnaireEntry entry = new QuestionnaireEntry();
			entry.setId(newQuestionnaireEntryId);
			QuestionnaireOption option = (QuestionnaireOption)BeansUtil.copyProperties(old, QuestionnaireOption.class);
			option.setQuestionnaireEntry(entry);
			newQuestionnaireOptions.add(option);
		}
		commonDao.batchSave(newQuestionnaireOptions);
	}

	/**
	 * Copies every entry of the old questionnaire onto its copied aspect taken from
	 * questionnaireAspectMap. Each entry is saved to learn its id, and the old-to-new entry id map
	 * is returned for copyQuestionnaireOptions.
	 */
	private Map<Integer, Integer> copyQuestionnaireEntries(Integer oldQuestionnaireId, Map<Integer, Integer> questionnaireAspectMap)
			throws Exception {
		Map<Integer, Integer> questionnaireEntryMap = new HashMap<Integer, Integer>();

		List<QuestionnaireEntry> questionnaireEntries = commonDao.findObjectsByQuery("from QuestionnaireEntry q where q.questionnaireAspect.questionnaire.id=?", oldQuestionnaireId, Integer.MAX_VALUE);
		for (QuestionnaireEntry old : questionnaireEntries) {
			Integer oldQuestionnaireAspectId = old.getQuestionnaireAspect().getId();
			Integer newQuestionnaireAspectId = questionnaireAspectMap.get(oldQuestionnaireAspectId);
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
	 * Saves a copy of the questionnaire with the copy marker in front of its name, the current
	 * date and the given owner. Returns the new id, or 0 when the save fails.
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


	// ---- merged from PerformanceServiceImpl.2 ----

	//新增复制问卷
	@Override
	public int addQuestionnaireForCopy(Integer id, User user) {
		// Deep-copies a questionnaire: the header, then its aspects, entries and options, each
		// stage reading the id map of the one before. Returns 1 on success and 0 on any exception.
		try {
			Questionnaire questionOld = commonDao.getObject(id, Questionnaire.class);
			Integer questionCopyId= copyQuestionnaire(questionOld,user);
			Integer questionId_O=questionOld.getId();
			Integer questionId_New=questionCopyId;
			
			Questionnaire questionnaireNew= new Questionnaire();
			// Stub holding only the new questionnaire id; it becomes the parent of every copied
			// aspect.
			questionnaireNew.setId(questionId_New);
			//问卷方面的复制    
			List<QuestionnaireAspect> aspects = commonDao
			.findObjectsByQuery("from QuestionnaireAspect q where q.questionnaire.id=? order by q.ord", questionId_O, Integer.MAX_VALUE);
			Map<Integer, Integer> aspectIdmap=new HashMap<Integer, Integer>();	
			// Aspects arrive sorted by ord, and a child's ord is its parent's ord plus two
			// characters, so a parent "01" sorts before its child "0100". That puts the parent's
			// new id into aspectIdmap before any child looks it up.
			for (QuestionnaireAspect aspect : aspects) {
				QuestionnaireAspect aspectCopy = (QuestionnaireAspect) BeansUtil.copyProperties(aspect, QuestionnaireAspect.class);
				aspectCopy.setQuestionnaire(questionnaireNew);
				if(aspectCopy.getQuestionnaireAspect()!=null){
					// The copied parent reference still points at the old aspect, so it is
					// replaced by the already saved copy found through aspectIdmap.
					aspectCopy.setQuestionnaireAspect(commonDao.getObject(aspectIdmap.get(aspectCopy.getQuestionnaireAspect().getId()), QuestionnaireAspect.class));
				}
			    commonDao.saveObject(aspectCopy);
			    //	把老问卷方面映射到新问卷方面,id复制
			    /********* old-new 问卷方面映射表 *********/
			    aspectIdmap.put(aspect.getId(),aspectCopy.getId());
			}	
			Map<Integer, Integer> entryIdmap;
			//  问卷考核项复制
	        entryIdmap = copyQuestionnaireEntries(questionOld.getId(),aspectIdmap);
			// Options depend on the entry map, so they are copied last.
			copyQuestionnaireOptions(questionOld.getId(), entryIdmap);
			logger.jtyInfo("复制问卷 " + questionOld.getName() + "，并重命名：复件 " + questionOld.getName());
			return 1;
		} catch (Exception e) {
			logger.error("复制问卷时出错!", e);
			return 0;
		}
	}
	/**
	 * Rewrites the ord of every descendant of aspectId after the parent's ord changed to ord_New.
	 * For each child, the first aspectOrdLength characters (the old parent prefix) are cut off and
	 * ord_New is put in front; the same then happens one level down with a prefix two characters
	 * longer. Example: parent moved from "02" to "01" with length 2, so child "0203" becomes
	 * "0103", and its child "020305", cut at 4, becomes "010305".
	 */
	private void updateChildAspectOrd(String ord_New, Integer aspectId, Integer aspectOrdLength) throws Exception{
		QuestionnaireAspect obaspect;
		String strOrd ;
		String updateHql="update QuestionnaireAspect q set q.ord=? where q.id=?";
		List<QuestionnaireAspect> aspects = commonDao
		.findObjectsByQuery("from QuestionnaireAspect q where q.questionnaireAspect.id=?", aspectId, 0);
		for (QuestionnaireAspect aspect : aspects) {
			obaspect = aspect;
			// The loaded children still hold their old ord, because the update runs as a bulk HQL
			// statement. The cut therefore removes the old prefix, which has the same length as
			// the new one as long as every level is two characters.
			strOrd = obaspect.getOrd().substring(aspectOrdLength, obaspect.getOrd().length());
			commonDao.excuteUpdateOrDelete(updateHql, ord_New + strOrd, obaspect.getId());
			updateChildAspectOrd(ord_New + strOrd, obaspect.getId(), aspectOrdLength + 2);
		}
	}
	//问卷方面插入，包括多选评分项插入
	@Override
	public int addQuestionnaireAspect(QuestionnaireAspect qaspect, String pid,
			Integer qid) {
		// Inserts an aspect under parent pid, or at the top level of questionnaire qid when pid is
		// blank. Its future siblings are first renumbered 00, 01, ... without gaps, and the new
		// aspect gets the next index. With a parent, all entries hanging directly on the parent
		// are then moved to the new aspect. Returns 1 on success and 0 on any exception.
		List<QuestionnaireAspect> aspects = null;
		QuestionnaireAspect aspect =  null;
		String ord = null;
		try {
			if(StringUtils.isNotBlank(pid)){
				aspects = commonDao.findObjectsByQuery("from QuestionnaireAspect q where q.questionnaireAspect.id=? order by q.ord", Integer.valueOf(pid), 0);
				aspect = commonDao.getObject(Integer.valueOf(pid), QuestionnaireAspect.class);
				int i=0;
				for(; i<aspects.size(); i++){
					// Positions 0 to 9 get a leading zero so each segment is two characters and
					// string order matches numeric order; from position 100 on, the segment grows
					// to three characters.
					String aspectOrd = i<10?("0"+i):""+i;
					commonDao.excuteUpdateOrDelete("update QuestionnaireAspect as aspect set aspect.ord=? where aspect.id = ?", 
							aspect.getOrd()+aspectOrd, aspects.get(i).getId());
					// The length passed is the parent's ord length plus two, which is the length
					// of the child's own ord and therefore the prefix to strip from the
					// grandchildren.
					updateChildAspectOrd(aspect.getOrd()+aspectOrd, aspects.get(i).getId(), aspect.getOrd().length()+2);
				}
				// After the loop i equals the number of existing children. A parent "01" with two
				// children gives them "0100" and "0101", and the new aspect gets "0102".
				ord=aspect.getOrd()+(i<10?("0"+i):""+i);
				    //问卷方面插入
					qaspect.setQuestionnaireAspect(aspect);
					qaspect.setOrd(ord);
					// saveObject returns the generated identifier, read here as an Integer.
					Integer qaspectId=(Integer) commonDao.saveObject(qaspect);
					
					//多选评分项插入
		            String updateHql="update QuestionnaireEntry as entry set entry.questionnaireAspect.id=? where entry.questionnaireAspect.id=?";
				    // Questions are kept on leaf aspects: every entry that belonged directly to
				    // the parent moves under the newly added child.
				    commonDao.excuteUpdateOrDelete(updateHql,qaspectId,Integer.valueOf(pid));
			}else {
				// Top-level aspects are the ones without a parent aspect; their ords are plain
				// two-character segments.
				aspects = commonDao.findObjectsByQuery("from QuestionnaireAspect q where q.questionnaire.id=? and q.questionnaireAspect.id is null order by q.ord", qid, 0);
				int i=0;
				for(; i<aspects.size(); i++){
					String aspectOrd = i<10?("0"+i):""+i;
					commonDao.excuteUpdateOrDelete("update QuestionnaireAspect as aspect set aspect.ord=? where aspect.id = ?", aspectOrd, aspects.get(i).getId());
					// For top-level aspects the prefix to strip from children is always two
					// characters.
					updateChildAspectOrd(aspectOrd, aspects.get(i).getId(), 2);
				}
				ord=i<10?("0"+i):""+i;
				qaspect.setOrd(ord);
				commonDao.saveObject(qaspect);
			}
			// The aspect type is loaded only for its name in the log.
			SQuestionnaireAspect sQaspect = commonDao.getObject(qaspect.getSQuestionnaireAspect().getId(), SQuestionnaireAspect.class);
			logger.jtyInfo("添加问卷的考核方面: "+sQaspect.getName());
			return 1;
		} catch (Exception e) {
			logger.error("添加问卷方面时出错!", e);
			return 0;
		}
	}
	/**
	 * 去掉字符串尾部多余的0、'.'
	 * */
	private static String getCutAllZero(String str){
		// Strips trailing zeros after the decimal point and then a trailing dot, so "50.000"
		// becomes "50", "2.50" becomes "2.5" and "7" stays "7". An empty string makes the
		// last-character check throw, and null throws at once. Both cases are logged and return
		// null, which the callers' string concatenation turns into "null".
		try {
			if (str.indexOf(".") != -1) {
				int dotposition = str.indexOf(".") + 1;
				// length shrinks in step with str, so charAt(length - 1) always reads the current
				// last character. The loop stops before the dot, which the next check removes:
				// "50.000" has dotposition 3, loses three zeros to become "50.", and then becomes
				// "50".
				for (int length = str.length(); length > dotposition; length--) {
					if (str.charAt(length - 1) == '0') {
						str = str.substring(0, str.length() - 1);
					} else {
						break;
					}
				}
			}
			if (str.substring(str.length() - 1).equals("."))
				str = str.substring(0, str.length() - 1);
			return str;
		} catch (Exception e) {
			logger.error("处理选项分数区间时出错!", e);
			return null;
		}
	}
	@Override
	public int addQuestionnaireOption(QuestionnaireOption option, String optionBegin, String optionEnd) {
		
		try {
			// Adds an option to an existing entry. For subject type 3 the " (begin-end)" score
			// range is appended to the content. The entry's existing options are renumbered in tag
			// order and the new option gets the next tag. Returns 0 when the entry is not found or
			// anything throws.
			QuestionnaireEntry entry = commonDao.getObject(option.getQuestionnaireEntry().getId(), QuestionnaireEntry.class);
			if (entry!=null) {
				if (entry.getSQuestionnaireSubject().getId()==3) {
					//去掉字符串小数点后面无用的 0,如 50.000->50  ； 给出分数区间处理
					String scoreStr =   " ("+getCutAllZero(optionBegin)+"-"+getCutAllZero(optionEnd)+")";
					option.setContent(option.getContent() + scoreStr);
				} else {
					option.setContent(option.getContent());
				}
				// Renumbering closes gaps left by deleted options and puts the new option at the
				// end.
				List<QuestionnaireOption> options = commonDao.findObjectsByQuery("from QuestionnaireOption q where q.questionnaireEntry.id=? order by q.tag", option.getQuestionnaireEntry().getId(), 0);
				
				int i=0;
				for(; i<options.size(); i++){
					commonDao.excuteUpdateOrDelete("update QuestionnaireOption as option set option.tag=? where option.id = ?", 
							i<10?("0"+i):i, options.get(i).getId());
				}
				// With three existing options, they become "00", "01" and "02", and the new one
				// gets "03".
				String tag=i<10?("0"+i):""+i;
				option.setTag(tag);
				commonDao.saveObject(option);
				logger.jtyInfo("添加问卷的题目选项: "+option.getContent());
				return 1;
			} else {
				return 0;
			}		
		} catch (Exception e) {
			logger.error("添加选项时出错!", e);
			return 0;
		}
	}
	@Override
	public int addQuestionnaireSubject(QuestionnaireEntry entry) {
		try {
			// Adds an entry at the end of its aspect: existing entries are renumbered 0..n-1 in
			// their current order and the new one gets n. Subject type 2 also gets a single option
			// whose value is the entry's score; modifyQuestionnaireSubject keeps that option in
			// step.
			List<QuestionnaireEntry> entrys = commonDao.findObjectsByQuery("from QuestionnaireEntry q where q.questionnaireAspect.id=? order by q.ord", entry.getQuestionnaireAspect().getId(), 0);
			int i=0;
			for(; i<entrys.size(); i++){
				commonDao.excuteUpdateOrDelete("update QuestionnaireEntry as entry set entry.ord=? where entry.id = ?", i, entrys.get(i).getId());
			}
			entry.setOrd(i);
			commonDao.saveObject(entry);
			// The Short id is unboxed to compare with the int 2.
			if(entry.getSQuestionnaireSubject().getId()==2){
				QuestionnaireOption option = new QuestionnaireOption();
				option.setQuestionnaireEntry(entry);
				option.setValue(entry.getScore());
				commonDao.saveObject(option);
			}
			logger.jtyInfo("添加问卷的题目: "+entry.getContent());
			return 1;
		} catch (Exception e) {
			logger.error("添加题目时出错!", e);
			return 0;
		}
	}
	/*
	 * 绩效考核被考核人的删除
	 */
	@Override
	public boolean deleteAssessmentApplicant(String id) {
		// Loads and deletes one applicant by id; the entity is still in memory for the log line
		// after the delete. Returns false when the id is not numeric or anything throws.
		try {
			AssessmentApplicant applicant = commonDao.getObject(Integer.valueOf(id), AssessmentApplicant.class);
			commonDao.deleteObject(applicant);
			logger.jtyInfo("删除被考核人员： " + applicant.getPerson().getName()+",同时删除其对应的所有考核执行人");
			return true;
		} catch (Exception e) {
			logger.error("删除考核人员时出错!", e);
			return false;
		}
	}

	/**
	 * Deletes a batch together with its pending tasks. First come the rating tasks of its records,
	 * found by rebuilding their turn_url, then the report tasks and reports through
	 * deleteReportTempTask, and last the batch itself. The record ids must be collected before the
	 * batch is deleted, because they are found by joining from it. Returns true on success and
	 * false on any exception.
	 */
	@Override
	public boolean deleteAssessmentBatch(String batchId) {
		try {
			AssessmentSet batch = commonDao.getObject(Integer.valueOf(batchId), AssessmentSet.class);
			//以下代码用于删除一条batch下的所有临时任务，包括已完成和未完成的
			Integer assessmentSetId = Integer.valueOf(batchId);
			List<Integer> idLits = new ArrayList<Integer>();
			SQLQuery sq = commonDao.findObjectsBySQL("select a.id as recordId "+
					"from assessment_record a "+
					"join assessment_applicant b "+
					"on a.applicant_id = b.id "+
					"join assessment_post_role c "+
					"on b.post_role = c.id "+
					"join assessment_set s on c.assessment_set = s.id "+
					"where c.assessment_set = ?");
			sq.addScalar("recordId",Hibernate.INTEGER);
			sq.setParameter(0,assessmentSetId);
			
			List<Integer> recordIds = WarningUtil.getListByCast(sq.list());
			for (Integer recordId : recordIds) {
				idLits.add(recordId);
			}
			
			// An empty id list is skipped, because "in ()" would be invalid SQL.
			if (idLits.size() > 0) {
				List<String> taskUrl = new ArrayList<String>();
				for (int i = 0; i < idLits.size(); i++) {
					// createTempTasks writes tasks with the URL produced by
					// queryRecordInfosByBatch, so this string must stay identical to that one.
					taskUrl.add("performanceExam.action?assessmentID="+idLits.get(i));
				}
				Map<String, Object> m = new HashMap<String, Object>();
				//将集合传入到参数中
				m.put( "taskUrls", taskUrl );
				// Type 2 is the task type that createTempTasks and addReportTempTask write; the
				// URL list is bound as a named parameter through setProperties.
				SQLQuery query = commonDao.findObjectsBySQL("delete from temp_task where temp_task.Type = 2 and temp_task.turn_url in (:taskUrls)");
				query.setProperties(m);
				query.executeUpdate();
			}
			//删除汇报时产生的临时任务
			deleteReportTempTask(batch, true);
			// deleteReportTempTask has just run with deleteReports true, so the reports were
			// removed regardless of status and no status change was attempted on a batch that is
			// about to go.
			commonDao.deleteObject(batch);
			logger.jtyInfo("删除考核批次： " + batch.getName()+",同时删除该考核批次下的所有临时任务");
			return true;
		} catch (Exception e) {
			logger.error("删除批次时出错!", e);
			return false;
		}
	}
	/*
	 * 绩效考核角度的删除
	 */
	@Override
	public boolean deleteAssessmentExecutive(String id) {
		// Deletes the executive angles in the comma-separated id list and then the records that
		// reference them. Names are read first, because the rows are gone afterwards. Returns
		// false on any exception.
		try {
			StringBuffer str = new StringBuffer();
			for (int i=0; i<id.split(",").length; i++) {
				AssessmentExecutive aExecutive = commonDao.getObject(Integer.valueOf(id.split(",")[i]), AssessmentExecutive.class);
				str.append(" ").append(aExecutive.getSQuestionnaireExecutive().getName());
			}
			final String hql = "delete from AssessmentExecutive as ae where ae.id in (:ids)";
			Map<String, Object> map = new HashMap<String, Object>();
			// CommonTools.stringToObjectArr turns "3,5" into an Integer array bound to the named
			// IN parameter.
			map.put("ids", CommonTools.stringToObjectArr(id, ",", Integer.class));
			commonDao.excuteUpdateOrDeleteByNamedParam(hql, map);
			
			final String hql1 = "delete from AssessmentRecord a where a.assessmentExecutive.id in (:ids)";
			Map<String, Object> map1 = new HashMap<String, Object>();
			map1.put("ids", CommonTools.stringToObjectArr(id, ",", Integer.class));
			commonDao.excuteUpdateOrDeleteByNamedParam(hql1, map1);

			logger.jtyInfo("删除考核角度："+ str.toString()+",同时删除该考核角度对应的所有考核执行人及考核任务");
			return true;
		} catch (Exception e) {
			logger.error("删除考核角度时出错!", e);
			return false;
		}
	}
	/*
	 * 绩效考核执行人的删除
	 */
	@Override
	public boolean deleteAssessmentOperator(String id) {
		// The ids here are AssessmentRecord ids. Each record's rater name is read for the log
		// before all records are removed with one bulk delete.
		try {
			StringBuffer str = new StringBuffer();
			for (int i=0; i<id.split(",").length; i++) {
				AssessmentRecord aRecord = commonDao.getObject(Integer.valueOf(id.split(",")[i]), AssessmentRecord.class);
				str.append(" ").append(aRecord.getUser().getPerson().getName());
			}
			final String hql = "delete from AssessmentRecord as ar where ar.id in (:ids)";
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("ids", CommonTools.stringToObjectArr(id, ",", Integer.class));
			commonDao.excuteUpdateOrDeleteByNamedParam(hql, map);
			logger.jtyInfo("删除考核执行人："+ str.toString()+",同时删除该考核执行人对应的考核任务");
			return true;
		} catch (Exception e) {
			logger.error("删除考核执行人时出错!", e);
			return false;
		}
	}
	/*
	 *绩效考核岗位的删除
	 */
	@Override
	public boolean deleteAssessmentPost(String id) {
		// Deletes the post roles in the comma-separated id list with one bulk HQL delete, after
		// collecting their post or project-role names for the log.
		try {
			StringBuffer str = new StringBuffer();
			for (int i=0; i<id.split(",").length; i++) {
				AssessmentPostRole aPostRole = commonDao.getObject(Integer.valueOf(id.split(",")[i]), AssessmentPostRole.class);
				str.append(" ");
				if (aPostRole.getPost()==null) {
					str.append(aPostRole.getSProjectRole().getName());
				} else {
					str.append(aPostRole.getPost().getName());
				}
			}
			final String hql = "delete from AssessmentPostRole as apr where apr.id in (:ids)";
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("ids", CommonTools.stringToObjectArr(id, ",", Integer.class));
			commonDao.excuteUpdateOrDeleteByNamedParam(hql, map);
			logger.jtyInfo("删除考核岗位："+str.toString()+",同时删除该岗位对应的所有考核任务");
			return true;
		} catch (Exception e) {
			logger.error("删除岗位时出错!", e);
			return false;
		}
	}
	/*
	 * 绩效考核问卷的删除
	 */
	@Override
	public boolean deleteQuestionnaire(String id) {
		// Loads and deletes one questionnaire by id; returns false when the id is not numeric or
		// anything throws.
		try {
			Questionnaire q = commonDao.getObject(Integer.valueOf(id), Questionnaire.class);			
			commonDao.deleteObject(q);
			logger.jtyInfo("删除问卷： " + q.getName());
			return true;
		} catch (Exception e) {
			logger.error("删除问卷时出错!", e);
			return false;
		}
	}
	/*
	 * 问卷方面的删除
	 */
	@Override
	public boolean deleteQuestionnaireAspect(String id) {
		// Deletes an aspect with its whole subtree by ord prefix within the same questionnaire, so
		// ord "01" also removes "0100" and "010203". Returns true only when at least one row was
		// deleted, and false on no match or any exception.
		int one = 0;
		QuestionnaireAspect aspect=null;
		try {
			aspect = commonDao.getObject(Integer.valueOf(id), QuestionnaireAspect.class);
            // The variable holds the aspect type's name, which is used only in the log.
            String sQuestionnaireAspectId=aspect.getSQuestionnaireAspect().getName();
            
			String hql = "delete from QuestionnaireAspect q where q.questionnaire.id = ? and q.ord like '" + aspect.getOrd()+"%'";
			one = commonDao.excuteUpdateOrDelete(hql, aspect.getQuestionnaire().getId());
			logger.jtyInfo("删除问卷方面："+sQuestionnaireAspectId+ "及其所有子方面");
		} catch (Exception e) {
			logger.error("删除问卷方面时出错!", e);
			return false;
		}
		if (one>0) {
			return true;
		} else {
			return false;
		}
	}
	/*
	 * 问卷题目选项删除
	 */
	@Override
	public boolean deleteQuestionnaireOption(String id) {
		// Bulk-deletes the options in the comma-separated id list; returns true only when at least
		// one row was removed.
		String hql = "delete from QuestionnaireOption q where q.id in (:ids)";
		int one = 0;
		try {
			Map<String,Object> map = new HashMap<String, Object>();
        	map.put("ids", CommonTools.stringToObjectArr(id, ",", Integer.class));
			one = commonDao.excuteUpdateOrDeleteByNamedParam(hql, map);
			logger.jtyInfo("删除题目选项");
		} catch (Exception e) {
			logger.error("删除选项时出错!", e);
			return false;
		}
		if (one>0) {
			return true;
		} else {
			return false;
		}
	}
	/*
	 * 问卷题目的删除
	 */
	@Override
	public boolean deleteQuestionnaireSubject(String id) {
		// Bulk-deletes the entries in the comma-separated id list after collecting their text for
		// the log; returns true only when at least one row was removed.
		QuestionnaireEntry entry = null;
		String hql = "delete from QuestionnaireEntry q where q.id in (:ids)";
		int one = 0;
		try {
			StringBuffer str = new StringBuffer();
			for (int i=0; i<id.split(",").length; i++) {
				entry = commonDao.getObject(Integer.valueOf(id.split(",")[i]), QuestionnaireEntry.class);
				str.append(" "+entry.getContent());
			}
			Map<String,Object> map = new HashMap<String, Object>();
        	map.put("ids", CommonTools.stringToObjectArr(id, ",", Integer.class));
			one = commonDao.excuteUpdateOrDeleteByNamedParam(hql, map);
			logger.jtyInfo("删除试卷题目： "+str.toString());
		} catch (Exception e) {
			logger.error("删除题目时出错!", e);
			return false;
		}
		if (one>0) {
			return true;
		} else {
			return false;
		}
	}

	// ---- merged from PerformanceServiceImpl.3 ----


	@Override
	public JsonPage listOneQuestionnaire(Integer xRecord,Integer xSQuestionnaire,Integer od,User user) {
		// Returns a positional list for the rating page. The questionnaire comes first; when
		// xRecord is given, the record and its applicant follow; a list of all the questionnaire's
		// options comes last. With a record the root is [Questionnaire, AssessmentRecord,
		// AssessmentApplicant, List], otherwise [Questionnaire, List]. An empty page comes back
		// when neither id is given or no questionnaire matches.
		List listQ=null;
		JsonPage jp=new JsonPage();
		if(xRecord==null&&xSQuestionnaire==null)
			return jp;
		
		try {
			
			// A record id takes precedence; the questionnaire is then found through the record's
			// executive angle.
			if(xRecord!=null)
				xSQuestionnaire=null;
			
			if(xSQuestionnaire!=null)
				 listQ=commonDao.findObjectsByQuery("from Questionnaire q where  q.id=?",xSQuestionnaire,1);
			else
				listQ=commonDao.findObjectsByQuery("from Questionnaire q where  q.id=(select a.assessmentExecutive.questionnaire.id from AssessmentRecord a where a.id=?)",xRecord,1);
				
			if(listQ.size()>0){
				jp.setRoot(listQ);
			}else
				return jp;
			
			//添加考核记录
			if(xRecord!=null){
				AssessmentRecord ar=commonDao.getObject(xRecord, AssessmentRecord.class);
				jp.getRoot().add(ar);
				//添加考核申请人记录
				AssessmentApplicant aa=commonDao.getObject(ar.getAssessmentApplicant().getId(), AssessmentApplicant.class);
				jp.getRoot().add(aa);
			}
			
			// Ordering by aspect ord, entry ord and option tag puts the options in display order,
			// so the client can group them by entry without sorting.
			List listQO=commonDao.findObjectsByQuery("from QuestionnaireOption qo where  qo.questionnaireEntry in (from QuestionnaireEntry qe where qe.questionnaireAspect in (from QuestionnaireAspect qa where qa.questionnaire.id=?)) order by qo.questionnaireEntry.questionnaireAspect.ord, qo.questionnaireEntry.ord, qo.tag", ((Questionnaire) listQ.get(0)).getId(), Integer.MAX_VALUE);
			
				jp.getRoot().add(listQO);//问卷的全部选项
		} catch (Exception e) {
			logger.error("获得问卷信息时出错!",e);
		}
		return jp;
	}
	

	@Override
	public JsonPage listPersonForAspect(Integer xUnit,Integer xAssApp) {
		JsonPage jpu=null;
		
		if(xUnit==null&&xAssApp==null){
			return null;
		}
		try {
			jpu=new JsonPage();
			List<Person> lstP=new ArrayList<Person>();
				AssessmentApplicant ap=commonDao.getObject(xAssApp, AssessmentApplicant.class);
				lstP.add(ap.getPerson());
				if(xUnit != null) {
					// The list holds the unit itself first; getSubUnitId then appends all its
					// descendants.
					ArrayList aldeptIds = new ArrayList();
					aldeptIds.add(xUnit);
					getSubUnitId(xUnit, aldeptIds);
					Map params = new HashMap<>();
					String sql = "select user.id as userId, person.name as personName from user, person where user.person_id = person.id ";
					sql += " and person.unit_id in (:unitIds)";
					// The applicant's own person is excluded from the unit listing.
					sql += " and person.id !=:personId" ;
					params.put("unitIds", aldeptIds);
					params.put("personId", ap.getPerson().getId());
					
					SQLQuery uquery = commonDao.findObjectsBySQL(sql);
					uquery.setProperties(params);
					uquery.addScalar("userId", Hibernate.INTEGER).addScalar("personName", Hibernate.STRING);

					List list = uquery.list();
					list = WarningUtil.getListByCast(list);
					
					List<PersonUser> pulist = new ArrayList<PersonUser>();
					if(!list.isEmpty()) {
						//遍历
						for(int o = 0; o < list.size(); o++) {
							PersonUser p = new PersonUser();
							// Column 0 is userId and column 1 personName, matching the order of
							// the addScalar calls.
							p.setUserId(Integer.valueOf(((Object[])list.get(o))[0].toString()));
							p.setPersonName(String.valueOf(((Object[])list.get(o))[1].toString()));
							pulist.add(p);
						}
					}
					jpu.setRoot(pulist);
				} else {
					//当没有unit的时候 则默认一条数据
					List<PersonUser> pulist = new ArrayList<PersonUser>();
					// lstP holds only the applicant's person, so this resolves the applicant's own
					// login.
					User u = findUserByPersonId(lstP.get(0).getId());
					if(u!=null){
						PersonUser p = new PersonUser();
						p.setUserId(u.getId());
						p.setPersonName(lstP.get(0).getName());
						pulist.add(p);
						jpu.setRoot(pulist);
					}
					
				}
		} catch (Exception e) {
			logger.error("获取考核执行人员时出错!",e);
		}
		return jpu;
	}

	@Override
	public JsonPage listAssessmentBatch( User user) {
		
		JsonPage jp=new JsonPage();
		List listA=null;
		
		try {
			listA=commonDao.findObjectsByQuery("from AssessmentSet a where a.user.id=?", user.getId(), Integer.MAX_VALUE);//本人建立的
			List<RUserAssessmentSet> listRUA=commonDao.findObjectsByQuery("from RUserAssessmentSet ru where ru.user.id=?", user.getId(), Integer.MAX_VALUE);//分配给本人的
			for(RUserAssessmentSet ru:listRUA){
				AssessmentSet as=ru.getAssessmentSet();
				as.setSDataPrivilege(ru.getSDataPrivilege());//当前用户授权
				listA.add(as);
		      }
				jp.setRoot(listA);
		} catch (Exception e) {
			logger.error("查询考核批次时出错!",e);
		}
		return jp;
	}

	@Override
	public JsonPage listAssessmentExecutive(Integer xPRole) {
		JsonPage jp=new JsonPage();
		
		if(xPRole==null){
			return null;
		}
		try {
			jp=commonDao.getPageByHql("from AssessmentExecutive a where  a.assessmentPostRole.id=?", xPRole, jp.getLimit(), jp.getStart());
		} catch (Exception e) {
			logger.error("查询考核角度时出错!",e);
		}
		return jp;
	}

	//角度不包含自评
	@Override
	public JsonPage listAssessmentExecutiveNoSelf(Integer xPRole) {
		// Like listAssessmentExecutive, but leaves out angle type 6, the type whose records have
		// applicants rating themselves.
		JsonPage jp=new JsonPage();
		
		if(xPRole==null){
			return null;
		}
		try {
			jp=commonDao.getPageByHql("from AssessmentExecutive a where  a.assessmentPostRole.id=? and a.SQuestionnaireExecutive.id<>6", xPRole, jp.getLimit(), jp.getStart());
		} catch (Exception e) {
			logger.error("查询考核角度时出错!",e);
		}
		return jp;
	}

	@Override
	public JsonPage listAssessmentPerson(Integer xSet,JsonPage jp) {
		if(xSet==null){
			return null;
		}
		try {
		  jp=commonDao.getPageByHql("from AssessmentApplicant a where  a.assessmentPostRole in (from AssessmentPostRole a where  a.assessmentSet.id=?)", xSet, jp.getLimit(), jp.getStart());
		} catch (Exception e) {
			logger.error("查询考核人员时出错!",e);
		}
		return jp;
	}
	
	/**
	 * Appends the ids of all descendant units of parentUnitId to unitIdlst, depth first, and
	 * returns the same list. The parent id itself is not added, so callers put it in first: unit 1
	 * with children 2 and 3, where 2 has child 4, turns [1] into [1, 2, 4, 3]. The recursion
	 * assumes the unit tree has no cycles. On an exception it returns null while the list keeps
	 * what was added; callers in this class use the list, not the return value.
	 */
	public List<Integer> getSubUnitId(int parentUnitId, List<Integer> unitIdlst) {
		List<Unit> listU=null;
		try {
			listU=commonDao.findObjectsByQuery("from Unit as u where u.unit.id=?",parentUnitId,Integer.MAX_VALUE);
			if(listU.size()==0)
				return unitIdlst;
			
			for (Unit m : listU) {
				unitIdlst.add(m.getId());
				getSubUnitId(m.getId(),unitIdlst);
			}
			return unitIdlst;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public JsonPage listUnitProjectRole(Integer unitId, Integer batchId) {
		JsonPage jp=new JsonPage();
        StringBuffer sql = new StringBuffer();
		
		if(unitId==null){
			return null;
		}
		try {
            ArrayList aldeptIds = new ArrayList();
            aldeptIds.add(unitId);
            getSubUnitId(unitId, aldeptIds);
            //本批次已设置的项目角色
            List sProjRoleIds = commonDao.findObjectsByQuery("select distinct a.SProjectRole.id from AssessmentPostRole a where a.assessmentSet.id=? and a.SProjectRole.id is not null",batchId,Integer.MAX_VALUE);
            String sprs = "";
            Map params = new HashMap();

            // The exclusion is only added when there are ids, because an empty NOT IN list would
            // be invalid SQL.
            if (sProjRoleIds.size() > 0) {
                sprs = " AND b.s_project_role not in(:SProjRoleIds) ";
                params.put("SProjRoleIds", sProjRoleIds);
            }
            // The inner query groups by user and role type, so a user holding two project roles of
            // the same type counts once; the outer query then counts users per type. Example: user
            // A with two type-3 roles and user B with one give type 3 a count of 2.
            sql.append("SELECT projectrole, count(projectrole) peronNum FROM ");
            sql.append("(SELECT c.id userId, b.s_project_role as projectrole ");
            sql.append("FROM r_user_projectrole as a, project_role as b, user as c, person as d ");
            sql.append("WHERE a.role_id = b.id AND a.user_id = c.id AND c.person_id = d.id ");
            sql.append("AND d.unit_id in(:unitIds) ");
            sql.append(sprs);
            sql.append("GROUP BY c.id,b.s_project_role) user_project_role GROUP by projectrole");
            params.put("unitIds", aldeptIds);
            //查询projectrole 和他们所包含的人数
            List<Short> sProjectRoles = new ArrayList<Short>();
            SQLQuery uquery = commonDao.findObjectsBySQL(sql.toString());
            uquery.setProperties(params);
            uquery.addScalar("projectrole", Hibernate.SHORT).addScalar("peronNum", Hibernate.INTEGER);

            List list = uquery.list();
            list = WarningUtil.getListByCast(list);
            Map<Short, Integer> sapIdAndNum = new HashMap<Short, Integer>();
            if(!list.isEmpty()) {
            	//遍历
	            for(int o = 0; o < list.size(); o++) {
	            	Short d = Short.valueOf(((Object[])list.get(o))[0].toString());  
	            	sapIdAndNum.put(d, Integer.valueOf(((Object[])list.get(o))[1].toString()));
	            	sProjectRoles.add(d);
	            }
            }
            //按角色id查询项目角色并设置人数
            if (sProjectRoles.size() > 0) {
                List<SProjectRole> proRoleLst = null;
                // The counted role types are reloaded as entities in their configured order, and
                // each gets its count as personNum.
                String hql = "from SProjectRole sp where sp.id in (:roleIds) order by sp.ord";
                Map paramsRole = new HashMap();
                paramsRole.put("roleIds", sProjectRoles);
                proRoleLst = commonDao.findObjectsByQueryNamedParam(hql, paramsRole, Integer.MAX_VALUE);
                for (SProjectRole sp : proRoleLst) {
                    sp.setPersonNum(sapIdAndNum.get(sp.getId()));
                }
                jp.setRoot(proRoleLst);
            }

          } catch (Exception e) {  
                logger.error("查询项目角色时出错!",e);
		}
		return jp;
	}

	@Override
	public JsonPage listAssessmentRecord(Integer xApplicantId,JsonPage jp) {
		if(xApplicantId==null){
			return null;
		}
		try {
			jp=commonDao.getPageByHql("from AssessmentRecord a where  a.assessmentApplicant.id=?", xApplicantId, jp.getLimit(), jp.getStart());
		} catch (Exception e) {
			logger.error("查询考核执行人时出错!",e);
		}
		return jp;
	}

	@SuppressWarnings("unused")
	@Override
	public JsonPage listAssessPost(Integer xBatch) {
		List<AssessmentPostRole> listP=null;
		JsonPage jp=new JsonPage();
		
		if(xBatch==null){
			return null;
		}
		try {
			listP=commonDao.findObjectsByQuery("from AssessmentPostRole a where  a.assessmentSet.id=?", xBatch,Integer.MAX_VALUE);
			for(AssessmentPostRole as:listP){
				if(as.getPost()!=null)
				{
					as.setPostRoleId(as.getPost().getId());
					as.setPostRoleName(as.getPost().getName());
				}
				else if(as.getSProjectRole()!= null){
					// The project role's Short id is converted through its string form to fit the
					// Integer field.
					as.setPostRoleId(Integer.valueOf(as.getSProjectRole().getId().toString()));
					as.setPostRoleName(as.getSProjectRole().getName());
				}
			}
			jp.setRoot(listP);
		} catch (Exception e) {
			logger.error("查询考核岗位时出错!",e);
		}
		return jp;
	}

	@Override
	public JsonPage listPostRole(Integer xBatch) {
		JsonPage jp=new JsonPage();
		
		if(xBatch==null){
			return null;
		}
		try {
			List listP=commonDao.findObjectsByQuery("select a.assessmentPostRole from AssessmentExecutive a where  a.assessmentPostRole.assessmentSet.id=? group by a.assessmentPostRole.id", xBatch,Integer.MAX_VALUE);
			jp.setRoot(listP);
		} catch (Exception e) {
			logger.error("查询设置了考核角度的考核岗位时出错!",e);
		}
		return jp;
	}
	
	/**列出问卷尚未包含的其他方面**/
	@Override
	public JsonPage listOtherAspect(Integer questionnaireId) {
		// Pages the aspect types the questionnaire does not use yet, in their configured order;
		// returns null for a null id.
		JsonPage jp=new JsonPage();
		
		if(questionnaireId==null){
			return null;
		}
		try {
			jp=commonDao.getPageByHql("from SQuestionnaireAspect s where s.id not in (select q.SQuestionnaireAspect.id from QuestionnaireAspect q where  q.questionnaire.id=?) order by s.ord",questionnaireId, jp.getLimit(), jp.getStart());
		} catch (Exception e) {
			logger.error("查询问卷方面时出错!",e);
		}
		return jp;
	}

	@Override
	@SuppressWarnings("unchecked")
	public JsonPage listPersonByPost(String postIdList,Integer assessmentRecId,Integer postRoleId, JsonPage jp) {
		
		if(postIdList.equals("")){
			return null;
		}
		try {
			   StringBuffer sql = new StringBuffer();
			   sql.append("select r.* from r_person_post r, person p, user u ");
			   sql.append("where r.person_id = p.id and p.id = u.id and p.is_deleted = 0 ");
			   sql.append("and r.post_id in (:postIds) order by r.post_id,p.name");
			   
			   Map params = new HashMap();
			   params.put("postIds", CommonTools.stringToObjectArr(postIdList,",",Integer.class));
                
			   SQLQuery pageQuery = commonDao.findObjectsBySQL(sql.toString(), jp.getLimit(), jp.getStart());
			   pageQuery.setProperties(params);
			   pageQuery.addEntity(RPersonPost.class);
			   jp.setRoot(WarningUtil.getListByCast(pageQuery.list()));
			   
			   SQLQuery countQuery = commonDao.findObjectsBySQL(sql.toString());
			   countQuery.setProperties(params);
			   countQuery.addEntity(RPersonPost.class);
			   jp.setTotalProperty(WarningUtil.getListByCast(countQuery.list()).size());
		} catch (Exception e) {
			logger.error("检索接受考核的岗位人员时出错!",e);
		}
		return jp;
	}

	@Override
	@SuppressWarnings("unchecked")
	public JsonPage listPersonByPostRole(String postList, Integer assSetId, Integer unitId) {
		
		if(StringUtils.isBlank(postList)){
			return null;
		}
		JsonPage jp=new JsonPage();
		try {
			
			StringBuffer dbPost = new StringBuffer();
			StringBuffer dbRole = new StringBuffer();
			String dbp = "";
			String dbr = "";
			Map params = new HashMap();
			// 形如 id 或 id_1 为岗位, id_2 为角色
			for(int m = 0; m < postList.split(",").length; m++) {
				// A token without "_" counts as a post; the part after "_" chooses post (1) or
				// role (2).
				if(postList.split(",")[m].indexOf("_") < 0 || postList.split(",")[m].split("_")[1].equals("1")) {
					//岗位
					dbPost.append(postList.split(",")[m].split("_")[0]).append(",");
				} else {
					if(postList.split(",")[m].split("_")[1].equals("2")) {
						//角色
						dbRole.append(postList.split(",")[m].split("_")[0]).append(",");
					}
				}
			}
			
			// Post part: the r_person_post row ids of people who are already applicants for these
			// posts in this batch are collected to exclude them.
			if(dbPost.length() != 0) {
				List result=new ArrayList();
				List list=new ArrayList();
				
				String hql="from AssessmentApplicant a where a.assessmentPostRole.assessmentSet.id=:assSetId " +
						"and a.assessmentPostRole.post != null " +
						"and a.assessmentPostRole.post.id in (:postIds)";
				Map postParams = new HashMap();
				postParams.put("assSetId",assSetId);
				postParams.put("postIds", CommonTools.stringToObjectArr(dbPost.substring(0,dbPost.length()-1),",",Integer.class));
				List<AssessmentApplicant> ath=commonDao.findObjectsByQueryNamedParam(hql, postParams, Integer.MAX_VALUE);
				hql="select rp.id from RPersonPost rp where rp.person.id=? and rp.post.id=?";
				for(AssessmentApplicant as:ath){
					list=commonDao.findObjectsByQuery(hql, new Object[]{as.getPerson().getId(),as.getAssessmentPostRole().getPost().getId()},Integer.MAX_VALUE);
					for(int y=0;y<list.size();y++)
						result.add((Integer)list.get(y));
				}
				//获取考核批次和岗位下的选人里的人员 然后根据执行人+岗位获取期关联人员
				String dp = "";
				// The exclusion clause is added only when there is something to exclude, because
				// an empty NOT IN list is invalid.
				if(result.size() > 0) {
					dp = " and r.id not in(:personIds) ";
					params.put("personIds", result);
				}
				
				// The parentheses let this select keep its own ORDER BY when a UNION follows.
				dbp="(" +
						"select r.person_id as personId, pe.name as personName, " +
						"r.post_id as postRoleId, po.name as postRoleName, 'post' as typeName " +
						"from r_person_post r , post po, person pe, user u where r.post_id = po.id and r.person_id = pe.id and pe.id = u.id "
						+dp+" and pe.is_deleted = 0 and r.post_id in (:postIds) order by r.post_id,r.person_id)";
				params.put("postIds", CommonTools.stringToObjectArr(dbPost.substring(0,dbPost.length()-1),",",Integer.class));
			}
			
			// Role part: candidates are searched in unitId and all its descendant units.
			if(dbRole.length() != 0) {
				//查询出该单位及其所有下级单位
				ArrayList aldeptIds = new ArrayList();
				aldeptIds.add(unitId);
				getSubUnitId(unitId, aldeptIds);
				
				//角色
				String rstr2 = "";
				
				Map q = null;
				q  = new HashMap();
				q.put("batchId", assSetId);
				q.put("projRoleIds", CommonTools.stringToObjectArr(dbRole.substring(0,dbRole.length()-1),",",Short.class));
				String qu = "from AssessmentApplicant a where a.assessmentPostRole.assessmentSet.id=:batchId and a.assessmentPostRole.SProjectRole != null" +
						" and a.assessmentPostRole.SProjectRole.id in (:projRoleIds)";
				
				List<AssessmentApplicant> allAp = new ArrayList<AssessmentApplicant>();
				allAp.addAll(commonDao.findObjectsByQueryNamedParam(qu, q, Integer.MAX_VALUE));
				
				List result1 = new ArrayList();
				// For each applicant already on a role in this batch, the matching
				// r_user_projectrole row ids are found, so the clause below can exclude those rows
				// by d.id.
				String uprHql = "select ru.id from RUserProjectrole ru where ru.user.person.id=? and ru.user.person.deleted=false and ru.projectRole.SProjectRole.id=?";
				for(AssessmentApplicant ar: allAp){ 
					List r = commonDao.findObjectsByQuery(uprHql, new Object[]{ar.getPerson().getId(),ar.getAssessmentPostRole().getSProjectRole().getId()}, Integer.MAX_VALUE);
					for(int y=0;y<r.size();y++)
						result1.add((Integer)r.get(y));
				}
				
				if(result1.size() > 0) {
					 rstr2 = " AND d.id not in(:UPRIds) ";
					 params.put("UPRIds", result1);

				}

				// UNION is only needed when a post part exists; with roles alone, the role query
				// runs by itself.
				if(StringUtils.isNotBlank(dbp)) dbr = " union ";
				dbr += "(SELECT c.id as personId, c.name as personName, e.s_project_role as postRoleId, f.name as postRoleName, 'role' as typeName" +
						" FROM user b ,person c, r_user_projectrole d, project_role e , s_project_role f" +
						" WHERE d.user_id = b.id AND b.person_id = c.id AND c.is_deleted=0" +
						" and d.user_id = b.id AND d.role_id = e.id AND e.s_project_role = f.id " +
						rstr2 +
						" AND c.unit_id in(:unitIds) "+
						" AND e.s_project_role in (:roleIds) "+
						" GROUP BY d.user_id, e.s_project_role ORDER BY e.s_project_role, c.id)";
				params.put("unitIds", aldeptIds);
				params.put("roleIds", CommonTools.stringToObjectArr(dbRole.substring(0,dbRole.length()-1),",",Integer.class));
				
				}
				// If postList held neither a post token nor a role token, both parts are empty,
				// the empty SQL fails and the catch leaves an empty page.
				SQLQuery query = commonDao.findObjectsBySQL(dbp + dbr);
				query.setProperties(params);
				query.addScalar("personId", Hibernate.INTEGER).addScalar("personName",Hibernate.STRING)
				.addScalar("postRoleId", Hibernate.INTEGER).addScalar("postRoleName", Hibernate.STRING)
				.addScalar("typeName", Hibernate.STRING);      
		
				List list = query.list();
				list = WarningUtil.getListByCast(list);

				List<PostAndRolePerson> ppp = new ArrayList<PostAndRolePerson>();
				if(!list.isEmpty()) {
					//遍历
					for(int o = 0; o < list.size(); o++) {
						PostAndRolePerson p = new PostAndRolePerson();
						// The row index serves as id, giving the client a key per row, because the
						// same person can appear for several posts or roles.
						p.setId(o);
						p.setPersonId(Integer.valueOf(((Object[])list.get(o))[0].toString()));
						p.setPersonName(String.valueOf(((Object[])list.get(o))[1].toString()));
						p.setPostRoleId(Integer.valueOf(((Object[])list.get(o))[2].toString()));
						p.setPostRoleName(String.valueOf(((Object[])list.get(o))[3].toString()));
						p.setTypeName(String.valueOf(((Object[])list.get(o))[4].toString()));
						ppp.add(p);
					}
				}
				
				jp.setRoot(ppp);
		} catch (Exception e) {
			logger.error("检索接受考核的人员时出错!",e);
		}
		return jp;
	}

	// ---- merged from PerformanceServiceImpl.4 ----

	
	
	//根据单位Id和角色Id搜索人员
	@SuppressWarnings("unchecked")
	private JsonPage queryProjectRolePersons(String prolesId , Integer unitId, JsonPage jsonPage)
	{
		// Pages the r_user_projectrole entities of users in unitId and its descendant units who
		// hold any project-role type in prolesId, and sets the total from a second, unpaged run.
		// Grouping by user and role type keeps one row per pair. Fills and returns the passed
		// jsonPage, or null on any exception.
		JsonPage jsonPage1  = null; //出错时返回null
		
		try
		{
			//所有单位Id
			List<Integer> unitIds = new ArrayList<Integer>();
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
			querySql.append(" GROUP BY d.user_id, e.s_project_role ");
			querySql.append("ORDER BY e.s_project_role, c.id");
			
			Map params = new HashMap();
			params.put("unitIds", unitIds);
			params.put("roleIds", CommonTools.stringToObjectArr(prolesId,",",Short.class));
			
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
		// Returns null when prolesUnitId is null. That id is only checked; the unit searched comes
		// from unitId. A null result from the helper replaces the caller's page.
		if(prolesUnitId == null)
		{
			return null;
		}
		
		try
		{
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
		// Returns the user's own questionnaires followed by those shared through
		// RUserQuestionnaire, each shared one carrying its privilege. For jspType "set" all shares
		// are included; any other value leaves out shares with privilege id 2. A null jspType
		// throws inside the try and gives an empty page.
		JsonPage jsonPage = new JsonPage();
		try
		{
			List<Questionnaire> list = 	commonDao.findObjectsByQuery("from Questionnaire q where q.user.id=?", user.getId(), Integer.MAX_VALUE);
			String tempStr = "";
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
		// With a rootId, loads that applicant, whose post role and report the caller reads.
		// Without one, it loads report template typeId and wraps it in a new applicant and post
		// role, so callers read the template the same way in both cases. Returns null on any
		// exception.
		AssessmentApplicant assessmentApplicant = new AssessmentApplicant();
		String applicantString = "";
		try
		{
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
		// A null taskId gives an empty TempTask rather than null; null is returned only on an
		// exception.
		TempTask tempTask = new TempTask();
		try
		{
			if(taskId != null)
			{
				tempTask = commonDao.getObject(taskId, TempTask.class);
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
		// Finds an applicant's report task by the same turn_url that addReportTempTask writes. A
		// null appId gives an empty TempTask, and an exception gives null.
		TempTask tempTask = new TempTask();
		try
		{
			if(appId != null)
			{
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
		// Pages the questionnaire usage types in their configured order.
		JsonPage jsonPage = new JsonPage();
		try
		{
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
		// Returns one level of the aspect tree per call, for a tree loaded on demand. A blank
		// aspectId gives the top-level aspects, otherwise the children of aspectId are returned.
		// Each node's text is "name (weight)" and its description is "weight◎comm", which the
		// client splits at ◎. Returns null for a null questionnaire or an empty level.
		if(questId == null)
		{
			return null;
		}
		
		JsonPage jsonPage = new JsonPage();
		List<ExtJsonTree> treeList = null;
		List<QuestionnaireAspect> list = null;
		
		try
		{
			if(StringUtils.isBlank(aspectId))// 只输入了问卷ID的情况
			{
				list = commonDao.findObjectsByQuery("from QuestionnaireAspect q where q.questionnaire.id=? and q.questionnaireAspect is null order by q.ord", questId, 0);
			}else
			{
				list = commonDao.findObjectsByQuery("from QuestionnaireAspect q where q.questionnaire.id=? and q.questionnaireAspect.id = ? order by q.ord", new Object[]{questId, Integer.valueOf(aspectId)}, 1000);
			}
			
			
			if(list==null || list.isEmpty())
			{
				return null;
			}

			for(QuestionnaireAspect questionnaireAspect : list)
			{
				ExtJsonTree tree = new ExtJsonTree();
				tree.setId(questionnaireAspect.getId().toString());
				tree.setText(questionnaireAspect.getSQuestionnaireAspect().getName() + " (" + questionnaireAspect.getWeight().toString() + ")");
				Integer assId = questionnaireAspect.getId();
				@SuppressWarnings("rawtypes")
				List list2 = commonDao.findObjectsByQuery("select q.id from QuestionnaireAspect q where q.questionnaireAspect.id=?", assId, 0);
                // isLeaf actually holds whether the aspect has children, so setLeaf receives its
                // negation: a node is a leaf when no aspect names it as parent.
                boolean isLeaf = list2.size()>0?true:false;
                tree.setLeaf(!isLeaf);
				tree.setIconCls("questionnaire_aspect_icon");
				tree.setExpandable(false);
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
		// Pages all aspects of a questionnaire in ord order, which lists each parent before its
		// descendants.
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
		// Pages all angle types in their configured order.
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
		// Pages the entries of an aspect and then appends, recursively, the entries of every
		// descendant aspect, so asking for a parent returns its whole subtree. Paging limits only
		// the first query; descendant entries are appended in full.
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
		// Pages the batch types in their configured order.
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
		// Pages the options of one entry in tag order; returns null for a null id.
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
		// Pages the subject types in their configured order.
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
	
	/**
	 * Changes only an applicant's comment. Returns 1 on success, and 0 for a missing or zero id,
	 * an unknown applicant or any exception.
	 */
	public int modifyAssessmentApplicant(AssessmentApplicant assessmentApplicant)
	{
		try
		{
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
		// Works in two modes. Without a status, the descriptive fields are copied onto the stored
		// batch; with a status, only the status changes. The stored name is written back into the
		// argument, so callers such as addAssessmentTempTask can log a name after passing a stub
		// that carries only id and status. Returns 1 on success, and 0 for a missing id, an
		// unknown batch or any exception.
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
					// A request for status 1 on a batch whose applicants already have reports is
					// turned into status 3. The id is changed on the caller's status object, so
					// the caller sees 3 afterwards.
					List<?> reports = commonDao.findObjectsByQuery("select a.assessmentReport from AssessmentApplicant a where a.assessmentPostRole.assessmentSet.id=? and a.assessmentReport != null", assessmentSet.getId(), 0);
					if(reports.size() > 0)
					{
						assessmentSet.getSAssessmentsetStatus().setId((short)3);
					}
				}
				
				tempSet.setSAssessmentsetStatus(assessmentSet.getSAssessmentsetStatus());
			}
			// Copies the stored name back onto the caller's object.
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
		// Updates questionnaire, angle type, weight and comment of an executive angle. When its
		// batch is in status 5, the applicants' composite scores are recomputed right away,
		// because the weight feeds the weighted total. Returns 1 on success, and 0 for a missing
		// id, an unknown angle or any exception.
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
			
			// The batch id is read from the stored angle's post role before the update.
			Integer setId = tempExecutive.getAssessmentPostRole().getAssessmentSet().getId();
			tempExecutive.setComm(assessmentExecutive.getComm());
			tempExecutive.setQuestionnaire(assessmentExecutive.getQuestionnaire());
			tempExecutive.setSQuestionnaireExecutive(assessmentExecutive.getSQuestionnaireExecutive());
			tempExecutive.setWeight(assessmentExecutive.getWeight());
			
			commonDao.updateObject(tempExecutive);

			//批次状态为5时，修改角度后需重新计算考核人员的综合得分
			AssessmentSet tempSet = commonDao.getObject(setId, AssessmentSet.class);
			
			if(tempSet.getSAssessmentsetStatus().getId().equals((short)5))
			{
				 //取得各考核人员的综合得分
				 List<AssessmentRecord> recordList = this.aggregateRecordScores(tempSet.getId().toString() ,null);
				 
				 // aggregateRecordScores with a null byPerson yields one weighted total per
				 // applicant and post; updateApplicantComposite ranks these totals and copies them
				 // onto the applicants.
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
		// Takes a JSON array such as [{"id":3,"weight":0.6}] and sets the weight on each loaded
		// angle. It then recomputes composite scores for the batch of the first angle, which
		// assumes all angles belong to one batch. An empty array leaves setId at -1, so the
		// recomputation finds no records. Returns 1, or 0 on any exception.
		try
		{
			JSONArray jsonarray = JSONArray.fromObject(weights);
			
			JsonConfig cfg = new JsonConfig();
			cfg.setArrayMode(JsonConfig.MODE_OBJECT_ARRAY);   //转换为对象数组
			cfg.setRootClass(AssessmentExecutive.class);
			
			List<AssessmentExecutive> executives = Arrays.asList((AssessmentExecutive[]) JSONSerializer.toJava(jsonarray, cfg));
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
		// Changes only a post role's comment and logs its post or project-role name. Returns 0 for
		// a missing id, an unknown post role or any exception.
		try
		{
			if(assessmentPostRole.getId() == null || assessmentPostRole.getId() == 0)
			{
				return 0;
			}
			
			AssessmentPostRole tempRole = commonDao.getObject(assessmentPostRole.getId(), AssessmentPostRole.class);
			if(tempRole == null)
			{
				return 0;
			}
			
			tempRole.setComm(assessmentPostRole.getComm());
			
			commonDao.updateObject(tempRole);
			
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
		// Updates the name only when one is sent, always overwrites the comment (even with null),
		// and replaces the usage type, reloaded by id, when an id is given. Returns 0 for a
		// missing id, an unknown questionnaire or any exception.
		try
		{
			if(questionnaire.getId() == null || questionnaire.getId() == 0)
			{
				return 0;
			}
			
			Questionnaire tempQuestionnaire = commonDao.getObject(questionnaire.getId(), Questionnaire.class);
			if(tempQuestionnaire == null)
			{
				return 0;
			}
			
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
		// Updates only comment and weight of an aspect; its ord and parent stay as they are.
		try
		{
			if(questionnaireAspect.getId() == null || questionnaireAspect.getId() == 0)
			{
				return 0;
			}
			
			QuestionnaireAspect tempQuestionnaireAspect = commonDao.getObject(questionnaireAspect.getId(), QuestionnaireAspect.class);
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
		// Replaces content and value of an option. The content is rebuilt from what the caller
		// sends, and for subject type 3 the range suffix is appended again. The caller must
		// therefore send the content without the old suffix, or the suffix appears twice.
		try
		{
			if(questionnaireOption.getId() == null || questionnaireOption.getId() == 0)
			{
				return 0;
			}
			
			QuestionnaireOption tempQuestionnaireOption = commonDao.getObject(questionnaireOption.getId(), QuestionnaireOption.class);
			if(tempQuestionnaireOption == null)
			{
				return 0;
			}
			
			String tempContent = questionnaireOption.getContent();
			// The subject type is read from the option's stored entry, not from the request.
			QuestionnaireEntry qe = commonDao.getObject(tempQuestionnaireOption.getQuestionnaireEntry().getId(), QuestionnaireEntry.class);
			// Subject type 3 appends " (min-max)" to the new content, each bound passed through
			// getCutAllZero.
			if(qe.getSQuestionnaireSubject().getId() == 3)   //题目类型为3时，在内容后追加取值范围
			{
				String temp1 = " (" + getCutAllZero(selectMin);
				String aiderString = temp1 + "-" + getCutAllZero(selectMax) + ")";   //副标题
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

	// ---- merged from PerformanceServiceImpl.5 ----


	@Override
	public int modifyQuestionnaireSubject(QuestionnaireEntry questionnaireEntry) {
		// Updates content, score, comment and, when given, the subject type of an entry. If the
		// entry ends up as subject type 2, all its options are deleted and a single option valued
		// at the new score is saved, matching what addQuestionnaireSubject creates. Returns 1, or
		// 0 for a missing id, an unknown entry or any exception.
		try {
			if (questionnaireEntry.getId() == null || questionnaireEntry.getId() == 0) {
				return 0;
			}

			QuestionnaireEntry o = commonDao.getObject(questionnaireEntry.getId(), QuestionnaireEntry.class);
			if (o == null) {
				return 0;
			}
			o.setContent(questionnaireEntry.getContent());
			o.setScore(questionnaireEntry.getScore());
			o.setComm(questionnaireEntry.getComm());

			if (questionnaireEntry.getSQuestionnaireSubject() != null && questionnaireEntry.getSQuestionnaireSubject().getId() != null) {
				o.setSQuestionnaireSubject(commonDao.getObject(questionnaireEntry.getSQuestionnaireSubject().getId(), SQuestionnaireSubject.class));
			}

			commonDao.updateObject(o);

			if (o.getSQuestionnaireSubject().getId() == 2) {
				QuestionnaireOption qo = new QuestionnaireOption();
				qo.setQuestionnaireEntry(o);
				qo.setValue(o.getScore());
				// The existing options are removed before the single new option is saved, so
				// exactly one remains.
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
		// Loads the entry results of the given records whose feedback differs from the empty
		// string, ordered by aspect ord. Under SQL comparison rules a null feedback also fails the
		// != test and is left out. Returns null on any exception.
		try {
			String hql = "from AssessmentEntryResult a where a.feedback != :fb and a.assessmentRecord.id in (:ids) order by a.questionnaireEntry.questionnaireAspect.ord";
			Map params = new HashMap();
			params.put("fb", "");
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
		// Appends a new AssessmentRecord that carries the template's id and applicant and the
		// score rounded to three decimals. opr 1 also keeps the template's executive, so per-angle
		// results can be keyed by it. Rounding example: 87.65432 times 1000 rounds to 87654, which
		// divides back to 87.654.
		try {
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
		// Turns per-angle averages into weighted totals. Consecutive records of the same applicant
		// and the same post or project role are summed as score times angle weight, and each group
		// is emitted with opr 2, without executive: averages 80 at weight 0.6 and 90 at weight 0.4
		// give 84. The input must be sorted so that each group is contiguous, as
		// aggregateRecordScores provides. An empty list makes the final get(-1) throw and returns
		// null, but aggregateRecordScores only calls this with data.
		List<AssessmentRecord> assessmentRecordByPostList = new ArrayList<AssessmentRecord>();
		try {
			Integer curApplicantId = -1;
			Integer curPostId = -1;
			short curRoleId = -1;
			float sumScore = 0;
			for (int i = 0; i < assessmentRecordsByExecutive.size(); i++) {
				AssessmentRecord curObject = assessmentRecordsByExecutive.get(i);
				// A new applicant closes the previous group, using the previous row as the
				// template for id and applicant.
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
					// The first row of a group starts the sum.
					sumScore = curObject.getScore() * curObject.getAssessmentExecutive().getWeight();
				} else { //按职位或按角色出结果
					// For the same applicant, a change of post or role also closes the group; the
					// role ids are compared after unboxing the Short.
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
			// The last group is never closed inside the loop, so it is emitted here.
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
		// The three accepted orders all go to loadResultPage, which switches on the same value;
		// any other order returns the incoming pager unchanged. Returns null on any exception.
		try {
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
		// byPost pages the applicants and sets each one's feedbackCount to the number of its entry
		// results with non-empty feedback. byExecutive pages the batch's AssessmentExecutiveResult
		// rows and byAspect its AssessmentAspectResult rows. A null batch id or an unknown order
		// returns the pager as passed; any exception returns null.
		try {
			String hql;
			if (assessmentSetId != null) {
				if ("byPost".equals(orderBy)) {
					hql = "from AssessmentApplicant a where a.assessmentPostRole.assessmentSet.id=?";
					pager = commonDao.getPageByHql(hql, Integer.valueOf(assessmentSetId), pager.getLimit(), pager.getStart());
					List objects = pager.getRoot();
					for (Object ap1 : objects) {
						AssessmentApplicant ap = (AssessmentApplicant) ap1;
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
		// Computes per-angle average scores of a batch from its scored records, sorted by person,
		// post, project role and angle type. Consecutive rows with the same person, the same post
		// or role and the same angle type form a group, and its mean is emitted with opr 1:
		// ratings of 80, 90 and 70 give 80. With byPerson null, calculateTotalScores then weights
		// the groups into one total per applicant and post; any other value returns the averages.
		// No scored records give an empty list, and any exception gives null.
		List<AssessmentRecord> assessmentRecordList = new ArrayList<AssessmentRecord>();
		try {
			// Unscored records are left out, so pending ratings do not enter the averages.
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
					// A new person closes the previous group and opens a fresh one, recording its
					// post or role, angle type and first score.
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
						// For the same person, the row joins the open group only when both its
						// post (or role) and its angle type match; otherwise the group is closed
						// and a new one is opened. The executive kept on an emitted record is the
						// one on the group's last row.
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
				// The last group is closed after the loop.
				Integer index = allArList.size() - 1;
				addScoredRecord(assessmentRecordList, (AssessmentRecord) allArList.get(index),
						curScore / count, null, 1);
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
		// Rolls one applicant's entry results, sorted by executive and aspect ord, into
		// AssessmentExecutiveAspect rows. Consecutive results of the same aspect type form a group
		// scored as the percentage of points reached. That percentage is multiplied by the weight
		// of the aspect and of each ancestor below the top one, and credited to the top-level
		// aspect type. Example: 8 of 10 and 12 of 20 give 20 / (30 / 100) = 66.67, and under a
		// weight-0.5 child of a top aspect this becomes 33.33. An empty list gives an empty
		// result.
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
					// Dividing by the entries' maximum points over 100 turns raw points into a
					// percentage.
					Float sumAspectScore = sumScore / (sumPerScore / 100);
					// The walk stops at the aspect without a parent, whose own weight is not
					// applied; that aspect's type becomes the aspectId.
					while (curAspect.getQuestionnaireAspect() != null) {
						sumAspectScore = sumAspectScore * curAspect.getWeight();
						curAspect = curAspect.getQuestionnaireAspect();
					}
					AssessmentExecutiveAspect assessmentExecutiveAspect = new AssessmentExecutiveAspect();
					// Executive id and weight come from the last result of the group.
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
		// The final group is closed the same way after the loop.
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
		// Averages the aspect rows per top-level aspect type, weighted by angle. For each type, in
		// first-seen order, consecutive rows of one executive are summed, each executive's sum is
		// multiplied by its weight, and the weighted sums are divided by the summed weights.
		// Example: executive A at weight 0.6 with 30 and 20 and executive B at weight 0.4 with 70
		// give (50·0.6 + 70·0.4) / 1.0 = 58. Results go into aspectScore, and the ids are returned
		// in first-seen order; rows of one executive must be contiguous.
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
						if (curExecutiveId.equals(executiveAspectList.get(j).getExecutiveId())) {
							curScore = executiveAspectList.get(j).getAspectScore();
							sumExecutiveAspectScore += curScore;
							curWeight = executiveAspectList.get(j).getExecutiveWeight();
						} else {
							// A change of executive folds the previous executive's sum into the
							// weighted total.
							sumAspectScore += sumExecutiveAspectScore * curWeight;
							sumExecutiveAspectWeight += curWeight;
							curExecutiveId = executiveAspectList.get(j).getExecutiveId();
							sumExecutiveAspectScore = executiveAspectList.get(j).getAspectScore();
							curWeight = executiveAspectList.get(j).getExecutiveWeight();
						}
					}
				}
				// The last executive of the type is folded in after the inner loop.
				sumAspectScore += sumExecutiveAspectScore * curWeight;
				sumExecutiveAspectWeight += curWeight;
				// Dividing by the summed weights keeps the result on the percentage scale even
				// when the weights do not add up to 1.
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
		// Builds one unsaved AssessmentRecord per applicant and top-level aspect type of a batch,
		// carrying applicant, aspect type and weighted score, for buildAspectResults to rank.
		// Applicants without entry results are skipped. Returns null on any exception.
		List<AssessmentRecord> aspectAssessmentRecordList = new ArrayList<AssessmentRecord>();
		try {
			String hql = "from AssessmentApplicant a where a.assessmentPostRole.assessmentSet.id=?";
			List allApList = commonDao.findObjectsByQuery(hql, assessmentSetId, 0);
			for (Object ap1 : allApList) {
				AssessmentApplicant ap = (AssessmentApplicant) ap1;
				hql = "from AssessmentEntryResult a where a.assessmentRecord.assessmentApplicant.id=?"
						+ " order by a.assessmentRecord.assessmentExecutive.id, a.questionnaireEntry.questionnaireAspect.ord";
				// Sorting by executive and then by aspect ord gives buildExecutiveAspects and
				// computeAspectScores the contiguous groups they depend on.
				List list1 = commonDao.findObjectsByQuery(hql, ap.getId(), 0);
				List<AssessmentExecutiveAspect> executiveAspectList = buildExecutiveAspects(list1);

				if (executiveAspectList.size() == 0) {
					continue;
				}
				Map<Short, Float> aspectScore = new HashMap<Short, Float>();
				List<Short> aspectIdList = computeAspectScores(executiveAspectList, aspectScore);

				for (int i = 0; i < aspectIdList.size(); i++) {
					AssessmentRecord temp = new AssessmentRecord();
					SQuestionnaireAspect tempAspect = commonDao.getObject((Serializable) aspectIdList.get(i), SQuestionnaireAspect.class);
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

	// ---- merged from PerformanceServiceImpl.6 ----

	// 日志记录对象

	/**
	 * 根据批次查询该批次考核计划的考核人员的执行情况及进展情况
	 */
	@Override
	public JsonPage listResultByExecutiveStatus(JsonPage page, Integer assessmentSetId) {
		// Reports rating progress per rater of a batch. For each executive user it gives the
		// number of records (totalNum), the number of scored records (executiveNum, from a
		// correlated subquery that yields null when none are scored), the rater's name, and the
		// begin and end time of a record in the group. Rows get ids from 1 upwards. Returns the
		// page unchanged for a null id, and null on any exception.
		if (assessmentSetId == null) {
			return page;
		}
		SQLQuery sqlQuery;
		try {
			AssessmentSet assessmentSet = commonDao.getObject(assessmentSetId, AssessmentSet.class);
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
			// The first placeholder belongs to the subquery and the second to the outer query;
			// both take the batch id.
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
				// Progress codes: 3 with "未执行" when nothing is scored, 1 with "正在执行" when part is,
				// and 2 with "执行完毕" when all is. A partly scored rater in a status-5 batch is
				// shown with code 3.
				if (executiveNum == null) {// 说明还没有人执行
					assessment.setExecutiveStatusId(3);
					assessment.setExecutiveStatusName("未执行");
				} else {
					assessment.setExecutiveNum(executiveNum);
					if (executiveNum.intValue() < totalNum.intValue()) { // 说明没有全部执行完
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
		// Adds raters for one applicant and angle; showList is a comma-separated list of user ids.
		// For each user, a rater link is inserted when none exists, and a record for (applicant,
		// angle, user) is inserted when the user exists and no such record exists yet, so
		// repeating the call adds nothing. Dates are written through native SQL as yyyy-MM-dd
		// strings. Returns 1, or 0 on any exception.
		try {
			String sqlSql = "INSERT INTO assessment_record (applicant_id,executive_user,assessment_executive,begin_time,end_time) VALUES (?,?,?,?,?)";
			String sqlReason = "insert into assessment_executive_user(executive_user,executive_id)values(?,?)";
			Integer assessmentApplicantId = assessmentRecord.getAssessmentApplicant().getId();
			Integer assessmentExecutiveId = assessmentRecord.getAssessmentExecutive().getId();
			Date beginTime = assessmentRecord.getBeginTime();
			Date endTime = assessmentRecord.getEndTime();
			User user = null;
			Integer userId = 0;
			// hqlLoading checks for an existing record, and hqlExecutiveUser counts the existing
			// rater links for the pair.
			final String hqlLoading = "select a.id from AssessmentRecord a where a.assessmentApplicant.id=? and a.assessmentExecutive.id=? and a.user.id=?";
			final String hqlExecutiveUser = "select count(*) from AssessmentExecutiveUser a where a.id.user.id=? and a.id.assessmentExecutive.id=?";
			String[] ids = showList.split(",");
			for (int i = 0; i < ids.length; i++) {
				userId = Integer.valueOf(showList.split(",")[i]);
				user = commonDao.getObject(userId, User.class);
				Long executiveUser = (Long) commonDao.uniqueResultHQL(hqlExecutiveUser, userId,
						assessmentExecutiveId);
				if (executiveUser == null || executiveUser <= 0) {
					commonDao.excuteUpdateOrDeleteSQL(sqlReason, userId, assessmentExecutiveId);
				}
				if (user != null) {
					List executiveId = commonDao.findObjectsByQuery(hqlLoading,
							new Object[] { assessmentApplicantId, assessmentExecutiveId, userId }, 0);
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
			config.setArrayMode(JsonConfig.MODE_OBJECT_ARRAY);
			config.setRootClass(AssessmentEntryResult.class);
			List obj = Arrays.asList((AssessmentEntryResult[]) JSONSerializer.toJava(jsons, config));
			for (int i = 0; i < obj.size(); i++) {
				AssessmentEntryResult assessmentEntryResult = new AssessmentEntryResult();
				assessmentEntryResult.setAssessmentRecord(((AssessmentEntryResult) obj.get(i)).getAssessmentRecord());
				assessmentEntryResult.setFeedback(((AssessmentEntryResult) obj.get(i)).getFeedback());
				assessmentEntryResult.setQuestionnaireEntry(((AssessmentEntryResult) obj.get(i)).getQuestionnaireEntry());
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
			record = commonDao.getObject(id, AssessmentRecord.class);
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
			TempTask tempTask = commonDao.getObject(taskId, TempTask.class);
			if (tempTask != null) {
				return 1;
			}
			return -1;
		} catch (Exception e) {
			logger.error("问卷条目结果添加时出错!", e);
		}
		return 0;
	}

	/**
	 * Inserts one temp_task row per record info, with Type 2, Status 1, the rater as processor and
	 * the record's turn_url, and one instant for creation and update time. On an exception it logs
	 * and returns null; rows inserted before the failure stay.
	 */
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
		// Reads one row per record of the batch with everything a task needs. This includes the
		// turn_url "performanceExam.action?assessmentID=<record id>", a title built from the
		// questionnaire and person names, and the rater. It also carries the batch's start and end
		// dates and a content line naming batch, post or project role, and angle. The post and
		// project-role joins are outer joins and ifnull takes the post name first, so either kind
		// of post role works. Returns null on any exception.
		List<AssessmentRecordInfo> recordInfoList = new ArrayList<AssessmentRecordInfo>();
		try {
			String sql = "select CONCAT('performanceExam.action?assessmentID=', a.id) as turnUrl, CONCAT(q.name, '(考核对象：', p.name, ')') as title, a.executive_user as executiveUser, s.start_time as beginTime, s.end_time as endTime, CONCAT('考核批次：', s.name, '； 岗位/项目角色', ifnull(e.name, f.name), '； 考核角度', sp.name) as content from assessment_record a join assessment_applicant b on a.applicant_id = b.id join person p on b.person_id = p.id join assessment_executive d on a.assessment_executive = d.id join questionnaire q on d.questionnaire_id = q.id join assessment_post_role c on b.post_role = c.id join s_questionnaire_executive sp on d.questionnaire_executive = sp.id join assessment_set s on c.assessment_set = s.id left JOIN post e on c.post_id = e.id left JOIN s_project_role f on c.role_id = f.id where c.assessment_set = ?";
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
			List<AssessmentRecordInfo> infoList = queryRecordInfosByBatch(assessmentSetId);
			if (!infoList.isEmpty()) {
				createTempTasks(infoList);
				final SAssessmentsetStatus status = new SAssessmentsetStatus();
				final AssessmentSet assessment = new AssessmentSet();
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

	/**
	 * Returns true when the number of the batch's angles other than type 6 equals the number of
	 * angles that have at least one rater link. Only the two counts are compared: three non-self
	 * angles and three angles with raters give true.
	 */
	public boolean getQuestionnaireExecutive(Integer assessmentSetId) {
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
			if (assessmentApplicants.isEmpty()) {
				result = -1;
			} else {
				List list = commonDao.findObjectsByQuery(
						"SELECT b.id FROM AssessmentPostRole b WHERE b.assessmentSet.id =?", assessmentSetId, 0);
				List list1 = null;
				// The number of distinct post roles with applicants is compared with the number of
				// post roles in the batch; a smaller first count means at least one post role is
				// empty.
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
			// Reports are attached before the tasks are built, because each task's start date is
			// its report's creation time.
			this.attachNewReports(assessmentApplicantList);
			try {
				String title = "填写述职报告";
				String sqlSql = "INSERT INTO temp_task (title,content,START,Finish,TYPE,STATUS,processor_id,turn_url,create_time,update_time) VALUES (?,?,?,?,?,?,?,?,?,?)";
				for (int i = 0; i < assessmentApplicantList.size(); i++) {
					Date date = new Date();
					// The User is loaded using the person's id as key, so a task is only created
					// when a user row has the same id as the person.
					User person = commonDao.getObject(assessmentApplicantList.get(i).getPerson().getId(),
							User.class);
					if (person != null) {
						StringBuffer buffer = new StringBuffer();
						buffer.append("openWorkReport.action?applicantID=").append(assessmentApplicantList.get(i).getId());
						String content = "";
						// The content names the post or project role and the template's
						// requirement, joined with <br> for display.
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
						paramArray[2] = DateUtil.format(assessmentApplicantList.get(i).getAssessmentReport().getCreateTime(),
								"yyyy-MM-dd");
						paramArray[3] = DateUtil.format(assessmentApplicantList.get(i).getAssessmentPostRole()
								.getAssessmentSet().getEndTime(), "yyyy-MM-dd");
						paramArray[4] = 2;
						paramArray[5] = 1;
						paramArray[6] = assessmentApplicantList.get(i).getPerson().getId();
						paramArray[7] = buffer.toString();
						paramArray[8] = date;
						paramArray[9] = date;
						commonDao.excuteUpdateOrDeleteSQL(sqlSql, paramArray);
					}
				}
			} catch (Exception e) {
				// Task insert failures are logged here without stopping the method, so the status
				// still moves to 2.
				logger.error("创建临时任务时出错!", e);
			}
			// 修改批次所处的状态。
			final SAssessmentsetStatus status = new SAssessmentsetStatus();
			final AssessmentSet assessmentSet = new AssessmentSet();
			status.setId((short) 2);
			assessmentSet.setSAssessmentsetStatus(status);
			assessmentSet.setId(assessmentSetId);
			modifyAssessmentBatch(assessmentSet);
			// The first applicant exists here, because an empty batch already returned -1.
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
		// Sends a result-feedback message to each applicant in the comma-separated id list and
		// then marks them as having received feedback. The result argument is not message text; it
		// is passed on as the batchIds part of the message URL. Returns 0 on success and 1 on
		// failure.
		try {
			// 1.查出对应考核对象
			String hql = "from AssessmentApplicant a where a.id in (:ids)";
			Map<String, Object> map = new HashMap<String, Object>();
			Object[] ids = CommonTools.stringToObjectArr(assessmentApplicantId, ",", Integer.class);
			map.put("ids", ids);
			List list = commonDao.findObjectsByQueryNamedParam(hql, map, Integer.MAX_VALUE);
			List<Message> messageList = new ArrayList<Message>();
			// buildFeedbackMessages returns null on failure, which makes the loop throw, so the
			// method returns 1.
			messageList = buildFeedbackMessages(list, result);
			for (Message message : messageList) {
				messageDao.addSendOne2OneMessage(message.getUser(), user, message);
			}
			// The final code comes from marking the applicants: 0 or 1.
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
		// Sets isFeedback to 1 for the listed applicants with one bulk HQL update; returns 0 on
		// success and 1 on failure.
		try {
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

	// ---- merged from PerformanceServiceImpl.7 ----


	@SuppressWarnings("unchecked")
	private List<Message> buildFeedbackMessages(
			List<AssessmentApplicant> lstApplicant, String batchIds) {
		// Builds one Message per applicant, addressed to the first User of the applicant's person,
		// titled with the batch name and linking to personResultFeedback.action with the applicant
		// id and batchIds. If a person has no user, get(0) throws and the whole result becomes
		// null.
		List<Message> lstMessage = new ArrayList<Message>();
		try {
			Message mesageInfo = null;
			String url = "";
			String title = "";
			List<User> lstUser = null;

			for (int i = 0; i < lstApplicant.size(); i++) {
				mesageInfo = new Message();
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
				mesageInfo.setUser(lstUser.get(0));
				lstMessage.add(mesageInfo);
			}
			return lstMessage;
		} catch (Exception e) {
			logger.error("发布个人考核结果时出错!", e);
			return null;
		}
	}

	/**
	 * Creates and saves an uncommitted report with the current time for every applicant, attaches
	 * it, and saves all applicants in one batchUpdate. Returns 1 or 0; reports saved before a
	 * failure are not removed here.
	 */
	private int attachNewReports(List<AssessmentApplicant> lstApplicant) {
		int result = 0;
		try {
			List<AssessmentApplicant> lstAppPending = new ArrayList<AssessmentApplicant>();
			for (AssessmentApplicant tmpAssessmentApplicant : lstApplicant) {
				AssessmentReport report = new AssessmentReport();
				// 为执行人建立述职报告
				report.setCreateTime(new Date());
				report.setIsCommitted((byte) 0);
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

	/**
	 * Applies a status change that needs task cleanup; assessmentSet carries the id and the target
	 * status. All rating tasks of the batch are deleted, and when the target is 1 the scores are
	 * cleared and the entry results deleted as well. After the status is saved, a target of 5
	 * computes and stores composite, per-angle and per-aspect results. Returns 0 for an unknown
	 * batch or a failed status update, otherwise 1; exceptions outside the result step reach the
	 * caller.
	 */
	@Override
	public Integer deleteAssessmentTempTask(AssessmentSet assessmentSet)
			throws Exception {
		AssessmentSet storedSet = commonDao.getObject(assessmentSet.getId(),
				AssessmentSet.class);
		if (storedSet == null) {
			return 0;
		}
		String tempName = storedSet.getName();
		// The stored name is copied into the argument so the caller can log it.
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
				// The reset uses the requested status; modifyAssessmentBatch may change 1 into 3
				// later, but by then the scores are already cleared.
				if (assessmentSet.getSAssessmentsetStatus().getId() == 1) {
					lstID.add(lstAssessmentRecordID.get(i));
				}
			}
			if (lstID.size() > 0) {
				hql = "update assessment_record set score = null where id in (:recordIds)";
				Map<String, List<Integer>> param = new HashMap<String, List<Integer>>();
				param.put("recordIds", lstID);
				SQLQuery q = commonDao.findObjectsBySQL(hql);
				q.setProperties(param);
				q.executeUpdate();

				// The entry results of the reset records are removed too, so a repeated rating
				// starts from an empty sheet.
				hql = "delete from assessment_entry_result where assessment_entry_result.record_id in (:recordIds)";
				q = commonDao.findObjectsBySQL(hql);
				q.setProperties(param);
				q.executeUpdate();
			}
			// Matches the Type 2 and URL form that createTempTasks writes.
			hql = "delete from temp_task where temp_task.Type = 2 and temp_task.turn_url in (:taskUrls)";
			Map<String, List<String>> param = new HashMap<String, List<String>>();
			param.put("taskUrls", lstTaskUrl);
			SQLQuery q = commonDao.findObjectsBySQL(hql);
			q.setProperties(param);
			q.executeUpdate();
		}
		if (modifyAssessmentBatch(assessmentSet) == 0) {
			return 0;
		}
		// 保存被考核人综合成绩
		if (assessmentSet.getSAssessmentsetStatus().getId()
				.equals(Short.valueOf("5"))) {
			// All three result sets are computed before any is written, so an exception during
			// computation writes none of them. The catch only logs, and the method still returns
			// 1.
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
				// list1 was built with a non-null byPerson, so it holds per-angle averages rather
				// than totals.
				listInsertExc = buildExecutiveResults(list1);

				List<AssessmentRecord> list2 = buildAspectRecords(batchId);
				listInsertAsp = buildAspectResults(list2);

				commonDao.batchUpdate(listUpdateApp);
				// Results are keyed by (applicant, angle) and (applicant, aspect type) and handed
				// to batchSaveOrUpdate.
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
					// The turn_urls are joined with commas and split again below; the ids are
					// integers, so the URLs contain no comma of their own.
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
				// The || short-circuits, so the status is only read when deleteReports is false.
				if (lstReportID.size() > 0
						&& (deleteReports || assessmentSet.getSAssessmentsetStatus()
								.getId() == 1)) {
					String hql = "delete from AssessmentReport r where r.id in (:ids)";
					Map<String, Object[]> param = new HashMap<String, Object[]>();
					param.put("ids", lstReportID.toArray());
					commonDao.excuteUpdateOrDeleteByNamedParam(hql, param);
				}

				if (addRedirectStr.length() != 0) {
					// Report tasks are matched on task type id 2 and on the URL form that
					// addReportTempTask writes.
					String hql = "delete from TempTask t where t.STemptaskType.id = 2 and t.turnUrl in (:ids)";
					Map<String, Object[]> param = new HashMap<String, Object[]>();
					param.put("ids", addRedirectStr.toString().split(","));// 此处要注意，要把字符串转化为字符串数组
					commonDao.excuteUpdateOrDeleteByNamedParam(hql, param);
				}
			}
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
		// Returns the entry results with feedback for all records of one applicant. Record ids are
		// deduplicated through a HashSet and joined with commas. An applicant without records
		// leaves the buffer empty, so the substring throws and null is returned.
		JsonPage jsonPage = new JsonPage();
		try {
			HashSet<Integer> set = new HashSet<Integer>();
			StringBuffer sb = new StringBuffer();
			String hql = "select a.id from AssessmentRecord a where a.assessmentApplicant.id=?";
			set.addAll((List<Integer>) commonDao.findObjectsByQuery(hql,
					applicantId, Integer.MAX_VALUE));
			for (Integer id : set) {
				sb.append(id).append(",");
			}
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
			list.add(applicant);// 第一个元素放置被考核人
			Person person = applicant.getPerson();
			Integer postId = Integer.valueOf(-1);
			Short projectId = Short.valueOf((short) -1);
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("personId", person.getId());

			if (StringUtils.isBlank(batchs)) {
				String hqlSet = "from AssessmentSet a where a.SAssessmentsetStatus.id=5 order by a.endTime desc,a.id";
				List<AssessmentSet> listSets = findAssessmentSetsForUser(hqlSet,
						user);
				if (listSets.size() > 0) {
					batchs = "";
					for (AssessmentSet assessmentSet : listSets) {
						batchs += (assessmentSet.getId() + ",");
					}
					// Drops the trailing comma from the id list built just above.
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
			// The aspect query reuses map, which already holds batchIds whenever the clause below
			// refers to it.
			hql = "from AssessmentAspectResult a where a.id.assessmentApplicant.id in (:applicantIds)";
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

	/**
	 * Ranks the composite records within each post role and copies score, average, rank and group
	 * size onto the stored applicants, returning them for one batchUpdate. Example: 90, 85 and 85
	 * on one post role give ranks 1, 2 and 2, total 3 and average 86.67. Returns null on any
	 * exception.
	 */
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
				// calculateRanks writes rank, total and average onto the records in lstTemp, which
				// are the same objects as in lstRecord, so the loop below reads the new values.
				calculateRanks(lstTemp);// 在这里，是更改了对象的值
				lstTemp.clear();
			}
			for (AssessmentRecord tempRecord : lstRecord) {
				// Each applicant is reloaded so only the result fields change on the stored
				// entity.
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

	/**
	 * Ranks the per-angle averages within each executive angle and turns each into an
	 * AssessmentExecutiveResult keyed by applicant and angle. Every record must carry its
	 * executive, which opr 1 in addScoredRecord provides.
	 */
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

	/**
	 * Ranks per-aspect scores within each pair of post role and aspect type, and turns each into
	 * an AssessmentAspectResult keyed by applicant and aspect type.
	 */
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
		// Competition ranking over the scores in the list: sorted high to low, the first
		// occurrence of a value takes the running position and ties share it, so 90, 85, 85 and 70
		// rank 1, 2, 2 and 4. Every record also gets the list size as total and the arithmetic
		// mean as average. A null score throws, is logged, and leaves the records without new
		// ranks.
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
				// Float.equals compares exact values, so 85.0 and 85.001 count as different
				// scores.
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

	// ---- merged from PerformanceServiceImpl.8 ----


    @Override
    public int addReportTemplate(User user,
            AssessmentReportTemplate assessmentReportTemplate)
    {
        // Saves a report template owned by user with the current time, then sets ord to the
        // generated id and updates, so templates order by creation. Returns 1, or 0 on failure.
        try
        {
            Integer id = 0;
            assessmentReportTemplate.setUser(user);
            assessmentReportTemplate.setCreateTime(new Date());
            id = (Integer) commonDao.saveObject(assessmentReportTemplate);
            assessmentReportTemplate.setOrd(id);
            commonDao.updateObject(assessmentReportTemplate);
            logger.jtyInfo("添加述职报告模板：" + assessmentReportTemplate.getTitle());// 提交日志
        }
        catch (Exception e)
        {
            logger.error("添加述职报告模板时出错!", e);
            return 0;
        }
        return 1;
    }

    @Override
    @SuppressWarnings("rawtypes")
    public int addReportTemplateForPost(String postIds,
            AssessmentReportTemplate assessmentReportTemplate)
    {
        // Attaches the same template to each post role in the comma-separated id list, updating
        // them one by one. Returns 0 when an id is not numeric or an update fails.
        try
        {
            for (int i = 0; i < postIds.split(",").length; i++)
            {
                // 获得每个岗位应用表对象
                AssessmentPostRole assessmentPostRole = commonDao
                        .getObject(Integer.valueOf(postIds.split(",")[i]),
                                AssessmentPostRole.class);
                // 设置述职模板对象
                assessmentPostRole
                        .setAssessmentReportTemplate(assessmentReportTemplate);
                commonDao.updateObject(assessmentPostRole);
            }
        }
        catch (Exception e)
        {
            logger.error("选择述职模板时出错!", e);
            return 0;
        }
        return 1;
    }

    @Override
    public int deleteReportTemplateForPost(String postIds)
    {
        // Detaches the report template from the listed post roles with one bulk update.
        try
        {

            String hql = "update AssessmentPostRole a set a.assessmentReportTemplate.id = null where a.id in (:ids)";
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("ids",
                    CommonTools.stringToObjectArr(postIds, ",", Integer.class));
            commonDao.excuteUpdateOrDeleteByNamedParam(hql, map);
        }
        catch (Exception e)
        {
            logger.error("选择述职模板时出错!", e);
            return 0;
        }
        return 1;
    }

    @Override
    public int modifyReportTemplate(
            AssessmentReportTemplate assessmentReportTemplate)
    {
        // Copies title, requirement and content onto the stored template; returns 0 on failure.
        try
        {
            AssessmentReportTemplate temp = commonDao
                    .getObject(assessmentReportTemplate.getId(),
                            AssessmentReportTemplate.class);
            temp.setTitle(assessmentReportTemplate.getTitle());
            temp.setRequirement(assessmentReportTemplate.getRequirement());
            temp.setContent(assessmentReportTemplate.getContent());

            commonDao.updateObject(temp);
            logger.jtyInfo("修改述职报告模板：" + assessmentReportTemplate.getTitle());// 提交日志
        }
        catch (Exception e)
        {
            logger.error("修改述职报告模板时出错!", e);
            return 0;
        }
        return 1;
    }

    @Override
    public boolean deleteReportTemplate(String templateId)
    {
        // Loads and deletes one template; returns false on failure.
        try
        {
            AssessmentReportTemplate assessmentReportTemplate = commonDao
                    .getObject(Integer.valueOf(templateId),
                            AssessmentReportTemplate.class);
            commonDao.deleteObject(assessmentReportTemplate);
            logger.jtyInfo("删除述职报告模板： "
                    + assessmentReportTemplate.getTitle());
        }
        catch (Exception e)
        {
            logger.error("删除述职报告模板时出错!", e);
            return false;
        }
        return true;
    }

    @Override
    @SuppressWarnings("rawtypes")
    public int modifyWorkReport(AssessmentApplicant assessmentApplicant,
            String action, Integer taskId)
    {
        // Saves a report's content as a draft or a submission and removes the task on submit. Only
        // "submit" sets isCommitted to 1; any other action saves with 0, so saving again after a
        // submit turns the report back into a draft. The report is reached through the stored
        // applicant, so the report id in the request is not used. Returns 0 on success, 1 when
        // saving fails and 2 when the task cannot be deleted.
        byte isCommitted = 0;
        try
        {
            isCommitted = (byte) (action.equals("submit") ? 1 : 0);

            String content = assessmentApplicant.getAssessmentReport()
                    .getContent();

            AssessmentApplicant torg = commonDao
                    .getObject(assessmentApplicant.getId(),
                            AssessmentApplicant.class);

            AssessmentReport report = commonDao.getObject(
                    torg.getAssessmentReport().getId(), AssessmentReport.class);
            report.setContent(content);
            report.setIsCommitted(isCommitted);
            commonDao.updateObject(report);
        }
        catch (Exception e)
        {
            logger.error("填写述职报告时出错!", e);
            return 1;
        }
        if (action.equals("submit"))
        {
            // 如果是提交 可以删除代办事项
            try
            {
                tempTaskDao.deleteTempTask(taskId);
            }
            catch (Exception e)
            {

                logger.error("删除临时任务失败!", e);
                return 2;
            }
        }
        return 0;
    }

    @Override
    public JsonPage listReportTemplateInfo(String assessmentApplicantId)
    {
        // Returns the one applicant whose post role carries the template and report the client
        // shows; returns null for an empty id or any exception.
        JsonPage jsonPage = new JsonPage();
        try
        {
            if (assessmentApplicantId.equals(""))
            {
                return null;
            }
            List<AssessmentApplicant> list = commonDao
                    .findObjectsByQuery(
                            "from AssessmentApplicant a where a.id=?",
                            Integer.valueOf(assessmentApplicantId), 1);
            jsonPage.setRoot(list);
        }
        catch (Exception e)
        {
            logger.error("获得被考核人信息（所在岗位应用的述职模板及述职报告内容）时出错!", e);
            return null;
        }
        return jsonPage;
    }

    @Override
    @SuppressWarnings("rawtypes")
    public JsonPage listReportTemplate()
    {
        // Lists every report template; returns null on failure.
        JsonPage jsonPage = new JsonPage();

        // 述职模板列表
        List<AssessmentReportTemplate> list = null;

        try
        {
            // 获得所有述职模板列表
            list = commonDao.findObjectsByQuery(
                    "from AssessmentReportTemplate a", null, Integer.MAX_VALUE);

            jsonPage.setRoot(list);

        }
        catch (Exception e)
        {
            logger.error("获得述职模板列表时出错!", e);
            return null;
        }
        return jsonPage;
    }

    @Override
    @SuppressWarnings("rawtypes")
    public String getWeightSummation(Integer batchId)
    {
        // Returns the names, each followed by a comma, of the batch's post roles whose angle
        // weights do not sum to 1. An empty string means all pass, and "error" means the check
        // failed. Post roles without angles give a null sum and are skipped. Converting the double
        // sum to float absorbs tiny decimal rounding, so 0.1 + 0.2 + 0.7 passes while 0.7 + 0.2 is
        // listed.
        StringBuffer failWeightRole = new StringBuffer();

        try
        {
            List<AssessmentPostRole> PostRoles = commonDao
                    .findObjectsByQuery(
                            "from AssessmentPostRole a where a.assessmentSet.id=?",
                            batchId, Integer.MAX_VALUE);

            for (AssessmentPostRole role : PostRoles)
            {
                List tt = commonDao
                        .findObjectsByQuery(
                                "select sum(a.weight) from AssessmentExecutive a where a.assessmentPostRole.id=?",
                                role.getId(), 1);

                // 验证权重
                if (tt.get(0) != null
                        && ((Double) tt.get(0)).floatValue() != Float
                                .valueOf("1").floatValue())
                {
                    String postName = "";

                    if (role.getPost() != null)
                    {
                        postName = role.getPost().getName();
                    }
                    else
                    {
                        postName = role.getSProjectRole().getName();
                    }

                    failWeightRole.append(postName + ",");
                }
                tt.clear();
            }
        }
        catch (Exception e)
        {
            logger.error("判断各岗位执行角度的权值总和时出错!", e);
            return "error";
        }
        return failWeightRole.toString();
    }

    @Override
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public String getAssessmentStatus(Integer assessmentSetId, User user)
    {
        // Builds a "key_value◎key_value" summary of one batch's rating progress. It covers batch,
        // unit, type and status, the dates, the numbers of distinct applicants and of raters with
        // and without any score, total and scored records, and the scored percentage. An id of -1
        // picks the first visible batch in status 4 or 5 by latest end time. No visible batch, no
        // records or any exception give an empty string.
        String response = "";
        try
        {
            if (assessmentSetId.equals(-1))
            {

                List<AssessmentSet> assessmentSets = findAssessmentSetsForUser(
                        "from AssessmentSet a where a.SAssessmentsetStatus.id in (4, 5) order by a.endTime desc,a.id",
                        user);

                if (assessmentSets.size() > 0)
                {
                    assessmentSetId = assessmentSets.get(0).getId();
                }
                else
                {
                    return response;
                }
            }

            // 考核记录列表
            List<AssessmentRecord> recordList = commonDao
                    .findObjectsByQuery(
                            "from AssessmentRecord a where a.assessmentApplicant.assessmentPostRole.assessmentSet.id=?",
                            assessmentSetId, Integer.MAX_VALUE);

            // 总共执行考核的记录数
            int executeNum = 0;

            // 参与考核的人员id列表
            List<Integer> applicantIdList = new ArrayList<Integer>();

            // 实际考核的人员id列表
            List<Integer> executantIdList = new ArrayList<Integer>();

            // 未进行考核的人员id列表
            List<Integer> unExecutantIdList = new ArrayList<Integer>();

            for (AssessmentRecord record : recordList)
            {

                AssessmentRecord ai = record;

                // 判断实际用户列表
                if (ai.getScore() != null)
                {
                    executeNum++;
                    if (!executantIdList.contains(ai.getUser().getId()))
                    {
                        executantIdList.add(ai.getUser().getId());
                    }
                }

                // 判断被考核人列表
                if (!applicantIdList.contains(ai.getAssessmentApplicant()
                        .getPerson().getId()))
                {
                    applicantIdList.add(ai.getAssessmentApplicant().getPerson()
                            .getId());
                }

                // 判断未进行考核的用户列表
                if (!unExecutantIdList.contains(ai.getUser().getId()))
                {
                    unExecutantIdList.add(ai.getUser().getId());
                }

            }

            for (Integer userId : executantIdList)// 修正未进行考核的用户列表
            {
                if (unExecutantIdList.contains(userId))
                {
                    // userId is an Integer, so remove(Object) is called and the value is removed,
                    // not the element at that index.
                    unExecutantIdList.remove(userId);
                }
            }
            if (recordList.size() > 0)
            {
                AssessmentSet model = new AssessmentSet();
                model = recordList.get(0).getAssessmentApplicant()
                        .getAssessmentPostRole().getAssessmentSet();
                // The percentage text is cut at the dot, which truncates: 2 of 3 gives 66.666...
                // and then "66%".
                String percent = String.valueOf((executeNum / (double) recordList
                        .size()) * 100);
                if (percent.indexOf(".") > 0)
                {
                    percent = percent.substring(0, percent.indexOf("."))
                            + "%";
                }
                else
                {
                    percent += "%";
                }

                // 组装为前台响应字符串
                response += "batchName_" + model.getName() + "◎unitName_"
                        + model.getUnit().getName() + "◎batchType_"
                        + model.getSAssessmentsetType().getName() + "◎batchStatus_"
                        + ((model.getSAssessmentsetStatus().getId().shortValue() == 5) ? "已结束" : "正在执行") + "◎startTime_"
                        + model.getStartTime().toString() + "◎endTime_"
                        + model.getEndTime().toString() + "◎applicantNum_"
                        + String.valueOf(applicantIdList.size()) + "◎executantNum_"
                        + String.valueOf(executantIdList.size()) + "◎unExecutantNum_"
                        + String.valueOf(unExecutantIdList.size()) + "◎totalExecutantNum_"
                        + String.valueOf(executantIdList.size() + unExecutantIdList.size()) + "◎totalNum_"
                        + String.valueOf(recordList.size()) + "◎executeNum_"
                        + String.valueOf(executeNum) + "◎percent_"
                        + percent;
            }
        }
        catch (Exception e)
        {
            logger.error("获得考核状态统计值!", e);
            return "";
        }
        return response;
    }

    @Override
    public JsonPage listPostAspectPerson(AssessmentExecutive assessmentExecutive,
            JsonPage jsonPage)
    {
        // Pages the rater links of one angle; returns null for a null angle or any exception.
        if (assessmentExecutive == null)
        {
            return null;
        }
        try
        {
            @SuppressWarnings("rawtypes")
            JsonPage tt = commonDao
                    .getPageByHql(
                            "from AssessmentExecutiveUser a where a.id.assessmentExecutive.id=?",
                            assessmentExecutive.getId(), jsonPage.getLimit(),
                            jsonPage.getStart());
            return tt;
        }
        catch (Exception e)
        {
            logger.error("获得角度考核执行人列表时出错!", e);
            return null;
        }
    }
    
    @Override
    public JsonPage listUserForAspect(AssessmentSet assessmentSet,
            AssessmentExecutive assessmentExecutive)
    {
        // Lists users of the batch's unit and all its descendant units as PersonUser rows, leaving
        // out users already linked to the given angle when one is given. Returns null when the
        // batch has no unit or anything throws.
        JsonPage jsonPage = null;
        if (assessmentSet.getUnit() == null)
        {
            return jsonPage;
        }
        jsonPage = new JsonPage();
        List<Integer> unitIds = null;
        try
        {
            unitIds = new ArrayList<Integer>();
            unitIds.add(assessmentSet.getUnit().getId());

            // 获得所有子组织
            getSubUnitId(assessmentSet.getUnit().getId(), unitIds);
            String sql = "";
            Map<String, Object> map = new HashMap<String, Object>();
            if (assessmentExecutive != null)
            {
                List<Integer> olduserIdList = commonDao.findObjectsByQuery(
                        "select a.id.user.id from AssessmentExecutiveUser a where a.id.assessmentExecutive.id=?",
                        assessmentExecutive.getId(), Integer.MAX_VALUE);
                if (olduserIdList.size() > 0)
                {
                    // Added only for a non-empty list, because an empty NOT IN list is invalid
                    // SQL.
                    sql = " and u.id not in(:userIds) ";
                    map.put("userIds", olduserIdList);
                }
            }
            // 源SQL
            sql = "select u.id as userId, p.name as personName from user u, person p where u.person_id = p.id "
                    + sql + " and p.unit_id in(:unitIds) order by p.id";
            map.put("unitIds", unitIds);

            SQLQuery query = commonDao.findObjectsBySQL(sql);
            query.setProperties(map);
            query.addScalar("userId", Hibernate.INTEGER).addScalar("personName",
                    Hibernate.STRING);
            // 转型
            List<Object[]> userList = WarningUtil.getListByCast(query.list());

            // 返回的数据
            List<PersonUser> rootList = new ArrayList<PersonUser>();

            if (!userList.isEmpty())
            {
                for (int i = 0; i < userList.size(); i++)
                {
                    PersonUser tu = new PersonUser();
                    tu.setUserId(Integer.valueOf(userList.get(i)[0].toString()));
                    tu.setPersonName(String.valueOf(userList.get(i)[1]
                            .toString()));
                    rootList.add(tu);
                }
            }
            // 设置回去
            jsonPage.setRoot(rootList);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            logger.error("获得角度考核执行用户列表时出错!", e);
            return null;
        }
        return jsonPage;
    }

	@Override
	public boolean addAspectPerson(String assessmentExecutiveId, String personId)
	{
		// Links every id in personId, loaded as a User id, to every angle id in
		// assessmentExecutiveId, and saves the links in one batchSaveOrUpdate. It then rebuilds
		// the records of those angles through createExecutiveRecords, which deletes and recreates
		// all their records, so scores already on them are lost. Returns true on success and false
		// on any exception.
		try
		{
		    //保存批量保存参数字段
		    List<AssessmentExecutiveUser> aeUList = new ArrayList<AssessmentExecutiveUser>();
		    
			for (int i = 0; i < assessmentExecutiveId.split(",").length; i++)
			{
				Integer aid = Integer.valueOf(assessmentExecutiveId.split(",")[i]);
				AssessmentExecutive executive = commonDao.getObject(aid, AssessmentExecutive.class);
				for (int j = 0; j < personId.split(",").length; j++)
				{
					Integer pid = Integer.valueOf(personId.split(",")[j]);
					User user = commonDao.getObject(pid, User.class);
					AssessmentExecutiveUserId id = new AssessmentExecutiveUserId();
					AssessmentExecutiveUser aeU = new AssessmentExecutiveUser();
					id.setAssessmentExecutive(executive);
					id.setUser(user);
					aeU.setId(id);
					aeUList.add(aeU);
					
					// 日志记录
					String batchName = executive.getAssessmentPostRole().getAssessmentSet().getName();
					String postRoleName =  "";
					if(executive.getAssessmentPostRole().getPost()==null)
					{
					    postRoleName = " 中接受考核的项目角色：" + executive.getAssessmentPostRole().getSProjectRole().getName();
					}
					else
					{
					    postRoleName = " 中接受考核的岗位：" + executive.getAssessmentPostRole().getPost().getName();
					}
					String aspectName = executive.getSQuestionnaireExecutive().getName();
					String personName = user.getPerson().getName();
					String message = "批次：" + batchName + postRoleName + " 中考核的角度：" + aspectName + " 中添加人员：" + personName;
					
					logger.jtyInfo(message);// 提交日志
				}
			}
			commonDao.batchSaveOrUpdate(aeUList);
			
			// 重建考核记录
			createExecutiveRecords(assessmentExecutiveId);
		}
		catch (Exception e)
		{

			logger.error("添加角度考核执行人员时出错!", e);
			return false;
		}
		return true;
	}

	@Override
	public boolean deletePostAspectPerson(String personId, String assessmentExecutiveId)
	{
		// Deletes the rater links for the listed users on one angle, loading them first so their
		// names can be logged. Returns true only when something was deleted. Records already
		// created for these users are not touched here.
		Map<String, Object> map = new HashMap<String, Object>();
		// 执行考核人员关系列表
        List<AssessmentExecutiveUser> assessmentExecutiveUserList = null;
        int count = 0;
		try
		{
			String hql = "delete from AssessmentExecutiveUser a where a.id.user.id in (:userIds) and a.id.assessmentExecutive.id=:aspectId";
			
			map.put("userIds",
			        CommonTools.stringToObjectArr(personId, ",", Integer.class));
			map.put("aspectId",Integer.valueOf(assessmentExecutiveId));
			
			// 获得执行考核人员
			String hqlQuery = "from AssessmentExecutiveUser a where a.id.user.id in (:userIds) and a.id.assessmentExecutive.id=:aspectId";
			assessmentExecutiveUserList = commonDao.findObjectsByQueryNamedParam(hqlQuery, map, 0);
			
			// 执行删除
			count = commonDao.excuteUpdateOrDeleteByNamedParam(hql, map);
		}
		
		catch (Exception e)
		{
	
			logger.error("删除角度考核执行人员时出错!", e);
			return false;
		}
		if (count > 0)
		{
		    for(AssessmentExecutiveUser aEU:assessmentExecutiveUserList)
		    {
		        AssessmentExecutiveUser assessmentExecutiveUser = aEU;
		        //日志记录
		        String batchName=assessmentExecutiveUser.getId().getAssessmentExecutive().getAssessmentPostRole().getAssessmentSet().getName();
		        String postRoleName =  "";
		        if(assessmentExecutiveUser.getId().getAssessmentExecutive().getAssessmentPostRole().getPost()==null)
		        {
		            postRoleName = " 中接受考核的项目角色：" + assessmentExecutiveUser.getId().getAssessmentExecutive().getAssessmentPostRole().getSProjectRole().getName();
		        }
		        else
		        {
		            postRoleName = " 中接受考核的岗位：" + assessmentExecutiveUser.getId().getAssessmentExecutive().getAssessmentPostRole().getPost().getName();
		        }
		        String aspectName=assessmentExecutiveUser.getId().getAssessmentExecutive().getSQuestionnaireExecutive().getName();
		        String personName=assessmentExecutiveUser.getId().getUser().getPerson().getName();
		        String daTemp="批次："+batchName + postRoleName + " 中考核的角度："+aspectName+" 中删除人员："+personName;
		        
		        logger.jtyInfo(daTemp);//添加日志
		    }
			return true;
		}
		return false;
	}
	
	/**
	 * 重建记录数据
	 * @param ae 考核角度
	 * @param applicantList 被考核人列表
	 * @return 是否成功
	 */
	@SuppressWarnings("rawtypes")
	private boolean rebuildRecords(AssessmentExecutive ae,List<AssessmentApplicant> applicantList)
	{
		 // Replaces all records of a self-rating angle. Every record of the angle is deleted, then
		 // one record per applicant whose person has a user is created with that user as rater.
		 // Returns false on any exception.
		 try
		 {
			 List<AssessmentRecord> recordList = new ArrayList<AssessmentRecord>();
             commonDao.excuteUpdateOrDelete("delete from AssessmentRecord a where a.assessmentExecutive.id=?", ae.getId());
			 for(AssessmentApplicant assessmentApplicant:applicantList)
			 {
			    // 找到人员对应的用户
	             User user = findUserByPersonId(assessmentApplicant.getPerson().getId());
	             if(user != null)
	             {
					// 建立自我角度记录
				     recordList.add(createAssessmentRecord(assessmentApplicant, ae, user));
	                 
	             }
			 }
			 commonDao.batchSaveOrUpdate(recordList);
		 }
		 catch(Exception e)
		 {
			 logger.error("应用自我角度考核执行人员时出错!", e);
			 return false;
		 }
		 return true;
	}
	/**
	 * 创建或者重建考核记录
	 * @param executiveIds 逗号分隔的考核角度id
	 * @return 是否成功
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
    private boolean createExecutiveRecords(String executiveIds) throws Exception
	{
	    // Recreates the records of each angle in the comma-separated list. Type 6 angles go
	    // through rebuildRecords. For the others, the angle's records are deleted and one record
	    // is inserted per pair of applicant and linked rater, skipping pairs where rater and
	    // applicant are the same person: applicants A and B with raters A and C give (A,C), (B,A)
	    // and (B,C). Returns false for blank input or a failed self rebuild; other exceptions
	    // reach the caller.
	    if(StringUtils.isBlank(executiveIds))
	    {
	        return false;
	    }
        String record = null;
        
        // 逐条执行sql插入记录
        String recordSql = "INSERT INTO assessment_record (applicant_id,executive_user,assessment_executive,begin_time,end_time) VALUES (?,?,?,?,?)";

		// 循环重建每一个角度勾选配置
		for(int i=0;i<executiveIds.split(",").length;i++)
		{
			Integer aid = Integer.valueOf(executiveIds.split(",")[i]);
			AssessmentExecutive ae = commonDao.getObject(aid, AssessmentExecutive.class);
			List<AssessmentApplicant> applicantList = commonDao.findObjectsByQuery(
						    "from AssessmentApplicant a where a.assessmentPostRole.id=?",
									ae.getAssessmentPostRole().getId(), Integer.MAX_VALUE);
			
			// 如果是自我角度需要重建
			if (ae.getSQuestionnaireExecutive().getId().equals(Short.valueOf("6")))
			{

				if(!rebuildRecords(ae,applicantList))
				{
				    return false;
				}
			}
			else
			{
				//清除现有的实例
				record = "delete from AssessmentRecord a where a.assessmentExecutive.id = ?";
				commonDao.excuteUpdateOrDelete(record, aid);
				
				// 获得执行人列表
				List<User> executeList = commonDao.findObjectsByQuery(
					    "select a.id.user from AssessmentExecutiveUser a where a.id.assessmentExecutive.id=?",
						aid, Integer.MAX_VALUE);
				
				// 匹配用户
				for(AssessmentApplicant ai:applicantList)
				{
					for(User ui:executeList)
					{
						// 非自己
						if (!ai.getPerson().getId().equals(ui.getPerson().getId()))
						{
							Object[] recordObj = new Object[5];
							recordObj[0] = ai.getId();
                            recordObj[1] = ui.getId();
                            recordObj[2] = ae.getId();
                            // Dates are stored as yyyy-MM-dd strings built from the set's start
                            // and end times.
                            recordObj[3] = DateUtil.format(ai.getAssessmentPostRole()
                                    .getAssessmentSet().getStartTime(),"yyyy-MM-dd");
                            recordObj[4] = DateUtil.format(ai.getAssessmentPostRole()
                                    .getAssessmentSet().getEndTime(),"yyyy-MM-dd");
							// 插入记录
                            commonDao.excuteUpdateOrDeleteSQL(recordSql, recordObj);
						}
					}
				}
			}
		}
        return true;
	}

	// ---- merged from PerformanceServiceImpl.9 ----

//1根据默认配置，恢复某个被评价人的考核执行人默认评价配置。
	@Override
	public boolean modifyToDefaultRecord(AssessmentSet assessmentSet, AssessmentApplicant applicant) {
		// Restores the default raters of one applicant; an applicant without an id returns true
		// without changes. Returns false on any exception.
		try{
			if(applicant.getId()==null){
				return true;
			}
			applicant = commonDao.getObject(applicant.getId(), AssessmentApplicant.class);
			if(!restoreDefaultRecords(applicant)){
				return false;
			}
			return true;
		}catch (Exception e) {
			logger.error("恢复考核执行人默认设置时出错!", e);
			return false;
		}
	}
	@SuppressWarnings("unchecked")
	private boolean  restoreDefaultRecords(AssessmentApplicant applicant){
		try{
			List<AssessmentExecutive> aEs = null;
			List<AssessmentRecord> aRs = new ArrayList<AssessmentRecord>();
			commonDao.excuteUpdateOrDelete("delete from AssessmentRecord a where a.assessmentApplicant.id=?", applicant.getId());
			List<AssessmentExecutiveUser> aEUs = (List<AssessmentExecutiveUser>) commonDao.findObjectsByQuery("from AssessmentExecutiveUser a where a.id.assessmentExecutive.assessmentPostRole.id=?", applicant.getAssessmentPostRole().getId(), Integer.MAX_VALUE);
			aEs = (List<AssessmentExecutive>) commonDao.findObjectsByQuery("from AssessmentExecutive a where a.SQuestionnaireExecutive.id=6 and a.assessmentPostRole.id=?", applicant.getAssessmentPostRole().getId(),1);
			User user = findUserByPersonId(applicant.getPerson().getId());
			if(aEs.size()>0 && user!=null){//存在执行类型为6的考核执行配置且被评价人有用户时，被评价人本人也作为考核执行人
				AssessmentRecord aR = createAssessmentRecord(applicant,aEs.get(0),user);
				aRs.add(aR);
			}
			for(AssessmentExecutiveUser aEUTemp:aEUs){//考核执行人不能是被评价人本身
				if(aEUTemp.getId().getUser().getPerson().getId().equals(applicant.getPerson().getId())){
					continue;
				}
				AssessmentRecord aR = createAssessmentRecord(applicant,aEUTemp.getId().getAssessmentExecutive(),aEUTemp.getId().getUser());
				aRs.add(aR);
			}
			commonDao.batchSave(aRs);
			return true;
		}catch (Exception e) {
			logger.error("恢复考核执行人默认设置时出错!", e);
			return false;
		}
	}
	/**
	 * Returns the first user row whose person_id matches, or null when there is none or the query
	 * fails.
	 */
	private User findUserByPersonId(Integer personId) {
		try{
			SQLQuery query = commonDao.findObjectsBySQL("select user.* from user where user.person_id = ?");
			query.setParameter(0, personId);
			query.addEntity(User.class);
			List<User> list = WarningUtil.getListByCast(query.list());
			if(list.size()>0){
				return list.get(0);
			}else{//被评价人没有user
				return null;
			}
		}catch (Exception e) {
			logger.error("获得User对象时出错!", e);
			return null;
		}
	}
	/**
	 * Builds an unsaved record for applicant, angle and rater, taking begin and end time from the
	 * applicant's batch; returns null if that chain throws.
	 */
	private static AssessmentRecord createAssessmentRecord(AssessmentApplicant assessmentApplicant, AssessmentExecutive assessmentExecutive, User user){
		AssessmentRecord aR = new AssessmentRecord();
		try{
			aR.setAssessmentApplicant(assessmentApplicant);
			aR.setAssessmentExecutive(assessmentExecutive);
			aR.setBeginTime(assessmentApplicant.getAssessmentPostRole().getAssessmentSet().getStartTime());//这里没有进行考核开始，结束时间是否在批次时间范围内的验证
			aR.setEndTime(assessmentApplicant.getAssessmentPostRole().getAssessmentSet().getEndTime());//这里也没有进行验证
			aR.setUser(user);
		}catch (Exception e) {
			logger.error("获得考核记录对象时出错!", e);
			return null;
		}
		return aR;
	}
//2.获得选择的批次的各类考核成绩信息。
	@Override
	@SuppressWarnings("unchecked")
	public JsonPage getAssessmentResultInfo(String assessmentSetId) {
		// Returns a positional list for a closed batch with three parts. First come the
		// applicants, ordered by post role, rank and name. Then come per-angle results ordered by
		// post role, angle, rank and name, and per-aspect results ordered by post role, aspect
		// type, rank and name. "0" returns null, and a null id throws before the try.
		if(assessmentSetId.equals("0")){
			return null;
		}
		JsonPage page = new JsonPage();
		try{
			List<Object> list = new ArrayList<Object>();
			Integer aSId = Integer.valueOf(assessmentSetId);
			list.add(commonDao.findObjectsByQuery("from AssessmentApplicant a where a.assessmentPostRole.assessmentSet.id=? order by a.assessmentPostRole.id, a.rank, a.person.name", aSId,Integer.MAX_VALUE));//考核被评价人
			list.add(commonDao.findObjectsByQuery("from AssessmentExecutiveResult a where a.id.assessmentApplicant.assessmentPostRole.assessmentSet.id=? order by a.id.assessmentApplicant.assessmentPostRole.id, a.id.assessmentExecutive.id, a.rank, a.id.assessmentApplicant.person.name", aSId,Integer.MAX_VALUE));//考核执行人成绩
			list.add(commonDao.findObjectsByQuery("from AssessmentAspectResult a where a.id.assessmentApplicant.assessmentPostRole.assessmentSet.id=? order by a.id.assessmentApplicant.assessmentPostRole.id, a.id.SQuestionnaireAspect.id, a.rank, a.id.assessmentApplicant.person.name", aSId,Integer.MAX_VALUE));//方面成绩
			page.setRoot(list);
			return page;
		}catch (Exception e) {
			logger.error("获得各类考核成绩信息时出错!", e);
			return null;
		}
	}
//★3.根据类型,点击的权限树中的对象 ,获得所相应授权人员列表。
	@Override
	@SuppressWarnings("unchecked")
	public JsonPage listImpowerPerson(String className, Integer foreignId){
		// Lists the grants on one batch when className ends with "RUserAssessmentSet", and on one
		// questionnaire otherwise. Returns null for a null id or any exception.
		if(foreignId==null){
			return null;
		}
		JsonPage page = new JsonPage();
		try{
			String hql = null;
			if(className.endsWith("RUserAssessmentSet"))//"com.torleto.domain.RUserAssessmentSet"	RUserQuestionnaire
				hql="from RUserAssessmentSet ru where ru.assessmentSet.id=?";
			else
				hql="from RUserQuestionnaire ru where ru.questionnaire.id=?";
			List<Object> list = (List<Object>) commonDao.findObjectsByQuery(hql,foreignId, Integer.MAX_VALUE);
			page.setRoot(list);
			return page;
		}catch (Exception e) {
			logger.error("获得已授权人员列表时出错!", e);
			return null;
		}
	}
//4.获得某个单位及其下级单位的用户列表（不含当前用户）
	@Override
	public JsonPage listUnitUser(Integer unitId, User user) {
		// Lists the users of a unit and its descendant units, removing the first one with the
		// current user's id. Returns null on any exception.
		JsonPage page = new JsonPage();
		try{
			List<Integer> unitIdList = new ArrayList<Integer>();
			unitIdList.add(unitId);
			getSubUnitId(unitId, unitIdList);
			String hql = "from User u where u.person.unit.id in (:unitIds)";
			Map<String,Object> params = new HashMap<String,Object>();
			params.put("unitIds", unitIdList);
			List<Object> list= commonDao.findObjectsByQueryNamedParam(hql, params, Integer.MAX_VALUE);
			for(Iterator<Object> iter = list.iterator();iter.hasNext();){
				User temp = (User)iter.next();
				if(temp.getId().equals(user.getId())){
					list.remove(temp);
					// Breaking right after list.remove keeps the iterator from advancing after a
					// structural change, which standard lists reject with
					// ConcurrentModificationException.
					break;
				}
			}
			page.setRoot(list);
			return page;
		}catch (Exception e) {
			logger.error("获得单位人员列表时出错!", e);
			return null;
		}
	}
	/**
	 * Finds a public method by name: with no parameters when paraType0 is null, otherwise with
	 * exactly that one parameter type. A missing method throws NoSuchMethodException.
	 */
	private static Method findMethod(Object obj, String methodName, Class<?> paraType0) throws SecurityException, NoSuchMethodException{
		Class<?> objClass = obj.getClass();
		Method method;
		if(paraType0==null){
			method  = objClass.getMethod(methodName);
		}else{
			method  = objClass.getMethod(methodName, paraType0);
		}
		return method;
	}
	/**
	 * Calls a public no-argument getter by name through reflection.
	 */
	private Object getProperty(Object obj, String methodName) throws SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException{
		Method method = findMethod(obj, methodName, null);
		return method.invoke(obj);
	}
	/**
	 * Calls a public one-argument setter by name, looked up by its exact parameter class.
	 */
	private void setProperty(Object obj, String methodName,Object parameter, Class<?> parameterClass) throws SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException{
		Method method = findMethod(obj, methodName, parameterClass);
		method.invoke(obj, parameter);
	}
//★5根据修改，添加，删除的授权用户，修改人员权限。
	@Override
	@SuppressWarnings("unchecked")
	public boolean modifyImpowerUser( String impowerUserList, String idsDel, String className){
		// Saves and deletes grants on batches or questionnaires. className must be the simple name
		// RUserAssessmentSet or RUserQuestionnaire; anything else throws and returns false, which
		// also limits the entity name put into the HQL below to these two. Each grant in the JSON
		// array is rebuilt through reflection from its reloaded target, user and privilege plus
		// its incoming id, and all are saved together. The ids in idsDel are then loaded for the
		// log and deleted. Returns true on success, false on any exception.
		try{
			Class<?> objClass;//"com.torleto.domain.RUserAssessmentSet"	RUserQuestionnaire
			if(RUserAssessmentSet.class.getSimpleName().equals(className)){
				objClass = RUserAssessmentSet.class;
			}else if(RUserQuestionnaire.class.getSimpleName().equals(className)){
				objClass = RUserQuestionnaire.class;
			}else{
				throw new IllegalArgumentException("不支持的授权类型: " + className);
			}
			JSONArray jsonArray = JSONArray.fromObject(impowerUserList);
			JsonConfig jsonConfig = new JsonConfig();
			jsonConfig.setArrayMode(JsonConfig.MODE_OBJECT_ARRAY);
			jsonConfig.setRootClass(objClass);
			List<Object> list = Arrays.asList((Object[]) JSONSerializer.toJava( jsonArray, jsonConfig ));
			List<Object> saveList = new ArrayList<Object>();
			String subClasstName = null;
			if(className.endsWith("RUserAssessmentSet"))//"com.torleto.domain.RUserAssessmentSet"	RUserQuestionnaire
				subClasstName = "AssessmentSet";
			else
				subClasstName = "Questionnaire";
			// An instance of the target class is created only to obtain its Class for getObject
			// and for the setter lookup.
			Object subObj = Class.forName("com.torleto.domain."+subClasstName).newInstance();
			for(Object temp:list){
				//将temp对象的一系列id与相应的另一对象的相应位置进行绑定
				Object subObj2 = commonDao.getObject((Integer)getProperty(getProperty(temp, "get"+subClasstName), "getId"), subObj.getClass());
				Object user = commonDao.getObject(((User)getProperty(temp, "getUser")).getId(), User.class);
				Object sDataPrivilege = commonDao.getObject(((SDataPrivilege)getProperty(temp, "getSDataPrivilege")).getId(), SDataPrivilege.class);
				Object object = objClass.newInstance();
				setProperty(object, "set"+subClasstName, subObj2,subObj.getClass());
				setProperty(object, "setSDataPrivilege", sDataPrivilege, SDataPrivilege.class);
				setProperty(object, "setUser", user, User.class);
				// The incoming id is kept, so a grant that already has an id reaches
				// batchSaveOrUpdate with that id.
				setProperty(object, "setId", getProperty(temp, "getId"), Integer.class);
				saveList.add(object);
				if(className.endsWith("RUserAssessmentSet")){//"com.torleto.domain.RUserAssessmentSet"	RUserQuestionnaire
					RUserAssessmentSet temp2 = (RUserAssessmentSet)object;
					logger.jtyInfo("批次："+ temp2.getAssessmentSet().getName()+" 中，为人员："+ temp2.getUser().getPerson().getName()+" 添加 "+temp2.getSDataPrivilege().getName()+" 权限");
				}else{
					RUserQuestionnaire temp2 = (RUserQuestionnaire)object;
					logger.jtyInfo("问卷："+ temp2.getQuestionnaire().getName()+" 中，为人员："+ temp2.getUser().getPerson().getName()+" 添加 "+temp2.getSDataPrivilege().getName()+" 权限");
				}
			}
			commonDao.batchSaveOrUpdate(saveList);
			if(!"".equals(idsDel)){//删除
				String hql = "delete from "+className+" ru where ru.id in(:ids)";
				Map<String,Object> params = new HashMap<String,Object>();
				params.put("ids", CommonTools.stringToObjectArr(idsDel,",", Integer.class));
				// Rows are loaded before the bulk delete, because their names are needed for the
				// log afterwards.
				String queryHql = "from "+className+" ru where ru.id in(:ids)";
				List<Object> listDel = commonDao.findObjectsByQueryNamedParam(queryHql,params,0);
				commonDao.excuteUpdateOrDeleteByNamedParam(hql, params);
				for(Object object:listDel){
					if(className.endsWith("RUserAssessmentSet")){//"com.torleto.domain.RUserAssessmentSet"	RUserQuestionnaire
						RUserAssessmentSet temp2 = (RUserAssessmentSet)object;
						logger.jtyInfo("批次："+ temp2.getAssessmentSet().getName()+" 中，删除人员："+ temp2.getUser().getPerson().getName()+" 的 "+temp2.getSDataPrivilege().getName()+" 权限");
					}else{
						RUserQuestionnaire temp2 = (RUserQuestionnaire)object;
						logger.jtyInfo("问卷："+ temp2.getQuestionnaire().getName()+" 中，删除人员："+ temp2.getUser().getPerson().getName()+" 的 "+temp2.getSDataPrivilege().getName()+" 权限");
					}
				}
			}
			return true;
		}catch (Exception e) {
			logger.error("修改授权人员时出错!", e);
			return false;
		}
	}
//6查找当前用户拥有读取权限的考核批次树菜单。
	@Override
	@SuppressWarnings("unchecked")
	public JsonPage findPerformanceResultBatch(User user){
		// Returns the status-5 batches visible to the user as checked leaf nodes of a check tree;
		// an error leaves the page with the nodes added so far.
		JsonPage page = new JsonPage();
		try{
			String hql= "from AssessmentSet a where a.SAssessmentsetStatus.id=5 order by a.endTime desc,a.id";
			List<AssessmentSet> list = findAssessmentSetsForUser(hql, user);
			for(int i = 0;i<list.size();i++){
				AssessmentSet assessmentSet = list.get(i);
				ExtJsonCheckTreeNode extJsonCheckTreeNode = new ExtJsonCheckTreeNode();
				extJsonCheckTreeNode.setChecked(true);
				extJsonCheckTreeNode.setIconCls("project_parent_icon");
				extJsonCheckTreeNode.setId(assessmentSet.getId().toString());
				extJsonCheckTreeNode.setText(assessmentSet.getName());
				extJsonCheckTreeNode.setLeaf(true);
				page.getRoot().add(extJsonCheckTreeNode);
			}
		}catch (Exception e) {
			logger.error("查找用户拥有读权限的考核批次树时出现错误", e);
		}
		return page;
	}
	@Override
	@SuppressWarnings("unchecked")
	public boolean modifyAspectOrds(Integer questionnaireId, Integer aspectMoveId,	Integer aspectMoveToId, Integer flag) {
		try{
			String hql = null;
			int index = 0;
			QuestionnaireAspect moveAspect = commonDao.getObject(aspectMoveId, QuestionnaireAspect.class);
			hql = "from QuestionnaireAspect as aspect where aspect.questionnaire.id = ? and aspect.questionnaireAspect.id";
			boolean top = moveAspect.getQuestionnaireAspect()==null;
			hql+= (top)?" is null":" = ?";
			hql+= " order by aspect.ord";
			Object[] parameters = null;
			if(!top){
				parameters = new Object[]{questionnaireId,moveAspect.getQuestionnaireAspect().getId()};
			}else{
				parameters = new Object[]{questionnaireId};
			}
			List<QuestionnaireAspect> aspects = (List<QuestionnaireAspect>) commonDao.findObjectsByQuery(hql, parameters,Integer.MAX_VALUE);
			QuestionnaireAspect aspectTo = commonDao.getObject(aspectMoveToId, QuestionnaireAspect.class);
			// remove and indexOf use equals on the loaded aspects; aspectTo is removed first, so
			// position is taken from the list without it.
			aspects.remove(aspectTo);
			int position = aspects.indexOf(moveAspect);
			if(flag==1){
				aspects.add(position, aspectTo);
			}else{
				aspects.add(position+1, aspectTo);
			}
			String subOrd = null;
			String ord2 = null;
			for(index=0;index<aspects.size();index++){
				// Indexes below 10 get a leading zero, keeping each segment two characters wide.
				subOrd = (index<10?"0"+index:index).toString();
				if(top){
					ord2 = subOrd;
				}else{
					ord2 = aspects.get(index).getQuestionnaireAspect().getOrd()+subOrd;
				}
				QuestionnaireAspect temp = aspects.get(index);
				commonDao.excuteUpdateOrDelete("update QuestionnaireAspect as aspect set aspect.ord=? where aspect.id = ?", ord2,temp.getId());
				// The prefix length to strip from children is 2 at top level, and otherwise the
				// parent's ord length plus 2.
				updateChildAspectOrd(ord2,temp.getId(), top?2:aspects.get(index).getQuestionnaireAspect().getOrd().length()+2);
			}
		}catch (Exception e) {
			e.printStackTrace();
			logger.error("拖拽调整顺序时出现错误", e);
			return false;
		}
		return true;
	}
	@Override
	public boolean modifySubjectAspect(Integer aspectId, String entryIds) {
		try{
			Map<String, Object> params = new HashMap<String,Object>();
			params.put("aspectId", aspectId);
			params.put("entryIds", CommonTools.stringToObjectArr(entryIds, ",", Integer.class));
			commonDao.excuteUpdateOrDeleteByNamedParam("update QuestionnaireEntry as entry set entry.questionnaireAspect.id=(:aspectId) where entry.id in (:entryIds)", params);
		}catch (Exception e) {
			e.printStackTrace();
			logger.error("拖拽题目到其他方面下时出现错误", e);
		}
		return true;
	}
	@Override
	@SuppressWarnings("unchecked")
	public boolean modifyMoveSubjectOrd(Integer entryId, Integer flag) {
		try{
			List<QuestionnaireEntry> query = (List<QuestionnaireEntry>) commonDao.findObjectsByQuery("from QuestionnaireEntry q where q.questionnaireAspect.id=(select entry.questionnaireAspect.id from QuestionnaireEntry entry where entry.id=?) order by q.ord", entryId,0);
			QuestionnaireEntry entry = commonDao.getObject(entryId, QuestionnaireEntry.class);
			int index = query.indexOf(entry);
			// Both ords are read before either update, so the two writes exchange the values.
			int q = entry.getOrd();
			String hql = "update QuestionnaireEntry q set q.ord=? where q.id = ?";
			int index2 = (flag==1)?index-1:index+1;
			if(index2>=0 && index2<query.size()){
				int q2 = query.get(index2).getOrd();
				commonDao.excuteUpdateOrDelete(hql, q,query.get(index2).getId());
				commonDao.excuteUpdateOrDelete(hql, q2,entry.getId());
			}
		}catch (Exception e) {
			logger.error("调整题目的显示顺序时出现错误", e);
		}
		return true;
	}
	@Override
	@SuppressWarnings("unchecked")
	public boolean modifyMoveOptionOrd(Integer optionId, Integer flag) {
		try{
			List<QuestionnaireOption> query = (List<QuestionnaireOption>) commonDao.findObjectsByQuery("from QuestionnaireOption q where q.questionnaireEntry.id=(select option.questionnaireEntry.id from QuestionnaireOption option where option.id=?) order by q.tag", optionId,0);
			QuestionnaireOption option = commonDao.getObject(optionId, QuestionnaireOption.class);
			int index = query.indexOf(option);
			String tag = option.getTag();
			String hql = "update QuestionnaireOption q set q.tag=? where q.id = ?";
			int index2 = (flag==1)?index-1:index+1;
			if(index2>=0 && index2<query.size()){
				String tag2 = query.get(index2).getTag();
				commonDao.excuteUpdateOrDelete(hql, tag,query.get(index2).getId());
				commonDao.excuteUpdateOrDelete(hql, tag2,option.getId());
			}
		}catch (Exception e) {
			logger.error("调整选项的显示顺序时出现错误", e);
		}
		return true;
	}
}
