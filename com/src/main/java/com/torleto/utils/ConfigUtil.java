/*
 * Loads application settings once, in a static initializer, from config.properties on the
 * classpath into public static fields that other code reads directly. If loading throws for any
 * reason, built-in defaults are used instead. getRealPath supplies the web application's directory
 * whenever no upload path is configured.
 */
package com.torleto.utils;

import java.net.URLDecoder;
import java.util.Properties;

public class ConfigUtil {
    /**
     * 数据库驱动
     */
    public static String jdbcDriver = null;
    /**
     * 数据库地址
     */
    public static String jdbcUrl = null;
    /**
     * 数据库用户名
     */
    public static String jdbcUsername = null;
    /**
     * 数据库密码
     */
    public static String jdbcPassword = null;
    /**
     * svnurl
     */
    public static String svnUrl = null;
    /**
     * svn操作项目地址
     */
    public static String svnRealPath = null;
    /**
     * svn操作临时项目地址
     */
    public static String svnTempPath = null;
    /**
     * svn配置文件地址 D:DATA/CONF/accessfile
     */
    public static String svnAccessFile = null;

    public static String fileUploadPath = null;

    public static final String IMAGE_ACCESS_ADDR = "servlet/image";// 图片访问地址
    /**
     * localhost:port/context
     */
    public static String portAndContextPath = null;

    /**
     * openfire ip
     */
    public static String openfireIp = null;
    /**
     * openfire port
     */
    public static String openfirePort = null;
    /**
     * openfire token
     */
    public static String openfireToken = null;

    static {
        Properties p = new Properties();
        try {
            // getResourceAsStream returns null when the file is absent; Properties.load then
            // throws, which sends control to the fallback block.
            p.load(ConfigUtil.class.getResourceAsStream("/config.properties"));

            jdbcDriver = p.getProperty("jdbc.driver");
            jdbcUrl = p.getProperty("jdbc.url");
            jdbcUsername = p.getProperty("jdbc.username");
            jdbcPassword = p.getProperty("jdbc.password");
            svnUrl = p.getProperty("svn.url");
            svnRealPath = p.getProperty("svn.realPath");
            svnTempPath = p.getProperty("svn.tempPath");
            svnAccessFile = p.getProperty("svn.accessFile");
            fileUploadPath = p.getProperty("file.uploadPath");
            // A missing or whitespace-only file.uploadPath falls back to the deployed application
            // directory.
            if (fileUploadPath == null || fileUploadPath.trim().length() == 0) {
                fileUploadPath = getRealPath();
            }

            openfireIp = p.getProperty("openfire.ip");
            openfirePort = p.getProperty("openfire.port");
            openfireToken = p.getProperty("openfire.token");
        } catch (Exception e) {
            // Assigns every field except openfireIp and openfirePort; those two keep whatever
            // value they had when the exception was thrown.
            jdbcDriver = "com.mysql.jdbc.Driver";
            jdbcUrl = "jdbc:mysql://127.0.0.1:3306/pms";
            jdbcUsername = "root";
            jdbcPassword = "YOUR_DB_PASSWORD";
            svnUrl = "http://127.0.0.1:80/svn/";
            svnRealPath = "D:/DATA/SVN/";
            svnTempPath = "D:/DATA/TEMP/";
            svnAccessFile = "D:/DATA/CONF/accessfile";
            fileUploadPath = getRealPath();
            openfireToken = "YOUR_OPENFIRE_TOKEN";
        }
    }

    /**
     * Derives the web application's root directory from where this class was loaded: it cuts the
     * URL at "/WEB-INF" and strips the scheme prefix.
     */
    public static String getRealPath() {
        String realPath = null;
        String classPath = ConfigUtil.class.getResource("").toString();
        try {
            // Example: "file:/D:/tomcat/webapps/app/WEB-INF/classes/com/torleto/utils/" is cut to
            // "file:/D:/tomcat/webapps/app", then the 6-character "file:/" prefix is stripped,
            // leaving "D:/tomcat/webapps/app".
            realPath = classPath.substring(0, classPath.indexOf("/WEB-INF"));
            // Prefix lengths: "zip:" is 4 characters. "file:/" is 6 when a drive letter follows,
            // and "file:" is 5 otherwise, which keeps the leading slash of a Unix path.
            // "jar:file:/" is 10 or 9 by the same rule.
            if (realPath.startsWith("zip"))
                realPath = realPath.substring(4);
            else if (realPath.startsWith("file"))
                realPath = realPath.substring(realPath.matches("file:/[A-Za-z]:.*") ? 6 : 5);
            else if (realPath.startsWith("jar"))
                realPath = realPath.substring(realPath.matches("jar:file:/[A-Za-z]:.*") ? 10 : 9);
            // Decoding turns escapes such as %20 back into the characters of the real path.
            realPath = URLDecoder.decode(realPath, "UTF-8");
        } catch (Exception e) {
            // Any failure yields an empty string rather than null; this includes a URL without
            // "/WEB-INF", where indexOf gives -1 and substring throws.
            realPath = "";
        }

        return realPath;
    }

}
