/*
 * Dialog button listener that does nothing; pressing the button only closes the dialog.
 */
package app.timelapse

import android.content.DialogInterface

object NoOpDialogClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // no-op
    }
}
