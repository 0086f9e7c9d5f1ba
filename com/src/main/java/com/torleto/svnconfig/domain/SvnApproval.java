/*
 * Holds one approval request as a serializable record. It keeps the submitting and approving
 * Users, the Project, an SApprovalStatus, an SApprovalType and an SLibraryType, along with text
 * and dates for both the submit and the approval step and the applicant details. Only project can
 * be set through a constructor. Every other field is filled by its own setter, which stores the
 * value without checks.
 */
package com.torleto.svnconfig.domain;

import com.torleto.domain.Project;
import com.torleto.domain.User;

import java.io.Serializable;
import java.util.Date;

public class SvnApproval  implements Serializable {

    
    private static final long serialVersionUID = 6536725605274879106L;
    private Integer id;
    /**
     * Named the same as its type; where a bare SApprovalStatus could mean either a variable or a
     * type, Java reads it as this field, so a static member of the type would need its
     * package-qualified name here.
     */
    private SApprovalStatus SApprovalStatus;
    private User userByApprovalUser;
    private Project project;
    private User userBySubmitUser;
    private SApprovalType SApprovalType;
    /**
     * A free String with no format or uniqueness check in this class.
     */
    private String formNo;
    private String title;
    private String submitComm;
    private Date submitDate;
    private String approvalComm;
    private Date approvalDate;
    private String reason;//签报原因
    private SLibraryType SLibraryType;
    private String applicant;//申请人
    private String applicationUnit;//申请单元
    private String telephone;//电话
    
    public String getApplicant() {
		return applicant;
	}

	public void setApplicant(String applicant) {
		this.applicant = applicant;
	}

	public String getApplicationUnit() {
		return applicationUnit;
	}

	public void setApplicationUnit(String applicationUnit) {
		this.applicationUnit = applicationUnit;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public SLibraryType getSLibraryType() {
		return SLibraryType;
	}
	
	/**
	 * The parameter is named library, so the bare SLibraryType on the next line reaches the field
	 * without needing this.
	 */
	public void setSLibraryType(SLibraryType library) {
		SLibraryType = library;
	}

	/**
	 * Leaves every field null, including id and project.
	 */
	public SvnApproval() {
    }


    /**
     * Sets only project; every other field, id included, stays null until its setter is called.
     */
    public SvnApproval(Project project) {
        this.project = project;
    }
    
    public Integer getId() {
        return this.id;
    }
    
    public void setId(Integer id) {
        this.id = id;
    }
    public SApprovalStatus getSApprovalStatus() {
        return this.SApprovalStatus;
    }
    
    /**
     * Here the parameter hides the field, so this. is what reaches the field.
     */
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
    public SApprovalType getSApprovalType() {
        return this.SApprovalType;
    }
    
    public void setSApprovalType(SApprovalType SApprovalType) {
        this.SApprovalType = SApprovalType;
    }
    public String getFormNo() {
        return this.formNo;
    }
    
    public void setFormNo(String formNo) {
        this.formNo = formNo;
    }
    public String getTitle() {
        return this.title;
    }
    
    public void setTitle(String title) {
        this.title = title;
    }
    public String getSubmitComm() {
        return this.submitComm;
    }
    
    public void setSubmitComm(String submitComm) {
        this.submitComm = submitComm;
    }
    public Date getSubmitDate() {
        return this.submitDate;
    }
    
    public void setSubmitDate(Date submitDate) {
        this.submitDate = submitDate;
    }
    public String getApprovalComm() {
        return this.approvalComm;
    }
    
    public void setApprovalComm(String approvalComm) {
        this.approvalComm = approvalComm;
    }
    public Date getApprovalDate() {
        return this.approvalDate;
    }
    
    public void setApprovalDate(Date approvalDate) {
        this.approvalDate = approvalDate;
    }


	public String getReason() {
		return reason;
	}


	public void setReason(String reason) {
		this.reason = reason;
	}




}
