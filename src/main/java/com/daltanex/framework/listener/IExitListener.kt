/*
 * Receives an exit outcome: success, cancellation, or failure carrying a message.
 */
package com.daltanex.framework.listener

interface IExitListener {

    fun onSuccess()

    fun onCancel()

    fun onFailed(msg: String)
}
