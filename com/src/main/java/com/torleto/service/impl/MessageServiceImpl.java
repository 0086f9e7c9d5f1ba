/*
 * Manages an internal mailbox in which each Message reaches a user through per-box link rows
 * (inbox, outbox, draft, trash, favorite), most of which carry that user's read status. Listing
 * builds HQL from search and filter JSON, rewrites a shared "message" alias to each box's link
 * alias and turns link rows back into Message objects with a per-user read status. Deleting always
 * collects each message's status first, then removes the link rows and, when asked, re-creates
 * them in the trash with that status. Purging the trash drops Message rows and their uploaded
 * attachments once no link table refers to them. All persistence goes through the inherited
 * commonDao.
 */
package com.torleto.service.impl;

import com.torleto.Core.JsonPage;
import com.torleto.Core.extTree.ExtJsonTree;
import com.torleto.action.MessageAction;
import com.torleto.beans.MessReadCounts;
import com.torleto.configclasses.MessageConfig;
import com.torleto.domain.ExternalMailboxSetting;
import com.torleto.domain.Message;
import com.torleto.domain.MessageFavorfolder;
import com.torleto.domain.Person;
import com.torleto.domain.RMessageDraft;
import com.torleto.domain.RMessageFavorite;
import com.torleto.domain.RMessageFile;
import com.torleto.domain.RMessageInbox;
import com.torleto.domain.RMessageOutbox;
import com.torleto.domain.RMessageTrash;
import com.torleto.domain.SFileType;
import com.torleto.domain.SMessageReadstatus;
import com.torleto.domain.SMessageType;
import com.torleto.domain.User;
import com.torleto.enums.FileType;
import com.torleto.service.MessageService;
import com.torleto.utils.BlankUtil;
import com.torleto.utils.CommonTools;
import com.torleto.utils.ConfigUtil;
import com.torleto.utils.DateUtil;
import com.torleto.utils.FileUtil;
import com.torleto.utils.JsonUtil;
import com.torleto.utils.SendMailUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.JtyLogger;
import org.springframework.stereotype.Service;

/**
 * Spring service bean that combines the box queries, moves between boxes, badge counts,
 * favorite-folder upkeep and external mailbox settings; it keeps no per-request state of its own,
 * and every method works through the inherited commonDao and the inherited saveInOutBoxInfo.
 */
@Service("messageService")
public class MessageServiceImpl  extends CommonSendMessageInterface implements MessageService {
	/**
	 * The logger is registered under MessageAction's class, not this one, so this service's
	 * entries appear under that category with the given label.
	 */
	private static JtyLogger logger = JtyLogger.getLogger(MessageAction.class,"信箱");
	/**
	 * 获取未读消息数
	 */
	@SuppressWarnings("unchecked")
	public long getMessageUnreadCount(Integer userId){
		 // Adds two separate counts: inbox links with read status 1 (unread) and favorite links
		 // with status 1; unread messages sitting in the trash are not included. For example, 4
		 // unread in the inbox plus 2 unread in folders returns 6.
		 return commonDao.getResultCountByHql("select count(rmi.id) from RMessageInbox rmi where rmi.SMessageReadstatus.id = 1 and rmi.user.id = ?", userId) + commonDao.getResultCountByHql("select count(rmf.id) from RMessageFavorite rmf where rmf.SMessageReadstatus.id = 1 and rmf.user.id = ?", userId);
	}
	
	/**
	 * 查看消息
	 */
	@SuppressWarnings("unchecked")
	public JsonPage readMessageInfo(Integer messageId, User user) throws Exception {
		// The result carries the message as the only item in root and, when there are attachments,
		// a nested page in objCondition.
		JsonPage jsonPage  =  new JsonPage();
		Message message = commonDao.getObject(messageId, Message.class);
		// Marking happens before the message is returned, so opening a message is what flips its
		// link row to read in the first box that holds it.
		markMessagesRead(message, user);
		// Integer.MAX_VALUE is passed as the row limit throughout this class so that every
		// matching row is returned.
		List<RMessageFile> rMessageFiles = commonDao.findObjectsByQuery("from RMessageFile rmf where rmf.message.id = ?", messageId, Integer.MAX_VALUE);
		// With no attachments, objCondition is left unset, so callers must treat it as optional.
		if(!rMessageFiles.isEmpty()){
		  JsonPage jsonPage2  =  new JsonPage();
		  jsonPage2.setRoot(rMessageFiles);
		  jsonPage2.setTotalProperty(rMessageFiles.size());
		  jsonPage.setObjCondition(jsonPage2);
		}
		jsonPage.getRoot().add(message);
		return jsonPage;
	}
	
 ////////////////////////////收信，发信，草稿部分//////////////////////////////////////////////////////////////////////////////////////////////////////
    
	/**
	 * 处理好Message中的recipientIds，ccIds，bccIds传到前台，然后发送邮件
	 * @param messageId
	 * @param user
	 * @param jsonPage
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public JsonPage getDraftMessageInfo(Integer messageId, User user, JsonPage jsonPage) throws Exception{
		//处理Message中的recipientIds，ccIds，bccIds传到前台
		StringBuffer conditions = new StringBuffer();
		// Builds a JavaScript-style object literal with single quotes, holding the raw "id:name"
		// strings, before the fields are rewritten to display names below.
		conditions.append("{");
		// Only the first root item is used; an empty page is returned unchanged.
		if(!jsonPage.getRoot().isEmpty()){
			Message message = (Message) jsonPage.getRoot().get(0);
			if(!BlankUtil.isBlank(message.getRecipient())){
				conditions.append("'recipientIds':'").append(message.getRecipient()).append("',");
			}
			if(!BlankUtil.isBlank(message.getCc())){
				conditions.append("'ccIds':'").append(message.getCc()).append("',");
			}
			if(!BlankUtil.isBlank(message.getBcc())){
				conditions.append("'bccIds':'").append(message.getBcc()).append("',");
			}
			// Each appended entry ends with a comma, so the last comma is dropped before closing
			// the brace. For example, recipient "3:A,5:B" alone gives {'recipientIds':'3:A,5:B'};
			// with no recipients at all, conditions stays unset.
			if(!conditions.toString().equals("{")){//有条件时才赋值
				conditions.deleteCharAt(conditions.length() - 1);
				conditions.append("}");
				jsonPage.setConditions(conditions.toString());
			}
			
			//只显示名字
			message.setRecipient(getRecipientNames(message.getRecipient()));
			message.setCc(getRecipientNames(message.getCc()));
			message.setBcc(getRecipientNames(message.getBcc()));
		}
		return jsonPage;
	}
	 
	/**
	 * 根据消息，用户名更改状态
	 * 如果用户收件箱中存在该消息，则先改变收件箱中的状态
	 * 若不存在第一步在查看收藏箱，第二步查看回收箱，改变里面的值
	 * @param message
	 * @param user
	 * @throws Exception 
	 */
	@SuppressWarnings("unchecked")
	private void markMessagesRead(Message message, User user) throws Exception {
		// Named parameters shared by the three box queries below.
		Map<String, Object> params = new HashMap<String, Object>();
	    params.put("userId",user.getId());
	    params.put("messageId",message.getId());
		// Starts empty so that, if no box matches, the later check sees an empty list and nothing
		// is updated.
		List<?> objectList = new ArrayList<SMessageReadstatus>();
		// One status instance is shared by every row that gets updated.
		SMessageReadstatus sMessageReadstatus = new SMessageReadstatus(MessageConfig.MESS_STATUS_READED);
		// Search order is inbox, then favorite, then trash; the index i left by the loop picks the
		// cast in the switch below, so the array order and the case numbers must stay in step.
		String[] objectsNameArray = new String[]{"RMessageInbox","RMessageFavorite","RMessageTrash"};
		int i = 0;
		// The loop stops at the first box with rows; if none match, i ends at 3 and the list is
		// empty, so no case runs.
		for(;i<objectsNameArray.length;i++){
			String hql = "from " + objectsNameArray[i] + " rm where rm.user.id = :userId and rm.message.id = :messageId";
			objectList = commonDao.findObjectsByQueryNamedParam(hql, params, Integer.MAX_VALUE);
			if(!objectList.isEmpty())
				break;
		}
		if(!objectList.isEmpty()){
			for(int k = 0;k < objectList.size(); k++){
				switch(i){
				case 0://inbox
					RMessageInbox rMessageInbox = (RMessageInbox)objectList.get(k);
					rMessageInbox.setSMessageReadstatus(sMessageReadstatus);
					break;
				case 1://favorite
					RMessageFavorite rMessageFavorite = (RMessageFavorite)objectList.get(k);
					rMessageFavorite.setSMessageReadstatus(sMessageReadstatus);
					break;
				case 2://trashbox
					RMessageTrash rMessageDraft = (RMessageTrash)objectList.get(k);
					rMessageDraft.setSMessageReadstatus(sMessageReadstatus);
					break;
				}
			}
			// Only rows from a single box are updated, even if the same message also has links in
			// a later box.
			commonDao.batchUpdate(objectList);
		}
	}

