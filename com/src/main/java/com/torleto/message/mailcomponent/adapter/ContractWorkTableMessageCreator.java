/*
 * Creates a notice when a payment record on a contract is confirmed. The advice reads the record
 * key and the acting user by position from the join point, loads the payment record and contract,
 * and skips the notice when the acting user owns the contract. It saves the message through
 * commonDao itself and also returns it in a one-element list.
 */
package com.torleto.message.mailcomponent.adapter;

import com.torleto.configclasses.MessageConfig;
import com.torleto.contract.domain.Contract;
import com.torleto.contract.domain.ContractPayRecords;
import com.torleto.domain.Message;
import com.torleto.domain.SMessageType;
import com.torleto.domain.User;
import com.torleto.message.mailcomponent.AbstractMessageCreator;
import com.torleto.utils.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;
import org.aspectj.lang.ProceedingJoinPoint;
import org.springframework.stereotype.Component;

@Component(value = "ContractWorkTableService")
public class ContractWorkTableMessageCreator extends AbstractMessageCreator{
	
	@SuppressWarnings("unchecked")
	public List<Message> modifyPayRecordsAfter(ProceedingJoinPoint p,Object reuslt,Object input) throws Exception{
		// Positions 0 to 3 form the full composite key of the payment record (record uid, batch
		// uid, contract uid, version), and position 4 is the acting user.
		String payRecordsUid = (String) p.getArgs()[0];
		String batchUid = (String) p.getArgs()[1];
		String contractUid = (String) p.getArgs()[2];
		String contractVersion = (String) p.getArgs()[3];
		User user = (User) p.getArgs()[4];
		
		// The record is loaded before the owner check, so this query runs even when no message is
		// sent; its amount is appended to the content as-is.
		ContractPayRecords records = (ContractPayRecords) super.commonDao.uniqueResultHQL("from ContractPayRecords c where c.id.payRecordsUid= ? and c.id.contractPayPlan.id.batchUid = ? and c.id.contractPayPlan.id.contract.id.contractUid= ? and c.id.contractPayPlan.id.contract.id.contractVersion= ?", payRecordsUid,batchUid,contractUid,contractVersion);
		
		Contract contract = (Contract) super.commonDao.uniqueResultHQL("from Contract c where c.id.contractUid=? and c.id.contractVersion=?", contractUid,contractVersion);
		if(contract.getPersonByPersonId().getId().intValue()==user.getId().intValue()){
			return null;
		}
	
		Message message=new Message();
		
		message.setTitle("合同“" + contract.getName() + "”" +"确认一笔资金");
		
		message.setContent("合同“<a style='color:blue;' href='contactManage.action' target='_blank'>" + StringEscapeUtils.escapeHtml(contract.getName()) + "</a>”，于" + DateUtil.format(new Date(), "yyyy-MM-dd HH:mm:ss")+"确认了一笔资金。<br>金额为："+ records.getAmount()+"<br>操作人："+ StringEscapeUtils.escapeHtml(user.getPerson().getName())); 
		message.setRecipient(contract.getPersonByPersonId().getName());
		message.setSMessageType(new SMessageType(MessageConfig.MESS_TYPE_OTHER));
		message.setCreateDate(new Date());
		message.setUser(user);
		message.setRecivePersonId(contract.getPersonByPersonId().getId().toString());
		message.setSource(6);
		
		// Persisted here before the list is returned, so the message is stored whatever the caller
		// does with the list.
		super.commonDao.saveObject(message);
		
		List<Message> mList = new ArrayList<Message>();
		
		mList.add(message);
		
		return mList;
	}
	
}
