/*
 * Passes the text of each text message to DataManager under the message's topic; messages of other
 * types are skipped but still acknowledged.
 */
package com.ai.ipu.ddmp.data.consumer;

import com.ai.aif.msgframe.common.IConsumerProcessor;
import com.ai.aif.msgframe.common.exception.ConsumerException;
import com.ai.aif.msgframe.common.message.MsgFMessage;
import com.ai.aif.msgframe.common.message.MsgFTextMessage;
import com.ai.ipu.ddmp.data.manager.DataManager;

/**
 * 
 * @Descripition 消费文本消息并放入待入库队列
 */
public class ConsumerProcessorImpl implements IConsumerProcessor{

    public Object process(MsgFMessage msg) throws ConsumerException {
        if (msg instanceof MsgFTextMessage) {
            System.out.println("receive message   " + msg.getTopic() + msg.getMsgId() + "   " +
                    msg.getFilterTag() + "       " + ((MsgFTextMessage) msg).getText());
            
            // putSql may flush the topic's queued items to the database on this thread before it
            // queues this text.
            DataManager.putSql(msg.getTopic(), ((MsgFTextMessage) msg).getText());
        }
        // Returns true even when putSql rejected blank text.
        return new Boolean(true);

    }

}
