/*
 * Robolectric tests of taking a picture and translating it. They cover one result line per dark
 * bar on the page, the ways back to the camera, the network check, a blank page and an unsupported
 * target. Each picture is a CameraScreen page set as the preview background before the shutter
 * press.
 */
package com.cylerex.translate

import android.content.Context
import android.net.ConnectivityManager
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import com.photo.translation.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhotoTranslationTest {
    /**
     * The page must be in place before the press, and the wait follows the press because
     * translation finishes in the background.
     */
    private fun takePicture(screen: CameraScreen, marks: Int, until: () -> Boolean) {
        screen.pointCameraAt(marks)
        screen.press(R.id.btn_control)
        CameraScreen.waitUntil(until)
    }

    /**
     * Back at the camera means the captured preview is hidden and the language label and shutter
     * take clicks again.
     */
    private fun assertBackAtTheCamera(screen: CameraScreen) {
        assertEquals(View.INVISIBLE, screen.view<View>(R.id.iv_preview).visibility)
        assertTrue(screen.view<View>(R.id.tv_source_language).isClickable)
        assertTrue(screen.view<View>(R.id.btn_control).isClickable)
    }

    @Test
    fun shutterTranslatesThePictureAndDismissingReturnsToTheCamera() {
        val screen = CameraScreen()
        takePicture(screen, 2) { screen.dialog("result") != null }
        // While the result shows, the preview and the image view are filled and the progress
        // indicator is gone.
        assertEquals(View.VISIBLE, screen.view<View>(R.id.iv_preview).visibility)
        assertNotNull(screen.view<ImageView>(R.id.imageView6).drawable)
        assertEquals(View.GONE, screen.view<View>(R.id.progress).visibility)
        val texts = screen.message("result").lines()
        assertEquals(2, texts.size)
        // The first line must carry the target code, source code and text number in the form the
        // test expects.
        assertTrue(texts[0], texts[0].startsWith("[en] et text 1 at"))
        screen.dialog("result")!!.dismiss()
        CameraScreen.idle()
        assertBackAtTheCamera(screen)
    }

    @Test
    fun afterAResultTheShutterOrBackReturnsToTheCamera() {
        val screen = CameraScreen()
        takePicture(screen, 1) { screen.dialog("result") != null }
        // A shutter press while the result shows returns to the camera instead of taking another
        // picture.
        screen.press(R.id.btn_control)
        assertBackAtTheCamera(screen)
        // This wait ends on the shown picture and a clickable shutter, whether or not the result
        // dialog has appeared.
        takePicture(screen, 1) { screen.view<View>(R.id.iv_preview).visibility == View.VISIBLE && screen.view<View>(R.id.btn_control).isClickable }
        screen.activity.onBackPressedDispatcher.onBackPressed()
        CameraScreen.idle()
        assertBackAtTheCamera(screen)
    }

    @Test
    fun withoutNetworkNothingIsTakenAndASecondQuickTapIsIgnored() {
        val screen = CameraScreen()
        val cm = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network info, a connectivity check finds no connection.
        shadowOf(cm).setActiveNetworkInfo(null)
        screen.press(R.id.btn_control)
        // A second release at once, with no clock advance, must be ignored: only one toast
        // follows.
        screen.view<View>(R.id.btn_control).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1f, 1f, 0))
        CameraScreen.idle()
        assertEquals(1, ShadowToast.shownToastCount())
        assertEquals(screen.activity.getString(R.string.network_unavailable), ShadowToast.getTextOfLatestToast())
        assertEquals(View.INVISIBLE, screen.view<View>(R.id.iv_preview).visibility)
        // press waits a second first, so this tap is taken and shows a toast again.
        screen.press(R.id.btn_control)
        assertEquals(2, ShadowToast.shownToastCount())
    }

    @Test
    fun aBlankPictureShowsTheGuideOnceThenAToast() {
        val screen = CameraScreen()
        // A page with no marks gives no text; the first time, the guide dialog shows and no toast
        // does.
        takePicture(screen, 0) { screen.dialog("user guide") != null }
        assertNull(ShadowToast.getLatestToast())
        screen.dialog("user guide")!!.dismiss()
        CameraScreen.idle()
        assertBackAtTheCamera(screen)
        // The second blank picture gets the no-content toast instead of the guide.
        takePicture(screen, 0) { ShadowToast.getLatestToast() != null }
        assertEquals(screen.activity.getString(R.string.no_content), ShadowToast.getTextOfLatestToast())
        assertBackAtTheCamera(screen)
    }

    @Test
    fun aTargetOutsideTheLanguageListFailsEveryText() {
        // The saved target code "xx" is outside the supported list.
        RuntimeEnvironment.getApplication().getSharedPreferences("prefer_camera", Context.MODE_PRIVATE)
                .edit().putString("key_target_lang", "xx").commit()
        val screen = CameraScreen()
        takePicture(screen, 2) { ShadowToast.getLatestToast() != null }
        assertEquals(screen.activity.getString(R.string.camera_translate_failed), ShadowToast.getTextOfLatestToast())
        assertNull(screen.dialog("result"))
    }
}
