/*
 * Closes the given dialog when its view is clicked; the add dialog uses it for its Cancel button.
 */
package com.welberio.phototools.settings;

import android.app.Dialog;
import android.view.View;

final class DismissDialogListener implements View.OnClickListener {
    final Dialog dialog;

    DismissDialogListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
