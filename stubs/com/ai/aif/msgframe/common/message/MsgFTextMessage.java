/*
 * Stand-in for the maker's com.ai.aif.msgframe text message, which cannot be had.
 */
package com.ai.aif.msgframe.common.message;

public class MsgFTextMessage extends MsgFMessage {

    private final String text;

    public MsgFTextMessage(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
