package com.torleto.contract.service;

import com.torleto.Core.JsonPage;
import com.torleto.contract.beans.ContractReportBean;
import com.torleto.contract.domain.Contract;
import com.torleto.contract.domain.ContractCheckPoint;
import com.torleto.contract.domain.ContractPayPlan;
import com.torleto.contract.domain.ContractTarget;
import com.torleto.contract.domain.Invoice;
import com.torleto.domain.Person;
import com.torleto.domain.User;

import java.io.File;
import java.util.List;

import org.jfree.data.category.DefaultCategoryDataset;

/**
 * 合同相关的业务逻辑接口
 * 
 */
public interface ContractService {

	/**
	 * 动态取要合同权限
	 * 
	 * @param contractUid  合同uid
	 * @param contractVersion  合同版本号
	 * @param user  当前登录用户
	 * @throws Exception
	 */
	public Short getContractPermis(String contractUid, String contractVersion,
			User user) throws Exception;
	
	/**
	 * 动态获取合同首页tab页的权限
	 * @param user  当前登录用户
	 * @throws Exception
	 */
	public String selectContractTabPermis(User user)throws Exception;
	
	/**
	 * Grid 展示合同列表
	 * 
	 * @param start
	 *            开始标签
	 * @param limit
	 *            每页展示数据限制
	 * @return JsonPage Json分页类
	 * @throws Exception
	 */
	public JsonPage loadContractList(int start, int limit) throws Exception;

	/**
	 * 批注检查点列表
	 * 
	 * @param contractUid 合同uid
	 * @param contractVersion 合同版本号
	 * @return 批注检查点列表
	 * @throws Exception
	 */
	public List<ContractCheckPoint> loadCheckPointList(String contractUid,
			String contractVersion) throws Exception;

	/**
	 * 查找批注检查点信息
	 * 
	 * @param uid 批注uid
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public JsonPage findContractCheckPoint(String uid) throws Exception;

	/**
	 * 发票列表
	 * 
	 * @param contractUid
	 *            合同uid
	 * @param contractVersion
	 *            合同版本号
	 * @param start
	 *            每页展示数据限制
	 * @param limit
	 *            每页展示数据限制
	 * @return Json分页类
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public JsonPage loadInvoiceList(String contractUid, String contractVersion,
			int start, int limit) throws Exception;

	/**
	 * 创建合同
	 * 
	 * @throws Exception
	 */
	public void addContract(Contract contract) throws Exception;

	/**
	 * 删除合同
	 * @param contractUid 合同uid
	 * @param contractVersion 合同版本号
	 * @param deleteIp 删除人
	 * @param person 
	 * @throws Exception
	 */
	public String deleteContract(String contractUid, String contractVersion,
			String deleteIp, Person person) throws Exception;

	/**
	 * 修改合同基本信息
	 * 
	 * @throws Exception
	 */
	public void modifycontractInfo(Contract contract)throws Exception;
	
	/**
	 * 修改合同变更信息
	 * @param contractUid 合同uid
	 * @param contractVersion 合同版本号
	 * @param changeComm 变更说明
	 * @param user 当前登录用户
	 * @throws Exception
	 */
	public void modifyContractChange(String contractUid,String contractVersion,String changeComm,User user)throws Exception;

	/**
	 * 根据合同号查询合同信息列表
	 * @param contractUid 合同uid
	 * @param contractVersion 合同版本号
	 * @return 合同信息
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public Contract loadContract(String contractUid, String contractVersion)
			throws Exception;

	/**
	 * 添加合同批注
	 * @param contractCheckPoint 批注检查点
	 * @throws Exception
	 */
	public int addCheckPoint(ContractCheckPoint contractCheckPoint)
			throws Exception;
	/**
	 * 修改合同批注
	 * @param contractCheckPoint 批注检查点
	 * @throws Exception
	 */
	public int modifyCheckPoint(ContractCheckPoint contractCheckPoint)
			throws Exception;

	/**
	 * 修改批注检查点结果
	 * @param contractCheckPoint 批注检查点
	 * @param user 当前用户
	 * @param list 
	 * @throws Exception
	 */
	public void modifyCheckResult(ContractCheckPoint contractCheckPoint,User user,List<ContractCheckPoint> list)throws Exception;
	
	/**
	 * 添加合同款项
	 * @param contractPayPlan 合同款项计划
	 * @throws Exception
	 */
	public int addContractPayPlan(ContractPayPlan contractPayPlan) throws Exception;
	
	/**
	 * 删除合同款项
	 * @param contractPayPlan 删除合同款项
	 * @throws Exception
	 */
	public void deleteContractPayPlan(ContractPayPlan contractPayPlan)
			throws Exception;

	/**
	 * 修改合同发票
	 * @param invoice 合同发票
	 * @throws Exception
	 */
	public void addOrUpdateInvoice(Invoice invoice) throws Exception;

