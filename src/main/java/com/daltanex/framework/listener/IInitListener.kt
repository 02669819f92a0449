/*
 * Receives an initialisation outcome: success with no data, or failure with a message.
 */
package com.daltanex.framework.listener

interface IInitListener {

    fun onSuccess()

    fun onFailed(msg: String)
}
