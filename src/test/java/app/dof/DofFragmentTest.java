/*
 * Robolectric tests drive the depth-of-field calculator through its views with the Screens helpers
 * (pick a spinner position, type text, click a view a given number of times, read the shown text)
 * and compare the four result fields against known values. Most tests start from
 * enterWorkedExample and change one input. The expected numbers fit the hyperfocal distance H =
 * f²/(N·c) + f and the limits s·H/(H + (s − f)) for near and s·H/(H − (s − f)) for far; for
 * instance 2500/(8·0.03) + 50 = 10466.67 mm, shown as 1046.67 cm.
 */
package app.dof;

import static app.photo.core.Screens.click;
import static app.photo.core.Screens.pick;
import static app.photo.core.Screens.shown;
import static app.photo.core.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.welberio.phototools.pro.R;
import com.welberio.phototools.ui.MainActivity;

import app.photo.core.Screens;
import app.ui.expeqcalc.ExposureEqCalcFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The default screen of MainActivity. List positions follow arrays_dof.xml: camera 0 is full frame
 * (c = 0.03 mm), f-stop 5 is f/8, distance unit 1 is ft and 3 is m.
 */
@RunWith(RobolectricTestRunner.class)
public class DofFragmentTest {
    private static final int FULL_FRAME = 0, F8 = 5, FT = 1, M = 3;

    private MainActivity main;
    private View screen;

    @Before
    public void startTheApp() throws Exception {
        // The decor view is searched, so any view in the window can be found by id.
        main = Screens.start();
        screen = main.getWindow().getDecorView();
        Screens.idle();
    }

    private void assertResults(String hyperfocal, String near, String far, String total) {
        assertEquals(hyperfocal, shown(screen, R.id.hyperfocaldistResult));
        assertEquals(near, shown(screen, R.id.nearLimitOfFocusResult));
        assertEquals(far, shown(screen, R.id.farLimitOfFocusResult));
        assertEquals(total, shown(screen, R.id.totalDOFResult));
    }

    /** Full frame, 50 mm, f/8, 3 m, output in cm: DofViewModel's own worked example. */
    private void enterWorkedExample() {
        pick(screen, R.id.cameraSpinner, FULL_FRAME);
        type(screen, R.id.focalLengthET, "50");
        pick(screen, R.id.fstopsSpinner, F8);
        type(screen, R.id.subjectDistanceET, "3");
        pick(screen, R.id.subjectDistanceUnitsSpinner, M);
        // The last click picks cm as the output unit, so results read in cm.
        click(screen, R.id.cmRadioButton, 1);
    }

    @Test
    public void workedExampleThroughTheScreen() {
        enterWorkedExample();
        // Near: 3000·10466.67/(10466.67 + 2950) = 2340.4 mm; far: 3000·10466.67/(10466.67 − 2950)
        // = 4177.4 mm; total is far − near = 183.70 cm.
        assertResults("1046.67 cm", "234.04 cm", "417.74 cm", "183.70 cm");
    }

    /** A selection reported before the row's view exists (Robolectric's one-argument setSelection) still counts. */
    @Test
    public void selectionWithoutARowViewReachesTheResults() {
        enterWorkedExample();
        ((Spinner) main.findViewById(R.id.fstopsSpinner)).setSelection(F8 + 1);
        Screens.idle();
        // F8 + 1 is f/11: H = 2500/(11·0.03) + 50 = 7625.76 mm, shown as 762.58 cm.
        assertEquals("762.58 cm", shown(screen, R.id.hyperfocaldistResult));
    }

    @Test
    public void arrowsStepTheApertureAndStopAtTheEnds() {
        enterWorkedExample();
        Spinner fStops = main.findViewById(R.id.fstopsSpinner);

        // One step right from f/8 reaches f/11; two steps left from there reach f/5.6, where H =
        // 2500/(5.6·0.03) + 50 = 14930.95 mm.
        click(screen, R.id.rightApertureArrow, 1);
        assertEquals("f/11", fStops.getSelectedItem());
        assertResults("762.58 cm", "216.32 cm", "489.27 cm", "272.96 cm");
        click(screen, R.id.leftApertureArrow, 1);
        click(screen, R.id.leftApertureArrow, 1);
        assertEquals("f/5.6", fStops.getSelectedItem());
        assertEquals("1493.10 cm", shown(screen, R.id.hyperfocaldistResult));

        // At either end an arrow click leaves the position unchanged, and the results stay those
        // of the end stop.
        int last = fStops.getCount() - 1;
        pick(screen, R.id.fstopsSpinner, last);
        click(screen, R.id.rightApertureArrow, 1);
        assertEquals(last, fStops.getSelectedItemPosition());
        assertEquals("383.79 cm", shown(screen, R.id.hyperfocaldistResult));
        pick(screen, R.id.fstopsSpinner, 0);
        click(screen, R.id.leftApertureArrow, 1);
        assertEquals(0, fStops.getSelectedItemPosition());
        assertEquals("5957.38 cm", shown(screen, R.id.hyperfocaldistResult));
    }

