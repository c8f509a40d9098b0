/*
 * Hosts the camera screen: it picks one of two themes, makes sure every permission in
 * PermissionConstants.REQUIRED_PERMISSIONS is granted, then inflates the layout and hands any
 * screenshot from the launch intent to the CameraFragment in the container. Setup runs through
 * doCameraActivity, either straight from onCreate or from onRequestPermissionsResult once request
 * 100 comes back granted; otherwise the activity finishes. After the layout is up, free external
 * storage is measured. Below 30 MB a non-cancelable DiskAlertDialog appears, and its close
 * callback finishes the activity; otherwise the launch action decides which analytics event is
 * logged.
 */
package com.cylerex.translate.activity

import android.content.ContentUris
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.StatFs
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.photo.translation.R
import com.cylerex.translate.camera.CameraFragment
import dialog.DiskAlertDialog
import java.io.File
import java.util.Locale
import permission.PermissionConstants
import util.ThemeHelper
import utils.EventTracker

class CameraActivity : AppCompatActivity(), DiskAlertDialog.DiskAlertListener {
    
    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(newBase)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d("Camera","onCreate")
        // The theme is chosen before any layout is inflated, since setContentView only runs later
        // in doCameraActivity.
        if(ThemeHelper.useDefaultTheme()){
            setTheme(R.style.Camera)
        }else{
            setTheme(R.style.CameraXOs)
        }
        // While permissions are missing no layout is set, so the screen stays empty until the
        // result callback runs.
        if (!hasAllPermissions(this)) {
            ActivityCompat.requestPermissions(this, PermissionConstants.REQUIRED_PERMISSIONS, 100);
        } else {
            doCameraActivity()
        }
    }

    private fun doCameraActivity() {
        setContentView(R.layout.activity_camerax)
        // Runs right after inflation, so the fragment must already sit in R.id.container; if it is
        // absent or not a CameraFragment, nothing happens.
        handleScreenshotIntent()
        /**
         * 如果可用存储小于 30MB 时,
         * 弹出确认对话框
         */
        val availableDiskSize =
            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                -1L
            } else {
                val sf = StatFs(Environment.getExternalStorageDirectory().path);
                // The result is in KiB: block size in bytes times free blocks, divided by 1024.
                // For example, 4096-byte blocks with 7000 free give 28000 KiB.
                sf.blockSizeLong * sf.availableBlocksLong / 1024;
            }
        // 30 * 1024 KiB is 30 MB, so 28000 KiB raises the dialog, and so does the -1 returned when
        // storage is not mounted. In that case no analytics event is logged.
        if (availableDiskSize < 30 * 1024) {
            val diskAlertDialog = DiskAlertDialog()
            // Back presses and outside taps do not dismiss it; closing it reaches
            // onDiskAlertClosed, which finishes the screen.
            diskAlertDialog.isCancelable = false
            diskAlertDialog.show(supportFragmentManager, "DiskAlertDialog")
        } else {
            // 打点统计
            if (intent.action.equals("com.cylerex.translate.CAMERA_PENDING", false)) {
                val contentMap = HashMap<String, String>()
                contentMap["opt"] = "3"
                EventTracker.logEvent(this, "NT_notification_click", contentMap)
            } else if (intent.action.equals(
                    "com.cylerex.translate.ACTION_FOR_CARMERA",
                    false
                )
            ) {
                val contentMap = java.util.HashMap<String, String>()
                contentMap["type"] = "pt"
                EventTracker.logEvent(this, "FE_menu_tools", contentMap)
            }
        }
    }

    override fun onDiskAlertClosed() {
        finish()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // 100 is the request code passed in onCreate. Once granted, the screen opens as it does
        // when the permissions were there at start, with the disk check and the analytics events.
        if(requestCode == 100){
            // Permission state is read again instead of from grantResults, so any permission still
            // missing finishes the activity.
            val hasPermissions = hasAllPermissions(applicationContext)
            if(hasPermissions){
                doCameraActivity()
            }else{
                finish()
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    fun handleScreenshotIntent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // From Android 10 the screenshot arrives as a MediaStore image id, and -1 means none
            // was passed.
            val shotId = intent.getLongExtra("screenshot_id", -1L)
            if(shotId != -1L){
                val fragment = supportFragmentManager.findFragmentById(R.id.container) as? CameraFragment
                if(fragment != null){
                    fragment.screenShotMode = true
                    val uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shotId)
                    fragment.setImageFromShot(uri)
                }
            }
        } else {
            // Below Android 10 it arrives as a file path, and a null or empty path is skipped.
            val shotPath = intent.getStringExtra("screenshot_path")
            if (!TextUtils.isEmpty(shotPath)) {
                val fragment = supportFragmentManager.findFragmentById(R.id.container) as? CameraFragment
                if(fragment != null){
                    val shotFile = File(shotPath!!)
                    // From Android 7 the file is wrapped by the FileProvider registered under the
                    // package name plus ".fileProvider"; older versions use a plain file URI.
                    val shotUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        FileProvider.getUriForFile(
                            this,
                            "$packageName.fileProvider",
                            shotFile
                        )
                    } else {
                        Uri.fromFile(shotFile)
                    }
                    fragment.screenShotMode = true
                    fragment.setImageFromShot(shotUri)
                }
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val configuration = resources.configuration
        // The current language is written back as the locale, keeping only the language part and
        // dropping any region.
        val language = configuration.locale.language
        if (!TextUtils.isEmpty(language)) {
            resources.configuration.setLocale(Locale.forLanguageTag(language))
            resources.updateConfiguration(configuration, resources.displayMetrics)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d("Camera","onDestroy")
    }

    override fun onResume() {
        super.onResume()
        Log.d("Camera","onResume")
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
    }

    override fun onPause() {
        super.onPause()
        Log.d("Camera","onPause")
    }

    override fun finish() {
        super.finish()
        // A stack trace is logged on every finish, showing which call closed the screen.
        Log.i("MOL_SDK", "camera_finish:"+Log.getStackTraceString(Throwable()))
    }

    /**
     * Check if all required permissions have been granted
     */
    fun hasAllPermissions(context: Context): Boolean {
        // Returns false at the first permission not granted; an empty list gives true.
        for (permission in PermissionConstants.REQUIRED_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }
}
