package com.wx.data;

/**
 * Result of DomainUrlTask: the downloaded text (the API base address), or an error.
 */
public interface DomainCallback {
    void onSuccess(String text);

    void onError();
}
