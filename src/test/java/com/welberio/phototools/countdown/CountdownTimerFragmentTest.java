/*
 * Robolectric tests of the countdown screen as reached from MainActivity's drawer. Each test opens
 * the screen, sets a length by turning the number pickers with arrow keys, clicks start, pause or
 * cancel, and moves the main looper's clock forward so the timer ticks. It then checks the H:M:S
 * pickers and the enabled state of the three buttons through compact strings. Setup clears
 * process-wide state, a static snackbar manager among it, before building the activity, so no test
 * sees what an earlier one left behind.
 */
package com.welberio.phototools.countdown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;


import app.config.ViewIds;
import app.photo.core.Screens;
import at.grabner.circleprogress.CircleProgressView;

import com.shawnlin.numberpicker.NumberPicker;
import com.welberio.phototools.pro.R;
import com.welberio.phototools.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CountdownTimerFragmentTest {

    /**
     * Application context, used to reach the alarm and notification system services.
     */
    private Context app;
    /**
     * Kept so tests can drive the activity lifecycle with pause and resume, as when the user
     * leaves and comes back.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void storeConsentAndOpenTheMainWindow() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Called before the activity is built, so whatever it resets is already in place when
        // MainActivity starts.
        Screens.freshProcess();
        // The snackbar manager keeps an earlier test's snackbar; each test has a new main looper.
        Field snackbars = Class.forName("com.google.android.material.snackbar.SnackbarManager")
                .getDeclaredField("snackbarManager");
        // set(null, null) clears a static field: a null receiver is accepted only because the
        // field is static.
        snackbars.setAccessible(true);
        snackbars.set(null, null);
        // setup() takes the activity through create, start and resume, so the drawer and container
        // are ready.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // Runs work that startup posted to the main looper, so the screen is settled before a test
        // touches it.
        ShadowLooper.idleMainLooper();
    }

    /**
     * requireView throws if the fragment opened for nav_countdown has no view, so a failure shows
     * up here rather than as a null later.
     */
    private View openFromDrawer() {
        return Screens.open(main, R.id.nav_countdown, CountdownTimerFragment.class).requireView();
    }

    /**
     * Turns the wheel a step at a time with the arrow keys, as a user would; the wheel moves as
     * frames are drawn (computeScroll), which Robolectric does not do by itself.
     */
    private static void pick(View screen, int id, int value) {
        NumberPicker picker = screen.findViewById(id);
        // The cap of 100 presses ends the loop if the picker never reaches the value; the assert
        // below then fails instead of hanging. The key is chosen from the current value: below the
        // target gives DPAD_DOWN, above it gives DPAD_UP.
        for (int i = 0; i < 100 && picker.getValue() != value; i++) {
            int key = picker.getValue() < value ? KeyEvent.KEYCODE_DPAD_DOWN : KeyEvent.KEYCODE_DPAD_UP;
            picker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            picker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
            // Thirty frames of 16 ms, about 480 ms per press, let the scroll finish before the
            // value is read again.
            for (int frame = 0; frame < 30; frame++) {
                ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
                picker.computeScroll();
            }
        }
        assertEquals(value, picker.getValue());
    }

    /**
     * Reads the picker values rather than a text field, so there is no zero padding: 125 s reads
     * "0:2:5".
     */
    private static String shown(View screen) {
        return ((NumberPicker) screen.findViewById(ViewIds.number_pickerH)).getValue() + ":"
                + ((NumberPicker) screen.findViewById(ViewIds.number_pickerM)).getValue() + ":"
                + ((NumberPicker) screen.findViewById(ViewIds.number_pickerS)).getValue();
    }

    /** Start, pause and cancel enabled, as "101". */
    private static String buttons(View screen) {
        return (screen.findViewById(ViewIds.startTimerBtn).isEnabled() ? "1" : "0")
                + (screen.findViewById(ViewIds.pauseTimerBtn).isEnabled() ? "1" : "0")
                + (screen.findViewById(ViewIds.cancelTimerBtn).isEnabled() ? "1" : "0");
    }

    private static void click(View screen, int id) {
        screen.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void countsDownToTimerFinished() {
        View screen = openFromDrawer();
        // the drawer hands the screen its default length of 20 s
        assertEquals("0:0:20", shown(screen));
        // Before starting, only start is enabled.
        assertEquals("100", buttons(screen));
        click(screen, ViewIds.startTimerBtn);
        // While running, start is disabled and pause and cancel are enabled; the seconds wheel is
        // locked too.
        assertEquals("011", buttons(screen));
        assertFalse(screen.findViewById(ViewIds.number_pickerS).isEnabled());

        // Part seconds are dropped: 17,999 ms left shows 17.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("0:0:17", shown(screen));

        // Two plus nineteen seconds is 21 s, past the 20 s length, so the finish has already
        // happened.
        ShadowLooper.idleMainLooper(19, TimeUnit.SECONDS);
        TextView snackbar = main.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(main.getString(R.string.timer_finished), snackbar.getText().toString());
        // After finishing, the pickers go back to the full length, only start is enabled, and the
        // circle's maximum is the length in seconds.
        assertEquals("0:0:20", shown(screen));
        assertEquals("100", buttons(screen));
        assertEquals(20f, ((CircleProgressView) screen.findViewById(ViewIds.circleView)).getMaxValue(), 0f);
    }

    @Test
    public void pauseKeepsTheRemainingTimeAndCancelResetsToTheLength() {
        View screen = openFromDrawer();
        pick(screen, ViewIds.number_pickerS, 10);
        click(screen, ViewIds.startTimerBtn);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        click(screen, ViewIds.pauseTimerBtn);
        assertEquals("101", buttons(screen));
        String paused = shown(screen);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // 10 s minus 3 s of running shows 6, for the same reason 20 s minus 2 s shows 17; the five
        // idle seconds while paused leave it unchanged.
        assertEquals("0:0:6", paused);
        assertEquals(paused, shown(screen));

        click(screen, ViewIds.startTimerBtn);
        assertEquals("011", buttons(screen));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Restarting continues from the paused time, not the length: 6 s minus 2 s shows 3, one
        // below, just as 18 s left showed 17.
        assertEquals("0:0:3", shown(screen));

        // Away and back, the screen is rebuilt with the time left after the pause, not the length's.
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        // The fragment is looked up again in the container because the old view belongs to the
        // screen before the rebuild.
        screen = main.getSupportFragmentManager().findFragmentById(R.id.container).requireView();
        assertEquals("0:0:4", shown(screen));

        click(screen, ViewIds.cancelTimerBtn);
        // Cancel goes back to the picked length of 10 s, not to the time left, and leaves only
        // start enabled.
        assertEquals("0:0:10", shown(screen));
        assertEquals("100", buttons(screen));
    }

    @Test
    public void leavingWhileRunningSetsTheAlarmThatPostsTheNotification() throws Exception {
        View screen = openFromDrawer();
        pick(screen, ViewIds.number_pickerS, 10);
        click(screen, ViewIds.startTimerBtn);
        // The shadow records every alarm set through the real AlarmManager, so the test can read
        // back what the screen scheduled.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

        // Taken just before leaving; the alarm should fall 10 s later, and the 1 s tolerance
        // covers the time that passed since start.
        long left = System.currentTimeMillis();
        controller.pause();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(left + 10_000, alarm.triggerAtTime, 1_000);

        // Fires the alarm's PendingIntent as the system would when it triggers; the idle then lets
        // its receiver post the notification.
        alarm.operation.send();
        ShadowLooper.idleMainLooper();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // get(0) throws if nothing was posted, so a missing notification fails here.
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(main.getString(R.string.timer_finished),
                posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The notification's tap intent opens MainActivity.
        assertEquals(MainActivity.class.getName(),
                shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());

        // Coming back while still counting takes the alarm off again, so none is pending
        // afterwards.
        controller.resume();
        ShadowLooper.idleMainLooper();
        assertNull(alarms.getNextScheduledAlarm());
    }

    @Test
    public void aCountdownSentFromTheNdScreenStartsAtThatExposure() {
        // 125,000 ms is 2 min 5 s: the pickers read 0:2:5 and the circle's maximum is 125 s.
        main.startCountdown(125_000);
        ShadowLooper.idleMainLooper();
        View screen = main.getSupportFragmentManager().findFragmentById(R.id.container).requireView();
        assertEquals("0:2:5", shown(screen));
        assertEquals(125f, ((CircleProgressView) screen.findViewById(ViewIds.circleView)).getMaxValue(), 0f);
    }
}
