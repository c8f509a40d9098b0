/* Stand-ins for the camera library's gesture enums, with only the constants the screen maps. */
package gesture

enum class GestureType { TAP, LONG_TAP, PINCH }
enum class GestureAction { AUTO_FOCUS, NONE, ZOOM }
