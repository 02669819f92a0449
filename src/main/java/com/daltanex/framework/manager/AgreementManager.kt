/*
 * Keeps agreement data in one preferences store: the raw agreement JSON, a version number and a
 * granted flag, each under its own key. The save and set methods write those keys. loadAgreements
 * reads the stored JSON text back, turns each entry of its "list" array into an AgreementInfo, and
 * returns the entries sorted by type. The getters fall back to 0 or false when nothing has been
 * saved.
 */
package com.daltanex.framework.manager

import android.content.Context
import com.daltanex.framework.bean.AgreementInfo
import com.daltanex.framework.utils.SPUtils
import org.json.JSONObject

object AgreementManager {
    private const val PREFS_NAME = "iqif_agreements"
    private const val KEY_GRANTED = "agreements_granted"
    private const val KEY_VERSION = "agreements_version"
    private const val KEY_CONTENT = "agreements_content"

    fun loadAgreements(ctx: Context): List<AgreementInfo> {
        val agreements = mutableListOf<AgreementInfo>()
        val json = loadAgreementJson(ctx)
        if (json != null) {
            // A missing "list", or an entry without "name" or "url", throws and ends parsing here;
            // entries already added are kept and the rest are dropped.
            try {
                val list = json.getJSONArray("list")
                for (i in 0 until list.length()) {
                    val item = list.getJSONObject(i)
                    val agreement = AgreementInfo()
                    agreement.title = item.getString("name")
                    agreement.url = item.getString("url")
                    // optInt gives 0 when "type" is absent, so such entries sort together with
                    // type 0.
                    agreement.type = item.optInt("type")
                    agreements.add(agreement)
                }
            } catch (e: Exception) {
            }
        }
        // With no stored JSON or a parse failure at the first entry, this returns an empty list.
        return agreements.sortedWith(AgreementComparator())
    }

    fun loadAgreementJson(ctx: Context): JSONObject? {
        var json: JSONObject? = null
        val content = SPUtils.getInstance(ctx, PREFS_NAME).getString(KEY_CONTENT, "")
        try {
            // An empty or malformed stored string makes the constructor throw, so null is
            // returned.
            json = JSONObject(content)
        } catch (e: Exception) {
        }
        return json
    }

    fun getAgreementVersion(ctx: Context): Int {
        return SPUtils.getInstance(ctx, PREFS_NAME).getInt(KEY_VERSION, 0)
    }

    fun isAgreementGranted(ctx: Context): Boolean {
        return SPUtils.getInstance(ctx, PREFS_NAME).getBoolean(KEY_GRANTED, false)
    }

    fun setAgreementVersion(ctx: Context, version: Int) {
        SPUtils.getInstance(ctx, PREFS_NAME).put(KEY_VERSION, version)
    }

    fun saveAgreementJson(ctx: Context, json: JSONObject) {
        SPUtils.getInstance(ctx, PREFS_NAME).put(KEY_CONTENT, json.toString())
    }

    fun setAgreementGranted(ctx: Context) {
        SPUtils.getInstance(ctx, PREFS_NAME).put(KEY_GRANTED, true)
    }
}
