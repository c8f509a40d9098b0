/*
 * Stand-in for the camera device and its preview view, which can't be had here. It keeps the
 * options the screen sets, and takes its "picture" of what the view itself shows (its background
 * and children), handing the JPEG bytes and the rotation to its listeners.
 */
package com.cylerex.translate.camera.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import controls.AudioMode
import controls.CameraFacing
import controls.CaptureEngine
import controls.CaptureMode
import controls.FlashMode
import controls.GridMode
import controls.PreviewType
import gesture.GestureAction
import gesture.GestureType
import java.io.ByteArrayOutputStream
import marker.AutoFocusMarker

class CameraView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    val cameraListeners = mutableListOf<CameraListener>()
    val cameraEngine = CameraEngine()
    private val gestures = HashMap<GestureType, GestureAction>()
    private var engine = CaptureEngine.CAMERA2
    private var preview = PreviewType.GL_SURFACE
    private var grid = GridMode.DRAW_3X3
    private var flash = FlashMode.OFF
    private var audio = AudioMode.OFF
    private var facing = CameraFacing.BACK
    private var mode = CaptureMode.PICTURE
    private var gridTips: String? = null
    private var lifecycleOwner: LifecycleOwner? = null
    private var experimental = false
    private var playSounds = true
    private var useDeviceOrientation = true
    private var frameProcessingFormat = 0
    private var autoFocusMarker: AutoFocusMarker? = null

    /**
     * These options are only stored in this stub and never read, so none of them changes the
     * picture it takes; a real camera view applies options such as flash and facing to the device.
     */
    fun setEngine(value: CaptureEngine) { engine = value }
    fun setExperimental(value: Boolean) { experimental = value }
    fun setPreview(value: PreviewType) { preview = value }
    fun setPlaySounds(value: Boolean) { playSounds = value }
    fun setGrid(value: GridMode) { grid = value }
    fun setFlash(value: FlashMode) { flash = value }
    fun setAudio(value: AudioMode) { audio = value }
    fun setFacing(value: CameraFacing) { facing = value }
    fun mapGesture(type: GestureType, action: GestureAction) { gestures[type] = action }
    fun setMode(value: CaptureMode) { mode = value }
    fun setAutoFocusMarker(value: AutoFocusMarker?) { autoFocusMarker = value }
    fun setUseDeviceOrientation(value: Boolean) { useDeviceOrientation = value }
    fun setFrameProcessingFormat(value: Int) { frameProcessingFormat = value }
    fun setGridTips(value: String) { gridTips = value }
    fun setLifecycleOwner(owner: LifecycleOwner) { lifecycleOwner = owner }

    inner class CameraEngine {
        /** Fills [stub] with a JPEG of what the view shows and posts the result to the listeners. */
        fun takePicture(stub: PictureResult.Stub) {
            post {
                if (width == 0 || height == 0) {
                    val error = CameraException("the preview has no size", CameraException.REASON_PICTURE_FAILED)
                    cameraListeners.toList().forEach { it.onCameraError(error) }
                    return@post
                }
                val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                draw(Canvas(bitmap))
                val out = ByteArrayOutputStream()
                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out)
                stub.data = out.toByteArray()
                // The rotation is always 0 in this stub, whereas a real camera reports the
                // orientation in which the picture was taken.
                stub.rotation = 0
                val result = PictureResult(stub)
                cameraListeners.toList().forEach { it.onPictureTaken(result) }
            }
        }
    }
}
