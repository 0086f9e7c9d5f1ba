/*
 * Records one acceptance check of a Task: who accepted it, the satisfaction level, a text result
 * and the acceptance time.
 */
package com.torleto.plan.domain;

import com.torleto.domain.User;

import java.io.Serializable;
import java.util.Date;

/**
 * TaskAcceptance entity.
 */
public class TaskAcceptance implements Serializable {

	// Fields    
	private static final long serialVersionUID = -4943591066369484929L;
	/**
	 * Held apart from task; no constructor or setter here copies the task's uid into it, so it
	 * must be set on its own.
	 */
	private String taskUid;
     
	private User user;
     private Task task;
     private STaskSatisfaction STaskSatisfaction;

     private String resultDesc;//任务完成情况描述
     /**
      * Nothing here checks it against the task's start or finish dates.
      */
     private Date acceptTime; //验收的时间


    // Constructors

    /** default constructor */
    public TaskAcceptance() {
    }
    
    /** minimal constructor */
    public TaskAcceptance(Task task) {
    	// Only task is set here; user, satisfaction, result text, time and taskUid remain null.
    	this.task = task;
    }
	

    /** full constructor */
    public TaskAcceptance(User user, Task task, STaskSatisfaction STaskSatisfaction, String resultDesc, Date acceptTime) {
        // Fills every field except taskUid, which stays null.
        this.user = user;
        this.task = task;
        this.STaskSatisfaction = STaskSatisfaction;
        this.resultDesc = resultDesc;
        this.acceptTime = acceptTime;
    }

   
    // Property accessors

    public String getTaskUid() {
        return this.taskUid;
    }
    
    /**
     * Setting this does not change task, and setTask does not change this.
     */
    public void setTaskUid(String taskUid) {
        this.taskUid = taskUid;
    }

    public User getUser() {
        return this.user;
    }
    
    public void setUser(User user) {
        this.user = user;
    }

    public Task getTask() {
        return this.task;
    }
    
    public void setTask(Task task) {
        this.task = task;
    }

    public STaskSatisfaction getSTaskSatisfaction() {
        return this.STaskSatisfaction;
    }
    
    public void setSTaskSatisfaction(STaskSatisfaction STaskSatisfaction) {
        this.STaskSatisfaction = STaskSatisfaction;
    }

    public String getResultDesc() {
        return this.resultDesc;
    }
    
    public void setResultDesc(String resultDesc) {
        this.resultDesc = resultDesc;
    }

    public Date getAcceptTime() {
        return this.acceptTime;
    }
    
    public void setAcceptTime(Date acceptTime) {
        this.acceptTime = acceptTime;
    }

}
