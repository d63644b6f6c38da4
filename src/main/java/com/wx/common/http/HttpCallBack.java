package com.wx.common.http;

/**
 * The platform layer's request callback, called on the main thread.
 */
public interface HttpCallBack {
    void onComplete(Response response);

    void onError(Throwable e);
}