	/**
	 * 列出信息
	 * @param boxType:消息箱类别
	 * @param user：
	 * @param filterText：附加条件
	 * @param searchText：查找条件
	 * JsonPage.condition：保存相应的附加值，一般使用的是filter作了处理
	 */
	public JsonPage listMessages(JsonPage jsonPage,
			String boxType, 
			User user, 
			String filterText, 
			String searchText) 
			throws Exception {
		// The map is passed on to every branch below and may gain keys there (favoriteId,
		// messType).
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId",user.getId());
		// Stays empty when searchText is blank, so the branch queries then get no extra HQL.
		String filter = "";
		
		/****************************  参数处理=====start=====  ****************************/
		/** 查找条件 */
		if(!BlankUtil.isBlank(searchText)){
			// searchText is a JSON object with optional keywords, personName and timeRange (a day
			// count).
			Map<String,Object> aMap = JsonUtil.getMapFromJson(searchText);
			String keywords = getTrimmedParam(aMap, "keywords");
			String personName = getTrimmedParam(aMap, "personName");
			String timeRange = getTrimmedParam(aMap, "timeRange");//最近timeRange天
			//处理时间段
			Date startTime = null;
			Date endTime = null;
			if(!BlankUtil.isBlank(timeRange)){
				// A non-numeric timeRange makes Integer.valueOf throw, which leaves this method.
				int pastDays = Integer.valueOf(timeRange);
				Calendar calendar = GregorianCalendar.getInstance();
				calendar.setTime(new Date());//当前日期
				StringBuffer endTimeS = new StringBuffer();
				// Calendar.MONTH is zero-based, hence the +1 when writing the month into the
				// string.
				endTimeS.append(calendar.get(Calendar.YEAR)).append("-").
						 append(calendar.get(Calendar.MONTH) + 1).append("-")
						 .append(calendar.get(Calendar.DAY_OF_MONTH))
						 .append(" 23:59:59");
				// Going back pastDays-1 days makes today count as one of the days: timeRange "7"
				// gives a start six days earlier at 00:00:00 and an end today at 23:59:59, while
				// "1" covers only today.
				calendar.add(Calendar.DAY_OF_MONTH, - (pastDays -1));//往前推 pastDays-1 天
				StringBuffer startTimeS = new StringBuffer();
				startTimeS.append(calendar.get(Calendar.YEAR)).append("-")
				 		  .append(calendar.get(Calendar.MONTH) + 1).append("-")
				 		  .append(calendar.get(Calendar.DAY_OF_MONTH))
				 		  .append(" 00:00:00");
               		
				// Both bounds are turned back into Dates by DateUtil with the pattern shown.
				Date[] pastDaysArr = new Date[]{DateUtil.parse(startTimeS.toString(), "yyyy-MM-dd hh:mm:ss"), DateUtil.parse(endTimeS.toString(), "yyyy-MM-dd hh:mm:ss")};
				startTime = pastDaysArr[0];
				endTime = pastDaysArr[1];
			}
			// startTime stays null when timeRange is blank, and convertConditions uses that null
			// to leave out the date clause.
			params.put("startTime", startTime);
			params.put("endTime", endTime);
			//处理关键字
			if(!BlankUtil.isBlank(keywords)){
				// Wraps the text in % for a LIKE match; the empty string is the marker
				// convertConditions reads as "no keyword filter".
				params.put("keywords", "%" + keywords + "%");
			}else {
				params.put("keywords", "");
			}
			//处理人员名称
			if(!BlankUtil.isBlank(personName)){
				// Same % wrapping and empty-string marker as for keywords, applied to the person
				// filter.
				params.put("personName", "%" + personName + "%");
			}else{
				params.put("personName", "");
			}
			//筛选条件
			filter = convertConditions(params, boxType);
		}
		/** 筛选条件处理 */
		/**===========附加条件处理============**/
		short boxTypeCode = getBoxTypeCode(boxType);
		
		switch(boxTypeCode){
			case MessageConfig.BOXTYPE_INBOX://收件箱
				jsonPage = listInboxMessages(jsonPage, filterText, params, filter);
				break;
			case MessageConfig.BOXTYPE_OUTBOX://发件箱---已发送
				// Each box rewrites the bare "message" alias in filter to its own path. replaceAll
				// replaces every occurrence, so the filter text may use "message" only as that
				// alias. The query selects the Message itself, so root already holds Message
				// objects.
				jsonPage = commonDao.getPageByHqlNamedParam("select rmo.message from RMessageOutbox rmo where rmo.user.id = :userId " + filter.replaceAll("message", "rmo.message") +	" order by rmo.message.createDate desc", (HashMap<String, Object>)params, jsonPage.getLimit(), jsonPage.getStart());
				break;
			case MessageConfig.BOXTYPE_DRAFT://草稿箱
				// Drafts select Message objects too, and prepareDraftMessages then swaps recipient
				// ids for names and marks each as not sent.
				jsonPage = commonDao.getPageByHqlNamedParam("select rmd.message from RMessageDraft rmd where rmd.user.id = :userId " + filter.replaceAll("message", "rmd.message") + " order by rmd.message.createDate desc", (HashMap<String, Object>)params, jsonPage.getLimit(), jsonPage.getStart());
				List<Message> oldMessageList = jsonPage.getRoot();
				List<Message> newMessageList = prepareDraftMessages(oldMessageList);
				jsonPage.setRoot(newMessageList);
				break;
			case MessageConfig.BOXTYPE_TRASH://回收箱
				jsonPage = listTrashMessages(jsonPage, params, filter);
				break;
			case MessageConfig.BOXTYPE_FAVORITE://收藏箱
				// The favorite folder id is read from the page's conditions string, so callers
				// must put a numeric folder id there for this box; anything else makes
				// Integer.valueOf throw.
				jsonPage = listFavoriteMessages(jsonPage, Integer.valueOf(jsonPage.getConditions()), params, filter);
				break;
			case MessageConfig.BOXTYPE_OUTBOX_ALL:
				//已发送及草稿
				jsonPage = listOutboxAllMessages(jsonPage, params, filter);
				break;
		}
		// Success is set on whichever page the branch returned.
		jsonPage.setSuccess(true);
		return jsonPage;
	}

	/**
	 * 根据查找参数和消息箱类别拼接筛选条件
	 * @param params 已处理好的查找参数
	 * @param boxType 消息箱类别
	 * @return 筛选条件
	 */
	private static String convertConditions(Map<String, Object> params, String boxType){
		// Builds HQL fragments against a bare "message" alias that callers later rewrite to their
		// own path. It reads the keywords and personName entries with equals, so both must be
		// present in params.
		StringBuffer conditions = new StringBuffer();
		if(!params.get("keywords").equals("")){
			conditions.append(" and message.title like :keywords ");
		}
		// Which columns personName is matched against depends on the box: the sender's person name
		// for inbox and favorites, recipient or cc for sent and draft boxes, and all three for the
		// trash.
		boolean hasPersonName = !params.get("personName").equals("");
		switch(getBoxTypeCode(boxType)){
			case MessageConfig.BOXTYPE_INBOX://收件箱
			case MessageConfig.BOXTYPE_FAVORITE://收藏箱：按发件人
				if(hasPersonName){
					conditions.append(" and message.user.person.name like :personName ");
				}
				break;
			case MessageConfig.BOXTYPE_OUTBOX://已发送
			case MessageConfig.BOXTYPE_DRAFT://草稿箱
			case MessageConfig.BOXTYPE_OUTBOX_ALL://已发送及草稿：按收件人、抄送
				if(hasPersonName){
					conditions.append(" and (message.recipient like :personName or message.cc like :personName) ");
				}
				break;
			case MessageConfig.BOXTYPE_TRASH://回收箱：按抄送、发件人、收件人
				if(hasPersonName){
					conditions.append(" and (message.cc like :personName or message.user.person.name like :personName or message.recipient like :personName) ");
				}
				break;
		}
		// listMessages sets startTime and endTime together, so checking startTime alone is enough
		// to decide whether both bounds are bound.
		if(params.get("startTime") != null){
			conditions.append(" and message.createDate >= :startTime and message.createDate <=:endTime ");
		}
		return conditions.toString();
	}

	/**
	 * 列出回收站消息
	 * @param aJsonPage
	 * @param params
	 * @param filter
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	private JsonPage listTrashMessages(JsonPage aJsonPage,
			Map<String, Object> params, String filter) throws Exception {
		// Queries link rows rather than messages, because the read status lives on the link row.
		String hql = "from RMessageTrash rmt where rmt.user.id = :userId " + filter.replaceAll("message", "rmt.message") + " order by rmt.message.createDate desc";
		// Paging comes from the incoming page's limit and start; the returned page's root is then
		// replaced with Message objects.
		JsonPage jsonPage = commonDao.getPageByHqlNamedParam(hql, params, aJsonPage.getLimit(), aJsonPage.getStart());
		List<?> rTrashList = jsonPage.getRoot();
		Message message = null;
		List<Message> list = new ArrayList<Message>();
		for(Iterator<?> it = rTrashList.iterator();it.hasNext();){
			RMessageTrash rMessageTrash = (RMessageTrash) it.next();
			message = rMessageTrash.getMessage();
			// The recipient field becomes display names, so the page shows names rather than
			// "id:name" pairs.
			message.setRecipient(getRecipientNames(message.getRecipient()));
			//处理已读状态
			message.setReadStatus(rMessageTrash.getSMessageReadstatus().getId());
			list.add(message);
		}
		jsonPage.setRoot(list);
		return jsonPage;
	}
	
	/**
	* 从收藏夹树中查询一个特定用户的所有收藏夹（文件夹）
	*/
	@SuppressWarnings("unchecked")
	public JsonPage listFavoriteTreeForUser(Integer userId)
			throws Exception {
		// Produces one leaf node per folder of the user; the folders are not nested.
		JsonPage jsonPage = new JsonPage();
		List<MessageFavorfolder> list = commonDao.findObjectsByQuery("from MessageFavorfolder mff where mff.user.id = ?", userId, Integer.MAX_VALUE);
		ExtJsonTree lfj = null;
		for(MessageFavorfolder mfo : list){
			lfj = new ExtJsonTree();
			lfj.setId(mfo.getId().toString());//一层菜单的Id
			StringBuffer text = new StringBuffer(mfo.getFolderName());
			// The node text is HTML: folder name followed by "(unread/total)" in bold blue. For
			// example, 3 unread of 10 gives "name(3/10)".
			text.append("<font color='blue'>");
			//在收藏夹文件夹后追加未读消息/总消息
			text.append("(<b>");
			// Each count span gets an id built from the folder id. Unread and total cost two count
			// queries per folder.
			text.append("<span style = 'color:blue;' id = 'message_favorite_" + mfo.getId() + "'>")
			    .append(countFavoriteMessages(mfo.getId(), false)).append("/")
				.append(countFavoriteMessages(mfo.getId(), true)).append("</span>");
			text.append("</b>)");
			text.append("</font>");
			lfj.setText(text.toString());
			lfj.setLeaf(true);
			lfj.setIconCls("leaf_message_folder");
			lfj.setExpandable(false);
			jsonPage.getRoot().add(lfj);
		}
		return jsonPage;
	}
	

	/**
	 * 将消息移到收藏箱中的执行方法
	 * messageIds 要移动的消息id数组
	 * folderId 收藏箱中的文件夹id
	 */
	public boolean addFavMessageByDrag(String boxType,String messageIds, int folderId) throws Exception {
		//取得该收藏夹的用户是谁
		MessageFavorfolder folder = commonDao.getObject(folderId, MessageFavorfolder.class);
		User user = folder.getUser();//用户对象
		Map<Integer,SMessageReadstatus> statusList = new HashMap<Integer,SMessageReadstatus>();
		// Statuses must be collected before the delete below, because that delete removes the link
		// rows they are read from.
		collectReadStatuses(boxType, messageIds, user, statusList);
		// toTrashBox is false, so the source links are removed without a trash copy, which makes
		// this a move rather than a delete.
		deleteMessages(messageIds, user, boxType, false);
		//批量创建消息与收藏夹之间的关系对象,并执行
		String[] messageIdArr = messageIds.split(",");
		List<RMessageFavorite> rFavoriteList = new ArrayList<RMessageFavorite>();
		RMessageFavorite rmf = null;
		Integer messIds = null;
		for(String messageId : messageIdArr){
			messIds = Integer.valueOf(messageId);//消息id
			rmf = new RMessageFavorite();
			// A Message holding only the id is enough to set the reference; the message is not
			// loaded.
			rmf.setMessage(new Message(messIds));//持久化对象
			rmf.setMessageFavorfolder(folder);
			rmf.setUser(user);
			// Carries over the status from the source box (for example sent or not-sent for outbox
			// and draft sources); ids missing from the map get a null status.
			rmf.setSMessageReadstatus(statusList.get(messIds));
			rFavoriteList.add(rmf);
		}
		if(!rFavoriteList.isEmpty()){
			commonDao.batchSave(rFavoriteList);
		}
		return true;
	}

