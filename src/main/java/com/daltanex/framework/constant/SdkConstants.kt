/*
 * Groups the SDK's fixed names: the version, relative config file paths, keys for reading config
 * values, package and directory names, and the identity of the sample channel, which
 * isSampleChannel checks against ConfigManager.
 */
package com.daltanex.framework.constant

import com.daltanex.framework.manager.ConfigManager

object SdkConstants {

    // SDK version
    const val VERSION = "1.2.8"

    // Config file paths
    const val SERVER_URL_FILE = "daltanex/iqi_server_url.txt"
    const val CONFIG_FILE = "daltanex/iqi_sdk_config.xml"

    // Config keys
    const val KEY_APP_ID = "_app_id_"
    const val KEY_APP_KEY = "_app_key_"
    const val KEY_CHANNEL_ID = "_channel_id_"
    const val KEY_CHANNEL_NAME = "_channel_name_"
    const val KEY_CHANNEL_ALIAS = "_channel_alias_"
    const val KEY_IMG_ID = "_img_Id_"
    const val KEY_CPS_ID = "_cps_Id_"
    const val KEY_SERVER_URL = "_server_url_"
    const val KEY_DEBUG_MODE = "_debug_mode_"
    const val KEY_SKIP_SPLASH = "_skip_splash_"

    // Channel package naming
    const val CHANNEL_PACKAGE = "com.daltanex.channel"
    const val PLUGIN_PACKAGE = "com.daltanex.plugin"
    const val PLUGIN_DIR = "daltanex/plugin"

    // Sample channel
    const val CHANNEL_ID_SAMPLE = 6
    const val CHANNEL_ALIAS_SAMPLE = "sample"

    // Splash screen naming
    const val SPLASH_PREFIX = "iqi_splash_"

    /**
     * Read afresh from ConfigManager on every access. It is true only when the channel id is 6 and
     * the alias is "sample", so a matching id with another alias gives false.
     */
    val isSampleChannel: Boolean
        get() {
            return ConfigManager.getInt(KEY_CHANNEL_ID) == CHANNEL_ID_SAMPLE && ConfigManager.getString(KEY_CHANNEL_ALIAS) == CHANNEL_ALIAS_SAMPLE
        }
}
