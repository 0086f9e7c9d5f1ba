/*
 * Runs MySQL scripts and dumps for the deployment, using the connection settings from the Config
 * held by the given OperationImpl. antRunScript runs a script over JDBC through Ant's SQLExec
 * task. doRunScript and doBackupDbProAndFunc instead launch the mysql and mysqldump clients
 * through cmd, from the bin directory of the database install. Config is fetched from the
 * operation on every call rather than cached here.
 */
package com.torleto.projectupdate.sqlupdate;

import com.torleto.projectupdate.config.Config;
import com.torleto.projectupdate.exception.JException;
import com.torleto.projectupdate.update.OperationImpl;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.taskdefs.SQLExec;

/**
 * mysql sql语句的执行
 */
public class ExecuteSql {

  /**
   * Supplies both the Config and the backup file suffix; this class keeps no other state.
   */
  private OperationImpl operation;
  
  public ExecuteSql(OperationImpl operation) {
    this.operation = operation;
  }
  
  /**
   * 执行脚本文件
   * @param filePath 脚本路径
   * @return
   * @throws IOException 
   */
  public boolean antRunScript(String filePath) throws IOException {
    // SQLExec loads the JDBC driver class named by dbDriver and connects with dbUrl. A failure
    // surfaces as Ant's unchecked BuildException rather than the declared IOException, so the true
    // return only means execute finished.
    SQLExec sqlExec = new SQLExec();
    Config config = operation.getConfig();
    sqlExec.setDriver(config.getDbDriver());
    sqlExec.setUrl(config.getDbUrl());
    sqlExec.setUserid(config.getDbUserId());
    sqlExec.setPassword(config.getDbPassword());
    sqlExec.setSrc(new File(filePath));
    sqlExec.setPrint(true);
    // This path is relative to the working directory, and createNewFile throws IOException if the
    // sql directory does not already exist.
    File outSqlFile = new File("sql/sql.out");
    if (!outSqlFile.exists()) {
      outSqlFile.createNewFile();
    }
    sqlExec.setOutput(outSqlFile);
    // A fresh Ant Project is created per call because SQLExec needs one attached before execute.
    sqlExec.setProject(new Project());
    sqlExec.execute();
    return true;
  }
  
  /**
   * 通过mysql命令行执行脚本文件
   * @param filePath
   * @return
   * @throws JException
   */
  public boolean doRunScript(String filePath) throws JException {
    // Used as the process working directory so that cmd finds the mysql client there. For example,
    // an install path C:\mysql gives C:\mysql\bin.
    String dbBinPath = operation.getConfig().getDbInstallPath() + File.separator + "bin";
    StringBuilder command = new StringBuilder();
    // cmd /c is needed because the < input redirection and 2>&1 are shell syntax that Runtime.exec
    // does not interpret itself.
    command.append("cmd /c mysql");
    command.append(" -h");
    command.append(operation.getConfig().getDbCommandUrl());
    command.append(" -u");
    command.append(operation.getConfig().getDbUserId());
    // mysql expects the password attached directly to -p with no space; a separate word would be
    // taken as the database name.
    command.append(" -p");
    command.append(operation.getConfig().getDbPassword());
    command.append(" ");
    // A null dbName is appended as the literal text null, which mysql then tries to use as the
    // database.
    command.append(operation.getConfig().getDbName());
    command.append(" < ");
    command.append(filePath);
    // stderr joins stdout, so reading stdout to its end drains both and mysql never blocks on a full pipe.
    command.append(" 2>&1");
    Runtime runtime = Runtime.getRuntime();
    try {
      Process process = runtime.exec(command.toString(), null, new File(dbBinPath));
      BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
      StringBuffer output = new StringBuffer();
      String line = null;
      while ((line = reader.readLine()) != null) {
        output.append(line + "\r\n");
      }
      reader.close();
      // A failed run (a refused login, an error in the script) ends with a non-zero exit code; mysql's
      // messages go with the error.
      if (process.waitFor() != 0) {
        throw new IOException(output.toString());
      }
      return true;
    } catch (Exception e) {
      throw new JException("执行数据库脚本错误", e);
    }
  }
  
