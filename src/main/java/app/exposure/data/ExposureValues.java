/*
 * Holds four parallel lookups of exposure settings as string arrays read from app resources:
 * shutter speed labels, shutter speed numbers, f-stops and ISOs. loadResources must run once with
 * a Context before any getter, because each getter throws a NullPointerException while its array
 * is still unset. After that, every caller shares the same static arrays.
 */
package app.exposure.data;

import android.content.Context;

import com.welberio.phototools.pro.R;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class ExposureValues {

    public static final ExposureValues INSTANCE = new ExposureValues();

    private ExposureValues() {}

    private static String[] shutterSpeedTexts;

    private static String[] shutterSpeedValues;

    private static String[] fstops;

    private static String[] isos;

    /**
     * Overwrites all four arrays on each call, taking whatever the given context's resources
     * supply, so a later call replaces what earlier callers see.
     */
    public final void loadResources(@NotNull Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        shutterSpeedTexts = context.getResources().getStringArray(R.array.eec_shutterspeed_text);
        shutterSpeedValues = context.getResources().getStringArray(R.array.eec_shutterspeed_values);
        fstops = context.getResources().getStringArray(R.array.eec_fstops);
        isos = context.getResources().getStringArray(R.array.eec_isos);
    }

    @NotNull
    public final String[] getShutterSpeedTexts() {
        if (shutterSpeedTexts != null) {
            return shutterSpeedTexts;
        }
        Intrinsics.throwNpe();
        throw null;
    }

    @NotNull
    public final String[] getShutterSpeedValues() {
        if (shutterSpeedValues != null) {
            return shutterSpeedValues;
        }
        Intrinsics.throwNpe();
        throw null;
    }

    @NotNull
    public final String[] getFstops() {
        if (fstops != null) {
            return fstops;
        }
        Intrinsics.throwNpe();
        throw null;
    }

    @NotNull
    public final String[] getIsos() {
        if (isos != null) {
            return isos;
        }
        Intrinsics.throwNpe();
        throw null;
    }
}
