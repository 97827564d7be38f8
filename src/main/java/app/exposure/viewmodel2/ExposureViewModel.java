package app.exposure.viewmodel2;

import android.app.Application;
import android.content.SharedPreferences;

import androidx.lifecycle.MutableLiveData;

import app.exposure.store.NdFilters;

import com.welberio.phototools.utilities.AppLogger;
import com.welberio.phototools.utilities.AppPreferences;
import com.welberio.phototools.utilities.FormatUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Holds the four ND spinner positions, the shutter speed position and the exposure derived from
 * them. Every position change recomputes the exposure.
 */
public final class ExposureViewModel extends androidx.lifecycle.AndroidViewModel {

    public static final class Defaults {

        private Defaults() {

        }
        public Defaults(DefaultConstructorMarker marker) {
            this();
        }
    }

    public ExposureViewModel(Application application) {
        super(application);



        // All five positions start at 0. updateExposure reads them with intValue and has no null
        // check.
        this.ndSpinner1Pos.setValue((Integer)0);
        this.ndSpinner2Pos.setValue((Integer)0);
        this.ndSpinner3Pos.setValue((Integer)0);
        this.ndSpinner4Pos.setValue((Integer)0);
        this.shutterSpeedPos.setValue((Integer)0);
    }

    /**
     * Exposure in seconds is the shutter value times the factor of each filter in use, taking as
     * many filters as the saved count says. For example, "2" with factors "8" and "4" for two
     * filters gives 64.0, stored as 64000 ms.
     */
    private final void updateExposure(boolean z) {
        double d2;
        // Every looked-up string must parse as a number. Double.parseDouble throws otherwise, and
        // nothing here catches it.
        String filterValue = NdFilters.instance.getFilterValue(((Number) this.shutterSpeedPos.getValue()).intValue());
        String factorNumber = NdFilters.instance.getFactorNumber(((Number) this.ndSpinner1Pos.getValue()).intValue());
        String factorNumber2 = NdFilters.instance.getFactorNumber(((Number) this.ndSpinner2Pos.getValue()).intValue());
        String factorNumber3 = NdFilters.instance.getFactorNumber(((Number) this.ndSpinner3Pos.getValue()).intValue());
        String factorNumber4 = NdFilters.instance.getFactorNumber(((Number) this.ndSpinner4Pos.getValue()).intValue());
        double d3 = 0.0;
        AppLogger appLogger = AppLogger.INSTANCE;
        String simpleName = ExposureViewModel.class.getSimpleName();
        Intrinsics.checkNotNullExpressionValue((Object) simpleName, "this.javaClass.simpleName");
        AppPreferences appPreferences = AppPreferences.INSTANCE;
        Application c2 = getApplication();
        Intrinsics.checkNotNullExpressionValue((Object) c2, "getApplication()");
        appLogger.log(simpleName, "NumFiltr:" + appPreferences.getNumberOfFilters(c2));
        AppPreferences appPreferences2 = AppPreferences.INSTANCE;
        Application c3 = getApplication();
        Intrinsics.checkNotNullExpressionValue((Object) c3, "getApplication()");
        // Shutter speed multiplied by the factor of each filter in use
        switch (appPreferences2.getNumberOfFilters(c3)) {
            case 1:
                d3 = Double.parseDouble(filterValue) * Double.parseDouble(factorNumber);
                break;
            case 2:
                d3 = Double.parseDouble(filterValue) * Double.parseDouble(factorNumber) * Double.parseDouble(factorNumber2);
                break;
            case 3:
                d3 = Double.parseDouble(filterValue) * Double.parseDouble(factorNumber) * Double.parseDouble(factorNumber2) * Double.parseDouble(factorNumber3);
                break;
            case 4:
                d2 = Double.parseDouble(filterValue) * Double.parseDouble(factorNumber) * Double.parseDouble(factorNumber2) * Double.parseDouble(factorNumber3) * Double.parseDouble(factorNumber4);
                d3 = d2;
                break;
            // A filter count outside 1 to 4 leaves the exposure at 0.
            default:
                d2 = 0.0d;
                break;
        }
        this.exposureMillis.setValue(Long.valueOf((long) (d3 * 1000)));
        this.exposureText.setValue(FormatUtils.INSTANCE.formatShutterSpeed(Double.valueOf(d3)));
        // State is persisted only when the caller asks.
        if (z) {
            saveState();
        }
    }


