/*
 * Looks up a class by name and returns an object of it by trying, in order, a static INSTANCE
 * field, a public static getInstance() method and an accessible no-arg constructor. Any exception
 * or null result falls through to the next way. Null is returned if the class is missing or all
 * three fail.
 */
package com.daltanex.framework.utils

/**
 * description: 获取对象
 * Instance.get(className)
 */
object Instance {

    private const val TAG: String = "Instance"

    /**
     * The cast to T is unchecked at runtime because of erasure, so a wrong type argument surfaces
     * as a ClassCastException where the caller uses the result.
     */
    @Suppress("UNCHECKED_CAST")
    operator fun <T> get(className: String): T? {
        var instance: Any?
        val clazz = try {
            Class.forName(className)
        } catch (e: ClassNotFoundException) {
            Logger.d(TAG, "$className class not find")
            return null
        }

        try { // kotlin 的object 操作
            val field = clazz.getDeclaredField("INSTANCE")
            field.isAccessible = true
            instance = field.get(clazz)
            if (instance != null) return instance as T
        } catch (ignore: Exception) {
        }
        try { // 单例模式
            val method = clazz.getMethod("getInstance")
            method.isAccessible = true
            instance = method.invoke(clazz)
            if (instance != null) return instance as T
        } catch (ignore: Exception) {
        }
        try { // Java 直接反射
            return clazz.newInstance() as T
        } catch (ignore: Exception) {
        }
        return null
    }

}
