/*
 * Checks the field of view calculator end to end for a full frame camera with a 50 mm lens at 10
 * m. The inputs are entered through the shared Screens helpers, and the six results are then read
 * back. The screen is opened a second time from the drawer to confirm that inputs and results are
 * kept. The test ends by switching the distance unit to feet.
 */
package app.photo.core.fov;

import static app.photo.core.Screens.click;
import static app.photo.core.Screens.pick;
import static app.photo.core.Screens.shown;
import static app.photo.core.Screens.type;
import static org.junit.Assert.assertEquals;

import android.view.View;

import app.config.ViewIds;
import app.photo.core.Screens;

import com.welberio.phototools.pro.R;
import com.welberio.phototools.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FovCalculatorFragmentTest {

    /** full frame, 50 mm, 10 m: 39.6° x 27.0° (46.8° diagonal), 7.2 x 4.8 m; kept for a revisit. */
    @Test
    public void fullFrameAt50mmAnd10m() throws Exception {
        // Each test starts a new main window on freshly reset static state.
        MainActivity main = Screens.start();
        View screen = Screens.open(main, R.id.nav_fov, FovCalculatorFragment.class).requireView();
        pick(screen, ViewIds.cameraSpinner, 0);
        type(screen, ViewIds.focalLengthET, "50");
        type(screen, ViewIds.subjectDistanceET, "10");
        // Row 3 of the units spinner is metres, as the read-back on the revisit confirms.
        pick(screen, ViewIds.subjectDistanceUnitsSpinner, 3);
        click(screen, ViewIds.mRadioButton, 1);
        assertFullFrameAt50mmAnd10m(screen);

        // Opening the same drawer item again puts a new fragment and view in the container, so the
        // old view must not be used.
        screen = Screens.open(main, R.id.nav_fov, FovCalculatorFragment.class).requireView();
        assertEquals("50", shown(screen, ViewIds.focalLengthET));
        assertEquals("m", shown(screen, ViewIds.subjectDistanceUnitsSpinner));
        assertFullFrameAt50mmAnd10m(screen);
        click(screen, ViewIds.ftRadioButton, 1);
        // 7.20 m divided by 0.3048 m per foot is 23.62 ft.
        assertEquals("23.62", shown(screen, ViewIds.horizontalFOVResult));
    }

    /**
     * On a 36 x 24 mm frame, 2·atan(18/50) = 39.60° and 2·atan(12/50) = 26.99°. The widths scale
     * as 36/50·10 m = 7.20 m and 24/50·10 m = 4.80 m, and the diagonal is √(7.2² + 4.8²) = 8.65 m.
     */
    private static void assertFullFrameAt50mmAnd10m(View screen) {
        assertEquals("39.60°", shown(screen, ViewIds.horizontalAOVResult));
        assertEquals("26.99°", shown(screen, ViewIds.verticalAOVResult));
        assertEquals("46.79°", shown(screen, ViewIds.diagonalAOVResult));
        assertEquals("7.20", shown(screen, ViewIds.horizontalFOVResult));
        assertEquals("4.80", shown(screen, ViewIds.verticalFOVResult));
        assertEquals("8.65", shown(screen, ViewIds.diagonalFOVResult));
    }
}