    private final void saveState() {
        AppLogger appLogger = AppLogger.INSTANCE;
        String simpleName = ExposureViewModel.class.getSimpleName();
        Intrinsics.checkNotNullExpressionValue((Object) simpleName, "this.javaClass.simpleName");
        appLogger.log(simpleName, "Save State");
        // apply writes in the background. The flag marks that a saved state exists.
        SharedPreferences.Editor edit = getApplication().getSharedPreferences("SAVED_ND_STATE", 0).edit();
        edit.putBoolean("SAVED_ND_STATE_FLAG", true);
        // A null position is saved as 0. The first spinner's key has no digit, unlike the others.
        Integer a2 = this.ndSpinner1Pos.getValue();
        if (a2 == null) {
            a2 = Integer.valueOf(0);
        }
        edit.putInt("ND_SPINNER_POS", a2.intValue());
        Integer a3 = this.ndSpinner2Pos.getValue();
        if (a3 == null) {
            a3 = Integer.valueOf(0);
        }
        edit.putInt("ND_SPINNER2_POS", a3.intValue());
        Integer a4 = this.ndSpinner3Pos.getValue();
        if (a4 == null) {
            a4 = Integer.valueOf(0);
        }
        edit.putInt("ND_SPINNER3_POS", a4.intValue());
        Integer a5 = this.ndSpinner4Pos.getValue();
        if (a5 == null) {
            a5 = Integer.valueOf(0);
        }
        edit.putInt("ND_SPINNER4_POS", a5.intValue());
        Integer a6 = this.shutterSpeedPos.getValue();
        if (a6 == null) {
            a6 = Integer.valueOf(0);
        }
        edit.putInt("SS_SPINNER_POS", a6.intValue());
        edit.apply();
    }

    public final MutableLiveData<String> getExposureText() {
        return this.exposureText;
    }

    public final MutableLiveData<Integer> getNdSpinner3() {
        return this.ndSpinner3Pos;
    }

    public final MutableLiveData<Integer> getNdSpinner2() {
        return this.ndSpinner2Pos;
    }

    /**
     * Moves spinner i (1 to 4) one step up. A null position or an unknown spinner number gives 0.
     */
    public final void incrementSpinner(int i) {
        int intValue;
        if (i == 1) {
            Integer a2 = this.ndSpinner1Pos.getValue();
            intValue = a2 != null ? a2.intValue() + 1 : 0;
        } else if (i == 2) {
            Integer a3 = this.ndSpinner2Pos.getValue();
            intValue = a3 != null ? a3.intValue() + 1 : 0;
        } else if (i == 3) {
            Integer a4 = this.ndSpinner3Pos.getValue();
            intValue = a4 != null ? a4.intValue() + 1 : 0;
        } else if (i != 4) {
            intValue = 0;
        } else {
            Integer a5 = this.ndSpinner4Pos.getValue();
            intValue = a5 != null ? a5.intValue() + 1 : 0;
        }
        AppLogger appLogger = AppLogger.INSTANCE;
        String simpleName = ExposureViewModel.class.getSimpleName();
        Intrinsics.checkNotNullExpressionValue((Object) simpleName, "this.javaClass.simpleName");
        appLogger.log(simpleName, "Increase " + intValue);
        // Positions outside the label range are ignored, which keeps each spinner between 0 and
        // the label count minus 1.
        if (intValue >= 0 && intValue < NdFilters.instance.getLabels().length) {
            setSpinner(intValue, i, true);
        }
    }

    /**
     * i is the new position and i2 the spinner number, 1 to 4. Any other number changes no
     * position but still recomputes, and saves when z is true.
     */
    public final void setSpinner(int i, int i2, boolean z) {
        if (i2 == 1) {
            this.ndSpinner1Pos.setValue((Integer) Integer.valueOf(i));
        } else if (i2 == 2) {
            this.ndSpinner2Pos.setValue((Integer) Integer.valueOf(i));
        } else if (i2 == 3) {
            this.ndSpinner3Pos.setValue((Integer) Integer.valueOf(i));
        } else if (i2 == 4) {
            this.ndSpinner4Pos.setValue((Integer) Integer.valueOf(i));
        }
        AppLogger appLogger = AppLogger.INSTANCE;
        String simpleName = ExposureViewModel.class.getSimpleName();
        Intrinsics.checkNotNullExpressionValue((Object) simpleName, "this.javaClass.simpleName");
        appLogger.log(simpleName, "Spinner" + i2 + " = " + i);
        updateExposure(z);
    }


