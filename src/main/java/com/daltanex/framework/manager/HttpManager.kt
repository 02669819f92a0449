/*
 * Sends the SDK's server calls (init, user check, order creation, payment check and order query)
 * and turns their JSON replies into changes on the passed bean objects plus a ResponseCallback
 * result. Each public call builds a parameter map and hands it to postRequest. postRequest adds
 * device and channel fields, wraps the map as base64 JSON in a signed form body and runs it
 * through Requests. Replies pass through RequestCallback, which unwraps "data" or reports the
 * server code, then through a per-endpoint callback that parses its own object. checkPayResult and
 * queryOrderWithTimeout repeat a query with one shared retry callback and TimeoutUtils until a
 * PAY_SUCCESS status arrives or the timer fires.
 */
package com.daltanex.framework.manager

import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import com.daltanex.framework.bean.OrderInfo
import com.daltanex.framework.bean.RoleInfo
import com.daltanex.framework.bean.UserInfo
import com.daltanex.framework.constant.ApiEndpoint
import com.daltanex.framework.constant.ErrorCode
import com.daltanex.framework.ext.getCountry
import com.daltanex.framework.ext.getHeightPixel
import com.daltanex.framework.ext.getLanguage
import com.daltanex.framework.ext.getVersionCode
import com.daltanex.framework.ext.getVersionName
import com.daltanex.framework.ext.getWidthPixel
import com.daltanex.framework.ext.optsInt
import com.daltanex.framework.ext.optsString
import com.daltanex.framework.utils.EncodeUtils
import com.daltanex.framework.utils.EncryptUtils
import com.daltanex.framework.utils.NetworkUtils
import com.daltanex.framework.utils.Requests
import com.daltanex.framework.utils.Requests.ResponseCallback
import com.daltanex.framework.utils.TimeoutUtils
import com.daltanex.framework.utils.ToastUtils
import com.daltanex.framework.utils.Utils
import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale

/**
 * The only mutable state held here is silentLoginErrorPaths; each request builds its own callback
 * chain, so concurrent calls share no parsing state.
 */
object HttpManager {
    const val logTag = "iqif.http.mgr"

    /**
     * Entries are compared with the endpoint path that postRequest received, not the built URL.
     * Any caller can add to this list. A match only suppresses the toast and logout in
     * handleLoginError, and the error still reaches the callback.
     */
    val silentLoginErrorPaths = ArrayList<String>()

    /*
     * 补充公共参数
     * */
    private fun fillCommonParams(context: Context?, params: HashMap<String, Any>?) {
        // Both guards return quietly, so a null context or map still lets the request go out
        // without common fields.
        if (context == null) return
        params ?: return

        // Everything sits in one try, so an exception from any getter stops filling at that point.
        // Fields already added stay, the rest are missing, and the request is still sent.
        try {
            with(params) {
                put("channel_id", SDKManager.getChannelId())
                put("channel_name", SDKManager.getChannelName())
                put("channel_alias", SDKManager.getChannelAlias())

                // A zero id leaves the key absent instead of sending 0.
                if (SDKManager.getImgId() != 0) {
                    put("channel_mirror_id", SDKManager.getImgId())
                }

                put("channel_cps_id", SDKManager.getCpsId())

                put("package_name", context.packageName)
                put("app_version_code", context.getVersionCode())
                put("app_version_name", context.getVersionName())

                put("sdk_version_name", SDKManager.getUSDKVersion())
                put("channel_sdk_version", SDKManager.getChannelSDKVersion())

                put("platform", "android")

                put("device_unique_id", SDKManager.getUniqueId(context))

                put("android_id", SDKManager.getAndroidId(context))
                put("android_id_md5", EncryptUtils.encryptMD5ToString(SDKManager.getAndroidId(context)))

                put("oaid", SDKManager.getOAID(context))
                put("oaid_md5", EncryptUtils.encryptMD5ToString(SDKManager.getOAID(context)))

                put("os_version_name", Build.VERSION.RELEASE)
                put("os_version_code", Build.VERSION.SDK_INT)

                put("network_type", NetworkUtils.getNetworkType(context))

                put("device_name", Build.MODEL)
                put("screen_height", context.getHeightPixel())
                put("screen_width", context.getWidthPixel())

                // Joined with a hyphen and upper-cased with the root locale so device locale rules
                // do not change the result; for example a language of "en" and a country of "us"
                // give "EN-US".
                val language = context.getLanguage() + "-" + context.getCountry()
                put("locale", language.uppercase(Locale.ROOT))
            }
        } catch (e: Exception) {
            //ignore for common_params
        }
    }

