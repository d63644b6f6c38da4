/*
 * Bridges a Unity game to the WX platform SDK: Unity calls the public methods, each forwards to
 * WXCommPlatform with a listener, and the listener's callbacks are relayed back to Unity through
 * UnityCallback. SDK initialisation starts in onCreate, independently of Unity's Init call.
 * isInitSuccess, initErrorMessage and initialized together let the init result reach Unity
 * whichever of the two happens first. Each Android override calls super and then passes the same
 * event to the SDK. deviceId is cached when initialisation succeeds and is read by GetDeviceID.
 */
package com.jc.player

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import com.unity3d.player.UnityPlayerActivity
import com.wx.platform.WXCommPlatform
import com.wx.platform.callback.WXAccountListener
import com.wx.platform.callback.WXExitListener
import com.wx.platform.callback.WXInitListener
import com.wx.platform.callback.WXLoginListener
import com.wx.platform.callback.WXLogoutListener
import com.wx.platform.callback.WXPayListener
import com.wx.platform.model.SubmitData
import com.wx.platform.model.WXPayInfo
import com.wx.platform.model.WXUser
import com.wx.sdk.activity.WebViewActivity
import com.wx.sdk.utils.DeviceHelper
import com.wx.sdk.utils.DeviceUtils
import org.json.JSONException
import org.json.JSONObject

/**
 * 自定义Unity播放器的Activity类，继承自UnityPlayerActivity
 * 用于处理Unity游戏与Android原生之间的交互
 */
@Suppress("UNUSED")
class CustomUnityPlayerActivity : UnityPlayerActivity() {

    companion object {
        private const val TAG = "P8SDK"
    }

    /**
     * Three-state init outcome: null until the SDK answers, then true or false. Init reads it to
     * replay a result that arrived before Unity asked for it.
     */
    private var isInitSuccess: Boolean? = null
    /**
     * Set once Init has run. It stops a repeated Init from registering another account listener,
     * and it tells the init callbacks to notify Unity directly.
     */
    private var initialized: Boolean = false
    private var initErrorMessage: String? = null
    private var deviceId: String? = null

    /**
     * 初始化SDK
     * 注册账号监听器，并向Unity回调已知的初始化结果
     */
    @Suppress("UNUSED")
    fun Init() {
        // Returning early keeps the account listener registered once and prevents a second init
        // message to Unity.
        if (initialized) {
            return
        }
        Log.d(TAG, "Init")

        // 添加账号相关监听器
        WXCommPlatform.getInstance().addAccountListener(object : WXAccountListener {
            /**
             * 账号登出时的回调
             */
            override fun onAccountLogout() {
                Log.d(TAG, "onAccountLogout")
                // A logout started by the SDK reaches Unity through the same message as Logout,
                // with an empty string meaning no error.
                UnityCallback.onLogoutFinished("")
            }

            /**
             * 时间结束时的回调，关闭当前Activity
             */
            override fun onTimeOver() {
                Log.d(TAG, "onTimeOver")
                // When the SDK reports time over, the activity hosting the game is closed.
                finish()
            }
        })

        // 如果已经知道初始化结果，则立即回调Unity
        if (isInitSuccess != null) {
            // Example: if onInitFailure already ran with message "m", isInitSuccess is false here
            // and Unity gets OnInitializeFail with "m" now. If the SDK has not answered yet,
            // nothing is sent here and the init listener reports later.
            if (isInitSuccess == true) {
                UnityCallback.onInitializeSuccess()
            } else {
                UnityCallback.onInitializeFailed(initErrorMessage ?: "")
            }
        }
        // 标记已经初始化完成
        initialized = true
    }

