/*
 * Robolectric tests of the ND filter calculator: each test opens MainTabsFragment from the drawer,
 * selects a tab, then drives the page's spinners and arrow buttons and reads the shown text or the
 * page's ExposureViewModel. Pages are found by the tag FragmentPagerAdapter gives them, and the
 * model comes from ViewModelProvider on that page, so it is the instance the page itself uses.
 * FilterStore is loaded before each test, as at app start. The last test checks the filter and
 * shutter-speed resource arrays directly, without any screen.
 */
package app.exposure.ui;

import static app.photo.core.Screens.click;
import static app.photo.core.Screens.pick;
import static app.photo.core.Screens.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import app.config.ViewIds;
import app.exposure.store.FilterStore;
import app.exposure.viewmodel2.ExposureViewModel;
import app.photo.core.Screens;

import com.google.android.material.tabs.TabLayout;
import com.welberio.phototools.countdown.CountdownTimerFragment;
import com.welberio.phototools.pro.R;
import com.welberio.phototools.ui.MainActivity;
import com.welberio.phototools.utilities.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NdCalculatorFragmentTest {

    private Context app;
    private MainActivity main;

    @Before
    public void loadFilters() {
        app = RuntimeEnvironment.getApplication();
        FilterStore.INSTANCE.load(app); // as SplashActivity does: the speeds of shutterSpeed.json
    }

    /** Opens the ND calculator from the drawer on the given tab and returns that page. */
    private View openPage(int position) throws Exception {
        // Each call starts a new MainActivity and reassigns tabs, so a test opening two pages gets
        // a fresh activity for the second.
        main = Screens.start();
        tabs = Screens.open(main, R.id.nav_sec, MainTabsFragment.class);
        ((TabLayout) tabs.requireView().findViewById(ViewIds.tabLayout)).getTabAt(position).select();
        Screens.idle();
        return page(position).requireView();
    }

    /**
     * Set by openPage; page and model read it, so they work only after openPage has run.
     */
    private Fragment tabs;

    private Fragment page(int position) {
        // "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives each page
        // fragment; the result is null for a page never created.
        return tabs.getChildFragmentManager().findFragmentByTag("android:switcher:" + ViewIds.viewPager + ":" + position);
    }

    private ExposureViewModel model(int position) {
        // Scoped to the page fragment, so this returns the page's existing ExposureViewModel
        // rather than a new one.
        return new ViewModelProvider(page(position)).get(ExposureViewModel.class);
    }

    /** 1/125 s under 3 and 10 stop filters is 64 s, and it goes to the countdown. */
    @Test
    public void basicExposureIsSentToTheCountdown() throws Exception {
        View basic = openPage(0);
        // Position 6 is 1/125 sec and stop position 3 a 3-stop filter, as the assertions below
        // show.
        pick(basic, ViewIds.baseShutterSpeedSpinner, 6);
        pick(basic, ViewIds.stopsOfLightReductionSpinner, 3);
        assertEquals(64L, (long) model(0).getExposureMillis().getValue()); // under 3 stops alone: 64 ms, not 0
        // Position 9 plus one right-arrow step gives 10 stops, ND1000.
        pick(basic, ViewIds.stopsOfLightReductionSpinner2, 9);
        click(basic, ViewIds.rightStopsOfLight2, 1);
        assertEquals("1/125 sec", shown(basic, ViewIds.baseShutterSpeedSpinner));
        assertEquals("10  / ND1000", shown(basic, ViewIds.stopsOfLightReductionSpinner2));
        // 1/125 s × 8 × 1000 = 64 s, shown as 1 m, 4 s; the same 64 reaches the countdown under
        // EXTRAS_TIMER.
        assertEquals("1 m, 4 s", shown(basic, ViewIds.resultTextView));

        click(basic, ViewIds.sendToCntDownTimer, 1);
        // The send button puts CountdownTimerFragment into the main container.
        Fragment shownNow = main.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(shownNow instanceof CountdownTimerFragment);
        assertEquals(64L, shownNow.requireArguments().getLong("EXTRAS_TIMER"));
    }

    /** Selections reported before a row's view exists (Robolectric's one-argument setSelection) still count. */
    @Test
    public void selectionsWithoutARowViewReachTheExposure() throws Exception {
        View basic = openPage(0);
        ((Spinner) basic.findViewById(ViewIds.baseShutterSpeedSpinner)).setSelection(13); // 1 s
        ((Spinner) basic.findViewById(ViewIds.stopsOfLightReductionSpinner)).setSelection(2);
        Screens.idle();
        // 1 s under 2 stops is 4 s; on the advanced page below, density position 3 gives 3 stops
        // and 8 s.
        assertEquals("4 s", shown(basic, ViewIds.resultTextView));

        View adv = openPage(1);
        ((Spinner) adv.findViewById(ViewIds.baseShutterSpeedSpinner)).setSelection(13);
        ((Spinner) adv.findViewById(ViewIds.opticalDensitySpinner)).setSelection(3);
        Screens.idle();
        assertEquals("8 s", shown(adv, ViewIds.resultTextView));
    }

    /** A page whose view the pager drops keeps no observers; back on it, it shows the result again. */
    @Test
    public void pagesLetGoOfTheirObserversWhileOffScreen() throws Exception {
        pick(openPage(0), ViewIds.stopsOfLightReductionSpinner, 3);
        ViewPager pager = tabs.requireView().findViewById(ViewIds.viewPager);
        pager.setCurrentItem(3, false); // a swipe to the tips drops the basic and advanced views
        Screens.idle();
        // No observers remain on either page's LiveData once its view is gone.
        assertFalse(model(0).getExposureText().hasObservers());
        assertFalse(model(1).getNdSpinner1().hasObservers());

        pager.setCurrentItem(0, false);
        Screens.idle();
        // Back on page 0 a new view is built, and it shows the result the retained model still
        // holds.
        assertEquals("1/1000 sec", shown(page(0).requireView(), ViewIds.resultTextView));
    }

    /** Advanced: a filter set by optical density and one by filter factor; every column follows. */
    @Test
    public void advancedExposureFromDensityAndFactor() throws Exception {
        View adv = openPage(1);
        // Six steps right give 1/125 sec; three density steps give 0.9, which the other columns
        // show as 3 stops, ND8 and ND 103.
        click(adv, ViewIds.rightBS, 6);
        click(adv, ViewIds.rightOpticalDensity, 3);
        // Factor position 10 on the second card is 10 stops, shown as density 3.0; 1/125 × 8 ×
        // 1000 is again 64 s.
        pick(adv, ViewIds.filterFactorNumSpinner2, 10);
        assertEquals("1/125 sec", shown(adv, ViewIds.baseShutterSpeedSpinner));
        assertEquals("0.9", shown(adv, ViewIds.opticalDensitySpinner));
        assertEquals("3", shown(adv, ViewIds.stopsOfLightReductionSpinner));
        assertEquals("ND8", shown(adv, ViewIds.filterFactorNumSpinner));
        assertEquals("ND 103", shown(adv, ViewIds.nd1NumberSpinner));
        assertEquals("3.0", shown(adv, ViewIds.opticalDensitySpinner2));
        assertEquals("1 m, 4 s", shown(adv, ViewIds.resultTextView));
    }

    /** The cards follow the Settings count (and only shown filters count); columns follow their boxes. */
    @Test
    public void settingsChooseCardsAndColumns() throws Exception {
        // Written before openPage, so they are in place when the page is built.
        AppPreferences.INSTANCE.setNumberOfFilters(app, 3);
        // Hides each card's optical density column while its ND number column stays.
        AppPreferences.INSTANCE.setOptDenVisible(app, false);
        View adv = openPage(1);
        assertEquals(View.VISIBLE, adv.findViewById(ViewIds.ndFilterCard3).getVisibility());
        assertEquals(View.GONE, adv.findViewById(ViewIds.ndFilterCard4).getVisibility());
        assertEquals(View.GONE, adv.findViewById(ViewIds.opticalDensitySpinner2).getVisibility());
        assertEquals(View.GONE, adv.findViewById(ViewIds.opticalDensityNumTV2).getVisibility());
        assertEquals(View.VISIBLE, adv.findViewById(ViewIds.nd1NumberSpinner2).getVisibility());

        click(adv, ViewIds.rightBS, 13);                          // 1 s
        // Two stops on the third card alone: 1 s × 2² = 4 s.
        click(adv, ViewIds.rightStopsOfLight3, 2);                // card 3 counts: 4 s
        assertEquals("4 s", shown(adv, ViewIds.resultTextView));
    }

    /** The tutorial and tips tabs share TipsFragment, which picks the page by the tab's title. */
    @Test
    public void tutorialAndTipsShowTheirPages() throws Exception {
        // Each tip page's first child is the TextView holding its text.
        TextView tutorial = (TextView) ((ViewGroup) openPage(2)).getChildAt(0);
        assertEquals(app.getString(R.string.nd_tutorial_text), tutorial.getText().toString());
        TextView tips = (TextView) ((ViewGroup) openPage(3)).getChildAt(0);
        assertEquals(app.getString(R.string.nd_tips_text), tips.getText().toString());
    }

    /** All four columns of a card share one position, so the arrays must describe one filter per row. */
    @Test
    public void filterArraysAreInStep() {
        Resources res = app.getResources();
        String[] stops = res.getStringArray(R.array.ndc_filters_stops_of_light);
        String[] density = res.getStringArray(R.array.ndc_filters_optical_density);
        String[] nd1 = res.getStringArray(R.array.ndc_filters_nd1_number);
        String[] factor = res.getStringArray(R.array.ndc_filters_factor_number);
        String[] factorText = res.getStringArray(R.array.ndc_filters_factor_number_text);
        for (int i = 0; i < stops.length; i++) {
            // For s = 3 the row must read density 0.9, "ND 103", a factor within 5% of 8 and the
            // text "ND8"; a factor of 1000 for 10 stops passes because 1000/1024 is within 0.05 of
            // 1.
            int s = Integer.parseInt(stops[i]);
            assertEquals(0.3 * s, Double.parseDouble(density[i]), 0.001);
            assertEquals(String.format("ND 1%02d", s), nd1[i]);
            assertEquals(1.0, Double.parseDouble(factor[i]) / Math.pow(2, s), 0.05);
            assertEquals("ND" + factor[i], factorText[i]);
        }
        assertEquals(stops.length, density.length);
        assertEquals(stops.length, nd1.length);
        assertEquals(stops.length, factor.length);
        assertEquals(stops.length, factorText.length);

        String[] ssText = res.getStringArray(R.array.ndc_shutterspeed_text);
        String[] ssValues = res.getStringArray(R.array.ndc_shutterspeed_values);
        assertEquals(ssText.length, ssValues.length);
        for (int i = 0; i < ssText.length; i++) {
            // "1/125 sec" splits into 1 and 125 and is read as 1/125 = 0.008 s; text without a
            // slash is read as whole seconds, and each value must match within 1%.
            String[] t = ssText[i].replace(" sec", "").split("/");
            double seconds = t.length == 2 ? 1.0 / Double.parseDouble(t[1]) : Double.parseDouble(t[0]);
            assertEquals(ssText[i], seconds, Double.parseDouble(ssValues[i]), seconds * 0.01);
        }
    }
}
