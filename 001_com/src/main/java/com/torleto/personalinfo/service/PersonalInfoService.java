package com.torleto.personalinfo.service;

import com.torleto.Core.JsonPage;
import com.torleto.domain.File;
import com.torleto.domain.Person;
import com.torleto.domain.RecurringPersonalReport;
import com.torleto.personalinfo.domain.MessageTemplate;
import com.torleto.personalinfo.domain.RPersonMessageTemplateConfig;

import java.util.Date;
import java.util.List;

/**
 * Covers person details, task, ticket and report history, and the person's message source and
 * template settings.
 */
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
	 * The paged loaders take pageNumber and pageSize as primitive ints, so these can never be
	 * null.
	 */
	public JsonPage loadPersonalTaskLog(Integer personId, Date startDate, Date endDate, int pageNumber, int pageSize)
			throws Exception;

	public JsonPage loadPersonalReprot(Integer personId, Date startDate, Date endDate) throws Exception;

	public JsonPage loadTicketHistory(Integer personId, Date startDate, Date endDate, int pageNumber, int pageSize)
			throws Exception;

	/**
	 * The ByTime variants take a timeType code in place of an explicit start and end date.
	 */
	public JsonPage loadTicketHistoryByTime(Integer personId, int pageNumber, int pageSize, Integer timeType)
			throws Exception;

	public JsonPage loadPersonalReprotByTime(Integer personId, Integer timeType) throws Exception;

	public JsonPage loadPersonalTaskLogByTime(Integer personId, int pageNumber, int pageSize, Integer timeType)
			throws Exception;

	/**
	 * Here page is a boxed Integer, unlike the int paging above, so a null can reach the
	 * implementation.
	 */
	public JsonPage findBatchNameByPerson(Integer personId, Date startTime, Date endTime, Integer reportId, Integer page)
			throws Exception;

	public JsonPage findReportByPerson(Integer personId, Date startTime, Date endTime, Integer reportId, Integer page)
			throws Exception;

	public JsonPage findBatchTimeByPerson(Integer personId, Date startTime, Date endTime, Integer reportId,
			String batchName, boolean isBeforeBatch, Integer page, Integer timeType) throws Exception;

	/**
	 * This one and every method from messageSourceList onward declare no checked exception, unlike
	 * the loaders above.
	 */
	public List<File> getFileList(String context);

	public List<RecurringPersonalReport> findReport(String recurringName, Integer recurringTypeId, String security,
			Integer package_id) throws Exception;

	public List<RecurringPersonalReport> findReportbyPersonal(String reportcontext, String batchName, String startDate,
			String endDate, String securityname) throws Exception;

	public Person getPerson(Integer person_id) throws Exception;

	/**
	 * The current person is passed in explicitly rather than looked up here.
	 */
	public JsonPage messageSourceList(Integer messageSourceId, Person currentPerson);

	void modifyRecieveMessage(Integer person_id, Integer messageSourceId, Person currentPerson, boolean isRecieve);

	void modifyPersonMessgeTemplateConfig(Person currentPerson,
			Integer person_message_template_id, boolean isChecked);

	JsonPage messageTemplateList();

	RPersonMessageTemplateConfig getPersonMessageTemplate(Person currentPerson);

	JsonPage messageSourceListForMessageTemplate(
			Integer message_template_id);

	/**
	 * The three ids match the composite key fields of RMessageTemplateSetId: template, source and
	 * outport.
	 */
	void modifySetMessageSourceAndOutport(Integer message_template_id,
			Integer message_source_id, Integer message_outport_id, boolean isChecked);

	MessageTemplate getDefaultMessageTemplate();

	void addMessageTemplate(MessageTemplate messageTemplate);

	void modifyMessageTemplate(MessageTemplate messageTemplate);

	MessageTemplate loadMessageTemplate(Integer messageTemplateId);

	void deleteMessageTemplate(Integer messageTemplateId);
	
}
