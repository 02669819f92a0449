/*
 * Builds flat-coloured rectangles with rounded corners, from either a colour resource looked up by
 * name or a packed ARGB int; the name form resolves the colour and hands it to the int form.
 */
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
        // A name with no colour resource gives id 0, and getColor then throws
        // Resources.NotFoundException.
        return roundRect(context.getColor(ResUtils.getColorId(context, colorName)), radiusPx);
    }

    public static GradientDrawable roundRect(int color, int radiusPx) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        drawable.setCornerRadius(radiusPx);
        return drawable;
    }
}
