package com.torleto.contract.service;

import com.torleto.Core.JsonPage;
import com.torleto.contract.domain.ContractNote;
import com.torleto.domain.User;

import java.util.List;

/**
 * 合同批注相关的业务逻辑接口
 * 
 */

public interface ContractNoteService {
	
	/**
	 * 添加合同批注
	 * @param contractNote 合同批注
	 * @throws Exception
	 */
	public void addContractNote(ContractNote contractNote)throws Exception;

	/**
	 * 删除合同批注
	 * @param contractNote 合同批注
	 * @throws Exception
	 */
	public void deleteContractNote(ContractNote contractNote)throws Exception;

	/**
	 * @param contractUid 合同uid
	 * @param contractVersion 合同版本号
	 * @return
	 * @throws Exception
	 */
	public List<ContractNote> loadContractNote(String contractUid,
			String contractVersion)throws Exception;

	/**
	 * 动态取要合同权限
	 * @param contractUid
	 * @param contractVersion
	 * @param user
	 *@throws Exception
	 */
	public Short getContractPermis(String contractUid, 
			String contractVersion, User user)throws Exception;

	/**
	 * 查询当前批注信息
	 * @param noteUid
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public JsonPage findContractNote(String noteUid)throws Exception;
	
}
