/*
 * Shows the shutter-speed list held by FilterStore in a RecyclerView. A long press on a row offers
 * to delete that entry, with undo, and the floating button opens a dialog that adds one. onCreate,
 * onResume and each successful add build a new adapter over FilterStore.getFilters() and attach
 * it. The delete and undo listeners only call notifyDataSetChanged on whichever adapter the
 * activity field holds. View holders pass taps and long presses, with their adapter position, to
 * the adapter through the two listener interfaces, and views looked up by id are memoized in
 * findCachedView.
 */
package com.welberio.phototools.settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.config.ViewIds;
import app.exposure.model.FilterItem;
import app.exposure.store.FilterStore;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.welberio.phototools.pro.R;
import com.welberio.phototools.utilities.ActivityHelper;
import com.l4digital.fastscroll.FastScrollRecyclerView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.HashMap;

public final class ShutterSpeedsListActivity extends AppCompatActivity {
    /**
     * Inner, non-static adapter, so it reaches the activity through
     * ShutterSpeedsListActivity.this; it also serves as both the click and the long-click listener
     * of every holder it creates.
     */
    final class ShutterSpeedAdapter extends RecyclerView.Adapter<ShutterSpeedViewHolder> implements ItemClickListener, ItemLongClickListener {
        /**
         * May be null: getItemCount then reports 0 rows, while binding and long-press throw on a
         * null list.
         */
        private final ArrayList<FilterItem> shutterSpeeds;

        public ShutterSpeedAdapter(ArrayList<FilterItem> shutterSpeeds) {
            this.shutterSpeeds = shutterSpeeds;
        }

        /**
         * Lets DeleteConfirmListener and UndoDeleteListener, which live outside this class, reach
         * the activity for FilterStore calls, strings and the adapter field.
         */
        ShutterSpeedsListActivity getActivity() {
            return ShutterSpeedsListActivity.this;
        }

        @Override
        public int getItemCount() {
            return this.shutterSpeeds != null ? this.shutterSpeeds.size() : 0;
        }

        @Override
        public ShutterSpeedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Intrinsics.checkParameterIsNotNull(parent, "parent");
            // attachToRoot is false, so the parent's layout params are applied but RecyclerView
            // attaches the row itself.
            View view = LayoutInflater.from(ShutterSpeedsListActivity.this).inflate(R.layout.card_shutter_speed, parent, false);
            Intrinsics.checkExpressionValueIsNotNull(view, "view");
            return new ShutterSpeedViewHolder(view, this, this);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the row index, so after a delete every row below it gets a different
            // id.
            return position;
        }

