/*
 * Builds, stores and replaces the per-user access rows for a contract. loadContSmallPerPersonList
 * reads the stored rows for a contract uid and passes them to arrangeContractAuths. That method
 * moves the contract's operator and creator to the front, adding default rows for them when none
 * are stored. The loaded rows are then marked with whether each user holds the finance operation,
 * granted directly or through a role. addRUserContractAuth replaces a contract's rows by deleting
 * everything for its uid before a batch save, and selectUserModelPermis maps a comma-separated id
 * list to matching comma-separated finance flags.
 */
package com.torleto.contract.service.impl;

import com.torleto.Core.JsonPage;
import com.torleto.contract.domain.Contract;
import com.torleto.contract.domain.RContractAuth;
import com.torleto.contract.domain.RContractAuthId;
import com.torleto.contract.domain.SContractPrivilege;
import com.torleto.contract.domain.SFinancialPrivilege;
import com.torleto.contract.service.ContractPermisService;
import com.torleto.dao.CommonDao;
import com.torleto.domain.RUserSystemauth;
import com.torleto.utils.BlankUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.hibernate.SQLQuery;
import org.springframework.stereotype.Service;

/**
 * 合同权限实现类
 * @ClassName: ContractPermisServiceImpl <br>
 */
@Service("contractPermisService")
public class ContractPermisServiceImpl implements ContractPermisService {

	@Resource
	private CommonDao commonDao;
	
	/**
	 * 读取用户合同权限信息
	 */
	@SuppressWarnings("unchecked")
	@Override
	public JsonPage loadContSmallPerPersonList(String cont,
			String versionId) throws Exception {
		JsonPage page = new JsonPage();
		// Rows are matched by contract uid only, so versionId does not filter them here; the
		// version is used only to fetch the Contract in arrangeContractAuths.
		List<RContractAuth> contractAuths = commonDao.findObjectsByQuery("from RContractAuth c where c.id.contract.id.contractUid=?",cont,0);
		List<RContractAuth> rContractAuthes = new ArrayList<RContractAuth>();
		
		rContractAuthes = arrangeContractAuths(cont,versionId,contractAuths);
		//财务用户判断
		SQLQuery query = commonDao.findObjectsBySQL("SELECT rsa.user_id FROM r_user_systemauth rsa LEFT JOIN  acl_operation ao ON(rsa.operation_id = ao.id)  WHERE ao.name='财务' UNION  SELECT rsr.user_id FROM r_user_systemrole rsr LEFT JOIN  system_role sr ON(rsr.role_id=sr.id)  WHERE sr.id IN  (SELECT rra.role_id FROM r_role_systemauth rra LEFT JOIN acl_operation aop ON(rra.operation_id=aop.id) WHERE aop.name='财务')");
		List<Long> list = null;
		// If the DAO returns no query, list stays null, the blank check below skips flagging, and
		// finaModule keeps its loaded value.
		if(query!=null)
			list = query.list();
		if(!BlankUtil.isBlank(list)){
			if(rContractAuthes.size()>0){
				for(RContractAuth rContractAuth : rContractAuthes){
					// The SQL unions users granted the finance operation directly with users whose
					// role carries it, so a person who has it only through a role still gets
					// finaModule 1, and everyone else gets 0.
					if(list.contains(rContractAuth.getPerson().getId()))
						rContractAuth.setFinaModule((short)1);
					else 
						rContractAuth.setFinaModule((short)0);
				}
			}
		}
		page.setRoot(rContractAuthes);
		
		return page;
	}
	
