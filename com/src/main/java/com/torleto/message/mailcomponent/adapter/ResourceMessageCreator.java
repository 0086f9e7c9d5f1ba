/*
 * Builds in-app notices for resource events, each method taking the intercepted call's join point,
 * target and result and returning Message objects for the caller to deliver. A published edition
 * yields up to two notices: one for users subscribed to any of the resource's facets and one for
 * users following the resource itself, each filtered by the resource's secret level through
 * isResourceManager. Adding or changing a facet notifies every non-deleted user except id 1. A
 * submitted comment notifies the edition's publisher and, when it quotes another comment, that
 * comment's author. Recipient names and ids are packed into comma-separated strings, and HTML
 * bodies pass user text through escapeHtml.
 */
package com.torleto.message.mailcomponent.adapter;

import com.torleto.configclasses.MessageConfig;
import com.torleto.domain.Message;
import com.torleto.domain.SMessageType;
import com.torleto.domain.User;
import com.torleto.message.mailcomponent.AbstractMessageCreator;
import com.torleto.resource.domain.RFacetFeeds;
import com.torleto.resource.domain.RResourceConcern;
import com.torleto.resource.domain.RResourceFacet;
import com.torleto.resource.domain.Resource;
import com.torleto.resource.domain.ResourceComment;
import com.torleto.resource.domain.ResourceEdition;
import com.torleto.resource.domain.ResourceFacet;
import com.torleto.utils.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.aspectj.lang.ProceedingJoinPoint;
import org.springframework.stereotype.Component;

@Component("ResourceService")
public class ResourceMessageCreator extends AbstractMessageCreator{

	/**
	 * Reads the edition from argument 0, the resource from argument 1 and the acting user from
	 * argument 3. Builds the subscriber notice (num 1) and the follower notice (num 2) and keeps
	 * only the non-null ones, so the result holds zero to two messages.
	 */
	public List<Message> addPublishedResourceAfter(ProceedingJoinPoint joinPoint, Object target, Object resultVal) throws Exception {
		//添加一条资源版本消息
		ResourceEdition edition = (ResourceEdition) joinPoint.getArgs()[0];
		Resource resource=(Resource) joinPoint.getArgs()[1];
		User user = (User) joinPoint.getArgs()[3];
		Message messageOne =  sendAddReMessage(edition,resource,user,1);
		Message messageTwo =  sendAddReMessage(edition,resource,user,2);
		List<Message> messages = new ArrayList<Message>();
		if(messageOne!=null)
		{
			messages.add(messageOne);
		}
		if(messageTwo!=null)
		{
			messages.add(messageTwo);
		}
		return messages;
	}
	
	//feedResource
	private List<String> getFacetFeedRecipients(ResourceEdition edition,User loginUser) {
		List<String> strs = new ArrayList<String>();
		List<User> users = new ArrayList<User>();
		List<RFacetFeeds> tempList =null;
		StringBuffer recipients = new StringBuffer();
		StringBuffer recievePersonIds = new StringBuffer();
		List<RResourceFacet>  resourceFacets = commonDao.findObjectsByQuery("from RResourceFacet rf where rf.id.resource.uid =?", new Object[]{edition.getResource().getUid()}, Integer.MAX_VALUE);
		for (int i = 0; i < resourceFacets.size(); i++) {
			RResourceFacet facet = resourceFacets.get(i);
			List<RFacetFeeds> rFacetFeedses =  commonDao.findObjectsByQuery("from RFacetFeeds rff where rff.id.resourceFacet.uid=? and rff.id.user.id <> ?", new Object[]{facet.getId().getResourceFacet().getUid(),loginUser.getId()}, Integer.MAX_VALUE);
			if(rFacetFeedses.size()>0)
			{
				for (int j = 0; j < rFacetFeedses.size(); j++) {
					// When the resource's secret uid is "1", every subscriber is included;
					// otherwise only those that isResourceManager accepts are included.
					if("1".equals(edition.getResource().getSResourceSecret().getUid()))
					{
						recipients.append(rFacetFeedses.get(j).getId().getUser().getPerson().getName()+",");
						recievePersonIds.append(rFacetFeedses.get(j).getId().getUser().getPerson().getId()+",");
					}else
					{
						if(isResourceManager(rFacetFeedses.get(j).getId().getUser()) )
						{
							recipients.append(rFacetFeedses.get(j).getId().getUser().getPerson().getName()+",");
							recievePersonIds.append(rFacetFeedses.get(j).getId().getUser().getPerson().getId()+",");
						}
					}
				}
			}
		}
		// Drops the trailing comma: "Ann,Bob," has length 8, and substring(0, 7) gives "Ann,Bob".
		// An empty buffer uses length 1, so substring(0, 0) gives "".
		int beginLength = recipients.length()>0 ? recipients.length():1;
		int idsLength = recievePersonIds.length()>0?recievePersonIds.length():1;
		strs.add(recipients.substring(0, beginLength-1));
		strs.add(recievePersonIds.substring(0,idsLength-1));
		return strs;
	}

