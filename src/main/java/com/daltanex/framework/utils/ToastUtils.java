package com.daltanex.framework.utils;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * @ClassName ToastUtils
 * @Description toast 工具类
 */
public class ToastUtils {
    public final static Handler mainHandler = new Handler(Looper.getMainLooper());
    public static Toast currentToast;

    /**
     * 显示长提示。
     *
     * @param resId 内容资源 ID
     */
    public static void longToast(int resId) {
        longToast(Applications.getApp().getResources().getString(resId));
    }

    /**
     * 显示短提示。
     *
     * @param resId 内容资源 ID
     */
    public static void shortToast(int resId) {
        shortToast(Applications.getApp().getResources().getString(resId));
    }

    /**
     * 按指定时长显示提示。
     *
     * @param resId    内容资源 ID
     * @param duration 显示时长
     */
    public static void toastTime(int resId, int duration) {
        toastTime(Applications.getApp().getResources().getString(resId), duration);
    }

    /**
     * 显示长提示。
     *
     * @param text 内容字符序列
     */
    public static void longToast(CharSequence text) {
        showToast(text, Toast.LENGTH_LONG);
    }

    /**
     * 显示短提示。
     *
     * @param text 内容字符序列
     */
    @SuppressLint("ShowToast")
    public static void shortToast(CharSequence text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    /**
     * 按指定时长显示提示。
     *
     * @param text     内容字符序列
     * @param duration 显示时长
     */
    public static void toastTime(CharSequence text, int duration) {
        showToast(text, duration);
    }

    /**
     * 隐藏吐司。
     */
    public static void hide() {
        // cancel() keeps the instance, and the next show reuses it.
        if (currentToast != null) {
            currentToast.cancel();
        }
    }

    private static void showToast(final CharSequence text, final int duration) {
        // Posting to the main looper lets callers show toasts from any thread, because a Toast
        // must be created and shown on a looper thread.
        mainHandler.post(() -> {
            // One Toast is created and then reused, so a new message replaces the visible text
            // instead of queueing behind it.
            if (currentToast == null) {
                currentToast = Toast.makeText(Applications.getApp(), text, duration);
            } else {
                currentToast.setText(text);
            }
            // The reused toast keeps its last duration, so the duration is set on every call.
            currentToast.setDuration(duration);
            currentToast.show();
        });
    }
}
