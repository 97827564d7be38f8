/*
 * Serves camera crop factors and distance unit labels, read as string arrays from app resources,
 * to the field-of-view calculation through a shared singleton. loadResources must run with a
 * Context before any getter; until then each getter throws a NullPointerException.
 */
package app.fov.data;

import android.content.Context;

import com.welberio.phototools.pro.R;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class CameraData {

    public static final CameraData INSTANCE = new CameraData();

    private CameraData() {}

    private static String[] cropFactors;

    private static String[] cameras;

    private static String[] units;

    /**
     * Returns the raw text at index i, which the caller parses; an index outside the array throws
     * ArrayIndexOutOfBoundsException.
     */
    @NotNull
    public final String getCropFactor(int i) {
        String[] factors = cropFactors;
        if (factors != null) {
            return factors[i];
        }
        Intrinsics.throwNpe();
        throw null;
    }

    public final void loadResources(@NotNull Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        cropFactors = context.getResources().getStringArray(R.array.stc_crop_factor);
        cameras = context.getResources().getStringArray(R.array.stc_cameras);
        units = context.getResources().getStringArray(R.array.units_array);
        context.getString(R.string.infinity);
        context.getString(R.string.infinite);
    }

    @NotNull
    public final String[] getCameras() {
        if (cameras != null) {
            return cameras;
        }
        Intrinsics.throwNpe();
        throw null;
    }

    /**
     * FovViewModel compares the returned label against unit names, so positions follow the order
     * of units_array.
     */
    @NotNull
    public final String getUnit(int i) {
        String[] unitArray = units;
        if (unitArray != null) {
            return unitArray[i];
        }
        Intrinsics.throwNpe();
        throw null;
    }

    @NotNull
    public final String[] getUnits() {
        String[] unitArray = units;
        if (unitArray != null) {
            return unitArray;
        }
        Intrinsics.throwNpe();
        throw null;
    }
}
