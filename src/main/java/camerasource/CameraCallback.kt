package camerasource

import android.view.View

/**
 * What the camera screen hears from its CameraSource (pictures, failures, status) and from its
 * record and touch controls.
 */
interface CameraCallback {
    fun cameraInitializeFail(exception: Exception)
    fun onPicturetaked(data: ByteArray, rotation: Int)
    fun onPicturetakeFail(exception: Exception)
    fun onStatusChange(status: Int)
    fun onRecordClick(v: View)
    fun onEventUp(v: View)
}
