/*
 * Shows sunrise, sunset and civil, nautical and astronomical twilight times for the location and
 * date stored in the shared AppConfig singleton. Both onViewCreated and each onResume make sure a
 * location is stored (asking GPS when the stored one is 0,0), show it and the date, build a new
 * SunCalculator with the device's default time zone, attach the map, date and help button
 * listeners, and fill eight time views. The date dialog writes the chosen day into the shared
 * calendar, and closing it recomputes the times. Views are kept by id in viewCache, which
 * onDestroyView empties so a new view hierarchy is looked up afresh.
 */
package com.welberio.phototools.sunrisesunsetcalc;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.config.AppConfig;
import app.config.ViewIds;
import com.google.android.gms.maps.model.LatLng;
import com.welberio.phototools.pro.R;
import com.welberio.phototools.utilities.ActionBarHelper;
import com.welberio.phototools.utilities.FormatUtils;
import com.welberio.phototools.utilities.GPSTracker;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

/**
 * This class is part of the Sunrise Sunset Calculator tool.
 * <p>
 * User selects his desired location and date, and the application
 * displays nautical, civil, astronomical and regular dawn/dusk,
 * as well as dawn/dusk.
 */


public final class SunCalcFragment extends Fragment {

    // ============================================================== // 
    // ========================= Fields ============================= // 
    // ============================================================== // 

    private final DecimalFormat formatter = new DecimalFormat(".##");
    /**
     * Holds the location and time zone it was built with. It is rebuilt in onResume() and
     * onViewCreated() so that a location stored since the last build is used.
     */
    private SunCalculator calculator;

    /**
     * Maps a view id to the view found under getView(); emptied in onDestroyView.
     */
    private HashMap viewCache;


    // ============================================================== // 
    // ===================== Private Functions ====================== //
    // ============================================================== // 

    private void showTime(TextView tv, Calendar cal) {
        String timeAsString;
        // A null calendar from the calculator is shown as "--" instead of a time; formatting needs
        // a context, so a detached fragment throws here.
        if (cal != null) {
            Context context = this.getContext();
            if (context == null) {
                throw new NullPointerException();
            }

            Date time = cal.getTime();
            timeAsString = FormatUtils.INSTANCE.formatTime(context, time);
        } else {
            timeAsString = "--";
        }
        tv.setText(timeAsString);

    }

    @SuppressLint("SetTextI18n")
    private void setupLocation(Context context) {


        // Latitude and longitude both exactly 0.0 count as no stored location, and only then is
        // GPS asked; for example (0.0, 12.5) is kept as it is.
        if (AppConfig.INSTANCE.getLocation().latitude == 0.0D
                && AppConfig.INSTANCE.getLocation().longitude == 0.0D) {
            if (context == null) {
                throw new NullPointerException();
            }
            GPSTracker tracker = new GPSTracker(context);


            double latitude = 0.0D;
            double longitude = 0.0D;

            if (tracker.isLocationAvailable(context)) {
                latitude = tracker.getLatitude();
                longitude = tracker.getLongitude();
            } else {
                // When no location is available the GPS settings dialog is shown and (0, 0) is
                // still stored below, so the next call asks again.
                tracker.showGpsSettingsDialog(context);
            }

            AppConfig.INSTANCE.setLocation(new LatLng(latitude, longitude));

        }

        TextView locationView = (TextView)
                this.findCachedView(ViewIds.locationTV);

        // The ".##" pattern gives at most two decimals and no leading zero: 48.8566 shows as
        // "48.86" and -0.5 as "-.5".
        locationView.setText(this.formatter.format(AppConfig.INSTANCE.getLocation().latitude)
                .toString()
                + "  , " + this.formatter.format(AppConfig.INSTANCE.getLocation().longitude).toString());
    }

    private void showSelectedDate() {
        // Any failure, such as a missing context, is swallowed and leaves the date text unchanged.
        try {
            TextView selectedDate = (TextView) this.findCachedView(ViewIds.selectedDateTV);

            Context context = this.getContext();
            if (context != null) {
                Date time = AppConfig.INSTANCE.getCalendar().getTime();
                selectedDate.setText(FormatUtils.INSTANCE.formatDate(context, time));
            } else {
                throw new NullPointerException();
            }
        } catch (Exception e) {
        }
    }

    private void setupButtons() {
        ImageButton mapBtn = (ImageButton)
                this.findCachedView(ViewIds.mapButton);
        mapBtn.setOnClickListener((new View.OnClickListener() {
            public final void onClick(View it) {
                Intent intent = new Intent(SunCalcFragment.this.getContext(), MapsActivity.class);

                // Coming back from MapsActivity resumes this fragment, and onResume then reads
                // whatever location is stored by then.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Context context = SunCalcFragment.this.getContext();

                if (context == null) {
                    throw new NullPointerException();
                }

                context.startActivity(intent);
            }
        }));

        ImageButton dateBtn = (ImageButton) this.findCachedView(ViewIds.dateButton);
        dateBtn.setOnClickListener((new View.OnClickListener() {
            public final void onClick(View it) {
                // The month is zero-based, as DatePickerDialog expects, so it is passed through
                // unchanged.
                int year = AppConfig.INSTANCE.getCalendar().get(Calendar.YEAR);
                int month = AppConfig.INSTANCE.getCalendar().get(Calendar.MONTH);
                int day = AppConfig.INSTANCE.getCalendar().get(Calendar.DAY_OF_MONTH);
                Context context = SunCalcFragment.this.getContext();
                if (context == null) {
                    throw new NullPointerException();
                }

                DatePickerDialog.OnDateSetListener onDateSetListener = (new DatePickerDialog.OnDateSetListener() {
                    public final void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        // Only year, month and day change; the calendar's time-of-day fields are
                        // kept.
                        AppConfig.INSTANCE.getCalendar().set(year, month, day);
                        SunCalcFragment.this.showSelectedDate();
                    }
                });

                final DatePickerDialog datePicker =
                        new DatePickerDialog(context, onDateSetListener, year, month, day);

                datePicker.show();
                // The listener fires on every dismissal, cancel included, so the times are
                // recomputed for whatever date the shared calendar holds.
                datePicker.setOnDismissListener((new DialogInterface.OnDismissListener() {
                    public final void onDismiss(DialogInterface it) {
                        SunCalcFragment.this.updateTimes();
                    }
                }));

            }
        }));

