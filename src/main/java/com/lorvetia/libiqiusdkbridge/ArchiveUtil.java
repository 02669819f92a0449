package com.lorvetia.libiqiusdkbridge;

import android.content.Context;

import com.daltanex.framework.utils.SPUtils;

import java.util.Map;

/**
 * Small settings store for the bridge: one SharedPreferences file per name.
 */
public class ArchiveUtil {

    /**
     * Returns "" when the key was never saved.
     */
    public static String getSettingNote(Context context, String file, String key) {
        return SPUtils.getInstance(context, file).getString(key, "");
    }

    public static void saveSettingNote(Context context, String file, Map<String, String> values) {
        SPUtils settings = SPUtils.getInstance(context, file);
        for (Map.Entry<String, String> entry : values.entrySet()) {
            settings.put(entry.getKey(), entry.getValue());
        }
    }
}
