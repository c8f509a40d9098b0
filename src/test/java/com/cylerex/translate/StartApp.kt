/*
 * Opens the camera screen, prints each visible view with an id under R.id.container, and draws the
 * window into a PNG file.
 */
package com.cylerex.translate

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The app's start: the camera screen opened from the launcher, printed and saved as a picture. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val activity = CameraScreen().activity
        val root = activity.window.decorView
        println("Camera screen of ${activity.packageName}:")
        // A hidden view returns at once, so its children are skipped even if they are visible.
        fun show(v: View) {
            if (v.visibility != View.VISIBLE) return
            // Views without an id are not printed, but their children are still walked.
            if (v.id != View.NO_ID) {
                val text = (v as? TextView)?.text?.let { " \"$it\"" } ?: ""
                println("  ${activity.resources.getResourceEntryName(v.id)} (${v.javaClass.simpleName})$text")
            }
            if (v is ViewGroup) for (i in 0 until v.childCount) show(v.getChildAt(i))
        }
        show(activity.findViewById(com.photo.translation.R.id.container))
        // createBitmap throws when width or height is 0, so the decor view must already be laid
        // out.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/camera-screen.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Picture of the screen: ${file.absolutePath}")
    }
}
