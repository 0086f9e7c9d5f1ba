/*
 * Wraps a log4j Logger so every event it creates is a JtyLoggingEvent carrying a module name, and
 * routes events by appender kind. The trace, debug, info, warn, error, fatal and log methods reach
 * only appenders that are not JtyJDBCAppender, while the jty* methods reach only JtyJDBCAppender
 * instances. Every logging call first passes the repository threshold and the logger's effective
 * level, then walks the category chain itself. For system-type jty* calls, the project_name MDC
 * key is hidden during the walk and restored afterwards. getLogger(String) and getLogger(Class)
 * return cached instances, and the other factories build new ones.
 */
package org.apache.log4j;

import com.torleto.utils.BlankUtil;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

/**
 * The unchecked warnings come from the raw INSTANCES map and its casts.
 */
@SuppressWarnings("unchecked")
public final class JtyLogger  {

    /**
     * Module name attached to every event this instance creates. It stays null for instances from
     * factories not given one, and the JDBC appender then falls back to the logger name.
     */
    private String moduleName;
    /**
     * Type used by the one-argument jty* methods; it is SYSTEM_LOG unless a factory set another.
     */
    private int logType = SYSTEM_LOG;
    public static final int SYSTEM_LOG = 0;
    public static final int PROJECT_LOG = 1;
    
    /**
     * Passed as the caller class name so log4j location info skips this wrapper's frames and
     * reports the calling code.
     */
    private static final String FQCN = JtyLogger.class.getName();
    /**
     * MDC keys hidden from JDBC appenders while a system log is written.
     */
    private static final String[] SYS_REMOVE_NAMES = new String[]{"project_name"};

	/**
	 * Underlying log4j logger: its level and repository gate every call, and its category chain is
	 * walked to find appenders.
	 */
	private Logger log;
    /**
     * Name-keyed cache used only by getLogger(String). It is a plain HashMap, so access must stay
     * inside that synchronized method.
     */
    private static final Map INSTANCES = new HashMap();

    private JtyLogger(Logger log) {
        super();
		this.log = log;
    }

    /**
     * This factory, like the others that take a module name or type, builds a new instance on
     * every call and never caches it. All instances for one name still share the same log4j
     * Logger.
     */
    public static JtyLogger getLogger(String name, String moduleName) {
        JtyLogger jtyLogger = new JtyLogger(Logger.getLogger(name));
        jtyLogger.moduleName = moduleName;
        return jtyLogger;
    }

    public static JtyLogger getLogger(Class<?> clazz, String moduleName) {
        JtyLogger jtyLogger = new JtyLogger(Logger.getLogger(clazz.getName()));
        jtyLogger.moduleName = moduleName;
        return jtyLogger;
    }

    /**
     * Goes through the cached lookup, so every call for one class returns the same instance, with
     * no module name and the SYSTEM_LOG type.
     */
    public static JtyLogger getLogger(Class<?> clazz) {
        return getLogger(clazz.getName());
    }

    public static JtyLogger getLogger(String name, String moduleName, int logType) {
        JtyLogger jtyLogger = new JtyLogger(Logger.getLogger(name));
        jtyLogger.moduleName = moduleName;
        jtyLogger.logType = logType;
        return jtyLogger;
    }

    public static JtyLogger getLogger(Class<?> clazz, String moduleName, int logType) {
        JtyLogger jtyLogger = new JtyLogger(Logger.getLogger(clazz.getName()));
        jtyLogger.moduleName = moduleName;
        jtyLogger.logType = logType;
        return jtyLogger;
    }

    /** projectLog为true时记为项目日志，否则为系统日志 */
    public static JtyLogger getLogger(Class<?> clazz, String moduleName, boolean projectLog) {
        return getLogger(clazz, moduleName, projectLog ? PROJECT_LOG : SYSTEM_LOG);
    }

    public static JtyLogger getLogger(Class<?> clazz, int logType) {
        JtyLogger jtyLogger = new JtyLogger(Logger.getLogger(clazz.getName()));
        jtyLogger.logType = logType;
        return jtyLogger;
    }

    public static JtyLogger getLogger(String name, int logType) {
        JtyLogger jtyLogger = new JtyLogger(Logger.getLogger(name));
        jtyLogger.logType = logType;
        return jtyLogger;
    }
    
    /**
     * Synchronized because INSTANCES is shared. The first call for a name creates and stores the
     * instance and later calls return it, so its moduleName stays null.
     */
    public static synchronized JtyLogger getLogger(String name) {
        JtyLogger jtyLogger;
        if (INSTANCES.containsKey(name)) {
            jtyLogger = (JtyLogger)INSTANCES.get(name);
        } else {
            Logger logger = Logger.getLogger(name);
            jtyLogger = new JtyLogger(logger);
            INSTANCES.put(name, jtyLogger);
        }
        return jtyLogger;
    }

