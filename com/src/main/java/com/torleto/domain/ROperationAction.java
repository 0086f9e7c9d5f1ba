/*
 * Wraps a composite key that pairs an action with an operation; the pair itself lives in
 * ROperationActionId, which defines equality for it, while this class has no equality override.
 */
package com.torleto.domain;

import java.io.Serializable;

/**
 * 操作与action的关系
 * 
 */
public class ROperationAction implements Serializable
{
    private static final long serialVersionUID = -1092527335916421711L;

    // Fields

    private ROperationActionId id;

    // Constructors

    /** default constructor */
    public ROperationAction()
    {
    }

    /** full constructor */
    public ROperationAction(ROperationActionId id)
    {
        this.id = id;
    }

    // Property accessors

    public ROperationActionId getId()
    {
        return this.id;
    }

    public void setId(ROperationActionId id)
    {
        this.id = id;
    }

}
