package com.lorvetia.libiqiusdkbridge;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * Small settings store for the bridge: one SharedPreferences file per name.
 */
public class ArchiveUtil {

    /**
     * Returns "" when the key was never saved.
     */
    public static String getSettingNote(Context context, String file, String key) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void saveSettingNote(Context context, String file, Map<String, String> values) {
        SharedPreferences.Editor editor = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.apply();
    }
}
