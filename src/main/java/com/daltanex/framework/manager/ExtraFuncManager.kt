/*
 * Relays extra-function results to the caller's IExtraFuncListener. Each result is logged with its
 * type code, then delivered unchanged on the main thread, with no lifecycle hook in between.
 */
package com.daltanex.framework.manager

import com.daltanex.framework.listener.IExtraFuncListener
import com.daltanex.framework.utils.Logger
import com.daltanex.framework.utils.Utils

class ExtraFuncManager(listener: IExtraFuncListener) : IExtraFuncListener {
    private val extraFuncListener: IExtraFuncListener

    init {
        extraFuncListener = listener
    }

    override fun onFailed(type: Int, msg: String) {
        Logger.e(TAG, "onFailed type:" + type + " msg:" + msg)
        Utils.runOnMainThread { extraFuncListener.onFailed(type, msg) }
    }

    override fun onSuccess(type: Int, json: String) {
        // The whole JSON payload goes into the info log before it is delivered.
        Logger.i(TAG, "onSuccess type:" + type + " json:" + json)
        Utils.runOnMainThread { extraFuncListener.onSuccess(type, json) }
    }

    companion object {
        const val TAG = "iqif.extra.mgr"
    }
}
