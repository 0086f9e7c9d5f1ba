package com.torleto.common.service;

import com.torleto.Core.JsonPage;
import com.torleto.domain.User;
import com.torleto.formatdoc.domain.FormatItemEdition;
import com.torleto.plan.domain.Task;

//通用服务接口
public interface PlanTaskCommonService {
	/**
	 * 获取任务的基本属性值
	 * @param taskName
	 * @param notes
	 * @param projectId
	 * @param user
	 * @return
	 * @throws Exception
	 */
	public Task getTaskInfo(String taskName,String notes,Integer projectId,User user)throws Exception;

	/**
	 * 添加内置公共任务
	 * @param taskJson
	 * @param assignmentsJson
	 * @param projectId
	 * @param riskTipsJson
	 * @param user
	 * @param sourceModuleUid
	 * @param edition
	 * @param caseName
	 * @param section
	 * @param taskItemsJson
	 * @throws Exception
	 */
	public void addCommonPlanTask(String taskJson,String assignmentsJson,Integer projectId,String riskTipsJson,User user,String sourceModuleUid,FormatItemEdition edition,String caseName,String section, String taskItemsJson)throws Exception;
	/**
	 * 查询格式文档项明细
	 * @param itemId
	 * @param docId
	 * @param edition
	 * @return
	 * @throws Exception
	 */
	public FormatItemEdition findFormatItem(String itemId,String docId,Integer edition)throws Exception;
	/**
	 * 根据模块UId查询项目UId 所属模块只能为一种
	 * @param docUId
	 * @param ticketUId
	 * @return
	 * @throws Exception
	 */
	public Integer getProjectIdByModule(String docUId,String ticketUId)throws Exception;
	/**
	 * 通用方法如没有创建根节点则自动创建根节点
	 * @param user
	 * @param projectId
	 * @throws Exception
	 */
	public void addInitRoot(User user, Integer projectId)throws Exception;
	
	/**
	 * 通过测试任务项UId查询项目Id
	 * @param taskItemId
	 * @return
	 * @throws Exception
	 */
	public Integer getProjectIdByTestDescUid(String taskItemId)throws Exception;
	
	/**
	 * 添加内置测试公共任务
	 * @param taskJson
	 * @param assignmentsJson
	 * @param projectId
	 * @param riskTipsJson
	 * @param taskUId
	 * @param testDescUid
	 * @param descCaseUid
	 * @param sectionUid
	 * @param user
	 * @param relateAction
	 */
	public void addTestPlanTask(String taskJson,String assignmentsJson,Integer projectId,String riskTipsJson,
			String taskUId,String testDescUid,String descCaseUid,String sectionUid, User user, String relateAction);
	
	/**
	 * 批处理导入验证项明细
	 * @param itemUIds
	 * @param docEditionUid
	 * @return
	 * @throws Exception
	 */
	public JsonPage loadBatchItem(String itemUIds,String docEditionUid)throws Exception;
	

}
