/*
 * Finds lifecycle listener classes by name and fans each host callback out to every registered
 * listener. loadLifecycles gathers candidate class names from three places: the channel alias, the
 * plugin asset folders and the file names under the lifecycle asset folder. It loads each
 * candidate and files the instance into one of three lists by the interface it implements. Every
 * override then walks the matching list in registration order. This means loadLifecycles must run
 * before the callbacks it should reach; until it does, every dispatch is a no-op over an empty
 * list.
 */
package com.daltanex.framework.manager

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import com.daltanex.framework.bean.OrderInfo
import com.daltanex.framework.bean.RoleInfo
import com.daltanex.framework.bean.UserInfo
import com.daltanex.framework.constant.SdkConstants
import com.daltanex.framework.lifecycle.IActivityLifecycle
import com.daltanex.framework.lifecycle.IApplicationLifecycle
import com.daltanex.framework.lifecycle.ISDKLifecycle
import com.daltanex.framework.utils.Instance
import com.daltanex.framework.utils.Logger

/**
 * description：监听所有方法的调用；设计思想：依次调用插件市场及渠道包lifecycle中的方法
 */
object LifecycleManager : IApplicationLifecycle, IActivityLifecycle, ISDKLifecycle {

    /**
     * Log tag shared by every message written during discovery.
     */
    private const val TAG = "iqif.life.mgr"
    private const val LIFECYCLE_ASSET_DIR = "daltanex/lifecycle"
    /**
     * Guard applied to every candidate name before Class.forName, so reflection only reaches
     * classes inside this package tree.
     */
    private const val PACKAGE_PREFIX = "com.daltanex"
    /**
     * The three listener lists are only appended to, and nothing here clears them, so each further
     * call of loadLifecycles adds its finds on top of earlier ones.
     */
    private var applicationLifecycles = ArrayList<IApplicationLifecycle>()
    private var activityLifecycles = ArrayList<IActivityLifecycle>()
    private var sdkLifecycles = ArrayList<ISDKLifecycle>()
    /**
     * Each suffix is appended to a channel or plugin package; for a plugin folder named share this
     * gives com.daltanex.plugin.share.SDKLifecycle.
     */
    private val lifecycleTypeNames = arrayListOf(
        "ApplicationLifecycle",
        "ActivityLifecycle",
        "SDKLifecycle"
    )