    /**
     * Init sends no fields of its own; postRequest adds the common ones.
     */
    fun initSdk(ctx: Context, responseCallback: ResponseCallback) {
        val params: HashMap<String, Any> = HashMap()
        postRequest(ctx, ApiEndpoint.PATH_INIT, params, InitCallback(ctx, responseCallback))
    }

    private class InitCallback(val context: Context, val callback: ResponseCallback) : ResponseCallback {
        override fun onError(code: Int, msg: String) {
            callback.onError(code, msg)
        }

        override fun onSuccess(response: String) {
            try {
                // The reply here is already the "data" object unwrapped by RequestCallback, so
                // "agreements" is looked up at its top level.
                val agreementsObj = JSONObject(response).getJSONObject("agreements")

                // getBoolean, getInt and getJSONArray throw when a key is missing or has the wrong
                // type, so a reply lacking switch, version or list ends as WRONG_FORMAT and
                // nothing is saved.
                val switchStatus = agreementsObj.getBoolean("switch")
                val agreementVersion = agreementsObj.getInt("version")
                val protocolList = agreementsObj.getJSONArray("list") ?: JSONArray()

                // Saving comes before the success call, so if saving throws, the caller gets
                // WRONG_FORMAT instead of success.
                AgreementManager.saveAgreementJson(context, agreementsObj)
                callback.onSuccess(response)
            } catch (e: Exception) {
                onError(ErrorCode.WRONG_FORMAT.code, ErrorCode.WRONG_FORMAT.getMessage(context))
            }
        }
    }

    /*
    * 用户登录信息校验
    * */
    fun checkUser(ctx: Context, userInfo: UserInfo, responseCallback: ResponseCallback) {
        // The login's channel credentials are sent as given; CheckUserCallback writes the server's
        // answer back into this same userInfo object.
        val params: HashMap<String, Any> = HashMap()
        params["channel_uid"] = userInfo.channelUid
        params["channel_token"] = userInfo.channelToken
        params["channel_username"] = userInfo.channelUserName
        params["channel_extras"] = userInfo.channelExtras
        postRequest(ctx, ApiEndpoint.PATH_CHECK_USER, params, CheckUserCallback(userInfo, responseCallback, ctx))
    }

    /*
    * 用户登录信息校验回调
    * */
    private class CheckUserCallback(val userInfo: UserInfo, val callback: ResponseCallback, val context: Context) :
        ResponseCallback {
        override fun onError(code: Int, msg: String) {
            callback.onError(code, msg)
        }

        override fun onSuccess(response: String) {
            try {
                // Only usdk_uid and usdk_token are read with throwing getters; the other fields
                // fall back to empty, false or the value already held, so a reply with just uid
                // and token still succeeds.
                val userInfoObj = JSONObject(response).getJSONObject("user_info")

                userInfo.uid = userInfoObj.getString("usdk_uid")
                // If usdk_token is missing, uid has already been overwritten on the shared object
                // when the caller receives WRONG_FORMAT.
                userInfo.token = userInfoObj.getString("usdk_token")
                userInfo.username = userInfoObj.optsString("usdk_username", userInfo.channelUserName)
                userInfo.sdkExtras = userInfoObj.optString("usdk_extras")
                userInfo.serverMsg = userInfoObj.optString("server_msg")
                userInfo.firstLogin = userInfoObj.optBoolean("first_login")

                // channelId comes from SDKManager rather than the reply, while the channel
                // credentials below take the server's values and pass the sent ones as fallback.
                userInfo.channelId = SDKManager.getChannelId()
                userInfo.channelUid = userInfoObj.optsString("channel_uid", userInfo.channelUid)
                userInfo.channelToken = userInfoObj.optsString("channel_token", userInfo.channelToken)
                userInfo.channelUserName = userInfoObj.optsString("channel_username", userInfo.channelUserName)

                // The caller gets the unwrapped data JSON string, not the userInfo; parsed values
                // are read from the object passed in.
                callback.onSuccess(response)
            } catch (e: Exception) {
                onError(ErrorCode.WRONG_FORMAT.code, ErrorCode.WRONG_FORMAT.getMessage(context))
            }
        }
    }

