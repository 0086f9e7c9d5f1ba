/*
 * Updates, backs up and rolls back an installed web application and its database on Windows by
 * copying directory trees, running cmd and net commands, and executing SQL scripts. doUpdate saves
 * data first, either through a full backup or by saving only the data that lies inside the
 * install. It then unzips the patch into the temp directory, carries the installed
 * config.properties and license.lic into the patch, wipes the install, copies the patch in,
 * restores the saved data and runs the update script. doBackupProject writes projectBackup and
 * dataBackup folders under a chosen path, and doRollbackProject reads the same layout back. Every
 * path comes from the Config passed to setConfig, so setConfig must run before any other call.
 * Services are started and stopped with net start and net stop, and a service counts as running
 * when its name appears in the net start listing.
 */
package com.torleto.projectupdate.update;

import com.torleto.projectupdate.config.AutoBackupConfig;
import com.torleto.projectupdate.config.Config;
import com.torleto.projectupdate.config.OperationText;
import com.torleto.projectupdate.exception.JException;
import com.torleto.projectupdate.sqlupdate.ExecuteSql;
import com.torleto.utils.ApacheZipTool;
import com.torleto.utils.BlankUtil;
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
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Backup layout shared by backup and rollback: <path>/projectBackup holds a copy of the install.
 * <path>/dataBackup holds upload, SVN, CONF/accessfile, dbScript with one <db>.sql per database,
 * and dataFiles with the raw database files.
 */
public class OperationImpl implements Operation{
    /**
     * Set by doBackupProjectFile to the projectBackup folder of the last project backup; it stays
     * null until one runs.
     */
    private String backupProjectPath;
    /**
     * The installed project directory taken from Config; doUpdate and doRobackProjectFile wipe it
     * and refill it.
     */
    private String rollbackProjectPath;
    /**
     * The database data directory, <dbInstallPath>/data, which holds the shared data file, the log
     * files and one folder per database.
     */
    private String robackDbPath;
    private Config config;

    /**
     * 数据库日志文件
     */
    private static final String DB_LOG_FILE_NAME = "ib_logfile";
    /**
     * 数据库数据文件
     */
    private static final String DB_DATA_FILE_NAME = "ibdata1";
    /**
     * 数据库备份数据目录
     */
    public static final String DB_BACKUP_DATA_DIR = "dataFiles";
    /**
     * 数据库备份脚本目录
     */
    public static final String DB_BACKUP_SCRIPT_DIR = "dbScript";
    /**
     * Each constant name equals the name of a subfolder written into dataBackup, so
     * updateRollbackFileData can map a backed-up entry to its type with valueOf. key is the
     * config.properties key that holds the live location, dir selects tree copy or single-file
     * copy, and value is the relative path used for file entries.
     */
    enum DataFileName {
        upload("file.uploadPath",UPLOAD_BACKUP_DIR,true),
        SVN("svn.realPath", SVN_REAL_DIR,true),
        TEMP("svn.tempPath",SVN_TEMP_DIR,true),
        /**
         * The access file is backed up at CONF/accessfile, so the listed backup entry is the
         * directory CONF, and value turns it back into that file.
         */
        CONF("svn.accessFile",SVN_ACCESSFILE_FILE,false);
        private String value;
        private String key;
        private boolean dir;
        DataFileName(String key,String value,boolean dir){
            this.key = key;
            this.value = value;
            this.dir = dir;
        }
        public boolean isDir(){
            return dir;
        }
        public String getKey() {
            return key;
        }
        public String getValue() {
            return value;
        }
    };
    /**
     * 上传附件实际存放目录
     */
    private static String UPLOAD_BACKUP_DIR = null;
    /**
     * Appended to the configured upload path, or to the project path when none is set, to get the
     * real upload folder; it is also the folder name used for the upload copy in a backup.
     */
    private static final String UPLOAD_DIR = "upload";
    /**
     * 备份项目文件目录
     */
    public static final String UPDATE_PROJECT_BACKUP_DIR = "projectBackup";
    /**
     * 备份数据文件目录
     */
    public static final String UPDATE_DATA_BACKUP_DIR = "dataBackup";
    /**
     * 备份svn文件目录
     */
    public static final String SVN_REAL_DIR = "SVN";
    /**
     * 备份临时文件目录
     */
    public static final String SVN_TEMP_DIR = "TEMP";
    /**
     * 备份权限文件
     */
    public static final String SVN_ACCESSFILE_FILE = "CONF/accessfile";
    /**
     * 项目classes目录（提供相对路径）
     */
    private static final String CLASSES_PATH = "WEB-INF/classes";
    /**
     * Site-specific files under WEB-INF/classes; update and rollback save and restore them so that
     * they survive the replacement of the program files.
     */
    private static final String PROPERTIES_NAME = "config.properties";
    private static final String LICENSE_NAME = "license.lic";
    private static final String LDAP_NAME = "ldap.properties";
    /**
     * 上传目录key
     */
    private static final String KEY_UPLOAD_BACKUP_DIR = "file.uploadPath";
    /**
     * svn数据目录key
     */
    private static final String KEY_SVN_REAL_DIR = "svn.realPath";
    /**
     * svn暂存目录key
     */
    private static final String KEY_SVN_TEMP_DIR = "svn.tempPath";
    /**
     * svn权限文件key
     */
    private static final String KEY_SVN_ACCESSFILE_FILE = "svn.accessFile";
    
    /**
     * Extension of the per-database scripts that doRollbackDb looks for in dbScript, for example
     * <dbName>.sql.
     */
    private static final String DB_SCRIPT_SUFFIX = "sql";

    /**
     * Stores the Config and derives the working paths; it must be called before any operation when
     * the no-argument constructor was used.
     */
    public void setConfig(Config config) {
        this.config = config;
        // UPLOAD_BACKUP_DIR is static and shared by every instance; once it is set non-null, later
        // Configs leave it unchanged.
        if(UPLOAD_BACKUP_DIR==null){
            synchronized(this){
                if(UPLOAD_BACKUP_DIR==null){
                    UPLOAD_BACKUP_DIR = config.getDataFileDir();
                }
            }
        }
        // init reads project and database paths from config, so it must come after the assignment
        // above.
        init();
    }

    public Config getConfig() {
        return config;
    }

    /**
     * Leaves config and the derived paths null until setConfig is called.
     */
    public OperationImpl() {
    }

    public OperationImpl(Config config) {
        this.setConfig(config);
    }

    /**
     * Caches the install path and the data directory; a later setConfig recomputes both.
     */
    private void init() {
        this.rollbackProjectPath = config.getProjectPath();
        this.robackDbPath = config.getDbInstallPath()+"/"+"data";
    }

