package app.dof;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.welberio.phototools.pro.R;
import com.welberio.phototools.ui.MainActivity;

import app.config.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The default screen of MainActivity. List positions follow arrays_dof.xml: camera 0 is full frame
 * (c = 0.03 mm), f-stop 5 is f/8, distance unit 1 is ft and 3 is m.
 */
@RunWith(RobolectricTestRunner.class)
public class DofFragmentTest {
    private static final int FULL_FRAME = 0, F8 = 5, FT = 1, M = 3;

    private MainActivity main;

    @Before
    public void startTheApp() {
        AppConfig.INSTANCE.setSelectedIndex(0); // a fresh start: no drawer item chosen yet
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
    }

    private void pick(int spinnerId, int position) {
        ((Spinner) main.findViewById(spinnerId)).setSelection(position, false); // a tap in the list
        ShadowLooper.idleMainLooper();
    }

    private void type(int fieldId, String text) {
        ((EditText) main.findViewById(fieldId)).setText(text);
        ShadowLooper.idleMainLooper();
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private String shown(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private void assertResults(String hyperfocal, String near, String far, String total) {
        assertEquals(hyperfocal, shown(R.id.hyperfocaldistResult));
        assertEquals(near, shown(R.id.nearLimitOfFocusResult));
        assertEquals(far, shown(R.id.farLimitOfFocusResult));
        assertEquals(total, shown(R.id.totalDOFResult));
    }

    /** Full frame, 50 mm, f/8, 3 m, output in cm: DofViewModel's own worked example. */
    private void enterWorkedExample() {
        pick(R.id.cameraSpinner, FULL_FRAME);
        type(R.id.focalLengthET, "50");
        pick(R.id.fstopsSpinner, F8);
        type(R.id.subjectDistanceET, "3");
        pick(R.id.subjectDistanceUnitsSpinner, M);
        click(R.id.cmRadioButton);
    }

    @Test
    public void workedExampleThroughTheScreen() {
        enterWorkedExample();
        assertResults("1046.67 cm", "234.04 cm", "417.74 cm", "183.70 cm");
    }

    @Test
    public void arrowsStepTheApertureAndStopAtTheEnds() {
        enterWorkedExample();
        Spinner fStops = main.findViewById(R.id.fstopsSpinner);

        click(R.id.rightApertureArrow);
        assertEquals("f/11", fStops.getSelectedItem());
        assertResults("762.58 cm", "216.32 cm", "489.27 cm", "272.96 cm");
        click(R.id.leftApertureArrow);
        click(R.id.leftApertureArrow);
        assertEquals("f/5.6", fStops.getSelectedItem());
        assertEquals("1493.10 cm", shown(R.id.hyperfocaldistResult));

        int last = fStops.getCount() - 1;
        pick(R.id.fstopsSpinner, last);
        click(R.id.rightApertureArrow);
        assertEquals(last, fStops.getSelectedItemPosition());
        assertEquals("383.79 cm", shown(R.id.hyperfocaldistResult));
        pick(R.id.fstopsSpinner, 0);
        click(R.id.leftApertureArrow);
        assertEquals(0, fStops.getSelectedItemPosition());
        assertEquals("5957.38 cm", shown(R.id.hyperfocaldistResult));
    }

    @Test
    public void resultsFollowTheOutputAndDistanceUnits() {
        enterWorkedExample();
        click(R.id.ftRadioButton);
        assertResults("34.34 ft", "7.68 ft", "13.71 ft", "6.03 ft");
        click(R.id.inRradioButton);
        assertEquals("412.07 in", shown(R.id.hyperfocaldistResult));
        click(R.id.mRadioButton);
        assertEquals("2.34 m", shown(R.id.nearLimitOfFocusResult));

        type(R.id.subjectDistanceET, "10");
        pick(R.id.subjectDistanceUnitsSpinner, FT);
        click(R.id.ftRadioButton);
        assertResults("34.34 ft", "7.77 ft", "14.01 ft", "6.24 ft");
    }

    @Test
    public void pastTheHyperfocalDistanceTheFarLimitIsInfinity() {
        enterWorkedExample();
        type(R.id.subjectDistanceET, "20");
        assertResults("1046.67 cm", "688.22 cm", main.getString(R.string.infinity), main.getString(R.string.infinite));
    }

    /** An emptied field changes nothing; the entries come back when the screen is opened again. */
    @Test
    public void emptyFieldIsHarmlessAndEntriesComeBackOnTheNextVisit() {
        enterWorkedExample();
        click(R.id.ftRadioButton);
        type(R.id.focalLengthET, "");
        assertEquals("34.34 ft", shown(R.id.hyperfocaldistResult));

        NavigationView nav = main.findViewById(R.id.navView);
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_eec));
        ShadowLooper.idleMainLooper();
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_dofCalc));
        ShadowLooper.idleMainLooper();

        assertEquals("50", shown(R.id.focalLengthET));
        assertEquals("3", shown(R.id.subjectDistanceET));
        assertEquals(F8, ((Spinner) main.findViewById(R.id.fstopsSpinner)).getSelectedItemPosition());
        assertEquals(M, ((Spinner) main.findViewById(R.id.subjectDistanceUnitsSpinner)).getSelectedItemPosition());
        assertTrue(((RadioButton) main.findViewById(R.id.ftRadioButton)).isChecked());
        assertResults("34.34 ft", "7.68 ft", "13.71 ft", "6.03 ft");
    }

    @Test
    public void tabsShowTheCalculatorAndBothTutorials() {
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        assertEquals(3, tabs.getTabCount());
        assertEquals(main.getString(R.string.calculator), tabs.getTabAt(0).getText().toString());

        tabs.getTabAt(1).select();
        ShadowLooper.idleMainLooper();
        assertTrue(pagerShows(main.findViewById(R.id.viewPager), main.getString(R.string.dof_tutorial_text)));
        tabs.getTabAt(2).select();
        ShadowLooper.idleMainLooper();
        assertTrue(pagerShows(main.findViewById(R.id.viewPager), main.getString(R.string.dof_hd_tutorial_text)));
    }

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
