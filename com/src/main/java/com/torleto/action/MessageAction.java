/*
 * Serves the mailbox screens: listing, reading, sending and saving drafts, deleting, folder
 * management and external mailbox settings. The framework binds request parameters into the fields
 * through the setters, then calls one public method. That method reads the "user" session
 * attribute where it needs one, delegates to MessageService, and leaves its output in jsonPage or
 * in the success and message fields. Every handler returns "success", so outcomes reach the client
 * only through those fields. Most handlers catch and log service exceptions, and success is set
 * true only after the service call returns.
 */
package com.torleto.action;

import com.torleto.Core.BaseAction;
import com.torleto.Core.JsonPage;
import com.torleto.domain.ExternalMailboxSetting;
import com.torleto.domain.Message;
import com.torleto.domain.MessageFavorfolder;
import com.torleto.domain.User;
import com.torleto.service.MessageService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.apache.log4j.JtyLogger;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Controller
@Scope("prototype")
public class MessageAction extends BaseAction {
	private static JtyLogger logger = JtyLogger.getLogger(MessageAction.class, "信箱");

	private static final long serialVersionUID = -3815932854829665036L;

	@Resource
	private MessageService messageService;

	/**
	 * Bound from the request for the set and test handlers, and filled by loadExternalMailBoxInfo
	 * for the response.
	 */
	private ExternalMailboxSetting externalMail;
	/**
	 * Uploads and their names are passed together to addMailMessage; both start as empty lists, so
	 * a send with no upload passes empty lists rather than null.
	 */
	private List<File> files = new ArrayList<File>();//发送邮件附件
	private List<String> filesFileName = new ArrayList<String>();
	private String fileId; // 草稿箱中要删除的附件id
	private String fileIds; //发送邮件原附件
	private String boxType; //消息所属盒子类型
	private String basicConditions; //按条件显示如：全部、已读、未读、有附件、红旗、新邮件、关注此发件人、标题...
	private String searchConditions; //复制类似搜索的条件
	/**
	 * Folder id shared by several handlers: the listing condition, emptying, copying into a
	 * folder, the name check and folder deletion.
	 */
	private Integer favoriteId;
	/**
	 * Must be bound before sendMailMessage, which calls setUser on it without a null check.
	 */
	private Message mess;//发邮件..的original对象
	/**
	 * These three id strings are copied into mess only when the request is a draft save.
	 */
	private String recipient_ids;//收件人ids
	private String cc_ids;//抄送
	private String bcc_ids;//暗送
	private String recvPersonIds; //收到的新邮件，通知的人员
	private String savePath;
	private Integer messageId;
	private String messageIds;
	private MessageFavorfolder favorite;
	private String favoriteName;
	private String senderList;
	private String titleList;
	private Integer favFilterTypeId;
	/**
	 * A non-null fromFavoriteId makes dragMessagesToFavorite move messages between folders; null
	 * makes it add from a default box.
	 */
	private Integer fromFavoriteId;
	private Integer toFavoriteId;

	/**
	 * 打开信箱
	 */
	public String openMessage() {
		return "success";
	}

	/**
	 * 打开其它人的信箱
	 */
	public String openLeaderViewMessage() {
		return "success";
	}

	/**
	 * 列出消息列表
	 */
	public String listMessages() {
		User user = (User) this.getSession().getAttribute("user");
		jsonPage = new JsonPage();
		// boxType must be present, since equals is called on it before the try. For the favorite
		// box the folder id is passed as text, so favoriteId 7 becomes the condition "7".
		if (this.boxType.equals("favoritebox")) {
			jsonPage.setConditions(favoriteId + "");
		}
		// Paging comes from the request, for example start=30 with no limit gives start 30 and
		// limit 15; a non-numeric value throws here, outside the try.
		jsonPage.setLimit(this.getPageSize());
		jsonPage.setStart(this.getStart());
		try {
			// The service returns a new page; if it throws, jsonPage stays the page built above,
			// with only paging set.
			jsonPage = messageService.listMessages(jsonPage, this.boxType,
					user, this.basicConditions, this.searchConditions);
		} catch (Exception e) {
			logger.error("列出消息列表信息时出现错误！", e);
		}
		return "success";
	}

	/**
	 * 清空某一类型的消息
	 */
	public String emptyMessageByType() {
		User user = (User) this.getSession().getAttribute("user");
		try {
			messageService.deleteMessageByType(basicConditions, user, favoriteId);
		} catch (Exception e) {
			logger.error("清空某一个类型的消息时出现错误", e);
		}
		return "success";
	}

