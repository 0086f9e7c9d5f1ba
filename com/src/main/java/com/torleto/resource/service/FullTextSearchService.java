package com.torleto.resource.service;

import com.torleto.Core.JsonPage;
import com.torleto.domain.User;

/**
 * FullTextSearch 
 */
public interface FullTextSearchService {
	

	/**
	 * 首次启用，任务设置
	 */
	public void createFullTextSearchIndexer() throws Exception;
	/**
	 * 读取检索的结果
	 * 根据用户权限，过滤检索没有权限的内容
	 * @param pageNum
	 * @param pageSize
	 * @param keyword
	 * @param sort
	 * @param order
	 * @param user
	 * @return JsonPage
	 */
	public JsonPage loadFullTextSearchResult(Integer pageNum,Integer pageSize,String keyword,String sort,String order,User user) throws Exception;


	/**
	 * 定時任務：將新產生的源産生索引
	 */
	public void updateLuceneIndexer() throws Exception;

	/**
	 * 定時任務：將資源删除的源内容修改為刪除
	 */
	public void modifyFullTextSourceIndexed() throws Exception;
}
