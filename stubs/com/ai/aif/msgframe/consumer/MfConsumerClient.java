/*
 * Stand-in for the maker's com.ai.aif.msgframe consumer client, which cannot be had, and for the
 * broker behind it: subscriptions live in this JVM, one per topic, and each message is handed to
 * the processors of its topic's subscription on this stand-in's own consumer thread.
 */
package com.ai.aif.msgframe.consumer;

import com.ai.aif.msgframe.common.IConsumerProcessor;
import com.ai.aif.msgframe.common.exception.MsgFrameException;
import com.ai.aif.msgframe.common.message.MsgFMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MfConsumerClient {

    private static final Logger logger = LoggerFactory.getLogger(MfConsumerClient.class);

    private static final ConcurrentMap<String, Subscription> subscriptions = new ConcurrentHashMap<String, Subscription>();

    private static final ExecutorService consumerThread = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "msgframe-consumer");
        thread.setDaemon(true);
        return thread;
    });

    /** Creates the processors by class name and registers them for the topic, replacing any earlier subscription. */
    public static void subscribe(String topic, String tag, String[] processorClassNames) {
        List<IConsumerProcessor> processors = new ArrayList<IConsumerProcessor>();
        for (String className : processorClassNames) {
            try {
                processors.add((IConsumerProcessor) Class.forName(className).getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("cannot create consumer processor " + className, e);
            }
        }
        subscriptions.put(topic, new Subscription(tag, processors));
    }

    /** Removes the topic's subscription when its tag matches; "*" removes it whatever its tag. */
    public static void unsubscribe(String topic, String tag) {
        Subscription subscription = subscriptions.get(topic);
        if (subscription != null && ("*".equals(tag) || tag.equals(subscription.tag))) {
            subscriptions.remove(topic, subscription);
        }
    }

    /**
     * Broker side, called by the stand-in producer: a message whose topic has no subscription, or
     * whose filter tag the subscription's tag does not match, is dropped.
     */
    public static void dispatch(MsgFMessage message) throws MsgFrameException {
        Subscription subscription = subscriptions.get(message.getTopic());
        if (subscription == null || !("*".equals(subscription.tag) || subscription.tag.equals(message.getFilterTag()))) {
            return;
        }
        try {
            consumerThread.execute(() -> {
                for (IConsumerProcessor processor : subscription.processors) {
                    try {
                        processor.process(message);
                    } catch (Exception e) {
                        logger.error("consume failed: " + message.getMsgId(), e);
                    }
                }
            });
        } catch (RejectedExecutionException e) {
            throw new MsgFrameException("consumer thread refused message " + message.getMsgId(), e);
        }
    }

    private static class Subscription {

        private final String tag;

        private final List<IConsumerProcessor> processors;

        Subscription(String tag, List<IConsumerProcessor> processors) {
            this.tag = tag;
            this.processors = processors;
        }
    }
}
