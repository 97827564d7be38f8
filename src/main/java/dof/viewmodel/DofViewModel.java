/*
 * Keeps the depth-of-field calculator's inputs and results as LiveData and saves the inputs. Each
 * setter stores one input and then calls recalculate. recalculate reads every input, looks up coc,
 * aperture and unit label in DofData, computes hyperfocal distance, near and far limits and depth
 * of field, writes them as formatted text and ends with saveState. The constructor sets defaults,
 * then loadState replaces them when a saved set exists. DofData.loadResources must have run before
 * the first setter call. Because setValue is used throughout, the setters must run on the main
 * thread.
 */
package dof.viewmodel;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import dof.data.DofData;

import kotlin.jvm.internal.Intrinsics;

import java.text.DecimalFormat;

public final class DofViewModel extends AndroidViewModel {

    /**
     * Inputs: the three Integer fields are indexes into DofData arrays (coc list, aperture list,
     * unit names). Focal length and subject distance hold the typed text, and outputUnits holds a
     * unit label such as cm.
     */
    private MutableLiveData<Integer> cameraPosition;
    private MutableLiveData<Integer> aperturePosition;
    private MutableLiveData<String> focalLength;
    private MutableLiveData<String> subjectDistance;
    private MutableLiveData<Integer> subjectDistanceUnits;
    private MutableLiveData<String> outputUnits;
    /**
     * Results, written only by recalculate as text with the output unit appended, or as DofData's
     * infinity strings.
     */
    private MutableLiveData<String> nearLimit;
    private MutableLiveData<String> farLimit;
    private MutableLiveData<String> depthOfField;
    private MutableLiveData<String> hyperfocalDistance;


   /**
    * The getters hand out the MutableLiveData itself. Setting a value on it directly skips
    * recalculate and saveState, so the setters below are what keep results and saved state in
    * step.
    */
   public final MutableLiveData<Integer> getCameraPosition() {
      return this.cameraPosition;
   }

   public final MutableLiveData<Integer> getAperturePosition() {
      return this.aperturePosition;
   }

   public final MutableLiveData<String> getFocalLength() {
      return this.focalLength;
   }

   public final MutableLiveData<String> getOutputUnits() {
      return this.outputUnits;
   }

   public final MutableLiveData<String> getNearLimit() {
      return this.nearLimit;
   }

   public final MutableLiveData<String> getFarLimit() {
      return this.farLimit;
   }

   public final MutableLiveData<String> getDepthOfField() {
      return this.depthOfField;
   }

   public final MutableLiveData<String> getHyperfocalDistance() {
      return this.hyperfocalDistance;
   }

   public final MutableLiveData<String> getSubjectDistance() {
      return this.subjectDistance;
   }

   public final MutableLiveData<Integer> getSubjectDistanceUnits() {
      return this.subjectDistanceUnits;
   }

   /**
    * Writes every input under the keys that loadState reads back, plus a flag marking that a saved
    * set exists. Null inputs are stored as the constructor defaults: 0, "0" and cm.
    */
   private final void saveState() {
      SharedPreferences.Editor editor = this.getApplication().getSharedPreferences("SAVED_DOF_STATE", Context.MODE_PRIVATE).edit();
      editor.putBoolean("SAVED_DOF_STATE_FLAG", true);
      Integer position = this.cameraPosition.getValue();
      if (position == null) {
         position = 0;
      }

      editor.putInt("CAMERA_SPINNER_POS", position);
      position = this.aperturePosition.getValue();
      if (position == null) {
         position = 0;
      }

      editor.putInt("APERTURE_SPINNER_POS", position);
      String text = this.focalLength.getValue();
      if (text == null) {
         text = "0";
      }

      editor.putString("FOCAL_LENGTH", text);
      text = this.subjectDistance.getValue();
      if (text == null) {
         text = "0";
      }

      editor.putString("SUBJECT_DISTANCE", text);
      position = this.subjectDistanceUnits.getValue();
      if (position == null) {
         position = 0;
      }

      editor.putInt("SUBJECT_DISTANCE_UNITS", position);
      text = this.outputUnits.getValue();
      if (text == null) {
         text = "cm";
      }

      editor.putString("OUTPUT_UNITS", text);
      editor.apply();
   }

