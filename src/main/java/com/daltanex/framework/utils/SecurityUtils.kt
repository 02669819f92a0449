/*
 * Caches string values by key. When given an action, a missing value is filled by checking
 * action.granted() and then calling action.execute(). setSecurityInfo writes the same map
 * directly.
 */
package com.daltanex.framework.utils

/**
 * description: 安卓权限相关工具类。优化获取权限、权限缓存。
 * 1、判断android权限是否已授权。
 * 2、有实时获取权限的操作。
 */
object SecurityUtils {
    private const val TAG = "SecurityUtils"
    private val cache = HashMap<String, String>()

    fun getSecurityInfo(key: String, action: SecurityAction? = null): String {
        return when {
            key.isEmpty() -> "".also { Logger.d(TAG, "key is empty，return") }
            else -> {
                val value = cache[key]
                // A call without an action never executes anything, and a non-empty cached value
                // wins. An empty cached value counts as missing, so an execute() that returned ""
                // is cached but rerun next time. A thrown exception yields "" and caches nothing.
                when {
                    action == null -> value ?: ""
                    !value.isNullOrEmpty() -> value.also {
                        Logger.d(TAG, "key:$key by cache value:$it")
                    }
                    !action.granted() -> "".also { Logger.d(TAG, "key:$key is not granted，return") }
                    else -> try {
                        action.execute().also { newValue ->
                            cache[key] = newValue
                            Logger.d(TAG, "key:$key by execute value:$newValue")
                        }
                    } catch (e: Exception) {
                        "".also { Logger.d(TAG, "key:$key error，return empty string") }
                    }
                }
            }
        }
    }

    fun setSecurityInfo(key: String, value: String) {
        cache[key] = value
    }

    interface SecurityAction {
        fun granted(): Boolean
        fun execute(): String
    }
}
