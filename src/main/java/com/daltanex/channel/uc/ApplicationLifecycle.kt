/*
 * Application-level hooks for this channel that only log each callback's name at debug level under
 * the channel tag; no SDK call is made here.
 */
package com.daltanex.channel.uc

import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.util.Log

import com.daltanex.framework.lifecycle.IApplicationLifecycle

class ApplicationLifecycle : IApplicationLifecycle {
    private val TAG = "iqi.cnl.uc"
    override fun onAppAttachBaseContext(application: Application?, base: Context?) {
        Log.d(TAG, "onAppAttachBaseContext")
    }

    override fun onAppCreate(application: Application?) {
        Log.d(TAG, "onAppCreate")
    }

    override fun onAppConfigurationChanged(application: Application?, newConfig: Configuration?) {
        Log.d(TAG, "onAppConfigurationChanged")

    }

    override fun onAppTerminate(application: Application?) {
        Log.d(TAG, "onAppTerminate")
    }
}
