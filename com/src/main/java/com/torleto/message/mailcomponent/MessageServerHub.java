/*
 * Sends a batch of messages through three outports: external mail, inner mail and instant
 * messages. serverHub reads the single ExternalMailboxSetting. For each outport,
 * filterMessagesByOutport copies the messages and keeps only the receivers whose template or
 * subscription settings allow that outport and message source; parseReceiverIds and
 * filterReceiverIds read and rebuild the comma-separated receiver string. External mail copies get
 * email addresses and absolute links, and instant messages are cloned once per receiver username.
 * Each list is then passed to its server through MessageThreadUtils.startMessageThread.
 */
package com.torleto.message.mailcomponent;

import com.torleto.dao.CommonDao;
import com.torleto.domain.ExternalMailboxSetting;
import com.torleto.domain.Message;
import com.torleto.message.mailcomponent.utils.MessageThreadUtils;
import com.torleto.personalinfo.domain.RMessageSourcePersonOutport;
import com.torleto.personalinfo.domain.RMessageTemplateSet;
import com.torleto.personalinfo.domain.RPersonMessageTemplateConfig;
import com.torleto.utils.ConfigUtil;

import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Resource;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Component;

@Component("messageServerHub")
public class MessageServerHub {

	@Resource
	private AbstractMessageServer externalMailBox;

	@Resource
	private AbstractMessageServer innerMailBox;
	
	@Resource
	private AbstractMessageServer dingdongMailBox;
	
	@Resource
	private CommonDao commonDao;

	/**
	 * These IDs are matched against messageOutportId in the HQL queries of
	 * filterMessagesByOutport.
	 */
	private static final int OUT_MAIL_OUTPORT = 1;// 外网邮箱
	private static final int IN_MAIL_OUTPORT = 2;// 内邮箱
	private static final int JUST_MESSAGE_OUTPORT = 3;// 即时消息
	
	public void serverHub(List<Message> list) throws Exception {
		//根据list是否有某个接口类型进行判断
		//然后调用邮件服务器
		ExternalMailboxSetting externalMailboxSetting = (ExternalMailboxSetting) this.commonDao.uniqueResultHQL("from ExternalMailboxSetting e",null);
		// External mail goes out only when a setting row exists and sending is switched on. Inner
		// mail and instant messages do not depend on it.
		if(externalMailboxSetting != null && externalMailboxSetting.getExternalSendIsopen()){
			// outMailList holds copies, so the address and link rewriting below never reaches
			// inner mail or instant messages.
			List<Message> outMailList = filterMessagesByOutport(list, OUT_MAIL_OUTPORT);
			for(Message message : outMailList){
				// A message without a receiver string keeps its address and content unchanged but
				// is still sent along with the rest.
				if(message!=null && !"".equals(message.getRecivePersonId()) && message.getRecivePersonId() != null){
					Set<Integer> receiverIds = parseReceiverIds(message.getRecivePersonId(), message.getUser().getId().toString());
					if(receiverIds.size()>0){
					  Map map=new HashMap();
					  map.put("ids", receiverIds.toArray());	
					  List emails = this.commonDao.findObjectsByQueryNamedParam("select u.person.email from User u where u.id in (:ids) and u.person.email is not null and u.person.email != ''", map, 0);
					  // The address string is the list's toString with its brackets cut off, so
					  // [a, b] becomes "a, b". When no receiver is left, the copy keeps whatever
					  // address it already had.
					  message.setReciveAddress(emails.toString().substring(1, emails.toString().length()-1));  
					}
					// The link base is the configured external URL, else this host's address.
					String rewritedContent = rewriteLinksToAbsolute(message.getContent(), externalMailboxSetting!=null&&StringUtils.isNotBlank(externalMailboxSetting.getExternalLinkUrl())?externalMailboxSetting.getExternalLinkUrl():InetAddress.getLocalHost().getHostAddress());
					message.setContent(rewritedContent);
				}
			}
			MessageThreadUtils.startMessageThread(externalMailBox, outMailList);
		}
		// Inner mail is filtered from the original list and does not depend on the external
		// mailbox setting.
		List<Message> inMailList = filterMessagesByOutport(list, IN_MAIL_OUTPORT);
		MessageThreadUtils.startMessageThread(innerMailBox, inMailList);
		// The setting may be null here; it is used only to pick the link base.
		sendDingdongMessages(list, externalMailboxSetting);
	}
	
