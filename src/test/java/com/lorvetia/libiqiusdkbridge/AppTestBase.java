package com.lorvetia.libiqiusdkbridge;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;

import com.daltanex.backend.BackendServer;
import com.daltanex.framework.SdkSplashActivity;
import com.daltanex.framework.bean.UserInfo;
import com.daltanex.framework.constant.ApiEndpoint;
import com.daltanex.framework.dialog.AgreementsDialog;
import com.daltanex.framework.manager.ConfigManager;
import com.daltanex.framework.manager.LifecycleManager;
import com.daltanex.framework.manager.PayManager;
import com.daltanex.framework.manager.SDKManager;
import com.daltanex.framework.utils.AntiShakeKit;
import com.daltanex.framework.utils.LoadingUtils;
import com.daltanex.framework.utils.SecurityUtils;
import com.daltanex.framework.utils.ToastUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorvetia.start.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import cn.uc.gamesdk.UCGameSdk;

/**
 * Each test gets the app as Robolectric creates it from the manifest, a backend stand-in on a
 * free port that the app is pointed at, a Device that plays Android (the app's clock runs four
 * times as fast as real time), and a HookRecorder registered for the SDK hooks.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final String ROLE_JSON = "{\"roleId\":\"r1001\",\"roleName\":\"Aria\",\"serverId\":\"s1\","
            + "\"serverName\":\"Server One\",\"roleLevel\":\"12\",\"vipLevel\":\"1\",\"rolePower\":\"3400\","
            + "\"roleBalance\":\"80\",\"roleCreateTime\":1765000000000,\"timestamp\":1765000100000,"
            + "\"partyName\":\"none\",\"partyId\":\"0\",\"roleGender\":\"f\",\"partyRoleName\":\"none\","
            + "\"professionId\":\"2\",\"professionName\":\"mage\",\"friendList\":\"none\"}";

    protected Application app;
    protected BackendServer backend;
    protected Device device;
    /** The backend address the app took from its shipped config when it started. */
    protected String shippedBaseUrl;

    @Before
    @SuppressWarnings("unchecked")
    public void startBackend() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shippedBaseUrl = ApiEndpoint.baseUrl;
        resetProcessState();
        backend = BackendServer.start(0);
        ApiEndpoint.INSTANCE.updateBaseUrl(backend.baseUrl());
        device = new Device(app, 5);
        // Frames wait for the Device's clock, so launching does not play the splash to its end.
        ShadowChoreographer.setPaused(true);
        ((List<Object>) field(LifecycleManager.class, LifecycleManager.INSTANCE, "sdkLifecycles")).add(HookRecorder.create());
    }

    /**
     * The next test's app loads its lifecycles at attach, before any @Before: they are cleared
     * here so that it loads one set, as a new process does.
     */
    @After
    public void stopBackend() throws Exception {
        backend.stop();
        for (String list : new String[]{"applicationLifecycles", "activityLifecycles", "sdkLifecycles"}) {
            ((Collection<?>) field(LifecycleManager.class, LifecycleManager.INSTANCE, list)).clear();
        }
    }

    /**
     * The SDK's objects live as long as the process, and Robolectric keeps them from one test to
     * the next, so each test starts them as a new process would have them (the lifecycles: see
     * stopBackend).
     */
    private void resetProcessState() throws Exception {
        ((Map<?, ?>) field(AntiShakeKit.class, AntiShakeKit.INSTANCE, "lastExecutedTimes")).clear();
        ((Map<?, ?>) field(SecurityUtils.class, SecurityUtils.INSTANCE, "cache")).clear();
        SDKManager.INSTANCE.setUserInfo(new UserInfo());
        PayManager.Companion.clearOrders();
        IQIUSdkWrapUnity.currentInstance = null;
        ToastUtils.currentToast = null;
        accessible(LoadingUtils.class, "loadingDialog").set(null, null);
        HookRecorder.CALLS.clear();
        accessible(UCGameSdk.class, "nextPayPaid").set(UCGameSdk.defaultSdk(), false);
        accessible(UCGameSdk.class, "nextExitCancelled").set(UCGameSdk.defaultSdk(), false);
        accessible(UCGameSdk.class, "nextLogoutFailed").set(UCGameSdk.defaultSdk(), false);
    }

    /**
     * A private field of the SDK's; owner is null for a static one.
     */
    protected static Object field(Class<?> type, Object owner, String name) throws ReflectiveOperationException {
        return accessible(type, name).get(owner);
    }

    private static Field accessible(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /**
     * Launches the app and returns its splash once the init answer has reached it. The app's clock
     * stands still while this waits, so a slow answer is not taken for none when the splash ends.
     */
    protected SdkSplashActivity launchApp() {
        device.launchApp();
        SdkSplashActivity splash = (SdkSplashActivity) device.topActivity();
        awaitInitAnswer(splash);
        return splash;
    }

    /**
     * Waits in real time, at most 20 s, for the splash's init request to be answered.
     */
    protected static void awaitInitAnswer(SdkSplashActivity splash) {
        long end = System.currentTimeMillis() + 20_000;
        while (!splash.networkResponded && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        assertTrue("no init answer", splash.networkResponded);
    }

    /**
     * Launches the app, agrees to the agreements, and waits for Unity's activity and its bridge.
     */
    protected IQIUSdkWrapUnity launchToUnity() {
        launchApp();
        assertTrue(device.runUntil(() -> latestDialog() instanceof AgreementsDialog, 10_000));
        device.tap("btn_right");
        assertTrue(device.runUntil(() -> IQIUSdkWrapUnity.currentInstance != null, 5_000));
        device.settle(0);
        return IQIUSdkWrapUnity.currentInstance;
    }

    protected IQIUSdkWrapUnity loggedIn() {
        IQIUSdkWrapUnity unity = launchToUnity();
        unity.init();
        unity.login();
        awaitUnity("login_onSuccess");
        return unity;
    }

    protected static Dialog latestDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    protected static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /**
     * The params of the messages Unity received for this method, oldest first.
     */
    protected static List<String> unity(String method) {
        List<String> params = new ArrayList<>();
        String prefix = "IQIUSdkMono." + method + "(";
        for (String message : logs("UnityPlayer")) {
            if (message.startsWith(prefix)) {
                params.add(message.substring(prefix.length(), message.length() - 1));
            }
        }
        return params;
    }

    /**
     * Runs the app until Unity has received this method, and returns the latest param.
     */
    protected String awaitUnity(String method) {
        assertTrue("Unity got no " + method + ", only " + logs("UnityPlayer"),
                device.runUntil(() -> !unity(method).isEmpty(), 10_000));
        List<String> params = unity(method);
        return params.get(params.size() - 1);
    }

    @SuppressWarnings("unchecked")
    protected static Map<String, String> config() throws ReflectiveOperationException {
        return (Map<String, String>) field(ConfigManager.class, ConfigManager.INSTANCE, "CONFIG_MAP");
    }

    protected int id(String name) {
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    protected static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }
}
