/*
 * Describes a question raised against a project or task, with an optional parent question, type,
 * priority and status entries, an author, response and follow counts, and attached files. Besides
 * the plain bean accessors, it has a constructor that builds a display copy of another question
 * under a new module name.
 */
package com.torleto.domain;

import com.torleto.plan.domain.Task;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class ReportQuestion {
	private Integer id;
	private Project project;
	private Task task;
	/**
	 * Points at another question of the same class, so questions can form parent-child chains;
	 * null means there is no parent.
	 */
	private ReportQuestion father;
	private String title;
	private String content;
	private SQuestionType type;
	private SQuestionPriority priority;
	private SQuestionStatus status;
	private User user;
	private Date createDate;

	//最后回复人
	private User lastRespondent;
	private Date responseDate;
	//有多少人在谈话记录中回复
	private Integer responseTimes;

	private Date concernDate;
	//多少人记为关注
	private Integer concernTimes;

	/**
	 * Starts as an empty set, so getFile returns a non-null set unless setFile is given null.
	 */
	private Set<File> file = new HashSet<>();

	public ReportQuestion() {
	}
	/**
	 * Copies every field except the file set by reference, so the new object shares project, task,
	 * users and parent with the source but keeps its own empty file set. A null source throws
	 * NullPointerException at the first getter.
	 */
	public ReportQuestion(ReportQuestion reportQuestion, String moduleName) {
		id = reportQuestion.getId();
		project = reportQuestion.getProject();
		task = reportQuestion.getTask();
		// Renames the Task object itself, which is the same instance the source holds, so the
		// source question and any other holder of that task also see moduleName; a null task skips
		// the rename.
		if(task!=null)
			task.setName(moduleName);
		father = reportQuestion.getFather();
		title = reportQuestion.getTitle();
		content = reportQuestion.getContent();
		type = reportQuestion.getType();
		priority = reportQuestion.getPriority();
		status = reportQuestion.getStatus();
		user = reportQuestion.getUser();
		createDate = reportQuestion.getCreateDate();
		lastRespondent = reportQuestion.getLastRespondent();
		responseDate = reportQuestion.getResponseDate();
		responseTimes = reportQuestion.getResponseTimes();
		concernDate = reportQuestion.getConcernDate();
		concernTimes = reportQuestion.getConcernTimes();
	}
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Project getProject() {
		return project;
	}

	public void setProject(Project project) {
		this.project = project;
	}

	public ReportQuestion getFather() {
		return father;
	}

	public void setFather(ReportQuestion father) {
		this.father = father;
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

	public SQuestionType getType() {
		return type;
	}

	public void setType(SQuestionType type) {
		this.type = type;
	}

	public SQuestionPriority getPriority() {
		return priority;
	}

	public void setPriority(SQuestionPriority priority) {
		this.priority = priority;
	}

	public SQuestionStatus getStatus() {
		return status;
	}

	public void setStatus(SQuestionStatus status) {
		this.status = status;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public Set<File> getFile() {
		return file;
	}

	public void setFile(Set<File> file) {
		this.file = file;
	}

	public Task getTask() {
		return task;
	}

	public void setTask(Task task) {
		this.task = task;
	}

	public Date getResponseDate() {
		return responseDate;
	}

	public void setResponseDate(Date responseDate) {
		this.responseDate = responseDate;
	}

	public Integer getResponseTimes() {
		return responseTimes;
	}

	public void setResponseTimes(Integer responseTimes) {
		this.responseTimes = responseTimes;
	}

	public Date getConcernDate() {
		return concernDate;
	}

	public void setConcernDate(Date concernDate) {
		this.concernDate = concernDate;
	}

	public Integer getConcernTimes() {
		return concernTimes;
	}

	public void setConcernTimes(Integer concernTimes) {
		this.concernTimes = concernTimes;
	}

	public User getLastRespondent() {
		return lastRespondent;
	}

	public void setLastRespondent(User lastRespondent) {
		this.lastRespondent = lastRespondent;
	}
}
