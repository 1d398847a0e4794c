/*
 * Buffers insert payloads per topic in memory and flushes them to DataManagerService.saveBatch. A
 * flush happens in putSql when a topic's count reaches the batch size, and on a fixed timer
 * started at application startup. Three static maps keyed by topic hold the shared state: the
 * queue, a counter kept in step with it, and a flag marking a flush in progress. batchSize stays 0
 * until run sets it, so any putSql call made before then flushes whatever is queued before adding
 * its own item.
 */
package com.ai.ipu.ddmp.data.manager;

import com.ai.ipu.ddmp.data.config.DataConfig;
import com.ai.ipu.ddmp.data.service.DataManagerService;
import com.ai.ipu.ddmp.data.util.SpringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.CommandLineRunner;
import org.springframework.stereotype.Component;

@Component
public class DataManager implements CommandLineRunner {

    private static final Logger                   logger     = LoggerFactory.getLogger(DataManager.class);

    /**
     * Threshold set once in run; putSql compares each topic's counter against it.
     */
    private static final AtomicInteger            batchSize  = new AtomicInteger(0);
    // <Topic,Queue<String>>
    private static final ConcurrentMap<String, Queue<String>> sqlTable = new ConcurrentHashMap<String, Queue<String>>();

    /**
     * A flag per topic that is true while a flush drains that topic's queue; putSql starts no
     * flush of its own while the flag is true, but the timer task does not check it.
     */
    private static final ConcurrentMap<String, AtomicBoolean> tableLock  = new ConcurrentHashMap<String, AtomicBoolean>();
    // <Topic,Size>
    private static final ConcurrentMap<String, AtomicInteger> tableSize  = new ConcurrentHashMap<String, AtomicInteger>();

    @Override
    public void run(String... args) throws Exception {
        DataConfig dataConfig = (DataConfig) SpringUtil.getBean("dataConfig");
        if (dataConfig.getBatchSize() <= 0) {
            batchSize.set(1000);
        }else{
            batchSize.set(dataConfig.getBatchSize());
        }

        // A lingerMs of 0 starts no timer, so flushes then happen only inside putSql.
        if (dataConfig.getLingerMs() == 0) {
            return;
        }
        // A Timer runs its tasks on one background thread, so two timer flushes never overlap.
        Timer timer = new Timer();
        TimerTask timerTask = new TimerTask() {

            @Override
            public void run() {
                logger.debug("开始做定时任务");
                // Visits every topic seen so far; a topic with an empty queue gives an empty list,
                // and saveBatch returns -1 for it without touching the database.
                for (String key : sqlTable.keySet()) {
                    if (tableSize.get(key) == null) {
                        tableSize.putIfAbsent(key, new AtomicInteger(0));
                    }
                    if (tableLock.get(key) == null) {
                        tableLock.putIfAbsent(key, new AtomicBoolean(false));
                    }
                    // Set before draining, so a concurrent putSql for this topic does not start a
                    // flush of the same queue.
                    tableLock.get(key).set(true);
                    List<String> sqlList = new ArrayList<String>();
                    String sql = null;
                    // Drains until poll returns null, so items added by other threads during the
                    // drain join this batch.
                    while ((sql = sqlTable.get(key).poll()) != null) {
                        tableSize.get(key).decrementAndGet();
                        sqlList.add(sql);
                    }
                    DataManagerService service = (DataManagerService) SpringUtil.getBean("dataManagerService");
                    // Exceptions are logged and dropped; drained items are not requeued, so a
                    // batch that fails is lost.
                    try {
                        service.saveBatch(key, sqlList);
                    } catch (Exception e) {
                        logger.error("context",e);
                    }
                    tableLock.get(key).set(false);
                }
                logger.debug("定时任务完成");
            }
        };
        // lingerMs is multiplied by 1000 to get milliseconds, so a value of 5 runs every 5000 ms,
        // with the first run at once.
        timer.scheduleAtFixedRate(timerTask, 0, dataConfig.getLingerMs()*1000);
    }

    /**
     * Returns false for null or blank text. Otherwise it flushes queued items first when the count
     * has reached batchSize and no flush is running, then queues the text and returns true. With
     * batchSize 1000, the 1001st call saves the first 1000 and leaves the new item as the only one
     * queued.
     */
    public static boolean putSql(String topicName, String sql) {
        if (sql == null || "".equals(sql.trim())) {
            return false;
        }

        // putIfAbsent keeps the first instance when two threads race here, and every later get
        // returns that instance.
        if (tableSize.get(topicName) == null) {
            tableSize.putIfAbsent(topicName, new AtomicInteger(0));
        }

        if (tableLock.get(topicName) == null) {
            tableLock.putIfAbsent(topicName, new AtomicBoolean(false));
        }

        if (sqlTable.get(topicName) == null) {
            sqlTable.putIfAbsent(topicName, new ConcurrentLinkedQueue<String>());
        }

        // The flush runs on the caller's thread, so the message consumer waits until saveBatch
        // returns.
        if (tableSize.get(topicName).get() >= batchSize.intValue() && !tableLock.get(topicName).get()) {
            tableLock.get(topicName).set(true);
            List<String> sqlList = new ArrayList<String>();
            String sqlStr = null;
            while ((sqlStr = sqlTable.get(topicName).poll()) != null) {
                tableSize.get(topicName).decrementAndGet();
                sqlList.add(sqlStr);
            }
            DataManagerService service = (DataManagerService) SpringUtil
                    .getBean("dataManagerService");
            try {
                service.saveBatch(topicName, sqlList);
            } catch (Exception e) {
                logger.error("context",e);
            }
            tableLock.get(topicName).set(false);
        }
        // Added after any flush, so the new item waits for the next batch.
        sqlTable.get(topicName).add(sql);
        int size = tableSize.get(topicName).incrementAndGet();
        logger.debug("sqlTable size:" + size);
        return true;
    }

}
