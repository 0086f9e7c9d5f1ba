/*
 * Holds one mail-sending configuration: sender address and name, host, port, encryption mode, send
 * mode, login name and password, debug level, a verify value, an on/off switch and a link URL.
 * Every value is kept exactly as set, with no validation and no defaults beyond those Java gives
 * fields.
 */
package com.torleto.domain;

import java.io.Serializable;

public class ExternalMailboxSetting implements Serializable{
	private static final long serialVersionUID = 1L;
	//组织外发送邮箱配置
	private Integer id;
	private String externalSenderEmail;
	private String externalSenderName;
	private String externalEmailHost;
	private String externalEmailVerify; 
	private String externalDebugLevel; 
	private String externalSendEmailName; 
	/**
	 * Held as a plain String and returned unchanged by its getter.
	 */
	private String externalSendEmailPassword; 
	/**
	 * Encryption mode, send mode, verify and debug level are all free strings; this class does not
	 * restrict their values.
	 */
	private String externalSmtpEncryptMode; 
	private String externalSendMode; 
	/**
	 * Boxed Integer, so an unset port reads as null, not 0.
	 */
	private Integer externalEmailPort; 
	/**
	 * Primitive boolean, so sending reads as off (false) until setExternalSendIsopen(true) is
	 * called.
	 */
	private boolean externalSendIsopen;
	private String externalLinkUrl;
	public String getExternalSenderEmail() {
		return externalSenderEmail;
	}
	public void setExternalSenderEmail(String externalSenderEmail) {
		this.externalSenderEmail = externalSenderEmail;
	}
	public String getExternalSenderName() {
		return externalSenderName;
	}
	public void setExternalSenderName(String externalSenderName) {
		this.externalSenderName = externalSenderName;
	}
	public String getExternalEmailHost() {
		return externalEmailHost;
	}
	public void setExternalEmailHost(String externalEmailHost) {
		this.externalEmailHost = externalEmailHost;
	}
	public String getExternalEmailVerify() {
		return externalEmailVerify;
	}
	public void setExternalEmailVerify(String externalEmailVerify) {
		this.externalEmailVerify = externalEmailVerify;
	}
	public String getExternalDebugLevel() {
		return externalDebugLevel;
	}
	public void setExternalDebugLevel(String externalDebugLevel) {
		this.externalDebugLevel = externalDebugLevel;
	}
	public String getExternalSendEmailName() {
		return externalSendEmailName;
	}
	public void setExternalSendEmailName(String externalSendEmailName) {
		this.externalSendEmailName = externalSendEmailName;
	}
	public String getExternalSendEmailPassword() {
		return externalSendEmailPassword;
	}
	public void setExternalSendEmailPassword(String externalSendEmailPassword) {
		this.externalSendEmailPassword = externalSendEmailPassword;
	}
	public String getExternalSmtpEncryptMode() {
		return externalSmtpEncryptMode;
	}
	public void setExternalSmtpEncryptMode(String externalSmtpEncryptMode) {
		this.externalSmtpEncryptMode = externalSmtpEncryptMode;
	}
	public String getExternalSendMode() {
		return externalSendMode;
	}
	public void setExternalSendMode(String externalSendMode) {
		this.externalSendMode = externalSendMode;
	}
	public Integer getExternalEmailPort() {
		return externalEmailPort;
	}
	public void setExternalEmailPort(Integer externalEmailPort) {
		this.externalEmailPort = externalEmailPort;
	}
	public boolean getExternalSendIsopen() {
		return externalSendIsopen;
	}
	public void setExternalSendIsopen(boolean externalSendIsopen) {
		this.externalSendIsopen = externalSendIsopen;
	}
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public String getExternalLinkUrl() {
		return externalLinkUrl;
	}
	public void setExternalLinkUrl(String externalLinkUrl) {
		this.externalLinkUrl = externalLinkUrl;
	}
	
}
