/*
 * Wraps one SolarEventCalculator built from a map LatLng and a TimeZone, and answers sunrise and
 * sunset for any date and zenith passed in. Each call turns the app's Zenith into the library's
 * Zenith by its degree value, so the crossing is computed for whatever angle the caller's Zenith
 * holds.
 */
package com.welberio.phototools.sunrisesunsetcalc;

import com.google.android.gms.maps.model.LatLng;
import com.luckycatlabs.sunrisesunset.calculator.SolarEventCalculator;
import com.luckycatlabs.sunrisesunset.dto.Location;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Computes the moment the sun crosses a given Zenith on a date, for one location and time zone.
 * The work is done by the SunriseSunsetCalculator library.
 */
public final class SunCalcEngine {

    // ============================================================== // 
    // ========================= Fields ============================= // 
    // ============================================================== // 

    private final SolarEventCalculator calculator;

    // ============================================================== // 
    // ====================== Initialization ======================== //
    // ============================================================== // 

    public SunCalcEngine(LatLng location, TimeZone timeZone) {
        // LatLng's latitude and longitude are degrees, the form the library's Location takes;
        // location and time zone stay fixed for this engine's life.
        this.calculator = new SolarEventCalculator(
                new Location(location.latitude, location.longitude), timeZone);
    }

    // ============================================================== // 
    // ======================= Solar Events ========================= //
    // ============================================================== // 

    /**
     * Null when the sun does not rise above the zenith on that date (polar night, or a sun that
     * never sinks that low).
     */
    public final Calendar sunrise(Zenith zenith, Calendar date) {
        return this.calculator.computeSunriseCalendar(toLibraryZenith(zenith), date);
    }

    public final Calendar sunset(Zenith zenith, Calendar date) {
        // Same calculator and zenith conversion as sunrise, asking for the evening crossing
        // instead.
        return this.calculator.computeSunsetCalendar(toLibraryZenith(zenith), date);
    }

    private static com.luckycatlabs.sunrisesunset.Zenith toLibraryZenith(Zenith zenith) {
        // A new library Zenith is created on every call from getDegrees().doubleValue(); nothing
        // is cached.
        return new com.luckycatlabs.sunrisesunset.Zenith(zenith.getDegrees().doubleValue());
    }
}
