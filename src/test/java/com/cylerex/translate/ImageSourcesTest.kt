/*
 * Robolectric tests of the picture sources other than the shutter: a shared image, a screenshot
 * id, a gallery pick, an unreadable image and a missing gallery app. Each source serves JPEG bytes
 * of a CameraScreen page through the shadow content resolver. A result dialog whose line count
 * equals the page's marks counts as success.
 */
package com.cylerex.translate

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import com.photo.translation.R
import java.io.ByteArrayInputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImageSourcesTest {
    private fun serve(uri: Uri, bytes: ByteArray): Uri {
        shadowOf(RuntimeEnvironment.getApplication().contentResolver).registerInputStream(uri, ByteArrayInputStream(bytes))
        return uri
    }

    /**
     * The marks count ends the URI, which keeps URIs distinct per marks count.
     */
    private fun image(marks: Int) = serve(Uri.parse("content://media/external/images/media/$marks"),
            CameraScreen.jpeg(CameraScreen.page(marks)))

    private fun assertResult(screen: CameraScreen, texts: Int) {
        CameraScreen.waitUntil { screen.dialog("result") != null }
        assertEquals(texts, screen.message("result").lines().size)
        // The preview must use CENTER_INSIDE scaling once a result is shown.
        assertEquals(ImageView.ScaleType.CENTER_INSIDE, screen.view<ImageView>(R.id.iv_preview).scaleType)
    }

    @Test
    fun aSharedImageIsTranslated() {
        val share = Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, image(3))
        // The manifest must resolve the share to exactly one activity, CameraActivity; single()
        // throws otherwise.
        val resolved = RuntimeEnvironment.getApplication().packageManager.queryIntentActivities(share, 0)
        assertEquals("com.cylerex.translate.activity.CameraActivity", resolved.single().activityInfo.name)
        assertResult(CameraScreen(share.setClassName("com.photo.translation", resolved.single().activityInfo.name)), 3)
    }

    @Test
    fun anImageThatCannotLoadShowsThePanel() {
        val uri = serve(Uri.parse("content://media/external/images/media/99"), "not a picture".toByteArray())
        // A launcher intent with its action switched to SEND, carrying bytes that are not an
        // image.
        val screen = CameraScreen(CameraScreen.launcherIntent().setAction(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, uri))
        CameraScreen.waitUntil { screen.view<View>(R.id.fail_toast).visibility == View.VISIBLE }
        assertEquals(screen.activity.getString(R.string.load_image_fail), screen.text(R.id.fail_toast_text))
    }

    @Test
    fun aScreenshotIsTranslatedAndClosingTheResultClosesTheScreen() {
        // The screenshot is served under the MediaStore images content URI with id 42, the same id
        // the intent carries as screenshot_id.
        serve(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "42"), CameraScreen.jpeg(CameraScreen.page(2)))
        val screen = CameraScreen(CameraScreen.launcherIntent().putExtra("screenshot_id", 42L))
        assertResult(screen, 2)
        assertFalse(screen.activity.isFinishing)
        // For a screenshot, closing the result also finishes the activity.
        screen.dialog("result")!!.dismiss()
        CameraScreen.idle()
        assertTrue(screen.activity.isFinishing)
    }

    @Test
    fun theGalleryPickIsTranslated() {
        val screen = CameraScreen()
        // The record control opens the system picker for any image type.
        screen.fragment.onRecordClick(screen.view(R.id.btn_control))
        val pick = shadowOf(screen.activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        assertEquals("image/*", pick.intent.type)
        // Returns the picked URI as an OK result, as the picker would.
        shadowOf(screen.activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(image(1)))
        assertResult(screen, 1)
    }

    @Test
    fun withoutAPickerAppTheGalleryPanelShowsForTwoSeconds() {
        val screen = CameraScreen()
        // With activity checks on, starting an intent that nothing resolves throws, so the pick
        // cannot start.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        screen.fragment.onRecordClick(screen.view(R.id.btn_control))
        assertEquals(View.VISIBLE, screen.view<View>(R.id.fail_toast).visibility)
        assertEquals(screen.activity.getString(R.string.gallery_not_found), screen.text(R.id.fail_toast_text))
        // Two seconds of looper time later, the panel is gone again.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
        assertEquals(View.GONE, screen.view<View>(R.id.fail_toast).visibility)
    }
}
