package com.lorvetia.libiqiusdkbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.daltanex.backend.BackendServer;
import com.daltanex.framework.MyFileProvider;
import com.daltanex.framework.SdkSplashActivity;
import com.daltanex.framework.USDK;
import com.daltanex.framework.constant.ApiEndpoint;
import com.daltanex.framework.dialog.AgreementsDialog;
import com.daltanex.framework.dialog.WebViewDialog;
import com.daltanex.framework.manager.AgreementManager;
import com.daltanex.framework.manager.ChannelHolder;
import com.daltanex.framework.manager.ConfigManager;
import com.daltanex.framework.manager.PayManager;
import com.daltanex.framework.manager.SDKManager;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import cn.uc.gamesdk.UCGameSdk;

/**
 * One test for each job of the app, from its start as Android and Unity make it.
 */
public class JobsTest extends AppTestBase {
    /**
     * The order names only product gem_60 and carries no amount, yet UC's pay call is later seen
     * with amount=6.00.
     */
    private static final String ORDER_JSON =
            "{\"productId\":\"gem_60\",\"cpOrderId\":\"cp-1\",\"cpExtras\":\"\",\"notifyUrl\":\"\"}";

    @Test
    public void appStartLoadsConfigServerChannelAndLifecycles() {
        assertEquals("uc", ConfigManager.INSTANCE.getString("_channel_alias_"));
        assertEquals("http://127.0.0.1:18080", shippedBaseUrl);
        assertSame(com.daltanex.channel.uc.SDK.INSTANCE, ChannelHolder.INSTANCE.getChannel());
        // The channel's ApplicationLifecycle was loaded before attach was dispatched to it.
        assertEquals(Arrays.asList("onAppAttachBaseContext", "onAppCreate"), logs("iqi.cnl.uc"));
    }

    @Test
    public void splashSendsInitSavesAgreementsAndFadesItsImage() {
        SdkSplashActivity splash = launchApp();
        int image = app.getResources().getIdentifier("iqi_splash_0", "drawable", app.getPackageName());
        // Exactly one splash image, iqi_splash_0, is configured.
        assertEquals(Arrays.asList(image), splash.splashResIds);
        // The image is set only as the device clock advances, so this runs the clock for up to 1
        // s.
        assertTrue(device.runUntil(() -> splash.splashImage.getDrawable() != null, 1_000));
        assertEquals(image, shadowOf(splash.splashImage.getDrawable()).getCreatedFromResId());

        assertTrue(device.runUntil(() -> latestDialog() instanceof AgreementsDialog, 10_000));
        assertNotNull(backend.lastForm("/client/init"));
        // The init reply's agreement JSON, version 3, was saved.
        assertEquals(3, AgreementManager.INSTANCE.loadAgreementJson(app).optInt("version"));
    }

    @Test
    public void agreementsListLinksAndConfirmStoresGrantAndOpensUnity() {
        launchApp();
        assertTrue(device.runUntil(() -> latestDialog() instanceof AgreementsDialog, 10_000));
        TextView msg = latestDialog().findViewById(id("tv_msg"));
        String text = msg.getText().toString();
        // The user agreement is listed before the privacy policy.
        assertTrue(text, text.indexOf("《用户协议》") < text.indexOf("《隐私政策》"));
        assertFalse("type 3 is not listed", text.contains("第三方信息共享清单"));

        // A tap runs the first clickable span under it, as LinkMovementMethod does.
        ClickableSpan[] links = ((Spanned) msg.getText()).getSpans(0, text.length(), ClickableSpan.class);
        // Only two agreements are linked.
        assertEquals(2, links.length);
        // The first link opens a WebViewDialog on the user agreement's URL.
        links[0].onClick(msg);
        WebViewDialog page = (WebViewDialog) latestDialog();
        assertEquals("https://agreements.example/user", page.url);
        page.dismiss();

        // Confirming stores version 3 and the grant, then starts Unity's activity within 2 s.
        assertTrue(device.tap("btn_right"));
        assertEquals(3, AgreementManager.INSTANCE.getAgreementVersion(app));
        assertTrue(AgreementManager.INSTANCE.isAgreementGranted(app));
        assertTrue(device.runUntil(() -> device.topActivity() instanceof IQIUSdkUnityPlayerActivity, 2_000));
    }

