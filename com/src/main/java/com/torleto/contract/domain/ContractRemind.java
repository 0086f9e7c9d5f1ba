/*
 * Holds one reminder for a contract: composite id, reminder type object, title, content and
 * reminder date. The two constructors differ only in whether content is given; everything else is
 * a plain accessor.
 */
package com.torleto.contract.domain;

import java.io.Serializable;
import java.util.Date;

/**
 * 合同提醒
 *
 * <p>Title：ContractRemind.java</p>
 */

public class ContractRemind implements Serializable {

	// Fields

	/** uid */
	private static final long serialVersionUID = 5467964807535921114L;

	/** id */
	private ContractRemindId id;
	
	/** ps_提醒类型 */
	private SRemindType SRemindType;

	/** 标题
	 * */
	private String title;

	/** 内容
	 * */
	private String content;

	/** 提醒时间
	 * */
	private Date remindDate;

	// Constructors

	/** default constructor */
	public ContractRemind() {
	}

	/** minimal constructor */
	public ContractRemind(ContractRemindId id, SRemindType SRemindType, String title, Date remindDate) {
		// Minimal form: content is left null, so callers reading getContent must expect null.
		this.id = id;
		this.SRemindType = SRemindType;
		this.title = title;
		this.remindDate = remindDate;
	}

	/** full constructor */
	public ContractRemind(ContractRemindId id, SRemindType SRemindType, String title, String content, Date remindDate) {
		// Full form: sets every field; passing null for content gives the same result as the
		// minimal constructor.
		this.id = id;
		this.SRemindType = SRemindType;
		this.title = title;
		this.content = content;
		this.remindDate = remindDate;
	}

	// Property accessors

	public ContractRemindId getId() {
		return this.id;
	}

	public void setId(ContractRemindId id) {
		this.id = id;
	}

	/** ps_提醒类型 */
	public SRemindType getSRemindType() {
		return SRemindType;
	}

	public void setSRemindType(SRemindType SRemindType) {
		// Parameter and field share a name, so this. is what makes the assignment reach the field.
		this.SRemindType = SRemindType;
	}

	/** 标题
	 * */
	public String getTitle()
	{
		return this.title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}
    
	/** 内容
	 * */
	public String getContent()
	{
		return this.content;
	}

	public void setContent(String content)
	{
		this.content = content;
	}
    
	/** 提醒时间
	 * */
	public Date getRemindDate()
	{
		// Returns the stored Date reference itself.
		return this.remindDate;
	}

	public void setRemindDate(Date remindDate)
	{
		this.remindDate = remindDate;
	}
    
}
