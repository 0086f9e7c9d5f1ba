/*
 * Spring controller, one instance per request (prototype scope), whose action methods serve the
 * SVN configuration screens: configuration item trees, repository browsing, uploads, deletes,
 * branches, version tags, renames, moves, diffs and downloads. Request values arrive in the fields
 * through the setters, each action hands them to SVNConfigDevelopService, and the outcome goes
 * back as the jsonPage, the success flag and message, a chart, or a download file. Every call to
 * the service that takes a client gets the same per-session SVNClientManipulator from
 * getSvnClientManipulator. The download actions set downFileName and downFilePath first, and
 * getInputStream later opens that path.
 */
package com.torleto.svnconfig.action;

import com.torleto.Core.BaseAction;
import com.torleto.Core.JsonPage;
import com.torleto.Core.extTree.ExtJsonTree;
import com.torleto.domain.User;
import com.torleto.svnconfig.domain.SvnConfigDirectory;
import com.torleto.svnconfig.domain.SvnVersion;
import com.torleto.svnconfig.service.SVNConfigDevelopService;
import com.torleto.svnconfig.utils.SVNClientManipulator;
import com.torleto.utils.ApacheZipTool;
import com.torleto.utils.BlankUtil;
import com.torleto.utils.ConfigUtil;
import com.torleto.utils.FileUtil;

import java.awt.Font;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Date;

import javax.annotation.Resource;

import org.apache.log4j.JtyLogger;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PiePlot;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.io.SVNRepository;

@Controller("svnConfigDevelopAction")
@Scope("prototype")
public class SVNConfigDevelopAction extends BaseAction {
	private static final long serialVersionUID = 2183968172208911046L;

	private static final JtyLogger logger = JtyLogger.getLogger(SVNConfigDevelopAction.class, "SVN配置管理模块", JtyLogger.PROJECT_LOG);

	@Resource
	private SVNConfigDevelopService svnConfigDevelopService;

	/**
	 * Together with showProduct, picks which of the four tree queries loadSVNDirTree runs.
	 */
	private boolean showSubCfgDir;
	private boolean showProduct;
	private Short libraryId;

	private SvnConfigDirectory configDir;
	private Integer configItemId;

	private String productUid;

	/**
	 * Uploaded file content; attachmentFileName is its client-side name and is used as the target
	 * file name in addReposFile.
	 */
	private File attachment;
	private String attachmentFileName;
	/**
	 * Name shown to the browser for a download; always stored in the form encoded by
	 * setDownFileName.
	 */
	private String downFileName;
	/**
	 * Server path that getInputStream opens; set only by downloadZip or downloadReposFile.
	 */
	private String downFilePath;

	private String configName;
	/**
	 * Repository root that callers prefix to path, toUrl and fromUrl to build full repository
	 * locations.
	 */
	private String repos;
	private String path;
	/**
	 * 需要删除的路径
	 */
	private String[] deletePath;
	/**
	 * Revision used by reads, copies and renames; loadReposTreeForCreate overwrites it with the
	 * latest revision.
	 */
	private Long version;
	private String folder;
	private String commitMessage;
	private String fileName;
	private SvnVersion svnVersion;
	private Integer start;
	private Integer limit;
	private String canwriteAuth;

	/**
	 * Pie chart built by createStatusPieChart and read back through getChart.
	 */
	private JFreeChart chart;

	private Integer level;
	private Integer projectId;
	private Integer userId;
	/**
	 * 删除的是文件夹还是文档
	 */
	private Boolean isFile;
	
	/**
	 * Directory relative to ConfigUtil.svnTempPath that downloadZip compresses.
	 */
	private String tempPath;
	
	/**搜索条件*/
	private String searchName;
	/**分支、重命名、拖动使用*/
	private String toUrl;
	private String fromUrl;
	/**添加项目到配置项 文件的uid*/
	private String fileUids;
	/**拖动使用**/
	private String[] fromUrlArr;
	
	/** node版本信息 */
	private String nodeVersionInfo;
	
	
	
	public String[] getFromUrlArr() {
		return fromUrlArr;
	}

	public void setFromUrlArr(String[] fromUrlArr) {
		this.fromUrlArr = fromUrlArr;
	}

	public String getNodeVersionInfo() {
		return nodeVersionInfo;
	}

	public void setNodeVersionInfo(String nodeVersionInfo) {
		this.nodeVersionInfo = nodeVersionInfo;
	}

