/*
 * Config holds the project's settings: database connection and paths, service names, directories,
 * display name and home page. getNewInstance reads these settings from a properties file, passes
 * them to the constructor and returns the result. The getters expose the stored values, and only
 * dbUrl and homePage can be changed afterwards. getServiceNames returns the three service names in
 * one of two fixed orders.
 */
package com.torleto.projectupdate.config;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 有关项目信息的类，自动从配置文件中读出并保存
 */
public class Config {
	private String name;
	private String dbDriver;
	private String dbUrl;
	private String dbUserId;
	private String dbPassword;
	private String dbInstallPath;
	private String dbCommandUrl;
	private String dbName;
	private String imDbName;
	private String homePage;
	private String projectService;
	private String apacheService;
	private String dbService;
	
	private String projectPath;
	private String serverPath;
	private String scriptPath;
	
	private String dataFileDir;
	
	/**
	 * All arguments are plain Strings passed by position and in a different order from the field
	 * declarations, so swapping two still compiles and silently misassigns values.
	 */
	public Config(String dbDriver,
			String dbUrl, String dbUserId,String dbPassword,
			String dbInstallPath, String dbCommandUrl, String dbName, String imDbName,
			String projectPath,String serverPath, String scriptPath, 
			String projectService, String dbService, String apacheService, String dataFileDir,String name,String homePage) {
		super();
		this.dbDriver = dbDriver;
		this.dbUrl = dbUrl;
		this.dbUserId = dbUserId;
		this.dbPassword = dbPassword;
		this.dbInstallPath = dbInstallPath;
		this.dbCommandUrl = dbCommandUrl;
		this.dbName = dbName;
		this.imDbName = imDbName;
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

	public static Config getNewInstance(){
		Config config = null;
		Properties prop = new Properties();
		InputStream ins = null;
		try {
			// The relative path is resolved against the process's working directory, so loading
			// only succeeds when the program runs from the folder that contains config.
			ins = new FileInputStream("config/config.properties");
			prop.load(ins);
			String dbDriver = prop.getProperty("com.torleto.projectupdate.dbDriver");
			String dbUrl = prop.getProperty("com.torleto.projectupdate.dbUrl");
			String dbUserId = prop.getProperty("com.torleto.projectupdate.dbUserId");
			String dbPassword = prop.getProperty("com.torleto.projectupdate.dbPassword");
			String projectPath = prop.getProperty("com.torleto.projectupdate.projectPath");
			String serverPath = prop.getProperty("com.torleto.projectupdate.serverPath");
			String dbInstallPath = prop.getProperty("com.torleto.projectupdate.dbInstallPath");
			String dbCommandUrl = prop.getProperty("com.torleto.projectupdate.dbCommandUrl");
			String dbName = prop.getProperty("com.torleto.projectupdate.dbName");
			String imDbName;
			// imDbName is the only setting with a fallback; any other missing key leaves its field
			// null, and the constructor accepts null without checking.
			if (prop.getProperty("com.torleto.projectupdate.imDbName")!=null) {				
				imDbName = prop.getProperty("com.torleto.projectupdate.imDbName");
			}else{
				imDbName = "openfire";
			}
			
			String projectService = prop.getProperty("com.torleto.projectupdate.projectService");
			String dbService = prop.getProperty("com.torleto.projectupdate.dbService");
			String apacheService = prop.getProperty("com.torleto.projectupdate.apacheService");
			String scriptPath = prop.getProperty("com.torleto.projectupdate.scriptPath");
			String dataFileDir = prop.getProperty("com.torleto.projectupdate.dataFileDir");
			String name = prop.getProperty("com.torleto.projectupdate.name");
			String homePage = prop.getProperty("com.torleto.projectupdate.homePage");
			config = new Config(dbDriver, dbUrl, dbUserId, dbPassword, dbInstallPath, dbCommandUrl, dbName, imDbName,
					projectPath, serverPath,scriptPath,
					projectService,dbService,apacheService,dataFileDir,name,homePage);
			ins.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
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
	 * With reverse false the order is db, project, apache; with reverse true it is apache,
	 * project, db, exactly the reverse. An entry is null if its key was absent from the file.
	 */
	public String[] getServiceNames(boolean reverse){
		if (reverse) {
			return new String[]{apacheService,projectService,dbService};
		}
		return new String[]{dbService,projectService,apacheService};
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

	public String getImDbName() {
		return imDbName;
	}

	/**
	 * Together with setHomePage, this is one of only two setters, so these two settings can be
	 * changed after loading while all the others stay as read from the file.
	 */
	public void setDbUrl(String dbUrl) {
		this.dbUrl = dbUrl;
	}

	public void setHomePage(String homePage) {
		this.homePage = homePage;
	}

}
