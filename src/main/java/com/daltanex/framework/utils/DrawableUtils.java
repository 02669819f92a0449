package com.daltanex.framework.utils;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

/**
 * @ClassName DrawableUtils
 * @Description 纯色圆角矩形背景
 */
public final class DrawableUtils {

    /**
     * 以名为 colorName 的颜色资源填充
     */
    public static GradientDrawable roundRect(Context context, String colorName, int radiusPx) {
        int colorId = context.getResources().getIdentifier(colorName, "color", context.getPackageName());
        return roundRect(context.getColor(colorId), radiusPx);
    }

    public static GradientDrawable roundRect(int color, int radiusPx) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        drawable.setCornerRadius(radiusPx);
        return drawable;
    }
}
