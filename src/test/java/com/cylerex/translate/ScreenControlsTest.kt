/*
 * Drives the camera screen and its shutter view under Robolectric. It checks what back and info
 * do, how the shutter's drawn edge and click count follow touches, and which theme each device
 * brand gets. Native graphics mode lets the shutter test read real pixels from what the view
 * draws.
 */
package com.cylerex.translate

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.MotionEvent
import android.view.View
import com.cylerex.translate.activity.UserGuideActivity
import com.cylerex.translate.camera.view.CameraCircleView
import com.photo.translation.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowBuild
import utils.CameraUtils

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScreenControlsTest {
    @Test
    fun backReturnsFromAResultAndClosesTheCamera() {
        val screen = CameraScreen()
        screen.pointCameraAt(1)
        screen.press(R.id.btn_control)
        // The back checks below assume a result is up, so the test waits until dialog("result") is
        // non-null.
        CameraScreen.waitUntil { screen.dialog("result") != null }
        screen.click(R.id.mol_camera_iv_back_click)
        assertEquals(View.INVISIBLE, screen.view<View>(R.id.iv_preview).visibility)
        assertFalse(screen.activity.isFinishing)
        screen.click(R.id.mol_camera_iv_back_click)
        assertTrue(screen.activity.isFinishing)
    }

    @Test
    fun infoOpensTheUserGuide() {
        val screen = CameraScreen()
        screen.click(R.id.info_click)
        // Robolectric records started intents instead of launching them, and nextStartedActivity
        // hands back and removes the next one.
        val started = shadowOf(screen.activity).nextStartedActivity
        assertEquals(UserGuideActivity::class.java.name, started.component!!.className)
        Robolectric.buildActivity(UserGuideActivity::class.java, started).setup()
    }

    @Test
    fun theShutterShrinksWhilePressedOnlyWhenClickableAndClicksOnlyOnRelease() {
        val view = CameraCircleView(RuntimeEnvironment.getApplication())
        var clicks = 0
        view.setOnClickListener { clicks++ }
        // Without a layout the view has zero size, so edgeDrawn would read an empty bitmap.
        view.layout(0, 0, 100, 100)
        fun edgeDrawn(): Boolean {
            val bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            // Reads the alpha byte of the pixel three pixels inside the right edge on the middle
            // row. Above 200 counts as the shape reaching it, which the shrunk circle no longer
            // does.
            return bitmap.getPixel(97, 50) ushr 24 > 200
        }
        fun touch(action: Int) = view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 50f, 50f, 0))
        assertTrue(edgeDrawn())
        // Before isClickable is set below, a press leaves the edge in place, yet the release still
        // counts a click.
        touch(MotionEvent.ACTION_DOWN)
        assertTrue(edgeDrawn())
        touch(MotionEvent.ACTION_UP)
        assertEquals(1, clicks)
        assertTrue(edgeDrawn())
        view.isClickable = true
        touch(MotionEvent.ACTION_DOWN)
        assertFalse(edgeDrawn())
        // The ACTION_UP that follows ACTION_POINTER_UP restores the edge and brings clicks to 2.
        touch(MotionEvent.ACTION_POINTER_UP)
        touch(MotionEvent.ACTION_UP)
        assertTrue(edgeDrawn())
        assertEquals(2, clicks)
        touch(MotionEvent.ACTION_DOWN)
        // A cancelled press restores the edge but adds no click.
        touch(MotionEvent.ACTION_CANCEL)
        assertTrue(edgeDrawn())
        assertEquals(2, clicks)
    }

    @Test
    fun deviceChecksPickTheScanIconAndTheTheme() {
        assertFalse(CameraUtils.isHios())
        assertEquals(R.style.Camera, CameraScreen().activity.themeResId)
        // setBrand changes Build.BRAND, so TECNO makes isHios true, and a screen built under
        // Infinix gets CameraXOs.
        ShadowBuild.setBrand("TECNO")
        assertTrue(CameraUtils.isHios())
        ShadowBuild.setBrand("Infinix")
        assertEquals(R.style.CameraXOs, CameraScreen().activity.themeResId)
    }
}
