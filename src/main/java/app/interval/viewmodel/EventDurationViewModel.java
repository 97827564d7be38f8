/*
 * Works out, from a shooting interval and an event duration each given as hour, minute and second
 * strings, how many shots fit, how long the clip plays at a frame rate, and how much storage the
 * shots take at a per-image size. Each public setter stores its text through FormatUtils and then
 * calls recalculate. recalculate reads every input LiveData, publishes shot count, clip length and
 * storage size, and persists all inputs through saveState. Views observe the three results through
 * the read-only LiveData getters.
 */
package app.interval.viewmodel;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.welberio.phototools.utilities.FormatUtils;

import kotlin.jvm.internal.Intrinsics;

public final class EventDurationViewModel extends AndroidViewModel {

    private MutableLiveData<String> defaultHours;
    private MutableLiveData<String> defaultMinutes;
    private MutableLiveData<String> eventDurationHours;
    private MutableLiveData<String> eventDurationMinutes;
    private MutableLiveData<String> eventDurationSeconds;
    private MutableLiveData<String> framesPerSecond;

    public final LiveData<String> getStorageSize() {
        return this.storageSize;
    }

    public final LiveData<String> getClipLength() {
        return this.clipLength;
    }

    public final void setEventDurationHours(String eventDurationH) {
        Intrinsics.checkNotNullParameter(eventDurationH, "eventDurationH");
        // setValue on MutableLiveData must run on the main thread, so these setters belong in UI
        // callbacks; recalculate reads the stored text back immediately after.
        FormatUtils.INSTANCE.setValueOrZero(this.eventDurationHours, eventDurationH);
        recalculate();
    }

    public final void setEventDurationMinutes(String eventDurationM) {
        Intrinsics.checkNotNullParameter(eventDurationM, "eventDurationM");
        FormatUtils.INSTANCE.setValueOrZero(this.eventDurationMinutes, eventDurationM);
        recalculate();
    }

    public final void setEventDurationSeconds(String eventDurationS) {
        Intrinsics.checkNotNullParameter(eventDurationS, "eventDurationS");
        FormatUtils.INSTANCE.setValueOrZero(this.eventDurationSeconds, eventDurationS);
        recalculate();
    }

    public final void setFramesPerSecond(String framesPerSecond) {
        Intrinsics.checkNotNullParameter(framesPerSecond, "framesPerSecond");
        // Frame rate and image size go through setValueOrDefault with "1" rather than the zero
        // variant, because recalculate divides by the frame rate and multiplies by the size.
        FormatUtils.INSTANCE.setValueOrDefault(this.framesPerSecond, framesPerSecond, "1");
        recalculate();
    }

    public final void setImageSize(String imageSize) {
        Intrinsics.checkNotNullParameter(imageSize, "imageSize");
        FormatUtils.INSTANCE.setValueOrDefault(this.imageSize, imageSize, "1");
        recalculate();
    }

    public final LiveData<String> getShotCount() {
        return this.shotCount;
    }

    private MutableLiveData<String> shootingIntervalH;
    private MutableLiveData<String> shootingIntervalM;
    private MutableLiveData<String> shootingIntervalS;
    private MutableLiveData<String> imageSize;
    private MutableLiveData<String> clipLength;
    private MutableLiveData<String> shotCount;
    private MutableLiveData<String> storageSize;

    public EventDurationViewModel(Application application) {
        super(application);
        Intrinsics.checkNotNullParameter(application, "application");
        this.defaultHours = new MutableLiveData<>();
        this.shootingIntervalH = new MutableLiveData<>();
        this.shootingIntervalM = new MutableLiveData<>();
        this.shootingIntervalS = new MutableLiveData<>();
        this.defaultMinutes = new MutableLiveData<>();
        this.eventDurationHours = new MutableLiveData<>();
        this.eventDurationMinutes = new MutableLiveData<>();
        this.eventDurationSeconds = new MutableLiveData<>();
        this.framesPerSecond = new MutableLiveData<>();
        this.imageSize = new MutableLiveData<>();
        this.clipLength = new MutableLiveData<>();
        this.shotCount = new MutableLiveData<>();
        this.storageSize = new MutableLiveData<>();
        // Frame rate and image size start at "1", while the interval and duration parts start
        // null; recalculate reads a null time part as "0".
        this.defaultHours.setValue("0");
        this.defaultMinutes.setValue("0");
        this.framesPerSecond.setValue("1");
        this.imageSize.setValue("1");
    }