    /**
     *
     * @param patchPath 补丁包路径
     * @param toUnzipPath 解压到哪个目录
     * @throws IOException
     */
    public void doUnZip(String patchPath,String toUnzipPath) throws IOException{
        // Does nothing when patchPath is missing or is a directory, in which case the target
        // folder is neither created nor filled. mkdirs creates any missing parent folders before
        // extraction.
        File patch = new File(patchPath);
        if(patch.exists() && patch.isFile()){
            File tempDir = new File(toUnzipPath);
            tempDir.mkdirs();
            ApacheZipTool.unZip(patch.getAbsolutePath(), tempDir.getAbsolutePath());
        }
    }

    /**
     * 覆盖更新
     * @param patchPath 补丁包路径
     * @param isBackup 是否备份
     * @param backupPath 备份目录
     * @param operationText
     * @throws JException
     */
    @Override
    public void doUpdate(String patchPath,boolean isBackup,String backupPath,OperationText operationText) throws JException {
        String fileDataPath = null;
        // A full backup has already copied all data into <backupPath>/dataBackup, so that same
        // folder feeds the restore step further down.
        if(isBackup){//打包补丁前备份
            doBackupProject(backupPath, operationText);
            fileDataPath = backupPath+"/"+UPDATE_DATA_BACKUP_DIR;
        }else{//不备份更新，则只备份数据文件
            // Without a backup, only data lying inside the project is saved, into a time-named
            // folder under the JVM temp directory, because clearDir below would delete it; data
            // stored elsewhere is untouched by the update.
            fileDataPath = System.getProperty("java.io.tmpdir")+"/"+System.currentTimeMillis();
            doBackupFileData(fileDataPath,false, operationText);
        }
        // A time-stamped name gives each run its own unpack folder under the JVM temp directory.
        String tempPatchDir = System.getProperty("java.io.tmpdir")+"/"+"patch"+System.currentTimeMillis();
        try {
            operationText.set("\u6b63\u5728\u89e3\u538b\u6587\u4ef6");
            doUnZip(patchPath,tempPatchDir);
        } catch (IOException e) {
            throw new JException("\u89e3\u538b\u7f29\u8865\u4e01\u5305\u9519\u8bef",e,0);
        }
        // copyProperties must run while the old install still exists. It reads config.properties
        // and license.lic from the install, places them in the patch's classes folder and returns
        // the copied config.properties for the restore step.
        File propertyFile = null;
        try {
            operationText.set("\u6b63\u5728\u5907\u4efd\u914d\u7f6e\u6587\u4ef6");
            propertyFile = copyProperties(tempPatchDir);
        } catch (IOException e) {
            throw new JException("\u5907\u4efd\u914d\u7f6e\u6587\u4ef6\u9519\u8bef",e,0);
        }
        operationText.set("\u6b63\u5728\u6e05\u7406\u6e90\u6587\u4ef6");
        // Removes the whole install, including the project directory itself; from here on,
        // anything not saved above is gone.
        clearDir(rollbackProjectPath, operationText);
        File tempFile;
        try {
            tempFile = new File(tempPatchDir);
            File[] files = tempFile.listFiles();
            // A zip whose contents sit in one top-level folder unpacks to a single entry, so the
            // copy starts inside that folder. For example, patch/app/WEB-INF puts WEB-INF directly
            // under the project path, not under an app subfolder.
            if(files.length==1){
                tempFile = files[0];
            }
            operationText.set("\u6b63\u5728\u66f4\u65b0\u7a0b\u5e8f\u6587\u4ef6");
            copyDirectory(tempFile.getAbsolutePath(),rollbackProjectPath, operationText);
        } catch (IOException e) {
            throw new JException("\u66f4\u65b0\u7a0b\u5e8f\u9519\u8bef",e,0);
        }
        try {
            operationText.set("\u6b63\u5728\u9644\u4ef6\u6587\u4ef6");
            // Puts the saved data at the locations named in the carried-over config.properties,
            // then deletes the unpacked patch.
            updateRollbackFileData(propertyFile, fileDataPath, operationText);
            clearDir(tempPatchDir, operationText);
        } catch (IOException e) {
            throw new JException("\u66f4\u65b0\u7a0b\u5e8f\u9519\u8bef",e,0);
        }
        try {
            operationText.set("\u6b63\u5728\u66f4\u65b0\u6570\u636e\u5e93");
            // The database service is started only to run the script and is stopped again
            // afterwards; a failure in any of the three steps becomes a single JException.
            this.startService(config.getDbService(), operationText);
            // The script path resolves inside the freshly copied program files, so the script that
            // runs is the one shipped with the patch; a missing file is skipped without error.
            runUpdateScript(rollbackProjectPath+"/"+config.getScriptPath());
            this.stopService(config.getDbService(), operationText);
        } catch (Exception e) {
            throw new JException("\u66f4\u65b0\u6570\u636e\u5e93\u9519\u8bef",e,0);
        }
    }

    /**
     * Reads target locations from the given properties file and copies each recognised entry of
     * sourceDir back to its live place. Directory types are merged into their targets, and the
     * access file is copied as a single file.
     */
    private void updateRollbackFileData(File propertyFile,String sourceDir,OperationText operationText) throws IOException{
        Properties prop = new Properties();
        InputStream is = new FileInputStream(propertyFile);
        prop.load(is);
        is.close();
        File source = new File(sourceDir);
        // Returns quietly when nothing was saved, for example when no data lay inside the project
        // during an update without a backup.
        if(!source.exists() || !source.isDirectory()){
            return;
        }
        File[] subFiles = source.listFiles();
        if(BlankUtil.isBlank(subFiles)){
            return;
        }
        DataFileName type = null;
        for(File file:subFiles){
            try {
                // Only entries whose names equal a constant exactly (upload, SVN, TEMP, CONF) are
                // restored. Any other name, such as dbScript or dataFiles, makes valueOf throw,
                // and that entry is skipped.
                type = DataFileName.valueOf(file.getName());
            } catch (Exception e) {
                continue;
            }
            if(type.isDir()){
                String target = prop.getProperty(type.getKey());
                // Only upload gets the upload folder name appended, with <projectPath>/upload as
                // the fallback when the key is unset; SVN and TEMP are copied to the configured
                // path as it stands.
                if(type == DataFileName.upload){
                    if(BlankUtil.isBlank(target)){
                        target = config.getProjectPath()+"/"+UPLOAD_DIR;
                    }else{
                        target +="/"+UPLOAD_DIR;
                    }
                }
                copyDirectory(file.getAbsolutePath(),target, operationText);
            }else{
                // For the file entry, the configured path is the target, falling back to
                // <projectPath>/CONF/accessfile when the key is blank.
                String target = prop.getProperty(type.getKey());
                if(BlankUtil.isBlank(target)){
                    target = config.getProjectPath()+"/"+type.getValue();
                }
                if(file.isDirectory()){
                    file = new File(source,type.getValue());
                }
                copyFile(file, new File(target));
            }
        }
    }
    /**
     * Runs the patch's update script through UpdateDB with the database connection from Config; it
     * returns without doing anything when scriptPath is not an existing file.
     */
    private void runUpdateScript(String scriptPath){
        File scriptFile = new File(scriptPath);
        if(!scriptFile.exists() || !scriptFile.isFile()){
            return;
        }
        UpdateDB updater = new UpdateDB();
        updater.setDriver(config.getDbDriver());
        updater.setUrl(config.getDbUrl());
        updater.setUserid(config.getDbUserId());
        updater.setPassword(config.getDbPassword());
        // UpdateDB is given the migration_record table: a query reading its task column and an
        // insert that stamps a task with now(), along with the script path and the format flag.
        updater.setInserttask("insert into migration_record(task,running_time) values(?,now())");
        updater.setQuerytasks("select task from migration_record");
        updater.setQueryField("task");
        updater.setSrc(scriptPath);
        updater.setKeepFormat(true);
        updater.execute();
    }

