/*
 * Undo action of the delete Snackbar: adds the removed item back to FilterStore and asks the
 * activity's current adapter to redraw.
 */
package com.welberio.phototools.settings;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.exposure.store.FilterStore;

import kotlin.jvm.internal.Intrinsics;

final class UndoDeleteListener implements View.OnClickListener {
    final DeleteConfirmListener confirmListener;

    UndoDeleteListener(DeleteConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public final void onClick(View view) {
        // Only the item is passed, not the position it was removed from, so where it lands depends
        // on FilterStore.add.
        FilterStore.INSTANCE.add(confirmListener.adapter.getActivity(), confirmListener.item);
        RecyclerView.Adapter adapter = ShutterSpeedsListActivity.getAdapter(confirmListener.adapter.getActivity());
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            Intrinsics.throwNpe();
            throw null;
        }
    }
}
