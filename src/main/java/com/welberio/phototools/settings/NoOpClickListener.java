/*
 * Click handler that does nothing, shared through one static instance as the Cancel button of the
 * delete dialog.
 */
package com.welberio.phototools.settings;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {
    public static final NoOpClickListener instance = new NoOpClickListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