    /**
     * 退出游戏
     * 调用此方法来退出游戏
     */
    @Suppress("UNUSED")
    fun Exit() {
        Log.d(TAG, "Exit")
        // 调用P8SDK退出接口
        WXCommPlatform.getInstance().exit(this, object : WXExitListener {
            /**
             * 退出成功的回调
             */
            override fun onExitSuccess() {
                Log.d(TAG, "onExitSuccess")
                // All three exit outcomes send OnExitFinished. Both success paths send an empty
                // string and failure sends the SDK message, so Unity tells them apart by whether
                // the text is empty.
                UnityCallback.onExitFinished("")
            }

            /**
             * 退出游戏后的回调
             */
            override fun onGameExit() {
                Log.d(TAG, "onGameExit")
                UnityCallback.onExitFinished("")
            }

            /**
             * 退出失败的回调
             * @param resultMsg 错误信息
             */
            override fun onExitFailure(resultMsg: String) {
                Log.d(TAG, "onExitFailure: errorMessage=$resultMsg")
                UnityCallback.onExitFinished(resultMsg)
            }
        })
    }

    /**
     * 登录游戏
     * 调用此方法来登录游戏账号
     */
    @Suppress("UNUSED")
    fun Login() {
        Log.d(TAG, "Login")
        // 调用P8SDK登录接口
        WXCommPlatform.getInstance().login(this, object : WXLoginListener {
            /**
             * 登录成功的回调
             * @param wxUser 用户信息
             */
            override fun onLoginSuccess(wxUser: WXUser) {
                Log.d(TAG,
                    "onLoginSuccess: channel=${wxUser.channelName} name=${wxUser.name} uid=${wxUser.uid}",
                )
                // The !! assertions throw NullPointerException in this callback if the SDK leaves
                // uid, sessionId or data null. Otherwise the three values go to Unity together.
                UnityCallback.onLoginSuccess(wxUser.uid!!, wxUser.sessionId!!, wxUser.data!!)
            }

            /**
             * 登录失败的回调
             * @param resultMsg 错误信息
             */
            override fun onLoginFailure(resultMsg: String) {
                Log.d(TAG, "onLoginFailure: errorMessage=$resultMsg")
                UnityCallback.onLoginFailed(resultMsg)
            }
        })
    }

    /**
     * 登出游戏
     * 调用此方法来登出游戏账号
     */
    @Suppress("UNUSED")
    fun Logout() {
        Log.d(TAG, "Logout")
        // 调用P8SDK登出接口
        WXCommPlatform.getInstance().logout(this, object : WXLogoutListener {
            /**
             * 登出成功的回调
             */
            override fun onLogoutSuccess() {
                Log.d(TAG, "onLogoutSuccess")
                // Success and failure share OnLogoutFinished; an empty string marks success and
                // the SDK message marks failure.
                UnityCallback.onLogoutFinished("")
            }

            /**
             * 登出失败的回调
             * @param resultMsg 错误信息
             */
            override fun onLogoutFailure(resultMsg: String) {
                Log.d(TAG, "onLogoutFailure: errorMessage=$resultMsg")
                UnityCallback.onLogoutFinished(resultMsg)
            }
        })
    }

