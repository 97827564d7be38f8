/*
 * Checks the timelapse calculator's tabbed pages and its list of saved events. Before each test
 * the static state is reset and the event store is loaded, standing in for what the splash screen
 * does. openPage starts a new main window each time, so calling it twice acts as an app restart.
 * The input pages are checked with worked numbers. The event page is checked for adding, deleting
 * and restoring events, with EventStore.INSTANCE reloaded between restarts.
 */
package app.timelapse;

import static app.photo.core.Screens.click;
import static app.photo.core.Screens.shown;
import static app.photo.core.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.photo.core.Screens;
import app.config.ViewIds;
import app.events.model.EventItem;
import app.events.store.EventStore;

import com.google.android.material.tabs.TabLayout;
import com.welberio.phototools.pro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * A 1000 dp tall screen gives the event list room to bind every row, so shownNames has a view for
 * each position.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class TimelapseFragmentTest {

    /**
     * The test Application, used both to load the event store and to pass to it.
     */
    private Context app;

    @Before
    public void storeConsentAndLoadEvents() throws Exception {
        // freshProcess clears the view model factory, so the state is reset before any activity is
        // created.
        app = RuntimeEnvironment.getApplication();
        Screens.freshProcess();
        // As SplashActivity does on every start.
        EventStore.INSTANCE.load(app);
    }

    /** Starts the main window and opens the timelapse calculator from the drawer on the given tab. */
    private View openPage(int position) throws Exception {
        // Every call builds a new MainActivity, so page state has to come back from saved state
        // rather than from the previous views.
        Fragment timelapse = Screens.open(Screens.start(), R.id.nav_TLC, TimelapseFragment.class);
        TabLayout tabs = timelapse.requireView().findViewById(ViewIds.tabLayout);
        // The page fragment for a tab exists only after selection and a layout pass, hence the
        // idle that follows.
        tabs.getTabAt(position).select();
        Screens.idle();
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", which is
        // the only handle on a page's fragment.
        return timelapse.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + ViewIds.viewPager + ":" + position)
                .requireView();
    }

    @Test
    public void shootingIntervalPageFitsTheClipIntoTheEvent() throws Exception {
        View page = openPage(0);
        type(page, ViewIds.eventDurationH, "1");
        type(page, ViewIds.clipLengthS, "20");
        type(page, ViewIds.framesPerSecond, "25");
        // 20 s × 25 fps = 500 photos, and one hour of 3600 s over 500 photos is a 7.20 s interval.
        assertEquals("500", shown(page, ViewIds.numberOfPhotosResult));
        assertEquals("7.20 s", shown(page, ViewIds.shootingIntervalResult));
    }

    @Test
    public void eventDurationPageMultipliesTheIntervalByTheFrames() throws Exception {
        View page = openPage(1);
        type(page, ViewIds.shootingIntervalS, "5");
        type(page, ViewIds.clipLengthS, "10");
        type(page, ViewIds.framesPerSecond, "25");
        // 10 s × 25 fps = 250 photos; 250 × 5 s = 1250 s, which is 20 m and 50 s.
        assertEquals("250", shown(page, ViewIds.numberOfPhotosResult));
        assertEquals("20 m, 50.00 s", shown(page, ViewIds.eventDurationResult));
    }

    @Test
    public void clipLengthPageCountsTheShotsThatFit() throws Exception {
        View page = openPage(2);
        type(page, ViewIds.eventDurationH, "1");
        type(page, ViewIds.shootingIntervalS, "7");
        type(page, ViewIds.framesPerSecond, "25");
        // 3600 s / 7 s = 514.3, cut to 514 whole shots, and 514 / 25 fps gives a 20.56 s clip.
        assertEquals("514", shown(page, ViewIds.numberOfPhotosResult));
        assertEquals("20.56 s", shown(page, ViewIds.clipLengthResult));
    }

    @Test
    public void clipEventPageAndItsClearButton() throws Exception {
        View page = openPage(3);
        type(page, ViewIds.shootingIntervalS, "5");
        type(page, ViewIds.numberOfPhotosET, "300");
        type(page, ViewIds.framesPerSecond, "25");
        type(page, ViewIds.imageSizeEditText, "20");
        // 300 photos × 5 s = 1500 s = 25 m, and 300 / 25 fps = 12 s.
        assertEquals("25 m", shown(page, ViewIds.eventDurationResult));
        assertEquals("12.00 s", shown(page, ViewIds.clipLengthResult));
        // 300 × 20 MB = 6000 MB; with 1024 MB to a GB that is 5 GB (5120 MB) and 880 MB.
        assertEquals("5 GB, 880 MB", shown(page, ViewIds.memoryUsageResult));

        // Emptied fields count as their defaults: no interval, one photo at 1 fps of 1 MB.
        click(page, ViewIds.clearButton, 1);
        assertEquals("-- s", shown(page, ViewIds.eventDurationResult));
        // One photo at 1 fps plays for 1.00 s.
        assertEquals("1.00 s", shown(page, ViewIds.clipLengthResult));
        assertEquals("1 MB", shown(page, ViewIds.memoryUsageResult));
    }

    @Test
    public void aRestartRefillsThePageFromItsSavedState() throws Exception {
        View page = openPage(0);
        type(page, ViewIds.eventDurationH, "1");
        type(page, ViewIds.clipLengthS, "20");
        type(page, ViewIds.framesPerSecond, "25");

        // The second call is the restart; the typed field and the computed result both come back.
        View again = openPage(0);
        assertEquals("20", shown(again, ViewIds.clipLengthS));
        assertEquals("7.20 s", shown(again, ViewIds.shootingIntervalResult));
    }

    /**
     * Rows without a bound view holder are added as null, so the list length always matches the
     * adapter count.
     */
    private static List<String> shownNames(View page) {
        RecyclerView list = page.findViewById(ViewIds.recyclerView);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            names.add(holder == null ? null
                    : shown(holder.itemView, ViewIds.eventNameTV));
        }
        return names;
    }

    @Test
    public void anAddedEventIsListedAndDeletedAcrossRestarts() throws Exception {
        View page = openPage(4);
        List<String> defaults = shownNames(page);
        // The store starts with six default events.
        assertEquals(6, defaults.size());
        assertTrue(defaults.contains("Sunrise or sunset"));

        // The floating button opens the add form as a dialog, which the latest-dialog lookup then
        // finds.
        click(page, ViewIds.fab, 1);
        Dialog add = ShadowDialog.getLatestDialog();
        View form = add.getWindow().getDecorView();
        type(form, ViewIds.eventName, "Clouds");
        type(form, ViewIds.eventInterval, "3");
        // In the add form, the duration field carries the id eventDurationResult.
        type(form, ViewIds.eventDurationResult, "1h");
        click(form, ViewIds.dialogButtonOk, 1);
        // A valid form closes the dialog on OK.
        assertFalse(add.isShowing());
        // The new event is listed at position 1, not at the end.
        assertEquals("Clouds", shownNames(page).get(1));

        // Restart: the splash reloads the saved list.
        EventStore.INSTANCE.load(app);
        page = openPage(4);
        RecyclerView list = page.findViewById(ViewIds.recyclerView);
        View clouds = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("3", shown(clouds, ViewIds.intervalValue));
        assertEquals("1h", shown(clouds, ViewIds.durationValue));

        // A long press on a row asks before deleting, and the positive button confirms.
        clouds.performLongClick();
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
        // After deleting, the list is exactly the default list again, in the same order.
        assertEquals(defaults, shownNames(page));

        EventStore.INSTANCE.load(app);
        // The deletion is saved too: a reload and a new window show the defaults only.
        assertEquals(defaults, shownNames(openPage(4)));
    }

    @Test
    public void restoringEventsBringsBackTheDefaultsOnceAndKeepsOwnEvents() throws Exception {
        EventStore store = EventStore.INSTANCE;
        // Removing one default and adding one event of our own gives 6 − 1 + 1 = 6 entries.
        store.removeEvent(app, 0);
        store.addEvent(app, new EventItem("Clouds", "3", "1h", "0"));
        store.addDefaultEvents(app);
        // Only the missing default comes back, once: 6 + 1 = 7, and the second restore adds
        // nothing.
        store.addDefaultEvents(app);

        List<String> names = shownNames(openPage(4));
        assertEquals(7, names.size());
        assertTrue(names.contains("Clouds"));
        assertTrue(names.contains("Busy street traffic"));
    }
}