	/**
	 * Returns the same name/id pair as getFacetFeedRecipients, but for users who follow the
	 * resource directly, excluding loginUser and using the same secret-level filter. When no
	 * follow rows exist it returns an empty list, which makes sendAddReMessage return null for the
	 * follower notice.
	 */
	private List<String> getConcernRecipients(ResourceEdition edition,User loginUser) {
		List<String> strs = new ArrayList<String>();
		List<User> users = new ArrayList<User>();
		List<RResourceConcern> concerns = new ArrayList<RResourceConcern>();
		StringBuffer recipients = new StringBuffer();
		StringBuffer recievePersonIds = new StringBuffer();
		String hql = "from RResourceConcern rrc where rrc.id.resource.uid =? and rrc.id.user.id <> ?";
		concerns = commonDao.findObjectsByQuery(hql, new Object[]{edition.getResource().getUid(),loginUser.getId()},Integer.MAX_VALUE);
		if(concerns.size()>0)
		{
			for (int i = 0; i < concerns.size(); i++) {
				if("1".equals(edition.getResource().getSResourceSecret().getUid()))
				{
					recipients.append(concerns.get(i).getId().getUser().getPerson().getName()+",");
					recievePersonIds.append(concerns.get(i).getId().getUser().getPerson().getId()+",");
				}else
				{
					if(isResourceManager(concerns.get(i).getId().getUser()))
					{
						recipients.append(concerns.get(i).getId().getUser().getPerson().getName()+",");
						recievePersonIds.append(concerns.get(i).getId().getUser().getPerson().getId()+",");
					}
				}
			}
			// Trims the trailing comma as in getFacetFeedRecipients; both strings are still empty
			// if every follower was filtered out.
			int beginLength = recipients.length()>0 ? recipients.length():1;
			int idsLength = recievePersonIds.length()>0?recievePersonIds.length():1;
			strs.add(recipients.substring(0, beginLength-1));
			strs.add(recievePersonIds.substring(0,idsLength-1));
			return strs;
		}
		return strs;
	}
		
	/**
	 * Returns the title, then the content. The resource is reloaded by uid to read its current
	 * name. num 1 words the notice for subscribers and any other value words it for followers. The
	 * content links to the resource and edition pages and is stamped with today's date as
	 * yyyy-MM-dd.
	 */
	public List<String> getTitleAndContent(ResourceEdition edition, Resource resource, User user, int num) 
	{
		List<String> strs = new ArrayList<String>();
		String hql = "from Resource res where res.uid =?";
		Resource temp = (Resource)commonDao.uniqueResultHQL(hql, resource.getUid());
		if(num==1){
			String title = "你订阅的资源"+temp.getName()+"发生了变化："+user.getPerson().getName()+"发布了版本：";  
			String content = "你订阅的资源："+"<a href='openResourceInfo.action?resourceUid="+resource.getUid()+"'"+" target='_blank' >"+escapeHtml(temp.getName())+"</a>"+" 更新通知:<br>在<FONT color=#0000ff>"+ DateUtil.format(new Date(), "yyyy-MM-dd")+"</font> "+"发布版本：<a href='openResourceEditionInfo.action?editionUid="+edition.getUid()+"&resourceUid="+resource.getUid()+"'"+" target='_blank' >"+escapeHtml(edition.getEdition())+"</a>";
			strs.add(title);
			strs.add(content);
		}else{
			String title = "你关注的资源"+temp.getName()+"发生了变化："+user.getPerson().getName()+"发布了版本：";  
			String content = "你关注的资源："+"<a href='openResourceInfo.action?resourceUid="+resource.getUid()+"'"+" target='_blank' >"+escapeHtml(temp.getName())+"</a>"+" 更新通知:<br>在<FONT color=#0000ff>"+ DateUtil.format(new Date(), "yyyy-MM-dd")+"</font> "+"发布版本：<a href='openResourceEditionInfo.action?editionUid="+edition.getUid()+"&resourceUid="+resource.getUid()+"'"+" target='_blank' >"+escapeHtml(edition.getEdition())+"</a>";
			strs.add(title);
			strs.add(content);
		}
		return strs;
	}	
	
