/*
 * An Ant task that runs named blocks of SQL from a script file once each and records each run in a
 * table. execute opens one JDBC connection, and loadRecord fills historySqls with task names
 * already recorded by the querytasks query. createSql then parses the src file into runningSqls,
 * dropping those names, and executeSql sends every pending statement plus one record insert per
 * task in a single batch. The steps must run in that order, because parsing filters against the
 * loaded history and the batch reads the parsed map.
 */
package com.torleto.sqltask;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.taskdefs.JDBCTask;
import org.apache.tools.ant.types.EnumeratedAttribute;

/**
 * Execute sql file and record task infomation to tables.
 * Two parts of procedure will be running:
 * 1.genereate sql list off task according information the in the tables  
 * 2.execute sqls which read from files and record finished task to tables
 * 
 * */
public class UpdateDB extends  JDBCTask{


	private static Logger log = Logger.getLogger(UpdateDB.class);


	/**
	 * Statement terminator: in normal mode it ends a line, in row mode it stands alone on its own
	 * line.
	 */
	private String delimiter = "$go";
	private String delimiterType ;
	private String remark = "--";
	private boolean keepFormat = false;
	private String namePrefix = "$BeginTask";
	private String nameSuffix = "$EndTask";
	private String src ;
	/**
	 * Task names already recorded in the database, used as a set with key and value equal.
	 */
	private Map<String,String>  historySqls ;
	/**
	 * Maps each task name to its statements; the LinkedHashMap keeps tasks in first-seen file
	 * order, which is the order they execute.
	 */
	private Map<String,List<String>>  runningSqls ;
	private Connection connection;
	private String querytasks ;
	private String queryField;
	private String inserttask ;
	/**
	 * Placeholder in inserttask that is replaced by the quoted task name.
	 */
	private String wildcard = "?" ;
	
	
	public UpdateDB()
	{
		super();
		this.delimiterType = "normal" ;
		runningSqls = new LinkedHashMap<String,List<String>>(10);
		historySqls = new HashMap<String,String>(0);
	}

	/**
	 * Limits the Ant delimitertype attribute to normal or row.
	 */
	public static class DelimiterType extends EnumeratedAttribute {
		public static final String NORMAL = "normal";
		public static final String ROW = "row";

		public String[] getValues() {
			return new String[] { NORMAL, ROW };
		}
	}
	 
	/**
	 * Executes the task.
	 */
	public void execute(){
		// The connection is built from the url, driver and credential attributes inherited from
		// JDBCTask.
		connection = getConnection();
		
		try {
		loadRecord();
		createSql();
		executeSql();
	
		}catch (SQLException e) {
			log(e.getMessage(), Project.MSG_ERR);
			rollbackAndClose();
			throw new BuildException(e);
		}
		catch (IOException e) {
			log(e.getMessage(), Project.MSG_ERR);
			rollbackAndClose();
			throw new BuildException(e);
		}
		
		try {		
			// This commit runs only when no SQL or IO error occurred above.
			if( ! isAutocommit()  )connection.commit();
			connection.close();
		} catch (SQLException e) {
			// A failed commit or close leads to one more close attempt, and only a failure of that
			// attempt is logged.
			if (connection != null) {
				try {
					connection.close();
				} catch (SQLException ex) {					
					log(ex.getMessage(), Project.MSG_ERR);
				}
			}
		}
		
	}
	/**
	 * Each step has its own try, so a failed rollback still lets the close run; rollback is
	 * skipped under autocommit.
	 */
	private void rollbackAndClose() {
		try {
			if( ! isAutocommit() )connection.rollback();
		} catch (SQLException ex) {
			log(ex.getMessage(), Project.MSG_ERR);
		}
		try {
			connection.close();
		} catch (SQLException ex) {
			log(ex.getMessage(), Project.MSG_ERR);
		}
	}

	private void executeSql() throws SQLException {

		Iterator<Map.Entry<String, List<String>>> it = runningSqls.entrySet().iterator();
		Map.Entry<String, List<String>> entry;
		Statement st = null;
		try{
			st = connection.createStatement(); 
			while(it.hasNext() ){
					entry = it.next();
					// Each task's statements are queued in file order, then its record insert.
					// Example: with template values(?,now()) and task O'Brien, the insert becomes
					// values('O''Brien',now()); String.replace substitutes every occurrence of the
					// wildcard.
					List<String> sqlList = entry.getValue();
					for(String sql:sqlList){
						st.addBatch(sql);
						log.info(sql);
					}
					// quotes in the task name are doubled so the literal stays intact
					st.addBatch(inserttask.replace(wildcard, "'"+entry.getKey().replace("'", "''")+"'"));
			}		
			// All tasks go out in one batch. A failure here is logged at verbose level and
			// rethrown.
			st.executeBatch();
			st.close();
		}catch(SQLException e){
			log(e, Project.MSG_VERBOSE);
			if (st != null){
				st.close();
			}
			// Rethrown so execute rolls back and fails the build.
			throw e;
		}finally{
			if (st != null){
				st.close();
			}
			
		}
		
	}
	
	/**
	 * Reads the queryField column of every row returned by querytasks into historySqls.
	 */
	private void loadRecord() throws SQLException {
		
		
		PreparedStatement statement = connection.prepareStatement(querytasks);
		ResultSet rs  = statement.executeQuery();
		if(rs!=null){
			while(rs.next()){
				String value = rs.getString(queryField);
				historySqls.put(value, value);
			}
			rs.close();
		}
		statement.close();
		
		
		
	}

