/*
 * log4j LoggingEvent that also carries a module name fixed at construction; JtyJDBCAppender reads
 * it to fill its module placeholder.
 */
package org.apache.log4j;

import org.apache.log4j.spi.LoggingEvent;

public final class JtyLoggingEvent extends LoggingEvent {
    private static final long serialVersionUID = 7177489063910646324L;
    
	private String moduleName;

    /**
     * Takes an explicit timestamp, while the other constructor lets LoggingEvent use the current
     * time.
     */
    public JtyLoggingEvent(String fqcn, Category logger, long timeStamp, Priority level, Object message,
            Throwable throwable,String moduleName) {
        super(fqcn, logger, timeStamp, level, message, throwable);
        this.moduleName = moduleName;
    }

    public JtyLoggingEvent(String fqcn, Category logger, Priority level, Object message,
            Throwable throwable,String moduleName) {
        super(fqcn, logger, level, message, throwable);
        this.moduleName = moduleName;
    }

    public final String getModuleName() {
        return moduleName;
    }

}
