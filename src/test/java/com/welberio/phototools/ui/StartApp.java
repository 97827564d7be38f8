/*
 * Builds the splash activity, asks Screens.afterSplash for the intent that follows it, and starts
 * the main activity with that intent. After idling the main looper, it reads the toolbar title and
 * the drawer menu from the live views. It then lays the window out at a fixed size, draws it into
 * a bitmap and writes that out as a PNG under target.
 */
package com.welberio.phototools.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.navigation.NavigationView;
import com.welberio.phototools.pro.R;

import app.photo.core.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (see README): runs the app under Robolectric from SplashActivity, prints what
 * the main screen shows and saves a picture of it. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Whatever extras afterSplash puts on this intent reach the main activity as its launch
        // intent, the same as after a real splash.
        Intent next = Screens.afterSplash(splash);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Lets work posted during startup run, so the title and drawer items printed below are the
        // ones set after setup.
        ShadowLooper.idleMainLooper();

        System.out.println("Screen: " + ((Toolbar) main.findViewById(R.id.toolbar)).getTitle());
        NavigationView nav = main.findViewById(R.id.navView);
        for (int i = 0; i < nav.getMenu().size(); i++) {
            MenuItem item = nav.getMenu().getItem(i);
            // Hidden items are skipped, so the printout lists only the drawer entries a user would
            // see.
            if (item.isVisible()) {
                System.out.println("Drawer: " + item.getTitle());
            }
        }

        View screen = main.getWindow().getDecorView();
        // Measures and lays out the decor view to the bitmap's 1080×1920, so the drawn window
        // fills the picture edge to edge.
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        // This yields real pixels only because the class runs in NATIVE graphics mode;
        // Robolectric's legacy mode does not render into the bitmap.
        screen.draw(new Canvas(bitmap));
        File png = new File("target/main-screen.png");
        // The path is relative to the working directory, and mkdirs does nothing when target
        // already exists.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
    }
}
