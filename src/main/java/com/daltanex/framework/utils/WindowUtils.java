/*
 * Makes a window fullscreen without a title bar and, on Android P and later, lets its content
 * extend into the display cutout along the short edges.
 */
package com.daltanex.framework.utils;

import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * @ClassName WindowUtils
 * @Description 描述：窗口工具类
 */
public class WindowUtils {
    //设置全屏
    public static void setFullscreen(Window window) {
        if (window == null) {
            return;
        }
        try {
            // Android requires feature requests before content is set, otherwise it throws; the
            // empty catch below swallows that.
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                final WindowManager.LayoutParams lp = window.getAttributes();
                CutoutUtils.setLayoutInDisplayCutoutMode(lp, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
                // The changed attributes must be written back for the cutout mode to take effect.
                window.setAttributes(lp);
                // Content is laid out behind the status bar, with stable insets.
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
        } catch (Throwable ignored) {

        }
    }
}
