/*
 * Stateless click handler; ChecklistListDetails passes its single static instance as the add-item
 * dialog's negative button.
 */
package com.welberio.phototools.checklist;

import android.content.DialogInterface;

// No-op handler for the dialog's cancel button.
final class ChecklistListDetailsCancelListener implements DialogInterface.OnClickListener {
    /**
     * One shared instance, built in the static initializer and holding no state.
     */
    public static final ChecklistListDetailsCancelListener instance;

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
    }

    static {
        instance = new ChecklistListDetailsCancelListener();
    }
}
