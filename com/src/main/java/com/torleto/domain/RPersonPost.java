/*
 * Links one Person to one Post, so a person who holds several posts has several instances.
 */
package com.torleto.domain;

import java.io.Serializable;

/**
 * Links a Person to a Post (table r_person_post).
 */
public class RPersonPost implements Serializable {
	private static final long serialVersionUID = 2765480157355372170L;

	private Integer id;
	private Person person;
	private Post post;

	public RPersonPost() {
	}

	/**
	 * Stores both references as passed, null included. The id stays null here and is filled only
	 * through setId.
	 */
	public RPersonPost(Person person, Post post) {
		this.person = person;
		this.post = post;
	}

	public Integer getId() {
		return this.id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Person getPerson() {
		return this.person;
	}

	public void setPerson(Person person) {
		this.person = person;
	}

	public Post getPost() {
		return this.post;
	}

	public void setPost(Post post) {
		this.post = post;
	}
}
