/*
 * Holds process-wide app settings as static fields behind a single INSTANCE, so every caller reads
 * and writes the same values. The logging flag, pro flag, calendar and channel id are fixed when
 * the class loads. The ad interval has only a getter and so also keeps its initial value. The
 * other fields start at initial values and can be replaced through their setters.
 */
package app.config;

import com.google.android.gms.maps.model.LatLng;

import java.util.Calendar;

import kotlin.jvm.internal.Intrinsics;

public final class AppConfig {
    public static final AppConfig INSTANCE;
    private static String installerPackage;
    private static int adIntervalMinutes;
    private static int selectedIndex;
    private static String packageName;
    /**
     * Created once at class load and returned as the same mutable object to every caller, so a
     * change made through it is seen by all later readers.
     */
    private static final Calendar calendar;
    private static final boolean logging;
    private static LatLng location;
    private static final boolean isAppPro;
    private static String channelId;

    public final String getInstallerPackage() {
        return installerPackage;
    }

    public final void setInstallerPackage(String value) {
        installerPackage = value;
    }

    public final int getAdIntervalMinutes() {
        return adIntervalMinutes;
    }

    public final int getSelectedIndex() {
        return selectedIndex;
    }

    public final void setSelectedIndex(int value) {
        selectedIndex = value;
    }

    public final String getPackageName() {
        return packageName;
    }

    public final void setPackageName(String value) {
        // The packageName and location setters reject null through checkNotNullParameter, so those
        // two fields never hold null; setInstallerPackage and setSelectedIndex have no such check.
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        packageName = value;
    }

    public final Calendar getCalendar() {
        return calendar;
    }

    public final boolean isLogging() {
        return logging;
    }

    public final LatLng getLocation() {
        return location;
    }

    public final void setLocation(LatLng value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        location = value;
    }

    public final boolean isAppPro() {
        return isAppPro;
    }

    public final String getChannelId() {
        return channelId;
    }

    private AppConfig() {
    }

    static {
        // INSTANCE is built before the other statics are assigned, which is harmless because the
        // constructor is empty.
        INSTANCE = new AppConfig();
        calendar = Calendar.getInstance();
        Boolean flag = BuildFlags.LOGGING;
        logging = flag.booleanValue();
        location = new LatLng(0.0D, 0.0D);
        channelId = "my_channel_01";
        flag = BuildFlags.IS_APP_PRO;
        // If IS_APP_PRO were null, this check throws a NullPointerException and class
        // initialization fails.
        Intrinsics.checkNotNullExpressionValue((Object)BuildFlags.IS_APP_PRO, "BuildConfig.IS_APP_PRO");
        isAppPro = flag.booleanValue();
        selectedIndex = -1;
        // Both start as empty strings, not null.
        packageName = "";
        installerPackage = "";
        // No setter exists, so adIntervalMinutes stays 2.
        adIntervalMinutes = 2;
    }
}
