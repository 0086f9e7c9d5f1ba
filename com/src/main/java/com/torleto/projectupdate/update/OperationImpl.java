/*
 * Backs up, updates and rolls back a deployed web project, together with its database data files,
 * upload directory and SVN data, and starts or stops Windows services around those steps.
 * OperationImpl keeps a Config, and setConfig derives from it the project path
 * (rollbackProjectPath) and the database data path (robackDbPath); every operation reads these, so
 * setConfig or the Config constructor must run first. An update backs up the current project and
 * data, unzips the patch into a temp directory, carries the live config.properties and license.lic
 * into the patch, replaces the project directory, restores data files and runs the patch's SQL
 * script. A rollback reads a backup directory holding projectBackup and dataBackup subdirectories
 * and restores the project first, then the database files and script, then SVN and upload data.
 * Services are driven with "cmd /c net stop" and "net start", and their state is read from the
 * output of "net start".
 */
package com.torleto.projectupdate.update;

import com.torleto.projectupdate.config.Config;
import com.torleto.projectupdate.exception.JException;
import com.torleto.projectupdate.sqlupdate.ExecuteSql;
import com.torleto.projectupdate.util.ApacheZipTool;
import com.torleto.projectupdate.util.BlankUtil;
import com.torleto.sqltask.UpdateDB;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class OperationImpl implements Operation {

	/**
	 * 程序备份路径
	 */
	private String backupProjectPath;

	/**
	 * 程序还原路径
	 */
	private String rollbackProjectPath;

	/**
	 * Used as a name prefix: doBackupDb copies every file in the data directory whose name starts
	 * with this.
	 */
	private static final String DB_LOG_FILE_NAME = "ib_logfile";// 数据库日志文件名
	private static final String DB_DATA_FILE_NAME = "ibdata1"; // 数据库数据文件名
	
	/**
	 *  数据库文件备份目录
	 */
	public static final String DB_BACKUP_DATA_DIR = "dataFiles"; 	
	/**
	 *  数据库脚本备份目录
	 */
	public static final String DB_BACKUP_SCRIPT_DIR = "dbScript";			
	/**
	 *  上传目录备份目录
	 */
	static String UPLOAD_BACKUP_DIR;
	/**
	 * Name of the upload directory under the project and of its copy inside a data backup; the
	 * code that resolves a configured upload path also appends the literal "/upload".
	 */
	private static final String UPLOAD_DIR = "upload";//实际目录
	/**
	 *  升级项目备份主目录
	 */
	public static final String UPDATE_PROJECT_BACKUP_DIR = "projectBackup";
	/**
	 *  升级数据备份主目录
	 */
	public static final String UPDATE_DATA_BACKUP_DIR = "dataBackup";
	/**
	 *  SVN目录备份目录
	 */
	public static final String SVN_REAL_DIR = "SVN";//实际目录
	/**
	 *  SVN临时目录备份目录
	 */
	public static final String SVN_TEMP_DIR = "TEMP";//实际目录
	/**
	 *  SVN授权文件备份目录
	 */
	public static final String SVN_ACCESSFILE_FILE = "CONF/accessfile";//实际目录
	
	private static final String CLASSES_PATH = "WEB-INF/classes";
	private static final String PROPERTIES_NAME = "config.properties";
	private static final String LICENSE_NAME = "license.lic";
	private static final String KEY_UPLOAD_BACKUP_DIR = "file.uploadPath";//上传目录路径
	private static final String KEY_SVN_REAL_DIR = "svn.realPath";//svn目录路径
	private static final String KEY_SVN_TEMP_DIR = "svn.tempPath";//svn临时目录路径
	private static final String KEY_SVN_ACCESSFILE_FILE = "svn.accessFile";//svn授权文件路径
	
	/**
	 * Maps the entry names found in a data backup directory to the config.properties key holding
	 * each entry's live location. updateRollbackFileData picks a constant by exact file name with
	 * valueOf, so other entries such as dbScript or dataFiles are skipped. The upload constant's
	 * value is read from the static UPLOAD_BACKUP_DIR when the enum is first initialized, so later
	 * changes to that field are not seen. The dir flag chooses a directory copy (true) or a
	 * single-file copy (CONF).
	 */
	enum  DataFileName{
		upload(KEY_UPLOAD_BACKUP_DIR,UPLOAD_BACKUP_DIR,true),
		SVN(KEY_SVN_REAL_DIR,SVN_REAL_DIR,true),
		TEMP(KEY_SVN_TEMP_DIR,SVN_TEMP_DIR,true),
		CONF(KEY_SVN_ACCESSFILE_FILE,SVN_ACCESSFILE_FILE,false);
		private String value;
		private String key;
		private boolean dir;
		private DataFileName(String key,String value,boolean dir){
			this.key=key;
			this.value=value;
			this.dir=dir;
		}
		public boolean isDir() {
			return dir;
		}
		public String getKey() {
			return key;
		}
		public String getValue() {
			return value;
		}
	}

	/**
	 * Returned by getDBScriptSuffix; doRollbackDb builds its "<dbName>.sql" name with its own
	 * literal.
	 */
	private static final String DB_SCRIPT_SUFFIX = "sql"; // 数据库脚本后缀名

	private Config config; // 关联的项目配置文件对象

	/**
	 * Leaves config null; setConfig must be called before any other method, since they all
	 * dereference config or the paths it sets.
	 */
	public OperationImpl() {

	}

	public Config getConfig() {
		return this.config;
	}

	/**
	 * 为更新操作关联系统配置
	 * 
	 * @param config
	 */
	public void setConfig(Config config) {
		this.config = config;
		// The static upload directory is set only by the first setConfig call across all
		// instances; a later Config with a different data file dir does not change it.
		if (UPLOAD_BACKUP_DIR == null) {
			synchronized (this) {
				if (UPLOAD_BACKUP_DIR == null) {
					UPLOAD_BACKUP_DIR=config.getDataFileDir();
				}
			}
		}
		// init needs the newly assigned config, so it runs last.
		init();
	}

	/**
	 * For example, a database install path of "C:/db" gives robackDbPath "C:/db/data".
	 */
	private void init() {
		rollbackProjectPath = config.getProjectPath();
		robackDbPath = config.getDbInstallPath() + "/" + "data";
	}

	public OperationImpl(Config config) {
		setConfig(config);
	}

	public void doUnZip(String patchPath, String toUnzipPath) throws IOException {
		File patch = new File(patchPath);
		// A missing patch or a directory path does nothing here: no exception is thrown and no
		// target directory is created.
		if (patch.exists() && patch.isFile()) {
			File tempDir = new File(toUnzipPath);
			tempDir.mkdirs();
			ApacheZipTool.unZip(patch.getAbsolutePath(), tempDir.getAbsolutePath());	
		}
	}


	/**
	 * Order matters: data is saved before clearDir wipes the project, and config.properties is
	 * copied into the patch before the patch replaces the project, so the restored data locations
	 * are read from the live settings.
	 */
	@Override
	public void doUpdate(String patchPath,boolean isBackup,String backupPath) throws JException {
		//备份
		String fileDataPath=null;
		// With a backup, the full project and all data go to backupPath, and data is later
		// restored from backupPath/dataBackup. Without one, only data stored inside the project
		// directory is copied to a timestamped temp directory, because that is what clearing the
		// project would delete.
		if(isBackup){
			doBackupProject(backupPath);
			fileDataPath = backupPath + "/" + UPDATE_DATA_BACKUP_DIR; 
		}else{
			
			fileDataPath=System.getProperty("java.io.tmpdir")+"/"+System.currentTimeMillis();
			doBackupFileData(fileDataPath,false);
		}
		//解压
		String tempPatchDir = System.getProperty("java.io.tmpdir")+"/patch"+System.currentTimeMillis();
		File propertyFile;
		try {
			doUnZip(patchPath, tempPatchDir);
		} catch (IOException e) {
			throw new JException("\u89e3\u538b\u7f29\u8865\u4e01\u5305\u9519\u8bef", e, 0);
		}
		//备份配置文件
		try {
			// The returned file is the patch's config.properties, now overwritten by the live one;
			// updateRollbackFileData reads data locations from it.
			propertyFile = copyProperties(tempPatchDir);
		} catch (IOException e) {
			throw new JException("\u5907\u4efd\u914d\u7f6e\u6587\u4ef6\u9519\u8bef", e, 0);
		} 
		//清空项目目录
		clearDir(rollbackProjectPath);
		//更新项目文件
		try {	
			// If the patch unzips to a single top-level entry, that entry is used as the root; for
			// example, a zip holding only "webapp/" copies the contents of webapp into the project
			// path.
			File tempFile=new File(tempPatchDir);
			File[] files=tempFile.listFiles();
			if(files.length==1)
				tempFile=files[0];
			//更新程序		
			copyDirectory(tempFile.getAbsolutePath(), rollbackProjectPath);
		} catch (IOException e) {
			throw new JException("\u66f4\u65b0\u7a0b\u5e8f\u9519\u8bef", e, 0);
		} 
		//还原数据文件并清空临时解压目录
		try {
			// Restoring after the project copy lets saved data overwrite anything of the same name
			// in the patch.
			updateRollbackFileData(propertyFile,fileDataPath);
			clearDir(tempPatchDir);
		} catch (IOException e) {
			throw new JException("\u66f4\u65b0\u7a0b\u5e8f\u9519\u8bef", e, 0);
		}
		//更新数据库
		try {
			// The database service is started only for the script and stopped afterwards.
			startService(config.getDbService());
			runUpdateScript(rollbackProjectPath+"/"+config.getScriptPath());
			stopService(config.getDbService());
		} catch (Exception e) {
			throw new JException("\u66f4\u65b0\u6570\u636e\u5e93\u9519\u8bef", e, 0);
		}
	}
	/**
	 * For each backup entry whose name matches a DataFileName constant, copies it back to the
	 * location read from the given properties file, falling back to a path under the project when
	 * the key is blank. Targets are not cleared first, so files absent from the backup remain.
	 */
	private void updateRollbackFileData(File propertyFile,String sourceDir) throws IOException{
		Properties prop=new Properties();
		InputStream is=new FileInputStream(propertyFile);
		prop.load(is);
		File source=new File(sourceDir);
		if(source.exists()&&source.isDirectory()){
			File [] subFiles=source.listFiles();
			if(BlankUtil.isBlank(subFiles)) return ;
			for(File file:subFiles){
				DataFileName type=null;
				try {
					type= DataFileName.valueOf(file.getName());
				}
				catch (Exception e) {
					continue;
				}
				if(type.isDir()){//目录
					String  target=prop.getProperty(type.getKey());
					// Mirrors doBackupFileData: a blank key means "<project>/upload", otherwise
					// "<key value>/upload".
					if(type==DataFileName.upload){
						if(BlankUtil.isBlank(target)){
							target=config.getProjectPath()+"/"+UPLOAD_DIR;
						}else{
							target+="/upload";
						}
					}
					copyDirectory(file.getAbsolutePath(),target);
				}else{
					String  target=prop.getProperty(type.getKey());
					if(BlankUtil.isBlank(target)){
						target=config.getProjectPath()+"/"+type.getValue();
					}
					// The access file is backed up as "<backup>/CONF/accessfile", so the listed
					// entry is the CONF directory; resolving the value against the source gives
					// the file itself.
					if(file.isDirectory()){
						file = new File(source, type.getValue());
					}
					copyFile(file,new File(target));
				}
			}
		}
	}

	/**
	 * Runs only when the script file exists. UpdateDB gets the JDBC settings from config plus two
	 * queries on a migration_record table: one selecting task names through the task field and one
	 * inserting a task with the current time.
	 */
	private void runUpdateScript(String scriptPath){
		File scriptFile=new File(scriptPath);
		if(scriptFile.exists()&&scriptFile.isFile()){
			UpdateDB p=new UpdateDB();
			p.setDriver(config.getDbDriver());
			p.setUrl(config.getDbUrl());
			p.setUserid(config.getDbUserId());
			p.setPassword(config.getDbPassword());
			p.setInserttask("insert into migration_record(task,running_time) values(?,now())");
			p.setQuerytasks("select task from migration_record");
			p.setQueryField("task");
			p.setSrc(scriptPath);
			p.execute();
		}
	}

	/**
	 * 备份配置文件
	 * @param path
	 * @throws IOException
	 * @throws JException 
	 */
	private File copyProperties(String path) throws IOException, JException{
		// The live config.properties must exist, otherwise the update stops with a JException
		// before anything in the project is changed.
		File sourceProperty=new File(rollbackProjectPath+"/"+CLASSES_PATH,PROPERTIES_NAME);
		if(!sourceProperty.exists()) throw new JException("\u6e90\u7a0b\u5e8f\u7f3a\u5c11\u8d44\u6e90\u6587\u4ef6", 2);
		// searchDir returns the first directory named "classes" in any letter case, so the patch
		// must contain one somewhere.
		File targetDir=searchDir(new File(path),"classes");
		if(targetDir==null||!targetDir.exists()) throw new JException("\u8bf7\u9009\u62e9\u6b63\u786e\u7684\u8865\u4e01\u6587\u4ef6", 2);	
		File targetFile=new File(targetDir,PROPERTIES_NAME);
		copyFile(sourceProperty, targetFile);
		// The license file is copied with no existence check; if it is missing, copyFile throws an
		// IOException, which doUpdate wraps.
		File sourceLicenseFile=new File(rollbackProjectPath+"/"+CLASSES_PATH,LICENSE_NAME);
		File targetLicenseFile=new File(targetDir,LICENSE_NAME);
		copyFile(sourceLicenseFile, targetLicenseFile);
		return targetFile;
	}

	/**
	 * Depth-first search: a matching directory is returned before its own children are searched,
	 * and the first match in listing order wins; null when nothing matches.
	 */
	private File searchDir(File source,String fileName){
		File[] files=source.listFiles();
		File targetDir=null;
		for(File file:files){
			if(file.isDirectory()){
				if(file.getName().equalsIgnoreCase(fileName)) 
					targetDir=file;
				else 
					targetDir=searchDir(file, fileName);
				if(targetDir!=null) 
					return targetDir;
			}
		}
		return targetDir;
	}

	/**
	 * 备份项目程序
	 * 
	 * @param backupPath
	 */
	private void doBackupProjectFile(String backupPath) throws JException {
		// Services from getServiceNames(true) are stopped only if at least one of them is listed
		// as running; this method does not restart them.
		boolean serviceStatus = checkServiceStatus(config.getServiceNames(true));
		if (serviceStatus) {
			stopService(config.getServiceNames(true));
		}
		// Stored so getBackupProjectPath can report where the copy went.
		backupProjectPath = backupPath + "/" + UPDATE_PROJECT_BACKUP_DIR;
		try {
			copyDirectory(config.getProjectPath(), backupProjectPath);
		} catch (IOException e) {
			throw new JException("\u5907\u4efd\u7a0b\u5e8f\u6587\u4ef6\u9519\u8bef", e, 0);
		}
	}

	/**
	 * 备份数据
	 * 
	 * @param backupPath
	 * @throws JException 
	 */
	private void doBackupProjectData(String backupPath) throws JException {
		// Database files and scripts go first, then upload and SVN data with all=true, all under
		// the same dataBackup directory.
		doBackupDb(backupPath + "/" + UPDATE_DATA_BACKUP_DIR);
		doBackupFileData(backupPath + "/" + UPDATE_DATA_BACKUP_DIR,true);
	}

	/**
	 * 备份项目
	 * 
	 * @param backupPath
	 * @throws JException 
	 */
	@Override
	public void doBackupProject(String backupPath) throws JException {
		// A directory that already holds projectBackup or dataBackup is refused, so the new copy
		// is never merged into an older backup.
		boolean	hasBackupFile = checkBackupFile(backupPath);
		if(hasBackupFile) throw new JException("\u6b64\u76ee\u5f55\u4e0b\u5b58\u5728\u5907\u4efd\u6587\u4ef6,\u8bf7\u53e6\u9009\u4e00\u4e2a\u76ee\u5f55", 2);
		doBackupProjectFile(backupPath);
		doBackupProjectData(backupPath);
	}

	/**
	 * 复制整个文件夹内容
	 * 
	 * @param sourceDir
	 *            String 原文件路径
	 * @param targetDir
	 *            String 复制后路径
	 */
	private void copyDirectory(String sourceDir, String targetDir) throws IOException {
		File targetfile = new File(targetDir);
		// Repeats mkdirs until the directory exists.
		while(!targetfile.exists()) {
			targetfile.mkdirs();// 如果文件夹不存在则创建
		}
		File source = new File(sourceDir);
		File[] files = source.listFiles();
		// An empty or unlistable source copies nothing, but the target directory has already been
		// created.
		if(BlankUtil.isBlank(files))
			return;
		for (File file : files) {
			if (file.isDirectory()) {// 如果是子文件夹
				// Merges into the target: same-named files are overwritten and extra target files
				// are left in place.
				copyDirectory(file.getAbsolutePath(), targetDir + "/" + file.getName());
			} else {
				copyFile(file, new File(targetDir, file.getName()));
			}
		}
	}

	/**
	 * 复制文件
	 * 
	 * @param sourceFile
	 * @param targetFile
	 */
	private void copyFile(File sourceFile, File targetFile) throws IOException {
		InputStream input = null;
		BufferedInputStream inputBuff = null;
		OutputStream output = null;
		BufferedOutputStream outputBuff = null;
		try {
			// An existing target is deleted first; if the delete fails and the file is read-only,
			// it is made writable so the FileOutputStream below can open it.
			if(targetFile.exists()){
				if(!targetFile.delete()&&!targetFile.canWrite()){//无法删除时设置可写
					targetFile.setWritable(true);
				}
			}else{
				// A new target gets its parent directories created so the output stream can be
				// opened.
				if(!targetFile.getParentFile().exists())
					targetFile.getParentFile().mkdirs();
			}		
			input = new FileInputStream(sourceFile);
			inputBuff = new BufferedInputStream(input);
			output = new FileOutputStream(targetFile);
			outputBuff = new BufferedOutputStream(output);
			// 5 KB copy buffer.
			byte[] buff = new byte[1024 * 5];
			int length = 0;
			while ((length = inputBuff.read(buff)) != -1) {
				outputBuff.write(buff, 0, length);
			}

			outputBuff.flush();

			inputBuff.close();
			input.close();
			outputBuff.close();
			output.close();
		
		} catch (IOException e) {
			throw e;
		} finally {
			// Repeats the closes so the streams are also closed when the copy throws.
			if (outputBuff != null)
				outputBuff.close();
			if (output != null)
				output.close();
			if (inputBuff != null)
				inputBuff.close();
			if (input != null)
				input.close();
		}

	}
	
	/**
	 * 还原项目程序
	 * 
	 * @param source
	 * @throws JException 
	 */
	@Override
	public void doRollbackProject(String source) throws JException {
		// At least one of projectBackup or dataBackup must exist; the project is restored before
		// the data.
		boolean	hasBackupFile = checkBackupFile(source);
		if(!hasBackupFile) throw new JException("\u6240\u9009\u76ee\u5f55\u4e2d\u6ca1\u6709\u5907\u4efd\u6587\u4ef6!\u8bf7\u91cd\u65b0\u9009\u62e9", 2);
		doRobackProjectFile(source + "/" + UPDATE_PROJECT_BACKUP_DIR);
		doRollbackProjectData(source + "/" + UPDATE_DATA_BACKUP_DIR);
	}

	@Override
	public boolean checkBackupFile(String source) {
		File dir=new File(source);
		if(!dir.exists()||!dir.isDirectory()) return false;
		File[] dirs=dir.listFiles(new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				if(pathname.isDirectory()&&(UPDATE_PROJECT_BACKUP_DIR.equals(pathname.getName())
						||UPDATE_DATA_BACKUP_DIR.equals(pathname.getName())))
					return true;
				return false;
			}
		});
		// True if either subdirectory is present, so a backup holding only one of them is still
		// accepted.
		if(dirs.length>0){
			return true;
		}
		return false;
	}

	/**
	 * 还原项目
	 * 
	 * @param source
	 * @throws JException 
	 */
	private void doRobackProjectFile(String source) throws JException {
		// Parks the current config.properties and license.lic in a temp directory, wipes the
		// project, copies the backup in and then puts both files back, so the restored program
		// keeps the current settings and license.
		try {
			String tempPatchDir = System.getProperty("java.io.tmpdir")+"/patch"+System.currentTimeMillis();
			File sourceProperty=new File(rollbackProjectPath+"/"+CLASSES_PATH,PROPERTIES_NAME);
			// Fails before anything is deleted if the live config.properties is missing; a missing
			// license makes copyFile throw, which is wrapped in a JException.
			if(!sourceProperty.exists()) throw new JException("\u6e90\u7a0b\u5e8f\u7f3a\u5c11\u8d44\u6e90\u6587\u4ef6", 2);
			File targetFile=new File(tempPatchDir,PROPERTIES_NAME);
			copyFile(sourceProperty, targetFile);
			File sourceLicenseFile=new File(rollbackProjectPath+"/"+CLASSES_PATH,LICENSE_NAME);
			File targetLicenseFile=new File(tempPatchDir,LICENSE_NAME);
			copyFile(sourceLicenseFile, targetLicenseFile);
			clearDir(rollbackProjectPath);
			copyDirectory(source, rollbackProjectPath);
			copyFile(targetFile, sourceProperty);
			copyFile(targetLicenseFile, sourceLicenseFile);
			clearDir(tempPatchDir);
		} catch (IOException e) {
			throw new JException("\u8fd8\u539f\u7a0b\u5e8f\u9519\u8bef", e, 0);
		}
	}

	/**
	 * 删除指定目录及其子文件
	 * 
	 * @param dirPath
	 */
	private void clearDir(String dirPath) {
		File directory=new File(dirPath);
		clearDir(directory);
	}

	/**
	 * 删除指定目录及其子文件
	 * 
	 * @param dir
	 */
	private void clearDir(File dir) {
		// Deletes the directory itself as well as its contents; a missing path or a plain file is
		// left alone, and failed deletes are ignored.
		if(!dir.exists()||!dir.isDirectory()) return ;
		File[] fileList = dir.listFiles();
		for (int i = 0; i < fileList.length; i++) {
			if (fileList[i].isDirectory())
				clearDir(fileList[i].getPath()); //如果是目录递归调用，清空子目录
			try {
				fileList[i].delete();
			} catch (Exception e) {
			}
		}
		dir.delete();//清空完毕删除父目录
	}

	/**
	 * Same location as CLASSES_PATH plus PROPERTIES_NAME, built from config rather than
	 * rollbackProjectPath.
	 */
	private String getPropertiesPath() {
		return config.getProjectPath() + "/" + "WEB-INF/classes" + "/" + "config.properties";
	}

	/**
	 * A missing or unreadable file becomes a JException.
	 */
	private Properties loadProperties() throws JException {
		String propertyPath = getPropertiesPath();
		Properties prop = new Properties();
		try {
			InputStream is = new FileInputStream(propertyPath);
			prop.load(is);
		} catch (IOException e) {
			throw new JException("\u8bfb\u53d6\u9879\u76ee\u8d44\u6e90\u6587\u4ef6\u5931\u8d25", e, 0);
		}
		return prop;
	}

	/**
	 * 备份数据文件
	 * 
	 * @param backupPath
	 * @param all
	 * @throws JException 
	 */
	private void doBackupFileData(String backupPath,boolean all) throws JException {
		Properties prop = loadProperties();
		String svnRealPath = prop.getProperty(KEY_SVN_REAL_DIR);
		String svnAccessFile = prop.getProperty(KEY_SVN_ACCESSFILE_FILE);
		String uploadPath = prop.getProperty(KEY_UPLOAD_BACKUP_DIR);
		String backup = null;
		if (all) {
			// For example, key "C:/data" copies "C:/data/upload" to "<backupPath>/upload"; a blank
			// key copies "<project>/upload".
			backup = backupPath + "/" + UPLOAD_DIR;
			if(BlankUtil.isBlank(uploadPath)){
				uploadPath=config.getProjectPath()+"/"+UPLOAD_DIR;
			}else{
				uploadPath+="/upload";
			}				
			try {
				
				copyDirectory(uploadPath, backup);
			} catch (IOException e) {
				throw new JException("\u5907\u4efd\u4e0a\u4f20\u76ee\u5f55\u5931\u8d25", e, 0);
			}

			if (svnRealPath != null) {
				backup = backupPath + "/" + SVN_REAL_DIR;
				try {
					copyDirectory(svnRealPath, backup);
				} catch (IOException e) {
					throw new JException("\u5907\u4efdsvn\u6570\u636e\u76ee\u5f55\u5931\u8d25", e, 0);
				}
			}

			if (svnAccessFile != null) {		
				try {
					// Saved as "<backupPath>/CONF/accessfile" whatever the original file is
					// called.
					copyFile(new File(svnAccessFile), new File(backupPath, SVN_ACCESSFILE_FILE));
				} catch (IOException e) {
					throw new JException("\u5907\u4efdsvn\u8bbf\u95ee\u6743\u9650\u6587\u4ef6\u5931\u8d25", e, 0);
				}
			}
		} else {
			// With no upload key, the default "<project>/upload" is always inside the project, so
			// it is saved.
			if (BlankUtil.isBlank(uploadPath)) {
				try {
					backup = backupPath + "/" + UPLOAD_DIR;
					String source =config.getProjectPath()+"/"+UPLOAD_DIR;
					copyDirectory(source, backup);
				} catch (IOException e) {
					throw new JException("\u5907\u4efd\u4e0a\u4f20\u76ee\u5f55\u5931\u8d25", e, 0);
				}
			}else if(uploadPath.indexOf(config.getProjectPath())!=-1){//上传目录在项目目录内
				try {
					backup = backupPath + "/"+ UPLOAD_DIR;
					copyDirectory(uploadPath+"/"+UPLOAD_DIR, backup);
				} catch (IOException e) {
					throw new JException("\u5907\u4efd\u4e0a\u4f20\u76ee\u5f55\u5931\u8d25", e, 0);
				} 
			}

			// SVN data outside the project path is skipped, because clearing the project does not
			// touch it.
			if (svnRealPath != null&&svnRealPath.indexOf(config.getProjectPath())!=-1) {
				backup = backupPath + "/" + SVN_REAL_DIR;
				try {
					copyDirectory(svnRealPath, backup);
				} catch (IOException e) {
					throw new JException("\u5907\u4efdsvn\u6570\u636e\u76ee\u5f55\u5931\u8d25", e, 0);
				}
			}

			if (svnAccessFile != null&&svnAccessFile.indexOf(config.getProjectPath())!=-1) {	
				try {
					copyFile(new File(svnAccessFile), new File(backupPath, SVN_ACCESSFILE_FILE));
				} catch (IOException e) {
					throw new JException("\u5907\u4efdsvn\u8bbf\u95ee\u6743\u9650\u6587\u4ef6\u5931\u8d25", e, 0);
				}
			}
		}

	}

	/**
	 * Set by init to "<db install path>/data".
	 */
	private String robackDbPath; // 数据库文件路径

	/**
	 * 备份数据库
	 * 
	 * @param backupPath
	 * @throws JException 
	 */
	private void doBackupDb(String backupPath) throws JException {

		// 备份过程,打开数据库,执行数据库导出操作,然后关闭数据库,执行文件夹拷贝操作

		startService(config.getDbService());
		// 调用导出数据库函数和导出函数与存储过程
		ExecuteSql exeSql = new ExecuteSql(this);
		String targetScriptDir=backupPath+"/" + DB_BACKUP_SCRIPT_DIR;
		try {
			exeSql.doBackupDbProAndFunc(targetScriptDir);

			stopService(config.getDbService());
			// 执行文件拷贝操作
			File targetDir = new File(backupPath, DB_BACKUP_DATA_DIR);
			targetDir.mkdirs();
			// 拷贝数据文件
			File sourceFile = new File(robackDbPath, DB_DATA_FILE_NAME);
			File targetFile = new File(targetDir, DB_DATA_FILE_NAME);
			copyFile(sourceFile, targetFile);

			// 拷贝数据日志文件
			File dataFolder = new File(robackDbPath);

			// Copies every file whose name starts with the log prefix, for example ib_logfile0 and
			// ib_logfile1.
			for (File logFile : dataFolder.listFiles(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String name) {
					if (name.startsWith(DB_LOG_FILE_NAME))
						return true;
					return false;
				}

			})) {
				File targetLogFile = new File(targetDir, logFile.getName());
				copyFile(logFile, targetLogFile);
			}

			// 拷贝数据库目录文件
			String sourceDbObjectDir=robackDbPath+"/"+config.getDbName();
			String targetDbObjectDir=targetDir+"/"+config.getDbName();		
			copyDirectory(sourceDbObjectDir, targetDbObjectDir);	
		} catch (IOException e) {
			throw new JException("\u5907\u4efd\u6570\u636e\u5e93\u811a\u672c\u9519\u8bef", e, 0);
		}
	}

	/**
	 * 还原数据
	 * 
	 * @param backupPath
	 * @throws JException 
	 */
	private void doRollbackProjectData(String backupPath) throws JException {
		// The database is restored before the upload and SVN data.
		doRollbackDb(backupPath);
		doRollbackFileData(backupPath);
	}

	/**
	 * 还原数据文件
	 * 
	 * @param backupPath
	 * @throws JException 
	 */
	private void doRollbackFileData(String backupPath) throws JException {
		// Each item is restored only when its backup entry exists; the SVN directory and access
		// file also need a non-blank key. The SVN and upload targets are cleared before copying,
		// and the access file is overwritten.
		Properties prop = loadProperties();
		String svnRealPath = prop.getProperty(KEY_SVN_REAL_DIR);
		String svnAccessFile = prop.getProperty(KEY_SVN_ACCESSFILE_FILE);	
		String uploadPath = prop.getProperty(KEY_UPLOAD_BACKUP_DIR);	
		File backup = null;
		if (!BlankUtil.isBlank(svnRealPath)) {
			backup = new File(backupPath + "/" + SVN_REAL_DIR);
			if (backup.exists() && backup.isDirectory()) {
				try {
					clearDir(svnRealPath);
					copyDirectory(backup.getAbsolutePath(), svnRealPath);
				} catch (IOException e) {
					throw new JException("\u8fd8\u539fsvn\u6570\u636e\u76ee\u5f55\u5931\u8d25", e, 0);
				}
			}
		}

		if (!BlankUtil.isBlank(svnAccessFile)) {
			backup = new File(backupPath + "/" + SVN_ACCESSFILE_FILE);
			if (backup.exists() && backup.isFile()) {
				try {
					copyFile(backup, new File(svnAccessFile));
				} catch (IOException e) {
					throw new JException("\u8fd8\u539fsvn\u8bbf\u95ee\u6743\u9650\u6587\u4ef6\u5931\u8d25", e, 0);
				}
			}
		}
		
		backup = new File(backupPath + "/" + UPLOAD_DIR);
		if (backup.exists() && backup.isDirectory()) {
			try {
				String target=uploadPath;
				if(BlankUtil.isBlank(target)){
					target=config.getProjectPath()+"/"+UPLOAD_DIR;
				}else{
					target+="/upload";
				}
				clearDir(target);			
				copyDirectory(backup.getAbsolutePath(),target);
			} catch (IOException e) {
				throw new JException("\u8fd8\u539f\u4e0a\u4f20\u76ee\u5f55\u5931\u8d25", e, 0);
			}
		}
	}

	/**
	 * 还原数据库
	 * 
	 * @param backupPath
	 * @throws JException 
	 */
	private void doRollbackDb(String backupPath) throws JException {
		
		// Only the dbName directory is cleared; copying all of dataFiles into the data path then
		// overwrites the shared data and log files as well.
		boolean serviceStatus = checkServiceStatus(config.getServiceNames(true));
		if (serviceStatus) {
			stopService(config.getServiceNames(true));
		}
		
		String dataFiles=backupPath+"/"+DB_BACKUP_DATA_DIR;			
		try {
			clearDir(robackDbPath+"/"+config.getDbName());
			copyDirectory(dataFiles,robackDbPath);
		} catch (IOException e) {
			throw new JException("\u8fd8\u539f\u6570\u636e\u5e93\u9519\u8bef", e, 0);
		}

		// startService never returns false, so the script runs whenever the file exists. For
		// example, dbName "app" gives "<backupPath>/dbScript/app.sql".
		if (startService(config.getServiceNames(false))) {
			String script = backupPath + "/" + DB_BACKUP_SCRIPT_DIR + "/" + config.getDbName() + "."
					+ "sql";
			executeScript(script);
		}
	}

	/**
	 * Returns false, without error, when the script file is missing.
	 */
	private boolean executeScript(String scriptPath) throws JException{
		File scriptFile = new File(scriptPath);
		if (scriptFile.exists() && scriptFile.isFile()) {
			ExecuteSql execute = new ExecuteSql(this);
			execute.doRunScript(scriptPath);
			return true;
		}
		return false;
	}

	/**
	 * 停止指定服务
	 * 
	 * @return
	 * @throws JException 
	 */
	private boolean stopService(String[] serviceNames) throws JException {
		// Runs "net stop <name>" for each service in order and waits for each; the exit code is
		// not checked, so it returns true unless exec or waitFor throws.
		Runtime runtime = Runtime.getRuntime();
		String command = "cmd /c net stop ";
		for (String serviceName : serviceNames) {
			String executeCommand = command + serviceName;
			try {
				Process process = runtime.exec(executeCommand);
				process.waitFor(); // 此处等待,直到程序执行完毕
			} catch (Exception e) {
				throw new JException("\u505c\u6b62\u670d\u52a1\u9519\u8bef", e, 0);
			}
		}
		return true;
	}

	private boolean stopService(String serviceName) throws JException {
		return stopService(new String[] {serviceName});
	}

	/**
	 * Stops the names from getServiceNames(true), while the public startService starts those from
	 * getServiceNames(false).
	 */
	@Override
	public boolean stopService() throws JException {
		return stopService(config.getServiceNames(true));
	}

	/**
	 * 启动指定服务
	 * 
	 * @return
	 * @throws JException 
	 */
	private boolean startService(String[] serviceNames) throws JException {
		// Same as stopService, but with "net start"; it returns true unless a command cannot be
		// run or waited for.
		Runtime runtime = Runtime.getRuntime();
		String command = "cmd /c net start ";
		for (String serviceName : serviceNames) {
			String executeCommand = command + serviceName;
			try {
				Process process = runtime.exec(executeCommand);
				process.waitFor();
			} catch (Exception e) {
				throw new JException("\u542f\u52a8\u670d\u52a1\u9519\u8bef", e, 0);
			}
		}
		return true;
	}

	private boolean startService(String serviceName) throws JException {
		return startService(new String[] {serviceName});
	}

	@Override
	public boolean startService() throws JException {
		return startService(config.getServiceNames(false));
	}

	/**
	 * 检查服务状态
	 * 
	 * @return
	 */
	@Override
	public Map<String, Boolean> checkServiceStatus() {
		// Every configured name starts as false and becomes true when a line of "net start" output
		// equals it after trimming, ignoring case. On an IOException, the map is returned with
		// whatever was found so far.
		String[] serviceNames = config.getServiceNames(false);
		Map<String, Boolean> serviceStatus = new HashMap<String, Boolean>(serviceNames.length);
		for (String serviceName : serviceNames) {
			serviceStatus.put(serviceName, false);
		}

		String command = "cmd /c net start";
		Runtime runtime = Runtime.getRuntime();
		Process process;
		InputStream input = null;
		InputStreamReader reader = null;
		BufferedReader bufferReader = null;

		try {
			process = runtime.exec(command);
			input = process.getInputStream();
			reader = new InputStreamReader(input);
			bufferReader = new BufferedReader(reader);
			String inStr;
			while ((inStr = bufferReader.readLine()) != null) {
				for (String serviceName : serviceNames) {
					if (inStr.trim().equalsIgnoreCase(serviceName.trim())) {
						serviceStatus.put(serviceName, true);
					}
				}
			}

			if (bufferReader != null) {
				bufferReader.close();
			}
			if (reader != null) {
				reader.close();
			}
			if (input != null) {
				input.close();
			}

		} catch (IOException e) {

		} finally {
			try {
				if (bufferReader != null) {
					bufferReader.close();
				}
				if (reader != null) {
					reader.close();
				}
				if (input != null) {
					input.close();
				}
			} catch (IOException e) {
			}

		}

		return serviceStatus;
	}

	/**
	 * 检查服务状态
	 * 
	 * @return
	 */
	private boolean checkServiceStatus(String[] serviceNames) {

		// Returns true as soon as any one of the names is listed as running; it returns false when
		// none is found or the command fails with an IOException.
		String command = "cmd /c net start";
		Runtime runtime = Runtime.getRuntime();
		Process process;
		InputStream input = null;
		InputStreamReader reader = null;
		BufferedReader bufferReader = null;

		try {
			process = runtime.exec(command);
			input = process.getInputStream();
			reader = new InputStreamReader(input);
			bufferReader = new BufferedReader(reader);
			String inStr;
			boolean status = false;
			while ((inStr = bufferReader.readLine()) != null) {
				for (String serviceName : serviceNames) {
					if (inStr.trim().equalsIgnoreCase(serviceName.trim())) {
						status = true;
						break;
					}
				}
				if (status)
					break;
			}

			if (bufferReader != null) {
				bufferReader.close();
			}
			if (reader != null) {
				reader.close();
			}
			if (input != null) {
				input.close();
			}
			return status;
		} catch (IOException e) {

		} finally {
			try {
				if (bufferReader != null) {
					bufferReader.close();
				}
				if (reader != null) {
					reader.close();
				}
				if (input != null) {
					input.close();
				}
			} catch (IOException e) {
			}
		}
		
		return false;
	}

	/**
	 * 获取备份项目路径
	 * 
	 * @return
	 */
	public String getBackupProjectPath() {
		return this.backupProjectPath;
	}

	/**
	 * 获取还原项目路径
	 * 
	 * @return
	 */
	public String getRobackProjectPath() {
		return this.rollbackProjectPath;
	}

	/**
	 * 获取数据库脚本文件后缀名
	 * 
	 * @return
	 */
	public String getDBScriptSuffix() {
		return DB_SCRIPT_SUFFIX;
	}

	/**
	 * 注册许可证
	 * 
	 * @param licensePath
	 * @throws JException 
	 */
	@Override
	public void setLicense(String licensePath) throws JException {
		// Copies the given file over license.lic in the project's classes directory; a missing
		// path or a directory is rejected.
		File licenseFile=new File(licensePath);
		if(!licenseFile.exists()||!licenseFile.isFile())
				throw new JException("\u672a\u627e\u5230\u8bb8\u53ef\u8bc1", 2);
		try {
			copyFile(licenseFile, new File(config.getProjectPath()+"/"+CLASSES_PATH,LICENSE_NAME));
		} catch (IOException e) {
			throw new JException("\u6ce8\u518c\u8bb8\u53ef\u8bc1\u5931\u8d25", e, 0);
		}
	}
	/**
	 * 清空项目备份文件
	 * @param path
	 */
	@Override
	public void clearProjectBackup(String path){
		// Deletes only the projectBackup and dataBackup subdirectories; other contents and the
		// directory itself stay.
		File dir=new File(path);
		if(!dir.exists()||!dir.isDirectory()) return;
		File[] dirs=dir.listFiles(new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				if(pathname.isDirectory()&&(UPDATE_PROJECT_BACKUP_DIR.equals(pathname.getName())
						||UPDATE_DATA_BACKUP_DIR.equals(pathname.getName())))
					return true;
				return false;
			}
		});
		if(BlankUtil.isBlank(dirs)) return;
		for(File file:dirs){
			clearDir(file);
		}
	}

	@Override
	public void viewHomePage() {
		try {
			// The page is opened with "cmd /c start"; failures are only printed.
			Runtime.getRuntime().exec("cmd /c start "+config.getHomePage());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void viewHelpPage() {
		try {
			// Opens "/help/index.html" under the home page address.
			Runtime.getRuntime().exec("cmd /c start "+config.getHomePage()+"/help/index.html");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
