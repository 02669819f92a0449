/*
 * Loads named settings from an XML asset into an in-memory map and serves typed reads from it.
 * When the asset text lacks "resources", it is treated as encrypted. An AES key is first recovered
 * by RSA-decrypting a built-in string with a built-in public key, and the asset is then
 * AES-decrypted before XML parsing. The getters return trimmed values or fall back to "", 0 or
 * false, so loadConfig must run first for real values.
 */
package com.daltanex.framework.manager

import android.content.Context
import com.daltanex.framework.constant.SdkConstants
import com.daltanex.framework.utils.EncodeUtils
import com.daltanex.framework.utils.EncryptUtils
import com.daltanex.framework.utils.Logger
import java.io.ByteArrayInputStream
import java.io.InputStream
import javax.xml.parsers.DocumentBuilderFactory
import org.w3c.dom.Document
import org.w3c.dom.Element

object ConfigManager {
    /**
     * Filled only by loadConfig; a later call overwrites entries with the same name and keeps the
     * others.
     */
    private val CONFIG_MAP = HashMap<String, String>()

    private const val TAG = "iqif.cfg.mgr"
    private const val RSA_BASE64_VALUE = "UlNB"
    private const val AES_ECB_PKCS5PADDING = "QUVTL0VDQi9wa2NzNXBhZGRpbmc="
    private const val RSA_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDIRYTXRnI0Egpc9RApJWgqKKzoSUzLTiUece3WVDqoFaKp0UbddOxelFuxWnM6g4enlFtSARpl1dWyPxOm6B4bboPIeGVHw9LZ77rDEWChfWh1JVID79lCS3qKLIdmeV+g29jQqnaJGzWM+mxsYgS2U8DB8/0uR0J43dRhSIksrwIDAQAB"
    private const val AES_KEY_SOURCE = "AYqf2MTAGvvCaqFMcUZHPoLpCRxlsL2puHDsxwBtHpew5olAyUDN8Cu4qA/bmiGM5t1u4fn6JgClI1DkZ8rlP0I9COShr/q0pCVI0BLgicOwEirjg/WvsS4XhUkP1/iDNXe3pVD1FarxI6h/B3stL5h4MpaxQkIVwJjSkEnPzEf="

    /**
     * 从 assets 中的 daltanex/iqi_sdk_config.xml 加载配置;内容未含 "resources" 时先做 AES 解密
     */
    fun loadConfig(context: Context?) {
        if (context == null) {
            return
        }
        var strResult: String
        var srcByte: ByteArray?
        var inputStream: InputStream? = null
        try {
            inputStream = context.assets.open(SdkConstants.CONFIG_FILE)
            srcByte = inputStream.readBytes()
            strResult = String(srcByte)
            var doc: Document
            if (!strResult.contains("resources")) {
                val aesKey = decryptKey(AES_KEY_SOURCE)
                var bytes = strResult.toByteArray(Charsets.UTF_8)
                var keyBytes = aesKey.toByteArray(Charsets.UTF_8)
                // The AES transformation name is itself stored base64-encoded and is decoded here.
                val padding = String(EncodeUtils.base64Decode(AES_ECB_PKCS5PADDING))
                var decryptBytes = EncryptUtils.decryptBase64AES(bytes, keyBytes, padding, null)
                doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(
                    ByteArrayInputStream(decryptBytes)
                )
            } else {
                // readBytes consumed the stream, so this rewinds it and the parser reads from the
                // start; it relies on the asset stream resetting to its beginning.
                inputStream.reset()
                doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(inputStream)
            }
            val elements = doc.documentElement.childNodes
            var lengthElement = elements.length
            for (i in 0 until lengthElement) {
                val e = elements.item(i)
                // Skips text, comment and other non-element nodes, such as whitespace between
                // tags.
                if (e !is Element) {
                    continue
                }
                val name = e.getAttribute("name")
                try {
                    val value = e.getTextContent() ?: ""
                    // getAttribute gives "" when the name attribute is missing, so such elements
                    // are skipped; a repeated name keeps the last value.
                    if (name.isNotEmpty()) {
                        CONFIG_MAP[name] = value
                    }
                } catch (e: Exception) {
                }
            }
            Logger.i(TAG, "map is :$CONFIG_MAP")
        } catch (e: Exception) {
            // Any read, decrypt or parse failure lands here; entries stored before the failure
            // stay in the map.
            Logger.e(TAG, "map is :$CONFIG_MAP")
            e.printStackTrace()
        } finally {
            inputStream?.close()
        }
    }

    private fun decryptKey(encrypt: String): String {
        var keyByte = EncodeUtils.base64Decode(RSA_PUBLIC_KEY)
        var encryptKey = encrypt.toByteArray(Charsets.UTF_8)
        var value = String(EncodeUtils.base64Decode(RSA_BASE64_VALUE))
        var realKey = EncryptUtils.decryptBase64RSA(encryptKey, keyByte, true, value)
        val sk = String(realKey)
        // Only the last 16 characters of the decrypted text are used as the key; a result shorter
        // than 16 characters makes substring throw.
        return sk.substring(sk.length - 16, sk.length)
    }

    fun getString(tag: String): String {
        val result = CONFIG_MAP[tag]
        return result?.trim() ?: ""
    }

    fun getInt(tag: String): Int {
        // For example, " 42 " trims to 42, while "abc" or a missing tag gives 0.
        return getString(tag).toIntOrNull() ?: 0
    }

    fun getBoolean(tag: String): Boolean {
        // Only exact lowercase "true" or "false" parse, so "True" or "1" give false.
        return getString(tag).toBooleanStrictOrNull() ?: false
    }

    fun getFloat(tag: String): Float {
        return getString(tag).toFloatOrNull() ?: 0f
    }

    fun getLong(tag: String): Long {
        return getString(tag).toLongOrNull() ?: 0
    }
}