    public final void recalculate() {
        // Reads the current values instead of taking arguments, so any setter can trigger it and
        // it sees all eight inputs each time.
        String intervalHours = this.shootingIntervalH.getValue();
        String intervalHoursOrZero = intervalHours == null ? "0" : intervalHours;
        String intervalMinutes = this.shootingIntervalM.getValue();
        String intervalMinutesOrZero = intervalMinutes == null ? "0" : intervalMinutes;
        String intervalSecondsText = this.shootingIntervalS.getValue();
        // Each null interval part is replaced by "0" before toSeconds combines the three into the
        // single value that divides the duration below.
        double intervalSeconds = FormatUtils.INSTANCE.toSeconds(intervalHoursOrZero, intervalMinutesOrZero, intervalSecondsText == null ? "0" : intervalSecondsText);
        String durationHours = this.eventDurationHours.getValue();
        String durationHoursOrZero = durationHours == null ? "0" : durationHours;
        String durationMinutes = this.eventDurationMinutes.getValue();
        String durationMinutesOrZero = durationMinutes == null ? "0" : durationMinutes;
        String durationSecondsText = this.eventDurationSeconds.getValue();
        double durationSeconds = FormatUtils.INSTANCE.toSeconds(durationHoursOrZero, durationMinutesOrZero, durationSecondsText != null ? durationSecondsText : "0");
        String fps = this.framesPerSecond.getValue();
        // Double.parseDouble throws NumberFormatException if the normalized text is not a number,
        // and nothing here catches it.
        double fpsValue = Double.parseDouble(FormatUtils.INSTANCE.normalizeDecimal(fps == null ? "" : fps));
        String size = this.imageSize.getValue();
        double sizeValue = Double.parseDouble(FormatUtils.INSTANCE.normalizeDecimal(size != null ? size : ""));
        // Number of shots that fit into the event duration
        int shots = (int) (durationSeconds / intervalSeconds);
        // The int cast above truncates toward zero. For example, a duration of 1 h (3600 s) with a
        // 7 s interval gives 514.28…, so 514 shots.
        double shotsValue = (double) shots;
        // Continuing the example, 514 shots at 25 fps give 20.56 s of clip, and at image size 1
        // the storage is 514 × 1 = 514 before formatFileSize.
        this.clipLength.setValue(FormatUtils.INSTANCE.formatDurationSeconds(shotsValue / fpsValue));
        this.shotCount.setValue(String.valueOf(shots));
        this.storageSize.setValue(FormatUtils.INSTANCE.formatFileSize(shotsValue * sizeValue));
        // Runs after each completed recalculation, so the saved inputs match the results just
        // published.
        saveState();
    }

    private final void saveState() {
        // The key names repeat those used by IntervalShotViewModel, but
        // this file is separate, so neither overwrites the other. A null value removes its key.
        SharedPreferences.Editor editor = getApplication().getSharedPreferences("SAVED_CL_STATE", Context.MODE_PRIVATE).edit();
        // The flag marks that a state has been written at least once. apply() updates the
        // in-memory preferences at once and writes to disk in the background.
        editor.putBoolean("CL_STATE_SAVED_FLAG", true);
        editor.putString("SHOOT_INT_H", this.shootingIntervalH.getValue());
        editor.putString("SHOOT_INT_M", this.shootingIntervalM.getValue());
        editor.putString("SHOOT_INT_S", this.shootingIntervalS.getValue());
        editor.putString("EVENT_DUR_H", this.eventDurationHours.getValue());
        editor.putString("EVENT_DUR_M", this.eventDurationMinutes.getValue());
        editor.putString("EVENT_DUR_S", this.eventDurationSeconds.getValue());
        editor.putString("FPS", this.framesPerSecond.getValue());
        editor.putString("IMAGE_SIZE", this.imageSize.getValue());
        editor.apply();
    }

    public final void setShootingIntervalH(String shootingIntervalH) {
        Intrinsics.checkNotNullParameter(shootingIntervalH, "shootingIntervalH");
        FormatUtils.INSTANCE.setValueOrZero(this.shootingIntervalH, shootingIntervalH);
        recalculate();
    }

    public final void setShootingIntervalM(String shootingIntervalM) {
        Intrinsics.checkNotNullParameter(shootingIntervalM, "shootingIntervalM");
        FormatUtils.INSTANCE.setValueOrZero(this.shootingIntervalM, shootingIntervalM);
        recalculate();
    }

    public final void setShootingIntervalS(String shootingIntervalS) {
        Intrinsics.checkNotNullParameter(shootingIntervalS, "shootingIntervalS");
        FormatUtils.INSTANCE.setValueOrZero(this.shootingIntervalS, shootingIntervalS);
        recalculate();
    }
}
