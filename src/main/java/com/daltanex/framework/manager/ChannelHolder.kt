/*
 * Builds the channel implementation's class name from the configured alias and keeps the loaded
 * instance in channel, which stays null until loadChannel runs.
 */
package com.daltanex.framework.manager

import com.daltanex.framework.constant.SdkConstants
import com.daltanex.framework.lifecycle.IChannel
import com.daltanex.framework.utils.Instance
import com.daltanex.framework.utils.Logger

object ChannelHolder {
    var channel: IChannel? = null

    private const val TAG = "iqif.cnl.gr"

    fun loadChannel() {
        // SDKManager.getChannelAlias() must already be set. For example, alias x loads
        // com.daltanex.channel.x.SDK.
        val channelName = "${SdkConstants.CHANNEL_PACKAGE}.${SDKManager.getChannelAlias()}.SDK"
        Logger.i(TAG, channelName)
        // The cast throws if the result is null or not an IChannel.
        channel = Instance.get<IChannel>(channelName) as IChannel
    }
}
