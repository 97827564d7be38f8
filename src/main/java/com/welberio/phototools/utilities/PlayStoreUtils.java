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

    private final String buildStoreUrl(String str, String str2) {
        String installer = AppConfig.INSTANCE.getFocalUnit();
        String str3 = "http://play.google.com/store/apps/details?id=";
        // Pick the store link scheme from the app's installer; unknown installers keep the web link
        if (installer != null) {
            if (!installer.equals("com.google.market") && !installer.equals("com.android.vending")) {
                if (installer.equals("com.amazon.venezia")) {
                    str3 = "amzn://apps/android?p=";
                }
            } else {
                str3 = "market://details?id=";
            }
        }
        if (str2 == null) {
            if ("CURRENT".equals(str)) {
                str2 = AppConfig.INSTANCE.getDistanceUnit();
            } else {
                if ("PRO".equals(str)) {
                    str2 = "com.example.phototools.pro";
                } else {
                    str2 = "";
                }
            }
        }
        return str3 + str2;
    }

    public final String getInstallerPackage(Context context, String str) {
        return context.getPackageManager().getInstallerPackageName(str);
    }

    public final void openStore(Context context, String str, String str2) {
        String buildStoreUrl = buildStoreUrl(str, str2);
        // Any failure, such as no app handling the link, shows a toast instead of crashing.
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(buildStoreUrl));
            context.startActivity(intent);
        } catch (Exception unused) {
            Toast.makeText(context, R.string.problem_opening_store, 0).show();
        }
    }
}
