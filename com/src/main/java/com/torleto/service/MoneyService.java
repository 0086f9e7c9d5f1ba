package com.torleto.service;

import com.torleto.Core.JsonPage;
import com.torleto.domain.DistributeBatch;
import com.torleto.domain.Project;

/**
 * Fund distribution items and batches. Batch writes and deleteBatch declare only RuntimeException,
 * so their failures surface unchecked. The reads declare a checked Exception.
 */
public interface MoneyService {
	
	/**
	 * m8资金下达 资金下达详单信息
	 * @param id
	 * @param btId
	 * @return
	 */
	public JsonPage listMoneyGrid(Integer id, int btId)throws Exception;
	
	/**
	 * m8资金下达 资金下达详单信息
	 * @param projectId
	 * @param description
	 * @return
	 */
	public JsonPage listMoneyBatch(Integer projectId, String description)throws Exception;

	/**
	 * m8资金下达 资金下达详单信息追加(修改)
	 * @param moneyJson
	 */
	public void modifyMoney(String moneyJson)throws RuntimeException;
	
	/**
	 * m8资金下达 资金下达批次信息 增加批次
	 * @param distributeBatch
	 * @throws RuntimeException
	 */
	public void addBatch(DistributeBatch distributeBatch)throws RuntimeException;
	
	/**
	 * m8资金下达 资金下达批次信息 获取批次
	 * @param id
	 * @return
	 * @throws Exception
	 */
	public DistributeBatch getBatch(int id)throws Exception;
	
	/**
	 * m8资金下达 资金下达批次信息 修改批次
	 * @param distributeBatch
	 * @throws RuntimeException
	 */
	public void modifyBatch(DistributeBatch distributeBatch)throws RuntimeException;

	/**
	 * m8资金下达 资金下达批次信息 根据ID删除指定批次
	 * @param distributeBatchId
	 * @return
	 * @throws RuntimeException
	 */
	public String deleteBatch(int distributeBatchId)throws RuntimeException;

	/**
	 * Declares a checked Exception, unlike the batch write methods, so callers must handle it.
	 */
	public Project getRootProject(Integer projectId) throws Exception;
	
}
