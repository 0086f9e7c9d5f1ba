/*
 * Holds short constants for message status, message category, mailbox type and message filter
 * type, so that callers compare codes by name instead of by raw numbers.
 */
package com.torleto.configclasses;

/**
 *@Description 消息配置类
 */
public class MessageConfig {
	//消息状态 4:未发送 3:已发送 2:已阅读 1:未阅
	public static final short MESS_STATUS_NOTSENDED = 4;
	/**
	 * Codes are unique only within their own group: a status of 2 and a category of 2 share a
	 * value but mean different things.
	 */
	public static final short MESS_STATUS_SENDED = 3;
	public static final short MESS_STATUS_READED = 2;
	public static final short MESS_STATUS_NOTREAD = 1;
	//消息类别 1：变更；2：风险（预警）3：邮箱 4：系统  5:其它
	public static final short MESS_TYPE_CHANGE = 1;
	public static final short MESS_TYPE_RISK = 2;
	public static final short MESS_TYPE_MAIL = 3;
	public static final short MESS_TYPE_CHONFIG = 4;
	public static final short MESS_TYPE_OTHER = 5;
	//邮箱类别 1:收件箱，2：发件箱，3：草稿箱，4：废件箱，5：收藏箱
	//6：查找发件箱
	public static final short BOXTYPE_INBOX = 1;
	public static final short BOXTYPE_OUTBOX = 2;
	public static final short BOXTYPE_DRAFT = 3;
	public static final short BOXTYPE_TRASH = 4;
	public static final short BOXTYPE_FAVORITE = 5;
	/**
	 * Value 6 is a mailbox type for searching sent mail, kept apart from the five ordinary boxes.
	 */
	public static final short BOXTYPE_OUTBOX_ALL= 6; 
	//消息筛选类别 2:按发件人；3：按标题；
	public static final short MESS_FILTER_SENDER = 2; 
	public static final short MESS_FILTER_TITLE= 3;
	
}
