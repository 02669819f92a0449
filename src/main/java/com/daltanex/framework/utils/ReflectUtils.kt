/*
 * Loads a class by name, then calls one of its public methods by name with the given arguments. It
 * picks the first public method whose name and argument count match and whose parameter types
 * accept each argument. A static method runs with no receiver, and any other method runs on the
 * class's INSTANCE field.
 */
package com.daltanex.framework.utils

import java.lang.reflect.Method
import java.lang.reflect.Modifier

/**
 * description: 反射工具类。ReflectUtils.reflect(className).method(name, args...) 调用类的静态方法，
 * 或 Kotlin object 的方法；类或方法不存在时抛出异常。
 */
class ReflectUtils private constructor(private val clazz: Class<*>) {

    fun method(name: String, vararg args: Any?): Any? {
        // getMethods includes inherited public methods and has no set order, so among several
        // overloads that fit, either may be picked.
        val method = clazz.methods.firstOrNull { it.name == name && accepts(it, args) }
            ?: throw NoSuchMethodException("${clazz.name}.$name")
        // For a class without a public static INSTANCE field, getField throws
        // NoSuchFieldException.
        val receiver = if (Modifier.isStatic(method.modifiers)) null else clazz.getField("INSTANCE").get(null)
        return method.invoke(receiver, *args)
    }

    private fun accepts(method: Method, args: Array<out Any?>): Boolean {
        val types = method.parameterTypes
        if (types.size != args.size) return false
        // A null argument fits only a reference parameter; for example, ("x", null) fits (String,
        // Object) but not (String, int).
        return types.indices.all { i -> args[i]?.let { types[i].isInstance(it) } ?: !types[i].isPrimitive }
    }

    companion object {
        @JvmStatic
        fun reflect(className: String): ReflectUtils {
            return ReflectUtils(Class.forName(className))
        }
    }
}