    @Test
    public void activityCallbacksReachTheChannelLifecycle() {
        IQIUSdkWrapUnity unity = launchToUnity();
        unity.init();
        assertEquals("", awaitUnity("init_onSuccess"));
        // The activity is driven through pause, stop and destroy after its start.
        device.controllerOf(IQIUSdkUnityPlayerActivity.class).pause().stop().destroy();
        // Only entries starting with "on" are compared, so other lines under the channel tag do
        // not affect the order check.
        assertEquals(Arrays.asList("onAppAttachBaseContext", "onAppCreate", "onCreate", "onStart", "onResume",
                "onPause", "onStop", "onDestroy"),
                logs("iqi.cnl.uc").stream().filter(m -> m.startsWith("on")).collect(Collectors.toList()));

        // The channel's receiver was unregistered on destroy, so UC's login answer reaches no one.
        unity.login();
        device.settle(500);
        // Within 500 ms of settling, no login success reached Unity.
        assertTrue(unity("login_onSuccess").isEmpty());
    }

    @Test
    public void initSavesFirstLaunchAndIsReplayedToUnity() {
        IQIUSdkWrapUnity unity = launchToUnity();
        // The init during launch left the first-launch note under "userinfo".
        assertEquals("first", ArchiveUtil.getSettingNote(app, "userinfo", "first"));
        // Unity gets no init result until it calls init itself.
        assertTrue(unity("init_onSuccess").isEmpty());
        unity.init();
        unity.init();
        // Each init call replays the stored result, so two calls give two messages.
        assertEquals(2, unity("init_onSuccess").size());
    }

    @Test
    public void loginChecksTheUserAndRefusesASecondTapWithinTwoSeconds() {
        IQIUSdkWrapUnity unity = loggedIn();
        JsonObject user = json(unity("login_onSuccess").get(0));
        // The login result has exactly five fields.
        assertEquals(5, user.size());
        assertEquals(5, user.get("channelId").getAsInt());
        assertTrue(user.get("firstLogin").getAsBoolean());
        assertEquals("player" + SDKManager.INSTANCE.getUserInfo().getUid(), user.get("username").getAsString());
        assertEquals(SDKManager.INSTANCE.getUserInfo().getToken(), user.get("token").getAsString());
        // channelUid is the UC session token up to its first dot, taken from the data sent to
        // /client/checkUser.
        String session = json(backend.lastForm("/client/checkUser").get("data.json")).get("channel_token").getAsString();
        assertEquals(session.substring(0, session.indexOf('.')), user.get("channelUid").getAsString());

        unity.login();
        // A second login right after the first is refused with a too-frequent message.
        assertEquals("点击登录按钮太频繁，请稍后再试。", awaitUnity("login_onFailed"));
    }

    @Test
    public void payNeedsLoginThenCreatesTheOrderAndUnpaidIsCancel() {
        IQIUSdkWrapUnity unity = launchToUnity();
        unity.pay(ORDER_JSON, ROLE_JSON);
        // Paying before login fails, echoing cpOrderId and cpExtras with a message.
        assertEquals("{\"cpOrderId\":\"cp-1\",\"cpExtras\":\"\",\"msg\":\"用户未登录，请登录后重试。\"}", awaitUnity("pay_onFailed"));

        unity.login();
        awaitUnity("login_onSuccess");
        unity.pay(ORDER_JSON, ROLE_JSON);
        // The UC double leaves this payment unpaid, since nextPayPaid is reset to false, and the
        // bridge reports it as a cancel.
        assertEquals("{\"cpOrderId\":\"cp-1\",\"cpExtras\":\"\"}", awaitUnity("pay_onCancel"));
        JsonObject order = json(backend.lastForm("/client/createOrder").get("data.json"));
        assertEquals("gem_60", order.get("app_product_id").getAsString());
        assertEquals("r1001", order.get("role_id").getAsString());
        // The amount 6.00 came from the order flow, not from the request, which had none.
        assertTrue(logs("UCGameSdk").toString(), logs("UCGameSdk").stream().anyMatch(l -> l.startsWith("UCGameSdk.pay(") && l.contains("amount=6.00")));
    }

