/*
 * Robolectric tests of the language pair on the camera screen. They cover picking from the dialog,
 * swapping, what is saved in the prefer_camera preferences and read back on the next start, and
 * how TargetLangDialog splits recent picks from the supported list.
 */
package com.cylerex.translate

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.cylerex.translate.base.language.TargetLangDialog
import com.cylerex.translate.camera.CameraFragment
import com.photo.translation.R
import locale.CustomLocale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class LanguagesTest {
    /**
     * The same preference file that CameraUtils.putPreference writes.
     */
    private val prefs get() = RuntimeEnvironment.getApplication().getSharedPreferences("prefer_camera", Context.MODE_PRIVATE)

    private fun labels(screen: CameraScreen) = screen.text(R.id.tv_source_language) to screen.text(R.id.tv_target_language)

    @Test
    fun pickingATargetSavesAndShowsIt() {
        val screen = CameraScreen()
        screen.click(R.id.tv_target_language)
        val dialog = ShadowDialog.getLatestDialog()
        val list = findList(dialog.window!!.decorView)!!
        val names = (0 until list.adapter.count).map { (list.adapter.getItem(it) as CustomLocale).displayName }
        assertEquals("All languages", names[0])
        // Exactly one row, English, carries the check for the current target; single throws on
        // zero or several.
        val selected = (0 until list.adapter.count).map { list.adapter.getItem(it) as CustomLocale }.single { it.selected }
        assertEquals("en", selected.code)
        val french = names.indexOf("French")
        // A click by position, as a tap would give, with the row view the adapter builds.
        list.performItemClick(list.adapter.getView(french, null, list), french, 0)
        CameraScreen.idle()
        assertFalse(dialog.isShowing)
        assertEquals("Estonian" to "French", labels(screen))
        // The pick is saved under key_target_lang as its code.
        assertEquals("fr", prefs.getString("key_target_lang", null))
        assertTrue(screen.view<View>(R.id.iv_exchange).isEnabled)
    }

    /**
     * Depth-first search of the dialog's views for the first ListView.
     */
    private fun findList(v: View): ListView? = v as? ListView
            ?: (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { findList(g.getChildAt(it)) } }

    @Test
    fun swapExchangesSavesAndIsKeptAcrossStarts() {
        val screen = CameraScreen()
        screen.click(R.id.iv_exchange_click)
        assertEquals("English" to "Estonian", labels(screen))
        assertEquals("en", prefs.getString("key_source_lang", null))
        assertEquals("et", prefs.getString("key_target_lang", null))
        // The first activity is fully torn down before a new screen starts, so the labels can come
        // only from what was saved.
        screen.controller.pause().stop().destroy()
        assertEquals("English" to "Estonian", labels(CameraScreen()))
    }

    @Test
    fun savedLanguagesFollowTheRules() {
        // A saved source outside the list gives English on that side, while a valid saved target
        // is kept.
        prefs.edit().putString("key_source_lang", "xx").putString("key_target_lang", "fr").commit()
        assertEquals("English" to "French", labels(CameraScreen()))

        // With only an English target saved, the source stays on its default, Estonian.
        prefs.edit().clear().putString("key_target_lang", "en").commit()
        val screen = CameraScreen()
        assertEquals("Estonian" to "English", labels(screen))

        // A language result for the source request saves its languageTag code.
        screen.fragment.onActivityResult(CameraFragment.REQUEST_CODE_SELECT_SOURCE_LANGUAGE, Activity.RESULT_OK,
                Intent().putExtra("languageTag", "de"))
        assertEquals("de", prefs.getString("key_source_lang", null))
    }

    @Test
    fun swapIsEnabledOnlyWhenBothLanguagesAreInTheList() {
        prefs.edit().putString("key_target_lang", "xx").commit()
        // A target outside the list leaves the swap control disabled.
        assertFalse(CameraScreen().view<View>(R.id.iv_exchange).isEnabled)
    }

    @Test
    fun targetLangDialogListsRecentsApartFromSupported() {
        val context = RuntimeEnvironment.getApplication()
        fun locales(vararg codes: String) = codes.map { CustomLocale(code = it, displayName = java.util.Locale(it).displayName) }
        // Source side has no recents and English selected; target side has German as its recent
        // pick and German selected.
        val lists = TargetLangDialog(context, locales("fr", "de", "en"), emptyList(),
                locales("fr", "de", "en"), locales("de"), "en", "de")
        assertTrue(lists.sourceRecentList.isEmpty())
        // No recents means no recent header. The source list is a header row with a null code,
        // then English ahead of French and German.
        assertEquals(listOf(null, "en", "fr", "de"), lists.sourceList.map { it.code })
        assertEquals(listOf("en"), lists.sourceList.filter { it.selected }.map { it.code })
        assertEquals(listOf(context.getString(R.string.recent_used), "German"), lists.targetRecentList.map { it.displayName })
        assertTrue(lists.targetRecentList[1].selected)
        // German, already among the target recents, is left out of the target list.
        assertEquals(listOf(null, "en", "fr"), lists.targetList.map { it.code })
    }
}
