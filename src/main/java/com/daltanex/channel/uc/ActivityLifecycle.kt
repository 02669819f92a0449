/*
 * Ties the UC game SDK's event subscription to an activity's life: onCreate registers the receiver
 * held by SDK and onDestroy unregisters it, while every other callback only writes a debug log
 * under the channel tag. Both calls fetch the receiver through SDK.getReceiver(), which returns
 * one fixed instance, so the unregister removes exactly the object that was registered.
 */
package com.daltanex.channel.uc

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.util.Log

import cn.uc.gamesdk.UCGameSdk

import com.daltanex.framework.lifecycle.IActivityLifecycle

class ActivityLifecycle : IActivityLifecycle {
    /**
     * Same tag string as SDK.TAG and ApplicationLifecycle, so all of this channel's logs can be
     * filtered together.
     */
    private val TAG = "iqi.cnl.uc"

    override fun onCreate(activity: Activity) {
        Log.d(TAG, "onCreate")
        // 注册事件
        UCGameSdk.defaultSdk().registerSDKEventReceiver(SDK.getReceiver())
    }

    override fun onStart(activity: Activity) {
        Log.d(TAG, "onStart")
    }

    override fun onResume(activity: Activity) {
        Log.d(TAG, "onResume")
    }

    override fun onPause(activity: Activity) {
        Log.d(TAG, "onPause")
    }

    override fun onStop(activity: Activity) {
        Log.d(TAG, "onStop")
    }

    override fun onRestart(activity: Activity) {
        Log.d(TAG, "onRestart")
    }

    override fun onNewIntent(activity: Activity, newIntent: Intent?) {
        Log.d(TAG, "onNewIntent")
    }

    override fun onDestroy(activity: Activity) {
        Log.d(TAG, "onDestroy")
        // 注销事件
        UCGameSdk.defaultSdk().unregisterSDKEventReceiver(SDK.getReceiver())
    }

    override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        Log.d(TAG, "onActivityResult")
    }

    override fun onConfigurationChanged(activity: Activity, newConfig: Configuration?) {
        Log.d(TAG, "onConfigurationChanged")
    }

    override fun onRequestPermissionsResult(activity: Activity, requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        Log.d(TAG, "onRequestPermissionsResult")
    }

    override fun onBackPressed(activity: Activity) {
        Log.d(TAG, "onBackPressed")
    }
}
