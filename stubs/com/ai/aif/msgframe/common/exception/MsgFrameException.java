/*
 * Stand-in for the maker's com.ai.aif.msgframe send failure, which cannot be had.
 */
package com.ai.aif.msgframe.common.exception;

public class MsgFrameException extends Exception {

    public MsgFrameException(String message, Throwable cause) {
        super(message, cause);
    }
}
