/*
 * Keyed by a RecurringReportInheritId, holds two Integer section numbers, thisSection and
 * preSection, stored without validation. Both stay null after the default constructor, and
 * equality is object identity since equals is not overridden.
 */
package com.torleto.domain;

import java.io.Serializable;

public class RecurringReportInherit implements Serializable {
    // Fields
    private static final long serialVersionUID = -5393147795906666566L;
    private RecurringReportInheritId id;
    /**
     * Integer with no range check; nothing here ties it to any report's section count.
     */
    private Integer thisSection;
    /**
     * May be null; the full constructor stores whatever value is passed.
     */
    private Integer preSection;

    // Constructors
    /**
     * default constructor
     */
    public RecurringReportInherit() {
    }

    /**
     * full constructor
     */
    public RecurringReportInherit(RecurringReportInheritId id, Integer thisSection, Integer preSection) {
        this.id = id;
        this.thisSection = thisSection;
        this.preSection = preSection;
    }

    public RecurringReportInheritId getId() {
        return id;
    }

    public void setId(RecurringReportInheritId id) {
        this.id = id;
    }

    public Integer getThisSection() {
        return thisSection;
    }

    public void setThisSection(Integer thisSection) {
        this.thisSection = thisSection;
    }

    public Integer getPreSection() {
        return preSection;
    }

    public void setPreSection(Integer preSection) {
        this.preSection = preSection;
    }


}
