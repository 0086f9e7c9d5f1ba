package com.torleto.svnconfig.service;

import com.torleto.Core.JsonPage;
import com.torleto.domain.User;
import com.torleto.svnconfig.domain.SvnApproval;
import com.torleto.svnconfig.utils.SVNClientManipulator;

/**
 * Only the two audit methods declare Exception. loadImportDirTree and deleteUnApprovalledSubmit
 * can fail only with unchecked exceptions.
 */
public interface SVNConfigProductService 
{
	JsonPage loadSvnSubmitAudit(String serverName,Short status,Integer isConfirm)throws Exception;
	
	/**
     * 加载服务器或者文件夹下的子节点树
     * 
     * @param prodctId 项目ID
     * @param prodctPid 项目父ID
     * @param flag 标识
     * @param type 类型
     * @param path 路径
     * @param fileName 文件名
     * @param user 用户
     * @param svnClient SVN工具类
     * @return 返回服务器或者文件夹下的子树
     */
    JsonPage loadImportDirTree(Integer prodctId,Integer prodctPid,String flag,Short type, 
    		String path,String fileName, User user,SVNClientManipulator svnClient);
   
    /**
     * 修改上传中的审核信息
     * @param serverName
     * @param selectId
     * @param cuser
     * @param svnClient
     * @param versionPath
     * @param svnVersionId
     * @param updateInfor
     * @param changeLog
     * @return
     * @throws Exception
     */
    int modifySvnSubmitAuditStatus(String serverName,Integer selectId,User cuser,SVNClientManipulator svnClient,String versionPath,String svnVersionId,String updateInfor,SvnApproval changeLog)throws Exception;
	
    /**
     * 清除某服务器未审批的记录
     * @param prodId
     */
    void deleteUnApprovalledSubmit(Integer prodId);
    
}
