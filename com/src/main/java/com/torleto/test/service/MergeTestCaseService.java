package com.torleto.test.service;

import com.torleto.Core.JsonPage;
import com.torleto.test.domain.TestDesc;

/**
 * Contract for linking test cases to a test description. Every entity is passed by uid string.
 * Only modifyTestCaseRelateTestDesc and loadMergedTestCase declare checked Exception. resetCache
 * declares no exception, and the other methods declare only RuntimeException.
 */
public interface MergeTestCaseService {
	/**
	 * 关联测试描述和测试用例
	 * @param testCaseUid
	 * @param testDescUid
	 * @param mergeUid
	 * @param status 0 代表新增 1代表删除
	 * @throws Exception 
	 */
	public void modifyTestCaseRelateTestDesc(String testCaseUid, String testDescUid,String mergeUid,String status) throws Exception;
	/**
	 * 加载测试描述关联主测试用例
	 * @param testDescUid
	 * @param testCaseUid
	 * @return
	 * @throws RuntimeException
	 */
	public JsonPage loadMainTestCase(String testDescUid,String testCaseUid) throws RuntimeException;
	/**
	 * 加载测试用例对应的所有被关联的测试用例
	 * @param testCaseUid
	 * @param testDescUid
	 * @return
	 * @throws RuntimeException
	 */
	public JsonPage loadTestCaseInfo(String testCaseUid,String testDescUid) throws RuntimeException;
	/**
	 * 修改主测试用例
	 * @param testCaseUid
	 * @param mergeUid
	 * @param name
	 * @param desc
	 * @param priority
	 * @param remark
	 * @param order
	 * @param testDescUid
	 * @throws RuntimeException
	 */
	public void modifyMergeTestCase(String testCaseUid,String mergeUid,String name,String desc,String priority,String remark,Integer order,String testDescUid) throws RuntimeException;
	
	/**
	 * Takes the same testCaseUid, mergeUid and testDescUid that modifyMergeTestCase takes, returns
	 * a JsonPage and declares only unchecked exceptions.
	 */
	public JsonPage compareTestCase(String testCaseUid,String mergeUid,String testDescUid) throws RuntimeException;
	/**
	 * 通过uid获取TestDesc(测试描述)
	 * @param uid
	 * @return
	 */
	public TestDesc getTestDescByUid(String uid) throws RuntimeException;
	/**
	 * 加载合并后的测试用例(无图形数据)
	 * @param testDescUid
	 * @param identity
	 * @param actual
	 * @return
	 * @throws Exception
	 */
	public JsonPage loadMergedTestCase(String testDescUid,String identity,String actual) throws Exception;
	/**
	 * 重置被关联测试用例的实际执行人
	 * @param testCaseUid
	 * @param testDescUid
	 */
	public void resetCache(String testCaseUid,String testDescUid);
	/**
	 * 加载测试描述的基本信息
	 * @param uid
	 * @return
	 * @throws RuntimeException
	 */
	TestDesc loadTestDescByUid(String uid) throws RuntimeException;
}
