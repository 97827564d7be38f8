/*
 * Computes a camera's angles of view and the size of the field covered at a subject distance, for
 * a 36 by 24 mm frame scaled down by the selected crop factor. Each setter stores its input in
 * LiveData and reruns calculateFov, which reads all inputs, publishes six formatted results and
 * saves the inputs to SharedPreferences. CameraData.loadResources must have run first, since the
 * crop factor and distance unit are looked up by position in its arrays.
 */
package app.fov.viewmodel;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import app.fov.data.CameraData;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import java.text.DecimalFormat;

public final class FovViewModel extends AndroidViewModel {

    private MutableLiveData<Integer> cameraPos = new MutableLiveData<>();
    private MutableLiveData<String> focalLength = new MutableLiveData<>();
    private MutableLiveData<String> subjectDistance = new MutableLiveData<>();
    private MutableLiveData<Integer> subjectDistanceUnitsPos = new MutableLiveData<>();
    /**
     * Holds a unit name such as "cm", stored as text rather than as a position like the distance
     * unit.
     */
    private MutableLiveData<String> outputUnits = new MutableLiveData<>();

    /**
     * These results stay unset until the first calculateFov run.
     */
    private MutableLiveData<String> horizontalAngle = new MutableLiveData<>();
    private MutableLiveData<String> fieldWidth = new MutableLiveData<>();
    private MutableLiveData<String> verticalAngle = new MutableLiveData<>();
    private MutableLiveData<String> fieldHeight = new MutableLiveData<>();
    private MutableLiveData<String> diagonalAngle = new MutableLiveData<>();
    private MutableLiveData<String> fieldDiagonal = new MutableLiveData<>();

    public FovViewModel(@NonNull Application application) {
        super(application);
        Intrinsics.checkParameterIsNotNull(application, "application");

        // The constructor sets inputs only and runs no calculation, so results appear after the
        // first setter call.
        cameraPos.setValue(0);
        focalLength.setValue("0");
        subjectDistance.setValue("0");
        subjectDistanceUnitsPos.setValue(0);
        outputUnits.setValue("cm");
    }

    private void calculateFov() {
        DecimalFormat degreeDf = new DecimalFormat("0.00");

        // Prefixing "0" lets an empty entry parse as 0 and a leading-dot entry such as ".5" parse
        // as 0.5.
        double fl = Double.parseDouble("0" + focalLength.getValue());
        double cropFactor = Double.parseDouble(
                CameraData.INSTANCE.getCropFactor(cameraPos.getValue() != null ? cameraPos.getValue() : 0));
        String subjectDistanceUnits = CameraData.INSTANCE.getUnit(
                subjectDistanceUnitsPos.getValue() != null ? subjectDistanceUnitsPos.getValue() : 0);
        double sd = Double.parseDouble("0" + subjectDistance.getValue());

        double multiplier;
        // Converts the subject distance to millimetres; any label other than ft, in or m counts as
        // centimetres.
        switch (subjectDistanceUnits) {
            case "ft":
                multiplier = 304.8;
                break;

            case "in":
                multiplier = 25.4;
                break;

            case "m":
                multiplier = 10 * 100;
                break;

            case "cm":
            default:
                multiplier = 10;
                break;
        }
        sd *= multiplier;

        final double sensorLength = 36.0;
        final double sensorWidth = 24.0;
        final double sensorDiagonal = Math.sqrt(
                (sensorLength * sensorLength) + (sensorWidth * sensorWidth));

        double h;
        double w;
        double d;

        // Splits the diagonal back into sides using the 36:24 ratio, giving h = sqrt(1872 / 3.25)
        // = 24 and then w = 36.
        h = Math.sqrt((sensorDiagonal * sensorDiagonal) /
                (1 + ((sensorLength / sensorWidth) * (sensorLength / sensorWidth))));
        w = h * (sensorLength / sensorWidth);

        // A crop factor that is zero, negative or not a number is treated as 1, so the division
        // below keeps the full frame size.
        if (cropFactor <= 0 || Double.isNaN(cropFactor)) {
            cropFactor = 1;
        }

        w /= cropFactor;
        h /= cropFactor;
        d = Math.sqrt(w * w + h * h);

        // Each angle is 2 * atan(side / (2 * focal length)), converted to degrees below. Example:
        // crop 1 and 50 mm give a horizontal angle of 2 * atan(0.36) ≈ 39.60°.
        double horizontalHalfFov = Math.atan(w / (2.0f * fl));
        double verticalHalfFov = Math.atan(h / (2.0f * fl));
        double diagonalHalfFov = Math.atan(d / (2.0f * fl));

        horizontalHalfFov = horizontalHalfFov * 2 * 180 / Math.PI;
        verticalHalfFov = verticalHalfFov * 2 * 180 / Math.PI;
        diagonalHalfFov = diagonalHalfFov * 2 * 180 / Math.PI;

        horizontalAngle.setValue(degreeDf.format(horizontalHalfFov) + "°");
        verticalAngle.setValue(degreeDf.format(verticalHalfFov) + "°");
        diagonalAngle.setValue(degreeDf.format(diagonalHalfFov) + "°");

        // tan(atan(x)) returns x, so each field size equals distance * side / focal length.
        // Example: 2 m (2000 mm), a 36 mm side and a 50 mm focal length give 1440 mm, shown as
        // 144.00 when the output is cm.
        double widthFoV = 2 * (sd * Math.tan(Math.atan(w / (2.0f * fl))));
        double heightFoV = 2 * (sd * Math.tan(Math.atan(h / (2.0f * fl))));
        double diagonalFoV = 2 * (sd * Math.tan(Math.atan(d / (2.0f * fl))));

        // results are in mm until converted to the chosen output units
        String units = outputUnits.getValue();
        // A null unit leaves the values in millimetres, and so does any name not matched below.
        if (units != null) {
            switch (units) {
                case "m":
                    diagonalFoV /= 1000;
                    widthFoV /= 1000;
                    heightFoV /= 1000;
                    break;

                case "cm":
                    diagonalFoV /= 10;
                    widthFoV /= 10;
                    heightFoV /= 10;
                    break;

                case "ft":
                    diagonalFoV /= 304.8;
                    widthFoV /= 304.8;
                    heightFoV /= 304.8;
                    break;

                case "in":
                    diagonalFoV /= 25.4;
                    widthFoV /= 25.4;
                    heightFoV /= 25.4;
                    break;

                case "mm":
                default:
                    break;
            }
        }

        // Field sizes reuse the two-decimal pattern, and DecimalFormat follows the default locale
        // for the decimal mark.
        fieldWidth.setValue(degreeDf.format(widthFoV));
        fieldHeight.setValue(degreeDf.format(heightFoV));
        fieldDiagonal.setValue(degreeDf.format(diagonalFoV));

        // Runs after every calculation, so each input change is saved.
        saveState();
    }

