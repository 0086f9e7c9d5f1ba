/*
 * Builds in-app notices for contract events from AOP advice. Each after-method reads the
 * intercepted call's arguments by position from the ProceedingJoinPoint and loads the contract
 * through the inherited commonDao. It returns a one-element list of Message, or null in skip cases
 * such as the acting user owning the contract. addContractRemindMessageAfter instead sweeps every
 * reminder run whose date has passed. It turns each run into a message through addMailMessage,
 * then deletes the run entry and its reminder. Every message built here uses the other message
 * type and source 6.
 */
package com.torleto.message.mailcomponent.adapter;

import com.torleto.configclasses.MessageConfig;
import com.torleto.contract.domain.Contract;
import com.torleto.contract.domain.ContractCheckPoint;
import com.torleto.contract.domain.ContractRemind;
import com.torleto.contract.domain.RContractRemindRunList;
import com.torleto.contract.domain.RRemindPerson;
import com.torleto.contract.domain.SCheckpiontStatus;
import com.torleto.domain.Message;
import com.torleto.domain.Person;
import com.torleto.domain.SMessageType;
import com.torleto.domain.User;
import com.torleto.message.mailcomponent.AbstractMessageCreator;
import com.torleto.utils.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.aspectj.lang.ProceedingJoinPoint;
import org.springframework.stereotype.Component;

/**
 * Registered under the bean name ContractService rather than the class name, so anything resolving
 * it by name must use that string.
 */
@Component(value = "ContractService")
public class ContractMessageCreator extends AbstractMessageCreator{
	@SuppressWarnings("unchecked")
	public List<Message> modifyContractChangeAfter(ProceedingJoinPoint p,Object reuslt,Object input) throws Exception{
		// Arguments are read by position, so this depends on the intercepted method's parameter
		// order: 0 is the contract uid, 1 the version and 3 the acting user; argument 2 is not
		// used here.
		String contractUid = (String) p.getArgs()[0];
		String contractVersion = (String) p.getArgs()[1];
		User user = (User) p.getArgs()[3];
		
		Message message = new Message();
		Contract contract = new Contract();
		
		// Looked up by the composite key of uid plus version; the owner's id is read from the
		// result directly, so the contract is expected to exist.
		contract = (Contract) super.commonDao.uniqueResultHQL("from Contract c where c.id.contractUid= ? and c.id.contractVersion=?", contractUid,contractVersion);
		//当窗口地用户与修改合同的用户相同时，不记录消息。
		if(contract.getPersonByPersonId().getId().intValue()==user.getId().intValue()){
			return null;
		}
		
		message.setTitle("合同“" + contract.getName() + "”" + "发生变更");
		
		// Names in the content are HTML-escaped because the content carries markup, while the
		// title above uses the raw contract name.
		message.setContent("合同“<a style='color:blue;' href='contactManage.action' target='_blank'>" + StringEscapeUtils.escapeHtml(contract.getName()) + "</a>" + "”,于" + DateUtil.format(new Date(), "yyyy-MM-dd HH:mm:ss") + 
				"发生变更，变更操作人：<FONT color=#0000ff>"+StringEscapeUtils.escapeHtml(user.getPerson().getName())+"</FONT>");
		
		message.setRecipient(contract.getPersonByPersonId().getName());
		
		message.setSMessageType(new SMessageType(MessageConfig.MESS_TYPE_OTHER));
		
		message.setCreateDate(new Date());
		
		message.setUser(user);
		
		// The recipient id is the owner's numeric id as a string, the same form addMailMessage
		// uses when it comma-joins several ids.
		message.setRecivePersonId(contract.getPersonByPersonId().getId().toString());
		
		message.setSource(6);
		
		List<Message> mList = new ArrayList<Message>();
		
		mList.add(message);
		
		return mList;
	}
	
