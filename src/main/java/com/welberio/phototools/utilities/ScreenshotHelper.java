/*
 * captureView and saveBitmap are used in turn: the first draws a view into a new ARGB_8888 bitmap,
 * the second writes that bitmap as a PNG into a screenshots folder under the cache directory.
 * INSTANCE holds no state.
 */
package com.welberio.phototools.utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes the picture that the share item sends: the view drawn into a bitmap, saved as a PNG under
 * the cache folder that the FileProvider serves.
 */
public final class ScreenshotHelper {
    public static final ScreenshotHelper INSTANCE = new ScreenshotHelper();

    private ScreenshotHelper() {
    }

    public final Bitmap captureView(View view) {
        // Uses the view's laid-out size; an unmeasured view has width or height 0, which
        // Bitmap.createBitmap rejects with IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Returns the written file, or null when it cannot be written. */
    public final File saveBitmap(Bitmap bitmap, Context context) {
        File folder = new File(context.getCacheDir(), "screenshots");
        // The result is not checked; if the folder is still missing, opening the stream throws and
        // null is returned.
        folder.mkdirs();
        // One fixed name, so each save overwrites the previous screenshot.
        File file = new File(folder, "screenshot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