	private void sendDingdongMessages(List<Message> list, ExternalMailboxSetting externalMailboxSetting) throws Exception, IllegalAccessException,
			InvocationTargetException {
		Message clonedMessage;
		// Instant messages are skipped unless both the server IP and the port are configured.
		if(StringUtils.isBlank(ConfigUtil.openfireIp)||StringUtils.isBlank(ConfigUtil.openfirePort)){
			return;
		}
		List<Message> dingdongList = filterMessagesByOutport(list, JUST_MESSAGE_OUTPORT);
		List<Message> ddList=null;
		ddList=new ArrayList<Message>();
		clonedMessage=null;
		for(Message message : dingdongList){
			if(message!=null && !"".equals(message.getRecivePersonId()) && message.getRecivePersonId() != null){
				Set<Integer> receiverIds = parseReceiverIds(message.getRecivePersonId(), message.getUser().getId().toString());
				if(receiverIds.size()>0){
					Map map=new HashMap();
					map.put("ids", receiverIds.toArray());	
					// Receivers without a matching User row produce no copy.
					List<String> usernames = this.commonDao.findObjectsByQueryNamedParam("select u.username from User u where u.id in (:ids)", map, 0);
					// One copy per username, each with its own recipient and rewritten content.
					for(String username : usernames){
						clonedMessage=new Message();
						// copyProperties copies bean property values by reference, so each clone
						// shares any mutable fields with the source message.
						PropertyUtils.copyProperties(clonedMessage,message);
						clonedMessage.setRecipient(username);
						// InetAddress.getLocalHost can throw UnknownHostException, which
						// propagates out of serverHub.
						String rewritedContent = rewriteLinksToAbsolute(clonedMessage.getContent(), externalMailboxSetting!=null&&StringUtils.isNotBlank(externalMailboxSetting.getExternalLinkUrl())?externalMailboxSetting.getExternalLinkUrl():InetAddress.getLocalHost().getHostAddress());
						clonedMessage.setContent(rewritedContent);
						ddList.add(clonedMessage);
					}
				}
			}
		}
		// ddList is empty when no receiver resolves to a username.
		MessageThreadUtils.startMessageThread(dingdongMailBox, ddList);
	}

	/**
	 * Entries are comma-separated, each as "id" or "id:…". Blank entries, "null" and an entry
	 * equal to the whole sender string are skipped. Example: "3:a,5,,null" with sender "5" gives
	 * {3}. Null input gives null, and a non-numeric ID throws NumberFormatException.
	 */
	private static Set<Integer> parseReceiverIds(String recivePersonId,	String userId) {
		if (recivePersonId != null){
			Set<Integer> set = new HashSet<Integer>();
			String[] recivePersonIds = recivePersonId.split(",");  
			for (int i = 0; i < recivePersonIds.length; i++) {
				String recivePersonIdStr = recivePersonIds[i].toString();
				// The sender check compares the whole entry, so for sender "5" an entry such as
				// "5:x" is kept.
				if (StringUtils.isNotBlank(recivePersonIdStr)&& !recivePersonIdStr.equals("null")&& !recivePersonIdStr.equals(userId)) {
					Integer u = Integer.parseInt(recivePersonIdStr
							.split(":")[0]);
					set.add(u);
				}
			}
			return set;
		} else {
			return null;
		}
	}
	
	
	/**
	 * Keeps the original entries whose ID is in userIds, each followed by a comma. Example:
	 * "3:a,4:b" with {4} gives "4:b,". Null input gives "".
	 */
	private static String filterReceiverIds(String recivePersonId,	Set<Integer> userIds) {
		String newReciveIds = "";
		if (recivePersonId != null){
			String[] recivePersonIds = recivePersonId.split(",");  
			// The outer loop runs over the set, so output order follows set iteration rather than
			// input order. An ID listed twice in the input is emitted twice.
			for(Integer userId: userIds){
				for (int i = 0; i < recivePersonIds.length; i++) {
					String recivePersonIdStr = recivePersonIds[i].toString();
					if (StringUtils.isNotBlank(recivePersonIdStr)&& !recivePersonIdStr.equals("null")) {
						String[] temps = recivePersonIdStr.split(":");
						// userId is unboxed to int for this comparison, so IDs are compared by
						// value.
						if(userId==Integer.parseInt(temps[0])){
							newReciveIds = newReciveIds + recivePersonIds[i] + ",";
						}
					}
				}
			}
			return newReciveIds;
		} else {
			return newReciveIds;
		}
	}

