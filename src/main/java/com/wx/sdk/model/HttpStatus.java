/*
 * PHttp maps the whole reply here whenever "result" is non-zero, so the code and message are read
 * through getData().
 */
package com.wx.sdk.model;

/**
 * An error reply: {"result":1,"data":{"errorcode":N,"msg":"…","longmsg":false}}.
 */
public class HttpStatus {
    public int result;
    /**
     * Starts as an empty Data, so getData stays non-null when the reply has no "data" key at all.
     */
    public Data data = new Data();

    public Data getData() {
        return data;
    }

    public static class Data {
        public int errorcode;
        public String msg;
        public boolean longmsg;

        public int getErrorcode() {
            return errorcode;
        }

        public String getMsg() {
            return msg;
        }

        public boolean getLongmsg() {
            return longmsg;
        }
    }
}
