/*
 * UNKNOWN is the only value, so every ConsentLocation passed around is either UNKNOWN or null.
 */
package app.consent;

/**
 * Where the user was when consent was asked. No lookup is made, so it stays unknown.
 */
public enum ConsentLocation {
    UNKNOWN
}