        ImageButton helpBtn = (ImageButton)
                this.findCachedView(ViewIds.helpImageButton);

        helpBtn.setOnClickListener((new View.OnClickListener() {

            public final void onClick(View it) {
                Intent helpIntent = new Intent(SunCalcFragment.this.getContext(), SSHelpActivity.class);
                helpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Context context = SunCalcFragment.this.getContext();
                if (context == null) {
                    throw new NullPointerException();
                }

                context.startActivity(helpIntent);
            }
        }));
    }

    /**
     * Needs the calculator built in onResume() or onViewCreated(). Every result is computed for
     * the same stored calendar.
     */
    private void updateTimes() {

        // The calculator is only built in onResume and onViewCreated, so this runs only after one
        // of them.
        if (calculator == null) {
            throw new NullPointerException();
        }

        // The twilight views show the evening times.
        Calendar astroSunrise = calculator.getAstroSunrise(AppConfig.INSTANCE.getCalendar());
        Calendar astroSunset = calculator.getAstroSunset(AppConfig.INSTANCE.getCalendar());
        Calendar officialSunset = calculator.getOfficialSunset(AppConfig.INSTANCE.getCalendar());
        Calendar officialSunrise = calculator.getOfficialSunrise(AppConfig.INSTANCE.getCalendar());
        Calendar civilSunset = calculator.getCivilSunset(AppConfig.INSTANCE.getCalendar());
        Calendar civilSunrise = calculator.getCivilSunrise(AppConfig.INSTANCE.getCalendar());
        Calendar nauticalSunset = calculator.getNauticalSunset(AppConfig.INSTANCE.getCalendar());
        Calendar nauticalSunrise = calculator.getNauticalSunrise(AppConfig.INSTANCE.getCalendar());


        // Needs the fragment's view to exist, since findCachedView returns null without it and
        // showTime then fails on setText.
        TextView sunriseTimeTV = (TextView) this.findCachedView(ViewIds.sunriseTimeTV);
        this.showTime(sunriseTimeTV, officialSunrise);

        TextView sunsetTimeTV = (TextView) this.findCachedView(ViewIds.sunsetTimeTV);

        this.showTime(sunsetTimeTV, officialSunset);


        TextView nauticalTwilightTV = (TextView) this.findCachedView(ViewIds.nauticalTwilightTV);

        this.showTime(nauticalTwilightTV, nauticalSunset);

        TextView nauticalSunriseTV = (TextView) this.findCachedView(ViewIds.nauticalSunriseTV);


        this.showTime(nauticalSunriseTV, nauticalSunrise);

        TextView astroSunriseTV = (TextView) this.findCachedView(ViewIds.astroSunriseTV);

        this.showTime(astroSunriseTV, astroSunrise);


        TextView astroTwilightTV = (TextView) this.findCachedView(ViewIds.astroTwilightTV);


        this.showTime(astroTwilightTV, astroSunset);

        TextView civilSunriseTV = (TextView) this.findCachedView(ViewIds.civilSunriseTV);


        this.showTime(civilSunriseTV, civilSunrise);

        TextView civilTwilightTV = (TextView) this.findCachedView(ViewIds.civilTwilightTV);

        this.showTime(civilTwilightTV, civilSunset);

    }

    // ============================================================== // 
    // ==================== Lifecycle Callbacks ===================== //
    // ============================================================== // 

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Views cached from the destroyed hierarchy must not be handed out once onCreateView
        // inflates a new one.
        this.clearViewCache();

    }

    @Override
    public void onResume() {

        super.onResume();
        // On first display this repeats the work of onViewCreated; setOnClickListener replaces the
        // earlier listeners, so none are added twice.
        this.setupLocation(this.getContext());
        this.showSelectedDate();


        LatLng location = AppConfig.INSTANCE.getLocation();
        // Times use the device's time zone, not the zone of the stored location.
        TimeZone timeZone = TimeZone.getDefault();
        calculator = new SunCalculator(location, timeZone);
        this.setupButtons();
        this.updateTimes();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.sunrs_calc_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.setupLocation(this.getContext());
        this.showSelectedDate();

        LatLng location = AppConfig.INSTANCE.getLocation();

        TimeZone timeZone = TimeZone.getDefault();
        calculator = new SunCalculator(location, timeZone);

        this.setupButtons();
        this.updateTimes();
        AppCompatActivity activity = (AppCompatActivity) this.getActivity();
        if (activity == null) {
            throw new NullPointerException();
        }

        // The screen view is logged once per view creation, not on every resume.
        ActionBarHelper.INSTANCE.logScreenView(activity, "Sunrise Sunset Calculator");
    }


    /**
     * When getView() returns null, nothing is cached and null is returned. A null find is stored but
     * searched again on the next call.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View cached = (View) this.viewCache.get(id);
        if (cached == null) {
            View root = this.getView();
            if (root == null) {
                return null;
            }

            View found = root.findViewById(id);
            this.viewCache.put(id, found);
            cached = found;
        }

        return cached;
    }

    /**
     * The map is kept but emptied, so later lookups search the current view.
     */
    public void clearViewCache() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }

    }
}
