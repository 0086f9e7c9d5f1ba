/*
 * Wraps an RProjectMonitorTaskFileId together with a fileTypeName string. Only the id carries
 * identity: this class does not override equals or hashCode, so two instances compare by reference
 * even when their ids are equal.
 */
package com.torleto.projectMonitor.domain;

import java.io.Serializable;

/**
 * 项目策划监控任务附件关联关系
 */
public class RProjectMonitorTaskFile implements Serializable {

    private static final long serialVersionUID = -6776238399735918045L;
    private RProjectMonitorTaskFileId id;

    private String fileTypeName;

    public RProjectMonitorTaskFile() {
    }

    public RProjectMonitorTaskFile(RProjectMonitorTaskFileId id) {
        this.id = id;
    }

    /**
     * The one-argument constructor leaves fileTypeName null.
     */
    public RProjectMonitorTaskFile(RProjectMonitorTaskFileId id, String fileTypeName) {
        this.id = id;
        this.fileTypeName = fileTypeName;
    }

    public RProjectMonitorTaskFileId getId() {
        return this.id;
    }

    public void setId(RProjectMonitorTaskFileId id) {
        this.id = id;
    }

    public String getFileTypeName() {
        return fileTypeName;
    }

    public void setFileTypeName(String fileTypeName) {
        this.fileTypeName = fileTypeName;
    }

}
