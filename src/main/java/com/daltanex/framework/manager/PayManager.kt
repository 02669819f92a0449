/*
 * Wraps the caller's IPayListener and relays payment results. Cancel and failure go on the main
 * thread through LifecycleManager's after-pay hooks, then to the listener. A success is not
 * forwarded at once when an activity exists: a loading indicator is shown and the order is
 * verified through HttpManager, and PayQueryCallback or PayOrderCallback finishes the report.
 * OrderInfo for the hooks comes from the shared companion map, keyed by cpOrderId.
 */
package com.daltanex.framework.manager

import com.daltanex.framework.bean.OrderInfo
import com.daltanex.framework.constant.SdkConstants
import com.daltanex.framework.listener.IPayListener
import com.daltanex.framework.utils.LoadingUtils
import com.daltanex.framework.utils.Logger
import com.daltanex.framework.utils.Utils

class PayManager(listener: IPayListener) : IPayListener {

    /**
     * Internal so the pay callbacks can notify the listener directly, without re-entering
     * onSuccess.
     */
    internal val payListener: IPayListener

    init {
        payListener = listener
    }

    override fun onCancel(cpOrderId: String, cpExtras: String) {
        Logger.e(TAG, "onCancel cpOrderId:" + cpOrderId + " cpExtras:" + cpExtras)
        Utils.runOnMainThread {
            val activity = SDKManager.getActivity()
            if (activity != null) {
                val userInfo = SDKManager.getUserInfo()
                // An order never added through addOrder, or already cleared, falls back to a fresh
                // OrderInfo() instead of null.
                val orderInfo = orderInfoMap[cpOrderId] ?: OrderInfo()
                LifecycleManager.onAfterPayCancel(activity, userInfo, orderInfo, cpOrderId, cpExtras)
            }
            payListener.onCancel(cpOrderId, cpExtras)
        }
    }

    override fun onFailed(cpOrderId: String, cpExtras: String, msg: String) {
        Logger.e(TAG, "onFailed cpOrderId:" + cpOrderId + " cpExtras:" + cpExtras + " msg:" + msg)
        Utils.runOnMainThread {
            val activity = SDKManager.getActivity()
            if (activity != null) {
                val userInfo = SDKManager.getUserInfo()
                val orderInfo = orderInfoMap[cpOrderId] ?: OrderInfo()
                LifecycleManager.onAfterPayFailed(activity, userInfo, orderInfo, cpOrderId, cpExtras, msg)
            }
            payListener.onFailed(cpOrderId, cpExtras, msg)
        }
    }

    override fun onSuccess(cpOrderId: String, cpExtras: String, sdkOrderId: String) {
        Logger.i(TAG, "=> onSuccess cpOrderId:" + cpOrderId + " cpExtras:" + cpExtras + " sdkOrderId:" + sdkOrderId)
        // Non-sample channels verify through queryOrderWithTimeout, and the sample channel uses
        // checkPayResult with an empty second argument. Both paths need an activity to show the
        // loading dialog.
        if (!SdkConstants.isSampleChannel && SDKManager.getActivity() != null) {
            LoadingUtils.show(SDKManager.getActivity()!!)
            HttpManager.queryOrderWithTimeout(SDKManager.getActivity()!!, sdkOrderId, PayQueryCallback(cpOrderId, cpExtras, sdkOrderId, this))
        } else if (SDKManager.getActivity() != null) {
            LoadingUtils.show(SDKManager.getActivity()!!)
            HttpManager
                .checkPayResult(SDKManager.getActivity()!!, sdkOrderId, "", PayOrderCallback(cpOrderId, cpExtras, sdkOrderId, this))
        } else {
            // With no activity no verification happens, and the success is reported straight away.
            Logger.i(TAG, "<= onSuccess cpOrderId:" + cpOrderId + " cpExtras:" + cpExtras + " sdkOrderId:" + sdkOrderId)
            Utils.runOnMainThread {
                val activity = SDKManager.getActivity()
                if (activity != null) {
                    val userInfo = SDKManager.getUserInfo()
                    val orderInfo = orderInfoMap[cpOrderId] ?: OrderInfo()
                    LifecycleManager.onAfterPaySuccess(activity, userInfo, orderInfo, cpOrderId, cpExtras, sdkOrderId)
                }
                payListener.onSuccess(cpOrderId, cpExtras, sdkOrderId)
            }
        }
    }

    companion object {
        const val TAG = "iqif.pay.mgr"

        /**
         * One map is shared by all PayManager instances and read by both pay callbacks. Calling
         * addOrder with an existing cpOrderId replaces the earlier entry.
         */
        internal val orderInfoMap = HashMap<String, OrderInfo>()

        fun addOrder(orderInfo: OrderInfo) {
            orderInfoMap.put(orderInfo.cpOrderId, orderInfo)
        }

        fun clearOrders() {
            orderInfoMap.clear()
        }
    }
}
