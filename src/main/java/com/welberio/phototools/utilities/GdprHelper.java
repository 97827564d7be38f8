package com.welberio.phototools.utilities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.consent.f;
import app.consent.j;
import app.consent.l;

import java.util.Arrays;

public final class GdprHelper {
  public static final GdprHelper INSTANCE;

  private GdprHelper() {
  }

  public final l createGdprSetup() {
    l setup = new l(f.a, f.c_4, f.b);
    // Keep this URL the same as the one in openPrivacyPolicy.
    setup.a("https://privacy.example/policy");
    setup.b(true);
    j[] defaults = j.f;
    // Passes a copy, so the setup never holds the shared j.f array itself.
    setup.a(Arrays.copyOf(defaults, defaults.length));
    setup.a(false);
    setup.c(true);
    setup.d(true);
    setup.a(new String[]{"pub-0000000000000000"});
    return setup;
  }

  public final void openPrivacyPolicy(Context context) {
    try {
      Intent browserIntent = new Intent("android.intent.action.VIEW");
      browserIntent.setData(Uri.parse("https://privacy.example/policy"));
      // Any failure to start the activity, such as no app handling the link, is ignored and
      // nothing is shown.
      context.startActivity(browserIntent);
    } catch (Exception e) {
    }

  }

  static {
    GdprHelper instance = new GdprHelper();
    INSTANCE = instance;
  }
}
