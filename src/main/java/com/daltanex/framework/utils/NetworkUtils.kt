package com.daltanex.framework.utils

import android.content.Context
import android.net.ConnectivityManager

/**
 * description: 网络工具类
 */
object NetworkUtils {

    /**
     * Short name of the active network's type, such as WIFI or MOBILE; NONE when not connected.
     */
    fun getNetworkType(ctx: Context): String {
        val manager = ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = manager.activeNetworkInfo
        return if (info == null || !info.isConnected) "NONE" else info.typeName
    }
}
