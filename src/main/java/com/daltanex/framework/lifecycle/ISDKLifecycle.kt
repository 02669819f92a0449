package com.daltanex.framework.lifecycle

import android.app.Activity
import com.daltanex.framework.bean.OrderInfo
import com.daltanex.framework.bean.RoleInfo
import com.daltanex.framework.bean.UserInfo

/**
 * Hooks around each SDK flow, in the numbered order: splash, protocol consent, then a before-hook
 * followed by one success, failure or cancel outcome. Init has no cancel hook. Pay hooks receive
 * userInfo and orderInfo, and their outcomes also carry cpOrderId and cpExtras, with sdkOrderId
 * only on success and msg only on failure. Login and switch-account success pass a UserInfo, while
 * exit and logout success pass nothing.
 */
interface ISDKLifecycle {

    // 1. Create 默认走 splash 流程
    fun onSplashCreate(activity: Activity)

    // 2. Stop 默认走 splash 流程
    fun onSplashStop(activity: Activity)

    // 3. 同意协议
    fun onAgreeProtocol(activity: Activity)

    // 4. onInit 之前
    fun onBeforeInit(activity: Activity)

    // 5. Channel.Init 之前
    fun onBeforeChannelInit(activity: Activity)

    // 6. Init 成功
    fun onAfterInitSuccess(activity: Activity)

    // 7. Init 失败
    fun onAfterInitFailed(activity: Activity, msg: String)

    // 8. Exit 之前
    fun onBeforeExit(activity: Activity)

    // 9. Exit 成功
    fun onAfterExitSuccess(activity: Activity)

    // 10. Exit 失败
    fun onAfterExitFailed(activity: Activity, msg: String)

    // 11. Exit 取消
    fun onAfterExitCancel(activity: Activity)

    // 12. Login 之前
    fun onBeforeLogin(activity: Activity)

    // 13. Login 成功
    fun onAfterLoginSuccess(activity: Activity, userInfo: UserInfo)

    // 14. Login 失败
    fun onAfterLoginFailed(activity: Activity, msg: String)

    // 15. Login 取消
    fun onAfterLoginCancel(activity: Activity)

    // 16. Pay 之前
    fun onBeforePay(activity: Activity, userInfo: UserInfo, orderInfo: OrderInfo, roleInfo: RoleInfo)

    // 17. Channel.Pay 之前
    fun onBeforeChannelPay(activity: Activity, userInfo: UserInfo, orderInfo: OrderInfo, roleInfo: RoleInfo)

    // 18. 支付成功
    fun onAfterPaySuccess(activity: Activity, userInfo: UserInfo, orderInfo: OrderInfo, cpOrderId: String, cpExtras: String, sdkOrderId: String)

    // 19. 支付失败
    fun onAfterPayFailed(activity: Activity, userInfo: UserInfo, orderInfo: OrderInfo, cpOrderId: String, cpExtras: String, msg: String)

    // 20. 支付取消
    fun onAfterPayCancel(activity: Activity, userInfo: UserInfo, orderInfo: OrderInfo, cpOrderId: String, cpExtras: String)

    // 21. Logout 之前
    fun onBeforeLogout(activity: Activity)

    // 22. 登出成功
    fun onAfterLogoutSuccess(activity: Activity)

    // 23. 登出失败
    fun onAfterLogoutFailed(activity: Activity, msg: String)

    // 24. 登出 取消
    fun onAfterLogoutCancel(activity: Activity)

    // 25. 切换账号 之前
    fun onBeforeSwitchAccount(activity: Activity)

    // 26. 切换账号 成功
    fun onAfterSwitchAccountSuccess(activity: Activity, userInfo: UserInfo)

    // 27. 切换账号 取消
    fun onAfterSwitchAccountCancel(activity: Activity)

    // 28. 切换账号 失败
    fun onAfterSwitchAccountFailed(activity: Activity, msg: String)

    // 29. 角色上报
    fun onReportRoleInfo(activity: Activity, userInfo: UserInfo, type: Int, roleInfo: RoleInfo)
}