    @Test
    public void logoutClearsUserAndOrders() throws Exception {
        IQIUSdkWrapUnity unity = loggedIn();
        unity.pay(ORDER_JSON, ROLE_JSON);
        awaitUnity("pay_onCancel");
        // The cancelled payment still left its order in PayManager's map.
        assertFalse(((Map<?, ?>) field(PayManager.class, null, "orderInfoMap")).isEmpty());

        // The next UC logout fails, and the user must stay logged in.
        UCGameSdk.defaultSdk().answerNextLogoutAsFailed();
        unity.logout();
        assertEquals("登出账号失败", awaitUnity("logout_onFailed"));
        assertTrue(SDKManager.INSTANCE.getUserInfo().isLogin());

        // The second logout succeeds, clearing the user and the order map.
        unity.logout();
        assertEquals("", awaitUnity("logout_onSuccess"));
        assertFalse(SDKManager.INSTANCE.getUserInfo().isLogin());
        assertTrue(((Map<?, ?>) field(PayManager.class, null, "orderInfoMap")).isEmpty());
    }

    @Test
    public void switchAccountIsNotSupportedByUc() {
        IQIUSdkWrapUnity unity = launchToUnity();
        assertFalse(unity.isSupportSwitchAccount());
        unity.switchAccount();
        assertEquals("该渠道不支持切换账号功能。", awaitUnity("switch_onFailed"));
    }

    @Test
    public void exitConfirmedOrCancelled() {
        IQIUSdkWrapUnity unity = launchToUnity();
        assertTrue(unity.isSupportExitDialog());
        // By default the UC double confirms the exit.
        unity.exit();
        awaitUnity("exit_onSuccess");
        UCGameSdk.defaultSdk().answerNextExitAsCancelled();
        unity.exit();
        awaitUnity("exit_onCancel");
    }

    @Test
    public void extraFuncOpensPagesAndLeavesOtherTypesToTheChannel() {
        IQIUSdkWrapUnity unity = launchToUnity();
        // Type 3 opens a WebViewDialog with the given title and URL, and answers success with an
        // empty json object.
        unity.extraFunc(3, "{\"title\":\"Notice\",\"url\":\"https://agreements.example/notice\"}");
        WebViewDialog page = (WebViewDialog) latestDialog();
        assertEquals("Notice", page.title);
        assertEquals("https://agreements.example/notice", page.url);
        assertEquals("{\"type\":3,\"json\":\"{}\"}", awaitUnity("extraFunc_onSuccess"));
        page.dismiss();

        // An older activity's last callback can come after the game's: the page still opens on the game.
        Activity game = device.topActivity();
        // Destroying another activity after the game's callbacks must not make the dialog attach
        // to that dead activity.
        USDK.getInstance().onDestroy(Robolectric.buildActivity(Activity.class).setup().destroy().get());
        unity.extraFunc(3, "{\"title\":\"Help\",\"url\":\"https://agreements.example/help\"}");
        assertSame(game, ((WebViewDialog) latestDialog()).activity);

        // Type 10 is handed to the channel, which does not support it.
        unity.extraFunc(10, "{}");
        assertEquals("{\"type\":10,\"msg\":\"该渠道不支持该扩展方法\"}", awaitUnity("extraFunc_onFailed"));

        int sent = logs("UnityPlayer").size();
        // Malformed JSON sends nothing to Unity, so the logged message count stays the same after
        // 300 ms.
        unity.extraFunc(3, "{oops");
        device.settle(300);
        assertEquals(sent, logs("UnityPlayer").size());
    }

