/*
 * Reports an emulator when any one of several Build fields carries a marker of the Android
 * emulator images, such as the goldfish or ranchu hardware names; a device that matches none
 * reports false.
 */
package com.daltanex.framework.utils

import android.os.Build

/**
 * description: 模拟器检测，依据系统构建信息中模拟器镜像的特征
 */
object SimulatorDetector {

    fun isSimulator(): Boolean {
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu")
                || Build.PRODUCT.startsWith("sdk")
    }
}
