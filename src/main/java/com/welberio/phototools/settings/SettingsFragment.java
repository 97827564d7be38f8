/*
 * Builds the settings screen: it inflates the layout, then onViewCreated wires the buttons, the
 * radio group and the check boxes to AppPreferences, the event, checklist and filter stores, and
 * the store, consent, theme and locale helpers, and restores each control from saved preferences.
 * Views are looked up through findCachedView, whose id-to-view map fills lazily while the view
 * exists and is emptied in onDestroyView, so lookups only resolve between onViewCreated and
 * onDestroyView. Theme and language changes go through single-choice dialogs that save the choice
 * and then restart the host activity from its own intent. Most listeners read getContext() at
 * click time and throw NullPointerException if the fragment is no longer attached.
 */
package com.welberio.phototools.settings;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.consent.GDPR;
import app.config.AppConfig;
import app.config.ViewIds;
import app.events.store.EventStore;
import app.exposure.store.FilterStore;

import com.welberio.phototools.checklist.ui.ChecklistStore;
import com.welberio.phototools.pro.R;
import com.welberio.phototools.utilities.ActionBarHelper;
import com.welberio.phototools.utilities.ActivityHelper;
import com.welberio.phototools.utilities.AppPreferences;
import com.welberio.phototools.utilities.GdprHelper;
import com.welberio.phototools.utilities.LocaleUtils;
import com.welberio.phototools.utilities.PlayStoreUtils;

import java.util.HashMap;

public final class SettingsFragment extends Fragment {

