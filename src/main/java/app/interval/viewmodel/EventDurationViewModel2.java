/*
 * Holds the inputs of an interval calculator as LiveData strings and derives the shooting
 * interval, frame count and total size from them. Each setter stores its text through FormatUtils,
 * then calls recalculate. recalculate reads every input and computes the frame count from clip
 * length and frame rate. It then divides the event duration by that count, publishes the three
 * results and finally writes the inputs to SharedPreferences. Observers get the results through
 * the LiveData getters, so a setter call updates them at once. Setters must run on the main thread
 * because LiveData.setValue is used.
 */
package app.interval.viewmodel;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.welberio.phototools.utilities.FormatUtils;

public final class EventDurationViewModel2 extends AndroidViewModel {
    private MutableLiveData<String> spareD = new MutableLiveData<>();
    private MutableLiveData<String> clipLengthHours = new MutableLiveData<>();
    private MutableLiveData<String> clipLengthMinutes = new MutableLiveData<>();
    private MutableLiveData<String> clipLengthSeconds = new MutableLiveData<>();
    private MutableLiveData<String> spareH = new MutableLiveData<>();
    private MutableLiveData<String> eventDurationHours = new MutableLiveData<>();
    private MutableLiveData<String> eventDurationMinutes = new MutableLiveData<>();
    private MutableLiveData<String> eventDurationSeconds = new MutableLiveData<>();
    private MutableLiveData<String> framesPerSecond = new MutableLiveData<>();
    private MutableLiveData<String> imageSize = new MutableLiveData<>();
    private MutableLiveData<String> shootingInterval = new MutableLiveData<>();
    private MutableLiveData<String> frameCount = new MutableLiveData<>();
    private MutableLiveData<String> totalSize = new MutableLiveData<>();
    
    public EventDurationViewModel2(final Application app) {
        super(app);
        spareH.setValue("0");
        spareD.setValue("0");
        // Frame rate and image size start at "1" here, and their setters pass "1" as the default
        // to setValueOrDefault, unlike the time fields, which use setValueOrZero.
        framesPerSecond.setValue("1");
        imageSize.setValue("1");
    }
    
    /**
     * Writes the eight input fields under fixed keys, plus a flag marking that a state was saved;
     * the outputs are not stored. apply() writes asynchronously, so calling it on every edit does
     * not block. A null value passed to putString removes that key instead of storing it.
     */
    private final void saveState() {
        final SharedPreferences.Editor editor = getApplication().getSharedPreferences("SAVED_STC_SI_STATE", Context.MODE_PRIVATE).edit();
        editor.putBoolean("SI_STATE_SAVED_FLAG", true);
        editor.putString("EVENT_DUR_H", eventDurationHours.getValue());
        editor.putString("EVENT_DUR_M", eventDurationMinutes.getValue());
        editor.putString("EVENT_DUR_S", eventDurationSeconds.getValue());
        editor.putString("CLIP_LEN_H", clipLengthHours.getValue());
        editor.putString("CLIP_LEN_M", clipLengthMinutes.getValue());
        editor.putString("CLIP_LEN_S", clipLengthSeconds.getValue());
        editor.putString("FPS", framesPerSecond.getValue());
        editor.putString("IMAGE_SIZE", imageSize.getValue());
        editor.apply();
    }
    
    /**
     * Every setter follows the same order: store the text through FormatUtils, then recalculate,
     * which also saves state, so each single change is persisted.
     */
    public final void setClipLengthHours(final String clipLengthH) {
        FormatUtils.INSTANCE.setValueOrZero(clipLengthHours, clipLengthH);
        recalculate();
    }
    
    public final void setClipLengthMinutes(final String clipLengthM) {
        FormatUtils.INSTANCE.setValueOrZero(clipLengthMinutes, clipLengthM);
        recalculate();
    }
    
    public final LiveData<String> getFrameCount() {
        return frameCount;
    }
    
