/*
 * Serializable bean for one allowed move in a ticket workflow. It links a TicketWorkflows to two
 * STicketStatus values: the status a ticket is in and the status it moves to. It also carries a
 * name, comm text, a creation time, Byte flags and an ord value. It holds no logic: every method
 * reads or writes one field, so any rule about valid values lives in the callers.
 */
package com.torleto.ticket.domain;

import java.io.Serializable;
import java.util.Date;

/**
 * ticketStatusTransition entity.
 */

public class TicketStatusTransition implements Serializable {

	// Fields

	private static final long serialVersionUID = 3924598616490732622L;
	/**
	 * Identifier of the transition; neither constructor sets it, so it stays null until
	 * setTransitionUid is called.
	 */
	private String transitionUid;
	private TicketWorkflows ticketWorkflows;
	/**
	 * Status the transition leads to; STicketStatusByCurrentStatusId below is the status it starts
	 * from.
	 */
	private STicketStatus STicketStatusByDestinationId;
	private STicketStatus STicketStatusByCurrentStatusId;
	private String name;
	private String comm;
	private Date createTime;
	/**
	 * Flags are boxed Byte rather than byte, so each can be null as well as a number; readers
	 * should allow for an unset flag.
	 */
	private Byte isAssignDisposer;
	private Byte isToFormer;
	/**
	 * Left null by the default and minimal constructors; only the full constructor and setOrd
	 * assign it.
	 */
	private Integer ord;
	/**
	 * 填写(指派)处理人是不是可以为空:1可以
	 */
	private Byte isDisposerNull;

	// Constructors

	/** default constructor */
	public TicketStatusTransition() {
	}

	/** minimal constructor */
	public TicketStatusTransition(String name) {
		// Only name is set here; every other field, including all flags and both statuses, stays
		// null.
		this.name = name;
	}

	/** full constructor */
	public TicketStatusTransition(TicketWorkflows ticketWorkflows, STicketStatus STicketStatusByDestinationId,
			STicketStatus STicketStatusByCurrentStatusId, String name, String comm, Date createTime, Byte isAssignDisposer, Byte isToFormer, Integer ord, Byte isDisposerNull) {
		// All fields except transitionUid are taken as given, with no null or range checks.
		this.ticketWorkflows = ticketWorkflows;
		this.STicketStatusByDestinationId = STicketStatusByDestinationId;
		this.STicketStatusByCurrentStatusId = STicketStatusByCurrentStatusId;
		this.name = name;
		this.comm = comm;
		this.createTime = createTime;
		this.isAssignDisposer = isAssignDisposer;
		this.isToFormer = isToFormer;
		this.ord = ord;
		this.isDisposerNull = isDisposerNull;
	}

	// Property accessors

	public Integer getOrd() {
		return this.ord;
	}

	public void setOrd(Integer ord) {
		this.ord = ord;
	}

	public String getTransitionUid() {
		return this.transitionUid;
	}

	public void setTransitionUid(String transitionUid) {
		this.transitionUid = transitionUid;
	}

	public TicketWorkflows getTicketWorkflows() {
		return this.ticketWorkflows;
	}

	public void setTicketWorkflows(TicketWorkflows ticketWorkflows) {
		this.ticketWorkflows = ticketWorkflows;
	}

	public STicketStatus getSTicketStatusByDestinationId() {
		return this.STicketStatusByDestinationId;
	}

	public void setSTicketStatusByDestinationId(STicketStatus STicketStatusByDestinationId) {
		this.STicketStatusByDestinationId = STicketStatusByDestinationId;
	}

	public STicketStatus getSTicketStatusByCurrentStatusId() {
		return this.STicketStatusByCurrentStatusId;
	}

	public void setSTicketStatusByCurrentStatusId(STicketStatus STicketStatusByCurrentStatusId) {
		this.STicketStatusByCurrentStatusId = STicketStatusByCurrentStatusId;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getComm() {
		return this.comm;
	}

	public void setComm(String comm) {
		this.comm = comm;
	}

	public Date getCreateTime() {
		return this.createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Byte getIsAssignDisposer() {
		return isAssignDisposer;
	}

	public void setIsAssignDisposer(Byte isAssignDisposer) {
		this.isAssignDisposer = isAssignDisposer;
	}

	public Byte getIsToFormer() {
		return isToFormer;
	}

	public void setIsToFormer(Byte isToFormer) {
		this.isToFormer = isToFormer;
	}

	/**
	 * @param isDisposerNull
	 *           填写(指派)处理人是不是可以为空:1可以
	 */
	public void setIsDisposerNull(Byte isDisposerNull) {
		this.isDisposerNull = isDisposerNull;
	}

	/**
	 * @return 填写(指派)处理人是不是可以为空:1可以
	 */
	public Byte getIsDisposerNull() {
		return isDisposerNull;
	}

}