    /**
     *@param: context
     *@description: 查找所有的ApplicationLifecycle\ActivityLifecycle\SDKLifecycle的具体实现类
     */
    fun loadLifecycles(context: Context?) {
        // A null context returns before any lookup, leaving all three lists unchanged.
        if (context == null)
            return
        try {
            // A LinkedHashSet drops repeated names and keeps insertion order, so channel listeners
            // are dispatched first, then plugin listeners in asset order, then asset-named
            // classes. For example, with two plugin folders and one lifecycle file, the set holds
            // 3 + 6 + 1 = 10 names.
            val allLifecycles: MutableSet<String> = mutableSetOf()
            //1.先加载渠道包的lifecycle
            val channelAlias = SDKManager.getChannelAlias()
            for (name in lifecycleTypeNames) {
                // The channel alias is used as a package segment, so channel classes are named
                // com.daltanex.channel.<alias>.<suffix>.
                allLifecycles.add("${SdkConstants.CHANNEL_PACKAGE}.$channelAlias.$name")
            }
            //2.加载默认插件市场的lifecycle
            val assetList = context.assets.list(SdkConstants.PLUGIN_DIR)
            // Each entry under daltanex/plugin is taken as a plugin package name; a null listing
            // means no plugin classes are tried.
            if (assetList != null) {
                // Every plugin folder yields all three suffixed names, whether or not that plugin
                // defines each class; the missing ones fail later in Class.forName and are only
                // logged.
                for (plugin in assetList) {
                    for (name in lifecycleTypeNames) {
                        allLifecycles.add("${SdkConstants.PLUGIN_PACKAGE}.$plugin.$name")
                    }
                }
            }
            //3.加载外部加载的生命周期的列表
            context.assets.list(LIFECYCLE_ASSET_DIR)?.let {
                // Each file name under daltanex/lifecycle is taken as a fully qualified class name
                // as it stands, so these files must be named after the class they register.
                allLifecycles.addAll(it)
            }
            // The full candidate set is logged before any class is loaded, including names the
            // prefix check will drop.
            Logger.i(TAG, "lifecycle list:$allLifecycles")
            // Registration starts only after the whole name set is built. An exception while
            // listing assets therefore reaches the outer catch before any class is registered.
            for (path in allLifecycles) {
                // Only names under com.daltanex are loaded; asset file names outside that prefix are
                // skipped without a log.
                if (!path.startsWith(PACKAGE_PREFIX))
                    continue
                try {
                    val clazz = Class.forName(path)
                    // The branches are tried in order, and the first match wins. A class that
                    // implements both IApplicationLifecycle and ISDKLifecycle lands only in
                    // applicationLifecycles, so its SDK callbacks are not forwarded to it.
                    when {
                        IApplicationLifecycle::class.java.isAssignableFrom(clazz) -> {
                            Logger.i(TAG, "$path is integrated the application lifecycle.")
                            // A null result from Instance.get skips this name after the
                            // "integrated" log, and no error is written.
                            val lifecycle = Instance.get<IApplicationLifecycle>(path)
                                ?: continue
                            applicationLifecycles.add(lifecycle)
                        }
                        IActivityLifecycle::class.java.isAssignableFrom(clazz) -> {
                            Logger.i(TAG, "$path is integrated the activity lifecycle.")
                            val lifecycle: IActivityLifecycle = Instance.get(path) ?: continue
                            activityLifecycles.add(lifecycle)
                        }
                        ISDKLifecycle::class.java.isAssignableFrom(clazz) -> {
                            Logger.i(TAG, "$path is integrated the sdk lifecycle.")
                            val lifecycle: ISDKLifecycle = Instance.get(path) ?: continue
                            sdkLifecycles.add(lifecycle)
                        }
                        else -> {
                            // The class exists but implements none of the three interfaces, so
                            // nothing is registered for it.
                            Logger.e(TAG, "$path is not integrate any lifecycle.")
                        }
                    }
                } catch (e: Exception) {
                    // Any exception for this name, from the class lookup or from creating the
                    // instance, is logged with this same message, and the loop moves on to the
                    // next name.
                    Logger.e(TAG, "$path is not exist.")
                }
            }
        } catch (e: Exception) {
            // Reached for failures outside the per-class loop, such as listing assets or reading
            // the channel alias.
            e.printStackTrace()
        }
    }

