package utils

import android.os.SystemClock
import android.view.View
import java.util.WeakHashMap

object ClickGuard {
    private const val INTERVAL_MS = 500L
    private val lastClicks = WeakHashMap<View, Long>()

    /** True for a click on the same view within 500 ms of its last accepted click. */
    fun isFastClick(v: View): Boolean {
        val now = SystemClock.elapsedRealtime()
        val last = lastClicks[v]
        if (last != null && now - last < INTERVAL_MS) {
            return true
        }
        lastClicks[v] = now
        return false
    }
}
