/*
 * Manages configuration-library directories stored in the database and the Subversion repositories
 * behind them. Each directory record owns one repository with a random six-digit name: creating a
 * record creates the repository and grants the creator write access at "/". Listing methods read
 * SVN entries or logs through the SVNClientManipulator passed in, then merge them with database
 * rows. RSvnUserconfigAuth rows set per-path read/write flags, SvnVersion rows attach business
 * version labels to revisions, and User rows replace SVN author names with person names. Most
 * public methods are synchronized on the bean, so they run one at a time, and most listing methods
 * swallow errors and return whatever JsonPage they had built.
 */
package com.torleto.svnconfig.service.impl;

import com.torleto.Core.JsonPage;
import com.torleto.Core.extTree.ExtJsonTree;
import com.torleto.domain.User;
import com.torleto.product.domain.Product;
import com.torleto.svnconfig.action.SVNConfigDevelopAction;
import com.torleto.svnconfig.beans.ExtJsonSvnFolderTreeNode;
import com.torleto.svnconfig.beans.SvnConfigCommonBean;
import com.torleto.svnconfig.domain.RSvnUserconfigAuth;
import com.torleto.svnconfig.domain.SvnApproval;
import com.torleto.svnconfig.domain.SvnApprovalCheckin;
import com.torleto.svnconfig.domain.SvnConfigDirectory;
import com.torleto.svnconfig.domain.SvnVersion;
import com.torleto.svnconfig.service.SVNConfigDevelopService;
import com.torleto.svnconfig.utils.SVNClientManipulator;
import com.torleto.svnconfig.utils.SVNUtils;
import com.torleto.utils.ApacheZipTool;
import com.torleto.utils.BlankUtil;
import com.torleto.utils.CommonTools;
import com.torleto.utils.ConfigUtil;
import com.torleto.utils.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.JtyLogger;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.general.PieDataset;
import org.springframework.stereotype.Service;
import org.tmatesoft.svn.core.SVNDirEntry;
import org.tmatesoft.svn.core.SVNErrorCode;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNLogEntry;
import org.tmatesoft.svn.core.SVNNodeKind;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.io.SVNRepository;
import org.tmatesoft.svn.core.io.diff.SVNDeltaGenerator;
import org.tmatesoft.svn.core.wc.SVNCopySource;
import org.tmatesoft.svn.core.wc.SVNDiffStatus;
import org.tmatesoft.svn.core.wc.SVNRevision;
import org.tmatesoft.svn.core.wc.SVNStatusType;

/**
 * SVN配置管理模块 业务层
 */
@Service("svnConfigDevelopService")
public class SVNConfigDevelopServiceImpl extends SVNCommonServiceImpl implements SVNConfigDevelopService {
	
	/**
	 * Registered under the action class with a module label; in the methods shown, only
	 * deleteDirOrConfigItem writes to it.
	 */
	private static final JtyLogger logger = JtyLogger.getLogger(SVNConfigDevelopAction.class, "SVN配置管理模块",JtyLogger.PROJECT_LOG);
	
	/**
	 * 方案树
	 * @throws Exception 
	 */
	@Override
	public JsonPage listSubConfigItemsTree(Integer directoryId,Short LByLibraryTypeId,
			User user,SVNClientManipulator manipulator,Boolean isLibrary,String keyword) throws Exception{
		JsonPage page = new JsonPage();	
		// Wraps the node list from the seven-argument overload, which gets 1 as its sixth
		// argument, in a JsonPage root.
		page.setRoot(this.listSubConfigItemsTree(directoryId, LByLibraryTypeId, user, manipulator,isLibrary, 1, keyword));
		return page;
	}
	
	@Override
	public JsonPage listSubProductItemsTree(Integer productId ,Short libraryTypeId,
			User user,SVNClientManipulator manipulator,Boolean isLibrary,String keyword) throws Exception{
		JsonPage page = new JsonPage();
		// Same wrapping as above, but the nodes come from getProductAndSVNTreeNode with 1 as its
		// sixth argument.
		page.setRoot(this.getProductAndSVNTreeNode(productId, libraryTypeId, user, manipulator,isLibrary, 1,keyword));
		return page;
	}
	
	/**
	 * 辅助方法判断同级的目录下是否存在相同的名称
	 * @param libraryTypeId 文档库类型id
	 * @param productUid 产品uid
	 * @param name 名称
	 * @return boolean true则代表存在有相同的名称
	 */
	private boolean isNameTaken(Short libraryTypeId,String productUid,String name){
		// Only live rows count (deleted = false), so a logically deleted directory's name can be
		// reused; the match also needs the same library type and product uid.
		String hql = "from SvnConfigDirectory as cd where  cd.SLibraryType.id=? and cd.name=? and cd.product.productUid=? and cd.deleted =?";
		// The name is trimmed here, so callers must pass a non-null name; any matching row,
		// whatever the count, means the name is taken.
		List<SvnConfigDirectory> list= commonDao.findObjectsByQuery(hql, new Object[]{libraryTypeId,name.trim(),productUid,false}, 0);
		if(list.isEmpty()){
			return false;
		}else{
			return true;
		}
	}
	
	/**
	 * 修改名称
	 * @param svnConfigDirectoryTemp svnConfigDirectory对象
	 * @param user user对象
	 */
	@Override
	public synchronized int modifyDirOrConfigItem(SvnConfigDirectory svnConfigDirectoryTemp,User user) {
		SvnConfigDirectory svnConfigDirectory;
		try {
			// The stored entity is reloaded by id; the argument supplies only the id and the
			// edited name and comment.
			svnConfigDirectory = commonDao.getObject(svnConfigDirectoryTemp.getId(), SvnConfigDirectory.class);
			String  productUid = null;
			if(svnConfigDirectory.getProduct()!=null){
				productUid = svnConfigDirectory.getProduct().getProductUid();
			}
			//判断修改后的名称在同级的目录下是否已经存在
			if(!svnConfigDirectory.getName().trim().equals(svnConfigDirectoryTemp.getName().trim())){
				if(this.isNameTaken(svnConfigDirectory.getSLibraryType().getId(), productUid,svnConfigDirectoryTemp.getName().trim())){
					// 3 tells the caller the new name already exists among live directories of the
					// same library type and product.
					return 3;
				}
				svnConfigDirectory.setName(svnConfigDirectoryTemp.getName().trim());
			}
			// Comment and user are overwritten on every successful call, so the record always
			// names its last editor.
			svnConfigDirectory.setComm(svnConfigDirectoryTemp.getComm());
			svnConfigDirectory.setUser(user);
			commonDao.updateObject(svnConfigDirectory);
		} catch (Exception e) {
			// Every failure, including a missing record, reaches the caller as an unchecked
			// exception instead of a return code.
			throw new RuntimeException(e);
		}
		return 0;
	}