    private void saveState() {
        // The null fallbacks below equal the constructor defaults, and the flag marks that saved
        // state exists.
        SharedPreferences sp = getApplication().getSharedPreferences("SAVED_FOV_STATE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        editor.putBoolean("SAVED_FOV_STATE_FLAG", true);
        editor.putInt("CAMERA_SPINNER_POS", cameraPos.getValue() != null ? cameraPos.getValue() : 0);
        editor.putString("FOCAL_LENGTH", focalLength.getValue() != null ? focalLength.getValue() : "0");
        editor.putString("SUBJECT_DISTANCE", subjectDistance.getValue() != null ? subjectDistance.getValue() : "0");
        editor.putInt("SUBJECT_DISTANCE_UNITS", subjectDistanceUnitsPos.getValue() != null ? subjectDistanceUnitsPos.getValue() : 0);
        editor.putString("OUTPUT_UNITS", outputUnits.getValue() != null ? outputUnits.getValue() : "cm");
        editor.apply();
    }

    public final void setCameraPos(int value) {
        cameraPos.setValue(value);
        calculateFov();
    }

    public final MutableLiveData<Integer> getCameraPos() {
        return cameraPos;
    }

    /**
     * A lone "." is stored as "0"; any other text is kept as typed and parsed in calculateFov.
     */
    public final void setFocalLength(@NotNull String value) {
        Intrinsics.checkParameterIsNotNull(value, "value");
        if (Intrinsics.areEqual(value, ".")) {
            focalLength.setValue("0");
        } else {
            focalLength.setValue(value);
        }

        calculateFov();
    }

    /**
     * Handled like setFocalLength; the unit that gives this number its meaning is set separately
     * through setSubjectDistanceUnitsPos.
     */
    public final void setSubjectDistance(@NotNull String value) {
        Intrinsics.checkParameterIsNotNull(value, "value");
        if (Intrinsics.areEqual(value, ".")) {
            subjectDistance.setValue("0");
        } else {
            subjectDistance.setValue(value);
        }

        calculateFov();
    }

    /**
     * The position indexes CameraData's unit labels, whose text picks the millimetre multiplier in
     * calculateFov.
     */
    public final void setSubjectDistanceUnitsPos(int value) {
        subjectDistanceUnitsPos.setValue(value);
        calculateFov();
    }

    public final MutableLiveData<Integer> getSubjectDistanceUnitsPos() {
        return subjectDistanceUnitsPos;
    }

    /**
     * Expects one of m, cm, ft, in or mm; any other name leaves the results in millimetres.
     */
    public final void setOutputUnits(@NotNull String units) {
        Intrinsics.checkParameterIsNotNull(units, "units");
        outputUnits.setValue(units);

        calculateFov();
    }

    public final MutableLiveData<String> getOutputUnits() {
        return outputUnits;
    }

    public final MutableLiveData<String> getHorizontalAngle() {
        return horizontalAngle;
    }

    public final MutableLiveData<String> getFieldWidth() {
        return fieldWidth;
    }

    public final MutableLiveData<String> getVerticalAngle() {
        return verticalAngle;
    }

    public final MutableLiveData<String> getFieldHeight() {
        return fieldHeight;
    }

    public final MutableLiveData<String> getDiagonalAngle() {
        return diagonalAngle;
    }

    public final MutableLiveData<String> getFieldDiagonal() {
        return fieldDiagonal;
    }

}
