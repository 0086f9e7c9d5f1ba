/*
 * Stores messages for the message center. Each message is saved, an outbox row records it, and
 * each receiving user gets exactly one delivery row. That row is a favourite row when one of the
 * user's favourite folders matches, otherwise an inbox row, and both are marked unread. The
 * broadcast path removes duplicate recipients by id, writes one comma-joined name list into every
 * message, and saves messages, then outbox rows, then delivery rows. Both public methods catch any
 * exception, log it and return false instead of throwing.
 */
package com.torleto.dao.impl;

import com.torleto.dao.MessageDao;
import com.torleto.domain.Message;
import com.torleto.domain.MessageFavorfolder;
import com.torleto.domain.Person;
import com.torleto.domain.RMessageFavorite;
import com.torleto.domain.RMessageInbox;
import com.torleto.domain.RMessageOutbox;
import com.torleto.domain.SMessageReadstatus;
import com.torleto.domain.SMessageType;
import com.torleto.domain.User;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.JtyLogger;
import org.springframework.stereotype.Repository;

/**
 * 消息中心dao实现
 */
@Repository("messageDao")
public class MessageDaoImpl extends CommonDaoImpl implements MessageDao {
	private static final JtyLogger logger = JtyLogger.getLogger(
			MessageDaoImpl.class, "消息DAO", JtyLogger.SYSTEM_LOG);

	/**
	 * Read-status id stored on every new inbox and favourite row.
	 */
	private static final short MESS_STATUS_UNREAD = 1; // 未读信息
	/**
	 * Type id given to messages that have no type, or a type without an id.
	 */
	private static final short MESS_TYPE_OTHER = 5; // 其他种类消息
	/**
	 * Folder filter ids that select sender matching and title matching; folders with filter id 1
	 * are excluded by the folder query.
	 */
	private static final short MESS_FILTER_SENDER = 2; // 来源匹配
	private static final short MESS_FILTER_TITLE = 3; // 标题匹配

	/**
	 * 添加群发消息
	 * 
	 * @param recipientsList
	 *            接收人集合
	 * @param sender
	 *            来源
	 * @param messageList
	 *            消息
	 * @return 是否成功
	 */
	@SuppressWarnings("unchecked")
	@Override
	public boolean addSendMessage(List<User> recipientsList, User sender,
			List<Message> messageList) {
		try {
			// 1、接收人匹配
			List<User> usersList = new ArrayList<User>();
			// Used as a seen-set of user ids. A repeated id is skipped, so recipients with ids 3,
			// 5, 3 give two deliveries and two names.
			Map<Integer, String> userMap = new HashMap<Integer, String>();
			StringBuffer recipient = new StringBuffer();
			for (Iterator it = recipientsList.iterator(); it.hasNext();) {
				User user = (User) it.next();
				String isUser = userMap.get(user.getId());
				if (isUser == null) {
					userMap.put(user.getId(), "");

					// 生成接收人
					if (user.getPerson() != null) {
						// The name comes from the user's loaded person, otherwise from a Person
						// fetched using the user's id as its key.
						recipient.append(user.getPerson().getName()).append(",");
					} else {
						// 若不存在人员名  重新查询人员名
						Person person = getObject(user.getId(), Person.class);
						recipient.append(person.getName()).append(",");
					}

					// 总的有效用户
					usersList.add(user);
				}
			}

			// 接收人
			String recipientStr = recipient.toString().substring(0,
					recipient.length() - 1);

			// 2、设置消息属性
			Date now = new Date();
			// The trailing comma has just been cut. With an empty recipient list that cut throws,
			// and the catch returns false before anything is saved. Every message gets the same
			// timestamp, recipient text and sender.
			for (int i = 0; i < messageList.size(); i++) {
				Message message = messageList.get(i);
				message.setCreateDate(now);
				message.setRecipient(recipientStr);
				message.setUser(sender);
				// 消息类型
				if (message.getSMessageType() == null || message.getSMessageType().getId() == null) {
					// Typeless messages fall back to MESS_TYPE_OTHER before being saved.
					message.setSMessageType(new SMessageType(MESS_TYPE_OTHER));
				}
			}
			// 3、保存消息
			batchSave(messageList);
			// 消息发件箱保存
			List<RMessageOutbox> messageOutboxList = new ArrayList<RMessageOutbox>();
			// One outbox row per message, all owned by the sender, batch-saved after the messages
			// themselves.
			for (Iterator<Message> it = messageList.iterator(); it.hasNext();) {
				Message message = it.next();
				RMessageOutbox messageOutbox = new RMessageOutbox();
				messageOutbox.setMessage(message);
				messageOutbox.setUser(sender);
				messageOutboxList.add(messageOutbox);
			}
			batchSave(messageOutboxList);

			// 4、判断保存到收件箱或收藏夹
			for (Iterator<User> itUser = usersList.iterator(); itUser.hasNext();) {
				// Every unique user receives every message. For example, 3 users and 2 messages
				// make 6 saveToInboxOrFavorite calls and 6 delivery rows.
				User user = itUser.next();
				for (Iterator<Message> it = messageList.iterator(); it.hasNext();) {
					Message message = it.next();
					// 保存到收件箱或收藏夹
					saveToInboxOrFavorite(user.getId(), message);
				}
			}
			return true;
		} catch (Exception e) {
			logger.error("发送消息出错！", e);
			// Callers learn of a failure only from this false return and the log entry.
			return false;
		}
	}

