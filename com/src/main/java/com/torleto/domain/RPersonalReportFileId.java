/*
 * Composite key pairing a recurring personal report with a file, with value equality and a
 * matching hash over both parts.
 */
package com.torleto.domain;

import java.io.Serializable;

public class RPersonalReportFileId implements Serializable
{
    private static final long serialVersionUID = -307083598337387663L;

    // Fields

    private RecurringPersonalReport recurringPersonalReport;

    private File file;

    // Constructors

    /** default constructor */
    public RPersonalReportFileId()
    {
    }

    /** full constructor */
    public RPersonalReportFileId(RecurringPersonalReport recurringPersonalReport,
            File file)
    {
        this.recurringPersonalReport = recurringPersonalReport;
        this.file = file;
    }

    // Property accessors

    public RecurringPersonalReport getRecurringPersonalReport()
    {
        return this.recurringPersonalReport;
    }

    public void setRecurringPersonalReport(
            RecurringPersonalReport recurringPersonalReport)
    {
        this.recurringPersonalReport = recurringPersonalReport;
    }

    public File getFile()
    {
        return this.file;
    }

    public void setFile(File file)
    {
        this.file = file;
    }

    public boolean equals(Object other)
    {
        if ((this == other))
            return true;
        if ((other == null))
            return false;
        if (!(other instanceof RPersonalReportFileId))
            return false;
        RPersonalReportFileId castOther = (RPersonalReportFileId) other;

        // Each part matches when both sides are null, or when both are non-null and equal, so two
        // keys with a null file and the same report are equal; this differs from
        // ROperationActionId, where a null part never matches another key.
        return ((this.getRecurringPersonalReport() == castOther
                .getRecurringPersonalReport()) || (this
                .getRecurringPersonalReport() != null
                && castOther.getRecurringPersonalReport() != null && this
                .getRecurringPersonalReport().equals(
                        castOther.getRecurringPersonalReport())))
                && ((this.getFile() == castOther.getFile()) || (this.getFile() != null
                        && castOther.getFile() != null && this.getFile()
                        .equals(castOther.getFile())));
    }

    /**
     * Uses the same 17 and 37 scheme with 0 for a null part, so keys that are equal under the rule
     * above, including ones with null parts, get the same hash; a report hash of 3 and a null file
     * give 37*(629+3) + 0 = 23384.
     */
    public int hashCode()
    {
        int result = 17;

        result = 37
                * result
                + (getRecurringPersonalReport() == null ? 0 : this
                        .getRecurringPersonalReport().hashCode());
        result = 37 * result
                + (getFile() == null ? 0 : this.getFile().hashCode());
        return result;
    }

}
