/*
 * Receives a login outcome: UserInfo on success, nothing on cancel, message on failure.
 */
package com.daltanex.framework.listener

import com.daltanex.framework.bean.UserInfo

interface ILoginListener {

    fun onSuccess(userInfo: UserInfo)

    fun onCancel()

    fun onFailed(msg: String)
}
