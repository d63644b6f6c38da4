/*
 * Generic result callback: typed data on success, a message on failure.
 */
package com.wx.platform.callback;

public interface WXCommonListener<T> {
    void onSuccess(T data);

    void onFailure(String message);
}
