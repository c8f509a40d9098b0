package state

import android.graphics.Bitmap
import locale.CustomLocale

/** One way of using the camera screen; mode 0 is photo translation. */
interface CameraState {
    val mode: Int
    fun reset()
    fun translate(bitmap: Bitmap, sourceLanguage: String, targetLanguage: String, rotation: Int)
    fun setActive(value: Boolean)
    fun updateLocales(sourceLocale: CustomLocale, targetLocale: CustomLocale)
    fun updateLanguages(sourceLanguage: String? = null, targetLanguage: String? = null)
}