	public String[] getDeletePath() {
		return deletePath;
	}

	public void setDeletePath(String[] deletePath) {
		this.deletePath = deletePath;
	}

	public Boolean isFile() {
		return isFile;
	}

	public void setIsFile(Boolean isFile) {
		this.isFile = isFile;
	}

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public Integer getLevel() {
		return level;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}

	public String getProductUid() {
		return productUid;
	}

	public void setProductUid(String productUid) {
		this.productUid = productUid;
	}

	public boolean isShowProduct() {
		return showProduct;
	}

	public void setShowProduct(boolean showProduct) {
		this.showProduct = showProduct;
	}

	public Short getLibraryId() {
		return libraryId;
	}

	public void setLibraryId(Short libraryId) {
		this.libraryId = libraryId;
	}

	public String getTempPath() {
		return tempPath;
	}

	public void setTempPath(String tempPath) {
		this.tempPath = tempPath;
	}

	/**
	 * 打开配置管理界面
	 * 
	 * @return
	 */
	public String openSVNConfig() {
		return "success";
	}

	/**
	 * 加载管理目录树
	 * 
	 * @return
	 */
	public String loadSVNDirTree() {
		// An explicit projectId in the request takes precedence; the session value is only a
		// fallback.
		if (projectId == null) {
			projectId = (Integer) getSession().getAttribute("projectId");
		}
		User user = (User) getSession().getAttribute("user");
		try {
			// showSubCfgDir picks the config-item tree over the product-item tree, and showProduct
			// becomes the boolean argument. For example, showSubCfgDir true and showProduct false
			// reach the final else and call listSubConfigItemsTree with false.
			if (!showSubCfgDir && showProduct)
				setJsonPage(svnConfigDevelopService.listSubProductItemsTree(projectId, libraryId, user, getSvnClientManipulator(), true, nodeVersionInfo));
			else if (showSubCfgDir && showProduct)
				setJsonPage(svnConfigDevelopService.listSubConfigItemsTree(projectId, libraryId, user, getSvnClientManipulator(), true, nodeVersionInfo));
			else if (!showSubCfgDir && !showProduct)
				setJsonPage(svnConfigDevelopService.listSubProductItemsTree(projectId, libraryId, user, getSvnClientManipulator(), false, nodeVersionInfo));
			else
				setJsonPage(svnConfigDevelopService.listSubConfigItemsTree(projectId, libraryId, user, getSvnClientManipulator(), false, nodeVersionInfo));
		} catch (Exception e) {
			// Only the success flag is cleared; the jsonPage contents are left as they were, and
			// the error goes to the log.
			jsonPage.setSuccess(false);
			logger.error("配置项树", e);
		}
		return "success";
	}

	/**
	 * 拖拽配置管理
	 * 
	 * @return
	 */
	public String modifyDDconfig() {
		try {
			// Success is set only after the service returns; on an exception the flag stays unset
			// and only the log records the failure.
			svnConfigDevelopService.modifyDDConfigItem(configItemId, productUid, projectId);
			setSuccess(true);
		} catch (Exception e) {
			logger.error("拖拽配置项", e);
		}
		return "success";
	}

	/**
	 * 新增配置目录或配置
	 * 
	 * @return
	 */
	public String addDirOrConfig() {
		User user = (User) getSession().getAttribute("user");
		try {
			// The service answers with a status code: 0 is added, 1 is a system error, 2 is a name
			// clash with an existing item.
			switch (svnConfigDevelopService.addDirOrConfigItem(configDir, user, getSvnClientManipulator())) {
			case 0:
				setSuccess(true);
				logger.jtyInfo("添加配置项：" + configDir.getName());
				break;
			case 1:
				setSuccess(false);
				setMessage("系统错误");
				break;
			case 2:
				setSuccess(false);
				setMessage("存在同名配置项");
				break;
			}
		} catch (SecurityException e) {
			setMessage(e.getMessage());
			setSuccess(false);
		} catch (Exception e) {
			logger.error("添加配置项", e);
			setSuccess(false);
			setMessage("系统错误");
		}
		return "success";
	}

