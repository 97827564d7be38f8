/*
 * Robolectric tests of the More apps screen, where each image opens another app's store page. The
 * link depends on the installer package kept in AppConfig. openMoreApps builds MainActivity, with
 * the splash's intent or none, and picks the drawer item. The first test sets an installer on the
 * package manager and lets the splash store it. The second sets the installer on AppConfig
 * directly and checks each link form and the toast shown when nothing can open a link. The After
 * method resets the screen choice and the installer.
 */
package com.welberio.phototools.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import com.google.android.material.navigation.NavigationView;
import com.welberio.phototools.pro.R;

import app.config.AppConfig;
import app.photo.core.Screens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MoreAppsFragmentTest {

    @After
    public void forgetScreenAndInstaller() { // AppConfig is process-wide: later tests start fresh
        AppConfig.INSTANCE.setSelectedIndex(-1);
        AppConfig.INSTANCE.setInstallerPackage("");
    }

    private MainActivity openMoreApps(Intent start) {
        // start is null in the second test, which opens MainActivity without going through the
        // splash.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        NavigationView nav = main.findViewById(R.id.navView);
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_more_apps));
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** Installed from Google Play: SplashActivity stores the installer, a tap opens market://. */
    @Test
    public void tapOnTheNdImageOpensItsStorePage() throws Exception {
        // Recorded in the package manager for this app's package, so the splash finds it when it
        // looks up the installer.
        RuntimeEnvironment.getApplication().getPackageManager()
                .setInstallerPackageName("com.welberio.phototools.pro", "com.android.vending");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent start = Screens.afterSplash(splash);

        MainActivity main = openMoreApps(start);
        int[] images = {R.id.photoTipsIV, R.id.dofCalculatorIV, R.id.photoToolsIV,
                R.id.timelapseCalcIV, R.id.ndCalculatorIV, R.id.macroToolsIV};
        ImageView last = main.findViewById(R.id.macroToolsIV);
        // Polls for up to 50 × 100 ms, about 5 s, idling each time so Glide's results reach the
        // main thread; the last image acts as the marker before all six are checked.
        for (int i = 0; i < 50 && last.getDrawable() == null; i++) { // Glide decodes off the main thread
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        for (int id : images) {
            assertNotNull(((ImageView) main.findViewById(id)).getDrawable());
        }

        main.findViewById(R.id.ndCalculatorIV).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.ndcalculator", store.getDataString());
    }

    /** Other installers get their own links; with no app to take the link a toast shows. */
    @Test
    public void linksFollowTheInstallerAndFailWithAToast() {
        MainActivity main = openMoreApps(null);
        // Set after the screen is open; the next click follows it, so the link is built from the
        // installer at click time.
        AppConfig.INSTANCE.setInstallerPackage("com.amazon.venezia");
        main.findViewById(R.id.ndCalculatorIV).performClick();
        assertEquals("amzn://apps/android?p=com.example.ndcalculator",
                shadowOf(main).getNextStartedActivity().getDataString());

        // With no installer, the link is an http Play page.
        AppConfig.INSTANCE.setInstallerPackage(null); // installed from a file: no installer
        main.findViewById(R.id.macroToolsIV).performClick();
        assertEquals("http://play.google.com/store/apps/details?id=com.example.macrocalculator.free",
                shadowOf(main).getNextStartedActivity().getDataString());

        // checkActivities(true) makes Robolectric fail startActivity when nothing resolves the
        // intent, so the screen shows problem_opening_store instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        main.findViewById(R.id.photoTipsIV).performClick();
        assertEquals(main.getString(R.string.problem_opening_store), ShadowToast.getTextOfLatestToast());
    }
}
