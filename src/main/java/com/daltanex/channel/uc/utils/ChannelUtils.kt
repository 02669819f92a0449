/*
 * Relays results reported by a channel integration for init, login, logout, account switch, exit,
 * payment and extra functions to the listeners that SDKManager holds. Each method logs the event
 * under one tag, then calls the matching success, failure or cancel callback only if that listener
 * is registered; with no listener the event is only logged. Login and switch-account success do
 * not call their listener directly. They pack the channel uid, token, name and extras into a new
 * UserInfo and pass it with the listener to SDKManager.doSDKLogin, so the final login result comes
 * from that call. Payment events come in two overloads, one reading ids from an OrderInfo and one
 * taking the strings directly; both reach the same pay listener callbacks.
 */
package com.daltanex.channel.uc.utils

import android.app.Activity
import android.util.Log

import com.daltanex.framework.bean.OrderInfo
import com.daltanex.framework.bean.UserInfo
import com.daltanex.framework.listener.ILoginListener
import com.daltanex.framework.manager.SDKManager

object ChannelUtils {

    /**
     * Tag shared by every log call in this object, so filtering on it shows the whole sequence of
     * channel events in order.
     */
    private val TAG = "iqi.cnl.uc"

    /**初始化成功
     */
    fun initSuccess() {
        Log.i(TAG, "channel init success")
        // The listener is fetched again for the call itself; if no init listener is registered,
        // the result is logged and then dropped.
        if (null != SDKManager.getInitListener()) {
            SDKManager.getInitListener()!!.onSuccess()
        }
    }

    /**初始化失败
     */
    fun initFailed(msg: String) {
        Log.i(TAG, "channel init failed:$msg")
        if (null != SDKManager.getInitListener()) {
            SDKManager.getInitListener()!!.onFailed(msg)
        }
    }

    /**登录成功 传递渠道参数，登录完成后回调交由SDK管理
     * @param uid 渠道用户id
     * @param token 渠道token
     * @param userName 渠道用户名
     * @param extras 渠道额外数据
     */
    fun loginSuccess(
        activity: Activity,
        uid: String,
        token: String,
        userName: String = "",
        extras: String = ""
    ) {
        Log.i(TAG, "channel login success")
        // The new UserInfo carries only the channel fields, and its SDK uid and token stay empty,
        // so isLogin() on this object as built returns false.
        val userInfo = UserInfo()
        userInfo.channelUid = uid
        userInfo.channelToken = token
        userInfo.channelUserName = userName
        userInfo.channelExtras = extras
        // Without a registered login listener, doSDKLogin is never called, so the channel
        // credentials stop here and the SDK login step does not run.
        if (null != SDKManager.getLoginListener()) {
            SDKManager.doSDKLogin(activity, userInfo, SDKManager.getLoginListener()!!)
        }
    }

    /**登录失败
     */
    fun loginFailed(msg: String) {
        Log.i(TAG, "channel login failed:$msg")
        // Failure and cancel skip the SDK login step and go straight to the login listener, and
        // the channel's message is passed on unchanged.
        if (null != SDKManager.getLoginListener()) {
            SDKManager.getLoginListener()!!.onFailed(msg)
        }
    }

    /**登录取消
     */
    fun loginCancel() {
        Log.i(TAG, "channel login cancel")
        if (null != SDKManager.getLoginListener()) {
            SDKManager.getLoginListener()!!.onCancel()
        }
    }

    /**注销成功
     */
    fun logoutSuccess() {
        Log.i(TAG, "channel logout success")
        // Logout outcomes follow the same pattern as the other events: log the event, then notify
        // the logout listener only if one is registered.
        if (null != SDKManager.getLogoutListener()) {
            SDKManager.getLogoutListener()!!.onSuccess()
        }
    }

    /**注销失败
     */
    fun logoutFailed(msg: String) {
        Log.i(TAG, "channel logout failed:$msg")
        if (null != SDKManager.getLogoutListener()) {
            SDKManager.getLogoutListener()!!.onFailed(msg)
        }
    }

    /**注销取消
     */
    fun logoutCancel() {
        Log.i(TAG, "channel logout cancel")
        if (null != SDKManager.getLogoutListener()) {
            SDKManager.getLogoutListener()!!.onCancel()
        }
    }

    /**注销成功并登录成功 若用户注销后登陆了其他账号，调用该用户切换账号成功 传递渠道参数，登录完成后回调交由SDK管理
     * @param uid 渠道用户id
     * @param token 渠道token
     * @param userName 渠道用户名
     * @param extras 渠道额外数据
     */
    fun switchAccountSuccess(
        activity: Activity,
        uid: String,
        token: String,
        userName: String = "",
        extras: String = ""
    ) {
        Log.i(TAG, "channel switch account success")
        val userInfo = UserInfo()
        userInfo.channelUid = uid
        userInfo.channelToken = token
        userInfo.channelUserName = userName
        userInfo.channelExtras = extras
        if (null != SDKManager.getSwitchAccountListener()) {
            // The cast requires the registered switch-account listener to also implement
            // ILoginListener. The SDK login result then arrives through that listener, just as
            // loginSuccess delivers it through the login listener.
            SDKManager.doSDKLogin(activity, userInfo, SDKManager.getSwitchAccountListener()!! as ILoginListener)
        }
    }

