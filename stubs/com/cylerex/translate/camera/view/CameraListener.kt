/* Stand-in for the camera library's listener type: what the camera view tells its listeners. */
package com.cylerex.translate.camera.view

abstract class CameraListener {
    open fun onPictureTaken(result: PictureResult) {}
    open fun onCameraError(exception: CameraException) {}
}

class CameraException(message: String, val reason: Int) : Exception(message) {
    companion object {
        const val REASON_PICTURE_FAILED = 4
    }
}
