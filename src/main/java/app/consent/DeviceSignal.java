/*
 * Device signal kinds; defaultSignals is a public, non-final array holding only INTERNET.
 */
package app.consent;

public enum DeviceSignal {
    INTERNET,
    TELEPHONY_MANAGER,
    TIMEZONE,
    LOCALE;

    public static DeviceSignal[] defaultSignals = new DeviceSignal[] {
            DeviceSignal.INTERNET
    };
}
