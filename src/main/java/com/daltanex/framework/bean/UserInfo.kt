/*
 * Pairs the SDK-side account (uid, token, name, first-login flag, extras and server message) with
 * the credentials that the channel reported. ChannelUtils builds one with only the channel fields
 * filled. clear() resets the strings, and isLogin() judges login from the SDK fields alone.
 */
package com.daltanex.framework.bean

/**用户信息
 */
class UserInfo {

    /**SDK用户id
     */
    var uid: String = ""

    /**SDK用户token
     */
    var token: String = ""

    /**SDK用户名
     */
    var username: String = ""

    /**是否首次登录游戏
     */
    var firstLogin: Boolean = false

    /**扩展参数
     */
    var sdkExtras: String = ""

    /**服务器返回信息
     */
    var serverMsg: String = ""

    /**渠道id(渠道)
     */
    var channelId: Int = 0

    /**渠道用户id(渠道)
     */
    var channelUid: String = ""

    /**渠道用户token(渠道)
     */
    var channelToken: String = ""

    /**渠道用户name(渠道)
     */
    var channelUserName: String = ""

    /**渠道用户extras(渠道)
     */
    var channelExtras: String = ""

    /**清空缓存
     */
    fun clear() {
        // firstLogin and channelId are not reset, so they keep their values after clear().
        uid = ""
        token = ""
        username = ""
        sdkExtras = ""
        serverMsg = ""
        channelUid = ""
        channelToken = ""
        channelUserName = ""
        channelExtras = ""
    }

    /**是否登录
     */
    fun isLogin(): Boolean {
        // Both the SDK uid and the token must be non-empty. Channel fields are ignored, so an
        // object that holds only channel credentials reports false.
        return uid.isNotEmpty() && token.isNotEmpty()
    }

    override fun toString(): String {
        // The output includes token and channelToken in full.
        return "UserInfo(uid='$uid', token='$token', username='$username', firstLogin=$firstLogin, sdkExtras='$sdkExtras', serverMsg='$serverMsg', channelId=$channelId, channelUid='$channelUid', channelToken='$channelToken', channelUserName='$channelUserName', channelExtras='$channelExtras')"
    }

}
