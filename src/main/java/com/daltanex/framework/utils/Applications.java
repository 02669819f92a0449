package com.daltanex.framework.utils;

import android.app.Application;

import com.daltanex.framework.manager.SDKManager;

/**
 * @ClassName Applications
 * @Description 当前运行的 Application，由 SDKManager 在 attachBaseContext 时记下
 */
public final class Applications {

    public static Application getApp() {
        return SDKManager.INSTANCE.getApplication();
    }
}
