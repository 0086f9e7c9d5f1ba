package com.torleto.projectupdate.update;

import com.torleto.projectupdate.config.AutoBackupConfig;
import com.torleto.projectupdate.config.OperationText;
import com.torleto.projectupdate.exception.JException;

import java.util.Map;

/**
 * Operations on the managed project: services, update, backup, rollback, license and cleanup. Most
 * methods report failure by throwing JException.
 */
public interface Operation {
	/**
	 * @param text
	 */
	boolean startService(OperationText text) throws JException;
	
	/**停止服务
	 * @param text
	 */
	boolean stopService(OperationText text) throws JException;
	
	/**
	 * 开始主程序更新
	 * @param reuse
	 * @throws JException
	 */
	void doUpdate(String filePath, boolean reuse, String version, OperationText text) throws JException;

	/**对主程序进行数据文件备份
	 * @param version 该备份文件对应的版本号
	 * @param text
	 * @throws JException
	 */
	void doBackupProject(String version, OperationText text) throws JException;
	
	/**
	 * 进行主程序回退操作
	 * @param backupFile
	 * @param text
	 * @throws JException
	 */
	void doRollbackProject(String backupFile, OperationText text) throws JException;

	/**
	 * Answers as a map from String to Boolean, takes no OperationText and declares no JException.
	 */
	Map<String, Boolean> checkServiceStatus();

	/**
	 * @param file
	 */
	boolean checkBackupFile(String file);

	/**
	 * @param file
	 */
	void setLicense(String file, OperationText text) throws JException;

	/**
	 * @param text
	 */
	void clearProjectBackup(String version, OperationText text);

	void viewHomePage();

	void viewHelpPage();

	/**
	 * @param projectName
	 * @param operationText
	 */
	void backup(String projectName, OperationText operationText) throws JException;

	/**
	 * @param autoBackupConfig
	 * @param operationText
	 */
	void clearDbBackup(AutoBackupConfig autoBackupConfig, OperationText operationText);

	/**
	 * @param autoBackupConfig
	 * @param operationText
	 */
	void clearAllBackup(AutoBackupConfig autoBackupConfig, OperationText operationText);
}
