/*
 * Writes a debug log line tagged "Logger:" with the caller's source prefixed, but only when
 * AppConfig's logging flag, read once at class load, is on.
 */
package com.welberio.phototools.utilities;

import android.util.Log;

import app.config.AppConfig;

public final class AppLogger {
    public static final AppLogger INSTANCE = new AppLogger();
    private static final boolean isDebugEnabled = AppConfig.INSTANCE.isLogging();

    private AppLogger() {
    }

    public final void log(String source, String message) {
        if (isDebugEnabled) {
            Log.d("Logger:", source + " - " + message);
        }
    }
}
