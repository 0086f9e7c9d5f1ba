/*
 * Saves, deletes and lists contract notes through the shared CommonDao, and works out the
 * permission level a user has on a contract. Notes for a contract come back newest submission
 * first, and a single note is fetched as a JsonPage by its uid.
 */
package com.torleto.contract.service.impl;

import com.torleto.Core.JsonPage;
import com.torleto.contract.domain.Contract;
import com.torleto.contract.domain.ContractNote;
import com.torleto.contract.domain.RContractAuth;
import com.torleto.contract.service.ContractNoteService;
import com.torleto.dao.CommonDao;
import com.torleto.domain.User;

import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Service;

/**
 * 合同批注相关的业务逻辑类
 * 
 */
@Service("contractNoteService")
public class ContractNoteServiceImpl implements ContractNoteService {

	@Resource
	private CommonDao commonDao;

	/**
	 *  添加合同批注
	 */
	public void addContractNote(ContractNote contractNote) throws Exception {
		
		commonDao.saveOrUpdate(contractNote);
	}

	/**
	 *  删除合同批注
	 */
	public void deleteContractNote(ContractNote contractNote) throws Exception {
		
		commonDao.deleteObject(contractNote);
		
	}

	/**
	 *  查询合同批注
	 */
	@SuppressWarnings("unchecked")
	public List<ContractNote> loadContractNote(String contractUid,String contractVersion)throws Exception{
		
		return commonDao.findObjectsByQuery("from ContractNote c where c.id.contract.id.contractUid = ? and c.id.contract.id.contractVersion = ? order by c.submitTime desc", 
				new Object[]{contractUid,contractVersion},0);
	}

	/**
	 *  动态取要合同权限
	 */
	@SuppressWarnings("unchecked")
	public Short getContractPermis(String contractUid, String contractVersion,User user)throws Exception{
		Contract contract;
		short p = 1;
		// Permission defaults to 1 and is looked up only when neither key is the literal text
		// "null".
		if (!contractUid.equals("null".toString())&& !contractVersion.equals("null".toString())) {
			//查找合同权限
			RContractAuth contractAuth = (RContractAuth) commonDao.uniqueResultHQL("from RContractAuth r where r.person.id = ? and r.id.contract.id.contractUid =?", new Object[]{user.getId(),contractUid});
			// The permission row above is matched by person and contract uid alone, while the
			// contract itself is matched on both uid and version.
			contract = (Contract) commonDao.uniqueResultHQL("from Contract c where c.id.contractUid = ? and c.id.contractVersion =?",contractUid,contractVersion);
			//当前登录人是合同联系人或合同录入人时，拥有合同最高权限
			if (contract.getPersonByPersonId().getId().equals(user.getId()) ||contract.getCreatorId().getId().equals(user.getId())) {
				// The contract's person or its creator always gets level 2, whatever any
				// permission row says.
				p = 2;
			}else if(contractAuth!=null){
				//有权限记录时使用其权限，否则保持默认值
				p = contractAuth.getSContractPrivilege().getId();
			}
		}
		return p;
		
	}

	@SuppressWarnings("unchecked")
	public JsonPage findContractNote(String noteUid) throws Exception {
		
		// A blank or null uid returns null instead of a page, so callers must check for it.
		if (StringUtils.isNotBlank(noteUid)) {
			return commonDao.getPageByHql(
					"from ContractNote c where c.id.uid=?", 
					noteUid, 0, 0);
		}else{
			return null;
		}
	}
	
}
