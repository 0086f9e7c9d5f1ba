package com.torleto.svnconfig.service;

import com.torleto.Core.JsonPage;
import com.torleto.domain.User;
import com.torleto.svnconfig.utils.SVNClientManipulator;

/**
 * SVN权限配置服务接口
 */
public interface SVNConfigAuthService extends SVNCommonService{

	/**
	 * 状态树
	 * @param prodId
	 * @param path
	 * @param fileName
	 * @param user
	 * @param svnUtils
	 * @param outReposFlag
	 * @param repoIdentyName
	 * @return
	 * @throws Exception
	 */
	JsonPage loadDirTree(Integer prodId,String path,String fileName,
    		User user,SVNClientManipulator svnUtils, boolean outReposFlag,String repoIdentyName) throws Exception;
	
 	/**
 	 * 表格数据
 	 * @param status
 	 * @param authName
 	 * @param modifyType
 	 * @param startTime
 	 * @param endTime
 	 * @return
 	 */
 	JsonPage listAuthUser(Integer status, String authName, Integer modifyType,Short approvalType,
 			String startTime, String endTime,SVNClientManipulator svnClient);
 	
 	/**
 	 * 表格数据
 	 * @param prodId
 	 * @return
 	 */
 	JsonPage listUser(Integer prodId);

	/**
	 * 添加用户权限
	 * @param status
	 * @param userName
	 * @param selections
	 * @param authNo
	 */
	void addSvnCfgAuthUser(Integer status, String userName,
			String selections, Short authType, String rights, String authNo,boolean isExists);
 	
	/**
	 * 删除用户权限
	 * @param selections
	 */
	void deleteSvnCfgAuthUser(String selections);
	
	/**
	 * 修改用户权限
	 * @param selectId
	 * @param isExists
	 */
	void modifySvnCfgAuthUser(Integer selectId,boolean isExists);
	
	/***
	 * 获取表格数据
	 * @param prodId
	 * @param userId
	 * @return
	 */
	JsonPage listSvnCfgUserAuth(Integer prodId,
			Integer userId);
	
	/**
	 * 写入SVN配置文件
	 * @return
	 */
	boolean writeConfigFile();
	
}
