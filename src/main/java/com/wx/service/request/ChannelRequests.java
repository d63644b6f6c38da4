package com.wx.service.request;

import com.wx.platform.abs.IChannel;
import com.wx.platform.control.WXControlCenter;
import com.wx.sdk.callback.PCallBack;
import com.wx.sdk.http.PHttp;
import com.wx.sdk.model.ChannelIdQuery;
import com.wx.sdk.model.ChannelSwitchIdCardBean;

import java.util.HashMap;
import java.util.Map;

/**
 * Anti-addiction requests: the channel's real-name switch and the player's remaining play time.
 */
public class ChannelRequests {

    public static void getChannelSwitchIdCard(PCallBack<ChannelSwitchIdCardBean> callback) {
        Map<String, String> p = new HashMap<>();
        p.put("channel", WXControlCenter.getInstance().getWxSetting().getChannelId());
        PHttp.post("channel/switchIdCard", p, callback);
    }

    public static void queryChannelId(PCallBack<ChannelIdQuery> callback) {
        Map<String, String> p = new HashMap<>();
        p.put("uid", IChannel.channel_id == null ? "" : IChannel.channel_id);
        PHttp.post("channel/queryId", p, callback);
    }
}