	/**
	 * 只在收藏箱间移动
	 * 修改RMessageFavorite对象中的数据，从收藏夹一 修改到 收藏夹二
	 * fromFavoriteId ：原ot列表中取出的favoritefolderId
	 * messageIds : 要修改的内容；
	 * toFavoriteId ：被赋值的favoritefolderId
	 */
	@SuppressWarnings("unchecked")
	public boolean modifyFavMessByDrag(int fromFavoriteId, String messageIds, int toFavoriteId)throws Exception {
		// Moves favorite links between folders by changing the folder reference on existing rows
		// instead of deleting and re-creating them.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("favoriteId",fromFavoriteId);
		// The comma-separated id string is turned into an Integer array for the IN clause.
		params.put("messageIds",CommonTools.stringToObjectArr(messageIds, ",", Integer.class));
		List<RMessageFavorite> list = commonDao.findObjectsByQueryNamedParam("from RMessageFavorite rmf where rmf.messageFavorfolder.id = :favoriteId and rmf.message.id in (:messageIds)", params, Integer.MAX_VALUE);
		// The target folder is referenced by id only; it is not loaded or checked here.
		MessageFavorfolder messageFavorfolder = new MessageFavorfolder(Integer.valueOf(toFavoriteId));
		RMessageFavorite rMessageFavorite = null;
		for (int i = 0; i < list.size(); i++) {
			rMessageFavorite = list.get(i);
			rMessageFavorite.setMessageFavorfolder(messageFavorfolder);
			list.set(i, rMessageFavorite);
		}
		// Only links found in the source folder are updated; ids not in that folder are ignored.
		commonDao.batchUpdate(list);
		return true;
	}

////////////////////////////////////////////////////////////////////////////////////////////////////////////	
		
 	 private long countFavoriteMessages(Integer favoriteId, boolean all) throws Exception {
		// With all false, only status 1 (unread) links are counted; with all true, every link in
		// the folder is counted. The -1 initial value is always overwritten by the query result.
		String hql = "select count(rmf.id) from RMessageFavorite rmf where rmf.messageFavorfolder.id = ?";
		long count = -1L;
		if(!all){
			hql += " and rmf.SMessageReadstatus.id = 1";
		}
		count = commonDao.getResultCountByHql(hql, favoriteId);
		return count;
	 }
	
	 /**
	  * 收集消息的状态
	  * @param boxType:箱子的类型
	  * @param messageIds：保存的消息Id
	  * @param user：用户
	  * @param statusList：状态的列表
	  * @throws Exception
	  */
	 @SuppressWarnings("unchecked")
	private void collectReadStatuses(String boxType, String messageIds, User user, Map<Integer,SMessageReadstatus> statusList) throws Exception {
	    //根据箱子的类型来处理
		short boxTypeCode = getBoxTypeCode(boxType);
		// Fills statusList with message id to status, according to the box the messages are
		// leaving. Callers use it to give the trash or favorite links they create the right
		// status.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", user.getId());
		params.put("messageIds", CommonTools.stringToObjectArr(messageIds, ",", Integer.class));
		// Shared tail for the three box queries that read status from existing link rows; only ids
		// that actually have a link for this user get an entry.
		String hqlPart = " rm where rm.message.id in (:messageIds) and rm.user.id = :userId";
		Integer esMessageId = null;
		switch(boxTypeCode){
			case MessageConfig.BOXTYPE_INBOX://收件箱
				for(RMessageInbox rm: (List<RMessageInbox>)commonDao.findObjectsByQueryNamedParam("from RMessageInbox " + hqlPart, params, Integer.MAX_VALUE)){
					esMessageId = rm.getMessage().getId();
					statusList.put(esMessageId, rm.getSMessageReadstatus());
				}
				break;
			case MessageConfig.BOXTYPE_OUTBOX://发件箱
				// Sent messages carry no stored per-user status, so every given id is marked as
				// sent without a query.
				String[] msges = messageIds.split(",");
				for(String msgId: msges){
					statusList.put(Integer.valueOf(msgId), new SMessageReadstatus(MessageConfig.MESS_STATUS_SENDED));
				}
				break;
			case MessageConfig.BOXTYPE_DRAFT://草稿箱
				// Drafts are likewise marked as not sent without a query.
				String[] messeges = messageIds.split(",");
				for(String msgId: messeges){
					statusList.put(Integer.valueOf(msgId), new SMessageReadstatus(MessageConfig.MESS_STATUS_NOTSENDED));
				}
				break;
			case MessageConfig.BOXTYPE_TRASH://回收箱
				for(RMessageTrash rm: (List<RMessageTrash>)commonDao.findObjectsByQueryNamedParam("from RMessageTrash " + hqlPart, params, Integer.MAX_VALUE)){
					esMessageId = rm.getMessage().getId();
					statusList.put(esMessageId, rm.getSMessageReadstatus());
				}
				break;
			case MessageConfig.BOXTYPE_FAVORITE://收藏箱
				for(RMessageFavorite rm: (List<RMessageFavorite>)commonDao.findObjectsByQueryNamedParam("from RMessageFavorite " + hqlPart, params, Integer.MAX_VALUE)){
					esMessageId = rm.getMessage().getId();
					statusList.put(esMessageId, rm.getSMessageReadstatus());
				}
				break;
			case MessageConfig.BOXTYPE_OUTBOX_ALL://已发送及草稿
				// The combined sent-and-draft view mixes ids from both boxes, so both tables are
				// queried with the same ids.
				Map<String, Object> params2 = new HashMap<String, Object>();
				params2.put("messageIds", CommonTools.stringToObjectArr(messageIds, ",", Integer.class) );	
				params2.put("userId", user.getId());
				
				//消息已发送
				List<RMessageOutbox> outList = commonDao.findObjectsByQueryNamedParam("from RMessageOutbox rmo where rmo.user.id=:userId and rmo.message.id in (:messageIds)", params2, Integer.MAX_VALUE);
				if(!outList.isEmpty()){
					for(RMessageOutbox rm: outList){
						esMessageId = rm.getMessage().getId();
						statusList.put(esMessageId, new SMessageReadstatus(MessageConfig.MESS_STATUS_SENDED));
					}
				}
				//草稿箱中的消息
				List<RMessageDraft> dreftList = commonDao.findObjectsByQueryNamedParam("from RMessageDraft rmd where rmd.user.id=:userId and rmd.message.id in (:messageIds)", params2, Integer.MAX_VALUE);
				if(!dreftList.isEmpty()){
					for(RMessageDraft rm: dreftList){
						esMessageId = rm.getMessage().getId();
						statusList.put(esMessageId, new SMessageReadstatus(MessageConfig.MESS_STATUS_NOTSENDED));
					}
				}
				break;
			default://全部
				// Any other code marks every given id as read.
				String[] msges2 = messageIds.split(",");
				for(String msgId: msges2){
					statusList.put(Integer.valueOf(msgId), new SMessageReadstatus(MessageConfig.MESS_STATUS_READED));
				}
				break;
		}
	 }
	 
	 /**
	  * 批量处理接收者的名称
	  * @param messageList
	  * @return
	  * @throws Exception
	  */
	 private List<Message> prepareDraftMessages(List<Message> messageList) throws Exception{
		 // Changes each message in place and returns the same list object, so callers that append
		 // to the result also grow the list they passed in.
		 Message message = null;
		 int i = 0;
		 for(Iterator<Message> it = messageList.iterator();it.hasNext();){
			 message = it.next();
			 message.setRecipient(getRecipientNames(message.getRecipient()));
			 message.setReadStatus(MessageConfig.MESS_STATUS_NOTSENDED);
			 // set does not change the list's size, so it does not interrupt the iterator; it puts
			 // back the same object it just changed.
			 messageList.set(i++, message);
		 }
		 return messageList;
	 }
	 
	 /**
	  * 显示接收人的名字
	  * @param recipientIds：id:名字，id:名字
	  * @return
	  * @throws Exception
	  */
	 @SuppressWarnings("unchecked")
	private String getRecipientNames(String recipientIds) throws Exception{
		 // Blank input gives an empty string, not null.
		 if(BlankUtil.isBlank(recipientIds)){
			 return "";
		 }else if(recipientIds.split(":").length < 2){//没有:的时候，只有数据执行
			 return recipientIds; 
		 }else{
			 StringBuffer buffer = new StringBuffer();
			 // Each comma-separated "id:name" item contributes only its id; for example "3:A,5:B"
			 // yields ids 3 and 5.
			 String [] recipientS = recipientIds.split(",");
			 for (int i = 0; i < recipientS.length; i++) {
				 String recipientItem = recipientS[i].toString();
				 buffer.append(recipientItem.split(":")[0].toString()).append(",");//id组装
			 }
			 Map<String, Object> params = new HashMap<String, Object>();
			 // Drops the trailing comma before turning the ids into an Integer array for the IN
			 // clause.
			 params.put("userIds", CommonTools.stringToObjectArr(buffer.substring(0, buffer.length() - 1), ",", Integer.class));
			 // The ids are looked up as User ids and the names come from each user's person. Names
			 // follow the query's result order, not the input order, and ids with no user are
			 // dropped.
			 List<User> userList = commonDao.findObjectsByQueryNamedParam("from User user where user.id in (:userIds)", params, Integer.MAX_VALUE);//得到用户列表
			 StringBuffer recipientResult = new StringBuffer();
			 for (Iterator<User> it = userList.iterator(); it.hasNext();) {
				 User user = it.next();
				 recipientResult.append(user.getPerson().getName()).append(",");
			 }
			 // Guards the comma removal when no users were found, which then returns an empty
			 // string.
			 if(recipientResult.length() > 0){
				 recipientResult.deleteCharAt(recipientResult.length()-1);
			 }
			 return recipientResult.toString();	
		 }
	 }
	 