    @Test
    public void roleReportsCarryTheirTypeToHooksAndUc() {
        IQIUSdkWrapUnity unity = launchToUnity();
        unity.enterGame(ROLE_JSON);
        unity.createNewRole(ROLE_JSON);
        unity.roleLevelUp(ROLE_JSON);
        unity.roleSelectServer(ROLE_JSON);
        unity.roleExitGame(ROLE_JSON);
        unity.roleReport(ROLE_JSON);
        List<Object> types = new ArrayList<>();
        for (HookRecorder.Call call : HookRecorder.CALLS) {
            if (call.name.equals("onReportRoleInfo")) {
                types.add(call.args[1]);
            }
        }
        // Each report passes its own type to the hook: enterGame 3, createNewRole 2, roleLevelUp
        // 4, roleSelectServer 1, roleExitGame 5, roleReport 0.
        assertEquals(Arrays.asList(3, 2, 4, 1, 5, 0), types);
        // UC gets the same data for all six reports, with roleCTime in seconds: 1765000000000 ms
        // becomes 1765000000.
        String expected = "UCGameSdk.submitRoleData({roleCTime=1765000000, roleId=r1001, roleLevel=12, roleName=Aria, zoneId=s1, zoneName=Server One})";
        assertEquals(6, logs("UCGameSdk").stream().filter(expected::equals).count());

        // A role JSON with only roleId makes enterGame throw a NullPointerException.
        assertThrows(NullPointerException.class, () -> unity.enterGame("{\"roleId\":\"r1001\"}"));
    }

    @Test
    public void valuesForUnityComeFromConfigChannelAndIds() {
        IQIUSdkWrapUnity unity = launchToUnity();
        unity.init();
        awaitUnity("init_onSuccess");
        // OAID and unique id fill in asynchronously; this only waits up to 2 s and asserts nothing
        // itself.
        device.runUntil(() -> !unity.getOAID().isEmpty() && !unity.getUniqueId().isEmpty(), 2_000);
        assertEquals(5, unity.getChannelId());
        assertEquals("UC", unity.getChannelName());
        assertEquals(2, unity.getImgId());
        assertEquals("cps_uc_01", unity.getCpsId());
        assertEquals("9.7.8.0", unity.getChannelSDKVersion());
        assertEquals("1.2.8", unity.getUSDKVersion());
        assertEquals("landscape", unity.getCustomParams("game_orientation"));
        assertEquals(USDK.getInstance().getOAID(app, null), unity.getOAID());
        assertEquals(USDK.getInstance().getUniqueId(app, null), unity.getUniqueId());

        // Clearing the agreements preferences removes the grant, so only setAgreeProtocol can make
        // the check below pass.
        app.getSharedPreferences("iqif_agreements", 0).edit().clear().commit();
        unity.setAgreeProtocol();
        assertTrue(USDK.getInstance().isGrantedAgreements(app));
    }

