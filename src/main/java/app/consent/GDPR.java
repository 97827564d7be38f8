/*
 * Holds the app's single consent record, both in memory and in a private preferences file. init
 * must run first: it builds the record from the stored values, and both checkIfNeedsToBeShown and
 * setConsent depend on what it sets up. checkIfNeedsToBeShown also keeps the callback, and
 * setConsent notifies that callback after each write. showDialog opens ConsentDialogFragment,
 * whose buttons come back here through setConsent.
 */
package app.consent;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Keeps the user's consent decision. init loads the stored record, checkIfNeedsToBeShown tells the
 * callback whether to ask, and setConsent stores a new decision and reports it.
 */
public final class GDPR {

    /** Told whether consent must be asked, and of every stored decision. */
    public interface ConsentCallback {
        void onConsentNeedsToBeRequested(ConsentStatus consentStatus);

        void onConsentInfoUpdate(ConsentRecord consentState, boolean isNewState);
    }

    /**
     * Created with the class, so getInstance never returns null, but the fields stay null until
     * init runs.
     */
    private static final GDPR INSTANCE = new GDPR();
    private static final String PREFS = "gdpr_consent";
    private static final String DIALOG_TAG = "consent_dialog";

    private SharedPreferences preferences;
    private ConsentRecord consentState;
    private ConsentCallback callback;

    private GDPR() {
    }

    public static GDPR getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // The keys read below (status, location, timestamp and version) are the same ones
        // setConsent writes.
        preferences = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // With nothing stored, the record is UNKNOWN, UNKNOWN, 0, 0, which checkIfNeedsToBeShown
        // treats as no decision. A stored name that matches no enum constant makes valueOf throw
        // IllegalArgumentException.
        consentState = new ConsentRecord(
                ConsentStatus.valueOf(preferences.getString("status", ConsentStatus.UNKNOWN.name())),
                ConsentLocation.valueOf(preferences.getString("location", ConsentLocation.UNKNOWN.name())),
                preferences.getLong("timestamp", 0L),
                preferences.getInt("version", 0));
    }

    /**
     * With no decision stored the callback is asked to request one; otherwise it gets the stored
     * record. The callback also hears of every later decision. The setup's device signals would
     * need a server to tell the location, so no lookup is made: the stored location is kept.
     */
    public void checkIfNeedsToBeShown(ConsentCallback callback, GDPRSetup setup) {
        // Kept so that setConsent can report later decisions. A second call replaces the earlier
        // callback.
        this.callback = callback;
        if (consentState.getStatus() == ConsentStatus.UNKNOWN) {
            callback.onConsentNeedsToBeRequested(consentState.getStatus());
        } else {
            callback.onConsentInfoUpdate(consentState, false);
        }
    }

    /**
     * Shows the consent dialog, unless it is open already (a recreated activity gets its open
     * dialog back from the fragment manager). A choice made there is stored with this location.
     */
    public void showDialog(AppCompatActivity activity, GDPRSetup setup, ConsentLocation location) {
        FragmentManager manager = activity.getSupportFragmentManager();
        if (manager.findFragmentByTag(DIALOG_TAG) == null) {
            ConsentDialogFragment.newInstance(setup, location).show(manager, DIALOG_TAG);
        }
    }

    public ConsentRecord getConsentState() {
        return consentState;
    }

    public void setConsent(ConsentRecord record) {
        // Memory is updated first, so getConsentState returns the new record at once. apply writes
        // the preferences in the background.
        consentState = record;
        preferences.edit()
                .putString("status", record.getStatus().name())
                .putString("location", record.getLocation().name())
                .putLong("timestamp", record.getTimestamp())
                .putInt("version", record.getVersion())
                .apply();
        // Null until checkIfNeedsToBeShown has run. Before that, a decision is only stored.
        if (callback != null) {
            callback.onConsentInfoUpdate(record, true);
        }
    }
}
