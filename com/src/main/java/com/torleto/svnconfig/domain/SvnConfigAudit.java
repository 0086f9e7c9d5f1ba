/*
 * Records one audit of a Project as a serializable record. It holds the auditing User, a form
 * number, the audit Date and description, two Integer counts and an SLibraryType, along with an
 * Integer id. Two constructors fill different subsets, and each setter stores its value without
 * checks.
 */
package com.torleto.svnconfig.domain;

import com.torleto.domain.Project;
import com.torleto.domain.User;

import java.io.Serializable;
import java.util.Date;

public class SvnConfigAudit  implements Serializable {


	private static final long serialVersionUID = -7736151695563199217L;
	private Integer id;
     private Project project;
     private User user;
     private String formNo;
     private Date auditDate;
     private String auditDesc;
     /**
      * Integer rather than int, so both counts may be null after the three-argument constructor,
      * and unboxing a null count in arithmetic throws NullPointerException.
      */
     private Integer unqualifiedNum;
     private Integer closedNum;
     /**
      * Named the same as its type and set by no constructor; only setSLibraryType fills it.
      */
     private SLibraryType SLibraryType;
     public SLibraryType getSLibraryType() {
 		return SLibraryType;
 	}

 	/**
 	 * The parameter is named library so the bare name on the next line reaches the field.
 	 */
 	public void setSLibraryType(SLibraryType library) {
 		SLibraryType = library;
 	}
    public SvnConfigAudit() {
    }

	/**
	 * Fills project, formNo and auditDate only; user, auditDesc, both counts, SLibraryType and id
	 * stay null.
	 */
	public SvnConfigAudit(Project project, String formNo, Date auditDate) {
        this.project = project;
        this.formNo = formNo;
        this.auditDate = auditDate;
    }
    /**
     * Fills all fields but id and SLibraryType.
     */
    public SvnConfigAudit(Project project, User user, String formNo, Date auditDate, String auditDesc, Integer unqualifiedNum, Integer closedNum) {
       this.project = project;
       this.user = user;
       this.formNo = formNo;
       this.auditDate = auditDate;
       this.auditDesc = auditDesc;
       this.unqualifiedNum = unqualifiedNum;
       this.closedNum = closedNum;
    }
   
    public Integer getId() {
        return this.id;
    }
    
    public void setId(Integer id) {
        this.id = id;
    }
    public Project getProject() {
        return this.project;
    }
    
    public void setProject(Project project) {
        this.project = project;
    }
    public User getUser() {
        return this.user;
    }
    
    public void setUser(User user) {
        this.user = user;
    }
    public String getFormNo() {
        return this.formNo;
    }
    
    public void setFormNo(String formNo) {
        this.formNo = formNo;
    }
    public Date getAuditDate() {
        return this.auditDate;
    }
    
    public void setAuditDate(Date auditDate) {
        this.auditDate = auditDate;
    }
    public String getAuditDesc() {
        return this.auditDesc;
    }
    
    public void setAuditDesc(String auditDesc) {
        this.auditDesc = auditDesc;
    }
    public Integer getUnqualifiedNum() {
        return this.unqualifiedNum;
    }
    
    public void setUnqualifiedNum(Integer unqualifiedNum) {
        this.unqualifiedNum = unqualifiedNum;
    }
    public Integer getClosedNum() {
        return this.closedNum;
    }
    
    public void setClosedNum(Integer closedNum) {
        this.closedNum = closedNum;
    }




}
