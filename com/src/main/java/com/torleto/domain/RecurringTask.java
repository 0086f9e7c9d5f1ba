/*
 * Holds one recurring task as a plain bean: links to importance, cycle, type and owning user
 * records, title and content, start and finish dates, a recurrence pattern kept as strings, and
 * delivery, creation and deletion details. The class has no logic of its own, since every accessor
 * reads or writes exactly one field. Keeping related fields consistent is therefore left to the
 * code that fills them.
 */
package com.torleto.domain;

import com.torleto.plan.domain.STaskImportant;

import java.io.Serializable;
import java.util.Date;

public class RecurringTask implements Serializable {

	private static final long serialVersionUID = 3437929679885498367L;

	private String uid;//UUID，主键
	/**
	 * This field shares its name with its type; inside this class the bare name means the type in
	 * declarations and the field in expressions, so renaming one means checking every use of the
	 * other.
	 */
	private STaskImportant STaskImportant;//重要程度ID
	private STaskRecurring STaskRecurring;//任务周期ID
	private User user;
	private SRecurringtaskType SRecurringtaskType;//周期性任务类型ID
	private String title;//标题
	private String content;//内容
	private Date start;//开始日期
	private Date finish;//截止日期

	private Date triggerMoment;

	/**
	 * Recurrence month, day, week, weekday and fixed date are all stored as text, and nothing in
	 * this class parses them or checks them against each other.
	 */
	private String recurringMonth;
	private String recurringDay;
	private String recurringWeek;
	private String regularDate;
	private String recurringWeekday;

	private Integer priority;

	private String deliverableDescription;//交付物描述
	private Date runlistDate;//下一个投递日期
	private Date createTime;//创建时间
	/**
	 * A nullable Byte, unlike the Boolean isDeleted beside it, so a null here means the value was
	 * never set rather than false.
	 */
	private Byte isAutodelete;
	private Boolean isDeleted;
	private Boolean viewReportAuthed;//周报阅读权限

	private String processors;//经办人

	/**
	 * Kept as text alongside processors; neither setter updates the other, so the two can drift
	 * apart if only one is changed.
	 */
	private String processorsId;//经办人id

	private Integer personId;//情况说明人

	/**
	 * The deletion details sit next to isDeleted but are set on their own; setting isDeleted fills
	 * neither deleteIp nor deleteDate.
	 */
	private String deleteIp;
	private Date deleteDate;

	public Boolean getViewReportAuthed() {
		return viewReportAuthed;
	}

	public void setViewReportAuthed(Boolean viewReportAuthed) {
		this.viewReportAuthed = viewReportAuthed;
	}

	public RecurringTask() {
		super();
	}

	/**
	 * Sets only the title; every other field, the boxed flags included, stays null.
	 */
	public RecurringTask(String title) {
		this.title = title;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public STaskImportant getSTaskImportant() {
		return STaskImportant;
	}

	public void setSTaskImportant(STaskImportant STaskImportant) {
		this.STaskImportant = STaskImportant;
	}

	public STaskRecurring getSTaskRecurring() {
		return STaskRecurring;
	}

	public void setSTaskRecurring(STaskRecurring STaskRecurring) {
		this.STaskRecurring = STaskRecurring;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public SRecurringtaskType getSRecurringtaskType() {
		return SRecurringtaskType;
	}

	public void setSRecurringtaskType(SRecurringtaskType SRecurringtaskType) {
		this.SRecurringtaskType = SRecurringtaskType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Date getStart() {
		return start;
	}

	public void setStart(Date start) {
		this.start = start;
	}

	public Date getFinish() {
		return finish;
	}

	public void setFinish(Date finish) {
		this.finish = finish;
	}

	public Date getTriggerMoment() {
		return triggerMoment;
	}

	public void setTriggerMoment(Date triggerMoment) {
		this.triggerMoment = triggerMoment;
	}

	public String getRecurringMonth() {
		return recurringMonth;
	}

	public void setRecurringMonth(String recurringMonth) {
		this.recurringMonth = recurringMonth;
	}

	public String getRecurringDay() {
		return recurringDay;
	}

	public void setRecurringDay(String recurringDay) {
		this.recurringDay = recurringDay;
	}

	public String getRecurringWeek() {
		return recurringWeek;
	}

	public void setRecurringWeek(String recurringWeek) {
		this.recurringWeek = recurringWeek;
	}

	public String getRegularDate() {
		return regularDate;
	}

	public void setRegularDate(String regularDate) {
		this.regularDate = regularDate;
	}

	public String getRecurringWeekday() {
		return recurringWeekday;
	}

	public void setRecurringWeekday(String recurringWeekday) {
		this.recurringWeekday = recurringWeekday;
	}

	public Integer getPriority() {
		return priority;
	}

	public void setPriority(Integer priority) {
		this.priority = priority;
	}

	public String getDeliverableDescription() {
		return deliverableDescription;
	}

	public void setDeliverableDescription(String deliverableDescription) {
		this.deliverableDescription = deliverableDescription;
	}

	public Date getRunlistDate() {
		return runlistDate;
	}

	public void setRunlistDate(Date runlistDate) {
		this.runlistDate = runlistDate;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Byte getIsAutodelete() {
		return isAutodelete;
	}

	public void setIsAutodelete(Byte isAutodelete) {
		this.isAutodelete = isAutodelete;
	}

	public String getProcessors() {
		return processors;
	}

	public void setProcessors(String processors) {
		this.processors = processors;
	}

	public String getProcessorsId() {
		return processorsId;
	}

	public void setProcessorsId(String processorsId) {
		this.processorsId = processorsId;
	}

	public Boolean getIsDeleted() {
		return isDeleted;
	}

	public void setIsDeleted(Boolean isDeleted) {
		this.isDeleted = isDeleted;
	}

	public String getDeleteIp() {
		return deleteIp;
	}

	public void setDeleteIp(String deleteIp) {
		this.deleteIp = deleteIp;
	}

	public Date getDeleteDate() {
		return deleteDate;
	}

	public void setDeleteDate(Date deleteDate) {
		this.deleteDate = deleteDate;
	}

	public Integer getPersonId() {
		return personId;
	}

	public void setPersonId(Integer personId) {
		this.personId = personId;
	}



}