	public String modifyDirOrConfig() {
		User user = (User) getSession().getAttribute("user");
		// Same status scheme as the add action, except that the name clash here is reported as 3
		// instead of 2.
		switch (svnConfigDevelopService.modifyDirOrConfigItem(configDir, user)) {
		case 0:
			setSuccess(true);
			logger.jtyInfo("修改配置项：" + configDir.getName());
			break;
		case 1:
			setSuccess(false);
			setMessage("系统错误");
			break;
		case 3:
			setSuccess(false);
			setMessage("存在同名配置项");
			break;
		}
		return "success";
	}

	/**
	 * 修改配置项
	 * 
	 * @return
	 */
	public String findModifyConfigItem() {
		this.jsonPage = svnConfigDevelopService.openModifyDir(configDir.getId(), getSvnClientManipulator());
		return "success";
	}

	public String openSvnCopy() {
		// Besides the item id and its SVN URL, the host name of the current request is passed to
		// the service.
		this.jsonPage = svnConfigDevelopService.openSvnCopy(configDir.getId(), configDir.getSvnUrl(), getRequest().getServerName(), getSvnClientManipulator());
		return "success";
	}

	/**
	 * 删除配置目录或配置
	 * 
	 * @return
	 */
	public String deleteDirOrConfig() {
		try {
			User user = (User) getSession().getAttribute("user");
			// 获取登陆时IP地址
			String loginIP = getIpAddr();
			svnConfigDevelopService.deleteDirOrConfigItem(configDir.getId(), user, loginIP);
			setSuccess(true);
			logger.jtyInfo("删除配置项：" + configDir.getName());
		} catch (SVNException e) {
			String error = e.getMessage();
			message = "删除操作失败！错误原因：" + error;
			setSuccess(false);
		} catch (Exception e) {
			message = "删除操作失败！错误原因：" + e.getMessage();
			logger.error("删除失败", e);
			e.printStackTrace();
		}
		return "success";
	}

	/**
	 * 加载SVN版本库中目录表格
	 * 
	 * @return
	 */
	public String loadReposGrid() {
		User user = (User) getSession().getAttribute("user");
		// Paging comes from start and limit, and searchName filters the rows; canwriteAuth is
		// forwarded for the service to use.
		jsonPage = svnConfigDevelopService.listFolderDocGridByConfigDir(repos, path, version, canwriteAuth, user, getSvnClientManipulator(), start, limit, searchName);
		return "success";
	}

	/**
	 * 新增SVN仓库文件夹
	 * 
	 * @return
	 */
	public String addReposDir() {
		try {
			// The new folder URL is repos + path + "/" + the trimmed folder name, e.g. "R",
			// "/docs" and " new " give "R/docs/new".
			svnConfigDevelopService.addDir(repos + path + "/" + folder.trim(), commitMessage, getSvnClientManipulator());
			setSuccess(true);
			logger.jtyInfo("创建文件夹：" + folder.trim());
		} catch (Exception e) {
			setSuccess(false);
			if (e instanceof SVNException) {
				// Only SVN error code 175005 gets the same-name-folder message; every other SVN
				// error shows its own text.
				if (((SVNException) e).getErrorMessage().getErrorCode().getCode() == 175005) {
					setMessage("存在同名文件夹");
				} else {
					setMessage("操作失败，原因：" + e.getMessage());
				}
			} else {
				setMessage("操作失败，原因：" + e.getMessage());
				e.printStackTrace();
			}
		}

		return "success";
	}

	/**
	 * 删除文件夹或删除文档
	 * 
	 * @return
	 */
	public String deleteReposDirOrFile() {
		try {
			// deletePath may hold several paths, all removed under a single commit message.
			svnConfigDevelopService.deleteDirOrFile(repos, deletePath, commitMessage, getSvnClientManipulator());
			setSuccess(true);
			setMessage("删除成功！");
			if (isFile) {
				logger.jtyInfo("删除文件夹：" + Arrays.toString(deletePath));
			} else {
				logger.jtyInfo("删除文档：" + Arrays.toString(deletePath));
			}
		} catch (SVNException e) {
			String error = e.getMessage();
			message = "删除操作失败！错误原因：" + error;
			setSuccess(false);
		} catch (Exception e) {
			setSuccess(false);
			message = "删除操作失败！错误原因：" + e.getMessage();
			logger.error("删除失败", e);
			e.printStackTrace();
		}
		return "success";
	}

