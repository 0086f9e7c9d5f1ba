/*
 * Identifies one record by five values together: three string uids and two Integer ids. equals and
 * hashCode both use all five, so two ids match only when every field matches, which lets instances
 * act as keys in hash-based collections. The no-argument constructor leaves every field null until
 * the setters fill them.
 */
package com.torleto.projectMonitor.domain;

import java.io.Serializable;

/**
 * 案例关联的单号
 *
 */
public class RProjectMonitorCaseTicketId implements Serializable {

    private static final long serialVersionUID = 5306153472955308852L;
    //单号
    private String ticketUid;
    //案例
    private String descCaseUid;
    //测试用例
    private String testDescUid;
    //BUnit
    private Integer BUnitId;
    //项目
    private Integer projectId;

    public RProjectMonitorCaseTicketId() {
    }

    /**
     * Arguments run ticket, case, test description, BUnit, project; the three strings come first,
     * so swapping two of them still compiles.
     */
    public RProjectMonitorCaseTicketId(String ticketUid, String descCaseUid, String testDescUid,
                                       Integer bUnitId, Integer projectId) {
        this.ticketUid = ticketUid;
        this.descCaseUid = descCaseUid;
        this.testDescUid = testDescUid;
        this.BUnitId = bUnitId;
        this.projectId = projectId;
    }

    public String getTicketUid() {
        return ticketUid;
    }

    public void setTicketUid(String ticketUid) {
        this.ticketUid = ticketUid;
    }

    public String getDescCaseUid() {
        return descCaseUid;
    }

    public void setDescCaseUid(String descCaseUid) {
        this.descCaseUid = descCaseUid;
    }

    public String getTestDescUid() {
        return testDescUid;
    }

    public void setTestDescUid(String testDescUid) {
        this.testDescUid = testDescUid;
    }

    public Integer getBUnitId() {
        return BUnitId;
    }

    public void setBUnitId(Integer BUnitId) {
        this.BUnitId = BUnitId;
    }

    public Integer getProjectId() {
        return projectId;
    }

    public void setProjectId(Integer projectId) {
        this.projectId = projectId;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;

        if (!(obj instanceof RProjectMonitorCaseTicketId))
            return false;

        RProjectMonitorCaseTicketId castObj = (RProjectMonitorCaseTicketId) obj;

        // Fields are compared in declaration order, and the first null or mismatch returns false.
        // A null in any field makes the id equal only to itself, and the Integer fields compare by
        // value through equals, not by reference.
        if ((this.getTicketUid() != null)
                && (castObj.getTicketUid() != null)
                && (this.getTicketUid().equals(castObj.getTicketUid()))) {
            if ((this.getDescCaseUid() != null)
                    && (castObj.getDescCaseUid() != null)
                    && (this.getDescCaseUid().equals(castObj.getDescCaseUid()))) {
                if ((this.getTestDescUid() != null)
                        && (castObj.getTestDescUid() != null)
                        && (this.getTestDescUid().equals(castObj.getTestDescUid()))) {
                    if (this.getBUnitId() != null && castObj.getBUnitId() != null && this.getBUnitId().equals(castObj.getBUnitId())) {
                        if (this.getProjectId() != null && castObj.getProjectId() != null && this.getProjectId().equals(castObj.getProjectId())) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Each of five steps multiplies by 37 and then adds one field's hash, skipping nulls. With
        // all fields null the result is 17 * 37^5 = 1178847269; larger sums overflow and wrap as
        // int arithmetic.
        int result = 17;
        result *= 37;

        if (this.getTicketUid() != null) {
            result += this.getTicketUid().hashCode();
        }
        result *= 37;

        if (this.getDescCaseUid() != null) {
            result += this.getDescCaseUid().hashCode();
        }
        result *= 37;

        if (this.getTestDescUid() != null) {
            result += this.getTestDescUid().hashCode();
        }
        result *= 37;

        if (this.getBUnitId() != null) {
            result += this.getBUnitId().hashCode();
        }
        result *= 37;
        if (this.getProjectId() != null) {
            result += this.getProjectId().hashCode();
        }
        return result;
    }
}
