package com.torleto.customerProvider.service;

import com.torleto.Core.JsonPage;
import com.torleto.contract.domain.ContactPerson;
import com.torleto.contract.domain.CustmorProviderNote;
import com.torleto.contract.domain.CustomerProvider;
import com.torleto.contract.domain.RCustmorFile;
import com.torleto.domain.Person;

import java.io.File;
import java.util.List;

/**
 * Customer and supplier records, their contact persons, notes and file attachments. Add and modify
 * of a record return 0 when it is saved, 1 when another non-deleted record has the same name, and
 * 2 when another non-deleted record has the same number. The name is checked first. Deleting a
 * record or a contact only marks it deleted, with the delete IP, time and person. Notes and
 * attachment links are removed outright.
 */
public interface CustomerProviderService {
	
	/**
	 * 查询客商信息
	 * @param customerUid
	 * @throws Exception
	 */
	public CustomerProvider linkCustomerProviderInfo(String customerUid) throws Exception;
	
	/**
	 * 查询联系人
	 * @param customerUid
	 * @return
	 * @throws Exception
	 */
	public List<ContactPerson> linkCustomerPerson(String customerUid) throws Exception;
	
	/**
	 * 查询附件
	 * @param customerUid
	 * @return
	 * @throws Exception
	 */
	public List<RCustmorFile> linkFiles(String customerUid) throws Exception;
	/**
	 * 客商信息
	 * @param pageNo
	 * @param pageSize
	 * @return
	 * @throws Exception
	 */
	public JsonPage  loadCustomerProvider(Integer pageNo, Integer pageSize) throws Exception;

	
	/**
	 * 客商信息
	 * @param customerUid
	 * @return
	 */
	public JsonPage loadCustomerInfo(String customerUid) throws Exception;
	/**
	 * 树菜单
	 * @param keyword
	 * @return
	 * @throws Exception
	 */
	public JsonPage loadCustomerTreeList(String keyword) throws Exception;
	/**
	 * 新增客商信息
	 * @param customerProvider
	 * @throws Exception
	 */
	public int addCustomerProvider(CustomerProvider customerProvider) throws Exception;
	
	/**
	 * 修改客商信息
	 * @param customerProvider
	 * @throws Exception
	 */
	public int modifyCustomerProvider(CustomerProvider customerProvider) throws Exception;
	
	/**
	 * 方法名：modifycreditLevel<br>
	 * 描述：更新信用等级
	 *
	 * 参数：@param customerProvider
	 * 参数：@throws Exception<br>
	 */
	public void modifycreditLevel(CustomerProvider customerProvider) throws Exception;
	
	/**
	 * 删除客商信息
	 * @param customerUid
	 * @param deleteIp
	 * @param person
	 * @throws Exception
	 */
	public void deleteCustomerProvider(String customerUid,String deleteIp,Person person) throws Exception; 
	/**
	 * 加载联系人信息
	 * @return
	 * @throws Exception
	 */
	public JsonPage loadCustomerPerson(String customerUid, Integer pageNo, Integer pageSize) throws Exception;
	/**
	 * 增加联系人信息
	 * @param contactPerson
	 * @throws Exception
	 */
	public void addCustomerPerson(ContactPerson contactPerson) throws Exception ; 
	/**
	 * 修改联系人信息
	 * @param contactPerson
	 * @throws Exception
	 */
	public void modifyCustomerPerson(ContactPerson contactPerson) throws Exception;
	/**
	 * 删除联系人信息
	 * @param contactPersonId
	 * @param deleteIp
	 * @param person
	 * @throws Exception
	 */
	public void deleteCustomerPerson(String contactPersonId,String deleteIp, Person person) throws Exception;
	/**
	 * 加载客商笔记
	 * @param id
	 * @return
	 * @throws Exception
	 */
	public List<CustmorProviderNote> loadCustomerNote(String id) throws Exception;
	/**
	 * 添加客商笔记
	 * @param cpn
	 * @throws Exception
	 */
	public void addCustomerNote(CustmorProviderNote cpn) throws Exception;
	/**
	 * 客商笔记删除
	 * @param cpn
	 * @throws Exception
	 */
	public void deleteCustomerNote(CustmorProviderNote cpn) throws Exception;
	/**
	 * 客商笔记更新
	 * @param cpn
	 * @throws Exception
	 */
	public void modifyCustomerNote(CustmorProviderNote cpn) throws Exception;  
	/**
	 * 加载客商笔记
	 * @param uid
	 * @return
	 * @throws Exception
	 */
	public JsonPage findCustomerProviderNote(String uid) throws Exception; 
	/**
	 * 客商附件
	 * @param customerUid
	 * @param files
	 * @param fileName
	 * @param contextPath
	 * @param url
	 * @return
	 */
	public int addFiles(String customerUid, File[] files,String[] fileName, String contextPath, String url) throws Exception;
	
	/**
	 * 查找附件
	 * @param customerUid
	 * @param pageNo
	 * @param pageSize
	 * @return
	 * @throws Exception
	 */
	public JsonPage loadCustomerFile(String customerUid, Integer pageNo, Integer pageSize) throws Exception;
	/**
	 * 方法名：findFile<br>
	 * 描述：依据ID查询附件
	 *
	 * 参数：@param fileId
	 * 参数：@return
	 * 参数：@throws RuntimeException<br>
	 */
	public com.torleto.domain.File findFile(String fileId) throws RuntimeException;


	/**
	 * 方法名：deleteFile<br>
	 * 描述：删除附件
	 *
	 * 参数：@param rCustmorFile
	 * 参数：@throws Exception<br>
	 */
	public void deleteFile(RCustmorFile rCustmorFile)throws Exception;
	
}