	/**
	 * 合同权限信息进行排序（将制单人、操作人放在前列）
	 * @param cont
	 * @param versionId
	 * @param contractAuths
	 * @return
	 */
	private List<RContractAuth> arrangeContractAuths(String cont,
			String versionId, List<RContractAuth> contractAuths) throws Exception{
		
		/**
		 * 合同信息
		 */
		Contract contract = (Contract)commonDao.uniqueResultHQL("from Contract c where c.id.contractUid=? and c.id.contractVersion=?", cont,versionId);
		/**
		 * 财务权限(无)
		 */
		SFinancialPrivilege sFinancialPrivilege = new SFinancialPrivilege();
		/**
		 * 合同权限(写)
		 */
		SContractPrivilege sContractPrivilege = new SContractPrivilege();
		sFinancialPrivilege.setId((short)1);
		sFinancialPrivilege.setName("无");
		sContractPrivilege.setId((short)2);
		sContractPrivilege.setName("写");
		
		/**
		 * 制单人
		 */
		RContractAuth creator = null;
		/**
		 * 操作人权限
		 */
		RContractAuth operator = new RContractAuth();;
		//操作人员和制单人员为同一人时
		if(contract.getPersonByPersonId().equals(contract.getCreatorId())){
			// When the operator is also the creator, a single row with creatPerson 3 stands for
			// both and creator stays null, so every later creator check is skipped.
			RContractAuthId id = new RContractAuthId();
			id.setContract(contract);
			operator.setId(id);
			operator.setCreatPerson((short)3);
			operator.setPerson(contract.getPersonByPersonId());
		}else{
			// Otherwise the operator gets code 2 and the creator gets code 1; both rows share this
			// one id object, which is built only from the contract.
			RContractAuthId id = new RContractAuthId();
			id.setContract(contract);
			operator.setId(id);
			operator.setCreatPerson((short)2);
			operator.setPerson(contract.getPersonByPersonId());
			
			creator = new RContractAuth();
			creator.setId(id);
			creator.setCreatPerson((short)1);
			creator.setPerson(contract.getCreatorId());
		}
		
		if(contractAuths.size()>0){
			int v1= 0;
			int v2 = 0;
			// A stored row whose person matches the operator or creator takes that role's
			// creatPerson code and is moved to index 0; v1 and v2 count these matches so that
			// default rows are added only for a role nobody matched.
			for(int i=0;i<contractAuths.size();i++){
				if(contractAuths.get(i).getPerson().equals(operator.getPerson())){
					contractAuths.get(i).setCreatPerson(operator.getCreatPerson());
					RContractAuth temp = contractAuths.get(i);
					contractAuths.remove(i);
					contractAuths.add(0,temp);
					v1++;
				}
				if(creator!=null && contractAuths.get(i).getPerson().equals(creator.getPerson())){
					contractAuths.get(i).setCreatPerson(creator.getCreatPerson());
					RContractAuth temp = contractAuths.get(i);
					contractAuths.remove(i);
					contractAuths.add(0,temp);
					v2++;
				}
			}
			// Default rows get the no-finance privilege (id 1) and the write contract privilege
			// (id 2). The creator is inserted at 0 after the operator, so [A, B] with no matches
			// becomes [creator, operator, A, B].
			if(v1==0){
				operator.setSFinancialPrivilege(sFinancialPrivilege);
				operator.setSContractPrivilege(sContractPrivilege);
				contractAuths.add(0,operator);
			}
			if(v2==0 && creator!=null){
				creator.setSFinancialPrivilege(sFinancialPrivilege);
				creator.setSContractPrivilege(sContractPrivilege);
				contractAuths.add(0,creator);
			}
		}else{
			// With no stored rows the same defaults are added, giving [operator], or [creator,
			// operator] when the two people differ.
			operator.setSFinancialPrivilege(sFinancialPrivilege);
			operator.setSContractPrivilege(sContractPrivilege);
			contractAuths.add(0,operator);
			if(creator!=null){
				creator.setSFinancialPrivilege(sFinancialPrivilege);
				creator.setSContractPrivilege(sContractPrivilege);
				contractAuths.add(0,creator);
			}
		}
		
		return contractAuths;
	}
	
	/**
	 * 添加用户合同信息
	 * 	修改之前先删除之前的数据
	 */
	@Override
	public void addRUserContractAuth(List<RContractAuth> contractAuth) throws Exception {
		try{
			if(!contractAuth.isEmpty()){
				// The contract uid comes from the first element, so all elements are expected to
				// belong to one contract; an empty list deletes nothing and goes straight to
				// batchSave.
				deleteRUserContract(contractAuth.get(0).getId().getContract().getId().getContractUid(),null);
			}
			
			commonDao.batchSave(contractAuth);
		}catch(Exception e){
			throw new RuntimeException(e);
		}
		
	}
	
	/**
	 * 删除合同权限
	 */
	@Override
	public void deleteRUserContract(String contId, String contVer)
			throws Exception {
		try{
			// Removes the rows for every version of the uid; contVer takes no part in the query.
			commonDao.excuteUpdateOrDelete("delete from RContractAuth r where r.id.contract.id.contractUid = ?", contId);
		}catch(RuntimeException e){
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * 判断该userid是否是相应模块的管理员
	 */
	@Override
	public String selectUserModelPermis(String userId) throws Exception{
		//返回权限参数
		String permVal = "";
		Map<String, Object> map = new HashMap<String,Object>();
		// userId must be integers separated by commas with no spaces, or Integer.parseInt throws
		// NumberFormatException; each output position matches the same input position.
		String [] str = userId.split(",");
		Integer [] userIds = new Integer[str.length];
		for(int i=0;i<str.length;i++){
			userIds[i] = Integer.parseInt(str[i]);
		}
		String [] systemName = new String[str.length];
		map.put("userid", userIds);
		List<RUserSystemauth> list = commonDao.findObjectsByQueryNamedParam("from RUserSystemauth r where r.user.id in(:userid)", map, 0);
		
		//循环去判断该用户的权限
		for(int i=0;i<str.length;i++){
			
			// A finance row for the id sets 1 and stops the scan; other rows set 0, but a later
			// finance row still overwrites it, so rows [other, finance] give 1.
			for(RUserSystemauth rauth:list){
				if(Integer.parseInt(str[i])==rauth.getUser().getId()){
					if(rauth.getAclOperation().getName().equals("财务".toString())){
						systemName[i] = "1";
						break;
					}else{
						systemName[i] = "0";
					}
				}
			}
		}
		
		// For example, input 5,7 where user 5 holds only other operations and user 7 holds finance
		// yields 0,1.
		for(int i=0;i<systemName.length;i++){
			permVal = permVal+systemName[i];
			if(i<systemName.length-1)
				permVal = permVal+",";
		}
		
		return permVal;
	}
}