	/**
	 * 文档上传
	 * 
	 * @return
	 */
	public String addReposFile() {
		try {
			User user = (User) getSession().getAttribute("user");
			// The target file name is attachmentFileName, so the logged name is path followed
			// directly by it.
			svnConfigDevelopService.addDoc(attachment, attachmentFileName, repos, path, commitMessage, user, getSvnClientManipulator());
			setSuccess(true);
			logger.jtyInfo("添加或更新文档：" + path + attachmentFileName);
		} catch (SVNException e) {
			String error = e.getMessage();
			message = "操作失败！错误原因：" + error;
			setSuccess(false);
		} catch (Exception e) {
			String error = e.getMessage();
			setSuccess(false);
			message = "操作失败！错误原因：" + error;
			e.printStackTrace();
		}
		return "success";
	}

	/**
	 * 文档更新
	 * 
	 * @return
	 */
	public String modifyReposFile() {
		try {
			// Unlike the upload, the target name here comes from fileName, not from the uploaded
			// file's name.
			svnConfigDevelopService.modifyFile(repos, path, attachment, fileName, commitMessage, getSvnClientManipulator());
			setSuccess(true);
			logger.jtyInfo("更新文档：" + fileName);
		} catch (SVNException e) {
			String error = e.getMessage();
			message = "更新失败！错误原因：" + error;
			setSuccess(false);
		} catch (Exception e) {
			setSuccess(false);
			message = "更新失败！错误原因：" + e.getMessage();
			e.printStackTrace();
		}
		return "success";
	}

	/**
	 * 加载SVN版本列表
	 * 
	 * @return
	 */
	public String listSVNVersion() {
		// The fresh page only carries start and limit into the service; the page the service
		// returns replaces it.
		jsonPage = new JsonPage();
		User user = (User) getSession().getAttribute("user");
		jsonPage.setStart(start);
		jsonPage.setLimit(limit);
		Integer configDirId = null;
		// Without a configDir the id stays null and the listing is driven by repos alone.
		if (configDir != null) {
			configDirId = configDir.getId();
		}
		jsonPage = svnConfigDevelopService.listVersion(configDirId, repos, jsonPage, user, getSvnClientManipulator(), libraryId);
		return "success";
	}
	
	/**加载SVN历史版本**/
	public String listHistorySVNVersion() {
		jsonPage = new JsonPage();
		User user = (User) getSession().getAttribute("user");
		jsonPage.setStart(start);
		jsonPage.setLimit(limit);
		Integer configDirId = null;
		if (configDir != null) {
			configDirId = configDir.getId();
		}
		jsonPage = svnConfigDevelopService.listHistoryVersion(configDirId, repos, jsonPage, user, getSvnClientManipulator());
		return "success";
	}

	/**
	 * 加载当前版本库中的配置项数据
	 * 
	 * @return
	 */
	public String loadReposTree() {
		User user = (User) getSession().getAttribute("user");
		// A blank repository leaves jsonPage as it was and returns right away.
		if (BlankUtil.isBlank(repos)) {
			return "success";
		}
		// With a config name the tree comes from the stored configuration and the version label in
		// svnVersion; otherwise it lists the repository directory at path.
		if (configName != null) {
			jsonPage = svnConfigDevelopService.loadConfig(configName, repos, version, user, svnVersion.getVersion());
		} else {
			jsonPage = svnConfigDevelopService.loadReposDir(repos, path, version, canwriteAuth, user, getSvnClientManipulator());
		}
		return "success";
	}

	/**
	 * 树创建动作
	 * 
	 * @return
	 */
	public String loadReposTreeForCreate() {
		User user = (User) getSession().getAttribute("user");
		if (BlankUtil.isBlank(repos)) {
			return "success";
		}
		// Reads the newest revision so the tree for creating something always reflects the
		// repository head.
		SVNRepository svnRepository = getSvnClientManipulator().getRepository(repos);
		try {
			version = svnRepository.getLatestRevision();
		} catch (SVNException e) {
			e.printStackTrace();
		}
		if (configName != null) {
			jsonPage = svnConfigDevelopService.loadConfig(configName, repos, version, user, svnVersion.getVersion());
		} else {
			jsonPage = svnConfigDevelopService.loadReposDir(repos, path, version, canwriteAuth, user, getSvnClientManipulator());
		}
		return "success";
	}

