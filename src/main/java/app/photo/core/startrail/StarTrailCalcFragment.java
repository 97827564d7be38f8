/*
 * Connects the star trail screen to StcViewModel. The sensor spinner and the focal length field
 * feed the view model, and it returns the sensor position and the result text through observers
 * bound to the view's lifecycle. A button takes the view model's maximum interval and starts the
 * activity's countdown with it, so the host activity must be MainActivity. restoreState runs last,
 * so saved values pass through the same listeners as typed ones.
 */
package app.photo.core.startrail;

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
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.config.ViewIds;
import app.stc.data.SensorData;
import app.stc.viewmodel.StcViewModel;

import com.welberio.phototools.misc.CustomSpinner;
import com.welberio.phototools.pro.R;
import com.welberio.phototools.ui.MainActivity;
import com.welberio.phototools.utilities.ActionBarHelper;

/**
 * Anti star trail calculator: the sensor and the focal length go to StcViewModel, which shows the
 * longest exposure before stars trail (500 and 600 rules). The longest one can be sent to the
 * countdown timer.
 */
public final class StarTrailCalcFragment extends Fragment {
    private StcViewModel viewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.stc_calc_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoped to this fragment, so its values are kept across a configuration change.
        viewModel = new ViewModelProvider(this).get(StcViewModel.class);

        final CustomSpinner sensorSpinner = view.findViewById(ViewIds.sensorSizeSpinner);
        // A spinner position indexes getCameraNames, and only that position is passed on.
        sensorSpinner.setAdapter(new ArrayAdapter<>(requireContext(), R.layout.spinner_layout,
                SensorData.instance.getCameraNames()));
        sensorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                viewModel.setSensorSizePos(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        final EditText focalLengthET = view.findViewById(ViewIds.focalLengthET);
        focalLengthET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit sends the whole text, including the empty string.
                viewModel.setFocalLength(s.toString());
            }
        });

        viewModel.getSensorSizePos().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer position) {
                // A null position falls back to the first sensor, and false skips the animation.
                sensorSpinner.setSelection(position != null ? position : 0, false);
            }
        });
        final TextView result = view.findViewById(ViewIds.resultTextView);
        viewModel.getRangeText().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String text) {
                result.setText(text);
            }
        });

        // The maximum interval is in seconds; the countdown takes milliseconds.
        view.findViewById(ViewIds.sendToCntDownTimer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: 12.3456 s times 1000 is 12345.6, and the long cast truncates it to
                // 12345 ms. A null value gives 0 ms.
                Double seconds = viewModel.getMaxInterval().getValue();
                ((MainActivity) requireActivity()).startCountdown(
                        (long) ((seconds != null ? seconds : 0.0d) * 1000));
            }
        });

        // Runs after all the listeners are set, so restored values reach the view model.
        restoreState(focalLengthET);
        ActionBarHelper.INSTANCE.logScreenView((AppCompatActivity) requireActivity(), "Star Trail Calculator");
    }

    /**
     * Fills the inputs with what StcViewModel saved last, when it saved anything. Both values are
     * read before either is set, because every change saves the state again.
     */
    private void restoreState(EditText focalLengthET) {
        SharedPreferences pref = requireContext().getSharedPreferences("SAVED_STC_STATE", Context.MODE_PRIVATE);
        // When the flag is set but a key is missing, position 0 and the text "0" are used.
        if (pref.getBoolean("SAVED_STC_STATE_FLAG", false)) {
            int sensorPos = pref.getInt("SENSOR_SIZE_SPINNER_POS", 0);
            String focalLength = pref.getString("FOCAL_LENGTH", "0");
            // The position goes to the view model, whose observer then moves the spinner. The text
            // goes through the field's watcher.
            viewModel.setSensorSizePos(sensorPos);
            focalLengthET.setText(focalLength);
        }
    }
}
