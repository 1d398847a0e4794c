/*
 * Stand-in for the maker's com.ai.ipu.basic logger interface, which cannot be had: only the
 * members this service calls.
 */
package com.ai.ipu.basic.log;

public interface ILogger {

    void debug(String message);

    void error(String message, Throwable throwable);
}
