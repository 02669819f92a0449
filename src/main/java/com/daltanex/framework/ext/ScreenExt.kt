/*
 * Converts dp and sp values to pixels using the system display metrics, and reports a Context's
 * screen size in pixels, its density and its diagonal. The width and height getters pick the
 * larger or smaller raw dimension to match the current orientation, and the diagonal is built from
 * those two values.
 */
package com.daltanex.framework.ext

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.util.DisplayMetrics
import android.view.WindowManager

import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sqrt

//dp 2 px
fun Int.dp(): Int = (this * getDisplayMetrics().density + 0.5f).toInt()

/**
 * Adding 0.5 before truncating rounds to the nearest pixel: 10 at density 2.625 gives 26.25 + 0.5
 * = 26.75, which truncates to 26.
 */
fun Long.dp(): Long = (this * getDisplayMetrics().density + 0.5f).toLong()

/**
 * Unlike the integer forms, the 0.5 offset stays in the result here: 10f at density 2 gives 20.5.
 */
fun Float.dp(): Float = (this * getDisplayMetrics().density + 0.5f)

fun Double.dp(): Double = (this * getDisplayMetrics().density + 0.5f)

//sp 2 px
fun Int.sp(): Int = (this * getDisplayMetrics().scaledDensity + 0.5f).toInt()

fun Long.sp(): Long = (this * getDisplayMetrics().scaledDensity + 0.5f).toLong()

fun Float.sp(): Float = (this * getDisplayMetrics().scaledDensity + 0.5f)

fun Double.sp(): Double = (this * getDisplayMetrics().scaledDensity + 0.5f)


/**
 * System resources are used, so these conversions do not depend on any particular Context.
 */
private fun getDisplayMetrics(): DisplayMetrics {
    return Resources.getSystem().displayMetrics
}


fun Context.getDisplayMetrics(): DisplayMetrics {
    var displayMetrics = DisplayMetrics()
    // From R onward the system metrics are used. Before R, the real metrics of the default display
    // are read, and these include the areas taken by system bars.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
        displayMetrics = Resources.getSystem().displayMetrics
    }else{
        (getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getRealMetrics(displayMetrics)
    }
    return displayMetrics
}

fun Context.getHeightPixel(): Int {
    val width: Int = getDisplayMetrics().widthPixels
    val height: Int = getDisplayMetrics().heightPixels
    // In landscape the height is the smaller side, and in portrait it is the larger one. For
    // example, raw metrics of 1080x2340 in landscape give 1080.
    return when {
        resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE -> {
            width.coerceAtMost(height)
        }
        resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT -> {
            width.coerceAtLeast(height)
        }else ->{
            width
        }
    }
}

fun Context.getWidthPixel(): Int {
    val width: Int = getDisplayMetrics().widthPixels
    val height: Int = getDisplayMetrics().heightPixels
    return when {
        resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE -> {
            width.coerceAtLeast(height)
        }
        resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT -> {
            width.coerceAtMost(height)
        }else ->{
            width
        }
    }
}

fun Context.getDensityDpi():Int{
    return getDisplayMetrics().densityDpi
}

fun Context.getScreenSize():Double{
    //屏幕宽、高
    var xSize: Float = getWidthPixel() / getDisplayMetrics().xdpi
    var ySize: Float = getHeightPixel() / getDisplayMetrics().ydpi

    //对角线长度
    var screenSize: Float = sqrt(xSize.pow(2) + ySize.pow(2))
    // Rounds the diagonal to two decimals: 6.4231 inches becomes 642.31, rounds to 642, and then
    // becomes 6.42.
    return (screenSize*100).roundToInt() / 100.0
}
