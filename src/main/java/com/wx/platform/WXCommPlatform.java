/*
 * Offers the game one entry object whose methods forward their arguments, unchanged, to the
 * WXControlCenter singleton, which cc fetches afresh on each call. It keeps no state beyond the
 * lazily created instance. An entry activity starts with onCreate or onLauncher, and both end in
 * init with the init listener. The remaining lifecycle, result, permission and state methods pass
 * on the game activity's callbacks of the same name.
 */
package com.wx.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.wx.platform.callback.WXAccountListener;
import com.wx.platform.callback.WXExitListener;
import com.wx.platform.callback.WXInitListener;
import com.wx.platform.callback.WXLoginListener;
import com.wx.platform.callback.WXLogoutListener;
import com.wx.platform.callback.WXPayListener;
import com.wx.platform.control.WXControlCenter;
import com.wx.platform.model.SubmitData;
import com.wx.platform.model.WXPayInfo;
import com.wx.sdk.model.PolicyData;

/**
 * The facade the game calls; every method hands over to WXControlCenter.
 */
public class WXCommPlatform {

    public static WXCommPlatform instance;

    public static WXCommPlatform getInstance() {
        if (instance == null) {
            synchronized (WXCommPlatform.class) {
                if (instance == null) {
                    instance = new WXCommPlatform();
                }
            }
        }
        return instance;
    }

    public WXControlCenter cc() {
        return WXControlCenter.getInstance();
    }

    public void onCreate(Activity activity, WXInitListener initListener) {
        // Calls the control centre three times in a fixed order: onCreate, then onLaunchApp, then
        // init with the listener.
        cc().onCreate(activity);
        cc().onLaunchApp(activity);
        cc().init(activity, initListener);
    }

    public void onLauncher(Activity activity, WXInitListener initListener) {
        // Unlike onCreate, this path skips onLaunchApp and calls onLauncher before init.
        cc().onLauncher(activity);
        cc().init(activity, initListener);
    }

    /**
     * Listeners added here go to the control centre; none are kept in this class.
     */
    public void addAccountListener(WXAccountListener listener) {
        cc().addAccountListener(listener);
    }

    public void login(Activity activity, WXLoginListener listener) {
        cc().login(activity, listener);
    }

    public void logout(Activity activity, WXLogoutListener listener) {
        cc().logout(activity, listener);
    }

    public void exit(Activity activity, WXExitListener listener) {
        cc().exit(activity, listener);
    }

    public void pay(Activity activity, WXPayInfo payInfo, WXPayListener listener) {
        cc().pay(activity, payInfo, listener);
    }

    public void submitRoleData(Activity activity, SubmitData submitData) {
        cc().submitRoleData(activity, submitData);
    }

    /**
     * Returns the control centre's PolicyData reference as it is.
     */
    public PolicyData getPolicyData() {
        return cc().getPolicyData();
    }

    public void openCustomerService(Activity activity) {
        cc().openCustomerService(activity);
    }

    public void onStart(Activity activity) {
        cc().onStart(activity);
    }

    /**
     * Passes the activity's onResume straight on; onPause below does the same for pausing.
     */
    public void onResume(Activity activity) {
        cc().onResume(activity);
    }

    public void onPause(Activity activity) {
        cc().onPause(activity);
    }

    public void onStop(Activity activity) {
        cc().onStop(activity);
    }

    public void onDestroy(Activity activity) {
        cc().onDestroy(activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        cc().onNewIntent(activity, intent);
    }

    /**
     * The result and permission hooks pass every argument through, including the activity, so
     * codes set elsewhere reach the control centre.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        cc().onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        cc().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * The state hooks forward the same Bundle object the activity received.
     */
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        cc().onSaveInstanceState(activity, outState);
    }

    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        cc().onRestoreInstanceState(activity, savedInstanceState);
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        cc().onConfigurationChanged(activity, newConfig);
    }
}
