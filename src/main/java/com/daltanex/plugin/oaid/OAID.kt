/*
 * Looks up the device's OAID through the MSA SDK and hands it to an OnResultListener. On Android
 * versions below 9, Google-branded devices and simulators, it returns an empty string at once
 * without starting a thread. Otherwise a background thread starts a TimeoutUtils timer that
 * reports an empty string, then asks MdidSdkHelper for the ID.
 */
package com.daltanex.plugin.oaid

import android.content.Context
import android.os.Build
import com.bun.miitmdid.core.MdidSdkHelper
import com.daltanex.framework.listener.internal.OnResultListener
import com.daltanex.framework.utils.Logger
import com.daltanex.framework.utils.SimulatorDetector
import com.daltanex.framework.utils.TimeoutUtils

object OAID {
    private const val TAG = "OAID"

    @JvmStatic
    fun getOAID(ctx: Context, listener: OnResultListener) {
        // P (API 28) is Android 9; older versions get an empty result at once, on the calling thread.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            Logger.d(TAG, "android version < 9.0，return")
            listener.onResult("")
            return
        }

        // This check and the simulator check below also answer synchronously on the caller's
        // thread.
        if(isDeviceMadeBy("Google")){
            Logger.d(TAG, "google is not support device，return")
            listener.onResult("")
            return
        }

        if(SimulatorDetector.isSimulator()){
            Logger.d(TAG, "simulator is not support，return")
            listener.onResult("")
            return
        }

        Thread {

            // Falls back to an empty result if the MSA SDK does not answer in time
            val utils = TimeoutUtils()
            // The timeout callback is registered before InitSdk is called, so it is armed even if
            // InitSdk throws at once.
            utils.await(250L) {
                Logger.d(TAG, "timeout，return")
                listener.onResult("")
            }
            try {
                // If the supplier is unsupported or InitSdk throws, this block passes nothing on,
                // and the timeout callback is the listener's only other path.
                MdidSdkHelper.InitSdk(ctx, true) { initSuccess, supplier ->
                    if (supplier!!.isSupported) {
                        Logger.d(TAG, "get by msa success value:${supplier.oaid}.")
                        // The OAID reaches the listener only when cancel() returns true; cancel()
                        // is the gate shared with the timeout callback above.
                        if (utils.cancel()) {
                            listener.onResult(supplier.oaid)
                        }
                    } else {
                        Logger.d(TAG, "msa not supported.")
                    }
                }
            } catch (e: Throwable) {
                Logger.d(TAG, "get exception:${e.message}")
            }
        }.apply { start() }
    }

    /**
     * Checks Build.BRAND first and then Build.MANUFACTURER, ignoring case, so a brand of "google"
     * matches "Google".
     */
    private fun isDeviceMadeBy(name:String):Boolean{
        if (name.equals(Build.BRAND, ignoreCase = true)) {
            return true
        }
       return name.equals(Build.MANUFACTURER, ignoreCase = true)
    }
}
