// Stand-in for AdMob's mediation adapter class (not served here); the app only uses it as the
// key of its network extras.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