	/**
	 * 发送邮件消息  
	 */
	public String sendMailMessage() {
		User user = (User) this.getSession().getAttribute("user");
		mess.setUser(user);
		boolean isDraft = false;
		// Any isDraft parameter, even an empty one, marks a draft. Only drafts copy the recipient,
		// cc and bcc ids into mess; a real send uses whatever mess already holds.
		if (this.getRequest().getParameter("isDraft") != null) {
			isDraft = true;
			mess.setBcc(bcc_ids);
			mess.setCc(cc_ids);
			mess.setRecipient(recipient_ids);
		}
		try {
			messageService.addMailMessage(mess, isDraft,recvPersonIds, files,
					filesFileName, savePath, fileIds, false);
			this.setSuccess(true);
		} catch (Exception e) {
			logger.error("发送邮件消息时出现错误！", e);
		}
		return "success";
	}

	/**
	 * 读取信息内容
	 */
	public String readMessageInfo() {
		User user = (User) this.getSession().getAttribute("user");
		jsonPage = new JsonPage();
		try {
			// If the read throws, the response carries the empty page created above.
			jsonPage = messageService.readMessageInfo(messageId, user);
		} catch (Exception e) {
			logger.error("读取消息内容时出现错误！", e);
		}
		return "success";
	}

	/**
	 * 得到草稿箱消息信息
	 */
	public String getDraftMessageInfo() {
		User user = (User) this.getSession().getAttribute("user");
		try {
			// The draft call takes the page produced by the read and returns the page sent back.
			// If the read throws, the draft step is skipped and jsonPage keeps its earlier value.
			jsonPage = messageService.readMessageInfo(messageId, user);
			jsonPage = messageService.getDraftMessageInfo(messageId, user,
					jsonPage);
		} catch (Exception e) {
			logger.error("得到收件箱消息信息时出现错误！", e);
		}
		return "success";
	}

	/**
	 * 添加用户收藏夹文件夹
	 */
	public String addMessageFavorite() {
		User user = (User) this.getSession().getAttribute("user");
		// The folder owner always comes from the session, never from the bound object.
		favorite.setUser(user);
		try {
			messageService.addFavorite(favorite);
			this.setSuccess(true);
			logger.jtyInfo("添加了收藏夹：" + favorite.getFolderName());
		} catch (Exception e) {
			logger.error("添加用户收藏夹时出现错误！", e);
		}
		return "success";
	}

	/**
	 * 执行删除信息操作
	 */
	public String deleteMessages() {
		User user = (User) this.getSession().getAttribute("user");
		try {
			//从系统中彻底删除
			if (this.boxType.equalsIgnoreCase("trashbox")) {
				messageService.deleteTrashMessages(messageIds, user);
			} else {
				messageService.deleteMessages(messageIds, user, boxType, true);
			}
			this.setSuccess(true);
		} catch (Exception e) {
			logger.error("执行删除消息操作时出现错误！", e);
		}
		return "success";
	}

	/**
	 * 列出用户的收藏夹树结构
	 */
	public String listUserFavoriteTree() {
		User user = (User) this.getSession().getAttribute("user");
		try {
			jsonPage = messageService.listFavoriteTreeForUser(user.getId());
		} catch (Exception e) {
			logger.error("列出用户的收藏夹书结构时出现错误！", e);
		}
		return "success";
	}

	/**
	 * 拖拽消息到收藏夹
	 */
	public String dragMessagesToFavorite() {
		try {
			boolean result;
			//拖拽到非根节点，先添加拖拽的message到xxx节点，再在原节点中删除
			if (this.fromFavoriteId != null) {
				// Only fromFavoriteId and toFavoriteId pick the folders here; favoriteId is used
				// only in the other branch.
				result = messageService.modifyFavMessByDrag(fromFavoriteId,
						messageIds, toFavoriteId);
			} else {
				//从默认箱拖拽到某一收藏夹，只添加原信息到收藏夹
				result = messageService.addFavMessageByDrag(boxType,
						messageIds, this.favoriteId);
			}
			// On success the message is the literal "true". A false result or an exception gives
			// the fixed error text, but an exception leaves success unset.
			this.setSuccess(result);
			if (result) {
				this.setMessage(result + "");
			} else {
				this.setMessage("拖拽中发生后台错误");
			}
		} catch (Exception e) {
			logger.error("拖拽消息到收藏夹时出现错误！", e);
			this.setMessage("拖拽中发生后台错误");
		}
		return "success";
	}

