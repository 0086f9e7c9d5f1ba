package com.torleto.domain;

import java.io.Serializable;
import java.util.Date;

/**
 * 系统用户 (login account); its id is the id of its Person.
 */
public class User implements Serializable {

	private static final long serialVersionUID = 2074954203494038666L;

	// Fields
	private Integer id; // same value as person.id
	private Person person;
	private SUserType SUserType; // 用户类型, 1 = 管理员
	private String username;
	private String password; // MD5Crypt form
	private Date createDate;
	private String comm;

	// Constructors

	/** default constructor */
	public User() {
	}

	/** id constructor */
	public User(Integer id) {
		this.id = id;
	}

	/** id and person name, as "select new User(u.id,u.person.name)" reads them */
	public User(Integer id, String personName) {
		this.id = id;
		this.person = new Person(id, personName);
	}

	/** login check constructor */
	public User(Integer id, String username, String password) {
		this.id = id;
		this.username = username;
		this.password = password;
	}

	/** login constructor: "select new User(id,username,password,SUserType.id)" */
	public User(Integer id, String username, String password, Short userTypeId) {
		this.id = id;
		this.username = username;
		this.password = password;
		this.SUserType = new SUserType(userTypeId);
	}

	/** "select new User(u.id,u.person.name,u.person.unit.name,u.person)" */
	public User(Integer id, String personName, String unitName, Person person) {
		this.id = id;
		this.person = person;
	}

	// Property accessors

	public Integer getId() {
		return this.id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Person getPerson() {
		return this.person;
	}

	public void setPerson(Person person) {
		this.person = person;
	}

	public SUserType getSUserType() {
		return this.SUserType;
	}

	public void setSUserType(SUserType SUserType) {
		this.SUserType = SUserType;
	}

	public String getUsername() {
		return this.username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return this.password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public Date getCreateDate() {
		return this.createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public String getComm() {
		return this.comm;
	}

	public void setComm(String comm) {
		this.comm = comm;
	}
}
