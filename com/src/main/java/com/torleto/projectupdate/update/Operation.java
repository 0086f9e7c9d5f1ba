package com.torleto.projectupdate.update;

import com.torleto.projectupdate.exception.JException;

import java.util.Map;

/**
 * 所有操作定义
 * 
 */
public interface Operation {

  /**
   * 启动服务
   * @throws JException
   */
  boolean startService() throws JException;

  /**
   * 停止服务
   * @throws JException
   */
  boolean stopService() throws JException;

  /**
   * 数据备份操作
   * @param bakDir 备份的目录名
   * @throws JException
   */
  void doBackupProject(String bakDir) throws JException;

  /**
   * 回退操作
   * @param vername 回退的版本
   * @throws JException
   */
  void doRollbackProject(String vername) throws JException;

  /**
   * 根据config配置文件更新数据库与项目
   * @param updateDir
   * @param isKeepLastData
   * @param bakDir
   * @throws JException
   */
  void doUpdate(String updateDir, boolean isKeepLastData, String bakDir)
      throws JException;

  /**
   * 设置注册码
   * @throws JException
   */
  void setLicense(String license) throws JException;

  /**
   * 检查启动服务的状态
   * @return
   */
  Map<String, Boolean> checkServiceStatus();

  /**
   * 检查备份的项目是否是已经打包的文件
   * @param bakFileName
   * @return
   */
  boolean checkBackupFile(String bakFileName);
  
  /**
   * 清除项目部署路径下的备份文件
   * @param notDeleteFileName 不用删除的文件的路径
   */
  void clearProjectBackup(String notDeleteFileName);
  
  /**
   * 从默认浏览器浏览网站主页
   */
  void viewHomePage();
  
  /**
   * 从默认浏览器浏览网站帮助页面
   */
  void viewHelpPage();
}
