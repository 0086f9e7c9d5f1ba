/*
 * Wraps a single RProjectMonitorCaseTicketId, so every value this record carries lives in that id,
 * and that id also supplies the equality rules.
 */
package com.torleto.projectMonitor.domain;

import java.io.Serializable;

/**
 * 案例关联的单号
 *
 */
public class RProjectMonitorCaseTicket implements Serializable {

    private static final long serialVersionUID = 1276259559461257177L;
    private RProjectMonitorCaseTicketId id;

    public RProjectMonitorCaseTicket() {
    }

    public RProjectMonitorCaseTicket(RProjectMonitorCaseTicketId id) {
        this.id = id;
    }

    public RProjectMonitorCaseTicketId getId() {
        return this.id;
    }

    public void setId(RProjectMonitorCaseTicketId id) {
        this.id = id;
    }
}
