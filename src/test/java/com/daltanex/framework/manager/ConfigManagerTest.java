package com.daltanex.framework.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.lorvetia.libiqiusdkbridge.AppTestBase;

import org.junit.Test;

/**
 * The config as loaded from the shipped XML, and the getters' fallbacks for keys it leaves out.
 */
public class ConfigManagerTest extends AppTestBase {

    @Test
    public void theShippedXmlLoadsAndMissingKeysFallBack() throws Exception {
        config().clear();
        ConfigManager.INSTANCE.loadConfig(app);
        ConfigManager cm = ConfigManager.INSTANCE;
        assertEquals("uc", cm.getString("_channel_alias_"));
        assertEquals(5, cm.getInt("_channel_id_"));
        assertFalse(cm.getBoolean("_debug_mode_"));
        assertEquals("", cm.getString("_skip_splash_"));
        assertEquals(0, cm.getInt("_hu_splash_single_anim_duration_"));
        assertFalse(cm.getBoolean("_skip_splash_"));
    }
}
