package com.daltanex.framework.listener.internal

interface OnResultListener {
    /**
     * Called with the looked-up value, such as an OAID or a unique id; "" when there is none.
     */
    fun onResult(result: String)
}
