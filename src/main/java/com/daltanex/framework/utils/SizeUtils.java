package com.daltanex.framework.utils;

import android.content.res.Resources;

/**
 * @ClassName SizeUtils
 * @Description 尺寸换算
 */
public final class SizeUtils {

    public static int dp2px(float dpValue) {
        return (int) (dpValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
