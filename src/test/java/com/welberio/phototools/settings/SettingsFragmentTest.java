/*
 * Robolectric tests of the settings screen and the shutter-speed list it opens. Setup stores a
 * consent decision, loads the FilterStore singleton as the splash does, marks settings as the
 * chosen drawer item and then opens it. Each test clicks views by id, idles the main looper so
 * posted work runs, and checks the AppPreferences and FilterStore singletons along with the
 * dialogs and toasts Robolectric records. Activities that the screen starts are built by hand from
 * the recorded intent, because Robolectric only records them. The default locale is saved per test
 * instance and restored afterwards, since the language test can change it.
 */
package com.welberio.phototools.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.welberio.phototools.pro.R;
import com.welberio.phototools.ui.MainActivity;
import com.welberio.phototools.utilities.AppPreferences;

import app.config.AppConfig;
import app.exposure.store.FilterStore;
import app.exposure.store.NdFilters;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    /**
     * JUnit builds a new instance for each test, so this is the default locale at the start of
     * that test.
     */
    private final Locale locale = Locale.getDefault();
    private MainActivity main;

    @Before
    public void openSettings() {
        Context app = RuntimeEnvironment.getApplication();
        // a consent decision is already stored, so no consent dialog covers the screens
        app.getSharedPreferences("gdpr_consent", Context.MODE_PRIVATE).edit()
                .putString("status", "PERSONAL_CONSENT").commit();
        FilterStore.INSTANCE.load(app); // as SplashActivity does
        // the drawer choice is kept process-wide; start from this screen as the last one picked
        AppConfig.INSTANCE.setSelectedIndex(R.id.nav_settings);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        pickDrawerItem(R.id.nav_settings);
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    private void pickDrawerItem(int id) {
        // Calls the activity's listener directly with the menu item found by id, the same path a
        // tap in the drawer takes.
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.navView)).getMenu().findItem(id));
        ShadowLooper.idleMainLooper();
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * A RecyclerView lays out no rows until it is measured and laid out. An exact 1080x4000 size
     * gives room for the positions the tests read. findViewHolderForAdapterPosition returns null
     * for a row that was not laid out, so asking for a row beyond that space would throw here.
     */
    private static View row(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String name(RecyclerView rv, int position) {
        return ((TextView) row(rv, position).findViewById(R.id.shutterSpeedName)).getText().toString();
    }

    @Test
    public void chosenFilterCountShowsThatManyNdCards() {
        // radioButton3 stands for three filters: three ND cards show on the exposure screen, the
        // fourth is gone, and the radio button is still checked on return.
        click(R.id.radioButton3);
        assertEquals(3, AppPreferences.INSTANCE.getNumberOfFilters(main));

        pickDrawerItem(R.id.nav_sec);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ndFilterCard3).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ndFilterCard4).getVisibility());

        pickDrawerItem(R.id.nav_settings);
        assertTrue(((RadioButton) main.findViewById(R.id.radioButton3)).isChecked());
    }

    @Test
    public void theLastVisibleValueCannotBeUnchecked() {
        // Hiding these three leaves nd1 as the only visible value.
        click(R.id.stopOfLightCB);
        click(R.id.filterFactorNumberCB);
        click(R.id.opticalDensityNumCB);
        assertFalse(AppPreferences.INSTANCE.getOptDenVisible(main));

        // Unchecking the last visible value is refused: a toast warns, and both the checkbox and
        // the preference stay on.
        click(R.id.nd1NumberCB);
        assertEquals(main.getString(R.string.visible_warning), ShadowToast.getTextOfLatestToast());
        assertTrue(((CheckBox) main.findViewById(R.id.nd1NumberCB)).isChecked());
        assertTrue(AppPreferences.INSTANCE.getNd1Visible(main));

        click(R.id.stopOfLightCB); // a second visible value lets the last one go
        click(R.id.nd1NumberCB);
        assertFalse(AppPreferences.INSTANCE.getNd1Visible(main));
    }

    @Test
    public void shutterSpeedIsAddedInOrderAndDeletedWithUndo() {
        click(R.id.changeSSButton);
        // Robolectric only records the started activity, so the list is built from that intent.
        Intent open = shadowOf(main).getNextStartedActivity();
        ShutterSpeedsListActivity list = Robolectric.buildActivity(ShutterSpeedsListActivity.class, open).setup().get();
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        // Positions run from fastest to slowest: 1/8000 at 0, 1/4000 at 1.
        assertEquals("1/4000 sec", name(rv, 1));

        list.findViewById(R.id.fab).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.ssFraction)).setText("3200");
        add.findViewById(R.id.customDialogOk).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(add.isShowing());
        // The new speed goes into its sorted place between 1/4000 and 1/2000, not to the end.
        assertEquals("1/3200 sec", name(rv, 2));
        assertEquals("1/2000 sec", name(rv, 3));

        // the ND calculator's base exposure spinner lists these names
        assertEquals("1/3200 sec", NdFilters.instance.getFilterNames()[2]);

        // A long press asks for confirmation; the positive button deletes, so 1/2000 moves up to
        // position 2.
        row(rv, 2).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("1/2000 sec", name(rv, 2));

        // The snackbar's undo puts the speed back at the same position, both in the list and in
        // FilterStore.
        list.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("1/3200 sec", name(rv, 2));
        assertEquals("1/3200 sec", FilterStore.INSTANCE.getFilters().get(2).getName());
    }

    @Test
    public void addDialogWantsExactlyOneOfSecondsOrFraction() {
        click(R.id.changeSSButton);
        ShutterSpeedsListActivity list = Robolectric.buildActivity(ShutterSpeedsListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        int count = FilterStore.INSTANCE.getFilters().size();
        list.findViewById(R.id.fab).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        View ok = add.findViewById(R.id.customDialogOk);

        // With both fields empty, the dialog asks for a value.
        ok.performClick();
        assertEquals(list.getString(R.string.error_set_a_value), ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.ssNumber)).setText("60");
        ((EditText) add.findViewById(R.id.ssFraction)).setText("250");
        // With both fields filled, it asks for only one; the dialog stays open and nothing is
        // added.
        ok.performClick();
        assertEquals(list.getString(R.string.error_only_one), ShadowToast.getTextOfLatestToast());
        assertTrue(add.isShowing());
        assertEquals(count, FilterStore.INSTANCE.getFilters().size());

        // A lone decimal point in either field is no number: the dialog asks again.
        ((EditText) add.findViewById(R.id.ssNumber)).setText(".");
        ((EditText) add.findViewById(R.id.ssFraction)).setText("");
        ok.performClick();
        assertEquals(list.getString(R.string.error_set_a_value), ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.ssNumber)).setText("");
        ((EditText) add.findViewById(R.id.ssFraction)).setText(".");
        // Cleared so the assert cannot pass on the identical toast from the previous click.
        ShadowToast.reset();
        ok.performClick();
        assertEquals(list.getString(R.string.error_set_a_value), ShadowToast.getTextOfLatestToast());
        assertTrue(add.isShowing());
        assertEquals(count, FilterStore.INSTANCE.getFilters().size());

        ((EditText) add.findViewById(R.id.ssNumber)).setText("60");
        ((EditText) add.findViewById(R.id.ssFraction)).setText("");
        ok.performClick();
        // A valid entry lands at index count, the last position of the grown list.
        assertEquals("60 sec", FilterStore.INSTANCE.getFilters().get(count).getName());
    }

    @Test
    public void resetRestoresDefaultSpeedsOnlyAfterYes() {
        // Removed straight through the store; a reset should bring it back.
        FilterStore.INSTANCE.removeAt(main, 0); // 1/8000 sec
        click(R.id.resetSSButton);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("1/4000 sec", FilterStore.INSTANCE.getFilters().get(0).getName());

        click(R.id.resetSSButton);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("1/8000 sec", FilterStore.INSTANCE.getFilters().get(0).getName());
    }

    @Test
    public void themeAndLanguageNamesReachTheirStyleAndCode() {
        click(R.id.changeThemeButton);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1); // Red
        assertEquals("Red", AppPreferences.INSTANCE.getTheme(main));
        // Choosing a theme finishes MainActivity and starts it again; the rebuilt instance
        // resolves colorPrimary to red_primary.
        assertTrue(main.isFinishing());
        Intent restart = shadowOf(main).getNextStartedActivity();
        MainActivity again = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        TypedValue primary = new TypedValue();
        again.getTheme().resolveAttribute(androidx.appcompat.R.attr.colorPrimary, primary, true);
        assertEquals(again.getColor(R.color.red_primary), primary.data);

        // Later clicks go to the restarted activity, because the old one is finishing.
        main = again;
        pickDrawerItem(R.id.nav_settings);
        click(R.id.changeLanguageButton);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1); // German
        // German is stored as "de"; the restarted activity shows German in the toolbar title and
        // in the drawer item names.
        assertEquals("de", AppPreferences.INSTANCE.getLanguage(main));
        assertTrue(main.isFinishing());
        MainActivity german = Robolectric.buildActivity(MainActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("Einstellungen", ((Toolbar) german.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals("Schärfentiefe-Rechner", ((NavigationView) german.findViewById(R.id.navView))
                .getMenu().findItem(R.id.nav_dofCalc).getTitle().toString());
    }
}