    public final void setClipLengthSeconds(final String clipLengthS) {
        FormatUtils.INSTANCE.setValueOrZero(clipLengthSeconds, clipLengthS);
        recalculate();
    }
    
    public final LiveData<String> getShootingInterval() {
        return shootingInterval;
    }
    
    public final void setEventDurationHours(final String eventDurationH) {
        FormatUtils.INSTANCE.setValueOrZero(eventDurationHours, eventDurationH);
        recalculate();
    }
    
    public final LiveData<String> getTotalSize() {
        return totalSize;
    }
    
    public final void setEventDurationMinutes(final String eventDurationM) {
        FormatUtils.INSTANCE.setValueOrZero(eventDurationMinutes, eventDurationM);
        recalculate();
    }
    
    // Shooting interval = event duration / number of frames in the clip
    public final void recalculate() {
        // Unset (null) hours, minutes or seconds are read as "0", so a partly filled duration
        // still reaches toSeconds.
        final String clipH = clipLengthHours.getValue();
        final String clipM = clipLengthMinutes.getValue();
        final String clipS = clipLengthSeconds.getValue();
        final double clipSeconds = FormatUtils.INSTANCE.toSeconds(clipH == null ? "0" : clipH,
                clipM == null ? "0" : clipM, clipS == null ? "0" : clipS);
        final String eventH = eventDurationHours.getValue();
        final String eventM = eventDurationMinutes.getValue();
        final String eventS = eventDurationSeconds.getValue();
        final double eventDurationSecondsValue = FormatUtils.INSTANCE.toSeconds(eventH == null ? "0" : eventH,
                eventM == null ? "0" : eventM, eventS == null ? "0" : eventS);
        final String fpsValue = framesPerSecond.getValue();
        // A null frame rate or size becomes an empty string before normalizeDecimal.
        // Double.parseDouble throws NumberFormatException if the normalized text is not a number.
        final double fps = Double.parseDouble(FormatUtils.INSTANCE.normalizeDecimal(fpsValue == null ? "" : fpsValue));
        final String sizeValue = imageSize.getValue();
        final double size = Double.parseDouble(FormatUtils.INSTANCE.normalizeDecimal(sizeValue == null ? "" : sizeValue));
        // The product is truncated toward zero: a 7 s clip at 29.97 fps gives 209.79, which
        // becomes 209 frames. With a 1 h event (3600 s) and a 10 s clip at 25 fps, frames = 250
        // and interval = 3600 / 250 = 14.4 s.
        final int frameCount = (int)(clipSeconds * fps);
        final double frameCountD = (double)frameCount;
        // Double division never throws here: with zero frames the result is Infinity, or NaN when
        // the event duration is also zero, and that value goes to formatDurationSeconds.
        shootingInterval.setValue(FormatUtils.INSTANCE.formatDurationSeconds(eventDurationSecondsValue / frameCountD));
        this.frameCount.setValue(String.valueOf(frameCount));
        // The size is frames times the per-image size, for example 250 × 1 = 250 in whatever unit
        // formatFileSize assumes for its input.
        totalSize.setValue(FormatUtils.INSTANCE.formatFileSize(frameCountD * size));
        // Saving comes after all outputs are published, so the stored inputs always match the
        // results last shown.
        saveState();
    }
    
    public final void setEventDurationSeconds(final String eventDurationS) {
        FormatUtils.INSTANCE.setValueOrZero(eventDurationSeconds, eventDurationS);
        recalculate();
    }
    
    public final void setFramesPerSecond(final String framesPerSecond) {
        FormatUtils.INSTANCE.setValueOrDefault(this.framesPerSecond, framesPerSecond, "1");
        recalculate();
    }
    
    public final void setImageSize(final String imageSize) {
        FormatUtils.INSTANCE.setValueOrDefault(this.imageSize, imageSize, "1");
        recalculate();
    }
}
