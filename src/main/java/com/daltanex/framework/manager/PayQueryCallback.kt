/*
 * Completes a payment success verified through HttpManager.queryOrderWithTimeout, in the same way
 * as PayOrderCallback. The loading indicator is hidden first. Then, on the main thread, an error
 * is routed to PayManager.onFailed, and a confirmed order goes to the after-pay-success hook and
 * then the listener.
 */
package com.daltanex.framework.manager

import com.daltanex.framework.bean.OrderInfo
import com.daltanex.framework.utils.LoadingUtils
import com.daltanex.framework.utils.Logger
import com.daltanex.framework.utils.Requests
import com.daltanex.framework.utils.Utils

class PayQueryCallback(private val cpOrderId: String, private val cpExtras: String, private val sdkOrderId: String, private val manager: PayManager) : Requests.ResponseCallback {

    override fun onError(code: Int, msg: String) {
        LoadingUtils.hide()
        Utils.runOnMainThread { reportFailure(manager, cpOrderId, cpExtras, code, msg) }
    }

    override fun onSuccess(response: String) {
        Logger.i(PayManager.TAG, "<= onSuccess cpOrderId:" + cpOrderId + " cpExtras:" + cpExtras + " sdkOrderId:" + sdkOrderId)
        LoadingUtils.hide()
        Utils.runOnMainThread { reportSuccess(manager, cpOrderId, cpExtras, sdkOrderId) }
    }

    companion object {

        /**
         * The code and message are merged into one msg string, since IPayListener.onFailed has no
         * code parameter.
         */
        private fun reportFailure(payManager: PayManager, cpOrderId: String, cpExtras: String, errCode: Int, errMsg: String) {
            payManager.onFailed(cpOrderId, cpExtras, "code:" + errCode + " msg:" + errMsg)
        }

        private fun reportSuccess(payManager: PayManager, cpOrderId: String, cpExtras: String, sdkOrderId: String) {
            val activity = SDKManager.getActivity()
            if (activity != null) {
                val userInfo = SDKManager.getUserInfo()
                val orderInfo = PayManager.orderInfoMap[cpOrderId] ?: OrderInfo()
                LifecycleManager.onAfterPaySuccess(activity, userInfo, orderInfo, cpOrderId, cpExtras, sdkOrderId)
            }
            // Going through payListener skips PayManager.onSuccess, which would query the order
            // again.
            payManager.payListener.onSuccess(cpOrderId, cpExtras, sdkOrderId)
        }
    }
}
