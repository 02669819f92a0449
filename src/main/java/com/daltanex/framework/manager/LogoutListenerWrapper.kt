/*
 * Wraps a caller's logout listener so each outcome is logged and then handled on the main thread,
 * where the SDK's own lifecycle step runs before the caller's callback.
 */
package com.daltanex.framework.manager

import android.app.Activity
import com.daltanex.framework.listener.ILogoutListener
import com.daltanex.framework.utils.Logger
import com.daltanex.framework.utils.Utils

/** 登出监听包装器。在主线程回调前清理支付订单与用户信息，并通知生命周期管理。
 */
class LogoutListenerWrapper(private val listener: ILogoutListener) : ILogoutListener {
    override fun onSuccess() {
        Logger.i(TAG, "onSuccess")
        Utils.runOnMainThread {
            // Orders and user info are cleared before the caller hears of success, so its callback
            // sees the logged-out state.
            PayManager.clearOrders()
            SDKManager.getUserInfo().clear()
            // With no current activity, the lifecycle step is skipped but the caller is still
            // notified.
            SDKManager.getActivity()?.let { LifecycleManager.onAfterLogoutSuccess(it) }
            listener.onSuccess()
        }
    }

    override fun onCancel() {
        Logger.e(TAG, "onCancel")
        Utils.runOnMainThread {
            SDKManager.getActivity()?.let { LifecycleManager.onAfterLogoutCancel(it) }
            listener.onCancel()
        }
    }

    override fun onFailed(msg: String) {
        Logger.e(TAG, "onFailed msg:$msg")
        Utils.runOnMainThread {
            SDKManager.getActivity()?.let { LifecycleManager.onAfterLogoutFailed(it, msg) }
            listener.onFailed(msg)
        }
    }

    companion object {
        private const val TAG = "iqif.lgt.mgr"
    }
}
