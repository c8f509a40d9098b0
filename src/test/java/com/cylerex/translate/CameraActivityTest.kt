/*
 * Robolectric tests of how the camera screen starts. They cover the default languages shown, the
 * camera permission request and its grant or refusal, and the low-storage alert whose closing ends
 * the screen.
 */
package com.cylerex.translate

import android.Manifest
import android.content.pm.PackageManager
import android.view.View
import org.robolectric.RuntimeEnvironment
import com.photo.translation.R
import dialog.DiskAlertDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CameraActivityTest {
    @Test
    fun launcherOpensTheCameraScreenWithBothLanguages() {
        val screen = CameraScreen()
        assertEquals(View.VISIBLE, screen.view<View>(R.id.btn_control).visibility)
        assertEquals("Estonian", screen.text(R.id.tv_source_language))
        assertEquals("English", screen.text(R.id.tv_target_language))
        // The default 100,000 free blocks are enough, so no storage alert appears.
        assertNull(screen.dialog("DiskAlertDialog"))
        assertFalse(screen.activity.isFinishing)
    }

    @Test
    fun grantedPermissionOpensTheScreenAndRunsTheDiskCheck() {
        // Permission is withheld and only 10 blocks are free, so the alert can appear only once
        // the grant runs the disk check.
        val screen = CameraScreen(freeBlocks = 10, grant = false)
        val activity = screen.activity
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).lastRequestedPermission.requestedPermissions[0])
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.CAMERA)
        // The grant is both set on the shadow application and delivered to the activity, as the
        // system would do.
        activity.onRequestPermissionsResult(100, arrayOf(Manifest.permission.CAMERA),
                intArrayOf(PackageManager.PERMISSION_GRANTED))
        CameraScreen.idle()
        assertNotNull(activity.findViewById(R.id.btn_control))
        assertNotNull(screen.dialog("DiskAlertDialog"))
    }

    @Test
    fun refusedPermissionClosesTheScreen() {
        val screen = CameraScreen(grant = false)
        screen.activity.onRequestPermissionsResult(100, arrayOf(Manifest.permission.CAMERA),
                intArrayOf(PackageManager.PERMISSION_DENIED))
        assertTrue(screen.activity.isFinishing)
    }

    @Test
    fun lowStorageShowsAnAlertThatOnlyItsButtonCloses() {
        val screen = CameraScreen(freeBlocks = 10)
        val alert = screen.dialog("DiskAlertDialog") as DiskAlertDialog
        // The alert is not cancelable, so back or an outside touch cannot close it; only dismiss
        // does.
        assertFalse(alert.isCancelable)
        assertFalse(screen.activity.isFinishing)
        alert.dismiss()
        // Idling lets the dismissal reach DiskAlertDialog.onDismiss and lets the activity finish.
        CameraScreen.idle()
        assertTrue(screen.activity.isFinishing)
    }
}
