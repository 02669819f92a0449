/*
 * Tests the Unity bridge, IQIUSdkWrapUnity. A bridge that asks for init before USDK's init result
 * exists gets that result exactly once. Init failures, from a missing channel game id or a null
 * channel, reach init_onFailed with their message. A user check that the server rejects fails the
 * login.
 */
package com.lorvetia.libiqiusdkbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.daltanex.framework.USDK;
import com.daltanex.framework.manager.ChannelHolder;

import org.junit.Test;

import java.util.Map;

/**
 * The bridge between Unity and USDK: init and login results.
 */
public class BridgeRulesTest extends AppTestBase {

    @Test
    public void anInitResultAfterUnitysInitIsSentOnce() {
        launchToUnity();
        Activity activity = device.topActivity();
        // A second bridge on the same activity asks for init before USDK has been initialised
        // again, so nothing is sent yet.
        IQIUSdkWrapUnity unity = new IQIUSdkWrapUnity(activity, null);
        unity.initInter();
        unity.init();
        assertTrue(unity("init_onSuccess").isEmpty());
        USDK.getInstance().init(activity);
        awaitUnity("init_onSuccess");
        device.settle(200);
        // Settling for 200 ms shows no duplicate init_onSuccess arrives.
        assertEquals(1, unity("init_onSuccess").size());
    }

    @Test
    public void initFailuresReachUnityWithTheirMessage() throws Exception {
        Map<String, String> config = config();
        // Without channel_game_id the channel's init fails; the finally block restores the key so
        // the rest of the test runs with the shipped config.
        String gameId = config.remove("channel_game_id");
        try {
            IQIUSdkWrapUnity unity = launchToUnity();
            unity.init();
            assertTrue(awaitUnity("init_onFailed").startsWith("初始化异常:"));
        } finally {
            config.put("channel_game_id", gameId);
        }

        // With no channel set, USDK.init reports the channel init error instead.
        ChannelHolder.INSTANCE.setChannel(null);
        USDK.getInstance().init(device.topActivity());
        device.settle(100);
        assertEquals("渠道SDK初始化异常，请联系技术人员。", awaitUnity("init_onFailed"));
    }

    @Test
    public void aServerErrorOnTheUserCheckFailsTheLogin() throws Exception {
        IQIUSdkWrapUnity unity = launchToUnity();
        Map<String, String> config = config();
        // A wrong app key makes the request signature wrong, and the backend answers 1002.
        String appKey = config.put("_app_key_", "not-the-app-key");
        try {
            unity.login();
            assertEquals("code:1002 msg:sign mismatch", awaitUnity("login_onFailed"));
        } finally {
            config.put("_app_key_", appKey);
        }
        assertTrue(unity("login_onSuccess").isEmpty());
    }
}
