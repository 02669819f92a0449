/*
 * Declares the SDK's internal side: getters for the current Application, Activity and each
 * registered listener, all nullable so callers must handle an absent value, plus SDK login
 * hand-off, user storage, order checking and initialisation after agreement consent.
 */
package com.daltanex.framework.lifecycle

import android.app.Activity
import android.app.Application
import android.content.Context
import com.daltanex.framework.bean.UserInfo
import com.daltanex.framework.listener.IExitListener
import com.daltanex.framework.listener.IExtraFuncListener
import com.daltanex.framework.listener.IInitListener
import com.daltanex.framework.listener.ILoginListener
import com.daltanex.framework.listener.ILogoutListener
import com.daltanex.framework.listener.IPayListener
import com.daltanex.framework.listener.IProtocolListener
import com.daltanex.framework.listener.ISwitchAccountListener
import com.daltanex.framework.utils.Requests

interface ISDKInternal {

    fun getApplication(): Application?

    fun getActivity(): Activity?

    fun getProtocolListener(): IProtocolListener?

    fun getInitListener(): IInitListener?

    fun getExitListener(): IExitListener?

    fun getLoginListener(): ILoginListener?

    fun getLogoutListener(): ILogoutListener?

    fun getPayListener(): IPayListener?

    fun getSwitchAccountListener(): ISwitchAccountListener?

    fun getExtraFuncListener(): IExtraFuncListener?

    /**
     * SDK 内部登录 回调给外部应用
     */
    fun doSDKLogin(activity: Activity, userInfo: UserInfo, loginListener: ILoginListener)

    /**
     * Takes a non-null UserInfo, matching the non-null UserInfo that the external getUserInfo
     * returns.
     */
    fun setUserInfo(userInfo: UserInfo)

    /**
     * Only ctx, sdkOrderId, purchaseData and callback are required; channelOrderId and orderAmount
     * default to empty and 0, and timeout defaults to 5 * 1000 = 5000, five times the default
     * interval of 1000.
     */
    fun checkOrder(ctx: Context, sdkOrderId: String, purchaseData: String, callback: Requests.ResponseCallback, channelOrderId: String = "", orderAmount: Long = 0, timeout: Long = 5 * 1000, interval: Long = 1000)

    /**
     * Takes a Context, like the agreement methods that the external interface exposes.
     */
    fun initAfterGrantedAgreements(ctx: Context)
}