	 /**
	  * 列出收藏箱中的消息,
	  * @param aJsonPage 分页对象
	  * @param favoriteId 收藏箱文件夹id
	  * @param params 参数
	  * @param filter 筛选条件
	  * @return
	  * @throws Exception 
	  */
	 @SuppressWarnings("unchecked")
	private JsonPage listFavoriteMessages(JsonPage aJsonPage, 
			int favoriteId,
			Map<String, Object> params,
			String filter) throws Exception {
		// Puts favoriteId into the caller's params map, so the map is changed for the rest of
		// listMessages.
		params.put("favoriteId", favoriteId);
		// Both the folder and the user must match, so one user's view never lists links owned by
		// someone else.
		String hql = "from RMessageFavorite rmf where rmf.messageFavorfolder.id = :favoriteId and rmf.user.id = :userId " + filter.replaceAll("message", "rmf.message") + " order by rmf.message.createDate desc";
		JsonPage jsonPage = commonDao.getPageByHqlNamedParam(hql, params, aJsonPage.getLimit(), aJsonPage.getStart());
		List<?> favoriteList = jsonPage.getRoot();
		Message message = null;
		List<Message> list = new ArrayList<Message>();
		for(Iterator<?> it = favoriteList.iterator();it.hasNext();){
			RMessageFavorite rMessageFavorite = (RMessageFavorite) it.next();
			message = rMessageFavorite.getMessage();
			// Read status comes from the favorite link, carried over from the box the message was
			// dragged out of.
			message.setReadStatus(rMessageFavorite.getSMessageReadstatus().getId());
			list.add(message);
		}
		jsonPage.setRoot(list);
		return jsonPage;
	 }
	 
	/**
	 * 列出所有已发消息，包含草稿
	 * @param aJsonPage 分页对象
	 * @param params 上面整理的中的参数
	 * @param filter 筛选条件
	 * @return
	 * @throws Exception 
	 */
	@SuppressWarnings("unchecked")
	private JsonPage listOutboxAllMessages(JsonPage aJsonPage,
			Map<String, Object> params, String filter) throws Exception {
		// Both boxes are loaded in full and merged in memory, because a single paged query cannot
		// span the two link tables.
		List<Message> oldMessageList = new ArrayList<Message>();
		List<RMessageDraft> reDraftList = commonDao.findObjectsByQueryNamedParam("from RMessageDraft rmd where rmd.user.id = :userId " + filter.replaceAll("message", "rmd.message") + " order by rmd.message.createDate desc",params, Integer.MAX_VALUE);
		if(!reDraftList.isEmpty()){
			Message msg = null;
			for(RMessageDraft rMessageDraft : reDraftList){
				msg = rMessageDraft.getMessage();
				// prepareDraftMessages also sets this status, and converts the draft recipients to
				// names.
				msg.setReadStatus(MessageConfig.MESS_STATUS_NOTSENDED);
				oldMessageList.add(msg);
			}
		}
		//将名字转化为人员名
		List<Message> newMessageList = prepareDraftMessages(oldMessageList);
		// Outbox messages are appended after the name conversion, so their recipient field keeps
		// its stored form. The merged list holds all drafts first and then all sent messages, each
		// group newest first, rather than one date order.
		List<RMessageOutbox> reOutList = commonDao.findObjectsByQueryNamedParam("from RMessageOutbox rmo where rmo.user.id = :userId " + filter.replaceAll("message", "rmo.message") + " order by rmo.message.createDate desc",params, Integer.MAX_VALUE);
		if(!reOutList.isEmpty()){
			Message message2 = null;
			for(RMessageOutbox rMessageOutbox: reOutList){
				message2 = rMessageOutbox.getMessage();
				message2.setReadStatus(MessageConfig.MESS_STATUS_SENDED);
				newMessageList.add(message2);
			}
		}
		List<Message> messageList = new ArrayList<Message>();
		int i = aJsonPage.getStart();
		// Copies the slice [start, start+limit) while it is within the list. For example, with 3
		// drafts and 5 sent, start 5 and limit 5 copies indexes 5 to 7, which are the 3rd to 5th
		// sent messages.
		while(!newMessageList.isEmpty() && i < aJsonPage.getStart() + aJsonPage.getLimit() && i < newMessageList.size()){
			messageList.add(newMessageList.get(i));
			i++;
		}
		aJsonPage.setRoot(messageList);
		// The total is the size of the merged list, so paging controls see drafts plus sent
		// messages.
		aJsonPage.setTotalProperty(newMessageList.isEmpty()?0:newMessageList.size());
		return aJsonPage;
	}

	/**
	 * 列出条件查询出的收件箱的列表
	 * @param aJsonPage
	 * @param filterText
	 * @param params
	 * @param filter
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	private JsonPage listInboxMessages(JsonPage aJsonPage, String filterText,
			Map<String, Object> params, String filter) throws Exception{
		// filterText is a JSON object with optional readStatus and messType, applied only to the
		// inbox.
		String inboxFilter = "";
		if(!BlankUtil.isBlank(filterText)){
			StringBuffer conditions = new StringBuffer();
			Map<String, Object> aMap = JsonUtil.getMapFromJson(filterText);
			String readStatus = getTrimmedParam(aMap, "readStatus");
			String messType = getTrimmedParam(aMap, "messType");
			if(!BlankUtil.isBlank(readStatus)){
				// Any non-blank readStatus other than "readed" filters for unread (id 1); "readed"
				// filters for id 2. The number is written straight into the HQL.
				int readStId = 1; // 未阅读:否则为已阅读
				if(readStatus.equals("readed")) readStId = 2;
				conditions.append(" and rmi.SMessageReadstatus.id = ").append(readStId);
			}
			if(!BlankUtil.isBlank(messType)){
				conditions.append(" and rmi.message.SMessageType.id = :messType");
				// The message type is bound as a Short parameter; a non-numeric value makes
				// Short.valueOf throw.
				params.put("messType", Short.valueOf(messType));
			}
			inboxFilter = conditions.toString();
		}
		//设置筛选条件
		String hql = "from RMessageInbox rmi where rmi.user.id = :userId " + inboxFilter + filter.replaceAll("message", "rmi.message") + " order by rmi.SMessageReadstatus.id asc,rmi.message.createDate desc";
		JsonPage jsonPage = commonDao.getPageByHqlNamedParam(hql, params, aJsonPage.getLimit(), aJsonPage.getStart());
		List<?> receivedList = jsonPage.getRoot();
		Message message = null;
		List<Message> list = new ArrayList<Message>();
		for(Iterator<?> it = receivedList.iterator();it.hasNext();){
			RMessageInbox rMessageInbox = (RMessageInbox) it.next();
			message = rMessageInbox.getMessage();
			message.setReadStatus(rMessageInbox.getSMessageReadstatus().getId());
			list.add(message);
		}
		jsonPage.setRoot(list);
		return jsonPage;
	}

	/**
	 * 转码
	 * @param boxType
	 * @return
	 */
	private static short getBoxTypeCode(String boxType){
		// Compares exact, case-sensitive names. Anything unmatched, including "" or
		// "RMessageDraft", falls through to the draft box, and a null boxType makes equals throw.
		short boxTypeCode = MessageConfig.BOXTYPE_INBOX;
		 if(boxType.equals("inbox")){//收件箱
			 boxTypeCode = MessageConfig.BOXTYPE_INBOX;
		 }else if(boxType.equals("outbox")){//已发送
			 boxTypeCode = MessageConfig.BOXTYPE_OUTBOX;
		 }else if(boxType.equals("favoritebox")){//收藏箱
			 boxTypeCode = MessageConfig.BOXTYPE_FAVORITE;
		 }else if(boxType.equals("trashbox")){//回收箱
			 boxTypeCode = MessageConfig.BOXTYPE_TRASH;
		 }else if(boxType.equals("outbox_all")){//已发送及草稿
			 boxTypeCode = MessageConfig.BOXTYPE_OUTBOX_ALL;
		 }else {//草稿箱
			 boxTypeCode = MessageConfig.BOXTYPE_DRAFT;
		 }
		return boxTypeCode;
	}
	
	/**
	 * A missing or null key gives "", and other values are turned into trimmed strings; for
	 * example a JSON number 7 becomes "7".
	 */
	private static String getTrimmedParam(Map<String, Object> aMap, String key){
		if(aMap.get(key)==null){
			return "";
		}
		return aMap.get(key).toString().trim();
	}
	
	///////////////////////////    二.    存信、存草稿    //////////////////////
	/**
	 * 把在线填报导入的接收人的名称 转化成这样的格式 id:name
	 * @param idStr ：接收人id
	 * @return id:name
	 */
	public String fileterRecipient(String idStr) {
		// Blank input returns null, while input whose ids all fail the lookup returns an empty
		// string.
		if(StringUtils.isBlank(idStr)){
			return null;
		}
		List<String> iList =new ArrayList<String>();
		String[] iArray=idStr.split(",");
		for(int i=0; i<iArray.length; i++){
			int id = 0;
			// Accepts both bare ids and "id:name" items; a supplied name is ignored and replaced
			// by the stored one. An item with more than one colon, or a non-numeric id, makes
			// parseInt throw.
			if(iArray[i].split(":").length == 2){
				id=Integer.parseInt((iArray[i].split(":")[0]));
			}else{
				id =Integer.parseInt(iArray[i]);
			}
			//根据id查询是否存在这个人
			List<Person> persons = (List<Person>) commonDao.findObjectsByQuery("from Person where id=?", id, 0);
			List<String> str =new ArrayList<String>();
			for(Person p : persons){
				str.add(p.getName());
			}
			// An item is kept only when exactly one person matches, so unknown ids drop out. For
			// example, "4,7:x" with persons 4 and 7 named A and B gives "4:A,7:B".
			if(str.size()==1){
				iList.add((id+":"+str.get(0)));
			}
		}
		StringBuffer sb =new StringBuffer();
		// Joins the kept items with commas and no trailing separator.
		for(int i=0; i<iList.size(); i++){
			sb.append(iList.get(i));
			if(i<iList.size()-1){
				sb.append(",");
			}
		}		
		return sb.toString();
	}
	
