/*
 * Stand-in for the maker's com.ai.aif.msgframe producer client, which cannot be had: it stamps
 * the message with its topic and a new id and hands it to the in-JVM broker of the stand-in
 * consumer client. Nothing remote is called, so RemoteException is only declared.
 */
package com.ai.aif.msgframe;

import com.ai.aif.msgframe.common.CompletionListener;
import com.ai.aif.msgframe.common.exception.MsgFrameException;
import com.ai.aif.msgframe.common.message.MsgFMessage;
import com.ai.aif.msgframe.consumer.MfConsumerClient;

import java.rmi.RemoteException;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MfProducerClient {

    /** One thread for all async sends, so they reach the broker in the order they were made. */
    private static final ExecutorService senderThread = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "msgframe-sender");
        thread.setDaemon(true);
        return thread;
    });

    public void send(String topic, MsgFMessage message) throws RemoteException, MsgFrameException {
        message.setTopic(topic);
        message.setMsgId(UUID.randomUUID().toString());
        MfConsumerClient.dispatch(message);
    }

    /** Sends on the sender thread, then tells the listener whether the hand-off succeeded. */
    public void asyncSend(String topic, MsgFMessage message, CompletionListener listener) throws RemoteException, MsgFrameException {
        senderThread.execute(() -> {
            try {
                send(topic, message);
            } catch (Exception e) {
                listener.onException(message, e);
                return;
            }
            listener.onCompletion(message);
        });
    }
}
