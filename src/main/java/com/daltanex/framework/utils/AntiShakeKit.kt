/*
 * Rate-limits the login, switch-account and pay actions. Each action's last accepted call time
 * sits in one shared map keyed by the action string, and a new call is accepted only after that
 * action's interval has passed.
 */
package com.daltanex.framework.utils

/**
 * description: 防抖工具类
 *
 */
object AntiShakeKit {
    private const val DEFAULT_INTERVAL = 2000L
    private const val LOGIN_ACTION = "login"
    private const val SWITCH_ACCOUNT_ACTION = "switchAccount"
    private const val PAY_ACTION = "pay"
    private val lastExecutedTimes = HashMap<String, Long>()

    /**
     * 检测是否可以执行指定的操作
     */
    fun isCanExecute(action: Action): Boolean {
        val lastExecutedTime = lastExecutedTimes[action.action] ?: 0L
        val current = System.currentTimeMillis()
        // A rejected call does not update the stored time. With 2000 ms and an accepted call at
        // 10000, a call at 11500 fails and one at 12000 passes. The first call compares against 0
        // and passes.
        if (current - lastExecutedTime < action.interval) return false
        lastExecutedTimes[action.action] = current
        return true
    }

    enum class Action(
        val action: String,
        val interval: Long
    ) {
        Login(LOGIN_ACTION, DEFAULT_INTERVAL),
        SwitchAccount(SWITCH_ACCOUNT_ACTION, DEFAULT_INTERVAL),
        Pay(PAY_ACTION, DEFAULT_INTERVAL),
    }
}