	/**
	 * Each level method checks twice: first the repository threshold, then the logger's effective
	 * level. With an effective level of INFO, DEBUG.isGreaterOrEqual(INFO) is false and the
	 * message is dropped. Messages that pass go only to appenders that are not JtyJDBCAppender.
	 */
	public final void debug(Object message, Throwable t) {
		if (log.getLoggerRepository().isDisabled(Priority.DEBUG_INT)) {
			return;
		}
		if (Level.DEBUG.isGreaterOrEqual(log.getEffectiveLevel())) {
			logToOtherAppenders(FQCN, Level.DEBUG, message, t, moduleName);
		}
	}

	public final void debug(Object message) {
		if (log.getLoggerRepository().isDisabled(Priority.DEBUG_INT)) {
			return;
		}
		if (Level.DEBUG.isGreaterOrEqual(log.getEffectiveLevel())) {
			logToOtherAppenders(FQCN, Level.DEBUG, message, null, moduleName);
		}
	}

	/**
	 * Same gates at ERROR. Because this path skips JtyJDBCAppender, that appender can use it to
	 * report its own SQL failures without feeding them back into the database.
	 */
	public final void error(Object message, Throwable t) {
		if (log.getLoggerRepository().isDisabled(Priority.ERROR_INT)) {
			return;
		}
		if (Level.ERROR.isGreaterOrEqual(log.getEffectiveLevel())) {
			logToOtherAppenders(FQCN, Level.ERROR, message, t, moduleName);
		}
	}

	public final void error(Object message) {
		if (log.getLoggerRepository().isDisabled(Priority.ERROR_INT)) {
			return;
		}
		if (Level.ERROR.isGreaterOrEqual(log.getEffectiveLevel())) {
			logToOtherAppenders(FQCN, Level.ERROR, message, null, moduleName);
		}
	}

	public final void fatal(Object message, Throwable t) {
		if (log.getLoggerRepository().isDisabled(Priority.FATAL_INT)) {
			return;
		}
		if (Level.FATAL.isGreaterOrEqual(log.getEffectiveLevel())) {
			logToOtherAppenders(FQCN, Level.FATAL, message, t, moduleName);
		}
	}

	public final void fatal(Object message) {
		if (log.getLoggerRepository().isDisabled(Priority.FATAL_INT)) {
			return;
		}
		if (Level.FATAL.isGreaterOrEqual(log.getEffectiveLevel())) {
			logToOtherAppenders(FQCN, Level.FATAL, message, null, moduleName);
		}
	}

	public final void info(Object message, Throwable t) {
		if (log.getLoggerRepository().isDisabled(Priority.INFO_INT)) {
			return;
		}
		if (Level.INFO.isGreaterOrEqual(log.getEffectiveLevel())) {
			logToOtherAppenders(FQCN, Level.INFO, message, t, moduleName);
		}
	}

	public final void info(Object message) {
		if (log.getLoggerRepository().isDisabled(Priority.INFO_INT)) {
			return;
		}
		if (Level.INFO.isGreaterOrEqual(log.getEffectiveLevel())) {
			logToOtherAppenders(FQCN, Level.INFO, message, null, moduleName);
		}
	}

	public final void warn(Object message, Throwable t) {
		if (log.getLoggerRepository().isDisabled(Priority.WARN_INT)) {
			return;
		}
		if (Level.WARN.isGreaterOrEqual(log.getEffectiveLevel())) {
			logToOtherAppenders(FQCN, Level.WARN, message, t, moduleName);
		}
	}

	public final void warn(Object message) {
		if (log.getLoggerRepository().isDisabled(Priority.WARN_INT)) {
			return;
		}
		if (Level.WARN.isGreaterOrEqual(log.getEffectiveLevel())) {
			logToOtherAppenders(FQCN, Level.WARN, message, null, moduleName);
		}
	}

    public final void jtyDebug(Object message) {
        // Delegates with the type fixed at construction, so a logger from getLogger(String) writes
        // system logs and has project_name hidden.
        jtyDebug(message, logType);
    }
    
    public final void jtyWarn(Object message) {
        jtyWarn(message, logType);
    }
    
    public final void jtyInfo(Object message) {
        jtyInfo(message, logType);
    }

    public final void jtyError(Object message) {
        jtyError(message, logType);
    }
    
    public final void jtyFatal(Object message) {
        jtyFatal(message, logType);
    }
    
