/*
 * Composite key pairing one action with one operation, with value equality over both parts so that
 * two key objects naming the same pair match.
 */
package com.torleto.domain;

import java.io.Serializable;

/**
 * 
 * ROperationActionId
 */
public class ROperationActionId implements Serializable
{

    private static final long serialVersionUID = -5859123945911137398L;

    // Fields

    private AclAction aclAction;

    private AclOperation aclOperation;

    // Constructors

    /** default constructor */
    public ROperationActionId()
    {
    }

    /** full constructor */
    public ROperationActionId(
            AclAction aclActionStyle,
            AclOperation AclOperationStyle)
    {
        this.aclAction = aclActionStyle;
        this.aclOperation = AclOperationStyle;
    }

    // Property accessors

    public AclAction getAclAction()
    {
        return this.aclAction;
    }

    public void setAclAction(AclAction aclActionStyle)
    {
        this.aclAction = aclActionStyle;
    }

    public AclOperation getAclOperation()
    {
        return this.aclOperation;
    }

    public void setAclOperation(AclOperation AclOperationStyle)
    {
        this.aclOperation = AclOperationStyle;
    }

    public boolean equals(Object other)
    {
        if ((this == other))
            return true;
        if ((other == null))
            return false;
        if (!(other instanceof ROperationActionId))
            return false;
        // A key with a null part is equal only to itself, through the identity check above; two
        // distinct keys that both lack an action never match.
        ROperationActionId castOther = (ROperationActionId) other;

        // 两部分都必须非空且相等
        return this.getAclAction() != null && castOther.getAclAction() != null
                && this.getAclAction().equals(castOther.getAclAction())
                && this.getAclOperation() != null
                && castOther.getAclOperation() != null
                && this.getAclOperation().equals(castOther.getAclOperation());
    }

    /**
     * Combines both parts as 37*(37*17 + a) + b, where a and b are the part hash codes or 0 for
     * null; for example a = 1 and b = 2 gives 37*630 + 2 = 23312.
     */
    public int hashCode()
    {
        int result = 17;

        result = 37
                * result
                + (getAclAction() == null ? 0 : this.getAclAction().hashCode());
        result = 37
                * result
                + (getAclOperation() == null ? 0 : this.getAclOperation()
                        .hashCode());
        return result;
    }

}
