package com.torleto.test.service;

import com.torleto.Core.JsonPage;
import com.torleto.domain.User;

/**
 * Contract for test case step results, their tickets and executors, addressed by uid strings. The
 * executor is an Integer in modifyTestCaseUser and loadTestCaseByExecutor but a String in
 * loadTestCaseByUid. loadSingleTestCaseResult declares no exception at all.
 */
public interface TestDescCaseResultService {
	/**
	 * 加载测试用例步骤结果
	 * @param descUid
	 * @param testCaseResultUid
	 * @param stepUid
	 * @return
	 * @throws RuntimeException
	 */
	public JsonPage loadDescTestCaseResult(String descUid,String testCaseResultUid,String stepUid) throws RuntimeException;
	/**
	 * 删除测试用例步骤结果和测试单
	 * @param descUid
	 * @param testCaseResultUid
	 * @param stepUid
	 * @param ticketUid
	 * @throws Exception
	 */
	public void deleteDescCaseStageTicket(String descUid,String testCaseResultUid,String stepUid,String ticketUid) throws Exception;
	/**
	 * 删除测试单和测试单关联关系
	 * @param testTicketUid
	 * @param bugUid
	 * @param type
	 * @throws RuntimeException
	 */
	public void deleteRTickets(String testTicketUid,String bugUid,String type) throws RuntimeException;
	/**
	 * 获取测试用例关联测试单
	 * @param testDescUid
	 * @param testCaseUid
	 * @return
	 */
	public JsonPage loadSingleTestCaseResult(String testDescUid,String testCaseUid);
	/**
	 * 修改测试用例执行人
	 * @param executor
	 * @param descUid
	 * @param testCaseUid 测试用例uid
	 * @throws RuntimeException
	 */
	public void modifyTestCaseUser(Integer executor,String descUid,String testCaseUid) throws RuntimeException;
	/**
	 * 通过executor获取测试用例
	 * @param executor
	 * @param page
	 * @param projectId
	 * @param executorKey
	 * @return
	 * @throws Exception
	 */
	public JsonPage loadTestCaseByExecutor(Integer executor, JsonPage page, Integer projectId, Integer executorKey) throws Exception;
	/**
	 * 获取执行者对应的测试用例
	 * @param descUid
	 * @param stageUid
	 * @param executor
	 * @return
	 * @throws Exception 
	 */
	public JsonPage loadTestCaseByUid(String descUid,String stageUid,String executor) throws Exception;
	/**
	 * 获取我的任务对应的测试用例
	 * @param user
	 * @param execurorKey
	 * @param page
	 * @param projectId
	 * @return
	 * @throws Exception
	 */
	public JsonPage loadTestCaseByMyTask(User user, Integer execurorKey , JsonPage page, Integer projectId) throws Exception;
}
