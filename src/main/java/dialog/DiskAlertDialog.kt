/*
 * Low-storage alert whose one OK button just dismisses it. Every dismissal is passed to the host
 * activity if that activity implements DiskAlertListener.
 */
package dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import com.photo.translation.R

/** Warns that storage is almost full; closing it tells the activity, a DiskAlertListener. */
class DiskAlertDialog : AppCompatDialogFragment() {

    interface DiskAlertListener {
        fun onDiskAlertClosed()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
            AlertDialog.Builder(requireContext())
                    .setTitle(R.string.disk_alert_title)
                    .setMessage(R.string.disk_alert_message)
                    .setPositiveButton(android.R.string.ok, null)
                    .create()

    /**
     * Runs for the button and for any other dismissal. An activity that is not a DiskAlertListener
     * is skipped by the as? cast.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        (activity as? DiskAlertListener)?.onDiskAlertClosed()
    }
}
