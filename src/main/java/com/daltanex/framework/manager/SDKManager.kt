/*
 * SDKManager is a single process-wide facade that game code calls for init, login, logout, account
 * switching, payment, exit and extra features, and that the host app and activities notify of
 * lifecycle events. Each action is marshalled to the UI thread, passes any anti-repeat and login
 * checks, runs the matching LifecycleManager hook, and is then forwarded to the channel held in
 * ChannelHolder.channel. onAppAttachBaseContext must run first: it loads the config, the server
 * URL, the lifecycles and the channel, which every other call reads. The fields hold shared state:
 * the current activity, the application, the logged-in UserInfo that pay checks, and the listener
 * wrappers that channel code reads back through the getters.
 */
package com.daltanex.framework.manager

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import com.daltanex.framework.bean.OrderInfo
import com.daltanex.framework.bean.RoleInfo
import com.daltanex.framework.bean.UserInfo
import com.daltanex.framework.constant.ApiEndpoint
import com.daltanex.framework.constant.ErrorCode
import com.daltanex.framework.constant.ExtraFuncType
import com.daltanex.framework.constant.SdkConstants
import com.daltanex.framework.dialog.WebViewDialog
import com.daltanex.framework.lifecycle.IActivityLifecycle
import com.daltanex.framework.lifecycle.IApplicationLifecycle
import com.daltanex.framework.lifecycle.IChannel
import com.daltanex.framework.lifecycle.ISDKExternal
import com.daltanex.framework.lifecycle.ISDKInternal
import com.daltanex.framework.listener.IExitListener
import com.daltanex.framework.listener.IExtraFuncListener
import com.daltanex.framework.listener.IInitListener
import com.daltanex.framework.listener.ILoginListener
import com.daltanex.framework.listener.ILogoutListener
import com.daltanex.framework.listener.IPayListener
import com.daltanex.framework.listener.IProtocolListener
import com.daltanex.framework.listener.ISwitchAccountListener
import com.daltanex.framework.listener.internal.OnResultListener
import com.daltanex.framework.utils.AntiShakeKit
import com.daltanex.framework.utils.IDS
import com.daltanex.framework.utils.LoadingUtils
import com.daltanex.framework.utils.Logger
import com.daltanex.framework.utils.MultiDexUtils
import com.daltanex.framework.utils.Requests
import com.daltanex.framework.utils.Utils
import org.json.JSONObject

/**
 * The object keeps an Activity and an Application in fields that live as long as the process, and
 * currentActivity keeps pointing at the last activity passed in until another call replaces it.
 */
@SuppressLint("StaticFieldLeak")
object SDKManager : ISDKExternal, ISDKInternal, IChannel, IActivityLifecycle, IApplicationLifecycle {
    private const val LOG_TAG = "iqif.sdk.mgr"

    /**
     * Set by the application lifecycle hooks and by init, and returned unchanged by
     * getApplication.
     */
    private var application: Application? = null
    /**
     * Almost every activity-facing call overwrites this before doing its work, and nothing in this
     * object ever sets it back to null.
     */
    private var currentActivity: Activity? = null
    /**
     * Each listener field below stays null until its setter is called, so every callback made
     * through ?. on it is silently skipped before then.
     */
    private var protocolListener: ProtocolManager? = null
    private var initListener: InitManager? = null
    private var loginListener: LoginListenerWrapper? = null
    private var logoutListener: LogoutListenerWrapper? = null
    private var switchAccountListener: SwitchAccountListenerWrapper? = null
    private var exitListener: ExitManager? = null
    private var payListener: PayManager? = null
    private var extraFuncListener: ExtraFuncManager? = null
    /**
     * Starts as a default UserInfo and is replaced only by setUserInfo or by a successful server
     * login check; pay refuses to run unless isLogin() is true on it.
     */
    private var userInfo: UserInfo = UserInfo()

    override fun getApplication(): Application? {
        return application
    }

    override fun getActivity(): Activity? {
        return currentActivity
    }

    override fun getLoginListener(): ILoginListener? {
        return loginListener
    }

    override fun getSwitchAccountListener(): ISwitchAccountListener? {
        return switchAccountListener
    }

    override fun getLogoutListener(): ILogoutListener? {
        return logoutListener
    }

    override fun getPayListener(): IPayListener? {
        return payListener
    }

    override fun getProtocolListener(): IProtocolListener? {
        return protocolListener
    }

    override fun getInitListener(): IInitListener? {
        return initListener
    }

    override fun getExitListener(): IExitListener? {
        return exitListener
    }

    override fun getExtraFuncListener(): IExtraFuncListener? {
        return extraFuncListener
    }

