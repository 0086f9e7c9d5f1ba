/*
 * Holds one operation log entry as denormalised text. Person, user name, unit name, IP and project
 * name are plain Strings rather than references, so an entry keeps the values it was written with.
 * Only the level refers to another object, an SLogType.
 */
package com.torleto.domain;

import java.io.Serializable;
import java.util.Date;

/**
 * 操作日志, written by JtyJDBCAppender
 */
public class Log implements Serializable {

	private static final long serialVersionUID = 2482553468460986202L;

	// Fields
	private Integer id;
	private String person; // 人员姓名
	/**
	 * Kept beside person so both the account name and the display name survive; nothing here ties
	 * the two together.
	 */
	private String username;
	private String unitName;
	/**
	 * Stored as free text, with no format check here.
	 */
	private String ip;
	private String projectName;
	private String source; // 模块名称
	/**
	 * The field shares its type's name; because its first two letters are capitals, the JavaBeans
	 * property is SLogType.
	 */
	private SLogType SLogType; // 日志级别
	private String content;
	private Date createDate;

	// Constructors

	/** default constructor */
	public Log() {
	}

	// Property accessors

	public Integer getId() {
		return this.id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getPerson() {
		return this.person;
	}

	public void setPerson(String person) {
		this.person = person;
	}

	public String getUsername() {
		return this.username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUnitName() {
		return this.unitName;
	}

	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}

	public String getIp() {
		return this.ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getProjectName() {
		return this.projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getSource() {
		return this.source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public SLogType getSLogType() {
		return this.SLogType;
	}

	public void setSLogType(SLogType SLogType) {
		this.SLogType = SLogType;
	}

	public String getContent() {
		return this.content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Date getCreateDate() {
		return this.createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
}
