/*
 * Stand-in for the maker's com.ai.aif.msgframe consume failure, which cannot be had.
 */
package com.ai.aif.msgframe.common.exception;

public class ConsumerException extends Exception {

    public ConsumerException(String message, Throwable cause) {
        super(message, cause);
    }
}
