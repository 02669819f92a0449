/*
 * Resolves device identifiers (Android ID, GAID, OAID) and IDs derived from them. Each lookup
 * checks the SecurityUtils store first, then the SharedPreferences file SP_FILE_NAME, and only
 * then runs a fetch action. Plugin fetches go through ReflectUtils and report back via
 * OnResultListener callbacks, which write the result into both stores through updateValue so later
 * calls hit a cache. The unique-ID methods chain on getOAID or getGAID and fall back to the
 * Android ID, then to a random UUID. The latest GAID and OAID variants write only to
 * SecurityUtils, never to SharedPreferences.
 */
package com.daltanex.framework.utils

import android.content.Context
import android.provider.Settings
import com.daltanex.framework.listener.internal.OnResultListener
import java.nio.charset.Charset
import java.util.UUID

object IDS {
    const val TAG: String = "IDS"
    /**
     * Name of the SharedPreferences file; updateValue and clearValue use the same key names for
     * this file and for the SecurityUtils store.
     */
    const val SP_FILE_NAME: String = "cod-devices"
    const val ANDROID_ID_KEY: String = "ANDROID_ID"
    const val LATEST_ANDROID_ID_KEY: String = "LATEST_ANDROID_ID"
    const val GAID_KEY: String = "GAID"
    const val LATEST_GAID_KEY: String = "LATEST_GAID"
    const val OAID_KEY: String = "OAID"
    const val LATEST_OAID_KEY: String = "LATEST_OAID"
    const val UNIQUE_ID_BY_OAID_KEY: String = "UNIQUE_ID_BY_OAID"
    const val UNIQUE_ID_BY_GAID_KEY: String = "UNIQUE_ID_BY_GAID"
    /**
     * Plugin class names handed to ReflectUtils by string, together with the method name getOAID
     * or getGAID, a Context and an OnResultListener.
     */
    const val OAID_PLUGIN_CLASS: String = "com.daltanex.plugin.oaid.OAID"
    const val GAID_PLUGIN_CLASS: String = "com.daltanex.plugin.gaid.GAID"

    /**
     * Like actionOrRAMOrSPExist but without the SharedPreferences tier. A nonempty SecurityUtils
     * value is returned at once and also given to the listener. Otherwise SecurityUtils receives
     * an action that runs the fetch and then rereads the same key; if the fetch throws, the
     * listener gets an empty string.
     */
    private fun actionOrRAMExist(ctx: Context, type: String, granted: Boolean, listener: OnResultListener? = null, action: () -> Unit) : String{
        Logger.i(TAG, "try to get $type by RAM")
        var result = SecurityUtils.getSecurityInfo(type)
        if(result.isNotEmpty()){
            Logger.i(TAG, "get $type by RAM success:$result")
            listener?.onResult(result)
            return result
        }
        return SecurityUtils.getSecurityInfo(type, object: SecurityUtils.SecurityAction{
            override fun execute(): String {
                try{
                    action()
                }catch (e: Exception){
                    e.printStackTrace()
                    listener?.onResult("")
                }
                // The fetch is expected to store its result under type; if its callback fires only
                // after action returns, this reread can still be empty and the listener is what
                // carries the value.
                return SecurityUtils.getSecurityInfo(type)
            }
            override fun granted(): Boolean {
                return granted
            }
        })
    }

    /**
     * Three-tier lookup: SecurityUtils, then SharedPreferences, then the fetch action. Each cache
     * hit is also passed to the listener, so a caller with a listener receives a value whether it
     * came from a cache or a fetch.
     */
    private fun actionOrRAMOrSPExist(ctx:Context, type: String, granted: Boolean, listener: OnResultListener? = null, action: () -> Unit): String{
        Logger.i(TAG, "try to get $type by RAM")
        var result = SecurityUtils.getSecurityInfo(type)
        if(result.isNotEmpty()){
            Logger.i(TAG, "get $type by RAM success:$result")
            listener?.onResult(result)
            return result
        }
        Logger.i(TAG, "try to get $type by SharedPreferences")
        result = SPUtils.getInstance(ctx, SP_FILE_NAME).getString(type, "")
        if(result.isNotEmpty()){
            Logger.i(TAG, "get $type by SharedPreferences success:$result")
            // Promotes the persisted value into SecurityUtils so the next call stops at the first
            // tier.
            SecurityUtils.setSecurityInfo(type, result)
            listener?.onResult(result)
            return result
        }

        return SecurityUtils.getSecurityInfo(type, object: SecurityUtils.SecurityAction{
            override fun execute(): String {
                try{
                    action()
                }catch (e: Exception){
                    Logger.e(TAG, "getSecurityInfo error:${e.message}")
                    // An empty result signals failure to chained callers; getUniqueIdByOAID, for
                    // example, treats it as invalid and falls back to the Android ID.
                    listener?.onResult("")
                }
                return SecurityUtils.getSecurityInfo(type)
            }
            override fun granted(): Boolean {
                return granted
            }
        })
    }

