package com.wx.sdk.callback;

import com.wx.sdk.model.HttpStatus;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Request;

/**
 * The SDK layer's request callback, called on the main thread: onRequestBefore, then onSuccess
 * (data parsed into T), onFailure (the server's error) or onError (no reply), then onComplete.
 */
public abstract class PHttpCallback<T> {

    public void onRequestBefore() {
    }

    public void onComplete() {
    }

    public abstract void onSuccess(T response);

    public void onError(Request request, Exception e) {
    }

    public void onFailure(HttpStatus status) {
    }

    /**
     * T, read from the subclass's generic superclass.
     */
    public Type getDataType() {
        Class<?> c = getClass();
        while (c.getSuperclass() != PHttpCallback.class && !(c.getGenericSuperclass() instanceof ParameterizedType)) {
            c = c.getSuperclass();
        }
        return ((ParameterizedType) c.getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
