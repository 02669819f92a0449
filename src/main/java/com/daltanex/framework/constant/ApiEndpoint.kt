/*
 * Joins a mutable server base address with fixed relative request paths into full URLs. The paths
 * start with "/", so the base should not end with one. updateBaseUrl affects only URLs built after
 * it runs.
 */
package com.daltanex.framework.constant

object ApiEndpoint {


    @JvmField
    var baseUrl = "http://api.sdk.example:8000"

    const val PATH_REFRESH_KEY = "/usdk/refreshKey"

    const val PATH_INIT = "/client/init"
    const val PATH_CHECK_USER = "/client/checkUser"
    const val PATH_CREATE_ORDER = "/client/createOrder"
    const val PATH_QUERY_ORDER = "/client/queryOrder"
    const val PATH_CHECK_ORDER = "/client/checkOrder"

    fun buildUrl(apiName: String): String{
        return "$baseUrl$apiName"
    }

    fun updateBaseUrl(url: String) {
        baseUrl = url
    }
}