    public final MutableLiveData<Integer> getNdSpinner4() {
        return this.ndSpinner4Pos;
    }

    public final MutableLiveData<Integer> getNdSpinner1() {
        return this.ndSpinner1Pos;
    }

    public final void incrementShutterSpeed() {
        Integer a2 = this.shutterSpeedPos.getValue();
        boolean z = false;
        // A null position means no change here, while the spinners fall back to 0.
        Integer valueOf = a2 != null ? Integer.valueOf(a2.intValue() + 1) : null;
        if (valueOf != null && valueOf.intValue() >= 0) {
            // The shutter position is bounded by the filter names, not the labels.
            if (valueOf.intValue() < NdFilters.instance.getFilterNames().length) {
                z = true;
            }
        }
        if (z) {
            setShutterSpeed(valueOf.intValue());
        }
    }

    public final void decrementShutterSpeed() {
        Integer a2 = this.shutterSpeedPos.getValue();
        boolean z = false;
        // From position 0 this gives -1, which is rejected.
        Integer valueOf = a2 != null ? Integer.valueOf(a2.intValue() - 1) : null;
        if (valueOf != null && valueOf.intValue() >= 0) {
            if (valueOf.intValue() < NdFilters.instance.getFilterNames().length) {
                z = true;
            }
        }
        if (z) {
            setShutterSpeed(valueOf.intValue());
        }
    }

    public final MutableLiveData<Long> getExposureMillis() {
        return this.exposureMillis;
    }

    /**
     * Works like incrementSpinner, one step down. From 0 the result is -1 and nothing changes.
     */
    public final void decrementSpinner(int i) {
        int intValue;
        if (i == 1) {
            Integer a2 = this.ndSpinner1Pos.getValue();
            intValue = a2 != null ? a2.intValue() - 1 : 0;
        } else if (i == 2) {
            Integer a3 = this.ndSpinner2Pos.getValue();
            intValue = a3 != null ? a3.intValue() - 1 : 0;
        } else if (i == 3) {
            Integer a4 = this.ndSpinner3Pos.getValue();
            intValue = a4 != null ? a4.intValue() - 1 : 0;
        } else if (i != 4) {
            intValue = 0;
        } else {
            Integer a5 = this.ndSpinner4Pos.getValue();
            intValue = a5 != null ? a5.intValue() - 1 : 0;
        }
        AppLogger appLogger = AppLogger.INSTANCE;
        String simpleName = ExposureViewModel.class.getSimpleName();
        Intrinsics.checkNotNullExpressionValue((Object) simpleName, "this.javaClass.simpleName");
        appLogger.log(simpleName, "Reduce " + intValue);
        if (intValue >= 0 && intValue < NdFilters.instance.getLabels().length) {
            setSpinner(intValue, i, true);
        }
    }

    /**
     * There is no range check here; the increment and decrement methods check before calling. The
     * state is always saved.
     */
    public final void setShutterSpeed(int i) {
        this.shutterSpeedPos.setValue((Integer) Integer.valueOf(i));
        updateExposure(true);
    }

    public final MutableLiveData<Integer> getShutterSpeed() {
        return this.shutterSpeedPos;
    }

    private final MutableLiveData<Long> exposureMillis = new MutableLiveData<>();
    private final MutableLiveData<String> exposureText = new MutableLiveData<>();
    private final MutableLiveData<Integer> ndSpinner1Pos = new MutableLiveData<>();
    private final MutableLiveData<Integer> ndSpinner2Pos = new MutableLiveData<>();
    private final MutableLiveData<Integer> ndSpinner3Pos = new MutableLiveData<>();
    private final MutableLiveData<Integer> ndSpinner4Pos = new MutableLiveData<>();
    private final MutableLiveData<Integer> shutterSpeedPos = new MutableLiveData<>();

    static {
        new Defaults(null);
    }
}
