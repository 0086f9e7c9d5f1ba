/*
 * Describes one dependency between two tasks: the predecessor task, the task it applies to, a link
 * type and a lag value.
 */
package com.torleto.plan.domain;

import java.io.Serializable;

/**
 * TaskPredecessorlink entity.
 */
public class TaskPredecessorlink implements Serializable {
	// Fields    
	private static final long serialVersionUID = -8102954535764486145L;
	
	/**
	 * Integer key left null by both constructors until setUid is called.
	 */
	private Integer uid;
     /**
      * Two references of the same Task type, so swapping the constructor arguments compiles but
      * reverses the dependency.
      */
     private Task taskByPredecessorUid;
     private Task taskByTaskUid;
     private STaskPredecessortype STaskPredecessortype;
     /**
      * Nullable Integer with no unit or sign rule applied here; the minimal constructor leaves it
      * null.
      */
     private Integer linkLag;

    // Constructors

    /** default constructor */
    public TaskPredecessorlink() {
    }

    /** minimal constructor */
    public TaskPredecessorlink(Task taskByPredecessorUid, Task taskByTaskUid) {
        // Only the two tasks are set; the link type and lag stay null.
        this.taskByPredecessorUid = taskByPredecessorUid;
        this.taskByTaskUid = taskByTaskUid;
    }
    
    /** full constructor */
    public TaskPredecessorlink(Task taskByPredecessorUid, Task taskByTaskUid, STaskPredecessortype STaskPredecessortype, Integer linkLag) {
        // Building the link does not add it to either task's taskPredecessorlinksForTaskUid set;
        // that has to be done separately.
        this.taskByPredecessorUid = taskByPredecessorUid;
        this.taskByTaskUid = taskByTaskUid;
        this.STaskPredecessortype = STaskPredecessortype;
        this.linkLag = linkLag;
    }

   
    // Property accessors
   
    public Integer getUid() {
        return this.uid;
    }
    
    public void setUid(Integer uid) {
        this.uid = uid;
    }

    public Task getTaskByPredecessorUid() {
        return this.taskByPredecessorUid;
    }
    
    public void setTaskByPredecessorUid(Task taskByPredecessorUid) {
        this.taskByPredecessorUid = taskByPredecessorUid;
    }

    public Task getTaskByTaskUid() {
        return this.taskByTaskUid;
    }
    
    public void setTaskByTaskUid(Task taskByTaskUid) {
        this.taskByTaskUid = taskByTaskUid;
    }

    public STaskPredecessortype getSTaskPredecessortype() {
        return this.STaskPredecessortype;
    }
    
    public void setSTaskPredecessortype(STaskPredecessortype STaskPredecessortype) {
        this.STaskPredecessortype = STaskPredecessortype;
    }

    public Integer getLinkLag() {
        return this.linkLag;
    }
    
    public void setLinkLag(Integer linkLag) {
        this.linkLag = linkLag;
    }
}
