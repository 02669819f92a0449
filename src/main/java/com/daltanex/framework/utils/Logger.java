/*
 * A thin gate over android.util.Log: each call checks one process-wide switch that starts off, so
 * nothing is written until setEnable(true).
 */
package com.daltanex.framework.utils;

import android.util.Log;

/**
 * @ClassName Logger
 * @Description 日志工具类：只在开启时（调试模式）写入 android.util.Log
 */
public final class Logger {
    private static final String DEFAULT_TAG = "iqif";
    /**
     * Volatile, so a switch flipped on one thread is seen by logging calls on any other.
     */
    private static volatile boolean enable = false;

    public static void setEnable(boolean enable) {
        Logger.enable = enable;
    }

    public static void d(String msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (enable) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (enable) {
            Log.i(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (enable) {
            Log.e(tag, msg);
        }
    }
}