	@SuppressWarnings("unchecked")
	public List<Message> modifyCheckResultAfter(ProceedingJoinPoint p,Object reuslt,Object input) throws Exception{
		ContractCheckPoint cp =(ContractCheckPoint) p.getArgs()[0];//此次操作的检查点
		User user = (User) p.getArgs()[1];//操作人用户
		List<ContractCheckPoint> cpL = (List<ContractCheckPoint>) p.getArgs()[2];	//合同最近的检查点
		
		Message message = new Message();
		Contract contract = new Contract();
		// Reloads the contract from the key held by the checkpoint, and separately loads the
		// status row so its comm text can be shown in the content.
		contract = (Contract) super.commonDao.uniqueResultHQL("from Contract c where c.id.contractUid= ? and c.id.contractVersion=?", cp.getId().getContract().getId().getContractUid(),cp.getId().getContract().getId().getContractVersion());
		
		SCheckpiontStatus sCheckpiontStatus = new SCheckpiontStatus();
		sCheckpiontStatus = (SCheckpiontStatus) super.commonDao.uniqueResultHQL("from SCheckpiontStatus scs where scs.id= ? ", cp.getSCheckpiontStatus().getId());
		
		//当窗口地用户与修改合同的用户相同时，不记录消息。
		if(contract.getPersonByPersonId().getId().intValue()==user.getId().intValue()){
			return null;
		}
		String result = "";
		short checkpointStatusId = 0;
		// Compares against the latest stored checkpoints: for the entry with the same point uid,
		// trimmed notes and status ids must both match to skip. Example: stored note ' ok ' with
		// status 2 and new note 'ok' with status 2 trim to equal values, so no message is made; a
		// changed status still sends one. A stored null note or status keeps the initial empty
		// string or 0.
		for (int i = 0; i < cpL.size(); i++){
			if(cpL.get(i).getId().getPointUid().equals(cp.getId().getPointUid())){
				if(cpL.get(i).getResultNote()!= null){
					result = cpL.get(i).getResultNote().trim();
				}
				if(cpL.get(i).getSCheckpiontStatus()!= null){
					checkpointStatusId = cpL.get(i).getSCheckpiontStatus().getId();
				}
				String cpresult = cp.getResultNote() == null ? "" : cp.getResultNote().trim();
				short cpcheckpointStatusId = cp.getSCheckpiontStatus().getId();
				//如果相同节点相同参数，则不记录
				if(result.equals(cpresult) && checkpointStatusId == cpcheckpointStatusId){
					return null;
				}
			}
		}
		
		message.setTitle("合同“" + contract.getName() + "”" + "的检查：(" + cp.getName() + ") " + "完成检查");
		// The checkpoint name, result note and status comment are escaped before insertion into
		// the HTML content, alongside a timestamp taken at build time.
		message.setContent("合同:“<a style='color:blue;' href='contactManage.action' target='_blank'>" + StringEscapeUtils.escapeHtml(contract.getName()) + "</a>"+ "”<br>检查名称："+"<FONT color=#0000ff>"+StringEscapeUtils.escapeHtml(cp.getName())+ "</FONT>" + ",于" + DateUtil.format(new Date(), "yyyy-MM-dd HH:mm:ss") + "完成检查" + "<br>检查结果为：" + StringEscapeUtils.escapeHtml(cp.getResultNote())+"<br>合同节点状态：" + StringEscapeUtils.escapeHtml(sCheckpiontStatus.getComm().trim()) +"<br>操作人：<FONT color=#0000ff>"+StringEscapeUtils.escapeHtml(user.getPerson().getName())+"</FONT>");
		message.setRecipient(contract.getPersonByPersonId().getName());
		message.setSMessageType(new SMessageType(MessageConfig.MESS_TYPE_OTHER));
		message.setCreateDate(new Date());
		message.setUser(user);
		message.setRecivePersonId(contract.getPersonByPersonId().getId().toString());
		message.setSource(6);
		
		List<Message> mList = new ArrayList<Message>();
		
		mList.add(message);
		
		return mList;
	}
	