   public final void loadState() {
      // Every read happens before any setValue. If one read throws, for example getInt on a key
      // stored with another type, the catch leaves every input at its current value. No
      // recalculation happens here, so the result LiveData stay unset until the first setter call.
      SharedPreferences sharedPref = this.getApplication().getSharedPreferences("SAVED_DOF_STATE", Context.MODE_PRIVATE);

      try {
         if (sharedPref.getBoolean("SAVED_DOF_STATE_FLAG", false)) {
            int savedCameraPosition = sharedPref.getInt("CAMERA_SPINNER_POS", 0);
            int savedAperturePosition = sharedPref.getInt("APERTURE_SPINNER_POS", 0);
            String savedFocalLength = sharedPref.getString("FOCAL_LENGTH", "0");
            String savedSubjectDistance = sharedPref.getString("SUBJECT_DISTANCE", "0");
            int savedSubjectDistanceUnits = sharedPref.getInt("SUBJECT_DISTANCE_UNITS", 0);
            String storedOutputUnits = sharedPref.getString("OUTPUT_UNITS", "cm");
            String savedOutputUnits = storedOutputUnits != null ? storedOutputUnits : "cm";
            this.cameraPosition.setValue(savedCameraPosition);
            this.aperturePosition.setValue(savedAperturePosition);
            this.focalLength.setValue(savedFocalLength);
            this.subjectDistance.setValue(savedSubjectDistance);
            this.subjectDistanceUnits.setValue(savedSubjectDistanceUnits);
            this.outputUnits.setValue(savedOutputUnits);
         }
      } catch (Exception e) {
      }

   }

   /**
    * coc is the circle of confusion from cocAt and aperture the f-number from apertureAt. Every
    * length stays in millimetres until the output conversion.
    */
   private final void recalculate() {
      double zero = 0.0D;
      DecimalFormat twoDecimals = new DecimalFormat("0.00");
      // Prefixing 0 lets an empty string parse as 0 and .5 parse as 0.5. The field must never hold
      // null, because "0null" does not parse.
      double focal = Double.parseDouble("0" + this.focalLength.getValue());
      // Null positions fall back to index 0.
      double coc = DofData.instance.cocAt(this.cameraPosition.getValue() != null ? this.cameraPosition.getValue() : 0);
      double aperture = DofData.instance.apertureAt(this.aperturePosition.getValue() != null ? this.aperturePosition.getValue() : 0);
      String unitName = DofData.instance.getUnitName(this.subjectDistanceUnits.getValue() != null ? this.subjectDistanceUnits.getValue() : 0);
      double rawSubjectDistance = Double.parseDouble("0" + this.subjectDistance.getValue());
      // Subject distance in millimetres; unknown units count as centimetres
      double subject_distance = rawSubjectDistance * 10;
      // Only the exact labels m, cm, ft and in match; each hash case only narrows the equals check
      // that follows it.
      switch(unitName.hashCode()) {
      case 109:
         if (unitName.equals("m")) {
            subject_distance = rawSubjectDistance * 1000;
         }
         break;
      case 3178:
         if (unitName.equals("cm")) {
            subject_distance = rawSubjectDistance * 10;
         }
         break;
      case 3278:
         if (unitName.equals("ft")) {
            subject_distance = rawSubjectDistance * 304.8D;
         }
         break;
      case 3365:
         if (unitName.equals("in")) {
            subject_distance = rawSubjectDistance * 25.4D;
         }
      }

      // H = f²/(N·coc) + f, near = H·s/(H + s − f) and far = H·s/(H − s + f). Example: f 50, N
      // 2.8, coc 0.03 and s 3000 mm give H ≈ 29811.9, near ≈ 2729.9, far ≈ 3329.5 and depth ≈
      // 599.6 mm. In cm these show as 2981.19, 272.99, 332.95 and 59.96.
      double hyperfocal = Math.pow(focal, 2.0D) / (coc * aperture) + focal;
      double near_limit = hyperfocal * subject_distance / (hyperfocal + subject_distance - focal);
      // Once s exceeds H + f, the denominator turns negative and so does far_limit; an s of 0
      // makes far_limit exactly 0. Both cases count below as having no finite far limit.
      double far_limit = hyperfocal * subject_distance / (hyperfocal - subject_distance + focal);

      double depth_of_field = 0.0D;
      if (far_limit > zero) {
         depth_of_field = far_limit - near_limit;
      }

      // -1 marks a null or unrecognised output unit. No conversion case matches it, so the results
      // stay in millimetres.
      byte unitIndex = -1;
      String outputUnit = this.outputUnits.getValue();
      if (outputUnit != null) {
         switch(outputUnit.hashCode()) {
         case 109:
            if (outputUnit.equals("m")) {
               unitIndex = 2;
            }
            break;
         case 3178:
            if (outputUnit.equals("cm")) {
               unitIndex = 1;
            }
            break;
         case 3278:
            if (outputUnit.equals("ft")) {
               unitIndex = 3;
            }
            break;
         case 3365:
            if (outputUnit.equals("in")) {
               unitIndex = 0;
            }
         }
      }

      // Convert the millimetre results to the chosen output unit
      switch(unitIndex) {
      case 0:
         hyperfocal /= 25.4D;
         near_limit /= 25.4D;
         far_limit /= 25.4D;
         depth_of_field /= 25.4D;
         break;
      case 1:
         hyperfocal /= 10;
         near_limit /= 10;
         far_limit /= 10;
         depth_of_field /= 10;
         break;
      case 2:
         hyperfocal /= 1000;
         near_limit /= 1000;
         far_limit /= 1000;
         depth_of_field /= 1000;
         break;
      case 3:
         hyperfocal /= 304.8D;
         near_limit /= 304.8D;
         far_limit /= 304.8D;
         depth_of_field /= 304.8D;
      }

      // The 0.00 pattern rounds to two decimals with DecimalFormat's default half-even mode, and
      // the output unit label is appended as stored.
      this.hyperfocalDistance.setValue(twoDecimals.format(hyperfocal) + " " + this.outputUnits.getValue());
      this.nearLimit.setValue(twoDecimals.format(near_limit) + " " + this.outputUnits.getValue());
      if (far_limit <= zero) {
         this.farLimit.setValue(DofData.instance.getInfinityText());
      } else {
         this.farLimit.setValue(twoDecimals.format(far_limit) + " " + this.outputUnits.getValue());
      }

      // A far limit at or below 0 shows the infinite text; a finite far limit with a non-positive
      // depth shows 0.00.
      if (far_limit <= zero) {
         this.depthOfField.setValue(DofData.instance.getInfiniteText());
      } else if (depth_of_field <= zero) {
         this.depthOfField.setValue(twoDecimals.format(0L) + " " + this.outputUnits.getValue());
      } else {
         this.depthOfField.setValue(twoDecimals.format(depth_of_field) + " " + this.outputUnits.getValue());
      }

      // Every recalculation, and so every setter call, saves the inputs.
      this.saveState();
   }