    /**
     * 输出数据至jdbcAppender
     * @param message
     * @param type
     */
	public final void jtyDebug(Object message, int type) {
		if (log.getLoggerRepository().isDisabled(Priority.DEBUG_INT)) {
			return;
		}
		if (Level.DEBUG.isGreaterOrEqual(log.getEffectiveLevel())) {
			// Only type 0 (SYSTEM_LOG) hides the SYS_REMOVE_NAMES keys; any other value, not just
			// PROJECT_LOG, writes with the MDC untouched. The event never carries a throwable and
			// reaches only JtyJDBCAppender instances.
			if (type == SYSTEM_LOG) {
				logToJdbcAppenders(FQCN, Level.DEBUG, message, null, moduleName, SYS_REMOVE_NAMES);
			} else {
				logToJdbcAppenders(FQCN, Level.DEBUG, message, null, moduleName, new String[]{});
			}
		}
	}
    
    /**
     * 输出数据至jdbcAppender
     * @param message
     * @param type
     */
	public final void jtyError(Object message, int type) {
		if (log.getLoggerRepository().isDisabled(Priority.ERROR_INT)) {
			return;
		}
		if (Level.ERROR.isGreaterOrEqual(log.getEffectiveLevel())) {
			if (type == SYSTEM_LOG) {
				logToJdbcAppenders(FQCN, Level.ERROR, message, null, moduleName, SYS_REMOVE_NAMES);
			} else {
				logToJdbcAppenders(FQCN, Level.ERROR, message, null, moduleName, new String[]{});
			}
		}
	}
    
    /**
     * 输出数据至jdbcAppender
     * @param message
     * @param type
     */
	public final void jtyFatal(Object message, int type) {
		if (log.getLoggerRepository().isDisabled(Priority.FATAL_INT)) {
			return;
		}
		if (Level.FATAL.isGreaterOrEqual(log.getEffectiveLevel())) {
			if (type == SYSTEM_LOG) {
				logToJdbcAppenders(FQCN, Level.FATAL, message, null, moduleName, SYS_REMOVE_NAMES);
			} else {
				logToJdbcAppenders(FQCN, Level.FATAL, message, null, moduleName, new String[]{});
			}
		}
	}
    
    /**
     * 输出数据至jdbcAppender
     * @param message
     * @param type
     */
	public final void jtyInfo(Object message, int type) {
		if (log.getLoggerRepository().isDisabled(Priority.INFO_INT)) {
			return;
		}
		if (Level.INFO.isGreaterOrEqual(log.getEffectiveLevel())) {
			if (type == SYSTEM_LOG) {
				logToJdbcAppenders(FQCN, Level.INFO, message, null, moduleName, SYS_REMOVE_NAMES);
			} else {
				logToJdbcAppenders(FQCN, Level.INFO, message, null, moduleName, new String[]{});
			}
		}
	}
    
    /**
     * 输出数据至jdbcAppender
     * @param message
     * @param type
     */
	public final void jtyWarn(Object message, int type) {
		if (log.getLoggerRepository().isDisabled(Priority.WARN_INT)) {
			return;
		}
		
		if (Level.WARN.isGreaterOrEqual(log.getEffectiveLevel())) {
			if (type == SYSTEM_LOG) {
				logToJdbcAppenders(FQCN, Level.WARN, message, null, moduleName, SYS_REMOVE_NAMES);
			} else {
				logToJdbcAppenders(FQCN, Level.WARN, message, null, moduleName, new String[]{});
			}
		}
	}
    
    /**
     * 输出数据至jdbcAppender
     * @param message
     * @param type
     * @param moduleName
     */
	public final void jtyDebug(Object message, int type, String moduleName) {
		// The moduleName parameter shadows the field, so only this event takes it and the instance
		// keeps its own.
		if (log.getLoggerRepository().isDisabled(Priority.DEBUG_INT)) {
			return;
		}
		if (Level.DEBUG.isGreaterOrEqual(log.getEffectiveLevel())) {
			if (type == SYSTEM_LOG) {
				logToJdbcAppenders(FQCN, Level.DEBUG, message, null, moduleName, SYS_REMOVE_NAMES);
			} else {
				logToJdbcAppenders(FQCN, Level.DEBUG, message, null, moduleName, new String[]{});
			}
		}
	}

    
    /**
     * 输出数据至jdbcAppender
     * @param message
     * @param type
     * @param moduleName
     */
	public final void jtyError(Object message, int type, String moduleName) {
		if (log.getLoggerRepository().isDisabled(Priority.ERROR_INT)) {
			return;
		}
		if (Level.ERROR.isGreaterOrEqual(log.getEffectiveLevel())) {
			if (type == SYSTEM_LOG) {
				logToJdbcAppenders(FQCN, Level.ERROR, message, null, moduleName, SYS_REMOVE_NAMES);
			} else {
				logToJdbcAppenders(FQCN, Level.ERROR, message, null, moduleName, new String[]{});
			}
		}
	}
    