	/**
	 * 为到期的合同提醒生成消息，并删除已处理的提醒
	 * 
	 * @return <b>返回类型:</b>List<Message> <br>
	 */
	public List<Message> addContractRemindMessageAfter(ProceedingJoinPoint p, Object result, Object input) throws Exception {
		List<Message> ms = new ArrayList<Message>();
		// Selects every reminder run whose remind date is strictly earlier than the current
		// moment.
		List<RContractRemindRunList> l = super.commonDao.findObjectsByQuery("from RContractRemindRunList rc where rc.remindDate < ?", new Date(), 0);
		if (!l.isEmpty()) {
			for (int i = 0; i < l.size(); i++) {
				RContractRemindRunList remindList = l.get(i);
				Contract contract = remindList.getContractRemind().getId().getContract();
				// The message is built before any deletion because addMailMessage reads the
				// reminder's title, content and recipients through this run entry.
				Message m = addMailMessage(remindList, contract.getId().getContractUid(), contract.getId().getContractVersion());
				ms.add(m);
				// Deleting the run entry in the loop means each due run is reported once; the
				// matching ContractRemind is then fetched by the same remind uid, contract uid and
				// version and removed if still present.
				commonDao.deleteObject(remindList);
				
				//删除当前提醒
				String hqlString = "from ContractRemind c WHERE c.id.remindUid=? AND c.id.contract.id.contractUid=? AND c.id.contract.id.contractVersion=?";
				Object[] params = {remindList.getContractRemind().getId().getRemindUid(),contract.getId().getContractUid(),contract.getId().getContractVersion()};
				ContractRemind contractRemind = (ContractRemind) super.commonDao.uniqueResultHQL(hqlString, params);
				if(contractRemind != null ){
					commonDao.deleteObject(contractRemind);
				}
			}
			// Both branches return the same list, so having no due reminders yields an empty list,
			// not null.
			return ms;
		} else {
			return ms;
		}
	}
	
	public Message addMailMessage(RContractRemindRunList r, String contractUid, String contractVersion) throws Exception {
		//接收人处理开始：
		String remindUid = r.getContractRemind().getId().getRemindUid();
		// Recipients are the RRemindPerson rows tied to this reminder's uid and its contract key.
		List<RRemindPerson> personList = super.commonDao.findObjectsByQuery("from RRemindPerson rp where rp.id.contractRemind.id.remindUid=? AND rp.id.contractRemind.id.contract.id.contractUid=? AND rp.id.contractRemind.id.contract.id.contractVersion=?",new Object[]{remindUid,contractUid,contractVersion} ,0);
		
		String strW = "";
		String reciverPersonId = "";
		// Joins names and ids with commas, adding a separator only once the accumulated string is
		// non-blank. Example: persons 7 'Li' and 9 'Wang' give the recipient 'Li,Wang' and the ids
		// '7,9'; an empty person list leaves both empty.
		for(int i=0;i<personList.size();i++){
			Person pp = personList.get(i).getId().getPerson();
			if (StringUtils.isNotBlank(strW)) {
				strW += ",";
			}
			if (StringUtils.isNotBlank(reciverPersonId)) {
				reciverPersonId += ",";
			}
			reciverPersonId += pp.getId();
			strW += pp.getName();
		}
		//接收人处理结束
		//消息内容处理开始：
		Message m = new Message();
		m.setRecipient(strW);
		
		// Title and content are copied unchanged from the reminder, without the HTML escaping the
		// other messages apply.
		m.setTitle(r.getContractRemind().getTitle());
		m.setContent(r.getContractRemind().getContent());
		
		// The sender is the user loaded with id 1, because no acting user comes from a join point
		// here; the message type is likewise loaded from the DAO rather than constructed.
		User user = commonDao.getObject(1, User.class);
		
		SMessageType sm = commonDao.getObject(MessageConfig.MESS_TYPE_OTHER, SMessageType.class);
		
		m.setCreateDate(new Date());
		m.setUser(user);
		m.setSMessageType(sm);
		m.setRecivePersonId(reciverPersonId);
		m.setSource(6);
		return m;
	}
}
