/*
 * Singleton dialog button listener that cancels whichever dialog it is attached to. MainActivity
 * uses it for the No button of its exit dialog.
 */
package com.welberio.phototools.ui;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    public static final CancelClickListener INSTANCE = new CancelClickListener();
}
