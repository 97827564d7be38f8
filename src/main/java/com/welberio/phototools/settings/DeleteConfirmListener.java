/*
 * Runs when the user confirms a delete in the shutter-speed dialog. It removes the entry at the
 * captured position from FilterStore, tells the activity's current adapter to redraw, and shows a
 * Snackbar. The Snackbar's Undo gets this listener and reads its adapter and item fields to put
 * the entry back.
 */
package com.welberio.phototools.settings;

import android.content.DialogInterface;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.exposure.model.FilterItem;
import app.exposure.store.FilterStore;

import com.google.android.material.snackbar.Snackbar;
import com.welberio.phototools.pro.R;

import kotlin.jvm.internal.Intrinsics;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {
    /**
     * These are captured when the dialog opens; position is the row index at that moment and is
     * used unchanged when Delete is pressed.
     */
    final ShutterSpeedsListActivity.ShutterSpeedAdapter adapter;
    final int position;
    final View view;
    final FilterItem item;

    DeleteConfirmListener(ShutterSpeedsListActivity.ShutterSpeedAdapter adapter, int position, View view, FilterItem item) {
        this.adapter = adapter;
        this.position = position;
        this.view = view;
        this.item = item;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        FilterStore.INSTANCE.removeAt(adapter.getActivity(), position);
        // The adapter is read from the activity at click time, so it is whichever one onCreate,
        // onResume or an add last installed; a null field throws.
        RecyclerView.Adapter currentAdapter = ShutterSpeedsListActivity.getAdapter(adapter.getActivity());
        if (currentAdapter == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        currentAdapter.notifyDataSetChanged();
        // A long Snackbar on the long-pressed row, whose Undo re-adds the removed item.
        Snackbar snackbar = Snackbar.make(view, adapter.getActivity().getString(R.string.shutter_speed_deleted), Snackbar.LENGTH_LONG);
        snackbar.setAction(adapter.getActivity().getString(R.string.undo), new UndoDeleteListener(this));
        snackbar.show();
    }
}
