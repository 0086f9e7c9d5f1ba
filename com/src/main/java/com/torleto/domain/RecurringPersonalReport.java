/*
 * One user's instance of a RecurringReport, carrying its batch and commit times, a Byte committed
 * flag, a Project, soft-delete details and attached files. Its sections live in a set of
 * RRecurringreportSection whose keys point back to a RecurringPersonalReport. The four
 * constructors fill different subsets of fields; uid, personId and the delete fields are set only
 * through setters unless a constructor lists them. equals and hashCode are not overridden, so
 * section keys referring to this report match only the same object.
 */
package com.torleto.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RecurringPersonalReport implements Serializable {
    // Fields
    private static final long serialVersionUID = -3438505163055613953L;
    private String uid;                                    //主键
    private RecurringReport recurringReport;                //周期报告
    private User user;                                    //提交周期报告的用户
    private Date batchTime;                                //该报告在系统自动生成的时间
    private Date commitTime;                            //周期报告提交时间
    private Byte isCommitted;                            //报告是否已提交
    /**
     * Starts as an empty set, so getRRecurringreportSections is non-null after the default,
     * minimal and flattened constructors; the full constructor replaces it with its argument,
     * which may be null.
     */
    private Set<RRecurringreportSection> RRecurringreportSections = new HashSet<RRecurringreportSection>(0);//"周期报告"与"周期分章"之间的关系
    private Project project;
    /**
     * Primitive boolean, so it is false unless setIsDeleted changes it.
     */
    private boolean isDeleted;

    /**
     * No constructor sets it; null until setPersonId.
     */
    private Integer personId;
    private String deleteIp;
    private Date deleteDate;
    /**
     * Starts as an empty ArrayList, so getFileList is non-null unless setFileList is given null.
     * File is not the java.io class, which is not imported.
     */
    private List<File> fileList = new ArrayList<File>();

    // Constructors

    /**
     * default constructor
     */
    public RecurringPersonalReport() {
    }

    /**
     * minimal constructor
     */
    public RecurringPersonalReport(RecurringReport recurringReport, User user,
                                   Byte isCommitted) {
        // uid, batchTime, commitTime and project stay null, and sections start as an empty set.
        this.recurringReport = recurringReport;
        this.user = user;
        this.isCommitted = isCommitted;
    }

    /**
     * @param uid
     * @param userName
     * @param userId
     * @param _project
     * @param _commitTime
     * @param _isCommitted
     * @param _batchTime
     */
    public RecurringPersonalReport(String uid, String userName, Integer userId, String _project,
                                   Date _commitTime, byte _isCommitted, Date _batchTime) {
        // The byte argument is autoboxed into the Byte field; recurringReport stays null, and the
        // Project is built from the given string with Project(String).
        this.uid = uid;
        this.user = new User(userId, userName);
        this.project = new Project(_project);
        this.commitTime = _commitTime;
        this.batchTime = _batchTime;
        this.isCommitted = _isCommitted;
    }

    /**
     * full constructor
     */
    public RecurringPersonalReport(RecurringReport recurringReport, User user,
                                   Date batchTime, Date commitTime, Byte isCommitted,
                                   Set<RRecurringreportSection> RRecurringreportSections) {
        this.recurringReport = recurringReport;
        this.user = user;
        this.batchTime = batchTime;
        this.commitTime = commitTime;
        this.isCommitted = isCommitted;
        // Replaces the default empty set with the caller's set, so a null argument leaves
        // getRRecurringreportSections returning null.
        this.RRecurringreportSections = RRecurringreportSections;
    }

    // Property accessors

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public RecurringReport getRecurringReport() {
        return this.recurringReport;
    }

    public void setRecurringReport(RecurringReport recurringReport) {
        this.recurringReport = recurringReport;
    }

    public User getUser() {
        return this.user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Date getBatchTime() {
        return this.batchTime;
    }

    public void setBatchTime(Date batchTime) {
        this.batchTime = batchTime;
    }

    public Date getCommitTime() {
        return this.commitTime;
    }

    public void setCommitTime(Date commitTime) {
        this.commitTime = commitTime;
    }

    public Byte getIsCommitted() {
        return this.isCommitted;
    }

    public void setIsCommitted(Byte isCommitted) {
        this.isCommitted = isCommitted;
    }

    public Set<RRecurringreportSection> getRRecurringreportSections() {
        return this.RRecurringreportSections;
    }

    public void setRRecurringreportSections(
            Set<RRecurringreportSection> RRecurringreportSections) {
        this.RRecurringreportSections = RRecurringreportSections;
    }

    public Project getProject() {
        return project;
    }

    public void setProject(Project project) {
        this.project = project;
    }

    /**
     * Named getIsDeleted rather than isDeleted; the value comes from the primitive field, never
     * null.
     */
    public boolean getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public String getDeleteIp() {
        return deleteIp;
    }

    public void setDeleteIp(String deleteIp) {
        this.deleteIp = deleteIp;
    }

    public Date getDeleteDate() {
        return deleteDate;
    }

    public void setDeleteDate(Date deleteDate) {
        this.deleteDate = deleteDate;
    }

    public Integer getPersonId() {
        return personId;
    }

    public void setPersonId(Integer personId) {
        this.personId = personId;
    }

    public List<File> getFileList() {
        return fileList;
    }

    public void setFileList(List<File> fileList) {
        this.fileList = fileList;
    }
}
