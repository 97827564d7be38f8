/*
 * Binds a SunCalcEngine to one location and time zone and exposes eight getters, each pairing
 * sunrise or sunset with one of the four Zenith constants. Each getter passes the given calendar
 * on to the engine unchanged and returns its result; SunCalcFragment shows a null result as "--".
 */
package com.welberio.phototools.sunrisesunsetcalc;

import com.google.android.gms.maps.model.LatLng;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Immutable: to use a different location or time zone, build a new instance, as SunCalcFragment
 * does on each resume.
 */
public final class SunCalculator {

    // ============================================================== // 
    // ========================= Fields ============================= // 
    // ============================================================== // 

    private final SunCalcEngine engine;

    // ============================================================== // 
    // ====================== Initialization ======================== //
    // ============================================================== // 

    public SunCalculator(LatLng location, TimeZone timeZone) {
        this.engine = new SunCalcEngine(location, timeZone);

    }


    // ============================================================== // 
    // =================== Sun Rise/Sun Set Calculators ============= //
    // ============================================================== // 

    public final Calendar getOfficialSunset(Calendar date) {
        // Official sunrise and sunset use a zenith of 90.8333 degrees, slightly past the horizon
        // at 90.
        return this.engine.sunset(Zenith.companion.getOfficial(), date);
    }

    public final Calendar getOfficialSunrise(Calendar date) {
        return this.engine.sunrise(Zenith.companion.getOfficial(), date);
    }

    public final Calendar getCivilSunset(Calendar date) {
        // Civil times use 96 degrees, six degrees past the horizon.
        return this.engine.sunset(Zenith.companion.getCivil(), date);
    }

    public final Calendar getCivilSunrise(Calendar date) {
        return this.engine.sunrise(Zenith.companion.getCivil(), date);
    }

    public final Calendar getNauticalSunset(Calendar date) {
        return this.engine.sunset(Zenith.companion.getNautical(), date);
    }

    public final Calendar getNauticalSunrise(Calendar date) {
        return this.engine.sunrise(Zenith.companion.getNautical(), date);
    }

    public final Calendar getAstroSunset(Calendar date) {
        return this.engine.sunset(Zenith.companion.getAstronomical(), date);
    }

    public final Calendar getAstroSunrise(Calendar date) {
        return this.engine.sunrise(Zenith.companion.getAstronomical(), date);
    }
}