    /*
    * 创建订单信息
    * */
    fun createOrder(ctx: Context, orderInfo: OrderInfo, roleInfo: RoleInfo, responseCallback: ResponseCallback) {
        val params: HashMap<String, Any> = HashMap()
        // Credentials are taken from SDKManager.getUserInfo() at call time, not from the order or
        // role objects.
        params["channel_uid"] = SDKManager.getUserInfo().channelUid
        params["channel_token"] = SDKManager.getUserInfo().channelToken
        params["channel_username"] = SDKManager.getUserInfo().channelUserName
        // The elvis covers both a null channel and a null result, sending an empty string in
        // either case.
        params["channel_extras"] = ChannelHolder.channel?.getChannelPayParams() ?: ""

        params["app_order_id"] = orderInfo.cpOrderId
        params["app_product_id"] = orderInfo.productId
        params["notify_url"] = orderInfo.notifyUrl
        params["app_extras"] = orderInfo.cpExtras

        params["role_id"] = roleInfo.roleId
        params["role_name"] = roleInfo.roleName
        params["role_level"] = roleInfo.roleLevel
        params["server_id"] = roleInfo.serverId
        params["server_name"] = roleInfo.serverName
        params["vip_level"] = roleInfo.vipLevel

        postRequest(ctx, ApiEndpoint.PATH_CREATE_ORDER, params, CreateOrderCallback(orderInfo, responseCallback, ctx))
    }

    /*
    * 创建订单信息回调
    * */
    private class CreateOrderCallback(val orderInfo: OrderInfo, val callback: ResponseCallback, val context: Context) :
        ResponseCallback {
        override fun onError(code: Int, msg: String) {
            callback.onError(code, msg)
        }

        override fun onSuccess(response: String) {
            try {
                // usdk_order_id, channel_product_name, channel_product_desc and price are read
                // with throwing getters. If one is missing, the caller gets WRONG_FORMAT, and the
                // fields assigned before it keep their new values on orderInfo.
                val orderObj = JSONObject(response).getJSONObject("order_info")
                orderInfo.cpOrderId = orderObj.optsString("app_order_id", orderInfo.cpOrderId)
                orderInfo.sdkOrderId = orderObj.getString("usdk_order_id")
                orderInfo.productId = orderObj.optsString("channel_product_id", orderInfo.productId)
                orderInfo.productName = orderObj.getString("channel_product_name")
                orderInfo.productDesc = orderObj.getString("channel_product_desc")
                orderInfo.priceByCent = orderObj.getInt("price")
                orderInfo.productType = orderObj.optsInt("product_type", 0)
                orderInfo.notifyUrl = orderObj.optsString("notify_url", orderInfo.notifyUrl)
                orderInfo.cpExtras = orderObj.optsString("app_extras", orderInfo.cpExtras)
                orderInfo.sdkExtras = orderObj.optString("usdk_extras")
                orderInfo.serverMsg = orderObj.optString("server_msg")
                // When the reply omits currency or count, "CNY" and 1 are passed as the fallback
                // values.
                orderInfo.currency = orderObj.optsString("currency", "CNY")
                orderInfo.buyNum = orderObj.optsInt("count", 1)
                callback.onSuccess(response)
            } catch (e: Exception) {
                onError(ErrorCode.WRONG_FORMAT.code, ErrorCode.WRONG_FORMAT.getMessage(context))
            }
        }
    }