	/**
	 * 删除合同发票
	 * @param invoice 合同发票
	 * @throws Exception
	 */
	public void deleteInvoice(Invoice invoice) throws Exception;
	
	/**
	 * 删除合同批注检查点
	 * @param checkpoint 
	 * @throws Exception
	 */
	public void deleteCheckPoint(ContractCheckPoint checkpoint)throws Exception;
	
	/**
	 * 根据合同号查询合同信息
	 * @param contractUid 合同uid
	 * @param contractVersion 合同版本号
	 * @return 合同信息
	 * @throws Exception
	 */
	public Contract findContract(String contractUid, String contractVersion)
			throws Exception;
	
	/**
	 * 加载合同基本信息
	 * @param contractUid 合同uid
	 * @param contractVersion 合同版本号
	 * @return Json分页类
	 * @throws Exception
	 */
	public JsonPage loadContractBaseInfo(String contractUid,String contractVersion)throws Exception;
	
	/**
	 * 加载合同目标
	 * @param contractUid 合同uid
	 * @param contractVersion 合同版本号
	 * @return Json分页类
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public JsonPage loadContractTarget(String contractUid,String contractVersion)throws Exception;
	
	/**
	 * 加载合同款项
	 * @param contractUid 合同uid
	 * @param contractVersion 合同版本号
	 * @return Json分页类
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public JsonPage loadContractPayPlan(String contractUid,String contractVersion)throws Exception;
	
	/**
	 * 加载合同检查点
	 * @param contractUid 合同uid
	 * @param contractVersion 合同版本号
	 * @return Json分页类
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public JsonPage loadContractCheckPoint(String contractUid,String contractVersion)throws Exception;
	
	/**
	 * 添加合同文件
	 * @param contractUid 合同uid
	 * @param contractVersion 合同版本号
	 * @param myFile 文件域
	 * @param myFileFileName 文件名数组
	 * @param containPic 是否有图片
	 * @param remark 合同文件信息
	 * @return
	 * @throws Exception
	 */
	public int addFiles(String contractUid,String contractVersion,File[] myFile,String[] myFileFileName,String containPic,String remark)throws Exception;
	
	/**
	 * @param contractUid 合同uid
	 * @param contractVersion 合同版本号
	 * @return Json分页类
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public JsonPage loadContractFile(String contractUid,String contractVersion)throws Exception;
	
	/**
	 * @param fileIds 文件uid
	 * @param contractUids 合同uid
	 * @param contractVersions 合同版本号
	 * @throws Exception
	 */
	public void deleteFile(String fileIds,String contractUids,String contractVersions)throws Exception;
	
	/**
	 * 删除合同文件
	 * @param contractUid 合同uid
	 * @param contractVersion 合同版本号
	 * @param uid 文件uid
	 * @throws RuntimeException
	 */
	public void deleteContractFile(String contractUid, String contractVersion,String uid)throws RuntimeException;
	/**
	 * 查询指定合同文件列表
	 * @param uid 文件uid
	 * @return 文件信息
	 * @throws RuntimeException
	 */
	public com.torleto.domain.File findFile(String uid)throws RuntimeException;
	
	/**
	 * 查询指定合同所有文件列表
	 * @param uid 文件uid
	 * @return 文件信息
	 * @throws RuntimeException
	 */
	@SuppressWarnings("unchecked")
	public List<com.torleto.domain.File> findFiles(String uid)throws RuntimeException;
	
	/**
	 * 添加合同目标
	 * @param contractTarget 合同目标
	 * @throws Exception
	 */
	public void addContractTarget(ContractTarget contractTarget)throws Exception;
	
	/**
	 * 删除合同目标
	 * @param contractTarget 合同目标
	 * @throws Exception
	 */
	public void deleteContractTarget(ContractTarget contractTarget)throws Exception;
	
	/**
	 * 加载合同列表
	 * @param roleId 合同角色
	 * @param statusIds 合同状态
	 * @param user 当前用户
	 * @return Json分页类
	 * @throws Exception
	 */
	public JsonPage loadContractTreeList(Short roleId,String statusIds,User user)throws Exception;
	
	/**
	 * 模糊信息查询合同树表
	 * 
	 * @param contractNo  合同编号
	 * @param bool 合同是否完结
	 * @param user 当前用户
	 * @throws Exception
	 */
	public JsonPage loadFuzzyContractTreeList(String contractNo,boolean bool,User user)throws Exception;
	
	
	/**
	 * 高级信息查询合同树表
	 * @param contract 合同
	 * @param array 合同
	 * @param bool 合同是否完结
	 * @param user 当前用户
	 * @throws Exception
	 */
	public JsonPage loadAdvancedContractTreeList(Contract contract, Object[] array,boolean bool,User user)throws Exception;

