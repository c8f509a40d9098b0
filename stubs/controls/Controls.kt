/* Stand-ins for the camera library's option enums, with only the constants the screen sets. */
package controls

enum class AudioMode { OFF }
enum class CameraFacing { BACK }
enum class CaptureEngine { CAMERA2 }
enum class CaptureMode { PICTURE }
enum class FlashMode { OFF }
enum class GridMode { DRAW_3X3 }
enum class PreviewType { GL_SURFACE }
