package com.torleto.svnconfig.service;

import com.torleto.Core.JsonPage;
import com.torleto.domain.User;
import com.torleto.svnconfig.domain.SvnConfigDirectory;
import com.torleto.svnconfig.domain.SvnVersion;
import com.torleto.svnconfig.utils.SVNClientManipulator;

import java.io.File;

import org.jfree.data.general.PieDataset;

/**
 * SVN配置开发管理服务
 */
public interface SVNConfigDevelopService 
{
	/**
	 *获取bootstrap-treegrid 的子节点的树
	 * @param prodId 服务器ID
	 * @param status 状态
	 * @param user 用户
	 * @param svnUtils SVN工具
	 * @param isAdmin 管理员
	 * @param path 
	 * @return 封装子节点树的JsonPage
	 * @throws Exception  异常
	 */
	public JsonPage listSubConfigItemsTree(Integer prodId,Short status,
			User user,SVNClientManipulator svnUtils,Boolean isAdmin,String path) throws Exception;
	
	/**
	 * 测试图
	 * @param prodId 服务器ID
	 * @param status 状态
	 * @param user 用户
	 * @param svnUtils SVN工具
	 * @param isAdmin 管理员
	 * @param path 路径
	 * @return 封装子节点树的JsonPage
	 * @throws Exception 异常
	 */
	public JsonPage listSubProductItemsTree(Integer prodId,Short status,
			User user,SVNClientManipulator svnUtils,Boolean isAdmin, String path) throws Exception;

	/**
	 * 添加目录节点
	 * @param dirItem
	 * @param user
	 * @param svnUtils
	 * @return
	 * @throws Exception
	 */
	public int addDirOrConfigItem(SvnConfigDirectory dirItem, User user,SVNClientManipulator svnUtils)throws Exception;
	
	/**
	 * 修改目录节点信息
	 * @param dirItem
	 * @param user
	 * @return
	 */
	public int modifyDirOrConfigItem(SvnConfigDirectory dirItem,User user);
	
	/**
	 * 删除目录节点
	 * @param id
	 * @param user
	 * @param path
	 * @return
	 * @throws Exception
	 */
	public int deleteDirOrConfigItem(Integer id,User user,String path)throws Exception;
	
	/**
	 * 获取最新版本号信息
	 * @param prodId
	 * @param buildFlag
	 * @param page
	 * @param user
	 * @param svnClient
	 * @return
	 */
	JsonPage listVersion(Integer prodId, String buildFlag,
			JsonPage page, User user, SVNClientManipulator svnClient,Short status);

	/**
	 * 获取历史版本号信息
	 * @param prodId
	 * @param buildFlag
	 * @param page
	 * @param user
	 * @param svnClient
	 * @return
	 */
	JsonPage listHistoryVersion(Integer prodId,
			String buildFlag, JsonPage page, User user, SVNClientManipulator svnClient);

	/**
	 *获取项目文档的信息
	 * @param version 版本号
	 * @param revision 修订号
	 * @return 封装项目文档信息的JsonPage
	 */
	JsonPage loadConfig(String version, String reposUrl,long revision,User user,String path);
	
	/**
	 * 获取仓库中的内容
	 * @param version
	 * @param reposUrl
	 * @param revision
	 * @return
	 */
	JsonPage loadReposDir(String version, String reposUrl, long revision,String branchName,User user,SVNClientManipulator svnClient);
	
	/**
	 * 添加目录或者文件夹在用户本地
	 * @param dirParentPath
	 * @param dirName
	 * @param svnClient
	 */
	void addDir(String dirParentPath,String dirName,SVNClientManipulator svnClient) throws Exception;
	
	/**
	 * 删除仓库目录或文件夹
	 * @param branchName
	 * @param selections
	 * @param remark
	 * @param svnClient
	 */
	void deleteDirOrFile(String branchName, String[] selections, String remark,SVNClientManipulator svnClient) throws Exception;
	
	/**
	 * 读取仓库最新的文件内容
	 * @param reposUrl
	 * @param revision
	 * @return
	 */
	JsonPage loadReposFile(String versionIdentyName,String reposUrl,long revision,User user,SVNClientManipulator svnClient);
	
	/**
	 * 打开修改目录窗口
	 * @param id
	 * @return
	 */
	JsonPage openModifyDir(Integer id,SVNClientManipulator svnClient);
	
	/**
	 * 打开SVN文件复制窗口
	 * @param id
	 * @param version
	 * @param reposUrl
	 * @return
	 */
	JsonPage openSvnCopy(Integer id,String version,String reposUrl,SVNClientManipulator svnClient);
	
	/**
	 * 添加文件到本地
	 * @param file
	 * @param branchName
	 * @param remark
	 */
	void addDoc(File file,String branchName,String remark,String reposUrl,String path,User user,SVNClientManipulator svnClient)  throws Exception;