	/**
	 * 加载版本库中的数据
	 * 
	 * @return
	 */
	public String loadReposDirFile() {
		User user = (User) getSession().getAttribute("user");
		jsonPage = new JsonPage();
		// Revision 0 returns the new, empty page.
		if (version == 0)
			return "success";
		// A named configuration yields a single expanded root node whose text shows its version in
		// full-width parentheses when one is set, e.g. "Cfg（1.2）", and whose description is "/".
		if (configName != null && !repos.equals("")) {
			ExtJsonTree t = new ExtJsonTree();
			if (!BlankUtil.isBlank(svnVersion.getVersion())) {
				t.setText(configName + "（" + svnVersion.getVersion() + "）");
			} else {
				t.setText(configName);
			}
			t.setDescription("/");
			t.setIconCls("root_folder");
			t.setExpanded(true);
			jsonPage.getRoot().add(t);
		}
		// Exactly one of this branch and the one above can run, since they test configName for
		// null and not null.
		if (configName == null && !repos.equals("")) {
			jsonPage = svnConfigDevelopService.loadReposFile(repos, path, version, user, getSvnClientManipulator());
		}
		return "success";
	}

	/**
	 * 加载SVN文档版本表格
	 * 
	 * @return
	 */
	public String loadSVNDocVersionGrid() {
		jsonPage = new JsonPage();
		jsonPage.setStart(start);
		jsonPage.setLimit(limit);
		// As in listSVNVersion, the paging page is passed in and replaced by the service's result.
		jsonPage = svnConfigDevelopService.listDocVersionGrid(repos, path, version, jsonPage, getSvnClientManipulator());
		return "success";
	}

	/**
	 * 打开配置开发界面
	 * 
	 * @return
	 */
	public String openSVNDevelop() {
		return "success";
	}
	
	/** 压缩文件  */
	public String downloadZip() {
		// Without tempPath nothing is zipped and the result is "success" with no file prepared.
		if(tempPath != null) {
			String filePath = ConfigUtil.svnTempPath;
			try {	
				// A fileName ending in "/" gets a fixed archive name. Otherwise the request bytes
				// are re-read as UTF-8 and the last path segment is used, e.g. "a/b/c.txt" gives
				// "c.txt-操作内容及说明.zip".
				if(fileName.endsWith("/")) {
					this.setDownFileName("操作内容及说明.zip");
				}else {
					String[] temp = new String(fileName.getBytes("ISO8859-1"), "UTF-8").split("/");
					this.setDownFileName(temp[temp.length-1] + "-操作内容及说明.zip");
				}
				// The directory to zip must resolve strictly below the temp root; if not, the
				// result is "none" and nothing is compressed.
				if (!isInsideDirectory(filePath, filePath + tempPath)) {
					return "none";
				}
				ApacheZipTool.doZip(filePath + tempPath, filePath);
				// The archive is expected next to the compressed directory, with ".zip" appended
				// to its path.
				downFilePath = filePath + tempPath + ".zip";
			} catch (Exception e) {
				e.printStackTrace();
				return "none";
			}
			if(downFilePath == null || downFilePath.equals("")){
				return "none";
			}
		}
		return "success";
	}

	/**
	 * Both paths are made canonical, so ".." segments and links are resolved before comparing. The
	 * base always ends with one separator: base "/t" becomes "/t/", so "/t/x" passes while "/t"
	 * itself and "/tx" fail.
	 */
	private static boolean isInsideDirectory(String baseDir, String childPath) throws java.io.IOException {
		String base = new File(baseDir).getCanonicalPath();
		String child = new File(childPath).getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return child.startsWith(prefix) && child.length() > prefix.length();
	}

	/**
	 * 仓库文档下载
	 * 
	 * @return
	 */
	public String downloadReposFile() {
		try {
			User user = (User) getSession().getAttribute("user");
			// path and fileName arrive as ISO-8859-1 decoded text and are re-read as UTF-8 to
			// recover non-Latin names.
			path = new String(path.getBytes("ISO8859-1"), "UTF-8");
			String localPath = new String(fileName.getBytes("ISO8859-1"), "UTF-8");
			String downloadFile = localPath;
			// For a folder ("DIR") the local work path is repos + a millisecond timestamp + "/" +
			// name, and the offered name gains ".zip". For a file only the timestamp is prefixed:
			// at 123 ms "doc.txt" becomes "123doc.txt".
			if (folder.equals("DIR")) {
				localPath = repos + new Date().getTime() + "/" + localPath; // 需要下载的文件夹
				downloadFile = downloadFile + ".zip";
			} else {
				localPath = new Date().getTime() + localPath;
			}
			this.setDownFileName(downloadFile);
			// The service returns the server path of the prepared file; an empty or null result
			// turns into the "none" outcome.
			downFilePath = svnConfigDevelopService.compressConfigVersionDocFile(version, repos + path, localPath, user, getSvnClientManipulator(), folder);
			if (downFilePath == null || downFilePath.equals("")) {
				return "none";
			}
			return "success";
		} catch (Exception e) {
			logger.error("配置项下载", e);
			return "none";
		}
	}

