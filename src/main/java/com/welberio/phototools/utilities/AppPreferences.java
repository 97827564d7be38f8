/*
 * Persists app settings (consent, language, theme, four visibility flags, filter count and the
 * last ad time) through a stateless singleton whose methods each fetch the preferences by file
 * name. Setters write with apply(), which updates the in-memory copy at once and the disk in the
 * background, so a getter called right after a setter already sees the new value. Getters and
 * setters pair only by matching key strings, so a key renamed on one side alone makes the getter
 * fall back to its default.
 */
package com.welberio.phototools.utilities;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Every setting lives in one SharedPreferences file opened in private mode. Each getter
 * returns its default until the matching setter has written the key.
 */
public final class AppPreferences {
    public static final AppPreferences INSTANCE = new AppPreferences();

    private AppPreferences() {
    }

    /**
     * The value is the epoch-millisecond time written by recordAdTime, or 0 if no ad time has been
     * recorded.
     */
    public final long getAdTime(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("com.example.phototools.AppSettings", Context.MODE_PRIVATE);
        return sharedPref.getLong("AD_TIME", 0);
    }

    /**
     * Any int is stored without a range check; getConsent reads it back, or 1 when nothing has
     * been written.
     */
    public final void setConsent(Context context, int consent) {
        SharedPreferences sharedPref = context.getSharedPreferences("com.example.phototools.AppSettings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("CONSENT", consent);
        editor.apply();
    }

    public final void setLanguage(Context context, String language) {
        SharedPreferences sharedPref = context.getSharedPreferences("com.example.phototools.AppSettings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("LANGUAGE", language);
        editor.apply();
    }

    /**
     * Each of the visibility flags (this one, ND1, optical density and stops) defaults to true in
     * its getter, so the item shows until it is explicitly hidden.
     */
    public final void setFfactorVisible(Context context, boolean visible) {
        SharedPreferences sharedPref = context.getSharedPreferences("com.example.phototools.AppSettings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("FFACTOR_VISIBLE", visible);
        editor.apply();
    }

    public final int getConsent(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("com.example.phototools.AppSettings", Context.MODE_PRIVATE);
        return sharedPref.getInt("CONSENT", 1);
    }

    public final void setTheme(Context context, String theme) {
        SharedPreferences sharedPref = context.getSharedPreferences("com.example.phototools.AppSettings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("THEME", theme);
        editor.apply();
    }

    public final void setNd1Visible(Context context, boolean visible) {
        SharedPreferences sharedPref = context.getSharedPreferences("com.example.phototools.AppSettings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("ND1_VISIBLE", visible);
        editor.apply();
    }

    /**
     * The count is logged before it is written and is not checked against any range.
     */
    public final void setNumberOfFilters(Context context, int numberOfFilters) {
        SharedPreferences sharedPref = context.getSharedPreferences("com.example.phototools.AppSettings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        AppLogger.INSTANCE.log(getClass().getSimpleName(), "Save num of filters=" + numberOfFilters);
        editor.putInt("NUMBER_OF_FILTERS", numberOfFilters);
        editor.apply();
    }

    public final void setOptDenVisible(Context context, boolean visible) {
        SharedPreferences sharedPref = context.getSharedPreferences("com.example.phototools.AppSettings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("OPT_DEN_VISIBLE", visible);
        editor.apply();
    }

    public final boolean getFfactorVisible(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("com.example.phototools.AppSettings", Context.MODE_PRIVATE);
        return sharedPref.getBoolean("FFACTOR_VISIBLE", true);
    }

    public final String getLanguage(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("com.example.phototools.AppSettings", Context.MODE_PRIVATE);
        // The null check keeps the return non-null, falling back to "en" just as the default does.
        String language = sharedPref.getString("LANGUAGE", "en");
        return language != null ? language : "en";
    }

    public final void setStopsVisible(Context context, boolean visible) {
        SharedPreferences sharedPref = context.getSharedPreferences("com.example.phototools.AppSettings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("STOPS_VISIBLE", visible);
        editor.apply();
    }

    public final boolean getNd1Visible(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("com.example.phototools.AppSettings", Context.MODE_PRIVATE);
        return sharedPref.getBoolean("ND1_VISIBLE", true);
    }

    public final int getNumberOfFilters(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("com.example.phototools.AppSettings", Context.MODE_PRIVATE);
        // The preference is read once for the log line and again for the return; both reads give
        // the stored int, or 2 when it was never set.
        AppLogger.INSTANCE.log(getClass().getSimpleName(), "Get num of filters=" + sharedPref.getInt("NUMBER_OF_FILTERS", 2));
        return sharedPref.getInt("NUMBER_OF_FILTERS", 2);
    }

    public final boolean getOptDenVisible(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("com.example.phototools.AppSettings", Context.MODE_PRIVATE);
        return sharedPref.getBoolean("OPT_DEN_VISIBLE", true);
    }

    public final boolean getStopsVisible(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("com.example.phototools.AppSettings", Context.MODE_PRIVATE);
        return sharedPref.getBoolean("STOPS_VISIBLE", true);
    }

    public final String getTheme(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("com.example.phototools.AppSettings", Context.MODE_PRIVATE);
        // Returns "Green" until setTheme has written a theme.
        return sharedPref.getString("THEME", "Green");
    }

    /**
     * The stored value is wall-clock time in milliseconds, so a caller can subtract getAdTime from
     * the current time: recorded at 1,000,000 and checked at 4,600,000 gives 3,600,000 ms, one
     * hour.
     */
    public final void recordAdTime(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("com.example.phototools.AppSettings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putLong("AD_TIME", System.currentTimeMillis());
        editor.apply();
    }
}
