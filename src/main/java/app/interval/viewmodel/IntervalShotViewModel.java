/*
 * For a given number of photos taken at a shooting interval, computes the total shooting time, the
 * clip length at a frame rate and the storage used at a per-image size. Each setter stores its
 * text through FormatUtils and then calls recalculate. recalculate reads all inputs, publishes the
 * three results as LiveData and saves the inputs to the "SAVED_STC_CE_STATE" preferences. Unlike
 * EventDurationViewModel, the photo count is an input here rather than derived from a duration.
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

public final class IntervalShotViewModel extends AndroidViewModel {

    private final MutableLiveData<String> framesPerSecond;
    private final MutableLiveData<String> imageSize;

    public final LiveData<String> getClipLength() {
        return this.clipLength;
    }

    public final LiveData<String> getTotalDuration() {
        return this.totalDuration;
    }

    public final LiveData<String> getStorageSize() {
        return this.storageSize;
    }

    private final MutableLiveData<String> numberOfPhotos;
    private final MutableLiveData<String> pendingValue;
    private final MutableLiveData<String> clipLength;
    private final MutableLiveData<String> shootingIntervalH;
    private final MutableLiveData<String> shootingIntervalM;
    private final MutableLiveData<String> shootingIntervalS;
    private final MutableLiveData<String> storageSize;
    private final MutableLiveData<String> totalDuration;

    public IntervalShotViewModel(Application application) {
        super(application);
        Intrinsics.checkNotNullParameter(application, "application");
        this.pendingValue = new MutableLiveData<>();
        this.shootingIntervalH = new MutableLiveData<>();
        this.shootingIntervalM = new MutableLiveData<>();
        this.shootingIntervalS = new MutableLiveData<>();
        this.numberOfPhotos = new MutableLiveData<>();
        this.framesPerSecond = new MutableLiveData<>();
        this.imageSize = new MutableLiveData<>();
        this.clipLength = new MutableLiveData<>();
        this.totalDuration = new MutableLiveData<>();
        this.storageSize = new MutableLiveData<>();
        // Photo count, frame rate and image size start at "1", while the interval parts start null
        // and recalculate reads them as "0".
        this.pendingValue.setValue("0");
        this.numberOfPhotos.setValue("1");
        this.framesPerSecond.setValue("1");
        this.imageSize.setValue("1");
    }

    public final void recalculate() {
        String hours = this.shootingIntervalH.getValue();
        String hoursOrZero = hours == null ? "0" : hours;
        String minutes = this.shootingIntervalM.getValue();
        String minutesOrZero = minutes == null ? "0" : minutes;
        String seconds = this.shootingIntervalS.getValue();
        // Each null interval part becomes "0" before toSeconds joins the three into one interval
        // value.
        double intervalSeconds = FormatUtils.INSTANCE.toSeconds(hoursOrZero, minutesOrZero, seconds != null ? seconds : "0");
        String photos = this.numberOfPhotos.getValue();
        // The photo count is parsed as a double, so a fractional count flows unrounded into all
        // three results. parseDouble throws NumberFormatException on text that is not a number.
        double photoCount = Double.parseDouble(FormatUtils.INSTANCE.normalizeDecimal(photos == null ? "" : photos));
        String fps = this.framesPerSecond.getValue();
        double fpsValue = Double.parseDouble(FormatUtils.INSTANCE.normalizeDecimal(fps == null ? "" : fps));
        String size = this.imageSize.getValue();
        double sizeValue = Double.parseDouble(FormatUtils.INSTANCE.normalizeDecimal(size != null ? size : ""));
        // Example: a 10 s interval and 360 photos give 3600 s in total. At 24 fps the clip is 360
        // / 24 = 15 s, and at image size 2 the storage is 720 before formatting.
        this.totalDuration.setValue(FormatUtils.INSTANCE.formatDurationSeconds(intervalSeconds * photoCount));
        this.clipLength.setValue(FormatUtils.INSTANCE.formatDurationSeconds(photoCount / fpsValue));
        this.storageSize.setValue(FormatUtils.INSTANCE.formatFileSize(photoCount * sizeValue));
        // Saving after every recalculation means each setter call persists all six inputs.
        saveState();
    }

    private final void saveState() {
        // This uses its own preferences file and flag, apart from EventDurationViewModel, so
        // shared key names such as "SHOOT_INT_H" and "FPS" do not collide. A null value removes
        // its key.
        SharedPreferences.Editor editor = getApplication().getSharedPreferences("SAVED_STC_CE_STATE", Context.MODE_PRIVATE).edit();
        editor.putBoolean("CE_STATE_SAVED_FLAG", true);
        editor.putString("SHOOT_INT_H", this.shootingIntervalH.getValue());
        editor.putString("SHOOT_INT_M", this.shootingIntervalM.getValue());
        editor.putString("SHOOT_INT_S", this.shootingIntervalS.getValue());
        editor.putString("FPS", this.framesPerSecond.getValue());
        editor.putString("IMAGE_SIZE", this.imageSize.getValue());
        editor.putString("NUM_PHOTOS", this.numberOfPhotos.getValue());
        editor.apply();
    }

    public final void setNumberOfPhotos(String numberOfPhotos) {
        Intrinsics.checkNotNullParameter(numberOfPhotos, "numberOfPhotos");
        // Photo count uses setValueOrDefault with "1", like frame rate and size, while the
        // interval parts use setValueOrZero.
        FormatUtils.INSTANCE.setValueOrDefault(this.numberOfPhotos, numberOfPhotos, "1");
        recalculate();
    }

    public final void setShootingIntervalH(String shootingIntervalH) {
        Intrinsics.checkNotNullParameter(shootingIntervalH, "shootingIntervalH");
        // setValue must run on the main thread; recalculate then reads the new value back
        // immediately.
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

    public final void setFramesPerSecond(String framesPerSecond) {
        Intrinsics.checkNotNullParameter(framesPerSecond, "framesPerSecond");
        FormatUtils.INSTANCE.setValueOrDefault(this.framesPerSecond, framesPerSecond, "1");
        recalculate();
    }

    public final void setImageSize(String imageSize) {
        Intrinsics.checkNotNullParameter(imageSize, "imageSize");
        FormatUtils.INSTANCE.setValueOrDefault(this.imageSize, imageSize, "1");
        recalculate();
    }
}
