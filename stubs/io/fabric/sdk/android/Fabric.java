// Stand-in for Fabric (not served here): with() starts the given kits, which here only means
// writing to the log under the tag "Fabric". No report leaves the device.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public final class Fabric {

    private Fabric() {
    }

    public static Fabric with(Context context, Object... kits) {
        for (Object kit : kits) {
            Log.i("Fabric", "started " + kit.getClass().getSimpleName());
        }
        // Each call returns a new Fabric, unlike the real library, which keeps one shared
        // instance.
        return new Fabric();
    }
}
