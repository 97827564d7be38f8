/*
 * Stores a single consent decision: its status, where it was given, when it was made as epoch
 * milliseconds, and a version number. One constructor stamps the current time and takes the
 * version from VersionUtils. The other rebuilds a stored record from saved values. No setters
 * exist, so a record keeps its constructor values, and describe formats them into one line of
 * text.
 */
package app.consent;

import android.content.Context;

import java.util.Date;

public class ConsentRecord {
    private ConsentStatus status;
    private ConsentLocation location;
    private long timestamp;
    private int version;

    // makes a new consent record with the current timestamp and version
    public ConsentRecord(Context context, ConsentStatus status, ConsentLocation location) {
        this.status = status;
        this.location = location;
        // Date.getTime() gives milliseconds since the Unix epoch, matching what the full
        // constructor expects.
        this.timestamp = new Date().getTime();
        this.version = app.consent.util.VersionUtils.getVersion(context);
    }

    // full constructor (includes timestamp, version)
    public ConsentRecord(ConsentStatus status, ConsentLocation location, long timestamp, int version) {
        this.status = status;
        this.location = location;
        this.timestamp = timestamp;
        this.version = version;
    }

    public final ConsentStatus getStatus() {
        return status;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    public final ConsentLocation getLocation() {
        return location;
    }

    public final int getVersion() {
        return version;
    }

    /**
     * The status and location must be non-null, or name() throws NullPointerException. The
     * timestamp is shown in the device's default locale and time zone.
     */
    public String describe() {
        return String.format("{ Consent: %s | Location: %s | Date: %s | Version: %d}",
                status.name(),
                location.name(),
                new Date(this.timestamp).toLocaleString(),
                this.version);
    }
}
