// Stand-in for the AdMob SDK's MobileAds (not served here). Ads are not rebuilt: this only lets
// the app's ad code run, and logs what it is asked to do.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationId) {
        Log.i("MobileAds", "initialize " + applicationId);
    }
}