	/**
	 * 合同中改变联系人
	 * @param id 联系人id
	 * @param contractUid 合同uid
	 * @param contractVersion 合同版本号
	 * @throws Exception
	 */
	public void modifyChargePerson(Integer id,String contractUid,String contractVersion)throws Exception;
	
	/**
	 * 合同中联系人改变相对方
	 * @param id 相对方id
	 * @param contractUid 合同uid
	 * @param contractVersion 合同版本号
	 * @throws Exception
	 */
	public void modifyContractUnit(Integer id,String contractUid,String contractVersion)throws Exception;
	
	/**
	 * 改变合同状态
	 * @param statusId 合同状态
	 * @param contractUid 合同uid
	 * @param contractVersion 合同版本号
	 * @throws Exception
	 */
	public void modifyContractStatus(Short statusId,String contractUid,String contractVersion)throws Exception;

	/**
	 * 查询合同类型
	 * @param contractUid 合同uid
	 * @param contractVersion 合同版本号
	 * @return 是否引入
	 * @throws Exception
	 */
	public boolean checkContractType(String contractUid, String contractVersion)throws Exception;

	/**
	 * 查询是否下推合同
	 * @param contractUid 合同uid
	 * @param contractVersion 合同版本号
	 * @return 是否下推
	 * @throws Exception
	 */
	public boolean selectIsOrPushContract(String contractUid, String contractVersion)throws Exception;

	/**
	 * 查询是否超过合同总price
	 * @param contractUid 合同uid
	 * @param contractVersion 合同版本号
	 * @return
	 * @throws Exception
	 */
	public boolean checkMoney(String contractUid, String contractVersion)throws Exception;

	/**
	 * 下推合同中变更合同
	 * @param contractUid 合同uid
	 * @param contractVersion 合同版本号
	 * @throws Exception
	 */
	public JsonPage selectPushChangeContract(String contractUid,String contractVersion) throws Exception;

	/**
	 * 修改下推合同中变更合同
	 * @param contractUid 合同uid
	 * @param contractVersion 合同版本号
	 * @param changeComm 变更说明
	 * @param user 当前用户
	 * @throws Exception
	 */
	public void modifyPushChangeContract(String contractUid,String contractVersion,String changeComm,User user)throws Exception;
	

	/**
	 * 终止合同中修改合同状态
	 * @param contract 合同
	 * @throws Exception
	 */
	public void modifyStopContract(Contract contract)throws Exception;
	
	
	/**
	 * 查询合同变更信息
	 * @param contractUid 合同uid
	 * @param contractVersion 合同版本号
	 * @throws Exception
	 */
	public boolean selectAlreadyChange(String contractUid,String contractVersion)throws Exception;

	/**
	 * 显示合同总报表
	 * @param contractUid 合同uid
	 * @param contractVersion 合同版本号
	 * @return 合同总报表
	 * @throws Exception
	 */
	public ContractReportBean showContractReport(String contractUid,String contractVersion) throws Exception;
	
	/**
	 * 合同提醒日期表
	 * @return JsonPage Json分页类
	 * @throws Exception
	 */
	public JsonPage loadSremindDate() throws Exception;
	
	/**
	 * 新增日期
	 * @param remindDateJson 提醒时间
	 * @param contractUid 合同uid
	 * @param contractVersion 合同版本号
	 * @param remindTypeId 提醒类型id
	 * @throws Exception
	 */
	public void modifyRemindDate(String remindDateJson, String contractUid, String contractVersion,
			String remindTypeId) throws Exception;
	
	/**
	 * 添加合同提醒
	 * @throws Exception
	 */
	public void addContractRemindMessage() throws Exception;
	
	/**
	 * 合同完成进度图表
	 * @param contractUid 合同uid
	 * @param contractVersion 合同版本号
	 */
	public DefaultCategoryDataset getContractProcessDataSet(String contractUid,
			String contractVersion);
	
	/**
	 * 合同付款完成情况图表
	 * @param contractUid 合同uid
	 * @param contractVersion 合同版本号
	 */
	public Object[] getContractPayDataSet(String contractUid,
			String contractVersion);

	/**
	 * Returns the reminder dates of the given contract as a JsonPage, the same paging wrapper
	 * the other loaders return.
	 */
	public JsonPage loadRemindDate(String contractUid, String contractVersion)throws Exception;
	
	/**
	 * @Description: 判断合同编号是否存在
	 * @param contractNo
	 * @return boolean
	 * @throws Exception
	 */
	public Boolean loadContractNoIsExistOrNot(String contractNo)throws Exception;
	
	/**
	 * @Description: 判断合同名称是否存在
	 * @param contractName
	 * @return boolean
	 * @throws Exception
	 */
	public Boolean loadContractNameIsExistOrNot(String contractName)throws Exception;
	
}
