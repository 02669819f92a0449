/*
 * Wraps the caller's IExitListener. Each exit outcome is logged, then replayed on the main thread:
 * the matching LifecycleManager after-exit hook runs first, when SDKManager holds an activity, and
 * the wrapped listener is notified second.
 */
package com.daltanex.framework.manager

import com.daltanex.framework.listener.IExitListener
import com.daltanex.framework.utils.Logger
import com.daltanex.framework.utils.Utils

class ExitManager(listener: IExitListener) : IExitListener {
    /**
     * Every callback ends by forwarding to this listener, whether or not an activity was found.
     */
    private val exitListener: IExitListener

    init {
        exitListener = listener
    }

    override fun onCancel() {
        Logger.e(TAG, "onCancel")
        Utils.runOnMainThread {
            // The activity is looked up inside the posted block, so the hook sees whichever
            // activity is current when the block runs.
            val activity = SDKManager.getActivity()
            if (activity != null) {
                LifecycleManager.onAfterExitCancel(activity)
            }
            exitListener.onCancel()
        }
    }

    override fun onFailed(msg: String) {
        Logger.e(TAG, "onFailed msg:" + msg)
        Utils.runOnMainThread {
            val activity = SDKManager.getActivity()
            if (activity != null) {
                LifecycleManager.onAfterExitFailed(activity, msg)
            }
            exitListener.onFailed(msg)
        }
    }

    override fun onSuccess() {
        Logger.i(TAG, "onSuccess")
        Utils.runOnMainThread {
            val activity = SDKManager.getActivity()
            if (activity != null) {
                LifecycleManager.onAfterExitSuccess(activity)
            }
            exitListener.onSuccess()
        }
    }

    companion object {
        const val TAG = "iqif.exit.mgr"
    }
}
