package com.wx.core.user;

import com.wx.platform.model.WXUser;

import org.json.JSONObject;

import java.util.Map;

public class UserFactory {

    /** The user handed to the game; data is the extras as a JSON object string. */
    public static WXUser createUser(String uid, String name, String sessionId, String channelId, String channelName,
                                    Map<String, String> extras) {
        WXUser user = new WXUser();
        user.setUid(uid);
        user.setName(name);
        user.setSessionId(sessionId);
        user.setChannelId(channelId);
        user.setChannelName(channelName);
        user.setData(extras == null ? "{}" : new JSONObject(extras).toString());
        return user;
    }
}