    /**
     * Maps boxed view ids to views found under getView(). It stays null until the first
     * findCachedView call and is emptied when the view is destroyed, so a recreated view is looked
     * up afresh.
     */
    private HashMap viewCache;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.settings_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Everything below runs after onCreateView has returned the layout, which is what lets
        // findCachedView resolve ids through getView().
        super.onViewCreated(view, savedInstanceState);
        ((Button) findCachedView(ViewIds.emailButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // ACTION_SENDTO with a mailto URI offers the intent only to apps that send to an
                // address. The address and subject both come from string resources, and the
                // chooser makes the user pick the client each time.
                Intent send = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", SettingsFragment.this.getString(R.string.my_email_address), null));
                send.putExtra(Intent.EXTRA_SUBJECT, SettingsFragment.this.getString(R.string.app_name));
                SettingsFragment.this.startActivity(Intent.createChooser(send, "Choose an Email client :"));
            }
        });
        ((Button) findCachedView(ViewIds.buyButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Opens the store through PlayStoreUtils with the key "PRO". Whether this button
                // is enabled, and its label, are set further down from AppConfig.isAppPro().
                PlayStoreUtils playStoreUtils = PlayStoreUtils.INSTANCE;
                Context context = SettingsFragment.this.getContext();
                if (context != null) {
                    playStoreUtils.openStore(context, "PRO", null);
                    return;
                }
                // getContext() is null once the fragment is detached. These listeners then fail
                // fast with NullPointerException rather than skipping the action.
                throw new NullPointerException();
            }
        });
        ((ImageButton) findCachedView(ViewIds.rateAppButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Context context = SettingsFragment.this.getContext();
                if (context != null) {
                    // Same store call as the buy button, but with the key "CURRENT".
                    PlayStoreUtils.INSTANCE.openStore(context, "CURRENT", null);
                    return;
                }
                throw new NullPointerException();
            }
        });
        ((Button) findCachedView(ViewIds.changeLanguageButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Context context = SettingsFragment.this.getContext();
                if (context != null) {
                    SettingsFragment.this.showLanguageDialog(context);
                    return;
                }
                throw new NullPointerException();
            }
        });
        ((Button) findCachedView(ViewIds.privacyButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Context context = SettingsFragment.this.getContext();
                if (context != null) {
                    GdprHelper.INSTANCE.openPrivacyPolicy(context);
                    return;
                }
                throw new NullPointerException();
            }
        });
        ((Button) findCachedView(ViewIds.consentDialog)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                GDPR gdpr = GDPR.getInstance();
                AppCompatActivity activity = (AppCompatActivity) SettingsFragment.this.getActivity();
                // Shows the consent dialog again on demand, with a fresh setup from GdprHelper and
                // the location already recorded in the current consent state.
                gdpr.showDialog(activity, GdprHelper.INSTANCE.createGdprSetup(), GDPR.getInstance().getConsentState().getLocation());
            }
        });
        ((Button) findCachedView(ViewIds.changeThemeButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Context context = SettingsFragment.this.getContext();
                if (context != null) {
                    SettingsFragment.this.showThemeDialog(context);
                    return;
                }
                throw new NullPointerException();
            }
        });
        ((RadioGroup) findCachedView(ViewIds.numberofFiltersRG)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(RadioGroup group, int checkedId) {
                Context context = SettingsFragment.this.getContext();
                if (context != null) {
                    // Saves the count read back from the buttons by getSelectedFilterCount rather
                    // than using checkedId itself, so the stored value is always between 1 and 4,
                    // with 2 when no button matches.
                    AppPreferences.INSTANCE.setNumberOfFilters(context, SettingsFragment.this.getSelectedFilterCount());
                    return;
                }
                throw new NullPointerException();
            }
        });
        Context context = getContext();
        if (context == null) {
            throw new NullPointerException();
        }
        // The radio-group listener is already attached, so checking a button here fires it and
        // writes the same count back to AppPreferences. A saved count outside 1 to 4 checks
        // nothing and so writes nothing.
        int savedCount = AppPreferences.INSTANCE.getNumberOfFilters(context);
        if (savedCount == 1) {
            RadioButton radioButton1 = (AppCompatRadioButton) findCachedView(ViewIds.radioButton1);
            radioButton1.setChecked(true);
        } else if (savedCount == 2) {
            RadioButton radioButton2 = (AppCompatRadioButton) findCachedView(ViewIds.radioButton2);
            radioButton2.setChecked(true);
        } else if (savedCount == 3) {
            RadioButton radioButton3 = (AppCompatRadioButton) findCachedView(ViewIds.radioButton3);
            radioButton3.setChecked(true);
        } else if (savedCount == 4) {
            RadioButton radioButton4 = (AppCompatRadioButton) findCachedView(ViewIds.radioButton4);
            radioButton4.setChecked(true);
        }
        // The four check boxes are restored before their listeners are attached below, so setting
        // their initial state neither runs the visibility rule nor saves anything.
        CheckBox stopsBox = (CheckBox) findCachedView(ViewIds.stopOfLightCB);
        Context context2 = getContext();
        if (context2 == null) {
            throw new NullPointerException();
        }
        stopsBox.setChecked(AppPreferences.INSTANCE.getStopsVisible(context2));
        CheckBox ffactorBox = (CheckBox) findCachedView(ViewIds.filterFactorNumberCB);
        Context context3 = getContext();
        if (context3 == null) {
            throw new NullPointerException();
        }
        ffactorBox.setChecked(AppPreferences.INSTANCE.getFfactorVisible(context3));
        CheckBox optDenBox = (CheckBox) findCachedView(ViewIds.opticalDensityNumCB);
        Context context4 = getContext();
        if (context4 == null) {
            throw new NullPointerException();
        }
        optDenBox.setChecked(AppPreferences.INSTANCE.getOptDenVisible(context4));
        CheckBox nd1Box = (CheckBox) findCachedView(ViewIds.nd1NumberCB);
        Context context5 = getContext();
        if (context5 == null) {
            throw new NullPointerException();
        }
        nd1Box.setChecked(AppPreferences.INSTANCE.getNd1Visible(context5));
        // Each of the four values must stay visible while it is the only one shown.
        ((CheckBox) findCachedView(ViewIds.stopOfLightCB)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // getFilterCount reads the stored flags, where this box's flag is still true, so a
                // count above 1 means at least one other value stays shown. Example: with stops
                // and ND1 stored visible the count is 2, so unchecking stops saves false; with
                // only stops visible the count is 1 and the uncheck is refused.
                if (isChecked || SettingsFragment.this.getFilterCount() > 1) {
                    Context context = SettingsFragment.this.getContext();
                    if (context != null) {
                        AppPreferences.INSTANCE.setStopsVisible(context, isChecked);
                        return;
                    }
                    throw new NullPointerException();
                }
                Context context2 = SettingsFragment.this.getContext();
                if (context2 != null) {
                    Toast.makeText(context2, SettingsFragment.this.getString(R.string.visible_warning), Toast.LENGTH_SHORT).show();
                    // Re-checking fires this listener again with isChecked true, which saves true,
                    // so the stored value ends where it started.
                    compoundButton.setChecked(true);
                    return;
                }
                throw new NullPointerException();
            }
        });
        ((CheckBox) findCachedView(ViewIds.filterFactorNumberCB)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Same rule as the stops box, applied to the filter-factor flag.
                if (isChecked || SettingsFragment.this.getFilterCount() > 1) {
                    Context context = SettingsFragment.this.getContext();
                    if (context != null) {
                        AppPreferences.INSTANCE.setFfactorVisible(context, isChecked);
                        return;
                    }
                    throw new NullPointerException();
                }
                Context context2 = SettingsFragment.this.getContext();
                if (context2 != null) {
                    Toast.makeText(context2, SettingsFragment.this.getString(R.string.visible_warning), Toast.LENGTH_SHORT).show();
                    compoundButton.setChecked(true);
                    return;
                }
                throw new NullPointerException();
            }
        });
        ((CheckBox) findCachedView(ViewIds.opticalDensityNumCB)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Same rule, applied to the optical-density flag.
                if (isChecked || SettingsFragment.this.getFilterCount() > 1) {
                    Context context = SettingsFragment.this.getContext();
                    if (context != null) {
                        AppPreferences.INSTANCE.setOptDenVisible(context, isChecked);
                        return;
                    }
                    throw new NullPointerException();
                }
                Context context2 = SettingsFragment.this.getContext();
                if (context2 != null) {
                    Toast.makeText(context2, SettingsFragment.this.getString(R.string.visible_warning), Toast.LENGTH_SHORT).show();
                    compoundButton.setChecked(true);
                    return;
                }
                throw new NullPointerException();
            }
        });
        ((CheckBox) findCachedView(ViewIds.nd1NumberCB)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Same rule, applied to the ND1 flag.
                if (isChecked || SettingsFragment.this.getFilterCount() > 1) {
                    Context context = SettingsFragment.this.getContext();
                    if (context != null) {
                        AppPreferences.INSTANCE.setNd1Visible(context, isChecked);
                        return;
                    }
                    throw new NullPointerException();
                }
                Context context2 = SettingsFragment.this.getContext();
                if (context2 != null) {
                    Toast.makeText(context2, SettingsFragment.this.getString(R.string.visible_warning), Toast.LENGTH_SHORT).show();
                    compoundButton.setChecked(true);
                    return;
                }
                throw new NullPointerException();
            }
        });
        if (AppConfig.INSTANCE.isAppPro()) {
            // Pro builds hide the upgrade card (8 is View.GONE), disable the buy button and
            // relabel it with thanks. Otherwise the button is enabled with the get-pro label. The
            // buy listener set earlier stays attached either way, but a disabled button delivers
            // no clicks.
            CardView cardView = (CardView) findCachedView(ViewIds.getPROCard);
            cardView.setVisibility(8);
            Button button = (Button) findCachedView(ViewIds.buyButton);
            button.setEnabled(false);
            ((Button) findCachedView(ViewIds.buyButton)).setText(R.string.THANK_YOU);
        } else {
            Button button2 = (Button) findCachedView(ViewIds.buyButton);
            button2.setEnabled(true);
            ((Button) findCachedView(ViewIds.buyButton)).setText(R.string.get_pro);
        }
        ((Button) findCachedView(ViewIds.restoreEventsBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                EventStore eventStore = EventStore.INSTANCE;
                Context context = SettingsFragment.this.getContext();
                if (context != null) {
                    // Asks EventStore to add its default events, then confirms with a toast once
                    // that call returns.
                    eventStore.addDefaultEvents(context);
                    Context context2 = SettingsFragment.this.getContext();
                    if (context2 != null) {
                        Toast.makeText(context2, SettingsFragment.this.getString(R.string.default_events_restored), Toast.LENGTH_SHORT).show();
                    } else {
                        throw new NullPointerException();
                    }
                } else {
                    throw new NullPointerException();
                }
            }
        });
        ((Button) findCachedView(ViewIds.restoreChecklistsBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ChecklistStore checklistStore = ChecklistStore.instance;
                Context context = SettingsFragment.this.getContext();
                if (context != null) {
                    // Same pattern for checklists: ChecklistStore.copyDefaults runs first, and the
                    // toast appears only if it returns without throwing.
                    checklistStore.copyDefaults(context);
                    Context context2 = SettingsFragment.this.getContext();
                    if (context2 != null) {
                        Toast.makeText(context2, SettingsFragment.this.getString(R.string.default_checklists_restored), Toast.LENGTH_SHORT).show();
                    } else {
                        throw new NullPointerException();
                    }
                } else {
                    throw new NullPointerException();
                }
            }
        });
        ((Button) findCachedView(ViewIds.changeSSButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ShutterSpeedsListActivity.ActivityLauncher activityLauncher = ShutterSpeedsListActivity.launcher;
                FragmentActivity activity = SettingsFragment.this.getActivity();
                if (activity != null) {
                    // Opens the shutter-speed list screen through that activity's static launcher,
                    // which is handed the host activity rather than a plain context.
                    activityLauncher.start(activity);
                    return;
                }
                throw new NullPointerException();
            }
        });
        ((Button) findCachedView(ViewIds.resetSSButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Context context = SettingsFragment.this.getContext();
                if (context != null) {
                    // Resetting goes through a confirmation dialog, and no store is touched until
                    // the user taps yes.
                    SettingsFragment.this.showResetDialog(context);
                } else {
                    throw new NullPointerException();
                }
            }
        });
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (activity != null) {
            // Logs the screen view under the name "Settings" after all the wiring is done.
            ActionBarHelper.INSTANCE.logScreenView(activity, "Settings");
        } else {
            throw new NullPointerException();
        }
    }

    /** Number of the four optional values that are currently set to be shown. */
    private final int getFilterCount() {
        // Reads the four stored visibility flags, not the check boxes, so during a check-box
        // callback it still sees the value from before the click. Example: stops and optical
        // density set and the other two unset gives 2.
        Context context = getContext();
        if (context != null) {
            int count = 0;
            if (AppPreferences.INSTANCE.getStopsVisible(context)) {
                count = 1;
            }
            Context context2 = getContext();
            if (context2 == null) {
                throw new NullPointerException();
            }
            if (AppPreferences.INSTANCE.getFfactorVisible(context2)) {
                count++;
            }
            Context context3 = getContext();
            if (context3 == null) {
                throw new NullPointerException();
            }
            if (AppPreferences.INSTANCE.getOptDenVisible(context3)) {
                count++;
            }
            Context context4 = getContext();
            if (context4 == null) {
                throw new NullPointerException();
            }
            if (AppPreferences.INSTANCE.getNd1Visible(context4)) {
                // The last flag adds its 1 in the return instead of incrementing count.
                return count + 1;
            }
            return count;
        }
        throw new NullPointerException();
    }

    /** Filter count picked in the radio group; falls back to 2 when none of the buttons matches. */
    private final int getSelectedFilterCount() {
        RadioGroup radioGroup = (RadioGroup) findCachedView(ViewIds.numberofFiltersRG);
        // getCheckedRadioButtonId() returns -1 when nothing is checked, which matches no button id
        // and so yields the fallback 2.
        int checkedRadioButtonId = radioGroup.getCheckedRadioButtonId();
        RadioButton radioButton1 = (AppCompatRadioButton) findCachedView(ViewIds.radioButton1);
        if (checkedRadioButtonId == radioButton1.getId()) {
            return 1;
        }
        RadioButton radioButton2 = (AppCompatRadioButton) findCachedView(ViewIds.radioButton2);
        if (checkedRadioButtonId == radioButton2.getId()) {
            return 2;
        }
        RadioButton radioButton3 = (AppCompatRadioButton) findCachedView(ViewIds.radioButton3);
        if (checkedRadioButtonId == radioButton3.getId()) {
            return 3;
        }
        RadioButton radioButton4 = (AppCompatRadioButton) findCachedView(ViewIds.radioButton4);
        return checkedRadioButtonId == radioButton4.getId() ? 4 : 2;
    }

    private final void showResetDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(getString(R.string.are_you_sure_reset_default_ss));
        // Not cancelable, so back or a tap outside does not close it, and the user has to answer
        // yes or no.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int i) {
                // Yes reloads FilterStore with the context captured when the dialog was built, not
                // the fragment's current one.
                FilterStore.INSTANCE.reload(context);
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int i) {
                // No closes the dialog without touching any store.
                dialogInterface.cancel();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private final void showThemeDialog(Context context) {
        // The theme names in this array serve both as the rows shown and as the values handed to
        // changeTheme.
        final String[] themes = context.getResources().getStringArray(R.array.themes);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.change_Theme));
        Context fragmentContext = getContext();
        if (fragmentContext != null) {
            // The preselected row is the stored theme matched by exact text in getThemeIndex. A
            // theme that matches no row preselects the first one.
            builder.setSingleChoiceItems(themes, getThemeIndex(AppPreferences.INSTANCE.getTheme(fragmentContext)), new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialogInterface, int which) {
                    // which is the position in themes; the chosen entry's text is passed as the
                    // theme value.
                    String value = themes[which];
                    Context themeContext = SettingsFragment.this.getContext();
                    if (themeContext == null) {
                        throw new NullPointerException();
                    }
                    ActivityHelper.INSTANCE.changeTheme(themeContext, value, null, true);
                    // The activity is finished first and then restarted from its own intent below.
                    // finish() only takes effect later, so getActivity() still returns it on the
                    // following lines.
                    Activity activity = SettingsFragment.this.getActivity();
                    if (activity == null) {
                        throw new NullPointerException();
                    }
                    activity.finish();
                    Activity activity2 = SettingsFragment.this.getActivity();
                    if (activity2 == null) {
                        throw new NullPointerException();
                    }
                    // Restart the screen so the new theme is applied
                    SettingsFragment.this.startActivity(activity2.getIntent());
                    dialogInterface.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
            return;
        }
        throw new NullPointerException();
    }

    private final void showLanguageDialog(final Context context) {
        // Unlike the theme list, this array holds language names while preferences store codes, so
        // the two mapping methods convert in each direction.
        final String[] languages = context.getResources().getStringArray(R.array.languages);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.changeLanguage));
        // Preselects by turning the stored code into a name: a stored "de" becomes "German" and
        // selects that row. An unlisted code comes back unchanged from toLanguageName, matches no
        // row and preselects row 0.
        builder.setSingleChoiceItems(languages, getLanguageIndex(AppPreferences.INSTANCE.getLanguage(context)), new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int which) {
                String value = languages[which];
                // The chosen name is turned back into a code before it is applied, for example
                // "Portuguese" to "pt". "English" has no case of its own and reaches "en" through
                // the default.
                LocaleUtils.INSTANCE.applyLocale(context, SettingsFragment.this.toLanguageCode(value), null, true);
                Activity activity = SettingsFragment.this.getActivity();
                if (activity != null) {
                    // Finishes the host activity only if it is still attached, before the restart
                    // below reuses its intent.
                    activity.finish();
                }
                Activity activity2 = SettingsFragment.this.getActivity();
                // Restart the screen so the new language is applied
                SettingsFragment.this.startActivity(activity2 != null ? activity2.getIntent() : null);
                dialogInterface.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private final int getThemeIndex(String theme) {
        Context context = getContext();
        if (context != null) {
            // A linear search for an exact, case-sensitive match, where the first match wins. No
            // match, or an empty array, gives 0.
            String[] themes = context.getResources().getStringArray(R.array.themes);
            int length = themes.length;
            int i = 0;
            while (i < length) {
                if (!themes[i].equals(theme)) {
                    i++;
                } else {
                    return i;
                }
            }
            return 0;
        }
        throw new NullPointerException();
    }

    private final int getLanguageIndex(String languageCode) {
        Context context = getContext();
        if (context != null) {
            String[] languages = context.getResources().getStringArray(R.array.languages);
            // The stored code is converted to its display name first, because the languages array
            // holds names, not codes.
            String languageName = toLanguageName(languageCode);
            int length = languages.length;
            int i = 0;
            while (i < length) {
                if (!languages[i].equals(languageName)) {
                    i++;
                } else {
                    return i;
                }
            }
            return 0;
        }
        throw new NullPointerException();
    }

    /** Maps a language name to its code; English and unknown names give "en". */
    private final String toLanguageCode(String name) {
        // Switches on the string's hash code to pick a candidate, then equals confirms it, since a
        // different string can share the hash. A name that fails the check falls back to "en" like
        // any unlisted name, and a null name throws NullPointerException from hashCode.
        switch (name.hashCode()) {
            case -1883983667:
                if (name.equals("Chinese")) {
                    return "zh";
                }
                return "en";
            case -1463714219:
                if (name.equals("Portuguese")) {
                    return "pt";
                }
                return "en";
            case -1074763917:
                if (name.equals("Russian")) {
                    return "ru";
                }
                return "en";
            case -517823520:
                if (name.equals("Italian")) {
                    return "it";
                }
                return "en";
            case -347177772:
                if (name.equals("Spanish")) {
                    return "es";
                }
                return "en";
            case 69730482:
                if (name.equals("Hindi")) {
                    return "hi";
                }
                return "en";
            case 1969163468:
                if (name.equals("Arabic")) {
                    return "ar";
                }
                return "en";
            case 2112439738:
                if (name.equals("French")) {
                    return "fr";
                }
                return "en";
            case 2129449382:
                if (name.equals("German")) {
                    return "de";
                }
                return "en";
            default:
                return "en";
        }
    }

    /** Maps a language code to its name; unknown codes are returned unchanged. */
    private final String toLanguageName(String code) {
        // Same hash-then-equals pattern as toLanguageCode. A failed equals check also returns the
        // input, so the caller's row search simply finds nothing. A null code throws
        // NullPointerException from hashCode.
        switch (code.hashCode()) {
            case 3121:
                if (code.equals("ar")) {
                    return "Arabic";
                }
                return code;
            case 3201:
                if (code.equals("de")) {
                    return "German";
                }
                return code;
            case 3241:
                if (code.equals("en")) {
                    return "English";
                }
                return code;
            case 3246:
                if (code.equals("es")) {
                    return "Spanish";
                }
                return code;
            case 3276:
                if (code.equals("fr")) {
                    return "French";
                }
                return code;
            case 3329:
                if (code.equals("hi")) {
                    return "Hindi";
                }
                return code;
            case 3371:
                if (code.equals("it")) {
                    return "Italian";
                }
                return code;
            case 3588:
                if (code.equals("pt")) {
                    return "Portuguese";
                }
                return code;
            case 3651:
                if (code.equals("ru")) {
                    return "Russian";
                }
                return code;
            case 3886:
                if (code.equals("zh")) {
                    return "Chinese";
                }
                return code;
            default:
                return code;
        }
    }

    public View findCachedView(int id) {
        // Creates the map on first use, so the field stays null until some view is looked up.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view != null) {
            // Cache hits are returned directly. Entries are dropped only by clearViewCache when
            // the view is destroyed.
            return view;
        }
        View rootView = getView();
        if (rootView == null) {
            // Before onCreateView returns or after onDestroyView there is no root view, so null is
            // returned and nothing is cached.
            return null;
        }
        View found = rootView.findViewById(id);
        // A failed findViewById stores null, which the get above treats as a miss, so that id is
        // searched again on the next call.
        this.viewCache.put(Integer.valueOf(id), found);
        return found;
    }

    public void clearViewCache() {
        HashMap cache = this.viewCache;
        // Does nothing if no lookup has created the map yet.
        if (cache != null) {
            cache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fragment object can outlive its view and get a new one from onCreateView. Clearing
        // here stops views from the old layout being returned for the new one.
        clearViewCache();
    }
}
