/*
 * Opens a store listing in the store the app was installed from, by building a URI from the
 * installer recorded in AppConfig and firing a VIEW intent.
 */
package com.welberio.phototools.utilities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import app.config.AppConfig;
import com.welberio.phototools.pro.R;

public final class PlayStoreUtils {
    public static final PlayStoreUtils INSTANCE = new PlayStoreUtils();

    private PlayStoreUtils() {
    }

    /**
     * Example: installer "com.android.vending", app "PRO" and a null packageName give the
     * market-scheme prefix followed by the pro package ID. A null or unrecognised installer keeps
     * the web prefix.
     */
    private final String buildStoreUrl(String app, String packageName) {
        String installer = AppConfig.INSTANCE.getInstallerPackage();
        String storeLink = "http://play.google.com/store/apps/details?id=";
        // Pick the store link scheme from the app's installer; unknown installers keep the web link
        if (installer != null) {
            if (!installer.equals("com.google.market") && !installer.equals("com.android.vending")) {
                if (installer.equals("com.amazon.venezia")) {
                    storeLink = "amzn://apps/android?p=";
                }
            } else {
                storeLink = "market://details?id=";
            }
        }
        // A non-null packageName always wins over app; an app value other than CURRENT or PRO
        // leaves an empty ID, so the URI is the bare prefix.
        if (packageName == null) {
            if ("CURRENT".equals(app)) {
                packageName = AppConfig.INSTANCE.getPackageName();
            } else {
                if ("PRO".equals(app)) {
                    packageName = "com.example.phototools.pro";
                } else {
                    packageName = "";
                }
            }
        }
        return storeLink + packageName;
    }

    public final String getInstallerPackage(Context context, String packageName) {
        return context.getPackageManager().getInstallerPackageName(packageName);
    }

    public final void openStore(Context context, String app, String packageName) {
        String storeUrl = buildStoreUrl(app, packageName);
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(storeUrl));
            context.startActivity(intent);
        } catch (Exception unused) {
            Toast.makeText(context, R.string.problem_opening_store, Toast.LENGTH_SHORT).show();
        }
    }
}
