/*
 * Holds a link record identified by a composite RRecurringTemptaskId key, plus the time the link
 * was created. Both values are set together by the full constructor or separately through setters;
 * equality is not overridden here, so it relies on object identity.
 */
package com.torleto.domain;

import java.io.Serializable;
import java.util.Date;

public class RRecurringTemptask implements Serializable
{

    private static final long serialVersionUID = 2254938275421919103L;

    // Fields

    private RRecurringTemptaskId id;

    private Date createTime;

    // Constructors

    /** default constructor */
    public RRecurringTemptask()
    {
    }

    /** full constructor */
    public RRecurringTemptask(RRecurringTemptaskId id, Date createTime)
    {
        this.id = id;
        this.createTime = createTime;
    }

    // Property accessors

    public RRecurringTemptaskId getId()
    {
        return this.id;
    }

    public void setId(RRecurringTemptaskId id)
    {
        this.id = id;
    }

    public Date getCreateTime()
    {
        return this.createTime;
    }

    public void setCreateTime(Date createTime)
    {
        this.createTime = createTime;
    }

}
