/*
 * Test driver for the camera screen under Robolectric. The constructor sets the permission and
 * storage state, starts CameraActivity through the full setup, and runs the main looper. Every
 * later step idles the looper afterwards, so posted work has run before a test checks anything;
 * waitUntil also covers background work.
 */
package com.cylerex.translate

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import org.robolectric.RuntimeEnvironment
import com.cylerex.translate.activity.CameraActivity
import com.cylerex.translate.camera.CameraFragment
import com.photo.translation.R
import java.io.ByteArrayOutputStream
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowStatFs

/** Starts the camera screen as the launcher does and drives it as a person would. */
class CameraScreen(intent: Intent = launcherIntent(), freeBlocks: Int = 100_000, grant: Boolean = true) {
    val controller: ActivityController<CameraActivity>
    val activity: CameraActivity get() = controller.get()

    /**
     * Permission and storage stats are set before setup, so the screen meets them from its first
     * lifecycle call.
     */
    init {
        val app = RuntimeEnvironment.getApplication()
        if (grant) shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // Total, free and available block counts all equal freeBlocks. The tests use 10 for low
        // storage and 100,000 for enough.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), freeBlocks, freeBlocks, freeBlocks)
        controller = Robolectric.buildActivity(CameraActivity::class.java, intent).setup()
        idle()
    }

    val fragment get() = activity.supportFragmentManager.findFragmentById(R.id.container) as CameraFragment
    fun <T : View> view(id: Int): T = activity.findViewById(id)
    fun text(id: Int) = view<TextView>(id).text.toString()

    /** A finger down and up on the view (the shutter clicks on release), a second after the last tap. */
    fun press(id: Int) {
        // Advancing the looper clock by one second puts this tap well past the 500 ms window of
        // ClickGuard.isFastClick.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val v = view<View>(id)
        val t = SystemClock.uptimeMillis()
        // Down and up share one timestamp and a point inside the view; the up event is what the
        // shutter acts on.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1f, 1f, 0))
        idle()
    }

    /** A click on the view, a second after the last one. */
    fun click(id: Int) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        view<View>(id).performClick()
        idle()
    }

    /** What the camera sees: [marks] dark blocks on a white page. */
    fun pointCameraAt(marks: Int) {
        view<View>(R.id.preview_container).background =
                android.graphics.drawable.BitmapDrawable(activity.resources, page(marks))
    }

    fun dialog(tag: String) = activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment?

    fun message(tag: String) =
            (dialog(tag)!!.dialog as AlertDialog).findViewById<TextView>(android.R.id.message)!!.text.toString()

    companion object {
        fun launcherIntent() = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.photo.translation", CameraActivity::class.java.name)

        fun idle() = shadowOf(Looper.getMainLooper()).idle()

        /** Runs the main looper while Glide and the translation work in the background, until [done]. */
        fun waitUntil(done: () -> Boolean) {
            // Polls for at most 10 s of real time, sleeping 10 ms between rounds so background
            // threads can post their results. On timeout it just returns, and the caller's
            // assertions fail.
            val end = System.currentTimeMillis() + 10_000
            while (!done() && System.currentTimeMillis() < end) {
                idle()
                Thread.sleep(10)
            }
            // A last idle runs anything posted after the final check.
            idle()
        }

        fun page(marks: Int): Bitmap {
            val bitmap = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            canvas.drawColor(Color.WHITE)
            val paint = Paint().apply { color = Color.BLACK }
            // Mark i is a 240 by 40 px black bar from y = 40 + 80i to 80 + 80i. For example, 2
            // marks fill rows 40–80 and 120–160, and at most 4 marks fit on the 320 px page.
            for (i in 0 until marks) canvas.drawRect(40f, 40f + i * 80, 280f, 80f + i * 80, paint)
            return bitmap
        }

        // JPEG at quality 95; these are the bytes the image tests serve as picture content.
        fun jpeg(bitmap: Bitmap): ByteArray =
                ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) }.toByteArray()
    }
}
