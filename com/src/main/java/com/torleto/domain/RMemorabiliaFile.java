/*
 * Pairs one Events record with one attached File. An event with several attachments therefore has
 * one instance for each file.
 */
package com.torleto.domain;

import java.io.Serializable;

/**
 * 大事记与其附件文件的关联
 */
public class RMemorabiliaFile implements Serializable {

	private static final long serialVersionUID = 1L;
	private Integer id;
	private Events events;
	private File file;

	public RMemorabiliaFile() {
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Events getEvents() {
		return events;
	}

	public void setEvents(Events events) {
		this.events = events;
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}
}