	/**
	 * Works on copies, so the input messages keep their receivers. Messages with no user are left
	 * out. Messages whose receivers are all filtered away are still returned, with an empty
	 * receiver string.
	 */
	@SuppressWarnings("unchecked")
	private List<Message> filterMessagesByOutport(List<Message> list, int outportId) throws Exception {
		List<Message> msgs = new ArrayList<Message>();
		Message temp;
		String HQL_G_MESSAGE_TEMPLATE="from RPersonMessageTemplateConfig rpm where rpm.id.person.id=?";
		String HQL_R_MESSAGE_TEMPLATE="from RMessageTemplateSet rmts where rmts.id.messageTemplate.messageTemplateId=? and rmts.id.SMessageOutport.messageOutportId=? and rmts.id.SMessageSource.messageSourceId=?";
		String HQL_R_MESSAGE_OUTPORT="from RMessageSourcePersonOutport rmsp where rmsp.id.person.id=? and rmsp.id.SMessageOutport.messageOutportId=? and rmsp.id.SMessageSource.messageSourceId=?";
		String HQL_DEFAULT_MESSAGE_TEMPLATE="from RMessageTemplateSet rmts where rmts.id.messageTemplate.isDefault=true and rmts.id.SMessageOutport.messageOutportId=? and rmts.id.SMessageSource.messageSourceId=?";
		// Every message with a user is copied and filtered separately, so the caller's list stays
		// untouched and can be filtered again for another outport.
		for (Message m : list) {
			temp = new Message();
			PropertyUtils.copyProperties(temp, m);
			// Messages without a user are dropped here, because parseReceiverIds needs the sender
			// ID.
			if (m.getUser()!=null) {
				// 接收人
				Set<Integer> userIds = parseReceiverIds(m
						.getRecivePersonId(), m.getUser().getId().toString());
				Set<Integer> invalidUserIds = new HashSet<Integer>();
				if (userIds != null && userIds.size() > 0) {
					for (Integer userId : userIds) {
						RPersonMessageTemplateConfig  gMessageTemplate=(RPersonMessageTemplateConfig) this.commonDao.uniqueResultHQL(HQL_G_MESSAGE_TEMPLATE, userId);
						// A person with templates turned off needs an explicit outport
						// subscription for this source.
						if(gMessageTemplate!=null&&!gMessageTemplate.getIsUseMessageTemplate()){
							RMessageSourcePersonOutport rMessageOutport = (RMessageSourcePersonOutport) this.commonDao.uniqueResultHQL(HQL_R_MESSAGE_OUTPORT, userId,outportId,m.getSource());
							if(rMessageOutport==null){
								invalidUserIds.add(userId);
							}
							continue;
						}else if(gMessageTemplate!=null&&gMessageTemplate.getIsUseMessageTemplate()){
							RMessageTemplateSet rMessageTemplate=(RMessageTemplateSet) this.commonDao.uniqueResultHQL
									(HQL_R_MESSAGE_TEMPLATE,gMessageTemplate.getMessageTemplate().getMessageTemplateId(), outportId,m.getSource());
							if(rMessageTemplate==null){
								invalidUserIds.add(userId);							
							}
							continue;
						}
						// A person with no config falls back to any default template for this
						// outport and source.
						if(gMessageTemplate==null){
							RMessageTemplateSet rMessageTemplate=(RMessageTemplateSet) this.commonDao.uniqueResultHQL
							(HQL_DEFAULT_MESSAGE_TEMPLATE, outportId, m.getSource());	
						    if(rMessageTemplate==null){
								invalidUserIds.add(userId);							
							}
						}
					}	
					// Invalid IDs are collected and removed after the loop, because removing them
					// from userIds while iterating over it would fail.
					userIds.removeAll(invalidUserIds);
				}
				// userIds is null only when the receiver string is null, and filterReceiverIds
				// then returns "" without reading the set.
				String realReciveIds = filterReceiverIds(m.getRecivePersonId(), userIds);
				temp.setRecivePersonId(realReciveIds);
				msgs.add(temp);
			}
		}
		return msgs;
	}

	/**
	 * 将消息内容中的链接补全完整
	 * @param content
	 * @param ip
	 * @return
	 */
	private static String rewriteLinksToAbsolute(String content, String ip){
		if(StringUtils.isNotBlank(content) && StringUtils.isNotBlank(ip)){
			String portWithRootPath = "80/";
			if(StringUtils.isNotBlank(ConfigUtil.portAndContextPath)){
				portWithRootPath = ConfigUtil.portAndContextPath.trim();
			}
			// Group 1 captures the src of an img tag or the href of an a tag, quoted with either
			// quote character.
			String regx = "<(?i)(?:(?:img[^>]+?src)|(?:a[^>]+?href))=[\"|']([^\"|']+)[\"|'][^>]*?>" ;//匹配img的src和a的href
			Pattern p_html = Pattern.compile(regx); 
			Matcher m_html = p_html.matcher(content); 
			
			while(m_html.find()){ 
			    String originImageTag = m_html.group(0);
			    // The pattern is run again on the matched tag itself to get its URL. The outer
			    // matcher keeps scanning the unmodified original string.
			    Matcher url_matcher = p_html.matcher(originImageTag);
			    while(url_matcher.find()){
			    	String url = url_matcher.group(1);
			    	// URLs that start with a scheme (such as http:, mailto: or data:) or are
			    	// protocol-relative are left as they are.
			    	if(url.matches("(?s)[a-zA-Z][a-zA-Z0-9+.-]*:.*") || url.startsWith("//")){
			    		continue;
			    	}
			    	String absoluteUrl = "http://" + ip + ":"+ portWithRootPath + url;
			    	// Each occurrence of the whole tag in content is replaced, and inside the tag
			    	// each occurrence of the URL text is made absolute. When an identical tag is
			    	// found again later, the replace changes nothing.
			    	content = content.replace(originImageTag, originImageTag.replace(url, absoluteUrl));
			    }
			} 
		}
		return content;
	}
}
