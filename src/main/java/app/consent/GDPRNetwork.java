/*
 * Names a service that receives data, together with its privacy link, for the consent dialog's
 * list. The private constructor limits the choices to the three constants here. Serializable lets
 * them travel inside a GDPRSetup through the fragment arguments.
 */
package app.consent;

import java.io.Serializable;

/**
 * A service that the consent dialog names, with the link to its privacy policy.
 */
public final class GDPRNetwork implements Serializable {

    public static final GDPRNetwork ADMOB =
            new GDPRNetwork("AdMob", "https://policies.google.com/privacy");
    /**
     * Crashlytics and Firebase Analytics share one link, so the dialog shows it under each name.
     */
    public static final GDPRNetwork CRASHLYTICS =
            new GDPRNetwork("Crashlytics", "https://firebase.google.com/support/privacy");
    public static final GDPRNetwork FIREBASE_ANALYTICS =
            new GDPRNetwork("Firebase Analytics", "https://firebase.google.com/support/privacy");

    private final String name;
    private final String privacyLink;

    private GDPRNetwork(String name, String privacyLink) {
        this.name = name;
        this.privacyLink = privacyLink;
    }

    public String getName() {
        return name;
    }

    public String getPrivacyLink() {
        return privacyLink;
    }
}
