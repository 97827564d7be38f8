package app.ui.expeqcalc;

import static org.junit.Assert.assertEquals;

import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.welberio.phototools.pro.R;
import com.welberio.phototools.ui.MainActivity;

import app.config.AppConfig;
import app.exposure.data.ExposureValues;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The exposure equivalent screen, opened from the drawer, with the model's worked example as the
 * metered exposure: 1/125 s, f/8, ISO 100. List positions follow arrays_eec.xml.
 */
@RunWith(RobolectricTestRunner.class)
public class ExposureEqCalcFragmentTest {
    private static final int SS_250 = 4, SS_125 = 5, SS_HALF = 11, F8 = 5, ISO100 = 1;

    private MainActivity main;

    @Before
    public void openFromTheDrawerWithTheWorkedExample() {
        AppConfig.INSTANCE.setSelectedIndex(0);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        openFromDrawer();
        pick(R.id.exposureSSSpinnerPos, SS_125);
        pick(R.id.exposureApertureSpinnerPos, F8);
        pick(R.id.exposureIsoSpinnerPos, ISO100);
    }

    private void openFromDrawer() {
        ((DrawerLayout) main.findViewById(R.id.drawerLayout)).openDrawer(GravityCompat.START, false);
        ShadowLooper.idleMainLooper();
        NavigationView nav = main.findViewById(R.id.navView);
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_eec));
        ShadowLooper.idleMainLooper();
    }

    private void pick(int spinnerId, int position) {
        ((Spinner) main.findViewById(spinnerId)).setSelection(position, false); // a tap in the list
        ShadowLooper.idleMainLooper();
    }

    private String shown(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void option1FindsTheIso() {
        pick(R.id.opt1SSSpinner, SS_250);
        pick(R.id.opt1ApertureSpinner, F8);
        assertEquals("200", shown(R.id.opt1ISOTV));
    }

    @Test
    public void option2FindsTheAperture() {
        pick(R.id.opt2ISOSpinner, ISO100);
        pick(R.id.opt2SSSpinner, SS_125);
        assertEquals("8.0", shown(R.id.opt2ApertureTV));
    }

    @Test
    public void option3FindsTheShutterSpeed() {
        pick(R.id.opt3ISOSpinner, ISO100);
        pick(R.id.opt3ApertureSpinner, F8);
        assertEquals("1/125 sec", shown(R.id.opt3SSTV));
    }

    /** The model truncates 1/t, so each listed speed under 0.1 s must come back as itself. */
    @Test
    public void everyListedFastSpeedComesBackAsItself() {
        pick(R.id.opt3ISOSpinner, ISO100);
        pick(R.id.opt3ApertureSpinner, F8);
        Spinner base = main.findViewById(R.id.exposureSSSpinnerPos);
        for (int i = 0; i < base.getCount(); i++) {
            String listed = (String) base.getItemAtPosition(i);
            if (Double.parseDouble(ExposureValues.INSTANCE.getShutterSpeedValues()[i]) < 0.1) {
                pick(R.id.exposureSSSpinnerPos, i);
                assertEquals(listed, shown(R.id.opt3SSTV));
            }
        }
    }

    /** A new base moves all three results, and every position is back on the next visit. */
    @Test
    public void baseChangeMovesEveryResultAndPositionsComeBack() {
        pick(R.id.opt1SSSpinner, SS_250);
        pick(R.id.opt1ApertureSpinner, F8);
        pick(R.id.opt2ISOSpinner, ISO100);
        pick(R.id.opt2SSSpinner, SS_125);
        pick(R.id.opt3ISOSpinner, ISO100);
        pick(R.id.opt3ApertureSpinner, F8);

        pick(R.id.exposureSSSpinnerPos, SS_HALF); // 1/2 s: 64 times the light of 1/125 s
        assertEquals("12500", shown(R.id.opt1ISOTV));
        assertEquals("1.0", shown(R.id.opt2ApertureTV));
        assertEquals("0.5 sec", shown(R.id.opt3SSTV)); // 0.1 s and longer show as seconds

        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.navView)).getMenu().findItem(R.id.nav_dofCalc));
        ShadowLooper.idleMainLooper();
        openFromDrawer();
        int[][] expected = {{R.id.exposureSSSpinnerPos, SS_HALF}, {R.id.exposureApertureSpinnerPos, F8},
                {R.id.exposureIsoSpinnerPos, ISO100}, {R.id.opt1SSSpinner, SS_250}, {R.id.opt1ApertureSpinner, F8},
                {R.id.opt2ISOSpinner, ISO100}, {R.id.opt2SSSpinner, SS_125}, {R.id.opt3ISOSpinner, ISO100},
                {R.id.opt3ApertureSpinner, F8}};
        for (int[] e : expected) {
            assertEquals(e[1], ((Spinner) main.findViewById(e[0])).getSelectedItemPosition());
        }
        assertEquals("12500", shown(R.id.opt1ISOTV));
        assertEquals("0.5 sec", shown(R.id.opt3SSTV));
    }
}
