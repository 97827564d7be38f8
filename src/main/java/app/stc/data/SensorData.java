/*
 * Holds two string arrays read from app resources: camera names and crop factors. load must run
 * before either getter, since until then each getter throws NullPointerException through
 * Intrinsics.throwNpe. StcViewModel reads crop factors by spinner position.
 */
package app.stc.data;

import android.content.Context;

import com.welberio.phototools.pro.R;

import kotlin.jvm.internal.Intrinsics;

public final class SensorData {

    public static final SensorData instance = new SensorData();

    private static String[] cameraNames;
    private static String[] cropFactors;

    private SensorData() {
    }

    public final void load(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Each call overwrites both arrays, so a later call picks up the resources of the context
        // it is given.
        cameraNames = context.getResources().getStringArray(R.array.stc_cameras);
        cropFactors = context.getResources().getStringArray(R.array.stc_crop_factor);
    }

    public final String[] getCameraNames() {
        String[] names = cameraNames;
        if (names != null) {
            return names;
        }
        Intrinsics.throwNpe();
        throw null;
    }

    public final String[] getCropFactors() {
        String[] factors = cropFactors;
        if (factors != null) {
            return factors;
        }
        Intrinsics.throwNpe();
        throw null;
    }
}
