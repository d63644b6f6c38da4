package com.wx.common.http;

/**
 * A finished platform request: the HTTP outcome and the body text.
 */
public class Response {
    public final boolean successful;
    public final String body;

    public Response(boolean successful, String body) {
        this.successful = successful;
        this.body = body;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public String getBody() {
        return body;
    }
}