   public final void setAperturePosition(int value) {
      this.aperturePosition.setValue(value);
      this.recalculate();
   }

   public final void setCameraPosition(int value) {
      this.cameraPosition.setValue(value);
      this.recalculate();
   }

   public final void setFocalLength(String value) {
      // A lone decimal point is stored as 0, so the field reads back as 0 instead of the typed
      // dot.
      if (Intrinsics.areEqual(value, ".")) {
         this.focalLength.setValue("0");
      } else {
         this.focalLength.setValue(value);
      }

      this.recalculate();
   }

   public final void setSubjectDistanceUnits(int value) {
      this.subjectDistanceUnits.setValue(value);
      this.recalculate();
   }

   public final void setSubjectDistance(String value) {
      // Follows the same lone-dot rule as setFocalLength.
      if (Intrinsics.areEqual(value, ".")) {
         this.subjectDistance.setValue("0");
      } else {
         this.subjectDistance.setValue(value);
      }

      this.recalculate();
   }

   public final void setOutputUnits(String units) {
      this.outputUnits.setValue(units);
      this.recalculate();
   }

   /**
    * Steps one position up. At the last entry of the f-stop list, or when no position is set,
    * nothing changes and no recalculation runs.
    */
   public final void nextAperture() {
      Integer current = this.aperturePosition.getValue();
      Integer position = null;
      if (current != null) {
         position = current + 1;
      }

      if (position != null && position >= 0 && position < DofData.instance.getFStops().length) {
         this.setAperturePosition(position.intValue());
      }

   }

   /**
    * Mirrors nextAperture: at position 0, nothing changes.
    */
   public final void previousAperture() {
      Integer current = this.aperturePosition.getValue();
      Integer position = null;
      if (current != null) {
         position = current - 1;
      }

      if (position != null && position >= 0 && position < DofData.instance.getFStops().length) {
         this.setAperturePosition(position.intValue());
      }

   }

    public DofViewModel(Application application) {
        super(application);

        // Every LiveData is created before any value is set, because the setValue calls below and
        // loadState need them non-null.
        this.cameraPosition = new MutableLiveData<>();
        this.aperturePosition = new MutableLiveData<>();
        this.focalLength = new MutableLiveData<>();
        this.subjectDistance = new MutableLiveData<>();
        this.subjectDistanceUnits = new MutableLiveData<>();
        this.outputUnits = new MutableLiveData<>();
        this.nearLimit = new MutableLiveData<>();
        this.farLimit = new MutableLiveData<>();
        this.depthOfField = new MutableLiveData<>();
        this.hyperfocalDistance = new MutableLiveData<>();

      // The defaults are set before loadState so they remain when no saved set exists. They match
      // the fallbacks that saveState and loadState use.
      Integer zero = 0;
      this.cameraPosition.setValue(zero);
      this.aperturePosition.setValue(zero);
      this.focalLength.setValue("0");
      this.subjectDistance.setValue("0");
      this.subjectDistanceUnits.setValue(zero);
      this.outputUnits.setValue("cm");
      this.loadState();
   }
}
