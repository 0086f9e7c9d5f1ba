/*
 * Carries one task record between layers as a serializable bean: identifiers, the creator and
 * processor users, the project, lookup objects for importance, constraint type, temp-task type and
 * status, plus text, dates, progress and flags. Three constructors cover different fill levels,
 * from title only, through a list-row form built from id and name pairs, to a full form; every
 * field also has a plain setter. No method checks values or relations between fields, such as
 * start before finish or percentComplete staying within a range.
 */
package com.torleto.domain;

import com.torleto.plan.domain.STaskConstrainttype;
import com.torleto.plan.domain.STaskImportant;
import com.torleto.plan.domain.STaskStatus;

import java.io.Serializable;
import java.util.Date;

public class TempTask implements Serializable {

	/**
	 * 任务临时信息实体
	 */
	private static final long serialVersionUID = 2156371417983207551L;

	/**
	 * Numeric key, while sourceUid and recurringTaskUid are Strings, so the two kinds of id can't
	 * be compared directly.
	 */
	private Integer uid;
	private String sourceUid;
	private String recurringTaskUid;
	/**
	 * Several fields share the exact name of their own type, and the accessors take their names
	 * from these fields, giving getSTaskImportant and similar.
	 */
	private STaskImportant STaskImportant;
	private User userByCreatorId;
	private STaskConstrainttype STaskConstrainttype;
	private User userByProcessorId;
	private STemptaskType STemptaskType;
	private Project project;
	private STaskStatus STaskStatus;
	private String title;
	private String content;
	private Date createTime;
	/**
	 * Each Date getter returns the stored object itself, so a caller that changes a returned Date
	 * changes this task too.
	 */
	private Date start;
	private Date finish;
	private Date actualStart;
	private Date actualFinish;
	private Integer percentComplete;
	private String procDesc;
	private Date constraintDate;
	private Integer priority;
	private String deliverableDescription;
	/**
	 * Byte wrappers rather than booleans, so these flags may be null, and any numeric meaning
	 * comes from whoever sets them.
	 */
	private Byte isCanClose;
	private Byte isCanReassign;
	private String turnUrl;
	private Date updateTime;

    public TempTask() {
    }

    /**
     * Builds the type and status objects here from the id and name passed in, so a caller only
     * needs those four raw values; every field not listed, such as content, the users and all
     * dates, stays null.
     */
    public TempTask(Integer uid,String title, String turnUrl, Short typeId,String typeName,Short statusId, String statusName, Integer priority) {
        this.uid = uid;
        this.title = title;
        this.turnUrl = turnUrl;
        // A new type object is made on each call, so two tasks built with the same typeId hold
        // separate instances.
        this.STemptaskType = new STemptaskType(typeId,typeName);
        this.priority = priority;
        this.STaskStatus = new STaskStatus(statusId,statusName);
    }

    /**
     * Only the title is set; all other fields remain null until setters fill them.
     */
    public TempTask(String title) {
        this.title = title;
    }

    public String getRecurringTaskUid() {
        return recurringTaskUid;
    }

    public void setRecurringTaskUid(String recurringTaskUid) {
        this.recurringTaskUid = recurringTaskUid;
    }

