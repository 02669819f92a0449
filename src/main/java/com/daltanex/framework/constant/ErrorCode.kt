/*
 * Maps each error case to a numeric code, a string resource name and fallback text, and turns them
 * into a user-facing message through ResUtils. The fallback text is used when the resource name is
 * empty or the lookup throws.
 */
package com.daltanex.framework.constant

import android.content.Context
import com.daltanex.framework.utils.ResUtils

enum class ErrorCode(val code: Int, val resKey: String, val defaultMessage: String) {

    WRONG_FORMAT(
        -2,
        "iqif_text_wrong_format",
        "数据异常，请稍后重试。"
    ),

    AES_KEY_INVALID(
        1001,
        "",
        ""
    ),
    TOKEN_INVALID(
        2020,
        "iqic_text_token_invalid",
        "登录凭据无效，请重新登录。"
    ),
    TOKEN_EXPIRED(
        2021,
        "iqic_text_token_expire",
        "登录凭据过期，请重新登录。"
    ),

    USER_NOT_LOGIN(
        10,
        "iqif_text_user_not_login",
        "用户未登录，请登录后重试。"
    ),

    SDK_INIT_ERROR(
        11,
        "iqif_text_sdk_init_error",
        "渠道SDK初始化异常，请联系技术人员。"
    ),
    PAY_NOT_QUERY_RESULT(
        12,
        "iqif_text_sdk_pay_not_query_result",
        "暂时无法查询到支付结果。"
    ),

    LOGIN_TOO_OFTEN(
        21,
        "",
        "点击登录按钮太频繁，请稍后再试。"
    ),
    SWITCH_ACCOUNT_TOO_OFTEN(
        22,
        "",
        "点击切换账号按钮太频繁，请稍后再试。"
    ),
    PAY_TOO_OFTEN(
        23,
        "",
        "点击支付按钮太频繁，请稍后再试。"
    );

    // Localized message, falling back to the default text
    fun getMessage(ctx: Context): String {
        return try {
            // An empty resKey skips the resource lookup entirely, so entries without a key always
            // return defaultMessage.
            if (resKey.isNotEmpty()) ResUtils.getString(ctx, resKey) else defaultMessage
        } catch (e: Exception) {
            defaultMessage
        }
    }

    fun getFormattedMessage(ctx: Context): String {
        val msg = if (resKey.isNotEmpty()) {
            try {
                ResUtils.getString(ctx, resKey)
            } catch (e: Exception) {
                defaultMessage
            }
        } else {
            defaultMessage
        }
        // Picks the message the same way as getMessage and prefixes it with the code; for example,
        // PAY_TOO_OFTEN yields "code:23 msg:" followed by its default text, because its resKey is
        // empty.
        return "code:$code msg:$msg"
    }
}
