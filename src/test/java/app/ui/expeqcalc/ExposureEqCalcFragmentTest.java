/*
 * Checks the exposure equivalent calculator, where a base exposure and two of three settings on
 * each of three option rows yield the third. The @Before step opens the screen from the drawer and
 * sets the base to 1/125 s, f/8, ISO 100. Each option is checked alone, then all fast listed
 * speeds are round-tripped through option 3, and finally a change of base moves every result. The
 * last test leaves for another screen and comes back, to check that all nine spinner positions are
 * kept.
 */
package app.ui.expeqcalc;

import static app.photo.core.Screens.pick;
import static app.photo.core.Screens.shown;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.Spinner;

import com.welberio.phototools.pro.R;
import com.welberio.phototools.ui.MainActivity;

import app.dof.DofTabFragment;
import app.exposure.data.ExposureValues;
import app.photo.core.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The exposure equivalent screen, opened from the drawer, with the model's worked example as the
 * metered exposure: 1/125 s, f/8, ISO 100. List positions follow arrays_eec.xml.
 */
@RunWith(RobolectricTestRunner.class)
public class ExposureEqCalcFragmentTest {
    /**
     * F8 and ISO100 index both the base spinners and the options' spinners, since all of them
     * share one list per setting.
     */
    private static final int SS_250 = 4, SS_125 = 5, SS_HALF = 11, F8 = 5, ISO100 = 1;

    private MainActivity main;
    private View screen;

    @Before
    public void openFromTheDrawerWithTheWorkedExample() throws Exception {
        main = Screens.start();
        // The decor view spans the whole window, so ids still resolve after the fragment's views
        // are replaced by a revisit.
        screen = main.getWindow().getDecorView();
        Screens.open(main, R.id.nav_eec, ExposureEqCalcFragment.class);
        pick(screen, R.id.exposureSSSpinnerPos, SS_125);
        pick(screen, R.id.exposureApertureSpinnerPos, F8);
        pick(screen, R.id.exposureIsoSpinnerPos, ISO100);
    }

    @Test
    public void option1FindsTheIso() {
        pick(screen, R.id.opt1SSSpinner, SS_250);
        pick(screen, R.id.opt1ApertureSpinner, F8);
        // 1/250 s lets in half the light of 1/125 s at the same f/8, so the ISO doubles from 100
        // to 200.
        assertEquals("200", shown(screen, R.id.opt1ISOTV));
    }

    @Test
    public void option2FindsTheAperture() {
        pick(screen, R.id.opt2ISOSpinner, ISO100);
        pick(screen, R.id.opt2SSSpinner, SS_125);
        // With the same ISO and speed as the base, the aperture stays at f/8.
        assertEquals("8.0", shown(screen, R.id.opt2ApertureTV));
    }

    @Test
    public void option3FindsTheShutterSpeed() {
        pick(screen, R.id.opt3ISOSpinner, ISO100);
        pick(screen, R.id.opt3ApertureSpinner, F8);
        // Same ISO and aperture as the base, so the base speed comes back.
        assertEquals("1/125 sec", shown(screen, R.id.opt3SSTV));
    }

    /** The model truncates 1/t, so each listed speed under 0.1 s must come back as itself. */
    @Test
    public void everyListedFastSpeedComesBackAsItself() {
        pick(screen, R.id.opt3ISOSpinner, ISO100);
        pick(screen, R.id.opt3ApertureSpinner, F8);
        Spinner base = main.findViewById(R.id.exposureSSSpinnerPos);
        for (int i = 0; i < base.getCount(); i++) {
            String listed = (String) base.getItemAtPosition(i);
            // The speed values array is indexed in step with the base spinner's rows, so entry i
            // is the time of the label at row i.
            if (Double.parseDouble(ExposureValues.INSTANCE.getShutterSpeedValues()[i]) < 0.1) {
                // Each qualifying speed becomes the base while option 3 matches the base's ISO and
                // aperture, so the answer must be that same speed.
                pick(screen, R.id.exposureSSSpinnerPos, i);
                assertEquals(listed, shown(screen, R.id.opt3SSTV));
            }
        }
    }

    /** A new base moves all three results, and every position is back on the next visit. */
    @Test
    public void baseChangeMovesEveryResultAndPositionsComeBack() {
        pick(screen, R.id.opt1SSSpinner, SS_250);
        pick(screen, R.id.opt1ApertureSpinner, F8);
        pick(screen, R.id.opt2ISOSpinner, ISO100);
        pick(screen, R.id.opt2SSSpinner, SS_125);
        pick(screen, R.id.opt3ISOSpinner, ISO100);
        pick(screen, R.id.opt3ApertureSpinner, F8);

        pick(screen, R.id.exposureSSSpinnerPos, SS_HALF); // 1/2 s: 64 times the light of 1/125 s
        // 0.5 s / (1/250 s) = 125, so ISO 100 × 125 = 12500.
        assertEquals("12500", shown(screen, R.id.opt1ISOTV));
        // At the base ISO, 1/125 s gets 64 times less light, six stops, and f/8 opened by six
        // stops is f/1.0.
        assertEquals("1.0", shown(screen, R.id.opt2ApertureTV));
        assertEquals("0.5 sec", shown(screen, R.id.opt3SSTV)); // 0.1 s and longer show as seconds

        // Going to the DOF screen and back makes the calculator rebuild its views from saved
        // positions.
        Screens.open(main, R.id.nav_dofCalc, DofTabFragment.class);
        Screens.open(main, R.id.nav_eec, ExposureEqCalcFragment.class);
        int[][] expected = {{R.id.exposureSSSpinnerPos, SS_HALF}, {R.id.exposureApertureSpinnerPos, F8},
                {R.id.exposureIsoSpinnerPos, ISO100}, {R.id.opt1SSSpinner, SS_250}, {R.id.opt1ApertureSpinner, F8},
                {R.id.opt2ISOSpinner, ISO100}, {R.id.opt2SSSpinner, SS_125}, {R.id.opt3ISOSpinner, ISO100},
                {R.id.opt3ApertureSpinner, F8}};
        for (int[] e : expected) {
            // Every spinner, base and options alike, must be back at the position picked before
            // leaving.
            assertEquals(e[1], ((Spinner) main.findViewById(e[0])).getSelectedItemPosition());
        }
        assertEquals("12500", shown(screen, R.id.opt1ISOTV));
        assertEquals("0.5 sec", shown(screen, R.id.opt3SSTV));
    }
}
