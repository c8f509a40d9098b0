package camerasource

import com.cylerex.translate.camera.view.CameraException
import com.cylerex.translate.camera.view.CameraListener
import com.cylerex.translate.camera.view.CameraView
import com.cylerex.translate.camera.view.PictureResult

/**
 * Holds the camera view of the screen and hands what it reports on to the callback. A change of
 * isActive is reported as status 1 (active) or 0.
 */
class CameraSource {
    lateinit var camera: CameraView
    var callback: CameraCallback? = null
    var isActive: Boolean = false
        set(value) {
            field = value
            callback?.onStatusChange(if (value) 1 else 0)
        }

    inner class CameraSourceListener : CameraListener() {
        override fun onPictureTaken(result: PictureResult) {
            callback?.onPicturetaked(result.data, result.rotation)
        }

        override fun onCameraError(exception: CameraException) {
            if (exception.reason == CameraException.REASON_PICTURE_FAILED) {
                callback?.onPicturetakeFail(exception)
            } else {
                callback?.cameraInitializeFail(exception)
            }
        }
    }
}
