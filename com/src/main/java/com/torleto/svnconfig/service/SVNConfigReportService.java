package com.torleto.svnconfig.service;

import com.torleto.Core.JsonPage;
import com.torleto.domain.User;
import com.torleto.svnconfig.utils.SVNClientManipulator;

import org.jfree.data.category.CategoryDataset;
import org.jfree.data.general.PieDataset;

/**
 * SVN配置报告管理服务接口
 */
public interface SVNConfigReportService {

	/**
	 * 构建表格树型目录服务
	 * @param prodId 主机ID
	 * @param user 用户
	 * @param svnClient SVN工具
	 * @return 封装树型目录的表格结构 JsonPage对象
	 */
	public JsonPage loadDirTree(Integer prodId,User user,SVNClientManipulator svnClient)throws Exception;
	
	/**
	 * 获取SVN折线图信息
	 * @param reposUrl
	 * @return
	 * @throws Exception
	 */
	public CategoryDataset createLineDataset(String reposUrl) throws Exception;
	
	 /**
   * 获取饼图数据
   * 
   * @param reposUrl
   *          仓库分支路径
   * @return SVN提交人提交数量百分比对象(PieDataset)
   * @throws Exception
   *           异常
   */
	public PieDataset getCommitsDataset(String reposUrl) throws Exception;
	
	/**
   * 获取SVN仓库信息
   * 
   * @param reposUrl
   *          仓库路径
   * @param svnClient
   *          SVN工具
   * @return JSON格式的报表信息
   * @throws Exception
   *           异常
   */
  String getSVNReposEntries(String reposUrl, SVNClientManipulator svnClient) throws Exception;
  
 
	 /**
	   * 获取SVN仓库当前修订版本分支DateSet
	   * 
	   * @param serverId 主机ID
	   * @param svnClient SVN工具
	   * @param user 用户
	   * @param reposUrl 仓库路径
	   * @return SVN仓库当前修订版本分支DateSet
	   * @throws Exception 异常
	   */
  String getAllProductReportTable(Integer serverId,SVNClientManipulator svnClient,User user,String reposUrl) throws Exception;

  /**
   * 检查文件夹下面的文件总个数
   * @param path
   * @return
   * @throws Exception
   */
  boolean checkFileNumber(String path,SVNClientManipulator svnClient)throws Exception;
	
}
