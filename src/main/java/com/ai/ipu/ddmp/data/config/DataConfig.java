/*
 * Holds the data.config settings for batched inserts: batch size, timer interval, and the topic
 * and table lists. Each list is kept as one delimited string and split on demand. getTables falls
 * back to the topic list when no tables are set, and the two arrays are matched by position, so
 * the topic at index i writes to the table at index i.
 */
package com.ai.ipu.ddmp.data.config;

import com.github.pagehelper.util.StringUtil;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * 
 * @Descripition 数据入库配置
 */
@Component
@ConfigurationProperties(prefix = "data.config")
public class DataConfig {
    /** 每批入库的消息数 */
    private int    batchSize;
    /** 定时批量入库的间隔(秒) */
    private int    lingerMs;
    
    private String topics;
    
    private String tables;
    
    private String seperator;

    public int getBatchSize() {
        // Any stored size of 1 or less, including the unset default of 0, yields 1000, so this
        // getter never returns less than 2.
        if(batchSize<=1){
            return 1000;
        }else{
            return batchSize;
        }
    }

    public void setBatchSize(int batchSize) {
        this.batchSize = batchSize;
    }

    public int getLingerMs() {
        return lingerMs;
    }

    public void setLingerMs(int lingerMs) {
        this.lingerMs = lingerMs;
    }

    
    public String[] getTopics() {
        // String.split takes a regular expression, so with the default separator "a|b" becomes
        // ["a","b"], and a configured separator is also read as a regex.
        return topics.split(getSeperator());
    }
    
    public String getOrigTopics() {
        return topics;
    }

    public void setTopics(String topics) {
        this.topics = topics;
    }

    public String[] getTables() {
        // With no tables configured, each topic name is used as its own table name.
        return (StringUtil.isEmpty(tables) ? topics : tables).split(getSeperator());
    }

    public void setTables(String tables) {
        this.tables = tables;
    }

    public String getSeperator() {
        // The pipe is escaped because a bare "|" in a regex is alternation and would split between
        // every character.
        return (seperator == null ? "\\|" : seperator);
    }

    public void setSeperator(String seperator) {
        this.seperator = seperator;
    }

}
