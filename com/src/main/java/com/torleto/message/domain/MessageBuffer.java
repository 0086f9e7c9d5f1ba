/*
 * Serializable holder for one buffered outgoing message: the Message itself, its recipients in two
 * string forms and a retry count, each read and written through a getter and setter.
 */
package com.torleto.message.domain;

import com.torleto.domain.Message;

import java.io.Serializable;

/**
 * 待发送的外部邮件缓存：发送失败的消息存于此，定时重发，count 为已尝试的次数
 */
public class MessageBuffer implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private Message message;
	/**
	 * 接收人id，格式 id:名称,
	 */
	private String receiveId;
	/**
	 * 接收人邮箱地址，逗号分隔
	 */
	private String receiveAddress;
	/**
	 * Integer, so it starts null rather than 0, and code that increments it must handle the null
	 * case first.
	 */
	private Integer count;

	public MessageBuffer() {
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

	public String getReceiveId() {
		return receiveId;
	}

	public void setReceiveId(String receiveId) {
		this.receiveId = receiveId;
	}

	public String getReceiveAddress() {
		return receiveAddress;
	}

	public void setReceiveAddress(String receiveAddress) {
		this.receiveAddress = receiveAddress;
	}

	public Integer getCount() {
		return count;
	}

	public void setCount(Integer count) {
		this.count = count;
	}
}