    /**
     * Copies the install's config.properties and license.lic into the patch's classes folder so
     * that the new program keeps the current settings and licence. It returns the copied
     * config.properties.
     */
    private File copyProperties(String path) throws IOException,JException{
        File sourceProperty = new File(rollbackProjectPath+"/"+CLASSES_PATH, PROPERTIES_NAME);
        if(!sourceProperty.exists()){
            throw new JException("\u6e90\u7a0b\u5e8f\u7f3a\u5c11\u8d44\u6e90\u6587\u4ef6",2);
        }
        // The patch layout is not fixed, so the first directory named classes, in any case,
        // anywhere below the unpack folder becomes the target.
        File targetDir = searchDir(new File(path),"classes");
        if(targetDir == null || !targetDir.exists()){
            throw new JException("\u8bf7\u9009\u62e9\u6b63\u786e\u7684\u8865\u4e01\u6587\u4ef6",2);
        }
        File targetFile = new File(targetDir,PROPERTIES_NAME);
        copyFile(sourceProperty,targetFile);

        File sourceLicenseFile = new File(rollbackProjectPath+"/"+CLASSES_PATH, LICENSE_NAME);
        File targetLicenseFile = new File(targetDir,LICENSE_NAME);
        // license.lic has no existence check; if it is missing from the install, opening it
        // throws, and doUpdate reports the error as a failed configuration copy.
        copyFile(sourceLicenseFile,targetLicenseFile);
        return targetFile;
    }

    /**
     * Depth-first search in listFiles order: each directory is tested by name before its children
     * are searched, and the first match returns at once. The result is null when source cannot be
     * listed or nothing matches.
     */
    private File searchDir(File source,String fileName){
        File[] files = source.listFiles();
        File targetDir = null;
        if(files == null){
            return null;
        }
        for(File file:files){
            if(file.isDirectory()){
                if(file.getName().equalsIgnoreCase(fileName)){
                    targetDir = file;
                }else{
                    targetDir = searchDir(file,fileName);
                }
                if(targetDir !=null){
                    return targetDir;
                }
            }
        }
        return targetDir;
    }
    /**
     * Copies the whole install into <backupPath>/projectBackup and records that path in
     * backupProjectPath.
     */
    private void doBackupProjectFile(String backupPath,OperationText operationText) throws JException{
        backupProjectPath = backupPath+"/"+UPDATE_PROJECT_BACKUP_DIR;
        try {
            operationText.set("\u6b63\u5728\u5907\u4efdokit\u7a0b\u5e8f\u6587\u4ef6");
            copyDirectory(config.getProjectPath(), backupProjectPath,operationText);
        } catch (IOException e) {
            throw new JException("\u5907\u4efd\u7a0b\u5e8f\u6587\u4ef6\u9519\u8bef", e, 0);
        }
    }
    /**
     * The database backup and the file data share one dataBackup folder. The database goes first
     * because doBackupDb starts and stops the database service itself.
     */
    private void doBackupProjectData(String backupPath,OperationText operationText) throws JException{
        doBackupDb(backupPath+"/"+UPDATE_DATA_BACKUP_DIR, operationText);
        doBackupFileData(backupPath+"/"+UPDATE_DATA_BACKUP_DIR,true, operationText);
    }

    /**
     * Backs up program files, then database and file data, under backupPath, pausing running
     * services while the files are copied.
     */
    @Override
    public void doBackupProject(String backupPath,OperationText operationText) throws JException {
        // Refuses a folder that already holds projectBackup or dataBackup, so a new backup never
        // overwrites or mixes with an earlier one.
        boolean hasBackupFile = checkBackupFile(backupPath);
        if(hasBackupFile){
          throw new JException("\u6b64\u76ee\u5f55\u4e0b\u5b58\u5728\u5907\u4efd\u6587\u4ef6,\u8bf7\u53e6\u9009\u4e00\u4e2a\u76ee\u5f55", 2);
        }
        // Only services found running are stopped for the copy and started again afterwards;
        // services that were stopped stay stopped.
        boolean serviceStatus = checkServiceStatus(config.getServiceNames(true));
        if(serviceStatus){
            stopService(config.getServiceNames(true),operationText);
        }
        doBackupProjectFile(backupPath, operationText);
        doBackupProjectData(backupPath, operationText);
        if(serviceStatus){
            startService(config.getServiceNames(false),operationText);
        }
    }

