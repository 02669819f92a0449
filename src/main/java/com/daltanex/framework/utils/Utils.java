/*
 * Runs a Runnable on the Android main thread: directly when already there, otherwise through the
 * SDK manager's activity, or a main-looper Handler when no activity is available.
 */
package com.daltanex.framework.utils;

import android.os.Handler;
import android.os.Looper;

import com.daltanex.framework.manager.SDKManager;

/**
 * 描述：工具类
 */
public class Utils {
    public final static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 判断当前线程是否运行在主线程
     */
    private static boolean isRunOnMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    /**
     * 运行在主线程
     */
    public static void runOnMainThread(Runnable runnable) {
        try {
            if (isRunOnMainThread()) {
                runnable.run();
            } else {
                if (SDKManager.INSTANCE.getActivity() != null) {
                    SDKManager.INSTANCE.getActivity().runOnUiThread(runnable);
                } else {
                    // Bound to the main looper, so this fallback still runs the task on the UI
                    // thread.
                    mainHandler.post(runnable);
                }
            }
        }catch (Exception exception){
            // Only synchronous failures are caught and printed; a task queued to the activity or
            // handler runs later, outside this try.
            exception.printStackTrace();
        }
    }
}
