package app.consent;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * Treats collapsing the bottom sheet as a dismissal of the host consent dialog.
 */
class SheetCallback extends BottomSheetBehavior.BottomSheetCallback {
    // reference to the host fragment
    final ConsentDialogFragment host;

    SheetCallback(ConsentDialogFragment host) {
        this.host = host;
    }

    @Override
    public void onStateChanged(View view, int state) {
        // act when the sheet is collapsed
        if (state == BottomSheetBehavior.STATE_COLLAPSED) {
            // empty the host's page stack
            while (host.pageStack.size() != 0) {
                host.pageStack.pop();
            }

            // then close the sheet
            host.closeDialog();
        }
    }

    @Override
    public void onSlide(View view, float slideOffset) {
        // nothing here
    }
}
