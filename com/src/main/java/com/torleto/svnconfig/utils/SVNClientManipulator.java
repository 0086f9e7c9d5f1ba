/*
 * Wraps SVNKit operations on one repository server, authenticated as the User passed to the
 * constructor. SVN paths are relative and joined to ConfigUtil.svnUrl; local paths are joined to
 * ConfigUtil.svnTempPath and checked by resolveTempPath before use. Only the User constructor sets
 * clientManager, which the remote operations rely on. updateDir walks a temp folder recursively
 * and uses SVNUtils.urlIsExist to choose between addDir plus importUrl for new folders, updateFile
 * for existing files, and importFile for new ones. updateFile drives a low-level commit editor,
 * while the other writes go through SVNKit's commit, copy and WC clients.
 */
package com.torleto.svnconfig.utils;

import com.torleto.domain.User;
import com.torleto.utils.BlankUtil;
import com.torleto.utils.ConfigUtil;
import com.torleto.utils.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Properties;

import org.tmatesoft.svn.core.ISVNLogEntryHandler;
import org.tmatesoft.svn.core.SVNDepth;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNLogEntry;
import org.tmatesoft.svn.core.SVNProperties;
import org.tmatesoft.svn.core.SVNPropertyValue;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.internal.io.dav.DAVRepositoryFactory;
import org.tmatesoft.svn.core.io.ISVNEditor;
import org.tmatesoft.svn.core.io.SVNRepository;
import org.tmatesoft.svn.core.io.SVNRepositoryFactory;
import org.tmatesoft.svn.core.io.diff.SVNDeltaGenerator;
import org.tmatesoft.svn.core.wc.ISVNDiffStatusHandler;
import org.tmatesoft.svn.core.wc.ISVNOptions;
import org.tmatesoft.svn.core.wc.SVNClientManager;
import org.tmatesoft.svn.core.wc.SVNCommitClient;
import org.tmatesoft.svn.core.wc.SVNCopyClient;
import org.tmatesoft.svn.core.wc.SVNCopySource;
import org.tmatesoft.svn.core.wc.SVNDiffClient;
import org.tmatesoft.svn.core.wc.SVNDiffStatus;
import org.tmatesoft.svn.core.wc.SVNRevision;
import org.tmatesoft.svn.core.wc.SVNStatusType;
import org.tmatesoft.svn.core.wc.SVNWCClient;
import org.tmatesoft.svn.core.wc.SVNWCUtil;

@SuppressWarnings("deprecation")
public class SVNClientManipulator {

	static{
		// The HTTP auth methods are a JVM-wide system property set once per class load, before
		// DAVRepositoryFactory.setup registers http and https access.
		Properties p1 = System.getProperties();
		p1.setProperty("svnkit.http.methods", "Basic,Digest,NTLM");
		DAVRepositoryFactory.setup();
	}

	private SVNClientManager clientManager;

	public SVNClientManipulator() {
	}