    /**注销成功并登录失败
     */
    fun switchAccountFailed(msg: String) {
        Log.i(TAG, "channel switch account failed:$msg")
       // Switch failure and cancel do not start an SDK login; they only notify the switch-account
       // listener.
       if (null != SDKManager.getSwitchAccountListener()) {
           SDKManager.getSwitchAccountListener()!!.onFailed(msg)
       }
    }

    /**注销成功并登录取消
     */
    fun switchAccountCancel() {
        Log.i(TAG, "channel switch account cancel")
        if (null != SDKManager.getSwitchAccountListener()) {
            SDKManager.getSwitchAccountListener()!!.onCancel()
        }
    }

    /**退出成功
     */
    fun exitSuccess() {
        Log.i(TAG, "channel exit success")
        // Exit success, failure and cancel each reach only the exit listener.
        if (null != SDKManager.getExitListener()) {
            SDKManager.getExitListener()!!.onSuccess()
        }
    }

    /**退出失败
     */
    fun exitFailed(msg: String) {
        Log.i(TAG, "channel exit failed:$msg")
        if (null != SDKManager.getExitListener()) {
            SDKManager.getExitListener()!!.onFailed(msg)
        }
    }

    /**取消退出
     */
    fun exitCancel() {
        Log.i(TAG, "channel exit cancel")
        if (null != SDKManager.getExitListener()) {
            SDKManager.getExitListener()!!.onCancel()
        }
    }

    /**订单支付成功
     */
    fun paySuccess(orderInfo: OrderInfo) {
        // This overload forwards just cpOrderId, cpExtras and sdkOrderId from the order; price,
        // product and currency fields are not passed to the listener.
        Log.i(
            TAG,
            "channel pay success: cpOrderId:${orderInfo.cpOrderId} cpExtras:$${orderInfo.cpExtras} sdkOrderId:$${orderInfo.sdkOrderId}"
        )
        if (null != SDKManager.getPayListener()) {
            SDKManager.getPayListener()!!.onSuccess(
                orderInfo.cpOrderId,
                orderInfo.cpExtras,
                orderInfo.sdkOrderId
            )
        }
    }

    /**订单支付失败
     */
    fun payFailed(orderInfo: OrderInfo, msg: String) {
        Log.i(
            TAG,
            "channel pay payFailed: cpOrderId:${orderInfo.cpOrderId} cpExtras:${orderInfo.cpExtras} msg:$msg"
        )
        if (null != SDKManager.getPayListener()) {
            // The failure callback receives the channel message in the third position where
            // success receives sdkOrderId, so the sdkOrderId is not forwarded on failure.
            SDKManager.getPayListener()!!.onFailed(orderInfo.cpOrderId, orderInfo.cpExtras, msg)
        }
    }

    /**订单支付取消
     */
    fun payCancel(orderInfo: OrderInfo) {
        Log.i(
            TAG,
            "channel pay cancel: cpOrderId:${orderInfo.cpOrderId} cpExtras:${orderInfo.cpExtras}"
        )
        if (null != SDKManager.getPayListener()) {
            // Cancel carries only the two ids that the game supplied, with no SDK order id and no
            // message.
            SDKManager.getPayListener()!!.onCancel(orderInfo.cpOrderId, orderInfo.cpExtras)
        }
    }

    /**订单支付成功
     */
    fun paySuccess(cpOrderId: String, cpExtras: String, sdkOrderId: String) {
        // Overload for callers without an OrderInfo. With the same three strings it produces the
        // same listener call as the OrderInfo version.
        Log.i(
            TAG,
            "channel pay success: cpOrderId:$cpOrderId cpExtras:$cpExtras sdkOrderId:$sdkOrderId"
        )
        if (null != SDKManager.getPayListener()) {
            SDKManager.getPayListener()!!.onSuccess(cpOrderId, cpExtras, sdkOrderId)
        }
    }

    /**订单支付失败
     */
    fun payFailed(cpOrderId: String, cpExtras: String, msg: String) {
        Log.i(TAG, "channel pay payFailed: cpOrderId:$cpOrderId cpExtras:$cpExtras msg:$msg")
        if (null != SDKManager.getPayListener()) {
            SDKManager.getPayListener()!!.onFailed(cpOrderId, cpExtras, msg)
        }
    }

    /**订单支付取消
     */
    fun payCancel(cpOrderId: String, cpExtras: String) {
        Log.i(TAG, "channel pay cancel: cpOrderId:$cpOrderId cpExtras:$cpExtras")
        if (null != SDKManager.getPayListener()) {
            SDKManager.getPayListener()!!.onCancel(cpOrderId, cpExtras)
        }
    }

    /**额外方法成功
     */
    fun extraFuncSuccess(type: Int, json: String) {
        // type is passed through unchanged so the listener can tell which extra function finished;
        // success carries a json payload, while extraFuncFailed carries a message in that
        // position.
        Log.i(TAG, "channel extraFunc success: type $type extras:$json")
        if (null != SDKManager.getExtraFuncListener()) {
            SDKManager.getExtraFuncListener()!!.onSuccess(type, json)
        }
    }

    /**额外方法失败
     */
    fun extraFuncFailed(type: Int, msg: String) {
        Log.i(TAG, "channel extraFunc failed: type $type msg:$msg")
        if (null != SDKManager.getExtraFuncListener()) {
            SDKManager.getExtraFuncListener()!!.onFailed(type, msg)
        }
    }

}
