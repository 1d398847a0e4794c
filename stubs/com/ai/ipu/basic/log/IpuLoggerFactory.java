/*
 * Stand-in for the maker's com.ai.ipu.basic logger factory, which cannot be had: hands every
 * call on to SLF4J.
 */
package com.ai.ipu.basic.log;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IpuLoggerFactory {

    public static ILogger createLogger(Class<?> clazz) {
        final Logger logger = LoggerFactory.getLogger(clazz);
        return new ILogger() {
            public void debug(String message) {
                logger.debug(message);
            }

            public void error(String message, Throwable throwable) {
                logger.error(message, throwable);
            }
        };
    }
}
