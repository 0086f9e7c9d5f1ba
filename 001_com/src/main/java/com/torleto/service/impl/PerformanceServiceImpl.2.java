package com.torleto.service.impl;
import com.torleto.dao.CommonDao;
import com.torleto.domain.AssessmentApplicant;
import com.torleto.domain.AssessmentExecutive;
import com.torleto.domain.AssessmentPostRole;
import com.torleto.domain.AssessmentRecord;
import com.torleto.domain.AssessmentSet;
import com.torleto.domain.Questionnaire;
import com.torleto.domain.QuestionnaireAspect;
import com.torleto.domain.QuestionnaireEntry;
import com.torleto.domain.QuestionnaireOption;
import com.torleto.domain.SQuestionnaireAspect;
import com.torleto.domain.User;
import com.torleto.service.PerformanceService;
import com.torleto.utils.BeansUtil;
import com.torleto.utils.CommonTools;
import com.torleto.utils.WarningUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.JtyLogger;
import org.hibernate.Hibernate;
import org.hibernate.SQLQuery;
import org.springframework.stereotype.Service;

@Service("performanceService")
public class PerformanceServiceImpl implements PerformanceService{
	private static JtyLogger logger = JtyLogger.getLogger(PerformanceService.class, "绩效管理模块");
	@Resource
	private CommonDao commonDao;	
	//新增复制问卷
	@Override
	public int addQuestionnaireForCopy(Integer id, User user) {
		try {
			Questionnaire questionOld = commonDao.getObject(id, Questionnaire.class);
			Integer questionCopyId= cpQuestionnaire(questionOld,user);
			Integer questionId_O=questionOld.getId();
			Integer questionId_New=questionCopyId;
			
			Questionnaire questionnaireNew= new Questionnaire();
			questionnaireNew.setId(questionId_New);
			//问卷方面的复制    
			List<QuestionnaireAspect> aspects = commonDao
			.findObjectsByQuery("from QuestionnaireAspect q where q.questionnaire.id=? order by q.ord", questionId_O, Integer.MAX_VALUE);
			Map<Integer, Integer> aspectIdmap=new HashMap<Integer, Integer>();	
			for (QuestionnaireAspect aspect : aspects) {
				QuestionnaireAspect aspectCopy = (QuestionnaireAspect) BeansUtil.copyProperties(aspect, QuestionnaireAspect.class);
				aspectCopy.setQuestionnaire(questionnaireNew);
				if(aspectCopy.getQuestionnaireAspect()!=null){
					// The copied parent reference still points at the old questionnaire's aspect.
					// Swap it for the copy made earlier in this loop.
					aspectCopy.setQuestionnaireAspect(commonDao.getObject(aspectIdmap.get(aspectCopy.getQuestionnaireAspect().getId()), QuestionnaireAspect.class));
				}
			    commonDao.saveObject(aspectCopy);
			    //	把老问卷方面映射到新问卷方面,id复制
			    /********* old-new 问卷方面映射表 *********/
			    aspectIdmap.put(aspect.getId(),aspectCopy.getId());
			}	
			Map<Integer, Integer> entryIdmap;
			//  问卷考核项复制
	        entryIdmap = cpQuestionEntrys(questionOld.getId(),aspectIdmap);
			cpQuestionOptions(questionOld.getId(), entryIdmap);
			logger.jtyInfo("复制问卷 " + questionOld.getName() + "，并重命名：复件 " + questionOld.getName());
			// Returns 1 on success. Any exception is logged and 0 is returned.
			return 1;
		} catch (Exception e) {
			logger.error("复制问卷时出错!", e);
			return 0;
		}
	}
	/**
	 * Rewrites the ord of every descendant of aspectId to sit under the parent's new prefix. The
	 * first aspectOrdLength characters are the old prefix and are replaced with ord_New. For
	 * example, with ord_New "0102" and aspectOrdLength 4, the child "010305" becomes "010205".
	 * Each level down adds two more characters to the prefix length.
	 */
	private void updateChildAspectOrd(String ord_New, Integer aspectId, Integer aspectOrdLength) throws Exception{
		QuestionnaireAspect obaspect;
		String strOrd ;
		String updateHql="update QuestionnaireAspect q set q.ord=? where q.id=?";
		List<QuestionnaireAspect> aspects = commonDao
		.findObjectsByQuery("from QuestionnaireAspect q where q.questionnaireAspect.id=?", aspectId, 0);
		for (QuestionnaireAspect aspect : aspects) {
			obaspect = aspect;
			// Keeps only the segments below the renumbered ancestor. This works because every
			// level adds exactly one two-digit segment.
			strOrd = obaspect.getOrd().substring(aspectOrdLength, obaspect.getOrd().length());
			commonDao.excuteUpdateOrDelete(updateHql, ord_New + strOrd, obaspect.getId());
			updateChildAspectOrd(ord_New + strOrd, obaspect.getId(), aspectOrdLength + 2);
		}
	}
	//问卷方面插入，包括多选评分项插入
	@Override
	public int addQuestionnaireAspect(QuestionnaireAspect qaspect, String pid,
			Integer qid) {
		List<QuestionnaireAspect> aspects = null;
		QuestionnaireAspect aspect =  null;
		String ord = null;
		try {
			if(StringUtils.isNotBlank(pid)){
				aspects = commonDao.findObjectsByQuery("from QuestionnaireAspect q where q.questionnaireAspect.id=? order by q.ord", Integer.valueOf(pid), 0);
				aspect = commonDao.getObject(Integer.valueOf(pid), QuestionnaireAspect.class);
				int i=0;
				// Renumbers the existing children as 00, 01, … and rewrites their subtrees, so the
				// new aspect can take the next number and go last.
				for(; i<aspects.size(); i++){
					// Zero-pads to two digits for 0–9, so ords compare correctly as strings.
					String aspectOrd = i<10?("0"+i):""+i;
					commonDao.excuteUpdateOrDelete("update QuestionnaireAspect as aspect set aspect.ord=? where aspect.id = ?", 
							aspect.getOrd()+aspectOrd, aspects.get(i).getId());
					updateChildAspectOrd(aspect.getOrd()+aspectOrd, aspects.get(i).getId(), aspect.getOrd().length()+2);
				}
				ord=aspect.getOrd()+(i<10?("0"+i):""+i);
				    //问卷方面插入
					qaspect.setQuestionnaireAspect(aspect);
					qaspect.setOrd(ord);
					Integer qaspectId=(Integer) commonDao.saveObject(qaspect);
					
					//多选评分项插入
		            String updateHql="update QuestionnaireEntry as entry set entry.questionnaireAspect.id=? where entry.questionnaireAspect.id=?";
				    // Entries attached to the parent aspect are moved onto the newly inserted
				    // child.
				    commonDao.excuteUpdateOrDelete(updateHql,qaspectId,Integer.valueOf(pid));
			}else {
				// Top-level aspects have no parent aspect. Their ord is a single two-digit
				// segment, so the child prefix length is 2.
				aspects = commonDao.findObjectsByQuery("from QuestionnaireAspect q where q.questionnaire.id=? and q.questionnaireAspect.id is null order by q.ord", qid, 0);
				int i=0;
				for(; i<aspects.size(); i++){
					String aspectOrd = i<10?("0"+i):""+i;
					commonDao.excuteUpdateOrDelete("update QuestionnaireAspect as aspect set aspect.ord=? where aspect.id = ?", aspectOrd, aspects.get(i).getId());
					updateChildAspectOrd(aspectOrd, aspects.get(i).getId(), 2);
				}
				ord=i<10?("0"+i):""+i;
				qaspect.setOrd(ord);
				commonDao.saveObject(qaspect);
			}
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
		try {
			if (str.indexOf(".") != -1) {
				int dotposition = str.indexOf(".") + 1;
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
			QuestionnaireEntry entry = commonDao.getObject(option.getQuestionnaireEntry().getId(), QuestionnaireEntry.class);
			if (entry!=null) {
				// For subject type 3, the score range is appended to the option text, as in "Good
				// (80-90)".
				if (entry.getSQuestionnaireSubject().getId()==3) {
					//去掉字符串小数点后面无用的 0,如 50.000->50  ； 给出分数区间处理
					String scoreStr =   " ("+getCutAllZero(optionBegin)+"-"+getCutAllZero(optionEnd)+")";
					option.setContent(option.getContent() + scoreStr);
				} else {
					option.setContent(option.getContent());
				}
				List<QuestionnaireOption> options = commonDao.findObjectsByQuery("from QuestionnaireOption q where q.questionnaireEntry.id=? order by q.tag", option.getQuestionnaireEntry().getId(), 0);
				
				int i=0;
				// Tags are renumbered from 00 upward in their current order, and the new option
				// takes the next tag.
				for(; i<options.size(); i++){
					commonDao.excuteUpdateOrDelete("update QuestionnaireOption as option set option.tag=? where option.id = ?", 
							i<10?("0"+i):i, options.get(i).getId());
				}
				String tag=i<10?("0"+i):""+i;
				option.setTag(tag);
				commonDao.saveObject(option);
				logger.jtyInfo("添加问卷的题目选项: "+option.getContent());
				return 1;
			} else {
				// Returns 0 when the referenced entry does not exist, and nothing is saved.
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
			List<QuestionnaireEntry> entrys = commonDao.findObjectsByQuery("from QuestionnaireEntry q where q.questionnaireAspect.id=? order by q.ord", entry.getQuestionnaireAspect().getId(), 0);
			int i=0;
			// Renumbers sibling entries 0..n-1. The new entry gets n and goes last.
			for(; i<entrys.size(); i++){
				commonDao.excuteUpdateOrDelete("update QuestionnaireEntry as entry set entry.ord=? where entry.id = ?", i, entrys.get(i).getId());
			}
			entry.setOrd(i);
			commonDao.saveObject(entry);
			// A type 2 subject gets a single option automatically, valued at the entry's score.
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
		try {
			AssessmentApplicant applicant = commonDao.getObject(Integer.valueOf(id), AssessmentApplicant.class);
			commonDao.deleteObject(applicant);
			// The applicant loaded before the delete is still used here to build the log text.
			logger.jtyInfo("删除被考核人员： " + applicant.getPerson().getName()+",同时删除其对应的所有考核执行人");
			return true;
		} catch (Exception e) {
			logger.error("删除考核人员时出错!", e);
			return false;
		}
	}

	@Override
	public boolean deleteAssessmentBatch(String batchId) {
		try {
			AssessmentSet batch = commonDao.getObject(Integer.valueOf(batchId), AssessmentSet.class);
			//以下代码用于删除一条batch下的所有临时任务，包括已完成和未完成的
			Integer assessmentSetId = Integer.valueOf(batchId);
			List<Integer> idLits = new ArrayList<Integer>();
			// Collects every record under the batch through applicant → post role → batch. This
			// query must run before the batch is deleted.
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
			
			// Skipped when there are no records, so the IN clause is never given an empty list.
			if (idLits.size() > 0) {
				List<String> taskUrl = new ArrayList<String>();
				for (int i = 0; i < idLits.size(); i++) {
					// Type 2 temporary tasks are matched by their exact turn URL, which embeds the
					// record id.
					taskUrl.add("performanceExam.action?assessmentID="+idLits.get(i));
				}
				Map<String, Object> m = new HashMap<String, Object>();
				//将集合传入到参数中
				m.put( "taskUrls", taskUrl );
				SQLQuery query = commonDao.findObjectsBySQL("delete from temp_task where temp_task.Type = 2 and temp_task.turn_url in (:taskUrls)");
				query.setProperties(m);
				query.executeUpdate();
			}
			//删除汇报时产生的临时任务
			deleteReportTempTask(batch, true);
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
		try {
			StringBuffer str = new StringBuffer();
			// The id is a comma-separated list. Names are read before the delete so the log can
			// still show them.
			for (int i=0; i<id.split(",").length; i++) {
				AssessmentExecutive aExecutive = commonDao.getObject(Integer.valueOf(id.split(",")[i]), AssessmentExecutive.class);
				str.append(" ").append(aExecutive.getSQuestionnaireExecutive().getName());
			}
			final String hql = "delete from AssessmentExecutive as ae where ae.id in (:ids)";
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("ids", CommonTools.stringToObjectArr(id, ",", Integer.class));
			commonDao.excuteUpdateOrDeleteByNamedParam(hql, map);
			
			// Records belonging to the deleted executives are removed in the same call.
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
		try {
			StringBuffer str = new StringBuffer();
			for (int i=0; i<id.split(",").length; i++) {
				AssessmentPostRole aPostRole = commonDao.getObject(Integer.valueOf(id.split(",")[i]), AssessmentPostRole.class);
				str.append(" ");
				// A post role carries either a post or a project role. The log uses whichever one
				// is set.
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
		int one = 0;
		QuestionnaireAspect aspect=null;
		try {
			aspect = commonDao.getObject(Integer.valueOf(id), QuestionnaireAspect.class);
            String sQuestionnaireAspectId=aspect.getSQuestionnaireAspect().getName();
            
			// Every descendant's ord starts with its ancestor's ord, so a prefix match deletes the
			// aspect together with its whole subtree. The match is limited to the same
			// questionnaire.
			String hql = "delete from QuestionnaireAspect q where q.questionnaire.id = ? and q.ord like '" + aspect.getOrd()+"%'";
			one = commonDao.excuteUpdateOrDelete(hql, aspect.getQuestionnaire().getId());
			logger.jtyInfo("删除问卷方面："+sQuestionnaireAspectId+ "及其所有子方面");
		} catch (Exception e) {
			logger.error("删除问卷方面时出错!", e);
			return false;
		}
		// Returns false when nothing matched, as well as on error.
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

	

}
