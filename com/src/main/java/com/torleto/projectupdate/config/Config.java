/*
 * Holds the deployment settings, which are database connection values, install and deployment
 * paths, service names, working directories and a home page. getNewInstance reads them from
 * config/config.properties and passes them to the constructor. No setters exist, so every value is
 * fixed once the object is built, and any key missing from the file stays null. projectService and
 * apacheService have no getters of their own and are reached only through getServiceNames.
 */
package com.torleto.projectupdate.config;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 保存一些公共的配置
 * 
 */
public class Config {

  // 数据库连接驱动
  private String dbDriver;
  // 数据库连接字符串
  private String dbUrl;
  // 数据库用户id
  private String dbUserId;
  // 数据库密码
  private String dbPassword;
  // 项目部署的路径
  private String projectPath;
  // web应用服务器路径
  private String serverPath;
  // 数据库安装路径
  private String dbInstallPath;
  // 数据库连接ip
  private String dbCommandUrl;
  // 数据库名,用于部份操作如备份数据库等操作
  private String dbName;
  
  // 数据库服务名称
  private String dbService;
  // 用户项目服务名称
  private String projectService;
  // apache服务名称
  private String apacheService;
  
  // 脚本放置的默认路径
  private String scriptPath;
  // 存储备份等文件默认路径
  private String dataFileDir;
  // 项目主页
  private String homePage;
  
  private String name;
  
  /**
   * Parameters come in a different order from the field declarations: dbInstallPath, dbCommandUrl
   * and dbName come before projectPath. Positional callers must follow this signature, because two
   * swapped strings still compile.
   */
  public Config(String dbDriver, String dbUrl, String dbUserId, String dbPassword,
      String dbInstallPath, String dbCommandUrl, String dbName, String projectPath,
      String serverPath, String scriptPath, String projectService, String dbService, 
      String apacheService, String dataFileDir, String name, String homePage) {
    this.dbDriver = dbDriver;
    this.dbUrl = dbUrl;
    this.dbUserId = dbUserId;
    this.dbPassword = dbPassword;
    this.dbInstallPath = dbInstallPath;
    this.dbCommandUrl = dbCommandUrl;
    this.dbName = dbName;
    this.projectPath = projectPath;
    this.serverPath = serverPath;
    this.scriptPath = scriptPath;
    this.projectService = projectService;
    this.dbService = dbService;
    this.apacheService = apacheService;
    this.dataFileDir = dataFileDir;
    this.name = name;
    this.homePage = homePage;
  }
  
  /**
   * Each call opens and parses the file again and returns a new object. If the file is missing or
   * cannot be read, the stack trace is printed and null is returned, so callers must check for
   * null before use.
   */
  public static Config getNewInstance() {
    Config config = null;
    Properties prop = new Properties();
    InputStream ins = null;
    try {
      // The relative path resolves against the process working directory, not against the class or
      // jar location.
      ins = new FileInputStream("config/config.properties");
      prop.load(ins);
      // Every key carries the com.torleto.projectupdate. prefix. A key without it reads as null.
      String dbDriver = prop.getProperty("com.torleto.projectupdate.dbDriver");
      String dbUrl = prop.getProperty("com.torleto.projectupdate.dbUrl");
      String dbUserId = prop.getProperty("com.torleto.projectupdate.dbUserId");
      String dbPassword = prop.getProperty("com.torleto.projectupdate.dbPassword");
      String projectPath = prop.getProperty("com.torleto.projectupdate.projectPath");
      String serverPath = prop.getProperty("com.torleto.projectupdate.serverPath");
      String dbInstallPath = prop.getProperty("com.torleto.projectupdate.dbInstallPath");
      String dbCommandUrl = prop.getProperty("com.torleto.projectupdate.dbCommandUrl");
      String dbName = prop.getProperty("com.torleto.projectupdate.dbName");
      String projectService = prop.getProperty("com.torleto.projectupdate.projectService");
      String dbService = prop.getProperty("com.torleto.projectupdate.dbService");
      String apacheService = prop.getProperty("com.torleto.projectupdate.apacheService");
      String scriptPath = prop.getProperty("com.torleto.projectupdate.scriptPath");
      String dataFileDir = prop.getProperty("com.torleto.projectupdate.dataFileDir");
      String name = prop.getProperty("com.torleto.projectupdate.name");
      String homePage = prop.getProperty("com.torleto.projectupdate.homePage");
      // The arguments follow the constructor's order, not the order in which the keys were read
      // above.
      config = new Config(dbDriver, dbUrl, dbUserId, dbPassword, 
          dbInstallPath, dbCommandUrl, dbName, projectPath, serverPath,
          scriptPath, projectService, dbService, apacheService, dataFileDir,
          name, homePage);
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      // ins is still null when the FileInputStream constructor itself threw, so the close is
      // guarded.
      if (ins != null) {
        try {
          ins.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    return config;
  }

  public String getDbDriver() {
    return dbDriver;
  }

  public String getDbUrl() {
    return dbUrl;
  }

  public String getDbUserId() {
    return dbUserId;
  }

  public String getDbPassword() {
    return dbPassword;
  }

  public String getProjectPath() {
    return projectPath;
  }

  public String getServerPath() {
    return serverPath;
  }

  public String getDbInstallPath() {
    return dbInstallPath;
  }

  public String getDbCommandUrl() {
    return dbCommandUrl;
  }

  public String getDbName() {
    return dbName;
  }
  
  /**
   * 获取服务名
   * @param isReverse true:返回逆序的服务名
   * @return
   */
  public String[] getServiceNames(boolean isReverse) {
    // The reverse order exactly mirrors the normal one. false gives {dbService, projectService,
    // apacheService} and true gives {apacheService, projectService, dbService}. An entry is null
    // when its key was absent.
    if (isReverse) {
      return new String[] {apacheService, projectService, dbService};
    } else {
      return new String[] {dbService, projectService, apacheService};
    }
  }

  public String getScriptPath() {
    return scriptPath;
  }

  public String getDbService() {
    return dbService;
  }

  public String getDataFileDir() {
    return dataFileDir;
  }

  public String getName() {
    return name;
  }

  public String getHomePage() {
    return homePage;
  }

}
