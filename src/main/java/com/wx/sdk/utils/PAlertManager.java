/*
 * Builds and shows platform AlertDialogs: one loading dialog held per instance, plus static OK and
 * exit-confirm dialogs. Every dialog is shown through show(), which logs window errors instead of
 * throwing them.
 */
package com.wx.sdk.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ProgressBar;

/**
 * Loading view and message dialogs (android.app.AlertDialog).
 */
public class PAlertManager {

    public interface onClickListener {
        void onClick();
    }

    public interface OnWxAlertDialogClickListener {
        void onClickLeftBtn();

        void onClickRightBtn();
    }

    /**
     * Holds at most one loading dialog for this instance, or null when none is shown.
     */
    public Dialog loadingView;

    public void showLoadingView(Context context, String msg) {
        // Any earlier loading dialog is closed first, so two never stack up on one instance.
        dissmissLoadingView();
        // A null context shows nothing and leaves loadingView null.
        if (context != null) {
            // Not cancelable, so the back key cannot close it; only dissmissLoadingView can. An
            // empty msg gives a spinner with no message line.
            loadingView = show(new AlertDialog.Builder(context).setView(new ProgressBar(context))
                    .setMessage(TextUtils.isEmpty(msg) ? null : msg).setCancelable(false).create());
        }
    }

    public void dissmissLoadingView() {
        if (loadingView != null) {
            loadingView.dismiss();
            // Cleared after dismissing, so a repeated call does nothing.
            loadingView = null;
        }
    }

    /**
     * The listener is optional; the button closes the dialog whether or not one is given.
     */
    public static void showMessageOK(Context context, String msg, final onClickListener l) {
        show(new AlertDialog.Builder(context).setMessage(msg).setCancelable(false)
                .setPositiveButton("确定", (d, w) -> {
                    if (l != null) {
                        l.onClick();
                    }
                }).create());
    }

    /** The exit question: left (negative) button leaves the game, right (positive) stays. */
    public static void showAlertDialog(Context context, final OnWxAlertDialogClickListener l) {
        // Unlike showMessageOK, l is called without a null check, so it must be non-null.
        show(new AlertDialog.Builder(context).setMessage("确定要退出游戏吗?").setCancelable(false)
                .setNegativeButton("退出游戏", (d, w) -> l.onClickLeftBtn())
                .setPositiveButton("继续游戏", (d, w) -> l.onClickRightBtn()).create());
    }

    /** Shows the dialog; a context that cannot host a window (e.g. no activity) only logs. */
    public static Dialog show(Dialog dialog) {
        // The dialog is returned even when show failed, so a caller may keep a dialog that was
        // never displayed.
        try {
            dialog.show();
        } catch (RuntimeException e) {
            LogUtils.e("PAlertManager", "dialog not shown: " + e.getMessage());
        }
        return dialog;
    }
}
