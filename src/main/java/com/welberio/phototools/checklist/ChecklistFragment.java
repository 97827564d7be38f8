/*
 * Shows the stored checklist names in a list and lets the user add, delete or open a checklist.
 * onCreateView loads the shared ChecklistStore singleton, binds its name list to an ArrayAdapter,
 * and wires the add button plus the item click and long-click handlers. Each add or delete first
 * changes the store and then sets a new adapter built from a fresh getChecklistNames() call. A tap
 * records the selection in the store by position before starting ChecklistListDetails, which reads
 * that selection back in its own onCreate.
 */
package com.welberio.phototools.checklist;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.welberio.phototools.checklist.ui.ChecklistStore;
import com.welberio.phototools.pro.R;
import com.welberio.phototools.utilities.ActionBarHelper;

import java.util.ArrayList;
import java.util.HashMap;

public final class ChecklistFragment extends Fragment {
    private HashMap viewCache;

    public interface ChecklistFragmentCallback {
    }

    /**
     * The null check lets this run safely when no cache exists; onDestroyView calls it after the
     * superclass has torn down the view.
     */
    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself; container is passed only so the root's layout params resolve.
        View view = inflater.inflate(R.layout.checklist_fragment_main, container, false);
        final ListView listView = (ListView) view.findViewById(R.id.listView);
        Context context = this.getContext();
        // getContext() returns null when the fragment is not attached, so each handler fails fast
        // with an explicit NullPointerException instead of passing null on.
        if (context == null) {
            throw new NullPointerException();
        }
        // The store is loaded before the names are read, so the adapter below is built from
        // whatever load produced.
        ChecklistStore.instance.load(context);
        Context adapterContext = this.getContext();
        if (adapterContext == null) {
            throw new NullPointerException();
        }
        ArrayList names = ChecklistStore.instance.getChecklistNames();
        // Row positions match indexes in names, and the click and long-click handlers pass those
        // positions straight to the store, so the adapter must always be built from
        // getChecklistNames().
        listView.setAdapter(new ArrayAdapter(adapterContext, R.layout.checklist_listview_item, R.id.itemNameTV, names));
        // The host activity must be an androidx.appcompat.app.AppCompatActivity; any other host throws
        // ClassCastException here.
        androidx.appcompat.app.AppCompatActivity activity = (androidx.appcompat.app.AppCompatActivity) this.getActivity();
        if (activity == null) {
            throw new NullPointerException();
        }
        // Records a screen view under the fixed label "Checklist Main".
        ActionBarHelper.INSTANCE.logScreenView(activity, "Checklist Main");
        ((Button) view.findViewById(R.id.addNewListBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Context ctx = ChecklistFragment.this.getContext();
                if (ctx == null) {
                    throw new NullPointerException();
                }
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(ctx);
                Context textContext = ChecklistFragment.this.getContext();
                final EditText text = new EditText(textContext);
                builder.setTitle("Add New List");
                text.setHint("List name.");
                builder.setView(text);
                // AlertDialog dismisses itself after any button press, so the shared no-op
                // listener is all that cancel needs.
                builder.setNegativeButton("CANCEL", ChecklistFragmentAddCancelListener.instance);
                builder.setPositiveButton("CONFIRM", new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialogInterface, int which) {
                        Context storeContext = ChecklistFragment.this.getContext();
                        if (storeContext == null) {
                            throw new NullPointerException();
                        }
                        // The name is read when CONFIRM is pressed and passed as typed, with no
                        // trimming here.
                        ChecklistStore.instance.addChecklist(storeContext, text.getText().toString());
                        Context listContext = ChecklistFragment.this.getContext();
                        if (listContext == null) {
                            throw new NullPointerException();
                        }
                        ArrayList names = ChecklistStore.instance.getChecklistNames();
                        // A new adapter is set instead of notifying the old one, so the list shows
                        // exactly what getChecklistNames returns after the change.
                        listView.setAdapter(new ArrayAdapter(listContext, R.layout.checklist_listview_item, R.id.itemNameTV, names));
                    }
                });
                Dialog dialog = builder.create();
                dialog.show();
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public final boolean onItemLongClick(AdapterView<?> parent, View itemView, final int position, long id) {
                Context ctx = ChecklistFragment.this.getContext();
                if (ctx == null) {
                    throw new NullPointerException();
                }
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(ctx);
                builder.setTitle("Delete List");
                // The name comes from the store's current list at the same index the adapter
                // shows, e.g. position 2 shows the third name.
                builder.setMessage("Delete List \"" + ChecklistStore.instance.getChecklistNames().get(position) + "\".");
                builder.setNegativeButton("CANCEL", ChecklistFragmentDeleteCancelListener.instance);
                builder.setPositiveButton("CONFIRM", new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialogInterface, int which) {
                        Context storeContext = ChecklistFragment.this.getContext();
                        if (storeContext == null) {
                            throw new NullPointerException();
                        }
                        // Deletion is by index, so the refresh that follows is needed to keep the
                        // row positions in line with the store.
                        ChecklistStore.instance.deleteChecklist(storeContext, position);
                        Context listContext = ChecklistFragment.this.getContext();
                        if (listContext == null) {
                            throw new NullPointerException();
                        }
                        ArrayList names = ChecklistStore.instance.getChecklistNames();
                        listView.setAdapter(new ArrayAdapter(listContext, R.layout.checklist_listview_item, R.id.itemNameTV, names));
                    }
                });
                Dialog dialog = builder.create();
                dialog.show();
                // consume the long press so the item click does not also fire
                return true;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // The selection must be stored before the activity starts, because
                // ChecklistListDetails throws in onCreate if getSelectedChecklist() returns null.
                ChecklistStore.instance.selectChecklist(position);
                Intent intent = new Intent(ChecklistFragment.this.getContext(), ChecklistListDetails.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Context context = ChecklistFragment.this.getContext();
                if (context == null) {
                    throw new NullPointerException();
                } else {
                    context.startActivity(intent);
                }
            }
        });
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
