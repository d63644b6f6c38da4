/*
 * Keeps the saved account list as one JSON string in private SharedPreferences. Every read parses
 * it anew, and every save reads, edits and writes back the whole list. A list returned earlier is
 * therefore a separate copy, and editing it changes nothing until saveUser is called. Entries are
 * matched by account.
 */
package com.wx.ui.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wx.sdk.model.UserInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Saved accounts, newest first, kept as JSON in SharedPreferences.
 */
public class UserInfoManager {
    public static final String PREFS = "wx_users";
    public static final String KEY = "users";
    public static UserInfoManager instance;

    public static UserInfoManager getInstance() {
        if (instance == null) {
            instance = new UserInfoManager();
        }
        return instance;
    }

    public SharedPreferences prefs() {
        // Looked up through getContext on each call, so it uses the resumed activity or the
        // application context.
        return ContextHolder.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public List<UserInfo> getUserList() {
        // "[]" is the default, so the first run yields an empty list.
        List<UserInfo> list = new Gson().fromJson(prefs().getString(KEY, "[]"), new TypeToken<List<UserInfo>>() {
        }.getType());
        // A null parse result, such as from a stored "null", becomes an empty list.
        return list == null ? new ArrayList<UserInfo>() : list;
    }

    /**
     * Puts the user first, replacing an earlier entry for the same account.
     */
    public void saveUser(UserInfo user) {
        // A null user or account is not saved.
        if (user == null || user.getAccount() == null) {
            return;
        }
        List<UserInfo> list = getUserList();
        // Every entry with the same account is removed, so duplicates collapse. Saving a into [b,
        // a] gives [a, b].
        for (Iterator<UserInfo> it = list.iterator(); it.hasNext(); ) {
            if (user.getAccount().equals(it.next().getAccount())) {
                it.remove();
            }
        }
        list.add(0, user);
        // apply writes to disk in the background, but the in-memory preferences change at once, so
        // the next getUserList sees the new list.
        prefs().edit().putString(KEY, new Gson().toJson(list)).apply();
    }
}
