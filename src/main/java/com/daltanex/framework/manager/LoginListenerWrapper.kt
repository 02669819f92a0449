/*
 * Decorates an ILoginListener so each login result is logged, then re-delivered through
 * Utils.runOnMainThread to static helpers in the companion. On success the user info is stored in
 * SDKManager first, then LifecycleManager's after-login hook runs, then the wrapped listener.
 * Failure and cancel skip the store but keep the same hook-then-listener order.
 */
package com.daltanex.framework.manager

import com.daltanex.framework.bean.UserInfo
import com.daltanex.framework.listener.ILoginListener
import com.daltanex.framework.utils.Logger
import com.daltanex.framework.utils.Utils

/**
 * description:
 * 登录回调包裹类
 */
class LoginListenerWrapper(private val listener: ILoginListener) : ILoginListener {

    companion object {
        private const val TAG = "iqif.lgn.mgr"

        private fun notifySuccess(
            userInfo: UserInfo,
            wrapper: LoginListenerWrapper
        ) {
            // Stored before the hook and the listener run, so both can read the new user back from
            // SDKManager; the failure and cancel paths do not touch it.
            SDKManager.setUserInfo(userInfo)
            // With no SDKManager.getActivity() the lifecycle hook is skipped, but the wrapped listener
            // is still told the result.
            SDKManager.getActivity()?.let { activity ->
                LifecycleManager
                    .onAfterLoginSuccess(activity, userInfo)
            }
            wrapper.listener.onSuccess(userInfo)
        }

        private fun notifyFailed(
            wrapper: LoginListenerWrapper,
            msg: String
        ) {
            SDKManager.getActivity()?.let { activity ->
                LifecycleManager
                    .onAfterLoginFailed(activity, msg)
            }
            wrapper.listener.onFailed(msg)
        }

        private fun notifyCancel(wrapper: LoginListenerWrapper) {
            SDKManager.getActivity()?.let { activity ->
                LifecycleManager
                    .onAfterLoginCancel(activity)
            }
            wrapper.listener.onCancel()
        }
    }

    override fun onCancel() {
        Logger.e(TAG, "onCancel")
        Utils.runOnMainThread { notifyCancel(this) }
    }

    override fun onFailed(msg: String) {
        Logger.e(TAG, "onFailed msg:$msg")
        Utils.runOnMainThread { notifyFailed(this, msg) }
    }

    /**
     * Logging happens on the calling thread, while the hook and the listener run only inside the
     * block handed to Utils.runOnMainThread.
     */
    override fun onSuccess(userInfo: UserInfo) {
        Logger.i(TAG, "onSuccess userInfo:$userInfo")
        Utils.runOnMainThread { notifySuccess(userInfo, this) }
    }
}
