/*
 * Turns numbers into display text for shutter speeds, durations and file sizes, converts hour,
 * minute and second text fields into seconds, and writes text input to LiveData with a fallback.
 * The object holds no state, and its methods are independent except that toSeconds relies on
 * normalizeDecimal and setValueOrZero on setValueOrDefault. Durations are split into hours,
 * minutes and seconds, and the parts that are not zero are joined with h, m and s units. A missing
 * value, NaN, zero or a caught exception gives a "--" string.
 */
package com.welberio.phototools.utilities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.text.format.DateFormat;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;

import java.text.DecimalFormat;
import java.util.Date;

public final class FormatUtils {
  public static final FormatUtils INSTANCE;

  private FormatUtils() {
  }

  /**
   * For example, 0.004 gives "1/250 sec", 0.6 gives 1/0.6 = 1.67, truncated to 1, so it falls
   * through to "0.6 s", and 3725 gives "1 h, 2 m, 5 s".
   */
  public final String formatShutterSpeed(Double speed) {
    try {
      if (speed == null) {
        return "--";
      }

      // Speeds below one second are shown as a fraction, unless that fraction would be 1/1.
      if (speed < 1.0) {
        int denominator = (int)((double)1 / speed);
        if (denominator != 1) {
          return "1/" + denominator + " sec";
        }
      }

      if (speed < 60) {
        return (new DecimalFormat("#.#")).format(speed.doubleValue()) + " s";
      }

      // Hours come from the rounded speed, while the leftover seconds come from the truncated
      // difference; 90 gives 0 h, 90 left, 1 m and 30 s.
      int hours = (int)(Math.rint(speed) / (double)3600);
      int remainder = (int)(speed - (double)(hours * 3600));
      int minutes = remainder / 60;
      int seconds = remainder - minutes * 60;

      StringBuilder builder = new StringBuilder();
      // Zero parts are left out, so 3605 reads "1 h, 5 s" and 120 reads "2 m"; only when all three
      // parts are zero is "0 s" written.
      if (hours == 0 && minutes == 0 && seconds != 0) {
        builder.append(seconds);
        builder.append(" s");
      } else if (hours == 0 && minutes == 0 && seconds == 0) {
        builder.append(seconds);
        builder.append(" s");
      } else if (hours == 0 && minutes != 0 && seconds != 0) {
        builder.append(minutes);
        builder.append(" m, ");
        builder.append(seconds);
        builder.append(" s");
      } else if (hours == 0 && minutes != 0 && seconds == 0) {
        builder.append(minutes);
        builder.append(" m");
      } else if (hours != 0 && minutes == 0 && seconds != 0) {
        builder.append(hours);
        builder.append(" h, ");
        builder.append(seconds);
        builder.append(" s");
      } else if (hours != 0 && minutes == 0 && seconds == 0) {
        builder.append(hours);
        builder.append(" h");
      } else if (hours != 0 && minutes != 0 && seconds != 0) {
        builder.append(hours);
        builder.append(" h, ");
        builder.append(minutes);
        builder.append(" m, ");
        builder.append(seconds);
        builder.append(" s");
      } else if (hours == 0 || minutes == 0 || seconds != 0) {
        builder.append(hours);
        builder.append(" h, ");
        builder.append(minutes);
        builder.append(" m, ");
        builder.append(seconds);
        builder.append(" s");
      } else {
        builder.append(hours);
        builder.append(" h, ");
        builder.append(minutes);
        builder.append(" m");
      }

      return builder.toString();
    } catch (Exception e) {
      return "--";
    }
  }

  /**
   * The input is in megabytes; the fraction is dropped before splitting into 1024 MB units.
   */
  public final String formatFileSize(double sizeInMb) {
    if (sizeInMb == 0.0D) {
      return "-- MB";
    } else {
      int megabytes = (int)sizeInMb;
      int gigabytes = megabytes / 1024;
      int remainder = megabytes - gigabytes * 1024;

      StringBuilder builder;
      // Traced: 2560 gives "2 GB, 512 MB", 2048 gives "2GB" without a space, 500 gives "500 MB",
      // and 0.5 truncates to "0 MB".
      if (gigabytes == 0 && remainder == 0) {
        builder = new StringBuilder();
      } else {
        if (gigabytes != 0 || remainder == 0) {
          return gigabytes != 0 && remainder == 0 ? String.valueOf(gigabytes) + "GB" : gigabytes + " GB, " + remainder + " MB";
        }

        builder = new StringBuilder();
      }

      builder.append(remainder);
      builder.append(" MB");
      return builder.toString();
    }
  }

  public final String formatDate(Context context, Date date) {
    return DateFormat.getDateFormat(context).format(date);
  }

  public final String formatTime(Context context, Date time) {
    return DateFormat.getTimeFormat(context).format(time);
  }

  /**
   * A lone "." becomes "0" so Double.parseDouble does not throw on a field holding just a decimal
   * point; an empty string is passed on unchanged.
   */
  public final String normalizeDecimal(String input) {
    return input.equals(".") ? "0" : input;
  }

  /**
   * For "1", "30" and "15" this returns 15 + 1800 + 3600 = 5415; empty or non-numeric text throws
   * NumberFormatException.
   */
  public final double toSeconds(String aHours, String aMins, String aSec) {
    double hours = Double.parseDouble(this.normalizeDecimal(aHours));
    double minutes = Double.parseDouble(this.normalizeDecimal(aMins));
    double secondsInput = Double.parseDouble(this.normalizeDecimal(aSec));
    double secondsInMinutes = minutes * (double)60;
    double secondsInHours = hours * (double)60 * (double)60;
    return secondsInput + secondsInMinutes + secondsInHours;
  }

