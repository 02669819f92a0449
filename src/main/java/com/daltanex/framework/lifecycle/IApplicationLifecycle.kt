/*
 * Declares hooks matching Application attachBaseContext, onCreate, onConfigurationChanged and
 * onTerminate; every parameter is nullable, so implementations must tolerate a null application,
 * context or configuration.
 */
package com.daltanex.framework.lifecycle

import android.app.Application
import android.content.Context
import android.content.res.Configuration

/**
 * 项目 Application 的生命周期
 */
interface IApplicationLifecycle {

    fun onAppAttachBaseContext(application: Application?, base: Context?)

    fun onAppCreate(application: Application?)

    fun onAppConfigurationChanged(application: Application?, newConfig: Configuration?)

    fun onAppTerminate(application: Application?)
}
