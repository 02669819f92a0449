/*
 * Singleton facade that exposes the SDK's public API, channel queries, and activity and
 * application lifecycle hooks through four interfaces. Every method except getChannelPayParams
 * forwards its arguments unchanged to SDKManager.INSTANCE and returns its result, so behavior and
 * state live there. This class holds no state beyond the instance. getChannelPayParams answers
 * with an empty string without consulting SDKManager.
 */
package com.daltanex.framework;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.daltanex.framework.bean.OrderInfo;
import com.daltanex.framework.bean.RoleInfo;
import com.daltanex.framework.bean.UserInfo;
import com.daltanex.framework.lifecycle.IActivityLifecycle;
import com.daltanex.framework.lifecycle.IApplicationLifecycle;
import com.daltanex.framework.lifecycle.IChannel;
import com.daltanex.framework.lifecycle.ISDKExternal;
import com.daltanex.framework.listener.IExitListener;
import com.daltanex.framework.listener.IExtraFuncListener;
import com.daltanex.framework.listener.IInitListener;
import com.daltanex.framework.listener.ILoginListener;
import com.daltanex.framework.listener.ILogoutListener;
import com.daltanex.framework.listener.IPayListener;
import com.daltanex.framework.listener.IProtocolListener;
import com.daltanex.framework.listener.ISwitchAccountListener;
import com.daltanex.framework.listener.internal.OnResultListener;
import com.daltanex.framework.manager.SDKManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public class USDK implements ISDKExternal, IChannel, IActivityLifecycle, IApplicationLifecycle {

    /**
     * volatile is needed for the double-checked locking in getInstance, so a thread never sees a
     * partly built instance.
     */
    private static volatile USDK instance = null;

    /**
     * Private, so getInstance is the only way to obtain the object.
     */
    private USDK() {
    }

    /**
     * The first check skips locking once the instance exists; the second, inside the lock, stops
     * two threads that both saw null from each creating an object.
     */
    public static USDK getInstance() {
        if (null == instance) {
            synchronized (USDK.class) {
                if (null == instance) {
                    instance = new USDK();
                }
            }
        }
        return instance;
    }

    @Override
    public void init(@NotNull Activity activity) {
        // The wrapper adds no checks; whatever init does is decided by SDKManager.
        SDKManager.INSTANCE.init(activity);
    }

    @Override
    public void setInitListener(@NotNull IInitListener listener) {
        // This and the other listener setters only pass the object on; how listeners are kept and
        // when they are called is up to SDKManager.
        SDKManager.INSTANCE.setInitListener(listener);
    }

    @Override
    public void setLoginListener(@NotNull ILoginListener listener) {
        SDKManager.INSTANCE.setLoginListener(listener);
    }

    @Override
    public void setLogoutListener(@NotNull ILogoutListener listener) {
        SDKManager.INSTANCE.setLogoutListener(listener);
    }

    @Override
    public void setPayListener(@NotNull IPayListener listener) {
        SDKManager.INSTANCE.setPayListener(listener);
    }

    @Override
    public void login(@NotNull Activity activity) {
        // login, logout, pay and switchAccount return nothing, so callers cannot read an outcome
        // from these calls directly.
        SDKManager.INSTANCE.login(activity);
    }

    @Override
    public void logout(@NotNull Activity activity) {
        SDKManager.INSTANCE.logout(activity);
    }

    @Override
    public void pay(@NotNull Activity activity, @NotNull OrderInfo orderInfo, @NotNull RoleInfo roleInfo) {
        // Order and role objects are passed as given; this layer does not validate them.
        SDKManager.INSTANCE.pay(activity, orderInfo, roleInfo);
    }

    @Override
    public void switchAccount(@NotNull Activity activity) {
        SDKManager.INSTANCE.switchAccount(activity);
    }

    @NotNull
    @Override
    public UserInfo getUserInfo() {
        // Declared non-null; the value comes straight from SDKManager.
        return SDKManager.INSTANCE.getUserInfo();
    }

    @Override
    public boolean isSupportSwitchAccount() {
        return SDKManager.INSTANCE.isSupportSwitchAccount();
    }

    @Override
    public void setSwitchAccountListener(@NotNull ISwitchAccountListener listener) {
        SDKManager.INSTANCE.setSwitchAccountListener(listener);
    }

    @Override
    public void reportRoleInfo(@NotNull Activity activity, int reportType, @NotNull RoleInfo roleInfo) {
        // reportType is an int code passed through untouched; its meaning is defined by the
        // manager.
        SDKManager.INSTANCE.reportRoleInfo(activity, reportType, roleInfo);
    }

    @Override
    public void extraFunc(@NotNull Activity activity, int funcType, @NotNull JSONObject data) {
        // funcType and data are forwarded untouched, the same pass-through pattern as
        // reportRoleInfo.
        SDKManager.INSTANCE.extraFunc(activity, funcType, data);
    }

    @Override
    public void setExtraFuncListener(@NotNull IExtraFuncListener listener) {
        SDKManager.INSTANCE.setExtraFuncListener(listener);
    }

    @NotNull
    @Override
    public String getOAID(@NotNull Context context, @Nullable OnResultListener listener) {
        // Returns a string now and also accepts a nullable listener, while getLatestOAID below
        // requires a listener and returns nothing.
        return SDKManager.INSTANCE.getOAID(context, listener);
    }

    @Override
    public void getLatestOAID(@NotNull Context context, @NotNull OnResultListener listener) {
        SDKManager.INSTANCE.getLatestOAID(context, listener);
    }

    @NotNull
    @Override
    public String getCustomParams(@NotNull String key) {
        return SDKManager.INSTANCE.getCustomParams(key);
    }

    @Override
    public int getImgId() {
        return SDKManager.INSTANCE.getImgId();
    }

    @NotNull
    @Override
    public String getAndroidId(@NotNull Context context) {
        // The two Android ID getters differ only in which manager call they reach.
        return SDKManager.INSTANCE.getAndroidId(context);
    }

    @NotNull
    @Override
    public String getLatestAndroidId(@NotNull Context context) {
        return SDKManager.INSTANCE.getLatestAndroidId(context);
    }

    @NotNull
    @Override
    public String getUniqueId(@NotNull Context context, @Nullable OnResultListener listener) {
        // Same shape as getOAID: an immediate string plus an optional listener.
        return SDKManager.INSTANCE.getUniqueId(context, listener);
    }

    @Override
    public void setExitListener(@NotNull IExitListener listener) {
        SDKManager.INSTANCE.setExitListener(listener);
    }

    @Override
    public void exit(@NotNull Activity activity) {
        // Paired with isSupportExitDialog below; both are answered by SDKManager.
        SDKManager.INSTANCE.exit(activity);
    }

    @Override
    public boolean isSupportExitDialog() {
        return SDKManager.INSTANCE.isSupportExitDialog();
    }

    @NotNull
    @Override
    public String getAppId() {
        // The identity getters from here to getUSDKVersion all return non-null strings from the
        // manager.
        return SDKManager.INSTANCE.getAppId();
    }

    @NotNull
    @Override
    public String getAppKey() {
        return SDKManager.INSTANCE.getAppKey();
    }

    @NotNull
    @Override
    public String getCpsId() {
        return SDKManager.INSTANCE.getCpsId();
    }

    @NotNull
    @Override
    public String getUSDKVersion() {
        return SDKManager.INSTANCE.getUSDKVersion();
    }

    @Override
    public boolean isDebugMode() {
        return SDKManager.INSTANCE.isDebugMode();
    }

    @Override
    public boolean isGrantedAgreements(@NotNull Context context) {
        // Agreement state queries and setters go to SDKManager unchanged.
        return SDKManager.INSTANCE.isGrantedAgreements(context);
    }

    @Override
    public void setGrantAgreements(@NotNull Context context) {
        SDKManager.INSTANCE.setGrantAgreements(context);
    }

    @Override
    public void setProtocolListener(@NotNull IProtocolListener listener) {
        SDKManager.INSTANCE.setProtocolListener(listener);
    }

    @Override
    public JSONObject getAgreementsContent(@NotNull Context context) {
        // Not annotated, so unlike its neighbors this signature allows the returned JSONObject to
        // be null.
        return SDKManager.INSTANCE.getAgreementsContent(context);
    }

    @Override
    public int getChannelId() {
        // The channel queries below come from the manager, except the pay parameters.
        return SDKManager.INSTANCE.getChannelId();
    }

    @NotNull
    @Override
    public String getChannelAlias() {
        return SDKManager.INSTANCE.getChannelAlias();
    }

    @NotNull
    @Override
    public String getChannelName() {
        return SDKManager.INSTANCE.getChannelName();
    }

    @NotNull
    @Override
    public String getChannelSDKVersion() {
        return SDKManager.INSTANCE.getChannelSDKVersion();
    }

    @NotNull
    @Override
    public String getChannelPayParams() {
        // A fixed empty string; the only method here that does not delegate.
        return "";
    }

    @Override
    public void onCreate(@NotNull Activity activity) {
        // The activity lifecycle callbacks from here on forward the activity and any extra
        // argument unchanged, so the manager sees only the calls a host makes from the matching
        // Activity methods.
        SDKManager.INSTANCE.onCreate(activity);
    }

    @Override
    public void onStart(@NotNull Activity activity) {
        SDKManager.INSTANCE.onStart(activity);
    }

    @Override
    public void onResume(@NotNull Activity activity) {
        SDKManager.INSTANCE.onResume(activity);
    }

    @Override
    public void onNewIntent(@NotNull Activity activity, Intent intent) {
        SDKManager.INSTANCE.onNewIntent(activity, intent);
    }

    @Override
    public void onPause(@NotNull Activity activity) {
        SDKManager.INSTANCE.onPause(activity);
    }

    @Override
    public void onRestart(@NotNull Activity activity) {
        SDKManager.INSTANCE.onRestart(activity);
    }

    @Override
    public void onStop(@NotNull Activity activity) {
        SDKManager.INSTANCE.onStop(activity);
    }

    @Override
    public void onDestroy(@NotNull Activity activity) {
        SDKManager.INSTANCE.onDestroy(activity);
    }

    @Override
    public void onBackPressed(@NotNull Activity activity) {
        SDKManager.INSTANCE.onBackPressed(activity);
    }

    @Override
    public void onConfigurationChanged(@NotNull Activity activity, Configuration configuration) {
        SDKManager.INSTANCE.onConfigurationChanged(activity, configuration);
    }

    @Override
    public void onActivityResult(@NotNull Activity activity, int requestCode, int resultCode, Intent data) {
        // onActivityResult and onRequestPermissionsResult pass request codes and result arrays
        // through without filtering.
        SDKManager.INSTANCE.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(@NotNull Activity activity, int requestCode, @NotNull String[] permissions, @NotNull int[] grantResults) {
        SDKManager.INSTANCE.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    @Override
    public void onAppAttachBaseContext(Application application, Context base) {
        // The application hooks take the Application instead of an Activity;
        // onAppAttachBaseContext also passes the base context.
        SDKManager.INSTANCE.onAppAttachBaseContext(application, base);
    }

    @Override
    public void onAppCreate(Application application) {
        SDKManager.INSTANCE.onAppCreate(application);
    }

    @Override
    public void onAppConfigurationChanged(Application application, Configuration newConfig) {
        SDKManager.INSTANCE.onAppConfigurationChanged(application, newConfig);
    }

    @Override
    public void onAppTerminate(Application application) {
        // The last forwarder; nothing here resets or releases the singleton instance.
        SDKManager.INSTANCE.onAppTerminate(application);
    }
}
