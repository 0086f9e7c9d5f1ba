/*
 * Builds notices for an assessment round, as after-advice on calls whose first argument is the
 * acting user and second the assessment id. addReportTempTaskAfter sends each applicant in the
 * round a link to their work report, and addAssessmentTempTaskAfter sends each assessment record's
 * executive user a link to that record's exam page, using rows read by getAssessmentRecordInfos.
 * Both return null instead of a list when objBefore is a negative Integer, and both set the acting
 * user as sender.
 */
package com.torleto.message.mailcomponent.adapter;

import com.torleto.beans.AssessmentRecordInfo;
import com.torleto.configclasses.MessageConfig;
import com.torleto.domain.AssessmentApplicant;
import com.torleto.domain.Message;
import com.torleto.domain.Person;
import com.torleto.domain.SMessageType;
import com.torleto.domain.User;
import com.torleto.message.mailcomponent.AbstractMessageCreator;
import com.torleto.utils.WarningUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.aspectj.lang.ProceedingJoinPoint;
import org.hibernate.Hibernate;
import org.hibernate.SQLQuery;
import org.springframework.stereotype.Component;

@Component("PerformanceService")
public class PerformanceMessageCreator extends AbstractMessageCreator {

	public List<Message> addReportTempTaskAfter(ProceedingJoinPoint pjp, Object objReturn, Object objBefore) throws Exception {
		// objBefore must be an Integer; a null value would throw NullPointerException on unboxing.
		if ((Integer) objBefore < 0) {
			System.out.println("执行述职失败!");
			return null;
		}
		User user = (User) pjp.getArgs()[0];
		Object[] obj = pjp.getArgs();
		int assessmentID = (Integer) obj[1];
		// Selects applicants whose post role belongs to the given assessment set; addEntity maps
		// each row to an AssessmentApplicant.
		SQLQuery sqlQuery = commonDao
				.findObjectsBySQL("select a.* from assessment_applicant a, assessment_post_role b where a.post_role = b.id and b.assessment_set = ?");
		sqlQuery.setParameter(0, assessmentID);
		sqlQuery.addEntity(AssessmentApplicant.class);
		List<AssessmentApplicant> applicants = WarningUtil.getListByCast(sqlQuery.list());
		List<Message> messages = new ArrayList<Message>();
		String name = "";
		String ids = "";
		// Each applicant gets a separate message addressed to that one person.
		for (AssessmentApplicant applicant : applicants) {
			Person person = applicant.getPerson();
			ids += person.getId();
			name += person.getName();
			int applyerID = applicant.getId();
			Message message = new Message();
			message.setRecipient(person.getName());
			message.setTitle("填写述职报告");
			// The link carries the applicant record id, not the person id.
			message.setContent("<a href='openWorkReportFromMail.action?applicantID=" + applyerID + "'>点击打开述职报告</a>");
			message.setSMessageType(new SMessageType(MessageConfig.MESS_TYPE_OTHER));
			message.setCreateDate(new Date());
			message.setUser(user);
			message.setRecivePersonId(person.getId() + "");
			message.setSource(18);
			messages.add(message);
		}
		System.out.println("执行述职成功！");
		return messages;
	}

	public List<Message> addAssessmentTempTaskAfter(ProceedingJoinPoint pjp, Object objReturn, Object objBefore) throws Exception {
		if ((Integer) objBefore < 0) {
			return null;
		}
		User user = (User) pjp.getArgs()[0];
		Object[] obj = pjp.getArgs();
		int assessmentID = (Integer) obj[1];
		List<AssessmentRecordInfo> assessmentRecordInfos = getAssessmentRecordInfos(assessmentID);
		List<Message> messages = new ArrayList<Message>();
		for (AssessmentRecordInfo assessmentRecordInfo : assessmentRecordInfos) {
			// The executive user id from the row is reloaded to get the recipient's person name
			// and id.
			User executiveUser = commonDao.getObject((assessmentRecordInfo.getExecutiveUser()), User.class);
			Message message = new Message();
			message.setTitle(assessmentRecordInfo.getTitle());
			message.setRecipient(executiveUser.getPerson().getName());
			// Both the URL and the title are escaped because they go inside HTML, one in a quoted
			// attribute.
			message.setContent("<a href='" + escapeHtml(assessmentRecordInfo.getTurnUrl()) + "'>" + escapeHtml(assessmentRecordInfo.getTitle()) + "</a>");
			message.setSMessageType(new SMessageType(MessageConfig.MESS_TYPE_OTHER));
			message.setCreateDate(new Date());
			message.setUser(user);
			message.setRecivePersonId(executiveUser.getPerson().getId() + "");
			message.setSource(18);
			messages.add(message);
		}
		return messages;
	}

