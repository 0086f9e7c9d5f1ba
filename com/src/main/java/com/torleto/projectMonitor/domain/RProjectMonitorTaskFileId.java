/*
 * Links one ProjectMonitorTask to one com.torleto.domain.File and serves as the id held by
 * RProjectMonitorTaskFile. Equality and hashing use both references. Changing either part through
 * a setter after the id is placed in a hash-based set or map leaves it stored under a stale hash.
 */
package com.torleto.projectMonitor.domain;

import com.torleto.domain.File;

import java.io.Serializable;

/**
 * 项目策划监控任务附件关联关系
 */
public class RProjectMonitorTaskFileId implements Serializable {

    private static final long serialVersionUID = 4881968840853452374L;
    private ProjectMonitorTask projectMonitorTask;
    private File file;

    public RProjectMonitorTaskFileId() {
    }

    public RProjectMonitorTaskFileId(ProjectMonitorTask projectMonitorTask, File file) {
        this.projectMonitorTask = projectMonitorTask;
        this.file = file;
    }

    public ProjectMonitorTask getProjectMonitorTask() {
        return this.projectMonitorTask;
    }

    public void setProjectMonitorTask(ProjectMonitorTask projectMonitorTask) {
        this.projectMonitorTask = projectMonitorTask;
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

        if (!(obj instanceof RProjectMonitorTaskFileId))
            return false;

        RProjectMonitorTaskFileId castObj = (RProjectMonitorTaskFileId) obj;

        // Both parts must be non-null and equal on each side; a null part makes the id equal only
        // to itself.
        if ((this.getProjectMonitorTask() != null)
                && (castObj.getProjectMonitorTask() != null)
                && (this.getProjectMonitorTask().equals(castObj.getProjectMonitorTask()))) {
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
        // Computes 17*37 = 629, adds the task hash, multiplies by 37, and adds the file hash. For
        // example, a task hash of 1 and a file hash of 2 yield (629+1)*37+2 = 23312.
        int result = 17;
        result *= 37;

        if (this.getProjectMonitorTask() != null) {
            result += this.getProjectMonitorTask().hashCode();
        }
        result *= 37;

        if (this.getFile() != null) {
            result += this.getFile().hashCode();
        }

        return result;
    }

}
