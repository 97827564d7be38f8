/*
 * Shows the sunrise/sunset help screen: onCreate applies the theme chosen by ActivityHelper,
 * inflates the help layout, then fills six answer text views, each with one string-array resource
 * joined into a single text by FormatUtils. Each view is found through findCachedView, which keeps
 * every findViewById result by id in a map created on first use.
 */
package com.welberio.phototools.sunrisesunsetcalc;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.config.ViewIds;
import com.welberio.phototools.pro.R;
import com.welberio.phototools.utilities.ActivityHelper;
import com.welberio.phototools.utilities.FormatUtils;

import java.util.HashMap;

/**
 * Activity used to display the help sheet of "Sunrise Sunset Calculator".
 */

public final class SSHelpActivity extends AppCompatActivity {
    /**
     * Maps a view id to the view found for it; null until the first lookup creates it.
     */
    private HashMap viewCache;

    private void populateAnswers() {
        TextView dawnAnswer = (TextView)
                this.findCachedView(ViewIds.dawnHelpAnswer);

        dawnAnswer.setText(
                FormatUtils.INSTANCE.joinStringArray(
                        this, R.array.dawnHelpAnswer));

        TextView duskAnswer = (TextView) findCachedView(ViewIds.duskHelpAnswer);


        duskAnswer.setText(
                FormatUtils.INSTANCE.joinStringArray(
                        this, R.array.duskHelpAnswer));

        TextView nauticalDawnAnswer = (TextView) findCachedView(ViewIds.nauticalDawnHelpAnswer);


        nauticalDawnAnswer.setText(
                FormatUtils.INSTANCE.joinStringArray(
                        this, R.array.nauticalDawnHelpAnswer));

        TextView nauticalDuskAnswer = (TextView) findCachedView(ViewIds.nauticalDuskHelpAnswer);


        nauticalDuskAnswer.setText(
                FormatUtils.INSTANCE.joinStringArray(
                        this, R.array.nauticalDuskHelpAnswer));

        TextView astroDawnAnswer = (TextView) findCachedView(ViewIds.astroDawnHelpAnswer);


        astroDawnAnswer.setText(
                FormatUtils.INSTANCE.joinStringArray(
                        this, R.array.astroDawnHelpAnswer));

        TextView astroDuskAnswer = (TextView) findCachedView(ViewIds.astroDuskHelpAnswer);


        astroDuskAnswer.setText(
                FormatUtils.INSTANCE.joinStringArray(
                        this, R.array.astroDuskHelpAnswer));

    }

    public View findCachedView(int id) {
        if (viewCache == null) {
            this.viewCache = new HashMap();
        }
        // A missing entry or a stored null both count as not cached, so a failed lookup is tried
        // again on the next call.
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is set before setContentView so that the layout is inflated with the chosen
        // theme.
        this.setTheme(
                ActivityHelper.INSTANCE.getThemeStyle(this));

        this.setContentView(R.layout.sunrs_help_activity);

        // Must follow setContentView: before it findViewById finds nothing, and setText on the
        // null result would throw.
        this.populateAnswers();
    }

}