    /**
     * 输出数据至jdbcAppender
     * @param message
     * @param type
     * @param moduleName
     */
	public final void jtyFatal(Object message, int type, String moduleName) {
		if (log.getLoggerRepository().isDisabled(Priority.FATAL_INT)) {
			return;
		}
		if (Level.FATAL.isGreaterOrEqual(log.getEffectiveLevel())) {
			if (type == SYSTEM_LOG) {
				logToJdbcAppenders(FQCN, Level.FATAL, message, null, moduleName, SYS_REMOVE_NAMES);
			} else {
				logToJdbcAppenders(FQCN, Level.FATAL, message, null, moduleName, new String[]{});
			}
		}
	}
    
    /**
     * 输出数据至jdbcAppender
     * @param message
     * @param type
     * @param moduleName
     */
	public final void jtyInfo(Object message, int type, String moduleName) {
		if (log.getLoggerRepository().isDisabled(Priority.INFO_INT)) {
			return;
		}
		if (Level.INFO.isGreaterOrEqual(log.getEffectiveLevel())) {
			if (type == SYSTEM_LOG) {
				logToJdbcAppenders(FQCN, Level.INFO, message, null, moduleName, SYS_REMOVE_NAMES);
			} else {
				logToJdbcAppenders(FQCN, Level.INFO, message, null, moduleName, new String[]{});
			}
		}
	}
    
    /**
     * 输出数据至jdbcAppender
     * @param message
     * @param type
     * @param moduleName
     */
	public final void jtyWarn(Object message, int type, String moduleName) {
		if (log.getLoggerRepository().isDisabled(Priority.WARN_INT)) {
			return;
		}
		
		if (Level.WARN.isGreaterOrEqual(log.getEffectiveLevel())) {
			if (type == SYSTEM_LOG) {
				logToJdbcAppenders(FQCN, Level.WARN, message, null, moduleName, SYS_REMOVE_NAMES);
			} else {
				logToJdbcAppenders(FQCN, Level.WARN, message, null, moduleName, new String[]{});
			}
		}
	}
	
	/**
	 * Follows log4j's own appender walk: starting at this logger, each category's appenders are
	 * visited under its lock, and the walk stops after the first non-additive category. Only
	 * non-JDBC appenders are counted, so a logger whose chain holds only JtyJDBCAppenders triggers
	 * the repository's no-appender warning.
	 */
	private void logToOtherAppenders(String callerFQCN, Priority level, Object message, Throwable t, String moduleName) {
        JtyLoggingEvent event = new JtyLoggingEvent(callerFQCN, log, level, message, t, moduleName);
        JtyLogger logger = this;
        int writes = 0;
        for (Category c = logger.log; c != null; c = c.getParent()) {
            // Protected against simultaneous call to addAppender, removeAppender,...
            synchronized (c) {
                // aai is null for a category that never had an appender added.
                if (c.aai != null){
                    writes += appendMatching(c, event, false);
                }
                if (!c.additive) {
                    break;
                }
            }
        }
        if (writes == 0) {
            logger.log.getLoggerRepository().emitNoAppenderWarning(logger.log);
        }
    }

	/**
	 * Same walk as logToOtherAppenders, but only JtyJDBCAppender instances receive the event, and
	 * t is not put into it. The keys in removeNames are taken out of the event and the thread's
	 * MDC for the whole walk, and their values are put back afterwards.
	 */
	private void logToJdbcAppenders(String callerFQCN, Priority level, Object message, Throwable t, String moduleName, String... removeNames) {
        JtyLoggingEvent event = new JtyLoggingEvent(callerFQCN, log, level, message, null, moduleName);
        Map saved = new HashMap();
        if(!BlankUtil.isBlank(removeNames)){
            for(String removeName : removeNames){
                Object value = MDC.get(removeName);
                // Only non-null values are saved, so a key that was absent beforehand stays absent
                // after restoration. For example, project_name "p1" is hidden during the append
                // and then set back to "p1".
                if (value != null) {
                    saved.put(removeName, value);
                }
                // Removed in both places so neither the event nor the thread's MDC holds the key
                // while the appenders run.
                event.removeProperty(removeName);
                MDC.remove(removeName);
            }
        }
        JtyLogger logger = this;
        int writes = 0;
        for (Category c = logger.log; c != null; c = c.getParent()) {
            // Protected against simultaneous call to addAppender, removeAppender,...
            synchronized (c) {
                if (c.aai != null){
                    writes += appendMatching(c, event, true);
                }
                if (!c.additive) {
                    break;
                }
            }
        }
        // Restoring runs after the whole walk, so every appender in the chain saw the keys
        // removed.
        for (Object key : saved.keySet()) {
            MDC.put((String) key, saved.get(key));
        }
        if (writes == 0) {
            logger.log.getLoggerRepository().emitNoAppenderWarning(logger.log);
        }
    }

