/*
 * Stand-in for the maker's com.ai.aif.msgframe consumer processor interface, which cannot be had.
 */
package com.ai.aif.msgframe.common;

import com.ai.aif.msgframe.common.exception.ConsumerException;
import com.ai.aif.msgframe.common.message.MsgFMessage;

public interface IConsumerProcessor {

    Object process(MsgFMessage message) throws ConsumerException;
}
