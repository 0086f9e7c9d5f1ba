/*
 * log4j JDBC appender that writes each event as one SQL statement. getLogStatement formats the
 * event with the layout, quotes its message, and fills the @@@@@ and ##### placeholders with the
 * module name and a level number. execute runs that SQL on a connection cached in the inherited
 * connection field, built from ConfigUtil settings. After a MySQL connection-loss exception it
 * opens a fresh connection and tries once more.
 */
package org.apache.log4j;

import com.torleto.utils.ConfigUtil;
import com.mysql.jdbc.exceptions.jdbc4.CommunicationsException;
import com.mysql.jdbc.exceptions.jdbc4.MySQLNonTransientConnectionException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.jdbc.JDBCAppender;
import org.apache.log4j.spi.LoggingEvent;

public class JtyJDBCAppender extends JDBCAppender {
	private static final JtyLogger logger = JtyLogger.getLogger(JtyJDBCAppender.class);
	protected void execute(String sql) throws SQLException {
		Connection con = null;
		Statement stmt = null;
    try {
      con = getConnection(false);
      // Blank SQL is skipped, and getConnection(false) above reuses the cached connection when
      // there is one.
      if(StringUtils.isNotBlank(sql)){
		    stmt = con.prepareStatement(sql);
		    stmt.executeUpdate(sql);
      }
    } catch(MySQLNonTransientConnectionException ex) {
    	// On a lost connection the old statement and connection are closed, then one retry runs on
    	// a fresh connection; a failure in the retry propagates to the caller, since the sibling
    	// catch clause below cannot catch it.
    	try {
	    	closeStatement(stmt);
    	} finally {
    		stmt = null;
    	}
    	if (con != null) {
    		try {
	    		con.close();
    		} catch (SQLException ex1) {
    			con = null;
    			throw ex1;
    		} finally {
    			con = null;
    		}
    	}
    	
      con = getConnection(true);
	    stmt = con.prepareStatement(sql);
	    stmt.executeUpdate(sql);
			return;
    } catch(CommunicationsException ex) {
    	try {
	    	closeStatement(stmt);
    	} finally {
    		stmt = null;
    	}
    	if (con != null) {
    		try {
	    		con.close();
    		} catch (SQLException ex1) {
    			con = null;
    			throw ex1;
    		} finally {
    			con = null;
    		}
    	}
    	
      con = getConnection(true);
	    stmt = con.prepareStatement(sql);
	    stmt.executeUpdate(sql);
			return;
    }
    catch(SQLException e) {
			// Other SQL errors are only logged. error() sends to non-JDBC appenders only, so this
			// report does not re-enter this appender.
			logger.error("日志执行sql语句错误", e);
		}
		finally {
			closeStatement(stmt);
			closeConnection(con);
		}
	}
	
    private static void closeStatement(final Statement stmt) throws SQLException {
        if (stmt != null) {
            try {
                stmt.close();
            } catch (SQLException e) {
                throw e;
            }
        }
    }

	@Override
	protected String getLogStatement(LoggingEvent event) {
		String moduleName = event.getLoggerName();
		int logType = 1;
		if(event instanceof JtyLoggingEvent){
			JtyLoggingEvent jtyLoggingEvent = (JtyLoggingEvent)event;
			// The log4j level int divided by 10000 gives the type: DEBUG 1, INFO 2, WARN 3, ERROR
			// 4, FATAL 5. Events that are not JtyLoggingEvents keep 1.
			logType = jtyLoggingEvent.getLevel().toInt()/10000;
			if(StringUtils.isNotBlank(jtyLoggingEvent.getModuleName()))
			    moduleName = jtyLoggingEvent.getModuleName();
		}
		String string = getLayout().format(event);
		String message = event.getRenderedMessage();
		if (StringUtils.isNotEmpty(message)) {
			String escapedMessage = escapeSqlLiteral(message);
			if (!escapedMessage.equals(message)) {
				// Only the message text inside the formatted line is escaped, so quotes placed by
				// the layout stay intact; "it's" becomes "it''s".
				string = string.replace(message, escapedMessage);
			}
		}
		String replace = string.replace("@@@@@", "'"+escapeSqlLiteral(moduleName)+"'");
		replace = replace.replace("#####", logType+"");
		return replace;
	}

	private static String escapeSqlLiteral(String value) {
		if (value == null) {
			return null;
		}
		return value.replace("\\", "\\\\").replace("'", "''");
	}

	protected Connection getConnection(boolean isNew) throws SQLException {
        // Reuses the cached connection unless a new one is requested or none exists yet.
        if (null != connection && !isNew) {
            return connection;
        }
        return getConnection();
	}

	@Override
	protected Connection getConnection() throws SQLException {
        setDriver(ConfigUtil.jdbcDriver);
        // Each call opens a new connection and overwrites the cached field.
        connection = DriverManager.getConnection(ConfigUtil.jdbcUrl, ConfigUtil.jdbcUsername, ConfigUtil.jdbcPassword);
		return connection;
	}
}
