/*
 * Turns a focal length and a sensor choice into a minimum and maximum exposure range, using crop
 * factors from SensorData. Each setter updates its LiveData, then updateRange recomputes the range
 * text and the maximum interval in seconds and saves both inputs to preferences. SensorData.load
 * must have run before any setter, because updateRange reads the crop factors.
 */
package app.stc.viewmodel;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.welberio.phototools.utilities.FormatUtils;

import app.stc.data.SensorData;

import kotlin.jvm.internal.Intrinsics;

public final class StcViewModel extends AndroidViewModel {

    private final MutableLiveData<Double> maxInterval;
    private final MutableLiveData<Integer> sensorSizePos;
    private final MutableLiveData<String> focalLength;
    private final MutableLiveData<String> rangeText;

    public StcViewModel(Application application) {
        super(application);
        Intrinsics.checkNotNullParameter(application, "application");
        this.sensorSizePos = new MutableLiveData<>();
        this.focalLength = new MutableLiveData<>();
        this.rangeText = new MutableLiveData<>();
        this.maxInterval = new MutableLiveData<>();
        this.sensorSizePos.setValue(0);
        this.focalLength.setValue("0");
        this.maxInterval.setValue(0.0d);
        // The range text keeps these placeholders until a setter first calls updateRange, since
        // the constructor does not compute it.
        this.rangeText.setValue("Min: --\nMax: --");
    }

    public final MutableLiveData<Double> getMaxInterval() {
        return this.maxInterval;
    }

    public final MutableLiveData<String> getRangeText() {
        return this.rangeText;
    }

    public final MutableLiveData<Integer> getSensorSizePos() {
        return this.sensorSizePos;
    }

    public final void setFocalLength(String focalLength) {
        Intrinsics.checkNotNullParameter(focalLength, "focalLength");
        FormatUtils.INSTANCE.setValueOrZero(this.focalLength, focalLength);
        updateRange();
    }

    public final void setSensorSizePos(int position) {
        this.sensorSizePos.setValue(position);
        updateRange();
    }

    private final void updateRange() {
        double maxSeconds;
        String minText = "--";
        String maxText;
        String[] cropFactors = SensorData.instance.getCropFactors();
        Integer position = this.sensorSizePos.getValue();
        // A null position falls back to index 0, and a position past the end of the array throws
        // ArrayIndexOutOfBoundsException.
        double cropFactor = Double.parseDouble(cropFactors[position == null ? 0 : position]);
        String focal = this.focalLength.getValue();
        if (focal == null) {
            focal = "0";
        }
        // The focal length is parsed directly with parseDouble, so text that is not a plain number
        // throws NumberFormatException.
        double focalValue = Double.parseDouble(focal);
        if (focalValue != 0.0d) {
            // Min and max exposure times by the 500 and 600 rules
            double minSeconds = 500.0d / (focalValue * cropFactor);
            // Example: 50 mm with a crop factor of 1.5 gives 500 / 75 ≈ 6.67 s as Min and 600 / 75
            // = 8 s as Max, and maxInterval is set to 8.0.
            maxSeconds = 600.0d / (focalValue * cropFactor);
            minText = FormatUtils.INSTANCE.formatShutterSpeed(minSeconds);
            maxText = FormatUtils.INSTANCE.formatShutterSpeed(maxSeconds);
        } else {
            // A zero focal length skips the division, shows "--" for both bounds and sets
            // maxInterval to 0.
            maxText = "--";
            maxSeconds = 0.0d;
        }
        this.rangeText.setValue("Min: " + minText + "\nMax: " + maxText);
        this.maxInterval.setValue(maxSeconds);
        saveState();
    }

    private final void saveState() {
        // Null inputs are stored as position 0 and focal length "0".
        SharedPreferences.Editor editor = getApplication().getSharedPreferences("SAVED_STC_STATE", Context.MODE_PRIVATE).edit();
        editor.putBoolean("SAVED_STC_STATE_FLAG", true);
        editor.putInt("SENSOR_SIZE_SPINNER_POS", this.sensorSizePos.getValue() != null ? this.sensorSizePos.getValue() : 0);
        editor.putString("FOCAL_LENGTH", this.focalLength.getValue() != null ? this.focalLength.getValue() : "0");
        editor.apply();
    }
}