    /**
     * Blanks key in both stores; both lookup helpers treat an empty string as missing.
     */
    private fun clearValue(ctx: Context, key: String){
        SPUtils.getInstance(ctx, SP_FILE_NAME).put(key, "")
        SecurityUtils.setSecurityInfo(key, "")
    }

    /**
     * Writes SharedPreferences and SecurityUtils together so both cache tiers agree.
     */
    private fun updateValue(ctx: Context, key: String, value: String){
        SPUtils.getInstance(ctx, SP_FILE_NAME).put(key, value)
        SecurityUtils.setSecurityInfo(key, value)
    }

    /**
     * Empty input yields a random UUID. Any other string yields a name-based UUID from its UTF-8
     * bytes, so one OAID or Android ID maps to the same ID on every call.
     */
    private fun generateFromUUID(str: String = ""): String{
        return if(str.isEmpty()){
            UUID.randomUUID().toString()
        }else {
            UUID.nameUUIDFromBytes(str.toByteArray(charset("utf8"))).toString()
        }
    }

    /**
     * Rejects null, blank and values beginning with either fixed prefix. For example, a value
     * beginning 000000 returns false and sends the caller to its next fallback.
     */
    private fun valid (str: String?): Boolean{
        if(str.isNullOrBlank() || str.startsWith("000000") || str.startsWith("9774d56d682e549c")) return false
        return true
    }

    /**
     * Passes no listener, so the result arrives only as the return value. The fetch reads
     * Settings.Secure.ANDROID_ID synchronously and stores it in both tiers before the helper
     * rereads it.
     */
    fun getAndroidId(ctx: Context, granted: Boolean): String{
        return actionOrRAMOrSPExist(ctx, ANDROID_ID_KEY, granted, null){
            Logger.i(TAG, "try to get $ANDROID_ID_KEY by reflect")
            updateValue(ctx, ANDROID_ID_KEY, Settings.Secure.getString(ctx.contentResolver, Settings.Secure.ANDROID_ID))
        }
    }

    /**
     * The returned string is whatever is cached after the plugin call. The plugin callback stores
     * its answer and forwards it to listener, which also receives cache hits.
     */
    fun getGAID(ctx: Context, granted: Boolean, listener: OnResultListener? = null): String{
        return actionOrRAMOrSPExist(ctx, GAID_KEY, granted, listener){
            Logger.i(TAG, "try to get $GAID_KEY by reflect")
            ReflectUtils.reflect(GAID_PLUGIN_CLASS)
                .method("getGAID", ctx, object: OnResultListener{
                    override fun onResult(str: String) {
                        Logger.i(TAG, "get $GAID_KEY by reflect result:$str")
                        updateValue(ctx, GAID_KEY, str)
                        listener?.onResult(str)
                    }
                })
        }
    }

    /**
     * Same flow as getGAID, using the OAID plugin and OAID_KEY.
     */
    fun getOAID(ctx: Context, granted: Boolean, listener: OnResultListener? = null): String {
        return actionOrRAMOrSPExist(ctx, OAID_KEY, granted, listener){
            Logger.i(TAG, "try to get $OAID_KEY by reflect")
            ReflectUtils.reflect(OAID_PLUGIN_CLASS)
                .method("getOAID", ctx, object: OnResultListener{
                    override fun onResult(str: String) {
                        Logger.i(TAG, "get $OAID_KEY by reflect result:$str")
                        updateValue(ctx, OAID_KEY, str)
                        listener?.onResult(str)
                    }
                })
        }
    }

    /**
     * Skips the SharedPreferences tier. SecurityUtils receives an action that reads ANDROID_ID
     * directly, and nothing is persisted here.
     */
    fun getLatestAndroidId(ctx: Context, granted: Boolean): String{
        return SecurityUtils.getSecurityInfo(LATEST_ANDROID_ID_KEY, object : SecurityUtils.SecurityAction{
            override fun execute(): String {
                return Settings.Secure.getString(ctx.contentResolver, Settings.Secure.ANDROID_ID)
            }

            override fun granted(): Boolean {
                return granted
            }

        })
    }

    /**
     * Uses only the SecurityUtils tier, so the plugin is queried whenever LATEST_GAID_KEY is empty
     * there. The result is never written to SharedPreferences, and a listener is required.
     */
    fun getLatestGAID(ctx: Context, granted: Boolean, listener: OnResultListener){
        actionOrRAMExist(ctx, LATEST_GAID_KEY, granted, listener){
            ReflectUtils.reflect(GAID_PLUGIN_CLASS).method("getGAID", ctx, object : OnResultListener{
                override fun onResult(str: String) {
                    Logger.i(TAG, "get $LATEST_GAID_KEY by reflect result:$str")
                    SecurityUtils.setSecurityInfo(LATEST_GAID_KEY, str)
                    listener.onResult(str)
                }
            })
        }
    }

