/*
 * Holds the inputs of a time-lapse calculator as LiveData strings and derives the total shooting
 * duration, frame count and total size from them. Each setter stores its text through FormatUtils
 * and calls recalculate. recalculate converts the interval and clip length to seconds and computes
 * frames from clip length and frame rate. It then multiplies the interval by the frame count,
 * publishes the results and saves the inputs to SharedPreferences. Results reach the UI only
 * through the LiveData getters, and setters must run on the main thread because setValue is used.
 */
package app.interval.viewmodel;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.welberio.phototools.utilities.FormatUtils;

public final class ShootIntervalViewModel extends AndroidViewModel {
    private MutableLiveData<String> spareD = new MutableLiveData<>();
    private MutableLiveData<String> shootingIntervalHours = new MutableLiveData<>();
    private MutableLiveData<String> shootingIntervalMinutes = new MutableLiveData<>();
    private MutableLiveData<String> shootingIntervalSeconds = new MutableLiveData<>();
    private MutableLiveData<String> spareH = new MutableLiveData<>();
    private MutableLiveData<String> clipLengthHours = new MutableLiveData<>();
    private MutableLiveData<String> clipLengthMinutes = new MutableLiveData<>();
    private MutableLiveData<String> clipLengthSeconds = new MutableLiveData<>();
    private MutableLiveData<String> framesPerSecond = new MutableLiveData<>();
    private MutableLiveData<String> imageSize = new MutableLiveData<>();
    private MutableLiveData<String> totalDuration = new MutableLiveData<>();
    private MutableLiveData<String> frameCount = new MutableLiveData<>();
    private MutableLiveData<String> totalSize = new MutableLiveData<>();
    
    public ShootIntervalViewModel(final Application app) {
        super(app);
        spareD.setValue("0");
        spareH.setValue("0");
        // Frame rate and image size start at "1", and their setters also pass "1" as the default,
        // while interval and clip fields go through setValueOrZero.
        framesPerSecond.setValue("1");
        imageSize.setValue("1");
    }
    
    /**
     * Persists the eight input fields plus a saved-state flag in their own preferences file;
     * derived outputs are not written. apply() is asynchronous, and a null value removes its key
     * rather than storing null.
     */
    private final void saveState() {
        final SharedPreferences.Editor editor = getApplication().getSharedPreferences("SAVED_STC_ED_STATE", Context.MODE_PRIVATE).edit();
        editor.putBoolean("ED_STATE_SAVED_FLAG", true);
        editor.putString("SHOOT_INT_H", shootingIntervalHours.getValue());
        editor.putString("SHOOT_INT_M", shootingIntervalMinutes.getValue());
        editor.putString("SHOOT_INT_S", shootingIntervalSeconds.getValue());
        editor.putString("CLIP_LEN_H", clipLengthHours.getValue());
        editor.putString("CLIP_LEN_M", clipLengthMinutes.getValue());
        editor.putString("CLIP_LEN_S", clipLengthSeconds.getValue());
        editor.putString("FPS", framesPerSecond.getValue());
        editor.putString("IMAGE_SIZE", imageSize.getValue());
        editor.apply();
    }
    
    /**
     * Each setter stores the text, then recalculates, which ends by saving state, so every change
     * triggers a full recomputation and a preferences write.
     */
    public final void setClipLengthHours(final String clipLengthH) {
        FormatUtils.INSTANCE.setValueOrZero(clipLengthHours, clipLengthH);
        recalculate();
    }
    
    public final void setClipLengthMinutes(final String clipLengthM) {
        FormatUtils.INSTANCE.setValueOrZero(clipLengthMinutes, clipLengthM);
        recalculate();
    }
    
    public final LiveData<String> getTotalDuration() {
        return totalDuration;
    }
    
    public final void setClipLengthSeconds(final String clipLengthS) {
        FormatUtils.INSTANCE.setValueOrZero(clipLengthSeconds, clipLengthS);
        recalculate();
    }
    
    public final LiveData<String> getFrameCount() {
        return frameCount;
    }
    
    public final void setFramesPerSecond(final String framesPerSecond) {
        FormatUtils.INSTANCE.setValueOrDefault(this.framesPerSecond, framesPerSecond, "1");
        recalculate();
    }
    
    public final LiveData<String> getTotalSize() {
        return totalSize;
    }
    
    public final void setImageSize(final String imageSize) {
        FormatUtils.INSTANCE.setValueOrDefault(this.imageSize, imageSize, "1");
        recalculate();
    }
    
    // Total duration = shooting interval * number of frames in the clip
    public final void recalculate() {
        // Null interval parts count as "0", so an interval with only seconds filled in still
        // converts through toSeconds.
        final String intervalH = shootingIntervalHours.getValue();
        final String intervalM = shootingIntervalMinutes.getValue();
        final String intervalS = shootingIntervalSeconds.getValue();
        final double intervalSeconds = FormatUtils.INSTANCE.toSeconds(intervalH == null ? "0" : intervalH,
                intervalM == null ? "0" : intervalM, intervalS == null ? "0" : intervalS);
        final String clipH = clipLengthHours.getValue();
        final String clipM = clipLengthMinutes.getValue();
        final String clipS = clipLengthSeconds.getValue();
        final double clipSeconds = FormatUtils.INSTANCE.toSeconds(clipH == null ? "0" : clipH,
                clipM == null ? "0" : clipM, clipS == null ? "0" : clipS);
        final String fpsValue = framesPerSecond.getValue();
        // A null frame rate or image size becomes an empty string before normalizeDecimal;
        // Double.parseDouble throws NumberFormatException on text it cannot read.
        final double fps = Double.parseDouble(FormatUtils.INSTANCE.normalizeDecimal(fpsValue == null ? "" : fpsValue));
        final String sizeValue = imageSize.getValue();
        final double size = Double.parseDouble(FormatUtils.INSTANCE.normalizeDecimal(sizeValue == null ? "" : sizeValue));
        // The product is truncated toward zero: a 10 s clip at 25 fps gives 250 frames, and 7 s at
        // 29.97 fps gives 209.79, which becomes 209.
        final int frameCountCalc = (int)(clipSeconds * fps);
        final double frameCountD = (double)frameCountCalc;
        // Total duration is interval × frames: 5 s × 250 frames = 1250 s. No division occurs, so
        // zero frames simply yields zero.
        totalDuration.setValue(FormatUtils.INSTANCE.formatDurationSeconds(intervalSeconds * frameCountD));
        this.frameCount.setValue(String.valueOf(frameCountCalc));
        // Total size uses the same frame count: 250 frames × image size 1 = 250, formatted by
        // formatFileSize.
        totalSize.setValue(FormatUtils.INSTANCE.formatFileSize(frameCountD * size));
        // Saving last keeps the stored inputs in step with the outputs just published.
        saveState();
    }
    
    /**
     * The three interval setters feed only the duration result; the frame count and size depend on
     * clip length, frame rate and image size alone.
     */
    public final void setShootingIntervalHours(final String shootingIntervalH) {
        FormatUtils.INSTANCE.setValueOrZero(shootingIntervalHours, shootingIntervalH);
        recalculate();
    }
    
    public final void setShootingIntervalMinutes(final String shootingIntervalM) {
        FormatUtils.INSTANCE.setValueOrZero(shootingIntervalMinutes, shootingIntervalM);
        recalculate();
    }
    
    public final void setShootingIntervalSeconds(final String shootingIntervalS) {
        FormatUtils.INSTANCE.setValueOrZero(shootingIntervalSeconds, shootingIntervalS);
        recalculate();
    }
}
