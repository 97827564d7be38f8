/*
 * Builds the consent-dialog configuration for the ad, analytics and crash-reporting networks, and
 * opens the privacy policy page in a browser. createGdprSetup makes a new GDPRSetup on each call,
 * sets the same policy address that openPrivacyPolicy opens, and applies its options before
 * returning it. Neither method keeps state between calls.
 */
package com.welberio.phototools.utilities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.consent.DeviceSignal;
import app.consent.GDPRNetwork;
import app.consent.GDPRSetup;

import java.util.Arrays;

public final class GdprHelper {
  public static final GdprHelper INSTANCE;

  private GdprHelper() {
  }

  public final GDPRSetup createGdprSetup() {
    GDPRSetup setup = new GDPRSetup(GDPRNetwork.ADMOB, GDPRNetwork.FIREBASE_ANALYTICS, GDPRNetwork.CRASHLYTICS);
    setup.withPrivacyPolicy("https://privacy.example/policy");
    setup.withAllowNoConsent(true);
    DeviceSignal[] defaults = DeviceSignal.defaultSignals;
    // Passes a copy, so the setup never holds the shared DeviceSignal.defaultSignals array itself.
    setup.withDeviceSignals(Arrays.copyOf(defaults, defaults.length));
    setup.withExplicitAgeConfirmation(false);
    setup.withAllowNonPersonalisedConsent(true);
    setup.withBottomSheet(true);
    setup.withPublisherIds(new String[]{"pub-0000000000000000"});
    return setup;
  }

  public final void openPrivacyPolicy(Context context) {
    try {
      Intent browserIntent = new Intent(Intent.ACTION_VIEW);
      browserIntent.setData(Uri.parse("https://privacy.example/policy"));
      // Any exception here, such as ActivityNotFoundException when no app handles the link, is
      // caught and ignored, so the call then does nothing.
      context.startActivity(browserIntent);
    } catch (Exception e) {
    }

  }

  static {
    GdprHelper instance = new GdprHelper();
    INSTANCE = instance;
  }
}