	/**
	 * 标记消息已读状态
	 */
	public String markupMessagesReaded() {
		try {
			// The session lookup is inside the try, so a missing session user is logged instead of
			// escaping.
			User user = (User) this.getSession().getAttribute("user");
			boolean result = messageService.modifyMessagesReaded(user,
					this.messageIds);
			this.setSuccess(result);
		} catch (Exception e) {
			logger.error("标记消息阅读状态为已读时出现错误！", e);
		}
		return "success";
	}

	/**
	 * 获取左侧消息树的数量信息
	 */
	public String getMessageCounts() {
		User user = (User) this.getSession().getAttribute("user");
		try {
			jsonPage = messageService.getMessageCounts(user.getId());
		} catch (Exception e) {
			logger.error("获取左侧消息树的数量信息时出现错误！", e);
		}
		return "success";
	}

	/**
	 * 取得用户的所有未读邮件数量
	 */
	public String noReadMessageNumber() {
		User user = (User) this.getSession().getAttribute("user");
		// There is no try here, so a service exception goes to the framework. The count is sent as
		// text, for example 3 becomes "3".
		long count = messageService.getMessageUnreadCount(user.getId());
		this.setMessage(count + "");
		this.setSuccess(true);
		return "success";
	}

	/**
	 * 右键添加、修改邮件文件夹时判断文件夹名称是否存在 true 表示名称已经存在，false 表示不存在
	 */
	public String isFolderNameExist() {
		try {
			boolean result = false;
			User user = (User) this.getSession().getAttribute("user");
			// The name is trimmed before the check, and a null name throws inside the try and is
			// logged. message carries the answer as "true" or "false"; success only says the check
			// ran.
			result = messageService.chkfolderNameExist(user.getId(),
					this.favoriteName.trim(), this.favoriteId);
			this.setSuccess(true);
			this.setMessage(result + "");
		} catch (Exception e) {
			logger.error("添加文件夹时判断文件夹名称时出现错误！", e);
		}
		return "success";
	}

	/**
	 * 删除用户文件夹
	 */
	public String deleteMessageFavorite() {
		try {
			// Deletion is by folder id alone; no user is passed to the service.
			messageService.deleteMessageFavorite(this.favoriteId);
			this.setSuccess(true);
		} catch (Exception e) {
			logger.error("删除用户文件夹时出现错误！", e);
		}
		return "success";
	}

	/**
	 * 修改用户收藏夹
	 */
	public String modifyMessageFavorite() {
		try {
			messageService.modifyMessageFavrite(favorite);
			this.setSuccess(true);
		} catch (Exception e) {
			logger.error("修改用户收藏夹时出现错误！", e);
		}
		return "success";
	}

	/**
	 * 打开草稿箱回复原文和转发邮件时删除重复添加的文件
	 */
	public String deleteMessageFile() {
		try {
			messageService.deleteMessageFile(fileId);
			this.setSuccess(true);
		} catch (Exception e) {
			logger.error("删除草稿箱里的附件时出现错误！", e);
		}
		return "success";
	}
	
	/**
	 * Reads the "start" parameter; absent or empty gives 0, for example "45" gives 45.
	 */
	public int getStart() {
		int start = 0;
		String startstr = this.getRequest().getParameter("start");
		if (startstr != null && startstr.length() > 0) {
			start = Integer.parseInt(startstr);
		}
		return start;
	}

	/**
	 * A missing, empty or "0" limit falls back to 15 rows, while "25" stays 25.
	 */
	public int getPageSize() {
		int limit = 0;
		String limitstr = this.getRequest().getParameter("limit");
		if (limitstr != null && limitstr.length() > 0) {
			limit = Integer.parseInt(limitstr);
		}
		//默认15条/页
		if (limit == 0) {
			limit = 15;
		}
		return limit;
	}

	/**
	 * 得到当前用户的外部邮箱
	 */
	public String loadExternalMailBoxInfo() {
		try {
			// No user is passed, so which mailbox setting is returned depends on the service.
			externalMail = messageService.findExternalMailboxSetting();
		} catch (Exception e) {
			logger.error("获取外部邮箱出现错误！", e);
		}
		return "success";
	}

	/**
	 * 设置外部邮箱
	 */
	public String setExternalMailBox() {
		try {
			messageService.addExternalMailBox(externalMail);
			// Sets the fields directly, and message carries user-facing text for both outcomes.
			this.success = true;
			this.message = "设置成功！";
		} catch (Exception e) {
			this.message = "设置失败！";
			logger.error("设置外部邮箱失败！", e);
		}
		return "success";
	}

