/*
 * Holds the calculator's lookup lists, read from string-array and string resources into static
 * fields of one shared instance. loadResources must run before any getter or lookup. Until then
 * each field is null, and every accessor fails with a NullPointerException through
 * Intrinsics.throwNpe. Calling it again replaces all seven values with the current resources.
 */
package dof.data;

import android.content.Context;

import com.welberio.phototools.pro.R;

import kotlin.jvm.internal.Intrinsics;

public final class DofData {
   private static String[] apertureValues;
   private static String[] cocValues;
   private static String[] cameraNames;
   private static String[] fStops;
   private static String[] unitNames;
   private static String infinityText;
   private static String infiniteText;
   public static final DofData instance = new DofData();

   public final String[] getCameraNames() {
      String[] names = cameraNames;
      if (cameraNames == null) {
         Intrinsics.throwNpe();
      }

      return names;
   }

   /**
    * DofViewModel uses this array's length as the upper bound when it steps the aperture position.
    */
   public final String[] getFStops() {
      String[] stops = fStops;
      if (fStops == null) {
         Intrinsics.throwNpe();
      }

      return stops;
   }

   public final String[] getUnitNames() {
      String[] names = unitNames;
      if (unitNames == null) {
         Intrinsics.throwNpe();
      }

      return names;
   }

   public final String getInfinityText() {
      String text = infinityText;
      if (infinityText == null) {
         Intrinsics.throwNpe();
      }

      return text;
   }

   public final String getInfiniteText() {
      String text = infiniteText;
      if (infiniteText == null) {
         Intrinsics.throwNpe();
      }

      return text;
   }

   public final void loadResources(Context context) {
      apertureValues = context.getResources().getStringArray(R.array.aperture_array);
      cocValues = context.getResources().getStringArray(R.array.coc);
      cameraNames = context.getResources().getStringArray(R.array.cameras);
      fStops = context.getResources().getStringArray(R.array.fstops);
      unitNames = context.getResources().getStringArray(R.array.units_array);
      infinityText = context.getString(R.string.infinity);
      infiniteText = context.getString(R.string.infinite);
   }

   /**
    * The position indexes the resource array directly. An out-of-range position throws
    * ArrayIndexOutOfBoundsException, and an entry that is not a number throws
    * NumberFormatException. DofViewModel passes the camera position here.
    */
   public final double cocAt(int position) {
      String[] values = cocValues;
      if (cocValues == null) {
         Intrinsics.throwNpe();
      }

      String value = values[position];
      return Double.parseDouble(value);
   }

   /**
    * Follows the same parsing and failure rules as cocAt; DofViewModel passes the aperture
    * position here.
    */
   public final double apertureAt(int position) {
      String[] values = apertureValues;
      if (apertureValues == null) {
         Intrinsics.throwNpe();
      }

      String value = values[position];
      return Double.parseDouble(value);
   }

   /**
    * Returns the raw unit label, which DofViewModel compares with m, cm, ft and in to pick a
    * millimetre factor.
    */
   public final String getUnitName(int position) {
      String[] names = unitNames;
      if (unitNames == null) {
         Intrinsics.throwNpe();
      }

      return names[position];
   }

   private DofData() {
   }
}
