/*
 * Records a submission with a source repository and URL, a target repository and URL and a
 * temporary path. It also holds the submitting and approving Users, the Project, an
 * SApprovalStatus and an SLibraryType, along with submit and approval times and a comment. The
 * nine-argument constructor leaves the approving user, the approval time and both target fields
 * null, while the thirteen-argument one fills all of them. Every setter stores its value without
 * checks, so those fields can be set later, one by one.
 */
package com.torleto.svnconfig.domain;

import com.torleto.domain.Project;
import com.torleto.domain.User;

import java.io.Serializable;
import java.util.Date;

public class SvnSubmitAudit  implements Serializable {


	private static final long serialVersionUID = 8705949793205161814L;
	private Integer id;
     /**
      * This field and SApprovalStatus share the names of their types; inside this class, a bare
      * name that could be either a variable or a type is read as the field.
      */
     private SLibraryType SLibraryType;
     private SApprovalStatus SApprovalStatus;
     private User userByApprovalUser;
     private Project project;
     private User userBySubmitUser;
     private String fromRepos;
     private String fromSvnUrl;
     /**
      * A java.util.Date is mutable and is stored as passed, so the caller and this object share
      * the same instance.
      */
     private Date submitTime;
     /**
      * Stays null after the nine-argument constructor until setApprovalTime is called.
      */
     private Date approvalTime;
     private String submitComm;
     /**
      * Nothing here checks toRepos or toSvnUrl against fromRepos or fromSvnUrl; they may match,
      * differ or be null.
      */
     private String toRepos;
     private String toSvnUrl;
     /**
      * Set by both constructors, unlike toRepos and toSvnUrl.
      */
     private String tempPath;

    public SvnSubmitAudit() {
    }

	
    /**
     * Fills nine fields; userByApprovalUser, approvalTime, toRepos, toSvnUrl and id stay null.
     */
    public SvnSubmitAudit(SLibraryType SLibraryType, SApprovalStatus SApprovalStatus, Project project, User userBySubmitUser, String fromRepos, String fromSvnUrl, Date submitTime, String submitComm, String tempPath) {
        this.SLibraryType = SLibraryType;
        this.SApprovalStatus = SApprovalStatus;
        this.project = project;
        this.userBySubmitUser = userBySubmitUser;
        this.fromRepos = fromRepos;
        this.fromSvnUrl = fromSvnUrl;
        this.submitTime = submitTime;
        this.submitComm = submitComm;
        this.tempPath = tempPath;
    }
    /**
     * Fills every field except id.
     */
    public SvnSubmitAudit(SLibraryType SLibraryType, SApprovalStatus SApprovalStatus, User userByApprovalUser, Project project, User userBySubmitUser, String fromRepos, String fromSvnUrl, Date submitTime, Date approvalTime, String submitComm, String toRepos, String toSvnUrl, String tempPath) {
       this.SLibraryType = SLibraryType;
       this.SApprovalStatus = SApprovalStatus;
       this.userByApprovalUser = userByApprovalUser;
       this.project = project;
       this.userBySubmitUser = userBySubmitUser;
       this.fromRepos = fromRepos;
       this.fromSvnUrl = fromSvnUrl;
       this.submitTime = submitTime;
       this.approvalTime = approvalTime;
       this.submitComm = submitComm;
       this.toRepos = toRepos;
       this.toSvnUrl = toSvnUrl;
       this.tempPath = tempPath;
    }
   
    public Integer getId() {
        return this.id;
    }
    
    public void setId(Integer id) {
        this.id = id;
    }
    public SLibraryType getSLibraryType() {
        return this.SLibraryType;
    }
    
    /**
     * The parameter hides the field, so this. is what reaches the field here.
     */
    public void setSLibraryType(SLibraryType SLibraryType) {
        this.SLibraryType = SLibraryType;
    }
    public SApprovalStatus getSApprovalStatus() {
        return this.SApprovalStatus;
    }
    
    public void setSApprovalStatus(SApprovalStatus SApprovalStatus) {
        this.SApprovalStatus = SApprovalStatus;
    }
    public User getUserByApprovalUser() {
        return this.userByApprovalUser;
    }
    
    public void setUserByApprovalUser(User userByApprovalUser) {
        this.userByApprovalUser = userByApprovalUser;
    }
    public Project getProject() {
        return this.project;
    }
    
    public void setProject(Project project) {
        this.project = project;
    }
    public User getUserBySubmitUser() {
        return this.userBySubmitUser;
    }
    
    public void setUserBySubmitUser(User userBySubmitUser) {
        this.userBySubmitUser = userBySubmitUser;
    }
    public String getFromRepos() {
        return this.fromRepos;
    }
    
    public void setFromRepos(String fromRepos) {
        this.fromRepos = fromRepos;
    }
    public String getFromSvnUrl() {
        return this.fromSvnUrl;
    }
    
    public void setFromSvnUrl(String fromSvnUrl) {
        this.fromSvnUrl = fromSvnUrl;
    }
    public Date getSubmitTime() {
        return this.submitTime;
    }
    
    public void setSubmitTime(Date submitTime) {
        this.submitTime = submitTime;
    }
    public Date getApprovalTime() {
        return this.approvalTime;
    }
    
    public void setApprovalTime(Date approvalTime) {
        this.approvalTime = approvalTime;
    }
    public String getSubmitComm() {
        return this.submitComm;
    }
    
    public void setSubmitComm(String submitComm) {
        this.submitComm = submitComm;
    }
    public String getToRepos() {
        return this.toRepos;
    }
    
    public void setToRepos(String toRepos) {
        this.toRepos = toRepos;
    }
    public String getToSvnUrl() {
        return this.toSvnUrl;
    }
    
    public void setToSvnUrl(String toSvnUrl) {
        this.toSvnUrl = toSvnUrl;
    }
    public String getTempPath() {
        return this.tempPath;
    }
    
    public void setTempPath(String tempPath) {
        this.tempPath = tempPath;
    }




}