	/**
	 * 取得下载流
	 * 
	 * @return
	 * @throws Exception
	 */
	public InputStream getInputStream() throws Exception {
		// Opens a new stream on every call; reading and closing it is left to the caller that
		// asked for it.
		return new FileInputStream(downFilePath);
	}

	public String findNewVersion() {
		User user = (User) getSession().getAttribute("user");
		message = svnConfigDevelopService.findNewVersionNum(configDir.getId(), repos, user, getSvnClientManipulator(), version);
		// The service uses "0" and "1" as status words; any other reply is passed through as the
		// message with success set.
		if (message.equals("0")) {
			message = "版本已发布";
			setSuccess(false);
		} else if (message.equals("1")) {
			message = "配置项版本为0";
			setSuccess(false);
		} else {
			setSuccess(true);
		}
		return "success";
	}

	public String loadSVNLogList() {
		jsonPage = svnConfigDevelopService.loadSVNLogList(repos, svnVersion.getSvnVersion(), limit, start, version, getSvnClientManipulator());
		return "success";
	}
	
	/**
	 * 判断创建分支的文件夹是否已经存在
	 */
	public String foldIsExist() {
		// The answer of the existence check becomes the success flag directly, so true means the
		// folder already exists under the target.
		setSuccess(svnConfigDevelopService.branchFoldIsExist(repos + toUrl, getSvnClientManipulator(), folder.trim()));
		return "success";
	}
	
	/**
	 * 创建分支
	 */
	public String createBranches() {
		try {
			// 以时间戳生成临时文件夹路径
			String fs = repos + new Date().getTime() + '/' + new String((folder.trim()));
			//方法返回值，为0表示成功；为1表示错误；为2表示文件夹重名
			int resultInt;
			// A branch whose target would be its own source is refused before the service is
			// called, e.g. toUrl "/trunk", folder "x" and fromUrl "/trunk/x".
			if((toUrl + "/" + folder.trim()).equals(fromUrl)) {
				setSuccess(false);
				setMessage("存在同名目录,请重新选择路径或更改分支名称"); 
			}else {
				resultInt = svnConfigDevelopService.createBranches(repos + toUrl, repos + fromUrl, getSvnClientManipulator(), fs, version,folder.trim());
				switch(resultInt) {
				case 0 :
					setSuccess(true);
					break;
				case 1 :
					setSuccess(false);
					setMessage("错误");
					break;
				case 2 : 
					setSuccess(false);
					setMessage("创建文件夹失败，可能重名.");
					break;
				}
			}
		} catch (Exception e) {
			setSuccess(false);
			setMessage("操作失败，原因：" + e.getMessage());
			e.printStackTrace();
		}
		return "success";
	}

	/**
	 * 添加SVN版本标记
	 */
	public String addSVNConfigVersion() {
		User user = (User) getSession().getAttribute("user");
		// Status 0 tags the version, 1 is a generic error and 2 means the version label is already
		// taken.
		switch (svnConfigDevelopService.addSvnVersion(repos, svnVersion, user, getSvnClientManipulator(), version)) {
		case 0:
			setSuccess(true);
			break;
		case 1:
			setSuccess(false);
			setMessage("错误");
			break;
		case 2:
			setSuccess(false);
			setMessage("版本号已存在");
			break;
		}
		return "success";
	}

	/********** 版本对比 ************/

	/**
	 * 打开diff界面
	 * 
	 * @return
	 */
	public String openSVNDiffReport() {
		return "success";
	}

	/**
	 * 填充对比面板
	 */
	public String diffSVNVersionPanel() {
		User user = (User) getSession().getAttribute("user");
		message = svnConfigDevelopService.diffSVNVersion(repos, path, version, svnVersion.getSvnVersion(), user, getSvnClientManipulator());
		// Success is raised only when the service produced diff text; a null result leaves the
		// flag untouched.
		if (message != null) {
			setSuccess(true);
		}
		return "success";
	}

