/*
 * Drives a depth-of-field calculator screen. Each input widget writes to a fragment-scoped
 * DofViewModel, and LiveData observers write the model's values back into those widgets and into
 * four result labels. onViewCreated does all the wiring in a fixed order: it gets the model and
 * loads its state, fills three spinners from DofData, attaches the spinner, radio-group, arrow and
 * text listeners, and then registers observers tied to the view lifecycle. Views come from
 * findCachedView, whose id map is emptied in onDestroyView because the fragment outlives its view.
 * The text fields and the unit radio group each stop their own echo, by comparing strings or by
 * setChecked changing nothing on a checked button.
 */
package app.dof;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.config.ViewIds;
import dof.data.DofData;
import dof.viewmodel.DofViewModel;

import com.google.android.material.textfield.TextInputEditText;
import com.welberio.phototools.misc.CustomSpinner;
import com.welberio.phototools.utilities.ActionBarHelper;
import com.welberio.phototools.utilities.ActivityHelper;
import com.welberio.phototools.utilities.LocaleUtils;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public final class DofFragment extends Fragment {
    /**
     * Null until onViewCreated assigns it; the listeners and observers read it through
     * getViewModel and raise a NullPointerException via throwNpe if it is still null.
     */
    private DofViewModel viewModel;
    /**
     * Raw map from boxed view id to View, created on the first findCachedView call and emptied by
     * clearViewCache.
     */
    private HashMap viewCache;

    /**
     * Static bridge that lets the anonymous listener classes read the private viewModel field; it
     * returns null before onViewCreated has run.
     */
    public static final DofViewModel getViewModel(DofFragment fragment) {
        return fragment.viewModel;
    }

    /**
     * Gives any of the three spinners the same listener; the switch on spinner.getId() picks which
     * model setter receives the new position, and a spinner with any other id only hides the
     * keyboard.
     */
    private final void setupSpinner(final Spinner spinner) {
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // v is null when the selection is reported before the row's view exists.
                Intrinsics.checkNotNullParameter(parent, "parent");
                // Every selection first hides the soft keyboard, which may still be open from one
                // of the edit texts; once the fragment is detached getActivity is null and
                // throwNpe throws from inside the callback.
                AppCompatActivity activity = (AppCompatActivity)DofFragment.this.getActivity();
                if (activity == null) {
                    Intrinsics.throwNpe();
                    throw null;
                } else {
                    ActivityHelper.INSTANCE.hideKeyboard(activity);
                    // The position goes to the model unchanged, so 0 means the first entry of the
                    // DofData array used for that spinner's adapter.
                    switch(spinner.getId()) {
                        case com.welberio.phototools.pro.R.id.cameraSpinner:
                            DofViewModel cameraModel = getViewModel(DofFragment.this);
                            if (cameraModel != null) {
                                cameraModel.setCameraPosition(position);
                                break;
                            } else {
                                Intrinsics.throwNpe();
                                throw null;
                            }
                        case com.welberio.phototools.pro.R.id.fstopsSpinner:
                            DofViewModel fStopModel = getViewModel(DofFragment.this);
                            if (fStopModel != null) {
                                fStopModel.setAperturePosition(position);
                                break;
                            } else {
                                Intrinsics.throwNpe();
                                throw null;
                            }
                        case com.welberio.phototools.pro.R.id.subjectDistanceUnitsSpinner:
                            DofViewModel unitsModel = getViewModel(DofFragment.this);
                            if (unitsModel != null) {
                                unitsModel.setSubjectDistanceUnits(position);
                                break;
                            } else {
                                Intrinsics.throwNpe();
                                throw null;
                            }
                    }

                }
            }

            // Sends nothing to the model; it only hides the keyboard, with the same null-activity
            // failure as onItemSelected.
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Intrinsics.checkNotNullParameter(parent, "parent");
                AppCompatActivity activity = (AppCompatActivity)DofFragment.this.getActivity();
                if (activity != null) {
                    ActivityHelper.INSTANCE.hideKeyboard(activity);
                } else {
                    Intrinsics.throwNpe();
                    throw null;
                }
            }
        });
    }

    /**
     * Static bridges used by the outputUnits observer and the radio-group listener to reach the
     * private unit helpers.
     */
    public static final void checkUnit(DofFragment fragment, String unit) {
        fragment.checkUnitButton(unit);
    }

    public static final String getSelectedUnit(DofFragment fragment) {
        return fragment.readSelectedUnit();
    }

    /**
     * Matches the unit by String.hashCode and then by equals, which rejects another string with
     * the same hash; for example "cm" hashes to 99 * 31 + 109 = 3178. Any string other than "m",
     * "cm", "ft" or "in" checks no button and leaves the group as it is.
     */
    private final void checkUnitButton(String unit) {
        switch(unit.hashCode()) {
            case 109:
                if (!unit.equals("m")) {
                    return;
                }

                AppCompatRadioButton mButton = (AppCompatRadioButton)this.findCachedView(ViewIds.mRadioButton);
                Intrinsics.checkNotNullExpressionValue(mButton, "mRadioButton");
                // Checking the button notifies outputUnitsRG's listener, which writes the unit
                // back through setOutputUnits. setChecked(true) on a button that is already checked
                // changes nothing and notifies no one, which ends that round trip.
                mButton.setChecked(true);
                break;
            case 3178:
                if (!unit.equals("cm")) {
                    return;
                }

                AppCompatRadioButton cmButton = (AppCompatRadioButton)this.findCachedView(ViewIds.cmRadioButton);
                Intrinsics.checkNotNullExpressionValue(cmButton, "cmRadioButton");
                cmButton.setChecked(true);
                break;
            case 3278:
                if (!unit.equals("ft")) {
                    return;
                }

                AppCompatRadioButton ftButton = (AppCompatRadioButton)this.findCachedView(ViewIds.ftRadioButton);
                Intrinsics.checkNotNullExpressionValue(ftButton, "ftRadioButton");
                ftButton.setChecked(true);
                break;
            // "in" hashes to 105 * 31 + 110 = 3365; the last case has no break because nothing
            // follows it.
            case 3365:
                if (!unit.equals("in")) {
                    return;
                }

                AppCompatRadioButton inButton = (AppCompatRadioButton)this.findCachedView(ViewIds.inRradioButton);
                Intrinsics.checkNotNullExpressionValue(inButton, "inRradioButton");
                inButton.setChecked(true);
        }

    }

    /**
     * Maps the group's checked id to a unit code by comparing it with each button's id in the
     * order cm, ft, in, m. When nothing is checked getCheckedRadioButtonId returns -1, no id
     * matches, and the result falls back to "cm", the same default the outputUnits observer uses
     * for null.
     */
    private final String readSelectedUnit() {
        String unit;
        RadioGroup group = (RadioGroup)this.findCachedView(ViewIds.outputUnitsRG);
        Intrinsics.checkNotNullExpressionValue(group, "outputUnitsRG");
        int checkedId = group.getCheckedRadioButtonId();
        AppCompatRadioButton button = (AppCompatRadioButton)this.findCachedView(ViewIds.cmRadioButton);
        Intrinsics.checkNotNullExpressionValue(button, "cmRadioButton");
        if (checkedId == button.getId()) {
            unit = "cm";
        } else {
            button = (AppCompatRadioButton)this.findCachedView(ViewIds.ftRadioButton);
            Intrinsics.checkNotNullExpressionValue(button, "ftRadioButton");
            if (checkedId == button.getId()) {
                unit = "ft";
            } else {
                button = (AppCompatRadioButton)this.findCachedView(ViewIds.inRradioButton);
                Intrinsics.checkNotNullExpressionValue(button, "inRradioButton");
                if (checkedId == button.getId()) {
                    unit = "in";
                } else {
                    button = (AppCompatRadioButton)this.findCachedView(ViewIds.mRadioButton);
                    Intrinsics.checkNotNullExpressionValue(button, "mRadioButton");
                    unit = checkedId == button.getId() ? "m" : "cm";
                }
            }
        }

        return unit;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cached views belong to the hierarchy being destroyed; without clearing,
        // findCachedView would keep returning them after the fragment builds a new view.
        this.clearViewCache();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        return inflater.inflate(com.welberio.phototools.pro.R.layout.dof_fragment_calculator, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // The model is scoped to this fragment, so a rebuilt view gets the same DofViewModel.
        // loadState() still runs on every onViewCreated.
        this.viewModel = new ViewModelProvider(this).get(DofViewModel.class);
        DofViewModel model = this.viewModel;
        if (model == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        model.loadState();
        // A missing context or a failure while applying the locale is ignored
        try {
            Context localeContext = getContext();
            if (localeContext != null) {
                LocaleUtils.INSTANCE.applySavedLocale(localeContext);
            } else {
                Intrinsics.throwNpe();
                throw null;
            }
        } catch (Exception ignored) {
        }

        // Each spinner is found as a CustomSpinner, used through its AppCompatSpinner type, and
        // given an ArrayAdapter over a DofData string array. The adapters are set before the
        // observers further down, whose setSelection calls index into these arrays.
        AppCompatSpinner cameraSpinner = (CustomSpinner)this.findCachedView(ViewIds.cameraSpinner);
        Intrinsics.checkNotNullExpressionValue(cameraSpinner, "cameraSpinner");
        Context context = this.getContext();
        if (context == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        String[] cameraNames = DofData.instance.getCameraNames();
        ArrayAdapter cameraAdapter = new ArrayAdapter(context, com.welberio.phototools.pro.R.layout.spinner_layout, cameraNames);
        cameraSpinner.setAdapter(cameraAdapter);

        AppCompatSpinner fStopsSpinner = (CustomSpinner)this.findCachedView(ViewIds.fstopsSpinner);
        Intrinsics.checkNotNullExpressionValue(fStopsSpinner, "fstopsSpinner");
        Context fStopsContext = this.getContext();
        if (fStopsContext == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        String[] fStops = DofData.instance.getFStops();
        ArrayAdapter fStopsAdapter = new ArrayAdapter(fStopsContext, com.welberio.phototools.pro.R.layout.spinner_layout, fStops);
        fStopsSpinner.setAdapter(fStopsAdapter);

        AppCompatSpinner unitsSpinner = (CustomSpinner)this.findCachedView(ViewIds.subjectDistanceUnitsSpinner);
        Intrinsics.checkNotNullExpressionValue(unitsSpinner, "subjectDistanceUnitsSpinner");
        Context unitsContext = this.getContext();
        if (unitsContext == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        String[] unitNames = DofData.instance.getUnitNames();
        ArrayAdapter unitsAdapter = new ArrayAdapter(unitsContext, com.welberio.phototools.pro.R.layout.spinner_layout, unitNames);
        unitsSpinner.setAdapter(unitsAdapter);

        CustomSpinner spinnerView = (CustomSpinner)this.findCachedView(ViewIds.cameraSpinner);
        Intrinsics.checkNotNullExpressionValue(spinnerView, "cameraSpinner");
        this.setupSpinner(spinnerView);
        spinnerView = (CustomSpinner)this.findCachedView(ViewIds.fstopsSpinner);
        Intrinsics.checkNotNullExpressionValue(spinnerView, "fstopsSpinner");
        this.setupSpinner(spinnerView);
        spinnerView = (CustomSpinner)this.findCachedView(ViewIds.subjectDistanceUnitsSpinner);
        Intrinsics.checkNotNullExpressionValue(spinnerView, "subjectDistanceUnitsSpinner");
        this.setupSpinner(spinnerView);
        ((RadioGroup)this.findCachedView(ViewIds.outputUnitsRG)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any change of checked button, whether from a tap or from checkUnitButton, passes
                // the unit read back by readSelectedUnit to setOutputUnits.
                DofViewModel model = DofFragment.getViewModel(DofFragment.this);
                if (model != null) {
                    model.setOutputUnits(DofFragment.getSelectedUnit(DofFragment.this));
                } else {
                    Intrinsics.throwNpe();
                    throw null;
                }
            }
        });
        ((ImageButton)this.findCachedView(ViewIds.leftApertureArrow)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clicked) {
                // Any exception from previousAperture is caught and dropped, so it never leaves
                // the click handler; the handler itself does not touch the aperture spinner.
                try {
                    DofViewModel model = DofFragment.getViewModel(DofFragment.this);
                    if (model != null) {
                        model.previousAperture();
                    } else {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                } catch (Exception ignored) {
                }

            }
        });
        ((ImageButton)this.findCachedView(ViewIds.rightApertureArrow)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clicked) {
                // Same handling as the left arrow, stepping forward with nextAperture.
                try {
                    DofViewModel model = DofFragment.getViewModel(DofFragment.this);
                    if (model != null) {
                        model.nextAperture();
                    } else {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                } catch (Exception ignored) {
                }

            }
        });
        ((TextInputEditText)this.findCachedView(ViewIds.focalLengthET)).addTextChangedListener(new TextWatcher() {
            // onTextChanged and beforeTextChanged only check their argument; all the work is done
            // in afterTextChanged.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Intrinsics.checkNotNullParameter(s, "s");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Intrinsics.checkNotNullParameter(s, "s");
            }

            @Override
            public void afterTextChanged(Editable s) {
                Intrinsics.checkNotNullParameter(s, "s");
                // Detached while handling the edit so the update does not trigger this watcher again
                ((TextInputEditText)DofFragment.this.findCachedView(ViewIds.focalLengthET)).removeTextChangedListener(this);
                // Blank or whitespace-only text is not sent, so clearing the field leaves the
                // model's last focal length unchanged. The watcher is reattached after the model
                // call; without that, later edits to the field would never reach the model.
                if (!kotlin.text.StringsKt.isBlank(s.toString())) {
                    DofViewModel model = DofFragment.getViewModel(DofFragment.this);
                    if (model != null) {
                        model.setFocalLength(s.toString());
                    } else {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                }

                ((TextInputEditText)DofFragment.this.findCachedView(ViewIds.focalLengthET)).addTextChangedListener(this);
            }
        });
        ((TextInputEditText)this.findCachedView(ViewIds.subjectDistanceET)).addTextChangedListener(new TextWatcher() {
            // Same detach, skip-blank and reattach pattern as the focal length watcher, feeding
            // setSubjectDistance.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Intrinsics.checkNotNullParameter(s, "s");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Intrinsics.checkNotNullParameter(s, "s");
            }

            @Override
            public void afterTextChanged(Editable s) {
                Intrinsics.checkNotNullParameter(s, "s");
                ((TextInputEditText)DofFragment.this.findCachedView(ViewIds.subjectDistanceET)).removeTextChangedListener(this);
                if (!kotlin.text.StringsKt.isBlank(s.toString())) {
                    DofViewModel model = DofFragment.getViewModel(DofFragment.this);
                    if (model != null) {
                        model.setSubjectDistance(s.toString());
                    } else {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                }

                ((TextInputEditText)DofFragment.this.findCachedView(ViewIds.subjectDistanceET)).addTextChangedListener(this);
            }
        });
        // Each observer below re-reads viewModel and checks it for null before registering.
        model = this.viewModel;
        if (model == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        // Observers are bound to getViewLifecycleOwner, so they are removed when this view is
        // destroyed and a rebuilt view registers a fresh set without duplicates. LiveData also
        // delivers the current value once the owner starts, which restores the widgets from the
        // model.
        model.getCameraPosition().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public final void onChanged(Integer it) {
                Spinner spinner = (CustomSpinner)DofFragment.this.findCachedView(ViewIds.cameraSpinner);
                // A null position becomes 0, the first entry, and animate false makes the spinner
                // jump without animation. When the position differs from the current one, the
                // spinner reports it through onItemSelected, which passes the same position back
                // to the model.
                int selection = it != null ? it.intValue() : 0;
                spinner.setSelection(selection, false);
            }
        });
        model = this.viewModel;
        if (model == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        model.getAperturePosition().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public final void onChanged(Integer it) {
                Spinner spinner = (CustomSpinner)DofFragment.this.findCachedView(ViewIds.fstopsSpinner);
                int selection = it != null ? it.intValue() : 0;
                spinner.setSelection(selection, false);
            }
        });
        model = this.viewModel;
        if (model == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        model.getSubjectDistanceUnits().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public final void onChanged(Integer it) {
                Spinner spinner = (CustomSpinner)DofFragment.this.findCachedView(ViewIds.subjectDistanceUnitsSpinner);
                // Unlike the camera and aperture observers, a null units position gets no default:
                // throwNpe throws a NullPointerException.
                if (it != null) {
                    spinner.setSelection(it.intValue(), false);
                } else {
                    Intrinsics.throwNpe();
                    throw null;
                }
            }
        });
        model = this.viewModel;
        if (model == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        model.getOutputUnits().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public final void onChanged(String it) {
                // A null unit falls back to "cm", matching readSelectedUnit's default.
                DofFragment.checkUnit(DofFragment.this, it != null ? it : "cm");
            }
        });
        model = this.viewModel;
        if (model == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        model.getSubjectDistance().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public final void onChanged(String it) {
                AppCompatEditText text = (TextInputEditText)DofFragment.this.findCachedView(ViewIds.subjectDistanceET);
                Intrinsics.checkNotNullExpressionValue(text, "subjectDistanceET");
                // The text is replaced only when it differs, which ends the loop started by the
                // watcher. Typing "50" sends "50" to setSubjectDistance; if the model publishes
                // "50" back, the strings match and setText is skipped, so the cursor stays put. A
                // different string overwrites the field and goes through the watcher once more.
                if (!Intrinsics.areEqual(it, String.valueOf(text.getText()))) {
                    ((TextInputEditText)DofFragment.this.findCachedView(ViewIds.subjectDistanceET)).setText(it);
                }

            }
        });
        model = this.viewModel;
        if (model == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        model.getFocalLength().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public final void onChanged(String it) {
                AppCompatEditText text = (TextInputEditText)DofFragment.this.findCachedView(ViewIds.focalLengthET);
                Intrinsics.checkNotNullExpressionValue(text, "focalLengthET");
                // Same comparison for the focal length field, ending the loop with its watcher in
                // the same way.
                if (!Intrinsics.areEqual(it, String.valueOf(text.getText()))) {
                    ((TextInputEditText)DofFragment.this.findCachedView(ViewIds.focalLengthET)).setText(it);
                }

            }
        });
        model = this.viewModel;
        if (model == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        model.getNearLimit().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public final void onChanged(String it) {
                // The four result labels show the model's strings exactly as given, with no
                // formatting here; a null value leaves the label empty.
                TextView resultView = (TextView)DofFragment.this.findCachedView(ViewIds.nearLimitOfFocusResult);
                Intrinsics.checkNotNullExpressionValue(resultView, "nearLimitOfFocusResult");
                resultView.setText(it);
            }
        });
        model = this.viewModel;
        if (model == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        model.getFarLimit().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public final void onChanged(String it) {
                TextView resultView = (TextView)DofFragment.this.findCachedView(ViewIds.farLimitOfFocusResult);
                Intrinsics.checkNotNullExpressionValue(resultView, "farLimitOfFocusResult");
                resultView.setText(it);
            }
        });
        model = this.viewModel;
        if (model == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        model.getDepthOfField().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public final void onChanged(String it) {
                TextView resultView = (TextView)DofFragment.this.findCachedView(ViewIds.totalDOFResult);
                Intrinsics.checkNotNullExpressionValue(resultView, "totalDOFResult");
                resultView.setText(it);
            }
        });
        model = this.viewModel;
        if (model == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        model.getHyperfocalDistance().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public final void onChanged(String it) {
                TextView resultView = (TextView)DofFragment.this.findCachedView(ViewIds.hyperfocaldistResult);
                Intrinsics.checkNotNullExpressionValue(resultView, "hyperfocaldistResult");
                resultView.setText(it);
            }
        });
        // Records the screen under the fixed name "DOFCalculator" and then clears focus from
        // whichever descendant holds it, so no edit text stays focused after setup.
        AppCompatActivity activity = (AppCompatActivity)this.getActivity();
        if (activity != null) {
            ActionBarHelper.INSTANCE.logScreenView(activity, "DOFCalculator");
            view.clearFocus();
        } else {
            Intrinsics.throwNpe();
            throw null;
        }
    }

    /**
     * Looks up views under getView() and caches them by id in a lazily created map. When getView() returns
     * null nothing is cached, so the next call tries again. A null from findViewById is stored but
     * looked up again next time, because get returns null for it just as for an absent key.
     */
    public View findCachedView(int viewId) {
        // The map is created on first use, so a fragment whose view is never looked up never
        // allocates it.
        if(this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(Integer.valueOf(viewId));
        if(view == null) {
            View rootView = this.getView();
            if(rootView == null) {
                return null;
            }

            View found = rootView.findViewById(viewId);
            this.viewCache.put(Integer.valueOf(viewId), found);
            view = found;
        }

        return view;
    }

    /**
     * Leaves the map allocated but empty, so findCachedView reuses it once the view is rebuilt.
     */
    public void clearViewCache() {
        if(this.viewCache != null) {
            this.viewCache.clear();
        }

    }
}