    /**
     * Counts only the appenders whose kind matches the flag. With a ConsoleAppender and a
     * JtyJDBCAppender on a category, jdbc false appends to the console only and returns 1, and
     * jdbc true appends to the JDBC appender only.
     */
    private static int appendMatching(Category c, JtyLoggingEvent event, boolean jdbc) {
        int writes = 0;
        Enumeration e = c.aai.getAllAppenders();
        // getAllAppenders may yield null, so it is checked before iterating.
        while (e != null && e.hasMoreElements()) {
            Appender appender = (Appender) e.nextElement();
            if ((appender instanceof JtyJDBCAppender) == jdbc) {
                appender.doAppend(event);
                writes++;
            }
        }
        return writes;
    }

    public final void trace(Object message) {
        // trace and the is*Enabled checks read the repository field directly, which this class can
        // reach because it lives in the org.apache.log4j package.
        if (log.repository.isDisabled(Level.TRACE_INT))
            return;
        if (Level.TRACE.isGreaterOrEqual(log.getEffectiveLevel()))
            logToOtherAppenders(FQCN, Level.TRACE, message, null, moduleName);
    }

    public final void trace(Object message, Throwable t) {
        if (log.repository.isDisabled(Level.TRACE_INT))
            return;
        if (Level.TRACE.isGreaterOrEqual(log.getEffectiveLevel()))
            logToOtherAppenders(FQCN, Level.TRACE, message, t, moduleName);
    }

    /**
     * 判断追踪信息是否开启
     * 
     * @return boolean
     */
    public final boolean isTraceEnabled() {
        if (log.repository.isDisabled(Level.TRACE_INT))
            return false;
        return Level.TRACE.isGreaterOrEqual(log.getEffectiveLevel());
    }
    
    /**
     * 判断调试信息是否开启
     * 
     * @return boolean
     */
    public final boolean isDebugEnabled() {
        if (log.repository.isDisabled(Priority.DEBUG_INT))
            return false;
        return Level.DEBUG.isGreaterOrEqual(log.getEffectiveLevel());
    }

    /**
     * Check whether this logger is enabled for a given Priority passed as
     * parameter.
     * 
     * See also {@link #isDebugEnabled()} and {@link #isInfoEnabled()}.
     */
    public final boolean isEnabledFor(Priority level) {
        // level.level is the raw int of the Priority, compared against the repository threshold in
        // the same way as the *_INT constants above.
        if (log.repository.isDisabled(level.level))
            return false;
        return level.isGreaterOrEqual(log.getEffectiveLevel());
    }
    public final boolean isInfoEnabled() {
        if (log.repository.isDisabled(Priority.INFO_INT))
            return false;
        return Level.INFO.isGreaterOrEqual(log.getEffectiveLevel());
    }
	
    /**
     * This generic form is intended to be used by wrappers
     */
    public final void log(Priority level, Object message, Throwable t) {
        // The level comes from the caller, so any Priority, including a custom level, goes through
        // the same two gates and reaches non-JDBC appenders only.
        if (log.repository.isDisabled(level.level))
            return;
        if (level.isGreaterOrEqual(log.getEffectiveLevel()))
            logToOtherAppenders(FQCN, level, message, t, moduleName);
    }

    /**
     * This generic form is intended to be used by wrappers.
     */
    public final void log(Priority level, Object message) {
        if (log.repository.isDisabled(level.level))
            return;
        if (level.isGreaterOrEqual(log.getEffectiveLevel()))
            logToOtherAppenders(FQCN, level, message, null, moduleName);
    }

    /**
     * This generic form is intended to be used by wrappers.
     */
    public final void log(String callerFQCN, Priority level, Object message, Throwable t) {
        // Lets another wrapper pass its own class name so location info skips that wrapper's
        // frames too.
        if (log.repository.isDisabled(level.level))
            return;
        if (level.isGreaterOrEqual(log.getEffectiveLevel()))
            logToOtherAppenders(callerFQCN, level, message, t, moduleName);
    }

    
}
