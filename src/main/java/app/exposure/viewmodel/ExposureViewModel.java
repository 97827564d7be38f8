/*
 * Works out equivalent exposures with Android LiveData. One metered combination of shutter speed,
 * aperture and ISO, each chosen as a position into the ExposureValues arrays, fixes a light
 * amount, and three option groups each pick two settings and get the third back. Changing a
 * metered position runs recalculate, which refreshes meteredLight, recomputes all three group
 * results and saves every position to SharedPreferences. Changing a group position recomputes only
 * that group and saves nothing. ExposureValues.loadResources must have run before any setter,
 * since every calculation parses entries from its arrays.
 */
package app.exposure.viewmodel;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import app.exposure.data.ExposureValues;

import kotlin.jvm.internal.Intrinsics;

public final class ExposureViewModel extends AndroidViewModel {

    /**
     * Starts at 0 and changes only in recalculate, so group setters called before any metered
     * setter work from a light amount of 0.
     */
    private double meteredLight;  // shutter speed * ISO / f-number² of the metered settings

    private MutableLiveData<Integer> shutterSpeedPos = new MutableLiveData<>();
    private MutableLiveData<Integer> aperturePos = new MutableLiveData<>();
    private MutableLiveData<Integer> isoPos = new MutableLiveData<>();

    private MutableLiveData<Integer> opt1ShutterSpeedPos = new MutableLiveData<>();
    private MutableLiveData<Integer> opt1AperturePos = new MutableLiveData<>();

    private MutableLiveData<Integer> opt2ShutterSpeedPos = new MutableLiveData<>();
    private MutableLiveData<Integer> opt2IsoPos = new MutableLiveData<>();

    private MutableLiveData<Integer> opt3AperturePos = new MutableLiveData<>();
    private MutableLiveData<Integer> opt3IsoPos = new MutableLiveData<>();

    /**
     * Result texts start as "0" and change only when a calculation runs, and the constructor runs
     * none.
     */
    private MutableLiveData<String> exposureValueText = new MutableLiveData<>();
    private MutableLiveData<String> shutterSpeedText = new MutableLiveData<>();
    private MutableLiveData<String> apertureText = new MutableLiveData<>();


    /**
     * Every position starts at 0, the first entry of each array; the null guards below also fall
     * back to index 0.
     */
    public ExposureViewModel(@NonNull Application application) {
        super(application);
        Intrinsics.checkParameterIsNotNull(application, "application");

        shutterSpeedPos.setValue(0);
        aperturePos.setValue(0);
        isoPos.setValue(0);

        opt1ShutterSpeedPos.setValue(0);
        opt1AperturePos.setValue(0);
        exposureValueText.setValue("0");

        opt2ShutterSpeedPos.setValue(0);
        apertureText.setValue("0");

        opt2IsoPos.setValue(0);
        shutterSpeedText.setValue("0");

        opt3AperturePos.setValue(0);
        opt3IsoPos.setValue(0);
    }

    /**
     * Parses the opt1 shutter speed and f-stop, divides meteredLight by shutterSpeed / f-number²,
     * and truncates toward zero. Example: metered 0.01 s, f/4, ISO 100 gives meteredLight 0.0625;
     * with opt1 at 0.02 s and f/4 the result is 0.0625 / (0.02 / 16) = 50.
     */
    private void calculateExposureValue() {
        double shutterSpeed = Double.parseDouble(
                ExposureValues.INSTANCE.getShutterSpeedValues()[opt1ShutterSpeedPos.getValue() != null ? opt1ShutterSpeedPos.getValue() : 0]);
        double aperture = Double.parseDouble(
                ExposureValues.INSTANCE.getFstops()[opt1AperturePos.getValue() != null ? opt1AperturePos.getValue() : 0]);

        int ev = (int) (meteredLight / (shutterSpeed * Math.pow((1 / aperture), 2)));
        exposureValueText.setValue(String.valueOf(ev));
    }

    private void calculateAperture() {
        double iso = Double.parseDouble(
                ExposureValues.INSTANCE.getIsos()[opt2IsoPos.getValue() != null ? opt2IsoPos.getValue() : 0]);
        double shutterSpeed = Double.parseDouble(
                ExposureValues.INSTANCE.getShutterSpeedValues()[opt2ShutterSpeedPos.getValue() != null ? opt2ShutterSpeedPos.getValue() : 0]);

        // Solves meteredLight = shutterSpeed * iso / N² for N, which is sqrt(shutterSpeed * iso /
        // meteredLight). Example: meteredLight 0.0625, 0.01 s and ISO 200 give sqrt(2 / 0.0625) ≈
        // 5.657, shown as 5.7.
        double aperture = 1 / Math.sqrt((meteredLight / (shutterSpeed * iso)));
        // Results below 0.1 are shown as 0.1. String.format uses the default locale, so the
        // decimal mark may be a comma.
        aperture = aperture < 0.1 ? 0.1d : aperture;
        apertureText.setValue(String.format("%.1f", aperture));
    }

    private void calculateShutterSpeed() {
        double iso = Double.parseDouble(
                ExposureValues.INSTANCE.getIsos()[opt3IsoPos.getValue() != null ? opt3IsoPos.getValue() : 0]);
        double aperture = Double.parseDouble(
                ExposureValues.INSTANCE.getFstops()[opt3AperturePos.getValue() != null ? opt3AperturePos.getValue() : 0]);

        // Computes shutterSpeed = meteredLight * N² / iso. Example: meteredLight 0.0625 at f/8 and
        // ISO 100 gives 0.0625 * 64 / 100 = 0.04 s.
        double shutterSpeed = meteredLight / (iso * Math.pow((1 / aperture), 2));
        String ssText;
        // Times under 0.1 s become a fraction with a truncated reciprocal, so 0.04 s shows as 1/25
        // sec. Longer times keep one decimal, such as 0.5 sec.
        if (shutterSpeed < 0.1) {
            ssText = "1/" + (int) ((1 / shutterSpeed)) + " sec";
        } else {
            ssText = String.format("%.1f", shutterSpeed) + " sec";
        }
        shutterSpeedText.setValue(ssText);
    }

