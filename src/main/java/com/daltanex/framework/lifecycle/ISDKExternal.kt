/*
 * Declares what a host app calls: setters that register one listener per SDK operation, getters
 * for configuration values and device identifiers, agreement consent checks and the current user.
 * All listener setters take non-null listeners, while the identifier getters that accept an
 * OnResultListener default it to null. The agreement methods each take a Context, and only
 * getAgreementsContent may return null.
 */
package com.daltanex.framework.lifecycle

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
import com.daltanex.framework.listener.internal.OnResultListener
import org.json.JSONObject

interface ISDKExternal {

    fun setProtocolListener(protocolListener: IProtocolListener)

    fun setInitListener(initListener: IInitListener)

    fun setExitListener(exitListener: IExitListener)

    fun setLoginListener(loginListener: ILoginListener)

    fun setPayListener(payListener: IPayListener)

    fun setLogoutListener(logoutListener: ILogoutListener)

    fun setSwitchAccountListener(switchAccountListener: ISwitchAccountListener)

    fun setExtraFuncListener(extraFuncListener: IExtraFuncListener)

    fun getAppId(): String

    fun getAppKey(): String

    fun getCpsId(): String

    fun getChannelId(): Int

    fun getChannelName(): String

    fun getChannelAlias(): String

    fun getUSDKVersion(): String

    fun isDebugMode(): Boolean

    /**
     * The listener is optional here, and a String is returned to the caller whether or not one is
     * passed.
     */
    fun getUniqueId(ctx: Context, listener: OnResultListener? = null): String

    fun getLatestAndroidId(ctx: Context): String

    fun getAndroidId(ctx: Context): String

    fun getOAID(ctx: Context, listener: OnResultListener? = null): String

    /**
     * 完全通过回调形式，建议用getOAID
     */
    fun getLatestOAID(ctx: Context, listener: OnResultListener)

    /**
     * Looks up one custom parameter by String key and returns a non-null String.
     */
    fun getCustomParams(key: String): String

    fun getImgId(): Int
    
    /**
     * May return null, so callers must check before reading the agreement JSON.
     */
    fun getAgreementsContent(ctx: Context): JSONObject?
    fun setGrantAgreements(ctx: Context)
    fun isGrantedAgreements(ctx: Context): Boolean

    fun getUserInfo(): UserInfo
}
