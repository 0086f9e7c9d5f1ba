/*
 * Wraps a single RProjectMonitorPlanFileId; the plan and file it links are reached only through
 * that id, which also decides when two records are the same.
 */
package com.torleto.projectMonitor.domain;

import java.io.Serializable;

/**
 * 项目策划监控附件关联关系
 *
 */
public class RProjectMonitorPlanFile implements Serializable {

    private static final long serialVersionUID = 8044807092555439322L;
    private RProjectMonitorPlanFileId id;

    public RProjectMonitorPlanFile() {
    }

    public RProjectMonitorPlanFile(RProjectMonitorPlanFileId id) {
        this.id = id;
    }

    public RProjectMonitorPlanFileId getId() {
        return this.id;
    }

    public void setId(RProjectMonitorPlanFileId id) {
        this.id = id;
    }

}
