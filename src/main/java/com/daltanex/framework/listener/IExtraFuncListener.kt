/*
 * Each callback carries the integer type, so one listener can tell calls apart.
 */
package com.daltanex.framework.listener

interface IExtraFuncListener {

    fun onSuccess(type: Int, json: String)

    fun onFailed(type: Int, msg: String)
}
