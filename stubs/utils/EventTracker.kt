/*
 * Stand-in for the analytics service, which can't be had here: every event is written to the log
 * under the tag "EventTracker", with its parameters.
 */
package utils

import android.content.Context
import android.util.Log

object EventTracker {
    fun logEvent(context: Context, name: String, params: Map<String, String> = emptyMap()) {
        Log.i("EventTracker", "${context.packageName} $name $params")
    }
}
