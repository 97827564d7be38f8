/*
 * Switches the app's locale by setting the JVM default and updating the resources' configuration,
 * so that later resource lookups resolve in the chosen language. applySavedLocale reapplies the
 * stored language quietly, while applyLocale with save set to true also stores the choice, redraws
 * the view tree and shows a confirmation.
 */
package com.welberio.phototools.utilities;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import com.welberio.phototools.pro.R;

import java.util.Locale;

public final class LocaleUtils {
    public static final LocaleUtils INSTANCE = new LocaleUtils();

    private LocaleUtils() {
    }

    public final void applySavedLocale(Context context) {
        applyLocale(context, AppPreferences.INSTANCE.getLanguage(context), null, false);
    }

    /**
     * save must be non-null because it is unboxed below. Only when it is true is the language
     * saved, the root view redrawn and the toast shown.
     */
    public final void applyLocale(Context context, String language, View view, Boolean save) {
        // The string is taken as a language code, for example "en", the stored default.
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        // From API 17 the existing configuration is edited with setLocale; earlier versions lack
        // that method, so a fresh Configuration is built that carries only the locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Resources resources = context.getResources();
            Configuration configuration = resources.getConfiguration();
            configuration.setLocale(locale);
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        } else {
            Configuration configuration = new Configuration();
            configuration.locale = locale;
            context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
        }
        if (save.booleanValue()) {
            AppPreferences.INSTANCE.setLanguage(context, language);
            if (view != null) {
                View rootView = view.getRootView();
                if (rootView != null) {
                    rootView.invalidate();
                }
            }
            Toast.makeText(context, R.string.changeLanguageConf, Toast.LENGTH_SHORT).show();
        }
    }
}
