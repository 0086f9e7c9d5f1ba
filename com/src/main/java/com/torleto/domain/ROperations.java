/*
 * Stores one inclusion link between two operations, in which one operation includes another. Both
 * operations are passed together to the constructor, the id stays null until set, and there is no
 * equality override, so instances compare by identity.
 */
package com.torleto.domain;

import java.io.Serializable;

/**
 * 操作之间关系
 * 
 */
public class ROperations implements Serializable
{
    private static final long serialVersionUID = -258750663606161537L;

    /**
     * 标识
     */
    private Integer id;

    /**
     * 被包含的操作 类型
     */
    private AclOperation aclOperationByIncludedOperationId;

    /**
     * 包含的操作 类型
     */
    private AclOperation aclOperationByOperationId;

    public ROperations()
    {
        super();
    }

    /**
     * The first argument is the included operation and the second the including one; swapping them
     * reverses the relation.
     */
    public ROperations(
            AclOperation aclOperationByIncludedOperationId,
            AclOperation aclOperationByOperationId)
    {
        super();
        this.aclOperationByIncludedOperationId = aclOperationByIncludedOperationId;
        this.aclOperationByOperationId = aclOperationByOperationId;
    }

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public AclOperation getAclOperationByIncludedOperationId() {
		return aclOperationByIncludedOperationId;
	}

	public void setAclOperationByIncludedOperationId(
			AclOperation aclOperationByIncludedOperationId) {
		this.aclOperationByIncludedOperationId = aclOperationByIncludedOperationId;
	}

	public AclOperation getAclOperationByOperationId() {
		return aclOperationByOperationId;
	}

	public void setAclOperationByOperationId(
			AclOperation aclOperationByOperationId) {
		this.aclOperationByOperationId = aclOperationByOperationId;
	}

}
