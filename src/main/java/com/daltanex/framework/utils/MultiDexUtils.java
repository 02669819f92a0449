package com.daltanex.framework.utils;

import android.app.Application;

/**
 * @ClassName MultiDexUtils
 * @Description 多 dex 支持。清单的 minSdkVersion 为 21，ART 原生加载全部 dex，无需额外安装
 */
public final class MultiDexUtils {

    public static void init(Application application) {
        // Nothing to install from API 21 on: ART loads every classesN.dex of the apk itself.
    }
}