	/**
	 * Fills a message from getTitleAndContent and the recipient pair chosen by num. Returns null
	 * when the recipient lookup gives an empty list, so the caller drops that notice.
	 */
	public Message sendAddReMessage(ResourceEdition edition,Resource resource,User user,int num) {
		Message message = new Message();
		List<String> strs =getTitleAndContent(edition, resource, user,num);
		message.setTitle(strs.get(0));
		message.setContent(strs.get(1));
		if(num==1)
		{
			if(getFacetFeedRecipients(edition,user).size()>0)
			{
				message.setRecipient(getFacetFeedRecipients(edition,user).get(0));
				message.setRecivePersonId(getFacetFeedRecipients(edition,user).get(1));
			}else{
				return null;
			}
		}else
		{
			if(getConcernRecipients(edition,user).size()>0)
			{
				message.setRecipient(getConcernRecipients(edition,user).get(0));
				message.setRecivePersonId(getConcernRecipients(edition,user).get(1));
			}else
			{
				return null;
			}
		}
		message.setSMessageType(new SMessageType(MessageConfig.MESS_TYPE_OTHER));
		message.setCreateDate(new Date());
		message.setUser(user);
		message.setSource(7);
		return message;
	}
	
	/**
	 * Argument 0 is the facet and argument 1 the acting user. A result whose text parses to 2
	 * suppresses the notice and returns null; a null result counts as 0, so the notice is sent. A
	 * non-numeric result makes parseInt throw NumberFormatException.
	 */
	public List<Message> addResourceFacetAfter(ProceedingJoinPoint joinPoint, Object target, Object resultVal) {
		ResourceFacet facet =(ResourceFacet) joinPoint.getArgs()[0];
		User user = (User)joinPoint.getArgs()[1];
		int flag = 0;
		if(resultVal!=null)
		{
			flag = Integer.parseInt(resultVal.toString());
		}
		if(flag!=2)
		{
			List<Message> messages = new ArrayList<Message>();
			messages.add(getSendMessageOfFacet(facet, user,1));
			return messages;
		}else
		{
			return null;
		}
	}
	
	/**
	 * Returns one "facet modified" notice (index 2) for the facet and user in arguments 0 and 1.
	 */
	public List<Message> modifyResourceFacetAfter(ProceedingJoinPoint joinPoint, Object target, Object resultVal) {
		ResourceFacet facet = (ResourceFacet) joinPoint.getArgs()[0];
		User user =(User) joinPoint.getArgs()[1];
		List<Message> messages = new ArrayList<Message>();
		messages.add(getSendMessageOfFacet(facet, user,2));
		return messages;
	}
	
	/**
	 * Sends to every user whose id is not 1 and whose person is not deleted. index 1 words the
	 * notice as an added facet and any other value as a modified one. Here recipientIds holds user
	 * ids, while the edition notices use person ids.
	 */
	public Message getSendMessageOfFacet(ResourceFacet facet, User user,int index) {
		//通知除 id 为 1 以外所有未删除的用户
		String hql = "from User u where u.id != 1 and u.person.deleted =false";
		StringBuffer recipients = new StringBuffer();
		StringBuffer recipientIds = new StringBuffer();
		List<User> users = commonDao.findObjectsByQuery(hql, new Object[]{}, Integer.MAX_VALUE);
		for (int i = 0; i < users.size(); i++) {
			recipients.append(users.get(i).getPerson().getName()+",");
			recipientIds.append(users.get(i).getId()+",");
		}
		// Trims the trailing comma the same way, giving "" when no user matched.
		int begionLength = recipients.length()>0 ? recipients.length():1;
		int idsLength = recipientIds.length()>0 ? recipientIds.length(): 1;
		String title="";
		String content="";
		Message message = new Message();
		if(index==1)
		{
			  title = "资源库添加了分类："+facet.getName();
			  content="资源库添加了分类："+escapeHtml(facet.getName())+" 点击<a href='loadResource.action?topIndex=3' target='_blank' >"+" 此处"+"</a>"+" 进入订阅页面";
		}else
		{
			  title = "资源库修改了分类："+facet.getName();
			  content="资源库修改了分类："+escapeHtml(facet.getName())+" 点击<a href='loadResource.action?topIndex=3' target='_blank' >"+" 此处"+"</a>"+" 进入订阅页面";
		}
		message.setTitle(title);
		message.setContent(content);
		message.setRecipient(recipients.substring(0, begionLength-1));
		message.setRecivePersonId(recipientIds.substring(0, idsLength-1));
		message.setSMessageType(new SMessageType(MessageConfig.MESS_TYPE_OTHER));
		message.setCreateDate(new Date());
		message.setUser(user);
		message.setSource(7);
		return message;
	}
	
