/*
 * A singleton that holds the WeChat OpenSDK API object and the listener for a pending login.
 * initWX creates and registers the API for an app id. Either wxLogin overload then sends a
 * SendAuth request for the snsapi_userinfo scope, and the code that receives WeChat's response
 * reaches the listener through getWxCallListener. The first overload can create the API on demand;
 * the second needs initWX to have succeeded first.
 */
package com.wx.sdk.common;

import android.app.Activity;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.wx.sdk.callback.WXCallListener;
import com.wx.sdk.utils.PTools;

public class WXLogin{
    public static WXLogin instance = null;
    public IWXAPI wxApi = null;
    public Activity activity = null;
    public  boolean isBuoy =false;
    public WXCallListener callListener = null;

    public static WXLogin getInstance(){
        if(instance == null){
            synchronized (WXLogin.class) {
                if(instance ==null){
                    instance = new WXLogin();
                }
            }
        }
        return instance;
    }

    /**
     * 获取微信api对象
     */
    public IWXAPI getIWXAPI(){
        return wxApi;
    }

    public WXCallListener getWxCallListener(){
        return callListener;
    }

    /**
     * 初始化微信组件
     * @param act
     */
    public  void initWX(Activity act,String appid){
        // An empty or null app id leaves activity and wxApi untouched, so later calls still see
        // the previous values.
        if (!TextUtils.isEmpty(appid)) {
            activity = act;
            wxApi = WXAPIFactory.createWXAPI(act, appid, true);
            if (wxApi != null)
                wxApi.registerApp(appid);
        }
    }



    /**
     * 唤起微信登录
     * @param act
     * @param appid
     */
    public  void wxLogin(Activity act,String appid,WXCallListener listener){
        // The listener and isBuoy are stored before any check, so they are set even when the app
        // id is empty, the activity is null or WeChat is missing.
        callListener = listener;
        isBuoy = true;
        if (!TextUtils.isEmpty(appid)&&act!=null) {
            // An existing wxApi is reused as is, even if it was created with a different app id.
            if(wxApi ==null) {
                wxApi = WXAPIFactory.createWXAPI(act, appid, true);
                if (wxApi != null)  wxApi.registerApp(appid);
            }
            if(wxApi !=null){
                // When WeChat is not installed, the user sees a toast and the listener receives
                // "failure"; no request is sent.
                if(!wxApi.isWXAppInstalled()) {
                        PTools.showToast(act,"请安装最新版本的微信客户端");
                        if(listener !=null){
                            listener.wxLoginFailure("failure");
                        }
                }else{
                    final SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "none";
                    wxApi.sendReq(req);
                }
            }

        }
    }

    /**
     * 唤起微信登录
     * @param listener
     */
    public  void wxLogin(WXCallListener listener){
        // Does nothing when wxApi is null. Unlike the other overload, it records the listener only
        // when WeChat is installed and never reports failure to it.
        if (wxApi != null) {
            if (wxApi .isWXAppInstalled()){
                callListener = listener;
                final SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "none";
                wxApi.sendReq(req);
            }else{
                PTools.showToast(activity,"请安装最新版本的微信客户端");
            }
        }
    }

}
