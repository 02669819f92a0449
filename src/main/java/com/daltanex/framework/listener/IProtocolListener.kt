/*
 * Has a single callback, onAgree, which takes no arguments and returns nothing.
 */
package com.daltanex.framework.listener

interface IProtocolListener {

    fun onAgree()
}
