/*
 * Display record shared by the files, directories and revisions of a configuration item. One shape
 * carries revision data (number, author, date, message), approval links (approval id and form
 * number), the product name, a write-permission flag and a current-version marker. Each field is
 * set on its own through its setter, and nothing here derives one value from another.
 */
package com.torleto.svnconfig.beans;

import java.util.Date;

/**
 * 配置项条目（文件、目录、版本）的公共显示对象
 */
public class SvnConfigCommonBean {
	private Integer id;
	private String name;
	private String type;// DIR或文件扩展名
	/**
	 * Primitive long, so a revision that was never set reads as 0 instead of null.
	 */
	private long version;// svn修订号
	private String configVersion;// 配置版本号
	private String author;
	private Integer userId;
	private Date date;
	private String message;
	private String path;
	/**
	 * Same "1"/"0" text convention as configAuth on the tree nodes, so compare it as a string.
	 */
	private String auth;// 写权限 1=可写 0=不可写
	/**
	 * Primitive, so each new bean counts as not current until setCurrent(true) is called.
	 */
	private boolean current;// 是否当前版本
	private Integer svnApprovalId;
	private String formNo;
	private String productName;
	/**
	 * Boxed, unlike version, so a size can stay null, for example for an entry that has none.
	 */
	private Long size;// 大小(KB)

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public long getVersion() {
		return version;
	}

	public void setVersion(long version) {
		this.version = version;
	}

	public String getConfigVersion() {
		return configVersion;
	}

	public void setConfigVersion(String configVersion) {
		this.configVersion = configVersion;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getAuth() {
		return auth;
	}

	public void setAuth(String auth) {
		this.auth = auth;
	}

	public boolean isCurrent() {
		return current;
	}

	public void setCurrent(boolean current) {
		this.current = current;
	}

	public Integer getSvnApprovalId() {
		return svnApprovalId;
	}

	public void setSvnApprovalId(Integer svnApprovalId) {
		this.svnApprovalId = svnApprovalId;
	}

	public String getFormNo() {
		return formNo;
	}

	public void setFormNo(String formNo) {
		this.formNo = formNo;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public Long getSize() {
		return size;
	}

	public void setSize(Long size) {
		this.size = size;
	}
}
