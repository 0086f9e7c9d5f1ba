/*
 * Ties one User to one Task with an assignment type, a free-text description, a participation
 * share and a roles string, and only stores these values.
 */
package com.torleto.plan.domain;

import com.torleto.domain.User;

import java.io.Serializable;

public class TaskAssignment implements Serializable {

	private static final long serialVersionUID = 9027450428052602751L;
	
	/**
	 * Integer key, unlike the String uid of Task; no constructor sets it.
	 */
	private Integer uid;
     private User user;
     private Task task;
     private STaskAssignmenttype STaskAssignmenttype;
     private String description;
     /**
      * Nullable Float; no range or total across a task's assignments is checked here.
      */
     private Float participation;
     /**
      * Not set by any constructor, so it starts null and must come from setRoles.
      */
     private String roles;

    public TaskAssignment() {
    }

    public TaskAssignment(User user, Task task) {
        // Creating the assignment does not add it to the task's taskAssignments set; the caller
        // must do that if the Task should list it.
        this.user = user;
        this.task = task;
    }
    
    public TaskAssignment(User user, Task task, STaskAssignmenttype type, String description, Float participation) {
       this.user = user;
       this.task = task;
       // The parameter named type fills the STaskAssignmenttype field.
       this.STaskAssignmenttype = type;
       this.description = description;
       this.participation = participation;
    }
   
    public Integer getUid() {
        return this.uid;
    }
    
    public void setUid(Integer uid) {
        this.uid = uid;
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
    public STaskAssignmenttype getSTaskAssignmenttype() {
        return this.STaskAssignmenttype;
    }
    
    public void setSTaskAssignmenttype(STaskAssignmenttype STaskAssignmenttype) {
        this.STaskAssignmenttype = STaskAssignmenttype;
    }
    public String getDescription() {
        return this.description;
    }
    
    public void setDescription(String description) {
        this.description = description;
    }
    public Float getParticipation() {
        return this.participation;
    }
    
    public void setParticipation(Float participation) {
        this.participation = participation;
    }
    
    public String getRoles() {
		return roles;
	}

	public void setRoles(String roles) {
		this.roles = roles;
	}
   
}
