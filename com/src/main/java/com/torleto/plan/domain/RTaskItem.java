/*
 * Carries one link between a Task and a FormatItemEdition, plus the document edition uid, item tag
 * prefix and a status text, as a plain serializable bean.
 */
package com.torleto.plan.domain;

import com.torleto.formatdoc.domain.FormatItemEdition;

import java.io.Serializable;

/**
 * Only the implicit no-argument constructor exists, so every field starts null and must be filled
 * through setters.
 */
public class RTaskItem implements Serializable {

	private static final long serialVersionUID = 239841521782618971L;
	
	private Integer taskItemId;
	private FormatItemEdition formatItemEdition;
	private Task task;
	private String docEditionUid;//文档Id
	private String docTagPrefix;//提案项前缀
	/**
	 * Stored text only; nothing here derives it from the task or from the edition's status.
	 */
	private String statusName;//状态描述
	
	public FormatItemEdition getFormatItemEdition() {
		return formatItemEdition;
	}
	public void setFormatItemEdition(FormatItemEdition formatItemEdition) {
		this.formatItemEdition = formatItemEdition;
	}
	public Task getTask() {
		return task;
	}
	public void setTask(Task task) {
		this.task = task;
	}
	public Integer getTaskItemId() {
		return taskItemId;
	}
	public void setTaskItemId(Integer taskItemId) {
		this.taskItemId = taskItemId;
	}
	public String getDocEditionUid() {
		return docEditionUid;
	}
	public void setDocEditionUid(String docEditionUid) {
		this.docEditionUid = docEditionUid;
	}
	public String getDocTagPrefix() {
		return docTagPrefix;
	}
	public void setDocTagPrefix(String docTagPrefix) {
		this.docTagPrefix = docTagPrefix;
	}
	public String getStatusName() {
		return statusName;
	}
	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}
	
}