  /**
   * With getMinutes and getSeconds this splits a second count, so 5415 gives 1 h, 30 m and 15 s.
   */
  public final int getHours(long seconds) {
    double rounded = Math.rint((double)seconds);
    double secondsPerHour = (double)3600;
    return (int)(rounded / secondsPerHour);
  }

  public final int getMinutes(long seconds) {
    double rounded = Math.rint((double)seconds);
    double secondsPerHour = (double)3600;
    // Whole hours are removed first, so 5415 leaves 1815, which divides into 30 minutes.
    seconds -= (int)(rounded / secondsPerHour) * 3600;
    return ((int)seconds / 60);
  }

  public final int getSeconds(long seconds) {
    double rounded = Math.rint((double)seconds);
    double secondsPerHour = (double)3600;
    seconds -= (int)(rounded / secondsPerHour) * 3600;
    int remainder = (int)seconds;
    // Takes what remains after whole minutes; 1815 gives 1815 - 1800 = 15.
    return remainder - remainder / 60 * 60;
  }

  public final void underlineText(TextView tv) {
    // OR-ing keeps the flags already set.
    tv.setPaintFlags(tv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
  }

  public final void setValueOrZero(MutableLiveData<String> liveData, String input) {
    this.setValueOrDefault(liveData, input, "0");
  }

  /**
   * Empty input passes defaultValue to liveData, a lone "." passes "0", and anything else passes
   * unchanged.
   */
  public final void setValueOrDefault(MutableLiveData<String> liveData, String input, String defaultValue) {
    // A null input throws NullPointerException before any value is set.
    if (input.length() != 0 && !input.equals("")) {
      liveData.setValue(input.equals(".") ? "0" : input);
    } else {
      liveData.setValue(defaultValue);
    }

  }

  @SuppressLint({"DefaultLocale"})
  public final String formatDurationSeconds(double seconds) {
    // NaN and exactly zero both read "-- s".
    if (!Double.isNaN(seconds) && seconds != (double)0) {
      // The cast drops the fraction, so the remainder below counts only whole seconds.
      long secondsLeft = (long)seconds;

      try {
        int hours = (int)(seconds / (double)3600);
        int remainder = (int)secondsLeft - hours * 3600;
        int minutes = remainder / 60;
        double remainingSeconds = (double)(remainder - minutes * 60);
        // The fraction is kept only for durations under a minute.
        if (remainingSeconds != (double)((int)seconds)) {
          seconds = remainingSeconds;
        }

        // Examples: 45.678 gives "45.68 s", 125.5 gives "2 m, 5.00 s", 3600.5 gives "1 h".
        // String.format uses the default locale, so the separator may be a comma, as in "5,00".
        String formatted = String.format("%.2f", seconds);
        StringBuilder builder = new StringBuilder();
        // Seconds alone, or a total of zero, are written with two decimals and no minutes or
        // hours.
        if (hours == 0 && minutes == 0 && seconds != 0.0) {
          builder.append(formatted);
          builder.append(" s");
        } else if (hours == 0 && minutes == 0 && seconds == 0.0) {
          builder.append(formatted);
          builder.append(" s");
        } else if (hours != 0 || minutes == 0 || seconds == 0.0) {
          if (hours == 0 && minutes != 0 && seconds == 0.0) {
            builder.append(minutes);
            builder.append(" m");
          } else if (hours != 0 && minutes == 0 && seconds != 0.0) {
            builder.append(hours);
            builder.append(" h, ");
            builder.append(formatted);
            builder.append(" s");
          } else if (hours != 0 && minutes == 0 && seconds == 0.0) {
            builder.append(hours);
            builder.append(" h");
          } else if (hours != 0 && minutes != 0 && seconds != 0.0) {
            builder.append(hours);
            builder.append(" h, ");
            builder.append(minutes);
            builder.append(" m, ");
            builder.append(formatted);
            builder.append(" s");
          } else if (hours == 0 || minutes == 0 || seconds != 0.0) {
            builder.append(hours);
            builder.append(" h, ");
            builder.append(minutes);
            builder.append(" m, ");
            builder.append(formatted);
            builder.append(" s");
          } else {
            builder.append(hours);
            builder.append(" h, ");
            builder.append(minutes);
            builder.append(" m");
          }
        } else {
          builder.append(minutes);
          builder.append(" m, ");
          builder.append(formatted);
          builder.append(" s");
        }

        return builder.toString();
      } catch (Exception e) {
        return "-- s";
      }
    } else {
      return "-- s";
    }
  }

  /**
   * Items are joined with a blank line between them and none after the last; an empty array yields
   * an empty buffer, and 200 is only the starting capacity.
   */
  public final StringBuffer joinStringArray(Context context, int resourceArray) {
    String[] stringArray = context.getResources().getStringArray(resourceArray);
    StringBuffer sb = new StringBuffer(200);
    int length = stringArray.length;

    for(int i = 0; i < length; ++i) {
      sb.append(stringArray[i]);
      if (i < stringArray.length - 1) {
        sb.append("\n\n");
      }
    }

    return sb;
  }

  static {
    FormatUtils instance = new FormatUtils();
    INSTANCE = instance;
  }
}
