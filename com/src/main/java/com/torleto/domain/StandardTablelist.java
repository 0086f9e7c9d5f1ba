/*
 * A serializable entry that describes a standard table: a short id, two linked classification
 * records, a title, a table name and a note. Each accessor reads or writes exactly one field.
 */
package com.torleto.domain;

import java.io.Serializable;

public class StandardTablelist implements Serializable {

	private static final long serialVersionUID = -3343474522878787713L;
	private Short id;
	/**
	 * These fields share names with their types; the setters take lowercase parameter names and
	 * assign through this, so the bare name keeps meaning the type in declarations.
	 */
	private SStableHiberarchy SStableHiberarchy;
	private SStableSort SStableSort;
	private String title;
	private String tableName;
	private String comm;


	// Constructors

	/** default constructor */
	public StandardTablelist() {
	}

	/** full constructor */
	public StandardTablelist(SStableHiberarchy SStableHiberarchy, SStableSort SStableSort, String title, String tableName, String comm) {
		// Fills every field except id, which stays null until setId is called.
		this.SStableHiberarchy = SStableHiberarchy;
		this.SStableSort = SStableSort;
		this.title = title;
		this.tableName = tableName;
		this.comm = comm;
	}

	// Property accessors

	public Short getId() {
		return this.id;
	}

	public void setId(Short id) {
		this.id = id;
	}

	public SStableHiberarchy getSStableHiberarchy() {
		return this.SStableHiberarchy;
	}

	public void setSStableHiberarchy(SStableHiberarchy stableHiberarchy) {
		this.SStableHiberarchy = stableHiberarchy;
	}

	public SStableSort getSStableSort() {
		return this.SStableSort;
	}

	public void setSStableSort(SStableSort stableSort) {
		this.SStableSort = stableSort;
	}
	
	public String getTitle() {
		return this.title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getComm() {
		return this.comm;
	}

	public void setComm(String comm) {
		this.comm = comm;
	}

	/**
	 * @return the serialversionuid
	 */
	public static long getSerialVersionUID() {
		// Exposes the serialization constant statically, so no instance is needed.
		return serialVersionUID;
	}

}
