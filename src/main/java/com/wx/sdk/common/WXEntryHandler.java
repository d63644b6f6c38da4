package com.wx.sdk.common;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.wx.sdk.callback.WXCallListener;

/**
 * Reads WeChat's answer to the login request and hands it to the listener of WXLogin.wxLogin.
 */
public class WXEntryHandler implements IWXAPIEventHandler {

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        WXCallListener listener = WXLogin.getInstance().getWxCallListener();
        if (listener == null) {
            return;
        }
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            listener.wxLoginSuccess(((SendAuth.Resp) resp).code);
        } else {
            listener.wxLoginFailure(resp == null || resp.errStr == null ? "failure" : resp.errStr);
        }
    }
}
