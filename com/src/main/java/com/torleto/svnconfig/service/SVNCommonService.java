package com.torleto.svnconfig.service;

import com.torleto.Core.extTree.ExtJsonTree;
import com.torleto.domain.User;
import com.torleto.svnconfig.beans.CheckProductAndSVNTreeNode;
import com.torleto.svnconfig.utils.SVNClientManipulator;

import java.util.List;

/**
 * SVN配置管理公用接口
 */
public interface SVNCommonService 
{
	/**
	 * 获取全部产品与SVN配置树节点，普通用户带有权限，仅包含文件夹
	 * @param productId 项目ID
	 * @param status 状态
	 * @param user 用户
	 * @param svnUtils SVN工具
	 * @param isAdmin　管理员
	 * @param flag 标识
	 * @param path 路径
	 * @return 一个返回产品与SVN树的
	 * @throws Exception 异常
	 */
	public List<ExtJsonTree> getProductAndSVNTreeNode(Integer productId,Short status,
			User user,SVNClientManipulator svnUtils, Boolean isAdmin,Integer flag,String path) throws Exception ;
	
	/**
	 * 获取全部产品与SVN配置树节点，普通用户带有权限，仅包含文件夹
	 * @param productId 项目ID
	 * @param status 状态
	 * @param user 用户
	 * @param svnUtils SVN工具
	 * @param isAdmin　管理员
	 * @return 一个返回产品与SVN树的
	 * @throws Exception 异常
	 */
	public List<CheckProductAndSVNTreeNode> getProductAndSVNTree(Integer productId,Short status,
			User user,SVNClientManipulator svnUtils, Boolean isAdmin) throws Exception ;
	
	/**
	 * 获取产品下所属子项目和SVN树节点，仅包含文件夹
	 * @param productId 项目ID
	 * @param status 状态
	 * @param user 用户
	 * @param svnUtils SVN工具
	 * @param isAdmin　管理员
	 * @param flag 标识
	 * @param path 路径
	 * @return 一个返回子树的集合
	 * @throws 异常
	 */
	public List<ExtJsonTree> listSubConfigItemsTree(Integer productId,Short status,
			User user,SVNClientManipulator svnUtils, Boolean isAdmin,Integer flag,String path) throws Exception ;
}
