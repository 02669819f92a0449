package com.lorvetia.libiqiusdkbridge;

import android.app.Activity;

import com.daltanex.framework.bean.OrderInfo;
import com.daltanex.framework.bean.RoleInfo;
import com.daltanex.framework.bean.UserInfo;
import com.daltanex.framework.lifecycle.ISDKLifecycle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Test hook: an SDK lifecycle that AppTestBase registers with LifecycleManager beside the ones the
 * app loads. It records each call with its arguments (the activity left out).
 */
public class HookRecorder implements ISDKLifecycle {
    public static final List<Call> CALLS = new CopyOnWriteArrayList<>();

    public static final class Call {
        public final String name;
        public final Object[] args;

        Call(String name, Object[] args) {
            this.name = name;
            this.args = args;
        }
    }

    private static void record(String name, Object... args) {
        CALLS.add(new Call(name, args));
    }

    @Override
    public void onSplashCreate(Activity activity) {
        record("onSplashCreate");
    }

    @Override
    public void onSplashStop(Activity activity) {
        record("onSplashStop");
    }

    @Override
    public void onAgreeProtocol(Activity activity) {
        record("onAgreeProtocol");
    }

    @Override
    public void onBeforeInit(Activity activity) {
        record("onBeforeInit");
    }

    @Override
    public void onBeforeChannelInit(Activity activity) {
        record("onBeforeChannelInit");
    }

    @Override
    public void onAfterInitSuccess(Activity activity) {
        record("onAfterInitSuccess");
    }

    @Override
    public void onAfterInitFailed(Activity activity, String msg) {
        record("onAfterInitFailed", msg);
    }

    @Override
    public void onBeforeExit(Activity activity) {
        record("onBeforeExit");
    }

    @Override
    public void onAfterExitSuccess(Activity activity) {
        record("onAfterExitSuccess");
    }

    @Override
    public void onAfterExitFailed(Activity activity, String msg) {
        record("onAfterExitFailed", msg);
    }

    @Override
    public void onAfterExitCancel(Activity activity) {
        record("onAfterExitCancel");
    }

    @Override
    public void onBeforeLogin(Activity activity) {
        record("onBeforeLogin");
    }

    @Override
    public void onAfterLoginSuccess(Activity activity, UserInfo userInfo) {
        record("onAfterLoginSuccess", userInfo);
    }

    @Override
    public void onAfterLoginFailed(Activity activity, String msg) {
        record("onAfterLoginFailed", msg);
    }

    @Override
    public void onAfterLoginCancel(Activity activity) {
        record("onAfterLoginCancel");
    }

    @Override
    public void onBeforePay(Activity activity, UserInfo userInfo, OrderInfo orderInfo, RoleInfo roleInfo) {
        record("onBeforePay", userInfo, orderInfo, roleInfo);
    }

    @Override
    public void onBeforeChannelPay(Activity activity, UserInfo userInfo, OrderInfo orderInfo, RoleInfo roleInfo) {
        record("onBeforeChannelPay", userInfo, orderInfo, roleInfo);
    }

    @Override
    public void onAfterPaySuccess(Activity activity, UserInfo userInfo, OrderInfo orderInfo, String cpOrderId, String cpExtras, String sdkOrderId) {
        record("onAfterPaySuccess", userInfo, orderInfo, cpOrderId, cpExtras, sdkOrderId);
    }

    @Override
    public void onAfterPayFailed(Activity activity, UserInfo userInfo, OrderInfo orderInfo, String cpOrderId, String cpExtras, String msg) {
        record("onAfterPayFailed", userInfo, orderInfo, cpOrderId, cpExtras, msg);
    }

    @Override
    public void onAfterPayCancel(Activity activity, UserInfo userInfo, OrderInfo orderInfo, String cpOrderId, String cpExtras) {
        record("onAfterPayCancel", userInfo, orderInfo, cpOrderId, cpExtras);
    }

    @Override
    public void onBeforeLogout(Activity activity) {
        record("onBeforeLogout");
    }

    @Override
    public void onAfterLogoutSuccess(Activity activity) {
        record("onAfterLogoutSuccess");
    }

    @Override
    public void onAfterLogoutFailed(Activity activity, String msg) {
        record("onAfterLogoutFailed", msg);
    }

    @Override
    public void onAfterLogoutCancel(Activity activity) {
        record("onAfterLogoutCancel");
    }

    @Override
    public void onBeforeSwitchAccount(Activity activity) {
        record("onBeforeSwitchAccount");
    }

    @Override
    public void onAfterSwitchAccountSuccess(Activity activity, UserInfo userInfo) {
        record("onAfterSwitchAccountSuccess", userInfo);
    }

    @Override
    public void onAfterSwitchAccountCancel(Activity activity) {
        record("onAfterSwitchAccountCancel");
    }

    @Override
    public void onAfterSwitchAccountFailed(Activity activity, String msg) {
        record("onAfterSwitchAccountFailed", msg);
    }

    @Override
    public void onReportRoleInfo(Activity activity, UserInfo userInfo, int type, RoleInfo roleInfo) {
        record("onReportRoleInfo", userInfo, type, roleInfo);
    }
}
