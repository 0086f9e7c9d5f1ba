/*
 * Saves a message and delivers a copy to each recipient, either to the inbox or to one of the
 * recipient's favorite folders. addSendMailMessage saves the message first, and saveInOutBoxInfo
 * parses the recipient list into unique user ids. Each id goes to saveMessageForRecipient, which
 * tests the recipient's folder filters against the message's sender and title. Every delivered
 * copy starts with the not-read status.
 */
package com.torleto.service.impl;

import com.torleto.configclasses.MessageConfig;
import com.torleto.dao.CommonDao;
import com.torleto.domain.Message;
import com.torleto.domain.MessageFavorfolder;
import com.torleto.domain.RMessageFavorite;
import com.torleto.domain.RMessageInbox;
import com.torleto.domain.RMessageOutbox;
import com.torleto.domain.SMessageReadstatus;
import com.torleto.domain.User;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;

/**
 * 发送信息相关的抽象类
 * 
 */
public abstract class CommonSendMessageInterface {
	@Resource
	protected CommonDao commonDao;

	/**
	 * 保存信息及收件人信息
	 * 
	 * @param msg
	 * @param recipList
	 *            收件人列表，格式如 id:名称,
	 * @param delself
	 *            收件是否要排除发件人
	 */
	public void addSendMailMessage(Message msg, String recipList, boolean delself)
			throws RuntimeException {
		try {
			// A blank recipient list returns before the message itself is saved, so nothing at all
			// is written.
			if (!StringUtils.isNotBlank(recipList)) // 如果没有收件人直接返回
				return;
			commonDao.saveObject(msg);
			// saveSendBox is false on this path, so no outbox record is written for the sender.
			saveInOutBoxInfo(msg, recipList, delself, false);			
		} catch (Exception e) {
			// Checked exceptions from the DAO are rethrown wrapped in RuntimeException.
			throw new RuntimeException(e);
		}
	}

	/**
	 * 保存发件箱与收件信息
	 * 
	 * @param msg
	 * @param recipList
	 * @param delself
	 *            收件是否要排除发件人
	 * @param saveSendBox
	 *            是否保存发件箱
	 * @throws Exception
	 */
	protected void saveInOutBoxInfo(Message msg, String recipList, boolean delself, boolean saveSendBox)
			throws Exception {
		if (saveSendBox) { // 保存发件箱
			RMessageOutbox out = new RMessageOutbox();
			out.setMessage(msg);
			out.setUser(msg.getUser()); //发件人
			commonDao.saveObject(out);						
		}
		//保存收件信息
		Set<Integer> recIds = new HashSet<Integer>(); // 收件人id集合
		// 格式: id:名称,
		String ery[] = recipList.split(",");
		for (int j = 0; j < ery.length; j++) {
			String sery = ery[j].toString();
			if (StringUtils.isNotBlank(sery) && !sery.equals("null")) {
				int stri = Integer.parseInt(sery.split(":")[0]);
				recIds.add(stri);
			}
		}

		if (delself) { // 收件时要排除掉发件人
			// This needs msg.getUser() to be non-null whenever delself is true.
			recIds.remove(msg.getUser().getId()); // 删除掉发件人的id信息
		}
		// 可能要发给多个人，收信息
		Object[] arr = recIds.toArray();
		for (int i = 0; i < arr.length; i++) {
			//收信人
			saveMessageForRecipient((Integer)arr[i], msg);
		}
	}

	/**
	 * 保存收件人信息，符合收藏夹过滤条件的存入收藏夹，否则存入收件箱
	 * 
	 * @param reNode
	 * @param msg
	 * @throws Exception
	 */
	private void saveMessageForRecipient(Integer reNode,Message msg)
			throws Exception {
		StringBuilder hql = new StringBuilder();
		hql.append("from MessageFavorfolder mf where ");
		// Folders with filter id 1 are left out; the rest are tried newest id first, and the first
		// one that matches wins.
		hql.append("mf.user.id = ? and mf.SMessageFilter.id != 1 ");
		hql.append("order by mf.id DESC");
		List<MessageFavorfolder> list = commonDao.findObjectsByQuery(hql
				.toString(), reNode, Integer.MAX_VALUE);
		MessageFavorfolder messageFavorfolder = null;
		// 获取有用的收件箱
		boolean isBeyond = false;
		for (Iterator<MessageFavorfolder> i = list.iterator(); i.hasNext();) {
			messageFavorfolder = i.next();
			if (messageFavorfolder.getSMessageFilter().getId().equals(
					MessageConfig.MESS_FILTER_SENDER)) {
				int uId = msg.getUser() != null ? msg.getUser().getId() : 0;
				// Both sides are wrapped in commas so only whole ids match: sender 3 is found in
				// ",13,3," but not in ",13,23,". A message without a sender is checked as id 0.
				isBeyond = (new StringBuilder().append(",").append(
						messageFavorfolder.getSenderList()).append(",")
						.toString()).indexOf(new StringBuilder().append(",")
						.append(uId).append(",").toString()) >= 0;
				if (isBeyond)
					break;
			}
			if (messageFavorfolder.getSMessageFilter().getId().equals(
					MessageConfig.MESS_FILTER_TITLE)) {
				if (matchesTitleFilter(messageFavorfolder, msg)) {
					isBeyond = true;
					break;
				}
			}
		}
		if (isBeyond) { // 符合过滤条件，存入该收藏夹
			RMessageFavorite favorite = new RMessageFavorite();
			favorite.setMessage(msg);
			// messageFavorfolder still holds the folder that matched, because the loop breaks as
			// soon as isBeyond becomes true.
			favorite.setMessageFavorfolder(messageFavorfolder);
			favorite.setSMessageReadstatus(new SMessageReadstatus(
					MessageConfig.MESS_STATUS_NOTREAD));
			favorite.setUser(new User(reNode));
			commonDao.saveObject(favorite);
		} else {
			RMessageInbox inbox = new RMessageInbox();
			inbox.setMessage(msg);
			inbox.setUser(new User(reNode)); //收件人
			inbox.setSMessageReadstatus(new SMessageReadstatus(
					MessageConfig.MESS_STATUS_NOTREAD));
			commonDao.saveObject(inbox);
		}
		
	}

	/**
	 * Plain substring match on the title for each non-empty comma-separated keyword; a null keyword list
	 * never matches.
	 */
	private static boolean matchesTitleFilter(MessageFavorfolder mf, Message m) {
		String[] keys = mf.getTitleList() == null ? new String[0] : mf
				.getTitleList().split(",");
		for (int i = 0; i < keys.length; i++) {
			// m.getTitle() must be non-null whenever the folder has a non-empty keyword.
			if (keys[i].length() > 0 && m.getTitle().indexOf(keys[i]) >= 0) {
				return true;
			}
		}
		return false;
	}
}