    @Test
    public void resultsFollowTheOutputAndDistanceUnits() {
        enterWorkedExample();
        // Changing the output unit converts the same results: 1046.67 cm / 30.48 = 34.34 ft, and /
        // 2.54 = 412.07 in.
        click(screen, R.id.ftRadioButton, 1);
        assertResults("34.34 ft", "7.68 ft", "13.71 ft", "6.03 ft");
        click(screen, R.id.inRradioButton, 1);
        assertEquals("412.07 in", shown(screen, R.id.hyperfocaldistResult));
        click(screen, R.id.mRadioButton, 1);
        assertEquals("2.34 m", shown(screen, R.id.nearLimitOfFocusResult));

        // 10 ft is 3048 mm; the near limit becomes 3048·10466.67/(10466.67 + 2998) = 2369.3 mm =
        // 7.77 ft, while H stays 34.34 ft.
        type(screen, R.id.subjectDistanceET, "10");
        pick(screen, R.id.subjectDistanceUnitsSpinner, FT);
        click(screen, R.id.ftRadioButton, 1);
        assertResults("34.34 ft", "7.77 ft", "14.01 ft", "6.24 ft");
    }

    @Test
    public void pastTheHyperfocalDistanceTheFarLimitIsInfinity() {
        enterWorkedExample();
        // 20 m is beyond H = 10.47 m, so far limit and total show the infinity strings, while the
        // near limit 20000·10466.67/(10466.67 + 19950) = 6882.2 mm stays finite.
        type(screen, R.id.subjectDistanceET, "20");
        assertResults("1046.67 cm", "688.22 cm", main.getString(R.string.infinity), main.getString(R.string.infinite));
    }

    /** An emptied field changes nothing; the entries come back when the screen is opened again. */
    @Test
    public void emptyFieldIsHarmlessAndEntriesComeBackOnTheNextVisit() {
        enterWorkedExample();
        click(screen, R.id.ftRadioButton, 1);
        // With the focal length field empty, the results keep those of the last valid value, 50
        // mm.
        type(screen, R.id.focalLengthET, "");
        assertEquals("34.34 ft", shown(screen, R.id.hyperfocaldistResult));

        // Opening ExposureEqCalcFragment and then DofTabFragment again rebuilds the calculator's
        // views, so the values below come from saved state, and the focal length shows 50 although
        // the field was left empty.
        Screens.open(main, R.id.nav_eec, ExposureEqCalcFragment.class);
        Screens.open(main, R.id.nav_dofCalc, DofTabFragment.class);

        assertEquals("50", shown(screen, R.id.focalLengthET));
        assertEquals("3", shown(screen, R.id.subjectDistanceET));
        assertEquals(F8, ((Spinner) main.findViewById(R.id.fstopsSpinner)).getSelectedItemPosition());
        assertEquals(M, ((Spinner) main.findViewById(R.id.subjectDistanceUnitsSpinner)).getSelectedItemPosition());
        assertTrue(((RadioButton) main.findViewById(R.id.ftRadioButton)).isChecked());
        assertResults("34.34 ft", "7.68 ft", "13.71 ft", "6.03 ft");
    }

    @Test
    public void tabsShowTheCalculatorAndBothTutorials() {
        // Tab 0 is the calculator; tabs 1 and 2 hold the two tutorial texts.
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        assertEquals(3, tabs.getTabCount());
        assertEquals(main.getString(R.string.calculator), tabs.getTabAt(0).getText().toString());

        tabs.getTabAt(1).select();
        Screens.idle();
        assertTrue(pagerShows(main.findViewById(R.id.viewPager), main.getString(R.string.dof_tutorial_text)));
        tabs.getTabAt(2).select();
        Screens.idle();
        assertTrue(pagerShows(main.findViewById(R.id.viewPager), main.getString(R.string.dof_hd_tutorial_text)));
    }

    /**
     * Depth-first search of the view tree for a TextView whose text equals the string;
     * contentEquals compares the String with any CharSequence, styled text included.
     */
    private static boolean pagerShows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (pagerShows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
