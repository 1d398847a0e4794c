/*
 * Stand-in for the maker's com.ai.aif.msgframe send listener, which cannot be had.
 */
package com.ai.aif.msgframe.common;

import com.ai.aif.msgframe.common.message.MsgFMessage;

public interface CompletionListener {

    void onCompletion(MsgFMessage message);

    void onException(MsgFMessage message, Exception exception);
}
