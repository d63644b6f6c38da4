/*
 * Ad result: upload flag, type array, boxed Long that may be null; or bare error.
 */
package com.wx.platform.callback;

public interface WXModifyAdCallback {
    void onSuccess(boolean isUpload, String[] types, Long value);

    void onError();
}