	/**
	 * 创建饼图
	 * 
	 * @return
	 */
	public String createStatusPieChart() {
		User user = (User) getSession().getAttribute("user");
		// The dataset compares path at version with the revision in svnVersion; the chart is built
		// with a legend and tooltips and without URLs.
		chart = ChartFactory.createPieChart("版本比较报表", svnConfigDevelopService.getStatusPieDataset(repos, path, version, svnVersion.getSvnVersion(), user, getSvnClientManipulator()), true, true, false);
		// Title, legend and section labels all use the same bold 12-point 宋体 font.
		chart.getTitle().setFont(new Font("宋体", Font.BOLD, 12));
		chart.getLegend().setItemFont(new Font("宋体", Font.BOLD, 12));
		PiePlot p = (PiePlot) chart.getPlot();
		p.setLabelFont(new Font("宋体", Font.BOLD, 12));
		p.setBackgroundAlpha(0.9F);
		p.setOutlineVisible(false);
		return "success";
	}
	
	/**
	 * 文件与文件夹重命名
	 * @return
	 */
	public String fileAndFolderRename() {
		try {
			// toUrl is the new location and fromUrl the old one; both are passed without the repos
			// prefix.
			svnConfigDevelopService.fileAndFolderRename(toUrl, fromUrl, getSvnClientManipulator(), version, commitMessage);
			this.success = true;
			this.message = "重命名成功！";
		} catch(SVNException e) {
			String error = e.getMessage();
			this.message =  "重命名失败！错误原因："+ (error==null?"":error);
			// The SVN message is matched by text, and a later match overwrites an earlier one, so
			// "does not exist" wins when several apply.
			if (error != null && error.contains("already exists")) {
				this.message = "当前文件或文件夹所在路径下已经存在相同文件或文件夹！";
			}
			if (error != null && error.contains("into itself")) {
				this.message = "文件或文件夹名称未修改！";
			}
			if (error != null && error.contains("does not exist")) {
				String param = "in revision";
				// The revision is the text after the last "in revision", e.g. "... does not exist
				// in revision 12" gives " 12" with its leading space.
				String rev = error.substring(error.lastIndexOf(param) + param.length());
				this.message = "当前文件或文件夹在版本" + rev + " 中不存在！";
			}
		}catch(Exception e) {
			this.message = "重命名失败！";
			logger.error("重命名失败", e);
		}
		return "success";
	}
	
	/**
	 * 文件与文件夹拖动
	 * @return
	 */
	public String dragFileAndFolder() {
		try {
			// All paths in fromUrlArr move to toUrl in one service call.
			svnConfigDevelopService.dragFileAndFolder(fromUrlArr, toUrl, getSvnClientManipulator(), version);
			this.success = true;
		} catch(SVNException e) {
			String error = e.getMessage();
			this.message =  "拖动失败！错误原因："+ (error==null?"":error);
			// As in the rename action, later text matches override earlier ones; the 404 case
			// comes before "already exists" and "does not exist".
			if (error != null && error.contains("into itself")) {
				this.message = "位置没有变化！";
			}
			if (error != null && error.contains("path not found: 404 Not Found")) {
				this.message = "拖动失败，可能原因：文件夹不能拖动到自己下面！";
			}
			if (error != null && error.contains("already exists")) {
				this.message = "当前文件或文件夹所在路径下已经存在相同文件或文件夹！";
			}
			if (error != null && error.contains("does not exist")) {
				String param = "in revision";
				String rev = error.substring(error.lastIndexOf(param) + param.length());
				this.message = "当前文件或文件夹在版本" + rev + " 中不存在！";
			}
		}catch (Exception e) {
			this.message = "拖动失败！";
			logger.error("拖动失败", e);
		}
		return "success";
	}
	
	/**文件导入到配置管理*/
	public String addFileToSvn() {
		try {
			User user = (User) getSession().getAttribute("user");
			// fileUids is passed on as a single string and its parsing is left to the service.
			svnConfigDevelopService.addFileToSvn(fileUids, repos, path, user, getSvnClientManipulator());
			setSuccess(true);
		} catch (Exception e) {
			setSuccess(false);
			logger.error("文件导入到配置管理出现错误！", e);
		}
		return "success";
	}

	/**
	 * 打开svn操作报表
	 * 
	 * @return
	 */
	public String openSvnReport() {
		return "success";
	}
	
