/*
 * Shows the items of the checklist currently selected in ChecklistStore in a single-column
 * RecyclerView, with one button that calls resetChecklist on that checklist and another that adds
 * an item to it. The screen depends on a selection made beforehand; with none, onCreate throws.
 * Both buttons change data through the store, passing this activity as context, and then tell the
 * adapter built in onCreate to redraw. onCreateOptionsMenu puts the checklist's name in the action
 * bar title.
 */
package com.welberio.phototools.checklist;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.welberio.phototools.checklist.model.ChecklistGroup;
import com.welberio.phototools.checklist.model.ChecklistItem;
import com.welberio.phototools.checklist.ui.ChecklistAdapter;
import com.welberio.phototools.checklist.ui.ChecklistStore;
import com.welberio.phototools.pro.R;
import com.welberio.phototools.utilities.ActivityHelper;

import java.util.ArrayList;

public final class ChecklistListDetails extends AppCompatActivity {
    private ChecklistAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // no title bar, full-screen window
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Window features are requested before super.onCreate and setContentView, because
        // requestWindowFeature throws once content has been added.
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the views inflated from the layout pick it up.
        setTheme(ActivityHelper.INSTANCE.getThemeStyle(this));
        setContentView(R.layout.checklist_list_details_activity);

        final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.checklistItemsRV);

        // A span count of 1 with VERTICAL makes the staggered grid lay rows out as a plain
        // vertical list.
        StaggeredGridLayoutManager staggeredGridLayoutManager =
                new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        ChecklistGroup targetGroup =
                ChecklistStore.instance.getSelectedChecklist();
        // Null means nothing was selected before this activity started.
        if (targetGroup == null) {
            throw new NullPointerException();
        } else {
            ArrayList<ChecklistItem> items = targetGroup.getItems();
            // The adapter is created once here; the button handlers change data through the store
            // and then call adapter.notifyDataSetChanged().
            adapter = new ChecklistAdapter(this, items);
            recyclerView.setAdapter(adapter);
        }

        ((Button) findViewById(R.id.checkAllItemsButton))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        ChecklistStore store = ChecklistStore.instance;
                        // The selection is read again at click time rather than held from
                        // onCreate.
                        ChecklistGroup group = store.getSelectedChecklist();
                        if (group == null) {
                            throw new NullPointerException();
                        } else {
                            // The store is changed first and adapter.notifyDataSetChanged() runs after it.
                            store.resetChecklist(ChecklistListDetails.this, group);
                            // The adapter field is assigned in onCreate before this listener is
                            // registered, so this read sees it.
                            RecyclerView.Adapter adapter = getAdapter(ChecklistListDetails.this);
                            if (adapter == null) {
                                throw new NullPointerException();
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                });

        ((Button) findViewById(R.id.addNewItemBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(ChecklistListDetails.this);
                final EditText editText = new EditText(ChecklistListDetails.this);
                builder.setTitle("Add New Item");
                editText.setHint("Item name.");
                builder.setView(editText);
                builder.setNegativeButton("CANCEL", ChecklistListDetailsCancelListener.instance);
                builder.setPositiveButton("CONFIRM", new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialogInterface, int which) {
                        // The item text is read when CONFIRM is pressed and passed as typed.
                        final ChecklistItem item = new ChecklistItem(editText.getText().toString(), false);
                        ChecklistStore store = ChecklistStore.instance;
                        ChecklistGroup group = store.getSelectedChecklist();
                        if (group == null) {
                            throw new NullPointerException();
                        } else {
                            // The store receives the selected group, the new item and this
                            // activity as context; the redraw below runs after the store has been
                            // changed.
                            store.addItem(ChecklistListDetails.this, group, item);
                            RecyclerView.Adapter adapter = getAdapter(ChecklistListDetails.this);
                            if (adapter == null) {
                                throw new NullPointerException();
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
                Dialog dialog = builder.create();
                dialog.show();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Each of the two blocks catches its own NullPointerException, so a missing framework bar
        // or a missing selection is only logged and the support bar block below still runs.
        try {
            ActionBar current = this.getActionBar();
            if (current == null) {
                throw new NullPointerException();
            } else {
                ChecklistGroup group = ChecklistStore.instance.getSelectedChecklist();
                if (group == null) {
                    throw new NullPointerException();
                }
                current.setTitle(group.getName());
                current = this.getActionBar();
                if (current == null) {
                    throw new NullPointerException();
                }

                current.setDisplayHomeAsUpEnabled(true);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        try {
            // The support action bar is the one AppCompatActivity provides, so the title and up
            // arrow normally come from this block.
            androidx.appcompat.app.ActionBar supportActionBar = getSupportActionBar();
            if (supportActionBar != null) {
                ChecklistGroup group = ChecklistStore.instance.getSelectedChecklist();
                if (group != null) {
                    supportActionBar.setTitle(group.getName());
                    supportActionBar = getSupportActionBar();
                    if (supportActionBar != null) {
                        supportActionBar.setDisplayHomeAsUpEnabled(true);
                    } else {
                        throw new NullPointerException();
                    }
                } else {
                    throw new NullPointerException();
                }
            } else {
                throw new NullPointerException();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        // Title changes are side effects; the menu result is left to the superclass.
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Static accessor the anonymous button listeners use to reach the private adapter field.
     */
    public static final ChecklistAdapter getAdapter(ChecklistListDetails details) {
        return details.adapter;
    }
}