    /**
     * 发起支付请求
     * @param orderId 订单ID
     * @param productId 产品ID
     * @param totalPrice 总价格
     * @param unitPrice 单价
     * @param quantity 数量
     * @param openId 开放ID
     * @param roleId 角色ID
     * @param serverId 服务器ID
     * @param productDesc 产品描述
     * @param roleName 角色名称
     * @param roleLevel 角色等级
     * @param serverName 服务器名称
     * @param extrasParams 额外参数
     */
    @Suppress("UNUSED")
    fun Pay(
        orderId: String,
        productId: String,
        totalPrice: Float,
        unitPrice: Float,
        quantity: Int,
        openId: String,
        roleId: String,
        serverId: String,
        productDesc: String,
        roleName: String,
        roleLevel: String,
        serverName: String,
        extrasParams: String,
    ) {
        // unitPrice appears only in this log; the SDK receives totalPrice and quantity instead.
        Log.d(TAG,
            "Pay: orderId=$orderId productId=$productId totalPrice=$totalPrice unitPrice=$unitPrice quantity=$quantity",
        )
        // 创建支付信息对象
        val wxPayInfo = WXPayInfo()
        wxPayInfo.productId = productId
        // productDesc fills both the product name and the product description.
        wxPayInfo.productName = productDesc
        wxPayInfo.productDesc = productDesc
        // ratio is sent as 1 regardless of the arguments.
        wxPayInfo.ratio = 1
        wxPayInfo.orderId = orderId
        wxPayInfo.roleId = roleId
        wxPayInfo.roleName = roleName
        wxPayInfo.roleLevel = roleLevel
        wxPayInfo.serverId = serverId
        wxPayInfo.serverName = serverName
        wxPayInfo.goodsCount = quantity
        wxPayInfo.extraInfo = extrasParams
        // Price goes to the SDK in hundredths of totalPrice's unit, rounded to the nearest
        // integer: totalPrice 12.5 becomes 1250, and Math.round on a Float yields an Int.
        wxPayInfo.price = Math.round(totalPrice * 100)
        // 调用P8SDK支付接口
        WXCommPlatform.getInstance().pay(this, wxPayInfo, object : WXPayListener {
            /**
             * 支付成功的回调
             * @param orderId 订单ID
             */
            override fun onPaySuccess(orderId: String) {
                Log.d(TAG, "onPaySuccess: orderId=$orderId")
                // Unity receives the order id reported by the SDK callback, as plain text.
                UnityCallback.onPaySuccess(orderId)
            }

            /**
             * 支付失败的回调
             * @param resultMsg 错误信息
             * @param orderId 订单ID
             */
            override fun onPayFailure(resultMsg: String, orderId: String) {
                Log.d(TAG, "onPayFailure: orderId=$orderId errorMessage=$resultMsg")
                // Failure carries both the order id and the message, so UnityCallback packs them
                // into one JSON object.
                UnityCallback.onPayFailed(orderId, resultMsg)
            }
        })
    }

    /**
     * 上报数据
     * @param eventId 事件ID
     * @param eventParam 事件参数（JSON字符串）
     */
    @Suppress("UNUSED")
    @Throws(JSONException::class)
    fun Report(
        eventId: Int,
        eventParam: String,
    ) {
        Log.d(TAG, "Report: eventId=$eventId eventParam=$eventParam")
        // eventParam must be the text of a JSON object, otherwise JSONObject throws JSONException.
        // Each getString below also throws if its key is absent, so all nine keys are required.
        // @Throws exposes that exception to Java callers.
        val eventParams = JSONObject(eventParam)
        // 创建上报数据对象
        val submitData = SubmitData()
        // eventId is passed through unchanged as the SDK's type id for the submitted role data.
        submitData.typeId = eventId
        submitData.roleId = eventParams.getString("roleId")
        submitData.roleName = eventParams.getString("roleName")
        submitData.roleLevel = eventParams.getString("roleLevel")
        submitData.zoneId = eventParams.getString("zoneId")
        submitData.zoneName = eventParams.getString("zoneName")
        submitData.vip = eventParams.getString("vip")
        submitData.partyName = eventParams.getString("partyName")
        submitData.createRoleTime = eventParams.getString("createRoleTime")
        submitData.onLineTime = eventParams.getString("onLineTime")
        // 调用P8SDK上报接口
        WXCommPlatform.getInstance().submitRoleData(this, submitData)
    }

    /**
     * 打开隐私政策页面
     * 调用此方法来显示隐私政策
     */
    @Suppress("UNUSED")
    fun OpenPrivacyView() {
        Log.d(TAG, "OpenPrivacyView")
        // 获取隐私政策URL
        val privacyUrl = WXCommPlatform.getInstance().policyData.privacy
        // 创建Intent打开WebView页面
        val intent = Intent(this, WebViewActivity::class.java)
        // The privacy address from the SDK's policy data is handed to WebViewActivity under the
        // extra key "url".
        intent.putExtra("url", privacyUrl)
        startActivity(intent)
    }

    /**
     * 打开客服服务
     * 调用此方法来打开客服服务页面
     */
    @Suppress("UNUSED")
    fun OpenCustomerService() {
        Log.d(TAG, "OpenCustomerService")
        // 打开客服服务页面
        WXCommPlatform.getInstance().openCustomerService(this)
    }

