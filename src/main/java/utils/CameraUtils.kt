package utils

import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import androidx.core.os.LocaleListCompat
import java.util.Locale
import locale.CustomLocale

object CameraUtils {
    /** The language codes (and dialect codes, when given) as list items named in the device language. */
    fun languageList(codes: List<String>, dialects: List<String>? = null): List<CustomLocale> =
            (codes + dialects.orEmpty()).map {
                CustomLocale(code = it, displayName = Locale.forLanguageTag(it).displayName)
            }

    fun localeList(codes: List<String>, dialects: List<String>? = null): LocaleListCompat =
            LocaleListCompat.forLanguageTags((codes + dialects.orEmpty()).joinToString(","))

    /** Saves a setting of the camera screen, where readLanguage reads it. */
    fun putPreference(context: Context, key: String, value: String) {
        context.getSharedPreferences("prefer_camera", Context.MODE_PRIVATE).edit().putString(key, value).apply()
    }

    /** HiOS is the system of TECNO devices. */
    fun isHios(): Boolean = Build.BRAND.equals("TECNO", ignoreCase = true)

    @Suppress("DEPRECATION")
    fun isNetworkAvailable(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return cm.activeNetworkInfo?.isConnected == true
    }
}
