package com.daltanex.framework.utils;

import android.os.Process;

/**
 * @ClassName AppUtils
 * @Description 应用进程工具类
 */
public final class AppUtils {

    /**
     * 延迟 delayMs 毫秒后结束应用进程
     */
    public static void killApp(long delayMs) {
        Utils.mainHandler.postDelayed(() -> Process.killProcess(Process.myPid()), delayMs);
    }
}
