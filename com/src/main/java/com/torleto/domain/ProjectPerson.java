/*
 * Links one user to one project with a participation kind, order, white-list flag, roles and
 * task-share details. Constructors either take ready User and Project objects or build stubs from
 * flat ids and names. The remaining fields are plain getters and setters, and equals is not
 * overridden, so instances compare by identity.
 */
package com.torleto.domain;

import java.io.Serializable;

/**
 * 项目与人
 * 
 */
public class ProjectPerson implements Serializable
{
    private static final long serialVersionUID = -1917434998234372753L;


    /**
     * 标识
     */
    private Integer id;

    /**
     * 项目与人 类型
     */
    private SProjectPartake SProjectPartake;

    /**
     * 用户
     */
    private User user;
    
    /**
     * 项目
     */
    private Project project;
    
    /**
     * 排列序号
     */
    private Integer ord;
    
    /**
     * 白名单标记
     */
    private boolean whiteList;

    /**
     * 角色
     */
    private String roles;

    /**
     * 分配任务类型
     */
    private String assignmentType;

    /**
     * 分配任务描述
     */
    private String assignmentDesc;

    /**
     * 任务分工 参与百分百
     */
    private Float participation;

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

    /**
     * Participation is a boxed Float, so it can be null; no range is checked here.
     */
    public Float getParticipation() {
        return participation;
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

    public ProjectPerson() {
        super();
    }
    
    /**
     * Sets only user and project; the partake kind, order and id stay null and whiteList stays
     * false.
     */
    public ProjectPerson(
            User user, 
            Project project)
    {
        super();
        this.user = user;
        this.project = project;
    }

    /**
     * Builds stub objects from flat columns: projectId is unboxed into Project's int constructor,
     * so it must not be null, and the stub project always has archivedis false.
     */
    public ProjectPerson(
            Integer id,
            Integer userId,
            String userName,
            Integer projectId,
            String projectName)
    {
        super();
        this.id = id;
        this.user = new User(userId, userName);
        this.project = new Project(projectId, projectName, false);
    }

    /**
     * Full link without an id; the id is left null.
     */
    public ProjectPerson(
            SProjectPartake partake, 
            User user,
            Project project,
            Integer ord)
    {
        super();
        this.SProjectPartake = partake;
        this.user = user;
        this.project = project;
        this.ord = ord;
    }

    public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public SProjectPartake getSProjectPartake() {
		return this.SProjectPartake;
	}

	public void setSProjectPartake(SProjectPartake SProjectPartake) {
		this.SProjectPartake = SProjectPartake;
	}

	public User getUser() {
		return this.user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public Project getProject() {
        return this.project;
    }

    public void setProject(Project project) {
        this.project = project;
    }

    public Integer getOrd() {
        return ord;
    }

    public void setOrd(Integer ord) {
        this.ord = ord;
    }

    /**
     * Defaults to false, since no constructor sets it.
     */
    public boolean isWhiteList() {
        return whiteList;
    }

    public void setWhiteList(boolean whiteList) {
        this.whiteList = whiteList;
    }
}
