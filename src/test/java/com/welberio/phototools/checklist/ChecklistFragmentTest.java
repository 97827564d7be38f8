/*
 * Checks the photo checklists from the main window through to the detail screen. Each test stores
 * a consent decision and sets the drawer choice before the activity is built, then opens the
 * checklist screen by calling the navigation listener directly. The first test adds a list and
 * items, ticks them by tap and by check all, and reads the saved store back. The second test
 * deletes a default list with a long press and restores the defaults from settings. Dialog answers
 * go through the latest dialog shown.
 */
package com.welberio.phototools.checklist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.welberio.phototools.checklist.ui.ChecklistStore;
import com.welberio.phototools.pro.R;
import com.welberio.phototools.ui.MainActivity;

import app.config.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the other screen tests, this class sets up its static state itself instead of calling
 * Screens.freshProcess.
 */
@RunWith(RobolectricTestRunner.class)
public class ChecklistFragmentTest {

    private MainActivity main;

    @Before
    public void openChecklists() {
        Context app = RuntimeEnvironment.getApplication();
        // a consent decision is already stored, so no consent dialog covers the screens
        app.getSharedPreferences("gdpr_consent", Context.MODE_PRIVATE).edit()
                .putString("status", "PERSONAL_CONSENT").commit();
        // the drawer choice is kept process-wide; start from this screen as the last one picked
        AppConfig.INSTANCE.setSelectedIndex(R.id.nav_checklist);
        // The preferences and the drawer choice must be set before this line, since the activity
        // reads them while it is being created.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        pickDrawerItem(R.id.nav_checklist);
    }

    private void pickDrawerItem(int id) {
        // Calls the activity's menu handler directly, without opening the drawer, and idles so the
        // fragment swap commits.
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.navView)).getMenu().findItem(id));
        ShadowLooper.idleMainLooper();
    }

    private List<String> listNames() {
        // Reads names from the adapter, not from the row views, so rows off screen are counted
        // too.
        ListView list = main.findViewById(R.id.listView);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add((String) list.getAdapter().getItem(i));
        }
        return names;
    }

    /** Types the text into the dialog's field and presses CONFIRM. */
    private static void answer(String text) {
        // With null text nothing is typed, which suits yes/no questions that have no field.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        if (text != null) {
            findEditText(dialog.getWindow().getDecorView()).setText(text);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static EditText findEditText(View view) {
        // A depth-first search that returns the first EditText found in child order, or null if
        // there is none.
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static TextView row(RecyclerView rv, int position) {
        // Measuring and laying out at 1080 × 1920 binds the view holders; without it the holder
        // lookup gives null. It runs on every read, because a click rebinds the rows.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return (TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.detailItemTV);
    }

    private static boolean struck(TextView tv) {
        // The strike-through paint flag is how a checked item is shown.
        return (tv.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0;
    }

    @Test
    public void addListAndItemThenCheckItThroughTheScreens() {
        // The default lists are present from the start, with Landscape first.
        assertEquals("Landscape", listNames().get(0));

        main.findViewById(R.id.addNewListBtn).performClick();
        answer("Night");
        int night = listNames().indexOf("Night");
        // The message shows the whole list if Night was not added.
        assertTrue(listNames().toString(), night >= 0);
        int lists = listNames().size();
        main.findViewById(R.id.addNewListBtn).performClick();
        answer("NIGHT"); // names are unique regardless of case
        assertEquals(lists, listNames().size());

        ListView list = main.findViewById(R.id.listView);
        // The item click is given no view and uses the position as the id; it starts the detail
        // activity, and the shadow records the intent.
        list.performItemClick(null, night, night);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ChecklistListDetails.class.getName(), open.getComponent().getClassName());
        // The intent is only recorded, not followed, so the detail activity is built by hand from
        // it.
        ChecklistListDetails details = Robolectric.buildActivity(ChecklistListDetails.class, open).setup().get();
        RecyclerView items = details.findViewById(R.id.checklistItemsRV);
        // A new list starts with no items.
        assertEquals(0, items.getAdapter().getItemCount());

        details.findViewById(R.id.addNewItemBtn).performClick();
        answer("Tripod");
        details.findViewById(R.id.addNewItemBtn).performClick();
        answer("Headlamp");
        // Items are listed in the order they were added.
        assertEquals("Tripod", row(items, 0).getText().toString());
        assertFalse(struck(row(items, 0)));

        // a tap checks the item and strikes it through
        row(items, 0).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(struck(row(items, 0)));
        assertFalse(struck(row(items, 1)));

        // "check all" follows the first item: it was checked, so all become unchecked, then all checked
        details.findViewById(R.id.checkAllItemsButton).performClick();
        assertFalse(struck(row(items, 0)) || struck(row(items, 1)));
        details.findViewById(R.id.checkAllItemsButton).performClick();
        assertTrue(struck(row(items, 0)) && struck(row(items, 1)));

        // a restart reads everything back from checklists.json in the files folder
        ChecklistStore.instance.load(main);
        // The stored checklist is found by name, because its index can change as lists are added.
        int index = ChecklistStore.instance.getChecklistNames().indexOf("Night");
        ChecklistStore.instance.selectChecklist(index);
        assertEquals("Headlamp", ChecklistStore.instance.getSelectedChecklist().getItems().get(1).getName());
        // Headlamp is checked only because of the second check all; a tap alone checked only
        // Tripod.
        assertTrue(ChecklistStore.instance.getSelectedChecklist().getItems().get(1).getChecked());
    }

    @Test
    public void longPressDeletesAListAfterTheQuestionAndSettingsRestoresIt() {
        ListView list = main.findViewById(R.id.listView);
        int count = listNames().size();
        // The long-click listener is called directly for row 0, Landscape, with no row view.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(question.isShowing());
        // The confirmation has no text field, so only the positive button is pressed.
        answer(null);
        assertFalse(listNames().contains("Landscape"));
        assertEquals(count - 1, listNames().size());

        pickDrawerItem(R.id.nav_settings);
        // The settings screen's restore button brings the default checklists back and confirms
        // with a toast.
        main.findViewById(R.id.restoreChecklistsBtn).performClick();
        assertEquals(main.getString(R.string.default_checklists_restored), ShadowToast.getTextOfLatestToast());
        pickDrawerItem(R.id.nav_checklist);
        assertEquals("Landscape", listNames().get(0));
        // Landscape is back in first place and the count matches the one before the delete, so
        // only the missing default was added.
        assertEquals(count, listNames().size());
    }
}
