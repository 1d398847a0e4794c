/*
 * Stand-in for the maker's com.ai.aif.msgframe message, which cannot be had: the members this
 * service calls, and the setters the stand-in producer uses to stamp topic and id.
 */
package com.ai.aif.msgframe.common.message;

public class MsgFMessage {

    private String msgId;

    private String topic;

    private String filterTag;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getFilterTag() {
        return filterTag;
    }

    public void setFilterTag(String filterTag) {
        this.filterTag = filterTag;
    }
}
