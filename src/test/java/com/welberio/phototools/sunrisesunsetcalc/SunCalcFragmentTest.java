/*
 * Robolectric tests of the sunrise and sunset screen for a fixed place, zone and date. openOn sets
 * the default time zone, grants fine location, forces a 24-hour clock, gives the location manager
 * a last network fix and empties the stored location so the screen uses that fix. It then sets the
 * AppConfig calendar to noon on the date and opens the screen from the drawer. The After method
 * puts back the zone, calendar, location and drawer choice held in the AppConfig singleton.
 * Twilight order is checked by comparing strings, which holds because zero-padded "HH:mm" strings
 * sort in time order.
 */
package com.welberio.phototools.sunrisesunsetcalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.navigation.NavigationView;
import com.welberio.phototools.pro.R;
import com.welberio.phototools.ui.MainActivity;

import app.config.AppConfig;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SunCalcFragmentTest {

    private final TimeZone deviceZone = TimeZone.getDefault();
    private MainActivity main;

    @After
    public void forgetPlaceDateAndScreen() { // AppConfig is process-wide: later tests start fresh
        TimeZone.setDefault(deviceZone);
        AppConfig.INSTANCE.getCalendar().setTimeZone(deviceZone);
        AppConfig.INSTANCE.getCalendar().setTimeInMillis(System.currentTimeMillis());
        AppConfig.INSTANCE.setLocation(new LatLng(0.0, 0.0));
        AppConfig.INSTANCE.setSelectedIndex(-1);
    }

    /** A phone in the given zone whose last fix is lat/lng opens the drawer item on that date. */
    private void openOn(double lat, double lng, String zone, int year, int month, int day) {
        TimeZone.setDefault(TimeZone.getTimeZone(zone));
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // With 24-hour times, "05:47" compares correctly against "21:58" as text.
        Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "24");
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        AppConfig.INSTANCE.setLocation(new LatLng(0.0, 0.0)); // nothing stored: ask the GPS
        AppConfig.INSTANCE.getCalendar().setTimeZone(TimeZone.getTimeZone(zone));
        // Calendar months start at 0: (2024, 5, 21) is 21 June, at 12:00 in the given zone.
        AppConfig.INSTANCE.getCalendar().set(year, month, day, 12, 0);

        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView nav = main.findViewById(R.id.navView);
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_sunset));
        ShadowLooper.idleMainLooper();
    }

    private String shown(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void parisAtMidsummerThenAnotherDateFromTheDateButton() {
        openOn(48.85, 2.35, "Europe/Paris", 2024, 5, 21);

        // The expected string matches the screen's format exactly, spacing included.
        assertEquals("48.85  , 2.35", shown(R.id.locationTV));
        // the lookup leaves no location listener registered
        LocationManager lm = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        // No listener remains, so the screen took the last known fix without waiting for updates.
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
        assertEquals("05:47", shown(R.id.sunriseTimeTV));
        assertEquals("21:58", shown(R.id.sunsetTimeTV));
        // each deeper twilight starts earlier and ends later
        assertTrue(shown(R.id.civilSunriseTV).compareTo("05:47") < 0);
        assertTrue(shown(R.id.nauticalSunriseTV).compareTo(shown(R.id.civilSunriseTV)) < 0);
        assertTrue(shown(R.id.civilTwilightTV).compareTo("21:58") > 0);
        assertTrue(shown(R.id.nauticalTwilightTV).compareTo(shown(R.id.civilTwilightTV)) > 0);
        // Paris stays within 18 degrees of the horizon at midsummer: no astronomical night
        assertEquals("--", shown(R.id.astroSunriseTV));

        main.findViewById(R.id.dateButton).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 11 is December: 21 December 2024, with the calendar's month following it.
        picker.updateDate(2024, 11, 21);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(11, AppConfig.INSTANCE.getCalendar().get(java.util.Calendar.MONTH));
        assertEquals("08:42", shown(R.id.sunriseTimeTV));
        assertEquals("16:57", shown(R.id.sunsetTimeTV));
        // In December the astronomical twilight exists and begins before 07:00.
        assertTrue(shown(R.id.astroSunriseTV).compareTo("07:00") < 0);
    }

    @Test
    public void osloAtMidsummerHasNoAstronomicalDusk() {
        openOn(59.91, 10.75, "Europe/Oslo", 2024, 5, 21);

        // Further north than Paris, neither the astronomical dusk nor the astronomical dawn exists
        // at midsummer.
        assertEquals("--", shown(R.id.astroTwilightTV));
        assertEquals("--", shown(R.id.astroSunriseTV));
        // Only the hour is checked, so the exact minute is not pinned.
        assertTrue(shown(R.id.sunsetTimeTV).startsWith("22:"));
    }

    @Test
    public void mapAndHelpButtonsOpenTheirScreens() {
        openOn(48.85, 2.35, "Europe/Paris", 2024, 5, 21);

        main.findViewById(R.id.helpImageButton).performClick();
        Intent help = shadowOf(main).getNextStartedActivity();
        SSHelpActivity helpScreen = Robolectric.buildActivity(SSHelpActivity.class, help).setup().get();
        assertTrue(((TextView) helpScreen.findViewById(R.id.astroDuskHelpAnswer)).getText()
                .toString().contains("18 degrees"));

        main.findViewById(R.id.mapButton).performClick();
        Intent map = shadowOf(main).getNextStartedActivity();
        // Building MapsActivity from that intent checks that it starts with what the sun screen
        // sends.
        assertEquals(MapsActivity.class.getName(), map.getComponent().getClassName());
        Robolectric.buildActivity(MapsActivity.class, map).setup();
    }
}
