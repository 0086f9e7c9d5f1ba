/*
 * A note attached to a contract, with a title, content, submitting person and submit time. Its
 * identity is the whole ContractNoteId object, not a single column.
 */
package com.torleto.contract.domain;

import com.torleto.domain.Person;
import java.io.Serializable;
import java.util.Date;

/**
 * 合同备忘
 */
public class ContractNote implements Serializable {

	private static final long serialVersionUID = 1L;

	private ContractNoteId id;	//复合ID
	/**
	 * Holds the submitter as a Person object, null until set.
	 */
	private Person person;	//提交人
	private String name;	//标题
	private String content;	//内容
	private Date submitTime;	//提交时间

	public ContractNote() {
	}

	public ContractNoteId getId() {
		return this.id;
	}

	public void setId(ContractNoteId id) {
		this.id = id;
	}

	public Person getPerson() {
		return this.person;
	}

	public void setPerson(Person person) {
		this.person = person;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return this.content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Date getSubmitTime() {
		return this.submitTime;
	}

	public void setSubmitTime(Date submitTime) {
		this.submitTime = submitTime;
	}

}
