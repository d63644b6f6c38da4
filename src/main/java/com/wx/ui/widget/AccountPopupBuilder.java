/*
 * Shows a drop-down list of accounts under an anchor view. with() keeps one shared static instance
 * and replaces only its context, so users, width and callback set earlier stay until they are set
 * again. show() first dismisses any open popup and then builds a fresh ListView whose rows show
 * each UserInfo's account. A tap passes that user to the callback and then closes the window.
 * Setters return the instance so calls can be chained before show().
 */
package com.wx.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.wx.sdk.callback.PPopCallBack;
import com.wx.sdk.model.UserInfo;
import com.wx.ui.base.BaseListAdapter;

import java.util.List;

/**
 * The saved-accounts drop-down (one at a time): a tap hands the account to the callback and
 * closes the list.
 */
public class AccountPopupBuilder {
    /**
     * Shared by every caller; it is created lazily in with() and never cleared in this class.
     */
    public static AccountPopupBuilder instance;
    public Context context;
    public List<UserInfo> users;
    public int width;
    public PPopCallBack callback;
    public PopupWindow popupWindow;

    public static AccountPopupBuilder with(Context context) {
        // Reusing one instance lets a new show() close the popup left by an earlier one through
        // the shared popupWindow field.
        if (instance == null) {
            instance = new AccountPopupBuilder();
        }
        instance.context = context;
        return instance;
    }

    public static AccountPopupBuilder builder(Context context) {
        // Identical to with(context).
        return with(context);
    }

    public AccountPopupBuilder setUsers(List<UserInfo> users) {
        this.users = users;
        return this;
    }

    public AccountPopupBuilder setWidth(int width) {
        this.width = width;
        return this;
    }

    public AccountPopupBuilder setCallback(PPopCallBack callback) {
        this.callback = callback;
        return this;
    }

    public void show(View anchor) {
        dismiss();
        final ListView listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(new BaseListAdapter<UserInfo>(context, users) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled rows are reused as TextViews, and padding, colour and text are set
                // again on each bind so no stale state shows.
                TextView item = convertView == null ? new TextView(context) : (TextView) convertView;
                item.setPadding(20, 20, 20, 20);
                item.setTextColor(Color.BLACK);
                item.setText(getItem(position).getAccount());
                return item;
            }
        });
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (callback != null) {
                // Reads the user from the list's adapter at the tapped position; the callback runs
                // before the popup is dismissed.
                callback.onClick((UserInfo) listView.getItemAtPosition(position));
            }
            dismiss();
        });
        // A width of zero or less falls back to WRAP_CONTENT, while height always wraps; the true
        // argument makes the window focusable.
        popupWindow = new PopupWindow(listView, width > 0 ? width : ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.showAsDropDown(anchor);
    }

    public void dismiss() {
        if (popupWindow != null) {
            // The field is nulled so a second dismiss() does nothing, and show() starts from a
            // closed state.
            popupWindow.dismiss();
            popupWindow = null;
        }
    }
}