	/**
	 * Argument 0 is the new comment and argument 1 the acting user. The comment's edition is
	 * reloaded to find its publisher, who receives the main notice. The returned list always holds
	 * two messages, with the quote notice first.
	 */
	public List<Message> addSubmitResourceCommentAfter(ProceedingJoinPoint joinPoint, Object target, Object resultVal) {
		ResourceComment comment =(ResourceComment) joinPoint.getArgs()[0];
		User loginUser = (User) joinPoint.getArgs()[1];
		String commentAuthor = comment.getUser().getPerson().getName();
		String hql = "from ResourceEdition re  where re.uid =?";
		ResourceEdition temp = (ResourceEdition)commonDao.uniqueResultHQL(hql, comment.getResourceEdition().getUid());
		String otherId = temp.getUser().getId().toString();
		String otherName = temp.getUser().getPerson().getName();
		String resourceName = temp.getResource().getName();
		String resourceUid = temp.getResource().getUid();
		String  title = comment.getTitle();
		String content = comment.getContent();
		ResourceComment parentComment = comment.getResourceComment();
		Message otherMessage = new Message();
		Message message = new Message();
		// With a parent comment, the parent is reloaded by id. Its author gets a quote notice that
		// shows the parent's title and content, followed by the new text. The main notice then
		// shows the parent's title in place of the new comment's own title.
		if(parentComment!=null)
			{
				ResourceComment myParent = (ResourceComment) commonDao.uniqueResultHQL("from ResourceComment  rc where rc.id=?", parentComment.getId());
				String quoteTitle = commentAuthor+"引用了你对资源"+resourceName+"的评论内容";
				String quoteContent = escapeHtml(commentAuthor)+"引用了你对资源 <a href='openResourceInfo.action?resourceUid="+resourceUid+"' target='_blank' >"+escapeHtml(resourceName)+"</a> 的评论"+"<br/>"+"标题："+escapeHtml(myParent.getTitle()) +"<br>"+"内容："+ escapeHtml(myParent.getContent())+"<hr>"+"<br/>评论内容如下:<br/>" + escapeHtml(content);
				otherMessage.setRecipient(myParent.getUser().getPerson().getName());
				otherMessage.setRecivePersonId(myParent.getUser().getId().toString());
				otherMessage.setTitle(quoteTitle);
				otherMessage.setContent(quoteContent);
				otherMessage.setSMessageType(new SMessageType(MessageConfig.MESS_TYPE_OTHER));
				otherMessage.setCreateDate(new Date());
				otherMessage.setUser(loginUser);
				otherMessage.setSource(7);
				title = myParent.getTitle();
		}
		String messageTitle = commentAuthor +"对资源"+  resourceName +"添加了一条评论";
		String messageContent = escapeHtml(commentAuthor)+"对资源 <a target='blank' href='openResourceInfo.action?resourceUid="+resourceUid+"'>"+ escapeHtml(resourceName)+"</a>"+" 的评论如下:<br/>"+ "标题："+escapeHtml(title)+"<br/>"+"内容："+escapeHtml(content);
		message.setRecipient(otherName);
		message.setRecivePersonId(otherId);
		message.setTitle(messageTitle);
		message.setContent(messageContent);
		message.setSMessageType(new SMessageType(MessageConfig.MESS_TYPE_OTHER));
		message.setCreateDate(new Date());
		message.setUser(loginUser);
		message.setSource(7);
		List<Message> messages = new ArrayList<Message>();
		messages.add(otherMessage);
		messages.add(message);
		return messages;
	}
	
	
	/**
	 * Returns true when the user holds acl operation 117 either directly in RUserSystemauth or
	 * through a system role granted that operation. Only whether each id list is empty matters.
	 */
	public boolean isResourceManager(User loginUser) {
		boolean isAuth = false;
		List<?> userAuths =  commonDao.findObjectsByQuery("select rus.id from RUserSystemauth rus where rus.user.id=? and rus.aclOperation.id=?", new Object[]{loginUser.getId(),117},0);
		List<?> userRoles = commonDao.findObjectsByQuery("select rus.id from RUserSystemrole rus where rus.user.id=? and rus.systemRole.id in (select rrs.systemRole.id from RRoleSystemauth rrs where rrs.aclOperation.id=?)", new Object[]{loginUser.getId(),117},0);
		if(userAuths.isEmpty() && userRoles.isEmpty())
		{
			isAuth = false;
		}else
		{
			isAuth =true;
		}
		return isAuth;
	}

	/**
	 * Escapes the five HTML-special characters, so a<b becomes a&lt;b. A null value becomes the
	 * text "null".
	 */
	private static String escapeHtml(Object value) {
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '&': sb.append("&amp;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

}
