/*
 * Wraps the caller's IInitListener so init results reach it on the main thread. The result is
 * preceded by LifecycleManager's after-init hook whenever SDKManager has an activity, and a
 * failure message passes unchanged to both the hook and the listener.
 */
package com.daltanex.framework.manager

import com.daltanex.framework.listener.IInitListener
import com.daltanex.framework.utils.Logger
import com.daltanex.framework.utils.Utils

class InitManager(listener: IInitListener) : IInitListener {
    private val initListener: IInitListener

    init {
        initListener = listener
    }

    override fun onFailed(msg: String) {
        Logger.e(TAG, "onFailed msg:" + msg)
        Utils.runOnMainThread {
            val activity = SDKManager.getActivity()
            if (activity != null) {
                LifecycleManager.onAfterInitFailed(activity, msg)
            }
            initListener.onFailed(msg)
        }
    }

    override fun onSuccess() {
        Logger.i(TAG, "onSuccess")
        Utils.runOnMainThread {
            // With no activity the hook is skipped, but the listener still gets onSuccess.
            val activity = SDKManager.getActivity()
            if (activity != null) {
                LifecycleManager.onAfterInitSuccess(activity)
            }
            initListener.onSuccess()
        }
    }

    companion object {
        const val TAG = "iqif.init.mgr"
    }
}
