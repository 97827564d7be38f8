/*
 * Checks the star trail exposure calculator, which turns a sensor choice and a focal length into a
 * minimum and maximum shutter time. The sensor list is loaded before the main window starts. The
 * test covers empty and zero input, a crop sensor, and keeping the inputs across a revisit. It
 * ends by handing the result to the countdown timer screen and checking the argument that screen
 * receives.
 */
package app.photo.core.startrail;

import static app.photo.core.Screens.click;
import static app.photo.core.Screens.pick;
import static app.photo.core.Screens.shown;
import static app.photo.core.Screens.type;
import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.fragment.app.Fragment;

import app.config.ViewIds;
import app.photo.core.Screens;
import app.stc.data.SensorData;

import com.welberio.phototools.countdown.CountdownTimerFragment;
import com.welberio.phototools.pro.R;
import com.welberio.phototools.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StarTrailCalcFragmentTest {

    /** full frame at 24 mm gives 20.8 s to 25 s; no focal length gives "--"; a revisit keeps the input. */
    @Test
    public void rangeFromSensorAndFocalLength() throws Exception {
        // The sensor list must be loaded before the screen is opened, because the main window is
        // started without going through the splash screen.
        SensorData.instance.load(RuntimeEnvironment.getApplication()); // as SplashActivity does
        MainActivity main = Screens.start();
        View screen = Screens.open(main, R.id.nav_stc, StarTrailCalcFragment.class).requireView();
        pick(screen, ViewIds.sensorSizeSpinner, 0);
        type(screen, ViewIds.focalLengthET, "24");
        // The figures equal 500/24 ≈ 20.8 s and 600/24 = 25 s.
        assertEquals("Min: 20.8 s\nMax: 25 s", shown(screen, ViewIds.resultTextView));
        type(screen, ViewIds.focalLengthET, "");
        // An empty field gives placeholders instead of a number.
        assertEquals("Min: --\nMax: --", shown(screen, ViewIds.resultTextView));
        type(screen, ViewIds.focalLengthET, "0");
        // Zero is treated like an empty field, so no result is computed from a zero focal length.
        assertEquals("Min: --\nMax: --", shown(screen, ViewIds.resultTextView));

        pick(screen, ViewIds.sensorSizeSpinner, 3); // APS-C (Canon), crop 1.6
        type(screen, ViewIds.focalLengthET, "24");
        // With the 1.6 crop the effective length is 38.4 mm: 500/38.4 ≈ 13.0 s and 600/38.4 =
        // 15.625 s, shown as 15.6 s.
        assertEquals("Min: 13 s\nMax: 15.6 s", shown(screen, ViewIds.resultTextView));
        screen = Screens.open(main, R.id.nav_stc, StarTrailCalcFragment.class).requireView();
        assertEquals("24", shown(screen, ViewIds.focalLengthET));
        assertEquals("APS-C (Canon)", shown(screen, ViewIds.sensorSizeSpinner));
        // The sensor row, the focal length and the result all come back after the revisit.
        assertEquals("Min: 13 s\nMax: 15.6 s", shown(screen, ViewIds.resultTextView));

        click(screen, ViewIds.sendToCntDownTimer, 1); // 15.6 s, in milliseconds to the countdown
        // The button replaces the calculator in the main container with the countdown screen.
        Fragment countdown = main.getSupportFragmentManager().findFragmentById(R.id.container);
        assertEquals(CountdownTimerFragment.class, countdown.getClass());
        // The 15.6 s maximum arrives as the long 15 under the key EXTRAS_TIMER.
        assertEquals(15L, countdown.requireArguments().getLong("EXTRAS_TIMER"));
    }
}
