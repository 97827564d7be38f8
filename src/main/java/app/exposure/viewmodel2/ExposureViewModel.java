/*
 * Computes a long-exposure time from one shutter-speed position and up to four ND-filter
 * positions, each held in LiveData that a UI can observe. Position changes go through setSpinner
 * or setShutterSpeed, and both call updateExposure. updateExposure looks up the shutter value and
 * the filter factors in NdFilters, multiplies by as many factors as AppPreferences reports
 * filters, and publishes the product as milliseconds and as formatted text. The step methods move
 * a position only when the new index fits NdFilters' arrays, and they save all five positions to
 * the "SAVED_ND_STATE" preferences.
 */
package app.exposure.viewmodel2;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.MutableLiveData;

import app.exposure.store.NdFilters;

import com.welberio.phototools.utilities.AppLogger;
import com.welberio.phototools.utilities.AppPreferences;
import com.welberio.phototools.utilities.FormatUtils;

public final class ExposureViewModel extends androidx.lifecycle.AndroidViewModel {

    public ExposureViewModel(Application application) {
        // The LiveData fields declared at the end of the class are created right after this call
        // and before the setValue lines below, so they are not null here.
        super(application);



        // All five positions start at 0. updateExposure unboxes them and has no null check.
        this.ndSpinner1Pos.setValue(0);
        this.ndSpinner2Pos.setValue(0);
        this.ndSpinner3Pos.setValue(0);
        this.ndSpinner4Pos.setValue(0);
        this.shutterSpeedPos.setValue(0);
    }

    /**
     * Example: with one filter, a shutter value of "0.5" and a factor of "1000", the product is
     * 500, which gives exposureMillis 500000. Non-numeric text makes parseDouble throw, and that
     * stops the update before any LiveData changes.
     */
    private final void updateExposure(boolean save) {
        String filterValue = NdFilters.instance.getFilterValue(this.shutterSpeedPos.getValue());
        String factorNumber = NdFilters.instance.getFactorNumber(this.ndSpinner1Pos.getValue());
        String factorNumber2 = NdFilters.instance.getFactorNumber(this.ndSpinner2Pos.getValue());
        String factorNumber3 = NdFilters.instance.getFactorNumber(this.ndSpinner3Pos.getValue());
        String factorNumber4 = NdFilters.instance.getFactorNumber(this.ndSpinner4Pos.getValue());
        // Stays 0.0 when the filter count is outside 1 to 4, so both outputs show zero.
        double exposureSeconds = 0.0;
        AppLogger.INSTANCE.log(ExposureViewModel.class.getSimpleName(), "NumFiltr:" + AppPreferences.INSTANCE.getNumberOfFilters(getApplication()));
        // Shutter speed multiplied by the factor of each filter in use
        switch (AppPreferences.INSTANCE.getNumberOfFilters(getApplication())) {
            case 1:
                exposureSeconds = Double.parseDouble(filterValue) * Double.parseDouble(factorNumber);
                break;
            case 2:
                exposureSeconds = Double.parseDouble(filterValue) * Double.parseDouble(factorNumber) * Double.parseDouble(factorNumber2);
                break;
            case 3:
                exposureSeconds = Double.parseDouble(filterValue) * Double.parseDouble(factorNumber) * Double.parseDouble(factorNumber2) * Double.parseDouble(factorNumber3);
                break;
            case 4:
                exposureSeconds = Double.parseDouble(filterValue) * Double.parseDouble(factorNumber) * Double.parseDouble(factorNumber2) * Double.parseDouble(factorNumber3) * Double.parseDouble(factorNumber4);
                break;
            default:
                break;
        }
        // The cast truncates toward zero, so 1.2345 seconds becomes 1234 milliseconds.
        this.exposureMillis.setValue(Long.valueOf((long) (exposureSeconds * 1000)));
        this.exposureText.setValue(FormatUtils.INSTANCE.formatShutterSpeed(Double.valueOf(exposureSeconds)));
        if (save) {
            saveState();
        }
    }


