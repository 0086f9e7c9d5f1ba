/*
 * Describes a user's named message folder, optionally bound to an SMessageFilter and carrying
 * sender and title lists as single strings. Three constructors fill different subsets: id alone,
 * user with folder name, or everything except the id.
 */
package com.torleto.domain;

import java.io.Serializable;

public class MessageFavorfolder implements Serializable {

	// Fields

	private static final long serialVersionUID = 8007210062693218303L;
	private Integer id;
	private User user;
	private SMessageFilter SMessageFilter;
	private String folderName;
	/**
	 * One String; the class does not split or parse it.
	 */
	private String senderList;
	private String titleList;

	// Constructors

	/** default constructor */
	public MessageFavorfolder() {
	}

	/** minimal constructor */
	public MessageFavorfolder(Integer id) {
		this.id = id;
	}

	public MessageFavorfolder(User user, String folderName) {
		this.user = user;
		this.folderName = folderName;
	}

	/** full constructor */
	public MessageFavorfolder(User user,
			SMessageFilter SMessageFilter, String folderName, String senderList, String titleList) {
		this.user = user;
		this.SMessageFilter = SMessageFilter;
		this.folderName = folderName;
		this.senderList = senderList;
		this.titleList = titleList;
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

	/**
	 * The parameter is named operator but sets the user field.
	 */
	public void setUser(User operator) {
		this.user = operator;
	}

	public String getFolderName() {
		return this.folderName;
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	public String getSenderList() {
		return senderList;
	}

	public void setSenderList(String senderList) {
		this.senderList = senderList;
	}

	public String getTitleList() {
		return titleList;
	}

	public void setTitleList(String titleList) {
		this.titleList = titleList;
	}

	public SMessageFilter getSMessageFilter() {
		return SMessageFilter;
	}

	/**
	 * The lowercase parameter differs from the field name, so the bare SMessageFilter on the left
	 * is the field, not a shadowing local.
	 */
	public void setSMessageFilter(SMessageFilter sMessageFilter) {
		SMessageFilter = sMessageFilter;
	}

}