	/**
	 * 存消息或存草稿--两用
	 * @param message ：消息体
	 * @param isDraft ：if true 存草稿 else if false 存一般
	 * @param box ："发信" or "收信"
	 * @param attachments : 外部文件信息
	 * @param attachmentsName ： 外部文件信息
	 * @param uploadDir  ：上传文件地址
	 * @param attachmentSFile ： 知识库文件信息
	 * @param sendFlag ：true在原消息上追加信息，fasle在原消息上拷贝
	 * @throws RuntimeException 
	 */
	@Override
	public void addMailMessage(Message message, boolean isDraft,
			String box, List<File> attachments, List<String> attachmentsName,
			String uploadDir, String attachmentSFile, boolean sendFlag) 
			throws RuntimeException {
		// Everything runs in one try block, and any exception is rethrown wrapped in a
		// RuntimeException.
		try{
			// The creation date is reset to now on every save, including when an existing draft is
			// saved again.
			message.setCreateDate(new Date());
			// Messages with no type, or with a type object that has no id, default to the mail
			// type.
			if((message.getSMessageType() == null || message.getSMessageType().getId() == null)){
				message.setSMessageType(new SMessageType(MessageConfig.MESS_TYPE_MAIL)); // 邮件类型
			}
			if(isDraft){//存草稿		
				//处理接收者id:name
				message.setRecipient(fileterRecipient(message.getRecipient()));
				message.setCc(fileterRecipient(message.getCc()));
				message.setBcc(fileterRecipient(message.getBcc()));
				if(message.getId() != null){
					// An existing message is updated in place, and its old draft link is removed
					// before a fresh one is saved, so a message has one draft link per user rather
					// than piling up duplicates.
					commonDao.updateObject(message);//更新Message内容
					deleteDraftMessage(message.getUser().getId(), message.getId());
				}else{//新增Message内容
					commonDao.saveObject(message);
				}
				RMessageDraft draft = new RMessageDraft();//插入中间表
				draft.setMessage(message);
				draft.setUser(message.getUser());
				commonDao.saveObject(draft);
				logger.jtyInfo("把消息存入了草稿箱：" + message.getTitle());
			}else{//一般的发信、收信（专指内部，不是指外面的邮箱）
				/************  设置消息已读未读，并分箱存储 start ****************/
				boolean isSend = sendFlag;
				//消息需要新增
				String box_tmp = box;
				// message_tmp and box_tmp refer to the same objects as message and box; later
				// steps still use message.
				Message message_tmp = message;
				if(message_tmp.getId() != null){
					commonDao.updateObject(message_tmp);//更新Message内容
					// Sending a message that was a draft removes its draft link before the send
					// and receive links are written.
					deleteDraftMessage(message_tmp.getUser().getId(), message_tmp.getId());//删除草稿箱中的信息
				}else{//新增Message内容
					commonDao.saveObject(message_tmp);
				}
				// Writing the per-box link rows is handed to the inherited saveInOutBoxInfo,
				// together with box and the send flag.
				saveInOutBoxInfo(message_tmp, box_tmp, isSend,true);
				/************  设置消息已读未读，并分箱存储 end ****************/
				logger.jtyInfo("发送了消息：" + message_tmp.getTitle());//查看消息
			}
			/** 存附件 */
			if(!BlankUtil.isBlank(attachments)){
				// Uploaded files are written to disk and stored as File rows, and only then
				// linked; the message was saved above, so the link rows can reference it.
				List<com.torleto.domain.File> newFiles = saveAttachments(attachments, attachmentsName, uploadDir);
				linkFilesToMessage(message, newFiles);
			}
			/** 存知识库文件 */
			if(StringUtils.isNotEmpty(attachmentSFile)){
				// attachmentSFile holds comma-separated ids of existing File records, which are
				// linked without being copied.
				linkFileIdsToMessage(message, attachmentSFile);
			}
		}catch(Exception e){
			throw new RuntimeException(e);
		}
	}
	
	@SuppressWarnings("unchecked")
	private boolean deleteDraftMessage(Integer userId, Integer messageId){
		// Removes every draft link for this user and message; it returns true even when none
		// existed.
		List<RMessageDraft> rList = commonDao.findObjectsByQuery("from RMessageDraft rmd where rmd.user.id = ? and rmd.message.id = ?", new Object[]{userId,messageId}, Integer.MAX_VALUE);
		commonDao.deleteAll(rList);
		return true;
	}
	
	
	/**
	 * 添加收藏夹
	 * @param favorfolder  ：收藏夹对象
	 */
	@Override
	public boolean addFavorite(MessageFavorfolder favorfolder) {
		commonDao.saveObject(favorfolder);
		return true;
	}
	
	/**
	 * 删除信息（收信箱，发信箱（包含草稿箱），收藏夹，回收站）
	 * @param要删除的消息Id,用逗号分开 eg: 1,2,3
	 * @user 当前登陆人
	 * @boxType 要删除信息的箱子
	 */
	@Override
	public boolean deleteMessages(String messageIds, User user, String boxType, boolean toTrashBox) throws Exception {
		
		// A single box is chosen from boxType, and an unrecognised name falls back to the draft
		// box.
		short boxTypeCode = getBoxTypeCode(boxType);
		Map<Integer,SMessageReadstatus> statuses = new HashMap<Integer,SMessageReadstatus>();
		// Statuses must be read before any link rows are deleted, because deleteFromBox uses them
		// to fill the new trash links.
		collectReadStatuses(boxType, messageIds, user, statuses);
		switch(boxTypeCode){
		case MessageConfig.BOXTYPE_INBOX://收件箱:删除中间表
			deleteFromBox("RMessageInbox", messageIds, user.getId().intValue(), statuses, toTrashBox);
			break;
		case MessageConfig.BOXTYPE_OUTBOX://发件箱
			deleteFromBox("RMessageOutbox", messageIds, user.getId().intValue(), statuses, toTrashBox);
			break;
		case MessageConfig.BOXTYPE_DRAFT://草稿箱
			deleteFromBox("RMessageDraft", messageIds, user.getId().intValue(), statuses, toTrashBox);
			break;
		case MessageConfig.BOXTYPE_TRASH://回收箱,回收箱里的消息在中间表删除后，如果该消息无关系，则说明完全删除，调整到删除Message本身
			deleteFromBox("RMessageTrash", messageIds, user.getId().intValue(), statuses, toTrashBox);
			break;
		case MessageConfig.BOXTYPE_FAVORITE://收藏箱
			deleteFromBox("RMessageFavorite", messageIds, user.getId().intValue(), statuses, toTrashBox);
			break;
		default://已发送及草稿
			// The combined view's ids span two tables, so they are split by which box actually
			// holds each one before deleting from each. An empty split yields "", which
			// deleteFromBox treats as nothing to do.
			String outboxIds= collectBoxMessageIds("RMessageOutbox",user.getId().intValue(), messageIds);
			String draftboxIds = collectBoxMessageIds("RMessageDraft",user.getId().intValue(), messageIds);
			deleteFromBox("RMessageOutbox", outboxIds, user.getId().intValue(), statuses, toTrashBox);
			deleteFromBox("RMessageDraft", draftboxIds, user.getId().intValue(), statuses, toTrashBox);
			break;
		}
		// Returns true even when deleteFromBox found no rows.
		return true;
	}
   
	/**
	 * Returns the subset of messageIds that this user has in the named box, as a comma-separated
	 * string, or "" when there are none.
	 */
	private String collectBoxMessageIds(String boxName, int userId, String messageIds)throws Exception{
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("messageIds", CommonTools.stringToObjectArr(messageIds, ",", Integer.class));
		params.put("userId", userId);
		String strQuery = "from " + boxName + " box where box.user.id = :userId ";
		// With blank ids the query has no id clause and matches every row of that box for the
		// user.
		if(!BlankUtil.isBlank(messageIds)){
			strQuery += " and box.message.id in (:messageIds)";
		}
		List<?> result = commonDao.findObjectsByQueryNamedParam(strQuery,params,Integer.MAX_VALUE);
		
		StringBuffer messageIdStr = new StringBuffer();
		// endsWith on the literal is true when boxName equals it (or is its trailing part); the
		// two callers pass the exact entity names.
		if("RMessageOutbox".endsWith(boxName)){
			for(Object rTmp : result){
				RMessageOutbox r = (RMessageOutbox)rTmp;
				messageIdStr.append(r.getMessage().getId()).append(",");
			}
		}
		if("RMessageDraft".endsWith(boxName)){
			for(Object rTmp : result){
				RMessageDraft r = (RMessageDraft)rTmp;
				messageIdStr.append(r.getMessage().getId()).append(",");
			}
		}
		if(messageIdStr.length() > 0){
			return messageIdStr.substring(0,messageIdStr.length()-1);
		}else{
			return messageIdStr.toString();
		}
	}
	
	
	/**
	 * 删除回收站的内容，将回收中中间表中相关记录删除，并且将将Message没有与其他表（除了回收站外）存在外键关系的记录删除
	 * @param messageIds 要删除的消息Id,用逗号分开 eg: 1,2,3
	 * @user 当前登陆人
	 */
	@Override
	public boolean deleteTrashMessages(String messageIds, User user) throws Exception {
		// Order matters: statuses are collected, then the trash links are removed, and only then
		// are orphaned messages purged, because the reference count would otherwise still include
		// those trash links.
		Map<Integer,SMessageReadstatus> statuses = new HashMap<Integer,SMessageReadstatus>();
		collectReadStatuses("trashbox", messageIds, user, statuses);
		deleteFromBox("RMessageTrash", messageIds, user.getId().intValue(), statuses, true);
		deleteUnreferencedMessages(messageIds);//将Message没有与其他表（除了回收站外）存在外键关系的记录删除
		return true;
	}
	
	
	/**
	 * 从指定消息箱中删除用户的消息，需要时放入回收箱
	 */
	@SuppressWarnings("unchecked")
	private boolean deleteFromBox(String boxName, String messageIds, int userId, Map<Integer, SMessageReadstatus> esReadstatus, boolean toTrashBox)throws Exception{
		// Deletes this user's links in boxName for the given ids and, unless boxName is the trash,
		// optionally re-creates them as trash links. It returns false when no link matched.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("messageIds", CommonTools.stringToObjectArr(messageIds, ",", Integer.class));
		params.put("userId", userId);
		String strQuery = "from " + boxName +" box where box.user.id = :userId ";
		// Blank ids return true straight away without querying.
		if(!BlankUtil.isBlank(messageIds)){
			strQuery += " and box.message.id in (:messageIds)";
		}else{
			return true;
		}
		List<?> result = commonDao.findObjectsByQueryNamedParam(strQuery,params,Integer.MAX_VALUE);
		if(!result.isEmpty()){
			// The link rows are removed first; the Message rows themselves are never deleted here.
			commonDao.deleteAll(result);
			List<RMessageTrash> rList = new ArrayList<RMessageTrash>();
			if(!boxName.equals("RMessageTrash") && toTrashBox){//如果不是在回收站，才将信息放入回收站
				// Trash links are created for each id in messageIds, not for each deleted row, and
				// are skipped entirely when no row matched.
				String[] ids = messageIds.split(",");
				User user = new  User(userId);
				Integer id = null;
				for(String idStr: ids){
					// "0" is the placeholder deleteMessageFavorite appends to its id list, so it
					// gets no trash link.
					if(!idStr.equals("0")){
						id = Integer.valueOf(idStr);
				   	RMessageTrash tmpResult = new RMessageTrash();
				    // Each message is loaded so the trash link can reference it and its title can
				    // be logged.
				    Message msg = commonDao.getObject( id,Message.class);
				   	tmpResult.setMessage(msg);
				   	tmpResult.setUser(user);
				   	// Uses the status collected before the delete; an id missing from the map gets
				   	// null.
				   	tmpResult.setSMessageReadstatus(esReadstatus.get(id));
				   	logger.jtyInfo("把消息放入了回收箱:" + msg.getTitle());
				   	rList.add(tmpResult);
				 }
			   }
			   commonDao.batchSave(rList);
			}
		}else{
			return false;
		}
		
		return true;
	}
	
	
	