    /**
     * Writes a flag and all five positions in one editor. Any position still null is stored as 0.
     */
    private final void saveState() {
        AppLogger.INSTANCE.log(ExposureViewModel.class.getSimpleName(), "Save State");
        SharedPreferences.Editor editor = getApplication().getSharedPreferences("SAVED_ND_STATE", Context.MODE_PRIVATE).edit();
        editor.putBoolean("SAVED_ND_STATE_FLAG", true);
        Integer spinner1Pos = this.ndSpinner1Pos.getValue();
        if (spinner1Pos == null) {
            spinner1Pos = Integer.valueOf(0);
        }
        editor.putInt("ND_SPINNER_POS", spinner1Pos.intValue());
        Integer spinner2Pos = this.ndSpinner2Pos.getValue();
        if (spinner2Pos == null) {
            spinner2Pos = Integer.valueOf(0);
        }
        editor.putInt("ND_SPINNER2_POS", spinner2Pos.intValue());
        Integer spinner3Pos = this.ndSpinner3Pos.getValue();
        if (spinner3Pos == null) {
            spinner3Pos = Integer.valueOf(0);
        }
        editor.putInt("ND_SPINNER3_POS", spinner3Pos.intValue());
        Integer spinner4Pos = this.ndSpinner4Pos.getValue();
        if (spinner4Pos == null) {
            spinner4Pos = Integer.valueOf(0);
        }
        editor.putInt("ND_SPINNER4_POS", spinner4Pos.intValue());
        Integer shutterPos = this.shutterSpeedPos.getValue();
        if (shutterPos == null) {
            shutterPos = Integer.valueOf(0);
        }
        editor.putInt("SS_SPINNER_POS", shutterPos.intValue());
        // apply updates the in-memory preferences at once, writes to disk in the background and
        // reports no failure.
        editor.apply();
    }

    /**
     * This returns the mutable LiveData itself, so a value set through any of these getters skips
     * updateExposure and saveState.
     */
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
     * Moves the given spinner (1 to 4) one step up. A null position or an unknown spinner number
     * gives 0.
     */
    public final void incrementSpinner(int spinner) {
        int position;
        if (spinner == 1) {
            Integer current = this.ndSpinner1Pos.getValue();
            position = current != null ? current.intValue() + 1 : 0;
        } else if (spinner == 2) {
            Integer current = this.ndSpinner2Pos.getValue();
            position = current != null ? current.intValue() + 1 : 0;
        } else if (spinner == 3) {
            Integer current = this.ndSpinner3Pos.getValue();
            position = current != null ? current.intValue() + 1 : 0;
        } else if (spinner != 4) {
            // An unknown spinner number gives 0. That passes the check below when labels is not
            // empty, so the exposure is recomputed and saved with no position changed.
            position = 0;
        } else {
            Integer current = this.ndSpinner4Pos.getValue();
            position = current != null ? current.intValue() + 1 : 0;
        }
        AppLogger.INSTANCE.log(ExposureViewModel.class.getSimpleName(), "Increase " + position);
        // Example: with 10 labels, a step from position 9 to 10 fails this check, and nothing
        // changes or is saved.
        if (position >= 0 && position < NdFilters.instance.getLabels().length) {
            setSpinner(position, spinner, true);
        }
    }

    /**
     * position is the new position and spinner the spinner number, 1 to 4. Any other number
     * changes no position but still recomputes, and saves when save is true.
     */
    public final void setSpinner(int position, int spinner, boolean save) {
        if (spinner == 1) {
            this.ndSpinner1Pos.setValue(position);
        } else if (spinner == 2) {
            this.ndSpinner2Pos.setValue(position);
        } else if (spinner == 3) {
            this.ndSpinner3Pos.setValue(position);
        } else if (spinner == 4) {
            this.ndSpinner4Pos.setValue(position);
        }
        AppLogger.INSTANCE.log(ExposureViewModel.class.getSimpleName(), "Spinner" + spinner + " = " + position);
        // The exposure is recomputed even when the position is unchanged or the spinner number is
        // unknown.
        updateExposure(save);
    }