	// 查询考核批次下的所有考核记录
	@SuppressWarnings("unchecked")
	private List<AssessmentRecordInfo> getAssessmentRecordInfos(Integer assessmentID) {
		List<AssessmentRecordInfo> assessmentRecordInfos = new ArrayList<>();
		// Each row is one assessment record in the set. turnUrl is built from the record id, title
		// joins the questionnaire and applicant names, and ifnull picks the post name from the
		// left join, else the project role name.
		String sql = "select CONCAT('performanceExam.action?assessmentID=', a.id) as turnUrl, CONCAT(q.name, '(考核对象：', p.name, ')') as title, "
				+ "a.executive_user as executiveUser, s.start_time as beginTime, s.end_time as endTime, "
				+ "CONCAT('考核批次：', s.name, '； 岗位/项目角色', ifnull(e.name, f.name), '； 考核角度', sp.name) as content "
				+ "from assessment_record a join assessment_applicant b on a.applicant_id = b.id "
				+ "join person p on b.person_id = p.id "
				+ "join assessment_executive d on a.assessment_executive = d.id "
				+ "join questionnaire q on d.questionnaire_id = q.id "
				+ "join assessment_post_role c on b.post_role = c.id "
				+ "join s_questionnaire_executive sp on d.questionnaire_executive = sp.id "
				+ "join assessment_set s on c.assessment_set = s.id "
				+ "left JOIN post e on c.post_id = e.id "
				+ "left JOIN s_project_role f on c.role_id = f.id "
				+ "where c.assessment_set = ?";
		// The addScalar order fixes the positions read below: 0 turnUrl, 1 title, 2 executiveUser,
		// 3 beginTime, 4 endTime, 5 content.
		SQLQuery query = commonDao.findObjectsBySQL(sql).addScalar("turnUrl", Hibernate.STRING);
		query.addScalar("title", Hibernate.STRING);
		query.addScalar("executiveUser", Hibernate.INTEGER);
		query.addScalar("beginTime", Hibernate.DATE);
		query.addScalar("endTime", Hibernate.DATE);
		query.addScalar("content", Hibernate.STRING);
		query.setParameter(0, assessmentID);
		List<Object[]> objectsList = WarningUtil.getListByCast(query.list());
		// Each row becomes one AssessmentRecordInfo; an empty result gives an empty list.
		for (Object[] objects : objectsList) {
			AssessmentRecordInfo assessmentRecordInfo = new AssessmentRecordInfo();
			assessmentRecordInfo.setBeginTime((Date) objects[3]);
			assessmentRecordInfo.setEndTime((Date) objects[4]);
			assessmentRecordInfo.setExecutiveUser((Integer) objects[2]);
			assessmentRecordInfo.setTitle((String) objects[1]);
			assessmentRecordInfo.setContent((String) objects[5]);
			assessmentRecordInfo.setTurnUrl((String) objects[0]);
			assessmentRecordInfos.add(assessmentRecordInfo);
		}
		return assessmentRecordInfos;
	}

	/**
	 * The same escaping as the other creators: null becomes "null", and &, <, >, " and ' become
	 * entities.
	 */
	private static String escapeHtml(Object value) {
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

}