	/**
	 * 修改文件首先从SVN仓库检出，修改提交到仓库
	 * SVN先检出
	 * @param version
	 * @param branchName
	 * @param tmpFile
	 * @param remark
	 * @param reposUrl
	 */
	void modifyFile(String version, String branchName, File tmpFile,String remark,String reposUrl, SVNClientManipulator svnClient) throws Exception;

	/**
	 * 读取SVN所有目录的文件信息
	 * @param reposUrl
	 * @param revision
	 * @param remark
	 * @return
	 */
	JsonPage listFolderDocGridByConfigDir(String reposUrl,String version, long revision,String remark,User user,SVNClientManipulator svnClient,Integer pageIndex,Integer pageSize,String sortName);
	
	
	/**
	 * 查询SVN文档版本信息
	 * @param reposUrl
	 * @return
	 */
	JsonPage listDocVersionGrid(String reposUrl,String version, long revision,JsonPage jsonPage,SVNClientManipulator svnClient);
	
	/**
	 * 读取文档
	 * @param docNo
	 * @param dirPath
	 * @param version
	 * @return
	 */
	String compressConfigVersionDocFile(long revision,String docNo,String dirPath,User user,SVNClientManipulator svnClient,String version)  throws Exception;
	
	/**
	 * 添加版本记录
	 * @param recodeNo
	 * @param svnVersion
	 * @param cuser
	 * @param svnClient
	 * @param revision
	 * @return
	 */
	int addSvnVersion(String recodeNo, SvnVersion svnVersion, User cuser,SVNClientManipulator svnClient,Long revision);
	
	/**
	 * 获取最新的svn版本号
	 * @param prodId
	 * @param branchName
	 * @param cuser
	 * @param svnClient
	 * @param revision
	 * @return
	 */
	String findNewVersionNum(Integer prodId, String branchName, User cuser,
			SVNClientManipulator svnClient,Long revision);
	
	
	/**
	 * 加载仓库日志信息
	 * @param branchName
	 * @param startRevision
	 * @param endRevision
	 * @param pageIndex
	 * @param pageSize
	 * @param svnClient
	 * @return
	 */
	public JsonPage loadSVNLogList(String branchName, long startRevision,
			long endRevision, long pageIndex, long pageSize,SVNClientManipulator svnClient);
	/**
	 * 获取仓库分支比较结果
	 * @param branchName
	 * @param filePath
	 * @param start
	 * @param end
	 * @return
	 */
	String diffSVNVersion(String branchName, String filePath, long start,
			long end,User user,SVNClientManipulator svnClient);
	
	/**
	 * 获取状态饼图数据
	 * @param branchName
	 * @param reposUrl
	 * @param start
	 * @param end
	 * @return
	 */
	public PieDataset getStatusPieDataset(String branchName, String reposUrl,long start, long end,User user,SVNClientManipulator svnClient);
	
	/**
	 * 添加或修改目录节点
	 * @param dirItem
	 * @param name
	 * @param pid
	 */
	public void modifyDDConfigItem(Integer dirItem, String name,Integer pid)  throws RuntimeException;
	
	/**
	 * 判断分支是否存在
	 * @param reposPath
	 * @param branchName
	 * @return
	 */
	boolean branchFoldIsExist(String reposPath,SVNClientManipulator svnClient, String branchName);
	
	/**
	 * The revision is a primitive long, so a value must always be passed. This differs from the
	 * nullable Long revision in addSvnVersion and findNewVersionNum.
	 */
	int createBranches(String path, String reposSonName, SVNClientManipulator svnClient, String remark, long revision,String dirPath) throws Exception;
	
	/**
	 * 重命名节点信息
	 * @param versionName
	 * @param newName
	 * @param svnClient
	 * @param revision
	 * @param path 第一次进入为空,第二次为SVN路径
	 * @throws Exception
	 */
	public void fileAndFolderRename(String versionName,String newName,SVNClientManipulator svnClient,long revision,String path) throws Exception;
	
	/**
	 * 文件与文件夹的拖动
	 * @param checkedSVNFileNames
	 * @param targetPath
	 * @param svnClient
	 * @param revision
	 * @throws Exception
	 */
	void dragFileAndFolder(String[] checkedSVNFileNames,String targetPath,SVNClientManipulator svnClient,long revision) throws Exception;

	
	/**
	 * 给SVN仓库添加文件
	 * @param versionName
	 * @param configItemPath
	 * @param svnClient
	 * @throws Exception
	 */
	void addFileToSvn(String versionName,String configItemPath,String repoIdentyName,User u,SVNClientManipulator svnClient)throws Exception;
}
