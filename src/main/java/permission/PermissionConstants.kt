/*
 * Runtime permissions the camera screen requests: the camera alone.
 */
package permission

import android.Manifest

object PermissionConstants {
    val REQUIRED_PERMISSIONS = arrayOf(Manifest.permission.CAMERA)
}
