/*
 * Consent levels; hasPersonalConsent is true only for PERSONAL_CONSENT and
 * AUTOMATIC_PERSONAL_CONSENT.
 */
package app.consent;

public enum ConsentStatus {
    UNKNOWN,
    NO_CONSENT,
    NON_PERSONAL_CONSENT_ONLY,
    PERSONAL_CONSENT,
    AUTOMATIC_PERSONAL_CONSENT;

    public boolean hasPersonalConsent() {
        return this == ConsentStatus.PERSONAL_CONSENT || this == ConsentStatus.AUTOMATIC_PERSONAL_CONSENT;
    }
}
