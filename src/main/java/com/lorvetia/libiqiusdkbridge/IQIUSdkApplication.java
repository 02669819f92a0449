/*
 * Forwards the application's attach, create, configuration-change and terminate events to the USDK
 * singleton, each after the framework's own handling via super. attachBaseContext hands USDK both
 * this application and the raw base context, so the SDK gets the context before the application's
 * onCreate.
 */
package com.lorvetia.libiqiusdkbridge;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.daltanex.framework.USDK;

public class IQIUSdkApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        USDK.getInstance().onAppAttachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        USDK.getInstance().onAppCreate(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        USDK.getInstance().onAppConfigurationChanged(this, newConfig);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        USDK.getInstance().onAppTerminate(this);
    }
}
