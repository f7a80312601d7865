/* Stand-in for Crashlytics through Fabric (a crash-reporting service): records that it was set up and sends nothing. */
package com.crashlytics.android;

/**
 * Empty here, unlike the real Crashlytics kit, which reports crashes and logs.
 */
public class Crashlytics {
}