	/**
	 * 添加目录或配置项
	 * 
	 * @param svnConfigDirectory
	 *            svnConfigDirectory对象
	 * @param user
	 *            user对象
	 */
	@Override
	public synchronized int addDirOrConfigItem(SvnConfigDirectory svnConfigDirectory,
			User user,SVNClientManipulator mpt) {
		// Returns 2 when the name is taken and 0 on success; any other failure is wrapped in a
		// RuntimeException.
		String  productUid = null;
		try {
			if(svnConfigDirectory.getProduct()!=null){
				productUid = svnConfigDirectory.getProduct().getProductUid();
			}
			//防止添加的中名称存在的不统一的问题,系统自动去掉两边空格
			if(svnConfigDirectory.getName()!=null){
				// Trimming before the duplicate check keeps "Docs" and " Docs " from becoming two
				// directories.
				svnConfigDirectory.setName(svnConfigDirectory.getName().trim());
			}
			if(this.isNameTaken(svnConfigDirectory.getSLibraryType().getId(), productUid,svnConfigDirectory.getName())){
				return 2;
			}
			svnConfigDirectory.setProduct(svnConfigDirectory.getProduct());
			svnConfigDirectory.setCreateDate(new Date());
			// The SVN repository is created at this point, before the record is saved, and the
			// record then stores its generated name.
			svnConfigDirectory.setRepository(allocateRepositoryName(mpt));
			svnConfigDirectory.setUser(user);
			svnConfigDirectory.setDeleted(false);
			commonDao.saveObject(svnConfigDirectory);
			// 设置用户对其拥有读写权限
			RSvnUserconfigAuth userauth = new RSvnUserconfigAuth();
			userauth.setUser(user);
			userauth.setSvnConfigDirectory(svnConfigDirectory);
			userauth.setSvnUrl("/");
			userauth.setCanwrite(true);
			userauth.setSettingDate(new Date());
			userauth.setAppliedis(true);
			commonDao.saveObject(userauth);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return 0;
	}

	/**
	 * 分配仓库名称,返回一6个字符的字符串，以便做仓库的名称,采用迭代法解决两个相同的数字的问题
	 * 
	 */
	private String allocateRepositoryName(SVNClientManipulator mpt) throws Exception{
		// Draws random six-digit strings until one is not used as repository by any
		// SvnConfigDirectory row, then creates that repository. Logically deleted rows are still
		// counted, since the query has no deleted filter.
		List<SvnConfigDirectory> svnConfigDirectoryList = null;
		String hql = "from SvnConfigDirectory cd where cd.repository=?";
		String repository = "";
		try {
			do {
				repository = CommonTools.getRandomNumberStr(6);
				// A limit of 1 is enough because only emptiness of the result matters.
				svnConfigDirectoryList = commonDao.findObjectsByQuery(hql, repository, 1);
			} while (!svnConfigDirectoryList.isEmpty());
			// 创建此仓库的名称
			mpt.createRepository(repository);
		} catch (Exception e) {
			// Failures of the lookup or of createRepository propagate unchanged to
			// addDirOrConfigItem, which wraps them.
			throw e;
		}
		return repository;
	}

	/**
	 * 打开修改目录信息的窗口
	 * 
	 * @param directoryId
	 *            svnConfigDirectory表的主键
	 * @return JsonPage对象
	 */
	@Override
	public synchronized JsonPage openModifyDir(Integer directoryId,SVNClientManipulator mpt) {
		JsonPage page = new JsonPage();
		try {
			// The loaded entity gets its full SVN URL, the configured base URL plus the repository
			// name, before it is returned as the page's single row. Errors are only printed, which
			// leaves the page empty.
			SvnConfigDirectory svnCfgDir = commonDao.getObject(directoryId, SvnConfigDirectory.class);
			svnCfgDir.setSvnUrl(ConfigUtil.svnUrl + svnCfgDir.getRepository());
			page.getRoot().add(svnCfgDir);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return page;
	}

	@Override
	public synchronized JsonPage openSvnCopy(Integer directoryId,String subPath,
			String serverUrl,SVNClientManipulator mpt) {
		JsonPage page = new JsonPage();
		try {
			SvnConfigDirectory svnCfgDir = commonDao.getObject(directoryId, SvnConfigDirectory.class);
			// Every "localhost" in the configured base URL is replaced by serverUrl so the
			// returned URL names the given host. Repository name and then subPath are appended,
			// and a null subPath appends nothing.
			svnCfgDir.setSvnUrl(ConfigUtil.svnUrl.replace("localhost", serverUrl) + svnCfgDir.getRepository() + (subPath == null ? "" : subPath));
			page.getRoot().add(svnCfgDir);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return page;
	}
	
	/**
	 * 删除目录或配置项
	 * 
	 * @param directoryId
	 *            svnConfigDirectory对象的主键
	 * @param user
	 *            user对象
	 * @param deleteIp
	 *            删除数据的Ip地址,不再做SVN的仓库删除，只是逻辑删除
	 * @return svnConfigDirectory对象的主键
	 */
	@Override
	public int deleteDirOrConfigItem(Integer directoryId, User user,String deleteIp)
			throws Exception {
		// Deletion is logical only: the flags, deleter id, time and IP are stored and the SVN
		// repository stays as it is. The method always returns 0 and lets exceptions propagate.
		SvnConfigDirectory svnConfigDirectory = null;
		svnConfigDirectory = commonDao.getObject(directoryId, SvnConfigDirectory.class);
		svnConfigDirectory.setDeleted(true);
		svnConfigDirectory.setDeletePersonId(user.getId());
		svnConfigDirectory.setDeleteTime(new Date());
		svnConfigDirectory.setDeleteIp(deleteIp);
		commonDao.updateObject(svnConfigDirectory);
		logger.jtyInfo("删除配置项："+svnConfigDirectory.getName());
		return 0;
	}

	/**
	 * 递归遍历文档，搜索关键字符
	 * @param repository
	 * @param curPath 当前路径
	 * @param keyword
	 * @param entries
	 * @param result
	 * @param logVersion
	 * @throws Exception
	 */
	private void collectMatchingEntries(SVNRepository repository, String curPath,String keyword,
			Collection<SVNDirEntry> entries, Collection<SVNDirEntry> result,long logVersion) throws Exception{
		// Walks the tree depth-first at one fixed revision. A matching entry is added before its
		// children are visited, so results come in traversal order with every parent ahead of its
		// descendants.
		for (SVNDirEntry svnDirEntry : entries) {
        	SVNDirEntry actEntry = svnDirEntry;
        	@SuppressWarnings("deprecation")
			String enteyName = actEntry.getName();
        	String childPath;
        	// Avoids a double slash at the root: "/" plus "docs" gives "/docs", while "/docs" plus
        	// "a" gives "/docs/a".
        	if (curPath.equals("/")) {
        		childPath = new StringBuilder(curPath).append(enteyName).toString();
        	} else {
        		childPath = new StringBuilder(curPath).append("/").append(enteyName).toString();
        	}
        	
        	//判断是否包含该关键字条件
        	if (enteyName.toLowerCase().indexOf(keyword.toLowerCase()) != -1) {
        		result.add(svnDirEntry);
        	}
        	
        	// Directories are descended into whether or not their own name matched, so matches
        	// deep inside non-matching folders are still found.
        	if (actEntry.getKind() == SVNNodeKind.DIR) {//判断节点类型是否为目录
        		collectMatchingEntries(repository, childPath,keyword,
        				repository.getDir(childPath, logVersion, null, (Collection) null), result,logVersion);
        	}
		}
	}
	
	/**
	 * 列出文件夹下的所有文件、目录
	 */
	@Override
	@SuppressWarnings("deprecation")
	public synchronized JsonPage listFolderDocGridByConfigDir(String repos,
			String path, long logVersion, String auth, User user,
			SVNClientManipulator mpt,Integer start,Integer limit,String keyword) {
		// Returns null, not an empty page, when repos or path is missing.
		if (repos == null || path == null) {
			return null;
		}
		JsonPage page = new JsonPage();
		try {
			SVNRepository repository = mpt.getRepository(repos);// getDir(path) 从仓库根起算，条目的URL才正确
			// Revision 0 means HEAD. It is resolved once, so the listing and the recursive search
			// read the same snapshot.
			if (logVersion == 0) {
				logVersion = repository.getLatestRevision();
			}	
			Collection<SVNDirEntry> svnDirEntries = new ArrayList<SVNDirEntry>();
			Collection<SVNDirEntry> entries = repository.getDir(path, logVersion, null, (Collection) null);
			// With a keyword the whole subtree below path is searched and the matches form one
			// flat list; without one, only the direct children are listed.
			if (StringUtils.isNotBlank(keyword)) {
				collectMatchingEntries(repository, path, keyword, entries, svnDirEntries, logVersion);
			} else {
				svnDirEntries = entries;
			}
			// Turned into an array so the page window can be taken by index.
			SVNDirEntry[] svnDirEntry = svnDirEntries.toArray(new SVNDirEntry[0]);
			
			int endInt;
            // Clamps the page end to the entry count. Example: 23 entries, start 20, limit 10
            // gives endInt 23 and rows 20 to 22; a start past the end yields no rows.
            if (svnDirEntry.length < start+limit) {
            	endInt = svnDirEntry.length;
            } else {
            	endInt = start+limit;
            }
			
			List<SvnConfigCommonBean> dirList = new ArrayList<SvnConfigCommonBean>();
			List<SvnConfigCommonBean> fileList = new ArrayList<SvnConfigCommonBean>();
			
			for (int i = start; i < endInt; i++) {
				SvnConfigCommonBean svnConfigCommonBean = new SvnConfigCommonBean();
				
				svnConfigCommonBean.setName(svnDirEntry[i].getName());
				
				if (svnDirEntry[i].getKind() == SVNNodeKind.DIR) { // 判断为目录
					svnConfigCommonBean.setType("DIR");
				} else {
					svnConfigCommonBean.setType(FileUtil.getExtName(svnDirEntry[i].getName()));
				}
				
				svnConfigCommonBean.setVersion(svnDirEntry[i].getRevision());
				
				// lookupAuthor gives the person name and user id. When no user matches, the raw
				// SVN author is shown and the user id is 0.
				String[] data = lookupAuthor(svnDirEntry[i].getAuthor());
				svnConfigCommonBean.setAuthor(BlankUtil.isBlank(data[0]) ? svnDirEntry[i].getAuthor() : data[0]);
				svnConfigCommonBean.setUserId(BlankUtil.isBlank(data[0]) ? 0 : Integer.parseInt(data[1]));
				
				svnConfigCommonBean.setDate(svnDirEntry[i].getDate());
				
				// Permission is looked up per user, repository and child path; only the first row
				// found decides the flag.
				String hql = "from RSvnUserconfigAuth rs where rs.user.id=? and rs.svnConfigDirectory.repository=? and rs.svnUrl=?";
				String newPath;
				if (path.equals("/")) {
					newPath = new StringBuilder(path).append(svnDirEntry[i].getName()).toString();
				} else {
					newPath = new StringBuilder(path).append("/").append(svnDirEntry[i].getName()).toString();
				}
				Object[] queryParams = new Object[] { user.getId(), repos, newPath };
				List<RSvnUserconfigAuth> svnUserConfigAuth = commonDao.findObjectsByQuery(hql, queryParams, 0);
				
				//填充路径
				String absolutlyPath = svnDirEntry[i].getURL().getPath();
				// Cuts the URL path just after the first occurrence of the repository name.
				// Example: URL path "/svn/123456/docs/a.txt" with repos "123456" gives
				// "/docs/a.txt".
				svnConfigCommonBean.setPath(absolutlyPath.substring(absolutlyPath.indexOf(repos)+repos.length()));
				
				// Without an explicit grant the row inherits the auth value passed by the caller;
				// an explicit grant yields "1" when writable and "0" when not.
				if (svnUserConfigAuth.size() == 0) {
					svnConfigCommonBean.setAuth(auth);
				} else {
					if (!svnUserConfigAuth.get(0).isCanwrite()) {
						svnConfigCommonBean.setAuth("0");
					} else {
						svnConfigCommonBean.setAuth("1");
					}
				}
				
				// Type is "DIR" for directories and the file extension otherwise; this split puts
				// folders ahead of files on the page.
				if (svnConfigCommonBean.getType().equals("DIR")) {
					dirList.add(svnConfigCommonBean);
				} else {
					fileList.add(svnConfigCommonBean);
				}
			}
			// Sorting happens after the page window is cut, so names are ordered only within the
			// current page. String.compareTo orders by code point, so it is case-sensitive.
			Collections.sort(dirList,new Comparator<SvnConfigCommonBean>() {
				@Override
				public final int compare(SvnConfigCommonBean p1,
		                SvnConfigCommonBean p2) {
		            return p1.getName().compareTo(p2.getName());
		        }});
			Collections.sort(fileList,new Comparator<SvnConfigCommonBean>() {
				@Override
				public final int compare(SvnConfigCommonBean p1,
						SvnConfigCommonBean p2) {
					return p1.getName().compareTo(p2.getName());
		        }});
			//解释：由于SvnConfigCommonBean的bean没有排序接口，传进去的list改变体内的数据就可。
			page.getRoot().addAll(dirList);
			page.getRoot().addAll(fileList);
			// The total is the full number of entries or matches, not the page size, so the grid
			// can page through all of them.
			page.setTotalProperty(svnDirEntry.length);
		} catch (Exception e) {
			// RA_DAV_ALREADY_EXISTS returns the page as built so far. Any other SVNException also
			// reaches the final return without being printed; only non-SVN exceptions are printed.
			if (e instanceof SVNException) {
				SVNException svne = (SVNException) e;
				if (svne.getErrorMessage().getErrorCode() == SVNErrorCode.RA_DAV_ALREADY_EXISTS) {
					return page;
				}
			} else {
				e.printStackTrace();
			}
		}
		return page;
	}
		
	/**
	 * 添加文件,由于SVN中文件必须同时提交内容到仓库中，所以必须在同一个事务中做
	 * 
	 * @param file
	 *            file对象的路径
	 * @param fileName
	 *            文件名
	 * @param repos
	 *            svn的仓库名称
	 * @param path
	 *            添加的文件路径
	 * @param comment
	 *            提交说明
	 * @param user
	 *            user对象
	 * @param mpt
	 *            SVNClientManipulator实例对象
	 */
	@Override
	public synchronized void addDoc(File file, String fileName, String repos,
			String path, String comment, User user, SVNClientManipulator mpt)
			throws Exception {
		try {
			// The target is the repository name followed by the folder path. Example: repos
			// "123456" and path "/docs" give "123456/docs".
			mpt.importFile(file, fileName, new StringBuilder(String.valueOf(repos)).append(path).toString(), comment);
		} catch (Exception e) {
			if (e instanceof SVNException) {
				SVNException svne = (SVNException) e;
				// If the file already exists there, its content is replaced through updateFile
				// instead. The repository is opened at the same folder, with "/" as the directory
				// and fileName as the existing name.
				if (svne.getErrorMessage().getErrorCode() == SVNErrorCode.ENTRY_EXISTS) {
					try {
						String oldPath = fileName;// 相对于 repos+path 打开的仓库
						mpt.updateFile(new SVNDeltaGenerator(),new StringBuilder(String.valueOf(repos)).append(path).toString(),"/",file, fileName, oldPath,comment);
						return;// 已存在的文档更新成功
					} catch (Exception ex) {
						throw ex;
					}
				}
				// All other SVN errors, and non-SVN errors, propagate to the caller; addFileToSvn
				// depends on this to skip the file's bookkeeping.
				throw svne;
			}
			throw e;
		}
	}

	/**
	 * 添加弹出的对目录的配置项的明细列表
	 * 
	 * @param directoryId
	 *            svnConfigDirectory对象的主键
	 * @param repos
	 *            svn的仓库名称
	 * @param user
	 *            user对象
	 * @param manipulator
	 *            SVNClientManipulator对象
	 * @return JsonPage对象
	 *             
	 */
	@Override
	@SuppressWarnings("deprecation")
	public synchronized JsonPage listVersion(Integer directoryId,String repos,JsonPage page,
			User user, SVNClientManipulator manipulator,Short isLibrary) {
		// A null repos returns null. A null directoryId lists raw SVN log entries labelled with
		// business versions; otherwise the SvnVersion table is paged, with a synthetic
		// current-version row on the first page.
		if (repos == null) {
			return null;
		}
		try {
			if (directoryId == null) {
				//迭代方法取出desc日志记录
				String versionListHql = "from SvnVersion sv where sv.svnConfigDirectory.repository=? order by sv.svnVersion desc";
				List<SvnVersion> svnVersionList;
				SVNRepository repository = manipulator.getRepository(repos);
				Object[] logs;
				// Asks for limit+1 entries ending start revisions below HEAD. Example: HEAD 50,
				// start 0, limit 10 gives getLog(40, 50, 11). HEAD 50, start 45, limit 10 fails
				// the test (55 is not below 50) and gives getLog(0, 5, 11).
				if(page.getStart()+page.getLimit()<repository.getLatestRevision()){
					logs = manipulator.getLog(repository, repository.getLatestRevision()-page.getStart()-page.getLimit(), repository.getLatestRevision()-page.getStart(), page.getLimit()+1, "/").toArray();
				}else{
					logs = manipulator.getLog(repository, 0, repository.getLatestRevision()-page.getStart(), page.getLimit()+1, "/").toArray();
				}
				SvnVersion n;//n为与当前日志版本号对应的版本记录
				Integer m = 0;//m作为比较变量,与查询结果集的长度比较
				// The array is read backwards down to index 1, so the element at index 0 never
				// becomes a row. With limit+1 entries fetched, at most limit rows remain.
				for (int j = logs.length-1; j > 0; j--) {
					// Each pass reloads every SvnVersion row of the repository, newest revision
					// first.
					svnVersionList= commonDao.findObjectsByQuery(versionListHql,repos, 0);
					SVNLogEntry  logEntry = (SVNLogEntry) logs[j];
					SvnConfigCommonBean commonBean = new SvnConfigCommonBean();
					commonBean.setVersion(logEntry.getRevision());
					// m stays 0, so this test only checks that the repository has any SvnVersion
					// rows.
					if(svnVersionList.size()>m){
						n=null;
						for (SvnVersion svnVersion : svnVersionList) {
							// The row whose stored revision equals the log entry's revision
							// supplies the id and label; if several match, the last one in the
							// list wins.
							if(logEntry.getRevision()==svnVersion.getSvnVersion().intValue()){
								n=svnVersion;
							}
						}
						if(n!=null){
							commonBean.setId(n.getId());
							commonBean.setConfigVersion(n.getVersion());
							//获取初始版号的记录
							if(logEntry.getRevision() == 0){
								commonBean.setAuthor(n.getUser().getPerson().getName());
								commonBean.setUserId(n.getUser().getId());
								commonBean.setDate(n.getCreateDate());
								commonBean.setMessage("");
							}
						}else{
							// An id of 0 and an empty label mark a revision with no business
							// version.
							commonBean.setId(0);
							commonBean.setConfigVersion("");
						}
					}else{
						commonBean.setId(0);
						commonBean.setConfigVersion("");
					}
					if (logEntry.getRevision() != 0) {
						String[] data = lookupAuthor(logEntry.getAuthor());
						commonBean.setAuthor(BlankUtil.isBlank(data[0]) ? logEntry.getAuthor() : data[0]);
						commonBean.setUserId(BlankUtil.isBlank(data[0]) ? 0 : Integer.parseInt(data[1]));
						
						commonBean.setDate(logEntry.getDate());
						commonBean.setMessage(logEntry.getMessage());
					}
					page.getRoot().add(commonBean);
				}
				// The total is the HEAD revision number, which the pager uses as the count of
				// revisions.
				page.setTotalProperty(repository.getLatestRevision());
				return page;
			}
			// Only the first page gets the synthetic "当前版本" row, which describes HEAD with id 0
			// and current set to true.
			if(page.getStart()==0){
				SVNRepository repository = manipulator.getRepository(repos);
				// Requests a single log entry for exactly the HEAD revision.
				Collection<SVNLogEntry> logEntries = manipulator.getLog(repository,repository.getLatestRevision(),repository.getLatestRevision(), 1, "/");
				Iterator<SVNLogEntry> logIterator = logEntries.iterator();
				if (logIterator.hasNext()) {
					SVNLogEntry logEntry = logIterator.next();
					SvnConfigCommonBean commonBean = new SvnConfigCommonBean();
					commonBean.setId(0);
					commonBean.setVersion(repository.getLatestRevision());
					commonBean.setConfigVersion("当前版本");
					commonBean.setCurrent(true);
					// A HEAD of 0 means nothing has been committed yet, so the creator and
					// creation date of the directory record stand in for author and date.
					if(repository.getLatestRevision()!=0){
						String[] name= lookupAuthor(logEntry.getAuthor());
						commonBean.setAuthor(BlankUtil.isBlank(name[0])?logEntry.getAuthor():name[0]);
						commonBean.setUserId(BlankUtil.isBlank(name[0])?0:Integer.parseInt(name[1]));
						commonBean.setDate(logEntry.getDate());
						commonBean.setMessage(logEntry.getMessage());
					}else{
						SvnConfigDirectory d = (SvnConfigDirectory)commonDao.findObjectsByQuery("from SvnConfigDirectory where repository=?", new Object[]{repos}, 1).get(0);
						commonBean.setAuthor(d.getUser().getPerson().getName());
						commonBean.setUserId(d.getUser().getId());
						commonBean.setDate(d.getCreateDate());
						commonBean.setMessage("");
					}
					page.getRoot().add(commonBean);
				}
			}
			String sql;
			List<SvnVersion> svnVersionList;
			sql = "from SvnVersion sv where sv.svnConfigDirectory.id=? order by sv.svnVersion desc";
			if(page.getStart()==0){
				// The first page asks for one row fewer because the synthetic row takes a slot,
				// and later pages start one row earlier to make up for it. Example with limit 10:
				// page one shows the current row plus 9 rows, and page two reads 10 rows from
				// offset 9.
				svnVersionList = commonDao.getPageByHql(sql, directoryId, page.getLimit()-1, page.getStart()).getRoot();
			}else{
			svnVersionList = commonDao.getPageByHql(sql, directoryId, page.getLimit(), page.getStart()-1).getRoot();
			}
			//如果是目录库 进来的
			Map<SvnVersion,SvnApproval> m = null;
			// Only when isLibrary is 2 and rows exist is each listed version joined to its
			// approval form through SvnApprovalCheckin.
			if(isLibrary==(short)2 && !BlankUtil.isBlank(svnVersionList)){
				//查询文档对应的返签单单
				sql = "from SvnApprovalCheckin  sac where sac.svnVersion in (:svnVersions)";
				Map<String,List<SvnVersion>> map = new HashMap<String,List<SvnVersion>>();
				map.put("svnVersions", svnVersionList);
				// The named-parameter query binds the whole version list as the IN list, and
				// Integer.MAX_VALUE lifts the row limit.
				List<SvnApprovalCheckin> sacList = commonDao.findObjectsByQueryNamedParam(sql, map, Integer.MAX_VALUE);
				m = new HashMap<SvnVersion,SvnApproval>();
				if(!BlankUtil.isBlank(sql)){
					for (SvnApprovalCheckin svnApprovalCheckin : sacList) {
						// Keyed by the SvnVersion from each checkin. The lookup below finds a form
						// only when that key equals the listed SvnVersion object.
						m.put(svnApprovalCheckin.getSvnVersion(), svnApprovalCheckin.getSvnApproval());
					}
				}
			}
			for (int i = 0; i < svnVersionList.size(); i++) {
				SvnConfigCommonBean svnConfigCommonBean = new SvnConfigCommonBean();
				SvnVersion svv = svnVersionList.get(i);
				svnConfigCommonBean.setId(svv.getId());
				svnConfigCommonBean.setVersion(svv.getSvnVersion());
				svnConfigCommonBean.setConfigVersion(svv.getVersion());
				svnConfigCommonBean.setAuthor(svv.getUser().getPerson().getName());
				svnConfigCommonBean.setUserId(svv.getUser().getId());
				svnConfigCommonBean.setDate(svv.getCreateDate());
				svnConfigCommonBean.setMessage(svv.getComm());
				// Form id and number are filled only for versions that have a matching checkin;
				// all other rows leave them unset.
				if(!BlankUtil.isBlank(m) && m.get(svv) != null){
					//填充关联的返签单据信息
					SvnApproval svnApproval = m.get(svv);
					svnConfigCommonBean.setSvnApprovalId(svnApproval.getId());
					svnConfigCommonBean.setFormNo(svnApproval.getFormNo());
				}
				
				page.getRoot().add(svnConfigCommonBean);
			}
			sql = "select count(sv.id) from SvnVersion sv where sv.svnConfigDirectory.id=? order by sv.svnVersion desc";
			Long count = commonDao.getResultCountByHql(sql, directoryId);
			// One is added to the database count to account for the synthetic current-version row.
			page.setTotalProperty(count+1);
			return page;
		} catch (Exception e) {
			// Same handling as the other listings: RA_DAV_ALREADY_EXISTS returns the page
			// silently, other SVN errors are dropped, and non-SVN errors are printed.
			if (e instanceof SVNException) {
				SVNException svne = (SVNException) e;
				if (svne.getErrorMessage().getErrorCode() == SVNErrorCode.RA_DAV_ALREADY_EXISTS) {
					return page;
				}
			} else {
				e.printStackTrace();
			}
		}
		return page;
	}

	@Override
	@SuppressWarnings("deprecation")
	public synchronized JsonPage listHistoryVersion(Integer directoryId,String repos,JsonPage page,
			User user, SVNClientManipulator manipulator) {
		try {
				String sql;
				List<SvnVersion> svnVersionList;
				sql = "from SvnVersion sv where sv.svnConfigDirectory.id=? order by sv.svnVersion desc";
				if(page.getStart()==0){
					// Uses listVersion's offsets: limit-1 rows on the first page and later pages
					// shifted back by one, although this method adds no current-version row
					// itself.
					svnVersionList = commonDao.getPageByHql(sql, directoryId, page.getLimit()-1, page.getStart()).getRoot();
				}else{
				svnVersionList = commonDao.getPageByHql(sql, directoryId, page.getLimit(), page.getStart()-1).getRoot();
				}
				for (int i = 0; i < svnVersionList.size(); i++) {
					SvnConfigCommonBean svnConfigCommonBean = new SvnConfigCommonBean();
					SvnVersion svv = svnVersionList.get(i);
					svnConfigCommonBean.setId(svv.getId());
					svnConfigCommonBean.setVersion(svv.getSvnVersion());
					svnConfigCommonBean.setConfigVersion(svv.getVersion());
					svnConfigCommonBean.setAuthor(svv.getUser().getPerson().getName());
					svnConfigCommonBean.setUserId(svv.getUser().getId());
					svnConfigCommonBean.setDate(svv.getCreateDate());
					svnConfigCommonBean.setMessage(svv.getComm());
					page.getRoot().add(svnConfigCommonBean);
				}
				sql = "select count(sv.id) from SvnVersion sv where sv.svnConfigDirectory.id=?";
				Long count = commonDao.getResultCountByHql(sql, directoryId);
				// The total is likewise the row count plus one.
				page.setTotalProperty(count+1);
				return page;
		} catch (Exception e) {
			if (e instanceof SVNException) {
				SVNException svne = (SVNException) e;
				if (svne.getErrorMessage().getErrorCode() == SVNErrorCode.RA_DAV_ALREADY_EXISTS) {
					return page;
				}
			} else {
				e.printStackTrace();
			}
		}
		return page;
	}
	
	/**
	 * 加载根目录的
	 * @param name 配置库名称
	 * @param repos 仓库名称
	 * @param logVersion SVN版本号 0:当前版本
	 * @param user user对象
	 * @param comment 版本描述信息
	 * @return JsonPage对象
	 */
	@Deprecated
	@Override
	public synchronized JsonPage loadConfig(String name, String repos,
			long logVersion, User user, String comment) {
		JsonPage page = new JsonPage();
		try {
			ExtJsonTree extJsonTree = new ExtJsonTree();
			// 目录查询
			String hql = "from RSvnUserconfigAuth rs where rs.user.id=? and rs.svnConfigDirectory.repository=? and rs.svnUrl=? and rs.appliedis = true";
			List<RSvnUserconfigAuth> svnUserConfigAuth = commonDao.findObjectsByQuery(hql, new Object[] { user.getId(),repos, "/" }, 0);
			// The description prefix encodes root access: "1-/" when writable, "0-/" when
			// read-only, "2-/" when the user has no root grant at all.
			if (svnUserConfigAuth.size() != 0) { //判断是否有权限及是否可写
				if (svnUserConfigAuth.get(0).isCanwrite()) {
					extJsonTree.setDescription("1-/");
				} else {
					extJsonTree.setDescription("0-/");
				}
			} else {
				extJsonTree.setDescription("2-/");
			}
				// Example: name "Docs" with logVersion 0 gives "Docs（当前版本）". With logVersion 42
				// and no comment it gives "Docs(内部版本:42)"; with a comment, the comment appears in
				// the parentheses instead.
				if (logVersion == 0) {
					extJsonTree.setText(name+"（当前版本）");
				} else {
					if(StringUtils.isNotBlank(comment)){
						extJsonTree.setText(name + "（"+comment+"）");
					}else{
						extJsonTree.setText(name + "(内部版本:" + logVersion+ ")");
					}
				}
			extJsonTree.setIconCls("root_folder");
			page.getRoot().add(extJsonTree);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return page;
	}
	
	/**
	 * 解析树节点的生成过程
	 * 
	 * @param user
	 *            User对象
	 * @param repos
	 *            仓库名称
	 * @param path
	 *            路径
	 * @param logVersion
	 *            SVN的版本号
	 * @param auth
	 *            默认的子节点的可赋权的状态
	 * @param manipulator
	 *            SVNClientManipulator对象
	 * @return List<ExtJsonSvnFolderTreeNode> 存放ExtJsonSvnFolderTreeNode对象的对象
	 */
	@SuppressWarnings("deprecation")
	private List<ExtJsonSvnFolderTreeNode> buildFolderTreeNodes(User user, String repos, String path, long logVersion, String auth, SVNClientManipulator manipulator) throws Exception{
		// Returns only directory children of path at the given revision (0 means HEAD), each
		// tagged with its repository and a "flag-name" description.
		ExtJsonSvnFolderTreeNode extJsonSvnFolderTreeNode;
		List<ExtJsonSvnFolderTreeNode> list = new ArrayList<ExtJsonSvnFolderTreeNode>();
		SVNDirEntry svnDirEntry;
		SVNRepository repository = manipulator.getRepository(new StringBuilder(String.valueOf(repos)).append(path).toString());
		if (logVersion == 0) {
			logVersion = repository.getLatestRevision();
		}
		Collection<SVNDirEntry> entries = repository.getDir(path, logVersion, null, (Collection) null);
		Iterator<SVNDirEntry> iterator = entries.iterator();
		while (iterator.hasNext()) {
			svnDirEntry = iterator.next();
			SVNDirEntry actEntry = svnDirEntry;
			//判断为目录
			if (actEntry.getKind() == SVNNodeKind.DIR) {
				extJsonSvnFolderTreeNode = new ExtJsonSvnFolderTreeNode();
				extJsonSvnFolderTreeNode.setText(svnDirEntry.getName());
				extJsonSvnFolderTreeNode.setType("dir");
				extJsonSvnFolderTreeNode.setRepos(repos);
				String hql = "from RSvnUserconfigAuth rs where rs.user.id=? and rs.svnConfigDirectory.repository=? and rs.svnUrl=?";
				String newPath;
				if (path.equals("/")) {
					newPath = new StringBuilder(path).append(svnDirEntry.getName()).toString();
				} else {
					newPath = new StringBuilder(path).append("/").append(svnDirEntry.getName()).toString();
				}
				Object[] queryParams = new Object[] { user.getId(), repos,newPath };
				List<RSvnUserconfigAuth> svnUserConfigAuth = commonDao.findObjectsByQuery(hql, queryParams, 0);
				if (svnUserConfigAuth.size() == 0) {
					// Without a grant the caller's default auth is used. Example: auth "2" and a
					// folder "src" give "2-src"; a writable grant gives "1-src".
					extJsonSvnFolderTreeNode.setDescription(auth + "-"+ svnDirEntry.getName());
				} else {
					if (!svnUserConfigAuth.get(0).isCanwrite()) {
						extJsonSvnFolderTreeNode.setDescription("0-" + svnDirEntry.getName());
					} else {
						extJsonSvnFolderTreeNode.setDescription("1-" + svnDirEntry.getName());
					}
				}
				list.add(extJsonSvnFolderTreeNode);
			}
		}
		return list;
	}
	
	/**
	 * 加载 文档库目录
	 * @param repos 仓库名称
	 * @param path 指定的路径
	 * @param logVersion srv版本号
	 * @param mode 加载文档的模式 2：按用户权限列出库层级树，其他值作为子节点默认的权限状态
	 * @param user user对象
	 * @param manipulator SVNClientManipulator对象
	 * @return JsonPage对象
	 *             
	 */
	@SuppressWarnings("deprecation")
	@Override
	public synchronized JsonPage loadReposDir(String repos, String path,
			long logVersion, String mode, User user,
			SVNClientManipulator manipulator) {
		// In mode "2" the user's top-most granted paths become the tree nodes; any other mode
		// lists the folders under path and uses mode as the default permission flag.
		JsonPage page = new JsonPage();
		try {
			if("2".equals(mode)){
				List<RSvnUserconfigAuth> userConfigAuths;
				String hql = "from RSvnUserconfigAuth rs where rs.user.id=? and rs.svnConfigDirectory.repository=?";
				userConfigAuths = commonDao.findObjectsByQuery(hql, new Object[] { user.getId(), repos }, 0);
				Collection<RSvnUserconfigAuth> removeList = new ArrayList<RSvnUserconfigAuth>();
				// Removes every grant whose path lies under another grant's path. "/a/b" goes when
				// "/a" exists, but "/ab" stays because the next character is not "/". A grant on
				// "/" removes every other grant. Two identical paths both survive, since neither
				// is longer.
				for (int i = 0; i < userConfigAuths.size(); i++) {
					String str = userConfigAuths.get(i).getSvnUrl();
					for (int j = 0; j < userConfigAuths.size(); j++) {
						String subStr;
						if (j != i) {
							subStr = userConfigAuths.get(j).getSvnUrl();
							if (subStr.length() > str.length() && str.equals(subStr.substring(0, str.length()))
									&& (str.endsWith("/") || subStr.charAt(str.length()) == '/')) {
								removeList.add(userConfigAuths.get(j));
							}
						}
					}
				}
				// removeAll drops every list element equal to an entry collected above.
				userConfigAuths.removeAll(removeList);
				List<ExtJsonTree> list = new ArrayList<ExtJsonTree>();
				for (int i = 0; i < userConfigAuths.size(); i++) {
					ExtJsonTree tree = new ExtJsonTree();
					String str = userConfigAuths.get(i).getSvnUrl();
					//判断是否可写
					if (!userConfigAuths.get(i).isCanwrite()) {
						// The description holds the path without its leading slash and the text
						// holds the last segment. Example: writable "/a/b" gives description
						// "1-a/b" and text "b".
						tree.setDescription("0-"+ str.substring(1, str.length()));
					} else {
						tree.setDescription("1-"+ str.substring(1, str.length()));
					}
					tree.setText(str.substring(str.lastIndexOf("/") + 1, str.length()));
					list.add(tree);
				}
				page.setRoot(list);
			}else{
				page.setRoot(buildFolderTreeNodes(user, repos, path, logVersion, mode, manipulator));
			}
			// Both modes sort the nodes by display text with String.compareTo.
			Collections.sort(page.getRoot(), new Comparator<ExtJsonTree>(){
				@Override
				public final int compare(ExtJsonTree p1,
		                ExtJsonTree p2) {
		            return p1.getText().compareTo(p2.getText());
		        }
			});
		} catch (Exception e) {
			if (e instanceof SVNException) {
				SVNException svne = (SVNException) e;
				if (svne.getErrorMessage().getErrorCode() == SVNErrorCode.RA_DAV_ALREADY_EXISTS) {
					return page;
				}
			} else {
				e.printStackTrace();
			}
		}
		return page;
	}
	
	
	/**
	 * 在仓库中添加path目录
	 * 
	 * @param repos
	 *            仓库名称
	 * @param path
	 *            当前路径
	 * @param manipulator
	 *            SVNClientManipulator对象
	 */
	@Override
	public synchronized void addDir(String repos, String path,
			SVNClientManipulator manipulator) throws Exception {
		// Delegates directly; the method adds only the bean-wide lock.
		manipulator.addDir(repos, path);
	}

	/**
	 * 从SVN中删除目录或文档
	 * @param repos 仓库名称
	 * @param path 当前路径
	 * @param comment 注释
	 * @param manipulator SVNClientManipulator对象
	 */
	@Override
	public synchronized void deleteDirOrFile(String repos, String[] path, String comment,SVNClientManipulator manipulator) throws Exception{
		// Delegates directly; every path in the array is handed on together with the single commit
		// comment.
		manipulator.deleteDirOrFile(repos, path, comment);
	}

	/**
	 * 加载生成JsonPage对象，用于生成树
	 * @param repos
	 *            仓库名称
	 * @param path
	 *            当前路径
	 * @param logVersion
	 *            SVN版本号
	 * @param user
	 *            User对象
	 * @param manipulator
	 *            SVNClientManipulator对象
	 * @return JsonPage对象
	 *             
	 */
	@Override
	public synchronized JsonPage loadReposFile(String repos, String path,long logVersion, 
			User user,SVNClientManipulator manipulator) {
		// An empty path lists one node per top-most granted path of the user; any other path lists
		// that folder's children.
		ExtJsonTree extJsonTree;
		JsonPage page = new JsonPage();
		try {
			if ("".equals(path)) {
				List<RSvnUserconfigAuth> userConfigAuths;
				String hql = "from RSvnUserconfigAuth rs where rs.user.id=? and rs.svnConfigDirectory.repository=?";
				userConfigAuths = commonDao.findObjectsByQuery(hql, new Object[] { user.getId(), repos }, 0);
				Collection<RSvnUserconfigAuth> removeList = new ArrayList<RSvnUserconfigAuth>();
				for (int i = 0; i < userConfigAuths.size(); i++) {
					String str = userConfigAuths.get(i).getSvnUrl();
					for (int j = 0; j < userConfigAuths.size(); j++) {
						String subStr;
						// Same pruning as loadReposDir: grants nested under another grant are
						// dropped, so only the top-most granted paths remain.
						if (j != i && userConfigAuths.get(j).getSvnUrl().length() > str.length()) {
							subStr = userConfigAuths.get(j).getSvnUrl().substring(0, str.length());
							if (str.equals(subStr) && (str.endsWith("/") || userConfigAuths.get(j).getSvnUrl().charAt(str.length()) == '/')) {
								removeList.add(userConfigAuths.get(j));
							}
						}
					}
				}
				userConfigAuths.removeAll(removeList);
				for (int i = 0; i < userConfigAuths.size(); i++) {
					extJsonTree = new ExtJsonTree();
					String str = userConfigAuths.get(i).getSvnUrl();
					// Reaching a "/" grant ends the loop, so no node is produced for it or for any
					// grant after it.
					if (str.equals("/")) {
						break;
					}
					SVNRepository repository;
					repository = manipulator.getRepository(new StringBuilder(String.valueOf(repos)).append(str).toString());
					extJsonTree.setText(str.substring(str.lastIndexOf("/") + 1, str.length()));
					// The description holds the granted path without its leading slash, for
					// example "docs/sub" for "/docs/sub".
					extJsonTree.setDescription(str.substring(1, str.length()));
					//扩展源码 取出下级目录
					Collection<SVNDirEntry> svnDirEntr = repository.getDir(str, repository.getLatestRevision(), null, (Collection) null);
					Object[]  svnDirEntry = svnDirEntr.toArray();
					// An empty folder is drawn expanded with the leaf_folder icon, so the tree
					// shows no expand arrow.
					if (svnDirEntry.length == 0) {
						extJsonTree.setExpanded(true);
						extJsonTree.setIconCls("leaf_folder");
					}
					// The loop stops at the first subdirectory. Reaching the last entry without
					// one means the folder holds only files, and it too gets the leaf_folder look.
					// Example: [a.txt, b.txt] becomes leaf-styled, while [a.txt, sub] stays
					// expandable.
					for (int j = 0; j < svnDirEntry.length; j++) {
						SVNDirEntry actEntry = (SVNDirEntry) svnDirEntry[j];
						if (actEntry.getKind() == SVNNodeKind.DIR) {
							break;
						} else {
							if (j == svnDirEntry.length - 1) {
								extJsonTree.setExpanded(true);
								extJsonTree.setIconCls("leaf_folder");
							}
						}
					}
					page.getRoot().add(extJsonTree);
				}
			} else {
				SVNRepository repository = manipulator.getRepository(new StringBuilder(String.valueOf(repos)).append(path).toString());
				SVNDirEntry svnDirEntry;
				if (logVersion == 0) {
					logVersion = repository.getLatestRevision();
				}
				Collection<SVNDirEntry> dirEntries = repository.getDir(path,logVersion, null, (Collection) null);
				for (Iterator iterator = dirEntries.iterator(); iterator.hasNext();) {
					svnDirEntry = (SVNDirEntry) iterator.next();// 逐个枚举
					extJsonTree = new ExtJsonTree();
					extJsonTree.setText(svnDirEntry.getName());
					if (svnDirEntry.getKind() == SVNNodeKind.DIR) {
						//扩展源码 取出下级目录
						Collection<SVNDirEntry> svnDirEntri = repository.getDir(path + "/" + svnDirEntry.getName(), svnDirEntry.getRevision(), null, (Collection) null);
						Object[] s = svnDirEntri.toArray();
						if(s.length==0){
							extJsonTree.setExpanded(true);
							extJsonTree.setIconCls("leaf_folder");
						}
					} else {
						// Files become leaf nodes; only folders can be expanded.
						extJsonTree.setLeaf(true);
					}
					page.getRoot().add(extJsonTree);
				}
			}
		} catch (Exception e) {
			if (e instanceof SVNException) {
				SVNException svne = (SVNException) e;
				if (svne.getErrorMessage().getErrorCode() == SVNErrorCode.RA_DAV_ALREADY_EXISTS) {
					return page;
				}
			} else {
				e.printStackTrace();
			}
		}
		return page;
	}

	/**
	 * 修改srv文件
	 * 
	 * @param repos
	 *            仓库名称
	 * @param path
	 *            当前路径
	 * @param file
	 *            文件File对象
	 * @param fileName
	 *            文件名
	 * @param comment
	 *            提交说明
	 * @param manipulator
	 *            SVNClientManipulator对象
	 */
	@Override
	public synchronized void modifyFile(String repos, String path, File file,String fileName, String comment,
			 SVNClientManipulator manipulator) throws Exception{
		String pathTemp = "";
		// Joins every segment of path except the last, so the repository is opened at the parent
		// folder of the file.
		for (int j = 0; j < path.split("/").length - 1; j++) {
			pathTemp = new StringBuilder(pathTemp).append("/").append(path.split("/")[j]).toString();
		}
		// fileName and the last segment of path, the file's current name, are both handed to
		// updateFile, which commits the new content with the comment.
		manipulator.updateFile(new SVNDeltaGenerator(),new StringBuilder(String.valueOf(repos)).append(pathTemp).toString(),"/",
				file, fileName, path.substring(path.lastIndexOf("/") + 1), comment);// 相对于上级目录打开的仓库
	}

	/**
	 * 构建JsonPage,用于生成树形grid，列出所有文档版本
	 * @param repos 仓库名称
	 * @param path 文档所在的路径
	 * @param logVersion srv版本号
	 * @param manipulator SVNClientManipulator对象
	 * @return JsonPage对象
	 */
	@Override
	public synchronized JsonPage listDocVersionGrid(String repos, String path, long logVersion,
			JsonPage page, SVNClientManipulator manipulator) {
		// A blank repos returns null.
		if (BlankUtil.isBlank(repos)) {
			return null;
		}
		try {
			SVNRepository repository = manipulator.getRepository(new StringBuilder(repos).append(path).toString());
			if (logVersion == 0) {
				logVersion = repository.getLatestRevision();
			}
			//以start值为初始版本号再往下递归版本信息,且版本号逐渐减小
			int str;
			Object[] logs;
			// A limit of zero or below means paging toward newer revisions: -limit+1 entries from
			// start-1 up to logVersion, reversed so the newest comes first. A positive limit reads
			// limit+1 entries from start downward toward revision 0.
			if (page.getLimit() <= 0) {
				logs = manipulator.getLog(repository, page.getStart()-1, logVersion, -page.getLimit()+1, path).toArray();
				List<Object> newLogs = new ArrayList<Object>();
				for (int j = 0; j < logs.length; j++) {
					newLogs.add(logs[logs.length-j-1]);
				}
				logs = newLogs.toArray();
				// str marks the extra entry that was fetched to detect more pages. Example: limit
				// 10 gives rows from indexes 0 to 9, and index 10 is skipped.
				str = -page.getLimit();
			} else {
				logs = manipulator.getLog(repository, page.getStart(), 0, page.getLimit()+1, path).toArray();
				str = page.getLimit();
			}
			for (int j = 0; j < logs.length; j++) {
				if (j != str) {
					SVNLogEntry  logEntry = (SVNLogEntry) logs[j];
					SVNDirEntry svnDirEntry;
					// info returns null when the path does not exist at that revision, and such
					// revisions produce no row.
					if((svnDirEntry = repository.info(path, logEntry.getRevision()))!=null){
						SvnConfigCommonBean commonBean = new SvnConfigCommonBean();
						commonBean.setVersion(logEntry.getRevision());
						if(svnDirEntry.getKind()==SVNNodeKind.DIR){
							commonBean.setSize(0L);
						}else{
							// The size is in whole kilobytes by integer division, so 2047 bytes
							// shows as 1 and anything under 1024 bytes shows as 0.
							commonBean.setSize(repository.info(path, logEntry.getRevision()).getSize() / 1024);
						}
						String[] data = lookupAuthor(logEntry.getAuthor());
						commonBean.setAuthor(BlankUtil.isBlank(data[0]) ? logEntry.getAuthor(): data[0]);
						commonBean.setUserId(BlankUtil.isBlank(data[0]) ? 0 : Integer.parseInt(data[1]));
						commonBean.setDate(logEntry.getDate());
						commonBean.setMessage(logEntry.getMessage());
						page.getRoot().add(commonBean);
					}
				}
			}
			// The total is the number of log entries fetched, including the skipped extra one, not
			// a count for the whole history.
			page.setTotalProperty(logs.length);
		} catch (Exception e) {
			if (e instanceof SVNException) {
				SVNException svne = (SVNException) e;
				if (svne.getErrorMessage().getErrorCode() == SVNErrorCode.RA_DAV_ALREADY_EXISTS) {
					return page;
				}
			} else {
				e.printStackTrace();
			}
		}
		return page;
	}
	
	/**
	 * 导出目标文档到相应的位置
	 * 
	 * @param logVersion
	 *            SVN的版本号
	 * @param repos
	 *            仓库名称
	 * @param path
	 *            当前路径
	 * @param user
	 *            user对象
	 * @param manipulator
	 *            SVNClientManipulator对象
	 * @return 生成文档所在的绝对路径
	 */
	@Override
	public synchronized String compressConfigVersionDocFile(long logVersion, String repos,
			String path, User user, SVNClientManipulator manipulator,String type) throws Exception{
		String exportPath = ConfigUtil.svnTempPath;//默认的导出路径
		try {
			// Rejects a path that resolves outside the export directory before anything is
			// exported.
			checkInsideExportPath(exportPath, path);
			if (logVersion == 0) {
				logVersion = manipulator.getRepository(repos).getLatestRevision();
			}
			// A repos value without "/" means the whole repository: each top-most path the user is
			// granted is exported into its own subfolder, and the result is zipped.
			if (repos.split("/").length == 1) {
				List<RSvnUserconfigAuth> userConfigAuths;
				String hql = "from RSvnUserconfigAuth rs where rs.user.id=? and rs.svnConfigDirectory.repository=?";
				String repository = repos.split("/")[0];
				userConfigAuths = commonDao.findObjectsByQuery(hql, new Object[] {user.getId(), repository}, 0);
				Collection<RSvnUserconfigAuth> removeList = new ArrayList<RSvnUserconfigAuth>();
				String str2, str;
				for (int j = 0; j < userConfigAuths.size(); j++) {
					str =userConfigAuths.get(j).getSvnUrl();
					for (int k = 0; k < userConfigAuths.size(); k++) {
						if (k != j) {
							str2= userConfigAuths.get(k).getSvnUrl();
							if (str2.length() > str.length()
									&& str.equals(str2.substring(0, str.length()))
									&& (str.endsWith("/") || str2.charAt(str.length()) == '/')) {
								removeList.add(userConfigAuths.get(k));
							}
						}
					}
				}
				userConfigAuths.removeAll(removeList);
				String fileUrl;
				int number;
				for (int j = 0; j < userConfigAuths.size(); j++) {
					fileUrl = userConfigAuths.get(j).getSvnUrl();
					number = fileUrl.lastIndexOf("/");
					// Each granted path is exported under path with its last segment appended.
					// Example: grant "/docs/a" becomes path plus "/a"; a grant on "/" exports into
					// path plus "/".
					manipulator.export(logVersion, new StringBuilder(repos).append(fileUrl).toString(),new StringBuilder(String.valueOf(path)).append(fileUrl.substring(number>=0?number:0, fileUrl.length())).toString());
				}
				// The zip source is exportPath/path and the target is exportPath plus the first
				// segment of path.
				ApacheZipTool.doZip(new StringBuilder(String.valueOf(exportPath)).append("/").append(path).toString(), new StringBuilder(
						String.valueOf(exportPath)).append("/").append(path.split("/")[0]).toString());
				return new StringBuilder(String.valueOf(exportPath)).append(path).append(".zip").toString();
			} else {
					// For a sub-path, a directory is exported and zipped, while a single file is
					// exported and its path returned without zipping.
					if (type.equals("DIR")) {
						manipulator.export(logVersion, repos, path);
						ApacheZipTool.doZip(new StringBuilder(String.valueOf(exportPath)).append("/").append(path).toString(), new StringBuilder(
								String.valueOf(exportPath)).append("/").append(path.split("/")[0]).toString());
						return new StringBuilder(String.valueOf(exportPath)).append(path).append(".zip").toString();
					} else {
						manipulator.export(logVersion, repos, path);
						return new StringBuilder(String.valueOf(exportPath)).append(path).toString();
					}
			}
		} catch (Exception e) {
			// RA_DAV_ALREADY_EXISTS yields an empty string; every other failure, including a path
			// rejected by the check, is rethrown.
			if (e instanceof SVNException) {
				SVNException svne = (SVNException) e;
				if (svne.getErrorMessage().getErrorCode() == SVNErrorCode.RA_DAV_ALREADY_EXISTS) {
					return "";
				}
			}
			throw e;
		}
		
	}
	
	/**
	 * 确认导出路径位于导出目录之内
	 * @param basePath 导出目录
	 * @param path 相对路径
	 */
	private static void checkInsideExportPath(String basePath, String path) throws IOException {
		// Canonical files resolve ".." and symbolic links. A null base or path counts as the empty
		// string, so a null base means the working directory.
		File baseDir = new File(basePath == null ? "" : basePath).getCanonicalFile();
		File target = new File(baseDir, path == null ? "" : path).getCanonicalFile();
		// Path.startsWith compares whole name elements. Example: base "/tmp/export" with path
		// "../etc" resolves to "/tmp/etc" and is rejected, and "/tmp/exportX" does not count as
		// inside "/tmp/export" either.
		if (!target.toPath().startsWith(baseDir.toPath())) {
			throw new IllegalArgumentException("导出路径无效：" + path);
		}
	}

	/**
	 * 给文档追加srv版本的记录
	 * 
	 * @param repos
	 *            仓库地址
	 * @param svnVersion
	 *            svnVersion对象
	 * @param user
	 *            user对象
	 * @param manipulator
	 *            SVNClientManipulator对象
	 * @return 0：修改成功 1：修改失败 2：存在相同的版本号不能修改
	 * 
	 */
	@Override
	public synchronized int addSvnVersion(String repos, SvnVersion svnVersion,User user, SVNClientManipulator manipulator,Long logVersion) {
		try {
			// A business version label may appear only once per directory; a duplicate returns 2
			// before anything is written.
			String hql = "from SvnVersion sv where sv.svnConfigDirectory.id=? and sv.version=?";
			Object[] queryParams = new Object[]{svnVersion.getSvnConfigDirectory().getId(), svnVersion.getVersion()};
			List<SvnVersion> svnVersionList = commonDao.findObjectsByQuery(hql, queryParams, 1);
			if (svnVersionList.size() != 0) {
				return 2;
			}
			//将srv的版本号提交到数据库
			SVNRepository repository = manipulator.getRepository(repos);
			// An explicit revision is recorded when given; otherwise HEAD, narrowed to int, is
			// recorded.
			if(logVersion!=null){
				svnVersion.setSvnVersion(logVersion.intValue());
			}else{
				svnVersion.setSvnVersion((int) repository.getLatestRevision());
			}
			svnVersion.setUser(user);
			svnVersion.setCreateDate(new Date());
			commonDao.saveObject(svnVersion);
		} catch (Exception e) {
			// Every exception returns 1. RA_DAV_ALREADY_EXISTS is silent, and all other exceptions
			// print their trace except SVN errors with other codes.
			if (e instanceof SVNException) {
				SVNException svne = (SVNException) e;
				if (svne.getErrorMessage().getErrorCode() == SVNErrorCode.RA_DAV_ALREADY_EXISTS) {
					return 1;
				}
			} else {
				e.printStackTrace();
			}
			return 1;
		}
		return 0;
	}


	@Override
	public synchronized String findNewVersionNum(Integer directoryId,String repos,User user,
			SVNClientManipulator manipulator,Long svnVersion) {
		String oldVersion = null;
		List<SvnVersion> svnVersionList;
		try {
			//当只有一个版本的时候没有相应的srv版本的时候
			if (manipulator.getRepository(repos).getLatestRevision() == 0) {
				return "1";
			}
			//获得该目录最近的哪一个版本业务记录，必须是包含当前版本srv的那一条业务记录
			if(svnVersion!=null){
				// Fetches the row for the requested revision and the row with the directory's
				// highest revision. One row comes back when they are the same record, two when
				// they differ.
				String hql = "from SvnVersion sv where (sv.svnVersion=? or  sv.svnVersion=(select max(svn.svnVersion) "
						+ "from SvnVersion svn where svn.svnConfigDirectory.id=? order by svn.svnVersion desc)) and sv.svnConfigDirectory.id=?  order by sv.svnVersion desc";
				svnVersionList = commonDao.findObjectsByQuery(hql, new Object[]{svnVersion.intValue(),directoryId,directoryId}, 0);
				
			}else{
				String sql ="from SvnVersion svn where svn.svnConfigDirectory.id=? order by svn.id desc";
				// Without a revision only the most recently inserted row (highest id) is read, so
				// this branch returns at most one row.
				svnVersionList = commonDao.findObjectsByQuery(sql, new Object[]{directoryId}, 1);
			}
			//初始第一次添加数据的时候
			if (svnVersionList.isEmpty()) {
				return "0.0.0.0";
			}
			long latestRevision = manipulator.getRepository(repos).getLatestRevision();
			//如果SVNVersionList集合的信息与最新号的信息是相同的那么不保存
			if(svnVersion!=null&&(latestRevision==svnVersion.intValue())&&latestRevision==svnVersionList.get(0).getSvnVersion()){
				return "0";
			}
			//是否添加数据
			if(svnVersionList.size()==1){
				//如果进来的是SVN最早的一个版本并且是同一版本的话,不添加数据
				if(svnVersion!=null || manipulator.getRepository(repos).getLatestRevision() != svnVersionList.get(0).getSvnVersion()){
					//找到最近的一个版本号的版本信息
					int index = svnVersionList.size() - 1;
					oldVersion = svnVersionList.get(index).getVersion();
					String oldIndexVersion = oldVersion.substring(0, oldVersion.lastIndexOf(".") + 1);
					String newIndexVersion = oldVersion.substring(oldVersion.lastIndexOf(".") + 1);
					int newVersion = Integer.valueOf(newIndexVersion) + 1;
					oldVersion = oldIndexVersion + newVersion;
					return oldVersion;
				}else{
					return "0";
				}
			}else{
				return "0";
			}
		} catch (Exception e) {
			if (e instanceof SVNException) {
				SVNException svne = (SVNException) e;
				if (svne.getErrorMessage().getErrorCode() == SVNErrorCode.RA_DAV_ALREADY_EXISTS) {
					return "0";
				}
			} else {
				e.printStackTrace();
			}
			return oldVersion;
		}
	}

	@Override
	@SuppressWarnings("deprecation")
	public synchronized JsonPage loadSVNLogList(String repos,long startVersionNum,long limit,long removeNum,long endVersionNum, SVNClientManipulator manipulator) {
		JsonPage page = new JsonPage();
		try {
			// Swaps the bounds so startVersionNum is the higher revision.
			if(startVersionNum<endVersionNum){
				long tempVersionNum = startVersionNum;
				startVersionNum = endVersionNum;
				endVersionNum = tempVersionNum;
			}
			//当endVersionNum=0时logListLength整个SVN所有长度
			long logListLength = startVersionNum - endVersionNum + 1;
			logListLength = logListLength - removeNum;
			if (logListLength < limit) {
				limit = logListLength;
			}
			SVNRepository repository = manipulator.getRepository(repos);
			Collection<SVNLogEntry> logEntries = manipulator.getLog(repository,startVersionNum - removeNum,endVersionNum, limit, "/");
			for (SVNLogEntry logEntry : logEntries) {
				SvnConfigCommonBean commonBean = new SvnConfigCommonBean();
				commonBean.setVersion(logEntry.getRevision());
				String[] data = lookupAuthor(logEntry.getAuthor());
				commonBean.setAuthor(BlankUtil.isBlank(data[0])?logEntry.getAuthor():data[0]);
				commonBean.setUserId(BlankUtil.isBlank(data[0])?0:Integer.parseInt(data[1]));
				commonBean.setMessage(logEntry.getMessage());
				commonBean.setDate(logEntry.getDate());
				page.getRoot().add(commonBean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The total always covers the whole range, whatever removeNum is, and is set even after a
		// failure.
		page.setTotalProperty(startVersionNum - endVersionNum + 1);
		return page;
	}

	@Override
	public synchronized String diffSVNVersion(String repos, String path,long startRevision, long endRevision, User user,
			SVNClientManipulator manipulator) {
		// Builds an HTML table of changed paths and a summary of added, modified and deleted files
		// and folders. When both revisions are equal only the summary, with all counts at zero, is
		// produced.
		StringBuffer changeInfoHtml = new StringBuffer();
		int addFile = 0;//新增文件个数
		int modifyFile = 0;//修改文件个数
		int deleteFile = 0;//删除文件个数
		int addFolder = 0;//新增目录个数
		int modifyFolder = 0;//修改目录个数
		int deleteFolder = 0;//删除目录个数
		try {
			if (startRevision != endRevision) {
				// The diff runs once per path the user may see, so a user with several separate
				// grants gets one block of rows per grant.
				List<String> paths = listAuthorizedUrls(user, path, repos);
				List<SVNDiffStatus> diffStatuses;
				// 格式定义表格头
				changeInfoHtml.
					// 序号
					append("<br><table width=600 style='table-layout:fixed; border-collapse:collapse;' " + "cellspacing='0' cellpadding='0'><tr align=center><th width=40>序号</th>").
					// 目录/文件
					append("<th>").append("目录/文件").append("</th>").
					// 状态
					append("<th width=60>").append("变化状态").append("</th></tr>");
				for (int i = 0; i < paths.size(); i++) {
					diffStatuses = manipulator.getDiffStatus(new StringBuilder(String.valueOf(repos)).append(paths.get(i)).toString(), startRevision, endRevision);
					for (int j = 0; j < diffStatuses.size(); j++) {
					changeInfoHtml.
						// 序号
						append("<tr><td>").append(j + 1).
						// 目录/文件名称
						append("</td><td><div>").append("/").append(StringEscapeUtils.escapeHtml(diffStatuses.get(j).getPath())).append("<div>").
						// 状态
						append("</td><td>");
						//新加目录或文件
						if (diffStatuses.get(j).getModificationType() == SVNStatusType.STATUS_ADDED) {
							changeInfoHtml.append("新增加").append("</td></tr>");
							if (diffStatuses.get(j).getKind() != SVNNodeKind.DIR) {
								addFile++;
							} else {
								addFolder++;
							}
						} else if (diffStatuses.get(j).getModificationType() == SVNStatusType.STATUS_MODIFIED) {
							changeInfoHtml.append("已变更").append("</td></tr>");
							if (diffStatuses.get(j).getKind() != SVNNodeKind.DIR) {
								modifyFile++;
							} else {
								modifyFolder++;
							}
						} else if (diffStatuses.get(j).getModificationType() == SVNStatusType.STATUS_DELETED) {
							changeInfoHtml.append("已删除").append("</td></tr>");
							if (diffStatuses.get(j).getKind() != SVNNodeKind.DIR) {
								deleteFile++;
							} else {
								deleteFolder++;
							}
						}
						
					}
				}
				
			}
			changeInfoHtml.
				// 结束表格 特征统计，表格(600)
				append("</table>").
				// 变化状态汇总：
				append("<br><br><div align='left' style='width:600px;'>").
				append("<strong>").append("变化情况汇总：").append("</strong><br>").
				append("<ul>").append("文件：").
					append("<span style='width:").append("150px;").
					append("'>").append("■ 增加数量：").
					append(addFile).
					append("</span>").
					append("<span style='width:").append("150px;").append("'>").append(" ■ 修改数量：").append(modifyFile).append("</span>").
					append("<span style='width:").append("150px;").append("'>").append(" ■ 删除数量：").append(deleteFile).
					append("</span>").
				append("</ul>").
				append("<ul>").append("目录：").
					append("<span style='width:").append("150px;").append("'>").append("■ 增加数量：").append(addFolder).append("</span>").
					append("<span style='width:").append("150px;").append("'>").append(" ■ 修改数量：").append(modifyFolder).append("</span>").
					append("<span style='width:").append("150px;").append("'>").append(" ■ 删除数量：").append(deleteFolder).
					append("</span>").
				append("</ul>").
				append("</div>");
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return changeInfoHtml.toString();
	}

	
	/**
	 * 查询当前用户正确的SVN仓库下的所有目录
	 * @param user 用户
	 * @param path 路径
	 * @param repos 仓库地址
	 * @return List<String> 目录集合
	 */
	private List<String> listAuthorizedUrls(User user,String path,String repos) {
		// For the root path the user's granted URLs in the repository are pruned to the top-most
		// ones, as elsewhere in this class; for any other path the single entry "/" is returned.
		List<String> paths;
		if(path.equals("/")){
			paths =  commonDao.findObjectsByQuery("select rs.svnUrl from RSvnUserconfigAuth rs where rs.user.id=? and rs.svnConfigDirectory.repository=?", new Object[]{user.getId(), repos}, 0);
			List<String> removeList = new ArrayList<String>();
			String str;
			String str2;
			for (int i = 0; i < paths.size(); i++) {
				str = paths.get(i);
				for (int j = 0; j < paths.size(); j++) {
					str2 = paths.get(j);
					if (j != i) {
						if (str2.length() > str.length()
								&& str.equals(str2.substring(0, str.length()))
								&& (str.endsWith("/") || str2.charAt(str.length()) == '/')) {
							removeList.add(str2);
						}
					}
				}
			}
			paths.removeAll(removeList);
		}else{
			paths = new ArrayList<String>();
			paths.add("/");
		}
		return paths;
	}

	/**
	 * 对目录、文档的提交前后作一个统计
	 * @param repos 仓库名称
	 * @param filePath 当前路径
	 * @param startLogVersion 初始srv版本号
	 * @param endLogVersion 最新srv版本号
	 * @param user User对象
	 * @param manipulator SVNClientManipulator对象
	 * @return DefaultPieDataset对象
	 */
	@Override
	public synchronized PieDataset getStatusPieDataset(String repos, String filePath, long startLogVersion,
			long endLogVersion, User user, SVNClientManipulator manipulator) {
		DefaultPieDataset dataset = new DefaultPieDataset();
		try {
			int addDir = 0;
			int updateDir = 0;
			int delDir = 0;
			// 通过用户取出正确URL的信息
			List<String> dirs = listAuthorizedUrls(user, filePath, repos);
			for (int i = 0; i < dirs.size(); i++) {
				List<SVNDiffStatus> diffList = manipulator.getDiffStatus(new StringBuilder(String.valueOf(repos)).append(dirs.get(i)).toString(),startLogVersion, endLogVersion);
				for (int j = 0; j < diffList.size(); j++) {
					// The three counters count files and directories alike, despite their names.
					if (diffList.get(j).getModificationType() == SVNStatusType.STATUS_ADDED) {
						addDir++;
					} else if (diffList.get(j).getModificationType() == SVNStatusType.STATUS_MODIFIED) {
						updateDir++;
					} else if (diffList.get(j).getModificationType() == SVNStatusType.STATUS_DELETED) {
						delDir++;
					}

				}
			}
			// Each label carries its count, for example "添加（3）". On failure the dataset holds only
			// the values set before the error.
			dataset.setValue("添加（" + addDir + "）", addDir);
			dataset.setValue("修改（" + updateDir + "）", updateDir);
			dataset.setValue("删除（" + delDir + "）", delDir);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataset;
	}
	
	/**
	 * 根据User的username查询username和userId
	 * @param username 用户名
	 * @return String[ ] 真实名称 userId
	 */
	private String[] lookupAuthor(String username) {
		// Returns {person name, user id as text}, or two empty strings when there is no author or
		// no matching user. Callers parse the id only when the name is not blank.
		if (username == null) {// 版本0没有作者
			return new String[] { "", "" };
		}
		// Only the first user with that username is used.
		List<User> users = commonDao.findObjectsByQuery(
				"from User user where user.username=?", username, 1);
		if (!users.isEmpty()) {
			return new String[] { users.get(0).getPerson().getName(),users.get(0).getId().toString() };
		}
		return new String[] { "", "" };
	}
	
	
	/**
	 * 修改配置库目录关联的产品
	 */
	@Override
	public void modifyDDConfigItem(Integer libraryId, String productUid,
			Integer demandId) throws RuntimeException {
		try {
			SvnConfigDirectory directory = commonDao.getObject(libraryId, SvnConfigDirectory.class);
			String hql = "select rpp.id.product from RProductProject rpp where rpp.id.product.productUid=? and rpp.id.project.id=?";
			// Both values are needed to look up a product linked to the project. If either is
			// null, the directory is saved with its product unchanged.
			if(productUid!=null && demandId !=null){//取消dd关联的时候这值可以为null
				Product product = (Product) commonDao.uniqueResultHQL(hql,productUid,demandId);
				directory.setProduct(product);
			}
			commonDao.updateObject(directory);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * 判断分支文件夹名称是否存在
	 * @param repos 仓库地址
	 * @param manipulator SVNClientManipulator对象
	 * @param paths 分支文件夹
	 * @return boolean true 存在 false--不存在
	 */
	@Override
	public boolean branchFoldIsExist(String repos,
			SVNClientManipulator manipulator, String paths) {
		// Joins the repository and the folder name with "/" and asks SVNUtils whether that URL
		// exists.
		String path = new StringBuilder(String.valueOf(repos)).append("/").append(paths).toString();
		return SVNUtils.urlIsExist(manipulator, path);
	}

	/**
	 * 创建分支
	 * @param subPath 子路径
	 * @param path 路径
	 * @param manipulator SVNClientManipulator对象
	 * @param comm srv提交信息
	 * @param revision 当前版本号
	 * @param paths 分支的文件的名称
	 * @return int 0：成功 2：失败
	 */
	@Override
	public int createBranches(String subPath, String path, SVNClientManipulator manipulator, String comm, long revision, String paths) throws Exception{
		try {
			//分支文件夹名称
			String branchPath = new StringBuilder(String.valueOf(subPath)).append("/").append(paths).toString();
			String log = new StringBuilder("创建分支，从").append(path).append("  到").append(subPath).toString();
			SVNRepository repository = manipulator.getRepository(path);
			//如果传进来的srv版本号为0则取最新的版本号
			if (revision == 0) {
				revision = repository.getLatestRevision();
			}
			//拷贝的版本号为要提交到本次svn里边,一并提交修改的srv 
			SVNRevision revision1 = SVNRevision.HEAD;
			SVNRevision revision2 =SVNRevision.create(revision);
			// Both URLs are the configured base URL with a path appended, parsed as already
			// URI-encoded.
			SVNURL uri = SVNURL.parseURIEncoded(ConfigUtil.svnUrl+path);
			// SVNCopySource takes the peg revision first, so the source is located at HEAD and
			// copied as it was at the chosen revision.
			SVNCopySource svnCopySource = new SVNCopySource(revision1, revision2, uri);
			SVNURL uri2 = SVNURL.parseURIEncoded(ConfigUtil.svnUrl+branchPath);
			manipulator.doCopy(new SVNCopySource[] { svnCopySource },uri2, false, true,true, log, null);
		} catch (Exception e) {
			// Any failure returns 2 and the cause is discarded; 0 means the copy was committed.
			return 2;
		}
		return 0;
	}

	
	/**
	 * 文件夹和文件改名
	 * @param oldpath 原路径
	 * @param newPath 新路径
	 * @param manipulator SVNClientManipulator对象
	 * @param revision 版本号
	 * @param message 提交信息
	 */
	@Override
	public void fileAndFolderRename(String oldpath, String newPath,
			SVNClientManipulator manipulator, long revision, String message)
			throws Exception {
			// Delegates directly, passing the old path first and the new path second.
			manipulator.moveFile(oldpath, newPath, revision, message);
	}
	
	@Override
	public void dragFileAndFolder(String[] oldPaths, String newPath, SVNClientManipulator manipulator, long revision)
			throws Exception {
		if(oldPaths!=null && oldPaths.length>0){
			for (String oldPath : oldPaths) {
				// Appends the last segment of each source, slash included, to the target folder.
				// Example: "/a/b.txt" moved to "/c" gives "/c/b.txt".
				String destPath = newPath + oldPath.substring(oldPath.lastIndexOf("/"));
				String comment = "将"+oldPath+"移动到"+newPath;
				// destPath is passed as moveFile's first argument and oldPath as its second. Each
				// item is its own commit, so an exception stops the loop and leaves earlier moves
				// in place.
				manipulator.moveFile(destPath, oldPath, revision, comment);
			}
		}
	}

	
	/**
	 * 将文档库中的文档添加到svn仓库中的指定的目录中
	 * @param fileIds file对象的主键集合，用逗号分割
	 * @param repos 仓库地址
	 * @param path 路径
	 * @param user user对象
	 * @param mpt SVNClientManipulator对象
	 */
	@Override
	public void addFileToSvn(String fileIds,String repos,String path,User user,SVNClientManipulator mpt) throws Exception{
		if (StringUtils.isNotBlank(fileIds)) {
			// Ids are split on commas and parsed with Integer.valueOf outside the per-file try, so
			// "3, 5" throws on the space and aborts the whole call.
			String[] ids = fileIds.split(",");
			for (String id : ids) {
				com.torleto.domain.File file = commonDao.getObject(Integer.valueOf(id), com.torleto.domain.File.class);// 文件id为Integer
				// The SVN file name is the stored name plus "." plus the suffix, and the bytes are
				// read from the upload directory plus the stored path.
				String fileName = new StringBuilder(String.valueOf(file.getName())).append(".").append(file.getSuffix()).toString();
				String filepath = new StringBuilder(String.valueOf(ConfigUtil.fileUploadPath)).append(file.getPath()).toString();
				java.io.File serverFile = new java.io.File(filepath);
				try {
					// addDoc either adds the file or, if it already exists, updates it; the file
					// record is marked and updated only after that succeeds.
					addDoc(serverFile, fileName, repos, path,"导入文件", user, mpt);
					file.setIsToLibrary((short) 1);
					String importPath ;
					// Every destination is recorded. Example: "123456/docs" followed by an import
					// into "654321/x" gives "123456/docs,654321/x".
					if(StringUtils.isBlank(file.getImportPath())){
						importPath = new StringBuilder(String.valueOf(repos)).append(path).toString();
					}else{
						importPath = new StringBuilder(file.getImportPath()).append(",").append(repos).append(path).toString();
					}
					file.setImportPath(importPath);
					commonDao.updateObject(file);
				} catch (Exception e) {
					//捕获该异常因为在异常中对版本信息做了层处理，出现错误为非正常问题
					e.printStackTrace();
				}
				
			}
		}
	}
	

}
