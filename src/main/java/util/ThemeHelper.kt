package util

import android.os.Build

object ThemeHelper {
    /** XOS (Infinix devices) gets the CameraXOs theme; every other device the default one. */
    fun useDefaultTheme(): Boolean = !Build.BRAND.equals("Infinix", ignoreCase = true)
}
