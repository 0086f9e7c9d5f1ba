/*
 * Links a User to an AclOperation under an Integer id. Three constructors cover entity references,
 * flat id and name values that are turned into new User and AclOperation objects, and an id alone.
 */
package com.torleto.domain;

import java.io.Serializable;

public class RUserSystemauth implements Serializable {
	private static final long serialVersionUID = 4414061264252043135L;

	// Fields

	private Integer id;
	private User user;
	private AclOperation aclOperation;

	// Constructors

	/** default constructor */
	public RUserSystemauth() {
	}

	/** full constructor */
	public RUserSystemauth(User user, AclOperation aclOperation) {
		this.user = user;
		this.aclOperation = aclOperation;
	}
	
	/** full constructor */
	public RUserSystemauth(Integer id, Integer userId, String userName, Integer aclOperationId, String aclOperationName) {
		this.id = id;
		// Builds new User and AclOperation objects from plain ids and names rather than taking
		// existing instances.
		this.user = new User(userId, userName);
		this.aclOperation = new AclOperation(aclOperationId, aclOperationName);
	}
	
	public RUserSystemauth(Integer id){
		// user and aclOperation stay null with this constructor.
		this.id = id;
	}

	// Property accessors

	public Integer getId() {
		return this.id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public User getUser() {
		return this.user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public AclOperation getAclOperation() {
		return this.aclOperation;
	}

	public void setAclOperation(AclOperation aclOperation) {
		this.aclOperation = aclOperation;
	}

}
