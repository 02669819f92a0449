/*
 * Wraps one private SharedPreferences file, opened by name in getInstance. The typed getters fall
 * back to a default, and each setter commits a single key through its own editor with apply.
 */
package com.daltanex.framework.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * description: SharedPreferences 工具类，一个名称对应一个文件
 */
class SPUtils private constructor(private val sp: SharedPreferences) {

    /**
     * The elvis operator covers the platform returning null for a stored null string.
     */
    fun getString(key: String, defaultValue: String): String = sp.getString(key, defaultValue) ?: defaultValue

    fun getInt(key: String, defaultValue: Int): Int = sp.getInt(key, defaultValue)

    fun getBoolean(key: String, defaultValue: Boolean): Boolean = sp.getBoolean(key, defaultValue)

    fun put(key: String, value: String) {
        // apply updates memory at once and writes the file in the background, so a read right
        // after a put already sees the value.
        sp.edit().putString(key, value).apply()
    }

    fun put(key: String, value: Int) {
        sp.edit().putInt(key, value).apply()
    }

    fun put(key: String, value: Boolean) {
        sp.edit().putBoolean(key, value).apply()
    }

    companion object {
        @JvmStatic
        fun getInstance(ctx: Context, name: String): SPUtils {
            return SPUtils(ctx.getSharedPreferences(name, Context.MODE_PRIVATE))
        }
    }
}