    /*
    * 支付结果校验
    * 超时前轮询调用checkOrder接口，成功或超时后才回调支付结果
    * */
    fun checkPayResult(
        ctx: Context,
        sdkOrderId: String,
        purchaseData: String,
        callback: ResponseCallback,
        channelOrderId: String = "",
        orderAmount: Long = 0L,
        timeoutDuration: Long = 5000L,
        delayDuration: Long = 1000L
    ) {
        // The handler is bound to the main looper, so every retry is posted to the main thread
        // whatever thread reported the failure.
        val mainHandler = Handler(Looper.getMainLooper())

        val timeoutUtils = TimeoutUtils()

        // The timer starts before the first query, so the window covers the network time of every
        // attempt, not only the delays between them.
        timeoutUtils.await(timeoutDuration) { notifyPayTimeout(callback, ctx) }

        // One PayRetryCallback serves the whole poll and is passed again on each retry, so all
        // attempts share one TimeoutUtils and one final callback. With the defaults and instant
        // replies, attempts start about 1000 ms apart inside a 5000 ms window, roughly five tries
        // if the timer fires at 5000 ms.
        checkOrder(
            ctx,
            sdkOrderId,
            purchaseData,
            channelOrderId,
            orderAmount,
            PayRetryCallback(
                timeoutUtils,
                callback,
                mainHandler,
                delayDuration,
                ctx,
                sdkOrderId,
                purchaseData,
                channelOrderId,
                orderAmount
            )
        )
    }

    /**
     * Timeout uses PAY_NOT_QUERY_RESULT, the same code CheckOrderCallback uses for a status other
     * than PAY_SUCCESS.
     */
    private fun notifyPayTimeout(callback: ResponseCallback, context: Context) {
        callback.onError(ErrorCode.PAY_NOT_QUERY_RESULT.code, ErrorCode.PAY_NOT_QUERY_RESULT.getMessage(context))
    }

    /*
    * 【轮询】支付结果校验回调
    * */
    private class PayRetryCallback(
        val timeoutUtils: TimeoutUtils,
        val callback: ResponseCallback,
        val handler: Handler,
        val retryDelayMillis: Long,
        val context: Context,
        val sdkOrderId: String,
        val purchaseData: String,
        val channelOrderId: String,
        val orderAmount: Long
    ) : ResponseCallback {
        override fun onSuccess(response: String) {
            // Success reaches the caller only when cancel() returns true; otherwise the reply is
            // dropped.
            if (timeoutUtils.cancel()) {
                callback.onSuccess(response)
            }
        }

        override fun onError(code: Int, msg: String) {
            // No error is forwarded from here. Every failure schedules another checkOrder after
            // retryDelayMillis until isTimeout() returns true: a network error, non-zero server
            // code, bad format or non-success status. The only error the caller can receive from
            // this poll therefore comes from notifyPayTimeout.
            if (!timeoutUtils.isTimeout()) {
                handler.postDelayed(
                    { retryCheckOrder(context, sdkOrderId, purchaseData, channelOrderId, orderAmount, this) },
                    retryDelayMillis
                )
            }
        }

        companion object {
            fun retryCheckOrder(
                ctx: Context,
                sdkOrderId: String,
                purchaseData: String,
                channelOrderId: String,
                orderAmount: Long,
                originCallback: PayRetryCallback
            ) {
                // Re-enters the private checkOrder with identical arguments and the same callback
                // instance, so the loop keeps one timer.
                HttpManager.checkOrder(ctx, sdkOrderId, purchaseData, channelOrderId, orderAmount, originCallback)
            }
        }
    }

