/*
 * Holds a solar zenith angle in degrees as a BigDecimal, along with four shared constants for
 * astronomical (108), nautical (102), civil (96) and official (90.8333) times. The constants can
 * be reached through the static getters or through the companion instance, whose getters call the
 * static ones, so both ways return the same objects. The angle is never changed after
 * construction.
 */
package com.welberio.phototools.sunrisesunsetcalc;

import java.math.BigDecimal;

/**
 * This class is part of "Sunrise Sunset Calculator" tool.
 * <p>
 * Represents solar Zenith which impacts on the calculation of the
 * Sun rise/set dates.
 */

public final class Zenith {

    // ============================================================== // 
    // ========================= Fields ============================= // 
    // ============================================================== // 
    private final BigDecimal degrees;


    // ============================================================== // 
    // ====================== Initialization ======================== //
    // ============================================================== // 

    public Zenith(double degrees) {
        // BigDecimal.valueOf goes through Double.toString, so 90.8333 is kept as the decimal
        // 90.8333 and not the longer exact binary value of the double.
        this.degrees = BigDecimal.valueOf(degrees);

    }

    // ============================================================== // 
    // ========================== Companion ========================= // 
    // ============================================================== // 

    public static final class ZenithCompanion {
        /**
         * Only the static companion field creates an instance.
         */
        private ZenithCompanion() {
        }

        /**
         * Reads the static field when called, so it works even though companion is initialized
         * before the constants below.
         */
        public final Zenith getAstronomical() {
            return Zenith.getAstronomical();
        }

        public final Zenith getNautical() {
            return Zenith.getNautical();
        }

        public final Zenith getCivil() {
            return Zenith.getCivil();
        }

        public final Zenith getOfficial() {
            return Zenith.getOfficial();
        }

    }

    // ============================================================== // 
    // =========================== Accessors ======================== //
    // ============================================================== // 

    public final BigDecimal getDegrees() {
        return this.degrees;
    }

    // ============================================================== // 
    // ============== Zenith Constants used in SSC  ================= //
    // ============================================================== // 

    public static final ZenithCompanion companion
            = new ZenithCompanion();
    /**
     * Angles are measured from straight up, so 90 is the horizon: 96, 102 and 108 put the sun 6,
     * 12 and 18 degrees below it, and 90.8333 is 50 arcminutes past it (0.8333 × 60 = 50).
     */
    private static final Zenith astronomical = new Zenith(108.0D);
    private static final Zenith nautical = new Zenith(102.0D);
    private static final Zenith civil = new Zenith(96.0D);
    private static final Zenith official = new Zenith(90.8333D);


    public static final Zenith getAstronomical() {
        return astronomical;
    }

    public static final Zenith getNautical() {
        return nautical;
    }

    public static final Zenith getCivil() {
        return civil;
    }

    public static final Zenith getOfficial() {
        return official;
    }
}