	/**
	 * 将Message没有与其他表（不需要考虑RMessageTrash）存在外键关系的记录删除
	 * @param messageIds 要删除的消息Id,用逗号分开 eg: 1,2,3
	 */
	@SuppressWarnings("unchecked")
	private void deleteUnreferencedMessages(String messageIds)throws Exception{
		// Loads the given messages and deletes any that no link table references any more.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("messageIds", CommonTools.stringToObjectArr(messageIds, ",", Integer.class));
		String strQuery = "from Message mess where mess.id in (:messageIds)";
		List<Message> messageList = commonDao.findObjectsByQueryNamedParam(strQuery, params, Integer.MAX_VALUE);
		if(!messageList.isEmpty()){
			for(Message mess:messageList){
				int messId = mess.getId();
				int count = 0;
				// Sums per-table counts across all five link tables. UNION drops equal count rows,
				// so the sum can undercount, but it is zero exactly when every table has no row
				// for the message, and that zero test is the only use made of it.
				Object result = commonDao.uniqueResultSQL("SELECT SUM(s.c) FROM (SELECT COUNT(*) c FROM r_message_inbox i WHERE i.message_id = ? UNION SELECT COUNT(*) c FROM r_message_outbox i WHERE i.message_id = ? UNION SELECT COUNT(*) c FROM r_message_favorite i WHERE i.message_id = ? UNION SELECT COUNT(*) c FROM r_message_draft i WHERE i.message_id = ? UNION SELECT COUNT(*) c FROM r_message_trash i WHERE i.message_id = ?) s" , messId, messId, messId, messId, messId);
				if(result != null)
				   count = Integer.parseInt(result.toString());
				if(count == 0){
					logger.jtyInfo("删除了消息" + mess.getTitle());
					// Attachments are removed before the message, and their link rows are deleted
					// there too.
					deleteMessageFiles(mess.getId().intValue());
					commonDao.deleteObject(mess);
				}
			}
		}
	}
	
	
	/**
	 * 将 messageIds 中的的消息置为已读状态,messageIds 中的消息 属于user, 不需要再判断
	 * @param user
	 * @param messageIds
	 * @return
	 * @throws Exception
	 */
	@Override
	public boolean modifyMessagesReaded(User user,  String messageIds)
			throws Exception {
		// Each id is loaded and marked through markMessagesRead, which updates only the first box
		// (inbox, favorite, trash) holding it for this user.
		String[] messageIdArr = messageIds.split(",");
		Integer messageId = null;
		for(String messageIdStr: messageIdArr){
			messageId = Integer.valueOf(messageIdStr);
			//1. 获取消息
			Message message = commonDao.getObject(messageId, Message.class);
			//2. 置为已读
			markMessagesRead(message, user);
		}
		return true;
	}
	
	/**
	 * 根据消息id将消息自己上传的附件，及其中间表删除
	 * @param messageId
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private boolean deleteMessageFiles(int messageId){
		// Deletes every attachment link of the message, but removes files from disk and from the
		// File table only for uploads.
		List<RMessageFile> RMessageFileList = commonDao.findObjectsByQuery("from RMessageFile rmf where rmf.message.id = ?", messageId, Integer.MAX_VALUE);
		if(!RMessageFileList.isEmpty()){
			List<com.torleto.domain.File> removeList =  new ArrayList<com.torleto.domain.File>();
			for(RMessageFile rmFile: RMessageFileList){
				com.torleto.domain.File tmpFile = rmFile.getFile();
				//知识库文件为共享文件，不随消息删除，只删除消息自己上传（存于/message下）的附件
				if(tmpFile.getPath() != null && !tmpFile.getPath().startsWith("/message/")){
					continue;
				}
				// The stored path is relative and is joined to the configured upload root to
				// locate the file on disk.
				FileUtil.deleteFileFromDisk(ConfigUtil.fileUploadPath+tmpFile.getPath());
				removeList.add(tmpFile);
			}
			// All link rows go, shared ones included, before the File rows that uploads point to.
			commonDao.deleteAll(RMessageFileList);
			commonDao.deleteAll(removeList);
			return true;
		}else{
			return true;
		}
	}
	
	/**
	 * 消息发送时候，将附件存储到服务器，同时在附件表中，存储附件信息
	 * @param attachments
	 * @param attachmentsName
	 * @param uploadDir
	 * @return
	 */
	private List<com.torleto.domain.File> saveAttachments(List<File> attachments, List<String> attachmentsName, String uploadDir){
		// attachments and attachmentsName are parallel lists: item i of one names item i of the
		// other.
		List<com.torleto.domain.File> newFiles = new ArrayList<com.torleto.domain.File>();
		String newFilName ="";
		String newFilPath ="";
		Short objId = null;
		for(int i=0; i<attachments.size(); i++){
			String suffixStr =null;
			newFilName =attachmentsName.get(i);
			// Splits at the last dot. For example "report.v2.pdf" stores name "report.v2" and
			// suffix "pdf" and looks up type "PDF"; a name with no dot keeps the full name and has
			// no suffix.
			int indexNum = newFilName.lastIndexOf(".");
			if(indexNum>=0){
				suffixStr = newFilName.substring(indexNum+1);
				newFilName = newFilName.substring(0,indexNum);
			}
			// The file is uploaded under its full original name, and the returned path is what the
			// File record stores.
			newFilPath = FileUtil.uploadFileToServer(attachments.get(i), attachmentsName.get(i), uploadDir);//把发送的文件存到服务器上
			com.torleto.domain.File newFile = new  com.torleto.domain.File();
			newFile.setName(newFilName);
			newFile.setPath(newFilPath);
			newFile.setSize(attachments.get(i).length());
			newFile.setCreateDate(new Date());
			if (suffixStr != null) {
				// The suffix is stored in its original case, and only the copy used for the enum
				// lookup is upper-cased.
				newFile.setSuffix(suffixStr);
				suffixStr = suffixStr.toUpperCase();
			}
			FileType fileType = null;
			// An unknown suffix makes valueOf throw IllegalArgumentException, and a missing suffix
			// (null) makes it throw NullPointerException; both fall back to UNKNOW.
			try {
				fileType = FileType.valueOf(suffixStr);
			} catch (IllegalArgumentException e) {
				fileType = FileType.UNKNOW;
			} catch (NullPointerException ex) {
				fileType = FileType.UNKNOW;
			}
			objId = fileType.getId();
			// The file type row is looked up by the enum's id.
			newFile.setType(commonDao.getObject(objId, SFileType.class));
			newFiles.add(newFile);//多个附件，发邮件时候，批量插入数据库
		}
		// All File rows are saved in one batch, so the returned list holds persisted files ready
		// to be linked.
		commonDao.batchSave(newFiles);
		return newFiles;
	}
	
	/***
	 * 消息发送时候，附件信息和消息存储到rMessageFileList表中
	 * @param message 发送Message
	 * @param newFiles 已保存的附件
	 */
	private void linkFilesToMessage(Message message, List<com.torleto.domain.File> newFiles){
		// Creates one link per file, with an HTML label holding its name and size separated by
		// <br/>.
		List<RMessageFile> rMessageFileList= new ArrayList<RMessageFile>();
		for(com.torleto.domain.File fileItem: newFiles){
			RMessageFile rMessageFile = new RMessageFile();
			rMessageFile.setFile(fileItem);
			rMessageFile.setMessage(message);
			rMessageFile.setComm("文件名称："+fileItem.getName()+"<br/>文件大小："+fileItem.getSize());
			rMessageFileList.add(rMessageFile);
		}
		commonDao.batchSave(rMessageFileList);
	}
	
	/**
	 * 消息的附件从知识库中取出，并将相关信息保存
	 * @param message  消息对象
	 * @param fileIdString ：A,B,C...(fileIds) : 从知识库中取出的数据
	 * @return
	 */
	private void linkFileIdsToMessage(Message message,String fileIdString){
		List<RMessageFile> rMessageFileList= new ArrayList<RMessageFile>();
		// Each id must be numeric, or Integer.valueOf throws; inside addMailMessage that becomes a
		// RuntimeException.
		String[] fileIdArray = fileIdString.split(",");
		com.torleto.domain.File knowledgeBaseFiles =null;
		for(String fileItem: fileIdArray){
			RMessageFile rMessageFile = new RMessageFile();
			String fileId = fileItem;
			// The existing File row is linked as it is; nothing is copied or uploaded.
			knowledgeBaseFiles = commonDao.getObject(Integer.valueOf(fileId), com.torleto.domain.File.class);//获取到知识库文件
			
			rMessageFile.setFile(knowledgeBaseFiles);
			rMessageFile.setMessage(message);
			rMessageFile.setComm("文件名称："+knowledgeBaseFiles.getName()+"<br/>文件大小："+ knowledgeBaseFiles.getSize());
			rMessageFileList.add(rMessageFile);
		}
		commonDao.batchSave(rMessageFileList);
	}
	
	
	