  /**
   * 备份数据库中的过程和功能
   * @param targetDir 备份的路径
   * @param dbName 数据库名
   * @return
   * @throws IOException
   */
  public boolean doBackupDbProAndFunc(String targetDir, String dbName) throws IOException {
    String dbBinPath = operation.getConfig().getDbInstallPath() + File.separator + "bin";
    StringBuilder command = new StringBuilder();
    // Same connection arguments as doRunScript, but the output goes to stdout and is captured
    // instead of redirected.
    command.append("cmd /c mysqldump");
    command.append(" -h");
    command.append(operation.getConfig().getDbCommandUrl());
    command.append(" -u");
    command.append(operation.getConfig().getDbUserId());
    command.append(" -p");
    command.append(operation.getConfig().getDbPassword());
    // -ntd 不导出建库、建表语句与数据, -R 导出函数与过程
    command.append(" -ntd");
    // Together with -ntd and -R, this leaves only stored procedures and functions in the dump.
    command.append(" --skip-triggers");
    command.append(" -R ");
    command.append(dbName);
    Runtime runtime = Runtime.getRuntime();
    Process process = null;
    InputStream in = null;
    InputStreamReader reader = null;
    BufferedReader lnreader = null;
    OutputStream os = null;
    OutputStreamWriter writer = null;
    try {
      process = runtime.exec(command.toString(), null, new File(dbBinPath));
      
      String instr =null;
      in = process.getInputStream();   
      // Read as UTF-8 to match the charset used when writing the file below.
      reader = new InputStreamReader(in,"utf-8");   
      lnreader = new BufferedReader(reader);
      StringBuffer buffer = new StringBuffer();
      while( (instr = lnreader.readLine())!=null )   
      {   
         buffer.append(instr + "\r\n"); 
      } 
      String outstr = buffer.toString();
      // A failed dump (a refused login, an unknown database) writes its message to stderr and ends
      // with a non-zero exit code; no backup file is written then.
      BufferedReader errreader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
      StringBuffer errbuffer = new StringBuffer();
      while( (instr = errreader.readLine())!=null )
      {
         errbuffer.append(instr + "\r\n");
      }
      errreader.close();
      // The file is written only after a zero exit code, so a failed dump leaves any earlier
      // backup file untouched.
      if (process.waitFor() != 0) {
        throw new IOException(errbuffer.toString());
      }
      // The name is the database name, a dot and the operation's script suffix. For example,
      // targetDir bak/v2, dbName shop and suffix sql give bak/v2/shop.sql.
      File outFile = new File(targetDir, dbName
          + "." + operation.getDBScriptSuffix());
      // Creates targetDir if it is missing. An existing file is truncated when FileOutputStream
      // opens it.
      outFile.getParentFile().mkdirs();
      if (!outFile.exists()) {
        outFile.createNewFile();
      }
      os = new FileOutputStream(outFile);
      // Written as UTF-8, the charset it was read in.
      writer = new OutputStreamWriter(os, "utf-8");
      writer.write(outstr);
      writer.flush();
      in.close();
      reader.close();
      lnreader.close();
      writer.close();
      os.close();
      return true;
    } catch (IOException e) {
      throw e;
    } catch (InterruptedException e) {
      // Restores the interrupt flag before converting to the declared IOException, so callers up
      // the stack can still see the interruption.
      Thread.currentThread().interrupt();
      throw new IOException(e);
    } finally {
      // Repeats the closes for paths that throw before the normal closes. Closing an already
      // closed stream again is harmless here.
      if (in != null) in.close();
      if (reader != null) reader.close();
      if (lnreader != null) lnreader.close();
      if (writer != null) writer.close();
      if (os != null) os.close();
    }
  }
  
}