    /**
     * These config getters read values that ConfigManager.loadConfig fills in during
     * onAppAttachBaseContext, so what they return before that call is up to ConfigManager.
     */
    override fun getAppId(): String {
        return ConfigManager.getString(SdkConstants.KEY_APP_ID)
    }

    override fun getAppKey(): String {
        return ConfigManager.getString(SdkConstants.KEY_APP_KEY)
    }

    override fun getChannelId(): Int {
        return ConfigManager.getInt(SdkConstants.KEY_CHANNEL_ID)
    }

    override fun getChannelName(): String {
        return ConfigManager.getString(SdkConstants.KEY_CHANNEL_NAME)
    }

    override fun getChannelAlias(): String {
        return ConfigManager.getString(SdkConstants.KEY_CHANNEL_ALIAS)
    }

    override fun getCpsId(): String {
        return ConfigManager.getString(SdkConstants.KEY_CPS_ID)
    }

    override fun getImgId(): Int {
        return ConfigManager.getInt(SdkConstants.KEY_IMG_ID)
    }

    override fun getUSDKVersion(): String {
        return SdkConstants.VERSION
    }

    /**
     * Returns "" both when no channel is loaded and when the channel reports null.
     */
    override fun getChannelPayParams(): String {
        val channel = ChannelHolder.channel ?: return ""
        return channel.getChannelPayParams() ?: ""
    }

    override fun getChannelSDKVersion(): String {
        val channel = ChannelHolder.channel ?: return ""
        return channel.getChannelSDKVersion() ?: ""
    }

    override fun isDebugMode(): Boolean {
        return ConfigManager.getBoolean(SdkConstants.KEY_DEBUG_MODE)
    }

    override fun getCustomParams(key: String): String {
        return ConfigManager.getString(key)
    }

    override fun getAgreementsContent(ctx: Context): JSONObject? {
        return AgreementManager.loadAgreementJson(ctx)
    }

    override fun setGrantAgreements(ctx: Context) {
        AgreementManager.setAgreementGranted(ctx)
    }

    override fun isGrantedAgreements(ctx: Context): Boolean {
        return AgreementManager.isAgreementGranted(ctx)
    }

    /**
     * The application context is passed so the ID helpers never receive the activity, and each
     * lookup receives the current consent flag.
     */
    override fun initAfterGrantedAgreements(ctx: Context) {
        getAndroidId(ctx.applicationContext)
        getOAID(ctx.applicationContext)
        getUniqueId(ctx.applicationContext)
    }

    /**
     * IDS receives the consent flag read from AgreementManager on each call, so the same method
     * can behave differently before and after setGrantAgreements.
     */
    override fun getAndroidId(ctx: Context): String {
        return IDS.getAndroidId(ctx, isGrantedAgreements(ctx))
    }

    override fun getLatestAndroidId(ctx: Context): String {
        return IDS.getLatestAndroidId(ctx, isGrantedAgreements(ctx))
    }

    override fun getUniqueId(ctx: Context, listener: OnResultListener?): String {
        return IDS.getUniqueIdByOAID(ctx, isGrantedAgreements(ctx), listener)
    }

    override fun getOAID(ctx: Context, listener: OnResultListener?): String {
        return IDS.getOAID(ctx, isGrantedAgreements(ctx), listener)
    }

    override fun getLatestOAID(ctx: Context, listener: OnResultListener) {
        IDS.getLatestOAID(ctx, isGrantedAgreements(ctx), listener)
    }

    /**
     * Reports false when no channel has been loaded.
     */
    override fun isSupportSwitchAccount(): Boolean {
        val channel = ChannelHolder.channel
        return channel?.isSupportSwitchAccount() ?: false
    }

    override fun isSupportExitDialog(): Boolean {
        val channel = ChannelHolder.channel
        return channel?.isSupportExitDialog() ?: false
    }

    /**
     * Each setter replaces the previous listener and stores it inside a manager or wrapper object;
     * the getters return that object, not the listener the caller passed in.
     */
    override fun setExtraFuncListener(extraFuncListener: IExtraFuncListener) {
        this.extraFuncListener = ExtraFuncManager(extraFuncListener)
    }

    override fun setInitListener(initListener: IInitListener) {
        this.initListener = InitManager(initListener)
    }

    override fun setLoginListener(loginListener: ILoginListener) {
        this.loginListener = LoginListenerWrapper(loginListener)
    }

    override fun setLogoutListener(logoutListener: ILogoutListener) {
        this.logoutListener = LogoutListenerWrapper(logoutListener)
    }

