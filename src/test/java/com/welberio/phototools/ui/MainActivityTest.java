/*
 * Robolectric tests of app start and of the back key on MainActivity. The first test runs the
 * splash and follows its intent into MainActivity. It checks that the depth of field screen opens
 * by default and that the drawer shows every item except get-pro. The second test shows that back
 * first closes an open drawer and, once it is closed, asks before finishing.
 */
package com.welberio.phototools.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.welberio.phototools.pro.R;

import app.config.AppConfig;
import app.dof.DofTabFragment;
import app.photo.core.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void freshProcess() {
        // AppConfig keeps the drawer choice in a static field, which outlives other test classes.
        AppConfig.INSTANCE.setSelectedIndex(-1);
    }

    @Test
    public void startsFromSplashOnTheDepthOfFieldScreen() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Screens.afterSplash yields the intent the splash moves on with; the splash is finishing
        // afterwards.
        Intent next = Screens.afterSplash(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(main.getString(R.string.dof_calculator),
                ((Toolbar) main.findViewById(R.id.toolbar)).getTitle().toString());
        // With no drawer choice stored, the container holds DofTabFragment, titled dof_calculator.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof DofTabFragment);

        Menu menu = ((NavigationView) main.findViewById(R.id.navView)).getMenu();
        int[] items = {R.id.nav_dofCalc, R.id.nav_sec, R.id.nav_eec, R.id.nav_stc, R.id.nav_TLC,
                R.id.nav_checklist, R.id.nav_countdown, R.id.nav_sunset, R.id.nav_fov,
                R.id.nav_settings, R.id.nav_more_apps};
        for (int id : items) {
            assertTrue(menu.findItem(id).isVisible());
        }
        assertFalse("pro build hides get-pro", menu.findItem(R.id.nav_get_pro).isVisible());
    }

    @Test
    public void backClosesTheDrawerThenAsksBeforeLeaving() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DrawerLayout drawer = main.findViewById(R.id.drawerLayout);
        // false opens the drawer without animating; one second of idle lets it settle.
        drawer.openDrawer(GravityCompat.START, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // computeScroll is called by hand because Robolectric draws no frames to end the slide.
        drawer.computeScroll(); // the frame that ends the closing slide
        ShadowLooper.idleMainLooper();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // The first back only closes the drawer; the activity keeps running.
        assertFalse(main.isFinishing());

        main.onBackPressed();
        // With the drawer closed, back shows a confirmation dialog instead of finishing at once;
        // its positive button finishes.
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(main.isFinishing());
    }
}