	////////////////////////////三.获取消息数量信息（用于未读提示）//////////////////
	/**
	 * 获取消息数量（用在未读数量提示上）
	 * @param userId 目前的用户id
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public JsonPage getMessageCounts(Integer userId) throws Exception{
		//获取各类型的数量{1:[1/2]; 2:7/8}  ，未读/总量
		JsonPage aJsonPage = new JsonPage();
		// Both maps are keyed by message type id and count inbox links only: one map counts unread
		// links, the other all links.
		Map<Integer, Integer> countUnread = countMessagesByType(userId, false);
		Map<Integer, Integer> countAll = countMessagesByType(userId, true);
		
		// The list of type ids drives the per-type entries, so types with no inbox rows still get
		// entries with zero counts.
		List<Short> typeCodes = commonDao.findObjectsByQuery("select st.id from SMessageType st", null, 0);
		MessReadCounts mrc = null;
		int totalCount = 0;
		int totalCountRead = 0;
		for(int i=0; typeCodes != null && i< typeCodes.size(); i++){
			short typTmp = typeCodes.get(i);
			// A type absent from a map counts as 0. Despite its name, aCountRead holds the unread
			// count.
			int aCount =(countAll.get(Integer.valueOf(typTmp))==null)?0:countAll.get(Integer.valueOf(typTmp));
			int aCountRead =(countUnread.get(Integer.valueOf(typTmp))==null)?0:countUnread.get(Integer.valueOf(typTmp));
			
			totalCount += aCount;//收件箱总计
			totalCountRead += aCountRead;
			
			// Three entries are added per type. For example, type 3 with 2 unread out of 5 gives
			// type_3 (2,5), status_notRead_3 (2,5) and status_readed_3 (3,5).
			mrc = new MessReadCounts("type_"+typTmp, aCountRead, aCount, true);
			aJsonPage.getRoot().add(mrc);
			mrc = new MessReadCounts("status_notRead_"+typTmp, aCountRead, aCount, false);
			aJsonPage.getRoot().add(mrc);
			mrc = new MessReadCounts("status_readed_"+typTmp, aCount-aCountRead, aCount, false);
			aJsonPage.getRoot().add(mrc);
		}
		//把总量的添上
		mrc = new MessReadCounts("type_all", totalCountRead, totalCount, true);
		aJsonPage.getRoot().add(mrc);
		// These entries are named by the label keys from getCountLabels, not by the internal keys.
		mrc = new MessReadCounts(getCountLabels().get("status_notRead"), totalCountRead, totalCount, false);
		aJsonPage.getRoot().add(mrc);
		mrc = new MessReadCounts(getCountLabels().get("status_readed"), (totalCount-totalCountRead), totalCount, false);
		aJsonPage.getRoot().add(mrc);
		mrc = new MessReadCounts(getCountLabels().get("status_all"), totalCount, totalCount, false);
		aJsonPage.getRoot().add(mrc);
		
		
		//计算草稿箱和发件箱的数量
		int draftCount = countBoxMessages("RMessageDraft", userId);		
		int sentCount = countBoxMessages("RMessageOutbox", userId); 
		
		mrc = new MessReadCounts(getCountLabels().get("draftboxt_count"), draftCount, draftCount, false);
		aJsonPage.getRoot().add(mrc);
		mrc = new MessReadCounts(getCountLabels().get("sendbox_count"), sentCount, sentCount, false);
		aJsonPage.getRoot().add(mrc);
		mrc = new MessReadCounts(getCountLabels().get("sendbox_all"), draftCount+sentCount, draftCount+sentCount, false);
		aJsonPage.getRoot().add(mrc);
		
		//获取回收箱的数量
		int trashCount = countBoxMessages("RMessageTrash", userId);		
		// Counts trash links still marked unread (status 1), so the trash entry shows unread
		// against total.
		int trashNotRead = (int)commonDao.getResultCountByHql("select count(rm.id) from RMessageTrash rm where rm.user.id = ? and rm.SMessageReadstatus.id = 1", userId);
		mrc =  new MessReadCounts(getCountLabels().get("trashbox_count"), trashNotRead, trashCount, true);
		aJsonPage.getRoot().add(mrc);
		
		return aJsonPage;
	}
	
	/**
	 * 按消息类型统计收件箱中的消息数量
	 * @param userId
	 * @param allMess 为false时只统计未读消息
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private Map<Integer, Integer> countMessagesByType(Integer userId,  boolean allMess) {
        // Returns message type id to link count for the user's inbox; with allMess false only
        // unread (status 1) links are counted.
        Map<Integer, Integer> results = new HashMap<Integer, Integer>();
		String hql = "select rmi.message.SMessageType.id,count(rmi.id) from RMessageInbox rmi where rmi.user.id = ? ";
		if(!allMess){
			// The trailing space matters because the group-by clause is appended right after.
			hql += " and rmi.SMessageReadstatus.id = 1 ";
		}
	    hql += "group by rmi.message.SMessageType.id";
		List<Object> list = commonDao.findObjectsByQuery(hql, userId, Integer.MAX_VALUE);
		for(int i=0;  i< list.size(); i++){
			Object[] ots = (Object[]) list.get(i);
            // Each row is {type id, count}; both are converted through toString, so whatever
            // numeric types the query returns are accepted.
            results.put(Integer.valueOf(ots[0].toString()), Integer.valueOf(ots[1].toString()));
		}
		return results;
	}
	
	/**
	 * 提示消息中的各个标签
	 * @return
	 */
	private static Map<String, String> getCountLabels(){
		// Maps the internal keys used in getMessageCounts to the label keys placed in the result;
		// a new map is built on each call.
		Map<String, String> results= new HashMap<String, String>();
		results.put("status_notRead", "message_unread");//	"未  读";
		results.put("status_readed", "message_readed");//"已  读";
		results.put("status_all", "mess_status_all");//"总  计";
		
		results.put("sendbox_count","message_count_sended");// "已发送";
		results.put("draftboxt_count","message_count_notSend");// "草稿箱";
		results.put("sendbox_all","message_sendbox_all");// "总计";
		
		results.put("trashbox_count","message_trashbox_count");// "回收箱";
		return results;
	}
	
	/**
	 * 统计草稿箱、发送箱、回收箱的数量
	 * @param boxName
	 * @param userId
	 * @return
	 * @throws Exception
	 */
	private int countBoxMessages(String boxName, Integer userId) throws Exception{
		// boxName is put straight into the HQL as the entity name, so it must be one of the link
		// entity names.
		int batchCount = (int)commonDao.getResultCountByHql("select count(rm.id) from " + boxName + " rm where rm.user.id = ?", userId);
		return batchCount;
	}

	//////////////////四.删除消息附件只论文件////////////////////////
	/**
	 * 删除消息附件只论文件
	 * @param fileId : 附件的id
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	@Override
	public boolean deleteMessageFile(String fileId) throws Exception {
		//清空文件表名称，附件内容，附件路径
		List<RMessageFile> rmfList = commonDao.findObjectsByQuery("from RMessageFile rmf where rmf.file.id = ?", Integer.valueOf(fileId), 0);
		// The first link for the file is used; an empty result makes get(0) throw.
		RMessageFile rm = rmfList.get(0); 
		com.torleto.domain.File file = rm.getFile();
		
		String tmpPath = file.getPath();
		//知识库文件为共享文件，只删除附件关系
		if(tmpPath != null && !tmpPath.startsWith("/message/")){
			commonDao.deleteObject(rm);
			return true;
		}
		//删除上传到服务器上，文件夹下的文件
		FileUtil.deleteFileFromDisk(ConfigUtil.fileUploadPath+tmpPath);
		//删除附件关系及文件记录
		commonDao.deleteObject(rm);
		commonDao.deleteObject(file);
		return true;
	}
	
	//////////////////五.（收藏夹）检查同一用户下收藏夹文件名是否重复////////////////////////////////////////
	/**
	 * 检测同名的收藏夹
	 * @param userId ：用户Id
	 * @param folderName ： 收藏夹名称
	 * @param favoriteId : 收藏夹Id 此项可以为null
	 * @return true || false
	 */
	@SuppressWarnings("unchecked")
	@Override
	public boolean chkfolderNameExist(Integer userId, String folderName, Integer favoriteId) throws Exception {
		// Returns true when this user already has a folder with exactly this name.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("folderName", folderName);
		String hql = "from MessageFavorfolder mf where mf.user.id = :userId and mf.folderName = :folderName ";
		// When renaming, the folder's own id is excluded, so keeping the same name on folder 8
		// finds no conflict and returns false.
		if(favoriteId != null) {
			hql += " and mf.id != :folderId" ;
			params.put("folderId", favoriteId);
		}
		List<MessageFavorfolder> fList = commonDao.findObjectsByQueryNamedParam(hql, params, Integer.MAX_VALUE);
		//如果查询的结果为空，则没有相同的名字,false，表示可以继续
		if(fList.size()> 0){
			return true;
		}else{
			return false;
		}
	}
	
	//////////////////////六.删除收藏夹及其对应的findObjectsByQuery表////////////////////////////////////////
	/**
	 * 删除收藏夹，同时清空收藏夹中的下的消息，将其全部清空移到删除箱中，待情况回收箱，则上其是否在别的收藏夹，如果没有的话，就彻底删除
	 * @param favoriteId 收藏夹id
	 * @return true || false
	 */
	@SuppressWarnings("unchecked")
	@Override
	public boolean deleteMessageFavorite(Integer favoriteId) throws Exception {
	   //冲RMessageFavorite表中取出文件夹Favorite下的所有messages
       //删除收藏夹文件夹下所有的消息  
		MessageFavorfolder favoriteFolder = commonDao.getObject(favoriteId, MessageFavorfolder.class);
		// Message ids are collected from every link in the folder.
		List<RMessageFavorite> list = commonDao.findObjectsByQuery("from RMessageFavorite rmf where rmf.messageFavorfolder.id = ? ", favoriteFolder.getId(), Integer.MAX_VALUE);
		StringBuffer strBuffer = new StringBuffer();
		for(RMessageFavorite rmfTmp : list){
			strBuffer.append(rmfTmp.getMessage().getId()).append(",");
		}
		// Appending "0" means the string never ends in a comma; a folder with no messages leaves
		// just "0", which skips the delete. deleteFromBox never creates a trash link for id 0.
		strBuffer.append("0");
		if(!strBuffer.toString().equals("0")){
			// Moves the messages to the owner's trash. The favorite-box delete matches on user and
			// message id only, so links to the same messages in the owner's other folders are
			// removed as well.
			deleteMessages(strBuffer.toString(), favoriteFolder.getUser(), "favoritebox",true);
		}
		//删除收藏夹
  	    commonDao.deleteObject(favoriteFolder);
  	    logger.jtyInfo("删除了收藏夹："+favoriteFolder.getFolderName());
		return true;
	}