	/**
	 * The relative path is joined without a separator, so it should start with one: svnTempPath
	 * "/tmp/svn" and "/up" give "/tmp/svn/up". "/up/../../etc" resolves to "/etc" and is rejected.
	 * The trailing separator on the prefix stops "/tmp/svnother" from passing, and the base folder
	 * itself is accepted. The joined path is returned as written, not its canonical form.
	 */
	private static String resolveTempPath(String relativePath) throws IOException {
		String fullPath = ConfigUtil.svnTempPath + relativePath;
		String basePath = new File(String.valueOf(ConfigUtil.svnTempPath)).getCanonicalPath();
		String targetPath = new File(fullPath).getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
			throw new IOException("Path is outside the temp folder: " + relativePath);
		}
		return fullPath;
	}

	public SVNClientManipulator(User user) {
		// The default options are cast to DefaultSVNOptions to match the newInstance overload that
		// takes a user name and password.
		ISVNOptions options = SVNWCUtil.createDefaultOptions(true);
		clientManager = SVNClientManager.newInstance((org.tmatesoft.svn.core.internal.wc.DefaultSVNOptions) options,
				user.getUsername(), user.getPassword());
	}
	/**
	 * 从绝对路径获取一个仓库
	 * @param url
	 */
	public SVNRepository getRepositoryByRealPath(String url) {
		SVNRepository repository = null;
		try {
			SVNURL svnUrl = SVNURL.parseURIEncoded(url);
			repository = clientManager.createRepository(svnUrl, true);
		} catch (Exception e) {
			// Any parse or creation failure yields null without a trace, unlike getRepository,
			// which prints the trace before returning null.
			return null;
		}
		return repository;
	}
	/**
	 * 从相对路径获取一个仓库
	 * @param path
	 */
	public SVNRepository getRepository(String path) {
		SVNRepository repository = null;
		try {
			// parseURIEncoded expects path segments that are already percent-encoded, whereas
			// addDir, deleteDirOrFile and the import methods use parseURIDecoded, which encodes
			// raw characters itself.
			SVNURL svnUrl = SVNURL.parseURIEncoded(ConfigUtil.svnUrl + path);
			repository = clientManager.createRepository(svnUrl, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return repository;
	}
	/**
	 * 根据相对路径创建本地仓库
	 * @param path
	 */
	public void createRepository(String path) {
		try {
			path = ConfigUtil.svnRealPath + path;
			// The repository is created on the local file system under ConfigUtil.svnRealPath; any
			// failure is printed and rethrown unchecked.
			SVNRepositoryFactory.createLocalRepository(new File(path), null, true, false, false, false,true);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
	/**
	 * 在指定路径，以给定的名称创建目录
	 * @param serverSVNPath
	 * @param comments
	 * @throws Exception 
	 */
	public void addDir(String serverSVNPath, String comments) throws Exception {
		SVNURL thePath  = SVNURL.parseURIDecoded(ConfigUtil.svnUrl + serverSVNPath);
		SVNCommitClient commitClient = clientManager.getCommitClient();
		// The folder is made in a single commit without creating parents, so its parent must
		// already exist in SVN.
		commitClient.doMkDir(new SVNURL[] { thePath }, comments);
	}
	/**
	 * 删除给定路径下的文件夹和文件
	 * @param serverSVNPath
	 * @param fileAndDirNames
	 * @throws SVNException
	 */
	public void deleteDirOrFile(String serverSVNPath,
			String[] fileAndDirNames, String logMessage) throws SVNException {
		// A blank array commits nothing. Names are appended directly to serverSVNPath, so "/proj/"
		// with "a.txt" targets svnUrl + "/proj/a.txt".
		if(!BlankUtil.isBlank(fileAndDirNames)){
			SVNURL[] theURLs = new SVNURL[fileAndDirNames.length];
			for (int i = 0; i < fileAndDirNames.length; i++) {
				SVNURL fileDirURL = SVNURL.parseURIDecoded(ConfigUtil.svnUrl
						+ serverSVNPath + fileAndDirNames[i]);
				theURLs[i] = fileDirURL;
			}
			SVNCommitClient commitClient = clientManager.getCommitClient();
			// All listed paths are removed in one commit with one log message.
			commitClient.doDelete(theURLs, logMessage);
		}
	}
	/**
	 * 删除临时文件夹下的文件
	 * @param tempPath   临时文件夹下的相对路径
	 */
	public void deleteTempDirOrFile(String tempPath,String version){
		try
		{
			// Errors, including a path outside the temp root, are only printed; the folder's
			// contents are removed first, then the folder itself.
			String fullPath = resolveTempPath(tempPath);
			FileUtil.deletePackage(fullPath);
			File tempFile = new File(fullPath);
			tempFile.delete();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * 导入文件
	 * @param uploadFile 该参数需要的是File类型的源文件
	 * @param tempPath  临时文件夹下的相对路径
	 * @param serverSVNPath 文件位于服务器上的相对路径
	 * @throws Exception
	 */
	public void importFile(File uploadFile, String tempPath,
			String serverSVNPath, String logMessage) throws Exception {
		// The upload is first copied into the checked temp path, then that copy is imported under
		// its own file name: "/up/a.txt" into "/proj" commits "/proj/a.txt".
		tempPath = resolveTempPath(tempPath);
		FileUtil.saveFile2Disk(uploadFile, tempPath);
		
		File temp = new File(tempPath);
		SVNURL ulrpath = SVNURL.parseURIDecoded(ConfigUtil.svnUrl
				+ serverSVNPath);
		SVNURL tempURL = ulrpath.appendPath(temp.getName(), false);
		// Global ignores are off and only files are imported, so any subfolders are left out.
		clientManager.getCommitClient().doImport(temp, tempURL, logMessage,
				null, false, false, SVNDepth.FILES);
	}
	/**
	 * 导入文件夹
	 * @param tempPath
	 * @param serverSVNPath
	 * @param logMessage
	 * @throws Exception
	 */
	public void importUrl(String tempPath, String serverSVNPath,
			String logMessage) throws Exception {
		tempPath = resolveTempPath(tempPath);
		File temp = new File(tempPath);
		SVNURL serverURL = SVNURL.parseURIDecoded(ConfigUtil.svnUrl
				+ serverSVNPath);
		// The folder's contents are imported recursively into serverSVNPath rather than into a new
		// child folder named after it.
		clientManager.getCommitClient().doImport(temp, serverURL, logMessage,
				true);
	}
	/**
	 * 按版本号导出文件或者目录
	 * @param serverSVNPath 导出文件的相对路径
	 * @param revision 版本号
	 * @param tempPath 临时路径
	 * @throws Exception
	 */
	public void export(long revision, String serverSVNPath, String tempPath)
			throws Exception {
		SVNURL theURL = SVNURL.parseURIEncoded(ConfigUtil.svnUrl
				+ serverSVNPath);
		// The same revision serves as peg and operative revision, and force set to true lets the
		// export write into a temp folder that already exists.
		clientManager.getUpdateClient().doExport(theURL,
				new File(resolveTempPath(tempPath)),
				SVNRevision.create(revision), SVNRevision.create(revision),
				null, true, SVNDepth.UNKNOWN);
	}
	/**
	 * 获取日志信息
	 * @param repository 仓库
	 * @param startRev 起始版本号
	 * @param endRev 结束版本号
	 * @param limit 最大条数
	 * @param storePath 路径
	 * @throws Exception 
	 */
	public Collection<SVNLogEntry> getLog(SVNRepository repository, long startRev, long endRev, long limit, String storePath)
			throws Exception {
		final Collection<SVNLogEntry> entries = new ArrayList<SVNLogEntry>();
		try {
			// The path is relative to the repository's location; changed paths are collected, copy
			// history is followed, and at most limit entries are added in the order the server
			// reports them.
			String[] paths = new String[]{storePath};
			repository.log(paths, startRev, endRev, true, false, limit,
					new ISVNLogEntryHandler() {
						public final void handleLogEntry(SVNLogEntry logEntry) {
							entries.add(logEntry);
						}
					});
		} catch (Exception e) {
			throw e;
		}
		return entries;
	}

	/**
	 * 更新目录
	 * @param deltaGenerator
	 * @param filePathInSvn 根目录
	 * @param tempFilePath 临时目录
	 * @param filePathInTemp 临时目录下相对的子目录，文件夹
	 * @param logMessage 日志信息
	 * @throws Exception 
	 */
	public void updateDir(SVNDeltaGenerator deltaGenerator,
			String filePathInSvn, String tempFilePath, String filePathInTemp,
			String logMessage) throws Exception {
		try {
			String fullTempPath = resolveTempPath(tempFilePath);
			File tempFile = new File(fullTempPath);
			// listFiles returns null when the path is not a directory or cannot be read, and then
			// nothing happens.
			File[] files = tempFile.listFiles();
			if (files != null && files.length > 0) {
				for (int i = 0; i < files.length; i++) {
					// 如果是目录，判断该目录是否存在，存在直接更新，不存在先创建目录，再将文件夹内容导入加入SVN服务器库
					if (files[i].isDirectory()) {
						// The child folder's own name is used: /tmp/svn/up/docs gives "docs".
						String thePath = files[i].getName();
						if (SVNUtils.urlIsExist(this, filePathInTemp + thePath)) {
							// Recursion extends both the temp path and the SVN path, adding a
							// trailing "/" so the next level can append names directly.
							this.updateDir(deltaGenerator, filePathInSvn, tempFilePath+File.separatorChar+thePath,filePathInTemp + thePath + "/", logMessage);
						} else {
							this.addDir(filePathInTemp + thePath, logMessage);
							this.importUrl(tempFilePath+File.separatorChar+thePath,filePathInTemp + thePath + "/", logMessage);
						}
					} else {
						if (SVNUtils.urlIsExist(this, filePathInTemp +files[i].getName())) {
							// 更新文件
							String curRelativePath = "";
							// filePathInTemp must start with filePathInSvn, or substring throws.
							// For example, "/repoA" and "/repoA/docs/" give "/docs/", and a file
							// "x.txt" is then updated at "/docs/x.txt" relative to the repository.
							curRelativePath = filePathInTemp.substring(filePathInSvn.length());
							if (curRelativePath == null || "".equals(curRelativePath)) {
								curRelativePath = "/";
							}
							this.updateFile(deltaGenerator, filePathInSvn, curRelativePath, files[i], files[i].getName(), curRelativePath+ files[i].getName(), logMessage);
						} else {
							// The file is copied to the temp root under its own name and imported
							// under filePathInTemp.
							this.importFile(files[i], files[i].getName(), filePathInTemp, logMessage);
						}
					}					
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// The trace is printed at every level a failure passes through, and the exception
			// still reaches the first caller.
			throw e;
		}
	}
	/**
	 * 上传文件
	 * @param deltaGenerator
	 * @param filePathInSvn
	 * @param updatingPackagePath
	 * @param uploadFile
	 * @param fileName
	 * @param targetPath
	 * @param logMessage
	 * @throws Exception
	 */
	public void updateFile(SVNDeltaGenerator deltaGenerator,
			String filePathInSvn, String updatingPackagePath,
			File uploadFile, String fileName, String targetPath,
			String logMessage) throws Exception {
	
		// The local copy is placed at the temp root under fileName and is deleted in the finally
		// block, whether or not the commit succeeds.
		String tempPath = resolveTempPath(fileName);
		FileUtil.saveFile2Disk(uploadFile, tempPath);
		File localFile = new File(tempPath);
		
		// updatingPackagePath and targetPath are resolved relative to the repository opened at
		// filePathInSvn, and every open call targets its latest revision.
		SVNRepository repository = getRepository(filePathInSvn);
		long latestRevision = repository.getLatestRevision();
		// Editor calls must stay in this order with open and close balanced: root, dir, file,
		// delta (sendDelta ends it), close file, close dir, close edit. Otherwise the commit is rejected.
		ISVNEditor commitEditor = repository.getCommitEditor(logMessage, null,
				true, null);
		FileInputStream boxFIS = null;
		try {
			commitEditor.openRoot(latestRevision);
			commitEditor.openDir(updatingPackagePath, latestRevision);
			commitEditor.openFile(targetPath, latestRevision);
			// A null base checksum sends the full content; sendDelta, asked to compute a checksum,
			// returns the MD5 that closeFile needs to verify the new text.
			commitEditor.applyTextDelta(targetPath, null);
			boxFIS = new FileInputStream(localFile);
			String checksum = deltaGenerator.sendDelta(targetPath, boxFIS,
					commitEditor, true);
			commitEditor.closeFile(targetPath, checksum);
			commitEditor.closeDir();
			commitEditor.closeEdit();
		} catch (Exception e) {
			// An editor left open keeps the pooled repository locked for every later call
			commitEditor.abortEdit();
			throw e;
		} finally {
			if (boxFIS != null)
				boxFIS.close();
			localFile.delete();
		}
	}
	/**
	 * 移动文件目录
	 * @param destUrl
	 * @param srcPath
	 * @param version
	 * @param comments
	 * @throws Exception
	 */
	public void moveFile(String destUrl, String srcPath, long version,
			String comments) throws Exception {
		SVNRepository repository = getRepository(srcPath);
		// A version of 0 means the latest revision of srcPath.
		if (version == 0) {
			version = repository.getLatestRevision();
		}
		SVNRevision pegRev = SVNRevision.HEAD;
		SVNRevision rev = SVNRevision.create(version);
		SVNURL theURl = SVNURL.parseURIEncoded(ConfigUtil.svnUrl + srcPath);
		SVNCopySource soucre = new SVNCopySource(pegRev, rev, theURl);

		SVNURL distURl = SVNURL.parseURIEncoded(ConfigUtil.svnUrl + destUrl);
		SVNCopyClient copyClient = clientManager.getCopyClient();
		// isMove is true, so the source is removed in the same commit; no parents are created, and
		// the call fails if the destination already exists.
		copyClient.doCopy(new SVNCopySource[] { soucre }, distURl, true, false,
				true, comments, null);
	}
	/**
	 * 设置设置注释信息
	 * @param pathInSvn
	 * @param message
	 * @throws Exception
	 */
	public void doSetMessage(String pathInSvn, String message)
			throws Exception {
		try {
			SVNURL url = SVNURL.parseURIEncoded(ConfigUtil.svnUrl + pathInSvn);

			SVNRepository repository = getRepository(pathInSvn);
			long latestRevision = repository.getLatestRevision();
			SVNRevision rev = SVNRevision.create(latestRevision);
			SVNPropertyValue svnValue = SVNPropertyValue.create(message);
			SVNWCClient wcClient = clientManager.getWCClient();
			// This rewrites the log message of the repository's latest revision, not a revision
			// chosen for the path; servers accept this only when their pre-revprop-change hook
			// allows it.
			wcClient.doSetRevisionProperty(url, rev, "svn:log", svnValue,
					false, null);
		} catch (Exception e) {
			throw e;
		}
	}
	/**
	 * 文件&文件夹修改历史
	 * @param dir 路径
	 * @param startVersion 开始版本号
	 * @param endVersion 结束版本号
	 * @throws Exception
	 */
	public List<SVNDiffStatus> getDiffStatus(final String dir, long startVersion, long endVersion)
			throws Exception {
		final List<SVNDiffStatus> entries = new ArrayList<SVNDiffStatus>();
		SVNURL theURl = SVNURL.parseURIEncoded(ConfigUtil.svnUrl + dir);
		SVNDiffClient client = clientManager.getDiffClient();
		// Differences between the two revisions are resolved through HEAD as the peg revision, at
		// full depth and ignoring ancestry.
		client.doDiffStatus(theURl, SVNRevision.create(startVersion),
				SVNRevision.create(endVersion), SVNRevision.HEAD, SVNDepth.INFINITY, false, new ISVNDiffStatusHandler() {
							public final void handleDiffStatus(
									SVNDiffStatus diffStatus) {
								// Entries with no modification are dropped, so only added, deleted
								// or changed paths are returned.
								if (diffStatus.getModificationType() != SVNStatusType.STATUS_NONE) {
									entries.add(diffStatus);
								}
							}

						});
		return entries;
	}
	/**
	 * 复制文件&文件夹
	 * @param sources 源文件
	 * @param target 目标文件
	 * @param isMove 是否移动
	 * @param makeParents 父路径
	 * @param failWhenDstExists 目标文件存在报错
	 * @param commitMessage
	 * @param revisionProperties
	 * @throws SVNException
	 */
	public void doCopy(SVNCopySource[] sources, SVNURL target, boolean isMove,
			boolean makeParents, boolean failWhenDstExists,
			String commitMessage, SVNProperties revisionProperties)
			throws SVNException {
		// Delegates unchanged to the copy client, so callers choose the move, parent and overwrite
		// behaviour that moveFile fixes.
		SVNCopyClient copyClient = clientManager.getCopyClient();
		copyClient.doCopy(sources, target, isMove, makeParents,
				failWhenDstExists, commitMessage, revisionProperties);
	}
}