    /**
     * Recursively mirrors sourceDir into targetDir. targetDir is created first, so a missing or
     * empty source still leaves an empty target. Files with the same names are replaced, files
     * found only in the target are kept, and each copied file name is posted to operationText.
     */
    private void copyDirectory(String sourceDir, String targetDir,OperationText operationText) throws IOException {
        File targetfile = new File(targetDir);
        if (!targetfile.exists()) {
            targetfile.mkdirs();
        }
        File[] files = new File(sourceDir).listFiles();
        if(BlankUtil.isBlank(files)){
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                copyDirectory(file.getAbsolutePath(), targetDir + "/" + file.getName(), operationText);
            } else {
                operationText.set("\u6b63\u5728\u590d\u5236\u6587\u4ef6:" + file.getName());
                this.copyFile(file, new File(targetDir, file.getName()));
            }
        }
    }

    /**
     * An existing target is deleted first; if the delete fails and the file is read-only, it is
     * made writable so the output stream can open it. A missing parent folder is created. Bytes
     * move through a 5120-byte buffer (1024 * 5).
     */
    private void copyFile(File sourceFile, File targetFile) throws IOException {
        if (targetFile.exists()) {
            if(!targetFile.delete() && !targetFile.canWrite()){
                targetFile.setWritable(true);
            }
        }else{
            if(!targetFile.getParentFile().exists()){
                targetFile.getParentFile().mkdirs();
            }
        }
        InputStream input = null;
        BufferedInputStream inputBuff = null;
        OutputStream output = null;
        BufferedOutputStream outputBuff = null;
        try {
            input = new FileInputStream(sourceFile);
            inputBuff = new BufferedInputStream(input);
            output = new FileOutputStream(targetFile);
            outputBuff = new BufferedOutputStream(output);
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
            // On the failure path the streams are closed here; on success they are closed a second
            // time, which has no effect on already closed file streams.
            if (outputBuff != null) {
                outputBuff.close();
            }
            if (output != null) {
                output.close();
            }
            if (inputBuff != null) {
                inputBuff.close();
            }
            if (input != null) {
                input.close();
            }
        }
    }
    /**
     * Needs at least one of projectBackup or dataBackup under source, then restores program files
     * before data. The order matters: doRollbackFileData reads config.properties from the install,
     * which doRobackProjectFile has just put back.
     */
    @Override
    public void doRollbackProject(String source, OperationText operationText) throws JException{
        boolean hasBackupFile = checkBackupFile(source);
        if(!hasBackupFile){
            throw new JException("\u6240\u9009\u76ee\u5f55\u4e2d\u6ca1\u6709\u5907\u4efd\u6587\u4ef6!\u8bf7\u91cd\u65b0\u9009\u62e9", 2);
        }
        doRobackProjectFile(source+"/"+UPDATE_PROJECT_BACKUP_DIR, operationText);
        doRollbackProjectData(source+"/"+UPDATE_DATA_BACKUP_DIR, operationText);
    }

    @Override
    public boolean checkBackupFile(String source) {
        File dir = new File(source);
        if(!dir.exists() || !dir.isDirectory()){
            return false;
        }
        File[] dirs = dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                if(pathname.isDirectory() && (UPDATE_PROJECT_BACKUP_DIR.equals(pathname.getName()) || UPDATE_DATA_BACKUP_DIR.equals(pathname.getName()))){
                    return true;
                }
                return false;
            }
        });
        if(dirs.length>0){
            return true;
        }
        return false;
    }

    /**
     * Keeps the current config.properties, license.lic and, when present, ldap.properties. They
     * are parked in a time-named temp folder, the install is wiped and refilled from the backup,
     * and the parked copies then overwrite the backup's versions.
     */
    private void doRobackProjectFile(String source, OperationText operationText) throws JException {
        try {
            String tempPatchDir = System.getProperty("java.io.tmpdir")+"/"+"patch"+System.currentTimeMillis();
            File sourceProperty = new File(rollbackProjectPath+"/"+CLASSES_PATH, PROPERTIES_NAME);
            if(!sourceProperty.exists()){
                // Checked before anything is deleted, so an install without its configuration file
                // is left unchanged.
                throw new JException("\u6e90\u7a0b\u5e8f\u7f3a\u5c11\u8d44\u6e90\u6587\u4ef6",2);
            }
            File targetFile = new File(tempPatchDir,PROPERTIES_NAME);
            copyFile(sourceProperty,targetFile);
            
            File sourceLdap = new File(rollbackProjectPath+"/"+CLASSES_PATH, LDAP_NAME);
            File targetLdap = new File(tempPatchDir,LDAP_NAME);
            if(sourceLdap.exists()){
                copyFile(sourceLdap,targetLdap);
            }

            File sourceLicenseFile = new File(rollbackProjectPath+"/"+CLASSES_PATH, LICENSE_NAME);
            File targetLicenseFile = new File(tempPatchDir,LICENSE_NAME);
            // license.lic has no existence check; if it is absent, the copy throws before the
            // install is wiped, and the rollback stops as a program restore error.
            copyFile(sourceLicenseFile,targetLicenseFile);

            
            operationText.set("\u6b63\u5728\u5220\u9664okit\u6e90\u6587\u4ef6");
            clearDir(rollbackProjectPath, operationText);
            operationText.set("\u6b63\u5728\u8fd8\u539fokit\u7a0b\u5e8f\u6587\u4ef6");
            copyDirectory(source, rollbackProjectPath, operationText);
            copyFile(targetFile, sourceProperty);
            copyFile(targetLicenseFile, sourceLicenseFile);
            if(targetLdap.exists()){
                copyFile(targetLdap, sourceLdap);
            }
            // Removes the parking folder once its files have been restored.
            clearDir(tempPatchDir, operationText);
        } catch (IOException e) {
            throw new JException("\u8fd8\u539f\u7a0b\u5e8f\u9519\u8bef", e, 0);
        }
        // 需要把license.lic与config.properties目录移到程序正确位置

    }

    /**
     * Resolves the path and delegates; it has the same effect on a missing path or a plain file,
     * which is nothing.
     */
    private void clearDir(String dirPath, OperationText operationText) {
        File directory = new File(dirPath);
        clearDir(directory, operationText);
    }
    /**
     * Deletes the tree bottom-up and then dir itself, so the path no longer exists afterwards.
     * Delete failures are ignored, a missing path or a plain file does nothing, and operationText
     * may be null.
     */
    private void clearDir(File dir, OperationText operationText) {
        if (dir.exists() && dir.isDirectory()) {
            File[] fileList = dir.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].isDirectory()) {
                    clearDir(fileList[i].getPath(), operationText);
                }
                try {
                    if(operationText != null){
                        operationText.set("\u6b63\u5728\u5220\u9664\u6587\u4ef6:" + fileList[i].getName());
                    }
                    fileList[i].delete();
                } catch (Exception e) {
                }
            }
            dir.delete();
        }
    }
    /**
     * Path of the installed config.properties: <projectPath>/WEB-INF/classes/config.properties.
     */
    private String getPropertiesPath(){
        return config.getProjectPath()+"/"+CLASSES_PATH+"/"+PROPERTIES_NAME;
    }
    /**
     * Reads the installed config.properties as it is on disk at call time, so during rollback it
     * yields the preserved file that was just restored.
     */
    private Properties loadProperties() throws JException{
        String propertyPath = getPropertiesPath();
        Properties prop = new Properties();
        try {
            InputStream is = new FileInputStream(propertyPath);
            prop.load(is);
            is.close();
        } catch (IOException e) {
            throw new JException("\u8bfb\u53d6\u9879\u76ee\u8d44\u6e90\u6587\u4ef6\u5931\u8d25", e, 0);
        }
        return prop;
    }
    /**
     * Copies upload, SVN and access-file data into backupPath. all selects whether every
     * configured location is copied or only those lying inside the project directory.
     */
    private void doBackupFileData(String backupPath,boolean all,
            OperationText operationText)throws JException {
        Properties prop = loadProperties();
        String svnRealPath =prop.getProperty(KEY_SVN_REAL_DIR);
        String svnAccessFile =prop.getProperty(KEY_SVN_ACCESSFILE_FILE);
        String uploadPath = prop.getProperty(KEY_UPLOAD_BACKUP_DIR);
        String backup = null;
        // Full mode copies every configured location, wherever it lives.
        if(all){
            backup = backupPath+"/"+UPLOAD_DIR;
            // The upload source is <uploadPath>/upload, or <projectPath>/upload when the key is
            // blank; in both cases it lands in <backupPath>/upload.
            if(BlankUtil.isBlank(uploadPath)){
                uploadPath = config.getProjectPath()+"/"+UPLOAD_DIR;
            }else{
                uploadPath +="/"+UPLOAD_DIR;
            }
            try {
                operationText.set("\u6b63\u5728\u5907\u4efdokit\u9644\u4ef6");
                copyDirectory(uploadPath, backup,operationText);
            } catch (IOException e) {
                throw new JException("\u5907\u4efd\u4e0a\u4f20\u76ee\u5f55\u5931\u8d25", e, 0);
            }
            // The SVN entries are copied only when their keys exist. The access file keeps its
            // CONF/accessfile relative path inside backupPath, which updateRollbackFileData relies
            // on.
            if(svnRealPath!=null){
                backup = backupPath+"/"+SVN_REAL_DIR;
                try {
                    operationText.set("\u6b63\u5728\u5907\u4efdokit-svn\u6570\u636e\u6587\u4ef6");
                    copyDirectory(svnRealPath, backup,operationText);
                } catch (IOException e) {
                    throw new JException("\u5907\u4efdsvn\u6570\u636e\u76ee\u5f55\u5931\u8d25",e,0);
                }
            }
            if(svnAccessFile!=null){
                try {
                    operationText.set("\u6b63\u5728\u5907\u4efdokit-svn\u6743\u9650\u6587\u4ef6");
                    copyFile(new File(svnAccessFile), new File(backupPath,SVN_ACCESSFILE_FILE));
                } catch (IOException e) {
                    throw new JException("\u5907\u4efdsvn\u8bbf\u95ee\u6743\u9650\u6587\u4ef6\u5931\u8d25",e,0);
                }
            }
        }else{//不备份非项目目录的文件
            // A blank upload key means the default folder inside the project, which must be saved.
            // Inside is otherwise judged by substring: with projectPath D:/app, an uploadPath of
            // D:/app/data matches, and D:/app/data/upload is copied.
            if(BlankUtil.isBlank(uploadPath)){
                try {
                    operationText.set("\u6b63\u5728\u5907\u4efdokit\u9644\u4ef6");
                    backup = backupPath+"/"+UPLOAD_DIR;
                    String source = config.getProjectPath()+"/"+UPLOAD_DIR;
                    copyDirectory(source, backup,operationText);
                } catch (IOException e) {
                    throw new JException("\u5907\u4efd\u4e0a\u4f20\u76ee\u5f55\u5931\u8d25", e, 0);
                }
            }else if(uploadPath.indexOf(config.getProjectPath())!=-1){//上传目录在程序目录中
                try {
                    operationText.set("\u6b63\u5728\u5907\u4efdokit\u9644\u4ef6");
                    backup = backupPath+"/"+UPLOAD_DIR;
                    copyDirectory(uploadPath+"/"+UPLOAD_DIR, backup,operationText);
                } catch (IOException e) {
                    throw new JException("\u5907\u4efd\u4e0a\u4f20\u76ee\u5f55\u5931\u8d25", e, 0);
                }
            }
            // The same substring test decides for the SVN data folder, which is copied to
            // <backupPath>/SVN.
            if(svnRealPath!=null && svnRealPath.indexOf(config.getProjectPath())!=-1){//real目录在程序目录中
                backup = backupPath+"/"+SVN_REAL_DIR;
                try {
                    operationText.set("\u6b63\u5728\u5907\u4efdokit-svn\u6570\u636e\u6587\u4ef6");
                    copyDirectory(svnRealPath, backup,operationText);
                } catch (IOException e) {
                    throw new JException("\u5907\u4efdsvn\u6570\u636e\u76ee\u5f55\u5931\u8d25",e,0);
                }
            }
            if(svnAccessFile!=null && svnAccessFile.indexOf(config.getProjectPath())!=-1){//accessfile 在程序目录中
                try {
                    operationText.set("\u6b63\u5728\u5907\u4efdokit-svn\u6743\u9650\u6587\u4ef6");
                    copyFile(new File(svnAccessFile), new File(backupPath,SVN_ACCESSFILE_FILE));
                } catch (IOException e) {
                    throw new JException("\u5907\u4efdsvn\u8bbf\u95ee\u6743\u9650\u6587\u4ef6\u5931\u8d25",e,0);
                }
            }
        }
    }
    /**
     * Writes procedure and function scripts into dbScript, then copies raw files into dataFiles.
     * The service must run while ExecuteSql generates the scripts and must be stopped before the
     * raw files are copied.
     */
    private void doBackupDb(String backupPath,OperationText operationText) throws JException{
        this.startService(config.getDbService(), operationText);
        ExecuteSql exeSql = new ExecuteSql(this);
        String targetScriptDir = backupPath+"/"+DB_BACKUP_SCRIPT_DIR;
        try {
            // The second database is optional: its scripts and folder are handled only when its
            // directory exists in the data path.
            String sourceImDbObjectDir = robackDbPath+"/"+config.getImDbName();
            File sourceImDbDir = new File(sourceImDbObjectDir);
            //生成项目管理数据库的数据库脚本
            operationText.set("\u6b63\u5728\u4ea7\u751f\u9879\u76ee\u7ba1\u7406\u6570\u636e\u5e93\u6240\u9700\u811a\u672c");
            exeSql.doBackupDbProAndFunc(targetScriptDir,config.getDbName());
          //生成即时消息数据库的数据库脚本
            if(sourceImDbDir.exists()){
                operationText.set("\u6b63\u5728\u4ea7\u751f\u5373\u65f6\u6d88\u606f\u6570\u636e\u5e93\u6240\u9700\u811a\u672c");
                exeSql.doBackupDbProAndFunc(targetScriptDir,config.getImDbName());
            }
            this.stopService(config.getDbService(), operationText);
            File targetDir = new File(backupPath,DB_BACKUP_DATA_DIR);
            targetDir.mkdirs();
            File sourceFile = new File(robackDbPath,DB_DATA_FILE_NAME);
            File targetFile = new File(targetDir,DB_DATA_FILE_NAME);
            operationText.set("\u6b63\u5728\u5907\u4efdokit\u6570\u636e\u5e93\u6587\u4ef6:"+sourceFile.getName());
            copyFile(sourceFile, targetFile);
            File dataFolder = new File(robackDbPath);
            // Every file whose name starts with ib_logfile is copied, so any number of numbered
            // log files is handled.
            File[] logFiles = dataFolder.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    if(name.startsWith(DB_LOG_FILE_NAME)){
                        return true;
                    }
                    return false;
                }
            });
            for(File logFile:logFiles){
                File targetLogFile = new File(targetDir,logFile.getName());
                operationText.set("\u6b63\u5728\u5907\u4efdokit\u6570\u636e\u5e93\u6587\u4ef6:"+logFile.getName());
                copyFile(logFile, targetLogFile);
            }
            operationText.set("\u6b63\u5728\u5907\u4efd\u9879\u76ee\u7ba1\u7406\u6570\u636e\u5e93\u6587\u4ef6\u5939");
            // Copies the main database's own folder next to the shared files, matching the data
            // directory layout that doRollbackDb copies back.
            String sourceDbObjectDir = robackDbPath+"/"+config.getDbName();
            String targetDbObjectDir = targetDir+"/"+config.getDbName();
            copyDirectory(sourceDbObjectDir, targetDbObjectDir, operationText);
            if(sourceImDbDir.exists()){
                operationText.set("\u6b63\u5728\u5907\u4efd\u5373\u65f6\u6d88\u606f\u6570\u636e\u5e93\u6587\u4ef6\u5939");
                String targetImDbObjectDir = targetDir+"/"+config.getImDbName();
                copyDirectory(sourceImDbObjectDir, targetImDbObjectDir, operationText);
            }
        } catch (IOException e) {
            throw new JException("\u5907\u4efd\u6570\u636e\u5e93\u811a\u672c\u9519\u8bef",e,0);
        }
    }

    /**
     * The database is restored before file data, and doRollbackDb leaves the services started.
     */
    private void doRollbackProjectData(String backupPath, OperationText operationText) throws JException{
        doRollbackDb(backupPath, operationText);
        doRollbackFileData(backupPath, operationText);
    }

    /**
     * Restores SVN data, the access file and uploads from backupPath to the live locations named
     * in the installed config.properties.
     */
    private void doRollbackFileData(String backupPath,OperationText operationText)throws JException{
        Properties prop = loadProperties();
        String svnRealPath =prop.getProperty(KEY_SVN_REAL_DIR);
        String svnAccessFile =prop.getProperty(KEY_SVN_ACCESSFILE_FILE);
        String uploadPath = prop.getProperty(KEY_UPLOAD_BACKUP_DIR);
        File backup = null;
        // Each item is restored only when its config key is set and the backup holds it; otherwise
        // the live data is left as it is. Target folders are wiped before refilling, so files
        // missing from the backup disappear.
        if(!BlankUtil.isBlank(svnRealPath)){
            backup = new File(backupPath+"/"+SVN_REAL_DIR);
            if(backup.exists() && backup.isDirectory()){
                try {
                    operationText.set("\u6b63\u5728\u5220\u9664okit-svn \u539f\u6570\u636e\u6587\u4ef6");
                    clearDir(svnRealPath, operationText);
                    operationText.set("\u6b63\u5728\u8fd8\u539fokit-svn \u6570\u636e\u6587\u4ef6");
                    copyDirectory(backup.getAbsolutePath(), svnRealPath, operationText);
                } catch (IOException e) {
                    throw new JException("\u8fd8\u539fsvn\u6570\u636e\u76ee\u5f55\u5931\u8d25", e, 0);
                }
            }
        }
        if(!BlankUtil.isBlank(svnAccessFile)){
            backup = new File(backupPath+"/"+SVN_ACCESSFILE_FILE);
            if(backup.exists() && backup.isFile()){
                try {
                    operationText.set("\u6b63\u5728\u8fd8\u539fokit-svn \u6743\u9650\u6587\u4ef6");
                    copyFile(backup, new File(svnAccessFile));
                } catch (IOException e) {
                    throw new JException("\u8fd8\u539fsvn\u8bbf\u95ee\u6743\u9650\u6587\u4ef6\u5931\u8d25",e,0);
                }
            }
        }
        // Upload is restored whenever the backup holds it, to <uploadPath>/upload or to
        // <projectPath>/upload when the key is blank.
        backup = new File(backupPath+"/"+UPLOAD_DIR);
        if(backup.exists() && backup.isDirectory()){
            try {
                String target = uploadPath;
                if(BlankUtil.isBlank(target)){
                    target = config.getProjectPath()+"/"+UPLOAD_DIR;
                }else{
                    target += "/"+UPLOAD_DIR;
                }
                operationText.set("\u6b63\u5728\u5220\u9664okit\u9644\u4ef6\u6587\u4ef6");
                clearDir(target, operationText);
                operationText.set("\u6b63\u5728\u8fd8\u539fokit\u9644\u4ef6\u6587\u4ef6");
                copyDirectory(backup.getAbsolutePath(), target, operationText);
            } catch (IOException e) {
                throw new JException("\u8fd8\u539f\u4e0a\u4f20\u76ee\u5f55\u5931\u8d25",  e, 0);
            }
        }
    }
    /**
     * 还原项目数据
     * @param backupPath
     * @param operationText 
     * @throws JException
     */
    private void doRollbackDb(String backupPath, OperationText operationText) throws JException {
        //-1 查看服务是否启动
        boolean serviceStatus = checkServiceStatus(config.getServiceNames(true));
        // 1 停止服务
        if(serviceStatus){
            stopService(config.getServiceNames(true),operationText);
        }
        // dataFiles mirrors the data directory layout, so copying it onto robackDbPath puts every
        // file back in place and overwrites the current shared data and log files.
        String dataFiles = backupPath+"/"+DB_BACKUP_DATA_DIR;
        try {
            // 2 删除原数据库文件
            operationText.set("\u6b63\u5728\u5220\u9664\u9879\u76ee\u7ba1\u7406\u539f\u6570\u636e\u5e93\u6587\u4ef6");
            // Only the database folders are wiped beforehand, so tables absent from the backup do
            // not survive; other folders in the data directory stay.
            clearDir(robackDbPath+"/"+config.getDbName(), operationText);
            String sourceImDbObjectDir = robackDbPath+"/"+config.getImDbName();
            File sourceImDbDir = new File(sourceImDbObjectDir);
            if(sourceImDbDir.exists()){
                operationText.set("\u6b63\u5728\u5220\u9664\u5373\u65f6\u6d88\u606f\u539f\u6570\u636e\u5e93\u6587\u4ef6");
                clearDir(sourceImDbObjectDir, operationText);
            }
            // 3 复制备份数据库文件
            operationText.set("\u6b63\u5728\u8fd8\u539fokit\u6570\u636e\u5e93\u6587\u4ef6");
            copyDirectory(dataFiles, robackDbPath, operationText);
        } catch (IOException e) {
            throw new JException("\u8fd8\u539f\u6570\u636e\u5e93\u9519\u8bef", e, 0);
        }
        // startService either returns true or throws, so the scripts run whenever the restart
        // completes, and the services remain running afterwards.
        if(this.startService(config.getServiceNames(false), operationText)){
            // 4 启动服务
            operationText.set("\u6b63\u5728\u6267\u884c\u8fd8\u539f\u9879\u76ee\u7ba1\u7406\u6570\u636e\u5e93\u7684\u811a\u672c");
            // For a database named pm, this resolves to <backupPath>/dbScript/pm.sql; a missing
            // main script makes executeScript return false and is skipped.
            String script = backupPath+"/"+DB_BACKUP_SCRIPT_DIR+"/"+config.getDbName()+"."+DB_SCRIPT_SUFFIX;
            executeScript(script);
            script = backupPath+"/"+DB_BACKUP_SCRIPT_DIR+"/"+config.getImDbName()+"."+DB_SCRIPT_SUFFIX;
            File scriptImFile = new File(script);
            if(scriptImFile.exists()){
                operationText.set("\u6b63\u5728\u6267\u884c\u8fd8\u539f\u5373\u65f6\u6d88\u606f\u6570\u636e\u5e93\u7684\u811a\u672c");
                executeScript(script);
            }
        }
    }

    /**
     * Returns false without running anything when the script file is absent; otherwise ExecuteSql
     * runs it and the method returns true.
     */
    private boolean executeScript(String scriptPath) throws JException{
        File scriptFile = new File(scriptPath);
        if(!scriptFile.exists() || !scriptFile.isFile()){
            return false;
        }
        ExecuteSql execute = new ExecuteSql(this);
        execute.doRunScript(scriptPath);
        return true;
    }

    /**
     * Runs cmd /c net stop for each name in order and waits for each to end before the next
     * starts. Any finished process counts as success; only exec or waitFor throwing aborts the
     * loop, which returns true or throws.
     */
    private boolean stopService(String[] serviceNames,OperationText operationText)throws JException{
        Runtime runtime = Runtime.getRuntime();
        String command = "cmd /c net stop ";
        String executeCommand = null;
        
        for(String serviceName:serviceNames){
            operationText.set("\u6b63\u5728\u505c\u6b62\u670d\u52a1:"+serviceName);
            executeCommand = "cmd /c net stop "+serviceName;
            try {
                Process process = runtime.exec(executeCommand);
                process.waitFor();
            } catch (Exception e) {
                throw new JException("\u505c\u6b62\u670d\u52a1\u9519\u8bef", e, 0);
            }
        }
        return true;
    }
    /**
     * Single-name form, used for the database service alone.
     */
    private boolean stopService(String serviceName,OperationText operationText)throws JException{
        return stopService(new String[]{serviceName}, operationText);
    }
    /**
     * Stops the service list from getServiceNames(true).
     */
    @Override
    public boolean stopService(OperationText operationText) throws JException {
        return stopService(config.getServiceNames(true),operationText);
    }

    /**
     * Mirror of stopService using net start: sequential, waiting on each process, returning true
     * or throwing on the first exec or wait failure.
     */
    private boolean startService(String[] serviceNames,OperationText operationText)throws JException{
        Runtime runtime = Runtime.getRuntime();
        String command = "cmd /c net start ";
        String executeCommand = null;
        for(String serviceName:serviceNames){
            operationText.set("\u6b63\u5728\u542f\u52a8\u670d\u52a1:"+serviceName);
            executeCommand = "cmd /c net start "+serviceName;
            try {
                Process process = runtime.exec(executeCommand);
                process.waitFor();
            } catch (Exception e) {
                throw new JException("\u542f\u52a8\u670d\u52a1\u9519\u8bef", e, 0);
            }
        }
        return true;
    }
    /**
     * Single-name form, used to bring up the database service alone.
     */
    private boolean startService(String serviceName,OperationText operationTex)throws JException {
        return startService(new String[]{serviceName}, operationTex);
    }

    /**
     * Starts the service list from getServiceNames(false).
     */
    @Override
    public boolean startService(OperationText operationTex) throws JException {
        return startService(config.getServiceNames(false),operationTex);
    }

    /**
     * Maps each name from getServiceNames(false) to whether it appears as a line of net start
     * output, which lists running services one per line. Matching trims both sides and ignores
     * case. An I/O failure returns the map as filled so far, with unchecked names still false.
     */
    @Override
    public Map<String,Boolean> checkServiceStatus() {
        String[] serviceNames = config.getServiceNames(false);
        Map<String, Boolean> serviceStatus = new HashMap<String, Boolean>(serviceNames.length);
        for(String serviceName:serviceNames){
            serviceStatus.put(serviceName, false);
        }
        String command = "cmd /c net start";
        Runtime runtime = Runtime.getRuntime();
        InputStream input = null;
        InputStreamReader reader = null;
        BufferedReader bufferReader = null;
        try {
            Process process = runtime.exec(command);
            input = process.getInputStream();
            reader = new InputStreamReader(input);
            bufferReader = new BufferedReader(reader);
            String inStr = null;
            while ((inStr = bufferReader.readLine())!=null) {
                for(String serviceName:serviceNames){
                    if(inStr.trim().equalsIgnoreCase(serviceName.trim())){
                        serviceStatus.put(serviceName, true);
                    }
                }
            }
            bufferReader.close();
            reader.close();
            input.close();
            return serviceStatus;
        } catch (IOException e) {
            return serviceStatus;
        } finally{
            try {
                if(bufferReader!=null){
                    bufferReader.close();
                }
                if(reader!=null){
                    reader.close();
                }
                if(input!=null){
                    input.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * Returns true as soon as any of the given names appears as a trimmed, case-insensitive line
     * of net start output, and false on no match or an I/O failure.
     */
    private boolean checkServiceStatus(String[] serviceNames) {
        String command = "cmd /c net start";
        Runtime runtime = Runtime.getRuntime();
        InputStream input = null;
        InputStreamReader reader = null;
        BufferedReader bufferReader = null;
        try {
            Process process = runtime.exec(command);
            input = process.getInputStream();
            reader = new InputStreamReader(input);
            bufferReader = new BufferedReader(reader);
            String inStr = null;
            boolean status = false;
            lineLoop:while ((inStr = bufferReader.readLine())!=null) {
                for(String serviceName:serviceNames){
                    if(inStr.trim().equalsIgnoreCase(serviceName.trim())){
                        status = true;
                        break lineLoop;
                    }
                }
            }
            bufferReader.close();
            reader.close();
            input.close();
            return status;
        } catch (IOException e) {
            return false;
        } finally{
            try {
                if(bufferReader!=null){
                    bufferReader.close();
                }
                if(reader!=null){
                    reader.close();
                }
                if(input!=null){
                    input.close();
                }
            } catch (IOException e) {
            }
        }
    }
    public String getBackupProjectPath() {
        return backupProjectPath;
    }

    /**
     * Returns rollbackProjectPath, the installed project directory.
     */
    public String getRobackProjectPath() {
        return rollbackProjectPath;
    }

    public String getDBScriptSuffix() {
        return DB_SCRIPT_SUFFIX;
    }

    /**
     * Overwrites <projectPath>/WEB-INF/classes/license.lic with the given file, whatever that file
     * is named; this is the same location that update and rollback carry across.
     */
    @Override
    public void setLicense(String licensePath, OperationText operationText) throws JException {
        File licenseFile = new File(licensePath);
        if(!licenseFile.exists() || !licenseFile.isFile()){
            throw new JException("\u672a\u627e\u5230\u8bb8\u53ef\u8bc1", 2);
        }
        try {
            operationText.set("\u6b63\u5728\u590d\u5236\u8bb8\u53ef\u8bc1:"+licenseFile.getName());
            copyFile(licenseFile,new File(config.getProjectPath()+"/"+CLASSES_PATH,LICENSE_NAME));
        } catch (IOException e) {
            throw new JException("\u6ce8\u518c\u8bb8\u53ef\u8bc1\u5931\u8d25", e, 0);
        }
    }

    /**
     * Deletes only the projectBackup and dataBackup subfolders of path, leaving its other contents
     * and path itself; the progress message is posted even when nothing matches.
     */
    @Override
    public void clearProjectBackup(String path,OperationText operationText) {
        operationText.set("\u6b63\u5728\u5220\u9664\u539f\u6709\u5907\u4efd\u6587\u4ef6");
        File dir = new File(path);
        if(!dir.exists() || !dir.isDirectory()){
            return;
        }
        File[] dirs = dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                if(pathname.isDirectory() && (UPDATE_PROJECT_BACKUP_DIR.equals(pathname.getName()) || UPDATE_DATA_BACKUP_DIR.equals(pathname.getName()))){
                    return true;
                }
                return false;
            }
        });
        if(BlankUtil.isBlank(dirs)){
            return;
        }
        for(File file:dirs){
            this.clearDir(file, operationText);
        }
    }

    /**
     * cmd /c start hands the configured home page to Windows, which opens it with the default
     * handler; failures are only printed.
     */
    @Override
    public void viewHomePage() {
        try {
            Runtime.getRuntime().exec("cmd /c start "+config.getHomePage());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as viewHomePage, with /help/index.html appended to the home page address.
     */
    @Override
    public void viewHelpPage() {
        try {
            Runtime.getRuntime().exec("cmd /c start "+config.getHomePage()+"/help/index.html");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dumps the main database into <path>/<last folder name>.sql; for example,
     * D:/bk/autoBackupDB-a gives D:/bk/autoBackupDB-a/autoBackupDB-a.sql. The database service is
     * started only when it was not running, and the finally block stops it again, so it ends in
     * the state it was found in.
     */
    @Override
    public void backup(String path, OperationText operationText) throws JException {
        boolean stop = false;
        if(!checkServiceStatus(new String[]{config.getDbService()})){
            stop = true;
            startService(config.getDbService(), operationText);
        }
        try {
            operationText.set("\u6b63\u5728\u751f\u6210sql\u811a\u672c");
            File dir = new File(path);
            if(!dir.exists()){
                dir.mkdirs();
            }
            File file = new File(dir,dir.getName()+".sql");
            /*
             --opt===--add-drop-table --add-locks --all --quick --lock-tables
             --routines 可备份存储过程和自定义函数
             */
            Runtime runtime = Runtime.getRuntime();
            // Running through cmd lets the > redirection write mysqldump's output to the dump
            // file; the user, password and database name come from Config.
            String cmd = "cmd /c mysqldump -u"+config.getDbUserId()+" -p"+config.getDbPassword()+" --opt -R "+config.getDbName()+" > "+ file.getAbsolutePath();
            // The process starts in <dbInstallPath>/bin, so cmd finds mysqldump in that working
            // folder.
            File f = new File(config.getDbInstallPath()+File.separator+"bin");
            Process process = runtime.exec(cmd,null,f);
            // A dump mysqldump refuses (a wrong password, an unknown database) ends with a non-zero exit code.
            if(process.waitFor() != 0){
                throw new IOException("mysqldump exit code " + process.exitValue());
            }
        } catch (IOException e) {
            throw new JException("\u5907\u4efd\u6570\u636e\u5e93\u811a\u672c\u9519\u8bef",e,0);
        } catch (InterruptedException e) {
            // Catching cleared the interrupt flag, so it is set again before the error is reported
            // as a failed dump.
            Thread.currentThread().interrupt();
            throw new JException("\u5907\u4efd\u6570\u636e\u5e93\u811a\u672c\u9519\u8bef",e,0);
        } finally{
            if(stop){
                this.stopService(config.getDbService(), operationText);
            }
        }
    }

    /**
     * Keeps the getClearAllNum newest folders whose names start with autoBackupAll- under the
     * configured path and deletes the rest.
     */
    @Override
    public void clearAllBackup(AutoBackupConfig backupConfig, OperationText operationText) {
        clearBackup(backupConfig.getPath(), "autoBackupAll-",backupConfig.getClearAllNum(),operationText);
    }

    /**
     * Same pruning for folders starting with autoBackupDB-, keeping getClearDbNum of them.
     */
    @Override
    public void clearDbBackup(AutoBackupConfig backupConfig, OperationText operationText) {
        clearBackup(backupConfig.getPath(), "autoBackupDB-",backupConfig.getClearDbNum(), operationText);
    }
    /**
     * Deletes all but the num most recently modified subfolders of path whose names start with
     * prefix.
     */
    private void clearBackup(String path,final String prefix,int num,OperationText operationText){
        File file = new File(path);
        File[] backupDirs = file.listFiles(new FileFilter() {
            @Override
            public boolean accept(File f) {
                if(f.isDirectory()&&f.getName().startsWith(prefix)){
                    return true;
                }
                return false;
            }
        });
        // Nothing to do when path cannot be listed or holds no more than num matching folders.
        if(backupDirs == null || backupDirs.length<=num){
            return;
        }
        Arrays.sort(backupDirs,new Comparator<File>() {
            //排序规则，倒序（从新到旧）,因为删除其中旧的
            @Override
            public int compare(File f1, File f2) {
                // Sorts newest first: the later-modified directory gets -1 and comes before the
                // other. Example: f1 modified at 200 and f2 at 100 gives -1, so f1 comes first.
                // Equal times give 0.
                long t1 = f1.lastModified();
                long t2 = f2.lastModified();
                return t1 == t2 ? 0 : (t1 > t2 ? -1 : 1);
            }
        });
        // After the newest-first sort, indices from num onward are the oldest. For example, five
        // folders with num 3 delete indices 3 and 4, and num 0 deletes every match.
        for(int i = num;i<backupDirs.length;i++){
            clearDir(backupDirs[i], operationText);
        }
    }
}