    private void recalculate() {
        double shutterSpeed = Double.parseDouble(
                ExposureValues.INSTANCE.getShutterSpeedValues()[shutterSpeedPos.getValue() != null ? shutterSpeedPos.getValue() : 0]);
        double iso = Double.parseDouble(
                ExposureValues.INSTANCE.getIsos()[isoPos.getValue() != null ? isoPos.getValue() : 0]);
        double aperture = Double.parseDouble(
                ExposureValues.INSTANCE.getFstops()[aperturePos.getValue() != null ? aperturePos.getValue() : 0]);

        // Must be set before the three calculations below, because all of them divide or scale
        // this value.
        meteredLight = shutterSpeed * Math.pow((1 / aperture), 2) * iso;

        calculateExposureValue();
        calculateAperture();
        calculateShutterSpeed();

        // This is the only place that saves, so group positions reach storage only when a metered
        // position next changes.
        saveState();
    }

    private void saveState() {
        // apply() writes asynchronously. The flag marks that saved positions exist.
        SharedPreferences sharedPrefs = getApplication().getSharedPreferences("SAVED_ND_STATE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean("SAVED_ND_STATE_FLAG", true);
        // Null positions are stored as 0, matching the constructor defaults.
        editor.putInt("EXPO_SS_SPINNER_POS", shutterSpeedPos.getValue() != null ? shutterSpeedPos.getValue() : 0);
        editor.putInt("EXPO_APERTURE_SPINNER_POS", aperturePos.getValue() != null ? aperturePos.getValue() : 0);
        editor.putInt("EXPO_ISO_SPINNER_POS", isoPos.getValue() != null ? isoPos.getValue() : 0);
        editor.putInt("OPT1_SS_SPINNER_POS", opt1ShutterSpeedPos.getValue() != null ? opt1ShutterSpeedPos.getValue() : 0);
        editor.putInt("OPT1_APERTURE_SPINNER_POS", opt1AperturePos.getValue() != null ? opt1AperturePos.getValue() : 0);
        editor.putInt("OPT2_SS_SPINNER_POS", opt2ShutterSpeedPos.getValue() != null ? opt2ShutterSpeedPos.getValue() : 0);
        editor.putInt("OPT2_ISO_SPINNER_POS", opt2IsoPos.getValue() != null ? opt2IsoPos.getValue() : 0);
        editor.putInt("OPT3_APERTURE_SPINNER_POS", opt3AperturePos.getValue() != null ? opt3AperturePos.getValue() : 0);
        editor.putInt("OPT3_ISO_SPINNER_POS", opt3IsoPos.getValue() != null ? opt3IsoPos.getValue() : 0);
        editor.apply();
    }

    /**
     * Each metered setter stores the position and then recalculates, so observers see the new
     * position before the result texts change.
     */
    public final void setShutterSpeedPos(int value) {
        shutterSpeedPos.setValue(value);
        recalculate();
    }

    public final MutableLiveData<Integer> getShutterSpeedPos() {
        return shutterSpeedPos;
    }

    public final void setAperturePos(int value) {
        aperturePos.setValue(value);
        recalculate();
    }

    public final MutableLiveData<Integer> getAperturePos() {
        return aperturePos;
    }

    public final void setIsoPos(int value) {
        isoPos.setValue(value);
        recalculate();
    }

    public final MutableLiveData<Integer> getIsoPos() {
        return isoPos;
    }

    /**
     * Group setters refresh only their own result from the current meteredLight and do not save.
     */
    public final void setOpt1ShutterSpeedPos(int value) {
        opt1ShutterSpeedPos.setValue(value);
        calculateExposureValue();
    }

    public final MutableLiveData<Integer> getOpt1ShutterSpeedPos() {
        return opt1ShutterSpeedPos;
    }

    public final void setOpt1AperturePos(int value) {
        opt1AperturePos.setValue(value);
        calculateExposureValue();
    }

    public final MutableLiveData<Integer> getOpt1AperturePos() {
        return opt1AperturePos;
    }

    public final void setOpt2ShutterSpeedPos(int value) {
        opt2ShutterSpeedPos.setValue(value);
        calculateAperture();

    }

    public final MutableLiveData<Integer> getOpt2ShutterSpeedPos() {
        return opt2ShutterSpeedPos;
    }

    public final void setOpt2IsoPos(int value) {
        opt2IsoPos.setValue(value);
        calculateAperture();
    }

    public final MutableLiveData<Integer> getOpt2IsoPos() {
        return opt2IsoPos;
    }

    public final void setOpt3AperturePos(int value) {
        opt3AperturePos.setValue(value);
        calculateShutterSpeed();
    }

    public final MutableLiveData<Integer> getOpt3AperturePos() {
        return opt3AperturePos;
    }

    public final void setOpt3IsoPos(int value) {
        opt3IsoPos.setValue(value);
        calculateShutterSpeed();
    }

    public final MutableLiveData<Integer> getOpt3IsoPos() {
        return opt3IsoPos;
    }

    public final MutableLiveData<String> getExposureValueText() {
        return exposureValueText;
    }

    public final MutableLiveData<String> getShutterSpeedText() {
        return shutterSpeedText;
    }

    public final MutableLiveData<String> getApertureText() {
        return apertureText;
    }

}
