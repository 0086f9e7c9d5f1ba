/*
 * Sends contract-owner notices for two finance actions: confirming a payment record and writing
 * off a payment plan. Each advice method reads the keys and the acting user by position from the
 * join point and loads the record or plan. It then calls buildPayMessage with a type code of 1 or
 * 2. buildPayMessage loads the contract, returns null when the acting user owns it, and takes
 * title and body from buildPayMessageTexts. Each advice adds whatever buildPayMessage returns to a
 * one-element list.
 */
package com.torleto.message.mailcomponent.adapter;

import com.torleto.configclasses.MessageConfig;
import com.torleto.contract.domain.Contract;
import com.torleto.contract.domain.ContractPayPlan;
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

@Component(value = "FinancialAffairsService")
public class FinancialAffairsMessageCreator extends AbstractMessageCreator{
	@SuppressWarnings("unchecked")
	public List<Message> modifyPayConfirmAfter(ProceedingJoinPoint p,Object reuslt,Object input) throws Exception{
		List<Message> ml = new ArrayList<Message>();
		
		String payRecordsUid = (String) p.getArgs()[0];
		String batchUid = (String) p.getArgs()[1];
		String contractUid = (String) p.getArgs()[2];
		String contractVersion = (String) p.getArgs()[3];
		User user = (User) p.getArgs()[4];
		
		ContractPayRecords records = (ContractPayRecords) super.commonDao.uniqueResultHQL("from ContractPayRecords c where c.id.payRecordsUid= ? and c.id.contractPayPlan.id.batchUid = ? and c.id.contractPayPlan.id.contract.id.contractUid= ? and c.id.contractPayPlan.id.contract.id.contractVersion= ?", payRecordsUid,batchUid,contractUid,contractVersion);
		
		// Only the contract uid and version go on, as the parameters of buildPayMessage's contract
		// query; the record is passed with a null plan and type 1.
		Object[] hqlParams = new Object[]{contractUid,contractVersion};
		ml.add(this.buildPayMessage(records,null,hqlParams,user,Short.valueOf("1")));
		
		return ml;
	}
	@SuppressWarnings("unchecked")
	public List<Message> modifyPayPlanVerAfter(ProceedingJoinPoint p,Object reuslt,Object input) throws Exception{
		List<Message> ml = new ArrayList<Message>();
		String batchUid = (String) p.getArgs()[0];
		String contractUid = (String) p.getArgs()[1];
		String contractVersion = (String) p.getArgs()[2];
		User user = (User) p.getArgs()[3];
		// The plan is found by batch uid plus contract key; it is passed with a null record and
		// type 2, so buildPayMessageTexts takes its else branch.
		ContractPayPlan payPlan = (ContractPayPlan) super.commonDao.uniqueResultHQL("from ContractPayPlan c where c.id.batchUid= ? and c.id.contract.id.contractUid= ? and c.id.contract.id.contractVersion= ?", batchUid,contractUid,contractVersion);
		Object[] hqlParams = new Object[]{contractUid,contractVersion};
		ml.add(this.buildPayMessage(null,payPlan,hqlParams,user,Short.valueOf("2")));
		return ml;
	}
	private Message buildPayMessage(ContractPayRecords records, ContractPayPlan plan,Object[] hqlParams, User user,Short type)
			throws Exception {
		Contract contract = (Contract) super.commonDao.uniqueResultHQL("from Contract c where c.id.contractUid=? and c.id.contractVersion=?",hqlParams);
		if(contract.getPersonByPersonId().getId().intValue()==user.getId().intValue()){
			return null;
		}
	
		Message message=new Message();
		// buildPayMessageTexts is called once for the title at index 0 and again for the content
		// at index 1, so each call formats its own current timestamp.
		message.setTitle(buildPayMessageTexts(records,plan,contract,user,type)[0]);
		message.setContent(buildPayMessageTexts(records,plan,contract,user,type)[1]); 
		message.setRecipient(contract.getPersonByPersonId().getName());
		message.setSMessageType(new SMessageType(MessageConfig.MESS_TYPE_OTHER));
		message.setCreateDate(new Date());
		message.setUser(user);
		message.setRecivePersonId(contract.getPersonByPersonId().getId().toString());
		message.setSource(6);
		return message;
	}
	/**
	 * Type 1 reads the amount from records; any other value uses plan, so the argument not
	 * matching the type may be null. Names in the title are raw, while names in the content are
	 * HTML-escaped.
	 */
	private static String[] buildPayMessageTexts(ContractPayRecords records,ContractPayPlan plan, 
			Contract contract, User user,Short type) {
		String[] temp = new String[2];
		// equals compares the Short values, so a separately created Short holding 1 still matches.
		if(type.equals(Short.valueOf("1"))){
			temp[0]="合同“" + contract.getName() + "”" +"确认一笔资金";
			temp[1]="合同“<a style='color:blue;' href='contactManage.action' target='_blank'>" + StringEscapeUtils.escapeHtml(contract.getName()) + "</a>”，于" + DateUtil.format(new Date(), "yyyy-MM-dd HH:mm:ss")+"确认了一笔资金。<br>金额为："+ records.getAmount()+"<br>操作人："+ StringEscapeUtils.escapeHtml(user.getPerson().getName()); 
		}else{
			temp[0]="合同“" + contract.getName() + "”" +"核销了资金计划:“"+plan.getName()+"”";
			temp[1]="合同“<a style='color:blue;' href='contactManage.action' target='_blank'>" + StringEscapeUtils.escapeHtml(contract.getName()) + "</a>”，于" + DateUtil.format(new Date(), "yyyy-MM-dd HH:mm:ss")+"核销了计划："+StringEscapeUtils.escapeHtml(plan.getName())+"<br>金额为："+ plan.getAmount()+"<br>操作人："+ StringEscapeUtils.escapeHtml(user.getPerson().getName());
		}
		return temp;
	}
	
}
