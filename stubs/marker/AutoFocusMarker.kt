/* Stand-in for the camera library's auto-focus marker; the stand-in camera draws no marker. */
package marker

class AutoFocusMarker
