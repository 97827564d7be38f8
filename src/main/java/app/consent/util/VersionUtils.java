/*
 * Reads the installed app's version code from the package manager, returning 0 when the lookup
 * fails.
 */
package app.consent.util;

import android.content.Context;
import android.content.pm.PackageManager;

public final class VersionUtils {

    private VersionUtils() {
    }

    /** The app's version code, or 0 when the package cannot be read. */
    public static int getVersion(Context context) {
        try {
            // Flags 0 asks for no extra package details.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
