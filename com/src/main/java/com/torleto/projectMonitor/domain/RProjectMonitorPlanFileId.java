/*
 * Links one ProjectMonitorPlan to one com.torleto.domain.File as a serializable identity value.
 * equals and hashCode depend on both references, so the outcome also rests on how
 * ProjectMonitorPlan and File define their own equality and hashing.
 */
package com.torleto.projectMonitor.domain;

import com.torleto.domain.File;

import java.io.Serializable;

/**
 * 项目策划监控附件关联关系
 *
 */
public class RProjectMonitorPlanFileId implements Serializable {

    private static final long serialVersionUID = 2694705697744980002L;
    private ProjectMonitorPlan projectMonitorPlan;
    private File file;

    public RProjectMonitorPlanFileId() {
    }

    public RProjectMonitorPlanFileId(ProjectMonitorPlan projectMonitorPlan, File file) {
        this.projectMonitorPlan = projectMonitorPlan;
        this.file = file;
    }

    public ProjectMonitorPlan getProjectMonitorPlan() {
        return this.projectMonitorPlan;
    }

    public void setProjectMonitorPlan(ProjectMonitorPlan projectMonitorPlan) {
        this.projectMonitorPlan = projectMonitorPlan;
    }

    public File getFile() {
        return this.file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;

        if (!(obj instanceof RProjectMonitorPlanFileId))
            return false;

        RProjectMonitorPlanFileId castObj = (RProjectMonitorPlanFileId) obj;

        // Requires both the plan and the file to be non-null and equal on each side; ids with a
        // null part match only themselves by reference.
        if ((this.getProjectMonitorPlan() != null)
                && (castObj.getProjectMonitorPlan() != null)
                && (this.getProjectMonitorPlan().equals(castObj.getProjectMonitorPlan()))) {
            if ((this.getFile() != null)
                    && (castObj.getFile() != null)
                    && (this.getFile().equals(castObj.getFile()))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Computes 17*37 = 629, plus the plan hash, times 37, plus the file hash. Two null parts
        // give 23273, the same value as any other id whose parts are both null.
        int result = 17;
        result *= 37;

        if (this.getProjectMonitorPlan() != null) {
            result += this.getProjectMonitorPlan().hashCode();
        }
        result *= 37;

        if (this.getFile() != null) {
            result += this.getFile().hashCode();
        }

        return result;
    }

}
