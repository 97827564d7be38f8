/*
 * Wires the field-of-view screen to FovViewModel in both directions. User input goes out through
 * one shared spinner listener, two text watchers and the radio group listener. The view model's
 * LiveData comes back through observers that set the spinners, tick the matching radio button and
 * fill six result views. Every observer uses the view's lifecycle, and restoreState runs last,
 * after every listener is in place, so restored values reach the view model the same way typed
 * ones do.
 */
package app.photo.core.fov;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.config.ViewIds;
import app.fov.data.CameraData;
import app.fov.viewmodel.FovViewModel;

import com.welberio.phototools.misc.CustomSpinner;
import com.welberio.phototools.pro.R;
import com.welberio.phototools.utilities.ActionBarHelper;

/**
 * Field of view calculator: camera, focal length and subject distance go to FovViewModel, which
 * gives the horizontal, vertical and diagonal angles of view and the field size at that distance
 * in the unit chosen with the radio buttons.
 */
public final class FovCalculatorFragment extends Fragment {
    private FovViewModel viewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fov_calc_fragment, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoped to this fragment, so the view model and its values are kept across a
        // configuration change.
        viewModel = new ViewModelProvider(this).get(FovViewModel.class);

        final CustomSpinner cameraSpinner = view.findViewById(ViewIds.cameraSpinner);
        // The adapters take their lists from CameraData, so a spinner position is an index into
        // getCameras or getUnits. The view model is given only that index.
        cameraSpinner.setAdapter(new ArrayAdapter<>(requireContext(), R.layout.spinner_layout,
                CameraData.INSTANCE.getCameras()));
        final CustomSpinner unitsSpinner = view.findViewById(ViewIds.subjectDistanceUnitsSpinner);
        unitsSpinner.setAdapter(new ArrayAdapter<>(requireContext(), R.layout.spinner_layout,
                CameraData.INSTANCE.getUnits()));
        AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // One listener serves both spinners, told apart by id. Any spinner that is not the
                // camera spinner counts as the units spinner.
                if (parent.getId() == ViewIds.cameraSpinner) {
                    viewModel.setCameraPos(position);
                } else {
                    viewModel.setSubjectDistanceUnitsPos(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        };
        cameraSpinner.setOnItemSelectedListener(spinnerListener);
        unitsSpinner.setOnItemSelectedListener(spinnerListener);

        final EditText focalLengthET = view.findViewById(ViewIds.focalLengthET);
        focalLengthET.addTextChangedListener(new InputWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The text is passed exactly as typed, including the empty string.
                viewModel.setFocalLength(s.toString());
            }
        });
        final EditText subjectDistanceET = view.findViewById(ViewIds.subjectDistanceET);
        subjectDistanceET.addTextChangedListener(new InputWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                viewModel.setSubjectDistance(s.toString());
            }
        });

        final RadioGroup outputUnitsRG = view.findViewById(ViewIds.outputUnitsRG);
        outputUnitsRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The button texts are the unit names FovViewModel knows: cm, ft, in and m.
                RadioButton checked = group.findViewById(checkedId);
                // After clearCheck the id is -1, which no view has, so nothing is sent.
                if (checked != null) {
                    viewModel.setOutputUnits(checked.getText().toString());
                }
            }
        });

        viewModel.getCameraPos().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer position) {
                // A null position falls back to the first entry, and false selects it without
                // animation.
                cameraSpinner.setSelection(position != null ? position : 0, false);
            }
        });
        viewModel.getSubjectDistanceUnitsPos().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer position) {
                unitsSpinner.setSelection(position != null ? position : 0, false);
            }
        });
        viewModel.getOutputUnits().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String units) {
                // Every child must be a RadioButton, or the cast fails. Ticking the match fires
                // the group listener, which sends the same units back. A name that matches no
                // button leaves the current check as it is.
                for (int i = 0; i < outputUnitsRG.getChildCount(); i++) {
                    RadioButton button = (RadioButton) outputUnitsRG.getChildAt(i);
                    if (button.getText().toString().equals(units)) {
                        button.setChecked(true);
                    }
                }
            }
        });
        // Each result view mirrors one LiveData string, with the angle and the field size paired
        // for the horizontal, vertical and diagonal directions.
        bind(viewModel.getHorizontalAngle(), view, ViewIds.horizontalAOVResult);
        bind(viewModel.getFieldWidth(), view, ViewIds.horizontalFOVResult);
        bind(viewModel.getVerticalAngle(), view, ViewIds.verticalAOVResult);
        bind(viewModel.getFieldHeight(), view, ViewIds.verticalFOVResult);
        bind(viewModel.getDiagonalAngle(), view, ViewIds.diagonalAOVResult);
        bind(viewModel.getFieldDiagonal(), view, ViewIds.diagonalFOVResult);

        // Runs after every listener and observer is set, so restored text passes through the
        // watchers into the view model.
        restoreState(focalLengthET, subjectDistanceET);
        ActionBarHelper.INSTANCE.logScreenView((AppCompatActivity) requireActivity(), "FOV Calculator");
    }

    /**
     * The observer is tied to the view lifecycle, so a recreated view binds again with its new
     * TextView.
     */
    private void bind(MutableLiveData<String> value, View view, int textViewId) {
        final TextView textView = view.findViewById(textViewId);
        value.observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String text) {
                textView.setText(text);
            }
        });
    }

    /**
     * Fills the inputs with what FovViewModel saved last, when it saved anything. Every value is
     * read before any is set, because every change saves the state again.
     */
    private void restoreState(EditText focalLengthET, EditText subjectDistanceET) {
        SharedPreferences pref = requireContext().getSharedPreferences("SAVED_FOV_STATE", Context.MODE_PRIVATE);
        // Without the flag, nothing has been saved yet and the inputs keep the layout's values.
        if (pref.getBoolean("SAVED_FOV_STATE_FLAG", false)) {
            // When the flag is set but a key is missing, the defaults apply: camera 0, texts "0",
            // units 0 and output cm.
            int cameraPos = pref.getInt("CAMERA_SPINNER_POS", 0);
            String focalLength = pref.getString("FOCAL_LENGTH", "0");
            String subjectDistance = pref.getString("SUBJECT_DISTANCE", "0");
            int unitsPos = pref.getInt("SUBJECT_DISTANCE_UNITS", 0);
            String outputUnits = pref.getString("OUTPUT_UNITS", "cm");
            // The positions and the output units go straight to the view model, whose observers
            // then move the spinners and tick the button. The two texts go through the EditTexts
            // and their watchers.
            viewModel.setCameraPos(cameraPos);
            viewModel.setSubjectDistanceUnitsPos(unitsPos);
            viewModel.setOutputUnits(outputUnits);
            focalLengthET.setText(focalLength);
            subjectDistanceET.setText(subjectDistance);
        }
    }

    /**
     * Leaves only afterTextChanged for each field's anonymous subclass to write.
     */
    private abstract static class InputWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }
}
