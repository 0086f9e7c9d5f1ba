/*
 * Turns a delimited text into backup notice messages, one per segment, all addressed to the same
 * recipients.
 */
package com.torleto.message.mailcomponent.adapter;

import com.torleto.configclasses.MessageConfig;
import com.torleto.domain.Message;
import com.torleto.domain.Person;
import com.torleto.domain.SMessageType;
import com.torleto.domain.User;
import com.torleto.message.mailcomponent.AbstractMessageCreator;
import com.torleto.utils.BlankUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.aspectj.lang.ProceedingJoinPoint;
import org.springframework.stereotype.Component;

@Component("TrayService")
public class TrayMessageCreator  extends AbstractMessageCreator{
	
	public List<Message> sendTrayMessageAfter(ProceedingJoinPoint joinPoint,Object result, Object target) throws Exception{
		// Blank content yields an empty list before any lookup.
		String contents = (String)joinPoint.getArgs()[0];
		List<Message> list = new ArrayList<Message>();
		if(BlankUtil.isBlank(contents)){
			return list;
		}
		
		// Recipients come from the superclass lookup with source 16, the same value set on each
		// message; ids and names are comma-joined with no trailing comma.
		List<Person> pers = listPersonBySourceAndAuth(16, null);
		StringBuffer ids = new StringBuffer();
		StringBuffer names = new StringBuffer();
		for(int i = 0; i < pers.size(); i++){
			Person p = pers.get(i);
			ids.append(p.getId());
			names.append(p.getName());
			if(i < pers.size()-1){
				ids.append(",");
				names.append(",");
			}
		}
		
		// The regex escapes each $ so the text splits on the literal $delimiter$; for example,
		// a$delimiter$b gives two messages.
		String[] strs = contents.split("\\$delimiter\\$");
		for (String str : strs) {
			Message m = new Message();
			m.setRecipient(names.toString());
			m.setTitle("自动备份消息");
			m.setContent(str);
			// The sender is the User with id 1, and the message type is loaded by id, both inside
			// each pass of the loop.
			User mainUser = commonDao.getObject(1, User.class);
			m.setRecivePersonId(ids.toString());
			SMessageType type = commonDao.getObject(MessageConfig.MESS_TYPE_OTHER, SMessageType.class);
			m.setCreateDate(new Date());
			m.setUser(mainUser); 
			m.setSMessageType(type);
			m.setSource(16);
			list.add(m);
		}
		return list;
	}

}
