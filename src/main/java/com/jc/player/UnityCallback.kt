/*
 * Turns SDK outcomes into UnitySendMessage calls on the Unity object named EventSystem, one method
 * name per outcome. Payloads are plain text, where an empty string signals success without error,
 * or a JSON object where two or three values must travel together.
 */
package com.jc.player

import android.util.Log
import com.unity3d.player.UnityPlayer
import org.json.JSONObject

object UnityCallback {
    private fun unitySendMessage(
        method: String,
        message: String,
    ) {
        try {
            // Any exception from the send is logged and swallowed, so a failed send never
            // propagates into the SDK listener that triggered it.
            UnityPlayer.UnitySendMessage("EventSystem", method, message)
        } catch (e: Exception) {
            Log.e("Iap", "UnitySendMessage: $method $message", e)
        }
    }

    fun onInitializeSuccess() {
        unitySendMessage("OnInitializeFinished", "")
    }

    fun onInitializeFailed(errorMessage: String) {
        unitySendMessage("OnInitializeFail", errorMessage)
    }

    fun onLoginSuccess(
        uid: String,
        sessionId: String,
        data: String,
    ) {
        val jsonObject =
            JSONObject().apply {
                put("uid", uid)
                put("sessionId", sessionId)
                put("data", data)
            }
        // UnitySendMessage carries a single string, so the three login values are sent as one
        // serialised JSON object.
        unitySendMessage("OnLoginFinished", jsonObject.toString())
    }

    fun onLoginFailed(errorMessage: String) {
        unitySendMessage("OnLoginFail", errorMessage)
    }

    fun onLogoutFinished(errorMessage: String) {
        unitySendMessage("OnLogoutFinished", errorMessage)
    }

    fun onPaySuccess(orderId: String) {
        unitySendMessage("OnChargeFinished", orderId)
    }

    fun onPayFailed(
        orderId: String,
        errorMessage: String,
    ) {
        val jsonObject =
            JSONObject().apply {
                put("orderId", orderId)
                put("message", errorMessage)
            }
        // Order id and error message are packed as orderId and message so that Unity receives both
        // in one call.
        unitySendMessage("OnChargeFail", jsonObject.toString())
    }

    fun onExitFinished(errorMessage: String) {
        unitySendMessage("OnExitFinished", errorMessage)
    }
}
