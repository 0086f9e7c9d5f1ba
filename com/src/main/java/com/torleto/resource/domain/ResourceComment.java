/*
 * A comment by a user on a resource edition, with an optional title, text and time. It can also
 * link to another ResourceComment, so comments can point at one another.
 */
package com.torleto.resource.domain;

import com.torleto.domain.User;

import java.io.Serializable;
import java.util.Date;

public class ResourceComment implements Serializable {
	private static final long	serialVersionUID	= -2018839538306405121L;
	/**
	 * No constructor sets it, so it is null until setId is called.
	 */
	private Integer				id;
	/**
	 * Reference to another comment; it is null when none is given, as the four-argument
	 * constructor leaves it.
	 */
	private ResourceComment		resourceComment;
	private User				user;
	private ResourceEdition		resourceEdition;
	private String				title;
	private String				content;
	/**
	 * Stored as given; no default time is filled in when null is passed.
	 */
	private Date				commentTime;

	public ResourceComment() {
	}

	/**
	 * Leaves id, title and the linked comment null.
	 */
	public ResourceComment(User user,
			ResourceEdition resourceEdition, String content, Date commentTime) {
		this.user = user;
		this.resourceEdition = resourceEdition;
		this.content = content;
		this.commentTime = commentTime;
	}

	/**
	 * Sets every field except id, including the linked comment and the title.
	 */
	public ResourceComment(ResourceComment resourceComment, User user, ResourceEdition resourceEdition,
			String title, String content, Date commentTime) {
		this.resourceComment = resourceComment;
		this.user = user;
		this.resourceEdition = resourceEdition;
		this.title = title;
		this.content = content;
		this.commentTime = commentTime;
	}

	public Integer getId() {
		return this.id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public ResourceComment getResourceComment() {
		return resourceComment;
	}

	public void setResourceComment(ResourceComment resourceComment) {
		this.resourceComment = resourceComment;
	}

	public User getUser() {
		return this.user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public ResourceEdition getResourceEdition() {
		return this.resourceEdition;
	}

	public void setResourceEdition(ResourceEdition resourceEdition) {
		this.resourceEdition = resourceEdition;
	}

	public String getTitle() {
		return this.title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return this.content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Date getCommentTime() {
		return this.commentTime;
	}

	public void setCommentTime(Date commentTime) {
		this.commentTime = commentTime;
	}

}
