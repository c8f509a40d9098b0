/*
 * Guide on taking a translatable picture, shown as an alert with one OK button that only dismisses
 * it. The listener given at construction hears every dismissal, from the button or otherwise.
 */
package guide

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import com.photo.translation.R

/** Tells how to take a picture that can be translated; the listener hears when it closes. */
class UserGuideDialog(private val listener: UserGuideDismissListener) : AppCompatDialogFragment() {

    interface UserGuideDismissListener {
        fun onDismiss(dialog: DialogInterface)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
            AlertDialog.Builder(requireContext())
                    .setTitle(R.string.user_guide_title)
                    .setMessage(R.string.user_guide_message)
                    .setPositiveButton(android.R.string.ok, null)
                    .create()

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Called after the fragment's own dismissal handling, so the listener sees a dialog that
        // is already closing.
        listener.onDismiss(dialog)
    }
}
