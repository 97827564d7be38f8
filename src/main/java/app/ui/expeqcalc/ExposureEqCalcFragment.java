/*
 * Runs an exposure-equivalence screen: nine spinners choose positions in shutter-speed, f-stop and
 * ISO lists, and three text views show strings supplied by the view model. onViewCreated sets
 * things up in a fixed order: it obtains the fragment-scoped ExposureViewModel, fills the spinners
 * with adapters and attaches listeners, underlines labels, registers observers, logs the screen
 * view and finally restores saved positions. Data travels in a loop. A user selection goes through
 * the shared listener into a view-model setter, and LiveData changes come back through observers
 * that set spinner selections or text. All view lookups go through a per-fragment cache, which is
 * emptied when the view is destroyed.
 */
package app.ui.expeqcalc;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.config.ViewIds;
import app.exposure.data.ExposureValues;
import app.exposure.viewmodel.ExposureViewModel;

import com.welberio.phototools.misc.CustomSpinner;
import com.welberio.phototools.pro.R;
import com.welberio.phototools.utilities.ActionBarHelper;
import com.welberio.phototools.utilities.ActivityHelper;
import com.welberio.phototools.utilities.FormatUtils;

import java.util.HashMap;

/**
 * The exposure row has one spinner for each of the three settings. Each option row pairs two
 * spinners with one text view. Opt1 picks aperture and shutter speed and shows text in opt1ISOTV.
 * Opt2 picks ISO and shutter speed and shows text in opt2ApertureTV. Opt3 picks aperture and ISO
 * and shows text in opt3SSTV.
 */
public final class ExposureEqCalcFragment extends Fragment {
    /**
     * Assigned in onViewCreated and null before then. Every reader checks for null and throws
     * NullPointerException, so each use assumes onViewCreated has already run.
     */
    private ExposureViewModel viewModel;
    /**
     * Maps boxed Integer view ids to the views found for them. The map is created lazily by
     * findCachedView and emptied, not discarded, by clearViewCache.
     */
    private HashMap viewCache;

    /**
     * Does nothing if no lookup has happened yet. It must run once the view hierarchy is gone, so
     * that a recreated view never gets views from the destroyed layout.
     */
    public void clearViewCache() {
        HashMap cache = this.viewCache;
        if(cache != null) {
            cache.clear();
        }

    }