    override fun setPayListener(payListener: IPayListener) {
        this.payListener = PayManager(payListener)
    }

    override fun setSwitchAccountListener(switchAccountListener: ISwitchAccountListener) {
        this.switchAccountListener = SwitchAccountListenerWrapper(switchAccountListener)
    }

    override fun setExitListener(exitListener: IExitListener) {
        this.exitListener = ExitManager(exitListener)
    }

    override fun setProtocolListener(protocolListener: IProtocolListener) {
        this.protocolListener = ProtocolManager(protocolListener)
    }

    /**
     * The activity and application are recorded before the channel check, so getActivity and
     * getApplication work even when init fails. With no channel loaded, the failure is reported as
     * SDK_INIT_ERROR. Any exception from the pre-init hook or from the channel's init is also sent
     * to onFailed, using the exception message or the default text if the message is null.
     */
    override fun init(activity: Activity) {
        activity.runOnUiThread {
            this@SDKManager.currentActivity = activity
            this@SDKManager.application = activity.application
            try {
                if (ChannelHolder.channel == null) {
                    initListener?.onFailed(ErrorCode.SDK_INIT_ERROR.getMessage(activity))
                    return@runOnUiThread
                }
                // Lifecycle modules get their hook before the channel initialises, so they can
                // prepare the activity first.
                LifecycleManager.onBeforeChannelInit(activity)
                ChannelHolder.channel!!.init(activity)
            } catch (e: Exception) {
                e.printStackTrace()
                initListener?.onFailed(e.message ?: ErrorCode.SDK_INIT_ERROR.getMessage(activity))
            }
        }
    }

    /**
     * The loading indicator shown here is hidden by LoginResponseCallback on both success and
     * error. The listener passed in is used directly rather than the stored wrapper.
     */
    override fun doSDKLogin(activity: Activity, userInfo: UserInfo, loginListener: ILoginListener) {
        LoadingUtils.show(activity)
        HttpManager.checkUser(activity, userInfo, LoginResponseCallback(userInfo, loginListener))
    }

    /**
     * A call rejected by AntiShakeKit fails through the stored listener, and in that case the
     * activity is not recorded. If no channel is loaded, the call does nothing and no callback
     * fires.
     */
    override fun login(activity: Activity) {
        activity.runOnUiThread {
            if (!AntiShakeKit.isCanExecute(AntiShakeKit.Action.Login)) {
                this@SDKManager.loginListener?.onFailed(ErrorCode.LOGIN_TOO_OFTEN.getMessage(activity))
                return@runOnUiThread
            }
            this@SDKManager.currentActivity = activity
            LifecycleManager.onBeforeLogin(activity)
            ChannelHolder.channel?.login(activity)
        }
    }

    override fun logout(activity: Activity) {
        activity.runOnUiThread {
            this@SDKManager.currentActivity = activity
            LifecycleManager.onBeforeLogout(activity)
            ChannelHolder.channel?.logout(activity)
        }
    }

    /**
     * Follows the same throttle, record and hook sequence as login, reporting through the
     * switch-account listener.
     */
    override fun switchAccount(activity: Activity) {
        activity.runOnUiThread {
            if (!AntiShakeKit.isCanExecute(AntiShakeKit.Action.SwitchAccount)) {
                this@SDKManager.switchAccountListener?.onFailed(ErrorCode.SWITCH_ACCOUNT_TOO_OFTEN.getMessage(activity))
                return@runOnUiThread
            }
            this@SDKManager.currentActivity = activity
            LifecycleManager.onBeforeSwitchAccount(activity)
            ChannelHolder.channel?.switchAccount(activity)
        }
    }