	/**
	 * Adds sql under name unless that name is in history. A name seen again appends to its list,
	 * so several blocks sharing a name run as one task and get one record insert.
	 */
	private void putintoRunningSqls( String name , String sql ){
		List<String> list = null;
		if( ! historySqls.containsKey(name) )
		{
			if( !runningSqls.containsKey(name) )
			{
				list = new ArrayList<String>();
				list.add(sql);
				runningSqls.put(name,list);
			}else{
				list = runningSqls.get(name);
				list.add( sql );
				runningSqls.put(name,list);
			}
		}
		log.debug(sql);
		
	}
	
	/**
	 * Only lines between a namePrefix line and a nameSuffix line are collected, and lines starting
	 * with remark are skipped. Without keepFormat, lines are trimmed and joined with a space; with
	 * it, they are joined with a newline.
	 */
	private void createSql()throws IOException {
		
		InputStream is = new FileInputStream(src);
		Reader input = new UnicodeReader(is, "UTF-8");

		BufferedReader reader = new BufferedReader(input);	
		boolean start = false;
		String name = null;
		StringBuffer sqlBuffer = new StringBuffer();
		String lineStr;
		while ((lineStr = reader.readLine()) != null) {
			if(!keepFormat) //Trim parts when parse un-kept format files
				lineStr = lineStr.trim();
			if (lineStr.startsWith(remark) || lineStr.trim().startsWith(remark) )
			{
				continue;
			}
			
			if( lineStr.startsWith(namePrefix) || lineStr.trim().startsWith(namePrefix))
			{
				// The name is whatever follows the prefix, e.g. "$BeginTask  v1_init" gives
				// "v1_init".
				name = lineStr.substring(lineStr.indexOf(namePrefix) + namePrefix.length(),
										 lineStr.length());
				name = name.trim();
				start = true ;
				continue ;
			}
			
			if( lineStr.startsWith(nameSuffix)  || lineStr.trim().startsWith(nameSuffix) )
			{
				// Text after a block's last delimiter is kept as a final statement if it is not
				// blank. The buffer is cleared even when no block is open.
				if( start )
				{
					String sql = sqlBuffer.toString();
					if(sql.trim().length()>0)
						putintoRunningSqls(name,sql);
					start = false;
				}
				sqlBuffer.replace(0, sqlBuffer.length(), "");
				continue ;
			}
			
			if( start )
			{
				
				sqlBuffer.append(keepFormat?"\n":" ").append(lineStr);
				
				// Example in normal mode: the line "drop table t$go" makes the buffer " drop table
				// t$go", and cutting the 3-character delimiter leaves " drop table t".
				if( delimiterType.equals("normal") && lineStr.endsWith(delimiter)) {
					   
					putintoRunningSqls(name,sqlBuffer.substring(0, sqlBuffer.length() - delimiter.length()));
					sqlBuffer.replace(0, sqlBuffer.length(), "");
				
				} else if( delimiterType.equals("row")
	                             && (lineStr.equals(delimiter) || lineStr.trim().equals(delimiter)) ) {
 
		           // The delimiter line is cut by its own length, which can include spaces kept
		           // under keepFormat; the separator added before it remains.
		           putintoRunningSqls(name,sqlBuffer.substring(0, sqlBuffer.length() - lineStr.length()));
		           sqlBuffer.replace(0, sqlBuffer.length(), "");
                   
				}
				
			}
					
		}
		
        try {
			reader.close();
		} catch (Exception e) {
			if (reader != null) {
				reader.close();
			}
		}

		try {
			input.close();
		} catch (Exception e) {
			if (input != null) {
				input.close();
			}
		}

		try {
			is.close();
		} catch (Exception e) {
			if (is != null) {
				is.close();
			}
		}
		
		
	}
	
	
	public void setDelimiter(String delimiter) {
		this.delimiter = delimiter;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setKeepFormat(boolean keepFormat) {
		this.keepFormat = keepFormat;
	}

	public void setNamePrefix(String namePrefix) {
		this.namePrefix = namePrefix;
	}
    public void setSrc(String src) {
		this.src = src;
	}
    public void setQuerytasks(String querytasks) {
		this.querytasks = querytasks;
	}    
    public void setQueryField(String queryField){
    	this.queryField = queryField ;
    }
    
    public void setInserttask(String inserttask) {
		this.inserttask = inserttask;
	}
    
    public void setWildcard(String wildcard) {
		this.wildcard = wildcard;
	}
	
	/**
	 * Stores the chosen string, which createSql compares against "normal" and "row".
	 */
	public void setDelimiterType(DelimiterType delimiterType) {
		this.delimiterType = delimiterType.getValue();
	}
	
	
	  
	/**
	 * Runs the task outside Ant with fixed connection settings, record queries and source path.
	 */
	public static void main( String[] args){
		UpdateDB task = new UpdateDB();
		task.setDriver("com.mysql.jdbc.Driver");
		task.setUrl("jdbc:mysql://localhost:3308/pms_doc");
		task.setUserid("root");
		task.setPassword("<password>");
		task.setInserttask("insert into migration_record(task,running_time) values(?,now())");
		task.setQuerytasks("select task from migration_record");
		task.setQueryField("task");

		task.setDelimiterType((DelimiterType)DelimiterType.getInstance(DelimiterType.class, "normal"));
		task.setSrc("D:\\updateDB.jsql");
		task.execute();
		
		
	}
		


}
