/*
 * Declares one callback per Android Activity event, each taking the Activity it concerns, so an
 * implementation can receive lifecycle, new-intent, back-press, configuration, activity-result and
 * permission-result events for any Activity.
 */
package com.daltanex.framework.lifecycle

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration

interface IActivityLifecycle {

    fun onCreate(activity: Activity)

    fun onStart(activity: Activity)

    fun onResume(activity: Activity)

    fun onPause(activity: Activity)

    fun onStop(activity: Activity)

    fun onRestart(activity: Activity)

    fun onDestroy(activity: Activity)

    fun onNewIntent(activity: Activity, newIntent: Intent?)

    fun onBackPressed(activity: Activity)

    fun onConfigurationChanged(activity: Activity, newConfig: Configuration?)

    /**
     * The data Intent is nullable, so implementations must cope with a result that carries no
     * Intent.
     */
    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?)

    fun onRequestPermissionsResult(activity: Activity, requestCode: Int, permissions: Array<out String>, grantResults: IntArray)
}
