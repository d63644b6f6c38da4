/*
 * Posts two channel queries through PHttp. Each reply's data is parsed into its model and handed
 * to the caller's callback.
 */
package com.wx.service.request;

import com.wx.platform.abs.IChannel;
import com.wx.platform.control.WXControlCenter;
import com.wx.sdk.WXSDK;
import com.wx.sdk.callback.PCallBack;
import com.wx.sdk.http.PHttp;
import com.wx.sdk.model.ChannelIdQuery;
import com.wx.sdk.model.ChannelSwitchIdCardBean;

/**
 * Anti-addiction requests: the channel's real-name switch and the player's remaining play time.
 */
public class ChannelRequests {

    public static void getChannelSwitchIdCard(PCallBack<ChannelSwitchIdCardBean> callback) {
        // The channel id comes from WXControlCenter's setting; because the key is present, PHttp's
        // own channel default is not applied.
        PHttp.post("channel/switchIdCard", WXSDK.params("channel", WXControlCenter.getInstance().getWxSetting().getChannelId()), callback);
    }

    public static void queryChannelId(PCallBack<ChannelIdQuery> callback) {
        // Sends IChannel.channel_id under the "uid" key.
        PHttp.post("channel/queryId", WXSDK.params("uid", IChannel.channel_id), callback);
    }
}