    /**
     * The checks run in a fixed order: login state first, then the pay throttle, so a call made
     * while logged out never reaches AntiShakeKit. After both pass, the server order is created,
     * and the channel payment starts only when that request succeeds.
     */
    override fun pay(activity: Activity, orderInfo: OrderInfo, roleInfo: RoleInfo) {
        activity.runOnUiThread {
            if (!userInfo.isLogin()) {
                payListener?.onFailed(
                    orderInfo.cpOrderId,
                    orderInfo.cpExtras,
                    ErrorCode.USER_NOT_LOGIN.getMessage(activity)
                )
                return@runOnUiThread
            }
            if (!AntiShakeKit.isCanExecute(AntiShakeKit.Action.Pay)) {
                payListener?.onFailed(
                    orderInfo.cpOrderId,
                    orderInfo.cpExtras,
                    ErrorCode.PAY_TOO_OFTEN.getMessage(activity)
                )
                return@runOnUiThread
            }
            this@SDKManager.currentActivity = activity
            LifecycleManager.onBeforePay(activity, getUserInfo(), orderInfo, roleInfo)
            // The order is registered with PayManager before the server request, so it stays
            // registered even if createOrder fails.
            PayManager.addOrder(orderInfo)
            LoadingUtils.show(activity)
            HttpManager.createOrder(activity, orderInfo, roleInfo, object : Requests.ResponseCallback {
                override fun onSuccess(response: String) {
                    LoadingUtils.hide()
                    // Whichever thread delivers the success callback, the channel hook and the
                    // channel pay are posted to the main thread.
                    Utils.runOnMainThread {
                        LifecycleManager.onBeforeChannelPay(activity, getUserInfo(), orderInfo, roleInfo)
                        ChannelHolder.channel?.pay(activity, orderInfo, roleInfo)
                    }
                }

                override fun onError(code: Int, msg: String) {
                    LoadingUtils.hide()
                    // The server error is flattened into one string, for example code 500 and msg
                    // "timeout" give "code:500 msg:timeout".
                    payListener?.onFailed(orderInfo.cpOrderId, orderInfo.cpExtras, "code:$code msg:$msg")
                }
            })
        }
    }

    /**
     * No throttle applies here; the exit hook runs before the channel's exit, and nothing happens
     * when no channel is loaded.
     */
    override fun exit(activity: Activity) {
        activity.runOnUiThread {
            this@SDKManager.currentActivity = activity
            LifecycleManager.onBeforeExit(activity)
            ChannelHolder.channel?.exit(activity)
        }
    }

    /**
     * type 为 3 时展示网页，其余类型交给渠道处理
     */
    override fun extraFunc(activity: Activity, type: Int, params: JSONObject) {
        // Type 3 is handled here and never forwarded to the channel. It runs on the calling thread
        // and shows the dialog on the activity passed in. Missing "title" or "url" keys become
        // empty strings through optString.
        if (type == ExtraFuncType.OPEN_URL) {
            try {
                val title = params.optString("title")
                val url = params.optString("url")
                val webViewDialog = WebViewDialog(activity, title, url)
                webViewDialog.show()
                // Success is reported as soon as show() returns, with an empty JSON object, before
                // the user does anything in the dialog.
                extraFuncListener?.onSuccess(type, "{}")
            } catch (e: Exception) {
                // Any exception from building or showing the dialog is reported with a fixed
                // message instead of the exception text.
                extraFuncListener?.onFailed(type, "参数异常，打开失败。")
            }
            return
        }
        // All other types are forwarded unchanged; with no channel loaded the listener is never
        // called.
        ChannelHolder.channel?.extraFunc(activity, type, params)
    }

    /**
     * The lifecycle hook receives the current UserInfo along with the role data before the channel
     * does.
     */
    override fun reportRoleInfo(activity: Activity, type: Int, roleInfo: RoleInfo) {
        activity.runOnUiThread {
            LifecycleManager.onReportRoleInfo(activity, getUserInfo(), type, roleInfo)
            ChannelHolder.channel?.reportRoleInfo(activity, type, roleInfo)
        }
    }

    /**
     * Replacing this changes the login state that pay checks.
     */
    override fun setUserInfo(userInfo: UserInfo) {
        this.userInfo = userInfo
    }

    override fun getUserInfo(): UserInfo {
        return userInfo
    }

