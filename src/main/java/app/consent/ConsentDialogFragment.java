/*
 * Shows a consent request as a bottom sheet or as a plain dialog, built from a GDPRSetup and a
 * ConsentLocation that travel in the fragment arguments. onViewCreated fills the service list,
 * wires the buttons and hides any choice the setup does not offer. The three pages share one
 * layout, and only the page whose index is on top of pageStack is visible. A choice builds a
 * ConsentRecord, hands it to GDPR.setConsent and dismisses the fragment, so create it only through
 * newInstance, because onCreate reads both values back from the arguments.
 */
package app.consent;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.welberio.phototools.pro.R;

import app.config.ViewIds;

import java.util.Stack;

/**
 * Asks for consent on up to three pages: 0 the question, 1 the services that get data, 2 the
 * choices left after a refusal. The page on top of pageStack is shown; Back returns to the one
 * below. A choice is stored through GDPR and closes the dialog.
 */
public class ConsentDialogFragment extends BottomSheetDialogFragment {
    /**
     * The index in this array is the page number kept in pageStack, so page 0 is llPage0 and page
     * 2 is llPage2.
     */
    private static final int[] PAGE_IDS = {ViewIds.llPage0, ViewIds.llPage1, ViewIds.llPage2};

    /**
     * Starts as [0] from onCreate. Back is visible only while the stack holds more than one entry,
     * so a pop never empties it.
     */
    final Stack<Integer> pageStack = new Stack<>();
    private GDPRSetup setup;
    private ConsentLocation location;

    /**
     * Both values go in as Serializable arguments, so onCreate can read them again when the
     * fragment manager recreates the fragment.
     */
    static ConsentDialogFragment newInstance(GDPRSetup setup, ConsentLocation location) {
        ConsentDialogFragment fragment = new ConsentDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("setup", setup);
        args.putSerializable("location", location);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setup = (GDPRSetup) getArguments().getSerializable("setup");
        location = (ConsentLocation) getArguments().getSerializable("location");
        // Every new instance starts with page 0 as the only entry.
        pageStack.push(0);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without the bottom-sheet option, a plain AppCompatDialog is built with the fragment's
        // theme, so no sheet callback is added and onStart leaves the dialog as it is.
        if (!setup.isBottomSheet()) {
            return new AppCompatDialog(getContext(), getTheme());
        }
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        // The callback is given this fragment.
        dialog.getBehavior().addBottomSheetCallback(new SheetCallback(this));
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.consent_dialog, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        // Each network adds its name, its privacy link and a blank line, and the privacy policy
        // line comes last. With only ADMOB, the text reads AdMob, its link, an empty line, then
        // the policy line.
        StringBuilder services = new StringBuilder();
        for (GDPRNetwork network : setup.getNetworks()) {
            services.append(network.getName()).append('\n').append(network.getPrivacyLink()).append("\n\n");
        }
        services.append(getString(R.string.consent_privacy_policy, setup.getPrivacyPolicyLink()));
        ((TextView) view.findViewById(ViewIds.tvServiceInfo2)).setText(services);

        View.OnClickListener showServices = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPage(view, 1);
            }
        };
        view.findViewById(ViewIds.tvServiceInfo1).setOnClickListener(showServices);
        view.findViewById(ViewIds.tvServiceInfo3).setOnClickListener(showServices);
        view.findViewById(ViewIds.btDisagree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPage(view, 2);
            }
        });
        view.findViewById(ViewIds.btBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back is visible only with two or more entries, so this pop always leaves page 0
                // underneath.
                pageStack.pop();
                updatePages(view);
            }
        });

        // Full consent is always offered. The other two buttons are hidden unless the setup allows
        // them, but each still gets its click listener.
        setChoice(view.findViewById(ViewIds.btAgree), ConsentStatus.PERSONAL_CONSENT, true);
        setChoice(view.findViewById(ViewIds.btAgreeNonPersonalised), ConsentStatus.NON_PERSONAL_CONSENT_ONLY,
                setup.isAllowNonPersonalisedConsent());
        setChoice(view.findViewById(ViewIds.btNoConsentAtAll), ConsentStatus.NO_CONSENT, setup.isAllowNoConsent());

        // with explicit age confirmation, agreeing waits for the age box
        CheckBox cbAge = view.findViewById(ViewIds.cbAge);
        cbAge.setVisibility(setup.isExplicitAgeConfirmation() ? View.VISIBLE : View.GONE);
        cbAge.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                updateAgreeButtons(view);
            }
        });
        // Run once here so that both agree buttons start disabled when the age box is shown
        // unticked, before any check change has fired.
        updateAgreeButtons(view);
        // On first display this shows page 0 with Back hidden.
        updatePages(view);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() instanceof BottomSheetDialog) {
            // open in full, so that collapsing the sheet means the user pushed it away
            ((BottomSheetDialog) getDialog()).getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    /**
     * Every choice button calls this after its decision is stored.
     */
    void closeDialog() {
        dismiss();
    }

    private void setChoice(View button, final ConsentStatus status, boolean offered) {
        button.setVisibility(offered ? View.VISIBLE : View.GONE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // GDPR.init must have run first, because setConsent writes through the preferences
                // that init opens. The record carries this dialog's location.
                GDPR.getInstance().setConsent(new ConsentRecord(getContext(), status, location));
                closeDialog();
            }
        });
    }

    /**
     * Pushing instead of replacing keeps the way back: from page 0, Disagree gives [0, 2], and
     * Back pops to [0].
     */
    private void showPage(View view, int page) {
        pageStack.push(page);
        updatePages(view);
    }

    private void updatePages(View view) {
        for (int i = 0; i < PAGE_IDS.length; i++) {
            // Example: with the stack at [0, 1], only llPage1 is visible and Back shows. After
            // Back, the stack is [0], llPage0 shows and Back is hidden.
            view.findViewById(PAGE_IDS[i]).setVisibility(i == pageStack.peek() ? View.VISIBLE : View.GONE);
        }
        view.findViewById(ViewIds.btBack).setVisibility(pageStack.size() > 1 ? View.VISIBLE : View.GONE);
    }

    private void updateAgreeButtons(View view) {
        // Only the two agree buttons wait for the box, and the no-consent button stays enabled
        // either way. Example: with age confirmation on and the box unticked, ageOk is false and
        // both agree buttons are disabled.
        boolean ageOk = !setup.isExplicitAgeConfirmation()
                || ((CheckBox) view.findViewById(ViewIds.cbAge)).isChecked();
        view.findViewById(ViewIds.btAgree).setEnabled(ageOk);
        view.findViewById(ViewIds.btAgreeNonPersonalised).setEnabled(ageOk);
    }
}