    public final MutableLiveData<Integer> getNdSpinner4() {
        return this.ndSpinner4Pos;
    }

    public final MutableLiveData<Integer> getNdSpinner1() {
        return this.ndSpinner1Pos;
    }

    public final void incrementShutterSpeed() {
        Integer current = this.shutterSpeedPos.getValue();
        boolean inRange = false;
        // A null position gives a null next, which leaves inRange false, so the step does nothing.
        Integer next = current != null ? Integer.valueOf(current.intValue() + 1) : null;
        if (next != null && next.intValue() >= 0) {
            // Shutter steps are bounded by the filter names array, while spinner steps use labels.
            // For example, with 5 names, a step from position 4 is refused.
            if (next.intValue() < NdFilters.instance.getFilterNames().length) {
                inRange = true;
            }
        }
        if (inRange) {
            setShutterSpeed(next.intValue());
        }
    }

    public final void decrementShutterSpeed() {
        Integer current = this.shutterSpeedPos.getValue();
        boolean inRange = false;
        Integer previous = current != null ? Integer.valueOf(current.intValue() - 1) : null;
        // A step down from position 0 gives -1, which is refused, so position 0 is the lower
        // limit.
        if (previous != null && previous.intValue() >= 0) {
            if (previous.intValue() < NdFilters.instance.getFilterNames().length) {
                inRange = true;
            }
        }
        if (inRange) {
            setShutterSpeed(previous.intValue());
        }
    }

    public final MutableLiveData<Long> getExposureMillis() {
        return this.exposureMillis;
    }

    public final void decrementSpinner(int spinner) {
        int position;
        if (spinner == 1) {
            Integer current = this.ndSpinner1Pos.getValue();
            // Unlike a step from a known position, a null position becomes 0 here, which passes
            // the check and sets the spinner to 0.
            position = current != null ? current.intValue() - 1 : 0;
        } else if (spinner == 2) {
            Integer current = this.ndSpinner2Pos.getValue();
            position = current != null ? current.intValue() - 1 : 0;
        } else if (spinner == 3) {
            Integer current = this.ndSpinner3Pos.getValue();
            position = current != null ? current.intValue() - 1 : 0;
        } else if (spinner != 4) {
            position = 0;
        } else {
            Integer current = this.ndSpinner4Pos.getValue();
            position = current != null ? current.intValue() - 1 : 0;
        }
        AppLogger.INSTANCE.log(ExposureViewModel.class.getSimpleName(), "Reduce " + position);
        if (position >= 0 && position < NdFilters.instance.getLabels().length) {
            setSpinner(position, spinner, true);
        }
    }

    /**
     * No range check is done here. The position is stored as given, and the state is always saved.
     */
    public final void setShutterSpeed(int position) {
        this.shutterSpeedPos.setValue(position);
        updateExposure(true);
    }

    public final MutableLiveData<Integer> getShutterSpeed() {
        return this.shutterSpeedPos;
    }

    /**
     * Neither output has a value until the first call to updateExposure, because the constructor
     * sets positions but never recomputes.
     */
    private final MutableLiveData<Long> exposureMillis = new MutableLiveData<>();
    private final MutableLiveData<String> exposureText = new MutableLiveData<>();
    private final MutableLiveData<Integer> ndSpinner1Pos = new MutableLiveData<>();
    private final MutableLiveData<Integer> ndSpinner2Pos = new MutableLiveData<>();
    private final MutableLiveData<Integer> ndSpinner3Pos = new MutableLiveData<>();
    private final MutableLiveData<Integer> ndSpinner4Pos = new MutableLiveData<>();
    private final MutableLiveData<Integer> shutterSpeedPos = new MutableLiveData<>();

}