    /**
     * Every dispatcher below calls its listeners in list order with no catch. An exception from
     * one listener stops the remaining listeners and propagates to the caller of this method.
     */
    override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        activityLifecycles.forEach {
            it.onActivityResult(activity, requestCode, resultCode, data)
        }
    }

    /**
     * The exit, init, login, logout and switch-account outcome callbacks all forward unchanged to
     * every entry in sdkLifecycles.
     */
    override fun onAfterExitCancel(activity: Activity) {
        sdkLifecycles.forEach {
            it.onAfterExitCancel(activity)
        }
    }

    override fun onAfterExitFailed(activity: Activity, msg: String) {
        sdkLifecycles.forEach {
            it.onAfterExitFailed(activity, msg)
        }
    }

    override fun onAfterExitSuccess(activity: Activity) {
        sdkLifecycles.forEach {
            it.onAfterExitSuccess(activity)
        }
    }

    override fun onAfterInitFailed(activity: Activity, msg: String) {
        sdkLifecycles.forEach {
            it.onAfterInitFailed(activity, msg)
        }
    }

    override fun onAfterInitSuccess(activity: Activity) {
        sdkLifecycles.forEach {
            it.onAfterInitSuccess(activity)
        }
    }

    override fun onAfterLoginCancel(activity: Activity) {
        sdkLifecycles.forEach {
            it.onAfterLoginCancel(activity)
        }
    }

    override fun onAfterLoginFailed(activity: Activity, msg: String) {
        sdkLifecycles.forEach {
            it.onAfterLoginFailed(activity, msg)
        }
    }

    override fun onAfterLoginSuccess(activity: Activity, userInfo: UserInfo) {
        sdkLifecycles.forEach {
            it.onAfterLoginSuccess(activity, userInfo)
        }
    }

    override fun onAfterLogoutCancel(activity: Activity) {
        sdkLifecycles.forEach {
            it.onAfterLogoutCancel(activity)
        }
    }

    override fun onAfterLogoutFailed(activity: Activity, msg: String) {
        sdkLifecycles.forEach {
            it.onAfterLogoutFailed(activity, msg)
        }
    }

    override fun onAfterLogoutSuccess(activity: Activity) {
        sdkLifecycles.forEach {
            it.onAfterLogoutSuccess(activity)
        }
    }

    /**
     * The order and user data plus the caller's order id and extras strings pass to each SDK
     * listener as received.
     */
    override fun onAfterPayCancel(
        activity: Activity,
        userInfo: UserInfo,
        orderInfo: OrderInfo,
        cpOrderId: String,
        cpExtras: String
    ) {
        sdkLifecycles.forEach {
            it.onAfterPayCancel(activity, userInfo, orderInfo, cpOrderId, cpExtras)
        }
    }

    override fun onAfterPayFailed(
        activity: Activity,
        userInfo: UserInfo,
        orderInfo: OrderInfo,
        cpOrderId: String,
        cpExtras: String,
        msg: String
    ) {
        sdkLifecycles.forEach {
            it.onAfterPayFailed(activity, userInfo, orderInfo, cpOrderId, cpExtras, msg)
        }
    }

    /**
     * Same as the cancel and failure cases, with the SDK-side order id added as the last argument.
     */
    override fun onAfterPaySuccess(
        activity: Activity,
        userInfo: UserInfo,
        orderInfo: OrderInfo,
        cpOrderId: String,
        cpExtras: String,
        sdkOrderId: String
    ) {
        sdkLifecycles.forEach {
            it.onAfterPaySuccess(activity, userInfo, orderInfo, cpOrderId, cpExtras, sdkOrderId)
        }
    }

    override fun onAfterSwitchAccountCancel(activity: Activity) {
        sdkLifecycles.forEach {
            it.onAfterSwitchAccountCancel(activity)
        }
    }

    override fun onAfterSwitchAccountFailed(activity: Activity, msg: String) {
        sdkLifecycles.forEach {
            it.onAfterSwitchAccountFailed(activity, msg)
        }
    }

    override fun onAfterSwitchAccountSuccess(activity: Activity, userInfo: UserInfo) {
        sdkLifecycles.forEach {
            it.onAfterSwitchAccountSuccess(activity, userInfo)
        }
    }

    override fun onAgreeProtocol(activity: Activity) {
        sdkLifecycles.forEach {
            it.onAgreeProtocol(activity)
        }
    }

    /**
     * The application callbacks accept nullable arguments and pass them through unchecked. Any
     * null handling is left to each listener.
     */
    override fun onAppAttachBaseContext(application: Application?, base: Context?) {
        applicationLifecycles.forEach {
            it.onAppAttachBaseContext(application, base)
        }
    }

    override fun onAppConfigurationChanged(application: Application?, newConfig: Configuration?) {
        applicationLifecycles.forEach {
            it.onAppConfigurationChanged(application, newConfig)
        }
    }

    /**
     * Only listeners registered before this call receive it. If onAppCreate runs before
     * loadLifecycles, the later-loaded application listeners never see it.
     */
    override fun onAppCreate(application: Application?) {
        applicationLifecycles.forEach {
            it.onAppCreate(application)
        }
    }

    override fun onAppTerminate(application: Application?) {
        applicationLifecycles.forEach {
            it.onAppTerminate(application)
        }
    }

    override fun onBackPressed(activity: Activity) {
        activityLifecycles.forEach {
            it.onBackPressed(activity)
        }
    }

    override fun onBeforeChannelInit(activity: Activity) {
        sdkLifecycles.forEach {
            it.onBeforeChannelInit(activity)
        }
    }

    /**
     * onBeforeChannelPay and onBeforePay take the same arguments and both forward to
     * sdkLifecycles. Which stage each one marks is decided by their callers, not here.
     */
    override fun onBeforeChannelPay(
        activity: Activity,
        userInfo: UserInfo,
        orderInfo: OrderInfo,
        roleInfo: RoleInfo
    ) {
        sdkLifecycles.forEach {
            it.onBeforeChannelPay(activity, userInfo, orderInfo, roleInfo)
        }
    }

    override fun onBeforeExit(activity: Activity) {
        sdkLifecycles.forEach {
            it.onBeforeExit(activity)
        }
    }

    override fun onBeforeInit(activity: Activity) {
        sdkLifecycles.forEach {
            it.onBeforeInit(activity)
        }
    }

    override fun onBeforeLogin(activity: Activity) {
        sdkLifecycles.forEach {
            it.onBeforeLogin(activity)
        }
    }

    override fun onBeforeLogout(activity: Activity) {
        sdkLifecycles.forEach {
            it.onBeforeLogout(activity)
        }
    }

    /**
     * Forwarded to every SDK listener with the role data, in the same order as the other SDK
     * callbacks.
     */
    override fun onBeforePay(
        activity: Activity,
        userInfo: UserInfo,
        orderInfo: OrderInfo,
        roleInfo: RoleInfo
    ) {
        sdkLifecycles.forEach {
            it.onBeforePay(activity, userInfo, orderInfo, roleInfo)
        }
    }

    override fun onBeforeSwitchAccount(activity: Activity) {
        sdkLifecycles.forEach {
            it.onBeforeSwitchAccount(activity)
        }
    }

    override fun onConfigurationChanged(activity: Activity, newConfig: Configuration?) {
        activityLifecycles.forEach {
            it.onConfigurationChanged(activity, newConfig)
        }
    }

    /**
     * The activity callbacks relay the framework's activity events one-to-one to
     * activityLifecycles, with the same Activity instance.
     */
    override fun onCreate(activity: Activity) {
        activityLifecycles.forEach {
            it.onCreate(activity)
        }
    }

    override fun onDestroy(activity: Activity) {
        activityLifecycles.forEach {
            it.onDestroy(activity)
        }
    }

    override fun onNewIntent(activity: Activity, intent: Intent?) {
        activityLifecycles.forEach {
            it.onNewIntent(activity, intent)
        }
    }

    override fun onPause(activity: Activity) {
        activityLifecycles.forEach {
            it.onPause(activity)
        }
    }

    /**
     * reportType is passed through as an untouched Int; its meaning is left to the listeners.
     */
    override fun onReportRoleInfo(activity: Activity, userInfo: UserInfo, reportType: Int, roleInfo: RoleInfo) {
        sdkLifecycles.forEach {
            it.onReportRoleInfo(activity, userInfo, reportType, roleInfo)
        }
    }

    /**
     * The permission and result arrays are handed to each listener as received, so a listener that
     * writes into them changes what the next listener sees.
     */
    override fun onRequestPermissionsResult(
        activity: Activity,
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        activityLifecycles.forEach {
            it.onRequestPermissionsResult(activity, requestCode, permissions, grantResults)
        }
    }

    override fun onRestart(activity: Activity) {
        activityLifecycles.forEach {
            it.onRestart(activity)
        }
    }

    override fun onResume(activity: Activity) {
        activityLifecycles.forEach {
            it.onResume(activity)
        }
    }

    /**
     * The splash callbacks are SDK-level events, so they go to sdkLifecycles rather than
     * activityLifecycles.
     */
    override fun onSplashCreate(activity: Activity) {
        sdkLifecycles.forEach {
            it.onSplashCreate(activity)
        }
    }

    override fun onSplashStop(activity: Activity) {
        sdkLifecycles.forEach {
            it.onSplashStop(activity)
        }
    }

    override fun onStart(activity: Activity) {
        activityLifecycles.forEach {
            it.onStart(activity)
        }
    }

    /**
     * Last of the activity forwards; like the rest, it does nothing when no activity listener was
     * registered.
     */
    override fun onStop(activity: Activity) {
        activityLifecycles.forEach {
            it.onStop(activity)
        }
    }

}
