/*
 * Combines a ViewProjectRoleId key with role text, assignment type and description, a
 * participation value and a separate userId. Constructors fill either the key or the userId
 * alongside roles, so callers must know which form they hold. equals isn't overridden here.
 */
package com.torleto.domain;

import java.io.Serializable;

public class ViewProjectRole implements Serializable {

	/**
	 * 项目工作人员及角色视图实体
	 */
	private static final long serialVersionUID = 5581515910288878847L;
	
    private ViewProjectRoleId id;
    private String roles;
    private String assignmentType;
    private String assignmentDesc;
    /**
     * A Float wrapper, so it may be null, and no range is enforced when it is set.
     */
    private Float participation;  
    
    /**
     * Held apart from the id object, so it may be set while id stays null, as the two-argument
     * userId constructor does.
     */
    private Integer userId;

    public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public ViewProjectRole() {
    }

    /**
     * Builds an entry with no id, only userId and roles.
     */
    public ViewProjectRole(Integer userId, String roles) {
		this.roles = roles;
		this.userId = userId;
	}

	public ViewProjectRole(ViewProjectRoleId id) {
        this.id = id;
    }
    public ViewProjectRole(ViewProjectRoleId id, String roles) {
        this.id = id;
        this.roles = roles;
    }
   
    public ViewProjectRoleId getId() {
        return this.id;
    }
    
    public void setId(ViewProjectRoleId id) {
        this.id = id;
    }
    public String getRoles() {
        return this.roles;
    }
    
    public void setRoles(String roles) {
        this.roles = roles;
    }

	public String getAssignmentType() {
		return assignmentType;
	}

	public void setAssignmentType(String assignmentType) {
		this.assignmentType = assignmentType;
	}

	public String getAssignmentDesc() {
		return assignmentDesc;
	}

	public void setAssignmentDesc(String assignmentDesc) {
		this.assignmentDesc = assignmentDesc;
	}

	public Float getParticipation() {
		return participation;
	}

	public void setParticipation(Float participation) {
		this.participation = participation;
	}

}
