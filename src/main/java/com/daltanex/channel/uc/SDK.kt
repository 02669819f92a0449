/*
 * Adapts the UC game SDK to the framework's IChannel contract: each request method builds
 * SDKParams and calls UCGameSdk.defaultSdk(), and results come back later through the annotated
 * handlers of one receiver object, which forward them to ChannelUtils. Exceptions thrown
 * synchronously are caught and reported through ChannelUtils instead. Payment results depend on
 * state shared between pay and the receiver: pay stores the order, the order-created handler sets
 * mPaying, and the pay-exit handler reports success or cancel from that flag. The receiver only
 * gets events after ActivityLifecycle.onCreate registers it via getReceiver.
 */
package com.daltanex.channel.uc

import android.app.Activity
import android.util.Log

import cn.gundam.sdk.shell.even.SDKEventReceiver
import cn.gundam.sdk.shell.even.Subscribe
import cn.gundam.sdk.shell.open.ParamInfo
import cn.gundam.sdk.shell.open.UCOrientation
import cn.gundam.sdk.shell.param.SDKParams
import cn.uc.gamesdk.UCGameSdk

import com.daltanex.channel.uc.utils.ChannelUtils
import com.daltanex.framework.USDK
import com.daltanex.framework.bean.OrderInfo
import com.daltanex.framework.bean.RoleInfo
import com.daltanex.framework.lifecycle.IChannel
import com.daltanex.framework.manager.SDKManager

import org.json.JSONObject

object SDK : IChannel {
    const val TAG = "iqi.cnl.uc"
    //当前是否正在支付，支付退出事件中用于区分支付成功与取消
    private var mPaying:Boolean = false
    /**
     * Order from the latest pay call, kept so the pay-exit handler can report against it; it is
     * set before the try block, so it stays set even when the pay request throws.
     */
    private var mOrderInfo:OrderInfo? = null

    /**
     * Held in a val so the register and unregister calls in ActivityLifecycle both receive this
     * same instance.
     */
    private val receiver = object : SDKEventReceiver() {

        //初始化响应事件
        @Subscribe(event = 1)
        fun onInitSuccess() {
            ChannelUtils.initSuccess()
        }

        //初始化响应事件
        @Subscribe(event = 2)
        fun onInitFailed(msg: String) {
            ChannelUtils.initFailed(msg);
        }

        //登录响应事件
        @Subscribe(event = 4)
        fun onLoginSuccess(sid: String) {
            // If no current activity is available, the login result is dropped and nothing reaches
            // ChannelUtils.
            SDKManager.getActivity()?.let {
                ChannelUtils.loginSuccess(it,"",sid);
            }

        }

        //登录响应事件
        @Subscribe(event = 5)
        fun onLoginFailed(msg: String) {
            ChannelUtils.loginFailed(msg);
        }

        // 创建支付订单成功事件
        @Subscribe(event = 7)
        fun onCreateOrderSucc() {
            mPaying = true
        }

        //支付退出响应事件
        @Subscribe(event = 8)
        fun onPayUserExit() {
            // Example: the event 7 handler ran before exit, so paySuccess is sent; exit without it
            // sends payCancel. With no stored order nothing is reported, but the flag is still
            // cleared below.
            mOrderInfo?.run {
                if(mPaying){
                    // 订单已创建，默认为支付成功
                    ChannelUtils.paySuccess(this)
                }else{
                    // 订单未创建，视为取消支付
                    ChannelUtils.payCancel(this)
                }
            }
            // Reset so the next payment counts as not created until a new order-created event
            // arrives.
            mPaying = false
        }

        //登出响应事件
        @Subscribe(event = 13)
        fun onLogoutSuccess() {
            ChannelUtils.logoutSuccess()
        }
        //登出响应事件
        @Subscribe(event = 14)
        fun onLogoutFailed() {
            ChannelUtils.logoutFailed("登出账号失败");
        }


        //退出响应事件
        @Subscribe(event = 15)
        fun onExitSuccess() {
            ChannelUtils.exitSuccess()
        }

        @Subscribe(event = 16)
        /**
         * 退出响应事件
         */
        fun onExitCancel() {
            ChannelUtils.exitCancel()
        }


        //切换账号响应事件
        @Subscribe(event = 23)
        fun onSwitchAccountRequest(sid: String) {
            // 切换账号按登出处理
            ChannelUtils.logoutSuccess()
        }

    }

