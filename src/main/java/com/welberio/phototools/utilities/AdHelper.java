/*
 * Decides when an interstitial ad may appear and loads one. initializeAds starts the Mobile Ads
 * SDK with the app id from resources; loadInterstitialAd builds a request and, once the ad loads,
 * asks shouldShowAd, which forwards to isAdDue. isAdDue reads the process-wide isFirstStart flag,
 * set in the static initializer, and the last ad time kept in AppPreferences. Each positive
 * decision stores the current time, which starts the next waiting interval.
 */
package com.welberio.phototools.utilities;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import app.config.AppConfig;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.welberio.phototools.pro.R;

public final class AdHelper {
  public static final AdHelper INSTANCE;
  /**
   * Lives for the whole process, so only the first non-pro check after startup is skipped; pro
   * users never clear it because the pro test comes first.
   */
  private static boolean isFirstStart;

  private AdHelper() {
  }

  // No ad for pro users, on the first start, or while the configured interval since the last ad runs.
  private final boolean isAdDue(Context context) {
    boolean showAd;
    if (AppConfig.INSTANCE.isAppPro()) {
      showAd = false;
    } else if (isFirstStart) {
      Log.d("APPSTART", "TRUE");
      isFirstStart = false;
      showAd = false;
    } else {
      Log.d("APPSTART", "FALSE");
      long adTime = AppPreferences.INSTANCE.getAdTime(context);
      Log.d("TIME_AD", String.valueOf(adTime));
      if (adTime != 0L) {
        Log.d("TIME_AD_DIFF", String.valueOf(System.currentTimeMillis() - adTime));
        // The interval is in minutes; with 5, the gap must reach 300000 ms. A stored time of 0
        // means no ad was recorded yet, so the gap is not checked.
        if (System.currentTimeMillis() - adTime < AppConfig.INSTANCE.getAdIntervalMinutes() * 60000) {
          return false;
        }
      }

      // The time is stored when the ad is judged due, before show() runs.
      AppPreferences.INSTANCE.recordAdTime(context);
      showAd = true;
    }

    return showAd;
  }

  public final void initializeAds(Context context) {
    MobileAds.initialize(context, context.getString(R.string.admob_app_id));
  }

  public final void loadInterstitialAd(String adUnitID, final Context context) {
    final InterstitialAd interstitial = new InterstitialAd(context);
    Bundle extras = new Bundle();
    // A stored consent of 0 adds the AdMob "npa" extra, asking for non-personalised ads.
    if (AppPreferences.INSTANCE.getConsent(context) == 0) {
      extras.putString("npa", "1");
    }

    interstitial.setAdUnitId(adUnitID);
    AdRequest.Builder requestBuilder = new AdRequest.Builder();
    requestBuilder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
    requestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
    interstitial.loadAd(requestBuilder.build());
    // The listener is set after loadAd; only onAdLoaded acts, showing the ad if it is loaded and
    // isAdDue agrees, while a close or a load failure does nothing.
    interstitial.setAdListener(new AdListener() {
      @Override
      public void onAdClosed() {
      }

      @Override
      public void onAdFailedToLoad(int errorCode) {
      }

      @Override
      public void onAdLoaded() {
        if (interstitial.isLoaded() && AdHelper.shouldShowAd(AdHelper.INSTANCE, context)) {
          interstitial.show();
        }

      }
    });
  }

  /**
   * Static bridge that lets the anonymous listener reach the private isAdDue.
   */
  public static final boolean shouldShowAd(AdHelper helper, Context context) {
    return helper.isAdDue(context);
  }

  static {
    AdHelper instance = new AdHelper();
    INSTANCE = instance;
    isFirstStart = true;
  }
}