    /*
    * 支付结果查询
    * */
    private fun checkOrder(
        context: Context,
        sdkOrderId: String,
        purchaseData: String,
        channelOrderId: String,
        orderAmount: Long,
        responseCallback: ResponseCallback
    ) {
        // Channel credentials are read on every call, so each retry sends whatever SDKManager
        // holds at that moment.
        val params: HashMap<String, Any> = HashMap()
        params["usdk_order_id"] = sdkOrderId
        params["channel_order_id"] = channelOrderId
        params["order_amount"] = orderAmount
        params["purchase_data"] = purchaseData

        params["channel_uid"] = SDKManager.getUserInfo().channelUid
        params["channel_token"] = SDKManager.getUserInfo().channelToken
        params["channel_username"] = SDKManager.getUserInfo().channelUserName

        postRequest(context, ApiEndpoint.PATH_CHECK_ORDER, params, CheckOrderCallback(context, responseCallback))
    }

    /*
    * 支付结果查询回调
    * */
    private class CheckOrderCallback(val context: Context, val callback: ResponseCallback) : ResponseCallback {
        override fun onError(code: Int, msg: String) {
            callback.onError(code, msg)
        }

        override fun onSuccess(response: String) {
            try {
                // A missing order_info throws into WRONG_FORMAT; a missing status yields an empty
                // string and counts as not successful.
                val orderState = JSONObject(response).getJSONObject("order_info").optString("status")
                // Only the exact string PAY_SUCCESS succeeds. Any other state goes through onError
                // as PAY_NOT_QUERY_RESULT, which the retry callbacks treat as a reason to ask
                // again.
                if (orderState == "PAY_SUCCESS") {
                    callback.onSuccess(response)
                } else {
                    onError(ErrorCode.PAY_NOT_QUERY_RESULT.code, ErrorCode.PAY_NOT_QUERY_RESULT.getMessage(context))
                }
            } catch (e: Exception) {
                onError(ErrorCode.WRONG_FORMAT.code, ErrorCode.WRONG_FORMAT.getMessage(context))
            }
        }
    }

    /**
     * Same polling scheme as checkPayResult, but each attempt calls queryOrder with only the order
     * id; the defaults are a 5000 ms window and 1000 ms between attempts.
     */
    fun queryOrderWithTimeout(
        ctx: Context,
        sdkOrderId: String,
        callback: ResponseCallback,
        timeoutDuration: Long = 5000L,
        delayDuration: Long = 1000L
    ) {
        val mainHandler = Handler(Looper.getMainLooper())

        val timeoutUtils = TimeoutUtils()

        timeoutUtils.await(timeoutDuration) { notifyQueryTimeout(callback, ctx) }

        queryOrder(
            ctx,
            sdkOrderId,
            QueryOrderRetryCallback(timeoutUtils, callback, mainHandler, delayDuration, ctx, sdkOrderId)
        )
    }

    private fun notifyQueryTimeout(callback: ResponseCallback, context: Context) {
        callback.onError(ErrorCode.PAY_NOT_QUERY_RESULT.code, ErrorCode.PAY_NOT_QUERY_RESULT.getMessage(context))
    }

    /*
    * 【轮询】订单结果查询回调
    * */
    private class QueryOrderRetryCallback(
        val timeoutUtils: TimeoutUtils,
        val callback: ResponseCallback,
        val handler: Handler,
        private val retryDelayMillis: Long,
        val context: Context,
        val sdkOrderId: String
    ) : ResponseCallback {
        override fun onSuccess(response: String) {
            if (timeoutUtils.cancel()) {
                callback.onSuccess(response)
            }
        }

        override fun onError(code: Int, msg: String) {
            if (!timeoutUtils.isTimeout()) {
                // As in the payment poll, every failure is swallowed and re-queued while the timer
                // has not expired. The caller only sees a gated success or the error from
                // notifyQueryTimeout.
                handler.postDelayed({ retryQueryOrder(context, sdkOrderId, this) }, retryDelayMillis)
            }
        }

        companion object {
            fun retryQueryOrder(ctx: Context, sdkOrderId: String, originCallback: QueryOrderRetryCallback) {
                // Reuses the same callback instance so all attempts share one timer.
                HttpManager.queryOrder(ctx, sdkOrderId, originCallback)
            }
        }
    }