    /**
     * 获取设备ID
     * @return 设备唯一标识符
     */
    @Suppress("UNUSED")
    fun GetDeviceID() = deviceId ?: ""

    /**
     * 获取设备信息JSON字符串
     * @return 设备信息的JSON字符串
     */
    @Suppress("UNUSED")
    fun GetDeviceInfoJsonString(): String {
        // The SDK helper builds the device details from this activity and returns them as JSON
        // text unchanged.
        return DeviceHelper.getDeviceInfoJsonString(this)
    }

    /**
     * Activity创建时调用
     * @param savedInstanceState 保存的实例状态
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // SDK initialisation starts here, before Unity can call Init. The listener stores the
        // outcome so that Init can replay it if Unity asks later.
        Log.d(TAG, "onCreate")
        // 调用P8SDK的onCreate方法
        WXCommPlatform.getInstance().onCreate(this, object : WXInitListener {
            /**
             * 初始化成功的回调
             */
            override fun onInitSuccess() {
                Log.d(TAG, "onInitSuccess")
                // 获取并缓存设备ID
                deviceId = DeviceUtils.getDeviceId(this@CustomUnityPlayerActivity)
                isInitSuccess = true
                // 如果已经初始化，则回调Unity的成功方法
                if (initialized) {
                    // Sent here only when Init already ran; otherwise Init sends this result
                    // itself when it runs.
                    UnityCallback.onInitializeSuccess()
                }
            }

            /**
             * 初始化失败的回调
             * @param resultMsg 错误信息
             */
            override fun onInitFailure(resultMsg: String) {
                Log.d(TAG, "onInitFailed: errorMessage=$resultMsg")
                isInitSuccess = false
                // The message is kept so that a later Init call can pass it to Unity.
                initErrorMessage = resultMsg
                if (initialized) {
                    UnityCallback.onInitializeFailed(resultMsg)
                }
            }
        })
    }

    /**
     * Activity销毁时调用
     */
    override fun onDestroy() {
        super.onDestroy()
        // Each lifecycle override below calls super first and then hands the same event to the
        // SDK.
        WXCommPlatform.getInstance().onDestroy(this)
    }

    /**
     * Activity开始时调用
     */
    override fun onStart() {
        super.onStart()
        WXCommPlatform.getInstance().onStart(this)
    }

    /**
     * Activity停止时调用
     */
    override fun onStop() {
        super.onStop()
        WXCommPlatform.getInstance().onStop(this)
    }

    /**
     * Activity恢复时调用
     */
    override fun onResume() {
        super.onResume()
        WXCommPlatform.getInstance().onResume(this)
    }

    /**
     * Activity暂停时调用
     */
    override fun onPause() {
        super.onPause()
        WXCommPlatform.getInstance().onPause(this)
    }

    /**
     * 新的Intent传入时调用
     * @param intent 新的Intent对象
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        WXCommPlatform.getInstance().onNewIntent(this, intent)
    }

    /**
     * 活动结果回调
     * @param requestCode 请求码
     * @param resultCode 结果码
     * @param data 返回的数据
     */
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request and result codes are forwarded unchanged together with the data Intent.
        WXCommPlatform.getInstance().onActivityResult(this, requestCode, resultCode, data)
    }

    /**
     * 权限请求结果回调
     * @param requestCode 请求码
     * @param permissions 权限数组
     * @param grantResults 授权结果数组
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Permission results go to the SDK with the original request code and arrays.
        WXCommPlatform.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults)
    }

    /**
     * 保存实例状态时调用
     * @param outState 要保存的状态Bundle
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        WXCommPlatform.getInstance().onSaveInstanceState(this, outState)
    }

    /**
     * 恢复实例状态时调用
     * @param savedInstanceState 保存的状态Bundle
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        WXCommPlatform.getInstance().onRestoreInstanceState(this, savedInstanceState)
    }

    /**
     * 配置发生变化时调用
     * @param newConfig 新的配置对象
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        WXCommPlatform.getInstance().onConfigurationChanged(this, newConfig)
    }
}
