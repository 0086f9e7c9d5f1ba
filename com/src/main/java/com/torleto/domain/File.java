/*
 * Describes an uploaded file with its name and suffix kept apart, a stored path, byte size, type,
 * uploader and import state, plus a formatted size string for display. The class holds values
 * only. Nothing here joins name and suffix, builds a full path or derives sizeNum from size.
 */
package com.torleto.domain;

import java.io.Serializable;
import java.util.Date;

/**
 * 上传文件
 */
public class File implements Serializable {

	private static final long serialVersionUID = 5144312646359811143L;

	// Fields
	private Integer id;
	private String name; // 文件名 (without suffix)
	private String suffix;
	private String path; // path below ConfigUtil.fileUploadPath
	/**
	 * Boxed Long, so it is null until set, and unboxing an unset size throws NullPointerException.
	 */
	private Long size; // bytes
	private SFileType type; // 文件类型
	private User user; // 上传人
	private Date createDate;
	private String importPath; // 入库路径
	/**
	 * Boxed Short with no values defined here; compare it with equals rather than ==, since boxed
	 * values outside the small cached range are distinct objects.
	 */
	private Short isToLibrary; // 是否已入库
	private String sizeNum; // formatted size (not stored)

	// Constructors

	/** default constructor */
	public File() {
	}

	/** id constructor */
	public File(Integer id) {
		this.id = id;
	}

	// Property accessors

	public Integer getId() {
		return this.id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSuffix() {
		return this.suffix;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public String getPath() {
		return this.path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public Long getSize() {
		return this.size;
	}

	public void setSize(Long size) {
		this.size = size;
	}

	public SFileType getType() {
		return this.type;
	}

	public void setType(SFileType type) {
		this.type = type;
	}

	public User getUser() {
		return this.user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public Date getCreateDate() {
		return this.createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public String getImportPath() {
		return this.importPath;
	}

	public void setImportPath(String importPath) {
		this.importPath = importPath;
	}

	public Short getIsToLibrary() {
		return this.isToLibrary;
	}

	public void setIsToLibrary(Short isToLibrary) {
		this.isToLibrary = isToLibrary;
	}

	public String getSizeNum() {
		return this.sizeNum;
	}

	public void setSizeNum(String sizeNum) {
		this.sizeNum = sizeNum;
	}
}
