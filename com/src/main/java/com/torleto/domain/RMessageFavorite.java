/*
 * Records that a user has put a message into a favorites folder, along with the read state of that
 * entry. The constructors range from an id-only reference to a full record; fields not passed stay
 * null, and all values are plain references with no equality override.
 */
package com.torleto.domain;

import java.io.Serializable;

/**
 * 消息收藏
 * 
 */
public class RMessageFavorite implements Serializable
{
    private static final long serialVersionUID = 3683556488382879743L;

    /**
     * 标识
     */
    private Integer id;

    /**
     * 消息收藏夹 类型
     */
    private MessageFavorfolder messageFavorfolder;

    /**
     * 消息
     */
    private Message message;

    /**
     * 用户
     */
    private User user;

    /**
     * 读取状态 类型
     */
    private SMessageReadstatus SMessageReadstatus;

    public RMessageFavorite()
    {
        super();
    }

    /**
     * Creates a reference carrying only the id, with folder, message, user and read status null.
     */
    public RMessageFavorite(Integer id)
    {
        super();
        this.id = id;
    }

    /**
     * Links message and user without a folder or read status, both of which stay null.
     */
    public RMessageFavorite(
            Message message,
            User user)
    {
        super();
        this.message = message;
        this.user = user;
    }
    
    /**
     * The fourth argument is stored as the read-status field; id stays null.
     */
    public RMessageFavorite(
            MessageFavorfolder messageFavorfolder,
            Message message,
            User user,
            SMessageReadstatus messageReadstatusStyle)
    {
        super();
        this.messageFavorfolder = messageFavorfolder;
        this.message = message;
        this.user = user;
        this.SMessageReadstatus = messageReadstatusStyle;
    }

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public MessageFavorfolder getMessageFavorfolder() {
		return messageFavorfolder;
	}

	public void setMessageFavorfolder(MessageFavorfolder messageFavorfolder) {
		this.messageFavorfolder = messageFavorfolder;
	}

	public Message getMessage() {
		return this.message;
	}

	public void setMessage(Message message) {
		this.message = message;
	}

	public User getUser() {
		return this.user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public SMessageReadstatus getSMessageReadstatus() {
		return this.SMessageReadstatus;
	}

	public void setSMessageReadstatus(SMessageReadstatus SMessageReadstatus) {
		this.SMessageReadstatus = SMessageReadstatus;
	}

}