	/**
	 * 添加一对一发送
	 * 
	 * @param sender
	 *            发送人
	 * @param recipient
	 *            接收人
	 * @param message
	 *            消息
	 * @return 是否成功
	 */
	@Override
	public boolean addSendOne2OneMessage(User sender, User recipient,
			Message message) {
		try {
			// 1、接收人匹配
			message.setUser(recipient);
			// Here the message user and the outbox owner are the recipient. The recipient-name
			// text is the sender's person name, and the delivery row is created for the sender's
			// id. A sender without a person throws and yields false.
			message.setRecipient(sender.getPerson().getName());

			// 2、设置创建时间
			message.setCreateDate(new Date());
			// 消息类型
			if (message.getSMessageType() == null || message.getSMessageType().getId() == null) {
				message.setSMessageType(new SMessageType(MESS_TYPE_OTHER));
			}

			// 3、保存消息
			saveObject(message);

			// 4、消息发件箱操作
			RMessageOutbox messageOutbox = new RMessageOutbox();
			messageOutbox.setMessage(message);
			messageOutbox.setUser(recipient);
			saveObject(messageOutbox);

			// 5、保存到收件箱或收藏夹
			saveToInboxOrFavorite(sender.getId(), message);
			return true;
		} catch (Exception e) {
			logger.error("一对一消息发送出错！", e);
			return false;
		}
	}

	/**
	 * 保存到收藏夹或收件箱
	 * 
	 * @param reveiceUserId
	 *            接收人ID
	 * @param message
	 *            消息
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void saveToInboxOrFavorite(Integer reveiceUserId, Message message)
			throws RuntimeException {
		// 1、判断是否保存到收藏夹
		String hqlColletor = "from MessageFavorfolder mf "
				+ "where mf.user.id = ? and mf.SMessageFilter.id != 1 order by mf.id DESC";
		// Loads the user's folders newest id first. When several folders match, the one with the
		// highest id wins.
		List collectorList = findObjectsByQuery(hqlColletor, reveiceUserId,
				Integer.MAX_VALUE);
		boolean isSave = false;
		MessageFavorfolder userCollector = null;
		for (Iterator itColletor = collectorList.iterator(); itColletor
				.hasNext();) {
			userCollector = (MessageFavorfolder) itColletor.next();
			// ---指定发送人
			if (userCollector.getSMessageFilter().getId() == MESS_FILTER_SENDER) {
				// A message with no user matches as id 0. senderList is wrapped in commas so only
				// whole ids match: "4,12" becomes ",4,12,", which contains ",12," but not ",2,".
				int senderId = 0;
				if (message.getUser() != null) {
					senderId = message.getUser().getId();// 投递的用户ID
				}
				String senders = "," + userCollector.getSenderList() + ",";
				if (senders.indexOf("," + senderId + ",") >= 0) {
					// 放入用户收藏夹
					isSave = true;
				}
			}
			// ---标题匹配
			if (!isSave && userCollector.getSMessageFilter().getId() == MESS_FILTER_TITLE) {
				// 标题
				if (matchesFavorTitle(userCollector, message)) {
					isSave = true;
				}
			}
			// 如果符合条件，则跳出循环
			if (isSave) {
				// Stops at the first matching folder, leaving userCollector pointing at it for the
				// favourite row.
				break;
			}
		}
		// Saved only in the inbox branch, so each user gets either a favourite row or an inbox
		// row, never both.
		RMessageInbox userReceive = new RMessageInbox();
		if (isSave) {
			// 用户收藏夹保存
			RMessageFavorite messageFavorite = new RMessageFavorite();
			messageFavorite.setMessage(message);
			messageFavorite.setMessageFavorfolder(userCollector);
			messageFavorite.setSMessageReadstatus(new SMessageReadstatus(
					MESS_STATUS_UNREAD));
			messageFavorite.setUser(new User(reveiceUserId));
			super.saveObject(messageFavorite);
		} else {
			userReceive.setMessage(message);
			userReceive.setUser(new User(reveiceUserId));
			userReceive.setSMessageReadstatus(new SMessageReadstatus(
					MESS_STATUS_UNREAD));
			super.saveObject(userReceive);
		}

	}

	/**
	 * 标题匹配是否成功
	 * 
	 * @param familyCollector 收藏对象
	 * @param message 消息
	 * @return 是否匹配成功
	 */
	private static boolean matchesFavorTitle(MessageFavorfolder familyCollector,
			Message message) {
		// A null title list matches nothing. Otherwise the message matches if its title contains
		// any non-empty comma-separated entry as a substring.
		String[] titleList = familyCollector.getTitleList() == null ? new String[0] : familyCollector.getTitleList()
				.split(",");
		boolean match = false;
		for (int i = 0; i < titleList.length; i++) {
			// Empty entries, such as those left by leading or doubled commas, are skipped, so
			// ",a,,b" checks only "a" and "b".
			if (titleList[i].length() > 0 && message.getTitle().indexOf(titleList[i]) >= 0) {
				match = true;
				break;
			}
		}
		return match;
	}

}
