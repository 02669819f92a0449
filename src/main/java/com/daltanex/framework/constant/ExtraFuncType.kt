package com.daltanex.framework.constant

object ExtraFuncType{
    const val BBS = 1           //论坛
    const val OPEN_URL = 3       //开启URL
    const val FEEDBACK_CENTER = 5      //反馈中心
    const val USER_CENTER = 10      //用户中心
    const val ACCOUNT_DELETE = 11     //注销帐号
}
