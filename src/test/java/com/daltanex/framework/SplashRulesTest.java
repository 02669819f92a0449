/*
 * Drives the splash screen through the test base's Device. Most tests point the API base URL at a
 * port with no listener so that init fails. They then run the app clock until a dialog or activity
 * appears, tap buttons by id name, and check the next dialog, the top activity or whether the
 * process ended. Config flags go into the shared config map and are taken out in finally, so later
 * tests start without them.
 */
package com.daltanex.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.daltanex.framework.bean.AgreementInfo;
import com.daltanex.framework.constant.ApiEndpoint;
import com.daltanex.framework.dialog.AgreementsDialog;
import com.daltanex.framework.dialog.ChooseDialog;
import com.daltanex.framework.dialog.LoadingDialog;
import com.daltanex.framework.manager.AgreementManager;
import com.lorvetia.libiqiusdkbridge.AppTestBase;
import com.lorvetia.libiqiusdkbridge.IQIUSdkUnityPlayerActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The splash's rules: waiting for init, the init-failed dialog, skipping, timing, agreements.
 */
public class SplashRulesTest extends AppTestBase {

    /**
     * Binds an ephemeral loopback port and closes it on leaving the try, so the URL names a port
     * nothing listens on and connections are refused at once rather than timing out.
     */
    private static String deadServer() throws IOException {
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return "http://127.0.0.1:" + socket.getLocalPort();
        }
    }

    @Test
    public void initFailureOffersARetryThatCountsDownUntilTheServerAnswers() throws Exception {
        // Init fails against the dead server, which should bring up the choose dialog with the
        // init-failed title.
        ApiEndpoint.INSTANCE.updateBaseUrl(deadServer());
        device.launchApp();
        assertTrue(device.runUntil(() -> latestDialog() instanceof ChooseDialog, 10_000));
        assertEquals("初始化失败", ((TextView) latestDialog().findViewById(id("tv_title"))).getText().toString());

        ApiEndpoint.INSTANCE.updateBaseUrl(backend.baseUrl());
        assertTrue(device.tap("iqi_usdk_dialog_choose_btn_right"));
        // Checked without running the clock, so the loading dialog must come up within the tap
        // itself.
        assertTrue(latestDialog() instanceof LoadingDialog);
        awaitInitAnswer((SdkSplashActivity) device.topActivity());
        // The agreements dialog follows a successful init.
        assertTrue(device.runUntil(() -> latestDialog() instanceof AgreementsDialog, 10_000));
    }

    @Test
    public void cancelOnTheInitFailedDialogEndsTheApp() throws Exception {
        ApiEndpoint.INSTANCE.updateBaseUrl(deadServer());
        device.launchApp();
        assertTrue(device.runUntil(() -> latestDialog() instanceof ChooseDialog, 10_000));
        device.tap("iqi_usdk_dialog_choose_btn_left");
        // 1_000 ms of the app clock bounds how long the ending may take after the tap.
        assertTrue(device.runUntil(device::appEnded, 1_000));
    }

    @Test
    public void cancelOnTheAgreementsEndsTheApp() {
        launchApp();
        assertTrue(device.runUntil(() -> latestDialog() instanceof AgreementsDialog, 10_000));
        device.tap("btn_left");
        assertTrue(device.runUntil(device::appEnded, 1_000));
        // Cancelling must leave consent unrecorded.
        assertFalse(AgreementManager.INSTANCE.isAgreementGranted(app));
    }

    @Test
    public void leavingDuringTheSplashOpensNoDialogAfterwards() throws Exception {
        ApiEndpoint.INSTANCE.updateBaseUrl(deadServer());
        device.launchApp();
        device.topActivity().finish();
        // settle runs at least 3_000 ms of the app clock and then until nothing is due, so a late
        // init answer would have had time to open a dialog.
        device.settle(3_000);
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void skipSplashInDebugModeDoesNotWaitForInit() throws Exception {
        Map<String, String> config = config();
        config.put("_skip_splash_", "true");
        // Skipping takes effect only together with debug mode, as the next test checks from the
        // other side.
        config.put("_debug_mode_", "true");
        try {
            ApiEndpoint.INSTANCE.updateBaseUrl(deadServer());
            device.launchApp();
            assertTrue(device.runUntil(() -> device.topActivity() instanceof IQIUSdkUnityPlayerActivity, 10_000));
            // No init-failed dialog may have come up on the way to the Unity activity.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                assertFalse(dialog instanceof ChooseDialog);
            }
        } finally {
            config.remove("_skip_splash_");
            // Debug mode is set back to false rather than removed.
            config.put("_debug_mode_", "false");
        }
    }

    @Test
    public void skipSplashWithoutDebugModeStillWaitsForInit() throws Exception {
        config().put("_skip_splash_", "true");
        try {
            ApiEndpoint.INSTANCE.updateBaseUrl(deadServer());
            device.launchApp();
            // Without debug mode the skip flag is ignored, and the dead server still brings up the
            // init-failed dialog.
            assertTrue(device.runUntil(() -> latestDialog() instanceof ChooseDialog, 10_000));
        } finally {
            config().remove("_skip_splash_");
        }
    }

    @Test
    public void splashTimesTakeConfigOnlyAboveTheMinimums() throws Exception {
        device.launchApp();
        SdkSplashActivity splash = (SdkSplashActivity) device.topActivity();
        // 250 is the value before any duration is configured.
        assertEquals(250, splash.animDuration);
        Map<String, String> config = config();
        config.put("_hu_splash_single_anim_duration_", "400");
        config.put("_hu_splash_single_stay_duration_", "1800");
        try {
            // Rereads the times from the config changed above, without relaunching.
            splash.loadAnimConfig();
            assertEquals(400, splash.animDuration);
            assertEquals(1800, splash.stayDuration);
            // The total counts the animation twice around the stay: 2 × 400 + 1800 = 2600.
            assertEquals(400 * 2 + 1800, splash.totalAnimDuration);
        } finally {
            config.remove("_hu_splash_single_anim_duration_");
            config.remove("_hu_splash_single_stay_duration_");
        }
    }

    @Test
    public void agreementsDialogOnlyForASwitchedOnNewVersion() throws Exception {
        launchApp();
        assertTrue(device.runUntil(() -> latestDialog() instanceof AgreementsDialog, 10_000));
        // Dismissed so that the checks below start with no dialog on screen.
        latestDialog().dismiss();
        SdkSplashActivity splash = (SdkSplashActivity) device.topActivity();
        // The stored version 3 is the mark that an agreement set must beat.
        AgreementManager.INSTANCE.setAgreementVersion(app, 3);
        // Each case must show nothing: switch off despite a newer version 4, version 0, and
        // version 3, which equals the stored one.
        for (String agreements : Arrays.asList("{\"switch\":false,\"version\":4,\"list\":[]}",
                "{\"switch\":true,\"version\":0,\"list\":[]}", "{\"switch\":true,\"version\":3,\"list\":[]}")) {
            AgreementManager.INSTANCE.saveAgreementJson(app, new JSONObject(agreements));
            splash.showAgreements();
            // The JSON serves as the message, so a failure names the case that showed a dialog.
            assertNull(agreements, latestDialog());
        }
        // Switch on with version 4, above the stored 3, is the one case that shows the dialog.
        AgreementManager.INSTANCE.saveAgreementJson(app, new JSONObject("{\"switch\":true,\"version\":4,\"list\":[]}"));
        splash.showAgreements();
        assertTrue(latestDialog() instanceof AgreementsDialog);
    }

    @Test
    public void agreementsAreSortedByTypeAndReadUpToABrokenEntry() throws Exception {
        // The entries are B of type 2, A of type 1, C of type 2, then D with no url or type, then
        // E with no type.
        AgreementManager.INSTANCE.saveAgreementJson(app, new JSONObject("{\"list\":["
                + "{\"name\":\"B\",\"url\":\"b\",\"type\":2},{\"name\":\"A\",\"url\":\"a\",\"type\":1},"
                + "{\"name\":\"C\",\"url\":\"c\",\"type\":2},{\"name\":\"D\"},{\"name\":\"E\",\"url\":\"e\"}]}"));
        List<String> titles = new ArrayList<>();
        for (AgreementInfo agreement : AgreementManager.INSTANCE.loadAgreements(app)) {
            titles.add(agreement.getTitle());
        }
        // Sorting by type puts A first and keeps B before C as listed; reading stops at D, so E is
        // dropped although it has a url.
        assertEquals(Arrays.asList("A", "B", "C"), titles);
    }
}