    /**
     * Takes ready-made related objects instead of ids, but leaves uid, sourceUid, recurringTaskUid
     * and updateTime null, so a caller that needs them must call their setters after construction.
     */
    public TempTask(com.torleto.plan.domain.STaskImportant STaskImportant, User userByCreatorId, STaskConstrainttype STaskConstrainttype, User userByProcessorId, STemptaskType STemptaskType, Project project, STaskStatus STaskStatus, String title, String content, Date createTime, Date start, Date finish, Date actualStart, Date actualFinish, Integer percentComplete, String procDesc, Date constraintDate, Integer priority, String deliverableDescription, Byte isCanClose, Byte isCanReassign,String turnUrl) {
        this.STaskImportant = STaskImportant;
        this.userByCreatorId = userByCreatorId;
        this.STaskConstrainttype = STaskConstrainttype;
        this.userByProcessorId = userByProcessorId;
        this.STemptaskType = STemptaskType;
        this.project = project;
        this.STaskStatus = STaskStatus;
        this.title = title;
        this.content = content;
        this.createTime = createTime;
        this.start = start;
        this.finish = finish;
        this.actualStart = actualStart;
        this.actualFinish = actualFinish;
        // percentComplete is stored as given, with no bound check.
        this.percentComplete = percentComplete;
        this.procDesc = procDesc;
        this.constraintDate = constraintDate;
        this.priority = priority;
        this.deliverableDescription = deliverableDescription;
        this.isCanClose = isCanClose;
        this.isCanReassign = isCanReassign;
        this.turnUrl = turnUrl;
    }



    public Integer getUid() {
        return uid;
    }

    public void setUid(Integer uid) {
        this.uid = uid;
    }

    public com.torleto.plan.domain.STaskImportant getSTaskImportant() {
        return STaskImportant;
    }

    public void setSTaskImportant(com.torleto.plan.domain.STaskImportant STaskImportant) {
        this.STaskImportant = STaskImportant;
    }

    public User getUserByCreatorId() {
        return userByCreatorId;
    }

    public void setUserByCreatorId(User userByCreatorId) {
        this.userByCreatorId = userByCreatorId;
    }

    public com.torleto.plan.domain.STaskConstrainttype getSTaskConstrainttype() {
        return STaskConstrainttype;
    }

    public void setSTaskConstrainttype(com.torleto.plan.domain.STaskConstrainttype STaskConstrainttype) {
        this.STaskConstrainttype = STaskConstrainttype;
    }

    public User getUserByProcessorId() {
        return userByProcessorId;
    }

    public void setUserByProcessorId(User userByProcessorId) {
        this.userByProcessorId = userByProcessorId;
    }

    public com.torleto.domain.STemptaskType getSTemptaskType() {
        return STemptaskType;
    }

    public void setSTemptaskType(com.torleto.domain.STemptaskType STemptaskType) {
        this.STemptaskType = STemptaskType;
    }

    public Project getProject() {
        return project;
    }

    public void setProject(Project project) {
        this.project = project;
    }

    public com.torleto.plan.domain.STaskStatus getSTaskStatus() {
        return STaskStatus;
    }

    public void setSTaskStatus(com.torleto.plan.domain.STaskStatus STaskStatus) {
        this.STaskStatus = STaskStatus;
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

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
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

    public Date getActualStart() {
        return actualStart;
    }

    public void setActualStart(Date actualStart) {
        this.actualStart = actualStart;
    }

    public Date getActualFinish() {
        return actualFinish;
    }

    public void setActualFinish(Date actualFinish) {
        this.actualFinish = actualFinish;
    }

    public Integer getPercentComplete() {
        return percentComplete;
    }

    public void setPercentComplete(Integer percentComplete) {
        this.percentComplete = percentComplete;
    }

    public String getProcDesc() {
        return procDesc;
    }

    public void setProcDesc(String procDesc) {
        this.procDesc = procDesc;
    }

    public Date getConstraintDate() {
        return constraintDate;
    }

    public void setConstraintDate(Date constraintDate) {
        this.constraintDate = constraintDate;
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

    public Byte getIsCanClose() {
        return isCanClose;
    }

    public void setIsCanClose(Byte isCanClose) {
        this.isCanClose = isCanClose;
    }

    public Byte getIsCanReassign() {
        return isCanReassign;
    }

    public void setIsCanReassign(Byte isCanReassign) {
        this.isCanReassign = isCanReassign;
    }

    public String getTurnUrl() {
        return turnUrl;
    }

    public void setTurnUrl(String turnUrl) {
        this.turnUrl = turnUrl;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public String getSourceUid() {
        return sourceUid;
    }

    public void setSourceUid(String sourceUid) {
        this.sourceUid = sourceUid;
    }
}