	/**
	 * 拓展功能
	 * @return
	 */
	public String openSvnOtherTools() {
		return "success";
	}

	/******* get\set ********/

	public Integer getConfigItemId() {
		return configItemId;
	}

	public void setConfigItemId(Integer configItemId) {
		this.configItemId = configItemId;
	}

	public File getAttachment() {
		return attachment;
	}

	public void setAttachment(File attachment) {
		this.attachment = attachment;
	}

	public String getAttachmentFileName() {
		return attachmentFileName;
	}

	public void setAttachmentFileName(String attachmentFileName) {
		this.attachmentFileName = attachmentFileName;
	}

	public String getDownFilePath() {
		return downFilePath;
	}

	public void setDownFilePath(String downFilePath) {
		this.downFilePath = downFilePath;
	}

	public String getDownFileName() {
		return downFileName;
	}

	public void setDownFileName(String downFileName) {
		try {
			// The name is encoded for the client named in User-Agent; if the encoding is not
			// supported, the raw name is stored.
			downFileName = FileUtil.encodeDownFileName(downFileName, getRequest().getHeader("User-Agent"));
		} catch (UnsupportedEncodingException e) {
			logger.error("设置下载文件名时出现错误！", e);
		}
		this.downFileName = downFileName;
	}

	public boolean isShowSubCfgDir() {
		return showSubCfgDir;
	}

	public void setShowSubCfgDir(boolean showSubCfgDir) {
		this.showSubCfgDir = showSubCfgDir;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getConfigName() {
		return configName;
	}

	public void setConfigName(String configName) {
		this.configName = configName;
	}

	public String getRepos() {
		return repos;
	}

	public void setRepos(String repos) {
		this.repos = repos;
	}

	public String getFolder() {
		return folder;
	}

	public void setFolder(String folder) {
		this.folder = folder;
	}

	public String getCommitMessage() {
		return commitMessage;
	}

	public void setCommitMessage(String commitMessage) {
		this.commitMessage = commitMessage;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public long getVersion() {
		return version;
	}

	public void setVersion(long version) {
		this.version = version;
	}

	public SvnConfigDirectory getConfigDir() {
		return configDir;
	}

	public void setConfigDir(SvnConfigDirectory configDir) {
		this.configDir = configDir;
	}

	public SvnVersion getSvnVersion() {
		return svnVersion;
	}

	public void setSvnVersion(SvnVersion svnVersion) {
		this.svnVersion = svnVersion;
	}

	public Integer getStart() {
		return start;
	}

	public void setStart(Integer start) {
		this.start = start;
	}

	public Integer getLimit() {
		return limit;
	}

	public void setLimit(Integer limit) {
		this.limit = limit;
	}

	public String getCanwriteAuth() {
		return canwriteAuth;
	}

	public void setCanwriteAuth(String canwriteAuth) {
		this.canwriteAuth = canwriteAuth;
	}

	public JFreeChart getChart() {
		return chart;
	}

	public void setChart(JFreeChart chart) {
		this.chart = chart;
	}

	/**
	 * Creates the client the first time it is needed, from the session user, and keeps it under
	 * the session key "SVNUtil". Every later request in the same session reuses that instance,
	 * even if the user attribute changes.
	 */
	private SVNClientManipulator getSvnClientManipulator() {
		SVNClientManipulator svnClientManipulator = (SVNClientManipulator) getSession().getAttribute("SVNUtil");
		if (svnClientManipulator == null) {
			User user = (User) getSession().getAttribute("user");
			svnClientManipulator = new SVNClientManipulator(user);
			getSession().setAttribute("SVNUtil", svnClientManipulator);
		}
		return svnClientManipulator;
	}

	public Integer getProjectId() {
		return projectId;
	}

	public void setProjectId(Integer projectId) {
		this.projectId = projectId;
	}

	public String getSearchName() {
		return searchName;
	}

	public void setSearchName(String searchName) {
		this.searchName = searchName;
	}

	public String getToUrl() {
		return toUrl;
	}

	public void setToUrl(String toUrl) {
		this.toUrl = toUrl;
	}

	public String getFromUrl() {
		return fromUrl;
	}

	public void setFromUrl(String fromUrl) {
		this.fromUrl = fromUrl;
	}

	public String getFileUids() {
		return fileUids;
	}

	public void setFileUids(String fileUids) {
		this.fileUids = fileUids;
	}

	

}
