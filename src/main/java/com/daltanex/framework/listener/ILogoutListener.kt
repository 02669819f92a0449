/*
 * Receives a logout outcome: success, cancellation, or failure with a message string.
 */
package com.daltanex.framework.listener

interface ILogoutListener {

    fun onSuccess()

    fun onCancel()

    fun onFailed(msg: String)
}
