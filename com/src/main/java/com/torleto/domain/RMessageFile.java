/*
 * Attaches one File to one Message and keeps a text note about it. There is one instance per
 * attached file, so a message with three attachments has three.
 */
package com.torleto.domain;

import java.io.Serializable;

/**
 * 消息附件：消息与文件的关系
 */
public class RMessageFile implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private Message message;
	private File file;
	/**
	 * 说明（文件名称与大小）
	 */
	private String comm;

	public RMessageFile() {
	}

	/**
	 * Builds a key-only instance whose message, file and note all stay null.
	 */
	public RMessageFile(Integer id) {
		this.id = id;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Message getMessage() {
		return message;
	}

	public void setMessage(Message message) {
		this.message = message;
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public String getComm() {
		return comm;
	}

	public void setComm(String comm) {
		this.comm = comm;
	}
}
