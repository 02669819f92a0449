/*
 * Receives a payment outcome; every callback carries cpOrderId and cpExtras, and only success adds
 * sdkOrderId.
 */
package com.daltanex.framework.listener

interface IPayListener {

    fun onSuccess(cpOrderId: String, cpExtras: String, sdkOrderId: String)

    fun onCancel(cpOrderId: String, cpExtras: String)

    fun onFailed(cpOrderId: String, cpExtras: String, msg: String)
}
