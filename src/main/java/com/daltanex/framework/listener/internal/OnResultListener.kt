package com.daltanex.framework.listener.internal

interface OnResultListener {
    /**
     * Called with the full URL as a single string.
     */
    fun onResult(strFullUrl: String)
}
