package com.daltanex.framework.utils

import java.io.IOException
import java.security.MessageDigest

/**
 * description: 摘要工具类。
 * decryptBase64AES and decryptBase64RSA only serve an encrypted iqi_sdk_config.xml, which hides the
 * config from readers; this build carries no decryption for it and reads the plain XML config.
 * Both decrypt nothing: they throw an IOException, which ConfigManager.loadConfig catches and logs.
 */
object EncryptUtils {

    /**
     * MD5 of the UTF-8 bytes, as upper-case hex.
     */
    fun encryptMD5ToString(data: String): String {
        val digest = MessageDigest.getInstance("MD5").digest(data.toByteArray(Charsets.UTF_8))
        val sb = StringBuilder()
        for (b in digest) {
            sb.append(String.format("%02X", b))
        }
        return sb.toString()
    }

    @Throws(IOException::class)
    fun decryptBase64AES(data: ByteArray, key: ByteArray, transformation: String, iv: ByteArray?): ByteArray {
        throw IOException("encrypted config is not supported: ship the plain XML config")
    }

    @Throws(IOException::class)
    fun decryptBase64RSA(data: ByteArray, key: ByteArray, isPublicKey: Boolean, transformation: String): ByteArray {
        throw IOException("encrypted config is not supported: ship the plain XML config")
    }
}