    /**
     * Each activity callback below records the activity and then forwards to LifecycleManager with
     * the same arguments.
     */
    override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        this.currentActivity = activity
        LifecycleManager.onActivityResult(activity, requestCode, resultCode, data)
    }

    override fun onBackPressed(activity: Activity) {
        this.currentActivity = activity
        LifecycleManager.onBackPressed(activity)
    }

    override fun onConfigurationChanged(activity: Activity, newConfig: Configuration?) {
        this.currentActivity = activity
        LifecycleManager.onConfigurationChanged(activity, newConfig)
    }

    /**
     * Creation is treated as agreement: the protocol hooks and the listener's onAgree fire, and
     * the ID lookups start. Those lookups still receive whatever consent flag AgreementManager
     * holds.
     */
    override fun onCreate(activity: Activity) {
        this.currentActivity = activity
        LifecycleManager.onCreate(activity)
        LifecycleManager.onAgreeProtocol(activity)
        protocolListener?.onAgree()
        initAfterGrantedAgreements(activity)
    }

    override fun onDestroy(activity: Activity) {
        this.currentActivity = activity
        LifecycleManager.onDestroy(activity)
    }

    override fun onNewIntent(activity: Activity, newIntent: Intent?) {
        this.currentActivity = activity
        LifecycleManager.onNewIntent(activity, newIntent)
    }

    override fun onPause(activity: Activity) {
        this.currentActivity = activity
        LifecycleManager.onPause(activity)
    }

    override fun onRequestPermissionsResult(
        activity: Activity,
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        this.currentActivity = activity
        LifecycleManager.onRequestPermissionsResult(activity, requestCode, permissions, grantResults)
    }

    override fun onRestart(activity: Activity) {
        this.currentActivity = activity
        LifecycleManager.onRestart(activity)
    }

    override fun onResume(activity: Activity) {
        this.currentActivity = activity
        LifecycleManager.onResume(activity)
    }

    override fun onStart(activity: Activity) {
        this.currentActivity = activity
        LifecycleManager.onStart(activity)
    }

    override fun onStop(activity: Activity) {
        this.currentActivity = activity
        LifecycleManager.onStop(activity)
    }

    /**
     * The order matters: config must load before isDebugMode and the server URL are read. The
     * asset file is applied after the config URL, so it wins. For example, a config URL A plus an
     * asset containing B gives base URL B.
     */
    override fun onAppAttachBaseContext(application: Application?, base: Context?) {
        this.application = application
        // Runs before any other step that reads from the application.
        MultiDexUtils.init(application)
        ConfigManager.loadConfig(application)

        val isDebugMode = isDebugMode()
        Logger.setEnable(isDebugMode)
        if (ConfigManager.getString(SdkConstants.KEY_SERVER_URL).isNotEmpty()) {
            Logger.i(LOG_TAG, "url by config")
            ApiEndpoint.updateBaseUrl(ConfigManager.getString(SdkConstants.KEY_SERVER_URL))
        }

        // 资源文件中的服务器地址优先于配置
        application?.let {
            try {
                val inStream = it.assets.open(SdkConstants.SERVER_URL_FILE)
                // The whole file is decoded as UTF-8 and used without trimming, so any trailing
                // newline becomes part of the URL.
                val url = inStream.use { stream -> stream.readBytes() }.toString(Charsets.UTF_8)
                if (url.isNotEmpty()) {
                    Logger.i(LOG_TAG, "url by ${SdkConstants.SERVER_URL_FILE}")
                    ApiEndpoint.updateBaseUrl(url)
                }
            } catch (e: Exception) {
                // A missing or unreadable asset is only logged, so the config URL, if one was set,
                // stays in effect.
                Logger.e(LOG_TAG, "parse server_url error: ${e.message}")
            }
        }

        // Lifecycles are loaded before the channel and before the attach event is forwarded. init
        // reports SDK_INIT_ERROR if ChannelHolder.channel is still null after this point.
        LifecycleManager.loadLifecycles(application)
        ChannelHolder.loadChannel()
        LifecycleManager.onAppAttachBaseContext(application, base)
    }

    /**
     * The application hooks below refresh the stored application before forwarding to
     * LifecycleManager.
     */
    override fun onAppConfigurationChanged(application: Application?, newConfig: Configuration?) {
        this.application = application
        LifecycleManager.onAppConfigurationChanged(application, newConfig)
    }

    override fun onAppCreate(application: Application?) {
        this.application = application
        LifecycleManager.onAppCreate(application)
    }

    override fun onAppTerminate(application: Application?) {
        this.application = application
        LifecycleManager.onAppTerminate(application)
    }

    /**
     * Completes the server login check started in doSDKLogin and ignores the response body.
     */
    class LoginResponseCallback(
        private val userInfo: UserInfo,
        private val listener: ILoginListener,
    ) : Requests.ResponseCallback {
        override fun onSuccess(response: String) {
            LoadingUtils.hide()
            // The checked UserInfo is stored before the listener runs, so a pay call made from
            // inside onSuccess already passes the login check.
            SDKManager.userInfo = userInfo
            listener.onSuccess(userInfo)
        }

        override fun onError(code: Int, msg: String) {
            LoadingUtils.hide()
            listener.onFailed("code:$code msg:$msg")
        }
    }

    /**
     * A direct pass-through to HttpManager.checkPayResult with the arguments in the same order;
     * timeout and interval are interpreted entirely there.
     */
    override fun checkOrder(
        ctx: Context,
        sdkOrderId: String,
        purchaseData: String,
        callback: Requests.ResponseCallback,
        channelOrderId: String,
        orderAmount: Long,
        timeout: Long,
        interval: Long,
    ) {
        HttpManager.checkPayResult(
            ctx,
            sdkOrderId,
            purchaseData,
            callback,
            channelOrderId,
            orderAmount,
            timeout,
            interval
        )
    }
}
