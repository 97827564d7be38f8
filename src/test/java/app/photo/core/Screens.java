/*
 * Drives the app as a user would through Robolectric, shared by the screen tests. freshProcess
 * must run before an activity is built, because the static drawer choice, the view model factory
 * and the stored consent decide what the main window shows first. start builds the main window on
 * top of that state. open, pick, type and click each end with idle, so listeners and posted work
 * have run before shown reads a TextView or a Spinner back.
 */
package app.photo.core;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.config.AppConfig;

import com.google.android.material.navigation.NavigationView;
import com.welberio.phototools.pro.R;
import com.welberio.phototools.ui.MainActivity;
import com.welberio.phototools.ui.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/** Starts the main window and works its screens as a user does. Shared by the calculator tests. */
public final class Screens {

    /**
     * Only static helpers, so no instances are made.
     */
    private Screens() {
    }

    /**
     * Stores a consent decision and starts the main window.
     */
    public static MainActivity start() throws ReflectiveOperationException {
        // Must come before buildActivity, since the activity reads the drawer choice and the
        // consent flag while it is created.
        freshProcess();
        // setup() takes the activity through create, start, resume and the first layout before it
        // is returned.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Makes the app's static state that of a new process, with a consent decision stored.
     * AndroidViewModelFactory keeps the first Application it was given in a static field; each
     * test has a new one, so the field is cleared first, or the view models would save to an
     * earlier test's preferences. The drawer choice is static too: -1 is a fresh start's.
     */
    public static void freshProcess() throws ReflectiveOperationException {
        AppConfig.INSTANCE.setSelectedIndex(-1);
        // "sInstance" is the private static field named in the method comment above, reached by
        // reflection because it has no setter.
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        // With a static field the target object is ignored, so null is passed; the next factory
        // request then binds the current test's Application.
        factory.set(null, null);
        // commit() writes before it returns, so the stored status is in place when the activity
        // starts reading preferences.
        RuntimeEnvironment.getApplication().getSharedPreferences("gdpr_consent", Context.MODE_PRIVATE)
                .edit().putString("status", "NO_CONSENT").commit();
    }

    /** Waits, as a user does, for the splash screen to open the main window, and returns its intent. */
    public static Intent afterSplash(SplashActivity splash) throws InterruptedException {
        // Polls up to 50 times at 100 ms, about five seconds in all, and stops at the first
        // recorded start.
        Intent next = null;
        for (int i = 0; i < 50 && next == null; i++) {
            Thread.sleep(100);
            next = shadowOf(splash).getNextStartedActivity();
        }
        // A null after the last round means no activity was started in time, and the test fails
        // here rather than later.
        assertNotNull("splash opens the main window", next);
        return next;
    }

    /** Opens a drawer item and returns the fragment it puts on screen. */
    public static Fragment open(MainActivity main, int navId, Class<? extends Fragment> expected) {
        ((DrawerLayout) main.findViewById(R.id.drawerLayout)).openDrawer(GravityCompat.START, false);
        // The drawer opens without animation, and idle lays it out before the menu item is run.
        idle();
        ((NavigationView) main.findViewById(R.id.navView)).getMenu().performIdentifierAction(navId, 0);
        // Lets the fragment transaction started by the menu item commit before the container is
        // read.
        idle();
        Fragment screen = main.getSupportFragmentManager().findFragmentById(R.id.container);
        // isInstance is false for null, so an empty container fails as well as a wrong screen.
        assertTrue(expected.isInstance(screen));
        return screen;
    }

    /** Runs what is due, including the next frames, so views get laid out as on a phone. */
    public static void idle() {
        // Moves the main looper clock ahead 100 ms and runs every task that falls due in that
        // time.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /**
     * Picks a spinner row. The selection is reported after the next layout, as on a phone
     * (Robolectric's shadow of setSelection(int) reports it at once, without the row's view).
     */
    public static void pick(View root, int spinnerId, int position) {
        ((Spinner) root.findViewById(spinnerId)).setSelection(position, false);
        // The idle lets the layout happen that reports the new selection to the spinner's
        // listener.
        idle();
    }

    /**
     * Sets the text, which fires any text watchers, then idles so their posted work runs.
     */
    public static void type(View root, int fieldId, String text) {
        ((TextView) root.findViewById(fieldId)).setText(text);
        idle();
    }

    /**
     * Clicks the view `times` times and idles after each one; with zero nothing is clicked.
     */
    public static void click(View root, int id, int times) {
        for (int i = 0; i < times; i++) {
            root.findViewById(id).performClick();
            idle();
        }
    }

    /** The text of a TextView, or the selected row of a Spinner. */
    public static String shown(View root, int id) {
        // The Spinner test comes first; any other view is cast to TextView and fails if it is not
        // one.
        View v = root.findViewById(id);
        return v instanceof Spinner ? ((Spinner) v).getSelectedItem().toString()
                : ((TextView) v).getText().toString();
    }
}