    /*
    * 查询订单信息
    * */
    private fun queryOrder(
        context: Context,
        sdkOrderId: String,
        callback: ResponseCallback
    ) {
        val params: HashMap<String, Any> = HashMap()
        // Only the order id is endpoint-specific; the common fields, uid and token are added by
        // postRequest.
        params["usdk_order_id"] = sdkOrderId

        postRequest(context, ApiEndpoint.PATH_QUERY_ORDER, params, QueryOrderCallback(context, callback))
    }

    /*
    * 查询订单信息回调
    * */
    private class QueryOrderCallback(val context: Context, val callback: ResponseCallback) : ResponseCallback {
        override fun onError(code: Int, msg: String) {
            callback.onError(code, msg)
        }

        override fun onSuccess(response: String) {
            try {
                // Same status rule as CheckOrderCallback: anything but PAY_SUCCESS, including a
                // missing status, becomes PAY_NOT_QUERY_RESULT.
                val orderState = JSONObject(response).getJSONObject("order_info").optString("status")
                if (orderState == "PAY_SUCCESS") {
                    callback.onSuccess(response)
                } else {
                    onError(ErrorCode.PAY_NOT_QUERY_RESULT.code, ErrorCode.PAY_NOT_QUERY_RESULT.getMessage(context))
                }
            } catch (e: Exception) {
                onError(ErrorCode.WRONG_FORMAT.code, ErrorCode.WRONG_FORMAT.getMessage(context))
            }
        }
    }

    /*
    * 加签
    * */
    private fun signParams(params: HashMap<String, Any>?, appKey: String): String {
        // A null map yields an empty string rather than a digest of the key alone.
        if (params == null) return ""
        val sb = StringBuilder()
        // Keys are signed in sorted order, so the body order from buildQueryString does not
        // matter. Pairs with an empty key or empty value are left out, and the app key is appended
        // after the last "&" with no name. For example, {timestamp=9, app_id=3, usdk_uid=""} signs
        // "app_id=3&timestamp=9&" followed by the key.
        val sortedParams = params.toSortedMap()
        for ((key, value) in sortedParams) {
            if (key.isNotEmpty() && value.toString().isNotEmpty()) {
                sb.append(key).append("=")
                sb.append(value).append("&")
            }
        }
        sb.append(appKey)
        // The digest returns to postRequest, which upper-cases it before sending.
        return EncryptUtils.encryptMD5ToString(sb.toString())
    }

    /*
    * 组装请求参数
    * */
    private fun buildQueryString(params: HashMap<String, Any>?, encode: Boolean = true): String {
        // A null map gives an empty body. With encode true, keys and values are URL-encoded, and
        // pairs follow HashMap iteration order, which is unspecified.
        if (params == null) return ""
        val sb = StringBuilder()
        for ((key, value) in params) {
            var realKey = key
            if (encode) realKey = EncodeUtils.urlEncode(realKey)
            sb.append(realKey).append("=")

            var realValue = value.toString()
            if (encode) realValue = EncodeUtils.urlEncode(realValue)
            sb.append(realValue).append("&")
        }
        // Drops the trailing "&". An empty map would leave the builder empty and deleteCharAt(-1)
        // would throw, but postRequest always passes six pairs.
        sb.deleteCharAt(sb.lastIndex)
        return sb.toString()
    }