    /**
     * Looks in the cache first and falls back to findViewById on the current root view, storing
     * whatever that returns. Every spinner, label and text-view access in this class goes through
     * here.
     */
    public View findCachedView(int viewId) {
        if(this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        // A stored null is treated the same as a missing key. An id that findViewById could not
        // resolve is therefore looked up again on the next call instead of staying null for good.
        View cachedView = (View)this.viewCache.get(Integer.valueOf(viewId));
        if(cachedView == null) {
            View rootView = this.getView();
            // Before onCreateView has returned, or after the view is destroyed, there is no root,
            // so the result is null and nothing is cached. A later call made while a view exists
            // then finds and caches the real view.
            if(rootView == null) {
                return null;
            }

            cachedView = rootView.findViewById(viewId);
            this.viewCache.put(Integer.valueOf(viewId), cachedView);
        }

        return cachedView;
    }

    /**
     * Builds a separate anonymous listener for each spinner passed in. That listener captures the
     * spinner so it can branch on the spinner's own id and route the new index to the matching
     * view-model setter.
     */
    private final void setupSpinnerListener(final CustomSpinner spinner) {
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // Selection events need a host activity. If the fragment is detached, getActivity
                // is null and a NullPointerException is thrown before any model update.
                AppCompatActivity activity = (AppCompatActivity)ExposureEqCalcFragment.this.getActivity();
                if(activity == null) {
                    throw new NullPointerException();
                }

                // Runs on every selection, whichever spinner fired it, and before the model is
                // touched.
                ActivityHelper.INSTANCE.hideKeyboard(activity);
                // Dispatch compares the captured spinner's id against R.id constants, and an id
                // without a case only hides the keyboard. For example, picking the fourth entry of
                // the opt2 ISO spinner passes position 3 to setOpt2IsoPos.
                switch(spinner.getId()) {
                    case R.id.exposureApertureSpinnerPos:
                        ExposureViewModel model = ExposureEqCalcFragment.getViewModel(ExposureEqCalcFragment.this);
                        if(model == null) {
                            throw new NullPointerException();
                        }

                        // The position is the zero-based index into this spinner's adapter list.
                        // It is handed over as is, with no range check here.
                        model.setAperturePos(position);
                        break;
                    case R.id.exposureIsoSpinnerPos:
                        model = ExposureEqCalcFragment.getViewModel(ExposureEqCalcFragment.this);
                        if(model == null) {
                            throw new NullPointerException();
                        }

                        model.setIsoPos(position);
                        break;
                    case R.id.exposureSSSpinnerPos:
                        model = ExposureEqCalcFragment.getViewModel(ExposureEqCalcFragment.this);
                        if(model == null) {
                            throw new NullPointerException();
                        }

                        model.setShutterSpeedPos(position);
                        break;
                    case R.id.opt1ApertureSpinner:
                        model = ExposureEqCalcFragment.getViewModel(ExposureEqCalcFragment.this);
                        if(model == null) {
                            throw new NullPointerException();
                        }

                        model.setOpt1AperturePos(position);
                        break;
                    case R.id.opt1SSSpinner:
                        model = ExposureEqCalcFragment.getViewModel(ExposureEqCalcFragment.this);
                        if(model == null) {
                            throw new NullPointerException();
                        }

                        model.setOpt1ShutterSpeedPos(position);
                        break;
                    case R.id.opt2ISOSpinner:
                        model = ExposureEqCalcFragment.getViewModel(ExposureEqCalcFragment.this);
                        if(model == null) {
                            throw new NullPointerException();
                        }

                        model.setOpt2IsoPos(position);
                        break;
                    case R.id.opt2SSSpinner:
                        model = ExposureEqCalcFragment.getViewModel(ExposureEqCalcFragment.this);
                        if(model == null) {
                            throw new NullPointerException();
                        }

                        model.setOpt2ShutterSpeedPos(position);
                        break;
                    case R.id.opt3ApertureSpinner:
                        model = ExposureEqCalcFragment.getViewModel(ExposureEqCalcFragment.this);
                        if(model == null) {
                            throw new NullPointerException();
                        }

                        model.setOpt3AperturePos(position);
                        break;
                    case R.id.opt3ISOSpinner:
                        model = ExposureEqCalcFragment.getViewModel(ExposureEqCalcFragment.this);
                        if(model == null) {
                            throw new NullPointerException();
                        }

                        // This is the last case, so leaving out the break has the same effect as
                        // having one.
                        model.setOpt3IsoPos(position);
                }

            }

            // A cleared selection only hides the keyboard. No setter is called, so the model keeps
            // its last position.
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                AppCompatActivity activity = (AppCompatActivity)ExposureEqCalcFragment.this.getActivity();
                if(activity == null) {
                    throw new NullPointerException();
                }

                ActivityHelper.INSTANCE.hideKeyboard(activity);
            }
        });
    }

    /**
     * Copies nine saved spinner indices from the private SharedPreferences file into the view
     * model's position LiveData. Any exception anywhere in the method is caught and ignored, so a
     * missing context or model leaves the current values untouched.
     */
    private final void restoreSavedState() {
        try {
            Context context = this.getContext();
            if(context == null) {
                throw new NullPointerException();
            }

            // Any key missing from the file falls back to 0, the first entry of its list. Stored
            // indices are not checked against list lengths here.
            SharedPreferences preferences = context.getSharedPreferences("SAVED_ND_STATE", Context.MODE_PRIVATE);
            // Nothing is restored unless the flag has been written as true. An absent flag reads
            // as false, and in that case the model keeps whatever values it already holds.
            if(preferences.getBoolean("SAVED_ND_STATE_FLAG", false)) {
                int savedExpoSsPos = preferences.getInt("EXPO_SS_SPINNER_POS", 0);
                int savedExpoAperturePos = preferences.getInt("EXPO_APERTURE_SPINNER_POS", 0);
                int savedExpoIsoPos = preferences.getInt("EXPO_ISO_SPINNER_POS", 0);
                int savedOpt1SsPos = preferences.getInt("OPT1_SS_SPINNER_POS", 0);
                int savedOpt1AperturePos = preferences.getInt("OPT1_APERTURE_SPINNER_POS", 0);
                int savedOpt2SsPos = preferences.getInt("OPT2_SS_SPINNER_POS", 0);
                int savedOpt2IsoPos = preferences.getInt("OPT2_ISO_SPINNER_POS", 0);
                int savedOpt3AperturePos = preferences.getInt("OPT3_APERTURE_SPINNER_POS", 0);
                int savedOpt3IsoPos = preferences.getInt("OPT3_ISO_SPINNER_POS", 0);
                // The values are written straight into the LiveData holders with setValue instead
                // of going through the set...Pos methods the listener calls. setValue has to run
                // on the main thread, and onViewCreated, which calls this method, runs there.
                ExposureViewModel model = this.viewModel;
                if(model == null) {
                    throw new NullPointerException();
                }

                // Observers registered in onViewCreated receive this value once the view lifecycle
                // is started. The observer for shutter speed then moves the exposure shutter-speed
                // spinner to the stored index, and the same pattern follows for the eight writes
                // below.
                model.getShutterSpeedPos().setValue(Integer.valueOf(savedExpoSsPos));
                model = this.viewModel;
                if(model == null) {
                    throw new NullPointerException();
                }

                model.getAperturePos().setValue(Integer.valueOf(savedExpoAperturePos));
                model = this.viewModel;
                if(model == null) {
                    throw new NullPointerException();
                }

                model.getIsoPos().setValue(Integer.valueOf(savedExpoIsoPos));
                model = this.viewModel;
                if(model == null) {
                    throw new NullPointerException();
                }

                model.getOpt1ShutterSpeedPos().setValue(Integer.valueOf(savedOpt1SsPos));
                model = this.viewModel;
                if(model == null) {
                    throw new NullPointerException();
                }

                model.getOpt1AperturePos().setValue(Integer.valueOf(savedOpt1AperturePos));
                model = this.viewModel;
                if(model == null) {
                    throw new NullPointerException();
                }

                model.getOpt2ShutterSpeedPos().setValue(Integer.valueOf(savedOpt2SsPos));
                model = this.viewModel;
                if(model == null) {
                    throw new NullPointerException();
                }

                model.getOpt2IsoPos().setValue(Integer.valueOf(savedOpt2IsoPos));
                model = this.viewModel;
                if(model == null) {
                    throw new NullPointerException();
                }

                model.getOpt3AperturePos().setValue(Integer.valueOf(savedOpt3AperturePos));
                model = this.viewModel;
                if(model == null) {
                    throw new NullPointerException();
                }

                model.getOpt3IsoPos().setValue(Integer.valueOf(savedOpt3IsoPos));
            }
        } catch (Exception e) {
            // any failure while restoring leaves the defaults in place
        }

    }

    /**
     * Must run after the view exists, because findCachedView returns null when there is no root
     * view. Each setting gets its own list: shutter-speed texts for three spinners, f-stops for
     * three and ISO values for three. Listeners are attached only after every adapter is in place.
     */
    private final void setupSpinners() {
        // The cast assumes this id resolves to a CustomSpinner in the inflated layout.
        CustomSpinner spinner = (CustomSpinner)this.findCachedView(ViewIds.exposureSSSpinnerPos);
        Context context = this.getContext();
        if(context == null) {
            throw new NullPointerException();
        }

        String[] shutterSpeedList = ExposureValues.INSTANCE.getShutterSpeedTexts();
        // Each spinner gets its own ArrayAdapter, even when two arrays come from the same getter.
        // R.layout.spinner_layout is the row layout for every spinner here.
        ArrayAdapter adapter = new ArrayAdapter(context, R.layout.spinner_layout, shutterSpeedList);
        spinner.setAdapter(adapter);
        spinner = (CustomSpinner)this.findCachedView(ViewIds.opt1SSSpinner);
        context = this.getContext();
        if(context == null) {
            throw new NullPointerException();
        }

        String[] opt1ShutterspeedList = ExposureValues.INSTANCE.getShutterSpeedTexts();
        adapter = new ArrayAdapter(context, R.layout.spinner_layout, opt1ShutterspeedList);
        spinner.setAdapter(adapter);

        spinner = (CustomSpinner)this.findCachedView(ViewIds.opt2SSSpinner);

        context = this.getContext();
        if(context == null) {
            throw new NullPointerException();
        }

        String[] opt2ShutterspeedList = ExposureValues.INSTANCE.getShutterSpeedTexts();
        adapter = new ArrayAdapter(context, R.layout.spinner_layout, opt2ShutterspeedList);
        spinner.setAdapter(adapter);

        spinner = (CustomSpinner)this.findCachedView(ViewIds.exposureApertureSpinnerPos);

        context = this.getContext();
        if(context == null) {
            throw new NullPointerException();
        }

        // All three aperture spinners take their entries from getFstops. Positions stored for any
        // of them therefore index the same kind of list.
        String[] apertureList = ExposureValues.INSTANCE.getFstops();
        adapter = new ArrayAdapter(context, R.layout.spinner_layout, apertureList);
        spinner.setAdapter(adapter);

        spinner = (CustomSpinner)this.findCachedView(ViewIds.opt1ApertureSpinner);

        context = this.getContext();
        if(context == null) {
            throw new NullPointerException();
        }

        String[] opt1ApertureList = ExposureValues.INSTANCE.getFstops();
        adapter = new ArrayAdapter(context, R.layout.spinner_layout, opt1ApertureList);
        spinner.setAdapter(adapter);

        spinner = (CustomSpinner)this.findCachedView(ViewIds.opt3ApertureSpinner);

        context = this.getContext();
        if(context == null) {
            throw new NullPointerException();
        }

        String[] opt3ApertureList = ExposureValues.INSTANCE.getFstops();
        adapter = new ArrayAdapter(context, R.layout.spinner_layout, opt3ApertureList);
        spinner.setAdapter(adapter);

        spinner = (CustomSpinner)this.findCachedView(ViewIds.exposureIsoSpinnerPos);

        context = this.getContext();
        if(context == null) {
            throw new NullPointerException();
        }

        // All three ISO spinners use getIsos. Their positions mean the same thing in the model's
        // ISO setters.
        String[] isoList = ExposureValues.INSTANCE.getIsos();
        adapter = new ArrayAdapter(context, R.layout.spinner_layout, isoList);
        spinner.setAdapter(adapter);

        spinner = (CustomSpinner)this.findCachedView(ViewIds.opt2ISOSpinner);

        context = this.getContext();
        if(context == null) {
            throw new NullPointerException();
        }

        String[] opt2IsoList = ExposureValues.INSTANCE.getIsos();
        adapter = new ArrayAdapter(context, R.layout.spinner_layout, opt2IsoList);
        spinner.setAdapter(adapter);

        spinner = (CustomSpinner)this.findCachedView(ViewIds.opt3ISOSpinner);

        context = this.getContext();
        if(context == null) {
            throw new NullPointerException();
        }

        String[] opt3IsoList = ExposureValues.INSTANCE.getIsos();
        adapter = new ArrayAdapter(context, R.layout.spinner_layout, opt3IsoList);
        spinner.setAdapter(adapter);

        // The same listener factory is used for all nine spinners. Each call makes a new listener
        // bound to the spinner passed in, and that listener branches on that spinner's id.
        CustomSpinner listenedSpinner = (CustomSpinner)this.findCachedView(ViewIds.exposureSSSpinnerPos);
        this.setupSpinnerListener(listenedSpinner);
        listenedSpinner = (CustomSpinner)this.findCachedView(ViewIds.exposureIsoSpinnerPos);
        this.setupSpinnerListener(listenedSpinner);
        listenedSpinner = (CustomSpinner)this.findCachedView(ViewIds.exposureApertureSpinnerPos);
        this.setupSpinnerListener(listenedSpinner);
        listenedSpinner = (CustomSpinner)this.findCachedView(ViewIds.opt1ApertureSpinner);
        this.setupSpinnerListener(listenedSpinner);
        listenedSpinner = (CustomSpinner)this.findCachedView(ViewIds.opt1SSSpinner);
        this.setupSpinnerListener(listenedSpinner);
        listenedSpinner = (CustomSpinner)this.findCachedView(ViewIds.opt2ISOSpinner);
        this.setupSpinnerListener(listenedSpinner);
        listenedSpinner = (CustomSpinner)this.findCachedView(ViewIds.opt2SSSpinner);

        this.setupSpinnerListener(listenedSpinner);
        listenedSpinner = (CustomSpinner)this.findCachedView(ViewIds.opt3ApertureSpinner);
        this.setupSpinnerListener(listenedSpinner);
        listenedSpinner = (CustomSpinner)this.findCachedView(ViewIds.opt3ISOSpinner);

        this.setupSpinnerListener(listenedSpinner);
    }

    /**
     * Applies FormatUtils underlining to four label text views found through the cache. Like
     * setupSpinners, it needs the view to exist.
     */
    private final void styleLabels() {
        TextView label = (TextView)this.findCachedView(ViewIds.label1);
        FormatUtils.INSTANCE.underlineText(label);
        label = (TextView)this.findCachedView(ViewIds.label2);
        FormatUtils.INSTANCE.underlineText(label);
        label = (TextView)this.findCachedView(ViewIds.label3);
        FormatUtils.INSTANCE.underlineText(label);
        label = (TextView)this.findCachedView(ViewIds.label4);
        FormatUtils.INSTANCE.underlineText(label);
    }

    @Override
    public void onDestroyView() {
        // Clearing happens after the superclass has torn down the view, so no cached view outlives
        // its hierarchy.
        super.onDestroyView();
        this.clearViewCache();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.expeqcalc_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Providing the fragment as owner scopes the model to this fragment. The same instance
        // comes back across configuration changes until the fragment is finally destroyed.
        ViewModelProvider provider = new ViewModelProvider(this);
        this.viewModel = provider.get(ExposureViewModel.class);
        // Adapters are set before any observer is registered, so when an observer sets a
        // selection, the spinner already has entries to select from.
        this.setupSpinners();
        this.styleLabels();
        ExposureViewModel model = this.viewModel;
        if(model == null) {
            throw new NullPointerException();
        }

        // Observers are tied to the view lifecycle owner, so they are removed when the view is
        // destroyed, at the same point the view cache is cleared. A null Integer maps to position
        // 0, and false asks setSelection not to animate.
        model.getShutterSpeedPos().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public final void onChanged(Integer shutterPosition) {
                CustomSpinner spinner = (CustomSpinner)ExposureEqCalcFragment.this.findCachedView(ViewIds.exposureSSSpinnerPos);
                int position = shutterPosition != null?shutterPosition.intValue():0;
                spinner.setSelection(position, false);
            }
        });
        model = this.viewModel;
        if(model == null) {
            throw new NullPointerException();
        }

        model.getAperturePos().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public final void onChanged(Integer aperturePosition) {
                CustomSpinner spinner = (CustomSpinner)ExposureEqCalcFragment.this.findCachedView(ViewIds.exposureApertureSpinnerPos);
                int position = aperturePosition != null?aperturePosition.intValue():0;
                spinner.setSelection(position, false);
            }
        });
        model = this.viewModel;
        if(model == null) {
            throw new NullPointerException();
        }

        model.getIsoPos().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public final void onChanged(Integer isoPosition) {
                CustomSpinner spinner = (CustomSpinner)ExposureEqCalcFragment.this.findCachedView(ViewIds.exposureIsoSpinnerPos);
                int position = isoPosition != null?isoPosition.intValue():0;
                spinner.setSelection(position, false);
            }
        });
        model = this.viewModel;
        if(model == null) {
            throw new NullPointerException();
        }

        model.getOpt1ShutterSpeedPos().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public final void onChanged(Integer opt1shutterPosition) {
                CustomSpinner spinner = (CustomSpinner)ExposureEqCalcFragment.this.findCachedView(ViewIds.opt1SSSpinner);
                int position = opt1shutterPosition != null?opt1shutterPosition.intValue():0;
                spinner.setSelection(position, false);
            }
        });
        model = this.viewModel;
        if(model == null) {
            throw new NullPointerException();
        }

        model.getOpt1AperturePos().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public final void onChanged(Integer opt1AperturePos) {
                CustomSpinner spinner = (CustomSpinner)ExposureEqCalcFragment.this.findCachedView(ViewIds.opt1ApertureSpinner);
                int position = opt1AperturePos != null?opt1AperturePos.intValue():0;
                spinner.setSelection(position, false);
            }
        });
        model = this.viewModel;
        if(model == null) {
            throw new NullPointerException();
        }

        // The exposure-value text feeds opt1ISOTV, the text view of the row whose aperture and
        // shutter speed come from spinners.
        model.getExposureValueText().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public final void onChanged(String opt1IsoLabel) {
                TextView textView = (TextView)ExposureEqCalcFragment.this.findCachedView(ViewIds.opt1ISOTV);
                textView.setText(opt1IsoLabel);
            }
        });
        model = this.viewModel;
        if(model == null) {
            throw new NullPointerException();
        }

        // Only the spinner selection changes here. The opt2 shutter speed is read from its own
        // LiveData, separate from the exposure row's shutter speed.
        model.getOpt2ShutterSpeedPos().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public final void onChanged(Integer shutterPosChanged) {
                CustomSpinner spinner = (CustomSpinner)ExposureEqCalcFragment.this.findCachedView(ViewIds.opt2SSSpinner);
                int position = shutterPosChanged != null?shutterPosChanged.intValue():0;
                spinner.setSelection(position, false);
            }
        });
        model = this.viewModel;
        if(model == null) {
            throw new NullPointerException();
        }

        model.getOpt2IsoPos().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public final void onChanged(Integer isoPosChanged) {
                CustomSpinner spinner = (CustomSpinner)ExposureEqCalcFragment.this.findCachedView(ViewIds.opt2ISOSpinner);
                int position = isoPosChanged != null?isoPosChanged.intValue():0;
                spinner.setSelection(position, false);
            }
        });
        model = this.viewModel;
        if(model == null) {
            throw new NullPointerException();
        }

        // The aperture text feeds opt2ApertureTV, the text view of the row whose ISO and shutter
        // speed come from spinners.
        model.getApertureText().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public final void onChanged(String opt2ApertureLabel) {
                TextView textView = (TextView)ExposureEqCalcFragment.this.findCachedView(ViewIds.opt2ApertureTV);
                textView.setText(opt2ApertureLabel);
            }
        });
        model = this.viewModel;
        if(model == null) {
            throw new NullPointerException();
        }

        model.getOpt3AperturePos().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public final void onChanged(Integer opt3AperturePosChanged) {
                CustomSpinner spinner = (CustomSpinner)ExposureEqCalcFragment.this.findCachedView(ViewIds.opt3ApertureSpinner);
                int position = opt3AperturePosChanged != null?opt3AperturePosChanged.intValue():0;
                spinner.setSelection(position, false);
            }
        });
        model = this.viewModel;
        if(model == null) {
            throw new NullPointerException();
        }

        model.getOpt3IsoPos().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public final void onChanged(Integer opt3IsoPosChanged) {
                CustomSpinner spinner = (CustomSpinner)ExposureEqCalcFragment.this.findCachedView(ViewIds.opt3ISOSpinner);
                int position = opt3IsoPosChanged != null?opt3IsoPosChanged.intValue():0;
                spinner.setSelection(position, false);
            }
        });
        model = this.viewModel;
        if(model == null) {
            throw new NullPointerException();
        }

        // The shutter-speed text feeds opt3SSTV, the text view of the row whose aperture and ISO
        // come from spinners.
        model.getShutterSpeedText().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public final void onChanged(String opt3ShutterLabel) {
                TextView textView = (TextView)ExposureEqCalcFragment.this.findCachedView(ViewIds.opt3SSTV);

                textView.setText(opt3ShutterLabel);

            }
        });
        // Logging the screen view needs the host activity. If the fragment is detached, this
        // throws before restoreSavedState runs.
        AppCompatActivity activity = (AppCompatActivity)this.getActivity();
        if(activity == null) {
            throw new NullPointerException();
        }

        // The string is the screen name passed to the helper's logging call.
        ActionBarHelper.INSTANCE.logScreenView(activity, "Exposure Equivalent Calc");
        // Restoring runs last, after all observers are registered, so the restored indices reach
        // the spinners through those observers rather than through direct view updates.
        this.restoreSavedState();
    }

    // Accessor for the view model used by the spinner listener.
    public static final ExposureViewModel getViewModel(ExposureEqCalcFragment fragment) {
        // Returns null until onViewCreated has assigned the field. The listener checks for that
        // and throws NullPointerException rather than calling a setter.
        return fragment.viewModel;
    }

}
