package com.daltanex.framework.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * The config getters: trimmed values, strict parsing, defaults for missing keys.
 */
public class ConfigManagerTest {

    @Test
    @SuppressWarnings("unchecked")
    public void gettersTrimAndParseStrictly() throws Exception {
        Field field = ConfigManager.class.getDeclaredField("CONFIG_MAP");
        field.setAccessible(true);
        Map<String, String> config = (Map<String, String>) field.get(ConfigManager.INSTANCE);
        config.put("int", " 12 ");
        config.put("bad", "12a");
        config.put("yes", "true");
        config.put("upper", "TRUE");
        config.put("float", " 1.5");
        config.put("long", "9000000000");

        ConfigManager cm = ConfigManager.INSTANCE;
        assertEquals("12", cm.getString("int"));
        assertEquals(12, cm.getInt("int"));
        assertEquals(0, cm.getInt("bad"));
        assertTrue(cm.getBoolean("yes"));
        assertFalse(cm.getBoolean("upper"));
        assertEquals(1.5f, cm.getFloat("float"), 0f);
        assertEquals(9000000000L, cm.getLong("long"));
        assertEquals("", cm.getString("missing"));
        assertEquals(0, cm.getInt("missing"));
        assertFalse(cm.getBoolean("missing"));
    }
}
