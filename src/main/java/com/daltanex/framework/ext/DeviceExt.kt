/*
 * Reads the language and country codes from the first configured locale on Android N and later, or
 * from the JVM default locale on older versions.
 */
package com.daltanex.framework.ext

import android.content.Context
import android.os.Build

import java.util.Locale

fun Context.getLanguage():String{
    var locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)  resources.configuration.locales[0]  else  Locale.getDefault()
    return locale.language
}

fun Context.getCountry():String{
    var locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) resources.configuration.locales[0] else Locale.getDefault()
    return locale.country
}
