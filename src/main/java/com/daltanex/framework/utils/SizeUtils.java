/*
 * Converts dp to whole pixels for Java callers.
 */
package com.daltanex.framework.utils;

import com.daltanex.framework.ext.ScreenExtKt;

/**
 * @ClassName SizeUtils
 * @Description 尺寸换算
 */
public final class SizeUtils {

    public static int dp2px(float dpValue) {
        // The int cast truncates toward zero, so 10.9 becomes 10.
        return (int) ScreenExtKt.dp(dpValue);
    }
}
