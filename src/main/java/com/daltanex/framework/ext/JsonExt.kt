/*
 * Wraps JSONObject's opt getters so that a stored zero or an empty string counts the same as a
 * missing key and yields the fallback.
 */
package com.daltanex.framework.ext

import org.json.JSONObject

fun JSONObject.optsDouble(name: String, fallback: Double): Double {
    val optDouble = this.optDouble(name, fallback)
    // For example, {"n":0} with fallback 5 returns 5, so a genuine zero can never be read back
    // through these helpers.
    if (optDouble == 0.0) {
        return fallback
    }
    return optDouble
}

fun JSONObject.optsInt(name: String, fallback: Int): Int {
    val optInt = this.optInt(name, fallback)
    if (optInt == 0) {
        return fallback
    }
    return optInt
}

fun JSONObject.optsLong(name: String, fallback: Long): Long {
    val optLong = this.optLong(name, fallback)
    if (optLong == 0L) {
        return fallback
    }
    return optLong
}

fun JSONObject.optsString(name: String, fallback: String): String {
    val optString = this.optString(name, fallback)
    if (optString.isEmpty()) {
        return fallback
    }
    return optString
}
