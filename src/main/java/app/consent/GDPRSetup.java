/*
 * Holds the options for the consent flow. Each chained with-method changes this object and returns
 * it. ConsentDialogFragment reads the networks, the policy link and the four flags. It is
 * Serializable so that it can travel in the dialog fragment's arguments.
 */
package app.consent;

import java.io.Serializable;

/**
 * What the consent dialog shows: the networks, the privacy policy, and which choices it offers.
 */
public final class GDPRSetup implements Serializable {
    /**
     * Fixed at construction, and the dialog lists the networks in this order.
     */
    private final GDPRNetwork[] networks;
    /**
     * Null until withPrivacyPolicy is called. The dialog formats this value into its policy line.
     */
    private String privacyPolicyLink;
    private DeviceSignal[] deviceSignals = DeviceSignal.defaultSignals;
    private String[] publisherIds = new String[0];
    /**
     * All four flags start false: only full consent is offered, no age box appears, and the dialog
     * is a plain one.
     */
    private boolean allowNoConsent;
    private boolean explicitAgeConfirmation;
    private boolean allowNonPersonalisedConsent;
    private boolean bottomSheet;

    /**
     * Example: new GDPRSetup(GDPRNetwork.ADMOB).withPrivacyPolicy(link).withBottomSheet(true)
     * lists one network and shows the dialog as a bottom sheet.
     */
    public GDPRSetup(GDPRNetwork... networks) {
        this.networks = networks;
    }

    public GDPRSetup withPrivacyPolicy(String link) {
        privacyPolicyLink = link;
        return this;
    }

    /** Offers "no consent at all" on the page shown after a refusal. */
    public GDPRSetup withAllowNoConsent(boolean allow) {
        allowNoConsent = allow;
        return this;
    }

    /** How the location may be told; the lookup needs a server, so none is made here. */
    public GDPRSetup withDeviceSignals(DeviceSignal... signals) {
        deviceSignals = signals;
        return this;
    }

    /** Agreeing needs the age check box to be ticked. */
    public GDPRSetup withExplicitAgeConfirmation(boolean explicit) {
        explicitAgeConfirmation = explicit;
        return this;
    }

    /** Offers agreeing to non-personalised ads only. */
    public GDPRSetup withAllowNonPersonalisedConsent(boolean allow) {
        allowNonPersonalisedConsent = allow;
        return this;
    }

    /** Shows the dialog as a bottom sheet; collapsing the sheet closes it. */
    public GDPRSetup withBottomSheet(boolean asBottomSheet) {
        bottomSheet = asBottomSheet;
        return this;
    }

    /** The AdMob publisher ids whose ad partners would be listed; that list needs a server too. */
    public GDPRSetup withPublisherIds(String... ids) {
        publisherIds = ids;
        return this;
    }

    public GDPRNetwork[] getNetworks() {
        return networks;
    }

    public String getPrivacyPolicyLink() {
        return privacyPolicyLink;
    }

    public boolean isAllowNoConsent() {
        return allowNoConsent;
    }

    public boolean isExplicitAgeConfirmation() {
        return explicitAgeConfirmation;
    }

    public boolean isAllowNonPersonalisedConsent() {
        return allowNonPersonalisedConsent;
    }

    public boolean isBottomSheet() {
        return bottomSheet;
    }
}
