/*
 * Hands each intent WeChat delivers, at creation or later through onNewIntent, to the IWXAPI held
 * by WXLogin. That API calls back onReq or onResp on this activity before it finishes. Only an OK
 * SendAuth reply counts as success and passes on its auth code.
 */
package com.jc.player.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.wx.sdk.common.WXLogin

/**
 * WeChat starts this activity with its answer to the login request: the answer goes to the
 * listener of WXLogin.wxLogin, then the activity finishes.
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handle(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        handle(intent)
    }

    private fun handle(intent: Intent) {
        // With no IWXAPI nothing is dispatched, yet the activity still finishes.
        WXLogin.getInstance().getIWXAPI()?.handleIntent(intent, this)
        finish()
    }

    override fun onReq(req: BaseReq?) {
    }

    override fun onResp(resp: BaseResp?) {
        val listener = WXLogin.getInstance().getWxCallListener() ?: return
        if (resp is SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            listener.wxLoginSuccess(resp.code)
        } else {
            // A null reply, a reply of another type or one with an error code fails, with errStr
            // or a fixed fallback.
            listener.wxLoginFailure(resp?.errStr ?: "failure")
        }
    }
}