	/////////////////七.修改收藏夹////////////////////////////////////////////
	/**
	 *  修改收藏夹
	 * @param messageFavorfolder
	 * @return
	 * @throws Exception
	 */
	@Override
	public boolean modifyMessageFavrite(MessageFavorfolder messageFavorfolder) throws Exception {
		// Changes are applied to the stored folder, not the incoming object, so only the name can
		// change.
		MessageFavorfolder favorfolder = commonDao.getObject(messageFavorfolder.getId(), MessageFavorfolder.class);
	    // A blank new name leaves the stored name as it is, while the update still runs.
	    if(BlankUtil.isBlank(messageFavorfolder.getFolderName())){
	    }else  favorfolder.setFolderName(messageFavorfolder.getFolderName());
	     
	    commonDao.updateObject(favorfolder);
	    logger.jtyInfo("更改了收藏夹："+messageFavorfolder.getFolderName());
		return true;
	}
	/**
	 * 根据条件清空消息
	 * @param json
	 * @param user
	 * @param favoriteId
	 * @return
	 * @throws Exception
	 */
	public boolean  deleteMessageByType(String json,User user,Integer favoriteId)throws Exception{
		// json carries readStatus, messType and boxType; a missing boxType becomes "" and is
		// treated as the draft box.
		Map<String, Object> aMap = JsonUtil.getMapFromJson(json);
		String readStatus = getTrimmedParam(aMap, "readStatus");//消息的状态
		String messType = getTrimmedParam(aMap, "messType");//消息类型
		String boxType = getTrimmedParam(aMap, "boxType");
		short boxTypeCode = getBoxTypeCode(boxType);
		switch(boxTypeCode){
			case MessageConfig.BOXTYPE_INBOX:// 收件箱
			   // Only the inbox applies the read-status and type filters.
			   emptyInboxMes( user,  readStatus,  messType);
			   break;
			case MessageConfig.BOXTYPE_OUTBOX://发送箱
				emptyOutBoxMes(user);
				break;
			case MessageConfig.BOXTYPE_DRAFT:// 草稿箱
				emptyDraftBoxMes(user);
				break;
			case MessageConfig.BOXTYPE_TRASH:// 回收箱
				emptyTrsshBoxMes(user);
				break;
			case MessageConfig.BOXTYPE_FAVORITE:// 收藏箱
				emptyFavoriteMes(user, favoriteId);
				break;
			default://已发送及草稿
				emptyOutBoxMes(user);
				emptyDraftBoxMes(user);
				break;
		}
		return true;
	}
	/**
	 * 清空收藏夹中的消息
	 * @param user
	 * @param favoriteId
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public  boolean emptyFavoriteMes(User user, Integer favoriteId)throws Exception{
		// Finds the user's links in this folder and moves those messages to the trash; it returns
		// false when the folder holds none.
		List<RMessageFavorite> list =commonDao.findObjectsByQuery("from RMessageFavorite rmf where rmf.messageFavorfolder.id = ? and rmf.user.id =?", new Object[]{favoriteId, user.getId()}, Integer.MAX_VALUE);
		if(list.isEmpty()){
			return false;
		}
		StringBuffer strBuffer = new StringBuffer();
		for(RMessageFavorite rms : list){
			strBuffer.append(rms.getMessage().getId()).append(",");
		}
		// The trailing comma is removed before the ids are handed on.
		return deleteMessages(strBuffer.substring(0, strBuffer.length()-1), user, "favoritebox", true);
	}
	/**
	 * 根据消息的条件清空收件箱的消息
	 * @param user
	 * @param readStatus
	 * @param messType
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public  boolean emptyInboxMes(User user, String readStatus, String messType)throws Exception{
		String hql="from RMessageInbox rmi where rmi.user.id=?";
		if(StringUtils.isNotBlank(readStatus)){
			// endsWith on the literal matches when readStatus equals it or is its trailing part.
			// Values other than these two add no status condition, so all inbox messages are
			// matched.
			if("notRead".endsWith(readStatus)){
				hql+="and rmi.SMessageReadstatus.id=1";//未阅读
			}
			if("readed".endsWith(readStatus)){
				hql+="and rmi.SMessageReadstatus.id=2";//已阅读
			}
		}
		if(StringUtils.isNotEmpty(messType)){
			// Each type name maps to a fixed type id from 1 to 5; an unmatched name adds no type
			// condition.
			if("taskChange".endsWith(messType)){
				hql+="and rmi.message.SMessageType.id=1";//任务变更
			}
			if("riskTips".endsWith(messType)){
				hql+="and rmi.message.SMessageType.id=2";//风险预警
			}
			if("mail".endsWith(messType)){
				hql+="and rmi.message.SMessageType.id=3";//邮件提醒
			}
			if("config".endsWith(messType)){
				hql+="and rmi.message.SMessageType.id=4";//配置变动
			}
			if("other".endsWith(messType)){
				hql+="and rmi.message.SMessageType.id=5";//其他
			}
		}
		List<RMessageInbox> list= commonDao.findObjectsByQuery(hql, user.getId(),Integer.MAX_VALUE);
		if(list.isEmpty()){
			return false;
		}
		StringBuffer stringBuffer =new StringBuffer();
		for(RMessageInbox rmi : list){
			stringBuffer.append(rmi.getMessage().getId()).append(",");
		}
		// Matching messages go to the trash, keeping their inbox read status.
		return deleteMessages(stringBuffer.substring(0, stringBuffer.length()-1), user, "inbox", true);
	}
	/**
	 * 清空发件箱的消息
	 * @param user
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public boolean emptyOutBoxMes(User user)throws Exception{
		// Moves every sent message of the user to the trash as sent; it returns false when the
		// outbox is empty.
		List<RMessageOutbox> list=commonDao.findObjectsByQuery("from RMessageOutbox rmo where rmo.user.id=?", user.getId(),Integer.MAX_VALUE);
		if(list.isEmpty()){
			return false;
		}
		StringBuffer stringBuffer =new StringBuffer();
		for(RMessageOutbox rmo : list){
			stringBuffer.append(rmo.getMessage().getId()).append(",");
		}
		return deleteMessages(stringBuffer.substring(0, stringBuffer.length()-1), user, "outbox", true);
	}
	
	/**
	 * 清空草稿箱消息
	 * @param user
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public boolean emptyDraftBoxMes(User user)throws Exception{
		List<RMessageDraft>  list =commonDao.findObjectsByQuery("from RMessageDraft rmd where rmd.user.id=?", user.getId(),Integer.MAX_VALUE);
		if(list.isEmpty()){
			return false;
		}
		StringBuffer stringBuffer =new StringBuffer();
		for(RMessageDraft rmd : list){
			stringBuffer.append(rmd.getMessage().getId()).append(",");
		}
		// "RMessageDraft" is not a recognised box name, so getBoxTypeCode maps it to the draft box
		// through its fallback.
		return deleteMessages(stringBuffer.substring(0, stringBuffer.length()-1), user, "RMessageDraft", true);
	}
	
	@SuppressWarnings("unchecked")
	public boolean emptyTrsshBoxMes(User user)throws Exception{
		// Unlike the other empty methods, this one purges: the trash links are deleted and
		// messages left unreferenced are removed together with their uploaded files.
		List<RMessageTrash> list=commonDao.findObjectsByQuery("from RMessageTrash rmt where rmt.user.id=?",user.getId(),Integer.MAX_VALUE);
		if(list.isEmpty()){
			return false;
		}
		StringBuffer stringBuffer =new StringBuffer();
		for(RMessageTrash rmt : list){
			stringBuffer.append(rmt.getMessage().getId()).append(",");
		}
		return deleteTrashMessages(stringBuffer.substring(0, stringBuffer.length()-1), user);
	}

	/**
	 * 配置外部邮箱信息，更新外部邮箱信息
	 */
	@Override
	public void addExternalMailBox(ExternalMailboxSetting externalMailboxSetting) throws Exception {
		// A null setting is ignored.
		if(externalMailboxSetting!=null){
			ExternalMailboxSetting ems=commonDao.getObject(externalMailboxSetting.getId(), ExternalMailboxSetting.class);//查询ems 存在有id
			// Turning sending off on an existing record changes only that flag, so the rest of the
			// stored configuration is kept for when it is turned back on.
			if(!externalMailboxSetting.getExternalSendIsopen()&&ems!=null){//禁止开启外部邮箱 即externalSedIsOpen=false
				ems.setExternalSendIsopen(externalMailboxSetting.getExternalSendIsopen());
			}else {
				if(ems!=null){//存在有id 有值  ---更新
					// Otherwise every readable property of the incoming object is copied onto the
					// stored record, id included, which replaces the whole configuration.
					PropertyUtils.copyProperties(ems, externalMailboxSetting);
				}else {//不存在有id 不存在有值 ---新增
					// With no stored record, the incoming object itself is saved, whatever the
					// state of its flag.
					ems=externalMailboxSetting;
				}
			}
			commonDao.saveOrUpdate(ems);
		}
	}
	/**
	 * 为oKit 配置外部邮箱 只配置 应用地址 externalLinkUrl
	 */
	@Override
	public void addOkitApplicationAddress(ExternalMailboxSetting externalMailboxSetting) throws Exception {
		if(externalMailboxSetting!=null){
			ExternalMailboxSetting ems=commonDao.getObject(externalMailboxSetting.getId(), ExternalMailboxSetting.class);//查询ems 存在有id
			if(ems!=null){//存在有id 有值  ---更新
				// An existing record gets only its link URL updated, and the mail server settings
				// are left alone.
				ems.setExternalLinkUrl(externalMailboxSetting.getExternalLinkUrl());//应用地址
			}else {//不存在有id 不存在有值 ---新增
				// A new record is filled with a fixed sender name, empty sender address and host,
				// port 25 and verification "true".
				ems=externalMailboxSetting;
				externalMailboxSetting.setExternalSenderEmail("");//发件人email
				externalMailboxSetting.setExternalSenderName("oKit系统");//发件人name
				externalMailboxSetting.setExternalEmailHost("");//邮箱smtp
				externalMailboxSetting.setExternalEmailPort(25);//端口
				externalMailboxSetting.setExternalEmailVerify("true");//邮箱验证
			}
			commonDao.saveOrUpdate(ems);
		}
	}
	
	/**
	 * 初始化配置文件 测试是否能发送信件
	 */
	@Override
	public void testExternalMailBox(ExternalMailboxSetting externalMailboxSetting) throws Exception {
		if(externalMailboxSetting!=null){
			// The given settings are handed to SendMailUtils.initMail without being saved; a null
			// setting does nothing.
			SendMailUtils.initMail(externalMailboxSetting);
		}
	}
	/**
	 * 查询系统中存在的外部邮箱的配置
	 * @return
	 */
	@Override
	public ExternalMailboxSetting findExternalMailboxSetting() throws Exception {
		String hql="from ExternalMailboxSetting e";
		// Selects every ExternalMailboxSetting and takes the unique result, so the code treats the
		// configuration as a single record.
		ExternalMailboxSetting ems=(ExternalMailboxSetting) commonDao.uniqueResultHQL(hql, null);
		return ems;
	}
}
