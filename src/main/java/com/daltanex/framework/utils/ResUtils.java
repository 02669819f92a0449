package com.daltanex.framework.utils;

import android.content.Context;

/**
 * @ClassName ResUtils
 * @Description 按名称查找应用包内的资源；找不到的 id 为 0
 */
public final class ResUtils {

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getColorId(Context context, String name) {
        return getIdentifier(context, name, "color");
    }

    /**
     * 无上下文时按当前 Application 查找
     */
    public static int getStyleId(String name) {
        return getIdentifier(Applications.getApp(), name, "style");
    }

    /**
     * A missing string throws Resources.NotFoundException, so callers such as ErrorCode fall back
     * to their default text.
     */
    public static String getString(Context context, String name) {
        return context.getString(getIdentifier(context, name, "string"));
    }

    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