    override fun init(activity: Activity) {
        try {
            val sdk = UCGameSdk.defaultSdk()
            val sdkParams = SDKParams();// 用于存放参数
            val gameParams = ParamInfo();
            //gameId通过USDK拿取
            gameParams.setGameId(USDK.getInstance().getCustomParams("channel_game_id").toInt());
            gameParams.setOrientation(UCOrientation.LANDSCAPE);
            // Landscape is the default; only game_orientation equal to "portrait" ignoring case
            // switches it, so "Portrait" selects PORTRAIT and any other value keeps LANDSCAPE.
            if("portrait".equals(USDK.getInstance().getCustomParams("game_orientation"),true)){
                gameParams.setOrientation(UCOrientation.PORTRAIT);
            }
            sdkParams.put("gameParams", gameParams);
            //表示游戏已自行申请权限
            sdkParams.put("game_had_request_permission", true);
            // 调用初始化方法
            sdk.initSdk(activity, sdkParams);
        }catch (e:Exception){
            ChannelUtils.initFailed("初始化异常:"+e.message);
            e.printStackTrace()
        }
    }

    override fun login(activity: Activity) {
        try {
            UCGameSdk.defaultSdk().login(activity,null);
        }catch (e:Exception){
            ChannelUtils.loginFailed("登录异常:"+e.message);
            e.printStackTrace()
        }
    }

    override fun logout(activity: Activity) {
        try {
            UCGameSdk.defaultSdk().logout(activity,null);
        }catch (e:Exception){
            // A logout request that throws is still reported as logout success.
            ChannelUtils.logoutSuccess();
            e.printStackTrace()
        }
    }

    override fun switchAccount(activity: Activity) {
        // Always reports failure, consistent with isSupportSwitchAccount returning false.
        ChannelUtils.switchAccountFailed("该渠道不支持切换账号功能。");
    }

    override fun reportRoleInfo(activity: Activity,type:Int, roleInfo: RoleInfo) {
        Log.d(TAG,"submitRoleInfo type:"+type);
        try {
            val sdkParams = SDKParams()
            sdkParams.put("roleId", roleInfo.roleId) // 角色ID
            sdkParams.put("roleName", roleInfo.roleName) // 角色名
            // A non-numeric level such as "12a" is sent as 0 instead of throwing.
            sdkParams.put("roleLevel", roleInfo.roleLevel.toIntOrNull() ?: 0)// 角色等级
            sdkParams.put("roleCTime", roleInfo.roleCreateTime / 1000) // 角色创建时间(秒）
            sdkParams.put("zoneId", roleInfo.serverId)// 游戏服务器ID
            sdkParams.put("zoneName", roleInfo.serverName)// 游戏服务器名称
            // 调用接口
            UCGameSdk.defaultSdk().submitRoleData(activity, sdkParams)
        }catch (e:Exception){
            e.printStackTrace();
        }
    }

    override fun pay(activity: Activity, orderInfo: OrderInfo,roleInfo: RoleInfo) {
        mOrderInfo = orderInfo
        try {
            // serverMsg must be JSON holding string fields amount and sign; a parse error or a
            // missing key throws and ends in payFailed.
            val orderData = JSONObject(orderInfo.serverMsg)
            val sdk = UCGameSdk.defaultSdk()
            val sdkParams = SDKParams();// 用于存放参数
            sdkParams.put("callbackInfo", orderInfo.sdkExtras)
            sdkParams.put("amount", orderData.getString("amount"))
            sdkParams.put("notifyUrl", orderInfo.notifyUrl);
            // The SDK gets sdkOrderId as its cpOrderId, while the failure callback below reports
            // orderInfo.cpOrderId.
            sdkParams.put("cpOrderId", orderInfo.sdkOrderId)
            sdkParams.put("accountId", USDK.getInstance().getUserInfo().channelUid)
            //签名类型
            sdkParams.put("signType", "MD5");
            //签名内容，取自服务端下发的订单数据
            sdkParams.put("sign", orderData.getString("sign"));
            // 调用支付接口
            sdk.pay(activity, sdkParams);
        }catch (e:Exception){
            ChannelUtils.payFailed(orderInfo.cpOrderId,orderInfo.cpExtras,"支付异常:"+e.message);
            e.printStackTrace()
        }
    }

    override fun isSupportSwitchAccount(): Boolean {
        return false;
    }

    override fun isSupportExitDialog(): Boolean {
        return true;
    }

    override fun exit(activity: Activity) {
        Log.d(TAG,"exit");
        try {
            UCGameSdk.defaultSdk().exit(activity, null);
        }catch ( ex: Exception){
            // An exit request that throws is reported as exit success.
            ChannelUtils.exitSuccess();
            ex.printStackTrace()
        }
    }

    override fun extraFunc(activity: Activity, type: Int, params: JSONObject) {
        try {
            // Every extra function is rejected; the catch only runs if ChannelUtils itself throws.
            ChannelUtils.extraFuncFailed(type,"该渠道不支持该扩展方法");
        }catch ( ex: Exception){
            ChannelUtils.extraFuncFailed(type,"扩展功能异常:"+ex.message);
            ex.printStackTrace()
        }
    }

    override fun getChannelPayParams(): String {
        return "";
    }

    override fun getChannelSDKVersion(): String {
        return "9.7.8.0";
    }

    /**
     * Used by ActivityLifecycle to register and unregister the event receiver.
     */
    public fun getReceiver():SDKEventReceiver{
        return receiver;
    }
}
