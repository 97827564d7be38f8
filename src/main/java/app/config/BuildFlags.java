/*
 * Holds two boxed build-time switches, fixed at class initialization.
 */
package app.config;

public final class BuildFlags {

    public static final Boolean LOGGING;
    public static final Boolean IS_APP_PRO;

    static {
        LOGGING = false;
        IS_APP_PRO = true;
    }
}
