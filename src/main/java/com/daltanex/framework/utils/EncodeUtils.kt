/*
 * Wraps android.util.Base64 and URLEncoder with UTF-8 as the text charset; encoded Base64 comes
 * back on one line, and decoding also accepts input broken over lines.
 */
package com.daltanex.framework.utils

import android.util.Base64
import java.net.URLEncoder

/**
 * description: 编码工具类（Base64、URL 编码），均按 UTF-8
 */
object EncodeUtils {

    fun base64Encode(input: String): ByteArray {
        return Base64.encode(input.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
    }

    fun base64Decode(input: String): ByteArray {
        return Base64.decode(input, Base64.DEFAULT)
    }

    fun urlEncode(input: String): String {
        // Form-style encoding: a space becomes "+", not "%20".
        return URLEncoder.encode(input, "UTF-8")
    }
}
