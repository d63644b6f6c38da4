/*
 * Reports user creation with the new user's fields, or an error text.
 */
package com.wx.sdk.callback;

public interface PCreateUserListener {
    void onCreateSuccess(String uid, String nickname, String age, String sex, String phone, String idcard);

    void onCreateFailure(String error);
}