    /*
    * 网络请求
    * */
    private fun postRequest(
        context: Context,
        url: String,
        params: HashMap<String, Any>,
        responseCallback: ResponseCallback
    ) {
        // Common fields go into the caller's map in place before it is serialized, so they travel
        // inside the base64 data field rather than as form fields.
        fillCommonParams(context, params)
        val requests = Requests()
        requests.url = ApiEndpoint.buildUrl(url)
        val headerMap = HashMap<String, String>()
        headerMap["Content-Type"] = "application/x-www-form-urlencoded"
        requests.headers = headerMap

        val allParams = HashMap<String, Any>()
        allParams["app_id"] = SDKManager.getAppId()
        // The whole endpoint map becomes one base64 JSON value; app_id, data, usdk_uid,
        // usdk_token, timestamp and sign are the only form fields.
        allParams["data"] = String(EncodeUtils.base64Encode(JSONObject(params).toString()))
        // If uid or token is empty, signParams leaves it out of the signature while
        // buildQueryString still sends it as an empty value.
        allParams["usdk_uid"] = SDKManager.getUserInfo().uid
        allParams["usdk_token"] = SDKManager.getUserInfo().token
        allParams["timestamp"] = System.currentTimeMillis()
        // The right side is evaluated before the sign key is inserted, so the signature covers
        // only the other five fields.
        allParams["sign"] = signParams(allParams, SDKManager.getAppKey()).uppercase(Locale.ROOT)

        requests.params = buildQueryString(allParams)
        requests.method = Requests.POST
        // RequestCallback keeps the endpoint path, not the full URL, so handleLoginError can match
        // it against silentLoginErrorPaths.
        requests.execute(RequestCallback(context, url, responseCallback))
    }

    /*
    * 解析通用响应，code非0时按错误回调
    * */
    private class RequestCallback(val context: Context, val path: String, val callback: ResponseCallback) :
        ResponseCallback {
        override fun onError(code: Int, msg: String) {
            // Errors are delivered through Utils.runOnMainThread, both transport errors from
            // Requests and those raised in onSuccess below. The success path instead calls the
            // callback directly on the thread that invoked onSuccess.
            Utils.runOnMainThread { notifyError(callback, code, msg) }
        }

        override fun onSuccess(response: String) {
            try {
                val result = JSONObject(response)
                // The envelope must hold an integer code. Code 0 requires a data object, and any
                // other code requires a msg string, or the reply becomes WRONG_FORMAT.
                val code = result.getInt("code")
                if (code != 0) {
                    val msg = result.getString("msg")
                    // Login handling runs before the error is forwarded, so the toast and logout
                    // listener fire first, even on a polled checkOrder whose callback will then
                    // retry.
                    HttpManager.handleLoginError(context, path, code, msg)
                    onError(code, msg)
                } else {
                    val data = result.getJSONObject("data").toString()
                    // Downstream callbacks receive only the data object as a string. An exception
                    // thrown inside callback.onSuccess is also caught below and turned into a
                    // WRONG_FORMAT error.
                    callback.onSuccess(data)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                onError(ErrorCode.WRONG_FORMAT.code, ErrorCode.WRONG_FORMAT.getMessage(context))
            }
        }

        companion object {
            fun notifyError(callback: ResponseCallback, code: Int, msg: String) {
                callback.onError(code, msg)
            }
        }
    }

    /*
    * 登录态失效时提示并通知登出
    * */
    private fun handleLoginError(context: Context, path: String, code: Int, msg: String) {
        // Paths listed in silentLoginErrorPaths get no toast and no logout call.
        if (silentLoginErrorPaths.contains(path)) {
            return
        }

        // AES_KEY_INVALID is matched only so that nothing happens. TOKEN_INVALID and TOKEN_EXPIRED
        // each show their message and call the logout listener's onSuccess when one is set, and
        // every other code is ignored.
        if (code == ErrorCode.AES_KEY_INVALID.code) {
            // 无需处理

        } else if (code == ErrorCode.TOKEN_INVALID.code) {
            ToastUtils.shortToast(ErrorCode.TOKEN_INVALID.getMessage(context))
            SDKManager.getLogoutListener()?.onSuccess()

        } else if (code == ErrorCode.TOKEN_EXPIRED.code) {
            ToastUtils.shortToast(ErrorCode.TOKEN_EXPIRED.getMessage(context))
            SDKManager.getLogoutListener()?.onSuccess()
        }
    }
}
