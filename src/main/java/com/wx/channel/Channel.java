package com.wx.channel;

import android.app.Activity;

import com.wx.common.tools.LogTools;
import com.wx.platform.abs.IChannel;
import com.wx.platform.channel.WXAntiadditionHelper;
import com.wx.platform.control.WXControlCenter;
import com.wx.platform.model.SubmitData;
import com.wx.platform.model.WXPayInfo;
import com.wx.platform.model.WXSetting;
import com.wx.sdk.WXSDK;

import java.util.Map;

/**
 * The SDK's own channel, loaded by name in IChannel.getInstance(); the work is done by Platform.
 */
public class Channel extends IChannel {

    public Channel() {
    }

    @Override
    public void init(Activity activity, WXSetting setting) {
        WXAntiadditionHelper.getInstance().init(activity);
        Platform.getInstance().setActivityListener();
        Platform.getInstance().init(activity, setting);
    }

    @Override
    public void login(Activity activity) {
        Platform.getInstance().login(activity);
    }

    @Override
    public void logout(Activity activity) {
        Platform.getInstance().logout(activity);
    }

    @Override
    public void switchAccount(Activity activity) {
        Platform.getInstance().switchAccount(activity);
    }

    @Override
    public void pay(Activity activity, WXPayInfo payInfo) {
        Platform.getInstance().pay(activity, payInfo);
    }

    @Override
    public void submitRoleData(Activity activity, SubmitData submitData) {
        LogTools.e("Channel", "submitRoleData type " + submitData.getTypeId());
    }

    /**
     * With the real-name switch on, the login goes on only once the channel id query allows it.
     */
    @Override
    public void onWxLogin(final String channelId, final String account, final String token, final Map<String, String> extras) {
        if (WXAntiadditionHelper.getInstance().isChecked()) {
            setChannelProperty(channelId, account); // the query asks for this user's time
            WXAntiadditionHelper.getInstance().getChannelIdQuery(WXControlCenter.currentActivity,
                    () -> login(channelId, account, token, extras));
        } else {
            login(channelId, account, token, extras);
        }
    }

    /** WXControlCenter's switch branch skips the buoy, so a switched-to user gets it here, as after a login. */
    private void login(String channelId, String account, String token, Map<String, String> extras) {
        boolean switching = WXControlCenter.getInstance().switchingAccount;
        super.onWxLogin(channelId, account, token, extras);
        if (switching) {
            WXSDK.getInstance().showFloatTool();
        }
    }
}
