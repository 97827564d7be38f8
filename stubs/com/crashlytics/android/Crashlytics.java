// Stand-in for the Crashlytics kit (not served here): the crash-reporting kit that Fabric.with
// starts. It reports nothing.
package com.crashlytics.android;

public class Crashlytics {
}
