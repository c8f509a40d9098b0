/*
 * Dialog fragment that shows one picture's translated texts, one per line, and tells its listener
 * when it closes.
 */
package ui.result

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import com.cylerex.translate.ocr.datasource.CompleteResult

/** Shows the translated texts of a picture; the listener hears when it closes. */
class ResultSheet(
        private val result: CompleteResult,
        private val listener: DismissListener
) : AppCompatDialogFragment() {

    interface DismissListener {
        fun onDismiss(dialog: DialogInterface)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
            AlertDialog.Builder(requireContext())
                    .setMessage(result.transResponse?.result?.texts.orEmpty().joinToString("\n"))
                    .create()

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Reached on every dismissal, after the fragment's own handling.
        listener.onDismiss(dialog)
    }
}
