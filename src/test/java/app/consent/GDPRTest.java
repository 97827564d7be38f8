/*
 * Robolectric tests of the consent flow on a first start: MainActivity opens ConsentDialogFragment
 * as a bottom sheet, and each answer is checked three ways, through GDPR's consent status, the
 * CONSENT value in the app's SharedPreferences, and whether a navigation produces
 * FirebaseAnalytics logs. Every test starts from firstStart, which selects Settings before
 * building MainActivity and drains the main looper so the dialog is already showing. The helpers
 * find the dialog among the support fragments, click and drain, read the stored value, and detect
 * analytics output.
 */
package app.consent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.navigation.NavigationView;
import com.welberio.phototools.pro.R;
import com.welberio.phototools.ui.MainActivity;
import com.welberio.phototools.ui.SplashActivity;

import app.config.AppConfig;
import app.config.ViewIds;
import app.photo.core.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GDPRTest {

    private MainActivity main;

    @Before
    public void firstStart() {
        // the dialog opens over any screen; Settings is the one that holds the consent button
        AppConfig.INSTANCE.setSelectedIndex(R.id.nav_settings);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drains posted work so the dialog fragment is attached before any test looks for it.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Null when no ConsentDialogFragment is attached, which is how the tests tell that the dialog
     * has closed.
     */
    private static ConsentDialogFragment dialogOf(FragmentActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ConsentDialogFragment) {
                return (ConsentDialogFragment) fragment;
            }
        }
        return null;
    }

    private void click(View dialogView, int id) {
        dialogView.findViewById(id).performClick();
        // Drained after every click so posted work, such as the fragment's removal, has run before
        // the next assertion.
        ShadowLooper.idleMainLooper();
    }

    /** The value MainActivity's callback wrote (-1: none; AppPreferences itself defaults to 1). */
    private int storedConsent() {
        // Mode 0 is Context.MODE_PRIVATE.
        return main.getSharedPreferences("com.example.phototools.AppSettings", 0).getInt("CONSENT", -1);
    }

    private boolean analyticsLogsOnNavigation() {
        // Cleared first so only output from this one navigation counts; any entry tagged
        // FirebaseAnalytics is taken as analytics being on.
        ShadowLog.clear();
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.navView)).getMenu()
                .findItem(R.id.nav_settings));
        ShadowLooper.idleMainLooper();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if ("FirebaseAnalytics".equals(item.tag)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void firstStartAsksInABottomSheetAndAgreeingStoresOne() {
        ConsentDialogFragment consent = dialogOf(main);
        assertNotNull("a first start asks for consent", consent);
        assertTrue(consent.getDialog() instanceof BottomSheetDialog);
        assertTrue(consent.getDialog().isShowing());
        // Page 0 is the one the dialog shows first.
        assertEquals(View.VISIBLE, consent.getView().findViewById(ViewIds.llPage0).getVisibility());

        click(consent.getView(), ViewIds.btAgree);
        assertNull(dialogOf(main));
        assertEquals(ConsentStatus.PERSONAL_CONSENT, GDPR.getInstance().getConsentState().getStatus());
        assertEquals(1, storedConsent());
        assertTrue(analyticsLogsOnNavigation());
    }

    /** No consent gives 0: no analytics, no crash reporting, and the next start from the launcher asks nothing. */
    @Test
    public void noConsentStoresZeroStopsAnalyticsAndIsNotAskedAgain() throws Exception {
        View page = dialogOf(main).getView();
        // Disagreeing does not decide yet: it swaps page 0 for page 2, which holds the further
        // choices.
        click(page, ViewIds.btDisagree);
        assertEquals(View.VISIBLE, page.findViewById(ViewIds.llPage2).getVisibility());
        assertEquals(View.GONE, page.findViewById(ViewIds.llPage0).getVisibility());
        click(page, ViewIds.btNoConsentAtAll);

        assertEquals(0, storedConsent());
        assertFalse(analyticsLogsOnNavigation());

        // With 0 stored, starting SplashActivity must produce no log carrying the crash-reporting
        // tag checked below.
        ShadowLog.clear();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse("crash reporting started", "Fabric".equals(item.tag));
        }
        // MainActivity is rebuilt from the intent SplashActivity hands on, as on a launch from the
        // launcher.
        Intent next = Screens.afterSplash(splash);
        main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        assertNull("a stored decision is not asked again", dialogOf(main));
        assertEquals(ConsentStatus.NO_CONSENT, GDPR.getInstance().getConsentState().getStatus());
        assertEquals(0, storedConsent());
    }

    /** Settings' consent button reopens the dialog; non-personalised ads only turn a stored 1 into 0. */
    @Test
    public void settingsReopensTheDialogAndANewChoiceReplacesTheOldOne() {
        // A 1 is stored first, so the test shows the later choice replacing it.
        click(dialogOf(main).getView(), ViewIds.btAgree);
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.navView)).getMenu()
                .findItem(R.id.nav_settings));
        ShadowLooper.idleMainLooper();
        // consentDialog is the Settings control that reopens ConsentDialogFragment.
        main.findViewById(ViewIds.consentDialog).performClick();
        ShadowLooper.idleMainLooper();

        View page = dialogOf(main).getView();
        click(page, ViewIds.btDisagree);
        click(page, ViewIds.btAgreeNonPersonalised);
        assertNull(dialogOf(main));
        assertEquals(ConsentStatus.NON_PERSONAL_CONSENT_ONLY, GDPR.getInstance().getConsentState().getStatus());
        assertEquals(0, storedConsent());
    }

    /** Pushing the sheet down to collapsed closes it without a decision, so it is asked again. */
    @Test
    public void collapsingTheSheetClosesItUndecided() {
        BottomSheetDialog sheet = (BottomSheetDialog) dialogOf(main).getDialog();
        // Collapsing the sheet counts as dismissing it without any choice being made.
        sheet.getBehavior().setState(BottomSheetBehavior.STATE_COLLAPSED);
        ShadowLooper.idleMainLooper();

        assertNull(dialogOf(main));
        assertEquals(ConsentStatus.UNKNOWN, GDPR.getInstance().getConsentState().getStatus());
        assertEquals(-1, storedConsent());
        // A freshly built MainActivity stands for the next app start; with nothing stored, the
        // dialog must appear again.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertNotNull(dialogOf(main));
    }
}
