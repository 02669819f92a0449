package com.daltanex.framework.utils;

import android.view.WindowManager;

/**
 * @ClassName CutoutUtils
 * @Description 刘海工具类
 */
public final class CutoutUtils {

    /**
     * 设置刘海屏布局模式
     *
     * @param lp   窗口布局参数
     * @param mode 刘海屏布局模式
     */
    public static void setLayoutInDisplayCutoutMode(WindowManager.LayoutParams lp, int mode) {
        // This field exists only from API 28, so callers must check SDK_INT first, as WindowUtils
        // does.
        lp.layoutInDisplayCutoutMode = mode;
    }
}
