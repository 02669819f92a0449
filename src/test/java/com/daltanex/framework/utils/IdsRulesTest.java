/*
 * Walks USDK.getUniqueId down its fallback chain. With agreements granted and the OAID plugin
 * answering empty, the id is a name-based UUID of the Android id. With the memory cache and the
 * stored ids cleared and a different Android id set, a new 36-character random id is made, and it
 * is then read back from storage.
 */
package com.daltanex.framework.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.daltanex.framework.USDK;
import com.lorvetia.libiqiusdkbridge.AppTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The unique id's fallback chain: OAID, then Android id, then a random id that is kept.
 */
public class IdsRulesTest extends AppTestBase {

    /**
     * The id is delivered by callback, so this waits up to 2 s of app time and fails the test if
     * none comes.
     */
    private String uniqueId() {
        AtomicReference<String> id = new AtomicReference<>();
        USDK.getInstance().getUniqueId(app, id::set);
        assertTrue(device.runUntil(() -> id.get() != null, 2_000));
        return id.get();
    }

    @Test
    public void uniqueIdFallsBackFromOaidToAndroidIdToAKeptRandomId() throws Exception {
        USDK.getInstance().setGrantAgreements(app);
        // The OAID plugin answers "" on Google devices.
        ShadowBuild.setBrand("Google");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        String fromAndroidId = uniqueId();
        assertEquals(UUID.nameUUIDFromBytes("a1b2c3d4e5f60718".getBytes(StandardCharsets.UTF_8)).toString(), fromAndroidId);

        Map<?, ?> memory = (Map<?, ?>) field(SecurityUtils.class, SecurityUtils.INSTANCE, "cache");
        // Both the in-memory cache and the IDS preferences file must be emptied, or the first id
        // would simply be returned again.
        memory.clear();
        app.getSharedPreferences(IDS.SP_FILE_NAME, 0).edit().clear().commit();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        String random = uniqueId();
        assertNotEquals(fromAndroidId, random);
        assertEquals(36, random.length());

        memory.clear();
        // With only the memory cache cleared, the synchronous call without a callback returns the
        // random id from preferences.
        assertEquals("kept in storage", random, USDK.getInstance().getUniqueId(app, null));
    }
}
