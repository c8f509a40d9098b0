/*
 * Stand-in for the error-reporting service, which can't be had here: each report is written to
 * the log under the tag "ErrorReporter", with the screen state and the cause.
 */
package utils

import android.content.Context
import android.util.Log

object ErrorReporter {
    fun report(context: Context, name: String, status: Int, throwable: Throwable?) {
        Log.w("ErrorReporter", "${context.packageName} $name status=$status", throwable)
    }
}
