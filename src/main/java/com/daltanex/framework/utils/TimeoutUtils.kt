/*
 * A one-shot timer whose outcome is settled by a compare-and-set on its state. The scheduled task
 * and cancel both try to move the state out of WAITING, and only the winner acts, so the callback
 * and a successful cancel never both happen.
 */
package com.daltanex.framework.utils

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * description: 超时工具类。await 在 ms 毫秒后执行一次回调，除非先被 cancel；
 * 用独立的定时线程计时，不依赖调用线程的 Looper。
 */
class TimeoutUtils {
    private val state = AtomicInteger(WAITING)
    private var future: ScheduledFuture<*>? = null

    fun await(ms: Long, onTimeout: () -> Unit) {
        future = scheduler.schedule({
            // This loses to an earlier cancel, so a cancel that comes after scheduling but before
            // this task runs keeps onTimeout from firing.
            if (state.compareAndSet(WAITING, TIMED_OUT)) {
                onTimeout()
            }
        }, ms, TimeUnit.MILLISECONDS)
    }

    /**
     * Returns true only when this call stopped the timer before the callback ran.
     */
    fun cancel(): Boolean {
        val cancelled = state.compareAndSet(WAITING, CANCELLED)
        if (cancelled) {
            // With false, a task that is already running is not interrupted.
            future?.cancel(false)
        }
        return cancelled
    }

    /**
     * For example, await(3000) followed by cancel at 1000 ms returns true and nothing fires, while
     * a cancel at 3500 ms returns false and this is true.
     */
    fun isTimeout(): Boolean = state.get() == TIMED_OUT

    companion object {
        private const val WAITING = 0
        private const val TIMED_OUT = 1
        private const val CANCELLED = 2

        /**
         * One daemon thread is shared by every instance, so callbacks run one after another, off
         * the caller's thread, and never keep the JVM alive.
         */
        private val scheduler = Executors.newSingleThreadScheduledExecutor { runnable ->
            Thread(runnable, "iqif-timeout").apply { isDaemon = true }
        }
    }
}
