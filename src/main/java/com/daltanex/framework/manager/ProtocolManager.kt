/*
 * Passes the user's protocol agreement to the caller's IProtocolListener on the main thread after
 * logging it. Agreement is the only event relayed, and no lifecycle hook runs.
 */
package com.daltanex.framework.manager

import com.daltanex.framework.listener.IProtocolListener
import com.daltanex.framework.utils.Logger
import com.daltanex.framework.utils.Utils

class ProtocolManager(listener: IProtocolListener) : IProtocolListener {
    private val protocolListener: IProtocolListener

    init {
        protocolListener = listener
    }

    override fun onAgree() {
        Logger.i(TAG, "onAgree")
        Utils.runOnMainThread { protocolListener.onAgree() }
    }

    companion object {
        const val TAG = "iqif.ptl.mgr"
    }
}
