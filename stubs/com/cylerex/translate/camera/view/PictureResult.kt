/* Stand-in for the camera library's picture result: the JPEG bytes and their rotation. */
package com.cylerex.translate.camera.view

class PictureResult(stub: Stub) {
    val data: ByteArray = stub.data ?: ByteArray(0)
    val rotation: Int = stub.rotation

    /** What the engine fills while it takes the picture. */
    class Stub {
        var data: ByteArray? = null
        var rotation = 0
    }
}
