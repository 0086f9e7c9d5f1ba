/*
 * Service contract for a person's own data: loading and editing the profile and photo, listing
 * task logs, reports, ticket history and batch lookups, and managing message templates along with
 * the sources and outports they use. List queries return JsonPage results filtered by a date range
 * or by a timeStatus code. Most methods declare throws Exception; getFileList and the message
 * methods from messageSourceList onward declare none.
 */
package com.torleto.personalinfo.service;

import com.torleto.Core.JsonPage;
import com.torleto.domain.File;
import com.torleto.domain.Person;
import com.torleto.domain.RecurringPersonalReport;
import com.torleto.personalinfo.domain.MessageTemplate;
import com.torleto.personalinfo.domain.RPersonMessageTemplateConfig;

import java.util.Date;
import java.util.List;

public interface PersonalInfoService {
	/**
	 * 根据人ID查询个人信息
	 * 
	 * @param personId
	 * @return
	 */
	public Person loadPersonInfo(Integer personId) throws Exception;

	/**
	 * 个人信息,编辑初始化
	 * 
	 * @param personId
	 * @return
	 */
	public JsonPage loadPersonInfoForModify(Integer personId) throws Exception;

	/**
	 * 编辑用户头像
	 * 
	 * @param personId
	 * @param person
	 * @return
	 */
	public boolean modifyPersonPhotoUrl(Integer personId, Person person) throws Exception;

	/**
	 * 保存用户信息修改
	 * 
	 * @param person
	 */
	public void modifyPersonInfo(Person person) throws Exception;

	/**
	 * pageNumber comes before pageSize here, while the ByTime variants take pageSize before page;
	 * mixing them up silently swaps the two ints.
	 */
	public JsonPage loadPersonalTaskLog(Integer personId, Date startDate, Date endDate, int pageNumber, int pageSize)
			throws Exception;

	/**
	 * Unlike the task log and ticket history queries, this one takes no paging arguments.
	 */
	public JsonPage loadPersonalReprot(Integer personId, Date startDate, Date endDate) throws Exception;

	public JsonPage loadTicketHistory(Integer personId, Date startDate, Date endDate, int pageNumber, int pageSize)
			throws Exception;

	/**
	 * The ByTime variants take a timeStatus code in place of an explicit start and end date.
	 */
	public JsonPage loadTicketHistoryByTime(Integer creatorId, int pageSize, int page, Integer timeStatus)
			throws Exception;

	/**
	 * Takes a timeType code and no paging, unlike the other ByTime methods.
	 */
	public JsonPage loadPersonalReprotByTime(Integer personId, Integer timeType) throws Exception;

	public JsonPage loadPersonalTaskLogByTime(Integer creatorId, int pageSize, int page, Integer timeStatus)
			throws Exception;

	/**
	 * Here queryBy is a boxed Integer, unlike the int paging above, so a null can reach the
	 * implementation.
	 */
	public JsonPage findBatchNameByPerson(Integer userId, Date startTime, Date endTime, Integer timeStatus, Integer queryBy)
			throws Exception;

	public JsonPage findReportByPerson(Integer userId, Date startTime, Date endTime, Integer timeStatus, Integer queryBy)
			throws Exception;

	/**
	 * Adds a project, a recurring task and a checkbox flag to the filters it shares with
	 * findBatchNameByPerson and findReportByPerson.
	 */
	public JsonPage findBatchTimeByPerson(Integer userId, Date startTime, Date endTime, Integer projectId,
			String recurringTaskUid, boolean checkbox, Integer timeStatus, Integer queryBy) throws Exception;

	public List<File> getFileList(String recurringUid);

	public List<RecurringPersonalReport> findReport(String recurringTaskUid, Integer userId, String batchTimes,
			Integer projectId) throws Exception;

	/**
	 * Takes userIds and projectIds as Strings, where findReport takes single Integer ids, and adds
	 * an orderBy string.
	 */
	public List<RecurringPersonalReport> findReportbyPersonal(String recurringTaskUid, String userIds, String batchTimes,
			String projectIds, String orderBy) throws Exception;

	public Person getPerson(Integer person_id) throws Exception;

	public JsonPage messageSourceList(Integer templateId, Person currentPerson);

	void modifyRecieveMessage(Integer messageId, Integer outportId, Person currentPerson, boolean isUsed);

	void modifyPersonMessgeTemplateConfig(Person currentPerson,
			Integer person_message_template_id, boolean isChecked);

	JsonPage messageTemplateList();

	RPersonMessageTemplateConfig getPersonMessageTemplate(Person currentPerson);

	JsonPage messageSourceListForMessageTemplate(
			Integer message_template_id);

	/**
	 * The template, source and outport are all given by Integer id; isChecked is the only state
	 * passed.
	 */
	void modifySetMessageSourceAndOutport(Integer message_template_id,
			Integer message_source_id, Integer message_outport_id, boolean isChecked);

	MessageTemplate getDefaultMessageTemplate();

	void addMessageTemplate(MessageTemplate messageTemplate);

	void modifyMessageTemplate(MessageTemplate messageTemplate);

	MessageTemplate loadMessageTemplate(Integer messageTemplateId);

	void deleteMessageTemplate(Integer messageTemplateId);
	
}
