/*
 * Opens the main screen with storage permissions granted and taps the share menu item. It then
 * checks that a chooser was started around an ACTION_SEND of an image. The image must be a content
 * URI under the asserted provider authority, and a non-empty screenshot.png must be in the cache
 * directory's screenshots folder.
 */
package com.welberio.phototools.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;

import com.welberio.phototools.pro.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Test
    public void shareSendsAPngOfTheScreenThroughTheProvider() {
        // Robolectric treats runtime permissions as denied until they are granted on the shadow
        // application, so both are granted before the activity is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the tasks posted to the main looper during setup, so the activity has finished
        // starting before the menu click.
        ShadowLooper.idleMainLooper();

        shadowOf(main).clickMenuItem(R.id.share_item);

        // Only the outer chooser is recorded as started; the real send intent travels inside it as
        // EXTRA_INTENT and is unwrapped below.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", image.getScheme());
        assertEquals("com.example.phototools.pro.provider", image.getAuthority());

        // Checks the file on disk by its fixed path rather than through the URI, so the test fails
        // if nothing was written even when the intent is well formed.
        File png = new File(new File(main.getCacheDir(), "screenshots"), "screenshot.png");
        assertTrue(png.length() > 0);
    }
}
