/*
 * Wraps an ISwitchAccountListener so every switch-account outcome is logged and then passed to
 * Utils.runOnMainThread before anything else happens. The companion helpers then run the matching
 * LifecycleManager switch-account hook, when SDKManager has an activity, and only after that call
 * the wrapped listener. A successful switch also replaces the user info held by SDKManager, before
 * the hook and the listener run.
 */
package com.daltanex.framework.manager

import com.daltanex.framework.bean.UserInfo
import com.daltanex.framework.listener.ISwitchAccountListener
import com.daltanex.framework.utils.Logger
import com.daltanex.framework.utils.Utils

/**
 * description: 切换账号回调包裹类
 *
 */
class SwitchAccountListenerWrapper(private val listener: ISwitchAccountListener) : ISwitchAccountListener {

    companion object {
        private const val TAG = "iqif.sa.mgr"

        private fun notifySuccess(
            userInfo: UserInfo,
            wrapper: SwitchAccountListenerWrapper
        ) {
            // The new account is saved first, so the lifecycle hook and the listener already see
            // it through SDKManager; a failed or cancelled switch leaves SDKManager's user
            // untouched.
            SDKManager.setUserInfo(userInfo)
            // With no SDKManager.getActivity() the switch-account lifecycle hook is skipped, but the
            // wrapped listener is still called.
            SDKManager.getActivity()?.let { activity ->
                LifecycleManager
                    .onAfterSwitchAccountSuccess(activity, userInfo)
            }
            wrapper.listener.onSuccess(userInfo)
        }

        private fun notifyFailed(
            wrapper: SwitchAccountListenerWrapper,
            msg: String
        ) {
            SDKManager.getActivity()?.let { activity ->
                LifecycleManager
                    .onAfterSwitchAccountFailed(activity, msg)
            }
            wrapper.listener.onFailed(msg)
        }

        private fun notifyCancel(wrapper: SwitchAccountListenerWrapper) {
            SDKManager.getActivity()?.let { activity ->
                LifecycleManager
                    .onAfterSwitchAccountCancel(activity)
            }
            wrapper.listener.onCancel()
        }
    }

    /**
     * Cancel and failure are logged at error level and success at info level, before the callback
     * is deferred.
     */
    override fun onCancel() {
        Logger.e(TAG, "onCancel")
        Utils.runOnMainThread { notifyCancel(this) }
    }

    override fun onFailed(msg: String) {
        Logger.e(TAG, "onFailed msg:$msg")
        Utils.runOnMainThread { notifyFailed(this, msg) }
    }

    override fun onSuccess(userInfo: UserInfo) {
        Logger.i(TAG, "onSuccess userInfo:$userInfo")
        Utils.runOnMainThread { notifySuccess(userInfo, this) }
    }
}
