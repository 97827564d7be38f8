/*
 * Shows a splash screen with a fading logo while it loads stored data, starts the ads, and records
 * the package and installer names in AppConfig. After a two-second wait on a background thread it
 * starts MainActivity and finishes itself, so onCreate returns at once. Crash reporting is turned
 * on only when the stored consent flag is 1, the value MainActivity stores when personal consent
 * was given.
 */
package com.welberio.phototools.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import app.config.AppConfig;
import app.config.ViewIds;
import app.exposure.store.FilterStore;
import app.stc.data.SensorData;
import app.events.store.EventStore;

import com.crashlytics.android.Crashlytics;
import com.welberio.phototools.pro.R;
import com.welberio.phototools.utilities.ActivityHelper;
import com.welberio.phototools.utilities.AdHelper;
import com.welberio.phototools.utilities.AppPreferences;
import com.welberio.phototools.utilities.PlayStoreUtils;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;

public final class SplashActivity extends AppCompatActivity {
    /**
     * Map from a view id to its View, created on first use by findCachedView.
     */
    private HashMap viewCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(ActivityHelper.INSTANCE.getThemeStyle(this));
        // Crashlytics starts only when the stored consent value is 1. Any other value leaves crash
        // reporting off for this run.
        if (AppPreferences.INSTANCE.getConsent(this) ==  1) {
            Fabric.with(this, new Crashlytics());
        }
        setContentView(R.layout.splash_activity);
        // These loads run on the main thread before the delayed launch below, so their data is in
        // place before MainActivity starts.
        EventStore.INSTANCE.load(this);
        SensorData.instance.load(this);
        FilterStore.INSTANCE.load(this);
        AdHelper.INSTANCE.initializeAds(this);

        final String appPackageName = this.getPackageName();
        AppConfig.INSTANCE.setPackageName(appPackageName);

        // Stores the installer of this package, which PlayStoreUtils reads to pick the store link.
        // It reads the package name set just above, so the two calls must stay in this order.
        AppConfig.INSTANCE.setInstallerPackage(PlayStoreUtils.INSTANCE.getInstallerPackage(this,
                AppConfig.INSTANCE.getPackageName()));

        // Waits two seconds off the main thread. The finally block starts MainActivity even if the
        // sleep is interrupted, and finish then removes the splash so Back cannot return to it.
        new Thread() {
            @Override
            public void run() {
                Activity activity;

                try {
                    Thread.sleep(2000L);
                } catch (InterruptedException e) {
                    Log.d("Exception", "Exception" + e);
                } finally {
                    activity = SplashActivity.this;
                    Intent launchMainActivity = new Intent(activity, MainActivity.class);
                    activity.startActivity(launchMainActivity);
                }
                SplashActivity.this.finish();
            }
        }
                .start();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The fade runs each time the window gains focus, so it replays whenever the splash
        // regains focus. Losing focus does nothing.
        if (!hasFocus) return;
        Animation fade = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        ImageView logoImageView = (ImageView) findCachedView(ViewIds.splashImage);
        logoImageView.startAnimation(fade);
    }

    /**
     * Same lookup cache as MainActivity's: findViewById runs only on a miss, and a null result is
     * retried on the next call.
     */
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
}
