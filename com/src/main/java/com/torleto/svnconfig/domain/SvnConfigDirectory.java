/*
 * Serializable record of one configuration-library directory: its name, SVN URL, repository,
 * library type, and the product, project and creating user it belongs to, each held as a full
 * object. A removal is recorded in the row itself through a deleted flag plus the deleting
 * person's id, the time and the IP address, and the other fields remain. Only the no-argument
 * constructor exists, so all values arrive through setters.
 */
package com.torleto.svnconfig.domain;

import com.torleto.domain.Project;
import com.torleto.domain.User;
import com.torleto.product.domain.Product;
import java.io.Serializable;
import java.util.Date;

/**
 * 配置库目录
 */
public class SvnConfigDirectory implements Serializable {

	private static final long serialVersionUID = 1L;
	private String comm;
	private Date createDate;
	private Integer id;
	private String name;
	private Product product;
	private String repository;
	/**
	 * The field shares its type's name, so inside this class the bare name SLibraryType in an
	 * expression means this field.
	 */
	private SLibraryType SLibraryType;
	private String svnUrl;
	private User user;
	private String deleteIp;
	/**
	 * Held as a plain id, while the creating user is a User object.
	 */
	private Integer deletePersonId;
	private Date deleteTime;
	/**
	 * Primitive, so a new directory reads as not deleted until setDeleted(true) is called; its
	 * getter uses the get prefix rather than is.
	 */
	private boolean deleted;
	private Project project;

	public SvnConfigDirectory() {
	}

	public String getComm() {
		return comm;
	}

	public void setComm(String comm) {
		this.comm = comm;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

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

	public Product getProduct() {
		return product;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	public String getRepository() {
		return repository;
	}

	public void setRepository(String repository) {
		this.repository = repository;
	}

	public SLibraryType getSLibraryType() {
		return SLibraryType;
	}

	public void setSLibraryType(SLibraryType SLibraryType) {
		this.SLibraryType = SLibraryType;
	}

	public String getSvnUrl() {
		return svnUrl;
	}

	public void setSvnUrl(String svnUrl) {
		this.svnUrl = svnUrl;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public String getDeleteIp() {
		return deleteIp;
	}

	public void setDeleteIp(String deleteIp) {
		this.deleteIp = deleteIp;
	}

	public Integer getDeletePersonId() {
		return deletePersonId;
	}

	public void setDeletePersonId(Integer deletePersonId) {
		this.deletePersonId = deletePersonId;
	}

	public Date getDeleteTime() {
		return deleteTime;
	}

	public void setDeleteTime(Date deleteTime) {
		this.deleteTime = deleteTime;
	}

	public boolean getDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public Project getProject() {
		return project;
	}

	public void setProject(Project project) {
		this.project = project;
	}

}
