/*
 * Converts dp to pixels by the system density; 8 dp at 2.0 is 16 px.
 */
package util.dimen

import android.content.res.Resources

object Dimens {
    fun dpToPx(dp: Float): Float = dp * Resources.getSystem().displayMetrics.density
}