        @Override
        public void onBindViewHolder(ShutterSpeedViewHolder holder, int position) {
            Intrinsics.checkParameterIsNotNull(holder, "holder");
            if (this.shutterSpeeds == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            // position comes from RecyclerView and must lie inside the list; the holder's name
            // view shows only the item's name.
            FilterItem filterItem = this.shutterSpeeds.get(position);
            Intrinsics.checkExpressionValueIsNotNull(filterItem, "mShutterSpeedArrayList!![position]");
            holder.getNameView().setText(filterItem.getName());
        }

        /**
         * Builds the confirmation dialog for one row. Delete runs DeleteConfirmListener with the
         * row's position, its view (used as the Snackbar anchor) and the item; Cancel has no
         * action of its own. For an item named 1/250 sec, the message is the delete_shutter_speed
         * text followed by a space and "1/250 sec"? in quotes.
         */
        private final void showDeleteDialog(int position, View view, FilterItem item) {
            AlertDialog.Builder builder = new AlertDialog.Builder(ShutterSpeedsListActivity.this);
            builder.setPositiveButton(ShutterSpeedsListActivity.this.getString(R.string.delete), new DeleteConfirmListener(this, position, view, item));
            builder.setNegativeButton(ShutterSpeedsListActivity.this.getString(R.string.cancel), NoOpClickListener.instance);
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(ShutterSpeedsListActivity.this.getString(R.string.delete_shutter_speed));
            stringBuilder.append(" \"");
            stringBuilder.append(item.getName());
            stringBuilder.append("\"?");
            builder.setMessage(stringBuilder.toString());
            builder.setTitle(ShutterSpeedsListActivity.this.getString(R.string.delete_shutter_speed));
            Dialog dialog = builder.create();
            Intrinsics.checkExpressionValueIsNotNull(dialog, "builder.create()");
            dialog.show();
        }

        /**
         * A plain tap on a row does nothing beyond the null check.
         */
        @Override
        public void onItemClick(View view, int position) {
            Intrinsics.checkParameterIsNotNull(view, "view");
        }

        @Override
        public void onItemLongClick(View view, int position) {
            Intrinsics.checkParameterIsNotNull(view, "view");
            // The null-list check comes before the NO_POSITION check, so a null list throws even
            // for an unsettled row.
            if (this.shutterSpeeds == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            // Position comes from getAdapterPosition. It is -1 (NO_POSITION) while the row has no
            // settled adapter position; that press is ignored.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            FilterItem filterItem = this.shutterSpeeds.get(position);
            Intrinsics.checkExpressionValueIsNotNull(filterItem, "mShutterSpeedArrayList!![position]");
            showDeleteDialog(position, view, filterItem);
        }
    }

    /**
     * Static holder that keeps the two listeners and the name view, and registers itself on the
     * row's root view for both clicks and long clicks.
     */
    private static final class ShutterSpeedViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private final ItemClickListener clickListener;
        private final ItemLongClickListener longClickListener;
        private final TextView nameView;

        public ShutterSpeedViewHolder(View view, ItemClickListener mItemClickListener, ItemLongClickListener mItemLongClickListener) {
            super(view);
            Intrinsics.checkParameterIsNotNull(view, "view");
            Intrinsics.checkParameterIsNotNull(mItemClickListener, "mItemClickListener");
            Intrinsics.checkParameterIsNotNull(mItemLongClickListener, "mItemLongClickListener");
            this.clickListener = mItemClickListener;
            this.longClickListener = mItemLongClickListener;
            View nameText = view.findViewById(R.id.shutterSpeedName);
            Intrinsics.checkExpressionValueIsNotNull(nameText, "view.findViewById(R.id.shutterSpeedName)");
            // The cast assumes shutterSpeedName in card_shutter_speed is a TextView.
            this.nameView = (TextView) nameText;
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        public final TextView getNameView() {
            return this.nameView;
        }

        @Override
        public void onClick(View v) {
            Intrinsics.checkParameterIsNotNull(v, "v");
            // The position is read at tap time, so it can be NO_POSITION; onItemClick ignores the
            // position.
            this.clickListener.onItemClick(v, getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View v) {
            Intrinsics.checkParameterIsNotNull(v, "v");
            this.longClickListener.onItemLongClick(v, getAdapterPosition());
            // Returning true consumes the long press, so no ordinary click is delivered after it.
            return true;
        }
    }

    /**
     * Implemented by ShutterSpeedAdapter; holders receive it as their tap callback.
     */
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Implemented by ShutterSpeedAdapter; its onItemLongClick opens the delete dialog.
     */
    public interface ItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

    /**
     * Starts this activity. The constructor taking a marker only builds launcher, and the marker
     * is ignored.
     */
    public static final class ActivityLauncher {
        private ActivityLauncher() {
        }

        public ActivityLauncher(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Explicit intent that targets this activity directly.
         */
        private final Intent createIntent(Context context) {
            return new Intent(context, ShutterSpeedsListActivity.class);
        }

        /**
         * Uses the given activity both as the intent's context and as the caller of startActivity.
         */
        public final void start(Activity activity) {
            Intrinsics.checkParameterIsNotNull(activity, "activity");
            activity.startActivity(createIntent(activity));
        }
    }

    /**
     * Shared launcher; callers open this screen with
     * ShutterSpeedsListActivity.launcher.start(activity).
     */
    public static final ActivityLauncher launcher = new ActivityLauncher(null);

    /**
     * Raw map from a view id to the looked-up View, created lazily on the first findCachedView
     * call.
     */
    private HashMap viewCache;
    /**
     * Replaced by onCreate, onResume and each successful add; the delete and undo listeners reach
     * it through getAdapter.
     */
    private ShutterSpeedAdapter adapter;

    /**
     * Static accessors that let the listener classes read and replace the private adapter field.
     */
    public static final ShutterSpeedAdapter getAdapter(ShutterSpeedsListActivity activity) {
        return activity.adapter;
    }

    public static final void setAdapter(ShutterSpeedsListActivity activity, ShutterSpeedAdapter adapter) {
        activity.adapter = adapter;
    }

    /**
     * The first call for an id runs findViewById and stores the result. Later calls return the
     * stored view without a lookup. A null result is stored too, but the map then returns null
     * again, so findViewById is retried on the next call. No code in this class clears the map.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView, so the inflated layout uses the style that
        // ActivityHelper picks.
        setTheme(ActivityHelper.INSTANCE.getThemeStyle(this));
        setContentView(R.layout.shutter_speed_activity);
        ArrayList<FilterItem> filters = FilterStore.INSTANCE.getFilters();
        // The adapter is built before any view lookup; it wraps the list FilterStore returns.
        this.adapter = new ShutterSpeedAdapter(filters);
        // A missing recycler view makes this lookup return null and ends the method in the
        // throwNpe at the bottom.
        RecyclerView recyclerView = (FastScrollRecyclerView) findCachedView(ViewIds.recyclerView);
        if (recyclerView != null) {
            // The layout manager is set before the adapter is attached.
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView = (FastScrollRecyclerView) findCachedView(ViewIds.recyclerView);
            if (recyclerView != null) {
                recyclerView.setAdapter(this.adapter);
                ((FloatingActionButton) findCachedView(ViewIds.fab)).hide();
                ((FloatingActionButton) findCachedView(ViewIds.fab)).show();
                ((FloatingActionButton) findCachedView(ViewIds.fab)).setOnClickListener(new View.OnClickListener() {
                    // Handles the add dialog's Set button. Exactly one of the two fields must hold
                    // text: both blank shows error_set_a_value, both filled shows error_only_one,
                    // and either case returns with the dialog still open. Otherwise the filled
                    // field becomes a FilterItem, which is stored before the list is rebuilt.
                    final class AddShutterSpeedListener implements View.OnClickListener {
                        final Dialog dialog;

                        AddShutterSpeedListener(Dialog dialog) {
                            this.dialog = dialog;
                        }

                        @Override
                        public final void onClick(View v) {
                            AppCompatEditText ssNumber = (AppCompatEditText) this.dialog.findViewById(R.id.ssNumber);
                            AppCompatEditText ssFraction = (AppCompatEditText) this.dialog.findViewById(R.id.ssFraction);
                            Intrinsics.checkExpressionValueIsNotNull(ssNumber, "ssNumber");
                            Activity activity;
                            int messageId;
                            // isBlank counts whitespace-only text as empty, so " " in one field
                            // and nothing in the other gives the error_set_a_value toast.
                            if (StringsKt.isBlank(String.valueOf(ssNumber.getText()))) {
                                Intrinsics.checkExpressionValueIsNotNull(ssFraction, "ssFraction");
                                if (StringsKt.isBlank(String.valueOf(ssFraction.getText()))) {
                                    activity = ShutterSpeedsListActivity.this;
                                    messageId = R.string.error_set_a_value;
                                    Toast.makeText(activity, activity.getString(messageId), Toast.LENGTH_LONG).show();
                                    return;
                                }
                            }
                            // Example: "2" in the number field and "250" in the fraction field
                            // shows error_only_one.
                            if (!StringsKt.isBlank(String.valueOf(ssNumber.getText()))) {
                                Intrinsics.checkExpressionValueIsNotNull(ssFraction, "ssFraction");
                                if (!StringsKt.isBlank(String.valueOf(ssFraction.getText()))) {
                                    activity = ShutterSpeedsListActivity.this;
                                    messageId = R.string.error_only_one;
                                    Toast.makeText(activity, activity.getString(messageId), Toast.LENGTH_LONG).show();
                                    return;
                                }
                            }
                            // Placeholder whose empty name is checked before saving; an item is
                            // stored only once one of the branches below replaces it.
                            FilterItem item = new FilterItem("", 0.0d);
                            StringBuilder stringBuilder;
                            if (!StringsKt.isBlank(String.valueOf(ssNumber.getText()))) {
                                // The name keeps the text exactly as typed, with " sec" appended.
                                stringBuilder = new StringBuilder();
                                stringBuilder.append(String.valueOf(ssNumber.getText()));
                                stringBuilder.append(" sec");
                                // Example: "2" gives name "2 sec" and value 2.0. Text that is not
                                // a number, such as a lone ".", shows the error and keeps the
                                // dialog open.
                                try {
                                    item = new FilterItem(stringBuilder.toString(), Double.parseDouble(String.valueOf(ssNumber.getText())));
                                } catch (NumberFormatException e) {
                                    activity = ShutterSpeedsListActivity.this;
                                    Toast.makeText(activity, activity.getString(R.string.error_set_a_value), Toast.LENGTH_LONG).show();
                                    return;
                                }
                            } else {
                                Intrinsics.checkExpressionValueIsNotNull(ssFraction, "ssFraction");
                                if (!StringsKt.isBlank(String.valueOf(ssFraction.getText()))) {
                                    stringBuilder = new StringBuilder();
                                    stringBuilder.append("1/");
                                    stringBuilder.append(String.valueOf(ssFraction.getText()));
                                    stringBuilder.append(" sec");
                                    // Example: "250" gives "1/250 sec" and value 0.004. Text that
                                    // is not a number, or a fraction of "0" (Infinity), shows the
                                    // error and keeps the dialog open.
                                    try {
                                        item = new FilterItem(stringBuilder.toString(), ((double) 1) / Double.parseDouble(String.valueOf(ssFraction.getText())));
                                    } catch (NumberFormatException e) {
                                        // null marks a parse failure, so the single check below
                                        // handles both unparsable text and a zero fraction.
                                        item = null;
                                    }
                                    if (item == null || Double.isInfinite(item.getStops())) {
                                        activity = ShutterSpeedsListActivity.this;
                                        Toast.makeText(activity, activity.getString(R.string.error_set_a_value), Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                }
                            }
                            // Only an item with a non-empty name is saved and shown.
                            if (!Intrinsics.areEqual(item.getName(), "")) {
                                FilterStore.INSTANCE.add(ShutterSpeedsListActivity.this, item);
                                // A fresh adapter over the store's list is put in the activity
                                // field, so a later delete or undo notifies this adapter.
                                ShutterSpeedAdapter newAdapter = new ShutterSpeedAdapter(FilterStore.INSTANCE.getFilters());
                                ShutterSpeedsListActivity.setAdapter(ShutterSpeedsListActivity.this, newAdapter);
                                RecyclerView.Adapter adapter = ShutterSpeedsListActivity.getAdapter(ShutterSpeedsListActivity.this);
                                if (adapter == null) {
                                    Intrinsics.throwNpe();
                                    throw null;
                                }
                                adapter.notifyDataSetChanged();
                                RecyclerView recyclerView = (FastScrollRecyclerView) ShutterSpeedsListActivity.this.findCachedView(ViewIds.recyclerView);
                                if (recyclerView != null) {
                                    // Tells RecyclerView that content changes do not change its
                                    // own size.
                                    recyclerView.setHasFixedSize(true);
                                    RecyclerView recyclerView2 = (FastScrollRecyclerView) ShutterSpeedsListActivity.this.findCachedView(ViewIds.recyclerView);
                                    if (recyclerView2 != null) {
                                        recyclerView2.setAdapter(ShutterSpeedsListActivity.getAdapter(ShutterSpeedsListActivity.this));
                                        // The dialog closes only after a successful add; every
                                        // error path returns earlier and leaves it open.
                                        this.dialog.dismiss();
                                        return;
                                    }
                                    Intrinsics.throwNpe();
                                    throw null;
                                }
                                Intrinsics.throwNpe();
                                throw null;
                            }
                        }
                    }

                    @Override
                    public final void onClick(View view) {
                        // Each tap on the floating button builds a new dialog from add_ss_dialog;
                        // Cancel just dismisses it, and Set runs AddShutterSpeedListener.
                        Dialog dialog = new Dialog(ShutterSpeedsListActivity.this);
                        dialog.setContentView(R.layout.add_ss_dialog);
                        dialog.setTitle(R.string.add_shutterSpeed);
                        Button cancel = (Button) dialog.findViewById(R.id.customDialogCancel);
                        // Both buttons must exist in add_ss_dialog; a missing one would be null
                        // here and throw on setOnClickListener.
                        Button set = (Button) dialog.findViewById(R.id.customDialogOk);
                        cancel.setOnClickListener(new DismissDialogListener(dialog));
                        set.setOnClickListener(new AddShutterSpeedListener(dialog));
                        dialog.show();
                    }
                });
                recyclerView = (FastScrollRecyclerView) findCachedView(ViewIds.recyclerView);
                if (recyclerView != null) {
                    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                            Intrinsics.checkParameterIsNotNull(recyclerView, "recyclerView");
                            // The button reappears only once scrolling stops.
                            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                                ((FloatingActionButton) ShutterSpeedsListActivity.this.findCachedView(ViewIds.fab)).show();
                            }
                        }

                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            Intrinsics.checkParameterIsNotNull(recyclerView, "recyclerView");
                            // Any vertical movement hides the button: dy > 0 hides it directly, dy
                            // < 0 hides it only if it is showing, and dy == 0 leaves it alone.
                            // Example: a fling upward hides it, and it returns at
                            // SCROLL_STATE_IDLE.
                            if (dy > 0) {
                                ((FloatingActionButton) ShutterSpeedsListActivity.this.findCachedView(ViewIds.fab)).hide();
                            } else if (dy < 0) {
                                FloatingActionButton fab = (FloatingActionButton) ShutterSpeedsListActivity.this.findCachedView(ViewIds.fab);
                                Intrinsics.checkExpressionValueIsNotNull(fab, "fab");
                                if (fab.isShown()) {
                                    ((FloatingActionButton) ShutterSpeedsListActivity.this.findCachedView(ViewIds.fab)).hide();
                                }
                            }
                        }
                    });
                    // Normal exit; the throwNpe calls below run only when a recycler-view lookup
                    // returned null.
                    return;
                } else {
                    Intrinsics.throwNpe();
                    throw null;
                }
            }
            Intrinsics.throwNpe();
            throw null;
        }
        Intrinsics.throwNpe();
        throw null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also runs right after onCreate, so the adapter built there is replaced on first
        // start, and the list is rebuilt from the store each time the activity resumes.
        ArrayList<FilterItem> filters = FilterStore.INSTANCE.getFilters();
        this.adapter = new ShutterSpeedAdapter(filters);
        RecyclerView.Adapter adapter = this.adapter;
        // The field was just assigned, so this branch is always taken.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            RecyclerView recyclerView = (FastScrollRecyclerView) findCachedView(ViewIds.recyclerView);
            if (recyclerView != null) {
                // Tells RecyclerView that adapter changes do not change its own size.
                recyclerView.setHasFixedSize(true);
                recyclerView = (FastScrollRecyclerView) findCachedView(ViewIds.recyclerView);
                if (recyclerView != null) {
                    // Attaching the new adapter replaces whichever one was set before.
                    recyclerView.setAdapter(this.adapter);
                    return;
                } else {
                    Intrinsics.throwNpe();
                    throw null;
                }
            }
            Intrinsics.throwNpe();
            throw null;
        }
        Intrinsics.throwNpe();
        throw null;
    }
}