	/**
	 * 连接外部邮箱
	 */
	public String testExternalMailBoxConnection() {
		try {
			// Tests the bound settings without saving them; any exception counts as a failed
			// connection.
			messageService.testExternalMailBox(externalMail);
			this.success = true;
			this.message = "连接成功！";
		} catch (Exception e) {
			this.message = "连接失败！请输入正确的配置信息！";
			logger.error("连接外部邮箱失败！", e);
		}
		return "success";
	}

	/**
	 * 设置OKIT服务器地址
	 */
	public String setOkitApplicationAddress() {
		try {
			// The server address travels in the same externalMail object as the mailbox settings.
			messageService.addOkitApplicationAddress(externalMail);
			this.success = true;
			this.message = "设置成功！";
		} catch (Exception e) {
			this.message = "设置OKIT服务器地址失败！请输入正确的配置信息！";
			logger.error("设置OKIT服务器地址失败！");
		}
		return "success";
	}
	
	/**
	 * The accessors below only carry request binding and response values; they hold no logic.
	 */
	public ExternalMailboxSetting getExternalMail() {
		return externalMail;
	}

	public void setExternalMail(ExternalMailboxSetting externalMail) {
		this.externalMail = externalMail;
	}
	
	public List<File> getFiles() {
		return files;
	}

	public void setFiles(List<File> files) {
		this.files = files;
	}

	public List<String> getFilesFileName() {
		return filesFileName;
	}

	public void setFilesFileName(List<String> filesFileName) {
		this.filesFileName = filesFileName;
	}

	public String getBoxType() {
		return boxType;
	}

	public void setBoxType(String boxType) {
		this.boxType = boxType;
	}

	public String getBasicConditions() {
		return basicConditions;
	}

	public void setBasicConditions(String basicConditions) {
		this.basicConditions = basicConditions;
	}

	public String getSearchConditions() {
		return searchConditions;
	}

	public void setSearchConditions(String searchConditions) {
		this.searchConditions = searchConditions;
	}

	public Integer getFavoriteId() {
		return favoriteId;
	}

	public void setFavoriteId(Integer favoriteId) {
		this.favoriteId = favoriteId;
	}

	public Message getMess() {
		return mess;
	}

	public void setMess(Message mess) {
		this.mess = mess;
	}

	public String getRecipient_ids() {
		return recipient_ids;
	}

	public void setRecipient_ids(String recipient_ids) {
		this.recipient_ids = recipient_ids;
	}

	public String getCc_ids() {
		return cc_ids;
	}

	public void setCc_ids(String cc_ids) {
		this.cc_ids = cc_ids;
	}

	public String getBcc_ids() {
		return bcc_ids;
	}

	public void setBcc_ids(String bcc_ids) {
		this.bcc_ids = bcc_ids;
	}

	public String getRecvPersonIds() {
		return recvPersonIds;
	}

	public void setRecvPersonIds(String recvPersonIds) {
		this.recvPersonIds = recvPersonIds;
	}

	public String getSavePath() {
		return savePath;
	}

	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}

	public Integer getMessageId() {
		return messageId;
	}

	public void setMessageId(Integer messageId) {
		this.messageId = messageId;
	}

	public String getFavoriteName() {
		return favoriteName;
	}

	public void setFavoriteName(String favoriteName) {
		this.favoriteName = favoriteName;
	}

	public String getSenderList() {
		return senderList;
	}

	public void setSenderList(String senderList) {
		this.senderList = senderList;
	}

	public String getTitleList() {
		return titleList;
	}

	public void setTitleList(String titleList) {
		this.titleList = titleList;
	}

	public Integer getFavFilterTypeId() {
		return favFilterTypeId;
	}

	public void setFavFilterTypeId(Integer favFilterTypeId) {
		this.favFilterTypeId = favFilterTypeId;
	}

	public MessageFavorfolder getFavorite() {
		return favorite;
	}

	public void setFavorite(MessageFavorfolder favorite) {
		this.favorite = favorite;
	}

	public String getMessageIds() {
		return messageIds;
	}

	public void setMessageIds(String messageIds) {
		this.messageIds = messageIds;
	}

	public Integer getFromFavoriteId() {
		return fromFavoriteId;
	}

	public void setFromFavoriteId(Integer fromFavoriteId) {
		this.fromFavoriteId = fromFavoriteId;
	}

	public Integer getToFavoriteId() {
		return toFavoriteId;
	}

	public void setToFavoriteId(Integer toFavoriteId) {
		this.toFavoriteId = toFavoriteId;
	}

	public String getFileIds() {
		return fileIds;
	}

	public void setFileIds(String fileIds) {
		this.fileIds = fileIds;
	}

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

}
