/*
 * Wraps the composite key that ties a recurring personal report to a file; the key class holds the
 * pair and its equality rules.
 */
package com.torleto.domain;

import java.io.Serializable;

/**
 * 文件
 * 
 */
public class RPersonalReportFile implements Serializable
{

    private static final long serialVersionUID = -2667070396770421192L;

    // Fields

    private RPersonalReportFileId id;

    // Constructors

    /** default constructor */
    public RPersonalReportFile()
    {
    }

    /** full constructor */
    public RPersonalReportFile(RPersonalReportFileId id)
    {
        this.id = id;
    }

    // Property accessors

    public RPersonalReportFileId getId()
    {
        return this.id;
    }

    public void setId(RPersonalReportFileId id)
    {
        this.id = id;
    }

}
