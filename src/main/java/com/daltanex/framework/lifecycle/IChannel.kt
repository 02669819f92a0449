package com.daltanex.framework.lifecycle

import android.app.Activity
import com.daltanex.framework.bean.OrderInfo
import com.daltanex.framework.bean.RoleInfo
import org.json.JSONObject

/**
 * 渠道 SDK 接口
 */
interface IChannel {

    /**
     * 初始化
     */
    fun init(activity: Activity)

    /**
     * 是否需要退出弹窗
     */
    fun isSupportExitDialog(): Boolean

    /**
     * 退出
     */
    fun exit(activity: Activity)

    /**
     * 登录
     */
    fun login(activity: Activity)

    /**
     * 支付
     */
    fun pay(activity: Activity, orderInfo: OrderInfo, roleInfo: RoleInfo)

    /**
     * 登出
     */
    fun logout(activity: Activity)

    /**
     * 角色上报
     */
    fun reportRoleInfo(activity: Activity, type: Int, roleInfo: RoleInfo)

    /**
     * 是否支持切换账号
     */
    fun isSupportSwitchAccount(): Boolean

    /**
     * 切换账号
     */
    fun switchAccount(activity: Activity)

    /**
     * 渠道内部扩展方法
     *
     * @param activity 上下文
     * @param type     渠道内部扩展方法的标识
     * @param params   参数
     */
    fun extraFunc(activity: Activity, type: Int, params: JSONObject)

    /**
     * 渠道 SDK 版本
     */
    fun getChannelSDKVersion(): String

    /**
     * 获取渠道支付参数
     */
    fun getChannelPayParams(): String
}