    /**
     * Same as getLatestGAID, for the OAID plugin and LATEST_OAID_KEY.
     */
    fun getLatestOAID(ctx: Context, granted: Boolean, listener: OnResultListener){
        actionOrRAMExist(ctx, LATEST_OAID_KEY, granted, listener){
            ReflectUtils.reflect(OAID_PLUGIN_CLASS).method("getOAID", ctx, object : OnResultListener{
                override fun onResult(str: String) {
                    Logger.i(TAG, "get $LATEST_OAID_KEY by reflect result:$str")
                    SecurityUtils.setSecurityInfo(LATEST_OAID_KEY, str)
                    listener.onResult(str)
                }
            })
        }
    }

    /**
     * Derives a stable ID from the OAID. The path is the cache tiers, then getOAID (itself
     * cached), then this callback. A valid OAID is hashed through generateFromUUID; failing that,
     * a valid Android ID; failing that, a random UUID. The chosen value goes into both stores, so
     * even a random fallback stays fixed on later calls until the key is cleared.
     */
    fun getUniqueIdByOAID(ctx: Context, granted: Boolean, listener: OnResultListener? = null): String{
        return actionOrRAMOrSPExist(ctx, UNIQUE_ID_BY_OAID_KEY, granted, listener){
            Logger.i(TAG, "try to use oaid as $UNIQUE_ID_BY_OAID_KEY")
            getOAID(ctx, granted, object:OnResultListener{
                override fun onResult(str: String) {
                    if(valid(str)){
                        Logger.i(TAG, "oaid valid,use it as $UNIQUE_ID_BY_OAID_KEY")
                        val uuid = generateFromUUID(str)
                        updateValue(ctx, UNIQUE_ID_BY_OAID_KEY, uuid)
                        listener?.onResult(uuid)
                    }else {
                        Logger.i(TAG, "try to use android id as $UNIQUE_ID_BY_OAID_KEY")
                        // getAndroidId returns synchronously, so its value can be checked right
                        // here inside the callback.
                        val android_id = getAndroidId(ctx, granted)
                        if(valid(android_id)){
                            Logger.i(TAG, "android id valid，use it as $UNIQUE_ID_BY_OAID_KEY")
                            val uuid = generateFromUUID(android_id)
                            updateValue(ctx, UNIQUE_ID_BY_OAID_KEY, uuid)
                            listener?.onResult(uuid)
                        }else{
                            Logger.i(TAG, "final use random uuid as $UNIQUE_ID_BY_OAID_KEY")
                            val uuid = generateFromUUID()
                            updateValue(ctx, UNIQUE_ID_BY_OAID_KEY, uuid)
                            listener?.onResult(uuid)
                        }
                    }
                }
            })
        }
    }

    /**
     * Mirror of getUniqueIdByOAID driven by the GAID. The two derived IDs are cached under
     * separate keys and can differ for the same device.
     */
    fun getUniqueIdByGAID(ctx: Context, granted: Boolean, listener: OnResultListener? = null): String{
        return actionOrRAMOrSPExist(ctx, UNIQUE_ID_BY_GAID_KEY, granted, listener){
            Logger.i(TAG, "try to use gaid as $UNIQUE_ID_BY_GAID_KEY")
            getGAID(ctx, granted, object:OnResultListener{
                override fun onResult(str: String) {
                    if(valid(str)){
                        Logger.i(TAG, "gaid valid,use it as $UNIQUE_ID_BY_GAID_KEY")
                        val uuid = generateFromUUID(str)
                        updateValue(ctx, UNIQUE_ID_BY_GAID_KEY, uuid)
                        listener?.onResult(uuid)
                    }else {
                        Logger.i(TAG, "try to use android id as $UNIQUE_ID_BY_GAID_KEY")
                        val android_id = getAndroidId(ctx, granted)
                        if(valid(android_id)){
                            Logger.i(TAG, "android id valid，use it as $UNIQUE_ID_BY_GAID_KEY")
                            val uuid = generateFromUUID(android_id)
                            updateValue(ctx, UNIQUE_ID_BY_GAID_KEY, uuid)
                            listener?.onResult(uuid)
                        }else{
                            Logger.i(TAG, "final use random uuid as $UNIQUE_ID_BY_GAID_KEY")
                            val uuid = generateFromUUID()
                            updateValue(ctx, UNIQUE_ID_BY_GAID_KEY, uuid)
                            listener?.onResult(uuid)
                        }
                    }
                }
            })
        }
    }

}
