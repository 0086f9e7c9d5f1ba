package com.torleto.service;

import com.torleto.Core.JsonPage;
import com.torleto.domain.ExternalMailboxSetting;
import com.torleto.domain.Message;
import com.torleto.domain.MessageFavorfolder;
import com.torleto.domain.User;

import java.util.List;

/**
 * M23短信service
 *
 */
public interface MessageService {
	
	/**
	 * 读取收邮箱内指定邮件信息
	 * @param messageId
	 * @return
	 * @throws Exception
	 */
	public JsonPage readMessageInfo(Integer messageId, User loginUser)throws Exception;
	
	/**
	 * 读取草稿箱内指定邮件信息
	 * @param messageId
	 * @return
	 * @throws Exception
	 */
	public JsonPage getDraftMessageInfo(Integer messageId, User loginUser, JsonPage page)throws Exception;

	/**
	 * 根据参数查询出不同情况信息
	 * @param jsonPage
	 * @param boxType 消息箱类别
	 * @param user
	 * @param filterText 附加条件
	 * @param searchText 查找条件
	 * @return
	 * @throws Exception
	 */
	public JsonPage listMessages(JsonPage jsonPage, String boxType,
			User user, String filterText, String searchText) throws Exception;
	
	
	/**
	 * 添加邮件
	 * @param message
	 * @param toPersonId
	 * @param dbFlag true 添加 false更改
	 * @param rootPath
	 * @throws Exception
	 */
	public void addMailMessage(Message message, boolean dbFlag, String rootPath ,
			List<java.io.File> fileList, List<String> fileNameList,
			String toPersonId, String ccPersonId, boolean draftBox) throws Exception ;
	
	/**
	 * 添加分类
	 * @param messageFavorfolder
	 * @return
	 * @throws Exception
	 */
	public boolean addFavorite(MessageFavorfolder messageFavorfolder) throws Exception;
	
	

	/**
	 * 删除邮件
	 * @param messageIds
	 * @param user
	 * @param boxType 要删除信息的箱子
	 * @param toTrashBox
	 * @return
	 * @throws Exception
	 */
	public boolean deleteMessages(String messageIds,User user, String boxType,boolean toTrashBox) throws Exception;
	
	/**
	 * 删除邮件
	 * @param messageIds
	 * @param user
	 * @return
	 * @throws Exception
	 */
	public boolean deleteTrashMessages(String messageIds,User user) throws Exception;
	
	/**
	 * 显示登录用户的分类信息
	 * @param loginUserId
	 * @return
	 * @throws Exception
	 */
	public JsonPage listFavoriteTreeForUser(Integer loginUserId)throws Exception;
	
	/**
	 * 根据拖动增加收藏信息
	 * @param boxType
	 * @param messageIds
	 * @param folderId
	 * @return
	 * @throws Exception
	 */
	public boolean addFavMessageByDrag(String boxType, String messageIds, int folderId) throws Exception;
	
	/**
	 * 根据拖动修改收藏信息
	 * @param fromFavoriteId
	 * @param messageIds
	 * @param toFavoriteId
	 * @return
	 * @throws Exception
	 */
	public boolean modifyFavMessByDrag(int fromFavoriteId,
			String messageIds,int toFavoriteId) throws Exception;
	
	/**
	 * 批量将指定邮件设为已读
	 * @param loginUser
	 * @param selectedMessageIds
	 * @return
	 * @throws Exception
	 */
	public boolean modifyMessagesReaded(User loginUser,
			String selectedMessageIds)  throws Exception ;
	
	/**
	 * msg中各个分区的数量
	 * @return
	 * @throws Exception
	 */
	public JsonPage getMessageCounts(Integer loginUserId) throws Exception;
	
	/**
	 * msg首页未读信息条数
	 * @param loginUserId
	 * @return
	 */
	public long getMessageUnreadCount(Integer loginUserId);
	
	/**
	 * 邮件模块中删除附件
	 * @param fileId
	 * @throws Exception
	 */
	public boolean deleteMessageFile(String fileId) throws Exception;
	
	/**
	 * 检验是否在分类信息内重复
	 * @param loginUserId
	 * @param folderName
	 * @param folderId
	 * @return
	 * @throws Exception
	 */
	public boolean chkfolderNameExist(Integer loginUserId, String folderName, Integer folderId) throws Exception;
	
	/**
	 * 删除咨询分类信息
	 * @param folderId
	 * @return
	 * @throws Exception
	 */
	public boolean deleteMessageFavorite(Integer folderId)
			throws Exception;
	
	/**
	 * 修改指定的分类信息
	 * @param messageFavorfolder
	 * @return
	 * @throws Exception
	 */
	public boolean modifyMessageFavrite(MessageFavorfolder messageFavorfolder) throws Exception;
	
	/**
	 * 按类型删除邮件
	 * @param json
	 * @param loginUser
	 * @param favoriteId
	 * @return
	 */
	public boolean deleteMessageByType(String json, User loginUser,
			Integer favoriteId) throws Exception;
	
	/**
	 * 添加外接邮箱设置信息
	 * @param externalMailboxSetting
	 * @throws Exception
	 */
	public void addExternalMailBox(
			ExternalMailboxSetting externalMailboxSetting) throws Exception;
	
	/**
	 * 查询出外部邮箱设置信息
	 * @return
	 * @throws Exception
	 */
	public ExternalMailboxSetting findExternalMailboxSetting()
			throws Exception;
	
	/**
	 * 测试外部邮箱可用性
	 * @param externalMailboxSetting
	 * @throws Exception
	 */
	public void testExternalMailBox(ExternalMailboxSetting externalMailboxSetting) throws Exception ;
	
	/**
	 * 记录okit邮件应用地址
	 * @throws Exception
	 */
	public void addOkitApplicationAddress(ExternalMailboxSetting externalMailboxSetting) throws Exception;
}
