/*
 * Stateless click handler; ChecklistFragment passes its single static instance as the delete
 * dialog's negative button.
 */
package com.welberio.phototools.checklist;

import android.content.DialogInterface;

// No-op handler for the delete-list dialog's cancel button.
final class ChecklistFragmentDeleteCancelListener implements DialogInterface.OnClickListener {
    /**
     * One shared instance, built in the static initializer and holding no state.
     */
    public static final ChecklistFragmentDeleteCancelListener instance;

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
    }

    static {
        instance = new ChecklistFragmentDeleteCancelListener();
    }
}