    @Test
    public void deviceIdsOnlyAfterGrantOaidFromThePluginAndUniqueIdKept() {
        USDK usdk = USDK.getInstance();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        List<String> answered = new CopyOnWriteArrayList<>();
        // Before the grant, all three ids come back as "", and even after 300 ms no callback has
        // been called.
        assertEquals("", usdk.getAndroidId(app));
        assertEquals("", usdk.getOAID(app, answered::add));
        assertEquals("", usdk.getUniqueId(app, answered::add));
        device.settle(300);
        assertEquals(new ArrayList<String>(), answered);

        usdk.setGrantAgreements(app);
        AtomicReference<String> oaid = new AtomicReference<>();
        AtomicReference<String> uniqueId = new AtomicReference<>();
        usdk.getLatestOAID(app, oaid::set);
        usdk.getUniqueId(app, uniqueId::set);
        assertTrue(device.runUntil(() -> oaid.get() != null && uniqueId.get() != null, 2_000));
        assertEquals(36, oaid.get().length());
        // The unique id is the name-based UUID of the OAID's UTF-8 bytes.
        assertEquals(UUID.nameUUIDFromBytes(oaid.get().getBytes(StandardCharsets.UTF_8)).toString(), uniqueId.get());
        assertEquals(uniqueId.get(), usdk.getUniqueId(app, null));
        // The unique id is kept under UNIQUE_ID_BY_OAID in the cod-devices preferences.
        assertEquals(uniqueId.get(), app.getSharedPreferences("cod-devices", 0).getString("UNIQUE_ID_BY_OAID", ""));
    }

    @Test
    public void everyRequestIsSignedWithTheAppKey() throws Exception {
        launchApp();
        // The TreeMap sorts the keys, and the backend's data.json entry is taken out before the
        // field names are compared.
        Map<String, String> form = new TreeMap<>(backend.lastForm("/client/init"));
        JsonObject data = json(form.remove("data.json"));
        assertEquals(Arrays.asList("app_id", "data", "sign", "timestamp", "usdk_token", "usdk_uid"), new ArrayList<>(form.keySet()));
        assertEquals("10086", form.get("app_id"));
        assertEquals(5, data.get("channel_id").getAsInt());
        assertEquals("com.lorvetia.syzz", data.get("package_name").getAsString());
        assertEquals("android", data.get("platform").getAsString());
        assertEquals(2, data.get("channel_mirror_id").getAsInt());

        // The sign covers app_id, data and timestamp as key=value pairs joined by "&", followed by
        // "&" and the app key; usdk_token and usdk_uid are not covered.
        String signed = "app_id=10086&data=" + form.get("data") + "&timestamp=" + form.get("timestamp") + "&"
                + "7f3c9e2a51d84b06a9e1c4d2b8f05a63";
        byte[] md5 = MessageDigest.getInstance("MD5").digest(signed.getBytes(StandardCharsets.UTF_8));
        // BigInteger(1, ...) reads the digest as positive, and %032X pads it to 32 uppercase hex
        // digits.
        assertEquals(String.format("%032X", new BigInteger(1, md5)), form.get("sign"));
    }

    @Test
    public void expiredSessionToastsAndLogsUnityOut() throws Exception {
        IQIUSdkWrapUnity unity = loggedIn();
        // A backend that did not issue the app's token answers 2020.
        backend.stop();
        // The fresh backend on a new port did not issue the logged-in token, so it answers 2020.
        backend = BackendServer.start(0);
        ApiEndpoint.INSTANCE.updateBaseUrl(backend.baseUrl());
        unity.pay(ORDER_JSON, ROLE_JSON);
        assertEquals("code:2020 msg:usdk_token invalid", json(awaitUnity("pay_onFailed")).get("msg").getAsString());
        // The 2020 answer also logs Unity out once and shows a toast.
        assertEquals(1, unity("logout_onSuccess").size());
        assertEquals("登录凭据无效，请重新登录。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fileProviderIsRegisteredUnderItsAuthority() {
        // The provider is looked up by the authority MyFileProvider reports, with its meta-data.
        ProviderInfo provider = app.getPackageManager()
                .resolveContentProvider(MyFileProvider.getAuthorities(app), PackageManager.GET_META_DATA);
        assertEquals(MyFileProvider.class.getName(), provider.name);
        // Its paths meta-data points at the iqif_file_paths XML resource.
        assertEquals(app.getResources().getIdentifier("iqif_file_paths", "xml", app.getPackageName()),
                provider.metaData.getInt("android.support.FILE_PROVIDER_PATHS"));
    }
}
